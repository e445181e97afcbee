/*
 * Back-button click handler that hands control to bonusActivity.closeActivity, which finishes the
 * screen with a slide-right transition.
 */
package com.melverix.wifimouse.HD.activity;

import android.view.View;

class BonusBackClickListener implements View.OnClickListener {

	BonusBackClickListener(bonusActivity aBonusActivity) {
        this.bonusActivity = aBonusActivity;
    }

	@Override
	public void onClick(View v) {
		bonusActivity.closeActivity();
	}

    final bonusActivity bonusActivity;
}
