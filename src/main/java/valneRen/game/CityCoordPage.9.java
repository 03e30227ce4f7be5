package valneRen.game;

import java.lang.reflect.Array;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.ImageDrawer;
import scriptAPI.Renderer.InputState;
import valneRen.Clock;
import valneRen.data.GameData;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.gameHD.DepotManager;
import valneRen.gameHD.GeneralManagerPage;
import valneRen.gameHD.ShopPage;

public class CityCoordPage {

	static int[][] cellRects;
	static final short BUTTON_SIZE = 15;
	static int cityCountA;
	public static final short iconSoundOffId = 5745;
	public static int actionDelay;
	static int anchorX;
	static int baseY;
	static int cityHpBar;
	static int cityMpBar;
	static int cityBitStep;
	static short[] bannerIds;
	public static String mapName;
	static int areaWidth;
	static int cityPageSize;
	static int cityIconSet;
	static boolean canEnter;
	static int[] cityBitMasks;
	static int cityCursor;
	static int cityTabIndex;
	static boolean cityWideScreen;
	static boolean[] checked;
	static short[] rowA_IDS;
	static short bannerBottomId;
	public static byte bannerMode;
	static short[] bannerRowA;
	static short[] bannerRowB;
	static short[] bannerRowC;
	static byte bannerRowIndex;
	static short[] bannerRowD;
	static byte bannerPhase;
	static String[] bannerTexts;
	public static short[][] bannerGridA;
	public static short[][] bannerGridB;
	public static byte bannerState;
	public static boolean bannerVisible;
	public static short bannerIconA;
	public static short bannerIconB;
	public static short bannerIconC;
	public static short bannerIconD;
	static short[] bannerSlotsA;
	static short[] bannerSlotsB;
	static short[][] bannerGridC;
	static byte bannerFocusRow;

