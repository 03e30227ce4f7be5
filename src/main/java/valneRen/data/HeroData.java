package valneRen.data;

/**
 * GeneralData by another name, with the head-portrait table the battle reads.
 */
public class HeroData extends GeneralData {
	/** Head-portrait table by head id: image resource, animation frame at which the attack hits, nation (1-based). */
	static short[] headResIds = new short[0];
	static byte[] hitFrames = new byte[0];
	static byte[] nations = new byte[0];

	/** Image resource of a head, -1 when the table has none (the battle then falls back to its own sprite). */
	public static int headRes(int headId) {
		return headId >= 0 && headId < headResIds.length ? headResIds[headId] : -1;
	}

	public static int hitFrame(int headId) {
		return headId >= 0 && headId < hitFrames.length ? hitFrames[headId] : 0;
	}

	/** Nation of a head, 1-based; 1 when the table has none. */
	public static int nation(int headId) {
		return headId >= 0 && headId < nations.length ? nations[headId] : 1;
	}

	// "" for a nation with no name, as the icon lookup compares it
	public static String nationName(short headId) {
		return CityData.getCountryName(nation(headId));
	}
}
