package valneRen.gameHD;

import scriptAPI.core.AppState;
import scriptAPI.core.ImageDrawer;
import valneRen.PageManager;
import valneRen.data.TextTable;
import valneRen.game.GameDialogs;
import valneRen.game.GameState;
import valneRen.game.StudyPanel;
import valneRen.game.TipPanel;
import valneRen.game.TopListScreen;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.ScrollList;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.gameHD.comUI.TabManager;
import valneRen.gameHD.request.ItemRequest;

public class RoleManager {

    public static long[][] ACHIEVEMENT_ID;

    public static long[] NICKNAME_ID;

    static final String cmdListTrendsName = "CmdList_Trends";

    static int lastTabIndex;

    static int leftMargin;

    static int badgeHeight;

    static byte initStage;

    static int pageOffset;

    static byte callGroupState;

    static int achieveGroup;

    static String[] groupNames;

    static byte achieveState;

    static short[] labelRect;

    static short[] buttonRect;

    static int activeSlot;

    static int activeLayer;

    static byte pageCount;

    static int columnCount;

    static int nicknameIndex;

    static String[] nicknameDescs;

    static String[] itemNames;

    public static String[] effectDecs;

    public static short[] effectIds;

    public static boolean isMainMenu;

    public static byte[] itemActType;

    public static int itemlistRolestate;

    static short[] buttonRect2;

    static int callPageIndex;

    static int headLineGap;

    static int footerHeight;

    public static byte stateChargeType;

    public static long[] stateIds;

    static int pageColumns;

    static final byte ROLE_READY = 1;

    static String mainLabelPanelName = "roleMainlablepanel";

    static String achieveCommandName = "roleachievecommand";

    static String achievePage = "roleachievepage";

    static int panelWidth2 = 480;

    static byte defaultQuality = 4;

    static String groupPopMenuName = "comlistpopmenu";

    static int achieveIndex = 0;

    static String achieveComGroupName = "achievecomgroup";

    static String achieveBodyGroupName = "achievegroupbody";

    static String achieveFamilyName = "achievefamily";

    static String achieveCountryName = "achievecountry";

    public static boolean[] TabSprite = { true, true };

    static boolean callPageLocked = false;

    static byte currentPage = 1;

    static String roleStateCommandName = "rolestatecomm";

    public static int run() {
        if (ShopHelper.isTextPanelPending()) {
            if (ShopHelper.runTextPanel() >= 0) {
                ShopHelper.setTextPanelPending(false);
            }
        } else if (TipPanel.isOpen()) {
            if (TipPanel.update() == 0) {
                ShopHelper.tipPanelShown = false;
            }

        } else if (initStage == 1) {
            int index = getSelectedIndex();
            if (index == 0) {
                return 0;
            }
        } else if (initStage == 2) {
            int pop_result = ShopHelper.runPopMenu(groupPopMenuName);

            if (pop_result == -2) {
                initStage = 1;
            } else if (pop_result == 0) {
                initStage = 1;
                if (callPageIndex == 4) {
                    ImageDrawer.resetAnim("chenhaozhuanhuan", true);
                    ImageDrawer.setAnimImage(
                            "chenhaozhuanhuan",
                            8791,
                            activeSlot
                                    + ImageDrawer.getImageWidth(8791, 0) / 5,
                            activeLayer
                                    + ImageDrawer.getImageHeight(8791,
                                            0)
                                    * 5 / 6);
                    ImageDrawer.setAnimFrame("chenhaozhuanhuan", 0, 1);
                }
                // 成就
                else if (callPageIndex == 3) {
                    reqActivateAchievement(
                            ACHIEVEMENT_ID[achieveGroup][(currentPage - 1)
                                    * columnCount + pageOffset],
                            null);
                    ShopHelper.showMessage(
                            TextTable.getText(2416, "", (String[][]) null));
                }
                else if (callPageIndex == 2) {
                    if (callGroupState == 0) {
                        stateChargeType = 0;
                        StudyPanel.requestItemAction(itemActType[itemlistRolestate
                                - itemNames.length], 4418);
                        initStage = 3;
                    } else if (callGroupState == 1) {
                        stateChargeType = 0;
                        StudyPanel.requestItemAction(itemActType[itemlistRolestate
                                - itemNames.length], 4418);
                        initStage = 3;
                    } else if (callGroupState == 3) {
                        GameDialogs.needsRedraw = true;
                        int state_icon;
                        if (itemNames[itemlistRolestate]
                                .equals(TextTable.getText(1807, "", (String[][]) null))) {
                            state_icon = 231;
                        } else if (itemNames[itemlistRolestate]
                                .equals(TextTable.getText(245, "", (String[][]) null))) {
                            state_icon = 8911;
                        } else if (itemNames[itemlistRolestate]
                                .equals(TextTable.getText(1816, "", (String[][]) null))) {
                            state_icon = 281;
                        } else {
                            state_icon = 8313;
                        }

                        initStage = 5;

                        GameDialogs.showDialog(
                                nicknameDescs[itemlistRolestate], (short) state_icon, null, 0);
                    }
                }
            } else if (pop_result == 1) {
                if (callPageIndex == 2) {
                    if (callGroupState == 1) {
                        initStage = 4;
                        ShopHelper.showTextPanel(TextTable.getText(1826, "", new String[][] {
                                {
                                    "", ShopHelper.formatTime((getEffectRemainTime(effectIds[ScrollList
                                            .getSelectedIndex("roleStatusList")
                                            - itemNames.length])
                                            / 1000L))
                                },
                                {
                                    "", effectDecs[ScrollList
                                            .getSelectedIndex("roleStatusList")
                                            - itemNames.length]
                                } }), 0);
                        ShopHelper.setTextPanelPending(false);
                    } else {
                        initStage = 1;
                    }

                }
            } else if (pop_result == 2) {
                initStage = 1;
            }
        } else if (initStage == 3) {

            int request_result = StudyPanel.pollItemAction();

            if (request_result == 0) {
                initStage = 1;

                // 刷新界面
                stateIds = null;
                ScrollList.reset("roleStatusList");
                CommandGroupTable.removeGroup(roleStateCommandName, true);
                requestStateList();
            } else {
                return request_result;
            }
        } else if (initStage == 4) {
            int textPanel_result = ShopHelper.runTextPanel();

            if (textPanel_result == 0) {
                stateChargeType = 1;
                ShopHelper.showMessage(
                        TextTable.getText(1806, "", (String[][]) null));
                ItemRequest.requestRoleStatusSet(
                        (int) stateIds[ScrollList
                                .getSelectedIndex("roleStatusList")
                                - itemNames.length],
                        itemActType[ScrollList
                                .getSelectedIndex("roleStatusList")
                                - itemNames.length], stateChargeType,
                        0);

                // 获取列表
                requestStateList();

                initStage = 1;
            } else if (textPanel_result == 1) {
                initStage = 1;
            } else {
                return textPanel_result;
            }
        } else if (initStage == 5) {
            int dialog_result = GameDialogs.runDialog();

            // 返回
            if (dialog_result == 0) {
                initStage = 1;
            } else {
                return dialog_result;
            }
        }
        return -1;
    }

