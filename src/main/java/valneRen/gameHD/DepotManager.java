/*
 * Runs the depot screen: a paged grid of props or equipment, a side panel with the selected item's
 * text and action buttons, and stacked tip windows. openDepot lays out the panels, builds the
 * command lists and selects a tab; after that, each frame calls run() for input and draw() for
 * rendering. run() gives input to the first active overlay (popup, tip, help, treasure expansion,
 * pop menu, tip window), and otherwise to runPropsTick or runEquipTick according to viewMode.
 * Those ticks hand longer flows to RoleManager, GeneralPanel or CountryPage and track them in
 * propsActionState or equipActionState. All state is static and shared by both passes, and
 * closeDepot clears it and returns to the page saved on entry.
 */
package valneRen.gameHD;

import scriptAPI.Renderer.AppState;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.ImageDrawer;
import scriptAPI.Renderer.ScreenInfo;

import valneRen.Clock;
import valneRen.ServerSession;
import valneRen.data.DataLoader;
import valneRen.data.EntryTable;
import valneRen.data.ItemData2;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.CountryPage;
import valneRen.game.GameDialogs;
import valneRen.game.GeneralPanel;
import valneRen.game.PopupDialog;
import valneRen.game.RoleManager;
import valneRen.game.StudyPanel;
import valneRen.game.channel.ShareDialog;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.gameHD.request.ItemRequest;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.RollField;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.gameHD.comUI.TabManager;

public class DepotManager {

	/**
	 * Key of the tip window that run() polls and draw() shows while tipOpenFlag is set.
	 */
	private static final String tipWinName = "DEPOT_TIP_WIN_NAME";
	private static final int modeNone = 0;
	/**
	 * Return page captured by openDepot before it switches to the depot page; closeDepot hands it
	 * back to Clock.returnToPage.
	 */
	private static int savedPageState;
	/**
	 * Current sub-tab: a DataLoader prop tab in the props view, or the type filter given to
	 * EntryTable.getEquipIds in the equipment view.
	 */
	private static int tabIndex;
	/**
	 * Zero-based page shown; setPageCount resets it to 0 and refreshPage clamps it to pageCount -
	 * 1.
	 */
	private static int pageIndex;
	/**
	 * Number of pages; setPageCount keeps it at least 1, so an empty list still has one empty
	 * page.
	 */
	private static int pageCount;
	/**
	 * TabManager panel whose two tabs switch viewMode between props (0) and equipment (1).
	 */
	private static final String labelPanelName = "HD_DEPOT_MANAGE_BASEUI_LABELPANEL_NAME";
	private static final int defaultTabIndex = 0;
	/**
	 * Command list with the expansion, shop, left arrow, right arrow, help and return controls;
	 * handleBackground relies on that order, indexed 0 to 5.
	 */
	private static final String backgroundCommandListName = "HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAME";
	/**
	 * Command list of invisible touch areas, one per grid cell, added row by row so a pressed
	 * index equals the page-relative cell index.
	 */
	private static final String gridCommandListName = "HD_DEPOT_MANAGE_GRID_COMMANDLIST_NAME";
	private static final String propsCommandListName = "HD_DEPOT_MANAGE_PROPS_COMMANDLIST_NAME";
	private static final String equipCommandListName = "HD_DEPOT_MANAGE_EQUIP_COMMANDLIST_NAME";
	private static final String popMenuName = "HD_DEPOT_MANAGE_POP_MENU_NAME";
	/**
	 * While true, run() passes each tick to RoleManager.run until the treasure expansion reports
	 * that it exists.
	 */
	private static boolean treasureExpanding;
	/**
	 * True while the long-press pop menu is open; run() then feeds it input, and draw() shows it
	 * only for clients that are not new.
	 */
	private static boolean popMenuOpen;
	private static final int tipMaxWidth = 3;
	private static final int popMenuColor = 15204202;
	private static final int designWidth = 480;
	private static final int designHeight = 320;
	private static final int designLargeWidth = 640;
	private static final int designLargeHeight = 480;
	/**
	 * Position computed at the end of layoutPanels from the grid origin and header height.
	 */
	private static int labelX;
	private static int labelY;
	private static final int gridColumnsDefault = 4;
	private static final int gridRowsDefault = 2;
	/**
	 * Grid placement in screen pixels; layoutPanels fills all of these from the dialog bounds and
	 * the slot image size.
	 */
	private static int gridOriginX;
	private static int headerHeight;
	private static int gridAreaWidth;
	private static int gridAreaHeight;
	/**
	 * Decoration geometry derived in layoutPanels from the screen width and the decor image size.
	 */
	private static int panelOffsetX;
	private static int panelBottomY;
	private static final int decorPanelWidth = 180;
	private static int decorLeftX;
	private static int decorRightX;
	/**
	 * Touch states copied from CommandGroupTable by handleBackground; drawBackground draws the
	 * pressed arrow image when a state equals 2.
	 */
	private static int leftArrowState;
	private static int rightArrowState;
	private static int decorY;
	private static int decorWidth;
	private static int decorHeight;
	private static final int cellPadding = 5;
	private static final int cellIconOffset = 11;
	/**
	 * Column and row counts are not fixed: layoutPanels derives them from how many slot images fit
	 * the grid area.
	 */
	private static int gridColumns;
	private static int gridRows;
	private static int helpButtonX;
	private static int helpButtonY;
	private static int helpButtonState;
	/**
	 * Panel bounds as {x, y, width, height} from GameDialogs.getPanelBounds; pop menus and
	 * tooltips stay 10 pixels inside them.
	 */
	private static short[] panelRect;
	/**
	 * Grid area as {x, y, width, height}; the side panel starts 5 pixels right of its right edge.
	 */
	private static short[] contentRect;
	private static int sidePanelWidth;
	private static final int noneFlag = 0;
	private static int gridOriginY;
	private static int cellWidth;
	private static int cellHeight;
	/**
	 * Page-relative cell index; the absolute list index is selectedIndex + pageIndex * gridColumns
	 * * gridRows, e.g. cell 3 on page 2 of a 4x2 grid is index 19.
	 */
	private static int selectedIndex;
	/**
	 * Zeroed by handleSelection each tick; while it stays 0, tipHoldTicks is held at 0 and the
	 * text cache is cleared.
	 */
	private static int listEmptyFlag;
	/**
	 * drawItemTooltip draws the hover tooltip only while this count is above 0.
	 */
	private static int tipHoldTicks;
	/**
	 * Starting pads, overwritten by the gap values in layoutPanels.
	 */
	private static int gridPadX = 3;
	private static int gridPadY = 3;
	/**
	 * Absolute list index whose side-panel text is held in cachedText; -1 after resetSelection
	 * forces a rebuild.
	 */
	private static int cachedTextIndex;
	private static String cachedText;
	/**
	 * Colour that goes with cachedText, used by the hover tooltip.
	 */
	private static int cachedTextColor;
	private static final int zeroFlag = 0;
	private static final int propsTabCount = 6;
	private static final int equipTabCount = 6;
	private static final int maxTipCount = 50;
	private static final String rollFieldPrefix = "DEPOT_MANAGE_ELE_ROLL_FIELD_NAME";
	private static final int zeroTabFlag = 0;
	private static final int defaultCellColor = 11776947;
	private static int bgLeftX;
	private static int bgRightX;
	/**
	 * Touch states set by handleBackground for the expansion and shop buttons.
	 */
	private static int expansionButtonState;
	private static int shopButtonState;
	private static final int stateIdle = 0;
	private static final int stateActive = 1;
	/**
	 * Left edge of the first grid column: the content x plus the evenly spread horizontal gap.
	 */
	private static int gridStartX;
	/**
	 * Horizontal gap between slots, first a trial value of 5 and then the gap that spreads the
	 * columns evenly.
	 */
	static int gridGapX;
	private static final int stateOne = 1;
	private static final int stateTwo = 2;
	private static final int stateThree = 3;
	private static final int stateFour = 4;
	/**
	 * Props sub-flow: 0 grid input, 1 drop dialog, 2 waiting for the use result tip, 3 rename
	 * dialog, 4 batch box-open dialog.
	 */
	private static int propsActionState;
	/**
	 * Prop ids of the current tab; propsCounts holds the count at the same index.
	 */
	private static short[] propsList;
	private static short[] propsCounts;
	/**
	 * Role id recorded when knownPropIds was last snapshotted; a different id clears the snapshot
	 * on the next soft reset.
	 */
	private static long roleIdCache;
	/**
	 * Box prop picked for batch opening; runPropsTick sends it together with the count chosen in
	 * the dialog.
	 */
	private static int selectedBoxId;
	/**
	 * Idle equipment ids followed by worn ones, so an index below idleEquipIds.length means an
	 * idle item.
	 */
	private static long[] equipItemIds;
	private static long[] idleEquipIds;
	private static long[] wornEquipIds;
	private static final int kindNone = 0;
	private static final int kindProps = 1;
	private static final int kindEquip = 2;
	private static final int kindTreasure = 3;
	private static final int kindExtra = 4;
	/**
	 * Equipment sub-flow: 0 grid input, 1 drop dialog, 2 equip picker, 3 unequip request sent
	 * (cleared the next tick), 4 enhance screen.
	 */
	private static int equipActionState;
	/**
	 * Vertical gap between slot rows, first a trial value of 1 and then the evenly spread gap.
	 */
	static int gridGapY;
	private static final String levelUpEffectName = "DEPOT_LEVEL_UP_SUCCESS_EFFECT";
	/**
	 * True for client types 0, 1, 2 and 5; it picks the decor images and turns off the hover
	 * tooltip and pop menu drawing.
	 */
	public static final boolean isNewClient = AppState.getClientType() == 0
			|| AppState.getClientType() == 1 || AppState.getClientType() == 2 || AppState.getClientType() == 5;

