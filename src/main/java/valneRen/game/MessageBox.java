package valneRen.game;

/**
 * Music and sound effects: the current music key, volumes and the sound switch (setting 2).
 * The build ships no sound files, so nothing is played; the state is what the callers read.
 */
public class MessageBox {
	static String currentKey;
	static boolean enabled = true;
	static int[] volumes = {100, 100};
	static String lastSound;

	public static void playMusic(int channel, int loops, String name, int repeat) {
		if (enabled) {
			currentKey = name;
		}
	}

	public static void stopMusic() {
		currentKey = null;
	}

	public static String getCurrentKey() {
		return currentKey;
	}

	public static void setVolume(int channel, int volume) {
		volumes[channel == 0 ? 0 : 1] = volume;
	}

	public static void playSound(int channel, int loops, String name, int repeat) {
		if (enabled) {
			lastSound = name;
		}
	}

	public static void showNotice(int channel, int loops, String name, int repeat) {
		playSound(channel, loops, name, repeat);
	}

	public static void enableSound() {
		enabled = true;
	}

	public static void disableSound() {
		enabled = false;
		stopMusic();
	}

	public static void clear() {
		stopMusic();
		lastSound = null;
	}

	public static void show(String text) {
		TipPanel.showMessage(text);
	}
}