    static int processRoleStep() {
        int resultPage = -1;
        if (achieveState == 1) {
            int baseIndex = CommandGroupTable.getClicked("Role_Base_Cmd");
            // 返回
            if (baseIndex == 0) {
                PageManager.back();
            }
            // 成就排行
            else if (baseIndex == 1) {
                PageManager.open(34);
                TopListScreen.open();
            } else {
                resultPage = handleAchieveCommands();

            }

        } else if (achieveState == 2) {
            // 激活称号
            int state = checkNicknameState();
            if (state == 1) {
                achieveState = 1;
                isMainMenu = true;
            } else if (state == 0) {
                ShopHelper.showMessage(
                        TextTable.getText(2034, "", (String[][]) null));

                // 请求激活称号
                reqActivationNickname(NICKNAME_ID[nicknameIndex]);
            }
        }
        return resultPage;
    }

    public static void setInitIdx(int _initIdx) {
        callPageIndex = _initIdx;
    }

    public static void setLableIdx(int _index) {
        TabManager.setSelected(mainLabelPanelName, _index);

    }

    public static void setLableTab(int _index) {
        achieveGroup = _index;
        callPageLocked = true;
    }

    public static void setMainLableIdx(int _index) {
        if (callPageIndex >= 0 && callPageIndex < 5) {
            callPageIndex = _index;
            TabManager.setSelected(mainLabelPanelName, _index);

            if (callPageIndex == 0) {
                CommandGroupTable.removeAll();
                SpriteCache.clear();
                initDefaultMenu();
            } else if (callPageIndex == 3) {
                CommandGroupTable.removeAll();
                SpriteCache.clear();
                initAchieveMain();

            } else if (callPageIndex == 4) {
                CommandGroupTable.removeAll();
                SpriteCache.clear();
                initCountryMenu();
            }
        }
    }

    static void refreshRolePanel() {
        if (achieveState == 1) {
            drawAchievements();
        } else if (achieveState == 2) {
            isMainMenu = false;
            drawAchievements();
            resetAchieveState();
        }
    }

