package com.melverix.wifimouse.HD.util;

import static com.melverix.wifimouse.HD.util.ConnectedApp.touch;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Key lookup in the full mouse (VirtualKeyboard) and full keyboard (KeyboardLayout) maps. */
@RunWith(RobolectricTestRunner.class)
public class KeyMapsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void virtualKeyboardFindsKeysAndScales() {
		VirtualKeyboard keys = new VirtualKeyboard(context, 1920, 1080, 0);
		assertEquals(313, keys.findKeyAt(1640, 500));
		assertEquals("RTN", keys.getKeyLabel(keys.findKeyAt(1700, 700)));
		assertEquals("SPC", keys.getKeyLabel(keys.findKeyAt(632, 874)));
		assertEquals(-1, keys.findKeyAt(10, 10));
		assertEquals(-1, keys.findKeyAt(1000, 1050));
		VirtualKeyboard small = new VirtualKeyboard(context, 800, 480, 0);
		int[] f1 = {small.getKeyX(101), small.getKeyY(101), small.getKeyWidth(101), small.getKeyHeight(101)};
		assertEquals("[114, 53, 45, 55]", java.util.Arrays.toString(f1));
	}

	@Test
	public void keyboardLayoutFindsKeysAndScales() {
		KeyboardLayout keys = new KeyboardLayout(context, 1920, 1080, 0);
		assertEquals("RTN", keys.getLabel(keys.findKeyAt(1650, 600)));
		assertEquals("\\", keys.getLabel(keys.findKeyAt(1700, 460)));
		assertEquals("SPC", keys.getLabel(keys.findKeyAt(1000, 950)));
		assertEquals(201, keys.findKeyAt(160, 298));
		assertEquals(-1, keys.findKeyAt(165, 300));
		KeyboardLayout small = new KeyboardLayout(context, 800, 480, 0);
		int[] shift = {small.getX(501), small.getY(501), small.getWidth(501), small.getHeight(501)};
		assertEquals("[20, 324, 117, 55]", java.util.Arrays.toString(shift));
	}

	/** On a Mac each modifier key goes down and up under the same name. */
	@Test
	public void macModifierKeysGoUpAsTheyWentDown() {
		Fresh.config();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		RemoteInputSender sender = new RemoteInputSender(null, 1);
		sender.setOutputStream(out);
		KeyboardTouchListener full = new KeyboardTouchListener(context, 1);
		RussianKeyboardTouchListener russian = new RussianKeyboardTouchListener(context, 1);
		full.setPosition(1920, 1080);
		russian.setPosition(1920, 1080);
		full.setSink(sender);
		russian.setSink(sender);
		full.setIndicators(new ImageView(context), new ImageView(context));
		russian.setIndicators(new ImageView(context), new ImageView(context));
		full.enable();
		russian.enable();
		View view = new View(context);
		long t = SystemClock.uptimeMillis();
		for (View.OnTouchListener listener : new View.OnTouchListener[] {full, russian}) {
			view.setOnTouchListener(listener);
			for (float x : new float[] {300, 450}) {
				touch(view, t, MotionEvent.ACTION_DOWN, x, 900);
				touch(view, t, MotionEvent.ACTION_UP, x, 900);
			}
		}
		String pairs = "key  9[R] ALT dkey  9[R] ALT ukey  9[R] WIN dkey  9[R] WIN u";
		assertEquals(pairs + pairs, out.toString());
	}
}
