package valneRen.game;

import scriptAPI.Renderer;
import valneRen.data.TextTable;
import valneRen.game.comUI.ItemList;
import valneRen.gameHD.TipPanel;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.SpriteCache;

public class BattleMenu {
    static int panelX;
    static int panelY;
    static int panelW;
    static boolean panelShown;
    static int panelH;
    static int scrollOffset;
    static int scrollMax;
    static byte tabIndex;
    static int[] resultRect;
    static int[] resultBtnRect;
    static int[] resultTextRect;
    static String resultText;
    static int resultLines;
    static int resultScroll;
    static int[] startRect;
    static int startState;
    public static byte openSource;
    static byte pendingMode;
    static int openMode;
    static int menuIndex;
    static int cursor2;
    static int[] drenationRect;
    static int clickedIndex;
    static int selectedIndex;
    static short[] rowFlags;
    static int itemCount;
    static int[] killIds;
    static int[] killValues;
    static int[] killListRect;
    static int killListState;
    static int killCount;
    static boolean killListReady;
    static String[] killNames;
    static byte killListMode;
    static int rowHeight;
    static int rowWidth;
    static int[] todayScores;
    static int[] todayRanks;
    static int[] todayRect;
    static int todayCount;
    static int cityLevel;
    static byte todayMode;
    static int[] commonRect;
    static int commonCount;
    static int commonScroll;
    static int commonFocus;
    static int commonPage;
    static int commonPages;
    static int commonRowHeight;
    static int commonRowWidth;
    static int[] pointRect;
    static int pointCount;
    static int pointFocus;
    static int pointScroll;
    static int[] infoIds;
    static int[] infoValues;
    static int[] infoRect;
    static int[] infoBounds;
    static int infoCount;
    static int infoScroll;
    static int infoFocus;
    static byte infoMode;
    static boolean infoDirty;
    static boolean infoVisible;
    static String infoTitle;
    static byte indianaMode;
    static boolean levelListDirty;
    static boolean levelListReady;
    static int[] levelRect;
    static int[] levelValues;
    static int levelCount;
    static int levelFocus;
    static int levelScroll;
    static int selectedCell;
    static int levelPage;
    static short[] levelBounds;
    static int levelRowHeight;
    static boolean levelLocked;
    static int[] levelState;
    static byte noOpenMode;
    static short[] startBounds;
    static int startX;
    static int startY;
    static int processStep;
    static int processCount;
    static String processText;
    public static byte remainTimes;
    public static byte extraTimes;
    public static long currentItemId;
    public static byte resultType;
    public static String resultNotice;
    static boolean indianaReady;
    static int indianaCount;
    static int[] indianaIds;
    static int indianaFocus;
    static int[] indianaValues;
    static int indianaScroll;
    static int indianaPage;
    static short[] indianaBounds;
    static int indianaRowHeight;
    static int[] noOpenIds;
    static int[] noOpenValues;
    static int[] noOpenRect;
    static int[] noOpenBtnRect;
    static int[] startRectA;
    static int[] startRectB;
    static int noOpenCount;
    static boolean noOpenDirty;
    static int noOpenFocus;
    static int noOpenScroll;
    static short[] noOpenBounds;
    static int[] processRect;
    static int processScroll;
    public static String[][] rewardNames;
    public static String[][] rewardDescs;
    public static String[][] levelTitles;
    public static String[][] levelTips;
    public static String[][][] levelRewards;
    public static int chapterCount;
    static int chapterFocus;
    static long[] pointIds;
    static short[] pointImages;
    static String[] pointNames;
    static byte[][] pointStates;
    static long[] killerIds;
    static byte[] killerTypes;
    static long[] indianaPlayerIds;
    static byte[] indianaTypes;
    public static boolean[] battleFlags;
    public static short[][] levelImageIds;
    public static String[][] stageNames;
    public static int[][] stageCosts;
    public static int[][] stageTimes;
    public static long[][] stageIds;
    public static String[][] stageTexts;
    public static long lastRequestTime;
    public static long lastResponseTime;
    public static int requestCount;
    public static long pendingBattleId;
    public static int battleCount;
    public static long battleResult;
    public static String resultMsg;
    public static String resultTitle;
    public static String resultDetail;
    public static long[] ids;
    public static byte[] levelIds;
    public static String[] entries;
    public static short[][] btnPrevBounds;
    public static String[][] levelDetails;
    public static int detailCount;
    public static String chapterName;
    public static String chapterDesc;
    public static String[] chapterStageNames;
    public static int[] chapterStageCost;
    public static String[] chapterStageDesc;
    public static int[] chapterStageTime;
    public static int[] chapterStageIdx;
    public static long[][] cityData;
    public static String[][] npcTexts;
    public static String hintTime;
    public static String lastText;
    public static boolean battleActive;
    static int listTop;
    static int listLeft;
    static boolean listDirty;
    static int[] KIND_R;
    static int listCount;
    static short[] uiBounds;
    static short[] frameRect;
    static int centerX;
    static byte listMode;
    public static byte stateOpen = 1;
    public static byte stateWait = 3;
    public static byte stateShow = 5;
    public static byte stateDone = 7;
    static int screenMetric = Renderer.ScreenInfo.screenWidth();
    static int bigUnit = Renderer.ScreenInfo.screenHeight();
    static int lineHeight = Renderer.Graphics.fontHeight();
    static int contentWidth = DrawUtil.viewWidth - 15;
    static int margin = BattleMenu.screenMetric * 5 / 240;
    static int flagL2 = BattleMenu.bigUnit * 5 / 320;
    static int buttonWidth = BattleMenu.margin * 2 + 40;
    static int infoWidth = BattleMenu.margin * 2 + 60;
    static int buttonHeight = DrawUtil.scaledHeight(8);
    static int colorIndex = 0;
    static byte stateListDone = 7;
    static byte stateListShow = 5;
    static byte stateListWait = 3;
    static byte stateListOpen = 1;
    static String mainItemListKey = "mainitemlist";
    static String loadingText = TextTable.get(67, "", (String[][]) null);
    static byte resultStepOpen = 2;
    static byte resultStepShow = 4;
    static byte resultStepWait = 6;
    static byte resultStepClose = 8;
    static boolean resultShown = false;
    static String resultPanelKey = "Infopanel_BattleResult";
    static String challengeStartKey = "challgestart";
    static byte todayInit = 1;
    static byte todayRequest = 3;
    static byte todayWait = 5;
    static byte todayShow = 7;
    static byte todayDetail = 9;
    static byte todayClose = 11;
    static String todayScoreListKey = "TodayScoreList";
    static String commonListKey = "commonlist";
    static String drenationPanelKey = "Infopanel_ProintDrenation";
    static String drenationText = TextTable.get(101, "", (String[][]) null);
    static byte actionBuy = 2;
    static byte actionDetail = 3;
    static byte actionConfirm = 4;
    static byte actionClose = 6;
    static String battleListKey = "";
    static String killListKey = "killlist";
    static byte levelStepInit = 1;
    static byte levelStepRequest = 3;
    static byte levelStepWait = 5;
    static byte levelStepList = 7;
    static byte levelStepSelect = 9;
    static byte levelStepConfirm = 11;
    static byte levelStepStart = 13;
    static byte levelStepFight = 15;
    static byte levelStepResult = 17;
    static byte levelStepReward = 19;
    static byte levelStepRetry = 21;
    static byte levelStepBuy = 23;
    static byte levelStepBack = 25;
    static byte levelStepClose = 27;
    static String levelListId = "chooselevlelist";
    static String tabListId = "choosepointlist";
    static String emptyMessage = TextTable.get(110, "", (String[][]) null);
    static String battleInfoKey = "battleinfolist";
    static byte infoInit = 1;
    static byte infoRequest = 3;
    static byte infoWait = 5;
    static byte infoShow = 7;
    static byte infoClose = 9;
    static String emptyKey = "";
    static String[] commandLabels = new String[5];
    static String indianaListKey = "indianalist";
    static final short[] cityMappingIds = {};
    static String promptEmpty = "";
    static String noOpenKey = "noopenlist";
    static String confirmCmd = "";
    static byte startInit = 2;
    static byte startRequest = 4;
    static byte startWait = 6;
    static byte startShow = 8;
    static byte startClose = 10;
    static String startInfoKey = "startInfo";
    static final short[][] emptyShortRows = {};
    static String battleProcessKey = "infopanelbattleprocess";
    static String lastInfo = "";
    static String responseKey = "responsing";
    static String commonPanelKey = "Infopanel_Common ";
    public static byte challengeState = -1;
    public static long challengeTargetId = -1L;
    public static short currentSlotId = -1;
    public static boolean autoChallenge = false;
    public static long challengeTime = -1L;
    public static byte challengeMode = 0;
    static boolean requestPending = false;
    static byte pageMode = 0;
    public static long nextRefreshTime = -1L;

