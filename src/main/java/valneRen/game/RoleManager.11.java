package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.Screen;
import valneRen.ClientInfo;
import valneRen.PageManager;
import valneRen.data.CityData;
import valneRen.data.EquipData;
import valneRen.data.GeneralData;
import valneRen.data.ItemData;
import valneRen.data.PlayerData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.data.WorldData;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.DepotManager;
import valneRen.net.PacketBuffer;

public class RoleManager {
	static final String GARRISON_LIST = "garrisonlist";
	static int garrisonIndex;
	static long cityId;
	static String cityName;
	static byte cityState;
	static final byte DEFAULT_LIMIT = 32;
	static boolean equipLoading;
	static final short PANEL_IMAGE_ID = 2677;
	static byte dialogState;
	static boolean statusRequesting;
	static int treasureIndex;
	static byte equipFocus;
	static byte equipState;
	static int useItemSource;
	static int dropType;
	static int equipTitleMode;
	static byte equipTab;
	static long[] bagEquips;
	static short[] itemIds;
	static long[] wornEquips;
	static int menuState;
	static final int PAGE_ROWS = 8;
	private static boolean externalDrop = false;
	private static int dropSource = 0;
	static int spacing = GameUI.scale(8);
	static int fontHeight = Screen.getFontHeight();
	static int pageIndex = 0;
	static boolean returnToPanel = false;
	static String recruitList = "recruitlist";
	static boolean tabbedTreasure = false;
	static boolean firstOpen = true;
	static boolean fromDetail = false;
	static String equipList = "equiementLabeList";
	static byte renameResult = -1;

