package valneRen.game;

import scriptAPI.extAPI.TextLayout;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import valneRen.data.TextTable;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.TabControl;

public class BattleScreen {

    static String contentText = "";
    static String subText = "";
    static short[] listBounds;
    static short[] battleRectC = null;
    static short[] battleSlotsE = null;
    static boolean confirmed = false;
    public static int enemyKind;

    public static final byte MODE_CONTENT = 3;
    public static final byte MODE_RESULT = 4;

    static final short NONE_ID = 0;
    static final short NO_SELECTION = -1;
    static final short CANCEL_ID = -2;
    static short[] extraRects;

    static byte phase;
    static boolean active;
    public static String[] infoTexts;
    static int lastScroll;
    static int battleIndex;
    static byte battleFlag;
    static String[] faqNames;
    static int itemWidth;
    static String[] categories;
    static String[][] lineCache;
    static int categoryIndex;
    static int selectedIndex;
    static String descInput;
    static String detailInput;
    static int lineSpacing;
    static String[][] msgSenders;
    static String[][] msgTexts;
    static long[][] dataTable;
    static String errorText;
    public static short[] enemyRect;
    static String[] attachmentNames;
    public static int enemyLoseState;
    static String[][] docLines;
    static short[] panelRect;
    static short[] bottomBarRect;
    static int contentHeight = 0;

    

    static int updateAsk() {
        int result = 0;
        int choiceMade = 0;

        if (GameDialogs.handleNav() != 0) {
            int state = TipPanel.checkState();

            if (state == 0) {
                int prevKind = enemyKind;
                TabControl.handleInput("enemyEnelose", 3);
                enemyKind = (byte) TabControl.getSelectedIndex("enemyEnelose");

                // While the menu has focus and its first item is selected, key 1 hands focus back
                // to the list by unlocking it.
                if (enemyLoseState == 1 && MenuGroup.getSelectedIndex("enemyEnelose") == 0) {
                    if (InputState.isKeyPressed(1) || InputState.isKeyHeld(1)) {
                        enemyLoseState = 0;
                        InputState.clearKeys();
                    }
                }

                // This key moves focus from the list to the menu. It locks the list and selects
                // the slot just before the first free one, which is the last filled menu item,
                // then reports the dialog as still open.
                if (InputState.isKeyPressed(0x40000)) {
                    TipPanel.markTime();
                    enemyLoseState = 1;
                    int count = MenuGroup.getFreeSlot("enemyEnelose");
                    MenuGroup.setSelection("enemyEnelose", count - 1);
                    InputState.clearKeys();
                    return -1;
                }

                // The menu is driven with action 3 while the list is locked and action 2
                // otherwise. checkEnemyResult swaps these, so only one of the two controls takes
                // full input at a time.
                int action = 2;
                if (enemyLoseState == 1) action = 3;

                String id = MenuGroup.handleInput("enemyEnelose", action);
                // Menu ids are told apart only by their last character: one ending in "2" finishes
                // the dialog once the list is locked, and one ending in "1" locks the list and
                // reports the dialog as still open.
                if (id.endsWith("2")) {
                    choiceMade = 1;
                    InputState.clearKeys();
                } else if (id.endsWith("1")) {
                    enemyLoseState = 1;
                    return -1;
                }

                // The tab-specific list handler runs only when the tab did not change this frame.
                // After a switch, the new tab's list is rebuilt instead, so input is never fed to
                // a list that was laid out for the other tab.
                if (prevKind == enemyKind) {
                    int innerResult = -1;
                    if (enemyKind == 0) {
                        innerResult = checkEnemyResult();
                    } else if (enemyKind == 1) {
                        innerResult = canOpenList();
                    }
                    // A negative result means the list made no decision, so the lock state is
                    // kept. Zero or above replaces enemyLoseState, narrowed to a byte.
                    if (innerResult >= 0) {
                        enemyLoseState = (byte) innerResult;
                    }
                } else {
                    if (enemyKind == 0) {
                        fillEnemyGenes();
                    } else if (enemyKind == 1) {
                        layoutList();
                    }
                }
            }

            // The dialog returns 0, meaning finished, only when the list is locked and either
            // TipPanel reports state 2 or a "2" item was picked. Every other frame while
            // navigation is active returns -1.
            if (state == 2 || choiceMade != 0) {
                if (enemyLoseState == 1) {
                    return result;
                }
            }
            result = -1;
        }

        return result;
    }