	public static void drawHonorPanel()
	{
		if (bannerRowC == null)
		{
			return;
		}
		ImageDrawer.drawImage(bannerRowA[0], 0, 0, 0);
		ImageDrawer.drawImage(bannerRowA[1], 0, 0
						+ ImageDrawer.getHeight(bannerRowA[0], 0),
				0);
		short[] headImages = {7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847};
		short[] headIds = {128, 129, 130, 131, 132, 717, 718, 719};
		short headImage = 7842;
		int headIndex = 0;
		// This loop runs its body once. It only moves headIndex forward until the role's head id
		// matches. If nothing matches, the default image 7842 is used, and the body always ends in
		// return.
		while (true)
		{
			if (headIndex < headIds.length)
			{
				if (Role.getHeadIdx() != headIds[headIndex])
				{
					++headIndex;
					continue;
				}

				headImage = headImages[headIndex];
			}


			ImageDrawer.drawImage(headImage, 7, 4, 0);
			Graphics.setFont(-1, GameDialogs.layoutH);
			int rankTop = 30;
			int rankHeight = 20;
			int rankGap = rankHeight - Graphics.getFontHeight();
			TipPanel.drawOutlinedText(TextTable.getText(332, "di_\u6392\u540d", (String[][]) null) + Role.getHonorRank(), 92, rankTop + rankGap / 2, GameDialogs.colors[0], 0, 0);

			Graphics.resetFont();
			TipPanel.drawNumberRow(5,
					Role.getLevel(), 2, 192, 34, true);

			int progress = GameData.getProgressValue();

			drawHonorGauge(progress, 1, 4, 22, 14);
			int gaugeY = rankHeight + 34;
			int[] clip = Graphics.saveClip();
			long curLvHonorPoint = Role.getCurLvHonorPoint();
			long honorGained = Role.getHonorPoint() - curLvHonorPoint;
			// Clamped so a total below this level's threshold never gives a negative clip width.
			if (honorGained < 0L)
			{
				honorGained = 0L;
			}

			long honorNeeded = Role.getNextLvlHonorPoint() - curLvHonorPoint;
			// A zero span between this level and the next would divide by zero in the clip width.
			// The next-level total is used as the divisor instead.
			if (honorNeeded == 0L)
			{
				honorNeeded = Role.getNextLvlHonorPoint();
			}

			// The clip width is the gained share of the gauge image's width. For example, 30 of
			// 120 points over a 200-pixel image clips to 50. The gauge is still drawn in full;
			// only the clipped part shows.
			Graphics.setClip(88, gaugeY, (int) (honorGained * ImageDrawer.getWidth(5957, 0) / honorNeeded), 20);


			ImageDrawer.drawImage(7806, 88, gaugeY, 0);

			Graphics.setClip((clip[0]), (clip[1]), (clip[2]), (clip[3]));
			int rowWidth = 0;
			short[] resourceIcons = {7768, 7767, 7766};
			String[] resourceTexts = {Role.getCoin() + "", Role.getFood() + "", Role.getPopulation() + ""};

			// The fourth value is the population cap. It is drawn only after the last resource, as
			// "population/max", and has no icon or text entry.
			long[] resourceValues = {Role.getCoin(), Role.getFood(), Role.getPopulation(), Role.getPopulationMax()};

			// This first pass only measures the row, so the background below can be tiled wide
			// enough. Its widths must stay in step with the drawing loop that follows.
			for (int resource = 0; resource < resourceIcons.length; ++resource)
			{
				rowWidth += 5;
				rowWidth += ImageDrawer.getWidth(resourceIcons[resource], 0) + 5;
				// At 100000 or more, the value is shown in units of ten thousand plus one suffix
				// glyph. For example, 253000 is shown as 25 and the glyph, which takes 3 character
				// widths.
				if (resourceValues[resource] < 100000L)
				{
					rowWidth += resourceTexts[resource].length() * TipPanel.charWidth(5);
				} else
				{
					String tenThousands = (int) (resourceValues[resource] / 10000L) + "";
					rowWidth += (tenThousands.length() + 1) * TipPanel.charWidth(5);
				}

				rowWidth += 30;
			}

			rowWidth += 104;

			// the bar background is tiled until it covers the resource row
			int x = ImageDrawer.getWidth(bannerRowA[0], 0);
			int tileWidth = ImageDrawer.getWidth(bannerRowA[2], 0);
			for (; x < rowWidth; x += tileWidth)
			{
				ImageDrawer.drawImage(bannerRowA[2], x, 0, 0);
			}


			// The right end cap's x is shared with SceneTicker, so the ticker starts where the bar
			// ends.
			SceneTicker.tickerX = (short) x;
			ImageDrawer.drawImage(bannerRowA[3], x, 0, 0);

			int resource = 0;
			x = 104;

			// Resource values are drawn only while RoleState.stateCode is not 0. The background
			// bar is still tiled either way.
			while (resource < resourceIcons.length && RoleState.stateCode != 0)
			{
				x += 5;
				ImageDrawer.drawImage(resourceIcons[resource],
						x, (17 - ImageDrawer.getHeight(resourceIcons[resource], 0)) / 2 + 5, 0);

				x += ImageDrawer.getWidth(resourceIcons[resource], 0) + 5;
				if (resourceValues[resource] < 100000L)
				{
					TipPanel.drawNumber(5, resourceValues[resource], -1, x, (17 - TipPanel.getHeightOf(5)) / 2 + 5, true);

					x += resourceTexts[resource].length() * TipPanel.charWidth(5);
				} else
				{
					int tenThousands = (int) (resourceValues[resource] / 10000L);
					TipPanel.drawNumberRow(5,
							tenThousands,
							-1,
							x,
							(17 - TipPanel.getHeightOf(5)) / 2 + 5, true);

					TipPanel.drawFrameItem(19, 5, x + ("" + tenThousands).length() * TipPanel.charWidth(5), (17 - TipPanel.getHeightOf(5)) / 2 + 5);
					x += (("" + tenThousands).length() + 1) * TipPanel.charWidth(5);
				}

				if (resource == resourceIcons.length - 1)
				{
					TipPanel.drawFrameItem(11, 5, x, (17 - TipPanel.getHeightOf(5)) / 2 + 5);
					TipPanel.drawNumber(5, resourceValues[resourceIcons.length], -1, x + TipPanel.charWidth(5), (17 - TipPanel.getHeightOf(5)) / 2 + 5,
							true);
				}

				x += 30;
				++resource;
			}


			for (int row = 0; row < bannerRowB.length; ++row)
			{
				short rowImage = bannerRowB[row];
				int left = bannerRowC[0];
				left += 5;
				int offset = 0;
				if (bannerRowIndex == row)
				{
					offset = 2;
				}

				int top = bannerRowC[1] + bannerRowC[3] * row;
				top += 5;

				ImageDrawer.drawImage(rowImage, left + offset, top, 0);


				// A row's text is drawn only when its matching feature is enabled. Row 0 is tied
				// to either of two flags.
				if (row == 1 && (isEnabled(2)) || row == 2 && (isEnabled(1)) ||
						row == 0 && (isEnabled(8) || isEnabled(0)))
				{
					ImageDrawer.drawString(bannerTexts[row], 0);
				}
			}

			long[] ids = ScriptPageCache.getIdsArray();

			for (int slot = 0; slot < ids.length; ++slot)
			{
				boolean selected = false;
				if (slot == bannerPhase)
				{
					selected = true;
				}

				// Slots are laid out five per row, using the origin and step in bannerRowD. The
				// selected slot is nudged 1 pixel right and down.
				int slotX = (selected ? 1 : 0) + bannerRowD[0] + slot % 5 * bannerRowD[2];
				int slotY = (selected ? 1 : 0) + bannerRowD[1] + slot / 5 * bannerRowD[3];
				// Slot 0 always gets its own frame. Other slots get a frame only when their id is
				// 0 or more; a negative id marks an empty slot.
				if (slot == 0)
				{
					ImageDrawer.drawImage(7839, slotX, slotY, 0);
				} else if (ids[slot] >= 0)
				{
					ImageDrawer.drawImage(7840, slotX, slotY, 0);
				}

				if (ids[slot] >= 0 && ids[slot] == CityMapScreen.getMapId())
				{
					ImageDrawer.drawImage(7841, slotX, slotY, 0);
				}
			}
			return;
		}
	}

