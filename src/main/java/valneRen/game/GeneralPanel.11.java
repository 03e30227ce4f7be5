package valneRen.game;

import scriptAPI.Renderer.DataReader;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.InputState;
import scriptAPI.Renderer.ScreenInfo;
import valneRen.GameCore;
import valneRen.data.EquipData;
import valneRen.data.FormationData;
import valneRen.data.GeneralData;
import valneRen.data.GeneralExtras;
import valneRen.data.Role;
import valneRen.data.RoleWealth;
import valneRen.data.SkillBookData;
import valneRen.data.SkillData;
import valneRen.data.TextRes;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.ScrollList;
import valneRen.gameHD.HDGeneralList;
import valneRen.gameHD.HDGeneralPage;
import valneRen.net.PacketBuffer;

public class GeneralPanel {

	
	static long tempD = 0L;
	static byte state = 0;
	final static byte modeW = 8;
	final static byte largeGap = 11;

	final static short buttonIconId = 2014;
	static short[] listRect;
	static short[] buttonRect;
	static int counterJ=0;
	static short[] equipSlotRect;
	static short[] recruitBtnRect;
	static short[] bookRect;
	static short[] bookSlotRect;
	static short[] iconRect;
	static short[] centerRect;
	static boolean flagR = false;

	final static int screenWidth = ScreenInfo.getWidth();
	final static int screenHeight = ScreenInfo.getHeight();
	/**
	 * On a 240-pixel-wide screen this gives a row height of 3; it is fixed once when the class
	 * loads.
	 */
	static int rowHeight = screenWidth * 3 / 240;
	static int panelWidth2 = 0;
	static int panelHeight2 = 0;
	static int listHeight = 0;

	static int barWidth2 = TipPanel.iconHeight(modeW);
	static int buttonWidth = 2 * rowHeight + 40;
	static int panelHeight3 = 2 * rowHeight  + 60;
	final static byte opAd = 15;
	final static byte ACTION_DRAW = 22;

	public static int selectedIndex = 0;
	static int offsetX = 0;
	static boolean busy2 = false;
	static String command;
	public static byte confirmMode = 0;
	public static long generalId = 0L;
	static long selectedItemId = 0L;
	static int compareLevel = 0;
	static byte equipState = 0;
	static long[] equipIds;
	static int countCX = 0;
	static long bonusPerLevel = 0L;
	static long costPerLevel = 0L;
	
	static long coinDivisor = 0L;
	public static byte bookState = 0;
	public static int checkSkill = 0;

	public static int countDm = 0;
	public static byte kindFu = 0;

	static byte dataMode = 0;
	public static long[] dataKeys;
	static int[][] dataStats;

	static short codeU = 2126;
	static short codeE = 2759;
	static short codeH = 8861;
	static short codeI = 2746;
	
	public static long[] generalCostIds;
	public static String[] generalNames2;
	static String generalTabKey = "generalTabName";
	static byte equipFlag = 0;
	static short[] addRect = new short[4];
	static short[] reviveRect = new short[4];
	static short[] cancelRect = new short[4];

	static short[][] gridCY = {
			{3, 178, 198},{34, 179, 199},{35, 180, 200},{119, 181, 201},
			{120, 182, 202},{121, 183, 203},{122, 184, 204},{123, 185, 205}
	};

	/**
	 * Sub-state 0 opens the equip popup, 2 lays out the equipment view, and 1 loads the matching
	 * equipment ids before opening the store.
	 */
	public static void setSubState(int subState) {
		equipState = (byte) subState;
		if (equipState == 0) {
			equipState = 0;
			// An item id of -1 means the slot is empty, so only the equip and return choices are
			// offered.
			if (selectedItemId == -1L) {
				showEquipPopup(0); //无装备
			} else {
				showEquipPopup(1); //已装备
			}

		} else if (equipState == 2) {
			setupEquipLayout();

		} else if (equipState == 1) {
			equipIds = EquipData.findIds(1, compareLevel);
			openStorePanel();
		}
	}

