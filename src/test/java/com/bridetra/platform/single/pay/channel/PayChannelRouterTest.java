/*
 * Tests how PayChannelRouter picks a pay view and channel from a real PayDbHelper database,
 * shadowed telephony, the platform_setting preferences and static DKSingleSDKSettings flags. setUp
 * gives a ready SIM with a fixed IMSI, app id 1001 and carrier code ct. It also adds SMS channels
 * A, B and C at positions 0 to 2, each with a point priced 10. Tests then add pay_record rows,
 * charge points and day limits to steer the choice. tearDown closes the database and resets the
 * context, the static flags and the special gate, so none of it carries into the next test.
 */
package com.bridetra.platform.single.pay.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.bridetra.platform.single.core.SingleSdk;
import com.bridetra.platform.single.db.PayDbHelper;
import com.bridetra.platform.single.item.DKCMGBData;
import com.bridetra.platform.single.item.DKCMMMData;
import com.bridetra.platform.single.item.DKCMMdoData;
import com.bridetra.platform.single.item.DKCMYBKData;
import com.bridetra.platform.single.net.SpecialChannelGate;
import com.bridetra.platform.single.pay.ViewType;
import com.bridetra.platform.single.route.model.RouteResult;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.DeviceUtil;
import com.bridetra.platform.single.util.PayUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// a plain Application: the router needs none of the game's start-up
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayChannelRouterTest {
	/**
	 * pay_record rows use the same IMSI the telephony shadow reports, so the router counts them as
	 * this SIM's payments.
	 */
	private static final String IMSI = "460001234567890";
	/**
	 * Preference key of channel A's day limit for app 1001.
	 */
	private static final String LIMIT_A = PayUtil.getDayLimitKey("1001", "A");
	private Application app;
	private TelephonyManager tm;
	private SharedPreferences settings;
	private SQLiteDatabase db;
	private PayChannelRouter router = new PayChannelRouter();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SingleSdk.getInstance().getEnvironment().setContext(app);
		tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSubscriberId(IMSI);
		settings = app.getSharedPreferences("platform_setting", Context.MODE_PRIVATE);
		settings.edit().putString("app_id", "1001").commit();
		DKSingleSDKSettings.PHONE_MNC = "ct";
		db = new PayDbHelper(app).getWritableDatabase();
		// SMS channels A, B, C in that order, each with a point at 10
		String[] names = { "A", "B", "C" };
		for (int i = 0; i < names.length; i++) {
			// Positions 0, 1 and 2 give the search order A, B, C; the SMS numbers come out as
			// 10660, 10661 and 10662.
			row("sms_channel", "name", names[i], "position", i);
			row("sms_pay_point", "channel", names[i], "price", "10", "sms_code", "code" + names[i],
					"sms_number", "1066" + i);
		}
	}

	@After
	public void tearDown() {
		db.close();
		SingleSdk.getInstance().getEnvironment().setContext(null);
		DKSingleSDKSettings.PHONE_MNC = "";
		DKSingleSDKSettings.MOBILE_MM_INIT_IS_OK = false;
		DKSingleSDKSettings.GAMEBASE_SDK_INIT_IS_OK = false;
		SpecialChannelGate.setOpen(false);
	}

	private void row(String table, Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2)
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		db.insert(table, null, values);
	}

	private void paid(String day, String channel, double amount) {
		row("pay_record", "imsi", IMSI, "day", day, "channel", channel, "app_id", "1001", "amount", amount);
	}

	private RouteResult choose(DKCMMdoData mdo, DKCMYBKData ybk) {
		// Always asks for gold at price 10, with fresh MM and GB data and a null last argument.
		return router.choosePayResult("gold", "10", mdo, new DKCMMMData(), new DKCMGBData(), ybk, null);
	}

	@Test
	public void noSimOrQpfangshuaGoesToTheOtherView() {
		row("channel_config", "channel", "alipay", "price", "10");
		// The qpfangshua argument sends a phone with a SIM to the other-pay view with no channel;
		// the channel_config row at price 10 makes other pay supported.
		RouteResult r = router.choosePayResult("gold", "10", null, null, null, null, "qpfangshua");
		assertEquals(ViewType.VT_PayMainOtherView, r.getViewType());
		assertEquals("", r.getChannel());
		assertTrue(r.isOtherPaySupported());

		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// Price 20 matches no channel_config row. The absent SIM again gives the other-pay view,
		// this time with other pay unsupported.
		r = router.choosePayResult("gold", "20", null, null, null, null, null);
		assertEquals(ViewType.VT_PayMainOtherView, r.getViewType());
		assertFalse(r.isOtherPaySupported());
	}

	@Test
	public void chinaMobileFollowsTheOrderSettingOrTheDefault() {
		DKSingleSDKSettings.PHONE_MNC = "cm";
		DKSingleSDKSettings.MOBILE_MM_INIT_IS_OK = true;
		DKSingleSDKSettings.GAMEBASE_SDK_INIT_IS_OK = true;
		row("channel_config", "channel", "alipay", "price", "10");
		// With carrier cm and both init flags set, the default order puts MM first.
		RouteResult r = choose(null, new DKCMYBKData());
		assertEquals(ViewType.VT_PayCMMMView, r.getViewType());
		assertEquals("MM", r.getChannel());
		// the closing other-pay write wins over the false the China Mobile result set
		assertTrue(r.isOtherPaySupported());

		settings.edit().putString("dk_sequence_of_mobile_billing", "x,ybkcm,MM").commit();
		// The unknown x is passed over, so ybkcm wins while YBK data is given; with null YBK data
		// the order falls through to MM.
		assertEquals(ViewType.VT_PayYBKView, choose(null, new DKCMYBKData()).getViewType());
		assertEquals("MM", choose(null, null).getChannel());

		// MM switched off by its flag: the default order goes on to gb_sdk
		settings.edit().remove("dk_sequence_of_mobile_billing").putInt("dk_flag_support_mm", 0).commit();
		assertEquals(ViewType.VT_PayCMGBView, choose(null, null).getViewType());
	}

	@Test
	public void mdoTakesTheChargePointSmsOnlyWithBothCodeAndNumber() {
		DKSingleSDKSettings.PHONE_MNC = "cm";
		DKCMMdoData mdo = new DKCMMdoData("gem", "10", "mdoCode", "10658", "ch7");
		row("charge_point", "charge_type", "gold", "price", "10", "mnc", "cm", "channel", "mdo",
				"sms_code", "cpCode", "sms_number", "10660", "product_name", "gold");
		// The charge point for gold at 10 on cm supplies its own code and number, while the mdo
		// data's channel number ch7 is kept.
		RouteResult r = choose(mdo, null);
		assertEquals(ViewType.VT_PayMainSMSView, r.getViewType());
		assertEquals("mdo", r.getChannel());
		assertEquals("cpCode", r.getMdoData().getSmsCode());
		assertEquals("10660", r.getMdoData().getSmsNumber());
		assertEquals("ch7", r.getMdoData().getChannelNum());

		ContentValues noCode = new ContentValues();
		noCode.put("sms_code", "");
		db.update("charge_point", noCode, null, null);
		// With an empty sms_code the charge point is not used, and the router hands back the very
		// mdo object it was given.
		assertSame(mdo, choose(mdo, null).getMdoData());
	}

	@Test
	public void aChannelAtItsDayLimitHandsOverToTheNext() {
		String today = DeviceUtil.getCurrentDay(app);
		settings.edit().putInt(LIMIT_A, 12).commit();
		paid(today, "A", 5);
		RouteResult r = choose(null, null); // 5 + 10 > 12
		assertEquals("B", r.getChannel());
		assertEquals("codeB", r.getSmsPayPoint().getSmsCode());

		// a charge point tagged A: over the limit the search resumes after A
		row("charge_point", "charge_type", "gold", "price", "10", "mnc", "ct", "channel", "A",
				"sms_code", "cpCode", "sms_number", "10660");
		assertEquals("B", choose(null, null).getChannel());
		// At limit 15, 5 + 10 = 15 is not over it, so A is chosen, and its charge point's cpCode
		// replaces A's own point code.
		settings.edit().putInt(LIMIT_A, 15).commit();
		r = choose(null, null);
		assertEquals("A", r.getChannel());
		assertEquals("cpCode", r.getSmsPayPoint().getSmsCode());

		// hfb2 counts as limited until the gate opens; it is not in the list, so no SMS channel
		ContentValues hfb2 = new ContentValues();
		hfb2.put("channel", "hfb2");
		db.update("charge_point", hfb2, null, null);
		assertEquals(ViewType.VT_PayMainOtherView, choose(null, null).getViewType());
		SpecialChannelGate.setOpen(true);
		assertEquals("hfb2", choose(null, null).getChannel());
	}

	@Test
	public void limitStoredAsStringAndCarrierDefaults() {
		paid(DeviceUtil.getCurrentDay(app), "A", 45);
		// The B payment falls on another day, so it does not count toward today's total.
		paid("20000101", "B", 100);
		// A limit stored as the string "50" is still read: 45 + 10 = 55 is over it, so A is passed
		// over.
		settings.edit().putString(LIMIT_A, "50").commit();
		assertEquals("B", choose(null, null).getChannel());

		// no limit set: ct allows 100, cu 50, cm 50 for a channel of its own list
		settings.edit().remove(LIMIT_A).commit();
		// 55 fits under ct's 100, so A is chosen; under the 50 of cu and cm it does not fit, so B
		// is.
		assertEquals("A", choose(null, null).getChannel());
		DKSingleSDKSettings.PHONE_MNC = "cu";
		assertEquals("B", choose(null, null).getChannel());
		DKSingleSDKSettings.PHONE_MNC = "cm";
		assertEquals("B", choose(null, null).getChannel());
	}

	@Test
	public void payShowAndChannelOrderOnlineAndOffline() {
		choose(null, null); // gives the router its context
		settings.edit().putString("pay_show", "sms_first").putString("sequence_nonet", "alipay,,quickpay").commit();
		assertEquals("sms_first", router.getPayShow());
		// While a network is active, the stored pay_show is returned and the channel order is
		// null.
		assertNull(router.getChannelOrder());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network the pay show is cashier_desk, whatever is stored.
		assertEquals("cashier_desk", router.getPayShow());
		// The offline order is padded to six entries, and empty entries become null.
		assertArrayEquals(new String[] { "alipay", null, "quickpay", null, null, null },
				router.getChannelOrder());
		settings.edit().putString("sequence_nonet", "a,b,c,d,e,f,g").commit();
		// A list longer than six is kept whole.
		assertArrayEquals(new String[] { "a", "b", "c", "d", "e", "f", "g" }, router.getChannelOrder());
	}
}
