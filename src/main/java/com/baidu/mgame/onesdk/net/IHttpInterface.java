package com.baidu.mgame.onesdk.net;

/**
 * 网络请求接口
 */
public interface IHttpInterface {

    /**
     * 发送请求，data 为 null 时用 GET，否则以 data 为请求体 POST
     *
     * @param isJson   请求体是否为JSON
     * @param url      请求地址
     * @param tag      请求类型，决定返回数据的解析方式
     * @param data     请求体
     * @param listener 结果监听
     * @return 请求ID
     */
    int sendRequest(boolean isJson, String url, int tag, String data, INetListener listener);
}
