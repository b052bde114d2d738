/*
 * Broadcast receiver for push events. Its receive, bind and message methods all have empty bodies,
 * so broadcasts and calls reaching it have no effect here.
 */
package com.baidu.mgame.onesdk.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * 接收返回的消息
 * 
 */
public class OneSDKPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	/**
	 * 获取激活 ID
	 * 
	 * @param data
	 */
	public void onBind(Map<String, String> data) {

	}

	/**
	 * 接收推送消息
	 * 
	 * @param data
	 */
	public void onMessageReceive(Map<String, String> data) {

	}

}
