/*
 * Stand-in for PutDataMapRequest of the Wearable data layer of Google Play services, which is
 * outside code not available here: a DataMap to fill for the item at a path.
 */
package com.google.android.gms.wearable;

public final class PutDataMapRequest {

    private final String path;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(String path) {
        this.path = path;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    /** Returns the request to put; later changes to getDataMap() do not reach it. */
    public PutDataRequest asPutDataRequest() {
        return new PutDataRequest(path, dataMap.copy());
    }
}
