package valneRen.game;

import scriptAPI.extAPI.ScriptBridge;
import scriptAPI.core.AppState;
import scriptAPI.core.BufferLib;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.ServerSession;
import valneRen.data.GameData;
import valneRen.data.ResIdMapping;
import valneRen.data.Role;
import valneRen.data.ScriptPageData;
import valneRen.game.comUI.CommandBuffer;
import valneRen.gameHD.MainScreen;
import valneRen.gameHD.RoleManager;
import valneRen.gameHD.TaskListPage;

/**
 * Screen page that keeps per-city data in parallel static arrays indexed by city slot;
 * focusSelectedCity reads the same index from every array, so all of them must stay the same
 * length and order.
 */
public class CityCoordPage {
	static long[] cityIds;
	static short[][] cityPositions;
	static String[] cityNames;
	static byte[] cityIconIndex;
	static byte[] cityAreas;
	static byte[] cityBonusPct;
	static byte[] cellFlags;
	static String[] cityDescs;
	static byte[] cellTypes;
	static String[] cityIcons;
	static String[] cityCodes;
	static int[][] cityCoords;
	static short[][] cityOffsets;
	static int[][] cellRects;

	static int[][] bounds;
	static boolean[] cellVisible;
	static boolean cityEnabled;
	static final int ROW_GAP = 3;
	static final int ROW_INSET = 4;
	static short[] selectedCity;
	static int selectedIndex;
	static long lastRefreshTime;
	static final short LABEL_HEIGHT = 14;
	static int cityListOffset;
	static long lastMoveTime;
	private static short[] cityBuildings;
	private static long[] cityScores;

	private static int[][] cityCenters;
	private static long hiddenLastTime = 0;
	static final String citySelectKey = "citySelect2";
	static final int LAYOUT_PAD = 10;
	public static int cameraX;
	public static int cameraY;
	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();
	public static String mapName;
	static int tileWidth;
	static int tileHeight;
	static short[] cityBadgeIds;
	static short[] cityRoute;
	static int cityBitStep;
	static int cityBitMasks;
	static int cityIconSet;
	static int cityTabIndex;
	static int cityHpBar;

	static final short cityCostTable[];

	static final short cityDefaultIds[];
	static int cityDefaultIndex;
	static int cityHpThreshold;
	static final byte[] cityFlashModes;

	static final short cityPopupValues[][];
	static final short cityPopupCounts[][];
	static int pendingAction;

	public static String cityIconPrefix;

	static int[] cityBitMaskList;

