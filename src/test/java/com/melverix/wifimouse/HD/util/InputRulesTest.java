/*
 * Pins down the input rules with no real connection. RemoteInputSender writes its frames into a
 * byte buffer that written() reads back. TouchpadListener reports to a proxy MouseControl that
 * records each call by name and arguments. MiddleButtonListener and the keyboard listeners feed a
 * sender directly, and the key maps are queried for hit tests and scaled geometry. Touches are
 * built by ConnectedApp.touch and dispatched through one plain View, whose listener each test
 * replaces.
 */
package com.melverix.wifimouse.HD.util;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.melverix.wifimouse.HD.util.ConnectedApp.touch;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the input jobs rest on: frames, speed curves, gesture states and key maps. */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final View view = new View(context);
	private ConfigStore config;
	/**
	 * Replaced by every sender() call, so written() and out.size() always refer to the most
	 * recently built sender.
	 */
	private ByteArrayOutputStream out;

	@Before
	public void setUp() {
		// Each test gets a store bound to its own application, so the settings written in
		// speedCurvesAndSettings do not carry over into other tests.
		config = Fresh.config();
	}

	private RemoteInputSender sender(int mode) {
		out = new ByteArrayOutputStream();
		// Mode 0 sends key names as given; mode 1 sends ALT as WIN and WIN as ALT, as the frames
		// below show.
		RemoteInputSender sender = new RemoteInputSender(null, mode);
		sender.setOutputStream(out);
		return sender;
	}

	/** What the sender wrote, waiting up to 5 s for writes made on their own thread. */
	private String written() throws InterruptedException {
		// Polls 500 times at 10 ms and stops as soon as any byte arrives.
		for (int i = 0; i < 500 && out.size() == 0; i++) {
			Thread.sleep(10);
		}
		return out.toString();
	}

	@Test
	public void framesCarryTheirLengthAndMacSwapsAltAndWin() throws Exception {
		sender(0).sendKeyDown("A");
		// The number is the length of the payload after it, padded to a fixed width: "[R] A d" is
		// 7 characters, and "[R] SHIFT u" is 11.
		assertEquals("key  7[R] A d", written());
		sender(0).sendKeyUp("SHIFT");
		assertEquals("key 11[R] SHIFT u", written());
		sender(1).sendKeyDown("ALT");
		// Mode 1 swaps the names both ways, for key down and key up alike.
		assertEquals("key  9[R] WIN d", written());
		sender(1).sendKeyUp("WIN");
		assertEquals("key  9[R] ALT u", written());
		// A 100-character key command is refused with false and writes nothing.
		assertFalse(sender(0).sendKeyCommand(new String(new char[100])));
		assertEquals(0, out.size());
		sender(0).moveCursor(1000, 1000);
		// The speed curve turns a move of 1000 into 1424 on each axis.
		assertEquals("mos 11m 1424 1424", written());
		// An oversized scroll amount is refused the same way, also with no bytes written.
		assertFalse(sender(0).scrollVertical(true, 2000000));
		assertEquals(0, out.size());
	}

	@Test
	public void speedCurvesAndSettings() throws Exception {
		// Pairs of input distance and sent distance: 10 becomes 11 and 100 becomes 137, and the
		// sign is kept for negative moves.
		int[][] moves = {{10, 11}, {15, 17}, {100, 137}, {-12, -13}, {-100, -137}};
		for (int[] move : moves) {
			sender(0).moveCursor(move[0], move[0]);
			// substring(6) drops the six-character "mos NN" header, leaving only the move payload.
			assertEquals("m " + move[1] + " " + move[1], written().substring(6));
		}
		// Each row is dx, dy, sent x, sent y; drag frames have no header and end with a newline.
		int[][] drags = {{4, 2, 8, 4}, {8, 4, 19, 9}, {2, 20, 6, 65}, {-8, -4, -19, -9}, {-2, -20, -6, -65}};
		for (int[] drag : drags) {
			sender(0).dragMove(drag[0], drag[1]);
			assertEquals("drag " + drag[2] + " " + drag[3] + "\n", written());
		}
		// Scroll amounts grow faster than the input: 4 stays 4, but 20 becomes 92.
		int[][] scrolls = {{4, 4}, {8, 13}, {12, 30}, {16, 57}, {20, 92}};
		for (int[] scroll : scrolls) {
			sender(0).scrollVertical(true, scroll[0]);
			assertEquals("w " + scroll[1], written().substring(6));
		}
		// With "progress" at 0, a move of 10 is sent as 5. With "scroll" at 150 and
		// "scrolldirection" on, a horizontal scroll of 12 is sent as -56.
		config.putInt("progress", 0);
		config.putInt("scroll", 150);
		config.putBoolean("scrolldirection", true);
		sender(0).moveCursor(10, 10);
		assertEquals("mos  5m 5 5", written());
		sender(0).scrollHorizontal(true, 12);
		assertEquals("mos  5h -56", written());
	}

	/**
	 * A synchronized list, so calls recorded from any thread are added under one lock.
	 */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private void touchpad() {
		MouseControl control = (MouseControl) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {MouseControl.class}, (proxy, method, args) -> {
					calls.add(method.getName() + (args == null ? "" : asList(args)));
					// Boolean methods answer true, so the listener behaves as if each control call
					// succeeded.
					return method.getReturnType() == boolean.class ? true : null;
				});
		TouchpadListener listener = new TouchpadListener(0);
		listener.setPointerViews(new ImageView[] {new ImageView(context), new ImageView(context),
				new ImageView(context), new ImageView(context)});
		listener.setSize(800, 1600);
		listener.setControl(control);
		view.setOnTouchListener(listener);
	}

	@Test
	public void slowTouchesDoNotClickFourFingersSlideAndAHeldButtonIsReleased() throws Exception {
		touchpad();
		long t = SystemClock.uptimeMillis();
		touch(view, t, ACTION_DOWN, 100, 100);
		// 261 is the event used below for a second finger joining.
		touch(view, t, 261, 100, 100, 300, 200);
		// Holding each touch 200 ms makes it too slow to count as a click.
		Thread.sleep(200);
		touch(view, t, ACTION_UP, 100, 100);
		touch(view, t, ACTION_DOWN, 100, 100);
		Thread.sleep(200);
		touch(view, t, ACTION_UP, 100, 100);
		// A five-finger move is not handled, and nothing at all was recorded up to this point.
		assertFalse(touch(view, t, ACTION_MOVE, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5));
		assertEquals(Collections.emptyList(), calls);

		// Four fingers move 30 px right and then 100 px up, giving one slide begin, one horizontal
		// step, one vertical step and then the end.
		touch(view, t, ACTION_DOWN, 100, 400);
		touch(view, t, ACTION_MOVE, 100, 400, 200, 400, 300, 400, 400, 400);
		touch(view, t, ACTION_MOVE, 130, 400, 230, 400, 330, 400, 430, 400);
		touch(view, t, ACTION_MOVE, 130, 300, 230, 300, 330, 300, 430, 300);
		touch(view, t, ACTION_UP, 130, 300);
		assertEquals(asList("slideBeginEnd[true]", "slideHorizontal[true, 1]", "slideVertical[true]",
				"slideBeginEnd[false]"), calls);

		// A long press holds the left button; a second finger joining does not keep it held.
		calls.clear();
		touch(view, t = SystemClock.uptimeMillis(), ACTION_DOWN, 100, 100);
		// A 350 ms hold counts as a long press and presses the left button; lifting the first
		// finger releases it even after a second finger joined.
		Thread.sleep(350);
		touch(view, t, ACTION_MOVE, 101, 100);
		touch(view, t, 261, 101, 100, 300, 200);
		touch(view, t, ACTION_UP, 101, 100);
		assertEquals(asList("pressLeftButton", "moveCursor[1, 0]", "releaseLeftButton"), calls);
	}

	@Test
	public void middleButtonFastModeAndSlowPress() throws Exception {
		// The listener is built in mode 1, the fast mode this test checks.
		MiddleButtonListener fast = new MiddleButtonListener(1);
		fast.setSender(sender(0));
		view.setOnTouchListener(fast);
		long t = SystemClock.uptimeMillis();
		touch(view, t, ACTION_DOWN, 50, 50);
		// 10 px is 3 steps times 4; 3 px scrolls nothing but moves the anchor.
		touch(view, t, ACTION_MOVE, 40, 50);
		touch(view, t, ACTION_MOVE, 40, 53);
		touch(view, t, ACTION_MOVE, 40, 56);
		Thread.sleep(200);
		touch(view, t, ACTION_UP, 50, 50);
		// Only the horizontal move produced a frame; out is read directly because the up event
		// came after a 200 ms sleep.
		assertEquals("mos  5h -30", out.toString());
	}

	@Test
	public void keyMapsFindKeysAndScale() {
		// At 1920x1080 the labels of hit keys are checked; -1 below means the point falls on no
		// key.
		VirtualKeyboard mouse = new VirtualKeyboard(context, 1920, 1080, 0);
		KeyboardLayout full = new KeyboardLayout(context, 1920, 1080, 0);
		assertEquals(asList(".", "RTN", "SPC", "RTN", "\\", "SPC", "`"), asList(mouse.getKeyLabel(mouse.findKeyAt(1640, 500)),
				mouse.getKeyLabel(mouse.findKeyAt(1700, 700)), mouse.getKeyLabel(mouse.findKeyAt(632, 874)),
				full.getLabel(full.findKeyAt(1650, 600)), full.getLabel(full.findKeyAt(1700, 460)),
				full.getLabel(full.findKeyAt(1000, 950)), full.getLabel(full.findKeyAt(160, 298))));
		assertEquals(asList(-1, -1, -1), asList(mouse.findKeyAt(10, 10), mouse.findKeyAt(1000, 1050),
				full.findKeyAt(165, 300)));
		// At 800x480 the same key ids report scaled geometry, for example key 101 at (114, 53), 45
		// wide and 55 high.
		mouse = new VirtualKeyboard(context, 800, 480, 0);
		full = new KeyboardLayout(context, 800, 480, 0);
		assertEquals(asList(114, 53, 45, 55, 20, 324, 117, 55), asList(mouse.getKeyX(101), mouse.getKeyY(101),
				mouse.getKeyWidth(101), mouse.getKeyHeight(101), full.getX(501), full.getY(501),
				full.getWidth(501), full.getHeight(501)));
	}

	/** On a Mac each modifier key goes up under the name it went down with. */
	@Test
	public void macModifierKeysGoUpAsTheyWentDown() {
		// Both listeners share one mode-1 sender, so out collects the frames of both in order. The
		// points (300, 900) and (450, 900) hit the two modifier keys, each sent as a down frame
		// and then an up frame with the same name.
		RemoteInputSender mac = sender(1);
		KeyboardTouchListener mouse = new KeyboardTouchListener(context, 1);
		RussianKeyboardTouchListener full = new RussianKeyboardTouchListener(context, 1);
		mouse.setSize(1920, 1080);
		full.setSize(1920, 1080);
		mouse.setSink(mac);
		full.setSink(mac);
		mouse.setIndicators(new ImageView(context), new ImageView(context));
		full.setIndicators(new ImageView(context), new ImageView(context));
		mouse.enable();
		full.enable();
		long t = SystemClock.uptimeMillis();
		for (View.OnTouchListener listener : new View.OnTouchListener[] {mouse, full}) {
			view.setOnTouchListener(listener);
			for (float x : new float[] {300, 450}) {
				touch(view, t, ACTION_DOWN, x, 900);
				touch(view, t, ACTION_UP, x, 900);
			}
		}
		String pairs = "key  9[R] ALT dkey  9[R] ALT ukey  9[R] WIN dkey  9[R] WIN u";
		assertEquals(pairs + pairs, out.toString());
	}
}
