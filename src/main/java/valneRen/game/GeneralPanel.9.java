package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.data.CityData;
import valneRen.data.GeneralData;
import valneRen.data.TextTable;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.net.PacketBuffer;

public class GeneralPanel
{
	static byte viewMode;
	public static int selectedIndex;
	static int generalStatus;
	static boolean statusChanged;
	static int mark;

	//归属信息
	static long ownerId;
	static String fiefName;
	static String cityName;
	static byte cityRegion;
	static short cityX;
	static short cityY;
	static String stateText;

	static int itemHeight;        //条目高度
	static int listSelected;      //列表选中项
	static int currentItem;
	static int listChoice;
	static int infoTab;
	static int infoType;

	//按钮坐标,尺寸
	static int [] prevButton;
	static int [] nextButton;
	static int [] backButton;
	static int [] pageButton;

	static int itemCount;

	//出征目标信息
	static String targetName;
	static byte targetRegion;
	static short targetX;
	static short targetY;
	static String targetFief;
	static int targetType;

	static int currentPage;
	static boolean pageRequested;

	//名将列表数据
	static String [] famousNames;
	static short [] famousIcons;
	static byte [] famousLevels;
	static short [] famousCities;
	static short [] famousXs;
	static short [] famousYs;
	static short [] famousRanks;
	static short [] famousForces;
	static short [] famousStatuses;

	static int progress;          //0返回，1上一页，2页码输入，3下一页，4列表
	static int refreshCount;
	static boolean noData;
	static int shownCount;
	static byte filterType;

	//条目数据
	static String [] itemNames;
	static short [] itemIcons;
	static byte [] itemLevels;
	static long [] itemExpireTimes;

	static short [] pageInfo;     //[0]总页数 [1]当前页
	static byte cityType;
	public static long [] dataKeys;
	public static String [] generalNames;
	static byte dataMode = 0;

	static final short [][] iconPairs = {{2251, 2250}, {3105, 3106}, {2176, 2175}, {2128, 2256}, {2158, 2157}};

	static short [] nameRect = new short[4];
	static short [] levelRect = new short[4];
	static short [] iconRect = new short[4];
	static short [] timeRect = new short[4];
	static short [] cityRect = new short[4];
	static short [] fiefRect = new short[4];
	static short [] lordRect = new short[4];
	static short [] stateRect = new short[4];
	static short [] buttonRect = new short[4];

	static String lordName = "";
	static String infoKey = "generanInfo";           //信息面板键名
	static String listKey = "FamousGenralItemList";  //条目列表键名

	static void drawInfoPanel()
	{
		//绘制弹出框
		TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20,
				GameDialogs.panelRect[1] + GameDialogs.lineGap - 5,
				GameDialogs.panelRect[2] + 40,
				GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);

		//绘制弹出框顶部边缘
		TipPanel.drawSlot(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, 216, false);

		GameDialogs.drawSelection();

		//区域
		int x = GameDialogs.panelRect[0] + 5;
		int y = GameDialogs.panelRect[4] + 5;
		int h = GameDialogs.panelRect[5] - 25 - 60 - GameDialogs.lineHeight;
		int w = GameDialogs.panelRect[2] - 10;

		TabControl.refresh(infoKey);
		MenuGroup.draw(infoKey, infoTab == 1, false);

		GameDialogs.drawOverlay(GameDialogs.panelRect[0], GameDialogs.panelRect[4], GameDialogs.panelRect[2], 70);

