package valneRen.game;

import scriptAPI.core.DataReader;

/** Siege-treasure info reply of an expedition: its text opens RoleManager's treasure dialog. */
public class TreasureInfoPage {
	public static void onTreasureInfo(String pack) {
		TipPanel.setOpen(false);
		RoleManager.showTreasureInfo(DataReader.readString(pack), false);
	}
}
