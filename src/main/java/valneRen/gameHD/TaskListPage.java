/*
 * Runs a tabbed task-list screen with a paged list of tasks on the left and a scrollable detail
 * panel on the right. open builds the layout and asks AchieveTaskPanel for the task list.
 * setTaskData later stores the parallel per-tab arrays, and refreshPage turns the current tab and
 * page into scroll-list rows. handleInput forwards to updateTasks while the page is active, which
 * handles tab switches, reward claims, the return button, paging and detail scrolling. draw paints
 * the same static state. Rows hold page-relative positions, while selectedIndex is always
 * absolute: row + (pageIndex - 1) * pageSize into the current tab's arrays.
 */
package valneRen.gameHD;

import scriptAPI.Renderer;
import valneRen.Clock;
import valneRen.data.EntryTable;
import valneRen.data.ItemData2;
import valneRen.data.TextTable;
import valneRen.game.AchieveTaskPanel;
import valneRen.game.DrawHelper;
import valneRen.game.GameDialogs;
import valneRen.game.channel.ShareDialog;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.PanelCache;
import valneRen.gameHD.comUI.ScrollList;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.gameHD.comUI.TabManager;

public class TaskListPage {
	/**
	 * Absolute index of the selected task within the current tab's arrays, not its row on the
	 * page; set by refreshPage and handleListInput.
	 */
	static int selectedIndex;
	/**
	 * Row height in pixels, 30 normally or 22 when the app state is 3; it also sets pageSize.
	 */
	static int itemHeight;
	/**
	 * Rows per page; refreshPage shrinks it to itemCount when every task fits, so the
	 * absolute-index formula still holds on the single page.
	 */
	static int pageSize;
	static int itemCount;
	static int pageCount;
	/**
	 * Layout metrics set by showDetail and reused by drawDetail so that the measured and drawn
	 * heights line up.
	 */
	static int detailLineHeight;
	static int textHeight;
	static int padding;
	static int sectionGap;
	/**
	 * Detail panel rectangle {x, y, w, h}, registered with PanelCache; drawDetail also uses it to
	 * place the scrollbar and the claim badge.
	 */
	static short[] detailRect;
	/**
	 * Dialog bounds {x, y, width, height} from GameDialogs; listArea and detailArea are derived
	 * from it.
	 */
	static short[] screenRect;
	static short[] listArea;
	static short[] detailArea;
	static byte state;
	static final byte ACTIVE_STATE = 1;
	static long lastUpdateTime;
	/**
	 * Data index of the current tab, not the raw tab position: positions 0, 1, 2 map to indices 0,
	 * 2, 3.
	 */
	static int tabIndex;
	/**
	 * Parallel arrays indexed [dataTab][task]; every array must have the same task order for a
	 * given tab.
	 */
	public static long[][] taskIds;
	public static String[][] taskNames;
	public static boolean[][] taskFlags;
	public static byte[][] rewardStates;
	/**
	 * Per task, a list of goal fragments that are joined with no separator before display.
	 */
	public static String[][][] taskGoals;
	public static String[][] taskDescriptions;
	public static String[][] taskTargets;
	/**
	 * Per task, reward pairs {type, amount}: type <= -1000 names an EntryTable entry (-type -
	 * 1000), -1 to -6 and -8 are built-in kinds, and type >= 0 is an item id. These are read only
	 * for data tab 0.
	 */
	public static int[][][][] taskRewards;
	/**
	 * Ready-made reward text used instead of taskRewards on every tab except 0.
	 */
	public static String[][] taskRewardTexts;
	static int taskCount;
	static boolean isOpen;
	static int pageLimit;
	static short[] scrollRect;
	/**
	 * TabManager key for the tab strip.
	 */
	static String labelId;
	/**
	 * Command group holding the claim button (hit index 0) and the return button (hit index 1),
	 * added in that order by buildLayout.
	 */
	static String listComponentId;
	/**
	 * One id pair per tab, passed to TabManager.addItem; its three entries give the three tab
	 * positions.
	 */
	static short[][] buttonIds;
	static boolean[] flags;
	static String taskListId;
	/**
	 * Command group for the pager: up (0), page-number slot (1), down (2).
	 */
	static String taskPageId;
	/**
	 * Current page, counted from 1.
	 */
	static int pageIndex;
	/**
	 * Size of the middle pager slot; inputHeight also takes space out of the list height in
	 * refreshPage.
	 */
	static int inputWidth;
	static int inputHeight;
	/**
	 * PanelCache key for the scrollable detail panel.
	 */
	static String detailComponentId;
	/**
	 * Reward text built by showDetail; drawDetail measures it to place item boxes below the reward
	 * lines.
	 */
	static String detailText;

	static {
		labelId = "labletasmain";
		listComponentId = "comlisttaskmain";
		buttonIds = new short[][] { { 2269, 2270 }, { 2350, 2351 }, { 2374, 2375 } };
		flags = new boolean[4];
		taskListId = "ListTasklist";
		taskPageId = "tasklistcom";
		pageIndex = 1;
		inputWidth = 0;
		inputHeight = 0;
		detailComponentId = "taskdetailinfo";
		detailText = "";
	}

	public static void open() {
		// The state must be set before buildLayout so that handleInput and draw act on the page.
		state = ACTIVE_STATE;
		buildLayout();
	}

	/**
	 * Selects a tab from outside and maps it to a data index; unlike updateTasks it neither resets
	 * the page nor rebuilds the list.
	 */
	public static void setSelectedTab(final int cur) {
		TabManager.setSelectedIndex(labelId, cur);
		TaskListPage.tabIndex = TabManager.getSelectedIndex(labelId);
		// tab positions from 1 on map to data indices shifted by one
		if (TaskListPage.tabIndex >= 1) {
			++TaskListPage.tabIndex;
		}
	}

