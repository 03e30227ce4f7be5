package valneRen.game;

/** Other name of PlatformInfo. */
public class ClientInfo extends PlatformInfo {
}
