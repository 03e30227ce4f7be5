package valneRen.data;

/** Other name of TextTable. */
public class Text extends TextTable {
}