	/**
	 * Stores the arrays by reference and rebuilds the list only when Clock.getPage() is 80.
	 * Otherwise the data waits until a tab switch or page change calls refreshPage.
	 */
	public static void setTaskData(final long[][] pId, final String[][] pName, final boolean[][] pflag,
			final byte[][] pRewardState, final String[][][] pGoals, final String[][] pDesc,
			final String[][] pTarget, final int[][][][] pRewards, final String[][] pRewardsText, final int cur,
			final boolean pOpen, final int pPageLimit) {
		TaskListPage.taskIds = pId;
		TaskListPage.taskNames = pName;
		TaskListPage.taskFlags = pflag;
		TaskListPage.rewardStates = pRewardState;
		TaskListPage.taskGoals = pGoals;
		TaskListPage.taskDescriptions = pDesc;
		TaskListPage.taskTargets = pTarget;
		TaskListPage.taskRewards = pRewards;
		TaskListPage.taskRewardTexts = pRewardsText;
		TaskListPage.taskCount = cur;
		TaskListPage.isOpen = pOpen;
		TaskListPage.pageLimit = pPageLimit;
		if (Clock.getPage() == 80) {
			refreshPage();
		}
	}

	public static int handleInput() {
		// While a tip is visible, input goes only to the tip; once its timeout reports >= 0, the
		// tip is hidden and the pending share link is cleared.
		if (TipPanel.tipVisible) {
			if (TipPanel.updateTimeout() >= 0) {
				TipPanel.setTipActiveFlag(false);
				ShareDialog.setPendingLink("");
			}
		} else if (TaskListPage.state == ACTIVE_STATE) {
			// Returns 0 when updateTasks asks to leave the page and -1 to stay.
			return updateTasks();
		}
        return -1;
    }

	public static void draw() {
		if ( TaskListPage.state == ACTIVE_STATE ) {
			GameDialogs.drawBak();
			drawTasks();
		}
		// The tip is drawn after the page so that it overlays it; the share button sits 125 px
		// right of the screen centre, near the bottom of the centred tip panel.
		if (TipPanel.tipVisible) {
			TipPanel.drawTipPanel();
			ShareDialog.drawShareButton(Renderer.ScreenInfo.getWidth() / 2 + 125,
					(Renderer.ScreenInfo.getHeight() - TipPanel.panelHeight) / 2
					+ TipPanel.panelHeight - (TipPanel.getIconHeight(8) * 2) + 3);
		}
    }

	/**
	 * Works out every rectangle from the dialog bounds, then rebuilds the tab strip, the command
	 * buttons and the pager. It must run before any input or draw, because each of those reads the
	 * arrays set here.
	 */
	static void buildLayout() {
		final int y1 = TipPanel.getFrameIconHeight(0);
		final int y2 = TipPanel.getIconHeight(10);
		TaskListPage.screenRect = GameDialogs.getPanelBounds();
		// The list column is 160 px wide, placed below the title icons with 34 px of spacing; its
		// height is what remains above the bottom button row.
		TaskListPage.listArea = new short[] {
			(short)(TaskListPage.screenRect[0] + 30),
			(short)(TaskListPage.screenRect[1] + y1 + 20 + y2 + 4 + 10),
			160,
			(short)(TaskListPage.screenRect[3] - y1 - y2 - 30 - (TipPanel.getIconHeight(17) + 25) - 10)
		};
		// The detail column starts 3 px right of the list. Its width is screen width - 50 - 160 -
		// 3 - 10, so an 800 px dialog gives 577 px.
		TaskListPage.detailArea = new short[] {
			(short)(TaskListPage.listArea[0] + TaskListPage.listArea[2] + 3),
			TaskListPage.listArea[1],
			(short)(TaskListPage.screenRect[2] - 50 - TaskListPage.listArea[2] - 3 - 10),
			TaskListPage.listArea[3]
		};
		GameDialogs.clearGameHd();
		// The tab frame spans the dialog below the title, inset 25 px on each side, and stops
		// above the bottom button row.
		final short[] tabArea = {
			(short)(TaskListPage.screenRect[0] + 25),
			(short)(TaskListPage.screenRect[1] + GameDialogs.titleHeight),
			(short)(TaskListPage.screenRect[2] - 50),
			(short)(TaskListPage.screenRect[3] - GameDialogs.titleHeight - (TipPanel.getIconHeight(17) + 25))
		};
		TabManager.removeTab(TaskListPage.labelId);
		TabManager.addTab(TaskListPage.labelId, new short[] { tabArea[0], tabArea[1], tabArea[2], tabArea[3] });
		TabManager.setTabStyle(TaskListPage.labelId, 1, 10);
		for ( int i = 0; i < TaskListPage.buttonIds.length; ++i) {
			TabManager.addItem(TaskListPage.labelId, TaskListPage.buttonIds[i], null);
		}
		TabManager.setTabStyle(TaskListPage.labelId, 2, 10);
		CommandGroupTable.removeGroup(TaskListPage.listComponentId, true);
		CommandGroupTable.addGroup(TaskListPage.listComponentId);
		final String[] buttonNames = { "getAwordBtn" };
		final short[] buttonWidth = { 2639 };
		final short[] buttonHeight = { 2639 };
		// Both bottom buttons share this y, 15 px plus one icon height above the dialog's bottom
		// edge.
		final int y6 = TaskListPage.screenRect[1] + TaskListPage.screenRect[3]-15- TipPanel.getIconHeight(17);
		SpriteCache.addWithOffsets(buttonNames[0], 18, buttonWidth[0], buttonHeight[0]);
		// The claim button is centred horizontally; it must be added before the return button to
		// keep hit index 0.
		CommandGroupTable.addItem(TaskListPage.listComponentId, buttonNames[0],
		TaskListPage.screenRect[0] + (TaskListPage.screenRect[2] - TipPanel.getIconWidth(18)) / 2, y6);
		SpriteCache.addWithOffsets("ReturnBtn", 17, 2547, 2547);
		// The return button is right-aligned 25 px from the dialog edge.
		CommandGroupTable.addItem(TaskListPage.listComponentId, "ReturnBtn",
		TaskListPage.screenRect[0] + TaskListPage.screenRect[2] - 25 - TipPanel.getIconWidth(17), y6);
		// setupPager reads listArea, so it must come after the rectangles above are built; it also
		// sends the task-list request.
		setupPager();
		ShareDialog.setPendingLink("");
		TaskListPage.tabIndex = 0;
		TaskListPage.pageIndex = 1;
	}

