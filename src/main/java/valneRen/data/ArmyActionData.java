package valneRen.data;

/** Other name of ArmyData. */
public class ArmyActionData extends ArmyData {
}
