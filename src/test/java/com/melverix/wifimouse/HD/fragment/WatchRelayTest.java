package com.melverix.wifimouse.HD.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.BillingStandIn;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.activity.MainActivity;
import com.melverix.wifimouse.HD.util.Fresh;
import com.melverix.wifimouse.HD.util.Label;
import com.melverix.wifimousefree.FinalActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.PcServerStandIn;

/**
 * Job 26: the watch screen (FinalActivity) and the phone (MainActivity's MainFragment) run side by
 * side on the in-process Wearable data layer; the phone is connected to the computer's server
 * stand-in through the scan screen, and the store stand-in owns "mediacontroller".
 */
@RunWith(RobolectricTestRunner.class)
public class WatchRelayTest {
	private Application app;
	private PcServerStandIn server;
	private ActivityController<MainActivity> phone;
	private ActivityController<FinalActivity> watch;
	private ViewGroup tabs;
	private ViewPager watchPager;
	private final List<String> labels = new ArrayList<String>();

	@Subscribe
	public void onEvent(Label label) {
		synchronized (labels) {
			labels.add(label.getText());
			labels.notifyAll();
		}
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Fresh.config();
		BillingStandIn store = new BillingStandIn(app);
		store.own("mediacontroller");
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "InAppBillingService"), store);
		server = new PcServerStandIn("pc", "windows", null);
		server.start();

		phone = Robolectric.buildActivity(MainActivity.class).setup();
		// Registered after every fragment, so it hears a Label after all of them.
		EventBus.getDefault().register(this);
		Fragment main = phone.get().getSupportFragmentManager().findFragmentById(R.id.fl_container);
		tabs = (ViewGroup) ((ViewGroup) main.getView().findViewById(R.id.sliding_tabs)).getChildAt(0);
		ScanDeviceFragment scan = null;
		for (Fragment page : main.getChildFragmentManager().getFragments()) {
			if (page instanceof ScanDeviceFragment) {
				scan = (ScanDeviceFragment) page;
			}
		}
		scan.connectTo("127.0.0.1", "pc");
		long end = System.currentTimeMillis() + 10000;
		synchronized (labels) {
			while (!labels.contains("connected") && System.currentTimeMillis() < end) {
				labels.wait(100);
			}
			assertTrue("not connected to the server stand-in", labels.contains("connected"));
			labels.clear();
		}

		watch = Robolectric.buildActivity(FinalActivity.class).setup();
		watchPager = (ViewPager) watch.get().findViewById(R.id.viewPager);
		idle();
	}

	@After
	public void tearDown() {
		if (watch != null) {
			watch.pause().stop().destroy();
		}
		if (phone != null) {
			phone.pause().stop().destroy();
		}
		EventBus.getDefault().unregister(this);
		server.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a button on the watch's pages, then lets both sides run. */
	private void press(int id) {
		View button = null;
		for (int i = 0; i < watchPager.getChildCount() && button == null; i++) {
			button = watchPager.getChildAt(i).findViewById(id);
		}
		assertNotNull("no such button on the watch's pages", button);
		button.performClick();
		idle();
	}

	/** The up/next hint of the watch screen (the media page has a button named bt_next too). */
	private View hint(int id) {
		ViewGroup frame = (ViewGroup) watchPager.getParent();
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i).getId() == id) {
				return frame.getChildAt(i);
			}
		}
		throw new AssertionError("no hint " + id);
	}

	private void showWatchPage(int page) {
		watchPager.setCurrentItem(page);
		idle();
	}

	private void clickTab(int tab) {
		tabs.getChildAt(tab).performClick();
		idle();
	}

	private List<String> relayedLabels() {
		List<String> relayed = new ArrayList<String>();
		synchronized (labels) {
			for (String label : labels) {
				if (label.startsWith("player ") || label.startsWith("ppt ")) {
					relayed.add(label);
				}
			}
		}
		return relayed;
	}

	@Test
	public void watchButtonsReachTheComputerThroughThePhone() throws Exception {
		assertEquals(View.INVISIBLE, hint(R.id.bt_up).getVisibility());
		assertEquals(View.VISIBLE, hint(R.id.bt_next).getVisibility());

		showWatchPage(1);
		assertEquals(View.VISIBLE, hint(R.id.bt_up).getVisibility());
		assertEquals(View.INVISIBLE, hint(R.id.bt_next).getVisibility());
		int[] power = {R.id.bt_logout, R.id.bt_restart, R.id.bt_sleep, R.id.bt_shutdown};
		for (int i = 0; i < power.length; i++) {
			press(power[i]);
			assertEquals(Arrays.asList("logout", "restart", "sleep", "shutdown").get(i), server.next(10000));
		}

		showWatchPage(0);
		assertEquals(View.INVISIBLE, hint(R.id.bt_up).getVisibility());
		assertEquals(View.VISIBLE, hint(R.id.bt_next).getVisibility());
		clickTab(3);
		// Media is locked: the first press finds it owned in the store, the second plays.
		press(R.id.bt_play);
		press(R.id.bt_play);
		assertEquals("media play", server.next(10000));
		assertEquals(Arrays.asList("logout", "restart", "sleep", "shutdown", "media play"), server.received());
	}

	@Test
	public void eachWordPressesTheButtonOfTheTabShownAndIsDroppedOnOtherTabs() throws Exception {
		int[] media = {R.id.bt_play, R.id.bt_prev, R.id.bt_next, R.id.bt_mute, R.id.bt_max, R.id.bt_close};

		clickTab(1);
		for (int id : media) {
			press(id);
		}
		assertEquals(new ArrayList<String>(), relayedLabels());

		clickTab(4);
		List<String> slides = Arrays.asList("ppt play", "ppt pgup", "ppt pgdn", null, null, "window close");
		for (int i = 0; i < media.length; i++) {
			press(media[i]);
			if (slides.get(i) != null) {
				assertEquals(slides.get(i), server.next(10000));
			}
		}
		assertEquals(Arrays.asList("ppt start", "ppt prev", "ppt next", "ppt close"), relayedLabels());

		clickTab(3);
		press(R.id.bt_play);
		List<String> player = Arrays.asList("media play", "media prev", "media next", "volume mute",
				"player max 0", "window close");
		for (int i = 0; i < media.length; i++) {
			press(media[i]);
			assertEquals(player.get(i), server.next(10000));
		}
		assertEquals(10, server.received().size());
	}

	@Test
	public void countItemsAreLoggedByTheWatchAndNotRelayed() throws Exception {
		GoogleApiClient other = new GoogleApiClient.Builder(app).addApi(Wearable.API).build();
		PutDataMapRequest request = PutDataMapRequest.create("/count");
		request.getDataMap().putString("wnotify", "shutdown1");
		Wearable.DataApi.putDataItem(other, request.asPutDataRequest());
		idle();
		// The watch logs a "/count" item's int "wnotify", 0 where there is none.
		assertEquals("0", ShadowLog.getLogsForTag("wear received data").get(0).msg);

		showWatchPage(1);
		press(R.id.bt_logout);
		assertEquals("logout", server.next(10000));
		assertEquals(Arrays.asList("logout"), server.received());
	}
}
