/*
 * Result callback for a VenusSDK share: the in-progress SHAREING result and the SUCCESS result
 * both call ShareDialog.sendShareRequest, and every other result is ignored.
 */
package scriptAPI.extAPI;

import com.xmxu.venus.core.support.ShareResult;
import com.xmxu.venus.core.support.ShareResultCallback;

import valneRen.game.channel.ShareDialog;

final class VenusShareCallback implements ShareResultCallback{
	public void callback(ShareResult result, String message){
        if(result == ShareResult.SHAREING)
        {
        	ShareDialog.sendShareRequest();
        }
        else if(result == ShareResult.SUCCESS)
        {
            ShareDialog.sendShareRequest();

        }
	}
}
