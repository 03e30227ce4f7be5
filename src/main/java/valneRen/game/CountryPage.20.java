package valneRen.game;

import java.lang.reflect.Array;

import scriptAPI.core.AppState;
import scriptAPI.core.BufferLib;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.net.PacketBuffer;

public class CountryPage {
	static byte cityIndex;
	static byte cityAction;
	public static short[] cachedRect;
	public static byte currentTab;
	static byte armySide;
	static short[] choosePanelRect;
	static byte adjustStep;
	static byte adjustDirection;
	static byte armyState;
	public static boolean adjustOpen;
	static byte kindS;
	static boolean flagX;
	static byte filterMode;
	static byte kindU;
	static byte armyIndex2;
	static byte armyPageState;
	static boolean adjustLockA;
	static boolean adjustLockB;
	static byte panelMode;
	static int countA;
	static int countB;
	static boolean dataLoaded;
	static byte actionFlag;
	static long lastBlinkTime;
	static short[] armyNameRect;
	static final String allianceTag = "ally";
	public static byte kindAc;
	public static byte currentCountry;
	public static boolean countryLoaded;
	static long adjustMax;
	static long adjustCountry;
	static long adjustMax2;
	static short[] adjustBounds;
	static String adjustLabel;
	static String adjustLabel2;
	static short[][] cityNameGrid;
	static String[][] cityTextGrid;
	static byte[][] cityByteGridA;
	static byte[][] cityByteGridB;
	static short[] cityShortA;
	static long[] cityLongA;
	static long[] cityLongB;
	static long[] cityLongC;
	static long lastClickTime;
	static int panelWidth = TipPanel.dialogWidth - 10;
	// qualified: marginX is declared further down in the class
	static int rowHeight4 = CountryPage.marginX * 2 + 40;
	static int lineHeight = Graphics.getFontHeight();
	static final short[][] defaultRects = { { 2368, 2368 }, { 2387, 2386 } };
	static short[] adjustRect;
	static String illuText;
	static byte illuFlag;
	static String[][] pageTextA;
	static String[][] pageTextB;
	static short[][] pageGridA;
	static byte[] byteListB;
	static short[] pageShortA;
	static short[] pageShortB;
	static int[] intListA;
	static int[] intListB;
	static byte[] byteListC;
	static short[][] cityPageCounts;
	static String[][] cityOwnerNames;
	static byte[][] byteTableA;
	static short[][] cityShortRowsA;
	static short[][] cityShortRowsB;
	static String[][] cityMessages;
	static short[][] cityShortRowsC;
	static short[][] cityShortRowsD;
	static int[][] cityFiefs;
	static int[][] cityFiefMax;
	static byte[][][] byteCubeA;
	static int[][][] cityBonusValues;
	static short[] listHeights;
	static String[] cityNames;
	static byte[] byteListA2;
	static byte[] byteListB2;
	static String[] dutyNames;
	static String[][] dutyNames2;
	static short[][] dutyIds;
	static String[][] dutyExtras;
	static byte[][] byteGridA;
	static short[] rankInfo;
	static String[] walkerNames;
	static byte[] byteListC2;
	static byte[] byteListD;
	static String pendingText;
	static long goldA;
	static long foodA;
	static short[][] pageCounts;
	static String[] eventTexts;
	static String[] eventContents;
	static long[] longListA;
	static short[][] armyCounts;
	static long[][] armyIds;
	static String[][] armyNames;
	static String[][] armyTitles;
	static short[][] armyLevels;
	static short[][] armyMaxLevels;
	static String[][] armyLeaders;
	static byte[][] armyGenders;
	static byte[][] armyRanks;
	static short[][] allyIds;
	static String[][] allyNames;
	static long[][] allyIds2;
	static String[][] allyTags;
	static String[][] allyKingNames;
	static byte[][] byteGridD;
	static short[][] allyLevels;
	static String[][] allyNames2;
	static String[][] allyNotes;
	static long[][] allyIds3;
	static byte[][] armyExtra;
	static long[] armyValuesA;
	static long[] achievementScores;
	static short[] listBounds;
	static String[] recruitNames;
	static long[] longListD;
	static byte[] byteListE;
	static byte[] recruitLevels;
	static int pointCount;
	static String[] pointNames;
	static long[] pointIds;
	static byte[] byteListG;
	static byte[] pointLevels;
	static long[] longListF;
	static long[] longListG;
	static short[][] armyPageTable;
	static String[][] armyNames2;
	static long[][] memberIds;
	static byte[][] armyGenders2;
	static byte[][] armyLevels2;
	static long deadlineTime;
	static short[][] countryHeaders;
	static String[][] countryNames2;
	static short[][] countryValues;
	static String deputyHeaderCom = "deputyheadercom";
	static String deputyHeaderList = "deputyheaderlist";
	static String emptyText = "";
	static String adjustText = "";

