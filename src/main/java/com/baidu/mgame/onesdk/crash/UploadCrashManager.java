/*
 * Uploads the stored crash log with at most one request at a time. uploadLogFile sets isRunning
 * and returns early when no log file exists; otherwise it sends a request to Constants.CRASH_URL
 * through NetUtil. Success deletes the log file, and both outcomes clear isRunning so a later call
 * can try again.
 */
package com.baidu.mgame.onesdk.crash;

import android.content.Context;

import com.baidu.mgame.onesdk.net.Constants;
import com.baidu.mgame.onesdk.net.NetUtil;
import com.baidu.mgame.onesdk.netresponse.BaseResult;

import java.io.File;

/**
 * 用于在有网的情况下上传Crash信息
 */
public class UploadCrashManager {
    private static final String TAG = UploadCrashManager.class.getName();
    private static UploadCrashManager sInstance;

    private Context mContext;
    /**
     * volatile so a value cleared from a callback on another thread is seen by later callers.
     */
    private volatile boolean isRunning = false;

    private UploadCrashManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized UploadCrashManager getInstance(Context context) {

        if (sInstance == null) {
            sInstance = new UploadCrashManager(context);
        }

        return sInstance;
    }

    /**
     * 上传log文件
     */
    public void uploadLogFile() {
        if (isRunning) {
            return;
        }

        isRunning = true;
        // 获取日志文件
        File logFile = FileStorage.getInstance(mContext).getUploadLogFile();
        if (logFile == null) {
            isRunning = false;
            return;
        }

        // 上传日志
        NetUtil.getInstance().uploadData(mContext, Constants.CRASH_URL, new NetUtil.IRequestListener() {

            @Override
            public void onRequestSuccess(BaseResult responseData) {
                // 删除日志文件，退出当前流程
                FileStorage.getInstance(mContext).deleteUploadLogFile();
                isRunning = false;
            }

            @Override
            public void onRequestError(int requestId, int errorCode, String msg) {
                // 不做错误处理
                isRunning = false;
            }
        });

    }
}
