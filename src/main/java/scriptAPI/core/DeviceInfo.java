/*
 * Declares DeviceInfo as a subclass of AppState that adds no members of its own.
 */
package scriptAPI.core;

public class DeviceInfo extends AppState {
}
