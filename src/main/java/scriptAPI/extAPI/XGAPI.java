/*
 * Push receiver built on the XG push library, with static helpers for registration, tags and three
 * per-category message settings. init records the main activity as the shared context and saves
 * the app label to preferences. onTextMessage falls back to that saved label when appName is
 * empty. saveSettings writes the three category flags to preferences and into the msgSettings
 * cache, and the city-fight flag also starts or stops a push service. onTextMessage reads that
 * cache, loading it from preferences when it is null, to decide whether an incoming message raises
 * a local notification.
 */
package scriptAPI.extAPI;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import main.MainMIDlet;

import org.json.JSONException;
import org.json.JSONObject;

public class XGAPI extends XGPushBaseReceiver {
	public static final String PREFS_NAME = "PushGameSet";

	/**
	 * registerPush, registerPushDefault and isAppForeground check this for null; saveSettings,
	 * setGameServerTag and saveAppName do not, so init has to run before them.
	 */
	public static Context appContext;

	public static final int TYPE_MINE = 0;
	public static final int TYPE_PHYSICAL = 1;
	public static final int TYPE_CITY_FIGHT = 2;

	/**
	 * Cache indexed by the TYPE_ constants; it stays null until loadSettings runs, and
	 * saveSettings updates it only when it already exists.
	 */
	public static byte[] msgSettings;
	/**
	 * Length of msgSettings, one slot for each TYPE_ index from 0 to 2.
	 */
	public static byte msgSettingsLength = 3;

	public static String appName = "";

	public static String getSavedAppName(Context context) {
		// Returns an empty string when no name has been saved; MODE_MULTI_PROCESS makes Android
		// check the file for changes written by other processes.
		SharedPreferences localSharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		return localSharedPreferences.getString("APPNAME", "");
	}

	public static void init() {
		appContext = MainMIDlet.instance;
		XGPushConfig.enableDebug(appContext, false);
		saveAppName();
	}

	/**
	 * A value of 0 starts the push service and 1 stops it, through an action intent limited to
	 * this package; any other value does nothing.
	 */
	private static void controlPushService(byte state) {
		Intent localIntent;
		if (state == 0) {
			localIntent = new Intent();
			localIntent.setAction("com.gamebox.king.action.PUSH_SERVICE");
			localIntent.setPackage(appContext.getPackageName());
			appContext.startService(localIntent);
		} else if (state == 1) {
			localIntent = new Intent();
			localIntent.setAction("com.gamebox.king.action.PUSH_SERVICE");
			localIntent.setPackage(appContext.getPackageName());
			appContext.stopService(localIntent);
		}
	}

	public static void registerPush(String account) {
		if (appContext == null) {
			init();
		}
		// A null or empty account registers nothing, not even the default registration.
		if ((account != null) && (!"".equals(account)))
			XGPushManager.registerPush(appContext, account);
	}

	/**
	 * Reads only offsets 1, 3 and 5, so data needs at least six bytes. For example, {0,1,0,0,0,1}
	 * stores mine 1, physical 0 and city fight 1, and then stops the push service because city
	 * fight is 1.
	 */
	public static void saveSettings(byte[] data) {
		byte mine = data[1];
		byte physical = data[3];
		byte cityFight = data[5];

		Context localContext = appContext;
		SharedPreferences.Editor localEditor = localContext.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		localEditor.putInt("PUSHGAMESET_MSG_MINE", mine);
		localEditor.putInt("PUSHGAMESET_MSG_PHYSICAL", physical);
		localEditor.putInt("PUSHGAMESET_MSG_CITY_FIGHT", cityFight);
		localEditor.commit();

		if (msgSettings != null) {
			msgSettings[TYPE_MINE] = mine;
			msgSettings[TYPE_PHYSICAL] = physical;
			msgSettings[TYPE_CITY_FIGHT] = cityFight;
		}
		// The city-fight flag also switches the service: 0 starts it and 1 stops it.
		controlPushService(cityFight);
	}

	public static void registerPushDefault() {
		if (appContext == null) {
			init();
		}
		XGPushManager.registerPush(appContext);
	}

	/**
	 * Missing keys default to 0, which onTextMessage treats as notifications allowed.
	 */
	public static void loadSettings(Context context) {
		SharedPreferences localSharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		msgSettings = new byte[msgSettingsLength];

		msgSettings[TYPE_MINE] = (byte) localSharedPreferences.getInt("PUSHGAMESET_MSG_MINE", 0);
		msgSettings[TYPE_PHYSICAL] = (byte) localSharedPreferences.getInt("PUSHGAMESET_MSG_PHYSICAL", 0);
		msgSettings[TYPE_CITY_FIGHT] = (byte) localSharedPreferences.getInt("PUSHGAMESET_MSG_CITY_FIGHT", 0);
	}

