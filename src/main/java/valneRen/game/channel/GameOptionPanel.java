/*
 * Drives an option panel that is in a login state or an options-menu state, chosen through
 * handleState and kept in channelState. In the login state, handleState loads the account screen
 * and login flow from the charge manager's cached user and then opens a selection popup, starts
 * passport login or runs a login action. In the options state it rebuilds a seven-entry roll menu.
 * updateOptionPanel handles input each tick, handleBack draws the current state, and optionPending
 * marks a confirmation prompt opened from the menu that is still waiting for an answer.
 */
package valneRen.game.channel;

import scriptAPI.core.DataReader;
import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.ChargeManager;
import valneRen.PageManager;
import valneRen.data.TextTable;
import valneRen.game.AccountBindScreen;
import valneRen.game.CityMapScreen;
import valneRen.game.CountryPage;
import valneRen.game.CacheStore;
import valneRen.game.LoadingScreen;
import valneRen.game.LoginFlow;
import valneRen.game.ResourceNames;
import valneRen.game.TipPanel;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.MenuGroup;
import valneRen.gameHD.HdGameState;

public class GameOptionPanel
{
	/**
	 * 显示登录界面
	 */
	final public static byte STATE_LOGIN = 0;
	/** 显示选项菜单 */
	final public static byte STATE_OPTIONS = 1;
	/** 退出界面 */
	final public static byte STATE_EXIT = 2;
	/**
	 * Set when the menu's sixth entry opens a confirmation prompt; while true, updateOptionPanel
	 * reads the prompt's answer instead of menu input and closeOptionMenu also draws the prompt.
	 */
	static boolean optionPending;
	public static byte channelState;
	/** 模式选择命令 */
	public static byte pendingCommand = -1;

	public static void updateOptionPanel()
	{
		if (channelState == STATE_EXIT)
		{
		}

		if (channelState == STATE_LOGIN)
		{
			// In the login state the tip panel is closed once it reports a negative result, or at
			// once on any platform code other than 0.
			if (TipPanel.handleResult() < 0 || CacheStore.getPlatformCode() != 0)
			{
				TipPanel.setOpen(false);
			}
		}
		else if (channelState == STATE_OPTIONS)
		{
			handleOptionSelection();
		}

	}

	/**
	 * 显示登录界面
	 * 
	 * @param state
	 */
	public static void handleState(byte state)
	{
		// The state is stored before branching, so a value other than the login or options
		// constants is kept but triggers nothing here.
		channelState = state;
		if (channelState == STATE_LOGIN)
		{
			if (ChargeManager.isLoggedIn())
			{
				// The cached user id serves as both account name and account id, and the cached
				// token as both area key and pending text.
				AccountBindScreen.setAccountName(ChargeManager.getCachedUserId());
				AccountBindScreen.setLoginAccountName("123456");
				AccountBindScreen.setAreaKey(ChargeManager.getCachedUserToken());
				// 本游戏没有用户名，则用帐号
				LoginFlow.setAccountId(ChargeManager.getCachedUserId());
				LoginFlow.setSavedPassword("123456");
				LoginFlow.setPendingText(ChargeManager.getCachedUserToken());
				// 如果是正版
				if (CacheStore.getPlatformCode() == 0)
				{
					// 查看是默认连接模式
					if (DataReader.getConnectMode() == 0)
					{
						// With connect mode 0 the first entry is preselected before the popup
						// opens; any other mode goes straight to passport login.
						AccountBindScreen.setSelectedIndex(0);
						AccountBindScreen.showSelectPopup(38);
					}
					else
					{
						AccountBindScreen.startPassportLogin();
					}
				}
				else
				{
					// A non-zero platform code bypasses the account screen and hands over to the
					// login flow's action 3, as NetworkSetupFlow also does.
					LoginFlow.handleAction(3);
				}
			}
			else
			{
				// Without a login the charge is cancelled; only platform code 0 then shows and
				// closes a blank notice.
				ChargeManager.cancelCharge();
				// 判读是正版
				if (CacheStore.getPlatformCode() == 0)
				{
					TipPanel.showNotice("");
					TipPanel.setOpen(false);
				}
			}
			// Both login branches end by clearing the pending command to -1.
			setPendingCommand(-1);
		}
		else if (channelState == STATE_OPTIONS)
		{
			showOptionMenu();
		}
	}

