/*
 * Checks the partner offer screen, starting each test from an empty configuration. The buy button
 * must start a VIEW intent for an http product page and make a GET of the click-report address,
 * which the ServedFolder rule observes. Then the back icon and the Back key must each finish a
 * fresh instance.
 */
package com.melverix.wifimouse.HD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.Fresh;
import com.melverix.wifimouse.HD.util.ServedFolder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The partner offer opens the product page, reports the click, and closes by back. */
@RunWith(RobolectricTestRunner.class)
public class RedragonActivityTest {
	/**
	 * As a JUnit rule it is set up before and torn down after each test, so each test sees only
	 * its own requests.
	 */
	@Rule
	public ServedFolder web = new ServedFolder();

	@Before
	public void setUp() {
		Fresh.config();
	}

	@Test
	public void buyOpensTheProductPageAndReportsTheClickAndBackCloses() throws Exception {
		ActivityController<RedragonActivity> controller = Robolectric.buildActivity(RedragonActivity.class).setup();
		RedragonActivity offer = controller.get();
		offer.findViewById(R.id.bt_purchase).performClick();
		Intent page = shadowOf(offer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().startsWith("http://www.amazon.com/"));
		// The report may arrive after performClick returns, so it is awaited with the full method,
		// URL and seller query instead of checked at once.
		assertTrue(web.awaitRequest("GET http://www.updates.example/updateclicks.php?seller=partner"));

		offer.findViewById(R.id.iv_back).performClick();
		assertTrue(offer.isFinishing());
		controller.pause().stop().destroy();

		// A second instance is needed because the first one is already finishing and destroyed.
		controller = Robolectric.buildActivity(RedragonActivity.class).setup();
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
	}
}
