package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.CityData;
import valneRen.data.DataLoader;
import valneRen.data.EntryTable;
import valneRen.data.GeneralData;
import valneRen.data.ItemData2;
import valneRen.data.TextTable;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.net.PacketBuffer;

public class RoleManager {
	
	static int listTop;
	static int listBottom;
	static int listLeft;
	static int listRight;
	public static final byte EQUIEMENT_POP = 1;
	static final String INFO_TAG = "info";
	static int infoState;
	public static final byte GENERALTOEQUI = 4;
	public static long General_FiefId;
	static byte stGeneral;
	static final byte KIND_ONE = 1;
	static final byte KIND_ZERO = 0;
	static final byte KIND_TWO = 2;
	static final byte KIND_FOUR = 4;
	static final byte KIND_SIX = 6;
	static final String ITEM_LISTS_KEY = "itemlists";
	static final String RESOURCE_LIST_KEY = "resourcelist";
	static final String CITY_LIST_KEY = "citylist";
	static final String EXPEL_LIST_KEY = "expellist";
	static final String TALENT_LIST_KEY = "talentlist";
	
	public static final int REQROLESTATUSSET_RESULT_NOT_FOUND_EFFECT = -1;					//没找到要使用的 buffid 的 道具数据
	public static final int REQROLESTATUSSET_RESULT_OTHER_FAIL = -2;						//其他错误
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_AIM_WRONG = 5;				//目标不适合
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_BOX_FAILGAIN = 3;			//宝箱没获得
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_BOX_NOENOUGHCOND = 2;		//宝箱条件不够
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_NOENOUGH = 1;				//道具数量不够
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_TIMEOUT = 4;
	public static final int REQROLESTATUSSET_USEITEM_RESULT_SUCCESS = 0;					//成功
	
	public static final int RESULT_CAN_NOT_USE_THIS_DUR_EFFECT_ITEM = -2;
	public static final int RESULT_FAIL = -1;
	public static final int RESULT_SUCCESS = 0;
	
