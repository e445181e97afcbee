/*
 * Binder callback for SettingsActivity's billing binding. It fills the activity's billingService
 * with the typed IInAppBillingService proxy on connect and resets it to null on disconnect.
 */
package com.melverix.wifimouse.HD.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class SettingsServiceConnection implements ServiceConnection {

	SettingsServiceConnection(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		// billingService stays null until the next onServiceConnected, so users of it must check.
		settingsActivity.billingService = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		settingsActivity.billingService = IInAppBillingService.Stub.asInterface(service);
	}

    final SettingsActivity settingsActivity;
}
