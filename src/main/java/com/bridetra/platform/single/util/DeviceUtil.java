/*
 * Checks the SIM state and formats today's date.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceUtil {

	/** A SIM is in and ready. */
	public static boolean hasSimCard(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts; absent, locked or unknown SIMs give false.
		return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/** Today as yyyyMMdd. */
	public static String getCurrentDay(Context context) {
		// The context is unused. The date is taken in the device's default time zone, and
		// Locale.US keeps the digits ASCII.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}
}
