package valneRen.gameHD;

/** HD configuration: the simple (non-HD) client gets the battle records without ranks. */
public class HdConfig {
    public static boolean simpleMode() {
        return scriptAPI.core.Platform.type() != 3;
    }
}
