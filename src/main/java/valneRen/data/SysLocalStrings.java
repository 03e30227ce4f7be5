package valneRen.data;

/** Other name of TextTable. */
public class SysLocalStrings extends TextTable {
}