	/**
	 * Moves the selection one step in direction grd (1 left, 2 right, 4 up, 8 down, the same bits
	 * the checks below test). Moves closer than 300 ms after the last accepted one are dropped, so
	 * a held key steps at most about three times a second.
	 */
	static void moveSelection(int grd) {
		if (Clock.currentTimeMillis() - lastMoveTime < 300) {
			return;
		}
		// Starting both best distances at 10 caps the search, so a city 11 or more cells away is
		// never picked. If nothing qualifies, bestIndex stays -1 and the selection is left
		// unchanged.
		int bestDx = 10;
		int bestDy = 10;
		int bestIndex = -1;
		for (int bLen = 0; bLen < cityPositions.length; bLen++) {
			if (cityPositions[bLen] == null || cityPositions[bLen].length < 2
					|| selectedCity == null || selectedCity.length < 2) {
				continue;
			}
			if ((grd == 1 && cityPositions[bLen][0] < selectedCity[0])
					|| (grd == 2 && cityPositions[bLen][0] > selectedCity[0])
					|| (grd == 4 && cityPositions[bLen][1] < selectedCity[1])
					|| (grd == 8 && cityPositions[bLen][1] > selectedCity[1])) {
				int slot_item = cityPositions[bLen][0] * tileWidth - cameraX;
				int slot_res = cityPositions[bLen][1] * tileHeight - cameraY;
				// Only cities whose middle third is fully on screen (relation 2) are candidates.
				// The test box starts a third of a tile in and is tileWidth*2 - tileWidth*2/3
				// wide; with a 60 px tile that is x+20, width 80.
				int at = ScreenInfo.rectRelation(
						slot_item + tileWidth / 3,
						slot_res,
						tileWidth * 2 - tileWidth * 2 / 3, tileHeight, 0, 0,
						screenWidth, screenHeight);
				if (at != 2) {
					continue;
				}
				// Left and right moves only reach cities on the same row. The <= test lets a later
				// city at an equal distance replace an earlier one.
				if ((grd & 1) == 1 && cityPositions[bLen][0] < selectedCity[0]
						&& cityPositions[bLen][1] == selectedCity[1]
						&& selectedCity[0] - cityPositions[bLen][0] <= bestDx) {
					bestDx = selectedCity[0] - cityPositions[bLen][0];
					bestIndex = bLen;
				}
				if ((grd & 2) == 2 && cityPositions[bLen][0] > selectedCity[0]
						&& cityPositions[bLen][1] == selectedCity[1]
						&& cityPositions[bLen][0] - selectedCity[0] <= bestDx) {
					bestDx = cityPositions[bLen][0] - selectedCity[0];
					bestIndex = bLen;
				}
				// Up and down moves take the nearest row first. Within that row the city with the
				// smallest horizontal gap wins, and on a tie the later one wins.
				if ((grd & 4) == 4 && cityPositions[bLen][1] < selectedCity[1]) {
					if ((selectedCity[1] - cityPositions[bLen][1]) < bestDy) {
						bestDy = selectedCity[1] - cityPositions[bLen][1];
						bestDx = BufferLib
								.abs(cityPositions[bLen][0] - selectedCity[0]);
						bestIndex = bLen;
					} else if (selectedCity[1] - cityPositions[bLen][1] == bestDy
							&& BufferLib.abs(cityPositions[bLen][0]
									- selectedCity[0]) <= bestDx) {
						bestDy = selectedCity[1] - cityPositions[bLen][1];
						bestDx = BufferLib
								.abs(cityPositions[bLen][0] - selectedCity[0]);
						bestIndex = bLen;
					}
				}
				if ((grd & 8) == 8 && cityPositions[bLen][1] > selectedCity[1]) {
					if ((cityPositions[bLen][1] - selectedCity[1]) < bestDy) {
						bestDy = cityPositions[bLen][1] - selectedCity[1];
						bestDx = BufferLib
								.abs(cityPositions[bLen][0] - selectedCity[0]);
						bestIndex = bLen;
					} else if (cityPositions[bLen][1] - selectedCity[1] == bestDy
							&& BufferLib.abs(cityPositions[bLen][0]
									- selectedCity[0]) <= bestDx) {
						bestDy = cityPositions[bLen][1] - selectedCity[1];
						bestDx = BufferLib
								.abs(cityPositions[bLen][0] - selectedCity[0]);
						bestIndex = bLen;
					}
				}
			}
		}
		// The timestamp is updated only on a real move, so a press that finds no target does not
		// start the 300 ms wait.
		if (bestIndex >= 0) {
			selectedCity = cityPositions[bestIndex];
			selectedIndex = bestIndex;
			lastMoveTime = Clock.currentTimeMillis();
		}
	}

	static void resetPending() {
	}


	/**
	 * cityIndex indexes cityPopupValues, cityPopupCounts and cityFlashModes, so it must be valid
	 * for all three. A null or empty value row gives TipPanel a null list and adds no commands.
	 */
	public static void showCityPopup(int cityIndex) {
		pendingAction = cityIndex;
		String[] values = null;
		int w = ImageDrawer.getWidth(8126, 0) + 30;
		short x = (short) ((ScreenInfo.getWidth() - w) / 2);
		int y = (short) (GameDialogs.screenHeight - 135) / 2;
		int delay = 1000;
		int vLen_alloc;
		if (cityPopupValues[cityIndex] != null
				&& cityPopupValues[cityIndex].length > 0) {
			// Every command in the row uses the width of the row's first image plus 40, so the
			// entries line up in one column.
			vLen_alloc = ImageDrawer.getWidth(cityPopupValues[cityIndex][0], 0) + 40;
			values = new String[cityPopupValues[cityIndex].length];
			for (int k = 0; k < cityPopupValues[cityIndex].length; k++) {
				values[k] = "" + cityPopupValues[cityIndex][k];
				CommandBuffer.addCommandEx(values[k], 40,
						cityPopupValues[cityIndex][k],
						cityPopupCounts[cityIndex][k], null, vLen_alloc);
			}
		}
		TipPanel.showList(
				x,
				y,
				w,
				135,
				values,
				cityIndex == 0 ? delay
						: (cityFlashModes[pendingAction] == 1 ? 30000 : 0),
				cityFlashModes[pendingAction], 0);

	}

