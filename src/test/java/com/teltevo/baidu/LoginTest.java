/*
 * Drives the Unity-facing activity through sign-in, role submission, refused and cancelled
 * sign-in, exit and teardown. Every step goes through UnityHostExample.call as a command string.
 * The type: and tap: commands fill in and press the platform dialogs that the SDK_ commands open.
 * setUp prepares the device, launches the activity and sends SDK_init, so each scenario starts on
 * an initialised SDK, and tearDown closes the host. Results are read back from the requests the
 * server received, the views in the content frame, toasts, the listener's codes and EventBus
 * registration.
 */
package com.teltevo.baidu;

import static com.teltevo.baidu.UnityHostExample.call;
import static com.teltevo.baidu.UnityHostExample.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.baidu.mgame.onesdk.OneSDK;
import com.baidu.mgame.onesdk.utils.UtilTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login, the float window, role info, exit and the lifecycle, as Unity calls them. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Set by setUp for each test; every call goes to this instance.
     */
    private CustomUnityPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        UnityHostExample.device();
        activity = UnityHostExample.launch();
        call(activity, "SDK_init");
    }

    @After
    public void tearDown() {
        UnityHostExample.close();
    }

    @Test
    public void loginVerifiesThenShowsTheFloatButtonAndSubmitsTheRole() throws Exception {
        call(activity, "SDK_doLogin");
        call(activity, "type:player1");
        call(activity, "tap:登录");

        // The first loginProxy request carries the app key and the uid that the sign-in produced.
        JSONObject verified = new JSONObject(server.received("loginProxy").get(0));
        assertEquals("YOUR_APP_KEY", verified.getString("uapi_key"));
        // The expected uid is the first 16 characters of the MD5 of the app key and the typed
        // account joined by a slash. Here that is "YOUR_APP_KEY/player1", so the same account
        // always maps to the same uid.
        assertEquals(UtilTool.getMD5Str("YOUR_APP_KEY/player1").substring(0, 16), verified.getString("uid"));
        // The float button is located by its "float" tag inside the content frame.
        View floatButton = activity.findViewById(android.R.id.content).findViewWithTag("float");
        assertEquals(View.VISIBLE, floatButton.getVisibility());
        // Index 1 is the second point sent; index 0 is the loginbeg point that init sends, as
        // SdkInitTest checks.
        assertEquals("loginend", new JSONObject(server.received("point").get(1)).getString("ac"));

        // the role info the activity submits on code 11 reaches the channel: 110; without a role id: 111
        final List<Integer> codes = new ArrayList<Integer>();
        // A recording listener temporarily replaces the activity; the activity is set back as the
        // listener at the end of the test.
        OneSDK.getInstance().setListener((code, msg) -> codes.add(code));
        OneSDK.getInstance().callFunction("extendInfoSubmit", DataUtils.getInstance().getRoleInfo());
        // An empty map has no role id, so 111 is expected for it.
        OneSDK.getInstance().callFunction("extendInfoSubmit", new HashMap<String, String>());
        UnityHostExample.settle();
        assertEquals("[110, 111]", codes.toString());
        OneSDK.getInstance().setListener(activity);
    }

    @Test
    public void refusedOrCancelledSignInIsToldToThePlayer() throws Exception {
        // The uid refused here is derived the same way as the expected uid in the first test, so
        // typing "banned" produces exactly this uid.
        server.refuseLogin(UtilTool.getMD5Str("YOUR_APP_KEY/banned").substring(0, 16));
        call(activity, "SDK_doLogin");
        call(activity, "type:banned");
        call(activity, "tap:登录");
        // The server's refusal text is expected to reach the player as a toast.
        assertEquals("login refused", ShadowToast.getTextOfLatestToast());

        call(activity, "SDK_doLogin");
        // The dialog is cancelled without typing any account.
        call(activity, "tap:取消");
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        // Neither the refused nor the cancelled sign-in may add the float button.
        assertEquals(null, activity.findViewById(android.R.id.content).findViewWithTag("float"));
    }

    @Test
    public void exitFinishesTheActivity() throws Exception {
        call(activity, "SDK_exitSDK");
        // The exit command alone leaves the activity running; only confirming in the dialog
        // finishes it.
        assertFalse(activity.isFinishing());
        call(activity, "tap:退出");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyUnregistersFromEventBus() throws Exception {
        // Registration happens during setUp's init, and close is expected to undo it.
        assertTrue(EventBus.getDefault().isRegistered(OneSDK.getInstance()));
        UnityHostExample.close();
        assertFalse(EventBus.getDefault().isRegistered(OneSDK.getInstance()));
    }
}
