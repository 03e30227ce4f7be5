package valneRen;

import scriptAPI.extAPI.GameConfig;
import scriptAPI.extAPI.PurchaseHelper;
import scriptAPI.extAPI.UnionPayRecharge;
import scriptAPI.extAPI.VenusShareHelper;
import valneRen.data.ArmyData;
import valneRen.data.GeneralData;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.ScriptPageData;
import valneRen.data.TextTable;
import valneRen.game.*;
import valneRen.game.channel.MolRecharge;
import valneRen.game.channel.ShareDialog;
import valneRen.game.channel.VipChannel;
import valneRen.gameHD.ActivityModule;
import valneRen.gameHD.DepotManager;
import valneRen.gameHD.ArenaPanel;
import valneRen.gameHD.GeneralManagerPanel;
import valneRen.gameHD.HeroPage;
import valneRen.gameHD.HdGameState;
import valneRen.gameHD.NewMenuPage;
import valneRen.gameHD.ShopPage;
import valneRen.gameHD.TaskListPage;
import valneRen.gameHD.VipPanel;
import valneRen.net.HostPoller;
import valneRen.net.PacketBuffer;
import valneRen.net.RequestQueue;

/**
 * The game's state: the current page and the page to return to, local and server time, the
 * services run every frame, platform tasks run on the game thread, and the loading steps.
 * Every screen is a page; tick() and drawPage() run the current page's update and draw.
 */
public class Clock {

	public static final int TASK_PURCHASE = 1;
	public static final int SHARE_TASK = 2;
	public static final int molRechargeTask = 3;
	public static final int TASK_UNION_PAY = 4;
	public static final int TASK_TOKEN = 5;

	/** Frames without a heartbeat reply before the next heartbeat is sent (40 ms frames). */
	static final int heartbeatFrames = 250;
	static final short heartbeatPacket = 0x1110;

	static int page;
	static int returnPage;
	/** The last base map page: 6 world map, 9 HD city map, 13 fief map. */
	public static int lastBasePage;
	static int pendingTask;
	static boolean paused;
	static int idleCount;
	static long serverTime;
	static long syncLocalTime;

	/** Keeps loaded resources when PackLoader returns to page 71. */
	public static boolean keepResources;
	public static boolean offlineMode;
	/** Real-name state: 3 not verified, 4 verified. */
	public static int authState;
	/** Which part of a screen has the input focus (GameMain.inputFocus). */
	public static int inputFocus;
	/** Parameter handed to the page opened next (PageManager.setParam). */
	public static int pageParam;

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static long now() {
		return currentTimeMillis();
	}

	public static long currentTime() {
		return currentTimeMillis();
	}

	public static long getRawTime() {
		return currentTimeMillis();
	}

	/** Server time: the last synced server time plus the local time passed since. */
	public static long getServerTime() {
		return serverTime + (currentTimeMillis() - syncLocalTime);
	}

	public static void setSyncTime(long time) {
		serverTime = time;
		syncLocalTime = currentTimeMillis();
	}

	public static void setSyncTime(String time) {
		setSyncTime(Long.parseLong(time));
	}

	/** Moves the sync point to now; the server time keeps running from it. */
	public static void markSyncTime() {
		serverTime = getServerTime();
		syncLocalTime = currentTimeMillis();
	}

	public static void resetIdleCount() {
		idleCount = 0;
	}

	public static void reset() {
		resetIdleCount();
	}

	public static void resetState() {
		resetIdleCount();
	}

	static boolean isBasePage(int p) {
		return p == 6 || p == 9 || p == 13;
	}

	public static void setPage(int p) {
		setPageOption(p, true);
	}

	/** With base false a base page is shown without becoming lastBasePage. */
	public static void setPageOption(int p, boolean base) {
		// a tap pressed on one page is not released on another (PackLoader.tickEnterScene
		// clears the input on its page changes too)
		if (p != page) {
			scriptAPI.core.InputState.dropTap();
		}
		page = p;
		if (base && isBasePage(p)) {
			lastBasePage = p;
		}
	}

	public static void openKeep(int p, boolean base) {
		setPageOption(p, base);
	}

	public static void setScreen(int p) {
		setPage(p);
	}

	public static void switchScreen(int p) {
		setPage(p);
	}

	public static void setState(int p) {
		setPage(p);
	}

	public static void go(int p) {
		setPage(p);
	}

	public static void open(int p) {
		setPage(p);
	}

	public static void switchPage(int p) {
		setPage(p);
	}

	public static void setScene(int p) {
		setPage(p);
	}