	public static boolean RefershFlag = false;
	static final String GARRISON_LIST_KEY = "garrisonlist";
	static int[] upperLeftRect;
	static int[] upperRightRect;
	static int[] rightButtonRect;
	static int[] leftButtonRect;
	static int[] extraButtonRect;
	static final byte ACTION_FOUR = 4;
	static final byte ACTION_FIVE = 5;
	static int pageIndex;
	static int[] menuRects;
	static final byte ACTION_TWELVE = 12;
	static int pendingIndex;
	static long roleId;
	static int resoCount;
	static int selectedCount;
	static boolean listLoaded;
	static final byte ACTION_SIX = 6;
	static final byte ACTION_SEVEN = 7;
	static int cityPageIndex;
	static int[] cityListRect;
	static final byte ACTION_THIRTEEN = 13;
	static final byte ACTION_TWENTY = 20;
	static final byte ACTION_TWENTY_ONE = 21;
	static final byte ACTION_TWENTY_TWO = 22;
	static String cityName;
	static String selectedCityDesc;
	static byte talentType;
	static final byte ACTION_42 = 42;
	static final byte ACTION_43 = 43;
	static long[] cityEntries;
	static boolean cityDetailFlag;
	static int panelLeft;
	static int rowHeight;
	static long[] fiefIds;
	static long[] listIds;
	static long[] mineIds;
	static byte selectedRank;
	static final byte ACTION_ZERO = 0;
	static final byte ACTION_ONE = 1;
	static final byte ACTION_ELEVEN = 11;
	static final byte ACTION_102 = 102;
	static final byte ACTION_103 = 103;
	static final byte ACTION_104 = 104;
	static int contentTop;
	static int foodTotal;
	static int fiefIndex;
	static int resourceIndex;
	static int resourceTotal;
	static boolean compactRows;
	static final byte ACTION_TWO = 2;
	static final byte ACTION_THREE = 3;
	static final byte ACTION_30 = 30;
	static final byte ACTION_32 = 32;
	static final byte ACTION_34 = 34;
	static int[] expelBtnList;
	static int expelListIndex;
	static boolean expelListLoaded;
	static int expelCount;
	static boolean expelPageChanging;
	static int expelPage;
	static int expelPageCount;
	static int[] expelFieldBounds;
	static int[] expelRowRect;
	static int[] expelButtonRect;
	static boolean expelConfirmed;
	static final byte ACTION_53 = 53;
	static final byte ACTION_40 = 40;
	static int[] talentAcceptRect;
	static int[] talentBoxLeft;
	static int talentSelect;
	static boolean hasTalentCost;
	static final byte ACTION_50 = 50;
	static int[] talentRects;
	static boolean panelReady;
	static short[] nicknameIndex;
	static short[] nicknameIds;
	static short[] nicknameTypes;
	static int cityIndex;
	static int cityCount;
	static int cityRowCount;
	static int cityColumnCount;
	static int cityPageCount;
	static final short TEXT_2031 = 2031;
	static final short TEXT_2727 = 2727;
	static final short TEXT_2732 = 2732;
	static final short TEXT_2720 = 2720;
	static final short TEXT_6762 = 6762;
	static final short TEXT_2677 = 2677;
	static final short TEXT_2717 = 2717;
	static final byte ACTION_29 = 29;
	static final byte ACTION_31 = 31;
	static boolean collectDone;
	static boolean cityPanelDirty;
	static int[] middleButtonRect;
	static int listWidth;
	static int trendCount;
	static final String TRENDS_LIST = "trends";
	static int currentCapacity;
	static int totalFoodStock;
	static byte fiefPanelTarget;
	static final byte DATA_OFFSET_0 = 0;
	static final byte DATA_OFFSET_2 = 2;
	static final byte DATA_OFFSET_4 = 4;
	static final byte DATA_OFFSET_6 = 6;
	static final byte DATA_OFFSET_8 = 8;
	static final byte DATA_OFFSET_10 = 10;
	static final byte DATA_OFFSET_12 = 12;
	static final byte DATA_OFFSET_14 = 14;
	static final byte DATA_OFFSET_16 = 16;
	static final byte DATA_OFFSET_18 = 18;
	static final byte DATA_OFFSET_22 = 22;
	static final byte DATA_OFFSET_24 = 24;
	static final byte DATA_OFFSET_26 = 26;
	static final byte DATA_OFFSET_28 = 28;
	static int[] trendRects;
	static int[] trendButtonRect;
	static int trendIndex;
	static final byte ACTION_60 = 60;
	static final byte ACTION_61 = 61;
	static int[] garrisonRects;
	static int[] garrisonButtonRect;
	static int[] garrisonCounts;
	static final byte ACTION_63 = 63;
	static final byte ACTION_64 = 64;
	static int garrisonIndex;
	static int garrisonTotal;
	static int garrisonPage;
	static final byte ACTION_23 = 23;
	static final byte ACTION_24 = 24;
	static final byte MODE_TWO = 2;
	static boolean taxDirty;
	static final byte ACTION_70 = 70;
	static int taxIndex;
	static int firstCaseId;
	static final byte ACTION_80 = 80;
	static int[] taxRects;
	static int[] taxButtonRect;
	static int activeEffectCount;
	static int buildCount;
	static int recruitCount;
	static int studyCount;
	static byte listMode;
	static final byte LIST_KIND_0 = 0;
	static final byte LIST_KIND_111 = 111;
	static final byte LIST_KIND_1 = 1;
	static final byte LIST_KIND_112 = 112;
	static final byte LIST_KIND_113 = 113;
	static byte buildState;
	static byte recruitState;
	static short[] buildIds;
	static short[] recruitIds;
	static short[] studyIds;
	static byte studyState;
	static short[] soldierIds;
	static byte soldierState;
	static final byte TAB_0 = 0;
	static final byte TAB_1 = 1;
	static final byte TAB_2 = 2;
	static final byte TAB_3 = 3;
	static final byte TAB_4 = 4;
	static final byte TAB_5 = 5;
	static final byte TAB_6 = 6;
	static int[] woundRects;
	static int troopSlotCount;
	static int troopX;
	static int troopY;
	static int troopWidth;
	static boolean troopDirty;
	static int troopHeight;
	static int equipRowCount;
	static int equipPage;
	static int equipPageCount;
	static short[] equipIds;
	static short[] equipCounts;
	static byte equipSlot;
	static boolean equipChanged;
	static short[] equipTypes;
	static int equipTarget;
	static byte actionKind;
	static int actionArg;
	static byte equipMode;
	static final byte EQUIP_MODE_0 = 0;
	static final byte EQUIP_MODE_2 = 2;
	static final byte EQUIP_MODE_3 = 3;
	static final byte EQUIP_MODE_5 = 5;
	static final byte EQUIP_MODE_6 = 6;
	static final byte EQUIP_MODE_7 = 7;
	static final byte EQUIP_MODE_8 = 8;
	static final byte EQUIP_MODE_9 = 9;
	static final byte EQUIP_MODE_10 = 10;
	static final byte EQUIP_MODE_12 = 12;
	static int equipSelectedIndex;
	static final byte EQUIP_MODE_14 = 14;
	static final byte TAB_7 = 7;
	static final byte TAB_8 = 8;
	static final byte TAB_10 = 10;
	static final byte TAB_11 = 11;
	static long equipGeneralId;
	static int citySayState;
	static String infoTitle;
	static boolean hasSecondTab;
	static boolean hasThirdTab;
	static int[] centerButtonRect;
	static int treasureCount;
	static long treasureOwnerId;
	static int treasureIndex;
	static long treasureTime;
	static short[] treasureIds;
	static byte treasureMode;
	static byte treasureTab;
	static short[] treasureItemIds;
	static short[] treasureCounts;
	static int treasureX;
	static int treasureY;
	static String nameInput;
	static int nameIndex;
	static String nameText;
	static short nameTextId;
	static int[] fiefTabRect;
	static int[] fiefListRect;
	static int fiefListIndex;
	static boolean fiefLoaded;
	static long[] fiefIdList;
	static short[] fiefTypes;
	static byte[] fiefStates;
	static String[] fiefNames;
	static long[] fiefOwnerIds;
	static boolean[] fiefFlags;
	static String[] fiefTitles;
	static String[] fiefOwners;
	static String[] fiefDescs;
	static int fiefScrollY;
	static int fiefScrollMax;
	static int generalIndex;
	static int equipIndex;
	static byte equipListMode;
	static long[] equipGeneralIds;
	static short[] equipGeneralTypes;
	static long[] equipItemIds;
	static int equipGeneralIndex;
	static int menuFocus;
	static int[] closeButtonRect;
	static int[] firstButtonRect;
	static int[] secondButtonRect;
	static int[] thirdButtonRect;
	static boolean equipListDirty;
	static int equipListCount;
	static boolean twoButtonLayout;
	static int fiefCityIndex;
	static final String GENERAL_TO_EQUI_LIST = "genertoequilist";
	static int equipListTop;
	static int[] equipListRect;
	static int[] confirmButtonRect;
	static int[] cancelButtonRect;
	static String equipTip;
	static short equipTipId;
	static int listMargin;
	static final int STEP_0 = 0;
	static final int STEP_2 = 2;
	static final int STEP_4 = 4;
	static final int STEP_6 = 6;
	static final int STEP_8 = 8;
	static final int STEP_10 = 10;
	static final int STEP_12 = 12;
	static short[] rankIds;
	static short[] rankLevels;
	static short[] rankCosts;
	static short[] rankIcons;
	static final String ROLE_TAG = "role";
	private static boolean responseWaiting = false;
	private static int responseTicks = 0;
	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();
	static int marginX = RoleManager.screenWidth * 5 / 240;
	static int marginY = RoleManager.screenHeight * 5 / 320;
	static int buttonWidth = RoleManager.marginX * 2 + 40;
	static int wideButtonWidth = RoleManager.marginX * 2 + 60;
	static int lineHeight = DrawUtil.getComponentHeight(8);
	static int fontHeight = Graphics.getFontHeight();
	static boolean dirty = false;
	static final short[][] tabTextIds = {{2201, 2200}, {2279, 2278}, {3106, 3105}, {2264, 2263}, {2129, 2128}};
	static int cmd = 0;
	static int scrollY = 0;
	static int scrollMax = 0;
	static int iconSize = 32;
	static String inputText = "";
	static String inputHint = "";
	static String[] popupButtonNames = {"popup_pro", "popup_in", "popup_return", "resouup_Garrison", "resouup_giveup", "resouup_back",
			"city_manager", "Garrison_expel", "Garrison_send", "expel_look"};
	static String proPopupKey = "proPopup";
	static short[][] popupTextIds = {{2549, 2549}, {2942, 2942}, {2938, 2938}, {2544, 2544}, {2544, 2544}, {2933, 2933},
			{2823, 2823}, {2934, 2934}, {3230, 3230}, {2933, 2933}};
	static boolean popupVisible = false;
	static String cityHelpText = TextTable.getText(1828, "di_\u8bf4\u660e\u57ce\u6c60\u8bf4\u660e", (String[][]) null);
	static String citySayPanelKey = "Infopanel_CitySay";
	static boolean citySayVisible = false;
	static String manageButtonKey = "managebutton";
	static String manageText = "";
	static String cityInfoPanelKey = "InfoPanel_City ";
	static String taxHelpText = TextTable.getText(1829, "di_\u8bf4\u660e\u57ce\u6c60\u5f81\u6536\u8bf4\u660e",
			(String[][]) null);
	static String expelListUpKey = "expellistup";
	static int expelScroll = 0;
	static boolean expelVisible = false;
	public static final String[] DUTYNAME = {TextTable.getText(434, "di_\u6e38\u6c11", (String[][]) null),
			TextTable.getText(435, "di_\u56fd\u6c11", (String[][]) null),
			TextTable.getText(1792, "di_\u6807\u9898\u90fd\u5c09", (String[][]) null),
			TextTable.getText(1793, "di_\u6807\u9898\u4f8d\u90ce", (String[][]) null),
			TextTable.getText(1794, "di_\u6807\u9898\u864e\u5a01\u5c06\u519b", (String[][]) null),
			TextTable.getText(1795, "di_\u6807\u9898\u5175\u90e8\u5c1a\u4e66", (String[][]) null),
			TextTable.getText(1796, "di_\u6807\u9898\u5927\u90fd\u7763", (String[][]) null),
			TextTable.getText(381, "di_\u4e1e\u76f8", (String[][]) null),
			TextTable.getText(330, "di_\u56fd\u738b", (String[][]) null)};
	static String garrisonListUpKey = "garrisonlistup";
	static String taxListKey = "taxList";
	static short[] taxTextIds = {2723, 2721, 2729, 2725, 2713, 3280, 2716, 2724};
	static String homeDownListKey = "homdownlist";
	static String[] inputKeys = {"bInput1"};
	static String[] inputValues = {""};
	private static final short[] confirmTextIds = {2547, 2570};
	static int inputIndex = 0;
	static int inputCursor = 0;
	static int inputLength = 0;
	static String buildListKey = "bulidlist";
	static String recruitListKey = "recruitlist";
	static String studyListKey = "studylist";
	static String generalListKey = "generallist";
	static String prisonerListKey = "Prisonerlist";
	static String soldierListKey = "soldierlist";
	static String woundListKey = "woundlist";
	static boolean troopVisible = false;
	static int buildListIndex = 0;
	static int recruitListIndex = 0;
	static int studyListIndex = 0;
	static int generalListIndex = 0;
	static int prisonerListIndex = 0;
	static int soldierListIndex = 0;
	static int woundListIndex = 0;
	static int buildListTop = 0;
	static int recruitListTop = 0;
	static int studyListTop = 0;
	static int generalListTop = 0;
	static int[] levelCounts = new int[3];
	static int[] levelLimits = new int[3];
	static boolean autoSelect = false;
	static boolean keepSelection = false;
	static boolean refreshReady = true;
	static boolean defaultListVisible = true;
	static String infoPanelLook = "infopanel_look";
	static final short[][] equipIconPairs = {
			{2179,3449},
			{2266,2265},
			{2160,2159},
			{2185,2184},
			{2229,2228},
			{2239,2238},
			};
	static String equimentList = "equiment";
	static boolean equipFromEquiList = false;
	static final short[][] equipLabelIds = {{2145, 2144}, {2143, 2142}, {2151, 2150}, {2147, 2146}, {2149, 2148}};
	static String equipLabelListKey = "equiementLabeList";
	static String respondingKey = "responsing";
	static boolean responding = false;
	static byte renameResult = -1;
	
