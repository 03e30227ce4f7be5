package valneRen.data;

/** Other name of TextTable. */
public class Language extends TextTable {
}
