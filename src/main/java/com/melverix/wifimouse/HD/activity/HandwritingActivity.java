/*
 * Shows the handwriting settings screen, whose only action is going back: the back image and the
 * hardware back key both close it.
 */
package com.melverix.wifimouse.HD.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.melverix.wifimouse.HD.R;

// Activity for setting handwriting input
public class HandwritingActivity extends Activity {
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_handwriting);
		ImageView finishImageView = (ImageView)findViewById(R.id.iv_setting_back);
		
		finishImageView.setOnClickListener(new HandwritingBackClickListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so only this path runs: finish, then the right-push
		// animation.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
