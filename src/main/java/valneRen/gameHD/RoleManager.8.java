package valneRen.gameHD;
import scriptAPI.Renderer;
import valneRen.Clock;
import valneRen.data.DataLoader;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.Achievement;
import valneRen.game.AchieveTaskPanel;
import valneRen.game.UiUtil;

public class RoleManager {

    // Shared page navigation state for responses
    static int pageOffset;
    static int achieveGroup;
    static String[] groupNames;
    static byte achieveState;
    static int columnCount;
    static int itemsPerPage;
    static int achieveIndex2;
    static int callPageIndex;
    static byte currentPage = 1;
    static boolean callPageLocked = false;
    static String callGroupName = "callcomgroup";
    static String comListPopMenuName = "comlistpopmenu";
    static int listSelection = 0;

    // Nickname system
    static int nicknameIndex;
    public static short MAX_NICKNAME = 0;
    public static String USING_NICKNAMES = "";
    public static long USING_NICK_REMAINTM = -1L;
    public static long ALLGold;
    public static long USING_ID;
    public static String OTHERUSING_NICKNAMES;
    public static short OTHERMAX_NICKNAME;
    public static long OTHERUSING_ID;

    // Achievement system
    static byte achieveShowMode;
    public static long[] Gold;
    public static long[] CoolId;
    public static String[] CoolName;
    static long[] nicknameEndTimes;

    // Nickname items
    public static long[] NICKNAME_REMAINTM;
    public static short[] NICKNAME_ICON;
    public static boolean[] NICKNAME_CANEFFECT;
    public static String[] NICKNAME_CONT;
    public static String[] NICKNAME_DRENATION;
    public static String[] NICKNAME_Achieve;
    public static byte[] NICKNAME_QUANLITY;
    public static String[] NICKNAME_TILE;
    public static long[] NICKNAME_ID;

    public static boolean isOwnCall;
    public static boolean isOwnSelf;

    public static short[] OTHERNICKNAME_ICON;
    public static boolean[] OTHERNICKNAME_CANEFFECT;
    public static String[] OTHERNICKNAME_CONT;
    public static String[] OTHERNICKNAME_DRENATION;
    public static String[] OTHERNICKNAME_Achieve;
    public static byte[] OTHERNICKNAME_QUANLITY;
    public static String[] OTHERNICKNAME_TILE;
    public static long[] OTHERNICKNAME_ID;

    static short[] buttonRect2;

    // Achievement data
    public static long[][] ACHIEVEMENT_PROGRESS;
    public static long[][] ACHIEVEMENT_MAXPROGRESS;
    public static String[][] ACHIEVEMENT_CONT;
    public static String[][] ACHIEVEMENT_ARMCONT;
    public static String[][] ACHIEVEMENT_AWORD;
    public static String[][] ACHIEVEMENT_TITLE;
    public static long[][] ACHIEVEMENT_ID;
    public static String[][] ACHIEVEMENT_NAME;
    public static byte[][] ACHIEVEMENT_STATUS;
    public static short[][] ACHIEVEMENT_ICON;
    public static String[][] ACHIEVEMENT_TITLES;

    public static boolean ACHIEVE_SHOW;

    public static short MAX_ACHIEVEMENT;
    public static short DONE_ACHIEVEMENT;
    public static short OTHERMAX_ACHIEVEMENT;
    public static short OTHERDONE_ACHIEVEMENT;
    public static long[][] OTHERACHIEVEMENT_PROGRESS;
    public static long[][] OTHERACHIEVEMENT_MAXPROGRESS;
    public static String[][] OTHERACHIEVEMENT_CONT;
    public static String[][] OTHERACHIEVEMENT_ARMCONT;
    public static String[][] OTHERACHIEVEMENT_AWORD;
    public static String[][] OTHERACHIEVEMENT_TITLE;
    public static long[][] OTHERACHIEVEMENT_ID;
    public static String[][] OTHERACHIEVEMENT_NAME;
    public static byte[][] OTHERACHIEVEMENT_STATUS;
    public static short[][] OTHERACHIEVEMENT_ICON;
    public static String[][] OTHERACHIEVEMENT_TITLES;

