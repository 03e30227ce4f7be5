package valneRen.gameHD;

import scriptAPI.core.Images;
import scriptAPI.core.Painter;
import scriptAPI.core.Pointer;
import scriptAPI.core.Screen;
import valneRen.Pages;
import valneRen.data.TextTable;
import valneRen.game.AchievementNotice;
import valneRen.game.GameSettings;
import valneRen.game.GameView;
import valneRen.game.NumberDraw;
import valneRen.game.SubMenu;
import valneRen.gameHD.comUI.CommandGroups;
import valneRen.gameHD.comUI.Labels;

public class RoleManager {
    public static String[][] ACHIEVEMENT_ARMCONT;
    public static String[][] ACHIEVEMENT_AWORD;
    public static String[][] ACHIEVEMENT_CONT;
    public static short[][] ACHIEVEMENT_ICON;
    public static long[][] ACHIEVEMENT_ID;
    public static long[][] ACHIEVEMENT_MAXPROGRESS;
    public static String[][] ACHIEVEMENT_NAME;
    public static long[][] ACHIEVEMENT_PROGRESS;
    public static byte[][] ACHIEVEMENT_STATUS;
    public static String[][] ACHIEVEMENT_TITLES;
    static int baseSelectIndex;
    static int listScrollY;
    public static short DONE_ACHIEVEMENT;
    static final String CMD_LIST_TRENDS = "CmdList_Trends";
    public static short MAX_ACHIEVEMENT;
    public static boolean[] NICKNAME_CANEFFECT;
    public static long[] NICKNAME_ID;
    static int roleListIndex;
    static int listMarginX;
    static byte detailMode;
    static int itemWidth;
    static int itemHeight;
    static int callGroupCount;
    static int achieveTab;
    static String[] achieveGroups;
    static short[] listArea;
    static byte updateState;
    static byte pageCount;
    static int itemsPerPage;
    static int pageItemCount;
    static final byte STATE_NICKNAME = 1;
    static int nicknameIndex;
    static int nicknameCount;
    static byte showStatus;
    static final byte STATE_ACHIEVE = 4;
    static final byte STATE_TITLE = 6;
    public static boolean isMainMenu;
    static short[] panelRect;
    static int titleOffsetY;
    static int topBarHeight;
    static int menuState;
    static String infoPanelGroup = "roleInfoPanelCommandList";
    static String achieveCommandGroup = "roleachievecommand";
    static String achievePageGroup = "roleachievepage";
    static int panelHeight = 400;
    static int panelWidth = 480;
    static String popMenuGroup = "comlistpopmenu";
    static String achieveItemGroup = "achievecomgroup";
    static int[] tabColors = {28864, 45136, 16760832, 10486015, 14408667};
    static String callListGroup = "callcomlist";
    static byte currentPage = 1;
    static String detailText = "";
    static byte popMenuIndex = 0;

