/*
 * Receives outcomes by request id: a parsed result, an error, or download status and progress;
 * HttpImpl calls only the first two.
 */
package com.baidu.mgame.onesdk.net;

import com.baidu.mgame.onesdk.netresponse.BaseResult;

/**
 * 网络请求结果监听
 */
public interface INetListener {
    void onNetResponse(BaseResult responseData, int requestId);

    void onNetResponseErr(int requestId, int errorCode, String msg);

    void onDownLoadStatus(DownLoadStatus status, int requestId);

    void onDownLoadProgressCurSize(long curSize, long totalSize, int requestId);
}
