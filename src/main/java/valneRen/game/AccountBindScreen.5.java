package valneRen.game;

import scriptAPI.Renderer;
import valneRen.Clock;
import valneRen.ServerSession;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.channel.ChannelState;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.net.PacketBuffer;
import valneRen.net.RequestQueue;

public class AccountBindScreen
{

    public static byte RESULT_NONE = -1;
    public static byte RESULT_OK = 0;
    public static byte RESULT_LOGIN = 1;
    public static byte RESULT_SWITCH = 2;
    public static byte RESULT_FAILED = 3;
    public static byte RESULT_RETRY = 4;
    public static byte RESULT_BUSY = 5;
    public static byte RESULT_CHANGED = 6;
    public static byte RESULT_CLOSED = 7;
    public static byte RESULT_DONE = 8;
    public static byte pageIndex = 0;
    static int menuState,inputWidth,listRows,accountLabelWidth,activityRowCount;
    static final short pageId=1627;
    static final int FLAG_ON=1;
    final static String annotationText = TextTable.getText(1372, "", (String[][])null);
    static long lastSeen = -1L;
    static String activityKey = "activity";
    static short[][][] mapTiles;
    static short[][][] mapOverlay;
    public static int state;
    public static byte treatyStep;
    public static boolean loggedIn;
    public static String[] bindOptions;
    public static String bufferText;
    static long[][] countryCodes;
    static String[][] countryNames,countryNames2,countryOwners;
    static byte[][] byteRecords;
    static int[][] countryPopulations;
    static short contentWidth,contentHeight;
    static byte detailState;
    static int loadState;
    public static short[] buttonRects;
    static int[] backButtonBounds,confirmButtonBounds,closeButtonBounds;
    public static short[] activityListBounds;
    static int activityTimer;
    static byte pageState;
    static short[] cellSprites;
    static short selectedCountry,chooseY;
    static byte chooseStep;
    public static String[] activityNames;
    public static int currentPage;
    static int bodyHeight;
    private static final int screenWidth = Renderer.ScreenInfo.getWidth();
    private static final int screenHeight = Renderer.ScreenInfo.getHeight();
    private static final int fontHeight = Renderer.Graphics.getFontHeight();
    static int buttonGapX = iconIds * 2 + 40;
    static int buttonHeight = TipPanel.iconHeight(8);
    public static String userName = "";
    public static String accountName = "";
    static boolean hintOn = true;
    public static int panelX,panelY,panelWidth,panelHeight;

    public static void saveTreatyData(String s, boolean flag)
    {
        Renderer.DataReader.begin("data");
        Renderer.DataReader.write("data", RequestQueue.getLoginHeader());
        Renderer.DataReader.write("data", RequestQueue.getLoginTag());
        Renderer.DataReader.write("data", ServerSession.getLoginToken());
        Renderer.DataReader.write("data", s);
        Renderer.DataReader.writeBoolean("data", flag);
        byte[] aloc = Renderer.DataReader.toBytes("data");
        Renderer.DataReader.release("data");
        PacketBuffer.addPacket((short)4101, aloc);
    }

    public static void drawTreatyPage(short page)
    {
        GameDialogs.showMessageShort(page);
        TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        MenuGroup.drawMenu("treaty", true, true);
        GameDialogs.drawButtonsWide(MenuGroup.getItemX("treaty", "treaty_pageinput") + GameDialogs.getThreeButtonWidth() / 2, MenuGroup.getItemY("treaty", "treaty_pageinput"), pageIndex + 1, bindOptions.length);
        short[] infopanel = InfoPanelCache.getPanel("treaty");
        int xpos = infopanel[2] + (InfoPanelCache.drawPanel("treaty", infopanel[0] + infopanel[2], infopanel[1] + 5, infopanel[3] - 10) ? 0 : 20);
        Renderer.Graphics.setColor(0x7EF8C3);
        Renderer.Graphics.drawWrappedText(bindOptions[pageIndex], infopanel[0] + 5, infopanel[1] - infopanel[5] + 5, infopanel[0] + 5, infopanel[1] + 5, xpos - 10, infopanel[3] - 10);
    }

    /** 设置是否记住登录账号 */
    public static void setRememberLogin(boolean remember)
    {
        hintOn = remember;
    }