    static void initAchievePage() {
        if (GameState.isGuideFinished()) {
            if (TabSprite[0]) {
                TabSprite[0] = false;
            }

        }

        groupNames = new String[] { achieveComGroupName, achieveFamilyName,
                achieveCountryName, achieveBodyGroupName };
        int fontHeight1 = ImageDrawer.getImageHeight(10250, 0);
        int fontHeight2 = ImageDrawer.getImageWidth(10250, 0);

        if (CommandGroupTable.initGroup(achieveCommandName) != 2) {
            CommandGroupTable.initGroup(achievePage);
            String[] commands = { "", "",
                    "", "", "", "", "", "" };
            String[] texts = { "", "", "",
                    "", "", "", "", "" };
            short[] indexes = {};
            short[] pageIndexes = {};

            int commandX = buttonRect2[0] + leftMargin;
            int commandY = buttonRect2[1] + footerHeight + headLineGap - 3;

            for (int index = 0; index < commands.length; ++index) {
                if (index < 4) {
                    SpriteCache.createButton(commands[index],
                            4, pageIndexes[index],
                            indexes[index]);
                    CommandGroupTable.addCommand(achieveCommandName, commands[index],
                            -100, -100);
                } else {
                    int commandWidth = -1;
                    commandY = buttonRect2[1]
                            + buttonRect2[3] -
                            5 -
                            ShopHelper.buttonHeight -
                            5;

                    if (index == 4) {
                        commandX = GameDialogs.screenWidth / 2
                                - GameDialogs.getPageLabelWidth() / 2 - 10 - fontHeight2;
                    }

                    if (index == 7) {
                        SpriteCache.createButton(commands[index],
                                22,
                                commandWidth, -1);
                        commandY -= 1;
                        commandX -= 80;
                    } else if (index == 4
                            || index == 6) {
                        SpriteCache.createSizedButton(commands[index],
                                fontHeight2, fontHeight1);
                    } else {
                        SpriteCache.createSizedButton(commands[index],
                                GameDialogs.getPageLabelWidth(), GameDialogs.getPageLabelHeight());
                    }

                    CommandGroupTable.addCommand(achievePage,
                            commands[index], commandX, commandY);

                    if (index == 4) {
                        commandX += fontHeight2 + 10;
                    } else if (index == 5) {
                        commandX += GameDialogs.getPageLabelWidth() + 10;
                    } else if (index == 6) {
                        commandX = buttonRect2[0]
                                + buttonRect2[2] - leftMargin
                                - ShopHelper.buttonWidth;
                    }
                }
            }
        }

        if (!callPageLocked) {
            achieveGroup = 0;
        }

        // 未初始化过
        if (ACHIEVEMENT_ID == null || ACHIEVEMENT_ID[achieveGroup] == null) {
            reqAchievementList((byte) (achieveGroup + 1), -100L, null);
            pageCount = 1;
            currentPage = 1;
        } else {
            initCallGroup(achieveComGroupName, buttonRect2[0],
                    buttonRect2[1], buttonRect2[2], buttonRect2[3],
                    (short) 8087, ACHIEVEMENT_ID[achieveGroup].length);
        }

        ImageDrawer.resetAnim("chenhaozhuanhuan", true);
        ImageDrawer.resetAnim("achieveshow", true);
    }

    static void layoutAchieveLabels() {
        int labelY = buttonRect2[1]
                + headLineGap
                - 3
                + (labelRect[1]
                        - buttonRect2[1] - headLineGap - ImageDrawer
                            .getImageHeight(10254, 0))
                / 2 + 10;

        String[] commands = { "", "",
                "", "", "", "", "", "" };

        for (int index = 0; index < commands.length; ++index) {
            if (index < 4) {
                CommandGroupTable.setCommandPos(achieveCommandName,
                        commands[index],
                        CommandGroupTable.getCommandX(achieveCommandName,
                                commands[index]), labelY);

                CommandGroupTable.setCommandPos(
                        achieveCommandName,
                        commands[index],
                        labelRect[0]
                                + buttonRect[0] + buttonRect[2]
                                + (ShopHelper.getButtonWidth(4) + 10)
                                * index, labelY);
            } else if (index == 4) {
                labelY =
                        labelRect[1]
                                + labelRect[3]
                                + (buttonRect2[1]
                                        + buttonRect2[3]
                                        - (labelRect[1]
                                                + labelRect[3]) -
                                        badgeHeight) / 2;
                CommandGroupTable.setCommandPos(
                        achievePage,
                        commands[index],
                        CommandGroupTable.getCommandX(achievePage,
                                commands[index]), labelY);
            } else {
                if (index == 7) {
                    CommandGroupTable.setCommandPos(achievePage,
                            commands[index],
                            CommandGroupTable.getCommandX(achievePage,
                                    commands[index]),
                            CommandGroupTable.getCommandY(achievePage,
                                    commands[index]));
                } else {
                    CommandGroupTable.setCommandPos(achievePage,
                            commands[index],
                            CommandGroupTable.getCommandX(achievePage,
                                    commands[index]), labelY);
                }
            }
        }
    }

