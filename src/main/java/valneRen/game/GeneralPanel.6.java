package valneRen.game;

import scriptAPI.core.AppState;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.Archive;
import valneRen.data.GeneralData;
import valneRen.data.ItemNames;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.gameHD.TextCursor;

public class GeneralPanel {
	static int cityId;
	static byte state;

	static final byte ACTION_GAIN = 18;
	static final byte ACTION_TRAIN = 20;
	static final byte ACTION_DRAW = 22;
	static final byte ACTION_SELL = 24;
	static final byte ACTION_LIST = 27;
	static final byte ACTION_USE = 28;
	static final byte ACTION_APPLY = 29;

	public static int selectedIndex;
	static int listMode;

	static short[] panelBounds = new short[4];

	static int trainCount;

	// touch area of the "decrease train count" arrow
	static int[] decreaseButtonRect;
	// touch area of the "increase train count" arrow
	static int[] cancelButtonRect;

	static long bonusPerLevel, costPerLevel, coinDivisor;

	// touch areas of the three item action buttons
	static int[] fillButtonRect;
	static int[] clearButtonRect;
	static int[] amountButtonRect;

	static int selectedItem;// selected entry of the item list
	static byte[] availableItemIds;

	static final int screenWidth = ScreenInfo.getWidth();

	static int slotItemId;
	static long countLimit;
	static int pendingItemId;

	static byte cityKey;
	public static long[] dataKeys;
	static String[] dataNames;
	static short[] costTable;
	static String[] buttonLabels2;
	public static String[] generalNames2;

	// 1 when the train menu has focus
	static byte menuFocus = 0;
	static String trainText = "0";
	static byte itemMode = 0;

	static int rowHeight = screenWidth * 3 / 240;
	static int cellSize = screenHeight * 3 / 320;
	static byte dataMode = 0;
	static short portraitImageId = 2126;
	static int bookMode = 2;

	/**
	 * 刷新训练
	 */
	static void updateTraining() {
		if (GameDialogs.getMode() == 0) {
			menuFocus = 1;
		} else {
			String str = InputState.getString("trainTime", trainText);
			if (!str.equals("") && ScreenInfo.isNumber(str)
					&& str.length() <= 5 && ScreenInfo.parseNumber(str) < 32768) {
				trainText = str;
				trainCount = ScreenInfo.parseNumber(trainText);
			}
			if (AppState.getState() == 3) {
				trainText = InputState.getString("trainTime", trainText);
				InputState.openInput(1, "trainTime",
						"", trainText, 0, 0, 4, 1,false);
			}
			if (InputState.isKeyDown(4)
					|| InputState
							.isTouchIn(1, decreaseButtonRect[0], decreaseButtonRect[1], decreaseButtonRect[2], decreaseButtonRect[3])) {
				if (ScreenInfo.isNumber(trainText)) {
					if (trainCount > 1) {
						trainCount--;
					}
					trainText = "" + trainCount;
					InputState.clearString("trainTime");
				}
			} else if (InputState.isKeyDown(8)
					|| InputState
							.isTouchIn(1, cancelButtonRect[0], cancelButtonRect[1],
									cancelButtonRect[2], cancelButtonRect[3])) {
				if (ScreenInfo.isNumber(trainText)) {
					if (costPerLevel > 0 && coinDivisor > 0) {
						long coinNeed = Role.getCoin() / costPerLevel;
						long goldNeed = Wallet.getBalance() / coinDivisor;
						int maxTrain = (int) (goldNeed > coinNeed ? goldNeed
								: coinNeed);
						if (maxTrain > trainCount) {
							trainCount++;
						} else {
							trainCount = maxTrain;
						}
					} else {
						trainCount++;
					}
					trainText = "" + trainCount;
					InputState.clearString("trainTime");
				}
			} else if (InputState.isKeyDown(262144)) {
				menuFocus = 1;
				MenuGroup.setSelection("train",1);
				TipPanel.markTime();
				InputState.consume();
			}else if (InputState.isKeyDown(131072)) {
				menuFocus = 1;
				MenuGroup.setSelection("train",0);
				TipPanel.markTime();
				InputState.consume();
			}
			if(MenuGroup.getSelectedIndex("train")==0&&(InputState.isKeyDown(1)||InputState.isKeyTapped(1))){
				menuFocus = 0;
			}
			String cmd = MenuGroup.handleInput("train",
					menuFocus == 1 ? 3 : 2);
			if (cmd.endsWith("2")) {
				byte index = MenuGroup.getSelectedIndex("train");
				if(index==0){
					if (ScreenInfo.isNumber(trainText)) {
						trainCount = ScreenInfo.parseNumber(trainText);
						if (trainCount >= 32768) {
							TipPanel.showWithMode(TextTable.getText(
									2446,"", null), 1);
						} else {
							GeneralPanel.state = 15;
							GeneralPanel.showTrainConfirm();
						}
					}
				}else if(index==1){
					GeneralPanel.state = 2;
					MenuGroup.removeGroup("train",true);
				}else if(index==2){
					InputState.openInput(AppState.getState()==3?1:0, "trainTime",
							TextTable.getText(1292,"", null), trainText, 0,
							1, 8,1,false);
				}
			}else if (cmd.endsWith("1")) {
				menuFocus = 1;
			}
		}
	}