    /** 处理服务器返回的登录结果 */
    public static void handleLoginResult(byte[] data)
    {
        Renderer.DataReader.load(data, "accountLogin");
        byte result = Renderer.DataReader.readByte("accountLogin");
        long uid = Renderer.DataReader.readLong("accountLogin");
        TipPanel.setOpen(false);

        if (result == RESULT_NONE)
        {
            Clock.showServerStatus(-2);
            PacketBuffer.setPacketUid(uid);
        }
        else if (result == RESULT_OK)
        {
            PacketBuffer.addPacket((short)4100, loadLoginData());
            Wallet.saveLogin(userName, hintOn ? accountName : "", ChannelState.selectedServer, hintOn);
        }
        else if (result == RESULT_LOGIN)
        {
            Wallet.saveLogin(userName, hintOn ? accountName : "", ChannelState.selectedServer, hintOn);
            PacketBuffer.setPacketUid(uid);
            readRecordArrays("accountLogin");
            clearPendingAction();
            initRegisterLayout();
            setState(30);
        }
        else if (result == RESULT_SWITCH)
        {
            Wallet.saveLogin(userName, hintOn ? accountName : "", ChannelState.selectedServer, hintOn);
            PacketBuffer.setPacketUid(uid);
            readRecordArrays("accountLogin");
            clearPendingAction();
            goToMainPage();
        }
        else if (result == RESULT_FAILED)
        {
            showSelectPopup(8);
        }
        else if (result == RESULT_RETRY)
        {
            showSelectPopup(9);
        }
        else if (result == RESULT_CHANGED)
        {
            String idx = Renderer.DataReader.readString("accountLogin");
            clearPendingAction();
            TipPanel.showType(idx, 1);
            TipPanel.setOpen(true);
        }
        else if (result == RESULT_DONE)
        {
            clearPendingAction();
            initActivationLayout();
            state = 61;
        }
        else
        {
            showSelectPopup(10);
        }

        Renderer.DataReader.close("accountLogin");
    }

    public static void setPageNames(String[] s)
    {
        String[] btnNames = new String[] {
            "", "", "", ""
        };
        contentWidth = (short)(GameDialogs.panelRect[2] - 10);
        contentHeight = (short)(GameDialogs.panelRect[5] - 10);
        int smallIconWidth = TipPanel.iconWidth(40);
        int freeWidth = GameDialogs.panelRect[2] - smallIconWidth * 4;
        int gap = freeWidth / 3;
        bindOptions = s;
        MenuGroup.removeGroup("treaty", true);
        CommandBuffer.addCommandEx(btnNames[0], 40, 2612, 2612, "", smallIconWidth);
        CommandBuffer.addCommandEx(btnNames[1], 40, 2617, 2617, "", smallIconWidth);
        CommandBuffer.addCommandEx(btnNames[2], 40, 2547, 2547, "", smallIconWidth);
        int pageInputWidth = GameDialogs.getThreeButtonWidth();
        int pageInputHeight = GameDialogs.getButtonWidth();
        CommandBuffer.addCommand(btnNames[3], pageInputWidth, pageInputHeight);

        if (MenuGroup.addGroup("treaty") == 0)
        {
            int btnY = GameDialogs.bottomY;
            MenuGroup.addRollItem("treaty", btnNames[0], GameDialogs.panelRect[0], btnY);
            MenuGroup.addRollItem("treaty", btnNames[1], GameDialogs.panelRect[0] + smallIconWidth + gap + smallIconWidth + gap, btnY);
            MenuGroup.addRollItem("treaty", btnNames[2], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - smallIconWidth, btnY);
            MenuGroup.addRollItem("treaty", btnNames[3], GameDialogs.panelRect[0] + smallIconWidth + gap + (smallIconWidth - pageInputWidth) / 2, btnY + (TipPanel.iconHeight(40) - pageInputHeight) / 2);
        }

        pageIndex = 0;
        layoutTreaty(bindOptions[pageIndex]);
        treatyStep = 0;
    }

    public static byte[] readCountryData(long countryId)
    {
        Renderer.DataReader.begin("data");
        Renderer.DataReader.writeLong("data", countryId);
        byte[] arr = Renderer.DataReader.toBytes("data");
        Renderer.DataReader.release("data");
        return arr;
    }

    public static void goToMainPage()
    {
        state = 32;
        chooseCountry((short)0);
    }

