package valneRen.data;

/** Other name of TextTable. */
public class Lang extends TextTable {
}
