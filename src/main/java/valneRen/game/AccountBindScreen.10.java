package valneRen.game;

import scriptAPI.Renderer.AppState;
import scriptAPI.Renderer.DataReader;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.ImageDrawer;
import scriptAPI.Renderer.InputState;
import scriptAPI.Renderer.ScreenInfo;
import scriptAPI.extAPI.TextLayout;
import valneRen.ServerSession;
import valneRen.Clock;
import valneRen.data.Role;
import valneRen.data.DataLoader;
import valneRen.data.CityData;
import valneRen.data.TextTable;
import valneRen.data.ScriptPageCache;
import valneRen.data.ItemNames;
import valneRen.data.ItemData2;
import valneRen.data.GeneralData;
import valneRen.data.EntryTable;
import valneRen.data.ArmyData;
import valneRen.data.SkillData;
import valneRen.net.RequestQueue;
import valneRen.net.PacketBuffer;
import valneRen.net.DataPackets;

public class AccountBindScreen {

	// 注册结果
	public static void onRegisterResult(String raw) {
		if (raw.equals("-1")) {
			ScreenInfo.log("注册失败，用户名已存在。");
			TipPanel.showMessage(TextTable.getText(1490, "di_提示注败名在", (String[][]) null));
			return;
		} else if (raw.equals("-8")) {
			ScreenInfo.log("注册失败，注册已关闭。");
			TipPanel.showMessage(TextTable.getText(1521, "di_提示注册关闭", (String[][]) null));
			return;
		} else if (raw.equals("-9")) {
			ScreenInfo.log("注册失败，其它错误。");
			TipPanel.showMessage(TextTable.getText(1522, "di_提示注败它错", (String[][]) null));
			return;
		}
		ScreenInfo.log("注册成功");
		String[] parts = TextLayout.split(raw, "`");
		RequestQueue.setPrimaryUrl(parts[0]);
		account = parts[1];
		if (parts.length >= 3) {
			bufferText = parts[2];
		} else {
			bufferText = emptyStrings[1];
		}
		showRegisterSuccess(TextTable.getText(1447, "di_注册成功", (String[][]) null) + "\n" +
				TextTable.getText(1366, "di_账号", (String[][]) null) + ":" + account + "\n" +
				TextTable.getText(1367, "di_密码", (String[][]) null) + ":" + bufferText);
		TipPanel.setOpen(false);
	}

	// 尝试登录
	static void tryLogin() {
		if (userName.equals("") || accountName.equals("")) {
			showSelectPopup(3);
			return;
		}
		showSelectPopup(1);
		sendLoginPacket();
		RequestQueue.clearPassports();
	}