	static void drawEquipList() {
		String listName = RoleManager.equipList;
		if (equipTitleMode == 1) {
			PanelFrame.drawTitle((short) 3305);
		} else {
			PanelFrame.drawTitle((short) 2648);
		}
		TabControl.draw(listName);
		MenuGroup.draw(listName, equipFocus == 1, false);
		short listX = ItemList.getBounds(listName)[0];
		short listY = ItemList.getBounds(listName)[1];
		short listW = ItemList.getBounds(listName)[2];
		short listH = ItemList.getBounds(listName)[3];
		if (ItemList.getCount(listName) <= 0) {
			GameUI.drawFrame(5, listX, listY, listW, listH);
			GameUI.drawText(equipLoading ? TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
					: TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), listX + 5, listY + 10,
					8321219, 0, 0);
		} else {
			PanelFrame.drawListBackground();
			ItemList.drawScrollBar(listName, listX + listW, listY, listH);
			// Row height is the list's content height shared evenly across the rows, minus 3 px of
			// gap; e.g. 400 px over 5 rows gives 77 px rows. The count is nonzero here because the
			// empty case is handled above.
			int rowHeight = ItemList.getBounds(listName)[5] / ItemList.getCount(listName) - 3;
			short scrollY = ItemList.getBounds(listName)[4];
			int[] clip = Screen.getClip();
			// Drawing is clipped to the list area so partly scrolled rows are cut at its edges;
			// the clip is widened 3 px upward to match the selection frame offset.
			Screen.setClip(listX, listY - 3, listW, listH);
			for (int row = 0; row < ItemList.getCount(listName); row++) {
				int itemY = ItemList.getItemY(listName, row);
				// only rows inside the visible area are drawn
				if (itemY + rowHeight - scrollY > 0 && itemY - scrollY <= listH) {
					// The selection highlight shows only while focus is on the list (equipFocus
					// 0), not on the menu group.
					int selected = ItemList.getSelectedIndex(listName) == row && equipFocus == 0 ? 1 : 0;
					GameUI.drawFrame(5, listX, listY + itemY - scrollY, listW, rowHeight);
					short icon = 0;
					if (equipTab == 0) {
						icon = 2122;
					} else if (equipTab == 1) {
						icon = 2121;
					} else if (equipTab == 2) {
						icon = 2124;
					} else if (equipTab == 3) {
						icon = 2123;
					}
					// Tab 4 lists items by id from itemIds with counts from
					// PlayerData.getCounts(4); the other tabs list bag equipment then worn
					// equipment.
					if (4 == equipTab) {
						short loadedIcon = GameUI.loadIcon(ItemData.getIcon(itemIds[row]), 0);
						if (ImageDrawer.exists(loadedIcon)) {
							icon = loadedIcon;
						}
						// Size is read before the -1 check, and a missing icon falls back to a
						// 48x48 box so the text column stays aligned.
						int iconWidth = ImageDrawer.getWidth(icon, 0);
						int iconHeight = ImageDrawer.getHeight(icon, 0);
						if (icon == -1) {
							iconWidth = 48;
							iconHeight = 48;
						}
						ImageDrawer.drawImage(icon, listX + 5, listY + itemY - scrollY + (rowHeight - iconHeight) / 2, 0);
						GameUI.drawString(ItemData.getName(itemIds[row]), listX + 10 + iconWidth,
								listY + itemY - scrollY + (rowHeight - iconHeight) / 2, 0, 15204202);
						GameUI.drawString(TextTable.getText(1808, "di_\u6807\u9898\u4e2a\u6570", (String[][]) null)
								+ (int) PlayerData.getCounts(4)[row], iconWidth + (listX + 10),
								iconHeight + (listY + itemY - scrollY - fontHeight), 0, 15204202);
					} else if (row < bagEquips.length) {
						short loadedIcon = GameUI.loadIcon(EquipData.getIcon(bagEquips[row]), 0);
						if (ImageDrawer.exists(loadedIcon)) {
							icon = loadedIcon;
						}
						int iconWidth = ImageDrawer.getWidth(icon, 0);
						int iconHeight = ImageDrawer.getHeight(icon, 0);
						if (icon == -1) {
							iconWidth = 48;
							iconHeight = 48;
						}
						long equip = bagEquips[row];
						String name = EquipData.getName(equip);
						String stars = "\u2605";
						// The star string starts with one star and adds one per quality level, so
						// quality 2 shows three stars.
						for (int star = 0; star < EquipData.getQuality(equip); star++) {
							stars = new StringBuilder().append(stars).append("\u2605").toString();
						}
						String title = EquipData.getEnhanceLevel(equip) > 0 ? name + "+" + EquipData.getEnhanceLevel(equip) : name;
						int quality = EquipData.getQuality(equip);
						// Quality is clamped into qualityTable's index range before it picks a
						// color.
						if (quality < 0) {
							quality = 0;
						}
						if (quality >= EquipData.qualityTable.length) {
							quality = EquipData.qualityTable.length - 1;
						}
						int[] colors = {14013395, 2342629, 2420745, 16776960};
						ImageDrawer.drawImage(icon, listX + 5, listY + itemY - scrollY + (rowHeight - iconHeight) / 2, 0);
						GameUI.drawString(title + "(" + EquipData.getLevel(bagEquips[row])
								+ TextTable.getText(1586, "di_\u7ea7", (String[][]) null) + ")", listX + 10 + iconWidth,
								listY + itemY - scrollY + (rowHeight - iconHeight) / 2, 0, colors[quality % 4]);
						GameUI.drawString(TextTable.getText(1813, "di_\u6807\u9898\u54c1\u8d28", (String[][]) null) + ":" + stars
								+ "(" + EquipData.getQualityName(equip) + ")", iconWidth + (listX + 10),
								iconHeight + (listY + itemY - scrollY - fontHeight), 0, colors[quality % 4]);
					} else {
						// worn equipment follows the bag equipment in the list
						int wornIndex = row - bagEquips.length;
						short loadedIcon = GameUI.loadIcon(EquipData.getIcon(wornEquips[wornIndex]), 0);
						if (ImageDrawer.exists(loadedIcon)) {
							icon = loadedIcon;
						}
						int iconWidth = ImageDrawer.getWidth(icon, 0);
						int iconHeight = ImageDrawer.getHeight(icon, 0);
						if (icon == -1) {
							iconWidth = 48;
							iconHeight = 48;
						}
						long equip = wornEquips[wornIndex];
						String name = EquipData.getName(equip);
						String stars = "\u2605";
						for (int star = 0; star < EquipData.getQuality(equip); star++) {
							stars = new StringBuilder().append(stars).append("\u2605").toString();
						}
						String title = EquipData.getEnhanceLevel(equip) > 0 ? name + "+" + EquipData.getEnhanceLevel(equip) : name;
						int quality = EquipData.getQuality(equip);
						if (quality < 0) {
							quality = 0;
						}
						if (quality >= EquipData.qualityTable.length) {
							quality = EquipData.qualityTable.length - 1;
						}
						int[] colors = {14013395, 2342629, 2420745, 16776960};
						ImageDrawer.drawImage(icon, listX + 5, (rowHeight - iconHeight) / 2 + (listY + itemY - scrollY), 0);
						// Worn rows show three text lines (name, quality, owning general), so the
						// block is centered on three font heights instead of the icon height.
						GameUI.drawString(title + "(" + EquipData.getLevel(wornEquips[wornIndex])
								+ TextTable.getText(1586, "di_\u7ea7", (String[][]) null) + ")", listX + 10 + iconWidth,
								listY + itemY - scrollY + (rowHeight - fontHeight * 3) / 2, 0, colors[quality % 4]);
						GameUI.drawString(TextTable.getText(1813, "di_\u6807\u9898\u54c1\u8d28", (String[][]) null) + ":" + stars
								+ "(" + EquipData.getQualityName(equip) + ")", listX + 10 + iconWidth,
								listY + itemY - scrollY + (rowHeight - fontHeight * 3) / 2 + fontHeight, 0, colors[quality % 4]);
						// The owning general is found by the equipment's owner id in general list
						// 0.
						int generalIndex = GeneralData.indexOf(0, EquipData.getOwnerId(wornEquips[wornIndex]));
						GameUI.drawString(TextTable.getText(1814, "di_\u6807\u9898\u88c5\u5907\u5c06\u9886", (String[][]) null)
								+ GeneralData.getName(0, generalIndex), listX + 10 + iconWidth,
								listY + itemY - scrollY + (rowHeight - fontHeight * 3) / 2 + fontHeight * 2, 0,
								colors[quality % 4]);
					}
					if (selected != 0) {
						GameUI.drawFrame(3, listX - 2, listY + itemY - 3 - scrollY, listW + 4, rowHeight + 6);
					}
				}
			}
			// Restores the clip saved before the row loop so later drawing is not confined to the
			// list area.
			Screen.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
	}

