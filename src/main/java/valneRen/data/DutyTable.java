package valneRen.data;

/** Other name of GameData. */
public class DutyTable extends GameData {
}