	static int updateTasks() {
        // If the tip dismissal check returns 0, 0 is passed straight up as the leave-page result.
        if (TipPanel.checkTipDismiss() == 0) {
            return 0;
        }
        // The old tab is kept so that a change can be detected after the tab strip handles the
        // pick.
        final int lastTabIndex = TaskListPage.tabIndex;
        TabManager.pickItem(TaskListPage.labelId);
		TaskListPage.tabIndex = TabManager.getSelectedIndex(TaskListPage.labelId);
		if (TaskListPage.tabIndex >= 1) {
			++TaskListPage.tabIndex;
		}
		// Switching tab resets to page 1 and rebuilds the list from the new tab's tasks (an empty
		// tab leaves no rows, which drawList would read past the tab's data).
		if (lastTabIndex != TaskListPage.tabIndex) {
			TaskListPage.pageIndex = 1;
			if (taskIds != null) {
				if (taskIds[tabIndex] != null) {
					refreshPage();
				}
			}
		}
		// Index 0 is the claim button, 1 is the return button.
		final int commandIndex = CommandGroupTable.hitTest(TaskListPage.listComponentId);
		if (commandIndex == 0) {
			if (rewardStates != null) {
				if (rewardStates[tabIndex] != null) {
					// A claim is sent only for a task whose reward state is 1; the server request
					// carries that task's id, and a tip tells the player it was sent.
					if (rewardStates[tabIndex][selectedIndex] == 1) {
						AchieveTaskPanel.setResultMode(2);
						AchieveTaskPanel.sendGainAwardRequest(taskIds[tabIndex][selectedIndex], null);
						TipPanel.showSimpleTip(TextTable.getText(1911, "di_提示领取任务", (String[][])null));
					}
				}
			}
		}
		else if (commandIndex == 1) {
			// The return button yields 0, which handleInput passes on so the caller can leave the
			// page.
			return 0;
		}
		// Runs after the command buttons, so row picks and pager clicks in the same frame still
		// take effect.
		handleListInput();
		if (taskDescriptions != null) {
			if (taskDescriptions[tabIndex].length > 0) {
				if (taskDescriptions != null) {
					if (taskDescriptions[tabIndex] != null) {
						if (taskDescriptions[tabIndex][selectedIndex] != null) {
							// Detail scrolling is updated only while the selected task's
							// description is loaded.
							hideDetail();
						}
					}
				}
			}
		}
		return -1;
    }

	/**
	 * Draws back to front: fill, tabs, the two frames, the list, then the detail panel or a hint,
	 * and finally the buttons.
	 */
	static void drawTasks() {
		TipPanel.fillPanel(TaskListPage.screenRect[0], TaskListPage.screenRect[1], TaskListPage.screenRect[2], TaskListPage.screenRect[3], 8865);
		TabManager.drawTab(TaskListPage.labelId);
		drawListFrame();
		drawDetailFrame();
		drawList();
		if (taskDescriptions != null) {
			if (taskDescriptions[tabIndex].length > 0) {
				if (taskDescriptions != null) {
					if (taskDescriptions[tabIndex] != null) {
						if (taskDescriptions[tabIndex][selectedIndex] != null) {
							// The detail panel is drawn only when the selected task's description
							// has arrived.
							drawDetail();
						} else {
							String hint = "";
							if (taskDescriptions != null) {
								if (taskDescriptions[tabIndex] != null) {
									if (taskDescriptions[tabIndex][selectedIndex] != null) {
										hint = TextTable.getText(5, "di_列表为空", (String[][])null);
									} else {
										hint = TextTable.getText(1459, "di_联网信息加载", (String[][])null);
									}
								}
							} else {
								hint = TextTable.getText(5, "di_列表为空", (String[][])null);
							}
							// This branch covers a selected description that is still null, so it
							// shows the loading text while sendTaskInfoRequest is pending.
							Renderer.Graphics.drawText(hint, TaskListPage.detailArea[0] + 20, TaskListPage.detailArea[1] + 20, 0);
						}
					}
				}
				String part = CommandGroupTable.getActiveGroup();
				int ifHasPart = 0;
				if (part != null && part.equals(TaskListPage.listComponentId)) {
					// The return button uses frame 2 while the list group is active and focused on
					// it (index 1), and frame 0 otherwise.
					ifHasPart = (CommandGroupTable.getSelectedIndex() == 1) ? 1 : 0;
				}
				int btnBlank = 0;
				SpriteCache.draw(CommandGroupTable.getPositions(TaskListPage.listComponentId)[1][0],
				CommandGroupTable.getPositions(TaskListPage.listComponentId)[1][1],
				"ReturnBtn", (ifHasPart != 0) ? 2 : btnBlank);
				if (rewardStates != null) {
					if (rewardStates[tabIndex] != null) {
						final String[] buttonNames = { "getAwordBtn" };
						if (rewardStates[tabIndex][selectedIndex] != 0) {
							// The claim group and its animation are drawn only for a claimable
							// task (state 1), so the claim button is hidden on other tasks.
							if (rewardStates[tabIndex][selectedIndex] == 1) {
								CommandGroupTable.drawGroup(TaskListPage.listComponentId);
								Renderer.ImageDrawer.createAnim("lingquAward", 1114, 0, 0);
								final int x = CommandGroupTable.getPositionX(TaskListPage.listComponentId, buttonNames[0])
								+ SpriteCache.getWidth(buttonNames[0]) / 2 - 5;
								final int y = CommandGroupTable.getPositionY(TaskListPage.listComponentId, buttonNames[0]);
								// The animation is placed at the claim button's centre, offset 5
								// px left and 6 px up.
								Renderer.ImageDrawer.setAnimPos("lingquAward", x, SpriteCache.getHeight(buttonNames[0]) / 2 + y - 6);
								Renderer.ImageDrawer.setAnimFrame("lingquAward", 0, -1);
								Renderer.ImageDrawer.updateAnim("lingquAward");
								Renderer.ImageDrawer.drawAnim("lingquAward", 0);
							}
						}
					}
				}
			}
		}
    }

