/*
 * Each URL is built once when the class initialises, so a later change to Constants.SERVER_HOST
 * does not reach them unless they are reassigned. NEW_POINT_URL is a format string, and
 * String.format with ac and data fills its two %s.
 */
package com.baidu.mgame.onesdk.model;

import com.baidu.mgame.onesdk.net.Constants;

/**
 * 防沉迷、日志与统计接口地址，均在 Constants.SERVER_HOST 之下
 */
public class NewConstant {

    public static String getQuerySdkLogConfig_Url = Constants.SERVER_HOST + "getQuerySdkLogConfig";

    public static String getRecordSdkLog_Url = Constants.SERVER_HOST + "getRecordSdkLog";

    public static String reportGameDuration_Url = Constants.SERVER_HOST + "reportGameDuration";

    public static String getCertificationState_Url = Constants.SERVER_HOST + "getCertificationState";

    public static String getIdentityInfo_Url = Constants.SERVER_HOST + "getIdentityInfo";

    public static String certificationWebH5Url = Constants.SERVER_HOST + "certification";

    /**
     * 统计地址，参数依次为 ac 与 Base64 数据
     */
    public static String NEW_POINT_URL = Constants.SERVER_HOST + "point?ac=%s&data=%s";
}
