package valneRen.game;

import valneRen.Clock;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.channel.ShareDialog;
import valneRen.game.channel.ShareReward;
import valneRen.game.channel.ShareSettings;
import valneRen.game.channel.VipActivityPanel;
import valneRen.game.channel.VipChannel;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.net.HostPoller;

public class CityCoordPage {

	// === fields ===
	static short[][] cityPositions;
	static byte[][] cityData;
	static String[] cityNames;
	static byte[] cellFlags;
	static byte[] cellTypes;
	static int[][] cellRects;
	static boolean[] cellVisible;

	static final short BUTTON_SIZE = 15;

	static final int FLAG_FOUR = 4;
	static final int FLAG_EIGHT = 8;

	/** When set on screens narrower than 480 px, the minimap header starts lower. */
	static boolean cityPageOpen;
	/** Horizontal scroll offset of the city name in the minimap header. */
	static int cursorIndex;
	/** Current state of the page, dispatched in {@link #update2()}. */
	public static int actionDelay;
	/** [x, y] tile of the selected city; highlighted on the minimap. */
	static short[] selectedCity;
	/** Left x of the minimap panel in screen pixels. */
	static int anchorX;
	/** Top y of the minimap panel in screen pixels. */
	static int baseY;
	static long cityKey;

	static final short ROW_HEIGHT = 14;

	static long[] cityIds2;

	static int cityNodeTotal;
	static int cityNodeMax;

	public static int cityCols;
	public static int cityRows;
	static boolean cityLayerReady;
	public static long[] cityIds3;
	public static String[] cityDisplayNames;
	public static short[] cityCosts;

	/** Set when the camera position is changed through {@link #setTouchPos(int, int)}. */
	static boolean isSaving;

	/** Progress bar bounds: x, y, width, height. */
	static short[] bannerIds;
	static final String citySelectKey = "citySelect2";

	public static int cameraX;
	/** Camera y position on the map. */
	public static int cameraY;
	static int screenWidth = scriptAPI.Renderer.ScreenInfo.getWidth();
	static int screenHeight = scriptAPI.Renderer.ScreenInfo.getHeight();
	static final int lineHeight = scriptAPI.Renderer.Graphics.getFontHeight();
	static int cityColumns;
	static int cityRows2;
	/** Name of the currently loaded map. */
	public static String mapName;
	static int tileWidth;
	static int tileHeight;
	/** Width of the minimap panel in pixels. */
	static int areaWidth;
	/** Height of the minimap panel in pixels. */
	static int cityPageSize;
	static int cityTargetSlot;

	static int buttonSize;

	static int cityCursor;

	static boolean canEnter;
	static short[] cityLightIds;
	static short[] buttonIds;

	static short[] buttonSpriteIds;

	static final short[] cityCostTable;

	/** Top y of the minimap header. */
	static int cityHpThreshold;
	static int cityMenuIndex;
	/** Name of the favourites list whose selected entry is removed in state 9. */
	static String cityCollectKeyField;
	/** When not -1, {@link #handlePageResult()} runs instead of the normal update. */
	static int pendingAction;
	static String pendingSound;
	/** Icon on the first status card, looked up from GroupPanel's page cursor. */
	static short bannerTopId;
	/** Sprite id of the progress bar. */
	static int bannerCenterId;
	/** When 1, the second bottom-bar icon is replaced by sprite 7837. */
	public static byte bannerMode;
	/** Frame sprite ids of the bottom strip and the right edge. */
	static short[] bannerSlotsA;
	/** Icon sprite ids of the bottom bar. */
	static short[] bannerSlotsB;

	/** Layout: [0] position of the icon row, [1] rectangle of the status cards. */
	static short[][] bannerGridC;
	/** Index of the bottom-bar icon drawn raised. */
	static byte bannerFocusRow;

	/** Settings window state: 0 = menu, 1 = account screen. */
	static byte bannerFocusCol;

	// === methods ===