	/**
	 * Per-tick input for the equipment view, returning -1 to stay open or handleSelection's exit
	 * value. States 1 and 4 end when RoleManager reports the drop or equipment flow finished.
	 * State 2 keeps driving RoleManager.runEquiement and is left only by close(). State 3 lasts
	 * one tick after the unequip request.
	 */
	private static int runEquipTick() {
		if (DepotManager.equipActionState == 1) {
			if (RoleManager.runThingDrop() != -1) {
				DepotManager.equipActionState = 0;
			}
		} else if (DepotManager.equipActionState == 4) {
			if (RoleManager.runEquiement() == 0) {
				DepotManager.equipActionState = 0;
			}
		} else if (DepotManager.equipActionState == 2) {
			RoleManager.runEquiement();
		} else if (DepotManager.equipActionState == 3) {
			DepotManager.equipActionState = 0;
		} else if (DepotManager.equipActionState == 0) {
			// A pending hint dialog takes all input: result 0 accepts and sends the drop that was
			// waiting for confirmation, result 1 dismisses it, and returning early keeps grid
			// clicks out meanwhile.
			if (TipPanel.isTipWaiting()) {
				int res = TipPanel.updateTimeout();
				if (res == 0) {
					if (dropConfirmPending) {
						int slot = DepotManager.selectedIndex
								+ DepotManager.pageIndex * DepotManager.gridColumns
								* DepotManager.gridRows;
						// Equipment drops always use a count of 1, unlike props, which drop their
						// whole stack.
						long id = DepotManager.equipItemIds[slot];
						PopupDialog.showNotice(TextTable.getText(1850, "di_提示物品丢弃", (String[][]) null));
						RoleManager.reqThingDrop(1, id, 1, -1L);
						dropConfirmPending = false;
					}
					TipPanel.setTipWaiting(false);
				} else if (res == 1) {
					TipPanel.setTipWaiting(false);
				}
				return -1;
			}
			// The side panel's button count tells which set showEquipActions built: three for an
			// idle item (equip, enhance, drop), two for a worn item (unequip, enhance).
			int cmd = CommandGroupTable.getPressedIndex("RIGHTRECTCMD");
			if (cmd >= 0) {
				int cmdCount = CommandGroupTable.getCommandCount("RIGHTRECTCMD");
				if (cmdCount == 3) {
					int slot = DepotManager.selectedIndex
							+ DepotManager.pageIndex * DepotManager.gridColumns
							* DepotManager.gridRows;
					// Selecting an empty cell on a short last page gives a slot past the list end,
					// so the button press is ignored.
					if (DepotManager.equipItemIds == null || DepotManager.equipItemIds.length <= slot)
						return -1;
					long id = DepotManager.equipItemIds[slot];
					if (cmd == 0) {
						DepotManager.equipActionState = 2;
						// Opens the picker for choosing which general wears the item; drawEquipTab
						// then hands drawing to RoleManager.drawEquiement.
						StudyPanel.setupItemList(1, 0);
						RoleManager.setEquiementStatus((byte) 4);
					} else if (cmd == 1) {
						DepotManager.equipActionState = 4;
						RoleManager.SetEquimentGeneral(0);
						RoleManager.setEquiementStatus((byte) 1);
						// Idle items open the enhance screen with no owner (-1L); the worn case
						// below passes the wearing general's id instead.
						GeneralPanel.openEnhance(id, -1, -1L, 2);
						GeneralPanel.setMode(1);
					} else if (cmd == 2) {
						// Dropping only shows a confirmation here; the request is sent from the
						// hint-dialog branch above once the player accepts.
						TipPanel.showHintDialog(TextTable.getText(1825, "re_提示丢弃装备", new String[][] {
										{
												"装备",
												EntryTable.getName(id) } }), 0);
						dropConfirmPending = true;
					}
				} else if (cmdCount == 2) {
					int slot = DepotManager.selectedIndex
							+ DepotManager.pageIndex * DepotManager.gridColumns
							* DepotManager.gridRows;
					if (DepotManager.equipItemIds == null || DepotManager.equipItemIds.length <= slot)
						return -1;
					long id = DepotManager.equipItemIds[slot];
					if (cmd == 0) {
						DepotManager.equipActionState = 3;
						// Request type 1 is set before requestUnequip so GeneralPanel treats the
						// reply as coming from the depot.
						GeneralPanel.requestType = 1;
						GeneralPanel.requestUnequip(
								EntryTable.getOwnerId(id), id, 1);
						PopupDialog.showNotice(TextTable.getText(1352, "di_联网卸载装备", (String[][]) null));
					} else if (cmd == 1) {
						DepotManager.equipActionState = 4;
						RoleManager.SetEquimentGeneral(1);
						RoleManager.setEquiementStatus((byte) 1);
						GeneralPanel.openEnhance(id, -1,
								EntryTable
										.getOwnerId(id), 2);
						GeneralPanel.setMode(1);
					}
				}
			}
			// Scrolls the side-panel text before handleSelection, so dragging the text works the
			// same tick.
			InfoPanelCache.scroll("RIGHTPANLESTRING", 3);
			int action = handleSelection();
			if (action != -1)
				return action;
			// Equipment type tabs reload the list through setTab, which also resets the page and
			// the selection.
			int idx = CommandGroupTable
					.getPressedIndex(DepotManager.equipCommandListName);
			if (idx >= 0)
				setTab(idx);
		}
		return -1;
	}

	/**
	 * Drops the equipment tab buttons and all three id lists; loadEquipList rebuilds the lists on
	 * the next equipment setTab.
	 */
	private static void clearEquipCache() {
		CommandGroupTable.remove(DepotManager.equipCommandListName,
				true);
		idleEquipIds = null;
		wornEquipIds = null;
		equipItemIds = null;
	}

	/**
	 * Draws the equipment view. The grid and side panel are drawn when no sub-flow is active, or
	 * on the first frame after a popup or tip closed (busy on the previous run, idle on this one),
	 * so the screen is refilled behind an overlay that just went away.
	 */
	private static void drawEquipTab() {
		if (DepotManager.equipActionState == 0
				|| (!DepotManager.wasBusyLast && DepotManager.wasBusyPrev)) {
			drawBackground();
			Graphics.setFont(0, fontSize);
			int idx = 0;
			int pageBase = DepotManager.pageIndex * DepotManager.gridColumns
					* DepotManager.gridRows;
			for (int row = 0; row < DepotManager.gridRows; row++) {
				// Cells are filled row by row from pageBase; once the list ends, every remaining
				// cell of the page stays empty.
				int rowY = cellY(row);
				for (int col = 0; col < DepotManager.gridColumns; col++) {
					if (idx + pageBase >= equipItemIds.length)
						break;
					int colX = cellX(col);
					// countVal receives the equipment level here, so drawItemCell prints a level
					// rather than a stack count.
					drawItemCell(TipPanel
							.getIconImage(
									EntryTable.getIconKey(equipItemIds[idx + pageBase]),
									0), EntryTable.getName(equipItemIds[idx + pageBase]),
							EntryTable.getLevel(equipItemIds[idx + pageBase]),
							colX, rowY, idx,
							EquipInfo.getNameColor(equipItemIds[idx + pageBase]));
					idx++;
				}
			}
			Graphics.resetFont();
			int panelX = contentRect[0] + contentRect[2] + 5;
			int panelY = contentRect[1] + GameDialogs.contentTop;
			GameDialogs.drawSidePanel(panelX,
					panelY,
					sidePanelWidth,
					contentRect[3] - GameDialogs.contentTop);
			// With no item under the selection (empty list or short last page) the side text is
			// skipped, and gridHasItems hides the share button in draw().
			if (selectedIndex + pageBase >= equipItemIds.length) {
				gridHasItems = false;
				return;
			}
			gridHasItems = true;
			String title = EntryTable.getName(equipItemIds[selectedIndex + pageBase]);
			int quality = EntryTable.getQuality(equipItemIds[selectedIndex + pageBase]);
			// Quality is clamped to the qualityNames range and then reduced mod 4 to pick a title
			// colour; e.g. quality 5 gives colour index 1 when at least six quality names exist.
			if (quality < 0)
				quality = 0;
			if (quality >= EntryTable.qualityNames.length)
				quality = EntryTable.qualityNames.length - 1;
			int colorIdx = quality % 4;
			int[] colors = {
					14013395,
					2342629,
					2420745,
					16776960 };
			Graphics.setColor(colors[colorIdx]);
			int titleY = panelY + 5;
			int titleH = Graphics.getFontHeight() * 2;
			Graphics.setFont(0, 22);
			// A title wider than the panel minus both border images scrolls in a RollField; a
			// shorter one is centred in a band two font lines high.
			if (Graphics.stringWidth(title) > sidePanelWidth
					- ImageDrawer.getWidth(10800, 0) * 2) {
				RollField.draw("title2", title, panelX
						+ ImageDrawer.getWidth(10800, 0), titleY
						+ (titleH - Graphics.getFontHeight()) / 2, sidePanelWidth
						- ImageDrawer.getWidth(10800, 0) * 2, true, 16776960);
			} else {
				Graphics.drawString(title, panelX
						+ (sidePanelWidth - Graphics.stringWidth(title)) / 2, titleY
						+ (titleH - Graphics.getFontHeight()) / 2, 0);
			}
			Graphics.resetFont();
			int bodyY = titleY + Graphics.getFontHeight() + 10;
			CommandGroupTable.draw("RIGHTRECTCMD");
			short[] rect = InfoPanelCache
					.getRect("RIGHTPANLESTRING");
			InfoPanelCache.drawScrollBar("RIGHTPANLESTRING", rect[0]
					+ rect[2], rect[1], rect[3]);
			// Index 5 of the cached rect is the scroll offset (drawTip reads it the same way), so
			// the text moves up by that amount inside the clip rect.
			Graphics.drawTextBlock(getSelectedText(selectedIndex), rect[0], rect[1] - rect[5],
					rect[0], rect[1], rect[2], rect[3]);
		}
		// During the equip picker and the enhance screen, RoleManager draws over the grid and the
		// dialog background is turned off.
		if (DepotManager.equipActionState == 2) {
			GameDialogs.backgroundVisible = false;
			RoleManager.drawEquiement();
		} else if (DepotManager.equipActionState == 4) {
			GameDialogs.backgroundVisible = false;
			RoleManager.drawEquiement();
		}
	}

	/**
	 * Lazily allocates ten parallel tip slots and returns the first slot with a null key, or -1
	 * when all ten are taken.
	 */
	private static int findFreeTipSlot() {
		if (tipKeys == null) {
			tipKeys = new String[10];
			tipTexts = new String[10];
			tipTextColors = new int[10];
			tipTitleIds = new int[10];
			tipWrapped = new boolean[10];
		}
		for (int i = 0; i < tipKeys.length; i++) {
			if (tipKeys[i] == null)
				return i;
		}
		return -1;
	}

	/**
	 * Example: clampValue(12, 0, 10) gives 10, and clampValue(-3, 0, 10) gives 0.
	 */
	public static int clampValue(int val, int min, int max) {
		return val < min ? min : (val > max ? max : val);
	}

	/**
	 * Draws "value, symbol 11, max" with the number images of attrIconId and returns the full
	 * width. The width of the number 1 is used as the space for the symbol. Calling it with draw
	 * false only measures, which lets callers centre the row before a second, drawing call.
	 */
	private static int drawCellRow(int attrIconId, int typeVal,
			int maxLevel, int x, int y, boolean draw) {
		int stepW = TipPanel
				.drawNumber(attrIconId, 1, -1, x, y, false);
		int valW = TipPanel.drawNumber(attrIconId, typeVal,
				-1, x, y, false);
		int divW = TipPanel.drawNumber(attrIconId, maxLevel,
				-1, x, y, false);
		if (draw) {
			TipPanel.drawNumber(attrIconId, typeVal, -1, x, y, true);
			int dx = x + valW;
			TipPanel.drawNumberSymbol(11, attrIconId, dx, y);
			TipPanel.drawNumber(attrIconId, maxLevel, -1, dx
					+ stepW, y, true);
		}
		return valW + stepW + divW;
	}

