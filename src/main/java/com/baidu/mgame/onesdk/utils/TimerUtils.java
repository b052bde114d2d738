/*
 * Tracks anti-addiction play time in static fields and turns the remaining time into warnings that
 * fire once each. Callers set the total and elapsed durations through setTimeData or resetData.
 * Each setAlreadyDuration call computes total minus elapsed and, guarded by the toast flags, posts
 * a MessageEvent on the default EventBus; the warning branches also show a ViewUtils toast. The
 * instance methods forward start, stop, pause, resume and shutdown to TimerService using the
 * stored context, and getInstance returns null until newInstance has run.
 */
package com.baidu.mgame.onesdk.utils;

import android.content.Context;
import android.os.Handler;

import com.baidu.mgame.onesdk.model.MessageEvent;
import com.baidu.mgame.onesdk.service.TimerService;

import org.greenrobot.eventbus.EventBus;

/**
 * 防沉迷调用类
 *
 */
public class TimerUtils {

    /* 总游戏时间 */
    private static int totalDuration = 0;
    /* 已经开始游戏的时间 */
    private static int alreadyDuration = 0;

    private static Context mContext;
    /**
     * These flags make each warning fire only once; resetData clears the ten and two flags, but
     * toastZeroMinute and stopTimer stay set once the time has run out.
     */
    public static boolean toastTenMinute = false;
    public static boolean toastTwoMinute = false;
    public static boolean toastZeroMinute = false;
    /**
     * Once true, setAlreadyDuration only pauses the TimerService timer tag and no longer evaluates
     * the remaining time.
     */
    public static boolean stopTimer = false;
    public static int playTime = 180;
    public static boolean isNeedVer = false;

    private static TimerUtils instance = null;
    Handler mHandler;
    Runnable r;
    int count = 0;

    private TimerUtils(Context context) {
        mContext = context;
    }

    public static TimerUtils newInstance(Context context) {
        // The first non-null context passed is kept for the life of the process (the activity's
        // onResume may call before SDK init has set one); later calls return the same instance.
        if (instance == null) {
            instance = new TimerUtils(context);
        }
        if (mContext == null) {
            mContext = context;
        }
        return instance;
    }

    public static TimerUtils getInstance() {
        return instance;
    }

    public static int getAlreadyDuration() {
        return alreadyDuration;
    }

    public static void setAlreadyDuration(int alreadyDuration) {
        TimerUtils.alreadyDuration = alreadyDuration;
        MessageEvent messageEvent = new MessageEvent();
        if (stopTimer) {
            TimerService.setTimerTag(true);
        } else {
            // The branches are tested in order and at most one fires per call. For example, with
            // total 1000 and already 400 the remaining time is 600, so the first two tests fail;
            // if toastTenMinute is false, the third branch sets it and posts show_time_toast with
            // "10". A later call that still leaves 600 posts nothing.
            if (TimerUtils.totalDuration - TimerUtils.alreadyDuration <= 0 && !toastZeroMinute) {
                // When the remaining time reaches zero or below, play ends: show_quit_dialog is
                // posted once, and stopTimer sends later calls into the pause-only branch.
                toastZeroMinute = true;
                stopTimer = true;
                LogUtils.e("onesdk", "游戏时间已使用完");

                messageEvent.setType("show_quit_dialog");
                EventBus.getDefault().post(messageEvent);
            } else if (TimerUtils.totalDuration - TimerUtils.alreadyDuration <= 180 && !TimerUtils.toastTwoMinute) {
                LogUtils.e("onesdk", "游戏时间剩余1分钟提示");
                TimerUtils.toastTwoMinute = true;
                ViewUtils.customToastDialog(mContext, 1);
                messageEvent.setType("show_time_toast");
                messageEvent.setCustomMsg("1");
                EventBus.getDefault().post(messageEvent);
            } else if (TimerUtils.totalDuration - TimerUtils.alreadyDuration <= 720 && !TimerUtils.toastTenMinute) {
                LogUtils.e("onesdk", "游戏时间剩余10分钟提示");
                TimerUtils.toastTenMinute = true;
                ViewUtils.customToastDialog(mContext, 10);
                messageEvent.setType("show_time_toast");
                messageEvent.setCustomMsg("10");
                EventBus.getDefault().post(messageEvent);
            }
        }
    }

    public static int getTotalDuration() {
        return totalDuration;
    }

    public static void setTotalDuration(int totalDuration) {
        TimerUtils.totalDuration = totalDuration;
    }

    public static int getPlayTime() {
        return playTime;
    }

    public static void setPlayTime(int playTime) {
        TimerUtils.playTime = playTime;
    }

    /**
     * 开始游戏的时候
     */
    public void startAntiAddiction() {
        LogUtils.e("onesdk", "触发 startAntiAddiction");
        // Clears the shutdown tag that shutdownTiming sets before the service is started.
        TimerService.shutdownTag(false);
        TimerService.startServer(mContext);
    }

    /**
     * 游戏停止的时候调用
     */
    public void stopAntiAddiction() {
        LogUtils.e("onesdk", "触发 stopAntiAddiction");
        TimerService.stopServer(mContext);
    }

    /**
     * 暂停计时
     */
    public void pauseTiming() {
        // This is the same tag that setAlreadyDuration sets to true while stopTimer is on, so a
        // restartTiming after expiry is undone at the next duration update.
        TimerService.setTimerTag(true);
    }

    /**
     * 重新开始计时
     */
    public void restartTiming() {
        TimerService.setTimerTag(false);
    }

    /**
     * 时间统计关闭
     */
    public void shutdownTiming() {
        TimerService.shutdownTag(true);

    }

    /**
     * 重置提示状态并设置时间
     *
     * @param totalDuration  总游戏时间
     * @param alreadyDuration 已经开始游戏的时间
     */
    public static void resetData(int totalDuration, int alreadyDuration) {
        toastTenMinute = false;
        toastTwoMinute = false;
        // The flags are cleared before the durations are applied, so the new values can trigger
        // the ten or one-minute warning again straight away.
        setTimeData(totalDuration, alreadyDuration);
    }


    public static void setTimeData(int totalDuration, int alreadyDuration) {
        // The total must be set first, because setAlreadyDuration reads it to compute the
        // remaining time.
        setTotalDuration(totalDuration);
        setAlreadyDuration(alreadyDuration);
    }
}