	// 登录结果
	public static void onLoginResponse(String raw) {
		String[] parts = TextLayout.split(raw, "`");

		// A reply whose first backtick field is a negative number is an error; the optional second
		// field carries the server's own message, otherwise a generic login-failed tip is shown.
		if (parts[0].startsWith("-") && ScreenInfo.parseInt(parts[0]) < 0) {
			if (parts.length < 2) {
				TipPanel.showMessage(TextTable.getText(1527, "di_提示登陆失败", (String[][]) null));
				return;
			}
			TipPanel.showMessage(parts[1]);
			return;
		}
		TipPanel.setOpen(false);
		// Login reply layout: layer 0 is meta (primary url, secondary url, bind marker, ...,
		// notice, number), layer 1 holds extra tab definitions, then server lines, and the last
		// layer may be a numeric cursor value; this is why server lines run from index 2 to
		// length-2.
		String[] layers = TextLayout.splitWithOptions(raw, "\n", false);
		String[] meta = TextLayout.split(layers[0], "`");
		RequestQueue.setPrimaryUrl(meta[0]);
		RequestQueue.setSecondaryUrl(meta[1]);

		// An empty third meta field means the account is not bound; the unbound tip is only shown
		// when setting 13 is 0.
		if (meta[2].equals("") && GameState.getSetting(13) == 0) {
			TipPanel.setOpen(true);
			loadDone = true;
			TipPanel.showType(TextTable.getText(1523, "di_提示未绑定", (String[][]) null), 0);
		}
		// The second-to-last meta field is read as a notice; it is only shown when meta has more
		// than four fields.
		if (!meta[meta.length - 2].equals("") && meta.length > 4) {
			TipPanel.setOpen(true);
			TipPanel.showType(meta[meta.length - 2], 1);
		}
		ScreenInfo.parseInt(meta[meta.length - 1]);

		String[] infoLines = new String[0];
		if (!layers[1].equals("")) {
			infoLines = TextLayout.splitWithOptions(layers[1], "`", false);
		}

		// The three fixed tabs always occupy indices 0..2 with titles "1".."3"; extra tabs from
		// layer 1 are "title:label" pairs appended after them and marked with -100 in buffer.
		String[] fixed = { "最近", "推荐", "全部" };
		int tabCount = fixed.length;
		if (infoLines != null) {
			tabCount += infoLines.length;
			chatTitles = new String[tabCount];
			chatLines = new String[tabCount];
			buffer = new byte[tabCount];
			for (int i = 0; i < tabCount; i++) {
				if (i < fixed.length) {
					chatTitles[i] = "" + (i + 1);
					chatLines[i] = fixed[i];
					buffer[i] = 0;
				} else {
					String[] m = TextLayout.split(infoLines[i - fixed.length], ":");
					chatTitles[i] = m[0];
					chatLines[i] = m[1];
					buffer[i] = -100;
				}
			}
		}

		String[] serverLines = null;
		if (Platform.getServerFilter() == 1) {
			int count = 0;
			// With filter 1 only lines containing "体验" are kept; two passes are used so the array
			// is sized exactly. layers.length - 3 excludes meta, tab layer and the trailing line,
			// e.g. 6 layers give 3 server lines at indices 2..4.
			for (int i = 0; i < layers.length - 3; i++) {
				if (layers[i + 2].indexOf("体验") >= 0) {
					count++;
				}
			}
			serverLines = new String[count];
			count = 0;
			for (int i = 0; i < layers.length - 3; i++) {
				if (layers[i + 2].indexOf("体验") >= 0) {
					serverLines[count] = layers[i + 2];
					count++;
				}
			}
		} else {
			serverLines = new String[layers.length - 3];
			for (int i = 0; i < serverLines.length; i++) {
				serverLines[i] = layers[i + 2];
			}
		}

		int len = serverLines.length;
		String[] chats = new String[len];
		String[] viewNames = new String[len];
		String[] buttonText = new String[len];
		String[] headImages = new String[len];
		String[] nameLabels = new String[len];
		String[] scriptRef = new String[len];
		int[] a = new int[len];
		int[] b = new int[len];
		int[] ds = new int[len];
		byte[] e = new byte[len];
		String[] nLabels = new String[len];
		byte[] is = new byte[len];
		int[] chatViewIndex = new int[tabCount];

		for (int i = 0; i < len; i++) {
			String[] fields = TextLayout.split(serverLines[i], "`");
			chats[i] = fields[0];
			viewNames[i] = fields[1];
			// A server whose tab title matches no known tab falls into tab 2, the "all" tab;
			// chatViewIndex counts servers per tab so the per-tab arrays below are sized exactly.
			int tabIndex = 2;
			for (int j = 0; j < chatTitles.length; j++) {
				if (chatTitles[j].equals(chats[i])) {
					tabIndex = j;
					break;
				}
			}
			chatViewIndex[tabIndex]++;
			// Each server line needs at least 12 backtick fields; field order here differs from
			// loadServerList, so the two parsers must not be merged blindly.
			buttonText[i] = fields[2];
			headImages[i] = fields[3];
			nameLabels[i] = fields[4];
			a[i] = ScreenInfo.parseInt(fields[5]);
			b[i] = ScreenInfo.parseInt(fields[6]);
			e[i] = (byte)ScreenInfo.parseInt(fields[7]);
			nLabels[i] = fields[8];
			is[i] = (byte)ScreenInfo.parseInt(fields[9]);
			ds[i] = ScreenInfo.parseInt(fields[10]);
			scriptRef[i] = fields[11];
		}

		// All per-tab arrays are rebuilt together and stay parallel: entry [tab][n] in each
		// describes the same server.
		serverNames = new String[tabCount][];
		serverDescs = new String[tabCount][];
		serverHosts = new String[tabCount][];
		serverImages = new String[tabCount][];
		serverGrades = new byte[tabCount][];
		serverPorts = new int[tabCount][];
		serverGroups = new int[tabCount][];
		serverFolders = new String[tabCount][];
		serverStatuses = new byte[tabCount][];
		serverCategories = new String[tabCount][];
		scriptTable = new String[tabCount][][];
		displayKeys = new int[tabCount][];

		String baseRes = "/game/" + ServerSession.getLoginToken();
		for (int i = 0; i < tabCount; i++) {
			serverNames[i] = new String[chatViewIndex[i]];
			serverDescs[i] = new String[chatViewIndex[i]];
			serverHosts[i] = new String[chatViewIndex[i]];
			serverImages[i] = new String[chatViewIndex[i]];
			serverGrades[i] = new byte[chatViewIndex[i]];
			serverPorts[i] = new int[chatViewIndex[i]];
			serverGroups[i] = new int[chatViewIndex[i]];
			serverFolders[i] = new String[chatViewIndex[i]];
			serverStatuses[i] = new byte[chatViewIndex[i]];
			serverCategories[i] = new String[chatViewIndex[i]];
			scriptTable[i] = new String[chatViewIndex[i]][];
			displayKeys[i] = new int[chatViewIndex[i]];

			int time = 0;
			for (int j = 0; j < len; j++) {
				// Only servers whose title equals this tab's title are placed here; servers that
				// fell back to tab 2 without matching its title "3" are counted but not filled,
				// leaving null slots at the end.
				if (chats[j].equals(chatTitles[i])) {
					serverNames[i][time] = viewNames[j];
					serverDescs[i][time] = scriptRef[j];
					serverHosts[i][time] = buttonText[j];
					serverImages[i][time] = headImages[j];
					serverGrades[i][time] = is[j];
					serverPorts[i][time] = b[j];
					serverGroups[i][time] = ds[j];
					serverFolders[i][time] = nLabels[j];
					serverStatuses[i][time] = e[j];

					// The label is split on "Y": the first piece is the category and the rest are
					// resource paths; without extra pieces two default paths under /game/<login
					// token> are used.
					String[] tmp = TextLayout.split(nameLabels[j], "Y");
					serverCategories[i][time] = tmp[0];
					if (tmp.length > 1) {
						scriptTable[i][time] = new String[tmp.length - 1];
						for (int k = 0; k < tmp.length - 1; k++) {
							scriptTable[i][time][k] = tmp[k + 1];
						}
					} else {
						scriptTable[i][time] = new String[2];
						scriptTable[i][time][0] = baseRes + "/res/";
						scriptTable[i][time][1] = baseRes + "/other/";
					}

					displayKeys[i][time] = a[j];
					time++;
				}
			}
		}

		// The trailing layer only replaces cursorFrame when it is numeric; otherwise the previous
		// value stays.
		String lastline = layers[layers.length - 1];
		if (lastline != null && !lastline.equals("") && ScreenInfo.isNumeric(lastline)) {
			cursorFrame = ScreenInfo.parseInt(lastline);
		}
		onLoginResult(0);
		openValidateUrl(RequestQueue.getPrimaryUrl());
	}

