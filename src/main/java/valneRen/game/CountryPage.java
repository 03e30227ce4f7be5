package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ScreenInfo;
import valneRen.data.GameData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.MenuGroup;
import valneRen.net.PacketBuffer;

public class CountryPage {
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
   static byte state2;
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
   static String donateMenuTitle;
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
   static byte donateState2;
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

   /**
    * Runs one step of the resource-assign flow, selected by donateState2: 6 handles the
    * coin/food/back choice menu, 19 handles the amount entry. Returns 0 when the step was handled
    * this frame, including when a tip was shown or a request was sent. Returns -1 when nothing was
    * decided yet: no menu choice, a pending amount, or any other state.
    */
   public static int handleDonate() {
      int result = 0;
      if (donateState2 == 6) {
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
               donateState2 = 19;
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
               donateState2 = 19;
               openAmountInput(0L, maxAmount, prompt, TextTable.getText(349, "di_\u6570\u91cf", (String[][])null));
               MenuGroup.removeGroup("sui_donate", true);
            }
         } else if (choice == 2) {
            // Back removes the menu and returns 0 without touching donateState2. Callers must
            // treat 0 here as the flow being finished.
            MenuGroup.removeGroup("sui_donate", true);
            return result;
         }
      } else if (donateState2 == 19) {
         long amount = pollAmountInput();
         // -100 means the amount input was cancelled
         if (amount == -100L) {
            // Cancelling the amount entry goes back to the choice menu, not out of the flow. The
            // menu is rebuilt in the same order that pollMenuChoice indexes: coin, food, back.
            donateState2 = 6;
            openChoiceMenu(donateMenuTitle, new short[]{10522, 10523, 2547},
                  new String[]{"\u5206\u914d\u94dc\u94b1", "\u5206\u914d\u7cae\u98df", "\u8fd4\u56de"});
         } else if (amount >= 0L) {
            if (donateResourceType == 0) {
               // The first argument is -1 here, and the target is given by name. The field code
               // sent is 0 for coin and 1 for food. This differs from the local donateResourceType
               // values of 0 and 2.
               sendCountryAssignResource(-1L, donateTargetName, 0, amount);
               DrawUtil.showWaiting(TextTable.getText(362, "di_\u8054\u7f51\u5206\u914d\u94dc\u94b1", (String[][])null));
               // Returns right after sending, so the food branch below cannot also run for a coin
               // request. donateState2 stays at 19 while the waiting indicator is shown.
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
    * Draws the current step of the assign flow. It uses the same donateState2 values as
    * handleDonate: 6 draws the choice panel, 19 draws the amount bar. Any other state draws
    * nothing.
    */
   public static void advanceStep() {
      if (donateState2 == 6) {
         drawDonatePanel((short)895);
      } else if (donateState2 == 19) {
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
}
