package com.melverix.wifimouse.HD.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frames RemoteInputSender writes and the speed curves it applies. */
@RunWith(RobolectricTestRunner.class)
public class RemoteInputSenderTest {
	private ConfigStore config;
	private ByteArrayOutputStream out;

	@Before
	public void setUp() {
		config = Fresh.config();
	}

	private RemoteInputSender sender(int mode) {
		out = new ByteArrayOutputStream();
		RemoteInputSender sender = new RemoteInputSender(null, mode);
		sender.setOutputStream(out);
		return sender;
	}

	/** What the sender wrote, waiting up to 5 s for writes made on their own thread. */
	private String written() throws InterruptedException {
		for (int i = 0; i < 500 && out.size() == 0; i++) {
			Thread.sleep(10);
		}
		return out.toString();
	}

	@Test
	public void keyFramesCarryTheLengthInThreeColumnsAndSwapAltAndWinOnAMac() throws Exception {
		sender(0).sendKeyDown("A");
		assertEquals("key  7[R] A d", written());
		sender(0).sendKeyUp("SHIFT");
		assertEquals("key 11[R] SHIFT u", written());
		sender(1).sendKeyDown("ALT");
		assertEquals("key  9[R] WIN d", written());
		sender(1).sendKeyUp("WIN");
		assertEquals("key  9[R] ALT u", written());
		sender(0).sendKeyCommand("WIN[+]q");
		assertEquals("key  7WIN[+]q", written());
		String tooLong = new String(new char[100]).replace('\0', 'x');
		assertFalse(sender(0).sendKeyCommand(tooLong));
		assertEquals(0, out.size());
		sender(0).sendUtf8Text("héllo");
		assertEquals("utf8 héllo\n", new String(out.toByteArray(), "UTF-8"));
	}

	@Test
	public void pointerMovesFollowTheirCurveAndTheMouseSpeed() throws Exception {
		sender(0).moveCursor(10, 10);
		assertEquals("mos  7m 11 11", written());
		sender(0).moveCursor(15, 15);
		assertEquals("mos  7m 17 17", written());
		sender(0).moveCursor(100, 100);
		assertEquals("mos  9m 137 137", written());
		sender(0).moveCursor(1000, 1000);
		assertEquals("mos 11m 1424 1424", written());
		config.putInt2("progress", 0);
		sender(0).moveCursor(10, 10);
		assertEquals("mos  5m 5 5", written());
		sender(0).dragMove(4, 2);
		assertEquals("drag 8 4\n", written());
		sender(0).dragMove(8, 4);
		assertEquals("drag 19 9\n", written());
		sender(0).dragMove(2, 20);
		assertEquals("drag 6 65\n", written());
	}

	@Test
	public void scrollsFollowTheirCurveTheScrollSpeedAndDirection() throws Exception {
		int[][] amounts = {{4, 4}, {8, 13}, {12, 30}, {16, 57}, {20, 92}};
		for (int[] amount : amounts) {
			sender(0).scrollVertical(true, amount[0]);
			assertEquals("mos  " + ("w " + amount[1]).length() + "w " + amount[1], written());
		}
		sender(0).scrollHorizontal(false, 4);
		assertEquals("mos  4h -4", written());
		config.putInt2("scroll", 150);
		config.putBoolean2("scrolldirection", true);
		sender(0).scrollVertical(true, 12);
		assertEquals("mos  5w -56", written());
		sender(0).scrollHorizontal(true, 4);
		assertEquals("mos  4h -8", written());
		// A payload past nine characters does not fit the frame and is not sent.
		assertFalse(sender(0).scrollVertical(true, 1000000));
		assertEquals(0, out.size());
	}
}
