/*
 * Extends AppState without adding anything; callers reach its static members through it.
 */
package scriptAPI.core;

public class AppInfo extends AppState {
}
