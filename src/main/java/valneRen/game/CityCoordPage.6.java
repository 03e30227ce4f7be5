package valneRen.game;

public class CityCoordPage {

	static boolean cityPageOpen;

	static int cursorIndex;

	static final short ICON_ID = 7017;

	public static final short iconMusicOnId = 5747;

	public static final short iconMusicOffId = 5748;

	public static final short iconSoundOnId = 5744;

	public static final short iconSoundOffId = 5745;

	public static final short ICON_ID2 = 5746;

	public static final short iconCopyerId = 5957;

	public static final short iconCopyerAltId = 5956;

	public static final byte ACTION_CANCEL = 9;

	public static final byte ACTION_MENU = 22;

	public static int actionDelay;

	static int baseY;

	static byte[][] cityLayerCodes;

	static byte[] cityLayerFlags;

	static short[][] pageRects;

	static byte[][] cityLayerMarks;

	static boolean cityLayerReady;

	static int areaLeft;

	static int areaTop;

	static int areaRight;

	static int areaBottom;

	static int mapCursorX;

	static int mapCursorY;

	static int mapViewX;

	static int mapViewY;

	static short[] mapTileIds;

	static short[] mapTileSlots;

	static int bannerWidth;

	static int bannerHeight;

	static int bannerX;

	static int bannerY;

	static short[] bannerIds;

	static int screenWidth = scriptAPI.Renderer.ScreenInfo.getWidth();
	static int screenHeight = scriptAPI.Renderer.ScreenInfo.getHeight();

	static int cityPageSize;

	static int[] buttonSizes;

	static boolean cityShowLabels;

	public static String cityIconPrefix;

	static int cityHpThreshold;

	static int cityMenuIndex;

	static String[][] cityMenuTitles;

	static short cityTitleOffset;

	static short cityTitleWidth;

	static String pendingSound;

	static final short[] bagSprites;

	static short bannerTopId;

	static short bannerBottomId;

	static int bannerRightId;

	static int bannerCenterId;

	static void initOnlineBag() {
		int topHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(1919, 0);
		scriptAPI.Renderer.ImageDrawer.getImageHeight(2099, 0);
		int top = topHeight + cityHpThreshold;
		int right = screenWidth - 100;
		int frameWidth = scriptAPI.Renderer.ImageDrawer.getImageWidth(1926, 0);
		int frameHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(1926, 0);
		int bagHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(3772, 0);
		mapCursorX = scriptAPI.Renderer.ImageDrawer.getImageWidth(3772, 0);
		mapCursorY = bagHeight;
		// mapViewX and mapViewY are the centre point of the bag, placed from the frame image 1926
		// size plus fixed margins.
		mapViewY = frameHeight + 27 + mapCursorY + 20;
		mapViewX = frameWidth + 56 + 12;
		// The hit box is stored as x, y, width, height. The animation is anchored at the box
		// origin plus half of the image size, so the image centre lines up with the box.
		mapTileIds = new short[] { (short) (mapViewX - 22 - mapCursorX / 2), (short) (mapViewY - mapCursorY / 2),
				(short) (mapCursorX - 12 + 6), (short) (mapCursorY - 6) };
		scriptAPI.Renderer.ImageDrawer.initAnimation("onlinebag", false);
		scriptAPI.Renderer.ImageDrawer.loadAnimation("onlinebag", 3772, mapTileIds[0] + mapCursorX / 2, mapTileIds[1] + mapCursorY / 2);
		// A remaining time of zero selects action 1, and any other value selects action 0; both
		// actions loop, given -1.
		if (AchieveTaskPanel.getOnlineBagTime() == 0L) {
			scriptAPI.Renderer.ImageDrawer.setAnimationAction("onlinebag", 1, -1);
		} else {
			scriptAPI.Renderer.ImageDrawer.setAnimationAction("onlinebag", 0, -1);
		}
	}

