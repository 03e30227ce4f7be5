package valneRen.data;

/** Other name of EntryTable. */
public class EquipData extends EntryTable {
}