	static int indexA = -1;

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
		return adjustMax2;
	}

	public static long updateAdjust() {
		long value = -1L;
		if (GameDialogs.handleNav() == 0) {
			value = -100L;
		} else {
			String content = InputState.getText("adjust");
			// Ignores empty input and input equal to the current value, so an unchanged field does
			// not re-trigger parsing and clamping each frame.
			if (!(content.equals("")) && !content.equals("" + adjustMax2)) {
				if (ScreenInfo.isNumber(content)) {
					// Input is cut to 14 digits before parsing so the result stays well inside the
					// range of a long.
					if (content.length() > 14) {
						content = content.substring(0, 14);
					}

					adjustText = content;
					long l1 = ScreenInfo.parseNumber(content);
					// Typed values are clamped into the range adjustCountry..adjustMax; below the
					// minimum snaps to the minimum, above the maximum snaps to the maximum.
					if (l1 < adjustCountry) {
						adjustMax2 = adjustCountry;
					} else {
						adjustMax2 = l1 > adjustMax ? adjustMax : l1;
					}

					InputState.resetText("adjust");
				}
			}

			// In inline edit mode only the lower bound is applied here; a value above adjustMax is
			// kept until another path clamps it.
			if (AppState.getInputMode() == 3) {
				adjustText = InputState.editText("adjust", adjustText);
				if (adjustText.length() > 14) {
					adjustText = adjustText.substring(0, 14);
				}

				if (ScreenInfo.isNumber(adjustText)) {
					long l2 = ScreenInfo.parseNumber(adjustText);
					if (l2 < adjustCountry) {
						adjustMax2 = adjustCountry;
					} else {
						adjustMax2 = l2;
					}

					// Rewriting the text from the clamped number makes the field show what was
					// actually accepted, e.g. typing 3 with a minimum of 5 shows 5.
					adjustText = "" + adjustMax2;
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
							if (adjustMax2 < adjustMax) {
								++adjustMax2;
							}

							adjustText = "" + adjustMax2;
							InputState.resetText("adjust");
						}
					} else {
						if (adjustMax2 > adjustCountry) {
							--adjustMax2;
						}

						adjustText = "" + adjustMax2;
						InputState.resetText("adjust");
					}

					// A menu result ending in "2" means an item was activated; index 0 opens
					// number entry, 1 confirms, 2 sets the maximum and 3 closes.
					if (MenuGroup.handleInput("adjust", 3).endsWith("2")) {
						byte b1 = MenuGroup.getSelectedIndex("adjust");
						if (b1 == 0) {
							if (AppState.getInputMode() != 3) {
								GameDialogs.needsRedraw = true;
								InputState.showInputDialog("adjust", TextTable.getText(542, "di_标题调整数值", null), "" + adjustMax2, 0, 0, 10, 1, false);
							}
						} else if (b1 == 1) {
							// Returning the value confirms it; -1 means no decision this frame and
							// -100 means cancelled.
							value = adjustMax2;
						} else if (b1 == 2) {
							adjustMax2 = adjustMax;
							adjustText = "" + adjustMax2;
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
				// dragging cannot go below adjustCountry. With adjustMax 200, adjustCountry 50 and
				// a 100 px bar, positions above 25 px map to value x*2, so 60 px gives 120. This
				// divides by adjustMax, so adjustMax must not be zero here.
				if (i1 > adjustCountry * adjustBounds[2] / adjustMax && i1 < adjustBounds[2]) {
					adjustMax2 = adjustMax * i1 / adjustBounds[2];
				} else if (i1 >= adjustBounds[2]) {
					adjustMax2 = adjustMax;
				}

				adjustText = "" + adjustMax2;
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
			i5 = (int) (adjustMax2 * 100 / adjustMax);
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
			String fa1 = adjustText;

			// blinking caret: shown during the first half of each second
			CommandBuffer.setCommandText("inputadjust", l2 <= 500L ? adjustText + "|" : adjustText + " ");
		} else {
			CommandBuffer.setCommandText("inputadjust", "" + adjustMax2);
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
			if (InputState.isKeyPressed(1) && illuFlag == 1) {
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
}
