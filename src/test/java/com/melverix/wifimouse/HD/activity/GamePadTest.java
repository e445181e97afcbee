package com.melverix.wifimouse.HD.activity;

import static com.melverix.wifimouse.HD.util.ConnectedApp.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.vending.billing.BillingStandIn;
import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.util.ConnectedApp;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 22: keys bound in GameKeys go down and up on the computer from the locked game pad. */
@RunWith(RobolectricTestRunner.class)
public class GamePadTest {
	private ConnectedApp app;

	@After
	public void tearDown() {
		app.close();
	}

	@Test
	public void boundKeysAreSentTwoAtOnceOnceUnlocked() throws Exception {
		app = new ConnectedApp("windows");
		BillingStandIn store = app.store();
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		ConnectedApp.idle();
		game.get().findViewById(R.id.bt_keyconfig).performClick();
		ActivityController<GameKeys> keys = Robolectric.buildActivity(GameKeys.class,
				shadowOf(game.get()).getNextStartedActivity()).setup();
		GameKeys config = keys.get();
		config.findViewById(R.id.bt_show_notice).performClick();
		int[][] binds = {{R.id.bt_cus1, R.id.bt_space}, {R.id.bt_cus_up, R.id.bt_enter},
				{R.id.bt_big1, R.id.bt_a}, {R.id.bt_cus_down, R.id.bt_up}};
		for (int[] bind : binds) {
			config.findViewById(bind[0]).performClick();
			config.findViewById(bind[1]).performClick();
		}
		ConfigStore settings = ConfigStore.getInstance(config);
		assertEquals(Arrays.asList("space", "enter", "a", "^"), Arrays.asList(settings.getString("game_cus1", ""),
				settings.getString("cus_up", ""), settings.getString("game_big1", ""), settings.getString("cus_down", "")));
		// Selecting a bound control again marks its key.
		config.findViewById(R.id.bt_show_notice).performClick();
		config.findViewById(R.id.bt_cus1).performClick();
		assertEquals(View.VISIBLE, config.findViewById(R.id.iv_second_selected).getVisibility());
		keys.pause().stop().destroy();
		game.pause().resume();

		int w = game.get().getWindowManager().getDefaultDisplay().getWidth();
		float[] cus1 = {(1350 + 115) * w / 1920, (176 + 115) * w / 1920};
		float[] up = {(380 + 98) * w / 1920, (204 + 138) * w / 1920};
		View pad = game.get().findViewById(R.id.iv_touch);
		long t = SystemClock.uptimeMillis();
		touch(pad, t, MotionEvent.ACTION_DOWN, cus1);
		assertEquals(1001, shadowOf(game.get()).getLastIntentSenderRequest().requestCode);
		store.own("joystick");
		touch(pad, t, MotionEvent.ACTION_DOWN, cus1);
		assertNull(app.server.next(300));

		touch(pad, t, MotionEvent.ACTION_DOWN, cus1);
		touch(pad, t, 261, cus1[0], cus1[1], up[0], up[1]);
		touch(pad, t, 262, cus1[0], cus1[1], up[0], up[1]);
		touch(pad, t, 261, cus1[0], cus1[1], up[0], up[1]);
		touch(pad, t, MotionEvent.ACTION_UP, cus1);
		assertEquals(Arrays.asList("key down SPC", "key down RTN", "key up RTN", "key down RTN",
				"key up SPC", "key up RTN"), app.next(6));
		game.pause().stop().destroy();
	}
}