	public static int getPage() {
		return page;
	}

	public static int currentScreen() {
		return page;
	}

	public static int getState() {
		return page;
	}

	public static int getCurrentPage() {
		return page;
	}

	public static int getMode() {
		return page;
	}

	public static int current() {
		return page;
	}

	public static int active() {
		return page;
	}

	public static int getScreenId() {
		return page;
	}

	public static int getCurrentScene() {
		return page;
	}

	public static int getSceneType() {
		return page;
	}

	public static void setReturnPage(int p) {
		returnPage = p;
	}

	public static void setReturnScreen(int p) {
		setReturnPage(p);
	}

	public static void setLastState(int p) {
		setReturnPage(p);
	}

	public static void setPreviousState(int p) {
		setReturnPage(p);
	}

	public static void setPreviousPage(int p) {
		setReturnPage(p);
	}

	public static void setBack(int p) {
		setReturnPage(p);
	}

	public static void setReturnScene(int p) {
		setReturnPage(p);
	}

	public static void setReturnState(int p) {
		setReturnPage(p);
	}

	/** Puts back a return page saved earlier; the current page stays. */
	public static void returnToPage(int p) {
		setReturnPage(p);
	}

	public static void setParam(int p) {
		pageParam = p;
	}

	/** Opens the country page (8) with the result r as its parameter (after a country reward claim). */
	public static void showCountryResult(int r) {
		setParam(r);
		setPage(8);
	}

	/** Back to the base map page after a battle (hosted build). */
	public static void toWorld() {
		setPage(lastBasePage);
	}

	/** Opens the current page again. */
	public static void refresh() {
		setPage(page);
	}

	/** Tells the host container of the hosted build which page opens; no container on Android. */
	public static void notifyPlatform(int p) {
		scriptAPI.extAPI.ServerConfig.encodeParam("page", String.valueOf(p));
	}

	public static int getReturnPage() {
		return returnPage;
	}

	public static int previous() {
		return returnPage;
	}

	public static int getLastScreenId() {
		return returnPage;
	}

	public static void navigateBack() {
		setPage(returnPage);
	}

	public static void goBack() {
		navigateBack();
	}

	public static void back() {
		navigateBack();
	}

	public static void backPage() {
		navigateBack();
	}

	public static void exitPage() {
		navigateBack();
	}

	public static void returnToPreviousPage() {
		navigateBack();
	}

	public static void returnToPrevious() {
		navigateBack();
	}

	public static void resumeFromPage() {
		navigateBack();
	}

	/** Leaves page p for the return page; on any other page nothing changes. */
	public static void closePage(int p) {
		if (page == p) {
			navigateBack();
		}
	}

	/** Called from a platform thread; the task runs on the game thread in runPendingTask. */
	public static void setPendingTask(int task) {
		pendingTask = task;
	}

	public static void runPendingTask() {
		int task = pendingTask;
		pendingTask = 0;
		if (task == TASK_PURCHASE) {
			PurchaseHelper.processPending();
		} else if (task == SHARE_TASK) {
			VenusShareHelper.share();
		} else if (task == molRechargeTask) {
			MolRecharge.fetchPurchaseUrl();
		} else if (task == TASK_UNION_PAY) {
			UnionPayRecharge.tryPay();
		} else if (task == TASK_TOKEN) {
			GameConfig.checkState();
		}
	}

	public static void pauseGame() {
		paused = true;
	}

	public static void resumeGame() {
		paused = false;
	}

	/** Drops the connection, its queues and the synced time. */
	public static void resetGame() {
		Role.destroyAllData();
		RequestQueue.reset();
		PacketBuffer.reset();
		idleCount = 0;
		serverTime = 0;
		syncLocalTime = 0;
		setPage(CacheStore.getPlatformCode() == 1 ? 71 : 4);
	}

	/** Shows a login status -1..-4 that arrived outside mode 1. */
	public static void showServerStatus(int status) {
		if (status == -2) {
			valneRen.game.TipPanel.showMessage("\u670d\u52a1\u5668\u5df2\u4eba\u6ee1\u4e3a\u60a3\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u6216\u5c1d\u8bd5\u5176\u4ed6\u670d\u52a1\u5668\uff01");
		} else if (status == -1 || status == -3 || status == -4) {
			valneRen.game.TipPanel.showMessage(TextTable.getText(2022, "di_\u63d0\u793a\u8d26\u53f7\u5f02\u5e38", null));
		}
	}

	/** Replies to passport requests 15 and 21; nothing in the game sends them. */
	public static void handleResponse15(String result) {
	}

