package valneRen.game;

/**
 * The game settings (the 16 slots of the settings screen), kept in CacheStore.
 */
public class Settings {
	/** Slot 11, 默认封地: 0 scene, 1 list. */
	static final int SLOT_DEFAULT_FIEF = 11;

	public static int get(int slot) {
		return CacheStore.getSetting(slot);
	}

	public static void set(int slot, int value) {
		CacheStore.setSetting(slot, value);
	}

	public static void save() {
		CacheStore.saveSettings();
	}

	/** Saving applies the settings too. */
	public static void apply() {
		CacheStore.saveSettings();
	}

	/** 1 for the HD interface. */
	public static int uiLevel() {
		return CacheStore.getPlatformCode();
	}

	public static int getExitMode() {
		return get(SLOT_DEFAULT_FIEF);
	}
}