    static int handleInput() {
        if (isCancelRequested()) {
            clearCancelRequest();
            DrawUtil.showMessage(TextTable.get(102, "", (String[][]) null));
            setOpenMode(1);
        }
        if (pendingMode == actionBuy) {
            int idx = checkSelection();
            if (idx == 1) {
                if (menuIndex == 0) {
                    int col = BattleMenu.findGridIndex((long) currentSlotId)[1];
                    if (selectedIndex == col) {
                        ArmyMenuScreen.startChallenge(pendingBattleId, 2);
                    } else if (selectedIndex < col) {
                        DrawUtil.showTip(TextTable.get(103, "", (String[][]) null), 1);
                    } else {
                        DrawUtil.showTip(TextTable.get(112, "", (String[][]) null), 1);
                    }
                } else if (menuIndex == 1) {
                    if (cursor2 == 0) {
                    } else if (cursor2 == 1) {
                        BattleMenu.initKillList();
                        BattleMenu.pendingMode = BattleMenu.actionClose;
                    }
                }
            } else if (idx == 0) {
                return 0;
            }

        } else if (pendingMode == BattleMenu.actionClose) {
            int id = pollKillListCmd();
            if (id == 0) {
                pendingMode = actionBuy;
                return -1;
            }

        }

        return -1;
    }

