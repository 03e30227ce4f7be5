package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.channel.ShareDialog;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;
import valneRen.net.PacketBuffer;

public class BattleScreen {
	static final int lineHeight = Graphics.fontHeight();

	static int lastRecordCount;
	static byte phase;
	static byte lastInput;
	static boolean dataLoaded = false;
	static byte defaultSection = 0;
	static int selectedIndex = 0;
	static long[] recordIds;
	static String[] cachedNames;
	static byte[] cachedBytes;
	static byte[] answeredFlags;
	static long[] cachedLongsD;
	static String[] recordLabels;
	static long[] cachedLongsB;
	static long[] battleTimes;
	static int lastScroll;
	public static long[][] battleTimes2;
	static long[][] cachedIds;
	static byte[][] cachedKinds;
	static long[][] cachedStamps;
	static String[][] cachedBodies;
	static String[][] cachedSubjects;
	static String[][] bodies;
	static long battleId;


    static boolean active;
    static short[] pageRect;
    static int contentWidth = 0;
    static int contentHeight = 0;
    private static boolean loadingDone;
    private static int loadingStep;

    static void setupBattleView() {
        String[] cmds = new String[2];

        int w = DrawUtil.iconWidth(40);

    	cmds[0] = "";
      	cmds[1] = "";

        MenuGroup.removeGroup("sysDetail",true);
        CommandBuffer.addCommandEx(cmds[0], 40, 2643, 2643, "", w);
        CommandBuffer.addCommandEx(cmds[1], 40, 2547, 2547, "", w);
        if (MenuGroup.addGroup("sysDetail") == 0) {
            MenuGroup.addRollItem("sysDetail", cmds[0], PanelLayout.panelRect[0], PanelLayout.buttonY);
            MenuGroup.addRollItem("sysDetail", cmds[1], PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - w, PanelLayout.buttonY);
        }
        MenuGroup.setSelection("sysDetail", 1);
        contentWidth = PanelLayout.panelRect[2] - 10;
        contentHeight = PanelLayout.panelRect[5] - 20 - (lineHeight + 6) * 2;
        InfoPanelCache.removePanel("battle");
        InfoPanelCache.addPanelData("battle", new short[]{(short) (PanelLayout.panelRect[0] + 5), (short) (PanelLayout.panelRect[4] + 10 + (lineHeight + 6)), (short) (PanelLayout.panelRect[2] - 10), (short) (contentHeight - 10)});
        if (bodies[0][battleIndex] != null) {
            int ret = DrawUtil.wrapHeight(bodies[0][battleIndex], PanelLayout.panelRect[2] - 10);
            InfoPanelCache.setRange("battle", PanelLayout.panelRect[2] - 10, ret);

        }

        if (cachedSubjects[0][battleIndex] != null) {
            if (cachedSubjects[0][battleIndex].equals("\u53c2\u4e0e\u5efa\u56fd\u6210\u529f")) {
                ShareDialog.setPendingLink(ShareDialog.shareTextU);

            } else if (cachedSubjects[0][battleIndex].equals("")) {
                ShareDialog.setPendingLink(ShareDialog.shareTextA);

            }else
                ShareDialog.setPendingLink("");
        }

        battleOpen = 1;
    }

    static int handleBattleInput() {
        int choice = -1;

        if (PanelLayout.handleNav() == 0) {
            choice = 0;
            return choice;
        } else {
            int r = InfoPanelCache.handleInput("battle", (battleOpen == 0) ? 3 : 2);
            if (r == 2 ||
                    (InfoPanelCache.getPanel("battle")[3] > InfoPanelCache.getPanel("battle")[7]) && battleOpen == 0) {
                battleOpen = 1;
            }

            if (InputState.keyPressed(1 << 17)) {
                DrawUtil.markTime();
                MenuGroup.setSelection("sysDetail", 0);
                InputState.clearKeys();
            } else if (InputState.keyPressed(1 << 18)) {
                DrawUtil.markTime();
                MenuGroup.setSelection("sysDetail", (MenuGroup.getFreeSlot("sysDetail") - 1));
                InputState.clearKeys();
            }
            if (MenuGroup.getSelectedIndex("sysDetail") == 0) {
                if (battleOpen == 1
                        && InputState.keyPressed(1)) {
                    battleOpen = 0;
                    InputState.clearKeys();
                }
            }
            String action = MenuGroup.handleInput("sysDetail", (battleOpen == 1) ? 3 : 2);
            if (action.endsWith("2")) {
                choice = MenuGroup.getSelectedIndex("sysDetail");
                MenuGroup.removeGroup("sysDetail",true);
                if (choice == 0) {
                    //send delete
                    sendDeleteMessage(0, -1, battleId);
                    DrawUtil.showNotice(TextTable.getText(1685, "", (String[][]) null));
                     MenuGroup.removeGroup("sysDetail",true);
                    choice = 0;
                } else if (choice == 1) {
                	MenuGroup.removeGroup("sysDetail",true);
                    choice = 0;

                } else {
                    choice = -1;
                }

            } else {
                choice = -1;
            }
        }

        return choice;

    }

