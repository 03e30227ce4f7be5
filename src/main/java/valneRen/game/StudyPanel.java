package valneRen.game;

public class StudyPanel {
    public static long[] garrisonIds;
    static int step;
    static long city;
    static int selectedRow;
    static int fiefState;
    static int tab;
    static long fief;
    public static int[] entityIds;
    public static int currentTroops;
    public static String[] garrisonOwnerNames;
    public static int selectedFiefIndex;
    public static int selectedRow3;
    public static int actionState;
    public static int subIndex;
    public static int selectedIndex;
    public static int[] entryIds;
    public static int cityCursor;
    public static int cityId;
    public static long selectedSlot; // CityMainPage stores a slot index or getLocation's (long) id here
    public static int listOffset;
    public static int[] ownedCounts;
    public static int maxPage;
    public static int curPage;
    public static int state;
    public static int selected;
    public static int pendingSelection;
    public static int[] cityTypes;
    public static int buyTargetId;
    public static int selectMode;
    public static int pendingTaskId;
    public static int[] itemIds;
    public static int prisonIndex;
    public static int targetCity;
    public static int viewMode;
    public static int tabMode;
    public static int[] garrisonIcons;
    public static int[] garrisonNames;
    public static int[] garrisonLevels;
    public static int[] garrisonTypes;
    public static int[] garrisonSoldierCounts;
    public static int buildType;
    public static int cityIndex;
    public static int buildSlot;
    public static int[] buildLevels;
    public static int levelIndex;

    public static void sendStateRequest(int p0, int p1) {
    }

    public static int runStep() {
        return state;
    }

    public static void setFief(long p0) {
        fief = p0;
    }

    public static void resetSelection() {
    }

    public static void resetRequest() {
    }

    public static void setupItemList(int p0, int p1) {
    }

    public static int runFiefChooser() {
        return state;
    }

    public static void setTab(int p0) {
        tab = p0;
    }

    public static void resetState2() {
    }

    public static void drawStep() {
    }

    public static void drawList() {
    }

    public static void enterCity(int p0, int p1) {
    }

    public static int handleInput3() {
        return state;
    }

    public static void open(long p0, int p1) {
    }

    public static void startSelection(short[] p0, int p1) {
    }

    public static int updateSelection() {
        return state;
    }

    public static int updateState() {
        return state;
    }

    public static void renderCurrent() {
    }

    // The request code comes from the caller (0x1206 speed-up item, 0x1236 prison item): fief id,
    // item id, mode.
    public static void sendFiefItemUse(int p0, long p1, int p2, int p3) {
        scriptAPI.core.DataReader.create("reqFiefItemUse");
        scriptAPI.core.DataReader.writeLong("reqFiefItemUse", p1);
        scriptAPI.core.DataReader.writeShort("reqFiefItemUse", (short) p2);
        scriptAPI.core.DataReader.writeByte("reqFiefItemUse", (byte) p3);
        byte[] payload = scriptAPI.core.DataReader.toBytes("reqFiefItemUse");
        scriptAPI.core.DataReader.release("reqFiefItemUse");
        valneRen.net.PacketBuffer.addPacket((short) p0, payload);
    }

    public static void drawProDetail() {
    }

    public static void reset() {
    }

    public static void requestItemAction(byte p0, int p1) {
    }

    public static void hideWindows() {
    }

    public static void requestFiefInfo(int p0, long p1) {
    }

    public static int getFiefState() {
        return fiefState;
    }

    public static void initPage() {
    }

    public static void drawPhase() {
    }

    public static int handleInput() {
        return state;
    }

    public static void layoutGarrison(int p0) {
    }

    public static void confirmAction() {
    }

    public static void drawGarrisonPanel() {
    }

    public static void drawSelection() {
    }

    public static int updateMain() {
        return state;
    }

    public static void drawStudy() {
    }

    public static void clearUiPanels() {
    }

    public static int getSelectedRow() {
        return selectedRow;
    }

    public static void draw() {
    }

    public static void enterWithList(short[] p0, int p1) {
    }

    public static void sendPrisonerCtrl(int p0, long p1) {
    }

    public static void openConfirm(int p0, int p1) {
    }

    public static void showIllustration(int p0, String p1, short p2) {
    }

    public static int handleIlluInput() {
        return state;
    }

    public static void drawIllu() {
    }

    public static void loadPropList() {
    }

    public static void setCity(long p0) {
        city = p0;
    }

    public static void show() {
    }

    public static void clearSelection() {
    }

    public static void refreshView() {
    }

    public static void drawNpcInfo() {
    }

    public static void openBuildPanel() {
    }

    public static void showBuildingDetail(int p0, int p1, int p2, int p3) {
    }

    public static long getFiefId() {
        return fief;
    }

    public static void requestEmployInfo(long p0) {
    }

    public static int pollItemAction() {
        return state;
    }

    public static int runRechargeStep() {
        return state;
    }

    public static void setStep(int p0) {
        step = p0;
    }

    public static void drawRechargeStep() {
    }

    public static void openItemPanel(short p0, long p1, int p2, short p3, short p4) {
    }

    public static void loadShopItems(String p0) {
    }

    public static void onLevelLoaded(String p0) {
    }

    public static void onRenameResult(String p0) {
    }

    public static void onCopperBoost(String p0) {
    }

    public static void onGrainBoost(String p0) {
    }

    public static void onBuildQueueAdded(String p0) {
    }

    public static void loadItemList(String p0) {
    }

    public static void handleMoveResult(String p0) {
    }

    public static void handleCityRelease(String p0) {
    }

    public static void useGoods(String p0) {
    }

    public static void useTool(String p0) {
    }

    public static void handleDemolishResult(String p0) {
    }

    public static void applyScriptResult(String p0) {
    }

    public static void onRecruitResult(String p0) {
    }

    public static void onPanelDone(String p0) {
    }

    public static void handleSpeedUpResult(String p0) {
    }

    public static void cancelBuild(String p0) {
    }

    public static void onCancelResult(String p0) {
    }

    public static void onFiefResult(String p0) {
    }

    public static void onGroupResult(String p0) {
    }

    public static void relocateCity(String p0) {
    }

    public static void abandonCity(String p0) {
    }

    public static void handleHeavyResult(String p0) {
    }

    public static void handleMarketResult(String p0) {
    }

    public static void handleFiefReply(String p0) {
    }

    public static void showTreatResult(String p0) {
    }

    public static void applyFiefCommand(String p0) {
    }

    public static void handleRecruitEnd(String p0) {
    }

    public static void onPlayerStatusInfo(String p0) {
    }

    public static void onBuildQueueExpanded(String p0) {
    }

    public static void onUpgradeRequirements(String p0) {
    }

    public static void onItemUsageCount(String p0) {
    }

    public static void onNewFief(String p0) {
    }

    public static void onAutoHarvest(String p0) {
    }

}
