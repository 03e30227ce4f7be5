/*
 * Pushes text messages through the push library and counts its local notifications, to check when
 * XGAPI turns a message into a notification. XGAPI's static appContext and msgSettings are set
 * first in each test to model the game closed or in the background. After each push the main
 * looper is idled so queued delivery runs before counting. Counts are compared to a before value
 * because the notification list is not cleared between tests.
 */
package scriptAPI.extAPI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	@Test
	public void textMessageWhileGameIsClosedBecomesLocalNotification() {
		Application app = RuntimeEnvironment.getApplication();
		// The game is not running: the push service wakes the receiver (the manifest's) alone.
		XGAPI.appContext = null;
		XGAPI.msgSettings = null;
		int before = XGPushManager.getLocalNotifications().size();

		// The JSON extra carries pushType; type 12 is shown here but suppressed in the next test.
		XGPushManager.pushTextMessage(app, "体力已恢复", "{\"pushType\":12,\"serverId\":\"s1\"}");
		// Runs queued main-thread work so the delivery finishes before the list is read.
		shadowOf(Looper.getMainLooper()).idle();

		List<XGLocalMessage> shown = XGPushManager.getLocalNotifications();
		assertEquals(before + 1, shown.size());
		// The newest notification is last in the list.
		assertEquals("体力已恢复", shown.get(shown.size() - 1).getContent());
	}

	@Test
	public void onlyTypesThePlayerLeftOnAreShown() {
		Application app = RuntimeEnvironment.getApplication();
		// The game runs in the background, another app is on top.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.example.other", "com.example.other.Home");
		// With another app's activity on top of the only task, the game counts as backgrounded.
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
		XGAPI.appContext = app;
		XGAPI.msgSettings = null;
		// The game's push settings: mine on, stamina off, city fight on.
		XGAPI.saveSettings(new byte[] {0, 0, 0, 1, 0, 0});
		int before = XGPushManager.getLocalNotifications().size();

		XGPushManager.pushTextMessage(app, "体力已恢复", "{\"pushType\":12}");
		shadowOf(Looper.getMainLooper()).idle();

		// Type 12 is dropped under these settings.
		assertEquals(before, XGPushManager.getLocalNotifications().size());

		XGPushManager.pushTextMessage(app, "矿场已满", "{\"pushType\":3}");
		shadowOf(Looper.getMainLooper()).idle();

		// Type 3 is shown under the same settings.
		assertEquals(before + 1, XGPushManager.getLocalNotifications().size());
	}
}
