/*
 * Back-button handler for GeneralActivity that finishes it and then overrides the closing
 * transition with the slide-right animation.
 */
package com.melverix.wifimouse.HD.activity;

import android.view.View;

import com.melverix.wifimouse.HD.R;

class GeneralBackClickListener implements View.OnClickListener {

	GeneralBackClickListener(GeneralActivity generalActivity) {
		this.generalActivity = generalActivity;
	}

	@Override
	public void onClick(View v) {
		generalActivity.finish();
		generalActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

    final GeneralActivity generalActivity;
}
