package valneRen.game;
import scriptAPI.core.Graphics;
import scriptAPI.core.Images;
import scriptAPI.core.Input;
import scriptAPI.core.Screen;
import valneRen.PageManager;
import valneRen.data.CityData;
import valneRen.data.Role;
import valneRen.data.StorageData;
import valneRen.data.TextTable;
import valneRen.game.comUI.FormItems;
import valneRen.game.comUI.FormLayout;
import valneRen.gameHD.CityOverview;
import valneRen.gameHD.HelpData;
import valneRen.gameHD.RoleManager;

public class CityCoordPage {
	static String[] labels;

	static byte[] labelCodes;
	static String[] icons;

	static int[][] cityCoords;

	public static String name;
	static String[] cityIcons;

	static short[][] cityOffsets;

	static int[][] cellRects;

	static int[][] bounds;
	static boolean[] cellVisible;

	static boolean cityFlag;
	static final int MODE_IDLE = 0;
	static final int MODE_ACTIVE = 1;
	static final int MODE_CONFIRM = 2;
	static final int CONTENT_ROWS = 3;
	static final int GRID_ROWS = 4;
	public static final byte ACTION_OPEN = 6;
	public static final byte ACTION_CLOSE = 7;
	public static final byte ACTION_SELECT = 8;
	static final int FLAG_EIGHT = 8;
	static boolean cityPageOpen;
	public static final byte ACTION_CANCEL = 9;
	public static final byte ACTION_MENU = 22;
	public static int actionDelay;
	static int cityPanelHeight;
	static byte[] cellTypes;
	static int colorBg;
	static byte[][] cityLayerCodes;
	static byte[] cityLayerFlags;
	static short[][] pageRects;
	static byte[][] cityLayerMarks;
	static boolean cityLayerReady;
	static final short menuIdNone = 0;
	static int screenWidth = Screen.getWidth();
	static int screenHeight = Screen.getHeight();
	static final int lineHeight = Graphics.getFontHeight();

	static int cityLastIndex;
	static int[] buttonSizes;
	static String[] cityAltNames;
	static final short[] ICON_TABLE;
	static short[] cityRoute;
	static short[] cityStyleIdsB;
	static String bgKey;
	static String cityKeyPrefix;
	static int cityMenuIndex;
	static String[] cityMenuNames;
	static String[][] cityMenuTitles;
	static int cityTabSelected;
	static short cityTitleOffset;
	static short cityTitleWidth;

	static void drawPageIcons() {
		handleInput2();
		int w = Images.getWidth(2060, 0);
		int h = Images.getHeight(2060, 0);
		for (int i = 0; i < cellTypes.length; i++) { // 画每页的button
			int frameId = 2061;
			// The button at index cityPanelHeight is the selected one; it uses frame 2060 and the
			// rest use 2061.
			if (i == cityPanelHeight) {
				frameId = 2060;
			}
			byte firstType = cellTypes[i];
			String keyString = new StringBuffer(String.valueOf(cityKeyPrefix)).append(firstType).toString();
			int dx = FormLayout.getX(bgKey, keyString);
			int dy = FormLayout.getY(bgKey, keyString);
			int dw = FormItems.getWidth(keyString);
			int dh = FormItems.getHeight(keyString);
			int cw = Images.getWidth(cityStyleIdsB[firstType], 0);
			int ch = Images.getHeight(cityStyleIdsB[firstType], 0);
			TipPanel.drawLabelSlot(dx, dy, 8, dw, null, i == cityPanelHeight);
			Images.draw(frameId, dx, (dh - h) / 2 + dy, 0);
			Images.draw(cityStyleIdsB[firstType], (w - cw) / 2 + dx, (dh - ch) / 2 + dy, 0);
			// The route image is centred in the space right of the frame image, i.e. in dw - w.
			Images.draw(cityRoute[firstType], dx + w + (((dw - w) - Images.getWidth(cityRoute[cellTypes[i]], 0))
					/ 2), dy + ((dh - Images.getHeight(cityRoute[firstType], 0)) / 2), 0);
		}
	}

