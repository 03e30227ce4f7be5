package valneRen.game;

import scriptAPI.Renderer.DataReader;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.ImageDrawer;
import scriptAPI.Renderer.InputState;
import scriptAPI.Renderer.ScreenInfo;
import valneRen.data.AlbumData;
import valneRen.data.Archive;
import valneRen.data.GeneralData;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;

/** 武将面板：武将信息头部、标签页子面板与底部操作按钮 */
public class GeneralPanel {
    static int cityId;
    static long fiefId;
    public static short[][] generalStats;
    static long targetId;
    static short costGold;
    static int counterJ;
    static byte state;
    static final byte MODE_WAIT = 2;
    static final byte MODE_THREE = 3;
    static final byte ROW_LAST = 5;

    // 屏幕高度
    static final int screenHeight = ScreenInfo.getScreenHeight();

    // 控件尺寸
    static int rowHeight = screenWidth * 3 / 240;
    static int barWidth2 = DrawUtil.lineHeight(8);
    static int buttonWidth = rowHeight * 2 + 40;

    // 2 = 俘虏模式
    static byte dataMode = 0;

    // 头像框与按钮资源 ID
    static short codeU = 2126;
    static short resId2759 = 2759;
    static short resId2762 = 2762;
    static short resId8870 = 8870;
    static short resId8861 = 8861;
    static short resId2746 = 2746;
    static short resId2742 = 2742;
    static short resId2747 = 2747;
    static short resId2760 = 2760;
    static short resId2758 = 2758;

    // 菜单组 ID
    static String[] buttonIds = {"general_commmandlist_popup", "General_SURE_CANCEL", "General_AdvanceOneLoyal"};

    // 武将列表数据
    static byte listKind;
    public static long[] dataKeys;
    static String[] dataNames;
    static short[] costTable;
    static String[] buttonLabels2;
    public static long[] generalCostIds;
    public static String[] displayNames;

    // 标签页图标对
    static final short[][] iconPairs = {
        {(short)2251, (short)2250},
        {(short)3105, (short)3106},
        {(short)2176, (short)2175},
        {(short)2128, (short)2256},
        {(short)2158, (short)2157},
    };


    public static int selectedIndex;

    // 面板整体区域 [x,y,w,h]
    static short[] buttonRects = new short[4];
    // 标签页区域
    static short[] listRect2 = new short[4];
    // 内容面板区域
    static short[] panelBounds = new short[4];

    // 按钮区域 [x,y,w,h]
    static short[] closeRect = new short[4];
    static short[] addRect = new short[4];
    static short[] reviveRect = new short[4];
    static short[] boxRects = new short[4];
    static short[] backRect = new short[4];
    static short[] cancelRect = new short[4];
    static int bookMode = MODE_WAIT; // 底部按钮焦点 0-5
    static int listMode; // 当前子面板索引
    static int equipSlot;
    static byte equipState;
    static int countCq;
    static long countLimit;
    static final byte ACTION_LIST = 27;
    static final byte ACTION_USE = 28;
    static final byte ACTION_APPLY = 29;

    // 招募 itemlist ID
    static final String recruitListKey = "itemlist_recruit";

    // 详情文本
    static String detailText = "";

    static String detailNote;

    static String generalName;

    static String ownerName;

    static long recruitId;

    static String ownerCity;

    static byte kindDU;

    static short posX;

    static short posY;

    static long reviveId;

    static String homeName;

    static byte homeRegion;

    static short homeX;

    static short homeY;

    static long altId;

    static String altName;

    static byte dialogType;

    // 标签页控件 ID
    static final String GENERAL_LABEL_NAME = "general_labelname";
    static int frameStep;

    static int actionType;

    static String pendingText;

    static int countFK;

    // 说明面板文字
    public static String captionText;

