/*
 * Checks the full keyboard, full mouse and game pad screens on a connected app, where a touch on a
 * locked screen starts a purchase instead of sending a key. Once the store marks the item owned,
 * multi-touch on keys sends key down and up messages in the order fingers land and lift. Touch
 * points are given on a 1920 by 1080 layout and scaled to the screen's display size, read in open.
 */
package com.melverix.wifimouse.HD.activity;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static com.melverix.wifimouse.HD.util.ConnectedApp.touch;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.android.vending.billing.BillingStandIn;
import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.util.ConnectedApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * On a connected app: the full keyboard, full mouse and game pad screens, whose
 * keys answer only once the store says their item is owned.
 */
@RunWith(RobolectricTestRunner.class)
public class LockedScreensTest {
	private ConnectedApp app;
	private BillingStandIn store;
	private ActivityController<? extends Activity> controller;
	private Activity screen;
	private int width, height;

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		app.close();
	}

	/**
	 * Builds the screen, idles so its setup work finishes, records the display size used for
	 * scaling, and returns the view that takes key touches: iv_touch on the game pad,
	 * iv_touch_keyboard on the other two screens.
	 */
	private View open(Class<? extends Activity> type, android.content.Intent intent) throws Exception {
		controller = Robolectric.buildActivity(type, intent).setup();
		screen = controller.get();
		ConnectedApp.idle();
		width = screen.getWindowManager().getDefaultDisplay().getWidth();
		height = screen.getWindowManager().getDefaultDisplay().getHeight();
		return screen.findViewById(type == GameActivity.class ? R.id.iv_touch : R.id.iv_touch_keyboard);
	}

	/** A touch starts the purchase; once owned, the next touch unlocks without sending a key. */
	private void unlock(View keys, String sku, float[] at) throws Exception {
		long t = SystemClock.uptimeMillis();
		touch(keys, t, ACTION_DOWN, at);
		// The first touch on a locked screen asks for a result with request code 1001 instead of
		// sending a key.
		assertEquals(1001, shadowOf(screen).getLastIntentSenderRequest().requestCode);
		store.own(sku);
		touch(keys, t, ACTION_DOWN, at);
		// After store.own(sku) the next touch unlocks the screen, and no message reaches the
		// server within 300 ms.
		assertNull(app.server.next(300));
	}

	/** SHIFT held under one finger and UP under another, the first highlighted over its key. */
	private void shiftAndUp(View keys, int shiftWidth, int upX, int upWidth) throws Exception {
		// The centre of the SHIFT key, which starts at x 50; with shiftWidth 282 that is x 191, y
		// 790 on the 1920 by 1080 layout, scaled by integer arithmetic.
		float[] shift = {(50 + shiftWidth / 2) * width / 1920, 790 * height / 1080};
		unlock(keys, "fullkeyboard", shift);
		long t = SystemClock.uptimeMillis();
		touch(keys, t, ACTION_DOWN, shift);
		View highlight = screen.findViewById(R.id.iv_select1);
		AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) highlight.getLayoutParams();
		// While pressed, the highlight covers SHIFT: one pixel right of its left edge, at y 730,
		// as wide as the key.
		assertEquals(asList(View.VISIBLE, 50 * width / 1920 + 1, 730 * height / 1080, shiftWidth * width / 1920),
				asList(highlight.getVisibility(), at.x, at.y, at.width));
		float[] both = {shift[0], shift[1], (upX + upWidth / 2) * width / 1920, shift[1]};
		// 261 and 262 are pointer down and pointer up for pointer index 1, so UP is pressed and
		// released while SHIFT stays held.
		touch(keys, t, 261, both);
		touch(keys, t, 262, both);
		touch(keys, t, ACTION_UP, shift);
		assertEquals(View.GONE, highlight.getVisibility());
		assertEquals(asList("key down SHIFT", "key down UP", "key up UP", "key up SHIFT"), app.next(4));

		// Hide makes the keys invisible, and a tap on the pad beneath then clicks the left button;
		// a second click brings the keys back.
		View hide = screen.findViewById(R.id.bt_hide);
		hide.performClick();
		View pad = screen.findViewById(R.id.al_vtouch);
		touch(pad, t = SystemClock.uptimeMillis(), ACTION_DOWN, 20, 20);
		touch(pad, t, ACTION_UP, 20, 20);
		assertEquals(asList("left down", "left up"), app.next(2));
		assertEquals(View.INVISIBLE, keys.getVisibility());
		hide.performClick();
		assertEquals(View.VISIBLE, keys.getVisibility());
	}

	@Test
	public void fullKeyboardScreen() throws Exception {
		app = new ConnectedApp("windows");
		store = ConnectedApp.store();
		app.clickTab(2).findViewById(R.id.bt_show_fullkeyboard).performClick();
		View keys = open(RussianActivity.class, shadowOf(app.main).getNextStartedActivity());
		// SHIFT is 282 wide here, and UP starts at x 1553 with width 110.
		shiftAndUp(keys, 282, 1553, 110);
		screen.findViewById(R.id.bt_russian).performClick();
		// The language buttons swap the key image between the Russian and English Windows layouts.
		assertEquals(R.mipmap.keyboard_russian_win, shadowOf(keys.getBackground()).getCreatedFromResId());
		screen.findViewById(R.id.bt_english).performClick();
		assertEquals(R.mipmap.keyboard_english_win, shadowOf(keys.getBackground()).getCreatedFromResId());
	}

	@Test
	public void fullMouseScreen() throws Exception {
		app = new ConnectedApp("windows");
		store = ConnectedApp.store();
		shiftAndUp(open(FullMouseActivity.class, null), 170, 1440, 159);
	}

	@Test
	public void gamePadSendsTheKeysBoundInGameKeys() throws Exception {
		app = new ConnectedApp("windows");
		store = ConnectedApp.store();
		View pad = open(GameActivity.class, null);
		screen.findViewById(R.id.bt_keyconfig).performClick();
		ActivityController<GameKeys> keys = Robolectric.buildActivity(GameKeys.class,
				shadowOf(screen).getNextStartedActivity()).setup();
		Activity config = keys.get();
		config.findViewById(R.id.bt_show_notice).performClick();
		// Taps alternate control then key: cus1 to space, cus_up to enter, big1 to a, cus_down to
		// up (stored as "^"), and the last cus1 only selects it again.
		int[] binds = {R.id.bt_cus1, R.id.bt_space, R.id.bt_cus_up, R.id.bt_enter, R.id.bt_big1, R.id.bt_a,
				R.id.bt_cus_down, R.id.bt_up, R.id.bt_cus1};
		for (int id : binds) {
			config.findViewById(id).performClick();
		}
		ConfigStore settings = ConfigStore.getInstance(config);
		assertEquals(asList("space", "enter", "a", "^"), asList(settings.getString("game_cus1", ""),
				settings.getString("cus_up", ""), settings.getString("game_big1", ""), settings.getString("cus_down", "")));
		// The control selected again marks the key it is bound to.
		assertEquals(View.VISIBLE, config.findViewById(R.id.iv_second_selected).getVisibility());
		keys.pause().stop().destroy();
		// The notice, once dismissed, does not come back.
		keys = Robolectric.buildActivity(GameKeys.class).setup();
		assertEquals(View.INVISIBLE, keys.get().findViewById(R.id.bt_show_notice).getVisibility());
		keys.pause().stop().destroy();
		// The game screen is paused and resumed after the bindings were stored.
		controller.pause().resume();

		// The centre of cus1, bound to space, and a second finger on the control that sends RTN,
		// both given on the 1920-wide layout.
		float[] cus1 = {(1350 + 115) * width / 1920, (176 + 115) * width / 1920};
		float[] both = {cus1[0], cus1[1], (380 + 98) * width / 1920, (204 + 138) * width / 1920};
		unlock(pad, "joystick", cus1);
		long t = SystemClock.uptimeMillis();
		touch(pad, t, ACTION_DOWN, cus1);
		touch(pad, t, 261, both);
		touch(pad, t, 262, both);
		touch(pad, t, 261, both);
		touch(pad, t, ACTION_UP, cus1);
		// Space goes down first, enter is pressed, released and pressed again, and lifting the
		// first finger ends with space up and then the still-held enter up.
		assertEquals(asList("key down SPC", "key down RTN", "key up RTN", "key down RTN", "key up SPC", "key up RTN"),
				app.next(6));
	}
}
