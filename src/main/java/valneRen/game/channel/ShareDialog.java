/*
 * Shows a share dialog: a button drawn by drawShareButton opens it through loadOption, which fills
 * the share text, icon and cost from SHARE_OPTIONS, switches the page, lays out the box and
 * rebuilds the menu group. render then draws the dialog, and pollShareResult reads input on each
 * call, opening the text editor, handing the share to VenusShareHelper, or reporting a close.
 * submitShare sends the reward request once the helper reports share state 1. Nearly everything
 * depends on updateEnabled having set shareEnabled, and all state lives in static fields shared by
 * these calls.
 */
package valneRen.game.channel;

import scriptAPI.core.AppState;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.TextLayout;
import scriptAPI.extAPI.VenusShareHelper;
import valneRen.Clock;
import valneRen.data.TextTable;
import valneRen.game.GameDialogs;
import valneRen.game.PlatformInfo;
import valneRen.game.LoginFlow;
import valneRen.game.TipPanel;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.MenuGroup;
import valneRen.net.PacketBuffer;

/**
 * 分享界面脚本
 */
public class ShareDialog
{
    /**
     * Menu group holding the text area and two buttons; loadOption rebuilds it, and
     * pollShareResult and render read its selection.
     */
    static final String CMD_SHARE = "shareCmd";
    static int dialogWidth;
    static int dialogHeight;
    static int dialogX;
    static int dialogY;
    static int titleX;
    static int titleY;
    static int inputWidth;
    static int lineHeight;
    static int blinkTick;

    /**
     * Option key saved by setPendingLink and passed to loadOption when the button is clicked.
     */
    static String pendingLink;
    static String shareText;
    static String shareIcon;
    static String shareCost;
    /**
     * Page that was current when loadOption switched to page 86.
     */
    public static int returnPage;
    static String shareLink;

    static String INPUT_ID = "shareInput";
    /**
     * True only while a non-empty link was accepted with sharing enabled; drawShareButton draws
     * nothing otherwise.
     */
    static boolean hasPendingLink = false;

    public static boolean shareEnabled = false;

    /**
     * Hit-tests against a box sized to image 10800; a hit opens the dialog for pendingLink and
     * returns 1, a miss returns 0. drawShareButton calls this with its own draw position and uses
     * the result to raise the image.
     */
    public static int handleClick(int mouseX, int mouseY)
    {
        int consumed = 0;
        if (valneRen.gameHD.TipPanel.isInTrack(mouseX, mouseY, ImageDrawer.getWidth(10800, 0), ImageDrawer.getHeight(10800, 0)))
        {
            loadOption(pendingLink);
            consumed = 1;
        }

        return consumed;
    }

    /**
     * Rows of key, display text, icon file and cost; sendShareRequest parses the cost column into
     * a byte.
     */
    final static String[][] SHARE_OPTIONS = {
        {"", TextTable.getText(2708, "", null), "share_c.png", "15"},
        {"", TextTable.getText(2709, "", null), "share_c.png", "1"},
        {"", TextTable.getText(2710, "", null), "share_c.png", "2"},
        {"", TextTable.getText(2711, "", null), "share_d.png", "9"},
        {"", TextTable.getText(2712, "", null), "share_d.png", "3"},
        {"", TextTable.getText(2713, "", null), "share_c.png", "4"},
        {"", TextTable.getText(2714, "", null), "share_c.png", "1"},
        {"", TextTable.getText(2715, "", null), "share_d.png", "5"},
        {"", TextTable.getText(2716, "", null), "share_b.png", "6"},
        {"", TextTable.getText(2717, "", null), "share_e.png", "7"},
        {"", TextTable.getText(2718, "", null), "share_c.png", "8"},
        {"", TextTable.getText(2719, "", null), "share_e.png", "9"},
        {"", TextTable.getText(2720, "", null), "share_d.png", "10"},
        {"", TextTable.getText(2721, "", null), "share_b.png", "11"},
        {"", TextTable.getText(2722, "", null), "share_a.png", "11"},
        {"", TextTable.getText(2723, "", null), "share_a.png", "11"},
        {"", TextTable.getText(2724, "", null), "share_a.png", "12"},
        {"", TextTable.getText(2725, "", null), "share_b.png", "13"},
        {"", TextTable.getText(2726, "", null), "share_e.png", "14"},
        {"", TextTable.getText(2727, "", null), "share_e.png", "14"},
        {"", TextTable.getText(2728, "", null), "share_e.png", "14"},
    };

