/*
 * Runs the main screen against a local server on 127.0.0.1. It checks connecting by a list tap or
 * a typed IP, the failure line when nothing listens, power and volume commands, and loss detection
 * by checkService. Network work runs off the main thread, so waitFor alternates idling the main
 * looper with real sleeps until the UI shows the expected state. setUp builds the server without
 * starting it; tests start it themselves or through connect. tearDown stops the checker, the
 * screen and the server in that order.
 */
package com.melverix.wifimouse.HD.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.util.ConnectedApp;
import com.melverix.wifimouse.HD.util.Fresh;
import com.melverix.wifimouse.HD.util.checkService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import standin.PcServerStandIn;

/**
 * Find the computer, connect from the list or by typed IP, power commands,
 * volume keys and connection detection, on the main screen against the computer's server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectJobsTest {
	private Application app;
	private ConfigStore config;
	/**
	 * The server is named Desk and reports windows. Only tests that call start have a listener, so
	 * aPortNobodyAnswersGivesTheFailedLine dials a closed port.
	 */
	private PcServerStandIn server;
	private ConnectedApp screen;
	/**
	 * Created only by the detect test, hence the null check in tearDown.
	 */
	private ServiceController<checkService> checker;
	private MainFragment main;
	private ScanDeviceFragment scan;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		config = Fresh.config();
		server = new PcServerStandIn("Desk", "windows", null);
	}

	@After
	public void tearDown() {
		if (checker != null) checker.destroy();
		if (screen != null) screen.close();
		server.stop();
	}

	private void openMainScreen() throws Exception {
		screen = new ConnectedApp(null);
		// MainFragment sits in fl_container, and tab 0 of its pager is the scan fragment that
		// holds the connect controls.
		main = (MainFragment) screen.main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
		scan = screen.tab(0);
	}

	/** Idles the main looper until the condition holds, for up to timeoutMs of real time. */
	private static void waitFor(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
		// Each round idles 20 ms of looper time, checks the condition, fails once real time passes
		// end, then sleeps 20 ms of real time so background threads can progress. The condition is
		// always checked at least once, even with a timeout of 0.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private void connectByTypedIp(String ip) throws InterruptedException {
		// Opens the manual-entry row, types the address and presses link; the outcome is
		// asynchronous, so callers wait on the status line.
		scan.btShowEditIp.performClick();
		assertEquals(View.VISIBLE, scan.llEditIp.getVisibility());
		scan.ipInput.setText(ip);
		scan.btManLink.performClick();
	}

	private void waitForStatus(String status) throws InterruptedException {
		waitFor("status \"" + status + "\"", 10000, () -> scan.tvScanning.getText().toString().equals(status));
	}

	/**
	 * Returns the resource id the first tab's inner view background was created from, so tests can
	 * compare it with the connected and error backgrounds.
	 */
	private int tab0Background() {
		View tab0 = ((ViewGroup) main.tabLayout.getChildAt(0)).getChildAt(0);
		return shadowOf(tab0.getBackground()).getCreatedFromResId();
	}

	private void connect() throws Exception {
		server.start();
		openMainScreen();
		connectByTypedIp("127.0.0.1");
		waitForStatus("Connected to 127.0.0.1");
	}

	@Test
	public void searchListsTheServerAndATapOnItConnects() throws Exception {
		server.start();
		openMainScreen();
		assertEquals(View.GONE, scan.glShutdown.getVisibility());
		assertEquals(R.mipmap.ic_tab_connect_error_bg, tab0Background());

		RecyclerView list = (RecyclerView) scan.getView().findViewById(R.id.recycler_device_list);
		// Search results arrive asynchronously, so the list is polled for up to 10 s.
		waitFor("the server in the device list", 10000, () -> list.getChildCount() > 0);
		View row = list.getChildAt(0);
		// The row's tag holds the server name given in setUp.
		assertEquals("Desk", row.getTag());

		row.performClick();
		waitForStatus("Connected to Desk");
		assertEquals(View.VISIBLE, scan.glShutdown.getVisibility());
		assertEquals(R.mipmap.ic_tab_connect_bg, tab0Background());
		// After the connection the list still has exactly one entry.
		assertEquals(1, list.getAdapter().getItemCount());
	}

	@Test
	public void typedIpConnectsAndIsKeptAndAnInvalidOneGivesTheToast() throws Exception {
		connect();
		assertEquals(View.VISIBLE, scan.glShutdown.getVisibility());
		// A successful typed connection stores the address under manip.
		assertEquals("127.0.0.1", config.getString("manip", ""));

		// 256 is out of range for an IPv4 part, so this must be rejected with the toast and leave
		// manip unchanged.
		scan.ipInput.setText("127.0.0.256");
		scan.btManLink.performClick();
		assertEquals("Invalid IP address", ShadowToast.getTextOfLatestToast());
		assertEquals("127.0.0.1", config.getString("manip", ""));

		// A reopened screen must show the stored address already filled in.
		screen.close();
		openMainScreen();
		assertEquals("127.0.0.1", scan.ipInput.getText().toString());
	}

	@Test
	public void aPortNobodyAnswersGivesTheFailedLine() throws Exception {
		// The server is never started here, so nothing listens at the dialed address.
		openMainScreen();
		connectByTypedIp("127.0.0.1");
		waitFor("the failed line", 10000, () -> scan.tvScanning.getText().toString().startsWith("Failed to connect to 127"));
		assertEquals(View.GONE, scan.glShutdown.getVisibility());
		assertEquals(R.mipmap.ic_tab_connect_error_bg, tab0Background());
	}

	@Test
	public void powerIconsMakeTheServerLogOffRebootSleepAndPowerOff() throws Exception {
		connect();
		// icons and commands are parallel, so each tap must produce the matching line in that
		// order.
		int[] icons = {R.id.iv_mac_logout, R.id.iv_mac_restart, R.id.iv_mac_sleep, R.id.iv_mac_shutdown};
		String[] commands = {"logoff", "reboot", "sleep", "poweroff"};
		for (int i = 0; i < icons.length; i++) {
			scan.getView().findViewById(icons[i]).performClick();
			assertEquals(commands[i], server.next(5000));
		}
	}

	@Test
	public void volumeKeysOnTheMainScreenTurnTheVolumeUpAndDown() throws Exception {
		connect();
		// A true return means the main screen consumed the key instead of leaving it to the
		// system.
		assertTrue(screen.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals("volume up", server.next(5000));
		assertTrue(screen.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals("volume down", server.next(5000));
	}

	@Test
	public void withDetectOnAStoppedServerBringsBackTab0WithTheErrorBackground() throws Exception {
		// Set before the screen opens so that MainFragment requests checkService.
		config.putBoolean("detect", true);
		server.start();
		openMainScreen();
		// The host starts what MainFragment asks for; Robolectric only records the request.
		Intent started;
		// Other services may be requested first, so the loop skips them until the checkService
		// intent and fails if the queue runs dry.
		do {
			started = shadowOf(app).getNextStartedService();
			assertNotNull("MainFragment did not start checkService", started);
		} while (!started.getComponent().getClassName().equals(checkService.class.getName()));
		// Builds the service from the recorded intent and runs onStartCommand with flags 0 and
		// start id 1.
		checker = Robolectric.buildService(checkService.class, started).create().startCommand(0, 1);

		connectByTypedIp("127.0.0.1");
		waitForStatus("Connected to 127.0.0.1");
		// Moving to tab 1 makes the loss of the connection visible as a jump back to tab 0.
		screen.clickTab(1);
		assertEquals(1, main.viewPager.getCurrentItem());

		// The checker discards the greeting for about 7 s before its first ping.
		waitFor("a ping answered", 15000, () -> server.pings() > 0);
		// An answered ping alone must not move the pager.
		assertEquals(1, main.viewPager.getCurrentItem());
		// With the server gone, the connection loss must bring back tab 0 with the error
		// background, the scanning text and hidden power controls.
		server.stop();
		waitFor("tab 0 back", 10000, () -> main.viewPager.getCurrentItem() == 0);
		assertEquals(R.mipmap.ic_tab_connect_error_bg, tab0Background());
		assertEquals("Scanning...", scan.tvScanning.getText().toString());
		assertEquals(View.GONE, scan.glShutdown.getVisibility());
	}
}