	private static int cityCodeHash(int prs) {
		return countryIndex(cityCodes[prs]);
	}

	/**
	 * Scrolls the camera so the selected city and its route column fit on screen, then hands every
	 * per-city field to CityPanel and switches page.
	 */
	static void focusSelectedCity() {
		int col11_select;
		int cty_rect;
		// The right edge is the city's tile plus one and a half tiles plus 134 px (104 + 30) of
		// panel. cameraX is only pushed right, never left.
		col11_select = selectedCity[0] * tileWidth - cameraX
				+ tileWidth * 3 / 2
				+ 104
				+ 30;
		if (col11_select > screenWidth) {
			cameraX = selectedCity[0] * tileWidth + tileWidth * 3 / 2 + 134
					- screenWidth;
		}
		cty_rect = TipPanel.iconHeight(8);
		// Column height is n icons with a 4 px gap between them, so there is no gap after the last
		// one. For example, 3 icons of 20 px give 3*24 - 4 = 68.
		cty_rect = (cty_rect + 4) * cityRoute.length - 4;
		int xy_ll = (tileHeight - cty_rect) / 2
				+ selectedCity[1] * tileHeight - cameraY;
		// When the column sticks out at the top or bottom, the camera goes 50 px past the edge so
		// the column is not left flush with the screen border.
		if (xy_ll < 0) {
			cameraY += xy_ll - 50;
		} else if (xy_ll + (cty_rect) > screenHeight) {
			cameraY += cty_rect + xy_ll - screenHeight;
			cameraY += 50;
		}
		// The vertical clamp comes after the margin adjustment, so at the map edges the 50 px
		// margin can be lost. A map shorter than the screen still ends with cameraY 0.
		if (cameraY + screenHeight > ImageDrawer.getLayerHeight(mapName)) {
			cameraY = ImageDrawer.getLayerHeight(mapName) - screenHeight;
		} else if (cameraY < 0) {
			cameraY = 0;
		}
		ImageDrawer.setViewX(mapName, cameraX);
		ImageDrawer.setViewY(mapName, cameraY);

		Clock.setReturnPage(6);
		CityPanel.setCityDetails(cityNames[selectedIndex],
				cityDescs[selectedIndex], cellTypes[selectedIndex],
				cityIcons[selectedIndex], cityCodes[selectedIndex],
				cityIds[selectedIndex], cellRects[selectedIndex][0],
				cellRects[selectedIndex][1],
				bounds[selectedIndex][0], bounds[selectedIndex][1],
				cityPositions[selectedIndex][0],
				cityPositions[selectedIndex][1], cityCoords[selectedIndex][0], cityCoords[selectedIndex][1],
				cityIconIndex[selectedIndex], cellFlags[selectedIndex],
				cityAreas[selectedIndex], cityBonusPct[selectedIndex],
				cityOffsets[selectedIndex][0], cityOffsets[selectedIndex][1],
				cellVisible[selectedIndex], "", (byte) -1, null, null);
		CityPanel.setPendingState(cityBuildings[selectedIndex],
				cityScores[selectedIndex], cityCenters[selectedIndex][0],
				cityCenters[selectedIndex][1]);
		CityPanel.returnToCityMenu();
		setPageIndex(1);
		// actionDelay 4 is not 1, 2 or 0, so handleInput2 and refreshHonorState take their normal
		// paths until it is changed.
		actionDelay = 4;
	}