	/**
	 * 绘制训练面板
	 */
	static void drawTrainPanel() {
		GameDialogs.drawBackground((short)8870);
		TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
		MenuGroup.drawMenuSimple("train",menuFocus == 1);
		int offsetX = GameDialogs.panelRect[0] + 10;
		int offsetY = GameDialogs.panelRect[4] + 10;
		ImageDrawer.drawImage(TipPanel.pickGlyph(costTable[selectedIndex],0), offsetX,offsetY,
				0);
		int index = GeneralData.indexOfId(cityKey,
				dataKeys[GeneralPanel.selectedIndex]);
		TipPanel.drawText(dataNames[GeneralPanel.selectedIndex], rowHeight
				+ offsetX
				+ ImageDrawer.getImageWidth(portraitImageId,0), offsetY, 0,
				8321219);
		TipPanel.drawText(
				"("
						+ buttonLabels2[GeneralPanel.selectedIndex]
						+ GeneralData.getQuality(cityKey, index)
						+ TextTable.getText(1586,"", null)
						+ ")",
								rowHeight
						+ offsetX
						+ ImageDrawer.getImageWidth(portraitImageId, 0)
						+ Graphics.stringWidth(dataNames[GeneralPanel.selectedIndex]),
								offsetY,0, 16383799);
		String level=TextTable.getText(1236,"", null);
		String trainCnt=TextTable.getText(1292,"", null);
		offsetY+=Graphics.getLineHeight();
		TipPanel.drawText(level,
				rowHeight
						+ offsetX
						+ ImageDrawer.getImageWidth(portraitImageId,
								0), offsetY, 0,
				8321219);
		TipPanel.drawText(
				GeneralData.getExp(cityKey,
						index)
						+ " / "
						+ GeneralData.getTroops(cityKey, index),
						rowHeight
						+ offsetX
						+ ImageDrawer.getImageWidth(portraitImageId, 0)
						+ Graphics.stringWidth(level), offsetY,
				0, 16383799);
		offsetY+=Graphics.getLineHeight();
		TipPanel.drawText(
				TextTable.getText(1919,"", null) + "",
				rowHeight
						+ offsetX
						+ ImageDrawer.getImageWidth(portraitImageId,
								0), offsetY, 0,
				8321219);
		TipPanel.drawText("" + Role.getCoin(),
				rowHeight
						+ offsetX
						+ ImageDrawer.getImageWidth(portraitImageId, 0)
						+ Graphics.stringWidth(level), offsetY,
				0, 16383799);
		offsetY+=Graphics.getLineHeight();
		TipPanel.drawText(trainCnt,
				rowHeight + offsetX - 8,
								(TipPanel.iconHeight(11) - GameDialogs.cellSize) / 2 + offsetY + 3,0,
								8321219);
		String num=trainText;
		if(AppState.getState()==3){
			num+=TextCursor.blinkCursor();
		}
		TipPanel.drawLabelSlot(decreaseButtonRect[0]+decreaseButtonRect[2],offsetY+3,11,Graphics.stringWidth(trainCnt),num,false);
		ImageDrawer.drawImage(1876,decreaseButtonRect[0]+decreaseButtonRect[2]/3,decreaseButtonRect[1],0);
		ImageDrawer.drawImage(1876,cancelButtonRect[0]+cancelButtonRect[2]/3,cancelButtonRect[1],2);
		offsetY+=TipPanel.iconHeight(11)+5;
		TipPanel.drawLabelSlot(GameDialogs.panelRect[0]+5,offsetY,10,GameDialogs.panelRect[2]-10,"",false);
		offsetY+=ImageDrawer.getImageHeight(1997, 0);
		Graphics.setColor(GameDialogs.colors[2]);
		if(bonusPerLevel>=0){
			Graphics.drawTable( 
					TextTable.getText(1293,"", 
							new String[][]{{"",""+bonusPerLevel},{"",""+costPerLevel},{"",""+coinDivisor}}),offsetX,offsetY,
							GameDialogs.panelRect[0]+10,GameDialogs.panelRect[4]+5,GameDialogs.panelRect[2]-20,GameDialogs.panelRect[5]-10
					);
		}else{
			Graphics.drawTable(TextTable.getText(1293,"", 
					new String[][]{{"",""},{"",""},{"",""}}),offsetX,offsetY,
							GameDialogs.panelRect[0]+10,GameDialogs.panelRect[4]+5,GameDialogs.panelRect[2]-20,GameDialogs.panelRect[5]-10
					);
		}
	}

