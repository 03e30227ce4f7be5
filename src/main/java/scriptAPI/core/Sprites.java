package scriptAPI.core;

/** Another name of ImageDrawer. */
public class Sprites extends ImageDrawer {
}
