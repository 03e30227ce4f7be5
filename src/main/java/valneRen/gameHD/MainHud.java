/*
 * Drives the heads-up display of the main game screen as one static class. The layout methods size
 * button rectangles from image dimensions. Each frame `update(mode)` passes pointer input down a
 * chain of handlers until one returns a non-negative result, and `draw()` then paints the same
 * elements in a fixed order. Handlers and painters share static flags: a pressed flag set during
 * input makes the matching icon draw `margin` pixels higher. When `subMode` is 1, `subState`
 * (10–14) picks one modal panel that takes all input and draws on top. `init` or `load` must run
 * before `update`, because `update` calls `layoutFiefBar`, which reads `modeButtonRect`.
 */
package valneRen.gameHD;

import scriptAPI.core.Device;
import scriptAPI.core.Images;
import scriptAPI.core.Input;
import scriptAPI.core.Painter;
import scriptAPI.core.Storage;
import scriptAPI.extAPI.PlatformBridge;

import valneRen.PageManager;
import valneRen.data.ArmyData;
import valneRen.data.Fiefs;
import valneRen.data.Role;
import valneRen.data.Texts;
import valneRen.game.CountryPage;
import valneRen.game.ChannelInfo;
import valneRen.game.Chat;
import valneRen.game.CityInterior;
import valneRen.game.ExpeditionPanel;
import valneRen.game.PackLoader;
import valneRen.game.StudyPanel;
import valneRen.game.DrawUtil;
import valneRen.game.EventPage;
import valneRen.game.EventTicker;
import valneRen.game.FiefMap;
import valneRen.game.FiefSelection;
import valneRen.data.GameData;
import valneRen.game.GeneralPage;
import valneRen.game.BattleScreen;
import valneRen.game.ArmyMenuScreen;
import valneRen.game.Recharge;
import valneRen.game.SystemMenu;
import valneRen.game.Tutorial;
import valneRen.game.UiHelper;
import valneRen.game.CityCoordPage;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.gameHD.comUI.ButtonGroup;

public class MainHud
{
  /**
   * Button rectangles are {x, y, width, height} in screen pixels, built by the layout methods from
   * image sizes. They stay null until those methods run.
   */
  static short[] fiefBarRect;
  static short[] toggleButtonRect;
  static short[] socialButtonRect;
  static short[] guildButtonRect;
  static short[] heroButtonRect;
  static short[] bagButtonRect;
  static short[] generalButtonRect;
  static short[] marchButtonRect;
  static short[] mailButtonRect;
  static short[] systemMailButtonRect;
  static short[] rechargeButtonRect;
  static short[] taskButtonRect;
  static short[] shopButtonRect;
  static short[] warButtonRect;
  static short[] rewardButtonRect;
  static short[] noticeButtonRect;
  static short[] homePageButtonRect;
  /**
   * Nine slot indices, 0 through 8; `slotFlags` below holds one entry for each index.
   */
  static final byte SLOT_FIRST = 0;
  static final byte SLOT_SECOND = 1;
  /**
   * Reset to 0 at the start of every `update`. The head, top bar, chat and right-hand handlers set
   * it to 2 when the pointer hovers over them.
   */
  public static int touchState;
  private static final String FIEF_CHANGE_GESTURE = "fiefChangeGes";
  static final byte SLOT_THIRD = 2;
  static final byte SLOT_FOURTH = 3;
  static final byte SLOT_FIFTH = 4;
  static final byte SLOT_SIXTH = 5;
  static final byte SLOT_SEVENTH = 6;
  static final byte SLOT_EIGHTH = 7;
  static final byte SLOT_NINTH = 8;
  private static final int DEFAULT_VIEW_MODE = 1;
  private static boolean cityPressed;
  private static boolean interiorPressed;
  private static boolean menuPressed;
  private static boolean cityModePressed;
  private static boolean worldModePressed;
  private static boolean warPressed;
  private static boolean newsPressed;
  /**
   * Values of `subState` read while `subMode` is 1: 10 confirm dialog, 11 event page, 12 notice
   * list, 13 notice message, 14 fief list.
   */
  public static final int SUB_CONFIRM = 10;
  public static final int SUB_EVENT = 11;
  private static final String ACTIVITY_GESTURE = "activityGes";
  private static short[] badgeRect;
  /**
   * `handleBadges` uses 10000 ms and 20000 ms as banner lifetimes for army notices (`noticeType`
   * 0) and incoming notices (`noticeType` 1), written there as literals.
   */
  private static final int ARMY_NOTICE_TIME = 10000;
  private static final int INCOMING_NOTICE_TIME = 20000;
  /**
   * Device time in milliseconds when the current notice banner started; `handleBadges` measures
   * expiry from it.
   */
  private static long noticeStartTime;
  /**
   * Highest army badge count seen since the count last fell to zero. Only a rise above it sets
   * `armyBlinkCount` to 3.
   */
  private static int lastArmyCount;
  private static int armyBlinkCount;
  public static final int SUB_NOTICE_LIST = 12;
  public static final int SUB_NOTICE_MESSAGE = 13;
  /**
   * Notice list paging metrics, computed in `initNoticeList` from the frame height and font
   * height.
   */
  public static int rowsPerPage;
  public static int rowGap;
  public static int rowHeight;
  public static int selectedRow;
  static final short HEAD_ANIM_ID = 7017;
  public static boolean menuOpen;
  static short[] modeButtonRect;
  static short[] interiorButtonRect;
  static short[] cityButtonRect;
  static short[] menuButtonRect;
  static short[] eventListButtonRect;
  static short[] eventButtonRect;
  static short[] systemButtonRect;
  static short[] newsButtonRect;
  public static final int SUB_FIEF_LIST = 14;
  /**
   * Screen size is read when the class loads. `handleHead` reads it again once the head animation
   * reports loaded, but positions derived from it below are not recomputed.
   */
  private static int screenWidth = Device.getScreenWidth();
  private static int screenHeight = Device.getScreenHeight();
  /**
   * 1 means a modal panel chosen by `subState` owns input and drawing; 0 means the normal HUD
   * handlers run.
   */
  public static int subMode = 0;
  public static int subState = 0;
  /**
   * Set to 2 in mode 1 and 3 in mode 0, then passed to `EventPage.setSource` when the event button
   * opens the event page.
   */
  private static int eventSource = 2;
  /**
   * Starts at -1 so the first `update` call always sees a mode change and resets `subMode` and
   * `subState`.
   */
  private static int lastMode = -1;
  /**
   * Notice list pager state, 1-based and clamped to 1..`pageCount` by `handleNoticeList`.
   */
  public static int currentPage = 1;
  public static int pageCount = 1;
  public static String groupName = "";
  /**
   * Avatar area {x, y, width, height}, which is also the hit box that opens the role page. The
   * clock is placed below it.
   */
  private static short[] headRect = { 0, 0, 70, 70 };
  public static String headAnimName = "head_spirite";
  /**
   * 1 shows the fief name bar and 0 shows the map coordinate bar. `handleTopButtons` overwrites it
   * from the `update` mode on every pass.
   */
  private static int viewMode = 1;
  /**
   * Anchored 225 px from the right edge when the class loads; on an 800-px-wide screen it is 575.
   */
  private static int topBarX = screenWidth - 225;
  private static int topBarY = 0;
  private static int topBarTextX = topBarX + 6;
  private static int topBarTextY = topBarY + 25;
  private static int topButtonSize = 65;
  private static int margin = 5;
  private static int rightPanelX = screenWidth - 65;
  private static int rightPanelY = 70;
  private static int rightPanelItemSize = 48;
  private static boolean rightPanelOpen = false;
  private static boolean rightPanelMoving = false;
  private static int rightPanelPage = 1;
  private static int rightPanelIndex = 0;
  private static int selectedFiefIndex = 0;
  private static int fiefPanelX = screenWidth - 100;
  private static int fiefPanelY = 87;
  private static int fiefPanelPage = 1;
  private static int fiefPanelPageCount = 1;
  private static int fiefRowHeight = 34;
  private static int fiefRowWidth = 40;
  private static int fiefHoverIndex = -1;
  private static int[] fiefSelection = { 0 };
  private static int fiefScroll = 0;
  private static int fiefListX = rightPanelX - 70;
  private static int fiefListY = rightPanelY;
  private static boolean fiefListRequested = false;
  private static boolean fiefBarPressed = false;
  private static int fiefBarHeight = 27;
  private static String fiefName = "";
  private static int fiefCloseX = screenWidth - 17;
  private static int fiefCloseY = rightPanelY - 8;
  private static int fiefNameOffset = 0;
  /**
   * Server-time stamps that pace the scrolling fief name in `drawFiefBar`; `scrollLastTime` 0
   * means scrolling has not started.
   */
  private static long scrollNow = 0L;
  private static long scrollLastTime = 0L;
  private static int coordPanelX = screenWidth - 92;
  private static int coordPanelY = 70;
  private static boolean coordBarHidden = false;
  private static boolean coordPanelOpen = false;
  private static int coordCloseX = screenWidth - 17;
  private static int coordCloseY = coordPanelY - 17;
  private static int coordPanelHeight = 40;
  private static int coordInputX = 0;
  private static int coordInputY = 0;
  /**
   * Chat preview anchor, 115 px from the right edge and 140 px down. The icon is drawn at `chatY -
   * 5` and preview lines start at `chatY + 22`.
   */
  public static int chatX = screenWidth - 115;
  public static int chatY = 140;
  private static boolean chatHidden = false;
  private static boolean chatExpanded = false;
  private static int chatCloseX = screenWidth - 17;
  private static int chatCloseY = chatY - 17;
  private static int sideMenuX = screenWidth - 60;
  /**
   * Works out to `screenHeight - 251`, for example 229 on a 480-px-high screen. It is the top of
   * the hover region checked in `handleRightButtons`.
   */
  private static int sideMenuY = screenHeight - 88 - 160 - 3;
  private static int sideMenuItemHeight = 53;
  /**
   * Set whenever `ArmyData.hasNews(false)` is true and cleared when the march button is clicked.
   */
  private static boolean marchNewsFlag = true;
  private static boolean hasNewMail = false;
  private static boolean marchPressed = false;
  private static boolean mailPressed = false;
  private static boolean shopPressed = false;
  private static boolean taskPressed = false;
  private static boolean rechargePressed = false;
  private static int sideMenuTopHeight = 53;
  private static int sideMenuWidth = 60;
  private static long sideMenuTime = 0L;
  private static int sideMenuFrame = 0;
  private static int cornerX = screenWidth - 75;
  private static int cornerY = screenHeight - 75;
  /**
   * Toggled by the corner toggle button. While true, the chat, right-hand and side buttons are
   * neither drawn nor handled, and only the collapsed toggle icon is drawn.
   */
  public static boolean menuCollapsed = false;
  private static int cornerWidth = 60;
  private static int cornerHeight = 20;
  /**
   * While true, `handleSideButtons` ignores every side button, including the collapse toggle.
   */
  public static boolean confirmShowing = false;
  private static boolean guildPressed = false;
  private static boolean socialPressed = false;
  private static boolean bagPressed = false;
  private static boolean heroPressed = false;
  private static boolean leftExtraPressed = false;
  private static boolean generalPressed = false;
  private static boolean rightExtraPressed = false;
  private static boolean topExtraPressed = false;
  private static boolean bottomExtraPressed = false;
  private static int dockWidth = 60;
  private static int dockHeight = 50;
  private static boolean tickerPressed = false;
  private static boolean tickerOpen = false;
  private static int bottomBarX = 90;
  private static int bottomBarY = 55;
  private static int bottomBarHeight = 55;
  private static int bottomBarIndex = 0;
  private static int bottomBarOffset = 0;
  private static boolean dockOpen = false;
  private static boolean dockMoving = false;
  private static boolean activityOpen = false;
  private static boolean rankOpen = false;
  private static boolean systemPressed = false;
  private static boolean noticePressed = false;
  private static boolean homeHover = false;
  private static boolean eventListPressed = false;
  private static boolean eventPressed = false;
  private static boolean systemMailPressed = false;
  private static boolean rewardPressed = false;
  private static boolean guideShown = false;
  private static boolean guidePending = false;
  private static boolean homePagePressed = false;
  private static boolean eventIconSeen = false;
  private static boolean tipShown = false;
  private static boolean showDock = true;
  private static boolean showTicker = true;
  private static int iconWidth = 45;
  private static int iconHeight = 45;
  private static int hoverIndex = -1;
  static int[] tabSelection = { 0 };
  static int[] listSelection = { 0 };
  static int[] itemSelection = { 0 };
  private static int[] pageSelection = { 0 };
  private static int pageOffset = 0;
  private static boolean pagePressed = false;
  private static boolean pageDragging = false;
  private static int bottomLabelX = bottomBarX - 15;
  private static int bottomLabelY = bottomBarY;
  /**
   * Created as an empty array by `handleBottomButtons` if it is still null.
   */
  static short[][] noticeCache = (short[][])null;
  private static byte bottomState = 3;
  static short[] emptyIcons = {};
  static short[] emptyFrames = {};
  static boolean[] slotFlags = { false, false, false, false, false, false, false, false, false };
  /**
   * Four badge counters, rebuilt on each `handleBadges` call: 0 active own armies not yet
   * finished, 1 incoming total, 2 incoming aimed at fiefs outside the player's list, 3 finished
   * armies, expired incoming entries and finished tasks.
   */
  private static short[] badgeCounts = new short[4];
  /**
   * Icon per badge slot; slots 1 and 2 share the same image, which `drawBadges` checks to choose
   * overlay offsets.
   */
  private static short[] badgeIcons = { 446, 447, 447, 448 };
  private static short[] extraIcons = {};
  /**
   * Current banner: `noticeType` -1 none, 0 army, 1 incoming. `noticeId` is the army or incoming
   * id, and `noticeUrgent` is 1 when that entry was picked for arriving in 40 to 60 s.
   */
  private static int noticeType = -1;
  private static long noticeId = -1L;
  private static byte noticeUrgent = 0;
  /**
   * Blink timer for `drawBadges`: the plain phase lasts 200 ms and the overlay phase 2000 ms, and
   * `blinkTime` 0 means not started.
   */
  private static long blinkTime = 0L;
  private static boolean blinkOn = false;
  private static boolean fiefChanged = false;
  /**
   * Picks the general page tab when the general button is clicked (1 gives tab 3, 2 gives tab 4),
   * then resets to 0.
   */
  private static int generalShortcut = 0;
  /**
   * Digit strip of 14 equal glyph cells, so `digitWidth` is the image width divided by 14; a
   * 280-px strip gives 20-px cells. Cells 10 to 13 serve as extra symbols after or between
   * numbers.
   */
  private static int digitImage = 250;
  private static int digitWidth = Images.getWidth(digitImage, 0) / 14;
  /**
   * Small-number strip whose cell width is its image width divided by 10.
   */
  private static int smallDigitImage = 252;
  private static int smallDigitWidth = Images.getWidth(smallDigitImage, 0) / 10;
  /**
   * Clock digit strip split into 19 cells.
   */
  private static int clockDigitImage = 284;
  private static int clockDigitWidth = Images.getWidth(clockDigitImage, 0) / 19;
  /**
   * Computed once from `headRect` at class load: 0 + 32 = 32 and 70 + 50 = 120.
   */
  private static int headTextX = headRect[0] + 32;
  private static int headTextY = headRect[3] + 50;

