/*
 * Extends DataReader and adds nothing, giving its static helpers another name.
 */
package scriptAPI.core;

public class CommandHandler extends DataReader {
}
