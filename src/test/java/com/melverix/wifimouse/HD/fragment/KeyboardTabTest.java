package com.melverix.wifimouse.HD.fragment;

import static com.melverix.wifimouse.HD.util.ConnectedApp.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.os.SystemClock;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.activity.RussianActivity;
import com.melverix.wifimouse.HD.util.ConnectedApp;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the keyboard tab of a connected app types on the computer. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTabTest {
	private ConnectedApp app;

	@After
	public void tearDown() {
		app.close();
	}

	@Test
	public void typedTextKeysTouchpadAndGesturesReachTheComputer() throws Exception {
		app = new ConnectedApp("windows");
		InputMethodManager ime = (InputMethodManager) app.main.getSystemService(Context.INPUT_METHOD_SERVICE);
		app.tab(2);
		assertTrue(shadowOf(ime).isSoftInputVisible());
		View page = app.page(2).getView();

		// Typing, changing a letter, deleting one, inserting one in the middle.
		Editable text = ((EditText) page.findViewById(R.id.et_input)).getText();
		text.append("hi");
		text.replace(1, 2, "o");
		text.delete(1, 2);
		text.append("at");
		text.insert(1, "e");
		assertEquals(Arrays.asList("text hi", "key press BAS", "text o", "key press BAS", "text ",
				"text at", "key press BAS", "key press BAS", "text eat"), app.next(9));

		View input = page.findViewById(R.id.et_input);
		for (int code : new int[] {KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DEL}) {
			input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		assertEquals(Arrays.asList("key press RTN", "key press BAS"), app.next(2));

		View pad = page.findViewById(R.id.mac_touchpad_view);
		long t = SystemClock.uptimeMillis();
		touch(pad, t, MotionEvent.ACTION_DOWN, 50, 50);
		touch(pad, t, MotionEvent.ACTION_UP, 50, 50);
		assertEquals(Arrays.asList("left down", "left up"), app.next(2));

		page.findViewById(R.id.bt_show_gesture).performClick();
		GestureOverlayView overlay = (GestureOverlayView) page.findViewById(R.id.gesture_overlay_view_test);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		ConnectedApp.draw(overlay, "w");
		assertEquals(Arrays.asList("window close"), app.next(1));

		page.findViewById(R.id.bt_show_fullkeyboard).performClick();
		assertEquals(RussianActivity.class.getName(),
				shadowOf(app.main).getNextStartedActivity().getComponent().getClassName());

		app.tab(1);
		assertFalse(shadowOf(ime).isSoftInputVisible());
	}
}