	// 开始登录
	public static void startLogin() {
		if (DataReader.getLoginMode() == 0) {
			setSelectedIndex(0);
			showSelectPopup(38);
		} else {
			startPassportLogin();
		}
	}

    // 请求地区类型
	public static void requestAreaTypes(String ext) {
		RequestQueue.enqueue(9, "common/area/type.action?session=" + RequestQueue.getPrimaryUrl() + "&channelId=" + ServerSession.getLoginToken() + "&gameKey=" + ServerSession.getGameName() + "&typeId=" + ext + "&target=11,12,13,14,15,16,17,18,19,20,21,91");
	}

	// 启动通行证登录
	public static void startPassportLogin() {
		boolean canLogin = true;
		if (autoLogin) {
			if (userName.equals("") || accountName.equals("")) {
				TipPanel.showMessage(TextTable.getText(1470, "di_提示账密不空", (String[][]) null));
				canLogin = false;
			} else if (!ScreenInfo.isValidInput(userName) || !ScreenInfo.isValidInput(accountName)) {
				TipPanel.showMessage(TextTable.getText(1471, "di_提示账密不符", (String[][]) null));
				canLogin = false;
			}
		}

		if (canLogin) {
			TipPanel.showNotice(TextTable.getText(1505, "di_提示通行证登", (String[][]) null));
			// The auto-close time scales with the number of server hosts, e.g. 2 hosts give
			// (2+1)*30000 = 90000 ms.
			TipPanel.setAutoCloseMs((ServerSession.serverHosts.length + 1) * 30000);
			sendLogin(userName, accountName, areaKey);
			ScreenInfo.log("发起通行证登录：name=" + userName);
		}
	}

