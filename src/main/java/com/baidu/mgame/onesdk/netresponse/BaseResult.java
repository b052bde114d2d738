/*
 * Result code, content and request id of one network call; HttpImpl treats code 0 as success and
 * reports any other code with the content as message.
 */
package com.baidu.mgame.onesdk.netresponse;

/**
 * 网络请求结果：结果码、内容与请求ID
 */
public class BaseResult {
    private int mCode;
    private String mContent;
    private int mRequestID;

    public int getmCode() {
        return mCode;
    }

    public void setmCode(int code) {
        mCode = code;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String content) {
        mContent = content;
    }

    public void setRequestID(int requestID) {
        mRequestID = requestID;
    }
}
