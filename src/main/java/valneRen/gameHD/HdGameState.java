/*
 * Runs a daily check-in and activity page. open or checkDaily calls saveCache, which sends packet
 * 25088; the reply reaches load, which fills the static fields and calls layout. layout sets
 * pageState to 0, and from then on update passes input to handleInput and draw calls drawAll. The
 * page shows a month calendar, a row of point-threshold award boxes, a scrollable activity list
 * and a level progress bar, and taps on them become request packets whose replies come back
 * through the handleHd methods. Every method shares the same static fields, and the rectangles
 * that layout builds must exist before any draw or input method reads them.
 */
package valneRen.gameHD;

import scriptAPI.core.AppState;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.AchieveTaskPanel;
import valneRen.game.GameDialogs;
import valneRen.game.TipPanel;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.PanelCache;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.net.PacketBuffer;

/**
 * All members are static, so there is one page state per process; each rectangle built by layout
 * or computeRects is a short array of x, y, width and height.
 */
public class HdGameState {
   static short[] panelRect;
   static short[] cityRect;
   static short[] tempB;
   static short[] tempC;
   static short[] tempE;
   static short[] stateSlots;
   static short[] tempG;
   static short[] calendarRect;
   static short[] dayHeaderRect;
   static short[] infoRect;
   static short[] detailRect;
   static short[] bottomRect;
   static String mailText;
   static String notifyText;
   static short[] spareRect;
   static short[] okRect;
   static short[] cancelRect;
   static short[] weekRect;
   static short[] gridRect;
   static short[] slotsW;
   static short[] slotsX;
   /**
    * First byte of each page reply. 0 means the full data follows, and the page is drawn and takes
    * input. 1 means nothing follows and only a tip is shown. open sets it to -1 while the reply is
    * pending.
    */
   static byte stateFlag;
   static long fiefId;
   static short countH;
   static byte flagAI;
   /**
    * Day of the month, counted from 1, whose cell drawTitle redraws with the header image.
    */
   static byte todayDay;
   /**
    * Column, 0 to 6, that holds day 1: day d lands in column (d - 1 + firstWeekday) % 7 and row (d
    * - 1 + firstWeekday) / 7.
    */
   static byte firstWeekday;
   static byte dayCount;
   static short playerLevel;
   /**
    * Compared against each awardPoints threshold; load also uses it as the length of doneDays.
    */
   static byte playerPoints;
   static byte claimedCount;
   /**
    * Days that get the mark image 650 in the grid.
    */
   static byte[] doneDays;
   /**
    * Days for which the second calendar button asks for a confirmed, gold-checked request instead
    * of showing text 2760.
    */
   static byte[] claimedDays;
   /**
    * Parallel arrays, one entry per award box: points threshold, description text, and 0 while
    * unclaimed.
    */
   static byte[] awardPoints;
   static String[] awardNames;
   static byte[] awardClaimed;
   static String headerText;
   static byte[] timesY;
   static long lastRequestTime;
   static int cellW;
   static int cellH;
   static boolean hasClaimed;
   static String titleText;
   static String countdownText;
   static int bottomPanelY;
   static int checkY;
   static int gapCheck;
   /**
    * Award box whose description drawCalendarBody shows; layoutCheckAwards resets it to 0.
    */
   static int checkIndex;
   static final String MENU_LABEL = "lable_menu";
   static final String ACTIVE_DEGREE_KEY = "activedegree";
   /**
    * Last calendar button picked, 1 for the first and 2 for the second; it is acted on when the
    * tip action is 2.
    */
   static byte calState;
   static byte menuMode;
   /**
    * Rows of three strings each, for the name, middle and right columns of the scrolled list;
    * drawAwardBody draws spanCols before spanRows.
    */
   static String[][] spanRows;
   static String[][] spanCols;
   static String totalText;
   static String stateText;
   /**
    * Parallel arrays for the level awards: required playerLevel, label, and 0 while unclaimed.
    */
   static short[] awardLevels;
   static String[] awardLabels;
   static short[] awardStates;
   static int awardX;
   static int awardStep;
   static int selectedAward;
   static int[][] iconBoxes;
   public static final String KING_KEY = "king_activedegree";
   static String[] awardPointTexts;
   static String[] awardNames2;
   private static final String CM_CALENDARNAME = "CM_CALENDARNAME";
   private static final String CM_PAINT_CALENDAR_CHECKANDRECHECK = "CM_PAINT_CALENDAR_CHECKANDRECHECK";
   private static final String CM_CHECKAWARDNAME = "CM_CHECKAWARDNAME";
   private static final String CM_ALISTNAME = "CM_ALISTNAME";
   private static final String CM_ADAWARDNAME = "CM_ADAWARDNAME";
   private static int unusedA;
   private static int unusedB;
   static int rightY;
   static int tempF;
   static int tempG2;
   /**
    * -1 from open until the next layout, 0 afterwards; only at 0 does update call handleInput and
    * draw call drawAll.
    */
   public static int pageState;
   static final int PAINT_0 = 0;
   static final int PAINT_1 = 1;
   static final int PAINT_2 = 2;
   static final int PAINT_3 = 3;
   static final int PAINT_4 = 4;
   static final int PAINT_5 = 5;
   static final byte MAX_LEVEL = 10;
   static byte spareByte;
   /**
    * These are read once when the class loads, and open later overwrites spacing, colWidth, lineH
    * and rowHeight from GameDialogs. On a 480-wide screen, spacing starts at 480 * 5 / 240 = 10,
    * so colWidth starts at 60.
    */
   static int screenWidth = ScreenInfo.getWidth();
   static int screenHeight = ScreenInfo.getHeight();
   static final int renderHeight = Graphics.getFontHeight();
   static int rightX = TipPanel.dialogWidth - 10;
   static int spacing = screenWidth * 5 / 240;
   static int uiOffset = 0;
   static int lineH = TipPanel.getButtonHeight(8);
   static int colWidth = spacing * 2 + 40;
   static int rowHeight = spacing * 2 + 60;
   static int maxHeight = spacing * 2 + 80;
   static int fontH = Graphics.getFontHeight();
   /**
    * True while the tip asks to confirm a second check-in of a day; update then reads choice 0 as
    * yes and 1 as no.
    */
   static boolean waitingReply = false;
   /**
    * saveCache sets it from its argument and layout clears it; while it is true, update returns -1
    * and draw skips the page.
    */
   static boolean firstOpen = true;
   /**
    * Set by open, so that the next full reply switches Clock to state 82 after saving the current
    * state as the previous one.
    */
   static boolean forceRefresh = false;
   /**
    * Start of tick's one-minute wait; both load and tick reset it.
    */
   public static long lastCheckTime = 0L;
   // text colours: page text, weekend and weekday headers, second list, (unused), award rows
   static int[] emptyInts = new int[]{0xFFFFFF, 0xFF8060, 0xF0E0B0, 0xB0D0FF, 0xFFFFFF, 0xFFE080};
   /**
    * Button that onTouch saw pressed: 1 for ok, 2 for cancel, 0 before any press.
    */
   static int selectedCol = 0;
   /**
    * Header labels for grid columns 0 to 6; drawTitle gives columns 0 and 6 the weekend colour.
    */
   static String[] weekNames = new String[]{
      TextTable.getText(2755, "", (String[][]) null),
      TextTable.getText(2749, "", (String[][]) null),
      TextTable.getText(2750, "", (String[][]) null),
      TextTable.getText(2751, "", (String[][]) null),
      TextTable.getText(2752, "", (String[][]) null),
      TextTable.getText(2753, "", (String[][]) null),
      TextTable.getText(2754, "", (String[][]) null)
   };
   static String commandName = "activeDegreeCommand";
   /**
    * Holds one entry, so layoutActiveDegree adds a single tab.
    */
   static final short[][] menuBounds = new short[][]{{642, 642}};
   public static boolean hasAwardPending = false;
   /**
    * Lets checkDaily run its stored-date check only once.
    */
   public static boolean needLoad = true;
   public static boolean hasNewAward = false;
   /**
    * checkDaily clears it when it opens the page; every path on which update returns 0 sets it
    * back to true.
    */
   public static boolean allowTick = true;
   /**
    * Counts checkDaily calls so that its work runs only on every third one.
    */
   public static int tickCounter = 0;
   static byte[] pendingBytes = new byte[]{};
   /**
    * Day picked in the grid, counted from 1 and starting at todayDay; sendSaveRequest sends it.
    */
   static int selectedDay = 0;
   static int highlightDay2 = 0;

