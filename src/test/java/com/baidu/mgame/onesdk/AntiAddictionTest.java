/*
 * Drives the SDK in Robolectric through a minor's session: login opens a forced identity page, the
 * page's isMinor call starts TimerService, each 180-second tick reports play time and raises
 * notices, and reaching the limit opens a quit page that sends the player home and stops the
 * service. The other cases call TimerUtils, JsBridge and TimerService directly. Timer and notice
 * state lives in static fields, which restore() clears after every case.
 */
package com.baidu.mgame.onesdk;

import static com.teltevo.baidu.UnityHostExample.call;
import static com.teltevo.baidu.UnityHostExample.device;
import static com.teltevo.baidu.UnityHostExample.launch;
import static com.teltevo.baidu.UnityHostExample.server;
import static com.teltevo.baidu.UnityHostExample.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.mgame.onesdk.model.MessageEvent;
import com.baidu.mgame.onesdk.model.NewConstant;
import com.baidu.mgame.onesdk.service.TimerService;
import com.baidu.mgame.onesdk.utils.JsBridge;
import com.baidu.mgame.onesdk.utils.TimerUtils;
import com.baidu.mgame.onesdk.utils.UtilTool;
import com.teltevo.baidu.CustomUnityPlayerActivity;
import com.teltevo.baidu.UnityHostExample;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * Identity check after login, the verification page, a minor's play timer, its notices and the quit page.
 * Methods run by name, so each case (minor...) meets the singletons fresh, as a new process does.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    /**
     * Filled only while this test is registered with EventBus, which the second and fourth cases
     * do.
     */
    private final List<String> events = new ArrayList<String>();

    @Subscribe
    public void onEvent(MessageEvent e) {
        // The type and message are joined, so type "show_time_toast" with message "10" is recorded
        // as "show_time_toast10"; a null message adds nothing.
        events.add(e.type + (e.getCustomMsg() == null ? "" : e.getCustomMsg()));
    }

    @After
    public void restore() {
        UnityHostExample.close();
        EventBus.getDefault().unregister(this);
        // The notices fire once per flag, so these flags are cleared to let the next case's
        // notices fire again.
        TimerUtils.toastTenMinute = TimerUtils.toastTwoMinute = TimerUtils.toastZeroMinute = false;
        TimerUtils.stopTimer = TimerUtils.isNeedVer = false;
        TimerService.setTimerTag(false);
        TimerService.shutdownTag(false);
    }

    @Test
    public void minorIsVerifiedTimedWarnedAndSentOff() throws Exception {
        device();
        // The uid the test expects the login to give: the first 16 hex digits of the MD5 of the
        // app key and account.
        String uid = UtilTool.getMD5Str("YOUR_APP_KEY/player1").substring(0, 16);
        server.setVerifyRules(1, 1, 1);
        server.setIdentity(uid, 0, 0);
        // 540 is the play time in seconds that the ticks below count toward.
        server.setPlayTime(uid, 540, 0);
        CustomUnityPlayerActivity a = launch();
        // Init, login, typing the account and tapping login must run in this order to reach the
        // identity check.
        for (String step : new String[]{"SDK_init", "SDK_doLogin", "type:player1", "tap:登录"}) {
            call(a, step);
        }
        Dialog verify = ShadowDialog.getLatestDialog();
        JsBridge bridge = page(verify, "authenticate", uid);
        // ViewUtils makes the dialog non-cancelable only when isForce is "1".
        assertFalse(shadowOf(verify).isCancelable());
        // A minor's answer; the third case shows that it starts the timer only when verification
        // is required.
        onPage(() -> bridge.isMinor("0"));
        Intent started = shadowOf(a).getNextStartedService();
        assertEquals("3", started.getStringExtra("flags"));
        onPage(bridge::closeOneSDKDialog);
        assertFalse(verify.isShowing());

        // The service is started from the very intent the bridge sent, so its "3" flag reaches
        // onStartCommand.
        ServiceController<TimerService> service = Robolectric.buildService(TimerService.class, started).create()
                .startCommand(0, 1);
        tick(); // 180 of 540 s played
        JSONObject report = new JSONObject(server.received("reportGameDuration").get(0));
        assertEquals(uid, report.getString("uid"));
        assertEquals("180", report.getString("duration"));
        // The regex requires 10 to be the only number in the toast, so the ten-minute notice shows
        // rather than an exact count.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("\\D*10\\D*"));
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(a);
        // While the activity is stopped, a tick neither reports nor adds time, so the count stays
        // at one.
        tick();
        assertEquals(1, server.received("reportGameDuration").size());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
        tick(); // 360
        // After resuming, this second counted tick gives the one-minute notice.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("\\D*1\\D*"));
        List<String> notices = new ArrayList<String>();
        for (String point : server.received("point")) {
            JSONObject p = new JSONObject(point);
            if (p.getString("ac").equals("certification")) {
                notices.add(p.getString("page") + p.getString("msg") + p.getString("uid"));
            }
        }
        // Each notice also sends one certification point, in order, with its minute count and the
        // uid.
        assertEquals(Arrays.asList("Time_hints10" + uid, "Time_hints1" + uid), notices);
        tick(); // 540: the quit page
        // The quit page loads with type "closure"; its stop call must send the player home and
        // stop the service.
        onPage(page(ShadowDialog.getLatestDialog(), "closure", uid)::stopOneSDKGame);
        assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // The stopped service must be TimerService itself.
        assertEquals(TimerService.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
        service.destroy();
    }

    @Test
    public void noticesFireOnceAndTheQuitStateOutlastsAReset() throws Exception {
        TimerUtils.newInstance(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
        // Flags "3" is the extra the bridge sends for a minor.
        Robolectric.buildService(TimerService.class, new Intent().putExtra("flags", "3")).create().startCommand(0, 1);
        TimerUtils.setTimeData(900, 179);
        TimerUtils.setAlreadyDuration(180);
        TimerUtils.setAlreadyDuration(200);
        TimerUtils.setAlreadyDuration(720);
        // 180 fires the ten-minute notice, 200 fires nothing new, 720 the one-minute notice and
        // 900 the quit.
        TimerUtils.setAlreadyDuration(900);
        assertEquals(Arrays.asList("show_time_toast10", "show_time_toast1", "show_quit_dialog"), events);
        // With the tag set, ticks are skipped, as the last case shows, so it is cleared to let the
        // next tick run.
        TimerService.setTimerTag(false);
        TimerUtils.resetData(900, 300); // the warnings are cleared, the quit state is kept and pauses again
        tick();
        assertTrue(TimerUtils.toastZeroMinute && TimerUtils.stopTimer);
        // The reset neither replays a notice nor posts the quit event again.
        assertEquals(3, events.size());
    }

    @Test
    public void onlyAMinorUnderTheRuleStartsTheTimer() {
        Application app = RuntimeEnvironment.getApplication();
        TimerUtils.newInstance(app);
        JsBridge bridge = new JsBridge(app);
        // isNeedVer is still false here, so a minor starts nothing.
        bridge.isMinor("0");
        TimerUtils.isNeedVer = true;
        // "1" starts nothing even when verification is required.
        bridge.isMinor("1");
        // Neither call above may have started a service.
        assertNull(shadowOf(app).getNextStartedService());
        bridge.isMinor("0");
        assertEquals("3", shadowOf(app).getNextStartedService().getStringExtra("flags"));
    }

    @Test
    public void pausedOrStoppedTimerPostsNothing() throws Exception {
        EventBus.getDefault().register(this);
        // A start without flags; across both services every later tick must add nothing beyond one
        // "start_polling".
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        ServiceController<TimerService> service = Robolectric.buildService(TimerService.class,
                new Intent().putExtra("flags", "3")).create().startCommand(0, 1).startCommand(0, 2); // a second login
        TimerService.setTimerTag(true);
        tick();
        TimerService.setTimerTag(false);
        TimerService.shutdownTag(true);
        tick();
        TimerService.shutdownTag(false);
        // Even with shutdown cleared, this tick posts nothing.
        tick();
        service.destroy();
        // A destroyed service posts nothing on later ticks.
        tick();
        assertEquals(Arrays.asList("start_polling"), events);
    }

    /** The page a verification dialog loaded, checked against its values; returns the bridge it calls */
    private static JsBridge page(Dialog dialog, String type, String uid) {
        // ViewUtils sets the WebView as the dialog's content, so it is the content view's first
        // child.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // The query string is appended to the certification URL, so the URL must begin with it
        // followed by "?".
        assertTrue(url.toString().startsWith(NewConstant.certificationWebH5Url + "?"));
        assertEquals(Arrays.asList("YOUR_APP_KEY", uid, "baidu", type), Arrays.asList(url.getQueryParameter("appKey"),
                url.getQueryParameter("uid"), url.getQueryParameter("channel"), url.getQueryParameter("type")));
        // The bridge object is the one ViewUtils registered under the name "JsBridge".
        return (JsBridge) shadowOf(web).getJavascriptInterface("JsBridge");
    }

    /** A bridge call as the page makes it: on WebView's own thread, not the main one */
    private static void onPage(Runnable js) throws Exception {
        FutureTask<Void> call = new FutureTask<Void>(js, null);
        new Thread(call).start();
        // get() waits for the call and rethrows any failure, wrapped in ExecutionException, so a
        // failing bridge call fails the test.
        call.get();
        // settle() runs only after the call has finished, before the caller asserts.
        settle();
    }

    /** One polling interval of the timer service */
    private static void tick() throws Exception {
        // Moves the paused main looper's clock forward 180 seconds, running every task that falls
        // due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        settle();
    }
}