	/**
	 * Returns 1 and consumes the input when the bag hit box was clicked, otherwise returns -1.
	 * initOnlineBag must run first, because it builds mapTileIds.
	 */
	static int clickOnlineBag() {
		int result = 1;
		scriptAPI.Renderer.ImageDrawer.updateAnimation("onlinebag");
		// Switches to action 1 once the countdown reaches zero while the page is shown, because
		// the action chosen in initOnlineBag is not refreshed anywhere else.
		if (AchieveTaskPanel.getOnlineBagTime() == 0L) {
			scriptAPI.Renderer.ImageDrawer.setAnimationAction("onlinebag", 1, -1);
		}
		if (scriptAPI.Renderer.InputState.isClickedIn(1, mapTileIds[0], mapTileIds[1], mapTileIds[2], mapTileIds[3])) {
			scriptAPI.Renderer.InputState.clearInput();
		} else {
			result = -1;
		}
		return result;
	}

	static void drawOnlineBagTime() {
		long remainingMillis = AchieveTaskPanel.getOnlineBagTime();
		// Zero or less means no countdown is drawn; only the bag animation is shown.
		if (remainingMillis > 0L) {
			// Worked example: 3,725,000 ms gives 3725 s, so 1 hour, 2 minutes and 5 seconds.
			long totalSeconds = remainingMillis / 1000L;
			int hours = (int) (totalSeconds / 3600L);
			int minutes = (int) (totalSeconds % 3600L) / 60;
			int seconds = (int) (totalSeconds % 3600L) % 60;
			int animOffsetY = scriptAPI.Renderer.ImageDrawer.getAnimationOffsetY("onlinebag");
			int digitHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(6836, 0);
			// Centres the timer over the bag hit box, assuming the text is about seven symbol
			// widths wide.
			int x = mapTileIds[0] + (mapTileIds[2] - TipPanel.drawSymbol(16, 5, 0, 0) * 7) / 2;
			// The timer follows the vertical offset of the bag animation, so it moves with the bag
			// and sits one digit height plus 5 pixels above it.
			int y = animOffsetY + mapTileIds[1] - digitHeight - 5;
			// remaining time as hours, minutes and seconds with separators between them
			x += TipPanel.drawNumber(5, hours, 2, x, y, true);
			x += TipPanel.drawSymbol(16, 5, x, y);
			x += TipPanel.drawNumber(5, minutes, 2, x, y, true);
			x += TipPanel.drawSymbol(16, 5, x, y);
			x += TipPanel.drawNumber(5, seconds, 2, x, y, true);
		}
		scriptAPI.Renderer.ImageDrawer.drawAnimation("onlinebag", 0);
	}

	static void layoutTitlePanel() {
		int defaultOffset = 50;
		int topHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(1919, 0);
		scriptAPI.Renderer.ImageDrawer.getImageHeight(2099, 0);
		// Narrow screens with the city page open get an 18 pixel top margin; every other case uses
		// 1. Other layouts read cityHpThreshold, so this method sets it for them.
		if (cityPageOpen && screenWidth < 480) {
			cityHpThreshold = 18;
		} else {
			cityHpThreshold = 1;
		}
		int top = cityHpThreshold + topHeight;
		int right = screenWidth - 100;
		int panelHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(3820, 0);
		int panelWidth = scriptAPI.Renderer.ImageDrawer.getImageWidth(3820, 0);
		int bottom = top + 100 + scriptAPI.Renderer.ImageDrawer.getImageHeight(579, 0);
		int barHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(1919, 0);
		int areaHeight = GameDialogs.screenHeight - TipPanel.getBarHeight(22);
		int numberHeight = TipPanel.getNumberHeight(5);
		cityPageSize = 50;
		bannerWidth = panelWidth;
		bannerHeight = panelHeight;
		// On channel "109" the banner height is not added, and the 6 pixels are subtracted; other
		// channels stack the top and bottom banner images under the title.
		if (PlatformInfo.getChannelId().equals("109")) {
			bannerY = (baseY == 0 ? 50 : barHeight + (cityHpThreshold + barHeight) + 3) + cityPageSize + numberHeight - 6;
		} else {
			int offset = baseY != 0 ? barHeight + (cityHpThreshold + barHeight) + 3 : defaultOffset;
			bannerY = cityPageSize + offset + numberHeight + scriptAPI.Renderer.ImageDrawer.getImageHeight(bannerTopId, 0) + scriptAPI.Renderer.ImageDrawer.getImageHeight(bannerBottomId, 0);
		}
		// Moves the panel a fifth of the way into the remaining free area, less a fifth of the
		// panel height, so it sits slightly below the banners.
		bannerY += (areaHeight - bannerY) / 5 - panelHeight / 5;
		bannerX = screenWidth - panelWidth - 15;
		// mapTileSlots is the click box as x, y, width, height. Its 5 pixel x shift matches the
		// animation anchor on the next lines.
		mapTileSlots = new short[] { (short) (bannerX + 5), (short) bannerY, (short) bannerWidth, (short) bannerHeight };
		scriptAPI.Renderer.ImageDrawer.initAnimation(pendingSound, false);
		scriptAPI.Renderer.ImageDrawer.loadAnimation(pendingSound, 3820, bannerX + 5 + panelWidth / 2, bannerY + panelHeight / 2);
		scriptAPI.Renderer.ImageDrawer.setAnimationAction(pendingSound, 0, 0);
	}

