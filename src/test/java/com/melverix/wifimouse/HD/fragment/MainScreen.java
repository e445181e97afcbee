package com.melverix.wifimouse.HD.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.android.vending.billing.BillingStandIn;
import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.activity.MainActivity;
import com.melverix.wifimouse.HD.globalapplication.rmapplication;
import com.melverix.wifimouse.HD.util.Fresh;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import standin.PcServerStandIn;

/**
 * The main screen as a user has it: the store's billing service bound to the stand-in, MainActivity
 * started, and (after connect) the computer's server stand-in reached through the scan tab's own
 * connect path. close() destroys the activity and stops the server.
 */
public final class MainScreen {
	public final BillingStandIn store;
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public PcServerStandIn server;
	private ShadowActivity.IntentSenderRequest lastPurchase;

	public MainScreen() {
		Fresh.config();
		rmapplication app = (rmapplication) RuntimeEnvironment.getApplication();
		store = bindStore(app);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	/** Hands the billing stand-in in for the store's bind intent, as the store app would answer it. */
	public static BillingStandIn bindStore(android.app.Application app) {
		BillingStandIn store = new BillingStandIn(app);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "InAppBillingService"), store);
		return store;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the server stand-in and connects to it through ScanDeviceFragment.connectTo. */
	public void connect(String os, File appsDir) throws Exception {
		server = new PcServerStandIn("Desk", os, appsDir);
		server.start();
		ScanDeviceFragment scan = tab(0);
		scan.connectTo("127.0.0.1", "Desk");
		join("ServerProbe");
		assertNotNull("not connected", ((rmapplication) activity.getApplication()).getSocket());
		idle();
	}

	/** Waits up to 10 s for the app's threads of the given class to end. */
	public static void join(String simpleName) throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getSimpleName().equals(simpleName)) {
				t.join(10000);
			}
		}
	}

	private MainFragment main() {
		return (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
	}

	@SuppressWarnings("unchecked")
	public <T extends Fragment> T tab(int index) {
		return (T) ((FragmentPagerAdapter) main().viewPager.getAdapter()).getItem(index);
	}

	/** Taps the tab's icon in the tab row. */
	public void clickTab(int index) {
		((ViewGroup) main().tabLayout.getChildAt(0)).getChildAt(index).performClick();
		idle();
	}

	/** The sku of a purchase started for requestCode since the last call, or null when none was. */
	public String purchaseStarted(int requestCode) {
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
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
}
