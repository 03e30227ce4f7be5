/*
 * Parses one serialized source string, read in order through DataReader, into parallel static
 * arrays of page, list and item records, where one index addresses the same record in every array
 * of its kind. loadGroups drives the whole parse: a page map, then typed group blocks that are
 * each followed by their own record block, then the override blocks, two PageValues blocks and an
 * Archive refresh, so every read must match the stream layout exactly. Lookups find a record index
 * either by exact id in pageData, listIds or itemIds, or by the first record whose key array
 * contains the id; getters then read the arrays at that index. Countdowns are stored as absolute
 * Clock times, and marks survive reloads by matching ids.
 */
package valneRen.data;

import scriptAPI.core.BufferLib;
import scriptAPI.core.DataReader;
import valneRen.Clock;
import valneRen.game.AccountInfo;
import valneRen.game.ArmyMenuScreen;
import valneRen.game.ClanCityPage;
import valneRen.game.MessageBox;

public class ScriptPageData {

    /**
     * Per page record, the ids that belong to it; key lookups return the first page whose array
     * contains the id, and pageKeyValues holds one byte per key in the same positions.
     */
    static long[][] pageKeys;
    static byte[][] pageKeyValues;
    static short[][] pagePositions;
    /**
     * State taken from the high nibble of the mode byte; getEntryStatus treats state 6 specially.
     */
    static byte[] pageStates;
    static long[] pageTargets;
    static byte[] pageTypes;
    static String[] pageNames;
    /**
     * Absolute Clock time at which the page countdown ends; zero means updateTimers has already
     * cleared it.
     */
    static long[] pageResync;
    static long[] pageParams;
    static byte[] pageFlags;
    static byte[] pageOverrides;
    /**
     * Marks are kept per page index, and the marked id is what lets loadEntries move a mark to the
     * new index of the same page after a reload.
     */
    static long[] pageMarkedIds;
    static int[] pageMarks;

    static long[] listIds;
    static String[] listNames;
    static byte[] listKinds;
    static String[] listTexts;
    static long[] listValues;
    /**
     * Absolute end time per list entry, set at load from a relative millisecond count and zeroed
     * by updateTimers once passed.
     */
    static long[] listEndTimes;
    static long[] listParams;
    static long[] listMarkedIds;
    static int[] listMarks;

    static long[] itemIds;
    static long[][] itemKeys;
    static byte[] itemTypes;
    static long[] itemValues;
    public static final int SYS_TYPE_NONE = 0;
    static String[] itemNames;
    static short[][] itemPositions;
    /**
     * Start time worked back from an elapsed count: with now at 10000 and 2000 read, the start is
     * 8000.
     */
    static long[] itemStartTimes;
    static byte[] itemOverrides;
    /**
     * Set when loadGroups reaches its end; consumeLoaded reports it and can clear it.
     */
    static boolean initialized;
    /**
     * Written only through setSuppressed: loadList sets it to true when the list changes, and
     * reset sets it back to false.
     */
    static boolean updatePages;
    public static final int SYS_TYPE_TROOP = 1;
    public static final int SYS_TYPE_GENERAL = 2;
    public static final int SYS_TYPE_RESOURCE = 3;
    public static final int SYS_TYPE_ITEM = 4;
    public static final int SYS_TYPE_BUFF = 5;
    public static final int SYS_TYPE_TYPING = 6;
    public static final int SYS_TYPE_RESEARCH = 7;
    public static final int SYS_TYPE_COMNER = 8;
    public static final int SYS_TYPE_FORMATION = 9;
    public static final int SYS_TYPE_FRIEND = 10;
    public static final int SYS_TYPE_BATTLECARD = 11;
    public static final int SYS_TYPE_OTHER = 12;
    public static final byte SCREEN_LINE_LEVEL_ADD = 0;
    public static final byte SCREEN_LINE_LEVEL_REDUCT = 1;
    public static final byte SCREEN_LINE_LEVEL_ALINE = 2;
    public static final byte SCREEN_LINE_LEVEL_CENTER = 3;
    public static final byte SCREEN_LINE_TYPE_ADD = 1;
    public static final byte SCREEN_LINE_TYPE_REDUCT = 2;
    public static final byte SCREEN_LINE_TYPE_ALINE = 3;
    /**
     * One row per map entry: a byte value widened to short in column 0 and a short in column 1.
     */
    static short[][] pageMap;
    /**
     * Indexed by group type minus one, then by entry; each entry holds its cell values.
     */
    static short[][][] pageWidth;
    /**
     * Entry names in the same layout as pageWidth, read through getGroupEntryName.
     */
    static String[][] pageHeight;
    /**
     * One time per entry of the type 2 group, reallocated each time that block is read.
     */
    public static long[] updatePageTime;
    /**
     * Page ids in load order; a page's position here is its index in every other page array.
     */
    static long[] pageData;

