package com.melverix.wifimouse.HD.util;

import static com.melverix.wifimouse.HD.util.ConnectedApp.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TouchpadListener's gesture states, read from the MouseControl calls they make. */
@RunWith(RobolectricTestRunner.class)
public class TouchpadListenerTest {
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private View pad;
	private ImageView[] fingers = new ImageView[4];

	@Before
	public void setUp() {
		MouseControl control = (MouseControl) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {MouseControl.class}, (proxy, method, args) -> {
					calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
					return method.getReturnType() == boolean.class ? true : null;
				});
		AbsoluteLayout layout = new AbsoluteLayout(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 4; i++) {
			fingers[i] = new ImageView(layout.getContext());
			layout.addView(fingers[i]);
		}
		TouchpadListener listener = new TouchpadListener(0);
		listener.setPointerViews(fingers);
		listener.setSize(800, 1600);
		listener.setControl(control);
		pad = layout;
		pad.setOnTouchListener(listener);
	}

	@Test
	public void slowTouchesDoNotClickAndFingersAreShownWhileDown() throws Exception {
		long t = SystemClock.uptimeMillis();
		touch(pad, t, MotionEvent.ACTION_DOWN, 100, 100);
		touch(pad, t, 261, 100, 100, 300, 200);
		assertEquals(View.VISIBLE, fingers[1].getVisibility());
		assertEquals(300 - 800 * 97 / 800, ((AbsoluteLayout.LayoutParams) fingers[1].getLayoutParams()).x);
		Thread.sleep(200);
		touch(pad, t, MotionEvent.ACTION_UP, 100, 100);
		assertEquals(View.INVISIBLE, fingers[0].getVisibility());
		touch(pad, t, MotionEvent.ACTION_DOWN, 100, 100);
		Thread.sleep(200);
		touch(pad, t, MotionEvent.ACTION_UP, 100, 100);
		// Five fingers are refused.
		assertFalse(touch(pad, t, MotionEvent.ACTION_MOVE, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5));
		assertEquals(Collections.emptyList(), calls);
	}

	@Test
	public void fourFingersSwipingUpSlideUpAndShortSlidesWait() throws Exception {
		long t = SystemClock.uptimeMillis();
		touch(pad, t, MotionEvent.ACTION_DOWN, 100, 400);
		touch(pad, t, MotionEvent.ACTION_MOVE, 100, 400, 200, 400, 300, 400, 400, 400);
		touch(pad, t, MotionEvent.ACTION_MOVE, 130, 400, 230, 400, 330, 400, 430, 400);
		touch(pad, t, MotionEvent.ACTION_MOVE, 130, 300, 230, 300, 330, 300, 430, 300);
		touch(pad, t, MotionEvent.ACTION_UP, 130, 300);
		assertEquals(Arrays.asList("slideBeginEnd[true]", "slideVertical[true]", "slideBeginEnd[false]"), calls);
	}

	@Test
	public void aNewTouchStopsAFling() throws Exception {
		long t = SystemClock.uptimeMillis();
		touch(pad, t, MotionEvent.ACTION_DOWN, 100, 1000);
		touch(pad, t, 261, 100, 1000, 200, 1000);
		for (int y = 900; y >= 500; y -= 100) {
			touch(pad, t, MotionEvent.ACTION_MOVE, 100, y, 200, y);
		}
		touch(pad, t, MotionEvent.ACTION_UP, 100, 500);
		touch(pad, t, MotionEvent.ACTION_DOWN, 100, 100);
		Thread.sleep(100);
		int now = calls.size();
		Thread.sleep(300);
		assertEquals(now, calls.size());
		assertEquals("scrollVertical[false, 33]", calls.get(0));
	}
}
