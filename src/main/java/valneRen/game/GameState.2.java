package valneRen.game;

public class GameState {
    static byte subState;
    static final short STAT_ICON = 2012;
    public static String infoText;
    public static byte infoType;
    public static byte infoKind;
    public static boolean infoFlag;
    public static short[] infoValues;
    public static short infoValue;
    static int equipCtrlMode;
    public static int selectedIndex;
    static int focusArea;
    static int generalStatus;
    static boolean busy;
    public static byte tabIndex;
    static short barX;
    static short barY;
    static short barWidth;
    static short barHeight;
    static long barStepTime;
    static long barStartTime;
    static long equippedItemUid;
    static long generalUid;
    static int equipType;
    static byte equipStep;
    static long[] storeItems;
    static byte storeFocus;
    static byte equipSlot;
    static long[] generalEquips;
    public static long skillGeneralUid;
    public static boolean skillFlag;
    static byte listSource;
    public static long[] generalUids;
    static String[] generalNames;
    static short[] portraits;
    static String[] generalRanks;
    static int[] generalLevels;
    public static String[] captions;
    static final int screenWidth = scriptAPI.Renderer.ScreenInfo.getWidth();
    static final int screenHeight = scriptAPI.Renderer.ScreenInfo.getHeight();
    static final int lineHeight = scriptAPI.Renderer.Graphics.getFontHeight();
    static int margin = screenWidth * 3 / 240;
    static int panelWidth = 0;
    static int detailHeight = 0;
    static int listHeight = 0;
    static short portraitFrame = 2126;
    // left, top, width, height of the area an equipment tooltip must stay inside
    static short[] tipArea = new short[4];
    public static int codeBP = -1;
    static final int[] slotOrder = {1, 2, 0, 3};

