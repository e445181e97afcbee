/*
 * Checks that posting a "connected" Label on the default EventBus makes checkService create a
 * checker only when the "detect" setting is on and the app's OS name is not "linux". Each check
 * goes through one helper that posts the event, drains the main looper, then reads the service's
 * private checker field.
 */
package com.melverix.wifimouse.HD.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melverix.wifimouse.HD.globalapplication.rmapplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** The "detect" setting decides whether checkService starts checking a new connection. */
@RunWith(RobolectricTestRunner.class)
public class DetectSettingTest {

	/**
	 * Returns the service's checker field after a "connected" event, read by reflection; null
	 * means no checker was started.
	 */
	private static Object checkerAfterConnected(ServiceController<checkService> service) {
		EventBus.getDefault().post(new Label("connected"));
		// Runs work the post left on the main looper, so the field read below sees its result.
		shadowOf(Looper.getMainLooper()).idle();
		return ReflectionHelpers.getField(service.get(), "checker");
	}

	@Test
	public void connectedStartsTheCheckerOnlyWithDetectOnAndNotForLinux() {
		ConfigStore config = Fresh.config();
		ServiceController<checkService> service = Robolectric.buildService(checkService.class).create();
		// No host address: a started checker ends at once without touching the network.
		rmapplication app = (rmapplication) service.get().getApplication();
		app.setOsName("windows");
		// "detect" has not been set yet, so even a windows host gets no checker.
		assertNull(checkerAfterConnected(service));

		config.putBoolean("detect", true);
		app.setOsName("linux");
		// With "detect" on, a linux host still gets no checker.
		assertNull(checkerAfterConnected(service));

		app.setOsName("windows");
		// Only "detect" on together with a non-linux OS name starts one.
		assertNotNull(checkerAfterConnected(service));
		service.destroy();
	}
}
