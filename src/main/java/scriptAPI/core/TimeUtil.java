package scriptAPI.core;

/**
 * Makes ScreenInfo's static helpers callable through the name TimeUtil.
 */
public class TimeUtil extends ScreenInfo {
}
