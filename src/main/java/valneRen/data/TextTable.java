package valneRen.data;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Sentence table: text by id. The key names the text for a reader of the code; where the table
 * has no entry the key stands, without its "di_", "re_" or "res_" prefix. Static initialisers
 * call it before any table is loaded.
 */
public class TextTable {

	static HashMap<Integer, String> sentences = new HashMap<Integer, String>();

	/**
	 * Reads sentence.txt: one text a line, a line being the id, one separator character and the
	 * text.
	 */
	public static void loadSentences(byte[] data) {
		sentences.clear();
		if (data == null) {
			return;
		}
		String[] lines = new String(data, StandardCharsets.UTF_8).split("\r?\n");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			int end = 0;
			while (end < line.length() && Character.isDigit(line.charAt(end))) {
				end++;
			}
			if (end > 0 && end < line.length()) {
				sentences.put(Integer.valueOf(line.substring(0, end)), line.substring(end + 1));
			}
		}
	}

	/**
	 * Each pair of args is {placeholder, value}. A placeholder named in the text is replaced
	 * there; a blank or absent one fills the leftmost "#" left.
	 */
	public static String getText(int id, String key, String[][] args) {
		String text = sentences.get(Integer.valueOf(id));
		if (text == null) {
			text = key;
			int prefix = key.indexOf('_');
			if (prefix > 0 && (key.startsWith("di_") || key.startsWith("re_") || key.startsWith("res_"))) {
				text = key.substring(prefix + 1);
			}
		}
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				String name = args[i][0];
				String value = args[i][1];
				int at = name.length() > 0 ? text.indexOf(name) : -1;
				if (at >= 0) {
					text = text.substring(0, at) + value + text.substring(at + name.length());
				} else {
					at = text.indexOf('#');
					if (at >= 0) {
						text = text.substring(0, at) + value + text.substring(at + 1);
					}
				}
			}
		}
		return text;
	}

	public static String get(int id, String key, String[][] args) {
		return getText(id, key, args);
	}

	public static String lookup(int id, String key, String[][] args) {
		return getText(id, key, args);
	}

	public static String text(int id, String key, String[][] args) {
		return getText(id, key, args);
	}

	public static String getMessageById(int id, String key, String[][] args) {
		return getText(id, key, args);
	}
}