    /**
     * Draws one general's slot: portrait, name, level and rank, soldier and HP rows, and a troop
     * icon in the bottom-right corner, each inset 5 pixels.
     */
    static void drawGeneralSlot(int index, int x, int y, int width, int height) {
        UiDraw.drawFrame(5, x, y, width, height);
        boolean highlighted;
        // The slot counts as highlighted only when it is selected, the general list holds focus
        // (focusArea 0) and input focus is 1; the name colour tests the same three conditions.
        if (index == selectedIndex && focusArea == 0 && GameMain.inputFocus == 1) {
            highlighted = true;
        } else {
            highlighted = false;
        }
        scriptAPI.Renderer.ImageDrawer.drawImage(UiDraw.resolveImage(portraits[index], 0), margin + x,
                (height - scriptAPI.Renderer.ImageDrawer.getHeight(portraitFrame, 0)) / 2 + y, 0);
        int portraitRight = scriptAPI.Renderer.ImageDrawer.getWidth(portraitFrame, 0) + x;
        int textX = margin * 2 + portraitRight;
        int slot = valneRen.data.GeneralData.indexOf(listSource, generalUids[index]);
        scriptAPI.Renderer.Graphics.setColor(index == selectedIndex && focusArea == 0 && GameMain.inputFocus == 1 ? 13421772 : GameDialogs.colors[2]);
        scriptAPI.Renderer.Graphics.drawString(generalNames[index], textX, y, 0);
        scriptAPI.Renderer.Graphics.setColor(index == selectedIndex && focusArea == 0 && GameMain.inputFocus == 1 ? 13421772 : GameDialogs.colors[2]);
        // When the general can no longer be found in the list source, the UI entities are rebuilt
        // rather than drawing stale rows.
        if (slot == -1) {
            initEntitiesUI((byte) 0);
        } else {
            String levelText = valneRen.data.TextTable.getText(1586, "di_\u7ea7", (String[][]) null);
            // Status 3 replaces the level, rank and stat rows with a single line naming the title
            // from GeneralData.getTitle, placed at the vertical middle of the slot.
            if (valneRen.data.GeneralData.getStatus(0, slot) == 3) {
                scriptAPI.Renderer.Graphics.drawString("(" + generalLevels[index] + levelText + generalRanks[index] + ")",
                        scriptAPI.Renderer.Graphics.stringWidth(generalNames[index]) + textX + margin, y, 0);
                scriptAPI.Renderer.Graphics.drawString(valneRen.data.TextTable.getText(1208, "re_\u63d0\u793a\u88ab\u4eba\u4fd8\u864f",
                        new String[][]{{"\u541b\u4e3b\u540d", valneRen.data.GeneralData.getTitle(generalUids[index])}}), textX, height / 2 + y, 0);
            } else {
                // statusSuffixes is indexed by the raw status, so every status value GeneralData
                // can return must have an entry there.
                scriptAPI.Renderer.Graphics.drawString("(" + generalLevels[index] + levelText + generalRanks[index] + ")"
                        + statusSuffixes[valneRen.data.GeneralData.getStatus(0, slot)],
                        scriptAPI.Renderer.Graphics.stringWidth(generalNames[index]) + textX + margin, y, 0);
                int lineY = y + 20;
                scriptAPI.Renderer.Graphics.setColor(highlighted ? 3328089 : GameDialogs.colors[2]);
                // This call's result is discarded; the same value is formatted again inside the
                // soldier text below.
                valneRen.data.Archive.formatAmount(valneRen.data.GeneralData.getEndTime(listSource, slot));
                int soldierType = valneRen.data.Archive.getSoldierType(generalUids[index]);
                // A negative soldier type means no troops are assigned; only then is the "no
                // soldiers" text shown and image 2125 drawn instead of a troop icon.
                String soldierText = soldierType < 0 ? valneRen.data.TextTable.getText(30, "di_\u672a\u914d\u5175", (String[][]) null)
                        : valneRen.data.Archive.formatAmount(valneRen.data.GeneralData.getEndTime(listSource, slot)) + "/"
                        + valneRen.data.GeneralData.getLevelValue(listSource, slot)
                        + "(" + valneRen.data.ItemNames.getName(soldierType) + ")";
                scriptAPI.Renderer.ImageDrawer.drawImage(2008, textX, (lineHeight - scriptAPI.Renderer.ImageDrawer.getHeight(2008, 0)) / 2 + lineY, 0);
                scriptAPI.Renderer.Graphics.drawString(soldierText, scriptAPI.Renderer.ImageDrawer.getWidth(2008, 0) + textX + margin, lineY, 0);
                lineY += 16;
                // Each row below the name line is drawn 16 pixels lower; this second row starts 36
                // pixels under the slot top (20 for the first row plus 16).
                scriptAPI.Renderer.ImageDrawer.drawImage(2007, textX, (lineHeight - scriptAPI.Renderer.ImageDrawer.getHeight(2007, 0)) / 2 + lineY, 0);
                scriptAPI.Renderer.Graphics.drawString(valneRen.data.GeneralData.getCurrentHp(listSource, slot) + "/"
                        + valneRen.data.GeneralData.getMaxHp(listSource, slot),
                        textX + scriptAPI.Renderer.ImageDrawer.getWidth(2013, 0) + margin, lineY, 0);
                if (soldierType >= 0) {
                    short soldierIcon = UiDraw.resolveImage(valneRen.data.ItemNames.getIconId(soldierType), 1);
                    scriptAPI.Renderer.ImageDrawer.drawImage(soldierIcon, x + width - 5 - scriptAPI.Renderer.ImageDrawer.getWidth(soldierIcon, 0),
                            y + height - 5 - scriptAPI.Renderer.ImageDrawer.getHeight(soldierIcon, 0), 0);
                } else {
                    scriptAPI.Renderer.ImageDrawer.drawImage(2125, x + width - 5 - scriptAPI.Renderer.ImageDrawer.getWidth(2125, 0),
                            y + height - 5 - scriptAPI.Renderer.ImageDrawer.getHeight(2125, 0), 0);
                }
            }

            // The highlight frame is drawn last and reaches 1 pixel past each side and 3 pixels
            // past the top and bottom, so it sits over the slot contents.
            if (highlighted) {
                UiDraw.drawFrame(3, x - 1, y - 3, width + 2, height + 6);
            }
        }
    }

