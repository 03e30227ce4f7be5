package valneRen.data;

/** Other name of ItemNames. */
public class SoldierData extends ItemNames {
}
