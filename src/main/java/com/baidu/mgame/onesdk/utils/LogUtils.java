/*
 * Gates logcat output on the global debug flag and, for some calls, also appends each message to a
 * text file on external storage. File output goes through a single lazily created Logger shared by
 * all callers. The Logger owns a background HandlerThread, and log() only queues a timestamped
 * item, so writes happen on that thread in arrival order. The first queued message trims the file
 * by deleting it once it reaches 1 MiB. Queuing and writing are both skipped while UtilTool
 * reports storage as not mounted.
 */
package com.baidu.mgame.onesdk.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.baidu.mgame.onesdk.net.Constants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtils {
    public static final String TAG = "BaiduPlatformSDK";

    private static Logger logger = null;

    public static void print_i(String tag, String msg) {
        if (Constants.DEBUG) {
            Log.i(tag, msg);
            log2sd(tag, msg);
        }
    }

    /**
     * Synchronized so that two threads logging at once cannot both see null and start two Logger
     * threads. The first caller pays for init.
     */
    private static synchronized void log2sd(String tag, String msg) {
        if (logger == null) {
            logger = new Logger();
            logger.init();
        }
        logger.log(tag, msg);
    }

    /**
     * Unlike the String-tag overload, this one writes to logcat only, never to the file, and does
     * nothing for a null class.
     */
    public static void print_i(Class<?> cls, String msg) {
        if (Constants.DEBUG && cls != null) {
            Log.i(cls.getSimpleName(), msg);
        }
    }

    public static void print_e(String tag, String msg) {
        if (Constants.DEBUG) {
            Log.e(tag, msg);
            log2sd(tag, msg);
        }
    }

    /**
     * Writes only to the file, gated by Identifier.isOpenLog instead of Constants.DEBUG, so it can
     * record while the debug flag is off.
     */
    public static void log_release(String tag, String msg) {
        if (Identifier.isOpenLog()) {
            log2sd(tag, msg);
        }
    }

    /**
     * Creates the Logger here only so that delSdLog can be reached; this also starts the
     * background thread. Deletion runs right away on the caller's thread, not through the queue,
     * so writes already queued still run afterwards and start a new file.
     */
    public static synchronized void removeLogFile() {
        if (logger == null) {
            logger = new Logger();
            logger.init();
        }
        logger.delSdLog();
    }

    /**
     * The non-short-circuit & evaluates both sides, and output happens only when msg is non-null
     * and debug is on. The five level methods write to logcat and never to the file.
     */
    public static void v(String tag, String msg) {
        if (msg != null & Constants.DEBUG)
            Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (msg != null & Constants.DEBUG)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (msg != null & Constants.DEBUG)
            Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (msg != null & Constants.DEBUG)
            Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (msg != null & Constants.DEBUG)
            Log.e(tag, msg);
    }

    /**
     * Owns the background thread and its handler. Every write and the startup size check run on
     * that one thread; delSdLog is the only file access outside it.
     */
    static class Logger {
        private static final int WHAT_MSG = 0;
        private static final int WHAT_INIT = 1;
        private static final String EXTERNAL_DIR = "com.baidu.mgame.onesdk";
        /**
         * SimpleDateFormat is not thread-safe. Here it is used only through build inside
         * handleMessage, on the single handler thread.
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        private HandlerThread thread;
        private Handler handler;
        static final String FILE_NAME = "log.txt";
        /**
         * 1 MiB is 1,048,576 bytes. A file at or above this size is deleted, not truncated, when
         * the Logger starts.
         */
        private static final long MAX_FILE_SIZE = 1024 * 1024;

        static class Item {
            public long millis;
            public String tag;
            public String message;

            private Item() {
            }
        }

        public Logger() {
        }

        /**
         * Must run before log(), which uses handler without a null check; log2sd and removeLogFile
         * call it right after construction. WHAT_INIT is queued first, so the size cleanup runs
         * before any message this Logger writes.
         */
        public synchronized void init() {
            thread = new HandlerThread("ONESDK Thread");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);
                    // A message is dropped, not retried, when storage is unmounted at handling
                    // time, even if it was mounted when the message was queued.
                    if (Thread.interrupted() || !UtilTool.isMounted()) {
                        return;
                    }
                    if (msg.what == WHAT_MSG) {
                        Item msgObj = (Item) msg.obj;
                        write(build(sdf, msgObj.millis, msgObj.tag, msgObj.message));
                    } else if (msg.what == WHAT_INIT) {
                        deleteCauseExceedMaxSize();
                    }
                }
            };
            android.os.Message message = handler.obtainMessage();
            message.what = WHAT_INIT;
            handler.sendMessage(message);
        }

        public synchronized void log(String tag, String message) {
            if (!UtilTool.isMounted()) {
                return;
            }
            // The timestamp is taken here, so the written time is when log() was called, not when
            // the background thread reached it.
            android.os.Message msg = handler.obtainMessage();
            msg.what = WHAT_MSG;
            Item item = new Item();
            item.millis = System.currentTimeMillis();
            item.tag = tag;
            item.message = message;
            msg.obj = item;
            handler.sendMessage(msg);
        }

        /**
         * The folder is EXTERNAL_DIR under UtilTool.getDirPath(), and the log file is FILE_NAME
         * inside it.
         */
        static String externalDirPath() {
            return new StringBuilder().append(UtilTool.getDirPath()).append(File.separator).append(EXTERNAL_DIR)
                    .toString();
        }

        /**
         * delete log file because it exceeds the max size.
         */
        static boolean deleteCauseExceedMaxSize() {
            boolean ret = false;
            File file = new File(externalDirPath());
            if (file.exists()) {
                File logFile = new File(file, FILE_NAME);
                // Returns true only when an oversized file existed and the delete succeeded. For
                // example, a 1,048,576-byte file is removed, while a 1,048,575-byte file is kept.
                if (logFile.exists() && logFile.length() >= MAX_FILE_SIZE) {
                    ret = logFile.delete();
                }
            }
            return ret;
        }

        /**
         * Delete local log file
         */
        public boolean delSdLog() {
            // Any exception is swallowed and reported as false, the same result as a missing file.
            boolean ret = false;
            try {
                File file = new File(externalDirPath());
                if (file.exists()) {
                    File logFile = new File(file, FILE_NAME);
                    if (logFile.exists()) {
                        ret = logFile.delete();
                    }
                }
            } catch (Exception e) {
            }
            return ret;
        }

        /**
         * Opens the file in append mode for each line, so no stream stays open between messages.
         * The directory is created on demand for the first write.
         */
        final void write(String string) {
            File file = new File(externalDirPath());
            if (!file.exists()) {
                file.mkdirs();
            }
            BufferedOutputStream output = null;
            try {
                // Passing true opens for append and creates the file if it is absent.
                output = new BufferedOutputStream(new FileOutputStream(new File(file, FILE_NAME), true));
                output.write(string.getBytes("utf-8"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * One line per message: timestamp, tag and message separated by tabs and ended by a
         * newline. A tab or newline inside msg is written unchanged.
         */
        static String build(SimpleDateFormat sdf, long millis, String tag, String msg) {
            return sdf.format(new Date(millis)) + "\t" + tag + "\t" + msg + "\n";
        }
    }

}