	// 选中取消并确认时返回 0，否则返回 -1
	static int checkFiefInput() {
		boolean isConfirm = false;

		// Each frame reads the shared press state once. In state 0, pointer hits and key presses
		// only move menuFocus and start the press feedback. State 2 confirms whatever menuFocus
		// currently points at.
		switch (DrawUtil.getPressState()) {
		case 0:
			// The confirm and cancel checks both run every frame. If one frame brings both, the
			// cancel check runs second and leaves menuFocus at 1.
			if (InputState.isPointerIn(1, confirmButtonRect[0], confirmButtonRect[1], confirmButtonRect[2], confirmButtonRect[3])) {
				menuFocus = 0;
				DrawUtil.pressRect(confirmButtonRect[0], confirmButtonRect[1], confirmButtonRect[2], confirmButtonRect[3]);
			} else if (InputState.isKeyPressed(131072)) {
				menuFocus = 0;
				DrawUtil.pressSoftKey();
			}

			if (InputState.isPointerIn(1, cancelButtonRect[0], cancelButtonRect[1], cancelButtonRect[2], cancelButtonRect[3])) {
				menuFocus = 1;
				DrawUtil.pressRect(cancelButtonRect[0], cancelButtonRect[1], cancelButtonRect[2], cancelButtonRect[3]);
			} else if (InputState.isKeyPressed(262144)) {
				menuFocus = 1;
				DrawUtil.pressSoftKey();
			}

			if (InputState.isKeyPressed(65536)) {
				isConfirm = true;
				InputState.clearKeys();
			}

			// Focus only toggles between 0 and 1, so any other menuFocus value is left unchanged
			// and can never be confirmed. Clearing the keys stops the same press from toggling
			// again on the next frame.
			if (InputState.isKeyPressed(1)) {
				if (menuFocus == 0)
					menuFocus = 1;
				else if (menuFocus == 1) {
					menuFocus = 0;
				}

				InputState.clearKeys();
			}

			// This key toggles the same way as the one above, which suits a two-button row where
			// both directions land on the other button.
			if (InputState.isKeyPressed(2)) {
				if (menuFocus == 0)
					menuFocus = 1;
				else if (menuFocus == 1) {
					menuFocus = 0;
				}

				InputState.clearKeys();
			}
			break;
		case 2:
			isConfirm = true;
			break;
		}

		// Only focus 1 returns 0, which tells the caller to close. Focus 0 switches to the general
		// panel and still returns -1, so the caller keeps running this screen.
		if (isConfirm) {
			if (menuFocus == 1) {
				InputState.clearKeys();
				return 0;
			} else if (menuFocus == 0) {
				// The fief id comes from the general selected in the equipment list. It is read
				// before the panel is initialised so that init can see it.
				General_FiefId = GeneralData.getStartTime(0, equipSelectedIndex);
				// equipMode and the panel view state must be set before GeneralPanel.init(),
				// because init runs in whatever mode is current when it is called.
				equipMode = 7;
				GeneralPanel.viewState = 2;
				GeneralPanel.setViewMode((byte) 1);
				GeneralPanel.init();
				// Opening source 1 uses the fief's own city. Every other source falls back to the
				// city currently shown on the map.
				if (GeneralPanel.openSource == 1) {
					GeneralPanel.cityIndex = fiefCityIndex;
				}else if(GeneralPanel.openSource == 0){
					GeneralPanel.cityIndex = CityMap.getCurrentCityIndex();
				}else{
					GeneralPanel.cityIndex = CityMap.getCurrentCityIndex();
				}

				// This flag makes the next frame rebuild its layout after the panel switch.
				dirty = true;

				InputState.clearKeys();
			}
		}
		return -1;
	}

