package scriptAPI.core;

/**
 * Makes ScreenInfo's static helpers callable through the name StringUtil.
 */
public class StringUtil extends ScreenInfo {
}
