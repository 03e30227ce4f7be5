package valneRen.game;

import scriptAPI.Renderer;
import valneRen.data.CityData;
import valneRen.data.GeneralData;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.MenuGroup;

public class GeneralPanel {
	public static byte[] buffer;
	public static short[][] generalStats;
	static int cityId;
	static long fiefId;

	static byte state;
	static final byte STATE_0 = 0;
	static final byte STATE_1 = 1;
	static final byte STATE_2 = 2;
	static final byte STATE_3 = 3;
	static final byte STATE_4 = 4;
	static final byte STATE_5 = 5;
	static final byte STATE_6 = 6;
	static final byte STATE_7 = 7;
	static final byte STATE_8 = 8;
	static final byte STATE_9 = 9;
	static final byte STATE_10 = 10;
	static final byte STATE_11 = 11;

	// Icon id constants
	static final short itemIconId = 2012;
	static final short buttonIconId = 2014;
	static final short priceIconId = 2010;
	static final short sideIconId = 2007;

	static short[] listRect;
	static short[] buttonRect;
	static long lastActionTime;
	static int tickCount;
	static final String recruitListKey = "itemlist_recruit";
	static short[] equipSlotRect;
	static short[] recruitBtnRect;
	static short[] bookRect;
	static short[] bookSlotRect;
	static short[] iconRect;
	static short[] centerRect;
	static boolean pendingRefresh;
	static byte currentTab;
	public static String titleText;
	public static byte checkState;
	public static byte checkResult;
	public static boolean checkDone;
	public static short[] generalStats2;
	public static short cityId2;
	static final byte STATE_12 = 12;
	static final byte STATE_13 = 13;
	static final byte STATE_14 = 14;
	static final byte STATE_15 = 15;
	static final byte STATE_16 = 16;
	static final byte STATE_17 = 17;
	static final byte STATE_18 = 18;
	static final byte STATE_20 = 20;
	static final byte STATE_22 = 22;
	static final byte STATE_23 = 23;
	static final byte STATE_24 = 24;
	static final byte STATE_26 = 26;
	static final byte STATE_27 = 27;
	static final byte STATE_28 = 28;
	static final byte STATE_29 = 29;

	static int modeId;
	public static int selectedIndex;
	static int listMode;
	static int offsetX;
	static boolean busy2;
	static final short coinIconId = 2013;
	static final String GENERAL_LABEL_NAME = "general_labelname";
	static int labelOffset;
	static int[] attributeIds;
	static String promptText;
	static short promptIcon;
	static int promptValue;
	static int stateInfoIndex;
	static final String changeNameKey = "changename";
	static short[][][] buttonBounds;
	static short[][][] buttonImages;
	static short[][] buttonLabels;
	public static byte confirmMode;
	static int scrollY;
	public static boolean listChanged;
	public static long generalId;
	public static byte generalStar;
	public static byte actionState;
	public static final byte ACTION_STATE_0 = 0;
	public static final byte ACTION_STATE_2 = 2;
	public static final byte ACTION_STATE_3 = 3;
	public static final byte ACTION_STATE_4 = 4;
	public static final byte ACTION_STATE_5 = 5;
	static byte actionKind;
	public static short panelX;
	public static short itemId;
	public static short panelWidth;
	public static short panelHeight;
	public static String captionText;
	static int captionOffset;

	static short boxX;
	static short boxY;
	static short barWidth;
	static short barHeight;
	static long lastAnimTick;
	static long lastUpdateTick;
	static long lastScrollTick;
	static long lastInputTick;
	static int equipIndex;
	static byte equipState;
	static final byte EQUIP_STATE_0 = 0;
	static final byte EQUIP_STATE_1 = 1;
	public static final byte EQUIP_STATE_2 = 2;
	static final byte EQUIP_STATE_3 = 3;
	static final byte EQUIP_STATE_4 = 4;
	static final byte EQUIP_STATE_5 = 5;
	static final byte EQUIP_STATE_6 = 6;
	static final byte EQUIP_STATE_7 = 7;
	static final byte EQUIP_STATE_8 = 8;