   /**
    * Runs once per frame and returns 0 or -1, where -1 keeps the page. While a tip is up, its
    * choice is acted on and -1 is returned. The one exception is confirming the tip while
    * stateFlag is 1 or -1, which returns 0.
    */
   public static int update() {
      int result = 0;
      if (TipPanel.isShowing()) {
         int choice = TipPanel.getResult();
         // A negative choice means the tip has not been answered yet.
         if (choice >= 0) {
            if (waitingReply) {
               if (choice == 0) {
                  // A second check-in needs at least 10 gold; with less, tip 2098 is shown and no
                  // request is sent.
                  if (Wallet.getGold() >= 10L) {
                     sendSaveRequest();
                     waitingReply = false;
                  } else {
                     waitingReply = false;
                     TipPanel.show(TextTable.getText(2098, "", (String[][]) null), 1);
                  }
               } else if (choice == 1) {
                  waitingReply = false;
               }
            } else if (stateFlag != 1 && stateFlag != -1) {
               TipPanel.setWaiting(false);
            } else if (choice == 0) {
               allowTick = true;
               return result;
            }
         }
         result = -1;
      } else if (stateFlag == 1) {
         allowTick = true;
      } else if (firstOpen) {
         result = -1;
      } else if (pageState == 0) {
         result = handleInput();
      } else {
         result = -1;
      }

      return result;
   }

   /**
    * Handles taps on the tip's two buttons. Action 0 records which button was hit, closes the tip
    * and clears input. Action 2 then returns 0 for either button, and cancel also drops
    * waitingReply. okRect and cancelRect are null until computeRects runs, so it must be called
    * first.
    */
   public static int onTouch(int action) {
      if (action == 0) {
         if (InputState.isPressed(1, okRect[0], okRect[1], okRect[2], okRect[3])) {
            selectedCol = 1;
            TipPanel.close();
            InputState.clear();
         } else if (InputState.isPressed(1, cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3])) {
            selectedCol = 2;
            TipPanel.close();
            InputState.clear();
         }
      }

      if (action == 2) {
         if (selectedCol == 1) {
            return 0;
         }

         if (selectedCol == 2) {
            waitingReply = false;
            return 0;
         }
      }

