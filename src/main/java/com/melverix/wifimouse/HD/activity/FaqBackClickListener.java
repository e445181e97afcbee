/*
 * Back-button handler for FAQActivity that finishes it and plays the slide-right exit animation.
 */
package com.melverix.wifimouse.HD.activity;

import android.view.View;

import com.melverix.wifimouse.HD.R;

class FaqBackClickListener implements View.OnClickListener {

	FaqBackClickListener(FAQActivity faqActivity) {
		this.faqActivity = faqActivity;
	}

	@Override
	public void onClick(View v) {
		faqActivity.finish();
		// Called after finish() so this pair replaces the default closing transition.
		faqActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

    final FAQActivity faqActivity;
}