    /**
     * Draws a text tooltip near (x, y) and keeps it on screen. The height grows to fit the wrapped
     * text, allowing 5 pixels of padding on each side.
     */
    static void drawTooltip(int x, int y, int width, int height, String text) {
        int textHeight = UiDraw.textHeight(text, width - 10);
        if (textHeight > height - 10) {
            height = textHeight + 10;
        }

        // When the box runs past the right edge it flips to the left of x, and it is centred if
        // that goes below 0. For example, width 100 at x 200 on a 240-wide screen moves to x 100.
        if (x + width > screenWidth) {
            x -= width;
            if (x < 0) {
                x = (screenWidth - width) / 2;
            }
        }

        // When the box runs past the bottom it flips above y and also shifts one more width to the
        // left, so it cannot cover the point it points at.
        if (y + height > screenHeight) {
            y -= height;
            if (y < 0) {
                y = (screenHeight - height) / 2;
            }

            x -= width;
            if (x < 0) {
                x = (screenWidth - width) / 2;
            }
        }

        if (tickProgressBar(x, y, width, height, width / 5, height / 5, 30)) {
            int textX = x + 5;
            int textY = y + 5;
            UiDraw.drawTextBox(text, textX, textY, textX, textY, width - 10, height - 10, 8321219, 0);
        }
    }

    /**
     * The width is fixed to the widest possible quality line (label, four stars and the longest
     * quality word), so tooltips keep the same width for every item.
     */
    static void drawEquipTooltip(int x, int y, String name, int enhanceLevel, String description, int requiredLevel, String qualityName, int stars) {
        int width = scriptAPI.Renderer.Graphics.stringWidth(valneRen.data.TextTable.getText(1813, "di_\u6807\u9898\u54c1\u8d28", (String[][]) null)
                + "\uff1a\u2605\u2605\u2605\u2605(" + valneRen.data.TextTable.getText(1217, "di_\u5353\u8d8a", (String[][]) null) + ")");
        int descriptionHeight = description != null ? UiDraw.textHeight(description, width - 10) : 0;
        short left = tipArea[0];
        int top = tipArea[1];
        short areaWidth = tipArea[2];
        short areaHeight = tipArea[3];
        int height = lineHeight * 2 + 10 + descriptionHeight;
        // The tooltip is clamped inside tipArea instead of the screen; its top-left corner wins
        // when the area is smaller than the box.
        if (x + width > left + areaWidth) {
            x = left + areaWidth - width;
            if (x < left) {
                x = left;
            }
        }

        if (y + height > top + areaHeight) {
            y = top + areaHeight - height;
            if (y < top) {
                y = top;
            }
        }

        if (tickProgressBar(x, y, width, height, width / 5, height / 5, 30)) {
            int textX = x + 5;
            int textY = y + 5;
            // A null name means the equipment data still has to be fetched, and an empty name
            // means the slot is empty. Both show a single line and skip the stat lines.
            if (name == null) {
                UiDraw.drawText(valneRen.data.TextTable.getText(1351, "di_\u8054\u7f51\u88c5\u5907\u66f4\u65b0", (String[][]) null), textX, textY, 0, 8321219);
            } else if (name.equals("")) {
                UiDraw.drawText(valneRen.data.TextTable.getText(1303, "di_\u6ca1\u6709\u88c5\u5907", (String[][]) null), textX, textY, 0, 8321219);
            } else {
                // The colour comes from the gear in the current slot through slotOrder, not from
                // the name that was passed in. The quality is clamped to the range of qualityNames
                // before picking one of the four colours.
                int quality = valneRen.data.EntryTable.getQuality(generalEquips[slotOrder[equipSlot]]);
                if (quality < 0) {
                    quality = 0;
                }

                if (quality >= valneRen.data.EntryTable.qualityNames.length) {
                    quality = valneRen.data.EntryTable.qualityNames.length - 1;
                }

                int[] qualityColors = {14013395, 2342629, 2420745, 16776960};
                UiDraw.drawText(name + "+" + enhanceLevel + "(" + requiredLevel + valneRen.data.TextTable.getText(1586, "di_\u7ea7", (String[][]) null) + ")",
                        textX, textY, 0, qualityColors[quality % 4]);
                // The text starts with one star, so it always shows stars + 1 stars; zero or a
                // negative count still shows one.
                String starText = "\u2605";
                if (stars > 0) {
                    for (int i = 0; i < stars; ++i) {
                        starText = starText + "\u2605";
                    }
                }

                UiDraw.drawText(valneRen.data.TextTable.getText(1813, "di_\u6807\u9898\u54c1\u8d28", (String[][]) null) + ":" + starText + "(" + qualityName + ")",
                        textX, lineHeight + textY, 0, qualityColors[quality % 4]);
                scriptAPI.Renderer.Graphics.drawWrappedString(description, textX, textY + lineHeight * 2, textX, textY, width - 5, height);
            }
        }
    }

