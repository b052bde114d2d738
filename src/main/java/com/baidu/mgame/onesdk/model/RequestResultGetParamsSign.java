/*
 * A BaseResult subclass that adds a login parameter string to the result code and content.
 */
package com.baidu.mgame.onesdk.model;

import com.baidu.mgame.onesdk.netresponse.BaseResult;

public class RequestResultGetParamsSign extends BaseResult {
    private String mLoginParams;

    public String getLoginParams() {
        return mLoginParams;
    }

    public void setLoginParams(String loginParams) {
        mLoginParams = loginParams;
    }
}
