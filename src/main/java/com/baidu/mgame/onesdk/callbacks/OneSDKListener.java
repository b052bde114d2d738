package com.baidu.mgame.onesdk.callbacks;

/**
 * 用于各种异步接口的回调
 *
 */
public interface OneSDKListener {
    /**
     * Result codes passed to onCallBack. Values are grouped by tens per feature; 1053 to 1055 are
     * anti-addiction limits.
     */
    int PARAM_ERROR = -1; // 无效参数
    int INIT_SUCCESS = 1; // 初始化成功
    int INIT_FAIL = 2; // 初始化失败
    int LOGIN_SUCCESS = 11; // 登录成功
    int LOGIN_FAIL = 12; // 登录失败
    int LOGIN_CANCEL = 13; // 登录取消
    int LOGOUT_SUCCESS = 21; // 登出成功
    int LOGOUT_FAIL = 22; // 登出失败
    int LOGOUT_CANCEL = 23; // 登出取消
    int PAYMENT_SUCCESS = 31; // 支付成功
    int REPLACEMENT_SUCCESS = 32; // 广告替换支付成功
    int PAYMENT_FAIL = 33; // 支付失败
    int PAYMENT_FAIL_GET_ORDERNO = 34; // 支付失败-获取订单流水号失败
    int PAYMENT_FAIL_REPEAT = 35; // 支付失败-订单号重复
    int PAYMENT_FAIL_UNKNOWN = 36; // 支付失败-未知异常
    int PAYMENT_WAITING = 41; // 支付处理中
    int PAYMENT_CANCEL = 42; // 支付取消
    int USERINFO_VALID = 61; // 用户登录状态有效
    int USERINFO_SUCCESS = 62; // 验证用户信息成功
    int USERINFO_FAIL = 63; // 验证用户信息失败
    int ACCOUNTSWITCH_SUCCESS = 81; // 切换帐号成功
    int ACCOUNTSWITCH_FAIL = 82; // 切换帐号失败
    int ACCOUNTSWITCH_CANCEL = 83; // 切换帐号取消
    int PLATFORM_ENTER = 71;// 平台中心进入
    int PLATFORM_ENTER_FAIL = 72;  //平台中心进入失败
    int PLATFORM_BACK = 73;// 平台中心退出
    int EXIT_GAME = 91; // 退出游戏
    int SUBMITROLEINFO_SUCCESS = 110;//角色信息提交成功
    /**
     * The name is spelled as it stands; callers refer to it by this spelling.
     */
    int SUBMIRTOLEINFO_FAIL = 111; //角色信息提交失败
    /**
     * 101 to 104 are query-order results, while 107 and 108 are a separate exit-game result pair.
     */
    int QUERY_ORDER_STATUS_SUCCESS = 101; // 查询订单接口
    int QUERY_ORDER_STATUS_FAIL = 102;// 查询订单接口失败
    int QUERY_ORDER_STATUS_DEALING = 103;// 查询订单接口调用成功，但是订单还在处理中
    int QUERY_ORDER_STATUS_UNKNOWN = 104;// 查询订单接口调用成功，但是订单不存在

    int EXITGAME_SUCCESS = 107;//退出游戏
    int EXITGAME_FAIL = 108;//退出游戏接口调用失败

    int PUSH_RECEIVED = 201; // Push信息到达
    int PUSH_BIND = 202; // Push绑定成功
    int LOGIN_LIMIT_NEW = 1053; //支付防沉迷-不可登录
    int LOGIN_LIMIT_OLD = 1054; //防沉迷-登录限制
    int PAYMENT_LIMIT = 1055; //支付防沉迷-余额不足


    /**
     * 回调接口
     */
    void onCallBack(int resultCode, String resultDesc);

}