	static void drawAmountPanel() {
		drawTitleBar((short) 237);

		int infoX = DrawUtil.panelX + 5;
		// The text frame starts below the title bar. The title bar is centred in the top quarter
		// of the panel, shifted by half a component height, and has a 10 pixel gap above the
		// frame.
		int infoY = DrawUtil.panelY + 10 + ImageDrawer.getImageHeight(2933, 0) + (DrawUtil.panelHeight / 4 + DrawUtil.getComponentHeight(9)) / 2;
		int infoW = ScreenInfo.getWidth() - 10 - DrawUtil.panelX * 2;
		// The height is three quarters of the panel, minus the title bar, an 8 pixel gap and one
		// button line, so the buttons fit underneath the frame.
		int infoH = DrawUtil.panelHeight * 3 / 4 - DrawUtil.getComponentHeight(9) - 8 - lineHeight;
		DrawUtil.drawFrame(5, infoX, infoY, infoW, infoH);
		DrawUtil.drawString("", infoX, infoY, 0, PanelLayout.textColors[0]);
		Graphics.drawText(infoTitle, infoX + 5, infoY + 5, infoX + 5, infoY + 5, ScreenInfo.getWidth() - 10
				- DrawUtil.panelX * 2 - 10, ScreenInfo.getHeight() / 2 - 15);
		// The highlight follows menuFocus, with 1 for cancel and 0 for confirm. These must match
		// the focus values used in checkFiefInput.
		DrawUtil.drawButton(cancelButtonRect[0], cancelButtonRect[1], 8, cancelButtonRect[2], 2547, menuFocus == 1);
		DrawUtil.drawButton(confirmButtonRect[0], confirmButtonRect[1], 8, confirmButtonRect[2], 2856, menuFocus == 0);
	}

