/*
 * Keeps up to 100 named UI commands in static parallel arrays that share one slot number, and
 * draws them through TipPanel. A command enters through addCommand, which stores a plain sized
 * entry, or addCommandEx, which stores a typed, drawable entry. Later calls find the slot by key
 * with indexOf and read or change that slot in every array. The arrays are created lazily by
 * checkDuplicate on the first add after startup or after clearAll, so an add call must come before
 * any lookup by key. MenuGroup reads each command's width and height from here to lay out,
 * hit-test and draw its items.
 */
package valneRen.game.comUI;

import scriptAPI.Renderer.AppState;
import scriptAPI.Renderer.ScreenInfo;

import valneRen.game.TipPanel;

/**
 * Every member is static, so all screens share one buffer, and a key can occupy only one slot at a
 * time because both add paths reject a key already present.
 */
public class CommandBuffer {
    // 常量定义
    private static final int capacity = 100;

    // 指令数据存储
    private static String[] commandKeys;
    /**
     * -1 marks a plain command from addCommand; drawCommand draws only slots whose type is 0 or
     * above.
     */
    private static byte[] commandTypes;
    /**
     * Two entries per drawable slot: [0] is used for normal drawing, or -1 to draw the slot as a
     * text label; [1] replaces it when highlighted, but only if it is 0 or above.
     */
    private static short[][] commandArgs;
    private static String[] commandTexts;
    /**
     * Width of the command, as read by getCommandValue and getWidth; it is stored as short, so a
     * value outside the short range wraps, e.g. 40000 becomes -25536.
     */
    private static short[] commandValues;
    /**
     * Height of the command; 0 means not yet known, and getCommandWidth then fills it from
     * TipPanel.iconHeight for the slot's type.
     */
    private static short[] commandAux;

    /**
     * 添加简单类型指令
     *
     * @param commandKey   唯一标识
     * @param commandValue 值
     * @param auxValue     辅助值
     * @return 0表示成功，1表示缓冲区满，2表示已存在
     */
    public static int addCommand(String commandKey, int commandValue, int auxValue) {
        int result = 0;
        // checkDuplicate returns 2 when the key is taken and 0 otherwise, and it also creates the
        // arrays when they are missing, so it has to run before the slot scan below.
        int existingIndex = checkDuplicate(commandKey);
        if (existingIndex != 2) {
            // The first free slot wins, so slots freed by removeCommand are reused from the lowest
            // index up.
            for (int i = 0; i < commandKeys.length; i++) {
                if (commandKeys[i] == null) {
                    commandKeys[i] = commandKey;
                    // Type -1 keeps this command out of drawCommand; it only supplies a size for
                    // layout and hit tests.
                    commandTypes[i] = -1;
                    commandValues[i] = (short) commandValue;
                    commandAux[i] = (short) auxValue;
                    return result;
                }
            }
            ScreenInfo.printError("\u6dfb\u52a0\u6307\u4ee4\u7f13\u51b2\u533a\u6ea2\u51fa\uff01");
            return 1;
        }
        result = existingIndex;
        return result;
    }

    /**
     * 添加扩展类型指令
     *
     * @param key         唯一标识
     * @param commandType 指令类型
     * @param row         普通状态参数，-1表示按文本绘制
     * @param column      高亮状态参数
     * @param text        关联文本
     * @param value       自定义值
     * @return 0表示成功，1表示缓冲区满，2表示已存在
     */
    public static int addCommandEx(String key, int commandType, int row, int column, String text, int value) {
        int result = 0;
        // For these three types the caller's value is discarded and replaced by what
        // TipPanel.iconWidth gives for the type.
        if (commandType == 1 || commandType == 6 || commandType == 8) {
            value = TipPanel.iconWidth(commandType);
        }
        int existingIndex = checkDuplicate(key);
        if (existingIndex != 2) {
            for (int i = 0; i < commandKeys.length; i++) {
                if (commandKeys[i] == null) {
                    commandKeys[i] = key;
                    commandTypes[i] = (byte) commandType;
                    commandArgs[i] = new short[] { (short) row, (short) column };
                    commandTexts[i] = text;
                    commandValues[i] = (short) value;
                    // Aux 0 leaves the height unset until the first getCommandWidth call fills and
                    // caches it.
                    commandAux[i] = 0;
                    return result;
                }
            }
            ScreenInfo.printError("\u6dfb\u52a0\u6307\u4ee4\u7f13\u51b2\u533a\u6ea2\u51fa\uff01");
            return 1;
        }
        result = existingIndex;
        return result;
    }

