/*
 * Button listener that calls the UnionPay library to install its payment plugin for
 * UnionPayRecharge.activity. launchPay attaches it when the plugin is reported missing or old.
 */
package scriptAPI.extAPI;

import android.content.DialogInterface;

import com.unionpay.UPPayAssistEx;

final class InstallPluginListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialog, int which)
    {
        UPPayAssistEx.installUPPayPlugin(UnionPayRecharge.activity);
    }

    InstallPluginListener()
    {
        super();
    }
}
