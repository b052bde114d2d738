/*
 * Result pair for server calls: a response with code and body, or an error.
 */
package com.baidu.mgame.onesdk.callbacks;

/**
 * 网络请求结果回调
 *
 */
public interface OneSdkHttpListener {
    void onResponse(int code, String msg);

    void onError(int code, String errorMessage);
}
