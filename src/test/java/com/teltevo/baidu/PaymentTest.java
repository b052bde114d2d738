/*
 * Checks payment as Unity requests it, in three stages: before login, after login with billing
 * unpaid, and after the test switches the channel to paid. Each SDK_doPayment command carries a
 * price, a product code and a product name. The test reads the order requests and points the
 * server received, the last message sent to Unity and the latest toast. tearDown sets billing back
 * to unpaid and closes the host, so no other test sees a paid channel.
 */
package com.teltevo.baidu;

import static com.teltevo.baidu.UnityHostExample.call;
import static com.teltevo.baidu.UnityHostExample.server;
import static org.junit.Assert.assertEquals;

import com.teltevo.stub.ChannelPlatform;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Payment before login, unpaid and (set by this test) paid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @After
    public void tearDown() {
        ChannelPlatform.setPaid(false);
        UnityHostExample.close();
    }

    /**
     * Takes the newest entry of UnityPlayer.messages and parses it as JSON; an empty list throws
     * here.
     */
    private static JSONObject lastUnityMessage() throws Exception {
        return new JSONObject(UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }

    @Test
    public void orderThenChannelBillingReachesUnity() throws Exception {
        UnityHostExample.device();
        CustomUnityPlayerActivity activity = UnityHostExample.launch();
        call(activity, "SDK_init");

        // before login the server gives no order number: 34
        call(activity, "SDK_doPayment:6,g1,Gem");
        // The server's reason for refusing the order is shown to the player.
        assertEquals("uid empty", ShadowToast.getTextOfLatestToast());
        assertEquals("Pay", lastUnityMessage().getString("callbackType"));
        // Unity is told the Pay call failed, with code 1.
        assertEquals(1, lastUnityMessage().getInt("code"));

        call(activity, "SDK_doLogin");
        call(activity, "type:player1");
        call(activity, "tap:登录");
        call(activity, "SDK_doPayment:6,g1,Gem");
        // Index 1 is the order request made after login; index 0 is the one refused before login.
        JSONObject order = new JSONObject(server.received("genOnesdkOrderId").get(1));
        // For "6,g1,Gem", the first field becomes payfee and the second becomes productcode.
        assertEquals("6", order.getString("payfee"));
        assertEquals("g1", order.getString("productcode"));
        List<String> points = server.received("point");
        // Creating the order is expected to end with a PaySyncOrder point.
        assertEquals("PaySyncOrder", new JSONObject(points.get(points.size() - 1)).getString("ac"));
        call(activity, "tap:支付");
        // With billing unpaid, Unity gets code 1 and the channel's failure text appears as a
        // toast.
        assertEquals(1, lastUnityMessage().getInt("code"));
        assertEquals("支付失败：未付款", ShadowToast.getTextOfLatestToast());

        ChannelPlatform.setPaid(true);
        // A fresh order is placed once billing answers paid.
        call(activity, "SDK_doPayment:6,g1,Gem");
        call(activity, "tap:支付");
        assertEquals(0, lastUnityMessage().getInt("code"));
        // A successful payment reports code 0 to Unity with "extendInfo" as its data.
        assertEquals("extendInfo", lastUnityMessage().getString("data"));
    }
}
