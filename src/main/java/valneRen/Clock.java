package valneRen;

import valneRen.game.LoadingScreen;
import valneRen.net.PacketBuffer;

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

	public static void setFlagOne(long time) {
		setSyncTime(time);
	}

	public static void setFlagOne(String time) {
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

	static boolean isBasePage(int p) {
		return p == 6 || p == 9 || p == 13;
	}

	public static void setPage(int p) {
		setPageOption(p, true);
	}

	/** With base false a base page is shown without becoming lastBasePage. */
	public static void setPageOption(int p, boolean base) {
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

	public static void a(int p) {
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

	public static int getPlatformId() {
		return page;
	}

	public static int getMode() {
		return page;
	}

	public static int j() {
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
		pendingTask = 0;
	}

	public static void pauseGame() {
		paused = true;
	}

	public static void resumeGame() {
		paused = false;
	}

	/** Drops the connection, its queues and the synced time. */
	public static void resetGame() {
		PacketBuffer.reset();
		idleCount = 0;
		serverTime = 0;
		syncLocalTime = 0;
	}

	/** Shows a login status -1..-4 that arrived outside mode 1. */
	public static void showServerStatus(int status) {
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
	}

	/** Loading step 2. */
	public static void loadAllData() {
	}

	/** Loading step 3. */
	public static void initModules() {
	}

	/** Loading step 4. */
	public static void reloadWorld() {
	}

	/** Loading step 5, with refreshGameHD. */
	public static void buildBuildings() {
	}

	public static void refreshGameHD() {
	}

	/** Each frame: the network services, the timers, then the current page's update. */
	public static void tick() {
		if (paused) {
			return;
		}
		if (ServerSession.getSessionKey() != null && ++idleCount >= heartbeatFrames) {
			idleCount = 0;
			PacketBuffer.addPacket(heartbeatPacket, new byte[0]);
		}
		switch (page) {
		case 0:
			LoadingScreen.update();
			break;
		}
	}

	public static void drawPage() {
		switch (page) {
		case 0:
			LoadingScreen.render();
			break;
		}
	}
}
