/*
 * Drives the channel login sequence as a state machine over shared static fields: reset returns to
 * idle, start clears the credentials and enters configuring, and each advance call acts on the
 * current state. Once an account or secret is filled in, advance either runs a connection check
 * (connect mode 0) or hands the credentials to a platform login path and moves to checking. The
 * check passes through the ready state, shows a result alert, and returns to configuring once that
 * alert is answered.
 */
package valneRen.game.channel;

import scriptAPI.core.DataReader;
import scriptAPI.extAPI.SendStub;
import valneRen.Clock;
import valneRen.ServerSession;
import valneRen.game.AccountBindScreen;
import valneRen.game.CacheStore;
import valneRen.game.LoginFlow;
import valneRen.game.Recharge;
import valneRen.game.ResourceNames;
import valneRen.game.TipPanel;

public class ChannelFlow
{
    public static final int STATE_IDLE = 0;
    public static final int STATE_CONFIGURING = 1;
    public static final int STATE_CHECKING = 2;
    public static final int STATE_READY = 3;
    /**
     * advance sends any value other than the four constants back to STATE_IDLE.
     */
    public static int state = STATE_IDLE;
    public static String account;
    public static String secret;
    /**
     * Whether checkConfiguration has already run detection and shown its alert in the current
     * ready phase; beginConfiguring clears it.
     */
    static boolean configured;
    public static void reset()
    {
        ResourceNames.init();
        state = STATE_IDLE;
    }

    public static void start()
    {
        account = "";
        secret = "";
        state = STATE_CONFIGURING;
        SendStub.b();
    }

    public static void advance()
    {
        if (state == STATE_CONFIGURING)
        {
            // Nothing happens until other code fills account or secret, because start leaves both
            // empty.
            if (!"".equals(account) || !"".equals(secret))
            {
                if (DataReader.getConnectMode() == 0)
                {
                    // After the alert is answered the state returns to configuring and the connect
                    // mode is read again.
                    beginConfiguring();
                }
                else
                {
                    state = STATE_CHECKING;
                    AccountBindScreen.setAutoLogin(false);
                    // Platform code 0 logs in through AccountBindScreen, any other code through
                    // LoginFlow; both paths receive secret in two slots.
                    if (CacheStore.getPlatformCode() == 0)
                    {
                        AccountBindScreen.setAccountName(account);
                        AccountBindScreen.setAreaKey(secret);
                        AccountBindScreen.setLoginAccountName(secret);
                        AccountBindScreen.startLogin();
                    }
                    else
                    {
                        LoginFlow.setAccountId(account);
                        LoginFlow.setPendingText(secret);
                        LoginFlow.setSavedPassword(secret);
                        LoginFlow.handleAction(3);
                    }
                }
            }
        }
        else if (state == STATE_IDLE)
        {
            if (CacheStore.getPlatformCode() == 0)
            {
                Clock.setPage(2);
                ResourceNames.init();
            }
            else
            {
                LoginFlow.init();
            }
        }
        else if (state == STATE_READY)
        {
            checkConfiguration();
        }
        else
        {
            if (state == STATE_CHECKING)
            {
                // No method in this class moves the state on from checking; each call only updates
                // ResourceNames.
                ResourceNames.update();
            }
            else
            {
                state = STATE_IDLE;
            }
        }
    }

    public static void submitOrder()
    {
        scriptAPI.extAPI.SendStub.a(Recharge.order);
    }

    static void beginConfiguring()
    {
        configured = false;
        state = STATE_READY;
        TipPanel.showWaiting("正在为你适配网络，请稍候...");
        TipPanel.setActive(false);
    }

    static void checkConfiguration()
    {
        if (!configured)
        {
            // A result of -1 leaves the alert text empty, 0 reports a proxy connection and any
            // other value a direct one.
            int mode = DataReader.detectConnection(ServerSession.getNetConfig());
            String message;
            if (mode == -1)
            {
                message = "";
            }
            else if (mode == 0)
            {
                message = "配置成功，连接方式：代理！";
            }
            else
            {
                message = "配置成功，连接方式：直连！";
            }

            TipPanel.showAlert(message);
            TipPanel.setActive(false);
            // Set after the alert so later calls skip detection and only poll the alert until
            // handleResult returns 0.
            configured = true;
        }
        else if (TipPanel.handleResult() == 0)
        {
            state = STATE_CONFIGURING;
        }
    }

    public static void close()
    {
        ResourceNames.close();
    }
}