	public static void drawBottomBar() {
		if (bannerGridC != null) {
			// Right edge trim, repeated down to the bottom of the screen.
			int trimY = bannerGridC[1][1] - 20;
			int trimX =
				GameDialogs.screenWidth
					- scriptAPI.Renderer.ImageDrawer.getWidth(
						bannerSlotsA[3],
						0);
			scriptAPI.Renderer.ImageDrawer.draw(
				bannerSlotsA[4],
				trimX,
				trimY,
				0);
			int nextY = trimY
				+ scriptAPI.Renderer.ImageDrawer.getHeight(bannerSlotsA[4], 0);
			// This tiles downward from just below the top piece until the screen bottom. The last
			// tile may overhang.
			for (; nextY < GameDialogs.screenHeight;
				nextY +=
					scriptAPI.Renderer.ImageDrawer.getHeight(bannerSlotsA[3], 0)) {
				scriptAPI.Renderer.ImageDrawer.draw(
					bannerSlotsA[3],
					trimX,
					nextY,
					0);
			}
			// Bottom strip: left cap, then a middle piece repeated and
			// clipped to the width left before the corner piece.
			int cornerX = bannerGridC[0][0] - 50;
			int cornerY = GameDialogs.screenHeight
				- scriptAPI.Renderer.ImageDrawer.getHeight(bannerSlotsA[1], 0);
			scriptAPI.Renderer.ImageDrawer.draw(
				bannerSlotsA[2],
				cornerX,
				cornerY,
				0);
			int segX = cornerX
				+ scriptAPI.Renderer.ImageDrawer.getWidth(
					bannerSlotsA[2],
					0);
			// The clip stops the repeated middle piece before the corner piece, so the last tile
			// is cut rather than drawn under the corner. The previous clip is restored afterwards.
			int[] segClip =
				scriptAPI.Renderer.Graphics.getClip();
			scriptAPI.Renderer.Graphics.setClip(
				segX,
				cornerY,
				GameDialogs.screenWidth
					- scriptAPI.Renderer.ImageDrawer.getWidth(bannerSlotsA[0], 0)
					- segX,
				scriptAPI.Renderer.ImageDrawer.getHeight(bannerSlotsA[1], 0));
			for (; segX < GameDialogs.screenWidth
					- scriptAPI.Renderer.ImageDrawer.getWidth(bannerSlotsA[0], 0);
				segX +=
					scriptAPI.Renderer.ImageDrawer.getWidth(
						bannerSlotsA[1],
						0)) {
				scriptAPI.Renderer.ImageDrawer.draw(
					bannerSlotsA[1],
					segX,
					cornerY,
					0);
			}
			scriptAPI.Renderer.Graphics.setClip(
				segClip[0],
				segClip[1],
				segClip[2],
				segClip[3]);
			// Bottom-right corner piece.
			int sepX =
				GameDialogs.screenWidth
					- scriptAPI.Renderer.ImageDrawer.getWidth(bannerSlotsA[0], 0);
			int sepY =
				GameDialogs.screenHeight
					- scriptAPI.Renderer.ImageDrawer.getHeight(bannerSlotsA[0], 0);
			scriptAPI.Renderer.ImageDrawer.draw(
				bannerSlotsA[0],
				sepX,
				sepY,
				0);
			// Bottom bar icons, one icon width apart; the focused one is raised.
			int itemW =
				scriptAPI.Renderer.ImageDrawer.getWidth(bannerSlotsB[0], 0);
			for (int i = 0; i < bannerSlotsB.length; i++) {
				short iconId = bannerSlotsB[i];
				if (i == 1 && bannerMode == 1) {
					iconId = 7837;
				}
				scriptAPI.Renderer.ImageDrawer.draw(
					iconId,
					i * itemW + bannerGridC[0][0],
					bannerGridC[0][1] - (i == bannerFocusRow ? 2 : 0),
					0);
			}
			// Fixed sprite near the bottom-right corner.
			scriptAPI.Renderer.ImageDrawer.draw(
				7775,
				GameDialogs.screenWidth - 57,
				GameDialogs.screenHeight - 45,
				0);
			// Status cards: icon card with a filled progress bar, then a named card.
			int cardX = bannerGridC[1][0];
			short cardY = bannerGridC[1][1];
			scriptAPI.Renderer.ImageDrawer.draw(
				7757,
				cardX,
				cardY,
				0);
			// The prop icon is looked up again only when the page cursor is positive and has
			// changed, so bannerTopId is reused between frames. A cursor of 0 or less keeps the
			// last icon.
			if (GroupPanel.getPageCursor() > 0
				&& bannerTopId != GroupPanel.getPageCursor()) {
				bannerTopId =
					TipPanel.getPropIcon(
						GroupPanel.getPageCursor(),
						0);
			}
			short propId = bannerTopId;
			cardX += 7;
			scriptAPI.Renderer.ImageDrawer.draw(
				propId,
				cardX,
				cardY + 7,
				0);
			int[] barClip =
				scriptAPI.Renderer.Graphics.getClip();
			// Reveal the bar background left-to-right so it "fills".
			scriptAPI.Renderer.Graphics.setClip(
				bannerIds[0] + 7,
				barClip[1],
				GroupPanel.getPageFlag() * bannerIds[2]
					/ 100,
				barClip[3]);
			scriptAPI.Renderer.ImageDrawer.draw(
				bannerCenterId,
				bannerIds[0] + 7,
				bannerIds[1] + 60,
				0);
			scriptAPI.Renderer.Graphics.setClip(
				barClip[0],
				barClip[1],
				barClip[2],
				barClip[3]);
			// Percentage text over the bar.
			int barCx = bannerIds[0] + 7
				+ (bannerIds[2]
					- scriptAPI.Renderer.ImageDrawer.getWidth(1670, 0) * 3
						/ 16)
					/ 2
				+ 8;
			TipPanel.drawSymbol(10, 5, TipPanel.drawNumber(5,
				GroupPanel
					.getPageFlag(),
				-1, barCx,
				bannerIds[1] + 60, true) + barCx,
				bannerIds[1] + 60);
			cardX = bannerGridC[1][0];
			cardY += bannerGridC[1][3];
			scriptAPI.Renderer.ImageDrawer.draw(7757, cardX, cardY, 0);
			scriptAPI.Renderer.ImageDrawer.draw(
				7838,
				cardX + 7,
				cardY + 7,
				0);
			scriptAPI.Renderer.Graphics.pushFont(
				-1,
				GameDialogs.layoutW);
			TipPanel.drawText(
				TextTable
					.getText(
						2021,
						"di_名字小婵",
						(String[][]) null),
				((scriptAPI.Renderer.ImageDrawer.getWidth(
					7757,
					0)
					- scriptAPI.Renderer.Graphics
						.stringWidth(
							TextTable
								.getText(
									2021,
									"di_名字小婵",
									(String[][]) null)))
					/ 2)
					+ cardX,
				(scriptAPI.Renderer.ImageDrawer.getHeight(
					7838,
					0)
					+ cardY) + 9,
				0, GameDialogs.colors[0]);
			scriptAPI.Renderer.Graphics.popFont();
		}
	}