    /**
     * Scans every row without stopping, so the last row whose key equals name wins; with no match
     * the result is 0, the first row.
     */
    static int findOptionIndex(String name)
    {
        int index = 0;
        for (int i = 0; i < SHARE_OPTIONS.length; i++)
        {
            if (SHARE_OPTIONS[i][0].equals(name))
            {
                index = i;
            }
        }

        return index;
    }

    public static void updateEnabled()
    {
        // Enabled only on platform 1 or 2, with a non-empty PlatformInfo.s() value that does not
        // contain "packetGame.shareLink", and only while LoginFlow.w() is false; that value
        // becomes the share link.
        if ((AppState.getPlatform() == 1 || AppState.getPlatform() == 2) && PlatformInfo.s() != null && !PlatformInfo.s().equals("") && PlatformInfo.s().indexOf("packetGame.shareLink") < 0)
        {
            if (LoginFlow.w())
            {
                shareEnabled = false;
            }
            else
            {
                shareLink = PlatformInfo.s();
                shareEnabled = true;
            }
        }
        else
        {
            shareEnabled = false;
        }
    }

    /**
     * Returns -1 when sharing is off or no finishing action happened, 0 after the share is handed
     * to VenusShareHelper, and 1 when the third menu item is activated.
     */
    public static int pollShareResult()
    {
        int result = 0;
        if (shareEnabled)
        {
            String text = InputState.getText(INPUT_ID);
            // Only non-empty editor text replaces shareText, so an empty field keeps the previous
            // text.
            if (!text.equals(""))
            {
                shareText = text;
            }

            int action = TipPanel.checkState();
            int forcedAction = 0;

            // Menu input is read only while TipPanel.checkState reports 0.
            if (action == 0)
            {
                // Each of these two keys moves the selection to a fixed item, counts as an action
                // and clears pending input.
                if (InputState.isKeyPressed(131072))
                {
                    MenuGroup.setSelection(CMD_SHARE, 4);
                    forcedAction = 1;
                    InputState.clearInput();
                }
                else if (InputState.isKeyPressed(262144))
                {
                    MenuGroup.setSelection(CMD_SHARE, 5);
                    forcedAction = 1;
                    InputState.clearInput();
                }

                String selectedCommand = MenuGroup.handleInput(CMD_SHARE, 3);
                // A command ending in "2" counts as an action on the item selected below.
                if (selectedCommand.endsWith("2"))
                {
                    action = 2;
                }
                else if (selectedCommand.endsWith("1"))
                {
                }
            }

            if (action == 2 || forcedAction != 0)
            {
                if (MenuGroup.getSelectedIndex(CMD_SHARE) == 0)
                {
                    // Item 0 is the text area: it opens the editor on INPUT_ID, prefilled with the
                    // current share text.
                    InputState.openTextInput(0, INPUT_ID, "", shareText, 0, 10, 150, 3, false);
                }
                else if (MenuGroup.getSelectedIndex(CMD_SHARE) == 1)
                {
                    // Passes the icon, the text and the link captured by updateEnabled; result is
                    // still 0 here.
                    VenusShareHelper.setShareParams(shareIcon, shareText, shareLink);
                    return result;
                }
                else if (MenuGroup.getSelectedIndex(CMD_SHARE) == 2)
                {
                    return 1;
                }
            }
        }

        return -1;
    }

    // Other names callers use for setPendingLink and drawShareButton.
    public static void setText(String link)
    {
        setPendingLink(link);
    }

