package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.data.TextTable;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.gameHD.comUI.ScrollList;

public class BattleScreen
{
	static byte phase;
	static long lastRequestTime;
	static String[] cachedNames;
	static byte[]   mailFlags;
	static long[]   cachedLongsB;

	static boolean active;
	
	static byte battlePhase;
	static boolean busy;
	
	static int lastScroll;
	
	public static String[]faqTitles;

	public static byte[] itemFlags;
	
	static boolean checkingMail;

	static long[] mailIds;
	static long[] battleTimes;

	static short[] battleRectC;
	static short[] battleSlotsE;

	static String errorText;
	static byte[][] levels;
	static String[][] msgSenders;
	static String[][] msgTexts;
	static String[][] mailTitles; 
	
	static short[] inputRect;
	static byte   inputMode;
	
	static int selectedIndex;
	static long[] negTable;

	static short[]noRect;

	static short[] inputRect2;

	static short[]panelRect;
	static short[]bottomBarRect;
	static short[]replyRect;

	static void drawMessageDetail() {
		
		int dd = Graphics.getFontHeight();
		
		// Flags 3 and 4 draw the button with a different label, flag 5 draws no button here, and
		// every other flag draws the default one.
		if(mailFlags[selectedIndex] == 3||mailFlags[selectedIndex] == 4)
			GameUi.drawButton(battleRectC[0], battleRectC[1], 41, battleRectC[2], 10121, lastScroll == 3);
		else if(mailFlags[selectedIndex] != 5)
			GameUi.drawButton(battleRectC[0], battleRectC[1], 41, battleRectC[2],  2601, lastScroll == 3);
		
		// The second button appears only when the flag is not 3, 4 or 5.
		if(mailFlags[selectedIndex] != 3&&mailFlags[selectedIndex] != 4&&mailFlags[selectedIndex] != 5)
			GameUi.drawButton(battleSlotsE[0], battleSlotsE[1], 41, battleSlotsE[2], 10119, lastScroll == 2);
		
		short[]rect = InfoPanelCache.getRect("CS_conns_msgdetail");
	
		short panelW = rect[2];
		
		
		Graphics.setFont(-1, MainUi.layoutW + 4);
		GameUi.drawBorderedText(TextTable.getText(2575, "di_\u4e3b\u9898", null) + ":" + cachedNames[selectedIndex], rect[0] + 10, rect[1] - dd - 4, 16777215, 0, 0);
		Graphics.setFont(-1, MainUi.layoutW);
		
		// the list gets wider when no scroll bar is drawn
		int listW = panelW + (InfoPanelCache.drawScrollBar("CS_conns_msgdetail", rect[0] + panelW, rect[1] + 5, rect[3] - 10) ? 0 : 0x00000014);
		
		short scrollY = rect[5];
		
		int[] clip =Graphics.getClip();

		// Drawing is clipped to the list area so scrolled rows do not spill outside it. The
		// previous clip is saved first and restored after the loop.
		Graphics.setClip(rect[0], rect[1], listW, rect[3]);
		
		{
			// The text column leaves room on the right for a date-time string, measured from a
			// sample of that width, plus margins.
			int w2 = listW - 10 - Graphics.getStringWidth("2222\u5e7422\u670822\u65e5 22:22") - 5;
			
			int k = 0;
			for (int i2 = 0; i2 < msgTexts[selectedIndex].length; ++i2) { 
			
				int nnn = GameUi.getTextHeight(msgSenders[selectedIndex][i2]+":"+ msgTexts[selectedIndex][i2], w2) + 5;
				
				// Every row is at least two font heights tall, even when the message needs less.
				if (nnn < dd * 2)
					nnn = dd * 2;
					
				// The row background is drawn first at the panel width, then redrawn at the list
				// width inside the level branch below. Levels other than 0 and 1 keep only this
				// first frame and get no sender or text.
				GameUi.drawFrame(levels[selectedIndex][i2] == 0 ? 29 : 30, rect[0], rect[1] - scrollY + k , rect[2] - 10, nnn );
				
				int rowY = rect[1] - scrollY + k;
				if(levels[selectedIndex][i2] == 0){
					GameUi.drawFrame(29, rect[0], rect[1] - scrollY + k , listW , nnn);
					Graphics.setColor(65526);
					Graphics.drawString(msgSenders[selectedIndex][i2]+":", rect[0] + 5, rowY + 2, 0);			
					
					Graphics.setColor(16777215);						

					// The first line of the message starts after the sender name; following lines
					// wrap back to the left margin.
					Graphics.drawTextBox(msgTexts[selectedIndex][i2], rect[0] + 5+ Graphics.getStringWidth(":"+msgSenders[selectedIndex][i2]), rowY + 2,
							(rect[0] + 5), rect[1], w2 , rect[3]);
				}
				else if(levels[selectedIndex][i2] == 1){						
					GameUi.drawFrame(30, rect[0], rect[1] - scrollY + k , listW , nnn );						
					Graphics.setColor(16751616);
					Graphics.drawString(msgSenders[selectedIndex][i2]+":", rect[0] + 5, rowY + 2, 0);			
					
					Graphics.setColor(16777215);
            
					Graphics.drawTextBox(msgTexts[selectedIndex][i2], rect[0] + 5+Graphics.getStringWidth(":"+msgSenders[selectedIndex][i2]), rowY + 2,
							(rect[0] + 5), rect[1], w2 , rect[3] );	
				}
				
				Graphics.setColor(0x9c9c9c);
				// The per-row title is aligned to the bottom of the row, in the column reserved
				// beside the text.
				Graphics.drawString(mailTitles[selectedIndex][i2],
						rect[0] + 5+w2, rowY + nnn - dd, 0);

				// k is the running offset of the next row before scrolling, with a 5 px gap
				// between rows.
				k += nnn + 5;
			}
		}
				
		Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);

		
		Graphics.setColor(0xffffff);
		if(mailFlags[selectedIndex] == 3||mailFlags[selectedIndex] == 4)
			ImageDrawer.drawImage(10127,rect[0]+5 , replyRect[1]+(replyRect[3]+8)/2, 0);
		else if(mailFlags[selectedIndex] == 5){
			ImageDrawer.drawImage(10126, rect[0] + 5, replyRect[1] + (replyRect[3] + 8) /2, 0);
		}else if(cachedLongsB[selectedIndex] != 0 ) {
			
			// Elapsed time since the stored send time; once it reaches the stored wait in
			// cachedLongsB, the wait is cleared to 0 so the next frame shows the input row instead
			// of the countdown.
			long remain = ScreenInfo.currentTimeMillis() - battleTimes[selectedIndex];

			if(remain >= cachedLongsB[selectedIndex])
				cachedLongsB[selectedIndex] = 0;

			else {
				GameUi.drawButton(replyRect[0], replyRect[1], 11, replyRect[2], -1, false);
				ImageDrawer.drawImage(10105, rect[0]+5, replyRect[1] + replyRect[3], 0);
				Graphics.setColor(0xffffff);
				Graphics.drawString(TextTable.getText(2586, "di_\u8bf7\u7b49\u5f85\u56de\u590d", null),
						replyRect[0]+5,replyRect[1]+ (replyRect[3] - dd) / 2 - 2, 0);
				Graphics.setColor(0xff0000);
				String text;
				// Time still left, recomputed against the current clock. For example, a wait of
				// 90000 with 30000 ms already elapsed leaves 60000, which is shown as 1 minute and
				// 0 seconds.
				remain = cachedLongsB[selectedIndex] - ScreenInfo.currentTimeMillis() + battleTimes[selectedIndex];
				
				// Below one minute only whole seconds are shown, so 45500 ms shows as 45 seconds.
				// Anything else is split into minutes plus the leftover seconds.
				if(remain < 60000)
					text = remain /1000+TextTable.getText(2133, "di_\u65f6\u95f4\u79d2", null);
				else
					text = remain /60000+TextTable.getText(2084, "di_\u65f6\u95f4\u5206", null)+remain %60000 /1000+TextTable.getText(2133, "di_\u65f6\u95f4\u79d2", null);
				
				// Each piece is placed after the measured width of the text before it, so the
				// three strings read as one line.
				Graphics.drawString(text, replyRect[0]+5+Graphics.getStringWidth(TextTable.getText(2586, "di_\u8bf7\u7b49\u5f85\u56de\u590d", null)), replyRect[1]+(replyRect[3] - dd) / 2 - 2, 0);
				Graphics.setColor(0xffffff);
				Graphics.drawString(TextTable.getText(2587, "di_\u540e\u53ef\u518d\u6b21\u53d1\u9001\u4fe1\u606f", null),
								replyRect[0]+5+ Graphics.getStringWidth(
										TextTable.getText(2586, "di_\u8bf7\u7b49\u5f85\u56de\u590d", null)+text), replyRect[1]+(replyRect[3] - dd) / 2 - 2, 0);
			}
		} else {
			// An empty errorText shows the grey prompt in the input row; any other text is shown
			// in white, cut to one line.
			if(errorText.equals(""))  {
				Graphics.setColor(0x9c9c9c);
				GameUi.drawButton(replyRect[0], replyRect[1], 11, replyRect[2], -1, false);
				ImageDrawer.drawImage(10105, rect[0]+5, replyRect[1] + replyRect[3], 0);
				Graphics.drawString(TextTable.getText(2588, "di_\u8bf7\u8f93\u5165\u60a8\u60f3\u7ee7\u7eed\u54a8\u8be2\u7684\u95ee\u9898", null),
						replyRect[0]+5,replyRect[1]+ (replyRect[3] - dd) / 2 - 2, 0);
			} else {
				Graphics.setColor(0xffffff);
				GameUi.drawButton(replyRect[0], replyRect[1], 11, replyRect[2], -1, false);
				ImageDrawer.drawImage(10105, rect[0]+5, replyRect[1] + replyRect[3], 0);
				GameUi.drawSingleLineText(errorText, replyRect[0]+5, replyRect[1] + (replyRect[3] - dd) / 2 - 2, replyRect[2] - 20, 0xffffff);
			}
		}
				
