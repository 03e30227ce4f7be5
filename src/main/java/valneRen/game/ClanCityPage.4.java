package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.Role;
import valneRen.data.ShituData;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.gameHD.HdTipPanel;
import valneRen.net.PacketBuffer;

public class ClanCityPage
{
    public static byte		deleteState;
    public static boolean	kingFlag;
    public static long[]	relationIds;
    public static byte		buttonFocus;
    public static byte		relationType;
    public static short[]	backButtonRect;
    public static short[]	addButtonRect;
    public static short[]	moreButtonRect;
    public static boolean	guildFlag;

    static final byte	STATE_MANA_PICK			= 4;
    static final byte	STATE_DELETE_QUERY		= 6;
    static final byte	STATE_ADD_RELATION		= 8;
    static final byte	STATE_CONFIRM			= 20;

    static final byte	STATE_NONE		= 0;
    static final byte	STATE_BUSY		= 2;

    static final byte	STATE_FAREWELL	= 3;
    static final byte	PHASE_ACTIVE	= 2;
    static final byte	PHASE_DONE		= 4;

    static final byte	STATE_CONFIRM2	= 6;
    static final byte	PHASE_MAIL		= 10;

    static byte		actionState;
    static boolean	kingDrawn;
    static boolean	kingBusy;
    static int		kingCount;
    static boolean	dirty2;
    static byte		brotherPhase;
    static boolean	cancelled;
    static String brotherCommand;
    static int panelHeight;
    static String hintText;
    static byte brotherSlot;
    static String chatTarget;
    static byte inviteFlag;
    static String commanderName;
    static long goldAmount;
    static byte dropCode;
    static byte dropKind;

    static String detailText;
    static String footerText;

    static String headerText;

    static String[] linkNames;

    static long[] linkIds;

    static byte[] linkKinds;

    static String[] linkTitles;

    static byte[] linkLevels;

    static short[] linkXs;

    static short[] linkYs;

    static byte levelCode;

    static final int SCREEN_WIDTH = ScreenInfo.getWidth();

    static final int SCREEN_HEIGHT = ScreenInfo.getHeight();

    static final int lineHeight = Graphics.getFontHeight();
    static int armyBtnWidthLeft = ClanCityPage.margin * 2 + 60;

    static short[] armyRect;
    static int focusIndex;

    static String chatInput = "";
    static String mailTitle = "";
    static String mailBody = "";

    static void sendRelationPing()
    {
        PacketBuffer.addPacket((short) 6157, new byte[]
        {
            0
        });
    }

