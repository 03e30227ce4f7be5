package valneRen.game;

import scriptAPI.core.AppState;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.data.GameData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.RoleManager;
import valneRen.gameHD.TipLayout;
import valneRen.net.PacketBuffer;

public class CountryPage {
    static int counter;
    static byte pointState;
    static final byte STATE_COUNTRY = 10;
    static final byte STATE_CENTER_TECH = 12;
    static final byte STATE_JOIN = 14;
    static final byte STATE_BTN_THREE = 16;
    static final byte STATE_MAKE = 18;
    static final byte STATE_TOONS = 20;
    static byte pageState;
    static byte donateState;
    static final byte STATE_REQ = 2;
    static final byte STATE_LEAGUE = 4;
    static byte mode;
    static byte memberTab;
    static String memberText;
    static byte donateMode;
    static byte allyMode;
    public static byte flagA;
    static final byte STATE_ALLY = 0;
    static final byte STATE_RESET = 3;
    public static byte manageTab;
    static final byte STATE_DONATE = 2;
    static byte selectedMember;
    public static byte countryFlag;
    public static byte coinNoticeType;
    static String[][] cityTextGrid;
    static byte dataKind;
    static long targetId;
    static boolean flagAd;
    static int actionActive;
    static int screenWidth = ScreenInfo.getWidth();
    static int cellWidth = TipPanel.iconHeight(8);
    static int rowHeight4 = CountryPage.padding * 2 + 40;
    static int bottomOffset = CountryPage.padding * 2 + 60;
    static int lineHeight = Graphics.getFontHeight();
    static short layoutCode = 8937;
    static String countText = "0";
    static String totalText = "0";
    static byte flagBits = 0;
    static String emptyText = "";
    static int slotIndex = -1;
    static int defaultIndex = 0;

    public static void showTechInfo() {
        String ref;
        int buttonItem = TipPanel.iconWidth(40);
        int n = TipPanel.iconWidth(41);
        int menuItem = TipPanel.iconWidth(8);
        int menuHeight = TipPanel.iconHeight(8);
        CommandBuffer.clearAll();
        MenuGroup.removeGroup("techinfo", true);
        CommandBuffer.addCommandEx(ref = "", 8, 2580, 2580, "", menuItem);
        CommandBuffer.addCommandEx(ref = "", 8, 2580, 2580, "", menuItem);
        CommandBuffer.addCommandEx(ref = "", 8, 2580, 2580, "", menuItem);
        CommandBuffer.addCommandEx(ref = "", 41, 2693, 2693, "", n);
        CommandBuffer.addCommandEx(ref = "", 40, 2547, 2547, "", buttonItem);
        if (MenuGroup.addGroup("techinfo") == 0) {
            int x = GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - 10 - menuItem;
            int y = GameDialogs.panelRect[4] + 5 + Graphics.getFontHeight() * 3 + 5;
            int bottomY = GameDialogs.bottomY;
            MenuGroup.addRollItem("techinfo", ref = "", x, y);
            MenuGroup.addRollItem("techinfo", ref = "", x, y + menuHeight + 5);
            MenuGroup.addRollItem("techinfo", ref = "", x, y + (menuHeight + 5) * 2);
            MenuGroup.addRollItem("techinfo", ref = "", GameDialogs.panelRect[0], bottomY);
            MenuGroup.addRollItem("techinfo", ref = "", GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - buttonItem, bottomY);
        }
    }

    public static void selectTechInfo(String inString) {
        byte q = DataReader.readByte(inString);
        slotIndex = DataReader.readByte(inString);
        TipPanel.setOpen(false);
        byte[] p2 = new byte[0];

        if (q == -1) {
            slotIndex = defaultIndex;
            TipPanel.showMessage(TextTable.getText(307, "", (String[][]) null));
        } else if (q == -2) {
            slotIndex = defaultIndex;
            TipPanel.showMessage(TextTable.getText(558, "", (String[][]) null));
        } else {
            slotIndex = p2[slotIndex];
        }
    }