    /**
     * Clears skillFlag before opening the skill panel so the panel starts from the not-set state
     * for this general.
     */
    public static void startCountdown(int mode, long generalUid) {
        skillFlag = false;
        skillGeneralUid = generalUid;
        openSkillPanel(mode);
    }

    /**
     * Switching gear needs an idle general (status 0); otherwise a message is shown and subState
     * stays 2. The store panel opens only if the store holds items of the matching equip type.
     */
    public static void equipGeneral(int index, long itemUid, byte type) {
        codeBP = 11;
        initDataOnce((byte) 1);
        selectedIndex = index;
        generalStatus = valneRen.data.GeneralData.getStatus(listSource, index);
        subState = 2;
        if (generalStatus != 0) {
            UiDraw.showMessage(valneRen.data.TextTable.getText(2136, "di_\u65e0\u7a7a\u95f2\u4e0d\u6362", (String[][]) null));
        } else {
            // selectGeneral has to run before the listing, because it may change equipType to the
            // rank of the item currently worn.
            selectGeneral(itemUid, type, generalUids[index], 0);
            storeItems = valneRen.data.EntryTable.listByType(1, equipType);
            if (storeItems.length <= 0) {
                UiDraw.showMessage(valneRen.data.TextTable.getText(2130, "di_\u6ca1\u88c5\u5907\u53ef\u6362", (String[][]) null));
            } else {
                subState = 18;
                openStorePanel();
                equipStep = 1;
            }
        }
    }

    /**
     * Packet 4706 carries action (byte), general uid (long) and skill id (short), in that order.
     * Values are cast down, so ids outside the short range wrap.
     */
    public static void sendSkillCtrl(int action, long generalUid, int skillId) {
        scriptAPI.Renderer.DataReader.begin("reqGeneralSkillCtrl");
        scriptAPI.Renderer.DataReader.writeByte("reqGeneralSkillCtrl", (byte) action);
        scriptAPI.Renderer.DataReader.writeLong("reqGeneralSkillCtrl", generalUid);
        scriptAPI.Renderer.DataReader.writeShort("reqGeneralSkillCtrl", (short) skillId);
        byte[] packet = scriptAPI.Renderer.DataReader.toBytes("reqGeneralSkillCtrl");
        scriptAPI.Renderer.DataReader.release("reqGeneralSkillCtrl");
        valneRen.net.PacketBuffer.addPacket((short) 4706, packet);
    }

    /**
     * The packet id is chosen by the caller; the payload is uid (long), item (short) and count
     * (short).
     */
    static void sendItemUse(int packetId, long generalUid, int itemId, int count) {
        scriptAPI.Renderer.DataReader.begin("generalItemUse");
        scriptAPI.Renderer.DataReader.writeLong("generalItemUse", generalUid);
        scriptAPI.Renderer.DataReader.writeShort("generalItemUse", (short) itemId);
        scriptAPI.Renderer.DataReader.writeShort("generalItemUse", (short) count);
        byte[] packet = scriptAPI.Renderer.DataReader.toBytes("generalItemUse");
        scriptAPI.Renderer.DataReader.release("generalItemUse");
        valneRen.net.PacketBuffer.addPacket((short) packetId, packet);
    }

