package valneRen.game;

import scriptAPI.core.FontInfo;
import scriptAPI.core.InputManager;
import scriptAPI.core.PacketReader;
import scriptAPI.core.Platform;
import scriptAPI.core.TimeUtil;
import valneRen.SceneManager;
import valneRen.data.TextTable;
import valneRen.game.comUI.Button;
import valneRen.game.comUI.ButtonGroup;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.ScrollPanel;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.HdPanel;

/**
 * Static state for the message/battle screen; every field is shared, so only one instance of this
 * screen can be live at a time and each init method overwrites what the previous one set.
 */
public class BattleScreen {
    static byte focusArea;
    static byte currentTab;
    static short itemHeight;
    static byte allTabState;
    static final String DOC_KEY = "doc";
    static short[] listFrameArea;
    static short[] listContentArea;
    static short[] detailFrameArea;
    static short[] detailContentArea;
    static short[] detailButtonArea;
    static byte reportRefreshFlag;
    static int replyRecordIndex;
    static long[] requestIds;
    static byte[] requestStatuses;
    static long[] remainingTimes;
    static long[] receivedTimes;
    static long[] recordTimes;
    static String[] recordTimeTexts;
    static boolean dataLoaded;
    static long[] allMessageIds;
    static int settingsPage;
    static int settingsSelection;
    static boolean replyMode;
    static boolean sendPending;
    static byte messageType;
    static int selectedIndex;
    static short[] prevPageArea;
    static short[] nextPageArea;
    static byte battleViewState;
    static byte battleViewMode;
    static byte settingsEditing;
    static String[] sectionTitles;
    static String[][] sectionLines;
    static byte[][] replyTypes;
    static byte[][] replyFlags;
    static String[][] replySenders;
    static String[][] replyContents;
    static long[][] replyTimes;
    static String[][] replyTimeTexts;
    static boolean inputLocked;
    static long[][] messageIds;
    static byte[][] messageKinds;
    static String[][] messageTitles;
    static String[][] messageContents;
    public static long[][] messageTimes;
    public static String pageContent;
    public static byte processState;
    public static byte processMode;
    public static byte battleTabFocus;
    static byte enemyLoseFocus;
    static int requestMode;
    static int totalLines;
    static int linesPerPage;
    static String[] processLines;
    static byte[][] messageReadFlags;
    static int viewMode;
    static short[] contentArea;
    static short[] tabArea;
    static short[] listArea;
    static short[] exitButtonArea;
    static short[] leftButtonArea;
    static short[] centerButtonArea;
    static final int lineHeight = FontInfo.getFontHeight();
    static int textWidth = 0;
    static int textHeight = 0;
    /**
     * Relies on padding being initialised before this line; a static field declared later still
     * reads as zero here, giving 40 rather than padding*2+40.
     */
    static int rowHeight = BattleScreen.padding * 2 + 40;
    static int tallRowHeight = BattleScreen.padding * 2 + 60;
    static int viewDefault = 0;
    static int viewAlert = 1;
    static int viewReport = 2;
    static int viewSystem = 4;
    /**
     * One pair of text-table ids per tab; initMenu adds exactly listOffsets.length tabs, so tab
     * indices 0..4 used by updateMenu and drawMenu must stay in step with this array's length.
     */
    static final short[][] listOffsets = {{3449, 3450}, {2290, 2290}, {2205, 2204}, {2194, 2194}, {1081, 1082}};
    static String inputText = "";
    static String titleText = "";

    /**
     * Packet layout is a byte section count, then per section a title string, a byte line count
     * and that many strings; reads must stay in this order because PacketReader consumes the data
     * sequentially.
     */
    public static void parseSectionList(String data) {
        // Count is a signed byte, so a value above 127 arrives negative and the array allocation
        // throws; zero leaves both arrays empty.
        byte sectionCount = PacketReader.readByte(data);
        sectionTitles = new String[sectionCount];
        sectionLines = new String[sectionCount][];
        for (byte section = 0; section < sectionCount; section++) {
            sectionTitles[section] = PacketReader.readString(data);
            byte lineCount = PacketReader.readByte(data);
            sectionLines[section] = new String[lineCount];
            for (byte line = 0; line < lineCount; line++) {
                sectionLines[section][line] = PacketReader.readString(data);
            }
        }
    }

