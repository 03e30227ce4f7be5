package valneRen.data;

/**
 * Cached reply objects by slot.
 */
public class DataCache {
}