    public static int NICKNAMEFINISH;

    // ======================================================================
    // Achievement content response
    // ======================================================================

    public static void respAchievementCont(String data) {
        // The tip flag is cleared before parsing. If result is nonzero, nothing else in the reply
        // is read or stored.
        TipPanel.setTipActiveFlag(false);
        byte result = Renderer.DataReader.readByte(data);
        long achieveId = Renderer.DataReader.readLong(data);
        // Read list index
        byte listIndex = (byte) (Renderer.DataReader.readByte(data) - 1);

        if (result == 0) {
            byte progressResult = Renderer.DataReader.readByte(data);
            long currentProgress = Renderer.DataReader.readLong(data);
            long targetProgress = Renderer.DataReader.readLong(data);

            String rewardText = Renderer.DataReader.readString(data);
            String achieveName = Renderer.DataReader.readString(data);

            // Skip an unused field
            Renderer.DataReader.readLong(data);
            String detailText = Renderer.DataReader.readString(data);
            String equipText = Renderer.DataReader.readString(data);

            // Find matching achievement item in the list
            int itemCount = 0;
            if (ACHIEVEMENT_ID != null && listIndex >= 0 && listIndex < ACHIEVEMENT_ID.length
                    && ACHIEVEMENT_ID[listIndex] != null) {
                itemCount = RoleManager.ACHIEVEMENT_ID[listIndex].length;
            }
            for (int i = 0; i < itemCount; i++) {
                // Every slot whose id equals achieveId is updated, not just the first, and
                // negative stored ids never match. The detail arrives in a different order from
                // the fields it fills: the second string goes to ARMCONT, and the last string goes
                // to AWORD.
                if (ACHIEVEMENT_ID[listIndex][i] >= 0L && ACHIEVEMENT_ID[listIndex][i] == achieveId) {
                    ACHIEVEMENT_STATUS[listIndex][i] = progressResult;
                    ACHIEVEMENT_PROGRESS[listIndex][i] = currentProgress;
                    ACHIEVEMENT_MAXPROGRESS[listIndex][i] = targetProgress;
                    ACHIEVEMENT_CONT[listIndex][i] = rewardText;
                    ACHIEVEMENT_ARMCONT[listIndex][i] = achieveName;
                    ACHIEVEMENT_AWORD[listIndex][i] = equipText;
                    ACHIEVEMENT_TITLE[listIndex][i] = detailText;
                }
            }

            // Refresh display unless the app is in state 3
            if (Renderer.AppState.getState() != 3
                    && Renderer.AppState.getState() != 3) {
                RoleManager.refreshAchievementDetail(RoleManager.pageOffset);
            }
        }
    }

    // ======================================================================
    // Achievement list response
    // ======================================================================

