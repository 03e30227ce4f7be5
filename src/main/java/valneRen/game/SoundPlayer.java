package valneRen.game;

/** Other name of MessageBox's sound effects. */
public class SoundPlayer {
	public static void play(int channel, int loops, String name, int repeat) {
		MessageBox.playSound(channel, loops, name, repeat);
	}
}
