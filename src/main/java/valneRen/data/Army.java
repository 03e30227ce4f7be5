package valneRen.data;

/** Other name of ArmyData. */
public class Army extends ArmyData {
}