	public static void handleResponse21(String result) {
	}

	public static void toHome() {
		setPage(0);
		LoadingScreen.onStart(0);
	}

	/** Loading step 1. */
	public static void initGame() {
		CacheStore.loadPassportUrl();
		CacheStore.loadLastUpdateTime();
		CacheStore.loadSettings();
	}

	/** Loading step 2. */
	public static void loadAllData() {
		CacheStore.refreshScriptStore();
		CacheStore.loadSentenceScript();
	}

	/** Loading step 3. */
	public static void initModules() {
		CacheStore.applyLoadedScripts();
		// The loaded scripts are the assets the game logo waits for.
		LoadingScreen.assetsReady = true;
	}

	/** Loading step 4. */
	public static void reloadWorld() {
		CacheStore.loadGameSettings();
		CacheStore.loadFirstSetupFlag();
		CacheStore.loadStartInfo();
		CacheStore.loadPeriod();
	}

	/** Loading step 5, with refreshGameHD. */
	public static void buildBuildings() {
		CacheStore.loadItemArrays();
	}

	public static void refreshGameHD() {
		CacheStore.loadBannerFlags();
		CacheStore.loadTutorialFlags();
	}

	/** Each frame: the network services, the timers, then the current page's update. */
	public static void tick() {
		if (paused) {
			return;
		}
		if (ServerSession.getGameServerUrl() != null && ++idleCount >= heartbeatFrames) {
			idleCount = 0;
			PacketBuffer.addPacket(heartbeatPacket, new byte[0]);
		}
		RequestQueue.poll();
		HostPoller.pollHosts();
		Role.run();
		GeneralData.checkRecovery();
		ScriptPageCache.tickTimers();
		ScriptPageData.updateTimers();
		VipChannel.tickChannel();
		ArmyData.tick(false);
		// The HD pointer is sampled once a frame, and the command groups' hit lock starts free.
		valneRen.gameHD.comUI.CommandGroupTable.clearSelection();
		valneRen.gameHD.TipPanel.updatePointer();
		switch (page) {
		case 0:
			LoadingScreen.update();
			break;
		case 2:
		case 4:
			AccountBindScreen.update();
			break;
		case 6:
			// the chat panel over the map takes the input while it is shown
			if (ChatPanel.getState() == 1) {
				ChatPanel.update();
			} else if (!runMenuGrid()) {
				CityCoordPage.update();
			}
			break;
		case 8:
			CountryPage.update();
			break;
		case 9:
			if (!runMenuGrid()) {
				CityMapScreen.update();
			}
			break;
		case 10:
			CityPanel.updateCityPanel2();
			break;
		case 12:
			// 0: no tab open (the page's Back closes it the same way)
			if (StudyPanel.updateState() == 0) {
				closePage(12);
			}
			break;
		case 13:
			FiefMapScreen.update();
			break;
		case 14:
			Battle.update();
			break;
		case 15:
			if (ExpeditionPanel.update() == 0) {
				closePage(15);
			}
			break;
		case 20:
			ClanCityPage.update();
			break;
		case 22:
			if (AchieveTaskPanel.updateTaskPanel() == 0) {
				closePage(22);
			}
			break;
		case 24:
			// update2 gives -1 once the menu's exit is confirmed, 0 while it stays
			if (BattleScreen.update2() < 0) {
				closePage(24);
			}
			break;
		case 26:
			MarketScene.update();
			break;
		case 28:
			if (HelpScreen.update() == 0) {
				closePage(28);
			}
			break;
		case 30:
			// the page is left when its panel closes (closePanel); update's -1 also opens a mode
			ChatPanel.update();
			if (ChatPanel.getState() == 0) {
				closePage(30);
			}
			break;
		case 32:
			ArmyMenuScreen.update();
			break;
		case 34:
			if (TopListScreen.run() == 0) {
				closePage(34);
			}
			break;
		case 36:
			if (ExpeditionPanel.update() == 0) {
				closePage(36);
			}
			break;
		case 40:
			StudyPanel.updateState();
			break;
		case 42:
			valneRen.game.RoleManager.run();
			break;
		case 58:
			PackLoader.tick();
			break;
		case 60:
			// the page's own screens by mode (startBattle); 0 is its own close
			if (BattleMenu.updateCityQueue() == 0) {
				closePage(60);
			}
			break;
		case 62:
			if (MenuFlow.update() == 0) {
				closePage(62);
			}
			break;
		case 64:
			valneRen.game.ScreenManager.update();
			break;
		case 66:
			Achievement.update();
			break;
		case 69:
			// 0: the page's return from the team room or the copy lists
			if (GroupPanel.pollState() == 0) {
				closePage(69);
			}
			break;
		case 70:
			ListMenuScreen.update();
			break;
		case 71:
			LoginFlow.updateActivity();
			break;
		case 74:
			RoleState.update();
			break;
		case 75:
			valneRen.gameHD.RoleManager.run();
			break;
		case 76:
			if (DepotManager.run() == 0) {
				closePage(76);
			}
			break;
		case 77:
			if (ShopPage.run() == 0) {
				closePage(77);
			}
			break;
		case 79:
			GeneralManagerPanel.update();
			break;
		case 80:
			if (TaskListPage.handleInput() == 0) {
				closePage(80);
			}
			break;
		case 81:
			if (ActivityModule.updateState() == 0) {
				closePage(81);
			}
			break;
		case 82:
			if (HdGameState.update() == 0) {
				closePage(82);
			}
			break;
		case 83:
			if (VipPanel.update() == 0) {
				closePage(83);
			}
			break;
		case 84:
			HeroPage.update();
			break;
		case 85:
			ArenaPanel.update();
			break;
		case 86:
			// 0 shared, 1 cancelled
			if (ShareDialog.pollShareResult() >= 0) {
				closePage(86);
			}
			break;
		case -3:
			if (ServerShift.tick() == 0) {
				closePage(-3);
			}
			break;
		}
		valneRen.game.TipPanel.update();
	}

