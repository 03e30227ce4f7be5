/*
 * Runs an activity screen with a paged item list on the left and a detail pane on the right,
 * keeping all of its data in static fields. open resets the module and requests the list; setData
 * then stores both item sections, sizes the per-item arrays and loads the first page, and setRow
 * fills one item's details as they arrive. Items are addressed by a global index across both
 * sections (currentItem) and by a section plus an index inside that section (listSection,
 * taskIndex). Each frame the caller runs updateState for input and state changes and draw for
 * rendering; both dispatch on state, and an open ShopHelper popup takes priority over either.
 */
package valneRen.gameHD;

import scriptAPI.Renderer.AppState;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.ImageDrawer;
import scriptAPI.Renderer.ScreenInfo;
import scriptAPI.Renderer.TextInput;
import scriptAPI.extAPI.TextLayout;

import valneRen.data.TextTable;
import valneRen.game.AchieveTaskPanel;
import valneRen.game.GameDialogs;
import valneRen.game.Recharge;
import valneRen.game.TipPanel;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.PanelCache;
import valneRen.gameHD.comUI.ScrollList;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.gameHD.request.ActivityRequest;

public class ActivityModule {
    /**
     * Item count of the first section: global indexes below this value belong to section 0, and
     * the rest belong to section 1 once this count is subtracted.
     */
    static int firstListCount;
	/**
	 * Thumbnail bytes per global item index. setData keeps this array when the item count is
	 * unchanged, so thumbnails that have already loaded survive a reload of the list.
	 */
	public static byte[][] thumbImages;
	static String[] titles;
	static String[] keys;
	static String[] guides;
	static String[] rewards;
	/**
	 * Task ids by section: taskIds[0] holds the first section and taskIds[1] the second, so a
	 * global index g from firstListCount upward maps to taskIds[1][g - firstListCount].
	 */
	static long[][] taskIds;
	static String[] hints;
	static String[] notes;
	static short[] returnButtonRect;
	static int secondListCount;
	static String moduleCode;
	static boolean[] claimable;
	/**
	 * Start and end time per item. When both are zero, drawDetail reserves a plain line instead of
	 * measuring a time row.
	 */
	static long[][] timeRanges;
	static byte[] taskTypes;
	static String[] subtitles;
	/**
	 * A value of 1 for an item shows the recharge button in drawRewardDetail, and it lets a hit
	 * result of 1 in the bottom group start STATE_RECHARGE.
	 */
	static byte[] rechargeFlags;
	/**
	 * A non-empty entry makes the claim button show this text in a popup and wait in STATE_CLAIM
	 * rather than claiming at once.
	 */
	static String[] commands;
	static short[] spareRect;
	static String[] detailPaths;
	static short[] mainRect;// 左侧列表区域矩形（x, y, width, height）
	static short[] pageBarRect;
	/**
	 * Row captions indexed by [section][index inside section]. The field is null until setData
	 * runs, and drawList uses that null to choose its empty-list text.
	 */
	static String[][] listTexts;
	static short[] titleRect;
	static byte[][] detailImages;
	/**
	 * Comma-separated image paths per [section][index]. The first three segments are passed to
	 * ImageDrawer.loadImageBytes, with "/" appended to the first.
	 */
	static String[][] listImages;
	static short[] screenRect;
	static short[] detailRect;
	/**
	 * Rows per page. It is derived from the list area height and is cut down to totalCount by
	 * loadPage when every item fits on one page.
	 */
	static int pageSize;
	static int totalCount;
	/**
	 * One-based page number. layoutPageBar puts it back to 1 on every layout.
	 */
	static int currentPage = 1;
	static int pageCount;
	static int itemHeight;
	static int unusedCount = 0;
    /**
     * Task id to select once list data is present. A value of 0 means none is pending.
     */
    static long pendingTaskId = 0;
    /**
     * Height subtracted from the list area before rows are counted. It is assigned only in
     * selectTask, so loadPage uses 0 until selectTask has run.
     */
    static int topBarHeight = 0;
    static String moduleName;
    static int taskIndex;
    /**
     * Global index of the selected item across both sections. All per-item arrays (titles,
     * claimable, taskTypes and so on) are indexed by it.
     */
    static int currentItem;
    static int listSection;// 列表类型标识，0：第一个列表中，1：第二个列表中
    static int textSize = 18;
    static int smallTextSize = 12;
    /**
     * Current screen state, one of the STATE_ constants below.
     */
    static byte state;
    /**
     * Registry keys shared with PanelCache, CommandGroupTable and ScrollList. The same key has to
     * be used when an entry is registered, hit-tested and drawn.
     */
    static String infoPanelKey = "infopaneldetail";
    static String commandListKey = "commandlistrecive";
    /**
     * Last text read from the "codeInput" field. Type-1 claims send it with the request.
     */
    static String inputCode = "";
    /**
     * Frame counter for the blinking input cursor. It runs from 0 to 49 and then wraps.
     */
    static int cursorTick = 0;
    static long lastTime;
    static long spareLong = 3;
    static String activityListKey = "activitylist";
    static String activityListComKey = "activitylistCom";
    /**
     * updateState and draw both branch on these values, so any new state needs a branch in each of
     * them.
     */
    static final byte STATE_LIST = 1;
    static final byte STATE_LOADING = 2;
    static final byte STATE_CONFIRM_SERVICE = 3;
    static final byte STATE_NOT_OPEN = 4;
    static final byte STATE_CLAIM = 5;
    static final byte STATE_RECHARGE = 6;

	/**
	 * Sets the list state, clears the old list texts, lays out the rectangles and then asks
	 * ActivityRequest for the list. The rectangles are built first because loadPage reads
	 * mainRect.
	 */
	public static void open() {
	    state = STATE_LIST;
	    reset();
	    layoutRects();
	    ActivityRequest.requestActivityReset();
	}

	// open on one task: the id is parked, and setData selects it when the list arrives
	public static void open(long taskId) {
	    open();
	    // This is assigned after open() has run; reset does not touch pendingTaskId, so the parked
	    // id survives the reopen.
	    pendingTaskId = taskId;
	}

	/**
	 * index is a global item index. setData must have allocated rechargeFlags before this call,
	 * and a later setData replaces the array with zeros.
	 */
	public static void setRechargeFlag(byte flag, int index) {
	    rechargeFlags[index] = flag;
	}