    static void drawBattleResult() {

    	    PanelLayout.drawFrame((short) 8910);

            int left = PanelLayout.panelRect[0] + 5;
            int y = PanelLayout.panelRect[4] + 5;

            DrawUtil.drawFramed(5, left, y, PanelLayout.panelRect[2] - 10, (lineHeight + 5 + 5));
            RollField.draw("recent", cachedSubjects[0][battleIndex], left + 5, y + 3, PanelLayout.panelRect[2] - 20,
                    (Graphics.stringWidth(cachedSubjects[0][battleIndex]) > PanelLayout.panelRect[2] - 20), 13421772);

            y += 5 + lineHeight + 5 + 1;

            DrawUtil.drawFramed(5, left, y, PanelLayout.panelRect[2] - 10, contentHeight);

            InfoPanelCache.drawPanel("battle", PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - 10,
                    y + 5, contentHeight - 10);
            String str = TextTable.getText(1406, "", (String[][]) null);
            int offset = InfoPanelCache.getPanel("battle")[5];
                if (bodies[0][battleIndex] != null) {
                    str = bodies[0][battleIndex];
                    //locate cursor
                    if (!cachedSubjects[0][battleIndex].equals("") || str.indexOf(Role.getName()) >= 0) {
                        ShareDialog.moveCursor(
                                PanelLayout.panelRect[0] + (PanelLayout.panelRect[2] - ImageDrawer.width(10800, 0)) / 2,
                                PanelLayout.panelRect[4] + PanelLayout.panelRect[5] + 10);
                    }
                }
                Graphics.drawClipped(str, left + 5, (y + 5 - offset), left + 5, y + 5,
                        PanelLayout.panelRect[2] - 10, contentHeight - 10);
                y += contentHeight + 5;

                DrawUtil.drawFramed(5, left, y, PanelLayout.panelRect[2] - 10, lineHeight + 10);
                DrawUtil.drawText(DrawUtil.formatDateTime(battleTimes2[0][battleIndex]),
                        left + 5, y + 3, 0, 13421772);

        MenuGroup.drawMenu("sysDetail", battleOpen == 1?true:false, true);

    }

	static String detailInput;

    static boolean hasHeader = false;
    static byte inputKind = 0;
    static short[] inputRect;

    static byte[][] levels;
    static byte[][] flags;
    static String[][] msgSenders;
    static String[][] msgTexts;
    static long[][] dataTable;
    static String[][] mailTitles;
    static boolean checkingMail = false;
    static String errorText;
	static boolean confirmed;

    static void clearRecords() {

    	cachedIds = null;
        cachedKinds = null;
        cachedStamps = null;
        cachedBodies = null;
        cachedSubjects =  bodies = null;

        battleTimes2 = null;
            entryStates = null;
            docFlags = null;
            docTitles = docBodies = null;
            docLines = null;
            docSenders = null;
            docCounts = null;
            docRects = null;
            docSizes = null;
            docIcons = null;
            docAreas = null;
            docNames = null;
            docTexts = null;
            descriptions = null;
    }

	static boolean dirty2 = false;
	static boolean takeDirtyFlag() {
        boolean result = dirty2;
        dirty2 = false;
        return result;
    }
	public static boolean isDirty() {
        return dirty2;
    }

	public static int countPendingEntries() {
        if (recordIds != null && recordIds.length > 0) {
        	int cnt = 0;
            for (int i = 0; i < recordIds.length; ++i) {
                if ((cachedBytes[i] == 2 || cachedBytes[i] == 4)
                        && answeredFlags[i] == 0) {
                    ++cnt;
                }
            }
            return cnt;
        } else {
            return 0;
        }
    }

    static byte battleOpen = 0;
    static byte battleFlag = 0;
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
    static String[] descriptions;

