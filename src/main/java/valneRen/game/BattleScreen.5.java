package valneRen.game;

/*
 * BattleScreen - battle record screen: tab layout, record detail and summary panels.
 */
public class BattleScreen {
	public static final byte MODE_DEFAULT = 2;

	static byte battlePhase;

	static long[][] cachedIds;       // record ids
	static byte[][] cachedKinds;     // record kinds
	static String[][] bodies;
	static int battleIndex;
	static long battleId;
	public static long[][] battleTimes2;
	static String[] descriptions;
	static String[] docTitles;
	static String[] docBodies;
	static String[] docNames;
	static String[][] docTexts;
	static String[][] docLines;
	static short[][][] docRects;
	static short[][][] docIcons;
	static byte[][] entryStates;     // set to 1 once a record has been loaded
	static int[] docCounts;
	static int[] docSizes;

	public static byte actionState;
	public static byte battleFocus;

	static byte[] docFlags;
	static short[][][] docAreas;
	static String[][] docSenders;

	static long detailId;
	static String detailTitle;
	static String description;
	static String[] attachmentNames;
	static String[] attachmentDescs;
	static int detailCountA;
	static int buffCount;
	static String detailDesc; 

	static String[] detailExtras;
	static String[] detailValues;
	static byte detailCategory;
	static String[] detailHints;
	static short detailKind;
	static String detailText = "";
	static String detailLabel = "";
	static boolean confirmed2 = false;
	static String[] itemTexts;

	static int baseOffset = unitSize * 2 +  40;
	static int buttonWidth = unitSize * 2 +  60;
	public static short panelHeight;
	public static short[] enemyRect;
	static final short[][] emptySlots = {};

	static short[] battleRectA;
	static short[] battleRectB;
	static short[] battleRectC;
	static short[] battleSlotsD;
	static short[] battleSlotsE;

	static int selectedIndex;
	static int[] listIndexes;
	static int[] listCounts;
	static long[] listIds;
	static String[] listNames;
	static byte[] listFlags;
	static long[] listValues;
	static long[][] recordValues;
	
	static boolean active;
	
	static final int lineHeight = scriptAPI.Renderer.Graphics.fontHeight();
	static byte nextPhase;

	static boolean loadRecord(int list, long id, String source) {
		int index = findIndex(list, id);
		boolean loaded;
		if (index >= 0) {
			battleId = cachedIds[list][index];
			battleIndex = index;
			if (cachedKinds[list][index] != 16 && cachedKinds[list][index] != 112) {
				bodies[list][index] = scriptAPI.Renderer.DataReader.readString(source);
			} else {
				// kinds 16 and 112 carry a full detail record
				docFlags[index] = scriptAPI.Renderer.DataReader.readByte(source);
				docTitles[index] = scriptAPI.Renderer.DataReader.readString(source);
				docBodies[index] = scriptAPI.Renderer.DataReader.readString(source);
				byte lineCount = scriptAPI.Renderer.DataReader.readByte(source);
				docLines[index] = new String[lineCount];
				for (int i = 0; i < lineCount; i++) {
					docLines[index][i] = scriptAPI.Renderer.DataReader.readString(source);
				}
				byte senderCount = scriptAPI.Renderer.DataReader.readByte(source);
				docSenders[index] = new String[senderCount];
				for (int i = 0; i < senderCount; i++) {
					docSenders[index][i] = scriptAPI.Renderer.DataReader.readString(source);
				}
				docCounts[index] = scriptAPI.Renderer.DataReader.readInt(source);
				if (docCounts[index] > 0) {
					byte rectCount = scriptAPI.Renderer.DataReader.readByte(source);
					docRects[index] = new short[rectCount][2];
					for (int i = 0; i < rectCount; i++) {
						docRects[index][i][0] = scriptAPI.Renderer.DataReader.readShort(source);
						docRects[index][i][1] = scriptAPI.Renderer.DataReader.readShort(source);
					}
				}
				docSizes[index] = scriptAPI.Renderer.DataReader.readInt(source);
				if (docSizes[index] > 0) {
					byte iconCount = scriptAPI.Renderer.DataReader.readByte(source);
					docIcons[index] = new short[iconCount][2];
					for (int i = 0; i < iconCount; i++) {
						docIcons[index][i][0] = scriptAPI.Renderer.DataReader.readShort(source);
						docIcons[index][i][1] = scriptAPI.Renderer.DataReader.readShort(source);
					}
					byte areaCount = scriptAPI.Renderer.DataReader.readByte(source);
					docAreas[index] = new short[areaCount][2];
					for (int i = 0; i < areaCount; i++) {
						docAreas[index][i][0] = scriptAPI.Renderer.DataReader.readShort(source);
						docAreas[index][i][1] = scriptAPI.Renderer.DataReader.readShort(source);
					}
				}
				docNames[index] = scriptAPI.Renderer.DataReader.readString(source);
				String prefix = valneRen.data.TextTable.get(1670, "", (String[][])null);
				if (docNames[index].startsWith(prefix)) {
					docNames[index] = docNames[index].substring(prefix.length(), docNames[index].length());
				}
				byte textCount = scriptAPI.Renderer.DataReader.readByte(source);
				docTexts[index] = new String[textCount];
				for (int i = 0; i < textCount; i++) {
					docTexts[index][i] = scriptAPI.Renderer.DataReader.readString(source);
				}
			}
			entryStates[list][index] = 1;
			if (scriptAPI.Renderer.DataReader.isFinished(source)) {
				valneRen.data.DataLoader.release(source);
			}
			loaded = true;
		} else {
			loaded = false;
		}
		return loaded;
	}