    public static int updatePageState()
    {
        if (pageState == 0)
        {
            handleChooseCountry();
        }
        else if (pageState == 2)
        {

            int action = handleDetailInput();

            if (action == 0)
            {
                chooseCountry((short)0);
            }
            else if (action == 1)
            {
                lastSeen = getSelectedCountryId();
                showSelectPopup(23);
            }
        }
        else if (pageState == 4)
        {

            if (CountryPage.updateIllu() == 0)
            {
                pageState = 0;
            }
        }

        return -1;
    }


    public static void handlePageInput()
    {
        if (pageState == 0)
        {
            drawChooseCountry();
        }
        else if (pageState == 2)
        {

            drawCountryDetail();
        }
        else if (pageState == 4)
        {

            CountryPage.showIllustration(null, (short)0xc43);
        }
    }
    /**
     * 处理国家列表页的输入
     */
    static void handleChooseCountry()
    {

        int m1 = 0;
        int flag = TipPanel.checkState();
        int n = 0;

        if (flag == 0)
        {
            if (Renderer.InputState.isPressed(131072))
            {
                chooseStep = FLAG_ON;
                TipPanel.markTime();
                MenuGroup.setSelection("chooseCountry", 0);
                Renderer.InputState.clearKeys();
                return;
            }
            else if (Renderer.InputState.isPressed(262144))
            {
                chooseStep = FLAG_ON;
                TipPanel.markTime();
                MenuGroup.setSelection("chooseCountry", MenuGroup.getFreeSlot("chooseCountry") - FLAG_ON);
                Renderer.InputState.clearKeys();
                return;
            }
            else if (chooseStep == FLAG_ON && MenuGroup.getSelectedIndex("chooseCountry") == 0)
            {
                if (Renderer.InputState.isPressed(1))
                {
                    chooseStep = 0;
                }
                else if (Renderer.InputState.isHeld(1))
                {
                    Renderer.InputState.clearKeys();
                }
            }

            String command = MenuGroup.handleInput("chooseCountry", chooseStep == FLAG_ON ? 3 : 2);

            if (command.endsWith("2"))
            {
                Renderer.InputState.clearKeys();
                n = FLAG_ON;
            }
            else if (command.endsWith("1"))
            {
                chooseStep = FLAG_ON;
                return;
            }

            m1 = ItemList.handleInput("chooseCountry", chooseStep == 0 ? 3 : 2);

            if (ItemList.getItemCount("chooseCountry") > 0 || chooseStep != 0)
            {
                if (m1 == ItemList.getItemCount("chooseCountry") && chooseStep == 0)
                {
                    chooseStep = FLAG_ON;
                    Renderer.InputState.clearKeys();
                }
                else if (m1 <= -100)
                {
                    chooseStep = 0;
                }
                else if (m1 >= 10000)
                {
                    chooseStep = 0;
                    n = FLAG_ON;
                }
            }
        }

        if (flag == 2 || n != 0)
        {
            if (chooseStep == 0)
            {
                CountryPage.setMode(0);
                CountryPage.sendCountryInfo(countryCodes[selectedCountry][ItemList.getSelectedIndex("chooseCountry")], null, 1);
                showSelectPopup(30);
            }
            else if (chooseStep == FLAG_ON)
            {
                byte tab = MenuGroup.getSelectedIndex("chooseCountry");

                if (tab == 0)
                {
                    if (selectedCountry == 0)
                    {
                        chooseCountry((short)FLAG_ON);
                        CommandBuffer.setCommandArgs("countrylist_change", 3137, 3137);
                    }
                    else if (selectedCountry == 1)
                    {
                        chooseCountry((short)0);
                        CommandBuffer.setCommandArgs("countrylist_change", 3138, 3138);
                    }
                }
                else if (tab == 1)
                {
                    pageState = 4;
                    CountryPage.openIllustration(TextTable.getText(1548, "", null));
                }
                else if (tab == 2)
                {
                    buildPartitionPanel();
                }
            }
        }
    }


    static void sendPendingCountry()
    {
        PacketBuffer.addPacket((short)4107, readCountryData(lastSeen));
        showSelectPopup(24);
    }