    public static int handleTechInfoInput() {
        if (GameDialogs.handleNav() == 0) {
            return 0;
        }
        if (InputState.isKeyPressed(131072)) {
            TipPanel.markTime();
            MenuGroup.setSelection("techinfo", 3);
            InputState.clearKeys();
        } else if (InputState.isKeyPressed(262144)) {
            TipPanel.markTime();
            MenuGroup.setSelection("techinfo", MenuGroup.getFreeSlot("techinfo") - 1);
            InputState.clearKeys();
        }
        String res = MenuGroup.handleInput("techinfo", 3);
        if (res.endsWith("2")) {
            byte idx = MenuGroup.getSelectedIndex("techinfo");
            if (idx < 3) {
                String duty = GameData.getDutyName(Role.getCountryDuty());
                if (!duty.equals(TextTable.getText(330, "", (String[][]) null))
                        && !duty.equals(TextTable.getText(381, "", (String[][]) null))
                        && !duty.equals(TextTable.getText(382, "", (String[][]) null))) {
                    TipPanel.showMessage(TextTable.getText(401, "", (String[][]) null));
                } else if (GameData.getStock() > 0) {
                    mode = idx;
                    if (idx == 0) {
                        TipPanel.showType(TextTable.getText(397, "", (String[][]) null), 0);
                    } else if (idx == 1) {
                        TipPanel.showType(TextTable.getText(398, "", (String[][]) null), 0);
                    } else if (idx == 2) {
                        TipPanel.showType(TextTable.getText(399, "", (String[][]) null), 0);
                    }
                    donateState = 5;
                } else {
                    TipPanel.showMessage(TextTable.getText(400, "", (String[][]) null));
                }
            } else if (idx == 3) {
                if (Role.getLevel() < 30) {
                    TipPanel.showMessage(TextTable.getText(402, "", (String[][]) null));
                } else {
                    donateState = 2;
                    String[][] subs = new String[][]{new String[]{"", "" + GameData.getTotal()},
                            new String[]{"", "" + GameData.getCurrent()},
                            new String[]{"", "" + GameData.getMax()},
                            new String[]{"", "" + (GameData.getMax() - GameData.getCurrent())},
                            new String[]{"", "" + GameData.getRateA()},
                            new String[]{"", "" + GameData.getRateB()}};
                    String infotxt = TextTable.getText(403, "", subs);
                    short[] btnS = new short[]{10520, 10521, 2547};
                    String[] btntxt = new String[]{"", "", ""};
                    openDonatePanel(infotxt, btnS, btntxt);
                }
            } else if (idx == 4) {
                MenuGroup.removeGroup("techinfo", true);
                CommandBuffer.clearAll();
                return 0;
            }
        }
        return -1;
    }

    public static void handleTechCommand(String p0) {
        byte p1 = DataReader.readByte(p0);

        if (p1 == 0) {
            byte p2 = DataReader.readByte(p0);
            String p3 = DataReader.readString(p0);
            if (p2 == 0) {
                GameData.setTextA(p3);
            } else {
                GameData.setTextB(p3);
            }
            TipPanel.setOpen(false);
        } else if (p1 == -1) {
            TipPanel.showMessage(TextTable.getText(307, "", (String[][]) null));
        } else if (p1 == -2) {
            TipPanel.showMessage(TextTable.getText(558, "", (String[][]) null));
        } else {
            TipPanel.showMessage("");
        }
    }

