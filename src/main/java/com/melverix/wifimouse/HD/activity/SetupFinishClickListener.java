/*
 * Exit handler on the last setup page. It records that setup is done, starts MainActivity with a
 * slide-right transition, and finishes the setup screen so back does not return to it.
 */
package com.melverix.wifimouse.HD.activity;

import android.content.Intent;
import android.view.View;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.ConfigStore;

class SetupFinishClickListener implements View.OnClickListener {

	SetupFinishClickListener(SetupActivity.SetupPagerAdapter setupPagerAdapter) {
		this.setupPagerAdapter = setupPagerAdapter;
	}

	@Override
	public void onClick(View v) {
		SetupActivity setupActivity = setupPagerAdapter.getSetupActivity();
		// SplashHandler reads this "setupguide" flag. Once it is true, later launches go straight
		// to MainActivity and skip the guide.
		ConfigStore.getInstance(setupActivity.context).putBoolean("setupguide", true);
		setupActivity.startActivity(new Intent(setupActivity.getApplicationContext(), MainActivity.class));
		setupActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		setupActivity.finish();
	}

	final SetupActivity.SetupPagerAdapter setupPagerAdapter;
}
