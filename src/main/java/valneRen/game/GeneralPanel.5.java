package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import valneRen.data.DataLoader;
import valneRen.data.GeneralData;
import valneRen.data.ItemData2;
import valneRen.data.SkillDetail;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;

public class GeneralPanel
{

    static byte state;

    static byte currentTab;

    public static String titleText;

    public static byte checkState;

    public static byte checkResult;

    public static boolean checkDone;

    public static short[] generalStats2;

    public static short cityId2;

    static final byte ACTION_CLOSE = 12;

    static final byte STATE_ACTION_13 = 13;

    static final byte STATE_ACTION_15 = 15;

    static final byte STATE_ACTION_16 = 16;

    static final byte ACTION_GAIN = 18;

    public static int selectedIndex;

    public static boolean confirmPending;

    public static byte generalStar;

    public static byte actionState;

    public static final byte LEVEL_THREE = 3;

    public static final byte LEVEL_FIVE = 5;

    public static short panelX;

    static int trainCount;
    static String generalName;

    static short costGold;

    static short braveOrderCount;

    static short costItem;

    static boolean listExpired;

    static boolean needsConfirm;

    public static short[] bookSkills;

    public static String bookTitle;

    public static byte bookStep;

    public static boolean altEmptyText;

    public static int checkSkill;

    public static int checkDetailId;

    public static long checkCost;

    
    static int bookIndex;
    static String[] bookNames;
    public static long[] dataKeys;
    static String[] dataNames;

    static short[] optionIds;

    static int[] dataFlags;


    static final int lineHeight = Graphics.getFontHeight();

    static int initialStep = 2;

    static byte trainKind = 0;

    static String[] dialogArgs = { "" };


    static void resetTraining() {
    }

    static void showMenu() {
        StudyPanel.showIllustration(0, null, (short) 2762);
    }

    static void resetWhenEmpty() {
        if (StudyPanel.handleIlluInput() == 0) {
            state = 2;
        }
    }

