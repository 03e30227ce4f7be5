package valneRen.game;

/** Other name of PlatformInfo. */
public class AppConfig extends PlatformInfo {
}
