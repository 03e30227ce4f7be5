package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageStore;
import scriptAPI.core.InputState;
import scriptAPI.core.MathUtil;
import valneRen.Clock;
import valneRen.data.GameData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.HdScreen;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.net.PacketBuffer;

/**
 * 页面状态机，驱动页面流程。
 */
public class CountryPage {

    // 页面状态（0、1、2）
    static int state;
    
    // 当前选中的标签页索引
    static int counter;
    
    // 进入国库按钮矩形
    static short[] armyData;
    
    // 公告按钮矩形
    static short[] announceButtonRect;
    
    // 宣言按钮矩形
    static short[] declareButtonRect;
    
    // 征调兵马按钮矩形
    static short[] draftButtonRect;
    
    static byte subState;
    
    static int cmdIndex;
    
    // 命令列表的行间距
    static int rowHeight;
    
    static final byte MAX_TAB_INDEX = 10;
    
    static final byte STATE_NONE = 8;
    static final byte STATE_CLOSE = 10;

    static final byte MODE_NONE = 0;
    static final byte MODE_DETAIL = 2;
    
    // 排名列表的 y 与高度取自此矩形
    public static short[] rankListRect;
    
    public static boolean armyLoaded;
    
    public static boolean canConvert;

    static byte armyPhase2;
    static byte armyStep;
    
    static int failCode;
    
    // 加点弹窗类型
    static byte pointPopType;
    
    static byte flagI;

    static byte detailMode;

    static final byte ACTION_NONE = 0;
    static final byte ACTION_JOIN = 2;
    static final byte ACTION_LEAVE = 4;
    
    static byte selectedMember;

    static final byte ACTION_ROW = 17;

    static final String TRENDS_KEY = "trends";
    
    static byte armyPanelFlag;
    
    static byte allyPanelFlag;
    
    static int rowHeight2;
    static int listHeight;

    static short[][] cityNameGrid;
    static String[][] cityTextGrid;
    static byte[][] cityByteGridA;
    static byte[][] cityByteGridB;
    static short[] cityShortA;
    static long[] cityLongA;
    static long[] cityLongB;
    static long[] cityLongC;
    
    static byte dataKind;

    private static long countryDutyEnd;
    
    static short[] baseRect;
    
    static short[] innerRect;
    
    static short[] panelBounds;
    
    // 切换按钮矩形
    static short[] footerRect;
    
    // 返回按钮矩形
    static short[] returnButtonRect;
    
    static int panelWidth = TipPanel.dialogWidth - 10;
    
    static int rowHeight4 = marginX * 2 + 40;
    
    static int bottomOffset = marginX * 2 + 60;
    
    static int lineHeight = Graphics.getFontHeight();
    
    static boolean dirty = false;
    
    // 各标签的图标对
    static final short[][] EMPTY_TABLE = {
        {2285, 2284},
        {2287, 2286},
        {2278, 2279},
        {2168, 2167},
        {2172, 2171}
    };

    static String menuReturnName = "MainMenu_return_switch_Name";

    static byte flagBits = 0;

