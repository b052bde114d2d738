/*
 * Returns one shared config object, built on the first call with the context unused, and turns a
 * bucket key into an object URL.
 */
package com.baidu.mgame.onesdk.utils;

import android.content.Context;

import com.baidu.mgame.onesdk.net.Constants;

/**
 * 日志存储桶配置
 */
public class QServiceCfg {
    /** 日志存储桶名 */
    public static final String BUCKET = "onesdk-log";

    private static QServiceCfg instance;

    public static QServiceCfg instance(Context context) {
        if (instance == null) {
            instance = new QServiceCfg();
        }
        return instance;
    }

    /**
     * 存储桶中对象的地址，随 SERVER_HOST 变化
     */
    public String getObjectUrl(String key) {
        // No separator is added after SERVER_HOST: key "a.log" yields SERVER_HOST followed by
        // "cos/onesdk-log/a.log".
        return Constants.SERVER_HOST + "cos/" + BUCKET + "/" + key;
    }
}
