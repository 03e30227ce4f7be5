package valneRen.gameHD;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import valneRen.Clock;
import valneRen.data.TextTable;
import valneRen.game.GameDialogs;
import valneRen.game.TipPanel;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.gameHD.request.ItemRequest;
import valneRen.net.PacketBuffer;

public class RoleManager {

	public static String[][] ACHIEVEMENT_ARMCONT;
	public static String[][] ACHIEVEMENT_AWORD;
	public static String[][] ACHIEVEMENT_CONT;
	public static long[][] ACHIEVEMENT_MAXPROGRESS;
	public static String[][] ACHIEVEMENT_NAME;
	public static long[][] ACHIEVEMENT_PROGRESS;
	public static String[][] ACHIEVEMENT_TITLE;
	static int lastTabIndex;
	static int lastPageIndex;
	public static boolean[] NICKNAME_CANEFFECT;
	public static String[] NICKNAME_CONT;
	public static String[] NICKNAME_DRENATION;
	public static byte[] NICKNAME_QUANLITY;
	public static long[] NICKNAME_REMAINTM;
	public static String[] NICKNAME_TILE;
	static int callRowsHeight;
	static int cellWidth2;
	static int cellHeight;
	static int callCursorIndex;
	static int callViewTop;
	static int callViewLeft;
	static byte roleMenuIndex = 0;
	static int panelWidth2 = 480;
	static int achieveGroup;
	static short[] labelRect;
	static short[] buttonRect;
	static byte pageCount;
	static int columnCount;
	static int itemsPerPage;
	static int gridCols;
	static int achieveIndex2;
	static int achieveIndex = 0;
	static int lastRow = 0;
	static int nicknameIndex;
	static String[] nicknameNames;
	static String[] itemNames;
	static String[] nicknameDescs;
	static int[] groupColors = new int[0];
	static String achieveReceiveReturnName = "achirecivereturn";
	static String achieveReceiveCommandName = "AchireceiveCom";
	static int callMinWidth = GameDialogs.minWidth;
	static int callMinHeight = GameDialogs.minHeight;
	static String callCommandBuffer = "";
	static int callIndex;
	static final byte MODE_DETAIL = 4;
	public static String[] effectDecs;
	public static short[] effectIds;
	public static long[] effectToTimes;
	public static boolean[] isSepOpen;
	public static byte[] itemActType;
	public static long[] stateIds;

	/**
	 * ********************************************* 成就界面 *******************************************
	 */
	// 绘制成就栏目