    static void drawChooseCountry()
    {
        // 画背景
        Renderer.ImageDrawer.draw(1622, (screenWidth - Renderer.ImageDrawer.getWidth(1622, 0)) / 2, (screenHeight - Renderer.ImageDrawer.getHeight(1622, 0)) / 2, 0);
        TipPanel.drawFramed(1, panelX, panelY, panelWidth, panelHeight);
        // 画标题
        TipPanel.drawSlot(TipPanel.dialogX, TipPanel.dialogY, 9, TipPanel.dialogWidth, 8293, false);
        TipPanel.drawFramed(4, TipPanel.dialogX, TipPanel.dialogY + TipPanel.iconHeight(9), TipPanel.dialogWidth, TipPanel.dialogHeight - TipPanel.iconHeight(9));
        MenuGroup.drawMenu("chooseCountry", chooseStep == FLAG_ON, true);
        short[] listMetrics = ItemList.getListMetrics("chooseCountry");
        /** 列表显示区域X */
        short x = listMetrics[0];
        /** 列表显示区域Y */
        short y = listMetrics[1];
        /** 列表显示区域宽 */
        short width = listMetrics[2];
        /** 列表显示区域高 */
        short height = listMetrics[3];

        if (ItemList.getItemCount("chooseCountry") <= 0)
        {
            TipPanel.drawFramed(5, x, y, width, height);
            TipPanel.drawOutlinedText(TextTable.getText(5, "", null), x + 5, y + 10, 0x7EF8C3, 0, 0);
        }
        else
        {
            ItemList.drawList("chooseCountry", x + width, y, height);
            int data = listMetrics[5];
            /** 每一项高度 */
            int itemHeight = data / ItemList.getItemCount("chooseCountry") - 3;
            int scrollY = listMetrics[4];
            int[] clip = Renderer.Graphics.getClip();
            Renderer.Graphics.setClip(x, y - 3, width, height);

            for (int i = 0; i < ItemList.getItemCount("chooseCountry"); i++)
            {
                int itemY = ItemList.getItemOffset("chooseCountry", i);

                if (itemY + itemHeight - scrollY <= 0 || itemY - scrollY > height)
                {
                    continue;
                }

                int buttonState = ItemList.getSelectedIndex("chooseCountry") == i && chooseStep == 0 ? 1 : 0;

                TipPanel.drawFramed(5, x, y + itemY - scrollY, width, itemHeight);

                data =  y - scrollY + itemY;
                short emblemSprite = TipPanel.pickGlyph(cellSprites[i], 0);
                int emblemWidth = Renderer.ImageDrawer.getWidth(emblemSprite, 0);
                int emblemHeight = Renderer.ImageDrawer.getHeight(emblemSprite, 0);
                Renderer.ImageDrawer.draw(emblemSprite, x + 5, (chooseY - emblemHeight) / 2 + data, 0);
                TipPanel.drawOutlinedText(countryNames[selectedCountry][i] + "(" + countryNames2[selectedCountry][i] + ")", x + emblemWidth + 15, data, 0x7EF8C3, 0, 0);
                TipPanel.drawOutlinedText(TextTable.getText(330, "", null) + ":" + countryOwners[selectedCountry][i] + "(" + (int)byteRecords[selectedCountry][i] + TextTable.getText(1586, "", null) + ")", x + emblemWidth + 15, data + chooseY / 3, 0x339999, 0, 0);
                TipPanel.drawOutlinedText(TextTable.getText(148, "", null) + ":" + countryPopulations[selectedCountry][i], x + emblemWidth + 15, data + chooseY / 3 + 16, 0x339999, 0, 0);
                if (buttonState != 0)
                {
                    TipPanel.drawFramed(3, x - 2, y + itemY - 3 - scrollY, width + 4, itemHeight + 6);
                }
            }
            Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
            //下层背景
            TipPanel.drawLabelSlot(x, y + height, 10, width, "", false);
        }
    }


    static void onTick()
    {}

