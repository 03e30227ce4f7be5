package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.DataLoader;
import valneRen.data.GameData;
import valneRen.data.ItemData2;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.net.PacketBuffer;

/**
 * CountryPage - 国家与军团页面
 */
public class CountryPage {

    // ===========================================
    // 常量定义
    // ===========================================
    static final int STATE_IDLE2 = 0;
    static final int STATE_CONFIRM = 2;

    static final String COUNTRY = "country";
    public static boolean canConvert;
    public static long countryId;
    public static String countryName;
    public static String countryText;
    public static long statFirst;
    public static long statSecond;
    public static long statThird;
    public static String countryExtra = "";
    public static byte kindAk;
    static byte allyMode;
    static int actionActive;
    public static byte armyIndex;
    public static int[] intListC;
    public static String[] enemyNames;
    static int failCode;
    static final int MAX_ROWS = 3;

    // 请求
    static byte kindH;
    public static boolean requestPending;
    static final int LAYOUT_PAD = 4;

    static int listHeight;
    // 空数组常量
    static final short[][] EMPTY_TABLE = {};

    // 模式
    static byte armyPanelFlag;
    // ===========================================
    // 成员变量
    // ===========================================
    static int screenWidth = ScreenInfo.width();
    static int screenHeight = ScreenInfo.height();
    static int panelWidth = TipPanel.frameWidth - 10;
    static short[] listHeights;
    public static String[] memberNames;
    public static int countD;
    public static int countE;
    static final byte CODE_PREPARE_10 = 10;
    static int cellWidth = TipPanel.iconHeight(8);
    static int marginX = CountryPage.marginUnit * 2 + 40;
    static boolean requestPending20;
    static boolean requestPending3;
    public static boolean joinListPending;
    static boolean dirtyFlag = false;
    static int lineHeight = Graphics.fontHeight();
    static String[] cityNames;
    static byte[] byteListA2;
    static byte[] byteListB2;
    static String[] dutyNames;
    static byte[] byteListF;
    static String[][] dutyNames2;
    static short[][] dutyIds;
    static String[][] dutyExtras;
    static byte[][] byteGridA;
    static byte lastAction;
    public static byte page;
    public static byte prepareType;
    static byte subState;
    static int dutyIndex;
    static short[][] armyCosts;
    public static int[] ICON_ORDER = {115, 114, 113};
    // ===========================================
    // 模块：国家
    // ===========================================

    /**
     * 加载国家数据
     */
    public static void loadCountry(String pkt) {
        int ret = DataReader.readInt(pkt);
        TipPanel.setLoading(false);
        if (ret == 0) {
            countryId = DataReader.readLong(pkt);
            kindAk = DataReader.readByte(pkt);
            countryName = DataReader.readString(pkt);
            countryText = DataReader.readString(pkt);
            countryExtra = DataReader.readString(pkt);
            countD = DataReader.readInt(pkt);
            countE = DataReader.readInt(pkt);
            if (kindAk == 2) {
                if (intListC == null) {
                    intListC = new int[2];
                }
                intListC[0] = DataReader.readInt(pkt);
                intListC[1] = DataReader.readInt(pkt);
                final int count = DataReader.readInt(pkt);
                enemyNames = new String[count];
                for (int n = 0; n < count; n++) {
                    enemyNames[n] = DataReader.readString(pkt);
                }
            } else {
                statFirst = DataReader.readLong(pkt);
                statSecond = DataReader.readLong(pkt);
                statThird = DataReader.readLong(pkt);
            }
            actionActive = 3;
            setDisplayMode(kindAk);
        } else {
            actionActive = 0;
            TipPanel.showTip(TextTable.get(559, "", (String[][]) null));
            ItemList.clear("trends");
            refreshTab(armyPanelFlag, 1);
            if (armyPanelFlag == 0) {
                requestPending20 = true;
            } else if (armyPanelFlag == 1) {
                requestPending3 = true;
            }
        }
        requestPending = false;
    }