    /** 读取画册交换响应 */
    public static void onExchangeResponse(String str) {
        DrawUtil.waitingResponse = false;
        // The reply must be read in order: result byte first, then the message string, then the
        // album data, then the exchange data. Only a result of 0 carries the album and exchange
        // data.
        byte result = DataReader.readByte(str);
        String message = DataReader.readString(str);
        if (result == 0) {
            AlbumData.parse(str);
            readExchangeData(str);
            // countFK picks which confirmation dialog follows a successful exchange; values other
            // than 0 and 1 open no dialog.
            if (countFK == 1) {
                dialogType = 46;
                RoleManager.initComPanel(message, (short) 3134, null, null, (short) 8895, true);
            } else if (countFK == 0) {
                dialogType = 48;
                RoleManager.initComPanel(message, (short) 3134, null, null, (short) 319, true);
            }
        } else if (result != -1 && result != -2) {
            if (result == -3) {
                dialogType = 32;
                RoleManager.initComPanel(TextTable.getText(1321, "re_\u4ea4\u6362\u753b\u518c",
                        new String[][]{{"\u540d\u5c06", generalName}, {"\u6570\u91cf", "" + (int) costGold}}), (short) 3135, null,
                        null, (short) 918, false);
            } else if (result != -4) {
                DrawUtil.showTip(TextTable.getText(314, "di_\u63d0\u793a\u5176\u4ed6\u9519\u8bef", (String[][]) null));
            }
        }
    }