    /**
     * 清空所有数据
     */
    public static void clearAll() {
        // After this the next add call re-creates every array through checkDuplicate; lookups such
        // as getCommandValue need that add call first.
        commandKeys = null;
        commandTypes = null;
        commandArgs = null;
        commandTexts = null;
        commandValues = null;
    }

    /**
     * 绘制指定指令
     *
     * @param x          起始坐标X
     * @param y          起始坐标Y
     * @param key        指令标识
     * @param highlight  是否高亮
     * @param standard   是否标准显示
     */
    public static void drawCommand(int x, int y, String key, boolean highlight, boolean standard) {
        // The third argument of drawIconSlot is x minus this offset: 0 when AppState.getMode() is
        // 3, 8 otherwise.
        int indexOffset = (AppState.getMode() == 3 || AppState.getMode() == 3) ? 0 : 8;
        int startIndex = 0;
        int index = indexOf(key);

        // Unknown keys and plain type -1 commands draw nothing.
        if (index >= 0 && commandTypes[index] >= 0) {
            if (commandArgs[index][0] == -1) {
                TipPanel.drawLabelSlot(x, y, commandTypes[index], commandValues[index], commandTexts[index], highlight);
            } else if (highlight && commandArgs[index][1] >= 0) {
                TipPanel.drawIconSlot(x, y, x - indexOffset, commandTypes[index], commandValues[index],
                        commandArgs[index][1], highlight);
            } else {
                TipPanel.drawIconSlot(x, y, x - indexOffset, commandTypes[index], commandValues[index],
                        commandArgs[index][startIndex], highlight);
            }
        }
    }

    /**
     * 移除指定指令
     *
     * @param key 指令标识
     */
    public static void removeCommand(String key) {
        // Only the first match is cleared, which covers every case because adds reject duplicate
        // keys.
        if (commandKeys != null) {
            for (int i = 0; i < commandKeys.length; i++) {
                if (commandKeys[i] != null && commandKeys[i].equals(key)) {
                    commandKeys[i] = null;
                    commandTypes[i] = 0;
                    commandArgs[i] = null;
                    commandTexts[i] = null;
                    commandValues[i] = 0;
                    break;
                }
            }
        }
    }

    public static void setCommandText(String key, String newText) {
        int index = indexOf(key);
        if (index >= 0) {
            commandTexts[index] = newText;
        }
    }

    public static int getCommandValue(String key) {
        int index = indexOf(key);
        // An unknown key gives 0, the same as a zero width.
        return index < 0 ? 0 : commandValues[index];
    }

    private static void initArrays() {
        commandKeys = new String[capacity];
        commandTypes = new byte[capacity];
        commandArgs = new short[capacity][];
        commandTexts = new String[capacity];
        commandValues = new short[capacity];
        commandAux = new short[capacity];
    }

    public static void setCommandArgs(String key, int startIndex, int currentIndex) {
        int index = indexOf(key);
        if (index >= 0) {
            // Replaces both parameters with a new pair; the slot's type is untouched, so a plain
            // command stays undrawn.
            commandArgs[index] = new short[] { (short) startIndex, (short) currentIndex };
        }
    }

