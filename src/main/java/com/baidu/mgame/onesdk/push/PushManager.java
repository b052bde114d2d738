/*
 * Holds one shared push-module instance. It stores the Activity from init and a listener, and
 * forwards bind and message events to that listener on the UI thread. It also lets callers invoke
 * its methods by name through reflection. callFunction and the typed call*Function wrappers all go
 * through callObjectFunction. That method finds a method on the runtime class, with either no
 * arguments or one Map argument, and returns its result, or null on failure. init must run before
 * callbacks or callFunction, because both post through the stored Activity.
 */
package com.baidu.mgame.onesdk.push;

import android.app.Activity;
import android.util.Log;

import com.baidu.mgame.onesdk.callbacks.OneSDKListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/**
 * 推送模块默认实现类
 */
public class PushManager {

	private Activity activity;

	/**
	 * Created lazily by getInstance, which is synchronized so concurrent first calls share one
	 * instance.
	 */
	private static PushManager mInstance;

	// 推送回调接口
	private OneSDKListener listener;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (mInstance == null) {
			mInstance = new PushManager();
		}
		return mInstance;
	}

	/**
	 * 初始化接口
	 * 
	 * @param activity
	 * @param data
	 */
	public synchronized void init(final Activity activity, Map<String, Object> data) {
		// Only the Activity is kept, and the data map is not stored. A later call replaces the
		// Activity used for UI-thread posting.
		this.activity = activity;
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

	public synchronized void sendLocalBroadcast(int icon_id, String title, String content) {

	}

	/**
	 * sdk回调接口
	 * 
	 * @param code 状态码
	 * @param msg 错误信息
	 */
	private void onCallBack(final int code, final String msg) {
		// Without a listener, the event is dropped and only logged. With one, delivery happens
		// later on the main thread, so the caller does not wait for the listener.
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
	 * 判断某个功能在SDK中是否支持
	 * 
	 * @param function 需要判断支持的函数名字
	 */
	public boolean isSupportFunction(String function) {
		boolean hasMethod = true;

		// getMethod sees public methods, inherited ones included. The Map form is tried first and
		// the no-argument form second, so a name matching either counts as supported.
		try {
			this.getClass().getMethod(function, Map.class);
		} catch (NoSuchMethodException e) {

			try {
				this.getClass().getMethod(function);
			} catch (NoSuchMethodException exx) {
				hasMethod = false;
			}
		}

		return hasMethod;
	}

	/**
	 * 调用无返回值函数
	 * 
	 * @param function 函数名
	 */
	public void callFunction(final String function) {
		// Runs later on the UI thread, so the caller returns at once. The invoked method's return
		// value is discarded, and failures are only logged.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				callObjectFunction(function);
			}
		});

	}

	/**
	 * 调用无返回值函数
	 * 
	 * @param function 函数名
	 * @param data 参数
	 */
	public void callFunction(final String function, final Map data) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				callObjectFunction(function, data);
			}
		});

	}

	/**
	 * 调用bool类型返回值的函数
	 * 
	 * @param function 函数名
	 */
	public boolean callBooleanFunction(final String function) {
		boolean result = false;

		Object objectResult = this.callObjectFunction(function);

		if (objectResult != null) {

			try {
				// A result of another type throws ClassCastException here, which is caught so
				// false is returned. A null result or a failed lookup also yields false.
				result = (Boolean) objectResult;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("ERROR", e.getMessage(), e);
			}

		}

		return result;
	}

	/**
	 * 调用bool类型返回值的函数
	 * 
	 * @param function 函数名
	 * @param data 参数
	 */
	public boolean callBooleanFunction(final String function, final Map data) {
		boolean result = false;

		Object objectResult = this.callObjectFunction(function, data);

		if (objectResult != null) {

			try {
				result = (Boolean) objectResult;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("ERROR", e.getMessage(), e);
			}

		}

		return result;
	}

	/**
	 * 调用String类型返回值的函数
	 * 
	 * @param function 函数名
	 */
	public String callStringFunction(final String function) {
		String result = null;

		Object objectResult = this.callObjectFunction(function);

		if (objectResult != null) {

			try {
				result = (String) objectResult;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("ERROR", e.getMessage(), e);
			}

		}

		return result;
	}

	/**
	 * 调用String类型返回值的函数
	 * 
	 * @param function 函数名
	 * @param data 参数
	 */
	public String callStringFunction(final String function, final Map data) {
		String result = null;

		Object objectResult = this.callObjectFunction(function, data);

		if (objectResult != null) {

			try {
				result = (String) objectResult;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("ERROR", e.getMessage(), e);
			}
		}

		return result;
	}

	/**
	 * 调用Object类型返回值的函数
	 * 
	 * @param function 函数名
	 */
	private Object callObjectFunction(final String function) {

		try {
			// getDeclaredMethod finds methods declared on the runtime class itself, private ones
			// included, but not inherited ones. A missing method, inaccessible access or an
			// exception thrown by the target is caught and gives null.
			Method method = this.getClass().getDeclaredMethod(function);

			if (method != null) {
				return method.invoke(this);
			}

		} catch (Exception e) {
			Log.e("ERROR", e.getMessage(), e);
		}

		return null;
	}

	/**
	 * 调用Object类型返回值的函数
	 * 
	 * @param function 函数名
	 * @param data 参数
	 */
	private Object callObjectFunction(final String function, final Map data) {

		try {
			// The parameter must be declared exactly as Map; a method taking HashMap or nothing
			// does not match this lookup.
			Method method = this.getClass()
					.getDeclaredMethod(function, Map.class);

			if (method != null) {
				return method.invoke(this, data);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ERROR", e.getMessage(), e);
		}

		return null;
	}

	/**
	 * 调用int类型返回值的函数
	 * 
	 * @param function 函数名
	 */
	public int callIntFunction(final String function) {
		// -1 is returned both on failure and when the method itself returns -1. Example: a method
		// returning Integer 5 gives 5, while one returning the String "5" fails the cast and gives
		// -1.
		int result = -1;

		Object objectResult = this.callObjectFunction(function);

		if (objectResult != null) {

			try {
				result = (Integer) objectResult;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("ERROR", e.getMessage(), e);
			}

		}

		return result;
	}

	/**
	 * 调用int类型返回值的函数
	 * 
	 * @param function 函数名
	 * @param data 参数
	 */
	public int callIntFunction(final String function, final Map data) {
		int result = -1;

		Object objectResult = this.callObjectFunction(function, data);

		if (objectResult != null) {

			try {
				result = (Integer) objectResult;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("ERROR", e.getMessage(), e);
			}

		}

		return result;
	}

	/**
	 * 调用float类型返回值的函数
	 * 
	 * @param function 函数名
	 */
	public float callFloatFunction(final String function) {
		// Only a Float result is accepted. A Double such as 1.5 fails the cast, and -1 is
		// returned.
		float result = -1;

		Object objectResult = this.callObjectFunction(function);

		if (objectResult != null) {

			try {
				result = (Float) objectResult;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("ERROR", e.getMessage(), e);
			}

		}

		return result;
	}

	/**
	 * 调用float类型返回值的函数
	 * 
	 * @param function 函数名
	 * @param data 参数
	 */
	public float callFloatFunction(final String function, final Map data) {
		float result = -1;

		Object objectResult = this.callObjectFunction(function, data);

		if (objectResult != null) {

			try {
				result = (Float) objectResult;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("ERROR", e.getMessage(), e);
			}

		}

		return result;
	}

	/**
	 * 获取 推送 渠道
	 */
	public String getSdkChannel() {
		// Fixed channel name returned by this default module.
		return "push";
	}

}