	/**
	 * Only the id, type, state, name and owner-id arrays are dropped here. The other fief arrays
	 * keep their values.
	 */
	static void clearFiefLists() {
		fiefIdList = null;
		fiefTypes = null;
		fiefStates = null;
		fiefNames = null;
		fiefOwnerIds = null;
	}

	static void sendFiefCancel() {
		// A single zero byte is the whole payload of this packet.
		PacketBuffer.addPacket((short) 4416, new byte[]{0});
	}

	public static void SetEquimentGeneral(int index) {
		equipIndex = index;
	}

	static void initResourceList() {
		DrawUtil.getComponentHeight(8);

		int infoTxtH = ImageDrawer.getImageHeight(2474, 0);

		ItemList.clear("resourcelist");

		// Each row is three font lines tall, with a minimum of 60 pixels. For example, a 16 pixel
		// font gives 48, which is raised to 60.
		int itemH = 60;
		rowHeight = 3 * Graphics.getFontHeight();
		if (rowHeight < itemH) {
			rowHeight = itemH;
		}

		// The return value of create is ignored here. Rows are added even if the list was not
		// recreated, unlike setCityPage.
		if (ItemList.create("resourcelist",
						new short[] {
								(short) (PanelLayout.contentRect[0] + 5),
								(short) (PanelLayout.contentRect[4] + infoTxtH + 10),
								(short) (PanelLayout.contentRect[2] - 30),
								(short) (PanelLayout.contentRect[5] - infoTxtH - 15)}) == 0) {
		}

		// Rows are added only when mineIds exists, and their number comes from resoCount rather
		// than from the array length. An empty list has no selection set.
		if (mineIds != null) {
			for (int i = 0; i < resoCount; i++) {
				ItemList.addRow("resourcelist", rowHeight);
			}

			ItemList.setSelected("resourcelist", 0);
		}
	}

