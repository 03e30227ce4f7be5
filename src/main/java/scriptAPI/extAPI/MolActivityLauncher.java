/*
 * Starts MolActivity from the main activity instance, passing the given URL under the extra key
 * that MolActivity reads in onCreate.
 */
package scriptAPI.extAPI;

import android.content.Intent;

import main.MainMIDlet;

public class MolActivityLauncher {
	public static void launchMolActivity(String url) {
		Intent localIntent = new Intent();
		localIntent.setClass(MainMIDlet.instance, MolActivity.class);
		localIntent.putExtra("purchase_url", url);
		MainMIDlet.instance.startActivity(localIntent);
	}
}
