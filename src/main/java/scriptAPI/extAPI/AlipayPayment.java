/*
 * Declares payment settings and status codes, but every method has an empty body or returns an
 * empty string, so init, payOrder and cleanup have no effect. The static initializer is the only
 * code with effect: it numbers the four STATUS_ constants and builds the charge and user-info
 * endpoints from the first entry of ServerSession.serverHosts.
 */
package scriptAPI.extAPI;

import valneRen.ServerSession;

public class AlipayPayment
{
    private static final String appId = "";
    private static final String partnerId = "";
    private static final String sellerId = "";
    private static final String notifyUrl = "";
    private static final String returnUrl = "";
    private static final String apkName = "alipay_plugin223_0309.apk";
    private static final String signKey = "";
    private static final String publicKey = "";
    private static final String chargeUrl;
    private static final String userInfoUrl;
    private static String sellerKey = "";
    /**
     * The static block assigns these values: -1 unknown, 0 success, 1 processing, 2 failed.
     */
    public static int STATUS_UNKNOWN;
    public static int STATUS_SUCCESS;
    public static int STATUS_PROCESSING;
    public static int STATUS_FAILED;
    public static String orderInfo = "";
    
    public AlipayPayment()
    {
    }

    public static void init()
    {
    }

    public static void payOrder(String orderNo, String subject)
    {
        
    }

    private String buildSignedParams(String orderNo, String subject)
    {        
        return "";
    }

    public static void cleanup()
    {
    }

    private void logPayment(String tag, String message)
    {
        
    }

    private static boolean isInstalled()
    {

        return false;
    }

    private String buildOrderString(String outTradeNo, String subject)
    {
        return "";
    }

    private void clearOrder()
    {
        
    }

    private String getSignType()
    {
    	return "sign_type=\"RSA\"";
    }

    static 
    {
        STATUS_UNKNOWN = -1;
        STATUS_SUCCESS = 0;
        STATUS_PROCESSING = 1;
        STATUS_FAILED = 2;
        // This runs when the class is first loaded, so ServerSession.serverHosts must already be
        // non-null and non-empty; otherwise class initialization throws.
        chargeUrl = ServerSession.serverHosts[0]+"asset/charge/taobao.action";
        userInfoUrl = ServerSession.serverHosts[0]+"system/user/get-taobao-userinfo.action";
    }
}
