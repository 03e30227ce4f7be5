package valneRen.game;

/** Other name of GroupPanel as the battle reaches the copy (dungeon) it came from. */
public class CopyScene extends GroupPanel {
    public static long buildInfo(int copyId, int stageId, int rewardIndex, long level) {
        return packKey((short) copyId, stageId, rewardIndex, level);
    }

    public static boolean isOpen() {
        return joined;
    }

    public static void setStep(int step) {
        setStage((byte) step);
    }
}
