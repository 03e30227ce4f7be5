package scriptAPI.core;

/** Another name of ImageDrawer. */
public class ImageManager extends ImageDrawer {
}
