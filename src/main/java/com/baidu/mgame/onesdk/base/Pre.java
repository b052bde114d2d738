/*
 * Base channel class that holds the listener, posts callbacks to the UI thread, and supplies
 * default channel info and empty lifecycle hooks for subclasses to override.
 */
package com.baidu.mgame.onesdk.base;

import android.content.Intent;
import android.util.Log;

import com.baidu.mgame.onesdk.callbacks.OneSDKListener;

/**
 * 渠道基类：回调、渠道信息与生命周期钩子
 *
 */
public class Pre extends Ref {

    /**
     * Null until setListener is called; callbacks made before then are logged and dropped.
     */
    protected OneSDKListener listener;

    /**
     * Hook run by OneSDKAbstract.init once the activity and key map are set; channels override it.
     */
    public void init() {
    }

    public void setListener(OneSDKListener oneSDKListener) {
        this.listener = oneSDKListener;
    }

    /**
     * sdk回调接口，在UI线程回调给监听者
     *
     * @param code 状态码
     * @param msg  信息
     */
    public void onCallBack(final int code, final String msg) {
        if (listener != null) {
            // Needs activity to be set; runOnUiThread runs the listener on the UI thread, at once
            // if the caller is already on it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onCallBack(code, msg);
                }
            });
        } else {
            Log.e("TAG", "listener is null;");
        }
    }

    public String getSdkChannel() {
        return "baidu";
    }

    public String getSubSdkChannel() {
        return "";
    }

    public String getSdkVersion() {
        return "1.0.0";
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
