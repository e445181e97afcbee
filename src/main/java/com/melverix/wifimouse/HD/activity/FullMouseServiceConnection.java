/*
 * Binder callback for the billing service that FullMouseActivity binds. On connect it stores the
 * typed IInAppBillingService proxy in the activity's billingService field, and on disconnect it
 * clears that field.
 */
package com.melverix.wifimouse.HD.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class FullMouseServiceConnection implements ServiceConnection {

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		// Code that uses billingService must expect null both before connection and after the
		// service drops.
		fullMouseActivity.billingService = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		fullMouseActivity.billingService = IInAppBillingService.Stub.asInterface(service);
	}

	FullMouseServiceConnection(FullMouseActivity fullMouseActivity) {
		this.fullMouseActivity = fullMouseActivity;
	}

    final FullMouseActivity fullMouseActivity;
}
