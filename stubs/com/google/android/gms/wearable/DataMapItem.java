/*
 * Stand-in for DataMapItem of the Wearable data layer of Google Play services, which is outside
 * code not available here: reads a DataItem's contents as a DataMap.
 */
package com.google.android.gms.wearable;

public final class DataMapItem {

    private final DataMap dataMap;

    private DataMapItem(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem item) {
        return new DataMapItem(item.getDataMap());
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
