/*
 * Keeps context, order and merchant fields in statics for an SDK payment flow. setContext is the
 * only method that writes state: it stores the Context in the public static context field. The
 * other methods have empty bodies, return a field, or return an empty string, so init, startPay,
 * submitOrder and onActivityResult have no effect. orderNo and resultCode are never assigned here,
 * so their getters return an empty string and 0.
 */
package scriptAPI.extAPI;

import android.content.Context;
import android.content.Intent;

public class TencentSdkPay
{
    public static Context context;
    private static byte mode;
    private static byte data[];
    private static final byte MODE_A = 1;
    private static final byte MODE_B = 2;
    private static int resultCode;
    private static String orderNo = "";
    public static String payType = "";
    public static String merchantKey;
    private static String userName = "";
    private static String password = "";
    private static String deviceId = "";
    private static String sessionToken = "";
    private static String appId = "";
    private static String appSecret = "";
    private static String version = "1";
    public static String merchantId;
    public static String channelName;
    /**
     * Differs from TencentPayManager.chargePath only in its action name, and it also ends in '?'
     * so parameters can follow.
     */
    public static String chargePath = "/asset/charge/tencentysdkpay.action?";
    private static String accessPath = "system/gateway/access-url.action?identity=com.gbc.ruby.tencent";

    public TencentSdkPay()
    {
    }

    public static void init()
    {
    }

    public static void setMode(int param)
    {
    }

    public static void onActivityResult(int state, int result, Intent intent)
    {
    }

    public static void setContext(Context ctx)
    {
        context = ctx;
    }

    public static void handleIntent(Intent intent)
    {
    }

    public static void startPay(String subject, String subject2)
    {
        
    }

    public static String getOrderNo()
    {
        return orderNo;
    }

    public static void submitOrder(String itemName, String amount)
    {
    	
    }

    private static String describeMode(int mode)
    {

        return "";
    }

    public static int getResultCode()
    {
        return resultCode;
    }

    public static void sign()
    {
    }

    public static void verify()
    {
    }

    public static void query()
    {
    }

    public static void cancel()
    {
    }

    public static void refresh()
    {
    }

    public static void close()
    {
    }

    public static String getStatus()
    {
        return "";
    }

}
