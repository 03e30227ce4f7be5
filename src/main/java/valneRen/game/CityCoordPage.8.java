package valneRen.game;
import valneRen.data.Role;

public class CityCoordPage {

	static boolean mapResetPending = false;
	public static byte cityModeCurrent = 0;

	static final int MODE_IDLE2 = 0;
	static final int FLAG_ONE = 1;
	static final short ICON_ID = 7017;
	public final static short ICON_ID2 = 5746;

	static boolean canEnter = false;
	static int yTile;
	public static int actionDelay = 0;
	static int anchorX = 0;
	static int rangeWidth = 0;
	static long cityKey = 0;
	static final int HOLD_TIME = 500;
	static String[] cityActionNames = null;

	static final int DIALOG_ID = 1925;
	static int activeIndex;
	static int activeCount;
	public static byte forceCountryState = 0;
	public static long[] cityIds3 = null;
	static boolean isSaving = false;
	static byte[] pendingData = null;
	static byte[] cachedData = null;
	static byte[] cachedBytes = null;
	static final String citySelectKey = "citySelect2";
	public static int cameraX = 0;
	public static int cameraY = 0;

	static int screenWidth = scriptAPI.Renderer.ScreenInfo.getWidth();
	static int screenHeight = scriptAPI.Renderer.ScreenInfo.getHeight();
	public static String mapName;

	static int cityPageSize = 0;
	static int cityTargetSlot = 0;
	static int buttonSize = 0;

	static int buttonY = 0;
	static int anchorX2 = 0;
	static int anchorY2 = 0;
	static short[] cityAnchorIds;
	static boolean cityShowLabels;

	static short[] ICON_TABLE;

	static String[] cityAltNames = null;

	public static short cityCurrentPage = 0;
	static boolean cityLoadingFlag = false;
	static short bannerTopId;
		public static byte bannerMode;
		static short[] bannerRowA = null;
		static short[] bannerRowB = null;
		static short[] bannerRowC = null;
		static byte bannerRowIndex;
		
		static short[] bannerRowD = null;
		static byte bannerPhase;
		static String[] bannerTexts;
	

	static void showStatePopup() {
		String[] popupTexts = new String[] { "", "", "" };
		short[] textIds = new short[] {};

		// ========== 计算尺寸 ==========
		int itemCount = popupTexts.length;
		int popupHeight = itemCount * (DrawUtil.getButtonHeight(7) + 10);
		int popupWidth = DrawUtil.getButtonWidth(7);

		// ========== 清除旧数据 ==========
		valneRen.game.comUI.MenuGroup.removeGroup("statepop", true);
		for (int i = 0; i < popupTexts.length; i++) {
			valneRen.game.comUI.CommandBuffer.removeCommand(popupTexts[i]);
		}

		// ========== 注册命令 ==========
		for (int i = 0; i < popupTexts.length; i++) {
			valneRen.game.comUI.CommandBuffer.addCommandEx(popupTexts[i], 7, textIds[i], textIds[i], "", popupWidth);
		}

		// ========== 创建菜单 ==========
		if (valneRen.game.comUI.MenuGroup.addMenu("statepop", (screenWidth - popupWidth) / 2,
				(screenHeight - popupHeight) / 2, popupWidth + 10, popupHeight) == 0) {
			for (int i = 0; i < popupTexts.length; i++) {
				valneRen.game.comUI.MenuGroup.addItem("statepop", popupTexts[i]);
			}
		}
	}

	static int parseStateIndex() {
		String cmdId = valneRen.game.comUI.MenuGroup.handleInput("statepop", 3);

		if (scriptAPI.Renderer.InputState.isKeyPressed(262144)) {
			DrawUtil.refresh();
			int total = valneRen.game.comUI.MenuGroup.getFreeSlot("statepop");
			valneRen.game.comUI.MenuGroup.setSelection("statepop", total - 1);
			scriptAPI.Renderer.InputState.clearInput();
		}

		if (cmdId.endsWith("2")) {
			String[] texts = new String[] { "", "", "" };
			String id = cmdId.substring(0, cmdId.length() - 1);

			if (id.startsWith(texts[0]))
				return 1;
			else if (id.startsWith(texts[1]))
				return 2;
			else if (id.startsWith(texts[2])) {
				scriptAPI.Renderer.InputState.clearInput();
				return 0;
			}
		}

		return -1;
	}