    public static void initLayout2() {
        baseRect = GameDialogs.getMainRect();
        // The inner area is inset 25 px on the left and 50 px in total width. For example, a base
        // rect of 0,0,800,600 gives an inner x of 25 and a width of 750.
        innerRect = new short[]{(short)(baseRect[0] + 25), (short)(baseRect[1] + GameDialogs.buttonY), 
                                      (short)(baseRect[2] - 50), (short)(baseRect[3] - GameDialogs.buttonY - (TipPanel.iconHeight(40)+25))};
        panelBounds = new short[]{(short)(innerRect[0]+5),(short)(innerRect[1]+GameDialogs.lineHeight+5),
                (short)(innerRect[2]-10),(short)(innerRect[3]-GameDialogs.lineHeight-10)};
        int iconH = TipPanel.iconHeight(40);
        int iconW = TipPanel.iconWidth(40);
        TabControl.removeTab("country");
        TabControl.addTab("country",
                new short[]{innerRect[0],(short)(innerRect[1]-5),innerRect[2],(short)(innerRect[3]+5)});
        
        // One tab is added per icon pair, so tab indices 0 to 4 are the counter values that update
        // and draw test.
        for(int tab = 0; tab < EMPTY_TABLE.length; tab++) {
            TabControl.addItemWithOptions("country", EMPTY_TABLE[tab], "", false, (byte) 43);
        }

        state = 0;
        // -1 matches no tab index, so the next update treats the selected tab as newly entered and
        // lays it out.
        counter = -1;
        GameDialogs.clearGameHd();
        footerRect = new short[]{(short)(baseRect[0] + baseRect[2] - iconW - 25), (short)(baseRect[1] + GameDialogs.baseY + 20), (short)iconW, (short)iconH};
        returnButtonRect = new short[]{(short)(baseRect[0] + baseRect[2] - 25 - iconW), (short)(baseRect[1] + baseRect[3] - 15 - iconH), (short)iconW, (short)iconH};
        CommandGroupTable.removeGroup(menuReturnName, true);
        // Buttons and sprites are added only when addGroup returns 0. The group is removed just
        // before, so each layout call rebuilds it.
        if(CommandGroupTable.addGroup(menuReturnName) == 0) {
            SpriteCache.addWithOffsets("CM_return_btn", 17, 2547, 2547);
            SpriteCache.addWithOffsets("CM_switch_btn", 17, 2824, 2824);
            CommandGroupTable.addItem(menuReturnName, "CM_return_btn", returnButtonRect[0], returnButtonRect[1]);
            CommandGroupTable.addItem(menuReturnName, "CM_switch_btn", footerRect[0], footerRect[1]);
        }
    }
    
    static void setPageMode(int code) {
        failCode = code;
    }
    
    static void requestCountryNews(int countryId, int page) {
        DataReader.begin("reqCountryNews");
        DataReader.writeByte("reqCountryNews", (byte)countryId);
        DataReader.writeShort("reqCountryNews", (short)page);
        byte[] payload = DataReader.toBytes("reqCountryNews");
        DataReader.release("reqCountryNews");
        // Each request is sent as a packet under its own numeric id. The payload is taken before
        // the writer is released.
        PacketBuffer.addPacket((short)5164, payload);
    }

    /**
     * A leading 0 byte means the country data follows. Otherwise a "not present" message is shown
     * and the dialog stays open.
     */
    public static void selectCountry(String name) {
        if(DataReader.readByte(name) == 0) {
            loadCountryData(name);
            TipPanel.setOpen(false);
        }else{
            TipPanel.showMessage(TextTable.get(543, "di_提示国家不在", (String[][])null));
        }
    }
    
