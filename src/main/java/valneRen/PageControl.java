package valneRen;

/** Other name of Clock. */
public class PageControl extends Clock {
}
