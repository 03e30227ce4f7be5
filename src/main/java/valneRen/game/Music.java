/*
 * Forwards each music call to MessageBox and shares its state. play records the key only while
 * MessageBox's sound is enabled.
 */
package valneRen.game;

/** Other name of MessageBox's music part. */
public class Music {
	public static String getCurrent() {
		return MessageBox.getCurrentKey();
	}

	public static void stop() {
		MessageBox.stopMusic();
	}

	public static void setVolume(int channel, int volume) {
		MessageBox.setVolume(channel, volume);
	}

	public static void play(int channel, int loops, String name, int repeat) {
		MessageBox.playMusic(channel, loops, name, repeat);
	}
}
