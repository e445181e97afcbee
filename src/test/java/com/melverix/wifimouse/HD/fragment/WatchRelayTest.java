/*
 * Runs the watch screen and a connected phone in one process and checks which watch presses reach
 * the computer, and as which command, depending on the phone tab shown. setUp lets the store
 * report mediacontroller as owned, connects the phone, registers this test on the EventBus to
 * collect Label texts, and builds the watch. press finds a button on any created watch page,
 * clicks it and idles both sides; relayedLabels keeps the labels starting with player or ppt.
 * tearDown destroys the watch, closes the phone and unregisters.
 */
package com.melverix.wifimouse.HD.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.ConnectedApp;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The watch screen (FinalActivity) and the phone (MainActivity's MainFragment) run side by
 * side on the in-process Wearable data layer; the phone is connected to the computer's server
 * stand-in through the scan screen, and the store stand-in owns "mediacontroller".
 */
@RunWith(RobolectricTestRunner.class)
public class WatchRelayTest {
	private ConnectedApp phone;
	private ActivityController<FinalActivity> watch;
	private ViewPager watchPager;
	/**
	 * Written by the EventBus callback and read by the test, so both sides lock it.
	 */
	private final List<String> labels = new ArrayList<String>();

	@Subscribe
	public void onEvent(Label label) {
		synchronized (labels) {
			labels.add(label.getText());
		}
	}

	@Before
	public void setUp() throws Exception {
		// Must run before the phone's MainActivity starts, since its pages bind the store at
		// start.
		ConnectedApp.store().own("mediacontroller");
		phone = new ConnectedApp("windows");
		// Registered after every fragment, so it hears a Label after all of them.
		EventBus.getDefault().register(this);
		watch = Robolectric.buildActivity(FinalActivity.class).setup();
		watchPager = (ViewPager) watch.get().findViewById(R.id.viewPager);
		ConnectedApp.idle();
	}

	@After
	public void tearDown() {
		if (watch != null) {
			watch.pause().stop().destroy();
		}
		if (phone != null) {
			phone.close();
		}
		EventBus.getDefault().unregister(this);
	}

	/** Clicks a button on the watch's pages, then lets both sides run. */
	private void press(int id) {
		View button = null;
		// Only pages the pager has created are searched, and the first match wins.
		for (int i = 0; i < watchPager.getChildCount() && button == null; i++) {
			button = watchPager.getChildAt(i).findViewById(id);
		}
		assertNotNull("no such button on the watch's pages", button);
		button.performClick();
		ConnectedApp.idle();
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
		ConnectedApp.idle();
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
			// Each press must produce its own word within 10 s, in button order.
			assertEquals(Arrays.asList("logout", "restart", "sleep", "shutdown").get(i), phone.server.next(10000));
		}

		showWatchPage(0);
		assertEquals(View.INVISIBLE, hint(R.id.bt_up).getVisibility());
		assertEquals(View.VISIBLE, hint(R.id.bt_next).getVisibility());
		phone.clickTab(3);
		// Media is locked: the first press finds it owned in the store, the second plays.
		press(R.id.bt_play);
		press(R.id.bt_play);
		assertEquals("media play", phone.server.next(10000));
		// received() lists everything so far, so the first play press, which only met the lock,
		// sent nothing.
		assertEquals(Arrays.asList("logout", "restart", "sleep", "shutdown", "media play"), phone.server.received());
	}

	@Test
	public void eachWordPressesTheButtonOfTheTabShownAndIsDroppedOnOtherTabs() throws Exception {
		int[] media = {R.id.bt_play, R.id.bt_prev, R.id.bt_next, R.id.bt_mute, R.id.bt_max, R.id.bt_close};

		phone.clickTab(1);
		for (int id : media) {
			press(id);
		}
		// On the touchpad tab no press leads to a player or presentation label.
		assertEquals(new ArrayList<String>(), relayedLabels());

		phone.clickTab(4);
		// null marks mute and max, which send nothing on the presentation tab, so no command is
		// awaited for them; the collected labels then show the four words the tab handled.
		List<String> slides = Arrays.asList("ppt play", "ppt pgup", "ppt pgdn", null, null, "window close");
		for (int i = 0; i < media.length; i++) {
			press(media[i]);
			if (slides.get(i) != null) {
				assertEquals(slides.get(i), phone.server.next(10000));
			}
		}
		assertEquals(Arrays.asList("ppt start", "ppt prev", "ppt next", "ppt close"), relayedLabels());

		phone.clickTab(3);
		press(R.id.bt_play);
		List<String> player = Arrays.asList("media play", "media prev", "media next", "volume mute",
				"player max 0", "window close");
		for (int i = 0; i < media.length; i++) {
			press(media[i]);
			assertEquals(player.get(i), phone.server.next(10000));
		}
		// Ten commands: four from the presentation tab and six from the player, so the first play
		// press and the touchpad presses sent nothing.
		assertEquals(10, phone.server.received().size());
	}

	@Test
	public void countItemsAreLoggedByTheWatchAndNotRelayed() throws Exception {
		GoogleApiClient other = new GoogleApiClient.Builder(phone.main.getApplication()).addApi(Wearable.API).build();
		PutDataMapRequest request = PutDataMapRequest.create("/count");
		// wnotify is put as a string, so the watch's int read finds none and logs 0; the only
		// command later received is the logout, so the item was not relayed.
		request.getDataMap().putString("wnotify", "shutdown1");
		Wearable.DataApi.putDataItem(other, request.asPutDataRequest());
		ConnectedApp.idle();
		// The watch logs a "/count" item's int "wnotify", 0 where there is none.
		assertEquals("0", ShadowLog.getLogsForTag("wear received data").get(0).msg);

		showWatchPage(1);
		press(R.id.bt_logout);
		assertEquals("logout", phone.server.next(10000));
		assertEquals(Arrays.asList("logout"), phone.server.received());
	}
}
