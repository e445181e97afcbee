package com.melverix.wifimouse.HD.activity;

import android.view.View;

/**
 * Click handler on the share button; its onClick takes no action.
 */
class BonusShareClickListener implements View.OnClickListener {

	BonusShareClickListener(bonusActivity aBonusActivity) {
		this.bonusActivity = aBonusActivity;
	}

    @Override
	public void onClick(View v) {
	}

    final bonusActivity bonusActivity;
}
