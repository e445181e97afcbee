/*
 * Back-button handler for HandwritingActivity that finishes it and then replaces the default
 * closing transition with the slide-right animation pair.
 */
package com.melverix.wifimouse.HD.activity;

import android.view.View;

import com.melverix.wifimouse.HD.R;

class HandwritingBackClickListener implements View.OnClickListener {

	HandwritingBackClickListener(HandwritingActivity handwritingActivity) {
		this.handwritingActivity = handwritingActivity;
	}

	@Override
	public void onClick(View v) {
		handwritingActivity.finish();
		handwritingActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

    final HandwritingActivity handwritingActivity;
}
