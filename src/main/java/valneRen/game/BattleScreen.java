package valneRen.game;

import scriptAPI.core.AppState;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.Screen;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.gameHD.TextCaret;

public class BattleScreen {

    static byte menuState;
    static byte menuSubState;
    static byte phase;
    static byte pageIndex;
    static final String KEY_MENU = "menu";
    static short listTop;
    static final String KEY_ALL = "all";
    static byte composeStep;
    static final String KEY_DOC = "doc";
    static short[] menuRect;
    static short[] menuItemRect;
    static short[] docRect;
    static short[] docTextRect;
    static byte docPage;
    static final String KEY_MAIL = "mail";
    static short[] mailListRect;
    static short[] mailItemRect;
    static short[] mailTextRect;
    static byte mailTab;
    static boolean mailLoaded;
    static byte mailMode;
    static byte receiverSource;
    static short[] LIST_BUTTON_RECT;
    static short[] MIDDLE_BUTTON_RECT;
    static short[] SEND_BUTTON_RECT;
    static short[] RIGHT_BUTTON_RECT;
    static short[] detailRect;
    static short[] detailTitleRect;
    static short[] detailTextRect;
    static short[] replyButtonRect;
    static short[] deleteButtonRect;
    static int mailCount;
    static int[] mailIds;
    static int[] mailStates;
    static long[] mailSenderIds;
    static String[] mailSenders;
    static byte[] mailTypes;
    static long[] mailSendTimes;
    static long[] mailExpireTimes;
    static byte[] mailReadFlags;
    static long[] mailAttachmentIds;
    static String[] mailTitles;
    static byte mailFilter;
    public static final byte MODE_IDLE = 0;
    public static final byte MODE_RECEIVER = 1;
    public static final byte MODE_CONTINUE = 2;
    public static final byte MODE_COMPOSE = 3;
    public static final byte MODE_RESULT = 4;
    static final short RESULT_NONE = 0;
    static final short RESULT_BACK = -1;
    static final short RESULT_FAIL = -2;
    static short[] RECEIVER_FIELD_RECT;
    static short[] TITLE_FIELD_RECT;
    static short[] CONTENT_FIELD_RECT;
    static long lastRequestTime;
    static boolean active;
    public static String[] faqTitles;
    public static byte[] itemTypes;
    public static byte[] itemFlags;
    public static String[] itemLabels;
    static long[] recipientIds;
    static short[] recipientRect;
    public static boolean dirty;
    public static byte chooserState;
    static final String EMPTY_TEXT = "";
    static short[] battleRect;
    static short[] battleListRect;
    static short[] battleTextRect;
    static short[] battleButtonRect;
    static byte battleTab;
    static long[] battleIds;
    static int battleCount;
    static int battleScroll;
    static short[] battleInfoRect;
    static String battleTitle;
    static short[] reportRect;
    static short[] reportListRect;
    static short[] reportTextRect;
    static short[] reportButtonRect;
    static short[] reportTabRect;
    static short[] reportIconRect;
    static boolean reportLoaded;
    static int reportCount;
    static boolean reportDirty;
    static byte reportTab;
    static int reportScroll;
    static long reportTime;
    static short[] docListRect;
    static short[] docItemRect;
    static short[] docButtonRect;
    static short[] docTabRect;
    static byte docTab;
    static byte docMode;
    static byte docState;
    static final byte VIEW_LIST = 0;
    static final byte VIEW_DETAIL = 1;
    static final byte VIEW_COMPOSE = 2;
    static final byte VIEW_REPLY = 3;
    static final byte VIEW_RESULT = 4;
    static final String KEY_BATTLE = "battle";
    static byte battleMode;
    static int[] battleResults;
    static String[] battleNames;
    static int battleSelected;
    static String[] battleLines;
    static String[][] battleDetails;
    static int detailScroll;
    static int detailLineCount;
    static String detailTitle;
    static String detailSender;
    static String detailBody;
    static boolean detailLoaded;
    static byte detailMode;
    static short[] detailButtonRect;
    static byte[][] reportFlags;
    static byte[][] reportTypes;
    static String[][] reportTitles;
    static String[][] reportSenders;
    static long[][] reportTimes;
    static String[][] reportBodies;
    static boolean reportReady;
    static String reportText;
    static boolean reportPending;
    static short[] reportFrameRect;
    static String statusText;
    static byte statusMode;
    static final byte SOURCE_LIST = 1;
    static final byte SOURCE_INPUT = 2;
    public static final byte MSG_SYSTEM = 16;
    public static final byte MSG_SYSTEM_ITEM = 17;
    public static final byte MSG_SYSTEM_GOLD = 18;
    public static final byte MSG_SYSTEM_ALL = 19;
    public static final byte MSG_PLAYER = 32;
    public static final byte MSG_PLAYER_REPLY = 33;
    public static final byte MSG_PLAYER_FORWARD = 34;
    public static final byte MSG_BATTLE = 48;
    public static final byte MSG_BATTLE_WIN = 49;
    public static final byte MSG_BATTLE_LOSE = 50;
    public static final byte MSG_BATTLE_DRAW = 51;
    public static final byte MSG_ALLIANCE = 64;
    public static final byte MSG_TRADE = 80;
    public static final byte MSG_EVENT = 96;
    public static final byte MSG_OTHER = 112;
    static final int MAX_LIST_SIZE = 50;
    static long[][] groupIds;
    static byte[][] groupFlags;
    static String[] groupNames;
    static long[][] groupTimes;
    static String[][] groupTitles;
    static String[][] groupSenders;
    static String[][] groupBodies;
    public static long[][] groupRecordIds;
    public static String currentSender;
    public static byte currentType;
    public static byte currentState;
    public static short[] currentRect;
    public static byte currentPage;
    public static byte pageCount;
    public static short currentId;
    static int pageStart;
    static int pageEnd;
    static String[] pageLines;
    static short noticeId;
    static long noticeTime;
    static String[] noticeLines;
    static byte noticeMode;
    static byte noticeState;
    public static short[] noticeRect;
    public static int noticeX;
    public static int noticeY;
    static byte sourceMode;
    static final byte SOURCE_NONE = 0;
    static String[] attachmentNames;
    static int attachmentCount;
    static int attachmentScroll;
    static byte attachmentIndex;
    static String attachmentTitle;
    static String attachmentText;
    static String[] rewardNames;
    static String[] rewardAmounts;
    static int rewardCount;
    static short[][] rewardRects;
    static int rewardScroll;
    static short[][] rewardIconRects;
    static short[][] rewardTextRects;
    static String rewardTitle;
    static String[] rewardLines;
    static int listX;
    static int listY;
    static int listWidth;
    static int listHeight;
    static String[] listLabels;
    static int listScroll;
    private static boolean listDirty;
    private static int listTimer;
    static byte[][] groupTypes;
    static boolean groupsLoaded;
    public static final short CMD_OPEN = 1;
    public static final short CMD_READ = 2;
    public static final short CMD_REPLY = 3;
    public static final short CMD_FORWARD = 4;
    public static final short CMD_DELETE = 5;
    public static final short CMD_DELETE_ALL = 6;
    public static final short CMD_ACCEPT = 7;
    public static final short CMD_REFUSE = 8;
    public static final short CMD_SEND = 9;
    public static final short CMD_BACK = 10;
    public static final short CMD_REFRESH = 11;
    public static final short CMD_CLOSE = 12;
    static byte[] groupStates;
    static String[] tabNames;
    static String[] tabTitles;
    static String[][] tabItems;
    static String[][] tabTexts;
    static int[] tabCounts;
    static short[][][] tabRects;
    static int[] tabScrolls;
    static short[][][] tabItemRects;
    static short[][][] tabTextRects;
    static String[] tabLabels;
    static String[][] tabLines;
    static int frameCount;
    static short[] screenRect;
    static short[] headerRect;
    static short[] panelRect;
    static short[] footerRect;
    static short[] leftButtonRect;
    static short[] rightButtonRect;
    static final int SCREEN_WIDTH = Screen.getWidth();
    static final int SCREEN_HEIGHT = Screen.getHeight();
    static final int LINE_HEIGHT = Graphics.getLineHeight();
    static final int BUTTON_HEIGHT = TipPanel.iconHeight(8);
    static int margin = SCREEN_WIDTH * 5 / 240;
    static int rowHeight = 0;
    static int formWidth = 0;
    static int formHeight = 0;
    static int titleBarHeight = margin * 2 + 40;
    static int bottomBarHeight = margin * 2 + 60;
    static int stateIdle = 0;
    static int stateList = 1;
    static int stateDetail = 2;
    static int stateCompose = 3;
    static int stateReceiver = 4;
    static int stateSend = 5;
    static int stateResult = 6;
    static int stateClose = 7;
    static final short[][] MAIL_HOT_AREAS = {};
    static String receiverText = "";
    static String titleText = "";
    static String contentText = "";
    static final String[] MAIL_TYPE_LABELS = {TextTable.get(2581, "", (String[][]) null),
            TextTable.get(2581, "", (String[][]) null),
            TextTable.get(2580, "", (String[][]) null),
            TextTable.get(2579, "", (String[][]) null),
            TextTable.get(2579, "", (String[][]) null),
            TextTable.get(2578, "", (String[][]) null)};
    static final short[][] DOC_HOT_AREAS = {};
    static String noticeText = "";
    static String noticeTitle = "";
    static boolean noticeShown = false;
    static final short[][] BATTLE_HOT_AREAS = {};
    static final short[][] REPORT_HOT_AREAS = {};
    public static boolean attachmentsLoaded = false;
    static long lastMailId = -1L;

