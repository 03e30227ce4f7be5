package valneRen.game;

/** Other name of PlatformInfo. */
public class AccountInfo extends PlatformInfo {
}
