/*
 * Static account hooks with empty bodies or fixed results: the setters drop their arguments,
 * getLimit, getMaxCount and getRetryCount return 1, getAccount and getPassword return an empty
 * string, and getDefaultPassword returns a fixed literal.
 */
package scriptAPI.extAPI;

public class AccountApi
{
    public static void reset(){}
    public static void setRetries(int count){}
    public static void setAccount(String account){}
    public static void logout(){}
    public static void setPassword(String password){}
    public static int getLimit(){return 1;}
    public static String getAccount(){return "";}
    public static void clearCache(){}
    public static String getPassword(){return "";}
    public static String getDefaultPassword(){return "123456";}
    public static int getMaxCount(){return 1;}
    public static void start(){}
    public static void stop(){}
    public static int getRetryCount(){return 1;}
}
