/*
 * Holds a table of message rows read from one data line and turns a row's text into a display
 * string. loadTable fills seven parallel static arrays indexed by row, so codes[r], names[r],
 * flags[r] and the per-row inner arrays all describe one message. It must run before any lookup,
 * because indexOfCode reads codes directly. formatText finds a row by code, takes its first entry
 * of a given kind and fills the entry's # marks from a short array, which format and
 * formatWithTable build for kinds 0 and 1.
 */
package valneRen.data;

import scriptAPI.Renderer.DataReader;
import scriptAPI.Renderer.ScreenInfo;

/**
 * 消息
 */
class MessageTable {
    static short[] codes;
    static String[] names;
    static byte[] flags;
    static byte[][] paramCounts;
    static byte[][] paramBytes;
    static byte[][] entryKinds;
    static String[][] entryTexts;

    /**
     * Linear scan that returns the first row whose code matches, or -1. A later duplicate code is
     * never reached, and an argument above 32767 can never equal a short.
     */
    static int indexOfCode(int code) {
        int length = codes.length;
        for (int i = 0; i < length; i++) {
            if (codes[i] == code) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns "" when the code has no row or the row has no entry of the requested kind; otherwise
     * the first matching entry wins.
     */
    static String formatText(int idx, int kind, short[] params) {
        int index = indexOfCode(idx);
        if (index >= 0) {
            int entryCount = entryKinds[index].length;
            for (int i = 0; i < entryCount; i++) {
                if (entryKinds[index][i] == kind) {
                    String text = entryTexts[index][i];
                    // 依次用参数替换文本中的 # 占位符
                    for (int x = 0; x < params.length; x++) {
                        // Each pass searches the current text afresh for the first # and passes
                        // its position and the parameter's decimal string to replacePlaceholder.
                        // Once no # is found, the remaining parameters have no effect.
                        int parIdx = text.indexOf("#");
                        if (parIdx >= 0) {
                            text = ScreenInfo.replacePlaceholder(text, parIdx, "" + params[x]);
                        }
                    }
                    return text;
                }
            }
        }

        return "";
    }

    /**
     * Reads in this order: a row count, then for each row its code, name and flag, a byte count
     * with that many bytes, a second byte count with that many bytes, and an entry count with a
     * kind byte and text per entry. Counts are signed bytes, so an inner array holds at most 127
     * items. Calling it again replaces every array.
     */
    static void loadTable(String dataLine) {
        short count = DataReader.readShort(dataLine);
        codes = new short[count];
        names = new String[count];
        flags = new byte[count];
        paramCounts = new byte[count][];
        paramBytes = new byte[count][];
        entryKinds = new byte[count][];
        entryTexts = new String[count][];
        for (int r = 0; r < count; r++) {
            codes[r] = DataReader.readShort(dataLine);
            names[r] = DataReader.readString(dataLine);
            flags[r] = DataReader.readByte(dataLine);
            byte paramCount = DataReader.readByte(dataLine);
            paramCounts[r] = new byte[paramCount];
            for (int pi = 0; pi < paramCount; pi++) {
                paramCounts[r][pi] = DataReader.readByte(dataLine);
            }

            byte paramByteCount = DataReader.readByte(dataLine);
            paramBytes[r] = new byte[paramByteCount];
            for (int bi = 0; bi < paramByteCount; bi++) {
                paramBytes[r][bi] = DataReader.readByte(dataLine);
            }

            byte entryCount = DataReader.readByte(dataLine);
            entryTexts[r] = new String[entryCount];
            entryKinds[r] = new byte[entryCount];
            for (int e = 0; e < entryCount; e++) {
                entryKinds[r][e] = DataReader.readByte(dataLine);
                // Kinds 0, 1 and 2 each read one string. A kind-2 entry also ends this row's loop,
                // leaving later slots of entryTexts[r] null and of entryKinds[r] at 0. Any other
                // kind reads no text.
                if (entryKinds[r][e] == 0) {
                    entryTexts[r][e] = DataReader.readString(dataLine);
                } else if (entryKinds[r][e] == 1) {
                    entryTexts[r][e] = DataReader.readString(dataLine);
                } else if (entryKinds[r][e] == 2) {
                    entryTexts[r][e] = DataReader.readString(dataLine);
                    break;
                }
            }
        }
    }

    // What EntryTable and LevelTable call it by (as TextFormat).
    static void load(String dataLine) {
        loadTable(dataLine);
    }

    /** The kind-0 text of the code with value in its first #. */
    static String format(short code, int value) {
        // The cast to short wraps values outside its range, so 40000 is written as -25536.
        return formatText(code, 0, new short[]{(short) value});
    }

    /** The kind-1 text of the code, its k-th # filled with table[k][idx[k]]. */
    static String formatWithTable(short code, short[][] table, byte[] idx) {
        // For example, idx {2, 0} gives params {table[0][2], table[1][0]}, so table needs at least
        // idx.length rows.
        short[] params = new short[idx.length];
        for (int k = 0; k < idx.length; k++) {
            params[k] = table[k][idx[k]];
        }
        return formatText(code, 1, params);
    }
}
