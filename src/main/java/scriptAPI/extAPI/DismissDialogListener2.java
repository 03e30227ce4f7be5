/*
 * Button listener that only dismisses its dialog; UnionPayRecharge attaches it as the negative
 * button of the pay-result dialog.
 */
package scriptAPI.extAPI;

import android.content.DialogInterface;

final class DismissDialogListener2
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    DismissDialogListener2()
    {
        super();
    }
}