    /**
     * Rebuilds every menu rectangle from the current content area, so it must run before
     * updateMenu or drawMenu read them, and again whenever the layout changes.
     */
    static void initMenu() {
        viewMode = viewDefault;
        contentArea = ScreenLayout.getContentArea();
        // Tab area is inset 25 on each side and leaves room below for one button row plus a 25
        // margin.
        tabArea = new short[]{(short) (contentArea[0] + 25), (short) (contentArea[1] + ScreenLayout.titleBarHeight),
                (short) (contentArea[2] - 50),
                (short) (contentArea[3] - ScreenLayout.titleBarHeight - (UiHelper.getButtonHeight(40) + 25))};
        listArea = new short[]{(short) (tabArea[0] + 5), (short) (tabArea[1] + ScreenLayout.tabBarHeight + 5),
                (short) (tabArea[2] - 10), (short) (tabArea[3] - ScreenLayout.tabBarHeight - 10)};
        int wideWidth = UiHelper.getButtonWidth(41);
        int buttonWidth = UiHelper.getButtonWidth(40);
        int buttonHeight = UiHelper.getButtonHeight(40);
        exitButtonArea = new short[]{(short) (contentArea[0] + contentArea[2] - 25 - buttonWidth),
                (short) (contentArea[1] + contentArea[3] - 15 - buttonHeight), (short) buttonWidth, (short) buttonHeight};
        leftButtonArea = new short[]{(short) (contentArea[0] + 25), exitButtonArea[1], (short) wideWidth,
                (short) buttonHeight};
        centerButtonArea = new short[]{(short) (contentArea[0] + (contentArea[2] - wideWidth) / 2), exitButtonArea[1],
                (short) wideWidth, (short) buttonHeight};
        // Removing first keeps repeated calls from stacking a second "menu" tab control.
        TabControl.remove("menu");
        // The control's frame starts 5 above the tab area and is 5 taller so the tab headers
        // overlap the list frame.
        TabControl.create("menu", new short[]{tabArea[0], (short) (tabArea[1] - 5), tabArea[2], (short) (tabArea[3] + 5)});
        for (int tab = 0; tab < listOffsets.length; tab++) {
            TabControl.addTab("menu", listOffsets[tab], "", false, (byte) 43);
        }
        focusArea = 1;
        // -1 never equals a real tab index, so the next updateMenu call always runs the init
        // branch for whichever tab is selected.
        currentTab = -1;
        ScreenLayout.resetTitleBar();
        InputManager.addTextField(1, "title", TextTable.getText(1661, "di_\u6807\u9898", (String[][]) null), titleText,
                0, 0, 20, 0, false);
        inputText = "";
        replyMode = false;
        sendPending = false;
    }

    /**
     * Sizes the "battle" scroll panel for the first message category at selectedIndex;
     * messageContents and selectedIndex must already be set or this throws.
     */
    static void initBattleView(int mode) {
        battleViewMode = (byte) mode;
        textWidth = ScreenLayout.panelArea[2] - 10;
        // Height left for text after a 15 margin and one title line with 6 padding.
        textHeight = ScreenLayout.panelArea[5] - 15 - lineHeight - 6;
        int buttonWidth = UiHelper.getButtonWidth(40);
        int buttonHeight = UiHelper.getButtonHeight(40);
        prevPageArea = new short[]{ScreenLayout.panelArea[0], (short) ScreenLayout.buttonRowY, (short) buttonWidth,
                (short) buttonHeight};
        nextPageArea = new short[]{(short) (ScreenLayout.panelArea[0] + ScreenLayout.panelArea[2] - buttonWidth),
                (short) ScreenLayout.buttonRowY, (short) buttonWidth, (short) buttonHeight};
        ScrollPanel.remove("battle");
        ScrollPanel.create("battle",
                new short[]{(short) (ScreenLayout.panelArea[0] + 5),
                        (short) (ScreenLayout.panelArea[4] + 10 + (lineHeight + 6)),
                        (short) (ScreenLayout.panelArea[2] - 30), (short) (textHeight - 10)});
        // The content size is only set when body text is present; otherwise the panel keeps
        // whatever size create gave it.
        if (messageContents[0][selectedIndex] != null) {
            int contentHeight = UiHelper.getWrappedTextHeight(messageContents[0][selectedIndex],
                    ScreenLayout.panelArea[2] - 10);
            ScrollPanel.setContentSize("battle", ScreenLayout.panelArea[2] - 10, contentHeight);
        }
        battleViewState = 1;
    }