	/**
	 * 模式选择命令
	 * 
	 * @param command
	 */
	public static void setPendingCommand(int command)
	{
		// The int is narrowed to a byte, so values outside -128..127 wrap; for example 200 becomes
		// -56, while -1 stays -1.
		GameOptionPanel.pendingCommand = (byte) command;
	}

	/**
	 * 注册充值帐号
	 * 
	 * @param userId
	 * @param username
	 */
	public static void registerAccount(String userId, String username)
	{
		// Only the username is passed through ScreenInfo.encodeText; the user id goes to the
		// charge as given.
		ChargeManager.startCharge(userId, ScreenInfo.encodeText(username));
	}

	/**
	 * 后退操作
	 */
	public static void handleBack()
	{
		// Renders the current state: the login state draws a loading panel on platform 0 or ticks
		// the account screen otherwise, then the tip panel; the options state draws the menu.
		if (channelState == STATE_LOGIN)
		{
			if (CacheStore.getPlatformCode() == 0)
			{
				AccountBindScreen.drawLoadingPanel(1628);
			}
			else
			{
				AccountBindScreen.onTick2();
			}
			TipPanel.drawScreen();
		}
		else if (channelState == STATE_OPTIONS)
		{
			closeOptionMenu();
		}
	}

	/**
	 * 显示选项菜单
	 */
	public static void showOptionMenu()
	{
		channelState = STATE_OPTIONS;
		AccountBindScreen.state = 38;
		String[] menu = new String[]
		{ "", "", "", "", "", "", "" };
		// The old group is removed first so every call rebuilds the menu from scratch, and the
		// seven commands are queued before the group is added again.
		MenuGroup.removeGroup("gameoption", true);
		CommandBuffer.addCommandEx(menu[0], 2, 3086, 3086, "", AccountBindScreen.panelWidth / 2);
		CommandBuffer.addCommandEx(menu[1], 2, 3087, 3087, "", AccountBindScreen.panelWidth / 2);
		CommandBuffer.addCommandEx(menu[2], 2, 3081, 3081, "", AccountBindScreen.panelWidth / 2);
		CommandBuffer.addCommandEx(menu[3], 2, 3083, 3083, "", AccountBindScreen.panelWidth / 2);
		CommandBuffer.addCommandEx(menu[4], 2, 3084, 3084, "", AccountBindScreen.panelWidth / 2);
		CommandBuffer.addCommandEx(menu[5], 2, 3085, 3085, "", AccountBindScreen.panelWidth / 2);
		CommandBuffer.addCommandEx(menu[6], 2, 3082, 3082, "", AccountBindScreen.panelWidth / 2);

		// Row positions are laid out only when addGroup returns 0.
		if (MenuGroup.addGroup("gameoption") == 0)
		{
			int x = AccountBindScreen.panelX + AccountBindScreen.panelWidth / 4;
			int itemHeight = TipPanel.iconHeight(1);
			// Rows are spread evenly: the panel height minus seven item heights and a margin of 60
			// is split into eight gaps. Example: height 460 and item height 40 give (460-280-60)/8
			// = 15, so rows start at panelY+45 and step by 55.
			int itemGap = (AccountBindScreen.panelHeight - itemHeight * menu.length - 60) / (menu.length + 1);
			int itemY = AccountBindScreen.panelY + 30 + itemGap;
			int code2 = 0;
			MenuGroup.addRollItem("gameoption", menu[code2], x, itemY + code2 * (itemHeight + itemGap));
			code2++;
			MenuGroup.addRollItem("gameoption", menu[code2], x, itemY + code2 * (itemHeight + itemGap));
			code2++;
			MenuGroup.addRollItem("gameoption", menu[code2], x, itemY + code2 * (itemHeight + itemGap));
			code2++;
			MenuGroup.addRollItem("gameoption", menu[code2], x, itemY + code2 * (itemHeight + itemGap));
			code2++;
			MenuGroup.addRollItem("gameoption", menu[code2], x, itemY + code2 * (itemHeight + itemGap));
			code2++;
			MenuGroup.addRollItem("gameoption", menu[code2], x, itemY + code2 * (itemHeight + itemGap));
			code2++;
			MenuGroup.addRollItem("gameoption", menu[code2], x, itemY + code2 * (itemHeight + itemGap));
			code2++;
		}
		// Any prompt left from an earlier visit is dropped whenever the menu is rebuilt.
		optionPending = false;
	}

