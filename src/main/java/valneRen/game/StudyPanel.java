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

    // The shop's buy panel (mode 1): the count on the adjust bar, then the gold total to confirm,
    // and where the good has a silver price, the silver total when gold is declined. Returns 1
    // once the buy is sent, 0 when it is dropped, -1 while open.
    public static int runRechargeStep() {
        if (shopStep == 0) {
            long value = CountryPage.updateAdjust();
            if (value == -100L) {
                return 0;
            }
            if (value >= 0L) {
                shopCount = (int) value;
                shopStep = 2;
                TipPanel.showType(valneRen.data.TextTable.getText(875, "re_\u63d0\u793a\u8d2d\u4e70\u603b\u4ef7", new String[][]{{"\u6570\u91cf", "" + shopCount}, {"\u9053\u5177\u540d", valneRen.data.ItemData2.getName(shopItem)}, {"\u6570\u91cf1", "" + shopCount * shopPrices[0]}}), 0);
            }
        } else {
            int answer = TipPanel.handleResult();
            if (answer == 0) {
                valneRen.gameHD.ShopPage.requestBuy(shopGood, shopCount, shopStep == 2 ? 0 : 1);
                return 1;
            } else if (answer == 1) {
                if (shopStep == 4 || shopPrices[1] == 0) {
                    return 0;
                }
                shopStep = 4;
                TipPanel.showType(valneRen.data.TextTable.getText(877, "re_\u8d2d\u4e70\u603b\u4ef71", new String[][]{{"\u6570\u91cf", "" + shopCount}, {"\u9053\u5177\u540d", valneRen.data.ItemData2.getName(shopItem)}, {"\u6570\u91cf1", "" + shopCount * shopPrices[1]}}), 0);
            }
        }
        return -1;
    }

    public static void setStep(int p0) {
        step = p0;
    }

    public static void drawRechargeStep() {
        if (shopStep == 0) {
            CountryPage.drawAdjustBar();
        } else if (TipPanel.openFlag) {
            TipPanel.drawScreen();
        }
    }

    static short shopItem;
    static long shopGood;
    static int shopCount;
    static int shopStep;
    static int[] shopPrices;

    // item id, good id, its value, the gold (Q) and silver unit prices; the count runs from 1 to
    // what the wallet pays for, at most 100, as the mode-2 popup caps it
    public static void openItemPanel(short p0, long p1, int p2, short p3, short p4) {
        shopItem = p0;
        shopGood = p1;
        shopPrices = new int[]{p3, p4};
        shopStep = 0;
        long most = Math.max(p3 > 0 ? valneRen.data.Wallet.getGold() / p3 : 0, p4 > 0 ? valneRen.data.Wallet.getSilver() / p4 : 0);
        CountryPage.openAdjustPanel(1L, Math.max(1L, Math.min(100L, most)), valneRen.data.ItemData2.getName(p0), valneRen.data.TextTable.getText(2348, "di_\u8d2d\u4e70\u6570\u91cf", (String[][]) null));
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
