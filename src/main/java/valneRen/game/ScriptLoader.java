package valneRen.game;

import scriptAPI.core.DataReader;

/**
 * The guide table of scriptGuide.sc: one entry per guide id with its text. A guide is triggered
 * once: isTriggered answers true the first time for a loaded id, then false until clearAll
 * (logout).
 */
public class ScriptLoader {
	static byte[] guideIds = new byte[0];
	static String[] guideTexts = new String[0];
	static boolean[] shown = new boolean[0];

	/** Reads a byte count, then per guide a byte id and its text. */
	public static void loadGuides(String key) {
		int count = DataReader.readByte(key);
		guideIds = new byte[count];
		guideTexts = new String[count];
		shown = new boolean[count];
		for (int i = 0; i < count; i++) {
			guideIds[i] = DataReader.readByte(key);
			guideTexts[i] = DataReader.readString(key);
		}
	}

	public static void loadGuide(String key) {
		loadGuides(key);
	}

	static int indexOf(byte id) {
		for (int i = 0; i < guideIds.length; i++) {
			if (guideIds[i] == id) {
				return i;
			}
		}
		return -1;
	}

	public static boolean isEnabled(byte id) {
		return indexOf(id) >= 0;
	}

	public static boolean isTriggered(byte id) {
		int i = indexOf(id);
		if (i < 0 || shown[i]) {
			return false;
		}
		shown[i] = true;
		return true;
	}

	public static void clearAll() {
		for (int i = 0; i < shown.length; i++) {
			shown[i] = false;
		}
	}
}
