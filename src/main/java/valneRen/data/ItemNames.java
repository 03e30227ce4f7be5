package valneRen.data;

/**
 * Soldier types (scriptSoldier.sc): names and icons.
 */
public class ItemNames {
}
