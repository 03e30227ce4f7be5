package valneRen.game;

import scriptAPI.core.Images;
import scriptAPI.core.Input;
import scriptAPI.core.Packet;
import scriptAPI.core.Renderer;
import valneRen.Navigator;
import valneRen.data.ResIdMapping;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.gameHD.HdDraw;

/**
 * 闯关系统脚本
 * 处理闯关功能的UI显示、数据交互和用户操作
 */
public class BattleMenu {
    /** 列表焦点区域：0=列表，1=页签 */
    static int focusArea;
    static int pendingAction;
    /** 是否从外部查询进入（先请求道馆列表） */
    static boolean remoteMode;
    static int entrySource;
    /** 主界面的子视图：0、1、2 */
    static int subView;
    static int returnTarget;
    /** 当前页面：pageResult、pageCourses、pageMain、pageReport */
    static byte page;
    static int[] rightButtonRect;
    static int[] middleButtonRect;
    static int[] leftButtonRect;
    static String resultText;
    /** 结果面板中选中的按钮：0=右，1=中，2=左 */
    static int buttonFocus;
    /** 结果面板中焦点是否在文本区域 */
    static int textFocus;
    static int[] closeButtonRect;
    public static byte displayMode;
    static byte tabIndex;
    static int launchSource;
    static int phase;
    static int secondaryIndex;
    static int rankCount;
    static byte viewState;
    static int guardCount;
    static int openMode;
    static int listScroll;
    static int listType;
    static int groupIndex;
    static int savedIndex;
    static int savedOffset;
    static int previousListType;
    static int pendingIndex;
    static int challengedGuardCount;
    static boolean autoRefresh;
    static boolean requestPending;
    static int courseCount;
    static int courseIndex;
    public static byte guideState;
    public static byte stageFlag;
    public static long currentCourseId;
    public static byte sweepState;
    public static String sweepMessage;
    public static String[][] groupEntries;
    public static int entryCount;
    static String[] eventNames;
    static byte[][] eventLevels;
    static byte[] eventPhases;
    static long[] eventTimes;
    static byte[] eventIcons;
    public static long battleId;
    public static int pendingCount;
    public static long reportId;
    public static String reportTitle;
    public static String reportReward;
    public static String reportGeneral;
    public static long[] courseIds;
    public static byte[] courseTypes;
    public static String[] courseNames;
    public static short[][] courseLevels;
    public static String[][] levelNames;
    public static int martialLevel;
    public static String martialTitle;
    public static String martialDesc;
    public static String[] rankNames;
    public static int[] rankScores;
    public static String[] rankTexts;
    public static int[] rankWins;
    public static int[] rankCosts;
    static int timer;
    static int progress;
    static int[] phaseColors;
    static int tickCount;
    static short[] backgroundRect;
    static short[] headerRect;
    static int arrowWidth;
    public static byte defaultDisplayMode = 3;
    static int lineHeight = Renderer.getFontHeight();
    static int contentBottom = GameUI.viewHeight - 15;
    static int margin = BattleMenu.screenWidth * 5 / 240;
    static int rowHeight = BattleMenu.margin * 2 + 40;
    static int colorIndex = 0;
    static byte stepSweep = 7;
    static byte stepGuide = 5;
    static byte stepWaiting = 3;
    static byte stepNormal = 1;
    static String mainListKey = "mainitemlist";
    static byte pageResult = 2;
    static byte pageCourses = 4;
    static byte pageMain = 6;
    static byte pageReport = 8;
    /** 为真时结果面板关闭后直接返回，不再切回主界面 */
    static boolean consumeClose = false;
    static String resultPanelKey = "Infopanel_BattleResult";
    static String commonListKey = "commonlist";
    static String rulesText = TextTable.getText(101, "di_\u8bf4\u660e\u95ef\u5173\u89c4\u5219", (String[][]) null);
    static byte tabCount = 2;
    static byte viewMain = 1;
    static byte viewBattle = 5;
    static byte viewRanking = 11;
    static byte viewOpened = 25;
    static byte viewOpenFailed = 27;
    static final short[] eventIconIds = {68, 67, 63, 56, 60};
    public static byte battleType = -1;
    public static long queueTime = -1L;
    public static short currentLevelId = -1;
    public static boolean autoBattle = false;
    public static long countdown = -1L;
    public static byte autoPassEnabled = 0;
    static boolean refreshRequested = false;