    static void drawByState() {
        if (pendingMode == actionBuy) {
            drawResultPanel();
        } else if (pendingMode == actionClose) {
            drawKillList();
        }
    }

    static void layoutButtons() {
        if (levelDetails == null) {
            itemCount = 0;
        }

        rowHeight = lineHeight * 3;
        rowHeight = 30;
        clickedIndex = 0;

        int[] rect = new int[4];
        rect[0] = (BattleMenu.frameRect[0] + BattleMenu.frameRect[2] - BattleMenu.centerX + 5);
        rect[1] = (BattleMenu.frameRect[1] + DrawUtil.scaledHeight(1) + 5 + Renderer.Graphics.fontHeight());
        rect[2] = (BattleMenu.centerX - 10);
        rect[3] = (BattleMenu.frameRect[3] - DrawUtil.scaledHeight(1) - 10 - Renderer.Graphics.fontHeight() - rowHeight * 3);

        int cellW = (rect[2] - 5 * 2) / 3;
        int cellH = (rect[3] - 5) * 2 / 5;
        int wideW = (rect[2] - 5) / 2;
        int wideH = (rect[3] - 5) * 3 / 5;

        CommandGroupTable.setActive(battleListKey, true);
        if (CommandGroupTable.count(battleListKey) == 0) {
            SpriteCache.create(battleListKey + "", cellW, cellH);
            SpriteCache.create(battleListKey + "", cellW, cellH);
            SpriteCache.create(battleListKey + "", cellW, cellH);
            SpriteCache.create(battleListKey + "", wideW, wideH);
            SpriteCache.create(battleListKey + "", wideW, wideH);

            CommandGroupTable.addCommand(battleListKey, battleListKey + "0", rect[0], rect[1]);
            CommandGroupTable.addCommand(battleListKey, battleListKey + "1", rect[0] + cellW + 5, rect[1]);
            CommandGroupTable.addCommand(battleListKey, battleListKey + "2", rect[0] + cellW * 2 + 5 + 5, rect[1]);
            CommandGroupTable.addCommand(battleListKey, battleListKey + "3", rect[0], rect[1] + cellH + 5);
            CommandGroupTable.addCommand(battleListKey, battleListKey + "4", rect[0] + wideW + 5, rect[1] + cellH + 5);

            SpriteCache.createButton(battleListKey + "", 17, 2547, 2547);
            CommandGroupTable.addCommand(battleListKey, battleListKey + "5", BattleMenu.uiBounds[0] + BattleMenu.uiBounds[2] - 25 - DrawUtil.scaledWidth(40), BattleMenu.uiBounds[1] + BattleMenu.uiBounds[3] - 15 - DrawUtil.scaledHeight(40));
        }
    }

