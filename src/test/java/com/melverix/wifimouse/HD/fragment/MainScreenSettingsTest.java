/*
 * Uses a ConnectedApp main screen to check where tab controls lead and how the touchpad responds
 * to settings. connect swaps in a socket whose output is an in-memory buffer and posts the
 * connected event, so every command the app writes can be compared as one string. The automouse
 * flag decides whether connecting jumps to the touchpad tab. The lefthand and scroll settings
 * change what its controls send.
 */
package com.melverix.wifimouse.HD.fragment;

import static com.melverix.wifimouse.HD.activity.SetupGuideTest.next;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.activity.HandwritingActivity;
import com.melverix.wifimouse.HD.activity.SettingsActivity;
import com.melverix.wifimouse.HD.activity.SetupActivity;
import com.melverix.wifimouse.HD.globalapplication.rmapplication;
import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.util.ConnectedApp;
import com.melverix.wifimouse.HD.util.Label;
import com.melverix.wifimouse.HD.util.RemoteInputSender;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The setup guide, settings, general settings and handwriting help as reached from the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenSettingsTest {
	private ConfigStore config;
	private ConnectedApp screen;
	private MainFragment mainFragment;

	@Before
	public void setUp() throws Exception {
		screen = new ConnectedApp(null);
		// Obtained from the running activity, so settings written here are the ones the screen
		// reads.
		config = ConfigStore.getInstance(screen.main);
		mainFragment = (MainFragment) screen.main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
	}

	@After
	public void tearDown() {
		screen.close();
	}

	private View tabView(int tab, int id) {
		return screen.tab(tab).getView().findViewById(id);
	}

	/**
	 * Taps the view and returns the class name of the activity the main screen started, or null.
	 */
	private String clickAndOpened(View view) {
		view.performClick();
		return next(screen.main);
	}

	@Test
	public void tabBarIconOpensSettingsScanFaqOpensGuideTouchpadHelpOpensHandwriting() {
		assertEquals(SettingsActivity.class.getName(), clickAndOpened(screen.main.findViewById(R.id.iv_tab_settings)));
		assertEquals(SetupActivity.class.getName(), clickAndOpened(tabView(0, R.id.bt_scan_faqs)));

		// The handwriting help button is expected to be visible only after the gesture toggle has
		// been pressed.
		tabView(1, R.id.bt_show_gesture).performClick();
		View help = tabView(1, R.id.bt_handwriting_help);
		assertEquals(View.VISIBLE, help.getVisibility());
		assertEquals(HandwritingActivity.class.getName(), clickAndOpened(help));
	}

	/** Posts "connected" for a socket that writes into the returned buffer. */
	private ByteArrayOutputStream connect() {
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		((rmapplication) screen.main.getApplication()).setSocket(new Socket() {
			@Override
			public OutputStream getOutputStream() {
				return sent;
			}
		});
		// The screen reacts to the connected label posted on the default EventBus, and idling the
		// looper lets it handle that event.
		EventBus.getDefault().post(new Label("connected"));
		ConnectedApp.idle();
		// Whatever the app wrote on connecting is discarded so callers see only the bytes from
		// their own actions.
		sent.reset();
		return sent;
	}

	@Test
	public void connectedOpensTheTouchpadOnlyWithAutomouseWhoseButtonsSwapWhenLeftHanded() {
		connect();
		// Without automouse, a connection leaves the pager on tab 0.
		assertEquals(0, mainFragment.viewPager.getCurrentItem());

		config.putBoolean("automouse", true);
		ByteArrayOutputStream sent = connect();
		assertEquals(1, mainFragment.viewPager.getCurrentItem());
		tabView(1, R.id.iv_mouse_left).performClick();
		tabView(1, R.id.iv_mouse_right).performClick();
		// Each button writes a down and then an up command for its side, four commands in all,
		// joined with no separator.
		assertEquals("mos  5R l dmos  5R l umos  5R r dmos  5R r u", sent.toString());

		config.putBoolean("lefthand", true);
		sent.reset();
		tabView(1, R.id.iv_mouse_left).performClick();
		tabView(1, R.id.iv_mouse_right).performClick();
		// With lefthand set, the same two buttons send each other's commands, with no resume
		// needed.
		assertEquals("mos  5R r dmos  5R r umos  5R l dmos  5R l u", sent.toString());
	}

	@Test
	public void scrollSettingsChangedWhileAwayReachTheConnectedTouchpadWhenItResumes() {
		config.putBoolean("automouse", true);
		ByteArrayOutputStream sent = connect();
		RemoteInputSender sender = ((MacTouchpadFragment) screen.tab(1)).mouseSender;
		// These change after the touchpad was set up, so the first scroll still uses the earlier
		// values.
		config.putInt("scroll", 100);
		config.putBoolean("scrolldirection", true);
		sender.scrollVertical(true, 4);
		assertEquals("mos  3w 4", sent.toString());

		// Resuming makes the sender take up scroll 100 and the reversed direction, seen as a
		// different command and value for the same call.
		screen.resume();
		sent.reset();
		sender.scrollVertical(true, 4);
		assertEquals("mos  4w -6", sent.toString());
	}
}
