/*
 * Runs the task and achievement screens. Task lists for four categories arrive from the server and
 * are kept in static parallel arrays, and the screens are built from shared UI helpers (MenuGroup,
 * ItemList, ScrollPanel, TabControl) that are looked up by string keys. subPhase picks the screen
 * (0 task menu, 1 task detail, 2 task popup, 3 achievements), and inside subPhase 3 the phase
 * field picks the achievement list, the receive panel or the achievement popup. Update methods
 * read input and send request packets, draw methods read the same statics, and the on*Packet
 * handlers fill the arrays and switch phases. Each open method must run before its update and draw
 * methods, because it builds the rectangles and named widgets those methods read.
 */
package valneRen.game;

import java.lang.reflect.Array;

import scriptAPI.Renderer.DataReader;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.ImageDrawer;
import scriptAPI.Renderer.InputState;
import scriptAPI.Renderer.ScreenInfo;
import scriptAPI.core.SystemInfo;
import valneRen.Clock;
import valneRen.data.EntryTable;
import valneRen.data.ItemData2;
import valneRen.data.RewardData;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.channel.ChannelReport;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.ScrollPanel;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.HdFrame;
import valneRen.gameHD.HdGameState;
import valneRen.gameHD.HdMenu;
import valneRen.gameHD.HdRewardPanel;
import valneRen.gameHD.HdTaskPanel;
import valneRen.net.PacketBuffer;

/**
 * All state is static, so only one task or achievement view exists at a time. Every method reads
 * and writes these fields directly, not through an instance.
 */
public class AchieveTaskPanel {
    /**
     * Height of a task-list row: the height of image 1992 plus 3. It is recomputed each time a
     * category list is opened or rebuilt.
     */
    static short rowHeight;
    static final String taskKey;
    /**
     * Selected row in the task list. Writers cast the row to byte first, so this works only for
     * rows up to 127.
     */
    static int selectedIndex;
    /**
     * Focus in the task list view: 0 means the rows have focus and 1 means the scoreKey buttons
     * do. handleTaskButtonsInput sets it to -1 when focus leaves the last button downwards.
     */
    static int focusMode;
    /**
     * Picks the buttons in the task popup. 0 gives award, check and return; 1 gives check and
     * return. updateTaskPopup reads button indexes against this layout.
     */
    static byte popupMode;
    static final String taskPopKey;
    /**
     * Focus in the task detail view: 1 means the menu buttons take keys and 0 means the scroll
     * panel does. openTaskPanel starts at 1.
     */
    static byte inputState;
    static final String taskPanelKey;
    /**
     * Category of the task shown in the detail view. It is the first index into every task array.
     */
    static byte category;
    static long taskId;
    /**
     * Position of the shown task inside its category arrays, found by findTaskIndex. It is -1 when
     * the id is not listed.
     */
    static int taskIndex;
    /**
     * Code typed into the "task_input" field. It is sent with the claim request only when the task
     * is not yet done.
     */
    static String inputText;
    /**
     * Guide icon as {x offset, y, width, height} inside the detail scroll content.
     * layoutTaskDetail fills it, and handleTaskInput hit-tests it after subtracting the scroll
     * offset.
     */
    static short[] iconRect;
    /**
     * Guide text split around the icon marker: [0] is the text before it and [1] the text after
     * it.
     */
    static String[] iconParts;
    /**
     * Which screen opened the task detail. onTaskDetailPacket, onGainAwardPacket and the return
     * button branch on values 0 to 5 to decide where control goes next; openTaskPanel also uses it
     * to choose which buttons to add.
     */
    static byte sceneMode;
    /**
     * Achievement sub-screen inside subPhase 3: 0 list, 1 receive panel, 2 popup.
     */
    static int phase;
    static final int tabTodo;
    static final int tabDoing;
    public static final int tabDone;
    /**
     * Records where the receive panel was opened from. 0 means the achievement list, so the claim
     * uses rewardIds[selectedTab][rowIndex] and returning goes back to the list. 1 means the
     * popup, so rewardIds[3][popupSelect] is used and returning leaves with 0.
     */
    static int tabIndex;
    /**
     * What onAchieveListPacket does after storing a page. 0 shows the achievement list; 1 switches
     * to page 22 and opens the achievement popup.
     */
    static int afterAction;
    /**
     * How onGainAwardPacket reports its result. 0 shows a message and then acts on sceneMode, 1
     * also refreshes ActivityPanel, and 2 and 3 use HdFrame messages (3 also refreshes
     * HdRewardPanel).
     */
    static int resultMode;
    static short[] btnPrevRect;
    /**
     * Status byte of the achievement opened in the receive panel. With 2, openReceivePanel adds a
     * claim button and handleRecvBarInput treats button 0 as the claim.
     */
    static int selectedStatus;
    /**
     * Focus in the achievement popup: 0 means the list rows and 1 means the buttons. It is forced
     * to 1 when the list has no rows.
     */
    static int popupFocus;
    static int popupButtonIndex;
    static int popupRowHeight;
    static short[] popupRect;
    static int popupCursor;
    /**
     * Popup row read before this frame's list input is handled. A confirm therefore acts on the
     * row that was selected when the frame began.
     */
    static int popupSelect;
    static boolean needsRefresh;
    /**
     * Task ids indexed [category][position], with four categories. readTaskList puts the claimable
     * tasks first in each category, then the others.
     */
    public static long[][] taskIds;
    public static String[][] taskNames;
    /**
     * Whether each task is done. A done task claims without a code; an unfinished one needs a
     * typed code.
     */
    public static boolean[][] taskDone;
    /**
     * 1 for tasks sent in the claimable group of the list packet, 0 for the rest.
     * countTasksWithState and the list counters compare against these values.
     */
    public static byte[][] taskClaimable;
    /**
     * Detail fields below stay null until readTaskDetail fills them. A null title is how the code
     * tells that a detail must still be requested.
     */
    public static String[][][] taskTargets;
    public static String[][] taskTitles;
    public static String[][] taskGuides;
    /**
     * Rewards per task as pairs {type, amount}, filled only for category 0. A type of -1000 or
     * less names an entry, other negative types name currencies, and zero or more names an item.
     */
    public static int[][][][] taskRewards;
    /**
     * Description text that categories 1 to 3 show in place of the reward list.
     */
    public static String[][] taskDescs;
    /**
     * Number of claimable tasks. readTaskSummary sets it from the summary packet, and readTaskList
     * recounts it from the full list.
     */
    static int claimableCount;
    /**
     * Set when the summary says the list changed while no request was outstanding. needsTaskList
     * then asks for a reload.
     */
    static boolean listDirty;
    /**
     * Short value read at the end of the task-list packet; it is stored but not read anywhere else
     * in this class.
     */
    static int serverTotal;
    /**
     * Flag that other screens read through hasNewTasks. It is cleared on every updateTaskPanel and
     * on every full list read.
     */
    static boolean hasNew;
    static short[] btnNextRect;
    static short[] btnJumpRect;
    static short[] btnFirstRect;
    /**
     * Achievement tab 0 to 3, where 3 is the ranking. It is -1 right after openAchievePanel so
     * that the first input pass sees a tab change and loads data.
     */
    static int selectedTab;
    /**
     * Focus on the achievement list screen: 0 rows, 1 button at btnPrevRect, 2 page label at
     * btnJumpRect, 3 button at btnNextRect, 4 button at btnFirstRect. Confirming with 4 returns 0,
     * which leaves the view.
     */
    static int buttonFocus;
    /**
     * Cursor row after decoding the list's return code. drawAchieveList highlights this row.
     */
    static int rowCursor;
    /**
     * Achievement row height. rebuildAchieveRows fixes it at 40.
     */
    static int rowSpacing;
    static int rowIndex;
    static int pendingCount;
    static int pendingTotal;
    static int pendingIndex;
    /**
     * Number of rank rows on the current ranking page. rebuildAchieveRows uses it for tab 3.
     */
    static int rewardListCount;
    /**
     * Number of tab 3 achievements in the last list reply. openAchievePopup shows at most three
     * rows from it.
     */
    static int popupCount;
    static int spareSlot;
    static short[] panelRect;
    /**
     * Focus in the receive panel: 0 means the text scroll panel and 1 means the buttons.
     */
    static int scrollState;
    static int headerHeight;
    static int sideFocus;
    /**
     * Achievement ids per tab, with five slots, for the rows of the page currently loaded.
     */
    static long[][] rewardIds;
    static long pointsValue;
    static int rankValue;
    static int doneCount;
    static int totalCount;
    /**
     * Per tab [0] is the page count and [1] the current page. For example {5, 2} draws "2/5" on
     * the jump label, and next requests page 3.
     */
    static short[][] pageBounds;
    static String[][] subTitles;
    /**
     * Row status per tab, 0 to 3. 0 hides the title and uses frame style 8; 2 and 3 draw an icon;
     * any non-zero status can be opened.
     */
    static byte[][] taskStatus;
    /**
     * Tab of the last achievement list request. A reply with status -1 carries no tab, so this
     * decides which slot is emptied.
     */
    static int currentCategory;
    /**
     * One-shot flag consumed by consumeNotice.
     */
    static boolean pendingNotice;
    static long[] rankIds;
    static String[] rankNames;
    static short[] rankLevels;
    /**
     * Ranking paging: [0] is the current page and [1] the page count.
     */
    static short[] rankPage;
    static long[] rankScores;
    static String pendingKey;
    public static long lastTick;
    /**
     * Filled on the first call to taskButtonRect; later calls return the same array.
     */
    private static int[] taskButtonCache;
    private static int[] returnButtonCache;
    /**
     * When true, readTaskList reads the list packet and keeps nothing.
     */
    private static boolean compactFlag;
    /**
     * Top-level screen: 0 task menu, 1 task detail, 2 task popup, 3 achievement views.
     */
    static int subPhase;
    static final int modeList;
    static final int modeDetail;
    static final int modeRank;
    public static final int modeTask;
    /**
     * Rectangles are stored as {x, y, width, height} in shorts.
     */
    static short[] mainRect;
    static short[] listRect;
    static short[] innerRect;
    static short[] footerRect;
    /**
     * Focus on the task menu: 0 means the list and 1 means the return button at footerRect.
     * updateAchieveCursor also writes 2.
     */
    static byte menuState;
    /**
     * Selected category tab on the task menu. -1 makes the next handleMainInput see a change and
     * open the list again.
     */
    static byte menuTab;
    static final String menuKey;
    static int screenW;
    static int screenH;
    /**
     * Font height, read once in the static initializer.
     */
    static final int lineHeight;
    static final int buttonHeight;
    /**
     * Width padding that grows with screen width: screenW * 5 / 240. A 480-pixel screen gives 10,
     * so buttonWidth is 60 and bigButtonWidth is 80.
     */
    static int fontPad;
    static int clearFlag;
    static int buttonWidth;
    static int bigButtonWidth;
    static int contentWidth;
    static int contentHeightA;
    static int contentHeightB;
    static int fontLineHeight;
    /**
     * True while a task list is awaited. Empty lists then show the loading text in place of the
     * empty text.
     */
    static boolean taskLoaded;
    /**
     * Normal and selected image ids for the four category tabs.
     */
    static final short[][] menuItems;
    /**
     * Row count of the open category list. It is -1 before a list is opened or when the category
     * has no data.
     */
    static int taskCount;
    static String scoreKey;
    static String iconPath;
    static String achieveLabelKey;
    static String achieveListKey;
    /**
     * Per achievement tab, true while its request is outstanding. It blocks further paging, draws
     * "0/0" on the page label and shows the loading text.
     */
    static boolean[] loadedFlags;
    static String achievePanelKey;
    static String detailText;
    static String receiveKey;
    /**
     * Gates the key that jumps focus to the first receive-panel button. It is set to true and
     * never cleared here.
     */
    static boolean canReceive;
    static String headerText;
    static String popupListKey;
    static String popupComKey;
    /**
     * Per category, set by readTaskList and cleared by consumeLoadedFlag. It lets the menu rebuild
     * its rows once per fresh list.
     */
    static boolean[] hasLoadedSlot;
    /**
     * 1 while a task-list request is outstanding. readTaskList resets it to 0 and requestTaskList
     * sends only when it is 0.
     */
    public static int requestState;
    /**
     * Id sent in the last claim request. onGainAwardPacket reports three ids by name.
     */
    static long claimedId;
    /**
     * Id from the summary packet. openCategory0Task always re-requests the detail of this task,
     * and readTaskList clears the countdown when the id is not in category 0.
     */
    static long pendingAchieveId;
    /**
     * Milliseconds left, counted down by tickCountdown. -1 means no countdown, and 0 lets
     * openTaskPanel add the award button for scenes 1, 2 and 4.
     */
    static long countdownMillis;

    /**
     * Draws the task detail from openTaskPanel's layout: a name frame contentHeightB tall, then a
     * scrolling body contentHeightA tall, then, for unfinished tasks, a code row above the
     * buttons. The body is laid out in the same order as layoutTaskDetail measures it: title,
     * targets, guide, rewards.
     */
    public static void drawTaskDetail() {
        GameDialogs.drawTitle((short) 8310);
        int x = TipPanel.dialogX + 5;
        int top = TipPanel.contentTop + 5;
        TipPanel.drawFramed(5, x, top, contentWidth, contentHeightB);
        // The name frame is drawn in every case; only the body waits for the detail to load.
        TipPanel.drawWrappedText(taskNames[category][taskIndex], x + 5, top + 3, x + 5, top + 3, contentWidth, contentHeightB, 16383799, 0);
        int bodyTop = top + (contentHeightB + 5);
        TipPanel.drawFramed(5, x, bodyTop, contentWidth, contentHeightA);
        // A null title means readTaskDetail has not run for this task yet, so only the loading
        // text is shown.
        if (taskTitles[category][taskIndex] == null) {
            TipPanel.drawOutlinedText(TextTable.get(1909, "di_\u63d0\u793a\u4efb\u52a1\u8f7d\u5165", (String[][]) null), x + 5,
                    bodyTop + 5, 16383799, 0, 0);
        } else {
            int[] clip = Graphics.getClip();
            Graphics.setClip(x, bodyTop + 5, contentWidth, contentHeightA - 10);
            ScrollPanel.drawScrollBar("task", contentWidth + x - 5, bodyTop + 3, contentHeightA - 6);
            // The scroll offset in state slot 5 moves all body text up. With offset 0, textTop is
            // bodyTop + 5, the same as the clip top.
            int textTop = bodyTop - (ScrollPanel.getState("task")[5] - 5);
            x += 5;
            TipPanel.drawText("\u3010" + TextTable.get(1912, "di_\u6807\u9898\u4efb\u52a1\u63cf\u8ff0", (String[][]) null)
                    + "\u3011", x, textTop, 0, 3328089);
            Graphics.setColor(8321219);
            // drawWrapped returns the y below the last line drawn, so each later section starts
            // where the one before it ended.
            int y = Graphics.drawWrapped(taskTitles[category][taskIndex], x, textTop + lineHeight, x, bodyTop + 5, contentWidth - 15, contentHeightA - 10);
            String[] targets = taskTargets[category][taskIndex];
            if (targets != null && targets.length > 0) {
                TipPanel.drawText("\u3010" + TextTable.get(1913, "di_\u6807\u9898\u4efb\u52a1\u76ee\u6807", (String[][]) null)
                        + "\u3011", x, y, 0, 3328089);
                y += lineHeight;
                Graphics.setColor(8321219);
                for (int i = 0; i < targets.length; i++) {
                    y = Graphics.drawWrapped(targets[i], x, y, x, bodyTop + 5, contentWidth - 15, contentHeightA - 10);
                }
            }
            String guide = taskGuides[category][taskIndex];
            if (guide != null && !guide.equals("")) {
                TipPanel.drawText("\u3010" + TextTable.get(1914, "di_\u6807\u9898\u4efb\u52a1\u6307\u5f15", (String[][]) null)
                        + "\u3011", x, y, 0, 3328089);
                int guideTop = lineHeight + y;
                Graphics.setColor(8321219);
                // When layoutTaskDetail found the icon resource, the guide is drawn as text,
                // image, text on one row. The text is aligned to the image bottom, and iconRect[0]
                // is the width of the text before the icon.
                if (guide.indexOf("/icon[") >= 0 && iconPath != null && iconParts != null) {
                    int iconH = Graphics.getImageHeight(iconPath);
                    Graphics.drawString(iconParts[0], x, guideTop + iconH - lineHeight, 0);
                    Graphics.drawImage(iconPath, iconRect[0] + x, guideTop, 0, 0);
                    Graphics.drawString(iconParts[1], iconRect[0] + x + Graphics.getImageWidth(iconPath), guideTop + iconH - lineHeight, 0);
                    y = guideTop + iconH;
                } else {
                    y = Graphics.drawWrapped(guide, x, guideTop, x, bodyTop + 5, contentWidth - 15, contentHeightA - 10);
                }
            }
            TipPanel.drawText("\u3010" + TextTable.get(1915, "di_\u6807\u9898\u4efb\u52a1\u5956\u52b1", (String[][]) null)
                    + "\u3011", x, y, 0, 3328089);
            int rewardY = y + lineHeight;
            Graphics.setColor(8321219);
            // Only category 0 carries reward pairs; the other categories show their description
            // text here.
            if (category == 0) {
                if (taskRewards[category][taskIndex] != null) {
                    // Currency names are indexed by -type - 1, so type -1 takes index 0 and -5
                    // takes index 4. The sixth entry repeats the fifth.
                    String[] currencyNames = {TextTable.get(1916, "di_\u6807\u9898\u767d\u94f6", (String[][]) null),
                            TextTable.get(1917, "di_\u6807\u9898\u9ec4\u91d1", (String[][]) null),
                            TextTable.get(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null),
                            TextTable.get(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null),
                            TextTable.get(1920, "di_\u6807\u9898\u58f0\u671b", (String[][]) null),
                            TextTable.get(1920, "di_\u6807\u9898\u58f0\u671b", (String[][]) null)};
                    for (int i = 0; i < taskRewards[category][taskIndex].length; i++) {
                        int rewardType = taskRewards[category][taskIndex][i][0];
                        int amount = taskRewards[category][taskIndex][i][1];
                        // types <= -1000 are entries, other negatives are currencies, the rest items
                        if (rewardType <= -1000) {
                            // Entry rewards store their entry id as -type - 1000; for example,
                            // type -1003 looks up entry 3.
                            rewardY = Graphics.drawWrapped(TextTable.get(2099, "re_\u83b7\u53d6\u9053\u5177",
                                    new String[][]{{"\u9053\u5177\u540d", EntryTable.getNameOf(-rewardType - 1000)},
                                    {"\u6570\u91cf", "" + amount}}), x, rewardY, x, bodyTop + 5, contentWidth - 15, contentHeightA - 10);
                        } else if (rewardType < 0) {
                            // Type -8 has its own text entry and does not go through the currency
                            // name table.
                            if (rewardType == -8) {
                                rewardY = Graphics.drawWrapped(TextTable.get(2295, "re_\u83b7\u5f97\u8f7b\u9a91\u5175",
                                        new String[][]{{"\u6570\u91cf", "" + amount}}), x, rewardY, x, bodyTop + 5, contentWidth - 15,
                                        contentHeightA - 10);
                            } else {
                                rewardY = Graphics.drawWrapped(TextTable.get(2099, "re_\u83b7\u53d6\u9053\u5177",
                                        new String[][]{{"\u9053\u5177\u540d", currencyNames[-rewardType - 1]}, {"\u6570\u91cf", "" + amount}}),
                                        x, rewardY, x, bodyTop + 5, contentWidth - 15, contentHeightA - 10);
                            }
                        } else {
                            rewardY = Graphics.drawWrapped(TextTable.get(2099, "re_\u83b7\u53d6\u9053\u5177",
                                    new String[][]{{"\u9053\u5177\u540d", ItemData2.getName(rewardType)},
                                    {"\u6570\u91cf", "" + amount}}), x, rewardY, x, bodyTop + 5, contentWidth - 15, contentHeightA - 10);
                        }
                    }
                } else {
                    TipPanel.drawText(TextTable.get(2043, "di_\u6807\u9898\u65e0", (String[][]) null), x, rewardY, 0, 8321219);
                }
            } else {
                String desc = taskDescs[category][taskIndex];
                if (desc != null) {
                    Graphics.setColor(8321219);
                    Graphics.drawWrapped(desc, x, rewardY, x, bodyTop + 5, contentWidth - 15, contentHeightA - 10);
                } else {
                    TipPanel.drawText(TextTable.get(2043, "di_\u6807\u9898\u65e0", (String[][]) null), x, rewardY, 0, 8321219);
                }
            }
            // The clip saved before drawing the body is restored so later drawing is not cut to
            // the body area.
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        // Unfinished tasks need a code, so a 30-pixel row is drawn above the buttons, with the
        // label right-aligned to the input button and the typed text inside it.
        if (!taskDone[category][taskIndex]) {
            int rowY = TipPanel.dialogY + TipPanel.dialogHeight - buttonHeight - 30 - 10;
            x -= 5;
            TipPanel.drawFramed(5, x, rowY, contentWidth, 30);
            // The menu is drawn as focused when inputState is 1, which is when the buttons have
            // the keys.
            MenuGroup.drawMenu("task", inputState == 1, true);
            int itemX = MenuGroup.getItemX("task", "task_input");
            int inputW = CommandBuffer.getWidth("task_input");
            TipPanel.drawOutlinedText(TextTable.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", (String[][]) null) + ":",
                    itemX - Graphics.stringWidth(TextTable.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801",
                    (String[][]) null) + ":"), (30 - lineHeight) / 2 + rowY, 8321219, 0, 0);
            TipPanel.drawTrimmedText(inputText, itemX + 5, (30 - lineHeight) / 2 + rowY, inputW - 10, 15204202);
        } else {
            MenuGroup.drawMenu("task", inputState == 1, true);
        }
    }