	// 加载服务器列表
	public static void loadServerList(String raw) {
		// Codes -1, -2 and -3 are passed to fillBuffer and stop parsing; any other reply fills it
		// with 0 and is parsed as server lines.
		if (raw.equals("-1")) {
			fillBuffer(-1);
			return;
		} else if (raw.equals("-2")) {
			fillBuffer(-2);
			return;
		} else if (raw.equals("-3")) {
			fillBuffer(-3);
			return;
		}
		fillBuffer(0);
		String[] layers = TextLayout.split(raw, "\n");
		int len = layers == null ? 0 : layers.length;
		String[] chats = new String[len];
		String[] viewNames = new String[len];
		String[] buttonText = new String[len];
		String[] headImages = new String[len];
		String[] nameLabels = new String[len];
		String[] scriptRef = new String[len];
		int[] a = new int[len];
		int[] b = new int[len];
		int[] ds = new int[len];
		byte[] e = new byte[len];
		String[] nLabels = new String[len];
		byte[] is = new byte[len];
		// Tabs come from the existing chatTitles, so onLoginResponse must have run first to set
		// them and the per-tab arrays.
		int[] chatViewIndex = new int[chatTitles.length];
		for (int i = 0; i < len; i++) {
			String[] fields = TextLayout.split(layers[i], "`");
			chats[i] = fields[0];
			viewNames[i] = fields[1];
			int tabIndex = 2;
			for (int j = 0; j < chatTitles.length; j++) {
				if (chatTitles[j].equals(chats[i])) {
					tabIndex = j;
					break;
				}
			}
			chatViewIndex[tabIndex]++;
			headImages[i] = fields[2];
			nameLabels[i] = fields[3];
			scriptRef[i] = fields[4];
			a[i] = ScreenInfo.parseInt(fields[5]);
			b[i] = ScreenInfo.parseInt(fields[6]);
			e[i] = (byte)ScreenInfo.parseInt(fields[7]);
			nLabels[i] = fields[8];
			is[i] = (byte)ScreenInfo.parseInt(fields[9]);
			ds[i] = ScreenInfo.parseInt(fields[10]);
			buttonText[i] = fields[11];
		}

		String baseRes = "/game/" + ServerSession.getLoginToken();
		for (int i = 0; i < chatTitles.length; i++) {
			int time = 0;
			for (int j = 0; j < len; j++) {
				if (chats[j].equals(chatTitles[i])) {
					// A tab's arrays are only allocated when still empty; tabs already filled by
					// the login reply are overwritten in place from index 0, so they need room for
					// chatViewIndex[i] entries.
					if (serverNames[i] == null || serverNames[i].length <= 0) {
						serverNames[i] = new String[chatViewIndex[i]];
						serverDescs[i] = new String[chatViewIndex[i]];
						serverHosts[i] = new String[chatViewIndex[i]];
						serverImages[i] = new String[chatViewIndex[i]];
						serverGrades[i] = new byte[chatViewIndex[i]];
						serverPorts[i] = new int[chatViewIndex[i]];
						serverGroups[i] = new int[chatViewIndex[i]];
						serverFolders[i] = new String[chatViewIndex[i]];
						serverStatuses[i] = new byte[chatViewIndex[i]];
						serverCategories[i] = new String[chatViewIndex[i]];
						scriptTable[i] = new String[chatViewIndex[i]][];
						displayKeys[i] = new int[chatViewIndex[i]];
					}
					serverNames[i][time] = viewNames[j];
					// Field positions differ from onLoginResponse: here field 11 goes to
					// descriptions and fields 2 to 4 to hosts, images and labels.
					serverDescs[i][time] = buttonText[j];
					serverHosts[i][time] = headImages[j];
					serverImages[i][time] = nameLabels[j];
					serverGrades[i][time] = is[j];
					serverPorts[i][time] = b[j];
					serverGroups[i][time] = ds[j];
					serverFolders[i][time] = nLabels[j];
					serverStatuses[i][time] = e[j];

					String[] tmp = TextLayout.split(scriptRef[j], "Y");
					serverCategories[i][time] = tmp[0];
					if (tmp.length > 1) {
						scriptTable[i][time] = new String[tmp.length - 1];
						for (int k = 0; k < tmp.length - 1; k++) {
							scriptTable[i][time][k] = tmp[k + 1];
						}
					} else {
						scriptTable[i][time] = new String[2];
						scriptTable[i][time][0] = baseRes + "/res/";
						scriptTable[i][time][1] = baseRes + "/other/";
					}
					
					displayKeys[i][time] = a[j];
					time++;
				}
			}
		}
		resetPartitionList();
	}

