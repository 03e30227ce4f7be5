package scriptAPI.core;

/** Another name of ImageDrawer. */
public class ImageStore extends ImageDrawer {
}