    static void drawAskPanel() {
        TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1] + GameDialogs.lineGap - 5, GameDialogs.panelRect[2] + 40, GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
        TipPanel.drawSlot(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, 238, false);
        GameDialogs.drawSelection();
        TabControl.draw("enemyEnelose");

        // 绘制菜单
        boolean locked = enemyLoseState == 1;
        boolean showArrow = true;
        MenuGroup.drawMenu("enemyEnelose", locked, showArrow);

        if (enemyKind == 0) {
            drawEnemyLines();
        } else if (enemyKind == 1) {
            drawRows();
        }
    }

    /**
     * The list is rebuilt from scratch, with one 60-high row per attachment name while paused, or
     * one per line of the current battle's docLines. Its height is contentHeight and not
     * enemyRect[3].
     */
    public static void fillEnemyGenes() {
        ItemList.removeList("battleEneGene");
        int result = ItemList.addList("battleEneGene",
                new short[]{enemyRect[0], enemyRect[1], enemyRect[2], (short) contentHeight});

        if (result == 0) {
            if (isPaused()) {
                if (attachmentNames != null) {
                    for (int i = 0; i < attachmentNames.length; i++) {
                        ItemList.addItem("battleEneGene", 60);
                    }
                }
            } else {
                // If the current battle has no lines, the list is left empty, and drawEnemyLines
                // then shows the "none" message.
                if (docLines == null || docLines[battleIndex] == null) {
                    return;
                }
                for (int i = 0; i < docLines[battleIndex].length; i++) {
                    ItemList.addItem("battleEneGene", 60);
                }
            }
        }
    }

    public static int checkEnemyResult() {
        int result = -1;
        int action = 2;
        if (enemyLoseState == 0) action = 3;
        int touched = ItemList.handleInput("battleEneGene", action);

        // With an empty list and the list unlocked, there is nothing to navigate, so the result is
        // 1 and focus goes straight to the menu.
        if (ItemList.getItemCount("battleEneGene") > 0 || enemyLoseState != 0) {
            // A touched value equal to the item count is one past the last item, and moving past
            // the end hands focus to the menu. Values of -100 or less and 10000 or more both
            // unlock the list and are treated as leaving it.
            if (touched == ItemList.getItemCount("battleEneGene") && enemyLoseState == 0) {
                enemyLoseState = 1;
                InputState.clearKeys();
                result = 1;
            } else if (touched <= -100) {
                enemyLoseState = 0;
                InputState.clearKeys();
                result = 0;
            } else if (touched >= 10000) {
                enemyLoseState = 0;
                InputState.clearKeys();
                result = 0;
            }
        } else {
            result = 1;
        }
        return result;
    }

    public static void drawEnemyLines() {
        // 列表裁剪区域
        int clipX = ItemList.getListMetrics("battleEneGene")[0];
        int clipY = ItemList.getListMetrics("battleEneGene")[1];
        int clipW = ItemList.getListMetrics("battleEneGene")[2];
        int clipH = ItemList.getListMetrics("battleEneGene")[3];

        if (ItemList.getItemCount("battleEneGene") > 0) {
            ItemList.drawList("battleEneGene", clipX + clipW, clipY, clipH);

            // 列表项
            int itemHeight = ItemList.getListMetrics("battleEneGene")[5] / ItemList.getItemCount("battleEneGene") - 3; // 行高
            int scroll = ItemList.getListMetrics("battleEneGene")[4]; // 滚动偏移

            int[] saveClip = Graphics.getClip();
            Graphics.setClip(clipX, clipY, clipW, clipH);

            for (int i = 0; i < ItemList.getItemCount("battleEneGene"); i++) {
                int itemTop = ItemList.getItemOffset("battleEneGene", i); // 项顶部Y
                // Only rows that overlap the clip window after scrolling are drawn. A row is
                // skipped when its bottom is at or above the top, or when its top is below the
                // bottom edge.
                if (itemTop + itemHeight - scroll > 0 && itemTop - scroll <= clipH) {
                    // The highlight appears only while the list holds focus, so a locked list
                    // never shows a selected row.
                    boolean sel = (ItemList.getSelectedIndex("battleEneGene") == i && enemyLoseState == 0);
                    TipPanel.drawFramed(5, clipX, clipY + itemTop - scroll, clipW, itemHeight);
                    int textY = clipY - scroll + itemTop;
                    String content = "";
                    if (isPaused()) {
                        content = attachmentNames[i];
                    } else {
                        content = docLines[battleIndex][i];
                    }
                    String[] parts = TextLayout.split(content, "\n");
                    int maxLines = parts.length;
                    // At most three lines of an entry are shown. The first is drawn in grey and
                    // the rest in green at 20-pixel steps, because the 60-high row fits three of
                    // them.
                    if (maxLines > 3) maxLines = 3;
                    TipPanel.drawText(parts[0], clipX + 5, textY, 0, 0xcccccc);
                    for (int j=1; j<maxLines; j++) {
                        TipPanel.drawText(parts[j], clipX + 5, textY + j*20, 0, 0x32c859);
                    }
                    if (sel) {
                        TipPanel.drawFramed(3, clipX - 2, (clipY + itemTop) - 3 - scroll, clipW + 4, itemHeight + 6);
                    }
                }
            }

            // The clip saved before drawing is restored so later drawing is not cut to the list
            // area.
            Graphics.setClip(saveClip[0], saveClip[1], saveClip[2], saveClip[3]);
        } else {
            TipPanel.drawFramed(5, enemyRect[0], enemyRect[1], enemyRect[2], enemyRect[3]);
            TipPanel.drawOutlinedText(TextTable.getText(1667, "di_\u6ca1\u6709\u4fd8\u864f", (String[][]) null), enemyRect[0] + 5, enemyRect[1] + 5, 0x7ef8c3, 0, 0);
        }
    }


    static String hintText;
    static short[] inputRect;


    static void drawFaqList() {
        TipPanel.drawFramed(4, faqRect[0], faqRect[1], faqRect[2], faqRect[3]);

        byte selected = MenuGroup.getSelectedIndex("ChooseFAQ");
        for (int i = 0; i < faqNames.length; i++) {
            TipPanel.drawFramed(25, faqRect[0] + 20, MenuGroup.getItemY("ChooseFAQ", "ChooseFAQname" + i), itemWidth, TipPanel.iconHeight(12));

            if (i == selected) {
                TipPanel.drawFramed(3, faqRect[0] + 15, MenuGroup.getItemY("ChooseFAQ", "ChooseFAQname" + i) - 5, itemWidth + 10, TipPanel.iconHeight(12) +10);
            }
            Graphics.setColor(0xfac256);
            Graphics.drawString(faqNames[i], faqRect[0] + (faqRect[2] - Graphics.stringWidth(faqNames[i])) / 2, MenuGroup.getItemY("ChooseFAQ", "ChooseFAQname" + i) + (TipPanel.iconHeight(12) -  Graphics.fontHeight()) / 2, 0);
        }
    }

    static void resetFaqState() {
        categoryIndex = -1;
        lineSpacing = -1;
        descInput = "";
        detailInput = "";
        hintText = "";
        selectedIndex = -1;
        loadFaqQuestions();
    }

    static int handleFaqInput() {
        int result = -1;
        int itemH = TipPanel.iconHeight(12);
        // The returned font height is unused here. handleFaqInput always returns -1.
        Graphics.fontHeight();

        // The hit tests are checked in order and only the first match sets lastScroll. The
        // highlight drawn later depends on this value, so overlapping areas go to the earlier
        // test.
        if (InputState.isPointerIn(1, bottomBarRect[0], bottomBarRect[1], bottomBarRect[2], bottomBarRect[3])) {
            lastScroll = 0;
            TipPanel.startPress(bottomBarRect[0], bottomBarRect[1], bottomBarRect[2], bottomBarRect[3]);
        } else if (InputState.isPointerIn(1, battleRectC[0], battleRectC[1], battleRectC[2], battleRectC[3])) {
            lastScroll = 4;
            TipPanel.startPress(battleRectC[0], battleRectC[1], battleRectC[2], battleRectC[3]);
        } else if (InputState.isPointerIn(1, panelRect[0] + 5, panelRect[1] + itemH + 15, panelRect[2], itemH + 10)) {
            lastScroll = 5;
            TipPanel.markTime();
        } else if (InputState.isPointerIn(1, panelRect[0] + 5, panelRect[1] + itemH * 2 + 25, panelRect[2], itemH + 10)) {
            lastScroll = 1;
            TipPanel.markTime();
        } else if (InputState.isPointerIn(1, panelRect[0] + 5, panelRect[1] + itemH * 3 + 40, panelRect[2], panelRect[3] - itemH * 4 - 65)) {
            lastScroll = 2;
            TipPanel.markTime();
        } else if (InputState.isPointerIn(1, panelRect[0] + 10, panelRect[1] + panelRect[3] - 20 - itemH, panelRect[2], itemH + 10)) {
            lastScroll = 3;
            TipPanel.markTime();
        }

        if (categories != null) {
            // categoryIndex is 1-based and -1 or 0 means nothing chosen. When it equals
            // categories.length, the last category is selected, and it takes free-text description
            // input.
            if (categoryIndex == categories.length) {
                String input = InputState.getInput("autoFAQtitledetail_input");
                // A text field is copied only when it is non-empty and differs from the stored
                // value. The field is then cleared, so each entry is taken once and clearing never
                // blanks a stored value.
                if (!input.equals("") && !descInput.equals(input)) {
                    descInput = input;
                    InputState.clearInput("autoFAQtitledetail_input");
                }
            } else if (categoryIndex != 0 && categoryIndex != -1 && lineSpacing == lineCache[categoryIndex - 1].length) {
                String input = InputState.getInput("autoFAQtitledetail_input");
                if (!input.equals("") && !descInput.equals(input)) {
                    descInput = input;
                    InputState.clearInput("autoFAQtitledetail_input");
                }
            }
        }

        String detailInputValue = InputState.getInput("faqask_detail_input");
        if (lineCache != null && !detailInputValue.equals("") && !detailInput.equals(detailInputValue)) {
            detailInput = detailInputValue;
            InputState.clearInput("faqask_detail_input");
        }

        String phoneInputValue = InputState.getInput("faqask_user_phone_num_input");
        if (!phoneInputValue.equals("") && !hintText.equals(phoneInputValue)) {
            hintText = phoneInputValue;
            InputState.clearInput("faqask_user_phone_num_input");
        }
        return result;
    }

    static void drawFaqDetail() {
        int itemH = TipPanel.iconHeight(12);
        int textH =  Graphics.fontHeight();

        TipPanel.drawFramed(29, panelRect[0] + 25, panelRect[1] + itemH + 20, panelRect[2] - 40, itemH);
        TipPanel.drawFramed(29, panelRect[0] + 25, panelRect[1] + itemH * 2 + 30, panelRect[2] - 40, itemH);
        TipPanel.drawFramed(29, panelRect[0] + 25, panelRect[1] + itemH * 3 + 40, panelRect[2] - 40, panelRect[3] - itemH * 4 - 65);

        Graphics.setColor(0xffffff);
        String typeDisplay = (categoryIndex != -1 && categoryIndex != 0 && categories != null) ? categories[categoryIndex - 1]
                : TextTable.getText(2495, "di_\u9009\u62e9\u95ee\u9898\u7c7b\u578b\u5fc5\u9009", (String[][]) null);
        Graphics.drawString(typeDisplay, panelRect[0] + 30, panelRect[1] + itemH + 20 + (itemH - textH) / 2, 0);

        if (categories != null && categoryIndex != -1 && categoryIndex != 0) {
            if (lineCache != null) {
                if (lineSpacing != 0 && lineSpacing != -1) {
                    // The description row shows the stored text only for the custom slot.
                    // Otherwise it shows the preset line at index lineSpacing - 1, or the
                    // "required" prompt when no line is chosen.
                    if (lineSpacing == lineCache[categoryIndex - 1].length) {
                        if (descInput.equals("")) {
                            Graphics.drawString(TextTable.getText(2494, "di_\u9009\u62e9\u95ee\u9898\u63cf\u8ff0\u5fc5\u9009", (String[][]) null),
                                    panelRect[0] + 30, panelRect[1] + itemH * 2 + 30 + (itemH - textH) / 2, 0);
                        } else {
                            Graphics.drawString(descInput, panelRect[0] + 30, panelRect[1] + itemH * 2 + 30 + (itemH - textH) / 2, 0);
                            Graphics.drawStringBox(descInput, panelRect[0] + 30, panelRect[1] + itemH * 2 + 30 + (itemH - textH) / 2, panelRect[0] + 30, panelRect[1] + itemH * 2 + 30 + (itemH - textH) / 2,
                                    panelRect[2] - 50, textH);
                        }
                    } else {
                        Graphics.drawString(lineCache[categoryIndex - 1][lineSpacing - 1], panelRect[0] + 30, panelRect[1] + itemH * 2 + 30 + (itemH - textH) / 2, 0);
                    }
                } else if (categoryIndex == categories.length) {
                    if (descInput.equals("")) {
                        Graphics.drawString(TextTable.getText(2494, "di_\u9009\u62e9\u95ee\u9898\u63cf\u8ff0\u5fc5\u9009", (String[][]) null),
                                panelRect[0] + 30, panelRect[1] + itemH * 2 + 30 + (itemH - textH) / 2, 0);
                    } else {
                        Graphics.drawStringBox(descInput, panelRect[0] + 30, panelRect[1] + itemH * 2 + 30 + (itemH - textH) / 2, panelRect[0] + 30, panelRect[1] + itemH * 2 + 30 + (itemH - textH) / 2,
                                panelRect[2] - 50, textH);
                    }
                } else {
                    Graphics.drawString(TextTable.getText(2494, "di_\u9009\u62e9\u95ee\u9898\u63cf\u8ff0\u5fc5\u9009", (String[][]) null),
                            panelRect[0] + 30, panelRect[1] + itemH * 2 + 30 + (itemH - textH) / 2, 0);
                }
            }
        } else {
            Graphics.drawString(TextTable.getText(2494, "di_\u9009\u62e9\u95ee\u9898\u63cf\u8ff0\u5fc5\u9009", (String[][]) null),
                    panelRect[0] + 30, panelRect[1] + itemH * 2 + 30 + (itemH - textH) / 2, 0);
        }

        if (detailInput.equals("")) {
            Graphics.setColor(0x9c9c9c);
            Graphics.drawString(TextTable.getText(2496, "di_\u95ee\u9898\u8be6\u7ec6\u63cf\u8ff0\u957f\u5ea6\u9650\u5236", (String[][]) null), panelRect[0] + 30, panelRect[1] + itemH * 3 + 45, 0);
        } else {
            Graphics.setColor(0xffffff);
            Graphics.drawStringBox(detailInput, panelRect[0] + 30, panelRect[1] + itemH * 3 + 45, panelRect[0] + 30, panelRect[1] + itemH * 3 + 45,
                    panelRect[2] - 50, panelRect[3] - itemH * 4 - 50);
        }

        String label = TextTable.getText(2498, "di_\u624b\u673a\u53f7", (String[][]) null);
        Graphics.setColor(0xffffff);
        Graphics.drawString(label, panelRect[0] + 25, panelRect[1] + panelRect[3] - 15 - (itemH + textH) / 2, 0);

        // The phone field fills the panel width left after the label, with a 5-pixel gap and 40
        // pixels of margins. The tip scrolls in a RollField when it is wider than the field, and
        // is drawn still otherwise.
        int fieldW = panelRect[2] - Graphics.stringWidth(label) - 5 - 40;
        TipPanel.drawFramed(29, panelRect[0] + 30 + Graphics.stringWidth(label), panelRect[1] + panelRect[3] - 15 - itemH, fieldW, itemH);
        if (hintText.equals("")) {
            if (Graphics.stringWidth(TextTable.getText(2497, "di_\u624b\u673a\u53f7\u957f\u5ea6\u9650\u5236\u5ba2\u670d", (String[][]) null)) > fieldW) {
                String warn = TextTable.getText(2497, "di_\u624b\u673a\u53f7\u957f\u5ea6\u9650\u5236\u5ba2\u670d", (String[][]) null);
                RollField.draw("MessageManager_PhoneNumTip", warn, panelRect[0] + 35 + Graphics.stringWidth(label), panelRect[1] + panelRect[3] - 15 - (itemH + textH) / 2, fieldW - 10, true, 0x9c9c9c);
            } else {
                Graphics.setColor(0x9c9c9c);
                Graphics.drawString(TextTable.getText(2497, "di_\u624b\u673a\u53f7\u957f\u5ea6\u9650\u5236\u5ba2\u670d", (String[][]) null), panelRect[0] + 35 + Graphics.stringWidth(label), panelRect[1] + panelRect[3] - 15 - (itemH + textH) / 2, 0);
            }
        } else {
            Graphics.setColor(0xffffff);
            Graphics.drawString(hintText, panelRect[0] + 35 + Graphics.stringWidth(label), panelRect[1] + panelRect[3] - 15 - (itemH + textH) / 2, 0);
        }

        TipPanel.drawSlot(battleRectC[0], battleRectC[1], 41, battleRectC[2], 0xa29, lastScroll == 4);
    }

    static int[] faqRect;

    static void initMessageDetail() {

        int textH =  Graphics.fontHeight();

        phase = 0;
        lastScroll = -1;
        battleSlotsE = new short[]{(short) (bottomBarRect[0] - 10 - TipPanel.iconWidth(41)), bottomBarRect[1], (short) TipPanel.iconWidth(41), (short) TipPanel.iconHeight(41)};
        inputRect = new short[]{(short) (panelRect[0] + 20), (short) (panelRect[1] + panelRect[3] - textH - 10 - ImageDrawer.imageHeight(10105, 0)), (short) (panelRect[2] - 40),
                (short) (textH + 10)};
        short[] messageRect = {(short) (panelRect[0] + 25), (short) (panelRect[1] + TipPanel.iconHeight(12) + 15 + textH), (short) (panelRect[2] - 50 - 20),
                (short) (panelRect[3] - TipPanel.iconHeight(12) - 20 - textH * 2 - 20 - ImageDrawer.imageHeight(10105, 0))};

        InfoPanelCache.removePanel("CS_conns_msgdetail");
        InfoPanelCache.addPanelData("CS_conns_msgdetail", messageRect);
        int contentH = 0;

        // The space a message has to wrap in is reduced by the width of a sample date-time string.
        // This leaves room for a timestamp column on each row.
        int maxWidth = messageRect[2] - 5 - 10 - Graphics.stringWidth("2222年22月22日 22:22");
        // selectedIndex must point to a valid row in both msgTexts and msgSenders before this
        // runs. resetFaqState sets it to -1, so it has to be set again first.
        for (int i = 0; i < msgTexts[selectedIndex].length; i++) {

            int tempHeight = TipPanel.wrapHeight(msgSenders[selectedIndex][i] + ":" + msgTexts[selectedIndex][i], maxWidth) + 5;
            // Each message takes at least two text lines plus a 5-pixel gap. For example, with
            // textH 20, a one-line message still takes 40 + 5.
            if (tempHeight < textH * 2) {
                tempHeight = textH * 2;
            }
            contentH = (contentH + tempHeight) + 5;
        }

        InfoPanelCache.setRange("CS_conns_msgdetail", messageRect[2], contentH);
        // When the content is taller than the view, the panel starts scrolled to the bottom, so
        // the newest messages are visible.
        if (contentH > messageRect[3]) {
            InfoPanelCache.setProgress("CS_conns_msgdetail", contentH - messageRect[3]);
        }

        errorText = "";
        confirmed = false;
        battleFlag = 2;
    }

    static int handleMessageInput() {
        int result = 0;
        // While the confirm dialog is open, it takes all input and the method returns 0. Otherwise
        // it returns -1 after handling hits, text input and scrolling.
        if (confirmed) {
            handleConfirmDialog();
        } else {
            if (InputState.isPointerIn(1, bottomBarRect[0], bottomBarRect[1], bottomBarRect[2], bottomBarRect[3])) {
                lastScroll = 0;
                TipPanel.startPress(bottomBarRect[0], bottomBarRect[1], bottomBarRect[2], bottomBarRect[3]);
            } else if (InputState.isPointerIn(1, battleRectC[0], battleRectC[1], battleRectC[2], battleRectC[3])) {
                lastScroll = 3;
                TipPanel.startPress(battleRectC[0], battleRectC[1], battleRectC[2], battleRectC[3]);
            } else if (InputState.isPointerIn(1, battleSlotsE[0], battleSlotsE[1], battleSlotsE[2], battleSlotsE[3])) {
                lastScroll = 2;
                TipPanel.startPress(battleSlotsE[0], battleSlotsE[1], battleSlotsE[2], battleSlotsE[3]);
            } else if (InputState.isPointerIn(1, inputRect[0], inputRect[1], inputRect[2], inputRect[3] + 5)) {
                lastScroll = 4;
                TipPanel.startPress(inputRect[0], inputRect[1], inputRect[2], inputRect[3]);
            }

            String input = InputState.getInput("addnewques_input");
            if (!input.equals("") && !errorText.equals(input)) {
                errorText = input;
                InputState.clearInput("addnewques_input");
            }

            InfoPanelCache.handleInput("CS_conns_msgdetail", 3);

            result = -1;

        }
        return result;
    }

}