	static void drawListFrame() {
		// Frames are drawn 1 px outside the area on each side, so they grow 2 px in width and
		// height.
		TipPanel.drawBox(12, TaskListPage.listArea[0] - 1, TaskListPage.listArea[1] - 1, TaskListPage.listArea[2] + 2, TaskListPage.listArea[3] + 2);
    }

	static void drawDetailFrame() {
		TipPanel.drawBox(12, TaskListPage.detailArea[0] - 1, TaskListPage.detailArea[1] - 1, TaskListPage.detailArea[2] + 2,
		TaskListPage.detailArea[3] + 2);
    }

	/**
	 * After this drawList shows the requesting-data text, since taskIds is null, and refreshPage
	 * must not run until setTaskData supplies new arrays.
	 */
	public static void clearData() {
		taskIds = null;
		taskNames = null;
		taskFlags = null;
		rewardStates = null;
		taskGoals = null;
		taskDescriptions = null;
		taskTargets = null;
		taskRewards = null;
		taskRewardTexts = null;
		AchieveTaskPanel.clearAllTaskData();
	}

	/**
	 * Rebuilds the pager buttons and the scroll list, then asks for a fresh task list.
	 */
	static void setupPager() {
		CommandGroupTable.removeGroup(TaskListPage.taskPageId, true);
		CommandGroupTable.addGroup(TaskListPage.taskPageId);
		final String[] buttonNames = { "taskUpPage", "taskImput", "taskDownPage" };
		final String[] names = { "上页", "输入", "下页" };
		final short[] buttonWidths = { -1, -1, -1 };
		final short[] buttonHeights = { -1, -1, -1 };
		final int imgHeight = Renderer.ImageDrawer.getImageHeight(10248, 0);
		final int imgWidth = Renderer.ImageDrawer.getImageWidth(10248, 0);
		// Example: a 160 px list with 20 px arrow images gives a slot 160 - 40 - 7 = 113 px wide.
		TaskListPage.inputWidth = (TaskListPage.listArea[2] - imgWidth * 2 - 5 - 2);
		TaskListPage.inputHeight = imgHeight;
		for (int i = 0; i < buttonNames.length; ++i) {
			if (i == 0) {
				SpriteCache.addEntry(buttonNames[i], imgWidth, imgHeight);
				// The up arrow ends 1 px left of the slot; with the example numbers the slot
				// starts at x0 + 23 and the arrow at x0 + 2.
				CommandGroupTable.addItem(TaskListPage.taskPageId, buttonNames[i],
				TaskListPage.listArea[0] + ((TaskListPage.listArea[2] - TaskListPage.inputWidth) / 2 - 1 - imgWidth),
				TaskListPage.listArea[1] + TaskListPage.listArea[3] - 5 - imgHeight);
			} else if (i == 1) {
				SpriteCache.addEntry(buttonNames[i], TaskListPage.inputWidth, TaskListPage.inputHeight);
				CommandGroupTable.addItem(TaskListPage.taskPageId, buttonNames[i],
				TaskListPage.listArea[0] + (TaskListPage.listArea[2] - TaskListPage.inputWidth) / 2, TaskListPage.listArea[1]
				+ TaskListPage.listArea[3] - 5 - imgHeight);
			} else if (i == 2) {
				SpriteCache.addEntry(buttonNames[i], imgWidth, imgHeight);
				// The down arrow starts 1 px right of the slot's end: x0 + 160 - 23 + 1 = x0 + 138
				// in the example.
				CommandGroupTable.addItem(TaskListPage.taskPageId, buttonNames[i],
				TaskListPage.listArea[0] + TaskListPage.listArea[2]
				- (TaskListPage.listArea[2] - TaskListPage.inputWidth) / 2 + 1,
				TaskListPage.listArea[1] + TaskListPage.listArea[3] - 5 - imgHeight);
			}
		}
		ScrollList.removeList(taskListId);
		// The scroll list is inset 3 px left and right and 5 px top and bottom, and leaves room
		// for the pager row below it.
		TaskListPage.scrollRect = new short[] {
				(short)(TaskListPage.listArea[0] + 3),
				(short)(TaskListPage.listArea[1] + 5),
				(short)(TaskListPage.listArea[2] - 6),
				(short)(TaskListPage.listArea[3] - 10 - imgHeight) };
		ScrollList.removeList(TaskListPage.taskListId);
		// The request state is reset before the list request is sent, then the scene mode is set
		// to 4.
		AchieveTaskPanel.requestState = 0;
		ScrollList.addList(TaskListPage.taskListId, TaskListPage.scrollRect);
		AchieveTaskPanel.sendTaskListRequest();
		AchieveTaskPanel.setSceneMode( (byte)4 );
	}

