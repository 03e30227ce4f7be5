/*
 * Holds a static state value; init has an empty body and changes nothing.
 */
package valneRen.game;

public class AcademyPanel {
    static int state;

    public static void init() {
    }

}
