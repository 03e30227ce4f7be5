/*
 * Declares a second public class here with no members at all.
 */
package scriptAPI.extAPI;

public class EmptyHolderTwo {
}