	static void setActionKind(byte kind, int arg) {
		actionKind = kind;
		actionArg = arg;
	}

	/**
	 * Sets the current city page and rebuilds the city list with one row per city on that page.
	 */
	static void setCityPage(int index) {
		cityIndex = index;

		// 最后一页只显示余下的城池
		int count = 0;
		// Every page is full when the city count divides evenly by the column count. Otherwise
		// only the last page, where cityIndex + 1 equals cityCount, holds the remainder. For
		// example, 23 cities with 5 per page gives full pages and a last page of 3.
		if (CityData.getCityIds().length % (cityColumnCount == 0 ? 1 : cityColumnCount) == 0) {
			count = cityColumnCount;
		} else {
			if (cityIndex + 1 == cityCount) {
				// No zero guard is needed at this point. The condition above already treated
				// cityColumnCount of 0 as the even case, so this modulo never divides by zero.
				count = CityData.getCityIds().length % cityColumnCount;
			} else {
				count = cityColumnCount;
			}
		}

		ItemList.clear("citylist");

		int itemH = 60;
		rowHeight = 3 * Graphics.getFontHeight();
		if (rowHeight < itemH) {
			rowHeight = itemH;
		}
		
		if (ItemList.create("citylist",
						new short[] {
								(short) (PanelLayout.contentRect[0] + 5),
								(short) (PanelLayout.contentRect[4] + 5),
								(short) (PanelLayout.contentRect[2] - 30),
								(short) (PanelLayout.contentRect[5] - 10)}) == 0) {

			// Rows are added only when the list was created successfully, which is a return value
			// of 0. The selection is still reset either way.
			for (int i = 0; i < count; i++) {
				ItemList.addRow("citylist", rowHeight);
			}
		}

		ItemList.setSelected("citylist", 0);
	}

