// Stand-in for the analytics service's crash reporter: keeps what it is given, catches nothing.
package com.tencent.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StatCrashReporter {

    private static StatCrashReporter sInstance;

    public boolean javaCrashHandlerStatus;
    public boolean jniNativeCrashStatus;
    public List<StatCrashCallback> callbacks = new ArrayList<StatCrashCallback>();

    public static StatCrashReporter getStatCrashReporter(Context context) {
        if (sInstance == null) {
            sInstance = new StatCrashReporter();
        }
        return sInstance;
    }

    public void setJavaCrashHandlerStatus(boolean status) {
        javaCrashHandlerStatus = status;
    }

    public void setJniNativeCrashStatus(boolean status) {
        jniNativeCrashStatus = status;
    }

    public void addCrashCallback(StatCrashCallback callback) {
        callbacks.add(callback);
    }
}