    public static void resetRequiPanel() {
        initRequiPanel();
        lastAction = 0;
    }

    /**
     * 设置底部按钮数据
     */
    public static void setupButtons(int itemType) {
        String[] codes = {"", "", "", "", ""};
        TipPanel.iconWidth(7);
        TipPanel.iconHeight(7);

        String[] buttonLabels = null;
        String[] iconDescriptions = null;
        short[] iconIds = null;

        if (itemType == 0) {
            buttonLabels = new String[]{codes[0], codes[4]};
            iconDescriptions = new String[]{ "", ""};
            iconIds = new short[]{(short) 0xB75, (short) 0xB7A};
        } else if (itemType == 1) {
            buttonLabels = new String[]{codes[0], codes[2], codes[3], codes[4]};
            iconDescriptions = new String[]{ "", "", "", ""};
            iconIds = new short[0];
        } else if (itemType == 2) {
            buttonLabels = new String[]{codes[0], codes[1], codes[3], codes[4]};
            iconDescriptions = new String[]{ "", "", "", ""};
            iconIds = new short[0];
        }
        GameDialogs.showStateMenu(iconIds, buttonLabels, iconDescriptions, 0);
    }

    public static void loadPendingJoin(String packet) {
        if (DataReader.readByte(packet) == 0) {
            indexA = DataReader.readByte(packet);
            loadRecruits(packet);
        }
        joinListPending = false;
    }

    public static int updateState4() {
        int ret;
        if (lastAction == 0) {
            ret = updateRequitool();
        } else {
            if (lastAction == 1) {
                int status = tickRequisitionArmy();
                if (status == 0) {
                    lastAction = 0;
                    initRequiPanel();
                }
            } else if (lastAction == 2) {
                int status2 = updateIllu();
                if (status2 == 0) {
                    lastAction = 1;
                }
            } else if (lastAction == 3) {
                int dialogResult = TipPanel.handleResult();
                if (dialogResult == 0) {
                    int rollIdx = ItemList.getSelected("requiArmy");
                    sendUseItemConvertArmy(armyIndex, armyCosts[armyIndex][rollIdx]);
                    String msg = TextTable.get(340, "", (String[][]) null);
                    TipPanel.showNotice(msg);
                    lastAction = 0;
                    initRequiPanel();
                } else if (dialogResult == 1) {
                    lastAction = 1;
                }
            }
            ret = -1;
        }
        return ret;
    }

    public static void showAllyPopup(int type) {
        kindH = (byte) type;
        // 选项栏
        String[] options;
        short[] pressedIconIds;
        short[] iconIds;

        if (kindH == 0) {
            options = new String[]{"release", "pop_return1"};
            iconIds = new short[]{};
            pressedIconIds = new short[]{};
        } else if (kindH == 1) {
            options = new String[]{"checkadd", "ally", "pop_return2"};
            iconIds = new short[]{};
            pressedIconIds = new short[]{};
        } else if (kindH == 2) {
            options = new String[]{"checkmyapl", "removeapply", "pop_return3"};
            pressedIconIds = new short[]{};
            iconIds = new short[]{};
        } else if (kindH == 3) {
            options = new String[]{"checkallyapl", "agreeally", "rejust", "pop_return3"};
            pressedIconIds = new short[]{};
            iconIds = new short[]{};
        } else {
            pressedIconIds = null;
            iconIds = null;
            options = null;
        }

        int totalHeight = options.length * (TipPanel.iconHeight(7) + 10);
        int COMMON_POS_W = TipPanel.iconWidth(7);
        int COMMON_POS_X = (screenWidth - COMMON_POS_W) / 2;
        int COMMON_POS_Y = (screenHeight - totalHeight) / 2;

        MenuGroup.removeGroup("ally_pop", true);
        for (int n = 0; n < options.length; n++) {
            CommandBuffer.removeCommand(options[n]);
        }
        for (int n = 0; n < options.length; n++) {
            CommandBuffer.addCommandEx(options[n], 7, iconIds[n], pressedIconIds[n], "", COMMON_POS_W);
        }
        if (MenuGroup.addMenu("ally_pop", COMMON_POS_X, COMMON_POS_Y, COMMON_POS_W, totalHeight) == 0) {
            for (int n = 0; n < options.length; n++) {
                MenuGroup.addItem("ally_pop", options[n]);
            }
        }
    }