	/* 按页加载列表数据：清空旧条目，计算页数与当前页范围，填充列表项，设置选中项，
	 * 若详情数据缺失则发起请求
	 * */
    static void loadPage(int defaultIndex) {
        // The rows are rebuilt from scratch, so the selection applied below refers to the new rows
        // of the current page.
        ScrollList.clearItems(activityListKey);
        ImageDrawer.getImageWidth(2126, 0);
        // Row height is the height of image 2126 plus 10 px of padding. drawList draws the same
        // image in rows whose thumbnail has not loaded yet.
        int height = ImageDrawer.getImageHeight(2126, 0);
        // totalCount is replaced only when a section has items, because layoutPageBar resets it to
        // 0 on every layout.
        if (firstListCount != 0 || secondListCount != 0) {
            totalCount = firstListCount + secondListCount;
        }
        itemHeight = height + 10;
        // Example: a list height of 300, a topBarHeight of 0 and an itemHeight of 50 give (300 -
        // 10 - 0) / 53 = 5 rows per page, with 3 px between rows.
        pageSize = (mainRect[3] - 10 - topBarHeight) / (itemHeight + 3);
        int count = pageSize;
        // When all items fit on one page, the page size shrinks to totalCount so the row count
        // matches the item count exactly.
        if (pageSize >= totalCount) {
            pageSize = totalCount;
            count = pageSize;
            pageCount = 1;
            currentPage = 1;
        } else {
            // This is ceiling division: 12 items at 5 per page give 12 / 5 + 1 = 3 pages. Only the
            // last page is short, holding 12 % 5 = 2 rows; with 10 items the remainder is 0, so
            // that page is full with 5 rows.
            pageCount = totalCount / pageSize + ((totalCount % pageSize == 0) ? 0 : 1);
            if (currentPage == pageCount) {
                count = totalCount % pageSize;
                if (count == 0) {
                    count = pageSize;
                }
            }
        }
        for (int i = 0; i < count; i++) {
            ScrollList.addItem(activityListKey, itemHeight);
        }
        // The row index is read back from ScrollList rather than taken from defaultIndex, so
        // whatever selection the list holds is what the indexes are built from.
        ScrollList.setSelected(activityListKey, defaultIndex);
        ScrollList.setLocked(activityListKey, true);
        int selectedIndex = ScrollList.getSelected(activityListKey);
        // Global index = page offset + row. For example, page 2 with a page size of 5 and row 2
        // gives 7; with firstListCount 3 that item is section 1, index 4.
        taskIndex = (currentPage - 1) * pageSize + selectedIndex;
        currentItem = selectedIndex + (currentPage - 1) * pageSize;
        if (taskIndex < firstListCount) {
            listSection = 0;
        } else {
            listSection = 1;
            taskIndex -= firstListCount;
        }
        // When the item's details are not stored yet, they are requested by task id, with the
        // global index as the slot to fill. Otherwise the detail layout is rebuilt from the stored
        // arrays.
        if (titles == null || titles.length < 1 || titles[currentItem] == null) {
            ActivityRequest.requestActivity(taskIds[listSection][taskIndex], currentItem);
        } else {
            drawDetail();
        }
    }

	public static void setData(int firstCount, int secondCount, String moduleName, String moduleCode, long[][] taskIds,
			String[][] listTexts, String[][] listImages, boolean[] claimable){
		firstListCount = firstCount;
		secondListCount = secondCount;
		ActivityModule.moduleName = moduleName;
		ActivityModule.moduleCode = moduleCode;
		ActivityModule.taskIds = taskIds;
		ActivityModule.listTexts = listTexts;
		ActivityModule.listImages = listImages;
		// The per-item arrays are sized to both sections combined and indexed by global index.
		// When count is 0, nothing is replaced or loaded, and pendingTaskId is kept for a later
		// call.
		int count = firstListCount + secondListCount;
		if (count > 0) {
			titles = new String[count];
			keys = new String[count];
			guides = new String[count];
			ActivityModule.claimable = new boolean[count];
			timeRanges = new long[count][2];
			taskTypes = new byte[count];
			rewards = new String[count];
			hints = new String[count];
			notes = new String[count];
			// The image caches are reallocated only when the item count changes, so a reload of
			// the same size keeps the image bytes already loaded.
			if(thumbImages == null || thumbImages.length != count){
                thumbImages = new byte[count][];
            }
            if(detailImages == null || detailImages.length != count){
                detailImages = new byte[count][];
            }
			detailPaths = new String[count];
			subtitles = new String[count];
			commands = new String[count];
			rechargeFlags = new byte[count];
			// The caller's array replaces the one allocated above. It therefore needs at least
			// count entries, indexed by global item.
			ActivityModule.claimable = claimable;
            // Row 0 of page 1 is selected first. A parked id then moves the selection and is
            // cleared, so later calls to setData do not jump to that id again.
            loadPage(0);
            if (pendingTaskId != 0) {
                selectTask(pendingTaskId);
                pendingTaskId = 0;
            }
		}
	}