    public static void setShareText(String link)
    {
        setPendingLink(link);
    }

    public static void setChannel(String link)
    {
        setPendingLink(link);
    }

    public static void draw(int x, int y)
    {
        drawShareButton(x, y);
    }

    public static void drawButton(int x, int y)
    {
        drawShareButton(x, y);
    }

    public static void drawAt(int x, int y)
    {
        drawShareButton(x, y);
    }

    public static void drawShareButton(int x, int y)
    {
        // Drawn 3 pixels higher while handleClick reports a hit at this position, which also opens
        // the dialog.
        if (shareEnabled && hasPendingLink)
        {
            ImageDrawer.drawImage(10800, x, handleClick(x, y) != 0 ? y - 3 : y, 0);
        }
    }

    public static void setPendingLink(String link)
    {
        // A rejected or empty link clears the flag but leaves the previous pendingLink value in
        // place.
        if (shareEnabled && !"".equals(link))
        {
            hasPendingLink = true;
            pendingLink = link;
        }
        else
        {
            hasPendingLink = false;
        }
    }

    public static void render()
    {
        if (shareEnabled)
        {
            TipPanel.drawFramed(24, dialogX - 5, dialogY - 15, dialogWidth + 10, dialogHeight + 0 + 30);
            TipPanel.drawFramed(26, dialogX + 5 + 5, dialogY + 10 / 2 + 20, dialogWidth - 10 - 10, dialogHeight - 10 - lineHeight - 12);
            Graphics.setColor(16777215);
            // Text longer than 82 characters is cut to 82 and followed by "...".
            String shown = shareText.length() > 82 ? shareText.substring(0, 82) + "..." : shareText;
            // drawFlow returns where the text ended; the cursor is drawn there, raised by one font
            // height.
            int[] cursorPos = Graphics.drawFlow(shown, dialogX + 10 + 5, dialogY + 10 + 25, dialogX + 10 + 5, dialogY + 10, dialogWidth - 20 - 10, dialogHeight - 10 - lineHeight, 0);
            blinkTick++;
            // The cursor shows for 20 of every 40 ticks while item 0, 1 or 2 is selected. The
            // counter resets only inside this branch, so at 301 (301 % 40 = 21) it stays hidden
            // and resets at the next visible tick, 320.
            if (MenuGroup.getSelectedIndex(CMD_SHARE) >= 0 && MenuGroup.getSelectedIndex(CMD_SHARE) < 3 && blinkTick % 40 < 20)
            {
                if (blinkTick > 300)
                {
                    blinkTick = 0;
                }

                Graphics.drawString("|", cursorPos[0], cursorPos[1] - Graphics.getFontHeight(), 0);
            }

            MenuGroup.drawMenuSimple(CMD_SHARE, true);
            ImageDrawer.drawImage(10621, dialogX + (dialogWidth - ImageDrawer.getWidth(10621, 0)) / 2, dialogY + 1, 0);
        }
    }

