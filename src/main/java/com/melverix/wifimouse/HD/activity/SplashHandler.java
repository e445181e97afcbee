/*
 * Handles the delayed splash message. On message 1 it reads the "setupguide" flag from
 * ConfigStore. It opens SetupActivity when the flag is false or missing and MainActivity
 * otherwise, then finishes the splash so back cannot return to it.
 */
package com.melverix.wifimouse.HD.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.ConfigStore;

class SplashHandler extends Handler {

	SplashHandler(SplashActivity splashActivity) {
		this.splashActivity = splashActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages with any other what value are ignored.
		if (msg.what == 1) {
			if (!ConfigStore.getInstance(splashActivity.context).getBoolean("setupguide", false)) {
				splashActivity.startActivity(new Intent(splashActivity.context, SetupActivity.class));
			} else {
				splashActivity.startActivity(new Intent(splashActivity.getApplicationContext(), MainActivity.class));
			}
			// Called after startActivity so the chosen screen slides in from the left.
			splashActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			splashActivity.finish();
		}
	}

    final SplashActivity splashActivity;
}