  /**
   * Places the four bottom buttons left to right from `bottomBarX - margin` with two margins
   * between them. Each icon after the first is bottom-aligned to the first, so icons of different
   * heights share a baseline. With `bottomBarX` 90, `margin` 5 and a first icon 60 px wide, the
   * second starts at 85 + 60 + 10 = 155.
   */
  private static void layoutBottomButtons()
  {
    int gap = margin;
    warButtonRect = new short[] { (short)(bottomBarX - margin), (short)bottomBarY, (short)Images.getWidth(10138, 0), (short)Images.getHeight(10138, 0) };
    // y is the first button's bottom edge minus this icon's height, which lines up the bottoms.
    rewardButtonRect = new short[] { (short)(warButtonRect[0] + warButtonRect[2] + gap + gap), (short)(warButtonRect[1] + warButtonRect[3] - Images.getHeight(10137, 0)), (short)Images.getWidth(10137, 0), (short)Images.getHeight(10137, 0) };
    noticeButtonRect = new short[] { (short)(rewardButtonRect[0] + rewardButtonRect[2] + gap + gap), (short)(warButtonRect[1] + warButtonRect[3] - Images.getHeight(10136, 0)), (short)Images.getWidth(10136, 0), (short)Images.getHeight(10136, 0) };
    homePageButtonRect = new short[] { (short)(gap + (noticeButtonRect[0] + noticeButtonRect[2] + gap)), (short)(warButtonRect[1] + warButtonRect[3] - Images.getHeight(10135, 0)), (short)Images.getWidth(10135, 0), (short)Images.getHeight(10135, 0) };
  }

  /**
   * Returns 1 when a bottom button was clicked or is held and -1 otherwise. Clicks are tested
   * before presses so an action fires on release, and a held button only sets its pressed flag for
   * drawing.
   */
  private static int handleBottomButtons()
  {
    int result = 1;
    bottomState = 4;
    if (noticeCache == null)
      noticeCache = new short[][] {};
    if (HdUtil.isClicked(warButtonRect[0], warButtonRect[1], warButtonRect[2], warButtonRect[3]))
    {
      // Fief choice: the value from `ExpeditionPanel.currentTime()`, replaced by the map selection
      // on page 9. If the result is -1, the study panel is pointed at the first fief before the
      // game state opens.
      long fiefId = ExpeditionPanel.currentTime();
      if (PageManager.getCurrentPage() == 9)
        fiefId = FiefMap.getSelectedFiefId();
      if (fiefId == -1L)
        StudyPanel.setFief(Fiefs.getId(0));
      HdGameState.open(true);
    }
    else if (HdUtil.isClicked(rewardButtonRect[0], rewardButtonRect[1], rewardButtonRect[2], rewardButtonRect[3]))
    {
      PageManager.setPage(81);
      ActivityModule.open();
    }
    else if (HdUtil.isClicked(noticeButtonRect[0], noticeButtonRect[1], noticeButtonRect[2], noticeButtonRect[3]))
    {
      // Enters the modal notice list (`subMode` 1, `subState` 12) and asks `GameData` for notices
      // starting at 0.
      subMode = 1;
      subState = 12;
      GameData.requestNotices(0);
    }
    else if ((HdUtil.isClicked(noticeButtonRect[0] + noticeButtonRect[2] + margin, warButtonRect[1] + warButtonRect[3] - Images.getHeight(947, 0), noticeButtonRect[2], noticeButtonRect[3])) && ((!GameData.isRestricted()) || (!ChannelInfo.getChannelCode().equals(""))) && (!ChannelInfo.getDistributor().equals("inhouse")))
    {
      // Depending on the platform and channel values, it either opens the channel home URL in the
      // device browser or hands off to `PlatformBridge.openPortal`.
      if ((ChannelInfo.getPlatform().equals("")) && (!ChannelInfo.getChannelCode().startsWith("")) || (ChannelInfo.getPlatform().equals("gamebox")) || (ChannelInfo.getPlatform().equals("djgame")))
        Device.openUrl(ChannelInfo.getHomeUrl());
      else
        PlatformBridge.openPortal();
    }
    else if (HdUtil.isPressed(warButtonRect[0], warButtonRect[1], warButtonRect[2], warButtonRect[3]))
    {
      warPressed = true;
    }
    else if (HdUtil.isPressed(rewardButtonRect[0], rewardButtonRect[1], rewardButtonRect[2], rewardButtonRect[3]))
    {
      rewardPressed = true;
    }
    else if (HdUtil.isPressed(noticeButtonRect[0], noticeButtonRect[1], noticeButtonRect[2], noticeButtonRect[3]))
    {
      noticePressed = true;
    }
    else if (HdUtil.isPressed(noticeButtonRect[0] + noticeButtonRect[2] + margin * 2, warButtonRect[1] + warButtonRect[3] - Images.getHeight(947, 0), noticeButtonRect[2], noticeButtonRect[3]))
    {
      homePagePressed = true;
    }
    else
    {
      // Nothing is hit, so all bottom pressed flags drop and the icons return to rest height; -1
      // lets `update` report no hit.
      homeHover = false;
      warPressed = false;
      rewardPressed = false;
      noticePressed = false;
      homePagePressed = false;
      result = -1;
    }
    return result;
  }

  /**
   * Storage key that joins server key, user key and role name, so the event-icon-seen record is
   * kept separately for each server, account and role.
   */
  private static String getEventIconKey()
  {
    return "LightIcon" + GameData.serverKey + GameData.userKey + Role.getName();
  }

  private static void drawBottomButtons()
  {
    Device.getCalendarField(Device.currentTimeMillis(), 11);
    // A pressed button is drawn `margin` pixels higher than its rectangle to show the press.
    Images.draw(10138, warButtonRect[0], warButtonRect[1] - (warPressed ? margin : 0), 0);
    Images.draw(10137, rewardButtonRect[0], rewardButtonRect[1] - (rewardPressed ? margin : 0), 0);
    Images.draw(10136, noticeButtonRect[0], noticeButtonRect[1] - (noticePressed ? margin : 0), 0);
    // While a new award exists, an animation is created, advanced and drawn each frame, centred on
    // the first bottom button and moving up with it when pressed.
    if (HdGameState.hasNewAward())
    {
      Images.createAnimation("warExpetion", 417, 0, 0);
      Images.setAnimationAction("warExpetion", 0, -1);
      int animX = warButtonRect[0] + warButtonRect[2] / 2 - 2;
      short buttonY = warButtonRect[1];
      Images.setAnimPosition("warExpetion", animX, warButtonRect[3] / 2 + buttonY - (warPressed ? margin : 0) - 3);
      Images.updateAnimation("warExpetion");
      Images.drawAnim("warExpetion", 0);
    }
    // Under these channel and restriction conditions the home page button is not drawn; this
    // mirrors the gate in `handleBadges`' neighbour `handleBottomButtons`.
    if ((ChannelInfo.getDistributor().equals("")) || (ChannelInfo.getDistributor().equals("")) || ((GameData.isRestricted()) && (ChannelInfo.getChannelCode().equals(""))) || (ChannelInfo.getDistributor().equals("inhouse")))
    {
      return;
    }
    Images.draw(947, homePageButtonRect[0], warButtonRect[1] + warButtonRect[3] - Images.getHeight(947, 0) - (homePagePressed ? margin : 0), 0);
  }

  /**
   * Updates the notice banner, rebuilds all four badge counts, then hit-tests the visible badges.
   * Returns 1 while a badge is hovered. Returns -1 otherwise, and also after a click has switched
   * to the army menu. `drawBadges` depends on the `badgeRect` and `badgeCounts` it leaves behind.
   */
  private static int handleBadges()
  {
    if (badgeRect != null);
    // The badge rectangle is rebuilt on every call, anchored at (10, 100) and sized to the first
    // badge icon. Every slot uses this size.
    badgeRect = new short[4];
    badgeRect[0] = 10;
    badgeRect[2] = (short)Images.getWidth(badgeIcons[0], 0);
    badgeRect[1] = 100;
    badgeRect[3] = (short)Images.getHeight(badgeIcons[0], 0);
    long now = Device.currentTimeMillis();
    // An army banner lasts 10 s and an incoming banner 20 s. Once expired, its id is passed to the
    // matching ArmyData clear call and the banner state resets.
    if (noticeType != -1)
    {
      int duration = 10000;
      if (noticeType != 0)
        duration = 20000;
      if (now - noticeStartTime >= duration)
      {
        if (noticeType == 0)
          ArmyData.clearArmyNotice(noticeId);
        else
          ArmyData.clearIncomingNotice(noticeId);
        noticeType = -1;
        noticeUrgent = 0;
      }
      else if (noticeType == 0)
      {
        // An army banner also ends early once that army is found in state 6.
        int index = ArmyData.findArmy(noticeId);
        if ((index >= 0) && (ArmyData.getArmyState(index) == 6))
        {
          ArmyData.clearArmyNotice(noticeId);
          noticeType = -1;
          noticeUrgent = 0;
        }
      }
    }
    badgeCounts = new short[4];
    long[] armyIds = ArmyData.getArmyIds();
    if (armyIds != null)
    {
      for (int index = 0; index < armyIds.length; index++)
      {
        int state = ArmyData.getArmyState(index);
        // Armies in states 1, 3, 4, 5, 7, 9 and 10 count as active; those not flagged finished add
        // to badge slot 0.
        if ((state == 3) || (state == 4) || (state == 1) || (state == 5) || (state == 9) || (state == 10) || (state == 7))
        {
          if (ArmyData.getArmyFinished(index) != 1)
            badgeCounts[0] = (short)(badgeCounts[0] + 1);
          // An army arriving strictly between 40 and 60 s from server time becomes the urgent
          // banner and replaces any current one. For example, arrival 50000 ms ahead qualifies but
          // 60000 ms does not. After one urgent pick, `noticeUrgent` blocks further picks in this
          // pass.
          if ((noticeUrgent == 0) && (ArmyData.getArmyArrivalTime(index) - PageManager.getServerTime() > 40000L) && (ArmyData.getArmyArrivalTime(index) - PageManager.getServerTime() < 60000L))
          {
            noticeUrgent = 1;
            noticeType = 0;
            noticeId = armyIds[index];
            noticeStartTime = now;
          }
          // A non-urgent army banner starts only when no banner is active and that army's notice
          // time is still 0.
          if ((noticeType == -1) && (ArmyData.getArmyNoticeTime(index) == 0L))
          {
            noticeUrgent = 0;
            noticeType = 0;
            noticeId = armyIds[index];
            noticeStartTime = now;
          }
        }
      }
    }
    // A rising count sets the blink counter. Because `lastArmyCount` resets only at zero, a count
    // going 3, 1, 2 does not blink again, but 0 then 1 does.
    if (badgeCounts[0] > lastArmyCount)
    {
      armyBlinkCount = 3;
      lastArmyCount = badgeCounts[0];
    }
    else if (badgeCounts[0] == 0)
    {
      lastArmyCount = 0;
    }
    int incomingCount = ArmyData.getIncomingCount();
    if (incomingCount > 0)
    {
      // Only incoming entries with time left are counted. Type 1 entries aimed at a fief not in
      // the player's list go to slot 2; all others go to slot 1 and may start a banner.
      for (int index = 0; index < incomingCount; index++)
        if (ArmyData.getIncomingRemainTime(index) > 0L)
          if (ArmyData.getIncomingType(index) == 1)
          {
            if (Fiefs.indexOf(ArmyData.getIncomingTargetFiefId(index)) < 0)
            {
              badgeCounts[2] = (short)(badgeCounts[2] + 1);
            }
            else
            {
              badgeCounts[1] = (short)(badgeCounts[1] + 1);
              // The `noticeType != 1` test lets an incoming notice replace an army banner but not
              // another incoming banner.
              if ((noticeType != 1) && (ArmyData.getIncomingNoticeTime(index) == 0L))
              {
                noticeType = 1;
                noticeId = ArmyData.getIncomingId(index);
                noticeStartTime = now;
              }
              // Same 40 to 60 s urgency window as for armies, measured by the remaining time of
              // the incoming entry.
              if ((noticeUrgent == 0) && (ArmyData.getIncomingRemainTime(index) > 40000L) && (ArmyData.getIncomingRemainTime(index) < 60000L))
              {
                noticeUrgent = 1;
                noticeType = 1;
                noticeId = ArmyData.getIncomingId(index);
                noticeStartTime = now;
              }
            }
          }
          else
          {
            badgeCounts[1] = (short)(badgeCounts[1] + 1);
            if ((noticeType != 1) && (ArmyData.getIncomingNoticeTime(index) == 0L))
            {
              noticeType = 1;
              noticeId = ArmyData.getIncomingId(index);
              noticeStartTime = now;
            }
            if ((noticeUrgent == 0) && (ArmyData.getIncomingRemainTime(index) > 40000L) && (ArmyData.getIncomingRemainTime(index) < 60000L))
            {
              noticeUrgent = 1;
              noticeType = 1;
              noticeId = ArmyData.getIncomingId(index);
              noticeStartTime = now;
            }
          }
    }
    // Slot 3 collects completed items: finished armies, incoming entries whose remaining time is 0
    // or less, and finished tasks.
    if (armyIds != null)
    {
      for (int index = 0; index < armyIds.length; index++)
        if (ArmyData.getArmyFinished(index) == 1)
          badgeCounts[3] = (short)(badgeCounts[3] + 1);
    }
    if (incomingCount > 0)
    {
      for (int index = 0; index < incomingCount; index++)
        if (ArmyData.getIncomingRemainTime(index) <= 0L)
          badgeCounts[3] = (short)(badgeCounts[3] + 1);
    }
    int taskCount = ArmyData.getTaskCount();
    for (int index = 0; index < taskCount; index++)
      if (ArmyData.getTaskFinished(index) == 1)
        badgeCounts[3] = (short)(badgeCounts[3] + 1);
    // Slot 1 is replaced with the total reported by ArmyData, so the slot 1 value drawn and
    // hit-tested is that total rather than the loop's tally.
    badgeCounts[1] = (short)ArmyData.getIncomingTotal();
    short baseX = badgeRect[0];
    short baseY = badgeRect[1];
    short itemHeight = badgeRect[3];
    int x = baseX;
    int row = 0;
    // Layout: slots 0 to 2 stack downward, and only non-zero slots take a row. Slot 3 sits one
    // badge width to the right, half an item height down. With item height 40 and only slots 0 and
    // 2 non-zero, they sit at y 100 and 140.
    for (int slot = 0; slot < badgeCounts.length; slot++)
    {
      int y;
      if (slot == 3)
      {
        y = badgeRect[1] + itemHeight / 2;
        x += badgeRect[2];
      }
      else
      {
        short left = badgeRect[0];
        y = badgeRect[1] + row * itemHeight;
        x = left;
      }
      if (badgeCounts[slot] > 0)
      {
        // The click box is 20 px taller than the badge image, so taps just below it still count.
        if (HdUtil.isClicked(x, y, badgeRect[2], itemHeight + 20))
        {
          // Clearing the pointer keeps the same tap from reaching another handler after the page
          // switch.
          Input.clearPointer();
          // Slot 0 opens the army menu on tab 1. Slots 1 and 2 open tab 2 (warnings), and slot 3
          // opens tab 0. Each records the current page as previous and switches to page 32.
          if (slot == 0)
          {
            PageManager.setPreviousPage(PageManager.getCurrentPage());
            PageManager.setPage(32);
            ArmyMenuScreen.enter();
            ArmyMenuScreen.setMenuTab(1);
            ArmyMenuScreen.initArmyTab();
            return -1;
          }
          if (slot == 1)
          {
            PageManager.setPreviousPage(PageManager.getCurrentPage());
            PageManager.setPage(32);
            ArmyMenuScreen.enter();
            ArmyMenuScreen.setMenuTab(2);
            ArmyMenuScreen.initWarnTab();
            return -1;
          }
          if (slot == 2)
          {
            PageManager.setPreviousPage(PageManager.getCurrentPage());
            PageManager.setPage(32);
            ArmyMenuScreen.enter();
            ArmyMenuScreen.setMenuTab(2);
            ArmyMenuScreen.initWarnTab();
            return -1;
          }
          PageManager.setPreviousPage(PageManager.getCurrentPage());
          PageManager.setPage(32);
          ArmyMenuScreen.enter();
          ArmyMenuScreen.setMenuTab(0);
          ArmyMenuScreen.initAllTab();
          return -1;
        }
        // Hovering a badge returns 1 so handlers later in the `update` chain do not also react.
        if (HdUtil.isHovered(x, y, badgeRect[2], itemHeight))
          return 1;
        // `row` advances only for drawn badges, matching the row numbering in `drawBadges` so hit
        // boxes line up with the images.
        row++;
      }
    }
    return -1;
  }

