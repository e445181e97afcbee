package com.melverix.wifimouse.HD.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.melverix.wifimouse.HD.R;

// Shows the frequently asked questions; reached from the setup guide and from Settings
public class FAQActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_faq);
		ImageView backImageView = (ImageView)findViewById(R.id.iv_back);

		backImageView.setOnClickListener(new FaqBackClickListener(this));
	}

	// The Back key leaves the same way as the back button.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
