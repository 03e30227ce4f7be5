package valneRen.data;

/**
 * Item definitions (scriptItem.sc, scriptItemEffect.sc) and the per-level reward rows.
 */
public class ItemData2 {
}