	public static void handleTabClick()
	{
		int pressed;
		int index;
		// The tab layout is built lazily on first use, because it depends on screen width and
		// image size. drawTabs draws nothing until this method has run once.
		if (bannerGridB == null)
		{
			bannerGridB = new short[][]{{(short) (GameDialogs.screenWidth - ImageDrawer.getWidth(7774, 0) + 15), (short) 32},
					{(short) (GameDialogs.screenWidth - 69), (short) 108}};

			bannerGridA = new short[][]{{7773, 7772}, {7771, 7770, 7769}};
		}


		handleCityAction(bannerMode);

		// a press is stored as -100 - index and becomes the index on the next update
		for (index = 0; index < bannerGridA[0].length; ++index)
		{
			if (InputState.isPressedIn(1, bannerGridB[0][0], bannerGridB[0][1] + index * 23, 23, 23))
			{
				pressed = -index;
				bannerState = (byte) (pressed + -100);
				InputState.clearTouch();
				break;
			}
		}

		for (index = 0; index < bannerGridA[1].length; ++index)
		{
			if (InputState.isPressedIn(1, bannerGridB[1][0] + index * 23, bannerGridB[1][1], 23, 23))
			{
				pressed = -(index + bannerGridA[0].length);
				bannerState = (byte) (pressed + -100);
				InputState.clearTouch();
				break;
			}
		}

		// Resolving the press one update late keeps the tab highlighted for a frame before the
		// page switch. For example, -102 becomes 2, and drawTabs offsets that tab by 2 pixels. The
		// next call then opens the page for 2 and resets the state to -1.
		if (bannerState <= -100)
		{
			bannerState = (byte) (-bannerState + -100);
		} else if (bannerState >= 0)
		{
			if (bannerState == 0)
			{
				Clock.setReturnPage(Clock.getPage());
				Clock.setPage(34);
				TopListScreen.open();
			} else if (bannerState == 1)
			{
				Clock.setReturnPage(Clock.getPage());
				Clock.setPage(62);
				MenuFlow.start();
			} else if (bannerState == 2)
			{
				Clock.setReturnPage(Clock.getPage());
				Clock.setPage(20);
				ClanCityPage.initPanels();
				ClanCityPage.showMenu(3);
			} else if (bannerState == 3)
			{
				Clock.setReturnPage(Clock.getPage());
				Clock.setPage(8);
				CountryPage.initCountryPage();
				CountryPage.openCountry(3);
			} else if (bannerState == 4)
			{
				Clock.setReturnPage(Clock.getPage());
				Clock.setPage(20);
				ClanCityPage.initPanels();
				ClanCityPage.showMenu(0);
			}

			bannerState = -1;
		}
	}

