/*
 * Loads a tab-separated id/text table from UTF-8 bytes, then checks that each key/value pair
 * replaces its key in the stored text, and that an unloaded id falls back to its name.
 */
package valneRen.data;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class TextTableTest {

	@Test
	public void argsFillTheirPlaceholders() {
		TextTable.loadSentences("1515\t当前版本，可更新到最新版本\n32\t#级\n".getBytes(StandardCharsets.UTF_8));
		assertEquals("1.0，可更新到1430001", TextTable.getText(1515, "re_提示更最新版",
				new String[][] { { "当前版本", "1.0" }, { "最新版本", "1430001" } }));
		// An empty key fills the "#" marker, so "#级" with "5" gives "5级".
		assertEquals("5级", TextTable.get(32, "res_将领等级", new String[][] { { "", "5" } }));
		assertEquals("无名", TextTable.getText(1189, "di_无名", (String[][]) null));
	}
}
