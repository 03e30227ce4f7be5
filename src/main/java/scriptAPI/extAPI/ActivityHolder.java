/*
 * Exposes a public static Activity field that no code here assigns; onCreate and setSize have
 * empty bodies.
 */
package scriptAPI.extAPI;

import android.app.Activity;

public class ActivityHolder
{
    public static Activity activity;
    
    public ActivityHolder()
    {
    }

    public static void onCreate()
    {
    }

    public static void setSize(int width, int height)
    {
    }
}