	/**
	 * Returns 1 and consumes the input on a click inside mapTileSlots, otherwise -1.
	 * layoutTitlePanel must run first.
	 */
	static int showTitlePanel() {
		int result = 1;
		scriptAPI.Renderer.ImageDrawer.updateAnimation(pendingSound);
		// When the animation reports state 1, action 0 is started again, so the title panel keeps
		// looping.
		if (scriptAPI.Renderer.ImageDrawer.getAnimationState(pendingSound) == 1) {
			scriptAPI.Renderer.ImageDrawer.setAnimationAction(pendingSound, 0, 0);
		}
		if (scriptAPI.Renderer.InputState.isClickedIn(1, mapTileSlots[0], mapTileSlots[1], mapTileSlots[2], mapTileSlots[3])) {
			scriptAPI.Renderer.InputState.clearInput();
		} else {
			result = -1;
		}
		return result;
	}

	static void drawTitlePanelHint() {
		scriptAPI.Renderer.ImageDrawer.drawAnimation(pendingSound, 0);
		// The key hint symbol is drawn only in input mode 0 on j2me, where there is no touch
		// target.
		if (GameState.getInputMode() == 0 && PlatformInfo.getPlatformName().equals("j2me")) {
			TipPanel.drawSymbol(9, 9, mapTileSlots[0] + 5,
					mapTileSlots[1] + scriptAPI.Renderer.ImageDrawer.getImageHeight(3820, 0) - 12);
		}
	}

	static void toggleMusic() {
		// The toggle is only active for touch input on platforms other than j2me, the same
		// condition used to draw the icon.
		if (GameState.getInputMode() != 0 && !PlatformInfo.getPlatformName().equals("j2me")) {
			int iconWidth = scriptAPI.Renderer.ImageDrawer.getImageWidth(bagSprites[0], 0);
			int iconHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(bagSprites[0], 0);
			// This hit box must match the icon position computed in drawMusicIcon.
			if (scriptAPI.Renderer.InputState.isPressedIn(1, screenWidth - iconWidth - 5, screenHeight - buttonSizes[3] - 10 - iconHeight, iconWidth, iconHeight)) {
				scriptAPI.Renderer.InputState.clearInput();
				int musicSetting = GameState.getSetting(2);
				// Setting 2 flips between 0 and 1; 0 means music on, and it restarts "map1.mp3" at
				// full volume.
				if (musicSetting == 0) {
					musicSetting = 1;
				} else {
					musicSetting = 0;
				}
				GameState.setSetting(2, musicSetting);
				if (musicSetting == 0) {
					MessageBox.stopMusic();
					MessageBox.setVolume(0, 100);
					MessageBox.playMusic(0, 1, "map1.mp3", -1);
				} else {
					MessageBox.stopMusic();
				}
				// The new setting is saved at once, so it survives a restart.
				GameState.saveSettings();
			}
		}
	}