	public static void drawTabs()
	{
		if (bannerGridB != null)
		{
			ImageDrawer.drawImage(7774,
					GameDialogs.screenWidth - ImageDrawer.getWidth(7774, 0), 0, 0);

			short left = bannerGridB[0][0];
			short top = bannerGridB[0][1];

			int index;
			int image;
			int x;
			int y;
			for (index = 0; index < bannerGridA[0].length; ++index)
			{
				image = bannerGridA[0][index];
				x = left + (23 - ImageDrawer.getWidth(bannerGridA[0][index], 0)) / 2;
				y = top + (23 - ImageDrawer.getHeight(bannerGridA[0][index], 0)) / 2;
				y += index * 23;
				int pressOffset = 0;
				if (bannerState == index)
				{
					pressOffset = 2;
				}

				ImageDrawer.drawImage(image, x, y + pressOffset, 0);
			}

			left = bannerGridB[1][0];
			top = bannerGridB[1][1];

			for (index = 0; index < bannerGridA[1].length; ++index)
			{
				image = bannerGridA[1][index];
				x = left + (23 - ImageDrawer.getWidth(bannerGridA[1][index], 0)) / 2;
				x += index * 23;
				y = top + (23 - ImageDrawer.getHeight(bannerGridA[1][index], 0)) / 2;
				int pressOffset = 0;
				if (bannerState - bannerGridA[0].length == index)
				{
					pressOffset = 2;
				}

				ImageDrawer.drawImage(image, x + pressOffset, y, 0);
			}

			drawPanel(bannerMode);
		}
	}

	/**
	 * A press on the toggle shows or hides the task list. While it is shown, a press in the
	 * 100-pixel area below opens the full task page.
	 */
	public static void updateToggleButton() {
		int width = ImageDrawer.getWidth(8067, 0);
		int height = ImageDrawer.getHeight(8067, 0);
		int x = GameDialogs.screenWidth - width;

		int y = ImageDrawer.getHeight(7774, 0);

		if (InputState.isPressedIn(1, x, y, width, height)) {
			bannerVisible = !bannerVisible;
			InputState.clearTouch();
		} else if (bannerVisible
				&& InputState.isPressedIn(1, x, y
						+ ImageDrawer.getHeight(8067, 0), width, 100)) {

			Clock.setReturnPage(Clock.getPage());
			valneRen.gameHD.TaskListPage.open();
			Clock.setPage(80);
			InputState.clearTouch();
		}

		// The task list is requested only when it is shown, has no data, and no request is
		// pending. This keeps per-frame calls from sending repeated requests.
		if (bannerVisible && AchieveTaskPanel.taskIds == null
				&& AchieveTaskPanel.requestState == 0) {
			AchieveTaskPanel.sendTaskListRequest();
		}

	}

	/**
	 * This runs only when the platform code is 1. It also moves baseY down by the icon height plus
	 * 3, so anything placed after it starts below the toggle.
	 */
	public static void updateTaskToggle() {
		if (GameState.getPlatformCode() == 1){
			bannerIconC = (short) areaWidth;

			int iconHeight = ImageDrawer.getHeight(1919, 0);
			bannerIconA = (short) anchorX;

			bannerIconB = (short) (baseY + cityPageSize + 3);
			bannerIconD = 100;
			baseY += iconHeight + 3;

			if (InputState.isPressedIn(1, bannerIconA, bannerIconB, bannerIconC, iconHeight + 10)) {

				bannerVisible = !bannerVisible;
				InputState.clearTouch();
			} else if (bannerVisible
					&& InputState.isPressedIn(1, bannerIconA, iconHeight
							+ bannerIconB, bannerIconC, 100)) {

				Clock.setReturnPage(Clock.getPage());
				valneRen.gameHD.TaskListPage.open();
				Clock.setPage(80);
				InputState.clearTouch();
			}

			if (bannerVisible && AchieveTaskPanel.taskIds == null
					&& AchieveTaskPanel.requestState == 0) {
				AchieveTaskPanel.sendTaskListRequest();
			}
		}

	}

