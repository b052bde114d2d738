package com.baidu.mgame.onesdk.utils;

/**
 * The remote log task: its id from the server, and whether release logging is on.
 */
public class Identifier {

    /**
     * Static state shared across the whole process. taskid is null and logging stays off until
     * they are set.
     */
    private static String taskid;
    private static boolean openLog = false;

    public static void setTaskid(String id) {
        taskid = id;
    }

    public static String getTaskid() {
        return taskid;
    }

    public static void setOpenLog(boolean open) {
        openLog = open;
    }

    public static boolean isOpenLog() {
        return openLog;
    }
}