	/**
	 * The bytes are taken before the named buffer is released, so the queued packet does not
	 * depend on the buffer.
	 */
	public static void requestSkillInfo(long dm) {
		DataReader.create("reqGeneralSkillInfo");
		DataReader.writeLong("reqGeneralSkillInfo", dm);
		byte[] bytes = DataReader.toBytes("reqGeneralSkillInfo");
		DataReader.release("reqGeneralSkillInfo");
		PacketBuffer.addPacket((short)4704, bytes);
	}

	/**
	 * The fields must be read in exactly this order because the reader is sequential; the unnamed
	 * long after the general key is read only to move past it.
	 */
	public static void applyGeneralUpdate(String pdu) {
		byte errCode = DataReader.readByte(pdu);
		byte subCode = DataReader.readByte(pdu);
		long generalKey = DataReader.readLong(pdu);
		DataReader.readLong(pdu);
		long coinValue = DataReader.readLong(pdu);
		long goldValue = DataReader.readLong(pdu);
		long rank = DataReader.readLong(pdu);
		Role.setCoin(coinValue);
		RoleWealth.setGold(goldValue);
		RoleWealth.setTokens(rank);
		// An error code of 2 means the update failed, and the loyalty fields are then not read at
		// all.
		if (errCode != 2) {
			// Sub-code 2 carries a counted batch of generals; any other sub-code carries one
			// loyalty pair for the key read above.
			if (subCode == 2) {
				byte count = DataReader.readByte(pdu);
				for (int i = 0; i < count; i++) {
					int entry = GeneralData.indexOf(0, DataReader.readLong(pdu));
					// Unknown generals are skipped without reading their two shorts, so later
					// entries in the batch are read from the wrong position.
					if (entry >= 0) {
						GeneralData.setLoyalty(0, entry, DataReader.readShort(pdu));
						GeneralData.setLoyaltyMax(0, entry, DataReader.readShort(pdu));
					}
				}
				TipPanel.showWithMode(TextRes.get(2617, "di_\u5c06\u9886\u5fe0\u8bda\u5df2\u5168\u52a0\u6ee1", (String[][])null), 1);
			} else {
				int entry = GeneralData.indexOf(0, generalKey);
				if (entry >= 0) {
					GeneralData.setLoyalty(0, entry, DataReader.readShort(pdu));
					GeneralData.setLoyaltyMax(0, entry, DataReader.readShort(pdu));
				}
			}
			TipPanel.openFlag = false;
		} else {
			TipPanel.showMessage(TextRes.get(1342, "di_\u63d0\u793a\u5fe0\u589e\u5931\u8d25", (String[][])null));
		}
		// The list is reloaded and the panel state reset to 2 whether the update succeeded or
		// failed.
		loadDataset(dataMode);
		state = 2;
	}

	/**
	 * Returns how many milliseconds remain until startTime, never negative: a time 1500 ms ahead
	 * gives 1500, one already 200 ms past gives 0.
	 */
	static long remainingTime(long startTime) {
		long remaining = startTime - GameCore.currentTimeMillis();
		return remaining >= 0L ? remaining : 0L;
	}

