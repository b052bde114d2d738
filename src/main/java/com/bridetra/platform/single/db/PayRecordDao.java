/*
 * Sums the amounts in pay_record for one SIM, day, channel and app.
 */
package com.bridetra.platform.single.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PayRecordDao {
	private PayDbHelper helper;

	private PayRecordDao(Context context) {
		helper = new PayDbHelper(context);
	}

	public static PayRecordDao getInstance(Context context) {
		return new PayRecordDao(context);
	}

	/**
	 * 当日已付金额: the sum paid by this SIM on this day through this channel for this app.
	 */
	public double getUsedAmount(String imsi, String day, String channel, String appId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// TOTAL gives 0.0 rather than NULL when no row matches, so the aggregate row always
		// exists; rows of 2.0 and 4.0 give 6.0.
		Cursor cursor = db.rawQuery("SELECT TOTAL(amount) FROM pay_record"
				+ " WHERE imsi = ? AND day = ? AND channel = ? AND app_id = ?",
				new String[] { imsi, day, channel, appId });
		try {
			// An aggregate query always returns exactly one row, so the result of moveToFirst
			// needs no check.
			cursor.moveToFirst();
			return cursor.getDouble(0);
		} finally {
			cursor.close();
			db.close();
		}
	}
}
