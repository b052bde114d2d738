/*
 * Packs a callback type, an int code and a data value into one JSON object and sends its text to
 * Unity through UnitySendMessage. The do...Callback helpers only fix the callbackType, so Unity
 * tells results apart by that field and the code. For example, doPayCallback(1, "x") delivers an
 * object whose callbackType is Pay, code is 1 and data is x.
 */
package com.teltevo.baidu;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class Unity3DCallback {

    private static final String TAG = "Unity3DCallback";

    public static final String CALLBACKTYPE_InitSDK = "InitSDK";   //初始化时候的回调
    public static final String CALLBACKTYPE_Login = "Login";       //SDK登录之后的回调
    public static final String CALLBACKTYPE_SWITCHACCOUNT = "SwitchAccount";//SDK切换账号的回调
    public static final String CALLBACKTYPE_Pay = "Pay";           //支付之后给游戏的回调

    public static final String CALLBACKTYPE_UserCenter = "UserCenter";   //用户中心
    public static final String CALLBACKTYPE_GameUserAuthentication = "GameUserAuthentication"; // 用户实名认证回调
    public static final String CALLBACKTYPE_ExitSDK = "ExitSDK";//退出接口
    public static final String CALLBACKTYPE_VIDEOSUCCESS = "VideoSuccess";//看广告的成功回调

    /**
     * 发送消息到UnityPlayer
     *
     * @param data 发送给Unity的JSON字符串
     */
    public static void unity3dSendMessage(String data) {
        Log.d(TAG, "send message to Unity3D, message data=" + data.toString());
        // Object and method names are fixed, so every callback type arrives at the same Unity
        // entry point.
        UnityPlayer.UnitySendMessage("MainScript", "OnGameSdkCallback", data);
    }

    /**
     * 回调给unity
     *
     * @param callbackType 回调类型，参照 Unity3DCallback.CALLBACKTYPE_xxx
     */
    public static void callback(String callbackType, int code, Object data) {
        // Any Throwable, from building the JSON or from the Unity call, is logged and swallowed,
        // so callers such as onCallBack never see a failure and Unity simply receives nothing.
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("callbackType", callbackType);
            jobj.put("code", code);
            // A null data removes the key under org.json's put rules, so Unity then gets no data
            // field.
            jobj.put("data", data);
            unity3dSendMessage(jobj.toString());
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(Unity3DCallback.TAG, e.getMessage(), e);
        }

    }

    public static void doInitResultCallback(int code, String msg) {
        callback(Unity3DCallback.CALLBACKTYPE_InitSDK, code, msg);
    }

    public static void doLoginResultCallback(int code, String msg) {
        callback(Unity3DCallback.CALLBACKTYPE_Login, code, msg);
    }

    public static void doSWitchAccountCallback(int code, String msg) {
        callback(CALLBACKTYPE_SWITCHACCOUNT, code, msg);
    }

    public static void doPayCallback(int code, String msg) {
        callback(Unity3DCallback.CALLBACKTYPE_Pay, code, msg);
    }

    public static void doUserCenterCallback(int code, String msg) {
        callback(Unity3DCallback.CALLBACKTYPE_UserCenter, code, msg);
    }

    public static void doExitSDKCallback(int code, String msg) {
        callback(Unity3DCallback.CALLBACKTYPE_ExitSDK, code, msg);
    }

    public static void doVideoSuccessCallback(int code, String msg) {
        callback(CALLBACKTYPE_VIDEOSUCCESS, code, msg);
    }
}