    /**
     * This runs once per frame. Screen mode 0 or a hit on the return button clears input and menus
     * and leaves the page. A hit on the switch button sends a country-change request.
     */
    public static void update() {
        int menuHit;
        if(HdScreen.getMode() == 0) {
            InputState.clear();
            MenuGroup.clearAll();
            CommandBuffer.clearAll();
            Clock.navigateBack();
        }else{
            menuHit = CommandGroupTable.getHitIndex(menuReturnName);
            if(menuHit == 0) {
                InputState.clear();
                MenuGroup.clearAll();
                CommandBuffer.clearAll();
                Clock.navigateBack();
            }else if(menuHit == 1) {
                // -1 is sent as the id, together with the role name.
                sendCreateCountry(-1L, Role.getName());
                TipPanel.showLoading(TextTable.get(326, "di_联网换国信息", (String[][])null));
            }else if(counter == 0 && MenuGroup.handleInput("Tab_Situation_CmdList", 3).endsWith("2")) {
                state = 1;
                subState = 0;
                cmdIndex = MenuGroup.getSelectedIndex("Tab_Situation_CmdList");
                dispatchAction();
            }else{
                // On tab 3 the duty end is polled every frame. A change rebuilds the layout,
                // picking the variant by whether it is -1. Otherwise input goes to the handler for
                // the current variant.
                if(counter == 3) {
                    long duty = countryDutyEnd;
                    countryDutyEnd = GameData.getDutyEnd();
                    if(duty != countryDutyEnd) {
                        if(countryDutyEnd == -1L) {
                            initLayout();
                        }else{
                            layoutArmyInfo();
                        }
                    }else{
                        if(countryDutyEnd == -1L) {
                            handleArmyInput2();
                        }else{
                            dispatchArmyButton();
                        }
                    }
                }
                int tipState = TipPanel.checkState();
                byte keyActioned = 0;
                if(tipState == 0) {
                    // 方向键切换状态，确认键触发动作
                    if(state != 1) {
                        if(InputState.isPressed(1)) {
                            if(state > 0) {
                                state -= 1;
                            }
                            InputState.clear();
                        }else if(InputState.isPressed(2)) {
                            if(state < 2) {
                                state += 1;
                            }
                            InputState.clear();
                        }else if(InputState.isPressed(65536)) {
                            keyActioned = 1;
                            InputState.clear();
                        }
                    }
                    
                    TabControl.handleInput("country", 2);
                    int sel = TabControl.getSelectedIndex("country");
                    // When the selected tab is unchanged, input goes to that tab's handler. A
                    // result of 0, 1 or 2 becomes the new state, and -1 leaves the state as it is.
                    if(sel == counter) {
                        int result = -1;
                        if(counter == 0) {
                            TabControl.handleInput("country", 1);
                            result = CountryPage.noAction();
                        } else if(counter == 1) {
                            TabControl.handleInput("country", 1);
                            result = handleSlotClicksCode();
                        } else if(counter == 2) {
                            result = CountryPage.handleTrendsInput();
                        } else if(counter != 3) {
                            if(counter == 4) {
                                TabControl.handleInput("country", 1);
                                result = CountryPage.updateArmyButtons();
                            }
                        }
                        if(result == 1) {
                            state = 1;
                        } else if(result == 0) {
                            state = 0;
                        } else if(result == 2) {
                            state = 2;
                        }
                    }else{
                        // 切换到新标签页时初始化其布局
                        counter = sel;
                        if(counter == 0) {
                            CountryPage.layoutCommandTabs();
                        }else if(counter == 1) {
                            CountryPage.layoutPanels();
                        }else if(counter == 2) {
                            CountryPage.initTrendsLayout();
                        }else if(counter == 3) {
                            countryDutyEnd = GameData.getDutyEnd();
                            if(countryDutyEnd == -1L) {
                                initLayout();
                            }else{
                                layoutArmyInfo();
                            }
                        }else if(counter == 4) {
                            // Tab 4 requests alliance data before building its layout.
                            CountryPage.requestAlliance(1);
                            CountryPage.initAllyLayout();
                        }
                    }
                }
                
                // The action runs when the tip reports state 2 or the confirm key was pressed. It
                // runs only while the state is 1.
                if(tipState == 2 || keyActioned != 0) {
                    if(state != 0) {
                        if(state == 1) {
                            if(counter == 0) {
                                CountryPage.dispatchAction();
                            }else if(counter == 1) {
                                CountryPage.runTabAction();
                            }else if(counter == 2) {
                                CountryPage.handleTrendsAction();
                            }else if(counter == 3) {
                            }else if(counter == 4) {
                                CountryPage.advanceAllyStep();
                            }
                        }else if(state == 2) {
                        }
                    }
                }
            }
            return;
        }
    }
    
