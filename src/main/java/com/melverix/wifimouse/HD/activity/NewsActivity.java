/*
 * Shows the latest stored news message and marks it as read. onCreate clears the unreadmessage
 * flag, cancels notification 1 and splits the saved message into its fields. The startmode extra
 * decides what back does: for notification, which is also used when the extra is absent,
 * MainActivity is started before closing; any other value, such as the one the settings screen
 * sends, only finishes.
 */
package com.melverix.wifimouse.HD.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.ConfigStore;

// Activity for descibing news
public class NewsActivity extends Activity {

	private Context context;
	private ImageView backButton;
	   private TextView titleView, contentView, dateView, alsoLikeView;
	   private LinearLayout messageLayout;
	   /**
	    * Starts as notification, and onCreate falls back to the same value when the intent carries
	    * no startmode extra.
	    */
	   private String startMode = "notification";
	   
	   @Override
	   public void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);
	       setContentView(R.layout.newmessage);
	       context = this;
	       startMode = getIntent().getStringExtra("startmode");
	       if(startMode == null) startMode = "notification";
	       Log.i("NewsActivity", "startmode "+startMode);
	       backButton = (ImageView)findViewById(R.id.iv_back);
	       backButton.setOnClickListener(new NewsFinishClickListener(this));
	       // Clearing this flag is what switches the message icon back to normal in
	       // SettingsActivity.onResume.
	       ConfigStore.getInstance(context).putBoolean("unreadmessage", false);
	       NotificationManagerCompat nm = NotificationManagerCompat.from(context);
	       nm.cancel(1);

	       titleView = (TextView)findViewById(R.id.tv_title);
	       contentView = (TextView)findViewById(R.id.tv_content);
	       dateView = (TextView)findViewById(R.id.tv_date);
	       alsoLikeView = (TextView)findViewById(R.id.tv_alsolike);
	       messageLayout = (LinearLayout)findViewById(R.id.ll_newm);

	       // Stored message format: title|link|content|date
	       String newcontent = ConfigStore.getInstance(this).getString("newmessage", "");
	       if(newcontent.length() > 0) {
	    	   // The pipe is escaped because split takes a regex. Only exactly four fields fill
	    	   // the views: "T|L|C|D" shows title T, content C and date D, and clicking opens link
	    	   // L. String.split drops trailing empty fields, so "T|L|C|" yields three fields and
	    	   // the views keep their layout text.
	    	   String[] newm = newcontent.split("\\|");
	    	   if(newm.length == 4) {
	    		   titleView.setText(newm[0]);
	    		   contentView.setText(newm[2]);
	    		   dateView.setText(newm[3]);
	    		   final String link = newm[1];
	    		   messageLayout.setOnClickListener(new NewsLinkClickListener(this, link));
	    	   }
	       }
	   }
	   
	   final void returnToMain() {
	       // equals is safe to call here because onCreate guarantees startMode is non-null.
	       if(startMode.equals("notification"))
	       {
	         Intent intmain = new Intent(context, MainActivity.class);
	         startActivity(intmain);
	       }
	       finish();
	       overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	   }
	   
	   @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
	   	// 监听到返回按钮点击事件
	       if (keyCode == KeyEvent.KEYCODE_BACK)
	       {
	    	   returnToMain();
	           return true;
	       }
	       return super.onKeyDown(keyCode, event);
	   }
}