	public static void showTrainConfirm() {
		int width = TipPanel.iconWidth(41);
		int buttonWidth=TipPanel.iconWidth(40);
		int height = TipPanel.iconHeight(40);
		String[] names=new String[]{"","",""};
		MenuGroup.removeGroup("trainsure", true);
		CommandBuffer.addCommandEx(names[0], 41,
				2661,
				2661,"",width);
		CommandBuffer.addCommandEx(names[1],41,
				 2654, 
				 2654,"",width);
		CommandBuffer.addCommandEx(names[2], 40, 
				2547, 
				2547,"",buttonWidth);
		MenuGroup.addGroup("trainsure");
		int buttonY = GameDialogs.panelRect[1]
				+ GameDialogs.panelRect[3] - 15 - height;
		MenuGroup.addRollItem("trainsure", names[0], GameDialogs.panelRect[0], buttonY);
		MenuGroup.addRollItem("trainsure", names[1], GameDialogs.panelRect[0]+(GameDialogs.panelRect[2]-width)/2, buttonY);
		MenuGroup.addRollItem("trainsure", names[2], GameDialogs.panelRect[0]+GameDialogs.panelRect[2]-buttonWidth, buttonY);
	}

	public static int handleConfirmInput() {
		if(InputState.isKeyDown(262144)){
			TipPanel.markTime();
			MenuGroup.setSelection("trainsure",2);
		}else if(InputState.isKeyDown(131072)){
			TipPanel.markTime();
			MenuGroup.setSelection("trainsure",0);
		}
		String cmd = MenuGroup.handleInput("trainsure", 3);
		if (cmd.endsWith("2")) {
			byte index = MenuGroup.getSelectedIndex("trainsure");
			if (index==0) {
				sendAddPoint(dataKeys[selectedIndex], trainCount, 0);
				TipPanel.showNotice(TextTable.getText(1294,"", null));
				return 0;
			} else if (index==1) {
				sendAddPoint(dataKeys[selectedIndex], trainCount, 1);
				TipPanel.showNotice(TextTable.getText(1294,"", null));
				return 0;
			} else if (index==2) {
				state = 10;
				initTrainPanel();
			}
			MenuGroup.removeGroup("trainsure", true);
		}
		return -1;

	}

	public static void drawTrainCost() {
		GameDialogs.drawBackground((short)8870);
		TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
		Graphics.setColor(8321219);
		long coins = (costPerLevel * trainCount <= 10000L) ? 1L
				: costPerLevel * trainCount / 10000L + 1L;
		Graphics.drawTable(TextTable.getText(1295,"", 
						new String[][]{{"",""+trainCount},{"",""+costPerLevel*trainCount},{"",""+coins},{"",""+bonusPerLevel*trainCount}}),
						GameDialogs.panelRect[0]+10,GameDialogs.panelRect[4]+10,GameDialogs.panelRect[0]+10,GameDialogs.panelRect[4]+10,GameDialogs.panelRect[2]-10,GameDialogs.panelRect[5]-20
				);

		MenuGroup.drawMenu("trainsure", true,false);
	}