    public static void drawEventList() {
        // A battle type of -1 means no status has arrived yet, so an empty list shows "requesting"
        // instead of "empty".
        boolean waiting = battleType == -1;
        HdDraw.fillFrame(backgroundRect[0], backgroundRect[1], backgroundRect[2], backgroundRect[3], 8321);
        MainPanel.drawBackground(headerRect[0], headerRect[1], arrowWidth + 5, headerRect[3]);
        GameUI.drawFrame(1, headerRect[0], headerRect[1], arrowWidth + 5, GameUI.getStyleHeight(1));
        int leftArrowX = headerRect[0] + (arrowWidth + 5 - Images.getWidth(10390, 0)) / 2;
        short headerY = headerRect[1];
        Images.draw(10390, leftArrowX, (GameUI.getStyleHeight(1) - Images.getHeight(10390, 0)) / 2 + headerY, 0);
        MenuGroup.drawFrame(mainListKey, focusArea == 1, false);
        short listX = ItemList.getRect(mainListKey)[0];
        short listY = ItemList.getRect(mainListKey)[1];
        short listW = ItemList.getRect(mainListKey)[2];
        short listH = ItemList.getRect(mainListKey)[3];
        if (ItemList.getCount(mainListKey) <= 0) {
            GameUI.drawFrame(5, listX, listY, listW, listH);
            GameUI.drawColoredText(waiting ? TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                    : TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), listX + 5, listY + 10,
                    8321219, 0, 0);
        } else {
            ItemList.drawScrollBar(mainListKey, listX + listW, listY, listH);
            // itemSpacing is never used in this method.
            int itemSpacing = ItemList.getRect(mainListKey)[5] / ItemList.getCount(mainListKey) - 3;
            short scroll = ItemList.getRect(mainListKey)[4];
            int[] savedClip = Renderer.getClip();
            Renderer.setClip(listX, listY - 3, listW, listH);
            for (int row = 0; row < ItemList.getCount(mainListKey); row++) {
                // Rows are three lines high but at least 60. For example, a 16 px font gives 48,
                // which becomes 60.
                int itemHeight = lineHeight * 3;
                if (itemHeight < 60) {
                    itemHeight = 60;
                }
                int offset = ItemList.getItemOffset(mainListKey, row);
                // 只绘制可见区域内的行
                if (offset + itemHeight - scroll > 0 && offset - scroll <= listH) {
                    boolean selected = ItemList.getSelected(mainListKey) == row && focusArea == 0;
                    GameUI.drawFrame(5, listX, listY + offset - scroll, listW - 10, itemHeight);
                    drawMainRow(row, listX - 2, listY + offset - scroll, listW, itemHeight);
                    if (selected) {
                        // The selection frame is 6 taller and 4 wider than the row, so it
                        // surrounds the row's own frame.
                        itemHeight += 6;
                        GameUI.drawFrame(3, listX - 2, offset + listY - 3 - scroll, listW - 10 + 4, itemHeight);
                    }
                }
            }
            // The clip saved earlier is restored so that later drawing, such as the right arrow,
            // is not clipped.
            Renderer.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
        MainPanel.drawBackground(headerRect[0] + headerRect[2] - arrowWidth, headerRect[1], arrowWidth, headerRect[3]);
        GameUI.drawFrame(1, headerRect[0] + headerRect[2] - arrowWidth, headerRect[1], arrowWidth, GameUI.getStyleHeight(1));
        int rightArrowX = headerRect[0] + headerRect[2] - (arrowWidth + Images.getWidth(10390, 0)) / 2;
        short rightHeaderY = headerRect[1];
        Images.draw(10390, rightArrowX, (GameUI.getStyleHeight(1) - Images.getHeight(10390, 0)) / 2 + rightHeaderY, 0);
    }