	/**
	 * Returns -1 when the menu closes or hands control elsewhere, and -2 while it stays open and
	 * keeps taking input.
	 */
	static int updateInput() {
		if (cityFlag) {
			int nRes = advanceStep();
			if (nRes == 1) {
				cityFlag = false;
				return -1;
			}
			return -2;

		} else if (cityTabSelected != -1) {
			handleExitChoice();
			return -2;

		} else {
			boolean flag2 = false;
			int last_index = cityMenuIndex;
			boolean backDown = false;

			// While a menu layer is open, a tap anywhere is first checked against every open
			// column; a tap on none of them counts as a back press.
			if (cityMenuIndex != -1 && Input.isPointerIn(1, 0, 0, screenWidth, screenHeight)) {
				boolean hit = false;
				// cityLayerMarks[k] is the path of layer indices from the root (0) to layer k, so
				// its entries are exactly the columns on screen.
				byte[] marks = cityLayerMarks[cityMenuIndex];
				for (int j = 0; j < marks.length; j++) {
					short child_rect[] = FormLayout.getRect(cityMenuNames[marks[j]]);
					if (Input.isPointerIn(1, child_rect[0], child_rect[1], child_rect[2], child_rect[3])) {
						cityMenuIndex = marks[j];
						hit = true;
						break;
					}
				}
				if (!hit) {
					flag2 = true;
				}
			}
			if (Input.isKeyPressed(4)
					|| Input.isKeyPressed(262144)
					|| Input.isPointerIn(1, buttonSizes[4],
							buttonSizes[1], buttonSizes[2], buttonSizes[3])) {
				Input.clear();
				flag2 = true;
			}
			if (Input.isKeyPressed(8)) {
				backDown = true;
			}
			// Back: the parent is the second-to-last entry of the path, e.g. {0, 4, 6} returns to
			// 4. A path of length 1 is the root, so backing out of it closes the whole menu and
			// returns -1.
			if (flag2) {
				Input.clear();
				byte[] marks = cityLayerMarks[cityMenuIndex];
				int len = marks.length;
				if (len <= 1) {
					cityMenuIndex = -1;
					return -1;
				}
				len -= 2;
				cityMenuIndex = (int) marks[len];
			} else {
				String menuName = FormLayout.getState(cityMenuNames[cityMenuIndex], 3);
				byte menu_title_index = cityLayerFlags[cityMenuIndex];

				// Read the previous selection before storing the new one so the comparison above
				// can tell a plain focus change from a real pick.
				cityLayerFlags[cityMenuIndex] = FormLayout.getSelectedIndex(cityMenuNames[cityMenuIndex]);
				// If a tap only moved focus to another column and that column's selection is
				// unchanged, the tap is used up without activating anything, so switching columns
				// never fires an entry by accident.
				if (last_index != cityMenuIndex
						&& menu_title_index == cityLayerFlags[cityMenuIndex]) {
					Input.clear();
					TipPanel.resetTimer();
				} else if (backDown || menuName.endsWith("2")) {
					if (cityMenuIndex == 0) {
						openCurrentPage();
					} else if (cityMenuIndex == 2) {
						openNationMenu();
					} else if (cityMenuIndex == 3) {
						handleSelectedMenu();
					} else if (cityMenuIndex == 4) {
						openSubPage();
					} else if (cityMenuIndex == 7) {
						handleBattleMenu();
					} else if (cityMenuIndex == 8) {
						handleSettingsMenu();
					} else if (cityMenuIndex == 9) {
						resetPageCallback();
					} else if (cityMenuIndex == 10) {
						handleRankMenu();
					} else if (cityMenuIndex == 11) {
						if (handleRoleMenu() == -1) {
							return -1;
						}
					} else if (cityMenuIndex == 12) {
						handleHelpPage();
					} else if (cityMenuIndex == 13) {
						if (handleMainMenuAction() == -1) {
							return -1;
						}
					} else if (cityMenuIndex == 1) {
						openHelpPage();
					} else if (cityMenuIndex == 5) {
						confirmPage();
					} else if (cityMenuIndex == 6) {
						openNetworkCity();
					}
				}
			}

			return -2;
		}

	}