    public static void openPrison(long generalUid, int index) {
        setSelectedGeneral(generalUid, index);
        initPrisonUi();
        tabIndex = 0;
        GameDialogs.needsRedraw = true;
    }

    /**
     * Packet 4642 sends points as one byte, so values above 127 wrap.
     */
    static void sendAddPoint(long generalUid, int attribute, int points) {
        scriptAPI.Renderer.DataReader.begin("generalAddPoint");
        scriptAPI.Renderer.DataReader.writeLong("generalAddPoint", generalUid);
        scriptAPI.Renderer.DataReader.writeShort("generalAddPoint", (short) attribute);
        scriptAPI.Renderer.DataReader.writeByte("generalAddPoint", (byte) points);
        byte[] packet = scriptAPI.Renderer.DataReader.toBytes("generalAddPoint");
        scriptAPI.Renderer.DataReader.release("generalAddPoint");
        valneRen.net.PacketBuffer.addPacket((short) 4642, packet);
    }

    /**
     * Packet 4639 sends queue type and level as bytes and building id as a short.
     */
    public static void sendBuildQueueAdd(long cityUid, int queueType, int buildingId, int level) {
        scriptAPI.Renderer.DataReader.begin("buildQueueAdd");
        scriptAPI.Renderer.DataReader.writeLong("buildQueueAdd", cityUid);
        scriptAPI.Renderer.DataReader.writeByte("buildQueueAdd", (byte) queueType);
        scriptAPI.Renderer.DataReader.writeShort("buildQueueAdd", (short) buildingId);
        scriptAPI.Renderer.DataReader.writeByte("buildQueueAdd", (byte) level);
        byte[] packet = scriptAPI.Renderer.DataReader.toBytes("buildQueueAdd");
        scriptAPI.Renderer.DataReader.release("buildQueueAdd");
        valneRen.net.PacketBuffer.addPacket((short) 4639, packet);
    }

    /**
     * An itemUid of -1 means nothing is equipped, and the type passed in is kept; any other uid
     * takes its type from the item's rank.
     */
    public static void selectGeneral(long itemUid, int type, long ownerUid, int nextState) {
        equippedItemUid = itemUid;
        generalUid = ownerUid;
        equipType = type;
        if (equippedItemUid != -1L) {
            equipType = valneRen.data.EntryTable.getRankOf(equippedItemUid);
        }

        setSubState(nextState);
    }

    static void sendUseItem(long generalUid, int itemId, short count) {
        scriptAPI.Renderer.DataReader.begin("reqGeneralUseItem");
        scriptAPI.Renderer.DataReader.writeLong("reqGeneralUseItem", generalUid);
        scriptAPI.Renderer.DataReader.writeShort("reqGeneralUseItem", (short) itemId);
        scriptAPI.Renderer.DataReader.writeShort("reqGeneralUseItem", count);
        byte[] packet = scriptAPI.Renderer.DataReader.toBytes("reqGeneralUseItem");
        scriptAPI.Renderer.DataReader.release("reqGeneralUseItem");
        valneRen.net.PacketBuffer.addPacket((short) 4650, packet);
    }

    static void sendWithSoldier(long generalUid, long soldierUid) {
        scriptAPI.Renderer.DataReader.begin("generalWithSoldier");
        scriptAPI.Renderer.DataReader.writeLong("generalWithSoldier", generalUid);
        scriptAPI.Renderer.DataReader.writeLong("generalWithSoldier", soldierUid);
        byte[] packet = scriptAPI.Renderer.DataReader.toBytes("generalWithSoldier");
        scriptAPI.Renderer.DataReader.release("generalWithSoldier");
        valneRen.net.PacketBuffer.addPacket((short) 4648, packet);
    }