    static void updateScrollItems() {
        if (ItemList.init(battleListKey, rowFlags) == 0) {
            if (levelDetails != null && BattleMenu.findIndex(currentItemId) >= 0) {
                for (int i = 0; i < levelDetails[BattleMenu.findIndex(currentItemId)].length; i++) {
                    ItemList.addRow(battleListKey, 50);
                }
            }
        }

    }

    static int checkSelection() {
        int idx, result = 0;


        if (TipPanel.state() != 0) {
            if (levelDetails == null && itemCount == 0) {
                requestLevelData();
            } else {
                layoutButtons();
                itemCount = levelDetails[BattleMenu.findIndex(currentItemId)].length;
            }

            if (TipPanel.state() != 0) {
                idx = CommandGroupTable.pollSelection(battleListKey);
                if (idx == 5) {

                } else {
                    if (idx >= 0) {
                        selectedIndex = idx;
                        result = 1;
                    } else {
                        result = -1;
                    }
                }
            }
        }

        return result;
    }

    static void drawResultPanel() {
        int i, cellW, cellH;
        int x, y;
        int x2, y2, innerW, innerH;
        short[] imgs;
        short[] rect;

        TipPanel.drawPanel(uiBounds[0], uiBounds[1], uiBounds[2], uiBounds[3], 214);
        PanelLayout.drawBox(frameRect[0], frameRect[1], centerX + 5, frameRect[3]);
        int[] pre = Renderer.Graphics.getClip();
        int lh = Renderer.ImageDrawer.height(10454, 0);
        Renderer.Graphics.setClip(frameRect[0], frameRect[1] + 2, (centerX + 5) / 2, lh);
        Renderer.ImageDrawer.draw(10454, frameRect[0] + 2, frameRect[1] + 2, 0);
        Renderer.Graphics.setClip(frameRect[0] + (centerX + 5) / 2, frameRect[1] + 2, (centerX + 5) / 2, lh);
        Renderer.ImageDrawer.draw(10454, frameRect[0] + (centerX + 5) - Renderer.ImageDrawer.width(10454, 0) - 2, frameRect[1] + 2, 2);
        Renderer.Graphics.setClip(pre[0], pre[1], pre[2], pre[3]);

        x = frameRect[0] + (centerX + 5 - Renderer.ImageDrawer.width(10530, 0)) / 2;
        y = frameRect[1];
        Renderer.ImageDrawer.draw(10530, x, (lh - Renderer.ImageDrawer.height(10530, 0)) / 2 + y + 2, 0);

        boolean isCanAttackery;

        if (levelDetails == null) {
            isCanAttackery = true;
        } else {
            isCanAttackery = false;
        }

        rect = new short[4];
        rect[0] = (short) (frameRect[0] + 5);
        rect[1] =
                (short) (frameRect[1] + DrawUtil.scaledHeight(1) + 5 + Renderer.Graphics.fontHeight());
        rect[2] = (short) (centerX - 5);
        rect[3] =
                (short) (frameRect[3] - 10 - DrawUtil.scaledHeight(1) - Renderer.Graphics.fontHeight());

        int rowCount = 5;
        int colCount = 2;
        int gap = 5;

        cellW = (rect[2] - (colCount + 1) * gap) / colCount;
        cellH = (rect[3] - (rowCount + 1) * gap) / rowCount;

        x = rect[0] + gap;
        y = rect[1] + gap;
        for (i = 0; i < 10; i++) {
            DrawUtil.drawFrame(5, x, y, cellW, cellH);
            if (i % 2 == 1) {
                x = rect[0] + gap;
                y = y + cellH + gap;
            } else {
                x = x + cellW + gap;
            }
        }

        x = rect[0];
        y = rect[1];
        if (cityLevel == 1 || extraTimes > 0) {
            DrawUtil.drawString(TextTable.get(108, "", (String[][]) null) + remainTimes
                    , x + 5,
                    rect[1] - Renderer.Graphics.fontHeight(), 0, KIND_R[colorIndex]);
        } else if (cityLevel == 0 || cityLevel == 2) {

            DrawUtil.drawString(TextTable.get(109, "", (String[][]) null), x + 5,
                    rect[1] - Renderer.Graphics.fontHeight(), 0, KIND_R[colorIndex]);

        }
        if (isCanAttackery) {
            DrawUtil.drawFrame(5, x, y, rect[2], rect[3]);

            DrawUtil.drawColoredString(isCanAttackery ? TextTable.get(53, "", (String[][]) null) : TextTable.get(5, "", (String[][]) null), x + 5, y + 10,
                    8321219, 0, 0);
        } else {


            x = x + gap;
            y = y + gap;
            imgs = new short[]{
                    3188, 3189, 3190, 3191, 3177, 3178, 3179, 3180, 3181, 3182
            };
            int ih, iw;

            for (i = 0; i < 10; i++) {
                ih = Renderer.ImageDrawer.height(imgs[i], 0);
                iw = Renderer.ImageDrawer.width(imgs[i], 0);
                Renderer.ImageDrawer.draw(imgs[i], x + gap, (cellH - ih) / 2 + y, 0);
                DrawUtil.drawString(entries[i], (iw + cellW + gap - Renderer.Graphics.stringWidth(entries[i])) / 2 + x,
                        (cellH - Renderer.Graphics.fontHeight()) / 2 + y, 0, 8321219);
                if (selectedCell == i) {
                    DrawUtil.drawFrame(3, x - 3, y - 3, cellW + 6, cellH + 6);
                }
                if (i % 2 == 1) {
                    x = rect[0] + gap;
                    y = y + cellH + gap;
                } else {
                    x = x + cellW + gap;
                }
            }
        }
        PanelLayout.drawBox(frameRect[0] + frameRect[2] - centerX, frameRect[1], centerX, frameRect[3]);
        pre = Renderer.Graphics.getClip();
        lh = Renderer.ImageDrawer.height(10454, 0);
        Renderer.Graphics.setClip(frameRect[0] + frameRect[2] - centerX, frameRect[1] + 2, centerX / 2, lh);
        Renderer.ImageDrawer.draw(10454, frameRect[0] + frameRect[2] - centerX + 2, frameRect[1] + 2, 0);
        Renderer.Graphics.setClip(frameRect[0] + frameRect[2] - centerX / 2, frameRect[1] + 2, centerX / 2, lh);
        Renderer.ImageDrawer.draw(10454, frameRect[0] + frameRect[2] - Renderer.ImageDrawer.width(10454, 0) - 2, frameRect[1] + 2, 2);
        Renderer.Graphics.setClip(pre[0], pre[1], pre[2], pre[3]);

        x = frameRect[0] + frameRect[2] - (centerX + Renderer.ImageDrawer.width(10531, 0)) / 2;
        y = frameRect[1];
        Renderer.ImageDrawer.draw(10531, x, (lh - Renderer.ImageDrawer.height(10531, 0)) / 2 + y + 2, 0);

        x = frameRect[0] + frameRect[2] - centerX + 5;
        y = frameRect[1] + DrawUtil.scaledHeight(1) + 5;
        int w = centerX - 10;
        int h = frameRect[3] - DrawUtil.scaledHeight(1) - 10;
        if (entries != null) {
            DrawUtil.drawString(TextTable.get(111, "", (String[][]) null) + entries[selectedCell], x + 5, y, 0,
                    KIND_R[colorIndex]);
        }


        if (btnPrevBounds != null && btnPrevBounds[selectedCell] != null && btnPrevBounds[selectedCell].length > 0) {
            int strH = 85;
            DrawUtil.drawFrame(5, x, y + h - 90 + 5, w, strH);
            DrawUtil.drawWrappedString(emptyMessage, x + 5, y + h - 90 + 5, x + 5, y + h - 90 + 5, w - 10, strH,
                    8321219, 0);

            // height left above the description box
            h = frameRect[3] - DrawUtil.scaledHeight(1) - 5 - Renderer.Graphics.fontHeight() - 90 - 5;

            cellW = (w - 10) / 3;
            cellH = (h - 5) * 2 / 5;
            int wideW = (w - 5) / 2;
            int wideH = (h - 5) * 3 / 5;
            int inw, inh, pad;

            imgs = new short[]{};

            int index = -1;
            String groupName = CommandGroupTable.focusedGroup();
            if (groupName != null && groupName.equals(challengeStartKey)) {
                index = CommandGroupTable.focusedIndex();
            }

            // three cells in the first row, two wide cells in the second
            for (i = 0; i < 5; i++) {
                if (i < 3) {
                    y2 = Renderer.Graphics.fontHeight() + y + 5;
                    x2 = x + (cellW + 5) * i;
                    innerH = cellH;
                    innerW = cellW;
                } else {
                    y2 = Renderer.Graphics.fontHeight() + y + 10 + cellH;
                    x2 = x + (i - 3) * (wideW + 5);
                    innerH = wideH;
                    innerW = wideW;
                }
                DrawUtil.drawFrame(5, x2, y2, innerW, innerH);
                inh = Renderer.ImageDrawer.height(imgs[i], 0);
                inw = Renderer.ImageDrawer.width(imgs[i], 0);
                pad = (innerH - inh - Renderer.Graphics.fontHeight()) / 3;
                Renderer.ImageDrawer.draw(DrawUtil.resolveImage(imgs[i], 1), (innerW - inw) / 2 + x2, y2 + pad, 0);
                DrawUtil.drawString(levelDetails[selectedCell][i], (innerW - Renderer.Graphics.stringWidth(levelDetails[selectedCell][i])) / 2 + x2,
                        inh + (pad * 2 + y2), 0, 8321219);
                findIndex(currentItemId);
                int[] tzempSelcect = findGridIndex((long) currentSlotId);

                if (tzempSelcect != null) {
                    int img = 0;
                    if (i < tzempSelcect[1]) {
                        img = 10517;
                    } else if (i == tzempSelcect[1]) {
                        if (challengeState == 3) {
                            img = 10516;
                            DrawUtil.drawFrame(3, x2 - 3, y2 - 3, innerW + 6, innerH + 6);
                        } else {
                            img = -1;
                        }
                    } else if (i > tzempSelcect[1]) {
                        img = 10519;
                    }
                    Renderer.ImageDrawer.draw(img, (innerW - Renderer.ImageDrawer.width(img, 0)) / 2 + x2,
                            (innerH - Renderer.ImageDrawer.height(img, 0)) / 2 + y2, 0);
                }
                if (i == index) {
                    x2 -= 3;
                    y2 -= 3;
                    innerW += 6;
                    innerH += 6;
                    DrawUtil.drawFrame(3, x2, y2, innerW, innerH);
                }
            }

        } else {
            DrawUtil.drawFrame(5, x, y, w, h);
            DrawUtil.drawColoredString(TextTable.get(5, "", (String[][]) null), x + 5, y, 8321219, 0, 0);
        }


        CommandGroupTable.draw(battleListKey);
    }