	static int cityCountA;
	static int cityCountB;
	static boolean canEnter;
	static boolean canOpen;
	static boolean cityShowLabels;
	public static int actionDelay;

	static void handleInput2() {
		if (!cityPageOpen) {
			return;
		}
		if (actionDelay != 1) {
			if (ChatPanel.getState() != 1 && AppState.getState() != 3
					&& AppState.getState() != 3) {
				if (cityShowLabels) {
				}
				if (actionDelay != 0) {
				}
			}
			if (RoleState.pendingState != 0) {
				ChatPanel.render();
			}
		}
		if (ChatPanel.getState() == 1) {
			return;
		}
		if (!(AppState.getState() == 3 || AppState.getState() == 3)) {
			MainScreen.drawFrame();
			{
				if (LoginFlow.containsAccount()) {
					ImageDrawer.draw(12038, 5, 110, 0);
				}
			}
		} else if (cityPositions != null) {
			resetSelection();
		}
	}

	/**
	 * The flags come from game settings 6 (A) and 4 (B). When actionDelay is 2 and B is nonzero,
	 * all three flags stay false.
	 */
	static void refreshHonorState() {
		cityCountA = GameState.getSetting(6);
		cityCountB = GameState.getSetting(4);
		canEnter = false;
		canOpen = false;
		cityShowLabels = false;
		if (actionDelay == 2 && cityCountB != 0) {
		} else {
			if (cityCountA == 0 && cityCountB != 2) {
				canEnter = true;
			}
			if (cityCountA != 2 && cityCountB != 2) {
				canOpen = true;
			}
			if (cityCountA == 0 && cityCountB != 2) {
				cityShowLabels = true;
			}
		}
	}

	public static int confirmCity() {
		return tryConfirmCity();
	}

	static void showHonorBar() {
		drawHonorBar();
	}

	/**
	 * Opens page 75 on key 4096, or on a touch over the 5747 banner when canOpen is set. The
	 * current page is saved so that page can return here. Returns 1 when it switches, otherwise 0.
	 */
	public static int tryEnterCity() {
		int prs = 0;
		if (InputState.isKeyPressed(4096)) {
			prs = 1;
		}
		if (canOpen
				&& InputState.isTouchedIn(1, 0, 0, ImageDrawer.getWidth(5747, 0),
						ImageDrawer.getHeight(5747, 0))) {
			prs = 1;
			InputState.clear();
		}
		if (prs != 0) {
			Clock.setReturnPage(Clock.getPage());
			Clock.setPage(75);
			RoleManager.setInitIdx(0);
			RoleManager.init();
			InputState.clear();
			return 1;
		}
		return 0;
	}

	public static void drawLevelBar() {
		int curY = 0;
		int amt = 0;
		ImageDrawer.draw(5747, 0, 0, 0);
		ImageDrawer.draw(
				ResIdMapping
						.getMappingId(Role.getHeadIdx()),
				0, 0, 0);
		curY += ImageDrawer.getHeight(5747, 0);
		ImageDrawer.draw(5957, 0, curY, 0);
		ImageDrawer.draw(5956, 0, curY + 2, 0);
		TipPanel.drawNumberRow(6, Role.getLevel(), 2,
				ImageDrawer.getWidth(5956, 0) + 2, curY + 1, true);
		drawCountryName(
				GameData.getCountry(),
				ImageDrawer.getWidth(5957, 0) - 22, curY, 22, 14);
		curY = curY + ImageDrawer.getHeight(5957, 0);
		ImageDrawer.draw(5744, 0, curY, 0);
		int clip[] = Graphics.getClip();
		long curLvHonorPoint = Role.getCurLvHonorPoint();
		// Progress is measured from the start of the current level. A negative value is shown as
		// empty, and a zero level span falls back to the total next-level points so the division
		// never has a zero divisor.
		long exp = Role.getHonorPoint() - curLvHonorPoint;
		long a_tmp = (exp < 0 ? 0 : exp);
		long b_tmp = Role.getNextLvlHonorPoint() - curLvHonorPoint;
		long a = (b_tmp == 0 ? Role.getNextLvlHonorPoint() : b_tmp);
		// clip the fill image to the progress width
		Graphics.setClip(amt, curY, (int) (a_tmp * ImageDrawer.getWidth(5957, 0) / a),
				20);
		ImageDrawer.draw(5745, 0, curY, 0);
		// Restores the caller's clip so later drawing is not cut to the bar.
		Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
	}

