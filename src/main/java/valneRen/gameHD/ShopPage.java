/*
 * Runs the in-game mall: it lays out a shop panel, asks the server for one page of goods per
 * category, and shows them as a 3-by-4 grid of cells that can be clicked. Clicking a cell opens a
 * buy popup that takes a count and a pay type, confirms the total, and sends a buy packet. Every
 * piece of state is a static field shared by the init, run and draw methods; init() must come
 * first because it fixes platformMode, the layout arrays and the command groups that the others
 * read. The server replies go through parseGoodsList and parseGoodUpdate, which fill or patch the
 * goods tables that the grid and buy code index by category and cell. Layout and button sets
 * differ between the tencentOpenPf platform on device type 3 and every other case.
 */
package valneRen.gameHD;

import scriptAPI.Renderer.AppState;
import scriptAPI.Renderer.DataReader;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.ImageDrawer;
import scriptAPI.Renderer.InputState;
import scriptAPI.Renderer.ScreenInfo;
import scriptAPI.extAPI.Platform;

import valneRen.Clock;
import valneRen.data.DataLoader;
import valneRen.data.ItemData2;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.CityMapScreen;
import valneRen.game.GameDialogs;
import valneRen.game.PlatformInfo;
import valneRen.game.Recharge;
import valneRen.game.RoleManager;
import valneRen.game.StudyPanel;
import valneRen.game.TipPanel;
import valneRen.game.channel.VipChannel;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.gameHD.comUI.TabManager;
import valneRen.net.PacketBuffer;

public class ShopPage
{
	/**
	 * Silver price of each good in the Q-mall tables, indexed [category][cell]; it is the last
	 * short of each record in parseGoodsList and is patched by updateGood.
	 */
	static short[][] goodsCost;
	/**
	 * The next six arrays mirror the Q-mall tables for server categories 10 and above (the silver
	 * mall); each has 6 slots indexed by category minus 10.
	 */
	static short[][] headersTab2;
	/**
	 * Goods ids for the silver-mall categories, used as the key in buy requests.
	 */
	static long[][] goodsIdsTab2;
	static int[][] pricesTab2;
	static short[][] itemIdsTab2;
	static short[][] countsTab2;
	static short[][] silverPricesTab2;
	private static final int MODE_PAY = 1;
	private static final int MODE_TAB = 2;
	/**
	 * 0 while the goods grid is active, 1 while the buy popup or recharge step runs; run() and
	 * draw() branch on it.
	 */
	private static int flowState;
	/**
	 * 0 selects the Q-mall tables and tab set, 1 selects the silver-mall ones; on tencentOpenPf it
	 * follows the TabManager selection.
	 */
	private static int tabMode;
	private static int prevTabMode;
	/**
	 * Server category currently shown; 1 to 8 index the 12-slot Q-mall tables directly, 10 to 15
	 * are shifted down by 10 for the silver tables.
	 */
	private static int selectedIndex;
	/**
	 * Panel rectangle as {x, y, width, height}; every other layout array is derived from it.
	 */
	static short[] panelBounds;
	private static boolean buyPanelShown = false;
	/**
	 * Set to 1 while runBuy shows the message that the good can only be bought with gold; runBuy
	 * passes that message input and does nothing else until it closes.
	 */
	private static int cancelState;
	private static final int cancelIconId = 8112;
	/**
	 * Grid cell under the pointer or last clicked, as row*3+col; -1 means none, and drawGoodsGrid
	 * frames the matching cell.
	 */
	private static int selectedItem;
	private static int pageCmdResult;
	private static int buyCmdResult;
	private static int typeCmdResult;
	private static int cmdIndex;
	private static String curCommand;
	private static boolean rechargeOpen = false;
	private static final int plusImage = 8229;
	private static final int minusImage = 8230;
	/**
	 * 0 while the buy popup takes input, 1 while its confirm message waits for an answer.
	 */
	private static int buyStep;
	private static long buyGoodId;
	private static int buyItemId;
	/**
	 * Pay kind for the pending purchase: 2 is shown as Q points on tencentOpenPf and as the gold
	 * option elsewhere, 1 is silver.
	 */
	private static int payType;
	private static int unitPriceQ;
	private static int unitPriceSilver;
	/**
	 * Frame counter that drives the blinking text cursor in the buy popup.
	 */
	private static int cursorTick;
	static short[] popupBounds;
	static short[] subPanelBounds;
	static short[] stripBounds;
	/**
	 * Top-left corner {x, y} of the 3-by-4 goods grid.
	 */
	static int[] gridOrigin;
	/**
	 * {grid width, grid height, vertical gap between rows}; the width sets the horizontal gaps and
	 * the third entry sets the row spacing.
	 */
	static int[] gridSize;
	static short[] listBounds;
	static int[] offsetXY;
	/**
	 * These flags pick the alternate arrow image for the previous and next page buttons while the
	 * pointer is over them.
	 */
	static boolean pageDownPressed;
	static boolean pageUpPressed;
	static boolean tipVisible;
	/**
	 * Page of the current category, counted from 1 and bounded by the first entry of its page
	 * header.
	 */
	static int pageNum;
	public static final int MODE_GOODS = 0;
	public static final int MODE_CHARGE = 1;
	public static final int MODE_BUY = 2;
	static final int buyButtonImage = 8105;
	static int selectedTab;
	/**
	 * Per-category page header from the server {first short, second short}; the first short is the
	 * page total used by nextPage and drawPageButtons.
	 */
	static short[][] pageInfo;
	static long[][] goodsIds;
	static int[][] goodsValues;
	static short[][] goodsItemIds;
	static short[][] goodsQPrices;

	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();
	/**
	 * 2 when the device type is 3, otherwise 1; set in init(), and every check against 1 separates
	 * the two control flows.
	 */
	private static int platformMode = 0;
	private static final short[][] storeButtonImages = {
		{8257, 8257}, {8258, 8258}
	};
	private static String menuPageName = "mainMenu";
	private static int image8095Width = ImageDrawer.getWidth(8095, 0);
	private static int image8095Height = ImageDrawer.getHeight(8095, 0);
	private static int image9050Width = ImageDrawer.getWidth(9050, 0);
	private static int image9050Height = ImageDrawer.getHeight(9050, 0);
	private static String goodsCmdListKey = "curMallGoodsCmdList";
	/**
	 * Each row gives the normal and pressed images for one type tab, in the same order as
	 * tabNames; the silver tabs use rows 2 to 7.
	 */
	static final short[][] tabImageIds = {
		{10225, 10225}, {10226, 10226}, {10227, 10227}, {10217, 10217}, {10216, 10216}, {10215, 10215}, {10557, 10557}, {10208, 10208}
	};
	/**
	 * Q-mall type tabs; position i maps to server category i+1 in switchTab.
	 */
	private static String tabNames[] = {"热卖", "特价", "装备", "生产", "加速", "宝物", "宝箱", "其他"};
	/**
	 * Silver-mall type tabs; position i maps to server category i+10.
	 */
	private static String tabNames2[] = {"装备", "生产", "加速", "宝物", "宝箱", "其他"};
	private static String typeCommandId = "typeCommand";
	private static String pageCommandId = "PageCommand";
	private static String pageButtonNames[] = {"上页", "下页", "关闭"};
	private static String purchaseCommandId = "purchaseCommand";
	private static String tipCommandId = "tipCommand";
	private static String tipCommandNameId = "tipCommandName";
	final static short[] pricePayImages = {8045, 8046, 7997, 246, 245};
	private static String vipPanelId = "Q_vip";
	private static final short[] vipButtonImages = {8101, 8106};
	private static String vipButtonId = "vip_button";
	private static int sliderEndImage = 8088;
	private static int sliderMidImage = 8089;
	/**
	 * Input field key under which the purchase count is typed.
	 */
	private static String buyGoodKey = "buyGood";
	/**
	 * Purchase count as text; reset to "1" after a buy or a cancel and capped at "100".
	 */
	private static String buyCount = "1";
	private static int panelResult = 0;
	/**
	 * 1 while the RoleManager com panel opened by the platformMode 1 buy flow is running, -1 once
	 * it has been answered.
	 */
	private static int panelState = 0;
	private static String buyTypeCommandId = "buyTypeCommand";
	private static String buyCommandId = "BuyCommand";

	/**
	 * Rebuilds the clickable goods cells after a goods list arrives, so the hit areas match the
	 * new page.
	 */
	private static void refreshBuyButtons()
	{
		bindBuyButtons();
	}

	/**
	 * Sets up the silver-mall view; initCommands runs first because it clears all command groups
	 * and sprites that initTencentButtons then adds to.
	 */
	private static void initSilverMall()
	{
		initCommands();
		initTencentButtons();
	}

	/**
	 * Runs one frame of silver-mall input and always reports -1, so the mall never closes from
	 * this path.
	 */
	private static int runSilverMall()
	{
		runCommands();
		runTencentButtons();
		return -1;
	}

	private static void drawSilverMall()
	{
		drawMallContent();
	}

