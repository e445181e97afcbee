/*
 * Runs a full-screen touchpad with an on-screen touch keyboard whose layout is switched by
 * buttons. Input goes to the computer over the socket held by rmapplication. onCreate maps the
 * computer's OS name to systemType, wires up the views and calls setupInputViews, which builds one
 * RemoteInputSender shared by the TouchpadListener and the RussianKeyboardTouchListener. onResume
 * enables the keyboard when FeatureFlags allows it. onTouchDisabled, called back by the keyboard
 * listener, starts a purchase; onActivityResult receives the outcome and can also enable the
 * keyboard. A billing service is bound in onCreate and unbound in onDestroy.
 */
package com.melverix.wifimouse.HD.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.android.vending.billing.IInAppBillingService;
import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.globalapplication.rmapplication;
import com.melverix.wifimouse.HD.util.FeatureFlags;
import com.melverix.wifimouse.HD.util.RemoteInputSender;
import com.melverix.wifimouse.HD.util.RussianKeyboardTouchListener;
import com.melverix.wifimouse.HD.util.TouchpadListener;

import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

// Russian mode for switch between English, Russian and French
public class RussianActivity extends Activity
	implements RussianKeyboardTouchListener.RussianKeyboardTouchCallback {
	private View touchpadView;
	IInAppBillingService billingService;
	/**
	 * The four pointer images given to the touchpad listener, filled from iv_circle0 to iv_circle3
	 * in onCreate.
	 */
	private ImageView[] circles = new ImageView[4];
	private TouchpadListener touchpadListener;
	private RussianKeyboardTouchListener keyboardListener;
	ImageView touchKeyboardView;
	Button hideButton, russianButton, frenchButton, englishButton;
	private ImageView selectImage1, selectImage2;	
	int systemType = 0; // 0 win, 1 mac, 2 linux
	private RemoteInputSender keyboardSender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_russian);
		
		rmapplication global = (rmapplication)getApplication();

		Log.i("onviewcreated", "system info "+global.getOsName());
		// A null or unrecognised name keeps systemType at 0. The value is set before
		// setupInputViews because the sender and both listeners receive it at construction.
		if (global.getOsName() != null) {
			if (global.getOsName().equals("windows")) {
				systemType = 0;
			} else if (global.getOsName().equals("mac")) {
				systemType = 1;
			} else if (global.getOsName().equals("linux")) {
				systemType = 2;
			}
		}
		
		circles[0] = (ImageView)findViewById(R.id.iv_circle0);
		circles[1] = (ImageView)findViewById(R.id.iv_circle1);
		circles[2] = (ImageView)findViewById(R.id.iv_circle2);
		circles[3] = (ImageView)findViewById(R.id.iv_circle3);
		
		touchpadView = findViewById(R.id.al_vtouch);
		touchKeyboardView = (ImageView)findViewById(R.id.iv_touch_keyboard);
		hideButton = (Button)findViewById(R.id.bt_hide);
		russianButton = (Button)findViewById(R.id.bt_russian);
		frenchButton = (Button)findViewById(R.id.bt_french);
		englishButton = (Button)findViewById(R.id.bt_english);

		// The French button is hidden, although it still gets its listener below.
		frenchButton.setVisibility(View.GONE);
		
		hideButton.setBackgroundResource(R.drawable.selector_fullkeyboard_up);
		hideButton.setOnClickListener(new RussianKeyboardToggleListener(this));
		russianButton.setOnClickListener(new RussianLayoutListener(this));
		frenchButton.setOnClickListener(new FrenchLayoutListener(this));
		englishButton.setOnClickListener(new EnglishLayoutListener(this));
		
		selectImage1 = (ImageView)findViewById(R.id.iv_select1);
		selectImage2 = (ImageView)findViewById(R.id.iv_select2);

		// This must run before onResume, which calls enable on the keyboardListener created here.
		setupInputViews();
		
		Intent serviceIntent =
	           new Intent("com.android.vending.billing.InAppBillingService.BIND");
	    serviceIntent.setPackage("com.android.vending");
	    // bindService returns before the connection exists. billingService is used by
	    // onTouchDisabled, and onDestroy unbinds only if it has been set.
	    bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		FeatureFlags featureFlags = new FeatureFlags(this);
		if(featureFlags.isKeyboardEnabled() || featureFlags.isPro()) {
			keyboardListener.enable();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (billingService != null) {
			unbindService(billingConnection);
		}
	}
	
	ServiceConnection billingConnection = new RussianServiceConnection(this);
	
	public void setupInputViews() {
		rmapplication global = (rmapplication)getApplication();
		
		// The sender is created even when there is no connection: if getSocket returns null or
		// getOutputStream fails, the exception is ignored and the sender gets no output stream.
		keyboardSender = new RemoteInputSender(this, systemType);
		try {
			OutputStream out = global.getSocket().getOutputStream();
			keyboardSender.setOutputStream(out);
		} catch (Exception e) {
			
		}

		// Both listeners are given the full display size, which matches the full-screen window set
		// in onCreate.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		
		touchpadListener = new TouchpadListener(systemType);
		touchpadListener.setPointerViews(circles);
		touchpadListener.setSize(screenWidth, screenHeight);
		touchpadListener.setControl(keyboardSender);
		touchpadView.setOnTouchListener(touchpadListener);

		keyboardListener = new RussianKeyboardTouchListener(this, systemType);
		keyboardListener.setIndicators(selectImage1, selectImage2);
		keyboardListener.setSink(keyboardSender);
		keyboardListener.setSize(screenWidth, screenHeight);
		keyboardListener.setCallback(this);
		
		touchKeyboardView.setOnTouchListener(keyboardListener);

		// Mac gets its own keyboard image; Windows and Linux keep the image from the layout.
		if(systemType == 1) {
			touchKeyboardView.setBackgroundResource(R.mipmap.keyboard_english_mac);
		}
	}
	
	// Starts the in-app purchase of the full keyboard; response 7 means it is already owned.
	@Override
	public void onTouchDisabled() {
		try {
    		// Uses billing API version 3 with product id fullkeyboard. Request code 1001 is the
    		// one onActivityResult checks. Response 0 launches the buy flow, and codes other than
    		// 0 and 7 do nothing. Any exception, including one from a billingService that is still
    		// null, is printed.
    		Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(),
    	    	      "fullkeyboard", "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
    		int response = buyIntentBundle.getInt("RESPONSE_CODE");
    		if( response == 0) {
    			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
    			startIntentSenderForResult(pendingIntent.getIntentSender(),
    				   1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
    				   Integer.valueOf(0).intValue());
    		} else if(response == 7) {
    			FeatureFlags featureFlags = new FeatureFlags(this);
    			featureFlags.enableKeyboard();

    			keyboardListener.enable();
    		}
    	} catch (Exception e) {
    		  e.printStackTrace();
    	}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result whose productId is fullkeyboard enables the keyboard, both in
		// FeatureFlags and in the live listener. A cancelled or failed flow is only logged, and
		// malformed JSON is printed.
		if (requestCode == 1001 && data != null) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			if (resultCode == RESULT_OK) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					Log.i("purchase result", "You have bought the " + sku + ". Excellent choice, adventurer!");
					if (sku.equals("fullkeyboard")) {
						FeatureFlags featureFlags = new FeatureFlags(this);
						featureFlags.enableKeyboard();
						
						keyboardListener.enable();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.i("onactivityresult", "purchase failed");
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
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