	public static void setupSettingsMenu() {
		bannerFocusCol = 0;
		int rowH = TipPanel.getButtonHeight(39);
		String[] labels =
			new String[] {
				TextTable
					.getText(
						1947,
						"di_标题游戏设置",
						(String[][]) null),
				TextTable
					.getText(
						1950,
						"di_标题客户服务",
						(String[][]) null),
				TextTable
					.getText(
						1951,
						"di_标题MM帮助",
						(String[][]) null),
				TextTable
					.getText(
						1952,
						"di_标题角色管理",
						(String[][]) null),
				TextTable
					.getText(167, "di_按钮返回",
						(String[][]) null),
			};
		short[] iconIds = new short[] { 7855, 7856, 7857, 7858, 7859 };
		// The total height counts a 3 px gap between rows. E.g. rowH 20 gives 5 * 20 + 4 * 3 =
		// 112, and the menu is centred vertically on that.
		int totalH = labels.length * rowH + (labels.length - 1) * 3;
		int x = (GameDialogs.screenWidth - 100) / 2;
		int y = (GameDialogs.screenHeight - totalH) / 2;
		// The old group is removed first, so reopening the menu does not stack a second copy.
		// Items are added only when addGroup returns 0.
		MenuGroup
			.removeGroup(
				"ForeUI_GAMESET",
					true);
		if (MenuGroup.addGroup("ForeUI_GAMESET") == 0) {
			// labels and iconIds must stay the same length and in the same order. The selected
			// index is later compared against 0 to 3 as settings, service, help and account.
			for (int i = 0; i < labels.length; i++) {
				CommandBuffer
					.addCommandEx("ForeUI_GAMESET"
						+ i, 39, iconIds[i], iconIds[i], null, 100);
				MenuGroup.addRollItem(
						"ForeUI_GAMESET",
					"ForeUI_GAMESET" + i, x, y);
				y += rowH + 3;
			}
		}
	}