    /**
     * Response to a reply-list request; on success it overwrites the record slot at
     * replyRecordIndex, so that index must point at the record the request was sent for.
     */
    public static void handleReplyListResponse(String data) {
        short result = PacketReader.readShort(data);
        UiHelper.setLoading(false);
        String message;
        // Zero is success; each known negative code maps to a message, anything else shows a
        // generic error.
        if (result == 0) {
            long requestId = PacketReader.readLong(data);
            int index = -1;
            // Linear search by id; an id not in requestIds leaves index at -1 and the status is
            // read but discarded so the stream stays aligned.
            for (int k = 0; k < requestIds.length; k++) {
                if (requestIds[k] == requestId) {
                    index = k;
                    break;
                }
            }
            byte status = PacketReader.readByte(data);
            if (index >= 0) {
                requestStatuses[index] = status;
            }
            // skipped field
            PacketReader.readString(data);
            recordTimes[replyRecordIndex] = PacketReader.readLong(data);
            // Built as field1_field2_field5 hour:minute, with the minute padded to two digits,
            // e.g. 7 becomes "07" while 12 stays "12".
            recordTimeTexts[replyRecordIndex] = TimeUtil.getField(recordTimes[replyRecordIndex], 1) + "_"
                    + TimeUtil.getField(recordTimes[replyRecordIndex], 2) + "_"
                    + TimeUtil.getField(recordTimes[replyRecordIndex], 5) + " "
                    + TimeUtil.getField(recordTimes[replyRecordIndex], 11) + ":"
                    + (TimeUtil.getField(recordTimes[replyRecordIndex], 12) > 9
                    ? "" + TimeUtil.getField(recordTimes[replyRecordIndex], 12)
                    : "0" + TimeUtil.getField(recordTimes[replyRecordIndex], 12));
            remainingTimes[replyRecordIndex] = PacketReader.readLong(data);
            // Zero means no countdown, so the receive time is only stamped when one exists;
            // elapsed time can then be measured from that stamp.
            if (remainingTimes[replyRecordIndex] != 0L) {
                receivedTimes[replyRecordIndex] = TimeUtil.now();
            }
            short replyCount = PacketReader.readShort(data);
            // An empty reply list sets all six per-record arrays to null rather than empty arrays,
            // so readers must null-check them.
            if (replyCount == 0) {
                replyTypes[replyRecordIndex] = null;
                replyFlags[replyRecordIndex] = null;
                replySenders[replyRecordIndex] = null;
                replyContents[replyRecordIndex] = null;
                replyTimes[replyRecordIndex] = null;
                replyTimeTexts[replyRecordIndex] = null;
            } else {
                replyTypes[replyRecordIndex] = new byte[replyCount];
                replyFlags[replyRecordIndex] = new byte[replyCount];
                replySenders[replyRecordIndex] = new String[replyCount];
                replyContents[replyRecordIndex] = new String[replyCount];
                replyTimes[replyRecordIndex] = new long[replyCount];
                replyTimeTexts[replyRecordIndex] = new String[replyCount];
                // The six parallel arrays share one index per reply and must be filled together to
                // stay aligned.
                for (short reply = 0; reply < replyCount; reply++) {
                    replyTypes[replyRecordIndex][reply] = PacketReader.readByte(data);
                    replyFlags[replyRecordIndex][reply] = PacketReader.readByte(data);
                    replySenders[replyRecordIndex][reply] = PacketReader.readString(data);
                    replyContents[replyRecordIndex][reply] = PacketReader.readString(data);
                    replyTimes[replyRecordIndex][reply] = PacketReader.readLong(data);
                    replyTimeTexts[replyRecordIndex][reply] = TimeUtil.getField(replyTimes[replyRecordIndex][reply], 1)
                            + "_" + TimeUtil.getField(replyTimes[replyRecordIndex][reply], 2)
                            + "_" + TimeUtil.getField(replyTimes[replyRecordIndex][reply], 5)
                            + " " + TimeUtil.getField(replyTimes[replyRecordIndex][reply], 11) + ":"
                            + (TimeUtil.getField(replyTimes[replyRecordIndex][reply], 12) > 9
                            ? "" + TimeUtil.getField(replyTimes[replyRecordIndex][reply], 12)
                            : "0" + TimeUtil.getField(replyTimes[replyRecordIndex][reply], 12));
                }
            }
            // Only the success path refreshes the view; failures only report a message.
            refreshReplyView();
            message = "";
        } else if (result == -1) {
            message = "RESULT_FAIL";
        } else if (result == -2) {
            message = "RESULT_NOT_FOUNT";
        } else if (result == -1007) {
            message = TextTable.getText(2488, "di_\u5185\u5bb9\u4e3a\u7a7a", (String[][]) null);
        } else if (result == -1008) {
            message = TextTable.getText(2493, "di_\u53d1\u9001\u5185\u5bb9\u8fc7\u957f", (String[][]) null);
        } else if (result == -10) {
            message = TextTable.getText(2478, "di_\u8bf7\u7b49\u5f85\u65f6\u95f4\u51b7\u5374", (String[][]) null);
        } else {
            message = "Error!";
        }
        // An empty message means success and shows nothing.
        if (!message.equals("")) {
            UiHelper.showMessage(message, 1);
        }
    }