	public static void reqDepotSpaceUp() {
		// The depot space request carries a single zero byte as its body.
		PacketBuffer.addPacket((short) 4448, new byte[]{0});
	}

	public static void reqDepotSpaceUpResult(String data) {
		String message = DataReader.readString(data);
		PlayerData.update(data);
		GameUI.dialogShowing = false;
		// dialogState 7 marks the common panel opened with the server's message.
		dialogState = 7;
		initComPanel(message, (short) 3293, null, null, (short) 8897, true);
	}

	public static void reqRoleRename(String name) {
		DataReader.create("reqRoleRename");
		DataReader.writeString("reqRoleRename", name);
		byte[] packet = DataReader.toBytes("reqRoleRename");
		DataReader.release("reqRoleRename");
		PacketBuffer.addPacket((short) 4424, packet);
	}

	public static void reqRoleRenameResult(String data) {
		GameUI.setLoading(false);
		// The result is kept in renameResult because run() checks it after the dialog closes to
		// decide where to return.
		byte result = renameResult = DataReader.readByte(data);
		String message = DataReader.readString(data);
		// The new name is present in the reply only on success (result 0), so it is read only
		// then.
		if (result == 0) {
			String newName = DataReader.readString(data);
			Role.setName(newName);
			WorldData.addNotice(0,
					TextTable.getText(1817, "re_\u63d0\u793a\u57fa\u5730\u540d",
					new String[][]{{"\u57fa\u5730\u540d", newName}}));
		}
		GameUI.showAlert(message);
	}

