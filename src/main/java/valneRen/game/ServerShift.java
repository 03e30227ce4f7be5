/*
 * Drives a screen for choosing another server and committing a move to it. The screen is a state
 * machine keyed on menuMode: tick() reads input for the current mode and returns 0 to close the
 * screen or -1 to stay, and draw() renders the same mode. Incoming replies are read from a
 * DataReader stream by handleServerList, applyServerName, handleShiftResult, handleShiftMessage
 * and prepareShiftConfirm, and each of these switches menuMode. Outgoing requests are built under
 * a DataReader key and queued with PacketBuffer.addPacket. All state is static, so the order of
 * these calls matters.
 */
package valneRen.game;

import scriptAPI.extAPI.ScriptBridge;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.data.TextTable;
import valneRen.gameHD.MainScreen;
import valneRen.net.PacketBuffer;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;

/**
 * Every member is static, so a single copy of this state is shared by the menus, the network
 * handlers and the countdown.
 */
public class ServerShift
{

    /**
     * Read as the last long of the prepareShiftConfirm reply, and sent back as the only payload of
     * cancelShiftRequest.
     */
    public static long gapSpacing;
    /**
     * Values handled by tick and draw: 0 main menu, -1 switch prompt, 1 operate panel, 2 info
     * dialog, 6 list prompt, 3 server list, 5 commit prompt, 9 after result, 10 to 13 the
     * countdown group. Any other value makes tick return -1 and draw show only an open TipPanel.
     */
    public static byte menuMode;
    public static final int screenHeight = -1;
    public static final int countC3 = 0;
    public static final int countD3 = 1;
    public static final int countE3 = 2;
    public static final int TipHelper = 3;
    public static final int bigUnit = 4;
    public static final int DispatchHandler = 5;
    public static final int panelWidth = 6;
    public static final int lineHeight = 9;
    public static final int fontHeight = 10;
    public static final int Army = 11;
    public static final int CityMap = 12;
    public static final int MODE_GAME_SET = 13;
    /**
     * Set by buildOperateMenu and read by drawShiftPanel, so the operate menu must be built before
     * its panel is drawn.
     */
    public static short titleHeight;
    /**
     * Copied from the chosen list row in handleServerListInput and sent by sendShiftCommit when
     * the mode 5 prompt is answered with 0.
     */
    public static String targetServerId;
    public static String targetServerName;
    public static byte serverListFocus;
    /**
     * Two cached info texts, slot 0 and slot 1, allocated on the first applyServerName. An empty
     * or null slot makes handleOperateInput request that text again.
     */
    static String illuTexts[];
    /**
     * Each entry is a column index into entryKeys[2] (or roleNames[2] on platform 1) for one
     * server id from the list reply, in reply order; list row k maps to serverIndexes[k].
     */
    public static int serverIndexes[];
    /**
     * Built by prepareShiftConfirm and shown again when the user backs out of the cancel prompt in
     * mode 12.
     */
    public static String pendingMessage;
    static int shiftCode;
    /**
     * Milliseconds left in the countdown; tick subtracts the clock time elapsed since
     * lastClockTime while menuMode is 10 or higher.
     */
    public static long shiftTimeLeft;
    public static long lastClockTime;
    /**
     * 0 means no reset is pending; any other value is the time at which the switch prompt was
     * accepted.
     */
    static long resetStartTime = 0L;
    /**
     * Set by requestShiftConfirm and cleared at the end of prepareShiftConfirm, so it applies to
     * exactly one confirmation reply.
     */
    public static boolean confirmRequested = false;

    /**
     * Returns the screen to the main menu, rebuilds that menu and, on platform 1, copies the
     * server tables from the login flow.
     */
    public static void open()
    {
        menuMode = 0;
        buildMainMenu();
        copyAccountData();
        GameDialogs.setBakEnabled(false);
    }

    /**
     * Asks for info text number i (0 or 1) using a one-byte payload under opcode 6432. The
     * DataReader key is released only after toBytes has taken the bytes.
     */
    public static void sendServerIllu(int i)
    {
        DataReader.create("reqShiftServerIllu");
        DataReader.writeByte("reqShiftServerIllu", (byte)i);
        byte abyte0[] = DataReader.toBytes("reqShiftServerIllu");
        DataReader.release("reqShiftServerIllu");
        PacketBuffer.addPacket((short)6432, abyte0);
    }

    /**
     * Always moves to mode 11. Choice 0 opens a two-button dialog whose first command is
     * "cancel_shift", which tick in mode 11 looks for. Choice 1 shows a plain message. Any other
     * choice shows nothing new.
     */
    public static void handleShiftChoice(int i, String s)
    {
        menuMode = 11;
        if(i == 0)
        {
            TipPanel.showDialog(s, new String[] {
                "cancel_shift", TipPanel.returnKey
            }, new short[] {
                3611, 2547
            }, new String[] {
                "", ""
            }, 0);
        } else
        if(i == 1)
        {
            TipPanel.showMessage(s);
            TipPanel.setOpen(false);
        }
    }

