/*
 * Checks that when the stub server turns the log switch on for a task, logging in uploads the log
 * file left by an earlier run to the stub's cos storage and reports the outcome to
 * getRecordSdkLog. loginWithSwitchOn writes that file, launches the host and steps through init
 * and login. It then settles up to 20 rounds, looking for the report that carries its task id. A
 * successful upload is reported with task_state "1" and a URL naming the bucket and the device
 * mid. A 500 from cos gives "-1" and an empty URL.
 */
package com.baidu.mgame.onesdk;

import static com.teltevo.baidu.UnityHostExample.call;
import static com.teltevo.baidu.UnityHostExample.device;
import static com.teltevo.baidu.UnityHostExample.launch;
import static com.teltevo.baidu.UnityHostExample.server;
import static com.teltevo.baidu.UnityHostExample.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.mgame.onesdk.utils.Identifier;
import com.baidu.mgame.onesdk.utils.QServiceCfg;
import com.baidu.mgame.onesdk.utils.UtilTool;
import com.teltevo.baidu.UnityHostExample;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server's log switch after login, the log file's upload and the reported result */
@RunWith(RobolectricTestRunner.class)
public class RemoteLogTest {

    private static final byte[] LOG = "2024-01-01 00:00:00\tearlier\trun\n".getBytes();

    @After
    public void restore() {
        UnityHostExample.close();
        // The stub's status, its switch and Identifier's log flag are reset after each test, so a
        // failing cos or an open log does not carry into the next test.
        server.setStatus("cos", 0);
        server.setLogSwitch(0, "");
        Identifier.setOpenLog(false);
    }

    @Test
    public void switchOnUploadsTheLogAndReportsItsUrl() throws Exception {
        device();
        JSONObject record = loginWithSwitchOn("t1");
        assertEquals("1", record.getString("task_state"));
        String url = record.getString("log_url");
        assertTrue(url.startsWith(server.root() + "cos/" + QServiceCfg.BUCKET + "/" + UtilTool.getMid(RuntimeEnvironment.getApplication()) + "_"));
        // Cutting the root and "cos/" off the URL leaves the key the stub stored the upload under,
        // whose bytes must equal LOG exactly.
        assertArrayEquals(LOG, server.object(url.substring(server.root().length() + "cos/".length())));
    }

    @Test
    public void failedUploadIsReportedAsMinusOne() throws Exception {
        device();
        server.setStatus("cos", 500);
        JSONObject record = loginWithSwitchOn("t2");
        assertEquals("-1", record.getString("task_state"));
        assertEquals("", record.getString("log_url"));
    }

    /** Logs in with the switch on and an earlier run's log on the device; returns the result the server got */
    private static JSONObject loginWithSwitchOn(String taskId) throws Exception {
        server.setLogSwitch(1, taskId);
        File log = new File(UtilTool.getDirPath(), "com.baidu.mgame.onesdk/log.txt");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), LOG);
        Activity a = launch();
        for (String step : new String[]{"SDK_init", "SDK_doLogin", "type:player1", "tap:登录"}) {
            call(a, step);
        }
        assertTrue(Identifier.isOpenLog());
        // settle() runs after each scan. Every scan reads all reports received so far and matches
        // on task_id, so a report for another task is skipped.
        for (int i = 0; i < 20; i++, settle()) {
            for (String r : server.received("getRecordSdkLog")) {
                if (new JSONObject(r).getString("task_id").equals(taskId)) {
                    return new JSONObject(r);
                }
            }
        }
        throw new AssertionError("no upload result reported");
    }
}
