/*
 * Binder callback for GameActivity's billing binding. It puts the typed IInAppBillingService proxy
 * into the activity's billingService on connect and sets it back to null on disconnect.
 */
package com.melverix.wifimouse.HD.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class GameServiceConnection implements ServiceConnection {

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		// From here on, billingService is null until the service connects again.
		gameActivity.billingService = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		gameActivity.billingService = IInAppBillingService.Stub.asInterface(service);
	}

	GameServiceConnection(GameActivity gameActivity) {
		this.gameActivity = gameActivity;
	}

    final GameActivity gameActivity;
}
