package valneRen.data;

/**
 * GeneralData by another name, with the head-portrait table the battle reads.
 */
public class HeroData extends GeneralData {
}