    static int handleAchieveCommands() {
        // 选择勋章标签

        int labelIndex = CommandGroupTable
                .getClicked(achieveCommandName);

        if (labelIndex >= 0) {
            achieveGroup = labelIndex;
        }

        if (labelIndex == 0) {
            pageOffset = 0;
            CommandGroupTable.removeGroup(achieveFamilyName, true);
            CommandGroupTable.removeGroup(achieveCountryName, true);
            CommandGroupTable.removeGroup(achieveBodyGroupName, true);

            // 显示列表
            // 未初始化过
            if (ACHIEVEMENT_ID == null
                    || ACHIEVEMENT_ID[achieveGroup] == null) {
                reqAchievementList((byte) (achieveGroup + 1), -100,
                        null);
            } else {
                initCallGroup(achieveComGroupName, buttonRect2[0],
                        buttonRect2[1], buttonRect2[2],
                        buttonRect2[3],
                        (short) 8087,
                        ACHIEVEMENT_ID[achieveGroup].length);
            }

        } else if (labelIndex == 1) {
            pageOffset = 0;
            CommandGroupTable.removeGroup(achieveComGroupName, true);
            CommandGroupTable.removeGroup(achieveCountryName, true);
            CommandGroupTable.removeGroup(achieveBodyGroupName, true);

            // 显示列表
            // 未初始化过
            if (ACHIEVEMENT_ID == null
                    || ACHIEVEMENT_ID[achieveGroup] == null) {
                reqAchievementList((byte) (achieveGroup + 1), -100,
                        null);
            } else {
                initCallGroup(achieveFamilyName, buttonRect2[0],
                        buttonRect2[1], buttonRect2[2],
                        buttonRect2[3],
                        (short) 8087,
                        ACHIEVEMENT_ID[achieveGroup].length);
            }

        } else if (labelIndex == 2) {
            pageOffset = 0;
            CommandGroupTable.removeGroup(achieveComGroupName, true);
            CommandGroupTable.removeGroup(achieveFamilyName, true);
            CommandGroupTable.removeGroup(achieveBodyGroupName, true);

            // 显示列表
            // 未初始化过
            if (ACHIEVEMENT_ID == null
                    || ACHIEVEMENT_ID[achieveGroup] == null) {
                reqAchievementList((byte) (achieveGroup + 1), -100,
                        null);
            } else {
                initCallGroup(achieveCountryName, buttonRect2[0],
                        buttonRect2[1], buttonRect2[2],
                        buttonRect2[3],
                        (short) 8087,
                        ACHIEVEMENT_ID[achieveGroup].length);
            }

        } else if (labelIndex == 3) {
            pageOffset = 0;

            CommandGroupTable.removeGroup(achieveComGroupName, true);
            CommandGroupTable.removeGroup(achieveCountryName, true);
            CommandGroupTable.removeGroup(achieveFamilyName, true);

            // 显示列表
            // 未初始化过
            if (ACHIEVEMENT_ID == null
                    || ACHIEVEMENT_ID[achieveGroup] == null) {
                reqAchievementList((byte) (achieveGroup + 1), -100,
                        null);
            } else {
                initCallGroup(achieveBodyGroupName,
                        buttonRect2[0],
                        buttonRect2[1],
                        buttonRect2[2],
                        buttonRect2[3],
                        (short) 8087,
                        ACHIEVEMENT_ID[achieveGroup].length);
            }

        }

        // 选择勋章页数
        int pageIndex = CommandGroupTable.getClicked(achievePage);

        if (pageIndex == 0) {
            currentPage = (byte) (currentPage - 1);
            if (currentPage >= 1) {
                pageOffset = 0;
                drawNameRow(currentPage,
                        groupNames[achieveGroup]);
            } else {
                currentPage = 1;
            }
        } else if (pageIndex == 2) {

            // 下一页
            currentPage = (byte) (currentPage + 1);
            if (currentPage <= pageCount) {
                pageOffset = 0;
                drawNameRow(currentPage,
                        groupNames[achieveGroup]);
            } else {
                currentPage = pageCount;
            }

        } else if (pageIndex == 3) {

            // 显示/隐藏激活状态
            reqAchieveShowCtrl();
            ShopHelper.showMessage(TextTable.getText(1683, "", (String[][]) null));
        }

        // 选择勋章
        int itemSelectedIndex = CommandGroupTable.getClicked(groupNames[achieveGroup]);

        if (itemSelectedIndex >= 0) {

            if (AppState.getMode() != 3 && AppState.getMode() != 3) {
                applyAchieveRow(itemSelectedIndex);
            } else {
                setCurrentStage(itemSelectedIndex);
            }

        }

        return -1;
    }

}
