/*
 * Runs as a started service that, while alive, is registered with EventBus and listens for
 * screen-on broadcasts. MessageFetchTask, a Thread, fetches one JSON message for the device
 * language. It skips the message if it is disabled or its ID was already seen. Otherwise it stores
 * the message in ConfigStore, posts a "newmessage" label and shows a notification that opens
 * NewsActivity.
 */
package com.melverix.wifimouse.HD.util;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.activity.NewsActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class messageService extends Service {
	MessageFetchTask fetchTask = null;
	private BroadcastReceiver screenReceiver = new ScreenOnReceiver(this);
	Context context =null;

	public messageService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;

		Log.i("messageService", "onCreate");
		EventBus.getDefault().register(this);

		IntentFilter screenStatusIF = new IntentFilter();
		screenStatusIF.addAction(Intent.ACTION_SCREEN_ON);

		registerReceiver(screenReceiver, screenStatusIF);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes both registrations from onCreate; unregisterReceiver throws if the receiver is
		// not registered, so the two must stay paired.
		EventBus.getDefault().unregister(this);

		unregisterReceiver(screenReceiver);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Subscribe
	public void onEventMainThread(Label label) {
		if (label.getText().equals("connected")) {
		}
	}

	/**
	 * Returns the whole body with each line ending in "\n". The connection is disconnected even
	 * when reading throws, and the exception reaches the caller.
	 */
	public String readUrl(String urlString) throws IOException {
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
		URL url = new URL(urlString);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		try {
			BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8192);
			String line = null;
			while ((line = reader.readLine()) != null) {
				builder.append(line + "\n");
			}
			reader.close();
		} finally {
			urlConnection.disconnect();
		}
		return builder.toString();
	}

	class MessageFetchTask extends Thread {
		private String url = "https://messages.example/getmessage_hd.php?";
		private boolean cancelled = false;

		public void cancel() {
			cancelled = true;
		}

		@Override
		public void run() {
			String lan = Locale.getDefault().getLanguage();
			String country = Locale.getDefault().getCountry();

			// Appends the locale as language-country, such as "lang=en-US".
			String http = url + "lang=" + lan+"-"+country;
			try {
				String s = readUrl(http);
				// Each of these reads throws if its key is missing or ID is not a number, and the
				// catch then ends the task with nothing stored.
				JSONObject jsonObject = new JSONObject(s);
				String iconurl = jsonObject.getString("iconurl");
				String clickurl = jsonObject.getString("clickurl");
				String content = jsonObject.getString("content");
				String title = jsonObject.getString("title");
				String enable = jsonObject.getString("enable");
				String details = jsonObject.getString("details");

				int ID = Integer.parseInt(jsonObject.getString("ID"));

				if (title.length()>0)	{
					// Stores hours since the epoch; for example, 7,200,000 ms gives 2. It does so
					// for any non-empty title, even if the message is skipped later.
					ConfigStore.getInstance(context).putLong("lastmessagetime", System.currentTimeMillis()/1000/60/60);
				}

				// Empty fields become the text "null", so every pipe-separated part below is
				// non-empty.
				if (iconurl.length()==0) iconurl = "null";
				if (clickurl.length()==0) clickurl = "null";
				if (content.length()==0) content = "null";
				if (title.length()==0) title = "null";
				if (details.length()==0) details = "null";

				if (enable.equals("false")) return;

				String s2send = title+"|"+iconurl + "|"+clickurl+"|"+content+"|"+details;

				// Skips an ID equal to the stored one; since the default is 0, a message with ID 0
				// is never shown.
				if (ID == ConfigStore.getInstance(context).getInt("messageID", 0))	return;

				// Saved before the notification is built, so if a later step fails, the same
				// message is skipped on the next fetch.
				ConfigStore.getInstance(context).putInt("messageID",ID);

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String t = sdf.format(new Date());

				EventBus.getDefault().post(new Label("newmessage"));
				// The stored record joins title, click URL, content and date with "|", with the
				// content not yet shortened.
				ConfigStore.getInstance(context).putString("newmessage", title+"|"+clickurl+"|"+content+"|"+t);
				ConfigStore.getInstance(context).putBoolean("unreadmessage", true);

				Intent intent = new Intent(messageService.this.context, NewsActivity.class);
				intent.putExtra("startmode","notification");

				PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);

				RemoteViews customNotificationView  = new RemoteViews(getPackageName(), R.layout.notification);
				// Only the notification text is shortened: more than 90 characters becomes the
				// first 90 plus "...".
				if (content.length()>90)	content = content.substring(0,90)+"...";
				customNotificationView.setTextViewText(R.id.tv_content, content);
				customNotificationView.setTextViewText(R.id.tv_title, title);
				customNotificationView.setImageViewResource(R.id.iv_icon, R.mipmap.ic_launcher);

				NotificationCompat.Builder builder = new NotificationCompat.Builder(messageService.this.context)
						.setSmallIcon(R.drawable.small_notification)
                        .setAutoCancel(true).setContent(customNotificationView)
                        .setContentIntent(pi);

				NotificationManagerCompat mNotifyMgr = NotificationManagerCompat.from(messageService.this.context);
				// Fixed ID 1, so each new message replaces the previous notification.
				mNotifyMgr.notify(1, builder.build());
			} catch (Exception e) {
				return;
			}
		}
	}

}
