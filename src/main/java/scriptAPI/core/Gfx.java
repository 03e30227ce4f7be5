package scriptAPI.core;

/** Another name of Graphics. */
public class Gfx extends Graphics {
}