	static void closeStatePopup() {
		DrawUtil.drawFrame(4, valneRen.game.comUI.MenuGroup.getBounds("statepop")[0] - 10,
				valneRen.game.comUI.MenuGroup.getBounds("statepop")[1] - 10,
				valneRen.game.comUI.MenuGroup.getBounds("statepop")[2] + 20,
				valneRen.game.comUI.MenuGroup.getBounds("statepop")[3] + 20);

		valneRen.game.comUI.MenuGroup.drawGroup("statepop", true, false);
	}

	public static int handleCancel() {
		if (DrawUtil.isPopupShown()) {

			// 有菜单就关闭菜单
			if (DrawUtil.getPopupSelection() >= 0) {
				DrawUtil.setPopupState(false);
			}

		} else {
			if (cityModeCurrent == MODE_IDLE2) {
				if (updateCountrySelect() == 0) {

				}
			} else if (cityModeCurrent == FLAG_ONE) {
				if (updateForceMap() == 0) {
					scriptAPI.Renderer.InputState.clearInput();
					valneRen.gameHD.TipPanel.reset();
					valneRen.Clock.reset();
					PanelLayout.reset();
					TipHelper.mode = 0;
					CurrentCity.reset();
				}
			}
		}
		return -1;
	}

	public static void resetInput() {

		if (cityModeCurrent == MODE_IDLE2) {
			drawForceMap();
			drawCountryList();

		} else if (cityModeCurrent == FLAG_ONE) {
			drawForceMap();
		}

		// 覆盖菜单
		if (DrawUtil.isPopupShown()) {
			DrawUtil.setPopupOption(false);
			DrawUtil.drawPopup();
		}
	}

	// ========== 国家选择 ==========
	public static void showForceCountry() {
		valneRen.game.comUI.ItemList.clear("forceCountry");
		short[] itemParams = new short[] { (short) (PanelLayout.bounds[0] + 5), (short) (PanelLayout.bounds[4] + 5),
				(short) (PanelLayout.bounds[2] - 30), (short) (PanelLayout.bounds[5] - 10) };

		if (valneRen.game.comUI.ItemList.create("forceCountry", itemParams) == 0
				&& cityIds3 != null) {
			for (int i = 0; i < cityIds3.length; i++) {
				valneRen.game.comUI.ItemList.addRow("forceCountry", 30);
			}
		}

		valneRen.game.comUI.ItemList.setSelection("forceCountry", cityCurrentPage);
		valneRen.game.comUI.MenuGroup.removeGroup("forceCountry", true);

		// ========== 添加返回按钮 ==========
		valneRen.game.comUI.CommandBuffer.addCommandEx("forceCountry" + "return",
				40, 2547, 2547, valneRen.data.TextTable.get(167, "", null),
				DrawUtil.getButtonWidth(40));

		if (valneRen.game.comUI.MenuGroup.addGroup("forceCountry") == 0) {
			valneRen.game.comUI.MenuGroup.addItemAt("forceCountry",
					"forceCountry" + "return",
					PanelLayout.bounds[0] + PanelLayout.bounds[2] - DrawUtil.getButtonWidth(40),
					PanelLayout.bottomY);
		}

		forceCountryState = 0;
	}

	public static void saveAndExit() {
		CityInfo.update();
		if (cityLoadingFlag && pendingData != null) {
			if (isSaving) {
				resetPageMode();
				DrawUtil.setPopupState(false);

				if (cachedData == null || scriptAPI.Renderer.AppState.getState() != 3) {
					scriptAPI.Renderer.ImageDrawer.storeRegion(mapName, cameraX, cameraY, pendingData);
					scriptAPI.Renderer.ImageDrawer.commit(mapName);
				}
			} else {
				scriptAPI.Renderer.ImageDrawer.store(mapName, pendingData);
			}
			pendingData = null;
		}

		if (MapFile.getName() == null || (MapFile.getName() != null && !MapFile.getName().startsWith("map"))) {
			if (mapResetPending) {
				MapFile.clear();
			}
		}

		enterCity();
		scriptAPI.Renderer.ImageDrawer.commit(mapName);
		TipHelper.refresh();

		if (scriptAPI.Renderer.AppState.getState() == 3
				|| scriptAPI.Renderer.AppState.getState() == 3) {
			skipFrame();
		} else {
			layoutTitlePanel();
			layoutCopyer();
			initOnlineBag();
			drawHeadFrame();
		}

		PanelLayout.setTab(PanelLayout.getDefaultTab());
		PanelLayout.setTopVisible(true);
		PanelLayout.setBottomVisible(true);

		valneRen.Clock.setReturnPage(6);
	}