    static void layoutFields() {
        ItemList.clearItems("mail");
        int bW = TipPanel.iconWidth(8);
        int bH = TipPanel.iconHeight(8);
        int btnH = TipPanel.iconHeight(11);
        int contentH = TipPanel.iconHeight(21);
        int eW = TipPanel.iconWidth(48);
        int titleH = TipPanel.iconHeight(12);
        int availH = panelRect[3] - titleH - bH * 2 - (btnH * 2 + contentH + 32);
        byte btnCount = 3;
        rowHeight = availH / btnCount;
        int spacing = (panelRect[2] - bW * 3) / 4;
        int receiverY = panelRect[1] + titleH + rowHeight;
        LIST_BUTTON_RECT = new short[]{(short) (panelRect[0] + spacing), (short) receiverY, (short) bW, (short) bH};
        MIDDLE_BUTTON_RECT = new short[]{(short) (panelRect[0] + spacing * 2 + bW), (short) receiverY, (short) bW, (short) bH};
        RIGHT_BUTTON_RECT = new short[]{(short) (panelRect[0] + spacing * 3 + bW * 2), (short) receiverY, (short) bW, (short) bH};
        SEND_BUTTON_RECT = new short[]{(short) ((SCREEN_WIDTH - eW) / 2), (short) (panelRect[1] + panelRect[3] - bH), (short) eW, (short) bH};
        formWidth = panelRect[2] * 4 / 5;
        formHeight = btnH * 2 + contentH + 32;
        int titleFieldY = receiverY + bH;
        int contentY = titleFieldY + rowHeight;
        btnCount = 2;
        int fieldWidth = formWidth / btnCount;
        String fieldLabel = "" + TextTable.get(1660, "", (String[][]) null);
        int labelPixelW = Graphics.stringWidth(fieldLabel);
        int fieldStartX = (SCREEN_WIDTH - labelPixelW - fieldWidth) / 2;
        int textPadding = 8;
        int buttonY = contentY + textPadding;
        RECEIVER_FIELD_RECT = new short[]{(short) (fieldStartX + labelPixelW), (short) buttonY, (short) fieldWidth, (short) btnH};
        short offsetY = (short) (contentY + 16 + btnH);
        TITLE_FIELD_RECT = new short[]{(short) (fieldStartX + labelPixelW), (short) offsetY, (short) fieldWidth, (short) btnH};
        short fieldTitleY = (short) (contentY + 24 + btnH * 2);
        CONTENT_FIELD_RECT = new short[]{(short) (labelPixelW + fieldStartX), (short) fieldTitleY, (short) fieldWidth, (short) contentH};
        composeStep = 0;
        titleText = "";
        contentText = "";
    }