	static void drawPages() {
		if (cityFlag) {
			if (GameDialogs.getSizeClass() == 0 && GameState.getPlatformCode() == 1) {
				Graphics.drawGradient(GameDialogs.colorTable[2][0],
						GameDialogs.colorTable[2][1], 0, 0, GameDialogs.screenWidth,
						GameDialogs.screenHeight);
			}
			drawStep();
		} else if (cityTabSelected != -1) {
			redrawMap();
		} else if (cityMenuIndex < 0) {
			return;
		} else {
			byte[] marks = cityLayerMarks[cityMenuIndex];
			if (GameState.getPlatformCode() == 1) {
				Images.getWidth(5708, 0);
				int img_h = Images.getHeight(5708, 0);
				for (int i = 0; i < marks.length; i++) { // 画每列page
					short[] child_rect = (short[]) pageRects[marks[i]];
					String[] child_titles = (String[]) cityMenuTitles[marks[i]];
					int y = child_rect[1];

					// The clip is widened 2px sideways and 3px vertically beyond the column so the
					// frame border stays visible. It is restored after each column.
					int[] clip = Graphics.getClip();
					Graphics.setClip(child_rect[0] - 2,
							child_rect[1] - 3, child_rect[2] + 4,
							child_rect[3] + 6);
					TipPanel.drawFramed(
							20, child_rect[0], child_rect[1],
							child_rect[2], child_rect[3]);

					for (int j = 0; j < child_titles.length; j++) { // 画每个button
						String title = child_titles[j];
						// Titles wider than the column minus a 10px margin are cut to three
						// characters plus "..."; titles of four characters or fewer are left whole
						// even if they overflow.
						if (Graphics.stringWidth(title) > child_rect[2] - 10
								&& title.length() > 4) {
							title = new StringBuffer(String.valueOf(title
									.substring(0, 3))).append("...").toString();
						}

						int w = Graphics.stringWidth(title);
						boolean canTransfer = cityLayerFlags[marks[i]] == j;
						// A code of 0 marks an entry that opens a further column, so it gets the
						// extra marker from sendMapCommand and its text is shifted to make room.
						if (cityLayerCodes[marks[i]][j] == 0) {
							w += Images.getWidth(5707, 0) - 10;
							sendMapCommand(
									child_rect[0] + (child_rect[2] + w) / 2 + 3,
									y
											+ (cityTitleOffset - img_h) / 2,
									cityLayerFlags[marks[i]] == j);
						}

						TipPanel.drawOutlinedText(
								title,
								((child_rect[2] - w) / 2) + child_rect[0],
								y
										+ ((cityTitleOffset - lineHeight) / 2),
								canTransfer ? 16776960 : GameDialogs.colors[0], 0, 0);
						if (j != child_titles.length - 1) {
							Images.draw(6298,
									child_rect[0]
											+ ((child_rect[2] - Images
													.getWidth(6298, 0)) / 2), (y
											+ cityTitleOffset - 1), 0);
						}
						if (cityMenuIndex == marks[i]
								&& cityLayerFlags[marks[i]] == j) {
							Graphics.stringWidth(TextTable.get(
											1948,
											"di_标题世界地图", (String[][]) null));
							Images.draw(
									5706,
									child_rect[0] + 3,
									(y + (cityTitleOffset - Images.getHeight(5706,
													0)) / 2), 0);
						}

						y += cityTitleOffset;
					}
					Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
				}
			} else {
				int img_w = Images.getWidth(1883, 0);
				int img_h = Images.getHeight(1883, 0);

				for (int i = 0; i < marks.length; i++) { // 画每列page
					short[] child_rect = (short[]) pageRects[marks[i]];
					String[] child_titles = (String[]) cityMenuTitles[marks[i]];
					int y = child_rect[1];

					TipPanel.drawFramed(
							9, child_rect[0], child_rect[1],
							child_rect[2], child_rect[3]);

					for (int j = 0; j < child_titles.length; j++) { // 画每个button
						String title = child_titles[j];
						if (Graphics.stringWidth(title) > child_rect[2] - 10
								&& title.length() > 4) {
							title = new StringBuffer(String.valueOf(title
									.substring(0, 3))).append("...").toString();
						}

						int w = Graphics.stringWidth(title);
						TipPanel.drawOutlinedText(
								title,
								((child_rect[2] - w) / 2) + child_rect[0],
								(y + (cityTitleOffset - lineHeight) / 2),
								0xf0dc81, 0x331700, 0);

						if (cityLayerCodes[marks[i]][j] == 0) {
							boolean canTransfer = false;

							// In this style the marker is highlighted only on the selected row of
							// a column without focus, i.e. the row whose sub-column is open.
							if (cityMenuIndex != marks[i]
									&& cityLayerFlags[marks[i]] == j) {
								canTransfer = true;
							}

							sendMapCommand(
									(child_rect[0] + child_rect[2]) - img_w - 2,
									y + (cityTitleOffset - img_h) / 2,
									canTransfer);
						}

						if (cityMenuIndex == marks[i]
								&& cityLayerFlags[cityMenuIndex] == j) {
							TipPanel.drawFramed(3,
									child_rect[0] - 1, y - 3, child_rect[2] + 2,
									cityTitleOffset + 6);
						}

						y += cityTitleOffset;
					}
				}
			}
		}
	}