    static void setOpenMode(int openMode) {
        BattleMenu.openMode = openMode;
    }

    static void drawEventRow(int index, int x, int y, int width, int height) {
        String[] phaseNames = {"", TextTable.getText(116, "di_\u5f00\u59cb", (String[][]) null),
                TextTable.getText(117, "di_\u6d3e\u5175", (String[][]) null),
                TextTable.getText(118, "di_\u6218\u6597", (String[][]) null),
                TextTable.getText(119, "di_\u7ed3\u675f", (String[][]) null)};
        // eventIcons holds indexes 0..4 into eventIconIds. Any other value is out of bounds.
        short mappingId = ResIdMapping.getMappingId(eventIconIds[eventIcons[index]]);
        int iconHeight = Images.getHeight(mappingId, 0);
        int iconWidth = Images.getWidth(mappingId, 0);
        Images.draw(GameUI.resolveImage(mappingId, 0), x + 5, (height - iconHeight) / 2 + y, 0);
        GameUI.drawText(eventNames[index], x + iconWidth + 5 + 5, (height - Renderer.getFontHeight() * 3) / 2 + y, 0, 3381657);
        GameUI.drawText(TextTable.getText(120, "di_\u8fdb\u573a\u7ea7\u522b", (String[][]) null) + (int) eventLevels[index][0] + "-"
                + (int) eventLevels[index][1] + TextTable.getText(223, "di_\u7b49\u7ea7", (String[][]) null), x + iconWidth + 5 + 5,
                (height - Renderer.getFontHeight() * 3) / 2 + y + lineHeight, 0, 8321219);
        // The phase must be 1..4 to pick a name, and 0 gives an empty prefix. Times are divided by
        // 1000 before formatting. The color comes from colorIndex, so all rows share one color.
        GameUI.drawText(phaseNames[eventPhases[index]] + TextTable.getText(1438, "di_\u65f6\u95f4", (String[][]) null) + ":"
                        + GameUI.formatDuration(eventTimes[index] / 1000L),
                x + iconWidth + 5 + 5, (height - Renderer.getFontHeight() * 3) / 2 + y + lineHeight * 2, 0, phaseColors[colorIndex]);
    }

    public static void onStatusResponse(String data) {
        GameUI.setWaiting(false);
        countdown = -1L;
        queueTime = -1L;
        battleId = Packet.readLong(data);
        battleType = Packet.readByte(data);
        guideState = Packet.readByte(data);
        stageFlag = Packet.readByte(data);
        autoPassEnabled = Packet.readByte(data);
        autoBattle = Packet.readBoolean(data);
        // Battle type 0 carries a queue time and a pending count and has no course. Type 3 carries
        // course, level and sweep data. Every other type carries only course and level, so the
        // fields read here must match the type exactly or later reads fall out of step.
        if (battleType == 0) {
            queueTime = Packet.readLong(data);
            pendingCount = Packet.readInt(data);
            currentCourseId = -1L;
            // With no course table loaded yet, the table is requested. Otherwise the first level
            // of the first course is used if no level has been chosen.
            if (courseLevels == null) {
                requestCourseData();
            } else if (currentLevelId == -1) {
                currentLevelId = courseLevels[0][0];
            }
        } else if (battleType == 3) {
            currentCourseId = Packet.readLong(data);
            currentLevelId = Packet.readShort(data);
            sweepState = Packet.readByte(data);
            sweepMessage = Packet.readString(data);
            // The sweep countdown restarts at 60000, which is 60 s if the unit is milliseconds as
            // eventTimes uses.
            countdown = 60000L;
        } else {
            currentCourseId = Packet.readLong(data);
            currentLevelId = Packet.readShort(data);
        }
        refreshRequested = false;
        if (battleType == 0) {
            // Type 0 changes step only while a queue time is positive. A queue time of 0 or less
            // keeps the current step.
            if (queueTime > 0L) {
                setStep(stepWaiting);
                setListMode(1);
                setOpenMode(1);
            }
        } else if (battleType == 4) {
            // Type 4 switches to the guide step only when guideState is 0.
            if (guideState == 0) {
                setStep(stepGuide);
                setListMode(0);
            }
        } else if (battleType == 3) {
            setStep(stepSweep);
            setListMode(2);
            setPhase(0);
        } else {
            setStep(stepNormal);
            setListMode(1);
            // A course id of -1 means no course is active, so open mode 0 is used instead of 2.
            // onCourseListResponse later relies on this value.
            if (currentCourseId == -1L) {
                setOpenMode(0);
            } else {
                setOpenMode(2);
            }
        }
        // Launch sources 1, 2 and 3 are each used once: the source is reset to 0 before the main
        // page opens, so a later status response does not open it again.
        if (launchSource == 1) {
            setLaunchSource(0);
            displayMode = defaultDisplayMode;
            setAutoBattle(autoBattle);
            openMainPage();
        }
        if (launchSource == 2 || launchSource == 3) {
            // The source is copied before it is reset, because it still decides which screen state
            // to set after the page opens.
            int source = launchSource;
            setLaunchSource(0);
            displayMode = defaultDisplayMode;
            setAutoBattle(autoBattle);
            openMainPage();
            if (source == 2) {
                WorldScreen.setState(20);
            } else {
                CityScreen.setState(30);
                CityScreen.subState = 4;
            }
        }
        if (returnTarget == 1 || returnTarget == 2) {
            setReturnTarget(0);
            displayMode = defaultDisplayMode;
            setAutoBattle(autoBattle);
            openMainPage();
        }
        // This runs last, after any page has opened. If still no level is known, the course index
        // resets and either the courses or the first level's data are requested.
        if (currentLevelId == -1) {
            courseIndex = 0;
            if (courseLevels == null) {
                requestCourseData();
            } else {
                currentLevelId = courseLevels[0][0];
                requestLevelData(1);
            }
        }
    }