    /**
     * Touch area of the award button in the "task" group, grown by 3 pixels on each side and moved
     * down 4. It is computed on the first call only, so it keeps the position from the panel open
     * at that time.
     */
    public static int[] taskButtonRect() {
        if (taskButtonCache == null) {
            taskButtonCache = new int[]{MenuGroup.getItemX("task", "task_aword") - 3,
                    MenuGroup.getItemY("task", "task_aword") + 4, CommandBuffer.getWidth("task_aword") + 6,
                    CommandBuffer.getHeight("task_aword") + 6};
        }
        return taskButtonCache;
    }

    /**
     * Same as taskButtonRect but for the return button, with the same padding and the same
     * first-call caching.
     */
    public static int[] returnButtonRect() {
        if (returnButtonCache == null) {
            returnButtonCache = new int[]{MenuGroup.getItemX("task", "task_return") - 3,
                    MenuGroup.getItemY("task", "task_return") + 4,
                    CommandBuffer.getWidth("task_return") + 6, CommandBuffer.getHeight("task_return") + 6};
        }
        return returnButtonCache;
    }

    public static int getAfterAction() {
        return afterAction;
    }

    /**
     * Opens the achievement sub-screen that phase names. Phase 1 has nothing to open here, because
     * onReceiveTextPacket opens the receive panel when its text arrives.
     */
    public static void enterPhase() {
        if (phase == 0) {
            openAchievePanel();
        } else if (phase != 1 && phase == 2) {
            openAchievePopup();
        }
    }

    /**
     * Returns 0 to leave the achievement views and -1 to stay. Leaving the receive panel goes back
     * to the list when it came from the list (tabIndex 0) and leaves completely when it came from
     * the popup (tabIndex 1). The popup returns 0 when its return button is used.
     */
    public static int updateReceivePhase() {
        int result = 0;
        if (phase == 0) {
            result = handleMainInputInternal();
        } else {
            if (phase == 1) {
                if (handleRecvBarInput() == 0) {
                    if (tabIndex == 0) {
                        // Returning from a receive panel opened from the list: the list is shown
                        // again and -1 keeps the view open.
                        phase = 0;
                    } else if (tabIndex == 1) {
                        return result;
                    }
                }
            } else if (phase == 2 && handlePopupInput() == 0) {
                return result;
            }
            result = -1;
        }
        return result;
    }

    public static void drawPhase() {
        if (phase == 0) {
            drawAchieveList();
        } else if (phase == 1) {
            drawReceivePanel();
        } else if (phase == 2) {
            drawAchievePopup();
        }
    }

    /**
     * Builds the achievement list screen. The panel takes the whole screen height, with a header
     * of three text lines and a 35-pixel button strip. It adds four tabs, the paging buttons and
     * the row list. The tab names built here are not passed to TabControl; only the images are.
     */
    static void openAchievePanel() {
        short[][] tabImages = {{3450, 3449}, {3468, 3467}, {3472, 3471}, {2215, 2214}};
        String[] tabNames = {TextTable.get(1395, "di_\u5168\u90e8", (String[][]) null),
                TextTable.get(1921, "di_\u6807\u9898\u672a\u8fbe\u6210", (String[][]) null),
                TextTable.get(1927, "di_\u6807\u9898\u5df2\u8fbe\u6210", (String[][]) null),
                "\u6392\u884c\u699c"};
        ImageDrawer.getHeight(1876, 0);
        int panelH = screenH;
        int panelW = screenW - 20;
        // Narrow screens use the full width. For example, screenW 240 gives 220, which is under
        // 240, so the panel becomes 240 wide.
        if (panelW < 240) {
            panelW = screenW;
        }
        mainRect = new short[]{(short) ((screenW - panelW) / 2), (short) ((screenH - panelH) / 2), (short) panelW, (short) panelH};
        panelRect = new short[]{(short) (mainRect[0] + 10), (short) (mainRect[1] + fontLineHeight * 3 + 5 + 10), (short) (mainRect[2] - 20),
                (short) (mainRect[3] - fontLineHeight * 3 - 5 - 10 - 35)};
        MenuGroup.removeGroup(scoreKey, true);
        TabControl.reset(achieveLabelKey);
        TabControl.setBounds(achieveLabelKey, panelRect);
        for (int i = 0; i < tabImages.length; i++) {
            TabControl.addTab(achieveLabelKey, tabImages[i], null);
        }
        // The four bottom buttons share the width left after 2-pixel margins; gap is the space
        // between neighbours. Left to right they are prev, jump, next and the btnFirstRect button.
        int gap = (panelRect[2] - 4 - buttonWidth * 4) / 3;
        btnFirstRect = new short[]{(short) (panelRect[0] + panelRect[2] - buttonWidth - 2), (short) (panelRect[1] + panelRect[3] + 3), (short) buttonWidth,
                (short) buttonHeight};
        btnPrevRect = new short[]{(short) (panelRect[0] + 2), (short) (panelRect[1] + panelRect[3] + 3), (short) buttonWidth, (short) buttonHeight};
        btnNextRect = new short[]{(short) (panelRect[0] + 2 + buttonWidth * 2 + gap * 2), (short) (panelRect[1] + panelRect[3] + 3), (short) buttonWidth,
                (short) buttonHeight};
        btnJumpRect = new short[]{(short) (gap + (panelRect[0] + 2 + buttonWidth)), (short) (panelRect[1] + panelRect[3] + 3), (short) buttonWidth, (short) buttonHeight};
        // The list starts one font line below the panel top plus 5 pixels and stops 10 pixels
        // above the panel bottom.
        int listTop = panelRect[1] - fontLineHeight + fontLineHeight * 2 + 5;
        short[] listBounds = {(short) (panelRect[0] + 5), (short) (panelRect[1] - fontLineHeight + fontLineHeight * 2 + 5), (short) (panelRect[2] - 20),
                (short) (panelRect[1] + panelRect[3] - listTop - 10)};
        ItemList.create(achieveListKey, listBounds);
        // -1 makes the first handleMainInputInternal pass see a tab change and request or rebuild
        // that tab's rows.
        selectedTab = -1;
        buttonFocus = 4;
        // A page number left in the "compage" input from an earlier visit would otherwise be
        // applied by applyPageInput.
        InputState.clearInput("compage");
    }

    /**
     * Input pass for the achievement list. Touching a bottom button only moves focus to it; key
     * code 262144 focuses the right button; keys 1 and 2 step buttonFocus down or up within 0 to
     * 4; key 65536 confirms. A tab change loads data, and list codes move focus between rows and
     * buttons. It returns -1 unless something was confirmed, and then passes to the rank or
     * achievement action handler.
     */
    static int handleMainInputInternal() {
        int action = TipPanel.pollAction();
        int confirmed;
        if (action == 0) {
            int lastTab = selectedTab;
            // The tab is read back after handling so that a touch or key that changed it is seen
            // on this same pass.
            TabControl.handleInput(achieveLabelKey, 3);
            selectedTab = TabControl.getSelected(achieveLabelKey);
            if (InputState.isTouched(1, btnFirstRect[0], btnFirstRect[1], btnFirstRect[2], btnFirstRect[3])) {
                buttonFocus = 4;
                TipPanel.highlightTouch(btnFirstRect[0], btnFirstRect[1], btnFirstRect[2], btnFirstRect[3]);
                confirmed = 0;
            } else if (InputState.isTouched(1, btnNextRect[0], btnNextRect[1], btnNextRect[2], btnNextRect[3])) {
                buttonFocus = 3;
                TipPanel.highlightTouch(btnNextRect[0], btnNextRect[1], btnNextRect[2], btnNextRect[3]);
                confirmed = 0;
            } else if (InputState.isTouched(1, btnJumpRect[0], btnJumpRect[1], btnJumpRect[2], btnJumpRect[3])) {
                buttonFocus = 2;
                TipPanel.highlightTouch(btnJumpRect[0], btnJumpRect[1], btnJumpRect[2], btnJumpRect[3]);
                confirmed = 0;
            } else if (InputState.isTouched(1, btnPrevRect[0], btnPrevRect[1], btnPrevRect[2], btnPrevRect[3])) {
                buttonFocus = 1;
                TipPanel.highlightTouch(btnPrevRect[0], btnPrevRect[1], btnPrevRect[2], btnPrevRect[3]);
                confirmed = 0;
            } else if (InputState.isKeyPressed(262144)) {
                buttonFocus = 4;
                TipPanel.clickFeedback();
                InputState.clearKeys();
                confirmed = 0;
            } else {
                // Step keys act only while a button has focus; with buttonFocus 0 the list handles
                // the keys itself.
                if (buttonFocus != 0) {
                    if (InputState.isKeyPressed(1)) {
                        if (buttonFocus > 0) {
                            buttonFocus--;
                        }
                        InputState.clearKeys();
                        confirmed = 0;
                    } else if (InputState.isKeyPressed(2)) {
                        if (buttonFocus < 4) {
                            buttonFocus++;
                        }
                        InputState.clearKeys();
                        confirmed = 0;
                    } else if (InputState.isKeyPressed(65536)) {
                        confirmed = 1;
                        InputState.clearKeys();
                    } else {
                        confirmed = 0;
                    }
                } else {
                    confirmed = 0;
                }
                // On a tab change, rows already loaded (rankNames for the ranking, subTitles for
                // the others) are rebuilt from memory. Otherwise the list is emptied, the tab is
                // marked loading and page 1 is requested.
                if (lastTab != selectedTab) {
                    if (selectedTab == -1) {
                        selectedTab = 0;
                    }
                    if (selectedTab == 3 ? rankNames != null : subTitles != null && subTitles[selectedTab] != null) {
                        rebuildAchieveRows();
                    } else {
                        ItemList.clearItems(achieveListKey);
                        if (selectedTab == 3) {
                            loadedFlags[selectedTab] = true;
                            requestRankPage(1);
                        } else {
                            loadedFlags[selectedTab] = true;
                            // afterAction 0 makes the reply show the list in place, not switch to
                            // the popup.
                            setAfterAction(0);
                            requestAchieveList(selectedTab, 1);
                        }
                    }
                }
                // The list return code is decoded as follows. Value 10000 + row means the row was
                // confirmed. A value equal to the row count means the cursor moved past the last
                // row, so it clamps and focus goes to the first button. A value of -100 - row or
                // less means the row was picked. For example, 10003 confirms row 3 and -102
                // selects row 2.
                rowCursor = ItemList.handleInput(achieveListKey, 3);
                rowIndex = ItemList.getSelected(achieveListKey);
                if (ItemList.getCount(achieveListKey) != 0) {
                    if (rowCursor >= 10000) {
                        rowCursor -= 10000;
                        buttonFocus = 0;
                        confirmed = 1;
                    } else if (rowCursor == ItemList.getCount(achieveListKey)) {
                        rowCursor = ItemList.getCount(achieveListKey) - 1;
                        buttonFocus = 1;
                    } else if (rowCursor != -1 && rowCursor <= -100) {
                        rowCursor = -rowCursor - 100;
                        buttonFocus = 0;
                    }
                }
            }
        } else {
            confirmed = 0;
        }
        // A page number typed in the jump field is applied every pass, whether or not other input
        // came in.
        applyPageInput();
        if (selectedTab == -1) {
            selectedTab = 0;
        }
        // While the current tab is loading, the waiting animation is advanced.
        if (loadedFlags[selectedTab]) {
            TipPanel.updateLoading();
        }
        // Action 2 from pollAction or a confirm key runs the action for the focused control;
        // otherwise -1 keeps the screen.
        return action != 2 && confirmed == 0 ? -1 : selectedTab == 3 ? handleRankAction() : handleAchieveAction();
    }

    /**
     * Applies a page number typed after the jump button opened the "compage" input. It acts only
     * when the value is numeric, differs from the current page, is between 1 and the page count,
     * and no load is pending. For example, with pageBounds[tab] = {5, 2}, typing "4" requests page
     * 4, while "2" or "9" leaves the input unchanged.
     */
    static void applyPageInput() {
        if (selectedTab == 3) {
            String page = InputState.getInput("compage");
            if (!page.equals("") && ScreenInfo.isNumber(page) && selectedTab >= 0 && rankPage != null && !page.equals("" + (int) rankPage[0])
                    && !loadedFlags[selectedTab]) {
                int pageNo = ScreenInfo.parseInt(page);
                if (pageNo >= 1 && pageNo <= rankPage[1]) {
                    ItemList.clearItems(achieveListKey);
                    requestRankPage(pageNo);
                    loadedFlags[selectedTab] = true;
                    // Clearing the input stops the same page from being requested again on the
                    // next pass.
                    InputState.clearInput("compage");
                }
            }
        } else {
            String page = InputState.getInput("compage");
            if (!page.equals("") && ScreenInfo.isNumber(page) && selectedTab >= 0 && pageBounds != null && pageBounds[selectedTab] != null
                    && !page.equals("" + (int) pageBounds[selectedTab][1]) && !loadedFlags[selectedTab]) {
                int pageNo = ScreenInfo.parseInt(page);
                if (pageNo >= 1 && pageNo <= pageBounds[selectedTab][0]) {
                    ItemList.clearItems(achieveListKey);
                    setAfterAction(0);
                    requestAchieveList(selectedTab, pageNo);
                    loadedFlags[selectedTab] = true;
                    InputState.clearInput("compage");
                }
            }
        }
    }

