package com.bridetra.platform.single.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bridetra.platform.single.core.SingleSdk;

public class PayUtil {

	/** The SIM's IMSI. */
	public static String getImsi() {
		// setContext must have run first; otherwise context is null and this line throws
		// NullPointerException.
		Context context = SingleSdk.getInstance().getEnvironment().getContext();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	/** The platform setting key of a channel's day limit for this app. */
	public static String getDayLimitKey(String appId, String channel) {
		// Example: appId "100" and channel "x" give "dk_day_limit_100_x".
		return "dk_day_limit_" + appId + "_" + channel;
	}
}