	// kinds 19, 34 and 51 also match the four kinds just below them; state 2 matches any state
	public static long[] collectIds(int kind, int state) {
		long[] ids;
		if (cachedKinds == null) {
			ids = new long[0];
		} else {
			int count = 0;
			for (int i = 0; i < 50; i++) {
				if ((cachedKinds[0][i] == kind || (kind == 19 || kind == 34 || kind == 51) && kind - cachedKinds[0][i] > 0 && kind - cachedKinds[0][i] < 5)
						&& (state == 2 || entryStates[0][i] == state)) {
					count++;
				}
			}
			ids = new long[count];
			int next = 0;
			for (int i = 0; i < 50; i++) {
				if ((cachedKinds[0][i] == kind || (kind == 19 || kind == 34 || kind == 51) && kind - cachedKinds[0][i] > 0 && kind - cachedKinds[0][i] < 5)
						&& (state == 2 || entryStates[0][i] == state)) {
					ids[next++] = cachedIds[0][i];
				}
			}
		}
		return ids;
	}

	static void layout() {
		int lW = TipPanel.iconWidth(40);
		int rW = TipPanel.iconWidth(41);

		enemyRect = new short[]{
			(short) (GameDialogs.panelRect[0] + 5),
			(short) (GameDialogs.panelRect[4] + 5 + GameDialogs.lineHeight),
			(short) (GameDialogs.panelRect[2] - 10),
			(short) (GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight)
		};
		panelHeight = (short) (GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight);

		final String[] TAB_TABLE_ARG_0 = {"", "", "", ""};
		short[][] dataRects = {};
		valneRen.game.comUI.TabControl.reset("battle");
		valneRen.game.comUI.TabControl.setBounds("battle", new short[]{
			GameDialogs.panelRect[0], GameDialogs.panelRect[4],
			GameDialogs.panelRect[2], GameDialogs.panelRect[5]
		});
		valneRen.game.comUI.TabControl.refresh();

		for (int i = 0; i < dataRects.length; ++i) {
			valneRen.game.comUI.TabControl.addTab("battle", emptySlots[i], null, false, (byte) 44);
		}

		battleFocus = -1;
		valneRen.game.comUI.MenuGroup.create("battle", true);
		valneRen.game.comUI.CommandBuffer.addButton(TAB_TABLE_ARG_0[0], 41, 10524, 10524, null, rW);
		valneRen.game.comUI.CommandBuffer.addButton(TAB_TABLE_ARG_0[1], 41, 10525, 10525, null, rW);
		valneRen.game.comUI.CommandBuffer.addButton(TAB_TABLE_ARG_0[2], 40, 2643, 2643, "", lW);
		valneRen.game.comUI.CommandBuffer.addButton(TAB_TABLE_ARG_0[3], 40, 2547, 2547, "", lW);

		if (valneRen.game.comUI.MenuGroup.getLayoutState("battle") == 0) {
			int width = (GameDialogs.panelRect[2] - (2* rW + 2* lW)) / 3;
			
			valneRen.game.comUI.MenuGroup.setPosition("battle", TAB_TABLE_ARG_0[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
			valneRen.game.comUI.MenuGroup.setPosition("battle", TAB_TABLE_ARG_0[1], GameDialogs.panelRect[0] + width + rW, GameDialogs.bottomY);
			
			if (isPaused()) {
				// moved off screen
				valneRen.game.comUI.MenuGroup.setPosition("battle", TAB_TABLE_ARG_0[2], -100, -100);
			} else {
				valneRen.game.comUI.MenuGroup.setPosition("battle", TAB_TABLE_ARG_0[2], 2 * width +  GameDialogs.panelRect[0] + 2 * rW, GameDialogs.bottomY);
			}

			valneRen.game.comUI.MenuGroup.setPosition("battle", TAB_TABLE_ARG_0[3], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - lW, GameDialogs.bottomY);
		}		

		valneRen.game.comUI.MenuGroup.setFocus("battle", 1);
		actionState = 1;
	}

	static int runBattleTurn() {
		int action = 0;
		if (GameDialogs.handleNav() == 0) {
			return 0;
		}
		
		int state = TipPanel.checkState();

		if (state == 0) {
			byte prevFocus = battleFocus;
			valneRen.game.comUI.TabControl.update("battle", 3);
			battleFocus = (byte) valneRen.game.comUI.TabControl.getSelected("battle");

			if (actionState == 1 && valneRen.game.comUI.MenuGroup.getFocus("battle") == 0 && scriptAPI.Renderer.InputState.isPressed(1)) {
				actionState = 0;
				scriptAPI.Renderer.InputState.clear();
			}

			if (scriptAPI.Renderer.InputState.isPressed(262144)) {
				actionState = 1;
				TipPanel.markTime();
				valneRen.game.comUI.MenuGroup.setFocus("battle", valneRen.game.comUI.MenuGroup.getCount("battle") - 1);
				scriptAPI.Renderer.InputState.clear();
				return -1;
			}
			String selected = valneRen.game.comUI.MenuGroup.handleInput("battle", actionState == 1 ? 3 : 2);
			if (selected.endsWith("2")) {
				scriptAPI.Renderer.InputState.clear();
				action = 1;
			}
			else if (selected.endsWith("1")) {
				actionState = 1;
				return -1;
			}

			if (prevFocus == battleFocus) {
				int ret = -1;
				if (battleFocus == 0) {
					ret = handleDetailInput();
				} else if (battleFocus == 1) {
					valneRen.game.comUI.InfoPanelCache.update("ZHANGLIPIN", 3);
					actionState = 1;
				} else if (battleFocus == 2) {
					ret = updateGeneState();
				}
				if (ret >= 0) actionState = (byte) ret;
			} else {
				if (battleFocus == 0) {
					showDetail();
				} else if (battleFocus == 2) {
					initGenePanel();
				}
			}
		}

		if (state == 2 || action != 0) {
			if (actionState == 1) {
				byte tab = valneRen.game.comUI.MenuGroup.getFocus("battle");
				if (tab == 0) {
					if (detailKind == 5) {
						TipPanel.showMessage(valneRen.data.TextTable.get(1717, "", (String[][])null));
					} 
					else if (detailKind == 11) {
						TipPanel.showMessage(valneRen.data.TextTable.get(1718, "", (String[][])null));
					}
					else {
						if (detailLabel == null) {
							sendFightResult(battleId);
						}
						enterFight();
						nextPhase = 2; 
					}
				}
				else if (tab == 1) {
					openProcessPanel(0); 
					nextPhase = 1; 
					itemTexts = null;
					sendCourseCheck(battleId, 1);
				}
				else if (tab == 2) {
					if (!isPaused()) {
						sendDeleteMessage(0, -1, detailId);
						TipPanel.showNotice(valneRen.data.TextTable.get(1686, "", (String[][])null));

						return 0;
					}

				}
				else if (tab ==  3) {
					return 0;
				}
			}
			else if (actionState == 0) {
				if (battleFocus == 0) {
					applyDetailAction();
				}
			}
		}
		return -1;
	}

	static void drawBattleScreen() {
		TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20, (GameDialogs.panelRect[1] + GameDialogs.lineGap - 5), GameDialogs.panelRect[2] + 40, (GameDialogs.panelRect[3] - GameDialogs.lineGap + 5));
		TipPanel.drawSlot(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, 309, false);
		GameDialogs.drawSelection();
		valneRen.game.comUI.TabControl.draw("battle");
		valneRen.game.comUI.MenuGroup.draw("battle", (actionState == 1), true);

		if (battleFocus == 0) {
			drawDetailPanel();
		} else if (battleFocus == 1) {
			drawSummaryPanel();
		} else if (battleFocus == 2) {
			drawGenePanel();
		}
	}

	public static void showDetail() {
		final String[] BATTLE_ARG_1 = {"", "", "", ""};
		String fallback = valneRen.data.TextTable.get(1406, "", (String[][])null);

		if (isPaused()) {
			detailValues = new String[] {
				TipPanel.formatDateTime(valneRen.gameHD.ArenaPanel.getRecordScore(battleId)),
				(detailTitle == null || detailTitle.equals("")) ? fallback : detailTitle,
				(description == null || description.equals("")) ? fallback : description,
				(attachmentNames == null) ? fallback : attachmentNames.length + "",
				(attachmentDescs == null) ? fallback: attachmentDescs.length + "",
				(detailTitle == null || detailTitle.equals("")) ? fallback : detailCountA + "",
				(detailTitle == null || detailTitle.equals("")) ? fallback : buffCount + ""
			};

			detailText = detailDesc;
			detailHints = detailExtras;
			detailKind = detailCategory;
			detailLabel = description;
			detailId = battleId;
		}

		else {
			detailValues = new String[] {
				(battleTimes2 == null || battleTimes2[0] == null) ? fallback : TipPanel.formatDateTime(battleTimes2[0][battleIndex]),
				(docTitles == null || docTitles[battleIndex] == null) ? fallback: docTitles[battleIndex],
				(docBodies == null || docBodies[battleIndex] == null) ? fallback: docBodies[battleIndex],
				(docLines == null || docLines[battleIndex] == null) ? fallback: docLines[battleIndex].length + "",
				(docSenders == null || docSenders[battleIndex] == null) ? fallback: docSenders[battleIndex].length + "",
				(docTitles == null || docTitles[battleIndex] == null) ? fallback : docCounts[battleIndex] +  "",
				(docTitles == null || docTitles[battleIndex] == null ) ? fallback : docSizes[battleIndex] + ""
			};

			detailText = docNames[battleIndex];
			detailHints = docTexts[battleIndex];
			detailKind = docFlags[battleIndex];
			detailLabel = descriptions[battleIndex];
			detailId = cachedIds[0][battleIndex];
		}
		
		valneRen.game.comUI.MenuGroup.create("battledetail", true);
		valneRen.game.comUI.CommandBuffer.addButton(BATTLE_ARG_1[0], 8, 2545, 2545, "", baseOffset);
		valneRen.game.comUI.CommandBuffer.addButton(BATTLE_ARG_1[1], 8, 2545, 2545, "", baseOffset);
		valneRen.game.comUI.CommandBuffer.addButton(BATTLE_ARG_1[2], 8, 2545, 2545, "", baseOffset);
		valneRen.game.comUI.CommandBuffer.addButton(BATTLE_ARG_1[3], 8, 2545, 2545, "", baseOffset);

		int buttonWidth = TipPanel.iconWidth(8);
		int BTN_H = TipPanel.iconHeight(8);
		int vPadding = (GameDialogs.panelRect[5] - 20 - GameDialogs.lineHeight - scriptAPI.Renderer.Graphics.fontHeight() * 3 - BTN_H * 4) / 5;

		if (valneRen.game.comUI.MenuGroup.getLayoutState("battledetail") == 0) {
			int rowX = GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - buttonWidth - 20;
			int rowY = GameDialogs.panelRect[4] + GameDialogs.lineHeight + 10 + scriptAPI.Renderer.Graphics.fontHeight() * 3 + vPadding;
			valneRen.game.comUI.MenuGroup.setPosition("battledetail", BATTLE_ARG_1[0], rowX, rowY);
			rowY += vPadding + BTN_H;
			valneRen.game.comUI.MenuGroup.setPosition("battledetail", BATTLE_ARG_1[1], rowX, rowY);
			rowY += vPadding + BTN_H;
			valneRen.game.comUI.MenuGroup.setPosition("battledetail", BATTLE_ARG_1[2], rowX, rowY);
			rowY += BTN_H + vPadding;
			valneRen.game.comUI.MenuGroup.setPosition("battledetail", BATTLE_ARG_1[3], rowX, rowY);
		}

		valneRen.game.comUI.InfoPanelCache.create("ZHANGLIPIN");
		short[] paneLRect = new short[] {
			enemyRect[0], enemyRect[1], (short) (enemyRect[2] - 20), enemyRect[3]
		};
		valneRen.game.comUI.InfoPanelCache.setBounds("ZHANGLIPIN",  paneLRect);
		int strHeight = TipPanel.wrapHeight(detailText, paneLRect[2] - 10) +  10; 
		valneRen.game.comUI.InfoPanelCache.setContentSize("ZHANGLIPIN", paneLRect[2],  strHeight); 

		if (confirmed2) {
			valneRen.game.channel.ShareDialog.setText(valneRen.game.channel.ShareDialog.confirmedText);
			confirmed2 = false;
		}
		else if (detailValues[2] != null && detailValues[2].equals("")) {
			if (detailKind == 1) {
				valneRen.game.channel.ShareDialog.setText(valneRen.game.channel.ShareDialog.typeOneText);
			} else if (detailKind == 5) {
				valneRen.game.channel.ShareDialog.setText(valneRen.game.channel.ShareDialog.typeFiveText);
			} else valneRen.game.channel.ShareDialog.setText(valneRen.game.channel.ShareDialog.defaultText);
		} 
		else valneRen.game.channel.ShareDialog.setText("");
	}

	public static int handleDetailInput() {
		int result = -1;

		if (valneRen.game.comUI.MenuGroup.getFocus("battledetail") == valneRen.game.comUI.MenuGroup.getCount("battledetail") - 1
			&& scriptAPI.Renderer.InputState.isPressed(2) && actionState == 0) {
			result = 1;
			scriptAPI.Renderer.InputState.clear();
			return result;
		} else {
			valneRen.game.comUI.MenuGroup.getFocus("battledetail");
		}

		String selected = valneRen.game.comUI.MenuGroup.handleInput("battledetail", actionState == 0 ? 3 : 2);
		if (selected.endsWith("2")) {
			applyDetailAction();
			result = 0;
			scriptAPI.Renderer.InputState.clear();
		} else if (selected.endsWith("1")) {
			result = 0;
		}

		return result;
	}

	public static void applyDetailAction() {
		
		byte tab = valneRen.game.comUI.MenuGroup.getFocus("battledetail");
		if (tab == 0) {
			nextPhase = 4;
			initEnemyDefeat();
		} else if (tab == 1) {
			nextPhase = 3;
			initEnemyLose();
		} else if (tab == 2) {
			nextPhase = 4;
			initEnemyDefeat();
			setEnemyResult(1);
		} else if (tab == 3) {
			nextPhase = 3;
			initEnemyLose();
			setEnemyFocus(1);
		}
	}

	public static void drawDetailPanel() {
		TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight);
		int BTN_H = TipPanel.iconHeight(8);
		int rowX = GameDialogs.panelRect[0] +  10;
		int startY = GameDialogs.panelRect[4] + GameDialogs.lineHeight +  10;
		valneRen.data.TextTable.get(1406, "", (String[][])null);
		String[] labels = new String[] {
			valneRen.data.TextTable.get(1438, "", (String[][])null) + "",
			valneRen.data.TextTable.get(27, "", (String[][])null),
			valneRen.data.TextTable.get(2110, "", (String[][])null) + "",
			valneRen.data.TextTable.get(2085, "", (String[][])null) + "",
			valneRen.data.TextTable.get(2069, "", (String[][])null) + "",
			valneRen.data.TextTable.get(1687, "", (String[][])null),
			valneRen.data.TextTable.get(1688, "", (String[][])null)
		};
		int vPadding = (GameDialogs.panelRect[5]  - 20 - GameDialogs.lineHeight - scriptAPI.Renderer.Graphics.fontHeight() * 3 - BTN_H * 4) / 5;

		for (int i = 0; i < 3; i++) {
			int y = i * lineHeight + startY;
			TipPanel.drawText(labels[i], rowX, y, 0, 13421772);
			TipPanel.drawText(detailValues[i], rowX + scriptAPI.Renderer.Graphics.stringWidth(labels[i]), y, 0, 8321219);
		}

		int rowY = GameDialogs.panelRect[4] + GameDialogs.lineHeight + 10 + scriptAPI.Renderer.Graphics.fontHeight() * 3 + vPadding;
		int rowY2 = rowY + (BTN_H - scriptAPI.Renderer.Graphics.fontHeight()) / 2;

		for (int i = 3; i < labels.length; i++) {
			TipPanel.drawText(labels[i], rowX, rowY2, 0, 13421772);
			TipPanel.drawText(detailValues[i], rowX + scriptAPI.Renderer.Graphics.stringWidth(labels[i]), rowY2, 0, 8321219);
			rowY2 += BTN_H + vPadding;
		}

		valneRen.game.comUI.MenuGroup.draw("battledetail", actionState == 0, false);
		valneRen.game.channel.ShareDialog.draw(GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - baseOffset, (GameDialogs.panelRect[4]) - 1);
	}

