package com.melverix.wifimouse.HD.util;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric gives every test a new Application, but static state lives on: ConfigStore keeps
 * the first context it was given. Tests start from a store bound to their own application.
 */
public final class Fresh {
	private Fresh() {
	}

	public static ConfigStore config() {
		Application app = RuntimeEnvironment.getApplication();
		ConfigStore.instance = null;
		return ConfigStore.getInstance(app);
	}
}