	/**
	 * A result of 0 confirms the dialog. Tab 0 closes only on 0, while tabs 1 and 2 also close on
	 * 1.
	 */
	static void handleExitChoice() {
		int drawReturnFlag = TipPanel.handleResult();
		if (cityTabSelected == 0) {
			if (drawReturnFlag == 0) {
				cityTabSelected = -1;
			}
		} else if (cityTabSelected == 1) {
			if (drawReturnFlag == 0) {
				// Images and role data are released before switching to page 4, so nothing from
				// the current session is left behind.
				Images.releaseAll();
				Role.destroyAllData();
				PageManager.setPage(4);
				AccountBindScreen.exitPage();
				cityTabSelected = -1;
			} else if (drawReturnFlag == 1) {
				cityTabSelected = -1;
			}
		} else if (cityTabSelected == 2) {
			if (drawReturnFlag == 0) {
				PageManager.setPage(0);
				LoadingScreen.onStart(1);
				cityTabSelected = -1;
			} else if (drawReturnFlag == 1) {
				cityTabSelected = -1;
			}
		}
	}

	static void redrawMap() {
		TipPanel.drawScreen();
	}

	static void initPages() {
		int MENU_BAR = 30;
		// Rows are at least 30px high; with lineSpacing 28 the row is 32px (28 + 4).
		if (GameState.getPlatformCode() == 1) {
			cityTitleOffset = (short) (GameDialogs.lineSpacing + 4 > 30 ? GameDialogs.lineSpacing + 4
					: MENU_BAR);
			cityTitleWidth = (short) (Images.getWidth(
					5706, 0) + 6);
		}

		// The per-layer arrays are allocated once, one slot per menu name, and reused on later
		// opens.
		if (cityLayerFlags == null) {
			cityLayerCodes = new byte[cityMenuNames.length][];
			cityLayerFlags = new byte[cityMenuNames.length];
			pageRects = new short[cityMenuNames.length][];
			cityLayerMarks = new byte[cityMenuNames.length][];
		}

		cityMenuIndex = 0;
		cityLayerFlags[0] = 0;
		short y = cityTitleOffset;
		short x = 0;
		// The root column sits at the left edge, bottom-aligned. On screens 320px or taller it
		// stays above a bar of iconHeight(17) + 5. Example: 5 titles of 30px give wh = 150; on a
		// 480px screen with a 40px icon, y = 480 - 45 - 150 = 285.
		int wh = cityMenuTitles[0].length * y;
		pageRects[0] = new short[] {
				x,
				(short) ((screenHeight
						- (screenHeight < 320 ? 0 : TipPanel.iconHeight(17) + 5) - wh)),
				cityTitleWidth, (short) wh };
		drawPanel2(0);
		int length = cityMenuTitles[cityMenuIndex].length;
		cityLayerCodes[cityMenuIndex] = new byte[length];

		cityLayerMarks[0] = new byte[] { 0 };

		Input.clear();
	}

	static void openCurrentPage() {
		byte state = cityLayerFlags[cityMenuIndex]; // 1st level state
		if (state == 0) {
			buildPageOne();
		} else if (state == 1) {
			buildPageTwo();
		} else if (state == 2) {
			buildPageThree();
		} else if (state == 3) {
			buildPageFour();
		} else if (state == 4) {
			openWorldMapMenu();
		} else if (state == 5) {
			openBattleMenu();
		} else if (state == 6) {
			openCustomerServiceMenu();
		} else if (state == 7) {
			openSettingsMenu();
		} else if (state == 8) {
			openMmHelpMenu();
		} else if (state == 9) {
			openMainMenu();
		}
	}

