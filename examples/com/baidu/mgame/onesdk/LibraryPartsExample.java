/*
 * Drives three library pieces inside a Robolectric portrait activity and prints what they report.
 * The layout becomes the content view, and the window height is stepped through dp values, idling
 * the main looper after each step so the soft-keyboard listener can run. MDKResourceUtil is asked
 * for one existing resource name and one absent one. A PushManagerAbstract subclass is then bound
 * and fed a message, the application's broadcasts are listed, and a local notification is posted
 * and read back.
 */
package com.baidu.mgame.onesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.baidu.mgame.onesdk.callbacks.OneSDKListener;
import com.baidu.mgame.onesdk.options.MDKResourceUtil;
import com.baidu.mgame.onesdk.push.PushManagerAbstract;
import com.baidu.platformsdk.ScreenSizeObRelativeLayout;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Plays the callers of the library parts the app does not call: the soft-keyboard layout in a portrait
 * activity, MDKResourceUtil, and a push plug-in on PushManagerAbstract. Run: mvn -q test -Dtest=LibraryPartsExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "port")
public class LibraryPartsExample {

	/** A push plug-in: once its push service binds it hands the id on, then a message arrives */
	public static class DemoPush extends PushManagerAbstract {
		/**
		 * Passes the same bind JSON first to sendPushBind, then to onBindCallback.
		 */
		@Override
		protected void init() {
			String bind = "{\"pushId\":\"demo-1\"}";
			sendPushBind(bind);
			onBindCallback(bind);
		}

		/**
		 * Plays an arriving message through the same two calls as binding: sendPushMessage, then
		 * onMessageReceived.
		 */
		void arrive(String message) {
			sendPushMessage(message);
			onMessageReceived(message);
		}
	}

	@Test
	public void run() {
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// the layout is the activity's content; the window shrinks when the soft keyboard opens
		final ScreenSizeObRelativeLayout layout = new ScreenSizeObRelativeLayout(activity);
		activity.setContentView(layout);
		// Heights are set in pixels and printed in dp, so both directions use this factor; at
		// density 2, 470 dp becomes 940 px.
		final float density = activity.getResources().getDisplayMetrics().density;
		layout.setOnInputSoftModeListener(new ScreenSizeObRelativeLayout.OnPortraitInputSoftModeListener() {
			@Override
			public void onInputModeOpen(boolean open) {
				System.out.println("  soft keyboard " + (open ? "open" : "closed") + ", layout "
						+ (int) (layout.getHeight() / density) + " dp");
			}
		});
		// Gives a small shrink and a large one, returning to 470 dp after each, so opening and
		// closing can both be seen.
		for (int dp : new int[] { 470, 420, 470, 220, 470 }) {
			System.out.println("window " + dp + " dp");
			activity.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (dp * density));
			// Advances the paused main looper by 200 ms so the resize, the layout pass and work
			// posted within that time run before the next height.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}

		int appName = MDKResourceUtil.getStringId(activity, "app_name");
		System.out.println("getStringId app_name: 0x" + Integer.toHexString(appName) + " \""
				+ activity.getString(appName) + "\"");
		System.out.println("getLayoutId no_such_layout: " + MDKResourceUtil.getLayoutId(activity, "no_such_layout"));

		DemoPush push = new DemoPush();
		push.setListener(new OneSDKListener() {
			@Override
			public void onCallBack(int code, String msg) {
				System.out.println("push listener " + code + " " + msg);
			}
		});
		push.init(activity, new HashMap<String, Object>());
		push.arrive("{\"title\":\"Daily gift\"}");
		// Runs what the push calls queued on the main looper, so broadcasts and listener callbacks
		// finish before the intents are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Prints each broadcast intent's action, data extra and target package, and the class
		// names of receivers that match it.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			System.out.println("broadcast " + sent.getAction() + " " + sent.getStringExtra("data") + " to "
					+ sent.getPackage() + " -> " + shadowOf(app).getReceiversForIntent(sent).stream()
					.map(r -> r.getClass().getSimpleName()).toList());
		}

		Map<String, Object> local = new HashMap<String, Object>();
		local.put("id", 1);
		local.put("title", "Daily gift");
		local.put("content", "Come back for your gift");
		local.put("icon_id", android.R.drawable.stat_notify_chat);
		local.put("intent", new Intent(activity, Activity.class));
		push.sendLocalBroadcast(local);
		NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		// Shows each posted notification's ticker, icon and whether FLAG_AUTO_CANCEL is set in its
		// flags.
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			System.out.println("notification: ticker \"" + n.tickerText + "\" icon " + n.icon + " auto-cancel "
					+ ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0));
		}
	}
}
