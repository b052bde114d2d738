/*
 * Base class for push modules. init stores the Activity and option map, then calls the protected
 * no-argument init() hook, which a subclass can override to start its own push SDK. Bind IDs and
 * messages can be broadcast inside the app as intents with a BIND or MESSAGE action and a "data"
 * extra. They can also be delivered to a listener on the UI thread through onBindCallback and
 * onMessageReceived. sendLocalBroadcast turns a value map into a system notification. These
 * methods use the stored Activity, so init must come first.
 */
package com.baidu.mgame.onesdk.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.mgame.onesdk.callbacks.OneSDKListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * 推送模块默认实现类
 */
public class PushManagerAbstract {

	protected Activity activity;

	protected Map<String, Object> data;
	// 推送回调接口
	protected OneSDKListener listener;

	/**
	 * 初始化接口
	 * 
	 * @param activity
	 * @param data
	 */
	public synchronized void init(final Activity activity, Map<String, Object> data) {
		this.activity = activity;
		this.data = data;
		// The hook runs after both fields are set, so an override can read activity and data.
		init();
	}

	protected void init() {

	}

	/**
	 * 发送 推送id 广播
	 * 
	 * @param data json字符串
	 */
	public synchronized void sendPushBind(String data) {
		Intent mIntent = new Intent();
		mIntent.setAction("com.baidu.mgame.onesdk.push.action.BIND");
		mIntent.putExtra("data", data);
		// setPackage limits delivery to receivers in this app's own package.
		mIntent.setPackage(activity.getPackageName());
		activity.sendBroadcast(mIntent);
	}

	/**
	 * 发送 推送数据 广播
	 * 
	 * @param data json字符串
	 */
	public synchronized void sendPushMessage(String data) {
		Intent mIntent = new Intent();
		mIntent.setAction("com.baidu.mgame.onesdk.push.action.MESSAGE");
		mIntent.putExtra("data", data);
		mIntent.setPackage(activity.getPackageName());
		activity.sendBroadcast(mIntent);
	}

	/**
	 * 本地消息
	 * 
	 * @param data id, title, content, icon_id, Intent
	 */
	public synchronized void sendLocalBroadcast(Map<String, Object> data) {
		// If any of the five keys is missing, nothing is shown and no error is reported.
		if (data.containsKey("id") && data.containsKey("title") && data.containsKey("content")
				&& data.containsKey("icon_id") && data.containsKey("intent")) {
			Intent mIntent = (Intent) data.get("intent");
			// String.valueOf followed by parseInt accepts both Integer 7 and the string "7",
			// giving 7. A non-numeric value throws NumberFormatException to the caller.
			int icon_id = Integer.parseInt(String.valueOf(data.get("icon_id")));
			int id = Integer.parseInt(String.valueOf(data.get("id")));
			String title = String.valueOf(data.get("title"));
			String content = String.valueOf(data.get("content"));
			NotificationManager mNotificationManager = (NotificationManager) activity
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The builder sets the title and text; the other public fields are set directly.
			Notification notification = new Notification.Builder(activity).setSmallIcon(icon_id)
					.setContentTitle(title).setContentText(content).build();
			notification.icon = icon_id;
			notification.defaults = Notification.DEFAULT_VIBRATE;
			notification.tickerText = title;
			notification.when = System.currentTimeMillis();
			// FLAG_AUTO_CANCEL removes the notification once the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// Every notification posted here uses request code 1. FLAG_ONE_SHOT lets the intent
			// fire once, and FLAG_IMMUTABLE stops the receiving side from altering it.
			notification.contentIntent = PendingIntent.getActivity(activity, 1, mIntent,
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
			// Posting again with the same id replaces the earlier notification instead of adding
			// one.
			mNotificationManager.notify(id, notification);
		}
	}


	/**
	 * 推送SDK标签
	 * 
	 * @param tag
	 * @param sn
	 */
	public synchronized void setTag(ArrayList<String> tag, String sn) {

	}

	/**
	 * 设置游戏接口回调监听
	 * 
	 * @param oneSDKListener
	 */
	public void setListener(OneSDKListener oneSDKListener) {
		this.listener = oneSDKListener;
	}


	/**
	 * 推送SDK绑定后回调
	 * 
	 * @param data
	 */
	public void onBindCallback(String data) {
		onCallBack(OneSDKListener.PUSH_BIND, data);
	}

	/**
	 * 推送SDK接收到消息回调
	 * 
	 * @param data
	 */
	public void onMessageReceived(String data) {
		onCallBack(OneSDKListener.PUSH_RECEIVED, data);
	}

	/**
	 * sdk回调接口
	 * 
	 * @param code 状态码
	 * @param msg 错误信息
	 */
	private void onCallBack(final int code, final String msg) {
		// With no listener set, the event is only logged. Otherwise it is delivered later on the
		// main thread.
		if (listener != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onCallBack(code, msg);
				}
			});

		} else {
			Log.e("TAG", "listener is null;");
		}
	}


	/**
	 * 获取 推送 渠道
	 */
	public String getSdkChannel() {
		return "push";
	}

}
