package com.teltevo.baidu;

import static com.teltevo.baidu.UnityHostExample.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.mgame.onesdk.Config;
import com.baidu.mgame.onesdk.application.BaseApplication;
import com.baidu.mgame.onesdk.crash.CrashHandler;
import com.baidu.mgame.onesdk.crash.CrashManager;
import com.baidu.mgame.onesdk.crash.FileStorage;
import com.baidu.mgame.onesdk.net.Constants;
import com.tencent.stat.StatService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app start as Robolectric runs it from the manifest, and the crash cache of an earlier run. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** A new process of the app: the start's once-only guard is fresh again. */
    static void restartApp(Application app) throws Exception {
        // isInit is a private static guard looked up by name; renaming it fails here with
        // NoSuchFieldException.
        Field isInit = CrashManager.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.set(null, false);
        // Calling onCreate again on the same Application stands in for a new process start.
        app.onCreate();
        UnityHostExample.settle();
    }

    @Test
    public void startConfiguresTheSdkAndUploadsAnEarlierCrashCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BridetraApplication);
        assertEquals(Config.mtaAppKey, BaseApplication.getMTAKey());
        assertEquals(Config.customVersion, BaseApplication.getCustomVersion());
        assertEquals(Config.channelName, BaseApplication.getInstallChannel());
        assertEquals(Config.hostUrl, Constants.SERVER_HOST);
        assertEquals(Config.mtaAppKey, StatService.appKey);
        // without the storage permission the crash handler stays out
        assertFalse(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        UnityHostExample.device();
        FileStorage storage = FileStorage.getInstance(app);
        // Two entries are cached before the restart.
        storage.saveCrash2Cache("{\"a\":1}");
        storage.saveCrash2Cache("{\"b\":2}");
        restartApp(app);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // Both entries go up in one request, in save order, joined by a comma.
        assertEquals("{\"a\":1},{\"b\":2}", server.received("crash").get(0));
        // A successful upload leaves no cache file.
        assertEquals(null, storage.getUploadLogFile());

        // a failed upload keeps the cache for the next start
        server.setStatus("crash", 500);
        storage.saveCrash2Cache("{\"c\":3}");
        // This restart's upload is answered with 500.
        restartApp(app);
        // The failed upload is still received, making two.
        assertEquals(2, server.received("crash").size());
        assertTrue(storage.getUploadLogFile().exists());
        // Set back so later tests' crash uploads are not failed.
        server.setStatus("crash", 0);
    }
}