	public static void selectTask(long taskId) {
		// With no list received yet, the id is parked and the module reopened; setData selects it
		// once the list arrives.
		if (taskIds == null) {
			pendingTaskId = taskId;
            open();
        } else {
            // layoutRects calls layoutPageBar, which sets totalCount to 0 and currentPage to 1.
            // That is why totalCount is restored next and the page is chosen again below.
            layoutRects();
            if (firstListCount != 0 || secondListCount != 0) {
                totalCount = firstListCount + secondListCount;
            }
            ImageDrawer.getImageWidth(2126, 0);
            // This uses the same row-height and page-size formula as loadPage, with topBarHeight
            // taken from image 7997, so the page chosen for targetIndex matches the rows loadPage
            // builds.
            itemHeight = ImageDrawer.getImageHeight(2126, 0) + 10;
            topBarHeight = ImageDrawer.getImageHeight(7997, 0);
            pageSize = (mainRect[3] - 10 - topBarHeight) / (itemHeight + 3);
            int targetIndex = -1;
            // Both sections are searched. The break leaves only the inner loop, so if an id
            // appears in both sections, the match in section 1 is the one kept. Section-1 hits
            // become global indexes by adding firstListCount.
            for (int section = 0; section < taskIds.length; section++) {
                for (int i = 0; i < taskIds[section].length; i++) {
                    if (taskIds[section][i] == taskId) {
                        targetIndex = section == 1 ? (firstListCount + i) : i;
                        break;
                    }
                }
            }
            // Example: with a page size of 5, global index 7 gives page 7 / 5 + 1 = 2 and row 7 %
            // 5 = 2. An unknown id falls back to the page and row of currentItem, so the layout
            // reset does not leave page 1 showing.
            if (targetIndex != -1) {
                currentPage = targetIndex / pageSize + 1;
                loadPage(targetIndex % pageSize);
                pendingTaskId = 0;
            } else if (totalCount > 0) {
                currentPage = currentItem / pageSize + 1;
                loadPage(currentItem % pageSize);
            }
        }
	}
	/**
	 * index is a global item index. A non-empty command routes that item's claim through a
	 * confirmation popup.
	 */
	public static void setCommand(String command, int index) {
	    commands[index] = command;
	}
	public static void setRow(String key,
			String title, String guide, String reward, String subtitle, long startTime, long endTime,
			String hint, String note, String detailPath, byte taskType, int index) {
		// All values are stored at the global index given by the caller, which for
		// ActivityRequest.requestActivity calls here is the slot passed as its second argument.
		keys[index] = key;
		titles[index] = title;
		guides[index] = guide;
		rewards[index] = reward;
		subtitles[index] = subtitle;
		hints[index] = hint;
		notes[index] = note;
		detailPaths[index] = detailPath;
		taskTypes[index] = taskType;
		timeRanges[index][0] = startTime;
		timeRanges[index][1] = endTime;
		// For claimable items, the subtitle received here is replaced with table text 2421.
		if (claimable[index]) {
			subtitles[index] = TextTable.getText(2421, "di_\u9886\u53d6\u5956\u52b1", null);
		}
        // drawDetail lays out the pane for currentItem, not for index. Details stored for another
        // item only update the arrays until that item is selected.
        drawDetail();
	}
	public static int updateState() {
        // An open popup takes the input. No state advances until pollPopupResult returns 0 or
        // more, and then the popup is marked inactive.
        if (ShopHelper.popupActive) {
            int popupResult = ShopHelper.pollPopupResult();
            if (popupResult >= 0) {
                ShopHelper.setPopupActive(false);
            }
        } else if (state == STATE_LIST) {
            return handleClick();
        } else if (state == STATE_LOADING) {
            // The loading state stays until GameDialogs.updateIllu returns 0.
            int result = GameDialogs.updateIllu();
            if (result == 0) {
                state = STATE_LIST;
            }
        } else if (state == STATE_CONFIRM_SERVICE) {
            // Result 0 confirms and moves to STATE_NOT_OPEN, showing text 2770. Result 1 cancels
            // back to the list.
            int popupResult = ShopHelper.pollPopupResult();
            if (popupResult == 0) {
                state = STATE_NOT_OPEN;
                ShopHelper.showPopup(TextTable.getText(2770, "di_\u63d0\u793a\u786e\u5b9a\u8f6c\u670d", null), 0);
                ShopHelper.setPopupActive(false);
            } else if (popupResult == 1) {
                state = STATE_LIST;
            }
        } else if (state == STATE_NOT_OPEN) {
            // In this state, result 0 shows the popup again with text 68 and the state stays
            // unchanged; only result 1 returns to the list.
            int popupResult = ShopHelper.pollPopupResult();
            if (popupResult == 0) {
                ShopHelper.showPopup(TextTable.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null), 1);
            } else if (popupResult == 1) {
                state = STATE_LIST;
            }
        } else if (state == STATE_CLAIM) {
            // STATE_CLAIM is entered from handleDetailClick when the item has a command text.
            // Result 0 performs the action the claim button would have taken without one, and
            // result 1 cancels.
            int tipResult = TipPanel.handleResult();
            if (tipResult == 0) {
                if (claimable[currentItem] && taskTypes[currentItem] != 1) {
                    if (taskTypes[currentItem] == 2) {
                        state = STATE_CONFIRM_SERVICE;
                        // Type-2 items go on to the service confirmation instead of sending a
                        // claim.
                        ShopHelper.showPopup(TextTable.getText(2733, "di_\u8f6c\u5165\u6d3b\u52a8\u670d\u8bf4\u660e", null),
                                0);
                        ShopHelper.setPopupActive(false);
                    } else {
                        // The section and the index relative to it are derived again from
                        // currentItem here.
                        if (currentItem < firstListCount) {
                            listSection = 0;
                        } else {
                            listSection = 1;
                            taskIndex = currentItem - firstListCount;
                        }
                        // The claim is sent for taskIds[listSection][taskIndex] with result mode
                        // 3, and a tip is shown. For section 0, taskIndex already equals
                        // currentItem from the last selection, so only section 1 needs it
                        // recomputed.
                        AchieveTaskPanel.setResultMode(3);
                        AchieveTaskPanel.sendGainAwardRequest(taskIds[listSection][taskIndex], (String) null);
                        valneRen.gameHD.TipPanel.showSimpleTip(TextTable.getText(1911, "di_\u63d0\u793a\u9886\u53d6\u4efb\u52a1", null));
                    }
                    state = STATE_LIST;
                } else if (taskTypes[currentItem] == 1) {
                    if (currentItem < firstListCount) {
                        listSection = 0;
                    } else {
                        listSection = 1;
                    }
                    AchieveTaskPanel.setResultMode(3);
                    // Type-1 claims carry the code read from the "codeInput" field.
                    AchieveTaskPanel.sendGainAwardRequest(taskIds[listSection][taskIndex], inputCode);
                    valneRen.gameHD.TipPanel.showSimpleTip(TextTable.getText(1911, "di_\u63d0\u793a\u9886\u53d6\u4efb\u52a1", null));
                    state = STATE_LIST;
                }
            } else if (tipResult == 1) {
                state = STATE_LIST;
            }
        } else if (state == STATE_RECHARGE) {
            // The recharge screen runs until Recharge.run returns 0.
            int rechargeResult = Recharge.run();
            if (rechargeResult == 0) {
                state = STATE_LIST;
            }
        }
        return -1;
    }

    public static void draw() {
        // The shared frame is refreshed every frame, before any state-specific drawing.
        GameDialogs.refreshFrame();
        if (state == STATE_LIST) {
            drawFrame();
        } else if (state == STATE_LOADING) {
            GameDialogs.drawIllu();
        } else if (state == STATE_CONFIRM_SERVICE) {
            ShopHelper.drawPopup();
        } else if (state == STATE_NOT_OPEN) {
            ShopHelper.drawPopup();
        } else if (state == STATE_CLAIM) {
            // The claim and recharge overlays are drawn over the list frame so the pane stays
            // visible behind them. The two popup states replace the frame entirely.
            drawFrame();
            TipPanel.drawScreen();
        } else if (state == STATE_RECHARGE) {
            drawFrame();
            Recharge.draw();
        }
        // This is drawn last so an open popup sits on top of whatever the state drew.
        if (ShopHelper.popupActive) {
            ShopHelper.drawPopup();
        }
    }

    /* 布局活动模块各UI区域：主面板、详情面板、分页栏以及返回/充值按钮位置 */
	static void layoutRects() {
        screenRect = GameDialogs.getScreenRect();

        // The left list panel gets a 25 px margin and a width of 160. It runs from titleY down to
        // just above the bottom button row: screen height minus titleY, a 15 px bottom margin, the
        // text-17 height and a 10 px gap.
        short mainX = (short) (screenRect[0] + 25);
        short mainY = (short) (screenRect[1] + GameDialogs.titleY);
        int mainW = 160;
        int mainH = screenRect[3] - GameDialogs.titleY - 15 - ShopHelper.getTextHeight(17) - 10;
        mainRect = new short[] {mainX, mainY, (short)mainW, (short)mainH};
        
        // The detail pane starts 3 px right of the list and fills the rest of the width inside the
        // 25 px margins. For a screen 800 wide, that is 800 - 50 - 3 - 160 = 587.
        short detailX = (short) (mainRect[0] + mainRect[2] + 3);
        short detailY = mainRect[1];
        int detailW = screenRect[2] - 50 - 3 - mainRect[2];
        int detailH = mainRect[3];
        detailRect = new short[] {detailX, detailY, (short)detailW, (short)detailH};
        
        GameDialogs.clearGameHd();
        // layoutPageBar reads mainRect, so it has to run after mainRect is built; it also resets
        // the paging counters.
        layoutPageBar();
        
        int btnX = -1;
        int btnY = (short) (ShopHelper.panelRect[1] - 10);
        int btnW = ImageDrawer.getImageWidth(8000, 0) + 20;
        int btnH = ImageDrawer.getImageHeight(8000, 0) + 20;
        returnButtonRect = new short[]{(short)btnX, (short)btnY, (short)btnW, (short)btnH};
        
        // The group is removed before it is re-added so that repeated layouts do not stack
        // duplicate buttons. Both bottom buttons share this group: the first item sits at the
        // bottom right and the second at the bottom left, on the row left free below mainRect.
        CommandGroupTable.removeGroup("ActivityModule_ReturnBtn", true);
        CommandGroupTable.addGroup("ActivityModule_ReturnBtn");
        SpriteCache.addWithOffsets("activitmodule_returnbtn", 17, 2547, 2547);
        CommandGroupTable.addItem("ActivityModule_ReturnBtn", "activitmodule_returnbtn", screenRect[0] + screenRect[2] - 25 - ShopHelper.getTextWidth(17), screenRect[1] + screenRect[3] - 15 - ShopHelper.getTextHeight(17));
        SpriteCache.addWithOffsets("activitmodule_rechargebtn", 17, 2557, 2557);
        CommandGroupTable.addItem("ActivityModule_ReturnBtn", "activitmodule_rechargebtn", screenRect[0] + 25, screenRect[1] + screenRect[3] - 15 - ShopHelper.getTextHeight(17));
    }

    static int handleClick() {
        int result = 0;
        if (TipPanel.checkState() == 0) {
            
        }
        // The bottom group, the list and the detail buttons are handled only when checkBack
        // returns a nonzero value; otherwise the method returns 0.
        if (valneRen.gameHD.TipPanel.checkBack() == 0) {
            
        } else {
            int groupResult = CommandGroupTable.hitTest("ActivityModule_ReturnBtn");
            // A result of 1 opens recharge, but only if the current item's flag is 1; the length
            // check covers currentItem lying past the array. Any other nonzero result goes to
            // paging, and to detail handling once the item's title is stored.
            if (groupResult != 0) {
                if (groupResult == 1 && rechargeFlags != null && currentItem < rechargeFlags.length && rechargeFlags[currentItem] == 1) {
                    state = STATE_RECHARGE;
                    Recharge.init();
                    result = -1;
                } else {
                    handlePageClick();
                    if (listTexts != null && titles != null && titles.length > 0 && titles[currentItem] != null) {
                        handleDetailClick();
                    }
                    result = -1;
                }
            }
        }
        return result;
    }

    static int handleDetailClick() {
        // For type 1, the field text is copied only when it is non-empty and different, so an
        // emptied field keeps the previous inputCode.
        if (taskTypes[currentItem] == 1) {
            String text = TextInput.getText("codeInput");
            if (!text.equals("") && !text.equals(inputCode)) {
                inputCode = text;
            }
        }
        // The info panel takes its scroll input before the buttons are hit-tested.
        PanelCache.handleInput(infoPanelKey);
        // Hit indexes follow the order in which drawDetail added the buttons: for type 1 the input
        // field is 0 and the claim button is 1.
        int selected = CommandGroupTable.hitTest(commandListKey);
        if (selected >= 0) {
            // For a claimable item that is not type 1, a command text goes through STATE_CLAIM
            // confirmation, type 2 goes through the service confirmation, and anything else is
            // claimed at once. updateState repeats the same choice after a confirmation.
            if (claimable[currentItem] && taskTypes[currentItem] != 1) {
                if (commands != null && commands[currentItem] != null && !commands[currentItem].equals("")) {
                    state = STATE_CLAIM;
                    ShopHelper.showPopup(commands[currentItem], 0);
                } else if (taskTypes[currentItem] == 2) {
                    state = STATE_CONFIRM_SERVICE;
                    ShopHelper.showPopup(TextTable.getText(2733, "di_\u8f6c\u5165\u6d3b\u52a8\u670d\u8bf4\u660e", null), 0);
                    ShopHelper.setPopupActive(false);
                } else {
                    if (currentItem < firstListCount) {
                        listSection = 0;
                    } else {
                        listSection = 1;
                        taskIndex = currentItem - firstListCount;
                    }
                    AchieveTaskPanel.setResultMode(3);
                    AchieveTaskPanel.sendGainAwardRequest(taskIds[listSection][taskIndex], (String) null);
                    valneRen.gameHD.TipPanel.showSimpleTip(TextTable.getText(1911, "di_\u63d0\u793a\u9886\u53d6\u4efb\u52a1", null));
                }
            } else if (taskTypes[currentItem] == 1) {
                if (selected == 0) {
                    // 打开激活码输入框
                    TextInput.open("codeInput", TextTable.getText(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", null),
                            inputCode, 0, 0, 100, 0, false);
                } else if (selected == 1) {
                    if (commands != null && commands[currentItem] != null && !commands[currentItem].equals("")) {
                        state = STATE_CLAIM;
                        ShopHelper.showPopup(commands[currentItem], 0);
                    } else {
                        if (currentItem < firstListCount) {
                            listSection = 0;
                        } else {
                            listSection = 1;
                        }
                        AchieveTaskPanel.setResultMode(3);
                        AchieveTaskPanel.sendGainAwardRequest(taskIds[listSection][taskIndex], inputCode);
                        valneRen.gameHD.TipPanel.showSimpleTip(TextTable.getText(1911, "di_\u63d0\u793a\u9886\u53d6\u4efb\u52a1", null));
                    }
                }
            }
        }
        return -1;
    }

	static void drawFrame() {
		valneRen.gameHD.TipPanel.drawPageFrame(screenRect[0], screenRect[1], screenRect[2], screenRect[3], 956);
		
		// Panel backgrounds and borders are drawn first, then the list, so the detail drawn next
		// sits on top.
		drawListBorder();
        drawDetailBorder();
        drawList();
        
        // Details are drawn only when list texts exist, currentItem has a stored title and the
        // list has rows. A list with no rows shows text 1593, and rows without details yet show
        // text 1459.
        if (listTexts != null && titles != null && titles.length > 0 && titles[currentItem] != null
                && ScrollList.getItemCount(activityListKey) > 0) {
            drawRewardDetail();
        } else if (ScrollList.getItemCount(activityListKey) <= 0) {
            Graphics.drawText(TextTable.getText(1593, "di_\u6682\u65e0\u6570\u636e", null), detailRect[0] + 20, detailRect[1] + 20, 0);
        } else {
            Graphics.drawText(TextTable.getText(1459, "di_\u8054\u7f51\u4fe1\u606f\u52a0\u8f7d", null), detailRect[0] + 20, detailRect[1] + 20, 0);
        }

        // Only the return button is drawn here; drawRewardDetail draws the recharge button when
        // the item's flag is set.
        CommandGroupTable.drawItem("ActivityModule_ReturnBtn", "activitmodule_returnbtn");
    }

    /**
     * The background image is clipped to the panel plus 1 px, and the border gets 2 extra px so
     * its bottom edge is not cut. The caller's clip is restored so later drawing is not confined
     * to the panel.
     */
    static void drawListBorder() {
        int[] clip = Graphics.getClip();
        Graphics.setClip(mainRect[0], mainRect[1], mainRect[2], mainRect[3] + 1);
        ImageDrawer.drawImage(7966, mainRect[0] + 1, mainRect[1] + 1, 0);
        Graphics.setClip(mainRect[0], mainRect[1], mainRect[2], mainRect[3] + 2);
        ShopHelper.drawBorder(10, mainRect[0], mainRect[1], mainRect[2], mainRect[3] + 2);
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Same steps as drawListBorder, applied to the detail pane.
     */
    static void drawDetailBorder() {
        int[] clip = Graphics.getClip();
        Graphics.setClip(detailRect[0], detailRect[1], detailRect[2], detailRect[3] + 1);
        ImageDrawer.drawImage(7966, detailRect[0] + 1, detailRect[1] + 1, 0);
        Graphics.setClip(detailRect[0], detailRect[1], detailRect[2], detailRect[3] + 2);
        ShopHelper.drawBorder(10, detailRect[0], detailRect[1], detailRect[2], detailRect[3] + 2);
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    static void layoutPageBar() {
        // The paging counters are cleared here; loadPage and selectTask set them again once list
        // data is present.
        totalCount = 0;
        int totalPages = 1;
        pageCount = totalPages;
        currentPage = 1;
        // The scroll list and the page-button group are rebuilt so that they match the new
        // mainRect.
        ScrollList.resetList(activityListKey);
        CommandGroupTable.removeGroup(activityListComKey, true);
        CommandGroupTable.addGroup(activityListComKey);
        String[] names = new String[] {"activityUpPage", "activityImput", "activityDownPage"};
        String[] labels = new String[] {"\u4e0a\u9875", "\u8f93\u5165", "\u4e0b\u9875"};
        short[] spriteWidths = new short[] {-1, -1, -1};
        short[] spriteHeights = new short[] {-1, -1, -1};
        int buttonHeight = ImageDrawer.getImageHeight(10250, 0);
        int buttonWidth = ImageDrawer.getImageWidth(10250, 0);

        // Three buttons sit on the bottom row of the list panel: index 0 at the left, index 1
        // centred and index 2 at the right. handlePageClick treats 0 as previous page and 2 as
        // next page.
        for (int i = 0; i < names.length; i++) {
            if (i == 0) {
                SpriteCache.addEntry(names[i], buttonWidth, buttonHeight);
                CommandGroupTable.addItem(activityListComKey, names[i], mainRect[0] + 5, mainRect[1] + mainRect[3] - 5 - buttonHeight);
            } else if (i == 1) {
                SpriteCache.addEntry(names[i], GameDialogs.getTwoButtonWidth(), GameDialogs.getButtonWidth());
                CommandGroupTable.addItem(activityListComKey, names[i], mainRect[0] + (mainRect[2] - GameDialogs.getTwoButtonWidth()) / 2, mainRect[1] + mainRect[3] - 5 - buttonHeight);
            } else if (i == 2) {
                SpriteCache.addEntry(names[i], buttonWidth, buttonHeight);
                CommandGroupTable.addItem(activityListComKey, names[i], mainRect[0] + mainRect[2] - 5 - buttonWidth, mainRect[1] + mainRect[3] - 5 - buttonHeight);
            }
        }
        // The scroll area is inset 3 px at the sides and 5 px at the top, and it ends above the
        // buttons: mainRect[3] - 10 - buttonHeight tall.
        short barX = (short)(mainRect[0] + 3);
        short barY = (short)(mainRect[1] + 5);
        int barWidth = mainRect[2] - 6;
        int barRemainHeight = mainRect[3] - 10 - buttonHeight;
        short[] barRect = new short[] {barX, barY, (short)barWidth, (short)barRemainHeight};
        pageBarRect = barRect;
        ScrollList.addList(activityListKey, pageBarRect);
    }

    static int handlePageClick() {
        int selected = ScrollList.getSelected(activityListKey);
        int clicked = ScrollList.update(activityListKey);
        // ScrollList reports a clicked row as 10000 plus the row index. The clicked row is the
        // one used here.
        if (ScrollList.getItemCount(activityListKey) != 0 && clicked >= ScrollList.BASE_RESULT) {
            int itemIndex = clicked - ScrollList.BASE_RESULT;
            taskIndex = (currentPage - 1) * pageSize + itemIndex;
            currentItem = itemIndex + (currentPage - 1) * pageSize;
            if (taskIndex < firstListCount) {
                listSection = 0;
            } else {
                listSection = 1;
                taskIndex -= firstListCount;
            }
            // Stored details are laid out directly. Otherwise they are requested, with currentItem
            // as the slot to fill.
            if (titles != null && titles[currentItem] != null) {
                drawDetail();
            } else {
                ActivityRequest.requestActivity(taskIds[listSection][taskIndex], currentItem);
            }
        }
        int pressed = CommandGroupTable.hitTest(activityListComKey);
        // Previous page works only when 1 < currentPage <= pageCount, and next page only when 1 <=
        // currentPage < pageCount. Either change selects row 0 of the new page, and index 1 has no
        // action here.
        if (pressed == 0) {
            if (currentPage > pageCount || currentPage <= 1) {
            } else {
                currentPage--;
                loadPage(0);
            }
        } else if (pressed == 1) {
        } else if (pressed == 2) {
            if (currentPage >= pageCount || currentPage < 1) {
            } else {
                currentPage++;
                loadPage(0);
            }
        }
        return -1;
    }

    static void drawList() {
        short barX = pageBarRect[0];
        short barY = pageBarRect[1];
        short barWidth = pageBarRect[2];
        short barHeight = pageBarRect[3];
        // With no rows, a null listTexts means the list has not been received, so text 53 is
        // shown; otherwise text 5 is shown.
        if (ScrollList.getItemCount(activityListKey) <= 0) {
            TipPanel.drawBackground(5, barX, barY, barWidth, barHeight);
            String text = listTexts == null ? TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42",
                    (String[][]) null) : TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null);
            ShopHelper.drawTipText(text, barX + 5, barY + 10, 8321219, 0, 0);
        } else {
            short[] scrollRow = ScrollList.getRow(activityListKey);
            // Rows are drawn at their ScrollList offset minus scrollRow[4], and the bar area is
            // clipped.
            short scrollY = scrollRow[4];
            int[] clip = Graphics.getClip();
            Graphics.setClip(barX, barY, barWidth, barHeight);
            // Mode 3 uses a 12 px font and every other mode uses 16 px.
            if (AppState.getMode() == 3 || AppState.getMode() == 3) {
                Graphics.setFont(-1, 12);
            } else {
                Graphics.setFont(-1, 16);
            }
            for (int i = 0; i < ScrollList.getItemCount(activityListKey); i++) {
                int offsetY = ScrollList.getItemOffset(activityListKey, i);
                if (ScrollList.getSelected(activityListKey) == i) {
                    
                }
                boolean selected = ScrollList.getSelected(activityListKey) == i;
                // itemSlot keeps the global index for thumbImages. absoluteIndex becomes the index
                // inside the section, for listImages and listTexts.
                int absoluteIndex = (currentPage - 1) * pageSize + i;
                int itemSlot = absoluteIndex;
                int section = 0;
                if (absoluteIndex >= firstListCount) {
                    section = 1;
                    absoluteIndex -= firstListCount;
                }
                ImageDrawer.getImageWidth(84, 0);
                ImageDrawer.getImageHeight(84, 0);
                ShopHelper.drawBorder(2, barX, barY + offsetY - scrollY, barWidth, itemHeight);
                int iconWidth;
                int iconHeight;
                // thumbImages is indexed by item across both lists, so each item keeps its own
                // thumbnail. Until the image loads, a
                // placeholder is drawn and its size is used for the layout.
                if(thumbImages[itemSlot] == null){
                    byte[] tmpIcon = null;         
                    // A path with fewer than three segments, or a failed load, leaves the slot
                    // null, so the load is tried again on the next frame. Image 2126 is still
                    // drawn in the frame in which the load succeeds; the named image is used from
                    // the following frame.
                    if (listImages[section] != null && !listImages[section][absoluteIndex].equals("")) {
                        String[] segs = TextLayout.split(listImages[section][absoluteIndex], ",");
                        if (segs != null && segs.length > 2) {
                            tmpIcon = ImageDrawer.loadImageBytes(segs[0] + "/", segs[1], segs[2], false);
                        }
                    }
                    if (tmpIcon != null) {
                        thumbImages[itemSlot] = tmpIcon;
                        // The bytes are cached under the path string itself, and the else branch
                        // below draws the image by that name.
                        Graphics.cacheImage(listImages[section][absoluteIndex], thumbImages[itemSlot]);
                    }
                    int spacing = 5;
                    iconWidth = ImageDrawer.getImageWidth(2126, 0);
                    iconHeight = ImageDrawer.getImageHeight(2126, 0);
                    ImageDrawer.drawImage(2126, barX + spacing, barY + offsetY - scrollY + (itemHeight - iconHeight) / 2, 0);
                } else {
                    int spacing = 5;
                    iconWidth = Graphics.getStringWidth(listImages[section][absoluteIndex]);
                    iconHeight = Graphics.getStringHeight(listImages[section][absoluteIndex]);
                    Graphics.drawNamedImage(listImages[section][absoluteIndex], barX + spacing, barY + offsetY - scrollY + (itemHeight - iconHeight) / 2, 0, 0);
                }
                                        
                // The text starts 10 px after the icon and gets the row width minus 20 and the
                // icon width.
                int centerX = barX + 10 + iconWidth;
                int centerY = barY + offsetY - scrollY;
                int textWidth = barWidth - 20 - iconWidth;
                int descriptionHeight = itemHeight;
                 // This first pass draws off screen at -2000 only to measure: the result is the y
                 // reached from a start of 100, so subtracting 100 gives the height. For example,
                 // a result of 136 gives 36, and with itemHeight 50 the text is offset (50 - 36) /
                 // 2 = 7. Taller text is clamped to 0 and so is top-aligned.
                 int textHeight = (ShopHelper.drawWrappedText(listTexts[section][absoluteIndex], -2000, 100, -2000,
                         100, textWidth, descriptionHeight, 16744272, 0) - 100);
                 int centeredTextY = (itemHeight - textHeight) / 2;
                 if (centeredTextY < 0) {
                     centeredTextY = 0;
                 }
                 ShopHelper.drawWrappedText(listTexts[section][absoluteIndex],
                         centerX,
                         centerY + centeredTextY,
                         centerX,
                         centerY + centeredTextY,
                         textWidth, descriptionHeight, 0xFFFFFF, 0);
                 
                // Section-0 rows get image 1992 at the top right, 5 px in from the edge and 4 px
                // down; section-1 rows do not.
                if (section != 0) {
                    
                } else {
                    ImageDrawer.drawImage(1992,
                            barX + barWidth
                                    - ImageDrawer.getImageWidth(1992, 0)
                                    - 5,
                            barY + offsetY - scrollY + 4, 0);
                }
                // The selection border extends 2 px outside the row on every side.
                if (selected) {
                    ShopHelper.drawBorder(3, barX - 2, barY + offsetY - scrollY - 2, barWidth + 4, itemHeight + 4);
                }
                Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
            }
            Graphics.resetFont();
            Graphics.setColor(16777215);
        }
        CommandGroupTable.drawGroup(activityListComKey);
        int imageWidth = ImageDrawer.getImageWidth(10250, 0);
        int imageHeight = ImageDrawer.getImageHeight(10250, 0);
        String activeGroup = CommandGroupTable.getActiveGroup();
        int prevFrame = 10250;
        // The prev and next buttons use frame 10251 instead of 10250 while the group is active and
        // index 0 or 2 is selected. The page indicator is centred on the same row.
        boolean prevHighlighted = activeGroup != null && activeGroup.equals(activityListComKey) && CommandGroupTable.getSelectedIndex() == 0;
        if (prevHighlighted) {
            prevFrame = 10251;
        }
        ImageDrawer.drawImage(prevFrame, mainRect[0] + 5, mainRect[1] + mainRect[3] - 5 - imageHeight, 2);
        int nextFrame = 10250;
        boolean nextHighlighted = activeGroup != null && activeGroup.equals(activityListComKey)
                && CommandGroupTable.getSelectedIndex() == 2;
        if (nextHighlighted) {
            nextFrame = 10251;
        }
        ImageDrawer.drawImage(nextFrame, mainRect[0] + mainRect[2] - 5 - imageWidth,
                mainRect[1] + mainRect[3] - 5 - imageHeight, 0);
        int pageLabelY = mainRect[1] + mainRect[3] - 5 - imageHeight;
        GameDialogs.drawButtons(mainRect[0] + mainRect[2] / 2, pageLabelY, currentPage, pageCount);
    }

    static void drawDetail() {
            // Despite its name, this method builds layout: heights, the detail button group and
            // the scroll panel. drawRewardDetail then draws from that layout and from titleRect.
            int detailHeight = 90;
            short detailStartY = detailRect[1];
            int offsetX = detailRect[0] + 10;
            int titleHeight = 18;
            // buttonOffset is the top of the info panel. For a detailRect y of 60, it is 60 + 90 +
            // 36 = 186, or 60 + 90 + 18 = 168 in mode 3.
            short buttonOffset = (short) (detailRect[1] + detailHeight + 36);
            if (AppState.getMode() == 3 || AppState.getMode() == 3) {
                titleHeight = 12;
                // In mode 3 the textSize field is lowered to 12, and the value stays for later
                // calls and for drawRewardDetail.
                textSize = 12;
                buttonOffset = (short)(detailRect[1] + detailHeight + 18);
            }

            int contentStartY = detailStartY + 5 + textSize + 5;
            int currentHeight = contentStartY;
            Graphics.setFont(-1, titleHeight);

            // A time row is measured by wrapping at the pane width minus 195. With no times, a
            // fixed line of textSize + 5, plus 5, is reserved instead.
            if (timeRanges != null && (timeRanges[currentItem][0] != 0 || timeRanges[currentItem][1] != 0)) {
                String timeText = "\u6d3b\u52a8\u65f6\u95f4\uff1a"
                        + ShopHelper.formatTime(timeRanges[currentItem][0]) + "  \u2014  "
                        + ShopHelper.formatTime(timeRanges[currentItem][1]);
                int maxWidth = detailRect[2] - 170 - 25;
                
                int textHeight = ShopHelper.measureWrappedHeight(timeText, maxWidth);
                int currentY = currentHeight + textHeight;
                currentHeight = currentY + (textSize + 5);
            } else {
                currentHeight += 5 + (textSize + 5);
            }

            // The group is rebuilt on every call, so no button from the previous item remains.
            // Items that are neither claimable nor type 1 end up with no group.
            CommandGroupTable.removeGroup(commandListKey, true);
            if (claimable[currentItem]) {
                CommandGroupTable.addGroup(commandListKey);
                // Claimable type 3 gets one claim button above the info panel. Type 1 gets an
                // input field, starting 164 px in, plus a claim button on the same row. Type 2
                // gets one service button.
                if (taskTypes[currentItem] == 3) {
                    String[] actionKeys = new String[] {"lingqu"};
                    String[] actionTexts = new String[] {"\u9886\u53d6\u5956\u52b1"};
                    short[] actionWidths = new short[] {2639};
                    short[] actionHeights = new short[] {2639};
                    SpriteCache.addWithOffsets(actionKeys[0], 18, actionWidths[0], actionHeights[0]);
                    CommandGroupTable.addItem(commandListKey, actionKeys[0],
                            detailRect[0] + detailRect[2] - 10 - ShopHelper.getTextWidth(18),
                            buttonOffset - ShopHelper.getTextHeight(15) - 10);
                    currentHeight += ShopHelper.getTextHeight(18) + 5;
                } else if (taskTypes[currentItem] == 1) {
                    String[] actionKeys = new String[] {"acitvityMa", "lingqu"};
                    String[] placeholderTexts = new String[] {"\u8f93\u5165\u6fc0\u6d3b\u7801", "\u9886\u53d6\u5956\u52b1"};
                    short[] actionWidths = new short[] { -1, (short) 2639 };
                    short[] actionHeights = new short[] {-1, 2639};
                    int imageHeight = ShopHelper.getLineHeight(2);
                    SpriteCache.addEntry(actionKeys[0],
                            detailRect[2] - 164 - 25 - ShopHelper.getTextWidth(18), 
                            imageHeight);
                    CommandGroupTable.addItem(commandListKey, actionKeys[0], offsetX + 164, currentHeight);
                    SpriteCache.addWithOffsets(actionKeys[1], 18, actionWidths[1], actionHeights[1]);
                    CommandGroupTable.addItem(commandListKey, actionKeys[1],
                            detailRect[0] + detailRect[2] - 10 - ShopHelper.getTextWidth(18),
                            currentHeight);
                    currentHeight += ShopHelper.getTextHeight(18) + 5;
                } else if (taskTypes[currentItem] == 2) {
                    String[] actionKeys = new String[] {"changeService"};
                    String[] actionTexts = new String[] {"\u8f6c\u670d\u6d3b\u52a8"};
                    short[] actionWidths = new short[] {3606};
                    short[] actionHeights = new short[] {3606};
                    SpriteCache.addWithOffsets(actionKeys[0], 18, actionWidths[0], actionHeights[0]);
                    CommandGroupTable.addItem(commandListKey, actionKeys[0],
                            detailRect[0] + detailRect[2] - 10 - ShopHelper.getTextWidth(18), currentHeight);
                    currentHeight += ShopHelper.getTextHeight(18) + 5;
                }
            } else {
                // A type-1 item that is not claimable gets the same pair sized for text 15.
                // inputCode is cleared so that a code typed for another item is not sent with this
                // one.
                if (taskTypes[currentItem] == 1) {
                    CommandGroupTable.addGroup(commandListKey);
                    String[] actionKeys = new String[] {"acitvityMa", "lingqu"};
                    String[] placeholderTexts = new String[] {"\u8f93\u5165\u6fc0\u6d3b\u7801", "\u9886\u53d6\u5956\u52b1"};
                    short[] actionWidths = new short[] { -1, (short) 2639 };
                    short[] actionHeights = new short[] {-1, 2639};
                    int imageHeight2 = ShopHelper.getLineHeight(2);
                    SpriteCache.addEntry(actionKeys[0],
                            detailRect[2] - 164 - 25 - ShopHelper.getTextWidth(15), 
                            imageHeight2);
                    CommandGroupTable.addItem(commandListKey, actionKeys[0], offsetX + 164, currentHeight);
                    SpriteCache.addWithOffsets(actionKeys[1], 15, actionWidths[1], actionHeights[1]);
                    CommandGroupTable.addItem(commandListKey, actionKeys[1],
                            detailRect[0] + detailRect[2] - 10 - ShopHelper.getTextWidth(15), currentHeight);
                    currentHeight += ShopHelper.getTextHeight(15) + 5;
                    inputCode = "";
                }
            }
            // The header area is kept at least 94 px tall.
            if (currentHeight - detailRect[1] < 94) {
                currentHeight = detailRect[1] + 94;
            }

            short panelY = buttonOffset;
            currentHeight += 5;
            int panelHeight = detailRect[1] + detailRect[3] - buttonOffset;
                short panelX = (short) (5 + detailRect[0]);
                short panelWidth = (short) (detailRect[2] - 10);
                // titleRect[1] marks where the info panel starts; drawRewardDetail uses it to
                // split the header from the panel.
                titleRect = new short[] {panelX, panelY, panelWidth, (short) panelHeight};
            PanelCache.removePanel(infoPanelKey);
            // The panel runs from offsetX to 35 px short of the right edge, leaving a strip where
            // drawRewardDetail draws PanelCache's panel at right - 25.
            short[] panelRect = new short[] { (short) offsetX, panelY,
                    (short) (detailRect[2] - 20 - 15), (short) (detailRect[1] + detailRect[3] - panelY) };
            PanelCache.registerPanel(infoPanelKey, panelRect);
            String fullText = TextTable.getText(1912, "di_\u6807\u9898\u4efb\u52a1\u63cf\u8ff0", null) + "\n" + titles[currentItem] + "\u3010"
                    + TextTable.getText(1914, "di_\u6807\u9898\u4efb\u52a1\u6307\u5f15", null) + "\u3011" + "\n" + guides[currentItem]
                    + "\u3010" + TextTable.getText(1915, "di_\u6807\u9898\u4efb\u52a1\u5956\u52b1", null) + "\u3011" + "\n"
                    + rewards[currentItem];
            // The scroll range is the wrapped height of the headings and texts, plus the title
            // height.
            int rewardHeight = TipPanel.wrapHeight(fullText, panelRect[2]);
            int contentHeight = rewardHeight + titleHeight;
            PanelCache.setMaxRange(infoPanelKey, panelRect[2], contentHeight);
            Graphics.resetFont();
    }

    static void drawRewardDetail() {
        // detailTextY is the header height. The detail image is centred vertically in it, assuming
        // a 100 px image.
        int detailTextY = titleRect[1] - detailRect[1];
        int iconSize = 100;
        // Detail images are cached per global item in the same way as thumbnails. Image 2126 is
        // drawn at the top left until the load succeeds, and later frames draw by path name.
        if (detailImages != null && detailImages[currentItem] != null) {            
            Graphics.drawNamedImage(detailPaths[currentItem], detailRect[0] + 10, (detailTextY - iconSize) / 2 + detailRect[1], 0, 0);
        } else {
            byte[] tmpIcon = null;
            if (detailPaths[currentItem] != null && !detailPaths[currentItem].equals("")) {
                String[] segs = TextLayout.split(detailPaths[currentItem], ",");
                if (segs != null && segs.length > 2) {
                    tmpIcon = ImageDrawer.loadImageBytes(segs[0] + "/", segs[1], segs[2], false);
                }
            }
            if (tmpIcon != null) {
                detailImages[currentItem] = tmpIcon;
                Graphics.cacheImage(detailPaths[currentItem], detailImages[currentItem]);
            }
            ImageDrawer.drawImage(2126, detailRect[0] + 10, detailRect[1] + 5, 0);
        }
        if (AppState.getMode() != 3 && AppState.getMode() != 3) {
            Graphics.setFont(-1, 18);
        } else {
            Graphics.setFont(-1, 12);
        }
        int textY = detailRect[1];
        // The header text starts 175 px into the pane (10 + 165), to the right of the image.
        int textX = detailRect[0] + 10 + 165;
        Graphics.setColor(0xEEEE00);
        // The caption is looked up by section and section index. The subtitle goes two font lines
        // plus 10 px below the caption's top.
        Graphics.drawTextBlock(listTexts[listSection][taskIndex], textX, textY, textX, textY, detailRect[2] + detailRect[0] - textX, Graphics.getFontHeight() * 3);
        Graphics.drawText("(" + subtitles[currentItem] + ")",
                textX,
                textY + Graphics.getFontHeight() * 2 + 10, 0);
        textY += textSize + 5;
        Graphics.setColor(0xF0FFFF);
        Graphics.resetFont();
        int textX2 = detailRect[0] + 10;
        short panelY2 = titleRect[1];
        int panelWidth2 = detailRect[2] - 20;
        TipPanel.drawBarFrame(textX2, panelY2, 10, panelWidth2, false);
        int borderX = detailRect[0] + 10;
        int borderY = panelY2 + 5;
        // The bordered info area runs from just under the panel top to the bottom of the pane.
        ShopHelper.drawBorder(2, borderX - 5, borderY, detailRect[2] - 10,
                detailRect[1] + detailRect[3] - borderY);
        PanelCache.drawPanel(infoPanelKey,
                detailRect[0] + detailRect[2] - 15 - 10, borderY, detailRect[1] + detailRect[3] - borderY);
        String[] statsTitles = new String[] {
                "\u3010" + TextTable.getText(1912, "di_\u6807\u9898\u4efb\u52a1\u63cf\u8ff0", null) + "\u3011" + "\n",
                titles[currentItem], "\u3010" + TextTable.getText(1914, "di_\u6807\u9898\u4efb\u52a1\u6307\u5f15", null) + "\u3011" + "\n",
                guides[currentItem], "", "", "\u3010" + TextTable.getText(1915, "di_\u6807\u9898\u4efb\u52a1\u5956\u52b1", null) + "\u3011" + "\n",
                rewards[currentItem], };
        int[] statsLabelColors = {0x31D100, 0xFFFFFF, 0x31D100, 0xFFFFFF, 0x31D100,
                0xFFFFFF, 0x31D100, 0xFFFFFF };
        int[] statsSizes = new int[] {18, 18, 18, 18, 18, 18, 18, 18};
        boolean[] statsBolds = new boolean[] {false, false, false, false, false, false, false, false};
        if (AppState.getMode() == 3 || AppState.getMode() == 3) {
            statsSizes = new int[] {12, 12, 12, 12, 12, 12, 12, 12};
        }
        // The text list is shifted up by the panel's scroll value, PanelCache.getData(...)[5]. Its
        // eight entries alternate green headings and white bodies, and the two empty entries add a
        // gap before the reward heading.
        ShopHelper.drawTextList(statsTitles, statsLabelColors, statsSizes, statsBolds,
                textX2, borderY - PanelCache.getData(infoPanelKey)[5], textX2, borderY, detailRect[2] - 20 - 15,
                detailRect[1] + detailRect[3] - borderY - 10);
        // For type 1, a prompt goes one line above the field, followed by the box, the trimmed
        // code and the cursor.
        if (taskTypes[currentItem] == 1) {
            Graphics.setColor(0xDD5566);
            Graphics.drawText(TextTable.getText(2734, "di_\u8bf7\u8f93\u5165\u6fc0\u6d3b\u7801", null),
                    CommandGroupTable.getPositionX(commandListKey, "acitvityMa"),
                    CommandGroupTable.getPositionY(commandListKey, "acitvityMa") - GameDialogs.lineSpacing - 2, 0);
            ShopHelper.drawInputBox(2, CommandGroupTable.getPositionX(commandListKey, "acitvityMa"),
                    CommandGroupTable.getPositionY(commandListKey, "acitvityMa"),
                    detailRect[2] - 164 - 25 - ShopHelper.getTextWidth(15));
            int temWidth = Graphics.measureString("" + inputCode);
            int spacing2 = GameDialogs.lineSpacing;
            int strWidth = temWidth;
            int strX = CommandGroupTable.getPositionX(commandListKey, "acitvityMa");
            int strY = CommandGroupTable.getPositionY(commandListKey, "acitvityMa");
            int strMaxWidth = detailRect[2] - 164 - 25 - ShopHelper.getTextWidth(15);
            int strHeight = ShopHelper.getLineHeight(2);
            Graphics.setColor(0xFFFFFF);
            TipPanel.drawTrimmedText(inputCode, strX + 5, (strHeight - spacing2) / 2 + strY, strMaxWidth - 10, 0xFFFFFF);
            // 输入光标闪烁
            cursorTick++;
            if (cursorTick >= 50) {
                cursorTick = 0;
            } else if (cursorTick <= 25) {
                strX += 5;
                Graphics.drawText("|", strWidth + strX, (strHeight - spacing2) / 2 + strY, 0);
            }
        }
        CommandGroupTable.drawGroup(commandListKey);
        // This is the same recharge-flag test that handleClick uses, so the button is drawn only
        // when it can be activated.
        if (rechargeFlags != null && currentItem < rechargeFlags.length && rechargeFlags[currentItem] == 1) {
            CommandGroupTable.drawItem("ActivityModule_ReturnBtn", "activitmodule_rechargebtn");
        }
        // For section-0 items, an animation is set up on each call, centred on the "lingqu" button
        // with offsets of -3 and -6, and looped.
        if (currentItem < firstListCount) {
            String[] lbuttonNames = new String[]{"lingqu"};
            ImageDrawer.createAnim("lingquTeskAward", 1114, 0, 0);
            int ax = CommandGroupTable.getPositionX(commandListKey, lbuttonNames[0]) + (SpriteCache.getWidth(lbuttonNames[0]) / 2) - 3;
            int ay = CommandGroupTable.getPositionY(commandListKey, lbuttonNames[0]) + (SpriteCache.getHeight(lbuttonNames[0]) / 2) - 6;
            ImageDrawer.setAnimationPos("lingquTeskAward", ax, ay);
            ImageDrawer.setAnimationLoop("lingquTeskAward", 0, -1);
            ImageDrawer.updateAnim("lingquTeskAward");
            ImageDrawer.setAnimationState("lingquTeskAward", 0);
        }
    }

    static void reset() {
        // Clearing listTexts makes drawList show its request text and drawFrame skip the detail
        // until setData stores new texts.
        lastTime = ScreenInfo.getTickMillis();
        listTexts = (String[][]) null;
    }

	// ListMenuScreen opens the module on one activity: the list, then that activity's details
	public static void openActivity(long activityId) {
	    // After the reset and list request, the details for activityId are requested into slot 0,
	    // the slot that loadPage(0) selects first.
	    open();
	    ActivityRequest.requestActivity(activityId, 0);
	}
}