	public static int handleMenuResult() {
		// The default of 4 signals "close" to update2 state 10. It is returned when the account
		// screen finishes, while -1 means still open.
		byte result = 4;
		if (bannerFocusCol == 0) {
			if (
				MenuGroup.handleInput(
					"ForeUI_GAMESET", 3)
					.endsWith(
						"2")) {
				result =
					MenuGroup.getSelectedIndex("ForeUI_GAMESET");
				// Index 0 does not close the window. It switches to the account screen, which is
				// updated in bannerFocusCol 1 on later frames.
				if (result == 0) {
					cityLayerReady = true;
					AccountBindScreen.onLoginServer();
					bannerFocusCol = 1;
				}
				else if (result == 1) {
					// Each branch stores the current page as the return page before leaving, so
					// the target page can navigate back here.
					Clock
						.setReturnPage(
							Clock.getPage());
					Clock.setPage(24);
					BattleScreen.reset();
					BattleScreen.selectMenu(2);
					BattleScreen.requestState(2);
					BattleScreen
						.setAuthorTag(
							TextTable.getText(1659, "di_客服",
							(String[][]) null));
				}
				else if (result == 2) {
					Clock
						.setReturnPage(
							Clock.getPage());
					Clock.setPage(62);
					MenuFlow.start();
					cityMenuIndex = -1;
				}
				else if (result == 3) {
					Clock
						.setReturnPage(
							Clock.getPage());
					Clock.setPage(-3);
					HelpScreen.open();
				}
				return result;
			}
		}
		else if (bannerFocusCol == 1) {
			if (AccountBindScreen.updateGameRecovery() >= 0) {
				return result;
			}
		}
		return -1;
	}

	public static void drawSettingsWindow() {
		if (bannerFocusCol == 0) {
			// The frame height is five button rows plus 12 px for the four 3 px gaps plus 20 px
			// padding. The frame is 110 px wide around the 100 px menu.
			int h =
				(TipPanel.getButtonHeight(
					39)
					* 5)
					+ 12 + 20;
			TipPanel.drawFrame(
				22,
				(GameDialogs.screenWidth - 110) / 2,
				(GameDialogs.screenHeight - h) / 2,
				110, h);
			MenuGroup.drawMenuSimple(
				"ForeUI_GAMESET", true);
		}
		else if (bannerFocusCol == 1) {
			AccountBindScreen.handleBack();
		}
	}

