package valneRen.gameHD;

/** Other name of TextCursor. */
public class TextCaret extends TextCursor {
}
