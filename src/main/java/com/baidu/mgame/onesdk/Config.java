/*
 * Static game settings: analytics app key, custom version, channel name and server base URL.
 */
package com.baidu.mgame.onesdk;

/**
 * 游戏接入配置，由 OneApplication 在启动时读取
 */
public class Config {
    public static String mtaAppKey = "YOUR_MTA_APP_KEY";
    public static String customVersion = "10527542_1.6.0";
    public static String channelName = "baidu_13744";
    public static String hostUrl = "https://sdk.one.sdkserver.example/onesdk/";
}
