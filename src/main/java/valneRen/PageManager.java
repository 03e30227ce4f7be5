package valneRen;

/** Other name of Clock. */
public class PageManager extends Clock {
}
