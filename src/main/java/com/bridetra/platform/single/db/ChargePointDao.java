/*
 * Looks up one charge point by charge type, price and carrier in charge_point, opening and closing
 * the database on each call.
 */
package com.bridetra.platform.single.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridetra.platform.single.item.ChargePoint;

public class ChargePointDao {
	private PayDbHelper helper;

	private ChargePointDao(Context context) {
		helper = new PayDbHelper(context);
	}

	public static ChargePointDao getInstance(Context context) {
		return new ChargePointDao(context);
	}

	/**
	 * The charge point of this charge type at this price on this carrier, or null.
	 */
	public ChargePoint query(String chargeType, String price, String mnc) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Android's binding rejects null selection arguments, so all three must be non-null.
		Cursor cursor = db.rawQuery("SELECT channel, sms_number, sms_code, product_name, price"
				+ " FROM charge_point WHERE charge_type = ? AND price = ? AND mnc = ? LIMIT 1",
				new String[] { chargeType, price, mnc });
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			// Column order must match the ChargePoint constructor: channel, SMS number, SMS code,
			// product name, price.
			return new ChargePoint(cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3), cursor.getString(4));
		} finally {
			cursor.close();
			db.close();
		}
	}
}
