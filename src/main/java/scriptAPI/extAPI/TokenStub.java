/*
 * Token, pause, initialize and resume hooks, each with an empty body.
 */
package scriptAPI.extAPI;

public class TokenStub {
	private static String token;

	public static void setToken(String token) {

	}

	public static void pause() {

	}

	public static void initialize() {

	}

	public static void resume() {

	}
}
