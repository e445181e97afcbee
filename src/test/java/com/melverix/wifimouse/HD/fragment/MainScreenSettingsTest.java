package com.melverix.wifimouse.HD.fragment;

import static com.melverix.wifimouse.HD.activity.SetupGuideTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.activity.HandwritingActivity;
import com.melverix.wifimouse.HD.activity.MainActivity;
import com.melverix.wifimouse.HD.activity.SettingsActivity;
import com.melverix.wifimouse.HD.activity.SetupActivity;
import com.melverix.wifimouse.HD.globalapplication.rmapplication;
import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.util.Fresh;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 2, 15, 16 and 17 as reached from the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenSettingsTest {
	private ConfigStore config;
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private MainFragment mainFragment;

	@Before
	public void setUp() {
		config = Fresh.config();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		main = controller.get();
		mainFragment = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Fragment page(int tab) {
		return ((MainFragment.MainPagerAdapter) mainFragment.viewPager.getAdapter()).getItem(tab);
	}

	private View tabView(int tab, int id) {
		return page(tab).getView().findViewById(id);
	}

	private String clickAndOpened(View view) {
		view.performClick();
		return next(main);
	}

	@Test
	public void tabBarIconOpensSettingsScanFaqOpensGuideTouchpadHelpOpensHandwriting() {
		assertEquals(SettingsActivity.class.getName(), clickAndOpened(main.findViewById(R.id.iv_tab_settings)));
		assertEquals(SetupActivity.class.getName(), clickAndOpened(tabView(0, R.id.bt_scan_faqs)));

		tabView(1, R.id.bt_show_gesture).performClick();
		View help = tabView(1, R.id.bt_handwriting_help);
		assertEquals(View.VISIBLE, help.getVisibility());
		assertEquals(HandwritingActivity.class.getName(), clickAndOpened(help));
	}

	/** Posts "connected" for a socket that writes into the returned buffer. */
	private ByteArrayOutputStream connect() {
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		((rmapplication) main.getApplication()).setSocket(new Socket() {
			@Override
			public OutputStream getOutputStream() {
				return sent;
			}
		});
		EventBus.getDefault().post(new Label("connected"));
		idle();
		sent.reset();
		return sent;
	}

	@Test
	public void connectedOpensTheTouchpadOnlyWithAutomouseWhoseButtonsSwapWhenLeftHanded() {
		connect();
		assertEquals(0, mainFragment.viewPager.getCurrentItem());

		config.putBoolean2("automouse", true);
		ByteArrayOutputStream sent = connect();
		assertEquals(1, mainFragment.viewPager.getCurrentItem());
		tabView(1, R.id.iv_mouse_left).performClick();
		tabView(1, R.id.iv_mouse_right).performClick();
		assertEquals("mos  5R l dmos  5R l umos  5R r dmos  5R r u", sent.toString());

		config.putBoolean2("lefthand", true);
		sent.reset();
		tabView(1, R.id.iv_mouse_left).performClick();
		tabView(1, R.id.iv_mouse_right).performClick();
		assertEquals("mos  5R r dmos  5R r umos  5R l dmos  5R l u", sent.toString());
	}

	@Test
	public void scrollSettingsChangedWhileAwayReachTheConnectedTouchpadWhenItResumes() {
		config.putBoolean2("automouse", true);
		ByteArrayOutputStream sent = connect();
		RemoteInputSender sender = ((MacTouchpadFragment) page(1)).mouseSender;
		config.putInt2("scroll", 100);
		config.putBoolean2("scrolldirection", true);
		sender.scrollVertical(true, 4);
		assertEquals("mos  3w 4", sent.toString());

		controller.pause().resume();
		sent.reset();
		sender.scrollVertical(true, 4);
		assertEquals("mos  4w -6", sent.toString());
	}
}
