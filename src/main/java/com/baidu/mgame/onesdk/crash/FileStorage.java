/*
 * Keeps crash records in one file in the app's internal files directory, named from
 * UtilTool.getMid plus .log. Records are appended as JSON objects separated by commas, without
 * surrounding brackets, so after two crashes the file reads {...},{...}. A reader must wrap the
 * text in [ and ] to parse it as an array. UploadCrashManager finds the file with getUploadLogFile
 * and removes it with deleteUploadLogFile after a successful upload.
 */
package com.baidu.mgame.onesdk.crash;

import android.content.Context;

import com.baidu.mgame.onesdk.utils.LogUtils;
import com.baidu.mgame.onesdk.utils.UtilTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.util.EncodingUtils;

public class FileStorage {

    public static final String LOG_SUFFIX= ".log";
    private final static String CHARSET = "UTF-8";

    private Context mContext;
    private static FileStorage sInstance;
    private static final String TAG = FileStorage.class.getName();

    private FileStorage(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create a single instance. A null context returns
     * null, and the first context passed is kept for good.
     */
    public static synchronized FileStorage getInstance(Context context) {
        if (context == null) {
            LogUtils.e(TAG, "Context is null");
            return null;
        }
        if (sInstance == null) {
            sInstance = new FileStorage(context);
        }

        return sInstance;
    }

    /**
     * 返回日志的文件信息, 为null的话代表无文件
     * @return ： 返回日志的文件, 里面的json数组来表示
     */
    public File getUploadLogFile() {
        File logFile = new File(mContext.getFilesDir(), UtilTool.getMid(mContext) + LOG_SUFFIX);

        if (!logFile.exists()) {
            return null;
        }

        return logFile;
    }

    /**
     * 删除日志文件
     * @return：返回是否删除
     */
    public boolean deleteUploadLogFile() {
        File logFile = new File(mContext.getFilesDir(), UtilTool.getMid(mContext) + LOG_SUFFIX);
        // Returns false when there was no file to delete.
        return logFile.delete();
    }

    /**
     * <p>保存日志信息到文件中。</p>
     * <p>保存方式为JSONArray方式，并且，首次保存无逗号分隔</p>
     *
     * @param logStr ：日志信息的json对象
     * @return 是否保存成功
     */
    public boolean saveCrash2Cache(String logStr) {

        boolean isSuc = true;

        try {
            File logFile = new File(mContext.getFilesDir(), UtilTool.getMid(mContext) + LOG_SUFFIX);
            // A comma is needed only before a second or later record; a missing or empty file gets
            // the record alone, so no leading comma appears.
            boolean hasFile = false;

            // 如果文件存在而且有内容，先写入逗号再追加
            if (logFile.exists()) {

                if (logFile.length() > 0) {
                    hasFile = true;
                }
            }

            // true opens the file in append mode so earlier records are kept.
            try (FileOutputStream fos = new FileOutputStream(logFile, true)) {

                if (hasFile) {
                    String comma = ",";
                    fos.write(comma.getBytes(CHARSET));
                }

                fos.write(logStr.getBytes(CHARSET));
            }

        }catch (Exception e) {
            e.printStackTrace();

            // Any failure, including a null logStr, is logged and reported as false instead of
            // thrown.
            isSuc = false;
            LogUtils.e(TAG, "saveLogFile2Cache failed!");
        }

        return isSuc;
    }

    /**
     * 读取对应的文件信息。
     * @param file：要读取的文件
     * @return 文件内容
     */
    public String readFile(File file) {

        String res = "";
        try (FileInputStream fin = new FileInputStream(file)) {
            // available() gives the byte count read in one call, and the buffer is decoded as
            // UTF-8; on any failure an empty string is returned.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, CHARSET);
        }

        catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }


}
