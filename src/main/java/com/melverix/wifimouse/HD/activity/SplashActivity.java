/*
 * Full-screen splash screen. onCreate builds a SplashHandler and posts message 1 with a 2000 ms
 * delay, after which the handler chooses between the setup guide and the main screen and closes
 * the splash.
 */
package com.melverix.wifimouse.HD.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.melverix.wifimouse.HD.R;

public class SplashActivity extends Activity {
	private Handler handler;
	Context context;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
		
		//设置全屏显示
		context = this;
		// The window feature and full-screen flag are set before setContentView, because
		// requestWindowFeature must be called before the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		
		initHandler();
		// what = 1 is the only code SplashHandler acts on; 2000 is the delay in milliseconds.
		handler.sendEmptyMessageDelayed(1, 2000);
    }
	
	public void initHandler(){
		handler = new SplashHandler(this);
	}
	
}