  /**
   * Paints the badge column and the centred notice banner from the state left by `handleBadges`.
   * Nothing is drawn until `handleBadges` has created `badgeRect`.
   */
  private static void drawBadges()
  {
    if (badgeRect != null)
    {
      short itemHeight = badgeRect[3];
      short itemWidth = badgeRect[2];
      short left = badgeRect[0];
      long now = Device.currentTimeMillis();
      if (blinkTime == 0L)
        blinkTime = now;
      // The phase flip is checked before drawing, so the frame on which the timer expires still
      // draws the old phase.
      if (!blinkOn)
      {
        if (now - blinkTime >= 200L)
        {
          blinkOn = true;
          blinkTime = now;
        }
        int row = 0;
        for (int slot = 0; slot < 4; slot++)
        {
          short count = badgeCounts[slot];
          if (count > 0)
          {
            short top = badgeRect[1];
            short icon = badgeIcons[slot];
            int x = badgeRect[0];
            int y;
            if (slot == 3)
            {
              y = top + itemHeight / 2;
              x += badgeRect[2];
            }
            else
            {
              y = top + row * itemHeight;
            }
            // A hovered badge is drawn 5 px higher.
            if (HdUtil.isHovered(x, y, itemWidth, itemHeight))
              y -= 5;
            Images.draw(icon, x, y, 0);
            // A number is drawn only for counts above 1, shifted 6 px left and 8 px up onto the
            // badge corner.
            if (count > 1)
            {
              x -= 6;
              y -= 8;
              drawBadgeCount(x, y, count);
            }
            row++;
          }
        }
      }
      else if (blinkOn)
      {
        if (now - blinkTime >= 2000L)
        {
          blinkOn = false;
          blinkTime = now;
        }
        int row = 0;
        for (int slot = 0; slot < 4; slot++)
        {
          short count = badgeCounts[slot];
          if (count > 0)
          {
            short icon = badgeIcons[slot];
            short top = badgeRect[1];
            int x = badgeRect[0];
            int y;
            if (slot == 3)
            {
              y = top + itemHeight / 2;
              x += badgeRect[2];
            }
            else
            {
              y = top + row * itemHeight;
            }
            if (HdUtil.isHovered(x, y, itemWidth, itemHeight))
              y -= 5;
            if (HdUtil.isHovered(x, y, itemWidth, itemHeight))
              y -= 5;
            // In the overlay phase a second image goes on each badge. Slot 0 always gets image
            // 1728 at (+5, +6). Other slots get 1726 at (+1, 0), or at (+6, +6) when the slot uses
            // the shared slot 1/2 icon.
            if ((icon != badgeIcons[1]) && (icon != badgeIcons[2]))
            {
              Images.draw(icon, x, y, 0);
              if (slot == 0)
                Images.draw(1728, x + 5, y + 6, 0);
              else
                Images.draw(1726, x + 1, y, 0);
            }
            else
            {
              Images.draw(icon, x, y, 0);
              if (slot == 0)
                Images.draw(1728, x + 5, y + 6, 0);
              else
                Images.draw(1726, x + 6, y + 6, 0);
            }
            if (count > 1)
            {
              x -= 6;
              y -= 8;
              drawBadgeCount(x, y, count);
            }
            row++;
          }
        }
      }
      // The banner text is source + title + target taken from the army or incoming entry. If the
      // id is no longer found, all parts stay empty and no banner is drawn.
      int bannerHeight = Images.getHeight(8069, 0);
      String title = "";
      String source = "";
      String target = "";
      if (noticeType == 0)
      {
        int index = ArmyData.findArmy(noticeId);
        if (index >= 0)
        {
          title = ArmyData.getArmyStateName(ArmyData.getArmyState(index));
          source = "";
          target = ArmyData.getArmyTargetName(index);
        }
      }
      else if (noticeType == 1)
      {
        int index = ArmyData.findIncoming(noticeId);
        if (index >= 0)
        {
          title = ArmyData.getIncomingTitle(index);
          source = ArmyData.getIncomingSourceName(index);
          target = ArmyData.getIncomingTargetName(index);
        }
      }
      String message = source + title + target;
      // An urgent notice has one more localized text appended.
      if (noticeUrgent == 1)
      {
        message = message + Texts.get(2612, "", new String[][] { { "", "1" } });
      }
      if (!message.equals(""))
      {
        // The banner image is centred horizontally at y 30, and the text is centred both ways
        // inside it.
        Images.draw(8069, (Device.getScreenWidth() - Images.getWidth(8069, 0)) / 2, 30, 0);
        HdUtil.drawText(message, (Device.getScreenWidth() - Painter.stringWidth(message)) / 2, (bannerHeight - Painter.getFontHeight()) / 2 + 30, 8321219, 0, 0);
      }
    }
  }

  private static int handleExtra()
  {
    return -1;
  }

  private static void drawExtra()
  {
  }

  /**
   * Returns 2 when the fief list closes (state 0), which `update` turns into leaving the modal.
   * Selection (state 1) opens the chosen fief and keeps the modal open. If the selected index is
   * outside the id list, it opens the first fief instead.
   */
  private static int handleFiefList()
  {
    int state = CityInterior.handleFiefList();
    if (state == 0)
      return 2;
    if (state == 1)
    {
      long[] fiefIds = Fiefs.getIds();
      int index = CityInterior.getSelectedIndex();
      selectedFiefIndex = index;
      long fiefId = Fiefs.getId(0);
      if (index < fiefIds.length)
        fiefId = Fiefs.getId(index);
      openFief(-1, fiefId);
      fiefChanged = true;
    }
    return -1;
  }

  private static void drawFiefList()
  {
    CityInterior.drawFiefList();
  }

  /**
   * Draws the server-time clock under the avatar as an icon followed by HH:MM, with a leading zero
   * on each single-digit field. Hour 7 and minute 5 become 07:05. With `headRect` (0, 0, 70, 70)
   * it sits at y 85.
   */
  private static void drawClock()
  {
    long serverTime = PageManager.getServerTime();
    int hour = Device.getCalendarField(serverTime, 11);
    int minute = Device.getCalendarField(serverTime, 12);
    int x = headRect[0] + 10;
    int y = headRect[1] + headRect[3] + 15;
    Images.draw(10160, headRect[0] + 10, y, 0);
    x += Images.getWidth(10160, 0) + 2;
    int digitY = y - 1;
    if (hour < 10)
    {
      x += HdUtil.drawNumber(5, 0, -1, x, digitY, true);
      x += HdUtil.drawNumber(5, hour, -1, x, digitY, true);
    }
    else
    {
      x += HdUtil.drawNumber(5, hour, -1, x, digitY, true);
    }
    // Symbol 16 from the clock glyph set is the separator, and its width moves x to the minute
    // digits.
    x += HdUtil.drawSymbol(16, 5, x, digitY);
    if (minute < 10)
    {
      x += HdUtil.drawNumber(5, 0, -1, x, digitY, true);
      x += HdUtil.drawNumber(5, minute, -1, x, digitY, true);
    }
    else
    {
      x += HdUtil.drawNumber(5, minute, -1, x, digitY, true);
    }
  }

  /**
   * Runs HUD input for one frame in the given view mode. Without a modal, the first handler
   * returning a non-negative value wins and the rest are skipped. With a modal, only the panel
   * chosen by `subState` runs and the result is always 1. The returned value tells the caller
   * whether the HUD took the input: -1 means nothing did.
   */
  public static int update(int mode)
  {
    // The fief bar position is recomputed every frame from `modeButtonRect`, so `init` must have
    // run first.
    layoutFiefBar();
    // A mode switch closes any open modal panel.
    if (lastMode != mode)
    {
      lastMode = mode;
      subMode = 0;
      subState = 0;
    }
    touchState = 0;
    int result = -1;
    if (mode == 1)
      eventSource = 2;
    else if (mode == 0)
      eventSource = 3;
    if (subMode != 1)
    {
      // The event ticker goes first. Any result of 0 or less lets the other handlers run, so only
      // a positive ticker result stops the chain.
      result = EventTicker.handleInput();
      if (result <= 0)
      {
        result = handleTopButtons(mode);
        if (result < 0)
        {
          result = handleHead();
          if (result < 0)
          {
            result = handleOverlay();
            if (result < 0)
            {
              // The fief or coordinate bar returns straight out of `update` when hit, skipping
              // chat, buttons and badges.
              if (viewMode == 1)
              {
                result = handleFiefBar();
                if (result >= 0)
                  return result;
              }
              else
              {
                result = handleCoordinateBar();
                if (result >= 0)
                  return result;
              }
              result = handleChat();
              if (result < 0)
              {
                result = handleRightButtons();
                if (result < 0)
                {
                  result = handleBadges();
                  if (result < 0)
                  {
                    result = handleSideButtons();
                    if (result < 0)
                      result = handleBottomButtons();
                  }
                }
              }
            }
          }
        }
      }
    }
    else if (subState == 11)
    {
      // The event page returns 0 when closed, which drops back to the normal HUD.
      if (EventPage.handleInput() == 0)
      {
        subMode = 0;
        activityOpen = false;
      }
      result = 1;
    }
    else if (subState == 10)
    {
      // Choice 0 dismisses the confirm dialog. Choice 1 also marks the tutorial complete.
      int choice = DrawUtil.handleConfirm();
      if (choice == 0)
      {
        subMode = 0;
        confirmShowing = false;
      }
      else if (choice == 1)
      {
        subMode = 0;
        Tutorial.complete();
        confirmShowing = false;
      }
      result = 1;
    }
    else if (subState == 12)
    {
      int action = handleNoticeList();
      if (action == 0)
      {
        // Absolute notice index = (page - 1) * rows per page + selected row; page 2 with 5 rows
        // and row 1 gives 6. The id is then looked up again in `noticeIds` to index the content
        // array.
        int index = DrawUtil.indexOfInt(GameData.noticeIds[((currentPage - 1) * rowsPerPage + selectedRow)], GameData.noticeIds);
        if (GameData.noticeContents[index] == null)
        {
          // Content not yet loaded is requested from the server and a loading message is shown.
          // Either way the state moves to 13 (message view).
          GameData.requestNoticeContent(GameData.noticeIds[((currentPage - 1) * rowsPerPage + selectedRow)]);
          subState = 13;
          UiHelper.showMessage(Texts.get(53, "", (String[][])null), (short)8289, null, 0);
        }
        else
        {
          UiHelper.showMessage(GameData.noticeContents[index], (short)8289, null, 0);
          subState = 13;
        }
      }
      else if (action == 4)
      {
        // Action 4 (close) leaves the modal.
        subMode = 0;
      }
      result = 1;
    }
    else if (subState == 13)
    {
      // When the message dialog closes it returns to the list page, not to the HUD.
      if (valneRen.game.GameDialogs.updateIllu() == 0)
        subState = 12;
      result = 1;
    }
    else if (subState == 14)
    {
      if (handleFiefList() == 2)
        subMode = 0;
      result = 1;
    }
    return result;
  }