		GameUi.drawButton(panelRect[0]+10, replyRect[1] - 7, 10, panelRect[2] - 20, -1, false);
		
			// The rating panel is drawn over the detail view when confirmed is set. The tip panel
			// is drawn last so it stays on top.
			if (confirmed)
				drawRatingPanel();
		
		if(checkingMail){
			valneRen.gameHD.TipPanel.drawTipPanel();
		}
		
			
	}
	
	static boolean confirmed;
	static int selectedHelpItem;
	static boolean busy2;
	
	/**
	 * Builds every rectangle used by the rating panel. It must run before drawRatingPanel or
	 * handleRatingInput reads them. It also resets the draft text and selects the first rating
	 * option.
	 */
	static void initRects() {
		inputRect2 = new short[]{MainUi.panelRect[0], MainUi.panelRect[4], MainUi.panelRect[2], MainUi.panelRect[5]};
		
		inputText = TextTable.getText(2499, "di_\u95ee\u9898\u5b8c\u6bd5\u611f\u8c22\u54a8\u8be2", null);
		draftTitle = "";
		inputMode = 3;
		int g = GameUi.getTextHeight(inputText, inputRect2[2] - 20);
		int h = ImageDrawer.getWidth(8551, 0);
		int j = ImageDrawer.getHeight(8551, 0);
		String s0 = TextTable.getText(2582, "di_\u6ee1\u610f", null);
		String s1 = TextTable.getText(2583, "di_\u4e00\u822c", null);
		String s2 = TextTable.getText(2584, "di_\u4e0d\u6ee1\u610f", null);
		String s3 = TextTable.getText(2585, "di_\u610f\u89c1\u53cd\u9988", null);
		// gap between the three rating options
		int t1 = (inputRect2[2] - (h *3 + 15+Graphics.getStringWidth(s0 + s1 + s2)))/4;
		
		dialogRect = new short[]{(short)(inputRect2[0] +t1), (short) (inputRect2[1] + 10 + g + Graphics.getFontHeight()), (short)(h + 5+ Graphics.getStringWidth(s0)), (short)j};
		// Each option starts one gap after the end of the previous option, whose width is its
		// icon, 5 px and its label.
		okRect = new short[]{(short)(dialogRect[0]+t1 + h + 5+ Graphics.getStringWidth(s0)),dialogRect[1] , (short)(h + 5+ Graphics.getStringWidth(s1)), (short)j};
		yesRect = new short[]{(short)(okRect[0]+t1 + h + 5 + Graphics.getStringWidth(s1)),dialogRect[1] , (short)(h + 5+ Graphics.getStringWidth(s2)), (short)j};

		// The feedback box starts after its label and fills the remaining height below the
		// options, leaving room for a line of text and margins.
		noRect = new short[]{(short)(inputRect2[0] + 10+Graphics.getStringWidth(s3)), (short)(dialogRect[1] + dialogRect[3] + Graphics.getFontHeight()+10), (short)(inputRect2[2] -10*3-Graphics.getStringWidth(s3)), (short)(inputRect2[1] + inputRect2[3] - dialogRect[1] - dialogRect[3] - Graphics.getFontHeight() - 5 - Graphics.getFontHeight() - 10)};
	
		labelRect = new short[]{(short)inputRect2[0], (short)MainUi.bottomY, (short)GameUi.getButtonWidth(40), (short)GameUi.getButtonHeight(40)};
		hintRect = new short[]{(short)(inputRect2[0] + inputRect2[2] - GameUi.getButtonWidth(40)), (short)MainUi.bottomY, (short)GameUi.getButtonWidth(40), (short)GameUi.getButtonHeight(40)};}

	/**
	 * Returns 0 when nothing is pressed, after resetting the clock state. Otherwise it returns -1.
	 */
	static int handleRatingInput() {
		if(MainUi.getPressState() == 0)
			Clock.resetState();
		else {
			// Hit tests run in order and only the first match sets lastScroll. The index chosen
			// here drives the pressed highlight in drawRatingPanel.
			if(InputState.isPressedIn(1, hintRect[0], hintRect[1], hintRect[2], hintRect[3])){
				lastScroll = 0;
				GameUi.setPressedRect(hintRect[0], hintRect[1], hintRect[2], hintRect[3]);
			}else  if(InputState.isPressedIn(1, labelRect[0], labelRect[1], labelRect[2], labelRect[3])) {
				lastScroll = 1;
				GameUi.setPressedRect(labelRect[0], labelRect[1], labelRect[2], labelRect[3]);
			} else  if(InputState.isPressedIn(1, dialogRect[0], dialogRect[1], dialogRect[2], dialogRect[3])) {
				lastScroll = 2;
				GameUi.setPressedRect(dialogRect[0], dialogRect[1], dialogRect[2], dialogRect[3]);
			} else if(InputState.isPressedIn(1, okRect[0], okRect[1], okRect[2], okRect[3])) {
				lastScroll = 3;
				GameUi.setPressedRect(okRect[0], okRect[1], okRect[2], okRect[3]);
			}else if(InputState.isPressedIn(1, yesRect[0], yesRect[1], yesRect[2], yesRect[3])) {
				lastScroll = 4;
				GameUi.setPressedRect(yesRect[0], yesRect[1], yesRect[2], yesRect[3]);
			}
			
			else if(InputState.isPressedIn(1, noRect[0], noRect[1], noRect[2], noRect[3])){
				lastScroll = 5;
				GameUi.setPressedRect(noRect[0], noRect[1], noRect[2], noRect[3]);
			}
			String s = InputState.getInput("CS_conns_Evaluate_input");
			
			// The entered text is taken only when it is non-empty and differs from the current
			// draft. The input is then cleared so it is not read again.
			if(!s.equals("") && !draftTitle.equals(s)) {
				draftTitle = s;

				InputState.clearInput("CS_conns_Evaluate_input");
			}

			return -1;
		}		
		return 0;
	}
	
	static String draftTitle;
	static short[]labelRect;
	static short[]hintRect;
	
	static void drawRatingPanel() {
		
		int dd = Graphics.getFontHeight();

		MainUi.drawBackground((short)10122);

		GameUi.drawButton(labelRect[0], labelRect[1], 40, labelRect[2],  10121, lastScroll == 1);
		GameUi.drawButton(hintRect[0], hintRect[1], 40, hintRect[2], 2547, lastScroll == 0);

		Graphics.setColor(0xffffff);
		Graphics.drawTextBox(inputText, inputRect2[0] + 10, inputRect2[1] + 5, inputRect2[0] + 10, inputRect2[1] + 5, inputRect2[2] - 20, inputRect2[3]);
		int h = ImageDrawer.getWidth(8551, 0);
		int j = ImageDrawer.getHeight(8551, 0);
		String s0 = TextTable.getText(2582, "di_\u6ee1\u610f", null);
		String s1 = TextTable.getText(2583, "di_\u4e00\u822c", null);
		String s2 = TextTable.getText(2584, "di_\u4e0d\u6ee1\u610f", null);
		String s3 = TextTable.getText(2585, "di_\u610f\u89c1\u53cd\u9988", null);

		ImageDrawer.drawImage(8551, dialogRect[0], dialogRect[1], 0);
		Graphics.drawString(s0, dialogRect[0]+5 +h  , dialogRect[1] + (j 	- dd) / 2, 0);
		ImageDrawer.drawImage(8551,okRect[0], okRect[1], 0);
		Graphics.drawString(s1,  okRect[0]+5 +h, okRect[1] + (j - dd) / 2, 0);			

		ImageDrawer.drawImage(8551,yesRect[0], yesRect[1],  0);
	    Graphics.drawString(s2, h + yesRect[0] + 5, (j - dd) / 2 + yesRect[1], 0);

	    // mark the chosen rating
	    if(inputMode == 3)
	    	ImageDrawer.drawImage(8552, dialogRect[0], dialogRect[1], 0);
	    	else if(inputMode == 2) 
				ImageDrawer.drawImage(8552, okRect[0],okRect[1], 0);
				
	 		else if(inputMode == 1) 
				ImageDrawer.drawImage(8552,yesRect[0], yesRect[1], 0);
	    
	    Graphics.drawString(s3, inputRect2[0] + 5, noRect[1], 0);
	    GameUi.drawFrame(7, noRect[0],noRect[1], noRect[2], noRect[3]);
		Graphics.drawTextBox(draftTitle, noRect[0] + 5,noRect[1] + 5, noRect[0] + 5,noRect[1] + 5, noRect[2] - 10, noRect[3] - 10);
			
	
	}
	
	/**
	 * Clears the help selection and the dialog flag before asking for fresh data, so no stale item
	 * stays selected while waiting.
	 */
	static void requestNetData() {

		selectedHelpItem = -1;
		busy2 = false;
		Account.sendRequest(0);
		GameUi.showWaiting(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
	}
	
	static short[]okRect;
	static short[]yesRect;
	static short[]dialogRect;
	
	static void initListPanel() {
		
		lastScroll = -1;
		phase = 0;
		selectedIndex = -1;
		busy = false;
		
		int v0 = GameUi.getButtonHeight(12);
		int v1 = Graphics.getFontHeight();

			short[] listRect =  {(short)(panelRect[0] + 20), (short)(panelRect[1] + v0 + 5 + v1 * 3), (short)(panelRect[2] - 60), (short)(panelRect[3] - v0 - 5 - v1 * 3 - 10)};

			ScrollList.reset("Game_annoice");
			ScrollList.setRect("Game_annoice", listRect);
			for(int i = 0; i < Account.helpItems.length; i++) {
					// Each list row is two font heights plus 11 px tall, one row per help item.
					ScrollList.addItem("Game_annoice", v1*2 + 6+5);
			}
			ScrollList.setSelected("Game_annoice", 0);	
				GameUi.setWaiting(false);
	}
	
	static String inputText;
	
	/**
	 * selectedHelpItem must already be a valid index into Account.helpTexts. busy2 marks that the
	 * dialog is open.
	 */
	static void showHelpDialog() {
		busy2 = true;			
		MainUi.openDialog(Account.helpTexts[selectedHelpItem], (short)8289, null, 0);
	}
	
	static int handleSlotInput() {
		
		int v0 = GameUi.getButtonHeight(12);
		int v1 = Graphics.getFontHeight();
		int w0 = ImageDrawer.getWidth(10106, 0);
		int h0 = ImageDrawer.getHeight(10106, 0);
		int w1 = ImageDrawer.getWidth(10123, 0);
		int h1 = ImageDrawer.getHeight(10123, 0);
		// spacing between the five icons in the row
		int v2 = (panelRect[2] + 10 - w0 * 5) / 6;
		
		if(InputState.isPressedIn(1, bottomBarRect[0], bottomBarRect[1], bottomBarRect[2],bottomBarRect[3])) {
				lastScroll = 0;
				GameUi.setPressedRect(bottomBarRect[0], bottomBarRect[1], bottomBarRect[2],bottomBarRect[3]);
		}else if(InputState.isPressedIn(1, panelRect[0] + v2 + (w0 - w1) / 2, panelRect[1] + v0 + 5 + v1 + (h0 - h1) / 2, w1, h1)) {
			lastScroll = 1;
			GameUi.setPressedRect(panelRect[0]+v2 + (w0 - w1) / 2, panelRect[1]+ v0 + 5 + v1 + (h0 - h1) / 2, w1, h1);
		} else if(InputState.isPressedIn(1, panelRect[0] + v2 * 2 + w0 + (w0 - w1) / 2, panelRect[1] + v0 + 5 + v1 + (h0 - h1) / 2, w1, h1)) {
			lastScroll = 2;
			GameUi.setPressedRect(panelRect[0] + v2 * 2 + w0+(w0 - w1) / 2, panelRect[1]+ v0 + 5 + v1 + (h0 - h1) / 2, w1, h1);
			
		} else if(InputState.isPressedIn(1,panelRect[0] + v2 * 3 + w0 * 2 + (w0 - w1) / 2, panelRect[1] + v0 + 5 + v1 + (h0 - h1) / 2, w1, h1)) {
			lastScroll = 3;
			GameUi.setPressedRect(panelRect[0] + v2 * 3 + w0 * 2 + (w0 - w1) / 2, panelRect[1] + v0 + 5 + v1 + (h0 - h1) / 2, w1, h1);	
			
		} else if(InputState.isPressedIn(1,panelRect[0] + v2 * 4 + w0 * 3 + (w0 - w1) / 2, panelRect[1] + v0 + 5 + v1 + (h0 - h1) / 2, w1, h1)) {
			lastScroll = 4;
			GameUi.setPressedRect(panelRect[0] + v2 * 4 + w0 * 3 + (w0 - w1) / 2, panelRect[1] + v0 + 5 + v1 + (h0 - h1) / 2, w1, h1);	
			
		} else if(InputState.isPressedIn(1,panelRect[0] + v2 * 5 + w0 * 4 + (w0 - w1) / 2, panelRect[1] + v0 + 5 + v1 + (h0 - h1) / 2, w1, h1)) {
			lastScroll = 5;
			GameUi.setPressedRect(panelRect[0] + v2 * 5 + w0 * 4 + (w0 - w1) / 2, panelRect[1] + v0 + 5 + v1 + (h0 - h1) / 2, w1, h1);	
		}
		int i = ScrollList.handleInput("Game_annoice");
		
		// values from 10000 up report a clicked list item
		if(i>=10000) {
			lastScroll = 6;
			i-= 10000;
			selectedHelpItem = i;
			InputState.clearPress();
			GameUi.clearPressedRect();
		}
		
		
				
		return -1;
	
}
	
}
