package valneRen.game;

import scriptAPI.core.AppInfo;
import scriptAPI.core.Device;
import scriptAPI.core.Gfx;
import scriptAPI.core.Images;
import scriptAPI.core.Input;
import scriptAPI.core.MsgBuffer;
import scriptAPI.core.Util;
import scriptAPI.extAPI.TextUtil;
import valneRen.Clock;
import valneRen.data.CityData;
import valneRen.data.DataLoader;
import valneRen.data.GameData;
import valneRen.data.Role;
import valneRen.data.ShituData;
import valneRen.data.TextTable;
import valneRen.game.comUI.Cmd;
import valneRen.game.comUI.CmdList;
import valneRen.game.comUI.ListView;
import valneRen.game.comUI.TabBar;
import valneRen.gameHD.MainHud;
import valneRen.gameHD.HDUi;
import valneRen.gameHD.comUI.HDButton;
import valneRen.gameHD.comUI.HDButtonGroup;
import valneRen.gameHD.comUI.HDList;
import valneRen.net.PacketBuffer;

public class ChatPanel {
    /**
     * VIP level of each stored message, parallel to msgChannel. A value above zero makes the draw
     * code paint "[VIP n]" in COLOR_VIP and strip that same prefix from the first text run.
     */
    static byte[] vipLevels;
    /**
     * Id read from the server for each message in onMessages, carried along whenever
     * appendMessages compacts the slots.
     */
    static long[] msgIds;
    /**
     * Per-slot city id. onMessages reads one from the buffer only for channel index 5; for every
     * other message the slot holds 0.
     */
    static long[] targetIds;
    /**
     * Sender name per slot. The draw code copies it into selectedPlayer for the selected row, so a
     * later name click knows whose info to request.
     */
    static String[] senderNames;
    /**
     * Marks an emoticon code inside message text. appendMessages cuts a code out as the prefix
     * plus exactly three characters, and drawLine replaces a valid code with an image.
     */
    static final String ICON_PREFIX = "f//";
    /**
     * Image ids indexed by the three-digit emoticon code. While this is null, isIconCode rejects
     * every code, so codes are drawn as plain text.
     */
    static short[] emoticonIcons;
    static final int MODE_NONE = 0;
    static final int MODE_ONE = 1;
    /**
     * Full-layout state: 0 runs the main panel, 1 runs a chatMode overlay on top of it.
     * updatePanel returns 0 for any other value.
     */
    static int panelState;
    /**
     * Ticker or panel rectangle. It is set by layoutTicker in the compact layout and by openPanel
     * in the full layout; reset puts rectY at -1.
     */
    static int rectX;
    public static int rectY;
    static int extraState;
    /**
     * Index of the selected row among the rows that pass the current filter. appendMessages uses
     * it to keep the same message selected after old slots are dropped.
     */
    static int selectedRow;
    /**
     * Channel index used as the message filter and as an index into channelFlags; 0 (FLAG_ALL)
     * shows every channel. The full layout can move it one past the last tab while navigating by
     * keys.
     */
    static int selectedChannel;
    static final int PANEL_MAX_W = 790;
    static final long PLAYER_OFFSET = 10000L;
    public static short[] chatBarRect;
    public static short[] chatPanelRect;
    static short[] chatBounds;
    static short[] chatListRect;
    /**
     * Start time of the pending send. If more than 15000 ms pass without a reply, the input
     * handlers clear sending and show a failure message.
     */
    static long sendWaitStart;
    static long sendTime;
    static byte pendingSend;
    static long[] lineWidths;
    static long lineOffset;
    /**
     * Overlay selector: values below 20 are menus (0 channel menu, 1 player actions), 21 whisper
     * name entry, 22 city chooser, 23 player view, 24 waiting dialog, 25 item shortage, 26 shop.
     */
    public static int chatMode;
    static String[] menuItems;
    static String menuTitle;
    static int menuIndex;
    /**
     * Focused command in the whisper name form: 0 name field, 1 confirm, 2 back, matching the
     * suffixes given in initPrivateInput.
     */
    static int privateIndex;
    static int[] cmdWidths;
    static int auxState;
    /**
     * City chooser focus: 0 means the city list has focus, 1 means the command button row has
     * focus.
     */
    static int cityState;
    /**
     * Full-layout focus: 0 means the message list, 1 means the input bar; drawMain frames the
     * input bar only when this is 1.
     */
    static int focusArea;
    static int lastIndex;
    /**
     * 0 while only the ticker is visible, 1 while the full panel is open. layoutTicker clears it,
     * openPanel sets it, and onMessages stops the ticker whenever it is not 0.
     */
    static int panelShown;
    static int initDone;
    /**
     * Frame counter behind the caret: the caret shows during the first 20 of every 40 frames.
     */
    static int cursorTick;
    /**
     * Compact layout in app mode 3: while true, handleInput reopens the text input each frame. Any
     * touch on the screen clears it until a channel is picked or the input button is pressed.
     */
    static boolean showInput;
    static short[] extraRect;
    static short[] subRect;
    static int barImgW;
    static int barImgH;
    static int barAltW;
    static int barAltH;
    static int barThirdW;
    static int barThirdH;
    static final int SCROLL_INTERVAL = 50;
    static long scrollTime;
    /**
     * Number of newest messages the ticker shows. onMessages adds each batch size to it and clamps
     * it below the slot count.
     */
    static int tickerCount;
    static final short CHAT_ICON = 301;
    static final String SENDING_IMAGE = "chatSending.png";
    static final int PANEL_MAX_H = 470;
    public static final int MENU_SLOTS = 6;
    public static final int MENU_MAX = 44;
    public static final int MENU_ROWS = 20;
    public static short[] pressedIcons;
    public static short[] hoverIcons;
    public static short[] disabledIcons;
    public static byte panelStep;
    public static byte panelFocus;
    /**
     * Minimum gap in milliseconds between rebuilds of shownMsgs by refreshHistory, that is 5
     * minutes.
     */
    public static final int REFRESH_INTERVAL = 300000;
    public static final int MAX_HISTORY_SLOTS = 2;
    /**
     * Channel index of each entry in shownMsgs, using 4, 7, 6 and 3 for the four kinds that
     * refreshHistory collects.
     */
    static int[] shownKinds;
    public static boolean useCompactLayout;
    /**
     * City ids listed by the city chooser, indexed by list row; read once by initCityList.
     */
    static long[] cityPlayerIds;
    static int cachedX;
    static int cachedY;
    static int cachedW;
    static int cachedH;
    /**
     * Time of the last accepted send. trySend refuses a new one until SPEAK_COOLDOWN (5000 ms) has
     * passed.
     */
    static long lastSpeakTime;
    static final long SPEAK_COOLDOWN = 5000L;
    /**
     * Reply codes that onSendResult reads from the server: 0 success, -1 too frequent, -2 not
     * enough items, -5 too long.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_TOO_FREQUENT = -1;
    public static final int RESULT_NOT_ENOUGH = -2;
    public static final int RESULT_TOO_LONG = -5;
    /**
     * Receive style last sent to the server, so setReceiveStyle sends a packet only when the style
     * changes.
     */
    static int lastMode;
    static final byte KIND_NONE = 0;
    static final byte KIND_ONE = 1;
    /**
     * Compact panel width, set by setLayout to the number of channel buttons times the width of
     * one button.
     */
    public static short panelWidth;
    public static final int LINE_GAP = 3;
    /**
     * Set when a whisper arrives while the whisper channel is not the filter; selectChannel clears
     * it. While set, drawChat blinks a badge over the whisper button.
     */
    private static boolean newWhisper;
    private static long blinkTime;
    /**
     * Bit values stored in channelFlags; the code compares a channel's flag against these
     * constants instead of comparing indexes.
     */
    public static final int FLAG_ALL = 1;
    public static final int FLAG_WORLD = 2;
    public static final int FLAG_CITY = 4;
    public static final int FLAG_WHISPER = 8;
    public static final int FLAG_COUNTRY = 16;
    public static final int FLAG_MASTER = 32;
    public static final int FLAG_SWORN = 64;
    public static final int FLAG_SYSTEM = 128;
    public static final int FLAG_LEGION = 256;
    static final int COLOR_NAME = 0xC0FF;
    static final int COLOR_VIP = 16776960;
    /**
     * A channel keeps at most MAX_PER_KIND messages, and the store holds MAX_MESSAGES slots in
     * total.
     */
    static final int MAX_PER_KIND = 50;
    static final int MAX_MESSAGES = 400;
    /**
     * Channel index of each slot. A value of 0 marks a slot as free, and appendMessages compacts
     * the live slots to the front of the arrays.
     */
    static byte[] msgChannel;
    /**
     * Per slot, its wrapped lines; each line is an array of runs that are either plain text or one
     * emoticon code.
     */
    static String[][][] msgLines;
    /**
     * Show flag per slot from the server. With 0, appendMessages builds the prefix from
     * Role.getName (or, for whispers, from a template with the name), and a whisper's VIP prefix
     * appears only when it is nonzero.
     */
    static byte[] msgShowVip;
    /**
     * Size of the centred panel area used by the ticker and the menus; the static block computes
     * it.
     */
    static int panelW;
    static int panelH;
    static int offsetX;
    static int offsetY;
    static final int fontHeight;
    /**
     * Flag for each channel index. The order fixes the index meanings used everywhere: 0 FLAG_ALL,
     * 1 FLAG_WORLD, 2 FLAG_COUNTRY, 3 FLAG_LEGION, 4 FLAG_WHISPER, 5 FLAG_CITY, 6 FLAG_MASTER, 7
     * FLAG_SWORN, 8 FLAG_SYSTEM.
     */
    static int[] channelFlags;
    /**
     * Text colour for each channel index, in the same order as channelFlags.
     */
    static int[] channelColors;
    /**
     * Bracketed tag drawn in front of a message's first line, by channel index; index 0 is empty.
     */
    static String[] channelTags;
    static int lastSelected;
    static int iconWidth;
    static int iconHeight;
    static String labelId;
    static short[][] iconPairs;
    /**
     * Tab labels for the full layout, one per channel index.
     */
    static String[] channelNames;
    static String messageListId;
    static int rectW;
    static int rectH;
    static int listRowHeight;
    static int msgRowHeight;
    static int rowGap;
    static String selectedPlayer;
    static String chatInputId;
    static String inputText;
    /**
     * Channel index used for sending. The compact layout stores 0 where the full layout uses 1, so
     * the index is found in channelCodes.
     */
    static int channel;
    /**
     * Whisper recipient. When it is not empty, sendMessage writes this name instead of targetId.
     */
    public static String whisperTarget;
    /**
     * City id sent with city-channel messages, or -1 when none is chosen.
     */
    static long targetId;
    /**
     * Ticker step counter: -1 means the ticker is idle. onMessages sets it to 0, and drawChat
     * advances it every SCROLL_INTERVAL ms.
     */
    static int scrollIndex;
    /**
     * Set after a send when the platform is "FCM". trySend refuses to send until onSendResult puts
     * it back to -1.
     */
    static long lastFcmTime;
    /**
     * True from a successful trySend until onSendResult gets a known reply code or the 15 second
     * wait runs out. New sends are refused while it is true.
     */
    private static boolean sending;
    /**
     * Screen x of the full layout's horizontal ticker. drawMain moves it 2 pixels left every
     * SCROLL_INTERVAL ms.
     */
    private static int scrollX;
    static boolean hasMessages;
    static String chatMenuId;
    static String privateInputId;
    static String privateCmdId;
    /**
     * Entries typed into the whisper form; index 0 is the recipient name used by startPrivateChat.
     */
    static String[] privateNames;
    static String privateChatId;
    static String cityListId;
    static int cityRowHeight;
    static String cityCmdListId;
    static String cityChatCmdId;
    static String cityChatInputId;
    static String cityInput;
    /**
     * Compact-layout state: 0 means the main bar, 1 means a chatMode overlay.
     */
    static byte subMode;
    /**
     * Compact layout: 1 shows the collapsed ticker icon, 0 shows the expanded panel.
     */
    public static byte phase;
    public static boolean wasCompact;
    public static short panelHeight;
    /**
     * Size step 1 to 4 passed to setLayout; extra button 0 in handleInput cycles it.
     */
    public static byte panelIndex;
    public static short panelY;
    /**
     * Compact flag that getState reports as 2, so the caller knows the chat area changed or took
     * input this frame.
     */
    public static boolean needsRedraw;
    /**
     * Key shared by the compact HDButtonGroup and HDList; each button's id is this key followed by
     * its index.
     */
    public static String componentId;
    /**
     * X where the compact message list starts, to the right of the scroll bar. It is -1 until
     * setLayout sets it to 22.
     */
    public static short listInset;
    public static final short[] sendButtonIcons;
    public static final short[] extraButtonIcons;
    /**
     * Image pair for each of the six compact channel buttons. Its length also marks where the
     * extra buttons start in the group.
     */
    public static final short[][] buttonIds;
    // channel index shown by each channel button
    private static final byte[] channelCodes;
    /**
     * Icon for each entry of channelCodes; drawChat finds the current channel in channelCodes and
     * draws the icon at the same position.
     */
    public static final short[] channelIcons;
    public static short chatIconId;
    /**
     * Time of the last refreshHistory rebuild; -1 lets the first call run at once.
     */
    public static long lastRefresh;
    /**
     * Up to two recent messages picked by refreshHistory, with their kinds in shownKinds.
     */
    static String[][][] shownMsgs;
    /**
     * Latest message per kind recorded by rememberMessages: slot 0 whisper, 1 sworn, 2 master, 3
     * legion. refreshHistory consumes it and clears it.
     */
    static String[][][] pendingMsgs;

    static {
        // The panel fills the screen minus a 5 pixel margin. On larger screens it is capped at 790
        // by 470 and centred; on a 1024 by 600 screen, for example, offsetX = (1024 - 790) / 2 =
        // 117 and offsetY = (600 - 470) / 2 = 65.
        panelW = Device.getScreenWidth() - 10;
        panelH = Device.getScreenHeight() - 10;
        offsetX = 5;
        offsetY = 5;
        if (UiLayout.screenWidth > PANEL_MAX_W && UiLayout.screenHeight > PANEL_MAX_H) {
            panelW = PANEL_MAX_W;
            panelH = PANEL_MAX_H;
            offsetX = (Device.getScreenWidth() - panelW) / 2;
            offsetY = (Device.getScreenHeight() - panelH) / 2;
        }
        fontHeight = Gfx.getFontHeight();
        channelFlags = new int[]{1, 2, 16, 256, 8, 4, 32, 64, 128};
        channelColors = new int[]{0, 65526, 16751616, 56607, 16030207, 15461355, 10611982, 16749202, 16719647};
        channelTags = new String[]{"", "[" + TextTable.lookup(145, "di_\u4e16\u754c", (String[][]) null) + "]",
                "[" + TextTable.lookup(2093, "di_\u56fd\u5bb6", (String[][]) null) + "]",
                "[" + TextTable.lookup(146, "di_\u519b\u56e2", (String[][]) null) + "]",
                "[" + TextTable.lookup(147, "di_\u79c1\u804a", (String[][]) null) + "]",
                "[" + TextTable.lookup(148, "di_\u57ce\u6c60", (String[][]) null) + "]",
                "[" + TextTable.lookup(1994, "di_\u6807\u9898\u5e08\u5f92", (String[][]) null) + "]",
                "[" + TextTable.lookup(149, "di_\u7ed3\u62dc", (String[][]) null) + "]",
                "[" + TextTable.lookup(150, "di_\u7cfb\u7edf", (String[][]) null) + "]"};
        lastSelected = -1;
        iconWidth = 20;
        iconHeight = 20;
        labelId = "chatLable";
        iconPairs = new short[][]{{193, 1951}, {195, 1952}, {198, 1955}, {202, 1959}, {197, 1954}, {196, 1953}, {199, 1956},
                {200, 1957}, {201, 1958}};
        channelNames = new String[]{TextTable.lookup(151, "di_\u6c49\u5b57\u5168", (String[][]) null),
                TextTable.lookup(152, "di_\u6c49\u5b57\u4e16", (String[][]) null),
                TextTable.lookup(1589, "di_\u56fd", (String[][]) null),
                TextTable.lookup(153, "di_\u6c49\u5b57\u56e2", (String[][]) null),
                TextTable.lookup(154, "di_\u6c49\u5b57\u79c1", (String[][]) null),
                TextTable.lookup(155, "di_\u6c49\u5b57\u57ce", (String[][]) null),
                TextTable.lookup(1172, "di_\u5e08", (String[][]) null),
                TextTable.lookup(1173, "di_\u4e49", (String[][]) null),
                TextTable.lookup(156, "di_\u6c49\u5b57\u5b98", (String[][]) null)};
        messageListId = "messageList";
        rectW = 200;
        rectH = 200;
        listRowHeight = 18;
        msgRowHeight = 14;
        rowGap = 3;
        selectedPlayer = "";
        chatInputId = "chatInput";
        inputText = "";
        channel = 1;
        whisperTarget = "";
        targetId = -1L;
        scrollIndex = -1;
        lastFcmTime = -1L;
        sending = false;
        // The horizontal ticker starts 205 pixels in from the panel's right edge.
        scrollX = panelW - 205;
        hasMessages = false;
        chatMenuId = "chatMenu";
        privateInputId = "privateInputList";
        privateCmdId = "privateCmd";
        privateNames = new String[]{"", ""};
        privateChatId = "privateChat";
        cityListId = "ownCityList";
        cityRowHeight = 28;
        cityCmdListId = "cityListCmdList";
        cityChatCmdId = "cityChatCmd";
        cityChatInputId = "cityChatInput";
        cityInput = "";
        subMode = 0;
        phase = 0;
        wasCompact = false;
        panelHeight = 300;
        panelIndex = 2;
        // Starting value only; setLayout recomputes panelY from the panel height and the bottom
        // bar.
        panelY = (short) (UiLayout.screenHeight - 40 - panelHeight);
        needsRedraw = false;
        componentId = "newchatcomponent";
        listInset = -1;
        sendButtonIcons = new short[]{7831, 7831};
        extraButtonIcons = new short[]{7781};
        buttonIds = new short[][]{{8149, 8150}, {8144, 8145}, {8147, 8148}, {8140, 8141}, {8156, 8155}, {8137, 8138}};
        // Channel index for each compact button, in button order; Util.indexOf on this array turns
        // a channel index back into a button index.
        channelCodes = new byte[]{0, 2, 3, 6, 7, 4};
        channelIcons = new short[]{8151, 8146, 8004, 8143, 8154, 8139};
        chatIconId = 5988;
        lastRefresh = -1L;
        shownMsgs = (String[][][]) null;
        pendingMsgs = (String[][][]) null;
    }