    static void loadRecruits(String packet) {
        listHeights = new short[]{DataReader.readShort(packet), DataReader.readShort(packet)};
        byte count = DataReader.readByte(packet);
        cityNames = new String[count];
        byteListA2 = new byte[count];
        byteListB2 = new byte[count];
        for (int n = 0; n < count; n++) {
            cityNames[n] = DataReader.readString(packet);
            byteListA2[n] = DataReader.readByte(packet);
            byteListB2[n] = DataReader.readByte(packet);
        }
        ItemList.clear("recruit");
        for (int n = 0; n < cityNames.length; n++) {
            ItemList.addRow("recruit", lineHeight + 6);
        }
    }

    public static void renderState3() {
        final byte action = lastAction;
        if (action == 0) {
            drawRequitool();
        } else if (action == 1) {
            drawRequisitionPanel();
        } else if (action == 2) {
            drawIllu(null, (short) 0x2079);
        } else if (action == 3) {
            TipPanel.drawScreen();
        }
    }

    public static void showPrepare(int type) {
        prepareType = (byte) type;
        loadMemberList();
        String[] byteListB1 = {"", "", "", ""};
        MenuGroup.removeGroup("prepareMem", true);
        int itemW = TipPanel.iconWidth(40);
        int itemH = TipPanel.iconHeight(40);
        CommandBuffer.addCommandEx(byteListB1[0], 40, 2612, 2612, "", itemW);
        CommandBuffer.addCommand(byteListB1[1], GameDialogs.pageIconWidth(), GameDialogs.pageIconHeight());
        CommandBuffer.addCommandEx(byteListB1[2], 40, 2617, 2617, "", itemW);
        CommandBuffer.addCommandEx(byteListB1[3], 40, 2547, 2547, "", itemW);
        if (MenuGroup.addGroup("prepareMem") == 0) {
            // 四个按钮之间的间距
            int gap = (GameDialogs.frame[2] - itemW * 4) / 3;
            int cfgY = GameDialogs.buttonY;
            MenuGroup.addRollItem("prepareMem", byteListB1[0], GameDialogs.frame[0], cfgY);
            MenuGroup.addRollItem("prepareMem", byteListB1[1],
                    GameDialogs.frame[0] + itemW + gap + (itemW - GameDialogs.pageIconWidth()) / 2,
                    (itemH - GameDialogs.pageIconHeight()) / 2 + cfgY);
            MenuGroup.addRollItem("prepareMem", byteListB1[2], (gap + itemW) * 2 + GameDialogs.frame[0], cfgY);
            MenuGroup.addRollItem("prepareMem", byteListB1[3], GameDialogs.frame[0] + GameDialogs.frame[2] - itemW, cfgY);
        }
        ItemList.removeList("prepareMem");
        short px = (short) (GameDialogs.frame[0] + 5);
        short py = (short) (GameDialogs.frame[4] + 5);
        short pw = (short) (GameDialogs.frame[2] - 30);
        short ph = (short) (GameDialogs.frame[5] - 10);
        int created = ItemList.create("prepareMem", new short[]{px, py, pw, ph});
        if (created == 0 && memberNames != null) {
            for (int n = 0; n < memberNames.length; n++) {
                ItemList.addRow("prepareMem", lineHeight + 6);
            }
        }
    }

    static int indexA = -1;

    public static void loadArmyAction(String packet) {
        int ret = DataReader.readByte(packet);
        indexA = DataReader.readByte(packet);
        String msg = DataReader.readString(packet);

        if (ret == 0) {
            TipPanel.setLoading(false);
            showRecruitPanel(indexA);
        } else {
            TipPanel.showTip(msg);
        }
    }

