package com.melverix.wifimouse.HD.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureStroke;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.BillingStandIn;
import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.activity.MainActivity;
import com.melverix.wifimouse.HD.fragment.ScanDeviceFragment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import standin.PcServerStandIn;

/**
 * The main screen connected as a user connects it: the computer's server stand-in runs, the scan
 * page's connectTo reaches it through ServerProbe, and the "connected" Label is handled. With os
 * null MainActivity is only started. close() destroys the activity and stops the server.
 */
public class ConnectedApp {
	public PcServerStandIn server;
	public final ActivityController<MainActivity> controller;
	public final MainActivity main;
	private volatile boolean connected;
	private ShadowActivity.IntentSenderRequest lastPurchase;

	public ConnectedApp(String os) throws Exception {
		this(os, null);
	}

	/** apps: the folder the server serves for the Applications tab, or null. */
	public ConnectedApp(String os, File apps) throws Exception {
		Fresh.config();
		if (os != null) {
			server = new PcServerStandIn("pc", os, apps);
			server.start();
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		if (server != null) {
			EventBus.getDefault().register(this);
			((ScanDeviceFragment) tab(0)).connectTo("127.0.0.1", "pc");
			for (int i = 0; i < 1000 && !connected; i++) {
				Thread.sleep(10);
			}
			EventBus.getDefault().unregister(this);
			assertTrue("not connected", connected);
		}
		idle();
	}

	@Subscribe
	public void onEvent(Label label) {
		connected |= label.getText().equals("connected");
	}

	/**
	 * Hands the billing stand-in in for the store's bind intent, as the store app would answer it.
	 * The pages bind when MainActivity starts, so a test whose pages need the store calls this first.
	 */
	public static BillingStandIn store() {
		Application app = RuntimeEnvironment.getApplication();
		BillingStandIn store = new BillingStandIn(app);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "InAppBillingService"), store);
		return store;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T tab(MainActivity main, int index) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		return (T) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
	}

	public <T extends Fragment> T tab(int index) {
		return tab(main, index);
	}

	/** Taps tab index of the tab bar and returns its page's view. */
	public View clickTab(int index) {
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
		strip.getChildAt(index).performClick();
		idle();
		return tab(index).getView();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to 10 s for the app's threads of the given class to end. */
	public static void join(String simpleName) throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getSimpleName().equals(simpleName)) {
				t.join(10000);
			}
		}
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

	/** The sku of a purchase started for requestCode since the last call, or null when none was. */
	public String purchaseStarted(int requestCode) {
		ShadowActivity.IntentSenderRequest request = shadowOf(main).getLastIntentSenderRequest();
		if (request == null || request == lastPurchase) {
			return null;
		}
		lastPurchase = request;
		assertEquals(requestCode, request.requestCode);
		Intent buy = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
		assertEquals(BillingStandIn.ACTION_PURCHASE, buy.getAction());
		return buy.getStringExtra(BillingStandIn.EXTRA_SKU);
	}

	/** The store's result of a finished purchase, as it comes back to the activity that asked. */
	public static Intent purchased(String sku) {
		return new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku + "\"}");
	}

	/** The screen comes back to the front, as after the store's purchase screen. */
	public void resume() {
		controller.pause().resume();
		idle();
	}

	public void close() {
		controller.pause().stop().destroy();
		idle();
		if (server != null) {
			server.stop();
		}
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