	public static void drawHeadFrame() {
		ImageDrawer.loadSprite(cityIconPrefix, 7017, 52,
				81, true);

		// The head ids map to sprite frames by position. An id not in the list leaves frame 0.
		short ids[] = { 128, 129, 130, 131, 132, 717, 718, 719 };
		short curId = Role.getHeadIdx();
		ImageDrawer.setAction(cityIconPrefix, 0, -1);
		ImageDrawer.setSpritePosition(cityIconPrefix, 39, 80);

		ImageDrawer.setFrame(cityIconPrefix, 0, 0, true);
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == curId) {
				ImageDrawer.setFrame(cityIconPrefix, 0, i, true);
			}
		}
	}

	public static int tryConfirmCity() {
		// A 0 result from loadSprite leads to drawHeadFrame, which sets the frame to match the
		// current head.
		if (ImageDrawer.loadSprite(cityIconPrefix, 7017, 52,
				81, true) == 0)
			drawHeadFrame();
		int prs = 0;
		boolean b1 = InputState.isKeyPressed(4096);
		if (b1) {
			prs = 1;
		}
		if (canOpen
				&& InputState.isTouchedIn(1, 0, 0,
						ImageDrawer.getWidth(1924, 0) / 2,
						ImageDrawer.getHeight(1924, 0) + 20)) {
			prs = 1;
			InputState.clear();
		}
		if (prs != 0) {
			Clock.setReturnPage(Clock.getPage());
			Clock.setPage(75);
			RoleManager.setInitIdx(0);
			RoleManager.init();
			InputState.clear();
			return 1;
		}
		return 0;
	}

	public static void drawHonorBar() {
		int iWidth = TipPanel.charWidth(5);
		int iHeight = TipPanel.getHeightOf(5);
		ImageDrawer.draw(1924, 1, 20, 0);
		ImageDrawer.drawSprite(cityIconPrefix, 0);
		CityCoordPage.drawCountryName(GameData.getCountry(),
				6, 43, 22, 22);
		int lv = Role.getLevel();
		int w_level = TipPanel.numberWidth(5, lv);
		TipPanel.drawNumberRow(5, lv, -1,
				(22 - w_level) / 2 + 7,
				(20 - iHeight) / 2 + 65, true);
		if (AppState.getState() == 0 && GameState.getPlatformCode() == 0
				&& PlatformInfo.getPlatform().equals("j2me")) {
			TipPanel.drawOverlay(8, 9, 59, 63);
		}
		ImageDrawer.draw(1922, 81,
				(18 - ImageDrawer.getHeight(1922, 0)) / 2 + 26, 0);
		int ux1 = ImageDrawer.getWidth(1922, 0)
				+ 76;
		TipPanel.drawOverlay(16, 5, ux1 + 5,
				(18 - iHeight) / 2 + 25);
		int honorRank = Role.getHonorRank();
		// Ranks above 9999 are shown as 9999 so the number fits its slot.
		TipPanel.drawNumberRow(5, honorRank > 9999 ? 9999
				: honorRank, -1, ux1 + iWidth + 5,
				(18 - iHeight) / 2 + 25, true);
		int w, h;
		w = ImageDrawer.getWidth(1926, 0);
		h = ImageDrawer.getHeight(1926, 0);
		long curLvHonorPoint = Role.getCurLvHonorPoint();
		long a = Role.getHonorPoint() - curLvHonorPoint;
		long b = Role.getNextLvlHonorPoint() - curLvHonorPoint;
		a = a < 0 ? 0 : a;
		b = b == 0 ? Role.getNextLvlHonorPoint() : b;
		Graphics.setClip(71, 43, (int) (a * w / b), h);
		ImageDrawer.draw(1926, 71, 43, 0);
		Graphics.setClip(0, 0, screenWidth,
				screenHeight);
		iHeight = TipPanel.getHeightOf(5);
		// Percent shown uses the same a/b as the bar. For example, 45 of 180 points shows 25.
		w_level = (int) (a * 100 / b);
		int iX = 71 + (w - TipPanel.numberWidth(5, w_level)) / 2;
		int iY = 43 + (h - iHeight) / 2;
		TipPanel.drawOverlay(10, 5,
				TipPanel.drawNumberRow(5, (int) (a * 100 / b), -1, iX, iY, true) + iX,
				iY);
	}

	static boolean cityPageOpen;

	/**
	 * Badge size and top position are measured once, on the first call while cityIconSet is still
	 * 0, and cached. Returns the chosen entry index, or -1 when none is chosen.
	 */
	static int drawMenuItems() {
		int n;
		n = 0;
		if (cityIconSet == 0) {
			cityIconSet = ImageDrawer.getWidth(cityBadgeIds[n], 0);
			cityTabIndex = ImageDrawer.getHeight(cityBadgeIds[n], 0);
			cityHpBar = (screenHeight
					- (cityBadgeIds.length * (cityTabIndex + cityBitMasks))) / 2;
			// On short screens (under 320 px) the menu starts below the 1924 header instead of
			// being centred.
			if (screenHeight < 320) {
				cityHpBar = ImageDrawer.getHeight(1924, 0)
						+ cityHpThreshold;
			}
			if (screenHeight >= 320
					&& cityHpBar + cityBadgeIds.length
							* (cityTabIndex + cityBitMasks) > ChatPanel.bottomLimit) {
				cityHpBar = (ChatPanel.bottomLimit - cityHpBar)
						+ cityBadgeIds.length
						* (cityTabIndex + cityBitMasks);
			}
		}

		int value = -1;
		for (int i = 0; i < cityBitMaskList.length; i++) {
			if (InputState.isKeyPressed(cityBitMaskList[i])) {
				value = i;
				break;
			}
		}
		if (value == -1 && cityShowLabels) {
			int spc_h;
			int xul_y_lm = cityHpBar;
			if (PlatformInfo.getChannel().equals("109")) {
				xul_y_lm -= 10;
				spc_h = 0;
			} else {
				xul_y_lm = (screenHeight > 320 ? screenHeight / 2 / 2
						: screenHeight / 2 / 2 + 7);
				spc_h = (screenHeight / 2 - ImageDrawer.getHeight(cityBadgeIds[n], 0)
						* 3)
						/ 2 - 2;

				// Gaps between badges are capped at 35 px. When the cap applies, the three badges
				// plus 70 px of gaps are centred vertically.
				if (spc_h > 35) {
					xul_y_lm = (screenHeight - ImageDrawer.getHeight(
							cityBadgeIds[n], 0) * 3 - 70) / 2;
					spc_h = 35;
				}
			}

			for (int i = 0; i < cityBadgeIds.length; i++) {
				// Each badge row is tested with its own top position. The offset steps by gap +
				// height + spc_h, the same step drawMenuItemsBase uses, so touch areas match the
				// drawn rows.
				if (InputState.isTouchedIn(1, cityBitStep, xul_y_lm,
						cityIconSet, cityTabIndex)) {
					value = i;
					break;
				}
				xul_y_lm += (cityBitMasks + cityTabIndex + spc_h);
			}
		}
		if (value >= 0) {
			InputState.clear();
			if (value == 0) {
				Clock.setReturnPage(Clock.getPage());
				Clock.setPage(32);
				ArmyMenuScreen.enter();
			} else if (value == 1) {
				Clock.setReturnPage(Clock.getPage());
				Clock.setPage(24);
				BattleScreen.reset();
			} else if (value == 2) {

				Clock.setReturnPage(Clock.getPage());
				TaskListPage.open();
				Clock.setPage(80);
			} else if (value == 3) {
				if (ServerSession.getServerCode() == "0000070000") {
					ScriptBridge.getVersion();
				}
			}
		}
		return value;
	}

	static void drawMenuItemsBase() {
		setFlag(8, ScriptPageData.hasList());
		setFlag(2, AchieveTaskPanel.hasNewTask());
		setFlag(1, BattleScreen.isDirty());
		int iconHeight = TipPanel.getHeightOf(5);
		int len = cityBadgeIds.length;

		int vecs[] = new int[3];
		vecs[0] = ScriptPageData.getPageTable() == null ? 0
				: ScriptPageData.getPageTable().length;
		vecs[1] = BattleScreen.countSlotsOfType(0);
		vecs[2] = AchieveTaskPanel.getClaimableCount();

		int fonts[] = { 0, 3, 6 };
		int top = cityHpBar;
		int spc_h;
		if (PlatformInfo.getChannel().equals("109")) {
			top -= 10;
			spc_h = 0;
		} else {
			top = (screenHeight > 320 ? screenHeight / 2 / 2 : screenHeight / 2
					/ 2 + 7);
			spc_h = (screenHeight / 2 - ImageDrawer.getHeight(cityBadgeIds[0], 0)
					* 3)
					/ 2 - 2;

			if (spc_h > 35) {
				top = (screenHeight - ImageDrawer.getHeight(cityBadgeIds[0], 0)
						* 3 - 70) / 2;
				spc_h = 35;
			}

		}
		// Only the first three badges have counters, and top only moves for those, so a fourth
		// badge is drawn over the third.
		for (int i = 0; i < len; i++) {
			int w = ImageDrawer.getWidth(cityBadgeIds[i], 0);
			int h = ImageDrawer.getHeight(cityBadgeIds[i], 0);
			ImageDrawer.draw(cityBadgeIds[i], cityBitStep
					+ (cityIconSet - w) / 2, top + (cityTabIndex - h) / 2, 0);

			if ((isEnabled(i))
					|| (i == 0 && isEnabled(8))) {
				showLabel("flickerShow" + i,
						(cityBitStep + cityIconSet / 2),
						(top + cityTabIndex / 2 - 1));
			}
			if (i < fonts.length) {

				if (GameState.getPlatformCode() == 0
						&& PlatformInfo.getPlatform().equals("j2me")) {
					TipPanel.drawOverlay(fonts[i], 9, cityBitStep,
							top);
				}
				int offY_la = top + cityTabIndex - iconHeight;

				TipPanel.drawNumberRow(6, vecs[i], -1, cityBitStep, offY_la, true);

				top += (cityBitMasks + cityTabIndex + spc_h);
			}
		}
	}

	public static void touchTimerStart() {
		hiddenLastTime = Clock.currentTimeMillis();
	}

	public static void touchTimerStop() {
		hiddenLastTime = 0;
	}

	// 0: idle, 1: still within 100 ms, 2: 100 ms elapsed (timer resets)
	public static int touchTimerState() {
		if (hiddenLastTime == 0) {
			return 0;
		}
		if (Clock.currentTimeMillis() - hiddenLastTime >= 100) {
			hiddenLastTime = 0;
			return 2;
		} else {
			return 1;
		}
	}

	// returns the held tab index, or index + 100 once the timer has elapsed
	static int pollTabKeys() {
		int ret;
		int stat_item = touchTimerState();
		if (stat_item == 0) {
			for (int i = 0; i < cityDefaultIds.length; i++) {
				if (InputState.isKeyDown(cityDefaultIds[i])) {
					cityDefaultIndex = i;
					touchTimerStart();
					break;
				}
			}
			ret = cityDefaultIndex;
		} else if (stat_item == 2) {
			ret = 100 + cityDefaultIndex;
			cityDefaultIndex = -1;
		} else {
			InputState.clear();
			ret = cityDefaultIndex;
		}
		return ret;
	}

}
