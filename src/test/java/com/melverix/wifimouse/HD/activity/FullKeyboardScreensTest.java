package com.melverix.wifimouse.HD.activity;

import static com.melverix.wifimouse.HD.util.ConnectedApp.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.android.vending.billing.BillingStandIn;
import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.ConnectedApp;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs 20 and 21: the full keyboard and full mouse screens of a connected app, whose on-screen
 * keyboard is locked until "fullkeyboard" is owned.
 */
@RunWith(RobolectricTestRunner.class)
public class FullKeyboardScreensTest {
	private ConnectedApp app;
	private ActivityController<? extends Activity> screen;
	private int width, height;

	@After
	public void tearDown() {
		screen.pause().stop().destroy();
		app.close();
	}

	/** The middle of a key given in the keyboard's 1920 x 1080 design units. */
	private float[] key(int x, int y, int w, int h) {
		return new float[] {(x + w / 2) * width / 1920, (y + h / 2) * height / 1080};
	}

	private View open(ActivityController<? extends Activity> controller) {
		screen = controller.setup();
		ConnectedApp.idle();
		Display display = screen.get().getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		return screen.get().findViewById(R.id.iv_touch_keyboard);
	}

	/** Locked first; once owned, SHIFT held with a second key under another finger, highlighted. */
	private void typeShiftedKey(View keyboard, BillingStandIn store, float[] shift, float[] other,
			String label, int shiftX) throws Exception {
		long t = SystemClock.uptimeMillis();
		touch(keyboard, t, MotionEvent.ACTION_DOWN, shift);
		assertEquals(1001, shadowOf(screen.get()).getLastIntentSenderRequest().requestCode);
		store.own("fullkeyboard");
		touch(keyboard, t, MotionEvent.ACTION_DOWN, shift);
		assertNull(app.server.next(300));

		touch(keyboard, t, MotionEvent.ACTION_DOWN, shift);
		View highlight = screen.get().findViewById(R.id.iv_select1);
		AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) highlight.getLayoutParams();
		assertEquals(View.VISIBLE, highlight.getVisibility());
		assertEquals(shiftX * width / 1920 + 1, at.x);
		assertEquals(730 * height / 1080, at.y);
		touch(keyboard, t, 261, shift[0], shift[1], other[0], other[1]);
		touch(keyboard, t, 262, shift[0], shift[1], other[0], other[1]);
		touch(keyboard, t, MotionEvent.ACTION_UP, shift);
		assertEquals(View.GONE, highlight.getVisibility());
		assertEquals(Arrays.asList("key down SHIFT", "key down " + label, "key up " + label, "key up SHIFT"),
				app.next(4));
	}

	private void hideAndTapThePad(View keyboard) throws Exception {
		View hide = screen.get().findViewById(R.id.bt_hide);
		hide.performClick();
		assertEquals(View.INVISIBLE, keyboard.getVisibility());
		View pad = screen.get().findViewById(R.id.al_vtouch);
		long t = SystemClock.uptimeMillis();
		touch(pad, t, MotionEvent.ACTION_DOWN, 20, 20);
		touch(pad, t, MotionEvent.ACTION_UP, 20, 20);
		assertEquals(Arrays.asList("left down", "left up"), app.next(2));
		hide.performClick();
		assertEquals(View.VISIBLE, keyboard.getVisibility());
	}

	@Test
	public void fullKeyboardScreen() throws Exception {
		app = new ConnectedApp("windows");
		BillingStandIn store = app.store();
		app.tab(2);
		app.page(2).getView().findViewById(R.id.bt_show_fullkeyboard).performClick();
		View keyboard = open(Robolectric.buildActivity(RussianActivity.class,
				shadowOf(app.main).getNextStartedActivity()));
		typeShiftedKey(keyboard, store, key(50, 730, 282, 124), key(1553, 730, 110, 124), "UP", 50);

		screen.get().findViewById(R.id.bt_russian).performClick();
		assertEquals(R.mipmap.keyboard_russian_win, shadowOf(keyboard.getBackground()).getCreatedFromResId());
		screen.get().findViewById(R.id.bt_english).performClick();
		assertEquals(R.mipmap.keyboard_english_win, shadowOf(keyboard.getBackground()).getCreatedFromResId());
		hideAndTapThePad(keyboard);
	}

	@Test
	public void fullMouseScreen() throws Exception {
		app = new ConnectedApp("windows");
		BillingStandIn store = app.store();
		View keyboard = open(Robolectric.buildActivity(FullMouseActivity.class));
		typeShiftedKey(keyboard, store, key(50, 730, 170, 124), key(1440, 730, 159, 124), "UP", 50);
		hideAndTapThePad(keyboard);
	}
}
