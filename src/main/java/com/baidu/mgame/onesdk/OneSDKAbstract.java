/*
 * Connects a game to a backend server. init validates the caller's map, loads local config, checks
 * for an app update, records a start point and registers with EventBus. The helpers add common
 * parameters (channel, appKey, device id, OS version) to request maps, send them through the
 * NetUtil singleton and pass results back to an OneSdkHttpListener. The real-name check is two
 * chained requests; their answers set the static TimerUtils.isNeedVer flag and start or stop the
 * anti-addiction timer, which the lifecycle overrides pause and resume. Most helpers read appKey
 * from data, so init must have stored a non-null map first.
 */
package com.baidu.mgame.onesdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mgame.onesdk.base.Pre;
import com.baidu.mgame.onesdk.callbacks.OneSdkHttpListener;
import com.baidu.mgame.onesdk.json.JSONManager;
import com.baidu.mgame.onesdk.model.MessageEvent;
import com.baidu.mgame.onesdk.model.NewConstant;
import com.baidu.mgame.onesdk.model.RequestResultGetOrderId;
import com.baidu.mgame.onesdk.model.RequestResultGetOrderSign;
import com.baidu.mgame.onesdk.model.RequestResultGetParamsSign;
import com.baidu.mgame.onesdk.net.Constants;
import com.baidu.mgame.onesdk.net.NetUtil;
import com.baidu.mgame.onesdk.netresponse.BaseResult;
import com.baidu.mgame.onesdk.utils.ConfigUtils;
import com.baidu.mgame.onesdk.utils.DownloadUtils;
import com.baidu.mgame.onesdk.utils.Identifier;
import com.baidu.mgame.onesdk.utils.LogUtils;
import com.baidu.mgame.onesdk.utils.PointUtils;
import com.baidu.mgame.onesdk.utils.PutLogObject;
import com.baidu.mgame.onesdk.utils.QServiceCfg;
import com.baidu.mgame.onesdk.utils.TimerUtils;
import com.baidu.mgame.onesdk.utils.UtilTool;
import com.baidu.mgame.onesdk.utils.ViewUtils;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields activity, the channel getters, getSdkVersion and onCallBack are inherited from Pre;
 * this class only adds request building, timer control and event handling on top.
 */
public class OneSDKAbstract extends Pre {
	/**
	 * This is the caller's map from init, held by reference. appKey is turned into text with "" +
	 * or toString in most places, but syncOrderNoNetWork and postGameTimeInfo cast it to String,
	 * so the value must actually be a String there.
	 */
	public Map<String, Object> data;
	/**
	 * Empty until certificationStateServers stores the user id. Before that, the event handlers
	 * send "" as the uid in duration reports, dialogs and points.
	 */
	String mUid = "";

	/**
	 * 初始化
	 * 
	 * @param activity
	 * @param map
	 *            传入UAPI_key
	 */
	public synchronized void init(final Activity activity,
			final Map<String, Object> map) {
		// Runs before the map is checked, so the base setup happens even when the map is then
		// rejected.
		super.init(activity);
		this.data = map;
		// A null map or a missing appKey reports -1 through onCallBack and returns early. Config
		// loading, the version check and EventBus registration are skipped, so the subscriber
		// methods below never receive events.
		if (this.data == null || this.data.get("appKey") == null) {
			onCallBack(-1, "参数不合法，请检查appKey是否设置！");
			return;
		}
		// 读取本地配置文件
		ConfigUtils.initConfigFromLocalFile(activity);
		init();
		// 检查版本信息
		checkVersion();
		// 埋点
		PointUtils.dataStatistics(OneSDKAbstract.this, "loginbeg", "");
		// 注册订阅者
		EventBus.getDefault().register(this);
		// 实例化计时器
		TimerUtils.newInstance(activity);
	}