	public static void reqRoleStatusListResult(String data) {
		parseRoleStatus(data);
		refreshStatusList();
		// The flag is cleared only after parsing and refresh, so a new status request is not
		// issued while the list is being rebuilt.
		statusRequesting = false;
	}

	public static void reqRoleStatusSet(int targetId, int statusId, int mode) {
		DataReader.create("reqRoleStatusSet");
		// The target id is widened to a long and the status id narrowed to a short, matching the
		// packet layout.
		DataReader.writeLong("reqRoleStatusSet", (long) targetId);
		DataReader.writeShort("reqRoleStatusSet", (short) statusId);
		DataReader.writeByte("reqRoleStatusSet", (byte) mode);
		byte[] packet = DataReader.toBytes("reqRoleStatusSet");
		DataReader.release("reqRoleStatusSet");
		PacketBuffer.addPacket((short) 4418, packet);
	}

	public static void reqRoleStatusSetResult(String data) {
		byte result = DataReader.readByte(data);
		PlayerData.update(data);
		parseRoleStatus(data);
		if (result == 0) {
			GameUI.setLoading(false);
		} else {
			GameUI.showAlert(result == 1 ? TextTable.getText(905, "di_\u63d0\u793a\u9053\u5177\u4e0d\u8db3", (String[][]) null)
					: result == 2
					? TextTable.getText(1830, "di_\u63d0\u793a\u5f00\u542f\u6761\u4ef6\u4e0d\u8db3",
					(String[][]) null)
					: result == 4 ? TextTable.getText(1831, "di_\u63d0\u793a\u5f00\u542f\u5931\u8d25", (String[][]) null)
					: result == 5 ? TextTable.getText(1129, "di_\u8054\u7f51\u8d85\u65f6", (String[][]) null)
					: result == -1
					? TextTable.getText(1832, "di_\u63d0\u793a\u6ca1\u6709\u6307\u5b9a\u6548\u679c",
					(String[][]) null)
					: result == -2
					? TextTable.getText(1859, "di_\u63d0\u793a\u62e5\u6709\u72b6\u6001", (String[][]) null) : "");
		}
	}

	public static void reqThingDrop(int dropType, long itemId, int count, long targetId) {
		// The drop type is stored so reqThingDropResult knows whether to rebuild the treasure list
		// (0) or the equipment list.
		RoleManager.dropType = dropType;
		DataReader.create("reqUseItem");
		DataReader.writeByte("reqUseItem", (byte) dropType);
		DataReader.writeLong("reqUseItem", itemId);
		DataReader.writeInt("reqUseItem", count);
		DataReader.writeLong("reqUseItem", targetId);
		byte[] packet = DataReader.toBytes("reqUseItem");
		DataReader.release("reqUseItem");
		PacketBuffer.addPacket((short) 4355, packet);
	}

	public static void reqThingDropResult(String data) {
		DataReader.readByte(data);
		String message = DataReader.readString(data);
		PlayerData.update(data);
		// Drops started from outside this screen only show the message; the depot is refreshed
		// when the source is 0.
		if (externalDrop) {
			GameUI.setLoading(false);
			GameUI.showToast(message, 1);
			if (dropSource == 0) {
				DepotManager.refresh();
			}
		} else {
			if (dropType == 0) {
				if (!tabbedTreasure) {
					// The treasure selection is saved before the list is flushed so it can be
					// restored on rebuild.
					treasureIndex = ItemList.getSelectedIndex("treasureList");
					flushTreasureList();
					initTreasureList();
				} else {
					initTabTreasure();
				}
			} else {
				flushEquiementList();
				clearEquipment();
				if (fromDetail) {
					// After an equipment drop the view returns to detail (state 6) if it was
					// opened from there, otherwise to the list (state 0).
					equipState = 6;
				} else {
					equipState = 0;
				}
			}
			GameUI.setLoading(false);
			GameUI.showToast(message, 1);
		}
	}

	public static void reqUseItem(int itemId, short count) {
		DataReader.create("reqUseItem");
		DataReader.writeShort("reqUseItem", (short) itemId);
		// older clients do not send the count
		if (ClientInfo.getVersion() >= 1430000) {
			DataReader.writeShort("reqUseItem", count);
		}
		byte[] packet = DataReader.toBytes("reqUseItem");
		DataReader.release("reqUseItem");
		PacketBuffer.addPacket((short) 4420, packet);
	}

