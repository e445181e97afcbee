/*
 * Stand-in for PutDataRequest of the Wearable data layer of Google Play services, which is
 * outside code not available here: a data item to hand to DataApi.putDataItem.
 */
package com.google.android.gms.wearable;

public final class PutDataRequest {

    private final String path;
    private final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }

    /** Every item is delivered at once in this process, so urgency changes nothing. */
    public PutDataRequest setUrgent() {
        return this;
    }

    String getPath() {
        return path;
    }

    DataMap getDataMap() {
        return dataMap;
    }
}
