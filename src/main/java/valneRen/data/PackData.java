package valneRen.data;

/**
 * Pack entries.
 */
public class PackData {
}
