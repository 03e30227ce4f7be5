package valneRen.game.channel;

/**
 * Named award events reported to the channel's event hook (ReyunIOS.setEvent).
 */
public class ChannelReport {

    public static final String EVENT_AWARD_31001 = "31001";
    public static final String EVENT_AWARD_31003 = "31003";
    public static final String EVENT_AWARD_31004 = "31004";

    public static void report(String eventName) {
        ReyunIOS.setEvent(eventName);
    }
}
