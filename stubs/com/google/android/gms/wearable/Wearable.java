/*
 * Stand-in for Wearable of Google Play services, which is outside code not available here
 * (Play services and a paired watch are a host and a device these machines lack). Its DataApi is
 * an in-process data layer: see InProcessDataApi.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {

    public static final Api API = new Api();

    public static final DataApi DataApi = new InProcessDataApi();

    private Wearable() {
    }
}
