// Stand-in for the analytics service's settings: keeps what it is given.
package com.tencent.stat;

public class StatConfig {

    public static boolean tLinkStatus;
    public static String installChannel;
    public static String appVersion;
    public static boolean enableStatService;
    public static boolean debugEnable;
    public static boolean autoExceptionCaught;
    public static StatReportStrategy statSendStrategy;
    public static int sendPeriodMinutes;

    public static void setTLinkStatus(boolean status) {
        tLinkStatus = status;
    }

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static void setEnableStatService(boolean enable) {
        enableStatService = enable;
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setAutoExceptionCaught(boolean caught) {
        autoExceptionCaught = caught;
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
        statSendStrategy = strategy;
    }

    public static void setSendPeriodMinutes(int minutes) {
        sendPeriodMinutes = minutes;
    }
}