    public static void showRecruitPanel(int type) {
        String[] keys = new String[]{"freeadd", "applyadd", "rejustadd", "recruit_return2"};
        int buttonWidth = TipPanel.iconWidth(48);
        int returnWidth = TipPanel.iconWidth(40);
        int buttonHeight = TipPanel.iconHeight(48);
        MenuGroup.removeGroup("recruitSet", true);

        if(MenuGroup.addGroup("recruitSet") == 0) {
            CommandBuffer.addCommandEx(keys[0], 48, 2710, 2710, "", buttonWidth);
            CommandBuffer.addCommandEx(keys[1], 48, 2704, 2704, "", buttonWidth);
            CommandBuffer.addCommandEx(keys[2], 48, 2692, 2692, "", buttonWidth);
            CommandBuffer.addCommandEx(keys[3], 40, 2547, 2547, "", returnWidth);
            
            // 三个按钮水平居中，自面板底部向上排列
            int top = GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - buttonHeight * 3 - 15;
            MenuGroup.addRollItem("recruitSet", keys[0], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - buttonWidth) / 2, top);
            MenuGroup.addRollItem("recruitSet", keys[1], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - buttonWidth) / 2, top + 5 + buttonHeight);
            MenuGroup.addRollItem("recruitSet", keys[2], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - buttonWidth) / 2, top + 10 + buttonHeight * 2);
            MenuGroup.addRollItem("recruitSet", keys[3], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - returnWidth, GameDialogs.bottomY);
        }

        int imageHeight = ImageStore.getHeight(2464, 0);
        panelWidth = GameDialogs.panelRect[2] - 10;
        // The list gets the panel height minus the three buttons, two image heights and 35 px of
        // padding.
        listHeight = GameDialogs.panelRect[5] - 35 - imageHeight * 2 - buttonHeight * 3;
    }
    
    static void requestNormalCountry(int countryId, int mode) {
        DataReader.begin("reqNormalCountry");
        DataReader.writeShort("reqNormalCountry", (short)countryId);
        DataReader.writeByte("reqNormalCountry", (byte)mode);
        byte[] payload = DataReader.toBytes("reqNormalCountry");
        DataReader.release("reqNormalCountry");
        PacketBuffer.addPacket((short)5158, payload);
    }
    
    static void loadCountryData(String data) {
        byte kind = DataReader.readByte(data);
        // 类型 4 按类型 0 处理
        if(kind == 4) {
            kind = 0;
        }
        // The grids are allocated once and kept for the life of the class. Later calls only
        // replace the row for the kind being read, so the other kinds' rows survive.
        if(cityTextGrid == null) {
            cityTextGrid = new String[4][];
            cityByteGridA = new byte[4][];
            cityByteGridB = new byte[4][];
            cityNameGrid = new short[4][2];
        }

        cityNameGrid[kind][0] = DataReader.readShort(data);
        cityNameGrid[kind][1] = DataReader.readShort(data);
        // The count is a signed byte, so at most 127 entries fit. A negative count makes the array
        // allocations below throw NegativeArraySizeException.
        byte count = DataReader.readByte(data);
        if(kind == 0) {
            cityShortA = new short[count];
        }else if(kind == 1) {
            cityLongA = new long[count];
        }else if(kind == 2) {
            cityLongB = new long[count];
        }else if(kind == 3) {
            cityLongC = new long[count];
        }

        cityTextGrid[kind] = new String[count];
        cityByteGridA[kind] = new byte[count];
        cityByteGridB[kind] = new byte[count];

        // Each record is read in a fixed order: a string, two bytes, then one kind-specific value
        // (a short for kind 0, a long for kinds 1 to 3). The reads must stay in this order to
        // match the payload.
        for(int index = 0; index < count; ++index) {
            cityTextGrid[kind][index] = DataReader.readString(data);
            cityByteGridA[kind][index] = DataReader.readByte(data);
            cityByteGridB[kind][index] = DataReader.readByte(data);
            if(kind == 0) {
                cityShortA[index] = DataReader.readShort(data);
            }else if(kind == 1) {
                cityLongA[index] = DataReader.readLong(data);
            }else if(kind == 2) {
                cityLongB[index] = DataReader.readLong(data);
            }else if(kind == 3) {
                cityLongC[index] = DataReader.readLong(data);
            }
        }

        // In mode 0 the member list is rebuilt from the kind 0 rows whatever kind was just read.
        // It gets one row of font height plus 6 per entry.
        if(dataKind == 0) {
            if(cityTextGrid != null && cityTextGrid[0] != null) {
                ItemList.removeList("member");
                ItemList.addList("member", new short[]{(short)(GameDialogs.panelRect[0] + 5), (short)(GameDialogs.panelRect[4] + 5), (short)(GameDialogs.panelRect[2] - 30), (short)(GameDialogs.panelRect[5] - 10 - TipPanel.iconHeight(40) - 10)});

                for(int row = 0; row < cityTextGrid[0].length; row++) {
                    ItemList.addItem("member", lineHeight + 6);
                }
            }
        }else if(dataKind == 1) {
            // The rank list is rebuilt only when the kind just read is the one currently selected.
            // Other kinds are stored silently until they are selected.
            if(kind == selectedMember) {
                ItemList.removeList("memberrank");
                ItemList.addList("memberrank", new short[]{
                    (short)(GameDialogs.panelRect[0] + 5), 
                    rankListRect[1], 
                    (short)(GameDialogs.panelRect[2] - 30),
                    rankListRect[3]});
                
                for(int row = 0; row < cityTextGrid[kind].length; row++) {
                    ItemList.addItem("memberrank", lineHeight + 6);
                }
            }

            // Each kind clears its own bit: kind 0 clears 1, kind 1 clears 2, kind 2 clears 4 and
            // kind 3 clears 8. The double cast turns the result of pow into a byte mask.
            clearStateFlag((byte)(int)MathUtil.pow(2, kind));
        }
    }

    public static void draw() {
        GameDialogs.drawBackground();
        HdScreen.drawPanel(baseRect[0], baseRect[1], baseRect[2], baseRect[3], 8097);
        TabControl.draw("country");
        if(counter == 0) {
            drawSituation();
        }else if(counter == 1) {
            CountryPage.drawTabs();
        }else if(counter == 2) {
            CountryPage.drawTrendsPage();
        }else if(counter == 3) {
            if(countryDutyEnd == -1L) {
                drawList();
            }else{
                drawArmyInfo2();
            }
        }else if(counter == 4) {
            CountryPage.drawAllyList();
        }
       
        // 标题：国家名、称号、等级与效率
        String countryName = GameData.getCountryName();
        String countryTitle = GameData.getCountryTitle();
        String[] levelNames = new String[]{
                TextTable.get(1888, "di_标题小国", (String[][])null),
                TextTable.get(1889, "di_标题候国", (String[][])null),
                TextTable.get(327, "di_公国", (String[][])null),
                TextTable.get(328, "di_王国", (String[][])null),
                TextTable.get(1890, "di_标题帝国", (String[][])null)
        };
        String efficiency = TextTable.get(331, "di_效率", (String[][])null) + " " + GameData.getEfficiency() + "%";
        // The level is used directly as an index into five names, so it must be 0 to 4.
        TipPanel.showText(countryName + "(" + countryTitle + "," + levelNames[GameData.getLevel()] + ")     " + efficiency, innerRect[0] + 10, baseRect[1] + GameDialogs.baseY + 10, 1125928, 10452794, 0);

        CommandGroupTable.drawGroup(menuReturnName);
    }
    
    public static void showPointPop(int type) {
        pointPopType = (byte)type;
        String[] keys;
        String[] texts;
        short[] icons;
        if(type == 0) {
            keys = new String[]{"pointPop_Point", "pointPop_return"};
            texts = new String[]{"", ""};
            icons = new short[]{(short)2926, (short)2938};
        } else {
            keys = new String[]{"pointPop_remove", "pointPop_recharge", "pointPop_return"};
            texts = new String[]{"", "", ""};
            icons = new short[]{(short)2930, (short)2923, (short)2938};
        }
        GameDialogs.showStateMenu(icons, keys, texts, 0);
    }

    static void requestCountryUpgrade(int type, int value) {
        DataReader.begin("reqNormalCountry");
        DataReader.writeByte("reqNormalCountry", (byte)type);
        DataReader.writeShort("reqNormalCountry", (short)value);
        byte[] payload = DataReader.toBytes("reqNormalCountry");
        DataReader.release("reqNormalCountry");
        PacketBuffer.addPacket((short)5162, payload);
    }
    
    /**
     * The outcome byte comes first, then coin, food and balance, then a status byte. Country info
     * is read only when the status is 0. The reads must follow this order.
     */
    public static void applyUpgradeResult(String data) {
        byte result = DataReader.readByte(data);
        loadResources(data);
        if(DataReader.readByte(data) == 0) {
            loadCountryInfo(data);
            TipPanel.setOpen(false);
            // Success shows a short notice. A negative outcome shows the matching message.
            if(result == 0) TipPanel.showWithMode("增加成功", 1);
            if(result == -1)
                TipPanel.showMessage(TextTable.get(544, "di_提示国家不在1", (String[][])null));
            else if(result == -2)
                TipPanel.showMessage(TextTable.get(545, "di_提示升级权限", (String[][])null));
            else if(result == -3)
                TipPanel.showMessage(TextTable.get(546, "di_提示点数不够", (String[][])null));
            else if(result == -4)
                TipPanel.showMessage(TextTable.get(547, "di_提示铜钱不够", (String[][])null));
            else if(result == -5)
                TipPanel.showMessage(TextTable.get(548, "di_提示粮不够加点", (String[][])null));
            else if(result == -6)
                TipPanel.showMessage(TextTable.get(549, "di_提示加点失败", (String[][])null));
            else if(result == -5)
                TipPanel.showMessage(TextTable.get(550, "di_提示科技已满", (String[][])null));
        }else{
            TipPanel.showMessage(TextTable.get(543, "di_提示国家不在", (String[][])null));
        }
    }

    public static void layoutCommandTabs() {
        int iconW = TipPanel.iconWidth(8);
        int iconH = TipPanel.iconHeight(8);
        int bottomIconH = TipPanel.iconHeight(41);
        
        int rightX = panelBounds[0] + panelBounds[2] - 15 - iconW;
        // The height left after five icon rows is split into six equal gaps. For example, a panel
        // height of 300 with 40 px icons gives (300-200)/6 = 16.
        rowHeight = (panelBounds[3] - iconH * 5) / (5 + 1);
        
        String[] labels = new String[]{"国都", "国王", "排名", "城池数", "成员", "科技等级", "公告", "宣言", "进入国库", "征调兵马"};
        String[] keys = new String[]{"ts_guodu", "ts_guowang", "ts_paiming", "ts_chengchi", "ts_chengyuan", "ts_kejilv", "ts_gonggao", "ts_xuanyan", "ts_enterguoku", "ts_zhengdiaobm"};
        MenuGroup.removeGroup("Tab_Situation_CmdList", true);
        int rowY = panelBounds[1] + rowHeight - 10;
        if(MenuGroup.addGroup("Tab_Situation_CmdList") == 0) {
            // 六个“查看”按钮，每行两个
            for(int item = 0; item < 6; ++item) {
                CommandBuffer.addCommandEx(keys[item], 8, 2545, 2545, "查看", iconW);
                // The special channel moves both columns 50 px further right than the default
                // layout does.
                if(LoginFlow.isSpecialChannel2()) {
                    if(item % 2 == 0) {
                        MenuGroup.addRollItem("Tab_Situation_CmdList", keys[item], panelBounds[0] + panelBounds[2] / 2 - iconW - 10 - 30, rowY);
                    } else {
                        MenuGroup.addRollItem("Tab_Situation_CmdList", keys[item], panelBounds[0] + panelBounds[2] - iconW - 10 - 30, rowY);
                        rowY = rowHeight + iconH + rowY;
                    }
                }else{
                    if(item % 2 == 0) {
                        MenuGroup.addRollItem("Tab_Situation_CmdList", keys[item], panelBounds[0] + panelBounds[2] / 2 - iconW - 10 - 80, rowY);
                    } else {
                        MenuGroup.addRollItem("Tab_Situation_CmdList", keys[item], panelBounds[0] + panelBounds[2] - iconW - 10 - 80, rowY);
                        rowY = rowHeight + iconH + rowY;
                    }
                }
            }
        }

        // The announce and declare buttons sit in the right column at the fourth and fifth row
        // positions. They are drawn 10 px lower when added.
        announceButtonRect = new short[]{(short)rightX, (short)(panelBounds[1] + rowHeight * 4 + iconH * 3), (short)iconW, (short)iconH};
        declareButtonRect = new short[]{(short)rightX, (short)(panelBounds[1] + rowHeight * 5 + iconH * 4), (short)iconW, (short)iconH};
        CommandBuffer.addCommandEx(keys[6], 8, 2618, 2618, "公告", iconW);
        MenuGroup.addRollItem("Tab_Situation_CmdList", keys[6], announceButtonRect[0], announceButtonRect[1] + 10);
        CommandBuffer.addCommandEx(keys[7], 8, 2618, 2618, "宣言", iconW);
        MenuGroup.addRollItem("Tab_Situation_CmdList", keys[7], declareButtonRect[0], declareButtonRect[1] + 10);
        armyData = new short[]{(short)(baseRect[0] + 25), (short)(baseRect[1] + baseRect[3] - 15 - bottomIconH), (short)TipPanel.iconWidth(41), (short)bottomIconH};
        // The draft button sits just right of the treasury button, with a 15 px gap, on the same
        // bottom row.
        draftButtonRect = new short[]{(short)(armyData[0] + armyData[2] + 15), (short)(armyData[1]), (short)TipPanel.iconWidth(41), (short)bottomIconH};
        CommandBuffer.addCommandEx(keys[8], 41, 2827, 2827, "进入国库", armyData[2]);
        MenuGroup.addRollItem("Tab_Situation_CmdList", keys[8], armyData[0], armyData[1]);
        CommandBuffer.addCommandEx(keys[9], 41, 2913, 2913, "征调兵马", draftButtonRect[2]);
        MenuGroup.addRollItem("Tab_Situation_CmdList", keys[9], draftButtonRect[0], draftButtonRect[1]);
        
        // After layout the page starts in substate 3 with state 1, which blocks arrow-key state
        // changes.
        subState = 3;
        state    = 1;
    }
    
    static void requestCountryOp(int type, int value) {
        DataReader.begin("reqNormalCountry");
        DataReader.writeByte("reqNormalCountry", (byte)type);
        DataReader.writeShort("reqNormalCountry", (short)value);
        byte[] payload = DataReader.toBytes("reqNormalCountry");
        DataReader.release("reqNormalCountry");
        PacketBuffer.addPacket((short)5168, payload);
    }
    
    /**
     * Coin, food and balance are three longs in this order.
     */
    static void loadResources(String data) {
        Role.setCoin(DataReader.readLong(data));
        Role.setFood(DataReader.readLong(data));
        Wallet.setBalance(DataReader.readLong(data));
    }
    
    /**
     * The result is true if any bit of the flag is set in flagBits.
     */
    static boolean hasFlag(int flag) {
        return (flagBits & flag) > 0;
    }
    
    public static int noAction() {
        return -1;
    }
    
    static void setFlag(int flag) {
        flagBits |= flag;
    }
    
    static void requestCorpRoleList(int type, int value) {
        DataReader.begin("reqCountryCorpRoleList");
        DataReader.writeByte("reqCountryCorpRoleList", (byte)type);
        DataReader.writeShort("reqCountryCorpRoleList", (short)value);
        byte[] payload = DataReader.toBytes("reqCountryCorpRoleList");
        DataReader.release("reqCountryCorpRoleList");
        PacketBuffer.addPacket((short)5174, payload);
    }
    
    /**
     * Fields are read in wire order: ints, longs and shorts interleaved. Reordering these calls
     * shifts every later value.
     */
    static void loadCountryInfo(String data) {
        GameData.setCountryId(DataReader.readInt(data));
        GameData.setTreasuryCoin(DataReader.readLong(data));
        GameData.setTreasuryFood(DataReader.readLong(data));
        GameData.setKingId(DataReader.readInt(data));
        GameData.setTreasuryGold(DataReader.readLong(data));
        GameData.setContribution(DataReader.readLong(data));
        GameData.setCityCount(DataReader.readShort(data));
        GameData.setRank(DataReader.readShort(data));
        GameData.setMemberCount(DataReader.readShort(data));
        GameData.setTechLevel(DataReader.readShort(data));
    }
}