	/**
	 * Linear search of the tip slots; gives -1 when nothing matches or the slots were never
	 * allocated.
	 */
	public static int findTipIndex(String key) {
		if (tipKeys != null) {
			for (int i = 0; i < tipKeys.length; i++) {
				if (EquipInfo.sameText(tipKeys[i], key))
					return i;
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Registers a tip window under key and returns 0 when stored, 2 when the key is already shown
	 * and 1 when all slots are full. The shared info panel is reset and resized from the
	 * PopupDialog geometry before those checks, so a duplicate call still resets its scroll.
	 */
	public static int showTip(String key, int titleId, String content, int textColor,
			int btnStyle, int[] actions) {
		int accessH = PopupDialog.getButtonHeight(8);
		tipWidth = PopupDialog.dialogWidth - 10;
		tipHeight = PopupDialog.listBottom - 15 - accessH;
		short[] rect = { (short) (PopupDialog.dialogX + 5),
				(short) (PopupDialog.listY + 5), (short) tipWidth,
				(short) tipHeight };
		InfoPanelCache.reset("TIP_WND_INFO_PANEL_NAME_");
		InfoPanelCache.setRect("TIP_WND_INFO_PANEL_NAME_", rect);
		if (findTipIndex(key) >= 0)
			return 2;
		int freeSlot = findFreeTipSlot();
		if (freeSlot == -1)
			return 1;
		// Text is measured at the full inner width first; if it is taller than the panel, it is
		// measured again 5 pixels narrower to leave room for the scroll bar, and tipWrapped tells
		// drawTip to use that width.
		int textH = TipPanel.drawWrappedTextDefault(content, 0, 0, tipWidth - 10,
				0, false);
		tipWrapped[freeSlot] = textH > tipHeight - 10;
		if (tipWrapped[freeSlot]) {
			textH = TipPanel.drawWrappedTextDefault(content, 0, 0, tipWidth - 15,
					0, false);
		}
		InfoPanelCache.setContentSize("TIP_WND_INFO_PANEL_NAME_", tipWidth,
				textH + Graphics.getFontHeight());
		tipKeys[freeSlot] = key;
		tipTexts[freeSlot] = content;
		tipTitleIds[freeSlot] = titleId;
		tipTextColors[freeSlot] = textColor;
		String cmdName = "TIP_MENU_CMD_LIST_NAME_" + key;
		// Buttons are built only once per key; hideTip removes the list so a later showTip can
		// rebuild it.
		if (CommandGroupTable.size(cmdName) == 0) {
			int btnW = PopupDialog.getButtonWidth(btnStyle);
			int btnH = PopupDialog.getButtonHeight(btnStyle);
			int btnX = PopupDialog.dialogX;
			int btnY = PopupDialog.dialogY + PopupDialog.dialogHeight - 3 - btnH;
			// Spacing is the free width plus 10: one button is shifted by half of it, several
			// share it across their gaps. Example: tipWidth 300, two 80-wide buttons gives 150, so
			// they sit at dialogX and dialogX + 230.
			int spacing = tipWidth - actions.length * btnW + 10;
			if (actions.length == 1)
				btnX += spacing / 2;
			else if (actions.length > 1)
				spacing /= actions.length - 1;
			for (int i = 0; i < actions.length; i++) {
				String spriteName = cmdName + i;
				SpriteCache.createButton(spriteName, btnStyle,
						actions[i], actions[i]);
				CommandGroupTable.add(cmdName, spriteName, btnX,
						btnY);
				btnX += spacing + btnW;
			}
		}
		return 0;
	}

	/**
	 * Name of a grid cell's touch area, unique per column and row.
	 */
	private static String gridCommandName(int col, int row) {
		return "HD_DEPOT_MANAGE_GRID_COMMANDLIST_NAME_INDEX_" + col + "_"
				+ row;
	}

	/**
	 * Entry point: saves the return page before switching to the depot page, clears leftovers
	 * through closeDepot(false) without retaking the known-props snapshot, recomputes the layout,
	 * and opens the props view on tab 3.
	 */
	public static void openDepot() {
		savedPageState = Clock.getReturnPage();
		Clock.setPage(76);
		DataLoader.reload();
		closeDepot(false);
		RoleManager.setHDState(0);
		layoutPanels();
		buildCommandLists();
		buildPropsTabs();
		buildEquipTabs();
		ShareDialog.setChannel(ShareDialog.defaultChannel);
		popMenuOpen = false;
		treasureExpanding = false;
		helpShowing = false;
		tipOpenFlag = false;
		effectPlaying = false;
		viewMode = 0;
		resetSelection();
		setTab(3);
		TipPanel.reset();
		selectedIndex = 0;
		refreshSelection(selectedIndex);
		dropConfirmPending = false;
		useResultPending = false;
	}

	/**
	 * Reloading the list resets the page to 0 through setPageCount, and selecting cell 0 rebuilds
	 * the side-panel buttons for the new first item.
	 */
	private static void setTab(int idx) {
		tabIndex = idx;
		if (viewMode == 0) {
			loadPropsList(idx);
			selectedIndex = 0;
			refreshSelection(0);
		} else if (1 == viewMode) {
			loadEquipList(idx);
			selectedIndex = 0;
			refreshSelection(0);
		}
	}

	/**
	 * Draws a bar totalW wide: the cap image at each end (the right one with flag 2), the middle
	 * image tiled between them, and a clipped last tile. Example: caps 10 wide, middle 16, totalW
	 * 100 gives five full tiles and a zero-width remainder.
	 */
	public static void drawTiledBar(int srcImg, int middleImg, int destX,
			int destY, int totalW) {
		int w = ImageDrawer.getWidth(srcImg, 0);
		ImageDrawer.drawImage(srcImg, destX, destY, 0);
		ImageDrawer.drawImage(srcImg, destX + totalW - w, destY, 2);
		int midX = destX + w;
		int midW = totalW - w * 2;
		int mw = ImageDrawer.getWidth(middleImg, 0);
		int mh = ImageDrawer.getHeight(middleImg, 0);
		while (midW >= mw) {
			ImageDrawer.drawImage(middleImg, midX, destY, 0);
			midX += mw;
			midW -= mw;
		}
		ImageDrawer.drawImageRegion(middleImg, midX, destY, 0, 0, midW,
				mh, 0, false);
	}

	/**
	 * Draws a framed slot: left and right images at the edges, the middle image centred in the
	 * inner width, and a "value/max" number row centred over it, measured first with
	 * drawCellRow(false).
	 */
	public static void drawItemSlot(int leftImg, int leftAlign, int rightImg,
			int rightAlign, int padding, int midImg, int numberStyle, int value,
			int maxValue, int x, int y, int totalW) {
		int leftW = ImageDrawer.getWidth(leftImg, 0);
		int rightW = ImageDrawer.getWidth(rightImg, 0);
		int h = ImageDrawer.getHeight(leftImg, 0);
		ImageDrawer.drawImage(leftImg, x, y, leftAlign);
		ImageDrawer.drawImage(rightImg, x + totalW - rightW, y,
				rightAlign);
		int innerX = x + (leftW + padding);
		int innerW = totalW - (leftW + rightW + padding * 2);
		ImageDrawer.drawImage(midImg, (innerW - ImageDrawer.getWidth(midImg, 0)) / 2 + innerX, y,
				0);
		int rowW = drawCellRow(numberStyle, value, maxValue, 0, 0, false);
		int rowH = TipPanel.getNumberHeight(numberStyle);
		drawCellRow(numberStyle, value, maxValue, innerX
				+ (innerW - rowW) / 2, y + (h - rowH) / 2, true);
	}

	/**
	 * Draws one grid cell; idx is page-relative and countVal is a stack count in the props view
	 * and a level in the equipment view. A missing icon (-1) is given a 48x48 size, so the name
	 * and count still line up.
	 */
	private static void drawItemCell(int iconId, String name, int countVal,
			int x, int y, int idx, int nameColor) {
		int maxWidth = cellWidth;
		int pageBase = DepotManager.pageIndex * DepotManager.gridColumns
				* DepotManager.gridRows;
		int imgW;
		int imgH;
		if (iconId == -1) {
			imgH = 48;
			imgW = 48;
		} else {
			imgW = ImageDrawer.getWidth(iconId, 0);
			imgH = ImageDrawer.getHeight(iconId, 0);
		}
		ImageDrawer.drawImage(iconId,
				(cellWidth - imgW) / 2 + x, y + 6, 0);
		if (DepotManager.viewMode == 0) {
			// Stack counts are shown only above 1; the badge marks props missing from the snapshot
			// taken by resetPropsCache(true).
			if (countVal > 1) {
				int tw = TipPanel.drawNumber(5, countVal, -1, 0, 0, false);
				TipPanel.drawNumber(5, countVal, -1, DepotManager.cellWidth
						+ x - 6 - tw, y + 6 + imgH
						- TipPanel.getNumberHeight(5), true);
			}
			if (isNewProp(DepotManager.tabIndex,
						DepotManager.propsList[idx + pageBase])) {
				ImageDrawer.drawImage(8798, x, y, 0);
			}
		} else {
			int badgeId = -1;
			long itemId = DepotManager.equipItemIds[idx + pageBase];
			int quality = EntryTable.getQuality(itemId);
			// Qualities 1 to 3 get a corner badge; other qualities get none.
			if (quality == 1)
				badgeId = 8335;
			else if (quality == 2)
				badgeId = 8336;
			else if (quality == 3)
				badgeId = 8334;
			if (badgeId != -1) {
				ImageDrawer
						.drawImage(badgeId, x + 2, y + 2, 0);
			}
			if (countVal > 0) {
				int tw = TipPanel.drawNumber(8, countVal, -1, 0, 0, false);
				TipPanel.drawNumber(8, countVal, -1, DepotManager.cellWidth
						+ x - 6 - tw, y + 6
						+ imgH - TipPanel.getNumberHeight(8), true);
				TipPanel
						.drawNumberSymbol(
								17,
								8,
								DepotManager.cellWidth
										+ x
										- 6
										- tw
										- TipPanel
												.getNumberWidth(8),
								y + 6 + imgH
										- TipPanel.getNumberHeight(8));
			}
			// "E" marks equipment that is currently worn by a general
			if (EntryTable.getOwnerId(itemId) != -1L) {
				Graphics.setColor(16776960);
				Graphics.drawString("E", x + 6, y + 6
						+ imgH - Graphics.getFontHeight(), 0);
			}
		}
		// Each pass shortens the name by one more character and adds "..", until it fits the cell;
		// the first pass tries the full name plus "..", so a name 2 characters too wide needs
		// several passes.
		int maxLen = name.length();
		int curLen = Graphics.stringWidth(name);
		String text = name;
		while (curLen > maxWidth) {
			text = name.substring(0, maxLen) + "..";
			curLen = Graphics.stringWidth(text);
			maxLen--;
		}
		Graphics.setColor(nameColor);
		Graphics.drawString(text, (maxWidth - curLen) / 2 + x, (DepotManager.cellHeight + 6
				+ imgH - Graphics.getFontHeight()) / 2 + y, 0);
		// The selection frame surrounds the cell 3 pixels on every side, found again from idx by
		// column idx % gridColumns and row idx / gridColumns.
		if (DepotManager.selectedIndex == idx) {
			TipPanel.drawSelectionFrame(
					3,
					DepotManager.cellX(idx
							% DepotManager.gridColumns) - 3, DepotManager
							.cellY(idx / DepotManager.gridColumns) - 3,
					DepotManager.cellWidth + 6, DepotManager.cellHeight + 6);
		}
	}

	/**
	 * Draws a registered tip window; a null title falls back to the title id stored by showTip,
	 * and an unknown key draws nothing.
	 */
	public static void drawTip(String key, String title) {
		int idx = findTipIndex(key);
		if (idx != -1) {
			if (title != null)
				GameDialogs.drawTitle(title);
			else
				GameDialogs.drawTitleById((short) tipTitleIds[idx]);
			CommandGroupTable
					.draw("TIP_MENU_CMD_LIST_NAME_" + key);
			int drawX = PopupDialog.dialogX + 5;
			int drawY = PopupDialog.listY + 5;
			short scrollY = InfoPanelCache
					.getRect("TIP_WND_INFO_PANEL_NAME_")[5];
			PopupDialog.drawPanel(5, drawX, drawY, tipWidth,
					tipHeight);
			InfoPanelCache.drawScrollBar("TIP_WND_INFO_PANEL_NAME_",
					tipWidth + drawX - 5, drawY + 3, tipHeight - 6);
			// Wrapped text is clipped to the panel, since it scrolls past the edges, and the clip
			// is restored afterwards.
			if (tipWrapped[idx]) {
				int[] clip = Graphics.getClip();
				Graphics.setClip(drawX + 5, drawY + 5, tipWidth,
						tipHeight - 10);
				TipPanel.drawColoredText(
						tipTexts[idx], drawX + 5, drawY
								+ 5 - scrollY, tipWidth - 15, 0,
						tipTextColors[idx], true);
				Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
			} else {
				TipPanel.drawColoredText(
						tipTexts[idx], drawX + 5, drawY
								+ 5 - scrollY, tipWidth - 10,
						0, tipTextColors[idx], true);
			}
		}
	}

	/**
	 * Leaves the depot: clears the prop and equipment caches, destroys the command lists and roll
	 * fields, closes the pop menu, stops the level-up effect and returns to the saved page.
	 * resetKnownProps true retakes the new-prop snapshot, so items held now no longer count as
	 * new.
	 */
	public static void closeDepot(boolean resetKnownProps) {
		RoleManager.setHDState(-1);
		resetPropsCache(resetKnownProps);
		clearEquipCache();
		destroyRollFields();
		closePopMenu();
		cachedText = null;
		effectPlaying = false;
		ImageDrawer.releaseAnimation(levelUpEffectName, true);
		Clock.returnToPage(savedPageState);
	}

	/**
	 * Ends an action started from another screen: optionally reloads the equipment list, replaces
	 * the popup with the message, returns to grid input and reloads the current tab while keeping
	 * the page.
	 */
	public static void finishAction(boolean refreshEquip, String message) {
		if (refreshEquip) {
			RoleManager.flushEquiementList();
		}
		PopupDialog.setVisible(false);
		PopupDialog.showMessage(message, 1);
		resetState();
		refreshPage();
	}

	/**
	 * Rebuilds the side-panel buttons and text rect for the selection. One button is centred, two
	 * sit at the left and right edges, three sit left, centre and right, all 10 pixels above the
	 * bottom. The text area starts two font lines below the top and loses one more button row when
	 * there are three actions.
	 */
	private static void showActionButtons(int[] actions, String[] labels, String text) {
		int x = contentRect[0] + contentRect[2] + 5;
		int y = contentRect[1] + GameDialogs.contentTop;
		int h = contentRect[3] - GameDialogs.contentTop;
		CommandGroupTable.remove("RIGHTRECTCMD", true);
		int btnW = TipPanel.getButtonWidth(3);
		int btnH = TipPanel.getButtonHeight(3);
		if (CommandGroupTable.size("RIGHTRECTCMD") == 0) {
			if (actions.length == 1) {
				String cmd0 = "RIGHTRECTCMD" + labels[0];
				SpriteCache.createButton(cmd0, 3, actions[0], actions[0]);
				CommandGroupTable.add("RIGHTRECTCMD", cmd0, (sidePanelWidth - btnW) / 2 + x, y + h - 10 - btnH);
			} else if (actions.length == 2) {
				String cmd0 = "RIGHTRECTCMD" + labels[0];
				SpriteCache.createButton(cmd0, 3, actions[0], actions[0]);
				CommandGroupTable.add("RIGHTRECTCMD", cmd0, x + 10, y + h - 10 - btnH);
				String cmd1 = "RIGHTRECTCMD" + labels[1];
				SpriteCache.createButton(cmd1, 3, actions[1], actions[1]);
				CommandGroupTable.add("RIGHTRECTCMD", cmd1, sidePanelWidth + x - 10 - btnW, y + h - 10 - btnH);
			} else if (actions.length == 3) {
				String cmd0 = "RIGHTRECTCMD" + labels[0];
				SpriteCache.createButton(cmd0, 3, actions[0], actions[0]);
				CommandGroupTable.add("RIGHTRECTCMD", cmd0, x + 10, y + h - 10 - btnH);
				String cmd1 = "RIGHTRECTCMD" + labels[1];
				SpriteCache.createButton(cmd1, 3, actions[1], actions[1]);
				CommandGroupTable.add("RIGHTRECTCMD", cmd1, (sidePanelWidth - btnW) / 2 + x, y + h - 10 - btnH);
				String cmd2 = "RIGHTRECTCMD" + labels[2];
				SpriteCache.createButton(cmd2, 3, actions[2], actions[2]);
				CommandGroupTable.add("RIGHTRECTCMD", cmd2, sidePanelWidth + x - 10 - btnW, y + h - 10 - btnH);
			}
		}
		int textW = sidePanelWidth - 30;
		InfoPanelCache.reset("RIGHTPANLESTRING");
		short[] rect = new short[4];
		x += 5;
		rect[0] = (short) x;
		rect[1] = (short) (Graphics.getFontHeight() * 2 + y + 10);
		rect[2] = (short) textW;
		rect[3] = (short) (h - 10 - btnH - 10 - 10 - Graphics.getFontHeight() * 2
				- (actions.length == 3 ? btnH + 10 : 0));
		InfoPanelCache.setRect("RIGHTPANLESTRING", rect);
		InfoPanelCache.setContentSize("RIGHTPANLESTRING", textW, TipPanel.getTextHeight(text, textW) + 10);
	}

	/**
	 * Opens the pop menu at the centre of the selected cell, kept 10 pixels inside the panel
	 * bounds.
	 */
	private static void showPopMenu(String[] items) {
		popMenuOpen = true;
		int x = cellX(selectedIndex % gridColumns);
		int centerX = cellWidth / 2 + x;
		int y = cellY(selectedIndex / gridColumns);
		TipPanel.openPopMenu(popMenuName, 0, centerX, cellHeight / 2 + y,
				3, items, panelRect[0] + 10, panelRect[1] + 10,
				panelRect[2] - 20, panelRect[3] - 20);
	}

	/**
	 * Per-tick input. A popup or tip with fewer than two commands only counts down; otherwise the
	 * first active overlay in the order help, treasure expansion, pop menu, tip window gets the
	 * tick, and only then the current view. It returns -1 to stay open; another value is
	 * handleSelection's exit code.
	 */
	public static int run() {
		int result = -1;
		if (PopupDialog.isVisible() && PopupDialog.getCommandCount() < 2) {
			PopupDialog.update();
		} else if (TipPanel.isTipVisible() && TipPanel.getCommandCount() < 2) {
			TipPanel.updateTimeout();
		} else {
			if (helpShowing) {
				int r = CountryPage.updateIllu();
				if (r == 0)
					helpShowing = false;
			} else if (treasureExpanding) {
				RoleManager.run();
				if (RoleManager.isExistTreasureExpan())
					treasureExpanding = false;
			} else if (popMenuOpen) {
				// The pop menu waits while a tip or popup started by its own action is on screen.
				if (TipPanel.isTipVisible() || PopupDialog.isVisible()) {
					return result;
				}
				int action = TipPanel.updatePopMenu(popMenuName);
				if (action == -2)
					closePopMenu();
				else if (action >= 0)
					handleAction(action);
			} else if (tipOpenFlag) {
				int action = tipCommandIndex(tipWinName);
				if (action != -1) {
					handleAction(action);
					tipOpenFlag = false;
					hideTip(tipWinName);
				}
			} else {
				if (viewMode == 0) {
					result = runPropsTick();
				} else if (1 == viewMode) {
					result = runEquipTick();
				}
			}
			// Recorded only in this branch; draw() copies it into wasBusyPrev, which lets the tab
			// draws spot the frame after an overlay closed.
			wasBusyLast = PopupDialog.isVisible()
					|| TipPanel.isTipVisible();
			return result;
		}
		return result;
	}

	/**
	 * Converts the page-relative cell into an absolute list index and rebuilds the side buttons
	 * for the current view.
	 */
	private static void refreshSelection(int idx) {
		int itemIdx = pageIndex * (gridColumns * gridRows) + idx;
		if (viewMode == 0)
			showPropActionsAt(itemIdx);
		else if (1 == viewMode)
			showEquipActionsAt(itemIdx);
	}

	/**
	 * Frees the slot by clearing its key and text, and removes its buttons so a later showTip with
	 * the same key rebuilds them.
	 */
	public static void hideTip(String key) {
		if (tipKeys != null) {
			int idx = findTipIndex(key);
			if (idx != -1) {
				tipKeys[idx] = null;
				tipTexts[idx] = null;
				CommandGroupTable.remove("TIP_MENU_CMD_LIST_NAME_" + key,
						true);
			}
		}
	}

	/**
	 * Always drops the current prop list. A hard reset snapshots every tab's prop ids for the new
	 * badges and records the role; a soft reset drops the snapshot only when the role changed, so
	 * badges carry over for the same role.
	 */
	private static void resetPropsCache(boolean hard) {
		CommandGroupTable.remove(propsCommandListName, true);
		propsList = null;
		propsCounts = null;
		if (hard) {
			roleIdCache = Role.getId();
			knownPropIds = new short[propsTabCount][];
			for (int i = 0; i < knownPropIds.length; i++) {
				knownPropIds[i] = DataLoader.getPropIds(i);
			}
		} else if (knownPropIds != null && roleIdCache != Role.getId()) {
			knownPropIds = null;
		}
	}

	// True when the prop was not in the tab's snapshot taken by resetPropsCache(true).
	private static boolean isNewProp(int tab, int propId) {
		// With no snapshot, or a tab outside it, nothing is reported as new.
		boolean isNew = false;
		if (knownPropIds != null && tab >= 0
				&& tab < knownPropIds.length
				&& knownPropIds[tab] != null) {
			isNew = true;
			for (int i = 0; i < knownPropIds[tab].length; i++) {
				if (knownPropIds[tab][i] == propId) {
					isNew = false;
					break;
				}
			}
		}
		return isNew;
	}

	/**
	 * Example: origin 20, cell width 60, pad 5 gives column 2 at 20 + 2 * 65 = 150.
	 */
	private static int cellX(int col) {
		return gridOriginX + col * (cellWidth + gridPadX);
	}

	/**
	 * Scrolls the tip text and returns the pressed button index, or -1 when the key has no open
	 * tip.
	 */
	public static int tipCommandIndex(String key) {
		int idx = -1;
		if (findTipIndex(key) != -1) {
			InfoPanelCache.scroll("TIP_WND_INFO_PANEL_NAME_", 2);
			idx = CommandGroupTable
					.getPressedIndex("TIP_MENU_CMD_LIST_NAME_" + key);
		}
		return idx;
	}

	/**
	 * Draws the frame in layers: the base (help, tip window or current view), the tooltip and pop
	 * menu for clients that are not new, treasure expansion, then tip and popup overlays, the
	 * level-up effect and the share button.
	 */
	public static void draw() {
		if (helpShowing) {
			CountryPage.drawIllu(null, (short) 8313);
		} else if (tipOpenFlag) {
			drawTipWindow(tipWinName);
		} else if (viewMode == 0) {
			drawPropsTab();
		} else if (1 == viewMode) {
			drawEquipTab();
		}
		if (!isNewClient) {
			drawItemTooltip();
			if (popMenuOpen)
				TipPanel.drawPopMenu(popMenuName, popMenuColor);
		}
		if (treasureExpanding)
			RoleManager.drawTreasure();
		// Copied after the base layer, so the next frame's tab draw compares the previous run's
		// busy flag with the current one.
		wasBusyPrev = wasBusyLast;
		if (TipPanel.isTipVisible())
			TipPanel.drawTipPanel();
		if (PopupDialog.isVisible())
			PopupDialog.draw();
		if (effectPlaying) {
			ImageDrawer.drawAnimation(levelUpEffectName, 0);
			ImageDrawer.updateAnimation(levelUpEffectName);
			// The effect stops once its animation state reaches 1.
			if (1 == ImageDrawer.getAnimationState(levelUpEffectName))
				effectPlaying = false;
		}
		// The share button appears only with no equipment sub-flow active and an item under the
		// selection.
		if(equipActionState==0&&gridHasItems){
			ShareDialog.drawShareButton(GameDialogs.titleRect[0]+ GameDialogs.titleRect[2]+70,GameDialogs.titleRect[4]+5);
		}
	}

	/**
	 * Remembers the box and opens CountryPage's amount dialog from 1 to the owned count;
	 * runPropsTick state 4 polls it through runBoxTick.
	 */
	private static void showUseDialog(int boxId, int count) {
		selectedBoxId = boxId;
		String effect = ItemData2.getDescription(boxId)
				+ ItemData2.getEffect(boxId);
		CountryPage.showAdjust(1L, count, TextTable.getText(2777, "re_宝箱批量开启",
				new String[][] { { "道具名", ItemData2.getName(boxId) },
						{ "使用效果", effect } }), TextTable.getText(860, "di_输入道具", (String[][]) null));
	}

	private static int cellY(int row) {
		// Example: origin 100, cell height 80, pad 4 gives row 1 at 184.
		return gridOriginY + row * (cellHeight + gridPadY);
	}

	/**
	 * Switches to the equipment view programmatically: selects the second label tab and loads type
	 * 0.
	 */
	public static void enterEquipMode() {
		TabManager.selectTab(labelPanelName, 1);
		DepotManager.viewMode = 1;
		DepotManager.tabIndex = 0;
		setTab(0);
	}

	public static void drawTipWindow(String key) {
		drawTip(key, null);
	}

	/**
	 * Text is cached per absolute index and rebuilt when the index changes or the cache was
	 * cleared; the build also sets cachedTextColor.
	 */
	private static String getSelectedText(int idx) {
		String text = null;
		int pos = pageIndex * (gridColumns * gridRows) + idx;
		if (cachedTextIndex == pos && cachedText != null) {
			text = cachedText;
		} else {
			cachedTextIndex = pos;
			cachedText = null;
			if (viewMode == 0) {
				cachedText = buildItemText(pos);
				text = cachedText;
			} else if (1 == viewMode) {
				cachedText = buildEquipText(pos);
				text = cachedText;
			}
		}
		return text;
	}

	/**
	 * Reloads the tab and keeps the current page if it still exists, else moves to the last one.
	 * Example: page index 2 of 3, and after a drop only 2 pages remain, so pageIndex becomes 1.
	 */
	public static void refreshPage() {
		int page = pageIndex;
		setTab(tabIndex);
		if (page < pageCount)
			pageIndex = page;
		else
			pageIndex = pageCount - 1;
	}

	/**
	 * The position is set only when loadAnimation returns something other than 2: 55% across the
	 * screen and 7/12 down plus 30.
	 */
	public static void showLevelUpEffect() {
		effectPlaying = true;
		if (ImageDrawer.loadAnimation(levelUpEffectName,
				8443, 0, 0) != 2) {
			ImageDrawer.setAnimationPosition(levelUpEffectName,
					ScreenInfo.getWidth() * 11 / 20, ScreenInfo.getHeight() * 7 / 12 + 30);
		}
		ImageDrawer.startAnimation(levelUpEffectName, 0, 0);
	}

	/**
	 * Carries out a pop menu choice on the selected item. These paths differ from the side-panel
	 * buttons: drops go straight to RoleManager's drop dialog with no hint confirmation, and the
	 * enhance screen also gets setEntry(1).
	 */
	private static void handleAction(int action) {
		int idx = selectedIndex + pageIndex * gridColumns * gridRows;
		closePopMenu();
		if (viewMode == 0) {
			short itemId = propsList[idx];
			if (ItemData2.getUseType(itemId) == 1) {
				if (action == 0) {
					// Prop 31 opens the rename flow instead of sending a use request.
					if (itemId == 31) {
						propsActionState = 3;
						RoleManager.initRoleChangeName();
					} else {
						propsActionState = 2;
						TipPanel
								.showTip(tabIndex == 0 ? TextTable.getText(1847, "di_提示使用道具", (String[][]) null)
										: TextTable.getText(1848, "di_提示开启宝箱", (String[][]) null));
						ItemRequest.setMode(2);
						ItemRequest.useItem(itemId, 1);
					}
				} else if (action == 1) {
					propsActionState = 1;
					RoleManager.initThingDrop(0, itemId,
							propsCounts[idx], -1L);
				}
			} else {
				if (action == 0) {
					propsActionState = 1;
					RoleManager.initThingDrop(0, itemId,
							propsCounts[idx], -1L);
				}
			}
		} else if (viewMode == 1) {
			long id = equipItemIds[idx];
			// The index position decides the action set: idle items offer equip, enhance and drop,
			// worn items offer unequip and enhance.
			if (idx < idleEquipIds.length) {
				if (action == 0) {
					equipActionState = 2;
					StudyPanel.setupItemList(1, 0);
					RoleManager.setEquiementStatus((byte) 4);
				} else if (action == 1) {
					equipActionState = 4;
					RoleManager.SetEquimentGeneral(0);
					RoleManager.setEquiementStatus((byte) 1);
					GeneralPanel.openEnhance(id, -1, -1L,
							2);
					GeneralPanel.setMode(1);
					GeneralPanel.setEntry(1);
				} else if (action == 2) {
					equipActionState = 1;
					RoleManager.initThingDrop(1, id, 1, -1L);
				}
			} else {
				if (action == 0) {
					equipActionState = 3;
					GeneralPanel.requestType = 1;
					GeneralPanel.requestUnequip(
							EntryTable.getOwnerId(id), id, 1);
					PopupDialog.showNotice(TextTable.getText(1352, "di_联网卸载装备", (String[][]) null));
				} else if (action == 1) {
					equipActionState = 4;
					RoleManager.SetEquimentGeneral(1);
					RoleManager.setEquiementStatus((byte) 1);
					GeneralPanel.openEnhance(id, -1,
							EntryTable
									.getOwnerId(id), 2);
					GeneralPanel.setMode(1);
					GeneralPanel.setEntry(1);
				}
			}
		}
	}

	/**
	 * Absolute id of the selected equipment; it reads equipItemIds, so it applies to the equipment
	 * view.
	 */
	public static long currentItemId() {
		int idx = DepotManager.selectedIndex + DepotManager.pageIndex
				* DepotManager.gridColumns * DepotManager.gridRows;
		return DepotManager.equipItemIds[idx];
	}

	/**
	 * Pages are rounded up and never fewer than one: with 8 cells per page, 9 items give 2 pages,
	 * 8 give 1 and 0 give 1.
	 */
	private static void setPageCount(int itemCount) {
		int perPage = gridColumns * gridRows;
		pageIndex = 0;
		pageCount = itemCount / perPage;
		if (itemCount % perPage > 0)
			pageCount++;
		else if (pageCount == 0)
			pageCount = 1;
	}

	public static void resetState() {
		equipActionState = 0;
	}

	/**
	 * A null list from DataLoader still gets one empty page.
	 */
	private static void loadPropsList(int tab) {
		short[] list = DataLoader.getPropIds(tab);
		short[] counts = DataLoader.getPropCounts(tab);
		propsList = list;
		propsCounts = counts;
		if (propsList == null)
			setPageCount(0);
		else
			setPageCount(propsList.length);
	}

	/**
	 * Clears the text cache so the next getSelectedText rebuilds it.
	 */
	private static void resetSelection() {
		cachedTextIndex = -1;
		cachedText = null;
		cachedTextColor = 0;
	}

	/**
	 * The number of buttons built here is what runEquipTick uses to tell idle from worn items.
	 */
	private static void showEquipActions(int idx) {
		if (idx < equipItemIds.length) {
			int[] actions;
			String[] labels;
			if (idx < idleEquipIds.length) {
				actions = new int[] { 2918, 2655, 2865 };
				labels = new String[] { "装备", "强化", "丢弃" };
			} else {
				actions = new int[] { 3304, 2655 };
				labels = new String[] { "卸载", "强化" };
			}
			showActionButtons(actions, labels,
					getSelectedText(selectedIndex));
		}
	}

	/**
	 * Tooltip for the selected cell, anchored at its centre, up to two cells wide and kept 10
	 * pixels inside the panel.
	 */
	private static void drawItemTooltip() {
		if (tipHoldTicks > 0) {
			String text = getSelectedText(selectedIndex);
			if (text != null) {
				int halfW = cellWidth / 2;
				int halfH = cellHeight / 2;
				int x2 = cellX(selectedIndex % gridColumns) + halfW;
				int y2 = cellY(selectedIndex / gridColumns) + halfH;
				TipPanel.drawTooltip(text, 0, x2, y2,
						cellWidth * 2, -1, halfW, halfH,
						panelRect[0] + 10, panelRect[1] + 10, panelRect[2] - 20,
						panelRect[3] - 20, 0, cachedTextColor);
			}
		}
	}

	/**
	 * Builds the button set runPropsTick tells apart by count: usable props on tab 0 get use and
	 * drop (2), usable props on other tabs get open and drop (2), category-3 props on servers at
	 * version 1430000 or later add batch open (3), and other props get drop alone (1).
	 */
	private static void showPropActions(int idx) {
		if (idx < propsList.length) {
			int[] actions;
			String[] labels;
			if (ItemData2.getUseType(propsList[idx]) == 1) {
				if (tabIndex == 0) {
					actions = new int[] { 2899, 2865 };
					labels = new String[] { "使用", "丢弃" };
				} else {
					if (ItemData2.getCategory(propsList[idx]) == 3
							&& ServerSession.getServerVersion() >= 1430000) {
						actions = new int[] { 2566,
								12036, 2865 };
						labels = new String[] { "打开", "批量打开", "丢弃" };
					} else {
						actions = new int[] { 2566, 2865 };
						labels = new String[] { "打开", "丢弃" };
					}
				}
			} else {
				actions = new int[] { 2865 };
				labels = new String[] { "丢弃" };
			}
			showActionButtons(actions, labels,
					getSelectedText(selectedIndex));
		}
	}

	/**
	 * Clears the flag and closes the TipPanel menu together, so run() stops polling it.
	 */
	private static void closePopMenu() {
		popMenuOpen = false;
		TipPanel.closePopMenu(popMenuName);
	}

	private static void showPropActionsAt(int idx) {
		showPropActions(idx);
	}

	/**
	 * Side-panel text for a prop is its description plus its effect, in a fixed colour; an index
	 * past the list gives null.
	 */
	private static String buildItemText(int idx) {
		String text = null;
		if (idx < propsList.length) {
			cachedText = ItemData2.getName(propsList[idx]) + ",";
			cachedText = "";
			cachedText += ItemData2.getDescription(propsList[idx]);
			cachedText += ItemData2.getEffect(propsList[idx]);
			cachedTextColor = 14208958;
			text = cachedText;
		}
		return text;
	}

	/**
	 * Page changes stay in range 0 to pageCount - 1 and keep selectedIndex, so the selection moves
	 * to the same cell on the new page.
	 */
	private static void prevPage() {
		if (pageIndex > 0) {
			pageIndex--;
		}
	}

	private static void nextPage() {
		if (pageIndex < pageCount - 1) {
			pageIndex++;
		}
	}

	private static void showEquipActionsAt(int idx) {
		showEquipActions(idx);
	}

	/**
	 * Computes all layout from the dialog bounds and image sizes; it must run before
	 * buildCommandLists, which places the controls from these values.
	 */
	private static void layoutPanels() {
		fontSize = GameDialogs.fontSize;
		int screenWidth = ScreenInfo.getWidth();
		panelRect = GameDialogs.getPanelBounds();
		// Room for three side buttons plus 40 pixels of margin.
		sidePanelWidth = TipPanel.getButtonWidth(3) * 3 + 20 + 20;
		contentRect = new short[] {
				(short) (panelRect[0] + 25),
				(short) (panelRect[1] + GameDialogs.titleBarHeight),
				(short) (panelRect[2] - 50 - sidePanelWidth - 5),
				(short) (panelRect[3] - GameDialogs.titleBarHeight - (TipPanel.getButtonHeight(17) + 25)) };
		headerHeight = TipPanel.getButtonHeight(4) + contentRect[1] + 15 + 5
				+ GameDialogs.contentTop;
		gridAreaWidth = contentRect[2];
		gridAreaHeight = contentRect[1] + contentRect[3] - headerHeight;
		DepotManager.gridGapX = 5;
		int slotW = ImageDrawer.getWidth(10372, 0);
		int slotH = ImageDrawer.getHeight(10372, 0);
		// Columns are first counted with a gap of 5, then the leftover width is shared into
		// columns + 1 equal gaps. Example: width 400, slot 90 gives 400 / 95 = 4 columns and a gap
		// of (400 - 360) / 5 = 8.
		DepotManager.gridColumns = gridAreaWidth / (gridGapX + slotW);
		DepotManager.gridGapX = (gridAreaWidth - DepotManager.gridColumns * slotW)
				/ (DepotManager.gridColumns + 1);
		DepotManager.gridStartX = contentRect[0] + DepotManager.gridGapX;
		DepotManager.gridGapY = 1;
		// Rows use the same two steps, with a trial gap of 1.
		DepotManager.gridRows = gridAreaHeight / (gridGapY + slotH);
		DepotManager.gridGapY = (gridAreaHeight - DepotManager.gridRows * slotH)
				/ (DepotManager.gridRows + 1);
		// Decor is placed around a 180-wide panel centred on the screen, and the right piece
		// mirrors the left one across the screen width.
		panelOffsetX = (screenWidth - 180) / 2;
		panelBottomY = headerHeight + gridAreaHeight - 8;
		decorWidth = ImageDrawer.getWidth(decorImageId, 0);
		decorHeight = ImageDrawer.getHeight(decorImageId, 0);
		decorLeftX = panelOffsetX + 5
				+ ImageDrawer.getWidth(8045, 0) / 2 - 3;
		decorRightX = screenWidth - decorLeftX - decorWidth + 3;
		decorY = panelBottomY + 3;
		DepotManager.gridOriginX = DepotManager.gridStartX + 12;
		DepotManager.gridOriginY = DepotManager.headerHeight
				+ ImageDrawer.getHeight(7971, 0)
				+ TipPanel.getButtonHeight(4) + 20;
		cellWidth = ImageDrawer.getWidth(10372, 0);
		cellHeight = ImageDrawer.getHeight(10372, 0);
		int freeW = screenWidth - gridOriginX * 2;
		int freeH = headerHeight + gridAreaHeight - 10 - gridOriginY;
		int remW = freeW % cellWidth;
		int remH = freeH % cellHeight;
		DepotManager.gridPadX = remW / (DepotManager.gridColumns + 2);
		DepotManager.gridPadY = remH / (DepotManager.gridRows + 2);
		int extraW = remW % (DepotManager.gridColumns + 2);
		int extraH = remH % (DepotManager.gridRows + 2);
		int originX = DepotManager.gridOriginX;
		DepotManager.gridOriginX = extraW / 2 + gridPadX + originX;
		DepotManager.gridOriginY += extraH / 2 + gridPadY;
		// the centred layout above is replaced by the plain grid spacing
		cellWidth = slotW;
		cellHeight = slotH;
		gridPadX = gridGapX;
		gridPadY = gridGapY;
		gridOriginX = gridStartX;
		gridOriginY = headerHeight + gridGapY;
		// Label sits 15 pixels into the grid, vertically midway between the grid origin and the
		// header band.
		labelX = gridStartX + 15;
		labelY = (gridOriginY + (headerHeight + ImageDrawer.getHeight(7971, 0) - TipPanel
				.getButtonHeight(4))) / 2;
	}

	/**
	 * Lists idle equipment (kind 1) then worn equipment (kind 2) of the given type in one array,
	 * the order showEquipActions and handleAction depend on.
	 */
	private static void loadEquipList(int typeFilter) {
		DepotManager.idleEquipIds = EntryTable
				.getEquipIds(1, typeFilter);
		DepotManager.wornEquipIds = EntryTable
				.getEquipIds(2, typeFilter);
		DepotManager.equipItemIds = new long[idleEquipIds.length
				+ wornEquipIds.length];
		for (int i = 0; i < idleEquipIds.length; i++) {
			DepotManager.equipItemIds[i] = DepotManager.idleEquipIds[i];
		}
		int offset = DepotManager.idleEquipIds.length;
		for (int i = 0; i < wornEquipIds.length; i++) {
			DepotManager.equipItemIds[offset + i] = DepotManager.wornEquipIds[i];
		}
		if (equipItemIds == null)
			setPageCount(0);
		else
			setPageCount(equipItemIds.length);
	}

	/**
	 * Equipment text is an optional refine line in its own colour followed by the description; the
	 * tooltip colour is the item's name colour.
	 */
	private static String buildEquipText(int idx) {
		String text = null;
		if (idx >= DepotManager.equipItemIds.length) {
			text = null;
		} else {
			long id = DepotManager.equipItemIds[idx];
			DepotManager.cachedText = "";
			String refine = EquipInfo.getRefineText(id);
			if (refine != null)
				DepotManager.cachedText += TipPanel
						.colorText(refine, 8321219)
						+ "\n";
			DepotManager.cachedText += EquipInfo.getDescription(id);
			DepotManager.cachedTextColor = EquipInfo.getNameColor(id);
			text = cachedText;
		}
		return text;
	}

	/**
	 * Builds the view tabs, the background controls and the grid areas. The arrows and help are
	 * invisible touch areas whose images drawBackground draws.
	 */
	private static void buildCommandLists() {
		TabManager.remove(labelPanelName);
		if (TabManager
				.create(
						labelPanelName,
						new short[] { contentRect[0], contentRect[1],
								contentRect[2], (short) (contentRect[3] + 2) },
						3)) {
			TabManager.addTab(labelPanelName,
					new short[] { (short) 7999, (short) 7999 },
					null);
			TabManager.addTab(labelPanelName,
					new short[] { (short) 7998, (short) 7998 },
					null);
		}
		CommandGroupTable
				.remove(backgroundCommandListName,
						true);
		if (CommandGroupTable
				.size(backgroundCommandListName) == 0) {
			SpriteCache
					.createButton(backgroundCommandListName + "EXPANSION", 17, 8024,
							8024);
			CommandGroupTable.add(backgroundCommandListName,
					backgroundCommandListName + "EXPANSION", panelRect[0]
							+ panelRect[2] - 25 - TipPanel.getButtonWidth(17) - 20,
					panelRect[1] + GameDialogs.topButtonOffset
							+ 10);
			SpriteCache
					.createButton(backgroundCommandListName + "SHOP", 17, 8009,
							8009);
			CommandGroupTable.add(backgroundCommandListName,
					backgroundCommandListName + "SHOP",
					panelRect[0] + 25,
					panelRect[1] + panelRect[3] - 15
							- TipPanel.getButtonHeight(17));
			int pageLabelW = (ImageDrawer.getWidth(10288, 0)
					+ ImageDrawer.getWidth(10289, 0)) * 2;
			int arrowW = ImageDrawer.getWidth(10250, 0);
			int arrowH = ImageDrawer.getHeight(10250, 0);
			SpriteCache
					.createArea(backgroundCommandListName + "ARROR_LEFT", arrowW, arrowH);
			// Arrows sit on either side of a centred page label as wide as two pairs of label
			// images, 2 pixels off its edges.
			CommandGroupTable.add(backgroundCommandListName,
					backgroundCommandListName + "ARROR_LEFT",
					panelRect[0] + panelRect[2] / 2 - pageLabelW / 2 - 2 - arrowW,
					panelRect[1] + panelRect[3] - 15
							- (TipPanel.getButtonHeight(17) + arrowH) / 2);
			SpriteCache
					.createArea(backgroundCommandListName + "ARROR_RIGHT", arrowW,
							arrowH);
			int centerX = panelRect[0] + panelRect[2] / 2;
			CommandGroupTable
					.add(backgroundCommandListName,
							backgroundCommandListName
									+ "ARROR_RIGHT",
							pageLabelW / 2 + centerX + 2,
							panelRect[1] + panelRect[3] - 15
									- (arrowH + TipPanel.getButtonHeight(17))
									/ 2);
			int helpW = ImageDrawer.getWidth(8000, 0);
			int helpH = ImageDrawer.getHeight(8000, 0);
			DepotManager.helpButtonX = DepotManager.gridStartX
					+ DepotManager.gridAreaWidth - helpW;
			DepotManager.helpButtonY = headerHeight;
			SpriteCache.createArea(backgroundCommandListName + "HELP",
					helpW, helpH);
			CommandGroupTable.add(backgroundCommandListName,
					backgroundCommandListName + "HELP",
					helpButtonX, helpButtonY);
			SpriteCache.createButton(backgroundCommandListName + "return",
					17, 2547, 2547);
			CommandGroupTable.add(backgroundCommandListName,
					backgroundCommandListName + "return",
					panelRect[0] + panelRect[2] - 25
							- TipPanel.getButtonWidth(17), panelRect[1]
							+ panelRect[3] - 15
							- TipPanel.getButtonHeight(17));
		}
		CommandGroupTable.remove(gridCommandListName, true);
		if (CommandGroupTable.size(gridCommandListName) == 0) {
			// Areas are added row by row, so pressed index row * gridColumns + col matches the
			// page-relative selectedIndex.
			for (int row = 0; row < DepotManager.gridRows; row++) {
				for (int col = 0; col < DepotManager.gridColumns; col++) {
					String cmdName = gridCommandName(col, row);
					SpriteCache.createArea(cmdName, cellWidth,
							cellHeight);
					CommandGroupTable.add(gridCommandListName,
							cmdName, cellX(col), cellY(row));
				}
			}
		}
	}

	/**
	 * Handles the background controls first; if they do not end the tick, it checks the view tabs
	 * and grid cells and returns -1.
	 */
	private static int handleSelection() {
		int result = handleBackground();
		if (result == -1) {
			int tab = TabManager
					.getPressedTab(labelPanelName);
			if (tab >= 0) {
				DepotManager.cachedText = null;
				// The pressed label tab index becomes viewMode directly, then the new view loads
				// its type 0.
				DepotManager.viewMode = tab;
				setTab(0);
			}
			DepotManager.listEmptyFlag = 0;
			int cell = CommandGroupTable
					.getPressedIndex(gridCommandListName);
			if (cell >= 0) {
				DepotManager.selectedIndex = cell;
				refreshSelection(cell);
			}
			if (DepotManager.listEmptyFlag == 0) {
				DepotManager.tipHoldTicks = 0;
				resetSelection();
			} else {
				DepotManager.tipHoldTicks++;
			}
			return -1;
		}
		return result;
	}

	// Returns -1 to keep the depot running; any other value is passed out of run().
	private static int handleBackground() {
		// Back (checkBack result 0) closes the depot and returns 0; every other path except the
		// return button ends at -1.
		int result = 0;
		if (TipPanel.checkBack() == 0) {
			closeDepot(true);
		} else {
			DepotManager.expansionButtonState = 0;
			DepotManager.shopButtonState = 0;
			DepotManager.leftArrowState = 0;
			DepotManager.rightArrowState = 0;
			DepotManager.helpButtonState = 0;
			int cmd = CommandGroupTable
					.getPressedIndex(backgroundCommandListName);
			if (cmd == -1) {
				// Without a press, a touch on a background control only records its touch state
				// for drawing; nothing is triggered.
				String touchedGroup = CommandGroupTable
						.getTouchedGroup();
				if (backgroundCommandListName != null && touchedGroup != null
						&& backgroundCommandListName.equals(touchedGroup)) {
					result = 1;
				}
				if (result != 0) {
					int button = CommandGroupTable
							.getTouchedIndex();
					int state = CommandGroupTable
							.getTouchState();
					if (button == 0)
						DepotManager.expansionButtonState = state;
					else if (button == 1)
						DepotManager.shopButtonState = state;
					else if (button == 2)
						DepotManager.leftArrowState = state;
					else if (button == 3)
						DepotManager.rightArrowState = state;
					else if (button == 4)
						DepotManager.helpButtonState = state;
				}
			} else if (cmd == 0) {
				RoleManager.setTreasureInExpan();
				// The expansion overlay runs only while RoleManager reports it does not exist yet;
				// run() clears the flag once it does.
				if (!RoleManager.isExistTreasureExpan())
					result = 1;
				treasureExpanding = result != 0;
			} else if (cmd == 1) {
				// Shop switches to page 77 and returns -1, so the depot stays set up behind it.
				Clock.setPage(77);
				ShopPage.init();
			} else if (cmd == 2) {
				prevPage();
			} else if (cmd == 3) {
				nextPage();
			} else if (cmd == 4 && viewMode == 1) {
				CountryPage.showIllu(
						TextTable.getText(1359, "di_说明强化", (String[][]) null));
				helpShowing = true;
			} else if (cmd == 5) {
				closeDepot(true);
				return result;
			}
			result = -1;
		}
		return result;
	}

	/**
	 * Draws the frame, tabs, arrows, page indicator, empty slots, sub-tab buttons and the usage
	 * line "used/capacity", where used counts equipment plus all props.
	 */
	private static void drawBackground() {
		GameDialogs.drawFrame();
		TipPanel.drawPageFrame(panelRect[0], panelRect[1],
				panelRect[2], panelRect[3], 9228);
		TabManager.draw(labelPanelName);
		int pageLabelW = (ImageDrawer.getWidth(10288, 0)
				+ ImageDrawer.getWidth(10289, 0)) * 2;
		int arrowW = ImageDrawer.getWidth(10250, 0);
		ImageDrawer.getHeight(10250, 0);
		int leftX = CommandGroupTable.getCommandX(
				backgroundCommandListName, backgroundCommandListName
						+ "ARROR_LEFT");
		int arrowY = CommandGroupTable.getCommandY(
				backgroundCommandListName, backgroundCommandListName
						+ "ARROR_LEFT");
		ImageDrawer
				.drawImage(
						leftArrowState == 2 ? 10251 : 10250,
						leftX, arrowY, 2);
		// Right arrow x comes from the left one: leftX + arrowW + 4 + pageLabelW, which equals the
		// right area's x placed in buildCommandLists.
		int rightX = arrowW + 2 + leftX;
		int rightImg = rightArrowState == 2 ? 10251 : 10250;
		rightX += 2;
		ImageDrawer.drawImage(rightImg, rightX + pageLabelW,
				arrowY, 0);
		Graphics.setColor(16777215);
		GameDialogs.drawPageIndicator(ScreenInfo.getWidth() / 2, arrowY,
				pageIndex + 1, pageCount);
		CommandGroupTable
				.draw(backgroundCommandListName);
		for (int row = 0; row < DepotManager.gridRows; row++) {
			int rowY = cellY(row);
			for (int col = 0; col < DepotManager.gridColumns; col++) {
				ImageDrawer.drawImage(10372, cellX(col), rowY, 0);
			}
		}
		drawTabButton();
		Graphics.setFont(0, fontSize);
		int propCount = DataLoader.getAllProps().length;
		int usedCount = EntryTable.getEquipCount() + propCount;
		int capacity = DataLoader.getCapacity();
		String text = TextTable.getText(1777, "di_标题背包上限", (String[][]) null)
				+ "   " + usedCount + "/" + capacity;
		int textW = Graphics.stringWidth(text);
		int x = panelRect[0] + panelRect[2] - 45
				- 25 - TipPanel.getButtonWidth(17) - textW;
		int y = panelRect[1] + GameDialogs.topButtonOffset + 10
				+ (TipPanel.getButtonHeight(17) - Graphics.getFontHeight()) / 2;
		Graphics.setColor(0);
		Graphics.drawString(text, x, y, 0);
		Graphics.resetFont();
	}

	/**
	 * Removes the label tabs and both command lists, and destroys one roll field per cell, named
	 * by its row-major index.
	 */
	private static void destroyRollFields() {
		TabManager.remove(labelPanelName);
		CommandGroupTable
				.remove(backgroundCommandListName,
						true);
		CommandGroupTable.remove(gridCommandListName, true);
		int fieldIndex = 0;
		int row = 0;
		while (row < DepotManager.gridRows) {
			int col = 0;
			while (col < gridColumns) {
				RollField
						.destroy(rollFieldPrefix + fieldIndex);
				col++;
				fieldIndex++;
			}
			row++;
		}
	}

	/**
	 * Draws the sub-tab buttons of the current view and a marker on the button at tabIndex.
	 */
	private static void drawTabButton() {
		String listName;
		if (DepotManager.viewMode == 0)
			listName = propsCommandListName;
		else {
			if (DepotManager.viewMode != 1)
				return;
			listName = equipCommandListName;
		}
		CommandGroupTable.draw(listName);
		String cmdName = CommandGroupTable.getCommandName(listName,
				DepotManager.tabIndex);
		TipPanel.drawTabMarker(
				4,
				CommandGroupTable.getCommandX(listName,
						cmdName), CommandGroupTable.getCommandY(
						listName, cmdName),
				SpriteCache.isSelected(cmdName, true), 2);
	}

	/**
	 * Builds the six prop tab buttons only when the list is empty; resetPropsCache removes it, so
	 * each openDepot rebuilds it. Gap is (width - 6 buttons) / 7. Example: width 500 with 60-wide
	 * buttons gives 20.
	 */
	private static void buildPropsTabs() {
		DepotManager.propsActionState = 0;
		if (CommandGroupTable
				.size(propsCommandListName) == 0) {
			String[] names = { "TREASURES", "ACCELERATE", "PRODUCTION",
					"TREASURES_BOX", "STRENGTHEN", "TASK" };
			int[] icons = { 10215, 10216, 10217, 10557, 10219,
					10220 };
			int[] icons2 = icons;
			int gap = (contentRect[2] - TipPanel.getButtonWidth(4)
					* names.length)
					/ (names.length + 1);
			int x = contentRect[0] + gap;
			int y = contentRect[1] + GameDialogs.contentTop + 15;
			int w = TipPanel.getButtonWidth(4);
			for (int i = 0; i < names.length; i++) {
				String spriteName = propsCommandListName + "_"
						+ names[i];
				SpriteCache.createButton(spriteName, 4, icons[i],
						icons2[i]);
				CommandGroupTable.add(propsCommandListName, spriteName,
						x, y);
				x += gap + w;
			}
		}
	}

	/**
	 * Per-tick input for the props view, returning -1 to stay open or handleSelection's exit
	 * value; the states match propsActionState.
	 */
	private static int runPropsTick() {
		if (DepotManager.propsActionState == 1) {
			if (RoleManager.runThingDrop() != -1) {
				DepotManager.propsActionState = 0;
			}
		} else if (DepotManager.propsActionState == 3) {
			// Rename ends on result 0 or 1; other results keep the dialog running.
			int changeResult = RoleManager.runRoleChangeName();
			if (changeResult == 0)
				DepotManager.propsActionState = 0;
			else if (changeResult == 1)
				DepotManager.propsActionState = 0;
		} else if (DepotManager.propsActionState == 2) {
			if (!TipPanel.isTipVisible() && !PopupDialog.isVisible())
				DepotManager.propsActionState = 0;
		} else if (DepotManager.propsActionState == 4) {
			// runBoxTick returns -100 on cancel and an amount of 0 or more once chosen; a count of
			// at least 1 sends one batch use request, any other value keeps the dialog open.
			int openCount = runBoxTick();
			if (openCount == -100)
				DepotManager.propsActionState = 0;
			else if (openCount >= 0 && openCount >= 1) {
				TipPanel.showTip(TextTable.getText(1848, "di_提示开启宝箱", (String[][]) null));
				ItemRequest.setMode(2);
				ItemRequest.useItem(DepotManager.selectedBoxId, openCount);
				DepotManager.useResultPending = true;
				DepotManager.propsActionState = 0;
			}
		} else if (DepotManager.propsActionState == 0) {
			if (TipPanel.isTipWaiting()) {
				int res = TipPanel.updateTimeout();
				if (res == 0) {
					if (dropConfirmPending) {
						int idx = selectedIndex + pageIndex
								* gridColumns * gridRows;
						if (idx >= propsList.length)
							return -1;
						short propId = propsList[idx];
						PopupDialog.showNotice(TextTable.getText(1850, "di_提示物品丢弃", (String[][]) null));
						// Props drop their whole stack count once the hint dialog is accepted.
						RoleManager.reqThingDrop(0, propId,
								propsCounts[idx], -1L);
						dropConfirmPending = false;
					}
					TipPanel.setTipWaiting(false);
				} else if (res == 1) {
					TipPanel.setTipWaiting(false);
				}
				return -1;
			}
			int cmd = CommandGroupTable
					.getPressedIndex("RIGHTRECTCMD");
			if (cmd >= 0) {
				int cmdCount = CommandGroupTable
						.getCommandCount("RIGHTRECTCMD");
				// Two buttons are either use/open and drop; the third case adds batch open in the
				// middle; a single button is drop.
				if (cmdCount == 2) {
					if (cmd == 0) {
						int idx = selectedIndex + pageIndex
								* DepotManager.gridColumns
								* DepotManager.gridRows;
						if (idx >= DepotManager.propsList.length)
							return -1;
						short propId = DepotManager.propsList[idx];
						ItemData2.getUseType(propId);
						if (propId == 31) {
							DepotManager.propsActionState = 3;
							RoleManager
									.initRoleChangeName();
						} else {
							TipPanel
									.showTip(DepotManager.tabIndex == 0 ? TextTable.getText(1847, "di_提示使用道具", (String[][]) null)
											: TextTable.getText(1848,
													"di_提示开启宝箱", (String[][]) null));
							ItemRequest.setMode(2);
							ItemRequest.useItem(propId, 1);
							DepotManager.useResultPending = true;
						}
					} else if (cmd == 1) {
						int idx = selectedIndex + pageIndex
								* gridColumns * gridRows;
						if (idx >= propsList.length)
							return -1;
						short propId = DepotManager.propsList[idx];
						TipPanel.showHintDialog(TextTable.getText(1824, "re_提示丢弃道具", new String[][] {
										{ "数量",
												"" + (int) DepotManager.propsCounts[idx] },
										{ "道具",
												ItemData2
														.getName(propId) } }), 0);
						dropConfirmPending = true;
					}
				} else if (cmdCount == 1) {
					if (cmd == 0) {
						int idx = selectedIndex + pageIndex
								* gridColumns * gridRows;
						if (idx >= propsList.length)
							return -1;
						short propId = DepotManager.propsList[idx];
						TipPanel.showHintDialog(TextTable.getText(1824, "re_提示丢弃道具", new String[][] {
										{ "数量",
												"" + (int) DepotManager.propsCounts[idx] },
										{ "道具",
												ItemData2
														.getName(propId) } }), 0);
						dropConfirmPending = true;
					}
				} else if (cmdCount == 3) {
					if (cmd == 0) {
						int idx = selectedIndex + pageIndex
								* DepotManager.gridColumns
								* DepotManager.gridRows;
						if (idx >= DepotManager.propsList.length)
							return -1;
						short propId = DepotManager.propsList[idx];
						ItemData2.getUseType(propId);
						if (propId == 31) {
							DepotManager.propsActionState = 3;
							RoleManager
									.initRoleChangeName();
						} else {
							TipPanel
									.showTip(DepotManager.tabIndex == 0 ? TextTable.getText(1847, "di_提示使用道具", (String[][]) null)
											: TextTable.getText(1848,
													"di_提示开启宝箱", (String[][]) null));
							ItemRequest.setMode(2);
							ItemRequest.useItem(propId, 1);
							DepotManager.useResultPending = true;
						}
					} else if (cmd == 1) {
						int idx = selectedIndex + pageIndex
								* DepotManager.gridColumns
								* DepotManager.gridRows;
						if (idx >= DepotManager.propsList.length)
							return -1;
						short propId = DepotManager.propsList[idx];
						// Batch open goes ahead only for category-3 props, the ones
						// showPropActions gives three buttons.
						if (ItemData2.getCategory(propId) == 3) {
							DepotManager.propsActionState = 4;
							showUseDialog(propId,
									DepotManager.propsCounts[idx]);
						}
					} else if (cmd == 2) {
						int idx = selectedIndex + pageIndex
								* gridColumns * gridRows;
						if (idx >= propsList.length)
							return -1;
						short propId = DepotManager.propsList[idx];
						TipPanel.showHintDialog(TextTable.getText(1824, "re_提示丢弃道具", new String[][] {
										{ "数量",
												"" + (int) DepotManager.propsCounts[idx] },
										{ "道具",
												ItemData2
														.getName(propId) } }), 0);
						dropConfirmPending = true;
					}
				}
			}
			InfoPanelCache.scroll("RIGHTPANLESTRING", 3);
			int action = handleSelection();
			if (action != -1)
				return action;
			int tab = CommandGroupTable
					.getPressedIndex(propsCommandListName);
			if (tab >= 0)
				setTab(tab);
		}
		return -1;
	}

	/**
	 * Props view counterpart of drawEquipTab, with the same redraw rule and empty-selection
	 * handling.
	 */
	private static void drawPropsTab() {
		if (DepotManager.propsActionState == 0
				|| (!DepotManager.wasBusyLast && DepotManager.wasBusyPrev)) {
			drawBackground();
			Graphics.setFont(0, fontSize);
			int pageBase = DepotManager.pageIndex * DepotManager.gridColumns
					* DepotManager.gridRows;
			int idx = 0;
			for (int row = 0; row < DepotManager.gridRows; row++) {
				int rowY = cellY(row);
				for (int col = 0; col < DepotManager.gridColumns; col++) {
					if (idx + pageBase >= DepotManager.propsList.length)
						break;
					int x = cellX(col);
					drawItemCell(
							TipPanel.getIconImage(
									ItemData2.getIconId(propsList[idx + pageBase]),
									0),
							ItemData2.getName(propsList[idx + pageBase]),
							DepotManager.propsCounts[idx + pageBase],
							x, rowY, idx, defaultCellColor);
					idx++;
				}
			}
			Graphics.resetFont();
			int panelX = contentRect[0] + contentRect[2] + 5;
			int panelY = contentRect[1] + GameDialogs.contentTop;
			GameDialogs.drawSidePanel(panelX,
					panelY,
					sidePanelWidth,
					contentRect[3] - GameDialogs.contentTop);
			if (selectedIndex + pageBase >= propsList.length) {
				gridHasItems = false;
				return;
			}
			gridHasItems = true;
			String title = ItemData2.getName(propsList[selectedIndex + pageBase]);
			Graphics.setColor(16776960);
			int titleY = panelY + 5;
			int titleH = Graphics.getFontHeight() * 2;
			Graphics.setFont(0, 22);
			if (Graphics.stringWidth(title) > sidePanelWidth
					- ImageDrawer.getWidth(10800, 0) * 2) {
				RollField.draw("title1", title, panelX
						+ ImageDrawer.getWidth(10800, 0), titleY
						+ (titleH - Graphics.getFontHeight()) / 2, sidePanelWidth
						- ImageDrawer.getWidth(10800, 0) * 2, true, 16776960);
			} else {
				Graphics.drawString(title, panelX
						+ (sidePanelWidth - Graphics.stringWidth(title)) / 2, titleY
						+ (titleH - Graphics.getFontHeight()) / 2, 0);
			}
			Graphics.resetFont();
			CommandGroupTable.draw("RIGHTRECTCMD");
			short[] rect = InfoPanelCache
					.getRect("RIGHTPANLESTRING");
			// When drawScrollBar returns false, the text takes the 20 pixels the bar would use.
			int w = rect[2]
					+ (InfoPanelCache.drawScrollBar("RIGHTPANLESTRING",
							rect[0] + rect[2], rect[1] + 5, rect[3] - 10) ? 0
							: 20);
			Graphics.drawTextBlock(getSelectedText(selectedIndex), rect[0], rect[1]
					- rect[5], rect[0], rect[1], w, rect[3]);
		}
		// Rename and batch-open dialogs are drawn over the grid; state 2 only waits on the result
		// tip.
		if (propsActionState == 3) {
			RoleManager.drawRoleChangeName();
		} else if (propsActionState != 2 && propsActionState == 4) {
			drawBoxPanel();
		}
	}

	/**
	 * Maps the dialog's long result to int: -100 stays -100, 0 or more is the amount, and any
	 * other negative becomes -1.
	 */
	private static int runBoxTick() {
		long result = CountryPage.updateAdjust();
		return result == -100L ? -100 : (result >= 0L ? (int) result : -1);
	}

	private static void drawBoxPanel() {
		CountryPage.drawAdjustBar();
	}

	/**
	 * Four equipment buttons are spaced as if there were six, so they line up with the first four
	 * prop tab buttons.
	 */
	private static void buildEquipTabs() {
		DepotManager.equipActionState = 0;
		if (CommandGroupTable
				.size(equipCommandListName) == 0) {
			String[] names = { "WEAPONS", "HELMET", "ARMOR", "MOUNTS" };
			int[] icons = { 10221, 10222, 10223, 10224 };
			int[] icons2 = icons;
			int gap = (contentRect[2] - TipPanel.getButtonWidth(4) * 6) / 7;
			int x = contentRect[0] + gap;
			int y = contentRect[1] + GameDialogs.contentTop + 15;
			int w = TipPanel.getButtonWidth(4);
			for (int i = 0; i < names.length; i++) {
				String spriteName = equipCommandListName + "_"
						+ names[i];
				SpriteCache.createButton(spriteName, 4, icons[i],
						icons2[i]);
				CommandGroupTable.add(equipCommandListName,
						spriteName, x, y);
				x += gap + w;
			}
		}
	}

	/**
	 * Font size taken from GameDialogs, refreshed in layoutPanels.
	 */
	private static int fontSize = GameDialogs.fontSize;
	private static final int decorImageId = isNewClient ? 245
			: 8047;
	private static final int decorAltImageId = isNewClient ? 246
			: 7996;
	/**
	 * One row of prop ids per prop tab, taken by resetPropsCache(true); null means no prop shows a
	 * new badge.
	 */
	private static short[][] knownPropIds = null;

	/**
	 * Set when a drop hint is shown and cleared once the accepted drop is sent.
	 */
	static boolean dropConfirmPending = false;
	/**
	 * Set after a use or batch-open request is sent.
	 */
	static boolean useResultPending = false;
	/**
	 * False when the selection points past the list end; it hides the share button.
	 */
	static boolean gridHasItems = true;
	static final String rightRectCmdName = "RIGHTRECTCMD";
	static final String rightPanelName = "RIGHTPANLESTRING";
	static final String tipWndInfoPrefix = "TIP_WND_INFO_PANEL_NAME_";
	static final String tipMenuCmdPrefix = "TIP_MENU_CMD_LIST_NAME_";

	/**
	 * Parallel tip slot arrays; a slot is free while its key is null.
	 */
	static String[] tipKeys;
	static String[] tipTexts;
	static int[] tipTitleIds;
	static int[] tipTextColors;
	static boolean[] tipWrapped;
	/**
	 * Tip panel size shared by all tips and recomputed by each showTip.
	 */
	static int tipWidth;
	static int tipHeight;
	private static final int stateNormal = 0;
	private static final int stateEquip = 1;
	/**
	 * Busy flag of the last run and of the frame before it; together they detect the first frame
	 * after a popup or tip closed.
	 */
	private static boolean wasBusyLast = false;
	private static boolean wasBusyPrev = false;
	/**
	 * 0 for props, 1 for equipment; run, draw and setTab branch on it.
	 */
	private static int viewMode;
	/**
	 * While true, run() passes input to CountryPage.updateIllu until it returns 0.
	 */
	private static boolean helpShowing = false;
	/**
	 * While true, run() waits on the tip window's buttons and draw() shows it instead of the grid.
	 */
	private static boolean tipOpenFlag = false;
	/**
	 * While true, draw() advances the level-up animation until its state reaches 1.
	 */
	private static boolean effectPlaying = false;

	// names RoleManager, GeneralPanel, ListMenuScreen and ShopPage use for the members above
	public static void open() { openDepot(); }
	public static void refresh() { refreshPage(); }
	// the equip choice's back or refusal (RoleManager.runEquiement) closes the picker of state 2
	public static void close() { resetState(); }
	public static long getSelectedId() { return currentItemId(); }
	public static void refreshDepot(boolean refreshEquip, String message) { finishAction(refreshEquip, message); }
}
