/*
 * Registers this device with an ad endpoint, using a directory on external storage (or the app
 * cache directory when storage is not mounted) as a persistent marker, so registration is
 * attempted only while that directory is absent. checkAd picks the directory and calls fetchAdUrl.
 * fetchAdUrl downloads a two-field reply separated by a backquote and builds a second GET URL from
 * the second field, the Wi-Fi MAC address and the telephony device ID. It then returns that second
 * reply's body. checkAd sets the static activity field, and both ID getters read it, so checkAd
 * has to run before them.
 */
package scriptAPI.extAPI;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;

import main.MainMIDlet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import scriptAPI.Renderer;

public class AdRegistrar {
	private static File adDir;
	private static Activity activity;
	/**
	 * Path and query prefix appended to the base URL taken from the first reply.
	 */
	private static String adPath = "/check/ad.action?";
	public static String getMacAddress2(){
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress().trim();
	}
	public static void checkAd(String url){
		// Set before fetchAdUrl runs, because getMacAddress2 and getDeviceId2 read it.
		activity = MainMIDlet.instance;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			adDir = new File(
					Environment.getExternalStorageDirectory(),
					"SoftRead/AdTest");
		} else {
			adDir = activity.getCacheDir();
		}
		// the directory marks a registration that already succeeded
		if (!adDir.exists()) {
			String res = null;
			try {
				res = fetchAdUrl(url);
			} catch(Exception e){
				e.printStackTrace();
			}
			// An empty reply, any other text or an exception leaves the marker absent, so the next
			// call tries again.
			if("success".equals(res)){
				Renderer.ScreenInfo.show("广告注册成功");
				adDir.mkdirs();	
			}else{
				Renderer.ScreenInfo.show("");
				adDir.delete();
			}
		}
	}

	public static String getDeviceId2(){
		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
	
	public static String fetchAdUrl(String jbstUrl) throws IOException {
		String result = "";
		String bundle = "com.gamebox.king";
		HttpGet getRequest = new HttpGet(jbstUrl);
		HttpResponse response = (new DefaultHttpClient()).execute(getRequest);
		HttpEntity entity = response.getEntity();
		String strResult = EntityUtils.toString(entity);
		String[] arrs = TextLayout.split(strResult, "`");
		// Accepts only exactly two fields. A first field not starting with '-' passes without
		// parsing, e.g. "7`base". A first field starting with '-' passes only if
		// Renderer.ScreenInfo.parseInt gives zero or more.
		if(arrs.length == 2 && (!arrs[0].startsWith("-") || Renderer.ScreenInfo.parseInt(arrs[0])>=0)){
			String dir = arrs[1];
			String url = dir + adPath + "appid=&bundle="+bundle+"&macid="+getMacAddress2()+"&idfa=&imel="+getDeviceId2()+"&udid=&opudid=&macudid=&vercode=&ostype=";
			getRequest = new HttpGet(url);
			response = (new DefaultHttpClient()).execute(getRequest);
			// Without a 200 status the method returns the empty string, which checkAd treats as a
			// failure.
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				result = EntityUtils.toString(response.getEntity());
			}
		}
		return result;
	}
}