	public static void update2() {
		ShareDialog.submitShare();
		refreshHonorState();
		// While a page result is pending, the map update, the state dispatch, host polling and
		// sound are all skipped for this frame.
		if (pendingAction != -1) {
			handlePageResult();
		}
		else {
			// beginMapUpdate and endMapUpdate bracket every state handler. A state that returns
			// early inside this block would leave them unpaired.
			scriptAPI.Renderer.ImageDrawer.beginMapUpdate(mapName);
			if (actionDelay == 0) {
				updateInput2();
			}
			else if (actionDelay == 1) {
				handleCityAction();
			}
			else if (actionDelay == 2) {
				if (updateInput() == -1) {
					actionDelay = 0;
				}
			}
			else if (actionDelay == 3) {
				handleInput();
			}
			else if (actionDelay == 6) {
				// When leaving state 6 for 3, the map is reloaded, because state 6 may have
				// changed what it shows.
				if (handleCancel() == 0) {
					actionDelay = 3;
					scriptAPI.Renderer.ImageDrawer.reloadMap(mapName);
				}
			}
			else if (actionDelay == 4) {
				if (TipPanel.openFlag) {
					if (TipPanel.handleResult() == 0) {
						TipPanel.openFlag = false;
					}
				}
				int result = advanceStep();
				if (result == 1) {
					actionDelay = 0;
					Clock.navigateBack();
					valneRen.gameHD.TipPanel.clearPressState();
				}
				else if (result == 2) {
					actionDelay = 0;
				}
			}
			else if (actionDelay == 7) {
				AchieveTaskPanel.handleTaskInput();
			}
			else if (actionDelay == 8) {
				int choice = parseStateIndex();
				if (choice == 0) {
					actionDelay = 3;
				}
				else if (choice == 1) {
					// The camera target is the node position times 64 px, i.e. the node indices
					// are in 64-pixel units.
					moveCamera(
						cityNodeTotal * 64,
						cityNodeMax * 64);
				}
				else if (choice == 2) {
					actionDelay = 9;
					TipPanel.showConfirm(
						TextTable.getText(1946,
							"di_提示删收藏", (String[][]) null),
						0);
				}
			}
			else if (actionDelay == 9) {
				int choice = TipPanel.handleResult();
				if (choice == 0) {
					// Removes the selected favourite city.
					ExpeditionPanel.cityOrder(1,
						cityIds2[ItemList.getSelectedIndex(
							cityCollectKeyField)],
						1);
					TipPanel.showTip(TextTable.getText(1955,
						"di_提示正删收藏",
						(String[][]) null));
					actionDelay = 3;
				}
				else if (choice == 1) {
					actionDelay = 3;
				}
			}
			else if (actionDelay == 20) {
				if (VipChannel.updateMenuState() == -1) {
					actionDelay = 0;
				}
			}
			else if (actionDelay == 10) {
				if (handleMenuResult() == 4) {
					actionDelay = 0;
				}
			}
			else if (actionDelay == 22) {
				if (VipActivityPanel.checkPendingDelay() == -1) {
					actionDelay = 0;
				}
			}
			else if (actionDelay == 23) {
				// AppStore/gamebox and gamebox/inhouse builds use ShareReward. Every other channel
				// uses ShareSettings.
				if (PlatformInfo.getChannel().startsWith(
					"appstore") && PlatformInfo.getSubChannel().startsWith("gamebox")
					|| PlatformInfo.getChannel().startsWith(
						"gamebox") && PlatformInfo.getSubChannel().startsWith("inhouse")) {
					if (ShareReward.currentState() == -1) {
						actionDelay = 0;
					}
				}
				else {
					if (ShareSettings.currentState() == -1) {
						actionDelay = 0;
					}
				}
			}
			else if (actionDelay == 11) {
				int choice = TipPanel.handleResult();
				if (choice == 0) {
					scriptAPI.Renderer.ScreenInfo.quit();
				}
				else if (choice == 1) {
					actionDelay = 0;
				}
			}
			scriptAPI.Renderer.ImageDrawer
				.endMapUpdate(
					mapName);
			reportFightingCities();
			HostPoller.pollHosts();
			if (ScriptLoader.isEnabled((byte) 1)) {
				scriptAPI.Renderer.ImageDrawer.playSound(pendingSound, 1, 0);
			}
		}
	}