	static long[] cachedRecords;
	static byte recordMode;
	static short[] recordIds;
	static byte recordPage;
	static int recordTotal;
	static short[] slotIcons;
	static final String trainPanelKey = "infopanel_train";
	static int trainIndex;
	static int[] trainValues;
	static int[] trainLimits;
	static long trainAmount;
	static long trainMax;
	static long trainPrice;
	static int[] soldierCounts;
	static int[] soldierMax;
	static int[] soldierCost;
	static final String addSoldierListKey = "itemlist_addso";
	static int addSoldierIndex;
	static byte[] availableItemIds;
	/** 左边框宽度 */
	static int leftBorder;
	static long priceLimit;
	/** 右边框宽度 */
	static int rightBorder;
	static short[] slotItemIds;
	static short[] slotCounts;
	static short[] slotPrices;
	static short[] slotTypes;
	static byte slotMode;
	static long[] slotKeys;
	static final byte DIALOG_44 = 44;
	static final byte DIALOG_45 = 45;
	static final byte DIALOG_46 = 46;
	static final byte DIALOG_47 = 47;
	static final byte DIALOG_48 = 48;
	static final byte DIALOG_50 = 50;

	// Famous general found by a search
	static String generalName;
	static byte generalKind;
	static short generalLevel;
	static short generalAttack;
	static short costGold;
	static short braveOrderCount;
	static short costItem;
	static boolean famousShown;
	static boolean famousAvailable;
	static long famousKey;
	static String fiefName;
	static long fiefKey;
	static String cityName;
	static byte cityRegion;
	static short posX;
	static short posY;
	static String detailNote;
	static long detailId;
	public static final byte LIST_MODE_5 = 5;
	public static short[] bookItems;
	public static boolean bookOpen;
	public static byte bookState;
	public static final byte BOOK_STATE_0 = 0;
	public static final byte BOOK_STATE_2 = 2;
	public static final byte BOOK_STATE_4 = 4;
	public static short[] bookSkills;
	public static String bookTitle;
	public static byte bookStep;
	public static boolean canLearn;
	public static int checkSkill;
	public static int skillCount;
	public static long checkCost;
	public static boolean checkActive;

	static byte dialogType;
	static final byte DIALOG_NOT_FOUND = 26;
	static final byte DIALOG_FAMOUS_GENERAL = 28;
	static final byte DIALOG_30 = 30;
	static final byte DIALOG_32 = 32;
	static final byte DIALOG_34 = 34;
	static final byte DIALOG_36 = 36;
	static final byte DIALOG_38 = 38;
	static final byte DIALOG_40 = 40;
	static final byte DIALOG_42 = 42;
	static final byte DIALOG_43 = 43;