	/**
	 * 选择登录界面选择
	 */
	public static void handleOptionSelection()
	{
		if (optionPending)
		{
			// Answer 0 switches to page 0 and starts the loading screen with 1, answer 1 returns
			// to menu input, and any other value keeps waiting.
			int code = TipPanel.handleResult();
			if (code == 0)
			{

				PageManager.setPage(0);
				LoadingScreen.onStart(1);
			}
			else if (code == 1)
			{
				optionPending = false;
			}
		}
		else
		{
			// A selection is acted on only when the input result string ends in "2".
			if (MenuGroup.handleInput("gameoption", 3).endsWith("2"))
			{
				// Indexes follow the order of the seven queued commands; the first three reset
				// index 38 on the account screen before opening their view.
				byte closeScreen = MenuGroup.getSelectedIndex("gameoption");
				if (closeScreen == 0)
				{
					AccountBindScreen.setSelectedIndex(38);
					AccountBindScreen.resetDisplayState();
				}
				else if (closeScreen == 1)
				{
					AccountBindScreen.setSelectedIndex(38);
					AccountBindScreen.layoutAccountButtons();
				}
				else if (closeScreen == 2)
				{
					AccountBindScreen.setSelectedIndex(38);
					AccountBindScreen.state = 20;
					CountryPage.showIllustration(AccountBindScreen.contactText);
				}
				else if (closeScreen == 3)
				{
					TipPanel.showMessage(TextTable.getMessageById(68, "", (String[][]) null));
				}
				else if (closeScreen == 4)
				{
					TipPanel.showMessage("Sample Studio出品\n示例公司发行\n科技与数字[2013]63号");
				}
				else if (closeScreen == 5)
				{
					// The prompt answer is read on later ticks by the optionPending branch above.
					optionPending = true;
					TipPanel.showType(TextTable.getMessageById(2166, "", (String[][]) null), 0);
				}
				else if (closeScreen == 6)
				{
					// The last entry releases resources before leaving for page 2.
					ResourceNames.release();
					PageManager.setPage(2);
				}
			}
		}
	}

	/**
	 * 关闭选项菜单
	 */
	public static void closeOptionMenu()
	{
		AccountBindScreen.drawLoadingPanel(1628);
		MenuGroup.drawMenu("gameoption", true, true);
		if (optionPending)
		{
			TipPanel.drawScreen();
		}
	}

	/**
	 * 取消渠道登录
	 */
	public static void cancelChannelLogin()
	{
		ChargeManager.onResume();
	}

	/**
	 * 完成渠道登录
	 */
	public static void finishChannelLogin()
	{
		ChargeManager.finishCharge();
	}

	/**
	 * 返回登录页面当错误时
	 */
	public static void returnToLoginOnError()
	{
		// Only charge result -300 acts; every other result leaves the screen as it is. The reset
		// starts like returnToMainMenu, but instead of resetting the whole game it empties the
		// pending text, marks the HD state for reloading, sets 71 as return page and page option,
		// and reopens the login flow at page state 1.
		int state = ChargeManager.getChargeResult();
		if (state == -300)
		{
			AccountBindScreen.clearAreaData();
			LoginFlow.destroyPage();
			LoginFlow.setPendingText("");
			HdGameState.needLoad = true;
			CityMapScreen.reset();
			TipPanel.setOpen(false);
			PageManager.setReturnPage(71);
			PageManager.setPageOption(71, false);
			LoginFlow.pageState = 1;
			LoginFlow.show();
		}
	}
}
