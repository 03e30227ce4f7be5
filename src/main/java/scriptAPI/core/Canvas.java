/*
 * Extends AppState and adds nothing; its static platform and asset helpers are inherited.
 */
package scriptAPI.core;

public class Canvas extends AppState {
}