    public static void loadOption(String option)
    {
        if (!shareEnabled)
        {
            return;
        }

        // Each lookup uses the same key, so text, icon and cost come from one row.
        shareText = SHARE_OPTIONS[findOptionIndex(option)][1];
        if (shareText.indexOf("") >= 0 && shareText.indexOf("") >= 0)
        {
            String[] leftParts = TextLayout.splitWithOptions(shareText, "", false);
            String[] rightParts = TextLayout.splitWithOptions(shareText, "", false);
            shareText = leftParts[0] + "" + PlatformInfo.t() + "" + rightParts[1];
        }

        shareIcon = SHARE_OPTIONS[findOptionIndex(option)][2];
        shareCost = SHARE_OPTIONS[findOptionIndex(option)][3];
        returnPage = Clock.getPage();
        Clock.setPage(86);
        // Width is four fifths of GameDialogs.av[2] plus 30, and the box is centred: with av[2] =
        // 400 and an 800-pixel screen, width is 350 and dialogX is 225; dialogY is shifted 5
        // pixels down.
        dialogWidth = GameDialogs.av[2] * 4 / 5 + 30;
        dialogHeight = 190;
        dialogX = (ScreenInfo.getWidth() - dialogWidth) / 2;
        dialogY = (ScreenInfo.getHeight() - dialogHeight) / 2 + 5;
        inputWidth = TipPanel.getCommandWidth(40);
        lineHeight = TipPanel.getCommandHeight(40);
        // The input is cleared and the old group removed before it is added again, so each open
        // starts from an empty input and a newly built group.
        InputState.clearText(INPUT_ID);
        String[] texts = new String[] {INPUT_ID, "", ""};
        String[] hints = new String[] {"", "", ""};
        short[] styles = new short[] {-1, 2570, 2547};
        MenuGroup.removeGroup(CMD_SHARE, true);
        MenuGroup.addGroup(CMD_SHARE);
        // Items are added as text area, left button, right button, which gives the selection
        // indexes 0, 1 and 2 checked by pollShareResult.
        CommandBuffer.addCommand(texts[0], dialogWidth - 10, dialogHeight - 10 - lineHeight - 12);
        MenuGroup.addRollItem(CMD_SHARE, texts[0], dialogX + 10 / 2, dialogY + 10 / 2 + 20);
        CommandBuffer.addCommandEx(texts[1], 40, styles[1], styles[1], hints[1], inputWidth);
        MenuGroup.addRollItem(CMD_SHARE, texts[1], dialogX + 10, dialogY + dialogHeight - lineHeight + 5);
        CommandBuffer.addCommandEx(texts[2], 40, styles[2], styles[2], hints[2], inputWidth);
        MenuGroup.addRollItem(CMD_SHARE, texts[2], dialogX + dialogWidth - inputWidth - 10, dialogY + dialogHeight - lineHeight + 5);
    }

    public static void sendShareRequest()
    {
        // Writes an empty string and the chosen option's cost as one byte into a named writer,
        // releases it, and queues the bytes as packet 25202.
        DataReader.beginWrite("reqShareHD");
        DataReader.writeString("reqShareHD", "");
        DataReader.writeByte("reqShareHD", (byte)ScreenInfo.parseInt(shareCost));
        byte[] packet = DataReader.toBytes("reqShareHD");
        DataReader.release("reqShareHD");
        PacketBuffer.addPacket((short)25202, packet);
    }

    public static void showAmount(String token)
    {
        // Reads a long from token and logs it cut down to an int.
        ScreenInfo.log("" + (int)DataReader.readLong(token));
    }

    public static void submitShare()
    {
        // Runs only on platform 2 after the helper reports share state 1; the helper's share is
        // cancelled after the request is queued.
        if (shareEnabled && AppState.getPlatform() == 2 && VenusShareHelper.getShareState() == 1)
        {
            ScreenInfo.log("");
            sendShareRequest();
            VenusShareHelper.cancelShare();
        }
    }

    public static String shareTextT = "";
    public static String shareTextU = "";
    public static String shareTextV = "";
    public static String shareTextW = "";
    public static String shareTextX = "";
    public static String shareTextY = "";
    public static String shareTextZ = "";
    public static String shareTextA = "";
    public static String shareTextB = "";
    public static String shareTextC = "";
    public static String shareTextD = "";
    public static String shareTextE = "";
    public static String shareTextF = "";
    public static String shareTextG = "";
    public static String shareTextH = "";
    public static String shareTextI = "";
    public static String shareTextJ = "";
    public static String shareTextK = "";
    public static String shareTextL = "";
    public static String shareTextM = "";
    public static String shareTextN = "";
    // Share keys under the names other screens use; blank in this tree like the ones above.
    public static String confirmedText = "";
    public static String typeOneText = "";
    public static String typeFiveText = "";
    public static String defaultText = "";
    public static String firstTabShareText = "";
    public static String thirdTabShareText = "";
    public static String fourthTabShareText = "";
    public static String defaultChannel = "";
    public static String fullLevelLink = "";
    public static String shareLinkKey = "";
}
