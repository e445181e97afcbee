/*
 * Stand-in for Api of Google Play services, which is outside code not available here. It only
 * names an API handed to GoogleApiClient.Builder.addApi, such as Wearable.API.
 */
package com.google.android.gms.common.api;

public final class Api {
}
