/*
 * Holds configuration and order fields in static fields for an SDK payment flow. The pay, sign,
 * verify, submit, cancel and other lifecycle methods have empty bodies, and getSignedData returns
 * an empty string. getOrderId returns orderId and getRetryCount returns sessionCount. No method
 * here assigns either field, so both keep their initial values, an empty string and 0.
 */
package scriptAPI.extAPI;

import android.content.Context;
import android.content.Intent;

public class TencentPayManager
{
    private static Context context;
    private static byte payMode;
    private static byte secretKey[];
    private static String orderId = "";
    private static String productName = "";
    private static String productDesc = "";
    private static String amount = "";
    private static String currency = "";
    public static String payUrl = "";
    /**
     * Public relative charge path that ends in '?', so query parameters follow it directly.
     */
    public static String chargePath = "/asset/charge/tencentmsdkpay.action?";
    /**
     * Unlike chargePath, this gateway path has no leading slash.
     */
    private static String accessUrlPath = "system/gateway/access-url.action?identity=com.gbc.ruby.tencent";
    public static String token = "";
    private static String notifyUrl = "";
    private static String returnUrl = "";
    private static String signature = "";
    private static String appId = "";
    private static String appSecret = "";
    private static String partnerId = "";
    private static String channelCode = "1";
    private static byte TYPE_WECHAT = 1;
    private static byte TYPE_ALIPAY = 2;
    private static byte TYPE_BANK = 3;
    private static byte TYPE_CARD = 4;
    private static int sessionCount = 0;
    public static String merchantId;
    public static String packageName;
    public static String sdkVersion;

    public TencentPayManager()
    {
    }

    public static String getOrderId()
    {
        return orderId;
    }

    public static void setMode(int param)
    {
    }

    public static void handleResult(Intent intent)
    {
    }

    /**
     * Despite its name, it returns sessionCount, which starts at 0 and is not changed anywhere in
     * this class.
     */
    public static int getRetryCount()
    {
        return sessionCount;
    }

    private static String describeType(int type)
    {

        return "";
    }

    public static void startPay()
    {
    }

    public static void sign()
    {
    }

    public static void verify()
    {
    }

    public static void submit()
    {
    }

    public static void cancel()
    {
    }

    public static void refresh()
    {
    }

    public static void query()
    {
    }

    public static void close()
    {
    }

    public static String getSignedData()
    {
        return "";
    }

    public static void confirm()
    {
    }

    public static void retry()
    {
    }

	
}
