package com.melverix.wifimouse.HD.util;

import static com.melverix.wifimouse.HD.util.ConnectedApp.touch;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The middle button's wheel steps and click. */
@RunWith(RobolectricTestRunner.class)
public class MiddleButtonListenerTest {

	@Test
	public void wheelStepsAnchorsAndSlowPresses() throws Exception {
		Fresh.config();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		RemoteInputSender sender = new RemoteInputSender(null, 1);
		sender.setOutputStream(out);
		MiddleButtonListener fast = new MiddleButtonListener(1);
		fast.setListener(sender);
		View button = new View(RuntimeEnvironment.getApplication());
		button.setOnTouchListener(fast);
		long t = SystemClock.uptimeMillis();
		touch(button, t, MotionEvent.ACTION_DOWN, 50, 50);
		// Fast mode: 10 px is 3 steps times 4; 3 px scrolls nothing but moves the anchor.
		touch(button, t, MotionEvent.ACTION_MOVE, 40, 50);
		touch(button, t, MotionEvent.ACTION_MOVE, 40, 53);
		touch(button, t, MotionEvent.ACTION_MOVE, 40, 56);
		Thread.sleep(200);
		touch(button, t, MotionEvent.ACTION_UP, 50, 50);
		assertEquals("mos  5h -30", out.toString());
	}
}