    /**
     * Twelve localized labels followed by an empty string; getMenuLabel returns "" for any index
     * outside the array.
     */
    static final String[] menuLabels = {SysLocalStrings.get(2214, "", (String[][]) null),
            SysLocalStrings.get(632, "", (String[][]) null), SysLocalStrings.get(2196, "", (String[][]) null),
            SysLocalStrings.get(633, "", (String[][]) null), SysLocalStrings.get(2088, "", (String[][]) null),
            SysLocalStrings.get(2181, "", (String[][]) null), SysLocalStrings.get(167, "", (String[][]) null),
            SysLocalStrings.get(2215, "", (String[][]) null), SysLocalStrings.get(2216, "", (String[][]) null),
            SysLocalStrings.get(2217, "", (String[][]) null),
            SysLocalStrings.get(2218, "", (String[][]) null),
            SysLocalStrings.get(2219, "", (String[][]) null), ""};
    /**
     * Five localized labels; getLabel does no bounds check, so an index outside 0 to 4 throws.
     */
    static String[] labelNames = {SysLocalStrings.get(2220, "", (String[][]) null),
            SysLocalStrings.get(2191, "", (String[][]) null),
            SysLocalStrings.get(2221, "", (String[][]) null),
            SysLocalStrings.get(2222, "", (String[][]) null),
            SysLocalStrings.get(2223, "", (String[][]) null)};

    /**
     * Returns -1 when items are not loaded or the index is past the end, but a negative index
     * still throws; the item getters below do no checks at all.
     */
    public static byte getItemType(int index) {
        return itemTypes != null && itemTypes.length > index ? itemTypes[index] : (byte) -1;
    }

    public static long getItemValue(int index) {
        return itemValues[index];
    }

    public static String getItemName(int index) {
        return itemNames[index];
    }

    public static long getItemStartTime(int index) {
        return itemStartTimes[index];
    }

    public static int getItemOverride(int index) {
        return itemOverrides[index];
    }

    /**
     * Scans linearly for the first record matching both type and target; with types [1,2] and
     * targets [5,5], asking for type 2 and key 5 gives 1. A null pageTypes is replaced by an empty
     * array, so the scan falls through to -1.
     */
    public static int indexOfEntry(int type, long key) {
        int index = 0;

        if (pageTypes == null) {
            pageTypes = new byte[0];
        }

        for (; index < pageTypes.length; index++) {
            if ((pageTypes[index] == type) && (pageTargets[index] == key)) {
                return index;
            }
        }

        index = -1;
        return index;
    }

    /**
     * Callers treat a negative result as not found, and the method also returns -1 before any page
     * ids are loaded.
     */
    public static int findPageIndex(long id) {
        return pageData != null ? BufferLib.indexOf(id, pageData) : -1;
    }

    // groups are numbered from 1
    public static String getGroupEntryName(int which, int posInGroup) {
        // The null check comes first, so with no groups loaded any number returns ""; once loaded,
        // a group number outside 1 to 3 throws because pageHeight has three slots.
        int index = which - 1;

        return (pageHeight == null) || (pageHeight[index] == null) || (posInGroup < 0) || (posInGroup >= pageHeight[index].length) ? "" : pageHeight[index][posInGroup];
    }