	static void drawPanel(int mode) {
		int cellW = scriptAPI.Renderer.ImageDrawer.getWidth(2099, 0);
		int cellH = scriptAPI.Renderer.ImageDrawer.getHeight(2099, 0);
		int headerH = scriptAPI.Renderer.ImageDrawer.getHeight(1919, 0);
		int rowH = TipPanel.getDigitHeight(5);
		int glyphW = TipPanel.getDigitWidth(5);
		if (scriptAPI.Renderer.AppState.getMode() != 3
			&& scriptAPI.Renderer.AppState.getMode() != 3) {
			if (mode == 1 && screenWidth <= 240) {
				areaWidth = 75;
			}
			else {
				areaWidth = 100;
			}
			// cityPageSize is the panel height. In mode 1 it fits two resource rows and three
			// gaps, e.g. cellH 20 gives 49 px. In other modes it is fixed at 50.
			if (mode == 1) {
				cityPageSize = (cellH * 2) + 9;
			}
			else {
				cityPageSize = 50;
			}
			anchorX = screenWidth - areaWidth;
			cityHpThreshold =
				cityPageOpen
					&& screenWidth < 480 ? 18 : 1;
			baseY = cityHpThreshold + headerH;
		}
		else {
			areaWidth = 130;
			cityPageSize = 75;
			anchorX = screenWidth - areaWidth;
			cityHpThreshold =
				cityPageOpen
					&& screenWidth < 480 ? 18 : 1;
			baseY = 30;
			headerH = 30;
		}
		if (
			(mode == 0 || FiefMapScreen.canBuildNow())) {
			TipPanel.drawFrame(
				8,
				anchorX, baseY - 2, areaWidth, cityPageSize + 5);
		}
		drawSlotRow(
			anchorX, cityHpThreshold, areaWidth);
		int bottomY = baseY + (cityPageSize + 2);
		if (mode == 1) {
			int cityId = StudyPanel.getFiefState();
			if (cityId >= 0) {
				String name =
					ScriptPageCache.getName(cityId);
				int maxW = areaWidth - 20;
				int textX = anchorX + 10;
				int textW = scriptAPI.Renderer.Graphics.stringWidth(name);
				if (textW <= maxW) {
					// A name that fits resets the scroll, so a later long name starts scrolling
					// from 0.
					cursorIndex = 0;
					textX += (maxW - textW) / 2;
				}
				else {
					// Names wider than the header scroll through it.
					cursorIndex += 1;
					if (cursorIndex > textW) {
						cursorIndex = -maxW;
					}
				}
				int[] clip = scriptAPI.Renderer.Graphics.getClip();
				scriptAPI.Renderer.Graphics.setClip(
						textX, cityHpThreshold, maxW, headerH);
				TipPanel.drawStyledText(
					name,
					textX - cursorIndex,
					cityHpThreshold + ((headerH - lineHeight) / 2),
										0x00B0FFDD, 0, 0);
				scriptAPI.Renderer
					.Graphics
					.setClip(
						clip[0],
						clip[1],
						clip[2],
						clip[3]);
				// slotH is the gap above, between and below the two resource rows. With
				// cityPageSize 49 and cellH 20 it is (49 - 40) / 3 = 3 px.
				int slotH =
				(cityPageSize - (cellH * 2)) / 3;
				if (FiefMapScreen.canBuildNow()) {
					int rowY2 = baseY + slotH;
					int digitW = TipPanel.getDigitWidth(5);
					int digitH = TipPanel.getDigitHeight(5);
					int idA =
						ScriptPageCache.getPrimaryAmount(cityId);
					int idB =
						ScriptPageCache.getPrimaryCapacity(cityId);
					int idC =
						ScriptPageCache.getSecondaryAmount(cityId);
					int idD =
						ScriptPageCache.getSecondaryCapacity(cityId);
					int spanA =
					 scriptAPI.Renderer.BufferLib.max(
							TipPanel.getNumberWidth(5, idA)
								+ digitW
								+ TipPanel
									.getNumberWidth(
										5,
										idB),
							TipPanel.getNumberWidth(5, idC)
								+ digitW
								+ TipPanel
									.getNumberWidth(
										5,
										idD));
					int startX = anchorX + (((areaWidth - cellW) - (digitW * 5)) / 2);
					scriptAPI.Renderer.ImageDrawer.draw(2099, startX, rowY2, 0);
					int numX = startX + ((((digitW * 5) - spanA) / 2) + cellW);
					int numY = rowY2 + ((cellH - digitH) / 2);
					int sepX =
						TipPanel
							.drawNumber(
								5,
								idA,
								-1,
								numX,
								numY,
								true) + numX;
					TipPanel
						.drawNumber(
							5,
							idB,
							-1,
							(sepX + TipPanel.drawSymbol(11, 5, sepX, numY)),
							numY,
							true);
					int row2Y =
					((cellH + slotH) + rowY2);
					scriptAPI.Renderer.ImageDrawer.draw(2100, startX, row2Y, 0);
					int num2X = startX + ((((digitW * 5) - spanA) / 2) + cellW);
					int num2Y = row2Y + ((cellH - digitH) / 2);
					int sep2X =
						TipPanel
							.drawNumber(
								5,
								idC,
								-1,
								num2X,
								num2Y,
								true) + num2X;
					TipPanel
						.drawNumber(
							5,
							idD,
							-1,
							(sep2X + TipPanel.drawSymbol(11, 5, sep2X, num2Y)),
							num2Y,
							true);
				}
			}
			scriptAPI.Renderer.Graphics.setClip(0, 0,
					screenWidth, screenHeight);
		}
		else {
			scriptAPI.Renderer.Graphics.setColor(GameDialogs.colors[0]);
			// The header shows the camera position in tiles, not pixels. tileWidth and tileHeight
			// must be nonzero here.
			int ratioX = cameraX / tileWidth;
			int ratioY = cameraY / tileHeight;
			int leftX = anchorX + 3;
			int midY =
			(headerH - rowH) / 2 + cityHpThreshold;
			// Header text "(x,y)", centred in the panel.
			int sumW = TipPanel.drawNumber(5, ratioX, -1,
					0, 0, false)
					+ (glyphW * 3)
					+ TipPanel.drawNumber(5, ratioY, -1,
						0, 0, false);
			int startX = (areaWidth - sumW) / 2 + leftX;
			TipPanel.drawSymbol(
					14,
					5, startX, midY + 2);
			int x2 = startX + glyphW;
			int xA = TipPanel.drawNumber(5, ratioX, -1, x2,
					midY + 2, true) + x2;
			TipPanel.drawSymbol(18, 5, xA, midY + 2);
			int x3 = xA + glyphW;
			TipPanel.drawSymbol(15, 5,
				TipPanel.drawNumber(5, ratioY, -1, x3,
						midY + 2, true) + x3, midY + 2);
			int pw = scriptAPI.Renderer.ImageDrawer.getCellWidth(mapName);
			int ph = scriptAPI.Renderer.ImageDrawer.getCellHeight(mapName);
			int mapWidthPx =
					scriptAPI.Renderer.ImageDrawer.getOriginColumn(mapName) * pw;
			int mapHeightPx =
					scriptAPI.Renderer.ImageDrawer.getOriginRow(mapName) * ph;
			int scaledW = pw * cityRows2;
			int scaledH = ph * cityColumns;
			// The viewed area spans two map cells but is never smaller than the screen, so markers
			// scale down at least as much as a full screen would.
			int viewW = pw * 2;
			int viewH = ph * 2;
			if (viewW < screenWidth) {
				viewW = screenWidth;
			}
			if (viewH < screenHeight) {
				viewH = screenHeight;
			}
			// Keep the viewed area inside the map.
			int viewX = cameraX - pw;
			int viewY = cameraY - ph;
			if (viewX < mapWidthPx) {
				viewX = mapWidthPx;
			}
			if (viewY < mapHeightPx) {
				viewY = mapHeightPx;
			}
			if (viewX + viewW > mapWidthPx + scaledW) {
				viewX = (mapWidthPx + scaledW) - viewW;
			}
			if (viewY + viewH > mapHeightPx + scaledH) {
				viewY = (mapHeightPx + scaledH) - viewH;
			}
			scriptAPI.Renderer.Graphics.setClip(
					anchorX + 5, baseY + 2,
					areaWidth - 10, cityPageSize);
			if (cityPositions != null) {
				for (int i = 0; i < cityPositions.length; i++) {
					if (cityPositions[i] != null) {
						int px = cityPositions[i][0] * tileWidth;
						int py = cityPositions[i][1] * tileHeight;
						// Cities are marked only when rectRelation returns 2 for their 2x2 box
						// against the viewed area.
						if (
							scriptAPI.Renderer.ScreenInfo.rectRelation(
									px - 1, py - 1, 2, 2,
									viewX, viewY, viewW, viewH)
								 == 2) {
							int color =
							cityCodeHash(i) == 2 ? 0x00FF0000 : 0x005DA3A9;
							boolean selected = (cityPositions[i][0] == selectedCity[0]) && (cityPositions[i][1] == selectedCity[1]);
							// The selected city is drawn 3x3 in its own colour, which overrides
							// the colour from cityCodeHash.
							if (selected) {
								color = 0x00DBBA5D;
							}
							scriptAPI.Renderer
								.Graphics
								.setColor(
									color);
							// This scales a map pixel into the panel. E.g. px - viewX = 240,
							// areaWidth 100 and viewW 480 put the marker 50 px from anchorX.
							int markX =
									((px - viewX) * areaWidth)
												/ viewW + anchorX;
							int markY =
									((py - viewY) * cityPageSize)
												/ viewH + baseY;
							int markW = (selected ? 1 : 0) + 2;
							int markH = (selected ? 1 : 0) + 2;
							scriptAPI.Renderer
								.Graphics
								.fillRect(
									markX, markY, markW,
									markH);
						}
					}
				}
			}

			scriptAPI.Renderer.Graphics.setClip(0, 0,
					screenWidth, screenHeight);
			if (GameState.getPlatformCode() == 0
					&& PlatformInfo
						.getPlatformName()
							.equals("j2me")) {
				TipPanel
					.drawSymbol(
						11, 9,
						anchorX,
						(baseY + cityPageSize) - 8);
			}
			if (!PlatformInfo
				.getChannelCode()
					.equals("109")) {
				bottomY = (bottomY + bannerIds[3]) + 2;
			}
		}
		if (GameState.getPlatformCode() == 1) {
			bottomY += headerH;
		}
		// Clock "hh:mm" below the panel.
		long now = Clock.currentTimeMillis();
		int nowB = scriptAPI.Renderer.ScreenInfo.getTimeField(now, 11);
		int nowC = scriptAPI.Renderer.ScreenInfo.getTimeField(now, 12);
		int digitW = TipPanel.getDigitWidth(5);
		int digitH = TipPanel.getDigitHeight(5);
		int iconW =
				scriptAPI.Renderer.ImageDrawer.getWidth(1989, 0);
		int iconH =
				scriptAPI.Renderer.ImageDrawer.getHeight(1989, 0);
		int iconX = screenWidth - (digitW * 5) - iconW - 4;
		// In app mode 3 the clock moves to the top row (bottomY 5), left of sprite 7774, and
		// ignores the panel's height.
		if (scriptAPI.Renderer.AppState.getMode() == 3
			|| scriptAPI.Renderer.AppState.getMode() == 3) {
			iconX = (GameDialogs.screenWidth - scriptAPI.Renderer.ImageDrawer.getWidth(7774, 0)) - (digitW * 6)
				- iconH;
			bottomY = 5;
		}
		scriptAPI.Renderer.ImageDrawer.draw(
			1989,
			iconX,
			(bottomY + (digitH - iconH) / 2),
			0);
		int x4 = iconX + (iconW + 2);
		int x5 = TipPanel.drawNumber(5,
				nowB, 2, x4, bottomY, true) + x4;
		int x6 =
				x5
					+ TipPanel
						.drawSymbol(
							16,
							5, x5, bottomY);
		TipPanel.drawNumber(5,
				nowC, 2, x6, bottomY, true);
	}

