/*
 * Walks tab 3, the media player, from locked to owned. While mediacontroller is not owned, the
 * play and gesture buttons only start a purchase under request code 1001 and send nothing. Once it
 * is owned, each control sends its command, player commands with a trailing number that changes
 * with the chosen player. Choosing another player updates both the stored default and that number.
 * A drawn gesture is turned into a command by the same path, and draw replays a stroke from the
 * app's own gesture library so that recognition meets a shape it knows.
 */
package com.melverix.wifimouse.HD.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.vending.billing.BillingStandIn;
import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.util.ConnectedApp;
import com.melverix.wifimouse.HD.util.Fresh;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The media player tab, locked "mediacontroller" until the store says it is owned. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTabTest {
	/**
	 * Assigned first thing in the test and closed in tearDown.
	 */
	private ConnectedApp screen;

	@After
	public void tearDown() {
		screen.close();
	}

	@Test
	public void lockedTabStartsThePurchaseThenOwnedButtonsAndGesturesCommandTheChosenPlayer() throws Exception {
		// The default player is set before the screen opens, so the first commands carry its
		// number.
		Fresh.config().putString("defaultplayer", "Spotify");
		BillingStandIn store = ConnectedApp.store();
		screen = new ConnectedApp("mac");
		screen.clickTab(3);
		MediaPlayerFragment media = screen.tab(3);
		View view = media.getView();

		view.findViewById(R.id.bt_play).performClick();
		assertEquals("mediacontroller", screen.purchaseStarted(1001));
		view.findViewById(R.id.bt_show_gesture).performClick();
		assertEquals("mediacontroller", screen.purchaseStarted(1001));
		// The gesture overlay stays hidden while the tab is locked.
		assertEquals(View.GONE, view.findViewById(R.id.gesture_overlay_view_test).getVisibility());
		// next(300) returning null means no line reached the server within 300 ms.
		assertNull(screen.server.next(300));

		store.own("mediacontroller");
		view.findViewById(R.id.bt_play).performClick(); // the store answers "already owned"
		// An already-owned answer starts no purchase, and the tap still sends nothing.
		assertNull(screen.purchaseStarted(1001));
		assertNull(screen.server.next(300));

		// buttons and sent are parallel, and all eight clicks happen before any line is read, so
		// the server must keep them in order.
		int[] buttons = {R.id.bt_pre, R.id.bt_play, R.id.bt_next, R.id.bt_max, R.id.bt_close, R.id.bt_mute,
				R.id.bt_min, R.id.bt_inc};
		for (int id : buttons) {
			view.findViewById(id).performClick();
		}
		String[] sent = {"player prev 2", "player play 2", "player next 2", "player max 2", "window close",
				"volume mute", "volume down", "volume up"};
		for (String command : sent) {
			assertEquals(command, screen.server.next(5000));
		}

		// The function button inside the btn_vlc entry picks that player, and the choice is stored
		// as defaultplayer at once.
		view.findViewById(R.id.btn_vlc).findViewById(R.id.btn_function).performClick();
		assertEquals("VLC", ConfigStore.getInstance(screen.main).getString("defaultplayer", ""));
		view.findViewById(R.id.bt_next).performClick();
		assertEquals("player next 1", screen.server.next(5000));

		view.findViewById(R.id.bt_show_gesture).performClick();
		GestureOverlayView overlay = view.findViewById(R.id.gesture_overlay_view_test);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// The left stroke must give the previous-track command with the newly chosen player's
		// number.
		draw(overlay, "left");
		assertEquals("player prev 1", screen.server.next(5000));
	}

	/** Draws the first stroke the app's gesture library holds under name onto the overlay. */
	static void draw(GestureOverlayView overlay, String name) {
		// Loads the raw gesture resource the app ships, so the drawn points match a stored gesture
		// exactly.
		GestureLibrary library = GestureLibraries.fromRawResource(RuntimeEnvironment.getApplication(), R.raw.gesture);
		library.load();
		Gesture gesture = library.getGestures(name).get(0);
		// points holds flattened x, y pairs, so a stroke of n points has 2n floats.
		float[] points = gesture.getStrokes().get(0).points;
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// Event time advances by the array index, so each move comes later than the down at
			// index 0.
			overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + i, action, points[i], points[i + 1], 0));
		}
		// last is the index of the final x, and the up event repeats that point 2 ms after the
		// last move.
		int last = points.length - 2;
		overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + last + 2, MotionEvent.ACTION_UP,
				points[last], points[last + 1], 0));
		// One second of looper time lets the overlay finish its delayed handling before the caller
		// reads the server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