    public static int getSelectedTab() {
        return TabControl.getSelectedIndex("menu");
    }

    /**
     * Builds the five-button bottom row for the process view and then shows page 1.
     */
    public static void initProcessView(int mode) {
        processMode = (byte) mode;
        textWidth = ScreenLayout.panelArea[2] - 10;
        int buttonWidth = UiHelper.getButtonWidth(40);
        int wideWidth = UiHelper.getButtonWidth(41);
        int buttonHeight = UiHelper.getButtonHeight(40);
        textHeight = ScreenLayout.panelArea[5] - 10 - 10 - buttonHeight;
        String[] buttonKeys = {"process_war", "process_up", "process_page", "process_down", "process_return"};
        ButtonGroup.create("process", true);
        Button.createImageButton(buttonKeys[0], 41, 3136, 3136, "", wideWidth);
        Button.createImageButton(buttonKeys[1], 40, 2612, 2612, "", buttonWidth);
        Button.createLabel(buttonKeys[2], ScreenLayout.getPageLabelWidth(), ScreenLayout.getPageLabelHeight());
        Button.createImageButton(buttonKeys[3], 40, 2617, 2617, "", buttonWidth);
        Button.createImageButton(buttonKeys[4], 40, 2547, 2547, "", buttonWidth);
        // Positions are only assigned the first time the group has no layout, so later calls keep
        // any existing placement.
        if (ButtonGroup.getLayoutCount("process") == 0) {
            // four buttons spread evenly along the bottom row
            int gap = (ScreenLayout.panelArea[2] - buttonWidth * 4) / 3;
            // The wide button sits one row above the paging row, 10 above it.
            ButtonGroup.setPosition("process", buttonKeys[0], ScreenLayout.panelArea[0],
                    ScreenLayout.buttonRowY - buttonHeight - 10);
            ButtonGroup.setPosition("process", buttonKeys[1], ScreenLayout.panelArea[0], ScreenLayout.buttonRowY);
            // The page label is centred inside the second slot of the four.
            ButtonGroup.setPosition("process", buttonKeys[2],
                    ScreenLayout.panelArea[0] + buttonWidth + gap + (buttonWidth - ScreenLayout.getPageLabelWidth()) / 2,
                    ScreenLayout.buttonRowY + (buttonHeight - ScreenLayout.getPageLabelHeight()) / 2);
            ButtonGroup.setPosition("process", buttonKeys[3], (gap + buttonWidth) * 2 + ScreenLayout.panelArea[0],
                    ScreenLayout.buttonRowY);
            ButtonGroup.setPosition("process", buttonKeys[4],
                    ScreenLayout.panelArea[0] + ScreenLayout.panelArea[2] - buttonWidth, ScreenLayout.buttonRowY);
        }
        processState = 1;
        showProcessPage(1);
        InputManager.removeTextField("compage");
    }

