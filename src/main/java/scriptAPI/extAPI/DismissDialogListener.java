/*
 * Button handler for MolActivity's exit dialog that only closes the dialog, leaving the activity
 * running.
 */
package scriptAPI.extAPI;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
  final MolActivity activity;

  DismissDialogListener(MolActivity paramMolActivity)
  {
    this.activity = paramMolActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int which)
  {
    paramDialogInterface.dismiss();
  }
}
