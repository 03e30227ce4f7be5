/*
 * Listener for SMS payment results. It prints a line and calls ChannelSession.saveSession on both
 * success and failure, and ignores the failure code and message.
 */
package scriptAPI.extAPI;

import cnsdk.gamebox.SMS.SmsPayListener;

import valneRen.game.channel.ChannelSession;

final class SmsCallback
    implements SmsPayListener
{

    @Override
    public void onSuccess()
    {
        System.out.println("");
        ChannelSession.saveSession();
    }

    @Override
    public void onFailure(int rspCode, String s)
    {
    	System.out.println("");
        ChannelSession.saveSession();
    }

    SmsCallback()
    {
        super();
    }
}
