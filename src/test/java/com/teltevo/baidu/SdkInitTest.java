/*
 * Covers SDK start-up as the Unity host drives it. It checks the init result sent to Unity and the
 * first statistics point, and the update dialog with its download and install when the server
 * offers a newer version. It also checks the message shown when init is given no app key, and the
 * two device ids the activity exposes. The update test sets the server's version back to 0 at its
 * end, so later tests see no update, but only when every assertion before that line passes.
 */
package com.teltevo.baidu;

import static com.teltevo.baidu.UnityHostExample.call;
import static com.teltevo.baidu.UnityHostExample.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.baidu.mgame.onesdk.OneSDK;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** SDK init with its version check and update, statistics, Unity callbacks and device ids. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    @After
    public void tearDown() {
        UnityHostExample.close();
    }

    @Test
    public void initReportsToUnityAndSendsLoginBegPoint() throws Exception {
        UnityHostExample.device();
        CustomUnityPlayerActivity activity = UnityHostExample.launch();
        call(activity, "SDK_init");

        // The newest Unity message must be the init result: code 0, with the pseudo id as its
        // data.
        JSONObject message = new JSONObject(UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
        assertEquals("InitSDK", message.getString("callbackType"));
        assertEquals(0, message.getInt("code"));
        assertEquals(CustomUnityPlayerActivity.getUniquePsuedoID(), message.getString("data"));
        // The app reports version_int "1"; unless the server holds a higher version, no update is
        // offered, which is why no dialog is expected below.
        assertEquals("1", new JSONObject(server.received("checkVersion").get(0)).getString("version_int"));
        JSONObject point = new JSONObject(server.received("point").get(0));
        assertEquals("loginbeg", point.getString("ac"));
        assertEquals("YOUR_APP_KEY", point.getString("appid"));
        // no update for the current version: no dialog
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        UnityHostExample.device();
        // Version 2 is higher than the 1 the app reports, so init should offer an update with this
        // URL and "new levels" as its message.
        server.setLatestVersion(2, server.root() + "game.apk", "new levels", 0);
        CustomUnityPlayerActivity activity = UnityHostExample.launch();
        call(activity, "SDK_init");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("new levels", shadowOf(dialog).getMessage().toString());

        // Pressing the positive button starts the update; idling the main looper runs the work it
        // posted.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        // Waits at most 200 × 10 ms = 2 s for the download request to appear, and stops as soon as
        // one does.
        for (int i = 0; i < 200 && shadowDm.getRequestCount() == 0; i++) {
            Thread.sleep(10);
        }
        DownloadManager.Request request = shadowDm.getRequest(0);
        assertEquals(server.root() + "game.apk", shadowOf(request).getUri().toString());
        // Android's part: the download is pending, then the file arrives and it reports done
        shadowOf(request).setStatus(DownloadManager.STATUS_PENDING);
        Thread.sleep(20);
        // A real file, a build output from target, is copied to the request's destination before
        // success is reported, because the install intent's path is later checked to exist.
        Files.copy(Paths.get("target/resources.ap_"), Paths.get(shadowOf(request).getDestination().getPath()),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Thread.sleep(200);
        UnityHostExample.settle();

        // After the download succeeds, the next started activity should be an APK install view,
        // and the game activity should be finishing.
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).exists());
        assertTrue(activity.isFinishing());
        // Restores the no-update state for tests run after this one.
        server.setLatestVersion(0, null, null, 0);
    }

    @Test
    public void initWithoutAppKeyShowsTheMessage() throws Exception {
        CustomUnityPlayerActivity activity = UnityHostExample.launch();
        OneSDK.getInstance().setListener(activity);
        // An empty parameter map has no appKey, so init is expected to show the invalid-parameter
        // dialog instead of starting.
        OneSDK.getInstance().init(activity, new HashMap<String, Object>());
        UnityHostExample.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("参数不合法，请检查appKey是否设置！", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void idsFollowTheDeviceAndTheDeviceIdNeedsThePhoneState() throws Exception {
        CustomUnityPlayerActivity activity = UnityHostExample.launch();
        // Changing ANDROID_ID between the two calls must change the pseudo id, so that id has to
        // follow ANDROID_ID.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String first = CustomUnityPlayerActivity.getUniquePsuedoID();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "d4e5f6");
        assertNotEquals(first, CustomUnityPlayerActivity.getUniquePsuedoID());
        String id = CustomUnityPlayerActivity.getDeviceID();
        // UUID.fromString followed by toString gives the canonical lowercase form, so the equality
        // checks both the UUID format and the case.
        assertEquals(id, UUID.fromString(id).toString());
        // Once READ_PHONE_STATE is withdrawn, the device id falls back to the fixed text "no
        // device id".
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        assertEquals("no device id", CustomUnityPlayerActivity.getDeviceID());
    }
}
