package valneRen.game;

/**
 * The help menu as the city and HD menus open it; the menu itself is MenuFlow. mode is the title
 * mode MenuFlow shows the entry list with.
 */
public class HelpScreen {
	public static int mode;

	public static void init() {
		MenuFlow.start();
	}

	public static void open() {
		init();
	}

	public static void open(byte m) {
		mode = m;
		init();
	}

	/** Back to the main menu of the help. */
	public static void resetPage() {
		MenuFlow.initMainMenu();
		MenuFlow.state = 0;
	}

	public static int update() {
		MenuFlow.setTitleMode(mode);
		return MenuFlow.update();
	}

	public static void draw() {
		MenuFlow.draw();
	}
}
