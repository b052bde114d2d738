/*
 * Starts crash handling once per process. The first non-null context installs the CrashHandler
 * and, when the device is on Wi-Fi, uploads crash records left by earlier runs.
 */
package com.baidu.mgame.onesdk.crash;

import android.content.Context;

import com.baidu.mgame.onesdk.utils.UtilTool;

public class CrashManager {
    /**
     * 是否仅在wifi下上传崩溃日志
     */
    private final static boolean IS_WIFI_ONLY = true;
    private static final String TAG = CrashManager.class.getName();
    private static Context mContext;
    private static boolean isInit = false;

    public static void init(Context context) {
        if (context == null || isInit)
            return;
        isInit = true;
        mContext = context;
        CrashHandler.getInstance(context).init();
        if (UtilTool.isNetworkConnected(mContext)) {
            if (IS_WIFI_ONLY) {
                boolean isWifiMode = UtilTool.isWifiConnected(mContext);
                if (isWifiMode) {
                    UploadCrashManager.getInstance(mContext).uploadLogFile();
                }
            }
        }
    }

    /**
     * Forwards the ids into CrashHandler statics, so records written after this call carry them.
     */
    public static void Config(String uid, String appKey) {
        CrashHandler.Config(uid, appKey);
    }
}
