/*
 * Button handler for MolActivity's exit dialog that dismisses the dialog and then finishes the
 * activity it was built with.
 */
package scriptAPI.extAPI;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener{
	final MolActivity activity;
	
	FinishDialogListener(MolActivity paramMolActivity)
	  {
	    this.activity = paramMolActivity;
	  }
	  public void onClick(DialogInterface paramDialogInterface, int which)
	  {
	    paramDialogInterface.dismiss();
	    this.activity.finish();
	  }
}
