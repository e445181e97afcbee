/*
 * Bonus screen with a back button and a share button. The share button starts a text share for a
 * result with request code 0. onActivityResult then starts a trial through FeatureFlags when the
 * share returns RESULT_OK and only logs when it is cancelled. Both the back button and the
 * hardware back key leave through closeActivity.
 */
package com.melverix.wifimouse.HD.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.FeatureFlags;

public class bonusActivity extends Activity {

	private ImageView backButton;
    private Button shareButton;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonus);
		context = this;
		backButton = (ImageView) findViewById(R.id.iv_back);
        shareButton = (Button) findViewById(R.id.bt_share);
        backButton.setOnClickListener(new BonusBackClickListener(this));
        shareButton.setOnClickListener(new BonusShareClickListener(this));
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any result that reaches this activity with RESULT_OK
		// starts the trial. Result codes other than OK and CANCELED are ignored.
		if (resultCode == RESULT_OK) {
			Log.i("share ok", "aaaaaaaaaa" + data.getAction());
			FeatureFlags featureFlags = new FeatureFlags(this);
			featureFlags.startTrial();
		} else if (resultCode == RESULT_CANCELED) {
			Log.i("share cancel", "bbbbbbbbbbbbb");
		}
	}

	/**
	 * Shared exit path for the back button listener and the back key. It finishes the activity and
	 * then sets the slide-right transition.
	 */
	final void closeActivity() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the custom closing transition plays instead of the default one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.closeActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
