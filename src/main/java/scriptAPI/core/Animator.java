package scriptAPI.core;

/** Another name of ImageDrawer. */
public class Animator extends ImageDrawer {
}
