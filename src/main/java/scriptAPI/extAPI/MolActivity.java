/*
 * Activity that loads the URL from the "purchase_url" intent extra into a JavaScript-enabled
 * WebView, with MolWebViewClient keeping followed links inside that view. Pressing back opens a
 * two-button dialog. Its positive button finishes the activity through FinishDialogListener, and
 * its negative one only closes the dialog.
 */
package scriptAPI.extAPI;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

public class MolActivity extends Activity {
	protected void showExitDialog() {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
		localBuilder.setMessage("");
		localBuilder.setTitle("");
		localBuilder.setPositiveButton("", new FinishDialogListener(this));
		localBuilder.setNegativeButton("", new DismissDialogListener(this));
		localBuilder.create().show();
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		setContentView(getResources().getIdentifier("", "layout",
		 getPackageName()));
		 WebView localWebView = (WebView)findViewById(getResources().getIdentifier("", "", getPackageName()));
		 localWebView.getSettings().setJavaScriptEnabled(true);
		 localWebView.setWebViewClient(new MolWebViewClient(this));
		 // Throws if the activity is started without extras, so start it through
		 // MolActivityLauncher, which puts this key.
		 localWebView.loadUrl(getIntent().getExtras().getString("purchase_url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
		// 4 is the back key
		if (keyCode == 4)
			showExitDialog();
		return false;
	}
}
