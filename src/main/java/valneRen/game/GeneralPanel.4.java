package valneRen.game;

import scriptAPI.Renderer;
import valneRen.data.DataLoader;
import valneRen.data.EntryTable;
import valneRen.data.GeneralData;
import valneRen.data.ItemData2;
import valneRen.data.SkillData;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;

public class GeneralPanel {
    public static String[] generalNames2;
    static short[] listRect = new short[4];
    static short[] costRowRect;
    public static long[] dataKeys;
    static byte equipState;
    static int bonusCount;
    static byte currentTab = 0;
    static final int lineHeight = Renderer.Graphics.getFontHeight();
    static short[] iconRect;
    static short[] centerRect;
    static long compareKey;
    static int bookMode = 2;
    static final String recruitListKey = "itemlist_recruit";
    public static String titleText;
    static final short IMAGE_2014 = 2014;
    static final short IMAGE_2010 = 2010;
    static final short IMAGE_2007 = 2007;
    static long recruitTime;
    static short[] recruitIds;
    static short[] recruitLevels;
    static short[] recruitPrices;
    static short[] recruitTypes;
    static short[] recruitStates;
    static short[] recruitCounts;
    static boolean recruitPending;
    static byte recruitMode;
    public static byte recruitKind;
    public static int selectedIndex;
    static long selectedItemId;
    static short[] equipRect;
    static byte equipFocus;
    public static short[] skillSlots;
    public static boolean skillInfoRequested;
    public static byte bookState;
    public static short[] bookSkills;
    public static String bookTitle;
    public static byte bookStep;
    static int panelWidth2 = 0;
    static int panelHeight2 = 0;
    static int buttonHeight = DrawUtil.getButtonHeight(8);
    static int buttonWidth = GeneralPanel.buttonMargin * 2 + 40;
    static String generalTabKey = "generalTabName";
    static byte recruitStep = 0;

    public static void setupEquipLayout() {
        equipRect = new short[]{
                (short) (PanelLayout.panelRect[0] + 10),
                (short) (PanelLayout.panelRect[4] + 10),
                (short) (PanelLayout.panelRect[2] - 20),
                (short) (PanelLayout.panelRect[5] - 20)
        };
        int w = DrawUtil.getButtonWidth(40);
        int gap = DrawUtil.getButtonWidth(41);
        int h = DrawUtil.getButtonHeight(40);
        String[] btnArr = {"", "", ""};
        MenuGroup.clearGroup("equipstronger", true);
        CommandBuffer.addCommandEx(btnArr[0], 40, 2655, 2655, "", w);
        CommandBuffer.addCommandEx(btnArr[1], 40, 2659, 2659, "", w);
        CommandBuffer.addCommandEx(btnArr[2], 40, 2547, 2547, "", w);
        if (MenuGroup.addGroup("equipstronger") == 0) {
            int y = (PanelLayout.panelRect[1] + PanelLayout.panelRect[3]) - 15 - h;
            short x = PanelLayout.panelRect[0];
            int space = (PanelLayout.panelRect[2] - (w * 3) - gap) / 3;
            MenuGroup.addRollItem("equipstronger", btnArr[0], x, y);
            MenuGroup.addRollItem("equipstronger", btnArr[1], x + space * 3 / 2 + w + gap / 2, y);
            MenuGroup.addRollItem("equipstronger", btnArr[2], PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - w, y);
        }
        costRowRect = new short[]{
                (short) (equipRect[0] + 5),
                (short) (equipRect[1] + ((equipRect[3] - 10) / 2) + 10 + Renderer.Graphics.getFontHeight() + 10),
                (short) (equipRect[2] / 2),
                (short) DrawUtil.getButtonHeight(11)
        };
        equipFocus = (byte) 1;
    }

