package com.melverix.wifimouse.HD.activity;

import android.content.Intent;
import android.view.View;

import com.melverix.wifimouse.HD.R;

/**
 * Click handler on the share button; starts a plain text share whose result comes back to
 * bonusActivity.onActivityResult.
 */
class BonusShareClickListener implements View.OnClickListener {

	BonusShareClickListener(bonusActivity aBonusActivity) {
		this.bonusActivity = aBonusActivity;
	}

    @Override
	public void onClick(View v) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, bonusActivity.getString(R.string.app_name));
		bonusActivity.startActivityForResult(share, 0);
	}

    final bonusActivity bonusActivity;
}