  /**
   * Opens a fief either in the study panel (mode 1) or by loading its map pack (mode 0). Mode -1
   * chooses 1 when pack 0 is enabled or tutorial step 11 has progress, and 0 otherwise. Returns
   * the mode actually used, so callers can adjust the study panel further.
   */
  public static int openFief(int mode, long fiefId)
  {
    if (mode == -1)
      if ((PackLoader.isEnabled(0)) || (Tutorial.getProgress(11) != 0))
        mode = 1;
      else
        mode = 0;
    if (mode == 1)
    {
      // Records the current page before switching to page 12 so the study panel can return to it.
      PageManager.setPreviousPage(PageManager.getCurrentPage());
      StudyPanel.resetState2();
      StudyPanel.setFief(fiefId);
      PageManager.setPage(12);
      StudyPanel.setTab(1);
    }
    else
    {
      PackLoader.setMapKey(fiefId);
      PackLoader.startLoading(0);
    }
    return mode;
  }

  /**
   * Measures and, when `draw` is 1, draws a number in small-digit cells, returning the width used.
   * Values of 10000 or more are divided by 10000 and followed by glyph 10; any other `draw` value
   * only measures. For example, 25 without drawing returns two cells.
   */
  private static int drawSmallNumber(long value, int x, int y, int draw)
  {
    int tens = 0;
    int hundreds = 0;
    int inTenThousands = 0;
    if (value >= 10000L)
    {
      inTenThousands = 1;
      value /= 10000L;
    }
    int ones = (int)(value % 10L);
    if (value >= 10L)
    {
      tens = (int)(value / 10L % 10L);
      if (value >= 100L)
      {
        hundreds = (int)(value / 100L % 10L);
        if (value >= 1000L)
          hundreds = (int)(value / 1000L % 10L);
      }
    }
    if (draw == 1)
    {
      if (inTenThousands != 0)
      {
        if (hundreds > 0)
        {
          drawSmallDigit(x, y, hundreds);
          drawSmallDigit(smallDigitWidth + x, y, tens);
          drawSmallDigit(smallDigitWidth * 2 + x, y, ones);
          drawSmallDigit(smallDigitWidth * 3 + x, y, 10);
          return smallDigitWidth * 4;
        }
        if (tens > 0)
        {
          drawSmallDigit(x, y, tens);
          drawSmallDigit(smallDigitWidth + x, y, ones);
          drawSmallDigit(smallDigitWidth * 2 + x, y, 10);
          return smallDigitWidth * 3;
        }
        drawSmallDigit(x, y, ones);
        drawSmallDigit(smallDigitWidth + x, y, 10);
        return smallDigitWidth * 2;
      }
      if (hundreds > 0)
      {
        drawSmallDigit(x, y, hundreds);
        drawSmallDigit(smallDigitWidth + x, y, tens);
        drawSmallDigit(smallDigitWidth * 2 + x, y, ones);
        return smallDigitWidth * 3;
      }
      if (tens > 0)
      {
        drawSmallDigit(x, y, tens);
        drawSmallDigit(smallDigitWidth + x, y, ones);
        return smallDigitWidth * 2;
      }
      drawSmallDigit(x, y, ones);
      return smallDigitWidth * 1;
    }
    if (inTenThousands != 0)
    {
      if (hundreds > 0)
        return smallDigitWidth * 4;
      if (tens > 0)
        return smallDigitWidth * 3;
      return smallDigitWidth * 2;
    }
    if (hundreds > 0)
      return smallDigitWidth * 3;
    if (tens > 0)
      return smallDigitWidth * 2;
    return smallDigitWidth * 1;
  }

  // values above the limit are shown in units of ten thousand with a suffix glyph
  private static int drawNumber(long value, int x, int y, long limit)
  {
    int tens = 0;
    int hundreds = 0;
    int thousands = 0;
    int tenThousands = 0;
    int inTenThousands = 0;
    // Above `limit` the value switches to ten-thousand units only if it is at least 10000. With
    // limit 99999, 123456 becomes 12 plus the suffix glyph, three cells wide. With limit 999, 1500
    // is above the limit but under 10000, so it is drawn as four plain digits.
    if (value > limit)
    {
      if (value >= 10000L)
      {
        inTenThousands = 1;
        value /= 10000L;
      }
      int ones = (int)(value % 10L);
      if (value >= 10L)
      {
        tens = (int)(value / 10L % 10L);
        if (value >= 100L)
        {
          hundreds = (int)(value / 100L % 10L);
          if (value >= 1000L)
          {
            thousands = (int)(value / 1000L % 10L);
            if (value >= 10000L)
              tenThousands = (int)(value / 10000L % 10L);
          }
        }
      }
      // The highest non-zero digit picks the branch, which suppresses leading zeros; the suffix
      // glyph always follows in unit mode.
      if (inTenThousands != 0)
      {
        if (tenThousands > 0)
        {
          drawDigit(x, y, tenThousands);
          drawDigit(digitWidth + x, y, thousands);
          drawDigit(digitWidth * 2 + x, y, hundreds);
          drawDigit(digitWidth * 3 + x, y, tens);
          drawDigit(digitWidth * 4 + x, y, ones);
          drawDigit(digitWidth * 5 + x, y, 10);
          return digitWidth * 6;
        }
        if (thousands > 0)
        {
          drawDigit(x, y, thousands);
          drawDigit(digitWidth + x, y, hundreds);
          drawDigit(digitWidth * 2 + x, y, tens);
          drawDigit(digitWidth * 3 + x, y, ones);
          drawDigit(digitWidth * 4 + x, y, 10);
          return digitWidth * 5;
        }
        if (hundreds > 0)
        {
          drawDigit(x, y, hundreds);
          drawDigit(digitWidth + x, y, tens);
          drawDigit(digitWidth * 2 + x, y, ones);
          drawDigit(digitWidth * 3 + x, y, 10);
          return digitWidth * 4;
        }
        if (tens > 0)
        {
          drawDigit(x, y, tens);
          drawDigit(digitWidth + x, y, ones);
          drawDigit(digitWidth * 2 + x, y, 10);
          return digitWidth * 3;
        }
        drawDigit(x, y, ones);
        drawDigit(digitWidth + x, y, 10);
        return digitWidth * 2;
      }
      if (thousands > 0)
      {
        drawDigit(x, y, thousands);
        drawDigit(digitWidth + x, y, hundreds);
        drawDigit(digitWidth * 2 + x, y, tens);
        drawDigit(digitWidth * 3 + x, y, ones);
        return digitWidth * 4;
      }
      if (hundreds > 0)
      {
        drawDigit(x, y, hundreds);
        drawDigit(digitWidth + x, y, tens);
        drawDigit(digitWidth * 2 + x, y, ones);
        return digitWidth * 3;
      }
      if (tens > 0)
      {
        drawDigit(x, y, tens);
        drawDigit(digitWidth + x, y, ones);
        return digitWidth * 2;
      }
      drawDigit(x, y, ones);
      return digitWidth * 1;
    }
    // At or below the limit the value is drawn plainly with up to six digits; 305 draws 3, 0, 5
    // and returns three cells.
    int ones = (int)(value % 10L);
    int hundredThousands = 0;
    if (value >= 10L)
    {
      tens = (int)(value / 10L % 10L);
      if (value >= 100L)
      {
        hundreds = (int)(value / 100L % 10L);
        if (value >= 1000L)
        {
          thousands = (int)(value / 1000L % 10L);
          if (value >= 10000L)
          {
            tenThousands = (int)(value / 10000L % 10L);
            if (value >= 100000L)
              hundredThousands = (int)(value / 100000L % 10L);
          }
        }
      }
    }
    // The returned width is cells times `digitWidth`, which callers use to place the glyph that
    // follows, such as a percent or separator symbol.
    if (hundredThousands > 0)
    {
      drawDigit(x, y, hundredThousands);
      drawDigit(digitWidth + x, y, tenThousands);
      drawDigit(digitWidth * 2 + x, y, thousands);
      drawDigit(digitWidth * 3 + x, y, hundreds);
      drawDigit(digitWidth * 4 + x, y, tens);
      drawDigit(digitWidth * 5 + x, y, ones);
      return digitWidth * 6;
    }
    if (tenThousands > 0)
    {
      drawDigit(x, y, tenThousands);
      drawDigit(digitWidth + x, y, thousands);
      drawDigit(digitWidth * 2 + x, y, hundreds);
      drawDigit(digitWidth * 3 + x, y, tens);
      drawDigit(digitWidth * 4 + x, y, ones);
      return digitWidth * 5;
    }
    if (thousands > 0)
    {
      drawDigit(x, y, thousands);
      drawDigit(digitWidth + x, y, hundreds);
      drawDigit(digitWidth * 2 + x, y, tens);
      drawDigit(digitWidth * 3 + x, y, ones);
      return digitWidth * 4;
    }
    if (hundreds > 0)
    {
      drawDigit(x, y, hundreds);
      drawDigit(digitWidth + x, y, tens);
      drawDigit(digitWidth * 2 + x, y, ones);
      return digitWidth * 3;
    }
    if (tens > 0)
    {
      drawDigit(x, y, tens);
      drawDigit(digitWidth + x, y, ones);
      return digitWidth * 2;
    }
    drawDigit(x, y, ones);
    return digitWidth * 1;
  }

  /**
   * Closes any modal panel, clears the confirm flag and drops the pressed flags of the side
   * buttons.
   */
  public static void reset()
  {
    subState = 0;
    subMode = 0;
    confirmShowing = false;
    guildPressed = false;
    socialPressed = false;
    bagPressed = false;
    leftExtraPressed = false;
    generalPressed = false;
    rightExtraPressed = false;
    topExtraPressed = false;
    bottomExtraPressed = false;
  }

  /**
   * Draws a count badge: a background image with the number centred on it. The number is first
   * measured with drawing off, then drawn at `(background width - number width) / 2`; with a 24-px
   * background and a 14-px number the offset is 5.
   */
  private static void drawBadgeCount(int x, int y, int count)
  {
    Images.draw(8198, x, y, 0);
    int width = HdUtil.drawNumber(13, count, -1, x, y + (Images.getHeight(8198, 0) - Images.getHeight(smallDigitImage, 0)) / 2, false);
    HdUtil.drawNumber(13, count, -1, x + (Images.getWidth(8198, 0) - width) / 2, y + (Images.getHeight(8198, 0) - Images.getHeight(smallDigitImage, 0)) / 2, true);
  }

  public static void setChatVisible(boolean visible)
  {
    // Stores the inverse: chat is hidden exactly when `visible` is false.
    chatHidden = (visible ? false : true);
  }

  /**
   * Order matters: `layoutFiefBar` reads `modeButtonRect`, which only `layoutTopButtons` creates.
   */
  public static void init()
  {
    layoutTopButtons();
    layoutBottomButtons();
    layoutSideButtons();
    layoutFiefBar();
  }

  /**
   * Shows one glyph from the strip. It clips to a single cell, then draws the strip shifted left
   * by `digit` cells; digit 3 with 20-px cells draws the strip at x - 60. The clip height is fixed
   * at 20 px and the clip goes back to full screen afterward.
   */
  private static void drawDigit(int x, int y, int digit)
  {
    Painter.setClip(x, y, digitWidth, 20);
    Images.draw(digitImage, x - digitWidth * digit, y, 0);
    Painter.setClip(0, 0, screenWidth, screenHeight);
  }

  /**
   * The index is ignored; it returns the city button rectangle widened to a new int array.
   */
  public static int[] getCityButtonRect(int index)
  {
    return new int[] { cityButtonRect[0], cityButtonRect[1], cityButtonRect[2], cityButtonRect[3] };
  }

  /**
   * Draws each listed preload image once at the origin, then lays out the HUD through `init`.
   */
  public static void load()
  {
    short[] preloadImages = {};
    for (int i = 0; i < preloadImages.length; i++)
      Images.draw(preloadImages[i], 0, 0, 0);
    init();
  }

  private static void drawSmallDigit(int x, int y, int digit)
  {
    Painter.setClip(x, y, smallDigitWidth, 20);
    Images.draw(smallDigitImage, x - smallDigitWidth * digit, y, 0);
    Painter.setClip(0, 0, screenWidth, screenHeight);
  }

  /**
   * Index 1 returns the social button; every other index returns the guild button.
   */
  public static int[] getSideButtonRect(int index)
  {
    if (index == 0)
      return new int[] { guildButtonRect[0], guildButtonRect[1], guildButtonRect[2], guildButtonRect[3] };
    if (index == 1)
      return new int[] { socialButtonRect[0], socialButtonRect[1], socialButtonRect[2], socialButtonRect[3] };
    return new int[] { guildButtonRect[0], guildButtonRect[1], guildButtonRect[2], guildButtonRect[3] };
  }

  /**
   * Prepares the notice list modal. It builds a four-entry button group: previous (0), pager (1),
   * next (2) and close (3), spread across the frame with `spacing = (frame width - 4 * button
   * width) / 3`. It then sizes the rows and counts the pages. `GameData.noticeIds` must be
   * non-null here because its length is read.
   */
  public static void initNoticeList()
  {
    ButtonGroup.create(groupName, true);
    ButtonGroup.clear(groupName);
    int buttonWidth = HdUtil.getButtonWidth(17);
    int buttonHeight = HdUtil.getButtonHeight(17);
    SpriteCache.addWithOffsets(groupName + "", 17, 2612, 2612);
    SpriteCache.addEntry(groupName + "", UiHelper.getPagerWidth(), UiHelper.getPagerHeight());
    SpriteCache.addWithOffsets(groupName + "", 17, 2617, 2617);
    SpriteCache.addWithOffsets(groupName + "", 17, 2547, 2547);
    int spacing = (UiHelper.frameRect[2] - buttonWidth * 4) / 3;
    ButtonGroup.place(groupName, groupName + "0", UiHelper.frameRect[0], UiHelper.frameButtonY);
    // The pager entry is centred in the second button slot, both horizontally and vertically.
    ButtonGroup.place(groupName, groupName + "1", UiHelper.frameRect[0] + buttonWidth + spacing + (buttonWidth - UiHelper.getPagerWidth()) / 2, UiHelper.frameButtonY + (buttonHeight - UiHelper.getPagerHeight()) / 2);
    ButtonGroup.place(groupName, groupName + "2", UiHelper.frameRect[0] + buttonWidth * 2 + spacing * 2, UiHelper.frameButtonY);
    ButtonGroup.place(groupName, groupName + "3", UiHelper.frameRect[0] + UiHelper.frameRect[2] - buttonWidth, UiHelper.frameButtonY);
    // Rows are font height + 10 high. After finding how many fit with a 5-px gap, the gap is
    // widened so the leftover height is shared by `rowsPerPage + 1` gaps. With frame height 300
    // and font 16: rows are 26, 300 / 31 = 9 rows, and gap (300 - 234) / 10 = 6.
    rowHeight = (Painter.getFontHeight() + 10);
    rowGap = 5;
    rowsPerPage = (UiHelper.frameRect[5] / (rowHeight + rowGap));
    rowGap = ((UiHelper.frameRect[5] - rowHeight * rowsPerPage) / (rowsPerPage + 1));
    // Page count rounds up, so 19 notices at 9 per page give 3 pages. An empty list still gets 1
    // page.
    int fullPages = GameData.noticeIds.length / rowsPerPage;
    pageCount = (fullPages + (GameData.noticeIds.length % rowsPerPage == 0 ? 0 : 1));
    if (pageCount < 1)
      pageCount = 1;
    currentPage = 1;
    selectedRow = 0;
  }

