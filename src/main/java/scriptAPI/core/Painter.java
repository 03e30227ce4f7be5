package scriptAPI.core;

/** Another name of Graphics. */
public class Painter extends Graphics {
}