    public static boolean paused = false;

    public static boolean isPaused() {
        return paused;
    }

    static void sendEnterRequest() {
        byte[] payload = new byte[]{1};
        PacketBuffer.addPacket((short) 4378, payload);
    }

    static void sendExitRequest() {
        byte[] payload = new byte[]{0};
        PacketBuffer.addPacket((short) 6154, payload);
    }


    static void sendFightResult(long id) {
        DataReader.open("reqFightResult");
        DataReader.writeLong("reqFightResult", id);

        byte[] buf = DataReader.toBytes("reqFightResult");
        DataReader.release("reqFightResult");
        PacketBuffer.addPacket((short) 4383, buf);
    }

    static byte[][] entryStates;
    static int state = 0;
    static int MODE_NONE = 0;
    static int MODE_CONTENT2 = 1;
    static int MODE_REPORT = 2;
    static int MODE_SUBJECT = 3;
    static int MODE_ITEM = 4;
    static int MODE_RESOURCE = 5;
    static int battleIndex;
    static int baseIndex;
    static int baseCount;
    static int stateConfirm = 7;


    public static void draw() {
        PanelLayout.prepareFrame();
        if (state != MODE_NONE) {
            PanelLayout.drawShade();
        }
        if (PanelLayout.backgroundDirty) {
            if (state == MODE_NONE) {
                PanelLayout.backgroundDirty = false;
            }
            PanelLayout.drawBackground(PanelLayout.backgroundOffsets[PanelLayout.backgroundIndex()][0],
                    PanelLayout.backgroundOffsets[PanelLayout.backgroundIndex()][1], 0, 0,
                    ScreenInfo.width(), ScreenInfo.height());
        }
        battleIndex = baseIndex + (recordTimes(0).length - baseCount);
        if (state == MODE_NONE) {
            drawList();
        } else if (state == MODE_CONTENT2) {
            drawContent();
        } else if (state == MODE_REPORT) {
            drawReport();
        } else if (state == MODE_SUBJECT) {
            drawContent();
        } else if (state == MODE_ITEM) {
            drawItem();
        } else if (state == MODE_RESOURCE) {
            drawBattleResult();
        } else if (state == stateConfirm) {
            DrawUtil.drawDialog();
        }
        if (DrawUtil.dialogShown && (state != MODE_NONE || lastInput != 4)) {
            DrawUtil.drawDialog();
        }
    }

    public static void reset3() {
        clearRecords();
        releaseResources();
    }

    public static void requestState(int section) {
        dataLoaded = true;
        defaultSection = (byte) section;
    }

    public static void requestSwitch(int step) {
        loadingDone = true;
        loadingStep = step;
    }