	static void layoutItemList() {
		int offsetY = panelBounds[1] + 5 + Graphics.getLineHeight() * 2;
		fillButtonRect = new int[] {
				panelBounds[0] + 5,
				offsetY, cellSize * 2 + 40, TipPanel.iconHeight(8)};
		clearButtonRect = new int[] {
				(screenWidth - (rowHeight * 2 + 40)) / 2,
				offsetY, cellSize * 2 + 40, TipPanel.iconHeight(8) };
		amountButtonRect = new int[] {
				panelBounds[0] + panelBounds[2] - 5 - (cellSize * 2 + 40),
				offsetY, cellSize * 2 + 40, TipPanel.iconHeight(8)};

		itemMode = 3;
		bookMode = 1;
		
		int size = 0;
		for (int i = 0; i < ItemNames.getIds().length; i++) {
			int v = ScriptPageCache.findKeyValue(cityId,
					ItemNames.getIds()[i]);
			if (v > 0) {
				++size;
			}
		}
		availableItemIds = new byte[size];
		int k = 0;
		for (int i = 0; i < ItemNames.getIds().length; i++) {
			int v = ScriptPageCache.findKeyValue(cityId,
					ItemNames.getIds()[i]);
			if (v > 0) {
				availableItemIds[k++] = ItemNames.getIds()[i];
			}
		}

		ItemList.removeList("itemlist_addso");
		if (ItemList.addList(
				"itemlist_addso",
				new short[] { (short) (panelBounds[0] + 5),
						(short) (amountButtonRect[1] + Graphics.getLineHeight() + TipPanel
								.iconHeight(8)), (short) (panelBounds[2] - 15),
						(short) ((panelBounds[1] + panelBounds[3] - 10) - (amountButtonRect[1]
								+ amountButtonRect[3] + Graphics.getLineHeight())) }) == 0) {
			for (int i = 0; i < availableItemIds.length; i++) {
				ItemList.addItem("itemlist_addso", TipPanel.iconHeight(12) - 3);
			}
		}
		int idx = GeneralData.indexOfId(cityKey, dataKeys[selectedIndex]);

		slotItemId = Archive
				.getCountOf(GeneralData.getSlotType(cityKey, idx));
		countLimit = Archive.getValueOf(GeneralData.getSlotType(
				cityKey, idx));
	}

	static int handleItemListInput() {

		int ret = 1;
		boolean isSysClear = false;
		int idx = GeneralData.indexOfId(cityKey, dataKeys[selectedIndex]);
		if (GeneralData.getStatus(cityKey, idx) != 0) {
			if (bookMode == 0) {
				bookMode = 1;
			}
			ret = -1;
		} else {
			if (InputState.isTouchIn(1, fillButtonRect[0], fillButtonRect[1], fillButtonRect[2], fillButtonRect[3])) {
				TipPanel.startPress(fillButtonRect[0], fillButtonRect[1], fillButtonRect[2], fillButtonRect[3]);
				itemMode = 0;
				InputState.consume();
			} else if (InputState
					.isTouchIn(1, clearButtonRect[0], clearButtonRect[1], clearButtonRect[2], clearButtonRect[3])) {
				TipPanel.startPress(clearButtonRect[0], clearButtonRect[1], clearButtonRect[2], clearButtonRect[3]);
				itemMode = 1;
				InputState.consume();
			} else if (InputState
					.isTouchIn(1, amountButtonRect[0], amountButtonRect[1], amountButtonRect[2], amountButtonRect[3])) {
				TipPanel.startPress(amountButtonRect[0], amountButtonRect[1], amountButtonRect[2], amountButtonRect[3]);
				itemMode = 2;
				InputState.consume();
			} else {
				if (bookMode == 1 && itemMode != 3) {
					if (InputState.isKeyDown(2)) {
						if (itemMode < 3) {
							itemMode++;
						}
						if (availableItemIds.length == 0 && itemMode == 3) {
							itemMode = 2;
							return 2;
						} else {
							InputState.advance();
						}
					} else if (InputState.isKeyDown(1)) {
						if (itemMode > 0) {
							itemMode--;
						} else {
							return 0;
						}
						InputState.advance();
					} else if (InputState.isKeyTapped(65536)) {
						InputState.consume();
						isSysClear = true;
					}
				}
				if (bookMode == 1 && itemMode == 3
						|| !PlatformInfo.getChannelId().equals("109")) {
					selectedItem = ItemList.getItemCount(
							"itemlist_addso",
							bookMode == 1 && itemMode == 3 ? 3 : 2);
					if (availableItemIds.length == 0 && itemMode == 3 && listMode == 1) {
						if (bookMode == 1 && itemMode == 3) {
							itemMode = 2;
						}
					} else if (selectedItem == -1) {
						if (bookMode == 1 && itemMode == 3) {
							itemMode = 2;
						}
					} else if (selectedItem == availableItemIds.length
							&& availableItemIds.length > 0) {
						return 2;
					} else if (selectedItem >= 10000) {
						selectedItem -= 10000;
						applyItemAction();
					} else if (selectedItem <= -100) {
						selectedItem = (-selectedItem) - 100;
						itemMode = 3;
						return ret;
					}
				}
				if (isSysClear) {
					applyItemAction();
				}
				ret = -1;
			}
		}
		return ret;
	}