	/**
	 * This stores the dialog text and lays out the close button plus either two or three action
	 * buttons on a shared baseline.
	 */
	static void setInfoTitle(String title) {
		int fiefBtnW = marginX * 2 + 40;
		int cancelBtnW = marginX * 2 + 40;
		int buttonH = DrawUtil.getComponentHeight(8);

		infoTitle = title;

		// horizGap spreads four button widths across the panel with three gaps. The three-button
		// row uses it for the first three slots, leaving room on the right for the close button.
		// centerGap spreads three widths across two gaps for the two-button row.
		int horizGap = (DrawUtil.panelWidth - 10 - fiefBtnW * 4) / 3;
		int centerGap = (DrawUtil.panelWidth - 10 - fiefBtnW * 3) / 2;
		// The two image heights cancel out. The baseline sits at the bottom of the framed area, 6
		// pixels up.
		int buttonY = DrawUtil.panelY + ImageDrawer.getImageHeight(2933, 0)
						+ (DrawUtil.panelHeight / 4 + DrawUtil.getComponentHeight(9)) / 2
						+ (DrawUtil.panelHeight * 3) / 4 - DrawUtil.getComponentHeight(9)
						- ImageDrawer.getImageHeight(2933, 0) - 3 - 3;

		closeButtonRect = new int[] { DrawUtil.panelX + DrawUtil.panelWidth - cancelBtnW - 5, buttonY, cancelBtnW, buttonH };

		// 还有可选项时排三个按钮，否则排两个
		if (equipFromEquiList) {
			if (ItemList.getSelected(equimentList) < EntryTable.getEntries().length) {
				twoButtonLayout = false;
				firstButtonRect = new int[] { DrawUtil.panelX + 5, buttonY, cancelBtnW, buttonH };
				secondButtonRect = new int[] { DrawUtil.panelX + 5 + fiefBtnW + horizGap, buttonY, cancelBtnW, buttonH };
				thirdButtonRect = new int[] {
								DrawUtil.panelX + 5 + fiefBtnW + fiefBtnW + horizGap
										+ horizGap, buttonY, cancelBtnW,
								buttonH };
			} else {
				twoButtonLayout = true;
				firstButtonRect = new int[] { DrawUtil.panelX + 5, buttonY, cancelBtnW, buttonH };
				secondButtonRect = new int[] { DrawUtil.panelX + 5 + fiefBtnW + centerGap, buttonY, cancelBtnW, buttonH };
				// The zero rect disables the third button's hit area and drawing when
				// twoButtonLayout is true.
				thirdButtonRect = new int[] { 0, 0, 0, 0 };
			}
		} else if (equipGeneralIndex < equipGeneralIds.length) {
			twoButtonLayout = false;
			firstButtonRect = new int[] { DrawUtil.panelX + 5, buttonY, cancelBtnW, buttonH };
			secondButtonRect = new int[] { DrawUtil.panelX + 5 + fiefBtnW + horizGap, buttonY, cancelBtnW, buttonH };
			thirdButtonRect = new int[] { DrawUtil.panelX + 5 + fiefBtnW + fiefBtnW + horizGap 
									+ horizGap, buttonY, cancelBtnW, buttonH };
		} else {
			twoButtonLayout = true;
			firstButtonRect = new int[] { DrawUtil.panelX + 5, buttonY, cancelBtnW, buttonH };
			secondButtonRect = new int[] { DrawUtil.panelX + 5 + fiefBtnW + centerGap, buttonY, cancelBtnW, buttonH };
			thirdButtonRect = new int[] { 0, 0, 0, 0 };
		}

		// Focus is reset so that each new dialog opens on the first button.
		menuFocus = 0;
	}

