/*
 * Stand-in for DataItem of the Wearable data layer of Google Play services, which is outside
 * code not available here: an item at wear://<node>/<path>, read through DataMapItem.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public final class DataItem {

    private final Uri uri;
    private final DataMap dataMap;

    DataItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }

    DataMap getDataMap() {
        return dataMap;
    }
}