    public static void requestReset() {
        active = true;
    }

    static int runStep() {
        if (active) {
            active = false;
            composeStep = 4;
        }

        if (!InputState.getText("receiver").equals(""))
            receiverText = InputState.getText("receiver");
        if (!InputState.getText("title").equals(""))
            titleText = InputState.getText("title");
        if (!InputState.getText("content").equals(""))
            contentText = InputState.getText("content");

        if (AppState.getInputMode() == 3) {
            receiverText = InputState.syncText("receiver", receiverText);
            titleText = InputState.syncText("title", titleText);
            contentText = InputState.syncText("content", contentText);
            if (composeStep == 3)
                InputState.openTextInput(1, "receiver", TextTable.get(1660, "", (String[][]) null),
                        receiverText, 0, 2, 10, 0, false);
            else if (composeStep == 4)
                InputState.openTextInput(1, "title", TextTable.get(1661, "", (String[][]) null), titleText,
                        0, 0, 20, 0, false);
            else if (composeStep == 5)
                InputState.openTextInput(1, "content", TextTable.get(170, "", (String[][]) null),
                        contentText, 0, 0, 100, 0, false);
        }

        if (receiverText.equals(TextTable.get(1659, "", (String[][]) null))) {
            receiverText = "";
            receiverSource = 0;
        } else {
            receiverSource = 0;
        }

        short[][] hotAreas = {};
        byte handleResult = (byte) ExpeditionPanel.handleKeyMenu(composeStep, hotAreas);
        // 100 and above: select a step and rebuild the form; -100 and below: select a step only
        switch (handleResult) {
            case 6:
                return 1;
            default:
                if (handleResult <= -100) {
                    composeStep = (byte) (-handleResult - 100);
                    phase = 0;
                } else {
                    if (handleResult >= 100) {
                        composeStep = (byte) (handleResult - 100);
                        phase = 0;
                        activate();
                    } else {
                        if (handleResult != -1)
                            composeStep = (byte) handleResult;
                        return -1;
                    }
                }
                return -1;
        }
    }