  /**
   * While the current shortcut is -1, any call only resets it to 0 and ignores the argument;
   * otherwise the argument is stored.
   */
  public static void setGeneralShortcut(int shortcut)
  {
    if (generalShortcut == -1)
      generalShortcut = 0;
    else
      generalShortcut = shortcut;
  }

  /**
   * Same clip-and-shift drawing as `drawDigit`, using the clock strip's cell width.
   */
  private static void drawClockDigit(int digit, int x, int y)
  {
    Painter.setClip(x, y, clockDigitWidth, 20);
    Images.draw(clockDigitImage, x - clockDigitWidth * digit, y, 0);
    Painter.setClip(0, 0, screenWidth, screenHeight);
  }

  /**
   * Handles input for the notice list. Returns 4 to close (frame close or button 3) and 0 when a
   * row is tapped, with `selectedRow` set to that row within the page. Returns -1 for anything
   * else. Page buttons keep `currentPage` within 1..`pageCount`.
   */
  public static int handleNoticeList()
  {
    if (UiHelper.handleFrame() == 0)
      return 4;
    if ((GameData.noticeIds == null) || (GameData.noticeIds.length < 0))
      return -1;
    int clicked = ButtonGroup.getClicked(groupName);
    if (clicked >= 0)
    {
      if (clicked == 0)
      {
        if (currentPage <= 1)
          currentPage = 1;
        else
          currentPage -= 1;
      }
      else if (clicked == 1);
      else if (clicked == 2)
      {
        if (currentPage >= pageCount)
          currentPage = pageCount;
        else
          currentPage += 1;
      }
      else if (clicked == 3)
      {
        return 4;
      }
    }
    int pageIndex = currentPage - 1;
    int first = rowsPerPage * pageIndex;
    // Row y = content top + gap + (row height + gap) * row; with gap 6 and height 26, row 2 starts
    // 70 px below the top. The loop stops at the first row past the end of the list, so the last
    // page only hit-tests real entries.
    for (int row = 0; row < rowsPerPage; row++)
    {
      if (first + row >= GameData.noticeIds.length)
        return -1;
      if (HdUtil.isClicked(UiHelper.frameRect[0] + 5, UiHelper.frameRect[4] + rowGap + (rowHeight + rowGap) * row, UiHelper.frameRect[2] - 10, rowHeight))
      {
        selectedRow = row;
        return 0;
      }
      // A held row is selected before release so its highlight shows while pressed.
      if (HdUtil.isPressed(UiHelper.frameRect[0] + 5, UiHelper.frameRect[4] + rowGap + (rowHeight + rowGap) * row, UiHelper.frameRect[2] - 10, rowHeight))
        selectedRow = row;
    }
    return -1;
  }

  /**
   * Handles the top-right buttons and the drop-down menu. Clicks act and return 1, held buttons
   * set pressed flags and return 1, and anything else clears the flags. Hovering the top strip
   * sets `touchState` to 2 but returns -1, so later handlers still run. `viewMode` is synced from
   * `mode` here every frame.
   */
  private static int handleTopButtons(int mode)
  {
    viewMode = mode;
    HdGameState.checkDaily();
    if (HdUtil.isClicked(modeButtonRect[0], modeButtonRect[1], modeButtonRect[2], modeButtonRect[3]))
    {
      // In mode 0 the mode button opens the fief selected in `FiefSelection`, or the first fief if
      // that index is out of range. When it opens in the study panel, tab 1 is forced.
      if (viewMode == 0)
      {
        int index = FiefSelection.getIndex();
        long fiefId = Fiefs.getId(0);
        if ((index >= 0) && (index < Fiefs.getIds().length))
          fiefId = Fiefs.getId(index);
        int opened = openFief(-1, fiefId);
        if (opened == 1)
          StudyPanel.setTab(1);
        menuOpen = false;
        return 1;
      }
      if (viewMode == 1)
      {
        // In mode 1 it starts loading pack 2 and switches `viewMode` to 0 at once, so this frame's
        // drawing already uses the coordinate bar.
        PackLoader.startLoading(2);
        viewMode = 0;
        UiHelper.setRefresh(true);
        menuOpen = false;
        return 1;
      }
    }
    else
    {
      if (HdUtil.isClicked(interiorButtonRect[0], interiorButtonRect[1], interiorButtonRect[2], interiorButtonRect[3]))
      {
        // The interior button opens the study page (12) for the fief selected on the map. If the
        // city tip is on, it turns it off and keeps the map tip as it was.
        long fiefId = FiefMap.getSelectedFiefId();
        PageManager.setPreviousPage(PageManager.getCurrentPage());
        StudyPanel.setFief(fiefId);
        StudyPanel.resetState2();
        PageManager.setPage(12);
        if (Tutorial.isCityTipOn())
          Tutorial.setTips(Tutorial.isMapTipOn(), false);
        return 1;
      }
      if (HdUtil.isClicked(cityButtonRect[0], cityButtonRect[1], cityButtonRect[2], cityButtonRect[3]))
      {
        // The same fief lookup as the first bottom button: the expedition value, the map selection
        // on page 9, and the first fief as a fallback. It then opens the expedition page (15) and
        // clears the map tip.
        long fiefId = ExpeditionPanel.currentTime();
        if (PageManager.getCurrentPage() == 9)
          fiefId = FiefMap.getSelectedFiefId();
        if (fiefId == -1L)
        {
          fiefId = Fiefs.getId(0);
          StudyPanel.setFief(fiefId);
        }
        PageManager.setPreviousPage(PageManager.getCurrentPage());
        PageManager.setPage(15);
        ExpeditionPanel.openExpedition(fiefId);
        if (Tutorial.isMapTipOn())
          Tutorial.setTips(false, Tutorial.isCityTipOn());
        menuOpen = false;
        return 1;
      }
      if (HdUtil.isClicked(menuButtonRect[0], menuButtonRect[1], menuButtonRect[2], menuButtonRect[3]))
      {
        menuOpen = (!menuOpen);
        return 1;
      }
      // A 50 × 50 area 60 px left of the city button toggles the overlay. It does not return, so
      // the press checks below still run this frame.
      if (HdUtil.isClicked(cityButtonRect[0] - 60, cityButtonRect[1], 50, 50))
      {
        UiHelper.overlayVisible = (!UiHelper.overlayVisible);
      }
      else if (menuOpen)
      {
        // With the menu open, its three entries are checked. A click anywhere else on screen
        // closes the menu; this test comes last so the entries win.
        if (HdUtil.isClicked(eventListButtonRect[0], eventListButtonRect[1], eventListButtonRect[2], eventListButtonRect[3]))
        {
          EventPage.init(2, 0);
          EventPage.openList();
          PageManager.setPreviousPage(PageManager.getCurrentPage());
          PageManager.setPage(60);
          menuOpen = false;
          return 1;
        }
        if (HdUtil.isClicked(eventButtonRect[0], eventButtonRect[1], eventButtonRect[2], eventButtonRect[3]))
        {
          EventPage.init(1, 0);
          EventPage.setSource(eventSource);
          // The first time the event page is opened, a one-byte record is written under the
          // per-role key so the seen state persists. `eventIconSeen` stops repeat writes in this
          // session.
          if (!eventIconSeen)
          {
            eventIconSeen = true;
            String key = getEventIconKey();
            byte[] record = { 0 };
            Storage.open(key);
            Storage.write(key, 2, record);
            Storage.close(key);
          }
          menuOpen = false;
          EventPage.open();
          PageManager.setPreviousPage(PageManager.getCurrentPage());
          PageManager.setPage(60);
          return 1;
        }
        if (HdUtil.isClicked(systemButtonRect[0], systemButtonRect[1], systemButtonRect[2], systemButtonRect[3]))
        {
          SystemMenu.active = false;
          PageManager.setPreviousPage(PageManager.getCurrentPage());
          SystemMenu.open(4);
          menuOpen = false;
          return 1;
        }
        if (HdUtil.isClicked(0, 0, screenWidth, screenHeight))
          menuOpen = false;
      }
    }
    // Press checks run only when no click above returned. In mode 0 the mode button lifts its
    // world icon, and in mode 1 its city icon.
    if (HdUtil.isPressed(modeButtonRect[0], modeButtonRect[1], modeButtonRect[2], modeButtonRect[3]))
    {
      if (viewMode == 0)
      {
        worldModePressed = true;
        return 1;
      }
      if (viewMode == 1)
      {
        cityModePressed = true;
        return 1;
      }
    }
    else
    {
      if (HdUtil.isPressed(interiorButtonRect[0], interiorButtonRect[1], interiorButtonRect[2], interiorButtonRect[3]))
      {
        interiorPressed = true;
        return 1;
      }
      if (HdUtil.isPressed(cityButtonRect[0], cityButtonRect[1], cityButtonRect[2], cityButtonRect[3]))
      {
        cityPressed = true;
        return 1;
      }
      if (HdUtil.isPressed(menuButtonRect[0], menuButtonRect[1], menuButtonRect[2], menuButtonRect[3]))
      {
        menuPressed = true;
        return 1;
      }
      if (menuOpen)
      {
        if (HdUtil.isPressed(eventListButtonRect[0], eventListButtonRect[1], eventListButtonRect[2], eventListButtonRect[3]))
        {
          eventListPressed = true;
          return 1;
        }
        if (HdUtil.isPressed(eventButtonRect[0], eventButtonRect[1], eventButtonRect[2], eventButtonRect[3]))
        {
          eventPressed = true;
          return 1;
        }
        if (HdUtil.isPressed(systemButtonRect[0], systemButtonRect[1], systemButtonRect[2], systemButtonRect[3]))
        {
          systemPressed = true;
          return 1;
        }
        // Nothing is held, so every top-bar pressed flag is cleared, including `newsPressed`,
        // which `handleSideButtons` sets but never clears.
        worldModePressed = false;
        cityModePressed = false;
        cityPressed = false;
        interiorPressed = false;
        menuPressed = false;
        eventListPressed = false;
        eventPressed = false;
        systemPressed = false;
        newsPressed = false;
      }
      else
      {
        worldModePressed = false;
        interiorPressed = false;
        cityModePressed = false;
        cityPressed = false;
        menuPressed = false;
        eventListPressed = false;
        eventPressed = false;
        systemPressed = false;
        newsPressed = false;
      }
    }
    // The hover strip covers three button widths from the right edge: 195 px with the 65-px button
    // size.
    if (HdUtil.isHovered(screenWidth - topButtonSize * 3, topBarY, topButtonSize * 3, topButtonSize))
    {
      touchState = 2;
      return -1;
    }
    return -1;
  }

  /**
   * Draws the notice list modal. If notice data is missing, it shows a single box with a localized
   * placeholder instead. Otherwise it draws the current page's rows, a highlight around the
   * selected row, the buttons and the page indicator.
   */
  public static void drawNoticeList()
  {
    UiHelper.drawFrame((short)8290);
    if ((GameData.noticeIds == null) || (GameData.noticeIds.length < 0) || (GameData.noticeTitles == null) || (GameData.noticeTitles.length < 0))
    {
      HdUtil.drawBox(5, UiHelper.frameRect[0] + 5, UiHelper.frameRect[4] + 5, UiHelper.frameRect[2] - 10, UiHelper.frameRect[5] - 10);
      Painter.setColor(6280918);
      Painter.drawString(Texts.get(2740, "", (String[][])null), UiHelper.frameRect[0] + 10, UiHelper.frameRect[4] + 10, 0);
      return;
    }
    int pageIndex = currentPage - 1;
    int first = rowsPerPage * pageIndex;
    for (int row = 0; row < rowsPerPage; row++)
    {
      if (first + row >= GameData.noticeIds.length)
        continue;
      // The row geometry matches `handleNoticeList` exactly so that the taps and boxes line up.
      HdUtil.drawBox(4, UiHelper.frameRect[0] + 5, UiHelper.frameRect[4] + rowGap + (rowGap + rowHeight) * row, UiHelper.frameRect[2] - 10, rowHeight);
      Painter.setColor(6280918);
      // Each title gets its 1-based row number within the page as a prefix and is clipped to the
      // frame width minus 20 px.
      DrawUtil.drawTextClipped(row + 1 + "" + GameData.noticeTitles[(row + first)], UiHelper.frameRect[0] + 10, UiHelper.frameRect[4] + rowGap + (rowGap + rowHeight) * row + (rowHeight - Painter.getFontHeight()) / 2, UiHelper.frameRect[2] - 20, 6280918);
      if (selectedRow != row)
        continue;
      // The highlight extends 3 px beyond the row box on each side.
      DrawUtil.drawHighlight(3, UiHelper.frameRect[0] + 5 - 3, UiHelper.frameRect[4] + rowGap + (rowGap + rowHeight) * row - 3, UiHelper.frameRect[2] - 10 + 6, rowHeight + 6);
    }
    ButtonGroup.draw(groupName);
    UiHelper.drawPager(ButtonGroup.getX(groupName, groupName + "1") + UiHelper.getPagerWidth() / 2, ButtonGroup.getY(groupName, groupName + "1"), currentPage, pageCount);
  }

