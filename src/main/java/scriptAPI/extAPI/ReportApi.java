/*
 * Two static report hooks with empty bodies; their string argument is ignored.
 */
package scriptAPI.extAPI;

public class ReportApi
{

    public ReportApi()
    {
    }

    public static void reportStart(String s)
    {
    }

    public static void reportStop(String s)
    {
    }
}