    static void drawScreen() {
        TipPanel.drawSlot(LIST_BUTTON_RECT[0], LIST_BUTTON_RECT[1], 8, LIST_BUTTON_RECT[2], 2647,
                phase == 0 && composeStep == 0);
        TipPanel.drawSlot(MIDDLE_BUTTON_RECT[0], MIDDLE_BUTTON_RECT[1], 8, MIDDLE_BUTTON_RECT[2],
                2637, phase == 0 && composeStep == 1);
        TipPanel.drawSlot(RIGHT_BUTTON_RECT[0], RIGHT_BUTTON_RECT[1], 8, RIGHT_BUTTON_RECT[2],
                2638, phase == 0 && composeStep == 2);
        TipPanel.drawSlot(SEND_BUTTON_RECT[0], SEND_BUTTON_RECT[1], 48, SEND_BUTTON_RECT[2],
                2601, phase == 0 && composeStep == 6);
        TipPanel.drawFramed(5, (SCREEN_WIDTH - formWidth) / 2, MIDDLE_BUTTON_RECT[1] + BUTTON_HEIGHT + rowHeight,
                formWidth, formHeight);

        int btnH = TipPanel.iconHeight(11);
        String fieldLbl = TextTable.get(1660, "", (String[][]) null) + "";
        String titleLbl = TextTable.get(1661, "", (String[][]) null) + "";
        String contentLbl = TextTable.get(170, "", (String[][]) null) + "";
        Graphics.setFont(0, GameDialogs.fontSize);

        TipPanel.drawSlot(RECEIVER_FIELD_RECT[0], RECEIVER_FIELD_RECT[1], 11, RECEIVER_FIELD_RECT[2],
                0xFFFFFFFF, false);
        // all labels are placed by the width of the receiver label
        int labelX = RECEIVER_FIELD_RECT[0] - Graphics.stringWidth(fieldLbl);
        TipPanel.drawOutlinedText(fieldLbl, labelX,
                RECEIVER_FIELD_RECT[1] + (btnH - Graphics.getLineHeight()) / 2, 0x7EF8C3, 0, 0);
        int titleLabelX = TITLE_FIELD_RECT[0] - Graphics.stringWidth(fieldLbl);
        TipPanel.drawOutlinedText(titleLbl, titleLabelX,
                TITLE_FIELD_RECT[1] + (btnH - Graphics.getLineHeight()) / 2, 0x7EF8C3, 0, 0);
        int recipientX = RECEIVER_FIELD_RECT[0] + 10;
        int recipientY = RECEIVER_FIELD_RECT[1] + (btnH - LINE_HEIGHT) / 2;
        String recipientDisplay = receiverText;
        if (composeStep == 3 && AppState.getInputMode() == 3)
            recipientDisplay = recipientDisplay + TextCaret.blinkCursor();
        TipPanel.drawTrimmedText(recipientDisplay, recipientX, recipientY,
                TITLE_FIELD_RECT[2],
                phase == 0 && composeStep == 3 ? 0xFF0000 : 0xE7FF6A);

        TipPanel.drawSlot(TITLE_FIELD_RECT[0], TITLE_FIELD_RECT[1], 11,
                TITLE_FIELD_RECT[2], 0xFFFFFFFF, false);
        int titleX = TITLE_FIELD_RECT[0] + 10;
        int titleY = TITLE_FIELD_RECT[1] + (TITLE_FIELD_RECT[3] - Graphics.getLineHeight()) / 2;
        String titleDisplay = titleText;
        if (composeStep == 4 && AppState.getInputMode() == 3)
            titleDisplay = titleDisplay + TextCaret.blinkCursor();
        TipPanel.drawTrimmedText(titleDisplay, titleX, titleY,
                TITLE_FIELD_RECT[2],
                phase == 0 && composeStep == 4 ? 0xFF0000 : 0xE7FF6A);

        int contentLabelX = CONTENT_FIELD_RECT[0] - Graphics.stringWidth(fieldLbl);
        TipPanel.drawOutlinedText(contentLbl, contentLabelX,
                CONTENT_FIELD_RECT[1] + (CONTENT_FIELD_RECT[3] - Graphics.getLineHeight()) / 2, 0x7EF8C3, 0, 0);
        TipPanel.drawSlot(CONTENT_FIELD_RECT[0], CONTENT_FIELD_RECT[1], 21,
                CONTENT_FIELD_RECT[2], 0xFFFFFFFF, false);
        Graphics.setColor(phase == 0 && composeStep == 5
                ? 0xFF0000
                : 0xE7FF6A);
        String contentDisplay = contentText;
        if (composeStep == 5 && AppState.getInputMode() == 3)
            contentDisplay = contentDisplay + TextCaret.blinkCursor();
        Graphics.drawWrappedText(contentDisplay, CONTENT_FIELD_RECT[0] + 10, CONTENT_FIELD_RECT[1] + 5,
                CONTENT_FIELD_RECT[0] + 10, CONTENT_FIELD_RECT[1] + 5,
                CONTENT_FIELD_RECT[2] - 20, CONTENT_FIELD_RECT[3] - 10);
        Graphics.resetColor();

        if (composeStep >= 3 && composeStep < 5 && phase == 0
                && AppState.getInputMode() == 0) {
            int focusY = RECEIVER_FIELD_RECT[1] - 4
                    + (composeStep - 3) * (TITLE_FIELD_RECT[1] - RECEIVER_FIELD_RECT[1]);
            TipPanel.drawFramed(3, CONTENT_FIELD_RECT[0] - 4, focusY,
                    CONTENT_FIELD_RECT[2] + 8, TipPanel.iconHeight(11) + 8);
        } else if (composeStep >= 3 && composeStep == 5 && phase == 0
                && AppState.getInputMode() == 0) {
            int focusY = RECEIVER_FIELD_RECT[1] - 4
                    + (composeStep - 3) * (TITLE_FIELD_RECT[1] - RECEIVER_FIELD_RECT[1]);
            TipPanel.drawFramed(3, CONTENT_FIELD_RECT[0] - 4, focusY,
                    CONTENT_FIELD_RECT[2] + 8, TipPanel.iconHeight(21) + 8);
        }
    }

