package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageAPI;
import scriptAPI.core.InputState;
import valneRen.data.CountryStats;
import valneRen.data.ItemData2;
import valneRen.data.ItemNames;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.net.PacketBuffer;

public class CountryPage {
    static short[] valueTable;
    static final String COUNTRY = "country";
    static int counter;
    static short[] indexTable;
    static short[] flagTable;
    static final String SITUATION = "situation";
    static byte applyAmount;
    static int cmdIndex;
    static final byte MAX_ROWS = 16;
    static byte lastAction;
    static byte donateKind;                   // 0 = coin, 1 = gold, 2 = food
    static String applyRoleName;
    static byte applyKind;
    public static byte armyPhase;
    public static byte armyIndex;
    static byte subState;
    static long goldAmount;
    public static boolean busy;
    static byte selectedMember;
    static byte pageIndex;
    static byte pageCount;
    static String[][] memberNames;
    static short[] rankInfo;
    static String[] walkerNames;
    static byte[] byteListC2;
    static byte[] byteListD;
    static String pendingText;
    static long goldA;
    static long foodA;
    public static byte kindAl;
    static short[][] armyTypes;
    static short[][] armyCounts;
    static byte actMode;
    static short[] extraTable;
    static int rowHeight4 = marginX * 2 + 40;
    static int lineHeight = Graphics.getFontHeight();
    static String menuReturnName = "MainMenu_return_switch_Name";
    // item ids consumed by requisition, looked up in reverse order of armyIndex
    public static int[] ICON_ORDER = {115, 114, 113};

    public static int tickRequisitionArmy() {
        int result = 0;
        if (GameDialogs.handleNav() == 0) {
            MenuGroup.removeGroup("requiArmy", true);
        } else {
            int state = TipPanel.checkState();
            int confirmed = 0;
            if (state == 0) {
                // Pressing or holding key 1 while the first menu entry is selected hands focus
                // back to the list; keys are cleared so the same press is not read again below.
                if (armyPhase == 1 && (InputState.isKeyPressed(1) || InputState.isKeyHeld(1)) && MenuGroup.getSelectedIndex("requiArmy") == 0) {
                    armyPhase = 0;
                    InputState.clearKeys();
                }

                // These two keys jump the menu selection to its first entry or to the entry before
                // the first free slot, which is the last used one.
                if (InputState.isKeyPressed(131072)) {
                    TipPanel.markTime();
                    MenuGroup.setSelection("requiArmy", 0);
                    InputState.clearKeys();
                } else if (InputState.isKeyPressed(262144)) {
                    TipPanel.markTime();
                    MenuGroup.setSelection("requiArmy", MenuGroup.getFreeSlot("requiArmy") - 1);
                    InputState.clearKeys();
                }

                // The focus hint passed in differs by phase (3 when the menu has focus, 2
                // otherwise); ItemList below gets the opposite pair, so only one of the two reacts
                // as focused.
                String key = MenuGroup.handleInput("requiArmy", armyPhase == 1 ? 3 : 2);
                // A key ending in "2" confirms and one ending in "1" moves focus to the menu; the
                // early return of -1 skips list handling for this tick.
                if (key.endsWith("2")) {
                    confirmed = 1;
                } else if (key.endsWith("1")) {
                    armyPhase = 1;
                    return -1;
                }

                int listResult = ItemList.handleInput("requiArmy", armyPhase == 0 ? 3 : 2);
                // With an empty list in the list phase, list results are ignored so focus cannot
                // be stuck on nonexistent rows.
                if (ItemList.getItemCount("requiArmy") > 0 || armyPhase != 0) {
                    // A list result equal to the item count means the cursor moved past the last
                    // row, which hands focus to the menu (armyPhase 1) instead of confirming a
                    // row.
                    if (listResult == ItemList.getItemCount("requiArmy") && armyPhase == 0) {
                        armyPhase = 1;
                        InputState.clearKeys();
                    } else if (listResult <= -100) {
                        armyPhase = 0;
                    } else if (listResult >= 10000) {
                        armyPhase = 0;
                        confirmed = 1;
                    }
                }
            }

            // State 2 from the tip panel is handled the same as a confirm from the list or menu.
            if (state == 2 || confirmed != 0) {
                if (armyPhase == 0) {
                    int selected = ItemList.getSelectedIndex("requiArmy");
                    // armyIndex is mapped through {2, 1, 0} before indexing ICON_ORDER, so
                    // armyIndex 0 uses item 113, 1 uses 114 and 2 uses 115; armyIndex must stay
                    // within 0..2 or this throws.
                    String itemName = ItemData2.getItemName(ICON_ORDER[new short[]{2, 1, 0}[armyIndex]]);
                    // armyCounts and armyTypes are indexed by the same [armyIndex][row], so both
                    // arrays must have a row for every list item.
                    TipPanel.showType(TextTable.getText(345, "re_\u5f81\u8c03\u6d88\u8017", new String[][]{{"\u9053\u5177\u540d", itemName}, {"\u6570\u91cf", "" + armyCounts[armyIndex][selected]}, {"\u5175\u79cd\u540d", ItemNames.getName(armyTypes[armyIndex][selected])}}), 0);
                    lastAction = 3;
                    MenuGroup.setSelection(TipPanel.cmdListId, 1);
                } else if (armyPhase == 1) {
                    byte menuIndex = MenuGroup.getSelectedIndex("requiArmy");
                    if (menuIndex == 0) {
                        illustration(TextTable.getText(346, "di_\u8bf4\u660e\u5f81\u8c03\u5175\u9a6c", (String[][]) null));
                        lastAction = 2;
                    } else if (menuIndex == 1) {
                        MenuGroup.removeGroup("requiArmy", true);
                        return result;
                    }
                }
            }

            // Any path that keeps the panel open returns -1; 0 is returned only after the
            // "requiArmy" group is removed.
            result = -1;
        }

        return result;
    }

