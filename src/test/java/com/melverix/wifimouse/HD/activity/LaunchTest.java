/*
 * Checks what the app opens at launch and that every screen it declares can be opened. The launch
 * intent runs the splash screen, whose handoff goes to the setup guide until "setupguide" is
 * stored, then to the main screen. Each activity from the package manager is also taken through
 * setup and teardown on its own.
 */
package com.melverix.wifimouse.HD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.fragment.MainFragment;
import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.util.Fresh;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher hands over to the guide or to the main screen; every screen opens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private Application app;
	private ConfigStore config;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		config = Fresh.config();
	}

	/**
	 * Starts the splash screen with the package's launch intent, runs 2000 ms of main looper time
	 * so its delayed handoff fires, then returns the intent it started after finishing.
	 */
	private Intent launchAfterSplash() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher activity in the manifest", launch);
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstRunOpensTheGuideThenTheMainScreenWithSevenTabs() {
		// With nothing stored, the first launch goes to the setup guide.
		assertEquals(SetupActivity.class.getName(), launchAfterSplash().getComponent().getClassName());

		// Once "setupguide" is stored, launch goes to MainActivity.
		config.putBoolean("setupguide", true);
		Intent next = launchAfterSplash();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		MainActivity main = controller.get();
		Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
		assertTrue(fragment instanceof MainFragment);
		ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.viewpager);
		// The main fragment's pager holds seven pages.
		assertEquals(7, pager.getAdapter().getCount());
		controller.pause().stop().destroy();
	}

	@Test
	public void everyDeclaredActivityOpens() throws Exception {
		// Every activity in the manifest, at least 16, is built through setup; idling the looper
		// runs work each one posts before it is torn down.
		ActivityInfo[] activities = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		assertTrue(activities.length >= 16);
		for (ActivityInfo info : activities) {
			Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
			shadowOf(Looper.getMainLooper()).idle();
			controller.pause().stop().destroy();
		}
	}
}
