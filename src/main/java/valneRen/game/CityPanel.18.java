package valneRen.game;

import scriptAPI.Renderer;
import valneRen.Clock;
import valneRen.data.CityData;
import valneRen.data.GameData;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;

public class CityPanel {

    public static long targetCityId;
    static int fixCounter;
    static boolean fixDirty;
    static boolean fixLocked;
    public static short[] countryRects;
    public static short[] buttonBounds;
    public static byte fixMode;
    public static byte fiefKind;
    public static byte fiefLevel;
    static int compMenuTimer;
    static byte costType;
    static long cost;
    static byte buttonState;
    static final byte STATE_ADJUST = 2;
    static final byte STATE_CONFIRM = 3;
    static long adjustCityId;
    static final byte FIX_LIMIT = 75;
    static int announceWidth;
    static long cityId3;
    static byte cityIndex2;
    static String cityName2;
    static short cityIconA;
    static short cityIconB;
    static byte cityMoraleA;
    static byte cityFlag;
    static byte cityBonus;
    static int cityW;
    static int cityH;
    static int cityMinX;
    static int cityMaxY;
    static int cityDefense;
    static int cityMaxDefense;
    static String cityTitle;
    static byte cityFlagB;
    static int rankCount;
    static int announceHeight;
    static String cityOwner2;
    static String cityAction;
    static int cityPrice;
    static int cityDurability;
    static String cityDesc;
    static int[] fixValues;
    private static short cityIcon;
    private static long cityTime;
    private static int cityBonusA;
    private static int cityBonusB;

    static int fixSizeUnit = CityPanel.screenWidth * 5 / 240;
    static int lineHeight3 = Renderer.Graphics.getLineHeight();
    static int BUTTON_Y_BASE = fixSizeUnit * 2 + 40;
    static int SCREEN_ANNOUNCE = 1;
    static int PAGE_LIST = 2;
    static int PAGE_DETAIL = 4;
    static int PAGE_CONFIRM = 5;
    static int SCREEN_CLOSE = 7;

    static boolean adjustPending = false;
    static boolean isOwnCityHit = false;
    static boolean cityFixed = false;
    static final short[][] FIX_TAB_ITEMS = {};
    static int hoverIndex = -1;

    /**
     * 修城调整流程：按 buttonState 推进。
     */
    public static int updateAdjustState() {
        int result = -1;
        long seconds;
        if (buttonState == 1) {
            result = updateFixCity();
        } else if (buttonState == 2) {
            seconds = CountryPage.updateAdjust();
            if (seconds == -100L) {
                buttonState = 1;
                int selectedCity = getFixCityIndex();
                resetFixBoxes();
                applyFixCity(selectedCity);
            } else if (seconds >= 0L) {
                cost = seconds;
                String msg = "";
                if (fixMode == 0) {
                    if (costType == 0) {
                        msg = TextTable.getText(2791, "", new String[][] { { "", "" + seconds },
                                { "", "" + seconds / 60 }, { "", "" + seconds / 3000 } });
                    } else if (costType == 1) {
                        msg = TextTable.getText(2792, "", new String[][] { { "", "" + seconds },
                                { "", "" + (seconds * 1000L) }, { "", "" + (seconds * 1000L / 50L) } });
                    }
                } else if (fixMode == 1) {
                    if (costType == 0) {
                        msg = TextTable.getText(204, "", new String[][] { { "", "" + seconds },
                                { "", "" + seconds / 60L }, { "", "" + seconds / 3000L } });
                    } else if (costType == 1) {
                        msg = TextTable.getText(205, "", new String[][] { { "", "" + seconds },
                                { "", "" + (seconds * 1000L) }, { "", "" + (seconds * 20L) } });
                    }
                } else if (fixMode == 2) {
                    if (costType == 0) {
                        msg = TextTable.getText(206, "", new String[][] { { "", "" + seconds },
                                { "", "" + seconds / 300L }, { "", "" + seconds / 3000L } });
                    } else if (costType == 1) {
                        msg = TextTable.getText(207, "", new String[][] { { "", "" + seconds },
                                { "", "" + (seconds * 500L) }, { "", "" + (seconds * 50L) } });
                    }
                }
                TipPanel.showType(msg, 0);
                buttonState = 3;
            }
        } else if (buttonState == 3) {
            int pageResult = TipPanel.handleResult();
            if (pageResult == 0) {
                MenuGroup.removeGroup("adjust", true);
                String msg = "";
                if (fixMode == 0) {
                    msg = TextTable.getText(2796, "", (String[][]) null);
                } else if (fixMode == 1) {
                    msg = TextTable.getText(2186, "", (String[][]) null);
                } else if (fixMode == 2) {
                    msg = TextTable.getText(196, "", (String[][]) null);
                }
                TipPanel.showNotice(msg);
                int cost2 = 3;
                if (fixMode == 0) {
                    cost2 = 3;
                } else if (fixMode == 1) {
                    cost2 = 1;
                } else if (fixMode == 2) {
                    cost2 = 2;
                } else {
                    cost2 = 1;
                }
                sendCityGarrisonList(adjustCityId, null, cost2, costType, cost);
                buttonState = 1;
                int selectedCity = getFixCityIndex();
                resetFixBoxes();
                applyFixCity(selectedCity);
            } else if (pageResult == 1) {
                buttonState = 2;
            }
        }
        return result;
    }