	static int[] drawRect;
	static int drawX;
	static int drawY;
	static int listTop;
	static int listBottom;
	static int listStart;
	static int listEnd;
	static int[] listColumns;
	static int columnWidth;
	static int columnCount;
	static short[] famousIds;
	static short[] famousIcons;
	static int famousTotal;
	static int famousOwnedCount;
	static int[] gridX;
	static int[] gridY;
	static int[] gridWidth;
	static int[] gridHeight;
	static int gridIndex;
	static String famousTitle;
	static byte famousType;
	static short famousX;
	static short famousY;
	static long famousTargetId;
	static String famousTargetName;
	static int famousAction;
	static String pendingText;
	static int pendingCount;
	static boolean dirty;
	static int famousPage;
	static int famousPageCount;
	static int[] cellX;
	static int[] cellY;
	static int[] cellWidth;
	static int[] cellHeight;
	static int cellCount;
	static int cellStart;
	static int originX;
	static int originY;
	static String[] rankNames;
	static short[] rankIds;
	static byte[] rankTypes;
	static short[] rankLevels;
	static short[] rankForces;
	static short[] rankIntellects;
	static short[] rankCommands;
	static short[] rankIcons;
	static short[] rankCosts;
	static boolean[] rankSelected;
	static int rankCount;
	public static final int RANK_OK = 0;
	public static final int RANK_ERROR_1 = -1;
	public static final int RANK_ERROR_2 = -2;
	public static final int RANK_ERROR_3 = -3;
	public static final int RANK_ERROR_4 = -4;
	public static final int RANK_ERROR_5 = -5;
	private static int[] sortKeys;
	private static int[] sortOrder;
	private static int[] sortValues;
	private static int[] sortIndex;
	static int famousSelected;
	static int famousScroll;
	static boolean famousLoaded;
	static boolean famousRequested;
	static int famousResult;
	public static final int BUY_OK = 0;
	public static final int BUY_ERROR_1 = -1;
	public static final int BUY_ERROR_2 = -2;
	public static final int BUY_ERROR_3 = -3;
	public static final int BUY_ERROR_4 = -4;
	public static final int BUY_ERROR_5 = -5;
	public static final int LEARN_FAIL = -1;
	public static final int LEARN_OK = 1;
	public static final int LEARN_ERROR_2 = -2;
	public static final int LEARN_ERROR_3 = -3;
	static byte buyState;
	public static final int BUY_STATE_0 = 0;
	public static final int BUY_STATE_1 = 1;
	public static final int BUY_STATE_2 = 2;
	// 武将分类过滤器
	static byte filterType;
	public static byte filterMode;
	static String[] buyNames;
	static short[] buyIds;
	static byte[] buyTypes;
	static long[] buyKeys;
	static short[] buyPrices;
	static byte layoutMode;
	static byte dataMode;
	public static long[] dataKeys;
	static String[] generalNames;
	static short[] generalIcons;
	static String[] generalTitles;
	static int[] generalValues;
	static int[][] generalTable;
	public static final byte LIST_MODE_6 = 6;
	public static long[] generalCostIds;
	public static String[] recruitNames;
	public static byte[] recruitTypes;
	public static short[] generalCosts;

	/**
	 * Static fields are set up in the order they are written. rowHeight, cellSize and buttonWidth
	 * below use these values, so these must stay above them.
	 */
	static final int screenWidth = Renderer.Screen.width();
	static final int screenHeight = Renderer.Screen.height();
	static final int lineHeight = Renderer.Graphics.getLineHeight();
	/**
	 * This scales with screen width: a width of 240 gives 3, and 480 gives 6.
	 */
	static int rowHeight = GeneralPanel.screenWidth * 3 / 240;
	/**
	 * This scales with screen height: a height of 320 gives 3.
	 */
	static int cellSize = GeneralPanel.screenHeight * 3 / 320;
	static int panelWidth2 = 0;
	static int panelHeight2 = 0;
	static int listHeight = 0;
	static int barWidth2 = TipPanel.scale(8);
	/**
	 * This depends on rowHeight being set first. With rowHeight 3 it is 46, and the wide button is
	 * 66.
	 */
	static int buttonWidth = GeneralPanel.rowHeight * 2 + 40;
	static int wideButtonWidth = GeneralPanel.rowHeight * 2 + 60;
	static byte scrollMode = 0;