	/**
	 * Fills the scroll list with the rows of the current page of the current tab and selects its
	 * first row. Requires taskIds and taskDescriptions to be non-null for tabIndex.
	 */
	static void refreshPage() {
		ScrollList.clearItems(TaskListPage.taskListId);
		if (Renderer.AppState.getState() != 3 && Renderer.AppState.getState() != 3) {
			TaskListPage.itemHeight = 30;
		} else {
			TaskListPage.itemHeight = 22;
		}
		// Example: a 300 px list with a 30 px pager and 30 px rows gives (300 - 10 - 30) / 33 = 7
		// rows per page.
		TaskListPage.pageSize = (TaskListPage.listArea[3] - 10 - TaskListPage.inputHeight) / (TaskListPage.itemHeight + 3);
		final int defaultPageSize = TaskListPage.pageSize;
		TaskListPage.itemCount = TaskListPage.taskIds[TaskListPage.tabIndex].length;
		final int cur;
		// When every task fits, there is one page and pageSize becomes itemCount; 5 tasks give 5
		// rows, and 0 tasks give no rows.
		if (TaskListPage.pageSize >= TaskListPage.itemCount) {
			TaskListPage.pageSize = TaskListPage.itemCount;
			cur = TaskListPage.pageSize;
			TaskListPage.pageCount = 1;
			TaskListPage.pageIndex = 1;
		} else {
			// This is ceiling division: 20 tasks at 7 per page give 2 + 1 = 3 pages.
			TaskListPage.pageCount = TaskListPage.itemCount / TaskListPage.pageSize
			+ ((TaskListPage.itemCount % TaskListPage.pageSize == 0) ? 0 : 1);
			// pageIndex is clamped, so a shorter tab cannot leave the view past its last page.
			if (TaskListPage.pageIndex > TaskListPage.pageCount) {
				TaskListPage.pageIndex = TaskListPage.pageCount;
			}
			if (TaskListPage.pageIndex == TaskListPage.pageCount) {
				if (TaskListPage.itemCount % TaskListPage.pageSize == 0) {
					cur = TaskListPage.pageSize;
				} else {
					// The last page holds the remainder: 20 tasks at 7 per page leave 6 rows on
					// page 3.
					cur = TaskListPage.itemCount % TaskListPage.pageSize;
				}
			} else {
				cur = defaultPageSize;
			}
		}
		for (int i = 0; i < cur; ++i) {
			ScrollList.addItem(TaskListPage.taskListId, TaskListPage.itemHeight);
		}
		// The selection always resets to the page's first row, so its absolute index is (pageIndex
		// - 1) * pageSize.
		ScrollList.setSelected(TaskListPage.taskListId, 0);
		TaskListPage.selectedIndex = ScrollList.getSelected(TaskListPage.taskListId)
		+ (TaskListPage.pageIndex - 1) * TaskListPage.pageSize;
		// A missing description triggers a server request, while a loaded one sizes the detail
		// panel through showDetail.
		if (taskDescriptions[TaskListPage.tabIndex].length > 0) {
			if (taskDescriptions[TaskListPage.tabIndex][selectedIndex] == null) {
				AchieveTaskPanel.sendTaskInfoRequest(TaskListPage.tabIndex,
				TaskListPage.taskIds[TaskListPage.tabIndex][selectedIndex]);
			} else {
				showDetail();
			}
		}
	}

	/**
	 * Handles row picks and the pager, and always returns -1.
	 */
	static int handleListInput() {
		final int prevSel = ScrollList.getSelected(TaskListPage.taskListId);
		final int selectId = ScrollList.update(TaskListPage.taskListId);
		// ScrollList.update reports a pick as BASE_RESULT plus the row.
		if (ScrollList.getItemCount(TaskListPage.taskListId) != 0 && selectId >= ScrollList.BASE_RESULT) {
			// The absolute index is worked out from the row just picked.
			final int selectOffset = selectId - ScrollList.BASE_RESULT;
			// Example: row 3 on page 2 with 7 rows per page gives absolute index 10.
			TaskListPage.selectedIndex = selectOffset + (TaskListPage.pageIndex - 1) * TaskListPage.pageSize;
			// Details are shown from cached data unless the description is missing or the task has
			// that one fixed name; in those cases the info is requested again.
			if (taskDescriptions[TaskListPage.tabIndex][selectedIndex] != null
					&& !taskNames[TaskListPage.tabIndex][selectedIndex].equals("保境安民")) {
				showDetail();
			} else {
				AchieveTaskPanel.sendTaskInfoRequest( TaskListPage.tabIndex,
				TaskListPage.taskIds[TaskListPage.tabIndex][selectedIndex] );
			}
		}
		final int commandIndex = CommandGroupTable.hitTest(TaskListPage.taskPageId);
		// Up only works from pages 2 to pageCount; down only works below pageCount. The slot
		// (index 1) does nothing, and each page change rebuilds rows through refreshPage.
		if (commandIndex == 0) {
			if (TaskListPage.pageIndex > TaskListPage.pageCount) {
				return -1;
			}
			if (TaskListPage.pageIndex <= 1) {
				return -1;
			}
			--TaskListPage.pageIndex;
			refreshPage();
		} else if (commandIndex != 1) {
			if (commandIndex == 2) {
				if (TaskListPage.pageIndex >= TaskListPage.pageCount) {
					return -1;
				}
				if (TaskListPage.pageIndex < 1) {
					return -1;
				}
				++TaskListPage.pageIndex;
				refreshPage();
			}
		}
		return -1;
	}

