package valneRen.data;

/**
 * General-type descriptions.
 */
public class TextLookup {
}