    // 显示国家详情
    static void showCountryDetail()
    {
        int smallIconHeight = TipPanel.iconHeight(40);
        int smallIconWidth = TipPanel.iconWidth(40);
        int width = TipPanel.iconWidth(41);
        pageState = 2;
        clearPendingAction();
        String[] btnNames = new String[] {
            "", "", ""
        };
        contentWidth = (short)(GameDialogs.panelRect[2] - 10);
        contentHeight = (short)(GameDialogs.panelRect[5] - 10);
        MenuGroup.removeGroup("countrydetail", true);

        if (Role.getCounty() >= 0L)
        {
            CommandBuffer.addCommandEx(btnNames[0], 41, 2869, 2869, "", width);
            CommandBuffer.addCommandEx(btnNames[2], 41, 3616, 3616, "", width);
        }
        else
        {
            CommandBuffer.addCommandEx(btnNames[0], 40, 2851, 2851, "", width);
        }

        CommandBuffer.addCommandEx(btnNames[1], 40, 2547, 2547, "", smallIconWidth);

        if (MenuGroup.addGroup("countrydetail") == 0)
        {
            int btnY = GameDialogs.bottomY;

            if (Role.getCounty() >= 0L)
            {
                MenuGroup.addRollItem("countrydetail", btnNames[2], GameDialogs.panelRect[0], btnY);
                MenuGroup.addRollItem("countrydetail", btnNames[0], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - smallIconWidth) / 2, btnY);
            }
            else
            {
                MenuGroup.addRollItem("countrydetail", btnNames[0], GameDialogs.panelRect[0], btnY);
            }

            MenuGroup.addRollItem("countrydetail", btnNames[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - smallIconWidth, btnY);
        }

        InfoPanelCache.removePanel("countrydetail");
        int height = Renderer.ImageDrawer.getHeight(2126, 0);
        int btnWidth = GameDialogs.panelRect[2] - 30;
        int btnHeight = GameDialogs.panelRect[5] - 20 - height;
        int btnX = GameDialogs.panelRect[0] + 5;
        int btnY = GameDialogs.panelRect[4] + 5 + height + 10;
        short[] array = new short[]
        {(short)btnX, (short)btnY, (short)btnWidth, (short)btnHeight
        };
        InfoPanelCache.addPanelData("countrydetail", array);
        String extraTxt = CountryPage.extraText2;
        int lineHeight = fontHeight * 8;
        int width2 = btnWidth;
        int rangeHeight = TipPanel.wrapHeight(extraTxt, width2) + lineHeight;
        InfoPanelCache.setRange("countrydetail", width2, rangeHeight);
        detailState = 1;
    }

    /**
     * 处理用户输入
     */
    static int handleDetailInput()
    {
        int result = 2;

        if (GameDialogs.handleNav() == 0)
        {
            result = 0;
            return result;
        }
        else
        {
            int navResult = InfoPanelCache.handleInput("countrydetail", detailState == 0 ? 3 : 2);

            if (navResult == 2 || InfoPanelCache.getPanel("countrydetail")[3] >= InfoPanelCache.getPanel("countrydetail")[7] && detailState == 0)
            {
                detailState = FLAG_ON;
                Renderer.InputState.clearKeys();
            }

            if (detailState == FLAG_ON && MenuGroup.getSelectedIndex("countrydetail") == 0)
            {
                if (Renderer.InputState.isPressed(1) || Renderer.InputState.isHeld(1))
                {
                    detailState = 0;
                    Renderer.InputState.clearKeys();
                }
            }

            if (Renderer.InputState.isPressed(131072))
            {
                detailState = FLAG_ON;
                TipPanel.markTime();
                MenuGroup.setSelection("countrydetail", 0);
                Renderer.InputState.clearKeys();
            }
            else if (Renderer.InputState.isPressed(262144))
            {
                detailState = FLAG_ON;
                TipPanel.markTime();
                MenuGroup.setSelection("countrydetail", MenuGroup.getFreeSlot("countrydetail") - FLAG_ON);
                Renderer.InputState.clearKeys();
            }

            String cmd = MenuGroup.handleInput("countrydetail", detailState == 1 ? 3 : 2);

            if (cmd.endsWith("2"))
            {
                String[] numbers = new String[]
                {
                    "", "", ""
                };

                if (cmd.startsWith(numbers[0]))
                {
                    return FLAG_ON;
                }

                if (cmd.startsWith(numbers[1]))
                {
                    return 0;
                }

                if (cmd.startsWith(numbers[2]))
                {
                    return result;
                }
            }

            return -1;
        }
    }

    //获取选中国家ID
    static long getSelectedCountryId()
    {
        return countryCodes[selectedCountry][ItemList.getSelectedIndex("chooseCountry")];
    }

