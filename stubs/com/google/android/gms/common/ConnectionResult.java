/*
 * Stand-in for ConnectionResult of Google Play services, which is outside code not available
 * here. It is only the type OnConnectionFailedListener receives; the stand-in client never fails.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
}
