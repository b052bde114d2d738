package com.bridetra.platform.single.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The platform's settings, kept in the "platform_setting" SharedPreferences.
 */
public class PlatformSetting {
	private SharedPreferences preferences;

	private PlatformSetting(Context context) {
		// Android caches preferences by name, so separate instances read and write the same data.
		preferences = context.getSharedPreferences("platform_setting", Context.MODE_PRIVATE);
	}

	public static PlatformSetting getInstance(Context context) {
		return new PlatformSetting(context);
	}

	/** null when unset */
	public String getString(String key) {
		return preferences.getString(key, null);
	}

	/** Throws ClassCastException when the value was stored as a string. */
	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}
}