    static void drawAchievement() {
        String[] cmdNames = {"repairBody", "mathHome", "manageCountry", "battleworld", "achieveleftbutton", "achieveinput",
                "ahieverightbutton", "showAchieve"};
        CommandGroups.drawGroup(achieveCommandGroup);
        int arrowWidth = Images.getWidth(10248, 0);
        int arrowHeight = Images.getHeight(10248, 0);
        int pageY = CommandGroups.getY(achievePageGroup, cmdNames[4]);
        // page arrows are drawn pressed while the pointer is on them
        Images.draw(Pointer.getAction() != -1
                && UiKit.isPressedIn(CommandGroups.getX(achievePageGroup, cmdNames[4]), pageY, arrowWidth, arrowHeight) ? 10251
                : 10250, CommandGroups.getX(achievePageGroup, cmdNames[4]), pageY, 2);
        Images.draw(Pointer.getAction() != -1
                && UiKit.isPressedIn(CommandGroups.getX(achievePageGroup, cmdNames[6]),
                CommandGroups.getY(achievePageGroup, cmdNames[6]), arrowWidth, arrowHeight) ? 10251
                : 10250, CommandGroups.getX(achievePageGroup, cmdNames[6]), pageY, 0);
        CommandGroups.drawGroup(achievePageGroup);
        UiKit.drawButton(4, CommandGroups.getX(achieveCommandGroup, cmdNames[achieveTab]),
                CommandGroups.getY(achieveCommandGroup, cmdNames[achieveTab]), Labels.get(cmdNames[achieveTab], true), 2);
        Painter.setFont(0, GameView.fontSize);
        Painter.setColor(16564306);
        // The label is right-aligned to leave room for nine wide characters at the panel's right
        // edge.
        int labelX = panelRect[0] + panelRect[2] - Painter.stringWidth("\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00");
        Painter.drawString(TextTable.get(2422, "di_\u6210\u5c31\u8fbe\u6210", (String[][]) null) + ": ", labelX,
                CommandGroups.getY(achieveCommandGroup, cmdNames[0]) + (UiKit.getStyleHeight(4) - GameView.fontHeight) / 2, 0);
        Painter.drawString(DONE_ACHIEVEMENT + "/" + MAX_ACHIEVEMENT,
                Painter.stringWidth(TextTable.get(2422, "di_\u6210\u5c31\u8fbe\u6210", (String[][]) null) + ": ") + labelX,
                CommandGroups.getY(achieveCommandGroup, cmdNames[0]) + (UiKit.getStyleHeight(4) - GameView.fontHeight) / 2, 0);
        // showStatus: 0 means a request is pending, while 1 and 2 pick between the two toggle
        // icons. Any other value draws nothing.
        if (showStatus == 0) {
            String text = TextTable.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null);
            int showX = CommandGroups.getX(achievePageGroup, cmdNames[7]);
            Painter.drawString(text,
                    (UiKit.getStyleWidth(2) - Painter.stringWidth(TextTable.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null))) / 2 + showX,
                    CommandGroups.getY(achievePageGroup, cmdNames[7]) + (UiKit.getStyleHeight(2) - GameView.fontHeight) / 2, 0);
        } else if (showStatus == 1) {
            Images.draw(3779, CommandGroups.getX(achievePageGroup, cmdNames[7]) + (UiKit.getStyleWidth(22) - Images.getWidth(3779, 0)) / 2,
                    CommandGroups.getY(achievePageGroup, cmdNames[7]) + (UiKit.getStyleHeight(2) - Images.getHeight(3779, 0)) / 2, 0);
        } else if (showStatus == 2) {
            Images.draw(3778, CommandGroups.getX(achievePageGroup, cmdNames[7]) + (UiKit.getStyleWidth(22) - Images.getWidth(3778, 0)) / 2,
                    CommandGroups.getY(achievePageGroup, cmdNames[7]) + (UiKit.getStyleHeight(2) - Images.getHeight(3778, 0)) / 2, 0);
        }
        // Item drawing needs data for the selected tab. ACHIEVEMENT_ID[achieveTab] being null
        // means that tab's list has not arrived yet.
        if (achieveTab >= 0 && ACHIEVEMENT_ID != null && ACHIEVEMENT_ID[achieveTab] != null) {
            UiKit.drawPanel(2, listArea[0], listArea[1], listArea[2], listArea[3]);
            Painter.setColor(16777215);
            GameView.drawPageNumber(Screen.getWidth() / 2, pageY, currentPage, pageCount);
            // The item command group is rebuilt only when the item count of the tab changes.
            if (callGroupCount != ACHIEVEMENT_ID[achieveTab].length) {
                initCallGroup(achieveItemGroup, panelRect[0], panelRect[1], panelRect[2], panelRect[3], (short) 8087,
                        ACHIEVEMENT_ID[achieveTab].length);
            }
            String[] itemNames = new String[pageItemCount];
            for (int idx = 0; idx < pageItemCount; idx++) {
                itemNames[idx] = achieveGroups[achieveTab] + "name" + idx;
                Painter.setColor(tabColors[achieveTab]);
                Images.draw(8087, CommandGroups.getX(achieveGroups[achieveTab], itemNames[idx]),
                        CommandGroups.getY(achieveGroups[achieveTab], itemNames[idx]), 0);
                // Every array is indexed by the absolute item index, (currentPage - 1) *
                // itemsPerPage + idx, with currentPage 1-based. On page 2 with 8 items per page,
                // idx 3 reads entry 11. pageItemCount must never run past the end of the current
                // tab's arrays.
                if (ACHIEVEMENT_ICON[achieveTab][(currentPage - 1) * itemsPerPage + idx] > 0) {
                    if (Images.isLoaded(ACHIEVEMENT_ICON[achieveTab][(currentPage - 1) * itemsPerPage + idx])) {
                        Images.draw(ACHIEVEMENT_ICON[achieveTab][(currentPage - 1) * itemsPerPage + idx],
                                CommandGroups.getX(achieveGroups[achieveTab], itemNames[idx]) + 5,
                                CommandGroups.getY(achieveGroups[achieveTab], itemNames[idx]) + 5, 0);
                    } else {
                        Images.draw(8195, CommandGroups.getX(achieveGroups[achieveTab], itemNames[idx]) + 5,
                                CommandGroups.getY(achieveGroups[achieveTab], itemNames[idx]) + 5, 0);
                    }
                } else {
                    Images.draw(8195, CommandGroups.getX(achieveGroups[achieveTab], itemNames[idx]) + 5,
                            CommandGroups.getY(achieveGroups[achieveTab], itemNames[idx]) + 5, 0);
                }
                // Y offset for the name under the icon; the string is drawn at item top +
                // itemHeight - nameOffset, which works out to icon height + 5 below the item top.
                int nameOffset = itemHeight - Images.getHeight(8195, 0) - 5;
                if (ACHIEVEMENT_STATUS[achieveTab][(currentPage - 1) * itemsPerPage + idx] == 0) {
                    Painter.setColor(tabColors[4]);
                }
                Painter.drawString(ACHIEVEMENT_NAME[achieveTab][(currentPage - 1) * itemsPerPage + idx],
                        CommandGroups.getX(achieveGroups[achieveTab], itemNames[idx])
                        + (itemWidth - Painter.stringWidth(ACHIEVEMENT_NAME[achieveTab][(currentPage - 1) * itemsPerPage + idx])) / 2,
                        CommandGroups.getY(achieveGroups[achieveTab], itemNames[idx]) + itemHeight - nameOffset, 0);
                // unfinished achievements are dimmed
                if (ACHIEVEMENT_STATUS[achieveTab][(currentPage - 1) * itemsPerPage + idx] == 0) {
                    Painter.fillRectAlpha(0, 60, CommandGroups.getX(achieveGroups[achieveTab], itemNames[idx]),
                            CommandGroups.getY(achieveGroups[achieveTab], itemNames[idx]), Images.getWidth(8087, 0),
                            Images.getHeight(8087, 0));
                }
                int progressDigits = NumberDraw.digitCount(ACHIEVEMENT_PROGRESS[achieveTab][(currentPage - 1) * itemsPerPage + idx]);
                int maxDigits = NumberDraw.digitCount(ACHIEVEMENT_MAXPROGRESS[achieveTab][(currentPage - 1) * itemsPerPage + idx]);
                int digitTotal = NumberDraw.digitCount(ACHIEVEMENT_PROGRESS[achieveTab][(currentPage - 1) * itemsPerPage + idx])
                        + NumberDraw.digitCount(ACHIEVEMENT_MAXPROGRESS[achieveTab][(currentPage - 1) * itemsPerPage + idx]) + 2;
                long progress = ACHIEVEMENT_PROGRESS[achieveTab][(currentPage - 1) * itemsPerPage + idx];
                long maxProgress = ACHIEVEMENT_MAXPROGRESS[achieveTab][(currentPage - 1) * itemsPerPage + idx];
                int unitImage;
                int unitLevel;
                long shownMax;
                long shownProgress;
                // large numbers are shortened and drawn with a unit image
                if (maxDigits > 4 && maxDigits <= 8) {
                    if (maxDigits == 8) {
                        if (progress / 10000000L > 0L) {
                            // This branch is reached only when progress has at least 8 digits, so
                            // progressDigits > 7 always holds here. The result is then maxDigits -
                            // 7, which is 1 while maxDigits is still 8.
                            progressDigits = progressDigits > 7 ? maxDigits - 7 : 1;
                            shownProgress = progress / 10000000L;
                        } else if (progress / 10000L > 0L) {
                            if (progressDigits > 4) {
                                progressDigits -= 4;
                            } else {
                                progressDigits = 1;
                            }
                            shownProgress = progress / 10000L;
                        } else {
                            shownProgress = progress;
                        }
                        maxDigits -= 7;
                        // The 4 extra width units leave room for the separator and the unit images
                        // drawn after the scaled numbers. Unscaled values keep the +2 from
                        // digitTotal above.
                        digitTotal = progressDigits + maxDigits + 4;
                        shownMax = maxProgress / 10000000L;
                        unitImage = 8384;
                        unitLevel = 2;
                    } else {
                        if (progress / 10000L > 0L) {
                            if (progressDigits > 4) {
                                progressDigits -= 4;
                            } else {
                                progressDigits = 1;
                            }
                            shownProgress = progress / 10000L;
                        } else {
                            shownProgress = progress;
                        }
                        maxDigits -= 4;
                        digitTotal = progressDigits + maxDigits + 4;
                        shownMax = maxProgress / 10000L;
                        unitImage = 8384;
                        unitLevel = 1;
                    }
                } else if (maxDigits > 8) {
                    if (progress / 100000000L > 0L) {
                        // Same pattern with a scale of 10^8. Progress with at least 9 digits is
                        // given maxDigits - 8 digits.
                        progressDigits = progressDigits > 8 ? maxDigits - 8 : 1;
                        shownProgress = progress / 100000000L;
                    } else if (progress / 10000000L > 0L) {
                        if (progressDigits > 7) {
                            progressDigits -= 7;
                        } else {
                            progressDigits = 1;
                        }
                        shownProgress = progress / 10000000L;
                    } else if (progress / 10000L > 0L) {
                        if (progressDigits > 4) {
                            progressDigits -= 4;
                        } else {
                            progressDigits = 1;
                        }
                        shownProgress = progress / 10000L;
                    } else {
                        shownProgress = progress;
                    }
                    maxDigits -= 8;
                    digitTotal = progressDigits + maxDigits + 4;
                    shownMax = maxProgress / 100000000L;
                    unitImage = 8385;
                    unitLevel = 3;
                } else {
                    shownProgress = ACHIEVEMENT_PROGRESS[achieveTab][(currentPage - 1) * itemsPerPage + idx];
                    shownMax = ACHIEVEMENT_MAXPROGRESS[achieveTab][(currentPage - 1) * itemsPerPage + idx];
                    unitImage = -1;
                    unitLevel = 0;
                }
                int unitWidth = Images.getWidth(8384, 0);
                Images.getHeight(8384, 0);
                int iconWidth = Images.getWidth(8195, 0);
                int iconHeight = Images.getHeight(8195, 0);
                int numOffsetY = Images.getHeight(UiKit.imageIds[5], 0) / 4;
                int digitWidth = Images.getWidth(UiKit.imageIds[5], 0) / 30;
                // The number text is right-aligned to the icon's right edge. Each digit slot is
                // digitWidth + 1 wide, and the glyph strip of UiKit.imageIds[5] holds 30 columns.
                int numX = iconWidth + CommandGroups.getX(achieveGroups[achieveTab], itemNames[idx]) - digitTotal * (digitWidth + 1);
                int numY = CommandGroups.getY(achieveGroups[achieveTab], itemNames[idx]) + iconHeight - numOffsetY * 2;
                // Each scaled case moves numX further left, by the width of the unit images it
                // will draw. This keeps the right end of the text near the icon edge.
                if (unitImage != -1) {
                    // For 8-digit maximums an extra image 8663 goes before each unit image, so one
                    // more unit width is reserved.
                    if (NumberDraw.digitCount(ACHIEVEMENT_MAXPROGRESS[achieveTab][(currentPage - 1) * itemsPerPage + idx]) == 8) {
                        if (progress / 10000000L > 0L) {
                            numX -= (unitWidth - 5) * 2;
                        } else {
                            numX -= unitWidth - 4;
                        }
                    }
                    if (unitLevel == 1) {
                        if (progress / 10000L > 0L) {
                            numX -= unitWidth;
                        }
                    } else if (unitLevel == 2) {
                        if (progress / 10000000L > 0L) {
                            numX -= (unitWidth - 4) * 2;
                        } else if (progress / 10000L > 0L) {
                            numX -= unitWidth - 4;
                        }
                    } else if (unitLevel == 3) {
                        if (progress / 100000000L > 0L) {
                            numX -= unitWidth;
                        } else if (progress / 10000000L > 0L) {
                            numX -= (unitWidth - 4) * 2;
                        } else if (progress / 10000L > 0L) {
                            numX -= unitWidth;
                        }
                    } else {
                        numX -= unitWidth;
                    }
                    // Values of 1000 to 9999 are shifted one pixel left to keep four digits inside
                    // the slot.
                    NumberDraw.drawNumber(5, shownProgress, -1, numX - (shownProgress >= 1000L && shownProgress < 10000L ? 1 : 0), numY, true);
                    int drawX = (digitWidth + 2) * progressDigits + 1 + numX;
                    // 8-digit maximum with progress of at least 10^7: image 8663 is drawn right
                    // after the progress digits.
                    if (NumberDraw.digitCount(ACHIEVEMENT_MAXPROGRESS[achieveTab][(currentPage - 1) * itemsPerPage + idx]) == 8
                            && progress / 10000000L > 0L) {
                        Images.draw(8663, drawX, numY, 0);
                        drawX += unitWidth;
                    }
                    // The unit image after the progress digits is drawn only when the progress was
                    // itself scaled. Small progress stays unscaled and gets no unit.
                    if (unitLevel == 1) {
                        if (progress / 10000L > 0L) {
                            Images.draw(unitImage, drawX, numY, 0);
                            drawX += unitWidth - 1;
                        }
                    } else if (unitLevel == 2) {
                        if (progress / 10000L > 0L) {
                            Images.draw(unitImage, drawX, numY, 0);
                            drawX += unitWidth - 1;
                        }
                    } else if (unitLevel == 3) {
                        if (progress / 100000000L > 0L) {
                            Images.draw(unitImage, drawX, numY, 0);
                            drawX += unitWidth - 1;
                        } else if (progress / 10000000L > 0L) {
                            Images.draw(8663, drawX, numY, 0);
                            int unitX = drawX + unitWidth;
                            Images.draw(8384, unitX, numY, 0);
                            drawX = unitX + (unitWidth - 1);
                        } else if (progress / 10000L > 0L) {
                            Images.draw(8384, drawX, numY, 0);
                            drawX += unitWidth - 1;
                        }
                    } else {
                        Images.draw(unitImage, drawX, numY, 0);
                        drawX += unitWidth - 1;
                    }
                    // Symbol 11 separates progress from maximum. The maximum follows one digit
                    // slot later.
                    NumberDraw.drawSymbol(11, 5, drawX, numY);
                    int maxX = drawX + (digitWidth + 1);
                    NumberDraw.drawNumber(5, shownMax, -1, maxX, numY, true);
                    int tailX = (digitWidth + 3) * maxDigits + maxX;
                    // The maximum always carries a unit here. 8-digit maximums get image 8663 in
                    // front of it.
                    if (NumberDraw.digitCount(ACHIEVEMENT_MAXPROGRESS[achieveTab][(currentPage - 1) * itemsPerPage + idx]) == 8) {
                        Images.draw(8663, tailX, numY, 0);
                        tailX += unitWidth;
                    }
                    Images.draw(unitImage, tailX, numY, 0);
                } else {
                    // Unscaled path: these small numbers are shifted one or two pixels left,
                    // depending on their magnitude, so they stay aligned.
                    NumberDraw.drawNumber(5, shownProgress, -1,
                            numX - (shownProgress >= 100L && shownProgress < 1000L ? 1 : shownProgress >= 1000L && shownProgress <= 10000L ? 2 : 0),
                            numY, true);
                    NumberDraw.drawSymbol(11, 5, (digitWidth + 2) * progressDigits + numX, numY);
                    NumberDraw.drawNumber(5, shownMax, -1, (digitWidth + 2) * progressDigits + numX + (digitWidth + 2), numY, true);
                }
                // highlight achievements that were newly reached
                if (GameSettings.isAnimationOn()) {
                    // The highlight runs only for names in the AchievementNotice list whose flag
                    // in shown is still false. It is matched by display name, so two achievements
                    // with the same name would both animate.
                    for (int k = 0; k < AchievementNotice.count; k++) {
                        if (ACHIEVEMENT_NAME[achieveTab][(currentPage - 1) * itemsPerPage + idx].equals(AchievementNotice.names[k])
                                && !AchievementNotice.shown[k]) {
                            // The animation key carries the notice index so that each newly
                            // reached achievement keeps its own frame state between draws.
                            Images.addAnimation("achieveshow" + k, 8710,
                                    CommandGroups.getX(achieveGroups[achieveTab], itemNames[idx]) + Images.getWidth(8710, 0) / 2 - 8,
                                    CommandGroups.getY(achieveGroups[achieveTab], itemNames[idx]) + Images.getHeight(8710, 0) / 2 - 12);
                            Images.setFrames("achieveshow" + k, 0, -1);
                            Images.drawAnimation("achieveshow" + k);
                            Images.nextFrame("achieveshow" + k, 0);
                        }
                    }
                }
            }
            // A release inside the list while detailMode is 1 shows details for the selected item.
            // The selected index counts from the top of the current page.
            if (CommandGroups.getEventType() == 1 && UiKit.isReleasedIn(listArea[0], listArea[1], listArea[2], listArea[3])
                    && detailMode == 1) {
                int selected = CommandGroups.getSelectedIndex();
                // The loading text stays in detailText until the content is fetched. The request
                // is sent only while ACHIEVEMENT_CONT for that item is still null.
                detailText = TextTable.get(253, "di_\u8054\u7f51\u8f7d\u5165\u4e2d", (String[][]) null);
                if (ACHIEVEMENT_CONT[achieveTab][(currentPage - 1) * itemsPerPage + selected] == null) {
                    reqAchievementCont((byte) (achieveTab + 1), ACHIEVEMENT_ID[achieveTab][(currentPage - 1) * itemsPerPage + selected],
                            (short) ((currentPage - 1) * itemsPerPage + selected));
                } else {
                    // An award of "<br/>" or an empty string counts as no award, and the title
                    // line is shown in its place.
                    boolean isBreak = ACHIEVEMENT_AWORD[achieveTab][(currentPage - 1) * itemsPerPage + selected].equals("<br/>");
                    // The reward line starts with the title only when the title is something other
                    // than the text for 2274.
                    String titleText = ACHIEVEMENT_TITLES[achieveTab][(currentPage - 1) * itemsPerPage + selected]
                            .equals(TextTable.get(2274, "di_\u65e0", (String[][]) null)) ? ""
                            : ACHIEVEMENT_TITLES[achieveTab][(currentPage - 1) * itemsPerPage + selected]
                            + TextTable.get(1780, "di_\u6807\u9898\u79f0\u53f7", (String[][]) null) + "\n";
                    String progressText = "\n" + TextTable.get(2423, "di_\u8fbe\u6210\u60c5\u51b5", (String[][]) null) + "\uff1a("
                            + ACHIEVEMENT_PROGRESS[achieveTab][(currentPage - 1) * itemsPerPage + selected] + "/"
                            + ACHIEVEMENT_MAXPROGRESS[achieveTab][(currentPage - 1) * itemsPerPage + selected] + ")";
                    detailText = ACHIEVEMENT_CONT[achieveTab][(currentPage - 1) * itemsPerPage + selected] + "\n"
                            + UiKit.colorText(TextTable.get(2424, "di_\u5b9e\u73b0\u76ee\u6807", (String[][]) null) + "\uff1a"
                            + ACHIEVEMENT_ARMCONT[achieveTab][(currentPage - 1) * itemsPerPage + selected], 12433259)
                            + UiKit.colorText(progressText, 16758465)
                            + UiKit.colorText("\n" + TextTable.get(2425, "di_\u5956\u52b1", (String[][]) null) + "\uff1a"
                            + (!ACHIEVEMENT_AWORD[achieveTab][(currentPage - 1) * itemsPerPage + selected].equals("") && !isBreak
                            ? titleText + ACHIEVEMENT_AWORD[achieveTab][selected + (currentPage - 1) * itemsPerPage]
                            : ACHIEVEMENT_TITLES[achieveTab][selected + (currentPage - 1) * itemsPerPage]
                            + TextTable.get(1780, "di_\u6807\u9898\u79f0\u53f7", (String[][]) null)), 65535);
                }
            }
            // The tip is set again on every draw, so any change to detailText shows up on the next
            // frame.
            setGroupTip(achieveGroups[achieveTab], detailText);
            if (UiKit.isReleasedIn(CommandGroups.getX(achievePageGroup, cmdNames[7]), CommandGroups.getY(achievePageGroup, cmdNames[7]),
                    GameView.tipAreaWidth, GameView.tipAreaHeight)) {
                String tip = "";
                if (showStatus == 0) {
                    tip = TextTable.get(253, "di_\u8054\u7f51\u8f7d\u5165\u4e2d", (String[][]) null);
                } else if (showStatus == 1) {
                    tip = TextTable.get(2426, "di_\u67e5\u770b\u9690\u85cf", (String[][]) null);
                } else if (showStatus == 2) {
                    tip = TextTable.get(2427, "di_\u67e5\u770b\u5c55\u793a", (String[][]) null);
                }
                UiKit.showTip(tip, 0, CommandGroups.getX(achievePageGroup, cmdNames[7]), CommandGroups.getY(achievePageGroup, cmdNames[7]), 50, 50,
                        (GameView.screenWidth - panelWidth) / 2, (GameView.screenHeight - panelHeight) / 2 + 8, panelWidth, panelHeight - 8, 3, 16777215);
            }
            // This restores a clip that is expected to have been set earlier in the frame. The
            // else branch never reaches it.
            Painter.restoreClip();
        } else {
            // no data yet: lay out the panel and show the loading text
            if (listArea == null) {
                short[] area = GameView.getContentArea();
                short areaX = area[0];
                short areaY = area[1];
                short areaW = area[2];
                short areaH = area[3];
                panelRect = new short[]{(short) (areaX + 25), (short) (areaY + GameView.titleHeight), (short) (areaW - 50),
                        (short) (areaH - GameView.titleHeight - (UiKit.getStyleHeight(17) + 15 + 10 - 2))};
                listArea = new short[]{(short) (panelRect[0] + listMarginX), (short) (panelRect[1] + titleOffsetY + GameView.fontHeight + 30),
                        (short) (panelWidth - listMarginX * 2 - 55),
                        (short) (panelHeight - (topBarHeight + 10 + GameView.lineSpacing + 10) - (UiKit.buttonAreaHeight + 20) - 90)};
            }
            UiKit.drawPanel(2, listArea[0], listArea[1], listArea[2], listArea[3]);
            Painter.drawString(TextTable.get(253, "di_\u8054\u7f51\u8f7d\u5165\u4e2d", (String[][]) null), listArea[0] + 20,
                    listArea[1] + 10, 0);
        }
    }

    /**
     * updateState is reset before the UI is cleared and built again, so the next update starts in
     * the base menu.
     */
    static void closeRole() {
        updateState = 0;
        clearRoleUI();
        if (GameSettings.needsRefresh) {
            GameSettings.needsRefresh = false;
        }
        initRoleBase();
    }

    /**
     * Returns -1 when this call has handled the input or changed page. Otherwise it returns what
     * updateBaseMenu returns.
     */
    static int updateRoleBase() {
        int result;
        if (updateState == 0) {
            int baseInput = CommandGroups.getInput("Role_Base_Cmd");
            if (baseInput == 0) {
                Pages.goBack();
                result = -1;
            } else if (baseInput == 1) {
                Pages.setPage(34);
                SubMenu.open();
                result = -1;
            } else {
                result = updateBaseMenu();
            }
        } else {
            // State 1 is the nickname prompt. Input 0 confirms and input 1 cancels. Both outcomes
            // set isMainMenu.
            if (updateState == 1) {
                int nicknameInput = getNicknameTipInput();
                if (nicknameInput == 0) {
                    // Only a nickname marked as able to take effect is sent for activation.
                    // Otherwise the prompt just closes. While the request is pending, updateState
                    // stays at 1 behind the waiting dialog.
                    if (NICKNAME_CANEFFECT[nicknameIndex]) {
                        UiKit.showWaiting(TextTable.get(2034, "di_\u63d0\u793a\u6fc0\u6d3b\u79f0\u53f7\u4e2d", (String[][]) null));
                        reqActivationNickname(NICKNAME_ID[nicknameIndex]);
                    } else {
                        updateState = 0;
                    }
                    isMainMenu = true;
                } else if (nicknameInput == 1) {
                    updateState = 0;
                    isMainMenu = true;
                }
            }
            result = -1;
        }
        return result;
    }
}
