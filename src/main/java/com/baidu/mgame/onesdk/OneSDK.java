/*
 * Channel implementation that chains channel platform calls with server calls and reports each
 * outcome through onCallBack. Login runs channel login, then server session verification, then
 * stores the returned uid and token. It then sets up crash reporting and the certification and log
 * checks before reporting success. Payment first asks the server for an order id and then opens
 * channel payment. It sends the uid and token kept from the last login, which stay empty until a
 * login succeeds. The inherited activity and data map must be set before any of these calls.
 */
package com.baidu.mgame.onesdk;

import android.text.TextUtils;

import com.baidu.mgame.onesdk.callbacks.OneSDKListener;
import com.baidu.mgame.onesdk.callbacks.OneSdkHttpListener;
import com.baidu.mgame.onesdk.crash.CrashManager;
import com.teltevo.stub.ChannelPlatform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道接入实现：登录、支付、浮窗、角色信息与退出，由游戏通过 callFunction 反射调用
 */
public class OneSDK extends OneSDKAbstract {

	private static OneSDK instance;

	private String userId = "";
	private String userToken = "";

	/**
	 * Creates one shared instance on first use; synchronized so that two threads cannot each
	 * create one.
	 */
	public static synchronized OneSDK getInstance() {
		if (instance == null) {
			instance = new OneSDK();
		}
		return instance;
	}

	/**
	 * 渠道初始化
	 */
	@Override
	public void init() {
		// "" + turns a missing appKey into the text "null" rather than null.
		ChannelPlatform.init(activity, "" + data.get("appKey"));
	}

	public void openLogin() {
		openLogin(null);
	}

	/**
	 * 渠道登录，再到服务器做登录验证
	 */
	public void openLogin(final Map map) {
		ChannelPlatform.login(activity, new ChannelPlatform.Callback() {

			@Override
			public void onResult(int code, String msg) {
				// Cancel and other failures map to different codes, and only OK goes on to the
				// server.
				if (code == ChannelPlatform.CANCEL) {
					onCallBack(OneSDKListener.LOGIN_CANCEL, msg);
					return;
				}
				if (code != ChannelPlatform.OK) {
					onCallBack(OneSDKListener.LOGIN_FAIL, msg);
					return;
				}
				final String appKey = "" + data.get("appKey");
				Map<String, String> param = new HashMap<String, String>();
				param.put("uapi_key", appKey);
				// If msg is not JSON or lacks uid or token, the error is printed and verification
				// still runs without those entries.
				try {
					JSONObject account = new JSONObject(msg);
					param.put("uid", account.getString("uid"));
					param.put("token", account.getString("token"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (map != null && map.get("extendInfo") != null) {
					param.put("ext", "" + map.get("extendInfo"));
				}
				sessionVerification(param, new OneSdkHttpListener() {

					@Override
					public void onResponse(int code, String content) {
						// uid is required, and a missing one fails the login with the raw content;
						// token is optional and becomes "" when absent.
						try {
							JSONObject user = new JSONObject(content);
							userId = user.getString("uid");
							userToken = user.optString("token");
						} catch (JSONException e) {
							onCallBack(OneSDKListener.LOGIN_FAIL, content);
							return;
						}
						// These steps run only after uid is stored, and LOGIN_SUCCESS is reported
						// last.
						CrashManager.Config(userId, appKey);
						certificationStateServers(appKey, userId);
						isOpenLogCos(appKey);
						onCallBack(OneSDKListener.LOGIN_SUCCESS, content);
					}

					@Override
					public void onError(int code, String errorMessage) {
						onCallBack(OneSDKListener.LOGIN_FAIL, errorMessage);
					}
				});
			}
		});
	}

	/**
	 * 先向服务器取订单号，再调渠道支付
	 */
	public void pay(Map map) {
		final String orderNo = "" + map.get("orderNo");
		final String money = "" + map.get("money");
		final String productName = "" + map.get("productName");
		final String extendInfo = "" + map.get("extendInfo");
		Map<String, String> param = new HashMap<String, String>();
		param.put("payfee", money);
		param.put("productcode", "" + map.get("productId"));
		param.put("productname", productName);
		param.put("orderNo", orderNo);
		param.put("serverId", "" + map.get("serverId"));
		param.put("ext", extendInfo);
		param.put("userId", userId);
		param.put("userToken", userToken);
		param.put("gameKey", "" + data.get("appKey"));
		syncOrderNoNetWork(param, new OneSdkHttpListener() {

			@Override
			public void onResponse(int code, final String orderId) {
				// An empty or null order id fails the payment before the channel is opened.
				if (TextUtils.isEmpty(orderId)) {
					onCallBack(OneSDKListener.PAYMENT_FAIL_GET_ORDERNO, "获取订单号失败");
					return;
				}
				ChannelPlatform.pay(activity, orderId, money, productName,
						new ChannelPlatform.Callback() {

							@Override
							public void onResult(int code, String msg) {
								if (code == ChannelPlatform.CANCEL) {
									onCallBack(OneSDKListener.PAYMENT_CANCEL, msg);
								} else if (code != ChannelPlatform.OK) {
									onCallBack(OneSDKListener.PAYMENT_FAIL, msg);
								} else {
									// Success joins three ids: the game's orderNo, the channel's
									// msg and the server's orderId, for example {gameTradeNo:g1,
									// channelTradeNo:c9, oneSDKTradeNo:o5}, plus extendInfo.
									JSONObject result = new JSONObject();
									try {
										result.put("gameTradeNo", orderNo);
										result.put("channelTradeNo", msg);
										result.put("oneSDKTradeNo", orderId);
										result.put("extendInfo", extendInfo);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									onCallBack(OneSDKListener.PAYMENT_SUCCESS, result.toString());
								}
							}
						});
			}

			@Override
			public void onError(int code, String errorMessage) {
				onCallBack(OneSDKListener.PAYMENT_FAIL_GET_ORDERNO, errorMessage);
			}
		});
	}

	public void createFloatButton() {
		ChannelPlatform.showFloat(activity);
	}

	/**
	 * 提交角色信息到渠道
	 */
	public void extendInfoSubmit(Map map) {
		if (ChannelPlatform.submitRoleInfo(map)) {
			onCallBack(OneSDKListener.SUBMITROLEINFO_SUCCESS, "角色信息提交成功");
		} else {
			onCallBack(OneSDKListener.SUBMIRTOLEINFO_FAIL, "角色信息提交失败");
		}
	}

	public void exitSDK() {
		ChannelPlatform.exit(activity, new ChannelPlatform.Callback() {

			@Override
			public void onResult(int code, String msg) {
				// Every result code is reported as EXIT_GAME, together with the channel's message.
				onCallBack(OneSDKListener.EXIT_GAME, msg);
			}
		});
	}
}
