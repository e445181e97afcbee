/*
 * Button handler on the last setup page that opens FAQActivity. It reaches the activity through
 * the adapter's getSetupActivity, and the setup screen stays open underneath because it is not
 * finished.
 */
package com.melverix.wifimouse.HD.activity;

import android.content.Intent;
import android.view.View;

class SetupFaqClickListener implements View.OnClickListener {

	SetupFaqClickListener(SetupActivity.SetupPagerAdapter setupPagerAdapter) {
		this.setupPagerAdapter = setupPagerAdapter;
	}

	@Override
	public void onClick(View v) {
		SetupActivity setupActivity = setupPagerAdapter.getSetupActivity();
		Intent intent = new Intent(setupActivity.context, FAQActivity.class);
		setupActivity.startActivity(intent);
	}

	final SetupActivity.SetupPagerAdapter setupPagerAdapter;
}
