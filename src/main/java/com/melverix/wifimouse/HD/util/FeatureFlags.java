package com.melverix.wifimouse.HD.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the user has unlocked, kept in the SharedPreferences file "features". Each paid feature
 * has its own flag, named after the in-app item that unlocks it, and only a purchase (or the
 * store's "already owned" reply) sets it. Nothing clears a flag.
 *
 * The trial started from the bonus screen unlocks every feature for TRIAL_LENGTH from the moment
 * it starts. Only that start time is stored; isPro() compares it with the clock on every call,
 * so the trial ends by itself. A trial starts once: later starts keep the first start time.
 */
public class FeatureFlags {
	private static final String PREFS_NAME = "features";
	private static final String KEY_KEYBOARD = "fullkeyboard";
	private static final String KEY_MEDIA = "mediacontroller";
	private static final String KEY_REMOTE_APPS = "remoteapplications";
	private static final String KEY_JOYSTICK = "joystick";
	private static final String KEY_TRIAL_START = "trialstart";

	/**
	 * Seven days in milliseconds.
	 */
	private static final long TRIAL_LENGTH = 7L * 24 * 60 * 60 * 1000;

	private SharedPreferences prefs;

	public FeatureFlags(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean isKeyboardEnabled() {
		return prefs.getBoolean(KEY_KEYBOARD, false);
	}

	public void enableKeyboard() {
		prefs.edit().putBoolean(KEY_KEYBOARD, true).commit();
	}

	public boolean isMediaEnabled() {
		return prefs.getBoolean(KEY_MEDIA, false);
	}

	public void enableMedia() {
		prefs.edit().putBoolean(KEY_MEDIA, true).commit();
	}

	public boolean isRemoteAppsEnabled() {
		return prefs.getBoolean(KEY_REMOTE_APPS, false);
	}

	public void enableRemoteApps() {
		prefs.edit().putBoolean(KEY_REMOTE_APPS, true).commit();
	}

	public boolean isJoystickEnabled() {
		return prefs.getBoolean(KEY_JOYSTICK, false);
	}

	public void enableJoystick() {
		prefs.edit().putBoolean(KEY_JOYSTICK, true).commit();
	}

	/**
	 * Records now as the trial's start, unless a trial has already started.
	 */
	public void startTrial() {
		if (prefs.getLong(KEY_TRIAL_START, 0L) > 0L) {
			return;
		}
		prefs.edit().putLong(KEY_TRIAL_START, System.currentTimeMillis()).commit();
	}

	/**
	 * True only from the trial's start until TRIAL_LENGTH later. A clock set back before the start
	 * counts as outside the trial too.
	 */
	public boolean isPro() {
		long start = prefs.getLong(KEY_TRIAL_START, 0L);
		if (start <= 0L) {
			return false;
		}
		long now = System.currentTimeMillis();
		return now >= start && now - start < TRIAL_LENGTH;
	}
}