	static void applyItemAction() {
		int count=ScriptPageCache.findKeyValue(cityId, slotItemId);
		int idx = GeneralData.indexOfId(cityKey, dataKeys[selectedIndex]);
		if (dataMode == 2) {
			TipPanel.showMessage(TextTable.getText(1296,"", null));
			InputState.consume();
		}
		if (itemMode == 0) {
			int count2 = GeneralData.getLevelValue(cityKey, idx);
			if( count2 > countLimit+count){
				count2 = (int) (countLimit+count);
			}
			
			if (slotItemId < 0) {
				TipPanel.showMessage(TextTable.getText(1297,"", null));
				return;
			}
			if (count2 == 0) {
				TipPanel.showMessage(TextTable.getText(1246,"", null));
				return;
			} else {
				sendGeneralWithSoldier(dataKeys[selectedIndex], 0,
						slotItemId,count2);
				TipPanel.showNotice(TextTable.getText(1247,"", null));
			}
		} else if (itemMode == 1) {
			if (slotItemId < 0) {
				TipPanel.showMessage(TextTable.getText(1246,"", null));
				return;
			} else {
				sendGeneralWithSoldier(dataKeys[selectedIndex], 0,
						slotItemId, 0);
				TipPanel.showNotice(TextTable.getText(1298,"", null));
			}
		} else if (itemMode == 2) {
			if (countLimit == 0 && count==0) {
				TipPanel.showMessage(TextTable.getText(1246,"", null));
				return;
			} else if (slotItemId < 0) {
				TipPanel.showMessage(TextTable.getText(2102,"", null));
				return;
			}
			state = 13;
			pendingItemId = slotItemId;

			long amount = GeneralData.getLevelValue(cityKey, idx);
			amount = amount>countLimit + count ? countLimit + count
					: amount;
			CountryPage
					.openAmountInput(0L,
					amount,
					TextTable.getText(1299,"", null)
							+ (countLimit +count),
					TextTable.getText(2078,"", null));
			InputState.consume();
		} else if (itemMode == 3 && availableItemIds != null
				&& availableItemIds.length > 0) {
			count=ScriptPageCache.findKeyValue(cityId,
					availableItemIds[selectedItem]);
			int count2=GeneralData.getLevelValue(cityKey,
					idx);
			if (count<= 0) {
				TipPanel.showMessage(TextTable.getText(1246,"", null));
				return;
			}
			state = 13;
			pendingItemId = availableItemIds[selectedItem];
			String name = ItemNames.getName(availableItemIds[selectedItem]);
			String slotName = ItemNames.getName(slotItemId);
			String title = slotName == null || slotName.equals("") ? TextTable
					.getText(2043,"", null) : (slotName + " " + countLimit
					+ "/" + count2);
			CountryPage
					.openAmountInput(0L,
							count<count2 ? (long) count
									: count2,
					""
					+ TextTable.getText(2081,"", null) 
					+ "" + TextTable.getText(780,"", null) 
											+ name + " " + (count)
											+ "\n"
											+ TextTable.getText(1300,"", null)
											+ ":" + title,
					TextTable.getText(2078,"", null));
			InputState.consume();
		}
	}
}