    public static void initRequiPanel() {
        panelWidth = GameDialogs.frame[2] - 10;
        listHeight = GameDialogs.frame[5] - 15 - 165 - 10;
        String[] byteListB1 = {""};
        // 1. 清理旧菜单
        MenuGroup.removeGroup("requitool", true);
        // 2. 添加按钮命令
        CommandBuffer.addCommandEx(byteListB1[0], 40, 2547, 2547, "", TipPanel.iconWidth(40));
        // 3. 创建菜单组
        if (MenuGroup.addGroup("requitool") == 0) {
            int cfgX2 = GameDialogs.frame[0] + GameDialogs.frame[2] - TipPanel.iconWidth(40);
            int cfgY2 = GameDialogs.buttonY;
            MenuGroup.addRollItem("requitool", byteListB1[0], cfgX2, cfgY2);
        }

        ItemList.removeList("requitool");
        short px = (short) (GameDialogs.frame[0] + 5);
        short py = (short) (GameDialogs.frame[4] + 10 + listHeight);
        short pw = (short) (GameDialogs.frame[2] - 30);
        short ph = 180;
        int created = ItemList.create("requitool", new short[]{px, py, pw, ph});
        if (created == 0) {
            for (int n = 0; n < ICON_ORDER.length; n++) {
                ItemList.addRow("requitool", 55);
            }
        }
        page = 0;
    }

    static void sendReqJoinList(int action) {
        DataReader.create("reqCountryReqJoinList");
        DataReader.writeShort("reqCountryReqJoinList", (short) action);
        byte[] packet = DataReader.toBytes("reqCountryReqJoinList");
        DataReader.release("reqCountryReqJoinList");
        PacketBuffer.addPacket((short) 5136, packet);
    }

    public static void handleJoinResult(String packet) {
        byte action = DataReader.readByte(packet);
        byte ret = DataReader.readByte(packet);
        if (ret == 0) {
            loadRecruits(packet);
            TipPanel.setLoading(false);
        } else {
            TipPanel.showTip(TextTable.get(543, "", (String[][]) null));
        }
        if (action == 0) {
            allyMode = 0;
            openAllyView();
            GameDialogs.needRefresh = true;
        } else {
            String msg;
            if (failCode == 0) {
                msg = TextTable.get(560, "", (String[][]) null);
            } else if (failCode == 1) {
                msg = TextTable.get(561, "", (String[][]) null);
            } else if (failCode == 2) {
                msg = TextTable.get(562, "", (String[][]) null);
            } else if (failCode == 3) {
                msg = TextTable.get(563, "", (String[][]) null);
            } else {
                msg = TextTable.get(558, "", (String[][]) null);
            }
            TipPanel.showTip(msg);
        }
    }

