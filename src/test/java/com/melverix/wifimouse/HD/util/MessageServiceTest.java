/*
 * A screen-on broadcast makes messageService start a MessageFetchTask, which fetches a JSON
 * message from a local ServedFolder that stands in for the fixed host. The test checks that the
 * message is stored in ConfigStore, marked unread, shown as a changed settings-tab icon in
 * MainActivity and posted as notification 1. It also checks that the notification's intent opens
 * NewsActivity, which clears the unread flag. Further tests cover messages that must be ignored,
 * and the 24-hour gate on fetching.
 */
package com.melverix.wifimouse.HD.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.activity.MainActivity;
import com.melverix.wifimouse.HD.activity.NewsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/** A message fetched on screen-on is stored, announced, notified and shown by NewsActivity. */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
	/**
	 * The served file lies at HOST/PATH under the folder's root.
	 */
	private static final String HOST = "messages.example", PATH = "getmessage_hd.php";

	@Rule
	public ServedFolder web = new ServedFolder();
	private Application app;
	private ConfigStore config;
	/**
	 * Created in setUp and destroyed in tearDown, so every test gets its own service.
	 */
	private ServiceController<messageService> service;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		config = Fresh.config();
		service = Robolectric.buildService(messageService.class).create();
		notifications = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
	}

	@After
	public void tearDown() {
		service.destroy();
	}

	private void serve(String id, String enable, String content) throws Exception {
		// The ID and "enable" values are sent as JSON strings, which lets a test serve a
		// non-numeric ID.
		web.put(HOST, PATH, "{\"ID\":\"" + id + "\",\"title\":\"Hello\",\"content\":\"" + content
				+ "\",\"iconurl\":\"\",\"clickurl\":\"http://www.updates.example/more\",\"enable\":\""
				+ enable + "\",\"details\":\"\"}");
	}

	/** Sends screen-on and waits for the fetch task it starts, if any; returns that task. */
	private messageService.MessageFetchTask screenOn() throws Exception {
		// If fetchTask is the same object after the broadcast, no fetch was started and null is
		// returned. Otherwise the task is joined for up to 10 s, and the looper is drained again
		// so results posted back to the main thread are applied.
		messageService.MessageFetchTask before = service.get().fetchTask;
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		messageService.MessageFetchTask task = service.get().fetchTask;
		if (task == before) return null;
		task.join(10000);
		assertFalse(task.isAlive());
		shadowOf(Looper.getMainLooper()).idle();
		return task;
	}

	private static int imageOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void screenOnFetchesStoresAndNotifiesAndNewsActivityShowsIt() throws Exception {
		// 100 characters: the notification shows the first 90 plus "...", while NewsActivity shows
		// all of them.
		String content = "0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789";
		serve("42", "true", content);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ImageView settings = (ImageView) main.get().findViewById(R.id.iv_tab_settings);
		assertEquals(R.mipmap.ic_tab_setting, imageOf(settings));

		// Taken before the fetch, so the stored hour must lie between this value and the hour
		// after it.
		long hour = System.currentTimeMillis() / 3600000;
		assertNotNull(screenOn());
		// The language-country pair, such as "en-US", is sent as the lang query.
		String lang = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
		assertTrue(web.requests().contains("GET https://" + HOST + "/" + PATH + "?lang=" + lang));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(42, config.getInt("messageID", 0));
		// The stored message is title|clickurl|content|date, joined by '|' and dated yyyy-MM-dd.
		assertEquals("Hello|http://www.updates.example/more|" + content + "|" + today, config.getString("newmessage", ""));
		assertTrue(config.getBoolean("unreadmessage", false));
		long stored = config.getLong("lastmessagetime", 0L);
		assertTrue(stored >= hour && stored <= System.currentTimeMillis() / 3600000);
		// An unread message switches the settings tab to its message icon.
		assertEquals(R.mipmap.ic_tab_setting_message, imageOf(settings));

		Notification shown = notifications.getNotification(1);
		assertNotNull(shown);
		View views = shown.contentView.apply(app, new FrameLayout(app));
		assertEquals("Hello", ((TextView) views.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(content.substring(0, 90) + "...", ((TextView) views.findViewById(R.id.tv_content)).getText().toString());

		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		// Opening the notification's intent clears the unread flag and cancels notification 1.
		ActivityController<NewsActivity> opened = Robolectric.buildActivity(NewsActivity.class, open).setup();
		NewsActivity news = opened.get();
		assertFalse(config.getBoolean("unreadmessage", true));
		assertNull(notifications.getNotification(1));
		assertEquals("Hello", ((TextView) news.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(content, ((TextView) news.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(today, ((TextView) news.findViewById(R.id.tv_date)).getText().toString());
		// Clicking ll_newm opens the click URL with ACTION_VIEW.
		news.findViewById(R.id.ll_newm).performClick();
		Intent link = shadowOf(news).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.updates.example/more", link.getDataString());

		// Back finishes NewsActivity and starts MainActivity.
		news.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(news.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
		opened.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	@Test
	public void repeatedIdDisabledMessageBadIdOrFailedFetchShowNothing() throws Exception {
		// The stored ID 7 is served again, so the message counts as already seen. run() is called
		// directly, so each fetch completes on the test thread.
		config.putInt("messageID", 7);
		serve("7", "true", "same");
		service.get().new MessageFetchTask().run();
		serve("8", "false", "off");
		service.get().new MessageFetchTask().run();
		serve("x9", "true", "bad");
		service.get().new MessageFetchTask().run();
		// Set before the failing fetch to show that a failed fetch leaves the stored time
		// unchanged.
		config.putLong("lastmessagetime", 5L);
		new java.io.File(web.getRoot(), HOST + "/" + PATH).delete();
		service.get().new MessageFetchTask().run();

		// All four fetches reached the server, yet none of them changed the stored state or posted
		// a notification.
		assertEquals(4, web.requests().size());
		assertEquals(7, config.getInt("messageID", 0));
		assertEquals(5L, (long) config.getLong("lastmessagetime", 0L));
		assertEquals("", config.getString("newmessage", ""));
		assertFalse(config.getBoolean("unreadmessage", false));
		assertTrue(notifications.getAllNotifications().isEmpty());
	}

	@Test
	public void screenOnFetchesOnlyWhenNothingIsStoredOr24HoursHavePassed() throws Exception {
		long hour = System.currentTimeMillis() / 3600000;
		// 23 hours since the last message gives no fetch, 24 hours gives one, and a stored 0
		// always gives one; two requests in total.
		config.putLong("lastmessagetime", hour - 23);
		assertNull(screenOn());
		config.putLong("lastmessagetime", hour - 24);
		assertNotNull(screenOn());
		config.putLong("lastmessagetime", 0L);
		assertNotNull(screenOn());
		assertEquals(2, web.requests().size());
	}
}