	/** The menu grid, over the HUD over the map of pages 6 and 9, takes the input while it is open. */
	static boolean runMenuGrid() {
		if (!SystemMenu.active) {
			return false;
		}
		// a page opened from it (the role page) may have cleared the command groups: back on the map it is laid out again
		if (valneRen.gameHD.comUI.CommandGroupTable.firstFreeSlot("NewMenu_First_Cmd") == 0) {
			NewMenuPage.initMenu();
		}
		// War > Map leaves it for the world map's force map (actionDelay 6), its return page the base page
		if (NewMenuPage.update() == 0 || page == 6 && CityCoordPage.actionDelay == 6) {
			SystemMenu.active = false;
		}
		return true;
	}

	public static void drawPage() {
		switch (page) {
		case 0:
			LoadingScreen.render();
			break;
		case 2:
		case 4:
			AccountBindScreen.onTick2();
			break;
		case 6:
			CityCoordPage.draw();
			break;
		case 9:
			CityMapScreen.draw();
			break;
		case 8:
		case 10:
		case 12:
		case 20:
		case 22:
		case 24:
		case 26:
		case 28:
		case 32:
			GameDialogs.drawSubScreen();
			break;
		case 42:
			valneRen.game.RoleManager.draw();
			break;
		case 40:
			StudyPanel.draw();
			break;
		case 13:
			FiefMapScreen.draw();
			break;
		case 14:
			Battle.draw();
			break;
		case 15:
		case 36:
			ExpeditionPanel.draw();
			break;
		case 30:
			ChatPanel.draw();
			break;
		case 34:
			TopListScreen.paint();
			break;
		case 58:
			PackLoader.draw();
			break;
		case 60:
			BattleMenu.drawCityQueue();
			break;
		case 62:
			MenuFlow.draw();
			break;
		case 64:
			valneRen.game.ScreenManager.draw();
			break;
		case 66:
			Achievement.draw();
			break;
		case 69:
			GroupPanel.tickGroupScreen();
			break;
		case 70:
			ListMenuScreen.draw();
			break;
		case 71:
			LoginFlow.draw();
			break;
		case 74:
			RoleState.draw();
			break;
		case 75:
			valneRen.gameHD.RoleManager.draw();
			break;
		case 76:
			DepotManager.draw();
			break;
		case 77:
			ShopPage.draw();
			break;
		case 79:
			GeneralManagerPanel.draw();
			break;
		case 80:
			TaskListPage.draw();
			break;
		case 81:
			ActivityModule.draw();
			break;
		case 82:
			HdGameState.draw();
			break;
		case 83:
			VipPanel.drawPanel();
			break;
		case 84:
			HeroPage.draw();
			break;
		case 85:
			ArenaPanel.draw();
			break;
		case 86:
			ShareDialog.render();
			break;
		case -3:
			ServerShift.draw();
			break;
		}
		if (page == 6 || page == 9) {
			ChatPanel.draw();
		}
		if ((page == 6 || page == 9) && SystemMenu.active) {
			NewMenuPage.draw();
		}
		valneRen.game.TipPanel.draw();
	}
}