    /**
     * Returns the compact layout to its main state: closes any overlay, rebuilds the buttons and
     * list at the current size step, and sizes the ticker as the icon with the ticker stopped.
     */
    public static void reopenChat() {
        subMode = 0;
        setLayout(Util.toInt(panelIndex));
        layoutTicker(1);
        scrollIndex = -1;
    }

    /**
     * Compact update. An open dialog is handled first, and a result of 0 or more hides it.
     * Otherwise the main bar or the overlay runs. Returns 1 when the chat took input, and returns
     * 0 for an unknown subMode.
     */
    public static int updateCompact() {
        int result = 1;
        if (UiKit.isDialogOpen()) {
            if (UiKit.getDialogResult() >= 0) {
                UiKit.setDialogVisible(false);
            }
            needsRedraw = true;
        } else if (subMode == 0) {
            result = handleInput();
        } else if (subMode == 1) {
            // updateMode returns 0 once the overlay is finished, which drops back to the main bar.
            if (updateMode() == 0) {
                subMode = 0;
            }
            needsRedraw = true;
        } else {
            result = 0;
        }
        return result;
    }

    public static void tickCompact() {
        // The bar is drawn unless every one of these holds at once: overlay mode, player view,
        // PlayerView.state 2, WorldMap.mode 17 and CityView.state 4.
        if (subMode != 1 || chatMode != 23 || PlayerView.state != 2 || WorldMap.mode != 17 || CityView.state != 4) {
            drawChat();
        }
        if (subMode != 0 && subMode == 1) {
            drawMode();
        }
        // Drawn last so the dialog sits above both the bar and the overlay.
        if (UiKit.isDialogOpen()) {
            UiKit.drawDialog();
        }
    }

    /**
     * Compact main-bar input. Returns 1 when the touch belonged to the chat (the ticker icon, or
     * the pointer over the panel and its bars) so the caller can skip its own handling.
     */
    public static int handleInput() {
        int result = 0;
        needsRedraw = false;
        if (phase == 1) {
            // Touching the collapsed ticker icon expands the panel (phase 0) and consumes the
            // touch.
            if (Input.isTouchIn(1, rectX, rectY, rectW, rectH)) {
                phase = 0;
                Input.clearKeys();
                needsRedraw = true;
                result = 1;
            }
        } else {
            // While a send is pending the typed text is not read. After 15000 ms with no reply the
            // flag is cleared and a failure message is shown, so the player can send again.
            if (sending) {
                if (Clock.currentTimeMillis() - sendWaitStart > 15000L) {
                    sending = false;
                    UiKit.showMessage(TextTable.lookup(2773, "di_\u63d0\u793a\u53d1\u9001\u6d88\u606f\u5931\u8d25",
                            (String[][]) null), 1);
                }
            } else {
                String typed = Input.getText(chatInputId);
                // An empty read leaves inputText as it was, so the text survives frames where the
                // input field returns nothing.
                if (!typed.equals("")) {
                    inputText = typed;
                }
                if (AppInfo.getAppMode() == 3) {
                    inputText = Input.syncText(chatInputId, inputText);
                    // Any touch clears showInput, so the native input is not reopened on the next
                    // frame until something sets the flag again.
                    if (Input.isTouchIn(1, 0, 0, Device.getScreenWidth(), Device.getScreenHeight())) {
                        showInput = false;
                    }
                    if (showInput) {
                        Input.openTextInput(1, chatInputId,
                                TextTable.lookup(157, "di_\u6807\u9898\u804a\u5929", (String[][]) null),
                                inputText == null ? "" : inputText, 0, 0, 100, 0, false);
                    }
                }
            }
            int hit = HDButtonGroup.getHit(componentId);
            int action;
            // Hits below buttonIds.length are channel buttons; higher hits are the six extra
            // buttons, numbered from 0.
            if (hit >= 0) {
                Input.clearKeys();
                needsRedraw = true;
                if (hit < buttonIds.length) {
                    int oldChannel = selectedChannel;
                    selectChannel(channelCodes[hit]);
                    if (oldChannel != selectedChannel) {
                        // Restyles the old button to state 7 and the new one to state 8. An old
                        // index of 1 or less maps to button 0, because index 1 does not appear in
                        // channelCodes.
                        HDButton.setState(componentId + Util.indexOf(oldChannel <= 1 ? 0 : oldChannel, channelCodes), 7);
                        HDButton.setState(componentId + Util.indexOf(selectedChannel, channelCodes), 8);
                    }
                    // Maps the new filter to a send channel. Button 1, for example, gives
                    // channelCodes[1] = 2, whose flag is FLAG_COUNTRY, so channel becomes 2;
                    // FLAG_ALL sends on channel 1.
                    if (channelFlags[selectedChannel] == FLAG_ALL) {
                        channel = 1;
                        showInput = true;
                    } else if (channelFlags[selectedChannel] == FLAG_COUNTRY) {
                        channel = 2;
                        showInput = true;
                    } else if (channelFlags[selectedChannel] == FLAG_LEGION) {
                        channel = 3;
                        showInput = true;
                    } else if (channelFlags[selectedChannel] == FLAG_MASTER) {
                        channel = 6;
                        showInput = true;
                    } else if (channelFlags[selectedChannel] == FLAG_SWORN) {
                        channel = 7;
                        showInput = true;
                    } else if (channelFlags[selectedChannel] == FLAG_WHISPER) {
                        channel = 4;
                        showInput = true;
                    }
                    action = 0;
                } else {
                    int button = hit - buttonIds.length;
                    // Extra buttons: 0 cycles the size step, 1 jumps to the last row, 2 opens the
                    // channel menu, 3 opens the text input, 4 does nothing, 5 sends.
                    if (button == 0) {
                        panelIndex++;
                        // The size step wraps from 4 back to 1, so it takes the values 1, 2, 3, 4,
                        // 1 and so on.
                        if (panelIndex > 4) {
                            panelIndex = 1;
                        }
                        setLayout(panelIndex);
                        action = 0;
                    } else if (button == 1) {
                        int listCount = HDList.getCount(componentId);
                        HDList.select(componentId, listCount - 1);
                        selectedRow = listCount - 1;
                        Input.clearKeys();
                        action = 0;
                    } else if (button == 2) {
                        openMode(0);
                        Input.clearKeys();
                        action = 0;
                    } else if (button == 3) {
                        Input.openTextInput(AppInfo.getAppMode() == 3 ? 1 : 0, chatInputId,
                                TextTable.lookup(157, "di_\u6807\u9898\u804a\u5929", (String[][]) null),
                                inputText == null ? "" : inputText, 0, 0, 100, 0, false);
                        Input.clearKeys();
                        showInput = true;
                        action = 0;
                    } else if (button == 4) {
                        action = 0;
                    } else if (button == 5) {
                        action = 1;
                        Input.clearKeys();
                    } else {
                        action = 0;
                    }
                }
            } else {
                action = 0;
            }
            int nameHit = HDList.getHit(componentId);
            // HDList reports a click on a row's name as 10000 plus the row. selectedPlayer was
            // filled by drawChat for the selected row, so the player-info request uses that name.
            if (nameHit >= 10000) {
                int row = nameHit - 10000;
                if (!selectedPlayer.equals("")) {
                    PlayerView.setSource(0);
                    PlayerView.requestInfo(0L, selectedPlayer);
                    UiKit.showWaiting(TextTable.lookup(158, "di_\u63d0\u793a\u73a9\u5bb6\u4fe1\u606f", (String[][]) null));
                    UiKit.setCancelable(false);
                    PlayerView.setTab(0);
                    openMode(23);
                    Input.clearKeys();
                }
            }
            // Key code 65536 also triggers a send.
            if (Input.isKeyPressed(65536)) {
                action = 1;
                Input.clearKeys();
            }
            // Sends only when nothing is pending. trySend does the checks and queues the packet;
            // on success the pending flag and both timestamps are set for the timeout.
            if (action != 0 && !sending && trySend(channel, targetId, inputText, whisperTarget)) {
                sending = true;
                sendTime = Clock.currentTimeMillis();
                sendWaitStart = sendTime;
                pendingSend = 1;
            }
            // The input counts as taken when the pointer is over the panel plus 45 pixels below
            // it, over a 20 by 50 strip to the right of its bottom, or over a 10 pixel strip near
            // the bottom of the screen.
            if (phase == 0 && (HDUi.isPointerIn(0, panelY, panelWidth, panelHeight + 45)
                    || HDUi.isPointerIn(panelWidth, panelY + panelHeight, 20, 50)
                    || HDUi.isPointerIn(0, UiLayout.screenHeight - 30, panelWidth, 10))) {
                needsRedraw = true;
                result = 1;
            }
        }
        return result;
    }