    /**
     * Dispatches a content response on requestMode: 0 fills the open message view, 3 opens a
     * report detail, anything else goes to MessageDispatcher; modes other than 0 reset it to 0
     * afterwards.
     */
    public static void handleContentResponse(String data) {
        if (requestMode == 0) {
            if (isHdMode()) {
                UiHelper.setLoading(false);
                HdPanel.setLoading(false);
                // The byte and long are evaluated left to right as arguments, so category is read
                // before id, matching the packet order.
                parseHdMessageContent(PacketReader.readByte(data), PacketReader.readLong(data), data);
            } else {
                UiHelper.setLoading(false);
                if (!parseMessageContent(PacketReader.readByte(data), PacketReader.readLong(data), data)) {
                    UiHelper.showTip(TextTable.getText(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", (String[][]) null));
                }
                // Type 33 shows its text from the second category; others use the first.
                if (messageType == 33) {
                    if (messageContents[1][selectedIndex] != null) {
                        int contentHeight = UiHelper.getWrappedTextHeight(messageContents[1][selectedIndex],
                                textWidth - 30);
                        ScrollPanel.setContentSize("battle", textWidth - 10, contentHeight);
                    }
                } else if (messageContents[0][selectedIndex] != null) {
                    // For this alert title an explanatory paragraph is appended to the stored
                    // content, so the wrapped height below includes it.
                    if (viewMode == viewAlert && messageTitles[0][selectedIndex]
                            .equals(TextTable.getText(1681, "di_\u63a0\u593a\u8b66\u62a5", (String[][]) null))) {
                        messageContents[0][selectedIndex] += "\n" + TextTable.getText(1722,
                                "di_\u8bf4\u660e\u63a0\u593a\u65b9\u6cd5", (String[][]) null);
                    }
                    int contentHeight = UiHelper.getWrappedTextHeight(messageContents[0][selectedIndex], textWidth - 30);
                    ScrollPanel.setContentSize("battle", textWidth - 10, contentHeight);
                }
            }
        } else if (requestMode == 3) {
            byte category = PacketReader.readByte(data);
            long id = PacketReader.readLong(data);
            parseMessageContent(category, id, data);
            int index = findMessageIndex(category, id);
            // Only a kind-48 message leads to the report detail scene; other kinds are parsed but
            // nothing is opened.
            if (index >= 0 && messageKinds[category][index] == 48) {
                // The current scene is saved first so the detail scene can return to it.
                SceneManager.setReturnScene(SceneManager.getCurrentScene());
                SceneManager.setScene(56);
                ReportDetail.open(messageIds[category][index], messageTitles[category][index],
                        messageContents[category][index], messageTimes[category][index]);
            }
            requestMode = 0;
        } else {
            MessageDispatcher.handleResponse(data);
            requestMode = 0;
        }
    }

    /**
     * Returns -1 when the menu should close and 0 otherwise; focusArea 1 means the exit button and
     * 0 means the tab content.
     */
    static int updateMenu() {
        int result = 0;
        int dialogState = UiHelper.getDialogState();
        boolean confirmed;
        if (dialogState == 0) {
            // The exit button ignores pointer input while input is locked and, on the settings
            // tab, while page 0 is mid-edit.
            if (!inputLocked
                    && (currentTab != 4 || currentTab == 4 && settingsPage == 0 && settingsEditing == 0
                    || currentTab == 4 && settingsPage == 1)
                    && InputManager.isPointerIn(1, exitButtonArea[0], exitButtonArea[1], exitButtonArea[2],
                    exitButtonArea[3])) {
                focusArea = 1;
                UiHelper.setPressedArea(exitButtonArea[0], exitButtonArea[1], exitButtonArea[2], exitButtonArea[3]);
                confirmed = false;
            } else if (!InputManager.isKeyPressed(262144) && HdPanel.getDialogState() != 0
                    && HdPanel.getDialogState() != 0) {
                if (focusArea != 0) {
                    // Key 1 moves focus to the content and key 2 to the exit button; key 65536
                    // confirms whichever area has focus.
                    if (InputManager.isKeyPressed(1)) {
                        focusArea = 0;
                        InputManager.clearKeys();
                        confirmed = false;
                    } else if (InputManager.isKeyPressed(2)) {
                        focusArea = 1;
                        InputManager.clearKeys();
                        confirmed = false;
                    } else if (InputManager.isKeyPressed(65536)) {
                        InputManager.clearKeys();
                        confirmed = true;
                    } else {
                        confirmed = false;
                    }
                } else {
                    confirmed = false;
                }
                if (!inputLocked) {
                    TabControl.update("menu", 2);
                }
                byte selectedTab = (byte) TabControl.getSelectedIndex("menu");
                // A tab keeps handling its own input unless it changed, is dirty or asked to
                // reload; any non-default viewMode also stays here so a sub-view is not reset by
                // tab selection.
                if (!isTabDirty() && selectedTab == currentTab && !isReloadRequested() || viewMode != viewDefault) {
                    // same tab: let it handle its own input
                    int action = -1;
                    if (currentTab == 0) {
                        action = updateAllTab();
                    } else if (currentTab == 1) {
                        action = updateMailTab();
                    } else if (currentTab == 2) {
                        action = updateReportTab();
                    } else if (currentTab == 3) {
                        action = updateNoticeTab();
                    } else if (currentTab == 4) {
                        action = updateSettingsTab();
                    }
                    // Tab updaters return 0 or 1 to move focus and other values to leave it
                    // unchanged.
                    if (action == 0) {
                        focusArea = 0;
                    } else if (action == 1) {
                        focusArea = 1;
                    }
                } else {
                    // Switching tabs runs that tab's init once; it only starts taking input on the
                    // next frame.
                    currentTab = selectedTab;
                    if (currentTab == 0) {
                        initAllTab();
                    } else if (currentTab == 1) {
                        initMailTab();
                    } else if (currentTab == 2) {
                        initReportTab();
                    } else if (currentTab == 3) {
                        initNoticeTab();
                    } else if (currentTab == 4) {
                        initSettingsTab();
                    }
                }
            } else {
                focusArea = 1;
                UiHelper.clearPressedArea();
                InputManager.clearKeys();
                confirmed = false;
            }
        } else {
            confirmed = false;
        }
        // Dialog state 2 is handled like a confirm key press.
        if (dialogState == 2 || confirmed) {
            if (focusArea == 1) {
                InputManager.clearKeys();
                // Closing tears down the shared list widgets so the next open starts fresh.
                ScrollPanel.remove("menu");
                RollField.destroy();
                result = -1;
            } else if (focusArea == 0) {
                if (currentTab == 0) {
                    confirmAllTab();
                } else if (currentTab == 1) {
                    confirmMailTab();
                } else if (currentTab == 2) {
                    confirmReportTab();
                } else if (currentTab == 3) {
                    confirmNoticeTab();
                } else if (currentTab == 4) {
                    confirmSettingsTab();
                }
            }
        }
        return result;
    }

    /**
     * Pages are 1-based; page n shows lines (n-1)*linesPerPage up to n*linesPerPage, capped at
     * totalLines. With 25 per page and 60 lines, page 3 covers 50..59.
     */
    public static void showProcessPage(int page) {
        ScrollPanel.remove("battle");
        short[] area = {(short) (ScreenLayout.panelArea[0] + 5), (short) (ScreenLayout.panelArea[4] + 5),
                (short) (ScreenLayout.panelArea[2] - 30),
                (short) (ScreenLayout.panelArea[5] - 10 - 10 - UiHelper.getButtonHeight(40))};
        ScrollPanel.create("battle", area);
        // Placeholder text stays when there are no lines or the chosen range holds only null
        // lines.
        pageContent = TextTable.getText(133, "di_\u5185\u5bb9\u83b7\u53d6", (String[][]) null);
        Button.setText("process_page", "");
        if (processLines != null) {
            int end = linesPerPage * page > totalLines ? totalLines : linesPerPage * page;
            int start = (page - 1) * linesPerPage;
            // A page beyond the last gives start > totalLines and leaves the panel without a
            // content size.
            if (start <= totalLines) {
                if (start >= 0) {
                    String text = "";
                    for (int line = start; line < end; line++) {
                        if (processLines[line] != null) {
                            text = text + processLines[line] + "\n";
                        }
                    }
                    if (!text.equals("")) {
                        pageContent = text;
                    }
                }
                int contentHeight = UiHelper.getWrappedTextHeight(pageContent, area[2] - 10) + 10;
                // Platform type 2 gets 50 extra pixels of scrollable height.
                int panelHeight = Platform.getPlatformType() == 2 ? contentHeight + 50 : contentHeight;
                ScrollPanel.setContentSize("battle", area[2], panelHeight);
            }
        }
    }

    /**
     * Kinds 0 and 7 map to category 1, every other kind to category 0.
     */
    public static void handleMarkResponse(String data) {
        byte failFlag = PacketReader.readByte(data);
        byte kind = PacketReader.readByte(data);
        int category;
        if (kind != 0 && kind != 7) {
            category = 0;
        } else {
            category = 1;
        }
        // Flag 1 carries only ids to mark read; otherwise a full list follows and replaces the
        // category.
        if (PacketReader.readByte(data) == 1) {
            byte count = PacketReader.readByte(data);
            for (int k = 0; k < count; k++) {
                int index = findMessageIndex(category, PacketReader.readLong(data));
                if (index >= 0) {
                    messageReadFlags[category][index] = 1;
                }
            }
        } else {
            parseMessageList(data, category, true);
        }
        UiHelper.setLoading(false);
        // The selected tab is saved before initMenu rebuilds the tab control, then restored.
        int tab = getSelectedTab();
        initMenu();
        selectTab(tab);
        if (failFlag == 1) {
            UiHelper.showTip(TextTable.getText(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][]) null));
        }
    }