  /**
   * Paints the HUD in a fixed order, so later elements cover earlier ones where they overlap. Any
   * modal panel is drawn last, on top of everything.
   */
  public static void draw()
  {
    drawHead();
    drawResources();
    drawTopButtons();
    if (viewMode == 1)
      drawFiefBar();
    else
      drawCoordinateBar();
    drawChat();
    drawRightButtons();
    drawBadges();
    drawSideButtons();
    drawBottomButtons();
    drawClock();
    if (subMode == 1)
      if (subState == 11)
        EventPage.draw();
      else if (subState == 10)
        DrawUtil.drawConfirm();
      else if (subState == 12)
        drawNoticeList();
      else if (subState == 13)
        valneRen.game.GameDialogs.drawIllu();
      else if (subState == 14)
        drawFiefList();
  }

  /**
   * Lays out the collapse toggle in the bottom-right corner. Social, guild and news buttons go to
   * its left, three margins apart and bottom-aligned to it. Hero, bag and general buttons run from
   * the left edge. System mail, mail and march stack upward above the hero button, and shop, task
   * and recharge stack upward along the right edge. On an 800 × 480 screen with a 50-px toggle and
   * margin 5, the toggle is at (745, 425).
   */
  static void layoutSideButtons()
  {
    short toggleIcon = 9031;
    int socialIcon = 10149;
    int guildIcon = 10150;
    int altNewsIcon = 10694;
    int newsIcon = 10680;
    int heroIcon = 10143;
    int bagIcon = 10144;
    int generalIcon = 10145;
    int marchIcon = 10142;
    int mailIcon = 10141;
    int systemMailIcon = 10140;
    int shopIcon = 10148;
    int taskIcon = 10147;
    int rechargeIcon = 10146;
    int tickerIcon = 10154;
    int tickerEndIcon = 10193;
    toggleButtonRect = new short[] { (short)(UiHelper.screenWidth - margin - Images.getWidth(toggleIcon, 0)), (short)(UiHelper.screenHeight - margin - Images.getHeight(toggleIcon, 0)), (short)Images.getWidth(toggleIcon, 0), (short)Images.getHeight(toggleIcon, 0) };
    socialButtonRect = new short[] { (short)(toggleButtonRect[0] - margin - margin - margin - Images.getWidth(socialIcon, 0)), (short)(toggleButtonRect[1] + toggleButtonRect[3] - Images.getHeight(socialIcon, 0)), (short)Images.getWidth(socialIcon, 0), (short)Images.getHeight(socialIcon, 0) };
    guildButtonRect = new short[] { (short)(socialButtonRect[0] - margin - margin - margin - Images.getWidth(guildIcon, 0)), (short)(toggleButtonRect[1] + toggleButtonRect[3] - Images.getHeight(guildIcon, 0)), (short)Images.getWidth(guildIcon, 0), (short)Images.getHeight(guildIcon, 0) };
    if (GameData.useAltNewsIcon())
      newsButtonRect = new short[] { (short)(guildButtonRect[0] - margin - margin - margin - Images.getWidth(guildIcon, 0)), (short)(toggleButtonRect[1] + toggleButtonRect[3] - Images.getHeight(altNewsIcon, 0)), (short)Images.getWidth(altNewsIcon, 0), (short)Images.getHeight(altNewsIcon, 0) };
    else
      newsButtonRect = new short[] { (short)(guildButtonRect[0] - margin - margin - margin - Images.getWidth(guildIcon, 0)), (short)(toggleButtonRect[1] + toggleButtonRect[3] - Images.getHeight(newsIcon, 0)), (short)Images.getWidth(newsIcon, 0), (short)Images.getHeight(newsIcon, 0) };
    heroButtonRect = new short[] { (short)margin, (short)(toggleButtonRect[1] + toggleButtonRect[3] - Images.getHeight(heroIcon, 0)), (short)Images.getWidth(heroIcon, 0), (short)Images.getHeight(heroIcon, 0) };
    bagButtonRect = new short[] { (short)(heroButtonRect[0] + heroButtonRect[2] + margin + margin + margin), (short)(heroButtonRect[1] + heroButtonRect[3] - Images.getHeight(bagIcon, 0)), (short)Images.getWidth(bagIcon, 0), (short)Images.getHeight(bagIcon, 0) };
    generalButtonRect = new short[] { (short)(bagButtonRect[0] + bagButtonRect[2] + margin + margin + margin), (short)(heroButtonRect[1] + heroButtonRect[3] - Images.getHeight(generalIcon, 0)), (short)Images.getWidth(generalIcon, 0), (short)Images.getHeight(generalIcon, 0) };
    // Each stacked button's y is the previous top + margin - its own height, so it overlaps the
    // one below by `margin` pixels.
    systemMailButtonRect = new short[] { heroButtonRect[0], (short)(heroButtonRect[1] + margin - Images.getHeight(systemMailIcon, 0)), (short)Images.getWidth(systemMailIcon, 0), (short)Images.getHeight(systemMailIcon, 0) };
    mailButtonRect = new short[] { heroButtonRect[0], (short)(systemMailButtonRect[1] + margin - Images.getHeight(mailIcon, 0)), (short)Images.getWidth(mailIcon, 0), (short)Images.getHeight(mailIcon, 0) };
    marchButtonRect = new short[] { heroButtonRect[0], (short)(mailButtonRect[1] + margin - Images.getHeight(marchIcon, 0)), (short)Images.getWidth(marchIcon, 0), (short)Images.getHeight(marchIcon, 0) };
    shopButtonRect = new short[] { (short)(UiHelper.screenWidth - margin - Images.getWidth(shopIcon, 0)), (short)(heroButtonRect[1] + margin - Images.getHeight(shopIcon, 0)), (short)Images.getWidth(shopIcon, 0), (short)Images.getHeight(shopIcon, 0) };
    taskButtonRect = new short[] { (short)(UiHelper.screenWidth - margin - Images.getWidth(taskIcon, 0)), (short)(shopButtonRect[1] + margin - Images.getHeight(taskIcon, 0)), (short)Images.getWidth(taskIcon, 0), (short)Images.getHeight(taskIcon, 0) };
    rechargeButtonRect = new short[] { (short)(UiHelper.screenWidth - margin - Images.getWidth(rechargeIcon, 0)), (short)(taskButtonRect[1] + margin - Images.getHeight(rechargeIcon, 0)), (short)Images.getWidth(rechargeIcon, 0), (short)Images.getHeight(rechargeIcon, 0) };
    // The ticker rectangle has a fifth entry: the right-hand x limit, 30 px left of the guild
    // button minus the end icon's width. `textRect` spans from the ticker icon's centre up to that
    // limit, less one margin.
    EventTicker.buttonRect = new short[] { (short)(generalButtonRect[0] + generalButtonRect[2] + 30), (short)(UiHelper.screenHeight - margin - Images.getHeight(tickerIcon, 0)), (short)Images.getWidth(tickerIcon, 0), (short)Images.getHeight(tickerIcon, 0), (short)(guildButtonRect[0] - 30 - Images.getWidth(tickerEndIcon, 0)) };
    EventTicker.textRect = new short[] { (short)(EventTicker.buttonRect[0] + EventTicker.buttonRect[2] / 2), (short)(EventTicker.buttonRect[1] + (EventTicker.buttonRect[3] - Painter.getFontHeight()) / 2), (short)(guildButtonRect[0] - 30 - EventTicker.buttonRect[0] - EventTicker.buttonRect[2] / 2 - margin - Images.getWidth(tickerEndIcon, 0)), (short)Painter.getFontHeight() };
  }

  /**
   * Handles the avatar. A click opens the role page (75) with initial index 0 and clears the
   * pointer. Returns 1 while the avatar is held or hovered, with hover also setting `touchState`
   * to 2, and -1 otherwise.
   */
  private static int handleHead()
  {
    int result = 1;
    // Screen size is reread whenever loading the head animation returns 0.
    if (Images.loadAnimation(headAnimName, 7017, 0, 0, true) == 0)
      updateScreenSize();
    if (HdUtil.isClicked(headRect[0], headRect[1], headRect[2], headRect[3]))
    {
      RoleManager.setInitIdx(0);
      RoleManager.init();
      PageManager.setPage(75);
      Input.clearPointer();
    }
    if (!HdUtil.isPressed(headRect[0], headRect[1], headRect[2], headRect[3]))
    {
      if (HdUtil.isHovered(headRect[0], headRect[1], headRect[2], headRect[3]))
        touchState = 2;
      else
        result = -1;
    }
    return result;
  }

  /**
   * Draws the avatar frame, the portrait chosen by head index, the nickname, the honour progress
   * bar with its percentage, and the level badge.
   */
  private static void drawHead()
  {
    int x = headRect[0];
    int y = headRect[1];
    Images.draw(9024, x, y + 1, 0);
    short[] headImages = { 7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847 };
    short[] headIds = { 128, 129, 130, 131, 132, 717, 718, 719 };

    // An unmatched head index falls back to this default portrait.
    short headImage = 7842;
    for (int i = 0; i < headIds.length; i++)
    {
      if (Role.getHeadIdx() != headIds[i])
        continue;
      headImage = headImages[i];
      break;
    }
    Images.draw(headImage, x, y + 5, 0);
    Images.draw(9025, x, y - 1, 0);
    Painter.setFont(0, UiHelper.nameFont);
    String nickname = Role.getNickname();
    int textX = x + 5;
    int textY = y + 2;
    Painter.setColor(65535);
    int textWidth = Painter.stringWidth(nickname);
    // The nickname is placed the same way whatever its width, vertically centred in a 22-px band.
    int offsetY = (22 - Painter.getFontHeight()) / 2;
    if (textWidth < 18)
    {
      textX += 2;
      Painter.drawString(nickname, textX, offsetY + 3, 0);
    }
    else
    {
      textX += 2;
      Painter.drawString(nickname, textX, offsetY + 3, 0);
    }
    Painter.setFont(0, 12);
    int barX = x + 75;
    int barY = y + 25;
    int barWidth = Images.getWidth(9026, 0);
    int barHeight = Images.getHeight(9026, 0);
    // Progress is measured within the current level: gained = honour - level start (never below
    // 0), needed = next level - level start. If needed is 0, the next-level total is the divisor
    // instead. Level start 100, honour 150, next 300 give 50 / 200 = 25%, and a 120-px bar shows
    // 30 px.
    long curLvHonorPoint = Role.getCurLvHonorPoint();
    long gained = Role.getHonorPoint() - curLvHonorPoint;
    if (gained < 0L)
      gained = 0L;
    long needed = Role.getNextLvlHonorPoint() - curLvHonorPoint;
    int percent = (int)(100L * gained / (needed == 0L ? Role.getNextLvlHonorPoint() : needed));
    Painter.setClip(barX, barY, (int)(gained * barWidth / (needed == 0L ? Role.getNextLvlHonorPoint() : needed)), barHeight);
    Images.draw(9026, barX, barY, 0);
    Painter.setClip(0, 0, screenWidth, screenHeight);
    Painter.setFont(0, 8);
    Painter.setColor(16777215);
    Painter.setFont(0, 12);
    // The percent is drawn 40 px into the bar with limit 100, then glyph 12 right after it at the
    // returned width.
    drawDigit(drawNumber(percent, barX + 40, barY, 100L) + (barX + 40), barY, 12);
    x += 58;
    y += 18;
    Images.draw(9023, x, y, 0);
    int levelWidth = Images.getWidth(9023, 0);
    int levelHeight = Images.getHeight(9023, 0);
    int digitHeight = Images.getHeight(DrawUtil.numberImages[5], 0);
    // The level number is measured first with drawing off, then centred on the level badge image.
    int numberWidth = DrawUtil.drawNumber(5, Role.getLevel(), -1, 0, 0, false);
    DrawUtil.drawNumber(5, Role.getLevel(), -1, (levelWidth - numberWidth) / 2 + x, (levelHeight - digitHeight) / 2 + y, true);
    Painter.resetFont();
  }

  private static void updateScreenSize()
  {
    screenWidth = Device.getScreenWidth();
    screenHeight = Device.getScreenHeight();
  }

  private static int handleOverlay()
  {
    return -1;
  }

  /**
   * Draws coin, food and population along the top. Coin and food are capped at 999990000 and drawn
   * with limit 99999. The cap keeps the ten-thousand-unit figure at most 99999, the longest
   * `drawNumber` handles. Food of 250000 shows as 25 with the suffix glyph.
   */
  private static void drawResources()
  {
    int index = 0;
    Painter.setColor(16777215);
    Images.draw(1752, 70, 3, 0);
    long coin = Role.getCoin();
    long shownCoin = coin > 999990000L ? 999990000L : coin;
    int offsetY = (Images.getHeight(1732, 0) - Images.getHeight(digitImage, 0)) / 2;
    drawNumber(shownCoin, 88, 3 + offsetY, 99999L);
    Images.draw(1730, 150, 3, 0);
    long food = Role.getFood();
    drawNumber(food > 999990000L ? 999990000L : food, 168, 3 + offsetY, 99999L);
    Images.draw(1732, 230, 3, 0);
    long population = Role.getPopulation();
    long populationMax = Role.getPopulationMax();
    // Population and its maximum are capped at six digits. Each character is drawn as a digit
    // cell, with glyph 11 between the two numbers.
    if (population > 999999L)
      population = 999999L;
    if (populationMax > 999999L)
      populationMax = 999999L;
    String text = "" + population;
    int x = 245;
    for (int i = 0; i < text.length(); i++)
    {
      drawDigit(x, 5, Device.toInt(text.substring(i, i + 1)));
      x += digitWidth;
    }
    drawDigit(x, 5, 11);
    int maxX = digitWidth + x;
    String maxText = "" + populationMax;
    for (; index < maxText.length(); index++)
    {
      drawDigit(maxX, 5, Device.toInt(maxText.substring(index, index + 1)));
      maxX += digitWidth;
    }
  }

