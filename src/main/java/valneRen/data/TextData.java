package valneRen.data;

/** Other name of TextTable. */
public class TextData extends TextTable {
}
