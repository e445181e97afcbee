/*
 * Checks that the general settings screen shows and stores its values, and that the speeds and
 * scroll direction it sets change what RemoteInputSender writes. The first test flips each check
 * row, moves both seek bars and reopens the screen to see the stored values again. The second test
 * builds a sender on the screen after each change and compares the exact text it writes.
 */
package com.melverix.wifimouse.HD.activity;

import static com.melverix.wifimouse.HD.activity.SetupGuideTest.back;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.SeekBar;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.util.Fresh;
import com.melverix.wifimouse.HD.util.RemoteInputSender;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** General settings show and store their values, and the touchpad's sender uses them. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsTest {
	/**
	 * ROWS, BOXES and KEYS line up by index: clicking ROWS[i] toggles BOXES[i] and stores KEYS[i].
	 */
	private static final int[] ROWS = {R.id.rl_showtouchpad, R.id.rl_lefthanded, R.id.rl_scrolldirection,
			R.id.rl_connectiondetect};
	private static final int[] BOXES = {R.id.cb_general_after, R.id.cb_general_lefthanded,
			R.id.cb_general_scrolldirection, R.id.cb_general_connection};
	private static final String[] KEYS = {"automouse", "lefthand", "scrolldirection", "detect"};
	private ConfigStore config;

	@Before
	public void setUp() {
		// Each test writes its settings into this store before it opens a screen.
		config = Fresh.config();
	}

	private static boolean checked(GeneralActivity general, int box) {
		return ((CheckBox) general.findViewById(box)).isChecked();
	}

	private static SeekBar bar(GeneralActivity general, int id) {
		return (SeekBar) general.findViewById(id);
	}

	@Test
	public void rowsAndSeekBarsShowTheStoredValuesAndStoreChanges() {
		// Only mouse speed, lefthand and detect are stored here, so the scroll bar shows 60 and
		// the other two rows are unchecked, as the shown array lists.
		config.putInt("progress", 30);
		config.putBoolean("lefthand", true);
		config.putBoolean("detect", true);
		GeneralActivity general = Robolectric.buildActivity(GeneralActivity.class).setup().get();
		assertEquals(30, bar(general, R.id.sb_mouse).getProgress());
		assertEquals(60, bar(general, R.id.sb_scroll).getProgress());
		boolean[] shown = {false, true, false, true};
		for (int i = 0; i < ROWS.length; i++) {
			assertEquals(KEYS[i], shown[i], checked(general, BOXES[i]));
			general.findViewById(ROWS[i]).performClick();
			assertEquals(KEYS[i], !shown[i], checked(general, BOXES[i]));
			// The default passed is the value shown before the click, so this holds only if the
			// click wrote the flipped value.
			assertEquals(KEYS[i], !shown[i], config.getBoolean(KEYS[i], shown[i]));
		}
		bar(general, R.id.sb_mouse).setProgress(45);
		bar(general, R.id.sb_scroll).setProgress(75);
		assertEquals(45, config.getInt("progress", 0));
		assertEquals(75, config.getInt("scroll", 0));
		back(general);
		assertTrue(general.isFinishing());

		// A new screen reads back what was stored: bars at 45 and 75 and every box flipped.
		general = Robolectric.buildActivity(GeneralActivity.class).setup().get();
		assertEquals(45, bar(general, R.id.sb_mouse).getProgress());
		assertEquals(75, bar(general, R.id.sb_scroll).getProgress());
		for (int i = 0; i < ROWS.length; i++) {
			assertEquals(KEYS[i], !shown[i], checked(general, BOXES[i]));
		}
		general.findViewById(R.id.iv_general_back).performClick();
		assertTrue(general.isFinishing());
	}

	/**
	 * Sends a fixed move of (10, -10) and an upward scroll of 4 through a sender on this screen
	 * and returns the exact text it wrote.
	 */
	private static String moveAndScroll(GeneralActivity general) {
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		RemoteInputSender sender = new RemoteInputSender(general, 0);
		sender.setOutputStream(sent);
		sender.moveCursor(10, -10);
		sender.scrollVertical(true, 4);
		return sent.toString();
	}

	@Test
	public void speedsAndScrollDirectionSetHereChangeWhatTheSenderWrites() {
		GeneralActivity general = Robolectric.buildActivity(GeneralActivity.class).setup().get();
		// With default settings the move comes out as 11, -11 and the scroll as 4. At both bars'
		// top it becomes 15, -15 and 6. At the slowest mouse the move drops to 5, -5, while the
		// flipped scroll direction turns the scroll of 6 into -6.
		assertEquals("mos  8m 11 -11mos  3w 4", moveAndScroll(general));

		bar(general, R.id.sb_mouse).setProgress(100);
		bar(general, R.id.sb_scroll).setProgress(100);
		assertEquals("mos  8m 15 -15mos  3w 6", moveAndScroll(general));

		bar(general, R.id.sb_mouse).setProgress(0);
		general.findViewById(R.id.rl_scrolldirection).performClick();
		assertEquals("mos  6m 5 -5mos  4w -6", moveAndScroll(general));
	}
}