	// 拼接客户端资源下载地址
	static String buildResourceUrl(String url) {
		String suffix = "";

		int platformId = AppState.getPackageType();
		// Type 0 gets ".jad", type 1 ".apk", type 2 and any other type no suffix.
		if (platformId == 0) { // jad
			suffix = ".jad";
		} else if (platformId == 1) { // apk
			suffix = ".apk";
		} else if (platformId == 2) {
			suffix = "";
		}

		// A trailing slash is added so the path joins correctly whether or not the url already
		// ends with one.
		if (!url.endsWith("/")) {
			url = url + "/";
		}
		return url + "resource/get.action?name=/client/" + 
			ServerSession.getLoginToken() + "/" +
			Platform.getClientDir() + "/" + 
			Platform.getClientSubDir() + "/" + 
			suffix;
	}

	// 发送登录包
	static void sendLoginPacket() {
		PacketBuffer.addPacket((short)4097, DataPackets.packStringPair(userName,
			RequestQueue.getPrimaryUrl()));
	}

	// 改密结果
	public static void onChangePasswordResult(String raw) {
		if (raw.equals("1")) {
			ScreenInfo.log("修改密码成功");
			TipPanel.showMessage(TextTable.getText(1524, "di_提示修密成功", (String[][]) null));
		} else {
			ScreenInfo.log("修改密码失败");
			TipPanel.showMessage(TextTable.getText(1525, "di_提示修密失败", (String[][]) null));
		}
	}

	// 消费登录标志
	public static boolean consumePendingFlag() {
		// Returns the flag and clears it, so a true result is seen by only one caller.
		boolean oldValue = loggedIn;
		loggedIn = false;
		return oldValue;
	}

	// 重置游戏数据
	public static void resetGameData() {
		DataLoader.clear();
		ChatPanel.sendReceiveStyle(GameState.getSetting(10));
	}

	// 空结果1
	public static void onNoopResult(String raw) {
		if (raw.equals("1")) {
		}
	}

	// 进入游戏
	public static void enterGame() {
		InputState.reset();
		showSelectPopup(36);
		// When a default player name is set up, login images are released and the game switches to
		// mode 2, page 64; otherwise the camera is placed on the first city.
		if (GameState.initDefaultPlayerName()) {
			GameState.setPlayerName(Role.getName(), Role.getHeadIdx());
			Graphics.releaseImage("loginBakImage");
			Graphics.releaseImage(ResourceNames.loginImage);
			ImageDrawer.releaseAll();
			if (!Platform.getPlatformName().equals("j2me")) {
				ImageDrawer.releaseNative();
			}
			GameState.useDefaultName = false;
			ScreenManager.setMode(2);
			Clock.setPage(64);
			ScreenManager.setStep(1);
		} else {
			setupCamera();
		}
	}

	// 收到激活消息时写入本地记录
	public static void handleActivityMsg(String msg) {
		// The check uses > 0, so "10000" at the very start of the message does not count.
		if (msg.indexOf("10000") > 0) {
			DataReader.openRecord("activite_msg");
			DataReader.writeRecord("activite_msg", 1, new byte[]{0});
			DataReader.closeRecord("activite_msg");
		}
	}

	// 镜头定位到第一座城市
	public static void setupCamera() {
		int cityCount = CityData.getCityCount();
		// Without cities the camera starts at 1120,1120; otherwise at the first city's tile
		// coordinates times 64.
		int xPos = 1120;
		int yPos = 1120;

		if (cityCount > 0) {
			long lastCity = CityData.getCityIds()[0];
			xPos = CityData.getCityX(lastCity) * 64;
			yPos = CityData.getCityY(lastCity) * 64;
		}

		CityCoordPage.saveCamera(xPos, yPos);

		// Centers the view on the point, leaving 128 by 64 pixels off the screen size, and clamps
		// to 0 at the top-left edge.
		int sx = xPos - (ScreenInfo.getWidth() - 128) / 2;
		int sy = yPos - (ScreenInfo.getHeight() - 64) / 2;
		CityCoordPage.setTouchPos(sx < 0 ? 0 : sx, sy < 0 ? 0 : sy);
	}

	// 空结果2
	public static void onNoopResultTwo(String raw) {
		if (raw.equals("1")) {
		}
	}

