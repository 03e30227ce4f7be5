package scriptAPI.core;

/**
 * Makes ScreenInfo's static helpers callable through the name ScreenUtil.
 */
public class ScreenUtil extends ScreenInfo {
}
