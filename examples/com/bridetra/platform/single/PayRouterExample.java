/*
 * Sets up a Robolectric device with a ready SIM, an operator code, platform settings and a seeded
 * pay database, then prints what PayChannelRouter chooses for several prices. It also prints the
 * pay-show order online and offline. The SDK context and DKSingleSDKSettings.PHONE_MNC are static,
 * so both are set before any routing and cleared at the end so they do not leak into other tests.
 * All rows are inserted and the database is closed before the router is built.
 */
package com.bridetra.platform.single;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.bridetra.platform.single.core.SingleSdk;
import com.bridetra.platform.single.db.PayDbHelper;
import com.bridetra.platform.single.pay.channel.PayChannelRouter;
import com.bridetra.platform.single.route.model.RouteResult;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.DeviceUtil;
import com.bridetra.platform.single.util.PayUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Plays the pay router's caller on a China Unicom SIM. Run: mvn -q -o test -Dtest=PayRouterExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayRouterExample {
	private SQLiteDatabase db;

	@Test
	public void run() {
		Application app = RuntimeEnvironment.getApplication();
		SingleSdk.getInstance().getEnvironment().setContext(app);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		// This subscriber id matches the pay_record row's imsi, so that row counts as this
		// device's spending today.
		shadowOf(tm).setSubscriberId("460011234567890");
		DKSingleSDKSettings.PHONE_MNC = "cu";
		// commit writes synchronously, so the router sees these values: app id 1001, a day limit
		// of 30 for wo_storecp, pay_show, and an offline sequence whose middle entry is empty.
		app.getSharedPreferences("platform_setting", Context.MODE_PRIVATE).edit()
				.putString("app_id", "1001")
				.putInt(PayUtil.getDayLimitKey("1001", "wo_storecp"), 30)
				.putString("pay_show", "sms_first")
				.putString("sequence_nonet", "phone_sms,,alipay")
				.commit();

		db = new PayDbHelper(app).getWritableDatabase();
		// position orders the SMS channels, with wo_storecp first.
		row("sms_channel", "name", "wo_storecp", "position", 0);
		row("sms_channel", "name", "cu_sms", "position", 1);
		for (String price : new String[] { "2", "10" }) {
			row("sms_pay_point", "channel", "wo_storecp", "price", price, "sms_code", "wo" + price, "sms_number", "10655");
			row("sms_pay_point", "channel", "cu_sms", "price", price, "sms_code", "cu" + price, "sms_number", "10690");
		}
		row("charge_point", "charge_type", "gold", "price", "6", "mnc", "cu", "channel", "cu_sms",
				"sms_code", "cp6", "sms_number", "10691", "product_name", "60 gold");
		// With 25 already paid today: 25 + 2 = 27 stays within 30, but 25 + 10 = 35 does not.
		row("pay_record", "imsi", "460011234567890", "day", DeviceUtil.getCurrentDay(app),
				"channel", "wo_storecp", "app_id", "1001", "amount", 25);
		row("channel_config", "channel", "alipay", "price", "10");
		db.close();

		PayChannelRouter router = new PayChannelRouter();
		// 2 fits wo_storecp's day limit (25 of 30 used), 10 does not, 6 has its own charge point,
		// 30 has no pay point at all
		for (String price : new String[] { "2", "10", "6", "30" }) {
			print("choosePayResult " + price, router.choosePayResult("gold", price, null, null, null, null, null));
		}
		print("buildOtherResult 10", router.buildOtherResult("10"));
		orders("online", router);
		// A null active network puts the device offline for the second orders print.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		orders("offline", router);

		SingleSdk.getInstance().getEnvironment().setContext(null);
		DKSingleSDKSettings.PHONE_MNC = "";
	}

	/**
	 * Pairs alternate column name and value, and each value is stored as its String.valueOf text,
	 * so 0 becomes "0".
	 */
	private void row(String table, Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2)
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		db.insert(table, null, values);
	}

	/**
	 * Shows "-" when the result has no SMS pay point.
	 */
	private static void print(String call, RouteResult r) {
		String sms = r.getSmsPayPoint() == null ? "-"
				: r.getSmsPayPoint().getSmsCode() + " to " + r.getSmsPayPoint().getSmsNumber();
		System.out.println(call + ": " + r.getViewType() + " channel=\"" + r.getChannel()
				+ "\" sms=" + sms + " otherPay=" + r.isOtherPaySupported());
	}

	private static void orders(String state, PayChannelRouter router) {
		System.out.println(state + ": payShow=" + router.getPayShow() + " payShowSecond="
				+ router.getPayShowSecond() + " channelOrder=" + Arrays.toString(router.getChannelOrder()));
	}
}