    public static int handleEquipInput() {
        int result;
        if (PanelLayout.getOpenState() == 0) {
            result = 0;
        } else if (!containsGeneral(selectedItemId)) {
            result = 0;
        } else {
            int v = DrawUtil.getAction();
            if (v == 0) {
                if (equipFocus == (byte) 1 && MenuGroup.getSelectedIndex("equipstronger") == 0 && Renderer.InputState.isKeyPressed(1)) {
                    equipFocus = (byte) 0;
                    Renderer.InputState.clearKeys();
                    return -1;
                }
                // jump to the first or the last menu button
                if (Renderer.InputState.isKeyPressed(131072)) {
                    equipFocus = (byte) 1;
                    DrawUtil.clearAction();
                    MenuGroup.setSelection("equipstronger", 0);
                    Renderer.InputState.clearKeys();
                } else if (Renderer.InputState.isKeyPressed(262144)) {
                    equipFocus = (byte) 1;
                    DrawUtil.clearAction();
                    MenuGroup.setSelection("equipstronger", MenuGroup.getFreeSlot("equipstronger") - 1);
                    Renderer.InputState.clearKeys();
                }
                String str = MenuGroup.handleInput("equipstronger", equipFocus == (byte) 1 ? 3 : 2);
                if (str.endsWith("2")) {
                    equipFocus = (byte) 1;
                    v = 2;
                } else if (str.endsWith("1")) {
                    equipFocus = (byte) 1;
                    return -1;
                }
                int focus = handleStrengthenInput();
                if (focus >= 0) {
                    equipFocus = (byte) focus;
                }
            }
            if (v == 2) {
                if (equipFocus == (byte) 1) {
                    int sel = MenuGroup.getSelectedIndex("equipstronger");
                    if (sel == 0) {
                        setPageIndex2(0);
                        int soldiers = DataLoader.getOwnedCount(EntryTable.getStatRange(selectedItemId)[0]);
                        if (soldiers < EntryTable.getStatRange(selectedItemId)[1] || soldiers == 0) {
                            DrawUtil.showDialog(TextTable.getText(905, "", (String[][]) null), 0);
                            equipState = (byte) 5;
                        } else if (EntryTable.getLevel(selectedItemId) >= 30) {
                            DrawUtil.showTip(TextTable.getText(2188, "", (String[][]) null));
                        } else {
                            sendEquipLevelup(compareKey, selectedItemId, 0);
                            DrawUtil.showNotice(TextTable.getText(1354, "", (String[][]) null));
                            resetIndex(1);
                        }
                    } else if (sel == 1) {
                        MessageBox.show(TextTable.getText(1359, "", (String[][]) null));
                        equipState = (byte) 4;
                    } else if (sel == 2) {
                        return 0;
                    }
                } else {
                    showItemPrompt();
                }
            }
            result = -1;
        }
        return result;
    }

    public static void updateEquipPanel() {
        if (containsGeneral(selectedItemId)) {
            PanelLayout.drawFrame((short) 8864);
            MenuGroup.drawMenu("equipstronger", equipFocus == (byte) 1, false);
            drawEquipItem();
            drawEquipInfo();
        }
    }

    public static int getEquipMode() {
        return 1;
    }