	static void drawList() {
		final short rx = TaskListPage.scrollRect[0];
		final short ry = TaskListPage.scrollRect[1];
		final short rw = TaskListPage.scrollRect[2];
		final short rh = TaskListPage.scrollRect[3];
		// With no rows, a framed hint shows the requesting-data text before any data has been set
		// and the empty-list text after.
		if (ScrollList.getItemCount(TaskListPage.taskListId) <= 0) {
			DrawHelper.drawFramed(5, rx, ry, rw, rh);
			TipPanel.drawTipText(
			(TaskListPage.taskIds == null) ? TextTable.getText(53, "di_联网数据请求", (String[][])null)
			: TextTable.getText(5, "di_列表为空", (String[][])null),
					rx + 5, ry + 10, 8321219, 0, 0);
		} else {
			// Element 4 of the row state is used as the vertical scroll offset subtracted from
			// each row.
			final short sc = ScrollList.getRow(TaskListPage.taskListId)[4];
			final int[] oldClip = Renderer.Graphics.saveClip();
			// Row drawing is clipped to the scroll rectangle and the previous clip is restored
			// afterwards.
			Renderer.Graphics.setClip(rx, ry, rw, rh);
			Renderer.Graphics.setFont(-1, 16);
			for (int i = 0; i < ScrollList.getItemCount(TaskListPage.taskListId); ++i) {
				final boolean active = ScrollList.getSelected(TaskListPage.taskListId) == i;
				final int y = ScrollList.getItemOffset(TaskListPage.taskListId, i);
				boolean flag;
				// Each row maps to the absolute index (pageIndex - 1) * pageSize + i; a reward
				// state of 1 marks the task as claimable.
				if (rewardStates[tabIndex][(pageIndex - 1) * pageSize + i] == 1) {
					flag = true;
				} else {
					flag = false;
				}
				if (active) {
					// The selection image is shifted 6 px right on claimable rows.
					Renderer.ImageDrawer.drawImage(8799, rx - 4 + (flag ? 6 : 0), ry + y - sc - 2, 0);
				}
				if (flag) {
					Renderer.Graphics.setColor(16757760);
				} else {
					Renderer.Graphics.setColor(15657130);
				}
				// Claimable rows get a highlight colour and an extra suffix text; names are
				// trimmed to 10 px less than the list width.
				DrawHelper.drawTrimmedText(taskNames[TaskListPage.tabIndex][(pageIndex - 1) * pageSize + i]
				+ (flag ? TextTable.getText(2020, "di_附加完成", (String[][])null) : ""),
				rx + 8, ry + y - sc, TaskListPage.listArea[2] - 10, flag ? 16757760 : 15657130);
			}
			Renderer.Graphics.resetFont();
			Renderer.Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
		}
		CommandGroupTable.drawGroup(TaskListPage.taskPageId);
		final int imgWidth = Renderer.ImageDrawer.getImageWidth(10248, 0);
		final int imgHeight = Renderer.ImageDrawer.getImageHeight(10248, 0);
		final String[] buttonNames = { "taskUpPage", "taskImput", "taskDownPage" };
		// Each arrow uses image 10251 while a touch is down inside its rectangle, and 10250
		// otherwise.
		Renderer.ImageDrawer.drawImage(
			(Renderer.InputState.getTouchIndex() != -1
			&& TipPanel.isPointInRect(CommandGroupTable.getPositionX(taskPageId, buttonNames[0]),
			CommandGroupTable.getPositionY(taskPageId, buttonNames[0]), imgWidth, imgHeight)) ? 10251 : 10250,
			CommandGroupTable.getPositionX(taskPageId, buttonNames[0]),
			CommandGroupTable.getPositionY(taskPageId, buttonNames[0]), 2);
		Renderer.ImageDrawer.drawImage(
			((Renderer.InputState.getTouchIndex() != -1
			&& TipPanel.isPointInRect(CommandGroupTable.getPositionX(taskPageId, buttonNames[2]),
			CommandGroupTable.getPositionY(taskPageId, buttonNames[2]), imgWidth, imgHeight)) ? 1 : 0) != 0
			? 10251 : 10250,
			CommandGroupTable.getPositionX(taskPageId, buttonNames[2]),
			CommandGroupTable.getPositionY(taskPageId, buttonNames[2]), 0);
		// The page numbers, as pageIndex of pageCount, are centred on the list column at the
		// slot's y.
		GameDialogs.drawButtons(TaskListPage.listArea[0] + TaskListPage.listArea[2] / 2,
		CommandGroupTable.getPositionY(taskPageId, buttonNames[1]), TaskListPage.pageIndex, TaskListPage.pageCount);
	}

	/**
	 * Works out the total height of the detail content so that PanelCache can scroll it, and
	 * stores the reward text for drawDetail. It does nothing until the selected description is
	 * loaded, and it must follow the same section order as drawDetail.
	 */
	public static void showDetail() {
		int count = 0;
		if (taskDescriptions != null) {
			if (taskDescriptions[tabIndex] != null) {
				if (taskDescriptions[tabIndex][selectedIndex] != null) {
					// Uses the same app-state test as refreshPage: state 3 gets smaller spacing.
					if (Renderer.AppState.getState() != 3 && Renderer.AppState.getState() != 3) {
						padding = 10;
						detailLineHeight = 30;
						sectionGap = 5;
					} else {
						padding = 3;
						detailLineHeight = 12;
						sectionGap = 5;
					}
					textHeight = Renderer.ImageDrawer.getImageHeight(8094, 0);
					PanelCache.removePanel(detailComponentId);
					final short[] rect = { TaskListPage.detailArea[0],
							(short)(TaskListPage.detailArea[1] + 5),
							TaskListPage.detailArea[2],
							(short)(TaskListPage.detailArea[3] - 10) };
					detailRect = rect;
					PanelCache.registerPanel(detailComponentId, rect);
					int contentHeight = 0;
					String taskGoalStrings = "";
					// Goal fragments are joined exactly as drawDetail joins them, so the measured
					// height matches the drawn one.
					for (int i = 0; i < (((taskGoalStrings != null) && taskGoals[tabIndex] != null
					&& taskGoals[tabIndex][selectedIndex] != null) ? taskGoals[tabIndex][selectedIndex].length : 0); ++i) {
						taskGoalStrings = taskGoalStrings + taskGoals[tabIndex][selectedIndex][i];
					}
					String profile = "";
					if (taskRewards[tabIndex] != null) {
						if (taskRewards[tabIndex][selectedIndex] != null) {
							for (int i = 0; i < taskRewards[tabIndex][selectedIndex].length; ++i) {
							}
						}
					}
					int ifItemHasProfile = 0;
					// Only data tab 0 builds reward lines from taskRewards; other tabs use the
					// ready-made reward text.
					if (tabIndex == 0) {
						if (taskRewards[tabIndex][selectedIndex] != null) {
							count = 0;
							for (int i = 0; i < taskRewards[tabIndex][selectedIndex].length; ++i) {
								final int rewardType = taskRewards[tabIndex][selectedIndex][i][0];
								final int amount = taskRewards[tabIndex][selectedIndex][i][1];
								if (rewardType <= -1000) {
									// Example: type -1005 adds a line with EntryTable.getTitle(5)
									// and the amount.
									profile = profile + EntryTable.getTitle(-rewardType - 1000) + "：" + amount + "\n";
									continue;
								}
								if (rewardType >= 0) {
									// Item rewards add no text line here; they are counted so that
									// space is reserved for their boxes below.
									++count;
									ifItemHasProfile = 1;
									continue;
								}
								profile = profile + "金钱：" + amount + "\n";
							}
						}
					} else {
						profile = taskRewardTexts[tabIndex][selectedIndex] + "\n";
					}
					detailText = profile;
					Renderer.Graphics.setFont(-1, GameDialogs.layoutW);
					// The sum is the title line plus four sections (description, goals, guide,
					// rewards), each a header image height plus wrapped text, with padding around
					// them and a final gap.
					contentHeight += detailLineHeight + padding + textHeight +
					padding + TipPanel.measureWrappedHeight(
					taskDescriptions[tabIndex][selectedIndex], rect[2] - 35)
					+ padding + textHeight + padding
					+ TipPanel.measureWrappedHeight(taskGoalStrings, rect[2] - 35) + padding
					+ textHeight + padding + TipPanel.measureWrappedHeight(taskTargets[tabIndex][selectedIndex],
					rect[2] - 35) + padding + textHeight + padding
					+ TipPanel.measureWrappedHeight(profile, rect[2] - 35) + padding + sectionGap + padding;
					// each item reward is drawn as its own 65-pixel row
					if (ifItemHasProfile != 0) {
						contentHeight += count * 65 + 15;
					}
					// The scroll width is the panel width less 30 px for the scrollbar.
					PanelCache.setMaxRange(detailComponentId, rect[2] - 30, contentHeight);
					Renderer.Graphics.resetFont();
				}
			}
		}
	}