	static void drawAchievementPanel() {
		GameDialogs.showMessageShort((short) 237);
		int drawX = GameDialogs.panelRect[0] + 5;
		int drawY = GameDialogs.panelRect[4] + 10 + callViewLeft + 10;
		int drawW = GameDialogs.panelRect[2] - 10;
		int drawH = GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - drawY - 5;
		TipPanel.drawLabelSlot(drawX, drawY - 10, 10, drawW, "", false);
		if (callCursorIndex == 1 || callCursorIndex == 0)// 成就
		{
			Graphics.setColor(groupColors[achieveGroup]);
			Graphics.drawString(ACHIEVEMENT_NAME[achieveGroup][achieveIndex2],
					(drawW - Graphics.stringWidth(ACHIEVEMENT_NAME[achieveGroup][achieveIndex2])) / 2 +
							drawX, GameDialogs.panelRect[4] + 10, 0);
		} else if (callCursorIndex == 2) // 称号
		{
			Graphics.setColor(groupColors[NICKNAME_QUANLITY[nicknameIndex] - 1]);
			Graphics.drawString(NICKNAME_TILE[nicknameIndex],
					(drawW - Graphics.stringWidth(NICKNAME_TILE[nicknameIndex])) / 2 +
							drawX, GameDialogs.panelRect[4] + 10, 0);
		}

		int imageH = ImageDrawer.getImageHeight(3551, 0);
		int imageW = ImageDrawer.getImageWidth(3551, 0);

		if (callCursorIndex == 0)
		{
			int strH = TipPanel.wrapHeight(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2], drawW - 15);
			int lineH = TipPanel.wrapHeight("(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")", drawW - 15);

			if (drawW - Graphics.stringWidth(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2]) > 0) {
				TipPanel.drawText(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2],
						drawW / 2 + drawX - Graphics.stringWidth(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2]) / 2,
						drawY + 5, 0, GameDialogs.colors[0]);
			} else {
				TipPanel.drawTextWithShadow(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2], drawX + 5, drawY + 5, drawX + 5, drawY + 5,
						drawW - 15, drawH - 15, GameDialogs.colors[0], 0);
			}

			if (drawW - Graphics.stringWidth("(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")") > 0) {
				TipPanel.drawText("(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")",
						(drawW - Graphics.stringWidth("\n" + "(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")")) / 2 + drawX,
						strH + drawY + 5, 0, GameDialogs.colors[0]);
			} else {
				TipPanel.drawTextWithShadow(ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2], drawX + 5, strH + drawY + 5,
						drawX + 5, strH + drawY + 5, drawW - 15, drawH - 15, GameDialogs.colors[0], 0);
			}

			TipPanel.drawText("(" + ACHIEVEMENT_PROGRESS[achieveGroup][achieveIndex2] + "/" + ACHIEVEMENT_MAXPROGRESS[achieveGroup][achieveIndex2] +
							")",
					(drawW - Graphics.stringWidth("\n" + "(" + ACHIEVEMENT_PROGRESS[achieveGroup][achieveIndex2] + "/" +
							ACHIEVEMENT_MAXPROGRESS[achieveGroup][achieveIndex2] + ")")) / 2 + drawX, strH + drawY + 5 + lineH +
							GameDialogs.lineSpacing, 0, GameDialogs.colors[0]);
			ImageDrawer.drawImage(3551, drawX + (drawW - imageW) / 2,
					drawY + strH + lineH + 5 + (GameDialogs.lineSpacing - imageH) / 2, 0);

		} else if (callCursorIndex == 1)
		{
			int strH = TipPanel.wrapHeight(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2], drawW - 15);
			if (drawW - Graphics.stringWidth(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2]) > 0) {
				TipPanel.drawText(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2],
						drawW / 2 + drawX - Graphics.stringWidth(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2]) / 2,
						drawY + 5, 0, GameDialogs.colors[0]);
			} else {
				TipPanel.drawTextWithShadow(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2], drawX + 5, drawY + 5, drawX + 5, drawY +
						5, drawW - 15, drawH - 15, GameDialogs.colors[0], 0);
			}

			if (drawW - Graphics.stringWidth("(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")") > 0) {
				TipPanel.drawText("(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")",
						(drawW - Graphics.stringWidth("\n" + "(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")")) / 2 +
								drawX, strH + drawY + 5, 0, GameDialogs.colors[0]);
			} else {
				TipPanel.drawTextWithShadow("(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")", drawX + 5, strH + drawY + 5,
						drawX + 5, drawY + 5, drawW - 15, drawH - 15, GameDialogs.colors[0], 0);
				strH += TipPanel.wrapHeight("(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")", drawW - 15) -
						GameDialogs.lineSpacing;
			}
			String str = TextTable.getText(2043, "", (String[][]) null);
			String str1 = TextTable.getText(2032, "", (String[][]) null);
			// an empty title falls back to the default text, which is then not drawn
			String titleStr;
			if (ACHIEVEMENT_TITLE[achieveGroup][achieveIndex2].equals("")) {
				titleStr = str;
			} else {
				titleStr = ACHIEVEMENT_TITLE[achieveGroup][achieveIndex2];
			}
			if (!titleStr.equals(str)) {
				TipPanel.drawText(str1,
						(drawW - callMinWidth -
								Graphics.stringWidth(str1 + ACHIEVEMENT_TITLE[achieveGroup][achieveIndex2])) / 2 + drawX,
						drawY + 5 + GameDialogs.lineSpacing * 2 + strH, 0, GameDialogs.colors[0]);

				String TittleStr = titleStr.equals(str) ? titleStr : "<" + titleStr + ">";
				int TittleX = (drawW - callMinWidth -
						Graphics.stringWidth(str1 + ACHIEVEMENT_TITLE[achieveGroup][achieveIndex2])) / 2 +
						drawX;
				TipPanel.drawText(TittleStr, Graphics.stringWidth(str1) + TittleX,
						drawY + 5 + GameDialogs.lineSpacing * 2 + strH, 0,
						groupColors[titleStr.equals("") ? 0 : achieveGroup]);
			}
			if (!ACHIEVEMENT_AWORD[achieveGroup][achieveIndex2].equals("")) {
				str = ACHIEVEMENT_AWORD[achieveGroup][achieveIndex2];
			}
			Graphics.setColor(GameDialogs.colors[0]);
			if (!ACHIEVEMENT_AWORD[achieveGroup][achieveIndex2].equals("")) {
				if (callViewTop == 2) {
					Graphics.drawTextBounded(TextTable.getText(2035, "", (String[][]) null) + str, drawX + 5,
							drawY + 5 + GameDialogs.lineSpacing * 4 + strH, drawX + 5, drawY + 5,
							drawW - callMinHeight - 5, drawH - 10);
				}
			}
			ImageDrawer.drawImage(3552, drawX + (drawW - imageW) / 2,
					drawY + strH + GameDialogs.lineSpacing + 5 + (GameDialogs.lineSpacing - imageH) / 2, 0);

		} else if (callCursorIndex == 2) // 称号
		{
			int strH = TipPanel.wrapHeight(NICKNAME_DRENATION[nicknameIndex], drawW - 15);
			if (drawW - Graphics.stringWidth(NICKNAME_DRENATION[nicknameIndex]) > 0) {
				TipPanel.drawText(NICKNAME_DRENATION[nicknameIndex],
						drawW / 2 + drawX - Graphics.stringWidth(NICKNAME_DRENATION[nicknameIndex]) / 2, drawY +
								5, 0, GameDialogs.colors[0]);
			} else {
				TipPanel.drawTextWithShadow(NICKNAME_DRENATION[nicknameIndex], drawX + 5, drawY + 5, drawX + 5, drawY + 5,
						drawW - 15, drawH - 15, GameDialogs.colors[0], 0);
			}
			String str = TextTable.getText(2027, "", (String[][]) null);

			TipPanel.drawText(str, (drawW - Graphics.stringWidth(str)) / 2 + drawX, drawY + 5 + strH +
					GameDialogs.lineSpacing, 0, GameDialogs.colors[0]);

			if (drawW - Graphics.stringWidth(NICKNAME_CONT[nicknameIndex]) > 0) {
				TipPanel.drawText(NICKNAME_CONT[nicknameIndex],
						(drawW - Graphics.stringWidth(NICKNAME_CONT[nicknameIndex])) / 2 + drawX, drawY + 5 +
								GameDialogs.lineSpacing * 2 + strH, 0, GameDialogs.colors[0]);
			} else {
				TipPanel.drawTextWithShadow(NICKNAME_CONT[nicknameIndex], drawX + 5, drawY + 5 + GameDialogs.lineSpacing *
								2 + strH, drawX + 5, drawY + 5 + GameDialogs.lineSpacing * 2 + strH, drawW - 15, drawH - 15,
						GameDialogs.colors[0], 0);
			}

			if ((NICKNAME_REMAINTM[nicknameIndex] != 9223372036854775807L) &&
					(NICKNAME_REMAINTM[nicknameIndex] > 0L) &&
					(NICKNAME_REMAINTM[nicknameIndex] > Clock.currentTimeMillis())) {
				String timeStr = HdUtil.formatDuration((NICKNAME_REMAINTM[nicknameIndex] - Clock.currentTimeMillis()) /
						1000L);
				timeStr = TextTable.getText(12, "", (String[][]) null) + timeStr;
				TipPanel.drawText(timeStr, drawX + (drawW - Graphics.stringWidth(timeStr)) / 2, strH +
						(drawY + 5 + GameDialogs.lineSpacing * 4), 0, GameDialogs.colors[0]);
			}
		}

		CommandGroupTable.drawGroup(achieveReceiveCommandName);
		CommandGroupTable.drawGroup(achieveReceiveReturnName);
	}

	static void clearRoleData() {
		stateIds = null;
		effectIds = null;
		itemActType = null;
		effectDecs = null;
		effectToTimes = null;
	}

	static void initRoleStateData() {
		ItemRequest.setCurrentMode(1);
		ItemRequest.requestItemStart();
	}

	static int getCallIndex() {
		return callIndex;
	}

	static void layoutAchieveMain() {
		short[] rect = GameDialogs.getPanelBounds();
		CommandGroupTable.clearGroup("Role_Base_Cmd", true);
		CommandGroupTable.ensureGroup("Role_Base_Cmd");
		SpriteCache.addWithOffsets("Role_Base_Cmd" + "return", 17, 2547, 2547);
		SpriteCache.addWithOffsets("Role_Base_Cmd" + "paihang", 18, 10360, 10360);
		CommandGroupTable.addItem("Role_Base_Cmd", "Role_Base_Cmd" + "return", rect[0] + rect[2] -
				HdUtil.getIconWidth(17) - 25, rect[1] + rect[3] - 15 - HdUtil.getIconHeight(17));
		CommandGroupTable.addItem("Role_Base_Cmd", "Role_Base_Cmd" + "paihang", rect[0] + 25, rect[1] + rect[3] - 15 -
				HdUtil.getIconHeight(17));
	}

	static void switchMenuStage(int stage) {
		roleMenuIndex = (byte) stage;
	}

	static void layoutPanel(int x, int y, int width, int height, short imageA, short imageB) {
		int k = (height - ImageDrawer.getImageHeight(imageA, 0) * 2) / ImageDrawer.getImageHeight(imageB, 0);

		int m = (height - ImageDrawer.getImageHeight(imageA, 0) * 2) % ImageDrawer.getImageHeight(imageB, 0);

		int drawY = y + ImageDrawer.getImageHeight(imageA, 0);

		ImageDrawer.drawImage(imageA, x, y, 0);
		for (int i = 0; i < k; i++) {
			ImageDrawer.drawImage(imageB, x, drawY, 0);
			drawY += ImageDrawer.getImageHeight(imageB, 0);
		}
		int[] oldClip = Graphics.saveClip();
		Graphics.setClip(x, drawY, width, m);
		ImageDrawer.drawImage(imageB, x, drawY, 0);
		Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
		ImageDrawer.drawImage(imageA, x, drawY + m, 1);
	}

	static void drawNameRow(int x, String name) {
		int paneW = labelRect[0] + buttonRect[2];
		int dpX1 = buttonRect[0] + paneW;
		int dpY1 = labelRect[1] + buttonRect[3] + buttonRect[1];

		CommandGroupTable.clearGroup(name, true);

		CommandGroupTable.ensureGroup(name);
		if ((x > 0) && (x < pageCount)) {
			itemsPerPage = columnCount;

			for (int i = 0; i < columnCount; i++) {
				String[] str = new String[columnCount];
				str[i] = (name + "name" + i);

				SpriteCache.addEntry(str[i], cellWidth2, cellHeight);

				if (i < columnCount) {
					if ((i != 0) && (i % gridCols == 0)) {
						int dpX2 = labelRect[0] + buttonRect[2] + buttonRect[0];
						dpY1 += cellHeight + buttonRect[3];
						CommandGroupTable.addItem(name, str[i], dpX2, dpY1);

						dpX1 = dpX2 + cellWidth2 + buttonRect[2];
					} else {
						CommandGroupTable.addItem(name, str[i], dpX1, dpY1);

						dpX1 += cellWidth2 + buttonRect[2];
					}
				}
			}
		} else if (x == pageCount) {
			itemsPerPage = callRowsHeight;

			for (int i = 0; i < callRowsHeight; i++) {
				String[] str = new String[callRowsHeight];
				str[i] = (name + "name" + i);

				SpriteCache.addEntry(str[i], cellWidth2, cellHeight);
				if (i < itemsPerPage) {
					if ((i != 0) && (i % gridCols == 0)) {
						int dpX2 = labelRect[0] + buttonRect[2] + buttonRect[0];
						dpY1 += cellHeight + buttonRect[3];
						CommandGroupTable.addItem(name, str[i], dpX2, dpY1);

						dpX1 = dpX2 + cellWidth2 + buttonRect[2];
					} else {
						CommandGroupTable.addItem(name, str[i], dpX1, dpY1);

						dpX1 += cellWidth2 + buttonRect[2];
					}
				}
			}
		}
	}

	static void drawNicknameRow(long id, String content) {
		DataReader.startWrite("reqGainAward");
		DataReader.writeLong("reqGainAward", id);
		DataReader.writeByte("reqGainAward", (byte) (content != null ? 1 : 0));
		if (content != null) {
			DataReader.writeString("reqGainAward", content);
		}
		byte[] packetData = DataReader.toBytes("reqGainAward");
		DataReader.release("reqGainAward");
		PacketBuffer.addPacket((short) 12679, packetData);
	}

	static void drawGroupTitle(String name) {
		long currentTime = Clock.currentTimeMillis();

		byte count = DataReader.readByteCount(name);

		stateIds = new long[count];
		effectIds = new short[count];
		effectDecs = new String[count];
		effectToTimes = new long[count];
		itemActType = new byte[count];

		for (int i = 0; i < count; i++) {
			effectIds[i] = DataReader.readShort(name);
			itemActType[i] = DataReader.readByteCount(name);
			effectDecs[i] = DataReader.readString(name);
			stateIds[i] = DataReader.readLong(name);
			if (stateIds[i] != -1L) {
				effectToTimes[i] = (DataReader.readLong(name) +
						currentTime);
			}
		}
		byte fieldCount = DataReader.readByteCount(name);

		isSepOpen = new boolean[fieldCount];
		nicknameNames = new String[fieldCount];

		String[] nicknames = {
				TextTable.getText(245, "", (String[][]) null),
				TextTable.getText(1816, "", (String[][]) null),
				TextTable.getText(1807, "", (String[][]) null)
		};

		for (int i = 0; i < fieldCount; i++) {
			isSepOpen[i] = DataReader.readBoolean(name);
			nicknameNames[i] = DataReader.readString(name);
		}

		int openCount = 0;
		for (int i = 0; i < isSepOpen.length; i++) {
			if (isSepOpen[i]) {
				openCount++;
			}
		}

		itemNames = new String[openCount];
		nicknameDescs = new String[openCount];

		int index = 0;
		for (int i = 0; i < isSepOpen.length; i++) {
			if (isSepOpen[i]) {
				itemNames[index] = nicknameNames[i];
				nicknameDescs[index] = nicknames[i];
				index++;
			}
		}
	}

	static void drawCountryTitle(String commandBuffer, int viewTop) {
		callViewTop = viewTop;

		callViewLeft = Graphics.fontHeight() + 10;

		String[] commandNames = {
				"", "", "", ""
		};

		short[] cmdImageIds = {};

		CommandGroupTable.clearGroup(achieveReceiveReturnName, true);
		CommandGroupTable.clearGroup(achieveReceiveCommandName, true);

		SpriteCache.remove("RecieveName");
		SpriteCache.remove("MineCall");
		SpriteCache.remove("RescieveReturn");
		SpriteCache.remove("relive");
		if (callCursorIndex == 1) {
			SpriteCache.addWithOffsets(commandNames[0], 17,
					cmdImageIds[0], cmdImageIds[0]);
			SpriteCache.addWithOffsets(commandNames[1], 22,
					cmdImageIds[1], cmdImageIds[1]);
		} else if (callCursorIndex == 2) {
			if (NICKNAME_CANEFFECT[nicknameIndex]) {
				SpriteCache.addWithOffsets(commandNames[3], 18,
						cmdImageIds[3], cmdImageIds[3]);
			}
		} else if (callCursorIndex == 3) {
			SpriteCache.addWithOffsets(commandNames[0], 22,
					cmdImageIds[0], cmdImageIds[0]);
		}
		SpriteCache.addWithOffsets(commandNames[2], 17,
				cmdImageIds[2], cmdImageIds[2]);

		if (CommandGroupTable.ensureGroup(achieveReceiveCommandName) == 0) {
			int endY = GameDialogs.panelRect[4] + 10 + callViewLeft + 10;
			int endX = GameDialogs.panelRect[2] - 10;
			if (callCursorIndex == 1) {
				int contentHeight = TipPanel.wrapHeight(ACHIEVEMENT_CONT[achieveGroup][achieveIndex2], endX - 10);
				if (endX - Graphics.stringWidth("\n" + "(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")") <= 0) {
					int armContentHeight = TipPanel.wrapHeight("(" + ACHIEVEMENT_ARMCONT[achieveGroup][achieveIndex2] + ")", endX - 15);
					contentHeight += armContentHeight - GameDialogs.lineSpacing;

				}
				if (ACHIEVEMENT_AWORD[achieveGroup][achieveIndex2].equals("")) {
					ACHIEVEMENT_AWORD[achieveGroup][achieveIndex2] = "";
				}
				if (!ACHIEVEMENT_TITLE[achieveGroup][achieveIndex2].equals("")) {
					CommandGroupTable.addItem(achieveReceiveCommandName, commandNames[0], GameDialogs.panelRect[0] +
							GameDialogs.panelRect[2] - HdUtil.getIconWidth(22) - 10, (short) (endY + 5 +
							Graphics.fontHeight() * 2 + contentHeight));
				}

				if (!ACHIEVEMENT_AWORD[achieveGroup][achieveIndex2].equals("") &&
						(viewTop == 2)) {
					CommandGroupTable.addItem(achieveReceiveCommandName, commandNames[1],
							GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - HdUtil.getIconWidth(22) - 10, (short) (endY +
									5 + Graphics.fontHeight() * 4 + contentHeight));
				}
			}
		}

		if (CommandGroupTable.ensureGroup(achieveReceiveReturnName) == 0) {
			if ((callCursorIndex == 2) && (NICKNAME_CANEFFECT[nicknameIndex])) {
				CommandGroupTable.addItem(achieveReceiveReturnName, commandNames[3], GameDialogs.panelRect[0], GameDialogs.panelRect[1] +
						GameDialogs.panelRect[3] - 15 - HdUtil.getIconHeight(17));
			}

			CommandGroupTable.addItem(achieveReceiveReturnName, commandNames[2], GameDialogs.panelRect[0] +
					GameDialogs.panelRect[2] - HdUtil.getIconWidth(17), GameDialogs.panelRect[1] + GameDialogs.panelRect[3] -
					15 - HdUtil.getIconHeight(17));
		}

		int cx = GameDialogs.panelRect[4] + 10 + callViewLeft;
		int cy = GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - cx - 5;
		callCommandBuffer = commandBuffer;
	}

}
