/*
 * Shows a product screen: the back image and the hardware back key close it, and
 * RedragonBuyClickListener handles the purchase button. It also defines a helper that reads a
 * URL's whole response body as text, and a Thread subclass that calls that helper once with a
 * fixed address, keeping neither the result nor any exception.
 */
package com.melverix.wifimouse.HD.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.melverix.wifimouse.HD.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class RedragonActivity extends Activity {
	private ImageView backButton;
	private Button purchaseButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_redragon);

		backButton = (ImageView)findViewById(R.id.iv_back);
		backButton.setOnClickListener(new RedragonBackClickListener(this));
		
		purchaseButton = (Button)findViewById(R.id.bt_purchase);
		purchaseButton.setOnClickListener(new RedragonBuyClickListener(this));
	}
	
	/** Reads the whole response body of the given URL as UTF-8 text. */
	private String fetchUrlContent(String myurl) throws IOException {
        // Each line gets a trailing newline appended, so a body "a\r\nb" comes back as "a\nb\n".
        // The connection is disconnected in the finally block even when reading throws, and the
        // IOException still propagates to the caller.
        BufferedInputStream in = null;
        StringBuilder streamText = new StringBuilder();
        HttpURLConnection urlc = null;
        
        URL url = new URL(myurl);
        urlc = (HttpURLConnection) url.openConnection();
        
        try {
            in = new BufferedInputStream(urlc.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in,"UTF-8"), 8192);
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                streamText.append(line + "\n");
            }
            reader.close();
        } finally {
            urlc.disconnect();
        }

        return streamText.toString();
    }
	
	/** Reports a click to the server in the background. */
	class UpdateClicksTask extends Thread {
		private boolean running = false;
		private String url = "http://www.updates.example/updateclicks.php?seller=partner";
		
		/**
		 * The response body is discarded and any Exception is swallowed, so a failed request
		 * leaves no trace.
		 */
		@Override
		public void run() {
			try {
				fetchUrlContent(url);
			} catch (Exception e) {}
		}
	}
	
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
