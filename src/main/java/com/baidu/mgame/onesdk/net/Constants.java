/*
 * Holds the SDK's JSON field names and its server addresses as static fields. Most endpoint
 * addresses are built by appending a path to SERVER_HOST, once at class initialisation and again
 * on each refreshHost call. The crash and point addresses stand apart and are never rebuilt. The
 * addresses are mutable statics, so code that reads a field when it sends a request uses the
 * current host, while a value copied earlier keeps the old one.
 */
package com.baidu.mgame.onesdk.net;

/**
 * All Constants
 *
 */
public class Constants {

    /**
     * Not final, so other code can switch it at run time; it starts false.
     */
    public static boolean DEBUG = false;

    /**
     * json字符串字段的命名
     */
    public static final String JSON_EXT = "ext";
    public static final String JSON_APPKEY = "appkey";
    public static final String JSON_APPID = "appid";
    public static final String JSON_ERROR_CODE = "errno";
    public static final String JSON_ERROR_MSG = "errmsg";
    public static final String JSON_ORDERID = "orderid";
    public static final String JSON_SERVERID = "cpsid";

    /**
     * Web请求地址(域名）
     */
    public static String SERVER_HOST = "https://sdk.one.sdkserver.example/onesdk/";
    /**
     * Built by plain concatenation with no separator, so SERVER_HOST must end in a slash; the
     * default host plus this path gives an address ending in onesdk/genOnesdkOrderId.
     */
    public static String SLIENTPROMOTION_SERVER = SERVER_HOST + "genOnesdkOrderId";

    public static String CRASH_URL = "http://mlog.bi.sdkserver.example";
	/**
	 * Has two %s placeholders, for ac then data, so it must be formatted before use; neither this
	 * nor CRASH_URL depends on SERVER_HOST, so refreshHost leaves both unchanged.
	 */
	public static String POINT_URL = "http://ad.sdkserver.example/bilog?ac=%s&data=%s";

	
	
    
    
    public static String SessionVerification_url = SERVER_HOST + "loginProxy";	
    
    public static String sendOrderForVivo_Url = SERVER_HOST + "notifyVivo";

    public static String sendOrderForAmigo_Url = SERVER_HOST + "notifyGionee";

    public static String sendOrderForFlyme_Url = SERVER_HOST + "notifyMeizu";

    public static String getPrivateKey_Url = SERVER_HOST + "proxy/channelMsg";

    public static String sendPaymentSuccess_Url = SERVER_HOST + "proxy/payProxy/pps";

    public static String notifyPaynentForTencent_Url = SERVER_HOST + "proxy/payProxy/tencent";

    public static String sendOrderForUc_Url = SERVER_HOST + "ucSign";

    public static String sendOrderForNubia_Url = SERVER_HOST + "nubiaSign";

    public static String sendOrderForBs_Url = SERVER_HOST + "bsOrder";

    public static String sendOrderForKuaikan_Url = SERVER_HOST + "kuaikanOrder";
    
    public static String sendOrderForSamsung_Url = SERVER_HOST + "samsungOrder";

    public static String checkVersion = SERVER_HOST + "checkVersion";
    
    //单机游戏专用接口
    
    public static String sendOrderForVivo_Single_Url = SERVER_HOST + "vivoOrder";
    
    public static String sendOrderForAmigo_Single_Url = SERVER_HOST + "amigoOrder";
    
    public static String notifyPaynentForCommon_single_Url = SERVER_HOST + "proxy/payProxy/recordSingleOrder";
        
    public static String sendOrderForIapppay_Url = SERVER_HOST + "iapppayOrder";
    /**
     * 刷新服务器地址，并重新生成所有接口地址
     *
     * @param server_path 新的服务器根地址
     */
    public static void refreshHost(String server_path) {
        // The host is assigned first because every line below reads it. Any new field built from
        // SERVER_HOST must also be rebuilt here, or it keeps the previous host. No slash is added,
        // and a null argument makes each address start with the text null.
        SERVER_HOST = server_path;
        SLIENTPROMOTION_SERVER = SERVER_HOST + "genOnesdkOrderId";

        SessionVerification_url = SERVER_HOST + "loginProxy";

        sendOrderForVivo_Url = SERVER_HOST + "notifyVivo";

        sendOrderForAmigo_Url = SERVER_HOST + "notifyGionee";

        sendOrderForFlyme_Url = SERVER_HOST + "notifyMeizu";

        getPrivateKey_Url = SERVER_HOST + "proxy/channelMsg";

        sendPaymentSuccess_Url = SERVER_HOST + "proxy/payProxy/pps";

        notifyPaynentForTencent_Url = SERVER_HOST + "proxy/payProxy/tencent";

        sendOrderForUc_Url = SERVER_HOST + "ucSign";

        sendOrderForNubia_Url = SERVER_HOST + "nubiaSign";

        sendOrderForBs_Url = SERVER_HOST + "bsOrder";

        sendOrderForKuaikan_Url = SERVER_HOST + "kuaikanOrder";
        
        sendOrderForSamsung_Url = SERVER_HOST + "samsungOrder";

        checkVersion = SERVER_HOST + "checkVersion";
        
        sendOrderForVivo_Single_Url = SERVER_HOST + "vivoOrder";
        
        sendOrderForAmigo_Single_Url = SERVER_HOST + "amigoOrder";
        
        notifyPaynentForCommon_single_Url = SERVER_HOST + "proxy/payProxy/recordSingleOrder";
        
        sendOrderForIapppay_Url = SERVER_HOST + "iapppayOrder";
    }
}