	/**
	 * Draws the 12 empty cells and then one icon, name and price per good of the current category
	 * page. The cell for index idx sits at row idx/3 and column idx%3; for example idx 7 lands in
	 * row 2, column 1, matching the hit areas that bindBuyButtons places.
	 */
	private static void drawGoodsGrid()
	{
		if ((PlatformInfo.getPlatform().equals("tencentOpenPf")) && (platformMode != 1))
		{
			int itemW = ImageDrawer.getWidth(10370, 0);
			int itemH = ImageDrawer.getHeight(10370, 0);
			// The four horizontal gaps sit left of each column plus one at the right; for a grid
			// 600 wide and cells 180 wide, gapX = (600 - 540) / 4 = 15, so column 2 starts at
			// origin + 15 + 195 * 2 = origin + 405.
			int gapX = (gridSize[0] - itemW * 3) / 4;
			// gridSize[2] holds the vertical gap set by the layout methods, including the
			// small-screen Tencent layout.
			int gapY = gridSize[2];
			// The Q-mall layout shows a normal Q-point price and a VIP price for each good.
			if (tabMode == 0)
			{
				if ((goodsItemIds != null) && (goodsItemIds[selectedIndex] != null))
				{
					// All 12 backgrounds are drawn even when the page has fewer goods, so the grid
					// keeps its shape.
					for (int row = 0; row < 4; row++) {
						for (int col = 0; col < 3; col++)
						{
							ImageDrawer.draw(10370, gridOrigin[0] + gapX + (gapX + itemW) * col, gridOrigin[1] + (gapY + itemH) * row, 0);
							if (selectedItem == row * 3 + col) {
								ShopHelper.drawFrame(3, gridOrigin[0] + gapX + (gapX + itemW) * col - 2, gridOrigin[1] + (gapY + itemH) * row - 2, ImageDrawer.getWidth(10370, 0) + 4, ImageDrawer.getHeight(10370, 0) + 4);
							}
						}
					}
					// Goods are drawn from 0 up to the array length, so a short last page leaves
					// its trailing cells empty.
					int length = goodsItemIds[selectedIndex].length;
					Graphics.setColor(13684944);
					Graphics.setFont(0, GameDialogs.fontSize);
					for (int idx = 0; idx < length; idx++)
					{
						short icon = ShopHelper.getItemImage(ItemData2.getIconId(goodsItemIds[selectedIndex][idx]), 0);
						int cellX = gridOrigin[0] + gapX + idx % 3 * (gapX + itemW);
						int cellY = gridOrigin[1] + idx / 3 * (gapY + itemH);
						int textX = ImageDrawer.getWidth(icon, 0) + 16 + cellX;
						ImageDrawer.draw(icon, cellX + 8, cellY + 7, 0);
						Graphics.setColor(14408104);
						Graphics.drawString(ItemData2.getName(goodsItemIds[selectedIndex][idx]), (ImageDrawer.getWidth(icon, 0) + (itemW + 16) - Graphics.stringWidth(ItemData2.getName(goodsItemIds[selectedIndex][idx]))) / 2 + cellX, cellY + 10, 0);
						Graphics.setColor(13684944);
						Graphics.drawString(goodsQPrices[selectedIndex][idx] + "Q点", textX, cellY + 31, 0);
						int iconW = Graphics.getImageWidth("vip/vip1");
						int iconH = Graphics.getImageHeight("vip/vip1");
						// VIP price is four fifths of the normal price
						String priceText = goodsQPrices[selectedIndex][idx] * 4 / 5 + "Q点";
						// The VIP icon and price start after the width of "9999Q点", so they line
						// up no matter how wide the normal price is.
						Graphics.drawImage("vip/vip1", Graphics.stringWidth("9999Q点") + textX, cellY + 31 - (iconH - Graphics.getFontHeight()) / 2, 0, 0);
						Graphics.drawString(priceText, Graphics.stringWidth("9999Q点") + textX + iconW + 10, cellY + 31, 0);
					}
				}
				Graphics.resetFont();
			}
			else if (tabMode == 1)
			{
				// Silver categories start at 10, so subtracting 10 gives the slot in the silver
				// tables.
				int tabIdx = selectedIndex - 10;
				if ((itemIdsTab2 == null) || (itemIdsTab2[tabIdx] == null)) {
					return;
				}
				int length = itemIdsTab2[tabIdx].length;
				ImageDrawer.getWidth(2006, 0);
				ImageDrawer.getHeight(2006, 0);
				for (int row = 0; row < 4; row++) {
					for (int col = 0; col < 3; col++)
					{
						ImageDrawer.draw(10370, gridOrigin[0] + gapX + (gapX + itemW) * col, gridOrigin[1] + (gapY + itemH) * row, 0);
						if (selectedItem == row * 3 + col) {
							ShopHelper.drawFrame(3, gridOrigin[0] + gapX + (gapX + itemW) * col - 2, gridOrigin[1] + (gapY + itemH) * row - 2, ImageDrawer.getWidth(10370, 0) + 4, ImageDrawer.getHeight(10370, 0) + 4);
						}
					}
				}
				Graphics.setColor(13684944);
				Graphics.setFont(0, GameDialogs.fontSize);
				// The silver-mall cells show only a silver price, centred in the space to the
				// right of the icon.
				for (int idx = 0; idx < length; idx++)
				{
					short icon = ShopHelper.getItemImage(ItemData2.getIconId(itemIdsTab2[tabIdx][idx]), 0);
					int cellY = gridOrigin[1] + idx / 3 * (gapY + itemH);
					int cellX = gridOrigin[0] + gapX + idx % 3 * (gapX + itemW);
					
					int textX = ImageDrawer.getWidth(icon, 0) + 16 + cellX;
					ImageDrawer.draw(icon, cellX + 8, cellY + 7, 0);
					Graphics.drawString(ItemData2.getName(itemIdsTab2[tabIdx][idx]), (itemW + 16 + ImageDrawer.getWidth(icon, 0) - Graphics.stringWidth(ItemData2.getName(itemIdsTab2[tabIdx][idx]))) / 2 + cellX, cellY + 10, 0);
					String priceText;
					
					priceText = silverPricesTab2[tabIdx][idx] + "白银";
					Graphics.setColor(13684944);
					
					int priceX = cellX + 16 + ImageDrawer.getWidth(icon, 0);
					
					Graphics.drawString(priceText, (itemW - 16 - ImageDrawer.getWidth(icon, 0) - Graphics.stringWidth(priceText)) / 2 + priceX, cellY + 31, 0);
				}
				Graphics.resetFont();
			}
		}
		else if ((goodsItemIds != null) && (goodsItemIds[selectedIndex] != null))
		{
			int itemW = ImageDrawer.getWidth(10370, 0);
			int itemH = ImageDrawer.getHeight(10370, 0);
			// Same four-gap spacing as the tencentOpenPf branch, so the drawn cells match the
			// button hit areas.
			int gapX = (gridSize[0] - itemW * 3) / 4;
			int gapY = gridSize[2];
			int length = goodsItemIds[selectedIndex].length;
			Graphics.setColor(13684944);
			Graphics.setFont(0, GameDialogs.fontSize);
			int qW = ImageDrawer.getWidth(2006, 0);
			int qH = ImageDrawer.getHeight(2006, 0);
			for (int row = 0; row < 4; row++) {
				for (int col = 0; col < 3; col++)
				{
					ImageDrawer.draw(10370, gridOrigin[0] + gapX + (gapX + itemW) * col, gridOrigin[1] + (gapY + itemH) * row, 0);
					if (selectedItem == row * 3 + col) {
						ShopHelper.drawFrame(3, gridOrigin[0] + gapX + (gapX + itemW) * col - 2, gridOrigin[1] + (gapY + itemH) * row - 2, ImageDrawer.getWidth(10370, 0) + 4, ImageDrawer.getHeight(10370, 0) + 4);
					}
				}
			}
			Graphics.setColor(14408104);
			for (int idx = 0; idx < length; idx++)
			{
				short icon = ShopHelper.getItemImage(ItemData2.getIconId(goodsItemIds[selectedIndex][idx]), 0);
				int baseY = gridOrigin[1];
				int cellY = idx / 3 * (gapY + itemH) + baseY;
				int baseX = gridOrigin[0] + gapX;
				int cellX = idx % 3 * (gapX + itemW) + baseX;
				
				int iconEndX = ImageDrawer.getWidth(icon, 0) + 16 + cellX;
				ImageDrawer.draw(icon, cellX + 8, cellY + 7, 0);
				Graphics.drawString(ItemData2.getName(goodsItemIds[selectedIndex][idx]), (itemW + 16 + ImageDrawer.getWidth(icon, 0) - Graphics.stringWidth(ItemData2.getName(goodsItemIds[selectedIndex][idx]))) / 2 + cellX, cellY + 10, 0);
				// A good may carry a Q price, a silver price or both; each price is drawn next to
				// its own currency icon.
				if (goodsQPrices[selectedIndex][idx] > 0)
				{
					// With both prices the Q price starts right after the item icon, leaving room
					// on the right for the silver price.
					if (goodsCost[selectedIndex][idx] > 0)
					{
						ImageDrawer.draw(2006, iconEndX, cellY + itemH - qH * 2, 0);
						Graphics.drawString("" + goodsQPrices[selectedIndex][idx], iconEndX  + qW, cellY + itemH - qH * 2 + (qH - Graphics.getFontHeight()) / 2, 0);
					}
					else
					{
						// With the Q price alone, icon and number are centred in the area right of
						// the item icon.
						iconEndX = (itemW + 16 + ImageDrawer.getWidth(icon, 0) - ImageDrawer.getWidth(2006, 0) - Graphics.stringWidth("" + goodsQPrices[selectedIndex][idx])) / 2 + cellX;
						ImageDrawer.draw(2006, iconEndX, cellY + itemH - qH * 2, 0);
						Graphics.drawString("" + goodsQPrices[selectedIndex][idx], iconEndX + qW, cellY + itemH - qH * 2 + (qH - Graphics.getFontHeight()) / 2, 0);
					}
				}
				if (goodsCost[selectedIndex][idx] > 0)
				{
					if (goodsQPrices[selectedIndex][idx] > 0)
					{
						// The silver price starts one Q icon and the width of "88888" after the Q
						// price, so it clears a Q price of up to five digits.
						ImageDrawer.draw(2005, iconEndX + qW + Graphics.stringWidth("88888"), cellY + itemH - qH * 2, 0);
						Graphics.drawString("" + goodsCost[selectedIndex][idx], iconEndX + qW * 2 + (Graphics.stringWidth("88888")), cellY + itemH - qH * 2 + (qH - Graphics.getFontHeight()) / 2, 0);
					}
					else
					{
						// With the silver price alone it is centred the same way as a lone Q
						// price.
						int silverX = (itemW + 16 + ImageDrawer.getWidth(icon, 0) - ImageDrawer.getWidth(2005, 0) - Graphics.stringWidth("" + goodsCost[selectedIndex][idx])) / 2 + cellX;
						ImageDrawer.draw(2005, silverX, cellY + itemH - qH * 2, 0);
						Graphics.drawString("" + goodsCost[selectedIndex][idx], silverX + qW, cellY + itemH - qH * 2 + (qH - Graphics.getFontHeight()) / 2, 0);
					}
				}
			}
			Graphics.resetFont();
		}
	}

	/**
	 * Builds two groups: vipPanelId with the recharge (index 0) and VIP-open (index 1) buttons
	 * that runTencentButtons reads by index, and TXVIPANDRETURN with a VIP (index 0) and a return
	 * (index 1) button at the bottom right of the panel.
	 */
	private static void initTencentButtons()
	{
		CommandGroupTable.createGroup(vipPanelId);
		SpriteCache.addImageButton("Qdianchongzhi", 17, vipButtonImages[0], vipButtonImages[0]);
		SpriteCache.addImageButton("kaitonghuangzuan", 17, vipButtonImages[1], vipButtonImages[1]);
		// On small screens the buttons are placed from gridSize[0] and gridSize[1], which the
		// small layout sets to the panel width minus 100 and the panel height minus 40.
		if ((screenWidth < 640) || (screenHeight < 480))
		{
			CommandGroupTable.addCommand(vipPanelId, "Qdianchongzhi", gridSize[0] - 320, gridSize[1]);
			CommandGroupTable.addCommand(vipPanelId, "kaitonghuangzuan", gridSize[0], gridSize[1]);
		}
		else
		{
			// Row y puts the button bottoms 15 pixels above the panel's lower edge.
			int rowY = panelBounds[1] + panelBounds[3] - (ShopHelper.getHeight(17) + 15);
			if (platformMode == 2)
			{
				CommandGroupTable.addCommand(vipPanelId, "Qdianchongzhi", panelBounds[0] + 25, rowY);
				CommandGroupTable.addCommand(vipPanelId, "kaitonghuangzuan", panelBounds[0] + 25 + ShopHelper.getWidth(17) + 10, rowY);
			}
			else if (platformMode == 1)
			{
				CommandGroupTable.addCommand(vipPanelId, "Qdianchongzhi", gridSize[0] - 350, gridSize[1]);
				CommandGroupTable.addCommand(vipPanelId, "kaitonghuangzuan", gridSize[0] + 60, gridSize[1]);
			}
		}

		// The return button sits 25 pixels in from the right edge and the VIP button one button
		// width plus 10 pixels further left.
		CommandGroupTable.createGroup("TXVIPANDRETURN");
		SpriteCache.addImageButton("TXVIP", 17, 1021, 1021);
		SpriteCache.addImageButton("TXReturn", 17, 2547, 2547);
		
		
		int iconW = ShopHelper.getWidth(17);
		int iconH = ShopHelper.getHeight(17);
		CommandGroupTable.addCommand("TXVIPANDRETURN", "TXVIP", panelBounds[0] + panelBounds[2] - 25 - iconW * 2 - 10, panelBounds[1] + panelBounds[3] - 15 - iconH);
		CommandGroupTable.addCommand("TXVIPANDRETURN", "TXReturn", panelBounds[0] + panelBounds[2] - 25 - iconW, panelBounds[1] + panelBounds[3] - 15 - iconH);
		
	}

	/**
	 * Adds one button at the lower left of the panel that asks for VIP info when clicked; used by
	 * the non-tencentOpenPf layout.
	 */
	private static void initVipButton()
	{
		CommandGroupTable.createGroup(vipButtonId);
		SpriteCache.addImageButton("vip_mall_button", 17, 1021, 1021);
		CommandGroupTable.addCommand(vipButtonId, "vip_mall_button", panelBounds[0] + 25, panelBounds[1] + panelBounds[3] - 15 - ShopHelper.getHeight(17));
	}

	private static void drawVipButton()
	{
		CommandGroupTable.drawGroup(vipButtonId);
	}

