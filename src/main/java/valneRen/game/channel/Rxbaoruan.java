/*
 * Runs a token-based login as a step machine held in status, which runLogin moves forward on each
 * call. login() clears the token and waits in STATUS_RUNLOGIN until a token is set. A missing
 * connection sends the flow through STATUS_HTTPCONFIG, which returns once the config dialog is
 * accepted. The token is then passed either to AccountBindScreen or to LoginFlow, depending on the
 * platform code. pay and reqRubyResult check the token and server URL before a recharge and parse
 * the server reply.
 */
package valneRen.game.channel;

import scriptAPI.extAPI.TextLayout;
import scriptAPI.core.DataReader;
import scriptAPI.core.ScreenInfo;

import valneRen.ServerSession;
import valneRen.Clock;
import valneRen.game.AccountBindScreen;
import valneRen.game.CacheStore;
import valneRen.game.LoginFlow;
import valneRen.game.ResourceNames;
import valneRen.game.TipPanel;
import valneRen.game.Recharge;

public class Rxbaoruan {
    public final static int STATUS_INIT = 0;
    public final static int STATUS_RUNLOGIN = 1;
    public final static int STATUS_MAINMENU = 2;
    public final static int STATUS_HTTPCONFIG = 3;

    /**
     * Public, so other code can read or set the step. runLogin dispatches on it and resets any
     * unknown value to STATUS_INIT.
     */
    public static int status = STATUS_INIT;
    /**
     * Empty after login() until it is set from outside, and runLogin waits while it is empty.
     */
    public static String token;

    private static final String makeUrlPath = "/rxbaoruan/charge/makeurl.action?";
    private static final String payPath = "/rxbaoruan/charge/pay.action?";

    private static String rechargeUrl;
    private static String payCallback;

    static boolean configured;

    static void startConfig() {
        configured = false;
        status = STATUS_HTTPCONFIG;
        TipPanel.showNotice("正在为你适配网络，请稍候...");
        TipPanel.setDialogOpen(false);
    }

    static void checkConfig() {
        if (!configured) {
            // Going by the messages, -1 falls back to direct, 0 means proxy, and other values mean
            // direct.
            int result = DataReader.applyNetworkConfig(ServerSession.getNetworkConfig());
            String msg = (result == -1) ? "配置失败，默认使用连接方式：直连！" :
                        ((result == 0) ? "配置成功，连接方式：代理！" : "配置成功，连接方式：直连！");
            TipPanel.showMessage(msg);
            TipPanel.setDialogOpen(false);
            configured = true;
        } else {
            // After the first pass, only dialog result 0 returns the flow to STATUS_RUNLOGIN.
            int result = TipPanel.handleResult();
            if (result == 0) {
                status = STATUS_RUNLOGIN;
            }
        }
    }

    public static void initLogin() {
        ResourceNames.init();
        status = STATUS_INIT;
    }

    public static void drawLogin() {
        ResourceNames.draw();
    }

    public static void runLogin() {
        switch (status) {
            case STATUS_INIT: {
                // Platform code 0 uses ResourceNames on page 2, and other codes use LoginFlow. The
                // same split decides below how the token is submitted.
                if (CacheStore.getPlatformCode() == 0) {
                    Clock.setPage(2);
                    ResourceNames.init();
                } else {
                    LoginFlow.init();
                }
                break;
            }
            case STATUS_RUNLOGIN: {
                // An empty token leaves status at STATUS_RUNLOGIN, so each call checks again.
                if ("".equals(token) && "".equals(token)) {
                    break;
                }
                // Connection state 0 goes through network config first instead of submitting the
                // token.
                if (DataReader.getConnectionState() == 0) {
                    startConfig();
                } else {
                    // Status moves to STATUS_MAINMENU before the token is submitted, so later
                    // calls only update ResourceNames.
                    status = STATUS_MAINMENU;
                    AccountBindScreen.setAutoLogin(false);
                    if (CacheStore.getPlatformCode() == 0) {
                        // The same token fills the account name, area key and login name.
                        AccountBindScreen.setAccountName(token);
                        AccountBindScreen.setAreaKey(token);
                        AccountBindScreen.setLoginAccountName(token);
                        AccountBindScreen.startLogin();
                    } else {
                        LoginFlow.setAccountId(token);
                        LoginFlow.setPendingText(token);
                        LoginFlow.setSavedPassword(token);
                        LoginFlow.handleAction(3);
                    }
                }
                break;
            }
            case STATUS_MAINMENU: {
                ResourceNames.update();
                break;
            }
            case STATUS_HTTPCONFIG: {
                checkConfig();
                break;
            }
            default: {
                status = STATUS_INIT;
            }
        }
    }

    public static void login() {
        token = "";
        status = STATUS_RUNLOGIN;
    }

    public static void pay(String orderId, String invoiceCallback) {
        // A pay URL needs a non-empty token and a rubyUrl that is neither empty nor "-1". For
        // example, rubyUrl "R" and orderId "7" give "R/rxbaoruan/charge/pay.action?orderId=7".
        if (token != null && !token.equals("")) {
            if (Recharge.rubyUrl != null && !Recharge.rubyUrl.equals("") && !Recharge.rubyUrl.equals("-1")) {
                rechargeUrl = Recharge.rubyUrl + payPath + "orderId=" + orderId;
                payCallback = invoiceCallback;
            } else {
                TipPanel.showType("服务器地址无效！", 1);
            }
        } else {
            TipPanel.showType("登录token失效，请重新登录！", 1);
        }
    }

    public static void reqRubyResult(String rubyResult) {
        String[] resultArray;
        resultArray = TextLayout.split(rubyResult, "`");
        // Uses the same code`value reply: a negative code shows the value as the message, and a
        // non-negative code shows nothing.
        if(resultArray.length != 2) {
            TipPanel.showType("正在获取充值地址异常，请稍后重试！", 1);
        } else {
            if(resultArray[0].startsWith("-")){
                if(ScreenInfo.parseInt(resultArray[0]) < 0){
                    TipPanel.showMessage(resultArray[1]);
                }
            }
        }
    }
}