	// Texture/sprite ID codes
	static short titleIcon = 2126;
	static short tabIcon = 2759;
	static short tabIconSelected = 2762;
	static short frameIcon = 8870;
	static short frameIconSelected = 8861;
	static short starIcon = 2746;
	static short levelIcon = 2742;
	static short expIcon = 2747;
	static short arrowIcon = 2760;
	static short lockIcon = 2758;
	public static boolean busy = false;
	/**
	 * This is indexed in step with popupButtonKeys below. Both hold 23 entries, and adding to one
	 * without the other shifts every later pair.
	 */
	static short[][] popupButtonIcons = { { 2933, 2933 }, { 2935, 2935 }, { 2936, 2936 }, { 2932, 2932 },
			{ 2938, 2938 }, { 2577, 2577 }, { 2580, 2580 }, { 2562, 2562 }, { 2578, 2578 }, { 2565, 2565 },
			{ 2551, 2551 }, { 2572, 2572 }, { 2569, 2569 }, { 2547, 2547 }, { 2576, 2576 }, { 2567, 2567 },
			{ 2570, 2570 }, { 2558, 2558 }, { 2564, 2564 }, { 2582, 2582 }, { 2939, 2939 }, { 2944, 2944 },
			{ 2961, 2961 } };
	static String[] popupButtonKeys = { "popup_check", "popup_addhealth", "popup_addsoldier", "popup_fillup",
			"popup_return", "small_shuffle", "small_add", "small_addhealth", "small_train", "small_promote",
			"small_fillup", "small_sure1", "small_cancel", "small_return", "big_advanceone", "big_skillillu",
			"small_sure", "small_adjust", "small_relieve", "small_changename", "popup_recruit", "popup_detail",
			"popup_callback" };
	static String[] commandListKeys = { "general_commmandlist_popup", "General_SURE_CANCEL",
			"General_AdvanceOneLoyal" };
	static String respondingKey = "responsing";
	static String tabNameKey = "generalTabName";
	static byte tabIndex = 0;
	static byte subTab = 0;
	static int pageColumns = 2;
	/**
	 * Each pair holds two icon ids, one row per entry.
	 */
	static final short[][] iconPairs = { { 2251, 2250 }, { 3105, 3106 }, { 2176, 2175 }, { 2128, 2256 },
			{ 2158, 2157 } };
	/**
	 * These parallel arrays hold 4 rectangles addressed by rectIndex. rectIndex must stay between
	 * 0 and 3.
	 */
	static short[] rectLeft = new short[4];
	static short[] rectTop = new short[4];
	static short[] rectWidth = new short[4];
	static short[] rectHeight = new short[4];
	static short[] innerLeft = new short[4];
	static short[] innerTop = new short[4];
	static short[] innerWidth = new short[4];
	static short[] innerHeight = new short[4];
	static short[] rectState = new short[4];
	static int rectIndex = 0;
	/**
	 * These three arrays are indexed together, one slot for each of up to 10 pages.
	 */
	static short[][][] pageButtonBounds = new short[10][][];
	static short[][][] pageButtonImages = new short[10][][];
	static short[][] pageButtonLabels = new short[10][];
	static String attributeListKey = "Itemlist_attribute";
	static int attributeIndex = 0;
	/**
	 * The last empty entry gives one index a blank hint.
	 */
	static String[] attributeHints = { TextTable.lookup(1259, "di_\u6b66\u529b\u52a0\u653b", (String[][]) null),
			TextTable.lookup(1260, "di_\u667a\u529b\u52a0\u9632", (String[][]) null),
			TextTable.lookup(1261, "di_\u7edf\u5e05\u52a0\u5175", (String[][]) null),
			TextTable.lookup(1262, "di_\u6210\u957f\u503c\u9ad8", (String[][]) null),
			TextTable.lookup(1263, "di_\u5728\u6218\u6597\u65f6", (String[][]) null), "" };
	static String stateInfoKey = "generalstateinfo";
	public static int selectedState = -1;
	/**
	 * Each entry is read by state index. The last entry is a literal and does not go through
	 * TextTable.
	 */
	static String[] stateNames = { TextTable.lookup(77, "di_\u7a7a\u95f2", (String[][]) null),
			TextTable.lookup(621, "di_\u8054\u7f51\u51fa\u5f81", (String[][]) null),
			TextTable.lookup(1269, "di_\u9632\u5b88", (String[][]) null),
			TextTable.lookup(1270, "di_\u88ab\u4fd8\u864f", (String[][]) null),
			TextTable.lookup(1271, "di_\u6b7b\u4ea1", (String[][]) null),
			TextTable.lookup(1272, "di_\u4fee\u70bc", (String[][]) null),
			TextTable.lookup(1273, "di_\u4f5c\u6218\u4e2d", (String[][]) null),
			TextTable.lookup(1274, "di_\u5f85\u62db\u52df", (String[][]) null),
			TextTable.lookup(167, "di_\u6309\u94ae\u8fd4\u56de", (String[][]) null), "\u89e3\u96c7" };
	static String newName = "";
	static int renameStep = 0;
	static byte trainMode = 0;
	static String inputValue = "0";
	static byte addSoldierMode = 0;
	/**
	 * This holds each of 0 to 3 once, so it can serve as a tab-to-page mapping with no gaps.
	 */
	static final int[] tabOrder = { 1, 2, 0, 3 };
	/** 特技坐标矩形/方形 */
	static short[][] skillIconTable = { { 3, 178, 198 }, { 34, 179, 199 }, { 35, 180, 200 }, { 119, 181, 201 },
			{ 120, 182, 202 }, { 121, 183, 203 }, { 122, 184, 204 }, { 123, 185, 205 } };
	static String braveOrderHint = TextTable.lookup(1361, "di_\u8bf4\u660e\u52c7\u58eb\u4ee4", (String[][]) null);
	static String famousInput = "";
	static String generalListDrawKey = "Infopanel_GenralListDraw";
	static String generalDrawListKey = "GeralDrawList";
	static String[] inputNames = { "bInput2" };
	static String[] inputValues = { "" };
	private static final short[] famousButtonIcons = { 2859, 2890, 2889, 2547 };
	static String famousQuery = "";
	static String indexPanelKey = "infopanel_idx";
	static String famousPanelKey = "infopanel_famousgeneral";
	static int famousIndex = 0;
	static String famousBookHint = TextTable.lookup(1325, "di_\u53d6\u5f97\u5c06\u9886\u753b\u518c",
			(String[][]) null);
	static String drawListKey = "genraldrawlist";
	static String generalInfoKey = "generanInfo";
	/**
	 * This has one icon pair for each of three tabs.
	 */
	static final short[][] famousTabIcons = { { 3094, 3093 }, { 3106, 3105 }, { 3102, 3101 } };
	static String famousItemListKey = "FamousGenralItemList";