	public static void drawSummaryPanel() {
		TipPanel.drawFramed(5, enemyRect[0], enemyRect[1], enemyRect[2], enemyRect[3]);
		int startX = enemyRect[0] + 5;
		int startY = enemyRect[1] + 5;

		if (isPaused() ? (detailText != null) : (docNames != null && detailText != null)) {
			if (detailText.equals("")) {
				TipPanel.drawText(valneRen.data.TextTable.get(1719, "", (String[][])null), startX, startY, 0, 13421772);
			} else {
				scriptAPI.Renderer.Graphics.setColor(13421772);
				short[] winData = valneRen.game.comUI.InfoPanelCache.getBounds("ZHANGLIPIN");
				short result = winData[2];
				int result2 = result + (valneRen.game.comUI.InfoPanelCache.drawScrollBar("ZHANGLIPIN", winData[0] + result, winData[1] + 5, winData[3] - 10) ? 0: 20);
				short cfg = valneRen.game.comUI.InfoPanelCache.getBounds("ZHANGLIPIN")[5];
				scriptAPI.Renderer.Graphics.drawWrapped(
					detailText, startX, startY - cfg, startX, startY, result2 - 10, enemyRect[3] - 10);
			}
		} else {
			TipPanel.drawText(valneRen.data.TextTable.get(1406, "", (String[][])null), startX, startY, 0, 13421772);
		}
	}

}
