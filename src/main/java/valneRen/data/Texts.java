package valneRen.data;

/** Other name of TextTable. */
public class Texts extends TextTable {
}
