/*
 * Captures uncaught exceptions for the process. A singleton snapshots device details when first
 * created, and init installs it as the default handler. On a crash it writes the stack trace to a
 * timestamped text file on external storage and appends a JSON crash record through FileStorage
 * for later upload. Config sets the user and app identifiers shared by all records. After
 * recording, control passes to the handler installed before, or the process is killed if there was
 * none.
 */
package com.baidu.mgame.onesdk.crash;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.baidu.mgame.onesdk.utils.LogUtils;
import com.baidu.mgame.onesdk.utils.UtilTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getName();

    /**
     * 系统默认的异常处理器
     */
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;

    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * 该类的实例
     */
    private static CrashHandler sInstance;

    /**
     * Static so that Config can set them before or after the singleton exists; each record uses
     * the values current at crash time, null if Config was never called.
     */
    private static String uid;
    private static String appKey;

    /**
     * These device details are read once in the constructor, so a record shows the Wi-Fi state and
     * IP from first creation, not from the moment of the crash.
     */
    private boolean is_wifi;
    private String local_ip;
    private String app_version;
    private String os_version;
    private String model;
    private String devide_id;

    /**
     * 屏幕大小
     */
    private int[] screen_sizes;

    /**
     * 日志文件名的时间格式
     */
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
            Locale.getDefault());

    /**
     * 初始化
     *
     * @param context
     */
    private CrashHandler(Context context) {
        mContext = context.getApplicationContext();
        app_version = UtilTool.getVerCode(mContext);
        is_wifi = UtilTool.isWifiConnected(mContext);
        os_version = android.os.Build.VERSION.RELEASE;
        model = android.os.Build.MODEL;
        devide_id = UtilTool.getDeviceId(mContext);
        screen_sizes = UtilTool.getScreenSize(mContext);
        local_ip = UtilTool.getLocalHostIp();
    }

    public static void Config(String uid, String appKey) {
        CrashHandler.uid = uid;
        CrashHandler.appKey = appKey;
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance(Context context) {
        // A null context yields null, so callers must check; CrashManager.init rejects a null
        // context before reaching here.
        if (context == null) {
            LogUtils.e(TAG, "Context is null");
            return null;
        }
        // Only the first context ever passed is used; later contexts are ignored.
        if (sInstance == null) {
            sInstance = new CrashHandler(context);
        }

        return sInstance;
    }

    public void init() {
        if (mContext != null) {
            boolean hasPermission = UtilTool.hasPermission(mContext);
            // The handler is installed only when UtilTool.hasPermission reports true; otherwise
            // nothing is captured and mDefaultCrashHandler stays null.
            if (hasPermission) {
                // The previous handler is kept so uncaughtException can chain to it after
                // recording the crash.
                mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(this);
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        saveAndUploadCrashInfo(ex);
        String logStr = fomatCrashInfo(ex);
        // Both records are written before delegating below, since the previous handler or
        // killProcess may end the process.
        FileStorage.getInstance(mContext).saveCrash2Cache(logStr);
        if (mDefaultCrashHandler != null) {
            mDefaultCrashHandler.uncaughtException(thread, ex);
        } else {
            // Without a previous handler, the process is ended directly rather than left running
            // after an uncaught exception.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        saveAndUploadCrashInfo(ex);
    }

    /**
     * 格式化异常信息
     *
     * @param ex
     * @return
     */
    private String fomatCrashInfo(Throwable ex) {

        // Builds one record with app and user ids, device id, epoch-millisecond time, and fixed
        // type and event strings at top level. Device details and the full stack trace are nested
        // under properties.
        JSONObject job = new JSONObject();
        try {
            job.put("app_id", appKey);
            job.put("user_id", uid);
            job.put("devide_id", devide_id);
            job.put("time", System.currentTimeMillis());
            job.put("type", "track");
            job.put("event", "ViewProduct");
            JSONObject properties = new JSONObject();
            properties.put("_manufacture", "Android");
            properties.put("_model", model);
            properties.put("_os_version", os_version);
            properties.put("_app_version", app_version);
            properties.put("_wifi", is_wifi);
            properties.put("_ip", local_ip);
            // Expects screen_sizes to hold the width at index 0 and the height at index 1.
            properties.put("_screen_width", screen_sizes[0]);
            properties.put("_screen_height", screen_sizes[1]);
            Writer info = new StringWriter();
            PrintWriter printWriter = new PrintWriter(info);

            ex.printStackTrace(printWriter);
            String dump = info.toString();
            properties.put("_crash_log", dump);
            job.put("properties", properties);
        } catch (JSONException e) {
            // A JSONException keeps the fields added so far, and that partial object is still
            // returned.
            e.printStackTrace();
        }
        return job.toString();
    }

    /**
     * 保存错误信息到文件中
     *
     * @param ex
     * @return 返回文件名称，写入失败时为null
     */
    private String saveAndUploadCrashInfo(Throwable ex) {

        // Collects the stack trace of ex and then of each nested cause in turn, closing the writer
        // before reading its text.
        StringBuffer sb = new StringBuffer();
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);

        ex.printStackTrace(printWriter);
        ex.printStackTrace();

        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        String fileName = null;
        try {
            long timestamp = System.currentTimeMillis();
            String time = formatter.format(new Date());
            // The name joins local time in yyyy-MM-dd_HH-mm-ss form, a dash, the epoch
            // milliseconds and .txt, so two crashes in the same second still get different names.
            fileName = time + "-" + timestamp + ".txt";
            // When external storage is not mounted, nothing is written, yet the computed name is
            // still returned; only an exception yields null.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String localFolder = Environment.getExternalStorageDirectory()
                        + File.separator + "onesdk" + File.separator + "log" + File.separator;
                File folder = new File(localFolder);
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                // The bytes use the platform default charset; try-with-resources closes the stream
                // even if the write fails.
                try (FileOutputStream fos = new FileOutputStream(localFolder
                        + fileName)) {
                    fos.write(sb.toString().getBytes());
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
            fileName = null;
        }
        return fileName;
    }

}