	static void handleCityAction(int action) {
		int scrollY = scriptAPI.Renderer.ImageDrawer.getImageHeight(1919, 0);
		if (CacheStore.getMode() == 1)
			scrollY = 30;

		if (scriptAPI.Renderer.InputState.isKeyPressed(32768)
				|| (canEnter && scriptAPI.Renderer.InputState.isTouched(1,
						anchorX, 0, rangeWidth, scrollY + cityPageSize))) {

			if (action == 1) {
				long id = 0;
				if (CacheStore.getMode() == 0)
					id = ShopHelper.cityId;
				else
					id = CurrentCity.getId();

				valneRen.Clock.setReturnPage(valneRen.Clock.getCurrentPage());
				CityMap.init();
				CityMap.setCity(id);
				valneRen.Clock.setPage(12);
			} else
				returnToMap();

			scriptAPI.Renderer.InputState.clearInput();
		}
	}

	public static void moveCamera(int x, int y) {
		
		// ========== 边界检查 ==========
		if (x < 0)
			x = 0;
		if (screenWidth + x > scriptAPI.Renderer.ImageDrawer.getWidth(mapName))
			x = scriptAPI.Renderer.ImageDrawer.getWidth(mapName) - screenWidth;
		if (y < 0)
			y = 0;
		if (screenHeight + y > scriptAPI.Renderer.ImageDrawer.getHeight(mapName))
			y = scriptAPI.Renderer.ImageDrawer.getHeight(mapName) - screenHeight;

		// ========== 设置摄像机 ==========
		saveCamera(x, y);

		// ========== 计算触摸位置 ==========
		int touchX = x - (scriptAPI.Renderer.ScreenInfo.getWidth() - 128) / 2;
		int touchY = y;

		if (screenHeight + y < scriptAPI.Renderer.ImageDrawer.getHeight(mapName))
			touchY = y - (scriptAPI.Renderer.ScreenInfo.getHeight() - 64) / 2;
		setTouchPos(touchX < 0 ? 0 : touchX, touchY < 0 ? 0 : touchY);

		actionDelay = 0;
		showCityPopup(1);
	}

	static void sendMapCommand(int mapX, int mapY, boolean highlighted) {
		int id = 1882;
		if (!highlighted)
			id = 1883;
		if (CacheStore.getMode() == 1) {
			id = 5708;
			if (!highlighted)
				id = 5707;
		}
		scriptAPI.Renderer.ImageDrawer.drawImage(id, mapX, mapY, 0);

	}

	public static void addMessage(String msg) {
		if (!msg.equals("")) {
			if (cityActionNames == null)
				cityActionNames = new String[10];
			for (int i = 0; i < 10; i++) {
				if (cityActionNames[i] == null) {
					cityActionNames[i] = msg;
					break;
				}
			}
		}
	}

	public static void setCachedBytes(byte[] bytes) {
		cachedBytes = bytes;
	}

	static short getDefaultFlag() {
		return bannerTopId;
	}

	public static void skipFrame() {
	}

