/*
 * Declares DisplayInfo as a subclass of ScreenInfo that adds no members of its own.
 */
package scriptAPI.core;

public class DisplayInfo extends ScreenInfo {
}