    static void setAutoRefresh(boolean autoRefresh) {
        BattleMenu.autoRefresh = autoRefresh;
    }

    public static void openMainPage() {
        // Remote mode only sends the course request and shows waiting. The page itself changes to
        // pageCourses in onCourseListResponse.
        if (remoteMode) {
            requestRemoteCourses();
            GameUI.showWaiting(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
        } else if (!remoteMode) {
            page = pageMain;
            initMainPage();
        }
    }

    static void setPendingIndex(int pendingIndex) {
        BattleMenu.pendingIndex = pendingIndex;
    }

    public static void onReportResponse(String data) {
        GameUI.setWaiting(false);
        byte result = Packet.readByte(data);
        // A result of -1 means there are no unread reports, and nothing else is read. Values other
        // than -1 and 0 are ignored.
        if (result == -1) {
            GameUI.showTip(TextTable.getText(2127, "di_\u6ca1\u6709\u672a\u8bfb", (String[][]) null));
        } else if (result == 0) {
            battleType = Packet.readByte(data);
            reportId = Packet.readLong(data);
            reportTitle = Packet.readString(data);
            reportReward = Packet.readString(data);
            reportGeneral = Packet.readString(data);
            page = pageResult;
            // The right button gets focus only for a battle type other than 0 that has a current
            // course. Otherwise focus goes to the left button, the "challenge again" one.
            if (battleType != 0 && currentCourseId != -1L) {
                setResultButton(0);
            } else {
                setResultButton(2);
            }
            initResultPanel();
        }
    }

    public static int update() {
        int result = -1;
        int action;
        if (page == pageResult) {
            action = updateResultPanel();
            if (action == 0) {
                // When consumeClose is set, update returns 0 to the caller right away without
                // going back to pageMain. The flag is cleared here, so it only applies to one
                // close.
                if (consumeClose) {
                    consumeClose = false;
                    return 0;
                }
                // A close without consumeClose goes back to the main page and resumes the sub view
                // that was open before. A subView outside 0..2 goes back with no view resumed.
                page = pageMain;
                if (subView == 0) {
                    resumeCourseView();
                    return result;
                }
                if (subView == 1) {
                    resumeMartialView();
                    return result;
                }
                if (subView == 2) {
                    resumeSweepView();
                }
                return result;
            }
            // Action 1 opens the report page and asks for the report of the result just shown.
            if (action == 1) {
                page = pageReport;
                ReportView.open(1);
                requestReport(reportId, 1);
            } else if (action == 2) {
                if (battleType == 4) {
                    GameUI.showTip(TextTable.getText(80, "di_\u63d0\u793a\u6b21\u6570\u5df2\u6ee1", (String[][]) null));
                } else {
                    // When auto pass is on, another challenge is blocked and the result page stays
                    // open.
                    if (autoPassEnabled == 1) {
                        GameUI.showHint(TextTable.getText(2772, "di_\u5df2\u5f00\u542f\u81ea\u52a8\u95ef\u5173",
                                (String[][]) null), 1);
                        return result;
                    }
                    // Entry source 2 rebuilds the main page locally. Every other source asks the
                    // server for the course list again and waits for onCourseListResponse.
                    if (entrySource == 2) {
                        page = pageMain;
                        initMainPage();
                        setResultButton(-1);
                    } else {
                        setResultButton(-1);
                        requestCourseData();
                        GameUI.showWaiting(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                    }
                }
            }
        } else if (page == pageCourses) {
            action = updateCoursePage();
            if (action == 0) {
                Navigator.goBack();
                return result;
            }
            if (action == 1) {
                int[] levelProgress = getLevelProgress((long) currentLevelId);
                // Guards are compared with the level's progress[1]. Fewer means guards remain,
                // equal is the only case that sends a challenge, and more cannot be challenged.
                if (guardCount < levelProgress[1]) {
                    GameUI.showHint(TextTable.getText(103, "di_\u63d0\u793a\u5b88\u536b\u6d88\u706d", (String[][]) null), 1);
                } else if (guardCount == levelProgress[1]) {
                    requestChallenge();
                    // challengedGuardCount is recorded right after the request is sent, before any
                    // response arrives.
                    challengedGuardCount = guardCount;
                    GameUI.showWaiting(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                } else if (guardCount > levelProgress[1]) {
                    GameUI.showHint(TextTable.getText(112, "di_\u4e0d\u80fd\u6311\u6218", (String[][]) null), 1);
                }
            }
        } else {
            if (page == pageMain) {
                // The main page returns its own update result straight away and never reaches the
                // common assignment below.
                return updateMainPage();
            }
            if (page == pageReport) {
                action = ReportView.update();
                if (action == 0) {
                    page = pageResult;
                    return result;
                }
            } else {
                // On an unknown page, update returns -1.
                action = -1;
            }
        }
        result = action;
        return result;
    }

    public static void initCommonList(int type) {
        int buttonWidth = GameUI.getStyleWidth(40);
        int buttonHeight = GameUI.getStyleHeight(40);
        closeButtonRect = new int[]{MainPanel.contentRect[0] + MainPanel.contentRect[2] - buttonWidth, MainPanel.topY, buttonWidth, buttonHeight};
        ItemList.reset(commonListKey);
        int doubleLine = lineHeight * 2;
        // Each row is two text lines high, but never less than 50. For example, a line height of
        // 20 gives 40, which becomes 50.
        int itemHeight = doubleLine <= 50 ? 50 : doubleLine;
        // List type 1 leaves room for one line of text above the list, which is why the list
        // starts lower and is shorter than in type 0.
        short[] rect = type == 1
                ? new short[]{(short) (MainPanel.contentRect[0] + 5), (short) (MainPanel.contentRect[4] + 5 + Renderer.getFontHeight() + 5),
                (short) (MainPanel.contentRect[2] - 30), (short) (MainPanel.contentRect[5] - 15 - Renderer.getFontHeight())}
                : new short[]{(short) (MainPanel.contentRect[0] + 5), (short) (MainPanel.contentRect[4] + 5), (short) (MainPanel.contentRect[2] - 30),
                (short) (MainPanel.contentRect[5] - 10)};
        if (ItemList.create(commonListKey, rect) == 0) {
            // Rows come from entryCount for type 0 and from the selected group otherwise. They are
            // added only when create returns 0.
            for (int row = 0; row < (type == 0 ? entryCount : groupEntries[groupIndex].length); row++) {
                ItemList.addItem(commonListKey, itemHeight);
            }
        }
        BattleMenu.listType = type;
        listScroll = 0;
        previousListType = type;
    }

    public static void onCourseListResponse(String data) {
        GameUI.setWaiting(false);
        int count = Packet.readInt(data);
        // All course arrays are rebuilt at the length count, so courseCount and the arrays stay
        // the same size. Each course's level count sizes its own rows in courseLevels and
        // levelNames.
        courseIds = new long[count];
        courseTypes = new byte[count];
        courseNames = new String[count];
        courseLevels = new short[count][];
        levelNames = new String[count][];
        for (int course = 0; course < count; course++) {
            courseIds[course] = Packet.readLong(data);
            courseTypes[course] = Packet.readByte(data);
            courseNames[course] = Packet.readString(data);
            int levelCount = Packet.readInt(data);
            courseLevels[course] = new short[levelCount];
            levelNames[course] = new String[levelCount];
            for (int level = 0; level < levelCount; level++) {
                courseLevels[course][level] = Packet.readShort(data);
                levelNames[course][level] = Packet.readString(data);
            }
        }
        courseCount = count;
        if (remoteMode) {
            page = pageCourses;
            initCoursePage();
        } else if (openMode == 2) {
            // Both branches differ only in the course page mode: 1 when the current level has
            // progress, 0 when it does not.
            if (getLevelProgress((long) currentLevelId)[1] > 0) {
                openCoursePage(1);
                courseIndex = findCourseIndex(currentCourseId);
                // viewBattle is overwritten at once by viewMain, so only viewMain remains.
                viewState = viewBattle;
                viewState = viewMain;
                initBattleView();
            } else {
                openCoursePage(0);
                courseIndex = findCourseIndex(currentCourseId);
                viewState = viewBattle;
                viewState = viewMain;
                initBattleView();
            }
        } else {
            openCoursePage(0);
        }
        if (currentLevelId == -1) {
            // This indexes courseLevels[0][0], so it needs at least one course with at least one
            // level. An empty list throws here.
            currentLevelId = courseLevels[0][0];
            requestLevelData(1);
        } else if (currentCourseId != -1L) {
            courseIndex = findCourseIndex(currentCourseId);
            // A course id not found in the new list falls back to the first course.
            if (courseIndex < 0) {
                courseIndex = 0;
            }
        }
    }

    public static void draw() {
        if (page == pageResult) {
            drawResultPanel();
        } else if (page == pageCourses) {
            drawCoursePage();
        } else if (page == pageMain) {
            if (subView == 0) {
                drawCourseView();
            } else if (subView == 1) {
                drawMartialView();
            } else if (subView == 2) {
                drawSweepView();
            }
        } else if (page == pageReport) {
            ReportView.draw();
        }
    }

    public static void setLaunchSource(int launchSource) {
        BattleMenu.launchSource = launchSource;
    }

    public static void onChallengeResponse(String data) {
        GameUI.setWaiting(false);
        int code = Packet.readInt(data);
        String message = Packet.readString(data);
        requestPending = false;
        // Code 1 is the only success. On any other code only the message is shown, and the course
        // and level stay as they were.
        if (code == 1) {
            currentCourseId = Packet.readLong(data);
            currentLevelId = Packet.readShort(data);
            page = pageMain;
            viewState = viewBattle;
            viewState = viewMain;
            initBattleView();
        } else {
            GameUI.showTip(message);
        }
    }

    public static void initResultPanel() {
        int buttonHeight = GameUI.getStyleHeight(40);
        rightButtonRect = new int[]{MainPanel.contentRect[0] + MainPanel.contentRect[2] - GameUI.getStyleWidth(40),
                MainPanel.contentRect[1] + MainPanel.contentRect[3] - 15 - buttonHeight, GameUI.getStyleWidth(41), buttonHeight};
        leftButtonRect = new int[]{MainPanel.contentRect[0], MainPanel.contentRect[1] + MainPanel.contentRect[3] - 15 - buttonHeight,
                GameUI.getStyleWidth(41), buttonHeight};
        middleButtonRect = new int[]{MainPanel.contentRect[0] + (MainPanel.contentRect[2] - GameUI.getStyleWidth(41)) / 2,
                MainPanel.contentRect[1] + MainPanel.contentRect[3] - 15 - buttonHeight, GameUI.getStyleWidth(41), buttonHeight};
        // Any cached panel is removed first, so the new text and content size replace the old
        // ones.
        InfoPanelCache.remove(resultPanelKey);
        short top = MainPanel.contentRect[4];
        short height = MainPanel.contentRect[5];
        resultText = reportTitle + "\n" + TextTable.getText(82, "di_\u5956\u52b1\u4fe1\u606f", (String[][]) null) + "\n" + reportReward + "\n"
                + TextTable.getText(81, "di_\u5c06\u9886\u4fe1\u606f", (String[][]) null) + reportGeneral;
        short[] rect = {(short) (MainPanel.contentRect[0] + 5), (short) (top + 5), (short) (MainPanel.contentRect[2] - 30), (short) (height - 10)};
        InfoPanelCache.create(resultPanelKey, rect);
        int textHeight = GameUI.measureTextHeight(resultText, rect[2]);
        InfoPanelCache.setContentSize(resultPanelKey, rect[2], textHeight);
        // The panel opens with focus on the left button and the text unfocused, and neither
        // drawing nor input resets this later.
        buttonFocus = 2;
        textFocus = 0;
    }

    static void setPhase(int phase) {
        BattleMenu.phase = phase;
    }

    public static void onMartialResponse(String data) {
        GameUI.setWaiting(false);
        // A leading -1 means no level was chosen and the rest of the packet is not read.
        if (Packet.readByte(data) == -1) {
            GameUI.showTip(TextTable.getText(134, "di_\u63d0\u793a\u9009\u62e9\u5173\u5361", (String[][]) null));
        } else {
            martialLevel = Packet.readShort(data);
            martialTitle = Packet.readString(data);
            martialDesc = Packet.readString(data);
            int count = Packet.readInt(data);
            rankNames = new String[count];
            rankWins = new int[count];
            rankCosts = new int[count];
            rankTexts = new String[count];
            rankScores = new int[count];
            // Each rank's fields are read in this order: name, score, wins, text, cost. This order
            // is not the same as the order the arrays are allocated in.
            for (int rank = 0; rank < count; rank++) {
                rankNames[rank] = Packet.readString(data);
                rankScores[rank] = Packet.readInt(data);
                rankWins[rank] = Packet.readInt(data);
                rankTexts[rank] = Packet.readString(data);
                rankCosts[rank] = Packet.readInt(data);
            }
            rankCount = count;
            if (remoteMode) {
                page = pageMain;
                initRankingView();
                viewState = viewRanking;
            } else {
                initRankingView();
                viewState = viewRanking;
            }
        }
    }

    /**
     * 结果面板输入处理
     *
     * @return 0=关闭，1=查看战报，2=再次挑战，-1=无操作
     */
    public static int updateResultPanel() {
        // Holds 2, the "challenge again" code, so the left button can return it; it becomes 0 when
        // the panel handles its own close and -1 when nothing is confirmed.
        int result = 2;
        if (MainPanel.handleInput() == 0) {
            result = 0;
        } else {
            int action = GameUI.pollAction();
            boolean confirmed;
            if (action == 0) {
                if (Input.isPointerIn(1, rightButtonRect[0], rightButtonRect[1], rightButtonRect[2], rightButtonRect[3])) {
                    buttonFocus = 0;
                    textFocus = 0;
                    GameUI.pressButton(rightButtonRect[0], rightButtonRect[1], rightButtonRect[2], rightButtonRect[3]);
                    confirmed = false;
                } else if (Input.isPointerIn(1, middleButtonRect[0], middleButtonRect[1], middleButtonRect[2], middleButtonRect[3])) {
                    buttonFocus = 1;
                    textFocus = 0;
                    GameUI.pressButton(middleButtonRect[0], middleButtonRect[1], middleButtonRect[2], middleButtonRect[3]);
                    confirmed = false;
                } else if (Input.isPointerIn(1, leftButtonRect[0], leftButtonRect[1], leftButtonRect[2], leftButtonRect[3])) {
                    buttonFocus = 2;
                    textFocus = 0;
                    GameUI.pressButton(leftButtonRect[0], leftButtonRect[1], leftButtonRect[2], leftButtonRect[3]);
                    confirmed = false;
                } else if (Input.isKeyPressed(262144)) {
                    buttonFocus = 0;
                    textFocus = 0;
                    GameUI.pressButton(rightButtonRect[0], rightButtonRect[1], rightButtonRect[2], rightButtonRect[3]);
                    confirmed = false;
                } else if (Input.isKeyPressed(131072)) {
                    buttonFocus = 2;
                    textFocus = 0;
                    GameUI.pressButton(leftButtonRect[0], leftButtonRect[1], leftButtonRect[2], leftButtonRect[3]);
                    confirmed = false;
                } else {
                    // The panel scrolls in mode 3 only while the text has focus; with focus on the
                    // buttons it gets mode 2.
                    int scrollState = InfoPanelCache.update(resultPanelKey, textFocus == 1 ? 3 : 2);
                    if (textFocus == 0) {
                        if (Input.isKeyPressed(1)) {
                            // Key 1 moves focus from right (0) through middle (1) to left (2).
                            // Past the left button, focus moves into the text area instead of
                            // wrapping around.
                            if (buttonFocus == 2) {
                                textFocus = 1;
                            } else {
                                buttonFocus++;
                            }
                            // The keys are cleared so the same press is not read again as a move
                            // in this frame.
                            Input.clearKeys();
                            confirmed = false;
                        } else if (Input.isKeyPressed(2)) {
                            // Key 2 moves focus the other way. Past the right button, focus also
                            // goes to the text area.
                            if (buttonFocus == 0) {
                                textFocus = 1;
                            } else {
                                buttonFocus--;
                            }
                            Input.clearKeys();
                            confirmed = false;
                        } else if (Input.isKeyPressed(65536)) {
                            Input.clearKeys();
                            confirmed = true;
                        } else {
                            confirmed = false;
                        }
                    } else {
                        // 文本滚动到底部后焦点回到按钮
                        if (textFocus == 1 && (scrollState == 2
                                || InfoPanelCache.getState(resultPanelKey)[3] >= InfoPanelCache.getState(resultPanelKey)[7])) {
                            textFocus = 0;
                            buttonFocus = 2;
                        }
                        confirmed = false;
                    }
                }
            } else {
                confirmed = false;
            }
            // Action 2 confirms the focused button whatever the key path, so a pointer tap that
            // only moved focus above is confirmed here in the same call.
            if (confirmed || action == 2) {
                if (buttonFocus == 0) {
                    return 0;
                }
                if (buttonFocus == 1) {
                    return 1;
                }
                // With the left button focused the method returns result, which is still 2 at this
                // point, so the left button means "challenge again".
                if (buttonFocus == 2) {
                    return result;
                }
            }
            // Reached when there is no confirmation, or when buttonFocus falls outside 0..2, so
            // any other focus value means no action.
            result = -1;
        }
        return result;
    }

    static void setSecondaryIndex(int secondaryIndex) {
        BattleMenu.secondaryIndex = secondaryIndex;
    }

    public static void onOpenLevelResponse(String data) {
        GameUI.setWaiting(false);
        int code = Packet.readInt(data);
        String message = Packet.readString(data);
        Wallet.setAmount(Packet.readLong(data));
        // The wallet amount is updated whatever the outcome. Code 0 means the level opened, and
        // any other code shows the server's message.
        if (code == 0) {
            viewState = viewOpened;
            GameUI.showMessage(TextTable.getText(135, "di_\u63d0\u793a\u5173\u5361\u5f00\u542f", (String[][]) null), 0);
        } else {
            viewState = viewOpenFailed;
            GameUI.showMessage(message, 0);
        }
    }
}
