/*
 * Tracks the bound in-app billing service for AppGridFragment. On connect, the binder is wrapped
 * as an IInAppBillingService and stored on the fragment; on disconnect, that field is cleared to
 * null. Purchase clicks read this field.
 */
package com.melverix.wifimouse.HD.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class BillingServiceConnection implements ServiceConnection {

    final AppGridFragment owner;

    BillingServiceConnection(AppGridFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        owner.billingService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        owner.billingService = IInAppBillingService.Stub.asInterface(service);
    }
}
