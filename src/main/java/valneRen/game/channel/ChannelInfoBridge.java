/*
 * Relays channel info to ChannelInfoApi: reads it as a string, or sends an int together with the
 * current Recharge.order.
 */
package valneRen.game.channel;

import scriptAPI.extAPI.ChannelInfoApi;

import valneRen.game.Recharge;

public class ChannelInfoBridge {
    public static String getChannelInfo() {
        return ChannelInfoApi.getInfo();
    }

    public static void sendChannelInfo(int value) {
        ChannelInfoApi.sendInfo(value, Recharge.order);
    }
}