    /**
     * Clears every record array so the lookups fall back to their not-loaded results, but keeps
     * the group tables, updatePageTime and the initialized flag, and clears the change flag
     * through setSuppressed.
     */
    public static void reset() {
        pageMap = null;
        pageData = null;
        pageKeys = null;
        pageKeyValues = null;
        pagePositions = null;
        pageStates = null;
        pageTargets = null;
        pageTypes = null;
        pageFlags = null;
        pageNames = null;
        pageResync = null;
        pageParams = null;
        pageOverrides = null;
        pageMarkedIds = null;
        pageMarks = null;

        listIds = null;
        listNames = null;
        listKinds = null;
        listTexts = null;
        listEndTimes = null;
        listParams = null;
        listMarkedIds = null;
        listMarks = null;

        itemIds = null;
        itemKeys = null;
        itemTypes = null;
        itemValues = null;
        itemNames = null;
        itemPositions = null;
        itemStartTimes = null;
        itemOverrides = null;
        setSuppressed(false);
    }

    /**
     * The call order below follows the stream: the record block for each group type comes right
     * after that type's table, and the override blocks come after all groups so they resolve ids
     * against the records just read.
     */
    public static void loadGroups(String source) {
        short[] widths = null;
        int length = DataReader.readShort(source);
        pageMap = new short[length][2];
        for (int i = 0; i < length; i++) {
            pageMap[i][0] = (short) DataReader.readByte(source);
            pageMap[i][1] = DataReader.readShort(source);
        }

        // A type other than 1, 2 or 3 consumes only its type byte, and a type sent twice
        // overwrites its slot.
        byte groupCount = DataReader.readByte(source);
        // One slot per group type (1 to 3), whichever of them the data sends.
        pageWidth = new short[3][][];
        pageHeight = new String[3][];
        short[] heights = null;
        boolean listLoaded = false;
        for (int i = 0; i < groupCount; i++) {
            byte type = DataReader.readByte(source);
            if (type == 1) {
                short count = DataReader.readShort(source);
                pageWidth[0] = new short[count][];
                pageHeight[0] = new String[count];
                for (int j = 0; j < count; j++) {
                    pageHeight[0][j] = DataReader.readString(source);

                    short levelCount = DataReader.readShort(source);
                    pageWidth[0][j] = new short[levelCount];

                    for (int k = 0; k < levelCount; k++) {
                        pageWidth[0][j][k] = DataReader.readShort(source);
                    }
                }
                // Page records follow the type 1 table in the stream, so this must run before the
                // next type byte is read.
                loadEntries(source);
            } else if (type == 2) {
                short count = DataReader.readShort(source);
                pageWidth[1] = new short[count][];
                pageHeight[1] = new String[count];
                updatePageTime = new long[count];
                widths = new short[count];
                heights = new short[count];
                for (int j = 0; j < count; j++) {
                    pageHeight[1][j] = DataReader.readString(source);

                    short levelCount = DataReader.readShort(source);

                    pageWidth[1][j] = new short[levelCount];
                    for (int k = 0; k < levelCount; k++) {
                        // Type 2 cells start at -1 and are not read from the stream, so only the
                        // positions written below hold real values.
                        pageWidth[1][j][k] = -1;
                    }
                    updatePageTime[j] = DataReader.readLong(source);
                    widths[j] = DataReader.readShort(source);
                    heights[j] = DataReader.readShort(source);
                    short n = DataReader.readShort(source);
                    // entries are stored after the width * height cells
                    for (int k = 0; k < n; k++) {
                        // Each value is read even when its position is dropped, which keeps the
                        // stream aligned: with width 3, height 2, eight cells and three values,
                        // positions 6 and 7 are written and the value for position 8 is discarded.
                        short value = DataReader.readShort(source);
                        int pos = widths[j] * heights[j] + k;
                        if (pos >= 0 && pos < pageWidth[1][j].length) {
                            pageWidth[1][j][pos] = value;
                        }
                    }
                }
                // List records follow the type 2 table in the stream.
                loadList(source);
                listLoaded = true;
            } else if (type == 3) {
                short count = DataReader.readShort(source);
                pageWidth[2] = new short[count][];
                pageHeight[2] = new String[count];
                for (int j = 0; j < count; j++) {
                    pageHeight[2][j] = DataReader.readString(source);
                    short levelCount = DataReader.readShort(source);

                    pageWidth[2][j] = new short[levelCount];
                    for (int k = 0; k < levelCount; k++) {
                        pageWidth[2][j][k] = DataReader.readShort(source);
                    }
                }
                // Item records follow the type 3 table in the stream.
                loadItemData(source);
            }
        }

        // If this source had no type 1 or type 3 block, these resolve ids against records kept
        // from an earlier load.
        loadOverrides(source);
        loadItemOverrides(source);
        PageValues.load(0, source);
        PageValues.load(1, source);
        Archive.refreshArchive(source);
        initialized = true;

        // widths and heights are only allocated in the type 2 branch, and listLoaded guards that
        // they are non-null before they are passed on.
        if (listLoaded && Clock.getMode() == 32 && ArmyMenuScreen.screenState == 6) {
            ArmyMenuScreen.updatePageIndex(widths, heights);
        }
    }

