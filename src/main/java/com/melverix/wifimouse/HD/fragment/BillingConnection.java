/*
 * Holds the media fragment's billing service handle for the bind made in
 * MediaPlayerFragment.onCreate. The binder is wrapped as IInAppBillingService on connect and
 * cleared on disconnect.
 */
package com.melverix.wifimouse.HD.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class BillingConnection implements ServiceConnection {
    final MediaPlayerFragment owner;

    BillingConnection(MediaPlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onServiceDisconnected(ComponentName paramComponentName) {
        // Going back to null also makes onDestroy skip unbindService.
        owner.billingService = null;
    }

    @Override
    public void onServiceConnected(ComponentName paramComponentName,
                                   IBinder paramIBinder) {
        owner.billingService = IInAppBillingService.Stub.asInterface(paramIBinder);
    }
}