	/**
	 * Always returns -1, so a click never closes the mall; VipPanel.requestVipInfo receives the
	 * value 2.
	 */
	private static int runVipButton()
	{
		if (CommandGroupTable.runGroup(vipButtonId) >= 0) {
			VipPanel.requestVipInfo(2);
		}
		return -1;
	}

	/**
	 * The vipPanelId group is removed and created again so this layout holds exactly "recharge"
	 * (index 0, near the title bar) and "MallReturnBtn" (index 1, bottom right); runRecharge
	 * depends on that order. drawCurrency places the wallet display relative to the "recharge"
	 * button, so this must run before the mall is drawn.
	 */
	private static void initRechargeButtons()
	{
		CommandGroupTable.removeGroup(vipPanelId, true);
		CommandGroupTable.createGroup(vipPanelId);
		SpriteCache.addImageButton("recharge", 17, 2557, 2557);
		CommandGroupTable.addCommand(vipPanelId, "recharge", panelBounds[0] + panelBounds[2] - 25 - ShopHelper.getWidth(17) - 20, panelBounds[1] + GameDialogs.titleHeight - ShopHelper.getHeight(17));
		SpriteCache.addImageButton("MallReturnBtn", 17, 2547, 2547);
		CommandGroupTable.addCommand(vipPanelId, "MallReturnBtn", panelBounds[0] + panelBounds[2] - 25 - ShopHelper.getWidth(17), panelBounds[1] + panelBounds[3] - 15 - ShopHelper.getHeight(17));
		rechargeOpen = false;
	}

	/**
	 * Draws the buttons and, when the recharge view is open and Recharge.status is not negative,
	 * the recharge view over them.
	 */
	private static void drawRechargeButtons()
	{
		CommandGroupTable.drawGroup(vipPanelId);
		if ((!PlatformInfo.getPlatform().equals("tencentOpenPf")) || (platformMode == 1))
		{
			if ((Recharge.status >= 0) && (rechargeOpen)) {
				Recharge.draw();
			}
		}
	}

	/**
	 * Returns 0 when the return button is clicked, which runDefault passes up so that run()
	 * reports the mall as closed. Otherwise it returns -1, opening the recharge view on the first
	 * button and closing it once Recharge.run() returns 0.
	 */
	private static int runRecharge()
	{
		int result = '\000';
		int btnState;
		// While the recharge view is open the button group is not run, so clicks go only to the
		// recharge view.
		if (!rechargeOpen)
		{
			btnState = CommandGroupTable.runGroup(vipPanelId);
			if (btnState == 0)
			{
				Recharge.init();
				rechargeOpen = true;
			}
			else if (btnState == 1)
			{
				// result is 0 here, the close signal for the callers.
				return result;
			}
		}
		else if ((Recharge.status >= 0) && (rechargeOpen) && (Recharge.run() == 0))
		{
			// Closing the recharge view lets runDefault handle grid and button input again on the
			// next frame.
			rechargeOpen = false;
		}

		return -1;
	}

	/**
	 * Handles the four tencentOpenPf buttons. Both groups are run every frame, so a click in
	 * either one is handled in the same pass; the return value is always -1.
	 */
	private static int runTencentButtons()
	{
		int payState = CommandGroupTable.runGroup(vipPanelId);
		if (payState == 0) 
		{
			Platform.openQRecharge();
		}
		else if (payState == 1) 
		{
			// The platform call receives 1 when VipChannel.channelState is 2, else 0.
			Platform.openYellowVip(VipChannel.channelState == 2 ? 1 : 0);
		}
		// In TXVIPANDRETURN, index 0 asks for VIP info and index 1 returns to the previous page
		// through Clock.
		int returnState = CommandGroupTable.runGroup("TXVIPANDRETURN");
		if (returnState == 0)
		{
			VipPanel.requestVipInfo(2);
		}
		else if (returnState == 1)
		{
			Clock.navigateBack();
		}
		return -1;
	}

	private static void drawTencentButtons()
	{
		CommandGroupTable.drawGroup(vipPanelId);
		CommandGroupTable.drawGroup("TXVIPANDRETURN");
	}

	/**
	 * Draws the silver balance in a 120-by-22 frame just below the tab row.
	 */
	private static void drawSilverBalance()
	{
		ShopHelper.drawFrame(4, listBounds[0] + 20, listBounds[1] + listBounds[3] + 2, 120, 22);
		ImageDrawer.draw(2005, listBounds[0] + 30, listBounds[1] + listBounds[3] + 5, 0);
		Graphics.drawString("：" + Wallet.getSilver(), listBounds[0] + 50, listBounds[1] + listBounds[3] + 3, 0);
	}

