// Stand-in for the analytics service's client: keeps what it is given, sends nothing.
package com.tencent.stat;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

public class StatService {

    public static Context context;
    /** The application whose activities are tracked */
    public static Application application;
    /** Set once the service is started */
    public static String appKey;
    public static String version;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static void registerActivityLifecycleCallbacks(Application app) {
        // Registers no callbacks, unlike the real service.
        application = app;
    }

    public static void startStatService(Context ctx, String key, String ver) throws MtaSDkException {
        if (TextUtils.isEmpty(key)) {
            throw new MtaSDkException("appKey is empty");
        }
        appKey = key;
        version = ver;
    }
}
