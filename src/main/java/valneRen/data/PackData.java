package valneRen.data;

/**
 * Pack entries.
 */
public class PackData {
	/** Equipment pieces held in the pack, counted with the items against the pack capacity. */
	public static int entryCount() {
		return EntryTable.getIds().length;
	}
}