  /**
   * Places the four top buttons from the right edge leftward (mode, interior, menu, city) with
   * three margins between them. Below the menu button it stacks the drop-down entries downward,
   * centred on it, 5 px apart and after the menu background image.
   */
  private static void layoutTopButtons()
  {
    int gap = margin;
    // The mode button takes its width from one mode image and its height from the interior image;
    // `drawTopButtons` bottom-aligns the mode icon inside that height.
    modeButtonRect = new short[] { (short)(UiHelper.screenWidth - Images.getWidth(10263, 0) - gap - gap), (short)margin, (short)Images.getWidth(10263, 0), (short)Images.getHeight(10262, 0) };
    interiorButtonRect = new short[] { (short)(modeButtonRect[0] - Images.getWidth(10262, 0) - gap * 3), (short)margin, (short)Images.getWidth(10262, 0), (short)Images.getHeight(10262, 0) };
    menuButtonRect = new short[] { (short)(interiorButtonRect[0] - Images.getWidth(10261, 0) - gap * 3), (short)margin, (short)Images.getWidth(10261, 0), (short)Images.getHeight(10261, 0) };
    cityButtonRect = new short[] { (short)(menuButtonRect[0] - Images.getWidth(10260, 0) - gap * 3), (short)margin, (short)Images.getWidth(10260, 0), (short)Images.getHeight(10260, 0) };
    systemButtonRect = new short[] { (short)(menuButtonRect[0] + (menuButtonRect[2] - Images.getWidth(10133, 0)) / 2), (short)(menuButtonRect[1] + menuButtonRect[3] + Images.getHeight(10265, 0) + 5), (short)Images.getWidth(10133, 0), (short)Images.getHeight(10133, 0) };
    eventButtonRect = new short[] { (short)(menuButtonRect[0] + (menuButtonRect[2] - Images.getWidth(10134, 0)) / 2), (short)(systemButtonRect[1] + systemButtonRect[3] + 5), (short)Images.getWidth(10134, 0), (short)Images.getHeight(10134, 0) };
    if (GameData.useAltNewsIcon())
      eventListButtonRect = new short[] { (short)(menuButtonRect[0] + (menuButtonRect[2] - Images.getWidth(10694, 0)) / 2), (short)(5 + (eventButtonRect[1] + eventButtonRect[3])), (short)Images.getWidth(10694, 0), (short)Images.getHeight(10694, 0) };
    else
      eventListButtonRect = new short[] { (short)(menuButtonRect[0] + (menuButtonRect[2] - Images.getWidth(10680, 0)) / 2), (short)(5 + (eventButtonRect[1] + eventButtonRect[3])), (short)Images.getWidth(10680, 0), (short)Images.getHeight(10680, 0) };
  }

  private static void drawTopButtons()
  {
    if (viewMode == 0)
      Images.draw(10263, modeButtonRect[0], modeButtonRect[1] - (worldModePressed ? margin : 0) + modeButtonRect[3] - Images.getHeight(10263, 0), 0);
    else if (viewMode == 1)
    {
      // Lays the HUD out on demand if drawing starts before `init`.
      if (modeButtonRect == null)
        init();
      Images.draw(10264, modeButtonRect[0], modeButtonRect[1] - (cityModePressed ? margin : 0) + modeButtonRect[3] - Images.getHeight(10264, 0), 0);
    }
    Images.draw(10262, interiorButtonRect[0], interiorButtonRect[1] - (interiorPressed ? margin : 0), 0);
    Images.draw(10260, cityButtonRect[0], cityButtonRect[1] - (cityPressed ? margin : 0), 0);
    Images.draw(10261, menuButtonRect[0], menuButtonRect[1] - (menuPressed ? margin : 0), 0);
    // The drop-down background and its three entries are drawn only while the menu is open.
    if (menuOpen)
    {
      Images.draw(10265, menuButtonRect[0] + (menuButtonRect[2] - Images.getWidth(10265, 0)) / 2, menuButtonRect[1] + menuButtonRect[3] + 5, 0);
      Images.draw(10134, eventListButtonRect[0], eventListButtonRect[1] - (eventListPressed ? margin : 0), 0);
      Images.draw(10133, eventButtonRect[0], eventButtonRect[1] - (eventPressed ? margin : 0), 0);
      Images.draw(10132, systemButtonRect[0], systemButtonRect[1] - (systemPressed ? margin : 0), 0);
    }
  }

  /**
   * Handles the fief name bar in view mode 1. Its hit box extends left by the width of the tab
   * image drawn beside the bar. A click toggles a list request and returns 1. On a later frame
   * with no press, the request opens the fief list modal, so the list appears only after the
   * finger is lifted.
   */
  private static int handleFiefBar()
  {
    if (HdUtil.isClicked(fiefBarRect[0] - Images.getWidth(873, 0), fiefBarRect[1], fiefBarRect[2] + Images.getWidth(873, 0), fiefBarRect[3]))
    {
      if (fiefListRequested)
        fiefListRequested = false;
      else
        fiefListRequested = true;
      return 1;
    }
    if (HdUtil.isPressed(fiefBarRect[0] - Images.getWidth(873, 0), fiefBarRect[1], fiefBarRect[2] + Images.getWidth(873, 0), fiefBarRect[3]))
    {
      fiefBarPressed = true;
      return 1;
    }
    fiefBarPressed = false;
    // Keeps `selectedFiefIndex` in step with the map selection. If the map's fief is not in the
    // list, the previous index and name stay.
    long[] fiefIds = Fiefs.getIds();
    long currentId = FiefMap.getSelectedFiefId();
    for (int i = 0; i < fiefIds.length; i++)
      if (currentId == fiefIds[i])
        selectedFiefIndex = i;
    fiefName = Fiefs.getName(selectedFiefIndex);
    if (fiefListRequested)
    {
      // Opens the fief list modal (`subState` 14). `CityInterior` is reset and set to list mode 1,
      // and the pointer is cleared so the opening tap does not select a row.
      subMode = 1;
      subState = 14;
      CityInterior.reset();
      CityInterior.initList(0, 0);
      CityInterior.listMode = 1;
      Input.clearPointer();
      fiefListRequested = false;
    }
    return -1;
  }

  private static void layoutFiefBar()
  {
    // Right-aligned one margin from the screen edge, three margins below the mode button.
    fiefBarRect = new short[] { (short)(UiHelper.screenWidth - margin - Images.getWidth(868, 0)), (short)(modeButtonRect[1] + modeButtonRect[3] + margin * 3), (short)Images.getWidth(868, 0), (short)Images.getHeight(868, 0) };
  }

  /**
   * Draws the bar with a pressed or normal tab beside it. Names longer than 4 characters scroll
   * inside a clip inset 5 px on each side. Every 150 ms of server time the offset moves 2 px until
   * it passes the name width, then it wraps to 0. Shorter names are centred.
   */
  private static void drawFiefBar()
  {
    Painter.setColor(16777215);
    if (!fiefBarPressed)
      Images.draw(873, fiefBarRect[0] - Images.getWidth(873, 0), fiefBarRect[1], 0);
    else
      Images.draw(874, fiefBarRect[0] - Images.getWidth(874, 0), fiefBarRect[1], 0);
    Images.draw(868, fiefBarRect[0], fiefBarRect[1], 0);
    if (fiefName.length() > 4)
    {
      if (scrollLastTime == 0L)
      {
        scrollLastTime = PageManager.getServerTime();
        scrollNow = scrollLastTime;
      }
      scrollNow = PageManager.getServerTime();
      Painter.setClip(fiefBarRect[0] + 5, fiefBarRect[1], fiefBarRect[2] - 10, fiefBarRect[3]);
      int nameWidth = Painter.stringWidth(fiefName);
      if (scrollNow - scrollLastTime > 150L)
      {
        if (fiefNameOffset < nameWidth)
          fiefNameOffset += 2;
        else
          fiefNameOffset = 0;
        scrollLastTime = PageManager.getServerTime();
      }
      Painter.drawString(fiefName, fiefBarRect[0] + 5 - fiefNameOffset, fiefBarRect[1] + (fiefBarRect[3] - Painter.getFontHeight()) / 2, 0);
      Painter.setClip(0, 0, screenWidth, screenHeight);
    }
    else
    {
      Painter.drawString(fiefName, fiefBarRect[0] + (fiefBarRect[2] - Painter.stringWidth(fiefName)) / 2, fiefBarRect[1] + (fiefBarRect[3] - Painter.getFontHeight()) / 2, 0);
    }
  }

  /**
   * Coordinate-bar version of the bar handler for view mode 0. A click opens coordinate input, a
   * press sets the shared pressed flag, and nothing is handled while the bar is hidden.
   */
  private static int handleCoordinateBar()
  {
    if (!coordBarHidden)
    {
      if (HdUtil.isClicked(fiefBarRect[0] - Images.getWidth(10159, 0), fiefBarRect[1], fiefBarRect[2] + Images.getWidth(10159, 0), fiefBarRect[3]))
      {
        CityCoordPage.openCoordinateInput();
        return 1;
      }
      if (HdUtil.isPressed(fiefBarRect[0] - Images.getWidth(10159, 0), fiefBarRect[1], fiefBarRect[2] + Images.getWidth(10159, 0), fiefBarRect[3]))
      {
        fiefBarPressed = true;
        return 1;
      }
      fiefBarPressed = false;
    }
    return -1;
  }

  /**
   * Draws the map coordinate bar. As a side effect it sets the `Fiefs` selection to the map's
   * fief, or to the first fief when none matches. Column = `viewX` / 64 + 3 and row = `viewY` / 64
   * + 2, so `viewX` 640 shows column 13. Both are drawn with limit 999, with glyph 13 between
   * them.
   */
  private static void drawCoordinateBar()
  {
    if (!coordBarHidden)
    {
      if (!fiefBarPressed)
        Images.draw(10159, fiefBarRect[0] - Images.getWidth(10159, 0), fiefBarRect[1] + 1, 0);
      else
        Images.draw(10252, fiefBarRect[0] - Images.getWidth(10159, 0), fiefBarRect[1] + 1, 0);
      Images.draw(868, fiefBarRect[0], fiefBarRect[1], 0);
      long fiefId = FiefMap.getSelectedFiefId();
      Fiefs.select(0);
      if (fiefId >= 0L)
      {
        int index = Fiefs.indexOf(fiefId);
        if (index >= 0)
          Fiefs.select(index);
      }
      int digitHeight = Images.getHeight(digitImage, 0);
      int column = CityCoordPage.viewX / 64 + 3;
      int row = CityCoordPage.viewY / 64 + 2;
      Painter.drawString("", fiefBarRect[0] + 5, fiefBarRect[1] + (fiefBarRect[3] - Painter.getFontHeight()) / 2, 0);
      int width = drawNumber(column, fiefBarRect[0] + Painter.stringWidth("") + 30, fiefBarRect[1] + (fiefBarRect[3] - digitHeight) / 2, 999L);
      drawDigit(fiefBarRect[0] + Painter.stringWidth("") + 30 + width, fiefBarRect[1] + (fiefBarRect[3] - digitHeight) / 2, 13);
      drawNumber(row, width + (fiefBarRect[0] + Painter.stringWidth("") + 35), fiefBarRect[1] + (fiefBarRect[3] - digitHeight) / 2, 999L);
    }
  }

  /**
   * Handles the chat box. A pending chat flag is cleared and the channel switched to 5. While
   * visible, a click on the chat icon opens the task list page (80). A press inside the 93 × 45
   * box is consumed, and hovering the icon sets `touchState`.
   */
  private static int handleChat()
  {
    if (Chat.hasPending())
    {
      Chat.clearPending();
      Chat.setChannel((byte)5);
    }
    if ((!chatHidden) && (!menuCollapsed))
    {
      if (HdUtil.isClicked(chatX, chatY - 25 + 20, Images.getWidth(10155, 0), Images.getHeight(10155, 0)))
      {
        PageManager.setPreviousPage(PageManager.getCurrentPage());
        TaskListPage.open();
        PageManager.setPage(80);
        return 1;
      }
      if (HdUtil.isPressed(chatX, chatY, 93, 45))
        return 1;
      if (HdUtil.isHovered(chatX, chatY - 25 + 20, Images.getWidth(10155, 0), Images.getHeight(10155, 0)))
      {
        touchState = 2;
      }
      return -1;
    }
    return -1;
  }

  /**
   * Shows up to two preview lines from `Chat.messages[0]`, each cut to 4 characters plus an
   * ellipsis marker. Entries counted with type 1 are drawn with a marker image beside them. With
   * exactly one, the first line is marked and the second is drawn plainly if plain messages exist.
   * With none, only plain lines are shown.
   */
  private static void drawChat()
  {
    if ((!chatHidden) && (!menuCollapsed))
    {
      if ((GameData.useAltChatIcon()) || (ChannelInfo.getChannelCode().startsWith("02000")))
        Images.draw(8067, chatX, chatY - 25 + 20, 0);
      else
        Images.draw(10155, chatX, chatY - 25 + 20, 0);
      int markedCount = Chat.getMessageCount(0, 1);
      if (markedCount >= 2)
      {
        for (int line = 0; line < 2; line++)
        {
          if (Chat.messages != null)
          {
            Painter.setColor(16776960);
            String[] lines = Chat.messages[0];
            // Line y = `chatY` + 22 + 25 * line, so the two preview lines are 25 px apart.
            if (lines[line].length() > 4)
              Painter.drawString(lines[line].substring(0, 4) + "..", chatX + 10, chatY + 2 + line * 25 + 20, 0);
            else
              Painter.drawString(lines[line], chatX + 10, chatY + 2 + line * 25 + 20, 0);
            Images.draw(1756, chatX + 80, chatY + 2 + line * 25 + 20, 0);
          }
        }
      }
      else if ((markedCount >= 1) && (markedCount < 2))
      {
        if (Chat.messages != null)
        {
          Painter.setColor(16776960);
          String[] lines = Chat.messages[0];
          if (lines[0].length() > 4)
            Painter.drawString(lines[0].substring(0, 4) + "..", chatX + 10, chatY + 2 + 20, 0);
          else
            Painter.drawString(lines[0], chatX + 10, chatY + 2 + 20, 0);
          Images.draw(1756, chatX + 80, chatY + 2 + 20, 0);
        }
        if ((Chat.getMessageCount(0, 0) > 0) && (Chat.messages != null))
        {
          Painter.setColor(65280);
          String[] lines = Chat.messages[0];
          if (lines[1].length() > 4)
            Painter.drawString(lines[1].substring(0, 4) + "..", 10 + chatX, 20 + (25 + (chatY + 2)), 0);
          else
            Painter.drawString(lines[1], 10 + chatX, 20 + (25 + (chatY + 2)), 0);
        }
      }
      else
      {
        int plainCount = Chat.getMessageCount(0, 0);
        if (plainCount > 1)
        {
          for (int line = 0; line < 2; line++)
          {
            if (Chat.messages != null)
            {
              Painter.setColor(65280);
              String[] lines = Chat.messages[0];
              if (lines[line].length() > 4)
                Painter.drawString(lines[line].substring(0, 4) + "..", chatX + 10, chatY + 2 + line * 25 + 20, 0);
              else
                Painter.drawString(lines[line], chatX + 10, chatY + 2 + line * 25 + 20, 0);
            }
          }
        }
        else if ((plainCount == 1) && (Chat.messages != null))
        {
          Painter.setColor(65280);
          String[] lines = Chat.messages[0];
          if (lines[0].length() > 4)
            Painter.drawString(lines[0].substring(0, 4) + "..", 10 + chatX, 20 + (chatY + 2), 0);
          else
            Painter.drawString(lines[0], 10 + chatX, 20 + (chatY + 2), 0);
        }
      }
    }
  }

