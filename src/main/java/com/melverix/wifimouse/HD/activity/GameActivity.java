/*
 * Shows a full-screen game pad whose arrows, four custom buttons and two wide buttons send key
 * presses and releases to a connected host through a RemoteInputSender built on the application's
 * shared socket. onCreate sizes each of these buttons from a 1920-wide reference layout and
 * records a matching hit rectangle per key code in keyMap. onResume reloads every key's label from
 * ConfigStore, so edits made in the GameKeys screen take effect on return. onTouch hit-tests up to
 * two fingers against keyMap and sends the labels, but only once the joystick feature is unlocked,
 * either by a flag or by an in-app purchase whose result arrives in onActivityResult.
 */
package com.melverix.wifimouse.HD.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.globalapplication.rmapplication;
import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.util.FeatureFlags;
import com.melverix.wifimouse.HD.util.KeyRegion;
import com.melverix.wifimouse.HD.util.RemoteInputSender;
import com.android.vending.billing.IInAppBillingService;

import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the key-config button and as the touch listener for the
 * overlay image, so all pad input arrives through one onTouch.
 */
public class GameActivity extends Activity implements OnClickListener,
		OnTouchListener {
	private Socket socket;
	/**
	 * Key code under the first and second finger, or -1 when that finger is on no key; ACTION_UP
	 * resets both, ACTION_POINTER_2_UP resets only the second.
	 */
	private int pointer1Key = -1;
	private int pointer2Key = -1;
	private Context context;
	private Activity activity;
	/**
	 * 0 for a Windows host and 1 for a Mac host; a value of 1 makes onTouch swap the ALT and WIN
	 * labels before sending.
	 */
	private int platform = 0;
	private Button keyConfigButton;

	private RemoteInputSender inputSender;
	private ImageView touchView;
	/**
	 * Maps each key code to its hit rectangle and label; filled by bindKeyButtons, relabelled by
	 * onResume and searched by findKeyAt.
	 */
	private SparseArray<KeyRegion> keyMap = null;
	boolean bound = false;
	IInAppBillingService billingService;
	ServiceConnection billingConnection = new GameServiceConnection(this);

	/**
	 * Gate for onTouch: while false, a touch starts a purchase instead of sending keys. It is set
	 * from FeatureFlags in onResume, on an already-owned response, or after a successful purchase.
	 */
	boolean joystickUnlocked = false;
	private int screenWidth, screenHeight;
	private ImageView circleBg1ImageView, circleBg2ImageView;

	private ImageView upButton, leftButton, rightButton, downButton;
	private ImageView cus1Button, cus2Button, cus3Button, cus4Button;

	private ImageView big1Button, big2Button;

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// unbind from the service

		super.onDestroy();
		if (billingService != null) {
			unbindService(billingConnection);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		activity = this;

		// The no-title feature has to be requested before setContentView, which is why it comes
		// before the layout is inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Both sizes are read before bindKeyButtons, which scales every button from them.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽（像素，如：480px）
		screenHeight = getWindowManager().getDefaultDisplay().getHeight(); // 屏幕高（像素，如：800p）
	
		setContentView(R.layout.activity_game);

		rmapplication application = (rmapplication) getApplication();
		socket = application.getSocket();

		// Matching is exact and case-sensitive; a null name or anything other than "windows" or
		// "mac" keeps the default platform 0.
		if (application.getOsName() != null) {
			if (application.getOsName().equals("windows")) {
				platform = 0;
			} else if (application.getOsName().equals("mac")) {
				platform = 1;
			}
		}

		inputSender = new RemoteInputSender(this, platform);

		// Any failure here, including having no socket, is swallowed: the sender still exists but
		// setOutputStream is never called, and the screen still opens.
		try {

			OutputStream outputStream = socket.getOutputStream();
			inputSender.setOutputStream(outputStream);

		} catch (Exception ex) {

		}

		// Must run before onResume, which looks up every key code that this call puts into keyMap.
		bindKeyButtons();
		 
		// bind Billing service
		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package makes the service intent explicit, which newer Android releases
		// require for bindService.
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Scales each view from a 1920-pixel-wide design as value * screenWidth / 1920 with integer
	 * division, and stores the same numbers in a KeyRegion so hit areas line up with what is
	 * drawn. On a 1280-wide screen the up button becomes 196*1280/1920 = 130 wide (130.67
	 * truncated), 276*1280/1920 = 184 tall, at x 253 and y 136. Heights and y positions are also
	 * scaled by width, which keeps the pad's proportions.
	 */
	private void bindKeyButtons() {
		touchView = (ImageView) findViewById(R.id.iv_touch);
		touchView.setOnTouchListener(this);
		keyMap = new SparseArray<>();
		keyMap.clear();

		upButton = (ImageView) findViewById(R.id.bt_up);
		leftButton = (ImageView) findViewById(R.id.bt_left);
		rightButton = (ImageView) findViewById(R.id.bt_right);
		downButton = (ImageView) findViewById(R.id.bt_down);

		big1Button = (ImageView) findViewById(R.id.bt_big1);

		cus1Button = (ImageView) findViewById(R.id.bt_cus1);
		cus2Button = (ImageView) findViewById(R.id.bt_cus2);
		cus3Button = (ImageView) findViewById(R.id.bt_cus3);
		cus4Button = (ImageView) findViewById(R.id.bt_cus4);
		big2Button = (ImageView) findViewById(R.id.bt_big2); 

		keyConfigButton = (Button) findViewById(R.id.bt_keyconfig);

		circleBg1ImageView = (ImageView) findViewById(R.id.bt_circle_bg1);
		circleBg2ImageView = (ImageView) findViewById(R.id.bt_circle_bg2);

		// change the positions and size of the buttons
 
		keyConfigButton.setLayoutParams(new AbsoluteLayout.LayoutParams(
				screenWidth * 200 / 1920, screenWidth * 144 / 1920, screenWidth
						* 870 / 1920, screenWidth * 0 / 1920));

		keyConfigButton.setOnClickListener(this);  

		upButton.setLayoutParams(new AbsoluteLayout.LayoutParams(
				screenWidth * 196 / 1920, screenWidth * 276 / 1920, screenWidth
						* 380 / 1920, screenWidth * 204 / 1920));

		KeyRegion keyUp = new KeyRegion();
		// setBounds receives the layout's x and y first, then its width and height, reusing the
		// four values passed to the view above.
		keyUp.setBounds(screenWidth * 380 / 1920, screenWidth * 204 / 1920,
				screenWidth * 196 / 1920, screenWidth * 276 / 1920);

		// This stores the raw name; onResume replaces it with the translated label before any
		// touch can arrive.
		keyUp.setLabel(ConfigStore.getInstance(GameActivity.this).getString(
				"cus_up", "^"));
		// Key codes only identify keys inside this screen: onTouch uses them to choose which view
		// to highlight, and findKeyAt returns them.
		keyMap.put(511, keyUp);

		leftButton.setLayoutParams(new AbsoluteLayout.LayoutParams(
				screenWidth * 276 / 1920, screenWidth * 196 / 1920, screenWidth
						* 180 / 1920, screenWidth * 400 / 1920));
		KeyRegion keyLeft = new KeyRegion();
		keyLeft.setBounds(screenWidth * 180 / 1920, screenWidth * 400 / 1920,
				screenWidth * 276 / 1920, screenWidth * 196 / 1920);
		keyLeft.setLabel(ConfigStore.getInstance(GameActivity.this).getString(
				"cus_left", "<"));
		keyMap.put(607, keyLeft);

		rightButton.setLayoutParams(new AbsoluteLayout.LayoutParams(
				screenWidth * 276 / 1920, screenWidth * 196 / 1920, screenWidth
						* 493 / 1920, screenWidth * 400 / 1920));
		KeyRegion keyRight = new KeyRegion();
		keyRight.setBounds(screenWidth * 493 / 1920, screenWidth * 400 / 1920,
				screenWidth * 276 / 1920, screenWidth * 196 / 1920);
		keyRight.setLabel(ConfigStore.getInstance(GameActivity.this)
				.getString("cus_right", ">"));
		keyMap.put(609, keyRight);

		downButton.setLayoutParams(new AbsoluteLayout.LayoutParams(
				screenWidth * 196 / 1920, screenWidth * 276 / 1920, screenWidth
						* 380 / 1920, screenWidth * 510 / 1920));
		KeyRegion keyDown = new KeyRegion();
		keyDown.setBounds(screenWidth * 380 / 1920, screenWidth * 510 / 1920,
				screenWidth * 196 / 1920, screenWidth * 276 / 1920);
		keyDown.setLabel(ConfigStore.getInstance(GameActivity.this).getString(
				"cus_down", "v."));
		keyMap.put(608, keyDown);

		// This is the one position scaled by screenHeight against a 1080 reference; on a 1920x1080
		// screen it equals the width-based value, 92.
		circleBg1ImageView
				.setLayoutParams(new AbsoluteLayout.LayoutParams(
						screenWidth * 820 / 1920, screenWidth * 820 / 1920,
						screenWidth * 68 / 1920, screenHeight * 92 / 1080));

		big1Button.setLayoutParams(new AbsoluteLayout.LayoutParams(
				screenWidth * 220 / 1920, screenWidth * 90 / 1920, screenWidth
						* 696 / 1920, screenWidth * 912 / 1920));
		KeyRegion keyBig1 = new KeyRegion();
		keyBig1.setBounds(screenWidth * 696 / 1920, screenWidth * 912 / 1920,
				screenWidth * 220 / 1920, screenWidth * 90 / 1920);
		// Custom and wide buttons default to an empty label, which onTouch treats as a key with
		// nothing to send.
		keyBig1.setLabel(ConfigStore.getInstance(GameActivity.this).getString(
				"game_big1", ""));
		keyMap.put(701, keyBig1);

		cus1Button.setLayoutParams(new AbsoluteLayout.LayoutParams(
				screenWidth * 230 / 1920, screenWidth * 230 / 1920, screenWidth
						* 1350 / 1920, screenWidth * 176 / 1920));
		KeyRegion keyCUS1 = new KeyRegion();
		keyCUS1.setBounds(screenWidth * 1350 / 1920, screenWidth * 176 / 1920,
				screenWidth * 230 / 1920, screenWidth * 230 / 1920);
		keyCUS1.setLabel(ConfigStore.getInstance(GameActivity.this).getString(
				"game_cus1", ""));
		keyMap.put(703, keyCUS1);

		cus2Button.setLayoutParams(new AbsoluteLayout.LayoutParams(
				screenWidth * 230 / 1920, screenWidth * 230 / 1920, screenWidth
						* 1140 / 1920, screenWidth * 384 / 1920));
		KeyRegion keyCUS2 = new KeyRegion();
		keyCUS2.setBounds(screenWidth * 1140 / 1920, screenWidth * 384 / 1920,
				screenWidth * 230 / 1920, screenWidth * 230 / 1920);
		keyCUS2.setLabel(ConfigStore.getInstance(GameActivity.this).getString(
				"game_cus2", ""));
		keyMap.put(704, keyCUS2);

		cus3Button.setLayoutParams(new AbsoluteLayout.LayoutParams(
				screenWidth * 230 / 1920, screenWidth * 230 / 1920, screenWidth
						* 1560 / 1920, screenWidth * 384 / 1920));
		KeyRegion keyCUS3 = new KeyRegion();
		keyCUS3.setBounds(screenWidth * 1560 / 1920, screenWidth * 384 / 1920,
				screenWidth * 230 / 1920, screenWidth * 230 / 1920);
		keyCUS3.setLabel(ConfigStore.getInstance(GameActivity.this).getString(
				"game_cus3", ""));
		keyMap.put(705, keyCUS3);

		cus4Button.setLayoutParams(new AbsoluteLayout.LayoutParams(
				screenWidth * 230 / 1920, screenWidth * 230 / 1920, screenWidth
						* 1350 / 1920, screenWidth * 600 / 1920));
		KeyRegion keyCUS4 = new KeyRegion();
		keyCUS4.setBounds(screenWidth * 1350 / 1920, screenWidth * 600 / 1920,
				screenWidth * 230 / 1920, screenWidth * 230 / 1920);
		keyCUS4.setLabel(ConfigStore.getInstance(GameActivity.this).getString(
				"game_cus4", ""));
		keyMap.put(706, keyCUS4);

		circleBg2ImageView
				.setLayoutParams(new AbsoluteLayout.LayoutParams(
						screenWidth * 820 / 1920, screenWidth * 820 / 1920,
						screenWidth * 1050 / 1920, screenWidth * 92 / 1920));

		big2Button.setLayoutParams(new AbsoluteLayout.LayoutParams(
				screenWidth * 220 / 1920, screenWidth * 90 / 1920, screenWidth
						* 1000 / 1920, screenWidth * 912 / 1920));
		KeyRegion keyBig2 = new KeyRegion();
		keyBig2.setBounds(screenWidth * 1000 / 1920, screenWidth * 912 / 1920,
				screenWidth * 220 / 1920, screenWidth * 90 / 1920);
		keyBig2.setLabel(ConfigStore.getInstance(GameActivity.this).getString(
				"game_big2", ""));
		keyMap.put(702, keyBig2);

	}

	/**
	 * Turns a stored key name into the short label that is both shown and sent, e.g. "enter"
	 * becomes "RTN" and the arrow default "v." becomes "DW". Matching is exact and case-sensitive.
	 * Any other string, including the empty default, is returned unchanged, and key must not be
	 * null.
	 */
	private String translateKeyName(String key) {

		String label = key;

		if (key.equals("esc")) {
			label = "ESC";
		} else if (key.equals("shift")) {
			label = "SHIFT";
		} else if (key.equals("ctrl")) {
			label = "CTRL";
		} else if (key.equals("alt")) {
			label = "ALT";
		} else if (key.equals("enter")) {
			label = "RTN";
		} else if (key.equals("space")) {
			label = "SPC";
		} else if (key.equals("^")) {
			label = "UP";
		} else if (key.equals("<")) {
			label = "LF";
		} else if (key.equals(">")) {
			label = "RT";
		} else if (key.equals("v.")) {
			label = "DW";
		}
		return label;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Either the joystick flag or pro status unlocks the pad; this never sets joystickUnlocked
		// back to false.
		FeatureFlags flags = new FeatureFlags(this);
		if (flags.isJoystickEnabled() || flags.isPro()) {
			joystickUnlocked = true;
		}

		// Labels are reread on every resume, so changes saved in GameKeys show up as soon as that
		// screen closes.
		String CUS1 = ConfigStore.getInstance(GameActivity.this).getString(
				"game_cus1", ""); 
		CUS1 =  translateKeyName(CUS1) ;

		String CUS2 = ConfigStore.getInstance(GameActivity.this).getString(
				"game_cus2", ""); 
		CUS2 =  translateKeyName(CUS2) ;

		String CUS3 = ConfigStore.getInstance(GameActivity.this).getString(
				"game_cus3", ""); 
		CUS3 =  translateKeyName(CUS3) ;

		String CUS4 = ConfigStore.getInstance(GameActivity.this).getString(
				"game_cus4", ""); 
		CUS4 =  translateKeyName(CUS4) ;

		String GBIG1 = ConfigStore.getInstance(GameActivity.this).getString(
				"game_big1", ""); 
		GBIG1 =  translateKeyName(GBIG1) ;

		String GBIG2 = ConfigStore.getInstance(GameActivity.this).getString(
				"game_big2", ""); 
		GBIG2 =  translateKeyName(GBIG2) ;

		String up = ConfigStore.getInstance(GameActivity.this).getString(
				"cus_up", "^"); 
		up =  translateKeyName(up) ;
		String left = ConfigStore.getInstance(GameActivity.this).getString(
				"cus_left", "<"); 
		left =  translateKeyName(left) ;
		String right = ConfigStore.getInstance(GameActivity.this).getString(
				"cus_right", ">"); 
		right =  translateKeyName(right) ;
		String down = ConfigStore.getInstance(GameActivity.this).getString(
				"cus_down", "v."); 
		down =  translateKeyName(down) ; 


		// SparseArray.get returns null for an absent code, so these calls depend on bindKeyButtons
		// having added all ten codes.
		keyMap.get(511).setLabel(  up );
		keyMap.get(607).setLabel(  left);
		keyMap.get(609).setLabel(  right);
		keyMap.get(608).setLabel(  down);
		
		keyMap.get(703).setLabel( CUS1 );
		keyMap.get(704).setLabel( CUS2 );
		keyMap.get(705).setLabel( CUS3 );
		keyMap.get(706).setLabel( CUS4 );
		
		keyMap.get(701).setLabel(  GBIG1);
		keyMap.get(702).setLabel(   GBIG2 ); 
	}

	@Override
	public void onClick(View v) {

		// Only the key-config button is given this listener, so it is the only id that needs
		// handling.
		if (v.getId() == R.id.bt_keyconfig) {
			Log.i("onClick", "bt_keyconfig");
			Intent keyConfigIntent = new Intent(this, GameKeys.class);
			startActivity(keyConfigIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While locked, every touch asks the billing service for a buy intent for the "joystick"
		// item with API version 3. It then returns false, so no key is sent; any exception is
		// printed and the touch is dropped.
		if (!joystickUnlocked) {
			try {
				Bundle buyIntentBundle = billingService.getBuyIntent(3,
						getPackageName(), "joystick", "inapp",
						"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
				int response = buyIntentBundle.getInt("RESPONSE_CODE");
				if (response == 0) { // BILLING_RESPONSE_RESULT_OK
					PendingIntent pendingIntent = buyIntentBundle
							.getParcelable("BUY_INTENT");
					// Request code 1001 is what onActivityResult checks to recognise this
					// purchase; the three zeros are the fill-in flags mask, flag values and extra
					// flags.
					startIntentSenderForResult(pendingIntent.getIntentSender(),
							1001, new Intent(),
							Integer.valueOf(0).intValue(),
							Integer.valueOf(0).intValue(),
							Integer.valueOf(0).intValue());
				} else if (response == 7) { // ITEM_ALREADY_OWNED
					FeatureFlags flags = new FeatureFlags(this);
					flags.enableJoystick();
					joystickUnlocked = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		// A third finger makes the event consumed and ignored. Because getAction is not masked,
		// ACTION_DOWN and ACTION_UP match only the first pointer, and the POINTER_2 cases match
		// only the pointer at index 1. Moves fall through, so sliding a finger onto another key
		// changes nothing.
		int pointerCount = event.getPointerCount();
		if (pointerCount > 2)
			return true;

		String keyLabel = "";
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch on no key leaves pointer1Key at -1, which makes the later ACTION_UP skip the
			// first finger.
			pointer1Key = findKeyAt((int) event.getX(0), (int) event.getY(0));
			if (pointer1Key < 0) {
				break;
			}
			if (pointer1Key == 511) {
				upButton.setBackgroundResource(R.mipmap.ic_game_key_up_sel);
			} else if (pointer1Key == 608) {
				downButton.setBackgroundResource(R.mipmap.ic_game_key_down_sel);
			} else if (pointer1Key == 607) {
				leftButton.setBackgroundResource(R.mipmap.ic_game_key_left_sel);
			} else if (pointer1Key == 609) {
				rightButton
						.setBackgroundResource(R.mipmap.ic_game_key_right_sel);
			} else if (pointer1Key == 703) {
				cus1Button.setBackgroundResource(R.mipmap.ic_game_key_blue_sel);
			} else if (pointer1Key == 704) {
				cus2Button.setBackgroundResource(R.mipmap.ic_game_key_green_sel);
			} else if (pointer1Key == 705) {
				cus3Button.setBackgroundResource(R.mipmap.ic_game_key_red_sel);
			} else if (pointer1Key == 706) {
				cus4Button.setBackgroundResource(R.mipmap.ic_game_key_yellow_sel);
			} else if (pointer1Key == 701) {
				big1Button.setBackgroundResource(R.mipmap.ic_game_key_big_sel);
			} else if (pointer1Key == 702) {
				big2Button.setBackgroundResource(R.mipmap.ic_game_key_big_sel);
			}
			Log.i("Game mode", "key1 = " + pointer1Key + " value="
					+ keyMap.get(pointer1Key).getLabel());
			// The first finger gets a 10 ms pulse; the second finger gets 30 ms.
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(10);

			keyLabel = keyMap.get(pointer1Key).getLabel();

			// ALT and WIN are swapped on a Mac host
			if (keyLabel.equals("ALT") && platform == 1) {
				keyLabel = "WIN";
			} else if (keyLabel.equals("WIN") && platform == 1) {
				keyLabel = "ALT";
			}

			// An empty label means the key is unassigned, so nothing is sent.
			if (!keyLabel.equals("")) {
				inputSender.sendKeyDown(keyLabel);
			}
			break;
		case MotionEvent.ACTION_UP:
			// The last finger lifting releases both tracked keys: a key-up for each non-empty
			// label, after the same ALT/WIN swap used on press, then the normal image for custom
			// and wide buttons.
			if (pointer1Key < 0) {
			} else {
				keyLabel = keyMap.get(pointer1Key).getLabel();
				if (keyLabel.equals("ALT") && platform == 1) {
					keyLabel = "WIN";
				} else if (keyLabel.equals("WIN") && platform == 1) {
					keyLabel = "ALT";
				}
				if (!keyLabel.equals("")) {
					inputSender.sendKeyUp(keyLabel);
				}
				
				if (pointer1Key == 703) {
					cus1Button.setBackgroundResource(R.mipmap.ic_game_key_blue_nor);
				} else if (pointer1Key == 704) {
					cus2Button.setBackgroundResource(R.mipmap.ic_game_key_green_nor);
				} else if (pointer1Key == 705) {
					cus3Button.setBackgroundResource(R.mipmap.ic_game_key_red_nor);
				} else if (pointer1Key == 706) {
					cus4Button.setBackgroundResource(R.mipmap.ic_game_key_yellow_nor);
				}  else if (pointer1Key == 701) {
					big1Button.setBackgroundResource(R.mipmap.ic_game_key_big );
				}  else if (pointer1Key == 702) {
					big2Button.setBackgroundResource(R.mipmap.ic_game_key_big);
				}
			}
			if (pointer2Key < 0) {
			} else {
				keyLabel = keyMap.get(pointer2Key).getLabel();
				if (keyLabel.equals("ALT") && platform == 1) {
					keyLabel = "WIN";
				} else if (keyLabel.equals("WIN") && platform == 1) {
					keyLabel = "ALT";
				}
				if (!keyLabel.equals("")) {
					inputSender.sendKeyUp(keyLabel);
				}
				if (pointer2Key == 703) {
					cus1Button.setBackgroundResource(R.mipmap.ic_game_key_blue_nor);
				} else if (pointer2Key == 704) {
					cus2Button.setBackgroundResource(R.mipmap.ic_game_key_green_nor);
				} else if (pointer2Key == 705) {
					cus3Button.setBackgroundResource(R.mipmap.ic_game_key_red_nor);
				} else if (pointer2Key == 706) {
					cus4Button.setBackgroundResource(R.mipmap.ic_game_key_yellow_nor);
				}
				else if (pointer2Key == 701) {
					big1Button.setBackgroundResource(R.mipmap.ic_game_key_big );
				}  else if (pointer2Key == 702) {
					big2Button.setBackgroundResource(R.mipmap.ic_game_key_big);
				}
			}
			// Clearing both keys lets the next ACTION_DOWN start from an empty state.
			pointer1Key = -1;
			pointer2Key = -1;
			break;
		case MotionEvent.ACTION_POINTER_2_DOWN:
			int pre1x = (int) event.getX(0);
			int pre1y = (int) event.getY(0);
			int pre2x = (int) event.getX(1);
			int pre2y = (int) event.getY(1);
			// key1 re-tests where the first finger is now. The second key is pressed only if the
			// first finger is still on the key it went down on; two -1 values also match. For
			// example, with the first finger resting on code 511 and the second on 703, the 703
			// button is highlighted and its label sent.
			int key1 = findKeyAt(pre1x, pre1y);
			pointer2Key = findKeyAt(pre2x, pre2y);
			if (pointer2Key < 0) {
			} else {
				Vibrator vibrator2 = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vibrator2.vibrate(30);
				if (key1 == pointer1Key) {
					if (pointer2Key == 511) {
						upButton.setBackgroundResource(R.mipmap.ic_game_key_up_sel);
					} else if (pointer2Key == 608) {
						downButton.setBackgroundResource(R.mipmap.ic_game_key_down_sel);
					} else if (pointer2Key == 607) {
						leftButton.setBackgroundResource(R.mipmap.ic_game_key_left_sel);
					} else if (pointer2Key == 609) {
						rightButton.setBackgroundResource(R.mipmap.ic_game_key_right_sel);
					}  else if (pointer2Key == 703) {
						cus1Button.setBackgroundResource(R.mipmap.ic_game_key_blue_sel);
					} else if (pointer2Key == 704) {
						cus2Button.setBackgroundResource(R.mipmap.ic_game_key_green_sel);
					} else if (pointer2Key == 705) {
						cus3Button.setBackgroundResource(R.mipmap.ic_game_key_red_sel);
					} else if (pointer2Key == 706) {
						cus4Button.setBackgroundResource(R.mipmap.ic_game_key_yellow_sel);
					} else if (pointer2Key == 701) {
						big1Button.setBackgroundResource(R.mipmap.ic_game_key_big_sel);
					}else if (pointer2Key == 702) {
						big2Button.setBackgroundResource(R.mipmap.ic_game_key_big_sel);
					}
					
					Log.i("Game mode", "get key " + pointer2Key + " ="
							+ keyMap.get(pointer2Key).getLabel());
					keyLabel = keyMap.get(pointer2Key).getLabel();
					
					if (keyLabel.equals("ALT") && platform == 1) {
						keyLabel = "WIN";
					} else if (keyLabel.equals("WIN") && platform == 1) {
						keyLabel = "ALT";
					}
					if (!keyLabel.equals("")) {
						inputSender.sendKeyDown(keyLabel);
					}
				}

			}
			break;
		// Releasing only the second finger sends its key-up and clears pointer2Key, leaving the
		// first key held.
		case MotionEvent.ACTION_POINTER_2_UP:
			if (pointer2Key < 0) {
			} else {
				keyLabel = keyMap.get(pointer2Key).getLabel();
				if (keyLabel.equals("ALT") && platform == 1) {
					keyLabel = "WIN";
				} else if (keyLabel.equals("WIN") && platform == 1) {
					keyLabel = "ALT";
				}
				if (!keyLabel.equals("")) {
					inputSender.sendKeyUp(keyLabel);
				}
				
				if (pointer2Key == 703) {
					cus1Button.setBackgroundResource(R.mipmap.ic_game_key_blue_nor);
				} else if (pointer2Key == 704) {
					cus2Button.setBackgroundResource(R.mipmap.ic_game_key_green_nor);
				} else if (pointer2Key == 705) {
					cus3Button.setBackgroundResource(R.mipmap.ic_game_key_red_nor);
				} else if (pointer2Key == 706) {
					cus4Button.setBackgroundResource(R.mipmap.ic_game_key_yellow_nor);
				} else if (pointer2Key == 701) {
					big1Button.setBackgroundResource(R.mipmap.ic_game_key_big );
				}  else if (pointer2Key == 702) {
					big2Button.setBackgroundResource(R.mipmap.ic_game_key_big);
				}
			}
			pointer2Key = -1;
			break;
		}

		return true;
	}

	/**
	 * Scans keyMap in ascending key-code order, which SparseArray keeps sorted, and returns the
	 * first region containing the point. Where regions overlap, the smaller code wins. It returns
	 * -1 when no region contains the point, and costs one contains check per key, ten here.
	 */
	public int findKeyAt(int x, int y) {
		int keyCode;
		for (int i = 0; i < keyMap.size(); i++) {
			keyCode = keyMap.keyAt(i);
			if (keyMap.get(keyCode).contains(x, y)) {
				return keyCode;
			}
		}
		return -1;
	}

	// responds to the purchase
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request code 1001 that carry data are handled; everything else goes
		// straight to the superclass.
		if (requestCode == 1001 && data != null) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data
					.getStringExtra("INAPP_DATA_SIGNATURE");

			if (resultCode == RESULT_OK) {
				try {
					// The purchase JSON's productId decides what is unlocked. Only "joystick"
					// records the flag through FeatureFlags for later onResume calls and also
					// opens the in-memory gate, so the current screen works at once; a malformed
					// JSON is printed and ignored.
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					Log.i("purchase result",
							"You have bought the " + sku
									+ ". Excellent choice, adventurer!");
					if (sku.equals("joystick")) {
						FeatureFlags flags = new FeatureFlags(this);
						flags.enableJoystick();
						joystickUnlocked = true;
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
}
