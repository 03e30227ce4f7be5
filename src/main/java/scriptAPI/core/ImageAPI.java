package scriptAPI.core;

/** Another name of ImageDrawer. */
public class ImageAPI extends ImageDrawer {
}