	public static void reqUseItemResult(String data) {
		GameUI.dialogShowing = false;
		byte result = DataReader.readByte(data);
		// Loading is hidden only on results 0 and -1; other results leave the loading state to
		// whatever handles them.
		if (result == 0) {
			GameUI.setLoading(false);
		} else if (result == -1) {
			GameUI.setLoading(false);
		}
		String message = DataReader.readString(data);
		PlayerData.update(data);
		// Coin and food follow the player update in the reply and must be read in this order.
		Role.setCoin(DataReader.readInt(data));
		Role.setFood(DataReader.readInt(data));
		// useItemSource decides the follow-up: 0 refreshes the treasure screen, 1 only shows a
		// notice, 2 and 3 also refresh the depot.
		if (useItemSource == 0) {
			parseRoleStatus(data);
			if (!tabbedTreasure) {
				treasureIndex = ItemList.getSelectedIndex("treasureList");
				flushTreasureList();
			} else {
				initTabTreasure();
			}
			dialogState = 2;
			firstOpen = false;
			showTreasureResult(message, false);
		} else if (useItemSource == 1) {
			GameUI.showNotice(message, 1);
		} else if (useItemSource == 2 || useItemSource == 3) {
			GameUI.showNotice(message, 1);
			DepotManager.refresh();
		}
	}

	public static int run() {
		// Returns -1 while the screen stays open; other values come from the main menu or troop
		// panel.
		int result = -1;
		// While equipState is 8 the equipment screen drives its own dialog, so the shared dialog
		// is not run here.
		if (GameUI.dialogShowing && equipState != 8) {
			if (GameUI.runDialog() >= 0) {
				GameUI.dialogShowing = false;
				// After a successful rename from the treasure menu, a tabbed treasure view leaves
				// to the main menu; otherwise it returns to the treasure dialog.
				if (menuState == 8 && dialogState == 11 && renameResult == 0) {
					if (tabbedTreasure) {
						menuState = 0;
						dialogState = -1;
					} else {
						dialogState = 0;
					}
				}
			}
		} else if (menuState == 0) {
			result = runMainMenu();
		} else if (menuState == 2) {
			if (runInfo() == 0) {
				menuState = 0;
			}
		} else if (menuState == 4) {
			if (runTrends() == 0) {
				menuState = 0;
			}
		} else if (menuState == 6) {
			if (runState() == 0) {
				menuState = 0;
			}
		} else if (menuState == 8) {
			if (runTreasure() == 0) {
				menuState = 0;
			}
		} else if (menuState == 10) {
			// Equipment selections are cleared on leaving so the next opening starts empty.
			if (runEquiement() == 0) {
				clearEquipment();
				menuState = 0;
			}
		} else if (menuState == 12) {
			result = TroopManager.runPanel();
		}
		return result;
	}