    /**
     * 城池信息加载回调：依据 hoverIndex 分别处理。
     */
    public static void loadCityData2(String key) {
        if (Clock.getPage() != 71) {
            if (Renderer.DataReader.readByte(key) == 1) {
                TipPanel.showMessage(TextTable.getText(137, "", (String[][]) null));
                setPendingCode(1);
            } else {
                TipPanel.setOpen(false);
                setPendingCode(0);
                if (Renderer.DataReader.readByte(key) == 0) {
                    long cityId = CityData.findCityId(key);
                    if (hoverIndex == 0) {
                        open();
                        setSelectedCity(cityId);
                        Clock.setPage(10);
                    } else if (hoverIndex == 1) {
                        TipPanel.setOpen(false);
                        cityId3 = cityId;
                        cityIndex2 = (byte) CityData.getCityIndex(cityId);
                        cityName2 = CityData.getCityName(cityId);
                        cityIconA = (short) CityData.getIconA(cityId);
                        cityIconB = (short) CityData.getIconB(cityId);
                        cityMoraleA = (byte) CityData.getMorale(cityId);
                        cityFlag = (byte) CityData.getFlag(cityId);
                        cityBonus = (byte) CityData.getBonus(cityId);
                        cityW = CityData.getCityBounds(cityId)[0];
                        cityH = CityData.getCityBounds(cityId)[1];
                        cityMinX = CityData.getCityMinMax(cityId)[0];
                        cityMaxY = CityData.getCityMinMax(cityId)[1];
                        cityDefense = (short) CityData.getDefense(cityId);
                        cityMaxDefense = (short) CityData.getMaxDefense(cityId);
                        cityTitle = CityData.getTitle(cityId) + "("
                                + CityData.getFlagB(cityId)
                                + TextTable.getText(1586, "", (String[][]) null)
                                + ")";
                        cityFlagB = (byte) CityData.getFlagB(cityId);
                        cityOwner2 = GameData.getOwnerName();
                        cityAction = GameData.getOwnerTitle();
                        cityPrice = CityData.getPrice(cityId);
                        cityDurability = CityData.getDurability(cityId);
                        cityDesc = CityData.getDesc(cityId);
                        cityBonusA = CityData.getBonuses(cityId)[0];
                        cityBonusB = CityData.getBonuses(cityId)[1];
                        cityIcon = CityData.getIcon(cityId);
                        cityTime = CityData.getTime(cityId);
                        returnToCityMenu();
                        open();
                        setSelectedCity(cityId3);
                        Clock.setPage(10);
                    } else if (hoverIndex == 2) {
                        RoleManager.panelState = 22;
                        Clock.setPage(10);
                        open();
                        setSelectedCity(RoleManager.roleId);
                        showCityMenu(4);
                    } else if (hoverIndex == 3) {
                        cityId3 = cityId;
                        CityData.selectCity(cityId3);
                        ExpeditionPanel.setExpeditionInfo(cityId3,
                                CityData.getCityName(cityId3),
                                (byte) CityData.getCityIndex(cityId3),
                                (byte) CityData.getFlag(cityId3),
                                (byte) CityData.getBonus(cityId3),
                                (short) CityData.getIconA(cityId3),
                                (short) CityData.getIconB(cityId3),
                                (short) CityData.getMaxDefense(cityId3),
                                (short) CityData.getDefense(cityId3),
                                GameData.getOwnerName(),
                                GameData.getOwnerTitle(),
                                CityData.getTitle(cityId3),
                                (short) CityData.getFlagB(cityId3),
                                CityData.getPrice(cityId3),
                                CityData.getDurability(cityId3),
                                CityData.getCityMinMax(cityId3)[0],
                                CityData.getCityBounds(cityId3)[0]);
                        GameDialogs.refreshFlag = true;
                        ExpeditionPanel.buildGarrisonWidgets();
                        ExpeditionPanel.detailState2 = 2;
                    }
                } else if (hoverIndex == 1) {
                    TipPanel.setOpen(false);
                    cityId3 = Renderer.DataReader.readLong(key);
                    cityIndex2 = Renderer.DataReader.readByte(key);
                    cityName2 = Renderer.DataReader.readString(key);
                    cityIconA = Renderer.DataReader.readShort(key);
                    cityIconB = Renderer.DataReader.readShort(key);
                    cityMoraleA = Renderer.DataReader.readByte(key);
                    cityFlag = Renderer.DataReader.readByte(key);
                    cityBonus = Renderer.DataReader.readByte(key);
                    cityW = Renderer.DataReader.readInt(key);
                    cityH = Renderer.DataReader.readInt(key);
                    cityMinX = Renderer.DataReader.readInt(key);
                    cityMaxY = Renderer.DataReader.readInt(key);
                    cityBonusA = Renderer.DataReader.readInt(key);
                    cityBonusB = Renderer.DataReader.readInt(key);
                    cityDefense = Renderer.DataReader.readInt(key);
                    cityMaxDefense = Renderer.DataReader.readInt(key);
                    cityPrice = Renderer.DataReader.readShort(key);
                    cityDurability = Renderer.DataReader.readShort(key);
                    cityTitle = Renderer.DataReader.readString(key);
                    cityFlagB = Renderer.DataReader.readByte(key);
                    cityOwner2 = Renderer.DataReader.readString(key);
                    cityAction = Renderer.DataReader.readString(key);
                    cityIcon = Renderer.DataReader.readShort(key);
                    cityTime = Renderer.DataReader.readLong(key);
                    returnToCityMenu();
                    setClickY(1);
                }
            }
            hoverIndex = -1;
        }
    }

