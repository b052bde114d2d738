package com.baidu.mgame.onesdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mgame.onesdk.model.MessageEvent;
import com.baidu.mgame.onesdk.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class TimerService extends Service {

    private Handler mHandler;
    private Runnable mRunnable;

    private static boolean pauseThread = false;// true:暂停timer; false：开启timer
    private static boolean stopThread = false;// true:停止timer; false：开启timer

    private static Context mContext;

    private static int cycleTime = 180000;// 定时执行的时间间隔

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("TimerService", "onBind");
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("TimerService", "onStartCommand");

        // The polling loop starts only when the "flags" extra is "3", which startServer sets, and
        // only once: a second start (another login) keeps the running loop instead of adding one. A
        // restart with a null intent does not start it again.
        if ((intent != null) && (!TextUtils.isEmpty(intent.getStringExtra("flags")))
                && intent.getStringExtra("flags").equals("3") && mHandler == null) {
            getPushThread();
        }

        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Each call makes a new Handler and Runnable, and onDestroy removes only the latest one, so
     * calling this twice leaves the older loop running; onStartCommand therefore calls it only while
     * no loop runs. The Handler is tied to the looper of the calling thread, which is the main
     * thread when called from onStartCommand.
     */
    public void getPushThread() {
        mHandler = new Handler();


        mRunnable = new Runnable() {

            @Override
            public void run() {
                getHttp();
                // Reposts itself every cycleTime ms (180000 ms = 3 minutes). The first run comes
                // one full interval after start.
                mHandler.postDelayed(this, cycleTime);
            }
        };
        mHandler.postDelayed(mRunnable, cycleTime);
    }

    private void getHttp() {
        // Both flags are static, so they last across service restarts within the process. While
        // either is true the loop keeps running but posts nothing.
        if (pauseThread || stopThread) {
            LogUtils.e("onesdk", "不上传");
        } else {
            MessageEvent event = new MessageEvent("start_polling");
            // Each tick is only a "start_polling" event posted on the default EventBus; the
            // polling itself happens in its subscribers.
            EventBus.getDefault().post(event);
        }

    }


    @Override
    public void onDestroy() {
        Log.d("TimerService", "onDestroy");
        if (mHandler != null) {
            // Stops the repeating runnable; without this it would keep firing after the service is
            // destroyed.
            mHandler.removeCallbacks(mRunnable);
        }
        super.onDestroy();
    }



    public static void startServer(Context context) {
        LogUtils.e("onesdk", context.toString());
        // Keeps the passed Context in a static field, which holds it for the life of the process.
        mContext = context;
        try {
            Intent intent = new Intent(mContext, TimerService.class);
            intent.putExtra("flags", "3");
            mContext.startService(intent);
            LogUtils.e("onesdk", "startService");
        } catch (Exception e) {
            LogUtils.e("onesdk", e.toString());
            e.printStackTrace();
        }
    }


    public static void stopServer(Context context) {
        // Uses the application context to stop the service, which onDestroy then handles by
        // removing the pending runnable.
        Intent myServiceIntent = new Intent(context.getApplicationContext(), TimerService.class);
        context.getApplicationContext().stopService(myServiceIntent);
    }


    public static void setTimerTag(boolean timerTag) {
        pauseThread = timerTag;
    }


    public static void shutdownTag(boolean shutdownTag) {
        stopThread = shutdownTag;
    }
}