    public static void respAchievementList(String data) {
        boolean isSelf = Renderer.DataReader.readBoolean(data);
        boolean showFlag = Renderer.DataReader.readBoolean(data);
        // The show flag is applied only for the own player. Mode 2 means shown and mode 1 means
        // hidden.
        if (isSelf) {
            ACHIEVE_SHOW = showFlag;
            if (ACHIEVE_SHOW) {
                achieveShowMode = 2;
            } else {
                achieveShowMode = 1;
            }
        }
        short totalAchieve = Renderer.DataReader.readShort(data);
        short doneAchieve = Renderer.DataReader.readShort(data);
        // The group byte is 1-based on the wire and is shifted to 0..3 here. Any value outside
        // 1..4, or a negative count, makes the method return before anything is stored or any flag
        // other than ACHIEVE_SHOW changes.
        int exBig = Renderer.DataReader.readByte(data) - 1;
        short count = Renderer.DataReader.readShort(data);
        // This check runs after ACHIEVE_SHOW and achieveShowMode are set, so those two are updated
        // even when the rest of the reply is rejected.
        if (exBig < 0 || exBig >= 4 || count < 0) {
            return;
        }

        // All entries are parsed into temporaries first, so the whole record stream is consumed
        // before any stored array is touched.
        long[] ids = new long[count];
        byte[] statuses = new byte[count];
        String[] names = new String[count];
        long[] progresses = new long[count];
        long[] maxProgresses = new long[count];
        short[] icons = new short[count];
        String[] titles = new String[count];

        for (int i = 0; i < count; i++) {
            ids[i] = Renderer.DataReader.readLong(data);
            statuses[i] = Renderer.DataReader.readByte(data);
            names[i] = Renderer.DataReader.readString(data);
            progresses[i] = Renderer.DataReader.readLong(data);
            maxProgresses[i] = Renderer.DataReader.readLong(data);
            icons[i] = Renderer.DataReader.readShort(data);
            titles[i] = Renderer.DataReader.readString(data);
        }

        isOwnSelf = isSelf;
        if (isSelf) {
            // The outer arrays hold the four groups and are allocated once, on first use.
            if (ACHIEVEMENT_ID == null) {
                ACHIEVEMENT_ID = new long[4][];
                ACHIEVEMENT_NAME = new String[4][];
                ACHIEVEMENT_STATUS = new byte[4][];
                ACHIEVEMENT_PROGRESS = new long[4][];
                ACHIEVEMENT_MAXPROGRESS = new long[4][];
                ACHIEVEMENT_CONT = new String[4][];
                ACHIEVEMENT_ARMCONT = new String[4][];
                ACHIEVEMENT_AWORD = new String[4][];
                ACHIEVEMENT_TITLE = new String[4][];
                ACHIEVEMENT_ICON = new short[4][];
                ACHIEVEMENT_TITLES = new String[4][];
            }
            MAX_ACHIEVEMENT = totalAchieve;
            DONE_ACHIEVEMENT = doneAchieve;
            boolean needFullInit = false;
            // A group's arrays are rebuilt only when the received count differs from the stored
            // length. When the length matches, entries are merged by id and keep their existing
            // order and their CONT, ARMCONT, AWORD and TITLE text. For example, a stored group of
            // 5 and a reply of 5 merges in place, while a reply of 6 replaces all eleven arrays.
            if (ACHIEVEMENT_ID[exBig] == null || count != ACHIEVEMENT_ID[exBig].length) {
                ACHIEVEMENT_ID[exBig] = new long[count];
                ACHIEVEMENT_NAME[exBig] = new String[count];
                ACHIEVEMENT_STATUS[exBig] = new byte[count];
                ACHIEVEMENT_PROGRESS[exBig] = new long[count];
                ACHIEVEMENT_MAXPROGRESS[exBig] = new long[count];
                ACHIEVEMENT_CONT[exBig] = new String[count];
                ACHIEVEMENT_ARMCONT[exBig] = new String[count];
                ACHIEVEMENT_AWORD[exBig] = new String[count];
                ACHIEVEMENT_TITLE[exBig] = new String[count];
                ACHIEVEMENT_ICON[exBig] = new short[count];
                ACHIEVEMENT_TITLES[exBig] = new String[count];
                needFullInit = true;
            }
            // On a merge, an incoming id that matches no stored id is dropped. The break stops at
            // the first stored slot with that id, so a duplicate id updates only its first slot.
            for (int i = 0; i < count; i++) {
                if (!needFullInit) {
                    for (int j = 0; j < ACHIEVEMENT_ID[exBig].length; j++) {
                        if (ids[i] == ACHIEVEMENT_ID[exBig][j]) {
                            ACHIEVEMENT_NAME[exBig][j] = names[i];
                            ACHIEVEMENT_STATUS[exBig][j] = statuses[i];
                            ACHIEVEMENT_PROGRESS[exBig][j] = progresses[i];
                            ACHIEVEMENT_MAXPROGRESS[exBig][j] = maxProgresses[i];
                            ACHIEVEMENT_ICON[exBig][j] = icons[i];
                            ACHIEVEMENT_TITLES[exBig][j] = titles[i];
                            break;
                        }
                    }
                } else {
                    ACHIEVEMENT_ID[exBig][i] = ids[i];
                    ACHIEVEMENT_STATUS[exBig][i] = statuses[i];
                    ACHIEVEMENT_NAME[exBig][i] = names[i];
                    ACHIEVEMENT_PROGRESS[exBig][i] = progresses[i];
                    ACHIEVEMENT_MAXPROGRESS[exBig][i] = maxProgresses[i];
                    ACHIEVEMENT_ICON[exBig][i] = icons[i];
                    ACHIEVEMENT_TITLES[exBig][i] = titles[i];
                }
            }
        } else {
            if (OTHERACHIEVEMENT_ID == null) {
                OTHERACHIEVEMENT_ID = new long[4][];
                OTHERACHIEVEMENT_NAME = new String[4][];
                OTHERACHIEVEMENT_STATUS = new byte[4][];
                OTHERACHIEVEMENT_PROGRESS = new long[4][];
                OTHERACHIEVEMENT_MAXPROGRESS = new long[4][];
                OTHERACHIEVEMENT_CONT = new String[4][];
                OTHERACHIEVEMENT_ARMCONT = new String[4][];
                OTHERACHIEVEMENT_AWORD = new String[4][];
                OTHERACHIEVEMENT_TITLE = new String[4][];
                OTHERACHIEVEMENT_ICON = new short[4][];
                OTHERACHIEVEMENT_TITLES = new String[4][];
            }
            OTHERMAX_ACHIEVEMENT = totalAchieve;
            OTHERDONE_ACHIEVEMENT = doneAchieve;
            boolean needFullInit = false;
            if (OTHERACHIEVEMENT_ID[exBig] == null || count != OTHERACHIEVEMENT_ID[exBig].length) {
                OTHERACHIEVEMENT_ID[exBig] = new long[count];
                OTHERACHIEVEMENT_NAME[exBig] = new String[count];
                OTHERACHIEVEMENT_STATUS[exBig] = new byte[count];
                OTHERACHIEVEMENT_PROGRESS[exBig] = new long[count];
                OTHERACHIEVEMENT_MAXPROGRESS[exBig] = new long[count];
                OTHERACHIEVEMENT_CONT[exBig] = new String[count];
                OTHERACHIEVEMENT_ARMCONT[exBig] = new String[count];
                OTHERACHIEVEMENT_AWORD[exBig] = new String[count];
                OTHERACHIEVEMENT_TITLE[exBig] = new String[count];
                OTHERACHIEVEMENT_ICON[exBig] = new short[count];
                OTHERACHIEVEMENT_TITLES[exBig] = new String[count];
                needFullInit = true;
            }
            for (int i = 0; i < count; i++) {
                if (!needFullInit) {
                    for (int j = 0; j < OTHERACHIEVEMENT_ID[exBig].length; j++) {
                        if (ids[i] == OTHERACHIEVEMENT_ID[exBig][j]) {
                            OTHERACHIEVEMENT_NAME[exBig][j] = names[i];
                            OTHERACHIEVEMENT_STATUS[exBig][j] = statuses[i];
                            OTHERACHIEVEMENT_PROGRESS[exBig][j] = progresses[i];
                            OTHERACHIEVEMENT_MAXPROGRESS[exBig][j] = maxProgresses[i];
                            OTHERACHIEVEMENT_ICON[exBig][j] = icons[i];
                            OTHERACHIEVEMENT_TITLES[exBig][j] = titles[i];
                            break;
                        }
                    }
                } else {
                    OTHERACHIEVEMENT_ID[exBig][i] = ids[i];
                    OTHERACHIEVEMENT_STATUS[exBig][i] = statuses[i];
                    OTHERACHIEVEMENT_NAME[exBig][i] = names[i];
                    OTHERACHIEVEMENT_PROGRESS[exBig][i] = progresses[i];
                    OTHERACHIEVEMENT_MAXPROGRESS[exBig][i] = maxProgresses[i];
                    OTHERACHIEVEMENT_ICON[exBig][i] = icons[i];
                    OTHERACHIEVEMENT_TITLES[exBig][i] = titles[i];
                }
            }
        }

        // The list is redrawn only when the reply belongs to the group currently on screen on call
        // page 3. The redraw uses the own-player arrays even when this reply was for another
        // player.
        if (callPageIndex == 3 && exBig == achieveGroup) {
            initCallGroup(groupNames[exBig], buttonRect2[0], buttonRect2[1],
                    buttonRect2[2], buttonRect2[3],
                    (short) 8087,
                    ACHIEVEMENT_ID[exBig].length);

            // Jump to the page holding the first received achievement
            if (callPageLocked) {
                // The lock is cleared before the lookup, so the page jump is tried at most once
                // per lock, even when the id is not found.
                callPageLocked = false;
                if (Achievement.receivedIds != null) {
                    // The index is looked up in the ids just received for this group, not in the
                    // stored arrays. Those two orders differ when a merge kept the old order.
                    int i = UiUtil.indexOfId(Achievement.receivedIds[0], ids);
                    if (i != -1) {
                        // Page numbers are 1-based. For example, with itemsPerPage 6, index 13
                        // gives page 13/6+1 = 3. The page is cast to byte, so a page above 127
                        // wraps around.
                        int p = i / RoleManager.itemsPerPage + 1;
                        currentPage = (byte) p;
                        drawNameRow(p, groupNames[exBig]);
                    }
                }
            }
        }
    }

