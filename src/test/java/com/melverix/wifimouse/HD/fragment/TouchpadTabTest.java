package com.melverix.wifimouse.HD.fragment;

import static com.melverix.wifimouse.HD.util.ConnectedApp.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.gesture.GestureOverlayView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.activity.HandwritingActivity;
import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.util.ConnectedApp;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: the touchpad tab of a connected app sends what its touches and buttons mean. */
@RunWith(RobolectricTestRunner.class)
public class TouchpadTabTest {
	private static final int POINTER_DOWN_2 = 261, POINTER_DOWN_3 = 517, POINTER_DOWN_4 = 773;
	private ConnectedApp app;
	private View pad;

	private View open(String os) throws Exception {
		app = new ConnectedApp(os);
		app.tab(1);
		return app.page(1).getView();
	}

	@After
	public void tearDown() {
		app.close();
	}

	private static HashSet<String> set(String... items) {
		return new HashSet<String>(Arrays.asList(items));
	}

	@Test
	public void fingersMoveClickDragScrollAndSlide() throws Exception {
		pad = open("windows").findViewById(R.id.mac_touchpad_view);
		long t = SystemClock.uptimeMillis();
		touch(pad, t, MotionEvent.ACTION_DOWN, 100, 100);
		touch(pad, t, MotionEvent.ACTION_MOVE, 110, 100);
		Thread.sleep(200);
		touch(pad, t, MotionEvent.ACTION_UP, 110, 100);
		assertEquals(Arrays.asList("move 11 0"), app.rest(300));

		touch(pad, t, MotionEvent.ACTION_DOWN, 200, 200);
		touch(pad, t, MotionEvent.ACTION_UP, 200, 200);
		assertEquals(Arrays.asList("left down", "left up"), app.next(2));

		touch(pad, t, MotionEvent.ACTION_DOWN, 200, 200);
		Thread.sleep(350);
		touch(pad, t, MotionEvent.ACTION_MOVE, 205, 200);
		touch(pad, t, MotionEvent.ACTION_UP, 205, 200);
		assertEquals(Arrays.asList("left down", "move 5 0", "left up"), app.next(3));

		// Two fingers: down 60 px, back up 30 px, then lifted far from where they began.
		touch(pad, t, MotionEvent.ACTION_DOWN, 100, 100);
		touch(pad, t, POINTER_DOWN_2, 100, 100, 200, 100);
		touch(pad, t, MotionEvent.ACTION_MOVE, 100, 160, 200, 160);
		touch(pad, t, MotionEvent.ACTION_MOVE, 100, 130, 200, 130);
		touch(pad, t, MotionEvent.ACTION_POINTER_UP | 1 << 8, 100, 130, 200, 130);
		touch(pad, t, MotionEvent.ACTION_UP, 100, 130);
		assertEquals(Arrays.asList("scroll 0 92", "scroll 0 -22"), app.rest(300));
		touch(pad, t, MotionEvent.ACTION_DOWN, 300, 300);
		touch(pad, t, MotionEvent.ACTION_MOVE, 300, 300, 340, 300);
		touch(pad, t, MotionEvent.ACTION_MOVE, 330, 300, 370, 300);
		touch(pad, t, MotionEvent.ACTION_UP, 330, 300);
		assertEquals(Arrays.asList("scroll 22 0"), app.rest(300));

		touch(pad, t = SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 100, 100);
		touch(pad, t, POINTER_DOWN_2, 100, 100, 200, 100);
		touch(pad, t, MotionEvent.ACTION_UP, 100, 100);
		assertEquals(Arrays.asList("right down", "right up"), app.next(2));

		// A fast scroll up goes on by itself once the fingers lift, slowing down.
		touch(pad, t, MotionEvent.ACTION_DOWN, 100, 400);
		touch(pad, t, POINTER_DOWN_2, 100, 400, 200, 400);
		for (int y = 340; y >= 220; y -= 60) {
			touch(pad, t, MotionEvent.ACTION_MOVE, 100, y, 200, y);
		}
		touch(pad, t, MotionEvent.ACTION_UP, 100, 220);
		List<String> fling = app.rest(300);
		assertEquals(Arrays.asList("scroll 0 -92", "scroll 0 -92", "scroll 0 -92", "scroll 0 -22",
				"scroll 0 -17"), fling.subList(0, 5));
		assertEquals("scroll 0 -1", fling.get(fling.size() - 1));

		touch(pad, t, MotionEvent.ACTION_DOWN, 100, 100);
		touch(pad, t, POINTER_DOWN_2, 100, 100, 200, 100);
		touch(pad, t, POINTER_DOWN_3, 100, 100, 200, 100, 300, 100);
		touch(pad, t, MotionEvent.ACTION_MOVE, 100, 100, 200, 100, 300, 100);
		touch(pad, t, MotionEvent.ACTION_MOVE, 108, 104, 208, 104, 308, 104);
		touch(pad, t, MotionEvent.ACTION_UP, 108, 104);
		assertEquals(set("drag start", "drag 19 9", "drag end"), new HashSet<String>(app.next(3)));

		float[] at = {100, 100, 200, 100, 300, 100, 400, 100};
		touch(pad, t, MotionEvent.ACTION_DOWN, 100, 100);
		touch(pad, t, POINTER_DOWN_2, 100, 100, 200, 100);
		touch(pad, t, POINTER_DOWN_3, 100, 100, 200, 100, 300, 100);
		touch(pad, t, POINTER_DOWN_4, at);
		touch(pad, t, MotionEvent.ACTION_MOVE, at);
		touch(pad, t, MotionEvent.ACTION_MOVE, 200, 100, 300, 100, 400, 100, 500, 100);
		touch(pad, t, MotionEvent.ACTION_MOVE, 200, 160, 300, 160, 400, 160, 500, 160);
		touch(pad, t, MotionEvent.ACTION_UP, 200, 160);
		List<String> slides = app.next(6);
		assertEquals(set("slide begin", "slide right", "slide down", "slide end"), new HashSet<String>(slides));
		assertEquals(3, slides.lastIndexOf("slide right") - slides.indexOf("slide right") + 1);
	}