	public static int runCityDetail() {
		int result;
		if (cityState == 6) {
			result = runCityPanel();
		} else if (cityState == 7) {
			result = runCitySay();
		} else {
			if (cityState == 29) {
				if (runCityInfo() == 0) {
					if (CityManager.entryType == 93) {
						return 0;
					}
					return 0;
				}
			} else {
				if (cityState == 30) {
					return runExpelFiel();
				}
				if (cityState == 31) {
					if (CityManager.runCityList() == 0) {
						cityState = 29;
					}
				} else if (cityState == 34) {
					result = GameUI.runDialog();
					if (result != 0) {
						return result;
					}
					GameUI.showLoading(TextTable.getText(102, "di_\u8054\u7f51\u5237\u65b0\u4e2d", (String[][]) null));
					CityManager.requestCityInfo(cityId, cityName, 1);
				} else {
					if (cityState == 32) {
						result = GarrisonManager.runRecallConfirm();
						// A confirm result of 1 is mapped to -1 so the caller keeps this screen
						// open.
						if (result == 1) {
							result = -1;
						}
						return result;
					}
					if (cityState == 40) {
						runTalent();
					} else if (cityState == 50) {
						long taxRate = InputDialog.runNumberInput();
						// Entry type 97 came from CityManager, so control returns to its saved
						// state rather than the panel state 20.
						if (CityManager.entryType == 97) {
							// -100 from the number input means cancel; only non-negative rates are
							// sent as the new tax.
							if (taxRate == -100L) {
								CityManager.state = CityManager.returnState;
							} else if (taxRate >= 0L) {
								GameUI.showLoading(TextTable.getText(1858, "di_\u63d0\u793a\u7a0e\u7387\u8c03\u6574",
										(String[][]) null));
								CityManager.reqSetTax(CityManager.cityId, CityManager.cityName, (int) taxRate);
								CityManager.state = CityManager.returnState;
							}
						} else if (taxRate == -100L) {
							cityState = 20;
						} else if (taxRate >= 0L) {
							CityManager.reqSetTax(cityId, CityData.getName(cityId), (int) taxRate);
							if (returnToPanel) {
								cityState = 20;
							}
						}
					} else if (cityState == 60) {
						runGarriManage();
					} else if (cityState == 61) {
						int noticeResult = CityManager.runNotice();
						if (noticeResult == 0) {
							// Entry type 95 returns to CityManager's saved state; other entries go
							// back to panel state 20.
							if (CityManager.entryType == 95) {
								CityManager.state = CityManager.returnState;
							} else {
								cityState = 20;
							}
						} else if (noticeResult == 1) {
							// only send the notice when it was changed
							if (!CityManager.notice.equals(CityData.getNotice(CityManager.cityId))) {
								CityManager.reqSetNotice(CityManager.cityId, null, CityManager.notice);
								GameUI.showLoading(TextTable.getText(1788, "di_\u6807\u9898\u4fee\u6539\u516c\u544a",
										(String[][]) null));
							}
							if (CityManager.entryType == 95) {
								CityManager.state = CityManager.returnState;
							} else {
								cityState = 20;
							}
						}
					} else if (cityState == 23) {
						runGarrisonUp();
					} else if (cityState == 70) {
						runTaxChange();
					} else if (cityState == 80) {
						runHomeDown();
					} else if (cityState == 53) {
						runExpelUp();
					} else if (cityState == 21) {
						CityManager.openCity(cityId);
						PageManager.setPage(10);
					} else if (cityState == 24) {
						int confirm = GarrisonManager.runConfirm();
						if (confirm == 0) {
							return 0;
						}
						if (confirm == 1) {
							// The state moves to sending before the send panel opens so the next
							// frame runs the send screen.
							cityState = 2;
							TroopManager.openSend(null, 5, cityId, cityName);
						}
					} else if (cityState == 2) {
						int sendResult = TroopManager.runSend();
						// Both a finished send (0) and a cancel (-100) close the city detail.
						if (sendResult == 0 || sendResult == -100) {
							return 0;
						}
					} else if (cityState == 63) {
						result = GarrisonManager.runConfirm();
						if (result == 1) {
							cityState = 64;
							// The garrison at garrisonIndex is sent back to the city chosen in
							// GarrisonManager's city list.
							long[] generalIds = {GarrisonManager.garrisonIds[garrisonIndex]};
							TroopManager.targetCity = WorldData.findCity((int) GarrisonManager.cityIds[GarrisonManager.cityIndex]);
							TroopManager.openSend(generalIds, 8, GarrisonManager.cityIds[GarrisonManager.cityIndex],
									WorldData.getCityName(TroopManager.targetCity));
						} else {
							if (result != 0) {
								return result;
							}
							cityState = 60;
						}
					} else if (cityState == 22) {
						CityManager.runManage();
					} else if (cityState == 64) {
						result = TroopManager.runSend();
						// A cancelled send (-100) is reported as 0, closing the city detail.
						if (result == -100) {
							result = 0;
						}
						return result;
					}
				}
			}
			// Any state that did not return above keeps the screen open with -1.
			result = -1;
		}
		return result;
	}
}