    static void initKillList() {
        int i = 0;
        killListReady = false;
        rowHeight = lineHeight + 5;
        CommandGroupTable.setActive("KillListCmd", true);
        if (CommandGroupTable.count("KillListCmd") == 0) {
            SpriteCache.createButton("KillListCmd" + 0, 17, 2547, 2547);
            SpriteCache.createButton("KillListCmd" + 1, 17, 3204, 3204);
            CommandGroupTable.addCommand("KillListCmd", "KillListCmd" + 0,
                    uiBounds[0] + uiBounds[2] - 25 - buttonWidth, uiBounds[1] + uiBounds[3] - 15 - buttonHeight);
            CommandGroupTable.addCommand("KillListCmd", "KillListCmd" + 1,
                    uiBounds[0] + 25, uiBounds[1] + uiBounds[3] - 15 - buttonHeight);
        }
        ItemList.reset(killListKey);
        int itemH = lineHeight * 3;
        if (itemH < 56) {
            itemH = 56;
        }
        short[] listRect = {(short) (frameRect[0] + 5),
                (short) (frameRect[1] + DrawUtil.scaledHeight(1) + 5 + rowHeight + Renderer.ImageDrawer.height(3488, 0)),
                (short) (centerX - 30),
                (short) (frameRect[3] - DrawUtil.scaledHeight(1) - 5 - rowHeight - Renderer.ImageDrawer.height(3488, 0) - 5)};
        if (ItemList.init(killListKey, listRect) == 0) {
            for (; i < killCount; i++) {
                ItemList.addRow(killListKey, itemH);
            }
        }
        killListState = 1;
        GameEvents.post(11, -1);
    }
}