	/**
	 * This lays out the treasure info dialog. The left button exists only for items whose use kind
	 * is 1, and the scrollable text panel is resized to fit the title.
	 */
	static void showTreasureInfo(String title, boolean showThirdTab) {
		hasThirdTab = showThirdTab;
		hasSecondTab = false;
		int fiefBtnW = marginX * 2 + 40;
		int cancelBtnW = marginX * 2 + 40;
		// This baseline is 3 pixels lower than the one in setInfoTitle. Each button rect then
		// subtracts 3, so both dialogs end up at the same height.
		int buttonY = DrawUtil.panelY + ImageDrawer.getImageHeight(2933, 0)
						+ (DrawUtil.panelHeight / 4 + DrawUtil.getComponentHeight(9)) / 2
						+ (DrawUtil.panelHeight * 3) / 4 - DrawUtil.getComponentHeight(9)
						- ImageDrawer.getImageHeight(2933, 0) - 3;
		int infoY = DrawUtil.panelY + 10 + ImageDrawer.getImageHeight(2933, 0)
						+ (DrawUtil.panelHeight / 4 + DrawUtil.getComponentHeight(9)) / 2;

		int buttonH = DrawUtil.getComponentHeight(8);

		infoTitle = title;

		rightButtonRect = new int[] { DrawUtil.panelX + DrawUtil.panelWidth - cancelBtnW - 5, buttonY - 3, cancelBtnW, buttonH };
		// The centre button sits halfway between the left edge shifted by one button width and the
		// right button's x position.
		centerButtonRect = new int[] {
						(fiefBtnW + DrawUtil.panelX + DrawUtil.panelX + DrawUtil.panelWidth - cancelBtnW - cancelBtnW) / 2,
						buttonY - 3, cancelBtnW, buttonH };

		// A negative selection, meaning nothing is selected, is clamped to 0. The first item is
		// used, so the index never goes negative.
		int q = ItemList.getSelected("treasure");
		if (q < 0)
			q = 0;
		// When autoSelect is set, the ids come from the loader's treasure list. Otherwise they
		// come from the local treasureItemIds, and the selected index must be valid for whichever
		// array is used.
		if (ItemData2.getUseKind(autoSelect ? DataLoader.getTreasureIds()[q] : treasureItemIds[q]) == 1) {
			hasSecondTab = true;
			leftButtonRect = new int[] { DrawUtil.panelX + 5, buttonY - 3, cancelBtnW, buttonH };
		}

		if (hasSecondTab && defaultListVisible) {
			// citySayState 1 is only possible when the left button exists and the default list is
			// visible.
			citySayState = 1;
		} else {
			citySayState = 0;
		}

		// The cached panel is removed before it is recreated, so a panel left by an earlier title
		// never keeps its old size.
		InfoPanelCache.remove(infoPanelLook);

		short[] panelRect = new short[] {
				(short) (DrawUtil.panelX + 5),
				(short) infoY,
				(short) (ScreenInfo.getWidth() - 10 - DrawUtil.panelX * 2 - 10),
				(short) (buttonY - DrawUtil.panelY - 10 - buttonH - 5) };

		InfoPanelCache.create(infoPanelLook, panelRect);

		// The leading newline adds one blank line to the measured height. The extra 35 pixels
		// leave room below the text when scrolling.
		int textHeight = DrawUtil.getTextHeight("\n" + infoTitle,
						ScreenInfo.getWidth() - 10 - DrawUtil.panelX * 2 + 5);

		InfoPanelCache.setContentSize(infoPanelLook, panelRect[2], textHeight + 35);
	}

	static void drawTitleBar(short nameStrId) {
		DrawUtil.drawButton(DrawUtil.panelX, DrawUtil.panelY + (DrawUtil.panelHeight / 4 + DrawUtil.getComponentHeight(9)) / 2, 9, DrawUtil.panelWidth, nameStrId, false);
		
		DrawUtil.drawFrame(4, 
					DrawUtil.panelX, 
					DrawUtil.panelY + DrawUtil.getComponentHeight(9) + (DrawUtil.panelHeight / 4 + DrawUtil.getComponentHeight(9)) / 2,
					DrawUtil.panelWidth,
					(DrawUtil.panelHeight * 3) / 4 - DrawUtil.getComponentHeight(9));

	}

	/**
	 * This positions the right and middle buttons on the shared button line and resets the say
	 * state. The role id and name are taken from the game screen only in those two screen states.
	 * Otherwise the previous values stay.
	 */
	static void setupRoleInfo() {
		int infoW = DrawUtil.getComponentWidth(40);
		int infoH = DrawUtil.getComponentHeight(41);
		if (GameScreen.screenId == 93 || GameScreen.subScreenId == 9) {
			roleId = GameScreen.selectedRoleId;
			cityName = GameScreen.selectedRoleName;
		}

		rightButtonRect = new int[] {
				PanelLayout.contentRect[0] + PanelLayout.contentRect[2] - infoW, PanelLayout.buttonY, infoW,
				infoH };

		middleButtonRect = new int[] {
				PanelLayout.contentRect[0] + (PanelLayout.contentRect[2] - infoW) / 2, PanelLayout.buttonY, infoW,
				infoH };

		citySayState = 0;
		// A full redraw is requested because the button rects have just been replaced.
		PanelLayout.needsRedraw = true;
	}
}