    /**
     * 当前子状态绘制。
     */
    public static void drawCurrentState() {
        if (buttonState == 1) {
            drawFixPanel();
        } else if (buttonState == 2) {
            CountryPage.drawAdjustBar();
        } else if (buttonState == 3) {
            TipPanel.drawScreen();
        }
    }

    /**
     * 按返回码提示结果。
     */
    public static void showFixResult(String key) {
        TipPanel.openFlag = false;
        byte code = Renderer.DataReader.readByte(key);
        if (code == 0) {
            TipPanel.showMessage(TextTable.getText(305, "", (String[][]) null));
        } else if (code == -1) {
            TipPanel.showMessage(TextTable.getText(312, "", (String[][]) null));
        } else if (code == -2) {
            TipPanel.showMessage(TextTable.getText(307, "", (String[][]) null));
        } else if (code == -3) {
            TipPanel.showMessage(TextTable.getText(313, "", (String[][]) null));
        } else if (code == -4) {
            TipPanel.showMessage(TextTable.getText(314, "", (String[][]) null));
        } else if (code == -5) {
            TipPanel.showMessage(TextTable.getText(315, "", (String[][]) null));
        } else if (code == -6) {
            TipPanel.showMessage(TextTable.getText(316, "", (String[][]) null));
        }
        RoleManager.inputRefreshPending = false;
    }

    /**
     * 重置修城标签与按钮区域。
     */
    public static void resetFixBoxes() {
        int iconHeight = TipPanel.iconHeight(40);
        int iconWidth = TipPanel.iconWidth(40);
        countryRects = new short[] { GameDialogs.panelRect[0], GameDialogs.panelRect[4],
                GameDialogs.panelRect[2], GameDialogs.panelRect[5] };
        announceWidth = GameDialogs.panelRect[2] - 10;
        announceHeight = GameDialogs.panelRect[5] - 10;

        short[][] modeItems = {};
        TabControl.removeTab("fixcity");
        TabControl.addTab("fixcity", new short[] { GameDialogs.panelRect[0],
                GameDialogs.panelRect[4], GameDialogs.panelRect[2],
                GameDialogs.panelRect[5] });
        for (int i = 0; i < modeItems.length; i++) {
            if (i < 3) {
                TabControl.addItemWithOptions("fixcity", modeItems[i], null, false, (byte) 43);
            } else {
                TabControl.addItemWithOptions("fixcity", modeItems[i], null, false, (byte) 44);
            }
        }
        buttonBounds = new short[] {
                (short) (GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - iconWidth),
                (short) GameDialogs.bottomY, (short) iconWidth, (short) iconHeight };
        fixMode = -1;
        fiefKind = 0;
    }

