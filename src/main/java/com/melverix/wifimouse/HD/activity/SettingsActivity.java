/*
 * Shows the settings menu. Each row opens another screen with a left-push animation, and the back
 * image and back key close this one with a right-push animation. onCreate shows the app name and
 * version, and onResume picks the message icon from the unreadmessage flag that NewsActivity
 * clears. A billing service is bound in onCreate and unbound in onDestroy once billingService is
 * set.
 */
package com.melverix.wifimouse.HD.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.util.FeatureFlags;

// This activity is for settings screen.
public class SettingsActivity extends Activity 
	implements View.OnClickListener {
	private ImageView backButton;
	private RelativeLayout generalRow, faqRow, setupRow, handwritingRow;
	private RelativeLayout messageRow;
	private TextView versionView;
	private ImageView messageIcon;
	IInAppBillingService billingService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		
		Intent serviceIntent =
				           new Intent("com.android.vending.billing.InAppBillingService.BIND");
			    serviceIntent.setPackage("com.android.vending");
			    // The connection object is a field initialised at construction, so it already
			    // exists when binding starts here, before the views are looked up.
			    bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
			    
		backButton = (ImageView)findViewById(R.id.iv_setting_back);
		generalRow = (RelativeLayout)findViewById(R.id.rl_general);
		faqRow = (RelativeLayout)findViewById(R.id.rl_faq);
		setupRow = (RelativeLayout)findViewById(R.id.rl_setup);
		handwritingRow = (RelativeLayout)findViewById(R.id.rl_handwriting);
		messageRow = (RelativeLayout)findViewById(R.id.rl_message);
		versionView = (TextView)findViewById(R.id.tv_version);
		messageIcon = (ImageView)findViewById(R.id.iv_message);
		
		backButton.setOnClickListener(this);
		generalRow.setOnClickListener(this);
		faqRow.setOnClickListener(this);
		setupRow.setOnClickListener(this);
		handwritingRow.setOnClickListener(this);
		messageRow.setOnClickListener(this);
		
		// Shows the app name followed by " V" and the installed versionName. If the lookup fails,
		// the trace is printed and the view keeps its layout text.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionView.setText(getString(R.string.app_name)+" V"+pInfo.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	ServiceConnection billingConnection = new SettingsServiceConnection(this);
	
	@Override
	public void onResume() {
		super.onResume();
		
		FeatureFlags featureFlags = new FeatureFlags(this);
		// The flag is checked on every resume, not only in onCreate, so coming back from
		// NewsActivity, which clears it, switches the icon back to normal.
		boolean show = ConfigStore.getInstance(this).getBoolean("unreadmessage", false);
		if(show) {
			messageIcon.setBackgroundResource(R.mipmap.ic_message_new);
		} else {
			messageIcon.setBackgroundResource(R.mipmap.ic_message_nor);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Unbinding happens only when billingService has been set; otherwise nothing is released
		// here.
		if (billingService != null) {
			unbindService(billingConnection);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Views are matched by id; each opening case starts its screen and then applies the
		// left-push animation.
		switch(v.getId()) {
		case R.id.iv_setting_back:
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		case R.id.rl_general:
			Intent intent = new Intent(this, GeneralActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
			
		case R.id.rl_setup:
			Intent setupIntent = new Intent(this, SetupActivity.class);
			startActivity(setupIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
			
		case R.id.rl_faq:
			Intent faqIntent = new Intent(this, FAQActivity.class);
			startActivity(faqIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
			
		case R.id.rl_handwriting:
			Intent hwIntent = new Intent(this, HandwritingActivity.class);
			startActivity(hwIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
			
		case R.id.rl_buy_pro:
			Intent buyIntent = new Intent(Intent.ACTION_VIEW);
			buyIntent.setData(Uri.parse("market://details?id=com.melverix.wifimouse.HD"));
			startActivity(buyIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
			
		case R.id.rl_message:
			Intent msgIntent = new Intent(this, NewsActivity.class);
			// The settings start mode makes NewsActivity just finish on back rather than start
			// MainActivity, so the user returns to this screen.
			msgIntent.putExtra("startmode", "settings");
			startActivity(msgIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming back here replaces the default transition with the right-push animation.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