	static void buildPageOne() {
		// Each second-level column is placed 3px right of the root and lined up with the root row
		// that opened it (row 0 here, row 1 for page two, and so on).
		cityMenuIndex = 1;// 2nd level
		cityLayerFlags[cityMenuIndex] = 0;
		pageRects[cityMenuIndex] = new short[] {
				(short) (pageRects[0][0] + pageRects[0][2] + 3),
				pageRects[0][1], cityTitleWidth,
				(short) (cityTitleOffset * cityMenuTitles[cityMenuIndex].length) };
		drawPanel2(cityMenuIndex);
		int length = cityMenuTitles[cityMenuIndex].length;
		cityLayerCodes[cityMenuIndex] = new byte[length];
		for (int i = 0; i < cityLayerCodes[cityMenuIndex].length; i++) {
			cityLayerCodes[cityMenuIndex][i] = 1;
		}

		cityLayerMarks[1] = new byte[] { 0, 1 };

		Input.clear();
	}

	static void openHelpPage() {
		byte state = cityLayerFlags[cityMenuIndex];
		HelpData.init();
		PageManager.setReturnPage(PageManager.getPage());
		PageManager.setPage(28);

		HelpScreen.open(state);
	}

	static void buildPageTwo() {
		cityMenuIndex = 2;
		cityLayerFlags[cityMenuIndex] = 0;
		pageRects[cityMenuIndex] = new short[] {
				(short) (pageRects[0][0] + pageRects[0][2] + 3),
				(short) (pageRects[0][1] + cityTitleOffset), cityTitleWidth,
				(short) (cityTitleOffset * cityMenuTitles[cityMenuIndex].length) };
		drawPanel2(cityMenuIndex);

		cityLayerCodes[cityMenuIndex] = new byte[cityMenuTitles[cityMenuIndex].length];
		for (int i = 0; i < cityLayerCodes[cityMenuIndex].length; i++) {
			cityLayerCodes[cityMenuIndex][i] = 1;
		}

		cityLayerMarks[2] = new byte[] { 0, 2 };

		Input.clear();
	}

	static void openNationMenu() {
		byte state = cityLayerFlags[cityMenuIndex];
		// States 0, 1 and 3 share a branch. State 3 only resets the overview; 1 opens panel 2 and
		// 3 would open panel 3, while state 0 keeps the default panel.
		if (state == 0 || state == 1 || state == 3) {
			if (state == 3) {
				CityOverview.reset();
			} else {
				PageManager.setReturnPage(PageManager.getPage());
				PageManager.setPage(75);
				RoleManager.setInitIdx(0);
				RoleManager.init();
				if (state != 0) {
					RoleManager.setMainMenuPanel(state == 1 ? 2 : 3);
				}
			}
		} else if (state == 2) {
			PageManager.setReturnPage(PageManager.getPage());
			PageManager.setPage(76);
			CityOverview.reset();
			CityOverview.selectAll();
		} else if (state == 4) {
			PageManager.setReturnPage(PageManager.getPage());
			PageManager.setPage(24);
			BattleScreen.reset();
			BattleScreen.selectMenu(2);
		}
	}

	static void buildPageFour() {
		cityMenuIndex = 4;
		cityLayerFlags[cityMenuIndex] = 0;
		pageRects[cityMenuIndex] = new short[] {
				(short) (pageRects[0][0] + pageRects[0][2] + 3),
				(short) (pageRects[0][1] + cityTitleOffset * 3), cityTitleWidth,
				(short) (cityTitleOffset * cityMenuTitles[cityMenuIndex].length) };
		drawPanel2(cityMenuIndex);
		int length = cityMenuTitles[cityMenuIndex].length;
		cityLayerCodes[cityMenuIndex] = new byte[length];
		// Only the last two rows are leaves (code 1). Rows 0 and 1 keep code 0 because they open
		// the city and storage sub-columns.
		for (int i = 0; i < length; i++) {
			if (i >= length - 2) {
				cityLayerCodes[cityMenuIndex][i] = 1;
			}
		}

		cityLayerMarks[4] = new byte[] { 0, 4 };

		Input.clear();
	}