	// 加载脚本
	static void loadScripts() {
		// Each script is loaded under a key, read into its table and then released, so only one
		// script is held in memory at a time.
		DataReader.loadScript("/script/scriptBuilding.sc", "build");
		ScriptPageCache.loadBuildings("build");
		DataReader.releaseScript("build");

		DataReader.loadScript("/script/scriptTech.sc", "tech");
		ScriptPageCache.loadTechs("tech");
		DataReader.releaseScript("tech");

		DataReader.loadScript("/script/scriptTechEffect.sc", "techEffect");
		ScriptPageCache.loadTechEffects("techEffect");
		DataReader.releaseScript("techEffect");

		DataReader.loadScript("/script/scriptSoldier.sc", "soldier");
		ItemNames.loadSoldiers("soldier");
		DataReader.releaseScript("soldier");

		DataReader.loadScript("/script/scriptItem.sc", "scriptItem");
		ItemData2.loadItems("scriptItem");
		DataReader.releaseScript("scriptItem");

		DataReader.loadScript("/script/scriptItemEffect.sc", "scriptItemEffect");
		ItemData2.loadItemEffects("scriptItemEffect");
		DataReader.releaseScript("scriptItemEffect");

		DataReader.loadScript("/script/scriptRoleProf.sc", "scriptRoleProf");
		GeneralData.loadRoleProfs("scriptRoleProf");
		DataReader.releaseScript("scriptRoleProf");

		DataReader.loadScript("/script/scriptEquip.sc", "scriptEquip");
		EntryTable.loadEquips("scriptEquip");
		DataReader.releaseScript("scriptEquip");

		DataReader.loadScript("/script/scriptEquipType.sc", "scriptEquipType");
		EntryTable.loadEquipTypes("scriptEquipType");
		DataReader.releaseScript("scriptEquipType");

		DataReader.loadScript("/script/scriptEquipEffect.sc", "scriptEquipEffect");
		EntryTable.loadEquipEffects("scriptEquipEffect");
		DataReader.releaseScript("scriptEquipEffect");

		DataReader.loadScript("/script/scriptMine.sc", "scriptMine");
		ArmyData.loadMines("scriptMine");
		DataReader.releaseScript("scriptMine");

		DataReader.loadScript("/script/scriptSkill.sc", "scriptSkill");
		SkillData.loadSkills("scriptSkill");
		DataReader.releaseScript("scriptSkill");

		DataReader.loadScript("/script/scriptSkillEffect.sc", "scriptSkillEffect");
		SkillData.loadSkillEffects("scriptSkillEffect");
		DataReader.releaseScript("scriptSkillEffect");

		DataReader.loadScript("/script/scriptGuide.sc", "scriptGuide");
		ScriptLoader.loadGuides("scriptGuide");
		DataReader.releaseScript("scriptGuide");
	}

	// 获取token
	public static void onTokenResponse(String raw) {
		if (raw.equals("-1")) {
			TipPanel.showMessage(TextTable.getText(1526, "di_提示获取失败", (String[][]) null));
		} else {
			bindAccountToken = raw;
			TipPanel.setOpen(false);
			// The token is kept for the bind dialog and the state moves to CODE_59.
			state = CODE_59;
			DialogPage.showDialog(bindAccountToken, (short)-1, "", 0);
		}
	}


	public static final int STATE_LOBBY = 55, STATE_LOGIN = 56, CODE_58 = 58, CODE_59 = 59;

	public static int state;
	public static boolean loggedIn;
	public static String account;
	public static String bufferText;
	static String[] chatTitles, chatLines;
	static byte[] buffer;
	/** 服务器分区: [区索引][服务器索引] */
	static String[][] serverNames, serverDescs, serverHosts, serverImages, serverCategories;
	static int[][] displayKeys, serverPorts;
	static byte[][] serverGrades, serverStatuses;
	static String[][][] scriptTable;
	static int[][] serverGroups;
	static String[][] serverFolders;
	public static int cursorFrame;
	static boolean loadDone;

	static int screenWidth2 = ScreenInfo.getWidth();
	static boolean initialized = false;

	public static String userName = "";
	public static String accountName = "";
	static String areaKey = "";
	static boolean autoLogin = true;
	/**
	 * Index 1 is used as the password text when a register reply has no third field.
	 */
	static String[] emptyStrings = {"", "", "", ""};
	public static byte cityDataMode = 3;
	public static String bindAccountToken = "";

}