    /**
     * At most once every REFRESH_INTERVAL, picks up to two recent messages into shownMsgs. Entries
     * recorded by rememberMessages come first, in the order whisper, sworn, master, legion; the
     * rest is filled from the newest stored whisper, sworn, master or legion messages.
     */
    public static void refreshHistory() {
        int count = 0;
        if (msgChannel != null && Clock.currentTimeMillis() - lastRefresh >= REFRESH_INTERVAL) {
            lastRefresh = Clock.currentTimeMillis();
            shownMsgs = new String[2][][];
            shownKinds = new int[2];
            int filled;
            if (pendingMsgs != null) {
                filled = 0;
                for (; count < pendingMsgs.length; count++) {
                    if (pendingMsgs[count] != null) {
                        shownMsgs[filled] = pendingMsgs[count];
                        // The kind for each pending slot: slot 0 gives 4, 1 gives 7, 2 gives 6, 3
                        // gives 3. If slots 0 and 3 are set, for example, shownKinds becomes {4,
                        // 3} and the loop stops.
                        shownKinds[filled] = (new int[]{4, 7, 6, 3})[count];
                        filled++;
                    }
                    if (filled >= 2) {
                        break;
                    }
                }
            } else {
                filled = 0;
            }
            // Pending entries are used once; later calls rely on the stored history until
            // rememberMessages records new ones.
            pendingMsgs = (String[][][]) null;
            if (filled < 2) {
                for (int idx = msgChannel.length - 1; idx >= 0; idx--) {
                    if (msgLines[idx] != null) {
                        int flag = channelFlags[msgChannel[idx]];
                        // A message is skipped when its kind equals the entry just added. Since
                        // there are at most two entries, the two never share a kind.
                        if (flag == FLAG_WHISPER && (filled < 1 || filled >= 1 && shownKinds[filled - 1] != 4)) {
                            shownMsgs[filled] = msgLines[idx];
                            shownKinds[filled] = 4;
                            filled++;
                        } else if (flag == FLAG_SWORN && (filled < 1 || filled >= 1 && shownKinds[filled - 1] != 7)) {
                            shownMsgs[filled] = msgLines[idx];
                            shownKinds[filled] = 7;
                            filled++;
                        } else if (flag == FLAG_MASTER && (filled < 1 || filled >= 1 && shownKinds[filled - 1] != 6)) {
                            shownMsgs[filled] = msgLines[idx];
                            shownKinds[filled] = 6;
                            filled++;
                        } else if (flag == FLAG_LEGION && (filled < 1 || filled >= 1 && shownKinds[filled - 1] != 3)) {
                            shownMsgs[filled] = msgLines[idx];
                            shownKinds[filled] = 3;
                            filled++;
                        }
                        if (filled >= 2) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the compact chat. In phase 1 it shows a ticker of the newest tickerCount messages
     * scrolling upward over the ticker icon; in phase 0 it shows the expanded list, the button bar
     * and the input line.
     */
    public static void drawChat() {
        if (phase == 1) {
            // Step 0 means onMessages just started the ticker, so the rectangle is widened to a
            // full-width strip before drawing.
            if (scrollIndex == 0) {
                layoutTicker(0);
            }
            if (scrollIndex >= 0) {
                if (Clock.currentTimeMillis() - scrollTime >= SCROLL_INTERVAL) {
                    scrollIndex = 1 + scrollIndex;
                    scrollTime = Clock.currentTimeMillis();
                }
                // The lines hold still for the first 10 steps and then move up one pixel per step;
                // at step 25, for example, skip is 15 and every line is drawn 15 pixels higher.
                int skip = scrollIndex >= 10 ? scrollIndex - 10 : 0;
                int[] clip = Gfx.getClip();
                int baseX = rectX + Images.getWidth(1960, 0);
                Gfx.setClip(baseX, rectY, rectW, rectH);
                Gfx.drawImageBox(8324, 15, baseX, rectY, panelW, rectH);
                int lineIdx = 0;
                // Scans down from the last slot for the newest filled one; if no slot is filled,
                // lastIdx ends at 0.
                int lastIdx = 399;
                while (true) {
                    if (lastIdx < 0) {
                        lastIdx = 0;
                        break;
                    }
                    if (msgLines != null && msgLines[lastIdx] != null) {
                        break;
                    }
                    lastIdx--;
                }
                for (int row = 0; row < tickerCount; row++) {
                    // The ticker shows the tickerCount slots ending at the newest; with lastIdx 57
                    // and tickerCount 3 the rows are slots 55, 56 and 57.
                    int msgIdx = lastIdx - (tickerCount - 1) + row;
                    if (msgLines != null && msgIdx >= 0 && msgIdx < msgLines.length) {
                        String[][] lines = msgLines[msgIdx];
                        if (lines != null) {
                            for (int li = 0; li < lines.length; li++) {
                                int top = rectY + 2 - skip;
                                int lineY = (msgRowHeight + rowGap) * lineIdx + top;
                                // Only lines that overlap the rectangle are drawn, but lineIdx
                                // still advances so the lines below keep their positions.
                                if (fontHeight + lineY >= rectY && lineY < rectY + rectH) {
                                    int x = baseX + 13;
                                    if (li == 0) {
                                        Gfx.setColor(49407);
                                        Gfx.drawString(channelTags[msgChannel[msgIdx]], x, lineY, 0);
                                        // Advances by the width of the tag at index 1 rather than
                                        // the tag actually drawn, so the message text starts at
                                        // the same column for every channel.
                                        x += Gfx.stringWidth(channelTags[1]);
                                        if (vipLevels[msgIdx] > 0) {
                                            Gfx.setColor(COLOR_VIP);
                                            Gfx.drawString("[VIP " + vipLevels[msgIdx] + "]", x, lineY, 0);
                                            x += Gfx.stringWidth("[VIP " + vipLevels[msgIdx] + "]");
                                            String prefix = "[VIP " + vipLevels[msgIdx] + "]";
                                            // Removes the VIP prefix from the stored run because
                                            // it was just drawn in COLOR_VIP. The change is
                                            // permanent, so later frames find no prefix and draw
                                            // it once.
                                            if (lines[li][0].startsWith(prefix)) {
                                                lines[li][0] = lines[li][0].substring(prefix.length());
                                            }
                                        }
                                    }
                                    Gfx.setColor(channelColors[msgChannel[msgIdx]]);
                                    drawLine(lines[li], x, lineY);
                                }
                                lineIdx++;
                                // Once the last line of the last message has risen above the
                                // rectangle, the ticker stops and returns to the icon layout.
                                if (row == tickerCount - 1 && li == lines.length - 1 && lineY < rectY - fontHeight) {
                                    scrollIndex = -1;
                                    layoutTicker(1);
                                }
                            }
                        }
                    }
                }
                Gfx.setClip(clip[0], clip[1], clip[2], clip[3]);
            }
            Images.draw(1960, rectX, rectY, 0);
        } else {
            // Rebuilds the buttons and list if either is missing, so drawing works before the
            // first setLayout.
            ensureLayout();
            int[] clip = Gfx.getClip();
            Gfx.setClip(0, panelY, panelWidth, panelHeight);
            UiKit.drawFrame(22, listInset, panelY, panelWidth - listInset, panelHeight);
            UiKit.drawFrame(22, 0, panelY, listInset, panelHeight);
            short[] listBounds = HDList.getBounds(componentId);
            if (listBounds != null) {
                short height = panelHeight;
                HDList.drawScrollBar(componentId, 2, panelY + 2, height - 25);
                Gfx.setFont(-1, UiLayout.chatFont);
                int rowIdx = 0;
                int selectedIdx = HDList.getSelected(componentId);
                if (msgLines != null) {
                    Gfx.setClip(0, panelY + 6, panelWidth, panelHeight - 12);
                    for (int mi = 0; mi < MAX_MESSAGES; mi++) {
                        String[][] lines = msgLines[mi];
                        // Must use the same filter as selectChannel so that rowIdx matches the
                        // HDList item index whose offset and height are read.
                        if (lines != null && (selectedChannel == msgChannel[mi] || selectedChannel == 0)) {
                            int offset = HDList.getItemOffset(componentId, rowIdx);
                            // Screen y of the item is the list's top plus the item's offset minus
                            // the scroll amount in listBounds[4].
                            int rowY = listBounds[1] + offset - listBounds[4];
                            int itemH = HDList.getItemHeight(componentId, rowIdx);
                            String sender = senderNames[mi];
                            for (int li = 0; li < lines.length; li++) {
                                int yy = (msgRowHeight + rowGap) * li + offset - listBounds[4];
                                int color = channelColors[msgChannel[mi]];
                                // Draws only lines that overlap the list area vertically.
                                if (yy <= listBounds[3] && msgRowHeight + yy - rowGap >= 0) {
                                    int py = listBounds[1] + yy;
                                    int px = listBounds[0] + 2 + 5;
                                    if (li == 0) {
                                        String tag = channelTags[msgChannel[mi]];
                                        Gfx.setColor(49407);
                                        Gfx.drawString(tag, px, py, 0);
                                        px += Gfx.stringWidth(tag);
                                        // The sender name is underlined as a clickable target.
                                        // With a VIP level the underline is shifted past the "[VIP
                                        // n]" text and is drawn only when msgShowVip is nonzero.
                                        if (sender != null && !sender.equals("")) {
                                            int senderW = Gfx.stringWidth(sender);
                                            Gfx.setColor(color);
                                            if (vipLevels[mi] > 0) {
                                                if (msgShowVip[mi] != 0) {
                                                    HDUi.drawUnderline(Gfx.stringWidth("[VIP " + vipLevels[mi] + "]")
                                                            + px, py, senderW);
                                                }
                                            } else {
                                                HDUi.drawUnderline(px, py, senderW);
                                            }
                                        }
                                        // Whispers with a show flag of 0 get their VIP prefix
                                        // stripped without being drawn; every other VIP message
                                        // has it drawn in COLOR_VIP before the text.
                                        if (vipLevels[mi] > 0) {
                                            if (msgChannel[mi] == 4) {
                                                if (msgShowVip[mi] == 0) {
                                                    String prefix = "[VIP " + vipLevels[mi] + "]";
                                                    if (lines[li][0].startsWith(prefix)) {
                                                        lines[li][0] = lines[li][0].substring(prefix.length());
                                                    }
                                                } else {
                                                    Gfx.setColor(COLOR_VIP);
                                                    Gfx.drawString("[VIP " + vipLevels[mi] + "]", px, py, 0);
                                                    px += Gfx.stringWidth("[VIP " + vipLevels[mi] + "]");
                                                    String prefix = "[VIP " + vipLevels[mi] + "]";
                                                    if (lines[li][0].startsWith(prefix)) {
                                                        lines[li][0] = lines[li][0].substring(prefix.length());
                                                    }
                                                }
                                            } else {
                                                Gfx.setColor(COLOR_VIP);
                                                Gfx.drawString("[VIP " + vipLevels[mi] + "]", px, py, 0);
                                                px += Gfx.stringWidth("[VIP " + vipLevels[mi] + "]");
                                                String prefix = "[VIP " + vipLevels[mi] + "]";
                                                if (lines[li][0].startsWith(prefix)) {
                                                    lines[li][0] = lines[li][0].substring(prefix.length());
                                                }
                                            }
                                        }
                                    }
                                    Gfx.setColor(color);
                                    drawLine(lines[li], px, py);
                                }
                            }
                            // The selected row supplies the name for a later name click; its
                            // highlight frame is drawn only while the pointer is over it.
                            if (rowIdx == selectedIdx) {
                                selectedPlayer = sender;
                                if (HDUi.isPointerIn(listBounds[0], rowY, listBounds[2], itemH)) {
                                    UiKit.drawFrame(3, listBounds[0], rowY - 3, listBounds[2], itemH + 10);
                                }
                            }
                            rowIdx++;
                        }
                    }
                }
                Gfx.setClip(clip[0], clip[1], clip[2], clip[3]);
                Images.draw(8063, 0, Device.getScreenHeight() - Images.getHeight(8063, 0), 0);
                short[][] positions = HDButtonGroup.getPositions(componentId);
                short[][] sizes = HDButtonGroup.getSizes(componentId);
                HDButtonGroup.draw(componentId);
                // The badge over button 5, which channelCodes maps to the whisper channel, is
                // shown for the first 350 ms of each cycle, and blinkTime restarts once 600 ms
                // have passed.
                if (newWhisper) {
                    long now = Device.currentTime();
                    if (now - blinkTime <= 350L) {
                        Images.draw(8358, positions[5][0] + 3, positions[5][1] + 3, 0);
                    } else if (now - blinkTime >= 600L) {
                        blinkTime = now;
                    }
                }
                int idxA = buttonIds.length + 1;
                Images.draw(9227, positions[idxA][0], positions[idxA][1], 0);
                int idxB = buttonIds.length + 2;
                // Channel 1 is stored as 0 here because channelCodes has no 1; the search below
                // then finds the matching icon, for example channel 3 gives channelIcons[2].
                if (channel == 1) {
                    channel = 0;
                }
                int ci = 0;
                short icon;
                while (true) {
                    if (ci >= channelCodes.length) {
                        icon = -1;
                        break;
                    }
                    if (channelCodes[ci] == channel) {
                        icon = channelIcons[ci];
                        break;
                    }
                    ci++;
                }
                // Centres the current channel's icon inside the extra button at buttonIds.length +
                // 2.
                int iconX = positions[idxB][0] + (sizes[idxB][0] - Images.getWidth(icon, 0)) / 2;
                short iconY = positions[idxB][1];
                Images.draw(icon, iconX, (sizes[idxB][1] - Images.getHeight(icon, 0)) / 2 + iconY, 0);
                int idxC = buttonIds.length + 3;
                String inputLabel;
                // The input line shows a placeholder when nothing is typed and no target is set.
                // For the city channel it shows the city name (falling back to the first own city
                // when the id has no name); for whispers it shows a template with the recipient
                // name.
                if (inputText.equals("") && targetId == -1L && whisperTarget.equals("")) {
                    inputLabel = TextTable.lookup(159, "di_\u53d1\u9001\u5185\u5bb9", (String[][]) null);
                    if (AppInfo.getAppMode() == 3) {
                        inputLabel = "";
                    } else if (AppInfo.getAppMode() == 3) {
                        inputLabel = TextTable.lookup(159, "di_\u53d1\u9001\u5185\u5bb9", (String[][]) null);
                    }
                } else if (targetId != -1L && channelFlags[channel] == FLAG_CITY) {
                    if (CityData.getCityName(targetId).equals("")) {
                        targetId = CityData.getOwnCityIds()[0];
                    }
                    inputLabel = CityData.getCityName(targetId) + "\uff1a" + inputText;
                } else if (channelFlags[channel] == FLAG_WHISPER) {
                    if (!whisperTarget.equals("")) {
                        inputLabel = TextTable.lookup(160, "re_\u804a\u5929\u4fe1\u606f",
                                new String[][]{{"\u541b\u4e3b\u540d1", whisperTarget}}) + inputText;
                    } else {
                        inputLabel = inputText;
                    }
                } else {
                    inputLabel = inputText;
                }
                // Adds a caret during the first 20 of every 40 frames; the counter is reset once
                // it passes 300 during a visible half.
                if (AppInfo.getAppMode() == 3 && showInput) {
                    cursorTick++;
                    if (cursorTick % 40 < 20) {
                        if (cursorTick > 300) {
                            cursorTick = 0;
                        }
                        inputLabel = inputLabel + "|";
                    }
                }
                int[] clip1 = Gfx.getClip();
                int fx = positions[idxC][0] + 8;
                int fy = positions[idxC][1] + (sizes[idxC][1] - Gfx.getFontHeight()) / 2 + 1;
                short fw = sizes[idxC][0];
                Gfx.setClip(fx, fy, fw, Gfx.getFontHeight() + 2);
                // Text wider than the field is drawn starting left of the field so its end stays
                // visible; with a field width of 193 and a text width of 250, x becomes fx - 57
                // and the clip hides the start.
                UiKit.drawText(inputLabel, Gfx.stringWidth(inputLabel) > fw ? fx + fw - Gfx.stringWidth(inputLabel) : fx, fy, 0, 16777215);
                Gfx.setClip(clip1[0], clip1[1], clip1[2], clip1[3]);
                Gfx.resetFont();
            }
        }
    }

    /**
     * Rebuilds the compact layout when either the button positions or the list bounds are missing.
     */
    public static void ensureLayout() {
        if (HDButtonGroup.getPositions(componentId) == null || HDList.getBounds(componentId) == null) {
            setLayout(Util.toInt(panelIndex));
        }
    }

    public static boolean isCompact() {
        return useCompactLayout;
    }

    public static void init() {
        // Selects the compact layout only in app mode 3. Compact keeps channel 0 where the full
        // layout uses 1, so the value is converted before the layout is built.
        if (AppInfo.getAppMode() != 3 && AppInfo.getAppMode() != 3) {
            useCompactLayout = false;
            initPanel();
        } else {
            useCompactLayout = true;
            if (channel == 1) {
                channel = 0;
            }
            reopenChat();
        }
    }

    public static int update() {
        return useCompactLayout ? updateCompact() : updatePanel();
    }

    public static void draw() {
        if (useCompactLayout) {
            tickCompact();
        } else {
            renderPanel();
        }
    }

    /**
     * Stores a decoded batch and returns the index of the last slot written. It trims each channel
     * to MAX_PER_KIND counting the new messages, compacts live slots to the front, formats and
     * wraps each new message, and then restores the list selection in whichever layout is active.
     */
    static int appendMessages(byte[] kinds, String[] texts, byte[] showFlags, long[] ids, String[] names, long[] cityIds, byte[] vips) {
        int count = kinds.length;
        int[] kindCounts = new int[channelFlags.length];
        // Counts incoming messages per channel index; an index outside channelFlags is not
        // counted.
        for (int i = 0; i < kinds.length; i++) {
            byte kind = kinds[i];
            if (kind < kindCounts.length) {
                kindCounts[kind]++;
            }
        }
        int[] keptCounts = new int[channelFlags.length];
        byte[] oldChannel = msgChannel;
        String[][][] oldLines = msgLines;
        long[] oldIds = msgIds;
        long[] oldTargets = targetIds;
        String[] oldNames = senderNames;
        byte[] oldShow = msgShowVip;
        byte[] oldVip = vipLevels;
        int dropped = 0;
        // Walks from the newest slot down, keeping messages while their channel's kept count plus
        // incoming count stays under 50. With 48 stored world messages and 5 incoming, for
        // example, the newest 45 stay and the 3 oldest are freed.
        for (int i = 399; i >= 0; i--) {
            byte kind = msgChannel[i];
            if (kind > 0) {
                if (kindCounts[kind] + keptCounts[kind] < MAX_PER_KIND) {
                    keptCounts[kind]++;
                } else {
                    msgChannel[i] = 0;
                    // Counts freed messages that sat before the selected row (or any freed message
                    // while a specific channel is filtered), so the selection can move up by that
                    // many rows.
                    if (selectedChannel > 0 || selectedRow > i) {
                        dropped++;
                    }
                }
            }
        }
        // Fresh arrays are needed so that compacting does not overwrite old slots that have not
        // been copied yet.
        msgChannel = new byte[MAX_MESSAGES];
        msgLines = new String[MAX_MESSAGES][][];
        msgIds = new long[MAX_MESSAGES];
        targetIds = new long[MAX_MESSAGES];
        senderNames = new String[MAX_MESSAGES];
        msgShowVip = new byte[MAX_MESSAGES];
        vipLevels = new byte[MAX_MESSAGES];
        int kept = 0;
        for (int i = 0; i < oldChannel.length; i++) {
            if (oldChannel[i] > 0) {
                msgChannel[kept] = oldChannel[i];
                msgLines[kept] = oldLines[i];
                msgIds[kept] = oldIds[i];
                targetIds[kept] = oldTargets[i];
                senderNames[kept] = oldNames[i];
                msgShowVip[kept] = oldShow[i];
                vipLevels[kept] = oldVip[i];
                kept++;
            }
        }
        // If no free slot is found, the search leaves 399, so at most one message fits and it goes
        // into the last slot.
        int firstFree = 399;
        for (int i = 0; i < msgChannel.length; i++) {
            if (msgChannel[i] == 0) {
                firstFree = i;
                break;
            }
        }
        // Drops the newest part of the batch that does not fit; the loops below handle only the
        // first count messages.
        if (count > msgChannel.length - firstFree) {
            count = msgChannel.length - firstFree;
        }
        int tickerWidth = panelW - 50 - 10;
        int textWidth;
        // Wrap width: the compact list width, or the full panel width minus the tab bar and
        // margins.
        if (useCompactLayout) {
            Gfx.setFont(-1, UiLayout.chatFont);
            textWidth = panelWidth - listInset;
        } else {
            textWidth = UiLayout.getPanelRect()[2] - 50 - 10 - UiKit.getBarWidth(46) - 30;
        }
        for (int i = 0; i < count; i++) {
            msgChannel[i + firstFree] = kinds[i];
            String text = texts[i];
            byte showFlag = showFlags[i];
            msgShowVip[i + firstFree] = showFlag;
            msgIds[i + firstFree] = ids[i];
            targetIds[i + firstFree] = cityIds[i];
            String name = names[i];
            senderNames[i + firstFree] = name;
            vipLevels[i + firstFree] = vips[i];
            int flag = channelFlags[msgChannel[i + firstFree]];
            String full;
            // For whispers, a show flag of 0 uses the template with the name and an ASCII colon,
            // and any other value uses the name and a full-width colon. The VIP prefix is added
            // only when the show flag is nonzero.
            if (flag == FLAG_WHISPER) {
                String prefix = name + "\uff1a";
                if (showFlag == 0) {
                    prefix = TextTable.lookup(184, "re_\u53d1\u9001\u5bf9\u8c61",
                            new String[][]{{"\u541b\u4e3b\u540d", name}}) + ":";
                }
                if (vipLevels[i + firstFree] > 0 && msgChannel[i + firstFree] == 4 && msgShowVip[i + firstFree] != 0) {
                    full = "[VIP " + vipLevels[i + firstFree] + "]" + prefix + text;
                } else {
                    full = prefix + text;
                }
            } else {
                String prefix = "";
                // City messages start with the city name in brackets, or with a fallback label
                // when the city id has no name.
                if (flag == FLAG_CITY) {
                    String cityName = CityData.getCityName(cityIds[i]);
                    if (cityName.equals("")) {
                        cityName = TextTable.lookup(185, "di_\u672a\u77e5", (String[][]) null);
                    }
                    prefix = "\u3010" + cityName + "\u3011";
                }
                // The sender is added when the show flag is 0 (using Role.getName) or when the
                // name is not empty.
                if (showFlag == 0 || !name.equals("")) {
                    prefix = prefix + (showFlag == 0 ? Role.getName() : name) + "\uff1a";
                }
                if (vipLevels[i + firstFree] > 0) {
                    full = "[VIP " + vipLevels[i + firstFree] + "]" + prefix + text;
                } else {
                    full = prefix + text;
                }
            }
            // the first line leaves room for the channel tag
            String[] wrapped = TextUtil.wrapText(full, textWidth - Gfx.stringWidth(channelTags[1]) - 16, 0);
            // The rest of the text is wrapped again at the full width minus 16, so only the first
            // line is narrowed by the tag width.
            if (wrapped.length != 1) {
                String[] rest = TextUtil.wrapText(full.substring(wrapped[0].length(), full.length()), textWidth - 16, 0);
                String[] merged = new String[rest.length + 1];
                merged[0] = wrapped[0];
                for (int k = 1; k < merged.length; k++) {
                    merged[k] = rest[k - 1];
                }
                wrapped = merged;
            }
            msgLines[i + firstFree] = new String[wrapped.length][];
            for (int w = 0; w < wrapped.length; w++) {
                String line = wrapped[w];
                // split the line into text runs and "f//NNN" emoticon codes
                String[] parts = new String[line.length() + 1];
                int partCount = 0;
                int scanPos = 0;
                int done = 0;
                while (done == 0) {
                    int found = line.indexOf(ICON_PREFIX, scanPos);
                    // A code needs the prefix plus three more characters; a shorter tail stays
                    // text. "hi f//012 yo", for example, splits into "hi ", "f//012" and " yo",
                    // and a line that ends in a code gets an empty last run.
                    if (found < 0 || ICON_PREFIX.length() + found + 3 > line.length()) {
                        done = 1;
                        parts[partCount] = line.substring(scanPos);
                    } else {
                        int nextPart;
                        if (found > 0) {
                            nextPart = partCount + 1;
                            parts[partCount] = line.substring(scanPos, found);
                        } else {
                            nextPart = partCount;
                        }
                        partCount = nextPart + 1;
                        // The code run is cut as exactly the prefix and three characters; drawLine
                        // later checks whether those three are digits.
                        parts[nextPart] = line.substring(found, ICON_PREFIX.length() + found + 3);
                        scanPos = ICON_PREFIX.length() + found + 3;
                        if (scanPos >= line.length()) {
                            parts[partCount] = "";
                            break;
                        }
                    }
                }
                // partCount is the index of the last run written, so each line stores partCount +
                // 1 runs.
                msgLines[i + firstFree][w] = new String[partCount + 1];
                for (int p = 0; p < partCount + 1; p++) {
                    msgLines[i + firstFree][w][p] = parts[p];
                }
            }
            // In app mode 3 the message is also recorded as its kind's latest entry for
            // refreshHistory.
            if (AppInfo.getAppMode() == 3 || AppInfo.getAppMode() == 3) {
                rememberMessages(msgLines[i + firstFree], channelFlags[msgChannel[i + firstFree]]);
            }
        }
        if (!useCompactLayout) {
            short[] metrics = ListView.getMetrics(messageListId);
            if (metrics != null) {
                // If the selection was on the last row, it follows new messages, but only when one
                // of them passes the filter; otherwise the same message stays selected at the same
                // screen position.
                int atEnd = selectedRow == ListView.getCount(messageListId) - 1 ? 1 : 0;
                // Screen offset of the selected row, measured before the rebuild so it can be
                // restored afterwards.
                int savedOffset = ListView.getItemOffset(messageListId, selectedRow) - metrics[4];
                rebuildMessages();
                if (atEnd != 0) {
                    for (int i = 0; i < kinds.length; i++) {
                        if (kinds[i] == selectedChannel
                                || selectedChannel < channelFlags.length && channelFlags[selectedChannel] == FLAG_ALL) {
                            ListView.select(messageListId, ListView.getCount(messageListId) - 1);
                            break;
                        }
                    }
                } else {
                    // With selectedRow 20 and 3 dropped rows, for example, the selection becomes
                    // row 17, and the scroll is set so row 17 lands where row 20 was, never below
                    // 0.
                    int newIndex = selectedRow - dropped;
                    if (newIndex < 0) {
                        newIndex = 0;
                    }
                    int diff = ListView.getItemOffset(messageListId, newIndex) - savedOffset;
                    int newOffset = diff < 0 ? 0 : diff;
                    ListView.select(messageListId, newIndex);
                    ListView.setScroll(messageListId, newOffset);
                }
            } else {
                // With no list metrics yet, the list is built and its last row selected.
                rebuildMessages();
                ListView.select(messageListId, ListView.getCount(messageListId) - 1);
            }
        } else {
            // Resets the font that was set above for measuring in the compact layout.
            Gfx.resetFont();
            short[] listBounds = HDList.getBounds(componentId);
            int listCount = HDList.getCount(componentId);
            if (listBounds != null && listCount > 0) {
                boolean atEnd = HDList.isAtEnd(componentId);
                int savedOffset = HDList.getItemOffset(componentId, selectedRow) - listBounds[4];
                selectChannel(selectedChannel);
                if (atEnd) {
                    for (int i = 0; i < kinds.length; i++) {
                        if (kinds[i] == selectedChannel || channelFlags[selectedChannel] == FLAG_ALL) {
                            HDList.select(componentId, HDList.getCount(componentId) - 1);
                            HDList.scrollToEnd(componentId);
                            break;
                        }
                    }
                } else {
                    int newIndex = selectedRow - dropped;
                    if (newIndex < 0) {
                        newIndex = 0;
                    }
                    int diff = HDList.getItemOffset(componentId, newIndex) - savedOffset;
                    int newOffset = diff < 0 ? 0 : diff;
                    HDList.select(componentId, newIndex);
                    HDList.setScroll(componentId, newOffset);
                }
            } else {
                selectChannel(selectedChannel);
                HDList.select(componentId, ListView.getCount(componentId) - 1);
                HDList.scrollToEnd(componentId);
            }
        }
        return firstFree + count - 1;
    }

    /**
     * Total width of a line's runs. Emoticon codes count at their text width, which is also how
     * far drawLine advances past them.
     */
    static int measureWidth(String[] parts) {
        int total = 0;
        for (int i = 0; i < parts.length; i++) {
            total += Gfx.stringWidth(parts[i]);
        }
        return total;
    }

    /**
     * Draws the runs left to right and returns the width used. A valid code is replaced by its
     * image, centred within the width of "f//000", and x still advances by the code's text width
     * so the layout matches measureWidth.
     */
    static int drawLine(String[] parts, int startX, int y) {
        int tagLen = ICON_PREFIX.length();
        int codeWidth = Gfx.stringWidth("f//000");
        int x = startX;
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].startsWith(ICON_PREFIX) && isIconCode(parts[i].substring(tagLen, parts[i].length()))) {
                int iconIndex = Device.parseInt(parts[i].substring(tagLen, parts[i].length()));
                Images.draw(emoticonIcons[iconIndex], (codeWidth - iconWidth) / 2 + x, (fontHeight - iconHeight) / 2 + y, 0);
            } else {
                Gfx.drawString(parts[i], x, y, 0);
            }
            x += Gfx.stringWidth(parts[i]);
        }
        return x - startX;
    }

    /**
     * Accepts exactly three digits whose value indexes emoticonIcons. With 10 icons, for example,
     * "012" gives 12, which is rejected, so that run is drawn as text.
     */
    private static boolean isIconCode(String code) {
        if (emoticonIcons == null || code.length() != 3) {
            return false;
        }
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return Device.parseInt(code) < emoticonIcons.length;
    }

    public static void initPanel() {
        resetPanel();
    }

    public static void setSubMode(byte subModeValue) {
        subMode = subModeValue;
    }

    /**
     * Kind 0 makes a full-width strip two lines tall above the bottom bar; any other kind sizes
     * the rectangle to the ticker icon at the left. Either way the full panel counts as hidden.
     */
    static void layoutTicker(int layoutKind) {
        panelShown = 0;
        int barHeight = UiKit.getBarHeight(14);
        if (layoutKind == 0) {
            rectW = UiLayout.screenWidth;
            // Two font lines plus three gaps, for example 2 * 16 + 9 = 41 with a 16 pixel font.
            rectH = fontHeight * 2 + rowGap * 3;
            rectX = 0;
            rectY = UiLayout.screenHeight - barHeight - 5 - rectH;
        } else {
            rectX = 2;
            rectW = Images.getWidth(1960, 0);
            rectH = Images.getHeight(1960, 0);
            rectY = UiLayout.screenHeight - (barHeight + 8) - rectH;
            // Screens under 320 pixels tall place the icon 15 pixels above the bar height instead
            // of using the icon height.
            if (UiLayout.screenHeight < 320) {
                rectY = UiLayout.screenHeight - barHeight - 15;
            }
        }
    }

    /**
     * Adds two commands named "2" and "3" followed by the suffix to a command list, the second
     * offset by cmdWidths[2]; cmdWidths must hold at least three entries before this runs.
     */
    static void addDialogButtons(int x, int y, String listId, String suffix) {
        int btnWidth = Gfx.stringWidth(TextTable.lookup(167, "di_\u6309\u94ae\u8fd4\u56de", (String[][]) null)) + 40;
        int spacing = UiLayout.buttonSpacing;
        String idA = "2" + suffix;
        Cmd.create(idA, 1, 2570, 2570, "", btnWidth);
        CmdList.add(listId, idA, x, y);
        String idB = "3" + suffix;
        int xB = x + (cmdWidths[2] - UiLayout.buttonMargin);
        Cmd.create(idB, 1, 2547, 2547, "", btnWidth);
        CmdList.add(listId, idB, xB, y);
    }

    /**
     * Handles the server's reply to a send. It always re-enables sending for the "FCM" case. On
     * success the same buffer also carries new messages for onMessages and may carry more data for
     * DataLoader. Reply codes other than the four handled leave sending set until the 15 second
     * wait clears it.
     */
    public static void onSendResult(String sendKey) {
        lastFcmTime = -1L;
        Clock.markSyncTime();
        byte resultCode = MsgBuffer.readByte(sendKey);
        // Skips one field between the reply code and the message batch.
        MsgBuffer.skipField(sendKey);
        if (resultCode == 0) {
            onMessages(sendKey);
            if (MsgBuffer.hasRemaining(sendKey)) {
                DataLoader.loadScript(sendKey);
            }
            sending = false;
            inputText = "";
            Input.closeTextInput();
            if (useCompactLayout) {
                // The compact list is rebuilt only when the filter shows all channels or the
                // channel just used.
                if (channelFlags[selectedChannel] == FLAG_ALL || selectedChannel == channel) {
                    selectChannel(selectedChannel);
                }
            } else {
                // The full layout switches its filter to the sending channel unless it is showing
                // all channels, then selects the last row.
                if (selectedChannel >= channelFlags.length || channelFlags[selectedChannel] != FLAG_ALL) {
                    selectedChannel = channel;
                }
                rebuildMessages();
                ListView.select(messageListId, ListView.getCount(messageListId) - 1);
            }
        } else if (resultCode == -1) {
            sending = false;
            Input.closeTextInput();
            ListView.select(messageListId, ListView.getCount(messageListId) - 1);
            UiKit.showTip(TextTable.lookup(183, "di_\u63d0\u793a\u53d1\u8a00\u9891\u7e41", (String[][]) null), 1);
        } else if (resultCode == -2) {
            sending = false;
            Input.closeTextInput();
            ListView.select(messageListId, ListView.getCount(messageListId) - 1);
            // Not enough items: opens the item shortage overlay.
            openMode(25);
        } else if (resultCode == -5) {
            sending = false;
            Input.closeTextInput();
            ListView.select(messageListId, ListView.getCount(messageListId) - 1);
            UiKit.showTip(TextTable.lookup(2780, "di_\u53d1\u8a00\u8fc7\u957f", (String[][]) null), 1);
        }
    }

    /**
     * Draws a bar whose bottom edge sits at y and centres the text in it with an outline.
     */
    static void drawTitleBar(String text, int x, int y, int w) {
        int barHeight = UiKit.getBarHeight(9);
        UiKit.drawBar(x, y - barHeight, 9, w, null, false);
        UiKit.drawOutlinedText(text, x + (w - Gfx.stringWidth(text)) / 2, (barHeight - fontHeight) / 2 + (y - barHeight), 16637098, 3348224, 0);
    }

    static void drawIconTitleBar(short icon, int x, int y, int w) {
        int iconW = Images.getWidth(icon, 0);
        int iconH = Images.getHeight(icon, 0);
        int barHeight = UiKit.getBarHeight(9);
        UiKit.drawBar(x, y - barHeight, 9, w, null, false);
        Images.draw(icon, (w - iconW) / 2 + x, y - barHeight + (barHeight - iconH) / 2, 0);
    }

    /**
     * Keeps only the latest message of each of the four kinds; messages of other kinds are
     * ignored.
     */
    public static void rememberMessages(String[][] entry, int kind) {
        if (pendingMsgs == null) {
            pendingMsgs = new String[4][][];
        }
        if (kind == FLAG_WHISPER) {
            pendingMsgs[0] = entry;
        } else if (kind == FLAG_SWORN) {
            pendingMsgs[1] = entry;
        } else if (kind == FLAG_MASTER) {
            pendingMsgs[2] = entry;
        } else if (kind == FLAG_LEGION) {
            pendingMsgs[3] = entry;
        }
    }

    /**
     * Checks whether text may be sent on a channel, queues it when allowed, and returns true only
     * then. Empty text fails without a tip; other refusals show a tip, except when items are
     * missing, which opens the item shortage overlay.
     */
    static boolean trySend(int channelId, long target, String text, String whisper) {
        int sentFlag = 0;
        long now = Clock.currentTimeMillis();
        boolean ok;
        if (text.equals("")) {
            ok = false;
        } else {
            String blockMsg;
            // Enforces the 5 second cooldown: a send at 10000 ms followed by a try at 13000 ms,
            // for example, gets the too-frequent tip.
            if (now - lastSpeakTime >= SPEAK_COOLDOWN) {
                // The flag, not the index, is what goes in the packet; index 2, for example, sends
                // 16.
                int code = channelFlags[channelId];
                // World messages, and "all" messages in the compact layout, need the item count
                // for id 9 to be above 0.
                if (channelFlags[channelId] == FLAG_WORLD) {
                    if (DataLoader.getItemCount(9L) <= 0) {
                        openMode(25);
                        return false;
                    }
                    blockMsg = null;
                } else if (code == FLAG_COUNTRY) {
                    if (GameData.getCountryId() < 0L) {
                        blockMsg = TextTable.lookup(175, "di_\u63d0\u793a\u6ca1\u6709\u56fd\u5bb6", (String[][]) null);
                    } else if (!GameData.checkFlag(9)) {
                        blockMsg = TextTable.lookup(177, "di_\u63d0\u793a\u6e38\u6c11\u53d1\u8a00", (String[][]) null);
                    } else {
                        blockMsg = null;
                    }
                } else if (code == FLAG_LEGION) {
                    if (GameData.getArmyId() == -1L) {
                        blockMsg = TextTable.lookup(178, "di_\u63d0\u793a\u6ca1\u6709\u519b\u56e2", (String[][]) null);
                    } else {
                        blockMsg = null;
                    }
                } else if (code == FLAG_MASTER) {
                    if (!ShituData.hasMaster()) {
                        blockMsg = TextTable.lookup(179, "di_\u63d0\u793a\u6ca1\u6709\u5e08\u95e8", (String[][]) null);
                    } else {
                        blockMsg = null;
                    }
                } else if (code == FLAG_SWORN) {
                    if (!ShituData.hasBond()) {
                        blockMsg = TextTable.lookup(180, "di_\u63d0\u793a\u6ca1\u6709\u7ed3\u62dc", (String[][]) null);
                    } else {
                        blockMsg = null;
                    }
                } else if (code == FLAG_WHISPER) {
                    if (whisper.equals("")) {
                        blockMsg = TextTable.lookup(181, "di_\u63d0\u793a\u6ca1\u6709\u5bf9\u8c61", (String[][]) null);
                    } else {
                        blockMsg = null;
                    }
                } else if (code == FLAG_ALL && useCompactLayout) {
                    if (DataLoader.getItemCount(9L) <= 0) {
                        openMode(25);
                        return false;
                    }
                    // In the compact layout a send on the "all" channel goes out as a world
                    // message.
                    code = FLAG_WORLD;
                    blockMsg = null;
                } else {
                    blockMsg = null;
                }
                // A pending "FCM" send overrides every earlier outcome and blocks this one.
                if (lastFcmTime != -1L) {
                    blockMsg = TextTable.lookup(182, "di_\u63d0\u793a\u4e0d\u80fd\u53d1\u8a00", (String[][]) null);
                }
                if (blockMsg == null) {
                    lastSpeakTime = now;
                    sendMessage(code, target, whisper, text);
                    // On the "FCM" platform each send blocks the next until onSendResult arrives.
                    if (PlatformInfo.getPlatform().equals("FCM")) {
                        lastFcmTime = Clock.currentTimeMillis();
                    }
                    sentFlag = 1;
                } else {
                    sentFlag = 0;
                }
            } else {
                blockMsg = TextTable.lookup(183, "di_\u63d0\u793a\u53d1\u8a00\u9891\u7e41", (String[][]) null);
            }
            if (blockMsg != null) {
                UiKit.showTip(blockMsg, 1);
            }
            ok = sentFlag == 1;
        }
        return ok;
    }

    /**
     * Full-layout update. While a dialog is open only its result is polled. Overlays always return
     * 1 here, whatever updateMode reports.
     */
    public static int updatePanel() {
        int result = 1;
        if (UiKit.isDialogOpen()) {
            UiKit.getDialogResult();
        } else if (panelState == 0) {
            result = updateChatPanel();
        } else if (panelState == 1) {
            updateMode();
        } else {
            result = 0;
        }
        return result;
    }

    public static void setPhase(byte phaseValue) {
        phase = phaseValue;
    }

    /**
     * Builds the full panel inside UiLayout's panel rectangle: the tab bar with nine channel tabs,
     * the message list rectangle, the input bar rectangle below it, and two buttons at the bottom
     * right. It resets the filter to all and the send channel to 1, then marks the panel shown.
     */
    public static void openPanel(int layout) {
        short[] bounds = UiLayout.getPanelRect();
        UiKit.getBarWidth(3);
        UiKit.getBarHeight(3);
        rectX = bounds[0];
        rectY = bounds[1];
        rectW = bounds[2];
        rectH = bounds[3];
        // Image sizes are measured once; a width of 0 means they have not been read yet.
        if (barImgW == 0) {
            barImgW = Images.getWidth(1936, 0);
            barImgH = Images.getHeight(1936, 0);
            barAltW = Images.getWidth(1937, 0);
            barAltH = Images.getHeight(1937, 0);
            barThirdW = Images.getWidth(1938, 0);
            barThirdH = Images.getHeight(1938, 0);
        }
        chatBounds = bounds;
        TabBar.reset(labelId);
        int btnH = HDUi.getButtonHeight(17);
        short[] tabArea = {(short) (bounds[0] + 25), (short) (bounds[1] + UiLayout.titleHeight), (short) (bounds[2] - 50),
                (short) (bounds[3] - UiLayout.titleHeight - (btnH + 10 + 15))};
        short[][] tabIcons = {{10162, 10162}, {10163, 10163}, {10164, 10164}, {10165, 10165}, {10166, 10166}, {10169, 10169},
                {10167, 10167}, {10168, 10168}, {10170, 10170}};
        // Tabs are added only when TabBar.create reports a new bar, so reopening does not add them
        // twice.
        if (TabBar.create(labelId, tabArea)) {
            for (int i = 0; i < channelNames.length; i++) {
                TabBar.addTab(labelId, tabIcons[i], channelNames[i], true, (byte) 46);
            }
        }
        // The list rectangle is computed once and reused; rebuildMessages builds the same
        // rectangle if it runs first.
        if (chatListRect == null) {
            chatListRect = new short[]{(short) (bounds[0] + 25 + 10 + UiKit.getBarWidth(46)), (short) (bounds[1] + UiLayout.titleHeight + 10),
                    (short) (bounds[2] - 50 - 10 - UiKit.getBarWidth(46) - 20),
                    (short) (bounds[3] - UiLayout.titleHeight - 20 - Images.getHeight(10346, 0) - btnH - 10 - 15)};
        }
        selectedChannel = 0;
        channel = 1;
        rebuildMessages();
        ListView.select(messageListId, ListView.getCount(messageListId) - 1);
        // Input bar: [0] x and [1] y just under the list, [2] list width plus 20, [3] bar image
        // height, [4] width of the left cap image, after which the text starts.
        if (subRect == null) {
            subRect = new short[5];
            subRect[0] = chatListRect[0];
            subRect[1] = (short) (chatListRect[1] + chatListRect[3] + 5);
            subRect[2] = (short) (chatListRect[2] + 20);
            subRect[3] = (short) Images.getHeight(10346, 0);
            subRect[4] = (short) Images.getWidth(10346, 0);
        }
        TabBar.select(labelId, selectedChannel);
        HDUi.resetState();
        HDButtonGroup.reset("Chat_Show_Btn_List", true);
        // The buttons are created and placed only when the group is empty after the reset.
        if (HDButtonGroup.size("Chat_Show_Btn_List") == 0) {
            HDButton.create("Chat_Show_Btn_List" + "name0", 17, 10356, 10356);
            HDButton.create("Chat_Show_Btn_List" + "name1", 18, 10359, 10359);
            HDButtonGroup.add("Chat_Show_Btn_List", "Chat_Show_Btn_List" + "name0",
                    chatBounds[0] + chatBounds[2] - HDUi.getButtonWidth(17) - 25, chatBounds[1] + chatBounds[3] - 15 - btnH);
            HDButtonGroup.add("Chat_Show_Btn_List", "Chat_Show_Btn_List" + "name1",
                    chatBounds[0] + chatBounds[2] - UiKit.getBarWidth(41) - UiKit.getBarWidth(18) - 25 - 15, chatBounds[1] + chatBounds[3] - 15 - btnH);
        }
        panelState = 0;
        initDone = 1;
        panelShown = 1;
    }

    /**
     * Packet layout: a short flag code, then either byte 1 and the whisper name or byte 0 and the
     * long target id, then the text; it is queued as packet 4370.
     */
    static void sendMessage(int code, long target, String whisper, String text) {
        MsgBuffer.createBuffer("getSendMSGData");
        MsgBuffer.writeShort("getSendMSGData", (short) code);
        if (whisper != null && !whisper.equals("")) {
            MsgBuffer.writeByte("getSendMSGData", (byte) 1);
            MsgBuffer.writeString("getSendMSGData", whisper);
        } else {
            MsgBuffer.writeByte("getSendMSGData", (byte) 0);
            MsgBuffer.writeLong("getSendMSGData", target);
        }
        MsgBuffer.writeString("getSendMSGData", text);
        byte[] data = MsgBuffer.toBytes("getSendMSGData");
        // The named buffer is released after its bytes are copied out, so the next send starts a
        // fresh buffer.
        MsgBuffer.releaseBuffer("getSendMSGData");
        PacketBuffer.addPacket((short) 4370, data);
    }

    public static void handleAck(String key) {}

    static void drawParts(String[] parts, int x, int y) {
        for (int i = 0; i < parts.length; i++) {
            Gfx.drawString(parts[i], x, y, 0);
        }
    }

    public static void renderPanel() {
        if (panelState == 0) {
            drawMain();
        } else if (panelState == 1) {
            drawMain();
            drawMode();
        }
        if (UiKit.isDialogOpen()) {
            UiKit.drawDialog();
        }
    }

    /**
     * Opens an overlay in both layouts at once by setting panelState and subMode. Modes 23 and 24
     * need no setup here because their callers already started the request.
     */
    static void openMode(int mode) {
        panelState = 1;
        subMode = 1;
        chatMode = mode;
        if (chatMode < 20) {
            initMenu();
        } else if (chatMode == 21) {
            initPrivateInput();
        } else if (chatMode == 22) {
            initCityList();
        } else if (chatMode != 23 && chatMode != 24) {
            if (chatMode == 25) {
                showItemShortage();
            } else if (chatMode == 26) {
            }
        }
        Input.clearKeys();
    }

    /**
     * Decodes a message batch from the named buffer. The first call allocates the store and does
     * not raise the whisper alert for that batch. New messages go through appendMessages, are
     * copied to Chat, and extend the ticker.
     */
    public static void onMessages(String key) {
        int initial;
        if (msgChannel == null) {
            msgChannel = new byte[MAX_MESSAGES];
            msgLines = new String[MAX_MESSAGES][][];
            msgIds = new long[MAX_MESSAGES];
            vipLevels = new byte[MAX_MESSAGES];
            targetIds = new long[MAX_MESSAGES];
            senderNames = new String[MAX_MESSAGES];
            msgShowVip = new byte[MAX_MESSAGES];
            initial = 1;
        } else {
            initial = 0;
        }
        // The count is read as a byte, so one batch holds at most 127 messages; a negative count
        // is treated as empty.
        byte count = MsgBuffer.readByte(key);
        if (count < 0) {
            count = 0;
        }
        byte[] kinds = new byte[count];
        String[] texts = new String[count];
        byte[] showFlags = new byte[count];
        long[] ids = new long[count];
        long[] cityIds = new long[count];
        String[] names = new String[count];
        byte[] vips = new byte[count];
        for (int i = 0; i < count; i++) {
            // Field order per message: short flag (turned into an index, with 0 for unknown
            // flags), text, show flag, id, VIP level, sender name, and a city id only for city
            // messages.
            kinds[i] = (byte) indexOfChannel(MsgBuffer.readShort(key));
            texts[i] = MsgBuffer.readString(key);
            showFlags[i] = MsgBuffer.readByte(key);
            ids[i] = MsgBuffer.readLong(key);
            vips[i] = MsgBuffer.readByte(key);
            names[i] = MsgBuffer.readString(key);
            if (kinds[i] == 5) {
                cityIds[i] = MsgBuffer.readLong(key);
            }
            // An incoming whisper while another filter is selected raises the badge that drawChat
            // blinks.
            if (initial == 0 && channelFlags[kinds[i]] == FLAG_WHISPER
                    && (selectedChannel >= channelFlags.length || channelFlags[selectedChannel] != FLAG_WHISPER)) {
                newWhisper = true;
            }
        }
        int added = count - 0;
        if (added > 0) {
            appendMessages(kinds, texts, showFlags, ids, names, cityIds, vips);
            for (int i = 0; i < count; i++) {
                Chat.add(texts[i], channelFlags[kinds[i]] == FLAG_WHISPER);
            }
            // A new ticker starts at step 0 with this batch, while a running ticker simply grows
            // by the batch size.
            if (scrollIndex < 0) {
                scrollIndex = 0;
                tickerCount = added;
            } else {
                tickerCount += added;
            }
            // The ticker never covers more than slot count minus one messages.
            if (tickerCount > msgLines.length) {
                tickerCount = msgLines.length - 1;
            }
        }
        // The ticker is cancelled while the full panel is shown or when the page is not 6, 13, 14
        // or 9.
        if (panelShown != 0 || Clock.getPage() != 6 && Clock.getPage() != 13 && Clock.getPage() != 14
                && Clock.getPage() != 9) {
            tickerCount = 0;
            scrollIndex = -1;
        }
    }

    /**
     * Drops the whole store; the next onMessages reallocates it and treats its batch as the first.
     */
    public static void reset() {
        msgChannel = null;
        msgLines = (String[][][]) null;
        msgIds = null;
        vipLevels = null;
        targetIds = null;
        senderNames = null;
        msgShowVip = null;
        shownMsgs = (String[][][]) null;
        lastRefresh = -1L;
        rectY = -1;
        tickerCount = 0;
        whisperTarget = "";
    }

    /**
     * Changes are sent only on pages above 4, and only when the style differs from the last one
     * recorded.
     */
    public static void setReceiveStyle(int style) {
        if (Clock.getPage() > 4) {
            if (style != lastMode) {
                sendReceiveStyle(style);
            }
            lastMode = style;
        }
    }

    /**
     * Returns 1 in the full layout while the panel or an overlay is showing, 2 in the compact
     * layout when needsRedraw is set, and 0 otherwise.
     */
    public static int getState() {
        int state = 0;
        if (!useCompactLayout) {
            if (panelState == 1 || panelState == 0 && panelShown == 1) {
                state = 1;
            }
        } else if (needsRedraw) {
            state = 2;
        }
        return state;
    }

    /**
     * Sends the style as a single byte in packet 4371.
     */
    public static void sendReceiveStyle(int style) {
        MsgBuffer.createBuffer("reqSetMsgRecieveStyle");
        MsgBuffer.writeByte("reqSetMsgRecieveStyle", (byte) style);
        byte[] data = MsgBuffer.toBytes("reqSetMsgRecieveStyle");
        MsgBuffer.releaseBuffer("reqSetMsgRecieveStyle");
        PacketBuffer.addPacket((short) 4371, data);
    }

    /**
     * Turns a channel flag into its index in channelFlags; 256, for example, gives 3. Unknown
     * flags give 0, the FLAG_ALL index.
     */
    static int indexOfChannel(int code) {
        int index;
        for (index = 0; index < channelFlags.length; index++) {
            if (channelFlags[index] == code) {
                return index;
            }
        }
        index = 0;
        return index;
    }

    /**
     * Returns the full layout to its main state with the ticker sized as the icon; on "FCM" it
     * also releases the sending image.
     */
    static void resetPanel() {
        panelState = 0;
        layoutTicker(1);
        if (PlatformInfo.getPlatform().equals("FCM")) {
            Gfx.releaseImage(SENDING_IMAGE);
        }
    }

    /**
     * Full-panel main update. Returns -1 when the panel closes or the channel icon opens the menu,
     * 1 when the frame is handled normally, and 0 while the panel is not shown.
     */
    static int updateChatPanel() {
        int defaultMode = 1;
        int ret = 0;
        if (panelShown == 0) {
            if (MainHud.menuOpen) {
            }
        } else if (panelShown == 1) {
            // HDUi state 0 closes the panel outside app mode 3 and tells the caller the input was
            // taken.
            if (HDUi.getState() == 0) {
                if (AppInfo.getAppMode() != 3 && AppInfo.getAppMode() != 3) {
                    closePanel();
                }
                Input.clearKeys();
                ret = -1;
            } else {
                int btnHit = HDButtonGroup.getHit("Chat_Show_Btn_List");
                // Button 0 sends; button 1 moves to the next tab, wrapping after index 8 back to
                // all with channel 1; button 2 closes.
                if (btnHit == 0) {
                    if (!sending && trySend(channel, targetId, inputText, whisperTarget)) {
                        sending = true;
                        sendTime = Clock.currentTimeMillis();
                        sendWaitStart = sendTime;
                        pendingSend = 1;
                    }
                    Input.clearKeys();
                } else if (btnHit == 1) {
                    selectedChannel++;
                    if (selectedChannel > 8) {
                        selectedChannel = 0;
                        channel = 1;
                    }
                    if (channelFlags[selectedChannel] == FLAG_WORLD) {
                        channel = 1;
                    } else if (channelFlags[selectedChannel] == FLAG_COUNTRY) {
                        channel = 2;
                    } else if (channelFlags[selectedChannel] == FLAG_LEGION) {
                        channel = 3;
                    } else if (channelFlags[selectedChannel] == FLAG_WHISPER) {
                        channel = 4;
                        openMode(21);
                    } else if (channelFlags[selectedChannel] == FLAG_CITY) {
                        whisperTarget = "";
                        if (targetId == -1L) {
                            targetId = CityData.getOwnCityIds()[0];
                        }
                        channel = 5;
                        openMode(22);
                    } else if (channelFlags[selectedChannel] == FLAG_MASTER) {
                        channel = 6;
                    } else if (channelFlags[selectedChannel] == FLAG_SWORN) {
                        channel = 7;
                    } else if (channelFlags[selectedChannel] == FLAG_SYSTEM) {
                    }
                    TabBar.select(labelId, selectedChannel);
                    rebuildMessages();
                } else if (btnHit == 2) {
                    closePanel();
                    Input.clearKeys();
                }
                int iconSize = Images.getHeight(10371, 0);
                // A click on the icon area at the left of the input bar opens the channel menu.
                if (HDUi.isClicked(subRect[0], subRect[1], iconSize + 10, subRect[3])) {
                    openMode(0);
                    Input.clearKeys();
                    HDUi.consumeClick();
                    ret = -1;
                } else {
                    int prevChannel = selectedChannel;
                    if (sending) {
                        if (Clock.currentTimeMillis() - sendWaitStart > 15000L) {
                            sending = false;
                            UiKit.showMessage(TextTable.lookup(2773, "di_\u63d0\u793a\u53d1\u9001\u6d88\u606f\u5931\u8d25",
                                    (String[][]) null), 1);
                        }
                    } else {
                        String typed = Input.getText(chatInputId);
                        if (!typed.equals("")) {
                            inputText = typed;
                        }
                        if (AppInfo.getAppMode() == 3) {
                            inputText = Input.syncText(chatInputId, inputText);
                            Input.openTextInput(1, chatInputId,
                                    TextTable.lookup(157, "di_\u6807\u9898\u804a\u5929", (String[][]) null),
                                    inputText == null ? "" : inputText, 0, 0, 100, 0, false);
                        }
                    }
                    // This branch runs unless a touch or key 32768 lands on the input bar while no
                    // send is pending and pointer type 8 is not over it; in that case the else
                    // branch focuses and opens the text input.
                    if (sending || Input.isPointerIn(8, subRect[0] + iconSize + 10, subRect[1], subRect[2] - 10 - iconSize, subRect[3] + 5)
                            || !Input.isPointerIn(1, subRect[0] + iconSize + 10, subRect[1], subRect[2] - 10 - iconSize, subRect[3] + 5)
                            && !Input.isKeyPressed(32768)) {
                        int sendOp;
                        // Key 262144 on "android" closes the panel (through sendOp 1); elsewhere
                        // it sends the typed text.
                        if (Input.isKeyPressed(262144)) {
                            if (PlatformInfo.getOsName().equals("android")) {
                                Input.clearKeys();
                                sendOp = 1;
                            } else {
                                if (!sending && trySend(channel, targetId, inputText, whisperTarget)) {
                                    sending = true;
                                    sendTime = Clock.currentTimeMillis();
                                    sendWaitStart = sendTime;
                                    pendingSend = 1;
                                }
                                sendOp = -1;
                                Input.clearKeys();
                            }
                        } else {
                            sendOp = -1;
                        }
                        int tabCount = channelNames.length;
                        // Key navigation can move the filter one past the last tab; from there key
                        // 4 moves back and key 65536 closes the panel.
                        if (selectedChannel == tabCount - 1 && Input.isKeyPressed(8)) {
                            selectedChannel++;
                        } else if (selectedChannel == tabCount) {
                            if (Input.isKeyPressed(4)) {
                                selectedChannel--;
                                Input.clearKeys();
                            } else if (Input.isKeyPressed(65536)) {
                                sendOp = 1;
                            }
                        }
                        int exitOp;
                        if (sendOp == 0) {
                            exitOp = 0;
                        } else if (sendOp != 1 && !Input.isKeyPressed(16384)) {
                            exitOp = 0;
                        } else {
                            exitOp = 1;
                            Input.clearKeys();
                        }
                        int oldTab = TabBar.getSelected(labelId);
                        TabBar.update(labelId, 3);
                        int newTab = TabBar.getSelected(labelId);
                        lastIndex = newTab;
                        // A tab change applies the same filter-to-channel mapping as button 1; the
                        // system tab has no send channel and just stays selected at index 8.
                        if (oldTab != newTab) {
                            selectedChannel = newTab;
                            if (channelFlags[selectedChannel] == FLAG_WORLD) {
                                channel = 1;
                            } else if (channelFlags[selectedChannel] == FLAG_COUNTRY) {
                                channel = 2;
                            } else if (channelFlags[selectedChannel] == FLAG_LEGION) {
                                channel = 3;
                            } else if (channelFlags[selectedChannel] == FLAG_WHISPER) {
                                channel = 4;
                                openMode(21);
                            } else if (channelFlags[selectedChannel] == FLAG_CITY) {
                                whisperTarget = "";
                                if (targetId == -1L) {
                                    targetId = CityData.getOwnCityIds()[0];
                                }
                                channel = 5;
                                openMode(22);
                            } else if (channelFlags[selectedChannel] == FLAG_MASTER) {
                                channel = 6;
                            } else if (channelFlags[selectedChannel] == FLAG_SWORN) {
                                channel = 7;
                            } else if (channelFlags[selectedChannel] == FLAG_SYSTEM) {
                                selectedChannel = 8;
                            }
                            rebuildMessages();
                        }
                        if (exitOp != 0) {
                            // Closing during Battle.state 5 resets that state instead of closing
                            // the panel.
                            if (Battle.state == 5) {
                                Battle.state = 0;
                            } else {
                                closePanel();
                            }
                        } else if (selectedChannel < tabCount && prevChannel != selectedChannel) {
                            rebuildMessages();
                            selectedRow = ListView.getCount(messageListId) - 1;
                            ListView.select(messageListId, selectedRow);
                        } else if (focusArea == 0) {
                            // In the list, key 2 on the last row moves focus to the input bar.
                            // ListView.update returns the row count when moving past the end,
                            // 10000 plus the row for a name click, and -100 minus the row
                            // otherwise; -105, for example, means row 5.
                            if (selectedRow == ListView.getCount(messageListId) - 1 && Input.isKeyPressed(2)) {
                                focusArea = 1;
                                Input.clearKeys();
                            } else {
                                selectedRow = ListView.update(messageListId, 3);
                                if (selectedRow == ListView.getCount(messageListId)) {
                                    focusArea = 1;
                                    Input.clearKeys();
                                } else if (selectedRow >= 10000) {
                                    selectedRow -= 10000;
                                    if (!selectedPlayer.equals("")) {
                                        PlayerView.requestInfo(0L, selectedPlayer);
                                        UiKit.showWaiting(TextTable.lookup(158, "di_\u63d0\u793a\u73a9\u5bb6\u4fe1\u606f",
                                                (String[][]) null));
                                        UiKit.setCancelable(false);
                                        PlayerView.setTab(0);
                                        openMode(23);
                                        Input.clearKeys();
                                    }
                                } else if (selectedRow <= -100) {
                                    selectedRow = -selectedRow - 100;
                                }
                            }
                        } else {
                            // With the input bar focused, key 1 returns to the list at its last
                            // row and key 65536 opens the text input.
                            selectedRow = ListView.update(messageListId, 2);
                            if (selectedRow >= 10000) {
                                selectedRow -= 10000;
                            } else if (selectedRow <= -100) {
                                selectedRow = -selectedRow - 100;
                                focusArea = 0;
                            }
                            if (Input.isKeyPressed(1)) {
                                focusArea = 0;
                                selectedRow = ListView.getCount(messageListId) - 1;
                                Input.clearKeys();
                            } else if (Input.isKeyPressed(65536)) {
                                Input.openTextInput(AppInfo.getAppMode() == 3 ? 1 : 0, chatInputId,
                                        TextTable.lookup(157, "di_\u6807\u9898\u804a\u5929", (String[][]) null),
                                        inputText == null ? "" : inputText, 0, 0, 100, 0, false);
                                Input.clearKeys();
                            }
                        }
                        ret = 1;
                    } else {
                        focusArea = 1;
                        Input.openTextInput(AppInfo.getAppMode() != 3 ? 0 : defaultMode, chatInputId,
                                TextTable.lookup(157, "di_\u6807\u9898\u804a\u5929", (String[][]) null),
                                inputText == null ? "" : inputText, 0, 0, 100, 0, false);
                        Input.clearKeys();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Rebuilds the compact layout for a size step; each row takes 17 pixels (14 plus a gap of 3)
     * and the list adds 12. Step 1 gives 63, step 2 gives 97, steps 3 and -1 give 182, and step 4
     * gives 267, capped at screen height minus 250 minus the bottom bar; any other value keeps the
     * current height.
     */
    public static void setLayout(int sizeKind) {
        listInset = 22;
        panelWidth = (short) (buttonIds.length * HDUi.getButtonWidth(7));
        int bottomPad = HDUi.getButtonHeight(7) + Images.getHeight(8063, 0);
        if (sizeKind == 1) {
            panelHeight = (short) ((msgRowHeight + rowGap) * 3 + 12);
        } else if (sizeKind == 2) {
            panelHeight = (short) ((msgRowHeight + rowGap) * 5 + 12);
        } else if (sizeKind != 3 && sizeKind != -1) {
            if (sizeKind == 4) {
                panelHeight = (short) ((msgRowHeight + rowGap) * 15 + 12);
                int maxH = UiLayout.screenHeight - 250 - bottomPad;
                if (panelHeight > maxH) {
                    panelHeight = (short) maxH;
                }
            }
        } else {
            panelHeight = (short) ((msgRowHeight + rowGap) * 10 + 12);
        }
        // The panel sits directly above the buttons and the bottom image.
        panelY = (short) (UiLayout.screenHeight - bottomPad - panelHeight);
        HDButtonGroup.reset(componentId, true);
        for (int i = 0; i < buttonIds.length; i++) {
            HDButton.create(componentId + i, 7, buttonIds[i][0], buttonIds[i][1]);
        }
        HDButton.setState(componentId + Util.indexOf(selectedChannel, channelCodes), 8);
        // The six extra buttons follow the channel buttons, so the first extra button's id ends in
        // buttonIds.length; handleInput subtracts buttonIds.length from a hit to number them from
        // 0.
        HDButton.create(componentId + buttonIds.length, 11, -1, -1);
        HDButton.createBox(componentId + (buttonIds.length + 1), 20, 20);
        HDButton.create(componentId + (buttonIds.length + 2), 9, -1, -1);
        HDButton.createBox(componentId + (buttonIds.length + 3), 193, 24);
        HDButton.create(componentId + (buttonIds.length + 4), 13, -1, -1);
        HDButton.create(componentId + (buttonIds.length + 5), 10, -1, -1);
        // Positions are added only when the group is empty after the reset.
        if (HDButtonGroup.size(componentId) == 0) {
            int btnY = Device.getScreenHeight() - Images.getHeight(8063, 0) - HDUi.getButtonHeight(7);
            int btnX = 0;
            for (int i = 0; i < buttonIds.length; i++) {
                HDButtonGroup.add(componentId, componentId + i, btnX, btnY);
                btnX += HDUi.getButtonWidth(7);
            }
            // The channel buttons fill a row at the bottom, extra 0 follows them, extra 1 sits 25
            // pixels higher at x 2, and extras 2 to 5 sit on the bottom strip at x 0, 53, 256 and
            // 276.
            HDButtonGroup.add(componentId, componentId + buttonIds.length, btnX, btnY);
            String groupId = componentId;
            String buttonId = componentId + (buttonIds.length + 1);
            btnY -= 25;
            HDButtonGroup.add(groupId, buttonId, 2, btnY);
            int bottomY = Device.getScreenHeight() - Images.getHeight(8063, 0) + 2;
            HDButtonGroup.add(componentId, componentId + (buttonIds.length + 2), 0, bottomY);
            HDButtonGroup.add(componentId, componentId + (buttonIds.length + 3), 53, bottomY);
            HDButtonGroup.add(componentId, componentId + (buttonIds.length + 4), 256, (24 - HDUi.getButtonHeight(13)) / 2 + bottomY);
            HDButtonGroup.add(componentId, componentId + (buttonIds.length + 5), 276, bottomY);
        }
        selectChannel(selectedChannel);
        panelStep = 1;
        panelFocus = -1;
    }

    public static void onClose() {}

    /**
     * Sets the compact filter, clears the whisper badge when whispers are selected, and refills
     * the HDList with one item per matching message, selecting the last. Each item is lines times
     * 17 minus 3 pixels tall; two lines, for example, give 31.
     */
    public static void selectChannel(int code) {
        int i = 0;
        selectedChannel = (byte) code;
        if (newWhisper && channelFlags[selectedChannel] == FLAG_WHISPER) {
            newWhisper = false;
        }
        short listX = listInset;
        int listY = panelY + 6;
        int listW = panelWidth - listX;
        int listH = panelHeight - 12;
        short[] bounds = {listX, (short) listY, (short) listW, (short) listH};
        HDList.clear(componentId);
        HDList.setBounds(componentId, bounds);
        HDList.setScrollBarRect(componentId, new short[]{0, panelY, (short) (listH - 10), 0});
        if (msgLines != null) {
            for (; i < MAX_MESSAGES; i++) {
                String[][] lines = msgLines[i];
                if (lines != null && (msgChannel[i] == selectedChannel || selectedChannel == 0)) {
                    String key = componentId;
                    int rowH = msgRowHeight + rowGap;
                    HDList.addItem(key, lines.length * rowH - rowGap);
                }
            }
            HDList.select(componentId, HDList.getCount(componentId) - 1);
        }
    }

    /**
     * Full-layout drawing. With the panel hidden it runs a horizontal ticker of the newest
     * tickerCount messages; with the panel shown it draws the tabs, the filtered list, the input
     * bar and the buttons.
     */
    static void drawMain() {
        if (msgLines == null) {
            hasMessages = false;
        }
        if (panelShown == 0) {
            if (scrollIndex >= 0 && !MainHud.menuOpen) {
                UiKit.getBarHeight(14);
                short sx = chatPanelRect[0];
                short sy = chatPanelRect[1];
                short sw = chatPanelRect[2];
                if (selectedChannel >= channelFlags.length) {
                    int clamped = channelFlags.length - 1;
                }
                int startIdx = 0;
                int filledCount = 0;
                if (msgLines != null) {
                    for (int i = 0; i < msgLines.length; i++) {
                        if (msgLines[i] != null) {
                            filledCount++;
                        }
                    }
                }
                // Each row's width is measured again every frame and used to offset the rows after
                // it.
                lineWidths = new long[tickerCount];
                int xPos = 0;
                UiKit.drawFrame(5, chatPanelRect[0], chatPanelRect[1] - 5, chatPanelRect[2], chatPanelRect[3] + 10);
                int[] clip = Gfx.getClip();
                Gfx.setClip(sx + 20, sy - 5, sw - 40, Gfx.getFontHeight() + 10);
                for (int row = 0; row < tickerCount; row++) {
                    String[][] lines = msgLines[row];
                    // After compaction the filled slots start at 0, so when there are more than
                    // tickerCount of them the ticker starts at filledCount - tickerCount to show
                    // the newest.
                    if (filledCount > tickerCount) {
                        startIdx = filledCount - tickerCount;
                        String[][] shifted = msgLines[startIdx + row];
                        String vipPrefix = "[VIP " + vipLevels[startIdx + row] + "]";
                        if (shifted != null) {
                            for (int li = 0; li < shifted.length; li++) {
                                Gfx.setColor(channelColors[msgChannel[row + startIdx]]);
                                String[] parts = shifted[li];
                                lineOffset = 0L;
                                for (int pi = 0; pi < parts.length; pi++) {
                                    lineWidths[row] += (long) Gfx.stringWidth(parts[pi] + "40");
                                }
                                for (int pi = 0; pi < row; pi++) {
                                    lineOffset += lineWidths[pi];
                                }
                                if (li == 0) {
                                    if (vipLevels[startIdx + row] > 0 && (msgChannel[row] != 4 || msgShowVip[row] != 0)) {
                                        Gfx.setColor(COLOR_VIP);
                                        Gfx.drawString("", scrollX + (int) lineOffset + xPos, sy, 0);
                                        lineOffset += (long) Gfx.stringWidth(vipPrefix);
                                    }
                                    if (parts[0].startsWith(vipPrefix)) {
                                        parts[0] = parts[0].substring(vipPrefix.length());
                                    }
                                }
                                Gfx.setColor(channelColors[msgChannel[row + startIdx]]);
                                drawLine(parts, scrollX + (int) lineOffset + xPos, sy);
                                xPos += measureWidth(parts);
                            }
                        }
                    } else if (lines != null) {
                        for (int li = 0; li < lines.length; li++) {
                            Gfx.setColor(channelColors[msgChannel[row]]);
                            String[] parts = lines[li];
                            lineOffset = 0L;
                            for (int pi = 0; pi < parts.length; pi++) {
                                lineWidths[row] += (long) (Gfx.stringWidth(parts[pi]) + 40);
                            }
                            for (int pi = 0; pi < row; pi++) {
                                lineOffset += lineWidths[pi];
                            }
                            if (li == 0) {
                                if (vipLevels[startIdx + row] > 0 && (msgChannel[row] != 4 || msgShowVip[row] != 0)) {
                                    Gfx.setColor(COLOR_VIP);
                                    Gfx.drawString("", scrollX + (int) lineOffset + xPos, sy, 0);
                                    lineOffset += (long) Gfx.stringWidth("[VIP " + vipLevels[startIdx + row] + "]");
                                }
                                if (parts[0].startsWith("[VIP " + vipLevels[startIdx + row] + "]")) {
                                    parts[0] = parts[0].substring(("[VIP " + vipLevels[startIdx + row] + "]").length());
                                }
                            }
                            Gfx.setColor(channelColors[msgChannel[row]]);
                            drawLine(parts, scrollX + (int) lineOffset + xPos, sy);
                            xPos += measureWidth(parts);
                        }
                    }
                }
                Gfx.setClip(clip[0], clip[1], clip[2], clip[3]);
                long totalWidth = 0L;
                for (int i = 0; i < lineWidths.length; i++) {
                    totalWidth += lineWidths[i];
                }
                // The text moves left while its right end is past the panel's left edge; once it
                // has fully passed, the ticker stops and scrollX goes back to the right edge.
                if (scrollX + totalWidth > sx) {
                    if (Clock.currentTimeMillis() - scrollTime >= SCROLL_INTERVAL) {
                        scrollTime = Clock.currentTimeMillis();
                        scrollX -= 2;
                    }
                } else {
                    scrollX = sw + sx;
                    tickerCount = 0;
                    scrollIndex = -1;
                    lineOffset = 0L;
                }
            }
        } else if (panelShown == 1) {
            // Puts the ticker back at the right edge so the next ticker starts off screen.
            scrollX = Device.getScreenWidth();
            HDUi.drawPanel(chatBounds[0], chatBounds[1], chatBounds[2], chatBounds[3], 10189);
            selectedPlayer = "";
            TabBar.draw(labelId);
            short[] metrics = ListView.getMetrics(messageListId);
            int[] clip = Gfx.getClip();
            // When no scroll bar is drawn, its 20 pixels are given to the list.
            int listW = chatListRect[2] + (ListView.drawScrollBar(messageListId, chatListRect[0] + chatListRect[2], chatListRect[1] + 5, chatListRect[3] - 10) ? 0 : 20);
            Gfx.setClip(chatListRect[0], chatListRect[1], listW, chatListRect[3]);
            int rowCounter = 0;
            if (selectedChannel == 0) {
            }
            int filterIdx = selectedChannel;
            if (filterIdx >= channelFlags.length) {
                filterIdx = channelFlags.length - 1;
            }
            // rowCounter counts only messages that pass the filter, so it matches the ListView
            // item built by rebuildMessages.
            for (int mi = 0; mi < MAX_MESSAGES && msgLines != null; mi++) {
                String[][] lines = msgLines[mi];
                int offY = ListView.getItemOffset(messageListId, rowCounter);
                if (lines != null && (channelFlags[filterIdx] == FLAG_ALL || filterIdx == msgChannel[mi])) {
                    int indent = 0;
                    for (int li = 0; li < lines.length; li++) {
                        int lineY = (listRowHeight + rowGap) * li + offY - metrics[4];
                        if (lineY <= metrics[3] && listRowHeight + lineY >= 0) {
                            int py = metrics[1] + lineY;
                            if (li == 0) {
                                Gfx.setColor(49407);
                                Gfx.drawString(channelTags[msgChannel[mi]], chatListRect[0] + 8 + 2, py, 0);
                                if (vipLevels[mi] > 0) {
                                    Gfx.setColor(COLOR_VIP);
                                    String vipPrefix = "[VIP " + vipLevels[mi] + "]";
                                    if (msgChannel[mi] == 4) {
                                        if (msgShowVip[mi] == 0) {
                                            indent -= Gfx.stringWidth(channelTags[msgChannel[mi]]);
                                            if (lines[li][0].startsWith(vipPrefix)) {
                                                lines[li][0] = lines[li][0].substring(vipPrefix.length());
                                            }
                                        } else {
                                            if (lines[li][0].startsWith(vipPrefix)) {
                                                lines[li][0] = lines[li][0].substring(vipPrefix.length());
                                            }
                                            int tagX = Gfx.stringWidth(channelTags[msgChannel[mi]]) + 7;
                                            Gfx.setColor(COLOR_VIP);
                                            Gfx.drawString(vipPrefix, chatListRect[0] + 8 + tagX, py, 0);
                                            indent = tagX - Gfx.stringWidth(channelTags[msgChannel[mi]]);
                                            String other = TextTable.lookup(2296, "di_\u60a8\u5bf9", (String[][]) null);
                                            if (lines[li][0].startsWith(other)) {
                                                lines[li][0] = lines[li][0].substring(other.length());
                                            }
                                        }
                                    } else {
                                        if (lines[li][0].startsWith(vipPrefix)) {
                                            lines[li][0] = lines[li][0].substring(vipPrefix.length());
                                        }
                                        int tagX = Gfx.stringWidth(channelTags[msgChannel[mi]]) + 7;
                                        Gfx.drawString(vipPrefix, chatListRect[0] + 8 + tagX, py, 0);
                                        indent = tagX - Gfx.stringWidth(channelTags[msgChannel[mi]]);
                                    }
                                } else {
                                    indent = 10;
                                }
                            } else {
                                indent = 10;
                            }
                            Gfx.setColor(channelColors[msgChannel[mi]]);
                            String[] parts = lines[li];
                            // Text starts after the tag width on the first line and at a fixed
                            // indent on later lines, and moves further right by the VIP prefix
                            // width when one is shown.
                            int textX = chatListRect[0] + 8 + indent + (li == 0 ? Gfx.stringWidth(channelTags[1]) : 0);
                            drawLine(parts, (vipLevels[mi] > 0 && li == 0 ? Gfx.stringWidth("[VIP " + vipLevels[mi] + "]") : 0) + textX, py);
                        }
                    }
                    // The selected row supplies selectedPlayer for a later name click and gets a
                    // frame while the list has focus.
                    if (rowCounter == selectedRow && focusArea == 0) {
                        selectedPlayer = senderNames[mi];
                        short lx = chatListRect[0];
                        int ly = metrics[1] + offY - metrics[4] - 3;
                        int lh = listRowHeight + rowGap;
                        UiKit.drawFrame(3, lx, ly, listW, lines.length * lh + 10);
                    }
                    rowCounter++;
                }
            }
            Gfx.setClip(clip[0], clip[1], clip[2], clip[3]);
            int inputX = subRect[0] + subRect[4];
            int barTextY = subRect[1] + (subRect[3] - barImgH) / 2;
            int tileX = subRect[0] + subRect[4];
            int tileEnd = subRect[0] + subRect[2] - Images.getWidth(10348, 0);
            Images.draw(10346, subRect[0], subRect[1], 0);
            Images.draw(10348, tileEnd, subRect[1], 0);
            int tileW = Images.getWidth(10347, 0);
            // Tiles the middle of the input bar between its two caps; the last tile is drawn
            // aligned to the end and clipped so it does not cover the right cap.
            for (; tileX < tileEnd; tileX += tileW) {
                if (tileX + tileW > tileEnd) {
                    int[] clip1 = Gfx.getClip();
                    Gfx.setClip(tileX, subRect[1], tileEnd - tileX, subRect[3]);
                    Images.draw(10347, tileEnd - tileW, subRect[1], 0);
                    Gfx.setClip(clip1[0], clip1[1], clip1[2], clip1[3]);
                } else {
                    Images.draw(10347, tileX, subRect[1], 0);
                }
            }
            int iconPad = (subRect[3] - Images.getHeight(10371, 0)) / 2;
            Images.draw(10371, subRect[0] + iconPad, iconPad + subRect[1], 0);
            // The image is a strip of nine equal segments, and the one for the current channel
            // index is drawn: channel 3, for example, starts at 3 * segW.
            int segW = Images.getWidth(10369, 0) / 9;
            int segH = Images.getHeight(10369, 0);
            int segPad = (subRect[3] - segH) / 2;
            Images.drawRegion(10369, subRect[0] + segPad, segPad + subRect[1], channel * segW, 0, segW, segH, 0, true);
            Gfx.setColor(16777215);
            cursorTick++;
            // The caret shows during the first 20 of every 40 frames.
            int blinkOn = (cursorTick %= 40) < 20 ? 1 : 0;
            String label;
            if (inputText.equals("") && targetId == -1L && whisperTarget.equals("")) {
                label = TextTable.lookup(159, "di_\u53d1\u9001\u5185\u5bb9", (String[][]) null);
                if (AppInfo.getAppMode() == 3) {
                    label = "";
                } else if (AppInfo.getAppMode() == 3) {
                    label = TextTable.lookup(159, "di_\u53d1\u9001\u5185\u5bb9", (String[][]) null);
                }
            } else if (targetId != -1L && channelFlags[channel] == FLAG_CITY) {
                if (CityData.getCityName(targetId).equals("")) {
                    targetId = CityData.getOwnCityIds()[0];
                }
                label = CityData.getCityName(targetId) + "\uff1a" + inputText;
            } else {
                label = !whisperTarget.equals("") && channelFlags[channel] == FLAG_WHISPER
                        ? TextTable.lookup(160, "re_\u804a\u5929\u4fe1\u606f",
                        new String[][]{{"\u541b\u4e3b\u540d1", whisperTarget}}) + inputText : inputText;
            }
            int textX = inputX + 5;
            Gfx.setClip(subRect[0] + subRect[4], subRect[1], subRect[2], subRect[3]);
            UiKit.drawClippedText(label + (blinkOn != 0 ? "|" : ""), textX, subRect[1] + (subRect[3] - fontHeight) / 2,
                    subRect[0] + subRect[2] - textX - 5, 13421772);
            Gfx.setClip(clip[0], clip[1], clip[2], clip[3]);
            if (focusArea == 1 && !sending) {
                UiKit.drawFrame(3, subRect[0] + subRect[4] - 11, subRect[1], subRect[2] - subRect[4] + 10, subRect[3]);
            }
            HDButtonGroup.draw("Chat_Show_Btn_List");
        }
    }

    /**
     * Closes the full panel: resets the filter and send channel, ends any overlay, clears the
     * channel menu and returns to the stopped ticker icon.
     */
    public static void closePanel() {
        selectedChannel = 0;
        channel = 1;
        chatMode = -1;
        panelState = 0;
        CmdList.reset(chatMenuId, true);
        layoutTicker(1);
        scrollIndex = -1;
        tickerCount = 0;
        TabBar.select(labelId, TabBar.getSelected(labelId));
        Input.clearKeys();
    }

    /**
     * Runs the active overlay and returns 0 when it has finished, which updateCompact uses to
     * return to the main bar.
     */
    static int updateMode() {
        int result = 0;
        if (chatMode < 20) {
            result = updateMenu();
        } else if (chatMode == 21) {
            result = updatePrivateInput();
        } else if (chatMode == 22) {
            result = updateCityList();
        } else {
            if (chatMode == 23) {
                // Player view: 0 closes, -1 retries the request, and 1 closes once updateInfo
                // reports 0.
                int viewState = PlayerView.update();
                if (viewState == 0) {
                    panelState = 0;
                    return result;
                }
                if (viewState == -1) {
                    PlayerView.retry();
                } else if (viewState == 1 && PlayerView.updateInfo() == 0) {
                    panelState = 0;
                    return result;
                }
            } else if (chatMode == 24) {
                // The waiting dialog is read only after it closes: choice 0 keeps the overlay,
                // choice 1 closes it.
                if (!UiKit.isDialogOpen()) {
                    int choice = UiKit.getDialogResult();
                    if (choice == 0) {
                        return 1;
                    }
                    if (choice == 1) {
                        panelState = 0;
                        return result;
                    }
                }
            } else if (chatMode == 25) {
                updateItemShortage();
            } else if (chatMode == 26) {
                int shopState = Shop.update();
                if (shopState == 0 || shopState == 1) {
                    panelState = 0;
                    return result;
                }
            }
            result = 1;
        }
        return result;
    }

    static void drawMode() {
        if (chatMode < 20) {
            drawMenu();
        } else if (chatMode == 21) {
            drawPrivateInput();
        } else if (chatMode == 22) {
            drawCityList();
        } else if (chatMode == 23) {
            if (!UiKit.isDialogOpen()) {
                PlayerView.draw();
            }
        } else if (chatMode == 24) {
            if (!UiKit.isDialogOpen()) {
                UiKit.drawDialog();
            }
        } else if (chatMode == 25) {
            drawItemShortage();
        } else if (chatMode == 26) {
            Shop.draw();
        }
    }

    /**
     * Builds the command list for a menu mode. Mode 0 is the channel menu (six entries in the
     * compact layout; in the full layout a title and the nine-entry list ending in back and exit),
     * and mode 1 is the player action menu.
     */
    static void initMenu() {
        menuTitle = null;
        if (chatMode == 0) {
            if (useCompactLayout) {
                menuTitle = null;
                menuItems = new String[]{TextTable.lookup(145, "di_\u4e16\u754c", (String[][]) null),
                        TextTable.lookup(2093, "di_\u56fd\u5bb6", (String[][]) null),
                        TextTable.lookup(146, "di_\u519b\u56e2", (String[][]) null),
                        TextTable.lookup(1994, "di_\u6807\u9898\u5e08\u5f92", (String[][]) null),
                        TextTable.lookup(149, "di_\u7ed3\u62dc", (String[][]) null),
                        TextTable.lookup(147, "di_\u79c1\u804a", (String[][]) null)};
            } else {
                menuTitle = TextTable.lookup(161, "di_\u6807\u9898\u9009\u62e9\u9891\u9053", (String[][]) null);
                menuItems = new String[]{TextTable.lookup(145, "di_\u4e16\u754c", (String[][]) null),
                        TextTable.lookup(2093, "di_\u56fd\u5bb6", (String[][]) null),
                        TextTable.lookup(146, "di_\u519b\u56e2", (String[][]) null),
                        TextTable.lookup(1994, "di_\u6807\u9898\u5e08\u5f92", (String[][]) null),
                        TextTable.lookup(149, "di_\u7ed3\u62dc", (String[][]) null),
                        TextTable.lookup(147, "di_\u79c1\u804a", (String[][]) null),
                        TextTable.lookup(167, "di_\u6309\u94ae\u8fd4\u56de", (String[][]) null),
                        TextTable.lookup(166, "di_\u6309\u94ae\u9000\u51fa", (String[][]) null)};
                menuItems = new String[]{TextTable.lookup(145, "di_\u4e16\u754c", (String[][]) null),
                        TextTable.lookup(2093, "di_\u56fd\u5bb6", (String[][]) null),
                        TextTable.lookup(146, "di_\u519b\u56e2", (String[][]) null),
                        TextTable.lookup(147, "di_\u79c1\u804a", (String[][]) null),
                        TextTable.lookup(148, "di_\u57ce\u6c60", (String[][]) null),
                        TextTable.lookup(1994, "di_\u6807\u9898\u5e08\u5f92", (String[][]) null),
                        TextTable.lookup(149, "di_\u7ed3\u62dc", (String[][]) null),
                        TextTable.lookup(167, "di_\u6309\u94ae\u8fd4\u56de", (String[][]) null),
                        TextTable.lookup(166, "di_\u6309\u94ae\u9000\u51fa", (String[][]) null)};
            }
        } else if (chatMode == 1) {
            menuItems = new String[]{TextTable.lookup(162, "di_\u67e5\u770b\u8d44\u6599", (String[][]) null),
                    TextTable.lookup(163, "di_\u53d1\u8d77\u804a\u5929", (String[][]) null),
                    TextTable.lookup(164, "di_\u53d1\u9001\u6d88\u606f", (String[][]) null),
                    TextTable.lookup(1094, "di_\u8054\u7f51\u52a0\u4e3a\u597d\u53cb", (String[][]) null),
                    TextTable.lookup(1086, "di_\u8054\u7f51\u9080\u8bf7\u5165\u56fd", (String[][]) null),
                    TextTable.lookup(165, "di_\u6536\u5f92", (String[][]) null),
                    TextTable.lookup(2068, "di_\u62dc\u5e08", (String[][]) null),
                    TextTable.lookup(149, "di_\u7ed3\u62dc", (String[][]) null)};
        } else if (chatMode == 2) {
        }
        // Rows are one bar high, plus 8 on large screens, and the list adds 8 pixels of padding.
        int rowH = (UiLayout.isLargeScreen() ? 8 : 0) + UiKit.getBarHeight(5);
        int itemCount = menuItems.length;
        int height = rowH * itemCount + 8;
        CmdList.reset(chatMenuId, true);
        int menuX = (panelW - 140) / 2 + offsetX;
        int menuY = offsetY + (panelH - height) / 2;
        // The compact menu sits at the left edge just above the bottom button row; otherwise it is
        // centred in the panel area.
        if (useCompactLayout) {
            menuY = Device.getScreenHeight() - HDUi.getButtonHeight(9) - height;
            menuX = 0;
        }
        CmdList.setRect(chatMenuId, menuX, menuY, 140, height);
        for (int i = 0; i < itemCount; i++) {
            Cmd.create("chatCmd" + i, 0, -1, -1, "chatCmd", 140);
            CmdList.append(chatMenuId, "chatCmd" + i);
        }
        menuIndex = 0;
    }

    /**
     * Runs a menu and returns 0 once a choice is handled or the menu is dismissed by key 262144
     * or, in the compact layout, by a touch outside it. An action ending in "2" means an entry was
     * activated.
     */
    static int updateMenu() {
        int result = 0;
        String action = CmdList.update(chatMenuId, 3);
        menuIndex = CmdList.getIndex(chatMenuId);
        if (!Input.isPointerIn(1, CmdList.getRect(chatMenuId)[0], CmdList.getRect(chatMenuId)[1],
                CmdList.getRect(chatMenuId)[2], CmdList.getRect(chatMenuId)[3])
                && Input.isPointerIn(1, 0, 0, UiLayout.screenWidth, UiLayout.screenHeight) && useCompactLayout || Input.isKeyPressed(262144)) {
            Input.clearKeys();
        } else if (action.endsWith("2")) {
            // The back and exit entries are recognised by position and label, so only the full
            // channel menu has them.
            if (menuIndex == menuItems.length - 2
                    && menuItems[menuIndex].equals(TextTable.lookup(167, "di_\u6309\u94ae\u8fd4\u56de", (String[][]) null))) {
                panelState = 0;
                CmdList.reset(chatMenuId, true);
            } else if (menuIndex == menuItems.length - 1
                    && menuItems[menuIndex].equals(TextTable.lookup(166, "di_\u6309\u94ae\u9000\u51fa", (String[][]) null))) {
                closePanel();
            } else {
                Input.clearKeys();
                if (chatMode == 0) {
                    if (useCompactLayout) {
                        int oldChannel = channel;
                        if (menuIndex == 0) {
                            channel = 1;
                            TabBar.select(labelId, 1);
                        } else if (menuIndex == 1) {
                            channel = 2;
                            TabBar.select(labelId, 2);
                        } else if (menuIndex == 2) {
                            channel = 3;
                            TabBar.select(labelId, 3);
                        } else if (menuIndex == 3) {
                            channel = 6;
                            TabBar.select(labelId, 4);
                        } else if (menuIndex == 4) {
                            channel = 7;
                            TabBar.select(labelId, 5);
                        } else if (menuIndex == 5) {
                            TabBar.select(labelId, 6);
                            if (!useCompactLayout) {
                                selectedChannel = 4;
                                rebuildMessages();
                            }
                            openMode(21);
                            return 1;
                        }
                        // Channel 1 is stored as 0 in the compact layout. The filter follows the
                        // same button mapping, channelCodes[menuIndex], and the button styles are
                        // swapped.
                        if (channel == 1) {
                            channel = 0;
                        }
                        selectChannel(channelCodes[menuIndex]);
                        showInput = true;
                        HDButton.setState(componentId + Util.indexOf(oldChannel <= 0 ? 0 : oldChannel, channelCodes), 7);
                        HDButton.setState(componentId + Util.indexOf(channel <= 1 ? 0 : channel, channelCodes), 8);
                    } else {
                        int oldChannel = channel;
                        if (menuIndex == 0) {
                            channel = 1;
                            TabBar.select(labelId, 1);
                        } else if (menuIndex == 1) {
                            channel = 2;
                            TabBar.select(labelId, 2);
                        } else if (menuIndex == 2) {
                            channel = 3;
                            TabBar.select(labelId, 3);
                        } else {
                            // In the full menu, entry 3 opens the whisper form with whispers
                            // shown, and entry 4 opens the city chooser after defaulting to the
                            // first own city.
                            if (menuIndex == 3) {
                                channel = 4;
                                TabBar.select(labelId, 4);
                                selectedChannel = 4;
                                rebuildMessages();
                                openMode(21);
                                return 1;
                            }
                            if (menuIndex == 4) {
                                channel = 5;
                                TabBar.select(labelId, 5);
                                whisperTarget = "";
                                if (targetId == -1L) {
                                    targetId = CityData.getOwnCityIds()[0];
                                }
                                openMode(22);
                                return 1;
                            }
                            if (menuIndex == 5) {
                                channel = 6;
                                TabBar.select(labelId, 6);
                            } else if (menuIndex == 6) {
                                channel = 7;
                                TabBar.select(labelId, 7);
                            }
                        }
                    }
                } else if (chatMode == 1) {
                    // Player menu: 0 requests the selected player's info, 1 starts a whisper to
                    // them with the focus on confirm, and 3 sends a request and waits in mode 24;
                    // the other entries just close the menu.
                    if (menuIndex == 0) {
                        PlayerView.requestInfo(0L, selectedPlayer);
                        UiKit.showWaiting(TextTable.lookup(158, "di_\u63d0\u793a\u73a9\u5bb6\u4fe1\u606f", (String[][]) null));
                        UiKit.setCancelable(false);
                        PlayerView.setTab(0);
                        openMode(23);
                        return 1;
                    }
                    if (menuIndex == 1) {
                        privateNames[0] = selectedPlayer;
                        Input.clearText(privateChatId + "0");
                        openMode(21);
                        CmdList.setIndex(privateInputId, 1);
                        return 1;
                    }
                    if (menuIndex != 2) {
                        if (menuIndex == 3) {
                            UiKit.showWaiting(TextTable.lookup(168, "di_\u8054\u7f51\u597d\u53cb\u8bf7\u6c42", (String[][]) null));
                            PlayerView.requestAction(0L, selectedPlayer, 0, 1);
                            openMode(24);
                            return 1;
                        }
                        if (menuIndex != 4 && menuIndex != 5 && menuIndex != 6 && menuIndex == 7) {
                        }
                    }
                }
                panelState = 0;
            }
        } else {
            result = 1;
        }
        return result;
    }

    /**
     * Draws the menu frame, an optional title bar above it, one row per entry with labels longer
     * than four characters cut to three plus "...", and a highlight over menuIndex.
     */
    static void drawMenu() {
        short[] box = CmdList.getRect(chatMenuId);
        if (menuTitle != null) {
            int titleH = UiKit.getBarHeight(9);
            UiKit.drawBar(box[0] - 2, box[1] - titleH + 5, 9, box[2] + 4, null, false);
            int imgH = Images.getHeight(306, 0);
            int titleX = box[0] + (box[2] - Images.getWidth(306, 0)) / 2;
            int titleY = box[1] + 5 - titleH;
            Images.draw(306, titleX, (titleH - imgH) / 2 + titleY, 0);
        }
        UiKit.drawFrame(4, box[0], box[1], box[2], box[3]);
        int rowY = box[1] + 4;
        int extra = UiLayout.isLargeScreen() ? 8 : 0;
        int rowH = UiKit.getBarHeight(5) + extra;
        int idx = 0;
        while (idx < menuItems.length) {
            String label = menuItems[idx];
            if (label.length() > 4) {
                label = label.substring(0, 3) + "...";
            }
            int labelW = Gfx.stringWidth(label);
            UiKit.drawFrame(5, box[0] + 3, rowY, box[2] - 6, rowH);
            short left = box[0];
            UiKit.drawOutlinedText(label, (box[2] - labelW) / 2 + left, (rowH - fontHeight) / 2 + rowY, 15785089, 3348224, 0);
            idx++;
            rowY += rowH;
        }
        UiKit.drawFrame(3, box[0] - 1, box[1] + menuIndex * rowH, box[2] + 2, rowH + 6);
    }

    /**
     * Builds the whisper form: a name field half the content width placed after the label, with
     * confirm at the left and back at the right of the button row; the suffixes 0 to 2 match
     * privateIndex.
     */
    static void initPrivateInput() {
        int btnH = UiKit.getBarHeight(11);
        int btnW = UiKit.getBarWidth(40);
        int labelW = Gfx.stringWidth(TextTable.lookup(169, "di_\u540d\u5b57", (String[][]) null) + ": ");
        CmdList.reset(privateCmdId, true);
        CmdList.clear(privateCmdId);
        Cmd.createInput(privateCmdId + "0", UiLayout.contentRect[2] / 2, btnH);
        CmdList.add(privateCmdId, privateCmdId + "0", labelW + (UiLayout.contentRect[0] + 10), UiLayout.contentRect[4] + 10);
        Cmd.create(privateCmdId + "1", 40, 2570, 2570, "", btnW);
        CmdList.add(privateCmdId, privateCmdId + "1", UiLayout.contentRect[0], UiLayout.buttonY);
        Cmd.create(privateCmdId + "2", 40, 2547, 2547, "", btnW);
        CmdList.add(privateCmdId, privateCmdId + "2", UiLayout.contentRect[0] + UiLayout.contentRect[2] - btnW, UiLayout.buttonY);
    }

    /**
     * Runs the whisper form and returns 1 while it stays open. Confirm refuses the player's own
     * name and otherwise requests info for the typed name with id -1.
     */
    static int updatePrivateInput() {
        int result = 0;
        if (UiLayout.updateFrame() == 0) {
            panelState = 0;
        } else {
            for (int i = 0; i < 2; i++) {
                String typed = Input.getText(privateChatId + i);
                if (typed != null && !typed.equals("")) {
                    privateNames[i] = typed;
                }
            }
            if (AppInfo.getAppMode() == 3) {
                privateNames[0] = Input.syncText(privateChatId + "0", privateNames[0]);
                // In app mode 3 the native name input is kept open while the name field has focus.
                if (privateIndex == 0) {
                    Input.openTextInput(1, privateChatId + privateIndex,
                            privateIndex == 0 ? TextTable.lookup(169, "di_\u540d\u5b57", (String[][]) null)
                            : TextTable.lookup(170, "di_\u5185\u5bb9", (String[][]) null), privateNames[privateIndex], 0, 1, 50, 0,
                            false);
                }
            }
            String action = CmdList.update(privateCmdId, 3);
            privateIndex = CmdList.getIndex(privateCmdId);
            if (action.endsWith("2")) {
                if (privateIndex == 0) {
                    Input.openTextInput(AppInfo.getAppMode() == 3 ? 1 : 0, privateChatId + privateIndex,
                            privateIndex == 0 ? TextTable.lookup(169, "di_\u540d\u5b57", (String[][]) null)
                            : TextTable.lookup(170, "di_\u5185\u5bb9", (String[][]) null), privateNames[privateIndex], 0, 1, 50, 0,
                            false);
                } else if (privateIndex == 1) {
                    if (Role.getName().equals(privateNames[0])) {
                        UiKit.showTip(TextTable.lookup(171, "di_\u63d0\u793a\u4e0d\u80fd\u79c1\u804a", (String[][]) null), 1);
                    } else {
                        UiKit.showWaiting(TextTable.lookup(172, "di_\u8054\u7f51\u67e5\u627e\u541b\u4e3b", (String[][]) null));
                        PlayerView.requestInfo(-1L, privateNames[0]);
                    }
                } else if (privateIndex == 2) {
                    panelState = 0;
                    return result;
                }
                Input.clearKeys();
            }
            result = 1;
        }
        return result;
    }

    static void drawPrivateInput() {
        UiLayout.drawBackground((short) 8909);
        Gfx.setColor(UiLayout.textColors[2]);
        int fieldX = CmdList.getItemX(privateCmdId, privateCmdId + "0");
        int fieldY = CmdList.getItemY(privateCmdId, privateCmdId + "0");
        int btnH = UiKit.getBarHeight(11);
        Gfx.drawString(TextTable.lookup(169, "di_\u540d\u5b57", (String[][]) null) + ":", UiLayout.contentRect[0] + 5,
                UiLayout.contentRect[4] + 10 + (btnH - Gfx.getFontHeight()) / 2, 0);
        UiKit.drawBar(fieldX, fieldY, 11, UiLayout.contentRect[2] / 2, null, false);
        UiKit.drawClippedText(privateNames[0] + HDUi.getCursorText(), fieldX + 5, fieldY + (btnH - Gfx.getFontHeight()) / 2, UiLayout.contentRect[2] / 2 - 10, 16777215);
        CmdList.draw(privateCmdId, true);
    }

    /**
     * Sets the whisper recipient, switches to channel 4 and closes any overlay. In the compact
     * layout the filter comes from menuIndex, which is 5 when this follows the channel menu,
     * giving channelCodes[5] = 4.
     */
    public static void startPrivateChat() {
        int fallback = 0;
        int oldChannel = channel;
        whisperTarget = privateNames[0];
        channel = 4;
        Input.clearText(chatInputId);
        panelState = 0;
        subMode = 0;
        if (useCompactLayout) {
            if (channel == 1) {
                channel = 0;
            }
            selectChannel(channelCodes[menuIndex]);
            showInput = true;
            HDButton.setState(componentId + Util.indexOf(oldChannel <= 0 ? 0 : oldChannel, channelCodes), 7);
            HDButton.setState(componentId + Util.indexOf(channel > 1 ? channel : fallback, channelCodes), 8);
        }
    }

    /**
     * Builds the city chooser with one 28 pixel row per city id and a single back command at the
     * right of the button row.
     */
    static void initCityList() {
        cityState = 0;
        ListView.clear(cityListId);
        ListView.setBounds(cityListId,
                new short[]{(short) (UiLayout.contentRect[0] + 5), (short) (UiLayout.contentRect[4] + 5), (short) (UiLayout.contentRect[2] - 30),
                (short) (UiLayout.contentRect[5] - 10)});
        cityPlayerIds = CityData.getCityIdList();
        for (int i = 0; i < cityPlayerIds.length; i++) {
            ListView.addItem(cityListId, cityRowHeight);
        }
        CmdList.reset(cityCmdListId, true);
        CmdList.clear(cityCmdListId);
        String cmdKey = "3" + cityChatCmdId;
        Cmd.create(cmdKey, 40, 2547, 2547, "", UiKit.getBarWidth(40));
        CmdList.add(cityCmdListId, cmdKey, UiLayout.contentRect[0] + UiLayout.contentRect[2] - UiKit.getBarWidth(40), UiLayout.buttonY);
    }

    /**
     * Runs the city chooser: a confirm with the list focused picks the selected city as the target
     * on channel 5, and a confirm on command 0 closes without a change. Returns 0 once it closes.
     */
    static int updateCityList() {
        int result;
        if (UiLayout.updateFrame() == 0) {
            panelState = 0;
            result = 0;
        } else {
            String typed = Input.getText(cityChatInputId);
            if (!typed.equals("")) {
                cityInput = typed;
            }
            int keyAction = UiKit.getKeyAction();
            if (keyAction == 0) {
                String cmdState = CmdList.update(cityCmdListId, 2);
                if (cmdState.endsWith("1")) {
                    cityState = 1;
                } else if (cmdState.endsWith("0")) {
                    int listPos = ListView.update(cityListId, 2);
                    if (listPos <= -100) {
                        cityState = 0;
                    }
                    if (listPos >= 0 && listPos < 100) {
                        if (cityState == 0) {
                            // A hit of 10000 or more confirms a row, and a hit equal to the city
                            // count moves focus to the commands.
                            int hit = ListView.update(cityListId, 1);
                            if (hit >= 10000) {
                                keyAction = 2;
                            }
                            if (hit == cityPlayerIds.length) {
                                cityState = 1;
                                Input.clearKeys();
                            }
                        } else if (CmdList.getIndex(cityCmdListId) == 0 && Input.isKeyPressed(1)) {
                            cityState = 0;
                            Input.clearKeys();
                        } else {
                            String cmdAction = CmdList.update(cityCmdListId, 1);
                            if (cmdAction.endsWith("1")) {
                                cityState = 1;
                            } else if (cmdAction.endsWith("2")) {
                                keyAction = 2;
                            }
                        }
                    }
                }
            }
            if (keyAction == 2) {
                Input.clearKeys();
                if (cityState == 0) {
                    whisperTarget = "";
                    targetId = cityPlayerIds[ListView.getSelected(cityListId)];
                    channel = 5;
                    panelState = 0;
                    return 0;
                }
                if (CmdList.getIndex(cityCmdListId) == 0) {
                    panelState = 0;
                    return 0;
                }
            }
            result = 1;
        }
        return result;
    }

    /**
     * Draws each visible city row with its name and coordinates, colours the selected row, and
     * frames it while the list has focus.
     */
    static void drawCityList() {
        UiLayout.drawBackground((short) 9229);
        int[] clip = Gfx.getClip();
        short[] listArea = ListView.getMetrics(cityListId);
        short lx = listArea[0];
        short ly = listArea[1];
        short lw = listArea[2];
        short lh = listArea[3];
        int drawW = lw + (ListView.drawScrollBar(cityListId, lx + lw, ly + 5, lh - 10) ? 0 : 20);
        Gfx.setClip(lx, ly, drawW, lh);
        int rowCount = ListView.getCount(cityListId);
        int selected = ListView.getSelected(cityListId);
        for (int i = 0; i < rowCount; i++) {
            int rowY = ListView.getItemOffset(cityListId, i) + ly - listArea[4];
            if (rowY < ly + lh && cityRowHeight + rowY > listArea[1]) {
                UiKit.drawFrame(5, lx, rowY, drawW, cityRowHeight);
                Gfx.setColor(selected == i ? 7265480 : UiLayout.textColors[2]);
                Gfx.drawString(CityData.getCityName(cityPlayerIds[i]) + "  (" + CityData.getCityX(cityPlayerIds[i]) + ","
                        + CityData.getCityY(cityPlayerIds[i]) + ")", lx + 6, (cityRowHeight - fontHeight) / 2 + rowY, 0);
                if (cityState == 0 && ListView.getSelected(cityListId) == i) {
                    rowY -= 3;
                    UiKit.drawFrame(3, lx - 3, rowY, drawW + 6, cityRowHeight + 6);
                }
            }
        }
        Gfx.setClip(clip[0], clip[1], clip[2], clip[3]);
        CmdList.drawWithFocus(cityCmdListId, cityState == 1, cityState == 1);
    }

    static void showItemShortage() {
        UiKit.showMessage(TextTable.lookup(174, "di_\u63d0\u793a\u6570\u91cf\u4e0d\u8db3", (String[][]) null), 0);
        UiKit.setDialogVisible(false);
    }

    /**
     * Choice 0 opens shop page 1 for id 9 and switches the overlay to the shop; choice 1 closes
     * the overlay in whichever layout is active.
     */
    static void updateItemShortage() {
        int choice = UiKit.getDialogResult();
        if (choice == 0) {
            Shop.open(9);
            Shop.setPage(1);
            chatMode = 26;
        } else if (choice == 1) {
            if (useCompactLayout) {
                subMode = 0;
            } else {
                panelState = 0;
            }
        }
    }

    static void drawItemShortage() {
        UiKit.drawDialog();
    }

    /**
     * Refills the full-layout list with one item per message that passes the filter, each lines
     * times 21 pixels tall. An index past the tabs falls back to the tab bar's selection.
     */
    static void rebuildMessages() {
        int i = 0;
        ListView.clear(messageListId);
        if (chatListRect == null) {
            short[] bounds = UiLayout.getPanelRect();
            int btnH = HDUi.getButtonHeight(17);
            chatListRect = new short[]{(short) (bounds[0] + 25 + 10 + UiKit.getBarWidth(46)), (short) (bounds[1] + UiLayout.titleHeight + 10),
                    (short) (bounds[2] - 50 - 10 - UiKit.getBarWidth(46) - 20),
                    (short) (bounds[3] - UiLayout.titleHeight - 20 - Images.getHeight(10346, 0) - btnH - 10 - 15)};
        }
        ListView.setBounds(messageListId, chatListRect);
        int filter = selectedChannel;
        if (selectedChannel >= channelFlags.length) {
            filter = TabBar.getSelected(labelId);
        }
        if (msgLines != null) {
            for (; i < MAX_MESSAGES; i++) {
                String[][] lines = msgLines[i];
                if (lines != null && (channelFlags[filter] == FLAG_ALL || filter == msgChannel[i])) {
                    String key = messageListId;
                    int rowH = listRowHeight + rowGap;
                    ListView.addItem(key, lines.length * rowH);
                }
            }
        }
    }

    // Names other screens and the packet handlers call this one by.
    public static void clearAll() {
        reset();
    }

    public static void receiveMessages(String key) {
        onMessages(key);
    }

    public static int getBusyState() {
        return getState();
    }

    public static void render() {
        draw();
    }

    public static int tick() {
        return update();
    }

    public static void updateLayoutMode() {
        ensureLayout();
    }

    /** The name was found: the typed whisper goes out on the private channel. */
    public static void submitWhisper() {
        startPrivateChat();
    }

    public static void onReturn() {
        reopenChat();
    }

    /** Reply to hiding a chat: a status byte and the message to show. */
    public static void onHide(String key) {
        UiKit.setWaiting(false);
        // The status byte is read only to reach the message string behind it.
        MsgBuffer.readByte(key);
        UiKit.showTip(MsgBuffer.readString(key), 1);
    }
}
