/*
 * Extends AppState and adds nothing; every static member is inherited unchanged.
 */
package scriptAPI.core;

public class App extends AppState {
}