    public static void loadRecords(String key) {
        String msg = "";
        DrawUtil.setOpen(false);
        short error = DataReader.readShort(key);
        byte mode = DataReader.readByte(key);
        if (error == -1) {
            msg = TextTable.getText(2481, "", (String[][]) null);
            battleFlag = 0;
        } else if (error == -2) {
            msg = TextTable.getText(2465, "", (String[][]) null);
            battleFlag = 0;
        } else if (error == -3) {
            msg = TextTable.getText(2482, "", (String[][]) null);
            battleFlag = 0;
        } else if (error == -1002) {
            msg = TextTable.getText(2483, "", (String[][]) null);
            battleFlag = 0;
        } else if (error == -1003) {
            msg = TextTable.getText(2484, "", (String[][]) null);
        } else if (error == -1004) {
            msg = TextTable.getText(2485, "", (String[][]) null);
        } else if (error == -1005) {
            msg = TextTable.getText(2486, "", (String[][]) null);
        } else if (error == -1006) {
            msg = TextTable.getText(2487, "", (String[][]) null);
        } else if (error == -1007) {
            msg = TextTable.getText(2488, "", (String[][]) null);
        } else if (error == -1008) {
            msg = TextTable.getText(2489, "", (String[][]) null);
        } else if (error == -1009) {
            msg = TextTable.getText(2475, "", (String[][]) null);
        } else if (error == -1010) {
            msg = TextTable.getText(2490, "", (String[][]) null);
        } else if (error == -10) {
            msg = TextTable.getText(2478, "", (String[][]) null);
        } else if (error == 0) {
            int cnt = (int) DataReader.readByte(key);
            if (mode == 0 || mode == 1) {
                recordIds = new long[cnt];
                cachedNames = new String[cnt];
                cachedBytes = new byte[cnt];
                answeredFlags = new byte[cnt];
                cachedLongsD = new long[cnt];
                recordLabels = new String[cnt];
                cachedLongsB = new long[cnt];
                battleTimes = new long[cnt];
                levels = new byte[cnt][];
                flags = new byte[cnt][];
                msgSenders = new String[cnt][];
                msgTexts = new String[cnt][];
                dataTable = new long[cnt][];
                mailTitles = new String[cnt][];
                for (byte i = 0; i < cnt; i += 1) {
                    recordIds[i] = DataReader.readLong(key);
                    cachedNames[i] = DataReader.readString(key);

                    cachedBytes[i] = DataReader.readByte(key);
                    answeredFlags[i] = DataReader.readByte(key);
                    cachedLongsD[i] = DataReader.readLong(key);
                    recordLabels[i] =
                            ScreenInfo.dateField(cachedLongsD[i],
                                    1) + "_" +
                            ScreenInfo.dateField(cachedLongsD[i],
                                    2) + "_" +
                            ScreenInfo.dateField(cachedLongsD[i],
                                    5) + " " +
                            ScreenInfo.dateField(cachedLongsD[i],
                                    11) + ":" + ((ScreenInfo.dateField(cachedLongsD[i],
                                            12) > 9) ? (ScreenInfo.dateField(cachedLongsD[i], 12) + "") : ("0" + ScreenInfo.dateField(cachedLongsD[i],
                                                    12)));
                    cachedLongsB[i] = 0;
                    battleTimes[i] = 0;
                }
                lastScroll = -1;
                selectedIndex = -1;
                phase = 0;
                hasHeader = false;
                battleFlag = 0;
                detailInput = "";
                msg = "";
            } else if (mode == 1) {
                if (recordIds.length >= 5) {
                    for (int i = 4; i > 0; i -= 1) {
                        recordIds[i] = recordIds[i - 1];
                        cachedNames[i] = cachedNames[i - 1];
                        cachedBytes[i] = cachedBytes[i - 1];
                        answeredFlags[i] = answeredFlags[i - 1];
                        cachedLongsD[i] = cachedLongsD[i - 1];
                        recordLabels[i] = recordLabels[i - 1];
                        cachedLongsB[i] = cachedLongsB[i - 1];
                        battleTimes[i] = battleTimes[i - 1];
                        levels[i] = levels[i - 1];
                        flags[i] = flags[i - 1];
                        msgSenders[i] = msgSenders[i - 1];
                        msgTexts[i] = msgTexts[i - 1];
                        dataTable[i] = dataTable[i - 1];
                        mailTitles[i] = mailTitles[i - 1];
                    }
                    recordIds[0] = DataReader.readLong(key);
                    cachedNames[0] = DataReader.readString(key);

                    cachedBytes[0] = DataReader.readByte(key);
                    answeredFlags[0] = DataReader.readByte(key);
                    cachedLongsD[0] = DataReader.readLong(key);
                    recordLabels[0] =
                            ScreenInfo.dateField(cachedLongsD[0],
                                    1) + "_" +
                            ScreenInfo.dateField(cachedLongsD[0],
                                    2) + "_" +
                            ScreenInfo.dateField(cachedLongsD[0],
                                    5) + " " +
                            ScreenInfo.dateField(cachedLongsD[0],
                                    11) + ":" + ((ScreenInfo.dateField(cachedLongsD[0],
                                            12) > 9) ? (ScreenInfo.dateField(cachedLongsD[0], 12) + "") : ("0" + ScreenInfo.dateField(cachedLongsD[0],
                                                    12)));
                } else {
                    int newLen = recordIds.length + 1;
                    long[] oldIds = recordIds;
                    String[] oldNames = cachedNames;
                    byte[] oldBytes = cachedBytes;
                    byte[] oldAnswered = answeredFlags;
                    long[] oldLongsD = cachedLongsD;
                    String[] oldLabels = recordLabels;
                    long[] oldLongsB = cachedLongsB;
                    long[] oldTimes = battleTimes;
                    byte[][] oldLevels = levels;
                    byte[][] oldFlags = flags;
                    String[][] oldSenders = msgSenders;
                    String[][] oldTexts = msgTexts;
                    long[][] oldData = dataTable;
                    String[][] oldTitles = mailTitles;
                    recordIds = new long[newLen];
                    cachedNames = new String[newLen];
                    cachedBytes = new byte[newLen];
                    answeredFlags = new byte[newLen];
                    cachedLongsD = new long[newLen];
                    recordLabels = new String[newLen];
                    cachedLongsB = new long[newLen];
                    battleTimes = new long[newLen];
                    levels = new byte[newLen][];
                    flags = new byte[newLen][];
                    msgSenders = new String[newLen][];
                    msgTexts = new String[newLen][];
                    dataTable = new long[newLen][];
                    mailTitles = new String[newLen][];

                    recordIds[0] = DataReader.readLong(key);
                    cachedNames[0] = DataReader.readString(key);

                    cachedBytes[0] = DataReader.readByte(key);
                    answeredFlags[0] = DataReader.readByte(key);
                    cachedLongsD[0] = DataReader.readLong(key);
                    recordLabels[0] =
                            ScreenInfo.dateField(cachedLongsD[0],
                                    1) + "_" +
                            ScreenInfo.dateField(cachedLongsD[0],
                                    2) + "_" +
                            ScreenInfo.dateField(cachedLongsD[0],
                                    5) + " " +
                            ScreenInfo.dateField(cachedLongsD[0],
                                    11) + ":" + ((ScreenInfo.dateField(cachedLongsD[0],
                                            12) > 9) ? (ScreenInfo.dateField(cachedLongsD[0], 12) + "") : ("0" + ScreenInfo.dateField(cachedLongsD[0],
                                                    12)));
                    cachedLongsB[0] = 0;
                    battleTimes[0] = 0;

                    for (int i = 1; i < newLen; i += 1) {
                        recordIds[i] = oldIds[i - 1];
                        cachedNames[i] = oldNames[i - 1];
                        cachedBytes[i] = oldBytes[i - 1];
                        answeredFlags[i] = oldAnswered[i - 1];
                        cachedLongsD[i] = oldLongsD[i - 1];
                        recordLabels[i] = oldLabels[i - 1];
                        cachedLongsB[i] = oldLongsB[i - 1];
                        battleTimes[i] = oldTimes[i - 1];
                        levels[i] = oldLevels[i - 1];
                        flags[i] = oldFlags[i - 1];
                        msgSenders[i] = oldSenders[i - 1];
                        msgTexts[i] = oldTexts[i - 1];
                        dataTable[i] = oldData[i - 1];
                        mailTitles[i] = oldTitles[i - 1];
                    }
                }
                lastScroll = -1;
                selectedIndex = -1;
                phase = 0;
                hasHeader = false;
                battleFlag = 0;
                detailInput = "";
                msg = "";
            } else if (mode == 3 || mode == 4) {
                long tid = DataReader.readLong(key);
                int tIdx = -1;
                for (int i = 0; i < recordIds.length; ++i) {
                    if (recordIds[i] == tid) {
                        tIdx = i;
                        break;
                    }
                }
                if (tIdx == -1) {
                    battleFlag = 0;
                    lastScroll = -1;
                    DrawUtil.showMessage("error");
                    return;

                }
                DataReader.readString(key);
                cachedBytes[tIdx] = DataReader.readByte(key);
                answeredFlags[tIdx] = DataReader.readByte(key);
                cachedLongsD[tIdx] = DataReader.readLong(key);
                recordLabels[tIdx] =
                        ScreenInfo.dateField(cachedLongsD[tIdx],
                                1) + "_" +
                        ScreenInfo.dateField(cachedLongsD[tIdx],
                                2) + "_" +
                        ScreenInfo.dateField(cachedLongsD[tIdx],
                                5) + " " +
                        ScreenInfo.dateField(cachedLongsD[tIdx],
                                11) + ":" + ((ScreenInfo.dateField(cachedLongsD[tIdx],
                                        12) > 9) ? (ScreenInfo.dateField(cachedLongsD[tIdx], 12) + "") : ("0" + ScreenInfo.dateField(cachedLongsD[tIdx],
                                                12)));
                errorText = "";
                if (mode == 3) {
                    openRecord();
                    confirmed = true;

                    msg = "";
                } else {
                    confirmed = false;
                    battleFlag = 0;
                    lastScroll = -1;
                    DrawUtil.showWithMode(TextTable.getText(2491, "", (String[][]) null), 1);
                    msg = "";
                }
            } else {
                msg = "";
            }
        } else {
            msg = "";
        }

        if (!msg.equals("")) {
            DrawUtil.showWithMode(msg, 1);
        }
    }
}
