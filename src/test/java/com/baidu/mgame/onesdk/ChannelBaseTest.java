/*
 * Runs the SDK's server helpers against the stub server, and the plug-in base class's typed
 * reflective calls, under Robolectric. Every helper call goes through ask. It hands in a recording
 * listener, settles the host up to 20 times until an answer arrives, and checks that no progress
 * dialog is left showing. Expected values are rebuilt from what the stub received. md5Of hashes
 * the first body seen at a path with UtilTool.getMD5Str, so the transNo and sign checks hold only
 * if the answers carry that hash.
 */
package com.baidu.mgame.onesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.baidu.mgame.onesdk.base.Ref;
import com.baidu.mgame.onesdk.callbacks.OneSdkHttpListener;
import com.baidu.mgame.onesdk.net.Constants;
import com.baidu.mgame.onesdk.utils.UtilTool;
import com.teltevo.baidu.UnityHostExample;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChannelBaseTest {

	@After
	public void tearDown() {
		// Runs after each test, so host state opened by device() and launch() does not carry into
		// the next test.
		UnityHostExample.close();
	}

	/** One helper call, settled: "response|error code msg"; no progress dialog is left showing */
	private static String ask(Consumer<OneSdkHttpListener> call) throws Exception {
		// A one-element array lets the anonymous listener write back to this method; it stays null
		// until an answer comes, and then ask returns null.
		final String[] got = new String[1];
		call.accept(new OneSdkHttpListener() {
			@Override
			public void onResponse(int code, String msg) {
				got[0] = "response " + code + " " + msg;
			}

			@Override
			public void onError(int code, String errorMessage) {
				got[0] = "error " + code + " " + errorMessage;
			}
		});
		// settle again while a slow answer is still on the way
		for (int i = 0; got[0] == null && i < 20; i++)
			UnityHostExample.settle();
		// getLatestDialog is null when no dialog was ever created; otherwise the newest one must
		// no longer be showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog == null || !dialog.isShowing());
		return got[0];
	}

	/**
	 * Pairs alternate key and value, so map("b", "2", "a", "1") gives {b=2, a=1}; an odd count
	 * throws on the last key.
	 */
	private static Map<String, String> map(String... pairs) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2)
			m.put(pairs[i], pairs[i + 1]);
		return m;
	}

	private static String md5Of(String path) {
		// Only valid after the helper reached the stub: get(0) throws when nothing was received at
		// the path.
		return UtilTool.getMD5Str(UnityHostExample.server.received(path).get(0));
	}

	@Test
	public void helpersReachServerAndAnswerByTag() throws Exception {
		UnityHostExample.device();
		UnityHostExample.call(UnityHostExample.launch(), "SDK_init");
		final OneSDK sdk = OneSDK.getInstance();

		// simple tag: the whole body; the helper adds channel and app key
		String simple = ask(l -> sdk.getSimpleDataFromServer(map("uid", "u1"), Constants.sendOrderForBs_Url, l));
		// Strips the 11-character "response 0 " prefix before parsing the body as JSON.
		JSONObject info = new JSONObject(simple.substring("response 0 ".length())).getJSONObject("orderinfo");
		assertEquals("baidu/YOUR_APP_KEY/u1", info.getString("channel") + "/" + info.getString("onesdk_appkey")
				+ "/" + info.getString("uid"));
		assertEquals(md5Of("bsOrder"), info.getString("transNo"));
		// order sign and login params tags: the parsed field alone
		String sign = ask(l -> sdk.uploadOrderSignNetWork(Constants.sendOrderForUc_Url, map("money", "6"), l));
		assertEquals("response 0 " + md5Of("ucSign"), sign);
		// Parameters given as b then a come back sorted as a=1&b=2, with a sign that is the MD5 of
		// that sorted string.
		assertEquals("response 0 a=1&b=2&sign=" + UtilTool.getMD5Str("a=1&b=2"),
				ask(l -> sdk.paramSignNetWork(Constants.getPrivateKey_Url, map("b", "2", "a", "1"), l)));
		assertTrue(ask(l -> sdk.sendOrderInfo2Platform(Constants.sendOrderForVivo_Single_Url, map("o", "1"), l))
				.contains("\"transNo\":\"" + md5Of("vivoOrder") + "\""));
		// verified data (simple tag): device, os and a default server id are added
		String verified = ask(l -> sdk.getVerifiedDataFromServer(map("uid", "u1"), Constants.getPrivateKey_Url, l));
		assertTrue(verified, verified.contains("\"loginParams\":\"channel=baidu&devideid=")
				&& verified.contains("&serverid=0&subchannel=&uid=u1&sign="));

		// errors: a bare HTTP status goes to onError, but sendOrderInfo2Platform hands it to onResponse
		String[] failing = { "bsOrder", "nubiaSign", "proxy/channelMsg", "vivoOrder" };
		for (String path : failing)
			UnityHostExample.server.setStatus(path, 500);
		// noSuchPath gets no setStatus call, yet the call is still expected to fail with 404.
		assertEquals("error 404 HTTP 404",
				ask(l -> sdk.getSimpleDataFromServer(map(), Constants.SERVER_HOST + "noSuchPath", l)));
		assertEquals("error 500 HTTP 500",
				ask(l -> sdk.uploadOrderSignNetWork(Constants.sendOrderForNubia_Url, map(), l)));
		assertEquals("error 500 HTTP 500", ask(l -> sdk.paramSignNetWork(Constants.getPrivateKey_Url, map(), l)));
		assertEquals("response 500 HTTP 500",
				ask(l -> sdk.sendOrderInfo2Platform(Constants.sendOrderForVivo_Single_Url, map(), l)));
		assertEquals("error 500 HTTP 500",
				ask(l -> sdk.getVerifiedDataFromServer(map(), Constants.sendOrderForBs_Url, l)));
		// Status 0 clears the forced 500s on these paths.
		for (String path : failing)
			UnityHostExample.server.setStatus(path, 0);
	}

	/** A channel plug-in whose functions answer values */
	public static class Channel extends Ref {
		public String roleName(Map role) {
			return (String) role.get("roleName");
		}

		public int level() {
			return 7;
		}
	}

	@Test
	public void typedCallsAnswerDefaultsOnMissingOrWrongType() {
		Channel channel = new Channel();
		Map<String, String> role = map("roleName", "knight");
		assertEquals("knight", channel.callStringFunction("roleName", role));
		assertEquals(7, channel.callIntFunction("level"));
		// wrong return type
		assertEquals(-1, channel.callIntFunction("roleName", role));
		assertEquals(-1f, channel.callFloatFunction("level"), 0f);
		// missing: no such name, or no Map overload
		assertNull(channel.callStringFunction("noSuch"));
		// level takes no Map, so a call with the role map finds no method and gives false.
		assertFalse(channel.callBooleanFunction("level", role));
	}
}