    public static void drawEquipItem() {
        DrawUtil.drawBox(5, equipRect[0], equipRect[1], equipRect[2], (equipRect[3] - 10) / 2);
        int x = equipRect[0] + 5;
        int y = equipRect[1] + 5;
        short id = DrawUtil.getItemIcon(EntryTable.getTypeOf(selectedItemId), 0);
        int h = Renderer.ImageDrawer.getWidth(Renderer.ImageDrawer.getHeight(id, 0), 0);
        Renderer.ImageDrawer.drawImage(id, x, y, 0);
        String name = EntryTable.getTitle(selectedItemId);
        int level = EntryTable.getLevel(selectedItemId);
        int category = EntryTable.getCategory(selectedItemId);
        String type = EntryTable.getLevelText(selectedItemId);
        y += h + 5;
        String q = EntryTable.getQualityLabel(selectedItemId);
        int star = EntryTable.getGrade(selectedItemId);
        String starStr = "";
        if (star > 0) {
            for (int i = 0; i < star; i++) {
                starStr = new StringBuilder(String.valueOf(starStr)).append("").toString();
            }
        }
        int qualityIndex = EntryTable.getGrade(selectedItemId);
        if (qualityIndex < 0) {
            qualityIndex = 0;
        }
        if (qualityIndex >= EntryTable.qualityNames.length) {
            qualityIndex = EntryTable.qualityNames.length - 1;
        }
        int[] qualityColors = new int[]{};
        DrawUtil.drawString(new StringBuilder(String.valueOf(name)).append("+").append(level).append("(").append(category).append(TextTable.getText(1586, "", (String[][]) null)).append(")").toString(), x, y, 0, qualityColors[qualityIndex % 4]);
        y += Renderer.Graphics.getFontHeight() + 5;
        DrawUtil.drawString(type, x, y, 0, qualityColors[qualityIndex % 4]);
        y += Renderer.Graphics.getFontHeight() + 5;
        DrawUtil.drawString(new StringBuilder(String.valueOf(TextTable.getText(1813, "", (String[][]) null))).append(":").append(starStr).append("(").append(q).append(")").toString(), x, y, 0, qualityColors[qualityIndex % 4]);
    }

    public static int handleStrengthenInput() {
        int result = -1;
        if (Renderer.InputState.isPointerIn(1, costRowRect[0], costRowRect[1], costRowRect[2], costRowRect[3])) {
            DrawUtil.setPressedRect(costRowRect[0], costRowRect[1], costRowRect[2], costRowRect[3]);
            equipFocus = (byte) 0;
        } else if (Renderer.InputState.isKeyPressed(2) && equipFocus == (byte) 0) {
            Renderer.InputState.clearKeys();
            equipFocus = (byte) 1;
            result = 1;
        } else if (Renderer.InputState.isKeyPressed(65536)) {
            equipFocus = (byte) 0;
            showItemPrompt();
            Renderer.InputState.clearKeys();
        }
        return result;
    }

    public static void showItemPrompt() {
        CityMap.showItemList(getGeneralIcons(EntryTable.getStatRange(selectedItemId)[0]), 4420);
        equipState = (byte) 3;
        CityMap.nextView = 24;
        CityMap.refreshView();
    }

