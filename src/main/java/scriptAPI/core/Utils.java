package scriptAPI.core;

/**
 * Makes ScreenInfo's static helpers callable through the name Utils.
 */
public class Utils extends ScreenInfo {
}
