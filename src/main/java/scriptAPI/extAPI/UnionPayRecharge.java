/*
 * Drives a UnionPay recharge in steps. setOrder records the order number and amount, marks the
 * payment pending and flags TaskScheduler.TASK_UNION_PAY. When the state is pending, tryPay binds
 * the MainMIDlet activity if needed and calls launchPay. launchPay offers a plugin-install dialog
 * when the plugin is missing or old, then starts an OrderFetchTask on the URL from buildOrderUrl.
 * onPayResult shows the plugin's reported result in a dialog.
 */
package scriptAPI.extAPI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;

import main.MainMIDlet;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import valneRen.TaskScheduler;
import valneRen.game.LoginFlow;
import valneRen.game.Recharge;

public class UnionPayRecharge
{
    
	public static final byte STATE_PENDING = 1;
    public static byte payState;
    public static String amount;
	public static String orderNo;
    private static String resultUrl;
    static  Activity activity;
    /**
     * Last HTTP body written by OrderFetchTask; this field is shared and is overwritten on each
     * fetch.
     */
    static String response;
    
    //订单查询
    public static String fetchUrl(final Activity context, final String url) {
		// This local variable hides the static response field; OrderFetchTask assigns the static
		// one.
		String response = "";
		HttpGet get = new HttpGet(url);
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(get);
			// Only status 200 returns the body. Any other status, or a ClientProtocolException or
			// IOException, falls through to the empty string, so a failure looks the same as an
			// empty body.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				 response = EntityUtils.toString(httpResponse.getEntity());
				 return response;
			}
		} catch (ClientProtocolException e) {
			Log.e("sysout", e.getMessage());
		} catch (IOException e) {
			Log.e("sysout", e.getMessage());
		}
		return "";
	}

    public static void bindActivity()
    {
    	activity = MainMIDlet.instance;
    }
    
	public static void onPayResult(int requestCode, int resultCode, Intent dataIntent) {
	    // A null intent ends the method without a dialog. After that, getExtras() must be non-null
	    // and hold a pay_result string, or the calls below throw.
	    if (dataIntent == null) {  
	        return;  
	    }  
	    String title="";
	    String msg = "";  
	    System.out.println("requestCode="+requestCode+";resultCode"+resultCode);
	    String str = dataIntent.getExtras().getString("pay_result");  
	    // Matching ignores case. Success and fail both set msg to title, and an unmatched result
	    // leaves msg as it was initialized.
	    if (str.equalsIgnoreCase("success")) {  
	        msg = title;
	    } else if (str.equalsIgnoreCase("fail")) {  
	        msg = title;  
	    } else if (str.equalsIgnoreCase("cancel")) {  
	        msg = "用户取消了支付";  
	    }  
	    AlertDialog.Builder builder=new AlertDialog.Builder(activity);  
        builder.setTitle(title);  
        builder.setMessage(msg);  
        builder.setInverseBackgroundForced(true);  
        builder.setNegativeButton("", new DismissDialogListener2());  
        builder.create().show();
	}

	public static void setOrder(String orderNo, String amount) {
		UnionPayRecharge.orderNo = orderNo;
		UnionPayRecharge.amount = amount;
		// No method in this class sets payState back, so each later tryPay call launches the
		// payment again.
		payState = STATE_PENDING;
		TaskScheduler.setPendingTask(TaskScheduler.TASK_UNION_PAY);
	}

	// true when the UnionPay plugin is missing or too old
	private static boolean isUnionPayInstalled(final Activity context) {
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					"com.unionpay.uppay", 4160);
			// A found package with versionCode 33 or more returns false, for example 40. A lower
			// version, such as 20, or a NameNotFoundException falls through to true.
			if (packageInfo.versionCode >= (byte) 33) {
				return false;
			} 
		} 
		catch (PackageManager.NameNotFoundException e) {
		}
		return true;
	}

	public static void tryPay() {
		if (STATE_PENDING == payState) {
			// activity is bound on first use from MainMIDlet.instance, because the dialogs and the
			// plugin launch need it.
			if (activity == null) {
				UnionPayRecharge.bindActivity();
			}
			launchPay();
		}
	}

	public  static String buildOrderUrl() {
		// Values are appended without URL encoding. For amount 10, order A1 and account u, the
		// query reads ?money=10&order=A1&userid=u.
		String url =  Recharge.rubyUrl+"/asset/charge/uniongetorder.action?money=" + amount
				+ "&order=" + orderNo +"&userid="+LoginFlow.accountName2;
		return url;
	}
	
	private static void launchPay() {
		// Showing the dialog does not return early, so the order fetch below starts either way.
		if (isUnionPayInstalled(activity)) {
			AlertDialog.Builder builder=new AlertDialog.Builder(activity);  
	        builder.setTitle("");  
	        builder.setMessage("");  
	        builder.setPositiveButton("", new InstallPluginListener());
	        builder.create().show();  
		}
		OrderFetchTask backTask = new OrderFetchTask();
		String url = buildOrderUrl();
		// OrderFetchTask reads only the first element; resultUrl is never assigned in this class,
		// so the second element is null.
		backTask.execute(new String[]{url, resultUrl});
	}
}