    /**
     * The mode is remembered in equipCtrlMode so later steps can tell which control request is in
     * flight.
     */
    public static void sendEquipCtrl(long generalUid, long itemUid, int mode) {
        equipCtrlMode = mode;
        scriptAPI.Renderer.DataReader.begin("reqGeneralEquipCtrl");
        scriptAPI.Renderer.DataReader.writeLong("reqGeneralEquipCtrl", generalUid);
        scriptAPI.Renderer.DataReader.writeLong("reqGeneralEquipCtrl", itemUid);
        scriptAPI.Renderer.DataReader.writeByte("reqGeneralEquipCtrl", (byte) mode);
        byte[] packet = scriptAPI.Renderer.DataReader.toBytes("reqGeneralEquipCtrl");
        scriptAPI.Renderer.DataReader.release("reqGeneralEquipCtrl");
        valneRen.net.PacketBuffer.addPacket((short) 4690, packet);
    }

    static void sendRename(long generalUid, String name) {
        scriptAPI.Renderer.DataReader.begin("generalRename");
        scriptAPI.Renderer.DataReader.writeLong("generalRename", generalUid);
        scriptAPI.Renderer.DataReader.writeString("generalRename", name);
        byte[] packet = scriptAPI.Renderer.DataReader.toBytes("generalRename");
        scriptAPI.Renderer.DataReader.release("generalRename");
        valneRen.net.PacketBuffer.addPacket((short) 4628, packet);
    }

    public static void setGeneralInfo(String text, byte type, byte kind, boolean flag, short[] values, short value) {
        infoText = text;
        infoType = type;
        infoKind = kind;
        infoFlag = flag;
        infoValues = values;
        infoValue = value;
    }

    /**
     * The first byte is always 1, followed by the name and a byte count.
     */
    static void sendFamousBuy(String name, int count) {
        scriptAPI.Renderer.DataReader.begin("reqFamousBuy");
        scriptAPI.Renderer.DataReader.writeByte("reqFamousBuy", (byte) 1);
        scriptAPI.Renderer.DataReader.writeString("reqFamousBuy", name);
        scriptAPI.Renderer.DataReader.writeByte("reqFamousBuy", (byte) count);
        byte[] packet = scriptAPI.Renderer.DataReader.toBytes("reqFamousBuy");
        scriptAPI.Renderer.DataReader.release("reqFamousBuy");
        valneRen.net.PacketBuffer.addPacket((short) 4724, packet);
    }

    // Grows a frame at (x, y) step by step after a one second delay; true once it reached full size.
    public static boolean tickProgressBar(int x, int y, int width, int height, int stepWidth, int stepHeight, int stepDelay) {
        boolean finished = false;
        if (barX != x || barY != y) {
            barX = (short) x;
            barY = (short) y;
            barStepTime = valneRen.Clock.currentTimeMillis();
            barWidth = (short) stepWidth;
            barHeight = (short) stepHeight;
            barStartTime = valneRen.Clock.currentTimeMillis();
        }

        // Nothing is drawn at all during the first 1000 ms after the position changes.
        if (valneRen.Clock.currentTimeMillis() - barStartTime >= 1000L) {
            // Reports true only once both dimensions have reached the target; callers draw their
            // contents only after that.
            if (barWidth >= width && barHeight >= height) {
                UiDraw.drawFrame(8, x, y, barWidth, barHeight);
                finished = true;
            } else {
                if (valneRen.Clock.currentTimeMillis() - barStepTime >= stepDelay) {
                    barStepTime = valneRen.Clock.currentTimeMillis();
                    // Width and height grow together by one step every stepDelay ms. Callers pass
                    // a fifth of the full size, so a frame reaches full size in about five steps,
                    // 150 ms at a delay of 30.
                    barWidth += stepWidth;
                    barHeight += stepHeight;
                    // Only one dimension is clamped per step, and width is checked first; the
                    // other dimension is clamped on a later step. Both values are shorts, so sizes
                    // past 32767 would wrap.
                    if (barWidth > width) {
                        barWidth = (short) width;
                    } else if (barHeight > height) {
                        barHeight = (short) height;
                    }
                }
                UiDraw.drawFrame(8, x, y, barWidth, barHeight);
            }
        }

        return finished;
    }

