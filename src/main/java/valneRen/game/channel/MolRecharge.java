/*
 * Gets a MOL purchase page and opens it. fetchPurchaseUrl first gets a base recharge URL from the
 * server's gateway, caches it, then requests the purchase page for the current Recharge.order. The
 * request carries the pass values stored by setPassInfo. handlePurchaseResult parses the server
 * reply and launches the MOL activity with the returned value.
 */
package valneRen.game.channel;

import scriptAPI.NetworkRequest;
import scriptAPI.extAPI.MolActivityLauncher;
import scriptAPI.extAPI.TextLayout;
import scriptAPI.core.ScreenInfo;

import valneRen.Clock;
import valneRen.ServerSession;
import valneRen.game.Recharge;
import valneRen.game.TipPanel;

public class MolRecharge {
    private static String purchasePath = "/mol/charge/purchase.action?";
    private static String accessPath = "system/gateway/access-url.action?identity=com.gbc.ruby.mol";
    /**
     * Base URL from the gateway, cached after the first good reply so later purchases skip the
     * gateway call.
     */
    private static String rechargeUrl;
    private static int passCode;
    private static String passName = "";

    public static String makeSignature(int orderId) {
        return "" + orderId + ScreenInfo.getSignatureSuffix();
    }

    public static void fetchPurchaseUrl() {
        String[] resultArray;
        if (rechargeUrl == null) {
            String accessResult = NetworkRequest.fetch(ServerSession.getServerUrl() + accessPath, null);
            resultArray = TextLayout.split(accessResult, "`");
            // The gateway replies as code`value. A reply that does not split into exactly two
            // parts leaves rechargeUrl null, so the next call asks the gateway again.
            if (resultArray.length != 2) {
                TipPanel.showMessage("獲取充值地址錯誤，請稍後重試。");
                return;
            }
            if (resultArray[0].startsWith("-")) {
                // A negative code, such as -2`text, shows text as the message and caches nothing.
                if (ScreenInfo.parseInt(resultArray[0]) < 0) {
                    TipPanel.showMessage(resultArray[1]);
                    return;
                }
            }
            rechargeUrl = resultArray[1];
        }

        NetworkRequest.request(rechargeUrl + purchasePath + "&orderId=" + Recharge.order + "&passCode=" + passCode + "&passName=" + passName, null, (byte)10, null, "獲取MOL充值頁面中...");
    }

    public static void setPassInfo(int gameId, String categoryCode) {
        passCode = gameId;
        passName = categoryCode;
        // The stored code and name are added to the purchase request that fetchPurchaseUrl builds.
        Clock.setPendingTask(Clock.molRechargeTask);
    }

    public static void handlePurchaseResult(String purchaseResult) {
        String[] resultArray = TextLayout.split(purchaseResult, "`");
        if (resultArray.length != 2) {
            TipPanel.showMessage("獲取獲取MOL充值頁面出現異常，請稍後重試...");
        } else {
            // A non-negative code launches the activity with the second field. A field starting
            // with "-" that parses as zero or more does nothing.
            if (resultArray[0].startsWith("-")) {
                if(ScreenInfo.parseInt(resultArray[0]) < 0){
                    TipPanel.showMessage(resultArray[1]);
                }
            } else {
                MolActivityLauncher.launchMolActivity(resultArray[1]);
            }
        }
    }
}
