package scriptAPI.core;

/** Another name of ImageDrawer. */
public class Res extends ImageDrawer {
}
