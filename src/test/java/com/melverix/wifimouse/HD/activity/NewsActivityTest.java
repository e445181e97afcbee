/*
 * Drives the message screen through the exact intent Settings builds, with a stored message whose
 * second field is the text null. The body must appear as the content, and tapping the message area
 * then back must finish the screen without starting anything.
 */
package com.melverix.wifimouse.HD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.Fresh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The message screen when opened from Settings: a "null" link opens nothing, back only closes. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
	@Test
	public void fromSettingsANullLinkOpensNothingAndBackOnlyCloses() {
		// The stored message has four |-separated fields; this test relies only on the third being
		// shown as content and on the second being the literal null.
		Fresh.config().putString("newmessage", "Title|null|Body|2020-01-02");
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
		settings.get().findViewById(R.id.rl_message).performClick();
		// Reusing the intent Settings actually started keeps any extras Settings adds, such as the
		// startmode that SettingsTest checks is settings.
		Intent open = shadowOf(settings.get()).getNextStartedActivity();

		ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class, open).setup();
		NewsActivity news = controller.get();
		assertEquals("Body", ((TextView) news.findViewById(R.id.tv_content)).getText().toString());
		news.findViewById(R.id.ll_newm).performClick();
		news.findViewById(R.id.iv_back).performClick();
		assertTrue(news.isFinishing());
		// Null means neither the tap on the message nor the back icon queued an activity start.
		assertNull(shadowOf(news).getNextStartedActivity());
		// The news screen is torn down before the settings screen that opened it.
		controller.pause().stop().destroy();
		settings.pause().stop().destroy();
	}
}
