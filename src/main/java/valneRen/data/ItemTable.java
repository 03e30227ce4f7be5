package valneRen.data;

/**
 * Equip base rows behind EntryTable (scriptEquip.sc).
 */
public class ItemTable {
}