    static void drawMenu() {
        HdPanel.drawFrame(contentArea[0], contentArea[1], contentArea[2], contentArea[3], 8874);
        TabControl.draw("menu");
        String countText;
        if (currentTab == 0) {
            // The all tab counts first-category messages of types 19, 51 and 34 against the total
            // for that category.
            countText = getMessageIds(19, 0).length + getMessageIds(51, 0).length + getMessageIds(34, 0).length + "/"
                    + getAllMessageIds(0).length;
            drawAllTab();
        } else if (currentTab == 1) {
            countText = getMessageIds(19, 0).length + "/" + getMessageIds(19, 2).length;
            drawMailTab();
        } else if (currentTab == 2) {
            countText = getMessageIds(34, 0).length + "/" + getMessageIds(34, 2).length;
            drawReportTab();
        } else if (currentTab == 3) {
            countText = getMessageIds(51, 0).length + "/" + getMessageIds(51, 2).length;
            drawNoticeTab();
        } else if (currentTab == 4) {
            countText = "";
            drawSettingsTab();
        } else {
            countText = "";
        }
        UiHelper.drawOutlinedText(TextTable.getText(1658, "di_\u6d88\u606f\u5217\u8868", (String[][]) null) + countText,
                tabArea[0] + 10, contentArea[1] + 10 + ScreenLayout.titleTextOffset, 1125928, 10452794, 0);
        // The exit button is also shown highlighted while the settings tab's first entry is
        // selected.
        UiHelper.drawButton(exitButtonArea[0], exitButtonArea[1], 40, exitButtonArea[2], 2547,
                focusArea == 1 || currentTab == 4 && settingsPage == 0 && settingsSelection == 0);
    }