    public static int updateRequitool() {
        int ret = 0;
        if (GameDialogs.checkOpen() == 0) {
            MenuGroup.removeGroup("requitool", true);
            return ret;
        }
        int tipRet = TipPanel.checkState();
        boolean select = false;

        // 按键点击事件（仅在无tip时）
        if (tipRet == 0) {
            if (page == 1 && (InputState.isKeyPressed(1) || InputState.isKeyRepeated(1))) {
                int idx = MenuGroup.getSelectedIndex("requitool");
                if (idx == 0) {
                    page = 0;
                    InputState.clearKeys();
                }
            }
            // 按键 262144：选中菜单末项
            if (InputState.isKeyPressed(262144)) {
                TipPanel.clearTip();
                MenuGroup.setSelection("requitool", MenuGroup.getFreeSlot("requitool") - 1);
                InputState.clearKeys();
            }
            String itemName = MenuGroup.handleInput("requitool", page == 1 ? 3 : 2);
            if (itemName.endsWith("2")) {
                select = true;
            } else if (itemName.endsWith("1")) {
                page = 1;
                return -1;
            }
            int res = ItemList.handleInput("requitool", page != 0 ? 2 : 3);
            if (ItemList.getCount("requitool") > 0 || page != 0) {
                if (res == ItemList.getCount("requitool") && page == 0) {
                    page = 1;
                    InputState.clearKeys();
                } else if (res <= -100) {
                    page = 0;
                } else if (res >= 10000) {
                    page = 0;
                    select = true;
                }
            }
        }

        if (tipRet == 2 || select) {
            if (page == 0) {
                if (GameData.requisitionCount() <= 0) {
                    String msg = TextTable.get(341, "", (String[][]) null);
                    TipPanel.showTip(msg);
                } else {
                    int idx2 = ItemList.getSelected("requitool");
                    if (idx2 == 0) {
                        sendCanConvertSoldiers(2);
                        showRequiArmyPanel(2);
                    } else if (idx2 == 1) {
                        sendCanConvertSoldiers(1);
                        showRequiArmyPanel(1);
                    } else if (idx2 == 2) {
                        sendCanConvertSoldiers(0);
                        showRequiArmyPanel(0);
                    }
                    lastAction = 1;
                }
            } else if (page == 1 && MenuGroup.getSelectedIndex("requitool") == 0) {
                MenuGroup.removeGroup("requitool", true);
                return ret;
            }
        }
        return -1;
    }

    static void sendReqJoinSet(int action) {
        DataReader.create("reqCountryReqJoinSet");
        DataReader.writeByte("reqCountryReqJoinSet", (byte) action);
        byte[] packet = DataReader.toBytes("reqCountryReqJoinSet");
        DataReader.release("reqCountryReqJoinSet");
        PacketBuffer.addPacket((short) 5138, packet);
    }

    public static void loadDuties(String packet) {
        byte msg = DataReader.readByte(packet);
        if (msg == 0) {
            byte count = DataReader.readByte(packet);
            dutyNames = new String[count];
            byteListF = new byte[count];
            dutyNames2 = new String[count][];
            dutyIds = new short[count][];
            dutyExtras = new String[count][];
            byteGridA = new byte[count][];
            for (int i = 0; i < count; i++) {
                dutyNames[i] = DataReader.readString(packet);
                byteListF[i] = DataReader.readByte(packet);
                byte rows = DataReader.readByte(packet);
                dutyNames2[i] = new String[rows];
                dutyIds[i] = new short[rows];
                dutyExtras[i] = new String[rows];
                byteGridA[i] = new byte[rows];
                for (int j = 0; j < rows; j++) {
                    dutyIds[i][j] = DataReader.readShort(packet);
                    dutyNames2[i][j] = DataReader.readString(packet);
                    byte col = DataReader.readByte(packet);
                    if (col == 0) {
                        dutyExtras[i][j] = DataReader.readString(packet);
                        byteGridA[i][j] = DataReader.readByte(packet);
                    }
                }
            }
            ItemList.clear("point");
            if (dutyNames != null) {
                for (int i = 0; i < dutyNames.length; i++) {
                    ItemList.addRow("point", lineHeight);
                }
            }

            ItemList.removeList("dutymana");
            int created = ItemList.create("dutymana", new short[]{});
            if (created == 0 && dutyIds != null && dutyIds[dutyIndex] != null) {
                for (int j = 0; j < dutyIds[dutyIndex].length; j++) {
                    ItemList.addRow("dutymana", lineHeight + 6);
                }
            }
        }
        canConvert = false;
    }