    static void requestSubsidy(int money) {
        DataReader.beginPacket("reqCountryGetSubsidy");
        // The amount is cast to a byte, so only values -128..127 pass unchanged; larger values
        // wrap.
        DataReader.writeByte("reqCountryGetSubsidy", (byte) money);
        byte[] bytes = DataReader.toBytes("reqCountryGetSubsidy");
        DataReader.endPacket("reqCountryGetSubsidy");
        PacketBuffer.addPacket((short) 5152, bytes);
    }

    public static void loadCountry2(String text) {
        if (DataReader.readByte(text) == 0) {
            loadWalkerData(text);
        }
        busy = false;
    }

    public static void drawRequisitionPanel() {
        GameDialogs.showMessageShort((short) 8323);
        ImageAPI.drawImage(2550, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 5, 0);
        MenuGroup.drawMenu("requiArmy", armyPhase == 1, true);
        short[] metrics = ItemList.getListMetrics("requiArmy");
        short left = metrics[0];
        short top = metrics[1];
        short midX = metrics[2];
        short height = metrics[3];
        if (ItemList.getItemCount("requiArmy") <= 0) {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, top, GameDialogs.panelRect[2] - 10, height);
            TipPanel.drawOutlinedText(TextTable.getText(347, "di_\u63d0\u793a\u6ca1\u6709\u5175\u9a6c", (String[][]) null), left + 5, top + 5, 8321219, 0, 0);
        } else {
            // When drawList returns false, 20 pixels are added to the list width, so rows widen to
            // fill that space.
            int listWidth = midX + (ItemList.drawList("requiArmy", left + midX, top + 5, height - 10) ? 0 : 20);
            // Row height is the total content height split evenly over the items, less 3 pixels of
            // spacing; for example 300 over 5 items gives 57. Only reached with at least one item,
            // so no division by zero.
            int rowTotal = metrics[5] / ItemList.getItemCount("requiArmy") - 3;
            short scroll = metrics[4];
            int[] clip = Graphics.getClip();
            Graphics.setClip(left, top, listWidth, height);

            for (int idx = 0; idx < ItemList.getItemCount("requiArmy"); idx++) {
                int offset = ItemList.getItemOffset("requiArmy", idx);
                // Rows are drawn only if some part falls between the top and bottom of the visible
                // band after scrolling.
                if (offset + rowTotal - scroll > 0 && offset - scroll <= height) {
                    int selectedFlag;
                    if (ItemList.getSelectedIndex("requiArmy") == idx && armyPhase == 0) {
                        selectedFlag = 1;
                    } else {
                        selectedFlag = 0;
                    }

                    TipPanel.drawLabelSlot(left + 5, top + offset - scroll + rowTotal, 10, listWidth - 10, "", false);
                    int rowY = top - scroll + offset;
                    short armyType = armyTypes[armyIndex][idx];
                    short glyph = TipPanel.pickGlyph(ItemNames.getIconId(armyType), 1);
                    int glyphWidth = ImageAPI.getWidth(glyph, 0);
                    ImageAPI.drawImage(glyph, left + 5, (rowTotal - ImageAPI.getHeight(glyph, 0)) / 2 + rowY, 0);
                    TipPanel.drawText(ItemNames.getName(armyType) + " x " + armyCounts[armyIndex][idx], left + 10 + glyphWidth, (rowTotal - lineHeight) / 2 + rowY, 0, selectedFlag != 0 ? 8321219 : 3381657);
                    if (selectedFlag != 0) {
                        TipPanel.drawFramed(3, left - 2, top + offset - 3 - scroll, listWidth + 4, rowTotal + 6);
                    }
                }
            }

            // The clip saved before drawing is restored so later drawing outside the list is not
            // cut off.
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    static void requestAlliance(int money) {
        DataReader.beginPacket("reqCountryAlliance");
        // Same byte-size limit as the subsidy request applies to this value.
        DataReader.writeByte("reqCountryAlliance", (byte) money);
        byte[] bytes = DataReader.toBytes("reqCountryAlliance");
        DataReader.endPacket("reqCountryAlliance");
        PacketBuffer.addPacket((short) 5156, bytes);
    }

    /**
     * The reply holds two shorts of rank info, then a count byte and per walker a string plus two
     * bytes, read strictly in that order; the count byte is signed, so a count above 127 gives a
     * negative array size and throws.
     */
    static void loadWalkerData(String text) {
        int idx = 0;
        rankInfo = new short[]{DataReader.readShort(text), DataReader.readShort(text)};

        byte count = DataReader.readByte(text);
        walkerNames = new String[count];
        byteListC2 = new byte[count];
        byteListD = new byte[count];

        for (int i = 0; i < count; i++) {
            walkerNames[i] = DataReader.readString(text);
            byteListC2[i] = DataReader.readByte(text);
            byteListD[i] = DataReader.readByte(text);
        }

        busy = false;

        // The "walker" list is rebuilt with one fixed-height row per name so its item count always
        // matches walkerNames.
        ItemList.clearItems("walker");

        for (; idx < walkerNames.length; idx++) {
            ItemList.addItem("walker", lineHeight + 6);
        }
    }

    public static void enterMainState() {
        subState = 0;
        initMainMenu();
    }

    static void setTabIndex(int index) {
        kindAl = (byte) index;
    }

    public static void handleWalkerResult(String text) {
        // A leading 0 byte means the country exists; the status byte is read before the walker
        // data because the fields follow it in the reply.
        if (DataReader.readByte(text) == 0) {
            byte status = DataReader.readByte(text);
            loadWalkerData(text);
            // Every country update present must be read in sequence even when not needed, so the
            // reader stays aligned for the third update on success.
            readCountryUpdate(text);
            readCountryUpdate(text);
            if (status == 0) {
                readCountryUpdate(text);
                TipPanel.setOpen(false);
            } else {
                TipPanel.showMessage(TextTable.getText(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][]) null));
            }
        } else {
            TipPanel.showMessage(TextTable.getText(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][]) null));
        }
    }

    public static int tickState() {
        int result;
        if (subState == 0) {
            result = tickMainMenu();
        } else {
            if (subState == 2) {
                int choice = tickOptionMenu();
                if (choice == 0) {
                    donateKind = 1;
                    subState = 13;
                    String title = TextTable.getText(348, "di_\u5151\u6362\u6bd4\u4f8b", (String[][]) null)
                            + TextTable.getText(1917, "di_\u6807\u9898\u9ec4\u91d1", (String[][]) null) + ":"
                            + Wallet.getGold();
                    // The gold limit is the donation base divided by 10000, since each gold unit
                    // is shown as worth 10000 coin; for example a base of 50000 allows 5 gold.
                    openAdjustBar(0L, CountryStats.getGoldDonateBase() / 10000L, title,
                            TextTable.getText(349, "di_\u6570\u91cf", (String[][]) null));
                } else if (choice == 1) {
                    subState = 0;
                    initMainMenu();
                }
            } else if (subState == 4) {
                int choice = tickOptionMenu();
                if (choice == 0) {
                    donateKind = 0;
                    subState = 13;
                    String title = TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":"
                            + Role.getCoin();
                    openAdjustBar(0L, CountryStats.getCoinDonateLimit(), title, TextTable.getText(349, "di_\u6570\u91cf", (String[][]) null));
                    // Coin donation starts with the bar already at its maximum, unlike gold and
                    // food which start at 0.
                    setAdjustValue(CountryStats.getCoinDonateLimit());
                } else if (choice == 1) {
                    donateKind = 2;
                    subState = 13;
                    String title = TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":"
                            + Role.getFood();
                    openAdjustBar(0L, CountryStats.getFoodDonateLimit(), title, TextTable.getText(349, "di_\u6570\u91cf", (String[][]) null));
                } else if (choice == 2) {
                    subState = 0;
                    initMainMenu();
                }
            } else if (subState == 13) {
                long amount = tickAdjustBar();
                // -100 from the adjust bar means cancel, which reopens the option menu matching
                // the donation kind; coin and food share one menu.
                if (amount == -100L) {
                    if (donateKind == 0) {
                        openOptionMenu(applyRoleName, new short[]{10520, 3119, 2547},
                                new String[]{"\u6350\u732e\u94dc\u94b1", "\u6350\u732e\u7cae\u98df", "\u8fd4\u56de"});
                        subState = 4;
                    } else if (donateKind == 2) {
                        openOptionMenu(applyRoleName, new short[]{10520, 3119, 2547},
                                new String[]{"\u6350\u732e\u94dc\u94b1", "\u6350\u732e\u7cae\u98df", "\u8fd4\u56de"});
                        subState = 4;
                    } else if (donateKind == 1) {
                        openOptionMenu(applyRoleName, new short[]{10521, 2547}, new String[]{"\u6350\u732e\u9ec4\u91d1", "\u8fd4\u56de"});
                        subState = 2;
                    }
                } else if (amount == 0L) {
                    if (donateKind == 0) {
                        TipPanel.showMessage(TextTable.getText(2270, "di_\u6350\u732e\u94dc\u94b1\u4e0d\u80fd\u4e3a\u96f6",
                                (String[][]) null));
                    } else if (donateKind == 2) {
                        TipPanel.showMessage(TextTable.getText(2271, "di_\u6350\u732e\u7cae\u98df\u4e0d\u80fd\u4e3a\u96f6",
                                (String[][]) null));
                    } else if (donateKind == 1) {
                        TipPanel.showMessage(TextTable.getText(2272, "di_\u6350\u732e\u9ec4\u91d1\u4e0d\u80fd\u4e3a\u96f6",
                                (String[][]) null));
                    }
                } else if (amount > 0L) {
                    if (donateKind == 0) {
                        sendCountryDonate(amount, 0L, 0L);
                        String tip = TextTable.getText(350, "di_\u8054\u7f51\u6350\u732e\u94dc\u94b1",
                                (String[][]) null);
                        subState = 0;
                        initMainMenu();
                        TipPanel.showNetTip(tip);
                    } else if (donateKind == 2) {
                        sendCountryDonate(0L, amount, 0L);
                        String tip = TextTable.getText(351, "di_\u8054\u7f51\u6350\u732e\u7cae\u98df",
                                (String[][]) null);
                        subState = 0;
                        initMainMenu();
                        TipPanel.showNetTip(tip);
                    } else if (donateKind == 1) {
                        // Gold is not sent at once; it is kept here and a confirmation showing its
                        // coin value (amount times 10000) is shown first in state 22.
                        goldAmount = amount;
                        TipPanel.showType(TextTable.getText(2450, "re_\u63d0\u793a\u5feb\u901f\u6350\u732e",
                                new String[][]{{"\u6570\u91cf", "" + goldAmount}, {"\u94dc\u94b1", String.valueOf(goldAmount * 10000L)}}),
                                0);
                        subState = 22;
                    }
                }
            } else if (subState == 22) {
                int choice = TipPanel.tickConfirm();
                if (choice == 0) {
                    // goldAmount set in state 13 is the value sent, so it must not change between
                    // the two states.
                    sendCountryDonate(0L, 0L, goldAmount);
                    String tip = TextTable.getText(352, "di_\u8054\u7f51\u6350\u732e\u9ec4\u91d1", (String[][]) null);
                    subState = 0;
                    initMainMenu();
                    TipPanel.showNetTip(tip);
                } else if (choice == 1) {
                    openOptionMenu(applyRoleName, new short[]{10521, 2547}, new String[]{"\u6350\u732e\u9ec4\u91d1", "\u8fd4\u56de"});
                    subState = 2;
                }
            } else if (subState == 17) {
                int choice = tickMemberList();
                if (choice == 0) {
                    subState = 0;
                    initMainMenu();
                } else if (choice == 1) {
                    // selectedMember picks the row of memberNames and the "memberrank" list
                    // selection picks the column.
                    String memberName = memberNames[selectedMember][ItemList.getSelectedIndex("memberrank")];
                    openOptionMenu(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null),
                            new short[]{10522, 10523, 2547},
                            new String[]{"\u5206\u914d\u94dc\u94b1", "\u5206\u914d\u7cae\u98df", "\u8fd4\u56de"});
                    TipPanel.showNetTip(TextTable.getText(353, "di_\u8054\u7f51\u5206\u914d\u4fe1\u606f", (String[][]) null));
                    sendAssignResourceTip(memberName);
                }
            } else if (subState == 7) {
                tickTakeAddPanel();
            } else if (subState == 9) {
                if (tickApplyPanel() == 0) {
                    subState = 0;
                    initMainMenu();
                }
            } else if ((subState == 6 || subState == 19) && tickAssignInfo() == 0) {
                subState = 17;
            }
            result = -1;
        }
        return result;
    }

    static void requestCorpReqList(int soldierId) {
        DataReader.beginPacket("ReqCountryCorpReqList");
        // The id is sent as a short, so values outside -32768..32767 wrap.
        DataReader.writeShort("ReqCountryCorpReqList", (short) soldierId);
        byte[] bytes = DataReader.toBytes("ReqCountryCorpReqList");
        DataReader.endPacket("ReqCountryCorpReqList");
        PacketBuffer.addPacket((short) 5176, bytes);
    }

    static void sendAssignResourceTip(String roleName) {
        DataReader.beginPacket("reqCountryAssignResourceTip");
        DataReader.writeString("reqCountryAssignResourceTip", roleName);
        byte[] bytes = DataReader.toBytes("reqCountryAssignResourceTip");
        DataReader.endPacket("reqCountryAssignResourceTip");
        PacketBuffer.addPacket((short) 5149, bytes);
    }

    public static void handleState() {
        if (subState == 0) {
            drawStoreInfo();
        } else if (subState == 2) {
            drawOptionMenu((short) 215);
        } else if (subState == 22) {
            TipPanel.drawScreen();
        } else if (subState == 4) {
            drawOptionMenu((short) 240);
        } else if (subState == 7) {
            updateTakeAddPanel();
        } else if (subState == 9) {
            drawApplyPanel();
        } else if (subState != 6 && subState != 19) {
            if (subState == 17) {
                drawMemberList();
            } else if (subState == 13) {
                drawAdjustBar();
            }
        } else {
            advanceStep();
        }

    }

    public static void setMode(int newMode) {
        actMode = (byte) newMode;
    }

    public static void assignTarget(String s0) {
        // Status 0 with an inner 0 loads the target's name and two amounts; status 1 and any
        // unknown status give the "country not present" text, and status 2 or an inner non-zero
        // give the "lord not present" text.
        byte status = DataReader.readByte(s0);
        if (status == 0) {
            if (DataReader.readByte(s0) == 0) {
                pendingText = DataReader.readString(s0);
                goldA = DataReader.readLong(s0);
                foodA = DataReader.readLong(s0);
                TipPanel.setOpen(false);
                applyRoleName = TextTable.getText(565, "re_\u5206\u914d\u5bf9\u8c61", new String[][]{{"\u541b\u4e3b\u540d", pendingText}, {"\u541b\u4e3b\u540d", pendingText}, {"\u6570\u91cf1", "" + goldA}, {"\u6570\u91cf2", "" + foodA}, {"\u6570\u91cf3", "" + CountryStats.getCountryCoin()}, {"\u6570\u91cf4", "" + CountryStats.getCountryFood()}, {"\u6570\u91cf5", "" + CountryStats.getCoinAllowance()}, {"\u6570\u91cf6", "" + CountryStats.getFoodAllowance()}});
                int textHeight = TipPanel.wrapHeight(applyRoleName, GameDialogs.panelRect[2] - 30);
                setDonateTitle(applyRoleName);
                showDonate(textHeight);
                subState = 6;
            } else {
                TipPanel.showMessage(TextTable.getText(566, "di_\u63d0\u793a\u541b\u4e3b\u4e0d\u5728", (String[][]) null));
            }
        } else if (status == 1) {
            TipPanel.showMessage(TextTable.getText(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][]) null));
        } else if (status == 2) {
            TipPanel.showMessage(TextTable.getText(566, "di_\u63d0\u793a\u541b\u4e3b\u4e0d\u5728", (String[][]) null));
        } else {
            TipPanel.showMessage(TextTable.getText(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][]) null));
        }
    }

}
