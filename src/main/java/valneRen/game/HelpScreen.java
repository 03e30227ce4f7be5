package valneRen.game;

/**
 * The role management page (-3) under the name the city and HD menus open it by: the page is
 * ServerShift (game settings, relogin, server transfer), whose replies 0x8920-0x8928 go there.
 * mode is ServerShift's menu mode as those menus set it (13 game settings, 1 transfer).
 */
public class HelpScreen {
	public static int mode;

	public static void init() {
		ServerShift.open();
		mode = ServerShift.menuMode;
	}

	public static void open() {
		init();
	}

	public static void open(byte m) {
		init();
		mode = m;
		ServerShift.menuMode = m;
	}

	/** The transfer page's menu, which mode 1 runs. */
	public static void resetPage() {
		ServerShift.buildOperateMenu();
	}

	public static int update() {
		ServerShift.menuMode = (byte) mode;
		int result = ServerShift.tick();
		mode = ServerShift.menuMode;
		return result;
	}

	public static void draw() {
		ServerShift.draw();
	}
}