    public static void drawEquipInfo() {
        DrawUtil.drawBox(5, equipRect[0], equipRect[1] + ((equipRect[3] - 10) / 2) + 10, equipRect[2], (equipRect[3] - 10) / 2);
        int x = equipRect[0] + 5;
        int y = 10 + (equipRect[1] + ((equipRect[3] - 10) / 2)) + 5;
        short[] range = EntryTable.getStatRange(selectedItemId);
        String name = ItemData2.getItemName(range[0]);
        long soldiers = DataLoader.getOwnedCount(range[0]);
        int meetColor = soldiers >= range[1] ? 3328089 : 15204202;
        String title = TextTable.getText(1306, "", (String[][]) null);
        DrawUtil.drawString(title, x, y, 0, 6280918);
        DrawUtil.drawButton(costRowRect[0], costRowRect[1], 11, costRowRect[2], "", equipFocus == (byte) 0);
        DrawUtil.drawString(new StringBuilder(String.valueOf(name)).append(" ").append(soldiers).append("/").append(range[1]).toString(), costRowRect[0] + 5, costRowRect[1] + ((costRowRect[3] - lineHeight) / 2), 0, equipFocus != 0 ? 8321219 : meetColor);
        y += DrawUtil.getButtonHeight(11) + 5 + Renderer.Graphics.getFontHeight() + 5;
        int rawVal = EntryTable.getShortValue(selectedItemId);
        int intPart = rawVal / 100;
        int decPart = rawVal % 100;
        String rtnStr = new StringBuilder(String.valueOf(intPart)).append(".").append(decPart).append("%").toString();
        if (decPart <= 0) {
            rtnStr = new StringBuilder(String.valueOf(intPart)).append("%").toString();
        }
        String propStr = new StringBuilder(String.valueOf(TextTable.getText(1307, "", (String[][]) null))).append(EntryTable.getSlotName(selectedItemId)).append(
                "").append(EntryTable.getMinValue(selectedItemId)).toString();
        DrawUtil.drawString(propStr, x, y, 0, 13421772);
        y += Renderer.Graphics.getFontHeight() + 5;
        String rateStr = TextTable.getText(1308, "", (String[][]) null) + rtnStr;
        int rateWidth = Renderer.Graphics.stringWidth(rateStr);
        DrawUtil.drawString(rateStr, x, y, 0, 13421772);
        int attack = EntryTable.getAttackBonus(selectedItemId);
        int life = EntryTable.getLifeBonus(selectedItemId);
        String costStr = "(" + TextTable.getText(2781, "", (String[][]) null) + new StringBuilder(String.valueOf(attack)).append("/").append(
                life).append(")").toString();
        DrawUtil.drawString(costStr, rateWidth + x, y, 0, 13421772);
        if (EntryTable.getTier(selectedItemId, false) > 0 && EntryTable.getLevel(selectedItemId) >= 10) {
            String str2 = TextTable.getText(1309, "", (String[][]) null);
            String qualityStr = new StringBuilder(String.valueOf(EntryTable.getLevel(selectedItemId) >= 20
                    ? TextTable.getText(1310, "", (String[][]) null) : str2)).append(EntryTable.getTier(selectedItemId, false)).append("%").toString();
            DrawUtil.drawString(qualityStr, x, Renderer.Graphics.getFontHeight() + y + 5, 0, 13421772);
        }
    }

    static void updateSkillList() {
        skillSlots = GeneralData.getSlotTroopCounts(dataKeys[selectedIndex]);
        if (skillSlots == null && !skillInfoRequested) {
            skillInfoRequested = true;
            requestSkillInfo(dataKeys[selectedIndex]);
            skillSlots = new short[]{(short) -1, (short) -1, (short) -1, (short) -1, (short) -1};
        }
        ItemList.removeList("skilltab");
        if (ItemList.addList("skilltab", new short[]{
                listRect[0],
                listRect[1],
                (short) (listRect[2] - 5),
                listRect[3]
        }) == 0) {
            for (int i = 0; i < 5; i++) {
                ItemList.addItem("skilltab", 60);
            }
        }
    }

    static int handleSkillBookInput() {
        if (bookMode != 1) {
            return -1;
        }
        if (Renderer.InputState.isKeyPressed(2)) {
            Renderer.InputState.clearKeys();
            return 2;
        }
        if (Renderer.InputState.isKeyPressed(1)) {
            Renderer.InputState.clearKeys();
            return 0;
        }
        return -1;
    }

    static void updateSkillTab() {
    }

