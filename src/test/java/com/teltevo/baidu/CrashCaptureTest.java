/*
 * Checks that a crash is written to disk, queued for upload and still passed on to the earlier
 * default handler. The test installs a recording default handler first, then restarts the app and
 * calls CrashManager.Config with a user id and an app id. It sends one crash twice to whatever
 * default handler exists after that. It then expects the same Throwable in the recorder, a dump
 * under onesdk/log in external storage holding the message and the cause, and two upload records
 * carrying both ids. The finally block puts the JVM's original handler back so later tests are
 * unaffected.
 */
package com.teltevo.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.baidu.mgame.onesdk.crash.CrashManager;
import com.baidu.mgame.onesdk.crash.FileStorage;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An uncaught exception is dumped, cached for the next start and handed on. */
@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {

    @Test
    public void crashIsDumpedCachedAndHandedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UnityHostExample.device();
        // The lambda can only capture effectively final locals, so the crash it receives is stored
        // in a one-element array.
        final Throwable[] handedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The recorder is installed before the restart, so any handler the app sets up afterwards
        // finds it as the previous default; the assertSame below depends on that.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
        try {
            AppStartTest.restartApp(app);
            CrashManager.Config("u1", "k1");
            RuntimeException crash = new RuntimeException("boom", new IllegalStateException("cause"));
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // The same crash a second time: each delivery is expected to add one upload record,
            // which gives the count of 2 checked below.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertSame(crash, handedOn[0]);
            // listFiles gives null if the directory is missing, so the test fails with a
            // NullPointerException rather than an assertion when no dump was written.
            File dump = new File(Environment.getExternalStorageDirectory(), "onesdk/log").listFiles()[0];
            String text = new String(Files.readAllBytes(dump.toPath()), "UTF-8");
            assertTrue(text.contains("boom") && text.contains("cause"));
            FileStorage storage = FileStorage.getInstance(app);
            // The cache is read as JSON objects joined by commas, and brackets turn it into an
            // array; "{..},{..}" becomes "[{..},{..}]".
            JSONArray records = new JSONArray("[" + storage.readFile(storage.getUploadLogFile()) + "]");
            assertEquals(2, records.length());
            // Index 1 is the record from the second delivery.
            assertEquals("u1", records.getJSONObject(1).getString("user_id"));
            assertEquals("k1", records.getJSONObject(1).getString("app_id"));
            assertTrue(records.getJSONObject(1).getJSONObject("properties").getString("_crash_log").contains("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