    /**
     * The reply holds an int that is read only to move past it, then the slot index and the text.
     * The index must be 0 or 1, because illuTexts has two slots. The dialog title is 395 for slot
     * 1 and 391 for slot 0, the same pairing handleOperateInput uses.
     */
    public static void applyServerName(String s)
    {
        DataReader.readInt(s);
        int i = DataReader.readInt(s);
        String s1 = DataReader.readString(s);
        if(illuTexts == null)
            illuTexts = new String[2];
        illuTexts[i] = s1;
        TipPanel.setOpen(false);
        // On platform 1, while the clock page is 71, a confirm box is shown instead of the titled
        // dialog.
        if(CacheStore.getPlatformCode() == 1 && Clock.getPage() == 71)
            GameDialogs.showConfirm(illuTexts[i], 0);
        else
            GameDialogs.showDialog(illuTexts[i], i != 0 ? (short)395 : (short)391, null, 0);
    }

    /**
     * Sends the target server id, then its name, as two strings under opcode 6436; the order of
     * the writes is the wire order.
     */
    public static void sendShiftCommit(String s, String s1)
    {
        DataReader.create("reqShiftserverCommit");
        DataReader.writeString("reqShiftserverCommit", s);
        DataReader.writeString("reqShiftserverCommit", s1);
        byte abyte0[] = DataReader.toBytes("reqShiftserverCommit");
        DataReader.release("reqShiftserverCommit");
        PacketBuffer.addPacket((short)6436, abyte0);
    }