	static void drawMusicIcon() {
		// Also hidden when GameDialogs.screenHeight is 350 or less, but toggleMusic does not check
		// height, so the hit box stays live there.
		if (GameState.getInputMode() != 0 && !PlatformInfo.getPlatformName().equals("j2me") && GameDialogs.screenHeight > 350) {
			int iconWidth = scriptAPI.Renderer.ImageDrawer.getImageWidth(bagSprites[0], 0);
			int iconHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(bagSprites[0], 0);
			int x = screenWidth - iconWidth - 5;
			int y = screenHeight - buttonSizes[3] - 10 - iconHeight;
			int musicSetting = GameState.getSetting(2);
			// bagSprites is indexed by the music setting, so the setting must stay 0 or 1.
			scriptAPI.Renderer.ImageDrawer.drawImage(bagSprites[musicSetting], x, y, 0);
		}
	}

	static void layoutCopyer() {
		int barHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(1919, 0);
		int secondBarHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(1919, 0);
		int y = (baseY == 0 ? 50 : barHeight + cityHpThreshold + secondBarHeight + 10) + cityPageSize + 3;
		int width = scriptAPI.Renderer.ImageDrawer.getImageWidth(bannerTopId, 0);
		int x = GameDialogs.screenWidth - width;
		int height = scriptAPI.Renderer.ImageDrawer.getImageHeight(bannerTopId, 0) + scriptAPI.Renderer.ImageDrawer.getImageHeight(bannerBottomId, 0);
		// Channel "109" places the copyer box off screen at negative coordinates, so it is never
		// hit or seen.
		if (PlatformInfo.getChannelId().equals("109")) {
			x = -1 - width * 5;
			y = -1;
		}
		// bannerIds is x, y, width, height, and is read by showCopyer and drawCopyer.
		bannerIds = new short[] { (short) x, (short) y, (short) width, (short) height };
		GameState.updateCopyer();
	}

	static int showCopyer() {
		int result = 1;
		// The top icon is refreshed when the group's copyer icon changes; a value of 0 or less
		// keeps the current icon.
		if (GroupPanel.getCopyerIcon() > 0 && bannerTopId != GroupPanel.getCopyerIcon()) {
			bannerTopId = TipPanel.getIconId(GroupPanel.getCopyerIcon(), 0);
		}
		// A press inside the box returns 1 without clearing input; otherwise -1.
		if (scriptAPI.Renderer.InputState.isPressedIn(1, bannerIds[0], bannerIds[1], bannerIds[2], bannerIds[3])) {
		} else {
			result = -1;
		}
		return result;
	}