	public static void drawTaskPanel() {
		if (GameState.getPlatformCode() == 1){
			bannerIconC = (short) areaWidth;
			bannerIconA = (short) anchorX;
			bannerIconB = (short) (baseY + cityPageSize + 3);
			bannerIconD = 100;
			short x = bannerIconA;
			int y = bannerIconB;
			int width = bannerIconC;
			short height = bannerIconD;

			drawSlotRow(x, y, width);
			if (RoleState.stateCode == 0) {
				ImageDrawer.drawImage(7780, x + 5, y + 3,
						0);

				y += 7;
				ImageDrawer.drawImage(7947, x + width - 20, y,
						0);

			} else if (bannerVisible) {
				ImageDrawer.drawImage(7780, x + 5, y + 3,
						0);

				ImageDrawer.drawImage(7947, x + width - 20, y + 7,
						0);

				y += ImageDrawer.getHeight(1919, 0);

				width += 5;
				TipPanel.drawFramed(22, x - 5, y, width, height);

				y += 5;
				if (AchieveTaskPanel.taskIds == null) {
					if (AchieveTaskPanel.requestState == 0) {
						TipPanel.drawOutlinedText(TextTable
										.getText(2017, "di_\u63d0\u793a\u4efb\u52a1\u4e3a\u7a7a",
												(String[][]) null), x, y,
								GameDialogs.colors[0], 0, 0);
					} else {
						TipPanel.drawOutlinedText(TextTable
										.getText(2018, "di_\u63d0\u793a\u4efb\u52a1\u8bf7\u6c42",
												(String[][]) null), x, y,
								GameDialogs.colors[0], 0, 0);
					}
				} else {


					Graphics.setFont(-1, GameDialogs.layoutW);
					// The space left after four lines and 10 pixels of padding is split into three
					// equal gaps between them.
					int freeHeight = height - 10;

					freeHeight -= Graphics.getFontHeight() * 4;
					int lineGap = freeHeight / 3;
					byte group = 0;
					// When the first group is empty, the second group is shown instead. At most
					// four lines are listed.
					if (AchieveTaskPanel.taskIds == null || AchieveTaskPanel.taskIds[0].length == 0) {
						group = 1;
					}


					for (int line = 0; AchieveTaskPanel.taskIds[group] != null
							&& line < AchieveTaskPanel.taskIds[group].length && line < 4; ++line) {
						String status = TextTable
								.getText(2019, "di_\u9644\u52a0\u672a\u5b8c\u6210", (String[][]) null);

						if (AchieveTaskPanel.taskClaimable[group][line] == 1) {
							status = TextTable
									.getText(2020, "di_\u9644\u52a0\u5b8c\u6210", (String[][]) null);
						}

						TipPanel.drawOutlinedText(AchieveTaskPanel.taskNames[group][line] + status, x, y, GameDialogs.colors[0], 0,
								0);

						y += Graphics.getFontHeight() + lineGap;
					}

					Graphics.resetFont();

				}

			} else
			{
				ImageDrawer.drawImage(7780, x + 5, y + 3,
						0);

				y += 7;
				ImageDrawer.drawImage(7948, x + width - 20, y,
						0);

			}
		}

	}

