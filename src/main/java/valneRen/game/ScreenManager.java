package valneRen.game;

import scriptAPI.core.AppState;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.TextLayout;

/**
 * Plays an illustrated scene page by page (help links, group scenes, the character-creation
 * intro of page 64): open loads the scene script by name, each OK key turns a page, and
 * the scene is finished after its last page. Step -1 means not started yet.
 */
public class ScreenManager {
	static String[] pages;
	static int step = -1;
	static int mode;
	static int selection = -1;

	public static void open(String name) {
		String text = AppState.readScript(name);
		pages = text == null ? new String[0] : TextLayout.split(text, "\n");
		step = -1;
	}

	public static void setContent(String text) {
		pages = text == null ? new String[0] : TextLayout.split(text, "\n");
		step = -1;
	}

	public static void setStep(int s) {
		step = s;
	}

	public static void setState(int s) {
		setStep(s);
	}

	public static void setFlag(int s) {
		setStep(s);
	}

	public static void setMode(int m) {
		mode = m;
	}

	public static void setScene(int m) {
		setMode(m);
	}

	public static void setScreen(int m) {
		setMode(m);
	}

	public static void showScreen(int s) {
		setStep(s);
	}

	public static void setSelection(int s) {
		selection = s;
	}

	public static boolean isReady() {
		return pages != null;
	}

	public static boolean isFinished() {
		return pages == null || step >= pages.length;
	}

	public static void update() {
		if (pages == null) {
			return;
		}
		if (step < 0) {
			step = 0;
		} else if (InputState.isKeyPressed(65536)) {
			InputState.clearInput();
			step++;
		}
	}

	public static void draw() {
		if (pages != null && step >= 0 && step < pages.length) {
			Graphics.drawString(pages[step], ScreenInfo.getWidth() / 2, ScreenInfo.getHeight() / 2, 17);
		}
	}

	/** Drawing goes straight to the screen, so there is nothing left to show. */
	public static void present() {
	}
}
