/*
 * Exercises the settings screen and the handwriting help it links to, each starting from a freshly
 * reset configuration. One test taps every row and asserts which activity class each tap starts.
 * Another changes the stored unread flag between resumes and watches the message icon's drawable
 * follow it, including after the news screen has run once. The next and back helpers come from
 * SetupGuideTest.
 */
package com.melverix.wifimouse.HD.activity;

import static com.melverix.wifimouse.HD.activity.SetupGuideTest.back;
import static com.melverix.wifimouse.HD.activity.SetupGuideTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.util.Fresh;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings screen and the handwriting help it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The fresh store from setUp; the unread test writes to it directly to change what Settings
	 * shows.
	 */
	private ConfigStore config;

	@Before
	public void setUp() {
		config = Fresh.config();
	}

	/**
	 * Returns the drawable resource id that the message icon's background was created from, read
	 * through its Robolectric shadow.
	 */
	private static int messageIcon(Activity settings) {
		return shadowOf(settings.findViewById(R.id.iv_message).getBackground()).getCreatedFromResId();
	}

	@Test
	public void settingsShowsNameAndVersionAndItsRowsOpenTheirScreens() {
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity settings = controller.get();
		assertEquals("WiFi Mouse HD V1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());

		// rows and opens are parallel arrays, so the row at index i must start the class at the
		// same index.
		int[] rows = {R.id.rl_general, R.id.rl_setup, R.id.rl_faq, R.id.rl_handwriting, R.id.rl_message};
		Class<?>[] opens = {GeneralActivity.class, SetupActivity.class, FAQActivity.class,
				HandwritingActivity.class, NewsActivity.class};
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			// next pops the recorded start, so each pass sees only the start caused by its own
			// tap.
			assertEquals(opens[i].getName(), next(settings));
		}
		settings.findViewById(R.id.iv_setting_back).performClick();
		assertTrue(settings.isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void messageIconShowsTheStoredUnreadStateEachTimeSettingsResumes() {
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		assertEquals(R.mipmap.ic_message_nor, messageIcon(controller.get()));

		config.putBoolean("unreadmessage", true);
		// The icon is expected to change only on resume, so the pause/resume pair is what picks up
		// the new flag.
		controller.pause().resume();
		assertEquals(R.mipmap.ic_message_new, messageIcon(controller.get()));

		controller.get().findViewById(R.id.rl_message).performClick();
		Intent news = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("settings", news.getStringExtra("startmode"));
		// Running the news screen through its whole lifecycle with the intent Settings built is
		// expected to clear the unread state, which the next resume shows as the normal icon.
		Robolectric.buildActivity(NewsActivity.class, news).setup().pause().stop().destroy();
		controller.pause().resume();
		assertEquals(R.mipmap.ic_message_nor, messageIcon(controller.get()));
		controller.pause().stop().destroy();
	}

	@Test
	public void handwritingHelpClosesByItsBackButtonAndTheBackKey() {
		// Each way of closing gets a new instance, because a finishing activity cannot show the
		// second one.
		Activity help = Robolectric.buildActivity(HandwritingActivity.class).setup().get();
		help.findViewById(R.id.iv_setting_back).performClick();
		assertTrue(help.isFinishing());

		help = Robolectric.buildActivity(HandwritingActivity.class).setup().get();
		back(help);
		assertTrue(help.isFinishing());
	}
}
