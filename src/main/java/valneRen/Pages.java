package valneRen;

/** Other name of Clock. */
public class Pages extends Clock {
}
