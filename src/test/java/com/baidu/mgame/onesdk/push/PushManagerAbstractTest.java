/*
 * Checks that sendLocalBroadcast posts a notification only once the data holds id, title, content,
 * icon_id and intent. Without the intent nothing is posted. With it, one notification is posted
 * under id 7; it shows the title as ticker and title, the content as text, and carries a content
 * intent.
 */
package com.baidu.mgame.onesdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushManagerAbstractTest {

	@Test
	public void localNotificationNeedsAllFiveKeys() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PushManagerAbstract push = new PushManagerAbstract();
		push.init(activity, new HashMap<String, Object>());
		NotificationManager nm = activity.getSystemService(NotificationManager.class);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("id", "7");
		data.put("title", "title");
		data.put("content", "content");
		data.put("icon_id", android.R.drawable.stat_notify_chat);
		push.sendLocalBroadcast(data);
		// Four of the five keys are not enough: no notification is posted.
		assertEquals(0, shadowOf(nm).size());

		data.put("intent", new Intent(activity, Activity.class));
		push.sendLocalBroadcast(data);
		assertEquals(1, shadowOf(nm).size());
		// The id was given as the string "7", but the notification is found under the int 7.
		assertEquals("title", shadowOf(nm).getNotification(7).tickerText);
		assertEquals("title", shadowOf(nm).getNotification(7).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("content", shadowOf(nm).getNotification(7).extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(shadowOf(nm).getNotification(7).contentIntent);
	}
}