    /** 绘制说明文字面板 */
    public static void openResumePanel() {
        GameDialogs.showMessageShort((short) 10558);
        // The frame is inset 5px and the text box 10px from the dialog rect, so the text stays
        // inside the drawn frame.
        DrawUtil.drawFrame(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        MenuGroup.drawMenu("resumutype", true, true);
        Graphics.setColor(8321219);
        Graphics.drawTextBox(captionText, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[2] - 20, GameDialogs.panelRect[5] - 20);
    }

    /** 读取武将查询响应数据 */
    public static void readRecruitData(String str) {
        DrawUtil.waitingResponse = false;
        int opResult = DataReader.readByte(str);
        // A result of 1 carries no further fields, so none of the state below is updated.
        if (opResult == 1) {
            DrawUtil.showNotice(TextTable.getText(1350, "di_\u63d0\u793a\u67e5\u5c06\u4e0d\u5728", (String[][]) null), 1);
        } else {
            String msg = DataReader.readString(str);
            targetId = DataReader.readLong(str);
            // Owner and position fields are present only when the target id is not -1, so reading
            // them is skipped in that case.
            if (targetId != -1L) {
                ownerName = DataReader.readString(str);
                recruitId = DataReader.readLong(str);
                ownerCity = DataReader.readString(str);
                kindDU = DataReader.readByte(str);
                posX = DataReader.readShort(str);
                posY = DataReader.readShort(str);
            }
            String detailTitle = DataReader.readString(str);
            String detailBody = DataReader.readString(str);
            byte reviveMode = DataReader.readByte(str);
            // reviveMode sets the reply layout. Mode 1 has an extra id and name before the common
            // block, and mode 2 has no region byte. Any other value reads no revive fields.
            if (reviveMode == 0) {
                reviveId = DataReader.readLong(str);
                homeName = DataReader.readString(str);
                homeRegion = DataReader.readByte(str);
                homeX = DataReader.readShort(str);
                homeY = DataReader.readShort(str);
            } else if (reviveMode == 1) {
                altId = DataReader.readLong(str);
                altName = DataReader.readString(str);
                reviveId = DataReader.readLong(str);
                homeName = DataReader.readString(str);
                homeRegion = DataReader.readByte(str);
                homeX = DataReader.readShort(str);
                homeY = DataReader.readShort(str);
            } else if (reviveMode == 2) {
                reviveId = DataReader.readLong(str);
                homeName = DataReader.readString(str);
                homeX = DataReader.readShort(str);
                homeY = DataReader.readShort(str);
            }
            // Results are stored only after all fields have been read, and dialogType 42 then
            // selects the detail dialog.
            pendingText = msg;
            detailNote = detailTitle;
            detailText = detailBody;
            actionType = reviveMode;
            dialogType = 42;
        }
    }

    /** 武将命令弹出菜单的输入处理 */
    static int handleCommandMenu() {
        String groupId_1 = MenuGroup.handleInput(buttonIds[0], 3);
        if (InputState.isKeyPressed(262144)) {
            DrawUtil.onKeyFeedback();
            // The back key moves the menu selection to the last used slot, which is taken as the
            // cancel entry, instead of closing the menu directly.
            MenuGroup.setSelection(buttonIds[0], MenuGroup.getFreeSlot(buttonIds[0]) - 1);
            InputState.clearKeys();
        }
        // A menu id ending in "2" marks a confirmed choice; the last character is stripped to get
        // the command key that is compared against namesAs.
        if (groupId_1.endsWith("2")) {
            String groupKey = groupId_1.substring(0, groupId_1.length() - 1);

            if (groupKey.equals(namesAs[0])) {
                GameDialogs.needsRedraw = true;
                state = MODE_WAIT;
                setFilterType((byte) 0);
                initLayout();
            } else if (groupKey.equals(namesAs[1])) {
                // The general is looked up by id rather than by list position, because
                // selectedIndex indexes dataKeys while GeneralData may hold the entries in another
                // order.
                int generalIndex = GeneralData.indexOfId(listKind, dataKeys[selectedIndex]);
                // No request is sent when current HP is already at or above maximum; the handler
                // returns 0 to close the menu after showing the tip.
                if (GeneralData.getCurrentHp(listKind, generalIndex) >= GeneralData.getMaxHp(listKind, generalIndex)) {
                    DrawUtil.showTip(TextTable.getText(1268, "di_\u63d0\u793a\u4f53\u529b\u5df2\u6ee1", (String[][]) null));
                    return 0;
                }
                GameDialogs.needsRedraw = true;
                state = 12;
                StudyPanel.openConfirm(5, 4632);
                GameDialogs.needsRedraw = true;
            } else if (groupKey.equals(namesAs[2])) {
                state = MODE_WAIT;
                setFilterType((byte) 0);
                initLayout();
                GameDialogs.needsRedraw = true;
                selectItem(2);
            } else if (groupKey.equals(namesAs[3])) {
                int generalIndex = GeneralData.indexOfId(listKind, dataKeys[selectedIndex]);
                countCq = Archive.unpackType(GeneralData.getEndTime(listKind, generalIndex));
                countLimit = Archive.unpackCount(GeneralData.getEndTime(listKind, generalIndex));
                int fillTarget = GeneralData.getLevelValue(listKind, generalIndex);
                int avSoldier = ScriptPageCache.findKeyValue(cityId, countCq);
                // The fill target is capped at the current soldier count plus the soldiers
                // available in the city. For example, a level value of 500 with countLimit 200 and
                // 100 available gives 300.
                if (fillTarget > countLimit + avSoldier) {
                    fillTarget = (int) (countLimit + avSoldier);
                }
                // A negative unpacked type means no troop type is assigned, so this case is
                // checked before the availability test. The cap above is computed either way but
                // is only used when both checks pass.
                if (countCq < 0) {
                    DrawUtil.showTip(TextTable.getText(1297, "di_\u63d0\u793a\u5148\u914d\u5175", (String[][]) null));
                } else if (avSoldier <= 0) {
                    DrawUtil.showTip(TextTable.getText(1246, "di_\u63d0\u793a\u65e0\u53ef\u8c03\u5175", (String[][]) null));
                } else {
                    sendGeneralWithSoldier(dataKeys[selectedIndex], 0, countCq, fillTarget);
                    DrawUtil.showLoading(TextTable.getText(1247, "di_\u8054\u7f51\u8865\u6ee1\u5175\u529b", (String[][]) null));
                }
                return 0;
            } else if (groupKey.equals(namesAs[4])) {
                return 0;
            } else if (groupKey.equals(namesAs[20])) {
                DrawUtil.showLoading(TextTable.getText(1194, "di_\u8054\u7f51\u62db\u52df\u5c06\u9886", (String[][]) null));
                sendWithSoldier(fiefId, generalCostIds[counterJ]);
            } else if (groupKey.equals(namesAs[22])) {
                DrawUtil.showLoading(TextTable.getText(1204, "di_\u8054\u7f51\u53ec\u56de\u5c06\u9886", (String[][]) null));
                AutoFieldPanel.sendExpeditionRequest(0, new long[]{dataKeys[selectedIndex]});
                return 0;
            }
        }
        // -1 keeps the popup open. The branches that return 0 close it; the others fall through to
        // here and leave it open.
        return -1;
    }

    /** 绘制命令弹出菜单 */
    static void drawCommandMenu() {
        DrawUtil.drawFrame(4, MenuGroup.getBounds(buttonIds[0])[0] - 5, MenuGroup.getBounds(buttonIds[0])[1] - 5, MenuGroup.getBounds(buttonIds[0])[2] + 10, MenuGroup.getBounds(buttonIds[0])[3] + 10);
        MenuGroup.drawMenuSimple(buttonIds[0], true);
    }

    /**
     * 初始化面板布局：面板整体、标签页、内容面板与底部按钮的坐标。
     * 俘虏模式（{@link #dataMode} == 2）只显示前 2 个标签页。
     */
    static void initLayout() {
        // Panel height: on screens shorter than 320 it takes the full screen height. Otherwise it
        // is the design height plus 208, scaled by 195/340. For example, (272 + 208) * 195 / 340 =
        // 275.
        int h0;
        if (GameDialogs.getSizeClass() == 0) {
            if (screenHeight < 320) {
                h0 = screenHeight;
            } else {
                h0 = (GameDialogs.baseHeight + 208) * 195 / 340;
            }
        } else if (screenHeight < 320) {
            h0 = screenHeight;
        } else {
            h0 = (GameDialogs.getDesignHeight() + 208) * 195 / 340;
        }

        // 面板整体：垂直居中
        buttonRects = new short[]{
            (short) DrawUtil.areaX,
            (short) ((screenHeight - h0) / 2),
            (short) DrawUtil.areaWidth,
            (short) h0
        };
        // 标签页容器：位于头像框下方
        listRect2 = new short[]{
            buttonRects[0],
            (short) (buttonRects[1] + ImageDrawer.getHeight(codeU, 0) + 10),
            buttonRects[2],
            (short) (buttonRects[3] - (ImageDrawer.getHeight(codeU, 0) + 10))
        };
        // 内容面板：标签栏下方，底部预留按钮栏
        panelBounds = new short[]{
            (short) (listRect2[0] + 5),
            (short) (listRect2[1] + ImageDrawer.getHeight(1876, 0) + 5),
            (short) (listRect2[2] - 10),
            (short) (listRect2[3] - ImageDrawer.getHeight(1876, 0) - 12 - DrawUtil.lineHeight(8))
        };

        // The tab is removed before it is added again so that repeated initLayout calls do not
        // pile up items in the same control.
        TabControl.removeTab(GENERAL_LABEL_NAME);
        TabControl.addTab(GENERAL_LABEL_NAME, listRect2);
        int tabCount = iconPairs.length;
        // Capture mode shows only the first two icon pairs as tabs; the other sub-panels cannot be
        // reached.
        if (dataMode == 2) {
            tabCount = 2;
        }
        for (int t = 0; t < tabCount; t++) {
            TabControl.addItem(GENERAL_LABEL_NAME, iconPairs[t], null);
        }

        // 关闭按钮：右上角
        closeRect = new short[]{
            (short) (buttonRects[0] + buttonRects[2] - (rowHeight * 2 + 40) - 5),
            (short) (buttonRects[1] + 10),
            (short) (rowHeight * 2 + 40),
            (short) DrawUtil.lineHeight(8)
        };

        // 底部操作按钮，间距 5px
        boxRects = new short[]{
            (short) (buttonRects[0] + 5),
            (short) (buttonRects[1] + buttonRects[3] - barWidth2 - 5),
            (short) buttonWidth,
            (short) barWidth2
        };
        addRect = new short[]{
            (short) (buttonRects[0] + 10 + buttonWidth),
            (short) (buttonRects[1] + buttonRects[3] - barWidth2 - 5),
            (short) buttonWidth,
            (short) barWidth2
        };
        reviveRect = new short[]{
            (short) (buttonRects[0] + 15 + buttonWidth + buttonWidth),
            (short) (buttonRects[1] + buttonRects[3] - barWidth2 - 5),
            (short) buttonWidth,
            (short) barWidth2
        };
        cancelRect = new short[]{
            (short) (buttonRects[0] + buttonRects[2] - buttonWidth - 5),
            (short) (buttonRects[1] + buttonRects[3] - barWidth2 - 5),
            (short) buttonWidth,
            (short) barWidth2
        };

        // 子面板 3/4 使用的左下角宽按钮
        backRect = new short[]{
            (short) (buttonRects[0] + 5),
            (short) (buttonRects[1] + buttonRects[3] - barWidth2 - 5),
            (short) (rowHeight * 2 + 70),
            (short) barWidth2
        };
        bookMode = MODE_WAIT;
        // listMode is set to -1 so that the first handlePanelInput sees a tab change and runs the
        // setup for the selected tab.
        listMode = -1;
        RoleManager.dirty = false;
    }

    /**
     * 面板交互处理：按钮点击、方向键导航、标签页切换与按钮动作。
     *
     * @return 0=关闭面板, -1=继续交互
     */
    static int handlePanelInput() {
        int actionType = 0;
        int inputAction = DrawUtil.getInputAction();
        int confirmed;
        if (inputAction == 0) {
            // Sub-panels 3 and 4 hide the three left bottom buttons and show only backRect, which
            // shares the same position, so the hit tests must be chosen by tab to avoid two
            // buttons on one spot.
            if (listMode != 3 && listMode != 4) {
                if (InputState.isPointerIn(1, boxRects[0], boxRects[1], boxRects[2], boxRects[3])) {
                    DrawUtil.onTouchFeedback(boxRects[0], boxRects[1], boxRects[2], boxRects[3]);
                    bookMode = 2;
                } else if (InputState.isPointerIn(1, addRect[0], addRect[1], addRect[2], addRect[3])) {
                    DrawUtil.onTouchFeedback(addRect[0], addRect[1], addRect[2], addRect[3]);
                    bookMode = MODE_THREE;
                } else if (InputState.isPointerIn(1, reviveRect[0], reviveRect[1], reviveRect[2], reviveRect[3]) && dataMode != 2) {
                    DrawUtil.onTouchFeedback(reviveRect[0], reviveRect[1], reviveRect[2], reviveRect[3]);
                    bookMode = 4;
                }
            } else if (InputState.isPointerIn(1, backRect[0], backRect[1], backRect[2], backRect[3])) {
                DrawUtil.onTouchFeedback(backRect[0], backRect[1], backRect[2], backRect[3]);
                bookMode = MODE_WAIT;
            }
            if (InputState.isPointerIn(1, closeRect[0], closeRect[1], closeRect[2], closeRect[3])) {
                DrawUtil.onTouchFeedback(closeRect[0], closeRect[1], closeRect[2], closeRect[3]);
                bookMode = 0;
                confirmed = 0;
            } else if (InputState.isPointerIn(1, cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3])) {
                DrawUtil.onTouchFeedback(cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3]);
                bookMode = ROW_LAST;
                confirmed = 0;
            } else if (InputState.isKeyPressed(262144)) {
                DrawUtil.onKeyFeedback();
                bookMode = ROW_LAST;
                InputState.clearKeys();
                confirmed = 0;
            } else if (InputState.isKeyPressed(131072)) {
                DrawUtil.onKeyFeedback();
                bookMode = 2;
                InputState.clearKeys();
                confirmed = 0;
            } else {
                // Focus 1 belongs to the sub-panel's own content, so arrow keys and the confirm
                // key are left to the sub-panel; confirmed stays 0 and the confirm action for
                // focus 1 comes only from a tap.
                if (bookMode != 1) {
                    if (listMode == 3 || listMode == 4) {
                        // 子面板 3/4：焦点在 2 与 5 之间跳转
                        if (InputState.isKeyPressed(2)) {
                            if (bookMode == 2) {
                                bookMode = ROW_LAST;
                            } else if (bookMode < ROW_LAST) {
                                bookMode++;
                            }
                            InputState.clearKeys();
                        } else if (InputState.isKeyPressed(1)) {
                            if (bookMode == ROW_LAST) {
                                bookMode = 2;
                            } else if (bookMode > 0) {
                                bookMode--;
                            }
                            InputState.clearKeys();
                        }
                    } else {
                        // 下移
                        if (InputState.isKeyPressed(2)) {
                            // In capture mode only buttons 2, 3 and 5 are drawn, so moving down
                            // from 3 skips straight to 5. For example, 2 → 3 → 5, and moving up
                            // from 5 gives 3.
                            if (dataMode == 2 && bookMode == MODE_THREE) {
                                bookMode = ROW_LAST;
                            } else if (bookMode < ROW_LAST) {
                                bookMode++;
                            }
                            InputState.clearKeys();
                        }
                        // 上移
                        else if (InputState.isKeyPressed(1)) {
                            if (dataMode == 2 && bookMode == ROW_LAST) {
                                bookMode = MODE_THREE;
                            } else if (bookMode > 0) {
                                bookMode--;
                            }
                            InputState.clearKeys();
                        }
                    }
                    if (InputState.isKeyPressed(65536)) {
                        confirmed = 1;
                        InputState.clearKeys();
                    } else {
                        confirmed = 0;
                    }
                } else {
                    confirmed = 0;
                }

                // The tab index is captured before TabControl.update so a change made by this
                // frame's input can be detected below.
                int listModeFlag = listMode;
                TabControl.update(GENERAL_LABEL_NAME, 3);
                listMode = TabControl.getSelected(GENERAL_LABEL_NAME);
                int contentResult = bookMode;

                // The sub-panel's own input handler runs only when the tab did not change this
                // frame; on a tab switch the new sub-panel is set up first, so its handler never
                // sees a frame before its layout exists.
                if (listModeFlag == listMode) {
                    if (listMode == 0) {
                        contentResult = handleInput();
                    } else if (listMode == 1) {
                        contentResult = pollResult();
                    } else if (listMode == 2) {
                        contentResult = handleItemListInput();
                    } else if (listMode == 3) {
                        contentResult = pollInput();
                    } else if (listMode == 4) {
                        contentResult = handleSkillBookInput();
                    }
                    // A sub-panel returns -1 to leave the bottom-button focus alone; any other
                    // value becomes the new focus, so handlers must return a valid focus index
                    // from 0 to 5 or -1.
                    if (contentResult != -1) {
                        bookMode = contentResult;
                    }
                } else {
                    // A tab switch always puts focus back on button 2, which is the left-hand
                    // bottom button in every sub-panel, so focus never lands on a button the new
                    // tab does not draw.
                    bookMode = 2;  // 切换标签页时重置按钮焦点
                    if (listMode == 0) {
                        setup();
                    } else if (listMode == 1) {
                        openPanel();
                    } else if (listMode == 2) {
                        layoutItemList();
                    } else if (listMode == 3) {
                        initPanelRects();
                    } else if (listMode == 4) {
                        updateSkillList();
                    }
                }
            }
        } else {
            confirmed = 0;
        }

