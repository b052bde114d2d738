/*
 * Event carrying a type and an optional custom message; type is a public field with no getter, so
 * readers use the field directly.
 */
package com.baidu.mgame.onesdk.model;

/**
 * EventBus消息：type 区分事件，customMsg 为附带信息
 */
public class MessageEvent {
    public String type;
    private String customMsg;

    public MessageEvent() {
    }

    public MessageEvent(String type) {
        this.type = type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCustomMsg() {
        return customMsg;
    }

    public void setCustomMsg(String customMsg) {
        this.customMsg = customMsg;
    }
}