    /**
     * 返回码为 0 时保存城池数据。
     */
    public static void saveCityIfOk(String key) {
        if (Renderer.DataReader.readByte(key) == 0) {
            saveCityData(key);
        }
    }

    /**
     * 读取修城标签当前索引。
     */
    public static int getFixCityIndex() {
        return TabControl.getSelectedIndex("fixcity");
    }

    /**
     * 根据 key 写入城池数据。
     */
    static void saveCityData(String key) {
        long cityId = Renderer.DataReader.readLong(key);
        CityData.setCityKind(cityId, Renderer.DataReader.readByte(key));
        CityData.setCityX(cityId, Renderer.DataReader.readInt(key));
        CityData.setCityY(cityId, Renderer.DataReader.readInt(key));
        CityData.setCityLevel(cityId, Renderer.DataReader.readInt(key));
        CityData.setCityState(cityId, Renderer.DataReader.readInt(key));
        CityData.setCityMorale(cityId, Renderer.DataReader.readByte(key));
        CityData.setCityFlags(cityId, Renderer.DataReader.readInt(key));
    }

    /**
     * 修城面板输入处理；关闭面板时返回 0，否则返回 -1。
     */
    public static int updateFixCity() {
        int result = 0;
        if (GameDialogs.handleNav() != 0) {
            int input = TipPanel.checkState();
            int clicked = 0;
            if (input == 0) {
                TabControl.handleInput("fixcity", 2);
                int selectedTab = TabControl.getSelectedIndex("fixcity");
                if (Renderer.InputState.isPressedIn(1, buttonBounds[0],
                        buttonBounds[1], buttonBounds[2], buttonBounds[3])) {
                    fiefKind = 1;
                    TipPanel.startPress(buttonBounds[0], buttonBounds[1],
                            buttonBounds[2], buttonBounds[3]);
                    return -1;
                } else if (Renderer.InputState.isPressed(262144)) {
                    fiefKind = 1;
                    TipPanel.markTime();
                    Renderer.InputState.consumeInput();
                    return -1;
                } else {
                    if (fiefKind == 1) {
                        if (Renderer.InputState.isPressed(1)) {
                            fiefKind = 0;
                            if (fixMode == 3 || fixMode == 4 || fixMode == 5) {
                                compMenuTimer = 3;
                            }
                            Renderer.InputState.consumeInput();
                        } else if (Renderer.InputState.isPressed(65536)) {
                            fiefKind = 1;
                            clicked = 1;
                            Renderer.InputState.consumeInput();
                        }
                    }
                    if (selectedTab == fixMode) {
                        int selectedButton = -1;

                        if (fixMode == 0 || fixMode == 1 || fixMode == 2) {
                            selectedButton = updateWallRepair();
                        } else if (fixMode == 3 || fixMode == 4 || fixMode == 5) {
                            selectedButton = handleInput();
                        }
                        if (selectedButton >= 0) {
                            fiefKind = (byte) selectedButton;
                        }
                    } else {
                        fixMode = (byte) selectedTab;
                        if (fixMode == 0 || fixMode == 1 || fixMode == 2) {
                            layoutWallFix();
                        } else if (fixMode == 3 || fixMode == 4 || fixMode == 5) {
                            layoutPanels();
                        }
                    }
                }
            }
            if (input == 2 || clicked != 0) {
                if (fiefKind == 0) {
                    if (fixMode == 0 || fixMode == 1 || fixMode == 2) {
                        startRepairWork();
                    } else if (fixMode == 3 || fixMode == 4 || fixMode == 5) {
                        changePage();
                    }
                } else if (fiefKind == 1) {
                    TabControl.removeTab("fixcity");
                    MenuGroup.removeGroup("fixwall", true);
                    MenuGroup.removeGroup("fixrank", true);
                    clearTables();
                    return result;
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * 修城结果提示。
     */
    public static void showFixWallResult(String key) {
        if (Renderer.DataReader.readByte(key) == 0) {
            TipPanel.setOpen(false);
            byte code = Renderer.DataReader.readByte(key);
            String value;
            if (code == 0) {
                saveCityData(key);
                value = TextTable.getText(317, "", (String[][]) null);
                RoleManager.hasTalentCost = true;
            } else if (code == -4) {
                value = TextTable.getText(201, "", (String[][]) null);
            } else if (code == -5) {
                value = TextTable.getText(302, "", (String[][]) null);
            } else if (code == -1) {
                value = TextTable.getText(318, "", (String[][]) null);
            } else if (code == -2) {
                value = TextTable.getText(319, "", (String[][]) null);
            } else if (code == -3) {
                value = TextTable.getText(314, "", (String[][]) null);
            } else {
                value = "";
            }
            TipPanel.showWithMode(value, 1);
        }
    }

    /**
     * 修城标签内容绘制。
     */
    public static void drawFixPanel() {
        boolean isSelected = false;
        TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20,
                GameDialogs.panelRect[1] + GameDialogs.lineGap - 5,
                GameDialogs.panelRect[2] + 40,
                GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
        TipPanel.drawSlot(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1],
                GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, 8904, false);
        GameDialogs.drawSelection();
        TabControl.draw("fixcity");
        if (fixMode == 0 || fixMode == 1 || fixMode == 2) {
            drawWallRepair();
        } else if (fixMode == 3 || fixMode == 4 || fixMode == 5) {
            drawRankList();
        }
        TipPanel.drawSlot(buttonBounds[0], buttonBounds[1], 40, buttonBounds[2],
                2547, fiefKind == 1 ? true : isSelected);
    }

    /**
     * 民心结果提示。
     */
    public static void showFixRankResult(String key) {
        TipPanel.openFlag = false;
        byte code = Renderer.DataReader.readByte(key);
        if (code == 0) {
            CityData.setCityMorale(Renderer.DataReader.readLong(key), Renderer.DataReader.readInt(key));
            TipPanel.showMessage(TextTable.getText(320, "", (String[][]) null));
            RoleManager.cityChanged = true;
        } else if (code == 1) {
            TipPanel.showMessage(TextTable.getText(137, "", (String[][]) null));
        } else if (code == 2) {
            TipPanel.showMessage(TextTable.getText(307, "", (String[][]) null));
        }
    }

    /**
     * 进入修城标签并准备子菜单。
     */
    public static void layoutWallFix() {
        String repairLabel = "";
        String repairValue = "";
        int labelWidth = TipPanel.iconWidth(40);
        int valueWidth = TipPanel.iconWidth(41);
        TipPanel.iconHeight(40);
        MenuGroup.removeGroup("fixwall", true);
        CommandBuffer.addCommandEx(repairLabel, 40, 2619, 2619, "", labelWidth);
        CommandBuffer.addCommandEx(repairValue, 41, 2674, 2674, "", valueWidth);
        if (MenuGroup.addGroup("fixwall") == 0) {
            int col1 = GameDialogs.bottomY;

            MenuGroup.addRollItem("fixwall", repairLabel, GameDialogs.panelRect[0], col1);
            MenuGroup.addRollItem("fixwall", repairValue,
                    GameDialogs.panelRect[0] + 10 + labelWidth, col1);
        }

        InfoPanelCache.removePanel("fixwall");
        InfoPanelCache.addPanelData("fixwall", new short[] { (short) (GameDialogs.panelRect[0] + 5),
                (short) (GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5),
                (short) (GameDialogs.panelRect[2] - 30), (short) (GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight) });
        String infoText = "";
        if (fixMode == 0) {
            infoText = TextTable.getText(2790, "", (String[][]) null);
        } else if (fixMode == 1) {
            infoText = TextTable.getText(208, "", (String[][]) null);
        } else if (fixMode == 2) {
            infoText = TextTable.getText(209, "", (String[][]) null);
        }
        int infoHeight = TipPanel.wrapHeight(infoText, GameDialogs.panelRect[2] - 30) + lineHeight3 * 2;
        InfoPanelCache.setRange("fixwall", GameDialogs.panelRect[2] - 30, infoHeight);
        fiefLevel = 1;
    }

    /**
     * 返回码为 0 时写入城池标志并同步当前角色的城池。
     */
    public static void applyCityRankChange(String key) {
        byte code = Renderer.DataReader.readByte(key);
        TipPanel.setOpen(false);
        if (code == 0) {
            CityData.setCityTaxFlag(Renderer.DataReader.readLong(key), Renderer.DataReader.readByte(key));
            RoleManager.cityTaxChanged = true;
            CityData.setCityTaxFlag(RoleManager.roleId, RoleManager.taxIndex);
        }
    }
}
