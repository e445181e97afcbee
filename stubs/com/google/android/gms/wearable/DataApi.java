/*
 * Stand-in for DataApi of the Wearable data layer of Google Play services, which is outside code
 * not available here. Wearable.DataApi implements it within this process (InProcessDataApi).
 * The calls return nothing, as the app uses no result of them.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

public interface DataApi {

    interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    /** From now on, listener hears of data items put through any client of this data layer. */
    void addListener(GoogleApiClient client, DataListener listener);

    void removeListener(GoogleApiClient client, DataListener listener);

    /** Stores the item; when it differs from the one stored at its path, listeners are told. */
    void putDataItem(GoogleApiClient client, PutDataRequest request);
}
