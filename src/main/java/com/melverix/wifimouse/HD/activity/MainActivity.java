/*
 * Hosts the main screen. onCreate stores itself in a static field, adds MainFragment to the
 * container, starts messageService and relaxes StrictMode thread checks. The volume keys become
 * text commands written to the shared socket held by rmapplication, and that socket is closed when
 * this activity is destroyed. Purchase results for request codes 1001 and 1002 unlock features
 * through FeatureFlags.
 */
package com.melverix.wifimouse.HD.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.fragment.MainFragment;
import com.melverix.wifimouse.HD.globalapplication.rmapplication;
import com.melverix.wifimouse.HD.util.FeatureFlags;
import com.melverix.wifimouse.HD.util.messageService;

import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
	/**
	 * Holds the most recently created instance; it is set in onCreate and is not cleared in
	 * onDestroy.
	 */
	public static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		instance = this;

		new FeatureFlags(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction().add(R.id.fl_container, new MainFragment());
        ft.commit();

		startService(new Intent(this, messageService.class));

		// The permit-all policy lets socket writes, such as the ones in onKeyDown, run on the main
		// thread without StrictMode rejecting them. It applies only on versions newer than
		// Gingerbread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy.Builder pb = new StrictMode.ThreadPolicy.Builder();
			pb.permitAll();
			StrictMode.ThreadPolicy policy = pb.build();
			StrictMode.setThreadPolicy(policy);
		}
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		rmapplication global = (rmapplication)getApplication();

		// Each volume key writes one newline-terminated command and returns true, so the phone's
		// own volume does not change. If getSocket returns null or the write fails, the exception
		// is printed and false is returned.
		if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			try {
				OutputStream out = global.getSocket().getOutputStream();
				out.write("VOLUMEDN\n".getBytes());

				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			try {
				OutputStream out = global.getSocket().getOutputStream();
				out.write("VOLUMEUP\n".getBytes());

				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		rmapplication global = (rmapplication)getApplication();
		// Closing the shared socket here ends the connection for everything that reads it from
		// rmapplication; errors on close are ignored.
		if (global != null) {
			Socket socket = global.getSocket();
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception e) {}
			}
		}

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String TAG = "onActivityResult";
		Log.i(TAG,"purchased result");
		// Only purchase-flow results that carry data are handled. A productId of mediacontroller
		// enables media, remoteapplications enables remote apps, and any other id changes nothing.
		// Malformed JSON is printed and then ignored.
		if ((requestCode == 1001 || requestCode == 1002) && data != null) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			if (resultCode == RESULT_OK) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					FeatureFlags featureFlags = new FeatureFlags(this);
					if (sku.equals("mediacontroller")) {
						featureFlags.enableMedia();
					} else if (sku.equals("remoteapplications")) {
						featureFlags.enableRemoteApps();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