	/**
	 * While the pointer is over the popup's "tip" hit area (index 3 of the buy group), shows the
	 * item description next to that area, kept inside the panel bounds.
	 */
	private static void drawBuyTip()
	{
		if (buyPanelShown)
		{
			// The tip is placed from the position of the fourth buy command, "tip", which
			// initBuyCommands adds last.
			int posX = CommandGroupTable.getCommandX(buyCommandId, CommandGroupTable.getCommandName(buyCommandId, 3));
			int posY = CommandGroupTable.getCommandY(buyCommandId, CommandGroupTable.getCommandName(buyCommandId, 3));
			ShopHelper.layoutTip(ItemData2.getDescription(buyItemId), 0, 0, 230, 7, false);
			ShopHelper.drawTip(ItemData2.getDescription(buyItemId) + ItemData2.getDetail(buyItemId), 0, posX + 30, posY + 30, 150, -1, panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3], 0, 16777215);
		}
	}

	/**
	 * Creates the buy popup commands in a fixed order that runBuy reads by index: 0 is the count
	 * field, 1 is buy, 2 is cancel, 3 is the tip area over the item icon. The group is removed
	 * first so that opening the popup again does not add a second set.
	 */
	private static void initBuyCommands()
	{
		CommandGroupTable.removeGroup(buyCommandId, true);
		CommandGroupTable.createGroup(buyCommandId);
		SpriteCache.addSized(buyCount, 125, 24);
		SpriteCache.addImageButton("buy", 0, 8105, 8105);
		SpriteCache.addImageButton("cancle", 0, cancelIconId, cancelIconId);
		// All positions are offsets from popupBounds, the 310-by-290 popup centred on the screen.
		CommandGroupTable.addCommand(buyCommandId, buyCount, popupBounds[0] + 126, popupBounds[1] + 144);
		CommandGroupTable.addCommand(buyCommandId, "buy", popupBounds[0] + popupBounds[2] / 2 - 100, popupBounds[1] + 235);
		CommandGroupTable.addCommand(buyCommandId, "cancle", popupBounds[0] + popupBounds[2] / 2 + 35, popupBounds[1] + 235);
		SpriteCache.addSized("tip", 45, 50);
		CommandGroupTable.addCommand(buyCommandId, "tip", popupBounds[0] + 40, popupBounds[1] + 68);
	}

	/**
	 * Drops both popup groups when the popup is cancelled; the pay-type group exists only off
	 * tencentOpenPf.
	 */
	private static void closeBuyCommands()
	{
		CommandGroupTable.removeGroup(buyCommandId, true);
		CommandGroupTable.removeGroup(buyTypeCommandId, true);
	}

	/**
	 * Drops every Q-mall table; the next goods list that arrives allocates them again with 12
	 * empty slots.
	 */
	private static void clearGoods()
	{
		pageInfo = (short[][]) null;
		goodsIds = (long[][]) null;
		goodsValues = (int[][]) null;
		goodsItemIds = (short[][]) null;
		goodsQPrices = (short[][]) null;
		goodsCost = (short[][]) null;
	}

	/**
	 * Sets panelBounds, listBounds, gridOrigin, gridSize and popupBounds for the tencentOpenPf
	 * view. Screens of at least 640x480 use the dialog panel bounds; smaller ones get a fixed
	 * 480x320 panel.
	 */
	private static void layoutTencent()
	{
		final int screenW = screenWidth;
		final int screenH = screenHeight;

		ShopHelper.getHeight(1);
		if ((screenW >= 640) && (screenH >= 480))
		{
			panelBounds = GameDialogs.getPanelBounds();
			// The height left after the title, bottom button row (button height plus 25), tab row,
			// a 10 pixel margin and four cell heights is split into six equal gaps; a panel of 500
			// with title 40, button 30, tab 30 and cells 80 gives (500 - 40 - 55 - 30 - 10 - 320)
			// / 6 = 7.
			final int gap = (panelBounds[3] - GameDialogs.titleHeight - (ShopHelper.getHeight(17) + 25) - ShopHelper.getHeight(4) - 10 - ImageDrawer.getHeight(10370, 0) * 4) / 6;
			listBounds = new short[]{(short)(panelBounds[0] + 25), (short)(panelBounds[1] + GameDialogs.titleHeight + gap + 5), (short)(panelBounds[2] - 50), (short)ShopHelper.getHeight(4)};
			gridOrigin = new int[]{listBounds[0],(listBounds[1] + listBounds[3] + 5 + gap)};
			gridSize = new int[]{listBounds[2], (panelBounds[3] - GameDialogs.titleHeight - (ShopHelper.getHeight(17) + 25) - gap - ShopHelper.getHeight(4)), gap};
			// The popup is always 310 by 290 and centred on the screen whatever the panel size.
			popupBounds = new short[]{(short)((screenWidth - 310) / 2), (short)((screenHeight - 290) / 2), 310, 290};
		}
		else
		{
			// Below 640x480 a fixed 480x320 panel is centred. Its gridSize third entry is the
			// vertical gap, computed as in the large layout.
			panelBounds = new short[]{(short)((screenWidth - 480) / 2), (short)((screenHeight - 320) / 2), 480, 320};
			final int gap = (panelBounds[3] - GameDialogs.titleHeight - (ShopHelper.getHeight(17) + 25) - ShopHelper.getHeight(4) - 10 - ImageDrawer.getHeight(10370, 0) * 4) / 6;
			listBounds = new short[]{(short)((screenWidth - 480) / 2 + 20), (short)((screenHeight - 320) / 2 + 50), 435, 220};
			gridOrigin = new int[]{listBounds[0] + 10, listBounds[1] + 30};
			gridSize = new int[]{panelBounds[2] - 100, panelBounds[3] - 40, gap};
			popupBounds = new short[]{(short)((screenWidth - 310) / 2), (short)((screenHeight - 290) / 2), 310, 290};
		}
	}

	/**
	 * Layout for all cases other than tencentOpenPf on device type 3; it uses the same six-way gap
	 * split as the large tencentOpenPf layout, so grid and tab row line up the same way.
	 */
	private static void layoutDefault()
	{
		panelBounds = GameDialogs.getPanelBounds();
		// Any remainder of the division by 6 is dropped, so the gaps can fall a few pixels short
		// of the space left over.
		final int gap = (panelBounds[3] - GameDialogs.titleHeight - (ShopHelper.getHeight(17) + 25) - ShopHelper.getHeight(4) - 10 - ImageDrawer.getHeight(10370, 0) * 4) / 6;
		listBounds = new short[]{(short)(panelBounds[0] + 25), (short)(panelBounds[1] + GameDialogs.titleHeight + gap + 5), (short)(panelBounds[2] - 50), (short)ShopHelper.getHeight(4)};
		gridOrigin = new int[]{listBounds[0],listBounds[1] + listBounds[3] + 5 + gap};
		gridSize = new int[]{listBounds[2], panelBounds[3] - GameDialogs.titleHeight - (ShopHelper.getHeight(17) + 25) - gap - ShopHelper.getHeight(4), gap};
		popupBounds = new short[]{(short)((screenWidth - 310) / 2), (short)((screenHeight - 290) / 2), 310, 290};
	}

	/**
	 * Entry point: sets platformMode from the device type, prepares ShopHelper, then builds the
	 * layout and the first set of commands, which also sends the first goods request.
	 */
	public static void init()
	{
		if ((AppState.getDeviceType() == 3) || (AppState.getDeviceType() == 3)) {
			platformMode = 2;
		} else {
			platformMode = 1;
		}
		ShopHelper.init();
		initPage();
	}

	/**
	 * Public wrapper that switches the type tab; the tab index is taken relative to the current
	 * tabMode.
	 */
	public static void selectTab(int tab)
	{
		switchTab(tab);
	}

	private static void drawInputFrames(int x, int y)
	{
		ShopHelper.drawFrame(2, x, y, 160, 22);
		ShopHelper.drawFrame(2, x, y + 25, 160, 22);
	}

	/**
	 * Sends packet 12640 with a byte category, a short page number and a short page size; every
	 * caller in this file asks for 12 goods, one per grid cell. The reply is handled by
	 * onGoodsList.
	 */
	public static void requestGoods(int good, int count, int price)
	{
		DataReader.create("reqMallGoods");
		DataReader.writeByte("reqMallGoods", (byte)good);
		DataReader.writeShort("reqMallGoods", (short)count);
		DataReader.writeShort("reqMallGoods", (short)price);
		byte[] bs = DataReader.toByteArray("reqMallGoods");
		DataReader.release("reqMallGoods");
		// The writer is released before sending, so the byte array is the only copy used
		// afterward.
		PacketBuffer.addPacket((short)12640, bs);
	}

	/**
	 * Draws a background image centred inside a w-by-h frame, clipped to one pixel inside the
	 * border, then draws the frame and restores the caller's clip.
	 */
	public static void drawItemFrame(int x, int y, int w, int h)
	{
		int[] saved = Graphics.getClip();
		// The clip is first reset to the whole screen, then narrowed to the inner area; the saved
		// clip is restored at the end so the caller's drawing is unaffected.
		Graphics.setClip(0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
		Graphics.setClip(x + 1, y + 1, w - 2, h - 2);
		ImageDrawer.draw(7966, x + 1 + (w - 2 - ImageDrawer.getWidth(7966, 0)) / 2, y + 1 + (h - 2 - ImageDrawer.getHeight(7966, 0)) / 2, 0);
		Graphics.setClip(x, y, w, h);
		ShopHelper.drawFrame(10, x, y, w, h);
		Graphics.setClip(saved[0], saved[1], saved[2], saved[3]);
	}

	/**
	 * Draws the tencentOpenPf buy popup frame: title bar, background, two input frames, and a plus
	 * image, a minus image and a slider for each of the two rows. Compared with drawBuyPopup the
	 * inner area starts higher, is 10 pixels shorter and the input frames are 10 pixels lower.
	 */
	private static void drawTencentBuyPopup(int x, int y, int w, int h, int style)
	{
		int borderH = ShopHelper.getHeight(1);
		ShopHelper.drawFrame(1, x + 2, y + borderH - 5, w - 4, h - borderH);
		int innerX = x + 2 + 20;
		// Content starts two border heights down minus 10, below the title bar.
		int innerY = borderH * 2 + y - 10;
		int innerW = w - 4 - 40;
		int[] saved = Graphics.getClip();
		Graphics.setClip(innerX + 2, innerY + 2, innerW - 4, 181);
		ImageDrawer.draw(7966, innerX + 2, innerY + 2, 0);
		Graphics.setClip(saved[0], saved[1], saved[2], saved[3]);
		drawInputFrames(popupBounds[0] + 100, popupBounds[1] + 65);
		ShopHelper.drawFrame(3, innerX, innerY, innerW, 185);
		ShopHelper.drawFrame(6, x + 2 + 30, y + 135 - 5, w - 4 - 60, 85);
		ShopHelper.drawTitleBar(1, x, y, w, style);
		ImageDrawer.draw(plusImage, x + 50, y + 145, 0);
		ImageDrawer.draw(minusImage, x + 50, y + 175, 0);
		drawSlider(x + 130, y + 140);
		drawSlider(x + 130, y + 170);
	}

	/**
	 * Sends packet 12642 with a long good id, a short and a byte pay kind; runBuy passes the
	 * parsed purchase count as the short. The reply is handled by onBuyResult.
	 */
	public static void requestBuy(long goodId, int itemId, int payKind)
	{
		DataReader.create("reqBuyGood");
		DataReader.writeLong("reqBuyGood", goodId);
		DataReader.writeShort("reqBuyGood", (short)itemId);
		DataReader.writeByte("reqBuyGood", (byte)payKind);
		byte[] bs = DataReader.toByteArray("reqBuyGood");
		DataReader.release("reqBuyGood");
		PacketBuffer.addPacket((short)12642, bs);
	}

	/**
	 * Scans every Q-mall category and cell and overwrites the value and both prices wherever the
	 * good id matches, so a good listed in several categories is updated in all of them. The
	 * silver tables are not searched, and the prices are narrowed to short as they are stored.
	 */
	public static void updateGood(long goodId, int value, int qPrice, int silverPrice)
	{
		if (goodsIds != null) {
			for (int row = 0; row < goodsIds.length; row++) {
				if (goodsIds[row] != null) {
					for (int col = 0; col < goodsIds[row].length; col++) {
						// Categories that have not been loaded yet are null and skipped by the
						// check above.
						if (goodsIds[row][col] == goodId)
						{
							goodsValues[row][col] = value;
							goodsQPrices[row][col] = (short)qPrice;
							goodsCost[row][col] = (short)silverPrice;
						}
					}
				}
			}
		}
	}

	/**
	 * Opens the buy popup for one good: the second argument is stored as the item id, the third as
	 * the pay type, the fourth as the unit Q price and the fifth as the unit silver price.
	 * runCommands passes pay type 1 for silver-mall goods and 2 otherwise.
	 */
	public static void openBuyPopup(long goodId, int type, int cmdId, int tabId, int price)
	{
		// These fields stay set until the next popup opens; runBuy and drawBuy read them every
		// frame.
		buyGoodId = goodId;
		buyItemId = type;
		payType = cmdId;
		unitPriceQ = tabId;
		unitPriceSilver = price;
		initBuyCommands();
		buyStep = 0;
		SpriteCache.addSized("gold", 21, 21);
		SpriteCache.addSized("silver", 21, 21);
		// Only off tencentOpenPf can the player choose the currency; index 0 ("gold") sets pay
		// type 2 and index 1 ("silver") sets pay type 1 in runBuy.
		if (!PlatformInfo.getPlatform().equals("tencentOpenPf"))
		{
			CommandGroupTable.createGroup(buyTypeCommandId);
			CommandGroupTable.addCommand(buyTypeCommandId, "gold", popupBounds[0] + 110, popupBounds[1] + 55 + 50);
			CommandGroupTable.addCommand(buyTypeCommandId, "silver", popupBounds[0] + 200, popupBounds[1] + 55 + 50);
		}
	}

	/**
	 * Parses one goods page: a category byte, two header shorts, a good count, then per good a
	 * long id, a short item id, an int value, a short Q price (a short count for silver
	 * categories) and a short silver price. Only the parsed category's slot is replaced; other
	 * categories keep their last page.
	 */
	public static void parseGoodsList(String text)
	{
		ShopHelper.setLoading(false);
		// The loading indicator is cleared before parsing, since this reply is what showLoading
		// was waiting for.
		int count = DataReader.readByte(text);
		// categories from 10 on belong to the silver mall
		if (count >= 10)
		{
			// The silver tables are allocated on the first silver page and then kept, so pages of
			// other categories stay cached.
			if (headersTab2 == null)
			{
				headersTab2 = new short[6][];
				goodsIdsTab2 = new long[6][];
				pricesTab2 = new int[6][];
				itemIdsTab2 = new short[6][];
				countsTab2 = new short[6][];
				silverPricesTab2 = new short[6][];
			}
			// Server category 10 maps to slot 0, so categories 10 to 15 fill the 6 slots.
			count -= 10;
			short pageInfo1 = DataReader.readShort(text);
			short pageInfo2 = DataReader.readShort(text);
			headersTab2[count] = new short[]{pageInfo1, pageInfo2};
			// The good count is a signed byte read straight into the array sizes.
			byte c2 = DataReader.readByte(text);
			goodsIdsTab2[count] = new long[c2];
			pricesTab2[count] = new int[c2];
			itemIdsTab2[count] = new short[c2];
			countsTab2[count] = new short[c2];
			silverPricesTab2[count] = new short[c2];
			for (int idx = 0; idx < c2; idx++)
			{
				goodsIdsTab2[count][idx] = DataReader.readLong(text);
				itemIdsTab2[count][idx] = DataReader.readShort(text);
				pricesTab2[count][idx] = DataReader.readInt(text);
				countsTab2[count][idx] = DataReader.readShort(text);
				short silverP = DataReader.readShort(text);
				silverPricesTab2[count][idx] = silverP;
			}
		}
		else
		{
			// Q-mall categories below 10 index the 12-slot tables directly; category 0 is never
			// requested by switchTab or initCommands but has a slot.
			if (pageInfo == null)
			{
				pageInfo = new short[12][];
				goodsIds = new long[12][];
				goodsValues = new int[12][];
				goodsItemIds = new short[12][];
				goodsQPrices = new short[12][];
				goodsCost = new short[12][];
			}
			short pageInfo1 = DataReader.readShort(text);
			short pageInfo2 = DataReader.readShort(text);
			pageInfo[count] = new short[]{pageInfo1, pageInfo2};
			byte c2 = DataReader.readByte(text);
			goodsIds[count] = new long[c2];
			goodsValues[count] = new int[c2];
			goodsItemIds[count] = new short[c2];
			goodsQPrices[count] = new short[c2];
			goodsCost[count] = new short[c2];
			for (int idx = 0; idx < c2; idx++)
			{
				goodsIds[count][idx] = DataReader.readLong(text);
				goodsItemIds[count][idx] = DataReader.readShort(text);
				goodsValues[count][idx] = DataReader.readInt(text);
				goodsQPrices[count][idx] = DataReader.readShort(text);
				short goodCost = DataReader.readShort(text);
				goodsCost[count][idx] = goodCost;
			}
		}
		// Hit areas are rebuilt after every page so the clickable cells match the new number of
		// goods.
		refreshBuyButtons();
	}

	/**
	 * Frame update called by the page owner. A message box takes all input first; flowState 0 runs
	 * the mall and 1 the buy flow. Returns 0 only when the mall asks to close, otherwise -1.
	 */
	public static int run()
	{
		int result = 0;

		// While a message is up nothing else runs; once answered, the message flag is cleared and
		// any open text input is closed.
		if (ShopHelper.messageShowing)
		{
			if (ShopHelper.runMessage() >= 0)
			{
				ShopHelper.messageShowing = false;
				InputState.closeInput();
			}
		}
		else if (flowState == 0)
		{
			if (runMall() == 0){
				return result;
			}
		}
		else if (flowState == 1) {
			// A return of 0 from runBuy means the popup or recharge step ended, so the grid takes
			// input again on the next frame.
			if (runBuy() == 0) {
				flowState = 0;
			}
		}
		return -1;
	}

	/**
	 * Changes the category inside the current mall, resets to page 1, asks for that page and shows
	 * the loading message. With tabMode 0, tab 2 asks for category 3; with tabMode 1, tab 2 asks
	 * for category 12. Buttons are rebound right away and again when the reply arrives.
	 */
	public static void switchTab(int tab)
	{
		// An unknown tabMode leaves everything unchanged.
		if (tabMode == 1)
		{
			selectedTab = tab;
			pageNum = 1;
			selectedIndex = (tab + 10);
			requestGoods(selectedTab + 10, 1, 12);
			ShopHelper.showLoading(TextTable.getText(53, "di_联网数据请求", null));
			bindBuyButtons();
		}
		else if (tabMode == 0)
		{
			selectedTab = tab;
			pageNum = 1;
			selectedIndex = (tab + 1);
			requestGoods(selectedTab + 1, 1, 12);
			ShopHelper.showLoading(TextTable.getText(53, "di_联网数据请求", null));
			bindBuyButtons();
		}
	}

	/**
	 * Draws a horizontal slider: an end image, two middle tiles placed side by side, then the end
	 * image again drawn with mode 2.
	 */
	private static void drawSlider(int x, int y)
	{
		ImageDrawer.draw(sliderEndImage, x, y, 0);
		int curX = ImageDrawer.getWidth(sliderEndImage, 0) + x;
		int midW = ImageDrawer.getWidth(sliderMidImage, 0);
		// The loop count fixes the slider length at two middle tiles.
		for (int i = 0; i < 2; i++)
		{
			ImageDrawer.draw(sliderMidImage, curX, y, 0);
			curX += midW;
		}
		ImageDrawer.draw(sliderEndImage, curX, y, 2);
	}

	/**
	 * Buy popup frame for the non-tencentOpenPf layout; the input frames sit at popup offset (100,
	 * 55), matching the count field that initBuyCommands places.
	 */
	private static void drawBuyPopup(int x, int y, int w, int h, int style)
	{
		int borderH = ShopHelper.getHeight(1);
		ShopHelper.drawFrame(1, x + 2, y + borderH - 5, w - 4, h - borderH);
		int innerX = x + 2 + 20;
		int innerY = borderH + y + 10;
		int innerW = w - 4 - 40;
		int[] saved = Graphics.getClip();
		Graphics.setClip(innerX + 2, innerY + 2, innerW - 4, 191);
		ImageDrawer.draw(7966, innerX + 2, innerY + 2, 0);
		Graphics.setClip(saved[0], saved[1], saved[2], saved[3]);
		drawInputFrames(popupBounds[0] + 100, popupBounds[1] + 55);
		ShopHelper.drawFrame(3, innerX, innerY, innerW, 195);
		ShopHelper.drawFrame(6, x + 2 + 30, y + 135 - 5, w - 4 - 60, 85);
		ShopHelper.drawTitleBar(1, x, y, w, style);
		ImageDrawer.draw(plusImage, x + 50, y + 145, 0);
		ImageDrawer.draw(minusImage, x + 50, y + 175, 0);
		drawSlider(x + 130, y + 140);
		drawSlider(x + 130, y + 170);
	}

	/**
	 * Handles the buy reply: a byte that is read and ignored, a title string, data read by
	 * DataLoader from the same reader, then the good's new id, value, Q price and silver price.
	 * The good is patched in place and the title shown as a message.
	 */
	public static void parseGoodUpdate(String text)
	{
		DataReader.readByte(text);
		final String title = DataReader.readString(text);
		// DataLoader reads from the same reader here, so the good fields can only be read after it
		// returns.
		DataLoader.loadData(text);
		long id = DataReader.readLong(text);
		int value = DataReader.readInt(text);
		short qPrice = DataReader.readShort(text);
		short silverPrice = DataReader.readShort(text);
		updateGood(id, value, qPrice, silverPrice);
		ShopHelper.showMessage(title, 1);
	}

	/**
	 * The grid stays drawn under the buy popup. A message box is drawn on top; a TipPanel screen
	 * is drawn only when no message is up.
	 */
	public static void draw()
	{
		if (flowState == 0)
			drawMall();
		else if (flowState == 1) {
			drawMall();
			drawBuy();
		}
		if (ShopHelper.messageShowing)
			ShopHelper.drawMessage();
		else if (TipPanel.isShowing()) {
			TipPanel.drawScreen();
		}
	}

	public static void release()
	{
	}

	/**
	 * Draws the gold and silver balances. On tencentOpenPf they sit at fixed offsets from the
	 * panel's top right; elsewhere they are placed from the "recharge" button made by
	 * initRechargeButtons.
	 */
	public static void drawCurrency()
	{
		if (PlatformInfo.getPlatform().equals("tencentOpenPf"))
		{
			ImageDrawer.draw(8933, panelBounds[0] + panelBounds[2] - 280, panelBounds[1] + 55, 0);
			ImageDrawer.draw(8931, panelBounds[0] + panelBounds[2] - 150, panelBounds[1] + 55, 0);
			ShopHelper.drawFrame(4, panelBounds[0] + panelBounds[2] - 260, panelBounds[1] + 55, 100, 15);
			ShopHelper.drawFrame(4, panelBounds[0] + panelBounds[2] - 130, panelBounds[1] + 55, 100, 15);
			Graphics.drawString("" + Wallet.getGold(), panelBounds[0] + panelBounds[2] - 250, panelBounds[1] + 55 + (15 - GameDialogs.fontHeight) / 2, 0);
			Graphics.drawString("" + Wallet.getSilver(), panelBounds[0] + panelBounds[2] - 120, panelBounds[1] + 55 + (15 - GameDialogs.fontHeight) / 2, 0);
		}
		else
		{
			int btnH = ShopHelper.getHeight(17);
			int iconW = ImageDrawer.getWidth(10373, 0);
			int iconH = ImageDrawer.getHeight(10373, 0);


			// The row runs icon, 5 px gap, 80 px box, 5 px, then icon, 5 px, 80 px box; starting
			// at the recharge x minus 2*iconW + 190 makes the row end 10 pixels left of that
			// button.
			int x1 = CommandGroupTable.getCommandX(vipPanelId, "recharge") - iconW * 2 - 160 - 20 - 10;
			
			
			int rowY = CommandGroupTable.getCommandY(vipPanelId, "recharge");
			ImageDrawer.draw(10373, x1, (btnH - iconH) / 2 + rowY, 0);
			int x2 = x1 + (iconW + 5);
			ShopHelper.drawFrame(4, x2, (btnH - 20) / 2 + rowY, 80, 20);
			Graphics.drawString("" + Wallet.getGold(), x2 + 5, (btnH - Graphics.getFontHeight()) / 2 + rowY, 0);
			// The second group starts 90 pixels after the first box, leaving 10 pixels between the
			// two.
			int x3 = x2 + 90;
			ImageDrawer.draw(10374, x3, (btnH - iconH) / 2 + rowY, 0);
			int x4 = iconW + 5 + x3;
			ShopHelper.drawFrame(4, x4, (btnH - 20) / 2 + rowY, 80, 20);
			Graphics.drawString("" + Wallet.getSilver(), x4 + 5, (btnH - Graphics.getFontHeight()) / 2 + rowY, 0);
		}
	}

	/**
	 * Same drawing as the tencentOpenPf branch of drawCurrency, without the platform check.
	 */
	public static void drawTencentCurrency()
	{
		ImageDrawer.draw(8933, panelBounds[0] + panelBounds[2] - 280, panelBounds[1] + 55, 0);
		ImageDrawer.draw(8931, panelBounds[0] + panelBounds[2] - 150, panelBounds[1] + 55, 0);
		ShopHelper.drawFrame(4, panelBounds[0] + panelBounds[2] - 260, panelBounds[1] + 55, 100, 15);
		ShopHelper.drawFrame(4, panelBounds[0] + panelBounds[2] - 130, panelBounds[1] + 55, 100, 15);
		Graphics.drawString("" + Wallet.getGold(), panelBounds[0] + panelBounds[2] - 250, panelBounds[1] + 55 + (15 - GameDialogs.fontHeight) / 2, 0);
		Graphics.drawString("" + Wallet.getSilver(), panelBounds[0] + panelBounds[2] - 120, panelBounds[1] + 55 + (15 - GameDialogs.fontHeight) / 2, 0);
	}

	/**
	 * Runs one frame of the buy flow and returns 0 when it is finished, which makes run() go back
	 * to the grid; -1 means keep running. With platformMode 2 it runs the count popup and confirm
	 * step; with platformMode 1 it runs StudyPanel's recharge step and a RoleManager com panel.
	 */
	public static int runBuy()
	{
		int result = -1;
		if (platformMode != 1) {
			// While the "gold only" message is up, it is the only thing that runs.
			if (cancelState == 1)
			{
				if (ShopHelper.runMessage() >= 0)
				{
					cancelState = 0;
					InputState.closeInput();
				}
			}
			else if (buyStep == 0)
			{
				// The pay-type group exists only off tencentOpenPf; there the pay type stays as
				// passed into openBuyPopup.
				if (!PlatformInfo.getPlatform().equals("tencentOpenPf"))
				{
					int typeState = CommandGroupTable.runGroup(buyTypeCommandId);
					if (typeState == 0) {
						payType = 2;
					} else if (typeState == 1)
					{
						// A unit silver price of 0 means the good has no silver price, so choosing
						// silver shows a message and keeps the current pay type.
						if (unitPriceSilver != 0)
						{
							payType = 1;
						}
						else
						{
							ShopHelper.showMessage("该商品只能用黄金购买！", 1);
							ShopHelper.setLoading(false);
							cancelState = 1;
						}
					}
				}
				// Typed text replaces the count only when it is a non-empty number; anything else
				// keeps the last valid count.
				String s1 = InputState.getText(buyGoodKey);
				if ((s1 != null) && (!s1.equals("")) && (ScreenInfo.isNumber(s1))) {
					buyCount = s1;
				}
				// On device type 3 the count field is reopened every frame with the current count,
				// and a count above 100 is cut to "100", so typing "250" shows "100".
				if (AppState.getDeviceType() == 3)
				{
					buyCount = InputState.getTextOr(buyGoodKey, buyCount);
					if (ScreenInfo.parseInt(buyCount) > 100)
					{
						InputState.clearText(buyGoodKey);
						buyCount = "100";
					}

					InputState.openInput(1, buyGoodKey, TextTable.getText(2348, "di_购买数量", null), buyCount, 0, 1, 4, 1, false);
				}
				// Indexes follow initBuyCommands: 0 count field, 1 buy, 2 cancel, 3 tip.
				int btnState = CommandGroupTable.runGroup(buyCommandId);
				// Pointer over index 3 shows the item tip in drawBuyTip.
				if (CommandGroupTable.getSelectedIndex() == 3) {
					buyPanelShown = true;
				} else {
					buyPanelShown = false;
				}
				// Any click closes the text input first, so the field reopens only through the
				// count button.
				if (btnState >= 0)
				{
					InputState.closeInput();
					if (btnState == 0)
					{
						// The input mode is 1 on device type 3 and 0 otherwise.
						InputState.openInput(AppState.getDeviceType() == 3 ? 1 : 0, buyGoodKey, TextTable.getText(2348, "di_购买数量", null), buyCount, 0, 1, 4, 1, false);
					}
					else if (btnState == 1)
					{
						// Counts up to 100 go on; for example count "3" at a unit Q price of 50
						// puts a total of 150 into the confirm text.
						if ((ScreenInfo.isNumber(buyCount)) && (ScreenInfo.parseInt(buyCount) <= 100))
						{
							if (payType == 2)
							{
								// On tencentOpenPf a Q purchase skips the confirm step and goes
								// straight to VipChannel; elsewhere a confirm message is shown and
								// buyStep moves to 1.
								if (!PlatformInfo.getPlatform().equals("tencentOpenPf"))
								{
									ShopHelper.showMessage(TextTable.getText(875, "re_提示购买总价", new String[][]{
										{
											"数量", "" + buyCount
										}, {
											"道具名", ItemData2.getName(buyItemId)
										}, {
											"数量1", "" + ScreenInfo.parseInt(buyCount) * unitPriceQ
										}
									}), 0);
									ShopHelper.setLoading(false);
									buyStep = 1;
								}
								else
								{
									VipChannel.sendBuyVip(buyGoodId, (short)ScreenInfo.parseInt(buyCount));
									ShopHelper.showLoading("商品购买中，请稍候...");
								}
							}
							else if (payType == 1) {
								// Silver purchases always confirm first, with count times the unit
								// silver price as the total.
								ShopHelper.showMessage(TextTable.getText(877, "re_购买总价1", new String[][]{
									{
										"数量", "" + buyCount
									}, {
										"道具名", ItemData2.getName(buyItemId)
									}, {
										"数量1", "" + ScreenInfo.parseInt(buyCount) * unitPriceSilver
									}
								}), 0);
								ShopHelper.setLoading(false);
								buyStep = 1;
							}
						}
						else if (ScreenInfo.parseInt(buyCount) > 100)
						{
							// A count over 100 on buy is cut to "100" instead of sent.
							InputState.clearText(buyGoodKey);
							buyCount = "100";
						}
					}
					else if (btnState == 2)
					{
						// Cancel resets the count, drops the popup commands and returns 0 so run()
						// switches back to the grid.
						InputState.clearText(buyGoodKey);
						buyCount = "1";
						closeBuyCommands();
						result = 0;
					}
				}
			}
			else if (buyStep == 1)
			{
				// Answer 0 sends the purchase and answer 1 returns to the count input; other
				// values wait.
				int msgState = ShopHelper.runMessage();
				if (msgState == 0)
				{
					// Off tencentOpenPf a gold purchase (pay type 2) is sent as pay kind 0; in
					// every other case the pay type is sent as is.
					if ((PlatformInfo.getPlatform().equals("tencentOpenPf")) || (payType != 2)) {
						requestBuy(buyGoodId, ScreenInfo.parseInt(buyCount), payType);
					} else {
						requestBuy(buyGoodId, ScreenInfo.parseInt(buyCount), 0);
					}
					ShopHelper.showLoading("商品购买中，请稍候...");
					InputState.clearText(buyGoodKey);
					buyCount = "1";
					buyStep = 0;
				}
				else if (msgState == 1) {
					// Declining keeps the count and returns to the popup.
					buyStep = 0;
				}
			}
		}
		else
		{
			// In platformMode 1 the buy flow is StudyPanel's recharge step followed by a
			// RoleManager com panel.
			if (panelState == 1)
			{
				// Com panel answer 0 ends the buy flow directly by setting flowState; answer 1
				// records panelResult 1 and opens DepotManager.
				int comResult = RoleManager.runComPanel();
				if (comResult == 0)
				{
					flowState = 0;
					panelState = -1;
				}
				else if (comResult == 1)
				{
					panelResult = 1;
					panelState = -1;
					DepotManager.open();
				}
				result = -1;
			}
			else
			{
				// StudyPanel's result is returned as is, so a 0 from it also ends the flow through
				// run().
				result = StudyPanel.runRechargeStep();
				if (result == 1)
				{
					StudyPanel.setStep(1);
					RoleManager.initComPanel(TextTable.getText(53, "di_联网数据请求", null), (short)3117, null, null, (short)317, true);
					panelState = 1;
				}
			}
		}
		return result;
	}

	/**
	 * Draws the buy popup matching runBuy's state: the count form while buyStep is 0, the confirm
	 * message otherwise. With platformMode 1 it draws StudyPanel's recharge step and, while it
	 * runs, the com panel.
	 */
	public static void drawBuy()
	{
		// The text positions below line up with the frames drawn by drawTencentBuyPopup and
		// drawBuyPopup.
		if (platformMode != 1) {
			if (PlatformInfo.getPlatform().equals("tencentOpenPf"))
			{
				if (buyStep == 0)
				{
					drawTencentBuyPopup(popupBounds[0], popupBounds[1], popupBounds[2], popupBounds[3], 8771);
					CommandGroupTable.drawGroup(buyCommandId);
					ImageDrawer.draw(ShopHelper.getItemImage(ItemData2.getIconId(buyItemId), 0), popupBounds[0] + 40, popupBounds[1] + 68, 0);
					Graphics.setColor(16777215);
					Graphics.drawString(ItemData2.getName(buyItemId), popupBounds[0] + 160, popupBounds[1] + 65, 0);
					Graphics.setColor(16103487);
					if (payType == 2) {
						Graphics.drawString(unitPriceQ + "Q点", 160 + popupBounds[0], 65 + popupBounds[1] + 30, 0);
					} else if (payType == 1) {
						Graphics.drawString(unitPriceSilver + "白银", 160 + popupBounds[0], 65 + popupBounds[1] + 30, 0);
					}
					Graphics.setColor(16777215);
					String countText = buyCount;
					// On device type 3 a cursor bar is added to the count for 20 frames out of
					// every 40; the counter goes back to 0 once it passes 500, and only during the
					// shown half.
					if (AppState.getDeviceType() == 3)
					{
						cursorTick += 1;
						if (cursorTick % 40 < 20)
						{
							if (cursorTick > 500) {
								cursorTick = 0;
							}
							countText = countText + "|";
						}
					}
					// The total is the parsed count times the unit price in the chosen currency,
					// for example 3 × 50 = 150.
					int count = ScreenInfo.parseInt(buyCount);
					Graphics.drawString(countText, popupBounds[0] + 185, popupBounds[1] + 145, 0);
					if (payType == 2) {
						Graphics.drawString(count * unitPriceQ + "", popupBounds[0] + 183, popupBounds[1] + 178, 0);
					} else if (payType == 1) {
						Graphics.drawString(count * unitPriceSilver + "", popupBounds[0] + 183, popupBounds[1] + 178, 0);
					}
					drawBuyTip();
				}
				else
				{
					ShopHelper.drawMessage();
				}
			}
			else
			{
				if (buyStep == 0)
				{
					drawBuyPopup(popupBounds[0], popupBounds[1], popupBounds[2], popupBounds[3], 8771);
					CommandGroupTable.drawGroup(buyCommandId);
					ImageDrawer.draw(ShopHelper.getItemImage(ItemData2.getIconId(buyItemId), 0), popupBounds[0] + 40, popupBounds[1] + 68, 0);
					Graphics.setColor(16777215);
					Graphics.drawString(ItemData2.getName(buyItemId), popupBounds[0] + 160, popupBounds[1] + 57, 0);
					ImageDrawer.draw(1656, popupBounds[0] + 160 - 50, popupBounds[1] + 57 + 50, 0);
					ImageDrawer.draw(1656, popupBounds[0] + 160 + 40, popupBounds[1] + 57 + 50, 0);
					Graphics.drawString(TextTable.getText(2350, "di_黄金", null), popupBounds[0] + 160 - 18, popupBounds[1] + 57 + 50, 0);
					Graphics.drawString(TextTable.getText(2351, "di_白银", null), popupBounds[0] + 160 + 72, popupBounds[1] + 57 + 50, 0);

					Graphics.setColor(16103487);

					// With a silver price both unit prices are shown side by side; otherwise only
					// the Q price is shown, centred.
					if (unitPriceSilver > 0)
					{
						ImageDrawer.draw(2006, popupBounds[0] + 160 - 40, popupBounds[1] + 57 + 29, 0);
						Graphics.drawString("" + unitPriceQ, popupBounds[0] + 160 - 20, popupBounds[1] + 57 + 27, 0);
						ImageDrawer.draw(2005, popupBounds[0] + 160 + 40, popupBounds[1] + 57 + 29, 0);
						Graphics.drawString("" + unitPriceSilver, popupBounds[0] + 160 + 60, popupBounds[1] + 57 + 27, 0);
					}
					else
					{
						ImageDrawer.draw(2006, popupBounds[0] + 160, popupBounds[1] + 57 + 29, 0);
						Graphics.drawString("" + unitPriceQ, popupBounds[0] + 160 + 20, popupBounds[1] + 57 + 27, 0);
					}

					// Image 8932 is drawn over the gold option for pay type 2 and over the silver
					// option for pay type 1, matching the buttons in buyTypeCommandId.
					if (payType == 2) {
						ImageDrawer.draw(8932, 160 + popupBounds[0] - 50 + 4, 57 + popupBounds[1] + 50 + 4, 0);
					} else if (payType == 1) {
						ImageDrawer.draw(8932, 160 + popupBounds[0] + 40 + 4, 57 + popupBounds[1] + 50 + 4, 0);
					}
					Graphics.setColor(16777215);
					String countText = buyCount;
					if (AppState.getDeviceType() == 3)
					{
						cursorTick += 1;
						if (cursorTick % 40 < 20)
						{
							if (cursorTick > 500) {
								cursorTick = 0;
							}
							countText = countText + "|";
						}
					}
					int count = ScreenInfo.parseInt(buyCount);
					Graphics.drawString(countText, popupBounds[0] + 185, popupBounds[1] + 145, 0);
					if (payType == 2) {
						Graphics.drawString(count * unitPriceQ + "", popupBounds[0] + 183, popupBounds[1] + 176, 0);
					} else if (payType == 1) {
						Graphics.drawString(count * unitPriceSilver + "", popupBounds[0] + 183, popupBounds[1] + 176, 0);
					}
					drawBuyTip();
				}
				else
				{
					ShopHelper.drawMessage();
				}
				// The "gold only" message from runBuy is drawn over the form while cancelState is
				// 1.
				if (cancelState == 1) {
					ShopHelper.drawMessage();
				}
			}
		}
		else
		{
			StudyPanel.drawRechargeStep();
			if (panelState == 1) {
				RoleManager.drawComPanel();
			}
		}
	}

	/**
	 * Chooses the layout and command set: tencentOpenPf on device type 3 gets the tab manager with
	 * Q and silver mall tabs, and everything else gets the default layout. Either path resets
	 * flowState to the grid and sends the first goods request through initCommands.
	 */
	private static void initPage()
	{
		if ((PlatformInfo.getPlatform().equals("tencentOpenPf")) && (platformMode != 1))
		{
			layoutTencent();
			flowState = 0;
			// The tab manager area runs from the tab top to just above the bottom button row,
			// inset 25 pixels on each side.
			short[] ss = {(short)(panelBounds[0] + 25), (short)(panelBounds[1] + GameDialogs.tabTop), (short)(panelBounds[2] - 50), (short)(panelBounds[3] - GameDialogs.tabTop - (ShopHelper.getHeight(17) + 25))};
			TabManager.create(menuPageName);
			TabManager.setBounds(menuPageName, ss, 3);
			TabManager.addTab(menuPageName, storeButtonImages[0], "Q点商城");
			TabManager.addTab(menuPageName, storeButtonImages[1], "白银商城");
			// tabMode is not reset here, so opening the mall again shows the mall that was last
			// selected.
			if (tabMode == 0) {
				initQMall();
			} else {
				initSilverMall();
			}
		}
		else
		{
			layoutDefault();
			flowState = 0;
			initDefault();
		}
	}

	/**
	 * Returns 0 when the mall should close, otherwise -1. The close key or TipPanel.checkBack()
	 * closes it only while neither the recharge view nor a TipPanel is open.
	 */
	private static int runMall()
	{
		int result;
		if ((!rechargeOpen) && (!TipPanel.isShowing()) && ((InputState.isKeyPressed(262144)) || (valneRen.gameHD.TipPanel.checkBack() == 0)))
		{
			result = 0;
		}
		else if ((PlatformInfo.getPlatform().equals("tencentOpenPf")) && (platformMode != 1))
		{
			// The previous mode is kept so that only a real switch between the Q and silver mall
			// rebuilds commands and asks for new goods.
			prevTabMode = tabMode;
			TabManager.run(menuPageName);

			// A negative selection means no tab was chosen this frame, so the current mall keeps
			// running.
			int newTab = TabManager.getSelected(menuPageName);
			if (newTab >= 0)
			{
				tabMode = newTab;
				if (tabMode == 0)
				{
					if (prevTabMode != tabMode) {
						initQMall();
					}
					runQMall();
				}
				else
				{
					if (prevTabMode != tabMode) {
						initSilverMall();
					}
					runSilverMall();
				}
			}
			else if (tabMode == 0) {
				runQMall();
			} else {
				runSilverMall();
			}
			result = -1;
		}
		else
		{
			// Off tencentOpenPf the default handler also decides when the mall closes, through the
			// return button.
			result = runDefault();
		}
		return result;
	}

	/**
	 * Draws the background, panel frame and mall tabs, then the contents of the current mall.
	 */
	private static void drawMall()
	{
		// On page 9 the city map's pending drawing is flushed in place of the dialog background.
		if (Clock.getCurrentPage() == 9) {
			CityMapScreen.flushPending();
		} else {
			GameDialogs.drawBak();
		}
		valneRen.gameHD.TipPanel.drawPageFrame(panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3], 8100);
		TabManager.draw(menuPageName);
		if (tabMode == 0) {
			drawQMall();
		} else {
			drawSilverMall();
		}
	}

	/**
	 * Draws nothing; both content paths call it between the page buttons and the grid.
	 */
	private static void drawTencentExtras()
	{
		if ((PlatformInfo.getPlatform().equals("tencentOpenPf")) && (platformMode != 1)) {
		}
	}

	/**
	 * Order matters: initCommands clears every group and sprite, and initRechargeButtons must come
	 * before drawCurrency reads the "recharge" position.
	 */
	private static void initDefault()
	{
		initCommands();
		initRechargeButtons();
		initVipButton();
	}

	/**
	 * Returns 0 only when runRecharge reports the return button. While the recharge view is open,
	 * grid and VIP input are skipped; an open TipPanel takes all input until it returns a result.
	 */
	private static int runDefault()
	{
		int result = -1;
		if (!rechargeOpen)
		{
			if (TipPanel.isShowing())
			{
				if (TipPanel.handleResult() >= 0)
					TipPanel.setOpen(false);
				return result;
			}
			runVipButton();
			runCommands();
		}

		// runRecharge runs even while the recharge view is open, because it is what runs and
		// closes that view.
		int payState = runRecharge();
		if (payState == 0) {
			result = 0;
		}
		return result;
	}

	/**
	 * Same setup as initSilverMall; the mall is told apart by tabMode inside initCommands.
	 */
	private static void initQMall()
	{
		initCommands();
		initTencentButtons();
	}

	/**
	 * Always returns -1; closing goes through runMall's back checks.
	 */
	private static int runQMall()
	{
		runCommands();
		runTencentButtons();
		return -1;
	}

	private static void drawQMall()
	{
		drawMallContent();
	}

	/**
	 * Resets SpriteCache and every command group, then builds the page arrows and one tab button
	 * per category of the current mall, and asks for page 1 of its first category. Any group
	 * created before this call is lost, so other init methods run after it.
	 */
	private static void initCommands()
	{
		SpriteCache.clear();
		CommandGroupTable.clearAll();
		CommandGroupTable.createGroup(typeCommandId);
		CommandGroupTable.createGroup(pageCommandId);
		// The arrow hit areas take the size of the arrow image that drawPageButtons draws.
		int arrowW = ImageDrawer.getWidth(10250, 0);
		int arrowH = ImageDrawer.getHeight(10250, 0);
		SpriteCache.addSized(pageButtonNames[0], arrowW, arrowH);
		SpriteCache.addSized(pageButtonNames[1], arrowW, arrowH);
		// The arrows sit on either side of a centre space two images 10288 wide plus two images
		// 10289 wide, where the page number is drawn.
		int totalW = ImageDrawer.getWidth(10288, 0) * 2 + ImageDrawer.getWidth(10289, 0) * 2;
		CommandGroupTable.addCommand(pageCommandId, pageButtonNames[0], listBounds[0] + listBounds[2] / 2 - totalW / 2 - arrowW - 2, panelBounds[1] + panelBounds[3] - 15 - (ShopHelper.getHeight(17) + arrowH) / 2);
		CommandGroupTable.addCommand(pageCommandId, pageButtonNames[1], listBounds[0] + listBounds[2] / 2 + totalW / 2 + 2, panelBounds[1] + panelBounds[3] - 15 - (arrowH + ShopHelper.getHeight(17)) / 2);
		if (tabMode == 0)
		{
			// Tabs are spread evenly across the list width less 22 pixels; width 700, 8 tabs 70
			// wide gives gap (700 - 560 - 22) / 9 = 13, so tab i starts at x + 11 + 13 + 83 * i.
			int gap = (listBounds[2] - tabNames.length * ShopHelper.getWidth(4) - 22) / (tabNames.length + 1);
			for (int i = 0; i < tabNames.length; i++)
			{
				SpriteCache.addImageButton(tabNames[i], 4, tabImageIds[i][0], tabImageIds[i][1]);
				CommandGroupTable.addCommand(typeCommandId, tabNames[i], listBounds[0] + 11 + gap + (ShopHelper.getWidth(4) + gap) * i, listBounds[1]);
			}
			// The first Q-mall tab maps to category 1, the same mapping as switchTab (tab + 1).
			selectedIndex = 1;
		}
		else if (tabMode == 1)
		{
			int gap = (listBounds[2] - tabNames2.length * ShopHelper.getWidth(4) - 22) / (tabNames2.length + 1);
			for (int i = 0; i < tabNames2.length; i++)
			{
				// Silver tabs reuse tab images from row 2 on, because tabNames2 matches tabNames
				// from its third entry.
				SpriteCache.addImageButton(tabNames2[i], 4, tabImageIds[(i + 2)][0], tabImageIds[(i + 2)][1]);
				CommandGroupTable.addCommand(typeCommandId, tabNames2[i], listBounds[0] + 11 + gap + (ShopHelper.getWidth(4) + gap) * i, listBounds[1]);
			}
			selectedIndex = 10;
		}
		selectedTab = 0;
		pageNum = 1;
		// The page-1 request always goes out when commands are rebuilt, so switching malls reloads
		// the grid.
		requestGoods(selectedIndex, pageNum, 12);
		ShopHelper.showLoading(TextTable.getText(53, "di_联网数据请求", null));
		selectedItem = -1;
	}

	/**
	 * Rebuilds the purchase and tip groups and adds one invisible hit area the size of a cell for
	 * each good on the current page, at the same cell position drawGoodsGrid uses. Command index i
	 * therefore means good i in the category tables, which runCommands relies on.
	 */
	private static void bindBuyButtons()
	{
		// The old groups are removed even when no goods are loaded, so stale cells cannot be
		// clicked.
		CommandGroupTable.removeGroup(purchaseCommandId, true);
		CommandGroupTable.removeGroup(tipCommandId, true);
		CommandGroupTable.removeGroup(tipCommandNameId, true);
		// On tencentOpenPf with device type 3 the tables follow tabMode; elsewhere only the Q-mall
		// tables are used.
		if ((PlatformInfo.getPlatform().equals("tencentOpenPf")) && (platformMode != 1))
		{
			if (tabMode == 0)
			{
				if ((goodsItemIds == null) || (goodsItemIds[selectedIndex] == null)) {
					return;
				}
				CommandGroupTable.createGroup(purchaseCommandId);
				CommandGroupTable.createGroup(tipCommandId);
				CommandGroupTable.createGroup(tipCommandNameId);
				long[] ls = goodsIds[selectedIndex];
				if (ls != null)
				{
					int itemW = ImageDrawer.getWidth(10370, 0);
					int itemH = ImageDrawer.getHeight(10370, 0);
					int gapX = (gridSize[0] - itemW * 3) / 4;
					int gapY = gridSize[2];
					for (int idx = 0; idx < ls.length; idx++)
					{
						// Each hit area is named "buy" plus the item id, so two goods with the
						// same item id on one page share a name.
						SpriteCache.addSized("buy" + goodsItemIds[selectedIndex][idx], itemW, itemH);
						CommandGroupTable.addCommand(purchaseCommandId, "buy" + goodsItemIds[selectedIndex][idx], gridOrigin[0] + gapX + (gapX + itemW) * (idx % 3), gridOrigin[1] + idx / 3 * (gapY + itemH));
					}
				}
			}
			else if (tabMode == 1)
				if (itemIdsTab2 != null)
				{
					// Silver categories are stored from slot 0, hence the offset of 10.
					int tabIdx = selectedIndex - 10;
					if (itemIdsTab2[tabIdx] == null) {
						return;
					}
					CommandGroupTable.createGroup(purchaseCommandId);
					CommandGroupTable.createGroup(tipCommandId);
					CommandGroupTable.createGroup(tipCommandNameId);
					long[] ls = goodsIdsTab2[tabIdx];
					if (ls != null)
					{
						int itemW = ImageDrawer.getWidth(10370, 0);
						int itemH = ImageDrawer.getHeight(10370, 0);
						int gapX = (gridSize[0] - itemW * 3) / 4;
						int gapY = gridSize[2];
						for (int idx = 0; idx < ls.length; idx++)
						{
							SpriteCache.addSized("buy" + itemIdsTab2[tabIdx][idx], itemW, itemH);
							CommandGroupTable.addCommand(purchaseCommandId, "buy" + itemIdsTab2[tabIdx][idx], gridOrigin[0] + gapX + (gapX + itemW) * (idx % 3), gridOrigin[1] + idx / 3 * (gapY + itemH));
						}
					}
				}
		}
		else if ((goodsItemIds != null) && (goodsItemIds[selectedIndex] != null))
		{
			CommandGroupTable.createGroup(purchaseCommandId);
			CommandGroupTable.createGroup(tipCommandId);
			CommandGroupTable.createGroup(tipCommandNameId);
			long[] ls = goodsIds[selectedIndex];
			if (ls != null)
			{
				int itemW = ImageDrawer.getWidth(10370, 0);
				int itemH = ImageDrawer.getHeight(10370, 0);
				int gapX = (gridSize[0] - itemW * 3) / 4;
				int gapY = gridSize[2];
				for (int idx = 0; idx < ls.length; idx++)
				{
					SpriteCache.addSized("buy" + goodsItemIds[selectedIndex][idx], itemW, itemH);
					CommandGroupTable.addCommand(purchaseCommandId, "buy" + goodsItemIds[selectedIndex][idx], gridOrigin[0] + gapX + (gapX + itemW) * (idx % 3), gridOrigin[1] + idx / 3 * (gapY + itemH));
				}
			}
		}
	}

	/**
	 * Per-frame grid input: type tabs switch category, arrows change page, a click on a cell opens
	 * the buy flow, and hover updates the highlighted cell, arrow images and item tip. Each group
	 * is run and then CommandGroupTable's current selection is read, so the read must come right
	 * after its runGroup call.
	 */
	private static void runCommands()
	{
		// Pay type handed to the buy popup: stays 2 for Q-mall goods and becomes tabMode (1) for
		// silver-mall goods.
		int tabCount = 2;

		cmdIndex = CommandGroupTable.getSelectedIndex();
		typeCmdResult = CommandGroupTable.runGroup(typeCommandId);
		curCommand = CommandGroupTable.getSelectedGroup();
		// Every tab index from 0 to 7 is passed to switchTab unchanged.
		if (typeCmdResult >= 0) {
			if (typeCmdResult == 0)
			{
				switchTab(typeCmdResult);
			}
			else if (typeCmdResult == 1)
			{
				switchTab(typeCmdResult);
			}
			else if (typeCmdResult == 2)
			{
				switchTab(typeCmdResult);
			}
			else if (typeCmdResult == 3)
			{
				switchTab(typeCmdResult);
			}
			else if (typeCmdResult == 4)
			{
				switchTab(typeCmdResult);
			}
			else if (typeCmdResult == 5)
			{
				switchTab(typeCmdResult);
			}
			else if (typeCmdResult == 6)
			{
				switchTab(typeCmdResult);
			}
			else if (typeCmdResult == 7)
			{
				switchTab(typeCmdResult);
			}
		}
		// Index 0 is the previous page arrow and index 1 the next page arrow, in the order
		// initCommands adds them.
		pageCmdResult = CommandGroupTable.runGroup(pageCommandId);
		if (pageCmdResult >= 0)
		{
			if (pageCmdResult == 0) {
				prevPage();
			} else if (pageCmdResult == 1) {
				nextPage();
			}
		}
		else
		{
			// With no click, hover over an arrow sets its pressed flag; hover elsewhere leaves
			// both flags as they were.
			curCommand = CommandGroupTable.getSelectedGroup();
			cmdIndex = CommandGroupTable.getSelectedIndex();
			if ((cmdIndex == 0) && (curCommand.equals(pageCommandId)))
			{
				pageDownPressed = true;
				pageUpPressed = false;
			}
			else if ((cmdIndex == 1) && (curCommand.equals(pageCommandId)))
			{
				pageUpPressed = true;
				pageDownPressed = false;
			}
		}
		// The returned index is the cell index, so it reads the same slot in each category table.
		buyCmdResult = CommandGroupTable.runGroup(purchaseCommandId);
		if (buyCmdResult >= 0)
		{
			selectedItem = buyCmdResult;
			int tabIdx = selectedIndex;
			long goodId;
			short itemId;
			short qPrice;
			short silverPrice;
			// For silver goods the unit Q price handed on is the short from countsTab2, the fourth
			// field of a silver record.
			if (tabMode == 1)
			{
				int tabPos = selectedIndex - 10;
				goodId = goodsIdsTab2[tabPos][buyCmdResult];
				itemId = itemIdsTab2[tabPos][buyCmdResult];
				tabCount = tabMode;
				qPrice = countsTab2[tabPos][buyCmdResult];
				silverPrice = silverPricesTab2[tabPos][buyCmdResult];
			}
			else
			{
				goodId = goodsIds[tabIdx][buyCmdResult];
				itemId = goodsItemIds[tabIdx][buyCmdResult];
				qPrice = goodsQPrices[tabIdx][buyCmdResult];
				silverPrice = goodsCost[tabIdx][buyCmdResult];
			}
			// platformMode 2 opens this class's buy popup; platformMode 1 hands the good to
			// StudyPanel, which always reads the Q-mall tables.
			if (platformMode != 1) {
				openBuyPopup(goodId, itemId, tabCount, qPrice, silverPrice);
			} else {
				StudyPanel.openItemPanel(goodsItemIds[selectedIndex][buyCmdResult], goodsIds[selectedIndex][buyCmdResult], goodsValues[selectedIndex][buyCmdResult], goodsQPrices[selectedIndex][buyCmdResult], goodsCost[selectedIndex][buyCmdResult]);
				panelState = -1;
			}
			// Switching flowState makes run() and draw() go to the buy flow from the next frame
			// on.
			flowState = 1;
		}
		else
		{
			// With no click the framed cell follows the pointer, and it is cleared when the
			// pointer is outside the purchase group.
			selectedItem = CommandGroupTable.getSelectedIndex();
			String groupName = CommandGroupTable.getSelectedGroup();
			if ((groupName == null) || (!groupName.equals(purchaseCommandId))) {
				selectedItem = -1;
			}
		}
		// The tip groups exist only for the platformMode 2 layout; tipVisible is set only when one
		// of them holds the selection with pointer state 1.
		if (platformMode != 1)
		{
			CommandGroupTable.runGroup(tipCommandId);
			curCommand = CommandGroupTable.getSelectedGroup();
			cmdIndex = CommandGroupTable.getSelectedIndex();
			if (curCommand == null)
			{
				CommandGroupTable.runGroup(tipCommandNameId);
				curCommand = CommandGroupTable.getSelectedGroup();
				cmdIndex = CommandGroupTable.getSelectedIndex();
			}
			if (curCommand != null)
			{
				int selState = CommandGroupTable.getPointerState();
				if (((curCommand.equals(tipCommandId)) && (cmdIndex >= 0) && (selState == 1)) || ((curCommand.equals(tipCommandNameId)) && (cmdIndex >= 0) && (selState == 1))) {
					tipVisible = true;
				} else {
					tipVisible = false;
				}
			}
		}
	}

	/**
	 * Goes back one page and asks for it; on page 1 nothing is sent.
	 */
	private static void prevPage()
	{
		if (pageNum > 1)
		{
			pageNum -= 1;
			requestGoods(selectedIndex, pageNum, 12);
			ShopHelper.showLoading(TextTable.getText(53, "di_联网数据请求", null));
			pageDownPressed = false;
		}
	}

	/**
	 * Moves forward one page, bounded by the page total in the category header; with a total of 3
	 * and pageNum 3 nothing is sent. The header of the current category must already be loaded.
	 */
	private static void nextPage()
	{
		if (tabMode == 0) {
			if (pageNum >= pageInfo[selectedIndex][0])
				return;
			pageNum += 1;
		} else if (tabMode == 1) {
			if (pageNum >= headersTab2[(selectedIndex - 10)][0])
				return;
			pageNum += 1;
		}
		requestGoods(selectedIndex, pageNum, 12);
		ShopHelper.showLoading(TextTable.getText(53, "di_联网数据请求", null));
		pageUpPressed = false;
	}

	/**
	 * Draws the highlight over the selected tab, sized by the width of that tab's sprite.
	 */
	private static void drawTabHighlight()
	{
		String itemName = CommandGroupTable.getCommandName(typeCommandId, selectedTab);
		int textH = SpriteCache.getWidth(itemName, true);
		ShopHelper.drawHighlight(4, CommandGroupTable.getCommandX(typeCommandId, itemName), CommandGroupTable.getCommandY(typeCommandId, itemName), textH, 2);
	}

	/**
	 * Draws the mall contents in a fixed order: tabs, page controls, grid, purchase hit areas,
	 * then the platform buttons and balances, with the item tip last so it stays on top.
	 */
	private static void drawMallContent()
	{
		// The tencentOpenPf set draws its own balances and button groups; the default set adds a
		// content frame, the VIP button and the recharge view.
		if ((PlatformInfo.getPlatform().equals("tencentOpenPf")) && (platformMode != 1))
		{
			CommandGroupTable.drawGroup(typeCommandId);
			drawTabHighlight();
			drawPageButtons();
			drawTencentExtras();
			drawGoodsGrid();
			CommandGroupTable.drawGroup(tipCommandId);
			CommandGroupTable.drawGroup(purchaseCommandId);
			drawTencentButtons();
			drawTencentCurrency();
			
		}
		else
		{
			GameDialogs.drawContentFrame(panelBounds[0] + 25, panelBounds[1] + GameDialogs.titleHeight, panelBounds[2] - 50, panelBounds[3] - GameDialogs.titleHeight - (ShopHelper.getHeight(17) + 25));
			CommandGroupTable.drawGroup(typeCommandId);
			drawTabHighlight();
			drawPageButtons();
			drawTencentExtras();
			drawGoodsGrid();
			CommandGroupTable.drawGroup(purchaseCommandId);
			if (platformMode == 1)
				drawCurrency();
			else {
				CommandGroupTable.drawGroup(tipCommandId);
				drawCurrency();
			}
			drawVipButton();
			drawRechargeButtons();
		}
		// Drawn last in both layouts so the tip covers the grid.
		drawItemTip();
	}

	/**
	 * Draws both page arrows, using the pressed image while the pointer is over them, and the page
	 * counter between them.
	 */
	private static void drawPageButtons()
	{
		int altArrowId = 10251;
		if (tabMode == 0)
		{
			int arrowX = CommandGroupTable.getCommandX(pageCommandId, pageButtonNames[0]);
			int arrowY = CommandGroupTable.getCommandY(pageCommandId, pageButtonNames[0]);
			ImageDrawer.getWidth(10250, 0);
			ImageDrawer.draw(pageDownPressed ? 10251 : 10250, arrowX, arrowY, 2);
			int totalW = ImageDrawer.getWidth(10288, 0) * 2 + ImageDrawer.getWidth(10289, 0) * 2;
			// The next arrow sits after the centre space and one arrow width plus 4 pixels, level
			// with the previous arrow.
			ImageDrawer.draw(!pageUpPressed ? 10250 : altArrowId, totalW + arrowX + ImageDrawer.getWidth(10250, 0) + 4, arrowY, 0);
			// A page total of 0 or less is shown as page 1 of 1.
			if ((pageInfo != null) && (selectedIndex > 0) && (pageInfo[selectedIndex] != null))
			{
				if (pageInfo[selectedIndex][0] > 0) {
					GameDialogs.drawPageNumber(ScreenInfo.getWidth() / 2, arrowY, pageNum, pageInfo[selectedIndex][0]);
				} else {
					GameDialogs.drawPageNumber(ScreenInfo.getWidth() / 2, arrowY, 1, 1);
				}
			}
		}
		else if (tabMode == 1)
		{
			int arrowX = CommandGroupTable.getCommandX(pageCommandId, pageButtonNames[0]);
			int arrowY = CommandGroupTable.getCommandY(pageCommandId, pageButtonNames[0]);
			ImageDrawer.getWidth(10250, 0);
			ImageDrawer.draw(pageDownPressed ? 10251 : 10250, arrowX, arrowY, 2);
			int totalW = ImageDrawer.getWidth(10288, 0) * 2 + ImageDrawer.getWidth(10289, 0) * 2;
			ImageDrawer.draw(!pageUpPressed ? 10250 : altArrowId, totalW + arrowX + ImageDrawer.getWidth(10250, 0) + 4, arrowY, 0);
			// Silver categories read their page total from headersTab2 at the shifted slot; a
			// missing header also shows 1 of 1.
			int tabPos = selectedIndex - 10;
			if (headersTab2 != null) {
				if ((tabPos >= 0) && (headersTab2[tabPos] != null))
				{
					if (headersTab2[tabPos][0] > 0) {
						GameDialogs.drawPageNumber(ScreenInfo.getWidth() / 2, arrowY, pageNum, headersTab2[tabPos][0]);
					} else {
						GameDialogs.drawPageNumber(ScreenInfo.getWidth() / 2, arrowY, 1, 1);
					}
				} else {
					GameDialogs.drawPageNumber(ScreenInfo.getWidth() / 2, arrowY, 1, 1);
				}
			} else {
				GameDialogs.drawPageNumber(ScreenInfo.getWidth() / 2, arrowY, 1, 1);
			}
		}
	}

	/**
	 * Draws the description and detail of the good under the tip selection, placed from the tip
	 * command at the same index.
	 */
	private static void drawItemTip()
	{
		Graphics.setColor(16777215);
		// cmdIndex is the index from the last runCommands call and is used as a cell index into
		// the current category.
		if ((tipVisible) && (cmdIndex > -1))
		{
			short itemId;
			// tabMode 1 reads the silver tables at slot selectedIndex - 10; any other mode shows
			// item 0.
			if (tabMode == 0) {
				itemId = goodsItemIds[selectedIndex][cmdIndex];
			} else if (tabMode == 1) {
				itemId = itemIdsTab2[(selectedIndex - 10)][cmdIndex];
			} else {
				itemId = 0;
			}
			int tipX = CommandGroupTable.getCommandX(tipCommandId, CommandGroupTable.getCommandName(tipCommandId, cmdIndex));
			int tipY = CommandGroupTable.getCommandY(tipCommandId, CommandGroupTable.getCommandName(tipCommandId, cmdIndex));
			//显示提示信息
			ShopHelper.layoutTip(ItemData2.getDescription(itemId), 0, 0, 230, 7, false);
			// The tip is kept inside the panel rectangle with 250 pixels taken off its width and
			// height.
			ShopHelper.drawTip(ItemData2.getDescription(itemId) + ItemData2.getDetail(itemId), 0, tipX + 30, tipY + 30, 150, -1, panelBounds[0], panelBounds[1], panelBounds[2] - 250, panelBounds[3] - 250, 0, 16777215);
		}
	}

	// reply handlers under the names PacketDispatcher calls (12640 -> -24224, 12642 -> -24222)
	public static void onGoodsList(String text) { parseGoodsList(text); }
	/**
	 * Both handlers pass the reply reader straight to their parsers, so parsing reads the fields
	 * in the order the server writes them.
	 */
	public static void onBuyResult(String text) { parseGoodUpdate(text); }
}
