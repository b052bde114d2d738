/*
 * Bootstraps SDK services when the Android process creates its Application. onCreate stores the
 * application in a static slot, then starts crash capture, then an optional push module found by
 * reflection, then MTA statistics, in that order. initMTA reads the static channel, key and
 * version fields. Their setters therefore only take effect when called before onCreate, as
 * OneApplication does. getAppInstance exposes the stored application to other code.
 */
package com.baidu.mgame.onesdk.application;

import android.app.Application;
import android.util.Log;

import com.baidu.mgame.onesdk.crash.CrashManager;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashCallback;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.tencent.stat.hybrid.StatHybridHandler;

import java.lang.reflect.Method;

/**
 * SDK接入的应用自定义Application类，若应用已定义了Application类，可集成自己的中。
 */
public class BaseApplication extends Application {

    private static Application mInstance = null;
    private static String mtaAppKey = "YOUR_MTA_APP_KEY";
    private static String installChannel = "baidu_13744";
    private static String customVersion = "10527542_1.6.0";

    @Override
    public void onCreate() {
        super.onCreate();
        // Keeps an application already supplied through setInstance; otherwise this instance
        // becomes the one every later step uses.
        if (mInstance == null) {
            mInstance = this;
        }

        // Runs before the push and MTA setup, so the crash handler, when CrashManager installs it,
        // is already in place while they run.
        CrashManager.init(mInstance);
        pushInit();
        initMTA();
    }


    /**
     * 初始化 push 模块
     */
    private void pushInit() {

        // 有push插件就加载，无则过
        try {
            // Push support is optional: when the class is absent, ClassNotFoundException is
            // swallowed silently and startup continues without it.
            Class classType = Class
                    .forName("com.baidu.mgame.onesdk.application.PushApplication");
            if (null != classType) {
                // Needs a public no-argument constructor and a public onCreate(Application); any
                // reflective failure is logged.
                Object application = classType.newInstance();
                Method onCreate = application.getClass().getMethod("onCreate",
                        Application.class);
                if (null != onCreate) {
                    // The push module receives the stored application, which is not necessarily
                    // this instance if setInstance was called earlier.
                    onCreate.invoke(application, mInstance);
                }
            }
        } catch (ClassNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化MTA
     */

    public void initMTA() {

        // Context, channel, version and the service switch are all applied before the service is
        // started below.
        StatService.setContext(mInstance);
        //打开tlink开关
        StatConfig.setTLinkStatus(true);
        // 设置自定义渠道
        StatConfig.setInstallChannel(installChannel);
        // 设置自定义版本号
        StatConfig.setAppVersion(customVersion);
        // 开启统计服务
        StatConfig.setEnableStatService(true);
        //初始化
        StatHybridHandler.init(mInstance);

        // Always called with false here, so the non-debug settings in initMTAConfig apply.
        initMTAConfig(false);
        // 注册Activity生命周期回调
        StatService.registerActivityLifecycleCallbacks(mInstance);

        // A start failure is only logged and not rethrown, so onCreate still completes.
        try {
            // 启动mta
            StatService.startStatService(this, mtaAppKey, "3.4.7");

            Log.d("MTA", "MTA初始化成功");
        } catch (MtaSDkException e) {
            // MTA初始化失败
            Log.d("MTA", "MTA初始化失败" + e);
        }
    }

    /**
     * The non-debug branch captures exceptions automatically and sends reports periodically, every
     * 10 minutes. In both branches Java and native crash capture are switched on.
     */
    private void initMTAConfig(boolean isDebug) {
        if (isDebug) {
            StatConfig.setDebugEnable(true);
        } else {
            StatConfig.setDebugEnable(false);
            StatConfig.setAutoExceptionCaught(true);
            StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);
            StatConfig.setSendPeriodMinutes(10);
        }

        // 开启对java crash的捕获
        StatCrashReporter.getStatCrashReporter(getApplicationContext())
                .setJavaCrashHandlerStatus(true);
        // 开启对native crash的捕获
        StatCrashReporter.getStatCrashReporter(getApplicationContext())
                .setJniNativeCrashStatus(true);
        // The registered callback only logs each Java or native crash under the tag Test.
        StatCrashReporter.getStatCrashReporter(getApplicationContext())
                .addCrashCallback(new StatCrashCallback() {
                    // java crash回调
                    @Override
                    public void onJavaCrash(Thread t, Throwable e) {
                        Log.d("Test", "Java crash happened, thread: " + t + ","
                                + "Throwable:" + e.toString());
                    }

                    // native crash回调
                    @Override
                    public void onJniNativeCrash(String tombText) {
                        Log.d("Test", "Native crash happened, tombstone message:"
                                + tombText);
                    }
                });
    }

    public static Application getAppInstance() {
        return mInstance;
    }

    /**
     * Replaces the stored application unconditionally; if called before onCreate, it also decides
     * which application the SDK setup uses.
     */
    public static void setInstance(Application application) {
        mInstance = application;
    }

    public static String getInstallChannel() {
        return installChannel;
    }

    /**
     * Takes effect only if called before initMTA reads installChannel; the same holds for
     * setMTAKey and setCustomVersion.
     */
    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public static String getMTAKey() {
        return mtaAppKey;
    }

    public static void setMTAKey(String appKey) {
        mtaAppKey = appKey;
    }

    public static String getCustomVersion() {
        return customVersion;
    }

    public static void setCustomVersion(String version) {
        customVersion = version;
    }
}