    /**
     * Draws the panel, a framed header box of height titleHeight holding text 1729, and the
     * operate menu below it. The flag is passed to drawMenu for both of its boolean arguments.
     */
    public static void drawShiftPanel(boolean flag)
    {
        GameDialogs.showMessageShort((short)392);
        int i = GameDialogs.panelRect[4] + 5;
        TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, i, GameDialogs.panelRect[2] - 10, titleHeight);
        TipPanel.drawTextWithShadow(TextTable.getText(1729, "", (String[][])null), GameDialogs.panelRect[0] + 10, i + 5, GameDialogs.panelRect[0] + 10, i + 5, GameDialogs.panelRect[2] - 20, titleHeight, 0xffffff, 0);
        MenuGroup.drawMenu("shiftOperatemenu", flag, flag);
    }

    // On platform 1 the server tables come from the login flow
    static void copyAccountData()
    {
        // These are reference assignments, so both classes then share the same array objects. On
        // other platforms the AccountBindScreen tables are left as they are.
        if(CacheStore.getPlatformCode() == 1)
        {
            AccountBindScreen.tabKeys = LoginFlow.groupNameList;
            AccountBindScreen.tabTitles = LoginFlow.itemTitles;
            AccountBindScreen.tabStates = LoginFlow.groupStatus;
            AccountBindScreen.entryNames = LoginFlow.serverNames2;
            AccountBindScreen.entryKeys = LoginFlow.roleNames;
            AccountBindScreen.entryTitles = LoginFlow.groupTexts;
            AccountBindScreen.entryUrls = LoginFlow.descGrid;
            AccountBindScreen.entryFlags = LoginFlow.flagGrid;
            AccountBindScreen.entryRequiredVersions = LoginFlow.costIntsA;
            AccountBindScreen.entryLatestVersions = LoginFlow.costIntsB;
            AccountBindScreen.entryApiVersions = LoginFlow.descriptions;
            AccountBindScreen.entryStates = LoginFlow.groupTypes;
            AccountBindScreen.entryClientIds = LoginFlow.extraStrings;
            AccountBindScreen.entryPaths = LoginFlow.extraArrays;
            AccountBindScreen.entryOrders = LoginFlow.groupSizes;
        }
    }

    public static void setShiftCode(int i)
    {
        shiftCode = i;
    }

    /**
     * The reply holds a status int and a message. When the status is 1, a short count and that
     * many server id strings follow. The ids are matched against column 2 of the server table in
     * two passes: the first counts matches to size serverIndexes, the second fills it. For
     * example, ids [a, x, c] against column [c, a, b] give serverIndexes [1, 0], and x is dropped.
     */
    public static void handleServerList(String s)
    {
        // Makes sure the platform 1 tables are copied before the lookups below use them.
        if(CacheStore.getPlatformCode() == 1 && AccountBindScreen.entryKeys == null)
            copyAccountData();
        int i = DataReader.readInt(s);
        String s1 = DataReader.readString(s);
        TipPanel.setOpen(false);
        if(i == 1)
        {
            menuMode = 6;
            // Mode 6 waits on this prompt: answer 0 builds the server list, answer 1 returns to
            // the operate panel.
            TipPanel.showType(TextTable.getText(1728, "", (String[][])null), 0);
            short word0 = DataReader.readShort(s);
            String as[] = new String[word0];
            if(CacheStore.getPlatformCode() == 1)
            {
                int j = 0;
                // Reads the id strings during the counting pass, so the filling pass can reuse
                // them without reading the stream again.
                for(int j2 = 0; j2 < word0; j2++)
                {
                    as[j2] = DataReader.readString(s);
                    // Stops at the first matching column, so each id adds at most one index even
                    // if it appears twice in the table.
                    for(int k2 = 0; k2 < LoginFlow.roleNames[2].length; k2++)
                    {
                        if(!as[j2].equals(LoginFlow.roleNames[2][k2]))
                            continue;
                        j++;
                        break;
                    }

                }

                serverIndexes = new int[j];
                int k = 0;
                for(int i2 = 0; i2 < word0; i2++)
                {
                    for(int k3 = 0; k3 < LoginFlow.roleNames[2].length; k3++)
                    {
                        if(!as[i2].equals(LoginFlow.roleNames[2][k3]))
                            continue;
                        serverIndexes[k] = k3;
                        k++;
                        break;
                    }

                }

            } else
            {
                int l = 0;
                for(int k1 = 0; k1 < word0; k1++)
                {
                    // Same two-pass match as the platform 1 branch, but against
                    // AccountBindScreen.entryKeys.
                    as[k1] = DataReader.readString(s);
                    for(int l2 = 0; l2 < AccountBindScreen.entryKeys[2].length; l2++)
                    {
                        if(!as[k1].equals(AccountBindScreen.entryKeys[2][l2]))
                            continue;
                        l++;
                        break;
                    }

                }

                serverIndexes = new int[l];
                int i1 = 0;
                for(int l1 = 0; l1 < word0; l1++)
                {
                    for(int i3 = 0; i3 < AccountBindScreen.entryKeys[2].length; i3++)
                    {
                        if(!as[l1].equals(AccountBindScreen.entryKeys[2][i3]))
                            continue;
                        serverIndexes[i1] = i3;
                        i1++;
                        break;
                    }

                }

            }
        } else
        {
            // Any status other than 1 only shows the message, and menuMode is left unchanged.
            TipPanel.showWithMode(s1, 1);
        }
    }

    /**
     * Called once per frame. While a TipPanel is showing, it only consumes that panel's answer and
     * closes the panel on any result of 0 or more. Otherwise it dispatches on menuMode. A return
     * of 0 tells the caller to close the screen.
     */
    public static int tick()
    {
        if(TipPanel.isShowing())
        {
            if(TipPanel.handleResult() >= 0)
                TipPanel.setOpen(false);
            return -1;
        }
        if(menuMode == 0)
        {
            // Leaving the main menu also clears MainScreen's sub-mode and menu flag and destroys
            // all dialogs before returning 0.
            int i = handleMainMenuInput();
            if(i == 0)
            {
                MainScreen.subMode = 0;
                MainScreen.menuOpen = false;
                GameDialogs.destroyAll();
                return 0;
            } else
            {
                return -1;
            }
        }
        int j;
        // Answer 0 to the switch prompt starts the reset timer and shows notice 2291; answer 1
        // returns to the main menu.
        if(menuMode == -1)
        {
            j = TipPanel.handleResult();
            if(j == 0)
            {
                resetStartTime = ScreenInfo.currentTime();
                TipPanel.showNotice(TextTable.getText(2291, "", (String[][])null));
                TipPanel.setOpen(false);
            } else
            if(j == 1)
                menuMode = 0;
            // The timer is checked on every tick in this mode, so the reset happens once
            // currentTime has moved more than 100 past the accepted prompt. It clears the server
            // lists, destroys the login page and resets the game.
            if(resetStartTime != 0L && ScreenInfo.currentTime() - resetStartTime > 100L)
            {
                resetStartTime = 0L;
                AccountBindScreen.clearServerLists();
                LoginFlow.destroyPage();
                Clock.resetGame();
            }
            return -1;
        }
        if(menuMode == 1)
        {
            // From the operate panel, a result of 0 closes the whole screen, not just the panel.
            int k = handleOperateInput();
            if(k == 0)
                return 0;
            else
                return -1;
        }
        if(menuMode == 2)
        {
            // When the info dialog reports 0, control goes back to the operate panel.
            int l = GameDialogs.updateIllu();
            if(l == 0)
                menuMode = 1;
            return -1;
        }
        if(menuMode == 6)
        {
            int i1 = TipPanel.handleResult();
            if(i1 == 0)
            {
                menuMode = 3;
                buildServerMenu();
            } else
            if(i1 == 1)
                menuMode = 1;
            return -1;
        }
        if(menuMode == 3)
        {
            // Leaving the server list returns to the operate panel, not to the main menu.
            int j1 = handleServerListInput();
            if(j1 == 0)
                menuMode = 1;
            return -1;
        }
        if(menuMode == 5)
        {
            // Answer 0 sends the commit for the chosen target and shows notice 1733. Either answer
            // returns to the server list.
            int k1 = TipPanel.handleResult();
            if(k1 == 0)
            {
                sendShiftCommit(targetServerId, targetServerName);
                TipPanel.showNotice(TextTable.getText(1733, "", (String[][])null));
                menuMode = 3;
            } else
            if(k1 == 1)
                menuMode = 3;
            return -1;
        }
        if(menuMode == 9)
        {
            // Any answer resets the game, then asks for the confirmation that prepareShiftConfirm
            // will handle.
            int l1 = TipPanel.handleResult();
            if(l1 >= 0)
            {
                Clock.resetGame();
                requestShiftConfirm();
                TipPanel.showNotice(TextTable.getText(1750, "", (String[][])null));
            }
            return -1;
        }
        // The countdown runs before the sub-mode checks, for every mode from 10 up. For example,
        // 5000 ms left, last clock 1000 and now 1600 leave 4400 ms. Reaching zero or less shows
        // text 1753 and closes the screen.
        if(menuMode >= 10)
        {
            // Count down the remaining shift time
            if(shiftTimeLeft > 0L)
            {
                long l2 = Clock.currentTimeMillis();
                shiftTimeLeft -= l2 - lastClockTime;
                lastClockTime = Clock.currentTimeMillis();
                if(shiftTimeLeft <= 0L)
                {
                    TipPanel.showMessage(TextTable.getText(1753, "", (String[][])null));
                    return 0;
                }
            }
            // Mode 11 waits on the dialog from handleShiftChoice. Picking the "cancel_shift"
            // command opens the cancel prompt in mode 12. Any other answer of 0 or more closes the
            // screen.
            if(menuMode == 11)
            {
                int i2 = TipPanel.handleResult();
                if(TipPanel.getCmdText(i2).equals("cancel_shift"))
                {
                    TipPanel.showType(TextTable.getText(1747, "", (String[][])null), 0);
                    menuMode = 12;
                } else
                if(i2 >= 0)
                    return 0;
                return -1;
            }
            if(menuMode == 12)
            {
                // Answer 0 sends the cancel and returns to mode 11 with notice 1613. Answer 1
                // rebuilds the shift dialog from pendingMessage.
                int j2 = TipPanel.handleResult();
                if(j2 == 0)
                {
                    cancelShiftRequest();
                    TipPanel.showNotice(TextTable.getText(1613, "", (String[][])null));
                    menuMode = 11;
                } else
                if(j2 == 1)
                    handleShiftChoice(0, pendingMessage);
                return -1;
            }
            int k2;
            if(menuMode == 10)
            {
                // Answer 0 attempts a login and then closes; answer 1 closes without one.
                k2 = TipPanel.handleResult();
                if(k2 == 0)
                {
                    AccountBindScreen.tryLogin();
                    return 0;
                }
                if(k2 == 1)
                    return 0;
            } else
            if(menuMode == 13)
            {
                // The settings view closes on 0, and on 1 it saves the settings before closing.
                k2 = AccountBindScreen.updateGameRecovery();
                if(k2 == 0)
                    return 0;
                if(k2 == 1)
                {
                    CacheStore.saveSettings();
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * The reply holds a short status and a message, and the message is always shown. Status 1
     * moves to mode 9, where the next answer resets the game and requests confirmation.
     */
    public static void handleShiftResult(String s)
    {
        short word0 = DataReader.readShort(s);
        TipPanel.showMessage(DataReader.readString(s));
        if(word0 == 1)
        {
            menuMode = 9;
            TipPanel.setOpen(false);
        }
    }

    /**
     * Uses the same mode dispatch as tick, so a new mode needs a branch in both methods.
     */
    public static void draw()
    {
        // A translucent backdrop is drawn first, only for size class 0 on platform 1.
        if(GameDialogs.getSizeClass() == 0 && CacheStore.getPlatformCode() == 1)
            Graphics.fillAlphaRect(GameDialogs.colorTable[2][0], GameDialogs.colorTable[2][1], 0, 0, GameDialogs.screenWidth, GameDialogs.screenHeight);
        if(menuMode == 0)
            drawMainMenu();
        else
        if(menuMode == -1)
            TipPanel.drawScreen();
        else
        if(menuMode == 1)
            drawShiftPanel(true);
        else
        if(menuMode == 2)
            GameDialogs.drawIllu();
        else
        if(menuMode == 6)
            TipPanel.drawScreen();
        else
        if(menuMode == 3)
            drawServerList();
        else
        if(menuMode == 5)
            TipPanel.drawScreen();
        else
        if(menuMode == 9)
            TipPanel.drawScreen();
        else
        if(menuMode >= 10 && menuMode != 13)
        {
            // Runs for modes 10, 11 and 12 and any higher mode except 13, before the TipPanel for
            // that mode is drawn.
            AccountBindScreen.onTick2();
            if(menuMode == 11)
                TipPanel.drawScreen();
            else
            if(menuMode == 12)
                TipPanel.drawScreen();
            else
            if(menuMode == 10)
                TipPanel.drawScreen();
        } else
        if(menuMode == 13)
            AccountBindScreen.handleBack();
        // Any open TipPanel is drawn last, over whatever the mode drew.
        if(TipPanel.isShowing())
        {
            TipPanel.setDialogOpen(false);
            TipPanel.drawScreen();
        }
    }

    /**
     * The reply layout is: byte kind, string suffix, string server id, long ms left, and finally a
     * long stored in gapSpacing. The last read comes after the UI work, but it must stay last to
     * match that layout.
     */
    public static void prepareShiftConfirm(String s)
    {
        if(CacheStore.getPlatformCode() == 1 && AccountBindScreen.entryKeys == null)
            copyAccountData();
        byte byte0 = DataReader.readByte(s);
        String s1 = DataReader.readString(s);
        String s2 = DataReader.readString(s);
        // The countdown starts from this value, and lastClockTime is set so the first tick
        // measures time from the arrival of the reply.
        shiftTimeLeft = DataReader.readLong(s);
        lastClockTime = Clock.currentTimeMillis();
        int i = -1;
        // Kind 0 and kind 1 look up the server id in column 2 of entryKeys, so entryKeys must be
        // non-null here; i stays -1 when the id is missing. Any other kind leaves pendingMessage
        // as it was.
        if(byte0 == 0)
        {
            for(int j = 0; j < AccountBindScreen.entryKeys[2].length; j++)
            {
                if(!s2.equals(AccountBindScreen.entryKeys[2][j]))
                    continue;
                i = j;
                break;
            }

            // Durations are passed in seconds, so 125000 ms becomes 125. Without a matching
            // server, text 1724 is used with the duration only.
            if(i >= 0)
                pendingMessage = TextTable.getText(1725, "", new String[][] {
                    new String[] {
                        "", AccountBindScreen.entryTitles[2][i]
                    }, new String[] {
                        "", TipPanel.formatDuration(shiftTimeLeft / 1000L)
                    }
                }) + s1;
            else
                pendingMessage = TextTable.getText(1724, "", new String[][] {
                    new String[] {
                        "", TipPanel.formatDuration(shiftTimeLeft / 1000L)
                    }
                }) + s1;
        } else
        if(byte0 == 1)
        {
            for(int k = 0; k < AccountBindScreen.entryKeys[2].length; k++)
            {
                if(!s2.equals(AccountBindScreen.entryKeys[2][k]))
                    continue;
                i = k;
                break;
            }

            // Kind 1 names the target server when it is found, and falls back to text 1753 when it
            // is not; the suffix is appended in both cases.
            if(i >= 0)
                pendingMessage = TextTable.getText(1723, "", new String[][] {
                    new String[] {
                        "", AccountBindScreen.entryTitles[2][i]
                    }
                }) + s1;
            else
                pendingMessage = TextTable.getText(1753, "", (String[][])null) + s1;
        }
        TipPanel.setOpen(false);
        // Platform 1 hands the message, kind and server index to the login page, with shiftCode
        // telling whether this reply answered requestShiftConfirm. Other platforms set the clock
        // pages and open the dialog in mode 11.
        if(CacheStore.getPlatformCode() == 1)
        {
            if(confirmRequested)
                setShiftCode(1);
            else
                setShiftCode(0);
            LoginFlow.pageState = 11;
            LoginFlow.openPage(pendingMessage, byte0, i);
        } else
        {
            AccountBindScreen.clearPendingAction();
            Clock.setReturnPage(4);
            Clock.setPage(-3);
            handleShiftChoice(byte0, pendingMessage);
        }
        confirmRequested = false;
        gapSpacing = DataReader.readLong(s);
    }

    /**
     * Registers eight commands but places only four of them: gameset, switch, freeServer and
     * return. The height k covers three rows plus the return icon, 30 pixels and the header. For
     * example, a row icon of 40 with a spacing of 5 gives rows of 45; with icons of 20 and 16 that
     * is 135+20+30+16 = 201, and on a 320-pixel screen the top l becomes (320-201)/2+16 = 75.
     */
    public static void buildMainMenu()
    {
        MenuGroup.removeGroup("shiftMainmenu", true);
        CommandBuffer.addCommandEx("shiftMainmenu" + "gameset", 22, 891, 891, "", TipPanel.iconWidth(22));
        CommandBuffer.addCommandEx("shiftMainmenu" + "freeServer", 22, 3610, 3610, "", TipPanel.iconWidth(22));
        CommandBuffer.addCommandEx("shiftMainmenu" + "switch", 22, 890, 890, "", TipPanel.iconWidth(22));
        CommandBuffer.addCommandEx("shiftMainmenu" + "nine1", 22, -1, -1, TextTable.getText(1997, "", (String[][])null), TipPanel.iconWidth(22));
        CommandBuffer.addCommandEx("shiftMainmenu" + "", 22, -1, -1, TextTable.getText(1999, "", (String[][])null), TipPanel.iconWidth(22));
        CommandBuffer.addCommandEx("shiftMainmenu" + "feedback", 22, -1, -1, "", TipPanel.iconWidth(22));
        CommandBuffer.addCommandEx("shiftMainmenu" + "jiuyouservice", 22, -1, -1, "", TipPanel.iconWidth(22));
        CommandBuffer.addCommandEx("shiftMainmenu" + "return", 1, 2547, 2547, "", GameDialogs.smallPanelH);
        int i = 5;
        if(GameDialogs.isRollEnabled())
            i = 14;
        int j = TipPanel.iconHeight(22) + i;
        int k = (j * 3 + TipPanel.iconHeight(1) + 30) + TipPanel.iconHeight(9);
        int l = (GameDialogs.screenHeight - k) / 2 + TipPanel.iconHeight(9);
        // Items are placed only when addGroup returns 0. Switch is placed on the second row even
        // though it was registered third.
        if(MenuGroup.addGroup("shiftMainmenu") == 0)
        {
            MenuGroup.addRollItem("shiftMainmenu", "shiftMainmenu" + "gameset", TipPanel.dialogX + (TipPanel.dialogWidth / 2 - TipPanel.iconWidth(22) / 2), l + 15);
            MenuGroup.addRollItem("shiftMainmenu", "shiftMainmenu" + "switch", TipPanel.dialogX + (TipPanel.dialogWidth / 2 - TipPanel.iconWidth(22) / 2), l + TipPanel.iconHeight(22) + i + 15);
            MenuGroup.addRollItem("shiftMainmenu", "shiftMainmenu" + "freeServer", TipPanel.dialogX + (TipPanel.dialogWidth / 2 - TipPanel.iconWidth(22) / 2), l + (i + TipPanel.iconHeight(22)) * 2 + 15);
            MenuGroup.addRollItem("shiftMainmenu", "shiftMainmenu" + "return", (TipPanel.dialogX + TipPanel.dialogWidth) - 5 - GameDialogs.smallPanelH, (k + GameDialogs.screenHeight) / 2 - TipPanel.iconHeight(1));
        }
    }

    /**
     * The reply holds a short status and a message. On platform 1, the status only sets
     * LoginFlow.layoutReady to 3 or 4. Elsewhere, status 1 opens a prompt handled in mode 10, and
     * any other status just shows the message.
     */
    public static void handleShiftMessage(String s)
    {
        short word0 = DataReader.readShort(s);
        String s1 = DataReader.readString(s);
        if(CacheStore.getPlatformCode() == 1)
        {
            if(word0 == 1)
            {
                TipPanel.showType(s1 + "\n" + TextTable.getText(1745, "", (String[][])null), 0);
                TipPanel.setOpen(false);
                LoginFlow.layoutReady = 3;
            } else
            {
                TipPanel.showMessage(s1);
                TipPanel.setOpen(false);
                LoginFlow.layoutReady = 4;
            }
        } else
        if(word0 == 1)
        {
            TipPanel.showType(s1 + "\n" + TextTable.getText(1745, "", (String[][])null), 0);
            TipPanel.setOpen(false);
            menuMode = 10;
        } else
        {
            TipPanel.showMessage(s1);
        }
    }

    public static int handleMainMenuInput()
    {
        // Key 0x40000 closes the screen, and the keys are cleared first so the press is not
        // handled again.
        if(InputState.isPressed(0x40000))
        {
            InputState.clearKeys();
            return 0;
        }
        String s = MenuGroup.handleInput("shiftMainmenu", 3);
        // Items act only when the menu result ends in "2", and they are chosen by the name of the
        // selected item.
        if(s.endsWith("2"))
        {
            String s1 = MenuGroup.getItem("shiftMainmenu", MenuGroup.getSelectedIndex("shiftMainmenu"));
            if(s1.equals("shiftMainmenu" + "gameset"))
            {
                menuMode = 13;
                AccountBindScreen.resetDisplayState();
            } else
            if(s1.equals("shiftMainmenu" + "switch"))
            {
                TipPanel.showType(TextTable.getText(1755, "", (String[][])null), 0);
                menuMode = -1;
            } else
            if(s1.equals("shiftMainmenu" + "freeServer"))
            {
                buildOperateMenu();
                menuMode = 1;
            } else
            if(s1.equals("shiftMainmenu" + "nine1"))
                ScriptBridge.getVersion();
            else
            if(!s1.equals("shiftMainmenu" + "jiuyouservice") && !s1.equals("shiftMainmenu" + "") && !s1.equals("shiftMainmenu" + "feedback") && s1.equals("shiftMainmenu" + "return"))
                return 0;
        }
        return -1;
    }

    /**
     * Uses the same height formula as buildMainMenu, but the row count comes from the group's free
     * slot minus one, and the top is centred without the header offset. The two methods must
     * change together to keep the panel behind the items.
     */
    public static void drawMainMenu()
    {
        int i = 5;
        if(GameDialogs.isRollEnabled())
            i = 14;
        int j = MenuGroup.getFreeSlot("shiftMainmenu") - 1;
        int k = (i + TipPanel.iconHeight(22)) * j;
        k = (k + TipPanel.iconHeight(1) + 30) + TipPanel.iconHeight(9);
        int l = (GameDialogs.screenHeight - k) / 2;
        GameDialogs.drawPanel((short)394, TipPanel.dialogX, l, TipPanel.dialogWidth, k);
        Graphics.setFont(-1, 14);
        MenuGroup.drawMenu("shiftMainmenu", true, true);
        Graphics.resetFont();
    }

    /**
     * Sizes the header from the wrapped height of text 1729. The height left below it is split
     * into thirds, with rule one third down and process two thirds down; shift and return sit at
     * the bottom corners. For example, a height of 300, a header of 60 and an icon of 16 give j =
     * 198 and k = 66.
     */
    public static void buildOperateMenu()
    {
        int i = TipPanel.iconWidth(40);
        MenuGroup.removeGroup("shiftOperatemenu", true);
        CommandBuffer.addCommandEx("shiftOperatemenu" + "rule", 9, 3604, 3604, "", GameDialogs.panelRect[2] / 2);
        CommandBuffer.addCommandEx("shiftOperatemenu" + "process", 9, 3605, 3605, "", GameDialogs.panelRect[2] / 2);
        CommandBuffer.addCommandEx("shiftOperatemenu" + "shift", 40, 3612, 3612, "", i);
        CommandBuffer.addCommandEx("shiftOperatemenu" + "return", 40, 2547, 2547, "", i);
        titleHeight = (short)(TipPanel.wrapHeight(TextTable.getText(1729, "", (String[][])null), GameDialogs.panelRect[2] - 20) + 10);
        int j = GameDialogs.panelRect[5] - titleHeight - 10 - TipPanel.iconHeight(9) * 2;
        int k = j / 3;
        int l = GameDialogs.panelRect[4] + 5 + titleHeight;
        if(MenuGroup.addGroup("shiftOperatemenu") == 0)
        {
            MenuGroup.addRollItem("shiftOperatemenu", "shiftOperatemenu" + "rule", GameDialogs.panelRect[0] + GameDialogs.panelRect[2] / 4, l + k);
            MenuGroup.addRollItem("shiftOperatemenu", "shiftOperatemenu" + "process", GameDialogs.panelRect[0] + GameDialogs.panelRect[2] / 4, l + k * 2 + TipPanel.iconHeight(9));
            MenuGroup.addRollItem("shiftOperatemenu", "shiftOperatemenu" + "shift", GameDialogs.panelRect[0], GameDialogs.bottomY);
            MenuGroup.addRollItem("shiftOperatemenu", "shiftOperatemenu" + "return", (GameDialogs.panelRect[0] + GameDialogs.panelRect[2]) - i, GameDialogs.bottomY);
        }
    }

    public static int handleOperateInput()
    {
        // Leaving through navigation or key 0x40000 returns 0, which makes tick close the screen.
        if(GameDialogs.handleNav() == 0)
            return 0;
        if(InputState.isPressed(0x40000))
        {
            InputState.clearKeys();
            return 0;
        }
        String s = MenuGroup.handleInput("shiftOperatemenu", 3);
        if(s.endsWith("2"))
        {
            byte byte0 = MenuGroup.getSelectedIndex("shiftOperatemenu");
            // Selection 0 shows info slot 1 and selection 1 shows slot 0. A cached text is used
            // when it is present; otherwise placeholder text 53 is shown and the text is
            // requested. Mode 2 keeps the dialog until it closes.
            if(byte0 == 0)
            {
                menuMode = 2;
                if(illuTexts != null && illuTexts[1] != null && !illuTexts[1].equals(""))
                {
                    GameDialogs.showDialog(illuTexts[1], (short)395, null, 0);
                } else
                {
                    GameDialogs.showDialog(TextTable.getText(53, "", (String[][])null), (short)395, null, 0);
                    sendServerIllu(1);
                }
            } else
            if(byte0 == 1)
            {
                menuMode = 2;
                if(illuTexts != null && illuTexts[0] != null && !illuTexts[0].equals(""))
                {
                    GameDialogs.showDialog(illuTexts[0], (short)391, null, 0);
                } else
                {
                    GameDialogs.showDialog(TextTable.getText(53, "", (String[][])null), (short)391, null, 0);
                    sendServerIllu(0);
                }
            } else
            if(byte0 == 2)
            {
                // Requests the server list; the reply goes to handleServerList, which opens the
                // mode 6 prompt.
                requestShiftList();
                TipPanel.showNotice(TextTable.getText(1749, "", (String[][])null));
            } else
            if(byte0 == 3)
            {
                GameDialogs.drawEmpty(0x1a2a02, 80, TipPanel.dialogX, TipPanel.dialogY, TipPanel.dialogWidth, TipPanel.dialogHeight);
                return 0;
            }
        }
        return -1;
    }

    /**
     * Starts with the list focused and adds one list item per serverIndexes entry, so list row k
     * maps to serverIndexes[k]. The list rectangle fills the panel, less a margin and room for the
     * scroll area.
     */
    public static void buildServerMenu()
    {
        serverListFocus = 0;
        CommandBuffer.removeCommand("");
        int i = TipPanel.iconWidth(40);
        CommandBuffer.addCommandEx("serverList" + "return", 40, 2547, 2547, "", i);
        if(MenuGroup.addGroup("serverList") == 0)
            MenuGroup.addRollItem("serverList", "serverList" + "return", (GameDialogs.panelRect[0] + GameDialogs.panelRect[2]) - i, GameDialogs.bottomY);
        ItemList.removeList("serverList");
        if(ItemList.addList("serverList", new short[] {
            (short)(GameDialogs.panelRect[0] + 5), (short)(GameDialogs.panelRect[4] + 5), (short)(GameDialogs.panelRect[2] - 30), (short)(GameDialogs.panelRect[5] - 10)
        }) == 0 && serverIndexes != null)
            for(int j = 0; j < serverIndexes.length; j++)
                ItemList.addItem("serverList", 35);

    }

    // serverListFocus: 0 while the list has focus, 1 while the menu has focus
    public static int handleServerListInput()
    {
        int i = 0;
        // Leaving through navigation tears down the return command and the list before returning
        // 0.
        if(GameDialogs.handleNav() == 0)
        {
            CommandBuffer.removeCommand("");
            ItemList.removeList("serverList");
            return 0;
        } else
        {
            // Result 0 from checkState lets keys be processed; result 2 is treated as an
            // activation of the focused control.
            int j = TipPanel.checkState();
            if(j == 0)
            {
                // With focus on the return button, key 1, pressed or held, moves focus back to the
                // list.
                if(serverListFocus == 1 && MenuGroup.getSelectedIndex("serverList") == 0)
                {
                    if(InputState.isPressed(1))
                    {
                        serverListFocus = 0;
                        InputState.clearKeys();
                        return -1;
                    }
                    if(InputState.isHeld(1))
                    {
                        serverListFocus = 0;
                        InputState.clearKeys();
                        return -1;
                    }
                }
                // Key 0x40000 moves focus to the return button and selects it instead of closing
                // the list.
                if(InputState.isPressed(0x40000))
                {
                    serverListFocus = 1;
                    MenuGroup.setSelection("serverList", 0);
                    TipPanel.markTime();
                    InputState.clearKeys();
                    return -1;
                }
                // The menu and the list get opposite input modes, 3 for the focused control and 2
                // for the other, so only one of them responds fully.
                String s = MenuGroup.handleInput("serverList", serverListFocus != 1 ? 2 : 3);
                if(s.endsWith("2"))
                {
                    i = 1;
                    InputState.clearKeys();
                } else
                if(s.endsWith("1"))
                {
                    serverListFocus = 1;
                    return -1;
                }
                int k = ItemList.handleInput("serverList", serverListFocus != 0 ? 2 : 3);
                // An empty list forces focus to the menu. Moving past the last row also moves
                // focus to the menu. A result of -100 or below gives focus to the list, and 10000
                // or above activates the selected row.
                if(ItemList.getItemCount("serverList") <= 0 && serverListFocus == 0)
                    serverListFocus = 1;
                else
                if(k == ItemList.getItemCount("serverList") && serverListFocus == 0)
                {
                    serverListFocus = 1;
                    InputState.clearKeys();
                } else
                if(k <= -100)
                    serverListFocus = 0;
                else
                if(k >= 10000)
                {
                    serverListFocus = 0;
                    i = 1;
                }
            }
            // An activation on the list records the target and opens the commit prompt in mode 5.
            // An activation on the menu leaves, and tick then returns to the operate panel.
            if(j == 2 || i != 0)
                if(serverListFocus == 0)
                {
                    int l = ItemList.getSelectedIndex("serverList");
                    // Precondition: entryKeys and entryTitles hold the same column 2 that
                    // serverIndexes was built from.
                    targetServerId = AccountBindScreen.entryKeys[2][serverIndexes[l]];
                    targetServerName = AccountBindScreen.entryTitles[2][serverIndexes[l]];
                    menuMode = 5;
                    TipPanel.showType(TextTable.getText(1726, "", new String[][] {
                        new String[] {
                            "", AccountBindScreen.entryTitles[2][serverIndexes[l]]
                        }
                    }), 0);
                    Graphics.fillAlphaRect(0x1a2a02, 80, TipPanel.dialogX, TipPanel.dialogY, TipPanel.dialogWidth, TipPanel.dialogHeight);
                } else
                if(serverListFocus == 1)
                {
                    CommandBuffer.removeCommand("");
                    ItemList.removeList("serverList");
                    return 0;
                }
            return -1;
        }
    }

    /**
     * With no servers, shows a framed box with text 5. Otherwise it draws each visible row as a
     * frame holding the index and server title on the left and the status label on the right,
     * inside a clip that is restored afterwards.
     */
    public static void drawServerList()
    {
        GameDialogs.showMessageShort((short)393);
        MenuGroup.drawMenu("serverList", serverListFocus == 1, true);
        if(ItemList.getItemCount("serverList") <= 0)
        {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
            TipPanel.drawOutlinedText(TextTable.getText(5, "", (String[][])null), GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, 0x7ef8c3, 0, 0);
            return;
        }
        // Metrics 0 to 3 are the list rectangle and metric 4 is the scroll offset that row
        // positions are shifted by.
        short aword0[] = ItemList.getListMetrics("serverList");
        short word0 = aword0[0];
        short word1 = aword0[1];
        short word2 = aword0[2];
        short word3 = aword0[3];
        // The row width grows by 20 when drawList returns false.
        int i = word2 + (ItemList.drawList("serverList", word0 + word2, word1 + 5, word3 - 10) ? 0 : 20);
        // Row height is metric 5 split evenly over the items, less 3; for example 350 over 10
        // items gives 32.
        int j = aword0[5] / ItemList.getItemCount("serverList") - 3;
        short word4 = aword0[4];
        int ai[] = Graphics.getClip();
        Graphics.setClip(word0, word1, i, word3);
        for(int k = 0; k < ItemList.getItemCount("serverList"); k++)
        {
            int l = ItemList.getItemOffset("serverList", k);
            // Skips rows that lie wholly above or below the visible height.
            if(l + j - word4 <= 0 || l - word4 > word3)
                continue;
            boolean flag = ItemList.getSelectedIndex("serverList") == k && serverListFocus == 0;
            TipPanel.drawFramed(5, word0, (word1 + l) - word4, i, j);
            int i1 = (word1 - word4) + l;
            // Rows are labelled from 0 and use the same serverIndexes mapping as the selection in
            // handleServerListInput.
            TipPanel.drawOutlinedText(k + "." + AccountBindScreen.entryTitles[2][serverIndexes[k]], word0 + 5, i1 + (j - GameDialogs.lineSpacing) / 2, 0x7ef8c3, 0, 0);
            // The status label is chosen by the server's flag value in entryFlags column 2 and is
            // right-aligned using its measured width.
            TipPanel.drawOutlinedText(AccountBindScreen.statusLabels[AccountBindScreen.entryFlags[2][serverIndexes[k]]], (word0 + i) - 5 - Graphics.stringWidth(AccountBindScreen.statusLabels[AccountBindScreen.entryFlags[2][serverIndexes[k]]]), i1 + (j - GameDialogs.lineSpacing) / 2, 0x7ef8c3, 0, 0);
            if(flag)
                TipPanel.drawFramed(3, word0 - 2, (word1 + l) - 3 - word4, i + 4, j + 6);
        }

        Graphics.setClip(ai[0], ai[1], ai[2], ai[3]);
        TipPanel.drawSlot(word0, word1 + word3, 10, i, -1, false);
    }

    /**
     * Asks for the server list with an empty payload under opcode 6434.
     */
    public static void requestShiftList()
    {
        PacketBuffer.addPacket((short)6434, new byte[0]);
    }

    public static int getShiftCode()
    {
        return shiftCode;
    }

    /**
     * The flag is set before the request is queued, so the prepareShiftConfirm that handles the
     * reply records shiftCode 1.
     */
    public static void requestShiftConfirm()
    {
        confirmRequested = true;
        PacketBuffer.addPacket((short)6438, new byte[0]);
    }

    /**
     * Sends back the long taken from the last confirmation reply, under opcode 6440.
     */
    public static void cancelShiftRequest()
    {
        DataReader.create("cancelShiftServer");
        DataReader.writeLong("cancelShiftServer", gapSpacing);
        byte abyte0[] = DataReader.toBytes("cancelShiftServer");
        DataReader.release("cancelShiftServer");
        PacketBuffer.addPacket((short)6440, abyte0);
    }

}