    /**
     * Per-frame update for the relation list and its button row. Returns 0 when focus leaves the
     * list, 1 when moving right past the last button, and -1 otherwise. buttonFocus 0 means the
     * list itself, 1 add, 2 back, 3 more.
     */
    public static int updateRelationList()
    {
        int idleMode = 3;
        // Input is handled only while no tip panel is showing; otherwise the list still gets its
        // update below.
        if(TipPanel.checkState() == 0)
        {
            // touching a button rect takes precedence over key navigation
            if(InputState.hitTest(1, backButtonRect[0], backButtonRect[1], backButtonRect[2], backButtonRect[3]))
            {
                TipPanel.startPress(backButtonRect[0], backButtonRect[1], backButtonRect[2], backButtonRect[3]);
                buttonFocus = 2;
                focusIndex = 0;
            }
            else if(relationType == 0 && InputState.hitTest(1, addButtonRect[0], addButtonRect[1], addButtonRect[2], addButtonRect[3]))
            {
                TipPanel.startPress(addButtonRect[0], addButtonRect[1], addButtonRect[2], addButtonRect[3]);
                buttonFocus = 1;
                focusIndex = 0;
            }
            else if(relationType == 1 && InputState.hitTest(1, moreButtonRect[0], moreButtonRect[1], moreButtonRect[2], moreButtonRect[3]))
            {
                TipPanel.startPress(moreButtonRect[0], moreButtonRect[1], moreButtonRect[2], moreButtonRect[3]);
                buttonFocus = 3;
                focusIndex = 0;
            }

            else if(buttonFocus != 0 && focusIndex == 0)
            {
                if(InputState.isKeyPressed(2))
                {
                    InputState.clearKeys();
                    // Key 2 moves right along the button row; the rightmost button is 3 (more) for
                    // type 1 and 2 (back) otherwise. Pressing right on it returns 1 so the caller
                    // can move focus off this panel.
                    if(buttonFocus >= (relationType == 1 ? 3 : 2))
                    {
                        return 1;
                    }
                    buttonFocus = (byte) (buttonFocus + 1);
                }
                else if(InputState.isKeyPressed(1))
                {
                    // For type 0 the row runs 0, 1, 2, so moving left just steps down, stopping at
                    // 0.
                    if(relationType == 0)
                    {
                        if(buttonFocus > 0)
                        {
                            buttonFocus = (byte) (buttonFocus - 1);
                        }
                    }
                    else
                    {
                        // For type 1 the row runs 0, 2, 3 with no button 1, so moving left from
                        // back (2) goes straight to the list (0).
                        if(buttonFocus == 2)
                        {
                            buttonFocus = 0;
                        }
                        else if(buttonFocus > 0)
                        {
                            buttonFocus = (byte) (buttonFocus - 1);
                        }
                    }
                    InputState.clearKeys();
                }
                else if(InputState.isKeyPressed(65536))
                {
                    performRelationAction();
                    InputState.clearKeys();
                }
            }
        }
        // Selection codes from the list: <= -100 means focus left the list, >= 10000 means an item
        // was activated, and a value equal to the item count means the cursor moved past the last
        // item. Mode 2 keeps the list passive while a button or another field has focus; idleMode
        // 3 lets it take key input.
        int listChoice = ItemList.handleInput("relation", buttonFocus != 0 || focusIndex != 0 ? 2 : idleMode);
        // With an empty list and nothing focused, focus jumps to the first button so keys still
        // reach something.
        if(ItemList.getItemCount("relation") <= 0 && buttonFocus == 0 && focusIndex == 0)
        {
            buttonFocus = 1;
        }
        else if(listChoice == ItemList.getItemCount("relation") && buttonFocus == 0 && focusIndex == 0)
        {
            if(relationType == 0)
            {
                buttonFocus = 1;
            }
            else
            {
                buttonFocus = 2;
            }
            InputState.clearKeys();
        }
        // the list reports leaving it with <= -100 and activating an item with >= 10000
        else if(listChoice <= -100)
        {
            buttonFocus = 0;
            return 0;
        }
        else if(listChoice >= 10000)
        {
            performRelationAction();
        }
        if(kingFlag)
        {
            TipPanel.enableGlass();
        }
        return -1;
    }

    /**
     * Runs the action for the focused control. Every branch sets GameDialogs.dirty_confirm so the
     * dialog is redrawn. Focus 0 needs a valid selection in "relation", because it indexes
     * relationIds with that selection.
     */
    public static void performRelationAction()
    {
        if(buttonFocus == 1)
        {
            setMenuStage(STATE_DELETE_QUERY);
            GameDialogs.dirty_confirm = true;
            levelCode = 2;
        }
        else if(buttonFocus == 2)
        {
            GameDialogs.dirty_confirm = true;
            setMenuStage(STATE_NONE);
            levelCode = 2;
        }
        else if(buttonFocus == 0)
        {
            GameDialogs.dirty_confirm = true;
            setMenuStage(STATE_MANA_PICK);
            levelCode = 2;
            sendRoleInfoRequest(relationIds[ItemList.getSelectedIndex("relation")], null);
            TipPanel.showNotice(TextTable.get(2100, "di_获取君信息", null));
        }
        else if(buttonFocus == 3)
        {
            GameDialogs.dirty_confirm = true;

            // Reuses a cached message for slot STATE_ADD_RELATION when one exists; otherwise
            // requests it and shows a waiting notice, and the stage stays unchanged until the data
            // arrives.
            if(GameDialogs.pendingMessages != null && GameDialogs.pendingMessages[STATE_ADD_RELATION] != null)
            {
                setMenuStage(STATE_ADD_RELATION);
                levelCode = 2;
            }
            else
            {
                TipPanel.showNotice(TextTable.get(53, "di_联网数据请求", null));
                GameDialogs.sendUseItem((byte) STATE_ADD_RELATION);
            }

        }
    }

