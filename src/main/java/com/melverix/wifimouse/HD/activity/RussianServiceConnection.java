/*
 * Binder callback for RussianActivity's billing binding. It stores the typed IInAppBillingService
 * proxy in the activity's billingService on connect and clears that field to null on disconnect.
 */
package com.melverix.wifimouse.HD.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class RussianServiceConnection implements ServiceConnection {

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Callers must check billingService for null, since it is unset until connection and after
		// a drop.
		russianActivity.billingService = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		russianActivity.billingService = IInAppBillingService.Stub.asInterface(service);
	}

	RussianServiceConnection(RussianActivity russianActivity) {
		this.russianActivity = russianActivity;
	}

    final RussianActivity russianActivity;
}
