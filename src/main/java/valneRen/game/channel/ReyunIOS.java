/*
 * Every method has an empty body, so calls to these login, payment, level, event and register
 * hooks have no effect.
 */
package valneRen.game.channel;

public class ReyunIOS {
    public static void setLogin(String username) {

    }

    public static void setPaymentStart(String orderId, String currencyType, String amount, String paymentType) {

    }

    public static void setPaymentEnd(String orderId, String currencyType, String amount, String paymentType) {

    }

    public static void checkRoleLevelEvent(int level) {

    }

    public static void setEvent(String eventName) {

    }

    public static void setRegister(String xparm) {

    }

}
