package scriptAPI.core;

/** Another name of ImageDrawer. */
public class Image extends ImageDrawer {
}