    // ======================================================================
    // Nickname activation response
    // ======================================================================

    public static void respActivationNickname(String data) {
        ALLGold = 0;
        TipPanel.setTipActiveFlag(false);
        byte switchResult = Renderer.DataReader.readByte(data);
        String message = Renderer.DataReader.readString(data);
        // A result of -2 carries a cooldown list instead of applying the change. ALLGold is reset
        // at the start of the method, so it holds only this list's total and is 0 for any other
        // result.
        if (switchResult == -2) {
            long curTime = Clock.currentTimeMillis();
            byte Count = Renderer.DataReader.readByte(data);
            // A negative count is clamped so that it produces empty arrays instead of failing on
            // allocation.
            if (Count < 0) {
                Count = 0;
            }
            // Each cooldown record is an id, a name, a relative end time and a gold amount, read
            // in that order.
            long[] CoolList = new long[Count];
            long[] CoolBeginList = new long[Count];
            nicknameEndTimes = new long[Count];
            String[] CoolListName = new String[Count];
            Gold = new long[Count];
            CoolId = new long[Count];
            for (int i = 0; i < Count; i++) {
                CoolList[i] = Renderer.DataReader.readLong(data);
                CoolListName[i] = Renderer.DataReader.readString(data);
                CoolBeginList[i] = Renderer.DataReader.readLong(data);
                // The server sends a time relative to now, and adding the clock turns it into an
                // absolute end time. For example, 60000 received at clock 1000000 is stored as
                // 1060000.
                CoolBeginList[i] += curTime;
                Gold[i] = Renderer.DataReader.readLong(data);
                ALLGold += Gold[i];
            }
            nicknameEndTimes = CoolBeginList;
            CoolName = CoolListName;
            CoolId = CoolList;
        } else if (switchResult == 0) {
            // Determine nickname name depending on current app state
            if (Renderer.AppState.getState() == 3
                    || Renderer.AppState.getState() == 3) {
                // In app state 3 the nickname is taken from the paged position, otherwise from
                // nicknameIndex. Both read the own-player NICKNAME arrays.
                USING_NICKNAMES = NICKNAME_TILE[(currentPage - 1) * columnCount + pageOffset];
                USING_NICK_REMAINTM = NICKNAME_REMAINTM[(currentPage - 1) * columnCount + pageOffset];
            } else {
                USING_NICKNAMES = NICKNAME_TILE[nicknameIndex];
                USING_NICK_REMAINTM = NICKNAME_REMAINTM[nicknameIndex];
            }
            UiUtil.showTip(
                    TextTable.getText(2433, "di_称号激活成功", (String[][]) null), 1);
        } else {
            UiUtil.showTip(message, 1);
        }
        // This flag is set for every result, including failures.
        Renderer.ImageDrawer.setFlag("chenhaozhuanhuan", true);
    }