    // 未设置时按指令类型取值并缓存
    public static int getCommandWidth(String key) {
        int index = indexOf(key);
        if (index < 0) {
            return 0;
        }
        // A stored 0 counts as unset, so a height of 0 given by setSize is recomputed from the
        // type here on each call.
        if (commandAux[index] == 0) {
            commandAux[index] = (short) TipPanel.iconHeight(commandTypes[index]);
        }
        return commandAux[index];
    }

    /**
     * Returns only 0 or 2, which the add methods pass straight back as their own result; the null
     * branch is where the buffers are created.
     */
    private static int checkDuplicate(String key) {
        int result = 0;
        if (commandKeys != null) {
            for (int i = 0; i < commandKeys.length; i++) {
                if (commandKeys[i] != null && commandKeys[i].equals(key)) {
                    return 2;
                }
            }
        } else {
            initArrays();
        }
        return result;
    }

    private static int indexOf(String key) {
        for (int i = 0; i < commandKeys.length; i++) {
            if (commandKeys[i] != null && commandKeys[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    // Names the screens call the operations above by.
    public static int addButton(String key, int commandType, int row, int column, String text, int value) { return addCommandEx(key, commandType, row, column, text, value); }
    public static int createButton(String key, int commandType, int row, int column, String text, int value) { return addCommandEx(key, commandType, row, column, text, value); }
    public static int define(String key, int commandType, int row, int column, String text, int value) { return addCommandEx(key, commandType, row, column, text, value); }
    public static int defineButton(String key, int commandType, int row, int column, String text, int value) { return addCommandEx(key, commandType, row, column, text, value); }
    public static int setButton(String key, int commandType, int row, int column, String text, int value) { return addCommandEx(key, commandType, row, column, text, value); }
    public static int create(String key, int commandType, int row, int column, String text, int value) { return addCommandEx(key, commandType, row, column, text, value); }
    public static int createCommand(String key, int commandType, int row, int column, String text, int value) { return addCommandEx(key, commandType, row, column, text, value); }
    /**
     * Width goes into the value slot and height into the aux slot, which getWidth and getHeight
     * read back.
     */
    public static int createEmpty(String key, int width, int height) { return addCommand(key, width, height); }
    public static int createImageCommand(String key, int width, int height) { return addCommand(key, width, height); }
    public static int defineCheckBox(String key, int width, int height) { return addCommand(key, width, height); }
    public static int addInput(String key, int width, int height) { return addCommand(key, width, height); }
    public static int addLabel(String key, int width, int height) { return addCommand(key, width, height); }
    // getCommandValue holds a command's width and getCommandWidth its height (see addCommand).
    public static int getWidth(String key) { return getCommandValue(key); }
    public static int getHeight(String key) { return getCommandWidth(key); }
    public static int getCommandHeight(String key) { return getCommandWidth(key); }
    public static void clear() { clearAll(); }
    public static void removeButton(String key) { removeCommand(key); }
    public static void put(String key, String newText) { setCommandText(key, newText); }
    public static void setText(String key, String newText) { setCommandText(key, newText); }
    /**
     * Shares its name with the three-argument addCommand but builds a typed command through
     * addCommandEx.
     */
    public static int addCommand(String key, int commandType, int row, int column, String text, int value) { return addCommandEx(key, commandType, row, column, text, value); }

    /** Gives a command a fixed width and height (see getWidth and getHeight). */
    public static void setSize(String key, int width, int height) {
        int index = indexOf(key);
        if (index >= 0) {
            // A later getCommandWidth keeps this height unless it is 0.
            commandValues[index] = (short) width;
            commandAux[index] = (short) height;
        }
    }
    // ClanCityPage calls both on "bro_mana" before drawing the request-count effect at it; the one
    // call site tells no more than that the command must be laid out, so both cache its size.
    public static void prepare(String key) { getCommandWidth(key); }
    public static void commit(String key) { getCommandWidth(key); }
}
