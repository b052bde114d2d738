package com.bridetra.platform.single.util;

import android.content.Context;

public class GameInfo {

	/** The game's app id, the "app_id" platform setting. */
	public static String getAppId(Context context) {
		// Null when "app_id" was never stored. The preferences are read again on every call.
		return PlatformSetting.getInstance(context).getString("app_id");
	}
}
