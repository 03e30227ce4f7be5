package valneRen;

/** Other name of Clock. */
public class TaskScheduler extends Clock {
}