  /**
   * Handles the recharge, task and shop buttons on the right. It first refreshes `marchNewsFlag`
   * and `hasNewMail`; mail counts as new when any id list of types 34, 51 or 19 is non-empty.
   * Clicks act without returning, so the press checks still run. Held buttons return 1, and
   * hovering the side menu area sets `touchState`.
   */
  private static int handleRightButtons()
  {
    if (ArmyData.hasNews(false))
      marchNewsFlag = true;
    long[] mailsOfType34 = BattleScreen.collectIds(34, 0);
    long[] mailsOfType51 = BattleScreen.collectIds(51, 0);
    long[] mailsOfType19 = BattleScreen.collectIds(19, 0);
    if (((mailsOfType34 != null) && (mailsOfType34.length > 0)) || ((mailsOfType51 != null) && (mailsOfType51.length > 0)) || ((mailsOfType19 != null) && (mailsOfType19.length > 0)))
      hasNewMail = true;
    else
      hasNewMail = false;
    if (!menuCollapsed)
    {
      if (HdUtil.isClicked(rechargeButtonRect[0], rechargeButtonRect[1], rechargeButtonRect[2], rechargeButtonRect[3]))
      {
        // In view mode 0, recharge goes through the coordinate page: state 32 with an action delay
        // of 4, then `Recharge.init`. In view mode 1 it opens panel 30 on the fief map.
        if (viewMode == 0)
        {
          CityCoordPage.actionDelay = 4;
          CityCoordPage.setState(32);
          Recharge.init();
        }
        else if (viewMode == 1)
        {
          FiefMap.openPanel(30);
        }
        Input.clearPointer();
      }
      else if (HdUtil.isClicked(taskButtonRect[0], taskButtonRect[1], taskButtonRect[2], taskButtonRect[3]))
      {
        TaskPage.open(1);
        Input.clearPointer();
      }
      else if (HdUtil.isClicked(shopButtonRect[0], shopButtonRect[1], shopButtonRect[2], shopButtonRect[3]))
      {
        PageManager.setPreviousPage(PageManager.getCurrentPage());
        PageManager.setPage(77);
        ShopPage.init();
      }
      if (HdUtil.isPressed(rechargeButtonRect[0], rechargeButtonRect[1], rechargeButtonRect[2], rechargeButtonRect[3]))
      {
        rechargePressed = true;
        return 1;
      }
      if (HdUtil.isPressed(taskButtonRect[0], taskButtonRect[1], taskButtonRect[2], taskButtonRect[3]))
      {
        taskPressed = true;
        return 1;
      }
      if (HdUtil.isPressed(shopButtonRect[0], shopButtonRect[1], shopButtonRect[2], shopButtonRect[3]))
      {
        shopPressed = true;
        return 1;
      }
      rechargePressed = false;
      taskPressed = false;
      shopPressed = false;
      // The hover area is 53 + 2 × 53 = 159 px tall, starting at `sideMenuY`.
      if (HdUtil.isHovered(sideMenuX, sideMenuY, sideMenuWidth, sideMenuTopHeight + sideMenuItemHeight * 2))
      {
        touchState = 2;
      }
      return -1;
    }
    return -1;
  }

  private static void drawRightButtons()
  {
    if (!menuCollapsed)
    {
      Images.draw(10146, rechargeButtonRect[0], rechargeButtonRect[1] - (rechargePressed ? margin : 0), 0);
      Images.draw(10147, taskButtonRect[0], taskButtonRect[1] - (taskPressed ? margin : 0), 0);
      Images.draw(10148, shopButtonRect[0], shopButtonRect[1] - (shopPressed ? margin : 0), 0);
    }
  }

  /**
   * Handles the collapse toggle, then the bottom and left side buttons. The toggle responds only
   * when no confirm dialog is showing. The other buttons are ignored while collapsed or
   * confirming. Clicks open their pages, and held buttons set pressed flags and return 1.
   */
  private static int handleSideButtons()
  {
    if (!confirmShowing)
    {
      if (HdUtil.isClicked(toggleButtonRect[0], toggleButtonRect[1], toggleButtonRect[2], toggleButtonRect[3]))
      {
        if (menuCollapsed)
          menuCollapsed = false;
        else
          menuCollapsed = true;
      }
      if (HdUtil.isPressed(toggleButtonRect[0], toggleButtonRect[1], toggleButtonRect[2], toggleButtonRect[3]))
        return 1;
    }
    if ((menuCollapsed) || (confirmShowing))
      return -1;
    // Social and guild clicks only initialize their pages and fall through to the press checks
    // below.
    if (HdUtil.isClicked(socialButtonRect[0], socialButtonRect[1], socialButtonRect[2], socialButtonRect[3]))
    {
      SocialPage.init();
    }
    else if (HdUtil.isClicked(guildButtonRect[0], guildButtonRect[1], guildButtonRect[2], guildButtonRect[3]))
    {
      GuildPage.init();
    }
    else
    {
      // The news button opens the arena panel, shows a toast and closes the top menu. It is the
      // only click here that returns directly.
      if (HdUtil.isClicked(newsButtonRect[0], newsButtonRect[1], newsButtonRect[2], newsButtonRect[3]))
      {
        ArenaPanel.open();
        DrawUtil.showToast(Texts.get(55, "", (String[][])null));
        menuOpen = false;
        return 1;
      }
      if (HdUtil.isClicked(heroButtonRect[0], heroButtonRect[1], heroButtonRect[2], heroButtonRect[3]))
      {
        HeroPage.init();
        PageManager.setPreviousPage(PageManager.getCurrentPage());
        PageManager.setPage(84);
      }
      else if (HdUtil.isClicked(bagButtonRect[0], bagButtonRect[1], bagButtonRect[2], bagButtonRect[3]))
      {
        PageManager.setPreviousPage(PageManager.getCurrentPage());
        PageManager.setPage(8);
        CountryPage.initCountryPage();
      }
      else if (HdUtil.isClicked(generalButtonRect[0], generalButtonRect[1], generalButtonRect[2], generalButtonRect[3]))
      {
        // The general page opens on tab 0, or on tab 3 or 4 if a shortcut was set. The shortcut is
        // then cleared so the next click opens tab 0.
        PageManager.setPreviousPage(PageManager.getCurrentPage());
        PageManager.setPage(20);
        GeneralPage.init();
        GeneralPage.setTab(0);
        GeneralPage.tabThreeRequested = false;
        GeneralPage.tabFourRequested = false;
        if (generalShortcut == 1)
        {
          GeneralPage.tabThreeRequested = true;
          GeneralPage.setTab(3);
        }
        else if (generalShortcut == 2)
        {
          GeneralPage.tabFourRequested = true;
          GeneralPage.setTab(4);
        }
        generalShortcut = 0;
      }
      else if (HdUtil.isClicked(marchButtonRect[0], marchButtonRect[1], marchButtonRect[2], marchButtonRect[3]))
      {
        marchNewsFlag = false;
        PageManager.setPreviousPage(PageManager.getCurrentPage());
        PageManager.setPage(32);
        ArmyMenuScreen.enter();
      }
      else if (HdUtil.isClicked(mailButtonRect[0], mailButtonRect[1], mailButtonRect[2], mailButtonRect[3]))
      {
        PageManager.setPreviousPage(PageManager.getCurrentPage());
        PageManager.setPage(24);
        BattleScreen.reset();
        BattleScreen.selectMenu(0);
        BattleScreen.setListMode(0);
        // `hasNewMail` is cleared here but recomputed by `handleRightButtons` on the next frame.
        hasNewMail = false;
      }
      else if (HdUtil.isClicked(systemMailButtonRect[0], systemMailButtonRect[1], systemMailButtonRect[2], systemMailButtonRect[3]))
      {
        PageManager.setPreviousPage(PageManager.getCurrentPage());
        PageManager.setPage(24);
        BattleScreen.reset();
        BattleScreen.selectMenu(4);
        // System mail opens the mail page on menu 4 and clears pending key input.
        Input.clearKeys();
      }
      else if (HdUtil.isClicked(EventTicker.buttonRect[0], EventTicker.buttonRect[1], EventTicker.buttonRect[2], EventTicker.buttonRect[3]))
      {
        // The event ticker opens, and the pointer and touch state are reset so the tap does not
        // fall through to the HUD.
        EventTicker.open(0);
        Input.clearPointer();
        HdUtil.resetTouch();
        touchState = 2;
      }
    }
    if (HdUtil.isPressed(socialButtonRect[0], socialButtonRect[1], socialButtonRect[2], socialButtonRect[3]))
    {
      socialPressed = true;
      return 1;
    }
    if (HdUtil.isPressed(guildButtonRect[0], guildButtonRect[1], guildButtonRect[2], guildButtonRect[3]))
    {
      guildPressed = true;
      return 1;
    }
    if (HdUtil.isPressed(newsButtonRect[0], newsButtonRect[1], newsButtonRect[2], newsButtonRect[3]))
    {
      newsPressed = true;
      return 1;
    }
    if (HdUtil.isPressed(heroButtonRect[0], heroButtonRect[1], heroButtonRect[2], heroButtonRect[3]))
    {
      heroPressed = true;
      return 1;
    }
    if (HdUtil.isPressed(bagButtonRect[0], bagButtonRect[1], bagButtonRect[2], bagButtonRect[3]))
    {
      bagPressed = true;
      return 1;
    }
    if (HdUtil.isPressed(generalButtonRect[0], generalButtonRect[1], generalButtonRect[2], generalButtonRect[3]))
    {
      generalPressed = true;
      return 1;
    }
    if (HdUtil.isPressed(marchButtonRect[0], marchButtonRect[1], marchButtonRect[2], marchButtonRect[3]))
    {
      marchPressed = true;
      return 1;
    }
    if (HdUtil.isPressed(mailButtonRect[0], mailButtonRect[1], mailButtonRect[2], mailButtonRect[3]))
    {
      mailPressed = true;
      return 1;
    }
    if (HdUtil.isPressed(systemMailButtonRect[0], systemMailButtonRect[1], systemMailButtonRect[2], systemMailButtonRect[3]))
    {
      systemMailPressed = true;
      return 1;
    }
    if (HdUtil.isPressed(EventTicker.buttonRect[0], EventTicker.buttonRect[1], EventTicker.buttonRect[2], EventTicker.buttonRect[3]))
    {
      tickerPressed = true;
      return 1;
    }
    // Nothing is held, so the side pressed flags are cleared; `newsPressed` is cleared by
    // `handleTopButtons` instead.
    heroPressed = false;
    socialPressed = false;
    guildPressed = false;
    bagPressed = false;
    generalPressed = false;
    marchPressed = false;
    mailPressed = false;
    systemMailPressed = false;
    tickerPressed = false;
    return -1;
  }

  /**
   * Draws the side buttons with count badges: unread arena news, returned-army entries, unread
   * mail of slot type 0, and pending system mail. Each badge sits 20 px left of its icon's right
   * edge and 3 px down, and moves up with the icon when pressed. When collapsed, only the expand
   * icon is drawn at the toggle position.
   */
  private static void drawSideButtons()
  {
    if (!menuCollapsed)
    {
      Images.draw(10149, socialButtonRect[0], socialButtonRect[1] - (socialPressed ? margin : 0), 0);
      Images.draw(10150, guildButtonRect[0], guildButtonRect[1] - (guildPressed ? margin : 0), 0);
      if (GameData.useAltNewsIcon())
        Images.draw(10694, newsButtonRect[0], newsButtonRect[1] - (newsPressed ? margin : 0), 0);
      else
        Images.draw(10680, newsButtonRect[0], newsButtonRect[1] - (newsPressed ? margin : 0), 0);
      short newsCount = ArenaPanel.getUnreadCount();
      if (newsCount > 0)
        drawBadgeCount(newsButtonRect[0] + newsButtonRect[2] - 20, newsButtonRect[1] + 3 - (newsPressed ? margin : 0), newsCount);
      Images.draw(10143, heroButtonRect[0], heroButtonRect[1] - (heroPressed ? margin : 0), 0);
      Images.draw(10144, bagButtonRect[0], bagButtonRect[1] - (bagPressed ? margin : 0), 0);
      Images.draw(10145, generalButtonRect[0], generalButtonRect[1] - (generalPressed ? margin : 0), 0);
      Images.draw(10142, marchButtonRect[0], marchButtonRect[1] - (marchPressed ? margin : 0), 0);
      short[][] returnedList = ArmyData.getReturnedList();
      if (returnedList != null)
      {
        int length = returnedList.length;
        if (length > 0)
          drawBadgeCount(marchButtonRect[0] + marchButtonRect[2] - 20, marchButtonRect[1] + 3 - (marchPressed ? margin : 0), length);
      }
      Images.draw(10141, mailButtonRect[0], mailButtonRect[1] - (mailPressed ? margin : 0), 0);
      int unreadMail = BattleScreen.countSlotsOfType(0);
      if (unreadMail > 0)
        drawBadgeCount(mailButtonRect[0] + mailButtonRect[2] - 20, mailButtonRect[1] + 3 - (mailPressed ? margin : 0), unreadMail);
      Images.draw(10140, systemMailButtonRect[0], systemMailButtonRect[1] - (systemMailPressed ? margin : 0), 0);
      int unreadSystemMail = BattleScreen.countPendingEntries();
      if (unreadSystemMail > 0)
        drawBadgeCount(systemMailButtonRect[0] + systemMailButtonRect[2] - 20, systemMailButtonRect[1] + 3 - (systemMailPressed ? margin : 0), unreadSystemMail);
      Images.draw(9031, toggleButtonRect[0], toggleButtonRect[1], 0);
      Images.draw(10154, EventTicker.buttonRect[0], EventTicker.buttonRect[1] - (tickerPressed ? margin : 0), 0);
    }
    else
    {
      Images.draw(9032, toggleButtonRect[0], toggleButtonRect[1], 0);
    }
  }
}
