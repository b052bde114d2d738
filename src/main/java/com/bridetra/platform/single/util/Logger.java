/*
 * Logs debug messages under the tag chosen when the logger is made.
 */
package com.bridetra.platform.single.util;

import android.util.Log;

public class Logger {
	private String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getLogger(String tag) {
		return new Logger(tag);
	}

	public void debug(String msg) {
		Log.d(tag, msg);
	}
}
