package valneRen.game;

import scriptAPI.core.AppState;
import scriptAPI.core.InputState;
import scriptAPI.core.TextPainter;
import valneRen.PageControl;
import valneRen.data.CityData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.TextCursor;

public class CountryPage {
    static short[] valueList;
    static boolean stateFlag;
    static byte subState;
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
    static int listHeight;
    static byte pageType;
    static long prepareTime;
    static short[] idList;
    public static long countryId;
    public static byte createStep;
    public static byte prepareState;
    public static byte memberListPage;
    public static String[] memberNames;
    public static short memSize;
    public static boolean openedFromPrepare;
    public static byte coinNoticeType;
    public static short rowHeight3;
    public static byte scrollFocus;
    static long targetId;
    static String recordTitle;
    static long candidateId;
    static String locationName;
    static short posX;
    static short posY;
    static String ownerName;
    static int firstCount;
    static int secondCount;
    static String extraText;
    static short[][] countLimits;
    static boolean joined;
    static final int PADDING = 4;
    static int panelWidth = UiKit.viewWidth - 10;
    static int marginWidth = CountryPage.marginX * 2 + 40;
    static int lineHeight = TextPainter.getFontHeight();
    public static String countryName = "";
    public static String countryFlag = "";
    public static String capitalCity = "";
    public static String annoiceInput = "";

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
                if (TipPanel.getStatus() != 0) {
                    prepareState = 0;
                    return -1;
                }
                if (TipPanel.isBusy() == 0) {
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
                                TipPanel.selectTarget(id);
                                TipPanel.confirm();
                                PageControl.setPage(10);
                            } else if (cityState == 1) {
                                TipPanel.setMode(0);
                                TipPanel.sendRequest(0, id, null);
                                UiKit.showHint(TextTable.getText(188, "",
                                        (String[][]) null));
                            }
                        } else {
                            TipPanel.setMode(1);
                            TipPanel.sendRequest(1, id, null);
                            TipPanel.setFlag((byte) 1);
                            prepareState = 5;
                            UiKit.showHint(TextTable.getText(188, "", (String[][]) null));
                        }
                    } else {
                        TipPanel.setMode(1);
                        TipPanel.sendRequest(1, id, null);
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
                    sendApplyRoleList(1);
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
}