    public static void drawRequitool() {
        GameDialogs.drawTitle((short) 0x2083);
        // 计算列表区域
        int rtX = GameDialogs.frame[0] + 5;
        int rtY = GameDialogs.frame[4] + 5;
        TipPanel.drawFrame(5, rtX, rtY, panelWidth, listHeight);
        String aTitle = TextTable.get(342, "", new String[][]{{"", "" + GameData.requisitionCount()}});
        Graphics.setColor(3381657);
        Graphics.drawWrappedText(aTitle, rtX + 5, rtY + 5, rtX + 5, rtY + 5,
                panelWidth - 10, listHeight - 10);
        MenuGroup.drawMenu("requitool", page == 1, true);

        short[] wData = ItemList.getBounds("requitool");
        int px = wData[0];
        int py = wData[1];
        int pw = wData[2];
        int ph = wData[3];

        if (ItemList.getCount("requitool") <= 0) {
            TipPanel.drawFrame(5, GameDialogs.frame[0] + 5, py, GameDialogs.frame[2] - 10, ph);
            String msg = TextTable.get(343, "", (String[][]) null);
            TipPanel.drawTextEx(msg, GameDialogs.frame[0] + 10, py + 10, 8321219, 0, 0);
        } else {
            boolean hit = ItemList.drawScrollBar("requitool", px + pw, py + 5, ph - 10);
            // 未显示滚动条时行宽加宽
            int rowW = pw + (hit ? 0 : 20);
            int iH = wData[5] / ItemList.getCount("requitool") - 3;
            int scrollY = wData[4];

            int[] clip = Graphics.getClip();

            Graphics.setClip(px, py, rowW, ph);
            for (int ictr = 0; ictr < ItemList.getCount("requitool"); ictr++) {
                int cTop = ItemList.getRowY("requitool", ictr);
                if (cTop + iH - scrollY > 0 && cTop - scrollY <= ph) {
                    boolean selected = ItemList.getSelected("requitool") == ictr && page == 0;
                    TipPanel.drawFrame(5, px, py + cTop - scrollY, rowW, iH);
                    int ix = py - scrollY + cTop;
                    short icon = TipPanel.getIcon(ItemData2.getIconId(ICON_ORDER[ictr]), 0);
                    int iw = ImageDrawer.getWidth(icon, 0);
                    ImageDrawer.draw(icon, px + 3, (iH - ImageDrawer.getHeight(icon, 0)) / 2 + ix, 0);
                    String price = TextTable.get(344, "", new String[][]{{"", ItemData2.getName(ICON_ORDER[ictr])},
                            {"", "" + DataLoader.getOwnedCount((long) ICON_ORDER[ictr])}});
                    TipPanel.drawText(price, iw + (px + 10), ix + (iH - lineHeight) / 2, 0, 13421772);
                    // 高亮
                    if (selected) {
                        TipPanel.drawFrame(3, px - 3, cTop + py - 3 - scrollY, rowW + 6, iH + 6);
                    }
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);

        }
    }

    static void sendVagrantList(int action) {
        DataReader.create("reqCountryVagrantList");
        DataReader.writeShort("reqCountryVagrantList", (short) action);
        byte[] packet = DataReader.toBytes("reqCountryVagrantList");
        DataReader.release("reqCountryVagrantList");
        PacketBuffer.addPacket((short) 5146, packet);
    }

    public static void handleVagrantResult(String packet) {
        byte ret = DataReader.readByte(packet);
        if (ret == 0) {
            short cityID = DataReader.readShort(packet);
            for (int i = 0; i < dutyIds.length; i++) {
                for (int j = 0; j < dutyIds[i].length; j++) {
                    if (cityID == dutyIds[i][j]) {
                        String str = DataReader.readString(packet);
                        dutyExtras[i][j] = str.equals("") ? null : str;
                        byteGridA[i][j] = DataReader.readByte(packet);
                        break;
                    }
                }
            }
            TipPanel.setLoading(false);
        } else {
            String msg = ret == -1 ? TextTable.get(307, "", (String[][]) null) : (ret == -2 ? TextTable.get(564, "", (String[][]) null) : (ret == -3 ? TextTable.get(558, "", (String[][]) null) :
                    (ret == -10 ? TextTable.get(543, "", (String[][]) null) : "")));
            TipPanel.showTip(msg);
        }
    }

}