    public static void initTrainingPanel() {
        String[] accessParamFlags = { "", "" };
        int width1 = TipPanel.getButtonWidth(40);
        int width2 = TipPanel.getButtonWidth(41);
        MenuGroup.removeGroup("trainning", true);
        CommandBuffer.addCommandEx(accessParamFlags[0], 41, 2657, 2657, "", width2);
        CommandBuffer.addCommandEx(accessParamFlags[1], 40, 2547, 2547, "", width1);
        MenuGroup.addGroup("trainning");
        MenuGroup.addRollItem("trainning", accessParamFlags[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
        MenuGroup.addRollItem("trainning", accessParamFlags[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - width1, GameDialogs.bottomY);
        confirmPending = false;
    }


    static void initTrainPanel() {
        String[] names = { "", "", "" };
        MenuGroup.removeGroup("train", true);
        int w1 = TipPanel.getButtonWidth(40);
        int h1 = TipPanel.getButtonHeight(40);
        int rowY = GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - h1;
        CommandBuffer.addCommandEx(names[0], 40, 2570, 2570, "", w1);
        CommandBuffer.addCommandEx(names[1], 40, 2547, 2547, "", w1);
        if (MenuGroup.addGroup("train") == 0) {
            MenuGroup.addRollItem("train", names[0], GameDialogs.panelRect[0], rowY);
            MenuGroup.addRollItem("train", names[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - w1, rowY);
        }
        TextTable.getText(1293, "", new String[][] { { "", "" }, { "", "" }, { "", "" } });
        String text = TextTable.getText(1292, "", null);
        trainKind = 1;
        trainCount = 5;
        countText = "5";
        int imgW = ImageDrawer.getWidth(1876, 0);
        int imgH = ImageDrawer.getHeight(1876, 0);
        countBoxRect = new int[] { GameDialogs.panelRect[0] + 10 + Graphics.getStringWidth(text), GameDialogs.panelRect[4] + 10 + Graphics.getFontHeight() * 3 + 3 + (TipPanel.getButtonHeight(11) - imgH) / 2,
                imgW * 3, imgH };
        cancelButtonRect = new int[] {};
        CommandBuffer.addCommand(names[2], Graphics.getStringWidth(text), cancelButtonRect[3]);
        MenuGroup.addRollItem("train", names[2], countBoxRect[0] + countBoxRect[2], countBoxRect[1]);
    }

   

    static void refreshPanel() {
        StudyPanel.drawIllu();
    }

    static int runStateMachine() {
       
        int result = 0;
        if (dialogType == 24) {
            int listResult = pollListResult();
            if (listResult == 4) {
                return result;
            }
            if (listResult == 1) {
                sendFamousSearch(dialogArgs[0]);
                TipPanel.showNotice(TextTable.getText(1356, "", null));
            } else if (listResult == 2) {
                dialogType = 44;
                initLayout();
            } else if (listResult == 3) {
                listExpired = isItemExpired();
                if (listExpired) {
                    sendQuery();
                } else {
                    dialogType = 42;
                    initList();
                }
            } else {
                return listResult;
            }
        } else if (dialogType == 26) {
            result = RoleManager.runComPanel();
            if (result != 0) {
                return result;
            }
            dialogType = 24;
        } else if (dialogType == 28) {
            int popupResult = pickTab();
            if (popupResult == 1) {
                if (Wallet.getBalance() < braveOrderCount) {
                    GameDialogs.needsRedraw = true;
                    dialogType = 38;
                    RoleManager.initComPanel(
                            TextTable.getText(1318, "",
                                    new String[][] { { "", generalName }, { "", costGold + "" } }),
                            (short) 2557, null, null, (short) 918, false);
                } else {
                    GameDialogs.needsRedraw = true;
                    if (needsConfirm) {
                        dialogType = 40;
                        RoleManager.initComPanel(
                                TextTable.getText(1319, "", new String[][] { { "", generalName } }),
                                (short) 2560, null, null, (short) 896, false);
                    } else {
                        dialogType = 45;
                        RoleManager.initComPanel(
                                TextTable.getText(1320, "",
                                        new String[][] { { "", braveOrderCount + "" },
                                                { "", generalName } }),
                                (short) 2570, null, null, (short) 8899, false);
                    }
                }
            } else if (popupResult == 2) {
                GameDialogs.needsRedraw = true;
                dialogType = 30;
                RoleManager.initComPanel(introText, (short) 0, null, null, (short) 8900, false);
            } else if (popupResult == 3) {
                dialogType = 24;
            } else if (popupResult == 0) {
                if (costGold > DataLoader.getItemCount((long) costItem)) {
                    GameDialogs.needsRedraw = true;
                    dialogType = 32;
                    RoleManager.initComPanel(
                            TextTable.getText(1321, "",
                                    new String[][] { { "", generalName }, { "", costGold + "" } }),
                            (short) 3135, null, null, (short) 8896, false);
                } else {
                    GameDialogs.needsRedraw = true;
                    if (needsConfirm) {
                        dialogType = 34;
                        RoleManager.initComPanel(
                                TextTable.getText(1319, "", new String[][] { { "", generalName } }),
                                (short) 2570, null, null, (short) 320, false);
                    } else {
                        dialogType = 47;
                        RoleManager.initComPanel(
                                TextTable.getText(1322, "",
                                        new String[][] { { "", costGold + "" }, { "", generalName } }),
                                (short) 2570, null, null, (short) 320, false);
                    }
                }
            }
        } else if (dialogType == 30) {
            if (RoleManager.runComPanel() != 0) {
                return -1;
            }
            dialogType = 28;
        } else if (dialogType == 32) {
            result = RoleManager.runComPanel();
            if (result == 0) {
                dialogType = 28;
            } else if (result == 1) {
                dialogType = 30;
                RoleManager.initComPanel(introText, (short) 0, null, null, (short) 8900, false);
            } else {
                return result;
            }
        } else if (dialogType == 34) {
            result = RoleManager.runComPanel();
            if (result == 1) {
                dialogType = 47;
                RoleManager.initComPanel(
                        TextTable.getText(1322, "", new String[][] { { "", costGold + "" }, { "", generalName } }),
                        (short) 2570, null, null, (short) 320, false);
            } else if (result == 0) {
                dialogType = 28;
            } else {
                return result;
            }
        } else if (dialogType == 38) {
            result = RoleManager.runComPanel();
            if (result == 0) {
                dialogType = 28;
            } else if (result == 1) {
                dialogType = 50;
                Recharge.init();
            } else {
                return result;
            }
        } else if (dialogType == 40) {
            result = RoleManager.runComPanel();
            if (result == 0) {
                dialogType = 28;
            } else if (result == 1) {
                dialogType = 45;
                RoleManager.initComPanel(
                        TextTable.getText(1320, "", new String[][] { { "", braveOrderCount + "" }, { "", generalName } }),
                        (short) 2570, null, null, (short) 8899, false);
            } else {
                return result;
            }
        } else if (dialogType == 42) {
            result = updateList();
            if (result == 1) {
                openInfoPanel();
            } else if (result == 0) {
                TipPanel.showNotice(TextTable.getText(53, "", null));
                sendFamousDetail(0L, bookNames[bookIndex]);
            } else {
                return result;
            }
        } else if (dialogType == 43) {
            result = updateInfo();
            if (result != 0) {
                return result;
            }
            dialogType = 42;
        } else if (dialogType == 44) {
            result = processInput();
            // results 1 to 4 keep this state
            if (result != 1 && result != 2 && result != 3 && result != 4) {
                if (result != 0) {
                    return result;
                }
                dialogType = 24;
            }
        } else if (dialogType == 45) {
            result = RoleManager.runComPanel();
            if (result == 1) {
                setSelectedRow(1);
                sendFamousBuy(generalName, 1);
                TipPanel.showNotice(TextTable.getText(1358, "", null));
            } else if (result == 0) {
                dialogType = 28;
            }
        } else if (dialogType == 46) {
            result = RoleManager.runComPanel();
            if (result == 0) {
                dialogType = 28;
            } else if (result == 1) {
                listExpired = isItemExpired();
                if (listExpired) {
                    sendQuery();
                } else {
                    dialogType = 42;
                    initList();
                }
            }
        } else if (dialogType == 47) {
            result = RoleManager.runComPanel();
            if (result == 1) {
                setSelectedRow(0);
                sendFamousBuy(generalName, 0);
                TipPanel.showNotice(TextTable.getText(1357, "", null));
            } else if (result == 0) {
                dialogType = 28;
            }
        } else if (dialogType == 48) {
            result = RoleManager.runComPanel();
            if (result == 0) {
                dialogType = 28;
            } else if (result == 1) {
                listExpired = isItemExpired();
                if (listExpired) {
                    sendQuery();
                } else {
                    dialogType = 42;
                    initList();
                }
            }
        } else if (dialogType == 50) {
            result = Recharge.run();
            if (result != 0) {
                return result;
            }
            dialogType = 28;
        }
        return -1;
    }

    public static int runTraining() {
        int result;
        if (GameDialogs.handleNav() == 0) {
            result = 0;
        } else {
            if (confirmPending) {
                int key = TipPanel.handleResult();
                if (key == 0) {
                    sendPracticeCancel(dataKeys[selectedIndex]);
                    TipPanel.showNotice(TextTable.getText(1290, "", null));
                    return 0;
                }
                if (key == 1) {
                    confirmPending = false;
                }
            } else {
                if (InputState.isKeyPressed(262144)) {
                    TipPanel.markTime();
                    MenuGroup.setSelection("trainning", 1);
                    InputState.clearKeys();
                } else if (InputState.isKeyPressed(131072)) {
                    TipPanel.markTime();
                    MenuGroup.setSelection("trainning", 0);
                    InputState.clearKeys();
                }
                if (MenuGroup.handleInput("trainning", 3).endsWith("2")) {
                    byte selection = MenuGroup.getSelectedIndex("trainning");
                    if (selection == 0) {
                        confirmPending = true;
                        TipPanel.showType(TextTable.getText(1291, "", null), 0);
                    } else if (selection == 1) {
                        return 0;
                    }
                }
            }
            result = -1;
        }
        return result;
    }

    public static void drawTraining() {
        GameDialogs.showMessageShort((short) 222);
        int x = GameDialogs.panelRect[0] + 5;
        int y = GameDialogs.panelRect[4] + 5;
        TipPanel.drawFrame(5, x, y, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        int innerX = x + 5;
        int innerY = y + 5;
        int index = GeneralData.indexOfId(0, dataKeys[selectedIndex]);
        TipPanel.drawText(dataNames[selectedIndex] + "(" + dataFlags[selectedIndex]
                + TextTable.getText(1586, "", null) + ")", innerX, innerY, 0, 16383799);
        int timeY = Graphics.getFontHeight() + 5 + innerY;
        String label = TextTable.getText(1805, "", null) + "";
        TipPanel.drawText(label, innerX, timeY, 0, 3328089);

        TipPanel.drawText(TipPanel.formatDuration(GeneralData.getRemainingFinish(0, index) / 1000L), Graphics.getStringWidth(label) + innerX, timeY, 0, 8321219);
        MenuGroup.drawMenu("trainning", true, false);
        if (confirmPending) {
            TipPanel.drawScreen();
        }
    }

    public static int runSkillCheck() {
        int result;
        if (!checkActive) {
            result = pollSkillCheck();
        } else {
            int action = TipPanel.handleResult();
            if (action == 0) {
                sendSkillCtrl(0, checkCost, checkSkill);
                TipPanel.showNotice(TextTable.getText(1355, "", null));
                result = 1;
            } else {
                if (action == 1) {
                    checkActive = false;
                }
                result = -1;
            }
        }
        return result;
    }

    public static int pollSkillCheck() {
        int result = -1;
        if (InputState.isKeyPressed(131072)) {
            TipPanel.markTime();
            MenuGroup.setSelection("skillcheck", 0);
            InputState.clearKeys();
        } else if (InputState.isKeyPressed(262144)) {
            TipPanel.markTime();
            MenuGroup.setSelection("skillcheck", MenuGroup.getItemCount("skillcheck") - 1);
            InputState.clearKeys();
        } else if (MenuGroup.handleInput("skillcheck", 3).endsWith("2")) {
            byte selection = MenuGroup.getSelectedIndex("skillcheck");
            if (selection == 0) {
                checkActive = true;
                TipPanel.showType(TextTable.getText(1338, "", new String[][] {
                        {"", ItemData2.getName(checkSkill) }
                }), 0);
            } else if (selection == 1) {
                MenuGroup.removeGroup("skillcheck", true);
                result = 0;
            }
        }
        return result;
    }

    public static void drawSkillBook2() {
        GameDialogs.drawTitleBar(TextTable.getText(1355, "", null));
        MenuGroup.drawMenu("skillbook", bookStep == 1, true);
        short left = ItemList.getRect("skillbook")[0];
        short top = ItemList.getRect("skillbook")[1];
        short colWidth = ItemList.getRect("skillbook")[2];
        short height = ItemList.getRect("skillbook")[3];
        if (ItemList.getCount("skillbook") <= 0) {
            TipPanel.drawFrame(5, left, top - 5, panelWidth2, height + 10);
            TipPanel.drawTextAligned(
                    altEmptyText ? TextTable.getText(1315, "", null)
                            : TextTable.getText(1316, "", null), left + 5, top + 10, 8321219, 0, 0);
        } else {
            TipPanel.drawFrame(5, left, top - 5, panelWidth2, height + 10);
            ItemList.drawScrollBar("skillbook", left + colWidth, top, height);
            int rowOffset = ItemList.getRect("skillbook")[5] / ItemList.getCount("skillbook") - 3;
            short scrollOffset = ItemList.getRect("skillbook")[4];
            int[] savedClip = Graphics.getClip();
            Graphics.setClip(left, top - 3, colWidth, height);
            for (int i = 0; i < ItemList.getCount("skillbook"); ++i) {
                int itemY = ItemList.getItemY("skillbook", i);
                if (itemY + rowOffset - scrollOffset > 0 && itemY - scrollOffset <= height) {
                    int selected = ItemList.getSelectedIndex("skillbook") == i && bookStep == 0 ? 1 : 0;
                    int rowY = top - scrollOffset + itemY;
                    TipPanel.drawSeparator(left + 5, rowY + rowOffset, 10, colWidth - 10, "", false);
                    int iconW = ImageDrawer.getWidth(2127, 0);
                    ImageDrawer.draw(2127, left + 5,
                            (rowOffset - ImageDrawer.getHeight(2127, 0)) / 2 + rowY, 0);
                    TipPanel.drawText(ItemData2.getName(bookSkills[i]) + "" + DataLoader.getItemCount((long) bookSkills[i]),
                            iconW + left + 5 + 5, rowY + 3, 0, 8321219);
                    if (selected != 0) {
                        TipPanel.drawFrame(3, left - 2, top + itemY - 3 - scrollOffset, colWidth + 4, rowOffset + 6);
                    }
                }
            }
            Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
        int footerY = top + (height + 10);
        TipPanel.drawFrame(5, left, footerY, panelWidth2, panelHeight2);
        Graphics.drawWrappedText(bookTitle, left + 5, footerY + 5, left + 5, footerY, panelWidth2 - 10, panelHeight2);
    }
   
    static short[] buttonRects = new short[4];

    static short[] panelBounds = new short[4];

    static short[] boxRects = new short[4];

    static short[] backRect = new short[4];

    static int panelWidth2 = 0;

    static int panelHeight2 = 0;

    static String countText = "0";

    static String introText = TextTable.getText(1361, "", null);

    public static String[] generalNames2;

    public static boolean checkActive;

        static byte dialogType;

         static int[] countBoxRect;

   static int[] cancelButtonRect;



    public static void showSkillCheck() {
        GameDialogs.drawTitle((short) 2545);
        MenuGroup.drawMenu("skillcheck", true, true);
        int x = TipPanel.dialogX + 5;
        int y = TipPanel.listY + 5;
        TipPanel.drawFrame(5, x, y, panelWidth2, panelHeight2);
        int imgH = ImageDrawer.getHeight(2126, 0);
        int imgW = ImageDrawer.getWidth(2126, 0);
        ImageDrawer.draw(2126, x + 5, y + 5, 0);
        TipPanel.drawText(ItemData2.getName(checkSkill), x + 10 + imgW, y + 5, 0, 8321219);
        Graphics.setColor(6280918);
        int textEnd = Graphics.drawWrappedText(ItemData2.getDescription(checkSkill), x + 10 + imgW, y + 5 + lineHeight,
                x + 10 + imgW, y + 5 + lineHeight, panelWidth2 - imgW - 15, panelHeight2);
        int yPos;
        if (y + 5 + imgH < textEnd) {
            yPos = textEnd;
        } else {
            yPos = y + 10 + imgH;
        }
        TipPanel.drawSeparator(x, yPos, 10, panelWidth2 - 10, "", false);
        yPos += 3;
        TipPanel.drawText(TextTable.getText(1317, "", null), x, yPos, 0, 3328089);
        int yNext = yPos + lineHeight;
        Graphics.setColor(6280918);
        Graphics.drawWrappedText(SkillDetail.getText(checkDetailId), x + 5, yNext, x + 5, yNext,
                panelWidth2 - 10, panelHeight2 - (textEnd - (TipPanel.listY + 5)));
    }

    public static void updateSkillCheck() {
        if (!checkActive) {
            showSkillCheck();
        } else {
            TipPanel.drawScreen();
        }
    }

}
