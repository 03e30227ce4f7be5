package valneRen.game;

import scriptAPI.core.Graphics;

/**
 * Images of the login pages (page 2) and the page's entry points: load/open/init show the login
 * form of AccountBindScreen, update and draw run its screens each frame, release and its other
 * names drop the images when the page is left.
 */
public class ResourceNames {
	public static final String loginImage = "login.png";
	public static final String logoImage = "gLogo.png";
	public static final String loginBakImage = "loginBak.png";

	static boolean loaded;
	static boolean active;
	static boolean ready;

	/** Loads the images and opens the login form. */
	public static void load() {
		load(true);
		// As AccountBindScreen.exitPage: the form is laid out before it is shown.
		AccountBindScreen.computeLayout();
		AccountBindScreen.resetToMainMenu();
	}

	/** Loads the images only; the caller shows its own page over them. */
	public static void load(boolean activate) {
		if (!loaded) {
			Graphics.loadImage(loginBakImage);
			Graphics.loadImage(logoImage);
			Graphics.loadImage(loginImage);
			loaded = true;
		}
		active = activate;
	}

	public static void open() {
		load();
	}

	public static void init() {
		load();
	}

	public static void refresh() {
		loaded = false;
		load(active);
	}

	public static void setActive(boolean on) {
		active = on;
	}

	public static void setReady(boolean on) {
		ready = on;
	}

	public static void update() {
		AccountBindScreen.update();
	}

	public static void draw() {
		AccountBindScreen.onTick2();
	}

	public static void release() {
		if (loaded) {
			Graphics.releaseImage(loginBakImage);
			Graphics.releaseImage(logoImage);
			Graphics.releaseImage(loginImage);
			loaded = false;
		}
		active = false;
	}

	public static void leave() {
		release();
	}

	public static void close() {
		release();
	}
}
