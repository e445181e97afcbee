/*
 * Stand-in for DataEvent of the Wearable data layer of Google Play services, which is outside
 * code not available here: one change of a data item, as delivered to a DataApi.DataListener.
 */
package com.google.android.gms.wearable;

public final class DataEvent {

    public static final int TYPE_CHANGED = 1;
    public static final int TYPE_DELETED = 2;

    private final int type;
    private final DataItem dataItem;

    DataEvent(int type, DataItem dataItem) {
        this.type = type;
        this.dataItem = dataItem;
    }

    public int getType() {
        return type;
    }

    public DataItem getDataItem() {
        return dataItem;
    }
}