      return -1;
   }

   /**
    * Ends the loading tip for every message. Types 7, 8 and 9 are shown to the player and return
    * 1; any other type returns -1 without being shown.
    */
   public static int onMessage(int type, int code, String message) {
      TipPanel.setWaiting(false);
      if (type == 7 || type == 8 || type == 9) {
         TipPanel.show(message, 1);
         return 1;
      } else {
         return -1;
      }
   }

   /**
    * Appends one space at a time until the length is reached, so padRight("ab", 4) gives "ab  ". A
    * text that is already long enough comes back unchanged, and null throws a NullPointerException
    * at the length call.
    */
   public static String padRight(String text, int length) {
      while (text.length() < length) {
         text = text + " ";
      }

      return text;
   }

   /**
    * Draws image 7966 centred inside a one-pixel inset, then the border over the full box, and
    * finally restores the caller's clip. With width 100 and an image 40 wide, the image starts at
    * x + 1 + (98 - 40) / 2 = x + 30.
    */
   public static void drawFrame(int x, int y, int width, int height) {
      int[] clip = Graphics.getClip();
      Graphics.setClip(0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
      Graphics.setClip(x + 1, y + 1, width - 2, height - 2);
      ImageDrawer.draw(7966, x + 1 + (width - 2 - ImageDrawer.getWidth(7966, 0)) / 2, y + 1 + (height - 2 - ImageDrawer.getHeight(7966, 0)) / 2, 0);
      Graphics.setClip(x, y, width, height);
      TipPanel.drawBorder(2, x, y, width, height);
      Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
   }

   public static void load(String key) {
      // Parses a page reply from the buffer named by key. The reads consume the buffer in
      // sequence, so reordering or dropping any one of them shifts every field after it.
      stateFlag = DataReader.readByte(key);
      // When stateFlag is 1 nothing else is read. On a first open, notice 2602 is shown; otherwise
      // the loading tip just ends and the earlier page data stays.
      if (stateFlag == 1) {
         if (firstOpen) {
            TipPanel.show(TextTable.getText(2602, "", (String[][]) null), 1);
         } else {
            TipPanel.setWaiting(false);
         }
      } else {
         fiefId = DataReader.readLong(key);
         countH = DataReader.readShort(key);
         flagAI = DataReader.readByte(key);
         todayDay = DataReader.readByte(key);
         firstWeekday = DataReader.readByte(key);
         dayCount = DataReader.readByte(key);
         playerPoints = DataReader.readByte(key);
         doneDays = new byte[playerPoints];

         for (int i = 0; i < doneDays.length; ++i) {
            doneDays[i] = DataReader.readByte(key);
         }

         claimedCount = DataReader.readByte(key);
         claimedDays = new byte[claimedCount];

         for (int i = 0; i < claimedDays.length; ++i) {
            claimedDays[i] = DataReader.readByte(key);
         }

         byte awardCount = DataReader.readByte(key);
         awardPoints = new byte[awardCount];
         awardNames = new String[awardCount];
         awardClaimed = new byte[awardCount];

         for (int i = 0; i < awardCount; ++i) {
            awardPoints[i] = DataReader.readByte(key);
            awardNames[i] = DataReader.readString(key);
            awardClaimed[i] = DataReader.readByte(key);
         }

         headerText = DataReader.readString(key);

         for (int i = 0; i < doneDays.length && 1 != i; ++i) {
         }

         lastRequestTime = DataReader.readLong(key);
         playerLevel = DataReader.readShort(key);
         short colCount = DataReader.readShort(key);
         spanCols = new String[colCount][3];

         for (int i = 0; i < colCount; ++i) {
            spanCols[i][0] = DataReader.readString(key);
            spanCols[i][1] = DataReader.readString(key);
            spanCols[i][2] = DataReader.readString(key);
         }

         short rowCount = DataReader.readShort(key);
         spanRows = new String[rowCount][3];

         for (int i = 0; i < rowCount; ++i) {
            spanRows[i][0] = DataReader.readString(key);
            spanRows[i][1] = DataReader.readString(key);
            spanRows[i][2] = DataReader.readString(key);
         }

         byte levelCount = DataReader.readByte(key);
         awardLevels = new short[levelCount];
         awardLabels = new String[levelCount];
         awardStates = new short[levelCount];

         for (int i = 0; i < levelCount; ++i) {
            awardLevels[i] = DataReader.readShort(key);
            awardLabels[i] = DataReader.readString(key);
            awardStates[i] = DataReader.readShort(key);
         }

         if (firstOpen) {
            TipPanel.setWaiting(false);
         }

         // hasNewAward ends up true if any point award is reached and unclaimed, or any level
         // award is reached with state 0.
         hasNewAward = false;

         for (int i = 0; i < doneDays.length; ++i) {
            if (doneDays[i] == todayDay) {
               hasNewAward = false;
            }
         }

         for (int i = 0; i < awardClaimed.length; ++i) {
            if (awardClaimed[i] == 0 && playerPoints >= awardPoints[i]) {
               hasNewAward = true;
            }
         }

         for (int i = 0; i < awardStates.length; ++i) {
            if (playerLevel >= awardLevels[i] && awardStates[i] == 0) {
               hasNewAward = true;
            }
         }

         // Restarts tick's one-minute wait from this reply.
         lastCheckTime = Clock.currentTime();
         // Only the first full reply after open switches Clock to state 82.
         if (forceRefresh) {
            Clock.setPreviousState(Clock.getState());
            Clock.setState(82);
            forceRefresh = false;
         }

         layout();
      }

   }

   /**
    * Builds the tab strip over infoRect and the scroll panel for the activity list. The panel is
    * 20 narrower than detailRect, which leaves room for the scrollbar that drawAwardBody draws at
    * its right edge. The height argument is not read.
    */
   static void layoutActiveDegree(short height) {
      TabControl.reset("lable_menu");
      TabControl.setBounds("lable_menu", infoRect);

      for (int i = 0; i < menuBounds.length; ++i) {
         TabControl.addTab("lable_menu", menuBounds[i], "", false, (byte) 52);
      }

      PanelCache.create("activedegree");
      PanelCache.setBounds("activedegree", new short[]{detailRect[0], detailRect[1], (short) (detailRect[2] - 20), detailRect[3]});
      sizeAdRows();
   }

   /**
    * Starts a fresh visit: it resets state so that update and draw leave the page alone until a
    * reply arrives, then sends the page request. showLoading decides whether a loading tip appears
    * and whether the next reply counts as a first open.
    */
   public static void open(boolean showLoading) {
      colWidth = GameDialogs.smallButtonWidth;
      lineH = GameDialogs.buttonHeight;
      rowHeight = GameDialogs.buttonWidth;
      spacing = GameDialogs.getScreenWidth() * 5 / 240;
      // Setting both to -1 keeps the old page from being drawn or taking input until load and
      // layout run again.
      stateFlag = -1;
      pageState = -1;
      waitingReply = false;
      forceRefresh = true;
      hasClaimed = false;
      saveCache(showLoading);
   }

   /**
    * Handles the calendar grid and its two buttons. On action 0, a tapped cell sets selectedDay to
    * its index plus one (cell 0 is day 1) and sets hasClaimed, and a pressed button sets calState.
    * On action 2, the stored calState either sends a request or opens a tip. Returns 0 when it
    * acted on action 2 and -1 otherwise; handleInput drops the result.
    */
   static int initCalendar(int action) {
      if (action == 0) {
         int day = CommandGroupTable.getPressedIndex("CM_CALENDARNAME");
         if (day >= 0) {
            hasClaimed = false;
            day++;
            selectedDay = day;

            // hasClaimed becomes true only if the picked day is listed in claimedDays; otherwise
            // it stays false from the reset above.
            for (int i = 0; i < claimedDays.length; ++i) {
               if (claimedDays[i] == selectedDay) {
                  hasClaimed = true;
               }
            }
         }

         MenuGroup.update("CM_PAINT_CALENDAR_CHECKANDRECHECK", 3);
         // the two names compared here are stripped; the buttons go by their place (check, recheck)
         byte command = MenuGroup.getSelectedIndex("CM_PAINT_CALENDAR_CHECKANDRECHECK");
         if (command == 0) {
            calState = 1;
         } else if (command == 1) {
            calState = 2;
         }
      }

      if (action == 2) {
         if (calState == 1) {
            sendAllRequest();
            return 0;
         }

         if (calState == 2) {
            // For a listed day, tip 2761 opens in mode 0 and waitingReply sends its answer to
            // update, where choice 0 calls sendSaveRequest.
            if (hasClaimed) {
               waitingReply = true;
               TipPanel.show(TextTable.getText(2761, "", (String[][]) null), 0);
               TipPanel.setWaiting(true);
               return 0;
            }

            // An unlisted day gets tip 2760 and no request.
            TipPanel.show(TextTable.getText(2760, "", (String[][]) null), 0);
            return 0;
         }
      }

      return -1;
   }

   /**
    * Paints one frame in this order: the backdrop unless Clock is in state 6, the background tiles
    * when GameDialogs flags a redraw, the page once it is laid out, then any tip. A first open
    * returns before the tip is painted and before the font is reset.
    */
   public static void draw() {
      Graphics.setFont(-1, GameDialogs.fontStyle);
      if (Clock.getState() != 6) {
         GameDialogs.drawPanelBack();
      }

      if (GameDialogs.needsRedraw) {
         GameDialogs.needsRedraw = false;
         GameDialogs.loadBackground(GameDialogs.backgroundTiles[GameDialogs.getBackgroundIndex()][0], GameDialogs.backgroundTiles[GameDialogs.getBackgroundIndex()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
      }

      if (pageState == 0) {
         if (firstOpen) {
            return;
         }

         drawAll();
      }

      if (TipPanel.isShowing()) {
         TipPanel.paint();
      }

      Graphics.resetFont();
   }

   /**
    * Handles the reply to sendAward's packet 25094 after ending the loading tip. Status 0 passes
    * fiefId to AchieveTaskPanel.showReward; any other status shows the server's text.
    */
   public static void onLoadError(String key) {
      byte status = DataReader.readByte(key);
      TipPanel.setWaiting(false);
      if (status == 0) {
         AchieveTaskPanel.showReward(fiefId, (String) null);
      } else {
         TipPanel.show(DataReader.readString(key), 1);
      }

   }

   /**
    * Sends the page request, packet 25088, with no payload fields; the reply reaches load. The
    * argument becomes firstOpen. With true, loading text 53 is shown and update and draw wait for
    * layout; with false the refresh runs in the background and the page stays usable.
    */
   public static void saveCache(boolean showLoading) {
      firstOpen = showLoading;
      DataReader.beginWrite("houyedu");
      byte[] data = DataReader.getBytes("houyedu");
      DataReader.endWrite("houyedu");
      if (firstOpen) {
         TipPanel.showLoading(TextTable.getText(53, "", (String[][]) null));
      }

      PacketBuffer.send((short) 25088, data);
   }

   /**
    * Reads the tapped award box. A tap always selects that box's description through checkIndex,
    * but a claim is sent only when the threshold is reached and the box is unclaimed. For example,
    * with 40 points and thresholds {20, 50}, box 0 claims if still open while box 1 only shows its
    * text. Then every box's animation is stepped, and -1 is returned.
    */
   static int checkAward(int action) {
      int index = CommandGroupTable.getPressedIndex("CM_CHECKAWARDNAME");
      if (index >= 0) {
         checkIndex = index;
         if (playerPoints >= awardPoints[index] && awardClaimed[index] == 0) {
            sendAward(awardPoints[index]);
         }
      }

      for (int i = 0; i < awardPoints.length; ++i) {
         ImageDrawer.updateAnimation("" + i);
      }

      return -1;
   }

   // Requests fresh data at most once a minute.
   public static void tick() {
      long now = Clock.currentTime();
      // This is true once more than 60000 ms have passed since lastCheckTime; since load also
      // resets it, each reply pushes the next refresh a full minute away.
      boolean expired = now - lastCheckTime > 60000L;
      if (expired) {
         lastCheckTime = now;
      }

      if (expired) {
         lastCheckTime = now;
         // The refresh is silent: firstOpen stays false, so the page keeps drawing while the reply
         // is awaited.
         saveCache(false);
      }

   }

   /**
    * Handles the reply to sendSaveRequest's packet 25092. Status 0 reloads the page silently so
    * that the grid and points show the result; any other status shows the server's text.
    */
   public static void onError(String key) {
      byte status = DataReader.readByte(key);
      TipPanel.setWaiting(false);
      if (status == 0) {
         saveCache(false);
      } else {
         TipPanel.show(DataReader.readString(key), 1);
      }

   }

   /**
    * Steps the list panel's scrolling and the tab strip, stores the selected tab in menuMode, and
    * returns -1.
    */
   static int resetMenu(int action) {
      PanelCache.update("activedegree");
      byte previousMode = menuMode;
      TabControl.update("lable_menu", 2);
      menuMode = (byte) TabControl.getSelectedIndex("lable_menu");
      if (previousMode == menuMode) {
      }

      return -1;
   }

   /**
    * Derives every page rectangle from the dialog panel and the calendar image size, then builds
    * the widgets if stateFlag is 0. The left column is seven calendar cells wide plus 10. Its
    * height, minus 55 for the header and gaps, splits into five units: three for the calendar and
    * two for the award strip. For example, a column 300 high gives a unit of (300 - 55) / 5 = 49,
    * so the calendar is 147 high and dayHeaderRect is 118 high.
    */
   static void layout() {
      pageState = 0;
      short[] panel = GameDialogs.getPanelRect();
      // Seven columns of image 850, each with a one-pixel gap; an image 39 wide gives 40 * 7 =
      // 280.
      int calendarWidth = (ImageDrawer.getWidth(850, 0) + 1) * 7;
      panelRect = panel;
      cityRect = new short[]{
         (short) (panelRect[0] + 20), (short) (panelRect[1] + GameDialogs.titleHeight + 10), (short) (calendarWidth + 10), (short) (panelRect[3] - 30 - GameDialogs.titleHeight)
      };
      int unit = (cityRect[3] - 45 - 10) / 5;
      calendarRect = new short[]{(short) (cityRect[0] + 5), (short) (cityRect[1] + 35), (short) calendarWidth, (short) (unit * 3)};
      // Starts 20 above the calendar's bottom edge and is 20 taller to make up for it.
      dayHeaderRect = new short[]{
         (short) (cityRect[0] + 5), (short) (calendarRect[1] + calendarRect[3] + 5 - 20), (short) calendarWidth, (short) (unit * 2 + 20)
      };
      // The right column starts 5 past the left one and shares its top and height; its width is
      // what remains of the panel after the left column and 45 of margins.
      infoRect = new short[]{
         (short) (cityRect[0] + cityRect[2] + 5), cityRect[1], (short) (panelRect[2] - cityRect[2] - 40 - 5), cityRect[3]
      };
      // The list area inside the right column, below its 35-high header.
      detailRect = new short[]{
         (short) (cityRect[0] + cityRect[2] + 10),
         (short) (cityRect[1] + 35),
         (short) (panelRect[2] - cityRect[2] - 40 - 15),
         (short) (unit * 3 - 30)
      };
      // Fills the right column below the list, after the header and gaps.
      bottomRect = new short[]{
         detailRect[0],
         (short) (5 + (detailRect[1] + detailRect[3])),
         detailRect[2],
         (short) (infoRect[3] - 35 - detailRect[3] - 10)
      };
      // With stateFlag 1 only the rectangles are set, and drawAll, which tests stateFlag as well,
      // paints nothing.
      if (stateFlag == 0) {
         layoutCalendar();
         layoutCheckAwards();
         layoutActiveDegree((short) (unit * 3));
         layoutAdAwards();
      }

      GameDialogs.finishLayout();
      // Clearing firstOpen is what lets update and draw start working on the page.
      firstOpen = false;
   }

   /**
    * Handles the reply to sendAllRequest's packet 25090. Any nonzero status shows the server's
    * text; status 0 only ends the loading tip and does not reload the page.
    */
   public static void onDeactivate(String key) {
      byte status = DataReader.readByte(key);
      TipPanel.setWaiting(false);
      if (status != 0) {
         TipPanel.show(DataReader.readString(key), 1);
      }

   }

   /**
    * If the shop mode is 0, returns 0 before any handler runs. Otherwise, with full data, it runs
    * the calendar, award box, tab and scroll, and level award handlers in that order, drops their
    * results and returns -1.
    */
   static int handleInput() {
      int action = TipPanel.getAction();
      if (ShopHelper.getMode() == 0) {
         allowTick = true;
         return 0;
      } else {
         if (stateFlag == 0) {
            initCalendar(action);
            checkAward(action);
            resetMenu(action);
            checkAdBar();
         }

         return -1;
      }
   }

   /**
    * Claims a point award: it marks request 8 in AchieveTaskPanel, shows loading text 2756 and
    * sends packet 25094 holding the threshold as one byte.
    */
   public static void sendAward(int points) {
      AchieveTaskPanel.setRequest((byte) 8);
      TipPanel.showLoading(TextTable.getText(2756, "", (String[][]) null));
      DataReader.beginWrite("");
      DataReader.writeByte("", (byte) points);
      byte[] data = DataReader.getBytes("");
      DataReader.endWrite("");
      PacketBuffer.send((short) 25094, data);
   }

   /**
    * Paints the page over the frame. First comes the counters line and the point total in the left
    * column. Then come the calendar, the award boxes, the list and the level bar, and last the two
    * headings above the right column.
    */
   static void drawAll() {
      if (stateFlag == 0) {
         ShopHelper.drawFrame(panelRect[0], panelRect[1], panelRect[2], panelRect[3], 644);
         GameDialogs.drawPanel(cityRect[0], cityRect[1], cityRect[2], cityRect[3]);
         Graphics.setColor(emptyInts[0]);
         // Joins countH, text 2762, flagAI and text 2763, wrapped to the left column's width.
         Graphics.drawWrappedString((int) countH + TextTable.getText(2762, "", (String[][]) null) + (int) flagAI
               + TextTable.getText(2763, "", (String[][]) null), cityRect[0] + 10, cityRect[1] + 5, cityRect[0] + 5, cityRect[1] + 5, cityRect[2] - 20, cityRect[3] - 10);
         Graphics.drawString(countdownText, cityRect[0] + cityRect[2] - Graphics.stringWidth(countdownText) - 10, cityRect[1] + 5, 0);
         drawTitle();
         drawCalendarBody();
         drawAwardBody();
         drawRows();
         Graphics.setColor(emptyInts[0]);
         Graphics.drawString(TextTable.getText(2463, "", (String[][]) null), infoRect[0] + 10, cityRect[1] + 5, 0);
         String label = TextTable.getText(2464, "", (String[][]) null);
         Graphics.drawString(label, infoRect[0] + infoRect[2] - Graphics.stringWidth(label) - 10, cityRect[1] + 5, 0);
      }
   }

   /**
    * Claims a level award: it marks request 9, shows loading text 2757 and sends packet 25095 with
    * the level cast to a byte, so only levels from -128 to 127 arrive unchanged.
    */
   public static void sendTask(int level) {
      AchieveTaskPanel.setRequest((byte) 9);
      TipPanel.showLoading(TextTable.getText(2757, "", (String[][]) null));
      DataReader.beginWrite("");
      DataReader.writeByte("", (byte) level);
      byte[] data = DataReader.getBytes("");
      DataReader.endWrite("");
      PacketBuffer.send((short) 25095, data);
   }

   /**
    * Places the tip dialog's two buttons 5 above its bottom edge, both rowHeight wide and lineH
    * high. The ok button starts 5 in from the left edge; the cancel button starts colWidth + 5 in
    * from the right edge.
    */
   public static void computeRects() {
      rightX = TipPanel.dialogWidth - 10;
      rightY = TipPanel.dialogHeight - 10;
      okRect = new short[]{
         (short) (TipPanel.dialogX + 5),
         (short) (TipPanel.dialogY + TipPanel.dialogHeight - 5 - lineH),
         (short) rowHeight,
         (short) lineH
      };
      cancelRect = new short[]{
         (short) (TipPanel.dialogX + TipPanel.dialogWidth - 5 - colWidth),
         (short) (TipPanel.dialogY + TipPanel.dialogHeight - 5 - lineH),
         (short) rowHeight,
         (short) lineH
      };
   }

   public static void empty() {
   }

   /**
    * Lays out the week header, the six-row grid, one hit area per day and the two calendar
    * buttons. Hit areas and buttons are created only while their groups are empty, so later
    * layouts keep the first positions.
    */
   static void layoutCalendar() {
      int cellWidth = ImageDrawer.getWidth(849, 0) + 1;
      int headerHeight = ImageDrawer.getHeight(849, 0) + 1;
      weekRect = new short[]{(short) (calendarRect[0] + 2), calendarRect[1], calendarRect[2], (short) headerHeight};
      int rowStep = ImageDrawer.getHeight(851, 0) + 1;
      gridRect = new short[]{weekRect[0], (short) (weekRect[1] + headerHeight + 1), weekRect[2], (short) (rowStep * 6)};
      // A first open starts the selection on today.
      if (firstOpen) {
         selectedDay = todayDay;
         highlightDay2 = todayDay;
      }

      cellW = ImageDrawer.getWidth(851, 0);
      cellH = ImageDrawer.getHeight(851, 0);
      CommandGroupTable.create("CM_CALENDARNAME", true);
      if (CommandGroupTable.size("CM_CALENDARNAME") == 0) {
         for (int day = 0; day < dayCount; ++day) {
            notifyText = "" + day;
            SpriteCache.createArea(notifyText, cellW, cellH);
            // Cell index day, counted from 0, goes to column (firstWeekday + day) % 7 and row
            // (firstWeekday + day) / 7. With firstWeekday 3, index 10 lands in column 6, row 1.
            CommandGroupTable.add("CM_CALENDARNAME", notifyText, gridRect[0] + (cellW + 1) * ((firstWeekday + day) % 7), gridRect[1] + (cellH + 1) * ((firstWeekday + day) / 7));
         }
      }

      MenuGroup.create("CM_PAINT_CALENDAR_CHECKANDRECHECK", true);
      int buttonWidth = TipPanel.getButtonWidth(40);
      if (MenuGroup.size("CM_PAINT_CALENDAR_CHECKANDRECHECK") == 0) {
         CommandBuffer.createButton("CM_PAINT_CALENDAR_CHECKANDRECHECK" + "check", 40, 634, 634, "", buttonWidth);
         // Index 0 is the check button and index 1 the recheck button, which is the order
         // initCalendar's selection relies on.
         MenuGroup.add("CM_PAINT_CALENDAR_CHECKANDRECHECK", "CM_PAINT_CALENDAR_CHECKANDRECHECK" + "check", cityRect[0] + cityRect[2] - 40 - buttonWidth * 2, gridRect[1] + gridRect[3] + 2 - headerHeight);
         CommandBuffer.createButton("CM_PAINT_CALENDAR_CHECKANDRECHECK" + "recheck", 40, 638, 638, "", buttonWidth);
         MenuGroup.add("CM_PAINT_CALENDAR_CHECKANDRECHECK", "CM_PAINT_CALENDAR_CHECKANDRECHECK" + "recheck", cityRect[0] + cityRect[2] - 20 - buttonWidth, gridRect[1] + gridRect[3] + 2 - headerHeight);
      }

   }

   /**
    * Paints the calendar in layers, each covering the ones before: header row, blank grid, day
    * cells, today's cell, done marks, day numbers, the selected day's highlight, and the buttons.
    */
   static void drawTitle() {
      int headerWidth = ImageDrawer.getWidth(850, 0);
      int headerHeight = ImageDrawer.getHeight(850, 0);

      for (int col = 0; col < 7; ++col) {
         ImageDrawer.draw(850, weekRect[0] + (cellW + 1) * col, weekRect[1], 0);
         // Columns 0 and 6 use emptyInts[1]; the rest use emptyInts[2].
         if (col != 0 && col != 6) {
            Graphics.setColor(emptyInts[2]);
         } else {
            Graphics.setColor(emptyInts[1]);
         }

         Graphics.drawString(weekNames[col], weekRect[0] + (cellW + 1) * col + (headerWidth - Graphics.stringWidth(weekNames[col])) / 2, weekRect[1] + (headerHeight - Graphics.getFontHeight()) / 2, 0);
      }

      for (int col = 0; col < 7; ++col) {
         for (int row = 0; row < 6; ++row) {
            // Row 5 needs only columns 0 and 1: with firstWeekday 6 and 31 days, the last cell
            // index is 6 + 30 = 36, which is row 5, column 1.
            if (col <= 1 || row != 5) {
               ImageDrawer.draw(849, gridRect[0] + (cellW + 1) * col, gridRect[1] + (cellH + 1) * row, 0);
            }
         }
      }

      for (int day = 1; day <= dayCount; ++day) {
         ImageDrawer.draw(851, gridRect[0] + (cellW + 1) * ((day - 1 + firstWeekday) % 7), gridRect[1] + (day - 1 + firstWeekday) / 7 * (cellH + 1), 0);
      }

      // Today's cell is redrawn with header image 850 so that it stands out.
      ImageDrawer.draw(850, gridRect[0] + (cellW + 1) * ((todayDay - 1 + firstWeekday) % 7), gridRect[1] + (cellH + 1) * ((todayDay - 1 + firstWeekday) / 7), 0);
      // These offsets centre mark 650 inside a day cell.
      int markOffsetX = (ImageDrawer.getWidth(851, 0) - ImageDrawer.getWidth(650, 0)) / 2;
      int markOffsetY = (ImageDrawer.getHeight(851, 0) - ImageDrawer.getHeight(650, 0)) / 2;

      for (int i = 0; i < doneDays.length; ++i) {
         ImageDrawer.draw(650, gridRect[0] + (cellW + 1) * ((doneDays[i] - 1 + firstWeekday) % 7) + markOffsetX, gridRect[1] + (cellH + 1) * ((doneDays[i] - 1 + firstWeekday) / 7) + markOffsetY, 0);
      }

      // drawNumber is first called with false to measure the number's width, then with true to
      // draw it centred over a cell as wide as image 850.
      for (int day = 1; day <= dayCount; ++day) {
         if ((day - 1 + firstWeekday) % 7 == 0) {
            int numberWidth = TipPanel.drawNumber(12, day, -1, 0, 0, false);
            if (day < 10) {
               TipPanel.drawNumber(12, day, -1, gridRect[0] + (headerWidth - numberWidth) / 2, gridRect[1] + (day - 1 + firstWeekday) / 7 * (cellH + 1) + 5, true);
            } else {
               TipPanel.drawNumber(12, day, -1, gridRect[0] + (headerWidth - numberWidth) / 2, gridRect[1] + (day - 1 + firstWeekday) / 7 * (cellH + 1) + 5, true);
            }
         } else {
            int numberWidth = TipPanel.drawNumber(12, day, -1, 0, 0, false);
            if (day < 10) {
               TipPanel.drawNumber(12, day, -1, gridRect[0] + (cellW + 1) * ((day - 1 + firstWeekday) % 7) + (headerWidth - numberWidth) / 2, gridRect[1] + (day - 1 + firstWeekday) / 7 * (cellH + 1) + 5, true);
            } else {
               TipPanel.drawNumber(12, day, -1, gridRect[0] + (cellW + 1) * ((day - 1 + firstWeekday) % 7) + (headerWidth - numberWidth) / 2, gridRect[1] + (day - 1 + firstWeekday) / 7 * (cellH + 1) + 5, true);
            }
         }
      }

      // Drawn only while the picked day is in claimedDays; highlightDay2 follows it.
      if (hasClaimed) {
         highlightDay2 = selectedDay;
         ImageDrawer.draw(852, gridRect[0] + (cellW + 1) * ((selectedDay - 1 + firstWeekday) % 7), gridRect[1] + (cellH + 1) * ((selectedDay - 1 + firstWeekday) / 7), 0);
      }

      MenuGroup.draw("CM_PAINT_CALENDAR_CHECKANDRECHECK", true, true);
   }

   /**
    * Builds the award strip under the calendar: the title and point texts, evenly spaced hit
    * areas, and one claim animation per box. The gaps split the leftover width into n + 1 equal
    * parts. For example, a strip 280 wide with 4 boxes 50 wide gives (280 - 200) / 5 = 16, so box
    * i starts 16 + 66 * i in from the left.
    */
   static void layoutCheckAwards() {
      Graphics.setFont(-1, GameDialogs.fontStyle);
      titleText = TextTable.getText(2460, "", (String[][]) null) + headerText;
      checkIndex = 0;
      int textHeight = 10 + TipPanel.getTextHeight(titleText, dayHeaderRect[2] - 20);
      countdownText = TextTable.getText(2461, "", (String[][]) null) + (int) playerPoints
            + TextTable.getText(2462, "", (String[][]) null);
      awardPointTexts = new String[awardPoints.length];

      for (int i = 0; i < awardPoints.length; ++i) {
         awardPointTexts[i] = (int) awardPoints[i] + TextTable.getText(2462, "", (String[][]) null);
      }

      int boxWidth = ImageDrawer.getWidth(7965, 0);
      int boxHeight = ImageDrawer.getHeight(7965, 0);
      gapCheck = (dayHeaderRect[2] - awardPointTexts.length * boxWidth) / (awardPointTexts.length + 1);
      CommandGroupTable.create("CM_CHECKAWARDNAME", true);
      if (CommandGroupTable.size("CM_CHECKAWARDNAME") == 0) {
         // checkY is set only when the hit areas are first created, so it keeps that value on
         // later layouts.
         checkY = dayHeaderRect[1] + textHeight - 20;

         for (int i = 0; i < awardPoints.length; ++i) {
            String name = "" + i;
            SpriteCache.createArea(name, boxWidth, boxHeight);
            CommandGroupTable.add("CM_CHECKAWARDNAME", name, dayHeaderRect[0] + gapCheck + (gapCheck + boxWidth) * i, checkY);
         }
      }

      // The animations are rebuilt on every layout, centred on each box just below its icon.
      for (int i = 0; i < awardPoints.length; ++i) {
         ImageDrawer.createAnimation("" + i, false);
         ImageDrawer.createAnim("" + i, 8845, dayHeaderRect[0] + gapCheck + (gapCheck + boxWidth) * i + boxWidth / 2, checkY + 5 + ImageDrawer.getHeight(926, 0) / 2);
         ImageDrawer.setAnimationMode("" + i, 1, -1);
      }

      Graphics.resetFont();
   }

   /**
    * Paints the title over the strip, each award box with one of three icons, and the selected
    * award's description at the foot of the left column. The icon is 925 once claimed, 33 plus the
    * animation when the threshold is reached, and 926 otherwise.
    */
   static void drawCalendarBody() {
      Graphics.setColor(emptyInts[0]);
      Graphics.drawWrappedString(titleText, cityRect[0] + 10, dayHeaderRect[1] - 15, cityRect[0] + 10, dayHeaderRect[1] - 15, dayHeaderRect[2] - 20, dayHeaderRect[3] - 20);
      Graphics.setColor(emptyInts[5]);
      int boxWidth = ImageDrawer.getWidth(7965, 0);
      int boxHeight = ImageDrawer.getHeight(7965, 0);
      // labelY centres one line of text in the part of the box below the icon.
      int labelY = checkY + 5 + ImageDrawer.getHeight(926, 0) + (boxHeight - ImageDrawer.getHeight(926, 0) - 5 - Graphics.getFontHeight()) / 2;

      for (int i = 0; i < awardPoints.length; ++i) {
         ImageDrawer.draw(7965, dayHeaderRect[0] + gapCheck + (gapCheck + boxWidth) * i, checkY, 0);
         if (awardClaimed[i] != 0) {
            ImageDrawer.draw(925, dayHeaderRect[0] + gapCheck + (gapCheck + boxWidth) * i + 5, checkY + 5, 0);
         } else if (awardClaimed[i] == 0 && playerPoints >= awardPoints[i]) {
            ImageDrawer.draw(33, dayHeaderRect[0] + gapCheck + (gapCheck + boxWidth) * i + 5, checkY + 5, 0);
            ImageDrawer.drawAnimation("" + i, 0);
         } else {
            ImageDrawer.draw(926, dayHeaderRect[0] + gapCheck + (gapCheck + boxWidth) * i + 5, checkY + 5, 0);
         }

         Graphics.drawWrappedString(awardPointTexts[i], dayHeaderRect[0] + gapCheck + (gapCheck + boxWidth) * i + (boxWidth - Graphics.stringWidth(awardPointTexts[i])) / 2, labelY, dayHeaderRect[0] + gapCheck + (gapCheck + boxWidth) * i + (boxWidth - Graphics.stringWidth(awardPointTexts[i])) / 2, labelY, dayHeaderRect[2] - 20, dayHeaderRect[3] - 20);
      }

      Graphics.setColor(emptyInts[0]);
      // Needs at least one award, because checkIndex starts at 0 and indexes both awardPoints and
      // awardNames.
      String detail = TextTable.getText(2461, "", (String[][]) null) + (int) awardPoints[checkIndex]
            + TextTable.getText(2462, "", (String[][]) null)
            + TextTable.getText(2458, "", (String[][]) null) + "\n" + awardNames[checkIndex];
      int detailHeight = TipPanel.getTextHeight(detail, cityRect[2]);
      // infoRect shares cityRect's top and height, so this places the text at the bottom of the
      // left column.
      Graphics.drawWrappedString(detail, cityRect[0] + 10, infoRect[1] + infoRect[3] - 5 - detailHeight, cityRect[0] + 10, infoRect[1] + infoRect[3] - 5 - detailHeight, cityRect[2], dayHeaderRect[3] - 20);
   }

   /**
    * Sets the list panel's content height to one line of font height + 5 for the header plus one
    * line per row of spanRows and spanCols, and resets both scroll offsets to 0. With a 16-pixel
    * font and 3 + 4 rows, that is 21 * 8 = 168; platform 3 adds one more line. A menuMode other
    * than 0 or 1 counts only the header line.
    */
   static void sizeAdRows() {
      int contentHeight = Graphics.getFontHeight() + 5;
      if (menuMode == 0) {
         for (int i = 0; i < spanRows.length; ++i) {
            contentHeight += Graphics.getFontHeight() + 5;
         }

         for (int i = 0; i < spanCols.length; ++i) {
            contentHeight += Graphics.getFontHeight() + 5;
         }
      } else if (menuMode == 1) {
         for (int i = 0; i < spanRows.length; ++i) {
            contentHeight += Graphics.getFontHeight() + 5;
         }

         for (int i = 0; i < spanCols.length; ++i) {
            contentHeight += Graphics.getFontHeight() + 5;
         }
      }

      // Index 5 is the vertical offset that drawAwardBody subtracts from every row's y.
      PanelCache.getBounds("activedegree")[5] = 0;
      PanelCache.getBounds("activedegree")[6] = 0;
      int height = AppState.getPlatform() == 3 || AppState.getPlatform() == 3 ? contentHeight + (Graphics.getFontHeight() + 5) : contentHeight;
      PanelCache.setContentSize("activedegree", detailRect[2] - 10, height);
   }

   /**
    * Paints the right column and the scrolled activity list, clipped to the panel, with image 649
    * after each spanRows row. Each row has a name, a middle column and a right column as wide as
    * "+10". Names wider than their column scroll through RollField, keyed by one running index
    * across both lists so that each row keeps its own marquee.
    */
   static void drawAwardBody() {
      short left = infoRect[0];
      int top = infoRect[1] + Graphics.getFontHeight();
      GameDialogs.drawPanel(infoRect[0], infoRect[1], infoRect[2], infoRect[3]);
      TipPanel.drawDivider(detailRect[0], detailRect[1] - 5, 10, detailRect[2], false);
      Graphics.setColor(2631168);
      int[] clip = Graphics.getClip();
      short[] bounds = PanelCache.getBounds("activedegree");
      int x = bounds[0] + 5;
      int y = bounds[1];
      short width = bounds[2];
      short height = bounds[3];
      // When no scrollbar is needed, the list takes back the 20 pixels reserved for it.
      int clipWidth = (PanelCache.drawScrollBar("activedegree", bounds[0] + width, y + 5, height - 10) ? 0 : 20) + width;
      Graphics.setClip(x, y, clipWidth, height);
      y += 5;
      short scroll = bounds[5];
      int middleWidth = Graphics.stringWidth("");
      int rightWidth = Graphics.stringWidth("+10");
      // The name column gets whatever width remains after 25 of margins, the other two columns and
      // the trailing icon.
      int nameWidth = clipWidth - 25 - middleWidth - rightWidth - ImageDrawer.getWidth(649, 0);
      Graphics.setColor(emptyInts[5]);
      int row = 0;
      int fieldIndex = 0;

      while (row < spanCols.length) {
         if (Graphics.stringWidth(spanCols[row][0]) > nameWidth) {
            RollField.draw("ACTIVEDEGREELIST" + fieldIndex, spanCols[row][0], x + 5, y - scroll, nameWidth, true, emptyInts[5]);
         } else {
            Graphics.drawString(spanCols[row][0], x + 5, y - scroll, 0);
         }

         Graphics.drawString(spanCols[row][1], x + 10 + nameWidth + (middleWidth - Graphics.stringWidth(spanCols[row][1])) / 2, y - scroll, 0);
         Graphics.drawString(spanCols[row][2], x + 15 + nameWidth + middleWidth + (rightWidth - Graphics.stringWidth(spanCols[row][2])) / 2, y - scroll, 0);
         y += Graphics.getFontHeight() + 5;
         ++row;
         ++fieldIndex;
      }

      Graphics.setColor(emptyInts[3]);

      for (int i = 0; i < spanRows.length; ++i) {
         if (Graphics.stringWidth(spanRows[i][0]) > nameWidth) {
            RollField.draw("ACTIVEDEGREELIST" + fieldIndex, spanRows[i][0], x + 5, y - scroll, nameWidth, true, emptyInts[5]);
         } else {
            Graphics.drawString(spanRows[i][0], x + 5, y - scroll, 0);
         }

         Graphics.drawString(spanRows[i][1], x + 10 + nameWidth + (middleWidth - Graphics.stringWidth(spanRows[i][1])) / 2, y - scroll, 0);
         Graphics.drawString(spanRows[i][2], x + 15 + nameWidth + middleWidth + (rightWidth - Graphics.stringWidth(spanRows[i][2])) / 2, y - scroll, 0);
         ImageDrawer.draw(649, x + 20 + nameWidth + middleWidth + rightWidth, y - scroll, 0);
         y += Graphics.getFontHeight() + 5;
         ++fieldIndex;
      }

      Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
   }

   /**
    * Measures the eight images used by the level bar and places one hit area per level award. The
    * gap splits the width left after n + 1 icons into n + 2 parts, and the first icon sits one
    * step in, leaving the first slot for the bar's start. For example, 300 wide with 40-pixel
    * icons and 5 levels gives (300 - 240) / 7 = 8, a step of 48, and awardX 56 past the left edge.
    */
   static void layoutAdAwards() {
      bottomPanelY = detailRect[1] + detailRect[3] + 60;
      selectedAward = 0;
      totalText = TextTable.getText(2459, "", (String[][]) null) + (int) playerLevel;
      int textHeight = TipPanel.getTextHeight(totalText, dayHeaderRect[2] - 20) + 0;
      awardNames2 = new String[awardLevels.length];

      for (int i = 0; i < awardLevels.length; ++i) {
         awardNames2[i] = awardLabels[i];
      }

      iconBoxes = new int[8][2];
      iconBoxes[0][0] = ImageDrawer.getWidth(934, 0);
      iconBoxes[0][1] = ImageDrawer.getHeight(934, 0);
      iconBoxes[1][0] = ImageDrawer.getWidth(637, 0);
      iconBoxes[1][1] = ImageDrawer.getHeight(637, 0);
      iconBoxes[2][0] = ImageDrawer.getWidth(646, 0);
      iconBoxes[2][1] = ImageDrawer.getHeight(646, 0);
      iconBoxes[3][0] = ImageDrawer.getWidth(647, 0);
      iconBoxes[3][1] = ImageDrawer.getHeight(647, 0);
      iconBoxes[4][0] = ImageDrawer.getWidth(648, 0);
      iconBoxes[4][1] = ImageDrawer.getHeight(648, 0);
      iconBoxes[5][0] = ImageDrawer.getWidth(639, 0);
      iconBoxes[5][1] = ImageDrawer.getHeight(639, 0);
      iconBoxes[6][0] = ImageDrawer.getWidth(640, 0);
      iconBoxes[6][1] = ImageDrawer.getHeight(640, 0);
      iconBoxes[7][0] = ImageDrawer.getWidth(636, 0);
      iconBoxes[7][1] = ImageDrawer.getHeight(636, 0);
      int gap = (detailRect[2] - iconBoxes[0][0] * (awardLevels.length + 1)) / (awardLevels.length + 2);
      awardStep = iconBoxes[0][0] + gap;
      awardX = gap + detailRect[0] + awardStep;
      CommandGroupTable.create("CM_ADAWARDNAME", true);
      if (CommandGroupTable.size("CM_ADAWARDNAME") == 0) {
         for (int i = 0; i < awardLevels.length; ++i) {
            String name = "" + i;
            SpriteCache.createArea(name, iconBoxes[0][0], iconBoxes[0][1]);
            CommandGroupTable.add("CM_ADAWARDNAME", name, awardX + awardStep * i, bottomPanelY + 40);
         }
      }

   }

   /**
    * Handles taps on the level icons. A reached level with state 0 is claimed through sendTask.
    * Any tap selects that award's label for drawRows and resets the AwardOutOfRange marquee.
    */
   static int checkAdBar() {
      int index = CommandGroupTable.getPressedIndex("CM_ADAWARDNAME");
      if (index >= 0) {
         if (awardStates[index] == 0 && playerLevel >= awardLevels[index]) {
            sendTask(awardLevels[index]);
         }

         selectedAward = index;
         RollField.resetRollPos("AwardOutOfRange");
      }

      return -1;
   }

   /**
    * Paints the level section: the total line, the progress bar frame and fill, each level icon in
    * one of three states, and the selected award's label at the foot of the right column.
    */
   static void drawRows() {
      Graphics.setColor(16777215);
      int gap = (detailRect[2] - iconBoxes[0][0] * (awardLevels.length + 1)) / (awardLevels.length + 2);
      int left = detailRect[0] + gap;
      int barX = iconBoxes[0][0] / 3 + left;
      // The bar spans one step per level award. With 5 levels, 40-pixel icons and a gap of 8, it
      // is 240 wide, and level 50 fills 50 * 238 / 100 = 119 pixels.
      int barWidth = iconBoxes[0][0] * awardLevels.length + gap * awardLevels.length;
      int fillStart = barX + 4;
      int barEnd = barX + barWidth;
      // the fill grows with playerLevel, capped at 100
      int fillEnd = fillStart + (playerLevel > 100 ? (short) 100 : playerLevel) * (barWidth - 2) / 100;
      Graphics.setColor(emptyInts[0]);
      TipPanel.drawDivider(detailRect[0], detailRect[1] + detailRect[3] + 2, 10, detailRect[2], false);
      Graphics.drawString(totalText, detailRect[0] + 5, detailRect[1] + detailRect[3] + 5, 0);
      int barY = bottomPanelY + 30 - iconBoxes[0][1] - iconBoxes[4][1];
      int capWidth = ImageDrawer.getWidth(647, 0);
      int segmentWidth = ImageDrawer.getWidth(648, 0);
      ImageDrawer.draw(647, barX, barY, 0);
      ImageDrawer.draw(647, barEnd, barY, 2);

      // Middle tiles start after the left cap; the last tile is pulled back to end exactly at
      // barEnd, where the mirrored cap (transform 2) sits.
      for (int x = capWidth + barX; x < barEnd; x += segmentWidth) {
         if (x + segmentWidth > barEnd) {
            ImageDrawer.draw(648, barEnd - segmentWidth, barY, 0);
            break;
         }

         ImageDrawer.draw(648, x, barY, 0);
      }

      int fillCapWidth = ImageDrawer.getWidth(639, 0);
      int fillSegmentWidth = ImageDrawer.getWidth(640, 0);
      int fillY = barY + 4;
      // A fill shorter than one cap is drawn as a cropped part of the cap image.
      if (fillEnd - fillStart >= fillCapWidth) {
         ImageDrawer.draw(639, fillStart, fillY, 0);
         ImageDrawer.draw(639, fillEnd, fillY, 2);

         for (int x = fillStart + fillCapWidth; x < fillEnd; x += fillSegmentWidth) {
            if (x + fillSegmentWidth > fillEnd) {
               ImageDrawer.draw(640, fillEnd - fillSegmentWidth, fillY, 0);
               break;
            }

            ImageDrawer.draw(640, x, fillY, 0);
         }
      } else {
         ImageDrawer.drawRegion(639, fillStart, fillY, 0, 0, fillEnd - fillStart, ImageDrawer.getHeight(639, 0), 0, true);
      }

      // There are only five level images, so at most five level awards can be drawn.
      short[] levelImages = new short[]{879, 880, 881, 882, 883};
      int iconWidth = ImageDrawer.getWidth(934, 0);

      for (int i = 0; i < awardLevels.length; ++i) {
         ImageDrawer.draw(946, awardX + awardStep * i + (iconWidth - ImageDrawer.getWidth(946, 0)) / 2, bottomPanelY - 15, 0);
         ImageDrawer.draw(637, awardX + awardStep * i + (iconWidth - ImageDrawer.getWidth(637, 0)) / 2, bottomPanelY + 16, 0);
         ImageDrawer.draw(945, awardX + awardStep * i + (iconWidth - ImageDrawer.getWidth(945, 0)) / 2, bottomPanelY - 7, 0);
         ImageDrawer.draw(levelImages[i], awardX + awardStep * i + (iconWidth - ImageDrawer.getWidth(levelImages[i], 0)) / 2, bottomPanelY + 1, 0);
         // A reached, unclaimed level shows its claimable image at hit-area height; a claimed one
         // shows its own image 5 higher; an unreached one shows plain 934.
         if (playerLevel >= awardLevels[i] && awardStates[i] == 0) {
            if (i == 0) {
               ImageDrawer.draw(936, awardX + awardStep * i, bottomPanelY + 40, 0);
            }

            if (i == 1) {
               ImageDrawer.draw(938, awardX + awardStep * i, bottomPanelY + 40, 0);
            }

            if (i == 2) {
               ImageDrawer.draw(940, awardX + awardStep * i, bottomPanelY + 40, 0);
            }

            if (i == 3) {
               ImageDrawer.draw(942, awardX + awardStep * i, bottomPanelY + 40, 0);
            }

            if (i == 4) {
               ImageDrawer.draw(943, awardX + awardStep * i, bottomPanelY + 40, 0);
            }
         } else if (playerLevel >= awardLevels[i] && awardStates[i] != 0) {
            if (i == 0) {
               ImageDrawer.draw(935, awardX + awardStep * i, bottomPanelY + 35, 0);
            }

            if (i == 1) {
               ImageDrawer.draw(937, awardX + awardStep * i, bottomPanelY + 35, 0);
            }

            if (i == 2) {
               ImageDrawer.draw(939, awardX + awardStep * i, bottomPanelY + 35, 0);
            }

            if (i == 3) {
               ImageDrawer.draw(941, awardX + awardStep * i, bottomPanelY + 35, 0);
            }

            if (i == 4) {
               ImageDrawer.draw(944, awardX + awardStep * i, bottomPanelY + 35, 0);
            }
         } else {
            ImageDrawer.draw(934, awardX + awardStep * i, bottomPanelY + 40, 0);
         }
      }

      String prefix = TextTable.getText(2458, "", (String[][]) null);
      // A label too wide for the column is split: the prefix stays fixed and the name scrolls in
      // the remaining width.
      if (Graphics.stringWidth(awardNames2[selectedAward] + prefix) > infoRect[2] - 20) {
         TipPanel.drawString(prefix, infoRect[0] + 10, infoRect[1] + infoRect[3] - 5 - Graphics.getFontHeight(), 0, emptyInts[0]);
         String name = awardNames2[selectedAward];
         int textX = infoRect[0] + 10;
         RollField.draw("AwardOutOfRange", name, Graphics.stringWidth(prefix) + textX, infoRect[1] + infoRect[3] - 5 - Graphics.getFontHeight(), infoRect[2] - 20 - Graphics.stringWidth(prefix), true, emptyInts[0]);
      } else {
         Graphics.setColor(emptyInts[0]);
         Graphics.drawString(prefix + awardNames2[selectedAward], infoRect[0] + 10, infoRect[1] + infoRect[3] - 5 - Graphics.getFontHeight(), 0);
      }
   }

   /**
    * True after load when any award can be claimed, or as last set through setDirty.
    */
   public static boolean hasNewAward() {
      return hasNewAward;
   }

   /**
    * Counts calls and acts only on every third one, and only once the account is logged in and
    * needLoad is still set. It reads the saved date fields and flag from record 1 of the
    * king_activedegree store; zeros and false stand in when the store or record is missing. It
    * then either opens the page or refreshes the data silently.
    */
   public static void checkDaily() {
      ++tickCounter;
      if (tickCounter >= 3) {
         tickCounter = 0;
         if (valneRen.game.AccountBindScreen.loggedIn && needLoad) {
            tickCounter = 0;
            needLoad = false;
            int savedYear;
            int savedMonth;
            int savedDay;
            boolean savedPending;
            if (DataReader.recordStoreExists("king_activedegree")) {
               DataReader.openRecordStore("king_activedegree");
               byte[] data;
               if (DataReader.recordExists("king_activedegree", 1) && (data = DataReader.readRecord("king_activedegree", 1)) != null) {
                  DataReader.beginRead(data, "king_activedegree");
                  savedYear = DataReader.readInt("king_activedegree");
                  savedMonth = DataReader.readInt("king_activedegree");
                  savedDay = DataReader.readInt("king_activedegree");
                  savedPending = DataReader.readBoolean("king_activedegree");
                  DataReader.endRead("king_activedegree");
               } else {
                  savedPending = false;
                  savedDay = 0;
                  savedMonth = 0;
                  savedYear = 0;
               }

               DataReader.closeRecordStore("king_activedegree");
            } else {
               savedPending = false;
               savedDay = 0;
               savedMonth = 0;
               savedYear = 0;
            }

            long now = Clock.currentTime();
            int year = ScreenInfo.getTimeField(now, 1);
            int month = ScreenInfo.getTimeField(now, 2);
            int day = ScreenInfo.getTimeField(now, 5);
            // On the stored day keep the stored flag; on a new day the page opens.
            if (year == savedYear && month == savedMonth && day == savedDay) {
               if (savedPending) {
                  hasAwardPending = true;
               } else {
                  hasAwardPending = false;
               }
            } else {
               hasAwardPending = true;
            }

            // The flag is cleared before saveDailyState, so today's record stores false, and a
            // later check on the same day refreshes in the background instead of opening the page.
            if (hasAwardPending) {
               hasAwardPending = false;
               allowTick = false;
               saveDailyState();
               open(false);
            } else {
               // Even without opening, the data is fetched so that load can update hasNewAward.
               saveCache(false);
            }
         }
      }

   }

   /**
    * Writes today's year, month and day fields and hasAwardPending to record 1, in the same order
    * that checkDaily reads them back.
    */
   public static void saveDailyState() {
      long now = Clock.currentTime();
      int year = ScreenInfo.getTimeField(now, 1);
      int month = ScreenInfo.getTimeField(now, 2);
      int day = ScreenInfo.getTimeField(now, 5);
      DataReader.beginWrite("king_activedegree");
      DataReader.writeInt("king_activedegree", year);
      DataReader.writeInt("king_activedegree", month);
      DataReader.writeInt("king_activedegree", day);
      DataReader.writeBoolean("king_activedegree", hasAwardPending);
      byte[] data = DataReader.getBytes("king_activedegree");
      DataReader.endWrite("king_activedegree");
      DataReader.openRecordStore("king_activedegree");
      DataReader.setRecord("king_activedegree", 1, data);
      DataReader.closeRecordStore("king_activedegree");
   }

   /**
    * Plain check-in: it marks request 7, shows loading text 2759 and sends packet 25090 with no
    * fields.
    */
   public static void sendAllRequest() {
      AchieveTaskPanel.setRequest((byte) 7);
      TipPanel.showLoading(TextTable.getText(2759, "", (String[][]) null));
      DataReader.beginWrite("");
      byte[] data = DataReader.getBytes("");
      DataReader.endWrite("");
      PacketBuffer.send((short) 25090, data);
   }

   /**
    * Second check-in of selectedDay, sent after update's gold check: it marks request 6, shows
    * loading text 2758 and sends packet 25092 holding countH as a short and flagAI and the day as
    * bytes.
    */
   public static void sendSaveRequest() {
      AchieveTaskPanel.setRequest((byte) 6);
      TipPanel.showLoading(TextTable.getText(2758, "", (String[][]) null));
      DataReader.beginWrite("buqian");
      DataReader.writeShort("buqian", countH);
      DataReader.writeByte("buqian", flagAI);
      DataReader.writeByte("buqian", (byte) selectedDay);
      byte[] data = DataReader.getBytes("buqian");
      DataReader.endWrite("buqian");
      PacketBuffer.send((short) 25092, data);
   }

   // reply handlers under the names PacketDispatcher calls (25088 -> -7680, 25092 -> -7676,
   // 25090 -> -7678, 25094 -> -7674)
   public static void handleHdA(String key) { load(key); }
   public static void handleHdB(String key) { onError(key); }
   public static void handleHdC(String key) { onDeactivate(key); }
   public static void handleHdD(String key) { onLoadError(key); }

   // cleared by AchieveTaskPanel once an award claim made on page 82 has been applied
   public static void setDirty(boolean dirty) {
      hasNewAward = dirty;
   }

   // a claim's answer (0x8134) on page 82: onMessage shows the page's own claims, -1 hands
   // the others back to AchieveTaskPanel
   public static int showAwardResult(byte sceneMode, byte status, String message) {
      return onMessage(sceneMode, status, message);
   }
}