    public static void showCountryInfo() {
        GameDialogs.drawPanel((short) 8292);
        int left = GameDialogs.panelRect[0] + 5;
        int b = GameDialogs.panelRect[4] + 5;
        TipPanel.drawFramed(5, left, b, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        int a = left + 5;
        int rowStep = TipPanel.iconHeight(8) + 5;
        String p0 = TextTable.getText(333, "", (String[][]) null) + GameData.getTotal();
        TipPanel.drawOutlinedText(p0, a, b, 8321219, 0, 0);
        b = b + Graphics.getFontHeight();
        p0 = TextTable.getText(404, "", (String[][]) null) + GameData.getCurrent() + "/" + GameData.getMax();
        TipPanel.drawOutlinedText(p0, a, b, 8321219, 0, 0);
        b = b + Graphics.getFontHeight();
        p0 = TextTable.getText(405, "", (String[][]) null) + (int) GameData.getStock();
        TipPanel.drawOutlinedText(p0, a, b, 8321219, 0, 0);
        b = b + Graphics.getFontHeight() + (TipPanel.iconHeight(8) - Graphics.getFontHeight()) / 2 + 5;
        p0 = TextTable.getText(406, "", (String[][]) null) + (int) GameData.getRateM() + "%";
        TipPanel.drawOutlinedText(p0, a, b, 8321219, 0, 0);
        b = b + rowStep;
        p0 = TextTable.getText(407, "", (String[][]) null) + (int) GameData.getRateN() + "%";
        TipPanel.drawOutlinedText(p0, a, b, 8321219, 0, 0);
        p0 = TextTable.getText(408, "", (String[][]) null) + (int) GameData.getRateO() + "%";
        TipPanel.drawOutlinedText(p0, a, b + rowStep, 8321219, 0, 0);
        MenuGroup.drawMenu("techinfo", true, false);
    }

    public static void onCountryInfoClick(String p0) {
        String p1 = DataReader.readString(p0);
        byte p2 = DataReader.readByte(p0);
        if (p2 == 0 && DataReader.readBool(p0)) {
            GameData.setCountryName(p0);
            CountryPage.loadPointData(p0);
        }
        TipPanel.showType(p1, 1);
    }

    public static int handleDonateInput() {
        int rt = -1;
        if (GameDialogs.handleNav() == 0) {
            int idx = MenuGroup.getFreeSlot("sui_donate");
            return idx - 1;
        }
        InfoPanelCache.handleInput("sui_donate", 3);
        if (MenuGroup.getSelectedIndex("sui_donate") == 0) {
            if (InputState.isKeyPressed(1) || InputState.isKeyHeld(1)) {
                if (InfoPanelCache.getPanel("sui_donate")[7] > InfoPanelCache.getPanel("sui_donate")[3]) {
                    donateMode = 0;
                    InputState.clearKeys();
                }
            }
        }
        if (InputState.isKeyPressed(262144)) {
            donateMode = 1;
            TipPanel.markTime();
            MenuGroup.setSelection("sui_donate", MenuGroup.getFreeSlot("sui_donate") - 1);
            InputState.clearKeys();
        }
        int b = donateMode != 1 ? 2 : 3;
        if (MenuGroup.handleInput("sui_donate", b).endsWith("2")) {
            rt = MenuGroup.getSelectedIndex("sui_donate");
        }
        return rt;
    }

    public static void onDonateResult(String p0) {
        byte p1 = DataReader.readByte(p0);
        String p2 = DataReader.readString(p0);
        long p3 = DataReader.readLong(p0);
        if (p1 == 0) {
            int platform = AppState.getPlatformType();
            if (platform != 3 || (!PlatformInfo.getChannelName().startsWith("tencentOpenPf")
                    && !PlatformInfo.getChannelName().equals("")
                    && !PlatformInfo.getChannelName().equals("GMFive"))) {
                CountryPage.sendCountryInfo(p3, null, 0);
                Role.destroyAllData();
                CountryPage.clearCountryData();
            }
        }
        if (p1 == 0) {
            TipPanel.showNotice(TextTable.getText(591, "", (String[][]) null));
            if (GameState.getPlatformCode() == 0) {
                AccountBindScreen.exitPage();
                Clock.setPage(4);
            } else {
                LoginFlow.clearFlow();
                Clock.setPage(71);
            }
        } else {
            TipPanel.showType(p2, 1);
        }
    }

    public static void enterMemberPage() {
        GameData.getDutyName(Role.getCountryDuty());
        if (Role.getCountryDutytype() <= 1) {
            allyMode = 8;
            showMemberPage();
            TipPanel.showNotice(TextTable.getText(2261, "", (String[][]) null));
            CountryPage.sendRolesRequest(4, 1);
            dataKind = 0;
        } else {
            GameDialogs.needsRedraw = true;
            allyMode = 10;
            CountryPage.openMemberPage();
        }
    }

    public static void loadRoleInfo(String p0) {
        Role.loadRoleAllBaseInfo(p0);
        AccountBindScreen.setupCamera();
    }

    public static int updateState() {
        int stateCode;
        if (allyMode == 8) {
            return CountryPage.updateMemberList2();
        }
        if (allyMode == STATE_ALLY) {
            stateCode = CountryPage.updateManageTab();
            if (stateCode == 0) {
                allyMode = 8;
                showMemberPage();
                TipPanel.showNotice(TextTable.getText(2261, "", (String[][]) null));
                CountryPage.sendRolesRequest(4, 1);
                dataKind = 0;
            }
        } else if (allyMode == STATE_REQ) {
            stateCode = CountryPage.updatePopTab();
            if (stateCode == 0) {
                allyMode = STATE_ALLY;
            }
        } else if (allyMode == STATE_LEAGUE) {
            stateCode = CountryPage.updateDutyPage();
            if (stateCode == 0) {
                allyMode = STATE_ALLY;
            }
        } else if (allyMode == 6) {
            stateCode = CountryPage.updateWalkerState();
            if (stateCode == 0) {
                allyMode = STATE_ALLY;
            }
        } else if (allyMode == STATE_COUNTRY) {
            stateCode = CountryPage.updateMemberList();
            if (stateCode == 0) {
                return 0;
            }
            if (stateCode == 1) {
                boolean flag = cityTextGrid[selectedMember][ItemList.getSelectedIndex("memberrank")].equals(Role.getName());
                if (flag) {
                    Clock.setPage(75);
                    RoleManager.setInitIdx(0);
                    RoleManager.init();
                    return -1;
                }
                if (selectedMember == 0 && cityTextGrid[selectedMember][ItemList.getSelectedIndex("memberrank")].equals("")) {
                    return -1;
                }
                TipPanel.showNotice(TextTable.getText(1902, "", (String[][]) null));
                ClanCityPage.sendRoleInfoRequest(-1L, cityTextGrid[selectedMember][ItemList.getSelectedIndex("memberrank")]);
                ClanCityPage.resetScroll(0);
                allyMode = STATE_CENTER_TECH;
            }
        } else if (allyMode == STATE_CENTER_TECH) {
            stateCode = ClanCityPage.updateNetworkState();
            if (stateCode == 0) {
                allyMode = STATE_COUNTRY;
                CountryPage.openMemberPage();
            }
        } else if (allyMode == STATE_JOIN) {
            stateCode = GameDialogs.updateIllu();
            if (stateCode == 0) {
                allyMode = STATE_ALLY;
            }
        }
        return -1;
    }

    public static void onRewardClaim(String p0) {
        long p1 = DataReader.readLong(p0);
        String p2 = DataReader.readString(p0);
        GameData.setCurrentCountry(p1);
        Clock.showCountryResult(1);
    }

    public static void updateCountryPage() {
        if (allyMode == STATE_ALLY) {
            CountryPage.drawManagePanel();
        } else if (allyMode == STATE_REQ) {
            CountryPage.dispatchPopDraw();
        } else if (allyMode == STATE_LEAGUE) {
            CountryPage.onClickPage();
        } else if (allyMode == 6) {
            CountryPage.drawManagePanel();
            CountryPage.renderState();
        } else if (allyMode == 8) {
            CountryPage.drawMemberList2();
        } else if (allyMode == STATE_COUNTRY) {
            CountryPage.drawMemberList();
        } else if (allyMode == STATE_CENTER_TECH) {
            ClanCityPage.updateDonePhase();
        } else if (allyMode == STATE_JOIN) {
            GameDialogs.drawIllu();
        }
    }

    public static void onSetCoin(String p0) {
        byte p1 = DataReader.readByte(p0);
        String p2 = DataReader.readString(p0);
        if (p1 == 0) {
            Role.setCoin(DataReader.readLong(p0));
            TipPanel.setOpen(false);
            coinNoticeType = 4;
            TipPanel.showType(p2 + TextTable.getText(592, "", (String[][]) null), 0);
        } else {
            TipPanel.showType(p2, 1);
        }
    }

    public static void showMemberPage() {
        int leagueButtonWidth = TipPanel.iconWidth(40);
        int bakButtonWidth = TipPanel.iconWidth(41);
        CommandBuffer.clearAll();
        MenuGroup.removeGroup("member", true);
        String name = "";
        CommandBuffer.addCommandEx(name, 41, 2678, 2678, "", bakButtonWidth);
        CommandBuffer.addCommandEx(name, 40, 2612, 2612, "", leagueButtonWidth);
        CommandBuffer.addCommand(name, GameDialogs.getThreeButtonWidth(), GameDialogs.getButtonWidth());
        CommandBuffer.addCommandEx(name, 40, 2617, 2617, "", leagueButtonWidth);
        CommandBuffer.addCommandEx(name, 40, 2547, 2547, "", leagueButtonWidth);
        if (MenuGroup.addGroup("member") == 0) {
            int w = (GameDialogs.panelRect[2] - leagueButtonWidth * 4) / 3;
            int bottom = GameDialogs.bottomY;
            int lastX = (screenWidth - bakButtonWidth) / 2;
            MenuGroup.addRollItem("member", name, lastX, bottom - 10 - cellWidth);
            int x = GameDialogs.panelRect[0];
            MenuGroup.addRollItem("member", name, x, bottom);
            x += leagueButtonWidth + w;
            MenuGroup.addRollItem("member", name, x + (leagueButtonWidth - GameDialogs.getThreeButtonWidth()) / 2, bottom + (TipPanel.iconHeight(40) - GameDialogs.getButtonWidth()) / 2);
            x += leagueButtonWidth + w;
            MenuGroup.addRollItem("member", name, x, bottom);
            x += leagueButtonWidth + w;
            MenuGroup.addRollItem("member", name, x, bottom);
        }
        ItemList.removeList("member");
        short[] bounds = new short[]{(short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 5), (short) (GameDialogs.panelRect[2] - 30),
                (short) (GameDialogs.panelRect[5] - 10 - cellWidth  - 10)};
        if (ItemList.addList("member", bounds) == 0 && cityTextGrid != null && cityTextGrid[0] != null) {
            for (int i = 0; i < cityTextGrid[0].length; ++i) {
                ItemList.addItem("member", lineHeight + 6);
            }
        }
        flagA = (byte) 1;
        InputState.setPageName("compage");
    }

    public static void onJoinCountry(String p0) {
        byte stateCode = DataReader.readByte(p0);
        if (stateCode == 1) {
            targetId = -1L;
        } else {
            flagAd = DataReader.readBool(p0);
            CountryPage.loadRecord(p0);
        }
        TipPanel.setOpen(false);
        CountryPage.startChangeCountry();
    }

    public static void initCountryPage() {
        rowHeight4 = TipPanel.iconWidth(40);
        bottomOffset = TipPanel.iconWidth(41);
        cellWidth = TipPanel.iconHeight(40);
        CountryPage.clearAll();
        TipLayout.resetTipRect();
        CountryPage.loadCountryData();
        actionActive = 0;
        CountryPage.initLayout2();
        GameDialogs.setBakEnabled(false);
    }

    // clears the bits of mask in flagBits
    static void clearStateFlag(byte mask) {
        flagBits = (byte) ((mask ^ 0xff) & flagBits);
    }

    public static void openCountry(int idx) {
        counter = -1;
        TabControl.selectItem("country", idx);
    }

    static void sendCountryRank(int type, int page) {
        DataReader.beginWrite("reqCountryRank");
        DataReader.writeByte("reqCountryRank", (byte) type);
        DataReader.writeShort("reqCountryRank", (short) page);
        byte[] sendTable = DataReader.toByteArray("reqCountryRank");
        DataReader.endWrite("reqCountryRank");
        PacketBuffer.addPacket((short) 5122, sendTable);
    }

    static void sendCountryJoinCtrl(int action, long nation, String data) {
        DataReader.beginWrite("reqCountryReqJoinCtrl");
        DataReader.writeShort("reqCountryReqJoinCtrl", (short) action);
        if (data == null) {
            DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 0);
            DataReader.writeLong("reqCountryReqJoinCtrl", nation);
        } else {
            DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 1);
            DataReader.writeString("reqCountryReqJoinCtrl", data);
        }
        byte[] sendTable = DataReader.toByteArray("reqCountryReqJoinCtrl");
        DataReader.endWrite("reqCountryReqJoinCtrl");
        PacketBuffer.addPacket((short) 5144, sendTable);
    }

    static void sendCountryJoinCtrlWithCount(int action, long nation, String data, int rank) {
        CountryPage.setPageMode(action);
        DataReader.beginWrite("reqCountryReqJoinCtrl");
        DataReader.writeByte("reqCountryReqJoinCtrl", (byte) action);
        if (data == null) {
            DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 0);
            DataReader.writeLong("reqCountryReqJoinCtrl", nation);
        } else {
            DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 1);
            DataReader.writeString("reqCountryReqJoinCtrl", data);
        }
        DataReader.writeShort("reqCountryReqJoinCtrl", (short) rank);
        byte[] sendTable = DataReader.toByteArray("reqCountryReqJoinCtrl");
        DataReader.endWrite("reqCountryReqJoinCtrl");
        PacketBuffer.addPacket((short) 5140, sendTable);
    }

    static void sendCountryVagrantSet(int action, long nation, String data, int rank1, int rank2, int rank3, int rank4,
                                      int rank5) {
        DataReader.beginWrite("reqCountryVagrantSet");
        DataReader.writeByte("reqCountryVagrantSet", (byte) action);
        if (data == null) {
            DataReader.writeByte("reqCountryVagrantSet", (byte) 0);
            DataReader.writeLong("reqCountryVagrantSet", nation);
        } else {
            DataReader.writeByte("reqCountryVagrantSet", (byte) 1);
            DataReader.writeString("reqCountryVagrantSet", data);
        }
        DataReader.writeShort("reqCountryVagrantSet", (short) rank1);
        DataReader.writeShort("reqCountryVagrantSet", (short) rank2);
        DataReader.writeShort("reqCountryVagrantSet", (short) rank3);
        DataReader.writeShort("reqCountryVagrantSet", (short) rank4);
        DataReader.writeShort("reqCountryVagrantSet", (short) rank5);
        byte[] sendTable = DataReader.toByteArray("reqCountryVagrantSet");
        DataReader.endWrite("reqCountryVagrantSet");
        PacketBuffer.addPacket((short) 5148, sendTable);
    }

    static void sendCountryNoticeModify(int kind, String text) {
        DataReader.beginWrite("reqCountryNoticeModify");
        DataReader.writeByte("reqCountryNoticeModify", (byte) kind);
        DataReader.writeString("reqCountryNoticeModify", text);
        byte[] sendTable = DataReader.toByteArray("reqCountryNoticeModify");
        DataReader.endWrite("reqCountryNoticeModify");
        PacketBuffer.addPacket((short) 5134, sendTable);
    }

    static void sendNormalCountry(int type, String str, int param) {
        DataReader.beginWrite("reqNormalCountry");
        DataReader.writeByte("reqNormalCountry", (byte) type);
        DataReader.writeString("reqNormalCountry", str);
        DataReader.writeShort("reqNormalCountry", (short) param);
        byte[] sendTable = DataReader.toByteArray("reqNormalCountry");
        DataReader.endWrite("reqNormalCountry");
        PacketBuffer.addPacket((short) 5160, sendTable);
    }
}
