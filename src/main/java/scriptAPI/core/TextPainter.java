package scriptAPI.core;

/** Another name of Graphics. */
public class TextPainter extends Graphics {
}
