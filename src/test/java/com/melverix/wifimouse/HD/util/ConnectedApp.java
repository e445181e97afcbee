package com.melverix.wifimouse.HD.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureStroke;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.BillingStandIn;
import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.activity.MainActivity;
import com.melverix.wifimouse.HD.fragment.ScanDeviceFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.PcServerStandIn;

/**
 * The main screen connected as a user connects it: the computer's server stand-in runs, the scan
 * page's connectTo reaches it through ServerProbe, and the "connected" Label is handled.
 */
public class ConnectedApp {
	public final PcServerStandIn server;
	public final ActivityController<MainActivity> controller;
	public final MainActivity main;
	private volatile boolean connected;

	public ConnectedApp(String os) throws Exception {
		Fresh.config();
		server = new PcServerStandIn("pc", os, null);
		server.start();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		EventBus.getDefault().register(this);
		((ScanDeviceFragment) page(main, 0)).connectTo("127.0.0.1", "pc");
		for (int i = 0; i < 1000 && !connected; i++) {
			Thread.sleep(10);
		}
		EventBus.getDefault().unregister(this);
		assertTrue("not connected", connected);
		idle();
	}

	@Subscribe
	public void onEvent(Label label) {
		connected |= label.getText().equals("connected");
	}

	public static android.support.v4.app.Fragment page(MainActivity main, int index) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
	}

	/** Taps tab index of the tab bar and returns its page. */
	public View tab(int index) {
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
		strip.getChildAt(index).performClick();
		idle();
		return page(main, index).getView();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next count commands the computer receives, waiting up to 5 s for each. */
	public List<String> next(int count) throws InterruptedException {
		return take(count, 5000);
	}

	/** What comes in until ms pass with nothing more. */
	public List<String> rest(long ms) throws InterruptedException {
		return take(Integer.MAX_VALUE, ms);
	}

	private List<String> take(int count, long ms) throws InterruptedException {
		List<String> got = new ArrayList<String>();
		for (String command; got.size() < count && (command = server.next(ms)) != null; ) {
			got.add(command);
		}
		return got;
	}

	public void close() {
		controller.pause().stop().destroy();
		server.stop();
	}

	/** The store's billing service, bound as the store binds it. */
	public BillingStandIn store() {
		BillingStandIn store = new BillingStandIn(main.getApplication());
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending");
		shadowOf(main.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "BillingService"), store);
		return store;
	}

	/** Draws the stroke stored under name in res/raw/gesture on the overlay, as a finger would. */
	public static void draw(GestureOverlayView overlay, String name) {
		GestureLibrary library = GestureLibraries.fromRawResource(overlay.getContext(), R.raw.gesture);
		library.load();
		GestureStroke stroke = library.getGestures(name).get(0).getStrokes().get(0);
		float[] p = stroke.points;
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < p.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == p.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			touch(overlay, down, action, p[i] - stroke.boundingBox.left + 50, p[i + 1] - stroke.boundingBox.top + 50);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** One touch event; xy holds x and y of each finger, action as MotionEvent gives it. */
	public static boolean touch(View view, long downTime, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count,
				props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		boolean handled = view.dispatchTouchEvent(event);
		event.recycle();
		return handled;
	}
}