	/**
	 * 检查版本更新信息
	 */
	private void checkVersion() {
		// Describes the installed app and device to the update check. The server side decides from
		// these values whether an update applies.
		String onesdk_appkey = "" + this.data.get("appKey");
		String channel = getSdkChannel();
		String game_name = UtilTool.getApplicationName(activity);
		String pkg_name = UtilTool.getPackageName(activity);
		String version_int = UtilTool.getVerCode(activity);
		String version_name = UtilTool.getVerName(activity);
		boolean wifi = UtilTool.isWifiConnected(activity);
		String mode = android.os.Build.MODEL;
		String mode_version = android.os.Build.VERSION.RELEASE;

		Map<String, String> param = new HashMap<String, String>();
		param.put("onesdk_key", onesdk_appkey);
		param.put("channel", channel);
		param.put("game_name", game_name);
		param.put("pkg_name", pkg_name);
		param.put("version_int", version_int);
		param.put("version_name", version_name);
		param.put("wifi", wifi + "");
		param.put("mode", mode);
		param.put("mode_version", mode_version);

		// getSimpleDataFromServer adds channel again (same value) and copies the key under
		// onesdk_appkey, so the request carries it as both onesdk_key and onesdk_appkey.
		getSimpleDataFromServer(param, Constants.checkVersion,
				new OneSdkHttpListener() {

					@Override
					public void onResponse(int code, String msg) {
						try {
							JSONObject data = new JSONObject(msg);
							// getInt throws if svalid is missing, and the catch below swallows
							// that, so no download starts. For svalid 1, url and update_log arrive
							// URL-encoded and are decoded before DownloadUtils gets them together
							// with type.
							if (data.getInt("svalid") == 1) {
								String url = URLDecoder.decode(data
										.getString("url"));
								String update_log = URLDecoder.decode(data
										.getString("update_log"));
								int type = data.getInt("type");
								DownloadUtils.downloadApk(OneSDKAbstract.this,
										url, update_log, type);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// A failed update check is ignored on purpose from the caller's view: the game
					// carries on with no callback.
					@Override
					public void onError(int code, String errorMessage) {
					}
				});
	}

	/**
	 * Adds channel and onesdk_appkey to the caller's own map, so that map is changed. On success
	 * the raw response content goes to onResponse with code 0; on failure the transport's
	 * errorCode and message go to onError. The listener must not be null.
	 */
	protected void getSimpleDataFromServer(Map<String, String> param,
			String url, final OneSdkHttpListener sdkHttpListener) {
		param.put("channel", getSdkChannel());
		param.put("onesdk_appkey", "" + this.data.get("appKey"));

		NetUtil.getInstance().requestSimpleDataFromServer(param, url,
				new NetUtil.IRequestListener() {

					@Override
					public void onRequestSuccess(BaseResult responseData) {
						sdkHttpListener.onResponse(0,
								responseData.getmContent());
					}

					@Override
					public void onRequestError(int requestId, int errorCode,
							String msg) {
						sdkHttpListener.onError(errorCode, msg);
					}
				});
	}

	/**
	 * Requests an order id for a payment. The map needs userId, payfee, gameKey and orderNo for
	 * the statistics; appKey, channel, imei and subchannel are added here. The progress dialog is
	 * cancelled on both paths before the listener runs.
	 */
	protected void syncOrderNoNetWork(final Map<String, String> param,
			final OneSdkHttpListener sdkHttpListener) {
		param.put("appKey", (String) this.data.get("appKey"));
		param.put("channel", getSdkChannel());
		param.put("imei", UtilTool.getDeviceId(activity));
		param.put("subchannel", getSubSdkChannel());
		// Read now for the failure point. The success path reads userId from the map again when it
		// builds its own point.
		final String userIdString = param.get("userId");
		final ProgressDialog mProgress = ViewUtils.showProgress(activity, null,
				"正在初始化，请稍等...", false, true);
		mProgress.show();

		NetUtil.getInstance().requestGetOrderId(param,
				new NetUtil.IRequestListener() {

					@Override
					public void onRequestSuccess(BaseResult responseData) {
						// The cast relies on requestGetOrderId delivering a
						// RequestResultGetOrderId; any other BaseResult subclass would throw
						// ClassCastException.
						RequestResultGetOrderId rg = (RequestResultGetOrderId) responseData;
						mProgress.cancel();
						// The listener gets the order id before the PaySyncOrder point is built,
						// so an exception thrown by the listener would stop that point and the log
						// line.
						sdkHttpListener.onResponse(0, rg.getOrderId());
						JSONObject msgObject = new JSONObject();
						try {

							// The point's money, channelKey and cpOrderNo come straight from the
							// request map's payfee, gameKey and orderNo. A missing key makes put
							// remove the name, so it is left out of the JSON rather than failing.
							msgObject.put("money", param.get("payfee"));
							msgObject.put("channelKey", param.get("gameKey"));
							msgObject.put("cpOrderNo", param.get("orderNo"));

						} catch (JSONException e) {
							e.printStackTrace();
						}
						PointUtils.dataStatistics(OneSDKAbstract.this,
								"PaySyncOrder", param.get("userId"), 0,
								msgObject.toString());
						LogUtils.log_release("下行ACT=1",
								"orderId=" + rg.getOrderId()); // 下行数据
					}

					@Override
					public void onRequestError(int requestId, int errorCode,
							String msg) {
						mProgress.cancel();
						sdkHttpListener.onError(errorCode, msg);
						LogUtils.log_release("下行ACT=1", "error: errorCode="
								+ errorCode + " " + "msg=" + msg);
						// The failure point keeps the transport's errorCode and message next to
						// the user id captured earlier.
						PointUtils.dataStatistics(OneSDKAbstract.this,
								"PayOnesdkFail", userIdString, errorCode, msg);
					}
				});
	}

	/**
	 * Fetches an order signature. On success the signature string goes to the listener with code
	 * 0; on failure the errorCode goes to onError. Both paths write an ACT=5 release log.
	 */
	protected void uploadOrderSignNetWork(String url,
			Map<String, String> param, final OneSdkHttpListener sdkHttpListener) {
		final ProgressDialog mProgress = ViewUtils.showProgress(activity, null,
				"正在初始化，请稍等...", false, true);
		mProgress.show();
		// The JSON text is built only for the upload log; NetUtil sends the map itself.
		String adata = JSONManager.getJsonBuilder().buildSimpleRequest(param);
		LogUtils.log_release("上行ACT=5", adata); // 上行参数
		NetUtil.getInstance().requestGetOrderSign(url, param,
				new NetUtil.IRequestListener() {

					@Override
					public void onRequestSuccess(BaseResult responseData) {
						RequestResultGetOrderSign rg = (RequestResultGetOrderSign) responseData;
						LogUtils.i("pay", "orderSign= &" + rg.getOrderSign());
						mProgress.cancel();
						sdkHttpListener.onResponse(0, rg.getOrderSign());
						mProgress.cancel();
						LogUtils.log_release("下行ACT=5", "orderSign= &"
								+ rg.getOrderSign()); // 下行数据
					}

					@Override
					public void onRequestError(int requestId, int errorCode,
							String msg) {
						mProgress.cancel();
						sdkHttpListener.onError(errorCode, msg);
						LogUtils.log_release("下行ACT=5", "error: errorCode="
								+ errorCode + " " + "msg=" + msg);
					}
				});
	}

	/**
	 * Same flow as uploadOrderSignNetWork, but it fetches signed login parameters and logs as
	 * ACT=4.
	 */
	protected void paramSignNetWork(String url, Map<String, String> param,
			final OneSdkHttpListener sdkHttpListener) {
		final ProgressDialog mProgress = ViewUtils.showProgress(activity, null,
				"正在初始化，请稍等...", false, true);
		mProgress.show();
		String adata = JSONManager.getJsonBuilder().buildSimpleRequest(param);
		LogUtils.log_release("上行ACT=4", adata); // 上行参数
		NetUtil.getInstance().requestGetParamsSign(url, param,
				new NetUtil.IRequestListener() {
					@Override
					public void onRequestSuccess(BaseResult responseData) {
						RequestResultGetParamsSign rg = (RequestResultGetParamsSign) responseData;
						LogUtils.i("pay",
								"paramSign= &" + rg.getLoginParams());
						mProgress.cancel();
						sdkHttpListener.onResponse(0, rg.getLoginParams());
						mProgress.cancel();
						LogUtils.log_release("下行ACT=4", "paramSign= &"
								+ rg.getLoginParams()); // 下行数据
					}

					@Override
					public void onRequestError(int requestId, int errorCode,
							String msg) {
						mProgress.cancel();
						sdkHttpListener.onError(errorCode, msg);
						LogUtils.log_release("下行ACT=4", "error: errorCode="
								+ errorCode + " " + "msg=" + msg);
					}
				});
	}

	/**
	 * Sends order data to the platform. Unlike the other helpers, failures also go through
	 * onResponse, with the nonzero errorCode as code, and onError is never called. Callers tell
	 * success from failure only by the code.
	 */
	protected void sendOrderInfo2Platform(String url,
			Map<String, String> data, final OneSdkHttpListener sdkHttpListener) {
		final ProgressDialog mProgress = ViewUtils.showProgress(activity, null,
				"正在向平台获取订单信息，请稍等...", false, true);
		mProgress.show();
		String adata = JSONManager.getJsonBuilder().buildSimpleRequest(data);
		LogUtils.log_release("上行ACT=6", adata); // 上行参数
		NetUtil.getInstance().sendOrderInfo(activity, url, data,
				new NetUtil.IRequestListener() {

					@Override
					public void onRequestSuccess(BaseResult responseData) {
						mProgress.cancel();
						sdkHttpListener.onResponse(0,
								responseData.getmContent());
						LogUtils.log_release("下行ACT=6",
								responseData.getmContent()); // 下行数据
					}

					@Override
					public void onRequestError(int requestId, int errorCode,
							String msg) {
						mProgress.cancel();
						sdkHttpListener.onResponse(errorCode, msg);
						LogUtils.log_release("下行ACT=6", "error: errorCode="
								+ errorCode + " " + "msg=" + msg);
					}
				});
	}

	/**
	 * 登陆验证
	 */
	public void sessionVerification(Map<String, String> map,
			final OneSdkHttpListener sdkHttpListener) {
		// Keys missing from the caller's map become null values in the request. userType and adId
		// are the exceptions and are added only when non-empty.
		String uapi_key = map.get("uapi_key");
		String uid = map.get("uid");
		String token = map.get("token");
		String serverid = map.get("serverid");
		String Ext = map.get("ext");
		String Special_json = map.get("Special_json");
		String os_version = android.os.Build.VERSION.RELEASE;
		String deviceId = UtilTool.getDeviceId(activity);
		String subchannel = getSubSdkChannel();
		String userType = map.get("userType");
		String adId = map.get("adId");

		final HashMap<String, String> sessionVerList = new HashMap<String, String>();
		sessionVerList.put("uapi_key", uapi_key);
		sessionVerList.put("onesdk_appkey", data.get("appKey").toString());
		// Channel choice depends on the subchannel from Pre, compared in lower case. If it
		// contains "lj", channel becomes "lj" and the subchannel is taken from the caller's map
		// instead; "nnw" works the same way. Otherwise getSdkChannel is used and Pre's subchannel
		// is kept. For example, "LJ_abc" gives channel "lj" and subchannel =
		// map.get("subchannel"). "lj" is tested first, so a value containing both goes to "lj".
		if (subchannel != null
				&& subchannel.toLowerCase(Locale.getDefault()).contains("lj")) {
			sessionVerList.put("channel", "lj");
			subchannel = map.get("subchannel");

		} else if (subchannel != null
				&& subchannel.toLowerCase(Locale.getDefault()).contains("nnw")) {

			sessionVerList.put("channel", "nnw");
			subchannel = map.get("subchannel");

		} else {
			sessionVerList.put("channel", getSdkChannel());
		}

		sessionVerList.put("subchannel", subchannel);
		if (!TextUtils.isEmpty(userType)) {
			sessionVerList.put("userType", userType);
		}

		if (!TextUtils.isEmpty(adId)) {
			sessionVerList.put("adId", adId);
		}

		sessionVerList.put("uid", uid);
		sessionVerList.put("token", token);
		sessionVerList.put("serverid", serverid);
		sessionVerList.put("Ext", Ext);
		sessionVerList.put("Special_json", Special_json);
		sessionVerList.put("osversion", os_version);
		// The key name devideid is the same one postGameTimeInfo and getVerifiedDataFromServer
		// send.
		sessionVerList.put("devideid", deviceId);
		NetUtil.getInstance().sessionVerification(sessionVerList,
				new NetUtil.IRequestListener() {

					@Override
					public void onRequestSuccess(BaseResult responseData) {
						// With a null listener or a null response, success does nothing, not even
						// the log. The listener gets the content before it is parsed, so bad JSON
						// only skips the loginend point and the ACT=0 log. The loginend point is
						// also skipped for one specific channel value.
						if (sdkHttpListener != null && responseData != null) {
							String content = responseData.getmContent();
							sdkHttpListener.onResponse(0, content);

							try {
								JSONObject json = new JSONObject(content);
								if (!getSdkChannel()
										.toLowerCase(Locale.getDefault())
										.equals("oppo")) {
									PointUtils.dataStatistics(
											OneSDKAbstract.this,
											"loginend",
											json.getString("uid")); // 埋点-登陆完成
								}
								LogUtils.log_release("下行ACT=0", json.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onRequestError(int requestId, int errorCode,
							String msg) {

						// The listener is optional here. The LoginOnesdkFailed point is always
						// recorded, with an empty uid because the login never completed.
						if (sdkHttpListener != null) {
							sdkHttpListener.onError(errorCode, msg);
						}
						PointUtils.dataStatistics(OneSDKAbstract.this,
								"LoginOnesdkFailed", "", errorCode, msg);
						LogUtils.log_release("下行ACT=0", "error: errorCode="
								+ errorCode + " msg=" + msg);
					}
				});
	}

	/**
	 * 查询是否需要上传log日志
	 */
	protected void isOpenLogCos(String gameKey) {
		// Asks the server whether this device should upload its logs.
		String onesdk_appkey = "" + this.data.get("appKey");
		String channel = getSdkChannel();

		Map<String, String> param = new HashMap<String, String>();
		param.put("uapi_key", gameKey);
		param.put("onesdk_key", onesdk_appkey);
		param.put("channel", channel);
		param.put("imei", UtilTool.getDeviceId(activity));
		String logUrl = NewConstant.getQuerySdkLogConfig_Url;

		getSimpleDataFromServer(param, logUrl, new OneSdkHttpListener() {

			@Override
			public void onResponse(int code, String msg) {
				try {
					JSONObject data = new JSONObject(msg);
					// A missing errno, status or task_id makes the getters throw, so nothing is
					// stored. With errno 0, a non-empty task_id goes into Identifier before the
					// upload, and the upload callbacks read it from there. With status 1, the
					// upload starts asynchronously and the open-log flag is set right after it
					// starts, not after it completes.
					int errno = data.getInt("errno");
					if (errno == 0) {

						int status = data.getInt("status");
						String taskId = data.getString("task_id");
						if (!TextUtils.isEmpty(taskId)) {
							Identifier.setTaskid(taskId);
						}
						if (status == 1) {
							upLoadLogFile(taskId);
							Identifier.setOpenLog(true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int code, String errorMessage) {
				LogUtils.d("TAG", errorMessage);
			}
		});
	}

	/**
	 * 腾讯云日志上传
	 */
	public void upLoadLogFile(String taskId) {
		// Uploads the log file to cloud object storage asynchronously and reports the outcome
		// through requestLogResult, using the task id held in Identifier.
		QServiceCfg cfg = QServiceCfg.instance(activity);
		PutLogObject putLogObject = new PutLogObject(cfg);
		putLogObject.startAsync(activity, new CosXmlResultListener() {

			@Override
			public void onSuccess(CosXmlRequest cosXmlRequest,
					CosXmlResult cosXmlResult) {
				String url = cosXmlResult.accessUrl;
				// Success is reported as state 1 with the access URL only when both the URL and
				// the stored task id are non-empty. Failure is reported as state -1 with an empty
				// URL whenever a task id is stored.
				if (!TextUtils.isEmpty(url)
						&& !TextUtils.isEmpty(Identifier.getTaskid())) {
					requestLogResult(Identifier.getTaskid(), url, 1);
				}
				LogUtils.d("upLoadLogFile", "上传成功");
			}

			@Override
			public void onFail(CosXmlRequest cosXmlRequest,
					CosXmlClientException qcloudException,
					CosXmlServiceException qcloudServiceException) {
				if (!TextUtils.isEmpty(Identifier.getTaskid())) {
					requestLogResult(Identifier.getTaskid(), "", -1);
				}
				LogUtils.d("upLoadLogFile", "上传失败");
			}
		});
	}

	/**
	 * 上报日志上传结果
	 */
	public void requestLogResult(String taskid, String url, int type) {
		// type becomes the task_state text, for example -1 becomes "-1". getSimpleDataFromServer
		// adds channel and onesdk_appkey. The reply is only logged.
		Map<String, String> param = new HashMap<String, String>();
		param.put("task_state", String.valueOf(type));
		param.put("log_url", url);
		param.put("task_id", taskid);

		String logUrl = NewConstant.getRecordSdkLog_Url;

		getSimpleDataFromServer(param, logUrl, new OneSdkHttpListener() {

			@Override
			public void onResponse(int code, String msg) {
				LogUtils.d("requestLogResult", "requestLogResult: " + "code="
						+ code + "msg=" + msg);
			}

			@Override
			public void onError(int code, String errorMessage) {
				LogUtils.d("requestLogResult", "requestLogResult: "
						+ "errorMessage=" + errorMessage);
			}
		});
	}

	/**
	 * @param uid
	 *            用户登陆后返回的用户id
	 * @param playduration
	 *            该用户玩该游戏的总时长
	 **/
	public void postGameTimeInfo(String uid, int playduration) {
		// Reports play time and applies the server's timer limits.
		Log.e("onesdk", "进入postGameTimeInfo");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("onesdk_appkey", (String) this.data.get("appKey"));
		param.put("uid", uid);
		param.put("channel", getSdkChannel());
		param.put("duration", playduration + "");
		param.put("devideid", UtilTool.getDeviceId(activity));

		// This calls NetUtil directly rather than getSimpleDataFromServer, so only the parameters
		// set above are sent.
		NetUtil.getInstance().requestSimpleDataFromServer(param,
				NewConstant.reportGameDuration_Url,
				new NetUtil.IRequestListener() {

					@Override
					public void onRequestSuccess(BaseResult responseData) {
						try {
							JSONObject jsonObj = new JSONObject(
									responseData.getmContent());
							// optInt returns 0 for a missing field, so a reply without errno
							// counts as success and missing durations become 0. For example,
							// {"errno":0,"is_reset":0,"total_duration":5400,"already_duration":1200}
							// leads to setTimeData(5400, 1200), while is_reset 1 would call
							// resetData with the same values. Transport errors are ignored.
							int errorNo = jsonObj.optInt("errno");
							if (errorNo == 0) {
								int isReset = jsonObj.optInt("is_reset");
								int totalDuration = jsonObj
										.optInt("total_duration");
								int alreadyDuration = jsonObj
										.optInt("already_duration");
								if (isReset == 1) {
									// reset
									TimerUtils.resetData(totalDuration,
											alreadyDuration);
								} else {
									// not reset
									TimerUtils.setTimeData(totalDuration,
											alreadyDuration);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onRequestError(int requestId, int errorCode,
							String msg) {
					}
				});
	}

	/**
	 * @param sdkHttpListener
	 *            service回调
	 **/
	public void getVerifiedDataFromServer(Map<String, String> param,
			String url, final OneSdkHttpListener sdkHttpListener) {
		// Fills the common parameters for real-name requests. When Pre's subchannel contains "LJ"
		// in upper case, channel becomes "lj" and subchannel becomes "lj_" plus the lower-cased
		// SDK channel; for example, SDK channel "ABC" gives "lj_abc".
		param.put("channel", getSdkChannel());
		param.put("onesdk_appkey", "" + this.data.get("appKey"));
		param.put("devideid", UtilTool.getDeviceId(activity));
		String mode_version = android.os.Build.VERSION.RELEASE;
		param.put("osversion", mode_version);
		param.put("subchannel", getSubSdkChannel());
		if (getSubSdkChannel().toUpperCase(Locale.getDefault()).contains("LJ")) {
			param.put("channel", "lj");
			param.put("subchannel",
					"lj_" + getSdkChannel().toLowerCase(Locale.getDefault()));
		}
		// The "0" default is used only when the caller did not supply the key at all; an explicit
		// entry, even null, is kept.
		if (!param.containsKey("serverid")) {
			param.put("serverid", "0");
		}

		// For a subchannel containing "lj" or "LJ", this keeps the lj_ value set above. Otherwise
		// it writes Pre's subchannel back unchanged.
		String subchannel = getSubSdkChannel();
		if ((subchannel != null && subchannel.contains("lj"))
				|| subchannel.contains("LJ")) {
			subchannel = param.get("subchannel");
		}
		param.put("subchannel", subchannel);
		NetUtil.getInstance().requestSimpleDataFromServer(param, url,
				new NetUtil.IRequestListener() {

					@Override
					public void onRequestSuccess(BaseResult responseData) {
						sdkHttpListener.onResponse(0,
								responseData.getmContent());
					}

					@Override
					public void onRequestError(int requestId, int errorCode,
							String msg) {
						sdkHttpListener.onError(errorCode, msg);
					}
				});
	}

	/**
	 * 实名认证第一步，返回是否需要进入实名认证
	 * 
	 * @param appKey
	 **/
	public void certificationStateServers(final String appKey, final String uid) {
		// Step one of the real-name check. The uid is stored in mUid for the later timer events.
		this.mUid = uid;
		LogUtils.e("onesdk", "OneSDKAbstract userId=" + uid);
		HashMap<String, String> verifiedMap = new HashMap<String, String>();
		verifiedMap.put("uapi_key", appKey);

		getVerifiedDataFromServer(verifiedMap,
				NewConstant.getCertificationState_Url,
				new OneSdkHttpListener() {

					@Override
					public void onError(int code, String errorMessage) {
					}

					@Override
					public void onResponse(int code, String msg) {
						LogUtils.e("onesdk", msg);
						try {
							JSONObject jsonObj = new JSONObject(msg);
							int errorNo = jsonObj.optInt("errno");
							if (errorNo == 0) {
								// isNeedVer becomes true only when is_adult_verify and
								// is_force_verify are both 1. For example, adult 1 and force 0
								// gives false. Step two runs only when is_need_verify is 1, and
								// forceVer is passed on to it. Errors, and replies whose errno is
								// not 0, leave the flag unchanged.
								int needVer = jsonObj.optInt("is_need_verify");
								int forceVer = jsonObj
										.optInt("is_force_verify");
								int adultVer = jsonObj
										.optInt("is_adult_verify");
								if (adultVer == 1 && forceVer == 1) {
									// 开启防沉迷
									TimerUtils.isNeedVer = true;
								} else {
									TimerUtils.isNeedVer = false;
								}

								if (needVer == 1) {
									// 获取实名认证信息
									getIdentityInfoServers(forceVer, appKey,
											uid);

								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 实名认证第二步 获取实名认证信息
	 **/
	private void getIdentityInfoServers(final int isForce,
			final String appKey, final String uid) {
		// Step two. Its decision reads the static isNeedVer that step one has just set.
		HashMap<String, String> verifiedMap = new HashMap<String, String>();
		verifiedMap.put("uapi_key", appKey);
		verifiedMap.put("uid", uid);

		getVerifiedDataFromServer(verifiedMap, NewConstant.getIdentityInfo_Url,
				new OneSdkHttpListener() {

					@Override
					public void onError(int code, String errorMessage) {
					}

					@Override
					public void onResponse(int code, String msg) {
						LogUtils.e("onesdk", msg);
						try {
							JSONObject jsonObj = new JSONObject(msg);
							int errorNo = jsonObj.optInt("errno");
							if (errorNo == 0) {
								int realName = jsonObj.optInt("is_realname");
								int adult = jsonObj.optInt("is_adult");
								// If the user is not yet verified, the web dialog opens in
								// "authenticate" mode, with the force flag passed as text ("1" or
								// "0"). If the user is verified, the anti-addiction timer starts
								// only when isNeedVer is set and is_adult is 0; in every other
								// case timing is shut down.
								if (realName == 0) {
									// 进入认证
									ViewUtils
											.showVerWebViewDialog(
													activity,
													NewConstant.certificationWebH5Url,
													isForce + "",
													"" + data.get("appKey"),
													uid,
													getSdkChannel(),
													getSubSdkChannel(),
													getSdkVersion(),
													"authenticate");
								} else {
									if (TimerUtils.isNeedVer && adult == 0) {
										// 实名认证通过 未成年

										// 开启计时器
										TimerUtils.newInstance(activity)
												.startAntiAddiction();
									} else {
										TimerUtils.newInstance(activity)
												.shutdownTiming();
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Resumes timing when the game returns to the foreground, matching the pause in onStop.
	 */
	@Override
	public void onResume() {
		// 启动计时
		TimerUtils.newInstance(activity).restartTiming();
	}

	@Override
	public void onStop() {
		// 暂停计时
		TimerUtils.newInstance(activity).pauseTiming();
	}

	/**
	 * The subscriber was registered only if init accepted the map.
	 */
	@Override
	public void onDestroy() {
		// 注销订阅者
		EventBus.getDefault().unregister(this);
	}

	/**
	 * All three subscribers receive every MessageEvent on the main thread, and each one acts only
	 * on its own type string. "start_polling" reports the current play time for mUid.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPostTimeEvent(MessageEvent event) {
		if (event.type.equals("start_polling")) {
			// 上报时长
			LogUtils.e("onesdk", "eventbus---onPostTimeEvent");
			postGameTimeInfo(mUid, TimerUtils.getPlayTime());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShowDialogEvent(MessageEvent event) {
		// Opens the same web dialog in "closure" mode, with an empty force flag.
		if (event.type.equals("show_quit_dialog")) {
			LogUtils.e("onesdk", "eventbus---onShowDialogEvent");
			ViewUtils.showVerWebViewDialog(activity,
					NewConstant.certificationWebH5Url, "",
					"" + data.get("appKey"), mUid, getSdkChannel(),
					getSubSdkChannel(), getSdkVersion(),
					"closure");
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPostPointEvent(MessageEvent event) {
		// Records a "certification" point containing the uid, the Time_hints page, the event's
		// custom message and code 0.
		if (event.type.equals("show_time_toast")) {
			LogUtils.e("onesdk", "eventbus---onPostPointEvent");
			JSONObject json = new JSONObject();
			try {
				json.put("uid", mUid);
				json.put("page", "Time_hints");
				json.put("msg", event.getCustomMsg());
				json.put("code", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PointUtils.dataStatistics(OneSDKAbstract.this,
					"certification", json);
		}
	}
}