    /**
     * Reports whether a full load has finished since the flag was last cleared; with clear set,
     * the next call returns false until another load ends.
     */
    public static boolean consumeLoaded(boolean clear) {
        boolean ret = ScriptPageData.initialized;
        if (clear)
            ScriptPageData.initialized = false;
        return ret;
    }

    public static short[] getPageMapRow(int index) {
        return pageMap[index];
    }

    /**
     * Finds the key within the given page's own keys and returns its paired byte widened to int,
     * or -1 when that page lacks the key.
     */
    public static int getKeyValue(int index, long key) {
        int pos = BufferLib.indexOf(key, pageKeys[index]);
        return pos >= 0 ? (int) pageKeyValues[index][pos] : -1;
    }

    /**
     * A null pagePositions stands for no pages loaded; otherwise returns the first page whose keys
     * contain the id.
     */
    public static int findPageGroup(long id) {
        if (pagePositions != null) {
            for (int i = 0; i < pagePositions.length; i++) {
                if (BufferLib.indexOf(id, pageKeys[i]) >= 0) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    // clears at most one expired timer of each kind per call
    public static void updateTimers() {
        int i = 0;
        long now = Clock.currentTimeMillis();
        if (pageResync != null) {
            for (int j = 0; j < pageResync.length; j++) {
                if ((pageResync[j] != 0L) && (now >= pageResync[j])) {
                    pageResync[j] = 0L;
                    break;
                }
            }
        }

        if (listEndTimes != null) {
            for (; i < listEndTimes.length; i++) {
                if ((listEndTimes[i] != 0L) && (now >= listEndTimes[i])) {
                    listEndTimes[i] = 0L;
                    return;
                }
            }
        }
    }

    /**
     * The array is reallocated with zeros, so pages missing from this block get mode 0. Pairs
     * whose id is not a loaded page are still read, which keeps the stream aligned, but are
     * dropped.
     */
    public static void loadOverrides(String source) {
        int i = 0;
        pageOverrides = new byte[pageData == null ? 0 : pageData.length];

        short length = DataReader.readShort(source);
        for (; i < length; i++) {
            int index = findPageIndex(DataReader.readLong(source));
            byte mode = DataReader.readByte(source);

            if (index >= 0)
                pageOverrides[index] = mode;
        }
    }

    public static void setSuppressed(boolean suppressed) {
        updatePages = suppressed;
    }

    /**
     * Returns the stored array itself, so changes to it show up in the table; a missing group or
     * an out-of-range position gives a new empty array rather than null.
     */
    public static short[] getGroupEntry(int which, int posInGroup) {
        int index = which - 1;

        return (pageWidth == null) || (pageWidth[index] == null) || (posInGroup < 0) || (posInGroup >= pageWidth[index].length) ? new short[0] : pageWidth[index][posInGroup];
    }

    /**
     * Returns null when the group type was never loaded; a group number outside 1 to 3 throws once
     * pageWidth exists.
     */
    public static short[][] getGroup(int which) {
        int index = which - 1;

        return (pageWidth == null) || (pageWidth[index] == null) ? null : pageWidth[index];
    }

    /**
     * Override 2 gives status 1, override 1 gives 3. Otherwise a running countdown gives 2 for
     * state 6 and 0 for other states, and an ended one gives 4 for state 6 and 1 for others; with
     * override 0, state 6 and 5000 ms left the result is 2. pageResync is read first, so the index
     * must be valid there even when the override decides the result.
     */
    public static int getEntryStatus(int index) {
        int status = 1;
        long left = pageResync[index] - Clock.currentTimeMillis();
        if (pageOverrides == null || index >= pageOverrides.length || pageOverrides[index] != 2) {
            if (pageOverrides != null && index < pageOverrides.length && pageOverrides[index] == 1) {
                status = 3;
            } else if (left <= 0L) {
                if (pageStates[index] == 6) {
                    status = 4;
                }
            } else {
                status = pageStates[index] == 6 ? 2 : 0;
            }
        }
        return status;
    }

    /**
     * Returns the state of the record matching both type and target, or -1 when none matches.
     */
    public static int getEntryKind(int slot, long key) {
        int index = indexOfEntry(slot, key);
        return index >= 0 ? (int) pageStates[index] : -1;
    }

    /**
     * Every page array is replaced at this block's length, so nothing from the previous page list
     * remains except the marks carried over below.
     */
    public static void loadEntries(String source) {
        short length = DataReader.readShort(source);

        pageData = new long[length];
        pageKeys = new long[length][];
        pageKeyValues = new byte[length][];
        pagePositions = new short[length][2];

        pageStates = new byte[length];
        pageTargets = new long[length];
        pageTypes = new byte[length];
        pageFlags = new byte[length];
        pageNames = new String[length];
        pageResync = new long[length];
        pageParams = new long[length];

        // The old mark arrays are held here because the fields are reallocated next and are needed
        // to carry marks over.
        long[] oldMarkedIds = pageMarkedIds;
        int[] oldMarks = pageMarks;

        pageMarkedIds = new long[length];
        pageMarks = new int[length];
        for (int i = 0; i < length; i++) {
            pageData[i] = DataReader.readLong(source);
            byte bufLen = DataReader.readByte(source);

            pageKeys[i] = new long[bufLen];
            pageKeyValues[i] = new byte[bufLen];
            for (int j = 0; j < bufLen; j++) {
                pageKeys[i][j] = DataReader.readLong(source);
                pageKeyValues[i][j] = DataReader.readByte(source);
            }

            pageTargets[i] = DataReader.readLong(source);
            pageTypes[i] = DataReader.readByte(source);

            pageNames[i] = DataReader.readString(source);

            pagePositions[i][0] = DataReader.readShort(source);
            pagePositions[i][1] = DataReader.readShort(source);

            // high nibble is the state, low nibble the flag
            byte mode = DataReader.readByte(source);
            pageStates[i] = (byte) (mode >>> 4 & 0xF);
            pageFlags[i] = (byte) (mode & 0xF);
            // The relative countdown read from the stream becomes an absolute time here, so later
            // reads need no load timestamp.
            pageResync[i] = Clock.currentTimeMillis() + DataReader.readInt(source);
            pageParams[i] = DataReader.readLong(source);

            // A new page gets its old mark only when its id equals a recorded marked id; every
            // other page starts at mark 0.
            if (oldMarkedIds != null) {
                for (int j = 0; j < oldMarkedIds.length; j++) {
                    if (pageData[i] == oldMarkedIds[j]) {
                        pageMarkedIds[i] = pageData[i];
                        pageMarks[i] = oldMarks[j];
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the stored position pair of the first page whose keys contain the id, or an empty
     * array; pages must be loaded first, since pagePositions is read without a null check.
     */
    public static short[] getPageGroupFor(long id) {
        short[] ret;
        for (int i = 0; i < pagePositions.length; i++) {
            if (BufferLib.indexOf(id, pageKeys[i]) >= 0) {
                ret = pagePositions[i];
                return ret;
            }
        }

        ret = new short[]{};
        return ret;
    }

    public static short[][] getPageTable() {
        return pageMap;
    }

    /**
     * Returns the type of the first page whose keys contain the id, or -1; pageTypes must be
     * loaded.
     */
    public static int findEntryType(long id) {
        byte type;
        for (int i = 0; i < pageTypes.length; i++) {
            if (BufferLib.indexOf(id, pageKeys[i]) >= 0) {
                type = pageTypes[i];
                return type;
            }
        }

        type = -1;
        return type;
    }

    public static String getLabel(int num) {
        return labelNames[num];
    }

    /**
     * The old ids are copied before the list arrays are replaced, so the comparison below still
     * sees the previous list.
     */
    public static void loadList(String dir) {
        boolean changed = false;
        short length = DataReader.readShort(dir);
        int oldLength;
        long[] oldIds;
        if (listIds != null) {
            oldLength = listIds.length;
            oldIds = new long[oldLength];
            for (int i = 0; i < oldLength; i++) {
                oldIds[i] = listIds[i];
            }
        } else {
            oldIds = null;
            oldLength = -1;
        }

        listIds = new long[length];
        listNames = new String[length];
        listKinds = new byte[length];
        listTexts = new String[length];
        listValues = new long[length];
        listEndTimes = new long[length];
        listParams = new long[length];
        long[] oldMarkedIds = listMarkedIds;
        int[] oldMarks = listMarks;
        listMarkedIds = new long[length];
        listMarks = new int[length];
        for (int i = 0; i < length; i++) {
            listIds[i] = DataReader.readLong(dir);
            listNames[i] = DataReader.readString(dir);
            listKinds[i] = DataReader.readByte(dir);
            listTexts[i] = DataReader.readString(dir);
            listValues[i] = DataReader.readLong(dir);
            listEndTimes[i] = Clock.currentTimeMillis() + DataReader.readInt(dir);
            listParams[i] = DataReader.readLong(dir);

            if (oldMarkedIds != null) {
                for (int j = 0; j < oldMarkedIds.length; j++) {
                    if (listIds[i] == oldMarkedIds[j]) {
                        listMarkedIds[i] = listIds[i];
                        listMarks[i] = oldMarks[j];
                        break;
                    }
                }
            }
        }

        // oldLength is -1 on the first list load, so the refresh only fires when a later load
        // changes the entry count.
        if (Account.get(2) != null && oldLength != -1 && oldLength != length) {
            ClanCityPage.refresh(2);
        }

        // any id that was not in the previous list counts as a change
        if (oldIds != null) {
            for (int i = 0; i < listIds.length; i++) {
                boolean found = false;
                for (int j = 0; j < oldIds.length; j++) {
                    if (listIds[i] == oldIds[j]) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    changed = true;
                    break;
                }
            }
        } else if (listIds != null && listIds.length > 0) {
            if (AccountInfo.getName().equals("")) {
                MessageBox.showNotice(1, 1, "choose.mav", 1);
                changed = true;
            } else {
                changed = true;
            }
        }

        // The flag is only ever set to true here; clearing it is left to reset or to other callers
        // of setSuppressed.
        if (changed) {
            setSuppressed(changed);
        }
    }

    public static long[] getPageIds() {
        return pageData == null ? new long[0] : pageData;
    }

    public static int getListCount() {
        return listNames == null ? 0 : listNames.length;
    }

    /**
     * Returns the name of the first page whose keys contain the id, or "" when none does; pages
     * must be loaded.
     */
    public static String getEntryText(long id) {
        String text;

        for (int i = 0; i < pageNames.length; i++) {
            if (BufferLib.indexOf(id, pageKeys[i]) >= 0) {
                text = pageNames[i];
                return text;
            }
        }

        text = "";
        return text;
    }

    /**
     * itemOverrides is not resized here; loadItemOverrides, which loadGroups calls later,
     * reallocates it to match.
     */
    public static void loadItemData(String dir) {
        short length = DataReader.readShort(dir);

        itemIds = new long[length];
        itemKeys = new long[length][];
        itemPositions = new short[length][2];
        itemTypes = new byte[length];
        itemValues = new long[length];
        itemNames = new String[length];
        itemStartTimes = new long[length];
        for (int i = 0; i < length; i++) {
            itemIds[i] = DataReader.readLong(dir);
            byte c = DataReader.readByte(dir);
            itemKeys[i] = new long[c];
            for (int j = 0; j < c; j++) {
                itemKeys[i][j] = DataReader.readLong(dir);
            }
            itemValues[i] = DataReader.readLong(dir);
            itemTypes[i] = DataReader.readByte(dir);
            itemNames[i] = DataReader.readString(dir);
            itemPositions[i][0] = DataReader.readShort(dir);
            itemPositions[i][1] = DataReader.readShort(dir);
            itemStartTimes[i] = Clock.currentTimeMillis() - DataReader.readLong(dir);
        }
    }

    public static long[] getEntryKeys(int index) {
        return pageKeys[index];
    }

    /**
     * Sums the cell counts of every type 2 entry: entries with 8 and 4 cells give 12, and 0 is
     * returned when that group was never loaded.
     */
    public static int countGroupPages() {
        int length = 0;
        if ((pageWidth != null) && (pageWidth[1] != null)) {
            for (int i = 0; i < pageWidth[1].length; i++) {
                if (pageWidth[1][i] != null) {
                    length += pageWidth[1][i].length;
                }
            }
        }

        return length;
    }

    /**
     * Returns the mark stored at the page's index, or -1 when the id is not a loaded page.
     */
    public static int getPageMark(long id) {
        int index = findPageIndex(id);
        return index >= 0 ? pageMarks[index] : -1;
    }

    /**
     * findItemIndex returns -1 while itemIds is null, so itemOverrides is never indexed before it
     * exists, yet each pair is still read to keep the stream aligned.
     */
    public static void loadItemOverrides(String dir) {
        if (itemIds != null) {
            itemOverrides = new byte[itemIds.length];
        }
        short length = DataReader.readShort(dir);
        for (int i = 0; i < length; i++) {
            long id = DataReader.readLong(dir);
            byte value = DataReader.readByte(dir);
            int index = findItemIndex(id);
            if (index >= 0) {
                itemOverrides[index] = value;
            }
        }
    }

    public static short[] getPagePosition(int index) {
        return pagePositions[index];
    }

    public static int getPageState(int index) {
        return pageStates[index];
    }

    /**
     * Recording the id along with mark 1 is what lets loadEntries carry the mark to the same page
     * after a reload.
     */
    public static void markLast(long id) {
        int index = findPageIndex(id);
        if (index >= 0) {
            pageMarkedIds[index] = id;
            pageMarks[index] = 1;
            pageMarkedIds[index] = id;
        }
    }

    public static boolean hasList() {
        return listIds != null && listIds.length > 0;
    }

    public static int getItemCount() {
        return itemIds == null ? 0 : itemIds.length;
    }

    /**
     * Returns the list mark at the entry's index widened to long, or -1 when the id is not in the
     * list.
     */
    public static long getListValue(long id) {
        int index = findListIndex(id);
        return index >= 0 ? listMarks[index] : -1L;
    }

    public static String getMenuLabel(int index) {
        return index >= 0 && index < menuLabels.length ? menuLabels[index] : "";
    }

    public static int getPageFlag(int index) {
        return pageFlags[index];
    }

    /**
     * Only the mark is set here; loadList carries a mark over only where listMarkedIds holds the
     * id, which getListMarkAt records.
     */
    public static void markListValue(long id) {
        int index = findListIndex(id);
        if (index >= 0)
            listMarks[index] = 1;
    }

    public static int findListIndex(long id) {
        return listIds != null ? BufferLib.indexOf(id, listIds) : -1;
    }

    public static long getPageTarget(int index) {
        return pageTargets[index];
    }

    public static byte getPageType(int index) {
        return pageTypes[index];
    }

    public static int findItemIndex(long id) {
        return itemIds == null ? -1 : BufferLib.indexOf(id, itemIds);
    }

    public static int findGroupIndex(long id) {
        if (itemKeys != null) {
            for (int i = 0; i < itemKeys.length; i++) {
                if (BufferLib.indexOf(id, itemKeys[i]) >= 0) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    public static String getPageName(int index) {
        return pageNames[index];
    }

    /**
     * Clamped at zero, so an ended countdown reads as 0 rather than negative.
     */
    public static long getPageTimeLeft(int index) {
        long left = pageResync[index] - Clock.currentTimeMillis();
        return left >= 0L ? left : 0L;
    }

    public static String getItemNameFor(long id) {
        String text;
        for (int i = 0; i < itemNames.length; i++) {
            if (BufferLib.indexOf(id, itemKeys[i]) >= 0) {
                text = itemNames[i];
                return text;
            }
        }
        text = "";
        return text;
    }

    public static long getPageParam(int index) {
        return pageParams[index];
    }

    public static long getPageMarkAt(int index) {
        return pageMarks != null && index >= 0 && index < pageMarks.length ? pageMarks[index] : -1L;
    }

    /**
     * Besides returning the mark, this records the entry's current id as marked, which loadList
     * uses to carry the mark over on the next reload.
     */
    public static long getListMarkAt(int index) {
        long id = getListId(index);
        long mark;
        if (listMarks != null && index >= 0 && index < listMarks.length) {
            listMarkedIds[index] = id;
            mark = listMarks[index];
        } else {
            mark = -1L;
        }
        return mark;
    }

    public static long getListId(int index) {
        return listIds != null && index >= 0 && index < listIds.length ? listIds[index] : -1L;
    }

    public static String getListName(int index) {
        return listNames[index];
    }

    public static byte getListKind(int index) {
        return listKinds[index];
    }

    /**
     * Kind 1 and kind 15 each get their own label, kind 15 an empty one, and every other kind
     * shares a third localized string.
     */
    public static String getListKindLabel(int index) {
        return listKinds[index] == 1 ? SysLocalStrings.get(632, "", (String[][]) null)
                : listKinds[index] == 15 ? "" : SysLocalStrings.get(2088, "", (String[][]) null);
    }

    public static String getListText(int index) {
        return listTexts[index];
    }

    public static long getListValueAt(int index) {
        return listValues[index];
    }

    /**
     * Clamped at zero like getPageTimeLeft.
     */
    public static long getListTimeLeft(int index) {
        long left = listEndTimes[index] - Clock.currentTimeMillis();
        return left >= 0L ? left : 0L;
    }

    public static long getListParam(int index) {
        return listParams[index];
    }

    public static long[] getItemKeys(int index) {
        return itemKeys[index];
    }

    /**
     * Out-of-range indices give -1, but itemIds must be loaded, since it is read without a null
     * check.
     */
    public static long getItemId(int index) {
        return index >= 0 && index < itemIds.length ? itemIds[index] : -1L;
    }

    // The packet handlers call the full load and the item-override block by these names.
    public static void load(String source) {
        loadGroups(source);
    }

    /**
     * Reads one item override block by itself, so the stream must be positioned at that block.
     */
    public static void loadItemFlags(String source) {
        loadItemOverrides(source);
    }
}