    public static void selectBattleTab(int tab) {
        // Only tabs 0..2 are accepted; other values are ignored.
        if (tab >= 0 && tab < 3) {
            battleTabFocus = -1;
            TabControl.setSelectedIndex("battle", tab);
        }
    }

    public static void handleDeleteResponse(String data) {
        byte result = PacketReader.readByte(data);
        String message = PacketReader.readString(data);
        if (result == 0) {
            parseMessageList(data, 1, false);
        }
        UiHelper.setLoading(false);
        UiHelper.showMessage(message, 1);
    }

    static void initAllTab() {
        // Two text lines per item, at least 50 pixels tall.
        itemHeight = (short) ((lineHeight + 2) * 2);
        if (itemHeight < 50) {
            itemHeight = 50;
        }
        ItemList.clearAll();
        allMessageIds = getAllMessageIds(0);
        // Items are added only when create returns 0.
        if (ItemList.create("all", new short[]{listArea[0], listArea[1], (short) (listArea[2] - 20), listArea[3]}) == 0) {
            for (int k = 0; k < allMessageIds.length; k++) {
                ItemList.addItem("all", itemHeight);
            }
        }
        allTabState = 0;
        focusArea = 0;
        RollField.destroy();
    }

    public static void selectEnemyLoseTab(int tab) {
        // Only tabs 0 and 1 are accepted.
        if (tab >= 0 && tab <= 1) {
            enemyLoseFocus = -1;
            TabControl.setSelectedIndex("enemylose", tab);
        }
    }

    public static void handleListRefresh(String data) {
        clearCategory(1);
        parseMessageList(data, 1, false);
        // The report list is rebuilt only when a refresh was flagged and the report tab is
        // showing.
        if (reportRefreshFlag == 1 && currentTab == 2) {
            reloadReportList();
        }
    }
}
