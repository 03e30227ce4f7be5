package valneRen.game;

/** Tells the task list which kind of task has moved. */
public class TaskNotifier {
    public static byte lastSignal;

    public static void signal(byte kind) {
        lastSignal = kind;
    }
}
