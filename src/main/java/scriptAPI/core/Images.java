package scriptAPI.core;

/** Another name of ImageDrawer. */
public class Images extends ImageDrawer {
}
