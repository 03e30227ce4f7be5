package valneRen.game;

/** Whether the game runs on a third-party SDK channel. */
public class SdkInfo {
    public static boolean isThirdPartyChannel() {
        return LoginFlow.isSpecialChannel2();
    }
}
