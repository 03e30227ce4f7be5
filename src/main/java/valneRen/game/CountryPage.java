package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ScreenInfo;
import valneRen.data.GameData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.MenuGroup;
import valneRen.net.PacketBuffer;
import scriptAPI.core.AppState;
import scriptAPI.core.InputState;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.gameHD.TextUtil;
import java.lang.reflect.Array;
import scriptAPI.core.DataBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.TabControl;
import scriptAPI.core.ImageDrawer;
import valneRen.data.CityData;
import valneRen.data.ScriptPageCache;
import valneRen.data.Wallet;
import valneRen.game.comUI.RollField;
import valneRen.Clock;
import valneRen.gameHD.RoleManager;
import valneRen.gameHD.TipLayout;
import scriptAPI.Renderer;
import valneRen.data.DutyTable;
import valneRen.game.channel.ShareDialog;
import scriptAPI.core.Images;
import scriptAPI.core.Input;
import scriptAPI.core.Painter;
import scriptAPI.core.Utils;
import valneRen.data.TextRes;
import valneRen.data.DataLoader;
import scriptAPI.Renderer.Screen;
import valneRen.PageManager;
import valneRen.data.ArmyData;
import valneRen.data.Language;
import valneRen.game.comUI.Button;
import valneRen.game.comUI.Menu;
import valneRen.game.comUI.ScrollList;
import valneRen.game.comUI.TabBar;
import scriptAPI.core.StringUtil;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.SpriteCache;
import scriptAPI.core.TextPainter;
import valneRen.PageControl;
import valneRen.gameHD.TextCursor;
import scriptAPI.core.BufferLib;
import scriptAPI.core.ImageStore;
import scriptAPI.core.MathUtil;
import valneRen.gameHD.HdScreen;
import valneRen.data.ItemData2;
import scriptAPI.core.ImageAPI;
import valneRen.data.CountryStats;
import valneRen.data.ItemNames;

public class CountryPage {
    public static int padding;
    public static int buttonPadding;
    public static int baseWidth;
    public static int baseSpacing;
    public static int buttonGap;
    public static int rowSpacing;
   /**
    * Most state below is static and shared across all screens of this page. Values persist between
    * visits until they are overwritten.
    */
   static short[] shortArray1;
   static final String COUNTRY_TAB = "country";
   static int number1;
   static int number2;
   static short[] shortArray2;
   static short[] shortArray3;
   static short[] shortArray4;
   static final String SITUATION_TAB = "situation";
   static byte state1;
   static int number3;
   static int number4;
   static final byte SECTION_0 = 0;
   static final byte SECTION_2 = 2;
   static final byte SECTION_4 = 4;
   static final byte SECTION_6 = 6;
   static final byte SECTION_8 = 8;
   static final byte SECTION_10 = 10;
   static final byte SECTION_12 = 12;
   static final byte SECTION_14 = 14;
   static final byte SECTION_16 = 16;
   static final byte SECTION_18 = 18;
   static final byte SECTION_20 = 20;
   static byte state3;
   static byte state4;
   static byte state5;
   static byte state6;
   static byte state7;
   static final byte ACTION_0 = 0;
   static final byte ACTION_2 = 2;
   static final byte ACTION_4 = 4;
   static final byte ACTION_5 = 5;
   static final byte ACTION_6 = 6;
   public static long longValue1;
   static byte state8;
   static byte donateResourceType;
   static byte state9;
   static byte state10;
   static final byte OPTION_8 = 8;
   static final byte OPTION_10 = 10;
   static final byte OPTION_0 = 0;
   static final byte OPTION_2 = 2;
   static final byte OPTION_4 = 4;
   static final byte OPTION_6 = 6;
   static final byte OPTION_12 = 12;
   static final byte OPTION_14 = 14;
   public static byte state11;
   public static short[] shortArray5;
   public static byte state12;
   static final byte KIND_0 = 0;
   static final byte KIND_1 = 1;
   static final byte KIND_2 = 2;
   static final byte KIND_3 = 3;
   public static byte state13;
   public static byte state14;
   public static byte state15;
   static final byte STEP_0 = 0;
   static final byte STEP_2 = 2;
   static final byte STEP_22 = 22;
   static final byte STEP_4 = 4;
   static final byte STEP_6 = 6;
   static final byte STEP_7 = 7;
   static final byte STEP_9 = 9;
   static final byte STEP_13 = 13;
   static final byte STEP_17 = 17;
   static final byte STEP_19 = 19;
   static long longValue2;
   static String text1;
   static byte state16;
   static byte state17;
   static String text2;
   static short[] shortArray6;
   static byte state18;
   static byte state19;
   static short[] shortArray7;
   static short[] shortArray8;
   static short[] shortArray9;
   static int[] intArray1;
   static int number5;
   static int number6;
   static String text3;
   public static byte state20;
   public static byte state21;
   public static final byte RANK_0 = 0;
   public static final byte RANK_1 = 1;
   public static final byte RANK_3 = 3;
   public static final byte RANK_5 = 5;
   public static final byte RANK_19 = 19;
   public static boolean flag1;
   public static boolean flag2;
   public static boolean flag3;
   static byte state22;
   static byte state23;
   static int number7;
   static byte state24;
   static int number8;
   static byte state25;
   static final byte LIST_0 = 0;
   static final byte LIST_2 = 2;
   static final byte LIST_3 = 3;
   static final byte LIST_4 = 4;
   static byte state26;
   static byte state27;
   static byte state28;
   static byte state29;
   static final byte VIEW_0 = 0;
   static final byte VIEW_2 = 2;
   static final byte VIEW_3 = 3;
   static final byte VIEW_4 = 4;
   static final byte VIEW_5 = 5;
   static byte state30;
   static byte state31;
   static short[] shortArray10;
   static short[] shortArray11;
   static short[] shortArray12;
   static short[] shortArray13;
   static short[] shortArray14;
   static short[] shortArray15;
   static final String ARMY_TAB = "tabarmy";
   static boolean flag4;
   static boolean flag5;
   static byte state32;
   static final byte ITEM_0 = 0;
   static final byte ITEM_1 = 1;
   static final byte ITEM_2 = 2;
   static final byte ITEM_3 = 3;
   static final byte ITEM_4 = 4;
   static final byte ITEM_5 = 5;
   static final byte ITEM_6 = 6;
   static final byte ITEM_7 = 7;
   static final byte ITEM_8 = 8;
   static final byte ITEM_9 = 9;
   static final byte ITEM_10 = 10;
   static final byte ITEM_11 = 11;
   static final byte ITEM_12 = 12;
   static final byte ITEM_13 = 13;
   static final byte ITEM_14 = 14;
   static final byte ITEM_15 = 15;
   static final byte PANEL_13 = 13;
   static final byte PANEL_7 = 7;
   static final byte PANEL_9 = 9;
   static final byte PANEL_11 = 11;
   static final byte PANEL_15 = 15;
   static final byte PANEL_17 = 17;
   static final String TRENDS_TAB = "trends";
   static byte state33;
   static byte state34;
   static short[] shortArray16;
   static short[] shortArray17;
   static short[] shortArray18;
   static short[] shortArray19;
   static short[] shortArray20;
   static int number9;
   static boolean flag6;
   static boolean flag7;
   public static byte state35;
   public static final byte SIDE_0 = 0;
   public static final byte SIDE_1 = 1;
   public static byte state36;
   public static boolean flag8;
   static byte state37;
   static byte state38;
   static short[] shortArray21;
   static short[] shortArray22;
   static int number10;
   static byte state39;
   static short[] shortArray23;
   static boolean flag9;
   static byte state40;
   static final byte ORDER_0 = 0;
   static final byte ORDER_2 = 2;
   static final byte ORDER_4 = 4;
   static final byte ORDER_6 = 6;
   static final byte ORDER_7 = 7;
   static final byte ORDER_8 = 8;
   static byte state41;
   static long longValue3;
   static byte state42;
   static byte state43;
   static byte state44;
   static short[] shortArray24;
   public static byte state45;
   public static final byte FILTER_0 = 0;
   public static final byte FILTER_2 = 2;
   public static final byte FILTER_4 = 4;
   public static final byte FILTER_6 = 6;
   static byte state46;
   static boolean flag10;
   static boolean flag11;
   static short shortValue1;
   static byte state47;
   static short[] shortArray25;
   static byte state48;
   static byte state49;
   static byte state50;
   public static boolean flag12;
   static byte state51;
   static boolean flag13;
   static byte state52;
   static byte state53;
   static byte state54;
   static byte state55;
   static boolean flag14;
   static boolean flag15;
   static byte state56;
   static int number11;
   static int number12;
   static boolean flag16;
   static byte state57;
   static long longValue4;
   static short[] shortArray26;
   static final String ALLY_TAB = "ally";
   static int number13;
   public static long longValue5;
   public static byte state58;
   public static byte state59;
   public static final byte MEMBER_0 = 0;
   public static final byte MEMBER_1 = 1;
   public static final byte MEMBER_2 = 2;
   public static final byte MEMBER_3 = 3;
   public static final byte MEMBER_4 = 4;
   public static final byte MEMBER_5 = 5;
   public static byte state60;
   public static byte state61;
   public static String[] stringArray1;
   public static byte[] byteArray1;
   public static short shortValue2;
   public static short shortValue3;
   public static boolean flag17;
   public static byte state62;
   public static byte state63;
   public static boolean flag18;
   static long longValue6;
   static long longValue7;
   static long longValue8;
   static short[] shortArray27;
   static String text4;
   static String text5;
   static short shortValue4;
   static byte state64;
   static long[] longArray1;
   static String[] stringArray2;
   static String[] stringArray3;
   static String[] stringArray4;
   static short[] shortArray28;
   public static byte state65;
   public static final byte RELATION_0 = 0;
   public static final byte RELATION_1 = 1;
   public static final byte RELATION_2 = 2;
   public static final byte RELATION_3 = 3;
   public static final byte RELATION_4 = 4;
   public static long longValue9;
   public static byte state66;
   public static final byte APPLY_0 = 0;
   public static final byte APPLY_1 = 1;
   public static final byte APPLY_2 = 2;
   public static final byte APPLY_3 = 3;
   public static final byte APPLY_4 = 4;
   /**
    * This has the same value as APPLY_4, so a check against either matches both.
    */
   public static final byte APPLY_4B = 4;
   public static short shortValue5;
   public static byte state67;
   static short[][] shortTable1;
   static String[][] stringTable1;
   static byte[][] byteTable1;
   static byte[][] byteTable2;
   static short[] shortArray29;
   static long[] longArray2;
   static long[] longArray3;
   static long[] longArray4;
   static byte state68;
   public static final int RESULT1_OK = 0;
   public static final int RESULT1_ERROR_1 = -1;
   public static final int RESULT1_ERROR_2 = -2;
   public static final int RESULT1_ERROR_3 = -3;
   public static final int RESULT1_ERROR_4 = -4;
   public static final int RESULT1_ERROR_5 = -5;
   public static final int RESULT1_ERROR_6 = -6;
   public static final int RESULT1_ERROR_7 = -7;
   public static final int RESULT2_OK = 0;
   public static final int RESULT2_ERROR_1 = -1;
   public static final int RESULT2_ERROR_2 = -2;
   public static final int RESULT2_ERROR_3 = -3;
   public static final int RESULT2_ERROR_4 = -4;
   public static final int RESULT2_ERROR_5 = -5;
   public static final int RESULT2_ERROR_6 = -6;
   public static final int RESULT3_OK = 0;
   public static final int RESULT3_ERROR_1 = -1;
   static long longValue10;
   static short[] shortArray30;
   static String text6;
   static byte state69;
   static String[][] stringTable2;
   static String[][] stringTable3;
   static short[][] shortTable2;
   static byte[] byteArray2;
   static short[] shortArray31;
   static short[] shortArray32;
   static int[] intArray2;
   static int[] intArray3;
   static byte[] byteArray3;
   static short[][] shortTable3;
   static String[][] stringTable4;
   static byte[][] byteTable3;
   static short[][] shortTable4;
   static short[][] shortTable5;
   static String[][] stringTable5;
   static short[][] shortTable6;
   static short[][] shortTable7;
   static int[][] intTable1;
   static int[][] intTable2;
   static byte[][][] byteCube1;
   static int[][][] intCube1;
   public static long longValue11;
   static short[] shortArray33;
   static String[] stringArray5;
   static byte[] byteArray4;
   static byte[] byteArray5;
   static String[] stringArray6;
   static byte[] byteArray6;
   static String[][] stringTable6;
   static short[][] shortTable8;
   static String[][] stringTable7;
   static byte[][] byteTable4;
   public static final int RESULT5_OK = 0;
   public static final int RESULT5_ERROR_1 = -1;
   public static final int RESULT5_ERROR_2 = -2;
   public static final int RESULT5_ERROR_3 = -3;
   public static final int RESULT5_ERROR_10 = -10;
   static short[] shortArray34;
   static String[] stringArray7;
   static byte[] byteArray7;
   static byte[] byteArray8;
   static String donateTargetName;
   static long receivableCoin;
   static long receivableFood;
   public static final int RESULT6_OK = 0;
   public static final int RESULT3_ERROR_2 = -2;
   public static final int RESULT3_ERROR_3 = -3;
   public static final int RESULT3_ERROR_4 = -4;
   public static final int RESULT3_ERROR_5 = -5;
   public static final int RESULT3_ERROR_6 = -6;
   public static final int RESULT4_OK = 0;
   public static final int RESULT4_ERROR_1 = -1;
   public static final int RESULT4_ERROR_2 = -2;
   public static final int RESULT4_ERROR_3 = -3;
   public static final int RESULT4_ERROR_4 = -4;
   static short[][] shortTable9;
   static String[] stringArray8;
   static long[] longArray5;
   static String[] stringArray9;
   static long[] longArray6;
   public static long longValue12;
   public static byte state70;
   public static String text7;
   public static String text8;
   public static int number14;
   public static int number15;
   public static int[] intArray4;
   public static String[] stringArray10;
   public static long longValue13;
   public static long longValue14;
   public static final int RESULT9_ERROR_1 = -1;
   public static final int RESULT9_ERROR_2 = -2;
   public static final int RESULT9_ERROR_3 = -3;
   public static final int RESULT9_ERROR_4 = -4;
   public static final int RESULT9_ERROR_6 = -6;
   public static final int RESULT9_ERROR_7 = -7;
   public static final int RESULT9_ERROR_8 = -8;
   public static final int RESULT9_ERROR_9 = -9;
   public static final int RESULT9_ERROR_5 = -5;
   static short[][] shortTable10;
   static long[][] longTable1;
   static String[][] stringTable8;
   static String[][] stringTable9;
   static short[][] shortTable11;
   static short[][] shortTable12;
   static String[][] stringTable10;
   static byte[][] byteTable5;
   static byte[][] byteTable6;
   public static final int RESULT10_OK = 0;
   public static final int RESULT10_ERROR_1 = -1;
   public static final int RESULT10_ERROR_2 = -2;
   public static final int RESULT10_ERROR_3 = -3;
   public static final int RESULT10_ERROR_4 = -4;
   public static final int RESULT10_ERROR_5 = -5;
   public static final int RESULT10_ERROR_6 = -6;
   public static final int RESULT10_ERROR_7 = -7;
   public static final int RESULT6_ERROR_1 = -1;
   public static final int RESULT6_ERROR_2 = -2;
   public static final int RESULT6_ERROR_3 = -3;
   public static final int RESULT6_ERROR_4 = -4;
   public static final int RESULT6_ERROR_5 = -5;
   public static final int RESULT6_ERROR_6 = -6;
   public static final int RESULT7_OK = 0;
   public static final int RESULT7_ERROR_1 = -1;
   public static final int RESULT7_ERROR_2 = -2;
   public static final int RESULT8_OK = 0;
   public static final int RESULT8_ERROR_1 = -1;
   public static final int RESULT8_ERROR_2 = -2;
   public static final int RESULT8_ERROR_3 = -3;
   public static final int RESULT8_ERROR_4 = -4;
   static short[][] shortTable13;
   static String[][] stringTable11;
   static long[][] longTable2;
   static String[][] stringTable12;
   static String[][] stringTable13;
   static byte[][] byteTable7;
   static short[][] shortTable14;
   public static byte state71;
   static String[][] stringTable14;
   static String[][] stringTable15;
   static long[][] longTable3;
   public static final int RESULT9_OK = 0;
   static byte[][] byteTable8;
   static long[] longArray7;
   static long[] longArray8;
   static short[] shortArray35;
   static String[] stringArray11;
   static long[] longArray9;
   static byte[] byteArray9;
   static byte[] byteArray10;
   static int number16;
   public static final int RESULT11_CODE_6 = 6;
   public static final int RESULT11_CODE_5 = 5;
   public static final int RESULT11_CODE_4 = 4;
   public static final int RESULT11_CODE_3 = 3;
   public static final int RESULT11_CODE_2 = 2;
   public static final int RESULT11_CODE_1 = 1;
   public static final int RESULT11_CODE_7 = 7;
   public static final int RESULT11_CODE_8 = 8;
   public static final int RESULT11_CODE_9 = 9;
   public static final int RESULT11_ERROR_1 = -1;
   public static final int RESULT11_ERROR_2 = -2;
   public static final int RESULT11_ERROR_3 = -3;
   public static final int RESULT11_ERROR_4 = -4;
   public static final int RESULT11_ERROR_5 = -5;
   public static final int RESULT11_ERROR_6 = -6;
   public static final int RESULT11_ERROR_7 = -7;
   public static final int RESULT11_ERROR_8 = -8;
   public static final int RESULT10_ERROR_8 = -8;
   static long longValue15;
   static String text9;
   static String id;
   static short shortValue6;
   static short shortValue7;
   static long longValue16;
   static short shortValue8;
   static short shortValue9;
   static short shortValue10;
   static String text10;
   static String text11;
   static byte state72;
   static byte state73;
   static int number17;
   static String[] stringArray12;
   static long[] longArray10;
   static byte[] byteArray11;
   static byte[] byteArray12;
   static long[] longArray11;
   static long[] longArray12;
   static short[][] shortTable15;
   static String[][] stringTable16;
   static long[][] longTable4;
   static byte[][] byteTable9;
   static byte[][] byteTable10;
   static long longValue17;
   static String text12;
   static String text13;
   static long longValue18;
   static String text14;
   static short shortValue11;
   static short shortValue12;
   static long longValue19;
   static String text15;
   static int number18;
   static int number19;
   static String text16;
   static short[][] shortTable16;
   static boolean flag19;
   static short[] shortArray36;
   static String[] stringArray13;
   static byte[] byteArray13;
   static short[] shortArray37;
   static String[] stringArray14;
   static byte[] byteArray14;
   static short[][] shortTable17;
   static String[][] stringTable17;
   static short[][] shortTable18;
   static short[][] shortTable19;
   static short[][] shortTable20;
   public static final int RESULT14_OK = 0;
   public static final int RESULT11_ERROR_9 = -9;
   public static final int RESULT11_ERROR_10 = -10;
   public static final int RESULT11_ERROR_11 = -11;
   public static final int RESULT11_ERROR_12 = -12;
   public static final int RESULT11_ERROR_17 = -17;
   public static final int RESULT11_ERROR_18 = -18;
   public static final int RESULT11_ERROR_30 = -30;
   public static final int RESULT12_OK = 0;
   public static final int RESULT12_ERROR_1 = -1;
   public static final int RESULT12_ERROR_2 = -2;
   public static final int RESULT13_OK = 0;
   public static final int RESULT13_ERROR_1 = -1;
   public static final int RESULT13_ERROR_2 = -2;
   static byte state74;
   static String text17;
   static String text18;
   static String text19;
   static String text20;
   static String text21;
   static int number20;
   static int number21;
   static int number22;
   static int number23;
   static int number24;
   static long longValue20;
   static int number25;
   public static final int RESULT14_ERROR_1 = -1;
   public static final int RESULT14_ERROR_2 = -2;
   public static final int RESULT14_ERROR_3 = -3;
   public static final int RESULT14_ERROR_4 = -4;
   public static final int RESULT14_ERROR_5 = -5;
   private static long longValue21;
   private static long longValue22;
   private static final String OPEN_MULTI_ITEM_INFO = "INFOPANEL_OPENMULTI_ITEM_INFO";
   private static short[] shortArray38;
   static int number26;
   static final int COLUMN_0 = 0;
   static final int COLUMN_1 = 1;
   static final int COLUMN_2 = 2;
   static final int COLUMN_3 = 3;
   static final int COLUMN_4 = 4;
   static final int COLUMN_5 = 5;
   static final int COLUMN_6 = 6;
   static short[] shortArray39;
   static short[] shortArray40;
   static short[] shortArray41;
   static short[] shortArray42;
   static short[] shortArray43;
   /**
    * Layout sizes are read once at class load. A screen or font change after that is not reflected
    * in these values.
    */
   static int screenWidth = ScreenInfo.getWidth();
   static int screenHeight = ScreenInfo.getHeight();
   static int contentWidth = DrawUtil.viewWidth - 10;
   /**
    * Margins scale from a 240x320 base: 5 pixels per 240 across and 5 per 320 down. For example, a
    * 480-pixel-wide screen gives marginX = 10.
    */
   static int marginX = CountryPage.screenWidth * 5 / 240;
   static int marginY = CountryPage.screenHeight * 5 / 320;
   static int spacing = DrawUtil.scale(8);
   /**
    * Button widths add a fixed 40 or 60 to both side margins. With marginX = 10, narrowWidth is 60
    * and wideWidth is 80.
    */
   static int narrowWidth = CountryPage.marginX * 2 + 40;
   static int wideWidth = CountryPage.marginX * 2 + 60;
   static int fontHeight = Graphics.getFontHeight();
   static boolean flag20 = false;
   static final short[][] imageIdPairs = {{2285, 2284}, {2287, 2286}, {2278, 2279}, {2168, 2167}, {2172, 2171}};
   static String returnSwitchName = "MainMenu_return_switch_Name";
   static short shortValue13 = 8937;
   public static int[] intArray5 = {115, 114, 113};
   static String text22 = "0";
   static String text23 = "0";
   static byte state75 = 0;
   static byte state76 = 1;
   static byte state77 = 0;
   public static String meritEffectText = TextTable.getText(448, "di_\u8bf4\u660e\u6218\u529f\u4f5c\u7528", (String[][])null);
   public static String meritGainText = TextTable.getText(450, "di_\u8bf4\u660e\u6218\u529f\u83b7\u53d6", (String[][])null);
   public static String meritDecayText = TextTable.getText(449, "di_\u8bf4\u660e\u6218\u529f\u8870\u51cf", (String[][])null);
   static String contributionEffectText = TextTable.getText(451, "di_\u8bf4\u660e\u8d21\u732e\u4f5c\u7528", (String[][])null);
   static String contributionGainText = TextTable.getText(452, "di_\u8bf4\u660e\u8d21\u732e\u83b7\u53d6", (String[][])null);
   static String contributionDecayText = TextTable.getText(453, "di_\u8bf4\u660e\u8d21\u732e\u8870\u51cf", (String[][])null);
   static String commonPanelKey = "Infopanel_Common ";
   static String spaceText = " ";
   static final short[][] headerImageIdPairs = {{2368, 2368}, {2387, 2386}};
   static String gDeputy_Management = "deputyheadercom";
   static String gEntry_List = "deputyheaderlist";
   static String text24 = "";
   static boolean[] flagArray1 = {false, false};
   public static String text25 = "";
   public static String text26 = "";
   public static String text27 = "";
   public static String text28 = "";
   static String text29 = "";
   public static String text30 = "";
   static int number27 = -1;
   static int number28 = 0;
   static int actionActive;
    public static byte kindAl;
	static long[] countryIdList;
   static short[] countryLevelList;
   static short[] countryStateList;
   static final String SITUATION = "situation";
   static String applyReason;
   static byte pointSelectState;
   static int countryIndex;
   static short[] countryFlags;
	//滑动区域高度
   static int listHeight;
   static byte button2;
   static long allianceCooldown;
   static boolean flagV;
	//是否已请求国家列表
   static boolean changeActive;
	//当前页
   static short curCountryId;
   static int countC;
	//总页数
   static short countryCount;
   static byte indexProcess;
   static long[] allianceCosts;
   static String[] countryNames;
   static String[] allianceTips;
   static String[] allianceReasons;
   static short[] allianceRects;

	// ============ 联盟 ============
   static short[][] allyIds;
   static String[][] allyNames;
   static long[][] allyIds2;
   static String[][] allyTags;
   static String[][] allyKingNames;
   static short[][] allyLevels;
   public static byte allyViewMode;

    // 页面状态（0、1、2）
   static int state;
	//文本最大宽度
   static int panelWidth = TipPanel.dialogWidth - 10;
  /**
   * Computed at class load from baseSpacing, so it keeps that value even if baseSpacing changes
   * later.
   */
   static int rowHeight4 = valneRen.game.CountryPage.marginX * 2 + 40;
   static int lineHeight = Graphics.getFontHeight();
   static String menuReturnName = "MainMenu_return_switch_Name";
   static String applyCoinText = "0";
   static String applyFoodText = "0";
	static int cmdIndex;
	static short[] cropIconIds;
	static final String situationKey="situation";
  static byte subState = 0;
    
    // 命令列表的行间距
	static int rowHeight = Graphics.getFontHeight();
	static byte subState2;
	static byte adjustMode;
	// 帝国城市
	static byte cityIndex;
	// 行动标签
	static byte cityAction;
	static byte selectedMember;
	static byte dutyPopState;
	static String dutyCacheText;
	static byte tab1Cid;
	static final byte ACTION_NONE = 0;
	static final byte STATE_EXIT = 5;
	static byte National_power_selection;

	// ============ 国库 ============
	static byte applyKind;
	static boolean cityLoading;
	static int infoPanelHeight;


	// 缓存城池属性
	static long cityId;
	static String cityName;
	static String cityDesc;
	static short cityX;
	static short cityY;
	static long cityCost;
	static short cityWidth;
	static short cityHeight;
	static String cityIcon;
	static String cityTitle;
	static byte cityKind;
	static byte cityStatus;

	static int pointCount;
	static String[] pointNames;
	static long[] pointIds;
	static byte[] pointTypes;
	static byte[] pointLevels;
	static long[] pointHp;
	static long[] pointHpMax;

	private static long countryDutyEnd;
  static final byte STATE_TECH_TWO = 12;
  static final byte STATE_TECH_THREE = 14;
  static final byte STATE_TECH_FOUR = 16;
  static final byte MAX_TAB_INDEX = 10;
  public static boolean adjustOpen;
  static byte armyIndex2;
  static boolean adjustLockA;
  static boolean adjustLockB;
  static long[] achievementScores;
  static short[] listBounds;
  public static long donateAmount;
  static byte mode;
  static byte donateState;
  static final byte offset0 = 0;
  static final byte offset2 = 2;
  static final byte offset4 = 4;
  static final byte offset6 = 6;
  static final byte offset8 = 8;
  static long[] longListD;
  static byte[] byteListE;
  static String applyRoleName;
  static short[][] cityPageCounts;
  static String[][] cityOwnerNames;
  static byte[][] byteTableA;
  static short[][] cityShortRowsA;
  static short[][] cityShortRowsB;
  static String[][] cityMessages;
  static int[][] cityFiefs;
  static int[][] cityFiefMax;
  static byte[][][] byteCubeA;
  static int[][][] cityBonusValues;
  static byte adjustStep;
  static byte adjustDirection;
  static int armyStage;
  static short[][] armyPageTable;
  static String[][] armyNames2;
  static long[][] memberIds;
  static byte[][] armyGenders2;
  static byte[][] armyLevels2;
  static byte[][] armyExtra;
  static long[] armyValuesA;
  static String[] recruitNames;
  static byte[] recruitLevels;
  private static long armyResetStamp;
  static int indexA = -1;
    
    // 当前选中的标签页索引
    static int counter;
    static byte pointState;
    static final byte STATE_COUNTRY = 10;
    static final byte STATE_CENTER_TECH = 12;
    static final byte STATE_JOIN = 14;
    static final byte STATE_BTN_THREE = 16;
    static final byte STATE_MAKE = 18;
    static final byte STATE_TOONS = 20;
    static byte pageState;
    static final byte STATE_REQ = 2;
    static final byte STATE_LEAGUE = 4;
    static byte memberTab;
    static String memberText;
    static byte donateMode;
    static byte allyMode;
    public static byte flagA;
    static final byte STATE_ALLY = 0;
    static final byte STATE_RESET = 3;
    public static byte manageTab;
    static final byte STATE_DONATE = 2;
	public static String countryFlag = "";
    public static byte coinNoticeType;
    static String[][] cityTextGrid;
    static byte dataKind;
    static long targetId;
    static boolean flagAd;
    static int cellWidth = TipPanel.iconHeight(8);
    static int bottomOffset = CountryPage.padding * 2 + 60;
    static short layoutCode = 8937;
    static String countText = "0";
    static String totalText = "0";
    static byte flagBits = 0;
    static String emptyText = "";
    static int slotIndex = -1;
    static int defaultIndex = 0;
   static byte menuState;
   static byte subMenuState;
   static byte panelState;
   static final byte STATE_DEFAULT = 0;
   static String titleText;
   public static boolean busy;
   static byte armyPhase2;
   static int dutyIndex;
   static byte dutyState;
   static byte flagI;
   static byte detailMode;
   static byte allyMode2;
   public static byte countryMode;

	// ============ 国家调整 ============
   static long adjustMax;
   static long adjustMin;
   static long adjustValue;
   static short[] adjustBounds;
   static String adjustLabel;
   static String adjustLabel2;
   public static byte changeCountryState;
   public static long countryId;
   static short[] adjustRect;
   static String illuText;
   static byte illuFlag;
   static String[] dutyNames;
   static String[][] dutyNames2;
   static String[][] dutyExtras;
   static short[] rankInfo;
   static byte byteC;
   static String nameText;
   static String roleName;
   static String extraText2;
   static String iconText;
   static int rate;
   static int level;
   static int years;
   static int members;
   static int cities;
   static long funds;
   static int avg3;
   static int returnButtonWidth = buttonGap * 2 + 40;
   static final short[][] tabIcons = {{2285, 2284}, {2287, 2286}, {2278, 2279}, {2168, 2167}, {2172, 2171}};
   static String adjustText = "";
	static short[] panelBounds;
	static short[] baseRect;
	public static short[] cachedRect;
	static short[] battleButtonRect;
	static final byte ITEM_SPACING = 19;
	static final byte STATE_NONE = 8;
	static byte armyState;
    
    // 进入国库按钮矩形
	static short[] armyData;
	static final String COUNTRY = "country";
	static final byte MODE_INFO = 0;
    static final byte MODE_LIST = 4;
	static final byte MODE_RECOVER = 4;
	static final byte MODE_WAIT = 5;
	static final byte MODE_END = 6;
	public static long selectedId;
	static byte listMode;
	static String selectedName;
	static byte tabMode;
	static byte viewMode;
	static final byte ROW_COUNT = 10;
	static final byte DEFAULT_INDEX = 0;
	static short[] allyIconIds;
	static byte armyLoadState;
	static byte currentMode;
	static short[] armyIconIds;
	static short[] cityIconIds;
	static byte detailStep;
	static short[][] cityNameGrid;
	static byte flagL;
	static String[] walkerNames;
	static byte[] walkerGenders;
	static byte[] walkerLevels;
	static boolean dirty = false;
	static String leftValue = "0";
	static String rightValue = "0";
   static int rowOffset;
   static final byte STATE_ALT_ZERO = 0;
   static final byte MODE_DETAIL = 2;
   static final byte STATE_FOUR = 4;
   static final byte STATE_SIX = 6;
   static final byte STATE_TWELVE = 12;
   static final byte STATE_FOURTEEN = 14;
   public static byte menuFocus;
   public static byte currentTab;
   static final byte MODE_NONE = 0;

	// ============ 说明面板 ============
   static int[] cancelRect;
   static int cancelState;
   static int memberCursor;
   static String headerTextA;
   public static byte flagA2;
   public static byte dialogState;
   static final String allianceTag = "ally";
   public static byte callbackMode;
   public static boolean flagAb;
   static byte[][] cityByteGridA;
   static byte[][] cityByteGridB;
   static short[] cityShortA;
   static String recordTitle;
   static String recordSubtitle;
   static long candidateId;
   static String locationName;
   static short posX;
   static short posY;
   static long deadlineTime;
   static String ownerName;
   static int countH;
   static int countI;
   static String extraText;
   static short[][] recordSlots;
   static final int LAYOUT_PAD = 4;
   public static String battleEffectText = TextRes.get(448, "di_\u8bf4\u660e\u6218\u529f\u4f5c\u7528", (String[][])null);
   public static String battleGainText = TextRes.get(450, "di_\u8bf4\u660e\u6218\u529f\u83b7\u53d6", (String[][])null);
   public static String battleLossText = TextRes.get(449, "di_\u8bf4\u660e\u6218\u529f\u8870\u51cf", (String[][])null);
   public static String labelOk = TextRes.get(451, "di_\u8bf4\u660e\u8d21\u732e\u4f5c\u7528", (String[][])null);
   public static String labelCancel = TextRes.get(452, "di_\u8bf4\u660e\u8d21\u732e\u83b7\u53d6", (String[][])null);
   public static String labelClose = TextRes.get(453, "di_\u8bf4\u660e\u8d21\u732e\u8870\u51cf", (String[][])null);
   static String commonPanelId = "Infopanel_Common ";
   static String separator = " ";
    static byte armyStep;

	// ============ 征调 ============
    public static byte armyIndex;
    static final byte STATE_MEMBER_WAIT = 3;
    public static byte currentState;
    public static byte currentAction;
    static final byte STATE_DONATE_WAIT = 2;
    static final byte STATE_LIST2 = 6;
    static final byte STATE_DONE = 9;
    public static byte panelType;
    public static boolean armyLoaded;
    public static boolean canConvert;
    public static byte armyPhase;
    static final byte STATE_EXTRA = 14;
    static int boxHeight;
    public static byte currentCountry;
    public static boolean countryLoaded;
    static short[] recruitPage;
    static byte[] recruitGenders;
    static short[] walkerPage;
    static short[] memberRange;
    static String[] memberNamesCn;
    static byte[] byteListM;
    static short[] memberRangeAlt;
    static String[] memberNamesAlt;
    static byte[] byteListN;
    static short[][] countryHeaders;
    static String[][] countryNames2;
    static short[][] countryValues;
    static short[][] armyCosts;
    static short[][] rankValues;
    static final int ITEM_GAP = 4;
    static int boxWidth = DrawUtil.contentWidth - 10;
    /**
     * Uses marginX, which is declared elsewhere in the class.
     */
    static int paddedWidth = marginX * 2 + 40;
    static final short[][] tabImages = {{2285, 2284}, {2287, 2286}, {2278, 2279}, {2168, 2167}, {2172, 2171}};
    // item ids consumed by requisition, looked up in reverse order of armyIndex
    public static int[] ICON_ORDER = {115, 114, 113};
    static byte joinSetPhase = 0;
    static byte popPhase = 1;
    static int appliedIndexA = 0;

	// ============ 常量 ============
	static final byte ACTION_ROW = 17;

	// ============ 数据成员 ============
	static short[] listHeights;
	static short[][] dutyIds;
	static String[] cityNames;
	static byte[] byteListF;
	private static long countryDataVersion;
	static byte[][] byteGridD;
	static long applyAmount;

	// ============ 官职 ============
	static byte viewState;
	static byte pointListFocus;
	static byte byteListH;
	static byte dutyFocus;
	static byte dutyPageIndex;

	// ============ 行高 ============
	static int panelSpacing = CountryPage.baseSpacing * 2 + 40;
  static byte panelKind;
  static byte comMode;
    
    // 切换按钮矩形
  static short[] footerRect;
  static int armySlotA;
  static int armySlotB;
  static String scoreLabel;
  public static final byte MODE_NORMAL = 0;
  public static final byte MODE_THIRD = 3;
  public static final byte MODE_FIFTH = 5;
  // current page state, dispatched by runStateMachine and renderState2
  static byte armyTypeCode;
  static final byte CODE_TOOL_13 = 13;
  static final byte CODE_TOOL_7 = 7;
  static final byte CODE_TOOL_11 = 11;
  static final byte CODE_TOOL_15 = 15;
  static byte armySide;
  static short[] choosePanelRect;
  static boolean flagX;
  static byte actionFlag;
  static int buttonHeight = TipPanel.iconHeight(8);
  static int memberPanelWidth = CountryPage.baseWidth * 2 + 40;
  static boolean altEmptyText = false;
  static int selectedRequestIndex = -1;
    public static short[] pointListArea;
    static short[] panelArea;
    static int[] countList;
    static int currentValue;
    static int maxValue;
    static String tipText;
    public static byte openMode;
    public static byte openSubMode;
    static byte statusRef;
    public static boolean isSendCmd;
    static byte pointFocus;
    static boolean pointLoading;
    static byte roleInfoSource;
	// 0: the member list has focus, 1: the button bar has focus
    public static byte memberFocus;
    static boolean firstTabRequested;
    static boolean secondTabRequested;
    static byte memberMode;
    static boolean membersChanged;
    static byte[][] memberDuties;
    static short[] icnArmyNames2;
    static long[] recruitIds;
    static byte[] recruitSexes;
    static int viceCapacity;
    static String[] viceNames;
    static long[] viceIds;
    static byte[] viceSexes;
    static byte[] viceLevels;
    static short[][] memberPageInfo;
    static String[][] armyMemberNames;
    private static long armyId;
    static final int TAB_COUNT = 2;
    static short[] x;
    static short[] y;
    static int buttonWidth = CountryPage.buttonPadding * 2 + 40;
    static int wideButtonWidth = CountryPage.buttonPadding * 2 + 60;
    static String cityManaIconGName = "Infopanel_Common ";
    static String atkTroopsBarName = " ";
  static int trendsFocus;
  public static final byte MODE_ALT = 1;
  public static final byte MODE_NINETEEN = 19;
  static byte armyTab;
  static byte armySliderFlag;

    // 模式
  static byte armyPanelFlag;
  static byte allyPanelFlag;
  static short[] addAllyRect;
  static short[] cityIconsB;
  static short[] cityIconsC;
  static short[] cityIconsD;
  static short[] applyRect;
  static boolean addPanelOpen;
  static boolean allyReady;
  static byte armyPageState;
  static byte panelMode;
  static int countA;
  static int countB;
  static boolean dataLoaded;
  static short[][] pageCounts;
  static String[] eventTexts;
  static long[] longListE;
  static String[] eventContents;
  static long[] longListA;
  static byte[] byteListG;
  static long[] longListF;
  static long[] longListG;
  private static long corpId;
  static short[] innerRect;
  static byte FLAG_OFF = 0;
  static byte FLAG_ON = 1;
  static String deputyHeaderCom = "deputyheadercom";
  static String deputyHeaderList = "deputyheaderlist";

	public static String emptyTextC = "";

	public static byte MODE_BASE;

	static final byte MODE_TRENDS = 2;
	static final byte MODE_SUMMARY = 3;
	static final byte MODE_DETAIL2 = 4;

	static int blockHeight = rowSpacing * 2 + 40;

	public static int countD;

	public static int countE;
	public static String targetName;

	public static String[] municipalNames;
	static int rowHeight2;

	public static long goldB;

	public static String locationTitle;

	public static long goldC;
	public static long attackRemaining;
	public static long defenseRemaining;
	public static int[] intListC;
	static byte armyHighlight;

	static int txtUnit;
	static byte flagF;
	static byte flagE;

	static byte flagH;
	static byte dutyFlag;

	public static byte needsRedraw;
	public static boolean requestPending;
    static final byte ACTION_JOIN = 2;
    static final byte ACTION_PAGE = 3;
    static final byte ACTION_LEAVE = 4;
    static byte adjustAmount;
    static byte stepPrev;
    static short[] allyBounds;
    static short[] armyTabRect;
    static short[] countryTabRect;
    static boolean cityReady;
    static boolean armyLoaded2;
    static final byte CODE_TOOL_9 = 9;
    static short[] cityIconsA;
    static byte currentStep;
    static byte kindU;
    static short[][] armyCounts;
    static long[][] armyIds;
    static String[][] armyNames;
    static String[][] armyTitles;
    static short[][] armyLevels;
    static short[][] armyMaxLevels;
    static String[][] armyLeaders;
    static byte[][] armyGenders;
    static byte[][] armyRanks;

    // ===========================================
    // 常量定义
    // ===========================================
    static final int STATE_IDLE2 = 0;
    static final short[][] countryTabImages = {{2285, 2284}, {2287, 2286}, {2278, 2279}, {2168, 2167}, {2172, 2171}};
    static final short[][] defaultRects = {{2368, 2368}, {2387, 2386}};
	static short[] rectA;
	static short[] rectB;
	static short[] allyListRect;
	static final String TAB_ARMY = "tabarmy";
	static boolean iconsLoaded;
	static byte moreReqPage;
	static short[] tipReturnRect;
	//当前可见的申请列表
	static byte applyIndex;
	//0-操作列表 1-操作菜单
	static byte changeStage;
	//可用高度
	static int cityIconWidth;
	public static byte createStep;
	public static long countryId2;
	//行高
	public static short rowHeight3;
	public static byte kindAh;
	static String[][] allyNames2;
	static String[][] allyNotes;
	static long[][] allyIds3;
	//换国所需黄金
	static int changeCost;
	static short[] iconsB;
	static boolean[] allyApplyPending = {false, false};
	public static String countryName = "";
	public static String capitalCity = "";
	public static String annoiceInput = "";
    static short[] valueList;
    static boolean stateFlag;
    static final byte PANEL_STATS = 0;
    static final byte PANEL_MEMBERS = 1;
    static final byte PANEL_CHALLENGE = 2;
    static final byte PANEL_TOOLS = 3;
    static final byte PANEL_JOIN = 4;
    static final byte PANEL_NOTICE = 5;
    static final byte TOOL_ITEM_STRENGTH = 6;
    static final byte CODE_PREPARE_START = 8;
    static final byte CODE_PREPARE_STOP = 9;
    static final byte CODE_PREPARE_CONFIRM = 11;
    static final byte CODE_PREPARE_APPLY = 12;
    static final byte CODE_PREPARE_PROPERTY = 13;
    static final byte CODE_PREPARE_CHALLENGE = 15;
    static byte pageType;
    static long prepareTime;
    static short[] idList;
    public static byte prepareState;
    public static byte memberListPage;
    public static String[] memberNames;
    public static short memSize;
    public static boolean openedFromPrepare;
    public static byte scrollFocus;
    static int firstCount;
    static int secondCount;
    static short[][] countLimits;
    static boolean joined;
    static final int PADDING = 4;
    static int marginWidth = CountryPage.marginX * 2 + 40;
	static final byte CODE_PREPARE_7 = 7;
	static final byte CODE_PREPARE_8 = 8;
	static final byte CODE_PREPARE_9 = 9;
	static final byte CODE_PREPARE_10 = 10;
	static final byte CODE_PREPARE_11 = 11;
	static final byte CODE_PREPARE_12 = 12;
	static final byte CODE_PREPARE_13 = 13;
	static final byte CODE_PREPARE_14 = 14;
	static final byte CODE_PREPARE_15 = 15;
	static short[] armyNameRect;
	static int infoHeight;
	
	public static byte popupMode;
	public static byte[] memberLevels;
	public static short memberMax;
	public static boolean memberLoading;
	// 0: the tool list has focus, 1: the button bar has focus
	public static byte toolFocus;
	static byte[] memberLevelsCn;
	static byte[] memberLevelsAlt;
    static final byte HEADER_HEIGHT = 15;
    static final String TRENDS_KEY = "trends";
    static byte andPanelFlag;
    public static byte allyListMode;
    public static final byte LIST_MODE_NORMAL = 0;
    public static final byte LIST_MODE_DETAIL = 1;
    static byte armyStep2;
    static short[] armyConfirmRect;
    static boolean flagT;
    static byte addSelection;
    static long lastBlinkTime;
    static final int MAX_ROWS = 3;
	static byte kindS;
	static byte filterMode;
	public static byte kindAc;
	static long[] cityLongA;
	static long[] cityLongB;
	static long[] cityLongC;
	static long lastClickTime;
	static String[][] pageTextA;
	static String[][] pageTextB;
	static short[][] pageGridA;
	static byte[] byteListB;
	static short[] pageShortA;
	static short[] pageShortB;
	static int[] intListA;
	static int[] intListB;
	static byte[] byteListC;
	static short[][] cityShortRowsC;
	static short[][] cityShortRowsD;
	static byte[] byteListA2;
	static byte[] byteListB2;
	static byte[][] byteGridA;
	static byte[] byteListC2;
	static byte[] byteListD;
	static String pendingText;
	static long goldA;
	static long foodA;
    
    // 公告按钮矩形
    static short[] announceButtonRect;
    
    // 宣言按钮矩形
    static short[] declareButtonRect;
    
    // 征调兵马按钮矩形
    static short[] draftButtonRect;
    static final byte STATE_CLOSE = 10;
    
    // 排名列表的 y 与高度取自此矩形
    
    static int failCode;
    
    // 加点弹窗类型
    static byte pointPopType;
    
    // 返回按钮矩形
    static short[] returnButtonRect;
    
    // 各标签的图标对
    static final short[][] EMPTY_TABLE = {
        {2285, 2284},
        {2287, 2286},
        {2278, 2279},
        {2168, 2167},
        {2172, 2171}
    };
    static final int STATE_CONFIRM = 2;
    public static String countryText;
    public static long statFirst;
    public static long statSecond;
    public static long statThird;
    public static String countryExtra = "";
    public static byte kindAk;
    public static String[] enemyNames;

    // 请求
    static byte kindH;
    static boolean requestPending20;
    static boolean requestPending3;
    public static boolean joinListPending;
    static boolean dirtyFlag = false;
    static byte lastAction;
    public static byte page;
    public static byte prepareType;
    static short[] valueTable;
    static short[] indexTable;
    static short[] flagTable;
    static byte donateKind;                   // 0 = coin, 1 = gold, 2 = food
    static long goldAmount;
    static byte pageIndex;
    static byte pageCount;
    static byte actMode;
    static short[] extraTable;

   /**
    * Runs one step of the resource-assign flow, selected by subState: 6 handles the
    * coin/food/back choice menu, 19 handles the amount entry. Returns 0 when the step was handled
    * this frame, including when a tip was shown or a request was sent. Returns -1 when nothing was
    * decided yet: no menu choice, a pending amount, or any other state.
    */
   public static int handleDonate() {
      int result = 0;
      if (subState == 6) {
         // The choice index follows the order of the menu built when the flow returns to state 6:
         // 0 is coin, 1 is food, 2 is back. Any other value, such as no selection yet, falls
         // through to -1.
         int choice = pollMenuChoice();
         if (choice == 0) {
            // Records which resource the amount entry is for. Coin is type 0 and food is type 2.
            // The value is read back in state 19 to choose the field code and waiting text for the
            // request.
            donateResourceType = 0;
            String prompt = TextTable.getText(354, "di_\u53ef\u914d\u94dc\u94b1", (String[][])null)
                  + GameData.getCountryCoin() + "\n"
                  + TextTable.getText(355, "di_\u53ef\u6536\u94dc\u94b1", (String[][])null) + receivableCoin + "\n";
            // The upper bound is the smaller of the national coin stock and what the target can
            // still receive. For example, with 500 coin held and 120 receivable, the input is
            // capped at 120.
            long maxAmount = GameData.getCountryCoin();
            if (receivableCoin < maxAmount) {
               maxAmount = receivableCoin;
            }

            // The receivable limit is checked before the stock. When both are zero, only the
            // receivable-limit tip appears. The input is never opened with a maximum of zero or
            // less.
            if (receivableCoin <= 0L) {
               DrawUtil.showTip(TextTable.getText(356, "di_\u63d0\u793a\u5206\u914d\u4e0a\u9650", (String[][])null));
            } else if (GameData.getCountryCoin() <= 0L) {
               DrawUtil.showTip(TextTable.getText(357, "di_\u63d0\u793a\u94b1\u5206\u914d\u4e0a\u9650", (String[][])null));
            } else {
               // The state moves to 19 before the input opens, so the next frame polls the amount
               // instead of the menu. The choice menu group is then removed, so the two never show
               // at the same time.
               subState = 19;
               openAmountInput(0L, maxAmount, prompt, TextTable.getText(349, "di_\u6570\u91cf", (String[][])null));
               MenuGroup.removeGroup("sui_donate", true);
            }
         } else if (choice == 1) {
            donateResourceType = 2;
            String prompt = TextTable.getText(358, "di_\u53ef\u914d\u7cae\u98df", (String[][])null)
                  + GameData.getCountryFood() + "\n"
                  + TextTable.getText(359, "di_\u53ef\u6536\u7cae\u98df", (String[][])null) + receivableFood + "\n";
            // Same min(stock, receivable) bound as for coin, but using the food values.
            long maxAmount = GameData.getCountryFood();
            if (receivableFood < maxAmount) {
               maxAmount = receivableFood;
            }

            // Same check order as the coin branch: the receivable limit first, then the national
            // food stock.
            if (receivableFood <= 0L) {
               DrawUtil.showTip(TextTable.getText(360, "di_\u63d0\u793a\u7cae\u98df\u4e0a\u9650", (String[][])null));
            } else if (GameData.getCountryFood() <= 0L) {
               DrawUtil.showTip(TextTable.getText(361, "di_\u63d0\u793a\u53ef\u6536\u4e0a\u9650", (String[][])null));
            } else {
               subState = 19;
               openAmountInput(0L, maxAmount, prompt, TextTable.getText(349, "di_\u6570\u91cf", (String[][])null));
               MenuGroup.removeGroup("sui_donate", true);
            }
         } else if (choice == 2) {
            // Back removes the menu and returns 0 without touching subState. Callers must
            // treat 0 here as the flow being finished.
            MenuGroup.removeGroup("sui_donate", true);
            return result;
         }
      } else if (subState == 19) {
         long amount = pollAmountInput();
         // -100 means the amount input was cancelled
         if (amount == -100L) {
            // Cancelling the amount entry goes back to the choice menu, not out of the flow. The
            // menu is rebuilt in the same order that pollMenuChoice indexes: coin, food, back.
            subState = 6;
            openChoiceMenu(applyRoleName, new short[]{10522, 10523, 2547},
                  new String[]{"\u5206\u914d\u94dc\u94b1", "\u5206\u914d\u7cae\u98df", "\u8fd4\u56de"});
         } else if (amount >= 0L) {
            if (donateResourceType == 0) {
               // The first argument is -1 here, and the target is given by name. The field code
               // sent is 0 for coin and 1 for food. This differs from the local donateResourceType
               // values of 0 and 2.
               sendCountryAssignResource(-1L, donateTargetName, 0, amount);
               DrawUtil.showWaiting(TextTable.getText(362, "di_\u8054\u7f51\u5206\u914d\u94dc\u94b1", (String[][])null));
               // Returns right after sending, so the food branch below cannot also run for a coin
               // request. subState stays at 19 while the waiting indicator is shown.
               return result;
            }

            if (donateResourceType == 2) {
               sendCountryAssignResource(-1L, donateTargetName, 1, amount);
               DrawUtil.showWaiting(TextTable.getText(363, "di_\u8054\u7f51\u5206\u914d\u7cae\u98df", (String[][])null));
            }

            // Reached when the amount was valid. It returns 0 even if donateResourceType is
            // neither 0 nor 2, in which case no request is sent.
            return result;
         }
      }

      return -1;
   }

   /**
    * Builds and queues the request for one page of the create-apply role list as packet 5192. The
    * page is narrowed to a short, so values above 32767 wrap. Begin, write, toBytes and release
    * must use the same key, and release comes after toBytes so the bytes are taken first.
    */
   static void sendCreateApplyRoleList(int page) {
      DataReader.begin("reqCountryCreateApplyRoleList");
      DataReader.writeShort("reqCountryCreateApplyRoleList", (short)page);
      byte[] info = DataReader.toBytes("reqCountryCreateApplyRoleList");
      DataReader.release("reqCountryCreateApplyRoleList");
      PacketBuffer.addPacket((short)5192, info);
   }

   /**
    * Handles the reply to an assign-resource request. Fields are read in wire order: result code,
    * then message. After that, shared game data is refreshed from the same key. This refresh
    * happens before any UI is shown, whatever the code is.
    */
   public static void onAssignResourceResult(String key) {
      byte code = DataReader.readByte(key);
      String message = DataReader.readString(key);
      GameData.updateFromResponse(key);
      // the answer closes handleDonate's waiting tip, as assignTarget closes sendAssignResourceTip's
      DrawUtil.setOpen(false);
      // On success the server's own message is shown. Failure codes -1 to -6 map to fixed local
      // tips, and the message text is ignored. Any other code shows nothing.
      if (code == 0) {
         DrawUtil.showMessage(message, 1);
      } else if (code == -1) {
         DrawUtil.showTip(TextTable.getText(566, "di_\u63d0\u793a\u541b\u4e3b\u4e0d\u5728", (String[][])null));
      } else if (code == -2) {
         DrawUtil.showTip(TextTable.getText(567, "di_\u63d0\u793a\u56fd\u5e93\u6ca1\u94b1", (String[][])null));
      } else if (code == -3) {
         DrawUtil.showTip(TextTable.getText(569, "di_\u63d0\u793a\u94dc\u94b1\u8d85\u8fc7", (String[][])null));
      } else if (code == -4) {
         DrawUtil.showTip(TextTable.getText(570, "di_\u63d0\u793a\u7cae\u98df\u8d85\u8fc7", (String[][])null));
      } else if (code == -5) {
         DrawUtil.showTip(TextTable.getText(571, "di_\u63d0\u793a\u5206\u914d\u6743\u9650", (String[][])null));
      } else if (code == -6) {
         DrawUtil.showTip(TextTable.getText(572, "di_\u63d0\u793a\u5206\u914d\u5931\u8d25", (String[][])null));
      }
   }

   /**
    * Draws the current step of the assign flow. It uses the same subState values as
    * handleDonate: 6 draws the choice panel, 19 draws the amount bar. Any other state draws
    * nothing.
    */
   public static void advanceStep() {
      if (subState == 6) {
         drawDonatePanel((short)895);
      } else if (subState == 19) {
         drawAdjustBar();
      }

   }

   /**
    * Queues packet 5202. The type argument is narrowed to a byte, so only values from -128 to 127
    * survive unchanged. The request key is spelled "Conver" and must match exactly in all four
    * DataReader calls.
    */
   static void sendCreateCanConvertSoldiers(int type) {
      DataReader.begin("reqCountryCreateCanConverSoldiers");
      DataReader.writeByte("reqCountryCreateCanConverSoldiers", (byte)type);
      byte[] info = DataReader.toBytes("reqCountryCreateCanConverSoldiers");
      DataReader.release("reqCountryCreateCanConverSoldiers");
      PacketBuffer.addPacket((short)5202, info);
   }

   /**
    * Handles a resource update reply. Every field must be read in wire order, even when unused.
    * The order is: a leading byte, the message, two skipped values, then the new coin and new food
    * for the role. Dropping a skipped read would shift coin and food onto the wrong fields.
    */
   public static void onResourceUpdate(String key) {
      DataReader.readByte(key);
      String message = DataReader.readString(key);
      DataReader.readValue(key);
      DataReader.readValue(key);
      Role.setCoin(DataReader.readValue(key));
      Role.setFood(DataReader.readValue(key));
      // Shared data is refreshed after the role values are set and before the message is shown.
      GameData.updateFromResponse(key);
      DrawUtil.showMessage(message, 1);
   }

// Country panels: resource application, aid collection and diplomacy results.

   public static void initApplyPanel() {
      valneRen.game.CountryPage.listHeight = valneRen.game.CountryPage.lineHeight * 3 + 6;
      // The space left under the three-line "remaining" box is the panel height minus three 5px
      // gaps and that box. The three inputs are spread over it below.
      valneRen.game.CountryPage.countC = GameDialogs.panelRect[5] - 5 * 3 - valneRen.game.CountryPage.listHeight;
      valneRen.game.CountryPage.panelWidth = GameDialogs.panelRect[2] - 10;
      int inputHeight = TipPanel.iconHeight(11);
      // The free height is split into four equal gaps, one above each input and one below the
      // last. For example, 130px free with 30px inputs leaves (130 - 90) / 4 = 10px per gap.
      int gap = (valneRen.game.CountryPage.countC - inputHeight * 3) / 4;
      // The input column starts after the coin label plus padding. The coin label is taken as the
      // widest of the three labels, so the fields line up.
      int inputX = GameDialogs.panelRect[0] + 5 * 2 + Graphics.stringWidth(TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][])null) + ":    ");
      int inputY = GameDialogs.panelRect[4] + 5 + valneRen.game.CountryPage.listHeight + 5 + gap;
      String[] ids = new String[]{"input1", "input2", "input3", "sureapply", "applyreturn"};
      // The old group is dropped first so that calling this again rebuilds the items from scratch.
      // Otherwise addGroup would report an existing group and the items would keep their old
      // positions.
      MenuGroup.removeGroup("apply", true);
      CommandBuffer.addCommandEx(ids[0], 11, -1, -1, "", valneRen.game.CountryPage.panelWidth / 2);
      CommandBuffer.addCommandEx(ids[1], 11, -1, -1, "", valneRen.game.CountryPage.panelWidth / 2);
      CommandBuffer.addCommandEx(ids[2], 11, -1, -1, "", valneRen.game.CountryPage.panelWidth / 2);
      CommandBuffer.addCommandEx(ids[3], 41, 2841, 2841, "", TipPanel.iconWidth(41));
      CommandBuffer.addCommandEx(ids[4], 40, 2547, 2547, "", TipPanel.iconWidth(40));
      // Items are added only when addGroup returns 0, which is taken to mean the group was newly
      // created.
      if(MenuGroup.addGroup("apply") == 0) {
         MenuGroup.addRollItem("apply", ids[0], inputX, inputY);
         MenuGroup.addRollItem("apply", ids[1], inputX, inputY + inputHeight + gap);
         MenuGroup.addRollItem("apply", ids[2], inputX, inputY + (inputHeight + gap) * 2);
         MenuGroup.addRollItem("apply", ids[3], GameDialogs.panelRect[0], GameDialogs.bottomY);
         MenuGroup.addRollItem("apply", ids[4], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40), GameDialogs.bottomY);
      }

      // Each opening starts from zero amounts and an empty reason. Nothing typed in an earlier
      // session carries over.
      valneRen.game.CountryPage.applyCoinText = "0";
      valneRen.game.CountryPage.applyFoodText = "0";
      valneRen.game.CountryPage.applyReason = "";
   }

   /**
    * Reads the apply response in wire order: a status byte, the message, the treasury's coin and
    * food (what the king may assign), then the new coin and food totals.
    */
   public static void handleApplyResponse(String data) {
      DataReader.readByte(data);
      String message = DataReader.readString(data);
      GameData.setCountryCoin(DataReader.readLong(data));
      GameData.setCountryFood(DataReader.readLong(data));
      Role.setCoin(DataReader.readLong(data));
      Role.setFood(DataReader.readLong(data));
      // The resource info block follows the two totals, so it must be parsed only after they are
      // read.
      GameData.parseResourceInfo(data);
      TipPanel.showType(message, 1);
   }

   public static int updateApplyPanel() {
      int result;
      if(GameDialogs.handleNav() == 0) {
         MenuGroup.removeGroup("apply", true);
         result = 0;
      } else {
         String coinInput = InputState.getInputText("coin");
         String foodInput = InputState.getInputText("food");
         String reasonInput = InputState.getInputText("reason");
         // Input is taken only if it is non-empty, changed and numeric. Anything else leaves the
         // stored text as it was, so a rejected entry never clears the field.
         if(!coinInput.equals("") && !coinInput.equals("" + valneRen.game.CountryPage.applyCoinText) && ScreenInfo.isNumber(coinInput)) {
            // The text is cut to 9 digits, which keeps the value at or below 999999999 and inside
            // int range for toInt.
            valneRen.game.CountryPage.applyCoinText = coinInput.length() > 9?coinInput.substring(0, 9):coinInput;
            CommandBuffer.setCommandText("coin", "" + valneRen.game.CountryPage.applyCoinText);
         }

         if(!foodInput.equals("") && !foodInput.equals("" + valneRen.game.CountryPage.applyFoodText) && ScreenInfo.isNumber(foodInput)) {
            if(foodInput.length() > 9) {
               valneRen.game.CountryPage.applyFoodText = foodInput.substring(0, 9);
            } else {
               valneRen.game.CountryPage.applyFoodText = foodInput;
            }

            CommandBuffer.setCommandText("food", "" + valneRen.game.CountryPage.applyFoodText);
         }

         if(!reasonInput.equals("") && !reasonInput.equals(valneRen.game.CountryPage.applyReason)) {
            valneRen.game.CountryPage.applyReason = reasonInput;
            CommandBuffer.setCommandText("reason", valneRen.game.CountryPage.applyReason);
         }

         // In mode 3 the values are read back through getInputValue, with the stored text as the
         // fallback. The selected input is then reopened at once, so focus moves straight into
         // editing.
         if(AppState.getMode() == 3) {
            valneRen.game.CountryPage.applyCoinText = InputState.getInputValue("coin", valneRen.game.CountryPage.applyCoinText);
            valneRen.game.CountryPage.applyFoodText = InputState.getInputValue("food", valneRen.game.CountryPage.applyFoodText);
            valneRen.game.CountryPage.applyReason = InputState.getInputValue("reason", valneRen.game.CountryPage.applyReason);
            byte selected = MenuGroup.getSelectedIndex("apply");
            if(selected == 0) {
               InputState.openInput(1, "coin", TextTable.getText(364, "di_\u6807\u9898\u7533\u8bf7\u94dc\u94b1", (String[][])null), "" + valneRen.game.CountryPage.applyCoinText, 0, 0, 9, 1, false);
            } else if(selected == 1) {
               InputState.openInput(1, "food", TextTable.getText(365, "di_\u6807\u9898\u7533\u8bf7\u7cae\u98df", (String[][])null), "" + valneRen.game.CountryPage.applyFoodText, 0, 0, 9, 1, false);
            } else if(selected == 2) {
               InputState.openInput(1, "reason", TextTable.getText(366, "di_\u6807\u9898\u7533\u8bf7\u7406\u7531", (String[][])null), valneRen.game.CountryPage.applyReason, 0, 0, 16, 0, false);
            }
         }

         // These two keys jump the selection to the submit button (index 3) or to the last item.
         // clearKeys stops the same press from also reaching handleInput below.
         if(InputState.isKeyPressed(131072)) {
            TipPanel.markTime();
            MenuGroup.setSelection("apply", 3);
            InputState.clearKeys();
         } else if(InputState.isKeyPressed(262144)) {
            TipPanel.markTime();
            MenuGroup.setSelection("apply", MenuGroup.getFreeSlot("apply") - 1);
            InputState.clearKeys();
         }

         // handleInput's result ending in "2" is treated as activation of the selected item.
         if(MenuGroup.handleInput("apply", 3).endsWith("2")) {
            byte selected = MenuGroup.getSelectedIndex("apply");
            if(selected == 0) {
               InputState.openInput(AppState.getMode() == 3?1:0, "coin", TextTable.getText(364, "di_\u6807\u9898\u7533\u8bf7\u94dc\u94b1", (String[][])null), "" + valneRen.game.CountryPage.applyCoinText, 0, 0, 9, 1, false);
            } else if(selected == 1) {
               InputState.openInput(AppState.getMode() == 3?1:0, "food", TextTable.getText(365, "di_\u6807\u9898\u7533\u8bf7\u7cae\u98df", (String[][])null), "" + valneRen.game.CountryPage.applyFoodText, 0, 0, 9, 1, false);
            } else if(selected == 2) {
               InputState.openInput(AppState.getMode() == 3?1:0, "reason", TextTable.getText(366, "di_\u6807\u9898\u7533\u8bf7\u7406\u7531", (String[][])null), valneRen.game.CountryPage.applyReason, 0, 0, 16, 0, false);
            } else if(selected == 3) {
               // A submit needs both texts to be numeric and at least one amount above zero. Two
               // zeros give the "empty application" message.
               if(ScreenInfo.isNumber(valneRen.game.CountryPage.applyCoinText) && ScreenInfo.isNumber(valneRen.game.CountryPage.applyFoodText) && (ScreenInfo.toInt(valneRen.game.CountryPage.applyCoinText) > 0 || ScreenInfo.toInt(valneRen.game.CountryPage.applyFoodText) > 0)) {
                  // Repeats the 999999999 limit in case the text arrived by a path that skipped
                  // the 9-character cut above.
                  if(ScreenInfo.toInt(valneRen.game.CountryPage.applyCoinText) <= 999999999 && ScreenInfo.toInt(valneRen.game.CountryPage.applyFoodText) <= 999999999) {
                     // Right 10 must be held. Without it the panel stays open and a message is
                     // shown.
                     if(GameData.hasRight(10)) {
                        // The group is removed before sending, so the panel closes whether or not
                        // the request succeeds.
                        MenuGroup.removeGroup("apply", true);
                        String reason = valneRen.game.CountryPage.applyReason;
                        sendCountryApply((long)ScreenInfo.toInt(valneRen.game.CountryPage.applyCoinText), (long)ScreenInfo.toInt(valneRen.game.CountryPage.applyFoodText), reason);
                        TipPanel.showNotice(TextTable.getText(369, "di_\u8054\u7f51\u7533\u8bf7\u8d44\u6e90", (String[][])null));
                        return 0;
                     } else {
                        TipPanel.showMessage(TextTable.getText(368, "di_\u63d0\u793a\u4e0d\u80fd\u7533\u8bf7", (String[][])null));
                     }
                  } else {
                     TipPanel.showMessage("\u8f93\u5165\u6570\u5b57\u8fc7\u5927");
                  }
               } else {
                  TipPanel.showMessage(TextTable.getText(367, "di_\u63d0\u793a\u7533\u8bf7\u4e3a\u7a7a", (String[][])null));
               }
            } else if(selected == 4) {
               MenuGroup.removeGroup("apply", true);
               return 0;
            }
         }

         // -1 keeps the panel open. Every path that closes it returns 0.
         result = -1;
      }

      return result;
   }

   public static void showApplyResult(String data) {
      byte code = DataReader.readByte(data);
      // Only code 0 counts as success. Any other value gets the same generic failure message.
      if(code == 0) {
         TipPanel.showType(TextTable.getText(573, "di_\u63d0\u793a\u7533\u8bf7\u63d0\u4ea4", (String[][])null), 1);
      } else {
         TipPanel.showMessage(TextTable.getText(296, "di_\u63d0\u793a\u7533\u8bf7\u5931\u8d25", (String[][])null));
      }

   }

   public static void drawApplyPanel() {
      GameDialogs.showMessageShort((short)8312);
      short pad = 5;
      int x = GameDialogs.panelRect[0] + pad;
      int y = GameDialogs.panelRect[4] + pad;
      TipPanel.drawFramed(5, x, y, valneRen.game.CountryPage.panelWidth, valneRen.game.CountryPage.listHeight);
      String text = TextTable.getText(370, "di_\u8fd8\u53ef\u5206\u914d", (String[][])null);
      TipPanel.drawText(text, x + pad, y, 0, 8321219);
      text = TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][])null) + ":" + GameData.getCoinLeft();
      TipPanel.drawText(text, x + pad, valneRen.game.CountryPage.lineHeight + y, 0, 8321219);
      text = TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][])null) + ":" + GameData.getFoodLeft();
      TipPanel.drawText(text, x + pad, y + valneRen.game.CountryPage.lineHeight * 2, 0, 8321219);
      // The input box sits below the info box at listHeight + pad, with the height countC that
      // initApplyPanel computed.
      TipPanel.drawFramed(5, x, y + valneRen.game.CountryPage.listHeight + pad, valneRen.game.CountryPage.panelWidth, valneRen.game.CountryPage.countC);
      MenuGroup.drawMenu("apply", true, true);
      // Centres the font vertically inside an input icon's height.
      int textOffset = (TipPanel.iconHeight(11) - Graphics.getFontHeight()) / 2;
      byte selected = MenuGroup.getSelectedIndex("apply");
      int inputX = MenuGroup.getItemX("apply", "input1");
      int inputY = MenuGroup.getItemY("apply", "input1");
      boolean editing = AppState.getMode() == 3;
      String value = valneRen.game.CountryPage.applyCoinText;
      // The blinking cursor is added only to the field being edited in mode 3.
      if(editing && selected == 0) {
         value = value + TextUtil.blinkCursor();
      }

      TipPanel.drawText(TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][])null) + ":", x + pad, inputY + textOffset, 0, 13421772);
      TipPanel.drawText("" + value, inputX + pad, inputY + textOffset, 0, 15204202);
      inputY = MenuGroup.getItemY("apply", "input2");
      value = valneRen.game.CountryPage.applyFoodText;
      if(editing && selected == 1) {
         value = value + TextUtil.blinkCursor();
      }

      TipPanel.drawText(TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][])null) + ":", x + pad, inputY + textOffset, 0, 13421772);
      TipPanel.drawText("" + value, inputX + pad, inputY + textOffset, 0, 15204202);
      inputY = MenuGroup.getItemY("apply", "input3");
      value = valneRen.game.CountryPage.applyReason;
      if(editing && selected == 2) {
         value = value + TextUtil.blinkCursor();
      }

      TipPanel.drawText(TextTable.getText(371, "di_\u7406\u7531", (String[][])null), x + pad, inputY + textOffset, 0, 13421772);
      // An empty reason draws nothing. A long reason is trimmed to half the panel width minus 10.
      if(!value.equals("")) {
         TipPanel.drawTrimmedText(value, inputX + pad, inputY + textOffset, valneRen.game.CountryPage.panelWidth / 2 - 10, 15204202);
      }

   }

   public static void showApplyMessage(String data) {
      readUnionList(0, data);
   }

   public static void initTakeAddPanel() {
      String[] ids = new String[]{"takeadd", "takeadd_return"};
      valneRen.game.CountryPage.panelWidth = GameDialogs.panelRect[2] - 10;
      // Here countC and listHeight swap roles compared with the apply panel. countC is the
      // three-line aid summary at the bottom, and listHeight is the scrolling description above
      // it.
      valneRen.game.CountryPage.countC = valneRen.game.CountryPage.lineHeight * 3 + 6;
      valneRen.game.CountryPage.listHeight = GameDialogs.panelRect[5] - valneRen.game.CountryPage.countC - 15;
      MenuGroup.removeGroup("takeadd", true);
      CommandBuffer.addCommandEx(ids[0], 41, 2698, 2698, "", TipPanel.iconWidth(41));
      CommandBuffer.addCommandEx(ids[1], 40, 2547, 2547, "", TipPanel.iconWidth(40));
      if(MenuGroup.addGroup("takeadd") == 0) {
         MenuGroup.addRollItem("takeadd", ids[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
         MenuGroup.addRollItem("takeadd", ids[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40), GameDialogs.bottomY);
      }

      InfoPanelCache.removePanel("takeadd");
      // The scroll viewport is inset 5px horizontally and 10px from the top, and is 10px shorter
      // than the framed list.
      short[] rect = new short[]{(short)(GameDialogs.panelRect[0] + 5), (short)(GameDialogs.panelRect[4] + 10), (short)(GameDialogs.panelRect[2] - 10), (short)(valneRen.game.CountryPage.listHeight - 10)};
      InfoPanelCache.addPanelData("takeadd", rect);
      TextTable.getText(372, "di_\u8bf4\u660e\u56fd\u5bb6\u63f4\u52a9", (String[][])null);
      InfoPanelCache.setRange("takeadd", GameDialogs.panelRect[2] - 10, valneRen.game.CountryPage.listHeight - 10);
      // Starts with focus on the buttons (1) rather than the scroll text (0).
      valneRen.game.CountryPage.pointSelectState = 1;
   }

   /**
    * The code byte is read before readUnionList consumes the rest of the data.
    */
   public static void handleTakeAddResponse(String data) {
      byte code = DataReader.readByte(data);
      readUnionList(1, data);
      TipPanel.setOpen(false);
      if(allyViewMode == 0) {
         openAddAllyPanel();
         valneRen.game.CountryPage.state = 5;
         valneRen.game.CountryPage.button2 = 0;
         GameDialogs.needsRedraw = true;
      } else if(allyViewMode == 1) {
         // The view switches to slot 1 of the parsed ally tables only when the code matches the
         // change list's current tab: 0 pairs with code 0, 1 pairs with code 2.
         if(valneRen.game.CountryPage.armyTypeCode == 0 && code == 0 || valneRen.game.CountryPage.armyTypeCode == 1 && code == 2) {
            // In slot 1, allyIds[1][1] holds the current country id and allyIds[1][0] the count.
            valneRen.game.CountryPage.curCountryId = valneRen.game.CountryPage.allyIds[1][1];
            valneRen.game.CountryPage.countryCount = valneRen.game.CountryPage.allyIds[1][0];
            valneRen.game.CountryPage.countryIdList = valneRen.game.CountryPage.allyIds2[1];
            valneRen.game.CountryPage.countryNames = valneRen.game.CountryPage.allyNames[1];
            valneRen.game.CountryPage.allianceReasons = valneRen.game.CountryPage.allyTags[1];
            valneRen.game.CountryPage.allianceRects = valneRen.game.CountryPage.allyLevels[1];
            valneRen.game.CountryPage.allianceTips = valneRen.game.CountryPage.allyKingNames[1];
            updateCountryList();
         }

         // Code 0 clears changeActive (tab 0's request) and code 2 flagV (tab 1's), whether or not
         // the lists above were switched.
         if(code == 0) {
            valneRen.game.CountryPage.changeActive = false;
         } else if(code == 2) {
            valneRen.game.CountryPage.flagV = false;
         }
      }

   }

   public static int updateTakeAddPanel() {
      if(GameDialogs.handleNav() == 0) {
         MenuGroup.removeGroup("takeadd", true);
         subState = 0;
         buildStoreInfo();
      } else {
         // Focus goes back to the buttons when the scroll panel reports 2, or when its content
         // (index 7) is shorter than the viewport (index 3), since there is then nothing to
         // scroll.
         if(InfoPanelCache.handleInput("takeadd", valneRen.game.CountryPage.pointSelectState == 0?3:2) == 2 || InfoPanelCache.getPanel("takeadd")[7] < InfoPanelCache.getPanel("takeadd")[3]) {
            valneRen.game.CountryPage.pointSelectState = 1;
         }

         // Key 1 moves focus into the text only when the content is taller than the viewport.
         if(valneRen.game.CountryPage.pointSelectState == 1 && InfoPanelCache.getPanel("takeadd")[7] > InfoPanelCache.getPanel("takeadd")[3] && InputState.isKeyPressed(1)) {
            valneRen.game.CountryPage.pointSelectState = 0;
            InputState.clearKeys();
         }

         // Either jump key also pulls focus back to the buttons before selecting.
         if(InputState.isKeyPressed(131072)) {
            valneRen.game.CountryPage.pointSelectState = 1;
            TipPanel.markTime();
            MenuGroup.setSelection("takeadd", 0);
            InputState.clearKeys();
         } else if(InputState.isKeyPressed(262144)) {
            valneRen.game.CountryPage.pointSelectState = 1;
            TipPanel.markTime();
            MenuGroup.setSelection("takeadd", MenuGroup.getFreeSlot("takeadd") - 1);
            InputState.clearKeys();
         }

         // Buttons take input mode 3 only while they hold focus. Otherwise they get the passive
         // mode 2.
         if(MenuGroup.handleInput("takeadd", valneRen.game.CountryPage.pointSelectState == 1?3:2).endsWith("2")) {
            byte selected = MenuGroup.getSelectedIndex("takeadd");
            if(selected == 0) {
               // Claiming is refused when neither aid coin nor aid food is positive.
               if(GameData.getAidCoin() <= 0L && GameData.getAidFood() <= 0L) {
                  TipPanel.showMessage(TextTable.getText(374, "di_\u63d0\u793a\u6ca1\u6709\u63f4\u52a9", (String[][])null));
               } else {
                  MenuGroup.removeGroup("takeadd", true);
                  requestSubsidy(0);
                  TipPanel.showNotice(TextTable.getText(373, "di_\u8054\u7f51\u9886\u53d6\u63f4\u52a9", (String[][])null));
                  subState = 0;
                  buildStoreInfo();
               }
            } else if(selected == 1) {
               MenuGroup.removeGroup("takeadd", true);
               subState = 0;
               buildStoreInfo();
            }
         }
      }

      // Always -1. The panel closes through subState and buildStoreInfo, not through this return
      // value.
      return -1;
   }

   public static void showTakeAddResult(String data) {
      byte code = DataReader.readByte(data);
      loadAllyApply(code, data);
      TipPanel.setOpen(false);
   }

   public static void drawTakeAddPanel() {
      GameDialogs.showMessageShort((short)8306);
      byte pad = 5;
      int x = GameDialogs.panelRect[0] + pad;
      int y = GameDialogs.panelRect[4] + pad;
      short scrollY = InfoPanelCache.getPanel("takeadd")[5];
      TipPanel.drawFramed(5, x, y, valneRen.game.CountryPage.panelWidth, valneRen.game.CountryPage.listHeight);
      InfoPanelCache.drawPanel("takeadd", valneRen.game.CountryPage.panelWidth + x - 5, y + 3, valneRen.game.CountryPage.listHeight - 6);
      String text = TextTable.getText(372, "di_\u8bf4\u660e\u56fd\u5bb6\u63f4\u52a9", (String[][])null);
      Graphics.setColor(GameDialogs.colors[2]);
      // The description scrolls by shifting its draw y up by scrollY and clipping it to the inner
      // frame.
      Graphics.drawClippedText(text, x + pad, y - scrollY + pad, x + pad, y + pad, valneRen.game.CountryPage.panelWidth - pad * 3, valneRen.game.CountryPage.listHeight - pad * 2);
      y += pad + valneRen.game.CountryPage.listHeight;
      TipPanel.drawFramed(5, x, y, valneRen.game.CountryPage.panelWidth, valneRen.game.CountryPage.countC);
      text = TextTable.getText(375, "di_\u8fd8\u53ef\u63f4\u52a9", (String[][])null);
      TipPanel.drawText(text, x + pad, y, 0, 13421772);
      text = TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][])null) + ":" + GameData.getAidCoin();
      TipPanel.drawText(text, x + pad, valneRen.game.CountryPage.lineHeight + y, 0, 13421772);
      text = TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][])null) + ":" + GameData.getAidFood();
      TipPanel.drawText(text, x + pad, y + valneRen.game.CountryPage.lineHeight * 2, 0, 13421772);
      // Button highlight follows focus, so it shows only when pointSelectState is 1.
      MenuGroup.drawMenu("takeadd", valneRen.game.CountryPage.pointSelectState == 1, false);
   }

   public static void showDiplomacyResult(String data) {
      // Two bytes come first, a result code and a list type. Then the list type picks which parser
      // consumes the body.
      byte code = DataReader.readByte(data);
      byte listType = DataReader.readByte(data);
      if(listType == 0) {
         parseAllyList(0, data);
      } else if(listType == 1) {
         parseAllyList(1, data);
      } else if(listType == 2) {
         // List type 2 carries request-city data rather than an ally list. Any other type parses
         // no body.
         readUnionList(0, data);
      }

      // The cooldown long always follows the body. It is read even when the code is 0, to stay in
      // step with the data.
      valneRen.game.CountryPage.allianceCooldown = DataReader.readLong(data);
      if(code == 0) {
         TipPanel.showMessage(TextTable.getText(574, "di_\u63d0\u793a\u64cd\u4f5c\u6210\u529f", (String[][])null));
      } else {
         String message;
         if(code == -1) {
            message = TextTable.getText(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][])null);
         } else if(code == -2) {
            message = TextTable.getText(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][])null);
         } else if(code == -3) {
            message = TextTable.getText(575, "di_\u63d0\u793aID\u65e0\u6548", (String[][])null);
         } else if(code == -4) {
            message = TextTable.getText(576, "di_\u63d0\u793a\u76ee\u6807\u4e0d\u5728", (String[][])null);
         } else if(code == -6) {
            message = TextTable.getText(577, "di_\u63d0\u793a\u76ee\u6807\u56fd\u5bb6", (String[][])null);
         } else if(code == -7) {
            message = TextTable.getText(578, "di_\u63d0\u793a\u8054\u76df\u5173\u7cfb", (String[][])null);
         } else if(code == -8) {
            message = TextTable.getText(579, "di_\u63d0\u793a\u4e0d\u540c\u8054\u76df", (String[][])null);
         } else if(code == -9) {
            message = TextTable.getText(580, "di_\u63d0\u793a\u4e0d\u662f\u8054\u76df", (String[][])null);
         } else if(code == -10) {
            // For -10 the cooldown is in milliseconds and shown as seconds, for example 90000
            // becomes 90. Without a positive cooldown the message is empty.
            if(valneRen.game.CountryPage.allianceCooldown > 0L) {
               long seconds = valneRen.game.CountryPage.allianceCooldown / 1000L;
               message = "\u5f53\u524d\u65e0\u6cd5\u7ed3\u76df\uff0c\u7ed3\u76df\u51b7\u5374\u65f6\u95f4\n" + TextUtil.formatDuration(seconds);
            } else {
               message = "";
            }
         } else if(code == -11) {
            message = TextTable.getText(2452, "di_\u4e0d\u80fd\u7533\u8bf7\u7ed3\u76df", (String[][])null);
         } else if(code == -12) {
            message = TextTable.getText(2453, "di_\u4e0d\u80fd\u64cd\u4f5c\u7ed3\u76df", (String[][])null);
         } else if(code == -5) {
            message = TextTable.getText(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][])null);
         } else {
            message = "";
         }

         TipPanel.showMessage(message);
      }

   }

	public static void buildStoreInfo(){
		int w = DrawUtil.getWidth(41);
		int h = DrawUtil.getHeight(41);//文本高度
		String[] buttons = new String[]{"","","",	"","","",};
		panelWidth = PanelLayout.panelBounds[2]-10;
		listHeight = PanelLayout.panelBounds[5]-10-h;
		dutyCacheText = null;
		CommandBuffer.clearAll();
		MenuGroup.clearAll();
		CommandBuffer.addCommandEx(buttons[0], 41, 2697, 2697, "", w);
		CommandBuffer.addCommandEx(buttons[1], 41, 2682, 2682, "", w);
		CommandBuffer.addCommandEx(buttons[2], 41, 2703, 2703, "", w);
		CommandBuffer.addCommandEx(buttons[3], 41, 2694, 2694, "", w);
		CommandBuffer.addCommandEx(buttons[4], 41, 2688, 2688, "", w);
		CommandBuffer.addCommandEx(buttons[5], 41, 2547, 2547, "", w);//退出
		int id = MenuGroup.addGroup("storeinfo");
		if(id==0){
			short bx = PanelLayout.panelBounds[0];
			int by = PanelLayout.bottomY - h - 10;
			int by1 = PanelLayout.bottomY;
			int space = (PanelLayout.panelBounds[2] - w*3)/2;
			MenuGroup.addRollItem("storeinfo", buttons[3], bx, by);
			MenuGroup.addRollItem("storeinfo", buttons[1], bx+w+space, by);
			MenuGroup.addRollItem("storeinfo", buttons[2],
					(w+space)*2 + bx, by);

			MenuGroup.addRollItem("storeinfo", buttons[0], bx, by1);
			MenuGroup.addRollItem("storeinfo", buttons[4], bx+w+space, by1);
			MenuGroup.addRollItem("storeinfo", buttons[5], bx+(space+w)*2, by1);

		}
		InfoPanelCache.removePanel("storeinfo");
		infoPanelHeight = PanelLayout.panelBounds[5]-10-h-lineHeight*2-10;
		short[] caches = new short[]{(short) (PanelLayout.panelBounds[0]+5), (short) (PanelLayout.panelBounds[4]+5+lineHeight*2), (short) (PanelLayout.panelBounds[2]-30), (short) infoPanelHeight};
		InfoPanelCache.addPanelData("storeinfo", caches);
		
		dutyCacheText = TextTable.getText(376,"",null);
		int icount = DrawUtil.textHeight(dutyCacheText, caches[2]) + 10;
		InfoPanelCache.setRange("storeinfo", caches[2], icount);
		dutyPopState = 1;
	}

	//军团列表数据 (0x8430)，按标签分两组
	public static void loadStoreEntries(String bs) {
		if (DataBuffer.readByte(bs) == 0) {
			if(armyIds == null ) {
				int[] count = new int[]{2,2};
				armyCounts = (short[][]) Array.newInstance(short.class,count);
				armyIds = new long[2][];
				armyNames = new String[2][];
				armyLeaders = new String[2][];
				armyLevels = new short[2][];
				armyMaxLevels = new short[2][];
				armyTitles = new String[2][];
				armyGenders = new byte[2][];
				armyRanks = new byte[2][];
			}
			byte type = DataBuffer.readByte(bs);
			armyCounts[type][0] = DataBuffer.readShort(bs);
			armyCounts[type][1] = DataBuffer.readShort(bs);
			byte count = DataBuffer.readByte(bs);
			armyIds[type] = new long[count];
			armyNames[type] = new String[count];
			armyLeaders[type] = new String[count];
			armyLevels[type] = new short[count];
			armyMaxLevels[type] = new short[count];
			armyTitles[type] = new String[count];
			armyGenders[type] = new byte[count];
			armyRanks[type] = new byte[count];
			for (int getIndex = 0; getIndex < count; getIndex++) {
				armyIds[type][getIndex] = DataBuffer.readLong(bs);
				armyNames[type][getIndex] = DataBuffer.readString(bs);
				armyLeaders[type][getIndex] = DataBuffer.readString(bs);
				armyLevels[type][getIndex] = DataBuffer.readShort(bs);
				armyMaxLevels[type][getIndex] = DataBuffer.readShort(bs);
				armyTitles[type][getIndex] = DataBuffer.readString(bs);
				armyGenders[type][getIndex] = DataBuffer.readByte(bs);
				armyRanks[type][getIndex] = DataBuffer.readByte(bs);
			}
			
			// 只有当前标签的数据到达时才刷新列表
			if(type == armyHighlight){
				if(type == 0){
					cityReady = false;
					if(countryDutyEnd == -1){
						resetFirstList();
					}
				}else if(type == 1){
					armyLoaded2 = false;
					if(countryDutyEnd == -1){
						resetSecondList();
					}
				}
			}
		}else{
			cityReady = false;
			armyLoaded2 =false;
		}
	}

	static void sendCountryCorpCreate(String msg) {
		DataBuffer.open("reqCountryCorpCreate");
		DataBuffer.writeString("reqCountryCorpCreate", msg);
		byte[] data = DataBuffer.getBytes("reqCountryCorpCreate");
		DataBuffer.close("reqCountryCorpCreate");
		PacketBuffer.addPacket((short) 5170, data);
	}

	public static void drawStoreInfo(){
		DrawUtil.drawFrame(24, PanelLayout.panelBounds[0]-20, PanelLayout.panelBounds[1]+PanelLayout.lineGap-5, PanelLayout.panelBounds[2]+40, PanelLayout.panelBounds[3]-PanelLayout.lineGap+5);
		DrawUtil.drawBarLine(PanelLayout.panelBounds[0]-20, PanelLayout.panelBounds[1], PanelLayout.headerY, PanelLayout.panelBounds[2]+40, 8296, false);
		PanelLayout.drawFramePanel(PanelLayout.panelBounds[0], PanelLayout.panelBounds[4], PanelLayout.panelBounds[2], PanelLayout.panelBounds[5]-10-DrawUtil.getHeight(40));
		PanelLayout.refresh();
		int boxX = PanelLayout.panelBounds[0]+5;
		int boxY = PanelLayout.panelBounds[4]+5;
		DrawUtil.drawFrame(5, boxX, boxY, PanelLayout.panelBounds[2]-10, listHeight-10);
		DrawUtil.drawText(TextTable.getText(1919,"",null)+":"+GameData.getCoinBase(), boxX+5, boxY+5, 8321219, 0,0);
		DrawUtil.drawText(TextTable.getText(1918,"",null)+":"+GameData.getFoodBase(), boxX+5, lineHeight+(boxY+5), 8321219, 0,0);
		DrawUtil.drawBarLine(boxX + 5, boxY+5+lineHeight*2, 10, panelWidth-15, -1, false);
		int cy = lineHeight*2+5+boxY;
		final short[] capas = InfoPanelCache.getPanel("storeinfo");
		short drawX = capas[0];
		short drawY = capas[1];
		short drawWidth = capas[2];
		short drawHeight = capas[3];
		short slideY = capas[5];
		// 没有滚动条时文本区域加宽
		int textWidth = (InfoPanelCache.drawPanel("storeinfo", drawX+drawWidth, drawY+5, drawHeight-10) ? 0 : 20) + drawWidth;
		Renderer.Graphics.setColor(3328089);
		dutyCacheText = TextTable.getText(376,"",null);
		Renderer.Graphics.drawClippedText(dutyCacheText, drawX+5, drawY+5-slideY, drawX+5, drawY+5, textWidth-10, drawHeight-10);
		MenuGroup.drawMenu("storeinfo", dutyPopState==1, false);
	}

	public static int handleStoreClick() {
		if(GameDialogs.handleNav() == 0){
			dutyCacheText = null;
			CommandBuffer.clearAll();
			MenuGroup.clearAll();
			return ACTION_NONE;
		}else{
			if(InfoPanelCache.handleInput("storeinfo", dutyPopState == 0 ? 3 : 2) == 2
					|| InfoPanelCache.getPanel("storeinfo")[3] >= InfoPanelCache.getPanel("storeinfo")[7]){
				dutyPopState = 1;
			}
			
			if (InputState.isKeyDown(262144)){
				DrawUtil.playSound();
				int index = MenuGroup.getFreeSlot("storeinfo") - 1;
				MenuGroup.setSelection("storeinfo", index);
				InputState.reset();
			}
			String keyValue = MenuGroup.handleInput("storeinfo", dutyPopState==1?3:2);
			if(keyValue.endsWith("2")){
				byte selectIndex = MenuGroup.getSelectedIndex("storeinfo");
				if(selectIndex == 3){
					if(Role.getLevel()<30){
						DrawUtil.setOpen(true);
						DrawUtil.showDialog(TextTable.getText(377,"",null), new String[]{DrawUtil.defaultTitle}, new short[]{DrawUtil.iconIdsA[0]}, new String[]{""}, 0);
					}else{
						openDonatePanel(TextTable.getText(378,"",null) 			
								+ TextTable.getText(1919,"",null)+":"+GameData.getCoinBase()+"\n"
								+ TextTable.getText(1918,"",null)+":"+GameData.getFoodBase()+""+
								TextTable.getText(352,"",null)+""+TextTable.getText(379,"",null)
								+TextTable.getText(380,"",null)+"\n"
								+ TextTable.getText(1919,"",null)+":"+GameData.getCoinStock()+"\n"
								+ TextTable.getText(1918,"",null)+":"+GameData.getFoodStock(),
								new short[]{10521,2547},
								new String[]{"\u4f7f\u7528\u9ec4\u91d1\u6350\u732e",""});
						subState = 2;
					}
				}else if(selectIndex == 1){
					GameData.setDuty(Role.getCountryDuty());
					if(Role.getCountryDutytype()<=1){
						openMemberPage();
						setMemberRank(1);
						subState = 17;
					}else{
						DrawUtil.setOpen(true);
						DrawUtil.showDialog(TextTable.getText(383,"",null), new String[]{DrawUtil.defaultTitle}, new short[]{DrawUtil.iconIdsA[0]}, new String[]{""}, 0);
					}	
				}else if(selectIndex == 2){
					initApplyPanel();
					subState = 9;
				}else if(selectIndex == 0){
					if(Role.getLevel()<30){
						DrawUtil.setOpen(true);
						DrawUtil.showDialog(TextTable.getText(377,"",null), new String[]{DrawUtil.defaultTitle}, new short[]{DrawUtil.iconIdsA[0]}, new String[]{""}, 0);
					}else{
						openDonatePanel(TextTable.getText(378,"",null) 			
								+ TextTable.getText(1919,"",null)+":"+GameData.getCoinBase()+"\n"
								+ TextTable.getText(1918,"",null)+":"+GameData.getFoodBase()+"\n"
								+ TextTable.getText(384,"",null)+TextTable.getText(1919,"",null)+":"+
								Role.getCoin()+"\n"+
								TextTable.getText(1918,"",null)+":"+
								Role.getFood()+"\n"+
								TextTable.getText(380,"",null)+"\n"
								+ TextTable.getText(1919,"",null)+":"+GameData.getCoinStock()+"\n"
								+ TextTable.getText(1918,"",null)+":"+GameData.getFoodStock()+"\n"+
								TextTable.getText(385,"",null)
								+TextTable.getText(1919,"",null)+":"+GameData.getArmyCoin()+"\n"
										+TextTable.getText(1918,"",null)+":"+GameData.getArmyFood()+"\n",
								new short[]{10520,3119,2547},new String[]{"","",""});
						subState = 4;
					}
				}else if(selectIndex == 4){
					initTakeAddPanel();
					subState = 7;
				}else if(selectIndex == 5){
					dutyCacheText = null;
					CommandBuffer.clearAll();
					MenuGroup.clearAll();
					return ACTION_NONE;
				}
			}
		}
		return -1;
		
	}
	
	public static void loadDutyData(String bs) {
		byte data = DataBuffer.readByte(bs);
		
		if (data == 0) {
			DataBuffer.readBoolean(bs);
			GameData.loadData(bs);
			loadPointData(bs);
			DrawUtil.setOpen(false);
			countryDutyEnd = GameData.getDutyEnd();
			if(countryDutyEnd == -1){
				initLayout();	
			}else{
				layoutArmyInfo();
			}
		}else{
			String msg = "";
			if (data == -1) {
				msg = TextTable.getText(581,"",null);
			} else if (data == -2) {
				msg = TextTable.getText(582,"",null);
			} else if (data == -3) {
				msg = TextTable.getText(583,"",null);
			} else if (data == -4) {
				msg = TextTable.getText(584,"",null);
			} else if (data == -5) {
				msg = TextTable.getText(585,"",null);
			} else if (data == -6) {
				msg = TextTable.getText(586,"",null);
			} else if (data == -7) {
				msg = TextTable.getText(587,"",null);
			} else if (data == -8) {
				msg = TextTable.getText(588,"",null);
			}
			DrawUtil.showMessage(msg);
		}
		
	}

	public static void buildCityPanel() {
		String[] buttons = new String[]{"","","",""};
		short xx = PanelLayout.panelBounds[0];
		int w = DrawUtil.getWidth(40);
		int space = (PanelLayout.panelBounds[2] - 4*w)/3;
		int yy = PanelLayout.bottomY;
		// the six slots of the list (loadCityData2) {normal, selected}: numbered placeholder tabs
		short itemSize[][] = new short[][]{{12118, 12119}, {12120, 12121}, {12122, 12123}, {12124, 12125}, {12136, 12137}, {12138, 12139}};
		CommandBuffer.clearAll();
 		MenuGroup.removeGroup("city",true);
 		CommandBuffer.addCommandEx(buttons[0], 40, 2612, 2612, "", w);
 		CommandBuffer.addCommand(buttons[1], w, PanelLayout.getButtonWidth());
		CommandBuffer.addCommandEx(buttons[2], 40, 2617, 2617, "", w);
		CommandBuffer.addCommandEx(buttons[3], 40, 2547, 2547, "", w);
	 	int id = MenuGroup.addGroup("city");
	 	if(id == 0){
	 		MenuGroup.addRollItem("city", buttons[0], xx, yy);
	 		MenuGroup.addRollItem("city", buttons[1], xx+w+space+(w-PanelLayout.getIconWidth())/2, (DrawUtil.getHeight(40)-PanelLayout.getButtonWidth())/2+yy);
	 		MenuGroup.addRollItem("city", buttons[2], (w+space)*2+xx, yy);
	 		MenuGroup.addRollItem("city", buttons[3], PanelLayout.panelBounds[0]+PanelLayout.panelBounds[2]-w, yy);
	 	}
		TabControl.removeTab("city");
		TabControl.addTab("city", new short[]{PanelLayout.panelBounds[0], PanelLayout.panelBounds[4], PanelLayout.panelBounds[2], PanelLayout.panelBounds[5]});
		for(int cc = 0; cc < itemSize.length; cc++){
			TabControl.addItemWithOptions("city", itemSize[cc], "", false, (byte) 43);
		}
		ItemList.removeList("city");
		short itemListSize[] = new short[]{(short)(PanelLayout.panelBounds[0]+5), (short)(PanelLayout.panelBounds[4]+PanelLayout.footerHeight+5), (short)(PanelLayout.panelBounds[2]-30), (short)(PanelLayout.panelBounds[5]-PanelLayout.footerHeight-10)};
		ItemList.addList("city", itemListSize);
		cityIndex = 0;
		cityAction = 0;
		requestCityList(cityIndex, 1);
		adjustMode = 1;
		cityIndex = -1;
	}

	public static void loadCityData(String id) {
		DrawUtil.setOpen(false);
		if (DataBuffer.readByte(id) == 0) {
			boolean loaded = DataBuffer.readBoolean(id);
			TopListScreen.useLiveData = loaded;
			if (loaded) {
				GameData.loadData(id);
				loadPointData(id);
				flagX = false;
			}else{
				cityId = DataBuffer.readLong(id);
				cityName = DataBuffer.readString(id);
				cityDesc = DataBuffer.readString(id);
				cityX = DataBuffer.readShort(id);
				cityY = DataBuffer.readShort(id);
				cityCost = DataBuffer.readLong(id);
				cityWidth = DataBuffer.readShort(id);
				cityHeight = DataBuffer.readShort(id);
				cityIcon = DataBuffer.readString(id);
				cityTitle = DataBuffer.readString(id);
				cityKind = DataBuffer.readByte(id);
				cityStatus = DataBuffer.readByte(id);
			}
			TopListScreen.pageState = 5;
			TopListScreen.layoutCountryDetail();
		} else {
			DrawUtil.showMessage(TextTable.getText(589,"",null));
		}
	}
	
	public static int getCitySelection(){
		return TabControl.getSelectedIndex("city");
	}

	static void loadPointData(String id) {
		int i = 0;
		pointCount = DataBuffer.readByte(id);
		byte pLen = DataBuffer.readByte(id);
		pointNames = new String[pLen];
		pointIds = new long[pLen];
		pointTypes = new byte[pLen];
		pointLevels = new byte[pLen];
		pointHp = new long[pLen];
		pointHpMax = new long[pLen];
		for (int j = 0; j < pLen; j++) {
			pointNames[j] = DataBuffer.readString(id);
			if(!pointNames[j].equals("")){
				pointIds[j] = DataBuffer.readLong(id);
				pointTypes[j] = DataBuffer.readByte(id);
				pointLevels[j] = DataBuffer.readByte(id);
				pointHp[j] = DataBuffer.readLong(id);
				pointHpMax[j] = DataBuffer.readLong(id);
			}else{
				// 空位没有后续数据
				pointIds[j] = -1;
			}
		}

		ItemList.clearItems("point");
		for(; i<pointCount; i++){
			ItemList.addItem("point", lineHeight+6);
		}
	}

/**
 * Static page state for the country screens: city list, army lists, recruit list and the
 * donate/tech flow. Per-city and per-army arrays are indexed first by the selected tab or army
 * index.
 */
  
  /**
   * Returns -1 while navigation is active and 0 otherwise. It also returns 0 right after the close
   * entry clears cityOwnerNames.
   */
  public static int updateCityPage()
  {
    int result = 0;
    if (GameDialogs.handleNav() != 0)
    {
      byte b1 = cityIndex;
      TabControl.handleInput("city", 3);
      cityIndex = ((byte) TabControl.getSelectedIndex("city"));
      CommandBuffer.setCommandText("page", "");
      // A tab change rebuilds the list. It reuses cached rows if that city was loaded before,
      // otherwise it requests page 1.
      if (b1 != cityIndex)
      {
        ItemList.clearItems("city");
        if ((cityOwnerNames != null) && (cityOwnerNames[cityIndex] != null))
        {
          short[] bounds = new short[4];
          bounds[0] = ((short) (GameDialogs.panelRect[0] + 5));
          bounds[1] = ((short) (GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5));
          bounds[2] = ((short) (GameDialogs.panelRect[2] - 30));
          bounds[3] = ((short) (GameDialogs.panelRect[5] - GameDialogs.lineHeight - 10));
          ItemList.removeList("city");
          ItemList.addList("city", bounds);
          // One fixed-height item is added per cached owner name, so the item count always matches
          // cityOwnerNames[cityIndex].length.
          for (int j = 0; j < cityOwnerNames[cityIndex].length; j++) {
            ItemList.addItem("city", 60);
          }
        }
        else
        {
          short[] bounds = new short[4];
          bounds[0] = ((short) (GameDialogs.panelRect[0] + 5));
          bounds[1] = ((short) (GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5));
          bounds[2] = ((short) (GameDialogs.panelRect[2] - 30));
          bounds[3] = ((short) (GameDialogs.panelRect[5] - GameDialogs.lineHeight - 10));
          ItemList.removeList("city");
          ItemList.addList("city", bounds);
          // A cityAction of 0 makes drawCityList show the "requesting" text instead of "empty"
          // until data arrives.
          cityAction = 0;
          requestCityList(cityIndex, 1);
        }
        InputState.clearInput("compage");
      }
      else
      {
        int k = TipPanel.checkState();
        int m = 0;
        if (k == 0)
        {
          // With the first menu entry selected, key 1 returns focus from the menu to the list.
          if ((adjustMode == 1) && (MenuGroup.getSelectedIndex("city") == 0) && ((InputState.isKeyPressed(1)) || (InputState.isKeyHeld(1))))
          {
            adjustMode = 0;
            InputState.clearKeys();
          }
          if (InputState.isKeyPressed(262144))
          {
            adjustMode = 1;
            TipPanel.markTime();
            // Focus goes to the last occupied menu slot, one below the first free slot.
            MenuGroup.setSelection("city", MenuGroup.getFreeSlot("city") - 1);
            InputState.clearKeys();
          }
          // A result ending in "2" counts as a confirm, like k == 2. A result ending in "1" only
          // keeps focus on the menu.
          String str1 = MenuGroup.handleInput("city", adjustMode == 1 ? 3 : 2);
          if (str1.endsWith("2"))
          {
            InputState.clearKeys();
            m = 1;
          }
          else if (str1.endsWith("1"))
          {
            adjustMode = 1;
          }
          k = TipPanel.checkState();
          if (k == 0)
          {
            int n = ItemList.handleInput("city", adjustMode == 0 ? 3 : 2);
            // An empty list cannot hold focus, so focus falls back to the menu.
            if ((ItemList.getItemCount("city") == 0) && (adjustMode == 0)) {
              adjustMode = 1;
            } else if (n != -1) {
              // The list reports n equal to the item count when the cursor moves past the last
              // row. In that case focus moves to the menu.
              if (n == ItemList.getItemCount("city"))
              {
                adjustMode = 1;
              }
              else if (n <= -100)
              {
                adjustMode = 0;
              }
              else if (n >= 10000)
              {
                adjustMode = 0;
                m = 1;
              }
            }
          }
        }
        String str2 = InputState.getInputText("compage");
        // Typed page numbers act only when they differ from the current page (index 1) and lie in
        // 1..total (index 0). Anything else leaves the input pending.
        if ((!str2.equals("")) && (ScreenInfo.isNumber(str2)) && (cityPageCounts != null) && (cityPageCounts[cityIndex] != null) && (!str2.equals("" + cityPageCounts[cityIndex][1])))
        {
          int i1 = ScreenInfo.toInt(str2);
          if ((i1 >= 1) && (i1 <= cityPageCounts[cityIndex][0]))
          {
            ItemList.clearItems("city");
            cityAction = 0;
            requestCityList(cityIndex, i1);
            TipPanel.showNotice(TextTable.getText(386, "di_联网翻页中", null));
            InputState.clearInput("compage");
          }
        }
        if ((k == 2) || (m != 0)) {
          if (adjustMode == 1)
          {
            byte b2 = MenuGroup.getSelectedIndex("city");
            int i2;
            // Menu entries 0..3 are previous page, enter page number, next page and close. The
            // entries for previous and next do nothing at the first or last page.
            if (b2 == 0)
            {
              i2 = 1;
              if (cityPageCounts != null) {
                i2 = cityPageCounts[cityIndex][1];
              }
              if (i2 > 1)
              {
                ItemList.setScrollOffset("city", 0);
                ItemList.clearItems("city");
                cityAction = 0;
                requestCityList(cityIndex, i2 - 1);
                TipPanel.showNotice(TextTable.getText(386, "di_联网翻页中", null));
                InputState.clearInput("compage");
              }
            }
            else if (b2 == 1)
            {
              // Unlike the other entries, this reads cityPageCounts without a null check.
              InputState.openInputBox("compage", TextTable.getText(115, "di_标题输入页码", null), "" + cityPageCounts[cityIndex][1], 0, 1, 5, 1, false);
            }
            else if (b2 == 2)
            {
              if (cityPageCounts != null)
              {
                i2 = cityPageCounts[cityIndex][1];
                if (i2 < cityPageCounts[cityIndex][0])
                {
                  ItemList.setScrollOffset("city", 0);
                  ItemList.clearItems("city");
                  cityAction = 0;
                  requestCityList(cityIndex, i2 + 1);
                  TipPanel.showNotice(TextTable.getText(386, "di_联网翻页中", null));
                  InputState.clearInput("compage");
                }
              }
            }
            else if (b2 == 3)
            {
              cityOwnerNames = null;
              return result;
            }
          }
          else if (adjustMode == 0)
          {
            int i3 = ItemList.getSelectedIndex("city");
            // The first argument is 0 when the row's message equals the player's name or the owner
            // is in the page cache, and 1 otherwise.
            CityPanel.requestCityInfo(cityMessages[cityIndex][i3].equals(Role.getName()) ? 0 : ScriptPageCache.getIdsForName(cityOwnerNames[cityIndex][i3]).length > 0 ? 0 : 1, -1L, cityOwnerNames[cityIndex][i3]);
            CityPanel.setMode((byte) 1);
            CityPanel.setHoverIndex(1);
            TipPanel.showNotice(TextTable.getText(387, "di_联网城池信息", null));
            subState2 = 18;
            CityPanel.setClickY(0);
          }
        }
      }
      result = -1;
    }
    return result;
  }
  
  /**
   * Reads one army list. Field order is count, capacity, list index (0 or 1), two page values,
   * then the row count. Each non-empty name is followed by id, gender, level, extra and a long
   * value. An empty name leaves the rest of that row at defaults.
   */
  static void loadArmy(String paramString)
  {
    GameData.setArmyCount(DataReader.readShort(paramString));
    GameData.setArmyCapacity(DataReader.readShort(paramString));
    if (armyNames2 == null)
    {
      // Both lists are allocated together the first time, indexed by the list byte. Any index
      // other than 0 or 1 overflows these arrays.
      int[] dim = {2, 2};
      armyPageTable = (short[][]) Array.newInstance(Short.TYPE, dim);
      armyNames2 = new String[2][];
      memberIds = new long[2][];
      armyGenders2 = new byte[2][];
      armyLevels2 = new byte[2][];
      armyExtra = new byte[2][];
    }
    byte i = DataReader.readByte(paramString);
    armyPageTable[i][0] = DataReader.readShort(paramString);
    armyPageTable[i][1] = DataReader.readShort(paramString);
    byte j = DataReader.readByte(paramString);
    armyNames2[i] = new String[j];
    memberIds[i] = new long[j];
    armyGenders2[i] = new byte[j];
    armyLevels2[i] = new byte[j];
    armyExtra[i] = new byte[j];
    // List 0 keeps its long values in armyValuesA and list 1 in achievementScores. The array is
    // replaced on every load, even when it has zero rows.
    if (i == 0) {
      armyValuesA = new long[j];
    } else {
      achievementScores = new long[j];
    }
    for (int k = 0; k < j; k++)
    {
      armyNames2[i][k] = DataReader.readString(paramString);
      if (!armyNames2[i][k].equals(""))
      {
        memberIds[i][k] = DataReader.readLong(paramString);
        armyGenders2[i][k] = DataReader.readByte(paramString);
        armyLevels2[i][k] = DataReader.readByte(paramString);
        armyExtra[i][k] = DataReader.readByte(paramString);
        if (i == 0) {
          armyValuesA[k] = DataReader.readLong(paramString);
        } else {
          achievementScores[k] = DataReader.readLong(paramString);
        }
      }
    }
    // The visible member list is rebuilt only when the shown index matches the one loaded. Rows
    // are at least 50 pixels tall; for example, lineHeight 20 gives (20+3)*2=46, which is raised
    // to 50.
    if (i == armyIndex2)
    {
      int m = (lineHeight + 3) * 2;
      if (m < 50) {
        m = 50;
      }
      ItemList.removeList("armymember");
      short[] bounds = new short[4];
      bounds[0] = ((short) (GameDialogs.panelRect[0] + 5));
      bounds[1] = ((short) (GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5));
      bounds[2] = ((short) (GameDialogs.panelRect[2] - 30));
      bounds[3] = ((short) (GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight - 10 - TipPanel.scale(40)));
      ItemList.addList("armymember", bounds);
      for (int n = 0; n < armyNames2[i].length; n++) {
        ItemList.addItem("armymember", m);
      }
    }
    // Clears the lock for whichever list just finished loading.
    if (i == 0) {
      adjustLockA = false;
    } else if (i == 1) {
      adjustLockB = false;
    }
  }
  
  public static void drawCityList()
  {
    TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1] + GameDialogs.lineGap - 5, GameDialogs.panelRect[2] + 40, GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
    
    TipPanel.drawSlot(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, 8295, false);
    
    GameDialogs.drawSelection();
    
    TabControl.draw("city");
    short[] metrics = ItemList.getListMetrics("city");
    short i = metrics[0];
    short j = metrics[1];
    short k = metrics[2];
    short m = metrics[3];
    if (ItemList.getItemCount("city") == 0)
    {
      TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, j, GameDialogs.panelRect[2] - 10, m);
      TipPanel.drawOutlinedText(cityAction == -1 ? TextTable.getText(5, "di_列表为空", null) : TextTable.getText(1683, "di_联网请求内容", null), i + 5, j + 5, 8321219, 0, 0);
    }
    else
    {
      // When drawList returns false the content width gains 20 pixels, the space the scrollbar
      // would take.
      int n = k + (ItemList.drawList("city", i + k, j + 5, m - 10) ? 0 : 20);
      short i1 = metrics[4];
      // Row height comes from the total list height divided evenly by the number of rows, minus a
      // 3-pixel gap.
      int i2 = metrics[5] / ItemList.getItemCount("city") - 3;
      int[] clip = Graphics.getClip();
      Graphics.setClip(i, j, n, m);
      
      String str1 = TextTable.getText(192, "di_城主", null);
      for (int i5 = 0; i5 < ItemList.getItemCount("city"); i5++)
      {
        int i6 = ItemList.getItemOffset("city", i5);
        // Only rows overlapping the visible window (scroll offset i1, height m) are drawn.
        if ((i6 + i2 - i1 > 0) && (i6 - i1 <= m))
        {
          int i7 = (adjustMode == 0) && (ItemList.getSelectedIndex("city") == i5) ? 1 : 0;
          TipPanel.drawFramed(5, i, j + i6 - i1, n, i2);
          
          short glyph = TipPanel.pickGlyph(CityData.getIconType(byteTableA[cityIndex][i5]), 0);
          int i8 = ImageDrawer.getWidth(glyph, 0);
          
          ImageDrawer.draw(glyph, i + 5, (i2 - ImageDrawer.getHeight(glyph, 0)) / 2 + (j + i6 - i1), 0);
          
          // Shows only the first character of the country name. An empty name would throw here.
          String str2 = CityData.getCountryName((int) byteTableA[cityIndex][i5]).substring(0, 1);
          TipPanel.drawText(cityOwnerNames[cityIndex][i5] + "(" + str2 + " " + cityShortRowsA[cityIndex][i5] + "," + cityShortRowsB[cityIndex][i5] + ")", i + 10 + i8, j + i6 - i1 + (i2 / 2 - Graphics.getFontHeight()) / 2, 0, 13421772);
          
          TipPanel.drawText(str1, (n + i8) / 2 + i, j + i6 - i1 + (i2 / 2 - Graphics.getFontHeight()) / 2, 0, 6280918);
          
          // Owner messages wider than the space left after the label scroll in a RollField, keyed
          // per row index.
          int i9 = (n - i8) / 2 - Graphics.stringWidth(str1) - 10;
          if (Graphics.stringWidth(cityMessages[cityIndex][i5]) > i9) {
            RollField.draw("DRAWCITYMSG" + i5, cityMessages[cityIndex][i5], (n + i8) / 2 + i + Graphics.stringWidth(str1), j + i6 - i1 + (i2 / 2 - Graphics.getFontHeight()) / 2, i9, true, 6280918);
          } else {
            TipPanel.drawText(cityMessages[cityIndex][i5], (n + i8) / 2 + i + Graphics.stringWidth(str1), j + i6 - i1 + (i2 / 2 - Graphics.getFontHeight()) / 2, 0, 6280918);
          }
          TipPanel.drawText(TextTable.getText(388, "di_封地数", null) + cityFiefs[cityIndex][i5] + "/" + cityFiefMax[cityIndex][i5], i + 10 + i8, j + i6 - i1 + i2 / 2 + (i2 / 2 - Graphics.getFontHeight()) / 2, 0, 3381657);
          
          TipPanel.drawText(TextTable.getText(193, "di_天赋", null) + CityData.getTalentName(byteCubeA[cityIndex][i5][0]) + "+" + cityBonusValues[cityIndex][i5][0] + "%", (n + i8) / 2 + i, j + i6 - i1 + i2 / 2 + (i2 / 2 - Graphics.getFontHeight()) / 2, 0, 3381657);
          if (i7 != 0) {
            TipPanel.drawFramed(3, i - 3, j + i6 - 3 - i1, n - 6, i2 + 6);
          }
        }
      }
      Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }
    MenuGroup.drawMenu("city", adjustMode == 1, false);
    
    short i10 = 0;
    short i11 = 0;
    if ((cityIndex != -1) && (cityPageCounts != null))
    {
      i10 = cityPageCounts[cityIndex][1];
      i11 = cityPageCounts[cityIndex][0];
    }
    else
    {
      // With no page data the tab index is forced back to 0 and the buttons show 0/0.
      cityIndex = 0;
    }
    GameDialogs.drawButtonsWide(MenuGroup.getItemX("city", "page") + GameDialogs.getThreeButtonWidth() / 2, MenuGroup.getItemY("city", "page"), i10, i11);
  }
  
  /**
   * A status byte of 0 means army data follows. Any other value clears actionActive and reports
   * that the army is absent.
   */
  public static void loadArmyIfPresent(String paramString)
  {
    byte status = DataReader.readByte(paramString);
    if (status == 0)
    {
      loadArmy(paramString);
    }
    else
    {
      actionActive = 0;
      
      TipPanel.showMessage(TextTable.getText(589, "di_提示军团不在", null));
    }
  }
  
  public static void resetDonate()
  {
    donateState = 0;
    showTechInfo();
  }
  
  /**
   * Reads the two listBounds values, then a byte count of rows. Each non-empty name carries an id
   * and two bytes. An empty name stores id -1 so it can be told apart from a real member.
   */
  static void loadRecruit(String paramString)
  {
    short[] bounds = new short[2];
    bounds[0] = DataReader.readShort(paramString);
    bounds[1] = DataReader.readShort(paramString);
    listBounds = bounds;
    
    byte count = DataReader.readByte(paramString);
    recruitNames = new String[count];
    longListD = new long[count];
    byteListE = new byte[count];
    recruitLevels = new byte[count];
    for (int i = 0; i < count; i++)
    {
      recruitNames[i] = DataReader.readString(paramString);
      if (!recruitNames[i].equals(""))
      {
        longListD[i] = DataReader.readLong(paramString);
        
        byteListE[i] = DataReader.readByte(paramString);
        recruitLevels[i] = DataReader.readByte(paramString);
      }
      else
      {
        longListD[i] = -1L;
      }
    }
    adjustOpen = false;
    
    ItemList.clearItems("recruit");
    for (int j = 0; j < recruitNames.length; j++) {
      ItemList.addItem("recruit", lineHeight + 6);
    }
    // The selection is reset to 0 even when the list is empty.
    ItemList.setSelectedIndex("recruit", 0);
  }
  
  /**
   * States: 0 tech info, 2 choose currency, 4 amount bar, 6 confirm donation, 5 confirm tech
   * point. Only state 0 returns a value other than -1.
   */
  public static int updateDonate()
  {
    int j = -1;
    if (donateState == 0)
    {
      j = handleTechInfoInput();
    }
    else if (donateState == 2)
    {
      int i = handleDonateInput();
      if (i == 0)
      {
        if (Role.getCoin() <= 0L)
        {
          TipPanel.showMessage(TextTable.getText(389, "di_没有铜钱", null));
        }
        else
        {
          // The coin limit comes from GameData, while the gold limit is the current gold balance.
          openAdjustPanel(0L, GameData.getDonateCoinLimit(), TextTable.getText(2263, "di_铜钱积分", null) + TextTable.getText(2264, "di_拥有铜钱", null) + Role.getCoin(), TextTable.getText(349, "di_数量", null));
          donateState = 4;
          applyKind = 0;
        }
      }
      else if (i == 1)
      {
        if (Wallet.getGold() <= 0L)
        {
          TipPanel.showMessage(TextTable.getText(215, "di_提示没有黄金", null));
        }
        else
        {
          openAdjustPanel(0L, Wallet.getGold(), TextTable.getText(390, "di_黄金积分", null) + TextTable.getText(391, "di_拥有黄金", null) + Wallet.getGold(), TextTable.getText(349, "di_数量", null));
          donateState = 4;
          applyKind = 1;
        }
      }
      else if (i == 2)
      {
        MenuGroup.removeGroup("sui_donate", true);
        donateState = 0;
        showTechInfo();
      }
    }
    else if (donateState == 4)
    {
      long l = updateAdjust();
      // -100 from updateAdjust means cancel and returns to currency choice. Values 0 and up are
      // the chosen amount.
      if (l == -100L)
      {
        donateState = 2;
        openDonatePanel(applyRoleName, new short[] { 10520, 10521, 2547 }, new String[] { "捐献铜钱", "捐献黄金", "返回" });
      }
      else if (l >= 0L)
      {
        donateAmount = l;
        if (applyKind == 0) {
          // Points shown: coins divided by 100, for example 250 coins gives 2 points. Gold
          // multiplied by 100, for example 3 gold gives 300 points.
          TipPanel.showType(TextTable.getText(392, "re_提示铜钱积分", new String[][] { { "数量1", "" + donateAmount }, { "积分", String.valueOf(donateAmount / 100L) } }), 0);
        } else {
          TipPanel.showType(TextTable.getText(393, "re_提示黄金积分", new String[][] { { "数量1", "" + donateAmount }, { "积分", String.valueOf(donateAmount * 100L) } }), 0);
        }
        donateState = 6;
      }
    }
    else if (donateState == 6)
    {
      int k = TipPanel.handleResult();
      if (k == 0)
      {
        // The amount is narrowed to int, so values above Integer.MAX_VALUE wrap.
        sendDonateIntegral(applyKind, (int)donateAmount);
        TipPanel.showNotice(TextTable.getText(394, "di_联网捐献积分", null));
        
        donateState = 2;
        openDonatePanel(applyRoleName, new short[] { 10520, 10521, 2547 }, new String[] { "捐献铜钱", "捐献黄金", "返回" });
      }
      else if (k == 1)
      {
        donateState = 2;
        openDonatePanel(applyRoleName, new short[] { 10520, 10521, 2547 }, new String[] { "捐献铜钱", "捐献黄金", "返回" });
      }
    }
    else if (donateState == 5)
    {
      int k = TipPanel.handleResult();
      if (k == 0)
      {
        // Only the duties whose names match 大都督, 丞相 or 国王 may add a tech point. Other duties only
        // get a message. In both cases the state returns to 0.
        if ((!GameData.getDutyName(Role.getCountryDuty()).equals(TextTable.getText(382, "di_大都督", null))) && (!GameData.getDutyName(Role.getCountryDuty()).equals(TextTable.getText(381, "di_丞相", null))) && (!GameData.getDutyName(Role.getCountryDuty()).equals(TextTable.getText(330, "di_国王", null))))
        {
          TipPanel.showMessage(TextTable.getText(396, "di_提示国王加点", null));
        }
        else
        {
          requestCountryUpgrade(mode, 1);
          TipPanel.showNotice(TextTable.getText(395, "di_联网科技加点", null));
        }
        donateState = 0;
      }
      else if (k == 1)
      {
        donateState = 0;
      }
    }
    return j;
  }
  
  /**
   * Reads recruit data only on status 0. On other status values indexA keeps its previous value.
   */
  public static void loadRecruitSlot(String paramString)
  {
    byte status = DataReader.readByte(paramString);
    if (status == 0)
    {
      indexA = DataReader.readByte(paramString);
      // A slot byte outside 0..2 throws ArrayIndexOutOfBoundsException.
      int slot = indexA;
      // the received slot 0..2 is stored in reversed order 2..0
      indexA = (new byte[] {2, 1, 0})[slot];
      
      loadRecruit(paramString);
    }
  }
  
  /**
   * Drawing counterpart to updateDonate, using the same state numbers.
   */
  public static void dispatchDonateState()
  {
    if (donateState == 0)
    {
      showCountryInfo();
    }
    else if (donateState == 2)
    {
      drawDonatePanel((short) 213);
    }
    else if (donateState == 4)
    {
      drawAdjustBar();
    }
    else if (donateState == 5)
    {
      showCountryInfo();
      TipPanel.drawScreen();
    }
    else if (donateState == 6)
    {
      TipPanel.drawScreen();
    }
  }
  
  /**
   * Reads a leading byte that is ignored, then a message that is always shown at the end. When the
   * next byte is 0, the following byte 1 means the army was left. Otherwise optional army info
   * follows, and then flag bits: 0x2 means two army lists, 0x4 means the recruit list.
   */
  public static void applyCountryUpdate(String paramString)
  {
    DataReader.readByte(paramString);
    String str = DataReader.readString(paramString);
    if (DataReader.readByte(paramString) == 0) {
      if (DataReader.readByte(paramString) == 1)
      {
        GameData.setArmyId(-1L);
        armyResetStamp = GameData.getArmyStamp();
        if (armyStage == 3) {
          initLayout();
        }
        resetFirstList();
      }
      else
      {
        if (DataReader.readBoolean(paramString))
        {
          GameData.readArmyInfo(paramString);
          loadPointData(paramString);
        }
        byte i = DataReader.readByte(paramString);
        if ((i & 0x2) == 2)
        {
          loadArmy(paramString);
          loadArmy(paramString);
        }
        if ((i & 0x4) == 4) {
          loadRecruit(paramString);
        }
      }
      // After a successful update the shown army index toggles between 0 and 1. Other values are
      // left unchanged.
      if (armyIndex2 == 0) {
        armyIndex2 = 1;
      } else if (armyIndex2 == 1) {
        armyIndex2 = 0;
      }
      ItemList.clearItems("armymember");
    }
    TipPanel.showType(str, 1);
  }

    public static void showTechInfo() {
        String ref;
        int buttonItem = TipPanel.iconWidth(40);
        int n = TipPanel.iconWidth(41);
        int menuItem = TipPanel.iconWidth(8);
        int menuHeight = TipPanel.iconHeight(8);
        CommandBuffer.clearAll();
        MenuGroup.removeGroup("techinfo", true);
        CommandBuffer.addCommandEx(ref = "", 8, 2580, 2580, "", menuItem);
        CommandBuffer.addCommandEx(ref = "", 8, 2580, 2580, "", menuItem);
        CommandBuffer.addCommandEx(ref = "", 8, 2580, 2580, "", menuItem);
        CommandBuffer.addCommandEx(ref = "", 41, 2693, 2693, "", n);
        CommandBuffer.addCommandEx(ref = "", 40, 2547, 2547, "", buttonItem);
        if (MenuGroup.addGroup("techinfo") == 0) {
            int x = GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - 10 - menuItem;
            int y = GameDialogs.panelRect[4] + 5 + Graphics.getFontHeight() * 3 + 5;
            int bottomY = GameDialogs.bottomY;
            MenuGroup.addRollItem("techinfo", ref = "", x, y);
            MenuGroup.addRollItem("techinfo", ref = "", x, y + menuHeight + 5);
            MenuGroup.addRollItem("techinfo", ref = "", x, y + (menuHeight + 5) * 2);
            MenuGroup.addRollItem("techinfo", ref = "", GameDialogs.panelRect[0], bottomY);
            MenuGroup.addRollItem("techinfo", ref = "", GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - buttonItem, bottomY);
        }
    }

    public static void selectTechInfo(String inString) {
        byte q = DataReader.readByte(inString);
        slotIndex = DataReader.readByte(inString);
        TipPanel.setOpen(false);
        // the reply's slot as one of the tech panel's three rows (showTechInfo), in their order
        byte[] p2 = new byte[]{0, 1, 2};

        if (q == -1) {
            slotIndex = defaultIndex;
            TipPanel.showMessage(TextTable.getText(307, "", (String[][]) null));
        } else if (q == -2) {
            slotIndex = defaultIndex;
            TipPanel.showMessage(TextTable.getText(558, "", (String[][]) null));
        } else {
            slotIndex = p2[slotIndex];
        }
    }

    public static int handleTechInfoInput() {
        if (GameDialogs.handleNav() == 0) {
            return 0;
        }
        if (InputState.isKeyPressed(131072)) {
            TipPanel.markTime();
            MenuGroup.setSelection("techinfo", 3);
            InputState.clearKeys();
        } else if (InputState.isKeyPressed(262144)) {
            TipPanel.markTime();
            MenuGroup.setSelection("techinfo", MenuGroup.getFreeSlot("techinfo") - 1);
            InputState.clearKeys();
        }
        String res = MenuGroup.handleInput("techinfo", 3);
        if (res.endsWith("2")) {
            byte idx = MenuGroup.getSelectedIndex("techinfo");
            if (idx < 3) {
                String duty = GameData.getDutyName(Role.getCountryDuty());
                if (!duty.equals(TextTable.getText(330, "", (String[][]) null))
                        && !duty.equals(TextTable.getText(381, "", (String[][]) null))
                        && !duty.equals(TextTable.getText(382, "", (String[][]) null))) {
                    TipPanel.showMessage(TextTable.getText(401, "", (String[][]) null));
                } else if (GameData.getStock() > 0) {
                    mode = idx;
                    if (idx == 0) {
                        TipPanel.showType(TextTable.getText(397, "", (String[][]) null), 0);
                    } else if (idx == 1) {
                        TipPanel.showType(TextTable.getText(398, "", (String[][]) null), 0);
                    } else if (idx == 2) {
                        TipPanel.showType(TextTable.getText(399, "", (String[][]) null), 0);
                    }
                    donateState = 5;
                } else {
                    TipPanel.showMessage(TextTable.getText(400, "", (String[][]) null));
                }
            } else if (idx == 3) {
                if (Role.getLevel() < 30) {
                    TipPanel.showMessage(TextTable.getText(402, "", (String[][]) null));
                } else {
                    donateState = 2;
                    String[][] subs = new String[][]{new String[]{"", "" + GameData.getTotal()},
                            new String[]{"", "" + GameData.getCurrent()},
                            new String[]{"", "" + GameData.getMax()},
                            new String[]{"", "" + (GameData.getMax() - GameData.getCurrent())},
                            new String[]{"", "" + GameData.getRateA()},
                            new String[]{"", "" + GameData.getRateB()}};
                    String infotxt = TextTable.getText(403, "", subs);
                    short[] btnS = new short[]{10520, 10521, 2547};
                    String[] btntxt = new String[]{"", "", ""};
                    openDonatePanel(infotxt, btnS, btntxt);
                }
            } else if (idx == 4) {
                MenuGroup.removeGroup("techinfo", true);
                CommandBuffer.clearAll();
                return 0;
            }
        }
        return -1;
    }

    public static void handleTechCommand(String p0) {
        byte p1 = DataReader.readByte(p0);

        if (p1 == 0) {
            byte p2 = DataReader.readByte(p0);
            String p3 = DataReader.readString(p0);
            if (p2 == 0) {
                GameData.setTextA(p3);
            } else {
                GameData.setTextB(p3);
            }
            TipPanel.setOpen(false);
        } else if (p1 == -1) {
            TipPanel.showMessage(TextTable.getText(307, "", (String[][]) null));
        } else if (p1 == -2) {
            TipPanel.showMessage(TextTable.getText(558, "", (String[][]) null));
        } else {
            TipPanel.showMessage("");
        }
    }

    public static void showCountryInfo() {
        GameDialogs.drawPanel((short) 8292);
        int left = GameDialogs.panelRect[0] + 5;
        int b = GameDialogs.panelRect[4] + 5;
        TipPanel.drawFramed(5, left, b, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        int a = left + 5;
        int rowStep = TipPanel.iconHeight(8) + 5;
        String p0 = TextTable.getText(333, "", (String[][]) null) + GameData.getTotal();
        TipPanel.drawOutlinedText(p0, a, b, 8321219, 0, 0);
        b = b + Graphics.getFontHeight();
        p0 = TextTable.getText(404, "", (String[][]) null) + GameData.getCurrent() + "/" + GameData.getMax();
        TipPanel.drawOutlinedText(p0, a, b, 8321219, 0, 0);
        b = b + Graphics.getFontHeight();
        p0 = TextTable.getText(405, "", (String[][]) null) + (int) GameData.getStock();
        TipPanel.drawOutlinedText(p0, a, b, 8321219, 0, 0);
        b = b + Graphics.getFontHeight() + (TipPanel.iconHeight(8) - Graphics.getFontHeight()) / 2 + 5;
        p0 = TextTable.getText(406, "", (String[][]) null) + (int) GameData.getRateM() + "%";
        TipPanel.drawOutlinedText(p0, a, b, 8321219, 0, 0);
        b = b + rowStep;
        p0 = TextTable.getText(407, "", (String[][]) null) + (int) GameData.getRateN() + "%";
        TipPanel.drawOutlinedText(p0, a, b, 8321219, 0, 0);
        p0 = TextTable.getText(408, "", (String[][]) null) + (int) GameData.getRateO() + "%";
        TipPanel.drawOutlinedText(p0, a, b + rowStep, 8321219, 0, 0);
        MenuGroup.drawMenu("techinfo", true, false);
    }

    public static void onCountryInfoClick(String p0) {
        String p1 = DataReader.readString(p0);
        byte p2 = DataReader.readByte(p0);
        if (p2 == 0 && DataReader.readBool(p0)) {
            GameData.setCountryName(p0);
            CountryPage.loadPointData(p0);
        }
        TipPanel.showType(p1, 1);
    }

    public static int handleDonateInput() {
        int rt = -1;
        if (GameDialogs.handleNav() == 0) {
            int idx = MenuGroup.getFreeSlot("sui_donate");
            return idx - 1;
        }
        InfoPanelCache.handleInput("sui_donate", 3);
        if (MenuGroup.getSelectedIndex("sui_donate") == 0) {
            if (InputState.isKeyPressed(1) || InputState.isKeyHeld(1)) {
                if (InfoPanelCache.getPanel("sui_donate")[7] > InfoPanelCache.getPanel("sui_donate")[3]) {
                    donateMode = 0;
                    InputState.clearKeys();
                }
            }
        }
        if (InputState.isKeyPressed(262144)) {
            donateMode = 1;
            TipPanel.markTime();
            MenuGroup.setSelection("sui_donate", MenuGroup.getFreeSlot("sui_donate") - 1);
            InputState.clearKeys();
        }
        int b = donateMode != 1 ? 2 : 3;
        if (MenuGroup.handleInput("sui_donate", b).endsWith("2")) {
            rt = MenuGroup.getSelectedIndex("sui_donate");
        }
        return rt;
    }

    public static void onDonateResult(String p0) {
        byte p1 = DataReader.readByte(p0);
        String p2 = DataReader.readString(p0);
        long p3 = DataReader.readLong(p0);
        if (p1 == 0) {
            int platform = AppState.getPlatformType();
            if (platform != 3 || (!PlatformInfo.getChannelName().startsWith("tencentOpenPf")
                    && !PlatformInfo.getChannelName().equals("")
                    && !PlatformInfo.getChannelName().equals("GMFive"))) {
                CountryPage.sendCountryInfo(p3, null, 0);
                Role.destroyAllData();
                CountryPage.clearCountryData();
            }
        }
        if (p1 == 0) {
            TipPanel.showNotice(TextTable.getText(591, "", (String[][]) null));
            if (CacheStore.getPlatformCode() == 0) {
                AccountBindScreen.exitPage();
                Clock.setPage(4);
            } else {
                LoginFlow.clearFlow();
                Clock.setPage(71);
            }
        } else {
            TipPanel.showType(p2, 1);
        }
    }

    public static void enterMemberPage() {
        GameData.getDutyName(Role.getCountryDuty());
        if (Role.getCountryDutytype() <= 1) {
            allyMode = 8;
            showMemberPage();
            TipPanel.showNotice(TextTable.getText(2261, "", (String[][]) null));
            CountryPage.sendRolesRequest(4, 1);
            selectedMember = 0;
        } else {
            GameDialogs.needsRedraw = true;
            allyMode = 10;
            CountryPage.openMemberPage();
        }
    }

    public static void loadRoleInfo(String p0) {
        Role.loadRoleAllBaseInfo(p0);
        AccountBindScreen.setupCamera();
    }

    public static int updateState() {
        int stateCode;
        if (allyMode == 8) {
            return CountryPage.updateMemberList2();
        }
        if (allyMode == STATE_ALLY) {
            stateCode = CountryPage.updateManageTab();
            if (stateCode == 0) {
                allyMode = 8;
                showMemberPage();
                TipPanel.showNotice(TextTable.getText(2261, "", (String[][]) null));
                CountryPage.sendRolesRequest(4, 1);
                selectedMember = 0;
            }
        } else if (allyMode == STATE_REQ) {
            stateCode = CountryPage.updatePopTab();
            if (stateCode == 0) {
                allyMode = STATE_ALLY;
            }
        } else if (allyMode == STATE_LEAGUE) {
            stateCode = CountryPage.updateDutyPage();
            if (stateCode == 0) {
                allyMode = STATE_ALLY;
            }
        } else if (allyMode == 6) {
            stateCode = CountryPage.updateWalkerState();
            if (stateCode == 0) {
                allyMode = STATE_ALLY;
            }
        } else if (allyMode == STATE_COUNTRY) {
            stateCode = CountryPage.updateMemberList();
            if (stateCode == 0) {
                return 0;
            }
            if (stateCode == 1) {
                boolean flag = cityTextGrid[dataKind][ItemList.getSelectedIndex("memberrank")].equals(Role.getName());
                if (flag) {
                    Clock.setPage(75);
                    RoleManager.setInitIdx(0);
                    RoleManager.init();
                    return -1;
                }
                if (dataKind == 0 && cityTextGrid[dataKind][ItemList.getSelectedIndex("memberrank")].equals("")) {
                    return -1;
                }
                TipPanel.showNotice(TextTable.getText(1902, "", (String[][]) null));
                ClanCityPage.sendRoleInfoRequest(-1L, cityTextGrid[dataKind][ItemList.getSelectedIndex("memberrank")]);
                ClanCityPage.resetScroll(0);
                allyMode = STATE_CENTER_TECH;
            }
        } else if (allyMode == STATE_CENTER_TECH) {
            stateCode = ClanCityPage.updateNetworkState();
            if (stateCode == 0) {
                allyMode = STATE_COUNTRY;
                CountryPage.openMemberPage();
            }
        } else if (allyMode == STATE_JOIN) {
            stateCode = GameDialogs.updateIllu();
            if (stateCode == 0) {
                allyMode = STATE_ALLY;
            }
        }
        return -1;
    }

    public static void onRewardClaim(String p0) {
        long p1 = DataReader.readLong(p0);
        String p2 = DataReader.readString(p0);
        GameData.setCurrentCountry(p1);
        Clock.showCountryResult(1);
    }

    public static void updateCountryPage() {
        if (allyMode == STATE_ALLY) {
            CountryPage.drawManagePanel();
        } else if (allyMode == STATE_REQ) {
            CountryPage.dispatchPopAction();
        } else if (allyMode == STATE_LEAGUE) {
            CountryPage.onClickPage();
        } else if (allyMode == 6) {
            CountryPage.drawManagePanel();
            CountryPage.renderState();
        } else if (allyMode == 8) {
            CountryPage.drawMemberList2();
        } else if (allyMode == STATE_COUNTRY) {
            CountryPage.drawMemberList();
        } else if (allyMode == STATE_CENTER_TECH) {
            if (ClanCityPage.getDialogMode() == 1) ClanCityPage.runKingState();
        } else if (allyMode == STATE_JOIN) {
            GameDialogs.drawIllu();
        }
    }

    public static void onSetCoin(String p0) {
        byte p1 = DataReader.readByte(p0);
        String p2 = DataReader.readString(p0);
        if (p1 == 0) {
            Role.setCoin(DataReader.readLong(p0));
            TipPanel.setOpen(false);
            coinNoticeType = 4;
            TipPanel.showType(p2 + TextTable.getText(592, "", (String[][]) null), 0);
        } else {
            TipPanel.showType(p2, 1);
        }
    }

    public static void showMemberPage() {
        int leagueButtonWidth = TipPanel.iconWidth(40);
        int bakButtonWidth = TipPanel.iconWidth(41);
        CommandBuffer.clearAll();
        MenuGroup.removeGroup("member", true);
        String name = "";
        CommandBuffer.addCommandEx(name, 41, 2678, 2678, "", bakButtonWidth);
        CommandBuffer.addCommandEx(name, 40, 2612, 2612, "", leagueButtonWidth);
        CommandBuffer.addCommand(name, GameDialogs.getThreeButtonWidth(), GameDialogs.getButtonWidth());
        CommandBuffer.addCommandEx(name, 40, 2617, 2617, "", leagueButtonWidth);
        CommandBuffer.addCommandEx(name, 40, 2547, 2547, "", leagueButtonWidth);
        if (MenuGroup.addGroup("member") == 0) {
            int w = (GameDialogs.panelRect[2] - leagueButtonWidth * 4) / 3;
            int bottom = GameDialogs.bottomY;
            int lastX = (screenWidth - bakButtonWidth) / 2;
            MenuGroup.addRollItem("member", name, lastX, bottom - 10 - cellWidth);
            int x = GameDialogs.panelRect[0];
            MenuGroup.addRollItem("member", name, x, bottom);
            x += leagueButtonWidth + w;
            MenuGroup.addRollItem("member", name, x + (leagueButtonWidth - GameDialogs.getThreeButtonWidth()) / 2, bottom + (TipPanel.iconHeight(40) - GameDialogs.getButtonWidth()) / 2);
            x += leagueButtonWidth + w;
            MenuGroup.addRollItem("member", name, x, bottom);
            x += leagueButtonWidth + w;
            MenuGroup.addRollItem("member", name, x, bottom);
        }
        ItemList.removeList("member");
        short[] bounds = new short[]{(short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 5), (short) (GameDialogs.panelRect[2] - 30),
                (short) (GameDialogs.panelRect[5] - 10 - cellWidth  - 10)};
        if (ItemList.addList("member", bounds) == 0 && cityTextGrid != null && cityTextGrid[0] != null) {
            for (int i = 0; i < cityTextGrid[0].length; ++i) {
                ItemList.addItem("member", lineHeight + 6);
            }
        }
        flagA = (byte) 1;
        InputState.clearText("compage");
    }

    public static void onJoinCountry(String p0) {
        byte stateCode = DataReader.readByte(p0);
        if (stateCode == 1) {
            targetId = -1L;
        } else {
            flagAd = DataReader.readBool(p0);
            CountryPage.loadRecord(p0);
        }
        TipPanel.setOpen(false);
        CountryPage.startChangeCountry();
    }

    public static void initCountryPage() {
        rowHeight4 = TipPanel.iconWidth(40);
        bottomOffset = TipPanel.iconWidth(41);
        cellWidth = TipPanel.iconHeight(40);
        CountryPage.clearAll();
        TipLayout.resetTipRect();
        CountryPage.loadCountryData();
        actionActive = 0;
        CountryPage.initLayout2();
        GameDialogs.setBakEnabled(false);
    }

    // clears the bits of mask in flagBits
    static void clearStateFlag(byte mask) {
        flagBits = (byte) ((mask ^ 0xff) & flagBits);
    }

    public static void openCountry(int idx) {
        counter = -1;
        TabControl.selectItem("country", idx);
    }

    static void sendCountryRank(int type, int page) {
        DataReader.beginWrite("reqCountryRank");
        DataReader.writeByte("reqCountryRank", (byte) type);
        DataReader.writeShort("reqCountryRank", (short) page);
        byte[] sendTable = DataReader.toByteArray("reqCountryRank");
        DataReader.endWrite("reqCountryRank");
        PacketBuffer.addPacket((short) 5122, sendTable);
    }

    static void sendCountryJoinCtrl(int action, long nation, String data) {
        DataReader.beginWrite("reqCountryReqJoinCtrl");
        DataReader.writeShort("reqCountryReqJoinCtrl", (short) action);
        if (data == null) {
            DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 0);
            DataReader.writeLong("reqCountryReqJoinCtrl", nation);
        } else {
            DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 1);
            DataReader.writeString("reqCountryReqJoinCtrl", data);
        }
        byte[] sendTable = DataReader.toByteArray("reqCountryReqJoinCtrl");
        DataReader.endWrite("reqCountryReqJoinCtrl");
        PacketBuffer.addPacket((short) 5144, sendTable);
    }

    static void sendCountryJoinCtrlWithCount(int action, long nation, String data, int rank) {
        CountryPage.setPageMode(action);
        DataReader.beginWrite("reqCountryReqJoinCtrl");
        DataReader.writeByte("reqCountryReqJoinCtrl", (byte) action);
        if (data == null) {
            DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 0);
            DataReader.writeLong("reqCountryReqJoinCtrl", nation);
        } else {
            DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 1);
            DataReader.writeString("reqCountryReqJoinCtrl", data);
        }
        DataReader.writeShort("reqCountryReqJoinCtrl", (short) rank);
        byte[] sendTable = DataReader.toByteArray("reqCountryReqJoinCtrl");
        DataReader.endWrite("reqCountryReqJoinCtrl");
        PacketBuffer.addPacket((short) 5140, sendTable);
    }

    static void sendCountryVagrantSet(int action, long nation, String data, int rank1, int rank2, int rank3, int rank4,
                                      int rank5) {
        DataReader.beginWrite("reqCountryVagrantSet");
        DataReader.writeByte("reqCountryVagrantSet", (byte) action);
        if (data == null) {
            DataReader.writeByte("reqCountryVagrantSet", (byte) 0);
            DataReader.writeLong("reqCountryVagrantSet", nation);
        } else {
            DataReader.writeByte("reqCountryVagrantSet", (byte) 1);
            DataReader.writeString("reqCountryVagrantSet", data);
        }
        DataReader.writeShort("reqCountryVagrantSet", (short) rank1);
        DataReader.writeShort("reqCountryVagrantSet", (short) rank2);
        DataReader.writeShort("reqCountryVagrantSet", (short) rank3);
        DataReader.writeShort("reqCountryVagrantSet", (short) rank4);
        DataReader.writeShort("reqCountryVagrantSet", (short) rank5);
        byte[] sendTable = DataReader.toByteArray("reqCountryVagrantSet");
        DataReader.endWrite("reqCountryVagrantSet");
        PacketBuffer.addPacket((short) 5148, sendTable);
    }

    static void sendCountryNoticeModify(int kind, String text) {
        DataReader.beginWrite("reqCountryNoticeModify");
        DataReader.writeByte("reqCountryNoticeModify", (byte) kind);
        DataReader.writeString("reqCountryNoticeModify", text);
        byte[] sendTable = DataReader.toByteArray("reqCountryNoticeModify");
        DataReader.endWrite("reqCountryNoticeModify");
        PacketBuffer.addPacket((short) 5134, sendTable);
    }

    static void sendNormalCountry(int type, String str, int param) {
        DataReader.beginWrite("reqNormalCountry");
        DataReader.writeByte("reqNormalCountry", (byte) type);
        DataReader.writeString("reqNormalCountry", str);
        DataReader.writeShort("reqNormalCountry", (short) param);
        byte[] sendTable = DataReader.toByteArray("reqNormalCountry");
        DataReader.endWrite("reqNormalCountry");
        PacketBuffer.addPacket((short) 5160, sendTable);
    }

   public static void setCountryId(long cid) {
      countryId = cid;
      GameStarter.resetState();
      changeCountryState = 0;
   }

   public static void setDonateTitle(String title) {
      applyRoleName = title;
   }

   static void sendCountryCorpMemCtrl(long cid, int flag) {
      Renderer.DataReader.begin("reqCountryCorpMemCtrl");
      Renderer.DataReader.write("reqCountryCorpMemCtrl", cid);
      Renderer.DataReader.write("reqCountryCorpMemCtrl", (byte)flag);
      byte[] data = Renderer.DataReader.toBytes("reqCountryCorpMemCtrl");
      Renderer.DataReader.release("reqCountryCorpMemCtrl");
      PacketBuffer.addPacket((short)5180, data);
   }

   /**
    * The stage is stored in armyStage before sending, so later handling can tell which stage was
    * asked for. The three int arguments are each cut to a short, so values above 32767 wrap.
    */
   static void sendCountryCorpMemSetup(long cid, int stage, long rid, long mrid, int i1, int i2, int i3) {
      armyStage = stage;
      // This reuses the "reqCountryCorpMemCtrl" buffer name but is sent under packet 5178, not
      // 5180. Only the packet id tells the two requests apart.
      Renderer.DataReader.begin("reqCountryCorpMemCtrl");
      Renderer.DataReader.write("reqCountryCorpMemCtrl", cid);
      Renderer.DataReader.write("reqCountryCorpMemCtrl", (byte)stage);
      Renderer.DataReader.write("reqCountryCorpMemCtrl", rid);
      Renderer.DataReader.write("reqCountryCorpMemCtrl", mrid);
      Renderer.DataReader.write("reqCountryCorpMemCtrl", (short)i1);
      Renderer.DataReader.write("reqCountryCorpMemCtrl", (short)i2);
      Renderer.DataReader.write("reqCountryCorpMemCtrl", (short)i3);
      byte[] data = Renderer.DataReader.toBytes("reqCountryCorpMemCtrl");
      Renderer.DataReader.release("reqCountryCorpMemCtrl");
      PacketBuffer.addPacket((short)5178, data);
   }

   static void sendCountryDonate(long cid, long i1, long i2) {
      Renderer.DataReader.begin("REQ_COUNTRY_DONATE_RESOUTCE");
      Renderer.DataReader.write("REQ_COUNTRY_DONATE_RESOUTCE", cid);
      Renderer.DataReader.write("REQ_COUNTRY_DONATE_RESOUTCE", i1);
      Renderer.DataReader.write("REQ_COUNTRY_DONATE_RESOUTCE", i2);
      byte[] data = Renderer.DataReader.toBytes("REQ_COUNTRY_DONATE_RESOUTCE");
      Renderer.DataReader.release("REQ_COUNTRY_DONATE_RESOUTCE");
      PacketBuffer.addPacket((short)5132, data);
   }

   static void sendCountryApply(long cid, long type, String s) {
      Renderer.DataReader.begin("reqCountryApplyResource");
      Renderer.DataReader.write("reqCountryApplyResource", cid);
      Renderer.DataReader.write("reqCountryApplyResource", type);
      Renderer.DataReader.writeString("reqCountryApplyResource", s);
      byte[] data = Renderer.DataReader.toBytes("reqCountryApplyResource");
      Renderer.DataReader.release("reqCountryApplyResource");
      PacketBuffer.addPacket((short)5154, data);
   }

   /**
    * adjustMax and adjustValue both start at the given max, and the input text is seeded with that
    * value. The panel therefore opens showing the maximum.
    */
   public static void openAdjustPanel(long min, long max, String title, String caption) {
      adjustMin = min;
      adjustMax = max;
      adjustValue = max;
      adjustText = adjustValue + "";
      Renderer.InputState.resetInput("adjust");
      adjustLabel = title;
      adjustLabel2 = caption + "：";
      String[] adjustLabel3 = new String[]{"inputadjust", "adjustmax", "adjustsure", "adjustreturn"};
      int buttonW = TipPanel.iconWidth(40);
      int buttonH = TipPanel.iconHeight(40);
      int barW = GameDialogs.panelRect[2] * 17 / 24;
      int barH = Renderer.ImageDrawer.getImageHeight(1893, 0) * 3;
      adjustRect = new short[]{GameDialogs.panelRect[0], GameDialogs.panelRect[4], GameDialogs.panelRect[2], GameDialogs.panelRect[5]};
      int buttonY = GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - buttonH;
      int labelW = Renderer.Graphics.stringWidth(adjustLabel2);
      MenuGroup.removeGroup("adjust", true);
      // Commands are registered before the group is built. The roll items added below refer to
      // them by these names.
      CommandBuffer.addCommandEx(adjustLabel3[0], 11, -1, -1, "", panelWidth / 2);
      CommandBuffer.addCommandEx(adjustLabel3[1], 40, 2663, 2663, "", buttonW);
      CommandBuffer.addCommandEx(adjustLabel3[2], 40, 2570, 2570, "", buttonW);
      CommandBuffer.addCommandEx(adjustLabel3[3], 40, 2547, 2547, "", buttonW);
      // Items are laid out only when addGroup returns 0. Any other result leaves the group without
      // positions from this call.
      if(MenuGroup.addGroup("adjust") == 0) {
         MenuGroup.addRollItem("adjust", adjustLabel3[0], (screenWidth - (panelWidth / 2 + labelW)) / 2 + labelW, GameDialogs.panelRect[4] + GameDialogs.panelRect[5] / 2 + 40);
         MenuGroup.addRollItem("adjust", adjustLabel3[2], GameDialogs.panelRect[0], buttonY);
         MenuGroup.addRollItem("adjust", adjustLabel3[1], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - buttonW) / 2, buttonY);
         MenuGroup.addRollItem("adjust", adjustLabel3[3], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - buttonW, buttonY);
      }

      // Index 1 is the second roll item added, the confirm button, so focus starts there rather
      // than on the input field.
      MenuGroup.setSelection("adjust", 1);
      adjustBounds = new short[]{(short)((screenWidth - barW) / 2), (short)(GameDialogs.panelRect[4] + GameDialogs.panelRect[5] / 2 + 40 + TipPanel.iconHeight(11) + 10), (short)barW, (short)barH};
      short[] messageRect = new short[]{(short)(GameDialogs.panelRect[0] + 5), (short)(GameDialogs.panelRect[4] + 5), (short)(GameDialogs.panelRect[2] - 30), (short)(GameDialogs.panelRect[5] / 2 - 9)};
      InfoPanelCache.removePanel("INFOPANEL_OPENMULTI_ITEM_INFO");
      InfoPanelCache.addPanelData("INFOPANEL_OPENMULTI_ITEM_INFO", messageRect);
      // The scroll range is the wrapped title height plus 10 px of padding, measured at the
      // message width.
      int textHeight = TipPanel.wrapHeight(title, messageRect[2]) + 10;
      InfoPanelCache.setRange("INFOPANEL_OPENMULTI_ITEM_INFO", messageRect[2], textHeight);
   }

   /**
    * The leading byte tells the server which form follows: 1 means a name string, 0 means the
    * faction id. A non-null name always wins, and the faction is then not sent.
    */
   static void sendCreateCountry(long faction, String name) {
      Renderer.DataReader.begin("reqCreateCountry");
      if(name != null) {
         Renderer.DataReader.write("reqCreateCountry", (byte)1);
         Renderer.DataReader.writeString("reqCreateCountry", name);
      } else {
         Renderer.DataReader.write("reqCreateCountry", (byte)0);
         Renderer.DataReader.write("reqCreateCountry", faction);
      }

      byte[] data = Renderer.DataReader.toBytes("reqCreateCountry");
      Renderer.DataReader.release("reqCreateCountry");
      PacketBuffer.addPacket((short)5186, data);
   }

   public static void sendCountryMilitary(long countryId, String rname, int mtype) {
      Renderer.DataReader.begin("reqCountryMilitary");
      Renderer.DataReader.write("reqCountryMilitary", countryId);
      // mtype is written as a full int before the name. The server expects this order.
      Renderer.DataReader.write("reqCountryMilitary", mtype);
      Renderer.DataReader.writeString("reqCountryMilitary", rname);
      byte[] data = Renderer.DataReader.toBytes("reqCountryMilitary");
      Renderer.DataReader.release("reqCountryMilitary");
      PacketBuffer.addPacket((short)5166, data);
   }

   static void sendCountryAssignResource(long count, String country, int rname, long itemtype) {
      Renderer.DataReader.begin("reqCountryAssignResource");
      // This mirrors sendCreateCountry with the flag inverted. A null country sends flag 0 plus
      // the numeric count, and a non-null one sends flag 1 plus the string.
      if(country == null) {
         Renderer.DataReader.write("reqCountryAssignResource", (byte)0);
         Renderer.DataReader.write("reqCountryAssignResource", count);
      } else {
         Renderer.DataReader.write("reqCountryAssignResource", (byte)1);
         Renderer.DataReader.writeString("reqCountryAssignResource", country);
      }

      // rname is narrowed to a byte, so values outside -128..127 wrap. For example, 200 is sent as
      // -56.
      Renderer.DataReader.write("reqCountryAssignResource", (byte)rname);
      Renderer.DataReader.write("reqCountryAssignResource", itemtype);
      byte[] data = Renderer.DataReader.toBytes("reqCountryAssignResource");
      Renderer.DataReader.release("reqCountryAssignResource");
      PacketBuffer.addPacket((short)5150, data);
   }

   static void sendCreateCountryInfo(long cid, String cname, String detail, String leaderInfo) {
      // This shares the "reqCreateCountry" buffer name with sendCreateCountry but goes out as
      // packet 5184, not 5186.
      Renderer.DataReader.begin("reqCreateCountry");
      Renderer.DataReader.write("reqCreateCountry", cid);
      Renderer.DataReader.writeString("reqCreateCountry", cname);
      Renderer.DataReader.writeString("reqCreateCountry", detail);
      Renderer.DataReader.writeString("reqCreateCountry", leaderInfo);
      byte[] data = Renderer.DataReader.toBytes("reqCreateCountry");
      Renderer.DataReader.release("reqCreateCountry");
      PacketBuffer.addPacket((short)5184, data);
   }

   /**
    * Reads the country-info reply in fixed wire order: five strings, int, int, short, short, int,
    * long, int, then the main city id as a long. Reordering any read shifts every later field.
    */
   public static void readCountryInfo(String msg, int type) {
      nameText = Renderer.DataReader.readString(msg);
      // The tag and the king's name, as the country detail of the login flow draws them.
      tagText = Renderer.DataReader.readString(msg);
      descText = Renderer.DataReader.readString(msg);
      extraText2 = Renderer.DataReader.readString(msg);
      iconText = Renderer.DataReader.readString(msg);
      rate = Renderer.DataReader.readInt(msg);
      level = Renderer.DataReader.readInt(msg);
      years = Renderer.DataReader.readShort(msg);
      members = Renderer.DataReader.readShort(msg);
      cities = Renderer.DataReader.readInt(msg);
      funds = Renderer.DataReader.readLong(msg);
      avg3 = Renderer.DataReader.readInt(msg);
      long mainCity = Renderer.DataReader.readLong(msg);
      // Only type 0 acts on byteC. Any other type just shows the loading notice and leaves the
      // page state alone, although all fields above have already been overwritten.
      if(type == 0) {
         if(byteC == 0) {
            GameStarter.resetState();
         } else if(byteC == 1) {
            TipPanel.setOpen(false);
            setCountryId(mainCity);
            countryMode = 4;
         } else if(byteC == 2) {
            TipPanel.setOpen(false);
            setCountryId(mainCity);
            TopListScreen.pageState = 4;
         } else if(byteC == 3) {
            TipPanel.setOpen(false);
            setCountryId(mainCity);
            CityPanel.pageCounter = 17;
         } else if(byteC == 5) {
            // This indexes allyIds2 row 1 by the current "allyadd" selection rather than using
            // mainCity, so that list must still hold a valid selection when the reply arrives.
            setCountryId(allyIds2[1][ItemList.getSelectedIndex("allyadd")]);
            allyMode2 = 6;
         } else if(byteC == 6) {
            setCountryId(mainCity);
            allyMode2 = 7;
         }
      } else {
         TipPanel.showMessage(TextTable.getText(590, "di_提示国家加载", (String[][])null));
      }

   }

   public static void showIllustration(String msg, short id) {
      boolean close = true;
      if(msg != null) {
         GameDialogs.showMessage(msg);
      } else {
         GameDialogs.showMessageShort(id);
      }

      // When illuFlag is 1 the menu is drawn active. Otherwise `close`, which is always true here,
      // decides, so the argument is always true.
      MenuGroup.drawMenu("illu", (illuFlag == 1?true:close), false);
      int drawx = GameDialogs.panelRect[0] + 5;
      int drawy = GameDialogs.panelRect[4] + 5;
      short panel = InfoPanelCache.getPanel("illu")[5];
      TipPanel.drawFramed(5, drawx, drawy, panelWidth, listHeight);
      InfoPanelCache.drawPanel("illu", panelWidth + drawx - 5, drawy + 3, listHeight - 6);
      Renderer.Graphics.setColor(6280918);
      // The text is drawn shifted up by the panel's scroll offset (element 5) and clipped to the
      // framed box inside a 5 px margin.
      Renderer.Graphics.drawTextInRect(illuText, drawx + 5, drawy + 5 - panel, drawx + 5, drawy + 5, panelWidth - 15, listHeight - 10);
   }

   /**
    * icon and caption pair up index by index. The last icon slot is always the return button, and
    * the caption array needs at least icon.length - 1 entries.
    */
   public static void openDonatePanel(String message, short[] icon, String[] caption) {
      applyRoleName = message;
      int bSize = TipPanel.iconHeight(8);
      panelWidth = GameDialogs.panelRect[2] - 10;
      listHeight = bSize + 40;
      countC = GameDialogs.panelRect[5] - 15 - listHeight;
      MenuGroup.removeGroup("sui_donate", true);

      int buttonCount2;
      // Every donate command up to icon.length is cleared first, so stale buttons from an earlier,
      // longer call could still remain.
      for(buttonCount2 = 0; buttonCount2 < icon.length; ++buttonCount2) {
         CommandBuffer.removeCommand("sui_donate" + buttonCount2);
      }

      for(buttonCount2 = 0; buttonCount2 < icon.length - 1; ++buttonCount2) {
         CommandBuffer.addCommandEx("sui_donate" + buttonCount2, 48, (int)icon[buttonCount2], (int)icon[buttonCount2], caption[buttonCount2], TipPanel.iconWidth(8));
      }

      CommandBuffer.addCommandEx("sui_donate" + (icon.length - 1), 40, 2547, 2547, "", returnButtonWidth);
      if(MenuGroup.addGroup("sui_donate") == 0) {
         int s = GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - 5 - bSize - 20;

         for(buttonCount2 = 0; buttonCount2 < icon.length - 1; ++buttonCount2) {
            // With one action button it is centred on screen. Otherwise buttons are spaced with
            // equal gaps, sized for two icon widths. For example, with a panel width of 300, an
            // icon width of 60 and panel x of 0, the gap is (300 - 120) / 3 = 60, so buttons sit
            // at x = 60 and x = 180.
            if(icon.length == 2) {
               MenuGroup.addRollItem("sui_donate", "sui_donate" + buttonCount2, (screenWidth - TipPanel.iconWidth(8)) / 2, s);
            } else {
               MenuGroup.addRollItem("sui_donate", "sui_donate" + buttonCount2, GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - TipPanel.iconWidth(8) * 2) / 3 * (buttonCount2 + 1) + TipPanel.iconWidth(8) * buttonCount2, s);
            }
         }

         MenuGroup.addRollItem("sui_donate", "sui_donate" + (icon.length - 1), GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40), GameDialogs.bottomY);
      }

      InfoPanelCache.removePanel("sui_donate");
      // The message area is 5 px inside the panel, 30 px narrower to leave room for the scroll
      // bar, and countC - 10 tall, so it stops above the button row.
      short[] donateMsg = new short[]{(short)(GameDialogs.panelRect[0] + 5), (short)(GameDialogs.panelRect[4] + 5), (short)(GameDialogs.panelRect[2] - 30), (short)(countC - 10)};
      InfoPanelCache.addPanelData("sui_donate", donateMsg);
      int textHeight = TipPanel.wrapHeight(applyRoleName, donateMsg[2]) + 10;
      InfoPanelCache.setRange("sui_donate", donateMsg[2], textHeight);
      // Setting donateMode to 1 makes drawDonatePanel draw the menu as active.
      donateMode = 1;
   }

   public static void drawDonatePanel(short msgId) {
      boolean close = false;
      GameDialogs.showMessageShort(msgId);
      TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
      short[] messageRect = InfoPanelCache.getPanel("sui_donate");
      int x = messageRect[0];
      int y = messageRect[1];
      short width = messageRect[2];
      int height = messageRect[3];
      short scrollOffset = messageRect[5];
      // widen the text area when no scroll bar is drawn
      int textWidth = width + (InfoPanelCache.drawPanel("sui_donate", x + width, y + 5, height - 10)?0:20);
      Renderer.Graphics.setColor(3328089);
      Renderer.Graphics.drawTextInRect(applyRoleName, x + 5, y + 5 - scrollOffset, x + 5, y + 5, textWidth - 10, height - 10);
      MenuGroup.drawMenu("sui_donate", donateMode == 1?true:close, true);
   }

   public static void drawDutyPanel() {
      GameDialogs.showMessageShort((short)316);
      MenuGroup.drawMenu("dutymana", dutyState == 1, false);
      short[] panel = ItemList.getListMetrics("dutymana");
      short offsetX = panel[0];
      short offsetY = panel[1];
      short panelWidth = panel[2];
      short listHeight = panel[3];
      boolean hasLeft = ItemList.drawList("dutymana", offsetX + panelWidth, offsetY + 5, listHeight - 10);
      int itemWidth = panelWidth + (hasLeft?0:20);
      short listPanelHeight = panel[5];
      // Item height is the list's content height split evenly across items, minus 3 px of spacing.
      // An empty list makes this divide by zero.
      int itemHeight = listPanelHeight / ItemList.getItemCount("dutymana") - 3;
      short scrollOffset = panel[4];
      // The clip is saved here and restored after the loop, so drawing outside the list does not
      // stay clipped.
      int[] clipping = Renderer.Graphics.getClip();
      Renderer.Graphics.setClip(offsetX, offsetY, itemWidth, listHeight);

      for(int i = 0; i < ItemList.getItemCount("dutymana"); ++i) {
         int itemY = ItemList.getItemOffset("dutymana", i);
         // Only items that at least partly overlap the visible window after scrolling are drawn.
         if(itemY + itemHeight - (int)scrollOffset > 0 && itemY - (int)scrollOffset <= listHeight) {
            // The highlight shows only while dutyState is 0. In any other state the list is not
            // the focus.
            boolean isSelected = ItemList.getSelectedIndex("dutymana") == i && dutyState == 0;
            TipPanel.drawFramed(5, offsetX, offsetY + itemY - (int)scrollOffset, itemWidth, itemHeight);
            String dutyTitle = dutyNames2[dutyIndex][i];
            String dutyContent = dutyExtras[dutyIndex][i];
            // An empty or missing per-item title falls back to the duty's general name.
            if(dutyTitle == null || dutyTitle != null && dutyTitle.equals("")) {
               dutyTitle = dutyNames[dutyIndex];
            }

            TipPanel.drawText(dutyTitle + "：", offsetX + 5, offsetY + itemY - (int)scrollOffset, 0, 16383799);
            if(dutyContent != null) {
               TipPanel.drawText(dutyContent, offsetX + 10 + Renderer.Graphics.stringWidth(dutyTitle + "："), offsetY + itemY - (int)scrollOffset, 0, GameDialogs.colors[2]);
            } else {
               TipPanel.drawText(TextTable.getText(2043, "di_标题无", (String[][])null), Renderer.Graphics.stringWidth(dutyTitle + "：") + offsetX + 10, offsetY + itemY - (int)scrollOffset, 0, GameDialogs.colors[2]);
            }

            if(isSelected) {
               TipPanel.drawFramed(3, offsetX - 3, offsetY + itemY - 3 - (int)scrollOffset, itemWidth + 6, itemHeight + 6);
            }
         }
      }

      Renderer.Graphics.setClip(clipping[0], clipping[1], clipping[2], clipping[3]);
   }

   public static void openWalkerPanel() {
      String[] names = new String[]{"add", "recover", "walkerillu", "up", "page", "down", "return"};
      int buttonH = TipPanel.iconHeight(40);
      int buttonW = TipPanel.iconWidth(40);
      int wideW = TipPanel.iconWidth(41);
      CommandBuffer.clearAll();
      MenuGroup.removeGroup("walker", true);
      CommandBuffer.addCommandEx(names[0], 41, 3272, 3272, "添加游民", wideW);
      CommandBuffer.addCommandEx(names[1], 41, 3269, 3269, "全部恢复", wideW);
      CommandBuffer.addCommandEx(names[2], 41, 2708, 2708, "", wideW);
      CommandBuffer.addCommandEx(names[3], 40, 2612, 2612, "", buttonW);
      CommandBuffer.addCommand(names[4], GameDialogs.getThreeButtonWidth(), GameDialogs.getButtonWidth());
      CommandBuffer.addCommandEx(names[5], 40, 2617, 2617, "", buttonW);
      CommandBuffer.addCommandEx(names[6], 40, 2547, 2547, "", buttonW);
      if(MenuGroup.addGroup("walker") == 0) {
         short left = GameDialogs.panelRect[0];
         int upperY = GameDialogs.bottomY - 10 - buttonH;
         int lowerY = GameDialogs.bottomY;
         int wideGap = (GameDialogs.panelRect[2] - wideW * 3) / 2;
         int navGap = (GameDialogs.panelRect[2] - buttonW * 4) / 3;
         MenuGroup.addRollItem("walker", names[0], left, upperY);
         MenuGroup.addRollItem("walker", names[1], left + wideW + wideGap, upperY);
         MenuGroup.addRollItem("walker", names[2], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - wideW, upperY);
         MenuGroup.addRollItem("walker", names[3], left, lowerY);
         MenuGroup.addRollItem("walker", names[4], left + buttonW + navGap + (buttonW - GameDialogs.getThreeButtonWidth()) / 2, (buttonH - GameDialogs.getButtonWidth()) / 2 + lowerY);
         MenuGroup.addRollItem("walker", names[5], left + (buttonW + navGap) * 2, lowerY);
         MenuGroup.addRollItem("walker", names[6], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - buttonW, lowerY);
      }

      ItemList.initList("walker");
      ItemList.addList("walker", new short[]{(short)(GameDialogs.panelRect[0] + 5), (short)(GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5), (short)(GameDialogs.panelRect[2] - 30), (short)(GameDialogs.panelRect[5] - GameDialogs.lineHeight - 15 - buttonH - 5)});
      flagI = 0;
   }

   // Returns 0 when the return button is chosen, otherwise -1.
   public static int handleWalkerInput() {
      int res = -1;
      int state = TipPanel.checkState();
      int confirmed = 0;
      int listResult;
      if(state == 0) {
         // flagI records which part has focus: 0 for the list and 1 for the buttons. The list gets
         // mode 3 while it has focus, and 2 otherwise.
         listResult = ItemList.handleInput("walker", flagI == 0?3:2);
         // An empty list moves focus to the buttons, unless armyPhase2 is non-zero.
         if(ItemList.getItemCount("walker") == 0 && armyPhase2 == 0) {
            flagI = 1;
            confirmed = 0;
         } else if(listResult == ItemList.getItemCount("walker") && flagI == 0) {
            flagI = 1;
            Renderer.InputState.clearKeys();
            confirmed = 0;
         } else if(listResult <= -100) {
            flagI = 0;
            confirmed = 0;
         } else if(listResult >= 10000) {
            flagI = 0;
            confirmed = 1;
         }

         // The state is checked again because list handling may have opened a tip panel. In that
         // case the menu is skipped for this frame.
         state = TipPanel.checkState();
         if(state == 0) {
            if(MenuGroup.getSelectedIndex("walker") == 0 && (Renderer.InputState.isKeyPressed(1) || Renderer.InputState.isKeyReleased(1))) {
               flagI = 0;
               Renderer.InputState.clearKeys();
            }

            // Key mask 262144 jumps straight to the last used menu slot, normally the return
            // button.
            if(Renderer.InputState.isKeyPressed(262144)) {
               flagI = 1;
               TipPanel.markTime();
               MenuGroup.setSelection("walker", MenuGroup.getFreeSlot("walker") - 1);
               Renderer.InputState.clearKeys();
            }

            String command = MenuGroup.handleInput("walker", flagI == 1?3:2);
            // Menu commands are matched by their last character: "2" confirms and "1" moves focus
            // to the buttons.
            if(command.endsWith("2")) {
               confirmed = 1;
            } else if(command.endsWith("1")) {
               flagI = 1;
            }
         }
      }

      if(state == 2 || confirmed != 0) {
         // When the list has focus, confirming opens the detail view (detailMode 4) for the chosen
         // entry.
         if(flagI == 0) {
            allyMode = 6;
            detailMode = 4;
            handleInitialState();
         } else if(flagI == 1) {
            byte selected = MenuGroup.getSelectedIndex("walker");
            if(selected == 0) {
               allyMode = 6;
               detailMode = 2;
               handleInitialState();
            } else if(selected == 1 && rankInfo != null) {
               sendCountryVagrantSet(1, -1L, (String)null, (int)rankInfo[0], -1, -1, -1, -1);
               TipPanel.showNotice(TextTable.getText(428, "di_联网全部恢复", (String[][])null));
            } else if(selected == 2) {
               allyMode = 6;
               detailMode = 0;
               handleInitialState();
            } else if(selected == 3) {
               // rankInfo[1] is the current page and rankInfo[0] the page count. Paging stays
               // within 1..count, and busy is set until the new page arrives.
               if(rankInfo != null && rankInfo[1] > 1) {
                  ItemList.clearItems("walker");
                  busy = true;
                  sendVagrantList((int)rankInfo[1] - 1);
               }
            } else if(selected != 4) {
               if(selected == 5) {
                  if(rankInfo != null && rankInfo[1] < rankInfo[0]) {
                     ItemList.clearItems("walker");
                     busy = true;
                     sendVagrantList(rankInfo[1] + 1);
                  }
               } else if(selected == 6) {
                  res = 0;
               }
            }
         }
      }

      return res;
   }

	public static void drawWalkerPage() {
		// 游民信息
		short nowpage = 0, totalpage = 0;
		if (rankInfo != null) {
			CommandBuffer.setCommandText("page", "");
			nowpage = rankInfo[1];
			totalpage = rankInfo[0];
		}
		MenuGroup.drawMenu("walker", flagI == 1, false);
		// 页面按钮
		int x = MenuGroup.getItemX("walker", "page");
		int y = MenuGroup.getItemY("walker", "page");
		PanelLayout.drawButtonsWide(x + PanelLayout.getThreeButtonWidth() / 2, y, (int) nowpage, (int) totalpage);
		// 游民列表
		short[] metrics = ItemList.getListMetrics("walker");
		short x1 = metrics[0];
		short y1 = metrics[1];
		short wid = metrics[2];
		short len = metrics[3];
		if (ItemList.getItemCount("walker") <= 0) {
			DrawUtil.drawFramed(5, PanelLayout.panelRect[0] + 5, y1, PanelLayout.panelRect[2] - 10, len);
			DrawUtil.drawOutlinedText(busy ? TextTable.getText(429, "di_游民列表", null) : TextTable.getText(430, "di_没有游民", null), (int) x1 + 5, (int) y1 + 5, 0x7EF8C3, 0, 0);
		} else {
			// drawList returns false when no scrollbar is drawn, so the rows take over the 20
			// pixels it would have used.
			if (!ItemList.drawList("walker", (int) (x1 + wid), (int) y1 + 5, (int) len - 10))
				wid += 20;
			// Row height is the list's total content height (metrics[5]) split evenly across the
			// items, minus a 3-pixel gap. For example, 300 over 10 items gives 27. This is safe
			// from division by zero because the branch runs only when there is at least one item.
			int ih = (int) (metrics[5] / ItemList.getItemCount("walker")) - 3;
			short pos = metrics[4];
			int[] clip = Graphics.getClip();
			Graphics.setClip((int) x1, (int) y1, wid, (int) len);
			for (int i = 0; i < ItemList.getItemCount("walker"); i++) {
				int h = (int) ItemList.getItemOffset("walker", i);
				// Only rows that overlap the visible window after scrolling by pos are drawn; the
				// clip trims any partly visible row.
				if (h + ih - pos > 0 && h - pos <= len) {
					boolean isselect = ItemList.getSelectedIndex("walker") == i && flagI == 0;
					DrawUtil.drawFramed(5, (int) x1, h + y1 - pos, wid, ih);
					String sex = byteListC2[i] == 0 ? TextTable.getText(222, "di_女", null) : TextTable.getText(221, "di_男", null);
					String sLevel = TextTable.getText(32, "res_将领等级", new String[][] { { "等级", "" + byteListD[i] } });
					DrawUtil.drawText(walkerNames[i] + " (" + sex + " " + sLevel + ")", (int) x1 + 5, y1 + 3 + h - pos, 0, 0x339999);
					if (isselect)
						DrawUtil.drawFramed(3, (int) x1 - 3, (int) h + y1 - 3 - pos, wid + 6, ih + 6);
				}
			}
			// The caller's clip is restored so later drawing is not confined to the list area.
			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
	}

	public static void handleInitialState() {
		if (detailMode == 0)
			showIllustration(TextTable.getText(431, "di_说明游民", null));
		else if (detailMode == 2)
			openMemberPage();
		else if (detailMode == 4)
			requestRecover();
		else if (detailMode == 5) {
		}
	}

	/**
	 * Per-frame update for the current detailMode. It returns 0 when the sub-page is finished and
	 * -1 to keep running.
	 */
	public static int updateWalkerState() {
		if (detailMode == 0) {
			return updateIllu();
		} else if (detailMode == 2) {
			int nRet = updateMemberList();
			// Row confirmed: the host name comes from the selected row of the current tab, and a
			// confirmation prompt is shown before anything is sent.
			if (nRet == 1) {
				String sHost = cityTextGrid[dataKind][ItemList.getSelectedIndex("memberrank")];
				DrawUtil.showType(TextTable.getText(432, "re_提示添加游民", new String[][] { { "君主名", sHost } }), 0);
				detailMode = 3;
			} else if (nRet == 0) {
				PanelLayout.needsRedraw = true;
				return 0;
			}
		} else if (detailMode == 3) {// 提示界面
			int nRet = 0;
			nRet = DrawUtil.handleResult();
			if (nRet == 1) {
				// 提示返回
				detailMode = 2;
			} else if (nRet == 0) {
				// 添加游民
				String host = cityTextGrid[dataKind][ItemList.getSelectedIndex("memberrank")];
				// Adds the walker under the chosen host. The four values passed are index 0 of
				// each tab's row in cityNameGrid.
				sendCountryVagrantSet(2, -1L, host, 1, //
					(int) cityNameGrid[0][0], (int) cityNameGrid[1][0], (int) cityNameGrid[2][0], (int) cityNameGrid[3][0]);
				DrawUtil.showNotice(TextTable.getText(2173, "di_添加游民", null));
				return 0;
			} else {
				// 等待
			}
		} else if (detailMode == 4) {
			return handleNetRecover();
		} else if (detailMode == 5) {
		}
		return -1;
	}

	public static void renderState() {
		if (detailMode == 0) {
			showIllustration(null, (short) 0x2079);
		} else if (detailMode == 2) {
			drawMemberList();
		} else if (detailMode == 3) {
			DrawUtil.drawScreen();
		} else if (detailMode == 4) {
			refreshPanel();
		} else if (detailMode == 5) {
		}
	}

	public static void requestRecover() {
		String[] cmds = new String[] { "walkerrecover_rec", "walkerrecover_return" };
		String[] texts = new String[] { "", "" };
		PanelLayout.showOptionMenu(new short[] { 3318, 2938 }, cmds, texts, 0);
	}

	public static int handleNetRecover() {
		int result = 0;
		// Acts only when the option menu reports a state ending in "2" (a confirm). Option 0 sends
		// the recover request for the selected walker; option 1 just closes.
		if (PanelLayout.getMenuState().endsWith("2")) {
			byte sel = MenuGroup.getSelectedIndex("statecompop");
			MenuGroup.removeGroup("statecompop", true);
			if (sel == 0) {
				sendCountryVagrantSet(0, -1L, walkerNames[ItemList.getSelectedIndex("walker")], rankInfo[0], -1, -1, -1, -1);
				DrawUtil.showNotice(TextTable.getText(433, "di_联网恢复国民", null));
				return result;
			}
			if (sel == 1)
				return result;
		}
		return -1;
	}

	public static void refreshPanel() {
		PanelLayout.drawOptionMenu();
	}

	static void resetPending(){flagBits = 0;}
	public static void openMemberPage() {
		String[] cmds = new String[] { "up", "page", "down", "return" };
		int bh = PanelLayout.lineHeight;
		// cachedRect is the list area below the header line. It is 30 pixels narrower than the
		// panel to leave room for the scrollbar.
		cachedRect = new short[] {
				(short) (PanelLayout.panelRect[0] + 5),
				(short) (PanelLayout.panelRect[4] + bh + 5),
				(short) (PanelLayout.panelRect[2] - 30),
				(short) (PanelLayout.panelRect[5] - bh - 10) };
		int bw = DrawUtil.iconWidth(40);
		short[][] art = { { 2349, 2348 }, { 2369, 2368 }, { 2345, 2344 }, { 2387, 2386 } };
		TabControl.removeTab("memberrank");
		TabControl.addTab("memberrank", new short[] { PanelLayout.panelRect[0], PanelLayout.panelRect[4], PanelLayout.panelRect[2], PanelLayout.panelRect[5] });
		for (int i = 0; i < art.length; i++)
			TabControl.addItemWithOptions("memberrank", art[i], "", false, (byte) 43);
		TabControl.selectItem("memberrank", 1);
		MenuGroup.removeGroup("memberrank", false);
		for (int i = 0; i < cmds.length; i++)
			CommandBuffer.removeCommand(cmds[i]);
		CommandBuffer.addCommandEx(cmds[0], 40, 2612, 2612, "", bw);
		CommandBuffer.addCommand(cmds[1], PanelLayout.getThreeButtonWidth(), PanelLayout.getButtonWidth());
		CommandBuffer.addCommandEx(cmds[2], 40, 2617, 2617, "", bw);
		CommandBuffer.addCommandEx(cmds[3], 40, 2547, 2547, "", bw);
		if (MenuGroup.addGroup("memberrank") == 0) {
			short x = PanelLayout.panelRect[0];
			int y = PanelLayout.bottomY;
			// The four buttons are spread evenly: the gap is the panel width left after four
			// icons, divided by 3.
			int gap = ((PanelLayout.panelRect[2]) - bw * 4) / 3;
			MenuGroup.addRollItem("memberrank", cmds[0], x, y);
			// The page button is centred horizontally in the second slot and vertically against
			// the icon height.
			MenuGroup.addRollItem("memberrank", cmds[1], (int) (x + bw + gap + (bw - PanelLayout.getThreeButtonWidth()) / 2), y + (DrawUtil.iconHeight(40) - PanelLayout.getButtonWidth()) / 2);
			MenuGroup.addRollItem("memberrank", cmds[2], x + ((gap + bw) << 1), y);
			MenuGroup.addRollItem("memberrank", cmds[3], x + ((gap + bw) * 3), y);
		}
		ItemList.removeList("memberrank");
		ItemList.addList("memberrank", new short[] { (short) (PanelLayout.panelRect[0] + 5), cachedRect[1],
				(short) (PanelLayout.panelRect[2] - 30), cachedRect[3] });
		// A dataKind of -1 differs from every tab index, so the first update sees a tab change and
		// requests data.
		dataKind = -1;// 榜单种类
		selectedMember = 1;
		resetPending();
		InputState.clearInput("compage");
	}

	/**
	 * Returns 1 when a list row was confirmed and 0 when the user leaves. Returns -1 while the
	 * page is still active.
	 */
	public static int updateMemberList() {
		if (PanelLayout.handleNav() == 0)
			return 0;
		int nCheckState = DrawUtil.checkState();
		boolean isreturn = false;
		TabControl.handleInput("memberrank", 3);
		int newkind = TabControl.getSelectedIndex("memberrank");
		if (nCheckState == 0) {
			if (dataKind == newkind) {
				// 选择点击菜单项
				int ms = ItemList.handleInput("memberrank", selectedMember == 0 ? 3 : 2);
				if (ItemList.getItemCount("memberrank") == 0 && selectedMember == 0) {
					selectedMember = 1;
				} else if (ms == ItemList.getItemCount("memberrank") && selectedMember == 0) {
					selectedMember = 1;
				} else if ((ms <= -100)) {
					selectedMember = 0;
				} else if ((ms >= 10000)) {
					isreturn = true;
					selectedMember = 0;
				}

				nCheckState = DrawUtil.checkState();
				if (nCheckState == 0) {
					// Pressing up (key 1) while the first button is selected moves focus from the
					// buttons into the list. Keys are cleared so the same press is not handled
					// again this frame.
					if ((InputState.isPressed(1) || InputState.isHeld(1)) && MenuGroup.getSelectedIndex("memberrank") == 0) {
						selectedMember = 0;
						InputState.clearKeys();
					}
					if (InputState.isPressed(262144)) {
						selectedMember = 1;
						DrawUtil.markTime();
						// Key 262144 moves focus to the buttons and selects the last slot, which
						// is the return button.
						MenuGroup.setSelection("memberrank", MenuGroup.getFreeSlot("memberrank") - 1);
						InputState.clearKeys();
					}
					String sState = MenuGroup.handleInput("memberrank", selectedMember == 1 ? 3 : 2);
					if (sState.endsWith("2")) {
						selectedMember = 1;
						InputState.clearKeys();
						isreturn = true;
					} else if (sState.endsWith("1")) {
						selectedMember = 1;
					}
				}
			} else if (dataKind != newkind) {
				// 选择改变榜单
				dataKind = (byte) newkind;
				flagL = 1;
				// 数据为空，则请求数据
				if ((cityNameGrid == null || cityNameGrid[newkind] == null || cityTextGrid != null)
						&& !hasFlag((byte) (int) MathUtil.pow(2, newkind))) {
					// The old rows are cleared first so drawMemberList shows the waiting text
					// rather than the previous tab's names.
					ItemList.clearItems("memberrank");
					setFlag((byte) (int) MathUtil.pow(2, newkind));
					// This re-requests the page the tab last showed (index 1 of its row). A
					// missing row, or a stored page of 0 or less, falls back to page 1.
					int page = (cityNameGrid != null && cityNameGrid[newkind] != null && cityNameGrid[newkind][1] > 0) ? cityNameGrid[newkind][1] : 1;
					sendRolesRequest(newkind, page);
				}
			}
		}
		// A check state of 2 from DrawUtil counts as a confirm, just as a confirmed row or button
		// does.
		isreturn |= nCheckState == 2;

		// 页面选择
		String sPage = InputState.getInput("compage");
		// A typed page number is acted on only when it is numeric, differs from the current page
		// and no request is pending. The range check below limits it to 1 through the total page
		// count held in index 0.
		if (!sPage.equals("") && ScreenInfo.isNumeric(sPage) && cityNameGrid != null && cityNameGrid[dataKind] != null
				&& !sPage.equals("" + cityNameGrid[dataKind][1]) && !hasFlag((byte) (int) MathUtil.pow(2, newkind))) {
			int pageNo = ScreenInfo.parseInt(sPage);
			if (pageNo >= 1 && pageNo <= cityNameGrid[dataKind][0]) {
				// 请求页数
				sendRolesRequest(dataKind, pageNo);
				setFlag((byte) (int) MathUtil.pow(2, newkind));
				flagL = 1;
				// 清空页码
				InputState.clearInput("compage");
			}
		}
		if (isreturn) {
			if (selectedMember == 0) {
				return 1;
			} else if (selectedMember == 1) {
				byte sel = MenuGroup.getSelectedIndex("memberrank");
				// 翻页
				if (sel == 0) {
					// Previous page needs a current page above 1; next page (sel 2) needs a
					// current page below the total. Each sets the flag so a repeated press cannot
					// send twice.
					if (cityNameGrid != null && dataKind != -1 && cityNameGrid[dataKind][1] > 1 && hasFlag((byte) (int) MathUtil.pow(2, dataKind)) == false) {
						flagL = 1;
						sendRolesRequest(dataKind, cityNameGrid[dataKind][1] - 1);
						setFlag((byte) (int) MathUtil.pow(2, newkind));
						InputState.clearInput("compage");
					}
				} else if (sel == 1) {
					// This opens the "compage" input prefilled with the current page. The value is
					// read back and checked on a later call.
					InputState.openInput("compage", TextTable.getText(115, "di_标题输入页码", null), "" + cityNameGrid[dataKind][1], 0, 1, 5, 1, false);
				} else if (sel == 2) {
					if (cityNameGrid != null && cityNameGrid[dataKind][1] < cityNameGrid[dataKind][0] && hasFlag((byte) (int) MathUtil.pow(2, dataKind)) == false) {
						flagL = 1;
						sendRolesRequest(dataKind, cityNameGrid[dataKind][1] + 1);
						setFlag((byte) (int) MathUtil.pow(2, newkind));
						InputState.clearInput("compage");
					}
				} else if (sel == 3) {
					// 返回
					cityNameGrid = null;
					cityTextGrid = null;
					return 0;
				}

			}
		}
		return -1;
	}

	public static void drawMemberList() {
		DrawUtil.drawFramed(24, PanelLayout.panelRect[0] - 20, PanelLayout.panelRect[1] + PanelLayout.titleHeight - 5,
				PanelLayout.panelRect[2] + 40, PanelLayout.panelRect[3] - PanelLayout.titleHeight + 5);
		DrawUtil.drawTitleBar(PanelLayout.panelRect[0] - 20, PanelLayout.panelRect[1], PanelLayout.headerHeight, PanelLayout.panelRect[2] + 40, 0x2063, false);
		PanelLayout.drawHeader();
		TabControl.drawTabs("memberrank");
		short nowpage = 0, totalpage = 0;
		if (cityNameGrid != null && dataKind != -1) {
			CommandBuffer.setCommandText("page", "");
			nowpage = cityNameGrid[dataKind][1];
			totalpage = cityNameGrid[dataKind][0];
		}
		MenuGroup.drawMenu("memberrank", selectedMember == 1, false);
		PanelLayout.drawButtonsWide(MenuGroup.getItemX("memberrank", "page") + PanelLayout.getThreeButtonWidth() / 2,
				MenuGroup.getItemY("memberrank", "page"), nowpage, totalpage);
		short x1 = ItemList.getListMetrics("memberrank")[0];
		short y1 = ItemList.getListMetrics("memberrank")[1];
		short wid = ItemList.getListMetrics("memberrank")[2];
		short len = ItemList.getListMetrics("memberrank")[3];
		// Rows are hidden while this tab's request is pending, so stale rows never show beside a
		// new page header.
		if (ItemList.getItemCount("memberrank") > 0 && !hasFlag((byte) (int) MathUtil.pow(2, dataKind))) {
			int listWidth = wid + (ItemList.drawList("memberrank", x1 + wid, y1 + 5, len - 10) ? 0 : 20);
			int ih = ItemList.getListMetrics("memberrank")[5] / ItemList.getItemCount("memberrank") - 3;
			short pos = ItemList.getListMetrics("memberrank")[4];
			int[] clip = Graphics.getClip();
			Graphics.setClip(x1, y1, listWidth, len);
			for (int i = 0; i < ItemList.getItemCount("memberrank"); i++) {
				int h = ItemList.getItemOffset("memberrank", i);
				if (h + ih - pos > 0 && h - pos <= len) {
					boolean isselect = ItemList.getSelectedIndex("memberrank") == i && selectedMember == 0;
					DrawUtil.drawFramed(5, x1, y1 + h - pos, listWidth - 5, ih);
					String name = cityTextGrid[dataKind][i];
					// Tab 0 shows a duty title followed by the holder's name, or the "none" text
					// when the name is empty. Tabs 1 to 3 show the name and that tab's own rank
					// value.
					if (dataKind == 0) {
						DrawUtil.drawText(DutyTable.getName(cityShortA[i]), x1 + 5, y1 + 3 + h - pos, 0, 0xE7FF6A);
						DrawUtil.drawText(name.equals("") ? TextTable.getText(2043, "di_标题无", null) : " " + name,
								x1 + 5 + Graphics.stringWidth(DutyTable.getName(cityShortA[i])), y1 + 3 + h - pos, 0, 0x5FD6D6);
					} else {
						DrawUtil.drawText(name, x1 + 5, y1 + h - pos, 0, 0x5FD6D6);
						if (dataKind == 1) {
							DrawUtil.drawText("(" + cityLongA[i] + ")", Graphics.stringWidth(name) + (x1 + 10), y1 + h - pos, 0, 0xE7FF6A);
						} else if (dataKind == 2) {
							DrawUtil.drawText("(" + cityLongB[i] + ")", Graphics.stringWidth(name) + (x1 + 10), y1 + h - pos, 0, 0xE7FF6A);
						} else if (dataKind == 3) {
							DrawUtil.drawText("(" + cityLongC[i] + ")", Graphics.stringWidth(name) + (x1 + 10), y1 + h - pos, 0, 0xE7FF6A);
						}
					}
					if (isselect)
						DrawUtil.drawFramed(3, x1 - 2, h + y1 - 3 - pos, listWidth - 5 + 4, ih + 6);
				}
			}
			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		} else {
			DrawUtil.drawFramed(5, PanelLayout.panelRect[0] + 5, y1, PanelLayout.panelRect[2] - 10, len);
			DrawUtil.drawOutlinedText(hasFlag((byte) (int) MathUtil.pow(2, dataKind))
					? TextTable.getText(53, "di_联网数据请求", null)
					: TextTable.getText(5, "di_列表为空", null), x1 + 5, y1 + 5, 0x7EF8C3, 0, 0);
		}
	}

	public static byte getCurrentMode() {
		return currentMode;
	}

	public static void layoutPanels() {
		int ih = DrawUtil.iconHeight(8), is = DrawUtil.iconHeight(41), iw = DrawUtil.iconWidth(8);
		// The panel height left after five icons is split into six equal gaps. Each row's y
		// position is its count of gaps plus the icons above it, minus 10.
		rowHeight = (int) (panelBounds[3] - ih * 5) / 6;
		battleButtonRect = new short[] { (short) (panelBounds[0] + panelBounds[2] - iw - 10 - 80), (short) (panelBounds[1] + rowHeight - 10), (short) iw, (short) ih };
		armyIconIds = new short[] { battleButtonRect[0], (short) (panelBounds[1] + rowHeight * 2 + ih - 10), (short) iw, (short) ih };
		allyIconIds = new short[] { battleButtonRect[0], (short) (panelBounds[1] + rowHeight * 3 + ih * 2 - 10), (short) iw, (short) ih };
		cityIconIds = new short[] { battleButtonRect[0], (short) (panelBounds[1] + rowHeight * 4 + ih * 3 - 10), (short) rowHeight4, (short) ih };
		armyData = new short[] { (short) (baseRect[0] + 25), (short) (baseRect[1] + baseRect[3] - 15 - is), (short) DrawUtil.iconWidth(0x29), (short) is };
		armyLoadState = 1;
		state = 1;
		if (Role.getCountryDutytype() != 5 && Role.getCountryDutytype() != 4)
			ShareDialog.setPendingLink(ShareDialog.shareTextB);
		else
			ShareDialog.setPendingLink("");
	}

	/**
	 * The pointer hit areas are tested in a fixed priority order. Key navigation only moves
	 * armyLoadState around a cycle: key 2 goes 0→4→1→exit(2) and 2→3→0, key 1 goes
	 * 1→4→0→3→2→exit(0).
	 */
	public static int handleSlotClicks() {
		if (InputState.isPointerIn(1, allyIconIds[0], allyIconIds[1], allyIconIds[2], allyIconIds[3])) {
			state = 1;
			armyLoadState = 0;
			DrawUtil.startPress(allyIconIds[0], allyIconIds[1], allyIconIds[2], allyIconIds[3]);
		} else if (InputState.isPointerIn(1, armyData[0], armyData[1], armyData[2], armyData[3])) {
			state = 1;
			armyLoadState = 1;
			DrawUtil.startPress(armyData[0], armyData[1], armyData[2], armyData[3]);
		} else if (InputState.isPressed(131072)) {
			state = 1;
			armyLoadState = 1;
			DrawUtil.markTime();
		} else if (InputState.isPointerIn(1, battleButtonRect[0], battleButtonRect[1], battleButtonRect[2], battleButtonRect[3])) {
			state = 1;
			armyLoadState = 2;
			DrawUtil.startPress(battleButtonRect[0], battleButtonRect[1], battleButtonRect[2], battleButtonRect[3]);
		} else if (InputState.isPointerIn(1, armyIconIds[0], armyIconIds[1], armyIconIds[2], armyIconIds[3])) {
			state = 1;
			armyLoadState = 3;
			DrawUtil.startPress(armyIconIds[0], armyIconIds[1], armyIconIds[2], armyIconIds[3]);
		} else if (InputState.isPointerIn(1, cityIconIds[0], cityIconIds[1], cityIconIds[2], cityIconIds[3])) {
			state = 1;
			armyLoadState = 4;
			DrawUtil.startPress(cityIconIds[0], cityIconIds[1], cityIconIds[2], cityIconIds[3]);
		} else if (state == 1) {
			// Keys are cleared before the state changes so one press moves exactly one step.
			if (InputState.isPressed(2)) {
				InputState.clearKeys();

				if (armyLoadState == 1) {
					return 2;
				} else if (armyLoadState == 0) {
					armyLoadState = 4;
				} else if (armyLoadState == 2) {
					armyLoadState = 3;
				} else if (armyLoadState == 3) {
					armyLoadState = 0;
				} else if (armyLoadState == 4) {
					armyLoadState = 1;
				}
			} else if (InputState.isPressed(1)) {
				InputState.clearKeys();
				if (armyLoadState == 0) {
					armyLoadState = 3;
				} else if (armyLoadState == 3) {
					armyLoadState = 2;
				} else if (armyLoadState == 2) {
					return 0;
				} else if (armyLoadState == 1) {
					armyLoadState = 4;
				} else if (armyLoadState == 4) {
					armyLoadState = 0;
				}
			} else if (InputState.isPressed(65536)) {
				InputState.clearKeys();
				runTabAction();
			}
		}
		return -1;
	}

   public static void runTabAction() {
      // armyLoadState selects which row's button was activated. The same values drive the button
      // highlights in drawTabs.
      if (armyLoadState == 0) {
         actionActive = 2;
         flagA2 = 0;
         resetPanel();
         setMemberRank(0);
      } else if (armyLoadState == 1) {
         String dutyName = GameData.getDutyName(Role.getCountryDuty());
         // These two duty names cannot claim, so a message is shown and no request is sent.
         if (dutyName.equals(TextRes.get(434, "di_\u6e38\u6c11", (String[][])null)) || dutyName.equals(TextRes.get(435, "di_\u56fd\u6c11", (String[][])null))) {
            TipPanel.showMessage(TextRes.get(436, "di_\u63d0\u793a\u5b98\u5458\u9886\u53d6", (String[][])null));
            return;
         }

         // For this duty the button opens the dialog flow, and abdication time still remaining
         // picks mode 1.
         if (dutyName.equals(TextRes.get(330, "di_\u56fd\u738b", (String[][])null))) {
            GameDialogs.needsRedraw = true;
            actionActive = 2;
            flagA2 = 13;
            if (GameData.getAbdicateRemain() > 0L) {
               handleRankResult(1);
            } else {
               handleRankResult(0);
            }
            return;
         }

         requestSubsidy(1);
         TipPanel.showWaiting(TextRes.get(437, "di_\u9886\u53d6\u4ff8\u7984", (String[][])null));
      } else if (armyLoadState == 2) {
         actionActive = 2;
         flagA2 = 3;
         setSelectedIdx(1);
         showInfoText(TextRes.get(438, "di_\u6218\u529f\u4f5c\u7528", (String[][])null) + "\n" + battleEffectText + TextRes.get(439, "di_\u6218\u529f\u83b7\u53d6", (String[][])null) + battleGainText + TextRes.get(440, "di_\u6218\u529f\u8870\u51cf", (String[][])null) + battleLossText);
      } else if (armyLoadState == 3) {
         actionActive = 2;
         flagA2 = 5;
         setSelectedIdx(2);
         showInfoText(TextRes.get(441, "di_\u8d21\u732e\u4f5c\u7528", (String[][])null) + "\n" + labelOk + TextRes.get(442, "di_\u8d21\u732e\u83b7\u53d6", (String[][])null) + labelCancel + TextRes.get(443, "di_\u8d21\u732e\u8870\u51cf", (String[][])null) + labelClose);
      } else if (armyLoadState == 4) {
         GameDialogs.needsRedraw = true;
         // A cached message in slot 5 is shown directly. Otherwise it is requested from the
         // server, and the screen shows a waiting tip.
         if (GameDialogs.pendingMessages != null && GameDialogs.pendingMessages[5] != null) {
            actionActive = 2;
            flagA2 = 19;
            GameDialogs.showDialog(GameDialogs.pendingMessages[5], (short)8299, null, 0);
            return;
         }

         TipPanel.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null));
         GameDialogs.sendUseItem((byte)5);
         setDutyPage((byte)0);
      }

   }

   public static void drawTabs() {
      int fontHeight = Painter.fontHeight();
      if (GameData.getAbdicateRemain() > 0L) {
         // The extra abdication lines sit below the city row, shifted by rowOffset.
         int textY = cityIconIds[1] + rowOffset + cityIconIds[3];
         int textX = panelBounds[0] + 10;
         TipPanel.drawString(TextRes.get(446, "di_\u56fd\u738b\u8ba9\u4f4d", (String[][])null) + GameData.getAbdicateTarget(), textX, textY, 8321219, 0, 0);
         int remainY = textY + lineHeight;
         // The remaining time is in milliseconds and is formatted in seconds. For example, 90000
         // becomes 90.
         TipPanel.drawString(TextRes.get(447, "di_\u8fd8\u5269\u4f59", (String[][])null) + TipPanel.formatTime(GameData.getAbdicateRemain() / 1000L), textX, remainY, 6280918, 0, 0);
      }

      TipPanel.drawString(TextRes.get(1896, "di_\u6807\u9898\u6218\u529f", (String[][])null) + ":" + Role.getFigCredit(), panelBounds[0] + 10, battleButtonRect[1] + (battleButtonRect[3] - fontHeight) / 2, 8321219, 0, 0);
      // A button is highlighted only when armyLoadState points at its row and state is 1.
      TipPanel.drawButton(battleButtonRect[0], battleButtonRect[1], 8, battleButtonRect[2], 2659, armyLoadState == 2 && state == 1);
      TipPanel.drawString(TextRes.get(444, "di_\u8d21\u732e", (String[][])null) + ":" + Role.getOffer(), panelBounds[0] + 10, armyIconIds[1] + (armyIconIds[3] - fontHeight) / 2, 8321219, 0, 0);
      TipPanel.drawButton(armyIconIds[0], armyIconIds[1], 8, armyIconIds[2], 2659, armyLoadState == 3 && state == 1);
      TipPanel.drawString(TextRes.get(224, "di_\u5b98\u804c", (String[][])null) + GameData.getDutyName(Role.getCountryDuty()), panelBounds[0] + 10, allyIconIds[1] + (allyIconIds[3] - fontHeight) / 2, 8321219, 0, 0);
      TipPanel.drawButton(allyIconIds[0], allyIconIds[1], 8, allyIconIds[2], 2545, armyLoadState == 0 && state == 1);
      String electionLabel = TextRes.get(445, "di_\u8f6e\u9009\u65f6\u95f4", (String[][])null);
      TipPanel.drawString(electionLabel, panelBounds[0] + 10, cityIconIds[1] + (cityIconIds[3] - fontHeight) / 2, 8321219, 0, 0);
      String electionTime = TipPanel.formatTime(GameData.getElectionTime());
      int timeX = panelBounds[0] + 10 + Painter.stringWidth(electionLabel);
      short rowTop = cityIconIds[1];
      TipPanel.drawString(electionTime, timeX, (cityIconIds[3] - fontHeight) / 2 + rowTop, 6280918, 0, 0);
      TipPanel.drawButton(cityIconIds[0], cityIconIds[1], 8, cityIconIds[2], 2659, armyLoadState == 4 && state == 1);
      // The army button image depends on the duty and on whether abdication time remains.
      if (GameData.getDutyName(Role.getCountryDuty()).equals(TextRes.get(330, "di_\u56fd\u738b", (String[][])null))) {
         if (GameData.getAbdicateRemain() > 0L) {
            TipPanel.drawButton(armyData[0], armyData[1], 41, armyData[2], 3268, armyLoadState == 1 && state == 1);
         } else {
            TipPanel.drawButton(armyData[0], armyData[1], 41, armyData[2], 2862, armyLoadState == 1 && state == 1);
         }
      } else {
         TipPanel.drawButton(armyData[0], armyData[1], 41, armyData[2], 2828, armyLoadState == 1 && state == 1);
      }

      ShareDialog.drawAt((Utils.screenWidth() - Images.getWidth(10800, 0)) / 2, armyData[1]);
   }

   static int handleCancelInput() {
      // Stays 1 only when key 65536 is pressed during a still animation. Any other frame clears
      // it, so the panel closes only on that key or when the animation ends.
      int confirmed = 1;
      int result = 0;
      if (GameDialogs.panelOpenState() != 0) {
         int anim = TipPanel.animState();
         if (anim == 0) {
            if (Input.isPointerIn(1, cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3])) {
               cancelState = 0;
               TipPanel.pressEffect(cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3]);
            } else if (Input.keyPressed(262144)) {
               cancelState = 0;
               TipPanel.pressSoftKey();
            }

            if (Input.keyPressed(65536)) {
               Input.clearKeys();
            } else {
               confirmed = 0;
            }

            InfoPanelCache.handleInput(commonPanelId, 3);
         } else {
            confirmed = 0;
         }

         // stay open while nothing was confirmed and the closing animation has not finished
         if (confirmed == 0 && anim != 2 || cancelState != 0) {
            result = -1;
         }
      }

      return result;
   }

   static void drawInfoPanel() {
      if (memberCursor == 1) {
         GameDialogs.drawTitle((short)8324);
      } else if (memberCursor == 2) {
         GameDialogs.drawTitle((short)8298);
      }

      TipPanel.drawBox(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
      short[] bounds = InfoPanelCache.getBounds(commonPanelId);
      short x = bounds[0];
      short y = bounds[1];
      short width = bounds[2];
      short height = bounds[3];
      short scrollY = bounds[5];
      short scrollPad = 20;
      // When the scrollbar is drawn it takes the margin, so the text does not widen by 20 pixels.
      if (InfoPanelCache.drawScrollbar(commonPanelId, x + width, y + 5, height - 10)) {
         scrollPad = 0;
      }

      if (memberCursor == 1) {
         TipPanel.drawScrollText(headerTextA, x, y - scrollY, x, y, width + scrollPad, height, 8321219, 0);
      } else if (memberCursor == 2) {
         TipPanel.drawScrollText(headerTextA, x, y - scrollY, x, y, width + scrollPad, height, 8321219, 0);
      }

      TipPanel.drawButton(cancelRect[0], cancelRect[1], 40, cancelRect[2], 2547, cancelState == 0);
   }

   public static void resetPanel() {
      GameDialogs.needsRedraw = true;
      flagA2 = 0;
      if (flagA2 == 0) {
         openMemberPage();
      }

   }

   public static int updateStep() {
      int result = 0;
      if (flagA2 == 0) {
         int listResult = updateMemberList();
         if (listResult == 0) {
            return result;
         }

         if (listResult == 1) {
            // Selecting the player's own name opens the role screen instead of requesting role
            // info.
            if (Role.getName().equals(cityTextGrid[dataKind][ItemList.getSelected("memberrank")])) {
               Clock.switchScreen(75);
               valneRen.gameHD.RoleManager.setInitIdx(0);
               valneRen.gameHD.RoleManager.init();
            } else if (dataKind != 0 || !cityTextGrid[dataKind][ItemList.getSelected("memberrank")].equals("")) {
               flagA2 = 1;
               ClanCityPage.requestRoleInfo(-1L, cityTextGrid[dataKind][ItemList.getSelected("memberrank")]);
               ClanCityPage.setViewMode(0);
               TipPanel.showWaiting(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][])null));
            }
         }
      } else if (flagA2 == 1) {
         // A -1 response or a closed view both return to the member list.
         if (ClanCityPage.getDialogMode() == -1) {
            ClanCityPage.clearDialogMode();
            flagA2 = 0;
         } else if (ClanCityPage.updateNetworkState() == 0) {
            flagA2 = 0;
         }
      } else if (flagA2 == 3) {
         result = handleCancelInput();
         if (result != 0) {
            return result;
         }

         actionActive = 0;
      } else if (flagA2 == 5) {
         result = handleCancelInput();
         if (result != 0) {
            return result;
         }

         actionActive = 0;
      } else if (flagA2 == 13) {
         if (handleDialogInput() == 0) {
            actionActive = 0;
         }
      } else if (flagA2 == 19) {
         result = GameDialogs.updateIllu();
         if (result != 0) {
            return result;
         }

         actionActive = 0;
      }

      // Reached by every branch that has not finished, so the page keeps running. It returns 0
      // only when the member list itself reports 0.
      return -1;
   }

   public static void runStep() {
      if (flagA2 == 0) {
         drawMemberList();
      } else if (flagA2 == 1) {
         if (ClanCityPage.getDialogMode() == 1) ClanCityPage.runKingState();
      } else if (flagA2 == 3) {
         drawInfoPanel();
      } else if (flagA2 == 5) {
         drawInfoPanel();
      } else if (flagA2 == 13) {
         drawDialog();
      } else if (flagA2 == 19) {
         GameDialogs.drawIllu();
      }

   }

   /**
    * Returns 0 when the dialog flow is finished and -1 while it is still running.
    */
   static int handleDialogInput() {
      if (dialogState == 7) {
         int choice = TipPanel.updateConfirm();
         if (choice == 0) {
            GameDialogs.needsRedraw = true;
            actionActive = 2;
            dialogState = 9;
            openMemberPage();
         } else if (choice == 1) {
            return 0;
         }
      } else if (dialogState == 9) {
         int listResult = updateMemberList();
         if (listResult == 0) {
            return 0;
         }

         // An empty name in the selected row cannot become the confirm target.
         if (listResult == 1 && !cityTextGrid[dataKind][ItemList.getSelected("memberrank")].equals("")) {
            GameDialogs.needsRedraw = true;
            dialogState = 11;
            TipPanel.showConfirm(TextRes.get(456, "re_\u63d0\u793a\u8ba9\u4f4d\u5bf9\u8c61", new String[][]{{"\u541b\u4e3b\u540d", cityTextGrid[dataKind][ItemList.getSelected("memberrank")]}}), 0);
         }
      } else if (dialogState == 11) {
         int choice = TipPanel.updateConfirm();
         if (choice == 0) {
            // The chosen name is stored in separator and checked again for empty before it is
            // sent.
            separator = cityTextGrid[dataKind][ItemList.getSelected("memberrank")];
            if (separator.equals("")) {
               TipPanel.showMessage(TextRes.get(2273, "di_\u7985\u8ba9\u5bf9\u8c61\u73a9\u5bb6\u4e0d\u80fd\u4e3a\u7a7a", (String[][])null));
            } else {
               abdicateTo(cityTextGrid[dataKind][ItemList.getSelected("memberrank")]);
               TipPanel.showWaiting(TextRes.get(458, "di_\u8054\u7f51\u8ba9\u4f4d\u4e2d", (String[][])null));
            }

            return 0;
         }

         if (choice == 1) {
            // Declining the confirm returns to the member list to pick again.
            dialogState = 9;
         }
      } else if (dialogState == 15) {
         int panelResult = RoleManager.runComPanel();
         if (panelResult == 0) {
            return 0;
         }

         if (panelResult == 1) {
            TipPanel.showWaiting(TextRes.get(459, "di_\u8054\u7f51\u53d6\u6d88\u4e2d", (String[][])null));
            sendPacket5165();
            return 0;
         }
      } else if (dialogState == 17) {
         int choice = TipPanel.updateConfirm();
         if (choice == 0) {
            TipPanel.showWaiting(TextRes.get(459, "di_\u8054\u7f51\u53d6\u6d88\u4e2d", (String[][])null));
            sendPacket5165();
            return 0;
         }

         if (choice == 1) {
            return 0;
         }
      }

      return -1;
   }

   static void drawDialog() {
      if (dialogState == 7) {
         TipPanel.drawConfirm();
      } else if (dialogState == 9) {
         drawMemberList();
      } else if (dialogState == 11) {
         TipPanel.drawConfirm();
      } else if (dialogState == 15) {
         RoleManager.drawComPanel();
      } else if (dialogState == 17) {
         TipPanel.drawConfirm();
      }

   }

   public static int updateMemberList2() {
      int result = 0;
      // A closed panel resets shared menu state and reports 0.
      if (GameDialogs.panelOpenState() == 0) {
         CommandBuffer.clear();
         MenuGroup.reset();
      } else {
         int anim = TipPanel.animState();
         int confirmed;
         if (anim == 0) {
            int listResult = ItemList.update("member", menuFocus == 0 ? 3 : 2);
            // With an empty list there is nothing to focus, so focus goes straight to the menu.
            if (ItemList.size("member") == 0 && menuFocus == 0) {
               menuFocus = 1;
               confirmed = 0;
            } else if (listResult == ItemList.size("member") && menuFocus == 0) {
               menuFocus = 1;
               Input.clearKeys();
               confirmed = 0;
            } else if (listResult <= -100) {
               menuFocus = 0;
               confirmed = 0;
            } else if (listResult >= 10000) {
               menuFocus = 0;
               confirmed = 1;
            } else {
               confirmed = 0;
            }

            anim = TipPanel.animState();
            if (anim == 0) {
               // On menu entry 0, key 1 moves focus back up into the list.
               if (MenuGroup.getSelected("member") == 0 && (Input.keyPressed(1) || Input.keyReleased(1))) {
                  menuFocus = 0;
                  Input.clearKeys();
               }

               // Soft key 262144 jumps to the last menu entry and confirms through
               // MenuGroup.update below.
               if (Input.keyPressed(262144)) {
                  menuFocus = 1;
                  TipPanel.pressSoftKey();
                  MenuGroup.setSelected("member", MenuGroup.size("member") - 1);
                  Input.clearKeys();
               }

               String menuResult = MenuGroup.update("member", menuFocus == 1 ? 3 : 2);
               if (menuResult.endsWith("2")) {
                  Input.clearKeys();
                  confirmed = 1;
               } else if (menuResult.endsWith("1")) {
                  menuFocus = 1;
               }
            }
         } else {
            confirmed = 0;
         }

         // page number typed into the "compage" input box
         String pageText = Input.getInputText("compage");
         // A new page is requested only for a numeric entry that differs from the current page in
         // cityNameGrid[0][1]. Re-entering the page already shown sends nothing.
         if (!pageText.equals("") && Utils.isNumber(pageText) && cityNameGrid != null && cityNameGrid[0] != null && !pageText.equals("" + (int)cityNameGrid[0][1])) {
            int page = Utils.toInt(pageText);
            // Out-of-range pages are ignored and the text is left in place. With 5 pages, "7" and
            // "0" do nothing, while "3" requests page 3 and clears the box.
            if (page >= 1 && page <= cityNameGrid[0][0]) {
               TipPanel.showWaiting(TextRes.get(386, "di_\u8054\u7f51\u7ffb\u9875\u4e2d", (String[][])null));
               setPageIndex(4, page);
               selectedMember = 0;
               Input.clearInputText("compage");
            }
         }

         // menuFocus != 0 is implied by menuFocus == 1. Menu actions run only while the menu row
         // has focus, either on confirm or when the animation reaches state 2.
         if ((anim == 2 || confirmed != 0) && menuFocus != 0 && menuFocus == 1) {
            byte menuIndex = MenuGroup.getSelected("member");
            if (menuIndex == 0) {
               allyMode = 0;
               initManagePanel();
               GameDialogs.needsRedraw = true;
            } else if (menuIndex == 1) {
               // The previous page is requested only when the current page is above 1. On page 1
               // this entry does nothing.
               if (cityNameGrid[0][1] > 1) {
                  TipPanel.showWaiting(TextRes.get(413, "di_\u8054\u7f51\u4e0a\u4e00\u9875", (String[][])null));
                  setPageIndex(4, cityNameGrid[0][1] - 1);
                  selectedMember = 0;
               }
            } else if (menuIndex == 2) {
               Input.openTextInput("compage", TextRes.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][])null), "" + (int)cityNameGrid[0][1], 0, 1, 5, 1, false);
            } else if (menuIndex == 3) {
               // The next page is requested only while the current page is below the page count.
               if (cityNameGrid[0][1] < cityNameGrid[0][0]) {
                  TipPanel.showWaiting(TextRes.get(410, "di_\u8054\u7f51\u4e0b\u4e00\u9875", (String[][])null));
                  setPageIndex(4, cityNameGrid[0][1] + 1);
                  selectedMember = 0;
               }
            } else if (menuIndex == 4) {
               // Closing clears the command buffer and menu state and returns 0. Every other path
               // returns -1 to keep the page running.
               CommandBuffer.clear();
               MenuGroup.reset();
               return result;
            }
         }

         result = -1;
      }

      return result;
   }

   public static void loadRecord(String pageName) {
      targetId = DataReader.readLong(pageName);
      // A negative id means no record follows. All fields keep their previous values and nothing
      // more is read.
      if (targetId >= 0L) {
         recordTitle = DataReader.readString(pageName);
         recordSubtitle = DataReader.readString(pageName);
         candidateId = DataReader.readLong(pageName);
         locationName = DataReader.readString(pageName);
         posX = DataReader.readShort(pageName);
         posY = DataReader.readShort(pageName);
         // The stream carries the remaining time, which is stored as an absolute deadline. For
         // example, now 1000 plus 500 remaining gives 1500.
         deadlineTime = Clock.now() + DataReader.readLong(pageName);
         ownerName = DataReader.readString(pageName);
         countH = DataReader.readInt(pageName);
         countI = DataReader.readShort(pageName);
         // The fields must be read in exactly this order because the reader is sequential. The
         // four slots hold two shorts each, eight values in all.
         countLimits = new short[4][];
         for (int slot = 0; slot < countLimits.length; slot++) {
            countLimits[slot] = new short[]{DataReader.readShort(pageName), DataReader.readShort(pageName)};
         }
         extraText = DataReader.readString(pageName);
      }
   }

   public static void drawMemberList2() {
      TipPanel.drawBox(24, GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1] + GameDialogs.lineGap - 5, GameDialogs.panelRect[2] + 40, GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
      TipPanel.drawButton(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, 8291, false);
      GameDialogs.setContentArea(GameDialogs.panelRect[0], GameDialogs.panelRect[4], GameDialogs.panelRect[2], GameDialogs.panelRect[5] - TipPanel.buttonHeight(40) - 10);
      GameDialogs.drawPanelBack();
      short page = 0;
      short pageCount = 0;
      if (cityNameGrid != null) {
         CommandBuffer.put("page", "");
         page = cityNameGrid[0][1];
         pageCount = cityNameGrid[0][0];
      }

      MenuGroup.draw("member", menuFocus == 1, false);
      GameDialogs.drawPageInfo(MenuGroup.getX("member", "page") + GameDialogs.pageInfoWidth() / 2, MenuGroup.getY("member", "page"), page, pageCount);
      if (ItemList.size("member") <= 0) {
         TipPanel.drawBox(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10 - 5 - TipPanel.buttonHeight(40));
         // While dirty is set, an empty list shows the request text rather than the empty-list
         // text.
         TipPanel.drawString(dirty ? TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null) : TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][])null), GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, 8321219, 0, 0);
      } else {
         short[] bounds = ItemList.getBounds("member");
         short x = bounds[0];
         short y = bounds[1];
         short width = bounds[2];
         short height = bounds[3];
         // The list gains 20 pixels of width when no scrollbar is drawn.
         int clipWidth = width + (ItemList.drawScrollbar("member", x + width, y + 5, height - 10) ? 0 : 20);
         // Each row takes an equal share of the content height minus a 3-pixel gap. For example,
         // 300 over 5 rows gives 57.
         int rowHeight = bounds[5] / ItemList.size("member") - 3;
         short scrollY = bounds[4];
         // The caller's clip is saved here and restored after the rows so later drawing is not cut
         // to the list area.
         int[] oldClip = Painter.getClip();
         Painter.setClip(x, y, clipWidth, height);
         for (int row = 0; row < ItemList.size("member"); row++) {
            int rowY = ItemList.itemY("member", row);
            // Rows that lie fully above or below the scrolled viewport are skipped.
            if (rowY + rowHeight - scrollY > 0 && rowY - scrollY <= height) {
               int focused = ItemList.getSelected("member") == row && menuFocus == 0 ? 1 : 0;
               TipPanel.drawBox(5, x, y + rowY - scrollY, clipWidth, rowHeight);
               // A byte of 0 selects the first label. Any other value selects the second.
               String gender = cityByteGridA[0][row] == 0 ? TextRes.get(222, "di_\u5973", (String[][])null) : TextRes.get(221, "di_\u7537", (String[][])null);
               TipPanel.drawText(GameData.getDutyName((int)cityShortA[row]), x + 5, y + 3 + rowY - scrollY, 0, 6280918);
               // An empty name shows the placeholder text instead of the name, gender and level.
               TipPanel.drawText(cityTextGrid[0][row].equals("") ? TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null) : " " + cityTextGrid[0][row] + "(" + gender + " " + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int)cityByteGridB[0][row]}}) + ")", x + 5 + Painter.stringWidth(GameData.getDutyName((int)cityShortA[row])), y + 3 + rowY - scrollY, 0, 8321219);
               if (focused != 0) {
                  TipPanel.drawBox(3, x - 3, rowY + y - 3 - scrollY, clipWidth + 6, rowHeight + 6);
               }
            }
         }

         Painter.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
      }

   }

   public static void refreshRecord(String pageName) {
      // Any status byte other than 1 shows the error. The dirty flag is cleared either way.
      if (DataReader.readByte(pageName) != 1) {
         showResultError(pageName);
      }

      dirty = false;
      // The prepare step is shown only when callbackMode is 0.
      if (callbackMode == 0) {
         showPrepare(0);
      }

   }

// Manage tabs, recruit list, join settings and the recruit pop-up of the country page, with the
// loaders for their server replies. The other members of CountryPage are declared in its other parts.

    public static void initManagePanel() {
        short[][] tabDefs = {
                {2247, 2246},
                {2181, 2180},
                {2207, 2206}
        };

        TabControl.create("manage");
        TabControl.setBounds("manage", new short[]{PanelLayout.panelRect[0], PanelLayout.panelRect[4], PanelLayout.panelRect[2], (short) (PanelLayout.panelRect[5] - 10 - DrawUtil.getButtonHeight(40))});
        for (int i = 0; i < tabDefs.length; i++) {
            TabControl.addTab("manage", tabDefs[i], "", false, (byte) 43);
        }
        // -1 marks no tab as yet selected, so the first update always counts as a tab change and
        // triggers the first load.
        currentTab = -1;
        armyLoaded = false;
        canConvert = false;
        busy = false;
    }

    /**
     * Reads a recruit list reply in a fixed order: current page and page count, then a one-byte
     * count followed by that many name and byte pairs. A count of 0 leaves both arrays empty.
     */
    public static void loadRecruitList(String s) {
        memberRange = new short[]{DataReader.readShort(s), DataReader.readShort(s)};
        byte count = DataReader.readByte(s);
        memberNamesCn = new String[count];
        byteListM = new byte[count];

        for (int i = 0; i < count; i++) {
            memberNamesCn[i] = DataReader.readString(s);
            byteListM[i] = DataReader.readByte(s);
        }
    }

    /**
     * Returns 0 when navigation asks to leave the page, and otherwise the result of the active
     * tab's handler. It returns -1 on the frame a tab changes, so the new tab never handles input
     * in that same frame.
     */
    public static int updateManageTab() {
        int ret = -1;
        if (PanelLayout.handleNav() == 0) {
            ret = 0;
        } else {
            byte previousTab = currentTab;
            TabControl.update("manage", 3);
            currentTab = (byte) TabControl.getSelected("manage");
            // previousTab already equals currentTab here, so this branch dispatches to whichever
            // tab stayed selected.
            if (previousTab == currentTab) {
                if (previousTab == 0) {
                    ret = updateRecruitTab();
                } else if (previousTab == 1) {
                    ret = updatePointPanel();
                } else if (previousTab == 2) {
                    ret = handleWalkerInput();
                }
            } else if (previousTab != currentTab || previousTab == -1) {
                if (currentTab == 0 && !armyLoaded) {
                    // Re-requests the last viewed page if one is known and past the first,
                    // otherwise page 1.
                    sendReqJoinList(recruitPage != null && recruitPage[0] > 1 ? (int) recruitPage[0] : 1);
                    armyLoaded = true;
                    initRecruitPanel();
                } else if (currentTab == 1 && !canConvert) {
                    dutyNames = null;
                    showPointPanel();
                    // showPointPanel may set dutyNames again. The list is emptied and a request is
                    // sent only when it did not.
                    if (dutyNames == null) {
                        ItemList.clear("point");
                        sendPacket5142();
                        canConvert = true;
                    }
                } else if (currentTab == 2 && !busy) {
                    // Uses walkerPage[1] as the page to resume, falling back to 1 when nothing is
                    // loaded.
                    short pageToUse = walkerPage != null && walkerPage[1] > 1 ? walkerPage[1] : (short) 1;
                    busy = true;
                    sendVagrantList(pageToUse);
                    openWalkerPanel();
                }
            }
        }
        return ret;
    }

    /**
     * A first byte of 1 means no list follows. Any other value is followed by the pop-up list
     * data.
     */
    public static void applyRecruitData(String s) {
        if (DataReader.readByte(s) != 1) {
            loadPopList(s);
        }
        memberLoading = false;
        if (callbackMode == 1) {
            showPrepare(1);
        }
    }

    public static void drawManagePanel() {
        DrawUtil.drawFrame(24, PanelLayout.panelRect[0] - 20,
                PanelLayout.panelRect[1] + PanelLayout.lineGap - 5,
                PanelLayout.panelRect[2] + 40,
                PanelLayout.panelRect[3] - PanelLayout.lineGap + 5);
        DrawUtil.drawTitleBar(PanelLayout.panelRect[0] - 20,
                PanelLayout.panelRect[1],
                PanelLayout.fontSize,
                PanelLayout.panelRect[2] + 40,
                239, false);
        PanelLayout.drawBackground();
        TabControl.draw("manage");
        if (currentTab == 0) {
            drawRecruitPanel();
        } else if (currentTab == 1) {
            drawPointList();
        } else if (currentTab == 2) {
            drawWalkerPage();
        }
    }

    public static void loadPopList(String s) {
        memberRangeAlt = new short[]{DataReader.readShort(s), DataReader.readShort(s)};
        byte count = DataReader.readByte(s);
        memberNamesAlt = new String[count];
        byteListN = new byte[count];

        for (int i = 0; i < count; i++) {
            memberNamesAlt[i] = DataReader.readString(s);
            byteListN[i] = DataReader.readByte(s);
        }
    }

    public static void initRecruitPanel() {
        String[] btnNames = {"allagree", "alldelete", "recruitset", "up", "page", "down", "recruit_return"};
        int btnH = DrawUtil.getButtonHeight(40);
        int btnW1 = DrawUtil.getButtonWidth(41);
        int btnW2 = DrawUtil.getButtonWidth(40);
        CommandBuffer.clear();
        MenuGroup.init("recruit", true);
        // The second index passed to each button call (2701 and so on) is an image id taken from
        // the same family as the tab images.
        CommandBuffer.addButton(btnNames[0], 41, 2701, 2701, "", btnW1);
        CommandBuffer.addButton(btnNames[1], 41, 2640, 2640, "", btnW1);
        CommandBuffer.addButton(btnNames[2], 41, 2709, 2709, "", btnW1);
        CommandBuffer.addButton(btnNames[3], 40, 2612, 2612, "", btnW2);
        CommandBuffer.addLabel(btnNames[4], PanelLayout.getPageWidth(), PanelLayout.getPageHeight());
        CommandBuffer.addButton(btnNames[5], 40, 2617, 2617, "", btnW2);
        CommandBuffer.addButton(btnNames[6], 40, 2547, 2547, "", btnW2);
        // Buttons are placed only the first time the group has nothing placed, so positions
        // survive reopening the tab. The top row holds three wide buttons, and the bottom row
        // holds four narrow slots with the page label in the second slot.
        if (MenuGroup.getPlacedCount("recruit") == 0) {
            short startX = PanelLayout.panelRect[0];
            // Even spacing for the rows. With a panel width of 300, btnW1 of 80 and btnW2 of 60:
            // gapTop = (300-240)/2 = 30 and gapBottom = (300-240)/3 = 20.
            int gapTop = (PanelLayout.panelRect[2] - btnW1 * 3) / 2;
            int gapBottom = (PanelLayout.panelRect[2] - btnW2 * 4) / 3;
            MenuGroup.place("recruit", btnNames[0], startX, PanelLayout.bottomY - 10 - btnH);
            MenuGroup.place("recruit", btnNames[1], gapTop + (startX + btnW1), PanelLayout.bottomY - 10 - btnH);
            MenuGroup.place("recruit", btnNames[2], PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - btnW1, PanelLayout.bottomY - 10 - btnH);
            MenuGroup.place("recruit", btnNames[3], startX, PanelLayout.bottomY);
            MenuGroup.place("recruit", btnNames[4], startX + btnW2 + gapBottom + (btnW2 - PanelLayout.getPageWidth()) / 2, PanelLayout.bottomY + (btnH - PanelLayout.getPageHeight()) / 2);
            MenuGroup.place("recruit", btnNames[5], startX + (gapBottom + btnW2) * 2, PanelLayout.bottomY);
            MenuGroup.place("recruit", btnNames[6], PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - btnW2, PanelLayout.bottomY);
        }
        ItemList.init("recruit");
        ItemList.setBounds("recruit", new short[]{(short) (PanelLayout.panelRect[0] + 5),
                (short) (PanelLayout.panelRect[4] + PanelLayout.titleHeight + 5), (short) (PanelLayout.panelRect[2] - 30),
                (short) (PanelLayout.panelRect[5] - PanelLayout.titleHeight - 15 - btnH - 5)});
        // Focus starts on the list.
        armyPhase2 = 0;
    }

    /**
     * The first byte selects one of three country list slots. The slot arrays are allocated on
     * first use and reused afterwards, so the value must lie in 0..2.
     */
    public static void loadCountryList(String s) {
        byte varA = DataReader.readByte(s);
        if (countryHeaders == null) {
            countryHeaders = new short[3][];
            countryNames2 = new String[3][];
            countryValues = new short[3][];
        }
        countryHeaders[varA] = new short[]{DataReader.readShort(s), DataReader.readShort(s)};
        byte count = DataReader.readByte(s);
        countryNames2[varA] = new String[count];
        countryValues[varA] = new short[count];

        for (int i = 0; i < count; i++) {
            countryNames2[varA][i] = DataReader.readString(s);
            countryValues[varA][i] = DataReader.readShort(s);
        }

        // Only a reply for the country being shown resets the loaded flag and redraws the list.
        if (varA == currentCountry) {
            countryLoaded = false;
            refreshCountryList();
        }
    }

    /**
     * armyPhase2 tracks which part has focus: 0 means the recruit list and 1 means the button row.
     * Returns 0 when the return button is activated, and -1 otherwise.
     */
    public static int updateRecruitTab() {
        int ret = 0;
        int i = DrawUtil.getDialogState();
        boolean flag2;
        if (i == 0) {
            int itemDelta = ItemList.update("recruit", armyPhase2 == 0 ? 3 : 2);
            // An empty list, or a delta equal to the item count while the list has focus, moves
            // focus to the buttons.
            if (ItemList.getCount("recruit") == 0 && armyPhase2 == 0) {
                armyPhase2 = 1;
                flag2 = false;
            } else if (itemDelta == ItemList.getCount("recruit") && armyPhase2 == 0) {
                armyPhase2 = 1;
                InputState.clearKeys();
                flag2 = false;
            } else if (itemDelta <= -100) {
                armyPhase2 = 0;
                flag2 = false;
            } else if (itemDelta >= 10000) {
                armyPhase2 = 0;
                flag2 = true;
            } else {
                flag2 = false;
            }
            i = DrawUtil.getDialogState();
            if (i == 0) {
                if (MenuGroup.getFocus("recruit") == 0) {
                    if (InputState.isKeyPressed(1) || InputState.isKeyHeld(1)) {
                        armyPhase2 = 0;
                        InputState.clearKeys();
                    }
                }
                // This key jumps focus straight to the last button, which is the return button.
                if (InputState.isKeyPressed(262144)) {
                    armyPhase2 = 1;
                    DrawUtil.clearDialog();
                    MenuGroup.setFocus("recruit", MenuGroup.getSize("recruit") - 1);
                    InputState.clearKeys();
                }
                // An action name ending in "2" confirms the focused button, and one ending in "1"
                // only moves focus onto the button row.
                String actionName = MenuGroup.update("recruit", armyPhase2 == 1 ? 3 : 2);
                if (actionName.endsWith("2")) {
                    flag2 = true;
                } else if (actionName.endsWith("1")) {
                    armyPhase2 = 1;
                }
            }
        } else {
            flag2 = false;
        }
        if (i == 2 || flag2) {
            // A confirm while the list has focus opens the approve, delete or return pop-up for
            // the selected applicant.
            if (armyPhase2 == 0) {
                allyMode = STATE_REQ;
                armyPhase = popPhase;
                showCountryCallback();
            } else if (armyPhase2 == 1) {
                // Focus indices follow the order in which initRecruitPanel added entries: 0
                // approve all, 1 delete all, 2 join settings, 3 previous page, 4 page label
                // (inert), 5 next page, 6 return.
                byte command = MenuGroup.getFocus("recruit");
                if (command == 0) {
                    // -1L with a null target applies the command to the whole current page.
                    sendCountryJoinCtrlWithCount(0, -1L, null, recruitPage[0]);
                    DrawUtil.showWaiting(TextTable.get(411, "di_联网全部批准", (String[][]) null));
                } else if (command == 1) {
                    sendCountryJoinCtrlWithCount(1, -1L, null, recruitPage[0]);
                    DrawUtil.showWaiting(TextTable.get(412, "di_联网全部删除", (String[][]) null));
                } else if (command == 2) {
                    allyMode = STATE_REQ;
                    armyPhase = joinSetPhase;
                    showCountryCallback();
                } else if (command == 3) {
                    // Page requests are sent only inside 1..recruitPage[1]. The dirty flag marks
                    // that a fresh page is pending.
                    if (recruitPage[0] > 1) {
                        sendReqJoinList(recruitPage[0] - 1);
                        dirty = true;
                        DrawUtil.showWaiting(TextTable.get(413, "di_联网上一页", (String[][]) null));
                    }
                } else if (command != 4) {
                    if (command == 5) {
                        if (recruitPage[0] < recruitPage[1]) {
                            sendReqJoinList(recruitPage[0] + 1);
                            dirty = true;
                            DrawUtil.showWaiting(TextTable.get(410, "di_联网下一页", (String[][]) null));
                        }
                    } else if (command == 6) {
                        return ret;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * The leading byte is read only to advance past it. The list and its counts follow only when
     * the second status byte is 0, so the reads must stay in this order.
     */
    public static void loadRecruitResult(String s) {
        DataReader.readByte(s);
        String resultMessage = DataReader.readString(s);
        if (DataReader.readByte(s) == 0) {
            loadPopList(s);
            countH = DataReader.readInt(s);
            countI = DataReader.readShort(s);
        }
        DrawUtil.showMessage(resultMessage, 1);
        if (callbackMode == 1) {
            showPrepare(1);
        }
    }

    public static void drawRecruitPanel() {
        short curPage = 0;
        short maxPage = 0;
        if (recruitPage != null) {
            CommandBuffer.setText("page", "");
            curPage = recruitPage[0];
            maxPage = recruitPage[1];
        }
        MenuGroup.draw("recruit", armyPhase2 == 1, false);
        PanelLayout.drawPageNumber(MenuGroup.getItemX("recruit", "page") + PanelLayout.getPageWidth() / 2,
                MenuGroup.getItemY("recruit", "page"), curPage, maxPage);
        short[] listParams = ItemList.getLayout("recruit");
        short listX = listParams[0];
        short listY = listParams[1];
        short scrollContentWidth = listParams[2];
        short listH = listParams[3];
        // With no entries, a single frame shows a placeholder whose wording depends on whether the
        // list has been requested.
        if (ItemList.getCount("recruit") <= 0) {
            DrawUtil.drawFrame(5, PanelLayout.panelRect[0] + 5, listY,
                    PanelLayout.panelRect[2] - 10, listH);
            DrawUtil.drawText(armyLoaded ? TextTable.get(414, "di_招收列表", (String[][]) null)
                    : TextTable.get(415, "di_加入请求", (String[][]) null), listX + 5, listY + 5, 8321219, 0, 0);
        } else {
            boolean flag = ItemList.drawScrollBar("recruit", listX + scrollContentWidth,
                    listY + 5, listH - 10);
            // When no scrollbar is drawn, rows widen by 20 to take its space.
            int itemW = scrollContentWidth + (flag ? 0 : 20);
            // Row height is the total content height shared equally among rows, less a 3-pixel
            // gap. For example, a content height of 300 with 4 rows gives 72.
            int itemH = listParams[5] / ItemList.getCount("recruit") - 3;
            short scrollY = listParams[4];
            // The clip is saved and restored so that rows scrolled out of the list area do not
            // draw over the rest of the panel.
            int[] clipBounds = Graphics.getClip();
            Graphics.setClip(listX, listY, itemW, listH);

            for (int i = 0; i < ItemList.getCount("recruit"); i++) {
                int yPos = ItemList.getItemY("recruit", i);
                // Draws only rows that overlap the visible window after subtracting the scroll
                // offset.
                if (yPos + itemH - scrollY > 0 && yPos - scrollY <= listH) {
                    boolean isSelected = ItemList.getSelected("recruit") == i && armyPhase2 == 0;
                    DrawUtil.drawFrame(5, listX, listY + yPos - scrollY, itemW, itemH);
                    String genderStr = recruitGenders[i] == 0 ? TextTable.get(222, "di_女", (String[][]) null) : TextTable.get(221, "di_男", (String[][]) null);
                    String levelStr = TextTable.get(32, "res_将领等级", new String[][]{{"等级", "" + recruitLevels[i]}});
                    DrawUtil.drawString(recruitNames[i] + " (" + genderStr + " " + levelStr + ")", listX, listY + 3 + yPos - scrollY, 0, 3381657);
                    if (isSelected) {
                        DrawUtil.drawFrame(3, listX - 3, yPos + listY - 3 - scrollY,
                                itemW + 6, itemH + 6);
                    }
                }
            }

            Graphics.setClip(clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
            DrawUtil.drawDivider(listX, listY + listH, 10, itemW, "", false);
        }
    }

    public static void handleRecruitMessage(String s) {
        DataReader.readByte(s);
        String msg = DataReader.readString(s);
        loadRecord(s);
        DrawUtil.showMessage(msg, 1);
    }

    /**
     * joinSetPhase (0) and popPhase (1) select between the join-settings panel and the applicant
     * pop-up. Both this method and its siblings switch on armyPhase.
     */
    public static void showCountryCallback() {
        if (armyPhase == joinSetPhase) {
            showRecruitPanel(indexA);
        } else if (armyPhase == popPhase) {
            initPopPanel();
        }
    }

    /**
     * On status 0 the waiting indicator is cleared and the list is refreshed silently. Any other
     * status shows the server text instead.
     */
    public static void loadJoinResult(String s) {
        byte status = DataReader.readByte(s);
        String msg = DataReader.readString(s);
        if (DataReader.readByte(s) == 0) {
            loadRecruitList(s);
            countH = DataReader.readInt(s);
            countI = DataReader.readShort(s);
        }
        memberLoading = false;
        if (status == 0) {
            DrawUtil.setWaiting(false);
            if (callbackMode == 0) {
                showPrepare(0);
            }
        } else {
            DrawUtil.showMessage(msg, 1);
        }
    }

    /**
     * Returns 0 to close the panel, and -1 while it stays open or a request is in flight.
     */
    public static int handleJoinState() {
        if (armyPhase == joinSetPhase) {
            int result = readJoinState();
            if (result == -100) {
                return 0;
            }
            if (result >= 0) {
                if (result == 0) {
                    DrawUtil.showWaiting(TextTable.get(416, "di_联网自由加入", (String[][]) null));
                    sendReqJoinSet(0);
                } else if (result == 1) {
                    DrawUtil.showWaiting(TextTable.get(417, "di_联网审批加入", (String[][]) null));
                    sendReqJoinSet(1);
                } else if (result == 2) {
                    DrawUtil.showWaiting(TextTable.get(418, "di_联网拒绝加入", (String[][]) null));
                    sendReqJoinSet(2);
                }
            }
        } else if (armyPhase == popPhase) {
            return handleRecruitPopup();
        }
        return -1;
    }

    /**
     * The soldiers a requisition of that kind converts into (0x8452): per kind, pairs of the
     * soldier type (armyCosts, which the confirm sends back) and its count (rankValues).
     */
    public static void loadCountryRanks(String s) {
        byte varA = DataReader.readByte(s);
        if (armyCosts == null) {
            armyCosts = new short[3][];
            rankValues = new short[3][];
        }
        byte count = DataReader.readByte(s);
        armyCosts[varA] = new short[count];
        rankValues[varA] = new short[count];

        for (int i = 0; i < count; i++) {
            armyCosts[varA][i] = DataReader.readShort(s);
            rankValues[varA][i] = DataReader.readShort(s);
        }

        showRequiArmyPanel((int) varA);
    }

    public static void dispatchPopAction() {
        if (armyPhase == joinSetPhase) {
            drawJoinStatus();
        } else if (armyPhase == popPhase) {
            showPopup();
        }
    }

    /**
     * Reads must follow the reply layout exactly. When the cached page id is not found (idx < 0),
     * the trailing typed values are left unread.
     */
    public static void loadPlayerRecord(String s) {
        byte status = DataReader.readByte(s);
        String msg = DataReader.readString(s);
        if (status == 0) {
            GameData.setState(DataReader.readByte(s));
            DataLoader.load(s);
            Role.setPopulation(DataReader.readLong(s));
            Role.setPopulationMax(DataReader.readLong(s));
            int idx = ScriptPageCache.indexOf(DataReader.readLong(s));
            if (idx >= 0) {
                byte count = DataReader.readByte(s);
                byte[] byteArr = new byte[count];
                int[] intArr = new int[count];

                for (int i = 0; i < count; i++) {
                    byteArr[i] = DataReader.readByte(s);
                    intArr[i] = DataReader.readInt(s);
                }

                ScriptPageCache.setTypes(idx, byteArr);
                ScriptPageCache.setValues(idx, intArr);
            }
        }
        DrawUtil.showMessage(msg, 1);
    }

    /**
     * Returns -100 when navigation leaves the panel and -1 when nothing is confirmed. Otherwise it
     * returns the confirmed option index 0..2; index 3 is the return entry and yields -100.
     */
    public static int readJoinState() {
        int ret = -100;
        if (PanelLayout.handleNav() != 0) {
            if (InputState.isKeyPressed(262144)) {
                DrawUtil.clearDialog();
                MenuGroup.setFocus("recruitSet", MenuGroup.getSize("recruitSet") - 1);
                InputState.clearKeys();
            }
            String activeKey = MenuGroup.update("recruitSet", 3);
            if (activeKey.endsWith("2")) {
                // Records the displayed option as applied before the request is sent.
                appliedIndexA = indexA;
                byte idx = MenuGroup.getFocus("recruitSet");
                if (idx != 3) {
                    ret = idx;
                }
            } else {
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Wraps the string in a temporary named buffer, takes its bytes, and frees the buffer before
     * queueing packet 5167.
     */
    public static void loadAbdicateRequest(String s) {
        DataReader.createBuffer("reqCountryAbdicate");
        DataReader.writeString("reqCountryAbdicate", s);
        byte[] data = DataReader.getBytes("reqCountryAbdicate");
        DataReader.removeBuffer("reqCountryAbdicate");
        PacketBuffer.addPacket((short) 5167, data);
    }

    public static void drawJoinStatus() {
        PanelLayout.drawTitledPanel((short) 224);
        MenuGroup.draw("recruitSet", true, false);
        int iconY = PanelLayout.panelRect[4] + 5;
        int iconLeft = PanelLayout.panelRect[0] + 5;
        int iconSize = ImageDrawer.getImageHeight(2464, 0);
        ImageDrawer.drawImage(2464, iconLeft, iconY, 0);
        int boxY = iconY + (iconSize + 5);
        DrawUtil.drawFrame(5, iconLeft, boxY, boxWidth, listHeight);
        // indexA stays -1 until the server reports the join mode, and a waiting text is shown
        // until then. When set, it must be 0..2 to index optNames.
        if (indexA >= 0) {
            String[] optNames = {TextTable.get(419, "di_自由加入", (String[][]) null),
                    TextTable.get(420, "di_审批加入", (String[][]) null),
                    TextTable.get(421, "di_拒绝加入", (String[][]) null)};
            DrawUtil.drawText(optNames[indexA], iconLeft + 5, boxY + 5, 8321219, 0, 0);
        } else {
            DrawUtil.drawText(TextTable.get(219, "di_请求中", (String[][]) null), iconLeft + 5, boxY + 5, 8321219, 0, 0);
        }
        ImageDrawer.drawImage(3490, iconLeft, listHeight + 5 + boxY, 0);
    }

    /**
     * The waiting indicator is cleared first, so it never outlives the reply even on failure.
     */
    public static void showRemainTime(String s) {
        DrawUtil.setWaiting(false);
        byte status = DataReader.readByte(s);
        String msg = DataReader.readString(s);
        if (status == 0) {
            String label = DataReader.readString(s);
            long timeLeft = DataReader.readLong(s);
            GameData.setTitleText(label);
            GameData.setTitleTime(timeLeft);
            actionActive = 2;
            dialogState = 15;
            RoleManager.initComPanel(msg + "\n" + TextTable.get(1805, "di_标题剩余时间", (String[][]) null) +
                    DrawUtil.formatTime(GameData.getTitleRemainTime() / 1000L), (short) 3268, null, null, (short) 314, true);
        } else {
            DrawUtil.showAlert(msg);
        }
    }

    public static void initPopPanel() {
        String[] btnNames = {"popagree", "popdel", "popreturn"};
        // Three button heights plus 60 of padding. The block is centred on screen, e.g. a width of
        // 240 and a panelW of 100 give x = 70.
        int panelH = DrawUtil.getButtonHeight(48) * 3 + 60;
        int panelW = DrawUtil.getButtonWidth(48);
        MenuGroup.init("pop", true);
        CommandBuffer.addButton(btnNames[0], 48, 3277, 3277, "批准", panelW);
        CommandBuffer.addButton(btnNames[1], 48, 3278, 3278, "删除", panelW);
        CommandBuffer.addButton(btnNames[2], 48, 2938, 2938, "返回", panelW);
        // The buttons are appended only when layout reports the group as new (0), so reopening the
        // pop-up does not add duplicates.
        if (MenuGroup.layout("pop", (screenWidth - panelW) / 2, (screenHeight - panelH) / 2,
                panelW, panelH) == 0) {
            MenuGroup.append("pop", btnNames[0]);
            MenuGroup.append("pop", btnNames[1]);
            MenuGroup.append("pop", btnNames[2]);
        }
    }

    /**
     * The title text and time are updated whatever the status. Only the alert wording depends on
     * it.
     */
    public static void showCancelResult(String s) {
        DrawUtil.setWaiting(false);
        int status = DataReader.readInt(s);
        String msg = DataReader.readString(s);
        long timeLeft = DataReader.readLong(s);
        GameData.setTitleText(msg);
        GameData.setTitleTime(timeLeft);
        if (status == 0) {
            DrawUtil.showAlert(TextTable.get(593, "di_提示取消成功", (String[][]) null));
        } else {
            DrawUtil.showAlert(TextTable.get(677, "di_提示徒弟资源", (String[][]) null));
        }
    }

	// 申请弹窗：返回 0 表示关闭，-1 表示仍在显示
	public static int handleRecruitPopup() {
		// The popup acts only when the result ends in "2". Choice 0 sends action 2, choice 1 sends
		// action 3, and choice 2 just closes. All three return 0; anything else keeps the popup
		// open.
		String ans = MenuGroup.handleInput("pop", 3);
		if (!ans.endsWith("2")) return -1;

		byte choice = MenuGroup.getSelectedIndex("pop");
		if (choice == (byte) 0) {
			sendRecruitAction(2, -1L, cityNames[ItemList.getSelectedIndex("recruit")],
					listHeights[0]);
			TipPanel.showNotice(TextTable.get(422, "di_联网批准加入", null));
			return 0;
		} else if (choice == (byte) 1) {
			sendRecruitAction(3, -1L, cityNames[ItemList.getSelectedIndex("recruit")],
					listHeights[0]);
			TipPanel.showNotice(TextTable.get(423, "di_联网单体删除", null));
			return 0;
		} else if (choice == (byte) 2) {
			return 0;
		}
		return -1;
	}

	public static void drawRecruitPopup() {
		TipPanel.drawFramed(4,
				MenuGroup.getBounds("pop")[0] - 10, MenuGroup.getBounds("pop")[1] - 10,
				MenuGroup.getBounds("pop")[2] + 20, MenuGroup.getBounds("pop")[3] + 10);
		MenuGroup.drawMenu("pop", true, false);
	}

	// ================================================================
	// ===============  官职列表  ===============
	// ================================================================

	public static void openDutyList() {
		String[] ids = {"dutymana", "return"};
		int topH = TipPanel.iconHeight(40);
		int topW1 = TipPanel.iconWidth(40);
		int topW0 = TipPanel.iconWidth(41);

		CommandBuffer.clearAll();
		MenuGroup.removeGroup("point", true);
		CommandBuffer.addCommandEx(ids[0], 41, 2822, 2822, "", topW0);
		CommandBuffer.addCommandEx(ids[1], 40, 2547, 2547, "", topW1);
		if (MenuGroup.addGroup("point") == 0) {
			int btnY = GameDialogs.bottomY;
			MenuGroup.addRollItem("point", ids[0], GameDialogs.panelRect[0], btnY);
			MenuGroup.addRollItem("point", ids[1],
					GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - topW1, btnY);
		}
		ItemList.removeList("point");
		short[] listRect = {
				(short) (GameDialogs.panelRect[0] + 5),
				(short) (GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5),
				(short) (GameDialogs.panelRect[2] - 30),
				(short) (GameDialogs.panelRect[5] - GameDialogs.lineHeight - 15 - topH - 5)
		};
		// Rows are added only while the list is newly created and duty names exist. Each row has
		// the same height, and detail is drawn later.
		if (ItemList.addList("point", listRect) == 0 && dutyNames != null) {
			for (int i = 0; i < dutyNames.length; i++)
				ItemList.addItem("point", rowHeight);
		}
		// Focus starts on the buttons.
		pointListFocus = (byte) 1;
	}

	// byteListG: 0 = 焦点在列表，1 = 焦点在按钮
	public static int updateDutyList() {
		int predict = -1;
		int isPointerState = TipPanel.checkState();
		if (isPointerState == 0) {
			dutyIndex = ItemList.getSelectedIndex("point");
			// handleScroll returns codes. A value equal to the item count means focus moved past
			// the last row, so it passes to the buttons. A value of -100 or less returns focus to
			// the list. A value of 10000 or more activates the selected row.
			int isRollEnd = ItemList.handleScroll("point",
					(int) (pointListFocus == (byte) 0 ? 3 : 2));
			if (ItemList.getItemCount("point") == 0 && pointListFocus == (byte) 0) {
				pointListFocus = 1;
			} else if (isRollEnd == ItemList.getItemCount("point") && pointListFocus == (byte) 0) {
				pointListFocus = (byte) 1;
				InputState.clear();
			} else if (isRollEnd <= -100) {
				pointListFocus = 0;
			} else if (isRollEnd >= 10000) {
				pointListFocus = (byte) 0;
				predict = 1;
			}
			// The pointer state is checked again because scrolling may have opened a tip, and in
			// that case button input must be skipped.
			isPointerState = TipPanel.checkState();
			if (isPointerState == 0) {
				if (MenuGroup.getSelectedIndex("point") == 0
						&& (InputState.isKeyPressed(1) || InputState.isKeyHeld(1))) {
					pointListFocus = 0;
					InputState.clear();
				}
				// This key moves focus to the last button slot, which is "return".
				if (InputState.isKeyPressed(262144)) {
					pointListFocus = (byte) 1;
					TipPanel.markTime();
					MenuGroup.setSelection("point",
							MenuGroup.getFreeSlot("point") - 1);
					InputState.clear();
				}
				String isPointer = MenuGroup.handleInput("point",
						(int) (pointListFocus == (byte) 1 ? 3 : 2));
				if (isPointer.endsWith("2")) {
					predict = 1;
				} else if (isPointer.endsWith("1")) {
					pointListFocus = 1;
				}
			}
		}
		// State 2 or an activation from the list or buttons acts on whichever area currently has
		// focus.
		if (isPointerState == 2 || predict != -1) {
			if (pointListFocus == (byte) 0) {
				allyMode = STATE_LEAGUE;
				byteListH = 2;
				enterDutyPage();
			} else if (pointListFocus == (byte) 1) {
				byte selected = MenuGroup.getSelectedIndex("point");
				if (selected == (byte) 0) {
					// A cached message for slot 5 is shown directly; otherwise the data is
					// requested from the server and page 4 is remembered.
					if (GameDialogs.pendingMessages != null
							&& GameDialogs.pendingMessages[5] != null) {
						allyMode = STATE_JOIN;
						GameDialogs.showDialog(
								GameDialogs.pendingMessages[5],
								(short) 8299, null, 0);
					} else {
						TipPanel.showNotice(TextTable.get(53, "di_联网数据请求", null));
						GameDialogs.sendUseItem((byte) 5);
						setDutyPage((byte) 4);
					}
				} else if (selected == (byte) 1) {
					return 0;
				}
			}
		}
		return -1;
	}

	public static void drawPointList() {
		final int P = 10;
		MenuGroup.drawMenu("point", pointListFocus == (byte) 1, false);
		short[] lr = ItemList.getListMetrics("point");
		short lx = lr[0];
		short ly = lr[1];
		short lw = lr[2];
		short lh = lr[3];

		if (ItemList.getItemCount("point") <= 0) {
			TipPanel.drawFramed(5,
					GameDialogs.panelRect[0] + 5, ly,
					GameDialogs.panelRect[2] - P, lh);
			// An empty list shows the request text while canConvert is set, and otherwise the
			// empty-list text.
			TipPanel.drawOutlinedText(canConvert
							? TextTable.get(53, "di_联网数据请求", null)
							: TextTable.get(5, "di_列表为空", null),
					lx + 5, ly + 5, 8321219, 0, 0);
			return;
		}

		boolean needScroll = ItemList.drawScrollBar("point",
				lx + lw, ly + 5, lh - 10);
		// Without a scrollbar, rows extend 20 pixels into the space the bar would use.
		int trackIdx = lw + (needScroll ? 0 : 20);
		// Row height is the total content height divided evenly by the row count, minus a 3-pixel
		// gap. For example, 300 over 10 rows gives 27.
		int itemH = lr[5] / ItemList.getItemCount("point") - 3;

		short sy = lr[4];
		// The clip is saved here and restored after the loop so drawing outside this list is not
		// cut off.
		int[] sc = Graphics.getClip();
		Graphics.setClip(lx, ly, trackIdx, lh);

		for (int i = 0; i < ItemList.getItemCount("point"); i++) {
			int iy = ItemList.getItemY("point", i);
			// 跳过可视区域外的行
			if (iy + itemH - sy <= 0 || iy - sy > lh) continue;
			boolean sel = (ItemList.getSelectedIndex("point") == i
					&& pointListFocus == 0);
			TipPanel.drawFramed(5,
					lx, ly + iy - sy, trackIdx, itemH);

			int iconCount = 0;
			for (int j = 0; j < dutyExtras[i].length; j++)
				if (dutyExtras[i][j] != null) iconCount++;

			TipPanel.drawText(dutyNames[i],
					lx + 5, ly + iy - sy, 0, 3328089);
			// Shows filled posts over capacity: non-null entries in dutyExtras for the row against
			// byteListF.
			TipPanel.drawText(" " + iconCount + " / " + byteListF[i],
					lx + 5 + Graphics.stringWidth(dutyNames[i]),
					ly + iy - sy, 0, 3381657);

			if (sel) TipPanel.drawFramed(3,
					lx - 3, ly + iy - 3 - sy,
					trackIdx + 6, itemH + 6);
		}
		Graphics.setClip(sc[0], sc[1], sc[2], sc[3]);
	}

	// ================================================================
	// ===============  官职子页面（byteListH 选择子页面）  ===============
	// ================================================================

	public static void enterDutyPage() {
		if (byteListH == (byte) 0) {
			openIllustration(TextTable.get(424, "di_说明官职", null));
			return;
		}
		else if (byteListH == (byte) 2)
		{
			showDutyPanel();
			return;
		}
	}

	public static int updateDutyPage() {
		if (byteListH == (byte) 0) {
			return updateIllu();
		}
		else if (byteListH == (byte) 2)
		{
			return updateDutyPanel();
		}
		else if (byteListH == (byte) 3)
		{
			int popRet = handlePointPop();
			if (popRet == 0) {
				byteListH = 2;
			} else if (popRet == 1) {
				// Result 1 rebuilds the duty panel so it shows the change, while result 0 only
				// returns to it.
				byteListH = (byte) 2;
				showDutyPanel();
			}
			return -1;
		}
		else if (byteListH == (byte) 4)
		{
			int mRet = updateMemberList();
			if (mRet == 0) {
				byteListH = 2;
			} else if (mRet == 1) {
				// The duty id comes from the selected duty row and post, and the member text comes
				// from the selected member and rank row. All three selections must still be valid
				// when this runs.
				sendCountryJoinCtrl(
						dutyIds
								[ItemList.getSelectedIndex("point")]
								[ItemList.getSelectedIndex("dutymana")],
						-1L, cityTextGrid[dataKind]
								[ItemList.getSelectedIndex("memberrank")]);
				TipPanel.showNotice(TextTable.get(425, "di_联网官职操作", null));
				byteListH = 2;
			}
			return -1;
		}
		return -1;
	}

	public static void drawDutyPage() {
		if (byteListH == (byte) 0) {
			showIllustration(null, (short) 8313);
			return;
		}
		else if (byteListH == (byte) 2)
		{
			drawDutyPanel();
			return;
		}
		else if (byteListH == (byte) 3)
		{
			closePointPanel();
			return;
		}
		else if (byteListH == (byte) 4)
		{
			drawMemberList();
			return;
		}
	}

	public static int handlePointPop() {
		String stateName = GameDialogs.getStateName();
		byte returnVal = -1;
		if (stateName.endsWith("2")) {
			// The trailing "2" marks a confirmed state. It is stripped and the rest is matched by
			// prefix, so the order of the checks matters if one prefix ever starts another.
			String sub = stateName.substring(0, stateName.length() - 1);
			if (sub.startsWith("pointPop_remove")) {
				sendCountryJoinCtrl(0, -1L,
						dutyExtras[ItemList.getSelectedIndex("point")][ItemList.getSelectedIndex("dutymana")]);
				TipPanel.showNotice(TextTable.get(426, "di_联网撤除官员", null));
				returnVal = 0;
			} else if (sub.startsWith("pointPop_recharge")) {
				// Both recharge and Point switch to the member page instead of returning a value,
				// so the caller stays on sub-page 4.
				byteListH = 4;
				openMemberPage();
			} else if (sub.startsWith("pointPop_Point")) {
				byteListH = 4;
				openMemberPage();
			} else if (sub.startsWith("pointPop_return")) {
				returnVal = 0;
			}
		}
		return returnVal;
	}

	public static void closePointPanel() {
		GameDialogs.drawStateBox();
	}

	public static void showDutyPanel() {
		int iconW = TipPanel.iconWidth(40);
		MenuGroup.removeGroup("dutymana", true);
		if (MenuGroup.addGroup("dutymana") == 0) {
			CommandBuffer.addCommandEx("manareturn", 40,
					2547, 2547, "", iconW);
			MenuGroup.addRollItem("dutymana", "manareturn",
					GameDialogs.panelRect[0]
							+ GameDialogs.panelRect[2] - iconW,
					GameDialogs.bottomY);
		}
		ItemList.removeList("dutymana");
		short[] listRect = {
				(short) (GameDialogs.panelRect[0] + 5),
				(short) (GameDialogs.panelRect[4] + 5),
				(short) (GameDialogs.panelRect[2] - 30),
				(short) (GameDialogs.panelRect[5] - 10)
		};
		if (ItemList.addList("dutymana", listRect) == 0) {
			for (int i = 0; i < dutyIds[dutyIndex].length; i++)
				ItemList.addItem("dutymana", rowHeight + 6);
		}
	}

	// dutyFocus: 0 = 焦点在列表，1 = 焦点在按钮
	public static int updateDutyPanel() {
		byte returnFlag = -1;
		// the page's return-button check (handleNav, as updateManageTab's): 0 closes the panel
		if (GameDialogs.handleNav() == 0) return 0;

		int isPointerState = TipPanel.checkState();
		int predict = -1;
		if (isPointerState == 0) {
			int isRollEnd = ItemList.handleScroll("dutymana",
					(int) (dutyFocus == (byte) 0 ? 3 : 2));
			if (ItemList.getItemCount("dutymana") == 0 && dutyFocus == (byte) 0) {
				dutyFocus = 1;
			} else if (isRollEnd == ItemList.getItemCount("dutymana") && dutyFocus == (byte) 0) {
				dutyFocus = (byte) 1;
				InputState.clear();
			} else if (isRollEnd <= -100) {
				dutyFocus = 0;
				InputState.clear();
			} else if (isRollEnd >= 10000) {
				dutyFocus = (byte) 0;
				predict = 1;
			}
			isPointerState = TipPanel.checkState();
			if (isPointerState == 0) {
				if (MenuGroup.getSelectedIndex("dutymana") == (byte) 0
						&& (InputState.isKeyPressed(1)
						|| InputState.isKeyHeld(1))) {
					dutyFocus = 0;
					InputState.clear();
				}
				if (InputState.isKeyPressed(262144)) {
					dutyFocus = (byte) 1;
					TipPanel.markTime();
					MenuGroup.setSelection("dutymana",
							MenuGroup.getFreeSlot("dutymana") - 1);
					InputState.clear();
				}
				String isPointer = MenuGroup.handleInput("dutymana",
						(int) (dutyFocus == (byte) 1 ? 3 : 2));
				if (isPointer.endsWith("2")) {
					predict = 1;
				} else if (isPointer.endsWith("1")) {
					dutyFocus = (byte) 1;
				}
			}
		}
		if (isPointerState == 2 || predict != -1) {
			if (dutyFocus == (byte) 0) {
				// 只有国王可以任免官员
				if (GameData.getDutyName(Role.getCountryDuty())
						.equals(TextTable.get(330, "di_国王", null))) {
					String extra =
							dutyExtras[dutyIndex][ItemList.getSelectedIndex("dutymana")];
					byteListH = 3;
					// An empty post opens popup variant 0, and a filled post opens variant 1.
					if (extra == null) {
						showPointPop(0);
					} else {
						showPointPop(1);
					}
				} else {
					String tip = TextTable.get(427, "di_提示国王任命", null);
					TipPanel.showMessage(tip);
				}
			} else if (dutyFocus == (byte) 1) {
				InputState.clear();
				returnFlag = 0;
			}
		}
		return returnFlag;
	}

	public static void rememberRoleId() {
		countryDataVersion = GameData.getRoleId();
	}

	public static void setDutyPage(byte value) {
		dutyPageIndex = value;
	}

	// ================================================================
	// ===============  征调  ===============
	// ================================================================

	public static void showRequiArmyPanel(int idx) {
		armyIndex = (byte) idx;
		String[] ids = {"requiArmy_illu", "requiArmy_return"};
		MenuGroup.removeGroup("requiArmy", true);
		CommandBuffer.addCommandEx(ids[0], 41, 2914, 2914,
				"征调说明", TipPanel.iconWidth(41));
		CommandBuffer.addCommandEx(ids[1], 40, 2547, 2547, "",
				TipPanel.iconWidth(40));
		if (MenuGroup.addGroup("requiArmy") == 0) {
			int btnY = GameDialogs.bottomY;
			MenuGroup.addRollItem("requiArmy", ids[0], GameDialogs.panelRect[0], btnY);
			MenuGroup.addRollItem("requiArmy", ids[1],
					GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40), btnY);
		}
		// The list is pushed down by the header image height so it does not overlap the header.
		int itemH = ImageDrawer.getImageHeight(2550, 0);
		ItemList.removeList("requiArmy");
		short[] reqRect = {
				(short) (GameDialogs.panelRect[0] + 5),
				(short) (GameDialogs.panelRect[4] + 10 + itemH),
				(short) (GameDialogs.panelRect[2] - 30),
				(short) (GameDialogs.panelRect[5] - 15 - itemH)
		};
		// Rows are added only when a cost table exists for this army index; otherwise the list
		// stays empty.
		if (ItemList.addList("requiArmy", reqRect) == 0
				&& armyCosts != null && armyCosts[armyIndex] != null) {
			for (int i = 0; i < armyCosts[armyIndex].length; i++)
				ItemList.addItem("requiArmy", 25);
		}
		// Each opening starts again from phase 0.
		armyPhase = 0;
	}

	// ================================================================
	// ===============  网络请求  ===============
	// ================================================================

	static void requestCityList(int type, int page) {
		DataReader.create("reqCityList");
		DataReader.writeLong("reqCityList", GameData.getRoleId());
		DataReader.writeByte("reqCityList", (byte) type);
		DataReader.writeShort("reqCityList", (short) page);
		// The buffer is turned into bytes before it is released, because the name cannot be read
		// after release.
		byte[] arg = DataReader.toBytes("reqCityList");
		DataReader.release("reqCityList");
		PacketBuffer.send((short) 5124, arg);
	}

	// 按名字或按编号请求创建角色列表
	static void requestCreateRoleList(int type, long id, String nm, int page) {
		DataReader.create("reqCountryCreateRoleList");
		DataReader.writeByte("reqCountryCreateRoleList", (byte) type);
		if (nm != null) {
			DataReader.writeByte("reqCountryCreateRoleList", (byte) 1);
			DataReader.writeString("reqCountryCreateRoleList", nm);
		} else {
			DataReader.writeByte("reqCountryCreateRoleList", (byte) 0);
			DataReader.writeLong("reqCountryCreateRoleList", id);
		}
		DataReader.writeShort("reqCountryCreateRoleList", (short) page);
		byte[] arg = DataReader.toBytes("reqCountryCreateRoleList");
		DataReader.release("reqCountryCreateRoleList");
		PacketBuffer.send((short) 5197, arg);
	}

	public static void readUnionList(int mR, String packet) {
		// The union arrays are allocated lazily on first use. They have two slots, indexed by mR,
		// so mR must be 0 or 1; any other value is out of range.
		if (allyIds == null) {
			allyIds = new short[2][2];
			allyNames = new String[2][];
			allyIds2 = new long[2][];
			allyTags = new String[2][];
			allyKingNames = new String[2][];
			allyLevels = new short[2][];
			byteGridD = new byte[2][];
		}
		allyIds[mR][0] = DataReader.readShort(packet);
		allyIds[mR][1] = DataReader.readShort(packet);
		// The count is read as a signed byte, so a slot holds at most 127 entries, and a negative
		// count fails at array creation.
		byte listLen = DataReader.readByte(packet);
		allyNames[mR] = new String[listLen];
		allyIds2[mR] = new long[listLen];
		allyTags[mR] = new String[listLen];
		allyKingNames[mR] = new String[listLen];
		allyLevels[mR] = new short[listLen];
		byteGridD[mR] = new byte[listLen];
		for (int i = 0; i < listLen; i++) {
			// A leading 0 means a full record follows. Any other value is an empty entry that
			// reads nothing more from the packet and is filled with placeholders (id -1, empty
			// strings, zeros), so the read order below must match the sender exactly.
			byte have = DataReader.readByte(packet);
			if (have == 0) {
				allyIds2[mR][i] = DataReader.readLong(packet);
				allyNames[mR][i] = DataReader.readString(packet);
				allyTags[mR][i] = DataReader.readString(packet);
				allyKingNames[mR][i] = DataReader.readString(packet);
				byteGridD[mR][i] = DataReader.readByte(packet);
				allyLevels[mR][i] = DataReader.readShort(packet);
			} else {
				allyIds2[mR][i] = -1L;
				allyNames[mR][i] = "";
				allyTags[mR][i] = "";
				allyKingNames[mR][i] = "";
				byteGridD[mR][i] = 0;
				allyLevels[mR][i] = 0;
			}
		}
		// The layout is rebuilt only when slot 0 is read.
		if (mR == 0) initAllyLayout();
	}

	// 调整界面：把数值限制在 adjustMin 与 adjustMax 之间
	public static void setAdjustValue(long value) {
		// Clamps the value into the range from adjustMin up to adjustMax. The lower bound is
		// applied first and the upper bound second, so if adjustMin is larger than adjustMax,
		// adjustMax wins. For example, with adjustMin 10 and adjustMax 100, an input of 5
		// becomes 10 and an input of 250 becomes 100.
		adjustValue = value;
		if (adjustValue < adjustMin) adjustValue = adjustMin;
		if (adjustValue > adjustMax) adjustValue = adjustMax;
		// The text mirrors the clamped number, and the "adjust" input is reset so the typed text
		// does not override it.
		adjustText = "" + adjustValue;
		InputState.resetInput("adjust");
	}

	public static void requestCountryInfo(long p, String n, int r) {
		DataReader.create("reqCountryInfo");
		// Same layout as the role list request: a flag byte of 0 is followed by the id, 1 by the
		// name. The r byte always comes after the key.
		if (n == null) {
			DataReader.writeByte("reqCountryInfo", (byte) 0);
			DataReader.writeLong("reqCountryInfo", p);
		} else {
			DataReader.writeByte("reqCountryInfo", (byte) 1);
			DataReader.writeString("reqCountryInfo", n);
		}
		DataReader.writeByte("reqCountryInfo", (byte) r);
		byte[] d = DataReader.toBytes("reqCountryInfo");
		DataReader.release("reqCountryInfo");
		PacketBuffer.send((short) 4106, d);
	}

	// ================================================================
	// ===============  说明面板  ===============
	// ================================================================

	static void showInfoText(String str) {
		int iconW = TipPanel.iconWidth(40);
		int iconH = TipPanel.iconHeight(40);
		cancelRect = new int[] {
				GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - iconW,
				GameDialogs.bottomY, iconW, iconH};
		cancelState = 0;
		headerTextA = str;
		// The old panel is removed first so that opening again with new text starts from a fresh
		// layout.
		InfoPanelCache.removePanel(commonPanelId);
		short[] panelRect = {
				(short) (GameDialogs.panelRect[0] + 5),
				(short) (GameDialogs.panelRect[4] + 5),
				(short) (GameDialogs.panelRect[2] - 30),
				(short) (GameDialogs.panelRect[5] - 10)
		};
		InfoPanelCache.addPanelData(commonPanelId, panelRect);
		// Adds 10 pixels of padding to the wrapped text height, so the scroll range covers the
		// whole text.
		int textH = TipPanel.wrapHeight(str, panelRect[2]) + 10;
		InfoPanelCache.setRange(commonPanelId, panelRect[2], textH);
	}

  public static int runStateMachine() {
    int result;
    if (armyTypeCode == 0) {
      result = updateCreateArmy();
    } else if (armyTypeCode == 1) {
      result = handleJoinArmy();
    } else if (GameData.getArmyId() < 0L) {
      TipPanel.showMessage(TextTable.get(589, "", (String[][]) null));
      result = 0;
    } else if (armyTypeCode == 2) {
      result = updateArmyMemberList();
    } else if (armyTypeCode == 3) {
      handleMemberPopup();
      result = -1;
    } else if (armyTypeCode == 4) {
      if (ClanCityPage.updateNetworkState() == 0) {
        if (actionFlag == 0) {
          return 0;
        }
        if (actionFlag == 1) {
          armyTypeCode = 2;
        } else if (actionFlag == 2) {
          armyTypeCode = 5;
        }
      }
      result = -1;
    } else if (armyTypeCode == 11) {
      int i = TipPanel.handleResult();
      if (i == 0) {
        if (GameData.getLevel() >= 100) {
          TipPanel.showMessage(TextTable.get(471, "", (String[][]) null));
          armyTypeCode = 2;
        } else if (Role.getCoin() < 300000L) {
          TipPanel.showMessage(TextTable.get(201, "", (String[][]) null));
          armyTypeCode = 2;
        } else {
          requestPaidAction();
          TipPanel.showNotice(TextTable.get(472, "", (String[][]) null));
          armyTypeCode = 2;
        }
      } else if (i == 1) {
        armyTypeCode = 2;
      }
      result = -1;
    } else if (armyTypeCode == 5) {
      if (updateArmyMembers() == 0) {
        armyTypeCode = 2;
      }
      result = -1;
    } else if (armyTypeCode == 6) {
      result = pollJoinRequest();
      if (result == -100) {
        armyTypeCode = 5;
      } else if (result >= 0) {
        String str = "";
        if (result == 0) {
          sendCountryCorpMemCtrl(countryDutyEnd, 2);
          str = TextTable.get(416, "", (String[][]) null);
        } else if (result == 1) {
          sendCountryCorpMemCtrl(countryDutyEnd, 1);
          str = TextTable.get(417, "", (String[][]) null);
        } else if (result == 2) {
          sendCountryCorpMemCtrl(countryDutyEnd, 0);
          str = TextTable.get(418, "", (String[][]) null);
        }
        TipPanel.showNotice(str);
      }
      result = -1;
    } else if (armyTypeCode == 7) {
      handleArmyManaPopup();
      result = -1;
    } else if (armyTypeCode == 8) {
      result = updateChooseMember();
      if (result == 0) {
        armyTypeCode = 5;
      } else if (result == 1) {
        TipPanel.showType(TextTable.get(473, "", new String[][] {
            {
                "",
                armyNames2[0][ItemList.getSelectedIndex("choosemember")]
            }
        }), 0);
        armyTypeCode = 9;
      }
      result = -1;
    } else if (armyTypeCode == 9) {
      int i = TipPanel.handleResult();
      if (i == 1) {
        armyTypeCode = 8;
      } else if (i == 0) {
        if (adjustDirection == 0) {
          sendCountryCorpMemSetup(countryDutyEnd, 7, pointIds[ItemList.getSelectedIndex("point")], memberIds[0][ItemList.getSelectedIndex("choosemember")], 1, armyPageTable[0][0], armyPageTable[1][0]);
          TipPanel.showNotice(TextTable.get(474, "", (String[][]) null));
        } else if (adjustDirection == 1) {
          sendCountryCorpMemSetup(countryDutyEnd, 5, -1L, memberIds[0][ItemList.getSelectedIndex("choosemember")], 1, armyPageTable[0][0], armyPageTable[1][0]);
          TipPanel.showNotice(TextTable.get(474, "", (String[][]) null));
        }
        armyTypeCode = 5;
      }
      result = -1;
    } else if (armyTypeCode == 10) {
      int i = CityPanel.tickAnnounce();
      if (i == 0) {
        return 0;
      }
      if (i == 1) {
        if (GameData.getStatus() != 2) {
          InputState.openTextInput("announce",
              TextTable.get(475, "", (String[][]) null) + (armySide == 0 ? TextTable.get(1899, "", (String[][]) null) : TextTable.get(1900, "", (String[][]) null)),
              CityPanel.announceText, 0, 0, 50, 0, false);
        } else {
          CityPanel.announceAlpha = 0;
          CityPanel.openAnnounce(0);
          TipPanel.showMessage(TextTable.get(476, "", (String[][]) null) + (armySide == 0 ? TextTable.get(1899, "", (String[][]) null) : TextTable.get(1900, "", (String[][]) null)));
        }
      } else if (i == 2) {
        sendCorpNoticeModify(armySide, CityPanel.announceText);
        TipPanel.showNotice(TextTable.get(475, "", (String[][]) null) + (armySide == 0 ? TextTable.get(1899, "", (String[][]) null) : TextTable.get(1900, "", (String[][]) null)));
        return 0;
      }
      result = -1;
    } else if (armyTypeCode == 12) {
      int i = TipPanel.handleResult();
      if (i == 0) {
        sendCountryCorpMemSetup(GameData.getArmyId(), 3, -1L, -1L, 0, 0, 0);
        TipPanel.showNotice(TextTable.get(477, "", (String[][]) null));
        return 0;
      }
      if (i == 1) {
        return 0;
      }
      result = -1;
    } else if (armyTypeCode == 13) {
      if (TopListScreen.runState() == 0) {
        return 0;
      }
      result = -1;
    } else if (armyTypeCode == 14) {
      result = handleDeputyInput();
    } else if (armyTypeCode == 15) {
      int i = ClanCityPage.getDialogMode();
      if (i == 0) {
        armyTypeCode = 14;
      } else if (i == -1) {
        ClanCityPage.clearDialogMode();
      } else if (i == 1 && ClanCityPage.updateNetworkState() == 0) {
        armyTypeCode = 14;
      }
      result = -1;
    } else {
      result = -1;
    }
    return result;
  }

  public static void renderState2() {
    if (armyTypeCode == 0) {
      drawCreateArmy();
    } else if (armyTypeCode == 1) {
      drawJoinArmy();
    } else if (armyTypeCode == 2) {
      drawArmyMembers2();
    } else if (armyTypeCode == 3) {
      drawArmyMembers2();
      drawMemberPopup();
    } else if (armyTypeCode == 4) {
      if (ClanCityPage.getDialogMode() == 1) ClanCityPage.runKingState();
    } else if (armyTypeCode == 5) {
      drawArmyMembers();
    } else if (armyTypeCode == 6) {
      drawJoinRequest();
    } else if (armyTypeCode == 7) {
      drawArmyMembers();
      drawArmyManaPopup();
    } else if (armyTypeCode == 8) {
      drawChooseMember();
    } else if (armyTypeCode == 9) {
      TipPanel.drawScreen();
    } else if (armyTypeCode == 10) {
      if (armySide == 0) {
        CityPanel.showAnnouncement(8289, null);
      } else {
        CityPanel.showAnnouncement(layoutCode, null);
      }
    } else if (armyTypeCode == 11) {
      drawArmyMembers2();
      TipPanel.drawScreen();
    } else if (armyTypeCode == 12) {
      TipPanel.drawScreen();
    } else if (armyTypeCode == 13) {
      TopListScreen.draw();
    } else if (armyTypeCode == 14) {
      drawDeputyList();
    } else if (armyTypeCode == 15) {
      if (ClanCityPage.getDialogMode() == 1) ClanCityPage.runKingState();
    }
  }

  public static void initChooseMember() {
    ItemList.removeList("choosemember");
    if (ItemList.addList("choosemember", new short[] {}) == 0) {
      for (int i = 0; i < armyNames2[0].length; i++) {
        ItemList.addItem("choosemember", lineHeight + 6);
      }
    }
    choosePanelRect = new short[] {
        (short) ((screenWidth - memberPanelWidth) / 2),
        (short) (TipPanel.dialogY + TipPanel.dialogHeight - 5 - buttonHeight),
        (short) memberPanelWidth,
        (short) buttonHeight
    };
    adjustStep = 1;
  }

  public static int updateChooseMember() {
    int code = 3;
    int result;
    int i = TipPanel.checkState();
    if (i == 0) {
      if (InputState.isPointerDownIn(1, choosePanelRect[0], choosePanelRect[1], choosePanelRect[2], choosePanelRect[3])) {
        adjustStep = 1;
        TipPanel.startPress(choosePanelRect[0], choosePanelRect[1], choosePanelRect[2], choosePanelRect[3]);
        result = 0;
      } else if (InputState.isKeyDown(262144)) {
        adjustStep = 1;
        TipPanel.markTime();
        InputState.clearKeys();
        result = 0;
      } else {
        if (adjustStep == 1) {
          if (InputState.isKeyDown(1)) {
            adjustStep = 0;
            InputState.clearKeys();
            result = 0;
          } else if (InputState.isKeyDown(65536)) {
            result = 1;
            InputState.clearKeys();
          } else {
            result = 0;
          }
        } else {
          result = 0;
        }
        if (adjustStep != 0) {
          code = 2;
        }
        int k = ItemList.handleInput("choosemember", code);
        if ((ItemList.getItemCount("choosemember") == 0)
            && (adjustStep == 0)) {
          adjustStep = 1;
        } else if ((k == ItemList.getItemCount("choosemember"))
            && (adjustStep == 0)) {
          adjustStep = 1;
        } else if (k <= -100) {
          adjustStep = 0;
        } else if (k >= 10000) {
          adjustStep = 0;
          result = 1;
        }
      }
    } else {
      result = 0;
    }
    if ((result != 0) || (i == 2)) {
      if (adjustStep == 0) {
        return 1;
      }
      if (adjustStep == 1) {
        return 0;
      }
    }
    return -1;
  }

  public static void drawChooseMember() {
    GameDialogs.drawTitle((short) 2707);
    TipPanel.drawSlot(choosePanelRect[0], choosePanelRect[1], 8,
        choosePanelRect[2],
        2547, adjustStep == 1);
    short x = ItemList.getListMetrics("choosemember")[0];
    short y = ItemList.getListMetrics("choosemember")[1];
    short w = ItemList.getListMetrics("choosemember")[2];
    short h = ItemList.getListMetrics("choosemember")[3];
    if (ItemList.getItemCount("choosemember") <= 0) {
      TipPanel.drawFramed(5, x, y, w, h);
      TipPanel.drawOutlinedText(
          altEmptyText ? TextTable.get(53, "", (String[][]) null)
              : TextTable.get(5, "", (String[][]) null),
          x + 5, y + 10, 8321219, 0, 0);
    } else {
      ItemList.drawList("choosemember", x + w, y, h);

      int ih = ItemList.getListMetrics("choosemember")[5] / ItemList.getItemCount("choosemember")
          - 3;
      short sy = ItemList.getListMetrics("choosemember")[4];
      int[] ok = Graphics.saveClip();
      Graphics.setClip(x, y - 3, w, h);
      for (int k = 0; k < ItemList.getItemCount("choosemember"); k++) {
        int n = ItemList.getItemOffset("choosemember", k);
        // only rows that intersect the visible area are drawn
        if ((n + ih - sy > 0) && (n - sy <= h)) {
          boolean f = ItemList.getSelectedIndex("choosemember") == k;
          TipPanel.drawFramed(5, x, n + y - 3 - sy, w, ih);

          String abc = armyGenders2[0][k] == 0 ? TextTable
              .get(222, "", (String[][]) null) : TextTable
              .get(221, "", (String[][]) null);

          TipPanel.drawText(armyNames2[0][k] + "("
              + abc + " " + TextTable
                  .get(32, "", new String[][] {
                      { "", "" + armyLevels2[0][k] }
                  })
              + GameData.getTitleName(armyExtra[0][k])
              + ")", x + 5, y + n - sy, 0,
              6280918);

          abc = TextTable.get(1920, "",
              (String[][]) null)
              + ":"
              + armyValuesA[k];

          TipPanel.drawText(abc, x + 5, y + n - sy + lineHeight, 0, 8321219);

          if (f) {
            TipPanel.drawFramed(3, x - 2, y + n - 3 - sy, w + 4, ih + 6);
          }
        }
      }
      Graphics.setClip(ok[0], ok[1], ok[2],
          ok[3]);
    }
  }

  public static void initArmyMemberPanel() {
    // its two tabs: applicants, vice leaders
    short[][] tabs = {{12264, 12265}, {12266, 12267}};
    TabControl.removeTab("armymembermana");
    TabControl.addTab("armymembermana", new short[] {
        GameDialogs.panelRect[0],
        GameDialogs.panelRect[4],
        GameDialogs.panelRect[2],
        (short) (GameDialogs.panelRect[5] - 10 - TipPanel.iconHeight(40))
    });
    for (int i = 0; i < tabs.length; i++) {
      TabControl.addItemWithOptions("armymembermana", tabs[i], "", false,
          (byte) 43);
    }
    armyState = -1;
  }

  public static int updateArmyMembers() {
    int k = -1;
    if (GameDialogs.updateFrame() == 0) {
      k = 0;
    } else {
      byte b2 = armyState;
      TabControl.handleInput("armymembermana", 3);
      armyState = (byte) TabControl.getSelectedIndex("armymembermana");
      if (b2 == armyState) {
        if (b2 == 0) {
          k = updateRecruit();
        } else if (b2 == 1) {
          k = updatePointSelection();
        }
      } else if (b2 != armyState || b2 == -1) {
        if (armyState != 0 && b2 != -1) {
          if (armyState == 1) {
            resetPointPanel();
            if (pointNames == null && !flagX) {
              requestCountryCorpInfo(countryDutyEnd);
              flagX = true;
            }
          }
        } else {
          openRecruitPanel();
          if ((recruitNames == null) && (!adjustOpen)) {
            requestCorpReqList(1);
            adjustOpen = true;
          }
        }
      }
    }
    return k;
  }

  public static void drawArmyMembers() {
    TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20,
        GameDialogs.panelRect[1] + GameDialogs.lineGap - 5,
        GameDialogs.panelRect[2] + 40,
        GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);

    TipPanel.drawSlot(GameDialogs.panelRect[0] - 20,
        GameDialogs.panelRect[1], GameDialogs.fontSize,
        GameDialogs.panelRect[2] + 40, 211, false);

    GameDialogs.drawSelection();

    TabControl.draw("armymembermana");
    if (armyState == 0) {
      drawRecruitList();
    } else if (armyState == 1) {
      drawVicePointList();
    }
  }

  public static void openRecruitPanel() {
    String[] arrayOfString = { "", "", "", "", "", "", "" };
    MenuGroup.removeGroup("recruit", true);
    for (int i = 0; i < arrayOfString.length; i++) {
      CommandBuffer.removeCommand(arrayOfString[i]);
    }
    int w1 = TipPanel.iconWidth(41);
    int w2 = TipPanel.iconWidth(40);
    int h = TipPanel.iconHeight(40);
    CommandBuffer.addCommandEx(arrayOfString[0], 41, 2701, 2701,
        "",
        w1);
    CommandBuffer.addCommandEx(arrayOfString[1], 41, 2640, 2640,
        "",
        w1);
    CommandBuffer.addCommandEx(arrayOfString[2], 41, 2709, 2709,
        "",
        w1);
    CommandBuffer.addCommandEx(arrayOfString[3], 40, 2612, 2612,
        "",
        w2);
    CommandBuffer.addCommand(arrayOfString[4],
        GameDialogs.getThreeButtonWidth(),
        GameDialogs.getButtonWidth());
    CommandBuffer.addCommandEx(arrayOfString[5], 40, 2617, 2617,
        "",
        w2);
    CommandBuffer.addCommandEx(arrayOfString[6], 40, 2547, 2547,
        "",
        w2);

    if (MenuGroup.addGroup("recruit") == 0) {
      int i = (GameDialogs.panelRect[2] - w2 * 4) / 3;

      int j = GameDialogs.bottomY - 10 - h;
      MenuGroup.addRollItem("recruit", arrayOfString[0],
          GameDialogs.panelRect[0], j);
      MenuGroup.addRollItem("recruit", arrayOfString[1],
          GameDialogs.panelRect[0]
              + (GameDialogs.panelRect[2] - w1) / 2,
          j);
      MenuGroup.addRollItem("recruit", arrayOfString[2],
          GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - w1, j);
      j = GameDialogs.bottomY;
      MenuGroup.addRollItem("recruit", arrayOfString[3],
          GameDialogs.panelRect[0], j);
      MenuGroup.addRollItem("recruit", arrayOfString[4],
          GameDialogs.panelRect[0] + w2 + i
              + (w2 -
                  GameDialogs.getThreeButtonWidth()) / 2,
          (h - GameDialogs.getButtonWidth()) / 2 + j);
      MenuGroup.addRollItem("recruit", arrayOfString[5],
          GameDialogs.panelRect[0] + w2 * 2 + i * 2, j);
      MenuGroup.addRollItem("recruit", arrayOfString[6],
          GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - w2, j);
    }

    ItemList.removeList("recruit");
    ItemList.addList("recruit", new short[] {
        (short) (GameDialogs.panelRect[0] + 5),
        (short) (GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5),
        (short) (GameDialogs.panelRect[2] - 30),
        (short) (GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight - 10 - TipPanel.iconHeight(40))
    });
    if (recruitNames != null) {
      for (int j = 0; j < recruitNames.length; j++) {
        ItemList.addItem("recruit", lineHeight + 6);
      }
    }
    armyPhase2 = 0;
  }

  public static int updateRecruit() {
    int k = 0;

    int code = TipPanel.checkState();
    boolean flag = false;
    int j;
    if (code == 0) {
      j = ItemList.handleInput("recruit",
          armyPhase2 == 0 ? 3
              : 2);
      if ((ItemList.getItemCount("recruit") == 0) && (armyPhase2 == 0)) {
        armyPhase2 = 1;
      } else if ((j == ItemList.getItemCount("recruit"))
          && (armyPhase2 == 0)) {
        armyPhase2 = 1;
        InputState.clearKeys();
      } else if (j <= -100) {
        armyPhase2 = 0;
      } else if (j >= 10000) {
        flag = true;
        armyPhase2 = 0;
      }
      code = TipPanel.checkState();
      if (code == 0) {
        if (MenuGroup.getSelectedIndex("recruit") == 0) {
          if ((InputState.isKeyDown(1))
              || (InputState.isKeyUp(1))) {
            armyPhase2 = 0;
            InputState.clearKeys();
          }
        }
        if (InputState.isKeyDown(262144)) {
          armyPhase2 = 1;
          TipPanel.markTime();
          MenuGroup.setSelection("recruit",
              MenuGroup.getFreeSlot("recruit") - 1);
          InputState.clearKeys();
        }
        String cmdName = MenuGroup.handleInput("recruit",
            armyPhase2 == 1
                ? 3
                : 2);
        if (cmdName.endsWith("2")) {
          flag = true;
        } else if (cmdName.endsWith("1")) {
          armyPhase2 = 1;
        }
      }
    }
    if ((code == 2) || (flag)) {
      if (armyPhase2 == 0) {
        showArmyManagePopup(0);
        armyTypeCode = 7;
      } else if (armyPhase2 == 1) {
        byte bt2 = MenuGroup.getSelectedIndex("recruit");
        if (bt2 == 0) {
          sendCountryCorpMemSetup(countryDutyEnd, 8, -1L, -1L, 1, 1, 1);
          TipPanel.showNotice(TextTable.get(411, "", (String[][]) null));
        } else if (bt2 == 1) {
          sendCountryCorpMemSetup(countryDutyEnd, 9, -1L, -1L, 1, 1, 1);
          TipPanel.showNotice(TextTable.get(412, "", (String[][]) null));
        } else if (bt2 == 2) {
          armyTypeCode = 6;
          openJoinRequestPanel(selectedRequestIndex);
        } else if (bt2 == 3) {
          // previous page of the request list
          if ((listBounds[1] > 1) && (!adjustOpen)) {
            requestCorpReqList(listBounds[1] - 1);
            adjustOpen = true;
          }
        } else if (bt2 == 5) {
          // next page of the request list
          if ((listBounds[1] < listBounds[0]) && (!adjustOpen)) {
            requestCorpReqList(listBounds[1] + 1);
            adjustOpen = true;
          }
        } else if (bt2 == 6) {
          pointNames = null;
          recruitNames = null;
          return k;
        }
      }
    }
    if (adjustOpen) {
      TipPanel.enableGlass();
    }
    return -1;
  }

/**
 * 军团管理页面：招募申请列表、副团长任命列表与成员列表
 */

    public static void drawRecruitList()
    {
        short pageIndex = 0;
        short pageCount = 0;
        // listBounds holds the page count at index 0 and the current page at index 1; while it
        // is null the pager shows page 0 of 0.
        if (listBounds != null) {
            Button.setCommandText("page", "");
            pageIndex = listBounds[1];
            pageCount = listBounds[0];
        }
        Menu.drawMenu("recruit", armyPhase2 == 1, false);
        PanelUI.drawButtonsWide(Menu.getItemX("recruit", "page") + PanelUI.getPageButtonWidth() / 2, Menu.getItemY("recruit", "page"),
                pageIndex, pageCount);
        if (ScrollList.getItemCount("recruit") > 0 && !adjustOpen) {
            short[] bounds = ScrollList.getBounds("recruit");
            short listX = bounds[0];
            short listY = bounds[1];
            short listWidth = bounds[2];
            short listHeight = bounds[3];
            // 无滚动条时行宽加宽 20
            int rowWidth = listWidth + (ScrollList.drawList("recruit", listX + listWidth, listY + 5, listHeight - 10) ? 0 : 20);
            // Row height is the list's total content height (bounds[5]) split evenly over its
            // rows, minus 3 px of spacing; e.g. content 180 over 4 rows gives 42 px per row.
            int rowHeight = bounds[5] / ScrollList.getItemCount("recruit") - 3;
            short scrollY = bounds[4];
            int[] clip = Graphics.saveClip();
            Graphics.setClip(listX, listY, rowWidth, listHeight);
            for (int index = 0; index < ScrollList.getItemCount("recruit"); index++) {
                int rowY = ScrollList.getRowY("recruit", index);
                // Only rows that overlap the visible window are drawn: a row whose bottom is at or
                // above the scroll offset, or whose top lies more than listHeight below it, is
                // skipped.
                if (rowY + rowHeight - scrollY > 0 && rowY - scrollY <= listHeight) {
                    // The selection frame shows only while the list has focus (armyPhase2 0); with
                    // the menu focused (armyPhase2 1), no row is highlighted.
                    int selected = ScrollList.getSelectedIndex("recruit") == index && armyPhase2 == 0 ? 1 : 0;
                    GameUI.drawFrame(5, listX, listY + rowY - scrollY, rowWidth, rowHeight);
                    String sexText = byteListE[index] == 0 ? Language.getText(222, "di_\u5973", (String[][]) null)
                            : Language.getText(221, "di_\u7537", (String[][]) null);
                    GameUI.drawString(recruitNames[index] + "(" + sexText + " " + Language.getText(32, "res_\u5c06\u9886\u7b49\u7ea7",
                            new String[][]{{"\u7b49\u7ea7", "" + (int) recruitLevels[index]}}) + ")", listX + 5, listY + rowY - scrollY, 0,
                            3381657);
                    if (selected != 0) {
                        GameUI.drawFrame(3, listX - 2, rowY + listY - 3 - scrollY, rowWidth + 4, rowHeight + 6);
                    }
                }
            }
            // The clip saved before the loop must be restored here, or every later draw call this
            // frame stays clipped to the list area.
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            GameUI.drawFrame(5, PanelUI.panelRect[0] + 5, PanelUI.panelRect[4] + PanelUI.titleHeight + 5, PanelUI.panelRect[2] - 10,
                    PanelUI.panelRect[5] - 10 - PanelUI.titleHeight - 10 - GameUI.getSize(41));
            GameUI.drawText(adjustOpen ? Language.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                    : Language.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), PanelUI.panelRect[0] + 10,
                    PanelUI.panelRect[4] + PanelUI.titleHeight + 10, 8321219, 0, 0);
        }
    }

    /**
     * Rebuilds the vice-leader list with exactly pointCount rows (the corps' vice places), so
     * empty slots get a row too and are drawn as "not appointed" by drawPointList.
     */
    public static void initPointList()
    {
        String[] buttonNames = {"point_return"};
        Menu.reset("point", true);
        // The return button is removed before it is created, so calling this again does not leave
        // a second button under the same name.
        Button.remove(buttonNames[0]);
        Button.create(buttonNames[0], 1, 2547, 2547, "", buttonWidth);
        // reset drops the menu; addGroup makes it again (0: new) and the button goes in once.
        if (Menu.addGroup("point") == 0) {
            Menu.addButton("point", buttonNames[0], GameUI.areaX + GameUI.areaWidth - 5 - buttonWidth,
                    GameUI.areaY + GameUI.areaHeight - 3 - buttonHeight);
        }
        // the tab's area below the tabs, where the applicants' list (openRecruitPanel) lies
        pointListArea = new short[]{(short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5),
                (short) (GameDialogs.panelRect[2] - 30), (short) (GameDialogs.bottomY - GameDialogs.panelRect[4] - GameDialogs.lineHeight - 5)};
        ScrollList.clear("point");
        ScrollList.setBounds("point",
                new short[]{pointListArea[0], (short) (pointListArea[1] + fontHeight), pointListArea[2],
                        (short) (pointListArea[3] - buttonHeight - 5 - fontHeight)});
        for (int index = 0; index < pointCount; index++) {
            ScrollList.addRow("point", fontHeight + 6);
        }
        // Focus starts on the list (0); 1 means the return menu has focus.
        pointFocus = 0;
    }

    /**
     * Returns -1 while the page stays open, and 0 when it closes, which also drops recruitNames
     * and pointNames.
     */
    public static int updatePointList()
    {
        int menuKeyMode = 3;
        int result = 0;
        int dialogState = GameUI.getDialogState();
        int confirmed;
        if (dialogState == 0) {
            // The list takes full key input only while it has focus (mode 3), otherwise reduced
            // input (mode 2).
            int listEvent = ScrollList.update("point", pointFocus == 0 ? 3 : 2);
            // An empty list cannot hold focus, so focus moves to the menu straight away.
            if (ScrollList.getItemCount("point") == 0 && pointFocus == 0) {
                pointFocus = 1;
                confirmed = 0;
            } else if (listEvent == ScrollList.getItemCount("point") && pointFocus == 0) {
                pointFocus = 1;
                confirmed = 0;
            } else if (listEvent <= -100) {
                pointFocus = 0;
                confirmed = 0;
            } else if (listEvent >= 10000) {
                pointFocus = 0;
                confirmed = 1;
            } else {
                confirmed = 0;
            }
            // The dialog state is read again, because the list update may have opened a dialog
            // this frame.
            dialogState = GameUI.getDialogState();
            if (dialogState == 0) {
                if (Menu.getSelectedIndex("point") == 0 && (Input.isKeyPressed(1) || Input.isKeyHeld(1))) {
                    pointFocus = 0;
                    Input.clearKeys();
                }
                // This key jumps the selection to the last menu item, which is the return button.
                if (Input.isKeyPressed(262144)) {
                    GameUI.clearTip();
                    Menu.setSelectedIndex("point", Menu.getSize("point") - 1);
                    Input.clearKeys();
                }
                String command = Menu.update("point", pointFocus != 1 ? 2 : menuKeyMode);
                if (command.endsWith("2")) {
                    Input.clearKeys();
                    confirmed = 1;
                } else if (command.endsWith("1")) {
                    pointFocus = 1;
                }
            }
        } else {
            confirmed = 0;
        }
        // Because of the pointFocus checks, this yields 0 only when focus is exactly 1 and either
        // dialog state 2 or a confirm occurred; a confirmed row (focus 0) still returns -1.
        if (dialogState != 2 && confirmed == 0 || pointFocus == 0 || pointFocus != 1) {
            result = -1;
        } else {
            recruitNames = null;
            pointNames = null;
        }
        return result;
    }

    public static void drawVicePointList()
    {
        Menu.drawMenu("point", pointFocus == 1, false);
        if (pointNames != null) {
            GameUI.drawText(Language.getText(1894, "di_\u6807\u9898\u526f\u56e2\u957f", (String[][]) null) + ":" + pointNames.length
                    + "/" + pointCount, GameUI.areaX + 5, pointListArea[1], 16383799, 0, 0);
        }
        short listX = ScrollList.getBounds("point")[0];
        short listY = ScrollList.getBounds("point")[1];
        short listWidth = ScrollList.getBounds("point")[2];
        short listHeight = ScrollList.getBounds("point")[3];
        // The list is replaced by a placeholder while loading or when it has no rows.
        if (ScrollList.getItemCount("point") > 0 && !flagX) {
            ScrollList.drawList("point", listX + listWidth, listY, listHeight);
            int rowHeight = ScrollList.getBounds("point")[5] / ScrollList.getItemCount("point") - 3;
            short scrollY = ScrollList.getBounds("point")[4];
            int[] clip = Graphics.saveClip();
            Graphics.setClip(listX, listY - 3, listWidth, listHeight);
            for (int index = 0; index < ScrollList.getItemCount("point"); index++) {
                int rowY = ScrollList.getRowY("point", index);
                if (rowY + rowHeight - scrollY > 0 && rowY - scrollY <= listHeight) {
                    int selected = ScrollList.getSelectedIndex("point") == index && pointFocus == 0 ? 1 : 0;
                    GameUI.drawFrame(5, listX, listY + rowY - scrollY, listWidth, rowHeight);
                    // Rows past the appointed vice leaders stand for free slots up to
                    // pointCount; drawing them assumes pointNames is not null here.
                    if (index < pointNames.length) {
                        String sexText = pointTypes[index] == 0 ? Language.getText(222, "di_\u5973", (String[][]) null)
                                : Language.getText(221, "di_\u7537", (String[][]) null);
                        GameUI.drawString(pointNames[index] + "(" + sexText + Language.getText(32, "res_\u5c06\u9886\u7b49\u7ea7",
                                new String[][]{{"\u7b49\u7ea7", "" + (int) pointLevels[index]}}) + ")", listX + 5,
                                listY + rowY - scrollY + (rowHeight - fontHeight) / 2, 0, 3381657);
                    } else {
                        GameUI.drawString(Language.getText(478, "di_\u6ca1\u6709\u4efb\u547d", (String[][]) null), listX + 5,
                                listY + rowY - scrollY + (rowHeight - fontHeight) / 2, 0, 3381657);
                    }
                    if (selected != 0) {
                        GameUI.drawFrame(3, listX - 2, rowY + listY - 3 - scrollY, listWidth + 4, rowHeight + 6);
                    }
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
            GameUI.drawBottomBar(listX - 2, listY + listHeight, 10, listWidth + 10, "", false);
        } else {
            GameUI.drawFrame(5, listX, listY, listWidth, listHeight);
            GameUI.drawText(flagX ? Language.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                    : Language.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), listX + 5, listY + 10,
                    8321219, 0, 0);
        }
    }

    public static void handleArmyManaPopup()
    {
        // Menu commands end in a status digit; "2" means the item was confirmed, and the rest of
        // the string is the item name.
        String command = Menu.update("armymana_pop", 3);
        if (command.endsWith("2")) {
            String action = command.substring(0, command.length() - 1);
            if (action.startsWith("checkapply")) {
                roleInfoSource = 2;
                RoleInfoPage.setTarget(-1L, recruitNames[ScrollList.getSelectedIndex("recruit")]);
                RoleInfoPage.requestInfo(0);
                GameUI.showLoading(Language.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                armyTypeCode = 4;
            } else if (action.startsWith("agree")) {
                armyTypeCode = 5;
                // The request takes the army id, an action code (1 accept, 4 reject the
                // application), and the selected applicant's id taken by the recruit list index.
                sendCountryCorpMemSetup(countryDutyEnd, 1, -1L, longListD[ScrollList.getSelectedIndex("recruit")], listBounds[0], 1, 1);
                GameUI.showLoading(Language.getText(1152, "di_\u52a0\u5165", (String[][]) null));
            } else if (action.startsWith("remove_apply")) {
                armyTypeCode = 5;
                sendCountryCorpMemSetup(countryDutyEnd, 4, -1L, longListD[ScrollList.getSelectedIndex("recruit")], listBounds[0], 1, 1);
                GameUI.showLoading(Language.getText(1152, "di_\u52a0\u5165", (String[][]) null));
            } else if (action.startsWith("checkvice")) {
                // Selecting your own name opens your role page instead of asking the server for
                // your info.
                if (pointNames[ScrollList.getSelectedIndex("point")].equals(Role.getName())) {
                    PageManager.switchPage(75);
                    RoleManager.setInitIdx(0);
                    RoleManager.init();
                } else {
                    roleInfoSource = 2;
                    RoleInfoPage.setTarget(-1L, pointNames[ScrollList.getSelectedIndex("point")]);
                    RoleInfoPage.requestInfo(0);
                    GameUI.showLoading(Language.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                }
            } else if (!action.startsWith("recharge")) {
                if (action.startsWith("remove")) {
                    armyTypeCode = 5;
                    sendCountryCorpMemSetup(countryDutyEnd, 6, -1L, pointIds[ScrollList.getSelectedIndex("point")], 1, 1, 1);
                    GameUI.showLoading(Language.getText(479, "di_\u8054\u7f51\u64a4\u9664\u526f\u56e2", (String[][]) null));
                } else if (!action.startsWith("point") && action.startsWith("pop_return")) {
                    armyTypeCode = 5;
                }
            }
        }
    }

    public static void drawArmyManaPopup()
    {
        // A 10 px frame margin is drawn around the popup menu on every side.
        GameUI.drawFrame(4, Menu.getBounds("armymana_pop")[0] - 10, Menu.getBounds("armymana_pop")[1] - 10,
                Menu.getBounds("armymana_pop")[2] + 20, Menu.getBounds("armymana_pop")[3] + 20);
        Menu.drawMenu("armymana_pop", true, false);
    }

    public static void handleMemberPopup()
    {
        String command = PanelUI.updatePopup();
        if (command.endsWith("2")) {
            String action = command.substring(0, command.length() - 1);
            // The order matters: the branches below match actions by index in this array.
            String[] actions = {"memberpop_check", "memberpop_remove", "memberpop_pointvice", "memberpop_kick",
                    "popmember_return"};
            if (action.equals(actions[0])) {
                // Names and ids are indexed by tab first, then row; the selected row must be
                // inside the current tab's data.
                if (armyNames2[armyIndex2][ScrollList.getSelectedIndex("armymember")].equals(Role.getName())) {
                    PageManager.switchPage(75);
                    RoleManager.setInitIdx(0);
                    RoleManager.init();
                } else {
                    roleInfoSource = 1;
                    RoleInfoPage.setTarget(-1L, armyNames2[armyIndex2][ScrollList.getSelectedIndex("armymember")]);
                    RoleInfoPage.requestInfo(0);
                    GameUI.showLoading(Language.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                    armyTypeCode = 4;
                }
            } else if (action.equals(actions[1])) {
                armyTypeCode = 2;
                // armyPageTable[0][0] and [1][0] are the page counts of the two tabs, passed
                // along with the command.
                sendCountryCorpMemSetup(countryDutyEnd, 6, -1L, memberIds[armyIndex2][ScrollList.getSelectedIndex("armymember")], 1,
                        armyPageTable[0][0], armyPageTable[1][0]);
                GameUI.showLoading(Language.getText(479, "di_\u8054\u7f51\u64a4\u9664\u526f\u56e2", (String[][]) null));
            } else if (action.equals(actions[2])) {
                sendCountryCorpMemSetup(countryDutyEnd, 5, -1L, memberIds[armyIndex2][ScrollList.getSelectedIndex("armymember")], 1,
                        armyPageTable[0][0], armyPageTable[1][0]);
                String memberName = armyNames2[armyIndex2][ScrollList.getSelectedIndex("armymember")];
                GameUI.showLoading(Language.getText(474, "di_\u8054\u7f51\u4efb\u547d\u526f\u56e2", (String[][]) null));
                armyTypeCode = 2;
            } else if (action.equals(actions[3])) {
                sendCountryCorpMemSetup(countryDutyEnd, 2, -1L, memberIds[armyIndex2][ScrollList.getSelectedIndex("armymember")], 1,
                        armyPageTable[0][0], armyPageTable[1][0]);
                GameUI.showLoading(Language.getText(480, "di_\u8054\u7f51\u5254\u9664", (String[][]) null));
                armyTypeCode = 2;
            } else if (action.equals(actions[4])) {
                armyTypeCode = 2;
            }
        }
    }

    public static void drawMemberPopup()
    {
        PanelUI.drawStateBox();
    }

    /**
     * Returns -1 while the page stays open, 0 to close it, or the result of handleMemberSelect.
     */
    public static int updateArmyMemberList()
    {
        int menuKeyMode = 3;
        int result = 0;
        if (PanelUI.getOpenState() != 0) {
            int dialogState = GameUI.getDialogState();
            // The tab bar is updated before the list so a tab change is seen in the same frame.
            TabBar.update("armymember", 3);
            int tab = TabBar.getSelectedTab("armymember");
            int confirmed;
            if (dialogState == 0) {
                if (armyIndex2 == tab) {
                    int listEvent = ScrollList.update("armymember", armyPageState == 0 ? 3 : 2);
                    if (ScrollList.getItemCount("armymember") == 0 && armyPageState == 0) {
                        armyPageState = 1;
                        confirmed = 0;
                    } else if (listEvent == ScrollList.getItemCount("armymember") && armyPageState == 0) {
                        armyPageState = 1;
                        confirmed = 0;
                    } else if (listEvent <= -100) {
                        armyPageState = 0;
                        confirmed = 0;
                    } else if (listEvent >= 10000) {
                        armyPageState = 0;
                        confirmed = 1;
                    } else {
                        confirmed = 0;
                    }
                    dialogState = GameUI.getDialogState();
                    if (dialogState == 0) {
                        if ((Input.isKeyPressed(1) || Input.isKeyHeld(1)) && Menu.getSelectedIndex("armymember") == 0
                                && armyPageState == 1) {
                            armyPageState = 0;
                            Input.clearKeys();
                        }
                        if (Input.isKeyPressed(262144)) {
                            armyPageState = 1;
                            GameUI.clearTip();
                            Menu.setSelectedIndex("armymember", Menu.getSize("armymember") - 1);
                            Input.clearKeys();
                        }
                        String command = Menu.update("armymember", armyPageState != 1 ? 2 : menuKeyMode);
                        if (command.endsWith("2")) {
                            armyPageState = 1;
                            confirmed = 1;
                        } else if (command.endsWith("1")) {
                            armyPageState = 1;
                        }
                    }
                } else if (armyIndex2 != tab) {
                    armyIndex2 = (byte) tab;
                    // 每个分页只在首次切换时请求数据
                    if (tab == 0 ? !adjustLockA : !adjustLockB) {
                        ScrollList.clearItems("armymember");
                        armyPageState = 1;
                        if (armyIndex2 == 0) {
                            adjustLockA = true;
                        } else {
                            adjustLockB = true;
                        }
                        if (panelMode == 0) {
                            // Reloads the tab's last known page, or page 1 if there is no page
                            // info yet or the stored page is 0.
                            short page = armyPageTable != null && armyPageTable[tab][1] > 0 ? armyPageTable[tab][1] : (short) 1;
                            requestCorpRoleList(armyIndex2, page);
                            confirmed = 0;
                        } else if (panelMode == 1) {
                            confirmed = 0;
                            initMemberList();
                        } else {
                            confirmed = 0;
                        }
                    } else {
                        confirmed = 0;
                    }
                } else {
                    confirmed = 0;
                }
            } else {
                confirmed = 0;
            }
            // In mode 1, a confirm on menu item 0 with menu focus returns 0 and closes the page;
            // every other case returns -1.
            if (dialogState == 2 || confirmed != 0) {
                if (panelMode == 0) {
                    return handleMemberSelect();
                }
                if (panelMode == 1 && armyPageState != 0 && armyPageState == 1 && Menu.getSelectedIndex("armymember") == 0) {
                    return result;
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * With list focus, this opens a member menu chosen by duty; a player with duty 0 gets a menu
     * based on the target's duty (0, 1 or 2). With menu focus, it acts on the chosen button: 0
     * member limit, 1 recruit, 2 previous page, 4 next page, 5 close.
     */
    static int handleMemberSelect()
    {
        int tab = TabBar.getSelectedTab("armymember");
        if (armyPageState == 0) {
            if (ArmyData.getPlayerDuty() != 0) {
                openMemberMenu(0);
            } else {
                byte duty = armyExtra[armyIndex2][ScrollList.getSelectedIndex("armymember")];
                if (duty == 0) {
                    openMemberMenu(0);
                } else if (duty == 1) {
                    openMemberMenu(2);
                } else if (duty == 2) {
                    openMemberMenu(1);
                }
            }
            armyTypeCode = 3;
        } else if (armyPageState == 1) {
            byte button = Menu.getSelectedIndex("armymember");
            if (button == 0) {
                GameUI.showMessage(Language.getText(481, "di_\u6210\u5458\u4e0a\u9650", (String[][]) null)
                        + ArmyData.getMemberLimit() + "\n"
                        + Language.getText(482, "di_\u63d0\u5347\u82b1\u8d39", (String[][]) null), 0);
                armyTypeCode = 11;
            } else if (button == 1) {
                PanelUI.needRefresh = true;
                openRecruitPage();
                armyTypeCode = 5;
            } else if (button == 2) {
                boolean requested = tab == 0 ? adjustLockA : adjustLockB;
                // The previous page is requested only above page 1 and only when no request for
                // this tab is still open.
                if (armyPageTable[armyIndex2][1] > 1 && !requested) {
                    requestCorpRoleList(armyIndex2, armyPageTable[armyIndex2][1] - 1);
                    if (tab == 0) {
                        adjustLockA = true;
                    } else {
                        adjustLockB = true;
                    }
                    ScrollList.resetScroll("armymember");
                }
            } else if (button != 3) {
                if (button == 4) {
                    boolean requested = tab == 0 ? adjustLockA : adjustLockB;
                    // The next page is requested only while the current page is below the page
                    // count.
                    if (armyPageTable[armyIndex2][1] < armyPageTable[armyIndex2][0] && !requested) {
                        requestCorpRoleList(armyIndex2, armyPageTable[armyIndex2][1] + 1);
                        if (tab == 0) {
                            adjustLockA = true;
                        } else {
                            adjustLockB = true;
                        }
                        ScrollList.resetScroll("armymember");
                    }
                } else if (button == 5) {
                    // Member data is dropped and the list reset before returning 0, so reopening
                    // the page starts empty.
                    armyNames2 = null;
                    releaseMemberData();
                    Menu.reset("armymember", true);
                    ScrollList.clear("armymember");
                    return 0;
                }
            }
        }
        return -1;
    }

    static void initMemberList()
    {
        // Rows are at least 50 px, or two text lines of (fontHeight + 3) if that is taller; e.g. a
        // 24 px font gives 54.
        int rowHeight = 50;
        int textHeight = (fontHeight + 3) * 2;
        if (textHeight >= 50) {
            rowHeight = textHeight;
        }
        ScrollList.clear("armymember");
        ScrollList.setBounds("armymember",
                new short[]{(short) (PanelUI.panelRect[0] + 5), (short) (PanelUI.panelRect[4] + PanelUI.titleHeight + 5),
                        (short) (PanelUI.panelRect[2] - 30),
                        (short) (PanelUI.panelRect[5] - 10 - PanelUI.titleHeight - 10 - GameUI.getSize(40))});
        // A fixed 4 rows are added, whatever number of members is loaded.
        for (int index = 0; index < 4; index++) {
            ScrollList.addRow("armymember", rowHeight);
        }
    }

  public static void drawArmyMembers2()
  {
    DrawUtil.drawFrame(24, PanelLayout.contentRect[0] - 20, PanelLayout.contentRect[1] + PanelLayout.titleOffset - 5, PanelLayout.contentRect[2] + 40, PanelLayout.contentRect[3] - PanelLayout.titleOffset + 5);
    DrawUtil.drawButton(PanelLayout.contentRect[0] - 20, PanelLayout.contentRect[1], PanelLayout.titleStyle, PanelLayout.contentRect[2] + 40, 211, false);
    PanelLayout.drawTabBar();
    

    short[] ae = (short[])null;
    short armySelStart = 0;
    short armySelEnd = 0;
    
    TabControl.draw("armymember");
    // Page numbers come from the table only in mode 0 with a tab selected; otherwise the indicator
    // shows 0 of 0.
    if ((armyPageTable != null) && (armyIndex2 != -1) && (panelMode == 0)) {
      CommandBuffer.setCommandText("page", "");
      // Column 1 holds the current page and column 0 the page total, matching the order
      // drawPageIndicator takes them.
      armySelStart = armyPageTable[armyIndex2][1];
      armySelEnd = armyPageTable[armyIndex2][0];
    }
    
    MenuGroup.drawMenu("armymember", armyPageState == 1, false);
    PanelLayout.drawPageIndicator(MenuGroup.getItemX("armymember", "page") + PanelLayout.pageIndicatorWidth() / 2, 
      MenuGroup.getItemY("armymember", "page"), armySelStart, armySelEnd);
    

    if (ItemList.getItemCount("armymember") <= 0) {
      DrawUtil.drawFrame(5, PanelLayout.contentRect[0] + 5, PanelLayout.contentRect[4] + PanelLayout.tabHeight + 5, PanelLayout.contentRect[2] - 10, PanelLayout.contentRect[5] - 10 - PanelLayout.tabHeight - 10 - DrawUtil.getStyleHeight(40));
      

      // Tab 0 checks adjustLockA and the other tab adjustLockB; an empty list shows "empty" while
      // the lock is clear and "requesting" while it is set.
      if ((armyIndex2 == 0) ? (!adjustLockA) : (!adjustLockB)) {
        DrawUtil.drawMessage(valneRen.data.TextTable.getText(5, "di_列表为空", (String[][])null), PanelLayout.contentRect[0] + 10, PanelLayout.contentRect[4] + PanelLayout.tabHeight + 10, 8321219, 0, 0);
      } else {
        DrawUtil.drawMessage(valneRen.data.TextTable.getText(53, "di_联网数据请求", (String[][])null), PanelLayout.contentRect[0] + 10, PanelLayout.contentRect[4] + PanelLayout.tabHeight + 10, 8321219, 0, 0);
      }
    }
    else
    {
      ae = ItemList.getListMetrics("armymember");
      short rx = ae[0];short ry = ae[1];
      short rw = ae[2];short rh = ae[3];
      
      // drawList reports whether a scrollbar is shown; when it is not, the row width grows by the
      // 20 pixels the scrollbar would have used.
      int scrollbarWidth = ItemList.drawList("armymember", rx + rw, ry + 5, rh - 10) ? 0 : 20;
      rw = (short)(rw + scrollbarWidth);
      
      // Row height is the list's total height split evenly over the items, less 3 pixels of
      // spacing; the list is known to be non-empty here, so the division cannot be by zero.
      int itemH = ae[5] / ItemList.getItemCount("armymember") - 3;
      short scrY = ae[4];
      // The current clip is saved so it can be restored after the rows, which are clipped to the
      // list area while they draw.
      int[] rgs = Graphics.getClip();
      Graphics.setClip(rx, ry, (int)rw, (int)rh);
      for (int i = 0; i < ItemList.getItemCount("armymember"); i++) {
        int iy = ItemList.getItemOffset("armymember", i);
        // Only rows that overlap the visible window are drawn: the bottom edge must be below the
        // scroll position and the top no lower than the window height.
        if ((iy + itemH - scrY > 0) && (iy - scrY <= rh)) {
          int selIndex = ItemList.getSelectedIndex("armymember");
          int sel = (selIndex == i) && (armyPageState == 0) ? 1 : 0;
          DrawUtil.drawFrame(5, rx, ry + iy - scrY, rw, itemH);
          
          String sGender = "";
          if (panelMode == 0) {
            // Gender 0 is shown as female and any other value as male.
            Integer gender = Integer.valueOf(armyGenders2[armyIndex2][i]);
            sGender = gender.intValue() == 0 ? valneRen.data.TextTable.getText(222, "di_女", (String[][])null) : valneRen.data.TextTable.getText(221, "di_男", (String[][])null);
            DrawUtil.drawText(armyNames2[armyIndex2][i] + "(" + sGender + " " + valneRen.data.TextTable.getText(32, "res_将领等级", new String[][] { { "等级", String.valueOf(armyLevels2[armyIndex2][i]) } }) + GameData.getRankName(armyExtra[armyIndex2][i]) + ")", rx + 5, ry + iy - scrY, 0, 6280918);
            // Tab 0 shows the armyValuesA score, tab 1 the achievementScores; both arrays are
            // indexed by row, so they must be at least as long as the list.
            if (armyIndex2 == 0) {
              DrawUtil.drawText(valneRen.data.TextTable.getText(1920, "di_标题声望", (String[][])null) + ":" + armyValuesA[i], rx + 5, ry + iy - scrY + fontHeight, 0, 8321219);
            }
            else if (armyIndex2 == 1) {
              DrawUtil.drawText(valneRen.data.TextTable.getText(1896, "di_标题战功", (String[][])null) + ":" + achievementScores[i], rx + 5, ry + iy - scrY + fontHeight, 0, 8321219);
            }
          }
          else if (panelMode == 1) {}
          
          if (sel != 0) DrawUtil.drawFrame(3, rx - 2, iy + ry - 3 - scrY, rw + 4, itemH + 6);
        }
      }
      Graphics.setClip(rgs[0], rgs[1], rgs[2], rgs[3]);
    }
  }

  /**
   * Builds the deputy header menu and list. If the names have not arrived yet, it sends a request
   * and marks dataLoaded, leaving the list empty until handleDeputyInput rebuilds it.
   */
  static void initDeputyList()
  {
    MenuGroup.drawMenuSimple(deputyHeaderCom, false);
    CommandBuffer.addCommandEx("depheadreturn", 40, 2547, 2547, "提升成员上限", DrawUtil.getStyleWidth(40));
    if (MenuGroup.addGroup(deputyHeaderCom) == 0) {
      MenuGroup.addRollItem(deputyHeaderCom, "depheadreturn", PanelLayout.contentRect[0] + PanelLayout.contentRect[2] - DrawUtil.getStyleWidth(40), PanelLayout.headerY);
    }
    ItemList.removeList(deputyHeaderList);
    short[] countA_A = { (short)(PanelLayout.contentRect[0] + 5), (short)(PanelLayout.contentRect[4] + 5), (short)(PanelLayout.contentRect[2] - 30), (short)(PanelLayout.contentRect[5] - 10) };
    // Each row holds three text lines, with a minimum height of 70 pixels.
    int itemHeight = fontHeight * 3;
    if (itemHeight < 70) {
      itemHeight = 70;
    }
    int count = 0;
    
    if (pointNames == null) {
      requestCountryCorpInfo(corpId);
      dataLoaded = true;
    } else {
      // The row count follows pointIds, so the name, gender, level and score arrays must be at
      // least as long as it.
      count = pointIds == null ? 0 : pointIds.length;
    }
    ItemList.addList(deputyHeaderList, countA_A);
    for (int i = 0; i < count; i++) {
      ItemList.addItem(deputyHeaderList, itemHeight);
    }
    // Focus starts on the header menu (countA 1) rather than on the list (countA 0).
    countA = 1;
  }

  static int handleDeputyInput()
  {
    if (PanelLayout.panelState() == 0) return 0;
    // Data that arrives after the request is picked up here: the list is rebuilt once, and
    // clearing dataLoaded stops it being rebuilt every frame.
    if ((pointNames != null) && (dataLoaded)) {
      initDeputyList();
      dataLoaded = false;
    }
    int pointerState = DrawUtil.getPointerState();
    int flag3 = 0;
    if (pointerState == 0) {
      countB = ItemList.getSelectedIndex(deputyHeaderList);
      // Key 1 moves focus from the header down to the list; key 262144 moves it back to the header
      // and resets the pointer.
      if ((countA == 1) && (InputState.isKeyPressed(1))) {
        countA = 0;
        InputState.clearKeys();
      } else if (InputState.isKeyPressed(262144)) {
        countA = 1;
        DrawUtil.resetPointer();
        InputState.clearKeys();
      }
      // The menu item picked depends on the focus; a name ending in "2" acts as a confirm and one
      // ending in "1" only returns focus to the header.
      String headerItem = MenuGroup.handleInput(deputyHeaderCom, countA == 1 ? 3 : 2);
      if (headerItem.endsWith("2")) {
        flag3 = 1;
        countA = 1;
      } else if (headerItem.endsWith("1")) {
        flag3 = 0;
        countA = 1;
      }
      
      int itemAction = ItemList.handleInput(deputyHeaderList, countA != 0 ? 2 : 3);
      
      // An empty list cannot keep focus, so it goes back to the header. Focus also returns when
      // the list reports an index one past its last row.
      if ((ItemList.getItemCount(deputyHeaderList) == 0) && (countA == 0)) {
        countA = 1;
      }
      else if ((itemAction == ItemList.getItemCount(deputyHeaderList)) && (countA == 0)) {
        countA = 1;
      }
      else if (itemAction <= -100) {
        countA = 0;
      }
      else if (itemAction >= 10000) {
        flag3 = 1;
        countA = 0;
      }
    }
    
    if ((pointerState == 2) || (flag3 != 0)) {
      if (countA == 0) {
        // Selecting your own name opens the role page at index 0; any other row shows that role's
        // info with a hint. countB has to be a valid row index here.
        if (pointNames[countB].equals(Role.getName())) {
          Clock.setPage(75);
          RoleManager.setInitIdx(0);
          RoleManager.init();
        } else { 
          armyTypeCode = 15;
          ClanCityPage.showRoleInfo(pointIds[countB], pointNames[countB]);
          DrawUtil.showTip(valneRen.data.TextTable.getText(1902, "di_提示查看君主信息", (String[][])null));
        } } else { if (countA == 1) {
          // A confirm while the header has focus leaves the page by returning 0; -1 means stay.
          return 0;
        }
      }
    }
    if (dataLoaded) DrawUtil.drawLoading();
    return -1;
  }

  static void drawDeputyList()
  {
    PanelLayout.drawBackground((short)212);
    MenuGroup.drawMenu(deputyHeaderCom, countA == 1, false);
    
    if (ItemList.getItemCount(deputyHeaderList) <= 0) {
      DrawUtil.drawFrame(5, PanelLayout.contentRect[0] + 5, PanelLayout.contentRect[4] + 5, PanelLayout.contentRect[2] - 10, PanelLayout.contentRect[5] - 10);
      String msg = "";
      if (dataLoaded) msg = valneRen.data.TextTable.getText(53, "di_联网数据请求", (String[][])null); else {
        msg = valneRen.data.TextTable.getText(483, "di_副团信息", (String[][])null);
      }
      DrawUtil.drawText(msg, PanelLayout.contentRect[0] + 10, PanelLayout.contentRect[4] + 10, 0, PanelLayout.textColors[0]);
    }
    else {
      short[] metrics = ItemList.getListMetrics(deputyHeaderList);
      short rx = metrics[0];short ry = metrics[1];
      short rw = metrics[2];short rh = metrics[3];
      
      int scrollbarWidth = ItemList.drawList(deputyHeaderList, rx + rw, ry + 5, rh - 10) ? 0 : 20;
      rw = (short)(rw + scrollbarWidth);
      
      int itemH = metrics[5] / ItemList.getItemCount(deputyHeaderList) - 3;
      short scroll = metrics[4];
      int[] oldClip = Graphics.getClip();
      Graphics.setClip(rx, ry, (int)rw, (int)rh);
      for (int i = 0; i < ItemList.getItemCount(deputyHeaderList); i++) {
        int itemY = ItemList.getItemOffset(deputyHeaderList, i);
        if ((itemY + itemH - scroll > 0) && (itemY - scroll <= rh))
        {
          int selIndex = ItemList.getSelectedIndex(deputyHeaderList);
          int selected = (selIndex == i) && (countA == 0) ? 1 : 0;
          DrawUtil.drawFrame(5, rx, ry + itemY - scroll, rw, itemH);
          
          String[] sGenders = { valneRen.data.TextTable.getText(222, "di_女", (String[][])null), valneRen.data.TextTable.getText(221, "di_男", (String[][])null) };
          
          // The gender byte indexes the two-entry array directly, so only 0 (female) and 1 (male)
          // are valid.
          DrawUtil.drawText(pointNames[i] + "(" + sGenders[pointTypes[i]] + valneRen.data.TextTable.getText(32, "res_将领等级", new String[][] { { "等级", String.valueOf(pointLevels[i]) } }) + ")", rx + 5, ry + itemY - scroll + (itemH - fontHeight * 3) / 4, 0, 6280918);
          
          DrawUtil.drawText(valneRen.data.TextTable.getText(1896, "di_标题战功", (String[][])null) + ":" + pointHp[i], rx + 5, ry + itemY - scroll + (itemH - fontHeight * 3) * 2 / 4 + fontHeight, 0, 8321219);
          
          DrawUtil.drawText(valneRen.data.TextTable.getText(1920, "di_标题声望", (String[][])null) + ":" + pointHpMax[i], rx + 5, ry + itemY - scroll + (itemH - fontHeight * 3) * 3 / 4 + fontHeight * 2, 0, 8321219);
          

          if (selected != 0) DrawUtil.drawFrame(3, rx - 2, itemY + ry - 3 - scroll, rw + 4, itemH + 6);
        } }
      Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
    }
  }

  public static void registerPopPages()
  {
    String[] actions = { "addPop", "addPop_return" };
    String[] params = { "", "" };
    PanelLayout.showPopup(new short[] { 6299, 2938 }, actions, params, 0);
  }

  public static void initTrendsLayout()
  {
    // Trend rows are two text lines plus 2 pixels each; for example font 20 gives 44.
    listHeight = (short)((fontHeight + 2) * 2);
    // The comparison is with itself, so it is always false and the 50 fallback is never used.
    if (listHeight < listHeight) {
      listHeight = 50;
    }
    ItemList.clearAll();
    short iconSize = 5;
    int offset = DrawUtil.getStyleHeight(iconSize);
    ItemList.addList("trends", new short[] { (short)(panelBounds[0] + 10), (short)(panelBounds[1] + offset + 10), (short)(panelBounds[2] - 40), (short)(panelBounds[3] - offset - 10) });
    
    int btnW = DrawUtil.getStyleWidth(40);
    int btnH = DrawUtil.getStyleHeight(40);
    iconSize = (short)DrawUtil.getStyleWidth(iconSize);
    // Spacing between four buttons spread across the panel width, with three gaps.
    int gap = (panelBounds[2] - btnW * 4) / 3;
    addAllyRect = new short[] { (short)(panelBounds[0] + 5), panelBounds[1], iconSize, (short)btnH };
    cityIconsB = new short[] { (short)(panelBounds[0] + 5 + iconSize + 10), panelBounds[1], iconSize, (short)btnH };
    cityIconsC = new short[] { innerRect[0], (short)(baseRect[1] + baseRect[3] - 15 - btnH), (short)btnW, (short)btnH };
    short btnY = (short)(baseRect[1] + baseRect[3] - 15 - btnH);
    // The page indicator sits centred in the second button slot and vertically centred on the
    // button row.
    applyRect = new short[] { (short)(innerRect[0] + gap + btnW + (btnW - PanelLayout.pageIndicatorWidth()) / 2), (short)((btnH - PanelLayout.pageIndicatorHeight()) / 2 + btnY), (short)PanelLayout.pageIndicatorWidth(), (short)PanelLayout.pageIndicatorHeight() };
    cityIconsD = new short[] { (short)(innerRect[0] + (gap + btnW) * 2), btnY, (short)btnW, (short)btnH };
    
    allyPanelFlag = 0;
    // A value of -1 forces switchCountryTab on the first input frame, which loads tab 0 page 1.
    armyPanelFlag = -1;
    addPanelOpen = false;
    allyReady = false;
    InputState.clearInput("CountryTrepage");
  }

  public static int handleTrendsInput()
  {
    byte oldSel = armyPanelFlag;
    int act = DrawUtil.getPointerState();
    
    // A pointer hit on either tab only changes armyPanelFlag; the tab switch happens below, once
    // the change is detected.
    if (InputState.isPointerIn(1, addAllyRect[0], addAllyRect[1], addAllyRect[2], addAllyRect[3]))
    {
      armyPanelFlag = 0;
      InputState.clearKeys();
    }
    else if (InputState.isPointerIn(1, cityIconsB[0], cityIconsB[1], cityIconsB[2], cityIconsB[3]))
    {
      armyPanelFlag = 1;
      InputState.clearKeys(); }
    else if (InputState.isPointerIn(1, cityIconsC[0], cityIconsC[1], cityIconsC[2], cityIconsC[3]))
    {
      allyPanelFlag = 1;
      trendsFocus = 1;
      DrawUtil.pressButton(cityIconsC[0], cityIconsC[1], cityIconsC[2], cityIconsC[3]);
    }
    else if (InputState.isPointerIn(1, applyRect[0], applyRect[1], applyRect[2], applyRect[3]))
    {
      allyPanelFlag = 2;
      trendsFocus = 1;
      DrawUtil.pressButton(applyRect[0], applyRect[1], applyRect[2], applyRect[3]);
    }
    else if (InputState.isPointerIn(1, cityIconsD[0], cityIconsD[1], cityIconsD[2], cityIconsD[3]))
    {
      allyPanelFlag = 3;
      trendsFocus = 1;
      DrawUtil.pressButton(cityIconsD[0], cityIconsD[1], cityIconsD[2], cityIconsD[3]);
    }
    else {
      if (InputState.isKeyPressed(8)) {
        // Key 8 past the last tab, or key 4 before the first, moves to the next or previous
        // country tab instead.
        if (armyPanelFlag == 1) {
          TabControl.selectItem("country", 3);
          InputState.clearKeys();
        } else {
          armyPanelFlag = (byte)(armyPanelFlag + 1);
        }
      } else if (InputState.isKeyPressed(4)) {
        if (armyPanelFlag == 0) {
          TabControl.selectItem("country", 1);
          InputState.clearKeys();
        } else {
          armyPanelFlag = (byte)(armyPanelFlag - 1);
        }
      }
      

      // allyPanelFlag 0 means the list has focus, and 1 to 3 are the prev, page and next buttons;
      // 2 past the last button returns 2 to leave.
      if (allyPanelFlag != 0) {
        if (InputState.isKeyPressed(1)) {
          allyPanelFlag = (byte)(allyPanelFlag - 1);
          if ((ItemList.getItemCount("trends") == 0) && (allyPanelFlag == 0)) { return 0;
          }
          InputState.clearKeys();
        } else if (InputState.isKeyPressed(2)) {
          if (allyPanelFlag >= 3) return 2;
          allyPanelFlag = (byte)(allyPanelFlag + 1);
          InputState.clearKeys(); } else {
          if (InputState.isKeyPressed(65536)) {
            handleTrendsAction();
            InputState.clearKeys();
          }
        }
      }
      int listResult = ItemList.handleInput("trends", trendsFocus != 1 ? 2 : 3);
      
      // An empty list cannot take focus, so it moves on to the first button.
      if ((ItemList.getItemCount("trends") == 0) && (allyPanelFlag == 0)) { allyPanelFlag = (byte)(allyPanelFlag + 1); }
      else { if (listResult >= 10000) {
          // Codes of 10000 or more are a confirm, and codes of -100 or less mean the list was left
          // upward; both carry a row index offset by those amounts.
          listResult -= 10000;
          handleTrendsAction();
        }
        else if (listResult <= -100) {
          listResult = -listResult - 100;
          trendsFocus = 1;
          allyPanelFlag = 0;
        }
        else if ((listResult == ItemList.getItemCount("trends")) && (trendsFocus == 1) && (act != 0)) { allyPanelFlag = 1;
        }
        else if (listResult == -1) {
          return 0;
        }
      }
    }
    // The fetch runs only on a tab change or an unset tab; calling it again on the same tab clears
    // the old entries.
    if ((oldSel != armyPanelFlag) || (armyPanelFlag == -1)) { switchCountryTab();
    }
    String inputPage = InputState.getInput("CountryTrepage");
    // A typed page is accepted only if it differs from the current page, lies between 1 and the
    // total, and no request is pending for that tab.
    if ((!inputPage.equals("")) && (ScreenInfo.isNumeric(inputPage)) && (pageCounts != null) && (pageCounts[armyPanelFlag] != null))
    {
      if (!inputPage.equals(String.valueOf(pageCounts[armyPanelFlag][1])))
      {
        if ((armyPanelFlag == 0) ? (!addPanelOpen) : (!allyReady))
        {
          int page = ScreenInfo.toInt(inputPage);
          if ((page >= 1) && (page <= pageCounts[armyPanelFlag][0])) {
            ItemList.clearList("trends");
            requestCountryNews(armyPanelFlag, page);
            
            // addPanelOpen and allyReady act as "request in flight" flags for tabs 0 and 1; they
            // block further fetches and show the loading indicator.
            if (armyPanelFlag == 0) addPanelOpen = true; else if (armyPanelFlag == 1) allyReady = true;
            InputState.clearInput("CountryTrepage");
          }
        }
      }
    }
    if (((armyPanelFlag == 0) && (addPanelOpen)) || ((armyPanelFlag == 1) && (allyReady))) DrawUtil.drawLoading();
    return -1;
  }

  public static void switchCountryTab()
  {
    if ((armyPanelFlag == 0) || (armyPanelFlag == -1)) {
      armyPanelFlag = 0;
      if (!addPanelOpen) {
        // The flag is set before the request, so a repeated call while it is in flight goes to the
        // clear branch instead of fetching again.
        addPanelOpen = true;
        ItemList.clearList("trends");
        requestCountryNews(0, 1);
      } else {
        clearAllyTrends();
      }
    }
    else if (armyPanelFlag == 1) {
      if (!allyReady) {
        allyReady = true;
        ItemList.clearList("trends");
        requestCountryNews(1, 1);
      } else {
        clearEnemyTrends();
      }
    }
  }

  public static void handleTrendsAction()
  {
    if (armyPanelFlag == 0) {
      if (allyPanelFlag == 0) {
        // On the list, confirming asks for the selected item's detail; the indexes in longListE
        // line up with the rows.
        requestNewsDetail(longListE[ItemList.getSelectedIndex("trends")], "", 1);
        DrawUtil.showTip(valneRen.data.TextTable.getText(460, "di_联网请求军情", (String[][])null));
      } else if (allyPanelFlag == 1) {
        // Previous only works above page 1 and next only below the total, and neither works while
        // a fetch is pending.
        if ((pageCounts[0][1] > 1) && (!addPanelOpen)) {
          addPanelOpen = true;
          requestCountryNews(0, pageCounts[0][1] - 1);
          ItemList.clearList("trends");
        }
      } else if (allyPanelFlag == 2) {
        InputState.openInput("CountryTrepage", valneRen.data.TextTable.getText(115, "di_标题输入页码", (String[][])null), "" + pageCounts[armyPanelFlag][1], 0, 1, 5, 1, false);
      }
      else if ((allyPanelFlag == 3) && 
        (pageCounts[0][1] < pageCounts[0][0]) && (!addPanelOpen)) {
        addPanelOpen = true;
        requestCountryNews(0, pageCounts[0][1] + 1);
        ItemList.clearList("trends");
      }
    }
    else if (armyPanelFlag == 1) {
      if (allyPanelFlag != 0) {
        if (allyPanelFlag == 1) {
          if ((pageCounts[1][1] > 1) && (!allyReady)) {
            allyReady = true;
            requestCountryNews(1, pageCounts[1][1] - 1);
            ItemList.clearList("trends");
          }
        } else if (allyPanelFlag == 2) {
          InputState.openInput("CountryTrepage", valneRen.data.TextTable.getText(115, "di_标题输入页码", (String[][])null), "" + pageCounts[armyPanelFlag][1], 0, 1, 5, 1, false);
        }
        else if ((allyPanelFlag == 3) && (pageCounts[1][1] < pageCounts[1][0]) && (!allyReady)) {
          allyReady = true;
          requestCountryNews(1, pageCounts[1][1] + 1);
          ItemList.clearList("trends");
        }
      }
    }
  }

  public static void drawTrendsPage()
  {
    int offset = DrawUtil.getStyleHeight(5);
    
    int x1 = panelBounds[0] + 10;
    int y1 = panelBounds[1] + offset + 10;
    String explain = "";
    if (ItemList.getItemCount("trends") <= 0) {
      DrawUtil.drawFrame(5, x1, y1, panelBounds[2] - 10 - 10, panelBounds[3] - offset - 10);
      if (((armyPanelFlag == 0) && (addPanelOpen)) || ((armyPanelFlag == 1) && (allyReady))) explain = valneRen.data.TextTable.getText(53, "di_联网数据请求", (String[][])null); else
        explain = valneRen.data.TextTable.getText(5, "di_列表为空", (String[][])null);
      DrawUtil.drawMessage(explain, x1 + 5, y1 + 5, 8321219, 0, 0);
    }
    else
    {
      short[] metrics = ItemList.getListMetrics("trends");
      short rx = metrics[0];short ry = metrics[1];
      short rw = metrics[2];short rh = metrics[3];
      
      int scrollbarWidth = ItemList.drawList("trends", rx + rw, ry + 5, rh - 10) ? 0 : 20;
      rw = (short)(rw + scrollbarWidth);
      
      int width3 = rw - 10;
      int[] rgd = Graphics.getClip();
      Graphics.setClip(rx, ry, rw, rh);
      short sscroll = metrics[4];
      for (int idx = 0; idx < ItemList.getItemCount("trends"); idx++) {
        int itemY = ItemList.getItemOffset("trends", idx);
        // The cut-off uses the panel height less the header rather than the list height.
        if ((listHeight + itemY - sscroll > 0) && (itemY - sscroll <= panelBounds[3] - offset))
        {
          boolean selected = (trendsFocus == 1) && (allyPanelFlag == 0) && (ItemList.getSelectedIndex("trends") == idx);
          DrawUtil.drawFrame(5, rx, ry + itemY - sscroll, rw, fontHeight * 2 + 6);
          if (armyPanelFlag == 0) {
            // clip the scrolling text to the visible part of the list
            int clipY = ry + itemY - sscroll;int clipH = listHeight;
            if (clipY < ry) clipY = ry;
            if (clipY + clipH > panelBounds[3] + ry - offset) {
              clipH -= clipY + clipH - (panelBounds[3] + ry - offset);
            }
            Graphics.setColor(8321219);
            Graphics.drawScrollText(eventTexts[idx], rx + 5, ry + itemY - sscroll + 3, rx, clipY, width3, clipH);
          }
          else {
            explain = DrawUtil.formatTime(longListA[idx]);
            DrawUtil.drawText(explain, rx + 5, ry + itemY - sscroll + 3, 0, 8321219);
            // The content scrolls only when its width is wider than the row's text area.
            RollField.draw("eventcontent" + idx, eventContents[idx], rx + 5, ry + itemY - sscroll + fontHeight + 3, rw - 10, Graphics.stringWidth(eventContents[idx]) > rw - 10, 6280918);
          }
          

          if (selected) DrawUtil.drawFrame(3, rx - 2, ry + itemY - 3 - sscroll, rw + 4, fontHeight * 2 + 6 + 6);
        } }
      Graphics.setClip(rgd[0], rgd[1], rgd[2], rgd[3]);
    }
    DrawUtil.drawButton(addAllyRect[0], addAllyRect[1], 5, addAllyRect[2], armyPanelFlag == 0 ? 2313 : 2312, armyPanelFlag == 0);
    DrawUtil.drawButton(cityIconsB[0], cityIconsB[1], 5, cityIconsB[2], armyPanelFlag == 1 ? 2317 : 2316, armyPanelFlag == 1);
    DrawUtil.drawButton(cityIconsC[0], cityIconsC[1], 40, cityIconsC[2], 2612, allyPanelFlag == 1 && trendsFocus == 1);
    
    // Before page data arrives, or with no tab set, the indicator shows 1 of 1.
    if ((pageCounts == null) || (armyPanelFlag == -1)) {
      PanelLayout.drawPageIndicator(applyRect[0] + applyRect[2] / 2, applyRect[1], 1, 1);
    }
    else
    {
      PanelLayout.drawPageIndicator(applyRect[0] + applyRect[2] / 2, applyRect[1], pageCounts[armyPanelFlag][1], pageCounts[armyPanelFlag][0]);
    }
    
    DrawUtil.drawButton(cityIconsD[0], cityIconsD[1], 40, cityIconsD[2], 2617, (allyPanelFlag == 3) && (trendsFocus == 1));
  }

	static void clearAllyTrends() {
		ItemList.clearItems("trends");
		if (eventTexts != null) {
			for (int i = 0; i < eventTexts.length; i++) {
				ItemList.addItem("trends", lineHeight * 2 + 6);
			}
		}
		ItemList.setSelectedIndex("trends", 0);
	}

	/**
	 * 0x842C, the news page asked for by requestCountryNews: byte tab, short page count, short
	 * page, byte n, then per row a long (tab 0 the item id, tab 1 the time) and a string (tab 0
	 * the headline, tab 1 the content). The tab's request is no longer in flight.
	 */
	public static void loadCountryNews(String data) {
		byte tab = DataReader.readByte(data);
		if (pageCounts == null) {
			pageCounts = new short[2][2];
		}
		pageCounts[tab][0] = DataReader.readShort(data);
		pageCounts[tab][1] = DataReader.readShort(data);
		int n = DataReader.readByte(data);
		long[] values = new long[n];
		String[] texts = new String[n];
		for (int i = 0; i < n; i++) {
			values[i] = DataReader.readLong(data);
			texts[i] = DataReader.readString(data);
		}
		if (tab == 0) {
			longListE = values;
			eventTexts = texts;
			addPanelOpen = false;
		} else {
			longListA = values;
			eventContents = texts;
			allyReady = false;
		}
		if (armyPanelFlag == tab) {
			if (tab == 0) {
				clearAllyTrends();
			} else {
				clearEnemyTrends();
			}
		}
	}

	static void clearEnemyTrends() {
		ItemList.clearItems("trends");
		if (eventContents != null) {
			for (int i = 0; i < eventContents.length; i++) {
				ItemList.addItem("trends", lineHeight * 2 + 6);
			}
		}
		ItemList.setSelectedIndex("trends", 0);
		RollField.destroy();
	}

	public static void onHide() {

	}

	public static int checkTrendsState() {
		int result = 0;

		// A nonzero handler result means the page is still open. In MODE_NONE the enemy-trends
		// handler runs, and in MODE_ALT the army handler runs. Any other mode skips input and
		// always reports -1, so the page stays up. A 0 result means the panel was closed.
		if (MODE_BASE == MODE_NONE ? handleEnemyTrendsInput() != 0
				: MODE_BASE != MODE_ALT || handleArmyInput() != 0) {
			// While a request is pending, the loading indicator is advanced every frame until the
			// reply arrives.
			if (requestPending) {
				GameEngineHD.updateLoading();
			}
			result = -1;
		}
		return result;
	}

	public static void drawView() {
		if (MODE_BASE == MODE_NONE) {
			drawEnemyTrends();
		} else if (MODE_BASE == MODE_ALT) {
			drawArmyInfo();
		}
	}

	public static void layoutEnemyTrends() {
		listHeight = Graphics.getFontHeight() * 2 + 6;
		// The list gets whatever height is left in the panel after 20 px of padding, the header
		// box (listHeight) and one title line.
		countC = PanelFrame.panelRect[5] - 20 - listHeight - Graphics.getFontHeight();

		String[] list = new String[] { "trendsEnemy_flush", "trendsEnemy_up", "trendsEnemy_page", "trendsEnemy_down",
				"trendsEnemy_return" };
		int y = GameEngineHD.getButtonWidth(40);
		MenuGroup.removeGroup("trendsEnemy", true);
		CommandBuffer.addCommandEx(list[0], 8, 2574, 2574, "\u5237\u65b0", GameEngineHD.getButtonWidth(8));
		CommandBuffer.addCommandEx(list[1], 40, 2612, 2612, "\u4e0a\u4e00\u9875", y);
		CommandBuffer.addCommand(list[2], PanelFrame.pageBoxWidth(), PanelFrame.pageBoxHeight());
		CommandBuffer.addCommandEx(list[3], 40, 2617, 2617, "\u4e0b\u4e00\u9875", y);
		CommandBuffer.addCommandEx(list[4], 40, 2547, 2547, "\u8fd4\u56de", y);

		if (MenuGroup.addGroup("trendsEnemy") == 0) {
			MenuGroup.addRollItem("trendsEnemy", list[0], PanelFrame.panelRect[0] + PanelFrame.panelRect[2] - y - 10,
					PanelFrame.panelRect[4] + 5 + (listHeight - GameEngineHD.getButtonHeight(8)) / 2);

			short left = PanelFrame.panelRect[0];
			// even spacing between the four bottom buttons
			int gap = (PanelFrame.panelRect[2] - y * 4) / 3;

			MenuGroup.addRollItem("trendsEnemy", list[1], left, PanelFrame.buttonRowY);
			// The page box is centred both ways inside the second button slot.
			MenuGroup.addRollItem("trendsEnemy", list[2], gap + y + left + (y - PanelFrame.pageBoxWidth()) / 2,
					PanelFrame.buttonRowY + (GameEngineHD.getButtonHeight(40) - PanelFrame.pageBoxHeight()) / 2);
			MenuGroup.addRollItem("trendsEnemy", list[3], left + (gap + y) * 2, PanelFrame.buttonRowY);
			MenuGroup.addRollItem("trendsEnemy", list[4], PanelFrame.panelRect[0] + PanelFrame.panelRect[2] - y,
					PanelFrame.buttonRowY);
		}

		ItemList.removeList("trendsEnemy");
		short[] rect = new short[] { (short) (PanelFrame.panelRect[0] + 5),
				(short) (PanelFrame.panelRect[4] + 15 + listHeight + Graphics.getFontHeight()),
				(short) (PanelFrame.panelRect[2] - 30), (short) countC };
		// Rows are added only when the list is newly created and there are names to show. Each row
		// is as tall as its wrapped text plus 10 px.
		if (ItemList.addList("trendsEnemy", rect) == 0 && municipalNames != null && municipalNames.length > 0) {
			for (int i = 0; i < municipalNames.length; i++) {
				ItemList.addItem("trendsEnemy", GameEngineHD.getTextHeight(municipalNames[i], rect[2]) + 10);
			}
		}
		// needsRedraw works as a focus flag: 0 gives input to the button row, 1 gives it to the
		// list. Both the handler and drawView use it to choose which one gets full input and the
		// highlight.
		needsRedraw = 0;
		requestPending = false;
	}

	public static int handleEnemyTrendsInput() {
		int result = 0;

		if (PanelFrame.getState() == 0) {
			MenuGroup.removeGroup("trendsEnemy", true);
			ItemList.removeList("trendsEnemy");
			intListC = null;
			municipalNames = null;

		} else {
			int cmd = GameEngineHD.pollAction();
			boolean activate;

			if (cmd == 0) {
				// This key jumps the selection to the last slot of the group, which is the return
				// button.
				if (InputState.isKeyPressed(262144)) {
					MenuGroup.setSelection("trendsEnemy",
							(MenuGroup.getFreeSlot("trendsEnemy") - 1));

					GameEngineHD.clearTouch();
					needsRedraw = 0;
					InputState.resetKeys();
				}

				byte s_indx = MenuGroup.getSelectedIndex("trendsEnemy");
				// Pressing a key with the previous-page button selected moves focus into the list.
				// The other key with refresh selected does the same. Releasing keys stops the same
				// press from also being handled by the list.
				if (s_indx == 1 && InputState.isKeyPressed(1)
						&& needsRedraw == 0) {
					needsRedraw = 1;
					MenuGroup.setSelection("trendsEnemy", 0);
					InputState.releaseKeys();
				} else if (s_indx == 0 && InputState.isKeyPressed(2)
						&& needsRedraw == 0) {
					needsRedraw = 1;
					MenuGroup.setSelection("trendsEnemy", 1);
					InputState.releaseKeys();
				}

				String selectedId = MenuGroup.handleInput("trendsEnemy", needsRedraw == 0 ? 3 : 2);
				// An id ending in "2" means the menu item was activated. An id ending in "1" hands
				// focus back to the buttons.
				if (selectedId.endsWith("2")) {
					activate = true;
				} else {
					if (selectedId.endsWith("1")) {
						needsRedraw = 0;
					}
					activate = false;
				}

				if (ItemList.getItemCount("trendsEnemy") <= 0) {
					needsRedraw = 0;
				} else {
					int selection = ItemList.handleInput("trendsEnemy", needsRedraw == 1 ? 3 : 2);
					// Moving past the last row returns focus to the previous-page button, and -1
					// returns it to refresh. Values at or below -100 keep focus in the list.
					// Values of 10000 or more also activate, which runs the currently selected
					// menu button.
					if (selection == ItemList.getItemCount("trendsEnemy")) {
						needsRedraw = 0;
						MenuGroup.setSelection("trendsEnemy", 1);
						InputState.releaseKeys();
					} else if (selection <= -100) {
						needsRedraw = 1;
					} else if (selection >= 10000) {
						needsRedraw = 1;
						activate = true;
					} else if (selection == -1) {
						needsRedraw = 0;
						MenuGroup.setSelection("trendsEnemy", 0);
						InputState.releaseKeys();
					}
				}
			} else {
				activate = false;
			}

			// Buttons act only while the button row has focus.
			if ((cmd == 2 || activate) && needsRedraw == 0) {
				byte selIdx = MenuGroup.getSelectedIndex("trendsEnemy");
				if (selIdx == 0) {
					// intListC[0] is the current page and intListC[1] the total. requestPending
					// blocks repeat sends until a layout call clears it.
					if (intListC != null && !requestPending) {
						sendCountryMilitary(goldB, targetName, intListC[0]);
						requestPending = true;
					}
				} else if (selIdx == 1) {
					// Previous page is allowed only above page 1.
					if (intListC != null && intListC[0] > 1 && !requestPending) {
						sendCountryMilitary(goldB, targetName, intListC[0] - 1);
						requestPending = true;
					}
				} else if (selIdx == 2) {
					if (intListC != null && !requestPending) {
						// The page box opens numeric input "compage" pre-filled with the current
						// page. The typed value is read back below.
						InputState.openInput(
								"compage",
								TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null),
								intListC[0] + "", 0, 1, 5, 1, false);
					}
				} else if (selIdx == 3) {
					// Next page is allowed only below the total.
					if (intListC != null && intListC[0] < intListC[1]
							&& !requestPending) {
						sendCountryMilitary(goldB, targetName, intListC[0] + 1);
						requestPending = true;
					}
				} else if (selIdx == 4) {
					// Returning tears the page down and leaves result at 0, so the caller closes
					// it.
					MenuGroup.removeGroup("trendsEnemy", true);
					ItemList.removeList("trendsEnemy");
					intListC = null;
					municipalNames = null;
					return result;
				}
			}

			// page number typed into the "compage" input
			String buf = InputState.getInput("compage");
			// A typed page is used only if it is numeric, differs from the current page and lies
			// in 1..total. The input is cleared only when it is accepted, so an out-of-range value
			// stays in the box.
			if (!buf.equals("") && StringUtil.isNumeric(buf) && intListC != null
					&& !buf.equals(intListC[0] + "")) {
				int n = StringUtil.toInt(buf);
				if (n >= 1 && n <= intListC[1]) {
					sendCountryMilitary(goldB, targetName, n);
					requestPending = true;
					InputState.clearInput("compage");
				}
			}
			result = -1;
		}
		return result;
	}

	public static void drawEnemyTrends() {
		PanelFrame.drawBackground((short) 8315);
		int totalPage;
		int currentPage;
		if (intListC != null) {
			CommandBuffer.setCommandText("trendsEnemy_page", "");
			currentPage = intListC[0];
			totalPage = intListC[1];
		} else {
			totalPage = 0;
			currentPage = 0;
		}

		int contentLeft = PanelFrame.panelRect[0] + 5;
		int contentTop = PanelFrame.panelRect[4] + 5;

		GameEngineHD.drawBox(5, contentLeft, contentTop, PanelFrame.panelRect[2] - 10, listHeight);

		GameEngineHD.drawString(locationTitle, contentLeft + 5, contentTop + 3, 0, 8321219);
		GameEngineHD.drawString(TextTable.getText(461, "di_\u5730\u70b9", (String[][]) null) + targetName + "("
				+ emptyTextC.substring(0, 1) + " " + countD + "," + countE + ")", contentLeft + 5,
				contentTop + 3 + lineHeight, 0, 8321219);

		contentTop += (listHeight + 5);
		GameEngineHD.drawString(TextTable.getText(462, "di_\u5165\u4fb5\u654c\u519b", (String[][]) null),
				contentLeft + 5, contentTop, 0, 16383799);

		// Rows are hidden while a request is pending, and the loading text appears in their place.
		if (ItemList.getItemCount("trendsEnemy") > 0 && !requestPending) {
			short[] rect = ItemList.getListMetrics("trendsEnemy");
			short listX = rect[0], listY = rect[1], listWidth = rect[2], listHeight = rect[3];
			int actuallistWidth = 0;

			boolean webData = ItemList.drawList("trendsEnemy", listX + listWidth, listY + 5, listHeight - 10);
			// without a scroll bar the rows take its width too
			if (!webData) {
				actuallistWidth = listWidth + 20;
			} else {
				actuallistWidth = listWidth;
			}
			int scrollY = rect[4];

			// The caller's clip is saved here and restored after the rows, so clipping does not
			// leak into later drawing.
			int[] ints = Graphics.getClip();

			Graphics.setClip(listX, listY, actuallistWidth, listHeight);
			for (int m = 0; m < ItemList.getItemCount("trendsEnemy"); m++) {
				int itemHeight = ItemList.getItemSize("trendsEnemy", m);
				int itemY = ItemList.getItemOffset("trendsEnemy", m);
				// scrollY is the scroll offset. Only rows that overlap the visible window are
				// drawn.
				if (itemY + itemHeight - scrollY > 0 && itemY - scrollY <= listHeight) {
					boolean boolean_3_ = false;
					if (ItemList.getSelectedIndex("trendsEnemy") == m && needsRedraw == 1) {
						boolean_3_ = true;
					}
					GameEngineHD.drawBox(5, listX, listY + itemY - scrollY, actuallistWidth, itemHeight);
					int backgroundY = listY + itemY - scrollY;
					// A row scrolled partly above the list has its text area clamped to the list's
					// top and bottom edges.
					if (backgroundY < listY) {
						backgroundY = listY;
					}
					int backgroundHeight = backgroundY + itemHeight <= listY + listHeight ? itemHeight
							: (listY + listHeight - backgroundY);

					Graphics.setColor(3328089);

					int y = 5;

					Graphics.drawClippedString(municipalNames[m], listX + y,
							listY + itemY - scrollY,
							listX + y, backgroundY, actuallistWidth - (y * 2),
							backgroundHeight);

					// The selection frame is drawn only when the list has focus.
					if (boolean_3_) {
						GameEngineHD.drawBox(3, listX - 2, listY + itemY - 3
								- scrollY, actuallistWidth + 4,
								itemHeight + 6);
					}
				}
			}
			Graphics.setClip(ints[0], ints[1], ints[2], ints[3]);
		} else {
			GameEngineHD.drawBox(5, (PanelFrame.panelRect[0] + 5), contentTop + Graphics.getFontHeight() + 5,
					(PanelFrame.panelRect[2] - 10),
					PanelFrame.panelRect[5] - 20 - Graphics.getFontHeight() - listHeight);
			String buf = (requestPending ? TextTable.getText(53,
					"di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null) : TextTable
					.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null));
			GameEngineHD.drawText(buf, contentLeft + 5,
					contentTop + Graphics.getFontHeight() + 5 + 5, 8321219, 0, 0);
		}

		MenuGroup.drawMenu("trendsEnemy", needsRedraw == 0, true);
		// Page numbers are centred on the page box.
		int keyX = (MenuGroup.getItemX("trendsEnemy", "trendsEnemy_page") + PanelFrame.pageBoxWidth() / 2);
		int keyY = (MenuGroup.getItemY("trendsEnemy", "trendsEnemy_page"));
		PanelFrame.drawPageNumbers(keyX, keyY, currentPage, totalPage);
	}

	public static void layoutEnemyHeader() {
		listHeight = lineHeight * 2 + 6;
		countC = PanelFrame.panelRect[5] - 20 - listHeight - Graphics.getFontHeight();
		String[] list = new String[] { "trendsEnemy_flush", "trendsEnemy_return" };
		int y = GameEngineHD.getButtonWidth(40);
		MenuGroup.removeGroup("trendsEnemy", true);
		// Unlike the paged layout, refresh here uses the wide button width.
		CommandBuffer.addCommandEx(list[0], 8, 2574, 2574, "\u5237\u65b0", y);
		CommandBuffer.addCommandEx(list[1], 40, 2547, 2547, "\u8fd4\u56de", y);
		if (MenuGroup.addGroup("trendsEnemy") == 0) {
			MenuGroup.addRollItem("trendsEnemy", list[0], (PanelFrame.panelRect[0] + PanelFrame.panelRect[2] - y - 10),
					PanelFrame.panelRect[4] + 5 + (listHeight - GameEngineHD.getButtonHeight(8)) / 2);
			MenuGroup.addRollItem("trendsEnemy", list[1], (PanelFrame.panelRect[0] + PanelFrame.panelRect[2] - y),
					PanelFrame.buttonRowY);
		}
		requestPending = false;
	}

	public static int handleArmyInput() {
		int result;
		if (PanelFrame.getState() == 0) {
			MenuGroup.removeGroup("trendsEnemy", true);
			result = 0;
		} else {
			if (InputState.isKeyPressed(262144)) {
				MenuGroup.setSelection("trendsEnemy",
						((MenuGroup.getFreeSlot("trendsEnemy") - 1)));
				GameEngineHD.clearTouch();
				InputState.resetKeys();
			}

			if (MenuGroup.handleInput("trendsEnemy", needsRedraw == 0 ? 3 : 2)
					.endsWith("2")) {
				byte selIdx = MenuGroup.getSelectedIndex("trendsEnemy");
				if (selIdx == 0) {
					// In the army view refresh always asks for page 0.
					requestPending = true;
					sendCountryMilitary(goldB, targetName, 0);
				} else if (selIdx == 1) {
					MenuGroup.removeGroup("trendsEnemy", true);
					result = 0;
					return result;
				}
			}
			result = -1;
		}
		return result;
	}

	public static void drawArmyInfo() {
		PanelFrame.drawBackground((short) 8315);

		int contentLeft = PanelFrame.panelRect[0] + 5;
		int contentTop = PanelFrame.panelRect[4] + 5;
		GameEngineHD.drawBox(5, contentLeft, contentTop, PanelFrame.panelRect[2] - 10, listHeight);

		GameEngineHD.drawString(locationTitle, contentLeft + 5, contentTop + 3, 0, 8321219);

		GameEngineHD.drawString(TextTable.getText(461, "di_\u5730\u70b9", (String[][]) null) + targetName + "("
				+ emptyTextC.substring(0, 1) + " " + countD + "," + countE + ")",
				contentLeft + 5, contentTop + 3 + lineHeight, 0, 8321219);

		contentTop += (listHeight + 5);

		GameEngineHD.drawString(
				TextTable.getText(463, "di_\u76ee\u524d\u6218\u51b5", (String[][]) null),
				contentLeft + 5, contentTop, 0, 16383799);

		contentTop += (lineHeight + 5);
		GameEngineHD.drawBox(5, contentLeft, contentTop, (PanelFrame.panelRect[2] - 10), countC);

		if (requestPending) {
			GameEngineHD.drawString(TextTable.getText(102, "di_\u8054\u7f51\u5237\u65b0\u4e2d",
					(String[][]) null), contentLeft + 5, contentTop + 5,
					0, 838860);
		} else {
			GameEngineHD.drawString(TextTable.getText(127, "di_\u57ce\u5899\u5269\u4f59", (String[][]) null) + goldC,
					contentLeft + 5, contentTop + 5, 0, 838860);
			GameEngineHD.drawString(TextTable.getText(125, "di_\u653b\u9632\u5269\u4f59", (String[][]) null)
					+ attackRemaining, contentLeft + 5, contentTop + 5 + lineHeight, 0, 13421772);
			GameEngineHD.drawString(TextTable.getText(126, "di_\u5b88\u65b9\u5269\u4f59", (String[][]) null)
					+ defenseRemaining, contentLeft + 5, contentTop + 5 + lineHeight * 2, 0, 13421772);
		}

		MenuGroup.drawMenu("trendsEnemy", true, true);

	}

	public static void layoutArmyInfo() {
		int rowH = GameEngineHD.getButtonHeight(41);
		int firstGap = GameEngineHD.getButtonWidth(8);

		// Each button row is one small button plus 6 px.
		rowHeight2 = (short) (GameEngineHD.getButtonHeight(8) + 6);

		CommandGroupTable.removeGroup("amryinfo", true);
		if (CommandGroupTable.addGroup("amryinfo") == 0) {
			// vertical gap between the rows of buttons
			int countB = (panelBounds[3] - 30 - GameEngineHD.getButtonHeight(8) * 2 - rowHeight2 * 4) / 5;
			int centerX = panelBounds[0] + panelBounds[2] / 2 - firstGap - 10;
			int scanX = panelBounds[0] + panelBounds[2] - firstGap - 10;
			String[] list = new String[] { "armycheck0", "armycheck1", "armycheck2", "armycheck3",
					"armycheck4", "armygonggao", "armyxuanyan", "armytuichujieshang" };

			// Every button except the last shares one sprite. The last one's icon depends on the
			// player's role.
			for (int i = 0; i < list.length - 1; i++) {
				SpriteCache.addWithOffsets(list[i], 2, 2545, 2545);
			}
			// the leader disbands the army, everyone else leaves it
			int leaveIcon;
			if (GameData.getArmyLeader().equals(Role.getName())) {
				leaveIcon = 2825;
			} else {
				leaveIcon = 3122;
			}
			SpriteCache.addWithOffsets(list[list.length - 1], 18, leaveIcon, leaveIcon);
			// The first row sits two gaps and one row below the top, centred vertically within its
			// row.
			int scanY = (panelBounds[1] + countB + countB + rowHeight2
					+ (rowHeight2 - GameEngineHD.getButtonHeight(8)) / 2);

			CommandGroupTable.addItem("amryinfo", list[0], centerX, scanY);
			scanY = (scanY + (rowHeight2 + countB));
			CommandGroupTable.addItem("amryinfo", list[1], centerX, scanY);
			CommandGroupTable.addItem("amryinfo", list[2], scanX, scanY);
			scanY = (scanY + (rowHeight2 + countB));
			CommandGroupTable.addItem("amryinfo", list[3], centerX, scanY);
			CommandGroupTable.addItem("amryinfo", list[4], scanX, scanY);
			// The lower group gets 10 px more spacing, plus another 10 on the next step.
			countB += 10;
			scanY = (scanY + (countB + rowHeight2 + 10));
			CommandGroupTable.addItem("amryinfo", list[5], scanX, scanY);
			scanY = (scanY + (GameEngineHD.getButtonHeight(8) + 10));
			CommandGroupTable.addItem("amryinfo", list[6], scanX, scanY);
			// The leave button is placed from innerRect and baseRect rather than panelBounds.
			CommandGroupTable.addItem("amryinfo", list[7], (innerRect[0]),
					(baseRect[1] + baseRect[3] - 15 - rowH));
		}

		armyHighlight = -1;
		// Corps info is requested only once, when it is not yet loaded and the player is in an
		// army.
		if (pointIds == null && GameData.getArmyId() > 0L) {
			requestCountryCorpInfo(GameData.getArmyId());
		}
	}

	/**
	 * Every branch returns -1, so the page always stays open. Actions 3 and 4 share type 13 and
	 * differ only in the InfoPanel tab. Actions 5 and 6 share type 10 and differ only in armySide.
	 */
	public static int dispatchArmyButton() {
		int result;
		int action = CommandGroupTable.hitTest("amryinfo");
		if (action == 0) {
			actionActive = 4;
			armyTypeCode = 4;
			executeAction();
			result = -1;
		} else if (action == 1) {
			actionActive = 4;
			armyTypeCode = 14;
			// Action 1 asks for deputy data instead of running executeAction.
			requestCountryDeputy();
			result = -1;
		} else if (action == 2) {
			actionActive = 4;
			armyTypeCode = 2;
			executeAction();
			result = -1;
		} else if (action == 3) {
			actionActive = 4;
			armyTypeCode = 13;
			InfoPanel.selectTab(0);
			executeAction();
			result = -1;
		} else if (action == 4) {
			actionActive = 4;
			armyTypeCode = 13;
			InfoPanel.selectTab(1);
			executeAction();
			result = -1;
		} else if (action == 5) {
			armyTypeCode = 10;
			actionActive = 4;
			armySide = 0;
			executeAction();
			result = -1;
		} else if (action == 6) {
			armyTypeCode = 10;
			actionActive = 4;
			armySide = 1;
			executeAction();
			result = -1;
		} else if (action == 7) {
			armyTypeCode = 12;
			actionActive = 4;
			executeAction();
			// The message follows the same leader test that picked the leave icon in
			// layoutArmyInfo.
			if (GameData.getArmyLeader().equals(Role.getName())) {
				GameEngineHD.showMessage(TextTable
						.getText(466, "di_\u63d0\u793a\u89e3\u6563\u519b\u56e2", (String[][]) null), 0);
			} else {
				GameEngineHD.showMessage(TextTable
						.getText(467, "di_\u63d0\u793a\u79bb\u5f00\u519b\u56e2", (String[][]) null), 0);
			}
			result = -1;
		} else {
			result = -1;
		}
		return result;
	}

    public static void drawArmyInfo2() {
        // Splits the height left after the 30 px margin, two icon rows and four text rows into
        // five equal gaps. For example, a height of 400 with icons 40 high and rows 50 high gives
        // (400 - 30 - 80 - 200) / 5 = 18.
        int rowGap = (panelBounds[3] - 30 - TipPanel.iconHeight(8) * 2 - rowHeight2 * 4) / 5;
        String[] keys = new String[]{TextTable.getText(468, "di_军团名", (String[][])null), TextTable.getText(1896, "di_标题战功", (String[][])null) + ":", TextTable.getText(469, "di_军团长", (String[][])null), TextTable.getText(1894, "di_标题副团长", (String[][])null) + ":", TextTable.getText(1895, "di_标题成员", (String[][])null) + ":", TextTable.getText(470, "di_世界排名", (String[][])null) + ":", TextTable.getText(2095, "di_国家无排名", (String[][])null) + "："};
        String[] infos = new String[]{GameData.getArmyName(), " " + GameData.getArmyMerit(), GameData.getLeaderName(), " " + (pointIds == null ? 0 : pointIds.length) + "/" + pointCount, " " + GameData.getMemberCount() + "/" + GameData.getMemberLimit(), " " + GameData.getWorldRank(), GameData.getCountryRank() + ""};
        int nameX = panelBounds[0] + 10;
        int nameX1 = panelBounds[0] + 10 + panelBounds[2] / 2;
        int nameY = panelBounds[1] + rowGap;
        int nameYSpan = (rowHeight2 - scriptAPI.Renderer.Graphics.getFontHeight()) / 2;
        int nameRollWidth = panelBounds[2] / 2 - TipPanel.iconWidth(8) - 10 - scriptAPI.Renderer.Graphics.stringWidth(keys[0]) - 20;
        TipPanel.drawString(keys[0], nameX, nameY + nameYSpan, 0, 13421772);
        // Army and leader names wider than half the panel, less the key text and padding, are
        // drawn as a scrolling RollField so they do not run into the right column.
        if (scriptAPI.Renderer.Graphics.stringWidth(infos[0]) > nameRollWidth) {
            RollField.draw("TABARMYMSG0", infos[0], nameX + scriptAPI.Renderer.Graphics.stringWidth(keys[0]), nameY + nameYSpan, nameRollWidth, true, 13421772);
        }
        else {
            TipPanel.drawString(infos[0], nameX + scriptAPI.Renderer.Graphics.stringWidth(keys[0]), nameY + nameYSpan, 0, 13421772);
        }
        // The merit text starts at the half-width column unless the name is already longer; then
        // it starts 10 px after the end of the name.
        TipPanel.drawString(keys[1] + infos[1], nameX1 > nameX + scriptAPI.Renderer.Graphics.stringWidth(keys[0] + infos[0]) + 10 ? nameX1 : nameX + scriptAPI.Renderer.Graphics.stringWidth(keys[0] + infos[0]) + 10, nameY + nameYSpan, 0, 13421772);
        nameY += rowHeight2 + rowGap;
        nameRollWidth = panelBounds[2] / 2 - TipPanel.iconWidth(8) - 10 - scriptAPI.Renderer.Graphics.stringWidth(keys[2]) - 20;
        TipPanel.drawString(keys[2], nameX, nameY + nameYSpan, 0, 13421772);
        if (scriptAPI.Renderer.Graphics.stringWidth(infos[2]) > nameRollWidth) {
            RollField.draw("TABARMYMSG2", infos[2], nameX + scriptAPI.Renderer.Graphics.stringWidth(keys[2]), nameY + nameYSpan, nameRollWidth, true, 13421772);
        }
        else {
            TipPanel.drawString(infos[2], nameX + scriptAPI.Renderer.Graphics.stringWidth(keys[2]), nameY + nameYSpan, 0, 13421772);
        }
        nameY += rowHeight2 + rowGap;
        TipPanel.drawString(keys[3] + infos[3], nameX, nameY + nameYSpan, 0, 13421772);
        TipPanel.drawString(keys[4] + infos[4], nameX1, nameY + nameYSpan, 0, 13421772);
        nameY += rowHeight2 + rowGap;
        TipPanel.drawString(keys[5] + infos[5], nameX, nameY + nameYSpan, 0, 13421772);
        TipPanel.drawString(keys[6] + infos[6], nameX1, nameY + nameYSpan, 0, 13421772);
        nameY += rowHeight2 + rowGap + 20;
        TipPanel.drawBar(panelBounds[0] + 10, nameY - 10, 10, panelBounds[2] - 20, "", false);
        nameY += (TipPanel.iconHeight(8) - scriptAPI.Renderer.Graphics.getFontHeight()) / 2;
        int nameWidth = panelBounds[2] - TipPanel.iconWidth(8) - 20;
        String title = TextTable.getText(1899, "di_标题公告", (String[][])null) + ":" + GameData.getNotice();
        String title2 = TextTable.getText(1900, "di_标题宣言", (String[][])null) + ":" + GameData.getDeclaration();
        TipPanel.drawWrappedString(title, panelBounds[0] + 5, nameY, nameWidth, 16383799);
        nameY += TipPanel.iconHeight(8) + 10;
        TipPanel.drawWrappedString(title2, panelBounds[0] + 5, nameY, nameWidth, 16383799);
        valneRen.gameHD.comUI.CommandGroupTable.draw("amryinfo");
    }

    public static void initLayout() {
        // A row holds two lines of text with 2 px of padding each, and is never less than 50 px
        // high.
        rowHeight2 = (short)((fontHeight + 2) * 2);

        if (rowHeight2 < 50){
            rowHeight2 = 50;
        }
        int tabWidth = TipPanel.iconWidth(12);
        int cellWidth = TipPanel.iconWidth(40);
        int tabRowHeight = TipPanel.iconHeight(8);
        int footerHeight = TipPanel.iconHeight(40);
        // The four footer cells are spread with three equal gaps across the panel width. The
        // page-number box sits centred in the second cell and the next button fills the third.
        int spacing = (panelBounds[2] - cellWidth * 4) / 3;
        valneRen.game.comUI.ItemList.create("tabarmy");
        valneRen.game.comUI.ItemList.setBounds("tabarmy", new short[]{(short) (panelBounds[0] + 10), (short) (panelBounds[1] + TipPanel.iconHeight(12) + 10), (short) (panelBounds[2] - 40), (short) (panelBounds[3] - TipPanel.iconHeight(12) - footerHeight - 20)});
        allyBounds = new short[]{(short) ((screenWidth - tabWidth) / 2), (short) (panelBounds[1] + panelBounds[3] - footerHeight + 2), (short) TipPanel.iconWidth(48), (short) footerHeight};
        armyTabRect = new short[]{(short) (panelBounds[0] + 5), panelBounds[1], (short) tabWidth, (short) tabRowHeight};
        countryTabRect = new short[]{(short) (panelBounds[0] + 5 + tabWidth + 10), panelBounds[1], (short) tabWidth, (short) tabRowHeight};
        short footerY = (short) (baseRect[1] + baseRect[3] - 15 - footerHeight);
        cityIconsC = new short[]{innerRect[0], footerY, (short) cellWidth, (short) footerHeight};
        applyRect = new short[]{(short) (innerRect[0] + spacing + cellWidth + (cellWidth - GameDialogs.getThreeButtonWidth()) / 2), (short) ((footerHeight - GameDialogs.getButtonWidth()) / 2 + footerY), (short) GameDialogs.getThreeButtonWidth(), (short) GameDialogs.getButtonWidth()};
        cityIconsD = new short[]{(short) ((spacing + cellWidth) * 2 + innerRect[0]), footerY, (short) cellWidth, (short) footerHeight};
        // -1 marks that no tab has been picked yet; the next input pass then loads the army tab.
        armyHighlight = -1;
        cityReady = false;
        armyLoaded2 = false;
    }

    /**
     * Returns -1 to stay on this tab, 0 when input falls out of the list with nothing to show or
     * the list reports -1, and 2 when the right key is pressed past the last footer button.
     * Pointer hits on the tab or footer areas are checked first and take priority over key
     * handling in the same frame.
     */
    public static int handleArmyInput2() {
        int prevSelected = 3;
        int prevHighlight = 2;
        byte oldHighlight = armyHighlight;

        if (scriptAPI.Renderer.InputState.isPointerIn(1, armyTabRect[0], armyTabRect[1], armyTabRect[2], armyTabRect[3])) {
            armyHighlight = 0;
            scriptAPI.Renderer.InputState.clearInput();
        } else if (scriptAPI.Renderer.InputState.isPointerIn(1, countryTabRect[0], countryTabRect[1], countryTabRect[2], countryTabRect[3])) {
            armyHighlight = 1;
            scriptAPI.Renderer.InputState.clearInput();
        } else if (scriptAPI.Renderer.InputState.isPointerIn(1, allyBounds[0], allyBounds[1], allyBounds[2], allyBounds[3])) {
            currentStep = 1;
            state = 1;
            TipPanel.markPressed(allyBounds[0], allyBounds[1], allyBounds[2], allyBounds[3]);
        } else if (scriptAPI.Renderer.InputState.isPointerIn(1, cityIconsC[0], cityIconsC[1], cityIconsC[2], cityIconsC[3])) {
            currentStep = 2;
            state = 1;
            TipPanel.markPressed(cityIconsC[0], cityIconsC[1], cityIconsC[2], cityIconsC[3]);
        } else if (scriptAPI.Renderer.InputState.isPointerIn(1, applyRect[0], applyRect[1], applyRect[2], applyRect[3])) {
            currentStep = 3;
            state = 1;
            TipPanel.markPressed(applyRect[0], applyRect[1], applyRect[2], applyRect[3]);
        } else if (scriptAPI.Renderer.InputState.isPointerIn(1, cityIconsD[0], cityIconsD[1], cityIconsD[2], cityIconsD[3])) {
            currentStep = 4;
            state = 1;
            TipPanel.markPressed(cityIconsD[0], cityIconsD[1], cityIconsD[2], cityIconsD[3]);
        } else {
            if (scriptAPI.Renderer.InputState.isKeyPressed(8)) {
                // Right from the second tab and left from the first tab hand control to the
                // neighbouring entries (4 and 2) of the "country" tab control rather than
                // wrapping.
                if (armyHighlight == 1) {
                    valneRen.game.comUI.TabControl.selectItem("country", 4);
                    scriptAPI.Renderer.InputState.clearInput();
                } else {
                    armyHighlight++;
                }
            } else if (scriptAPI.Renderer.InputState.isKeyPressed(4)) {
                if (armyHighlight == 0) {
                    valneRen.game.comUI.TabControl.selectItem("country", 2);
                    scriptAPI.Renderer.InputState.clearInput();
                } else {
                    armyHighlight--;
                }
            }

            if (currentStep != 0) {
                if (scriptAPI.Renderer.InputState.isKeyPressed(1)) {
                    // Moving left from step 1 lands on step 0, the list. If the list is empty
                    // there is nothing to focus, so the method leaves with 0.
                    currentStep--;
                    if (currentStep == 0 && valneRen.game.comUI.ItemList.getCount("tabarmy") == 0) {
                        return 0;
                    }
                    scriptAPI.Renderer.InputState.releaseKey();
                } else if (scriptAPI.Renderer.InputState.isKeyPressed(2)) {
                    // Step 4 is the rightmost footer button, so a right press here leaves the tab
                    // with the code 2.
                    if (currentStep >= 4) {
                        return prevHighlight;
                    }
                    currentStep++;
                } else if (scriptAPI.Renderer.InputState.isKeyPressed(65536)) {
                    adjustSelection();
                }
            }

            // Wait value 3 is passed only while a press is active with focus in the list (step 0).
            // Every other case passes 2.
            int wait = state == 1 && currentStep == 0 ? prevSelected : prevHighlight;
            int key = valneRen.game.comUI.ItemList.handleInput("tabarmy", wait);

            // An empty list cannot hold focus, so focus moves to the first footer button instead.
            if (valneRen.game.comUI.ItemList.getCount("tabarmy") == 0 && currentStep == 0) {
                currentStep = 1;
            } else if (key >= 10000) {
                adjustSelection();
            } else if (key <= -100) {
                int action = -key - 100;
                state = 1;
                currentStep = 0;
            } else if (key == valneRen.game.comUI.ItemList.getCount("tabarmy") && state == 1 && valneRen.game.comUI.ItemList.getCount("tabarmy") != 0) {
                currentStep = 1;
            } else if (key == -1) {
                return 0;
            }
        }

        // Highlight -1 is the value left by initLayout, so the first pass through here always
        // loads the army tab. A change of tab also reloads: the first visit sends a request, later
        // visits rebuild rows from data already held.
        if (oldHighlight != armyHighlight || armyHighlight == -1) {
            if (armyHighlight == 0 || armyHighlight == -1) {
                armyHighlight = 0;
                if (!cityReady) {
                    valneRen.game.comUI.ItemList.clear("tabarmy");
                    // Asks for the page stored in armyCounts[x][1] when it is positive, otherwise
                    // page 1. armyCounts[x][0] is read as the page total elsewhere, so a list with
                    // no counts yet starts at page 1.
                    requestCountryOp(0, armyCounts != null && armyCounts[0][1] > 0 ? armyCounts[0][1] : 1);
                    cityReady = true;
                } else {
                    resetFirstList();
                }
            } else if (armyHighlight == 1) {
                if (!armyLoaded2) {
                    valneRen.game.comUI.ItemList.clear("tabarmy");
                    armyLoaded2 = true;
                    requestCountryOp(1, armyCounts != null && armyCounts[1][1] > 0 ? armyCounts[1][1] : 1);
                } else {
                    resetSecondList();
                }
            }
        }

        // The waiting indicator is shown whenever the loaded flag for the current tab is set, not
        // only while a request is outstanding.
        if (armyHighlight == 0 && cityReady || armyHighlight == 1 && armyLoaded2) {
            TipPanel.showWaiting();
        }

        return -1;
    }

    /**
     * Acts on the focused control. Step 0 is the list, step 1 the ally button, step 2 previous
     * page, step 3 the page number, which does nothing, and step 4 next page.
     */
    public static void adjustSelection() {
        if (currentStep == 0) {
            if (armyHighlight == 0) {
                actionActive = ACTION_LEAVE;
                armyTypeCode = 1;
                executeAction();
            }
        } else if (currentStep == 1) {
            actionActive = ACTION_LEAVE;
            armyTypeCode = 0;
            executeAction();
        } else if (currentStep == 2) {
            // Page changes stay within 1..armyCounts[x][0]; page 1 has no previous page and the
            // last page has no next. Both arms index armyCounts without a null check, so
            // armyCounts must be filled before steps 2 or 4 are confirmed.
            if (armyCounts[armyHighlight][1] > 1) {
                valneRen.game.comUI.ItemList.clear("tabarmy");
                if (armyHighlight == 0) {
                    // The loaded flag is set again before the request so that the list shows the
                    // loading text instead of the empty text while the new page arrives.
                    cityReady = true;
                } else if (armyHighlight == 1) {
                    armyLoaded2 = true;
                }
                requestCountryOp(armyHighlight, armyCounts[armyHighlight][1] - 1);
            }
        } else if (currentStep == 3) {
        } else if (currentStep == 4) {
            if (armyCounts[armyHighlight][1] < armyCounts[armyHighlight][0]) {
                valneRen.game.comUI.ItemList.clear("tabarmy");
                if (armyHighlight == 0) {
                    cityReady = true;
                } else if (armyHighlight == 1) {
                    armyLoaded2 = true;
                }
                requestCountryOp(armyHighlight, armyCounts[armyHighlight][1] + 1);
            }
        }
    }

    public static void drawList() {
        int topY = TipPanel.iconHeight(12);
        int bottomY = TipPanel.iconHeight(8);
        int itemX = panelBounds[0] + 10;
        int itemY = panelBounds[1] + topY + 10;

        // When the list is empty, the loading text is shown if the current tab's data was
        // requested and the empty-list text otherwise.
        if (valneRen.game.comUI.ItemList.getCount("tabarmy") <= 0) {
            TipPanel.drawFrame(5, itemX, itemY, panelBounds[2] - 20, panelBounds[3] - topY - TipPanel.iconHeight(41) - 20);
            String emptyText = armyHighlight == 0 && cityReady || armyHighlight == 1 && armyLoaded2 ? TextTable.getText(53, "di_联网数据请求", (String[][]) null) : TextTable.getText(5, "di_列表为空", (String[][]) null);
            itemX = itemX + 5;
            itemY = itemY + 10;
            TipPanel.drawLabel(emptyText, itemX, itemY, 8321219, 0, 0);
        } else {
            if (armyHighlight == -1) {
                armyHighlight = 0;
            }

            short[] bounds = valneRen.game.comUI.ItemList.getBounds("tabarmy");
            short listX = bounds[0];
            short listY = bounds[1];
            int listWidth = bounds[2];
            short listHeight = bounds[3];
            short scrollOffset = bounds[4];
            // Without a scroll bar the rows take over its 20 px strip.
            listWidth = listWidth + (valneRen.game.comUI.ItemList.drawScrollBar("tabarmy", listX + listWidth, listY + 5, listHeight - 10) ? 0 : 20);
            int[] clip = scriptAPI.Renderer.Graphics.getClip();
            scriptAPI.Renderer.Graphics.setClip(listX, listY, listWidth, listHeight);

            for (int i = 0; i < valneRen.game.comUI.ItemList.getCount("tabarmy"); i++) {
                int itemOffsetY = valneRen.game.comUI.ItemList.getItemY("tabarmy", i);
                // Rows that lie completely above the scroll window or start below the visible area
                // are skipped and not drawn.
                if (rowHeight2 + itemOffsetY - scrollOffset <= 0 || itemOffsetY - scrollOffset > panelBounds[3] - topY - bottomY) {
                    continue;
                }

                boolean selected = state == 1 && valneRen.game.comUI.ItemList.getSelected("tabarmy") == i && currentStep == 0;
                TipPanel.drawFrame(5, listX, listY + itemOffsetY - scrollOffset, listWidth, rowHeight2);

                int drawX = 5;
                int drawY = itemOffsetY - scrollOffset;
                // Row i reads index i of each armyX array for the current tab, so those arrays
                // must have at least as many entries as the list has rows.
                String name = armyNames[armyHighlight][i];
                String title = armyTitles[armyHighlight][i];
                int level = armyLevels[armyHighlight][i];
                int maxLevel = armyMaxLevels[armyHighlight][i];
                String leader = armyLeaders[armyHighlight][i];
                // Gender 0 shows the female label; any other value shows the male label.
                String gender = armyGenders[armyHighlight][i] == 0 ? TextTable.getText(222, "di_女", (String[][]) null) : TextTable.getText(221, "di_男", (String[][]) null);
                int rank = armyRanks[armyHighlight][i];
                TipPanel.drawString(name + "(" + title + " " + level + "/" + maxLevel + ")", listX + drawX, listY + drawY, 0, 13421772);
                TipPanel.drawString(TextTable.getText(469, "di_军团长", (String[][]) null) + leader + "(" + gender + " " + TextTable.getText(32, "res_将领等级", new String[][]{{"等级", rank + ""}}) + ")", listX + drawX, fontHeight + listY + drawY, 0, 13421772);

                if (selected) {
                    TipPanel.drawFrame(3, listX - 2, listY + drawY - 3, panelBounds[2] - 6 - 20, rowHeight2 + 6);
                }
            }

            scriptAPI.Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
            TipPanel.drawBar(listX, listY + panelBounds[3] - TipPanel.iconHeight(41) - topY - 15, 10, listWidth, "", false);
        }

        TipPanel.drawButton(armyTabRect[0], armyTabRect[1], 12, armyTabRect[2], armyHighlight == 0 ? 2433 : 2432, armyHighlight == 0);
        TipPanel.drawButton(countryTabRect[0], countryTabRect[1], 12, countryTabRect[2], armyHighlight == 1 ? 2435 : 2434, armyHighlight == 1);
        TipPanel.drawButton(allyBounds[0], allyBounds[1], 48, allyBounds[2], 2820, currentStep == 1 && state == 1);
        TipPanel.drawButton(cityIconsC[0], cityIconsC[1], 40, cityIconsC[2], 2612, currentStep == 2 && state == 1);

        short curStatus = 0;
        short maxStatus = 0;
        // With no counts loaded, the page display shows 0/0.
        if (armyHighlight != -1 && armyCounts != null) {
            curStatus = armyCounts[armyHighlight][1];
            maxStatus = armyCounts[armyHighlight][0];
        }

        GameDialogs.drawPageNumber(applyRect[0] + applyRect[2] / 2, applyRect[1], curStatus, maxStatus);
        TipPanel.drawButton(cityIconsD[0], cityIconsD[1], 40, cityIconsD[2], 2617, currentStep == 4 && state == 1);
    }

    /**
     * Rebuilds rows from data already held, with one row per id on the army tab, and selects the
     * first row. Unlike resetSecondList it assumes armyIds[0] is not null whenever armyIds is set.
     */
    static void resetFirstList() {
        valneRen.game.comUI.ItemList.clear("tabarmy");
        if (armyIds != null) {
            for (int i = 0; i < armyIds[0].length; i++) {
                valneRen.game.comUI.ItemList.addItem("tabarmy", rowHeight2);
            }
        }
        valneRen.game.comUI.ItemList.setSelected("tabarmy", 0);
    }

    static void resetSecondList() {
        valneRen.game.comUI.ItemList.clear("tabarmy");
        if (armyIds != null && armyIds[1] != null) {
            for (int i = 0; i < armyIds[1].length; i++) {
                valneRen.game.comUI.ItemList.addItem("tabarmy", rowHeight2);
            }
        }
        valneRen.game.comUI.ItemList.setSelected("tabarmy", 0);
    }

    /**
     * Dispatches on armyTypeCode. Codes 0, 1, 2, 4, 10 and 13 each open a different screen; any
     * other code does nothing.
     */
    public static void executeAction() {
        if (armyTypeCode == 0) {
            GameDialogs.needsRedraw = true;
            initCreateArmy();
        } else if (armyTypeCode == 1) {
            registerPopPages();
        } else if (armyTypeCode == 2) {
            GameDialogs.needsRedraw = true;
            showPanel((byte) 0);
        } else if (armyTypeCode == 4) {
            // Your own leader name opens the role screen directly. Any other leader is looked up
            // by name with a role-info request, and a tip is shown while it loads.
            if (GameData.getLeaderName().equals(Role.getName())){
                Clock.setPage(75);
                valneRen.gameHD.RoleManager.setInitIdx(0);
                valneRen.gameHD.RoleManager.init();
            }
            else{
                GameDialogs.needsRedraw = true;
                kindU = 0;
                ClanCityPage.sendRoleInfoRequest(-1L, GameData.getLeaderName());
                ClanCityPage.resetScroll(0);
                TipPanel.showTip(TextTable.getText(1902, "di_提示查看君主信息", (String[][]) null));
            }
        } else if (armyTypeCode == 10) {
            CityPanel.showAnnouncement(armySide == 0 ? GameData.getNotice() : GameData.getDeclaration());
            // The announcement timer is set to the side index, so it matches which text is shown:
            // 0 for the notice, otherwise the declaration.
            CityPanel.announceTimer = armySide;
        } else if (armyTypeCode == 13) {
            TopListScreen.open();
            TopListScreen.selectTab(3);
            TopListScreen.setPendingSubIndex(0);
        }
    }

    /**
     * An open tip takes all updates until it returns a result. Otherwise exactly one sub-state
     * runs, chosen by actionActive, and a result of 0 returns to idle (0), with some states also
     * clearing the command and menu buffers.
     */
    public static void update() {
        if (TipPanel.isShowing()) {
            if (TipPanel.handleResult() == 0) {
                TipPanel.setOpen(false);
            }
            return;
        }
        if (actionActive == 0) {
            updateHdMenu();
        } else if (actionActive == 1) {
            if (getActionStatus() == 0) {
                actionActive = 0;
                valneRen.game.comUI.CommandBuffer.clearAll();
                valneRen.game.comUI.MenuGroup.clearAll();
                layoutCommandTabs();
            }
        } else if (actionActive == 2) {
            if (updateStep() == 0) {
                actionActive = ACTION_NONE;
                valneRen.game.comUI.CommandBuffer.clearAll();
                valneRen.game.comUI.MenuGroup.clearAll();
            }
        } else if (actionActive == 3) {
            if (checkTrendsState() == 0) {
                actionActive = ACTION_NONE;
                switchCountryTab();
                valneRen.game.comUI.CommandBuffer.clearAll();
                valneRen.game.comUI.MenuGroup.clearAll();
            }
        } else if (actionActive == 4) {
            if (runStateMachine() == 0) {
                actionActive = ACTION_NONE;
            }
        } else if (actionActive == 5) {
            if (updateAllyState() == 0) {
                actionActive = ACTION_NONE;
            }
        } else if (actionActive == 6 && updateState3() == 0) {
            actionActive = ACTION_NONE;
        }
    }

    /**
     * Mode 0 builds the member panel with paging and a button to raise the member cap. Mode 1
     * shows only a return button. Any other mode leaves commands null, which fails at the command
     * loop.
     */
    public static void showPanel(byte mode) {
        panelMode = mode;
        String[] commands = null;
        if (panelMode == 0) {
            commands = new String[]{"armymember", "up", "page", "down", "armymember_return", "addmemebercont"};
        } else if (panelMode == 1) {
            commands = new String[]{"armyfu_return"};
        }
        String[] tabTexts = new String[2];
        tabTexts[0] = "声望";
        tabTexts[1] = "战功";
        int tempW = TipPanel.iconWidth(41);
        int tempWcow = TipPanel.iconWidth(40);
        int tempH = TipPanel.iconHeight(40);
        valneRen.game.comUI.TabControl.create("armymember");
        valneRen.game.comUI.TabControl.setBounds("armymember", new short[]{GameDialogs.panelRect[0], GameDialogs.panelRect[4], GameDialogs.panelRect[2], (short) (GameDialogs.panelRect[5] - 10 - tempH)});
        for (int i = 0; i < tabTexts.length; i++) {
            valneRen.game.comUI.TabControl.addTab("armymember", defaultRects[i], null, false, (byte) 43);
        }
        valneRen.game.comUI.MenuGroup.create("armymember", false);
        for (int i = 0; i < commands.length; i++) {
            valneRen.game.comUI.CommandBuffer.removeCommand(commands[i]);
        }
        if (panelMode == 0) {
            valneRen.game.comUI.CommandBuffer.setButton(commands[0], 41, 2678, 2678, "", tempW);
            valneRen.game.comUI.CommandBuffer.setButton(commands[1], 40, 2612, 2612, "", tempWcow);
            valneRen.game.comUI.CommandBuffer.setSize(commands[2], GameDialogs.getThreeButtonWidth(), GameDialogs.getButtonWidth());
            valneRen.game.comUI.CommandBuffer.setButton(commands[3], 40, 2617, 2617, "", tempWcow);
            valneRen.game.comUI.CommandBuffer.setButton(commands[4], 40, 2547, 2547, "", tempWcow);
            valneRen.game.comUI.CommandBuffer.setButton(commands[5], 41, 10532, 10532, "提升成员上限", tempW);
            // Buttons are placed only while the menu group is empty, so calling this again does
            // not place a second copy.
            if (valneRen.game.comUI.MenuGroup.getCount("armymember") == 0) {
                int addGap = (GameDialogs.panelRect[2] - tempW * 2) / 3;
                valneRen.game.comUI.MenuGroup.place("armymember", commands[5], GameDialogs.panelRect[0] + addGap, GameDialogs.bottomY - 10 - tempH); //提升成员上限按钮
                valneRen.game.comUI.MenuGroup.place("armymember", commands[0], addGap * 2 + GameDialogs.panelRect[0] + tempW, GameDialogs.bottomY - 10 - tempH);
                // Four footer cells with three equal gaps, as in initLayout: up, then the page box
                // centred in cell two, down in cell three, and return aligned to the right edge.
                int pagegapc = (GameDialogs.panelRect[2] - tempWcow * 4) / 3;     //翻页与返回按钮
                valneRen.game.comUI.MenuGroup.place("armymember", commands[1], GameDialogs.panelRect[0], GameDialogs.bottomY);
                valneRen.game.comUI.MenuGroup.place("armymember", commands[2], GameDialogs.panelRect[0] + pagegapc + tempWcow + (tempWcow - GameDialogs.getThreeButtonWidth()) / 2, GameDialogs.bottomY + (tempH - GameDialogs.getButtonWidth()) / 2);
                valneRen.game.comUI.MenuGroup.place("armymember", commands[3], (pagegapc + tempWcow) * 2 + GameDialogs.panelRect[0], GameDialogs.bottomY);
                valneRen.game.comUI.MenuGroup.place("armymember", commands[4], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - tempWcow, GameDialogs.bottomY);
            }

        } else if (panelMode == 1) {
            valneRen.game.comUI.CommandBuffer.setButton(commands[0], 40, 2547, 2547, "", tempWcow);
            if (valneRen.game.comUI.MenuGroup.getCount("armymember") == 0) {
                valneRen.game.comUI.MenuGroup.place("armymember", commands[0], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - tempWcow, GameDialogs.bottomY);
            }
        }
        valneRen.game.comUI.ItemList.create("armymember");
        valneRen.game.comUI.ItemList.setBounds("armymember", new short[]{(short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5), (short) (GameDialogs.panelRect[2] - 30), (short) (GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight - 10 - tempH)});
        armyIndex2 = -1;
        armyPageState = 1;
        adjustLockA = false;
        adjustLockB = false;
    }

    public static void selectCity(int index) {
        // Clears the stored index before the tab control switches to the requested city.
        cityIndex = (byte) -1;
        valneRen.game.comUI.TabControl.selectItem("city", index);
    }

/*
* 游戏功能页面，国家 业务
*/

  	static void sendRolesRequest(int subType, int mode)
  	{
  		DataReader.begin("reqRolesList");
  		
  		// the role id goes out as a long, as in every other request (0x1404)
  		DataReader.writeLong("reqRolesList", GameData.getRoleId());
  		
  		DataReader.writeByte("reqRolesList", (byte)subType);
  		
  		DataReader.writeShort("reqRolesList", (short)mode);
  		
  		byte[] list = DataReader.toBytes("reqRolesList");
  
  		DataReader.release("reqRolesList");
  		
  		PacketBuffer.addPacket((short) 5126, list);
  		
  	}

	static void loadAllyApply(int defenseType, String apply)	
	{
		//初始化数据
		if(allyNames2==null)
		{
			allyNames2 = new String[2][];
			allyNotes = new String[2][];
			allyIds3 = new long[2][];
			
		}
		
		// A count byte is followed by that many records. A leading 0 byte means a full record of
		// name, note, a skipped string and a long id. Any other value means a placeholder with id
		// 0 and reads nothing more for that row.
		byte count = DataReader.readByte(apply);
		allyNames2[defenseType] = new String[count];
		allyNotes[defenseType]= new String[count];
		allyIds3[defenseType] = new long[count];
		
		for (int i = 0; i < count; i++) 
		{
			if(DataReader.readByte(apply)==0)
			{
				allyNames2[defenseType][i] = DataReader.readString(apply);
				allyNotes[defenseType][i] = DataReader.readString(apply);
				//跳过一项
				DataReader.readString(apply);
				allyIds3[defenseType][i] = DataReader.readLong(apply);
				
			}
			else
			{
				allyNames2[defenseType][i] = TextTable.getText(2043, "di_标题无", null);
				allyNotes[defenseType][i] = TextTable.getText(2043, "di_标题无", null);
				allyIds3[defenseType][i] = 0;
				
			}
		}
		
		//申请列表可见，显示更新数据
		if(defenseType==applyIndex)
		{
			ItemList.clearItems("allyapply");
			
			for(int i = 0; i < allyNames2[defenseType].length; i++)
			{
				ItemList.addItem("allyapply", 60);
			}
			
			ItemList.setSelectedIndex("allyapply", 0);
		}
				  		
		//不再更新申请
		allyApplyPending[defenseType] = false;
		
	}

  	static void requestCountryCorpInfo(long roleId)
  	{
  		DataReader.begin("reqCountryCorpInfo");

  		DataReader.writeLong("reqCountryCorpInfo", roleId);
  		
  		byte[] roleId2 = DataReader.toBytes("reqCountryCorpInfo");//用于发包
  		
  		DataReader.release("reqCountryCorpInfo");
  		
  		PacketBuffer.addPacket((short) 5172, roleId2);
  	}

  	static void requestCreateRoleList(long roleId, String roleName, int subType)
  	{
  		DataReader.begin("reqCountryCreateRoleList");
  		
  		//有名字按名字请求，否则按id请求
  		if(roleName!=null)
  		{
  			DataReader.writeByte("reqCountryCreateRoleList", (byte)1);
  			
			DataReader.writeString("reqCountryCreateRoleList",  roleName);
			
  		}
		else
		{
			DataReader.writeByte("reqCountryCreateRoleList", (byte)0);
			
			DataReader.writeLong("reqCountryCreateRoleList", roleId);
			
		}
  		
  		DataReader.writeShort("reqCountryCreateRoleList", (short)subType);
  		
  		byte[] registInfo = DataReader.toBytes("reqCountryCreateRoleList");
  		
  		DataReader.release("reqCountryCreateRoleList");
  		
  		PacketBuffer.addPacket((short) 5190, registInfo);
  		
  	}
	
  	/**
  	 * Opens a scrolling text panel with a back button. The scroll range is the wrapped text height
  	 * plus one extra line.
  	 */
  	public static void showIllustration(String text)
  	{  		
  		illuText = text;
  		
  		panelWidth = (PanelLayout.panelRect[2] - 10);
		
		listHeight = (PanelLayout.panelRect[5] - 10);
  		
  		//计算文本高度
  		int textHeight = DrawUtil.getTextHeight(illuText, panelWidth - 20) + lineHeight;
  		
  		//关闭按钮大小
  		int illuReturnWidth = DrawUtil.getCommandWidth(40);
  		
  		int illuReturnHeight = DrawUtil.getCommandHeight(40);
  	    
  	    InfoPanelCache.removePanel("illu");
  	    
	  	//滑动区域设置
  	  	InfoPanelCache.addPanelData("illu", new short[] {(short) (PanelLayout.panelRect[0] + 5), 
  	  			(short) (PanelLayout.panelRect[4] + 5), 
  	  			(short) (PanelLayout.panelRect[2] - 10), (short) (PanelLayout.panelRect[5] - 10)});
  	  	
  	  	//显示可见高度
  	  	InfoPanelCache.setRange("illu", panelWidth, textHeight);
  	    
  	    MenuGroup.removeGroup("illu", true);
  	    
  	    //创建后退菜单
  	    CommandBuffer.addCommandEx("illureturn", 
					40, 
					2547, 
					2547, 
					"", 
					illuReturnWidth);
  	    
  	  	//添加菜单组
		if(MenuGroup.addMenu("illu", PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - illuReturnWidth, 
				PanelLayout.panelRect[1] + PanelLayout.panelRect[3] - 15 - illuReturnHeight, 
				illuReturnWidth, illuReturnHeight)== 0)
		{
			MenuGroup.addItem("illu", "illureturn");
		}
  	    
  	  	//画图标志
  	  	illuFlag = 1;
  			
  	}
  	
  	/**
  	 * Per-frame update of the change-country list panel. Returns -1 while the panel stays open,
  	 * and 0 when the panel state is 0 or the exit button (menu index 3) is chosen.
  	 */
  	public static int updateChangeCountry()
  	{
  		if(PanelLayout.getPanelState()!=0)
  		{
  	  		int stage = DrawUtil.pollState();
  	  		
  	  		boolean clicked = false;
  	  		if(stage == 0)
  	  		{
  	  			//切换前的选项卡
  	  			byte preSel = armyTypeCode;
  	  			
  	  			TabControl.handleInput("changecountry", 3);
  	  			
  	  			//获取当前选项卡
  	  			armyTypeCode = (byte)TabControl.getSelectedTab("changecountry");
  	  			
  	  			// Input is handled only on a frame where the tab did not change. On a tab switch
  	  			// the list is cleared and refetched instead, so a stale index never reaches the
  	  			// other tab's arrays.
  	  			if(preSel == armyTypeCode)
  	  			{
  	  				if(InputState.isKeyPressed(262144))
  	  	  	  		{
  	  	  	  			changeStage = 1;
  	  	  	  			DrawUtil.resetFocus();
  	  	  	  			MenuGroup.setSelection("changecountry",
  	  	  	  					MenuGroup.getMenuCount("changecountry") - 1);
  	  	  	  			
  	  	  	  			//清除事件掩码
  	  	  	  			InputState.clearKeys();
  	  	  	  			return -1;
  	  	  	  		}
  	  				//焦点在菜单时
  	  				else if(changeStage == 1 
  		  					&& MenuGroup.getSelection("changecountry") == 0)
  	  				{
  		  				if(InputState.isKeyPressed(1)
  		  						|| InputState.isKeyReleased(1))
  		  				{
  		  					//焦点回到列表
  		  					changeStage = 0;
  		  					//复位事件
  		  					InputState.clearKeys();
  		  				}
  	  				}
  		  			//菜单当前项
  		  			String btnTag = MenuGroup.handleInput("changecountry", 
  		  					changeStage == 1 ? 3 : 2);
  	  				
  	  				// Menu tags are matched by suffix. A tag ending in "2" acts like a click; one
  	  				// ending in "1" moves focus to the menu and ends the frame.
  	  				if(btnTag.endsWith("2"))
  	  	  			{
  	  	  				clicked = true;
  	  	  				//清除事件掩码
  	  	  				InputState.clearKeys();
  	  	  			}
  	  	  			else if(btnTag.endsWith("1"))
  	  	  			{
  	  	  				changeStage = 1;
  	  	  				return -1;
  	  	  			}
  	  				
  	  				//列表为空
  	  				if(ItemList.getItemCount("changecountry")<=0)
	  	  			{
	  	  				changeStage = 1;
	  	  			}
  	  	  			//列表操作
  	  	  			else
  	  	  			{
	  	  				int listBtn = ItemList.handleInput("changecountry", 
		  	  					changeStage == 0 ? 3 : 2);
	  	  				
	  	  				// An index equal to the item count means focus moved past the last row, so
	  	  				// it passes to the menu. A value of -100 or less returns focus to the
	  	  				// list, and 10000 or more is a confirmed row.
	  	  				if(listBtn==ItemList.getItemCount("changecountry")
	  	  						&& changeStage == 0)
	  	  				{
	  	  					changeStage = 1;
	  	  				}
	  	  				else if(listBtn<=-100)
	  	  				{
	  	  					changeStage = 0;
	  	  				}
	  	  				else if(listBtn>=10000)
	  	  				{
	  	  					changeStage = 0;
	  	  					clicked = true;
	  	  				}
  	  	  			}
  	  				
  	  			}
  	  			else
  	  			{
  	  				// changeActive and flagV mark a pending request for tab 0 and tab 1. They keep
  	  				// the same page from being requested again every frame and switch on event
  	  				// blocking until data arrives.
  	  				if(armyTypeCode == 0 && !changeActive)
  	  	  			{
  	  	  				ItemList.clearItems("changecountry");
  	  	  				changeActive = true;
  	  	  				
  	  	  				setTabIndex(1);
  	  	  				
  	  	  				requestNormalCountry(1, 0);
  	  	  				
  	  	  			}
  	  	  			else if(armyTypeCode == 1 && !flagV)
  	  	  			{
  	  	  				ItemList.clearItems("changecountry");
  	  	  				flagV = true;
  	  	  				
  	  	  				setTabIndex(1);
  	  	  				
  	  	  				requestNormalCountry(1, 2);
  	  	  	  			
  	  	  			}
  	  			}
  	  			
  	  		}
	  			
			//可操作下一步
	  		if (stage == 2 || clicked)
			{
	  			//列表操作
	  			if(changeStage == 0)
	  	  		{
	  	  			// listIndex indexes countryIdList or allianceTips, which must have been filled
	  	  			// for the current tab with at least listIndex+1 entries.
	  	  			int listIndex = ItemList.getSelectedIndex("changecountry");
	  	  			
	  	  			if(armyTypeCode == 0)
	  	  			{
	  	  			    setMode(1);
	  	  			    
	  	  			    sendCountryInfo(countryIdList[listIndex], null, 1);
	  	  			    
	  	  			    DrawUtil.showWaiting(TextTable.getText(1905, "di_提示请国详情", null));
						
	  	  			}
	  	  			else if(armyTypeCode == 1)
	  	  			{
	  	  			    // -1L for the id makes the request go by the founder name taken from
	  	  			    // allianceTips.
	  	  			    sendCreateCountry(-1L, allianceTips[listIndex]);
	  	  			    
	  	  			    DrawUtil.showWaiting(TextTable.getText(1905, "di_提示请国详情", null));
	  	  			    
	  	  			}
	  	  			
	  	  		}
	  			else if(changeStage == 1)
	  			{
	  			    byte btnIndex = MenuGroup.getSelection("changecountry");
	  			    
	  			    //建国
	  			    if(btnIndex==0)
	  			    {
	  			        tryCreateCountry();
	  			        
	  			    }
	  			    //上一页
	  			    else if(btnIndex==1)
	  			    {
	  			    	// Paging is bounded by curCountryId in 1..countryCount. Going back at page
	  			    	// 1, or forward at the last page, does nothing.
	  			    	if(curCountryId > 1)
	  			    	{
	  			    		if(armyTypeCode == 0)
		  	  	  			{
		  	  	  				ItemList.clearItems("changecountry");
		  	  	  				changeActive = true;
		  	  	  				
		  	  	  				setTabIndex(1);
		  	  	  				
		  	  	  				requestNormalCountry(curCountryId - 1, 0);
		  	  	  				
		  	  	  			}
		  	  	  			else
		  	  	  			{
		  	  	  				ItemList.clearItems("changecountry");
		  	  	  				flagV = true;
		  	  	  				
		  	  	  				setTabIndex(1);
		  	  	  				
		  	  	  				requestNormalCountry(curCountryId - 1, 2);
		  	  	  	  			
		  	  	  			}
	  			    	}
	  			    }
	  			    //下一页
	  			    else if(btnIndex==2)
	  			    {
	  			    	if(curCountryId < countryCount)
	  			    	{
	  			    		if(armyTypeCode == 0)
		  	  	  			{
		  	  	  				ItemList.clearItems("changecountry");
		  	  	  				changeActive = true;
		  	  	  				
		  	  	  				setTabIndex(1);
		  	  	  				
		  	  	  				requestNormalCountry(curCountryId + 1, 0);
		  	  	  				
		  	  	  			}
		  	  	  			else
		  	  	  			{
		  	  	  				ItemList.clearItems("changecountry");
		  	  	  				flagV = true;
		  	  	  				
		  	  	  				setTabIndex(1);
		  	  	  				
		  	  	  				requestNormalCountry(curCountryId + 1, 2);
		  	  	  	  			
		  	  	  			}
	  			    	}
	  			    }
	  			    //退出
	  			    else if(btnIndex==3)
	  			    {
	  			    	resetCountryList();
	  			    	
	  			    	return 0;
	  			    }
	  			    
	  			}
			}
	  		
	  		//等待列表数据时屏蔽事件
	  		if((changeActive && armyTypeCode == 0)||(flagV && armyTypeCode == 1))
	  		{
	  			DrawUtil.clearEvents();
	  			
	  		}
	  		
  		    return -1;
  		}
  		
  		return 0;
  	}
	
  	/**
  	 * Draws the change-country panel: frame, tabs, menu, page counter and the clipped list rows.
  	 */
  	public static void drawCountryList()
  	{
  		//背景
  		DrawUtil.drawFrame(24, PanelLayout.panelRect[0] - 20, 
				PanelLayout.panelRect[1] + PanelLayout.headerHeight - 5, 
				PanelLayout.panelRect[2] + 40, 
				PanelLayout.panelRect[3] - PanelLayout.headerHeight + 5);
		
  		DrawUtil.drawTitleBar(PanelLayout.panelRect[0] - 20, PanelLayout.panelRect[1] , 
				PanelLayout.titleBarHeight, PanelLayout.panelRect[2] + 40, 
				8293, false);
  		
  		//画边线
  		PanelLayout.drawBorder();
  		
  		TabControl.drawTabs("changecountry");	
  		
  		//画工具条
  		MenuGroup.drawMenu("changecountry", changeStage == 1, false);
  		
  		//画当前页数
  		PanelLayout.drawPageNumber(PanelLayout.panelRect[0] + 
			(PanelLayout.panelRect[2] - DrawUtil.getCommandWidth(40)) / 3
			+ DrawUtil.getCommandWidth(40) / 2, 
			PanelLayout.bottomBarY + 
			(DrawUtil.getCommandHeight(40) - PanelLayout.getPageNumberHeight()) / 2, curCountryId, countryCount);
		
  		short[] listRect = ItemList.getListMetrics("changecountry");
		
		short listX = listRect[0];
		short listY = listRect[1];
		short listWidth = listRect[2];
		short listHeight = listRect[3];
		
  		//列表为空
		if(ItemList.getItemCount("changecountry") <= 0)
  		{
			DrawUtil.drawFrame(5, PanelLayout.panelRect[0] + 5, listY, 
					PanelLayout.panelRect[2] - 10, listHeight);
			// With no rows, the text shows a loading message while a request is pending, and
			// otherwise "no country".
			String tip = (changeActive && armyTypeCode == 0)||(flagV && armyTypeCode == 1)? 
					TextTable.getText(497, "di_国家列表", null): TextTable.getText(498, "di_没有国家", null);
			
			DrawUtil.drawText(tip, listX + 5, 
					listY + 5,			
					8321219,
					0, 0);
			
  		}
		else
		{
			//滚动条不可见时加宽
			int alpha = ItemList.drawScrollBar("changecountry", 
					listX + listWidth, listY + 5, listHeight - 10) ? 
							 0: 20;
			
			//每条列表框宽度
			int itemWidth = listWidth + alpha;
			
			//每条列表框高度
			int itemHeight = listRect[5] / ItemList.getItemCount("changecountry") - 3;
			
			//滚动偏移
			short itemScroll = listRect[4];
			
			// The clip is saved and restored around the rows so off-list parts of rows are cut
			// without changing the caller's clip.
			int[] saveRect = Graphics.getClip();
			
			Graphics.setClip(listX, listY, itemWidth, listHeight);			
			
			for(int i = 0; i < ItemList.getItemCount("changecountry"); i++)
  			{
				//每条信息相对于列表起点高度
				int itemOffset = ItemList.getItemOffset("changecountry", i);
				
				//列表框是否可见
				if(itemOffset + itemHeight - itemScroll > 0
						&& itemOffset - itemScroll <= listHeight)
				{
					//是否选中当前项
					boolean isSel = ItemList.getSelectedIndex("changecountry") == i
								&& changeStage == 0;
					
					//画列表框
					DrawUtil.drawFrame(5, listX, 
							listY + itemOffset - itemScroll, 
							itemWidth, itemHeight);
					
					int itemBaseY = itemOffset + (listY - itemScroll);
					
					String attackTip = allianceReasons[i];
					
					short defeat = ArmyState.getFlagIcon(attackTip);
					
					//替换图标
					if(defeat==1360)
					{
						defeat = 2126;
						
					}
					
					short attackTip1 = DrawUtil.getIconImage(defeat, 0);
									
					//图标宽度
					int padding = ImageDrawer.getWidth(attackTip1, 0);
					
					ImageDrawer.draw(attackTip1, listX + 5, itemBaseY + 
							 (itemHeight 
							 - ImageDrawer.getHeight(attackTip1, 0)) / 2, 0);
					
					DrawUtil.drawString(countryNames[i]+"("+allianceReasons[i]+")",
							listX + padding + 10, 
							itemBaseY + 5, 
							0, 8321219);
					
					if(armyTypeCode==0)
					{
						DrawUtil.drawString(TextTable.getText(1891, "di_标题城池数", null)+":"+allianceRects[i],
								padding + listX + 10, 
								itemBaseY + itemHeight / 2, 
								0, 
								3381657);	
						
					}
					else
					{  
						DrawUtil.drawString(TextTable.getText(499, "di_建国者", null)+allianceTips[i],
								padding + listX + 10, 
								itemBaseY + itemHeight / 2, 
								0, 
								3381657);	
						
					}
					
					//选中框
					if(isSel)
					{
						itemBaseY-=3;
						
						DrawUtil.drawFrame(3 ,listX - 3, itemBaseY, 
								itemWidth + 6, itemHeight + 6);
						
					}
	
				}
				
  			}
			
			Graphics.setClip(saveRect[0], saveRect[1], saveRect[2], saveRect[3]);
  			
		}
  	}
  	
  	/**
  	 * Change-country confirm chain. State 0 shows the menu; 1 asks to apply; 2 shows the gold
  	 * cost; 3 asks for final confirmation; 4 shows another country's info. Returns 1 only once the
  	 * change request is sent, and -1 otherwise, except 0 when the menu reports no action.
  	 */
  	public static int updateChangeCountryState()
  	{
  		if(changeCountryState==0)
  		{
  			int state = GameStarter.updateCountryMenu();
  	  		//无效
  	  		if(state==0)
  	  		{
  	  			return 0;
  	  		}
  	  		//申请换国
  	  		else if(state==1)
  	  		{
  	  			// When the change has no gold cost, the cost prompt (state 2) is skipped and the
  	  			// flow goes straight to the apply prompt.
  	  			if(changeCost<=0)
  	  			{
  	  				changeCountryState = 1;
  	  				
  	  				DrawUtil.showConfirm(TextTable.getText(500, "di_提示申请换国", null), 0);
  	  				
  	  			}
  	  			else
  	  			{
  	  			    changeCountryState = 2;
	  			    
  	  			    DrawUtil.showConfirm(TextTable.getText(501, "re_提示换国需金", new String[][]{{"数量", changeCost+""}}), 0);
	  			    
  	  			}
  	  		}
  	  		else if(state==2)
  	  		{
  	  			ArmyState.openCountry(
  	  					 countryId);
	  			    
  	  			changeCountryState = 4;
  	  			
  	  		}
  	  		
  		}
  		else if(changeCountryState==1)
  		{
  			int clickIndex = DrawUtil.getConfirmResult();
  			
	  		//确认
	  		if(clickIndex==0)
	  			{
	  				changeCountryState = 3;
	  				
	  				DrawUtil.showConfirm(TextTable.getText(502, "di_确定换国", null), 0);
	  				
	  			}
	  			
	  			//取消
	  			else if(clickIndex==1)
	  			{
	  				changeCountryState = 0;
	  				
	  			}
  			
  		}
		else if(changeCountryState==2)
  		{
  			int clickIndex = DrawUtil.getConfirmResult();
  			//确认
  			if(clickIndex==0)
  	  			{
  				    //有黄金
  				    if(Wallet.getGold()>=10L)
  	  				{
  	  	  				changeCountryState = 1;
	  	  				
  	  	  				DrawUtil.showConfirm(TextTable.getText(500, "di_提示申请换国", null), 0);
  	  	  				
  	  				}
  				    //无黄金
  	  				else
  	  				{
  	  				    changeCountryState = 0;
	 	  			    
  	  				    DrawUtil.showTip(TextTable.getText(215, "di_提示没有黄金", null));
	 	  			    
  	  				}	
  	  			}
  	  	    //取消
  			else if(clickIndex==1)
  			{
  			    changeCountryState = 0;
  				
  			}
   			
  		}
  		else if(changeCountryState==3)
  		{
  			int clickIndex = DrawUtil.getConfirmResult();
  	  			//确定
  	  			if(clickIndex==0)
  	  			{
  	  			    //发送改变国家
  	  				sendChooseCountry(countryId);		
  	  				
  	  				DrawUtil.showWaiting(TextTable.getText(503, "di_联网加入国家", null));
  	  				
  	  				changeCountryState = 0;
  	  				
  	  				return 1;
  	  				
  	  			}
  	  			
  	  			//取消
	    		else if(clickIndex==1)
  	  			{
  	  				changeCountryState = 0;
  	  				
  	  			}
  			
  		}
  		else if(changeCountryState==4)
  		{
  			// State 4 stays active until ArmyState reports 0, then the panel is reopened.
  			if(ArmyState.updateCountry()==0)
  			{
	  	    	changeCountryState = 0;
		  		
		  		PanelLayout.showPanel(1714690, 80, 0,0,PanelLayout.screenX, PanelLayout.screenY);
		  		
  			}
  			
  		}
  		
  		return -1;
  		
  	}
	
  	public static void drawChangeCountryState()
  	{
  		if(changeCountryState==0)
  		{
  		    GameStarter.drawCountryMenu();
  		    
  		}
  		else if(changeCountryState==1)
  		{
  			GameStarter.drawCountryMenu();
  			
  			DrawUtil.drawConfirm();
  			
  		}
  		else if(changeCountryState==2)
  		{
  			GameStarter.drawCountryMenu();
  			
  			DrawUtil.drawConfirm();
  			
  		}
  		else if(changeCountryState==3)
  		{
  			GameStarter.drawCountryMenu();
  			
  			DrawUtil.drawConfirm();
  			
  		}
  		else if(changeCountryState==4)
  		{
  			ArmyState.drawCountry();
  	    }
  		
  	}
	
  	/**
  	 * Entry to founding a country. It is refused for a king, without item 112 in stock, or without
  	 * at least one city matching CityData.getCities(3,1). Otherwise the registration panel opens
  	 * in sub-state 0.
  	 */
  	public static void tryCreateCountry() 
  	{
    	//国王不允许创建国家
	    if(GameData.getDutyName(Role.getCountryDuty()).
	    		equals(TextTable.getText(330, "di_国王", null)))
	    {
	    	DrawUtil.showTip(TextTable.getText(504, "di_提示已是国王", null));
	    	
	    	return;
	    	
	    }
	    
	    //需要有玉玺
	    if(DataLoader.getItemCount(112L)<=0)
	    {
	    	DrawUtil.setConfirmMode(true);
			
	    	DrawUtil.showConfirm(TextTable.getText(505, "di_提示没有玉玺", null), 1);
	    	
	    	return;
	    	
	    }
	    //需要县城
	    if(CityData.getCities(3,1).length<=0)
	    {
	    	DrawUtil.showTip(TextTable.getText(506, "di_提示需要县城", null));
	    	
	    	return;
	    	
	    }
	    
	    countryMode = 2;
	    
	    coinNoticeType = 0;
	    
	    //打开创建国家注册面板
	    openRegistPanel();
	    
  	}
  	
  	/**
  	 * Create-country sub-states held in coinNoticeType: 0 is the form, 3 is city picking, 1 is the
  	 * two-step cost confirm, and 4 is founder confirm. Returns -1 to stay, 1 when state 4 is
  	 * cancelled, or the form's own result in state 0.
  	 */
  	public static int updateCreateCountry()
  	{
  		int result = -1;
  		
  		if(coinNoticeType==0)
  		{
  	    	result = updateRegist();
  	    	
  		}
  		else if(coinNoticeType==3)
  		{
  			int chooseCity = CityMap.updateChooseCity();
  			
  	  		//取消选城
  	  		if(chooseCity==0)
  	  		{
  	  			coinNoticeType = 0;
  	  			
  	  		}
  	  		else if(chooseCity==1)
  	  		{
  	  			// The chosen city id is stored in countryId and sent as the capital. A value of -1
  	  			// means no city has been picked yet.
  	  			countryId = CityMap.getChosenCityId();
  	  			
  	  			capitalCity = CityData.getCityName(countryId);
  	  			
  	  			coinNoticeType = 0;
  	  		}
  	  			
  		}
  		else if(coinNoticeType==1)
  		{
  			int clickIndex = DrawUtil.getConfirmResult();
  			
  			//确认
  			if(clickIndex==0)
  	  			{
  			        // createStep makes the user confirm twice: the first OK shows the cost notice,
  			        // and only the second sends the request. Both counters reset so a later
  			        // attempt starts at step 0.
  			        if(createStep==0)
	  				{
  			        	createStep = 1;
			  			DrawUtil.showConfirm(TextTable.getText(507, "di_提示建国消耗", null), 0);
	  			    }
  				    //点击创建国家
	  			    else if(createStep==1)
					{
	  			    	
	  			    	coinNoticeType = 0;
	  			    	createStep = 0;
	  			    	sendCreateCountryInfo(countryId, countryName,
	  			    			countryFlag, annoiceInput);
			            
						DrawUtil.showWaiting(TextTable.getText(508, "di_联网建国申请", null));
			            
					}	
  	  				
  			}
  	  		//取消
  	  		else if(clickIndex==1)
  	  		{
  	  			
  	  			coinNoticeType = 0;
  	  			
  	  		}
  		}
  		else if(coinNoticeType==4)
  		{ 			
  			int clickIndex = DrawUtil.getConfirmResult();
  			
  			//确认
  			if(clickIndex==0)
  	  			{
  					sendCreateCountry(-1L,
					Role.getName());
  		            
					DrawUtil.showWaiting(TextTable.getText(509, "di_联网建国信息", null));
  	  				
  			    }
  	  		//取消
  	  		else if(clickIndex==1)
  	  		{
  	  			result = 1;
  	  			
  	  		}
  				
  		}
  		
  		return result;
  		
  	}
  	
  	public static void drawCreateCountry()
  	{
  		if(coinNoticeType==0)
  		{
  			drawRegist();
  			
  		}
  		else if(coinNoticeType==3)
  		{
  			CityMap.drawChooseCity();
  			
  		}
  		else if(coinNoticeType==1)
  		{
  	  		drawRegist();
  	  		
  	  		DrawUtil.drawConfirm();
  	  		
  		}
  		else if(coinNoticeType==4)
  		{
  	  		drawRegist();
  	  		
  	  		DrawUtil.drawConfirm();
  	  		
  		}

  	}

  	/**
  	 * Builds the registration form: name, flag, capital city, proclamation, create and return. It
  	 * also resets every input field and countryId to -1.
  	 */
  	public static void openRegistPanel()
  	{
  		//菜单项 name flag city annoice create return
  	  	String[] strRegists = new String[] {  			
  			  			"regist_name",
  			  			"regist_flag",
  			  			"regist_city",
  			  			"regist_annoice",
  			  			"regist_create",
  			  			"regist_return"
  	  	};   

  	  	//每项文本最大宽度
  	  	panelWidth = PanelLayout.panelRect[2] - 10;
  	  	
  	  	//可用高度
  	  	cityIconWidth = PanelLayout.panelRect[5] - 10;
  	  	
  	  	//文本行高
  	  	rowHeight3 = (short)lineHeight;
  	  	
  	  	//不能小于11号控件高度
  	  	if(rowHeight3<DrawUtil.getCommandHeight(11))
  	  	{
  	  		rowHeight3 = (short)DrawUtil.getCommandHeight(11);
  	  	}
  	  	
  	  	//不能小于城池按钮高度
  	  	if(rowHeight3<cellWidth)
  	  	{
  	  		rowHeight3 = (short)cellWidth;
  	  	}
  	  	
  	  	//滑动区域高度
  	  	listHeight = cityIconWidth - 10 - rowHeight3 * 5 - 10;
  	  	
  	  	//编辑框高度
  	  	int textHeight = DrawUtil.getCommandHeight(11);
  	  	
  	  	//标签宽度
  	  	int editWidth = Graphics.stringWidth(TextTable.getText(510, "di_建国宣言", null));
  	  	
  	  	//宣言编辑框宽度
  	  	int pos = panelWidth - 10 - editWidth;
  	  	
  	  	//名称编辑框宽度
  	  	int editboxWidth = pos - rowHeight4 - 5 - 20;
  	  	
	    MenuGroup.removeGroup("regist", true);  

	  	CommandBuffer.addCommandEx(strRegists[0], 
				11, 
				-1, -1, "", 				
				editboxWidth);
	    
	  	CommandBuffer.addCommandEx(strRegists[1], 
				11, 
				-1, -1, "", 				
				editboxWidth);
	  	
	  	CommandBuffer.addCommandEx(strRegists[2], 
				8, 
				3250, 
				3250, "城池", 				
				DrawUtil.getCommandWidth(8));
	  	
	  	CommandBuffer.addCommandEx(strRegists[3], 
				11, 
				-1, -1, "", 				
				pos);
	  	
	  	CommandBuffer.addCommandEx(strRegists[4], 
				41, 
				2895, 
				2895, 
				"确定建国", 				
				DrawUtil.getCommandWidth(41));
	  	
	  	CommandBuffer.addCommandEx(strRegists[5], 
				40, 
				2547, 
				2547, 
				"", 				
				DrawUtil.getCommandWidth(40));

	    //添加菜单组
  	    if(MenuGroup.addGroup("regist")==0)
  	    {
  	    	//编辑条位置
  	    	int pos1 = PanelLayout.panelRect[0] + 10 + editWidth;
  	    	
  	    	int posY = PanelLayout.panelRect[4] + 5;
  	    	
  	    	//竖直居中偏移
  	    	int dy = (rowHeight3 - textHeight) / 2;
  	    	
	    	MenuGroup.addRollItem("regist", strRegists[0], pos1, posY + dy);
	    	
	    	MenuGroup.addRollItem("regist", strRegists[1], pos1, rowHeight3 + posY + dy);

  	    	//城池
  	    	MenuGroup.addRollItem("regist", 
  	    			strRegists[2], 
  	    			PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - 10 - DrawUtil.getCommandWidth(8), 
  	    			rowHeight3 * 2 + posY);
	    	
	    	MenuGroup.addRollItem("regist", strRegists[3], 
	    			pos1, 
	    			posY + rowHeight3 * 3 + dy);
	    		    	
	    	//创建与取消	    	
	    	MenuGroup.addRollItem("regist", strRegists[4], 
  	    			PanelLayout.panelRect[0], 
  	    			PanelLayout.bottomBarY);
	  	    	
  	    	MenuGroup.addRollItem("regist", strRegists[5], 
  	    			PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - DrawUtil.getCommandWidth(40), 
  	    			PanelLayout.bottomBarY);
  	    	
  	    }
	    
	    InfoPanelCache.removePanel("regist");
	    
	    //滑动区域位置
	    InfoPanelCache.addPanelData("regist", 
	  	    new short[] {
  					    (short) (PanelLayout.panelRect[0] + 5), 
  					    (short) (PanelLayout.panelRect[4] + 10 + rowHeight3 * 5),		//5行
  					    (short) (PanelLayout.panelRect[2] - 30),
  					    (short) listHeight});
	    
		//预留三行高度
		int width2 = lineHeight * 3;
	    
	    //国都说明文本高度
	    int dureHeight = DrawUtil.getTextHeight(TextTable.getText(511, "di_建国国都", null),
	    		PanelLayout.panelRect[2] - 30) + width2;
	    
	  	//设置可见范围
	  	InfoPanelCache.setRange("regist", PanelLayout.panelRect[2] - 30, dureHeight);
  	    
	    kindAh = 0;
	    
	    countryName = "";
	    
	    countryFlag = "";
	    
	    capitalCity = "";
	    
	    annoiceInput = "";
	    
	    countryId = -1L;
	    
  	}

    public static int updateRegist() {
        int result;
        if (PagePanel.handleNav() == 0) {
            MenuGroup.removeGroup("regist", true);
            result = 0;
        } else {
            int panelKey = InfoPanelCache.handleInput("regist", scrollFocus == 1 ? 3 : 2);
            if (panelKey == 1) {
                scrollFocus = 0;
                MenuGroup.setSelection("regist", 3);
                InputState.clearInput();
            } else if (panelKey == 2) {
                scrollFocus = 0;
                MenuGroup.setSelection("regist", 4);
                InputState.clearInput();
            }
            // the info panel can scroll when its content is taller than its frame
            boolean canScroll = InfoPanelCache.getPanel("regist")[3] < InfoPanelCache.getPanel("regist")[7];
            String nameInput = InputState.getString("name");
            String flagInput = InputState.getString("flag");
            String noticeInput = InputState.getString("annoice");
            if (!nameInput.equals("")) {
                countryName = nameInput;
            }
            if (!flagInput.equals("")) {
                countryFlag = flagInput;
            }
            if (!noticeInput.equals("")) {
                annoiceInput = noticeInput;
            }
            if (AppState.getState() == 3) {
                countryName = InputState.readInput("name", countryName);
                countryFlag = InputState.readInput("flag", countryFlag);
                annoiceInput = InputState.readInput("annoice", annoiceInput);
                byte selected = MenuGroup.getSelectedIndex("regist");
                if (selected == 0) {
                    InputState.showInputField(1, "name",
                            TextTable.getText(512, "", (String[][]) null), countryName,
                            0, 3, 16, 0, false);
                } else if (selected == 1) {
                    InputState.showInputField(1, "flag",
                            TextTable.getText(2169, "", (String[][]) null), countryFlag, 0, 0, 1,
                            0, false);
                } else if (selected == 3) {
                    InputState.showInputField(1, "annoice",
                            TextTable.getText(513, "", (String[][]) null), annoiceInput,
                            0, 0, 25, 0, false);
                }
            }
            byte selected = MenuGroup.getSelectedIndex("regist");
            if (scrollFocus == 0 && canScroll) {
                if (selected == 3 && InputState.isKeyPressed(2)) {
                    scrollFocus = 1;
                } else if (selected == 4 && InputState.isKeyPressed(1)) {
                    scrollFocus = 1;
                }
            }
            if (InputState.isKeyPressed(131072)) {
                MenuGroup.setSelection("regist", MenuGroup.getFreeSlot("regist") - 2);
                UiKit.resetState();
                InputState.clearInput();
                result = -1;
            } else if (InputState.isKeyPressed(262144)) {
                MenuGroup.setSelection("regist", MenuGroup.getFreeSlot("regist") - 1);
                UiKit.resetState();
                InputState.clearInput();
                result = -1;
            } else {
                // an entry that was activated reports a key ending in "2"
                if (MenuGroup.handleInput("regist", scrollFocus == 0 ? 3 : 2).endsWith("2")) {
                    if (selected == 0) {
                        InputState.showInputField(AppState.getState() == 3 ? 1 : 0, "name",
                                TextTable.getText(512, "", (String[][]) null),
                                countryName, 0, 3, 16, 0, false);
                    } else if (selected == 1) {
                        InputState.showInputField(AppState.getState() == 3 ? 1 : 0, "flag",
                                TextTable.getText(2169, "", (String[][]) null), countryFlag, 0, 0,
                                1, 0, false);
                    } else if (selected == 2) {
                        CityMap.setLayer(2, 1);
                        coinNoticeType = 3;
                    } else if (selected == 3) {
                        InputState.showInputField(AppState.getState() == 3 ? 1 : 0, "annoice",
                                TextTable.getText(513, "", (String[][]) null),
                                annoiceInput, 0, 0, 25, 0, false);
                    } else if (selected == 4) {
                        if (countryName.equals("")) {
                            UiKit.showMessage(TextTable.getText(514, "", (String[][]) null));
                        } else if (countryFlag.equals("")) {
                            UiKit.showMessage(TextTable.getText(515, "", (String[][]) null));
                        } else if (countryName.length() < 3) {
                            UiKit.showMessage(TextTable.getText(2266, "", (String[][]) null));
                        } else if (countryId < 0L) {
                            UiKit.showMessage(TextTable.getText(516, "", (String[][]) null));
                        } else if (CityData.getCountryLevel(countryId) > 3) {
                            UiKit.showMessage(TextTable.getText(516, "", (String[][]) null));
                        } else {
                            createStep = 0;
                            coinNoticeType = 1;
                            UiKit.showMessageBox(TextTable.getText(517, "", (String[][]) null),
                                    0);
                        }
                    } else if (selected == 5) {
                        MenuGroup.removeGroup("regist", true);
                        return 0;
                    }
                }
                result = -1;
            }
        }
        return result;
    }

    public static void drawRegist() {
        PagePanel.drawTitle((short) 208);
        UiKit.drawFrame(5, PagePanel.panelRect[0] + 5, PagePanel.panelRect[4] + 5, PagePanel.panelRect[2] - 10, PagePanel.panelRect[5] - 10);
        MenuGroup.drawMenu("regist", scrollFocus == 0, true);
        int x = PagePanel.panelRect[0] + 5;
        int top = PagePanel.panelRect[4] + 5;
        int textOffset = (rowHeight3 - TextPainter.getFontHeight()) / 2;
        int y = top + textOffset;
        int labelWidth = TextPainter.stringWidth(TextTable.getText(510, "", (String[][]) null));
        int slotWidth = CommandBuffer.getCommandValue("regist_name");
        UiKit.drawText(TextTable.getText(518, "", (String[][]) null), x, y, 0, 13421772);
        boolean editing = AppState.getState() == 3;
        byte selected = MenuGroup.getSelectedIndex("regist");
        String name = countryName;
        UiKit.drawTrimmedText(editing && selected == 0 ? name + TextCursor.blinkCursor() : name, x + labelWidth + 10, y,
                CommandBuffer.getCommandValue("regist_name") - 10, 16711680);
        y += rowHeight3;
        UiKit.drawText(TextTable.getText(519, "", (String[][]) null), x, y, 0, 13421772);
        String flag = countryFlag;
        UiKit.drawText(editing && selected == 1 ? flag + TextCursor.blinkCursor() : flag, x + labelWidth + 10, y, 0, 16711680);
        y += rowHeight3;
        UiKit.drawText(TextTable.getText(329, "", (String[][]) null), x, y, 0, 13421772);
        UiKit.drawInputSlot(x + labelWidth + 5, y - textOffset + (rowHeight3 - UiKit.getIconHeight(11)) / 2, 11, slotWidth, "", false);
        UiKit.drawText(capitalCity, x + labelWidth + 10, y, 0, 16711680);
        y += rowHeight3;
        UiKit.drawText(TextTable.getText(510, "", (String[][]) null), x, y, 0, 13421772);
        String notice = annoiceInput;
        UiKit.drawTrimmedText(editing && selected == 3 ? notice + TextCursor.blinkCursor() : notice, x + labelWidth + 10, y,
                CommandBuffer.getCommandValue("regist_annoice") - 10, 16711680);
        y += rowHeight3;
        UiKit.drawText(TextTable.getText(520, "", (String[][]) null), x, y, 0, 13421772);
        y += rowHeight3;
        UiKit.drawInputSlot(x, y, 10, panelWidth - 10, "", false);
        y += 10;
        int textX = x + 5;
        short scrollOffset = InfoPanelCache.getPanel("regist")[5];
        TextPainter.setColor(3328089);
        TextPainter.drawWrappedText(TextTable.getText(521, "", (String[][]) null), textX, y - scrollOffset, textX,
                y, PagePanel.panelRect[2] - 20, listHeight);
    }

    public static void resetPrepareState() {
        prepareState = 0;
        initPrepareButtons();
    }

    public static int updatePrepare() {
        int result;
        if (prepareState == 0) {
            result = handlePrepareSelect();
        } else {
            if (prepareState == 1) {
                if (updateMemberPage() == 0) {
                    prepareState = 0;
                }
            } else if (prepareState == 2) {
                int button = UiKit.getButtonResult();
                if (button == 0) {
                    sendCountryCreateMemCtrl(-1L, memberNames[ItemList.getSelectedIndex("prepareMem")], memSize);
                    UiKit.showHint(TextTable.getText(522, "", (String[][]) null));
                    prepareState = 1;
                } else if (button == 1) {
                    prepareState = 1;
                }
            } else if (prepareState == 3) {
                if (updateToolPage() == 0) {
                    prepareState = 0;
                }
            } else if (prepareState == 4) {
                if (applyJoinResponse() == 0) {
                    prepareState = 1;
                }
            } else if (prepareState == 5) {
                if (DispatchHandler.getStatus() != 0) {
                    prepareState = 0;
                    return -1;
                }
                if (DispatchHandler.isBusy() == 0) {
                    prepareState = 0;
                }
            }
            result = -1;
        }
        return result;
    }

    public static void drawPrepare() {
        if (prepareState == 0) {
            drawPrepareInfo();
        } else if (prepareState == 1) {
            drawMemberPage();
        } else if (prepareState == 2) {
            UiKit.drawDialogFrame();
        } else if (prepareState == 3) {
            drawPrepareTool();
        } else if (prepareState == 4) {
            cancelPrepareMembers();
        } else if (prepareState == 5) {
            TipPanel.update();
        }
    }

    public static void clearPrepare() {
        MenuGroup.removeGroup("prepare", true);
        MenuGroup.removeGroup("prepareMem", true);
        MenuGroup.removeGroup("preparetool", true);
        ItemList.removeList("prepareMem");
        ItemList.removeList("preparetool");
        TabControl.removeTab("preparetool");
    }

    public static void initPrepareButtons() {
        int buttonWidth = UiKit.getIconWidth(8);
        int buttonHeight = UiKit.getIconHeight(8);
        int wideWidth = UiKit.getIconWidth(41);
        String[] keys = {"", "", "", "", "",
                "", ""};
        listHeight = PagePanel.panelRect[5] - buttonHeight * 5 - (TextPainter.getFontHeight() * 2 + 9) - 40;
        panelWidth = PagePanel.panelRect[2] - 20 - buttonWidth;
        MenuGroup.removeGroup("prepare", true);
        CommandBuffer.addCommandEx(keys[0], 8, 2545, 2545, "", buttonWidth);
        CommandBuffer.addCommandEx(keys[1], 8, 2823, 2823, "", buttonWidth);
        CommandBuffer.addCommandEx(keys[2], 8, 2898, 2898, "", buttonWidth);
        CommandBuffer.addCommandEx(keys[3], 8, 2545, 2545, "", buttonWidth);
        CommandBuffer.addCommandEx(keys[4], 41, 3274, 3274, "", wideWidth);
        CommandBuffer.addCommandEx(keys[6], 41, 3676, 3676, "", wideWidth);
        CommandBuffer.addCommandEx(keys[5], 40, 2547, 2547, "", UiKit.getIconWidth(40));
        if (MenuGroup.addGroup("prepare") == 0) {
            int x = PagePanel.panelRect[0] + PagePanel.panelRect[2] - 10 - buttonWidth;
            int y = PagePanel.panelRect[4] + 5;
            MenuGroup.addRollItem("prepare", keys[0], x, y);
            if (ownerName != null && ownerName.equals(Role.getName())) {
                y += buttonHeight * 3 + 15;
                MenuGroup.addRollItem("prepare", keys[1], x, y);
                y += buttonHeight + 5;
                MenuGroup.addRollItem("prepare", keys[2], x, y);
                MenuGroup.addRollItem("prepare", keys[3], x, y + (buttonHeight + 5) + (lineHeight * 2 + 9 - buttonHeight) / 2);
            }
            if (ownerName != null && !ownerName.equals(Role.getName())) {
                if (joined) {
                    MenuGroup.addRollItem("prepare", keys[6], PagePanel.panelRect[0], PagePanel.bottomY);
                } else {
                    MenuGroup.addRollItem("prepare", keys[4], PagePanel.panelRect[0], PagePanel.bottomY);
                }
            }
            MenuGroup.addRollItem("prepare", keys[5], PagePanel.panelRect[0] + PagePanel.panelRect[2] - UiKit.getIconWidth(40), PagePanel.bottomY);
        }
        MenuGroup.selectItem("prepare", keys[4]);
    }

    public static int handlePrepareSelect() {
        int result;
        if (PagePanel.handleNav() == 0) {
            MenuGroup.removeGroup("prepare", true);
            result = 0;
        } else {
            String[] keys = {"", "", "", "", "",
                    "", ""};
            if (InputState.isKeyPressed(262144)) {
                UiKit.resetState();
                MenuGroup.setSelection("prepare", MenuGroup.getFreeSlot("prepare") - 1);
                InputState.clearInput();
            }
            String pressed = MenuGroup.handleInput("prepare", 3);
            if (pressed.endsWith("2")) {
                String key = pressed.substring(0, pressed.length() - 1);
                if (key.equals(keys[0])) {
                    long id = candidateId;
                    if (joined) {
                        if (CityData.getCityIndex(id) >= 0) {
                            int cityState = CityData.getCityState(id);
                            if (cityState == 0) {
                                DispatchHandler.setCity(id);
                                DispatchHandler.init();
                                PageControl.setPage(10);
                            } else if (cityState == 1) {
                                DispatchHandler.setMode(0);
                                DispatchHandler.request(0, id, null);
                                UiKit.showHint(TextTable.getText(188, "",
                                        (String[][]) null));
                            }
                        } else {
                            DispatchHandler.setMode(1);
                            DispatchHandler.request(1, id, null);
                            TipPanel.setFlag((byte) 1);
                            prepareState = 5;
                            UiKit.showHint(TextTable.getText(188, "", (String[][]) null));
                        }
                    } else {
                        DispatchHandler.setMode(1);
                        DispatchHandler.request(1, id, null);
                        TipPanel.setFlag((byte) 1);
                        prepareState = 5;
                        UiKit.showHint(TextTable.getText(188, "", (String[][]) null));
                    }
                } else if (key.equals(keys[1])) {
                    openedFromPrepare = true;
                    requestCreateRoleList(targetId, null, 1);
                    prepareState = 1;
                    memberListPage = 0;
                    showPrepare(0);
                } else if (key.equals(keys[2])) {
                    sendCreateApplyRoleList(1);
                    openedFromPrepare = true;
                    prepareState = 1;
                    showPrepare(1);
                } else if (key.equals(keys[3])) {
                    prepareState = 3;
                    initToolPage();
                } else {
                    if (key.equals(keys[4])) {
                        sendChooseCountry(targetId);
                        UiKit.showHint(TextTable.getText(523, "", (String[][]) null));
                        return 0;
                    }
                    if (key.equals(keys[5])) {
                        MenuGroup.removeGroup("prepare", true);
                        return 0;
                    }
                    if (key.equals(keys[6])) {
                        sendPacket5199();
                        UiKit.showHint(TextTable.getText(524, "", (String[][]) null));
                        return 0;
                    }
                }
            }
            result = -1;
        }
        return result;
    }

    public static void drawPrepareInfo() {
        PagePanel.drawTitle((short) 921);
        MenuGroup.drawMenu("prepare", true, true);
        int x = PagePanel.panelRect[0] + 5;
        int y = PagePanel.panelRect[4] + 5;
        int rowHeight = UiKit.getIconHeight(8);
        String[] labels = {TextTable.getText(518, "", (String[][]) null),
                TextTable.getText(329, "", (String[][]) null),
                TextTable.getText(1805, "", (String[][]) null),
                TextTable.getText(499, "", (String[][]) null),
                TextTable.getText(525, "", (String[][]) null),
                TextTable.getText(526, "", (String[][]) null)};
        String[] values = {recordTitle, locationName + "(" + (int) posX + "," + (int) posY + ")", UiKit.formatDuration(remainingSeconds() / 1000L), ownerName, "" + firstCount, "" + secondCount};
        int textOffset = (rowHeight - lineHeight) / 2;
        for (int row = 0; row < labels.length; row++) {
            if (row == 1) {
                // the second entry shares the first entry's frame, on its right half
                UiKit.drawText(labels[row], panelWidth / 2 + x, y + textOffset, 0, 6280918);
                UiKit.drawText(values[row], TextPainter.stringWidth(labels[row]) + x + panelWidth / 2, y + textOffset, 0, 13421772);
            } else {
                UiKit.drawFrame(5, x, y, panelWidth, rowHeight);
                if (row == 0) {
                    int valueSpace = panelWidth / 2 - TextPainter.stringWidth(labels[row]) - 10;
                    UiKit.drawText(labels[row], x + 5, (rowHeight - lineHeight) / 2 + y, 0, 6280918);
                    if (TextPainter.stringWidth(values[row]) > valueSpace) {
                        RollField.draw("CREATECOUNTRYPREPARE", values[0], TextPainter.stringWidth(labels[row]) + x + 5, y + textOffset, valueSpace,
                                true, 13421772);
                    } else {
                        UiKit.drawText(values[row], TextPainter.stringWidth(labels[row]) + x + 5, y + textOffset, 0, 13421772);
                    }
                } else {
                    UiKit.drawText(labels[row], x + 5, (rowHeight - lineHeight) / 2 + y, 0, 6280918);
                    UiKit.drawText(values[row], TextPainter.stringWidth(labels[row]) + x + 5, y + textOffset, 0, 13421772);
                }
            }
            y = row == 0 ? y : y + (rowHeight + 5);
        }
        UiKit.drawFrame(5, x, y, panelWidth, TextPainter.getFontHeight() * 2 + 9);
        UiKit.drawText(TextTable.getText(527, "", (String[][]) null) + (int) countLimits[0][1] + "/" + (int) countLimits[0][0],
                x + 5, y + 3, 0, 6280918);
        UiKit.drawText(TextTable.getText(528, "", (String[][]) null) + (int) countLimits[1][1] + "/" + (int) countLimits[1][0],
                panelWidth / 2 + x, y + 3, 0, 6280918);
        UiKit.drawText(TextTable.getText(529, "", (String[][]) null) + (int) countLimits[2][1] + "/" + (int) countLimits[2][0],
                x + 5, y + 6 + lineHeight, 0, 6280918);
        UiKit.drawText(TextTable.getText(530, "", (String[][]) null) + (int) countLimits[3][1] + "/" + (int) countLimits[3][0],
                panelWidth / 2 + x, y + 6 + lineHeight, 0, 6280918);
        int listY = y + (TextPainter.getFontHeight() * 2 + 9 + 5);
        if (listHeight >= 0) {
            UiKit.drawFrame(5, x, listY, PagePanel.panelRect[2] - 10, listHeight);
        }
        String label = TextTable.getText(510, "", (String[][]) null);
        // text that does not fit the list frame scrolls on one line instead
        if (UiKit.wrapHeight(label + extraText, PagePanel.panelRect[2] - 20) > listHeight - 10) {
            UiKit.drawText(label, PagePanel.panelRect[0] + 10, (listHeight - TextPainter.getFontHeight()) / 2 + listY, 0, 3328089);
            RollField.draw("CREATECOUNTRYPREPARE1", extraText, PagePanel.panelRect[0] + 10 + TextPainter.stringWidth(label),
                    (listHeight - TextPainter.getFontHeight()) / 2 + listY, PagePanel.panelRect[2] - 20 - TextPainter.stringWidth(label), true, 3328089);
        } else {
            TextPainter.setColor(3328089);
            String text = TextTable.getText(510, "", (String[][]) null) + extraText;
            int startX = PagePanel.panelRect[0] + 10;
            int startY = listY + 5;
            int lineX = PagePanel.panelRect[0] + 10;
            listY += 5;
            TextPainter.drawWrappedText(text, startX, startY, lineX, listY, PagePanel.panelRect[2] - 20, listHeight - 10);
        }
    }
	
	
	public static void setupApplyButtons() {
		String[] buttonKeys = {"prepareapply_agree", "prepareapply_rejust", "prepareapply_return"};
		String[] labels = {"\u540c\u610f", "\u62d2\u7edd", "\u8fd4\u56de"};
		short[] imageIds = {3494, 3493, 2938};
		PanelLayout.showStateMenu(new short[] {3494, 3493, 2938}, buttonKeys, labels, 0);
	}
	
	public static int applyJoinResponse() {
		// Only a state name ending in "2" counts as a confirmed button press; anything else
		// returns -1 so the popup stays open.
		if(PanelLayout.getStateName().endsWith("2")) {
			int buttonIndex = PanelLayout.getStateIndex();
			if(buttonIndex == 0) {
				// The selected list index is looked up at the moment of the press, so the list
				// must still hold the same members that memberNames was built from.
				requestCreateRoleList(0, -1L, memberNames[ItemList.getSelectedIndex("prepareMem")], memSize);
				DrawUtil.showNotice(TextTable.getText(531,	"di_\u8054\u7f51\u540c\u610f\u53c2\u4e0e",	(String[][]) null));
				return 0;
			} else {
				if(buttonIndex == 1) {
					requestCreateRoleList(1, -1L, memberNames[ItemList.getSelectedIndex("prepareMem")], memSize);
					DrawUtil.showNotice(TextTable.getText(532,	"di_\u8054\u7f51\u62d2\u7edd\u53c2\u4e0e",	(String[][]) null));
					return 0;
				} else {
					if(buttonIndex == 2) {
						PanelLayout.enableStatePopup();
						return 0;
					}
				}
			}
		}
		return -1;
	}
	
	public static void cancelPrepareMembers() {
		PanelLayout.drawStateBox();
	}
	public static void loadMemberList() {
		// memSize holds the current page and memberMax the page count, taken from index 1 and
		// index 0 of the range. A missing range gives 0 and 0, which blocks both paging
		// directions.
		if(callbackMode == 0) {
			memberNames = memberNamesCn;
			memberLevels = byteListM;
			if(memberRange != null) {
				memSize = memberRange[1];
				memberMax = memberRange[0];
			} else {
				memSize = 0;
				memberMax = 0;
			}
		} else if(callbackMode == 1) {
			memberNames = memberNamesAlt;
			memberLevels = byteListN;
			if(memberRangeAlt != null) {
				memSize = memberRangeAlt[1];
				memberMax = memberRangeAlt[0];
			} else {
				memSize = 0;
				memberMax = 0;
			}
		}
	}
	
	public static int updateMemberPage() {
		int retCode;

		if(PanelLayout.handleNav() == 0) {
			MenuGroup.removeGroup("prepareMem", true);
			ItemList.removeList("prepareMem");
			retCode = 0;

		} else {

			int stateCode = DrawUtil.checkState();
			if(stateCode == 0) {
				
				// Up on the first button returns focus from the button bar to the member list.
				if((memberFocus == 1) && ((Renderer.InputState.isPressed(1)) || (Renderer.InputState.isRepeated(1)))
						&& (MenuGroup.getSelectedIndex("prepareMem") == 0)) {
					memberFocus = 0;
					Renderer.InputState.resetKeys();
				}
				// This key always moves focus to the last button, the return button, and ends the
				// frame so the list does not also handle the same press.
				if(Renderer.InputState.isPressed(262144) ) {
					memberFocus = 1;
					DrawUtil.markTime();
					// getFreeSlot gives the next free index, so subtracting 1 selects the last
					// item that was added.
					MenuGroup.setSelection("prepareMem", MenuGroup.getFreeSlot("prepareMem") - 1);
					Renderer.InputState.resetKeys();
					return -1;
				}
				String curMenu = MenuGroup.handleInput("prepareMem",
						memberFocus == 1 ? 3 : 2);

				if(curMenu.endsWith("2"))
					stateCode = 2;
				else if(curMenu.endsWith("1"))
					memberFocus = 1;
				int idx = ItemList.handleInput("prepareMem",
						memberFocus == 0 ? 3 : 2);

				if(ItemList.getItemCount("prepareMem") <= 0 && memberFocus == 0)
					memberFocus = 1;
				else if(idx == ItemList.getItemCount("prepareMem") && memberFocus == 0) {
					memberFocus = 1;
					Renderer.InputState.resetKeys();

				} else if(idx <= -100)
					memberFocus = 0;
				else if(idx >= 10000) {
					memberFocus = 0;
					stateCode = 2;
				}
			}
			if(stateCode == 2) {
				if(memberFocus == 0) {
					int selIdx = ItemList.getSelectedIndex("prepareMem");
					if(callbackMode == 0) {
						prepareState = 2;
						DrawUtil.showType(
								TextTable.getText(533,
										"re_\u63d0\u793a\u786e\u5b9a\u5254\u9664",
										new String[][] { {"\u541b\u4e3b\u540d", memberNames[selIdx]}
							}),
								0);
					} else if(callbackMode == 1) {
						if(memberNames != null && memberNames.length > 0) {
							setupApplyButtons();
							prepareState = 4;
						}
					}
				} else if(memberFocus == 1) {
					switch(MenuGroup.getSelectedIndex("prepareMem")) {
					case 0:
						// Paging down stops at page 1: with memSize 1 the previous page is not
						// requested. The memberLoading flag blocks a second request until the
						// reply arrives.
						if(memSize > 1) {
							if(!memberLoading) {
								memberLoading = true;
								ItemList.clearItems("prepareMem");
								if(callbackMode == 0) {
									requestCreateRoleList(targetId, null, memSize - 1);
								} else if(callbackMode == 1) {
									sendCreateApplyRoleList(memSize - 1);
								}
								
							}
						}
						break;
					case 1:
						break;
					case 2:
						// Paging up stops at memberMax: with memSize 3 and memberMax 3 nothing is
						// sent.
						if(memSize < memberMax) {
							if(!memberLoading) {
								memberLoading = true;
								ItemList.clearItems("prepareMem");
								if(callbackMode == 0) {
									requestCreateRoleList(targetId, null, memSize + 1);
								} else if(callbackMode == 1) {
									sendCreateApplyRoleList(memSize + 1);
								}
								
							}
						}
						break;
					case 3:
						MenuGroup.removeGroup("prepareMem", true);
						ItemList.removeList("prepareMem");
						return 0;
					}
				}
			}
			retCode = -1;
		}
		return retCode;
	}

	public static void drawMemberPage() {
		if(callbackMode == 0) {
			PanelLayout.showMessageShort((short) 919);
		} else if(callbackMode == 1) {
			PanelLayout.showMessageShort((short) 8901);
		}

		CommandBuffer.setCommandText("prepareMem_page", "");
		MenuGroup.drawMenu("prepareMem", memberFocus == 1, false);
		PanelLayout.drawButtonsWide(
				MenuGroup.getItemX("prepareMem", "prepareMem_page") + (PanelLayout.getThreeButtonWidth() / 2),
				MenuGroup.getItemY("prepareMem", "prepareMem_page"), memSize, memberMax);

		if(ItemList.getItemCount("prepareMem") > 0 && !memberLoading) {
			short[] listRect = ItemList.getListMetrics("prepareMem");
			short x = listRect[0];
			short y = listRect[1];
			short w = listRect[2];
			short h = listRect[3];
			// widen the rows when no scroll bar was drawn
			if(!ItemList.drawList("prepareMem", x + w, y, h)) {
				w += 20;
			}
			// Row height is the list's total content height (index 5) divided evenly among the
			// rows, minus 3 for the gap; for example 150 over 5 rows gives 27.
			int lineH = (listRect[5] / ItemList.getItemCount("prepareMem")) - 3;
			short scrollOffset = listRect[4];

			
			// The clip is saved and restored after the loop so that rows drawn beyond the list box
			// do not spill over the rest of the page.
			int[] savedClip = Renderer.Graphics.getClip();
			Renderer.Graphics.setClip(x, y, w, h);
			for(int idx = 0; idx < ItemList.getItemCount("prepareMem"); idx++) {
				int itemH = ItemList.getItemOffset("prepareMem", idx);
				int offset = itemH;
				// Rows wholly above or below the visible band after scrolling are skipped; the
				// clip set above still trims rows that are only partly visible.
				if((offset + lineH - scrollOffset <= 0) || (offset - scrollOffset > h)) {
					continue;
				}
				boolean selected;
				if(ItemList.getSelectedIndex("prepareMem") == idx && memberFocus == 0) {
					selected = true;
				} else {
					selected = false;
				}

				DrawUtil.drawFramed(5,
						x, y + itemH - scrollOffset,
						w, lineH);
				offset += y - scrollOffset;
				int textColor = selected ? 13421772 : 3381657;
				DrawUtil.drawText(
						(idx + 1) + "." + memberNames[idx]
								+ "(" + TextTable.getText(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{
									"\u7b49\u7ea7","" + ((int) memberLevels[idx])
								}}) + ")",
						x + 5, offset + 3, 0,
						textColor);
				if(selected) {
					// The selection frame sits 3 pixels above and 2 pixels to each side of the
					// row, so it is drawn 3 up, 4 wider and 6 taller.
					offset -= 3;
					DrawUtil.drawFramed(3, x - 2,
							offset,
							w + 4,
							lineH + 6);
				}
			}
			Renderer.Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
		} else {
			DrawUtil.drawFramed(5,
					PanelLayout.panelRect[0] + 5,
					PanelLayout.panelRect[4] + 5, PanelLayout.panelRect[2] - 10, PanelLayout.panelRect[5] - 10);
			if(callbackMode == 0) {
				DrawUtil.drawOutlinedText(
						memberLoading ? TextTable.getText(534, "di_\u5efa\u56fd\u6210\u5458",
								(String[][]) null)
								: TextTable.getText(535, "di_\u6ca1\u5efa\u6210\u5458",
										(String[][]) null),
						PanelLayout.panelRect[0] + 10,
						PanelLayout.panelRect[4] + 10,
						8321219, 0, 0);
			} else if(callbackMode == 1) {
				DrawUtil.drawOutlinedText(
						memberLoading ? TextTable.getText(536, "di_\u7533\u8bf7\u5217\u8868",
								(String[][]) null)
								: TextTable.getText(537, "di_\u6ca1\u5efa\u7533\u8bf7",
										(String[][]) null),
						PanelLayout.panelRect[0] + 10,
						PanelLayout.panelRect[4] + 10,
						8321219, 0, 0);
			}
		}
	}

	public static void initToolPage() {
		String[] labels = {
				"\u864e\u7b26", "\u5370\u7ef6", "\u4ee4\u724c"
		};
		short[][] imageIds = {
				{3783, 3782}, {3784, 3780}, {3785, 3781}
		};
		String[] keys = {"preparetool_up", "preparetool_page", "preparetool_down", "preparetool_return"};
		TabControl.removeTabs("preparetool");
		TabControl.setBounds("preparetool", new short[] {
				PanelLayout.panelRect[0], PanelLayout.panelRect[4], PanelLayout.panelRect[2], PanelLayout.panelRect[5]
		});

		for(int idx = 0; idx < imageIds.length; idx++) {
			TabControl.addTab("preparetool", imageIds[idx], null, false, (byte) 43);
		}
		int w = DrawUtil.iconWidth(40);
		
		MenuGroup.removeGroup("preparetool", true);
		CommandBuffer.addCommandEx(keys[0], 40, 2612, 2612, "\u4e0a\u4e00\u9875", w);
		CommandBuffer.addCommand(keys[1], PanelLayout.getThreeButtonWidth(), PanelLayout.getButtonWidth());
		CommandBuffer.addCommandEx(keys[2], 40, 2617, 2617, "\u4e0b\u4e00\u9875", w);
		CommandBuffer.addCommandEx(keys[3], 40, 2547, 2547, "", w);
		if(MenuGroup.addGroup("preparetool") == 0) {
			int y = PanelLayout.bottomY;
			int x = PanelLayout.panelRect[0];
			// space between four equally wide buttons
			int gap = (PanelLayout.panelRect[2] - w * 4) / 3;
			MenuGroup.addRollItem("preparetool", keys[0],
					x,
					y);
			MenuGroup.addRollItem("preparetool", keys[1],
					x + w + gap + (w - PanelLayout.getThreeButtonWidth()) / 2,
					(DrawUtil.iconHeight(40) - PanelLayout.getButtonWidth()) / 2 + y);
			MenuGroup.addRollItem("preparetool", keys[2],
					x + (gap + w) * 2,
					y);
			MenuGroup.addRollItem("preparetool", keys[3],
					PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - w,
					y);
		}
		refreshToolList();
		toolFocus = 0;
		// -1 is below every tab index, so the first update always sees a change of tab and loads
		// that country's list.
		currentCountry = (byte) -1;

	}

	public static void refreshToolList() {
		ItemList.removeList("preparetool");
		ItemList.addList("preparetool",
				new short[] {
						(short) (PanelLayout.panelRect[0] + 5),
						(short) (PanelLayout.panelRect[4] + PanelLayout.lineHeight + lineHeight + 10),
						(short) (PanelLayout.panelRect[2] - 30), (short) (PanelLayout.panelRect[5] - PanelLayout.lineHeight -
								lineHeight -15)
		});
		// Rows are rebuilt only for a country already cached; otherwise the list stays empty until
		// the data arrives.
		if(currentCountry >= 0) {
			if(countryNames2 != null && countryNames2[currentCountry] != null) {
				for(int idx = 0; idx < countryNames2[currentCountry].length; idx++) {
					ItemList.addItem("preparetool", lineHeight + 6);
				}
			}
		}
	}
	
	public static int updateToolPage() {
		int retCode = 0;

		if(PanelLayout.handleNav() == 0) {
			MenuGroup.removeGroup("preparetool", true);
			TabControl.removeTabs("preparetool");
			ItemList.removeList("preparetool");
			// Clearing the cached pages on leaving makes the next visit request fresh data.
			countryNames2 = (String[][]) null;
			countryHeaders = (short[][]) null;

		} else {
				byte prevCountry = currentCountry;
				int n2 = 0;
				int stateCode = DrawUtil.checkState();
				if(stateCode == 0) {
					TabControl.handleInput("preparetool", 3);
					currentCountry = (byte) TabControl.getSelectedIndex("preparetool");
					if(prevCountry != currentCountry) {
						// A country already cached is shown again at once; otherwise page 1, or
						// the page last seen, is requested and the list is cleared while the
						// request is pending.
						if(countryNames2 != null && countryNames2[currentCountry] != null) {
							refreshToolList();
							countryLoaded = false;
						} else {
							sendCreateOwnItemRoleList(
									(countryHeaders != null && countryHeaders[currentCountry] != null) ? countryHeaders[currentCountry][1] : 1,
									currentCountry);
							countryLoaded = true;
							ItemList.clearItems("preparetool");
						}
						n2 = 0;
					} else {
						if(toolFocus == 1 && MenuGroup.getSelectedIndex("preparetool") == 0
								&& (Renderer.InputState.isPressed(1) || Renderer.InputState.isRepeated(1))) {
							toolFocus = 0;
							Renderer.InputState.resetKeys();
						}
						if(Renderer.InputState.isPressed(262144) ) {
							toolFocus = 1;
							DrawUtil.markTime();
							MenuGroup.setSelection("preparetool", MenuGroup.getFreeSlot("preparetool") - 1);
							Renderer.InputState.resetKeys();
							return -1;
						}
						String curMenu = MenuGroup.handleInput("preparetool",
								toolFocus == 1 ? 3 : 2);
						if(curMenu.endsWith("2")) {
							Renderer.InputState.resetKeys();
							n2 = 1;
						} else if(curMenu.endsWith("1")) {
							toolFocus = 1;

							return -1;
						}
						int idx = ItemList.handleInput("preparetool",
								toolFocus == 0 ? 3 : 2);
						if(!(ItemList.getItemCount("preparetool") <= 0 && toolFocus == 0)) {
							if(idx == ItemList.getItemCount("preparetool") && toolFocus == 0) {
								toolFocus = 1;
								Renderer.InputState.resetKeys();

							} else if(idx <= -100)
								toolFocus = 0;
							else if(idx >= 10000)
								toolFocus = 0;
						}
					}
				}
				if(stateCode == 2 || n2 != 0) {
					if(toolFocus == 1) {
						switch(MenuGroup.getSelectedIndex("preparetool")) {
						case 0:
							if(countryHeaders != null) {
								// Index 1 of a country header is the current page and index 0 the
								// page count; paging stops at either end, so no request is sent
								// past them.
								int curPage = countryHeaders[currentCountry][1];
								if(curPage > 1) {
									curPage--;
									sendCreateOwnItemRoleList(curPage, currentCountry);
									countryLoaded = true;
									ItemList.clearItems("preparetool");
								}

							}
							break;
						case 1:
							
							break;
						case 2:
							if(countryHeaders != null) {
								int curPage = countryHeaders[currentCountry][1];
								if(curPage < countryHeaders[currentCountry][0]) {
									curPage++;
									sendCreateOwnItemRoleList(curPage, currentCountry);
									countryLoaded = true;
									ItemList.clearItems("preparetool");
								}
							}
							break;
						case 3:
							MenuGroup.removeGroup("preparetool", true);
							TabControl.removeTabs("preparetool");
							ItemList.removeList("preparetool");
							countryNames2 = (String[][]) null;
							countryHeaders = (short[][]) null;
							return retCode;
						}
					} else if(toolFocus == 0) {
					}
				}
				retCode = -1;
		}
		
		return retCode;
	}
	
	
	
	public static int handleJoinArmy() {
		int retCode = 0;
		if(PanelLayout.getStateName().endsWith("2")) {
			int buttonIndex = PanelLayout.getStateIndex();
			if(buttonIndex == 0) {
				DrawUtil.showNotice(TextTable.getText(484,
						"di_\u8054\u7f51\u52a0\u5165\u519b\u56e2",
						(String[][]) null));
				// The first row of armyIds is indexed by the selected row of the "tabarmy" list,
				// while the count comes from the highlighted army; both must point at the same
				// entry.
				requestJoinArmy(armyIds[0][ItemList.getSelectedIndex("tabarmy")], 0, -1L, -1L, armyCounts[armyHighlight][0], 1, 1);
				return retCode;
			} else if(buttonIndex == 1) {
				return retCode;
			}
		}
		return -1;
	}

	public static void cancelArmyCreate() {
		PanelLayout.drawStateBox();
	}

	
	public static void initCreateArmy() {
		actionFlag = 0;

		// A row holds one line of text, 9 pixels of padding and the input field's icon height; the
		// description panel gets whatever height is left.
		listHeight = Renderer.Graphics.getFontHeight() + 9 + DrawUtil.iconHeight(11);
		
		infoHeight = (PanelLayout.panelRect[5] - 15) - listHeight;
		panelWidth = (int)(PanelLayout.panelRect[2] - 10);
		int w = DrawUtil.iconWidth(40);
		CommandBuffer.clearAll();
		MenuGroup.clearAll();
		String[] keys = {
				"sure", "return"
		};

		CommandBuffer.addCommandEx(keys[0], 40, 2570, 2570, "", w);
		CommandBuffer.addCommandEx(keys[1], 40, 2547, 2547, "", w);
		CommandBuffer.addCommandEx("input", 11, -1, -1, "", panelWidth / 2);

		if(MenuGroup.addGroup("army") == 0) {

				MenuGroup.addRollItem("army", keys[0], PanelLayout.panelRect[0]
						, PanelLayout.bottomY);	
				MenuGroup.addRollItem("army", keys[1],PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - w,
						PanelLayout.bottomY);

		}
			
			
			armyNameRect = new short[] {
					(short)(PanelLayout.panelRect[0] + 5 + Renderer.Graphics.stringWidth("军团名称：：：" )), (short)(PanelLayout.panelRect[4] + 5 + 6 + Renderer.Graphics.getFontHeight()),
					(short)(PanelLayout.panelRect[2] / 2), (short) DrawUtil.iconHeight(11)
			};
			InfoPanelCache.addPanelData("createarmy", new short[] {
					(short)(PanelLayout.panelRect[0] + 5), (short)(PanelLayout.panelRect[4] + 10 + listHeight + 5),
					(short)(PanelLayout.panelRect[2] - 20), (short)(infoHeight-10)
			});
			int textH = DrawUtil.wrapHeight(
					TextTable.getText(485, "di_\u8bf4\u660e\u519b\u56e2",
							(String[][])null),
					PanelLayout.panelRect[2] - 20);
			InfoPanelCache.setRange("createarmy", PanelLayout.panelRect[2] - 20, textH);
	}

	public static int updateCreateArmy() {
		int retCode = 0;
		
		if(PanelLayout.handleNav() == 0) {
			retCode = 0;
		} else {
			emptyText = Renderer.InputState.getInputText("army");
			if(Renderer.AppState.getMode() == 3) {
				emptyText = Renderer.InputState.updateInputText("army", emptyText);
				Renderer.InputState.showInlineInput(1, "army", 
						TextTable.getText(486,"di_\u6807\u9898\u519b\u56e2\u540d\u79f0",(String[][]) null),
						emptyText,0,3,16,0,false);
			}
			int stateCode = DrawUtil.checkState();
			if(stateCode == 0) {

				// A tap on the name field gives focus to the field and starts its press feedback.
				if(Renderer.InputState.isPointerIn(1, armyNameRect[0], armyNameRect[1], armyNameRect[2], armyNameRect[3]) ) {
					actionFlag = 0;
					DrawUtil.startPress(armyNameRect[0], armyNameRect[1], armyNameRect[2], armyNameRect[3]);
				} else if(Renderer.InputState.isPressed(131072) ) {
					actionFlag = 2;
					DrawUtil.markTime();
					MenuGroup.setSelection("army", 0);
					Renderer.InputState.resetKeys();
				}  else if(Renderer.InputState.isPressed(262144) ) {
					actionFlag = 2;
					DrawUtil.markTime();
					MenuGroup.setSelection("army", MenuGroup.getFreeSlot("army") - 1);
					Renderer.InputState.resetKeys();
					
				} else {
					if(actionFlag == 0) {
						if(Renderer.InputState.isPressed(2)) {
							actionFlag = 1;
							// Focus goes to the description panel only when it can scroll; when
							// its content height (index 7) is under its visible height (index 3),
							// the panel is skipped and focus jumps to the buttons.
							if(InfoPanelCache.getPanel("createarmy")[7] < InfoPanelCache.getPanel("createarmy")[3])
								actionFlag = 2;
							Renderer.InputState.resetKeys();
						} else if(Renderer.InputState.isPressed(65536)) {
							Renderer.InputState.resetKeys();
							stateCode = 2;
						}
					} else if(actionFlag == 2) {
						if(MenuGroup.getSelectedIndex("army") == 0) {
							if(Renderer.InputState.isPressed(1)
									||Renderer.InputState.isRepeated(1)) {
								actionFlag = 1;
								// Moving up from the first button enters the description panel
								// only when it can scroll; otherwise focus goes straight back to
								// the name field.
								if(InfoPanelCache.getPanel("createarmy")[7] < InfoPanelCache.getPanel("createarmy")[3])
									actionFlag = 0;
								Renderer.InputState.resetKeys();
							}
						}
						
					}
					String curMenu = MenuGroup.handleInput("army", actionFlag == 2 ? 3 : 2);

					if(curMenu.endsWith("1")) {
						actionFlag = 2;

					} else if(curMenu.endsWith("2")) {
						stateCode = 2;
					}

					int infoInput = InfoPanelCache.handleInput("createarmy", actionFlag == 1 ? 3 : 2);
					if(infoInput == 1) {
						actionFlag = 0;
					} else if(infoInput == 2){
						actionFlag = 2;
					}
				}

			}

			if(stateCode == 2 ) {
				if(actionFlag == 0) {
					// In mode 3 the inline input drawn above is already open, so a separate dialog
					// opens only in other modes.
					if(Renderer.AppState.getMode() != 3) {
						Renderer.InputState.openInputDialog("army", TextTable.getText(486,"di_\u6807\u9898\u519b\u56e2\u540d\u79f0",(String[][]) null), emptyText, 0,3, 16, 0, false);
					}
				} else if(actionFlag == 2){
					if(MenuGroup.getSelectedIndex("army") == 0) {
						// An empty army name is refused with a message and no create request is
						// sent.
						if(emptyText.equals("")) {
							DrawUtil.showMessage(
									TextTable.getText(487,
											"di_\u63d0\u793a\u519b\u56e2\u65e0\u540d",
											(String[][]) null));
							return retCode;
						}
						sendCountryCorpCreate(emptyText);
						DrawUtil.showNotice(
								TextTable.getText(488,
										"di_\u8054\u7f51\u521b\u5efa\u519b\u56e2",
										(String[][]) null));
					}
					return retCode;
				}
			}
		
			retCode = -1;
		}
		return retCode;
	}

// Country page: army name header, ally list, ally popup and the add-ally panel.

    public static void drawAllyHeader() {
        GameDialogs.showMessageShort((short) 8891);
        int x = GameDialogs.panelRect[0] + 5;
        int y = GameDialogs.panelRect[4] + 5;
        TipPanel.drawFramed(5, x, y, panelWidth, listHeight);
        TipPanel.drawText(TextTable.getText(489, "", (String[][]) null), x + 5, y + 3, 0, 13421772);
        if (AppState.getState() == 3) {
            TipPanel.drawLabelSlot(armyNameRect[0], armyNameRect[1], 11, armyNameRect[2], "", false);
            String s = "" + emptyText;
            long time = ScreenInfo.getTime();
            long diff = time - lastBlinkTime;
            if (diff >= 1000L)
            {
                lastBlinkTime = time;
                diff = 0;
            }
            // blinking cursor
            if (diff <= 500L)
                s += "|";
            else
                s += " ";
            int[] oldClip = Graphics.getClip();
            int k2 = armyNameRect[0] + 5;
            Graphics.setClip(k2, armyNameRect[1], armyNameRect[2] - 10, 30);
            int k3 = Graphics.stringWidth(s) - (armyNameRect[2] - 10);
            Graphics.drawString(s, k3 > 0 ? k2 - k3 : k2, armyNameRect[1] + (armyNameRect[3] - Graphics.fontHeight()) / 2, 0);
            Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        } else {
            if (Graphics.stringWidth(emptyText) > armyNameRect[2]) {
                TipPanel.drawLabelSlot(armyNameRect[0], armyNameRect[1], 11, armyNameRect[2], "", false);
                Graphics.drawClippedString(emptyText, armyNameRect[0] + 5, armyNameRect[1], armyNameRect[0] + 5, armyNameRect[1], armyNameRect[2] - 10, armyNameRect[3]);
            } else
                TipPanel.drawLabelSlot(armyNameRect[0], armyNameRect[1], 11, armyNameRect[2], emptyText, false);
            if (actionFlag == 0)
                TipPanel.drawFramed(3, armyNameRect[0] - 2, armyNameRect[1] - 4, armyNameRect[2] + 4, armyNameRect[3] + 8);
        }
        y += listHeight + 5;
        TipPanel.drawFramed(5, x, y, panelWidth, countC);

        String infoText = TextTable.getText(485, "", (String[][]) null);
        short jumpOffset = InfoPanelCache.getPanel("createarmy")[5];
        InfoPanelCache.drawPanel("createarmy", panelWidth + x - 10, y + 3, countC - 6);
        
        Graphics.setColor(GameDialogs.colors[2]);
        Graphics.drawClippedString(infoText, x + 5, y - jumpOffset, x + 5, y + 3, panelWidth - 20, countC - 6);

        MenuGroup.drawMenu("army", actionFlag == 2, false);
    }

	/**
	 * 初始化同盟列表和按钮.
	 */
	public static void initAllyLayout() {
		int itemHeight = GameDialogs.lineSpacing * 3;
		if (itemHeight < 60) {
			itemHeight = 60;
		}
		int kx = TipPanel.iconWidth(41);
		int ky = TipPanel.iconHeight(41);

		ItemList.removeList("ally");

		if (panelBounds == null) {
			int iconHeight = ImageDrawer.getImageHeight(1876, 0);

			short[] rect = GameDialogs.getBaseRect();
			int totalWidth = screenHeight;
			int panelTop = screenWidth - 20;
			baseRect = rect;
			
			innerRect = new short[] { (short) (baseRect[0] + 25), (short) (baseRect[1] + 35), (short) (baseRect[2] - 50),
					(short) (baseRect[3] - 70) };
			panelBounds = new short[] { (short) (innerRect[0] + 5), (short) (innerRect[1] + iconHeight + 5),
					(short) (innerRect[2] - 10), (short) (innerRect[3] - iconHeight - 10) };
		}

		// 列表
		if (ItemList.addList("ally", new short[] { (short) (panelBounds[0] + 10), (short) (panelBounds[1] + 5),
				(short) (panelBounds[2] - 40),
				(short) (panelBounds[3] - 10) }) == 0) {
			if (allyNames != null && allyNames[0] != null) {
				for (int i = 0; i < allyNames[0].length; i++)
					ItemList.addItem("ally", itemHeight);
			}
		}
		// 按钮
		armyData = new short[] { (short) (baseRect[0] + 25), (short) (baseRect[1] + baseRect[3] - 15 - ky), (short) kx,
				(short) ky };
		armyConfirmRect = new short[] { (short) (innerRect[0] + (innerRect[2] - kx) / 2), (short) (armyData[1]),
				(short) (kx), (short) (ky) };
		// 状态
		state = 1;
	}

	public static int updateArmyButtons() {
		int viewMode = 3;
		int lastStep = 2;
		
		if (InputState.isPressedIn(1, armyData[0], armyData[1], armyData[2], armyData[3])) {
            state = 1;
            armyStep2 = 1;
            TipPanel.startPress(armyData[0], armyData[1], armyData[2], armyData[3]);
        }
        else if(InputState.isPressedIn(1, armyConfirmRect[0], armyConfirmRect[1], armyConfirmRect[2], armyConfirmRect[3])) {
            state = 1;
            armyStep2 = 2;
            TipPanel.startPress(armyConfirmRect[0], armyConfirmRect[1], armyConfirmRect[2], armyConfirmRect[3]);
        }
        else if(InputState.isPressed(131072)) {
            state = 1;
            armyStep2 = 1;
            TipPanel.markTime();
            InputState.clear();
        } else {
			// move focus between the list and the two buttons
			if (state == 1 && armyStep2 != 0) {
				if (InputState.isPressed(1)) {
					--armyStep2;
					if (armyStep2 == 0 && ItemList.getItemCount("ally") == 0)
						return 0;
					InputState.advance();
				} else if (InputState.isPressed(2)) {
					if (armyStep2 >= lastStep)
						return lastStep;
					++armyStep2;
					InputState.clear();
				} else if (InputState.isPressed(65536)) {
					advanceAllyStep();
					InputState.clear();
				}
			}
			int r = ItemList.handleInput("ally", state != 1 || armyStep2 != 0 ? 2 : viewMode);
			if (ItemList.getItemCount("ally") == 0 && armyStep2 == 0) {
				armyStep2 = 1;
			} else {
				if (r >= 10000) {
					advanceAllyStep();
				} else if (r <= -100) {
					int step = -r - 100;
					state = 1;
					armyStep2 = 0;
				} else if (r == ItemList.getItemCount("ally") && state == 1
						&& ItemList.getItemCount("ally") != 0) {
					armyStep2 = 1;
				} else if (r == -1) {
					return 0;
				}
			}
		}
		if (flagT)
			TipPanel.enableGlass();
		return -1;
	}

	public static void advanceAllyStep() {
		if (armyStep2 == 0) {
			actionActive = 5;
			allyMode2 = 4;
			showAllyPopup(0);
		}
		else if (armyStep2 == 1) {
			setTabIndex(0);
			requestNormalCountry(1, 0);
			TipPanel.showNotice(TextTable.getText(490, "", (String[][]) null));
		} else if (armyStep2 == 2) {
			actionActive = 5;
			allyMode2 = 2;
			initAllyApply();
			GameDialogs.needsRedraw = true;
		}
	}

	public static void drawAllyList() {
		int startX = panelBounds[0] + 10;
		int startY = panelBounds[1] + 5;
		if (allyNames != null && allyNames[0] != null) 
			flagT = false;
		else
			flagT = true;
		if (ItemList.getItemCount("ally") <= 0) {
			// empty panel with a message
			TipPanel.drawFramed(5, startX, startY, panelBounds[2]-20, panelBounds[3] - 10);
			String msg1 = flagT ? TextTable.getText(53, "", (String[][]) null) : TextTable.getText(5, "", (String[][]) null);
			startX += 5;
			startY += 10;
			TipPanel.drawOutlinedText(msg1, startX, startY, 8321219, 0, 0);
		} else {
			short[] listRect = ItemList.getListMetrics("ally");
		    short listX = listRect[0];
		    short listY = listRect[1];
		    short areaW = listRect[2];
		    short areaH = listRect[3];
		    // the list gets 20 more pixels when no scroll bar is drawn
		    int listW = areaW + (ItemList.drawList("ally", listX + areaW, listY + 5, areaH - 10) ? 0 : 20);
		    short listScroll = listRect[4];
		    int listH = listRect[5] / ItemList.getItemCount("ally")-3;

			int[] clip = Graphics.getClip();
			Graphics.setClip(listX, listY, listW, areaH);

			for (int i = 0; i < ItemList.getItemCount("ally"); i++) {
				int iy = ItemList.getItemOffset("ally", i);
				if (iy + listH - listScroll > 0 && iy - listScroll <= panelBounds[3]) {
					boolean active = (state == 1 && ItemList.getSelectedIndex("ally") == i
							&& armyStep2 == 0);

					TipPanel.drawFramed(5, listX, listY + iy - listScroll, listW, listH);

					short iconId = CityCoordPage.getNationCode(allyTags[0][i]);
                    if (iconId == 1360)
                        iconId = 2126;
                    short flagImage = TipPanel.getIconImage(iconId, 0);
                    int iconHeight = ImageDrawer.getImageHeight(flagImage, 0);
                    int iconWidth = ImageDrawer.getImageWidth(flagImage, 0);
                    ImageDrawer.drawImage(flagImage, listX + 5, (listH - iconHeight) / 2 + listY + iy - listScroll, 0);

					int textX = listX + 10 + iconWidth;
					TipPanel.drawText(allyNames[0][i] + "(" + allyTags[0][i] + ")", textX, listY + iy - listScroll, 0, 16383799);
					
					TipPanel.drawText(TextTable.getText(330, "", (String[][]) null) + ":" + allyKingNames[0][i], textX, listH / 3 + listY + iy - listScroll, 0, 8321219);
					int integrity = allyLevels[0][i];
					TipPanel.drawText(TextTable.getText(1891, "", (String[][]) null) + ":" + integrity, textX, listH * 2 / 3 + listY + iy - listScroll, 0, 15121270);

					if (active) {
						TipPanel.drawFramed(3, listX - 3, iy + listY - 3 - listScroll,
								listW + 6, listH + 6);
					}
				}
			}
			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
		TipPanel.drawSlot(armyData[0], armyData[1], 41, armyData[2], 2821, (state == 1 && armyStep2 == 1));
		TipPanel.drawSlot(armyConfirmRect[0], armyConfirmRect[1], 41, armyConfirmRect[2], 2829,
				(state == 1 && armyStep2 == 2));
	}

	public static void resetAllyPanel() {

	}

	/**
	 * 同盟界面主循环.
	 */
	public static int updateAllyState() {
		if (allyMode2 == 0) {
			int r = updateAddAllyPanel();
			if (r == 0) {
				return 0;
			} else if (r == 1) {
				allyMode2 = 4;
				showAllyPopup(1);
			}
		} else if (allyMode2 == 2) {
			int r = updateAllyApply();
			if (r == 0) {
				return 0;
			} else if (r == 1) {
				allyMode2 = 4;
				if (applyIndex == 0)
					showAllyPopup(2);
				else
					showAllyPopup(3);
			}
		}
		// popup menu
		else if (allyMode2 == 4) {
			return handleAllyPopup();
		} else if (allyMode2 == 6) {
			int r = updateChangeCountryState();
			if (r == 0) {
				allyMode2 = 0;
			} else if (r == 1) {
				return 0;
			}
		}
		else if (allyMode2 == 7) {
			int r = updateChangeCountryState();
			if (r == 0) {
				allyMode2 = 2;
			}
		}
		// Tips
		else if (allyMode2 == 8) {
			int r = TipPanel.handleResult();
			if (r == 0) {
				CountryPage.sendNormalCountry(3, allyNames[0][ItemList.getSelectedIndex("ally")], allyIds[0][0]);
				TipPanel.showNotice(TextTable.getText(491, "", (String[][]) null));
				return 0;
			} else if (r == 1) {
				allyMode2 = 4;
			}
		}
		return -1;
	}

	public static void drawCurrentState() {
		if (allyMode2 == 0) {
			drawAllyList();
		} else if (allyMode2 == 2) {
			drawAllyApply();
		}
		// popup menu over the page below it
		else if (allyMode2 == 4) {
			if (allyPanelFlag != 0) {
				if (allyPanelFlag == 1) {
					drawAllyList();
				} else {
					drawAllyApply();
				}
			}
			closeAllyPopup();

		}
		else if (allyMode2 == 6) {
			drawChangeCountryState();
		}
		else if (allyMode2 == 7) {
			drawChangeCountryState();
		}
		// Tips
		else if (allyMode2 == 8) {
			TipPanel.drawScreen();
		}
	}

	public static int handleAllyPopup() {
		String cmd = MenuGroup.handleInput("ally_pop", 3);
		if (cmd.endsWith("2")) {
			cmd = cmd.substring(0, cmd.length() - 1);
			if (cmd.startsWith("release")) {
				TipPanel.showType(TextTable.getText(2764, "", (String[][]) null), 0);
				allyMode2 = 8;
				return -1;
			}
			if (cmd.startsWith("checkadd")) {
				setMode(5);
				sendCountryInfo(allyIds2[1][ItemList.getSelectedIndex("allyadd")],
						allyNames[1][ItemList.getSelectedIndex("allyadd")], 1);
			}
			else if (cmd.startsWith("ally")) {
				CountryPage.sendNormalCountry(1, allyNames[1][ItemList.getSelectedIndex("allyadd")],
						allyIds[1][0]);
				TipPanel.showNotice(TextTable.getText(492, "", (String[][]) null));
				allyMode2 = 0;
			}
			else if (cmd.startsWith("checkmyapl"))
			{
				setMode(6);
				sendCountryInfo(-1, allyNames2[applyIndex][ItemList.getSelectedIndex("allyapply")],
						1);
			}
			else if (cmd.startsWith("removeapply")) {
				CountryPage.sendNormalCountry(5, allyNames2[0][ItemList.getSelectedIndex("allyapply")],
						1);
				TipPanel.showNotice(TextTable.getText(493, "", (String[][]) null));
				return 0;
			} else if (cmd.startsWith("checkallyapl")) {
				setMode(6);
				sendCountryInfo(-1, allyNames2[applyIndex][ItemList.getSelectedIndex("allyapply")],
						1);
			}
			else if (cmd.startsWith("agreeally")) {
				CountryPage.sendNormalCountry(2, allyNames2[1][ItemList.getSelectedIndex("allyapply")],
						1);
				TipPanel.showNotice(TextTable.getText(494, "", (String[][]) null));
				return 0;
			} else if (cmd.startsWith("rejust")) {
				CountryPage.sendNormalCountry(4, allyNames2[1][ItemList.getSelectedIndex("allyapply")],
						1);
				TipPanel.showNotice(TextTable.getText(495, "", (String[][]) null));
				return 0;
			} else if (cmd.startsWith("pop_return1")) {
				return 0;
			} else if (cmd.startsWith("pop_return2")) {
				allyMode2 = 0;
			} else if (cmd.startsWith("pop_return3")) {
				allyMode2 = 2;
			}
		}
		return -1;
	}

	public static void closeAllyPopup() {
		TipPanel.drawFramed(4, MenuGroup.getBounds("ally_pop")[0] - 10,
				MenuGroup.getBounds("ally_pop")[1] - 10, MenuGroup.getBounds("ally_pop")[2] + 20,
				MenuGroup.getBounds("ally_pop")[3] + 20);
		MenuGroup.drawMenu("ally_pop", true, false);
	}

	public static void openAddAllyPanel() {
		String imgs[] = { "", "","",""};
		int rectWidth = TipPanel.iconWidth(40);
		CommandBuffer.clearAll();
		MenuGroup.removeGroup("allyadd", false);
		// 添加指令
		CommandBuffer.addCommandEx(imgs[0], 40, 2612, 2612, "", rectWidth);
		CommandBuffer.addCommand(imgs[1], GameDialogs.getThreeButtonWidth(), GameDialogs.getButtonWidth());
		CommandBuffer.addCommandEx(imgs[2], 40, 2617, 2617, "", rectWidth);
		CommandBuffer.addCommandEx(imgs[3], 40, 2547, 2547, "", rectWidth);
		
		if (MenuGroup.addGroup("allyadd") == 0) {
			short xpos = GameDialogs.panelRect[0];
			int ypos = GameDialogs.bottomY;
			int dx = (GameDialogs.panelRect[2] - rectWidth * 4) / 3;
			// four items spread over the bottom row, the last one at the right edge
			MenuGroup.addRollItem("allyadd", imgs[0], xpos, ypos);
			MenuGroup.addRollItem("allyadd", imgs[1], xpos+rectWidth+dx+(rectWidth-GameDialogs.getThreeButtonWidth())/2,
					(TipPanel.iconHeight(40)-GameDialogs.getButtonWidth())/2+ypos);
			MenuGroup.addRollItem("allyadd", imgs[2], xpos+(dx+rectWidth)*2, ypos);
			MenuGroup.addRollItem("allyadd", imgs[3], GameDialogs.panelRect[0]+GameDialogs.panelRect[2]-rectWidth, ypos);
		}
		
		ItemList.removeList("allyadd");
		// 列表
		if (ItemList.addList("allyadd",
				new short[] { (short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 5),
						(short) (GameDialogs.panelRect[2] - 30),
						(short) (GameDialogs.panelRect[5] - 10) }) == 0) {
			for (int i = 0; i < allyNames[1].length; i++)
				ItemList.addItem("allyadd", 60);
		}
		addSelection = 0;
	}

	public static int updateAddAllyPanel() {
		int p = 0;
		if (GameDialogs.handleNav() != 0) {
			int r = TipPanel.checkState();
			boolean pass = false;
			if (r == 0) {
				// leave the menu and go back to the list
				if (MenuGroup.getSelectedIndex("allyadd") == 0 && addSelection == 1
						&& (InputState.isPressed(1)
								|| InputState.isReleased(1))
						&& ItemList.getItemCount("allyadd") > 0) {
					addSelection = 0;
					InputState.clear();
				}

				// menu shortcut
				if (InputState.isPressed(262144)) {
					addSelection = 1;
					TipPanel.markTime();
					MenuGroup.setSelection("allyadd", MenuGroup.getFreeSlot("allyadd") - 1);
					InputState.clear();
				}

				String cmd = MenuGroup.handleInput("allyadd", addSelection == 1 ? 3 : 2);
				if (cmd.endsWith("1")) {
					addSelection = 1;
				} else if (cmd.endsWith("2")) {
					addSelection = 1;
					pass = true;
					InputState.clear();
				}
				r = TipPanel.checkState();
				if (r == 0) {
					int event = ItemList.handleInput("allyadd", addSelection == 0 ? 3 : 2);
					// last item
					if (ItemList.getItemCount("allyadd") == event && addSelection == 0) {
						addSelection = 1;
					} else if (event <= -100) {
						addSelection = 0;
					} else if (event >= 10000) {
						pass = true;
					}
				}
			}
			if (pass || r == 2) {
				if (addSelection == 0) {
					showAllyPopup(1);
					allyMode2 = 4;
				} else if (addSelection == 1) {
					byte idx = MenuGroup.getSelectedIndex("allyadd");
					if (idx == 0) {
						// previous page
						if (allyIds[1][1] > 1) {
							setTabIndex(0);
							requestNormalCountry(allyIds[1][1] - 1, 0);
							TipPanel.showNotice(TextTable.getText(413, "", (String[][]) null));
						}
					} else if (idx == 2) {
						// next page
						if (allyIds[1][1] < allyIds[1][0]) {
							setTabIndex(0);
							requestNormalCountry(allyIds[1][1] + 1, 0);
							TipPanel.showNotice(TextTable.getText(410, "", (String[][]) null));
						}
					} else if (idx == 3) {
						return p;
					}
				}
			}
			p = -1;
		}
		return p;
	}

	public static void drawPrepareTool() {
		TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1] + GameDialogs.lineGap - 5,
				GameDialogs.panelRect[2] + 40, GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
		TipPanel.drawSlot(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, 920, false);
		GameDialogs.drawSelection();
		TabControl.draw("preparetool");
		short s4 = 0;
		short s1 = 0;
		if (currentCountry >= 0 && countryHeaders != null && countryHeaders[currentCountry] != null) {
			CommandBuffer.setCommandText("preparetool_page", "");
			s4 = countryHeaders[currentCountry][1];
			s1 = countryHeaders[currentCountry][0];
		}
		MenuGroup.drawMenu("preparetool", kindAc == 1, true);
		GameDialogs.drawButtonsWide(MenuGroup.getItemX("preparetool", "preparetool_page") + GameDialogs.getThreeButtonWidth() / 2,
				MenuGroup.getItemY("preparetool", "preparetool_page"), s4, s1);
		TipPanel.drawText(TextTable.getText(538, "di_道具总量", null), GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5, 0,
				16383799);
		// The list is drawn only when items exist, no load is pending and a country is selected;
		// otherwise a placeholder message is shown.
		if (ItemList.getItemCount("preparetool") > 0 && !countryLoaded && currentCountry >= 0) {
			short[] s5 = ItemList.getListMetrics("preparetool");
			short b2 = s5[0];
			short b3 = s5[1];
			short width = s5[2];
			short s14 = s5[3];
			int i2 = 0;
			// When drawList returns false a scrollbar takes space, so 20 px is added to the row
			// width used below.
			width += ItemList.drawList("preparetool", b2 + width, b3 + 5, s14 - 10) ? 0 : 20;
			// Row height is the list's total height split evenly over its items, minus a 3 px gap.
			int i5 = s5[5] / ItemList.getItemCount("preparetool") - 3;
			short s15 = s5[4];
			int[] i6 = Graphics.getClip();
			Graphics.setClip(b2, b3, width, s14);
			for (int i7 = 0; i7 < ItemList.getItemCount("preparetool"); ++i7) {
				int i8 = ItemList.getItemOffset("preparetool", i7);
				// Rows fully above or below the visible window are skipped; the clip set above
				// trims partly visible ones.
				if (i8 + i5 - s15 > 0 && i8 - s15 <= s14) {
					boolean boolean1;
					if (ItemList.getSelectedIndex("preparetool") == i7 && kindAc == 0) {
						boolean1 = true;
					} else {
						boolean1 = false;
					}

					TipPanel.drawFramed(5, b2, b3 + i8 - s15, width, i5);
					String string1 = (i7 + 1) + "." + countryNames2[currentCountry][i7] + TextTable.getText(541, "di_道具数", null)
							+ countryValues[currentCountry][i7];
					TipPanel.drawText(string1, b2 + 5, b3 + i8 - s15 + 3, 0,
							boolean1 ? 13421772 : 3381657);
					if (boolean1) {
						TipPanel.drawFramed(3, b2 - 2, b3 + i8 - s15 - 3, width + 4, i5 + 6);
					}

					// The total counts only rows that were drawn, not every item.
					i2 += countryValues[currentCountry][i7];
				}
			}

			// The caller's clip is restored before drawing outside the list.
			Graphics.setClip(i6[0], i6[1], i6[2], i6[3]);
			int i10 = GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5
					+ (lineHeight - ImageDrawer.getHeight(1671, 0)) / 2;
			int i11 = cachedRect[0] + cachedRect[2] - TipPanel.charWidth(1) * 10;
			i11 += TipPanel.drawNumberRow(1, i2, -1, i11, i10, true);
			i11 += TipPanel.drawFrameItem(11, 1, i11, i10);
			TipPanel.drawNumberRow(1, (int) BufferLib.getValue(10, currentCountry + 1), -1, i11, i10, true);
		} else {
			TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + GameDialogs.lineHeight + 10 + lineHeight,
					GameDialogs.panelRect[2] - 10,
					GameDialogs.panelRect[5] - 15 - GameDialogs.lineHeight - lineHeight);
			TipPanel.drawOutlinedText(
					countryLoaded ? TextTable.getText(539, "di_道具列表", null) : TextTable.getText(540, "di_无该道具", null),
					GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + GameDialogs.lineHeight + 15 + lineHeight, 8321219,
					0, 0);
		}

	}

	public static long getAdjustValue() {
		return adjustValue;
	}

	public static long updateAdjust() {
		long value = -1L;
		if (GameDialogs.handleNav() == 0) {
			value = -100L;
		} else {
			String content = InputState.getText("adjust");
			// Ignores empty input and input equal to the current value, so an unchanged field does
			// not re-trigger parsing and clamping each frame.
			if (!(content.equals("")) && !content.equals("" + adjustValue)) {
				if (ScreenInfo.isNumber(content)) {
					// Input is cut to 14 digits before parsing so the result stays well inside the
					// range of a long.
					if (content.length() > 14) {
						content = content.substring(0, 14);
					}

					adjustText = content;
					long l1 = ScreenInfo.parseNumber(content);
					// Typed values are clamped into the range adjustMin..adjustMax; below the
					// minimum snaps to the minimum, above the maximum snaps to the maximum.
					if (l1 < adjustMin) {
						adjustValue = adjustMin;
					} else {
						adjustValue = l1 > adjustMax ? adjustMax : l1;
					}

					InputState.resetText("adjust");
				}
			}

			// In inline edit mode the typed value is clamped into adjustMin..adjustMax as above.
			if (AppState.getInputMode() == 3) {
				adjustText = InputState.editText("adjust", adjustText);
				if (adjustText.length() > 14) {
					adjustText = adjustText.substring(0, 14);
				}

				if (ScreenInfo.isNumber(adjustText)) {
					long l2 = ScreenInfo.parseNumber(adjustText);
					if (l2 < adjustMin) {
						adjustValue = adjustMin;
					} else {
						adjustValue = l2 > adjustMax ? adjustMax : l2;
					}

					// Rewriting the text from the clamped number makes the field show what was
					// actually accepted, e.g. typing 3 with a minimum of 5 shows 5.
					adjustText = "" + adjustValue;
				}

				InputState.showInlineInput(1, "adjust", TextTable.getText(542, "di_标题调整数值", null), adjustText, 0, 0, 10, 1, false);
			}

			InfoPanelCache.handleInput("INFOPANEL_OPENMULTI_ITEM_INFO", 3);
			// Keys and menu handling run only while the pointer is not pressed or dragged over the
			// bar; otherwise the bar drag branch below sets the value instead.
			if (!InputState.isPointerIn(1, adjustRect[0] + 5, adjustBounds[1], panelWidth, adjustBounds[3])
					&& !InputState.isPointerIn(8, adjustRect[0] + 5, adjustBounds[1], panelWidth, adjustBounds[3])) {
				if (InputState.isKeyPressed(131072)) {
					TipPanel.markTime();
					MenuGroup.setSelection("adjust", 1);
					InputState.clearKeys();
				} else if (InputState.isKeyPressed(262144)) {
					TipPanel.markTime();
					MenuGroup.setSelection("adjust", MenuGroup.getFreeSlot("adjust") - 1);
					InputState.clearKeys();
				} else {
					// Key 4 steps the value down and key 8 steps it up, one per press or repeat,
					// each stopping at its bound.
					if (!InputState.isKeyPressed(4) && !InputState.isKeyRepeated(4)) {
						if (InputState.isKeyPressed(8) || InputState.isKeyRepeated(8)) {
							if (adjustValue < adjustMax) {
								++adjustValue;
							}

							adjustText = "" + adjustValue;
							InputState.resetText("adjust");
						}
					} else {
						if (adjustValue > adjustMin) {
							--adjustValue;
						}

						adjustText = "" + adjustValue;
						InputState.resetText("adjust");
					}

					// A menu result ending in "2" means an item was activated; index 0 opens
					// number entry, 1 confirms, 2 sets the maximum and 3 closes.
					if (MenuGroup.handleInput("adjust", 3).endsWith("2")) {
						byte b1 = MenuGroup.getSelectedIndex("adjust");
						if (b1 == 0) {
							if (AppState.getInputMode() != 3) {
								GameDialogs.needsRedraw = true;
								InputState.showInputDialog("adjust", TextTable.getText(542, "di_标题调整数值", null), "" + adjustValue, 0, 0, 10, 1, false);
							}
						} else if (b1 == 1) {
							// Returning the value confirms it; -1 means no decision this frame and
							// -100 means cancelled.
							value = adjustValue;
						} else if (b1 == 2) {
							adjustValue = adjustMax;
							adjustText = "" + adjustValue;
							InputState.resetText("adjust");
						} else if (b1 == 3) {
							MenuGroup.removeGroup("adjust", true);
							value = -100L;
						}
					}
				}
			} else {
				// dragging on the bar sets the value proportionally
				int i1 = InputState.getPointerX() - adjustBounds[0];
				// The drag only takes effect beyond the pixel that matches the minimum, so
				// dragging cannot go below adjustMin. With adjustMax 200, adjustMin 50 and
				// a 100 px bar, positions above 25 px map to value x*2, so 60 px gives 120. This
				// divides by adjustMax, so adjustMax must not be zero here.
				if (i1 > adjustMin * adjustBounds[2] / adjustMax && i1 < adjustBounds[2]) {
					adjustValue = adjustMax * i1 / adjustBounds[2];
				} else if (i1 >= adjustBounds[2]) {
					adjustValue = adjustMax;
				}

				adjustText = "" + adjustValue;
				InputState.resetText("adjust");
			}
		}

		return value;
	}

	public static void drawAdjustBar() {
		GameDialogs.showMessageShort((short) 8855);
		int i1 = ImageDrawer.getHeight(1893, 0);
		int i2 = ImageDrawer.getWidth(1893, 0);
		int i5;
		// A zero or negative maximum draws the bar full rather than dividing by zero.
		if (adjustMax <= 0) {
			i5 = 100;
		} else {
			// Percent of the maximum, capped at 100; e.g. 30 of 120 gives 25.
			i5 = (int) (adjustValue * 100 / adjustMax);
			if (i5 > 100) {
				i5 = 100;
			}
		}

		Graphics.setColor(13421772);
		short[] s6 = InfoPanelCache.getPanel("INFOPANEL_OPENMULTI_ITEM_INFO");
		int i7 = s6[2] + (InfoPanelCache.drawPanel("INFOPANEL_OPENMULTI_ITEM_INFO", s6[0] + s6[2], s6[1] + 5, s6[3] - 10) ? 0 : 20);
		Graphics.drawTextBox(adjustLabel, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] - s6[5] + 5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, i7,
				GameDialogs.panelRect[5] / 2 - 5);
		TipPanel.drawSlot(GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + GameDialogs.panelRect[5] / 2, 10, GameDialogs.panelRect[2] - 10, -1, false);
		int i8 = MenuGroup.getItemX("adjust", "inputadjust");
		TipPanel.drawText(adjustLabel2, i8 - Graphics.stringWidth(adjustLabel2), MenuGroup.getItemY("adjust", "inputadjust") + (TipPanel.iconHeight(11) - Graphics.getFontHeight()) / 2, 0, 3381657);
		TipPanel.drawProgressBar(adjustBounds[0], adjustBounds[1] + adjustBounds[3] / 3, adjustBounds[2], i5, 2);
		// The handle image is centred on the fill end, hence half its width is subtracted.
		ImageDrawer.draw(1893, adjustBounds[0] + adjustBounds[2] * i5 / 100 - i2 / 2, adjustBounds[1] + (adjustBounds[3] - i1) / 2 + 1, 0);
		if (AppState.getInputMode() == 3) {
			long l1 = ScreenInfo.currentTimeMillis();
			long l2 = l1 - lastClickTime;
			// lastClickTime restarts once per second, so l2 runs 0..999 and drives the caret blink
			// cycle.
			if (l2 >= 1000L) {
				lastClickTime = l1;
			}

			// blinking caret: shown during the first half of each second
			CommandBuffer.setCommandText("inputadjust", l2 <= 500L ? adjustText + "|" : adjustText + " ");
		} else {
			CommandBuffer.setCommandText("inputadjust", "" + adjustValue);
		}

		MenuGroup.drawMenu("adjust", true, true);
	}

	public static int updateIllu() {
		int i1 = -1;
		if (GameDialogs.handleNav() == 0) {
			i1 = 0;
		} else {
			byte b6 = 3;
			// While illuFlag is set the panel gets input mode 2 instead of 3, and the menu below
			// gets the opposite.
			if (illuFlag != 0) {
				b6 = 2;
			}

			int b7 = InfoPanelCache.handleInput("illu", b6);
			// The flag is set once the panel reports result 2 or its scroll position reaches its
			// end, so the menu takes input only after the text was read through.
			if (b7 == 2 || InfoPanelCache.getPanel("illu")[3] >= InfoPanelCache.getPanel("illu")[7]) {
				illuFlag = 1;
				if (b7 == 2) {
					InputState.clearKeys();
				}
			}

			// Key 1 hands input back to the panel, clearing keys so the same press is not handled
			// twice.
			if (illuFlag == 1 && InputState.isKeyPressed(1)) {
				illuFlag = 0;
				InputState.clearKeys();
			}

			if (InputState.isKeyPressed(262144)) {
				TipPanel.markTime();
				MenuGroup.setSelection("illu", MenuGroup.getFreeSlot("illu") - 1);
				InputState.clearKeys();
			}

			b6 = 3;
			if (illuFlag != 1) {
				b6 = 2;
			}

			if (MenuGroup.handleInput("illu", b6).endsWith("2")) {
				i1 = 0;
				illuText = null;
			}
		}

		return i1;
	}

	static void clearPageGroupA() {
		pageTextA = null;
		pageTextB = null;
		pageGridA = null;
		byteListB = null;
		pageShortA = null;
		pageShortB = null;
		intListA = null;
		intListB = null;
		byteListC = null;
	}

	static void clearPageGroupB() {
		cityPageCounts = null;
		cityOwnerNames = null;
		byteTableA = null;
		cityShortRowsA = null;
		cityShortRowsB = null;
		cityMessages = null;
		cityShortRowsC = null;
		cityShortRowsD = null;
		cityFiefs = null;
		cityFiefMax = null;
		byteCubeA = null;
		cityBonusValues = null;
	}

	static void clearPageGroupC() {
		cityNameGrid = null;
		cityTextGrid = null;
		cityByteGridA = null;
		cityByteGridB = null;
		cityShortA = null;
		cityLongA = null;
		cityLongB = null;
		cityLongC = null;
	}

	static void clearListGroupA() {
		pageCounts = null;
		eventTexts = null;
		eventContents = null;
		longListA = null;
	}

	static void clearListGroupB() {
		listHeights = null;
		cityNames = null;
		byteListA2 = null;
		byteListB2 = null;
	}

	static void resetSelectedRow() {
		indexA = -1;
	}

	static void clearGridGroupA() {
		dutyNames = null;
		dutyNames2 = null;
		dutyIds = null;
		dutyExtras = null;
		byteGridA = null;
	}

	static void sendPacket5142() {
		PacketBuffer.addPacket((short) 5142, new byte[] { 0 });
	}

	static void clearListGroupC() {
		rankInfo = null;
		walkerNames = null;
		byteListC2 = null;
		byteListD = null;
	}

	static void resetPendingText() {
		pendingText = null;
		goldA = 0L;
		foodA = 0L;
	}

	static void clearGridGroupB() {
		allyIds = null;
		allyNames = null;
		allyTags = null;
		allyKingNames = null;
		allyLevels = null;
		allyIds2 = null;
		byteGridD = null;
	}

	static void clearGridGroupC() {
		allyNames2 = null;
		allyNotes = null;
		allyIds3 = null;
	}

	static void clearGridGroupD() {
		armyCounts = null;
		armyIds = null;
		armyNames = null;
		armyTitles = null;
		armyLevels = null;
		armyMaxLevels = null;
		armyLeaders = null;
		armyGenders = null;
		armyRanks = null;
	}

	static void clearListGroupD() {
		pointCount = 0;
		pointNames = null;
		pointIds = null;
		byteListG = null;
		pointLevels = null;
		longListF = null;
		longListG = null;
	}

	static void clearGridGroupE() {
		armyPageTable = null;
		armyNames2 = null;
		memberIds = null;
		armyGenders2 = null;
		armyLevels2 = null;
		armyExtra = null;
		armyValuesA = null;
		achievementScores = null;
	}

	static void clearListGroupE() {
		listBounds = null;
		recruitNames = null;
		longListD = null;
		byteListE = null;
		recruitLevels = null;
		adjustOpen = false;
	}

	static void sendPacket5183() {
		PacketBuffer.addPacket((short) 5183, new byte[] { 0 });
	}

	public static void sendPacket4427() {
		PacketBuffer.addPacket((short) 4427, new byte[] { 0 });
	}

	/**
	 * Milliseconds left until deadlineTime, never negative once the deadline has passed.
	 */
	static long remainingSeconds() {
		long m1 = deadlineTime - Clock.currentTimeMillis();
		if (m1 < 0L) {
			m1 = 0L;
		}

		return m1;
	}

	static void sendPacket5199() {
		PacketBuffer.addPacket((short) 5199, new byte[] { 0 });
	}

	public static void sendPacket5165() {
		PacketBuffer.addPacket((short) 5165, new byte[] { 0 });
	}

	/**
	 * Drops the shared UI widget state first, then every cached data group, so the page reloads
	 * from scratch when next opened.
	 */
	public static void clearAll() {
		ItemList.clearAll();
		MenuGroup.clearAll();
		CommandBuffer.clearAll();
		InfoPanelCache.clearAll();
		TabControl.clearAll();
		clearGridGroupB();
		clearGridGroupC();
		clearPageGroupB();
		clearGridGroupD();
		clearListGroupE();
		clearGridGroupE();
		clearListGroupD();
		resetSelectedRow();
		clearGridGroupA();
		clearListGroupA();
		clearPageGroupA();
		clearListGroupB();
		clearPageGroupC();
		clearListGroupC();
		resetPendingText();
	}

	public static void selectIndex(int i1) {
		// Setting currentTab to -1 forces the tab to be treated as newly selected; a negative
		// index only does that reset.
		currentTab = -1;
		if (i1 >= 0) {
			TabControl.selectItem("manage", i1);
		}
	}

	static void sendDonateIntegral(int i1, int i2) {
		DataReader.begin("reqCountryDonateIntegral");
		DataReader.writeByte("reqCountryDonateIntegral", (byte) i1);
		DataReader.writeInt("reqCountryDonateIntegral", i2);
		// The bytes are taken before end() so the buffer is released only after the payload was
		// copied out.
		byte[] byte1 = DataReader.toByteArray("reqCountryDonateIntegral");
		DataReader.end("reqCountryDonateIntegral");
		PacketBuffer.addPacket((short) 5130, byte1);
	}

	static void sendCorpNoticeModify(int i1, String string1) {
		DataReader.begin("reqCountryCorpNoticeModify");
		DataReader.writeByte("reqCountryCorpNoticeModify", (byte) i1);
		DataReader.writeString("reqCountryCorpNoticeModify", string1);
		byte[] byte1 = DataReader.toByteArray("reqCountryCorpNoticeModify");
		DataReader.end("reqCountryCorpNoticeModify");
		PacketBuffer.addPacket((short) 5182, byte1);
	}

	public static void loadCityData2(String string1) {
		// A leading zero byte marks success; any other status leaves all city tables untouched.
		if (DataReader.readByte(string1) == 0) {
			byte b2 = DataReader.readByte(string1);
			// The six-slot outer arrays are created once and reused; each message then fills only
			// the slot named by b2, which must be 0..5.
			if (cityOwnerNames == null) {
				cityOwnerNames = new String[6][];
				byteTableA = new byte[6][];
				cityShortRowsA = new short[6][];
				cityShortRowsB = new short[6][];
				cityMessages = new String[6][];
				cityShortRowsC = new short[6][];
				cityShortRowsD = new short[6][];
				cityFiefs = new int[6][];
				cityFiefMax = new int[6][];
				// Builds a 6x2 short array, holding total pages and the current page per slot.
				int[] i3 = new int[] { 6, 2 };
				cityPageCounts = (short[][]) Array.newInstance(Short.TYPE, i3);
				byteCubeA = new byte[6][][];
				cityBonusValues = new int[6][][];
			}

			cityPageCounts[b2][0] = DataReader.readShort(string1);
			cityPageCounts[b2][1] = DataReader.readShort(string1);
			byte b3 = DataReader.readByte(string1);
			// Every parallel row array for this slot gets the same length b3, so one index i4
			// addresses one entry across all of them.
			cityOwnerNames[b2] = new String[b3];
			byteTableA[b2] = new byte[b3];
			cityShortRowsA[b2] = new short[b3];
			cityShortRowsB[b2] = new short[b3];
			cityMessages[b2] = new String[b3];
			cityShortRowsC[b2] = new short[b3];
			cityShortRowsD[b2] = new short[b3];
			cityFiefs[b2] = new int[b3];
			cityFiefMax[b2] = new int[b3];
			byteCubeA[b2] = new byte[b3][];
			cityBonusValues[b2] = new int[b3][];

			for (int i4 = 0; i4 < b3; ++i4) {
				cityOwnerNames[b2][i4] = DataReader.readString(string1);
				byteTableA[b2][i4] = DataReader.readByte(string1);
				cityShortRowsA[b2][i4] = DataReader.readShort(string1);
				cityShortRowsB[b2][i4] = DataReader.readShort(string1);
				cityMessages[b2][i4] = DataReader.readString(string1);
				cityShortRowsC[b2][i4] = DataReader.readShort(string1);
				cityShortRowsD[b2][i4] = DataReader.readShort(string1);
				cityFiefs[b2][i4] = DataReader.readInt(string1);
				cityFiefMax[b2][i4] = DataReader.readInt(string1);
				// Each entry carries its own count of byte/int pairs, read interleaved in that
				// order.
				int i5 = DataReader.readByte(string1);
				byteCubeA[b2][i4] = new byte[i5];
				cityBonusValues[b2][i4] = new int[i5];

				for (byte b1 = 0; b1 < i5; ++b1) {
					byteCubeA[b2][i4][b1] = DataReader.readByte(string1);
					cityBonusValues[b2][i4][b1] = DataReader.readInt(string1);
				}
			}

			// The visible list is rebuilt only when the loaded slot is the one currently shown;
			// other slots are just cached.
			if (b2 == cityIndex) {
				ItemList.clearItems("city");

				for (byte b4 = 0; b4 < b3; ++b4) {
					ItemList.addItem("city", 60);
				}

				// Page label is shown as current/total.
				CommandBuffer.setCommandText("page", cityPageCounts[b2][1] + "/" + cityPageCounts[b2][0]);
				cityAction = -1;
				TipPanel.setOpen(false);
			}
		}

	}

/**
 * 页面状态机，驱动页面流程。
 */

    public static void initLayout2() {
        baseRect = GameDialogs.getMainRect();
        // The inner area is inset 25 px on the left and 50 px in total width. For example, a base
        // rect of 0,0,800,600 gives an inner x of 25 and a width of 750.
        innerRect = new short[]{(short)(baseRect[0] + 25), (short)(baseRect[1] + GameDialogs.buttonY), 
                                      (short)(baseRect[2] - 50), (short)(baseRect[3] - GameDialogs.buttonY - (TipPanel.iconHeight(40)+25))};
        panelBounds = new short[]{(short)(innerRect[0]+5),(short)(innerRect[1]+GameDialogs.lineHeight+5),
                (short)(innerRect[2]-10),(short)(innerRect[3]-GameDialogs.lineHeight-10)};
        int iconH = TipPanel.iconHeight(40);
        int iconW = TipPanel.iconWidth(40);
        TabControl.removeTab("country");
        TabControl.addTab("country",
                new short[]{innerRect[0],(short)(innerRect[1]-5),innerRect[2],(short)(innerRect[3]+5)});
        
        // One tab is added per icon pair, so tab indices 0 to 4 are the counter values that update
        // and draw test.
        for(int tab = 0; tab < EMPTY_TABLE.length; tab++) {
            TabControl.addItemWithOptions("country", EMPTY_TABLE[tab], "", false, (byte) 43);
        }

        state = 0;
        // -1 matches no tab index, so the next update treats the selected tab as newly entered and
        // lays it out.
        counter = -1;
        GameDialogs.clearGameHd();
        footerRect = new short[]{(short)(baseRect[0] + baseRect[2] - iconW - 25), (short)(baseRect[1] + GameDialogs.baseY + 20), (short)iconW, (short)iconH};
        returnButtonRect = new short[]{(short)(baseRect[0] + baseRect[2] - 25 - iconW), (short)(baseRect[1] + baseRect[3] - 15 - iconH), (short)iconW, (short)iconH};
        CommandGroupTable.removeGroup(menuReturnName, true);
        // Buttons and sprites are added only when addGroup returns 0. The group is removed just
        // before, so each layout call rebuilds it.
        if(CommandGroupTable.addGroup(menuReturnName) == 0) {
            SpriteCache.addWithOffsets("CM_return_btn", 17, 2547, 2547);
            SpriteCache.addWithOffsets("CM_switch_btn", 17, 2824, 2824);
            CommandGroupTable.addItem(menuReturnName, "CM_return_btn", returnButtonRect[0], returnButtonRect[1]);
            CommandGroupTable.addItem(menuReturnName, "CM_switch_btn", footerRect[0], footerRect[1]);
        }
    }
    
    static void setPageMode(int code) {
        failCode = code;
    }
    
    static void requestCountryNews(int countryId, int page) {
        DataReader.begin("reqCountryNews");
        DataReader.writeByte("reqCountryNews", (byte)countryId);
        DataReader.writeShort("reqCountryNews", (short)page);
        byte[] payload = DataReader.toBytes("reqCountryNews");
        DataReader.release("reqCountryNews");
        // Each request is sent as a packet under its own numeric id. The payload is taken before
        // the writer is released.
        PacketBuffer.addPacket((short)5164, payload);
    }

    /**
     * A leading 0 byte means the country data follows. Otherwise a "not present" message is shown
     * and the dialog stays open.
     */
    public static void selectCountry(String name) {
        if(DataReader.readByte(name) == 0) {
            loadCountryData(name);
            TipPanel.setOpen(false);
        }else{
            TipPanel.showMessage(TextTable.get(543, "di_提示国家不在", (String[][])null));
        }
    }
    
    /**
     * This runs once per frame. The Back key, the frame's close button or a hit on the return button clears
     * input and menus and leaves the page. A hit on the switch button sends a country-change request.
     */
    public static void updateHdMenu() {
        int menuHit;
        if(InputState.isKeyPressed(262144) || TipLayout.checkTipDismiss() == 0) {
            InputState.clear();
            MenuGroup.clearAll();
            CommandBuffer.clearAll();
            Clock.navigateBack();
        }else{
            menuHit = CommandGroupTable.getHitIndex(menuReturnName);
            if(menuHit == 0) {
                InputState.clear();
                MenuGroup.clearAll();
                CommandBuffer.clearAll();
                Clock.navigateBack();
            }else if(menuHit == 1) {
                // -1 is sent as the id, together with the role name.
                sendCreateCountry(-1L, Role.getName());
                TipPanel.showLoading(TextTable.get(326, "di_联网换国信息", (String[][])null));
            }else if(counter == 0 && MenuGroup.handleInput("Tab_Situation_CmdList", 3).endsWith("2")) {
                state = 1;
                subState = 0;
                cmdIndex = MenuGroup.getSelectedIndex("Tab_Situation_CmdList");
                dispatchAction();
            }else{
                // On tab 3 the duty end is polled every frame. A change rebuilds the layout,
                // picking the variant by whether it is -1. Otherwise input goes to the handler for
                // the current variant.
                if(counter == 3) {
                    long duty = countryDutyEnd;
                    countryDutyEnd = GameData.getDutyEnd();
                    if(duty != countryDutyEnd) {
                        if(countryDutyEnd == -1L) {
                            initLayout();
                        }else{
                            layoutArmyInfo();
                        }
                    }else{
                        if(countryDutyEnd == -1L) {
                            handleArmyInput2();
                        }else{
                            dispatchArmyButton();
                        }
                    }
                }
                int tipState = TipPanel.checkState();
                byte keyActioned = 0;
                if(tipState == 0) {
                    // 方向键切换状态，确认键触发动作
                    if(state != 1) {
                        if(InputState.isPressed(1)) {
                            if(state > 0) {
                                state -= 1;
                            }
                            InputState.clear();
                        }else if(InputState.isPressed(2)) {
                            if(state < 2) {
                                state += 1;
                            }
                            InputState.clear();
                        }else if(InputState.isPressed(65536)) {
                            keyActioned = 1;
                            InputState.clear();
                        }
                    }
                    
                    TabControl.handleInput("country", 2);
                    int sel = TabControl.getSelectedIndex("country");
                    // When the selected tab is unchanged, input goes to that tab's handler. A
                    // result of 0, 1 or 2 becomes the new state, and -1 leaves the state as it is.
                    if(sel == counter) {
                        int result = -1;
                        if(counter == 0) {
                            TabControl.handleInput("country", 1);
                            result = CountryPage.noAction();
                        } else if(counter == 1) {
                            TabControl.handleInput("country", 1);
                            result = handleSlotClicks();
                        } else if(counter == 2) {
                            result = CountryPage.handleTrendsInput();
                        } else if(counter != 3) {
                            if(counter == 4) {
                                TabControl.handleInput("country", 1);
                                result = CountryPage.updateArmyButtons();
                            }
                        }
                        if(result == 1) {
                            state = 1;
                        } else if(result == 0) {
                            state = 0;
                        } else if(result == 2) {
                            state = 2;
                        }
                    }else{
                        // 切换到新标签页时初始化其布局
                        counter = sel;
                        if(counter == 0) {
                            CountryPage.layoutCommandTabs();
                        }else if(counter == 1) {
                            CountryPage.layoutPanels();
                        }else if(counter == 2) {
                            CountryPage.initTrendsLayout();
                        }else if(counter == 3) {
                            countryDutyEnd = GameData.getDutyEnd();
                            if(countryDutyEnd == -1L) {
                                initLayout();
                            }else{
                                layoutArmyInfo();
                            }
                        }else if(counter == 4) {
                            // Tab 4 requests alliance data before building its layout.
                            CountryPage.requestAlliance(1);
                            CountryPage.initAllyLayout();
                        }
                    }
                }
                
                // The action runs when the tip reports state 2 or the confirm key was pressed. It
                // runs only while the state is 1.
                if(tipState == 2 || keyActioned != 0) {
                    if(state != 0) {
                        if(state == 1) {
                            if(counter == 0) {
                                CountryPage.dispatchAction();
                            }else if(counter == 1) {
                                CountryPage.runTabAction();
                            }else if(counter == 2) {
                                CountryPage.handleTrendsAction();
                            }else if(counter == 3) {
                            }else if(counter == 4) {
                                CountryPage.advanceAllyStep();
                            }
                        }else if(state == 2) {
                        }
                    }
                }
            }
            return;
        }
    }
    
    public static void showRecruitPanel(int type) {
        String[] keys = new String[]{"freeadd", "applyadd", "rejustadd", "recruit_return2"};
        int buttonWidth = TipPanel.iconWidth(48);
        int returnWidth = TipPanel.iconWidth(40);
        int buttonHeight = TipPanel.iconHeight(48);
        MenuGroup.removeGroup("recruitSet", true);

        if(MenuGroup.addGroup("recruitSet") == 0) {
            CommandBuffer.addCommandEx(keys[0], 48, 2710, 2710, "", buttonWidth);
            CommandBuffer.addCommandEx(keys[1], 48, 2704, 2704, "", buttonWidth);
            CommandBuffer.addCommandEx(keys[2], 48, 2692, 2692, "", buttonWidth);
            CommandBuffer.addCommandEx(keys[3], 40, 2547, 2547, "", returnWidth);
            
            // 三个按钮水平居中，自面板底部向上排列
            int top = GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - buttonHeight * 3 - 15;
            MenuGroup.addRollItem("recruitSet", keys[0], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - buttonWidth) / 2, top);
            MenuGroup.addRollItem("recruitSet", keys[1], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - buttonWidth) / 2, top + 5 + buttonHeight);
            MenuGroup.addRollItem("recruitSet", keys[2], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - buttonWidth) / 2, top + 10 + buttonHeight * 2);
            MenuGroup.addRollItem("recruitSet", keys[3], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - returnWidth, GameDialogs.bottomY);
        }

        int imageHeight = ImageStore.getHeight(2464, 0);
        panelWidth = GameDialogs.panelRect[2] - 10;
        // The list gets the panel height minus the three buttons, two image heights and 35 px of
        // padding.
        listHeight = GameDialogs.panelRect[5] - 35 - imageHeight * 2 - buttonHeight * 3;
    }
    
    static void requestNormalCountry(int countryId, int mode) {
        DataReader.begin("reqNormalCountry");
        DataReader.writeShort("reqNormalCountry", (short)countryId);
        DataReader.writeByte("reqNormalCountry", (byte)mode);
        byte[] payload = DataReader.toBytes("reqNormalCountry");
        DataReader.release("reqNormalCountry");
        PacketBuffer.addPacket((short)5158, payload);
    }
    
    // The page opens with the first kind's first page asked for, as the tab switch does; the reply
    // comes back through loadCountryData(String).
    static void loadCountryData() {
        sendRolesRequest(0, 1);
    }

    public static void loadCountryData(String data) {
        byte kind = DataReader.readByte(data);
        // 类型 4 按类型 0 处理
        if(kind == 4) {
            kind = 0;
        }
        // The grids are allocated once and kept for the life of the class. Later calls only
        // replace the row for the kind being read, so the other kinds' rows survive.
        if(cityTextGrid == null) {
            cityTextGrid = new String[4][];
            cityByteGridA = new byte[4][];
            cityByteGridB = new byte[4][];
            cityNameGrid = new short[4][2];
        }

        cityNameGrid[kind][0] = DataReader.readShort(data);
        cityNameGrid[kind][1] = DataReader.readShort(data);
        // The count is a signed byte, so at most 127 entries fit. A negative count makes the array
        // allocations below throw NegativeArraySizeException.
        byte count = DataReader.readByte(data);
        if(kind == 0) {
            cityShortA = new short[count];
        }else if(kind == 1) {
            cityLongA = new long[count];
        }else if(kind == 2) {
            cityLongB = new long[count];
        }else if(kind == 3) {
            cityLongC = new long[count];
        }

        cityTextGrid[kind] = new String[count];
        cityByteGridA[kind] = new byte[count];
        cityByteGridB[kind] = new byte[count];

        // Each record is read in a fixed order: a string, two bytes, then one kind-specific value
        // (a short for kind 0, a long for kinds 1 to 3). The reads must stay in this order to
        // match the payload.
        for(int index = 0; index < count; ++index) {
            cityTextGrid[kind][index] = DataReader.readString(data);
            cityByteGridA[kind][index] = DataReader.readByte(data);
            cityByteGridB[kind][index] = DataReader.readByte(data);
            if(kind == 0) {
                cityShortA[index] = DataReader.readShort(data);
            }else if(kind == 1) {
                cityLongA[index] = DataReader.readLong(data);
            }else if(kind == 2) {
                cityLongB[index] = DataReader.readLong(data);
            }else if(kind == 3) {
                cityLongC[index] = DataReader.readLong(data);
            }
        }

        // In mode 0 the member list is rebuilt from the kind 0 rows whatever kind was just read.
        // It gets one row of font height plus 6 per entry.
        if(selectedMember == 0) {
            if(cityTextGrid != null && cityTextGrid[0] != null) {
                ItemList.removeList("member");
                ItemList.addList("member", new short[]{(short)(GameDialogs.panelRect[0] + 5), (short)(GameDialogs.panelRect[4] + 5), (short)(GameDialogs.panelRect[2] - 30), (short)(GameDialogs.panelRect[5] - 10 - TipPanel.iconHeight(40) - 10)});

                for(int row = 0; row < cityTextGrid[0].length; row++) {
                    ItemList.addItem("member", lineHeight + 6);
                }
            }
        }else if(selectedMember == 1) {
            // The rank list is rebuilt only when the kind just read is the one currently selected.
            // Other kinds are stored silently until they are selected.
            if(kind == dataKind) {
                ItemList.removeList("memberrank");
                ItemList.addList("memberrank", new short[]{
                    (short)(GameDialogs.panelRect[0] + 5), 
                    cachedRect[1], 
                    (short)(GameDialogs.panelRect[2] - 30),
                    cachedRect[3]});
                
                for(int row = 0; row < cityTextGrid[kind].length; row++) {
                    ItemList.addItem("memberrank", lineHeight + 6);
                }
            }

            // Each kind clears its own bit: kind 0 clears 1, kind 1 clears 2, kind 2 clears 4 and
            // kind 3 clears 8. The double cast turns the result of pow into a byte mask.
            clearStateFlag((byte)(int)MathUtil.pow(2, kind));
        }
    }

    public static void draw() {
        GameDialogs.drawBackground();
        TipLayout.drawTipFrame(baseRect[0], baseRect[1], baseRect[2], baseRect[3], 8097);
        TabControl.draw("country");
        if(counter == 0) {
            drawSituation();
        }else if(counter == 1) {
            CountryPage.drawTabs();
        }else if(counter == 2) {
            CountryPage.drawTrendsPage();
        }else if(counter == 3) {
            if(countryDutyEnd == -1L) {
                drawList();
            }else{
                drawArmyInfo2();
            }
        }else if(counter == 4) {
            CountryPage.drawAllyList();
        }
       
        // 标题：国家名、称号、等级与效率
        String countryName = GameData.getCountryName();
        String countryTitle = GameData.getCountryTitle();
        String[] levelNames = new String[]{
                TextTable.get(1888, "di_标题小国", (String[][])null),
                TextTable.get(1889, "di_标题候国", (String[][])null),
                TextTable.get(327, "di_公国", (String[][])null),
                TextTable.get(328, "di_王国", (String[][])null),
                TextTable.get(1890, "di_标题帝国", (String[][])null)
        };
        String efficiency = TextTable.get(331, "di_效率", (String[][])null) + " " + GameData.getEfficiency() + "%";
        // The level is used directly as an index into five names, so it must be 0 to 4.
        TipPanel.showText(countryName + "(" + countryTitle + "," + levelNames[GameData.getLevel()] + ")     " + efficiency, innerRect[0] + 10, baseRect[1] + GameDialogs.baseY + 10, 1125928, 10452794, 0);

        CommandGroupTable.drawGroup(menuReturnName);

        // an open sub-state draws its panel over the page, as update() runs it
        if(actionActive == 1) {
            if(cmdIndex == 3) {
                drawCityList();
            }else if(cmdIndex == 4) {
                updateCountryPage();
            }else if(cmdIndex == 5) {
                dispatchDonateState();
            }else if(cmdIndex == 9) {
                renderState3();
            }else{
                handleState();
            }
        }else if(actionActive == 2) {
            runStep();
        }else if(actionActive == 3) {
            drawView();
        }else if(actionActive == 4) {
            renderState2();
        }else if(actionActive == 5) {
            drawCurrentState();
        }else if(actionActive == 6) {
            if(countryMode == 2) {
                drawCreateCountry();
            }else if(countryMode == 4) {
                drawChangeCountryState();
            }else{
                drawCountryList();
            }
        }
    }
    
    public static void showPointPop(int type) {
        pointPopType = (byte)type;
        String[] keys;
        String[] texts;
        short[] icons;
        if(type == 0) {
            keys = new String[]{"pointPop_Point", "pointPop_return"};
            texts = new String[]{"", ""};
            icons = new short[]{(short)2926, (short)2938};
        } else {
            keys = new String[]{"pointPop_remove", "pointPop_recharge", "pointPop_return"};
            texts = new String[]{"", "", ""};
            icons = new short[]{(short)2930, (short)2923, (short)2938};
        }
        GameDialogs.showStateMenu(icons, keys, texts, 0);
    }

    static void requestCountryUpgrade(int type, int value) {
        DataReader.begin("reqNormalCountry");
        DataReader.writeByte("reqNormalCountry", (byte)type);
        DataReader.writeShort("reqNormalCountry", (short)value);
        byte[] payload = DataReader.toBytes("reqNormalCountry");
        DataReader.release("reqNormalCountry");
        PacketBuffer.addPacket((short)5162, payload);
    }
    
    /**
     * The outcome byte comes first, then coin, food and balance, then a status byte. Country info
     * is read only when the status is 0. The reads must follow this order.
     */
    public static void applyUpgradeResult(String data) {
        byte result = DataReader.readByte(data);
        loadResources(data);
        if(DataReader.readByte(data) == 0) {
            loadCountryInfo(data);
            TipPanel.setOpen(false);
            // Success shows a short notice. A negative outcome shows the matching message.
            if(result == 0) TipPanel.showWithMode("增加成功", 1);
            if(result == -1)
                TipPanel.showMessage(TextTable.get(544, "di_提示国家不在1", (String[][])null));
            else if(result == -2)
                TipPanel.showMessage(TextTable.get(545, "di_提示升级权限", (String[][])null));
            else if(result == -3)
                TipPanel.showMessage(TextTable.get(546, "di_提示点数不够", (String[][])null));
            else if(result == -4)
                TipPanel.showMessage(TextTable.get(547, "di_提示铜钱不够", (String[][])null));
            else if(result == -5)
                TipPanel.showMessage(TextTable.get(548, "di_提示粮不够加点", (String[][])null));
            else if(result == -6)
                TipPanel.showMessage(TextTable.get(549, "di_提示加点失败", (String[][])null));
            else if(result == -5)
                TipPanel.showMessage(TextTable.get(550, "di_提示科技已满", (String[][])null));
        }else{
            TipPanel.showMessage(TextTable.get(543, "di_提示国家不在", (String[][])null));
        }
    }

    public static void layoutCommandTabs() {
        int iconW = TipPanel.iconWidth(8);
        int iconH = TipPanel.iconHeight(8);
        int bottomIconH = TipPanel.iconHeight(41);
        
        int rightX = panelBounds[0] + panelBounds[2] - 15 - iconW;
        // The height left after five icon rows is split into six equal gaps. For example, a panel
        // height of 300 with 40 px icons gives (300-200)/6 = 16.
        rowHeight = (panelBounds[3] - iconH * 5) / (5 + 1);
        
        String[] labels = new String[]{"国都", "国王", "排名", "城池数", "成员", "科技等级", "公告", "宣言", "进入国库", "征调兵马"};
        String[] keys = new String[]{"ts_guodu", "ts_guowang", "ts_paiming", "ts_chengchi", "ts_chengyuan", "ts_kejilv", "ts_gonggao", "ts_xuanyan", "ts_enterguoku", "ts_zhengdiaobm"};
        situationLabels = labels;
        MenuGroup.removeGroup("Tab_Situation_CmdList", true);
        int rowY = panelBounds[1] + rowHeight - 10;
        if(MenuGroup.addGroup("Tab_Situation_CmdList") == 0) {
            // 六个“查看”按钮，每行两个
            for(int item = 0; item < 6; ++item) {
                CommandBuffer.addCommandEx(keys[item], 8, 2545, 2545, "查看", iconW);
                // The special channel moves both columns 50 px further right than the default
                // layout does.
                if(LoginFlow.isSpecialChannel2()) {
                    if(item % 2 == 0) {
                        MenuGroup.addRollItem("Tab_Situation_CmdList", keys[item], panelBounds[0] + panelBounds[2] / 2 - iconW - 10 - 30, rowY);
                    } else {
                        MenuGroup.addRollItem("Tab_Situation_CmdList", keys[item], panelBounds[0] + panelBounds[2] - iconW - 10 - 30, rowY);
                        rowY = rowHeight + iconH + rowY;
                    }
                }else{
                    if(item % 2 == 0) {
                        MenuGroup.addRollItem("Tab_Situation_CmdList", keys[item], panelBounds[0] + panelBounds[2] / 2 - iconW - 10 - 80, rowY);
                    } else {
                        MenuGroup.addRollItem("Tab_Situation_CmdList", keys[item], panelBounds[0] + panelBounds[2] - iconW - 10 - 80, rowY);
                        rowY = rowHeight + iconH + rowY;
                    }
                }
            }
        }

        // The announce and declare buttons sit in the right column at the fourth and fifth row
        // positions. They are drawn 10 px lower when added.
        announceButtonRect = new short[]{(short)rightX, (short)(panelBounds[1] + rowHeight * 4 + iconH * 3), (short)iconW, (short)iconH};
        declareButtonRect = new short[]{(short)rightX, (short)(panelBounds[1] + rowHeight * 5 + iconH * 4), (short)iconW, (short)iconH};
        CommandBuffer.addCommandEx(keys[6], 8, 2618, 2618, "公告", iconW);
        MenuGroup.addRollItem("Tab_Situation_CmdList", keys[6], announceButtonRect[0], announceButtonRect[1] + 10);
        CommandBuffer.addCommandEx(keys[7], 8, 2618, 2618, "宣言", iconW);
        MenuGroup.addRollItem("Tab_Situation_CmdList", keys[7], declareButtonRect[0], declareButtonRect[1] + 10);
        armyData = new short[]{(short)(baseRect[0] + 25), (short)(baseRect[1] + baseRect[3] - 15 - bottomIconH), (short)TipPanel.iconWidth(41), (short)bottomIconH};
        // The draft button sits just right of the treasury button, with a 15 px gap, on the same
        // bottom row.
        draftButtonRect = new short[]{(short)(armyData[0] + armyData[2] + 15), (short)(armyData[1]), (short)TipPanel.iconWidth(41), (short)bottomIconH};
        CommandBuffer.addCommandEx(keys[8], 41, 2827, 2827, "进入国库", armyData[2]);
        MenuGroup.addRollItem("Tab_Situation_CmdList", keys[8], armyData[0], armyData[1]);
        CommandBuffer.addCommandEx(keys[9], 41, 2913, 2913, "征调兵马", draftButtonRect[2]);
        MenuGroup.addRollItem("Tab_Situation_CmdList", keys[9], draftButtonRect[0], draftButtonRect[1]);
        
        // After layout the page starts in substate 3 with state 1, which blocks arrow-key state
        // changes.
        subState = 3;
        state    = 1;
        // the rows' values are the country's info (readCountryInfo), asked again each time the tab
        // is laid out; readCountryInfo acts on byteC 4 in no way beyond reading the fields
        setMode(4);
        requestCountryInfo(Role.getCounty(), null, 1);
    }
    
    static void requestCountryOp(int type, int value) {
        DataReader.begin("reqNormalCountry");
        DataReader.writeByte("reqNormalCountry", (byte)type);
        DataReader.writeShort("reqNormalCountry", (short)value);
        byte[] payload = DataReader.toBytes("reqNormalCountry");
        DataReader.release("reqNormalCountry");
        PacketBuffer.addPacket((short)5168, payload);
    }
    
    /**
     * Coin, food and balance are three longs in this order.
     */
    static void loadResources(String data) {
        Role.setCoin(DataReader.readLong(data));
        Role.setFood(DataReader.readLong(data));
        Wallet.setBalance(DataReader.readLong(data));
    }
    
    /**
     * The result is true if any bit of the flag is set in flagBits.
     */
    static boolean hasFlag(int flag) {
        return (flagBits & flag) > 0;
    }
    
    public static int noAction() {
        return -1;
    }
    
    static void setFlag(int flag) {
        flagBits |= flag;
    }
    
    static void requestCorpRoleList(int type, int value) {
        DataReader.begin("reqCountryCorpRoleList");
        DataReader.writeByte("reqCountryCorpRoleList", (byte)type);
        DataReader.writeShort("reqCountryCorpRoleList", (short)value);
        byte[] payload = DataReader.toBytes("reqCountryCorpRoleList");
        DataReader.release("reqCountryCorpRoleList");
        PacketBuffer.addPacket((short)5174, payload);
    }
    
    /**
     * Fields are read in wire order: ints, longs and shorts interleaved. Reordering these calls
     * shifts every later value.
     */
    static void loadCountryInfo(String data) {
        GameData.setCountryId(DataReader.readInt(data));
        GameData.setTreasuryCoin(DataReader.readLong(data));
        GameData.setTreasuryFood(DataReader.readLong(data));
        GameData.setKingId(DataReader.readInt(data));
        GameData.setTreasuryGold(DataReader.readLong(data));
        GameData.setContribution(DataReader.readLong(data));
        GameData.setCityCount(DataReader.readShort(data));
        GameData.setRank(DataReader.readShort(data));
        GameData.setMemberCount(DataReader.readShort(data));
        GameData.setTechLevel(DataReader.readShort(data));
    }

/**
 * CountryPage - 国家与军团页面
 */
    // ===========================================
    // 模块：国家
    // ===========================================

    /**
     * 加载国家数据
     */
    public static void loadCountry(String pkt) {
        int ret = DataReader.readInt(pkt);
        TipPanel.setLoading(false);
        if (ret == 0) {
            goldB = DataReader.readLong(pkt);
            kindAk = DataReader.readByte(pkt);
            locationTitle = DataReader.readString(pkt);
            targetName = DataReader.readString(pkt);
            emptyTextC = DataReader.readString(pkt);
            countD = DataReader.readInt(pkt);
            countE = DataReader.readInt(pkt);
            if (kindAk == 2) {
                if (intListC == null) {
                    intListC = new int[2];
                }
                intListC[0] = DataReader.readInt(pkt);
                intListC[1] = DataReader.readInt(pkt);
                final int count = DataReader.readInt(pkt);
                municipalNames = new String[count];
                for (int n = 0; n < count; n++) {
                    municipalNames[n] = DataReader.readString(pkt);
                }
            } else {
                goldC = DataReader.readLong(pkt);
                attackRemaining = DataReader.readLong(pkt);
                defenseRemaining = DataReader.readLong(pkt);
            }
            actionActive = 3;
            setDisplayMode(kindAk);
        } else {
            actionActive = 0;
            TipPanel.showTip(TextTable.get(559, "", (String[][]) null));
            ItemList.clear("trends");
            refreshTab(armyPanelFlag, 1);
            if (armyPanelFlag == 0) {
                requestPending20 = true;
            } else if (armyPanelFlag == 1) {
                requestPending3 = true;
            }
        }
        requestPending = false;
    }

    public static void resetRequiPanel() {
        initRequiPanel();
        lastAction = 0;
    }

    /**
     * 设置底部按钮数据
     */
    public static void setupButtons(int itemType) {
        String[] codes = {"", "", "", "", ""};
        TipPanel.iconWidth(7);
        TipPanel.iconHeight(7);

        String[] buttonLabels = null;
        String[] iconDescriptions = null;
        short[] iconIds = null;

        if (itemType == 0) {
            buttonLabels = new String[]{codes[0], codes[4]};
            iconDescriptions = new String[]{ "", ""};
            iconIds = new short[]{(short) 0xB75, (short) 0xB7A};
        } else if (itemType == 1) {
            buttonLabels = new String[]{codes[0], codes[2], codes[3], codes[4]};
            iconDescriptions = new String[]{ "", "", "", ""};
            iconIds = new short[0];
        } else if (itemType == 2) {
            buttonLabels = new String[]{codes[0], codes[1], codes[3], codes[4]};
            iconDescriptions = new String[]{ "", "", "", ""};
            iconIds = new short[0];
        }
        GameDialogs.showStateMenu(iconIds, buttonLabels, iconDescriptions, 0);
    }

    public static void loadPendingJoin(String packet) {
        if (DataReader.readByte(packet) == 0) {
            indexA = DataReader.readByte(packet);
            loadRecruits(packet);
        }
        joinListPending = false;
    }

    public static int updateState4() {
        int ret;
        if (lastAction == 0) {
            ret = updateRequitool();
        } else {
            if (lastAction == 1) {
                int status = tickRequisitionArmy();
                if (status == 0) {
                    lastAction = 0;
                    initRequiPanel();
                }
            } else if (lastAction == 2) {
                int status2 = updateIllu();
                if (status2 == 0) {
                    lastAction = 1;
                }
            } else if (lastAction == 3) {
                int dialogResult = TipPanel.handleResult();
                if (dialogResult == 0) {
                    int rollIdx = ItemList.getSelected("requiArmy");
                    sendUseItemConvertArmy(armyIndex, armyCosts[armyIndex][rollIdx]);
                    String msg = TextTable.get(340, "", (String[][]) null);
                    TipPanel.showNotice(msg);
                    lastAction = 0;
                    initRequiPanel();
                } else if (dialogResult == 1) {
                    lastAction = 1;
                }
            }
            ret = -1;
        }
        return ret;
    }

    public static void showAllyPopup(int type) {
        kindH = (byte) type;
        // 选项栏
        String[] options;
        short[] pressedIconIds;
        short[] iconIds;

        // the ids other popups draw for check (2933), agree (3494), reject (3493) and return (2938);
        // -1 draws the command's text instead
        if (kindH == 0) {
            options = new String[]{"release", "pop_return1"};
            iconIds = new short[]{-1, 2938};
            pressedIconIds = new short[]{-1, 2938};
        } else if (kindH == 1) {
            options = new String[]{"checkadd", "ally", "pop_return2"};
            iconIds = new short[]{2933, -1, 2938};
            pressedIconIds = new short[]{2933, -1, 2938};
        } else if (kindH == 2) {
            options = new String[]{"checkmyapl", "removeapply", "pop_return3"};
            pressedIconIds = new short[]{2933, -1, 2938};
            iconIds = new short[]{2933, -1, 2938};
        } else if (kindH == 3) {
            options = new String[]{"checkallyapl", "agreeally", "rejust", "pop_return3"};
            pressedIconIds = new short[]{2933, 3494, 3493, 2938};
            iconIds = new short[]{2933, 3494, 3493, 2938};
        } else {
            pressedIconIds = null;
            iconIds = null;
            options = null;
        }

        int totalHeight = options.length * (TipPanel.iconHeight(7) + 10);
        int COMMON_POS_W = TipPanel.iconWidth(7);
        int COMMON_POS_X = (screenWidth - COMMON_POS_W) / 2;
        int COMMON_POS_Y = (screenHeight - totalHeight) / 2;

        MenuGroup.removeGroup("ally_pop", true);
        for (int n = 0; n < options.length; n++) {
            CommandBuffer.removeCommand(options[n]);
        }
        for (int n = 0; n < options.length; n++) {
            CommandBuffer.addCommandEx(options[n], 7, iconIds[n], pressedIconIds[n], "", COMMON_POS_W);
        }
        if (MenuGroup.addMenu("ally_pop", COMMON_POS_X, COMMON_POS_Y, COMMON_POS_W, totalHeight) == 0) {
            for (int n = 0; n < options.length; n++) {
                MenuGroup.addItem("ally_pop", options[n]);
            }
        }
    }

    static void loadRecruits(String packet) {
        listHeights = new short[]{DataReader.readShort(packet), DataReader.readShort(packet)};
        byte count = DataReader.readByte(packet);
        cityNames = new String[count];
        byteListA2 = new byte[count];
        byteListB2 = new byte[count];
        for (int n = 0; n < count; n++) {
            cityNames[n] = DataReader.readString(packet);
            byteListA2[n] = DataReader.readByte(packet);
            byteListB2[n] = DataReader.readByte(packet);
        }
        // the recruit tab (updateRecruitTab, drawRecruitPanel) reads them under these names
        recruitPage = listHeights;
        recruitNames = cityNames;
        recruitGenders = byteListA2;
        recruitLevels = byteListB2;
        ItemList.clear("recruit");
        for (int n = 0; n < cityNames.length; n++) {
            ItemList.addRow("recruit", lineHeight + 6);
        }
    }

    public static void renderState3() {
        final byte action = lastAction;
        if (action == 0) {
            drawRequitool();
        } else if (action == 1) {
            drawRequisitionPanel();
        } else if (action == 2) {
            showIllustration(null, (short) 0x2079);
        } else if (action == 3) {
            TipPanel.drawScreen();
        }
    }

    public static void showPrepare(int type) {
        callbackMode = (byte) type;
        loadMemberList();
        String[] byteListB1 = {"", "", "", ""};
        MenuGroup.removeGroup("prepareMem", true);
        int itemW = TipPanel.iconWidth(40);
        int itemH = TipPanel.iconHeight(40);
        CommandBuffer.addCommandEx(byteListB1[0], 40, 2612, 2612, "", itemW);
        CommandBuffer.addCommand(byteListB1[1], GameDialogs.pageIconWidth(), GameDialogs.pageIconHeight());
        CommandBuffer.addCommandEx(byteListB1[2], 40, 2617, 2617, "", itemW);
        CommandBuffer.addCommandEx(byteListB1[3], 40, 2547, 2547, "", itemW);
        if (MenuGroup.addGroup("prepareMem") == 0) {
            // 四个按钮之间的间距
            int gap = (GameDialogs.frame[2] - itemW * 4) / 3;
            int cfgY = GameDialogs.buttonY;
            MenuGroup.addRollItem("prepareMem", byteListB1[0], GameDialogs.frame[0], cfgY);
            MenuGroup.addRollItem("prepareMem", byteListB1[1],
                    GameDialogs.frame[0] + itemW + gap + (itemW - GameDialogs.pageIconWidth()) / 2,
                    (itemH - GameDialogs.pageIconHeight()) / 2 + cfgY);
            MenuGroup.addRollItem("prepareMem", byteListB1[2], (gap + itemW) * 2 + GameDialogs.frame[0], cfgY);
            MenuGroup.addRollItem("prepareMem", byteListB1[3], GameDialogs.frame[0] + GameDialogs.frame[2] - itemW, cfgY);
        }
        ItemList.removeList("prepareMem");
        short px = (short) (GameDialogs.frame[0] + 5);
        short py = (short) (GameDialogs.frame[4] + 5);
        short pw = (short) (GameDialogs.frame[2] - 30);
        short ph = (short) (GameDialogs.frame[5] - 10);
        int created = ItemList.create("prepareMem", new short[]{px, py, pw, ph});
        if (created == 0 && memberNames != null) {
            for (int n = 0; n < memberNames.length; n++) {
                ItemList.addRow("prepareMem", lineHeight + 6);
            }
        }
    }

    public static void loadArmyAction(String packet) {
        int ret = DataReader.readByte(packet);
        indexA = DataReader.readByte(packet);
        String msg = DataReader.readString(packet);

        if (ret == 0) {
            TipPanel.setLoading(false);
            showRecruitPanel(indexA);
        } else {
            TipPanel.showTip(msg);
        }
    }

    public static void initRequiPanel() {
        panelWidth = GameDialogs.frame[2] - 10;
        listHeight = GameDialogs.frame[5] - 15 - 165 - 10;
        String[] byteListB1 = {""};
        // 1. 清理旧菜单
        MenuGroup.removeGroup("requitool", true);
        // 2. 添加按钮命令
        CommandBuffer.addCommandEx(byteListB1[0], 40, 2547, 2547, "", TipPanel.iconWidth(40));
        // 3. 创建菜单组
        if (MenuGroup.addGroup("requitool") == 0) {
            int cfgX2 = GameDialogs.frame[0] + GameDialogs.frame[2] - TipPanel.iconWidth(40);
            int cfgY2 = GameDialogs.buttonY;
            MenuGroup.addRollItem("requitool", byteListB1[0], cfgX2, cfgY2);
        }

        ItemList.removeList("requitool");
        short px = (short) (GameDialogs.frame[0] + 5);
        short py = (short) (GameDialogs.frame[4] + 10 + listHeight);
        short pw = (short) (GameDialogs.frame[2] - 30);
        short ph = 180;
        int created = ItemList.create("requitool", new short[]{px, py, pw, ph});
        if (created == 0) {
            for (int n = 0; n < ICON_ORDER.length; n++) {
                ItemList.addRow("requitool", 55);
            }
        }
        page = 0;
    }

    static void sendReqJoinList(int action) {
        DataReader.create("reqCountryReqJoinList");
        DataReader.writeShort("reqCountryReqJoinList", (short) action);
        byte[] packet = DataReader.toBytes("reqCountryReqJoinList");
        DataReader.release("reqCountryReqJoinList");
        PacketBuffer.addPacket((short) 5136, packet);
    }

    public static void handleJoinResult(String packet) {
        byte action = DataReader.readByte(packet);
        byte ret = DataReader.readByte(packet);
        if (ret == 0) {
            loadRecruits(packet);
            TipPanel.setLoading(false);
        } else {
            TipPanel.showTip(TextTable.get(543, "", (String[][]) null));
        }
        if (action == 0) {
            allyMode = 0;
            openAllyView();
            GameDialogs.needRefresh = true;
        } else {
            String msg;
            if (failCode == 0) {
                msg = TextTable.get(560, "", (String[][]) null);
            } else if (failCode == 1) {
                msg = TextTable.get(561, "", (String[][]) null);
            } else if (failCode == 2) {
                msg = TextTable.get(562, "", (String[][]) null);
            } else if (failCode == 3) {
                msg = TextTable.get(563, "", (String[][]) null);
            } else {
                msg = TextTable.get(558, "", (String[][]) null);
            }
            TipPanel.showTip(msg);
        }
    }

    public static int updateRequitool() {
        int ret = 0;
        if (GameDialogs.checkOpen() == 0) {
            MenuGroup.removeGroup("requitool", true);
            return ret;
        }
        int tipRet = TipPanel.checkState();
        boolean select = false;

        // 按键点击事件（仅在无tip时）
        if (tipRet == 0) {
            if (page == 1 && (InputState.isKeyPressed(1) || InputState.isKeyRepeated(1))) {
                int idx = MenuGroup.getSelectedIndex("requitool");
                if (idx == 0) {
                    page = 0;
                    InputState.clearKeys();
                }
            }
            // 按键 262144：选中菜单末项
            if (InputState.isKeyPressed(262144)) {
                TipPanel.clearTip();
                MenuGroup.setSelection("requitool", MenuGroup.getFreeSlot("requitool") - 1);
                InputState.clearKeys();
            }
            String itemName = MenuGroup.handleInput("requitool", page == 1 ? 3 : 2);
            if (itemName.endsWith("2")) {
                select = true;
            } else if (itemName.endsWith("1")) {
                page = 1;
                return -1;
            }
            int res = ItemList.handleInput("requitool", page != 0 ? 2 : 3);
            if (ItemList.getCount("requitool") > 0 || page != 0) {
                if (res == ItemList.getCount("requitool") && page == 0) {
                    page = 1;
                    InputState.clearKeys();
                } else if (res <= -100) {
                    page = 0;
                } else if (res >= 10000) {
                    page = 0;
                    select = true;
                }
            }
        }

        if (tipRet == 2 || select) {
            if (page == 0) {
                if (GameData.requisitionCount() <= 0) {
                    String msg = TextTable.get(341, "", (String[][]) null);
                    TipPanel.showTip(msg);
                } else {
                    int idx2 = ItemList.getSelected("requitool");
                    if (idx2 == 0) {
                        sendCreateCanConvertSoldiers(2);
                        showRequiArmyPanel(2);
                    } else if (idx2 == 1) {
                        sendCreateCanConvertSoldiers(1);
                        showRequiArmyPanel(1);
                    } else if (idx2 == 2) {
                        sendCreateCanConvertSoldiers(0);
                        showRequiArmyPanel(0);
                    }
                    lastAction = 1;
                }
            } else if (page == 1 && MenuGroup.getSelectedIndex("requitool") == 0) {
                MenuGroup.removeGroup("requitool", true);
                return ret;
            }
        }
        return -1;
    }

    static void sendReqJoinSet(int action) {
        DataReader.create("reqCountryReqJoinSet");
        DataReader.writeByte("reqCountryReqJoinSet", (byte) action);
        byte[] packet = DataReader.toBytes("reqCountryReqJoinSet");
        DataReader.release("reqCountryReqJoinSet");
        PacketBuffer.addPacket((short) 5138, packet);
    }

    public static void loadDuties(String packet) {
        byte msg = DataReader.readByte(packet);
        if (msg == 0) {
            byte count = DataReader.readByte(packet);
            dutyNames = new String[count];
            byteListF = new byte[count];
            dutyNames2 = new String[count][];
            dutyIds = new short[count][];
            dutyExtras = new String[count][];
            byteGridA = new byte[count][];
            for (int i = 0; i < count; i++) {
                dutyNames[i] = DataReader.readString(packet);
                byteListF[i] = DataReader.readByte(packet);
                byte rows = DataReader.readByte(packet);
                dutyNames2[i] = new String[rows];
                dutyIds[i] = new short[rows];
                dutyExtras[i] = new String[rows];
                byteGridA[i] = new byte[rows];
                for (int j = 0; j < rows; j++) {
                    dutyIds[i][j] = DataReader.readShort(packet);
                    dutyNames2[i][j] = DataReader.readString(packet);
                    byte col = DataReader.readByte(packet);
                    if (col == 0) {
                        dutyExtras[i][j] = DataReader.readString(packet);
                        byteGridA[i][j] = DataReader.readByte(packet);
                    }
                }
            }
            ItemList.clear("point");
            if (dutyNames != null) {
                for (int i = 0; i < dutyNames.length; i++) {
                    ItemList.addRow("point", lineHeight);
                }
            }

            ItemList.removeList("dutymana");
            int created = ItemList.create("dutymana", new short[]{});
            if (created == 0 && dutyIds != null && dutyIds[dutyIndex] != null) {
                for (int j = 0; j < dutyIds[dutyIndex].length; j++) {
                    ItemList.addRow("dutymana", lineHeight + 6);
                }
            }
        }
        canConvert = false;
    }

    public static void drawRequitool() {
        GameDialogs.drawTitle((short) 0x2083);
        // 计算列表区域
        int rtX = GameDialogs.frame[0] + 5;
        int rtY = GameDialogs.frame[4] + 5;
        TipPanel.drawFrame(5, rtX, rtY, panelWidth, listHeight);
        String aTitle = TextTable.get(342, "", new String[][]{{"", "" + GameData.requisitionCount()}});
        Graphics.setColor(3381657);
        Graphics.drawWrappedText(aTitle, rtX + 5, rtY + 5, rtX + 5, rtY + 5,
                panelWidth - 10, listHeight - 10);
        MenuGroup.drawMenu("requitool", page == 1, true);

        short[] wData = ItemList.getBounds("requitool");
        int px = wData[0];
        int py = wData[1];
        int pw = wData[2];
        int ph = wData[3];

        if (ItemList.getCount("requitool") <= 0) {
            TipPanel.drawFrame(5, GameDialogs.frame[0] + 5, py, GameDialogs.frame[2] - 10, ph);
            String msg = TextTable.get(343, "", (String[][]) null);
            TipPanel.drawTextEx(msg, GameDialogs.frame[0] + 10, py + 10, 8321219, 0, 0);
        } else {
            boolean hit = ItemList.drawScrollBar("requitool", px + pw, py + 5, ph - 10);
            // 未显示滚动条时行宽加宽
            int rowW = pw + (hit ? 0 : 20);
            int iH = wData[5] / ItemList.getCount("requitool") - 3;
            int scrollY = wData[4];

            int[] clip = Graphics.getClip();

            Graphics.setClip(px, py, rowW, ph);
            for (int ictr = 0; ictr < ItemList.getCount("requitool"); ictr++) {
                int cTop = ItemList.getRowY("requitool", ictr);
                if (cTop + iH - scrollY > 0 && cTop - scrollY <= ph) {
                    boolean selected = ItemList.getSelected("requitool") == ictr && page == 0;
                    TipPanel.drawFrame(5, px, py + cTop - scrollY, rowW, iH);
                    int ix = py - scrollY + cTop;
                    short icon = TipPanel.getIcon(ItemData2.getIconId(ICON_ORDER[ictr]), 0);
                    int iw = ImageDrawer.getWidth(icon, 0);
                    ImageDrawer.draw(icon, px + 3, (iH - ImageDrawer.getHeight(icon, 0)) / 2 + ix, 0);
                    String price = TextTable.get(344, "", new String[][]{{"", ItemData2.getName(ICON_ORDER[ictr])},
                            {"", "" + DataLoader.getOwnedCount((long) ICON_ORDER[ictr])}});
                    TipPanel.drawText(price, iw + (px + 10), ix + (iH - lineHeight) / 2, 0, 13421772);
                    // 高亮
                    if (selected) {
                        TipPanel.drawFrame(3, px - 3, cTop + py - 3 - scrollY, rowW + 6, iH + 6);
                    }
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);

        }
    }

    static void sendVagrantList(int action) {
        DataReader.create("reqCountryVagrantList");
        DataReader.writeShort("reqCountryVagrantList", (short) action);
        byte[] packet = DataReader.toBytes("reqCountryVagrantList");
        DataReader.release("reqCountryVagrantList");
        PacketBuffer.addPacket((short) 5146, packet);
    }

    public static void handleVagrantResult(String packet) {
        byte ret = DataReader.readByte(packet);
        if (ret == 0) {
            short cityID = DataReader.readShort(packet);
            for (int i = 0; i < dutyIds.length; i++) {
                for (int j = 0; j < dutyIds[i].length; j++) {
                    if (cityID == dutyIds[i][j]) {
                        String str = DataReader.readString(packet);
                        dutyExtras[i][j] = str.equals("") ? null : str;
                        byteGridA[i][j] = DataReader.readByte(packet);
                        break;
                    }
                }
            }
            TipPanel.setLoading(false);
        } else {
            String msg = ret == -1 ? TextTable.get(307, "", (String[][]) null) : (ret == -2 ? TextTable.get(564, "", (String[][]) null) : (ret == -3 ? TextTable.get(558, "", (String[][]) null) :
                    (ret == -10 ? TextTable.get(543, "", (String[][]) null) : "")));
            TipPanel.showTip(msg);
        }
    }

    public static int tickRequisitionArmy() {
        int result = 0;
        if (GameDialogs.handleNav() == 0) {
            MenuGroup.removeGroup("requiArmy", true);
        } else {
            int state = TipPanel.checkState();
            int confirmed = 0;
            if (state == 0) {
                // Pressing or holding key 1 while the first menu entry is selected hands focus
                // back to the list; keys are cleared so the same press is not read again below.
                if (armyPhase == 1 && (InputState.isKeyPressed(1) || InputState.isKeyHeld(1)) && MenuGroup.getSelectedIndex("requiArmy") == 0) {
                    armyPhase = 0;
                    InputState.clearKeys();
                }

                // These two keys jump the menu selection to its first entry or to the entry before
                // the first free slot, which is the last used one.
                if (InputState.isKeyPressed(131072)) {
                    TipPanel.markTime();
                    MenuGroup.setSelection("requiArmy", 0);
                    InputState.clearKeys();
                } else if (InputState.isKeyPressed(262144)) {
                    TipPanel.markTime();
                    MenuGroup.setSelection("requiArmy", MenuGroup.getFreeSlot("requiArmy") - 1);
                    InputState.clearKeys();
                }

                // The focus hint passed in differs by phase (3 when the menu has focus, 2
                // otherwise); ItemList below gets the opposite pair, so only one of the two reacts
                // as focused.
                String key = MenuGroup.handleInput("requiArmy", armyPhase == 1 ? 3 : 2);
                // A key ending in "2" confirms and one ending in "1" moves focus to the menu; the
                // early return of -1 skips list handling for this tick.
                if (key.endsWith("2")) {
                    confirmed = 1;
                } else if (key.endsWith("1")) {
                    armyPhase = 1;
                    return -1;
                }

                int listResult = ItemList.handleInput("requiArmy", armyPhase == 0 ? 3 : 2);
                // With an empty list in the list phase, list results are ignored so focus cannot
                // be stuck on nonexistent rows.
                if (ItemList.getItemCount("requiArmy") > 0 || armyPhase != 0) {
                    // A list result equal to the item count means the cursor moved past the last
                    // row, which hands focus to the menu (armyPhase 1) instead of confirming a
                    // row.
                    if (listResult == ItemList.getItemCount("requiArmy") && armyPhase == 0) {
                        armyPhase = 1;
                        InputState.clearKeys();
                    } else if (listResult <= -100) {
                        armyPhase = 0;
                    } else if (listResult >= 10000) {
                        armyPhase = 0;
                        confirmed = 1;
                    }
                }
            }

            // State 2 from the tip panel is handled the same as a confirm from the list or menu.
            if (state == 2 || confirmed != 0) {
                if (armyPhase == 0) {
                    int selected = ItemList.getSelectedIndex("requiArmy");
                    // armyIndex is mapped through {2, 1, 0} before indexing ICON_ORDER, so
                    // armyIndex 0 uses item 113, 1 uses 114 and 2 uses 115; armyIndex must stay
                    // within 0..2 or this throws.
                    String itemName = ItemData2.getItemName(ICON_ORDER[new short[]{2, 1, 0}[armyIndex]]);
                    // rankValues and armyCosts are indexed by the same [armyIndex][row], so both
                    // arrays must have a row for every list item.
                    TipPanel.showType(TextTable.getText(345, "re_\u5f81\u8c03\u6d88\u8017", new String[][]{{"\u9053\u5177\u540d", itemName}, {"\u6570\u91cf", "" + rankValues[armyIndex][selected]}, {"\u5175\u79cd\u540d", ItemNames.getName(armyCosts[armyIndex][selected])}}), 0);
                    lastAction = 3;
                    MenuGroup.setSelection(TipPanel.cmdListId, 1);
                } else if (armyPhase == 1) {
                    byte menuIndex = MenuGroup.getSelectedIndex("requiArmy");
                    if (menuIndex == 0) {
                        showIllustration(TextTable.getText(346, "di_\u8bf4\u660e\u5f81\u8c03\u5175\u9a6c", (String[][]) null));
                        lastAction = 2;
                    } else if (menuIndex == 1) {
                        MenuGroup.removeGroup("requiArmy", true);
                        return result;
                    }
                }
            }

            // Any path that keeps the panel open returns -1; 0 is returned only after the
            // "requiArmy" group is removed.
            result = -1;
        }

        return result;
    }

    static void requestSubsidy(int money) {
        DataReader.beginPacket("reqCountryGetSubsidy");
        // The amount is cast to a byte, so only values -128..127 pass unchanged; larger values
        // wrap.
        DataReader.writeByte("reqCountryGetSubsidy", (byte) money);
        byte[] bytes = DataReader.toBytes("reqCountryGetSubsidy");
        DataReader.endPacket("reqCountryGetSubsidy");
        PacketBuffer.addPacket((short) 5152, bytes);
    }

    public static void loadCountry2(String text) {
        if (DataReader.readByte(text) == 0) {
            loadWalkerData(text);
        }
        busy = false;
    }

    public static void drawRequisitionPanel() {
        GameDialogs.showMessageShort((short) 8323);
        ImageAPI.drawImage(2550, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 5, 0);
        MenuGroup.drawMenu("requiArmy", armyPhase == 1, true);
        short[] metrics = ItemList.getListMetrics("requiArmy");
        short left = metrics[0];
        short top = metrics[1];
        short midX = metrics[2];
        short height = metrics[3];
        if (ItemList.getItemCount("requiArmy") <= 0) {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, top, GameDialogs.panelRect[2] - 10, height);
            TipPanel.drawOutlinedText(TextTable.getText(347, "di_\u63d0\u793a\u6ca1\u6709\u5175\u9a6c", (String[][]) null), left + 5, top + 5, 8321219, 0, 0);
        } else {
            // When drawList returns false, 20 pixels are added to the list width, so rows widen to
            // fill that space.
            int listWidth = midX + (ItemList.drawList("requiArmy", left + midX, top + 5, height - 10) ? 0 : 20);
            // Row height is the total content height split evenly over the items, less 3 pixels of
            // spacing; for example 300 over 5 items gives 57. Only reached with at least one item,
            // so no division by zero.
            int rowTotal = metrics[5] / ItemList.getItemCount("requiArmy") - 3;
            short scroll = metrics[4];
            int[] clip = Graphics.getClip();
            Graphics.setClip(left, top, listWidth, height);

            for (int idx = 0; idx < ItemList.getItemCount("requiArmy"); idx++) {
                int offset = ItemList.getItemOffset("requiArmy", idx);
                // Rows are drawn only if some part falls between the top and bottom of the visible
                // band after scrolling.
                if (offset + rowTotal - scroll > 0 && offset - scroll <= height) {
                    int selectedFlag;
                    if (ItemList.getSelectedIndex("requiArmy") == idx && armyPhase == 0) {
                        selectedFlag = 1;
                    } else {
                        selectedFlag = 0;
                    }

                    TipPanel.drawLabelSlot(left + 5, top + offset - scroll + rowTotal, 10, listWidth - 10, "", false);
                    int rowY = top - scroll + offset;
                    short armyType = armyCosts[armyIndex][idx];
                    short glyph = TipPanel.pickGlyph(ItemNames.getIconId(armyType), 1);
                    int glyphWidth = ImageAPI.getWidth(glyph, 0);
                    ImageAPI.drawImage(glyph, left + 5, (rowTotal - ImageAPI.getHeight(glyph, 0)) / 2 + rowY, 0);
                    TipPanel.drawText(ItemNames.getName(armyType) + " x " + rankValues[armyIndex][idx], left + 10 + glyphWidth, (rowTotal - lineHeight) / 2 + rowY, 0, selectedFlag != 0 ? 8321219 : 3381657);
                    if (selectedFlag != 0) {
                        TipPanel.drawFramed(3, left - 2, top + offset - 3 - scroll, listWidth + 4, rowTotal + 6);
                    }
                }
            }

            // The clip saved before drawing is restored so later drawing outside the list is not
            // cut off.
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    static void requestAlliance(int money) {
        DataReader.beginPacket("reqCountryAlliance");
        // Same byte-size limit as the subsidy request applies to this value.
        DataReader.writeByte("reqCountryAlliance", (byte) money);
        byte[] bytes = DataReader.toBytes("reqCountryAlliance");
        DataReader.endPacket("reqCountryAlliance");
        PacketBuffer.addPacket((short) 5156, bytes);
    }

    /**
     * The reply holds two shorts of rank info, then a count byte and per walker a string plus two
     * bytes, read strictly in that order; the count byte is signed, so a count above 127 gives a
     * negative array size and throws.
     */
    static void loadWalkerData(String text) {
        int idx = 0;
        rankInfo = new short[]{DataReader.readShort(text), DataReader.readShort(text)};

        byte count = DataReader.readByte(text);
        walkerNames = new String[count];
        byteListC2 = new byte[count];
        byteListD = new byte[count];

        for (int i = 0; i < count; i++) {
            walkerNames[i] = DataReader.readString(text);
            byteListC2[i] = DataReader.readByte(text);
            byteListD[i] = DataReader.readByte(text);
        }

        busy = false;

        // The "walker" list is rebuilt with one fixed-height row per name so its item count always
        // matches walkerNames.
        ItemList.clearItems("walker");

        for (; idx < walkerNames.length; idx++) {
            ItemList.addItem("walker", lineHeight + 6);
        }
    }

    public static void enterMainState() {
        subState = 0;
        initMainMenu();
    }

    static void setTabIndex(int index) {
        allyViewMode = (byte) index;
    }

    public static void handleWalkerResult(String text) {
        // A leading 0 byte means the country exists; the status byte is read before the walker
        // data because the fields follow it in the reply.
        if (DataReader.readByte(text) == 0) {
            byte status = DataReader.readByte(text);
            loadWalkerData(text);
            // Every country update present must be read in sequence even when not needed, so the
            // reader stays aligned for the third update on success.
            readCountryUpdate(text);
            readCountryUpdate(text);
            if (status == 0) {
                readCountryUpdate(text);
                TipPanel.setOpen(false);
            } else {
                TipPanel.showMessage(TextTable.getText(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][]) null));
            }
        } else {
            TipPanel.showMessage(TextTable.getText(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][]) null));
        }
    }

    public static int tickState() {
        int result;
        if (subState == 0) {
            result = handleStoreClick();
        } else {
            if (subState == 2) {
                int choice = handleDonateInput();
                if (choice == 0) {
                    donateKind = 1;
                    subState = 13;
                    String title = TextTable.getText(348, "di_\u5151\u6362\u6bd4\u4f8b", (String[][]) null)
                            + TextTable.getText(1917, "di_\u6807\u9898\u9ec4\u91d1", (String[][]) null) + ":"
                            + Wallet.getGold();
                    // The gold limit is the donation base divided by 10000, since each gold unit
                    // is shown as worth 10000 coin; for example a base of 50000 allows 5 gold.
                    openAdjustBar(0L, CountryStats.getGoldDonateBase() / 10000L, title,
                            TextTable.getText(349, "di_\u6570\u91cf", (String[][]) null));
                } else if (choice == 1) {
                    subState = 0;
                    initMainMenu();
                }
            } else if (subState == 4) {
                int choice = handleDonateInput();
                if (choice == 0) {
                    donateKind = 0;
                    subState = 13;
                    String title = TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":"
                            + Role.getCoin();
                    openAdjustBar(0L, CountryStats.getCoinDonateLimit(), title, TextTable.getText(349, "di_\u6570\u91cf", (String[][]) null));
                    // Coin donation starts with the bar already at its maximum, unlike gold and
                    // food which start at 0.
                    setAdjustValue(CountryStats.getCoinDonateLimit());
                } else if (choice == 1) {
                    donateKind = 2;
                    subState = 13;
                    String title = TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":"
                            + Role.getFood();
                    openAdjustBar(0L, CountryStats.getFoodDonateLimit(), title, TextTable.getText(349, "di_\u6570\u91cf", (String[][]) null));
                } else if (choice == 2) {
                    subState = 0;
                    initMainMenu();
                }
            } else if (subState == 13) {
                long amount = updateAdjust();
                // -100 from the adjust bar means cancel, which reopens the option menu matching
                // the donation kind; coin and food share one menu.
                if (amount == -100L) {
                    if (donateKind == 0) {
                        openOptionMenu(applyRoleName, new short[]{10520, 3119, 2547},
                                new String[]{"\u6350\u732e\u94dc\u94b1", "\u6350\u732e\u7cae\u98df", "\u8fd4\u56de"});
                        subState = 4;
                    } else if (donateKind == 2) {
                        openOptionMenu(applyRoleName, new short[]{10520, 3119, 2547},
                                new String[]{"\u6350\u732e\u94dc\u94b1", "\u6350\u732e\u7cae\u98df", "\u8fd4\u56de"});
                        subState = 4;
                    } else if (donateKind == 1) {
                        openOptionMenu(applyRoleName, new short[]{10521, 2547}, new String[]{"\u6350\u732e\u9ec4\u91d1", "\u8fd4\u56de"});
                        subState = 2;
                    }
                } else if (amount == 0L) {
                    if (donateKind == 0) {
                        TipPanel.showMessage(TextTable.getText(2270, "di_\u6350\u732e\u94dc\u94b1\u4e0d\u80fd\u4e3a\u96f6",
                                (String[][]) null));
                    } else if (donateKind == 2) {
                        TipPanel.showMessage(TextTable.getText(2271, "di_\u6350\u732e\u7cae\u98df\u4e0d\u80fd\u4e3a\u96f6",
                                (String[][]) null));
                    } else if (donateKind == 1) {
                        TipPanel.showMessage(TextTable.getText(2272, "di_\u6350\u732e\u9ec4\u91d1\u4e0d\u80fd\u4e3a\u96f6",
                                (String[][]) null));
                    }
                } else if (amount > 0L) {
                    if (donateKind == 0) {
                        sendCountryDonate(amount, 0L, 0L);
                        String tip = TextTable.getText(350, "di_\u8054\u7f51\u6350\u732e\u94dc\u94b1",
                                (String[][]) null);
                        subState = 0;
                        initMainMenu();
                        TipPanel.showNetTip(tip);
                    } else if (donateKind == 2) {
                        sendCountryDonate(0L, amount, 0L);
                        String tip = TextTable.getText(351, "di_\u8054\u7f51\u6350\u732e\u7cae\u98df",
                                (String[][]) null);
                        subState = 0;
                        initMainMenu();
                        TipPanel.showNetTip(tip);
                    } else if (donateKind == 1) {
                        // Gold is not sent at once; it is kept here and a confirmation showing its
                        // coin value (amount times 10000) is shown first in state 22.
                        goldAmount = amount;
                        TipPanel.showType(TextTable.getText(2450, "re_\u63d0\u793a\u5feb\u901f\u6350\u732e",
                                new String[][]{{"\u6570\u91cf", "" + goldAmount}, {"\u94dc\u94b1", String.valueOf(goldAmount * 10000L)}}),
                                0);
                        subState = 22;
                    }
                }
            } else if (subState == 22) {
                int choice = TipPanel.tickConfirm();
                if (choice == 0) {
                    // goldAmount set in state 13 is the value sent, so it must not change between
                    // the two states.
                    sendCountryDonate(0L, 0L, goldAmount);
                    String tip = TextTable.getText(352, "di_\u8054\u7f51\u6350\u732e\u9ec4\u91d1", (String[][]) null);
                    subState = 0;
                    initMainMenu();
                    TipPanel.showNetTip(tip);
                } else if (choice == 1) {
                    openOptionMenu(applyRoleName, new short[]{10521, 2547}, new String[]{"\u6350\u732e\u9ec4\u91d1", "\u8fd4\u56de"});
                    subState = 2;
                }
            } else if (subState == 17) {
                int choice = updateMemberList();
                if (choice == 0) {
                    subState = 0;
                    initMainMenu();
                } else if (choice == 1) {
                    // selectedMember picks the row of memberNames and the "memberrank" list
                    // selection picks the column.
                    String memberName = cityTextGrid[dataKind][ItemList.getSelectedIndex("memberrank")];
                    openOptionMenu(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null),
                            new short[]{10522, 10523, 2547},
                            new String[]{"\u5206\u914d\u94dc\u94b1", "\u5206\u914d\u7cae\u98df", "\u8fd4\u56de"});
                    TipPanel.showNotice(TextTable.getText(353, "di_\u8054\u7f51\u5206\u914d\u4fe1\u606f", (String[][]) null));
                    sendAssignResourceTip(memberName);
                }
            } else if (subState == 7) {
                updateTakeAddPanel();
            } else if (subState == 9) {
                if (updateApplyPanel() == 0) {
                    subState = 0;
                    initMainMenu();
                }
            } else if ((subState == 6 || subState == 19) && tickAssignInfo() == 0) {
                subState = 17;
            }
            result = -1;
        }
        return result;
    }

    static void requestCorpReqList(int soldierId) {
        DataReader.beginPacket("ReqCountryCorpReqList");
        // The id is sent as a short, so values outside -32768..32767 wrap.
        DataReader.writeShort("ReqCountryCorpReqList", (short) soldierId);
        byte[] bytes = DataReader.toBytes("ReqCountryCorpReqList");
        DataReader.endPacket("ReqCountryCorpReqList");
        PacketBuffer.addPacket((short) 5176, bytes);
    }

    static void sendAssignResourceTip(String roleName) {
        DataReader.beginPacket("reqCountryAssignResourceTip");
        DataReader.writeString("reqCountryAssignResourceTip", roleName);
        byte[] bytes = DataReader.toBytes("reqCountryAssignResourceTip");
        DataReader.endPacket("reqCountryAssignResourceTip");
        PacketBuffer.addPacket((short) 5149, bytes);
    }

    public static void handleState() {
        if (subState == 0) {
            drawStoreInfo();
        } else if (subState == 2) {
            drawDonatePanel((short) 215);
        } else if (subState == 22) {
            TipPanel.drawScreen();
        } else if (subState == 4) {
            drawDonatePanel((short) 240);
        } else if (subState == 7) {
            drawTakeAddPanel();
        } else if (subState == 9) {
            drawApplyPanel();
        } else if (subState != 6 && subState != 19) {
            if (subState == 17) {
                drawMemberList();
            } else if (subState == 13) {
                drawAdjustBar();
            }
        } else {
            advanceStep();
        }

    }

    public static void setMode(int newMode) {
        byteC = (byte) newMode;
    }

    public static void assignTarget(String s0) {
        // Status 0 with an inner 0 loads the target's name and two amounts; status 1 and any
        // unknown status give the "country not present" text, and status 2 or an inner non-zero
        // give the "lord not present" text.
        byte status = DataReader.readByte(s0);
        if (status == 0) {
            if (DataReader.readByte(s0) == 0) {
                donateTargetName = pendingText = DataReader.readString(s0);
                receivableCoin = goldA = DataReader.readLong(s0);
                receivableFood = foodA = DataReader.readLong(s0);
                TipPanel.setOpen(false);
                applyRoleName = TextTable.getText(565, "re_\u5206\u914d\u5bf9\u8c61", new String[][]{{"\u541b\u4e3b\u540d", pendingText}, {"\u541b\u4e3b\u540d", pendingText}, {"\u6570\u91cf1", "" + goldA}, {"\u6570\u91cf2", "" + foodA}, {"\u6570\u91cf3", "" + CountryStats.getCountryCoin()}, {"\u6570\u91cf4", "" + CountryStats.getCountryFood()}, {"\u6570\u91cf5", "" + CountryStats.getCoinAllowance()}, {"\u6570\u91cf6", "" + CountryStats.getFoodAllowance()}});
                int textHeight = TipPanel.wrapHeight(applyRoleName, GameDialogs.panelRect[2] - 30);
                setDonateTitle(applyRoleName);
                showDonate(textHeight);
                subState = 6;
            } else {
                TipPanel.showMessage(TextTable.getText(566, "di_\u63d0\u793a\u541b\u4e3b\u4e0d\u5728", (String[][]) null));
            }
        } else if (status == 1) {
            TipPanel.showMessage(TextTable.getText(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][]) null));
        } else if (status == 2) {
            TipPanel.showMessage(TextTable.getText(566, "di_\u63d0\u793a\u541b\u4e3b\u4e0d\u5728", (String[][]) null));
        } else {
            TipPanel.showMessage(TextTable.getText(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][]) null));
        }
    }

    public static void sendCountryInfo(long p, String n, int r) {
        requestCountryInfo(p, n, r);
    }

    public static void openIllustration(String text) {
        showIllustration(text);
    }

    public static void showIllu(String text) {
        showIllustration(text);
    }

    public static void openHelp(String text) {
        showIllustration(text);
    }

    public static void showHelp(String text) {
        showIllustration(text);
    }

    public static void drawIllustration(String msg, short id) {
        showIllustration(msg, id);
    }

    public static void drawIllu(String msg, short id) {
        showIllustration(msg, id);
    }

    public static void drawHelp(String msg, short id) {
        showIllustration(msg, id);
    }

    public static String descText;
    public static String tagText;
    public static void enterLionPalace(String p0) {
    }

    /** 0x8420's aid answer (selector 0, read by the dispatcher): the message, the role's coin and food; the aid is claimed. */
    public static void enterCountry(String p0) {
        String message = DataReader.readString(p0);
        Role.setCoin(DataReader.readLong(p0));
        Role.setFood(DataReader.readLong(p0));
        GameData.clearAid();
        TipPanel.showType(message, 1);
    }

    public static void onGarrisonSetRole(String p0) {
    }

    public static void viewWornItems(String p0) {
    }

    public static void onSwapGeneralParams(String p0) {
    }

    public static void onSwapToRetainer(String p0) {
    }

    public static void onSetRefineStone(String p0) {
    }

    // the dispatcher's name for the abdication reply (0x842F), read by showRemainTime
    public static void updatePalaceFormation(String p0) {
        showRemainTime(p0);
    }

    public static void showText(String p0) {
        showIllustration(p0);
    }

    static int entryMode;
    public static int getEntryMode() {
        return entryMode;
    }

    // CityPanel's names for the amount bar openAdjustPanel opens (updateAdjust/getAdjustValue/drawAdjustBar)
    public static long pollNumberInput() {
        return updateAdjust();
    }

    public static long getNumberInput() {
        return getAdjustValue();
    }

    public static void drawNumberInput() {
        drawAdjustBar();
    }

    // handleDonate's names for the assign flow's choice panel and amount bar
    public static int pollMenuChoice() {
        return handleDonateInput();
    }

    public static void openAmountInput(long p0, long p1, String p2, String p3) {
        openAdjustPanel(p0, p1, p2, p3);
    }

    public static long pollAmountInput() {
        return updateAdjust();
    }

    public static void openChoiceMenu(String p0, short[] p1, String[] p2) {
        openDonatePanel(p0, p1, p2);
    }

    // the list's reply (handleTakeAddResponse) took the page's countries: one row each
    public static void updateCountryList() {
        ItemList.clearItems("changecountry");
        for (int i = 0; i < countryNames.length; i++) {
            ItemList.addItem("changecountry", 60);
        }
        ItemList.setSelectedIndex("changecountry", 0);
    }

    // showDiplomacyResult's name for the union list reader
    public static void parseAllyList(int p0, String p1) {
        readUnionList(p0, p1);
    }

    static int memberRank;
    public static void setMemberRank(int p0) {
        memberRank = p0;
    }

    // onDonateResult's name for dropping the country's cached data (clearAll)
    public static void clearCountryData() {
        clearAll();
    }

    // the officials' view's join-mode and applicant popups (allyMode 2): handleJoinState
    public static int updatePopTab() {
        return handleJoinState();
    }

    // the officials' view's duty page (allyMode 4), beside its update updateDutyPage
    public static void onClickPage() {
        drawDutyPage();
    }

    // the change button's answer (onJoinCountry) opens the change-country list (updateChangeCountry,
    // drawCountryList) as actionActive 6: its two tabs (countries, countries being founded), its
    // list and its four buttons (found; previous, next, return, the page number in the second
    // place of the bottom row), laid out as the ally list (openAddAllyPanel) and the tool page's
    // tabs (initToolPage)
    public static void startChangeCountry() {
        int w = DrawUtil.iconWidth(40);
        int x = PanelLayout.panelRect[0];
        int step = (PanelLayout.panelRect[2] - w) / 3;
        TabControl.removeTab("changecountry");
        TabControl.addTab("changecountry", new short[] {PanelLayout.panelRect[0], PanelLayout.panelRect[4], PanelLayout.panelRect[2], PanelLayout.panelRect[5]});
        TabControl.addItemWithOptions("changecountry", new short[] {12180, 12181}, "", false, (byte) 43);
        TabControl.addItemWithOptions("changecountry", new short[] {12182, 12183}, "", false, (byte) 43);
        MenuGroup.removeGroup("changecountry", true);
        CommandBuffer.addCommandEx("changecountry_create", 41, 2895, 2895, "", DrawUtil.iconWidth(41));
        CommandBuffer.addCommandEx("changecountry_up", 40, 2612, 2612, "", w);
        CommandBuffer.addCommandEx("changecountry_down", 40, 2617, 2617, "", w);
        CommandBuffer.addCommandEx("changecountry_return", 40, 2547, 2547, "", w);
        if (MenuGroup.addGroup("changecountry") == 0) {
            // found sits at the right of the tab row
            MenuGroup.addRollItem("changecountry", "changecountry_create", x + PanelLayout.panelRect[2] - DrawUtil.iconWidth(41), PanelLayout.panelRect[4]);
            MenuGroup.addRollItem("changecountry", "changecountry_up", x, PanelLayout.bottomY);
            MenuGroup.addRollItem("changecountry", "changecountry_down", x + step * 2, PanelLayout.bottomY);
            MenuGroup.addRollItem("changecountry", "changecountry_return", x + step * 3, PanelLayout.bottomY);
        }
        ItemList.removeList("changecountry");
        ItemList.addList("changecountry", new short[] {(short) (x + 5), (short) (PanelLayout.panelRect[4] + PanelLayout.lineHeight + 5),
                (short) (PanelLayout.panelRect[2] - 30), (short) (PanelLayout.panelRect[5] - PanelLayout.lineHeight - 10)});
        changeStage = 0;
        changeActive = flagV = false;
        countryMode = 0;
        // -1 matches no tab, so the first frame asks the selected tab's first page (0x1426)
        armyTypeCode = -1;
        actionActive = 6;
    }

    // the king's salary row opens the abdication flow: mode 0 asks to pick a successor (7),
    // mode 1 (an abdication running) asks to cancel it (17)
    public static void handleRankResult(int p0) {
        dialogState = (byte) (p0 == 0 ? 7 : 17);
        TipPanel.showConfirm(TextRes.get(446, "di_\u56fd\u738b\u8ba9\u4f4d", (String[][])null) + (p0 == 0 ? "" : GameData.getAbdicateTarget()), 0);
    }

    static int selectedIdx;
    public static void setSelectedIdx(int p0) {
        selectedIdx = p0;
    }

    static String infoText;

    // the abdication request (0x142F, the successor's name) is loadAbdicateRequest
    public static void abdicateTo(String p0) {
        loadAbdicateRequest(p0);
    }

    // the officials' member page's paging (updateMemberList2): the member list request 0x1406,
    // kind 4 and the page
    public static void setPageIndex(int p0, int p1) {
        sendRolesRequest(p0, p1);
    }

    public static void showResultError(String p0) {
    }

    // the officials' view's manage tab 1 is the duty list ("point"), which drawPointList draws
    public static int updatePointPanel() {
        return updateDutyList();
    }

    public static void showPointPanel() {
        openDutyList();
    }

    public static void refreshCountryList() {
    }

    // dispatchPopAction's applicant popup ("pop", initPopPanel)
    public static void showPopup() {
        drawRecruitPopup();
    }

    public static void sendRecruitAction(int p0, long p1, String p2, short p3) {
    }

    public static void requestPaidAction() {
    }

    // the corps' join-mode panel (state 6) is the recruitSet panel: showRecruitPanel lays it out,
    // readJoinState polls it (0..2 the mode, -100 back), drawJoinStatus draws it
    public static int pollJoinRequest() {
        return readJoinState();
    }

    // the corps states' draws under the names their callers use: the create panel initCreateArmy lays
    // out (drawAllyHeader), the join confirm registerPopPages opens (cancelArmyCreate)
    public static void drawCreateArmy() {
        drawAllyHeader();
    }

    public static void drawJoinArmy() {
        cancelArmyCreate();
    }

    public static void drawJoinRequest() {
        drawJoinStatus();
    }

    // the corps members' vice-leader tab ("point") under the names its callers use
    public static int updatePointSelection() {
        return updatePointList();
    }

    public static void resetPointPanel() {
        initPointList();
    }

    // the popup over the recruit tab's applicants (state 7: handleArmyManaPopup reads it), laid
    // out as showAllyPopup lays out its popup
    public static void showArmyManagePopup(int p0) {
        String[] options = {"checkapply", "agree", "remove_apply", "pop_return"};
        String[] words = {"check", "agree", "reject", "return"};
        int w = TipPanel.iconWidth(7);
        int h = options.length * (TipPanel.iconHeight(7) + 10);
        MenuGroup.removeGroup("armymana_pop", true);
        for (int n = 0; n < options.length; n++) {
            CommandBuffer.removeCommand(options[n]);
            CommandBuffer.addCommandEx(options[n], 7, -1, -1, words[n], w);
        }
        if (MenuGroup.addMenu("armymana_pop", (screenWidth - w) / 2, (screenHeight - h) / 2, w, h) == 0) {
            for (int n = 0; n < options.length; n++) {
                MenuGroup.addItem("armymana_pop", options[n]);
            }
        }
    }

    public static void openJoinRequestPanel(int p0) {
        showRecruitPanel(p0);
    }

    // a member row's popup (state 3: handleMemberPopup reads it): 0 look up only, 1 (the leader on
    // a member) also appoint as vice leader and expel, 2 (the leader on a vice leader) also
    // remove from the vice post and expel
    public static void openMemberMenu(int p0) {
        String[] names = p0 == 1 ? new String[] {"memberpop_check", "memberpop_pointvice", "memberpop_kick", "popmember_return"}
                : p0 == 2 ? new String[] {"memberpop_check", "memberpop_remove", "memberpop_kick", "popmember_return"}
                : new String[] {"memberpop_check", "popmember_return"};
        short[] icons = new short[names.length];
        String[] words = new String[names.length];
        for (int n = 0; n < names.length; n++) {
            icons[n] = -1;
            words[n] = names[n].substring(names[n].lastIndexOf('_') + 1);
        }
        PanelUI.openPopup(icons, names, words, 0);
    }

    // the recruit button opens the applicants/vice tabs panel (state 5: updateArmyMembers)
    public static void openRecruitPage() {
        initArmyMemberPanel();
    }

    // the member lists loadArmy fills
    public static void releaseMemberData() {
        clearGridGroupE();
    }

    // a news item's detail is the military request 0x142E (long id, int page, UTF name), read by loadCountry
    public static void requestNewsDetail(long p0, String p1, int p2) {
        sendCountryMilitary(p0, p1, p2);
    }

    // the vice leaders' panel (state 14: handleDeputyInput) is laid out by initDeputyList
    public static void requestCountryDeputy() {
        initDeputyList();
    }

    // actionActive 6, the change-country list (startChangeCountry) and what it opens, by countryMode:
    // 2 founding (tryCreateCountry), 4 a row's country (readCountryInfo), else the list
    public static int updateState3() {
        if (countryMode == 2) {
            if (updateCreateCountry() >= 0) {
                countryMode = 0;
            }
        } else if (countryMode == 4) {
            int r = updateChangeCountryState();
            if (r == 0) {
                countryMode = 0;
            } else if (r == 1) {
                resetCountryList();
                return 0;
            }
        } else {
            return updateChangeCountry();
        }
        return -1;
    }

    // the list's return button: its tabs, buttons and rows go (as clearPrepare drops the prepare
    // panel's)
    public static void resetCountryList() {
        TabControl.removeTab("changecountry");
        MenuGroup.removeGroup("changecountry", true);
        ItemList.removeList("changecountry");
    }

    // Joining a country is the same 0x100B (long country id) the login's country choice sends.
    public static void sendChooseCountry(long p0) {
        DataReader.begin("reqChooseCountry");
        DataReader.writeLong("reqChooseCountry", p0);
        byte[] payload = DataReader.toBytes("reqChooseCountry");
        DataReader.release("reqChooseCountry");
        PacketBuffer.addPacket((short) 4107, payload);
    }

    public static void sendCountryCreateMemCtrl(long p0, String p1, short p2) {
    }

    public static void sendCreateOwnItemRoleList(short p0, byte p1) {
    }

    public static void sendCreateOwnItemRoleList(int p0, byte p1) {
    }

    // a corps join is the corps member setup request 0x143A at stage 0
    public static void requestJoinArmy(long p0, int p1, long p2, long p3, short p4, int p5, int p6) {
        sendCountryCorpMemSetup(p0, p1, p2, p3, p4, p5, p6);
    }

    public static void initAllyApply() {
    }

    public static int updateAllyApply() {
        return 0;
    }

    public static void drawAllyApply() {
    }

    // actionActive 1 is the view a tab 0 row opened (update() lays tab 0 out again when it
    // closes): the cities row's city list (updateCityPage), the members row's officials' view
    // (updateState), the tech level row's tech panel (updateDonate), the draft row's requisition
    // panel (updateState4), else the treasury (tickState)
    public static int getActionStatus() {
        if (cmdIndex == 3) {
            return updateCityPage();
        } else if (cmdIndex == 5) {
            return updateDonate();
        } else if (cmdIndex == 9) {
            return updateState4();
        }
        return cmdIndex == 4 ? updateState() : tickState();
    }

    // tab 0's rows (layoutCommandTabs): the cities row opens the city list (buildCityPanel); the
    // members row opens the officials' view (enterMemberPage);
    // the notice and declaration rows show their text as the standing tab's info rows do; the
    // treasury row opens the treasury; the tech level and draft rows their panels. The other rows
    // have no screen in the tree.
    public static void dispatchAction() {
        if (cmdIndex == 3) {
            // the cities: the country's city list (updateCityPage, drawCityList), which asks 0x1404
            actionActive = 1;
            buildCityPanel();
        } else if (cmdIndex == 4) {
            actionActive = 1;
            enterMemberPage();
        } else if (cmdIndex == 6 || cmdIndex == 7) {
            actionActive = 2;
            flagA2 = 3;
            showInfoText(cmdIndex == 6 ? GameData.getNotice() : GameData.getDeclaration());
        } else if (cmdIndex == 8) {
            // the treasury: update() runs it by tickState, draw() by handleState
            actionActive = 1;
            enterMainState();
        } else if (cmdIndex == 5) {
            // the tech level: the tech panel (updateDonate, dispatchDonateState)
            actionActive = 1;
            resetDonate();
        } else if (cmdIndex == 9) {
            // the draft: the requisition panel (updateState4, renderState3)
            actionActive = 1;
            resetRequiPanel();
        }
    }

    // tab 0's row labels (layoutCommandTabs)
    static String[] situationLabels;

    // tab 0: each of the six rows' label and value left of its view button, as layoutCommandTabs
    // places them, then the command rows. The values are the country's info (readCountryInfo,
    // whose fields the country detail labels king, rank, tech level, cities and members,
    // AccountBindScreen.drawCountryDetail); no reply in the tree carries the capital. A view a row
    // opened (actionActive) clears the rows' commands and draws over the tab, the rows' text too.
    public static void drawSituation() {
        String[] values = {"", descText == null ? "" : descText, "" + level, "" + members, "" + cities, "" + years};
        for (int item = 0; item < 6 && actionActive == 0; ++item) {
            int x = item % 2 == 0 ? panelBounds[0] + 20 : panelBounds[0] + panelBounds[2] / 2 + 10;
            int y = MenuGroup.getItemY("Tab_Situation_CmdList", MenuGroup.getKey("Tab_Situation_CmdList", item)) + (TipPanel.iconHeight(8) - Graphics.getFontHeight()) / 2;
            TipPanel.drawText(situationLabels[item] + ":", x, y, 0, 0x339999);
            TipPanel.drawText(values[item], x + Graphics.stringWidth(situationLabels[item] + ":"), y, 0, 0x7EF8C3);
        }
        MenuGroup.drawMenu("Tab_Situation_CmdList", state == 1, false);
    }

    // kind 2 is the paged list of invading armies (MODE_NONE), any other the battle's remaining
    // strength (MODE_ALT); checkTrendsState and drawView run the mode laid out here
    public static void setDisplayMode(byte p0) {
        MODE_BASE = p0 == 2 ? MODE_NONE : MODE_ALT;
        if (MODE_BASE == MODE_NONE) {
            layoutEnemyTrends();
        } else {
            layoutEnemyHeader();
        }
    }

    // loadCountry's refetch of the news tab's page is requestCountryNews (0x142C)
    public static void refreshTab(byte p0, int p1) {
        requestCountryNews(p0, p1);
    }

    public static void sendUseItemConvertArmy(byte p0, short p1) {
    }

    public static void openAllyView() {
    }

    // the treasury's main screen (tab 0's treasury row, and each of its panels' return)
    public static void initMainMenu() {
        buildStoreInfo();
    }

    public static void readCountryUpdate(String p0) {
    }

    public static void openAdjustBar(long p0, long p1, String p2, String p3) {
        openAdjustPanel(p0, p1, p2, p3);
    }

    // ArenaPanel's name (troop count entry)
    public static void openAdjust(long p0, long p1, String p2, String p3) {
        openAdjustPanel(p0, p1, p2, p3);
    }

    public static void openOptionMenu(String p0, short[] p1, String[] p2) {
        openDonatePanel(p0, p1, p2);
    }

    // the assign flow's step (states 6 and 19) is handleDonate's
    public static int tickAssignInfo() {
        return handleDonate();
    }

    // assignTarget's new text in the choice panel openOptionMenu opened: its scroll range, as openDonatePanel sets it
    public static void showDonate(int p0) {
        InfoPanelCache.setRange("sui_donate", InfoPanelCache.getPanel("sui_donate")[2], p0 + 10);
    }

    // the page's cached data dropped before it opens again (clearAll, as clearCountryData)
    public static void reset() {
        clearAll();
    }

    public static int runCountrySelect() {
        return 0;
    }

    static int selectedIndex;
    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public static int runOverview() {
        return 0;
    }

    public static void drawCountrySelect() {
    }

    public static void drawOverview() {
    }

    // the country page's opener, as the root menu's country row runs it after page 8
    public static void open() {
        initCountryPage();
    }

    public static void open(long id) {
        countryId = id;
        open();
    }

    // TopListScreen's wait for a look-up (role, country, corps): a tip still up goes, and the
    // waiting tip shows the title it set (as the change-country list waits with text 1905)
    public static void resetView() {
        TipPanel.close();
    }

    public static void openView() {
        TipPanel.showWaiting(TipPanel.title);
    }

    // the top list's country view (readCountryInfo, byteC 2): the change-country chain over the
    // country's detail; 0 back, 1 the change asked
    public static int runDialog() {
        return updateChangeCountryState();
    }

    // the page's frame (update), beside TopListScreen's draw of it (draw)
    public static void run() {
        update();
    }

    public static void init() {
        initCountryPage();
    }

    // the country info's reply (readCountryInfo) acts on byteC: 2 opens the top list's country view
    public static void setViewMode(int p0) {
        setMode(p0);
    }

    // ClanCityPage's name for the option panel (as openOptionMenu)
    public static void openMenu(String p0, short[] p1, String[] p2) {
        openDonatePanel(p0, p1, p2);
    }

    // ClanCityPage's assign entry (a player's menu, after the option panel and the 353 tip, as the
    // treasury's member list does) asks what the player may receive: sendAssignResourceTip (0x141D)
    public static void setTargetName(String p0) {
        sendAssignResourceTip(p0);
    }

    public static void showAdjust(long p0, int p1, String p2, String p3) {
        openAdjustPanel(p0, p1, p2, p3);
    }

    // ArenaPanel's name for the amount bar openAdjust opens
    public static void drawAdjust() {
        drawAdjustBar();
    }

    public static void showPayDialog(long level, int amount, String title, String caption) {
        openAdjustPanel(level, amount, title, caption);
    }
}