	/**
	 * The background is filled first so the panel drawn after it stays on top; state 5 draws
	 * nothing over it.
	 */
	public static void dispatchState() {
		if (GameDialogs.needsRedraw) {
			Graphics.fillBackground(GameDialogs.colorTable[GameDialogs.getMode()][0], GameDialogs.colorTable[GameDialogs.getMode()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
		}
		if (state == 0) {
			hideSelection();
		} else if (state == 1) {
			drawRecruitPanel();
		} else if (state == 2) {
			drawPanel();
		} else if (state == 5) {
		} else if (state == 6) {
			CountryPage.drawAdjustBar();
		} else if (state == 7) {
			drawRenameDialog(0);
		} else if (state == 8) {
			onIdle();
		} else if (state == 9) {
			refreshPanel();
		} else if (state == 10) {
			drawTrainPanel();
		} else if (state == 11) {
			TipPanel.drawScreen();
		} else if (state == 12) {
			StudyPanel.drawStep();
		} else if (state == 13) {
			CountryPage.drawAdjustBar();
		} else if (state == 22) {
			if (confirmMode == -1) {
				showProuseButtons();
			} else {
				TipPanel.drawScreen();
			}
		} else if (state == 15) {
			drawTrainCost();
		} else if (state == 16) {
			drawTraining();
		} else if (state == 17) {
			drawPanel3();
		} else if (state == 18) {
			drawState();
		} else if (state == 20) {
			TipPanel.drawScreen();
		} else if (state == 14) {
			TipPanel.drawScreen();
		} else if (state == 23) {
			initPanelRects();
		} else if (state == 24) {
			drawCurrentPanel();
		} else if (state == 26) {
			drawState2();
		} else if (state == 27) {
			TipPanel.drawScreen();
		} else if (state == 29) {
			TipPanel.drawScreen();
		}
	}

	/**
	 * The menu is centred and its height depends on the item count: with an icon height of 20 the
	 * two-item menu is (20 + 10) * 2 = 60 high and the four-item one is 120.
	 */
	static void showEquipPopup(int hasEquip) {


				int iconHeight = TipPanel.iconHeight(7);

				int menuHeight = 0;

				if (hasEquip == 0) {
					menuHeight = (iconHeight + 10) * 2;
				} else {
					menuHeight = (iconHeight + 10) * 4;
				}

				int menuWidth = panelHeight3;
				int menuX = (screenWidth - menuWidth) / 2;
				int menuY = (screenHeight - menuHeight) / 2;

				// The old group is removed first so reopening the popup does not stack a second
				// menu.
				MenuGroup.removeGroup("equippop", true);

				// Items are added only when the menu was created, which is signalled by a return
				// of 0.
				if (MenuGroup.addMenu("equippop", menuX, menuY, menuWidth, menuHeight) == 0) {
					if (hasEquip == 0) {
						CommandBuffer.addCommandEx("equippop_equip", 8, 2967, 2967, "装备", panelHeight3);
						CommandBuffer.addCommandEx("equippop_return", 8, 2938, 2938, "", panelHeight3);
						MenuGroup.addItem("equippop", "equippop_equip");
						MenuGroup.addItem("equippop", "equippop_return");
					} else {
						CommandBuffer.addCommandEx("equippop_change", 8, 2923, 2923, "更换", panelHeight3);
						CommandBuffer.addCommandEx("equippop_stronger", 8, 2965, 2965, "强化", panelHeight3);
						CommandBuffer.addCommandEx("equippop_dropoff", 8, 2966, 2966, "卸载", panelHeight3);
						CommandBuffer.addCommandEx("equippop_return", 8, 2938, 2938, "", panelHeight3);
						MenuGroup.addItem("equippop", "equippop_change");
						MenuGroup.addItem("equippop", "equippop_stronger");
						MenuGroup.addItem("equippop", "equippop_dropoff");
						MenuGroup.addItem("equippop", "equippop_return");
					}
				}


	}

	public static void applyPointAdd(String pdu) {
		if (DataReader.readByte(pdu) == 0) {
			GeneralData.readInfo(0, pdu);
			TipPanel.openFlag = false;
		} else {
			TipPanel.showMessage(TextRes.get(549, "di_\u63d0\u793a\u52a0\u70b9\u5931\u8d25", (String[][])null));
		}
		loadDataset(dataMode);
		setup();
	}

	public static void refreshAll() {
		clearPageData();
		clearItems();
	}

	/**
	 * The costs are updated only on status 0; on failure the previous values stay.
	 */
	public static void readSkillCosts(String pdu) {
		if (DataReader.readByte(pdu) == 0) {
			costPerLevel = DataReader.readLong(pdu);
			coinDivisor = DataReader.readLong(pdu);
			bonusPerLevel = DataReader.readInt(pdu);
		}
	}

	/**
	 * Always returns a two-element array; a card id not in gridCY gives {0, 0}, and if an id
	 * appeared twice the last row would win.
	 */
	public static short[] getGeneralIcons(int cardId) {
		short[] icons = new short[2];
		for (int i = 0; i < gridCY.length; i++) {
			if (gridCY[i][0] == cardId) {
				icons[0] = gridCY[i][1];
				icons[1] = gridCY[i][2];
			}
		}
		return icons;
	}

	/**
	 * Returns 1 when the button was just pressed, 2 or 3 to leave on a key press or a cancelled
	 * list, and 0 after a normal update of the list.
	 */
	static int getRecruitStatus() {
		int status = 1;
		boolean selected = false;
		if (InputState.isPointerIn(1, buttonRect[0], buttonRect[1], buttonRect[2], buttonRect[3])) {
			offsetX = 1;
			TipPanel.startPress(buttonRect[0], buttonRect[1], buttonRect[2], buttonRect[3]);
			InputState.clearInput();
		} else {
			if (offsetX != 0) {
				if (InputState.isKeyPressed(2)) {
					return 3;
				}
				if (InputState.isKeyPressed(1)) {
					// With an empty list there is nothing to return focus to, so the key exits
					// instead.
					if (dataKeys.length == 0) {
						return 2;
					}
					offsetX = 0;
					InputState.clearInput();
				} else if (InputState.isKeyPressed(65536)) {
					selected = true;
				}
			}
			if (dataKeys.length != 0) {
				// the list reports a confirmed entry as index + 10000 and a tapped one as -(index + 100)
				selectedIndex = ScrollList.update(generalTabKey, 3);
				if (selectedIndex == -1) {
					return 2;
				}
				// An index equal to the list length means focus moved past the last row onto the
				// button.
				if (selectedIndex == dataKeys.length) {
					offsetX = 1;
				} else if (selectedIndex >= 10000) {
					selectedIndex -= 10000;
					selected = true;
				} else if (selectedIndex <= -100) {
					// A tapped row is decoded here, for example -105 becomes index 5, and it
					// returns before any action is run.
					selectedIndex = -selectedIndex - 100;
					offsetX = 0;
					return status;
				}
			} else {
				// With no generals only the button can hold focus.
				offsetX = 1;
			}
			if (selected) {
				onRecruitAction();
			}
			status = 0;
		}
		return status;
	}

	public static void resetIndex(int generalIndex) {
	}

	/**
	 * The header fields are always read, even when the trailing flag byte says no train data
	 * follows.
	 */
	public static void handleRecruitResult(String pdu) {
		byte errCode = DataReader.readByte(pdu);
		byte powerCode = DataReader.readByte(pdu);
		long generalKey = DataReader.readLong(pdu);
		DataReader.readInt(pdu); //int
		long absVal2 = DataReader.readLong(pdu);
		long powerIncre = DataReader.readLong(pdu);
		if (DataReader.readByte(pdu) == 0) {
			int entry = GeneralData.indexOf(0, generalKey);
			if (entry >= 0) {
				GeneralData.setTrainType(0, entry, DataReader.readByte(pdu));
				// The server sends a remaining duration, so it is turned into an absolute end time
				// from the current clock; remainingTime reverses this when drawing.
				GeneralData.setTrainEndTime(0, entry, GameCore.currentTimeMillis() + absVal2);
				// Power code 0 means the amount is coin, anything else means gold; the value
				// replaces the stored balance rather than adding to it.
				if (powerCode == 0) {
					Role.setCoin(powerIncre);
				} else {
					RoleWealth.setGold(powerIncre);
				}
			}
			TipPanel.openFlag = false;
		}
		String message = "";
		// Only error code 0 moves to the training screen; codes -1 to -7 pick a message, and any
		// other code shows an empty message.
		if (errCode == 0) {
			state = 16;
			initTrainingPanel();
		} else {
			if (errCode == -1) {
				message = TextRes.get(1343, "di_\u63d0\u793a\u4f53\u529b\u4e0d\u8db3", (String[][])null);
			} else if (errCode == -2) {
				if (powerCode == 0) {
					message = TextRes.get(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", (String[][])null);
				} else if (powerCode == 1) {
					message = TextRes.get(2098, "di_\u9ec4\u91d1\u4e0d\u8db3", (String[][])null);
				}
			} else if (errCode == -3) {
				message = TextRes.get(2098, "di_\u9ec4\u91d1\u4e0d\u8db3", (String[][])null);
			} else if (errCode == -4) {
				message = TextRes.get(300, "di_\u63d0\u793a\u5c06\u9886\u4e0d\u5728", (String[][])null);
			} else if (errCode == -5) {
				message = TextRes.get(2070, "di_\u4e0d\u7a7a\u95f2", (String[][])null);
			} else if (errCode == -6) {
				message = TextRes.get(314, "di_\u63d0\u793a\u5176\u4ed6\u9519\u8bef", (String[][])null);
			} else if (errCode == -7) {
				message = TextRes.get(1344, "di_\u63d0\u793a\u65e0\u6cd5\u7eed\u7ec3", (String[][])null);
			}
			TipPanel.showWithMode(message, 1);
		}
		loadDataset(dataMode);
	}

	/**
	 * offsetX 1 means the button has focus and sends the add-point request; offsetX 0 means a list
	 * row has focus and starts the next action.
	 */
	static void onRecruitAction() {
		if (offsetX == 1) {
			sendGeneralAddPoint(0);
			TipPanel.showNotice(TextRes.get(51, "di_\u63d0\u793a\u62db\u52df\u5c06\u9886", (String[][])null));
		} else if (offsetX == 0) {
			StudyPanel.actionState = 4;
			startNextAction();
			GameDialogs.needsRedraw = true;
		}
	}

	public static void setPageIndex2(int page) {
		countCX = page;
	}

	public static void cancelAssignment(String pdu) {
		byte errCode = DataReader.readByte(pdu);
		String message = DataReader.readString(pdu);
		if (DataReader.readByte(pdu) == 0) {
			GeneralData.readInfo(0, pdu);
		} else {
			TipPanel.showMessage(TextRes.get(1345, "di_\u63d0\u793a\u5c06\u9886\u4e3a\u7a7a", (String[][])null));
		}
		if (errCode == 0) {
			TipPanel.showType(message, 1);
		} else {
			TipPanel.showMessage(TextRes.get(1346, "di_\u63d0\u793a\u53d6\u6d88\u5931\u8d25", (String[][])null));
		}
	}

	/**
	 * The item height divides by the list count, which is only done when the count is above zero.
	 */
	static void drawGeneralList() {
		ScrollList.setScrollBar(generalTabKey, listRect[0] + listRect[2] - 3, listRect[1], listRect[3] - TipPanel.iconHeight(modeW));
		short op = ScrollList.getState(generalTabKey)[4];
		int groups = ScrollList.getCount(generalTabKey);
		if (groups <= 0) {
			TipPanel.drawFramed(5, listRect[0], listRect[1], listRect[2], listRect[3] - TipPanel.iconHeight(modeW));
			TipPanel.drawOutlinedText(TextRes.get(1206, "di_\u5c01\u5730\u65e0\u5c06", (String[][])null), listRect[0] + 5, listRect[1] + 10, 8321219, 0, 0);
		} else if (groups > 0) {
			int itemHeight = ScrollList.getState(generalTabKey)[5] / ScrollList.getCount(generalTabKey) - 3;
			int[] clip = Graphics.getClip();
			Graphics.setClip(listRect[0], listRect[1] - 3, listRect[2], listRect[3] - TipPanel.iconHeight(modeW));
			for (int i = 0; i < dataKeys.length; i++) {
				int groupY = ScrollList.getItemY(generalTabKey, i);
				// A row is drawn only if part of it lies inside the visible height after
				// subtracting the scroll offset.
				if (groupY - op < listRect[3] - TipPanel.iconHeight(modeW) && groupY - op + itemHeight > 0) {
					drawGeneralSlot(i, listRect[0] + rowHeight, groupY + listRect[1] - op,
							listRect[2] - rowHeight * 2, itemHeight);
				}
			}
			// The caller's clip is restored so later drawing is not cut to the list area.
			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}

		RollField.draw("selfFiefGeneralNum", TextRes.get(1207, "di_\u672c\u5c01\u5c06\u6570", (String[][])null)
				+ (GeneralData.idsWithState(tempD, 0)).length + "/" + (GeneralData.nonNegativeIds(0)).length,
				listRect[0], buttonRect[1], buttonRect[0] - (TipPanel.dialogX + 5) - 5,
				Graphics.stringWidth("本封地将领数:" + (GeneralData.idsWithState(tempD, 0)).length + "/" + (GeneralData.nonNegativeIds(0)).length) > buttonRect[0] - (TipPanel.dialogX + 5) - 5, 16383799);

		TipPanel.drawLabelSlot(listRect[0], buttonRect[1] - 3, 10, listRect[2], "", false);
		TipPanel.drawSlot(buttonRect[0], buttonRect[1], 8, buttonRect[2], 2766, offsetX == 1 && StudyPanel.selectMode == 1);
	}

	/**
	 * A page of 0 or less leaves the selection alone; a page beyond the end selects the last row,
	 * so with 5 books a page of 7 selects index 4.
	 */
	public static void adjustSkillBook(int pageInfo) {
		if (pageInfo > 0) {
			if (ScrollList.getCount("skillbook") <= pageInfo) {
				ScrollList.setSelected("skillbook", ScrollList.getCount("skillbook") - 1);
			} else {
				ScrollList.setSelected("skillbook", pageInfo);
			}
		}
	}

	/**
	 * The coin balance is replaced before the result is checked, so it changes even when dismissal
	 * fails.
	 */
	public static void applyDismissResult(String pdu) {
		byte errCode = DataReader.readByte(pdu);
		String message = DataReader.readString(pdu);
		long remTime = DataReader.readLong(pdu);
		Role.setCoin(DataReader.readLong(pdu));
		if (errCode == 0) {
			EquipData.removeByKey(remTime);
			GeneralData.applyRemoval(0, pdu);
			GeneralExtras.readPacket(pdu);
			FormationData.removeGeneral(remTime);
			TipPanel.showType(message, 1);
		} else {
			TipPanel.showMessage(TextRes.get(1347, "di_\u63d0\u793a\u89e3\u96c7\u5931\u8d25", (String[][])null));
		}
		// Filter type 1 forces kindFu to 1, which then routes back to the HD general page instead
		// of the popup.
		if (getFilterType() == 1 && kindFu == 0) {
			kindFu = 1;
		}
		if (kindFu != 1) {
			StudyPanel.actionState = 0;
			openGeneralPopup(dataMode);
		} else if (getFilterType() == 1) {
			GameCore.setPage(12);
			TipPanel.showType(message, 1);
			HDGeneralPage.open();
		} else {
			StudyPanel.actionState = 0;
			openGeneralPopup(dataMode);
		}
		if (RoleManager.isInHD()) {
			// This local shadows the panel state field; it holds the HD mode only.
			int state = RoleManager.getHDState();
			if (state == 1) {
				HDGeneralList.onResult(errCode == 0);
			} else if (state == 3) {
				HDGeneralPage.onResult(errCode == 0);
			}
		}
	}

	/**
	 * One list row of height 60 is added per recruit cost id; with no ids the list stays empty.
	 */
	public static void layoutRecruitPanel() {
		counterJ = 0;
		equipFlag = 2;
		panelWidth2 = GameDialogs.panelRect[2] - 10;
		panelHeight2 = Graphics.fontHeight() + 8 + TipPanel.iconHeight(8) * 2;
		listHeight = GameDialogs.panelRect[5] - 15 - panelHeight2;
		int imageWidth = TipPanel.iconWidth(40);
		short[] area = new short[]{(short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 10 + panelHeight2 + 5), (short) (GameDialogs.panelRect[2] - 30), (short) (listHeight - 10)};
		ScrollList.remove("itemlist_recruit");
		if (ScrollList.create("itemlist_recruit", area) == 0) {
			if (generalCostIds != null) {
				for (int i = 0; i < generalCostIds.length; i++) {
					ScrollList.addItem("itemlist_recruit", 60);
				}
			}
		}
		int rt = TipPanel.iconHeight(40);
		int lt = TipPanel.iconWidth(41);
		int lt2 = TipPanel.iconWidth(8);
		int lt3 = TipPanel.iconHeight(8);
		ScrollList.setSelected("itemlist_recruit", 0);
		recruitBtnRect = new short[]{(short) (GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - lt2 - 10), (short) (GameDialogs.panelRect[4] + 5 + 2 + Graphics.fontHeight()), (short) lt2, (short) lt3};
		equipSlotRect = new short[]{(short) (GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - lt2 - 10), (short) (GameDialogs.panelRect[4] + 5 + 4 + Graphics.fontHeight() + lt3), (short) lt2, (short) lt3};
		bookRect = new short[]{(short) (GameDialogs.panelRect[0] + 20 + Graphics.stringWidth("\u4e94\u4e94\u4e94\u4e94")), (short) (GameDialogs.panelRect[4] + 5 + 2 + Graphics.fontHeight()), (short) lt2, (short) lt3};
		bookSlotRect = new short[]{GameDialogs.panelRect[0], (short) GameDialogs.bottomY, (short) lt, (short) rt};
		iconRect = new short[]{(short) (GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - imageWidth), (short) GameDialogs.bottomY, (short) imageWidth, (short) rt};
		centerRect = new short[]{(short) (GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - lt) / 2), (short) GameDialogs.bottomY, (short) lt, (short) rt};
		flagR = false;
	}

	public static void openSkillPanel(int skillId) {
		checkSkill = skillId;
		countDm = SkillBookData.getBookCount(checkSkill);
		String[] buttonKeys = new String[]{"skillcheck_learn", "skillcheck_return"};
		panelWidth2 = TipPanel.dialogWidth - 10;
		panelHeight2 = TipPanel.listBottom - 15 - barWidth2;
		MenuGroup.removeGroup("skillcheck", true);
		CommandBuffer.addCommandEx(buttonKeys[0], 1, -1, -1, TextRes.get(1364, "di_\u6309\u94ae\u5b66\u4e60", (String[][]) null), buttonWidth);
		CommandBuffer.addCommandEx(buttonKeys[1], 1, 2547, 2547, "\u8fd4\u56de", buttonWidth);
		if (MenuGroup.addGroup("skillcheck") == 0) {
			int buttonY = TipPanel.dialogY + TipPanel.dialogHeight - 5 - barWidth2;
			MenuGroup.addRollItem("skillcheck", buttonKeys[0], TipPanel.dialogX + 5, buttonY);
			MenuGroup.addRollItem("skillcheck", buttonKeys[1], TipPanel.dialogX + TipPanel.dialogWidth - 5 - buttonWidth, buttonY);
		}

	}

	/**
	 * On success the reads must stay in this order: removal data, extras, then the skill rows for
	 * the returned skill id.
	 */
	public static void applyHireResult(String pdu) {
		byte errCode = DataReader.readByte(pdu);
		String message = DataReader.readString(pdu);
		long remTime = DataReader.readLong(pdu);
		Role.setCoin(DataReader.readLong(pdu));
		if (errCode == 0) {
			EquipData.removeByKey(remTime);
			GeneralData.removePendingId(remTime);
			GeneralData.applyRemoval(0, pdu);
			GeneralExtras.readPacket(pdu);
			FormationData.removeGeneral(remTime);
			int skillIndex = SkillData.indexOfId(DataReader.readLong(pdu));
			byte skillCount = DataReader.readByte(pdu);
			if (skillCount > 0 && skillIndex >= 0) {
				byte[] skillIds = new byte[skillCount];
				int[] skillLevels = new int[skillCount];
				for (int i = 0; i < skillCount; ++i) {
					// Skill ids are narrowed to a byte, so only values in -128..127 are kept
					// unchanged.
					skillIds[i] = (byte) DataReader.readInt(pdu);
					skillLevels[i] = DataReader.readInt(pdu);
				}
				SkillData.setKeyRow(skillIndex, skillIds);
				SkillData.setKeyCountRow(skillIndex, skillLevels);
			}
			TipPanel.setOpen(false);
			TipPanel.showWithMode(message, 1);
		} else {
			TipPanel.showMessage(TextRes.get(1347, "di_\u63d0\u793a\u89e3\u96c7\u5931\u8d25", (String[][]) null));
		}

		if (getFilterType() == 1 && kindFu == 0) {
			kindFu = 1;
		}

		if (kindFu == 1) {
			if (getFilterType() == 1) {
				GameCore.setPage(12);
				TipPanel.showType(message, 1);
				HDGeneralPage.open();
			} else {
				StudyPanel.actionState = 0;
				openGeneralPopup(dataMode);
			}
		} else {
			StudyPanel.actionState = 0;
			openGeneralPopup(dataMode);
		}

		if (RoleManager.isInHD()) {
			int mode = RoleManager.getHDState();
			if (mode == 1) {
				HDGeneralList.onResult(errCode == 0);
			} else if (mode == 3) {
				HDGeneralPage.onResult(errCode == 0);
			}
		}

	}
}