	static void drawCopyer() {
		scriptAPI.Renderer.ImageDrawer.drawImage(bannerTopId, bannerIds[0], bannerIds[1], 0);
		int topHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(bannerTopId, 0);
		scriptAPI.Renderer.Graphics.setColor(0);
		scriptAPI.Renderer.Graphics.fillRect(bannerIds[0], bannerIds[1], bannerIds[2], topHeight);
		// State -1 draws only the top image and its black fill.
		if (GroupPanel.getCopyerState() != -1) {
			if (GameState.isCopyerActive() && GroupPanel.getCopyerState() == 0) {
				if (scriptAPI.Renderer.ImageDrawer.loadAnimation("copyer_SPR", 7153, bannerIds[0] + bannerIds[2] / 2 + 10, bannerIds[1] + bannerIds[3] - 5) == 0) {
					scriptAPI.Renderer.ImageDrawer.setAnimationAction("copyer_SPR", 0, -1);
				}
				scriptAPI.Renderer.ImageDrawer.updateAnimation("copyer_SPR");
				scriptAPI.Renderer.ImageDrawer.drawAnimation("copyer_SPR", 0);
				scriptAPI.Renderer.ImageDrawer.drawImage(bannerBottomId, bannerIds[0] + (bannerIds[2] - scriptAPI.Renderer.ImageDrawer.getImageWidth(bannerBottomId, 0)) / 2, bannerIds[1] + topHeight, 0);
			} else {
				scriptAPI.Renderer.ImageDrawer.drawImage(bannerRightId, bannerIds[0] + (bannerIds[2] - scriptAPI.Renderer.ImageDrawer.getImageWidth(bannerRightId, 0)) / 2 - 1, bannerIds[1] + topHeight, 0);
				int[] clip = scriptAPI.Renderer.Graphics.getClip();
				// clip the progress image to the current percentage
				scriptAPI.Renderer.Graphics.setClip(bannerIds[0], clip[1], GroupPanel.getPageFlag() * bannerIds[2] / 100, clip[3]);
				scriptAPI.Renderer.ImageDrawer.drawImage(bannerCenterId, bannerIds[0] + (bannerIds[2] - scriptAPI.Renderer.ImageDrawer.getImageWidth(bannerCenterId, 0)) / 2 - 1, bannerIds[1] + topHeight, 0);
				scriptAPI.Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
				int numberX = bannerIds[0] + (bannerIds[2] - scriptAPI.Renderer.ImageDrawer.getImageWidth(bannerRightId, 0)) / 2 - 1
						+ (bannerIds[2] - scriptAPI.Renderer.ImageDrawer.getImageWidth(1670, 0) * 3 / 16) / 2 + 8;
				// drawNumber returns the width drawn, so the percent symbol follows the digits.
				TipPanel.drawSymbol(10, 5, TipPanel.drawNumber(5, GroupPanel.getPageFlag(), -1, numberX, bannerIds[1] + topHeight, true) + numberX, bannerIds[1] + topHeight);
			}
		}
	}