	public static void drawTaskBar() {
		int width = ImageDrawer.getWidth(8067, 0);
		short panelImage = 8067;
		int x = GameDialogs.screenWidth - width;

		int y = ImageDrawer.getHeight(7774, 0);

		int listHeight = 90;

		ImageDrawer.drawImage(panelImage, x, y,
				0);

		ImageDrawer.drawImage(7780, x + 15, y + 9,
				0);

		if (RoleState.stateCode == 0) {
			ImageDrawer.drawImage(7794, x + width - 6
							- ImageDrawer.getWidth(7795, 0), y + 15,
					0);

		} else if (bannerVisible) {
			ImageDrawer.drawImage(7794, x + width - 6
							- ImageDrawer.getWidth(7795, 0), y + 15,
					0);

			y += ImageDrawer.getHeight(panelImage, 0);

			TipPanel.drawFramed(22, x + 5, y, width - 5, 100);

			y += 5;
			if (AchieveTaskPanel.taskIds == null) {
				if (AchieveTaskPanel.requestState == 0) {
					TipPanel.drawOutlinedText(TextTable
									.getText(2017, "di_\u63d0\u793a\u4efb\u52a1\u4e3a\u7a7a",
											(String[][]) null), x + 10, y,
							GameDialogs.colors[0], 0, 0);
				} else {
					TipPanel.drawOutlinedText(TextTable
									.getText(2018, "di_\u63d0\u793a\u4efb\u52a1\u8bf7\u6c42",
											(String[][]) null), x + 10, y,
							GameDialogs.colors[0], 0, 0);
				}
			} else {
				Graphics.setFont(-1, GameDialogs.layoutH);

				// Four lines fit into the 90-pixel list. The space left over is split evenly into
				// three gaps.
				listHeight -= Graphics.getFontHeight() * 4;
				int lineGap = listHeight / 3;
				byte group = 0;
				if (AchieveTaskPanel.taskIds == null || AchieveTaskPanel.taskIds[0].length == 0) {
					group = 1;
				}


				for (int line = 0; AchieveTaskPanel.taskIds[group] != null
						&& line < AchieveTaskPanel.taskIds[group].length && line < 4; ++line) {
					String status = TextTable
							.getText(2019, "di_\u9644\u52a0\u672a\u5b8c\u6210", (String[][]) null);

					if (AchieveTaskPanel.taskClaimable[group][line] == 1) {
						status = TextTable
								.getText(2020, "di_\u9644\u52a0\u5b8c\u6210", (String[][]) null);
					}

					TipPanel.drawOutlinedText(AchieveTaskPanel.taskNames[group][line] + status, x + 10, y, GameDialogs.colors[0], 0,
							0);

					y += Graphics.getFontHeight() + lineGap;
				}

				Graphics.resetFont();
			}

		} else
		{
			ImageDrawer.drawImage(7795, x + width - 6
							- ImageDrawer.getWidth(7795, 0), y + 11,
					0);

		}

	}

