/*
 * Feeds purchase results straight into the onActivityResult of three screens and reads the unlock
 * state back through one FeatureFlags built on the application. Cancelled results come first and
 * must leave all four flags off. Each OK result must then add exactly the item it names, so the
 * report grows one word at a time. Each delivery builds, uses and destroys its own screen, so
 * whatever the flags report must outlive the screen that received the result.
 */
package com.melverix.wifimouse.HD.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.melverix.wifimouse.HD.util.ConnectedApp;
import com.melverix.wifimouse.HD.util.FeatureFlags;
import com.melverix.wifimouse.HD.util.Fresh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A finished purchase coming back to the screen that started it unlocks what it names. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseResultTest {

	@Test
	public void purchaseResultsUnlockTheItemTheyNameAndACancelledOneNothing() {
		// Called only to start from an empty configuration; the returned store is not needed here.
		Fresh.config();
		Application app = RuntimeEnvironment.getApplication();
		FeatureFlags flags = new FeatureFlags(app);

		// Three SKUs arrive under request code 1001, while remoteapplications comes under 1002,
		// the same code AppGridTabTest sees that purchase start with.
		deliver(MainActivity.class, 1001, Activity.RESULT_CANCELED, "mediacontroller");
		deliver(RussianActivity.class, 1001, Activity.RESULT_CANCELED, "fullkeyboard");
		deliver(GameActivity.class, 1001, Activity.RESULT_CANCELED, "joystick");
		assertEquals("", unlocked(flags));

		deliver(MainActivity.class, 1001, Activity.RESULT_OK, "mediacontroller");
		assertEquals("media ", unlocked(flags));
		deliver(MainActivity.class, 1002, Activity.RESULT_OK, "remoteapplications");
		assertEquals("media apps ", unlocked(flags));
		deliver(RussianActivity.class, 1001, Activity.RESULT_OK, "fullkeyboard");
		// unlocked lists words in a fixed order (keyboard, media, apps, joystick), not in unlock
		// order, so keyboard lands first once it is on.
		assertEquals("keyboard media apps ", unlocked(flags));
		deliver(GameActivity.class, 1001, Activity.RESULT_OK, "joystick");
		assertEquals("keyboard media apps joystick ", unlocked(flags));
	}

	/**
	 * Builds the screen fully, delivers a result intent made by ConnectedApp.purchased for the
	 * SKU, then destroys the screen.
	 */
	private static void deliver(Class<? extends Activity> screen, int request, int result, String sku) {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
		shadowOf(controller.get()).callOnActivityResult(request, result, ConnectedApp.purchased(sku));
		controller.pause().stop().destroy();
	}

	/**
	 * Each enabled flag adds its word plus a trailing space, so no flags give the empty string and
	 * media with apps give "media apps ".
	 */
	private static String unlocked(FeatureFlags flags) {
		return (flags.isKeyboardEnabled() ? "keyboard " : "") + (flags.isMediaEnabled() ? "media " : "")
				+ (flags.isRemoteAppsEnabled() ? "apps " : "") + (flags.isJoystickEnabled() ? "joystick " : "");
	}
}
