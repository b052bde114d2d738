/*
 * Copies channel, MTA key and version from Config into BaseApplication before its setup runs, then
 * sets the server host once that setup has finished.
 */
package com.baidu.mgame.onesdk.application;

import com.baidu.mgame.onesdk.Config;
import com.baidu.mgame.onesdk.net.Constants;

/**
 * 本文件提供给应用使用。
 * 应用可以在这里面做一些初始化的工作
 *
 */
public class OneApplication extends BaseApplication {

    @Override
    public void onCreate() {

        BaseApplication.setMTAKey(Config.mtaAppKey);
        BaseApplication.setCustomVersion(Config.customVersion);
        BaseApplication.setInstallChannel(Config.channelName);
        super.onCreate();
        Constants.SERVER_HOST = Config.hostUrl;
    }
}
