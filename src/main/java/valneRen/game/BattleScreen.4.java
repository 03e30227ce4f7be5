package valneRen.game;

import scriptAPI.Renderer;
import valneRen.Clock;
import valneRen.data.DataLoader;
import valneRen.data.TextTable;
import valneRen.gameHD.ArenaPanel;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.net.PacketBuffer;

/**
 * 邮件/战报模块的调度类，维护当前模式（正文/战报/附件等）、消息缓存、阅读状态和发送动作。
 */
public class BattleScreen {
    static int MODE_NONE = 0;
    static int MODE_CONTENT2 = 1;
    static int MODE_REPORT = 2;
    static int MODE_SUBJECT = 3;
    static int MODE_ITEM = 4;
    static int MODE_RESOURCE = 5;
    static String pendingText = "";
    static boolean confirmed2 = false;
    public static boolean paused = false;
    /** 当前页交互状态。 */
    static int state;
    /**
     * 查找选中的客服问题。
     * @return the int result
     */
    static int readChosenFaq() {
        // Returns -1 unless the menu input result ends with "2", taken here as a confirm.
        int res = -1;
        String rec = MenuGroup.handleInput("ChooseFAQ", 3);
        if (rec.endsWith("2")) {
            res = (int) MenuGroup.getSelectedIndex("ChooseFAQ");
        }
        return res;
    }
    /**
     * 重置.
     */
    public static void reset() {
        MenuGroup.clearAll();
        CommandBuffer.clearAll();
        InfoPanelCache.clearAll();
        ItemList.clearAll();
        // Mode goes back to none before the menu is reopened so the menu does not start from an
        // old detail mode.
        state = MODE_NONE;
        openMenu();
        CityCoordPage.setFlag(1, false);
        GameDialogs.setBakEnabled(false);
        busy2 = false;
        paused = false;
        confirmed = false;
    }
    /**
     * 应用Mail内容.
     * @param category the byte 类型
     * @param msgId the long 值
     * @param msgRecv the String 值
     */
    public static void applyMailContent(byte category, long msgId, String msgRecv) {
        // The reply is only applied if it belongs to the entry currently opened; a late reply for
        // another message shows the failure tip and is discarded.
        if (battleId != msgId) {
            TipPanel.showMessage(TextTable.getText(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", null));
            return;
        }
        // Fields must be read in exactly this order, matching the server packet; skipping or
        // reordering a read shifts every later field.
        detailCategory = Renderer.DataReader.readByte(msgRecv);
        detailTitle = Renderer.DataReader.readString(msgRecv);
        description = Renderer.DataReader.readString(msgRecv);
        byte count = Renderer.DataReader.readByte(msgRecv);
        attachmentNames = new String[count];
        for (int i = 0; i < count; i++) {
            attachmentNames[i] = Renderer.DataReader.readString(msgRecv);
        }
        count = Renderer.DataReader.readByte(msgRecv);
        attachmentDescs = new String[count];
        for (int i = 0; i < count; i++) {
            attachmentDescs[i] = Renderer.DataReader.readString(msgRecv);
        }
        detailCountA = Renderer.DataReader.readInt(msgRecv);
        itemPairs = null;
        // The item list is present in the packet only when detailCountA is positive; otherwise
        // itemPairs stays null and callers must handle null.
        if (detailCountA > 0) {
            count = Renderer.DataReader.readByte(msgRecv);
            itemPairs = new short[count][2];
            for (int i = 0; i < count; i++) {
                itemPairs[i][0] = Renderer.DataReader.readShort(msgRecv);
                itemPairs[i][1] = Renderer.DataReader.readShort(msgRecv);
            }
        }
        buffCount = Renderer.DataReader.readInt(msgRecv);
        buffPairs = null;
        debuffPairs = null;
        // Both buff and debuff lists follow only when buffCount is positive; otherwise both stay
        // null.
        if (buffCount > 0) {
            count = Renderer.DataReader.readByte(msgRecv);
            buffPairs = new short[count][2];
            for (int i = 0; i < count; i++) {
                buffPairs[i][0] = Renderer.DataReader.readShort(msgRecv);
                buffPairs[i][1] = Renderer.DataReader.readShort(msgRecv);
            }
            count = Renderer.DataReader.readByte(msgRecv);
            debuffPairs = new short[count][2];
            for (int i = 0; i < count; i++) {
                debuffPairs[i][0] = Renderer.DataReader.readShort(msgRecv);
                debuffPairs[i][1] = Renderer.DataReader.readShort(msgRecv);
            }
        }
        detailDesc = Renderer.DataReader.readString(msgRecv);
        String spilth = TextTable.getText(1670, "di_\u6218\u5229\u54c1", null);
        // A leading spoils label is stripped so the label is not shown twice.
        if (detailDesc.startsWith(spilth)) {
            detailDesc = detailDesc.substring(spilth.length(), detailDesc.length());
        }
        count = Renderer.DataReader.readByte(msgRecv);
        detailExtras = new String[count];
        for (int i = 0; i < count; i++) {
            detailExtras[i] = Renderer.DataReader.readString(msgRecv);
        }
        // A trailing flag says whether extra loadable data follows in the same packet.
        if (Renderer.DataReader.readBoolean(msgRecv)) {
            DataLoader.load(msgRecv);
        }
        reset2();
        ArenaPanel.stage = 12;
        // Compares against a literal victory text; any other description leaves confirmed2
        // unchanged, it is never reset here.
        if (description != null && description.equals("\u6211\u519b\u80dc\u5229!"))//我军胜利
        {
            confirmed2 = true;
        }
    }
    /**
     * 发送客服问题邮件.
     * @param mode the byte 值
     * @param power the long 值
     * @param content the String 值
     * @param subject the String 值
     * @param suggest the String 值
     * @param name the String 值
     */
    static void sendNewMail(byte mode, long power, String content, String subject, String suggest, String name) {
        // Every field is written in a fixed order the server reads back; the buffer is released
        // after copying its bytes out so the name can be reused.
        Renderer.DataReader.create("CSSendNewMail");
        Renderer.DataReader.writeByte("CSSendNewMail", mode);
        Renderer.DataReader.writeLong("CSSendNewMail", power);
        Renderer.DataReader.writeString("CSSendNewMail", content);
        Renderer.DataReader.writeString("CSSendNewMail", subject);
        Renderer.DataReader.writeString("CSSendNewMail", suggest);
        Renderer.DataReader.writeString("CSSendNewMail", name);
        byte[] pbuffer = Renderer.DataReader.toByteArray("CSSendNewMail");
        Renderer.DataReader.release("CSSendNewMail");
        PacketBuffer.addPacket((short) 25140, pbuffer);
        TipPanel.showNotice(TextTable.getText(2492, "di_\u53d1\u9001\u5ba2\u670d\u95ee\u9898\u4e2d", null));
    }
    /**
     * 打开菜单.
     * @param id the int 值
     */
    public static void selectMenu(int id) {
        // Only tab ids 1 through 4 are accepted; anything else is ignored without resetting tempD.
        if (id <= 0 || id > 4) {
            return;
        }
        tempD = -1;
        TabControl.selectItem("menu", id);
    }
    /**
     * 发送删除消息请求.
     * @param target the int 值
     * @param mode the int 值
     * @param msgId the long 值
     */
    static void sendDeleteMessage(int target, int mode, long msgId) {
        Renderer.DataReader.create("reqDelMsg");
        Renderer.DataReader.writeByte("reqDelMsg", (byte) target);
        Renderer.DataReader.writeByte("reqDelMsg", (byte) mode);
        Renderer.DataReader.writeLong("reqDelMsg", msgId);
        byte[] pbuffer = Renderer.DataReader.toByteArray("reqDelMsg");
        Renderer.DataReader.release("reqDelMsg");
        PacketBuffer.addPacket((short) 4374, pbuffer);
    }
    /**
     * 删除Entry.
     * @param target the int 值
     * @param id the long 值
     */
    static void removeEntry(int target, long id) {
        int index = indexOfMsg(target, id);
        if (index >= 0) {
            // The last slot (index 49) has nothing after it to shift down, so it is blanked in
            // place instead; every parallel array must be cleared so no stale body or report stays
            // attached to an empty slot.
            if (index == 49) {
                cachedIds[target][index] = -1;
                cachedKinds[target][index] = -1;
                cachedStamps[target][index] = -1;
                cachedBodies[target][index] = null;
                cachedSubjects[target][index] = null;
                bodies[target][index] = null;
                battleTimes2[target][index] = 0;
                entryStates[target][index] = 0;
                if (target == 0) {
                    docFlags[index] = 0;
                    docTitles[index] = null;
                    docBodies[index] = null;
                    docLines[index] = null;
                    docSenders[index] = null;
                    docCounts[index] = 0;
                    docRects[index] = null;
                    docSizes[index] = 0;
                    docIcons[index] = null;
                    docAreas[index] = null;
                    docNames[index] = null;
                    docTexts[index] = null;
                    descriptions[index] = null;
                }
            } else {
                // Removing from the middle shifts every later slot down by one across all parallel
                // arrays; the last slot keeps its old values after the shift, so slot 49 ends up
                // duplicated rather than cleared.
                for (int i = 0; i < 50; i++) {
                    if (i > index) {
                        cachedIds[target][i - 1] = cachedIds[target][i];
                        cachedKinds[target][i - 1] = cachedKinds[target][i];
                        cachedStamps[target][i - 1] = cachedStamps[target][i];
                        cachedBodies[target][i - 1] = cachedBodies[target][i];
                        cachedSubjects[target][i - 1] = cachedSubjects[target][i];
                        bodies[target][i - 1] = bodies[target][i];
                        battleTimes2[target][i - 1] = battleTimes2[target][i];
                        entryStates[target][i - 1] = entryStates[target][i];
                        // The doc arrays are one-dimensional and belong to list 0 only, so they
                        // are shifted only when target is 0; shifting them for list 1 would
                        // misalign report data with list 0 entries.
                        if (target == 0) {
                            docFlags[i - 1] = docFlags[i];
                            docTitles[i - 1] = docTitles[i];
                            docBodies[i - 1] = docBodies[i];
                            docLines[i - 1] = docLines[i];
                            docSenders[i - 1] = docSenders[i];
                            docCounts[i - 1] = docCounts[i];
                            docRects[i - 1] = docRects[i];
                            docSizes[i - 1] = docSizes[i];
                            docIcons[i - 1] = docIcons[i];
                            docAreas[i - 1] = docAreas[i];
                            docNames[i - 1] = docNames[i];
                            docTexts[i - 1] = docTexts[i];
                            descriptions[i - 1] = descriptions[i];
                        }
                    }
                }
            }
        }
    }
    /**
     * 发送消息.
     * @param target the int 值
     * @param message the String 值
     * @param word the String 值
     * @param tips the String 值
     */
    static void sendMessage(int target, String message, String word, String tips) {
        Renderer.DataReader.create("reqSendMsg");
        Renderer.DataReader.writeByte("reqSendMsg", (byte) target);
        Renderer.DataReader.writeString("reqSendMsg", message);
        Renderer.DataReader.writeString("reqSendMsg", word);
        Renderer.DataReader.writeString("reqSendMsg", tips);
        byte[] pbuffer = Renderer.DataReader.toByteArray("reqSendMsg");
        Renderer.DataReader.release("reqSendMsg");
        PacketBuffer.addPacket((short) 4376, pbuffer);
    }
    /**
     * 客户端请求客服问题列表
     */
    static void requestFaqList(long id) {
        Renderer.DataReader.create("CSFAQLIST");
        Renderer.DataReader.writeLong("CSFAQLIST", id);
        byte[] pbuffer = Renderer.DataReader.toByteArray("CSFAQLIST");
        Renderer.DataReader.release("CSFAQLIST");
        PacketBuffer.addPacket((short) 25138, pbuffer);
        TipPanel.showNotice(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
    }
    /**
     * 打开消息条目，内容未缓存时向服务器请求.
     * @param msgId the long 值
     * @param msgKind the byte 值
     */
    static void openEntry(long msgId, byte msgKind) {
        GameDialogs.needsRedraw = true;
        battleId = msgId;
        // Kind 33 entries live in list 1; every other kind is looked up in list 0.
        if (msgKind == 33) {
            battleIndex = indexOfMsg(1, battleId);
        } else {
            battleIndex = indexOfMsg(0, battleId);
        }
        command = msgKind;
        // Each kind picks a mode and panel, then requests the content only if the cached body or
        // report title for that slot is still null, so reopening a loaded entry sends no request.
        if (command == 17) {
            state = MODE_CONTENT2;
            openBattlePanel(0);
            // battleIndex is -1 when the id is not in the cache, and this array access then
            // throws.
            if (bodies[0][battleIndex] == null) {
                TipPanel.showNotice(TextTable.getText(1683, "di_\u8054\u7f51\u8bf7\u6c42\u5185\u5bb9", null));
                sendCheckMsg(battleId);
            }
        } else if (command == 16) {
            state = MODE_REPORT;
            reset2();
            if (docTitles[battleIndex] == null) {
                TipPanel.showNotice(TextTable.getText(1684, "di_\u8054\u7f51\u8bf7\u6c42\u6218\u62a5", null));
                sendCheckMsg(battleId);
            }
        } else if (command == 18) {
            state = MODE_SUBJECT;
            openBattlePanel(1);
            if (bodies[0][battleIndex] == null) {
                TipPanel.showNotice(TextTable.getText(1683, "di_\u8054\u7f51\u8bf7\u6c42\u5185\u5bb9", null));
                sendCheckMsg(battleId);
            }
        } else if (command == 32 || command == 33)
        {
            state = MODE_ITEM;
            openDetail();
            setPageMode(0);
            // Kind 32 checks list 0 and kind 33 checks list 1, matching the lookup above.
            int skip = (command == 32) ? 0 : 1;
            if (bodies[skip][battleIndex] == null) {
                TipPanel.showNotice(TextTable.getText(1683, "di_\u8054\u7f51\u8bf7\u6c42\u5185\u5bb9", null));
                sendCheckMsg(battleId);
            }
        } else if (command == 51 || command == 50 || command == 49 || command == 48)
        {
            state = MODE_RESOURCE;
            setupBattleView();
            if (bodies[0][battleIndex] == null) {
                TipPanel.showNotice(TextTable.getText(1683, "di_\u8054\u7f51\u8bf7\u6c42\u5185\u5bb9", null));
                sendCheckMsg(battleId);
            }
        } else if (command == 112)
        {
            state = MODE_REPORT;
            reset2();
            if (docTitles[battleIndex] == null) {
                TipPanel.showNotice(TextTable.getText(1684, "di_\u8054\u7f51\u8bf7\u6c42\u6218\u62a5", null));
                sendCheckMsg(battleId);
            }
        }
        // Unknown kinds set no mode and send no request, but the index and record count are still
        // updated.
        baseIndex = battleIndex;
        lastRecordCount = getSlotKeys(0).length;
    }
    /**
     * 发送解决并评价请求.
     * @param id the long 值
     * @param type the byte 值
     * @param amount the short 值
     * @param wishes the String 值
     */
    static void solveAndPraise(long id, byte type, short amount, String wishes) {
        Renderer.DataReader.create("CSSOLVEANDPRAISE");
        Renderer.DataReader.writeLong("CSSOLVEANDPRAISE", id);
        Renderer.DataReader.writeByte("CSSOLVEANDPRAISE", type);
        Renderer.DataReader.writeShort("CSSOLVEANDPRAISE", amount);
        Renderer.DataReader.writeString("CSSOLVEANDPRAISE", wishes);
        byte[] pbuffer = Renderer.DataReader.toByteArray("CSSOLVEANDPRAISE");
        Renderer.DataReader.release("CSSOLVEANDPRAISE");
        PacketBuffer.addPacket((short) 25143, pbuffer);
    }
    /**
     * 请求检查战斗过程.
     * @param id 消息ID
     * @param course the int 值
     */
    static void sendCourseCheck(long id, int course) {
        // The requested course and id are stored before sending so the reply can be matched to
        // this request.
        combatCourse = course;
        battleId = id;
        Renderer.DataReader.create("reqCheckCourseOfCombat");
        Renderer.DataReader.writeLong("reqCheckCourseOfCombat", id);
        Renderer.DataReader.writeShort("reqCheckCourseOfCombat", (short) course);
        byte[] pbuffer = Renderer.DataReader.toByteArray("reqCheckCourseOfCombat");
        Renderer.DataReader.release("reqCheckCourseOfCombat");
        PacketBuffer.addPacket((short) 4381, pbuffer);
    }
    /**
     * 设置待处理文本.
     */
    public static void setAuthorTag(String text) {
        pendingText = text;
    }
    /**
     * 加载Entries.
     * @param record the String 值
     * @param index the int 值
     * @param force the boolean 值
     */
    public static void loadEntries(String record, int index, boolean force) {
        // init is true only on the very first list packet, before any slot array exists; it gates
        // the automatic open of today's unread kind-48 entry below.
        boolean init = cachedIds == null;
        long updateTime = -1;
        boolean receive = false;
        // receive marks a list that had no slot yet, so the first fill does not play a sound or
        // mark the list dirty.
        if (cachedIds == null || cachedIds[index] == null) {
            receive = true;
            initSlot(index);
        }
        byte count = Renderer.DataReader.readByte(record);
        // force lets an empty list (count 0) still run storeEntries and so clear or rebuild the
        // slot; without force an empty packet leaves the cache untouched.
        if (count > 0 || force) {
            long[] crcs = new long[count];
            byte[] item = new byte[count];
            String[] newConfig = new String[count];
            String[] sound = new String[count];
            long[] times = new long[count];
            byte[] Set = new byte[count];
            boolean read = false;
            for (int i = 0; i < count; ++i) {
                crcs[i] = Renderer.DataReader.readLong(record);
                item[i] = Renderer.DataReader.readByte(record);
                newConfig[i] = Renderer.DataReader.readString(record);
                sound[i] = Renderer.DataReader.readString(record);
                times[i] = Renderer.DataReader.readLong(record);
                Set[i] = Renderer.DataReader.readByte(record);
                // Only kind-48 entries dated on the same day-of-month field as now are considered.
                // Once a read one (state 1) is seen before any unread one is chosen, later unread
                // ones are ignored; otherwise updateTime keeps the id of the last unread one.
                if (item[i] == 48 && Renderer.ScreenInfo.dateField(times[i], 5) == Renderer.ScreenInfo.dateField(Clock.currentTimeMillis(), 5)) {
                    if (Set[i] == 1 && updateTime < 0) {
                        read = true;
                    }
                    if (Set[i] == 0 && !read) {
                        updateTime = crcs[i];
                    }
                }
            }
            storeEntries(force, index, crcs, item, newConfig, sound, times, Set);
            // A notification sound and dirty flag fire only for list 0 when it already existed,
            // i.e. on updates, not on the first load.
            if (index == 0 && !receive) {
                if (PlatformInfo.getPlatformName().equals("j2me")) {
                    MessageBox.playSound(1, 1, "choose.mav", 1);
                }
                setDirty(true);
            }
            if (init && updateTime >= 0) {
                sendCheckMsg(updateTime);
                setScrollPos(3);
            }
            // The dirty flag is also set when the count of list-0 slots of type 0 grew since the
            // last packet; newMailCount keeps that count between calls.
            int item2 = newMailCount;
            newMailCount = countSlotsOfType(0);
            if (countSlotsOfType(0) > item2) {
                setDirty(true);
            }
        }
    }
    /**
     * 设置Dirty.
     * @param state the boolean 值
     */
    static void setDirty(boolean state) {
        dirty2 = state;
    }
    /**
     * 存储邮件 index2
     * @param clear the boolean 值
     * @param index the int 值
     * @param key the long[] 值
     * @param type the byte[] 值
     * @param auth the String[] 值
     * @param str the String[] 值
     * @param whenstr the long[] 值
     * @param glocalSet the byte[] 值
     */
    static void storeEntries(boolean clear, int index, long[] key, byte[] type, String[] auth, String[] str, long[] whenstr, byte[] glocalSet) {
        int i;
        // The old arrays are captured before initSlot replaces them, so cached bodies and parsed
        // reports can be carried over to the new order by matching ids.
        long[] temp_key = cachedIds[index];
        byte[] temp_type = cachedKinds[index];
        long[] temp_whenstr = cachedStamps[index];
        String[] temp_auth = cachedBodies[index];
        String[] temp_str = cachedSubjects[index];
        String[] temp_fileDir = bodies[index];
        long[] temp_filePt = battleTimes2[index];
        byte[] temp_isNew = entryStates[index];
        byte[] temp_docFlag = docFlags;
        String[] temp_docColorName = docTitles;
        String[] temp_docName = docBodies;
        String[][] temp_docStr = docLines;
        String[][] temp_docLStr = docSenders;
        int[] temp_docLStrLen = docCounts;
        short[][][] temp_docLStrPosX = docRects;
        int[] temp_docPortraitLen = docSizes;
        short[][][] temp_docPortraitIdX = docIcons;
        short[][][] temp_docPortraitStr = docAreas;
        String[] temp_docPortraitName = docNames;
        String[][] temp_fileStr = docTexts;
        String[] temp_fileDesc = descriptions;
        initSlot(index);
        int end = key.length;
        // The cache holds at most 50 entries per list; extra incoming entries beyond 50 are
        // dropped.
        if (end > 50) {
            end = 50;
        }
        for (i = 0; i < end; ++i) {
            cachedIds[index][i] = key[i];
            cachedKinds[index][i] = type[i];
            cachedBodies[index][i] = auth[i];
            cachedSubjects[index][i] = str[i];
            battleTimes2[index][i] = whenstr[i];
            entryStates[index][i] = glocalSet[i];
            // Only the server-sent fields are taken from the new arrays; stamp, body and report
            // data come from the old slot with the same id, so an already fetched message is not
            // requested again after a list refresh.
            for (int k = 0; k < temp_key.length; ++k) {
                if (cachedIds[index][i] == temp_key[k]) {
                    cachedStamps[index][i] = temp_whenstr[k];
                    bodies[index][i] = temp_fileDir[k];
                    if (index == 0) {
                        docFlags[i] = temp_docFlag[k];
                        docTitles[i] = temp_docColorName[k];
                        docBodies[i] = temp_docName[k];
                        docLines[i] = temp_docStr[k];
                        docSenders[i] = temp_docLStr[k];
                        docCounts[i] = temp_docLStrLen[k];
                        docRects[i] = temp_docLStrPosX[k];
                        docSizes[i] = temp_docPortraitLen[k];
                        docIcons[i] = temp_docPortraitIdX[k];
                        docAreas[i] = temp_docPortraitStr[k];
                        docNames[i] = temp_docPortraitName[k];
                        docTexts[i] = temp_fileStr[k];
                        descriptions[i] = temp_fileDesc[k];
                    }
                    break;
                }
            }
        }
        // Without clear, the remaining slots after the new entries are filled from the old list in
        // its original order starting at old index 0, so old entries may appear twice if they were
        // also in the new list. With 3 new entries, slots 3..49 take old slots 0..46.
        if (!clear) {
            i = 0;
            while (end < 50) {
                cachedIds[index][end] = temp_key[i];
                cachedKinds[index][end] = temp_type[i];
                cachedStamps[index][end] = temp_whenstr[i];
                cachedBodies[index][end] = temp_auth[i];
                cachedSubjects[index][end] = temp_str[i];
                bodies[index][end] = temp_fileDir[i];
                battleTimes2[index][end] = temp_filePt[i];
                entryStates[index][end] = temp_isNew[i];
                if (index == 0) {
                    docFlags[end] = temp_docFlag[i];
                    docTitles[end] = temp_docColorName[i];
                    docBodies[end] = temp_docName[i];
                    docLines[end] = temp_docStr[i];
                    docSenders[end] = temp_docLStr[i];
                    docCounts[end] = temp_docLStrLen[i];
                    docRects[end] = temp_docLStrPosX[i];
                    docSizes[end] = temp_docPortraitLen[i];
                    docIcons[end] = temp_docPortraitIdX[i];
                    docAreas[end] = temp_docPortraitStr[i];
                    docNames[end] = temp_docPortraitName[i];
                    docTexts[end] = temp_fileStr[i];
                    descriptions[end] = temp_fileDesc[i];
                }
                ++end;
                ++i;
            }
        }
    }
    /**
     * 设置Flagged.
     * @param name the boolean 值
     * @param b the long 值
     */
    public static void setFlagged(boolean name, long b) {
        paused = name;
        battleId = b;
    }
    /**
     * 显示Choice菜单.
     * @param waterlev the String[] 值
     * @param keyStr the byte 值
     */
    static void showChoiceMenu(String[] waterlev, byte keyStr) {
        // A zero-length array still builds a menu containing only the back item; only null skips
        // it.
        if (waterlev != null && waterlev.length >= 0) {
            itemWidth = 0;
            // Slot 0 holds the back entry, so menu index i maps to waterlev[i - 1].
            faqNames = new String[waterlev.length + 1];
            faqNames[0] = TextTable.getText(167, "di_\u6309\u94ae\u8fd4\u56de", null);
            for (int i = 1; i < faqNames.length; ++i) {
                faqNames[i] = waterlev[i - 1];
            }
            for (int i = 0; i < waterlev.length; ++i) {
                itemWidth = Renderer.BufferLib.max(itemWidth, Renderer.Graphics.stringWidth(waterlev[i]));
            }
            // Width is the widest text plus 10, but never below the tip panel minimum plus 20.
            itemWidth = Renderer.BufferLib.max(itemWidth + 10, TipPanel.getMinWidth(6) + 20);
            int h = TipPanel.getLineHeight(8);
            // Holds x, y, width and height of a box centred on screen, with one row of h + 10 per
            // item plus one extra row.
            counts = new int[] {
                (Renderer.ScreenInfo.getWidth() - itemWidth - 40) / 2,
                (Renderer.ScreenInfo.getHeight() - (h + 10) * (faqNames.length + 1) - h - 22) / 2,
                itemWidth + 40, (h + 10) * (faqNames.length + 1) - h + 22
            };
            lastScroll = -1;
            hasHeader = true;
            MenuGroup.removeGroup("ChooseFAQ", true);
            MenuGroup.addGroup("ChooseFAQ");
            CommandBuffer.addCommand("ChooseFAQ" + "name0", itemWidth, TipPanel.getLineHeight(12));
            // The back item is placed at the bottom of the box; the others are stacked from the
            // top with 10 pixel gaps.
            MenuGroup.addRollItem("ChooseFAQ", "ChooseFAQ" + "name0", counts[0], counts[1] + counts[3] - 10 - 1 - h - 10);
            for (int i = 1; i <= waterlev.length; ++i) {
                CommandBuffer.addCommand("ChooseFAQ" + "name" + i, itemWidth, TipPanel.getLineHeight(12));
                MenuGroup.addRollItem("ChooseFAQ", "ChooseFAQ" + "name" + i, counts[0], counts[1] + 10 + 1 + i * 10 + (i - 1) * h);
            }
            inputKind = keyStr;
        }
    }
    /**
     * 设置Item 表.
     * @param items the String[] 值
     * @param p1 the byte[] 值
     * @param p2 the byte[] 值
     * @param titles the String[] 值
     */
    public static void setItemTables(String[] items, byte[] p1, byte[] p2, String[] titles) {
        faqTitles = items;
        itemTypes = p1;
        itemFlags = p2;
        itemLabels = titles;
    }
    static byte tempD;
    static short[] contentFieldRect;
    static boolean active;
    public static String[] faqTitles;
    public static byte[] itemTypes;
    public static byte[] itemFlags;
    public static String[] itemLabels;
    static int lastScroll;
    static boolean busy2;
    static byte command;
    static int battleIndex;
    static long battleId;
    static int[] counts;
    static String[] faqNames;
    static int itemWidth;
    static String descInput;
    static boolean hasHeader;
    static byte inputKind;
    static boolean confirmed;
    static long[][] cachedIds;
    static byte[][] cachedKinds;
    static long[][] cachedStamps;
    static String[][] cachedBodies;
    static String[][] cachedSubjects;
    static String[][] bodies;
    public static long[][] battleTimes2;
    static int lastRecordCount;
    static int baseIndex;
    static String[] descriptions;
    static int newMailCount;
    static byte detailCategory;
    static String detailTitle;
    static String description;
    static String[] attachmentNames;
    static String[] attachmentDescs;
    static int detailCountA;
    static short[][] itemPairs;
    static int buffCount;
    static short[][] buffPairs;
    static short[][] debuffPairs;
    static String detailDesc;
    static String[] detailExtras;
    static int combatCourse;
    static byte[][] entryStates;
    static boolean dirty2;
    static byte[] docFlags;
    static String[] docTitles;
    static String[] docBodies;
    static String[][] docLines;
    static String[][] docSenders;
    static int[] docCounts;
    static short[][][] docRects;
    static int[] docSizes;
    static short[][][] docIcons;
    static short[][][] docAreas;
    static String[] docNames;
    static String[][] docTexts;
}