	/**
	 * Applies the server name both as the library's game-server setting and as a push tag.
	 */
	public static void setGameServerTag(String server) {
		XGPushConfig.setGameServer(appContext, server);
		XGPushManager.setTag(appContext, server);
	}

	public static String getAppLabel(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
		}
		return (String) packageManager.getApplicationLabel(applicationInfo);
	}

	public static void saveAppName() {
		Context localContext = appContext;
		SharedPreferences.Editor localEditor = localContext.getSharedPreferences(PREFS_NAME,Context.MODE_MULTI_PROCESS).edit();
		// Also caches the label in appName, which onTextMessage uses as the notification title.
		appName = getAppLabel(appContext);
		localEditor.putString("APPNAME", appName);
		localEditor.commit();
	}

	public static boolean isAppForeground() {
		if (appContext == null) {
			return false;
		}
		ActivityManager localActivityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top activity of the most recent task is checked; getRunningTasks(1) returns at
		// most one entry.
		ComponentName localComponentName = localActivityManager.getRunningTasks(1).get(0).topActivity;
		String packageName = localComponentName.getPackageName();
		return (!TextUtils.isEmpty(packageName)) && (packageName.equals(appContext.getPackageName()));
	}

	/**
	 * Registration, unregistration, tag, click and show callbacks have empty bodies, so those
	 * results are ignored.
	 */
	public void onRegisterResult(Context paramContext, int errorCode, XGPushRegisterResult paramXGPushRegisterResult) {
	}

	public void onUnregisterResult(Context paramContext, int errorCode) {
	}

	public void onSetTagResult(Context paramContext, int errorCode, String tagName) {
	}

	public void onDeleteTagResult(Context paramContext, int errorCode, String tagName) {
	}

	public void onTextMessage(Context paramContext, XGPushTextMessage paramXGPushTextMessage) {
		int pushType = -1;
		// customContent is optional JSON. A missing, empty or unparsable value, or a missing
		// pushType key, leaves pushType at -1.
		String customContent = paramXGPushTextMessage.getCustomContent();
		String content = paramXGPushTextMessage.getContent();
		if ((customContent != null) && (customContent.length() != 0))
			try {
				JSONObject localJSONObject = new JSONObject(customContent);
				if (!localJSONObject.isNull("pushType"))
					pushType = localJSONObject.getInt("pushType");
				if (!localJSONObject.isNull("serverId"))
					localJSONObject.getString("serverId");
			} catch (JSONException localJSONException) {
				localJSONException.printStackTrace();
			}
		if (msgSettings == null)
			loadSettings(paramContext);
		// In Java integer division pushType 15 gives 1 and uses the physical setting, and the
		// default -1 gives 0 and uses the mine setting. Types from 30 up, or -10 and below, hit
		// default and keep result 0, so they notify whenever the app is in the background.
		byte result = 0;
		// the tens digit of the push type selects the setting
		switch (pushType / 10) {
		case 0:
			result = msgSettings[TYPE_MINE];
			break;
		case 1:
			result = msgSettings[TYPE_PHYSICAL];
			break;
		case 2:
			result = msgSettings[TYPE_CITY_FIGHT];
			break;
		default:
			break;
		}

		// Falls back to the stored label when init has not filled appName.
		if ((appName == null) || ("".equals(appName))) {
			appName = getSavedAppName(paramContext);
		}

		// notify only while the game is in the background and the setting is 0
		if ((!isAppForeground()) && (result == 0)) {
			// Builds a local notification titled with the app name, carrying the message text and
			// pointing at MainMIDlet as its activity.
			XGLocalMessage localXGLocalMessage = new XGLocalMessage();
			localXGLocalMessage.setTitle(appName);
			localXGLocalMessage.setContent(content);
			localXGLocalMessage.setActivity(MainMIDlet.class.getName());
			XGPushManager.addLocalNotification(paramContext, localXGLocalMessage);
		}
	}

	public void onNotifactionClickedResult(Context paramContext, XGPushClickedResult paramXGPushClickedResult) {
	}

	public void onNotifactionShowedResult(Context paramContext, XGPushShowedResult paramXGPushShowedResult) {
	}

	public static void clearCallbacks() {
	}
}