    /**
     * Draws the relation list with each row's name, sex, title and level, and for type 2 a second
     * line with the hatred value. While kingFlag is set, or the list is empty, a placeholder frame
     * is drawn in its place.
     */
    public static void drawRelationList()
    {
        short[] lmetrics = ItemList.getListMetrics("relation");
        short i = 0;
        short list_x = lmetrics[i++];
        short list_y = lmetrics[i++];
        short list_w = lmetrics[i++];
        short list_h = lmetrics[i++];
        if(ItemList.getItemCount("relation") > 0 && !kingFlag)
        {
            // drawList reports whether it drew a scrollbar. If it did not, rows widen by 20 to
            // fill the space the bar would use.
            int item_w = list_w + (ItemList.drawList("relation", list_x + list_w, list_y, list_h) ? 0 : 20);
            // Row height comes from the total content height (metrics[5]) split across items,
            // minus a 3 px gap. For example, 300 over 5 items gives 57.
            int item_h = lmetrics[5] / ItemList.getItemCount("relation") - 3;
            int offset = lmetrics[4];
            // The clip is saved here and restored after the loop, so rows scrolled partly out of
            // view do not draw over the frame.
            int[] clip = Graphics.getClip();

            Graphics.setClip(list_x, list_y - 3, item_w, list_h);

            for(int idx = 0; idx < ItemList.getItemCount("relation"); idx++)
            {
                int item_ofsy = ItemList.getItemOffset("relation", idx) - offset;

                // Skips rows lying fully above or below the visible window.
                if(item_ofsy + item_h <= 0 || item_ofsy > list_h)
                {
                    continue;
                }

                // The highlight shows only while focus is on the list itself, not on a button or
                // another field.
                boolean is_sel = (ItemList.getSelectedIndex("relation") == idx) && buttonFocus == 0 && focusIndex == 0;

                TipPanel.drawFramed(5, list_x, list_y + item_ofsy, item_w, item_h);
                int item_ofsy1 = list_y + item_ofsy;
                String ShiTuname = ShituData.getName(relationType, relationIds[idx]);
                String zhuanchengtype = ShituData.getTitle(relationType, relationIds[idx]);
                int zhuanchenglevel = ShituData.getLevel(relationType, relationIds[idx]);
                int xingbie = ShituData.getSex(relationType, relationIds[idx]);
                String sex = xingbie == 0 ? TextTable.get(222, "di_女", null) : TextTable.get(221, "di_男", null);
                String tianfu = new StringBuilder().append("  ").append(sex).append(" (").append(zhuanchengtype).append(" ").append(zhuanchenglevel).append(TextTable.get(1586, "di_级", null))
                                .append(")").toString();
                if(relationType == 2)
                {
                    // Type 2 rows hold two lines of text, so the pair is centred vertically using
                    // 2 * lineHeight.
                    TipPanel.drawOutlinedText(ShiTuname, list_x + 5, item_ofsy1 + (item_h - lineHeight * 2) / 2, 8321219, 0, 0);
                    TipPanel.drawOutlinedText(tianfu, list_x + 15 + Graphics.stringWidth(ShiTuname) - 5, item_ofsy1 + (item_h - lineHeight * 2) / 2, 3381657, 0, 0);
                    int eaz = ShituData.getHatred(relationIds[idx]);
                    String str4 = new StringBuilder().append(TextTable.get(1079, "di_仇恨值", null)).append(eaz).toString();

                    TipPanel.drawOutlinedText(str4, list_x + 5, item_ofsy1 + (item_h - lineHeight * 2) / 2
                                              + lineHeight, 3328089, 0, 0);
                }
                else
                {
                    TipPanel.drawOutlinedText(ShiTuname, list_x + 5, item_ofsy1 + (item_h - lineHeight) / 2, 8321219, 0, 0);
                    TipPanel.drawOutlinedText(tianfu, list_x + 15 + Graphics.stringWidth(ShiTuname) - 5, item_ofsy1 + (item_h - lineHeight) / 2, 3381657, 0, 0);
                }
                if (is_sel) {
                    TipPanel.drawFramed(3, list_x - 2, item_ofsy1 - 3, (item_w + 4), (item_h + 6));
                }
            }

            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        else
        {
            TipPanel.drawFramed(5, list_x, list_y, list_w + 20, list_h);
            TipPanel.drawOutlinedText(kingFlag ? TextTable.get(219, "di_请求中", null) : TextTable.get(5, "di_列表为空", null), list_x + 5, list_y + 10, 8321219, 0, 0);
        }
        if(relationType == 0)
        {
            TipPanel.drawSlot(addButtonRect[0], addButtonRect[1], 41, addButtonRect[2], 2792, buttonFocus == 1 && focusIndex == 0);
        }
        else if(relationType == 1)
        {
            TipPanel.drawSlot(moreButtonRect[0], moreButtonRect[1], 40, moreButtonRect[2], 2659, buttonFocus == 3 && focusIndex == 0);
        }
        TipPanel.drawSlot(backButtonRect[0], backButtonRect[1], 40, backButtonRect[2], 2643, buttonFocus == 2 && focusIndex == 0);
    }

    static void clearPendingFlags()
    {
        kingDrawn = false;
        kingBusy = false;
    }

    /**
     * Per-frame driver for the relation sub-flow, switched on actionState. Returns 0 when the flow
     * ends, -1 otherwise, or the value GameDialogs.updateIllu gives in state 8.
     */
    public static int updateRelationFlow()
    {
        int result = -1;
        if(actionState == 0)
        {
            result = updateDeleteDialog();
        }
        else if(actionState == 2)
        {
            int behavior = TipPanel.handleResult();

            if(behavior == 0)
            {
                int state[] = new int[]
                {
                    1, 3, 2
                };
                actionState = 0;

                // The selection in "reldel" indexes relationIds, which is valid only while that
                // list was built from the same array in openDeleteMenu.
                sendRelationRequest(relationIds[ItemList.getSelectedIndex("reldel")], null, 1, relationType);

                TipPanel.showNotice(TextTable.get(1080, "di_联网删除请求", null));
            }
            else if(behavior == 1)
            {
                actionState = 0;
            }
        }
        else if(actionState == 4)
        {
            if(updateNetworkState() == 0)
            {
                return 0;
            }
        }
        else if(actionState == 6)
        {
            int iDlg = ClanCityPage.getDialogMode();
            if(iDlg == 0)
            {
                int iOp = ClanCityPage.handleFindKingInput();
                if(iOp == 0)
                {
                    return 0;
                }
                if(iOp == 1)
                {
                    // An empty name and the player's own name are both rejected locally before any
                    // request is sent.
                    if(ClanCityPage.getFindKingText().equals(""))
                    {
                        TipPanel.showMessage(TextTable.get(1061, "di_提示君主名为空", null));
                    }
                    else
                    {
                        if(ClanCityPage.getFindKingText().equals(Role.getName()))
                        {
                            TipPanel.showMessage(TextTable.get(1081, "di_提示不能友己", null));
                            levelCode = 0;
                        }
                        else
                        {
                            kingDrawn = true;

                            sendRoleInfoRequest(-1, ClanCityPage.getFindKingText());

                            TipPanel.showNotice(TextTable.get(2100, "di_获取君信息", null));
                            ClanCityPage.setMode(0);
                        }
                    }
                }
            }
            else if(iDlg == -1)
            {
                kingDrawn = false;
                ClanCityPage.clearDialogMode();
            }
            else if(iDlg == 1)
            {
                // Dialog mode 1 hands control to updateNetworkState through state 4.
                actionState = 4;
            }

        }
        else if(actionState == 8)
        {
            return GameDialogs.updateIllu();
        }

        return result;
    }

    public static void drawCurrentState()
    {
        if(actionState == 0)
        {
            drawDeleteMenu();
        }
        else if(actionState == 2)
        {
            drawDeleteMenu();
            TipPanel.drawScreen();
        }
        else if(actionState == 4)
        {
            drawNetworkState();
        }
        else if(actionState == STATE_DELETE_QUERY)
        {
            drawFindKing();
        }
        else if(actionState == STATE_ADD_RELATION)
        {
            GameDialogs.drawIllu();
        }
    }

    /**
     * Rebuilds the "reldel" menu and list with one row per relationId. Type 2 rows are taller (two
     * lines plus 6 px) to fit the hatred line. deleteState is reset to 0 so focus starts on the
     * list.
     */
    public static void openDeleteMenu()
    {
        String names[] = new String[]
        {
            "reldel_return",
        };
        int temp = TipPanel.iconWidth(40);
        MenuGroup.removeGroup("reldel", true);
        CommandBuffer.addCommandEx(names[0], 40, 2547, 2547, "", temp);
        // The return item is added only when the group is empty, so repeated rebuilds do not stack
        // duplicates.
        if(MenuGroup.getCount("reldel") == 0)
        {
            MenuGroup.addRollItem("reldel", names[0], GameDialogs.panelRect[0] + GameDialogs.panelRect[2]
                                  - temp, GameDialogs.bottomY);
        }

        int tp = 30;
        if(relationType == 2)
        {
            tp = lineHeight * 2 + 6;
        }
        ItemList.removeList("reldel");
        if(ItemList.addList("reldel", new short[]
        {
            (short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 5), (short) (GameDialogs.panelRect[2] - 30), (short) (GameDialogs.panelRect[5] - 10)
        }) == 0)
        {
            for(int i = 0; i < relationIds.length; i++)
            {
                ItemList.addItem("reldel", tp);
            }
        }
        deleteState = 0;
    }

    /**
     * Returns 0 when the dialog is disabled or the return item is chosen, and -1 otherwise.
     * deleteState 0 means the list has focus, 1 means the menu does.
     */
    public static int updateDeleteDialog()
    {
        int result = -1;
        if(GameDialogs.isEnabled() == 0)
        {
            result = 0;
        }
        else
        {
            // When the data changes, the list is rebuilt before any index into relationIds is
            // used.
            if(ShituData.isListChanged(relationType))
            {
                openDeleteMenu();
            }
            int behavior = TipPanel.checkState();

            if(behavior == 0)
            {
                if(deleteState == 1)
                {
                    byte selId = MenuGroup.getSelectedIndex("reldel");
                    if((InputState.isKeyPressed(1) || InputState.isKeyReleased(1)) && selId == 0)
                    {
                        deleteState = 0;
                        InputState.clearKeys();
                    }
                }

                // Keys 131072 and 262144 move focus to the menu and select its first or its last
                // slot.
                if(InputState.isKeyPressed(131072))
                {
                    deleteState = 1;

                    TipPanel.markTime();
                    MenuGroup.setSelection("reldel", 0);
                    InputState.clearKeys();
                }
                else if(InputState.isKeyPressed(262144))
                {
                    deleteState = 1;

                    TipPanel.markTime();
                    MenuGroup.setSelection("reldel", MenuGroup.getFreeSlot("reldel") - 1);
                    InputState.clearKeys();
                }

                String id = MenuGroup.handleInput("reldel", deleteState == 1 ? 3 : 2);

                // Menu ids are matched by their last character: a trailing "2" confirms, and a
                // trailing "1" moves focus to the menu.
                if(id.endsWith("2"))
                {
                    behavior = 2;
                }
                else
                {
                    if(id.endsWith("1"))
                    {
                        deleteState = 1;
                    }
                }

                int item = ItemList.handleInput("reldel", deleteState == 0 ? 3 : 2);
                if(ItemList.getItemCount("reldel") > 0 || deleteState != 0)
                {
                    if(item == ItemList.getItemCount("reldel") && deleteState == 0)
                    {
                        deleteState = 1;
                        InputState.clearKeys();
                    }
                    else if(item <= -100)
                    {
                        deleteState = 0;
                    }
                    else if(item >= 10000)
                    {
                        deleteState = 0;
                        behavior = 2;
                    }
                }
            }

            if(behavior == 2)
            {
                // A confirm with the list focused opens the yes/no prompt and moves to STATE_BUSY,
                // which updateRelationFlow resolves. A confirm with the menu focused closes the
                // dialog.
                if(deleteState == 0)
                {
                    actionState = STATE_BUSY;

                    int item = ItemList.getSelectedIndex("reldel");

                    // relationType picks the label from a three-entry array, so it must be 0, 1 or
                    // 2.
                    String higs = TextTable.get(1082, "re_删除社交", new String[][]
                    {
                        {
                            "社交类型", new String[]
                            {
                                TextTable.get(1041, "di_好友", null), TextTable.get(1042, "di_陌生人", null), TextTable.get(1043, "di_仇人", null)
                            }[relationType]
                        },
                        {
                            "君主名", ShituData.getName(relationType, relationIds[item])
                        },
                    });
                    TipPanel.showType(higs, 0);
                }
                else if(deleteState == 1)
                {
                    result = 0;
                }
            }
        }
        return result;
    }

    public static void drawDeleteMenu()
    {
        GameDialogs.showMessageShort((short) 8905);
        MenuGroup.drawMenu("reldel", deleteState == 1 ? true : false, false);

        if(ItemList.getItemCount("reldel") > 0 && !kingFlag)
        {
            short[] lmetrics = ItemList.getListMetrics("reldel");
            short i = 0;
            short list_x = lmetrics[i++];
            short list_y = lmetrics[i++];
            short list_w = lmetrics[i++];
            short list_h = lmetrics[i++];
            // Same layout rules as drawRelationList, except the scrollbar is inset 5 px top and
            // bottom.
            int item_w = list_w + (ItemList.drawList("reldel", list_x + list_w , list_y + 5 , list_h - 10) ? 0 : 20);
            int item_h = lmetrics[5] / ItemList.getItemCount("reldel") - 3;
            int offset = lmetrics[4];
            int[] clip = Graphics.getClip();

            Graphics.setClip(list_x, list_y, item_w, list_h);

            for(int idx = 0; idx < ItemList.getItemCount("reldel"); idx++)
            {
                int item_ofsy = ItemList.getItemOffset("reldel", idx) - offset;

                if(item_ofsy + item_h <= 0 || item_ofsy > list_h )
                {
                    continue;
                }

                // The ternary binds last, so this is simply (selected && deleteState == 0).
                boolean is_sel = (ItemList.getSelectedIndex("reldel") == idx) && deleteState == 0 ? true : false;

                TipPanel.drawFramed(5, list_x, list_y + item_ofsy, item_w, item_h);
                int item_ofsy1 = list_y + item_ofsy;

                String ShiTuname = ShituData.getName(relationType, relationIds[idx]);
                String zhuanchengtype = ShituData.getTitle(relationType, relationIds[idx]);
                int zhuanchenglevel = ShituData.getLevel(relationType, relationIds[idx]);
                int xingbie = ShituData.getSex(relationType, relationIds[idx]);
                String sex = xingbie == 0
                             ? TextTable.get(222, "di_女", null)
                             : TextTable.get(221, "di_男", null);
                String tianfu = new StringBuilder().append(sex).append(" (").append(zhuanchengtype).append(" ").append(zhuanchenglevel).append(TextTable.get(1586, "di_级", null))
                                .append(")")
                                .toString();
                if(relationType == 2)
                {
                    TipPanel.drawOutlinedText(ShiTuname, list_x + 5, item_ofsy1, 8321219, 0, 0);
                    TipPanel.drawOutlinedText(tianfu, list_x + 15 + Graphics.stringWidth(ShiTuname) - 5, item_ofsy1, 3381657, 0, 0);
                    int eaz = ShituData.getHatred(relationIds[idx]);
                    String str4 = new StringBuilder().append(TextTable.get(1079, "di_仇恨值", null)).append(eaz).toString();

                    TipPanel.drawOutlinedText(str4, list_x + 5, item_ofsy1 + lineHeight, 3328089, 0, 0);
                }
                else
                {
                    TipPanel.drawOutlinedText(ShiTuname, list_x + 5, item_ofsy1 + (item_h - lineHeight) / 2, 8321219, 0, 0);
                    TipPanel.drawOutlinedText(tianfu, list_x + 15 + Graphics.stringWidth(ShiTuname) - 5, item_ofsy1 + (item_h - lineHeight) / 2, 3381657, 0, 0);
                }
                if(is_sel)
                {
                    // The highlight frame starts 3 px higher and is 6 px larger, so it surrounds
                    // the row.
                    item_ofsy1 -= 3;
                    TipPanel.drawFramed(3, list_x - 3, item_ofsy1 , (item_w + 6), (item_h + 6));
                }
            }

            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);

            GameDialogs.drawHeader();
        }
        else
        {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);

            TipPanel.drawOutlinedText(kingFlag ? TextTable.get(219, "di_请求中", null) : TextTable.get(5, "di_列表为空", null), GameDialogs.panelRect[0]
                                      + 10, GameDialogs.panelRect[4] + 10, 8321219, 0, 0);
        }
    }

    /**
     * Sub-state machine switched on kingCount, driven while actionState is 4. Returns 0 when the
     * dialog is cancelled or a remove request goes out, and -1 otherwise. In the confirm states,
     * result 0 means yes and sends the request, and result 1 means no; both return to state 0.
     */
    static int updateNetworkState()
    {
        int result = -1;
        if(getDialogMode() == -1)
        {
            result = 0;
            clearDialogMode();
        }
        else if(kingCount == 0)
        {
            result = updateMainState();
        }
        else if(kingCount == 1)
        {
            runIdleStep();
        }
        else if(kingCount == 2)
        {
            int iOp = CityPanel.runStateMachine();
            if(iOp == 0)
            {
                kingCount = 1;
            }
        }
        else if(kingCount == 3)
        {
            int op = StudyPanel.handleInput3();
            if(op == 0)
            {
                kingCount = 0;
                setModeAndLayout(brotherSlot);
            }
            else if(op == 1)
            {
                kingCount = 4;

                // Every link array is indexed by StudyPanel.selectedRow3, so all of them must have
                // at least that many entries.
                CityPanel.setCityBasics(linkTitles[StudyPanel.selectedRow3], linkLevels[StudyPanel.selectedRow3], linkXs[StudyPanel.selectedRow3], linkYs[StudyPanel.selectedRow3], headerText, detailText, linkNames[StudyPanel.selectedRow3], footerText, dropKind, dropCode, linkIds[StudyPanel.selectedRow3], linkKinds[StudyPanel.selectedRow3], inviteFlag);
            }
        }
        else if(kingCount == 4)
        {
            int op = CityPanel.updateFiefStateMachine();
            if(op == 0)
            {
                kingCount = 3;
            }
        }
        else if(kingCount == 11)
        {
            int op = TipPanel.handleResult();
            if(op == 1)
            {
                kingCount = 0;
            }
            else if(op == 0)
            {
                TipPanel.showNotice(TextTable.get(1083, "di_联网收徒邀请", null));
                requestClanControl(goldAmount, commanderName, 2);
                kingCount = 0;
            }
        }
        else if(kingCount == 5)
        {
            int op = TipPanel.handleResult();
            if(op == 1)
            {
                kingCount = 0;
            }
            else if(op == 0)
            {
                TipPanel.showNotice(TextTable.get(1084, "di_联网结拜邀请", null));
                requestBrotherControl(goldAmount, commanderName, 0);
                kingCount = 0;
            }
        }

        else if(kingCount == 14)
        {
            int op = TipPanel.handleResult();
            if(op == 1)
            {
                kingCount = 0;
            }
            else if(op == 0)
            {
                TipPanel.showNotice(TextTable.get(1085, "di_联网拜师请求", null));
                requestClanControl(goldAmount, commanderName, 0);
                kingCount = 0;
            }
        }
        else if(kingCount == 13)
        {
            int op = TipPanel.handleResult();
            if(op == 1)
            {
                kingCount = 0;
            }
            else if(op == 0)
            {
                TipPanel.showNotice(TextTable.get(1086, "di_联网邀请入国", null));
                sendCountryMemberRequest(goldAmount, commanderName, 1);
                kingCount = 0;
            }
        }
        else if(kingCount == 7)
        {
            int op = TipPanel.handleResult();
            if(op == 1)
            {
                kingCount = 0;
            }
        }
        else if(kingCount == 10)
        {
            int op = handleMailMenu();
            if(op == 0)
            {
                kingCount = 0;
                setModeAndLayout(brotherSlot);
            }
            else if(op == 1)
            {
                // Title and body are checked in order. Either way the mail form is closed
                // afterwards, so a rejected mail has to be typed again.
                if(mailTitle.equals(""))
                {
                    TipPanel.showMessage(TextTable.get(1065, "di_提示邮标为空", null));
                }
                else if(mailBody.equals(""))
                {
                    TipPanel.showMessage(TextTable.get(1066, "di_提示邮容为空", null));
                }
                else
                {
                    BattleScreen.sendMessage(0, hintText, mailTitle, mailBody);
                }
                kingCount = 0;
                setModeAndLayout(brotherSlot);
            }
        }
        else if(kingCount == 9)
        {
            int op = handleChatInput();
            if(op == 0)
            {
                kingCount = 0;
                setModeAndLayout(brotherSlot);
            }
            else if(op == 1)
            {
                if(ChatPanel.trySend(ChatPanel.indexOfChannel(8), -1, chatInput, chatTarget))
                {
                    TipPanel.showMessage(TextTable.get(1087, "di_提示发送成功", null));
                }
                else
                {
                    TipPanel.showMessage(TextTable.get(1088, "di_提示发送失败", null));
                }
                kingCount = 0;
                setModeAndLayout(brotherSlot);
            }
        }
        else if(kingCount == 15)
        {
            int op = TipPanel.handleResult();
            if(op == 0)
            {
                TipPanel.showNotice(TextTable.get(1089, "di_联网踢出师门", null));
                requestClanControl(goldAmount, commanderName, 7);
                // Returns straight away without resetting kingCount, so that state carries into
                // the next entry.
                return 0;
            }
            else if(op == 1)
            {
                kingCount = 0;
            }
        }
        else if(kingCount == 16)
        {
            // donateState2 == -1 ends the state without calling handleDonate.
            if(CountryPage.donateState2 == -1 || CountryPage.handleDonate() == 0)
            {
                kingCount = 0;
            }
        }
        else if(kingCount == 17)
        {
            if(Achievement.updateState() == 0)
            {
                HdTipPanel.resetTipRect();
                kingCount = 0;
                GameDialogs.drawEmpty(0, 30, 0, 0, SCREEN_WIDTH,
                                      SCREEN_HEIGHT);
            }

        }
        else if(kingCount == 18)
        {
            if(Achievement.updateState() == 0)
            {
                kingCount = 0;
            }
        }
        return result;
    }


}
