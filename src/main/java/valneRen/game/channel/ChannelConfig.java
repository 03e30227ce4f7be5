package valneRen.game.channel;

/** scriptAPI.extAPI.ChannelConfig as the game's channel code reaches it. */
public class ChannelConfig extends scriptAPI.extAPI.ChannelConfig {
}