    // ======================================================================
    // Gain award response (server confirms achievement claim)
    // ======================================================================

    public static void respGainAward(String data) {

        byte status = Renderer.DataReader.readByte(data);

        // The status byte comes first, but AchieveTaskPanel.parse must consume its part of the
        // stream before the role fields are read. The role fields and DataLoader data are present
        // only when status is 0, and the message string always follows them.
        AchieveTaskPanel.parse(data);

        if (status == 0) {
            Role.setLevel(Renderer.DataReader.readByte(data));
            Role.setHonorPoint(Renderer.DataReader.readLong(data));
            Role.setCoin(Renderer.DataReader.readLong(data));
            Role.setFood(Renderer.DataReader.readLong(data));
            DataLoader.load(data);
        }
        String msg = Renderer.DataReader.readString(data);

        if (status == 0) {
            // The claimed slot is found from the current page position as
            // (currentPage-1)*columnCount+pageOffset. For example, page 2 with 4 columns and
            // offset 1 gives slot 5. Status 3 marks the slot as claimed.
            ACHIEVEMENT_STATUS[achieveGroup][(currentPage - 1) * columnCount + pageOffset] = 3;

            msg = TextTable.getText(1930, "di_标题领取成功", (String[][]) null) + "!\n" + msg;
        }

        TipPanel.showHintDialog(msg, 1);
        // achieveState is set to 1 whether the claim succeeded or failed.
        achieveState = 1;
    }