        // An action fires either on a direct tap (input action 2) or on the confirm key pressed
        // this frame; taps on a button only set the focus first, then this block acts on that
        // focus.
        if (inputAction == 2 || confirmed != 0) {
            if (bookMode == 0) {
                if (dataMode == 2) {
                    DrawUtil.showTip(TextTable.getText(1248, "di_\u63d0\u793a\u4fd8\u864f\u4e0d\u540d", (String[][]) null));
                } else {
                    state = 7;
                    // Focus 0 is the close button in the top-right corner. It opens the slot view
                    // by switching state to 7, except in capture mode, where it shows a tip
                    // instead.
                    initSlotRects();
                }
            } else if (bookMode == 1) {
                if (listMode == 0) {
                    applySelection();
                } else if (listMode == 1) {
                    runCommand();
                } else if (listMode == 2) {
                    applyItemAction();
                } else if (listMode == 3) {
                    confirmSelection();
                } else if (listMode == 4) {
                }
            } else if (bookMode == 2) {
                if (listMode == 3) {
                    state = 18;
                    equipState = 7;
                    valneRen.gameHD.DepotManager.openDepot();
                    valneRen.gameHD.DepotManager.enterEquipMode();
                } else if (listMode == 4) {
                    DrawUtil.showTip(TextTable.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][]) null));
                } else if (dataMode == 2) {
                } else if (RoleManager.dirty) {
                    RoleManager.menuState = 12;
                    AutoFieldPanel.selectExpedition(GeneralData.getStartTime(0, GeneralData.indexOfId(0, dataKeys[selectedIndex])));
                    RoleManager.dirty = false;
                } else {
                    StudyPanel.actionState = 9;
                    AutoFieldPanel.selectExpedition(StudyPanel.pendingTaskId);
                }
            } else if (bookMode == MODE_THREE) {
                // 俘虏模式下释放俘虏
                if (dataMode != 2) {
                    joinTeam();
                } else {
                    // In capture mode button 3 releases the selected prisoner through a fief
                    // item-use request and shows a loading notice until the reply arrives.
                    StudyPanel.sendFiefItemUse(4662, fiefId, StudyPanel.itemIds[StudyPanel.prisonIndex], 0);
                    DrawUtil.showLoading(TextTable.getText(1229, "di_\u8054\u7f51\u91ca\u653e\u4fd8\u864f", (String[][]) null));
                }
            } else if (bookMode == 4) {
                if (dataMode != 2) {
                    conscript();
                }
            } else if (bookMode == ROW_LAST) {
                // Focus 5 is the cancel button and returns the local actionType, which is always 0
                // here, so the caller closes the panel; every other path returns -1 and the panel
                // stays open.
                return actionType;
            }
        }
        return -1;
    }

    /**
     * 面板绘制：头部（头像、名称、等级）、标签页、
     * 当前 {@link #listMode} 对应的子面板内容和底部按钮及焦点高亮。
     */
    static void drawPanel() {
        // 头部
        DrawUtil.drawFrame(6, buttonRects[0], buttonRects[1], buttonRects[2], buttonRects[3]);
        // selectedIndex must be a valid index into costTable, dataNames, buttonLabels2 and
        // dataKeys, which are all read in parallel here.
        ImageDrawer.drawImage(DrawUtil.getImage(costTable[selectedIndex], 0), buttonRects[0] + 5, buttonRects[1] + 5, 0);

        DrawUtil.drawFrame(7, buttonRects[0] + 10 + ImageDrawer.getWidth(codeU, 0), buttonRects[1] + 5, buttonRects[2] - (ImageDrawer.getWidth(codeU, 0) + 12), ImageDrawer.getHeight(codeU, 0));
        // h2 spreads two text lines evenly inside the portrait frame height, splitting the
        // leftover height into three gaps.
        int h2 = (ImageDrawer.getHeight(codeU, 0) - Graphics.getFontHeight() * 2) / 3;
        DrawUtil.drawString(dataNames[selectedIndex], buttonRects[0] + 10 + ImageDrawer.getWidth(codeU, 0) + rowHeight, buttonRects[1] + 5 + h2, 0, 8321219);
        DrawUtil.drawString(buttonLabels2[selectedIndex] + "(" + GeneralData.getQuality(0, GeneralData.indexOfId(0, dataKeys[selectedIndex])) + TextTable.getText(1586, "di_\u7ea7", (String[][]) null) + ") ", buttonRects[0] + 10 + ImageDrawer.getWidth(codeU, 0) + rowHeight, h2 * 2 + (buttonRects[1] + 5) + Graphics.getFontHeight(), 0, 16383799);

        // 标签页
        TabControl.draw(GENERAL_LABEL_NAME);

        // 内容面板
        if (listMode == 0) {
            DrawUtil.drawFrame(5, panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3]);
            render();
        } else if (listMode == 1) {
            DrawUtil.drawFrame(5, panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3]);
            drawSecondList();
        } else if (listMode == 2) {
            DrawUtil.drawFrame(5, panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3]);
            drawItemList();
        } else if (listMode == 3) {
           drawTabsAndInfo();
        } else if (listMode == 4) {
            DrawUtil.drawFrame(5, panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3]);
            DrawUtil.drawWrappedText(TextTable.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][]) null), panelBounds[0] + 5, panelBounds[1] + 5, 8321219, 0, 0);
        }

        // 底部按钮
        DrawUtil.drawButton(closeRect[0], closeRect[1], 8, closeRect[2], countAr[19][0], bookMode == 0);
        if (dataMode == 2) {
            DrawUtil.drawButton(boxRects[0], boxRects[1], 8, boxRects[2], 2593, bookMode == 2);
            DrawUtil.drawButton(addRect[0], addRect[1], 8, addRect[2], 2595, bookMode == MODE_THREE);
        } else if (listMode == MODE_THREE) {
            DrawUtil.drawButton(backRect[0], backRect[1], 8, backRect[2], 2652, bookMode == 2);
        } else if (listMode == 4) {
            DrawUtil.drawButton(backRect[0], backRect[1], 8, backRect[2], 3133, bookMode == 2);
        } else {
            // Status 5 swaps the label image on button 3, but the button keeps its position and
            // its focus index.
            if (GeneralData.getStatus(0, GeneralData.indexOfId(0, dataKeys[selectedIndex])) == 5) {
                DrawUtil.drawButton(addRect[0], addRect[1], 8, addRect[2], 2904, bookMode == MODE_THREE);
            } else {
                DrawUtil.drawButton(addRect[0], addRect[1], 8, addRect[2], 2578, bookMode == MODE_THREE);
            }
            DrawUtil.drawButton(boxRects[0], boxRects[1], 8, boxRects[2], 2546, bookMode == 2);
            DrawUtil.drawButton(reviveRect[0], reviveRect[1], 8, reviveRect[2], 2649, bookMode == 4);
        }
        DrawUtil.drawButton(cancelRect[0], cancelRect[1], 8, cancelRect[2], countAr[13][0], bookMode == ROW_LAST);
    }
}
