/*
 * Application class whose startup is left entirely to the OneApplication base.
 */
package com.teltevo.baidu;

import com.baidu.mgame.onesdk.application.OneApplication;

public class BridetraApplication extends OneApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
