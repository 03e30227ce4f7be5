package valneRen.game;

/** Other name of PlatformInfo. */
public class ChannelInfo extends PlatformInfo {
}
