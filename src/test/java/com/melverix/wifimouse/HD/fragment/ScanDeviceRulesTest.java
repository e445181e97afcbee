/*
 * Checks two ScanDeviceFragment rules under Robolectric: the static isValidIp check on typed
 * addresses, and that a device name is listed once however often it is announced. The second test
 * builds MainActivity, takes the scan page from MainFragment's pager adapter, calls onMessage
 * directly and runs the main looper so queued updates reach the adapter.
 */
package com.melverix.wifimouse.HD.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.activity.MainActivity;
import com.melverix.wifimouse.HD.util.Fresh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rules the device list and the typed-IP row rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScanDeviceRulesTest {

	@Test
	public void isValidIpTakesFourNumbersUpTo255() {
		for (String ip : new String[] {"127.0.0.1", "192.168.1.254", "255.255.255.255", "10.0.0.9"}) {
			assertTrue(ip, ScanDeviceFragment.isValidIp(ip));
		}
		// The rejects cover empty input, a part over 255, too few and too many parts, a letter, a
		// four-digit part and a leading space, so nothing is trimmed and no partial match passes.
		for (String ip : new String[] {"", "256.1.1.1", "1.2.3", "1.2.3.4.5", "1.2.3.x", "1234.1.1.1", " 1.2.3.4", "1.2.3.300"}) {
			assertFalse(ip, ScanDeviceFragment.isValidIp(ip));
		}
	}

	@Test
	public void aNameAlreadyListedOrQueuedIsNotListedAgain() {
		Fresh.config();
		ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
		try {
			MainFragment main = (MainFragment) activity.get().getSupportFragmentManager().findFragmentById(R.id.fl_container);
			ScanDeviceFragment scan = (ScanDeviceFragment) ((MainFragment.MainPagerAdapter) main.viewPager.getAdapter()).getItem(0);
			// Two announcements queued before the first is listed, then one from another host.
			scan.onMessage("10.0.0.5", "Desk");
			scan.onMessage("10.0.0.5", "Desk");
			shadowOf(Looper.getMainLooper()).idle();
			scan.onMessage("10.0.0.6", "Desk");
			scan.onMessage("10.0.0.7", "Laptop");
			shadowOf(Looper.getMainLooper()).idle();

			assertEquals(2, scan.adapter.getItemCount());
			assertEquals("Desk", scan.adapter.getName(0));
			assertEquals("10.0.0.5", scan.adapter.getAddress(0));
			assertEquals("Laptop", scan.adapter.getName(1));
			assertEquals("10.0.0.7", scan.adapter.getAddress(1));
		} finally {
			activity.pause().stop().destroy();
		}
	}
}