    /**
     * Matches uid against the role's equipped list (the alternate list when roleMode is 1) and
     * then against the current general's gear. As a side effect this call refreshes generalEquips.
     */
    public static boolean containsGeneral(long uid) {
        boolean found = false;
        long[] equipped;
        if (RoleManager.roleMode == 1) {
            equipped = valneRen.data.EntryTable.getEquippedAlt();
        } else {
            equipped = valneRen.data.EntryTable.getEquipped();
        }

        if (equipped != null && equipped.length > 0) {
            for (int i = 0; i < equipped.length; ++i) {
                if (equipped[i] == uid) {
                    return true;
                }
            }
        }

        generalEquips = valneRen.data.GeneralData.getEquipment(generalUid);
        if (generalEquips != null && generalEquips.length > 0) {
            for (int i = 0; i < generalEquips.length; ++i) {
                if (generalEquips[i] == uid) {
                    return true;
                }
            }

            return found;
        } else {
            return found;
        }
    }

    /**
     * Upper part: details of the selected store item compared with the worn one. Lower part: the
     * scrolling store list, clipped to its view.
     */
    public static void drawEquipPanel() {
        GameDialogs.showMessageShort((short) 209);
        int left = GameDialogs.panelRect[0] + 5;
        int top = GameDialogs.panelRect[4] + 5;
        UiDraw.drawFrame(5, left, top, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
        if (valneRen.game.comUI.ItemList.size("equip_store") <= 0) {
            UiDraw.drawText(valneRen.data.TextTable.getText(1304, "di_\u6ca1\u6709\u5bf9\u6bd4", (String[][]) null), left + 5, top + 5, 0, 13421772);
        } else {
            int selected = valneRen.game.comUI.ItemList.getSelected("equip_store");
            short icon = UiDraw.resolveImage(valneRen.data.EntryTable.getIcon(storeItems[selected]), 0);
            int iconWidth = scriptAPI.Renderer.ImageDrawer.getWidth(icon, 0);
            int iconHeight = scriptAPI.Renderer.ImageDrawer.getHeight(icon, 0);
            scriptAPI.Renderer.ImageDrawer.drawImage(icon, left + 5, (detailHeight - iconHeight) / 2 + top, 0);
            String name = valneRen.data.EntryTable.getName(storeItems[selected]);
            int enhanceLevel = valneRen.data.EntryTable.getEnhanceLevel(storeItems[selected]);
            int requiredLevel = valneRen.data.EntryTable.getRequiredLevel(storeItems[selected]);
            String statName = valneRen.data.EntryTable.getStatName(storeItems[selected]);
            String suffix = valneRen.data.EntryTable.getSuffix(storeItems[selected]);
            String statText;
            // Comparison with worn gear happens only for positive uids. A negative difference
            // shows an up arrow, any other value a down arrow.
            if (equippedItemUid > 0L) {
                int difference = valneRen.data.EntryTable.compare(equippedItemUid, storeItems[selected]);
                statText = difference < 0 ? statName + "\u2191" + scriptAPI.Renderer.BufferLib.toText(difference)
                        : statName + "\u2193" + scriptAPI.Renderer.BufferLib.toText(difference);
            } else {
                statText = statName + "\u2191" + valneRen.data.EntryTable.getStatValue(storeItems[selected]);
            }

            int quality = valneRen.data.EntryTable.getQuality(storeItems[selected]);
            if (quality < 0) {
                quality = 0;
            }

            int clampedQuality = quality >= valneRen.data.EntryTable.qualityNames.length ? valneRen.data.EntryTable.qualityNames.length - 1 : quality;
            String title = name + "+" + enhanceLevel + "(" + requiredLevel + valneRen.data.TextTable.getText(1586, "di_\u7ea7", (String[][]) null) + suffix + ")";
            int colorIndex = clampedQuality % 4;
            UiDraw.drawText(title, left + 10 + iconWidth, top + 5, 0, (new int[]{14013395, 2342629, 2420745, 16776960})[colorIndex]);
            scriptAPI.Renderer.Graphics.drawWrappedString(statText, left + 10 + iconWidth, top + 5 + lineHeight, left + 10 + iconWidth, top,
                    panelWidth - iconWidth - 10, detailHeight);
        }

        int listTop = top + (detailHeight + 5);
        valneRen.game.comUI.MenuGroup.drawMenu("equip_store", storeFocus == 1, false);
        short listX = valneRen.game.comUI.ItemList.getBounds("equip_store")[2];
        short viewHeight = valneRen.game.comUI.ItemList.getBounds("equip_store")[3];
        if (valneRen.game.comUI.ItemList.size("equip_store") <= 0) {
            UiDraw.drawFrame(5, left, listTop, panelWidth, listHeight);
            String emptyText = valneRen.data.TextTable.getText(1305, "di_\u4ed3\u5e93\u6ca1\u88c5", (String[][]) null);
            listTop += 10;
            UiDraw.drawTextStyled(emptyText, left + 5, listTop, 8321219, 0, 0);
        } else {
            UiDraw.drawFrame(5, left, listTop, panelWidth, listHeight);
            valneRen.game.comUI.ItemList.setPosition("equip_store", left + listX, listTop + 3, viewHeight);
            // The row height is the total content height divided by the item count, minus 3; this
            // would divide by zero on an empty list, which this branch never gets.
            int rowHeight = valneRen.game.comUI.ItemList.getBounds("equip_store")[5] / valneRen.game.comUI.ItemList.size("equip_store") - 3;
            short scroll = valneRen.game.comUI.ItemList.getBounds("equip_store")[4];
            int[] oldClip = scriptAPI.Renderer.Graphics.getClip();
            short viewTop = valneRen.game.comUI.ItemList.getBounds("equip_store")[1];
            int rowX = left + 5;
            scriptAPI.Renderer.Graphics.setClip(rowX, viewTop - 3, listX, viewHeight);

            for (int i = 0; i < valneRen.game.comUI.ItemList.size("equip_store"); ++i) {
                int itemY = valneRen.game.comUI.ItemList.getItemY("equip_store", i);
                // Only rows that overlap the scrolled view are drawn; the clip set earlier trims
                // partly visible rows.
                if (itemY + rowHeight - scroll > 0 && itemY - scroll <= viewHeight) {
                    if (valneRen.game.comUI.ItemList.getSelected("equip_store") == i && storeFocus == 0) {
                        UiDraw.drawHighlight(rowX, viewTop + itemY - scroll + 1, 25, listX - 10, "", false);
                    }
                    String itemName = valneRen.data.EntryTable.getName(storeItems[i]);
                    int itemEnhance = valneRen.data.EntryTable.getEnhanceLevel(storeItems[i]);
                    int itemLevel = valneRen.data.EntryTable.getRequiredLevel(storeItems[i]);
                    String itemSuffix = valneRen.data.EntryTable.getSuffix(storeItems[i]);
                    int itemQuality = valneRen.data.EntryTable.getQuality(storeItems[i]);
                    if (itemQuality < 0) {
                        itemQuality = 0;
                    }

                    int clampedItemQuality = itemQuality >= valneRen.data.EntryTable.qualityNames.length ? valneRen.data.EntryTable.qualityNames.length - 1 : itemQuality;
                    int[] qualityColors = {14013395, 2342629, 2420745, 16776960};
                    UiDraw.drawText(itemName + "+" + itemEnhance + "(" + itemLevel + valneRen.data.TextTable.getText(1586, "di_\u7ea7", (String[][]) null) + itemSuffix + ")",
                            rowX, viewTop + itemY - scroll, 0, qualityColors[clampedItemQuality % 4]);
                }
            }

            // Restores the caller's clip so later drawing is not cut to the list area.
            scriptAPI.Renderer.Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
    }
}