	static void openSubPage() {
		byte state = cityLayerFlags[cityMenuIndex];
		if (state == 0) {
			buildPageSix();
		} else if (state == 1) {
			buildPageFive();
		} else if (state == 2) {
			PageManager.setReturnPage(PageManager.getPage());
			PageManager.setPage(40);
			StudyPanel.initPage();
		} else if (state == 3) {
			PageManager.setReturnPage(PageManager.getPage());
			PageManager.setPage(36);
			ExpeditionPanel.initPage();
		}
	}

	static void buildPageFive() {
		long[] deposits = StorageData.getIds();
		String[] depo_names = StorageData.getNames();
		int length = 0;
		for (int i = 0; i < depo_names.length; i++) {
			if (deposits[i] >= 0) {
				length++;
			}
		}

		cityMenuTitles[5] = new String[length];
		int i = 0;
		int j = 0;
		for (; i < length;) {
			if (deposits[i] >= 0) {
				cityMenuTitles[5][j++] = depo_names[i];
			}
			i++;
		}

		cityMenuIndex = 5;
		cityLayerFlags[cityMenuIndex] = 0;
		// The storage column starts level with row 1 of column 4 and moves up one row for each
		// entry past four, so long lists don't run off the bottom.
		int y = pageRects[4][1] + cityTitleOffset;
		if (length > 4) {
			y -= (cityMenuTitles[5].length - 4) * cityTitleOffset;
		}

		pageRects[cityMenuIndex] = new short[] {
				(short) (pageRects[4][0]
						+ pageRects[4][2] + 3),
				(short) y, cityTitleWidth,
				(short) (cityTitleOffset * cityMenuTitles[cityMenuIndex].length) };
		drawPanel2(cityMenuIndex);
		cityLayerCodes[cityMenuIndex] = new byte[cityMenuTitles[cityMenuIndex].length];
		for (i = 0; i < cityLayerCodes[cityMenuIndex].length; i++) {
			cityLayerCodes[cityMenuIndex][i] = 1;
		}

		cityLayerMarks[5] = new byte[] { 0, 4, 5 };

		Input.clear();
	}

	static void confirmPage() {
		// The selected row is looked up as a storage index, and the menu is closed by setting both
		// indices to -1.
		openCity(1, StorageData.getId(cityLayerFlags[cityMenuIndex]));
		cityLastIndex = -1;
		cityMenuIndex = -1;
	}

	static void buildPageSix() {
		long code[] = CityData.getCityIds();
		int length = 0;
		for (int i = 0; i < code.length; i++) {
			if (code[i] >= 0) {
				length++;
			}
		}
		// At most 8 cities are listed. Past five, the column moves up one row per extra entry;
		// e.g. 8 entries at 30px move up 90px.
		if (length > 8) {
			length = 8;
		}
		cityMenuTitles[6] = new String[length];
		int i = 0;
		int j = 0;

		for (; i < length;) {
			if (code[i] >= 0) {
				cityMenuTitles[6][j++] = CityData.getName(code[i]);
			}
			i++;
		}

		cityMenuIndex = 6;
		cityLayerFlags[cityMenuIndex] = 0;
		short y = pageRects[4][1];
		pageRects[cityMenuIndex] = new short[] {
				(short) (pageRects[4][0]
						+ pageRects[4][2] + 3),
				(short) y, cityTitleWidth,
				(short) (cityTitleOffset * cityMenuTitles[cityMenuIndex].length) };
		if (length > 5) {
			pageRects[cityMenuIndex][1] -= (cityMenuTitles[6].length - 5)
					* cityTitleOffset;
		}

		drawPanel2(cityMenuIndex);

		cityLayerCodes[cityMenuIndex] = new byte[cityMenuTitles[cityMenuIndex].length];
		for (int k = 0; k < cityLayerCodes[cityMenuIndex].length; k++) {
			cityLayerCodes[cityMenuIndex][k] = 1;
		}
		cityLayerMarks[6] = new byte[] { 0, 4, 6 };
		Input.clear();
	}

