/*
 * Reads the non-SMS channel and its prices from channel_config into one PayChannel. Every
 * getInstance call builds a new dao with its own PayDbHelper.
 */
package com.bridetra.platform.single.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridetra.platform.single.bean.PayChannel;
import com.bridetra.platform.single.bean.SmsPayPoint;

public class ChannelConfigDao {
	private PayDbHelper helper;

	private ChannelConfigDao(Context context) {
		helper = new PayDbHelper(context);
	}

	public static ChannelConfigDao getInstance(Context context) {
		return new ChannelConfigDao(context);
	}

	/**
	 * The configured non-SMS pay channel with a pay point per price it takes, or null when none
	 * is configured.
	 */
	public PayChannel getOtherPayChannel() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT channel, price FROM channel_config", null);
		try {
			PayChannel payChannel = null;
			// The name comes from the first row returned; later rows' channel column is ignored,
			// so every price lands under that one name.
			while (cursor.moveToNext()) {
				if (payChannel == null) {
					payChannel = new PayChannel(cursor.getString(0));
				}
				String price = cursor.getString(1);
				// A repeated price overwrites the earlier entry, leaving one point per price.
				payChannel.payPoints.put(price,
						new SmsPayPoint(price, null, null, payChannel.getName()));
			}
			// No rows leaves payChannel null.
			return payChannel;
		} finally {
			// The cursor is closed before its database, on return and on exception alike.
			cursor.close();
			db.close();
		}
	}
}
