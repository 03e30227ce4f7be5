package valneRen.data;

/**
 * Own marches, defences, incoming-attack warnings, groups and mines (scriptMine.sc).
 */
public class ArmyData {
}