	static void openNetworkCity() {
		// Read the selected row before the indices are reset to -1, because the reset closes the
		// menu.
		byte city_index = cityLayerFlags[cityMenuIndex];
		cityLastIndex = -1;
		cityMenuIndex = -1;

		actionDelay = 0;

		PageManager.setReturnPage(PageManager.getPage());

		int cityStatus = CityData.getStatus(CityData.getCityIds()[city_index]);
		// Status 0 opens the city panel at once. Status 1 asks for city info first and shows a
		// notice instead of changing page.
		if (cityStatus == 0) {
			CityPanel.setSelectedCity(CityData.getCityIds()[city_index]);
			CityPanel.open();
			PageManager.setPage(10);
		} else if (cityStatus == 1) {
			CityPanel.setHoverIndex(0);
			CityPanel.requestCityInfo(0,
					CityData.getCityIds()[city_index], null);
			TipPanel.showNotice(TextTable.get(188, "di_联网城池数据", (String[][]) null));
		}
	}

	static void buildPageThree() {
		cityMenuIndex = 3;
		cityLayerFlags[cityMenuIndex] = 0;
		pageRects[cityMenuIndex] = new short[] {
				(short) (pageRects[0][0] + pageRects[0][2] + 3),
				(short) (pageRects[0][1] + cityTitleOffset * 2), cityTitleWidth,
				(short) (cityTitleOffset * cityMenuTitles[cityMenuIndex].length) };
		drawPanel2(cityMenuIndex);

		cityLayerCodes[cityMenuIndex] = new byte[cityMenuTitles[cityMenuIndex].length];
		for (int i = 0; i < cityLayerCodes[cityMenuIndex].length; i++) {
			cityLayerCodes[cityMenuIndex][i] = 1;
		}

		cityLayerMarks[3] = new byte[] { 0, 3 };

		Input.clear();
	}

	/**
	 * word -1 lets the method choose the mode; platform type 3 always forces mode 1. Mode 1 opens
	 * the study page on that fief, any other value starts loading the map pack. Returns the mode
	 * actually used.
	 */
	public static int openCity(int word, long id) {
		if (PlatformInfo.getType() == 3) {
			word = 1;
		}
		if (word == -1) {
			word = (PackLoader.isEnabled(0) || GameState
					.getSetting(11) != 0) ? 1 : 0;
		}
		if (word == 1) {
			PageManager.setReturnPage(PageManager.getPage());
			StudyPanel.resetState2();
			StudyPanel.setFief(id);
			PageManager.setPage(12);
			StudyPanel.setTab(1);
		} else {
			PackLoader.setMapKey(id);
			PackLoader.startLoading(0);
		}
		return word;
	}

	/**
	 * Returns the first non-negative city id whose code and serial both match, or -1 if there is
	 * none. Negative ids are empty slots and are skipped.
	 */
	static long findCity(int code, int ser) {
		long retval = -1L;
		long[] code_array = CityData.getCityIds();
		for (int i = 0; i < code_array.length; i++) {
			if (code_array[i] >= 0L
					&& CityData.getCode(code_array[i]) == code
					&& CityData.getSerial(code_array[i]) == ser) {
				retval = code_array[i];
				break;
			}
		}

		return retval;
	}

	/**
	 * Names are built lazily on first call and match ICON_TABLE by index. Unknown names get icon
	 * 1429; a null nation throws.
	 */
	public static short getNationIcon(String nation) {
		if (cityAltNames == null) {
			cityAltNames = (new String[] { TextTable.get(1956,
					"di_国胡", (String[][]) null), TextTable.get(1957,
					"di_国陈", (String[][]) null), TextTable.get(1958,
					"di_国汉", (String[][]) null), TextTable.get(1959,
					"di_国吴", (String[][]) null), TextTable.get(1960,
					"di_国晋", (String[][]) null), TextTable.get(1949,
					"di_国鲁", (String[][]) null), TextTable.get(2074,
					"di_国楚", (String[][]) null), TextTable.get(1961,
					"di_国蛮", (String[][]) null), TextTable.get(1962,
					"di_国羌", (String[][]) null), TextTable.get(1963,
					"di_国蜀", (String[][]) null), TextTable.get(1964,
					"di_国魏", (String[][]) null), TextTable.get(1965,
					"di_国秦", (String[][]) null), TextTable.get(1966,
					"di_国燕", (String[][]) null), TextTable.get(1967,
					"di_国赵", (String[][]) null) });

		}
		for (int i = 0; i < cityAltNames.length; i++) {
			if (nation.equals(cityAltNames[i])) {
				return ICON_TABLE[i];
			}
		}
		return 1429;
	}
}
