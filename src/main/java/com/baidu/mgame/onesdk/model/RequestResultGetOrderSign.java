/*
 * A BaseResult subclass that adds an order signature to the result code and content.
 */
package com.baidu.mgame.onesdk.model;

import com.baidu.mgame.onesdk.netresponse.BaseResult;

public class RequestResultGetOrderSign extends BaseResult {
    private String mOrderSign;

    public String getOrderSign() {
        return mOrderSign;
    }

    public void setOrderSign(String orderSign) {
        mOrderSign = orderSign;
    }
}
