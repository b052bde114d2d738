/*
 * Base class for objects whose public methods are invoked by name through reflection. A subclass
 * declares public methods that take either nothing or a single Map, and isSupportFunction checks
 * which form exists. callFunction posts a call to the UI thread of the Activity stored by init,
 * while the typed call methods invoke synchronously and cast the result. Every reflective failure
 * is logged and turned into a fallback value instead of an exception.
 */
package com.baidu.mgame.onesdk.base;

import android.app.Activity;

import com.baidu.mgame.onesdk.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 反射基类
 *
 */
public class Ref {

    public Activity activity;

    public void init(Activity activity) {

        this.activity = activity;
    }

    /**
     * getMethod matches only public methods, inherited ones included, whose parameter is exactly
     * Map or absent. A method declared with a HashMap parameter is not found, so it counts as
     * unsupported unless a no-argument overload also exists.
     */
    public boolean isSupportFunction(String methodName) {
        boolean supported = true;

        try {
            getClass().getMethod(methodName, Map.class);
        } catch (NoSuchMethodException e) {
            try {
                getClass().getMethod(methodName);
            } catch (NoSuchMethodException e1) {
                supported = false;
            }
        }

        return supported;
    }

    /**
     * Requires init to have stored a non-null Activity; otherwise runOnUiThread throws
     * NullPointerException on the calling thread. The invoked method's return value is discarded.
     */
    public void callFunction(final String methodName) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callObjectFunction(methodName);
            }
        });

    }

    public void callFunction(final String methodName, final Map map) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callObjectFunction(methodName, map);
            }
        });

    }

    /**
     * Returns false both when the call fails and when the result is not a Boolean, so false alone
     * does not tell a failed call from a real false.
     */
    public boolean callBooleanFunction(String methodName) {
        Object obj = callObjectFunction(methodName);
        if (obj != null) {
            try {
                return (Boolean) obj;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("ERROR", e.getMessage());
            }
        }
        return false;
    }

    public boolean callBooleanFunction(String methodName, Map map) {
        Object obj = callObjectFunction(methodName, map);
        if (obj != null) {
            try {
                return (Boolean) obj;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("ERROR", e.getMessage());
            }
        }
        return false;
    }

    /**
     * null covers a failed call, a null return and a non-String result alike.
     */
    public String callStringFunction(String methodName) {
        Object obj = callObjectFunction(methodName);
        if (obj != null) {
            try {
                return (String) obj;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("ERROR", e.getMessage());
            }
        }
        return null;
    }

    public String callStringFunction(String methodName, Map map) {
        Object obj = callObjectFunction(methodName, map);
        if (obj != null) {
            try {
                return (String) obj;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("ERROR", e.getMessage());
            }
        }
        return null;
    }

    /**
     * A primitive int result arrives boxed as Integer and casts cleanly. A method returning, say,
     * a Long makes the cast throw; that is caught and yields -1, the same as a missing method.
     */
    public int callIntFunction(String methodName) {
        Object obj = callObjectFunction(methodName);
        if (obj != null) {
            try {
                return (Integer) obj;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("ERROR", e.getMessage());
            }
        }
        return -1;
    }

    public int callIntFunction(String methodName, Map map) {
        Object obj = callObjectFunction(methodName, map);
        if (obj != null) {
            try {
                return (Integer) obj;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("ERROR", e.getMessage());
            }
        }
        return -1;
    }

    /**
     * -1 is widened to -1.0f as the fallback for a null or non-Float result.
     */
    public float callFloatFunction(String methodName) {
        Object obj = callObjectFunction(methodName);
        if (obj != null) {
            try {
                return (Float) obj;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("ERROR", e.getMessage());
            }
        }
        return -1;
    }

    public float callFloatFunction(String methodName, Map map) {
        Object obj = callObjectFunction(methodName, map);
        if (obj != null) {
            try {
                return (Float) obj;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("ERROR", e.getMessage());
            }
        }
        return -1;
    }

    /**
     * NoSuchMethodException, access errors and exceptions thrown by the target itself (wrapped in
     * InvocationTargetException) all end in the catch block, so callers see only null.
     */
    private Object callObjectFunction(String methodName) {
        Object obj = null;
        try {
            Method method = getClass().getMethod(methodName);
            if (method != null)
                obj = method.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("ERROR", e.getMessage());
        }
        return obj;
    }

    /**
     * Looks up the exact Map-parameter overload; a null map is passed through unchanged to the
     * target.
     */
    private Object callObjectFunction(String methodName, Map map) {
        Object obj = null;
        try {
            Method method = getClass()
                    .getMethod(methodName, Map.class);
            if (method != null)
                obj = method.invoke(this, map);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("ERROR", e.getMessage());
        }
        return obj;
    }

}
