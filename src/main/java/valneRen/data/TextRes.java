package valneRen.data;

/** Other name of TextTable. */
public class TextRes extends TextTable {
}