	public static void handleSubMenu() {
		// The sub-menu layout is built on first use. The bar starts right-aligned, and the 150
		// pixels of slack include the 50-pixel left offset.
		if (bannerGridC == null) {
			bannerSlotsA = new short[]{7798, 7799, 7800, 7797,
					7796};

			bannerSlotsB = new short[]{7759, 7764, 7762, 7761, 7763, 7760,
					7765};

			int barWidth = bannerSlotsB.length
					* ImageDrawer.getWidth(bannerSlotsB[0], 0) + 150;

			int[] dimensions = {2, 4};
			bannerGridC = (short[][]) Array.newInstance(Short.TYPE, dimensions);
			bannerGridC[0][0] = (short) (50 + (GameDialogs.screenWidth - barWidth));
			bannerGridC[0][1] = (short) (GameDialogs.screenHeight
					- ImageDrawer.getHeight(bannerSlotsB[0], 0) - 5);
			bannerGridC[0][2] = (short) ImageDrawer
					.getWidth(bannerSlotsB[0], 0);
			bannerGridC[0][3] = (short) ImageDrawer
					.getHeight(bannerSlotsB[0], 0);
			bannerGridC[1][2] = (short) ImageDrawer.getWidth(7757, 0);
			bannerGridC[1][3] = (short) ImageDrawer.getHeight(7757, 0);
			bannerGridC[1][0] = (short) (GameDialogs.screenWidth
					- bannerGridC[1][2] - 5);
			// Two buttons are stacked above the 86-pixel bottom-right area. The press check below
			// tests the second button one button-height lower.
			bannerGridC[1][1] = (short) (GameDialogs.screenHeight - 86 - bannerGridC[1][3] * 2);
			int buttonWidth = ImageDrawer.getWidth(7850, 0);
			int buttonHeight = ImageDrawer.getHeight(7850, 0);
			int bottomHeight = ImageDrawer.getHeight(bannerBottomId, 0);

			// The first button's hit box also covers the image under it, whose id is
			// bannerBottomId.
			buttonHeight += bottomHeight;
			bannerIds = new short[]{bannerGridC[1][0], bannerGridC[1][1],
					(short) buttonWidth, (short) buttonHeight};
			GameState.loadAutoSaveFlag();
		}

		if (InputState.isPressedIn(1, bannerIds[0],
				bannerIds[1], bannerIds[2], bannerIds[3])) {

			GroupPanel.enter(4);
			InputState.clearTouch();
		} else if (InputState.isPressedIn(1, bannerGridC[1][0],
				(bannerGridC[1][1] + bannerGridC[1][3]),
				bannerGridC[1][2],
				bannerGridC[1][3])) {

			Clock.setReturnPage(Clock.getPage());
			ListMenuScreen.enter();
			InputState.clearTouch();
		} else {
			int slotWidth = ImageDrawer.getWidth(bannerSlotsB[0], 0);
			int slotHeight = ImageDrawer.getHeight(bannerSlotsB[0], 0);

			int index;
			// a press is stored as -100 - index and becomes the index on the next update
			for (index = 0; index < bannerSlotsB.length; ++index) {
				if (InputState.isPressedIn(1, bannerGridC[0][0] + slotWidth
						* index, bannerGridC[0][1], slotWidth, slotHeight)) {
					bannerFocusRow = (byte) (-index + -100);
					InputState.clearTouch();
					break;
				}
			}

			// This tests the 100-by-86 bottom-right corner on its own. It is checked after the
			// slot loop, so one press can both focus a slot and open the shop page.
			if (InputState.isPressedIn(1, GameDialogs.screenWidth - 100,
					GameDialogs.screenHeight - 86, 100, 86)) {
				Clock.setReturnPage(Clock.getPage());
				Clock.setPage(28);
				ShopPage.init();
				InputState.clearTouch();
			}

			// Any value of 0 or more is consumed once and then reset to -1. Indices 0..6 match the
			// seven entries of bannerSlotsB.
			if (bannerFocusRow <= -100) {
				bannerFocusRow = (byte) (-bannerFocusRow + -100);
			} else if (bannerFocusRow >= 0) {
				long firstId;
				if (bannerFocusRow == 0) {
					if (bannerMode == 0) {
						firstId = ExpeditionPanel.currentTime();
						// A value of -1 means no current entry. The first cached entry is then
						// chosen and set as the current fief before the expedition opens.
						if (firstId == -1L) {
							firstId = ScriptPageCache.getEntryId(0);
							StudyPanel.setFief(firstId);
						}

						Clock.setReturnPage(Clock.getPage());
						ExpeditionPanel.openExpedition(firstId);
						setPageIndex(21);
						// actionDelay is set to a number of updates. Presumably it holds off
						// further input after the page change; its use is not shown here.
						actionDelay = 4;
					} else {
						CityMapScreen.handleAction(1);
					}
				} else if (bannerFocusRow == 1) {
					if (bannerMode == 1) {
						PackLoader.startLoading(2);
						CityMapScreen.reset();
						InputState.clearTouch();
					} else {
						index = FiefMapScreen.getFiefId();
						firstId = ScriptPageCache.getEntryId(0);
						long fiefId = 0L;
						// A fief index outside the active ids falls back to the first cached
						// entry.
						if (index >= 0 && index < ScriptPageCache
								.getActiveIds().length) {
							fiefId = ScriptPageCache.getEntryId(index);
						} else {
							fiefId = firstId;
						}

						if (showCityChoice(-1, fiefId) == 1) {
							StudyPanel.setTab(1);
						}
					}
				} else if (bannerFocusRow == 2) {
					index = FiefMapScreen.getFiefId();
					firstId = ScriptPageCache.getEntryId(0);
					long fiefId = 0L;
					if (index >= 0 && index < ScriptPageCache
							.getActiveIds().length) {
						fiefId = ScriptPageCache.getEntryId(index);
					} else {
						fiefId = firstId;
					}

					StudyPanel.resetState2();
					StudyPanel.setFief(fiefId);
					GeneralManagerPage.openPanel();

				} else if (bannerFocusRow == 3) {
					DepotManager.openDepot();

				} else if (bannerFocusRow == 4) {
					Clock.setReturnPage(Clock.getPage());
					Clock.setPage(60);
					TempLevelPage_00.startBattle(0, 0);
				} else if (bannerFocusRow == 5) {
					Clock.setReturnPage(Clock.getPage());
					Clock.setPage(8);
					CountryPage.initCountryPage();
				} else if (bannerFocusRow == 6) {
					if (bannerMode == 0) {
						setupSettingsMenu();
						actionDelay = 10;
					} else {
						CityMapScreen.handleAction(13);
					}
				}

				bannerFocusRow = -1;
			}

		}

	}

}
