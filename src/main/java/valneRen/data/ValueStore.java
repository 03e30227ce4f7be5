package valneRen.data;

/**
 * Values by key.
 */
public class ValueStore {
}
