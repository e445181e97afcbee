package com.melverix.wifimouse.HD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.ConnectedApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The bonus screen's Share button starts a share whose OK result starts the trial, which
 * unlocks locked jobs for 7 days.
 */
@RunWith(RobolectricTestRunner.class)
public class BonusTrialTest {
	private static final long DAY = 24L * 60 * 60 * 1000;
	private ConnectedApp screen;

	@After
	public void tearDown() {
		screen.close();
	}

	@Test
	public void shareResultOkStartsATrialThatUnlocksTheMediaTabUntilItEnds() throws Exception {
		ConnectedApp.store();
		screen = new ConnectedApp("windows");
		screen.clickTab(3);

		shareResult(Activity.RESULT_CANCELED);
		assertLocked();

		shareResult(Activity.RESULT_OK);
		assertUnlocked();

		trialStartedAgo(7 * DAY - 60000); // a minute before the trial ends
		assertUnlocked();

		trialStartedAgo(7 * DAY + 60000); // the trial has ended
		assertLocked();
		shareResult(Activity.RESULT_OK); // sharing again does not start another trial
		assertLocked();
	}

	/** Taps Share and answers the share it asks a result of, as the share target would. */
	private void shareResult(int result) {
		ActivityController<bonusActivity> bonus = Robolectric.buildActivity(bonusActivity.class).setup();
		bonus.get().findViewById(R.id.bt_share).performClick();
		ShadowActivity.IntentForResult share = shadowOf(bonus.get()).getNextStartedActivityForResult();
		assertTrue(share.requestCode >= 0);
		assertEquals(Intent.ACTION_SEND, share.intent.getAction());
		assertEquals("text/plain", share.intent.getType());
		assertEquals(bonus.get().getString(R.string.app_name), share.intent.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(bonus.get()).receiveResult(share.intent, result, new Intent(Intent.ACTION_SEND));
		bonus.pause().stop().destroy();
		screen.resume();
	}

	/** Moves the stored start back, as time passing would. */
	private void trialStartedAgo(long millis) {
		screen.main.getSharedPreferences("features", Context.MODE_PRIVATE).edit()
				.putLong("trialstart", System.currentTimeMillis() - millis).commit();
		screen.resume();
	}

	private View prev() {
		return screen.tab(3).getView().findViewById(R.id.bt_pre);
	}

	private void assertLocked() throws InterruptedException {
		prev().performClick();
		assertEquals("mediacontroller", screen.purchaseStarted(1001));
		assertNull(screen.server.next(300));
	}

	private void assertUnlocked() throws InterruptedException {
		prev().performClick();
		assertNull(screen.purchaseStarted(1001));
		assertEquals("media prev", screen.server.next(5000));
	}
}
