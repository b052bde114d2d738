package com.bridetra.platform.single.core;

import android.content.Context;

public class SingleSdk {
	/**
	 * Created when the class loads, so getInstance never returns null. The context stays null
	 * until setContext is called.
	 */
	private static SingleSdk instance = new SingleSdk();
	private Environment environment = new Environment();

	public static SingleSdk getInstance() {
		return instance;
	}

	public Environment getEnvironment() {
		return environment;
	}

	/** What the SDK runs in: the context its caller gives it. */
	public static class Environment {
		private Context context;

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}
	}
}
