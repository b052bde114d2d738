package com.bridetra.platform.single.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The pay database and its schema. The daos beside it only read it; rows are written through
 * getWritableDatabase().
 */
public class PayDbHelper extends SQLiteOpenHelper {

	public PayDbHelper(Context context) {
		// Schema version 1. Raising it runs onUpgrade, which is empty, so existing tables stay as
		// they are.
		super(context, "single_pay.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SMS channels in the order they are tried, and their pay points per price
		db.execSQL("CREATE TABLE sms_channel (name TEXT PRIMARY KEY, position INTEGER NOT NULL)");
		// One point per channel and price; inserting the same pair a second time fails the primary
		// key.
		db.execSQL("CREATE TABLE sms_pay_point (channel TEXT NOT NULL, price TEXT NOT NULL,"
				+ " sms_code TEXT, sms_number TEXT, PRIMARY KEY (channel, price))");
		// 计费点: the channel and SMS of a charge type at a price on a carrier (cm, cu, ct)
		db.execSQL("CREATE TABLE charge_point (charge_type TEXT NOT NULL, price TEXT NOT NULL,"
				+ " mnc TEXT NOT NULL, channel TEXT, sms_code TEXT DEFAULT '',"
				+ " sms_number TEXT DEFAULT '', product_name TEXT)");
		// one row per paid order
		db.execSQL("CREATE TABLE pay_record (imsi TEXT, day TEXT, channel TEXT, app_id TEXT,"
				+ " amount REAL)");
		// the non-SMS pay channel and the prices it takes
		db.execSQL("CREATE TABLE channel_config (channel TEXT NOT NULL, price TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