    public static void showRecipientChooser() {
        String[] recipientLabels = {""};
        MenuGroup.removeGroup("choosemailer", true);
        CommandBuffer.addCommandEx(recipientLabels[0], 40, 2547, 2547, "", TipPanel.iconWidth(40));
        if (MenuGroup.addGroup("choosemailer") == 0)
            MenuGroup.addRollItem("choosemailer", recipientLabels[0],
                    GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40),
                    GameDialogs.menuY);
        ItemList.removeList("choosemailer");
        int listError = ItemList.addList("choosemailer", new short[]{(short) (GameDialogs.panelRect[0] + 5),
                (short) (GameDialogs.panelRect[4] + 5),
                (short) (GameDialogs.panelRect[2] - 30), (short) (GameDialogs.panelRect[5] - 10)});
        if (listError == 0 && faqTitles != null)
            for (int i = 0; i < faqTitles.length; i++)
                ItemList.addItem("choosemailer", 30);
        chooserState = 0;
    }

    public static int updateChooser() {
        if (GameDialogs.handleNav() == 0)
            return 0;
        int keyResult = TipPanel.checkState();
        if (keyResult == 0) {
            if (chooserState == 1) {
                byte rollIndex = MenuGroup.getSelectedIndex("choosemailer");
                if ((InputState.isKeyPressed(1) || InputState.isKeyReleased(1)) && rollIndex == 0) {
                    chooserState = 0;
                    InputState.clearKeys();
                }
            }
            if (InputState.isKeyPressed(262144)) {
                chooserState = 1;
                TipPanel.markTime();
                MenuGroup.setSelection("choosemailer", MenuGroup.getFreeSlot("choosemailer") - 1);
            }

            String menuCommand = MenuGroup.handleInput("choosemailer", chooserState == 1 ? 3 : 2);
            if (menuCommand.endsWith("2"))
                keyResult = 2;
            else if (menuCommand.endsWith("1"))
                chooserState = 1;
            int listResult = ItemList.handleInput("choosemailer", chooserState != 0 ? 2 : 3);
            if (ItemList.getItemCount("choosemailer") <= 0 && chooserState == 0)
                chooserState = 1;
            else if (listResult == ItemList.getItemCount("choosemailer")
                    && chooserState == 0) {
                chooserState = 1;
                InputState.clearKeys();
            } else if (listResult <= -100) {
                chooserState = 0;
            } else if (listResult >= 10000) {
                keyResult = 2;
                chooserState = 0;
            }
        }

        if (keyResult == 2) {
            if (chooserState == 0)
                return 1;
            if (chooserState == 1)
                return 0;
        }

        return -1;
    }

    public static void drawRecipientList() {
        GameDialogs.showMessageShort((short) 8912);
        MenuGroup.drawMenu("choosemailer", chooserState == 1, false);
        // 0:x, 1:y, 2:width, 3:height, 4:scrollY, 5:listHeight
        short[] listMetrics = ItemList.getListMetrics("choosemailer");
        short drawx = listMetrics[0];
        short drawy = listMetrics[1];
        short drawWidth = listMetrics[2];
        short drawHeight = listMetrics[3];
        if (ItemList.getItemCount("choosemailer") <= 0 || dirty) {
            TipPanel.drawFramed(5, drawx, drawy, drawWidth + 20, drawHeight);
            String errorText = dirty
                    ? TextTable.get(219, "", (String[][]) null)
                    : TextTable.get(5, "", (String[][]) null);
            TipPanel.drawOutlinedText(errorText, drawx + 5, drawy + 5,
                    0x7EF8C3, 0, 0);
            return;
        }
        ItemList.drawList("choosemailer", drawx + drawWidth, drawy, drawHeight);
        int minHeight = (ItemList.getListMetrics("choosemailer"))[5]
                / ItemList.getItemCount("choosemailer") - 3; // height of one entry
        short itemScrollY = (ItemList.getListMetrics("choosemailer"))[4];
        int[] fullClip = Graphics.getClip();
        Graphics.setClip(drawx, drawy, drawWidth, drawHeight);
        for (int i = 0; i < ItemList.getItemCount("choosemailer"); i++) {
            int itemY = ItemList.getItemOffset("choosemailer", i);
            if (itemY + minHeight - itemScrollY > 0
                    && itemY - itemScrollY <= drawHeight) {
                boolean selected = ItemList.getSelectedIndex("choosemailer") == i
                        && chooserState == 0;
                TipPanel.drawFramed(5, drawx, drawy + itemY - itemScrollY, drawWidth, minHeight);
                int scrollOffset = drawy - itemScrollY + itemY;
                String senderLabel = faqTitles[i];
                String factionLabel = itemLabels[i];
                byte typeIndex = itemFlags[i];
                String typeText = (itemTypes[i] == 0
                        ? TextTable.get(222, "", (String[][]) null)
                        : TextTable.get(221, "",
                        (String[][]) null))
                        + " (" + factionLabel + " "
                        + (int) typeIndex + TextTable.get(1586, "", (String[][]) null) + ")";
                TipPanel.drawOutlinedText(senderLabel, drawx + 5,
                        drawy + itemY + (minHeight - LINE_HEIGHT) / 2 - itemScrollY,
                        0x7EF8C3, 0, 0);
                TipPanel.drawOutlinedText(typeText, Graphics.stringWidth(senderLabel) + (drawx + 15) - 5,
                        drawy + itemY
                                + (minHeight - LINE_HEIGHT) / 2
                                - itemScrollY,
                        0x339999, 0, 0);
                if (selected) {
                    TipPanel.drawFramed(3, drawx - 3, scrollOffset - 3, drawWidth + 6, minHeight + 6);
                }
            }
        }
        Graphics.setClip(fullClip[0], fullClip[1], fullClip[2], fullClip[3]);
    }
}
