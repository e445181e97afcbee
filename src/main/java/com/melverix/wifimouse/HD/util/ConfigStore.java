/*
 * Keeps app settings in the private "config" SharedPreferences file behind typed getters and
 * setters. Callers share one instance from getInstance. Each put or remove commits before it
 * returns, and getters return the given default when a key is absent.
 */
package com.melverix.wifimouse.HD.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigStore {
	private Context context;
	private SharedPreferences prefs;
	/**
	 * Volatile, so the double-checked creation in getInstance hands other threads a fully built
	 * object.
	 */
	volatile static ConfigStore instance;

	public ConfigStore(Context context) {
		this.context = context;
		prefs = this.context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/**
	 * Only the first call's context is used; later calls return the existing instance and ignore
	 * theirs.
	 */
	public static ConfigStore getInstance(Context context) {
		if (instance== null) {
			synchronized((ConfigStore.class)) {
				if (instance == null) {
					instance = new ConfigStore(context);
				}
			}
		}
		return instance;
	}

	public void remove(String key)	{
		// commit blocks the calling thread until the change is written.
		prefs.edit().remove(key).commit();
	}
	
	public boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public Long getLong(String key, Long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	public void putLong(String key, Long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

}