	static void handleSelectedMenu() {
		byte selected = cityLayerFlags[cityMenuIndex];
		// Selections 0 to 3 reset the study panel first. Selection 0 opens the general manager; 1
		// to 3 map to tabs 3 to 5 on page 12.
		if (selected == 0 || selected == 1 || selected == 2 || selected == 3) {
			StudyPanel.resetState2();
			StudyPanel.setTab(valneRen.data.ScriptPageCache.getEntryId(0));
			if (selected == 0) {
				valneRen.gameHD.GeneralManagerPage.openPanel();
			} else {
				valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
				valneRen.Clock.setPage(12);
				if (selected == 1) {
					StudyPanel.setTab(3);
				} else if (selected == 2) {
					StudyPanel.setTab(4);
				} else if (selected == 3) {
					StudyPanel.setTab(5);
				}
			}
		} else if (selected == 4) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(32);
			ArmyMenuScreen.enter();
			cityMenuIndex = -1;
		} else {
			if (selected == 5) {
				valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
				valneRen.Clock.setPage(24);
				BattleScreen.reset();
				BattleScreen.selectMenu(1);
			}
		}
	}

	static void openMarketMenu() {
		int titleWidth = scriptAPI.Renderer.Graphics.getStringWidth(valneRen.data.TextTable.getText(1948, "di_\u6807\u9898\u4e16\u754c\u5730\u56fe", (String[][]) null));
		cityMenuIndex = 7;
		cityLayerFlags[7] = 0;
		// Submenus sit right of menu 0, 3 pixels apart, and are widened to fit the title text plus
		// 6 pixels. The height is one row per title.
		pageRects[7] = new short[] { (short) (pageRects[0][0] + pageRects[0][2] + 3), (short) (pageRects[0][1] + cityTitleOffset * 4), cityTitleWidth < titleWidth ? (short) (titleWidth + 6) : cityTitleWidth, (short) (cityTitleOffset * cityMenuTitles[7].length) };
		drawPanel2(7);
		// Every row of a freshly opened submenu is marked 1, and cityLayerMarks records the pair 0
		// and the menu index. openBattleMenu and the other open methods follow the same pattern.
		cityLayerCodes[cityMenuIndex] = new byte[cityMenuTitles[cityMenuIndex].length];
		for (int row = 0; row < cityLayerCodes[cityMenuIndex].length; row++) {
			cityLayerCodes[cityMenuIndex][row] = (byte) 1;
		}
		cityLayerMarks[7] = new byte[] { 0, (byte) 7 };
		scriptAPI.Renderer.InputState.clearInput();
	}

	static void openWorldMapMenu() {
		byte selected = cityLayerFlags[cityMenuIndex];
		// Only rows 0 and 1 open the market, and the row number is passed as the market index.
		if (selected == 0 || selected == 1) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(26);
			MarketScene.enter();
			MarketScene.showMarket(selected);
		}
	}

	static void openBattleMenu() {
		int titleWidth = scriptAPI.Renderer.Graphics.getStringWidth(valneRen.data.TextTable.getText(2001, "di_\u6807\u9898\u6218\u573a\u83dc\u5355", (String[][]) null));
		cityMenuIndex = 8;
		cityLayerFlags[8] = 0;
		pageRects[8] = new short[] { (short) (pageRects[0][0] + pageRects[0][2] + 3), (short) (pageRects[0][1] + cityTitleOffset * 5),	cityTitleWidth < titleWidth ? (short) (titleWidth + 6) : (short) cityTitleWidth,	(short) (cityTitleOffset * cityMenuTitles[8].length) };
		drawPanel2(8);
		cityLayerCodes[cityMenuIndex] = new byte[cityMenuTitles[cityMenuIndex].length];
		for (int row = 0; row < cityLayerCodes[cityMenuIndex].length; row++) {
			cityLayerCodes[cityMenuIndex][row] = (byte) 1;
		}
		cityLayerMarks[8] = new byte[] { 0, (byte) 8 };
		scriptAPI.Renderer.InputState.clearInput();
	}

	static void handleBattleMenu() {
		byte selected = cityLayerFlags[cityMenuIndex];
		if (selected == 0) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(60);
			BattleMenu.startBattle(0, 0);
		} else if (selected == 1) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(60);
			BattleMenu.startBattle(1, 0);
		} else if (selected == 2) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(60);
			BattleMenu.startBattle(2, 0);
		}
	}

	static void openGameRankMenu() {
		cityMenuIndex = 9;
		cityLayerFlags[9] = 0;
		pageRects[9] = new short[] { (short) (pageRects[0][0] + pageRects[0][2] + 3), (short) (pageRects[0][1] + cityTitleOffset * 6), cityTitleWidth,	(short) (cityTitleOffset * cityMenuTitles[9].length) };
		drawPanel2(9);
		cityLayerCodes[cityMenuIndex] = new byte[cityMenuTitles[cityMenuIndex].length];
		for (int row = 0; row < cityLayerCodes[cityMenuIndex].length; row++) {
			cityLayerCodes[cityMenuIndex][row] = (byte) 1;
		}
		cityLayerMarks[9] = new byte[] { 0, (byte) 9 };
		scriptAPI.Renderer.InputState.clearInput();
	}

	static void resetPageCallback() {
	}

	static void openCustomerServiceMenu() {
		cityMenuIndex = 10;
		cityLayerFlags[10] = 0;
		pageRects[10] = new short[] { (short) (pageRects[0][0] + pageRects[0][2] + 3), (short) (pageRects[0][1] + cityTitleOffset * 6), cityTitleWidth,	(short) (cityTitleOffset * cityMenuTitles[10].length) };
		drawPanel2(10);
		cityLayerCodes[cityMenuIndex] = new byte[cityMenuTitles[cityMenuIndex].length];
		for (int row = 0; row < cityLayerCodes[cityMenuIndex].length; row++) {
			cityLayerCodes[cityMenuIndex][row] = (byte) 1;
		}
		cityLayerMarks[10] = new byte[] { 0, (byte) 10 };
		scriptAPI.Renderer.InputState.clearInput();
	}

	static void handleRankMenu() {
		int selected = cityLayerFlags[cityMenuIndex];
		// Row 4 does nothing. Row 0 opens the country page as is; other rows open country selected
		// + 1, so row 1 gives 2.
		if (selected != 4) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(8);
			CountryPage.initCountryPage();
			if (selected != 0) {
				selected++;
				CountryPage.openCountry(selected);
			}
		}
	}

	static void openSettingsMenu() {
		cityMenuIndex = 11;
		cityLayerFlags[11] = 0;
		pageRects[11] = new short[] { (short) (pageRects[0][0] + pageRects[0][2] + 3),	(short) (pageRects[0][1] + cityTitleOffset * 5), cityTitleWidth, (short) (cityTitleOffset * cityMenuTitles[11].length) };
		drawPanel2(11);
		cityLayerCodes[cityMenuIndex] = new byte[cityMenuTitles[cityMenuIndex].length];
		for (int row = 0; row < cityLayerCodes[cityMenuIndex].length; row++) {
			cityLayerCodes[cityMenuIndex][row] = (byte) 1;
		}
		cityLayerMarks[11] = new byte[] { 0, (byte) 11 };
		scriptAPI.Renderer.InputState.clearInput();
	}

	static int handleRoleMenu() {
		int result = 0;
		byte selected = cityLayerFlags[cityMenuIndex];
		// Row 4 opens chat, closes the menu and returns -1; the other rows return 0.
		if (selected == 4) {
			ChatPanel.openPanel(0);
			cityMenuIndex = -1;
			scriptAPI.Renderer.InputState.clearInput();
			result = -1;
		} else {
			// Row 0 maps to menu 0 and row n (n ≥ 1) to n + 1, so menu index 1 is never requested
			// here.
			int menu = (selected == 0 ? 0 : 1) + selected;
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(20);
			ClanCityPage.initPanels();
			ClanCityPage.showMenu(menu);
		}
		return result;
	}

	static void openMmHelpMenu() {
		cityMenuIndex = 12;
		cityLayerFlags[12] = 0;
		pageRects[12] = new short[] { (short) (pageRects[0][0] + pageRects[0][2] + 3),	(short) (pageRects[0][1] + cityTitleOffset * 6), cityTitleWidth, (short) (cityTitleOffset * cityMenuTitles[12].length) };
		drawPanel2(12);
		cityLayerCodes[cityMenuIndex] = new byte[cityMenuTitles[cityMenuIndex].length];
		for (int row = 0; row < cityLayerCodes[cityMenuIndex].length; row++) {
			cityLayerCodes[cityMenuIndex][row] = (byte) 1;
		}
		cityLayerMarks[12] = new byte[] { 0, (byte) 12 };
		scriptAPI.Renderer.InputState.clearInput();
	}

	static void handleHelpPage() {
		byte selected = cityLayerFlags[cityMenuIndex];
		valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
		valneRen.Clock.setPage(22);
		AchieveTaskPanel.enterTaskPanel();
		AchieveTaskPanel.selectMenuTab((int) selected);
	}

	static void openMainMenu() {
		int rowOffset;
		// Platform type 3 fills menu 13 with six titles and places it 4 rows down; others keep the
		// existing titles at 2 rows.
		if (scriptAPI.Renderer.AppState.getPlatformType() == 3) {
			rowOffset = 4;
			cityMenuTitles[13] = new String[] { valneRen.data.TextTable.getText(1948, "di_\u6807\u9898\u4e16\u754c\u5730\u56fe", (String[][]) null),
					valneRen.data.TextTable.getText(1954, "di_\u6807\u9898\u6e38\u620f\u6392\u884c", (String[][]) null),
					valneRen.data.TextTable.getText(1947, "di_\u6807\u9898\u6e38\u620f\u8bbe\u7f6e", (String[][]) null),
					valneRen.data.TextTable.getText(1950, "di_\u6807\u9898\u5ba2\u6237\u670d\u52a1", (String[][]) null),
					valneRen.data.TextTable.getText(1951, "di_\u6807\u9898MM\u5e2e\u52a9", (String[][]) null),
					valneRen.data.TextTable.getText(1952, "di_\u6807\u9898\u89d2\u8272\u7ba1\u7406", (String[][]) null) };
		} else {
			rowOffset = 2;
		}
		int titleWidth = scriptAPI.Renderer.Graphics.getStringWidth(valneRen.data.TextTable.getText(1948, "di_\u6807\u9898\u4e16\u754c\u5730\u56fe", (String[][]) null));
		cityMenuIndex = 13;
		cityLayerFlags[13] = 0;
		pageRects[13] = new short[] { (short) (pageRects[0][0] + pageRects[0][2] + 3), (short) (pageRects[0][1] + cityTitleOffset * rowOffset), cityTitleWidth < titleWidth ? (short) (titleWidth + 6) : cityTitleWidth, (short) (cityTitleOffset * cityMenuTitles[13].length) };
		drawPanel2(13);
		cityLayerCodes[cityMenuIndex] = new byte[cityMenuTitles[cityMenuIndex].length];
		for (int row = 0; row < cityLayerCodes[cityMenuIndex].length; row++) {
			cityLayerCodes[cityMenuIndex][row] = (byte) 1;
		}
		cityLayerMarks[13] = new byte[] { 0, (byte) 13 };
		scriptAPI.Renderer.InputState.clearInput();
	}

	/**
	 * This always returns -2, whatever was selected.
	 */
	static int handleMainMenuAction() {
		byte selected = cityLayerFlags[cityMenuIndex];
		if (selected == 0) {
			cityMenuIndex = -1;
			actionDelay = 0;
			// Resources are released and the game saved only when leaving from a page other than
			// 6, so a repeat selection does nothing.
			if (valneRen.Clock.getPage() != 6) {
				scriptAPI.Renderer.ImageDrawer.releaseAnimations();
				scriptAPI.Renderer.ImageDrawer.releaseImages();
				valneRen.Clock.setPage(6);
				saveAndExit();
			}
		} else if (selected == 1) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(34);
			TopListScreen.open();
			cityMenuIndex = -1;
			actionDelay = 0;
		} else if (selected == 2) {
			// Row 2 switches through setPageIndex instead of Clock, so no return page is recorded.
			cityLayerReady = true;
			AccountBindScreen.resetDisplayState();
			setPageIndex(23);
			cityMenuIndex = -1;
			scriptAPI.Renderer.InputState.clearInput();
		} else if (selected == 3) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(24);
			BattleScreen.reset();
			BattleScreen.selectMenu(2);
			BattleScreen.requestState(2);
			BattleScreen.setAuthorTag(valneRen.data.TextTable.getText(1664, "di_\u5ba2\u670d", (String[][]) null));
		} else if (selected == 4) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(62);
			MenuFlow.start();
			cityMenuIndex = -1;
			actionDelay = 0;
		} else if (selected == 5) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(-3);
			HelpScreen.open();
		} else if (selected == 6) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
			valneRen.Clock.setPage(62);
			MenuFlow.checkUpdate();
			cityMenuIndex = -1;
			actionDelay = 0;
		} else if (selected == 7) {
			showConfirm(2);
		}
		return -2;
	}

	/**
	 * actionDelay starts at 3. The bounds keep a 5 to 10 pixel inset and a line of height at the
	 * top and bottom of GameDialogs.panelRect, and must be set before buildCoordPanel.
	 */
	public static void initBounds() {
		actionDelay = 3;
		areaRight = GameDialogs.panelRect[2] - 10;
		areaBottom = GameDialogs.panelRect[5] - GameDialogs.lineHeight - 10;
		areaLeft = GameDialogs.panelRect[0] + 5;
		areaTop = GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5;
		buildCoordPanel();
	}
}