	public static int runPendingAction() {
		int action = valneRen.gameHD.CityMainPage.pollAction(0);

		if (action == 0) {
			int storeIndex = ShopHelper.getIndex();
			long key = valneRen.data.ScriptPageCache.getId(0);
			if (storeIndex >= 0 && storeIndex < valneRen.data.ScriptPageCache.getIds().length)
				key = valneRen.data.ScriptPageCache.getId(storeIndex);

			if (showCityChoice(-1, key) == 1) {
				CityMap.setMode(1);
			}

		} else if (action == 3) {
			enterMap(valneRen.data.GameData.getCurrent());
			actionDelay = 6;

		} else if (action == 4) {
			long mapCityId = CurrentCity.getId();
			long targetKey = valneRen.data.ScriptPageCache.getCityId(0);
			if (mapCityId >= 0)
				targetKey = valneRen.data.ScriptPageCache.getCityId(valneRen.data.ScriptPageCache.indexOf(mapCityId));
			moveCamera(valneRen.data.CityData.getX(targetKey) * 64, valneRen.data.CityData.getY(targetKey) * 64);

		} else if (action == 5) {
			returnToMap();

		} else if (action == 6) {
			moveCamera(valneRen.gameHD.CityMainPage.getTargetX() * 64, valneRen.gameHD.CityMainPage.getTargetY() * 64);

		} else if (action == 7) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getCurrentPage());
			valneRen.gameHD.ArenaPanel.open();
			DrawUtil.showMessage(valneRen.data.TextTable.get(55, "", null));

		} else {
				switch (action) {
				case 8:
					actionDelay = 4;
					GameStarter.prepare();
					setPageIndex(23);
					break;

				case 9:
					if (Role.getCountryDutytype() >= 4) {
						DrawUtil.showMessage(valneRen.data.TextTable.get(2283, "", null));
						PanelLayout.setPanelState((byte) 5);
						panelWidth.setTab((byte) 3);
					} else {
						actionDelay = 4;
						panelWidth.reset();
						panelWidth.setPage(0);
						setPageIndex(26);
					}
					break;
				case 10:
					if (Role.getCountryDutytype() >= 4) {
						DrawUtil.showMessage(valneRen.data.TextTable.get(2283, "", null));
						PanelLayout.setPanelState((byte) 5);
						panelWidth.setTab((byte) 3);
					} else {
						actionDelay = 4;
						panelWidth.reset();
						panelWidth.setPage(0);
						setPageIndex(26);
					}
					break;
				case 11:
					if (valneRen.gameHD.CityMainPage.targetRow >= 0) {
						actionDelay = 4;
						setPageIndex(27);
						ItemActor.select(valneRen.gameHD.CityMainPage.targetRow, valneRen.gameHD.CityMainPage.targetCol);
						ItemActor.focus(valneRen.gameHD.CityMainPage.targetRow, valneRen.gameHD.CityMainPage.targetCol);
						ItemActor.setState((byte) 5);
					}
					break;
				case 12: {
					valneRen.Clock.setReturnPage(valneRen.Clock.getCurrentPage());
					long currentId = CurrentCity.getId();
					long targetKey = valneRen.data.ScriptPageCache.getCityId(0);
					if (currentId >= 0) {
						int index = valneRen.data.ScriptPageCache.indexOf(currentId);
						if (index >= 0)
							targetKey = valneRen.data.ScriptPageCache.getCityId(index);
					}
					int type = valneRen.data.CityData.getType(targetKey);
					if (type == 0) {
						CityScene.setCity(targetKey);
						CityScene.init();
						valneRen.Clock.setPage(10);
					} else if (type == 1) {
						CityScene.setMode(0);
						CityScene.request(0, targetKey, null);
						DrawUtil.showMessage(valneRen.data.TextTable.get(188, "", null));
					}
					break;
				}
				case 13:
					MessageDispatch.setMode(1, 0);
					MessageDispatch.request(3);
					DrawUtil.showMessage(valneRen.data.TextTable.get(1646, "", null));
					break;
				case 14:
					actionDelay = 4;
					setPageIndex(28);
					MessageDispatch.setMode(2, 0);
					MessageDispatch.open();
					break;

				case 50:
					actionDelay = 20;
					break;
				case 15:
					actionDelay = 4;
					setPageIndex(29);
					CityMap.openDetail(valneRen.gameHD.CityMainPage.selectedId);
					break;
				case 16:
					actionDelay = 4;
					setPageIndex(31);

					valneRen.gameHD.TipPanel.show(valneRen.data.TextTable.get(2284, "", null)
							+ "", 0);
					valneRen.gameHD.TipPanel.setEnabled(false);
					break;

				case 23:
					actionDelay = 4;
					setPageIndex(32);
					Recharge.init();
					break;
				case 24:
					valneRen.Clock.setPage(81);
					valneRen.gameHD.ActivityModule.open(ItemActor.getSelected());
					break;
				case 25:
					Account.setPage(0);
					actionDelay = 4;
					setPageIndex(33);
					break;
				}
		}

		return action;
	}

	public static void resetSelection() {
		valneRen.gameHD.CityMainPage.draw(0);
	}

	public static void updateMenuButtons() {
		if (bannerRowC == null) // 避免重复初始化
		{
			bannerRowA = new short[] { 
			
			};
			
			bannerRowB = new short[] { 
					7817, 7818, 7819 };
			bannerRowC = new short[] { 
			
			};
			// 网格：起点X、起点Y、单元宽、单元高
			bannerRowD = new short[] { 
					226,27,
		(short) (scriptAPI.Renderer.ImageDrawer.getImageWidth(7840, 0)), (short) (scriptAPI.Renderer.ImageDrawer.getImageHeight(7840, 0)), 

			};
			bannerTexts = new String[] {  
					"FOREUI_FAST1",
					"FOREUI_FAST2",
					"FOREUI_FAST3",};

		}
		setFlag(8, valneRen.data.ScriptPageData.getFlag());
		setFlag(2, ItemActor.getFlag());
		setFlag(1, BattleRunner.questionLabels());
		
		int imgW = scriptAPI.Renderer.ImageDrawer.getImageWidth(bannerRowB[0], 0);
		int imgH = scriptAPI.Renderer.ImageDrawer.getImageHeight(bannerRowB[0], 0);
		for (int i = 0; i < bannerRowB.length; i++) {
			if ((i == 1 && isEnabled(2)) || (i == 2 && isEnabled(1)) || (i == 0 && (isEnabled(8) || isEnabled(0)))) {
				if (scriptAPI.Renderer.ImageDrawer.createAnimation(bannerTexts[i], 7874,
						bannerRowC[0] + 15,bannerRowC[1] + bannerRowC[3] * i - 4,
						false) == 0) {
					scriptAPI.Renderer.ImageDrawer.setAnimation(bannerTexts[i], 0, -1);
				}
				scriptAPI.Renderer.ImageDrawer.setAnimationPos(bannerTexts[i],bannerRowC[0] + 15,bannerRowC[1] + bannerRowC[3] * i - 4);
				scriptAPI.Renderer.ImageDrawer.drawAnimation(bannerTexts[i]);
			}
			if (scriptAPI.Renderer.InputState.isClicked(1, bannerRowC[0],bannerRowC[1] + bannerRowC[3] * i, imgW, imgH)) {
				// 负值表示本帧按下，下一帧再执行
				bannerRowIndex = (byte) (-i -100);
				scriptAPI.Renderer.InputState.clearInput();
			}
		}

		if (scriptAPI.Renderer.InputState.isClicked(1, 0,
				0, scriptAPI.Renderer.ImageDrawer.getImageWidth(bannerRowA[0], 0) / 2, scriptAPI.Renderer.ImageDrawer.getImageHeight(bannerRowA[0],
						0))) {
			valneRen.Clock.setReturnPage(valneRen.Clock.getCurrentPage());
			valneRen.Clock.setPage(75);
			valneRen.gameHD.RoleManager.setInitIdx(0);
			valneRen.gameHD.RoleManager.init();
			scriptAPI.Renderer.InputState.clearInput();
		}

		
		long[] keys = valneRen.data.ScriptPageCache.getCityIds();
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] >= 0) {
				if (scriptAPI.Renderer.InputState.isClicked(1,
						bannerRowD[0] + i % 5 * bannerRowD[2],
						bannerRowD[1] + i / 5 * bannerRowD[3],
						bannerRowD[2],bannerRowD[3])) {
					bannerPhase = (byte) (-i - 100);
					scriptAPI.Renderer.InputState.clearInput();
					break;
				}
			}
		}

		if (bannerPhase <= -100) {
			bannerPhase = (byte) (-bannerPhase - 100);

		} else if (bannerPhase >= 0) {
			if (keys[bannerPhase] != CurrentCity.getId() || bannerMode == 0) {
				CityInfo.setCity(keys[bannerPhase]);
				CityInfo.open(0);
			}
			bannerPhase = -1;
		}

		if (bannerRowIndex <= -100) {
			bannerRowIndex = (byte) (-bannerRowIndex - 100);
		} else if (bannerRowIndex >= 0) {
			if (bannerRowIndex == 0) {
				valneRen.Clock.setReturnPage(valneRen.Clock.getCurrentPage());
				valneRen.Clock.setPage(32);
				ArmyMenuScreen.enter();
			}else if(bannerRowIndex == 1) {
				valneRen.Clock.setReturnPage(valneRen.Clock.getCurrentPage());
				valneRen.gameHD.TaskListPage.open();
				valneRen.Clock.setPage(80);

			}else if(bannerRowIndex == 2) {
				valneRen.Clock.setReturnPage(valneRen.Clock.getCurrentPage());
				valneRen.Clock.setPage(24);
				BattleRunner.open();
			}
			
			bannerRowIndex = -1;
		}
	}
	
}