	public static void setTouchPos(int newX, int newY) {
		cameraX = newX;
		cameraY = newY;
		// isSaving marks that the camera was placed from outside. It is not cleared here.
		isSaving = true;
	}

	/**
	 * The file is read in a fixed order: map width, map height, entry count, then per entry a long
	 * id, a name and a short cost. Reordering these reads misaligns every later value.
	 */
	public static void loadCityList(String fileName) {
		// Pixel sizes become tile counts rounded up by one. E.g. a width of 1000 with 64 px tiles
		// gives 1000 / 64 + 1 = 16 columns. tileWidth and tileHeight must be set and nonzero
		// before this call.
		cityCols =
			scriptAPI.Renderer.DataReader.readShort(fileName) / tileWidth + 1;
		cityRows =
			scriptAPI.Renderer.DataReader.readShort(fileName) / tileHeight + 1;
		short count =
			scriptAPI.Renderer.DataReader.readShort(fileName);
		// A negative count makes these array allocations throw. A count of 0 leaves empty arrays,
		// but the city request and the tip still run.
		cityIds3 = new long[count];
		cityDisplayNames = new String[count];
		cityCosts = new short[count];
		for (int i = 0; i < cityIds3.length; i++) {
			cityIds3[i] =
				scriptAPI.Renderer.DataReader.readLong(fileName);
			cityDisplayNames[i] =
				scriptAPI.Renderer.DataReader.readString(fileName);
			cityCosts[i] =
				scriptAPI.Renderer.DataReader.readShort(fileName);
		}
		requestForceMapCity();
		TipPanel.showTip(
			TextTable
				.getText(2021, "di_提示初始城池",
					(String[][]) null));
	}

}