	/**
	 * Only passes scroll input to the detail panel; it always returns -1.
	 */
	static int hideDetail() {
		PanelCache.update(detailComponentId);
		return -1;
	}

	/**
	 * Draws the title and four sections from the selected task's data, offset by the panel's
	 * scroll. Assumes showDetail has already built detailRect and the metrics for this task.
	 */
	static void drawDetail() {
		final int[] oldClip = Renderer.Graphics.saveClip();
		Renderer.Graphics.setClip(TaskListPage.detailArea[0], TaskListPage.detailArea[1] + 5,
		TaskListPage.detailArea[2], TaskListPage.detailArea[3] - 10);
		// Element 5 of the panel state is the scroll offset; subtracting it from y moves all
		// content up.
		final short scrollY = PanelCache.getPanelState(detailComponentId)[5];
		final int x = TaskListPage.detailArea[0] + 10;
		final int y = TaskListPage.detailArea[1] + 5 - scrollY;
		int contentHeight = 0;
		Renderer.Graphics.setColor(15256943);
		// The title is centred across the detail width.
		TipPanel.drawTipText(taskNames[tabIndex][selectedIndex],
		(TaskListPage.detailArea[2]
		- Renderer.Graphics.textWidth(taskNames[tabIndex][selectedIndex])) / 2 + x, contentHeight + padding + y,
		0, 15256943, 0);
		// contentHeight is advanced after each section, in the same steps that showDetail used to
		// measure it.
		contentHeight += detailLineHeight + padding;
		Renderer.ImageDrawer.drawImage(9240, x, contentHeight + y, 0);
		Renderer.Graphics.setColor(16759334);
		Renderer.Graphics.setFont(-1, GameDialogs.layoutW);
		Renderer.Graphics.drawText(TextTable.getText(1912, "di_标题任务描述", (String[][])null), x + 5,
		(Renderer.ImageDrawer.getImageHeight(9240, 0) - Renderer.Graphics.getFontHeight()) / 2 + contentHeight + y - 1, 0);
		Renderer.Graphics.setColor(16777215);
		contentHeight += textHeight + padding;
		// Wrapped text is clipped to the detail panel's own rectangle.
		Renderer.Graphics.drawWrappedText(taskDescriptions[tabIndex][selectedIndex], x + 10,
		contentHeight + y - 2,
		x + 10, TaskListPage.detailArea[1] + 5, TaskListPage.detailArea[2] - 35 - 10, TaskListPage.detailArea[3] - 10);
		contentHeight += TipPanel.measureWrappedHeight(taskDescriptions[tabIndex][selectedIndex],
		TaskListPage.detailArea[2] - 35 - 10) + padding;
		Renderer.ImageDrawer.drawImage(9240, x, contentHeight + y, 0);
		Renderer.Graphics.setColor(16759334);
		Renderer.Graphics.drawText(TextTable.getText(1913, "di_标题任务目标", (String[][])null), x + 5,
		(Renderer.ImageDrawer.getImageHeight(9240, 0) - Renderer.Graphics.getFontHeight()) / 2 + contentHeight + y - 1, 0);
		Renderer.Graphics.setColor(16777215);
		contentHeight += textHeight + padding;
		String taskGoalStrings = "";
		for (int i = 0; i < taskGoals[tabIndex][selectedIndex].length; ++i) {
			taskGoalStrings = taskGoalStrings + taskGoals[tabIndex][selectedIndex][i];
		}
		Renderer.Graphics.drawWrappedText(taskGoalStrings, x + 10,
		(Renderer.ImageDrawer.getImageHeight(9240, 0) - Renderer.Graphics.getFontHeight()) / 2 + contentHeight + y - 5, x + 10,
		TaskListPage.detailArea[1] + 5, TaskListPage.detailArea[2] - 45, TaskListPage.detailArea[3] - 10);
		contentHeight += TipPanel.measureWrappedHeight(taskGoalStrings, TaskListPage.detailArea[2] - 55) + padding;
		Renderer.ImageDrawer.drawImage(9240, x, contentHeight + y, 0);
		Renderer.Graphics.setColor(16759334);
		Renderer.Graphics.drawText(TextTable.getText(1914, "di_标题任务指引", (String[][])null), x + 5,
		(Renderer.ImageDrawer.getImageHeight(9240, 0) - Renderer.Graphics.getFontHeight()) / 2 + contentHeight + y - 1, 0);
		Renderer.Graphics.setColor(16777215);
		contentHeight += textHeight + padding;
		Renderer.Graphics.drawWrappedText(taskTargets[tabIndex][selectedIndex], x + 10, contentHeight + y, x + 10,
		TaskListPage.detailArea[1] + 5, TaskListPage.detailArea[2] - 45, TaskListPage.detailArea[3] - 10);
		contentHeight += TipPanel.measureWrappedHeight(taskTargets[tabIndex][selectedIndex],
		TaskListPage.detailArea[2] - 45) + padding;
		Renderer.ImageDrawer.drawImage(9240, x, contentHeight + y, 0);
		String profile = "";
		// j is the y just below the reward header; item boxes are placed from here.
		int j = contentHeight + y + textHeight + padding * 2;
		if (tabIndex == 0) {
			if (taskRewards[tabIndex][selectedIndex] != null) {
				final String[] itemNames = { TextTable.getText(1916, "di_标题白银", (String[][])null),
						TextTable.getText(1917, "di_标题黄金", (String[][])null),
						TextTable.getText(1918, "di_标题粮食", (String[][])null),
						TextTable.getText(1919, "di_标题铜钱", (String[][])null),
						TextTable.getText(1920, "di_标题声望", (String[][])null),
						TextTable.getText(1920, "di_标题声望", (String[][])null) };
				final String[] getItemNames = {
					TextTable.getText(1916, "di_标题白银", (String[][])null) + "：",
					TextTable.getText(1917, "di_标题黄金", (String[][])null) + "：",
					TextTable.getText(1918, "di_标题粮食", (String[][])null) + "：",
					TextTable.getText(1919, "di_标题铜钱", (String[][])null) + "：",
					TextTable.getText(1920, "di_标题声望", (String[][])null) + "：",
					TextTable.getText(1920, "di_标题声望", (String[][])null) + "：" };
				// Both arrays have six entries, covering types -1 to -6; -3 uses index 2.
				final int[] itemTypes = { 7134975, 7134975, 3264768, 16774656, 7134975, 7134975 };
				int i = x;
				for (int k = 0; k < taskRewards[tabIndex][selectedIndex].length; ++k) {
					final int itemType = taskRewards[tabIndex][selectedIndex][k][0];
					final int getItemNum = taskRewards[tabIndex][selectedIndex][k][1];
					if (itemType <= -1000) {
						// Example: type -1005 gives a line built from EntryTable.getNameOf(5) and
						// the amount.
						profile = profile + TextTable.getText(2099, "re_获取道具", new String[][] { { "道具名", EntryTable.getNameOf(-itemType - 1000) }, { "数量", getItemNum + "" } }) + "\n";
					} else if (itemType < 0) {
						// Type -8 gets its own fixed label; other small negatives are written as a
						// coloured name followed by the amount in white.
						if (itemType == -8) {
							profile = profile + "轻骑兵：" + getItemNum + "个\n";
						} else {
							profile += TipPanel.passThroughText(getItemNames[-itemType - 1], itemTypes[-itemType - 1]);
							profile += TipPanel.passThroughText(getItemNum + "\n", 16777215);
						}
					} else {
						// Item boxes are pushed below the reward lines by the measured height of
						// detailText.
						final int iHeight = TipPanel.measureWrappedHeight(detailText,
						TaskListPage.detailArea[2] - 45);
						TipPanel.drawBox(5, i, j + iHeight, 160, 60);
						Renderer.ImageDrawer.drawImage(ItemData2.getIconId(itemType), i + 5,
						j + iHeight + (60 - Renderer.ImageDrawer.getImageHeight(ItemData2.getIconId(itemType), 0)) / 2, 0);
						// The amount is right-aligned just inside the icon's right edge, near its
						// bottom.
						TipPanel.drawNumberField(5, getItemNum, -1, Renderer.ImageDrawer.getImageWidth(ItemData2.getIconId(itemType), 0) + i - Renderer.Graphics.textWidth("" + getItemNum) + 2,
						j + iHeight + 60 - (60 - Renderer.ImageDrawer.getImageHeight(ItemData2.getIconId(itemType), 0)) / 2
						- GameDialogs.lineSpacing * 3 / 5 - 2, true);
						Renderer.Graphics.drawText(ItemData2.getLabel(itemType),
						i + 10 + Renderer.ImageDrawer.getImageWidth(ItemData2.getIconId(itemType), 0), j + iHeight + (60 - GameDialogs.lineSpacing) / 2, 0);
						// i is reset to x, so boxes stack in one column, each 70 px below the
						// last: a second item sits at j + height + 70.
						i += 180;
						j += 70;
						i = x;
					}
				}
			} else {
				// A tab-0 task with no rewards shows the none text.
				profile = TextTable.getText(2043, "di_标题无", (String[][])null) + "\n";
			}
		} else if (taskRewardTexts[tabIndex][selectedIndex] != null) {
			profile = taskRewardTexts[tabIndex][selectedIndex] + "\n";
		} else {
			profile = TextTable.getText(2043, "di_标题无", (String[][])null) + "\n";
		}
		Renderer.Graphics.setColor(16759334);
		Renderer.Graphics.drawText(TextTable.getText(1915, "di_标题任务奖励", (String[][])null), x + 5,
		(Renderer.ImageDrawer.getImageHeight(9240, 0) - Renderer.Graphics.getFontHeight()) / 2 + contentHeight + y - 1, 0);
		Renderer.Graphics.setColor(16777215);
		contentHeight += textHeight + padding;
		// The reward lines are drawn under the header, above the item boxes that were placed below
		// them.
		Renderer.Graphics.drawWrappedText(profile, x + 10, contentHeight + y, x + 10, TaskListPage.detailArea[1] + 5, TaskListPage.detailArea[2] - 45, TaskListPage.detailArea[3] - 10);
		contentHeight += TipPanel.measureWrappedHeight(profile, TaskListPage.detailArea[2] - 45) + padding;
		// The scrollbar sits 22 px inside the panel's right edge.
		PanelCache.drawPanel(detailComponentId, detailRect[0] + detailRect[2] - 22, detailRect[1] + 5, detailRect[3] - 10);
		Renderer.Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
		// The claimable badge is drawn after the clip is restored, so it stays fixed at the
		// panel's top-right corner and does not scroll.
		if (TaskListPage.rewardStates[TaskListPage.tabIndex][selectedIndex] == 1) {
			final int imgWidth = Renderer.ImageDrawer.getImageWidth(1992, 0);
			final int imgHeight = Renderer.ImageDrawer.getImageHeight(1992, 0);
			Renderer.ImageDrawer.drawImage(1992, detailRect[0] + detailRect[2] - 22 - imgWidth, detailRect[1], 0);
		}
		Renderer.Graphics.resetFont();
	}

}
