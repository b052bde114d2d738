/*
 * Sends analytics events to a statistics endpoint. Each public overload leads to a JSON object
 * holding code, msg and uid. dataStatisticsNet adds app, device, SDK, channel, network and carrier
 * details, then Base64-encodes the object and strips whitespace from the encoding. It then formats
 * the result with the event name into NEW_POINT_URL. The request goes through NetUtil, its outcome
 * is only logged, and nothing is returned to the caller. The string constants are the event names
 * passed as acType.
 */
package com.baidu.mgame.onesdk.utils;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.mgame.onesdk.OneSDKAbstract;
import com.baidu.mgame.onesdk.model.NewConstant;
import com.baidu.mgame.onesdk.net.Base64;
import com.baidu.mgame.onesdk.net.NetUtil;
import com.baidu.mgame.onesdk.netresponse.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PointUtils {
    private static final String POINT_TAG = "point";

    /**
     * 登录开始
     */
    public static final String LOGIN_BEG = "loginbeg";
    /**
     * 渠道登录请求
     */
    public static final String LOGIN_TRIGGER = "LoginTrigger";
    /**
     * 渠道登录错误
     */
    public static final String LOGIN_CHANNEL_FAIL = "LoginChannelFailed";
    /**
     * 登录取消
     */
    public static final String LOGIN_CANCEL = "LoginCancel";
    /**
     * onesdk登录失败
     */
    public static final String LOGIN_ONESDK_FAIL = "LoginOnesdkFailed";
    /**
     * 登录结束
     */
    public static final String LOGIN_END = "loginend";
    /**
     * 支付请求
     */
    public static final String PAY_TRIGGER = "PayTrigger";
    /**
     * 支付取消
     */
    public static final String PAY_CANCEL = "PayCancel";
    /**
     * 渠道支付失败
     */
    public static final String PAY_CHANNEL_FAIL = "PayChannelFail";
    /**
     * onesdk支付失败
     */
    public static final String PAY_ONESDK_FAIL = "PayOnesdkFail";
    /**
     * 支付成功
     */
    public static final String PAY_SUCCESS = "PaySuccess";
    /**
     * 实名认证显示时长
     */
    public static final String IDENTITY_SHOW_TIME = "certification";
    /**
     * Like the others, these event names are sent unchanged as ac and in the URL.
     */
    public static final String TIME_HINTS = "Time_hints";
    public static final String PAY_SYNCORDER = "PaySyncOrder";

    /**
     * 数据统计接口
     *
     * @param osa     {@link OneSDKAbstract}
     * @param acType  统计类型标识如loginbeg
     * @param contExt 用户id
     */
    public static void dataStatistics(OneSDKAbstract osa, String acType, String contExt) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 0);
            jsonObject.put("msg", "");
            jsonObject.put("uid", contExt);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Delegates with code 0 and an empty message. The five-argument overload packs these into
        // the code, msg and uid fields.
        dataStatistics(osa, acType, contExt, 0, "");

    }

    /**
     * 组建扩展字段上传
     *
     * @param osa     {@link OneSDKAbstract}
     * @param acType  统计类型标识如loginbeg
     * @param contExt 用户id
     * @param code    错误码，0表示没错误
     * @param msg     错误码的详情
     */
    public static void dataStatistics(OneSDKAbstract osa, String acType, String contExt, int code, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            jsonObject.put("uid", contExt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataStatistics(osa, acType, jsonObject);

    }

    /**
     * 数据统计
     *
     * @param osa     {@link OneSDKAbstract}
     * @param acType  统计类型标识如loginbeg
     * @param contExt 扩展字段
     */
    public static void dataStatistics(OneSDKAbstract osa, String acType, JSONObject contExt) {
        dataStatisticsNet(osa, acType, contExt);
    }

    private static void dataStatisticsNet(OneSDKAbstract osa, String acType, JSONObject contExt) {
        // contExt is changed in place, not copied. The caller's object gains ac, appid and the
        // other fields, and a caller reusing it will see them.
        JSONObject paramsObject = contExt;

        try {
            paramsObject.put("ac", acType);// 统计类型标识
            paramsObject.put("appid", osa.data.get("appKey"));
            paramsObject.put("deviceid", UtilTool.getDeviceId(osa.activity));
            paramsObject.put("sdkver", osa.getSdkVersion());
            paramsObject.put("ua",
                    new StringBuilder().append(Build.BRAND).append("|").append(Build.MODEL)
                            .append("|").append("Android").append("|").append(Build.VERSION.RELEASE)
                            .toString());
            // An empty or null sub-channel, or one containing LJ, falls back to the main channel.
            // For example, sub-channel LJ_x sends getSdkChannel() as cid, while sub-channel abc
            // sends abc.
            if (TextUtils.isEmpty(osa.getSubSdkChannel()) || osa.getSubSdkChannel().contains("LJ")) {
                paramsObject.put("cid", osa.getSdkChannel());
            } else {
                paramsObject.put("cid", osa.getSubSdkChannel());
            }
            paramsObject.put("mac_wifi", UtilTool.getMACAddress(osa.activity));
            paramsObject.put("mac_3g", UtilTool.getMACAddress(osa.activity));
            // 运营商
            paramsObject.put("carrierinfo", UtilTool.getProvidersName(osa.activity));
            paramsObject.put("net_status", UtilTool.getNetworkState(osa.activity));// 网络状态
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e("dataStatistics", paramsObject.toString());
        // The regex removes every whitespace character and also the asterisk, so line breaks
        // inside the encoded text do not reach the URL.
        String baseStr = Base64.encodeToString(paramsObject.toString().getBytes(), 0).replaceAll(
                "[\\s*\t\n\r]", "");
        // NEW_POINT_URL is a format string that takes acType first and the encoded payload second.
        String url = String.format(NewConstant.NEW_POINT_URL, acType, baseStr);

        LogUtils.e("dataStatistics", url);
        // Both callbacks only log. On success, responseData may be null, and an empty message is
        // logged.
        NetUtil.getInstance().dataStatistics(osa.activity, url, new NetUtil.IRequestListener() {

            @Override
            public void onRequestSuccess(BaseResult responseData) {
                String msgString = "";
                if (responseData != null) {
                    msgString = responseData.getmContent();
                }
                LogUtils.i(POINT_TAG, "point success，msg=" + msgString);
            }


            @Override
            public void onRequestError(int requestId, int errorCode, String msg) {
                LogUtils.i(POINT_TAG, "point error，msg=" + msg);
            }

        });
    }
}