	/**
	 * Draws the detail page of an own general (generalStar == 0) or of a
	 * captured one: portrait, name and level, fief, location and the
	 * attribute rows.
	 */
	static void showGeneralPrison() {
		if (generalStar == 0) {
			GameDialogs.drawTitle((short) 324);
		} else {
			GameDialogs.drawTitle((short) 8893);
		}
		// The frame sits 5 pixels inside the dialog panel on every side, so 10 is taken off its
		// width and its height.
		TipPanel.drawFrame(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5,
				GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
		MenuGroup.initScroll("GeneralPrison", true, false);
		short[] area = InfoPanelCache.getBounds("GeneralPrison");
		short left = area[0];
		short top = area[1];
		short width = area[2];
		short height = area[3];
		// The scroll bar call returns true when it draws a bar. The clip then stays at the panel
		// width. When no bar is drawn, the 20 pixels kept for it are added back, so a 200-wide
		// area clips at 220.
		int clipWidth = (InfoPanelCache.drawScrollBar("GeneralPrison", left + width, top + 5, height - 10) ? 0 : 20)
				+ width;
		// The caller's clip is saved here and put back at the end of the method. A return added
		// between these points would leave every later draw clipped to this panel.
		int[] savedClip = Renderer.Graphics.getClip();
		Renderer.Graphics.setClip(left, top, clipWidth, height);
		// area[5] is taken as the scroll offset, so the content moves up as the panel scrolls. The
		// clip above hides the rows that move out of view.
		int lineY = top - area[5];

		// The index is found once and reused by every GeneralData getter below. generalStar picks
		// which set of generals it indexes into.
		int index = GeneralData.indexOfId(generalStar, generalId);
		short portrait = TipPanel.pickGlyph(GeneralData.getBaseAttack(generalStar, index), 0);
		// Icon dimensions
		int iconHeight = Renderer.ImageDrawer.imageHeight(portrait, 0);
		int iconWidth = Renderer.ImageDrawer.imageWidth(portrait, 0);
		// The portrait is centred vertically against three text lines. With lineHeight 20 and an
		// icon 50 high, it is drawn 5 pixels below lineY.
		Renderer.ImageDrawer.drawImage(portrait, left, (lineHeight * 3 - iconHeight) / 2 + lineY, 0);

		String levelText = TextTable.lookup(1586, "di_\u7ea7", (String[][]) null);
		String fiefLabel = TextTable.lookup(1984, "di_\u6807\u9898\u5c01\u5730", (String[][]) null) + ":";
		String cityLabel = TextTable.lookup(2171, "di_\u6240\u5728\u57ce", (String[][]) null) + ":";

		// Stat label strings
		String expLabel = TextTable.lookup(1236, "di_\u7ecf\u9a8c", (String[][]) null);
		String loyaltyLabel = TextTable.lookup(1237, "di_\u5fe0\u8bda\u5ea6", (String[][]) null);
		String growthLabel = TextTable.lookup(1238, "di_\u6210\u957f\u503c", (String[][]) null);
		String attackLabel = TextTable.lookup(1221, "di_\u6b66\u529b", (String[][]) null) + ":";
		String intelligenceLabel = new StringBuilder()
				.append(TextTable.lookup(1222, "di_\u667a\u529b", (String[][]) null)).append(":").toString();
		String leadershipLabel = new StringBuilder()
				.append(TextTable.lookup(1223, "di_\u7edf\u5e05", (String[][]) null)).append(":").toString();

		// Prison counters shown below the stats
		String persuadedLabel = TextTable.lookup(1239, "di_\u88ab\u529d\u6b21\u6570", (String[][]) null);
		String rescueLabel = TextTable.lookup(1240, "di_\u8425\u6551\u6b21\u6570", (String[][]) null);
		String rescueRemainLabel = TextTable.lookup(1241, "di_\u8425\u6551\u5269\u4f59", (String[][]) null);
		String persuadeLabel = TextTable.lookup(1244, "di_\u529d\u964d\u6b21\u6570", (String[][]) null);
		String lordLabel = TextTable.lookup(1242, "di_\u5c06\u9886\u541b\u4e3b", (String[][]) null);
		String persuadeRemainLabel = TextTable.lookup(1243, "di_\u529d\u964d\u5269\u4f59", (String[][]) null);
		String rescuedLabel = TextTable.lookup(1245, "di_\u88ab\u6551\u6b21\u6570", (String[][]) null);

		TipPanel.drawText(GeneralData.getName(generalStar, index) + "("
				+ GeneralData.getQuality(generalStar, index) + levelText
				+ GeneralData.getTypeDescription(generalStar, index) + ")", left + iconWidth + 5, lineY, 0, 8321219);

		int fiefY = lineHeight + lineY;
		// The city level is only shown in the captured-general branch, but it is read in both.
		int cityLevel = ScriptPageCache.getEntryType(cityId);
		if (generalStar == 0) {
			TipPanel.drawText(fiefLabel + GeneralData.getSubtitle(generalId), left + iconWidth + 5, fiefY, 0,
					6280918);
		} else {
			TipPanel.drawText(new StringBuilder().append(fiefLabel).append(ScriptPageCache.getEntryName(cityId))
					.append("(").append(cityLevel).append(levelText).append(")").toString(), left + iconWidth + 5,
					fiefY, 0, 6280918);
		}

		long cityKey = ScriptPageCache.getEntryKey(cityId);
		String regionName = CityData.getRegionName(cityKey);
		// This takes the first character of the region name. An empty name throws
		// StringIndexOutOfBoundsException here.
		String regionChar = CityData.getRegionName(CityData.getRegionId(cityKey)).substring(0, 1);
		int cityY = fiefY + lineHeight;
		if (generalStar == 0) {
			TipPanel.drawText(cityLabel + GeneralData.getTitleOrDefault(generalId) + "(" + regionChar + ","
					+ GeneralData.getPairs(generalId)[0] + "," + GeneralData.getPairs(generalId)[1] + ")",
					left + iconWidth + 5, cityY, 0, 6280918);
		} else {
			TipPanel.drawText(cityLabel + regionName + "(" + regionChar + " " + CityData.getPosX(cityKey) + ","
					+ CityData.getPosY(cityKey) + ")", left + iconWidth + 5, cityY, 0, 6280918);
		}

		int separatorY = cityY + lineHeight;
		Renderer.ImageDrawer.drawImage(2524, left, separatorY, 0);
		// The attribute rows start right below the separator image, whatever height that image
		// has.
		int rowsY = separatorY + Renderer.ImageDrawer.imageHeight(2524, 0);

		if (generalStar == 0) {
			// The getter's value is divided by 1000, so it is treated as milliseconds and shown as
			// whole seconds. Any value below 1000 rounds down to 0.
			long restSeconds = GeneralData.getRestSeconds(index) / 1000;
			// labels and values must stay index-aligned and the same length, because the loop
			// reads both by row. The final "" label pairs with the duration text.
			String[] labels = { expLabel, loyaltyLabel, growthLabel, attackLabel, intelligenceLabel,
					leadershipLabel, persuadedLabel, rescueLabel, rescueRemainLabel, "" };
			// Every getter in this branch is passed 0, matching generalStar == 0 in the if above.
			String[] values = { GeneralData.getExp(0, index) + "/" + GeneralData.getTroops(0, index),
					GeneralData.getStar(0, index) + "/" + GeneralData.getQualityValue(0, index),
					"" + GeneralData.getRank(0, index), "" + GeneralData.getSkillA(0, index),
					"" + GeneralData.getSkillB(0, index), "" + GeneralData.getAttack(0, index),
					"" + GeneralData.getSpeedBonus(0, index), "" + GeneralData.getExpBonus(0, index), "",
					TipPanel.formatDuration(restSeconds) };
			// the last two rows (remaining time) are shown only while it runs
			for (int row = 0; row < labels.length - (restSeconds > 0L ? 0 : 2); row++) {
				TipPanel.drawText(labels[row], left, lineHeight * row + rowsY, 0, 3381657);
				TipPanel.drawText(values[row], Renderer.Graphics.textWidth(labels[row]) + left,
						lineHeight * row + rowsY, 0, 8321219);
			}
		} else {
			// Like the other branch, this divides by 1000 to get seconds. The two trailing rows
			// are shown only while this is above zero.
			long cooldownSeconds = GeneralData.getCooldownSeconds(index) / 1000;
			String lordName = GeneralData.getGroupName(index);
			// An empty lord name is replaced by a looked-up text rather than leaving the row
			// blank.
			String lordText = lordName.equals("")
					? TextTable.lookup(2043, "di_\u6807\u9898\u65e0", (String[][]) null)
					: lordName;
			// This branch has one more row than the other, the lord at index 0. With no cooldown
			// left, the loop stops at 9 of 11 rows.
			String[] labels = { lordLabel, expLabel, loyaltyLabel, growthLabel, attackLabel, intelligenceLabel,
					leadershipLabel, persuadeLabel, rescuedLabel, persuadeRemainLabel, "" };
			// The getters here are passed the literal 1 for every non-zero generalStar, not
			// generalStar itself.
			String[] values = { lordText, GeneralData.getExp(1, index) + "/" + GeneralData.getTroops(1, index),
					GeneralData.getStar(1, index) + "/" + GeneralData.getQualityValue(1, index),
					"" + GeneralData.getRank(1, index), "" + GeneralData.getSkillA(1, index),
					"" + GeneralData.getSkillB(1, index), "" + GeneralData.getAttack(1, index),
					"" + GeneralData.getSpeedBonus(1, index), "" + GeneralData.getExpBonus(1, index), "",
					TipPanel.formatDuration(cooldownSeconds) };
			for (int row = 0; row < labels.length - (cooldownSeconds > 0L ? 0 : 2); row++) {
				TipPanel.drawText(labels[row], left, lineHeight * row + rowsY, 0, 3381657);
				TipPanel.drawText(values[row], Renderer.Graphics.textWidth(labels[row]) + left,
						lineHeight * row + rowsY, 0, 8321219);
			}
		}

		// This restores the clip saved at the start. It has to remain the last step.
		Renderer.Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
	}

	/**
	 * Reads the reply of a famous-general search. Shows a notice when nothing
	 * was found, otherwise stores the general's data and opens the recruit
	 * panel.
	 *
	 * @param recordName name of the data record to read
	 */
	public static void loadGeneral(String recordName) {
		TipPanel.showFlag = false;
		// A type of 1 at the head of the record means no general was found. In that case nothing
		// more is read and the stored search fields keep their old values.
		if (Renderer.DataReader.readType(recordName) == 1) {
			GameDialogs.needsRedraw = true;
			String msg = TextTable.lookup(1331, "di_\u672a\u627e\u5230\u540d\u5c06", (String[][]) null);
			dialogType = DIALOG_NOT_FOUND;
			RoleManager.initComPanel(msg, (short) 0, null, null, (short) 8851, false);
		} else {
			// The reads must follow the record's field order exactly, since each read advances
			// through the record. The third value is read only to skip it.
			String name = Renderer.DataReader.readText(recordName);
			byte type = Renderer.DataReader.readType(recordName);
			Renderer.DataReader.readShort(recordName);
			short level = Renderer.DataReader.readShort(recordName);
			short attack = Renderer.DataReader.readShort(recordName);
			// The item cost comes before gold in the record, so the order of these reads must not
			// follow the order of the assignments below.
			short item = Renderer.DataReader.readShort(recordName);
			short gold = Renderer.DataReader.readShort(recordName);
			short braveOrders = Renderer.DataReader.readShort(recordName);
			famousAvailable = Renderer.DataReader.readFlag(recordName);

			generalName = name;
			generalKind = type;
			generalLevel = level;
			generalAttack = attack;
			costGold = gold;
			braveOrderCount = braveOrders;
			costItem = item;

			// dialogType must be set before layoutTradePanel runs, so that the panel is built for
			// the famous-general dialog.
			dialogType = DIALOG_FAMOUS_GENERAL;
			layoutTradePanel();
		}
	}

	/**
	 * Handles the "resumutype" menu.
	 *
	 * @return 1 or 2 for the first two options, 0 when the menu was closed
	 *         by the third option or is not active, -1 while no option is
	 *         confirmed
	 */
	public static int resumeStatus() {
		// This stays 0 when handleNav returns 0, so an inactive menu reports 0, the same as
		// closing it with the third option.
		int choice = 0;
		if (GameDialogs.handleNav() != 0) {
			String input = MenuGroup.handleInput("resumutype", 3);
			// Input code 262144 moves the selection to the entry just before the group's first
			// free slot. The input is then cleared so the press is not handled again on a later
			// frame.
			if (Renderer.InputState.isPressed(262144)) {
				TipPanel.markTime();
				MenuGroup.setSelection("resumutype", MenuGroup.getFreeSlot("resumutype") - 1);
				Renderer.InputState.clearInput();
			}
			// Only a result ending in "2" counts as a confirmation. Every other result gives -1,
			// so the caller keeps polling.
			if (input.endsWith("2")) {
				byte menuSel = MenuGroup.getSelectedIndex("resumutype");
				switch (menuSel) {
					case 0:
						choice = 1;
						break;
					case 1:
						choice = 2;
						break;
					case 2:
						// The third option removes the menu group itself before 0 is returned. The
						// caller does not need to remove it.
						MenuGroup.removeGroup("resumutype", true);
						choice = 0;
						break;
					default:
						choice = -1;
						break;
				}
			} else {
				choice = -1;
			}
		}
		return choice;
	}

}