		//绘面板
		TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, 60);
		TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5,
				GameDialogs.panelRect[4] + 15 + 60 + GameDialogs.lineHeight + 5,
				GameDialogs.panelRect[2] - 10, h);

		// currentItem must index itemIcons, itemNames, itemLevels and itemExpireTimes, which are
		// filled together.
		short icon = TipPanel.pickGlyph(itemIcons[currentItem], 0);

		int height2 = ImageDrawer.getIconHeight(icon, 0);
		int width2 = ImageDrawer.getIconWidth(icon, 0) + 5;

		//头像
		int iconX = GameDialogs.panelRect[0] + 10;
		int iconY = GameDialogs.panelRect[4] + 5;
		ImageDrawer.drawIcon(icon, iconX, (60 - height2) / 2 + iconY, 0);

		//名字,等级
		TipPanel.drawText(itemNames[currentItem] + "(" + itemLevels[currentItem] + TextTable.getText(1586, "di_\u7ea7", (String[][]) null) + ")",
				x + width2 + 10, y + 5, 0, 8321219);

		//失效时间
		String expire = TextTable.getText(1327, "di_\u5931\u6548\u65f6\u95f4", (String[][]) null)
				+ TipPanel.formatDuration(remainingTime(itemExpireTimes[currentItem]) / 1000L);
		y += 35;
		TipPanel.drawText(expire, x + width2 + 10, y, 0, 16777215);

		//城池
		String s1 = TextTable.getText(148, "di_\u57ce\u6c60", (String[][]) null) + ": ";
		//封地
		String s2 = TextTable.getText(1984, "di_\u6807\u9898\u5c01\u5730", (String[][]) null) + ": ";
		//君主
		String s3 = TextTable.getText(1969, "di_\u6807\u9898\u541b\u4e3b", (String[][]) null) + ": ";

		int textY = GameDialogs.lineHeight + GameDialogs.panelRect[4] + 15 + 60 + 5;

		// infoType picks the lower text: 0 is ownership, 1 is the state text, and 2 is the march
		// target.
		if (infoType == 0)
		{
			// An ownerId of -1 means no owner, so the city, fief and lord lines are not built.
			if (ownerId == -1L)
			{
				//无归属
				String s = TextTable.getText(1329, "di_\u65e0\u5f52\u5c5e", (String[][]) null);
				TipPanel.drawTextWithShadow(s, x + 5, textY, x + 5, textY, w - 10, h - 10, 16777215, 0);
			}
			else
			{
				String s = s1 + cityName + "(" + CityData.getTypeName(cityRegion) + cityX + "," + cityY + ")\n"
						+ s2 + fiefName + "\n" + s3 + lordName;
				TipPanel.drawTextWithShadow(s, x + 5, textY, x + 5, textY, w - 10, h - 10, 16777215, 0);
			}
		}
		else if (infoType == 1)
		{
			String s = stateText;
			TipPanel.drawTextWithShadow(s, x + 5, textY, x + 5, textY, w - 10, h - 10, 16777215, 0);
		}
		else if (infoType == 2)
		{
			String s;
			// targetType 0 is a city, 1 is a city with a fief, and 2 is a resource point. Any
			// other value shows only the marching message.
			if (targetType == 0)
			{
				s = s1 + targetName + "(" + CityData.getTypeName(targetRegion) + targetX + "," + targetY + ")";
			}
			else if (targetType == 1)
			{
				s = s1 + targetName + "(" + CityData.getTypeName(targetRegion) + targetX + "," + targetY + ")\n"
					+ s2 + targetFief;
			}
			else if (targetType == 2)
			{
				s = TextTable.getText(1784, "di_\u6807\u9898\u8d44\u6e90\u70b9", (String[][]) null) + ": " + targetName
					+ "(" + CityData.getTypeName(targetRegion) + targetX + "," + targetY + ")";
			}
			else
			{
				s = TextTable.getText(2073, "di_\u51fa\u5f81\u4e2d", (String[][]) null) + "\uff01";
			}

			TipPanel.drawTextWithShadow(s, x + 5, textY, x + 5, textY, w - 10, h - 10, 16777215, 0);
		}
	}

	static void initLayout()
	{
		// Without list data, the shown count restarts at zero. This makes the next navigation
		// frame request page 1.
		if (famousNames == null)
			shownCount = 0;

		if (pageInfo == null)
			currentPage = 1;
		else
			currentPage = pageInfo[1];

		//按钮尺寸
		int height = TipPanel.iconHeight(40);
		int width = TipPanel.iconWidth(40);
		//按钮间隔
		int gap = (GameDialogs.panelRect[2] - width * 4) / 3;
		int y = GameDialogs.bottomY;

		//按钮坐标,尺寸
		prevButton = new int[] {GameDialogs.panelRect[0], y, width, height};
		nextButton = new int[] {GameDialogs.panelRect[0] + (width + gap) * 2, y, width, height};
		backButton = new int[] {GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - width, GameDialogs.bottomY, width, height};

		//页码区域坐标计算
		int [] rect = new int[4];
		int x = gap + (GameDialogs.panelRect[0] + width);
		rect[0] = (width - GameDialogs.getThreeButtonWidth()) / 2 + x;
		rect[1] = (height - GameDialogs.getButtonWidth()) / 2 + GameDialogs.bottomY;
		rect[2] = GameDialogs.getThreeButtonWidth();
		rect[3] = GameDialogs.getButtonWidth();
		pageButton = rect;

		// The old list is removed so reloadList can recreate it with the new geometry.
		ItemList.removeList(listKey);

		//计算条目高度
		itemHeight = Graphics.getFontHeight() * 3;

		if (itemHeight < 60)
			itemHeight = 60;

		listSelected = 0;
		progress = 0;

		//设置滚动条
		ItemList.setSelectedIndex(listKey, 0);
	}

	static void reloadList()
	{
		int i = 0;

		short [] params = {(short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 5), (short) (GameDialogs.panelRect[2] - 30), (short) (GameDialogs.panelRect[5] - 10)};

		if (ItemList.addList(listKey, params) == 0)
		{
			// When nothing has been shown yet, one row is added per item. Otherwise refreshCount
			// rows are added. A non-zero return from addList adds no rows.
			for (; i < (shownCount == 0 ? itemCount : refreshCount); i++)
				ItemList.addItem(listKey, itemHeight);
		}
	}

	/**
	 * Handles one frame of input for the paged list. It returns 4 when a list entry was queried, 3
	 * for next page, 2 for page input and 1 for previous page. It returns 0 when the back action
	 * was confirmed or navigation is idle, and -1 when input was handled but the panel stays open.
	 * The progress field holds which control has focus, using the same 0 to 4 codes.
	 */
	static int handlePrisonState()
	{
		int result = 0;  //0返回，1上一页，2页码输入，3下一页，4查询

		if (GameDialogs.handleNav() != 0)
		{
			if (famousNames == null)
				refreshCount = 0;

			// 数据不存在，请求第一页
			if (famousNames == null && shownCount == 0)
			{
				sendFamousListRequest(1);
			}
			//有数据加载完成，刷新
			else if (refreshCount != 0)
			{
				shownCount = itemCount;
				refreshCount = itemCount;
				reloadList();
			}

			int state = TipPanel.checkState();
			int confirm;

			if (state == 0)
			{
				if (InputState.isPressedIn(1, backButton[0], backButton[1], backButton[2], backButton[3]))
				{
					progress = 0; //返回按钮按下
					TipPanel.startPress(backButton[0], backButton[1], backButton[2], backButton[3]);
					confirm = 0;
				}
				else if (InputState.isKeyPressed(262144))
				{
					progress = 0;
					TipPanel.markTime();
					confirm = 0;
				}
				else if (InputState.isPressedIn(1, prevButton[0], prevButton[1], prevButton[2], prevButton[3]))
				{
					progress = 1;   //上一页按钮按下
					TipPanel.startPress(prevButton[0], prevButton[1], prevButton[2], prevButton[3]);
					confirm = 0;
				}
				else if (InputState.isPressedIn(1, pageButton[0], pageButton[1], pageButton[2], pageButton[3]))
				{
					progress = 2;  //页码按钮按下
					TipPanel.startPress(pageButton[0], pageButton[1], pageButton[2], pageButton[3]);
					confirm = 0;
				}
				else if (InputState.isPressedIn(1, nextButton[0], nextButton[1], nextButton[2], nextButton[3]))
				{
					progress = 3;   //下一页按钮按下
					TipPanel.startPress(nextButton[0], nextButton[1], nextButton[2], nextButton[3]);
					confirm = 0;
				}
				else
				{
					if (progress != 4)
					{
						if (InputState.isKeyPressed(65536))    //确认键
						{
							InputState.clearKeys();
							confirm = 1;
						}
						else if (InputState.isKeyPressed(1)) //上
						{
							if (progress == 0)
								progress = 3;
							else if (progress == 1)
								progress = 4;
							else
								progress--;

							InputState.clearKeys();
							confirm = 0;
						}
						else if (InputState.isKeyPressed(2)) //下
						{
							if (progress != 0)
							{
								if (progress == 3)
									progress = 0;
								else
									progress++;
							}

							confirm = 0;
							InputState.clearKeys();
						}
						else
						{
							confirm = 0;
						}
					}
					else
					{
						confirm = 0;
					}

					//列表项选择,定位滚动条
					listSelected = ItemList.handleInput(listKey, 3);
					listChoice = ItemList.getSelectedIndex(listKey);

					if (ItemList.getItemCount(listKey) != 0)
					{
						// ItemList encodes a tap as index + 10000. The offset is removed before
						// use, and the tap both focuses and confirms the list.
						if (listSelected >= 10000)               //点选条目
						{
							listSelected -= 10000;
							progress = 4;
							confirm = 1;
						}
						else if (listSelected == ItemList.getItemCount(listKey))
						{
							listSelected = ItemList.getItemCount(listKey) - 1;

							if (listSelected == ItemList.getItemCount(listKey) - 1)
							{
								progress = 1;
							}
						}
						else if (listSelected == -1)
						{
							listSelected = 0;
						}
						else if (listSelected <= -100) //拖动滚动条
						{
							listSelected = -listSelected - 100;
							progress = 4;
						}
					}
				}
			}
			else
			{
				confirm = 0;
			}

			//页码输入结果
			String pageText = InputState.getStringValue("famousGeneralPage");

			// A typed page is only acted on when it parses, differs from the page already shown,
			// and no request is pending. This stops a repeated value from re-requesting the same
			// page every frame.
			if (!pageText.equals("") && ScreenInfo.hasPage(pageText) && pageInfo != null
					&& !pageText.equals("" + pageInfo[1]) && !pageRequested)
			{
				int page = ScreenInfo.getPageIndex(pageText);

				// Out-of-range pages are ignored silently, and the input value is left in place.
				if (page >= 1 && page <= pageInfo[0])
				{
					currentPage = page;

					// The old page is dropped before the request is sent. Until the reply arrives,
					// drawPanel2 sees a null list and shows the request message instead of stale
					// entries.
					clearPageData();    //数据置空

					ItemList.removeList(listKey);
					pageRequested = true;

					sendFamousListRequest(page);

					InputState.clearValue("famousGeneralPage");
				}
			}

			if (noData)
				TipPanel.enableGlass();

			// Only a confirm or a state-2 press acts on the focused control. Otherwise the method
			// falls through, returns -1 and keeps the panel open.
			if (state == 2 || confirm != 0)
			{
				if (progress == 4)   //列表项，查询名将信息
				{
					// listChoice indexes famousNames directly. It must stay within the array the
					// last reply filled.
					sendFamousSearch(famousNames[listChoice]);
					TipPanel.showNotice(TextTable.getText(1356, "di_\u8054\u7f51\u67e5\u8be2\u4e2d", (String[][]) null));
					return 4;
				}

				if (progress == 3)   //下一页
				{
					if (!noData)
					{
						if (currentPage < pageInfo[0] && !noData)
						{
							clearPageData();   //数据置空

							ItemList.removeList(listKey);
							pageRequested = true;

							currentPage++;

							sendFamousListRequest(currentPage);

							InputState.clearValue("famousGeneralPage");
						}

						return 3;
					}
				}
				else
				{
					if (progress == 2)   //页码输入
					{
						if (!noData)
						{
							InputState.requestInput("famousGeneralPage",
									TextTable.getText(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][]) null),
									"" + pageInfo[1], 0, 1, 5, 1, false);
						}
						return 2;
					}

					if (progress == 1)   //上一页
					{
						if (!noData)
						{
							if (currentPage > 1 && !noData)
							{
								clearPageData();   //数据置空

								ItemList.removeList(listKey);
								pageRequested = true;

								currentPage--;
								sendFamousListRequest(currentPage);

								InputState.clearValue("famousGeneralPage");
							}

							return 1;
						}
					}
					else if (progress == 0)   //返回
					{
						return result;
					}
				}
			}

			result = -1;
		}

		return result;
	}

	static void drawPanel2()  // 绘面板
	{
		boolean empty;

		if (famousNames == null)
		{
			empty = true;
		}
		else
		{
			empty = false;
		}
		noData = empty;

		GameDialogs.showMessageShort((short) 8898);

		short currentPageNo, totalPage;

		//页码显示
		if (pageInfo != null)
		{
			currentPageNo = pageInfo[1];
			totalPage = pageInfo[0];
		}
		else
		{
			totalPage = 0;
			currentPageNo = 0;
		}

		//条目列表绘制
		if (ItemList.getItemCount(listKey) <= 0)
		{
			TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);

			// "No album" shows only when data exists but the list is empty and no page request is
			// pending. Every other empty state shows the request message.
			TipPanel.drawOutlinedText(!empty && !pageRequested ? TextTable.getText(1326, "di_\u65e0\u753b\u518c", (String[][]) null)
													: TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null),
									GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10,
									13421772, 0, 0);
		}
		else
		{
			//绘列表
			short [] metrics = ItemList.getListMetrics(listKey);
			short x = metrics[0];
			short y = metrics[1];
			short w = metrics[2];
			short h = metrics[3];
			short yOffset = metrics[4];

			// When drawList reports no scrollbar, the rows widen by 20 pixels to use the freed
			// space.
			int ww = w + (ItemList.drawList(listKey, x + w, y + 5, h - 10) ? 0 : 20);

			// The clip is saved so rows scrolled past the list edges are cut off. It is restored
			// after the loop.
			int [] clip = Graphics.saveClip();
			Graphics.setClip(x, y, ww, h);

			for (int b = 0; b < ItemList.getItemCount(listKey); b++)
			{
				int itemY = ItemList.getItemOffset(listKey, b);

				//绘框
				TipPanel.drawFramed(5, x, y + itemY - yOffset, ww, itemHeight);

				// The thicker frame marks the selected row only while focus is on the list.
				if (listSelected == b && progress == 4)   //加粗框
				{
					TipPanel.drawFramed(3, x - 3, y - 3 + itemY - yOffset, ww + 6, itemHeight + 6);
				}
				//绘条目
				drawFamousItem(b, x + 5, itemY + y - yOffset, ww - 10, itemHeight);
			}

			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}

		//绘页码
		GameDialogs.drawButtonsWide(pageButton[0] + pageButton[2] / 2, pageButton[1], currentPageNo, totalPage);

		//返回按钮
		TipPanel.drawSlot(backButton[0], backButton[1], 40, backButton[2], 2547, progress == 0);

		//上一页按钮
		TipPanel.drawSlot(prevButton[0], prevButton[1], 40, prevButton[2], 2612, progress == 1);

		//下一页按钮
		TipPanel.drawSlot(nextButton[0], nextButton[1], 40, nextButton[2], 2617, progress == 3);
	}

	static byte getFilterType()
	{
		return filterType;
	}

	static void clearItems()
	{
		itemNames = null;
		itemIcons = null;
		itemLevels = null;
		itemExpireTimes = null;
	}

	/**
	 * Reports true as soon as any entry's expiry time is at or before now. With no expiry data at
	 * all it also reports true, so a missing list counts as expired.
	 */
	static boolean isItemExpired()   //判断时间是否过期
	{
		boolean flag = false;

		long now = Clock.currentTimeMillis();

		if (itemExpireTimes != null)
		{
			for (int i = 0; i < itemExpireTimes.length; i++)
			{
				// 时间过期
				if (now >= itemExpireTimes[i])
					return true;
			}

			return flag;
		}

		return true;
	}

	static void sendQuery()
	{
		PacketBuffer.addPacket((short) 4728, new byte[] {0});
	}

	static void clearPageData()   //数据置空
	{
		pageInfo = null;
		famousNames = null;
		famousIcons = null;
		famousLevels = null;
		famousCities = null;
		famousXs = null;
		famousYs = null;
		famousRanks = null;
		famousForces = null;
		famousStatuses = null;
	}

	/**
	 * 刷新选定名将状态
	 */
	public static void refreshValue()
	{
		// With an empty key array nothing is looked up, and statusChanged keeps its previous
		// value.
		if (dataKeys.length != 0)
		{
			statusChanged = false;
			int index = GeneralData.indexOfId(cityType, dataKeys[selectedIndex]);
			int old = generalStatus;
			generalStatus = GeneralData.getStatus(cityType, index);
			//判断状态是否改变
			if (generalStatus != old)
			{
				statusChanged = true;
			}
		}
	}

	static void setFilterType(byte type)
	{
		filterType = type;
	}

	public static void selectItem(int index)
	{
		// mark is reset to -1 before the tab selection changes.
		mark = -1;
		TabControl.selectItem("general_labelname", index);
	}

	static void drawGeneralItem(int index, int x, int y, int w, int h)  //名将条目
	{
		int color;
		if (currentItem == index)
			color = 8321219;
		else
			color = GameDialogs.colors[2];

		short icon = TipPanel.pickGlyph(itemIcons[index], 0);

		int height = ImageDrawer.getIconHeight(icon, 0);
		int width2 = ImageDrawer.getIconWidth(icon, 0);

		//头像
		ImageDrawer.drawIcon(icon, x, (h - height) / 2 + y, 0);

		// The return value is discarded. Expiry is not drawn on list rows.
		remainingTime(itemExpireTimes[index]);

		int i = x + 5;
		//名字
		String text = itemNames[index];
		TipPanel.drawText(text, i + width2 + (w - width2 - 10 - Graphics.getStringWidth(text)) / 2,
				(h / 2 - Graphics.getFontHeight()) / 2 + y, 0, color);

		//等级
		text = itemLevels[index] + TextTable.getText(1586, "di_\u7ea7", (String[][]) null);
		TipPanel.drawText(text, i + width2 + (w - width2 - 10 - Graphics.getStringWidth(text)) / 2,
				h / 2 + y + (h / 2 - Graphics.getFontHeight()) / 2, 0, color);
	}

	static void sendPracticeCancel(long uid)
	{
		DataReader.begin("reqGeneralPracticeCancel");
		DataReader.putLong("reqGeneralPracticeCancel", uid);
		byte [] data = DataReader.toBytes("reqGeneralPracticeCancel");
		DataReader.end("reqGeneralPracticeCancel");
		PacketBuffer.addPacket((short) 4645, data);
	}

	/**
	 * Arguments are narrowed when written: minorId keeps only its low 8 bits and numbers its low
	 * 16 bits. Values above those ranges wrap.
	 */
	public static void sendGeneralWithSoldier(long mId, int minorId, int numbers, int soldierType)
	{
		DataReader.begin("generalWithSoldier");
		DataReader.putLong("generalWithSoldier", mId);
		DataReader.putByte("generalWithSoldier", (byte) minorId);
		DataReader.putShort("generalWithSoldier", (short) numbers);
		DataReader.putInt("generalWithSoldier", soldierType);
		byte [] data = DataReader.toBytes("generalWithSoldier");
		DataReader.end("generalWithSoldier");
		PacketBuffer.addPacket((short) 4646, data);
	}

	/**
	 * The list is reloaded with the current dataMode whether the lookup succeeds or fails. On
	 * success, the new name is stored only if the id is still in set 0.
	 */
	public static void handleLookupResult(String reg)
	{
		byte status = DataReader.getStatus(reg);
		String error = DataReader.getMessage(reg);
		if (status == 0)
		{
			long id = DataReader.getLong(reg);
			String name = DataReader.getMessage(reg);
			int index = GeneralData.indexOfId(0, id);
			if (index >= 0)
			{
				GeneralData.setName(0, index, name);
			}
			TipPanel.openFlag = false;
			loadDataset(dataMode);
		}
		else
		{
			TipPanel.showType(error, 1);
			loadDataset(dataMode);
		}
	}

	/**
	 * 刷新选定名将数据
	 */
	public static int fetchValue()
	{
		// Unlike refreshValue, there is no empty-array guard here. selectedIndex must be a valid
		// index into dataKeys.
		int index = GeneralData.indexOfId(cityType, dataKeys[selectedIndex]);
		generalStatus = GeneralData.getStatus(cityType, index);
		return generalStatus;
	}

	/**
	 * Loading dataset 1 comes before the index is set. The index then refers to the freshly loaded
	 * keys.
	 */
	public static void setPageIndex(int index)
	{
		loadDataset((byte) 1);
		selectedIndex = index;
		viewMode = 7;
	}
}