    // ======================================================================
    // Nickname list response
    // ======================================================================

    public static void respNicknameList(String data) {
        TipPanel.setTipActiveFlag(false);
        // NICKNAMEFINISH is recounted from zero on every reply and counts the entries whose effect
        // flag is set.
        NICKNAMEFINISH = 0;
        boolean whole = Renderer.DataReader.readBoolean(data);
        short MAX = Renderer.DataReader.readShort(data);
        long ID = Renderer.DataReader.readLong(data);
        String NICKNAME = Renderer.DataReader.readString(data);
        short count = Renderer.DataReader.readShort(data);
        // A negative count ends the method with no state replaced, but NICKNAMEFINISH has already
        // been reset to 0.
        if (count < 0) {
            return;
        }
        long[] NICKNAME_ID = new long[count];
        String[] NICKNAME_TITLE = new String[count];
        byte[] NICKNAME_QUANLITY = new byte[count];
        String[] NICKNAME_DRENATION = new String[count];
        String[] NICKNAME_Achieve = new String[count];
        String[] NICKNAME_CONT = new String[count];
        boolean[] NICKNAME_CAMETOEFFPRCT = new boolean[count];
        long[] NICKNAME_REMAINTMFOR = new long[count];
        short[] NICKNAME_ICONFOR = new short[count];
        for (int i = 0; i < count; i++) {
            NICKNAME_ID[i] = Renderer.DataReader.readLong(data);
            NICKNAME_QUANLITY[i] = Renderer.DataReader.readByte(data);
            NICKNAME_TITLE[i] = Renderer.DataReader.readString(data);
            NICKNAME_Achieve[i] = Renderer.DataReader.readString(data);
            NICKNAME_DRENATION[i] = Renderer.DataReader.readString(data);
            NICKNAME_CONT[i] = Renderer.DataReader.readString(data);
            NICKNAME_CAMETOEFFPRCT[i] = Renderer.DataReader.readBoolean(data);
            NICKNAME_ICONFOR[i] = Renderer.DataReader.readShort(data);
            NICKNAME_REMAINTMFOR[i] = Renderer.DataReader.readLong(data);
            // The remaining time of the in-use nickname is written to the shared own-player field
            // while the list is still being parsed. This happens even when the list belongs to
            // another player.
            if (ID == NICKNAME_ID[i]) {
                USING_NICK_REMAINTM = NICKNAME_REMAINTMFOR[i];
            }
            if (NICKNAME_CAMETOEFFPRCT[i]) {
                NICKNAMEFINISH++;
            }
        }

        // whole selects whether the parsed arrays replace the own-player set or the other-player
        // set. The other-player set has no remaining-time array.
        isOwnCall = whole;
        if (whole) {
            MAX_NICKNAME = MAX;
            USING_ID = ID;
            USING_NICKNAMES = NICKNAME;
            RoleManager.NICKNAME_ID = NICKNAME_ID;
            RoleManager.NICKNAME_TILE = NICKNAME_TITLE;
            RoleManager.NICKNAME_QUANLITY = NICKNAME_QUANLITY;
            RoleManager.NICKNAME_Achieve = NICKNAME_Achieve;
            RoleManager.NICKNAME_DRENATION = NICKNAME_DRENATION;
            RoleManager.NICKNAME_CONT = NICKNAME_CONT;
            RoleManager.NICKNAME_CANEFFECT = NICKNAME_CAMETOEFFPRCT;
            RoleManager.NICKNAME_ICON = NICKNAME_ICONFOR;
            RoleManager.NICKNAME_REMAINTM = NICKNAME_REMAINTMFOR;
        } else {
            OTHERMAX_NICKNAME = MAX;
            OTHERUSING_ID = ID;
            OTHERUSING_NICKNAMES = NICKNAME;
            RoleManager.OTHERNICKNAME_ID = NICKNAME_ID;
            RoleManager.OTHERNICKNAME_TILE = NICKNAME_TITLE;
            RoleManager.OTHERNICKNAME_QUANLITY = NICKNAME_QUANLITY;
            RoleManager.OTHERNICKNAME_Achieve = NICKNAME_Achieve;
            RoleManager.OTHERNICKNAME_DRENATION = NICKNAME_DRENATION;
            RoleManager.OTHERNICKNAME_CONT = NICKNAME_CONT;
            RoleManager.OTHERNICKNAME_CANEFFECT = NICKNAME_CAMETOEFFPRCT;
            RoleManager.OTHERNICKNAME_ICON = NICKNAME_ICONFOR;
        }

        // Mode 1 opens the detail view for the nickname whose title matches the selected
        // achievement's title. The lookup is done in the own-player list.
        if (getNicknameMode() == 1) {
            nicknameIndex = UiUtil.indexOfName(ACHIEVEMENT_TITLE[achieveGroup][achieveIndex2],
                    NICKNAME_TILE);
            setDetailMode(2);
            drawCountryTitle(RoleManager.NICKNAME_DRENATION[nicknameIndex] + "\n \n " + RoleManager.NICKNAME_CONT[nicknameIndex], 0);
            achieveState = 2;
        } else {
            // Other modes rebuild the list using the length of the own-player nickname array,
            // whichever player the reply was for.
            initCallGroup(callGroupName, buttonRect2[0], buttonRect2[1],
                    buttonRect2[2], buttonRect2[3],
                    (short) 8087,
                    RoleManager.NICKNAME_ID.length);
        }
    }
}
