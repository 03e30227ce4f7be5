/*
 * Declares a public class in this package with no members.
 */
package scriptAPI.extAPI;

public class EmptyHolderOne {
}