    static void drawCountryDetail()
    {
        GameDialogs.showMessageShort((short)8894);
        MenuGroup.drawMenu("countrydetail", detailState == 1, false);
        int frameX = GameDialogs.panelRect[0] + 5;
        int pY = GameDialogs.panelRect[4] + 5;
        // 绘制左上角简介
        TipPanel.drawFramed(5, frameX, pY, contentWidth, contentHeight);
        int pX = frameX + 5;
        short sprite = TipPanel.pickGlyph(CityCoordPage.getNationCode(CountryPage.tagText), 0);
        int imgHeight = Renderer.ImageDrawer.getHeight(sprite, 0);
        int imgWidth = Renderer.ImageDrawer.getWidth(sprite, 0);
        Renderer.ImageDrawer.draw(sprite, pX, pY, 0);
        TipPanel.drawText(CountryPage.nameText + "(" + CountryPage.tagText + ")", imgWidth + pX + 5, pY + 3, 0, 0xF9FF37);
        TipPanel.drawText(TextTable.getText(330, "", null) + ":" + CountryPage.descText, imgWidth + pX + 5, imgHeight / 2 + pY, 0, 0xCCCCCC);
        // 下层修饰
        TipPanel.drawLabelSlot(pX, imgHeight + 5 + pY - 2, 10, contentWidth - 10, "", false);
        // 显示各种国家信息
        short[] panel = InfoPanelCache.getPanel("countrydetail");
        short descX = panel[0];
        short descY = panel[1];
        short descMaxWidth = panel[2];
        int pX2 = descMaxWidth + (InfoPanelCache.drawPanel("countrydetail", panel[0] + descMaxWidth, panel[1] + 5, panel[3] - 10) ? 0 : 20);
        int[] saved2 = Renderer.Graphics.getClip();
        Renderer.Graphics.setClip(descX, descY, pX2, panel[3]);
        String[] labels = new String[]
        {
            TextTable.getText(190, "", null),
            TextTable.getText(331, "", null),
            TextTable.getText(332, "", null),
            TextTable.getText(1892, "", null) + ":",
            TextTable.getText(1891, "", null) + ":",
            TextTable.getText(1895, "", null) + ":",
            TextTable.getText(1896, "", null) + ":"
        };
        String[] values = new String[]
        {
            CountryPage.iconText,
            CountryPage.rate + "%",
            "" + CountryPage.level,
            CountryPage.years + TextTable.getText(1586, "", null),
            "" + CountryPage.members,
            "" + CountryPage.cities,
            "" + CountryPage.funds
        };

        for (int i = 0; i < labels.length; i++)
        {
            TipPanel.drawText(labels[i], descX + 5, descY - panel[5] + fontHeight * i, 0, 0x339999);
            TipPanel.drawText(values[i], Renderer.Graphics.stringWidth(labels[i]) + descX + 5, descY - panel[5] + fontHeight * i, 0, 0x7EF8C3);
        }

        int textY = values.length * fontHeight + descY;
        Renderer.Graphics.setColor(0x32C859);
        Renderer.Graphics.drawWrappedText(CountryPage.extraText2, descX + 5, textY + 5 - panel[5], descX + 5, textY + 5, pX2 - 10, panel[3] - 10);
        Renderer.Graphics.setClip(saved2[0], saved2[1], saved2[2], saved2[3]);
    }

    static void initLayout()
    {
        int btnHeight = TipPanel.iconHeight(9);
        int spacing = (TipPanel.dialogWidth - 0xa - buttonGapX * 4) / 3;
        contentWidth = (short)(TipPanel.dialogWidth - 15);
        bodyHeight = TipPanel.listBottom - 15 - buttonHeight;
        buttonRects = new short[] {
            (short)(TipPanel.dialogX + TipPanel.dialogWidth - 5 - buttonGapX),
            (short)(TipPanel.dialogY + TipPanel.dialogHeight - 5 - buttonHeight),
            (short)buttonGapX,
            (short)buttonHeight
        };
        activityListBounds = new short[]
        {
            (short) (TipPanel.dialogX + 5),
            (short) (TipPanel.listY + 5),
            contentWidth,
            (short) (bodyHeight - 5)
        };
        backButtonBounds = new int[] {
            TipPanel.dialogX + 5,
            TipPanel.dialogY + TipPanel.dialogHeight - 2 - buttonHeight,
            buttonGapX,
            buttonHeight
        };
        confirmButtonBounds = new int[]
        {

        };
        closeButtonBounds = new int[]
        {
            spacing + (TipPanel.dialogX + 5 + buttonGapX),
            TipPanel.dialogY + TipPanel.dialogHeight - 2 - buttonHeight,
            buttonGapX,
            buttonHeight
        };
        ItemList.removeList(activityKey);

        if (activityNames == null)
        {
            activityTimer = 0;

            if (currentPage == 0)
            {
                openBulletinPage(1);
            }
            else
            {
                openBulletinPage(currentPage);
            }
        }
        else
        {
            refreshActivityList();
        }

        loadState = 0;
    }

}
