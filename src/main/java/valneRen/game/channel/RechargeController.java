/*
 * Runs a three-state flow in chargeState and checks card amounts before a detailed notice goes
 * out. startCharge clears phoneNumber and verifyCode and sets MODE_ACTIVE. pollCharge then waits
 * until either string is set, returns to MODE_IDLE, and passes both to AccountBindScreen or
 * LoginFlow depending on CacheStore.getPlatformCode(). In MODE_IDLE each poll sets page 2 and
 * leaves ResourceNames; in MODE_DONE it updates them. submitAmount checks chargeAmount against the
 * list for channelCode and sends only on a match.
 */
package valneRen.game.channel;

import scriptAPI.extAPI.NotifyApi;

import valneRen.Clock;
import valneRen.game.AccountBindScreen;
import valneRen.game.CacheStore;
import valneRen.game.LoginFlow;
import valneRen.game.Recharge;
import valneRen.game.ResourceNames;

public class RechargeController {
    public static int chargeState = 0;
    public static final int MODE_IDLE = 0;
    public static final int MODE_ACTIVE = 1;
    public static final int MODE_DONE = 2;
    public static String channelCode;
    public static String gameAppId;
    public static String gameKey;
    public static int chargeAmount;
    public static String phoneNumber;
    public static String verifyCode;
    /**
     * Allowed amounts for each code: mobileAmounts for channelCodes[0], unicomAmounts for [1] and
     * telecomAmounts for [2].
     */
    private static final int[] mobileAmounts = new int[] { 10, 20, 30, 50, 100, 300, 500 };
    private static final int[] unicomAmounts = new int[] { 20, 30, 50, 100, 200, 300, 500 };
    private static final int[] telecomAmounts = new int[] { 10, 20, 30, 50, 100 };
    public static final String[] channelCodes = new String[] { "2202", "2203", "2204" };

    /**
     * Returns an empty string when amount is in the list for channel, and otherwise that list's
     * message. An unknown code gets a separate type error, and a null channel throws
     * NullPointerException. Example: channelCodes[2] with 200 is not in telecomAmounts, so
     * telecomErrorMsg is returned.
     */
    private static String checkAmount(String channel, int amount) {
        int i = 0;
        if (channel.equals(channelCodes[0])) {
            for (i = 0; i < mobileAmounts.length; i++) {
                if (amount == mobileAmounts[i]) {
                    return "";
                }
            }
            return mobileErrorMsg;
        } else if (channel.equals(channelCodes[1])) {
            for (i = 0; i < unicomAmounts.length; i++) {
                if (amount == unicomAmounts[i]) {
                    return "";
                }
            }
            return unicomErrorMsg;
        } else if (channel.equals(channelCodes[2])) {
            for (i = 0; i < telecomAmounts.length; i++) {
                if (amount == telecomAmounts[i]) {
                    return "";
                }
            }
            return telecomErrorMsg;
        }
        return "通道类型有误！";
    }

    private static final String mobileErrorMsg = "移动卡充值面额不正确。\n允许面额有:10元 20元 30元 50元 100元 300元 500元";
    private static final String unicomErrorMsg = "联通卡充值面额不正确。\n允许面额有:20元 30元 50元 100元,200元,300元 500元";
    private static final String telecomErrorMsg = "电信卡充值面额不正确。\n允许面额有:10元,20元 30元 50元 100元";

    public static void resetState() {
        ResourceNames.leave();
        chargeState = RechargeController.MODE_IDLE;
    }

    public static void startCharge() {
        phoneNumber = "";
        verifyCode = "";
        chargeState = RechargeController.MODE_ACTIVE;
        NotifyApi.dismiss();
    }

    public static void pollCharge() {
        if (chargeState == RechargeController.MODE_ACTIVE) {
            // Both strings still empty means no result yet, so the state stays active and the next
            // poll checks again.
            if ("".equals(phoneNumber) && "".equals(verifyCode)) {
                return;
            }
            // The literal text "null" in either field ends the wait without logging in.
            if ("null".equals(phoneNumber) || "null".equals(verifyCode)) {
                chargeState = RechargeController.MODE_IDLE;
                return;
            }
            // Going idle before the login call means the next poll takes the idle branch instead
            // of starting the login again.
            chargeState = RechargeController.MODE_IDLE;
            AccountBindScreen.setAutoLogin(false);
            // Platform code 0 binds through AccountBindScreen. Any other code passes the same
            // values to LoginFlow and runs its action 3. In both cases phoneNumber is the account
            // and verifyCode fills the other two fields.
            if (CacheStore.getPlatformCode() == 0) {
                AccountBindScreen.setAccountName(phoneNumber);
                AccountBindScreen.setAreaKey(verifyCode);
                AccountBindScreen.setLoginAccountName(verifyCode);
                AccountBindScreen.startLogin();
            } else {
                LoginFlow.setAccountId(phoneNumber);
                LoginFlow.setPendingText(verifyCode);
                LoginFlow.setSavedPassword(verifyCode);
                LoginFlow.handleAction(3);
            }
        } else if (chargeState == RechargeController.MODE_IDLE) {
            Clock.setPage(2);
            ResourceNames.leave();
        } else if (chargeState == RechargeController.MODE_DONE) {
            ResourceNames.update();
        } else {
            // An unknown state is reset, so the next poll takes the idle branch.
            chargeState = RechargeController.MODE_IDLE;
        }
    }

    public static void finishCharge() {
        NotifyApi.close();
        resetState();
    }

    public static void sendGoldOrder() {
        // Integer.parseInt throws NumberFormatException when Recharge.chargeNumGold is not a plain
        // integer.
        NotifyApi.sendNotice(Recharge.order, Integer.parseInt(Recharge.chargeNumGold));
    }

    /**
     * Sends the notice and returns an empty string when the amount is allowed. Otherwise it sends
     * nothing and returns checkAmount's message for the caller to show.
     */
    public static String submitAmount() {
        String str = checkAmount(channelCode, chargeAmount);
        String result = "";
        if ("".equals(str)) {
            NotifyApi.sendDetailedNotice(gameAppId, gameKey, Recharge.order, channelCode, chargeAmount);
            result = "";
        } else {
            result = str;
        }
        return result;
    }

    public static void refreshPage() {
        ResourceNames.refresh();
    }

}