    /**
     * Runs the focused achievement-list control. Returns 0 only for buttonFocus 4, which leaves
     * the view; every other case returns -1.
     */
    static int handleAchieveAction() {
        int result = 0;
        if (buttonFocus == 0) {
            // Rows with status 0 cannot be opened; every other row asks the server for its detail
            // text, and tabIndex 0 marks the list as the return target.
            if (taskStatus[selectedTab][rowIndex] != 0) {
                setTabIndex(0);
                TipPanel.showWaiting(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                setHeaderText(subTitles[selectedTab][rowIndex]);
                setSelectedStatus(taskStatus[selectedTab][rowIndex]);
                needsRefresh = true;
                requestAchieveDetail(rewardIds[selectedTab][rowIndex]);
            }
        } else if (buttonFocus == 1) {
            // The previous page is requested only from page 2 or higher and only when no request
            // for this tab is pending.
            if (selectedTab >= 0 && pageBounds != null && pageBounds[selectedTab] != null && !loadedFlags[selectedTab]) {
                int page = pageBounds[selectedTab][1];
                if (page > 1 && !loadedFlags[selectedTab]) {
                    page--;
                    ItemList.clearItems(achieveListKey);
                    setAfterAction(0);
                    requestAchieveList(selectedTab, page);
                    loadedFlags[selectedTab] = true;
                }
            }
        } else if (buttonFocus == 2) {
            // Opens the page-number input prefilled with the current page; applyPageInput handles
            // the result on later passes.
            InputState.openInput("compage",
                    TextTable.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][]) null),
                    "" + (int) pageBounds[selectedTab][1], 0, 1, 5, 1, false);
        } else if (buttonFocus == 3) {
            if (selectedTab >= 0 && pageBounds != null && pageBounds[selectedTab] != null && !loadedFlags[selectedTab]) {
                int page = pageBounds[selectedTab][1];
                // Next stops at the last page: with {5, 5} nothing is requested.
                if (page < pageBounds[selectedTab][0] && !loadedFlags[selectedTab]) {
                    page++;
                    ItemList.clearItems(achieveListKey);
                    setAfterAction(0);
                    requestAchieveList(selectedTab, page);
                    loadedFlags[selectedTab] = true;
                }
            }
        } else if (buttonFocus == 4) {
            return result;
        }
        return -1;
    }

    /**
     * Same as handleAchieveAction but for the ranking tab, which pages through rankPage.
     * Confirming a rank row does nothing.
     */
    static int handleRankAction() {
        int result = 0;
        if (buttonFocus != 0) {
            if (buttonFocus == 1) {
                if (selectedTab >= 0 && rankPage != null && !loadedFlags[selectedTab]) {
                    int page = rankPage[0];
                    if (page > 1 && !loadedFlags[selectedTab]) {
                        page--;
                        ItemList.clearItems(achieveListKey);
                        requestRankPage(page);
                        loadedFlags[selectedTab] = true;
                    }
                }
            } else if (buttonFocus == 2 && rankPage != null) {
                InputState.openInput("compage",
                        TextTable.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][]) null),
                        "" + (int) rankPage[0], 0, 1, 5, 1, false);
            } else if (buttonFocus == 3) {
                if (selectedTab >= 0 && rankPage != null && !loadedFlags[selectedTab]) {
                    int page = rankPage[0];
                    if (page < rankPage[1] && !loadedFlags[selectedTab]) {
                        page++;
                        ItemList.clearItems(achieveListKey);
                        requestRankPage(page);
                        loadedFlags[selectedTab] = true;
                    }
                }
            } else if (buttonFocus == 4) {
                return result;
            }
        }
        return -1;
    }

    /**
     * Draws the achievement screen: background, tab strip, a two-line header with points, rank and
     * completion, then the rows or an empty or loading text, then the four bottom buttons. The
     * draw depends on openAchievePanel's rectangles.
     */
    static void drawAchieveList() {
        if (selectedTab >= 0) {}
        int footerH = ImageDrawer.getHeight(1876, 0);
        TipPanel.drawFramed(1, 0, 0, screenW, screenH);
        TipPanel.drawSlot((screenW - panelRect[2]) / 2, panelRect[1] - fontLineHeight * 3 - 5 - 2, 9, panelRect[2], 3502, false);
        TabControl.draw(achieveLabelKey);
        TipPanel.drawFramed(5, panelRect[0] + 2, panelRect[1] - fontLineHeight * 3 - 2 - 5 + buttonHeight + 2, panelRect[2] - 4, fontLineHeight * 2 + 5);
        String points = TextTable.get(1922, "re_\u6807\u9898\u6210\u5c31\u70b9\u6570",
                new String[][]{{"\u6570\u503c", "" + pointsValue}});
        // The header shows points on the first line, and rank followed by completion on the
        // second; completion is placed after a gap the width of the points text.
        String rank = TextTable.get(2141, "di_\u6392\u884c", (String[][]) null) + "\uff1a" + rankValue + " ";
        String progress = TextTable.get(1923, "di_\u6807\u9898\u5b8c\u6210\u5ea6", (String[][]) null) + "\uff1a" + doneCount
                + "/" + totalCount;
        TipPanel.drawText(points, panelRect[0] + 5, panelRect[1] - fontLineHeight * 3 - 5 - 2 + buttonHeight + 2 + (fontLineHeight * 2 + 5 - fontLineHeight * 2) / 2, 0, 8321219);
        TipPanel.drawText(rank, panelRect[0] + 5, panelRect[1] - fontLineHeight * 3 - 5 - 2 + buttonHeight + 2 + (fontLineHeight * 2 + 5 - fontLineHeight * 2) / 2 + fontLineHeight, 0, 8321219);
        int textX = panelRect[0] + 5;
        TipPanel.drawText(progress, Graphics.stringWidth(points) + textX, panelRect[1] - fontLineHeight * 3 - 5 - 2 + buttonHeight + 2 + (fontLineHeight * 2 + 5 - fontLineHeight * 2) / 2 + fontLineHeight, 0, 8321219);
        int listTop = panelRect[1] - fontLineHeight + fontLineHeight * 2 + 5;
        int listW = panelRect[2] - 10;
        int rowX = panelRect[0] + 5;
        if (selectedTab != -1) {
            if (ItemList.getCount(achieveListKey) <= 0) {
                TipPanel.drawFramed(5, panelRect[0] + 5, panelRect[1] - Graphics.getFontHeight() + Graphics.getFontHeight() * 2 + 5, panelRect[2] - 10,
                        panelRect[3] - footerH - 10);
                if (selectedTab >= 0) {
                    // An empty list with a pending request shows the loading text; an empty list
                    // with no pending request shows the no-data text.
                    TipPanel.drawOutlinedText(loadedFlags[selectedTab]
                            ? TextTable.get(2059, "di_\u63d0\u793a\u6210\u5c31\u5217\u8868\u8bf7\u6c42",
                            (String[][]) null)
                            : TextTable.get(2060, "di_\u63d0\u793a\u6682\u65e0\u6210\u5c31\u4fe1\u606f",
                            (String[][]) null), panelRect[0] + 5,
                            panelRect[1] - Graphics.getFontHeight() + Graphics.getFontHeight() * 2 + 5 + 5, 8321219, 0, 0);
                } else {
                    TipPanel.drawOutlinedText(TextTable.get(2060, "di_\u63d0\u793a\u6682\u65e0\u6210\u5c31\u4fe1\u606f",
                            (String[][]) null), panelRect[0] + 5,
                            panelRect[1] - Graphics.getFontHeight() + Graphics.getFontHeight() * 2 + 5 + 5, 8321219, 0, 0);
                }
            } else {
                ItemList.drawScrollBar(achieveListKey, panelRect[0] + listW, listTop, panelRect[3] - footerH - 10);
                int[] clip = Graphics.getClip();
                Graphics.setClip(panelRect[0] + 5, listTop - 3, listW, panelRect[1] + panelRect[3] - listTop - 8);
                short scroll = ItemList.getState(achieveListKey)[4];
                for (int i = 0; i < ItemList.getCount(achieveListKey); i++) {
                    if (selectedTab == -1) {
                        selectedTab = 0;
                    }
                    int itemY = ItemList.getItemY(achieveListKey, i);
                    // Only rows that overlap the visible list area are drawn. A row is skipped
                    // when it ends above the top or starts below the bottom.
                    if (rowSpacing + itemY - scroll > 0 && itemY - scroll <= panelRect[1] + panelRect[3] - listTop - 10) {
                        // Rows with status 0 use frame style 8; all other rows and ranking rows
                        // use style 5.
                        if (selectedTab != 3 && taskStatus[selectedTab][i] == 0) {
                            TipPanel.drawFramed(8, rowX, listTop + itemY - scroll, listW - 10, rowSpacing);
                        } else {
                            TipPanel.drawFramed(5, rowX, listTop + itemY - scroll, listW - 10, rowSpacing);
                        }
                        drawAchieveRow(i, rowX, listTop + itemY - scroll, listW - 10, rowSpacing);
                        // The highlight frame is drawn only while the list, not a button, has
                        // focus.
                        if (rowCursor == i && buttonFocus == 0) {
                            TipPanel.drawFramed(3, rowX - 2, itemY + listTop - 3 - scroll, listW - 6, rowSpacing + 6);
                        }
                    }
                }
                Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
            }
            TipPanel.drawSlot(btnFirstRect[0], btnFirstRect[1], 8, btnFirstRect[2], 2547, buttonFocus == 4);
            TipPanel.drawSlot(btnPrevRect[0], btnPrevRect[1], 8, btnPrevRect[2], 2612, buttonFocus == 1);
            TipPanel.drawSlot(btnNextRect[0], btnNextRect[1], 8, btnNextRect[2], 2617, buttonFocus == 3);
            if (selectedTab >= 0) {
                // The jump label shows current page over page count, for example "2/5". It shows
                // "0/0" while the tab is loading.
                TipPanel.drawLabelSlot(btnJumpRect[0], btnJumpRect[1], 8, btnJumpRect[2],
                        loadedFlags[selectedTab] ? "0/0"
                        : selectedTab == 3 ? (int) rankPage[0] + "/" + (int) rankPage[1]
                        : (int) pageBounds[selectedTab][1] + "/" + (int) pageBounds[selectedTab][0], buttonFocus == 2);
            } else {
                TipPanel.drawLabelSlot(btnJumpRect[0], btnJumpRect[1], 8, btnJumpRect[2], "0/0", buttonFocus == 2);
            }
        }
    }

    /**
     * Replaces the achievement rows with one 40-pixel row per entry: rank entries for tab 3,
     * otherwise the ids of the loaded page. It selects the first row.
     */
    static void rebuildAchieveRows() {
        rowSpacing = 40;
        ItemList.clearItems(achieveListKey);
        // A tab with no id array yet, or one emptied by a failed reply, gets zero rows.
        int rows = selectedTab == 3 ? rewardListCount : rewardIds != null && rewardIds[selectedTab] != null ? rewardIds[selectedTab].length : 0;
        for (int i = 0; i < rows; i++) {
            ItemList.addRow(achieveListKey, rowSpacing);
        }
        ItemList.setSelected(achieveListKey, 0);
    }

    /**
     * Decodes the achievement list return code the same way handleMainInputInternal does, but
     * writes the focus into menuState: 1 for a confirm or a pick, 2 for moving past the end, 0 for
     * -1. It always returns -1.
     */
    static int updateAchieveCursor() {
        rowCursor = ItemList.handleInput(achieveListKey, 3);
        rowIndex = ItemList.getSelected(achieveListKey);
        if (ItemList.getCount(achieveListKey) != 0) {
            if (rowCursor >= 10000) {
                rowCursor -= 10000;
                menuState = 1;
            } else if (rowCursor == ItemList.getCount(achieveListKey)) {
                rowCursor = ItemList.getCount(achieveListKey) - 1;
                menuState = 2;
            } else if (rowCursor == -1) {
                rowCursor = 0;
                menuState = 0;
            } else if (rowCursor <= -100) {
                rowCursor = -rowCursor - 100;
                menuState = 1;
            }
        }
        return -1;
    }

    /**
     * Input pass for the receive panel. Focus moves between the scroll text (scrollState 0) and
     * the buttons (1). Reaching the end of the text hands focus to the buttons, and stepping back
     * from the first button hands it to the text. A confirm either sends the claim (returns -1) or
     * returns 0 to go back.
     */
    static int handleRecvBarInput() {
        int action = TipPanel.pollAction();
        sideFocus = MenuGroup.getSelectedIndex(receiveKey);
        if (action == 0) {
            // A step past the last button is swallowed so focus stays on it.
            if (scrollState == 1 && sideFocus == MenuGroup.getButtonCount(receiveKey) - 1 && InputState.isKeyPressed(2)) {
                InputState.clearKeys();
            } else if (scrollState == 1 && sideFocus == 0 && InputState.isKeyPressed(1)) {
                InputState.clearKeys();
                scrollState = 0;
            }
            if (InputState.isKeyPressed(131072)) {
                if (canReceive) {
                    scrollState = 1;
                    TipPanel.clickFeedback();
                    MenuGroup.setSelectedIndex(receiveKey, 0);
                }
                InputState.clearKeys();
            }
            // Key code 262144 always jumps to the last button, which is the return button in both
            // layouts.
            if (InputState.isKeyPressed(262144)) {
                scrollState = 1;
                TipPanel.clickFeedback();
                MenuGroup.setSelectedIndex(receiveKey, MenuGroup.getButtonCount(receiveKey) - 1);
                InputState.clearKeys();
            }
            // Button commands end in "2" when activated and in "1" when only focused; a focused
            // button takes key focus away from the text.
            String command = MenuGroup.handleInput(receiveKey, scrollState == 1 ? 3 : 2);
            if (command.endsWith("2")) {
                action = 2;
            } else if (command.endsWith("1")) {
                scrollState = 1;
                return -1;
            }
            int scrollResult = ScrollPanel.handleInput(achievePanelKey, scrollState == 0 ? 3 : 2);
            // The buttons get focus when the scroll panel reports 2, or when its position in slot
            // 3 has reached the limit in slot 7, so a short text passes focus on at once.
            if (scrollState == 0 && (scrollResult == 2 || ScrollPanel.getState(achievePanelKey)[3] >= ScrollPanel.getState(achievePanelKey)[7])) {
                scrollState = 1;
                if (scrollResult == 2) {
                    InputState.clearKeys();
                }
            }
        }
        if (action == 2) {
            // With status 2 the buttons are claim then return; otherwise the only button is return
            // at index 0.
            if (selectedStatus == 2) {
                if (sideFocus == 0) {
                    needsRefresh = true;
                    TipPanel.showWaiting(TextTable.get(1929, "di_\u63d0\u793a\u9886\u53d6\u6210\u5c31", (String[][]) null));
                    // resultMode 1 makes onGainAwardPacket show the message and refresh
                    // ActivityPanel.
                    setResultMode(1);
                    if (tabIndex == 0) {
                        sendGainAwardRequest(rewardIds[selectedTab][rowIndex], null);
                    } else if (tabIndex == 1) {
                        sendGainAwardRequest(rewardIds[3][popupSelect], null);
                    }
                } else if (sideFocus == 1) {
                    return 0;
                }
            } else if (sideFocus == 0) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Draws the receive panel: a header frame with headerText above a scrolling text frame and the
     * receive buttons. The sizes match the ones openReceivePanel gave the scroll panel.
     */
    static void drawReceivePanel() {
        GameDialogs.drawTitle((short) 3497);
        int x = TipPanel.dialogX + 5;
        int top = TipPanel.dialogY + 10 + ImageDrawer.getHeight(2933, 0) + headerHeight + 10;
        int width = ScreenInfo.getWidth() - 10 - TipPanel.dialogX * 2;
        int height = TipPanel.dialogY + TipPanel.dialogHeight - 4 - buttonHeight - 5 - top;
        TipPanel.drawFramed(5, x, top - headerHeight - 6, width, headerHeight);
        TipPanel.drawLabelSlot(x + 5, top - 3, 10, width - 10, "", false);
        TipPanel.drawText(headerText, x + 5, top - headerHeight - 6 + (headerHeight - fontLineHeight) / 2, 0, 8321219);
        // Slot 5 of the scroll state is the scroll offset; it moves the text up inside the fixed
        // frame.
        short scroll = ScrollPanel.getState(achievePanelKey)[5];
        TipPanel.drawFramed(5, x, top, ScreenInfo.getWidth() - 20 - TipPanel.dialogX * 2, height);
        TipPanel.drawWrappedText(detailText, x + 5, top + 5 - scroll, x + 5, top + 5, ScreenInfo.getWidth() - 20 - TipPanel.dialogX * 2 - 15, height - 15, 8321219, 0);
        ScrollPanel.drawScrollBar(achievePanelKey, ScreenInfo.getWidth() + x - 10 - TipPanel.dialogX * 2 - 8, top + 2, height - 4);
        MenuGroup.drawMenu(receiveKey, scrollState == 1, false);
    }

    /**
     * Builds the achievement popup: a short list of tab 3 achievements above two buttons. It shows
     * at most three rows, and the third is drawn as "......" and cannot be opened. For example,
     * popupCount 5 gives three rows and popupCount 2 gives two. With no rows, focus starts on the
     * buttons.
     */
    static void openAchievePopup() {
        int iconH = ImageDrawer.getHeight(2933, 0);
        popupRowHeight = 40;
        int top = iconH + (TipPanel.dialogY + (TipPanel.dialogHeight / 4 + TipPanel.getButtonHeight(9)) / 2) + 10;
        int buttonY = TipPanel.dialogY + ImageDrawer.getHeight(2933, 0) + (TipPanel.dialogHeight / 4 + TipPanel.getButtonHeight(9)) / 2 + TipPanel.dialogHeight * 3 / 4 - TipPanel.getButtonHeight(9)
                - ImageDrawer.getHeight(2933, 0) - 3;
        int listH = buttonY - top - 10;
        String[] buttonKeys = {"CheckAchiName", "AchievePopReturn"};
        String[] buttonTexts = {"\u67e5\u770b\u6210\u5c31", "\u8fd4\u56de"};
        short[] buttonImages = {3496, 2547};
        CommandBuffer.defineButton(buttonKeys[0], 8, buttonImages[0], buttonImages[0], buttonTexts[0], bigButtonWidth);
        CommandBuffer.defineButton(buttonKeys[1], 8, buttonImages[1], buttonImages[1], buttonTexts[1], buttonWidth);
        // Buttons are added only to an empty group, so reopening the popup does not duplicate
        // them.
        if (MenuGroup.getItemCount(popupComKey) == 0) {
            MenuGroup.addItem(popupComKey, buttonKeys[0], (short) (TipPanel.dialogX + 5), (short) buttonY);
            MenuGroup.addItem(popupComKey, buttonKeys[1], (short) (TipPanel.dialogX + TipPanel.dialogWidth - buttonWidth - 5), (short) buttonY);
        }
        popupRect = new short[]{(short) (TipPanel.dialogX + 5), (short) top, (short) (ScreenInfo.getWidth() - 10 - TipPanel.dialogX * 2), (short) listH};
        ItemList.clearItems(popupListKey);
        int rows = popupCount;
        if (rows > 2) {
            rows = 3;
        }
        ItemList.create(popupListKey, popupRect);
        for (int i = 0; i < rows; i++) {
            ItemList.addRow(popupListKey, popupRowHeight);
        }
        if (rows > 0) {
            popupFocus = 0;
            ItemList.setSelected(popupListKey, 0);
        } else {
            popupFocus = 1;
        }
    }

    /**
     * Input pass for the achievement popup, with the same focus rules as handleRecvBarInput.
     * Confirming rows 0 or 1 requests that achievement's detail and opens the receive panel from
     * the popup (tabIndex 1). Button 0 goes to the achievement list, and button 1 returns 0 to
     * leave.
     */
    static int handlePopupInput() {
        int action = TipPanel.pollAction();
        popupButtonIndex = MenuGroup.getSelectedIndex(popupComKey);
        int confirmed;
        if (action == 0) {
            if (popupFocus == 1 && popupButtonIndex == MenuGroup.getButtonCount(popupComKey) - 1 && InputState.isKeyPressed(2)) {
                InputState.clearKeys();
            } else if (popupFocus == 1 && popupButtonIndex == 0 && InputState.isKeyPressed(1)) {
                InputState.clearKeys();
                if (popupCount > 0) {
                    popupFocus = 0;
                }
            }
            if (InputState.isKeyPressed(131072)) {
                popupFocus = 1;
                TipPanel.clickFeedback();
                MenuGroup.setSelectedIndex(popupComKey, 0);
                InputState.clearKeys();
            }
            if (InputState.isKeyPressed(262144)) {
                popupFocus = 1;
                TipPanel.clickFeedback();
                MenuGroup.setSelectedIndex(popupComKey, MenuGroup.getButtonCount(popupComKey) - 1);
                InputState.clearKeys();
            }
            String command = MenuGroup.handleInput(popupComKey, popupFocus == 1 ? 3 : 2);
            if (command.endsWith("2")) {
                action = 2;
            } else if (command.endsWith("1")) {
                popupFocus = 1;
                return -1;
            }
            popupSelect = ItemList.getSelected(popupListKey);
            // The list takes keys only while popupFocus is 0; otherwise it is handled in the
            // passive mode 2.
            popupCursor = ItemList.handleInput(popupListKey, popupFocus == 0 ? 3 : 2);
            if (ItemList.getCount(popupListKey) != 0) {
                if (popupCursor >= 10000) {
                    popupCursor -= 10000;
                    popupFocus = 0;
                    confirmed = 1;
                } else if (popupCursor == ItemList.getCount(popupListKey)) {
                    popupCursor = ItemList.getCount(popupListKey) - 1;
                    if (popupCursor == ItemList.getCount(popupListKey) - 1) {
                        popupFocus = 1;
                        confirmed = 0;
                    } else {
                        confirmed = 0;
                    }
                } else if (popupCursor == -1) {
                    popupCursor = 0;
                    confirmed = 0;
                } else {
                    if (popupCursor <= -100) {
                        popupCursor = -popupCursor - 100;
                        popupFocus = 0;
                    }
                    confirmed = 0;
                }
            } else {
                confirmed = 0;
            }
        } else {
            confirmed = 0;
        }
        if (action == 2 || confirmed != 0) {
            if (popupFocus == 0) {
                // the third row is only a "more" placeholder
                if (popupSelect != 2) {
                    setTabIndex(1);
                    TipPanel.showWaiting(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                    needsRefresh = true;
                    setHeaderText(subTitles[3][popupSelect]);
                    setSelectedStatus(taskStatus[3][popupSelect]);
                    requestAchieveDetail(rewardIds[3][popupSelect]);
                }
            } else if (popupFocus == 1) {
                if (popupButtonIndex == 0) {
                    setPhase(0);
                    enterPhase();
                } else if (popupButtonIndex == 1) {
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * Draws the achievement popup frame, buttons and rows. Rows come from the list built by
     * openAchievePopup; this method recomputes popupRect only when it is still null.
     */
    static void drawAchievePopup() {
        ImageDrawer.getHeight(2933, 0);
        drawListHeaderFrame((short) 3501);
        MenuGroup.drawMenu(popupComKey, popupFocus == 1, false);
        // This top is used for the empty frame and for the fallback popupRect; it is placed
        // differently from the one openAchievePopup computes.
        int top = TipPanel.dialogY + (TipPanel.dialogHeight / 4 + TipPanel.getButtonHeight(9)) / 2 + TipPanel.getButtonHeight(9) + 5;
        int buttonY = TipPanel.dialogY + ImageDrawer.getHeight(2933, 0) + (TipPanel.dialogHeight / 4 + TipPanel.getButtonHeight(9)) / 2 + TipPanel.dialogHeight * 3 / 4 - TipPanel.getButtonHeight(9)
                - ImageDrawer.getHeight(2933, 0) - 3;
        int listH = buttonY - top - 10;
        if (popupRect == null) {
            popupRect = new short[]{(short) (TipPanel.dialogX + 5), (short) top, (short) (ScreenInfo.getWidth() - 10 - TipPanel.dialogX * 2), (short) listH};
        }
        if (ItemList.getCount(popupListKey) <= 0) {
            int x = TipPanel.dialogX + 5;
            short width = popupRect[2];
            listH += 5;
            TipPanel.drawFramed(5, x, top, width, listH);
            String message = TextTable.get(2060, "di_\u63d0\u793a\u6682\u65e0\u6210\u5c31\u4fe1\u606f",
                    (String[][]) null);
            int textX = TipPanel.dialogX + 5;
            top += 10;
            TipPanel.drawOutlinedText(message, textX, top, 8321219, 0, 0);
        } else {
            short width = popupRect[2];
            short listTop = popupRect[1];
            short listX = popupRect[0];
            ItemList.drawScrollBar(popupListKey, popupRect[0] + width - 10, popupRect[1], popupRect[3]);
            TipPanel.drawLabelSlot(listX + 5, buttonY - (buttonY - (popupRect[1] + popupRect[3])) / 2, 10, width - 5, "", false);
            int[] clip = Graphics.getClip();
            Graphics.setClip(popupRect[0], listTop - 3, width, popupRect[1] + popupRect[3] - listTop);
            short scroll = ItemList.getState(popupListKey)[4];
            for (int i = 0; i < ItemList.getCount(popupListKey); i++) {
                int itemY = ItemList.getItemY(popupListKey, i);
                if (popupRowHeight + itemY - scroll > 0 && itemY - scroll <= popupRect[1] + popupRect[3] - listTop - 10) {
                    TipPanel.drawFramed(5, listX, listTop + itemY - scroll, width - 10, popupRowHeight);
                    // The third row is only a placeholder, so it shows dots in place of a title.
                    if (i == 2) {
                        TipPanel.drawText("......", listX + 5, listTop + itemY - scroll + (popupRowHeight - Graphics.getFontHeight()) / 2, 0, 8321219);
                    } else {
                        drawPopupRow(i, listX, listTop + itemY - scroll, width - 10, popupRowHeight);
                    }
                    if (popupCursor == i && popupFocus == 0) {
                        TipPanel.drawFramed(3, listX - 2, itemY + listTop - 3 - scroll, width - 6, popupRowHeight + 6);
                    }
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * True when no task list is held, or when the server reported a change, and no request is
     * outstanding.
     */
    public static boolean needsTaskList() {
        return (taskIds == null || listDirty) && requestState == 0;
    }

    public static int getClaimableCount() {
        return claimableCount;
    }

    public static boolean hasNewTasks() {
        return hasNew;
    }

    /**
     * Drops all task data and its new-task state. A fresh hasLoadedSlot array means no category
     * counts as freshly loaded.
     */
    static void resetTaskData() {
        taskIds = (long[][]) null;
        taskNames = (String[][]) null;
        taskDone = (boolean[][]) null;
        taskClaimable = (byte[][]) null;
        taskTitles = (String[][]) null;
        taskTargets = (String[][][]) null;
        taskGuides = (String[][]) null;
        taskRewards = (int[][][][]) null;
        taskDescs = (String[][]) null;
        hasLoadedSlot = new boolean[4];
        listDirty = false;
        hasNew = false;
        claimableCount = 0;
    }

    /**
     * Creates the four category slots once. readTaskList replaces each inner array on every list
     * read.
     */
    static void ensureTaskArrays() {
        if (taskIds == null) {
            taskIds = new long[4][];
            taskNames = new String[4][];
            taskDone = new boolean[4][];
            taskClaimable = new byte[4][];
            taskTitles = new String[4][];
            taskTargets = new String[4][][];
            taskGuides = new String[4][];
            taskRewards = new int[4][][][];
            taskDescs = new String[4][];
        }
    }

    /**
     * Sends the list request (opcode 4400 with a single zero byte) only when none is outstanding.
     * requestState stays 1 until readTaskList resets it.
     */
    public static void requestTaskList() {
        if (requestState == 0) {
            requestState = 1;
            listDirty = false;
            PacketBuffer.send((short) 4400, new byte[]{0});
        }
    }

    /**
     * Counts tasks in one category whose claimable byte equals state. Since readTaskList stores
     * only 1 or 0, state 1 counts claimable tasks. Missing arrays count as 0.
     */
    public static int countTasksWithState(int cat, int state) {
        int i = 0;
        int count;
        if (taskClaimable != null) {
            if (taskClaimable[cat] != null) {
                count = 0;
                for (; i < taskClaimable[cat].length; i++) {
                    if (taskClaimable[cat][i] == state) {
                        count++;
                    }
                }
            } else {
                count = 0;
            }
        } else {
            count = 0;
        }
        return count;
    }

    public static void clearAll() {}

    public static void setSceneMode(byte mode) {
        sceneMode = mode;
    }

    /**
     * Selects a category tab on the task menu; a negative tab selects tab 0. Setting menuTab to -1
     * makes the next handleMainInput see a change and open that tab's list.
     */
    public static void selectMenuTab(int tab) {
        menuTab = -1;
        if (tab >= 0) {
            TabControl.setSelected("menu", tab);
        } else {
            TabControl.setSelected("menu", 0);
        }
    }

    /**
     * Draws one achievement row. Ranking rows read "level.name(score)". Other rows read
     * "number.title(state)", where the number counts across pages at ten rows a page: page 3, row
     * 0 gives 21. Statuses 2 and 3 add an icon at the right.
     */
    static void drawAchieveRow(int row, int x, int y, int width, int height) {
        String[] stateNames = {"(" + TextTable.get(1924, "di_\u6807\u9898\u672a\u5f00\u542f", (String[][]) null) + ")",
                "(" + TextTable.get(1925, "di_\u6807\u9898\u672a\u5b8c\u6210", (String[][]) null) + ")",
                "(" + TextTable.get(1926, "di_\u6807\u9898\u5df2\u5b8c\u6210", (String[][]) null) + ")",
                "(" + TextTable.get(1927, "di_\u6807\u9898\u5df2\u8fbe\u6210", (String[][]) null) + ")"};
        short[] stateIcons = {0, 0, 1992, 3377};
        if (selectedTab == 3) {
            TipPanel.drawText((int) rankLevels[row] + "." + rankNames[row] + "(" + rankScores[row] + ")", x + 5, (height - Graphics.getFontHeight()) / 2 + y, 0,
                    8321219);
        } else {
            // A status 0 title is overwritten with question marks inside subTitles itself, so the
            // real title is gone until the page is loaded again.
            if (taskStatus[selectedTab][row] == 0) {
                subTitles[selectedTab][row] = "??????";
            }
            TipPanel.drawText(new StringBuilder().append((pageBounds[selectedTab][1] - 1) * 10 + (row + 1)).append(".")
                    .append(selectedTab == 3 ? rankNames[row] : subTitles[selectedTab][row]).append(stateNames[taskStatus[selectedTab][row]]).toString(), x + 5,
                    (height - Graphics.getFontHeight()) / 2 + y, 0, 8321219);
            if (taskStatus[selectedTab][row] == 3 || taskStatus[selectedTab][row] == 2) {
                int iconH = ImageDrawer.getHeight(stateIcons[taskStatus[selectedTab][row]], 0);
                int iconW = ImageDrawer.getWidth(stateIcons[taskStatus[selectedTab][row]], 0);
                ImageDrawer.draw(stateIcons[taskStatus[selectedTab][row]], x + width - iconW - 5, (height - iconH) / 2 + y, 0);
            }
        }
    }

    /**
     * Opens the small task popup centred on the screen, for the task id in the given category. It
     * has three button slots of image height plus 5; popupMode decides which buttons appear.
     */
    static void openTaskPopup(int cat, long id) {
        category = (byte) cat;
        taskId = id;
        taskIndex = findTaskIndex(category, taskId);
        int popupW = fontPad * 2 + 80;
        int itemH = TipPanel.getButtonHeight(7);
        int popupX = (screenW - popupW) / 2;
        int popupY = (screenH - (itemH + 5) * 3) / 2;
        MenuGroup.removeGroup("taskpop", true);
        CommandBuffer.defineButton("award", 7, 2952, 2952, "", popupW);
        CommandBuffer.defineButton("check", 7, 2933, 2933, "", popupW);
        CommandBuffer.defineButton("return", 7, 2938, 2938, "", popupW);
        MenuGroup.setBounds("taskpop", popupX, popupY, popupW, (itemH + 5) * 3);
        if (popupMode == 0) {
            MenuGroup.appendItem("taskpop", "award");
            MenuGroup.appendItem("taskpop", "check");
            MenuGroup.appendItem("taskpop", "return");
        } else if (popupMode == 1) {
            MenuGroup.appendItem("taskpop", "check");
            MenuGroup.appendItem("taskpop", "return");
        }
    }

    /**
     * Asks for achievement detail text: opcode 4484 with the id as a long.
     */
    static void requestAchieveDetail(long id) {
        DataReader.beginPacket("reqChieveDetail");
        DataReader.writeLong("reqChieveDetail", id);
        byte[] data = DataReader.toBytes("reqChieveDetail");
        DataReader.endPacket("reqChieveDetail");
        PacketBuffer.send((short) 4484, data);
    }

    /**
     * Claims a task or achievement reward with opcode 4404. The packet holds the id as a long,
     * then byte 1 followed by the code string when a code is given, or byte 0 alone. The id is
     * kept so that onGainAwardPacket can report it.
     */
    public static void sendGainAwardRequest(long id, String code) {
        DataReader.beginPacket("reqGainAward");
        DataReader.writeLong("reqGainAward", id);
        claimedId = id;
        DataReader.writeByte("reqGainAward", (byte) (code != null ? 1 : 0));
        if (code != null) {
            DataReader.writeString("reqGainAward", code);
        }
        byte[] data = DataReader.toBytes("reqGainAward");
        DataReader.endPacket("reqGainAward");
        PacketBuffer.send((short) 4404, data);
    }

    static void setHeaderText(String text) {
        headerText = text;
    }

    /**
     * Draws the popup title slot and body frame. The body starts one title height below the slot
     * and fills the lower three quarters of the dialog.
     */
    static void drawListHeaderFrame(short titleImage) {
        TipPanel.drawSlot(TipPanel.dialogX, TipPanel.dialogY + (TipPanel.dialogHeight / 4 + TipPanel.getButtonHeight(9)) / 2, 9, TipPanel.dialogWidth, titleImage, false);
        TipPanel.drawFramed(4, TipPanel.dialogX, TipPanel.dialogY + TipPanel.getButtonHeight(9) + (TipPanel.dialogHeight / 4 + TipPanel.getButtonHeight(9)) / 2, TipPanel.dialogWidth, TipPanel.dialogHeight * 3 / 4 - TipPanel.getButtonHeight(9));
    }

    public static void setHasNewFlag(boolean flag) {
        hasNew = flag;
    }

    /**
     * Opens the task detail in the given scene mode and returns the award button as {x, y, width,
     * height}, without the padding taskButtonRect adds. It also switches to the detail screen.
     */
    public static short[] getAwardRects(byte mode, int cat, long id) {
        setSceneMode(mode);
        openTaskPanel(cat, id);
        subPhase = 1;
        return new short[]{(short) MenuGroup.getItemX("task", "task_aword"),
                (short) MenuGroup.getItemY("task", "task_aword"),
                (short) CommandBuffer.getWidth("task_aword"), (short) CommandBuffer.getHeight("task_aword")};
    }

    /**
     * Returns the pending notice once, then clears it, so a second call returns false.
     */
    public static boolean consumeNotice() {
        boolean notice = false;
        if (pendingNotice) {
            pendingNotice = false;
            notice = true;
        }
        return notice;
    }

    /**
     * Clears achievement header values and all loaded achievement pages. The next tab visit then
     * requests data again.
     */
    static void clearRankData() {
        pointsValue = 0L;
        rankValue = 0;
        doneCount = 0;
        totalCount = 0;
        rewardIds = (long[][]) null;
        pageBounds = (short[][]) null;
        subTitles = (String[][]) null;
        taskStatus = (byte[][]) null;
    }

    public static long getCountdown() {
        return countdownMillis;
    }

    public static long getPendingAchieveId() {
        return pendingAchieveId;
    }

    /**
     * Counts the countdown down by real time since the last tick. With 5000 ms left and 1200 ms
     * elapsed, 3800 remains. It stops at 0, and a countdown of 0 or -1 is left untouched.
     */
    public static void tickCountdown() {
        if (countdownMillis > 0L) {
            long elapsed = Clock.currentTimeMillis() - lastTick;
            lastTick = Clock.currentTimeMillis();
            countdownMillis -= elapsed;
            if (countdownMillis < 0L) {
                countdownMillis = 0L;
            }
        }
    }

    /**
     * Entry point of the task screen. It lays out the menu, sets scene mode 0 and requests the
     * list if none is pending. taskLoaded stays true until onTaskListPacket arrives, so empty
     * lists read as loading meanwhile.
     */
    public static void enterTaskPanel() {
        subPhase = 0;
        initTaskMenu();
        setSceneMode((byte) 0);
        if (requestState == 0) {
            requestTaskList();
        }
        taskLoaded = true;
        CityCoordPage.setMode(2, false);
        GameDialogs.setMenuVisible(false);
    }

    public static void setSubPhase(int value) {
        subPhase = value;
    }

    /**
     * Requests one page of an achievement tab: opcode 4480 with the tab as a byte and the page as
     * a short. The tab is kept for a reply that fails without naming it.
     */
    static void requestAchieveList(int tab, int page) {
        currentCategory = tab;
        DataReader.beginPacket("reqChieveList");
        DataReader.writeByte("reqChieveList", (byte) tab);
        DataReader.writeShort("reqChieveList", (short) page);
        byte[] data = DataReader.toBytes("reqChieveList");
        DataReader.endPacket("reqChieveList");
        PacketBuffer.send((short) 4480, data);
    }

    /**
     * Popup rows are numbered from 1 and always show icon 1992.
     */
    static void drawPopupRow(int row, int x, int y, int width, int height) {
        TipPanel.drawText(row + 1 + "." + subTitles[3][row], x + 5, (height - Graphics.getFontHeight()) / 2 + y, 0, 8321219);
        int iconH = ImageDrawer.getHeight(1992, 0);
        ImageDrawer.draw(1992, x + width - ImageDrawer.getWidth(1992, 0) - 5, (height - iconH) / 2 + y, 0);
    }

    /**
     * Builds the task detail for a category and id. It finds the task, sizes the name frame to its
     * text, gives the body the rest of the dialog, and creates the "task" button group and the
     * "task" scroll panel. Then it measures the content and resets the input. drawTaskDetail and
     * handleTaskInput depend on all of this.
     */
    public static void openTaskPanel(int cat, long id) {
        screenW = ScreenInfo.getWidth();
        screenH = ScreenInfo.getHeight();
        category = (byte) cat;
        taskId = id;
        taskIndex = findTaskIndex(category, taskId);
        int bottomH = TipPanel.getButtonHeight(1);
        int awardW = TipPanel.getButtonWidth(6);
        int returnW = TipPanel.getButtonWidth(1);
        contentWidth = GameDialogs.contentRect[2] - 10;
        if (sceneMode == 0) {
            // Scene mode 0 expects the task to be listed; other modes fall back to a fixed text
            // when the list or the task is missing.
            contentHeightB = TipPanel.getTextHeight(taskNames[category][taskIndex], contentWidth) + 6;
        } else {
            contentHeightB = TipPanel.getTextHeight(taskNames != null && taskNames[category] != null && taskIndex != -1 ? taskNames[category][taskIndex] : "\u5728\u7ebf\u6d3b\u52a8", contentWidth) + 6;
        }
        contentHeightA = TipPanel.contentHeight - 20 - bottomH - contentHeightB;
        String[] keys = {"task_aword", "task_return", "task_input"};
        int labelW = Graphics.stringWidth(TextTable.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", (String[][]) null));
        int inputW = contentWidth - 20 - labelW;
        // The code field is capped at three quarters of the content width. For example, with width
        // 400 and label 60, 320 is cut to 300.
        if (inputW > contentWidth * 3 / 4) {
            inputW = contentWidth * 3 / 4;
        }
        MenuGroup.removeGroup("task", true);
        // the buttons below go into a fresh group (addRollItem needs it)
        MenuGroup.addGroup("task");
        CommandBuffer.defineButton(keys[0], 6, 2639, 2639, "", awardW);
        CommandBuffer.defineButton(keys[1], 1, 2547, 2547, "", returnW);
        CommandBuffer.defineButton(keys[2], 11, -1, -1, "", inputW);
        // Button rules: scene 0 with an unfinished task gets the code field and award; scene 3
        // gets award only when claimable. Scenes 1, 2 and 4 get award when the countdown is 0.
        // Scene 5 and scene 0 with a done task get award only when claimable. Return is always
        // added.
        if (MenuGroup.getItemCount("task") == 0) {
            int buttonY = TipPanel.dialogY + TipPanel.dialogHeight - bottomH - 3;
            if (sceneMode == 0 && !taskDone[category][taskIndex]) {
                // The code row takes 30 pixels more, plus 5 of spacing, from the body height.
                contentHeightA = TipPanel.contentHeight - 25 - bottomH - contentHeightB - 30;
                MenuGroup.addItem("task", keys[2], (screenW - (labelW + inputW)) / 2 + labelW, buttonY - 5 - 30 + (30 - TipPanel.getButtonHeight(11)) / 2);
                MenuGroup.addItem("task", keys[0], TipPanel.dialogX + 5, buttonY);
            } else if (sceneMode == 3) {
                if (taskIndex >= 0 && taskClaimable[category][taskIndex] == 1) {
                    MenuGroup.addItem("task", keys[0], TipPanel.dialogX + 5, buttonY);
                }
            } else if (sceneMode != 0 && sceneMode != 5 ? getCountdown() == 0L : taskIndex >= 0 && taskClaimable[category][taskIndex] == 1) {
                MenuGroup.addItem("task", keys[0], TipPanel.dialogX + 5, buttonY);
            }
            MenuGroup.addItem("task", keys[1], TipPanel.dialogX + TipPanel.dialogWidth - 5 - returnW, buttonY);
        }
        ScrollPanel.remove("task");
        // The scroll panel sits under the name frame and matches the body area drawTaskDetail
        // clips to.
        ScrollPanel.create("task",
                new short[]{(short) (TipPanel.dialogX + 5), (short) (TipPanel.contentTop + 16 + contentHeightB), (short) contentWidth, (short) contentHeightA});
        layoutTaskDetail();
        inputText = "";
        inputState = 1;
    }

    /**
     * Opcode 4406 with the task id as a long.
     */
    public static void requestActivityTask(long id) {
        DataReader.beginPacket("reqActivityTask");
        DataReader.writeLong("reqActivityTask", id);
        byte[] data = DataReader.toBytes("reqActivityTask");
        DataReader.endPacket("reqActivityTask");
        PacketBuffer.send((short) 4406, data);
    }

    /**
     * Builds the receive panel for the given text. It adds the claim button only for status 2,
     * plus a return button, and sizes the scroll panel to the measured text height. Focus starts
     * on the buttons.
     */
    static void openReceivePanel(String text) {
        headerHeight = fontLineHeight + 5;
        ImageDrawer.getHeight(2933, 0);
        String[] buttonKeys = {"RecieveName", "RescieveReturn"};
        String[] buttonTexts = {"\u9886\u53d6\u5956\u52b1", "\u8fd4\u56de"};
        short[] buttonImages = {2639, 2547};
        CommandBuffer.removeButton(receiveKey);
        MenuGroup.removeGroup(receiveKey, true);
        if (selectedStatus == 2) {
            CommandBuffer.defineButton(buttonKeys[0], 8, buttonImages[0], buttonImages[0], buttonTexts[0], bigButtonWidth);
        }
        CommandBuffer.defineButton(buttonKeys[1], 8, buttonImages[1], buttonImages[1], buttonTexts[1], buttonWidth);
        if (MenuGroup.getItemCount(receiveKey) == 0) {
            if (selectedStatus == 2) {
                MenuGroup.addItem(receiveKey, buttonKeys[0], (short) (TipPanel.dialogX + 5), (short) (TipPanel.dialogY + TipPanel.dialogHeight - 4 - buttonHeight));
            }
            MenuGroup.addItem(receiveKey, buttonKeys[1], (short) (TipPanel.dialogX + TipPanel.dialogWidth - buttonWidth - 5), (short) (TipPanel.dialogY + TipPanel.dialogHeight - 4 - buttonHeight));
        }
        int top = TipPanel.dialogY + 10 + ImageDrawer.getHeight(2933, 0) + headerHeight;
        int height = TipPanel.dialogY + TipPanel.dialogHeight - 2 - buttonHeight - 20 - top;
        detailText = text;
        short[] bounds = {(short) (TipPanel.dialogX + 5), (short) (top + 5), (short) (ScreenInfo.getWidth() - 10 - TipPanel.dialogX * 2), (short) height};
        // All scroll panels are cleared before the receive panel's own one is created.
        ScrollPanel.clearAll();
        ScrollPanel.create(achievePanelKey, bounds);
        int textH = TipPanel.getTextHeight(text, bounds[2] - 10);
        ScrollPanel.setContentSize(achievePanelKey, bounds[2], textH);
        scrollState = 1;
    }

    public static void setCompactFormat(boolean flag) {
        compactFlag = flag;
    }

    /**
     * Like getAwardRects, but returns the return button's rectangle.
     */
    public static short[] getReturnRects(byte mode, int cat, long id) {
        setSceneMode(mode);
        openTaskPanel(cat, id);
        subPhase = 1;
        return new short[]{(short) MenuGroup.getItemX("task", "task_return"),
                (short) MenuGroup.getItemY("task", "task_return"),
                (short) CommandBuffer.getWidth("task_return"), (short) CommandBuffer.getHeight("task_return")};
    }

    /**
     * Frame update for the task screen, dispatched on subPhase. While TipPanel is busy, only the
     * waiting state advances and no input is read. The menu and achievement screens return 0 to
     * leave; every other path returns -1.
     */
    public static int updateTaskPanel() {
        setHasNewFlag(false);
        if (TipPanel.busy) {
            if (TipPanel.updateWaiting() == 0) {
                needsRefresh = false;
                TipPanel.setBusy(false);
            }
        } else {
            if (subPhase == 0) {
                return handleMainInput();
            }
            if (subPhase == 1) {
                handleTaskInput();
            } else if (subPhase == 2) {
                updateTaskPopup();
            } else if (subPhase == 3) {
                return updateReceivePhase();
            }
        }
        return -1;
    }

    /**
     * Linear search for an id in one category. Returns -1 when no list is held, the category is
     * empty or the id is absent.
     */
    public static int findTaskIndex(int cat, long id) {
        int index;
        if (taskIds == null) {
            index = -1;
        } else {
            long[] ids = taskIds[cat];
            if (ids != null) {
                for (index = 0; index < ids.length; index++) {
                    if (ids[index] == id) {
                        return index;
                    }
                }
                return -1;
            }
            index = -1;
        }
        return index;
    }

    public static void setPhase(int value) {
        phase = value;
    }

    /**
     * Like drawListHeaderFrame but with a text title in place of an image.
     */
    static void drawListHeaderText(String title) {
        TipPanel.drawLabelSlot(TipPanel.dialogX, TipPanel.dialogY + (TipPanel.dialogHeight / 4 + TipPanel.getButtonHeight(9)) / 2, 9, TipPanel.dialogWidth, title, false);
        TipPanel.drawFramed(4, TipPanel.dialogX, TipPanel.dialogY + TipPanel.getButtonHeight(9) + (TipPanel.dialogHeight / 4 + TipPanel.getButtonHeight(9)) / 2, TipPanel.dialogWidth, TipPanel.dialogHeight * 3 / 4 - TipPanel.getButtonHeight(9));
    }

    public static void setPendingNotice(boolean flag) {
        pendingNotice = flag;
    }

    /**
     * Draws the current task sub-screen. The background is drawn again only when needsRedraw is
     * set, and the menu screen clears that flag so it draws once.
     */
    public static void drawTaskPanel() {
        if (subPhase != 0) {
            GameDialogs.drawOverlay();
        }
        if (GameDialogs.needsRedraw) {
            if (subPhase == 0) {
                GameDialogs.needsRedraw = false;
            }
            GameDialogs.drawBackgroundImage(GameDialogs.backgroundImages[GameDialogs.getBackgroundIndex()][0], GameDialogs.backgroundImages[GameDialogs.getBackgroundIndex()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }
        if (subPhase == 0) {
            drawTaskMenu();
        } else if (subPhase == 1) {
            drawTaskDetail();
        } else if (subPhase == 2) {
            drawTaskPopup();
        } else if (subPhase == 3) {
            drawPhase();
        }
    }

    public static void setTabIndex(int value) {
        tabIndex = value;
    }

    public static void requestTaskInfo(int cat, long id) {
        DataReader.beginPacket("reqTaskInfo");
        DataReader.writeByte("reqTaskInfo", (byte) cat);
        DataReader.writeLong("reqTaskInfo", id);
        byte[] data = DataReader.toBytes("reqTaskInfo");
        DataReader.endPacket("reqTaskInfo");
        PacketBuffer.send((short) 4402, data);
    }

    /**
     * Reads the task summary packet: a byte claimable count, a boolean changed flag, a long id and
     * a long countdown. hasNew is set when the count rose, or when a change arrives while tasks
     * were already claimable. For example, a count going from 0 to 2 sets it through the rise
     * check.
     */
    public static void readTaskSummary(String packet) {
        int lastCount = claimableCount;
        claimableCount = DataReader.readByte(packet);
        boolean changed = DataReader.readBoolean(packet);
        // A change is recorded only when none is already pending and no list request is in flight.
        if (!listDirty && requestState == 0) {
            listDirty = changed;
            if (changed && lastCount > 0) {
                hasNew = true;
                if (SystemInfo.getPlatform().equals("j2me")) {
                    SoundPlayer.play(1, 1, "choose.mav", 1);
                }
            }
        }
        if (claimableCount > lastCount) {
            hasNew = true;
        }
        pendingAchieveId = DataReader.readLong(packet);
        countdownMillis = DataReader.readLong(packet);
        // A running countdown starts timing from now; otherwise lastTick is set to -1.
        if (countdownMillis > 0L) {
            lastTick = Clock.currentTimeMillis();
        } else {
            lastTick = -1L;
        }
    }

    /**
     * Like drawTaskPanel, but first draws the game scene behind and, while TipPanel is busy, the
     * waiting overlay on top.
     */
    public static void drawTaskScreen() {
        GameDialogs.drawScene();
        if (subPhase != 0) {
            GameDialogs.drawOverlay();
        }
        if (GameDialogs.needsRedraw) {
            if (subPhase == 0) {
                GameDialogs.needsRedraw = false;
            }
            GameDialogs.drawBackgroundImage(GameDialogs.backgroundImages[GameDialogs.getBackgroundIndex()][0], GameDialogs.backgroundImages[GameDialogs.getBackgroundIndex()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }
        if (subPhase == 0) {
            drawTaskMenu();
        } else if (subPhase == 1) {
            drawTaskDetail();
        } else if (subPhase == 2) {
            drawTaskPopup();
        } else if (subPhase == 3) {
            drawPhase();
        }
        if (TipPanel.busy) {
            TipPanel.drawWaiting();
        }
    }

    public static void setAfterAction(int value) {
        afterAction = value;
    }

    /**
     * Reads the task list packet. For each of four categories it reads a byte claimable count and
     * a byte other count, then that many entries of long id, string name and boolean done,
     * claimable ones first. After the categories comes one short. Compact mode reads the same
     * fields, which leaves the packet position right for what follows.
     */
    public static void readTaskList(String packet) {
        if (compactFlag) {
            // read and discard the list
            for (int i = 0; i < 4; i++) {
                byte claimable = DataReader.readByte(packet);
                byte others = DataReader.readByte(packet);
                for (int j = 0; j < claimable; j++) {
                    DataReader.readLong(packet);
                    DataReader.readString(packet);
                    DataReader.readBoolean(packet);
                }
                for (int j = 0; j < others; j++) {
                    DataReader.readLong(packet);
                    DataReader.readString(packet);
                    DataReader.readBoolean(packet);
                }
            }
            DataReader.readShort(packet);
        } else {
            ensureTaskArrays();
            claimableCount = 0;
            for (int i = 0; i < 4; i++) {
                byte claimable = DataReader.readByte(packet);
                byte others = DataReader.readByte(packet);
                // The old detail arrays are kept so details of tasks still listed can be copied
                // into the new arrays.
                long[] oldIds = taskIds[i];
                String[] oldTitles = taskTitles[i];
                String[][] oldTargets = taskTargets[i];
                String[] oldGuides = taskGuides[i];
                int[][][] oldRewards = taskRewards[i];
                String[] oldDescs = taskDescs[i];
                int total = claimable + others;
                taskIds[i] = new long[total];
                taskNames[i] = new String[total];
                taskDone[i] = new boolean[total];
                taskClaimable[i] = new byte[total];
                taskTargets[i] = new String[total][];
                taskTitles[i] = new String[total];
                taskGuides[i] = new String[total];
                taskRewards[i] = new int[total][][];
                taskDescs[i] = new String[total];
                for (int j = 0; j < claimable; j++) {
                    taskIds[i][j] = DataReader.readLong(packet);
                    taskNames[i][j] = DataReader.readString(packet);
                    taskDone[i][j] = DataReader.readBoolean(packet);
                    taskClaimable[i][j] = 1;
                    claimableCount++;
                }
                for (int j = 0; j < others; j++) {
                    int index = claimable + j;
                    taskIds[i][index] = DataReader.readLong(packet);
                    taskNames[i][index] = DataReader.readString(packet);
                    taskDone[i][index] = DataReader.readBoolean(packet);
                }
                // keep already loaded details of tasks that are still listed
                if (oldIds != null) {
                    for (int j = 0; j < total; j++) {
                        int k = 0;
                        while (k < oldIds.length) {
                            if (oldIds[k] != taskIds[i][j]) {
                                k++;
                                continue;
                            }
                            taskTargets[i][j] = oldTargets[k];
                            taskTitles[i][j] = oldTitles[k];
                            taskGuides[i][j] = oldGuides[k];
                            taskRewards[i][j] = oldRewards[k];
                            taskDescs[i][j] = oldDescs[k];
                            break;
                        }
                    }
                }
                // Marks the category as freshly loaded so the menu rebuilds its rows once.
                hasLoadedSlot[i] = true;
            }
            serverTotal = DataReader.readShort(packet);
            listDirty = false;
            requestState = 0;
            hasNew = false;
            int found = 0;
            // The countdown is dropped when the pending id is not in category 0.
            for (int j = 0; j < taskIds[0].length; j++) {
                if (pendingAchieveId == taskIds[0][j]) {
                    found = 1;
                }
            }
            if (found == 0) {
                countdownMillis = -1L;
            }
            // On page 80 the HD task panel gets the same array references, not copies.
            if (Clock.getPage() == 80) {
                HdTaskPanel.setTaskData(taskIds, taskNames, taskDone, taskClaimable, taskTargets, taskTitles, taskGuides, taskRewards, taskDescs, claimableCount, listDirty, requestState);
            }
        }
    }

    public static void resetAll() {
        resetTaskData();
        clearRankData();
    }

    public static void setResultMode(int value) {
        resultMode = value;
    }

    /**
     * Reads a task detail. The packet holds a byte category, a long id, a string title, a byte
     * target count with that many strings, and a string guide. Category 0 adds reward pairs,
     * categories 1 to 3 a description, and category 1 one more string that is read and dropped.
     * For an id not in the list nothing after the id is read.
     */
    static void readTaskDetail(String packet) {
        byte cat = DataReader.readByte(packet);
        int index = findTaskIndex(cat, DataReader.readLong(packet));
        if (index >= 0) {
            taskTitles[cat][index] = DataReader.readString(packet);
            byte targetCount = DataReader.readByte(packet);
            taskTargets[cat][index] = new String[targetCount];
            for (int i = 0; i < targetCount; i++) {
                taskTargets[cat][index][i] = DataReader.readString(packet);
            }
            taskGuides[cat][index] = DataReader.readString(packet);
            if (cat == 0) {
                int[] dims = new int[2];
                byte rewardCount = (byte) (dims[0] = DataReader.readByte(packet));
                dims[1] = 2;
                // Creates an int[count][2] for the {type, amount} pairs.
                taskRewards[cat][index] = (int[][]) Array.newInstance(int.class, dims);
                for (int i = 0; i < rewardCount; i++) {
                    taskRewards[cat][index][i][0] = DataReader.readShort(packet);
                    // Amounts are shorts for entry and item rewards and ints for currency rewards,
                    // so the type decides how many bytes follow.
                    if (taskRewards[cat][index][i][0] <= -1000) {
                        taskRewards[cat][index][i][1] = DataReader.readShort(packet);
                    } else if (taskRewards[cat][index][i][0] < 0) {
                        taskRewards[cat][index][i][1] = DataReader.readInt(packet);
                    } else {
                        taskRewards[cat][index][i][1] = DataReader.readShort(packet);
                    }
                }
            } else if (cat == 1 || cat == 2 || cat == 3) {
                taskDescs[cat][index] = DataReader.readString(packet);
            }
            if (cat == 1) {
                DataReader.readString(packet);
            }
        }
    }

    /**
     * Lays out the task menu from the GameDialogs panel: list area, inner row area below a title
     * image, and a return button centred in a 45-pixel strip under the list. It adds the category
     * tabs, and focus starts on the return button with no tab selected.
     */
    static void initTaskMenu() {
        int i = 0;
        screenW = ScreenInfo.getWidth();
        screenH = ScreenInfo.getHeight();
        subPhase = 0;
        int titleH = ImageDrawer.getHeight(1876, 0);
        short[] panel = GameDialogs.getPanelRect();
        short panelW = panel[2];
        short panelH = panel[3];
        contentWidth = panelW;
        contentHeightA = panelH;
        contentHeightB = panelH;
        int returnH = TipPanel.getButtonHeight(1);
        int frameTitleH = HdFrame.getTitleHeight(0);
        mainRect = new short[]{(short) ((screenW - panelW) / 2), (short) ((screenH - panelH) / 2), panelW, panelH};
        listRect = new short[]{(short) (mainRect[0] + 25), (short) (mainRect[1] + frameTitleH + 45), (short) (mainRect[2] - 50),
                (short) (mainRect[3] - 90 - frameTitleH - 10)};
        innerRect = new short[]{(short) (listRect[0] + 5), (short) (listRect[1] + titleH + 5), (short) (listRect[2] - 20), (short) (listRect[3] - titleH - 10)};
        int returnW = TipPanel.getButtonWidth(1);
        footerRect = new short[]{(short) (listRect[0] + listRect[2] - returnW - 2), (short) (listRect[1] + listRect[3] + (45 - returnH) / 2), (short) returnW, (short) returnH};
        TabControl.reset("menu");
        TabControl.setBounds("menu", listRect);
        for (; i < menuItems.length; i++) {
            TabControl.addTab("menu", menuItems[i], "");
        }
        menuState = 1;
        menuTab = -1;
        GameDialogs.onMenuOpened();
    }

    static void setSelectedStatus(int status) {
        selectedStatus = status;
    }

    /**
     * After the list is stored, taskLoaded is cleared so empty categories show the empty text.
     */
    public static void onTaskListPacket(String packet) {
        if (Clock.getPage() == 80) {
            HdTaskPanel.beginUpdate();
        }
        readTaskList(packet);
        taskLoaded = false;
        HdMenu.refresh();
    }

    /**
     * Input pass for the task menu. The return button gets focus from a touch, key 262144, or a
     * checkTipDismiss() result of 0; keys 1 and 2 move focus between list and return. With the tab
     * unchanged it refreshes and handles the list, and a changed tab opens that category's list. A
     * confirm on return cleans up and returns 0; a confirm on the list opens the selected task.
     */
    static int handleMainInput() {
        int result = 0;
        int action = TipPanel.pollAction();
        int confirmed;
        if (action == 0) {
            if (InputState.isTouched(1, footerRect[0], footerRect[1], footerRect[2], footerRect[3])) {
                menuState = 1;
                TipPanel.highlightTouch(footerRect[0], footerRect[1], footerRect[2], footerRect[3]);
                confirmed = 0;
            } else if (!InputState.isKeyPressed(262144) && HdFrame.checkTipDismiss() != 0) {
                if (menuState != 0) {
                    if (InputState.isKeyPressed(1)) {
                        menuState = 0;
                        focusMode = 0;
                        InputState.clearKeys();
                        confirmed = 0;
                    } else if (InputState.isKeyPressed(2)) {
                        menuState = 1;
                        InputState.clearKeys();
                        confirmed = 0;
                    } else if (InputState.isKeyPressed(65536)) {
                        InputState.clearKeys();
                        confirmed = 1;
                    } else {
                        confirmed = 0;
                    }
                } else {
                    confirmed = 0;
                }
                byte lastTab = menuTab;
                TabControl.handleInput("menu", 3);
                menuTab = (byte) TabControl.getSelected("menu");
                // With the tab unchanged, a needed list reload is requested and rows are rebuilt
                // once when fresh data for this tab has arrived.
                if (lastTab == menuTab) {
                    if (needsTaskList()) {
                        setSceneMode((byte) 0);
                        requestTaskList();
                    }
                    if (consumeLoadedFlag(menuTab)) {
                        syncTaskRows();
                        NoticeFlags.clear((byte) 5);
                    }
                    int listResult = handleTaskListInput();
                    // The list returns 0 or 1 to move focus to the list or to the return button.
                    if (listResult == 0) {
                        menuState = 0;
                    } else if (listResult == 1) {
                        menuState = 1;
                    }
                } else {
                    // Categories 0 and 1 have their own open methods; the rest share
                    // openCategoryList.
                    if (menuTab == 0) {
                        openCategory0List();
                    } else if (menuTab == 1) {
                        openCategory1List();
                    } else {
                        openCategoryList();
                    }
                    RollField.destroy();
                }
            } else {
                menuState = 1;
                TipPanel.clickFeedback();
                InputState.clearKeys();
                confirmed = 0;
            }
        } else {
            confirmed = 0;
        }
        if (action == 2 || confirmed != 0) {
            if (menuState == 1) {
                // Leaving removes the menu's scroll panel, the task list and the rolling text, so
                // a fresh entry rebuilds them.
                InputState.clearKeys();
                ScrollPanel.remove("menu");
                ItemList.remove("task");
                RollField.destroy();
                return result;
            }
            if (menuState == 0) {
                if (menuTab == 0) {
                    openCategory0Task();
                } else if (menuTab == 1) {
                    openTaskDetailChecked();
                } else {
                    openTaskDetail();
                }
            }
        }
        return -1;
    }

    /**
     * Handles a task detail reply: a byte status, then on 0 the detail itself. The layout is
     * measured again, then control goes where sceneMode says. Scene 0 shows the detail screen;
     * scenes 2 and 3 and most others hand over to their own screens.
     */
    public static void onTaskDetailPacket(String packet) {
        byte status = DataReader.readByte(packet);
        TipPanel.setBusy(false);
        if (status == 0) {
            readTaskDetail(packet);
            layoutTaskDetail();
            if (sceneMode == 0) {
                subPhase = 1;
                GameDialogs.needsRedraw = true;
            } else if (sceneMode == 2) {
                FiefMapScreen.state = 7;
            } else if (sceneMode == 3) {
                ListMenuScreen.setFrame((byte) 3);
            } else if (sceneMode != 4 && taskNames != null) {
                CityCoordPage.actionDelay = 7;
            }
            HdTaskPanel.onDetailLoaded();
        } else {
            TipPanel.showMessage(TextTable.get(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", (String[][]) null));
        }
    }

    /**
     * Returns whether the slot was freshly loaded and clears it, so it reports true once per list
     * read.
     */
    static boolean consumeLoadedFlag(int slot) {
        boolean loaded = hasLoadedSlot[slot];
        hasLoadedSlot[slot] = false;
        return loaded;
    }

    /**
     * Counts tasks in every category whose byte equals state. With no arrays it returns
     * claimableCount for any state.
     */
    public static int countAllWithState(int state) {
        int count;
        if (taskClaimable != null) {
            count = 0;
            for (int i = 0; i < taskClaimable.length; i++) {
                if (taskClaimable[i] != null) {
                    for (int j = 0; j < taskClaimable[i].length; j++) {
                        if (taskClaimable[i][j] == state) {
                            count++;
                        }
                    }
                }
            }
        } else {
            count = claimableCount;
        }
        return count;
    }

    /**
     * Draws the task menu frame, tabs, title, the selected category's list and the return button.
     * When the rectangles are missing it rebuilds them from the panel size, with smaller margins
     * than initTaskMenu uses.
     */
    static void drawTaskMenu() {
        boolean selected = false;
        HdFrame.drawPageFrame(mainRect[0], mainRect[1], mainRect[2], mainRect[3], 8865);
        if (mainRect == null || listRect == null || innerRect == null || footerRect == null) {
            int titleH = ImageDrawer.getHeight(1876, 0);
            short[] size = GameDialogs.getPanelSize();
            short panelW = size[0];
            short panelH = size[1];
            int frameTitleH = HdFrame.getTitleHeight(0);
            mainRect = new short[]{(short) ((screenW - panelW) / 2), (short) ((screenH - panelH) / 2), panelW, panelH};
            listRect = new short[]{(short) (mainRect[0] + 15), (short) (mainRect[1] + frameTitleH + 35), (short) (mainRect[2] - 30),
                    (short) (mainRect[3] - 70 - frameTitleH - 10)};
            innerRect = new short[]{(short) (listRect[0] + 5), (short) (listRect[1] + titleH + 5), (short) (listRect[2] - 10), (short) (listRect[3] - titleH - 10)};
            footerRect = new short[]{(short) (listRect[0] + listRect[2] - buttonWidth - 2), (short) (listRect[1] + listRect[3] + 3), (short) buttonWidth, (short) buttonHeight};
        }
        TabControl.draw("menu");
        if (menuTab >= 0) {
            drawTaskList();
        }
        int frameTitleH = HdFrame.getTitleHeight(0);
        String title = TextTable.get(2160, "di_\u4efb\u52a1\u5217\u8868", (String[][]) null);
        int titleX = listRect[0] + 5;
        int titleTop = mainRect[1] + frameTitleH;
        TipPanel.drawOutlinedText(title, titleX, (listRect[1] - mainRect[1] - frameTitleH - lineHeight) / 2 + titleTop, 1125928, 10452794, 0);
        TipPanel.drawSlot(footerRect[0], footerRect[1], 1, footerRect[2], 2547, menuState == 1 ? true : selected);
    }

    /**
     * Handles a claim reply. It holds a byte status and a full task list, then on success a byte
     * level, longs for honour, coin and food, and reward data, and finally a message string. On
     * page 82 the HD state may show the result; otherwise resultMode and sceneMode decide the
     * message and where control goes.
     */
    public static void onGainAwardPacket(String packet) {
        byte status = DataReader.readByte(packet);
        readTaskList(packet);
        if (status == 0) {
            Role.setLevel(DataReader.readByte(packet));
            Role.setHonorPoint(DataReader.readLong(packet));
            Role.setCoin(DataReader.readLong(packet));
            Role.setFood(DataReader.readLong(packet));
            RewardData.apply(packet);
            if (Clock.getPage() == 82) {
                HdGameState.setDirty(false);
            }
            // Three claimed ids report their own channel events; any other id reports an empty
            // event.
            if (claimedId == 31004L) {
                ChannelReport.report(ChannelReport.EVENT_AWARD_31004);
            } else if (claimedId == 31001L) {
                ChannelReport.report(ChannelReport.EVENT_AWARD_31001);
            } else if (claimedId == 31003L) {
                ChannelReport.report(ChannelReport.EVENT_AWARD_31003);
            } else {
                ChannelReport.report("");
            }
        }
        String message = DataReader.readString(packet);
        if (status == 0) {
            message = TextTable.get(1930, "di_\u6807\u9898\u9886\u53d6\u6210\u529f", (String[][]) null) + "!\n" + message;
        }
        if (Clock.getPage() != 82 || HdGameState.showAwardResult(sceneMode, status, message) == -1) {
            if (resultMode == 0) {
                TipPanel.showMessage(message);
                if (sceneMode == 0) {
                    syncTaskRows();
                } else if (sceneMode == 1) {
                    Clock.setPage(6);
                    CityCoordPage.saveAndExit();
                } else if (sceneMode != 2) {
                    if (sceneMode == 3) {
                        TipPanel.setBusy(false);
                        ListMenuScreen.setFrame((byte) 5);
                    } else if (sceneMode == 4) {
                        CityMapScreen.open(CityMapScreen.getCurrentCity());
                        Clock.setPage(9);
                        TipPanel.setBusy(true);
                    } else if (sceneMode == 5) {
                        Clock.navigateBack();
                        TipPanel.setBusy(true);
                    }
                }
            } else if (resultMode == 1) {
                TipPanel.showMessage(message);
                ActivityPanel.setRefresh(true);
            } else if (resultMode == 2) {
                HdFrame.showMessage(message, 1);
            } else if (resultMode == 3) {
                HdFrame.showMessage(message, 1);
                HdRewardPanel.refresh();
            }
            RollField.destroy();
        }
    }

    /**
     * Opens the category 1 list. taskCount stays -1 when the category has no data, which draws the
     * empty text and adds no rows. An empty category moves focus to the buttons.
     */
    static void openCategory1List() {
        taskCount = -1;
        if (taskIds != null && taskIds[1] != null) {
            taskCount = taskIds[1].length;
        }
        int headerH = ImageDrawer.getHeight(2523, 0);
        int listH = innerRect[3] - headerH;
        rowHeight = (short) (ImageDrawer.getHeight(1992, 0) + 3);
        MenuGroup.removeGroup(scoreKey, true);
        (new String[1])[0] = "checkScore";
        (new short[1])[0] = 2843;
        short[] bounds = {innerRect[0], (short) (headerH + innerRect[1]), innerRect[2], (short) listH};
        ItemList.remove("task");
        if (ItemList.create("task", bounds) == 0) {
            for (int i = 0; i < taskCount; i++) {
                ItemList.addRow("task", rowHeight);
            }
        }
        if (taskCount == 0) {
            focusMode = 1;
        } else {
            focusMode = 0;
        }
        menuState = 0;
    }

    /**
     * Builds a ranking request holding the page as a short.
     */
    static void requestRankPage(int page) {
        DataReader.beginPacket("reqChieveRank");
        DataReader.writeShort("reqChieveRank", (short) page);
        DataReader.toBytes("reqChieveRank");
        DataReader.endPacket("reqChieveRank");
    }

    /**
     * Handles an achievement list reply. It starts with a long points value, int rank, short done,
     * short total and a byte status. Status 0 adds a byte tab, a short current page, a short page
     * count, a byte row count, and rows of long id, byte status and string title. Status -1
     * empties the last requested tab, and any other status shows a failure message.
     */
    public static void onAchieveListPacket(String packet) {
        TipPanel.setBusy(false);
        pointsValue = DataReader.readLong(packet);
        rankValue = DataReader.readInt(packet);
        doneCount = DataReader.readShort(packet);
        totalCount = DataReader.readShort(packet);
        byte status = DataReader.readByte(packet);
        if (status == 0) {
            // Five slots are created on first use even though the list screen shows four tabs.
            if (pageBounds == null) {
                rewardIds = new long[5][];
                int[] dims = {5, 2};
                pageBounds = (short[][]) Array.newInstance(short.class, dims);
                subTitles = new String[5][];
                taskStatus = new byte[5][];
            }
            byte tab = DataReader.readByte(packet);
            // The current page is read before the page count, which is why slot 1 holds the
            // current page.
            pageBounds[tab][1] = DataReader.readShort(packet);
            pageBounds[tab][0] = DataReader.readShort(packet);
            byte count = DataReader.readByte(packet);
            rewardIds[tab] = new long[count];
            subTitles[tab] = new String[count];
            taskStatus[tab] = new byte[count];
            for (int i = 0; i < count; i++) {
                rewardIds[tab][i] = DataReader.readLong(packet);
                taskStatus[tab][i] = DataReader.readByte(packet);
                subTitles[tab][i] = DataReader.readString(packet);
            }
            if (selectedTab == -1) {
                selectedTab = 0;
            }
            // The loading flag is cleared for the tab in the packet.
            loadedFlags[tab] = false;
            if (tab == 3) {
                popupCount = count;
            }
            // afterAction 0 shows the list, and the -1 tab makes the next input pass rebuild rows
            // from this data.
            if (afterAction == 0) {
                setSubPhase(3);
                setPhase(0);
                selectedTab = -1;
            } else if (afterAction == 1) {
                Clock.setPage(22);
                setSubPhase(3);
                setPhase(2);
                enterPhase();
            }
        } else if (status == -1) {
            if (pageBounds == null) {
                rewardIds = new long[5][];
                int[] dims = {5, 2};
                pageBounds = (short[][]) Array.newInstance(short.class, dims);
                subTitles = new String[5][];
                taskStatus = new byte[5][];
            }
            // A one-element title array marks the tab as loaded, so it is not requested again,
            // while the null ids make rebuildAchieveRows give zero rows.
            subTitles[currentCategory] = new String[1];
            subTitles[currentCategory][0] = "";
            rewardIds[currentCategory] = null;
            pageBounds[currentCategory][0] = 0;
            pageBounds[currentCategory][1] = 0;
            loadedFlags[selectedTab] = false;
            if (currentCategory == 3) {
                popupCount = 0;
            }
            if (afterAction == 1) {
                Clock.setPage(22);
                setSubPhase(3);
                setPhase(2);
                enterPhase();
            } else if (afterAction == 0) {}
        } else {
            TipPanel.showMessage(TextTable.get(703, "di_\u63d0\u793a\u8bf7\u6c42\u5931\u8d25", (String[][]) null));
        }
    }

    /**
     * Input pass for the scoreKey button group and the task list together. It returns 1 when focus
     * leaves the last button downwards, and -1 otherwise. A confirm opens the selected task or,
     * from the first button, the achievements.
     */
    static int handleTaskButtonsInput() {
        int listMode = 3;
        int action = TipPanel.pollAction();
        byte selected = MenuGroup.getSelectedIndex(scoreKey);
        int result;
        if (selected == MenuGroup.getButtonCount(scoreKey) - 1 && InputState.isKeyPressed(2)) {
            InputState.clearKeys();
            focusMode = -1;
            result = 1;
        } else {
            if (selected == 0 && InputState.isKeyPressed(1)) {
                InputState.clearKeys();
                if (taskCount > 0) {
                    focusMode = 0;
                }
            }
            if (InputState.isKeyPressed(131072)) {
                menuState = 0;
                focusMode = 1;
                TipPanel.clickFeedback();
                MenuGroup.setSelectedIndex(scoreKey, 0);
                InputState.clearKeys();
            }
            String command = MenuGroup.handleInput(scoreKey, focusMode == 1 ? 3 : 2);
            if (command.endsWith("2")) {
                action = 2;
            } else if (command.endsWith("1")) {
                focusMode = 1;
                return -1;
            }
            if (action == 2) {
                if (focusMode == 0) {
                    if (taskCount == 0) {
                        focusMode = 1;
                    }
                    syncTaskRows();
                    // The list takes keys in mode 3 only while menuState is 0.
                    int cursor = ItemList.handleInput("task", menuState != 0 ? 2 : listMode);
                    if (cursor >= 10000) {
                        cursor -= 10000;
                        selectedIndex = (byte) cursor;
                        menuState = 0;
                        openTaskDetailChecked();
                    } else if (cursor <= -100) {
                        selectedIndex = (byte) (-cursor - 100);
                        menuState = 0;
                    } else if (cursor == taskCount) {
                        focusMode = 1;
                    } else if (cursor != -1) {
                        selectedIndex = (byte) cursor;
                    }
                } else if (focusMode == 1) {
                    openTaskDetailChecked();
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Handles a ranking reply. Status 0 adds a short current page, a short page count, a byte row
     * count, and rows of long id, string name, short level and long score. The rows are then
     * rebuilt. Status -1 sets an empty ranking with page 0/0. In every case the ranking tab stops
     * counting as loading.
     */
    public static void onRankPacket(String packet) {
        byte status = DataReader.readByte(packet);
        if (status == 0) {
            if (rankPage == null) {
                rankPage = new short[2];
            }
            rankPage[0] = DataReader.readShort(packet);
            rankPage[1] = DataReader.readShort(packet);
            byte count = DataReader.readByte(packet);
            rankIds = new long[count];
            rankNames = new String[count];
            rankLevels = new short[count];
            rankScores = new long[count];
            rewardListCount = count;
            for (int i = 0; i < count; i++) {
                rankIds[i] = DataReader.readLong(packet);
                rankNames[i] = DataReader.readString(packet);
                rankLevels[i] = DataReader.readShort(packet);
                rankScores[i] = DataReader.readLong(packet);
            }
            rebuildAchieveRows();
        } else if (status == -1) {
            rankPage = new short[2];
            rankNames = new String[1];
            rankNames[0] = "";
            rankPage[0] = 0;
            rankPage[1] = 0;
            rewardListCount = 0;
        } else {
            TipPanel.showMessage(TextTable.get(1526, "di_\u63d0\u793a\u83b7\u53d6\u5931\u8d25", (String[][]) null));
        }
        loadedFlags[3] = false;
    }

    /**
     * Opens the selected task's detail, or the achievements when the first score button has focus.
     * Category 1 always requests its detail again; other categories reuse a loaded title.
     */
    static void openTaskDetailChecked() {
        if (focusMode == 0) {
            GameDialogs.needsRedraw = true;
            setSceneMode((byte) 0);
            openTaskPanel(menuTab, taskIds[menuTab][selectedIndex]);
            if (taskTitles[category][taskIndex] != null && category != 1) {
                subPhase = 1;
            } else {
                requestTaskInfo(category, taskId);
                TipPanel.showWaiting(TextTable.get(55, "di_\u8054\u7f51\u83b7\u53d6\u4fe1\u606f", (String[][]) null));
            }
        } else if (focusMode == 1 && MenuGroup.getSelectedIndex(scoreKey) == 0) {
            MenuGroup.removeGroup(scoreKey, true);
            subPhase = 3;
            phase = 0;
            enterPhase();
        }
    }

    /**
     * Handles the receive text reply: a byte status and, on 0, the text string that opens the
     * receive panel.
     */
    public static void onReceiveTextPacket(String packet) {
        needsRefresh = false;
        TipPanel.setBusy(false);
        if (DataReader.readByte(packet) == 0) {
            pendingKey = DataReader.readString(packet);
            phase = 1;
            openReceivePanel(pendingKey);
        }
    }

    /**
     * Draws the category list with the score buttons, a header image for the tab, and a
     * claimed/total counter above the list. Only rows inside the area are drawn; claimable rows
     * show icon 1992 and lose the unfinished suffix.
     */
    static void drawTaskListWithButtons() {
        short x = innerRect[0];
        int top = innerRect[1];
        short[] headerIcons = {2522, 2523, 2533, 2536};
        if (menuTab >= 0) {
            ImageDrawer.draw(headerIcons[menuTab], x, top, 0);
            top += 20;
        }
        MenuGroup.drawMenu(scoreKey, focusMode == 1, false);
        int total = 0;
        int claimed = 0;
        if (taskCount <= 0) {
            TipPanel.drawFramed(5, x, top, innerRect[2], innerRect[3] - 20);
            TipPanel.drawOutlinedText(taskLoaded ? TextTable.get(1909, "di_\u63d0\u793a\u4efb\u52a1\u8f7d\u5165", (String[][]) null)
                    : TextTable.get(1910, "di_\u63d0\u793a\u6ca1\u6709\u4efb\u52a1", (String[][]) null), x + 5,
                    top + 10, 8321219, 0, 0);
        } else {
            ItemList.drawScrollBar("task", innerRect[0] + innerRect[2] - 5, top + 3, innerRect[3] - 20 - 6);
            int[] clip = Graphics.getClip();
            Graphics.setClip(innerRect[0], top - 3, innerRect[2], innerRect[3] - 20);
            short scroll = ItemList.getState("task")[4];
            total = 0;
            claimed = 0;
            for (int i = 0; i < taskCount; i++) {
                total++;
                claimed = taskClaimable[menuTab][i] == 1 ? claimed + 1 : claimed;
                int itemY = ItemList.getItemY("task", i);
                if (rowHeight + itemY - scroll > 0 && itemY - scroll <= innerRect[3]) {
                    int focused;
                    if (menuState == 0 && selectedIndex == i) {
                        focused = 1;
                    } else {
                        focused = 0;
                    }
                    TipPanel.drawFramed(5, x, top + itemY - scroll, innerRect[2] - 10, rowHeight);
                    String name = taskNames[menuTab][i];
                    String suffix = TextTable.get(2019, "di_\u9644\u52a0\u672a\u5b8c\u6210", (String[][]) null);
                    if (taskClaimable[menuTab][i] == 1) {
                        suffix = "";
                        ImageDrawer.draw(1992, innerRect[2] + x - 10 - ImageDrawer.getWidth(1991, 0), top + itemY - scroll, 0);
                    }
                    int textY = top + itemY - scroll + (rowHeight - lineHeight) / 2;
                    // The name scrolls only on the focused row and only when it is wider than the
                    // row.
                    RollField.draw("task" + i, name + suffix, x + 5, textY, innerRect[2] - 16,
                            focused != 0 && innerRect[2] - 10 < Graphics.stringWidth(new StringBuilder().append(name).append(suffix).toString()),
                            3328089);
                    if (focused != 0) {
                        TipPanel.drawFramed(3, x - 2, top + itemY - 3 - scroll, innerRect[2] - 6, rowHeight + 6);
                    }
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        TipPanel.drawOutlinedText(claimed + "/" + total, innerRect[2] + x - 50, top - 20, 16383799, 0, 0);
    }

    /**
     * Handles a list refresh reply: a byte status and, on 0, a full task list.
     */
    public static void onTaskRefreshPacket(String packet) {
        TipPanel.setBusy(false);
        if (DataReader.readByte(packet) == 0) {
            readTaskList(packet);
        }
    }

    /**
     * Opens the category 0 list. The row area starts below the header image 2523, and an empty
     * category moves focus to the buttons.
     */
    static void openCategory0List() {
        taskCount = -1;
        if (taskIds != null && taskIds[0] != null) {
            taskCount = taskIds[0].length;
        }
        int headerH = ImageDrawer.getHeight(2523, 0);
        int listH = innerRect[3] - headerH;
        rowHeight = (short) (ImageDrawer.getHeight(1992, 0) + 3);
        MenuGroup.removeGroup(scoreKey, true);
        (new String[1])[0] = "checkScore";
        (new short[1])[0] = 2843;
        short[] bounds = {innerRect[0], (short) (headerH + innerRect[1]), innerRect[2], (short) listH};
        ItemList.remove("task");
        if (ItemList.create("task", bounds) == 0) {
            for (int i = 0; i < taskCount; i++) {
                ItemList.addRow("task", rowHeight);
            }
        }
        if (taskCount == 0) {
            focusMode = 1;
        } else {
            focusMode = 0;
        }
        menuState = 0;
    }

    /**
     * List input for category 0. Returns 1 when the list is empty or the cursor moves past the
     * last row, so focus can leave the list, and -1 otherwise. A confirmed row opens its task.
     */
    static int handleCategory0Input() {
        int result;
        if (taskCount == 0) {
            result = 1;
        } else {
            int cursor = ItemList.handleInput("task", menuState == 0 ? 3 : 2);
            if (cursor >= 10000) {
                cursor -= 10000;
                selectedIndex = (byte) cursor;
                menuState = 0;
                openCategory0Task();
            } else if (cursor <= -100) {
                selectedIndex = (byte) (-cursor - 100);
                menuState = 0;
            } else {
                if (cursor == taskCount) {
                    return 1;
                }
                if (cursor != -1) {
                    selectedIndex = (byte) cursor;
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Opens a category 0 task. Its detail is requested again when the title is not loaded or when
     * it is the pending task, so that entry stays current. From the first score button it opens
     * the achievements.
     */
    static void openCategory0Task() {
        if (focusMode == 0) {
            GameDialogs.needsRedraw = true;
            subPhase = 1;
            setSceneMode((byte) 0);
            openTaskPanel(0, taskIds[0][selectedIndex]);
            if (taskTitles[category][taskIndex] != null && taskIds[0][selectedIndex] != pendingAchieveId) {
                subPhase = 1;
            } else {
                requestTaskInfo(category, taskId);
                TipPanel.showWaiting(TextTable.get(55, "di_\u8054\u7f51\u83b7\u53d6\u4fe1\u606f", (String[][]) null));
            }
        } else if (focusMode == 1 && MenuGroup.getSelectedIndex(scoreKey) == 0) {
            MenuGroup.removeGroup(scoreKey, true);
            subPhase = 3;
            phase = 0;
            enterPhase();
        }
    }

    /**
     * Draws the category 0 list under header image 2522. Claimable rows show icon 1992 when
     * focused and 1991 otherwise; long names are trimmed, not scrolled.
     */
    static void drawCategory0List() {
        short x = innerRect[0];
        short y = innerRect[1];
        int headerH = ImageDrawer.getHeight(2522, 0);
        ImageDrawer.draw(2522, x, y, 0);
        int top = y + headerH;
        if (taskCount <= 0) {
            TipPanel.drawFramed(5, x, top, innerRect[2], innerRect[3] - headerH);
            TipPanel.drawOutlinedText(TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), x + 5, top + 10, 8321219, 0,
                    0);
        } else {
            ItemList.drawScrollBar("task", innerRect[0] + innerRect[2] - 5, top + 3, innerRect[3] - headerH - 6);
            int[] clip = Graphics.getClip();
            Graphics.setClip(innerRect[0], top - 3, innerRect[2], innerRect[3] - headerH);
            short scroll = ItemList.getState("task")[4];
            for (int i = 0; i < taskCount; i++) {
                int itemY = ItemList.getItemY("task", i);
                if (rowHeight + itemY - scroll > 0 && itemY - scroll <= innerRect[3]) {
                    int focused;
                    if (menuState == 0 && selectedIndex == i) {
                        focused = 1;
                    } else {
                        focused = 0;
                    }
                    TipPanel.drawFramed(5, x, top + itemY - scroll, innerRect[2] - 10, rowHeight);
                    String name = taskNames[0][i];
                    String suffix = TextTable.get(2019, "di_\u9644\u52a0\u672a\u5b8c\u6210", (String[][]) null);
                    if (taskClaimable[0][i] == 1) {
                        ImageDrawer.draw(focused != 0 ? 1992 : 1991, innerRect[2] + x - 10 - ImageDrawer.getWidth(1991, 0), top + itemY - scroll,
                                0);
                        suffix = "";
                    }
                    int textY = top + itemY - scroll + (rowHeight - lineHeight) / 2;
                    TipPanel.drawTrimmedText(name + suffix, x + 5, textY, innerRect[2] - 10, 16383799);
                    if (focused != 0) {
                        TipPanel.drawFramed(3, x - 2, itemY + top - 3 - scroll, innerRect[2] - 6, rowHeight + 6);
                    }
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Opens the list for the selected tab. The rows start 20 pixels below the inner top, which
     * matches the 20-pixel header drawTaskList draws.
     */
    static void openCategoryList() {
        taskCount = -1;
        if (taskIds != null && taskIds[menuTab] != null) {
            taskCount = taskIds[menuTab].length;
        }
        int listH = innerRect[3] - 20;
        rowHeight = (short) (ImageDrawer.getHeight(1992, 0) + 3);
        short[] bounds = {innerRect[0], (short) (innerRect[1] + 20), innerRect[2], (short) listH};
        MenuGroup.removeGroup(scoreKey, true);
        (new String[1])[0] = "checkScore";
        (new short[1])[0] = 2843;
        ItemList.remove("task");
        if (ItemList.create("task", bounds) == 0) {
            for (int i = 0; i < taskCount; i++) {
                ItemList.addRow("task", rowHeight);
            }
        }
        if (taskCount == 0) {
            focusMode = 1;
        } else {
            focusMode = 0;
        }
        menuState = 0;
    }

    /**
     * Rebuilds the task rows when the number of tasks changed. It keeps the selection where it
     * still exists and restores the scroll offset in that case; otherwise it clamps the selection.
     * For example, row 7 with 5 rows left selects row 4. menuTab must be a valid tab when a list
     * is held.
     */
    public static void syncTaskRows() {
        if (taskIds == null) {
            taskCount = 0;
        } else {
            taskCount = taskIds[menuTab].length;
        }
        // rebuild the rows when the number of tasks changed, keeping the selection
        if (taskCount != ItemList.getCount("task")) {
            int selected = ItemList.getSelected("task");
            short scroll = ItemList.getState("task")[4];
            int listH = innerRect[3] - 20;
            rowHeight = (short) (ImageDrawer.getHeight(1992, 0) + 3);
            MenuGroup.removeGroup(scoreKey, true);
            (new String[1])[0] = "checkScore";
            (new short[1])[0] = 2843;
            short[] bounds = {innerRect[0], (short) (innerRect[1] + 20), innerRect[2], (short) listH};
            ItemList.remove("task");
            if (ItemList.create("task", bounds) == 0) {
                for (int i = 0; i < taskCount; i++) {
                    ItemList.addRow("task", rowHeight);
                }
            }
            if (selected < 0) {
                ItemList.setSelected("task", 0);
            } else if (selected >= ItemList.getCount("task")) {
                ItemList.setSelected("task", ItemList.getCount("task") - 1);
            } else {
                ItemList.setSelected("task", selected);
                ItemList.getState("task")[4] = scroll;
            }
        }
    }

    /**
     * List input for the task menu. Returns 1 when the cursor moves past the last row of a
     * non-empty list, so focus goes to the return button, and -1 otherwise. A confirmed row, or
     * action 2, opens the task.
     */
    static int handleTaskListInput() {
        int action = TipPanel.pollAction();
        MenuGroup.getSelectedIndex(scoreKey);
        syncTaskRows();
        // The list takes keys in mode 3 only when both the menu and the view focus are on it.
        int cursor = ItemList.handleInput("task", menuState == 0 && focusMode == 0 ? 3 : 2);
        if (cursor >= 10000) {
            cursor -= 10000;
            selectedIndex = (byte) cursor;
            menuState = 0;
            focusMode = 0;
            openTaskDetail();
        } else if (cursor <= -100) {
            selectedIndex = (byte) (-cursor - 100);
            menuState = 0;
            focusMode = 0;
        } else {
            if (taskCount != 0 && cursor == taskCount) {
                return 1;
            }
            if (cursor != -1) {
                selectedIndex = (byte) cursor;
            }
        }
        if (action == 2) {
            openTaskDetail();
        }
        return -1;
    }

    /**
     * Opens the selected task's detail: straight away when the title is loaded, otherwise after a
     * detail request with the waiting text. From the first score button it opens the achievements.
     */
    static void openTaskDetail() {
        if (focusMode == 0) {
            GameDialogs.needsRedraw = true;
            setSceneMode((byte) 0);
            openTaskPanel(menuTab, taskIds[menuTab][selectedIndex]);
            if (taskTitles[category][taskIndex] == null) {
                requestTaskInfo(category, taskId);
                TipPanel.showWaiting(TextTable.get(55, "di_\u8054\u7f51\u83b7\u53d6\u4fe1\u606f", (String[][]) null));
            } else {
                subPhase = 1;
            }
        } else if (focusMode == 1 && MenuGroup.getSelectedIndex(scoreKey) == 0) {
            MenuGroup.removeGroup(scoreKey, true);
            subPhase = 3;
            phase = 0;
            enterPhase();
        }
    }

    /**
     * Draws the selected category's list under its header image. It counts claimable rows for the
     * claimed/total label, draws only rows inside the area, and highlights the focused row.
     */
    static void drawTaskList() {
        short x = innerRect[0];
        int top = innerRect[1];
        short[] headerIcons = {2522, 2523, 2533, 2536};
        if (menuTab >= 0) {
            ImageDrawer.draw(headerIcons[menuTab], x, top, 0);
            top += 20;
        }
        int total = 0;
        int claimed = 0;
        if (taskCount <= 0) {
            TipPanel.drawFramed(5, x, top, innerRect[2], innerRect[3] - 20);
            TipPanel.drawOutlinedText(taskLoaded ? TextTable.get(1909, "di_\u63d0\u793a\u4efb\u52a1\u8f7d\u5165", (String[][]) null)
                    : TextTable.get(1910, "di_\u63d0\u793a\u6ca1\u6709\u4efb\u52a1", (String[][]) null), x + 5,
                    top + 10, 8321219, 0, 0);
        } else {
            ItemList.drawScrollBar("task", innerRect[0] + innerRect[2], top + 3, innerRect[3] - 20 - 6);
            int[] clip = Graphics.getClip();
            Graphics.setClip(innerRect[0], top - 3, innerRect[2], innerRect[3] - 20);
            short scroll = ItemList.getState("task")[4];
            total = 0;
            claimed = 0;
            for (int i = 0; i < taskCount; i++) {
                total++;
                claimed = taskClaimable[menuTab][i] == 1 ? claimed + 1 : claimed;
                int itemY = ItemList.getItemY("task", i);
                if (rowHeight + itemY - scroll > 0 && itemY - scroll <= innerRect[3]) {
                    int focused;
                    if (menuState == 0 && selectedIndex == i && focusMode == 0) {
                        focused = 1;
                    } else {
                        focused = 0;
                    }
                    TipPanel.drawFramed(5, x, top + itemY - scroll, innerRect[2] - 10, rowHeight);
                    String name = taskNames[menuTab][i];
                    String suffix = TextTable.get(2019, "di_\u9644\u52a0\u672a\u5b8c\u6210", (String[][]) null);
                    if (taskClaimable[menuTab][i] == 1) {
                        suffix = "";
                        ImageDrawer.draw(1992, innerRect[2] + x - 10 - ImageDrawer.getWidth(1991, 0), top + itemY - scroll, 0);
                    }
                    int textY = top + itemY - scroll + (rowHeight - lineHeight) / 2;
                    RollField.draw("task" + i, name + suffix, x + 5, textY, innerRect[2] - 16,
                            focused != 0 && innerRect[2] - 10 < Graphics.stringWidth(new StringBuilder().append(name).append(suffix).toString()),
                            3328089);
                    if (focused != 0) {
                        TipPanel.drawFramed(3, x - 2, top + itemY - 3 - scroll, innerRect[2] - 6, rowHeight + 6);
                    }
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        TipPanel.drawOutlinedText(claimed + "/" + total, innerRect[2] + x - 50, top - 20, 16383799, 0, 0);
    }

    /**
     * Handles the task popup. In popupMode 0, button 0 claims the task and returns to the menu,
     * and button 2 just returns. In popupMode 1, button 1 returns. The check button does nothing
     * here.
     */
    static void updateTaskPopup() {
        if (MenuGroup.handleInput("taskpop", 3).endsWith("2")) {
            byte selected = MenuGroup.getSelectedIndex("taskpop");
            if (popupMode == 0) {
                if (selected == 0) {
                    setResultMode(0);
                    sendGainAwardRequest(taskId, null);
                    TipPanel.showWithMode(TextTable.get(1911, "di_\u63d0\u793a\u9886\u53d6\u4efb\u52a1", (String[][]) null), 0);
                    subPhase = 0;
                } else if (selected != 1 && selected == 2) {
                    subPhase = 0;
                }
            } else if (popupMode == 1 && selected != 0 && selected == 1) {
                subPhase = 0;
            }
        }
    }

    /**
     * The frame extends 10 pixels beyond the popup group bounds on every side.
     */
    static void drawTaskPopup() {
        TipPanel.drawFramed(4, MenuGroup.getBounds("taskpop")[0] - 10, MenuGroup.getBounds("taskpop")[1] - 10,
                MenuGroup.getBounds("taskpop")[2] + 20, MenuGroup.getBounds("taskpop")[3] + 20);
        MenuGroup.drawGroup("taskpop", true);
    }

    /**
     * Measures the detail body in the same order drawTaskDetail draws it, to size the scroll
     * content with 20 pixels of slack. It also finds a guide icon. It does nothing until the
     * task's title is loaded, so it runs again from onTaskDetailPacket.
     */
    static void layoutTaskDetail() {
        if (taskTitles != null && taskIndex >= 0 && taskTitles[category][taskIndex] != null) {
            int titleLine = lineHeight;
            int height = TipPanel.getTextHeight(taskTitles[category][taskIndex], contentWidth - 20) + titleLine;
            String[] targets = taskTargets[category][taskIndex];
            if (targets != null && targets.length > 0) {
                height = lineHeight + height;
                for (int i = 0; i < targets.length; i++) {
                    height += TipPanel.getTextHeight(targets[i], contentWidth - 20);
                }
            }
            String guide = taskGuides[category][taskIndex];
            if (guide != null && !guide.equals("")) {
                int guideTop = lineHeight + height;
                // For a guide such as "Tap /icon[btn] now", iconPath becomes "btn.png", iconParts
                // becomes {"Tap ", " now"}, and iconRect[0] becomes the width of "Tap ".
                if (guide.indexOf("/icon[") >= 0) {
                    // "/icon[name]" inside the guide text is replaced by the image name.png
                    int iconStart = guide.indexOf("/icon[");
                    int iconEnd = guide.indexOf("]", iconStart);
                    iconPath = guide.substring(iconStart + 6, iconEnd) + ".png";
                    // When the image is missing, only one text line is reserved for the guide.
                    if (DataReader.resourceExists("/" + iconPath)) {
                        Graphics.loadImage(iconPath);
                        iconRect = new short[]{(short) Graphics.stringWidth(guide.substring(0, iconStart)), (short) guideTop,
                                (short) Graphics.getImageWidth(iconPath), (short) Graphics.getImageHeight(iconPath)};
                        height = guideTop + Graphics.getImageHeight(iconPath);
                        iconParts = new String[]{guide.substring(0, iconStart), guide.substring(iconEnd + 1)};
                    } else {
                        height = guideTop + lineHeight;
                    }
                } else {
                    height = TipPanel.getTextHeight(guide, contentWidth - 20) + guideTop;
                }
            }
            // Rewards are measured with one line per pair, while drawTaskDetail draws them through
            // text entry 2099.
            int total = lineHeight + height;
            if (category == 0) {
                if (taskRewards[category][taskIndex] != null) {
                    for (int i = 0; i < taskRewards[category][taskIndex].length; i++) {
                        int rewardType = taskRewards[category][taskIndex][i][0];
                        int amount = taskRewards[category][taskIndex][i][1];
                        if (rewardType <= -1000) {
                            String name = EntryTable.getTitle(-rewardType - 1000);
                            total += TipPanel.getTextHeight(TextTable.get(2292, "di_\u83b7\u53d6", (String[][]) null) + name + "\uff1a"
                                    + amount, contentWidth - 20);
                        } else if (rewardType < 0) {
                            total += TipPanel.getTextHeight(TextTable.get(2292, "di_\u83b7\u53d6", (String[][]) null)
                                    + TextTable.get(2293, "di_\u91d1\u94b1", (String[][]) null) + "\uff1a" + amount,
                                    contentWidth - 20);
                        } else {
                            String name = ItemData2.getName(rewardType);
                            total += TipPanel.getTextHeight(TextTable.get(2292, "di_\u83b7\u53d6", (String[][]) null) + name + "\uff1a"
                                    + amount, contentWidth - 20);
                        }
                    }
                } else {
                    total += lineHeight;
                }
            } else {
                String desc = taskDescs[category][taskIndex];
                if (desc != null) {
                    total += TipPanel.getTextHeight(desc, contentWidth - 20);
                } else {
                    total += lineHeight;
                }
            }
            // Slots 5 and 6 hold the scroll position; clearing them starts the new content at the
            // top.
            ScrollPanel.getState("task")[5] = 0;
            ScrollPanel.getState("task")[6] = 0;
            ScrollPanel.setContentSize("task", contentWidth, total + 20);
        }
    }

    /**
     * Input pass for the task detail. It moves focus between the scroll text and the buttons and
     * keeps the typed code. A touch on the guide icon requests the activity task and leaves. The
     * award button claims a done task, or an unfinished one with a code, and return leaves to the
     * screen sceneMode names and frees the icon.
     */
    static void handleTaskInput() {
        // the detail window takes input while it is open (its return button not hit)
        if (HdFrame.checkTipDismiss() != 0) {
            // Reaching the end of the text, or a scroll result of 2, gives focus to the buttons.
            int scrollResult = ScrollPanel.handleInput("task", inputState == 0 ? 3 : 2);
            if (scrollResult == 2 || ScrollPanel.getState("task")[3] >= ScrollPanel.getState("task")[7] && inputState == 0) {
                inputState = 1;
                if (scrollResult == 2) {
                    InputState.clearKeys();
                }
            }
            String typed = InputState.getInput("task");
            // Only a non-empty new value is taken, so an empty input does not erase the stored
            // code.
            if (!typed.equals("") && !typed.equals(inputText)) {
                inputText = typed;
            }
            if (inputState == 1 && MenuGroup.getSelectedIndex("task") == 0 && (InputState.isKeyPressed(1) || InputState.isKeyRepeated(1))) {
                inputState = 0;
            }
            if (InputState.isKeyPressed(131072)) {
                inputState = 1;
                TipPanel.clickFeedback();
                MenuGroup.selectItem("task", "task_aword");
                InputState.clearKeys();
            } else if (InputState.isKeyPressed(262144)) {
                inputState = 1;
                TipPanel.clickFeedback();
                MenuGroup.selectItem("task", "task_return");
                InputState.clearKeys();
            } else if (iconPath != null && iconRect != null && iconRect[1] + iconRect[3] - ScrollPanel.getState("task")[5] >= 0
                    && InputState.isTouched(1, ScrollPanel.getState("task")[0] + iconRect[0],
                    ScrollPanel.getState("task")[1] + iconRect[1] - ScrollPanel.getState("task")[5], iconRect[2], iconRect[3])) {
                InputState.clearKeys();
                // Icon names with one fixed prefix also open an external web page before the
                // request.
                if (iconPath.startsWith("facebook")) {
                    ScreenInfo.openUrl("https://www.facebook.com/?ref=logo#!/examplegame");
                }
                requestActivityTask(taskId);
                TipPanel.showWaiting(TextTable.get(2294, "di_\u8f6c\u81f3", (String[][]) null));
                subPhase = 0;
                return;
            }
            String command = MenuGroup.handleInput("task", inputState == 1 ? 3 : 2);
            if (command.endsWith("2")) {
                String name = command.substring(0, command.length() - 1);
                if (name.equals("task_aword")) {
                    if (taskDone[category][taskIndex]) {
                        sendGainAwardRequest(taskId, null);
                        setResultMode(0);
                        TipPanel.showWithMode(TextTable.get(1911, "di_\u63d0\u793a\u9886\u53d6\u4efb\u52a1", (String[][]) null), 0);
                        if (sceneMode == 0) {
                            subPhase = 0;
                        } else if (sceneMode == 1) {
                            Clock.setPage(6);
                            CityCoordPage.saveAndExit();
                        } else if (sceneMode == 2) {
                            PackLoader.setMapKey(ScriptPageCache.getEntryId(0));
                            PackLoader.startLoading(0);
                        } else if (sceneMode == 4) {
                            CityMapScreen.game_state = 0;
                        }
                        if (sceneMode == 0) {
                            MenuGroup.removeGroup("task", true);
                        }
                    } else if (!inputText.equals("")) {
                        TipPanel.showWithMode(TextTable.get(1911, "di_\u63d0\u793a\u9886\u53d6\u4efb\u52a1", (String[][]) null), 0);
                        subPhase = 0;
                        MenuGroup.removeGroup("task", true);
                        sendGainAwardRequest(taskId, inputText);
                        setResultMode(0);
                    } else {
                        TipPanel.showMessage(TextTable.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", (String[][]) null));
                    }
                } else if (name.equals("task_return")) {
                    if (sceneMode == 0) {
                        subPhase = 0;
                    } else if (sceneMode == 1) {
                        Clock.setPage(6);
                        CityCoordPage.saveAndExit();
                    } else if (sceneMode == 2) {
                        Clock.setPage(13);
                        FiefMapScreen.enter();
                    } else if (sceneMode == 3) {
                        ListMenuScreen.setFrame((byte) 1);
                        GameDialogs.needsRedraw = true;
                    } else if (sceneMode == 4) {
                        CityMapScreen.game_state = 0;
                    } else if (sceneMode == 5) {
                        Clock.navigateBack();
                    }
                    // Return frees the guide image and clears the icon fields, so the next detail
                    // does not reuse them.
                    MenuGroup.removeGroup("task", true);
                    if (iconPath != null) {
                        Graphics.releaseImage(iconPath);
                    }
                    iconPath = null;
                    iconParts = null;
                    iconRect = null;
                } else if (name.equals("task_input")) {
                    InputState.openInput("task",
                            TextTable.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", (String[][]) null), inputText, 0, 0,
                            100, 0, false);
                }
            }
        }
    }

    static {
        taskKey = "task";
        taskPopKey = "taskpop";
        taskPanelKey = "task";
        tabTodo = 0;
        tabDoing = 1;
        tabDone = 2;
        modeList = 0;
        modeDetail = 1;
        modeRank = 2;
        modeTask = 3;
        menuKey = "menu";
        // fontPad scales with width: 240 pixels give 5, so buttonWidth is 50 and bigButtonWidth is
        // 70.
        screenW = ScreenInfo.getWidth();
        screenH = ScreenInfo.getHeight();
        lineHeight = Graphics.getFontHeight();
        buttonHeight = TipPanel.getButtonHeight(8);
        fontPad = screenW * 5 / 240;
        clearFlag = 0;
        buttonWidth = fontPad * 2 + 40;
        bigButtonWidth = fontPad * 2 + 60;
        contentWidth = 400;
        contentHeightA = 400;
        contentHeightB = 400;
        fontLineHeight = Graphics.getFontHeight();
        taskLoaded = false;
        menuItems = new short[][]{{2270, 2269}, {2156, 2155}, {2351, 2350}, {2375, 2374}};
        taskCount = -1;
        scoreKey = "comCheckScore";
        iconPath = null;
        achieveLabelKey = "lableachieve";
        achieveListKey = "achievelist";
        // One loading flag per achievement tab, four in all; onAchieveListPacket can receive tab
        // indexes up to 4.
        loadedFlags = new boolean[]{false, false, false, false};
        achievePanelKey = "achievepanel";
        detailText = "";
        receiveKey = "receivecom";
        canReceive = true;
        headerText = "";
        popupListKey = "achievepoplist";
        popupComKey = "achievepopcom";
        hasLoadedSlot = new boolean[4];
        requestState = 0;
        claimedId = 0L;
        pendingAchieveId = -1L;
        // -1 means no countdown; tickCountdown ignores values of 0 or below.
        countdownMillis = -1L;
    }

    // Names other screens and the packet handlers call this one by.
    public static void clearAllTaskData() {
        resetAll();
    }

    public static void applyTaskStatus(String packet) {
        readTaskSummary(packet);
    }

    public static void draw() {
        drawTaskScreen();
    }

    public static int updateView() {
        return updateTaskPanel();
    }

    public static void drawView() {
        drawTaskPanel();
    }

    public static void requestTasks() {
        requestTaskList();
    }

    public static void sendTaskListRequest() {
        requestTaskList();
    }

    public static void setState(byte mode) {
        setSceneMode(mode);
    }

    public static boolean hasNewTask() {
        return hasNewTasks();
    }

    public static void sendTaskInfoRequest(int cat, long id) {
        requestTaskInfo(cat, id);
    }

    /**
     * Returns the same countdown as getCountdown and getEventRemain.
     */
    public static long getOnlineBagTime() {
        return getCountdown();
    }

    public static int getNewCount(int cat, int state) {
        return countTasksWithState(cat, state);
    }

    /**
     * Returns the pending id from the last summary packet.
     */
    public static long getEventId() {
        return getPendingAchieveId();
    }

    public static long getEventRemain() {
        return getCountdown();
    }

    /**
     * needsRefresh is set when a detail or claim request starts, and cleared when a receive text
     * reply or the waiting state ends.
     */
    public static boolean needsRefresh() {
        return needsRefresh;
    }

    public static void clearRefresh() {
        needsRefresh = false;
    }

    public static void setRequest(byte mode) {
        setSceneMode(mode);
    }

    /**
     * Sets the scene mode and then asks for the list; requestTaskList sends nothing while a
     * request is outstanding.
     */
    public static void request(byte mode) {
        setSceneMode(mode);
        requestTaskList();
    }

    /**
     * Sends the claim request directly; the caller sets resultMode beforehand if it needs a
     * particular report.
     */
    public static void showReward(long id, String code) {
        sendGainAwardRequest(id, code);
    }

    /** The task-list part of a gain-award reply, read before the caller's role fields. */
    public static void parse(String packet) {
        readTaskList(packet);
    }

    /**
     * Runs one update then one draw of the task panel; the update's return value is dropped.
     */
    public static void updateAndDraw() {
        updateTaskPanel();
        drawTaskPanel();
    }
}
