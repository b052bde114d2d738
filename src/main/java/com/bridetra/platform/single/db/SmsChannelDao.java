/*
 * Lists the SMS channels in position order, attaching each channel's pay point at one price, with
 * a fresh helper per dao instance.
 */
package com.bridetra.platform.single.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridetra.platform.single.bean.PayChannel;
import com.bridetra.platform.single.bean.SmsPayPoint;

import java.util.ArrayList;
import java.util.List;

public class SmsChannelDao {
	private PayDbHelper helper;

	private SmsChannelDao(Context context) {
		helper = new PayDbHelper(context);
	}

	public static SmsChannelDao getInstance(Context context) {
		return new SmsChannelDao(context);
	}

	/**
	 * Every SMS channel in list order; a channel's payPoints holds its point at this price, if
	 * it has one.
	 */
	public List<PayChannel> getChannels(String price) {
		List<PayChannel> channels = new ArrayList<PayChannel>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// The LEFT JOIN keeps channels without a point at this price, and the (channel, price) key
		// allows at most one row per channel.
		Cursor cursor = db.rawQuery("SELECT c.name, p.price, p.sms_code, p.sms_number"
				+ " FROM sms_channel c LEFT JOIN sms_pay_point p"
				+ " ON p.channel = c.name AND p.price = ? ORDER BY c.position",
				new String[] { price });
		try {
			while (cursor.moveToNext()) {
				PayChannel channel = new PayChannel(cursor.getString(0));
				// p.price is NULL when no point joined; for example, A at position 1 with a point
				// at "2" and B at 2 without one give [A{"2"}, B{}].
				if (!cursor.isNull(1)) {
					// getString(2) and getString(3) are sms_code and sms_number, matching the
					// constructor order.
					channel.payPoints.put(price, new SmsPayPoint(price, cursor.getString(2),
							cursor.getString(3), channel.getName()));
				}
				channels.add(channel);
			}
		} finally {
			cursor.close();
			db.close();
		}
		// An empty sms_channel table gives an empty list, never null.
		return channels;
	}
}