    static void drawSkillList() {
        int x = ItemList.getListMetrics("skilltab")[0];
        int y = ItemList.getListMetrics("skilltab")[1];
        int w = ItemList.getListMetrics("skilltab")[2];
        int h = ItemList.getListMetrics("skilltab")[3];
        if (ItemList.getItemCount("skilltab") <= 0) {
            DrawUtil.drawBox(5, x, y, w, h);
            DrawUtil.drawText(TextTable.getText(5, "", (String[][]) null), x + 5, y + 10, 8321219, 0, 0);
        } else {
            ItemList.drawList("skilltab", x + w, y, h);
            int itemHeight = ItemList.getListMetrics("skilltab")[5] / ItemList.getItemCount("skilltab") - 3;
            int listTop = ItemList.getListMetrics("skilltab")[4];
            int[] clip = Renderer.Graphics.getClip();
            Renderer.Graphics.setClip(x, y - 3, w, h);
            for (int i = 0; i < ItemList.getItemCount("skilltab"); i++) {
                int itemOffset = ItemList.getItemOffset("skilltab", i);
                if (itemOffset + itemHeight - listTop > 0 && itemOffset - listTop <= h) {
                    boolean selected = ItemList.getSelectedIndex("skilltab") == i && bookMode == 1;
                    DrawUtil.drawBox(5, x, y + itemOffset - listTop, w, itemHeight);
                    int itemY = (y - listTop) + itemOffset;
                    int imgW = Renderer.ImageDrawer.getWidth(2120, 0);
                    int imgH = Renderer.ImageDrawer.getHeight(2120, 0);
                    if (skillSlots[i] < 0) {
                        Renderer.ImageDrawer.drawImage(2120, x + 5, (itemHeight - imgH) / 2 + itemY, 0);
                        int gapY = (itemHeight - lineHeight * 2) / 3;
                        DrawUtil.drawString(TextTable.getText(2177, "", (String[][]) null), x + imgW + 10, itemY + gapY, 0, 16711680);
                        DrawUtil.drawString(TextTable.getText(1311, "", (String[][]) null), imgW + x + 10, itemY + gapY * 2 + lineHeight, 0, PanelLayout.colors[2]);
                    } else {
                        short skillId = skillSlots[i];
                        String[] qualityNames = new String[]{
                                TextTable.getText(1312, "", (String[][]) null),
                                TextTable.getText(1312, "", (String[][]) null),
                                TextTable.getText(1313, "", (String[][]) null),
                                TextTable.getText(1314, "", (String[][]) null),
                                ""
                        };
                        String nameStr = new StringBuilder(String.valueOf(SkillData.getName(skillId))).append("(").append(qualityNames[SkillData.getQuality(skillId)]).append(")").toString();
                        Renderer.ImageDrawer.drawImage(2126, x + 5, (itemHeight - imgH) / 2 + itemY, 0);
                        int gapY = (itemHeight - lineHeight * 2) / 3;
                        DrawUtil.drawString(nameStr, x + imgW + 10, itemY + gapY, 0, 8321219);
                        DrawUtil.drawWrappedText(SkillData.getDescription(skillId), x + 10 + imgW, itemY + gapY * 2 + lineHeight, w - 15 - imgW, 3328089);
                    }
                    if (selected) {
                        DrawUtil.drawBox(3, x - 2, itemOffset + y - 3 - listTop, w + 4, itemHeight + 6);
                    }
                }
            }
            Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    public static void openSkillBook() {
        bookSkills = DataLoader.getItemsOfType(6);
        if (bookSkills.length <= 0) {
            bookState = (byte) 0;
        } else {
            bookState = (byte) 2;
        }
        if (bookState == 0) {
            DrawUtil.showDialog(TextTable.getText(1337, "", (String[][]) null), 0);
        } else if (bookState == 2) {
            int index = getSkillBookSelection();
            initSkillBookView();
            adjustSkillBook(index);
        }
    }

    public static int updateSkillBook() {
        if (bookState == 0) {
            int v = DrawUtil.getDialogResult();
            if (v == 0 || v == 1) {
                return 0;
            }
        } else {
            if (bookState == 2) {
                return handleSkillBookChoice();
            }
            if (bookState == 4 && runSkillCheck() >= 0) {
                openSkillBook();
            }
        }
        return -1;
    }

    public static void drawSkillBook() {
        if (bookState == 0) {
            DrawUtil.drawDialog();
        } else if (bookState == 2) {
            drawSkillBook2();
        } else if (bookState == 4) {
            updateSkillCheck();
        }
    }

    public static void initSkillBookView() {
        bookTitle = TextTable.getText(1360, "", (String[][]) null);
        String[] btns = new String[]{"", ""};
        panelWidth2 = DrawUtil.dialogWidth - 10;
        panelHeight2 = DrawUtil.getTextHeight(bookTitle, panelWidth2 - 10) + 10;
        MenuGroup.clearGroup("skillbook", true);
        CommandBuffer.addCommandEx(btns[0], 1, 8009, 8009, "", buttonWidth);
        CommandBuffer.addCommandEx(btns[1], 1, 2547, 2547, "", buttonWidth);
        if (MenuGroup.addGroup("skillbook") == 0) {
            int nPanelY2 = DrawUtil.dialogY + DrawUtil.dialogHeight - 5 - buttonHeight;
            MenuGroup.addRollItem("skillbook", btns[0], DrawUtil.x + 5, nPanelY2);
            MenuGroup.addRollItem("skillbook", btns[1], (DrawUtil.x + DrawUtil.dialogWidth) - 5 - buttonWidth, nPanelY2);
        }
        ItemList.removeList("skillbook");
        if (ItemList.addList("skillbook", new short[0]) == 0 && bookSkills != null) {
            for (int i = 0; i < bookSkills.length; i++) {
                ItemList.addItem("skillbook", lineHeight + 6);
            }
        }
        bookStep = (byte) 0;
    }

    public static int getSkillBookSelection() {
        return ItemList.getSelectedIndex("skillbook");
    }

    public static int handleSkillBookChoice() {
        int result = 0;
        int nAction = DrawUtil.getAction();
        boolean bMenu;
        if (nAction == 0) {
            // jump to the first or the last menu button
            if (Renderer.InputState.isKeyPressed(131072)) {
                bookStep = (byte) 1;
                DrawUtil.clearAction();
                MenuGroup.setSelection("skillbook", 0);
                Renderer.InputState.clearKeys();
                return -1;
            }
            if (Renderer.InputState.isKeyPressed(262144)) {
                bookStep = (byte) 1;
                DrawUtil.clearAction();
                MenuGroup.setSelection("skillbook", MenuGroup.getFreeSlot("skillbook") - 1);
                Renderer.InputState.clearKeys();
                return -1;
            }
            if (MenuGroup.getSelectedIndex("skillbook") == 0 && (Renderer.InputState.isKeyPressed(1) || Renderer.InputState.isKeyReleased(1)) && bookStep == (byte) 1) {
                bookStep = (byte) 0;
                Renderer.InputState.clearKeys();
                return -1;
            }
            String menuCmd = MenuGroup.handleInput("skillbook", 3);
            if (menuCmd.endsWith("2")) {
                Renderer.InputState.clearKeys();
                bMenu = true;
            } else {
                if (menuCmd.endsWith("1")) {
                    bookStep = (byte) 1;
                    return -1;
                }
                bMenu = false;
            }
            int nItemSel = ItemList.handleInput("skillbook", bookStep != (byte) 0 ? 2 : 3);
            if (ItemList.getItemCount("skillbook") > 0 || bookStep != (byte) 0) {
                if (nItemSel == ItemList.getItemCount("skillbook") && bookStep == (byte) 0) {
                    bookStep = (byte) 1;
                    Renderer.InputState.clearKeys();
                } else if (nItemSel <= -100) {
                    bookStep = (byte) 0;
                } else if (nItemSel >= 10000) {
                    bookStep = (byte) 0;
                    bMenu = true;
                }
            }
        } else {
            bMenu = false;
        }
        if (nAction == 2 || bMenu) {
            if (bookStep == (byte) 0) {
                bookState = (byte) 4;
                sendWithSoldier(bookSkills[ItemList.getSelectedIndex("skillbook")], dataKeys[selectedIndex]);
            } else if (bookStep == (byte) 1) {
                int sel = MenuGroup.getSelectedIndex("skillbook");
                if (sel == 0) {
                    DrawUtil.showTip(TextTable.getText(68, "", (String[][]) null));
                } else if (sel == 1) {
                    bookTitle = null;
                    MenuGroup.clearGroup("skillbook", true);
                    return result;
                }
            }
        }
        return -1;
    }
}