	@Test
	public void buttonsGesturesAndSettings() throws Exception {
		View page = open("windows");
		View left = page.findViewById(R.id.iv_mouse_left), right = page.findViewById(R.id.iv_mouse_right);
		left.performClick();
		right.performClick();
		ConfigStore.getInstance(app.main).putBoolean2("lefthand", true);
		left.performClick();
		right.performClick();
		assertEquals(Arrays.asList("left down", "left up", "right down", "right up",
				"right down", "right up", "left down", "left up"), app.next(8));

		View middle = page.findViewById(R.id.iv_mouse_middle);
		long t = SystemClock.uptimeMillis();
		touch(middle, t, MotionEvent.ACTION_DOWN, 10, 10);
		touch(middle, t, MotionEvent.ACTION_MOVE, 10, 22);
		touch(middle, t, MotionEvent.ACTION_MOVE, 1, 22);
		touch(middle, t, MotionEvent.ACTION_UP, 1, 22);
		touch(middle, t, MotionEvent.ACTION_DOWN, 10, 10);
		touch(middle, t, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(Arrays.asList("scroll 0 4", "scroll -3 0", "middle down", "middle up"), app.next(4));

		page.findViewById(R.id.iv_mac_show_desktop).performClick();
		assertEquals(Arrays.asList("slide down"), app.next(1));

		View multi = page.findViewById(R.id.iv_mac_multi_window);
		multi.performClick();
		assertEquals(set("slide begin", "slide right"), new HashSet<String>(app.next(2)));
		Thread.sleep(1000);
		multi.performClick();
		assertEquals(Arrays.asList("slide right"), app.rest(1500));
		assertEquals(Arrays.asList("slide end"), app.next(1));

		// General settings: mouse speed 100, scroll speed 0, scroll direction reversed.
		ConfigStore config = ConfigStore.getInstance(app.main);
		config.putInt2("progress", 100);
		config.putInt2("scroll", 0);
		config.putBoolean2("scrolldirection", true);
		app.controller.pause().resume();
		View pad = page.findViewById(R.id.mac_touchpad_view);
		touch(pad, t, MotionEvent.ACTION_DOWN, 100, 100);
		touch(pad, t, MotionEvent.ACTION_MOVE, 110, 100);
		touch(pad, t, POINTER_DOWN_2, 110, 100, 200, 100);
		touch(pad, t, MotionEvent.ACTION_MOVE, 110, 130, 200, 130);
		touch(pad, t, MotionEvent.ACTION_UP, 110, 130);
		assertEquals(Arrays.asList("move 15 0", "scroll 0 -10"), app.next(2));

		GestureOverlayView overlay = (GestureOverlayView) page.findViewById(R.id.gesture_overlay_view_test);
		View gestures = page.findViewById(R.id.bt_show_gesture), help = page.findViewById(R.id.bt_handwriting_help);
		gestures.performClick();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals(View.VISIBLE, help.getVisibility());
		ConnectedApp.draw(overlay, "o");
		ConnectedApp.draw(overlay, "w");
		ConnectedApp.draw(overlay, "q");
		assertEquals(Arrays.asList("slide down", "window close", "key press WIN[+]q"), app.next(3));
		help.performClick();
		assertEquals(HandwritingActivity.class.getName(),
				shadowOf(app.main).getNextStartedActivity().getComponent().getClassName());
		gestures.performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		assertEquals(View.GONE, help.getVisibility());
	}

	@Test
	public void showDesktopOnAMacIsF11() throws Exception {
		open("mac").findViewById(R.id.iv_mac_show_desktop).performClick();
		assertEquals(Arrays.asList("key down F11", "key up F11"), app.next(2));
	}
}
