package valneRen.data;

/** Other name of TextTable. */
public class LocalText extends TextTable {
}
