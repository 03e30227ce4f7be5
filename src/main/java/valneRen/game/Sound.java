package valneRen.game;

/** Other name of MessageBox's music part, as Battle calls it. */
public class Sound {
	public static void play(String name, int loops, int channel, int fadeMs, int repeat, int start) {
		MessageBox.playMusic(channel, loops, name, repeat);
	}

	public static void stop() {
		MessageBox.stopMusic();
	}
}
