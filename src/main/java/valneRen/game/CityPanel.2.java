package valneRen.game;

import valneRen.data.Role;

public class CityPanel
{
	static 	int 	contestCount;
	static 	boolean dialogOpen;
	static 	boolean isFinished;
	static short [] cityBounds;
	static short [] buttonRect;
	static short [] buttonRect2;
	static 	int 	compMenuBusy ;
	static 	int     []  fiefLevels;
	public  static 	byte    fixMode;
	public static byte fiefKind;
	public static byte fiefLevel;
	
	static int lastSelectedTab;
	static short [] cityBtnRect;
	static short [] cityIconBuffers;
	static short [] cityRankBuffers;
	static short [] cityStateBuffers;
	static short [] cityFlagBuffers;
	static int compMenuLastClick ;
	static int compMenuTimer ;
	static int scrollOffset;
	static byte cityIndex;
	static final byte MAX_TABS = 1;
	static int[] cityFlags;
	static byte bannerStyle;
	static int manageSelected;
	static int pageCounter;
	static int cityTab;
	static boolean busy;
	static int selectedRow;
	static int inputMode;
	static int dailyCollectCount;
	static int dailyCollectLimit;
	static long copperCurrent;
	static long copperTotal;
	static long grainCurrent;
	static long grainTotal;
	static boolean lastSuccess;
	static int lineHeight2;
	static byte inputResult;
	public static long []repairValues;
	public static short [][] pageLimits;
	public static int [][] intTable;
	public static String [][] rankNames;
	public static long [][] rankScores;
	private static int []fiefOwnerIds;
	static int battleCount;
 
	static int lineHeight3 	= scriptAPI.Renderer.Graphics.getFontHeight();

	static int PAGE_LIST  = 2;
	 public  static  boolean busy2  = false;   
	static boolean cityFixed = false;
	static final short[][] emptyGrid = {
		{2200, 2201}, {2253,2252}, {2193, 2192},	{2170,2169}, {2152,2292}
	};
	static String repairWallKey = "repairwall";
	static int lineGap  =  scriptAPI.Renderer.Graphics.getFontHeight() + 10;
	static boolean pageRequested [] = {false,false,false,false,false,false};
	static String requestText = "";
	static boolean cancelled = false;
	static int activeCity = -1;
 
 
	
	 /**
	  * Draws the repair info for the current fixMode: 0 selects the tower line, 1 the wall and 2
	  * the road. fixMode indexes a three-entry array, so any other value fails here.
	  */
	 public static  void drawWallRepair() {
         valneRen.game.comUI.MenuGroup.drawMenu("fixwall", (fiefLevel == 1 && fiefKind == 0), false);
          short [] panel =  valneRen.game.comUI.InfoPanelCache.getPanel("fixwall");
         
         int x = panel[0];
         short y = panel[1];
         short w = panel[2];
         short h = panel[3];
         
         TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5 + GameDialogs.lineHeight, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight);
         // The text area is widened by 20 when the panel draws no scroll bar, matching the list
         // layout.
         if (valneRen.game.comUI.InfoPanelCache.drawPanel("fixwall", x + w, y + 5, h - 10))
         {
			w += 0;
         } 
         else
         {
			w += 20;
         }
         // The clip is saved before narrowing it to the panel and restored at the end, so text
         // drawn here cannot spill into other widgets.
         int [] clipState = scriptAPI.Renderer.Graphics.getClip();
         scriptAPI.Renderer.Graphics.setClip(x, y, w, h);

         TipPanel.drawText((new String[]
       		  {
       		  valneRen.data.TextTable.getText(2789, "di_炮塔", (String[][])null) + ":" + fiefOwnerIds[0] + "/" + fiefOwnerIds[1], 
       		  valneRen.data.TextTable.getText(130, "di_城墙", (String[][])null) + cityFlags[0] + "/" + cityFlags[1], 
       		  valneRen.data.TextTable.getText(2080, "di_道路", (String[][])null) + ":" + fiefLevels[0] + "/" + fiefLevels[1]
       		  })[fixMode], x + 5, y + 5, '\0', 8321219);
         
         int lineY = y + lineHeight3;
         lineY += lineHeight3;
         String s = "";
         
         if (fixMode == 0)
         {
			s = valneRen.data.TextTable.getText(2790, "di_修塔说明", (String[][])null);
         } 
         else if (fixMode == 1)
         {
			s = valneRen.data.TextTable.getText(208, "di_说明修墙", (String[][])null);
         } 
         else if (fixMode == 2)
         {
			s = valneRen.data.TextTable.getText(209, "di_说明修路", (String[][])null);
         } 
         scriptAPI.Renderer.Graphics.setColor(3328089);
         scriptAPI.Renderer.Graphics.drawWrappedText(s, x + 5, lineY, x + 5, lineY, w-10, h - lineHeight3 * 2);
         //恢复剪辑区域
         scriptAPI.Renderer.Graphics.setClip(clipState[0], clipState[1], clipState[2], clipState[3]);
    }
	 /**
	  * The reply must be read in this exact order: error flag, three bytes, then four longs.
	  * Reading out of order would shift every later field.
	  */
	 public static void loadState(String command)
     {
         TipPanel.openFlag = false;
         if (scriptAPI.Renderer.DataReader.readByte(command) == 1)
         {
             valneRen.data.CityData.handleError(command);
         }
         else
         {
             byte cityId = scriptAPI.Renderer.DataReader.readByte(command);
             byte fiefId = scriptAPI.Renderer.DataReader.readByte(command);
             byte isNotFiefOwner = scriptAPI.Renderer.DataReader.readByte(command);
             long orthers = scriptAPI.Renderer.DataReader.readLong(command);
             long copper = scriptAPI.Renderer.DataReader.readLong(command);
             long fiefId2 = scriptAPI.Renderer.DataReader.readLong(command);
 
             long orthers2 = scriptAPI.Renderer.DataReader.readLong(command);
             
            	 inputMode = cityId;
                 dailyCollectCount = fiefId;
                 dailyCollectLimit = isNotFiefOwner;
                 copperCurrent = orthers;
                 copperTotal = copper;
                 grainCurrent = fiefId2;
                 grainTotal = orthers2;
             
             // pageCounter is set to 10 here before layoutButtons runs.
             pageCounter = 10;
 			layoutButtons();
         }
     }
	  /**
	   * Builds the scrollable list area and the three bottom buttons (previous, page display,
	   * next) spread over four button widths with three equal gaps; for example a panel 400 wide
	   * with 70-wide buttons gives gaps of (400-280)/3 = 40. It resets the tab to -1 so
	   * handleInput loads the first tab again.
	   */
	  static void layoutPanels() {
		  lastSelectedTab = scriptAPI.Renderer.Graphics.getFontHeight() + 10;
		  lineGap = scriptAPI.Renderer.Graphics.getFontHeight() + 10;

		  int buttonW = TipPanel.getImageWidth(40);
		  int buttonH = TipPanel.getImageHeight(40);
		  int itemH =  TipPanel.getImageHeight(12);
		  int itemW = TipPanel.getImageWidth(12);

		  int spacing = (GameDialogs.panelRect[2] - buttonW * 4 ) / 3;

		  int listY =  GameDialogs.panelRect[4] + 5 + itemH + lastSelectedTab + GameDialogs.lineHeight;
		  short [] listRect = {(short)(GameDialogs.panelRect[0] + 5),(short)(listY),(short)(GameDialogs.panelRect[2] - 30),(short)(GameDialogs.panelRect[5] - 10 - itemH - lastSelectedTab - GameDialogs.lineHeight)};
		  // The old list is removed before it is recreated so that a relayout replaces the area
		  // instead of keeping the stale rectangle.
		  valneRen.gameHD.comUI.ScrollList.remove(repairWallKey);
		  valneRen.gameHD.comUI.ScrollList.create(repairWallKey, listRect );
		  short [] prevRect = {GameDialogs.panelRect[0],(short)(GameDialogs.bottomY ),(short)(buttonW),(short)(buttonH)};
		  cityRankBuffers = prevRect;
		  short [] nextRect = {(short)(GameDialogs.panelRect[0] + buttonW * 2 + spacing * 2),(short)(GameDialogs.bottomY ),(short)(buttonW),(short)(buttonH)};
		  cityStateBuffers = nextRect;
		  short [] pageRect = new short [4];
		  pageRect[0] = (short)(GameDialogs.panelRect[0] + buttonW + spacing + (buttonW - GameDialogs.getThreeButtonWidth()) / 2);
		  pageRect[1] =(short) (GameDialogs.bottomY + (buttonH - GameDialogs.getButtonWidth()) / 2);
		  pageRect[2] = (short)(GameDialogs.getThreeButtonWidth());
		  pageRect[3] = (short)(GameDialogs.getButtonWidth());
		  cityFlagBuffers =pageRect;

		  int tabY = GameDialogs.panelRect[4] + 5 + lastSelectedTab + GameDialogs.lineHeight;

		  short [] tabRect1 = {(short)(GameDialogs.panelRect[0] + 5),(short)( tabY),(short)(itemW),(short)(itemH)};
		  cityBtnRect =  tabRect1;

		  short [] tabRect2 = {(short)(GameDialogs.panelRect[0] + itemW + 10),(short)( tabY),(short)(itemW),(short)(itemH)};
		  cityIconBuffers = tabRect2;
		  compMenuLastClick = -1;
		  selectedRow = 0;

		  scriptAPI.Renderer.InputState.clearInput("compage");
	  }
	  /**
	   * The success flag and message are read before the error byte, so they are stored even when
	   * the server reports an error. A null message is replaced by the default success or failure
	   * text.
	   */
	  public static void loadResult(String command)
	    {
	        boolean command2 = scriptAPI.Renderer.DataReader.readBoolean(command);
	        String floor = scriptAPI.Renderer.DataReader.readString(command);
	        byte floor1 = (byte)scriptAPI.Renderer.DataReader.readByte(command);
	        if (floor1 ==  1)
	        {
	            valneRen.data.CityData.handleError(command);
	        }
	        else
	        {
	            // Order matters: coin, food, stock value, stock limit, each a long read in
	            // sequence.
	            Role.setCoin(scriptAPI.Renderer.DataReader.readLong(command));
	            Role.setFood(scriptAPI.Renderer.DataReader.readLong(command));

	            valneRen.data.GameData.setStockValue(scriptAPI.Renderer.DataReader.readLong(command));
	            valneRen.data.GameData.setStockLimit(scriptAPI.Renderer.DataReader.readLong(command));
	        }
	        lastSuccess = command2;
	        requestText = floor;
	        if (requestText == null)
	        {
	            if (lastSuccess)
	            {
	                requestText = valneRen.data.TextTable.getText(324, "di_提示征收成功", (String[][])null);
	            }
	            else
	            {
	                requestText = valneRen.data.TextTable.getText(325, "di_提示征收失败", (String[][])null);
	            }
	        }      
	    }
	static int handleInput() {
		int contestFlag =1;
		int oldClickIndex = CityPanel.compMenuLastClick;
		if (scriptAPI.Renderer.InputState.isPointerIn(1, cityRankBuffers[0], cityRankBuffers[1],cityRankBuffers[2], cityRankBuffers[3])) {
			compMenuTimer = 1;  compMenuBusy = 0;
			TipPanel.flashRect(cityRankBuffers[0], cityRankBuffers[1], cityRankBuffers[2], cityRankBuffers[3]);
		} else if (scriptAPI.Renderer.InputState
				.isPointerIn(1, cityFlagBuffers[0], cityFlagBuffers[1],
						cityFlagBuffers[2], cityFlagBuffers[3])) {
			compMenuTimer = 2;compMenuBusy = 0;
			TipPanel.flashRect(cityFlagBuffers[0], cityFlagBuffers[1],
					cityFlagBuffers[2], cityFlagBuffers[3]);
		} else if (scriptAPI.Renderer.InputState.isPointerIn(1, cityStateBuffers[0],
				cityStateBuffers[1], cityStateBuffers[2], cityStateBuffers[3])) {
			compMenuTimer = 3;compMenuBusy = 0;
			TipPanel.flashRect(cityStateBuffers[0], cityStateBuffers[1],
					cityStateBuffers[2], cityStateBuffers[3]);
		} else if (scriptAPI.Renderer.InputState.isPointerIn(1, cityBtnRect[0],
				cityBtnRect[1], cityBtnRect[2], cityBtnRect[3])) {
			if (fixMode == 3) {
				compMenuLastClick = 4;
			} else if (fixMode == 4) {
				compMenuLastClick = 0;
			} else {
				compMenuLastClick = 2;
			}
			scriptAPI.Renderer.InputState.resetKeys();
		}
		 else if (scriptAPI.Renderer.InputState.isPointerIn(1,
				cityIconBuffers[0], cityIconBuffers[1],
				cityIconBuffers[2], cityIconBuffers[3])) {
			if (fixMode==3)
			{
				compMenuLastClick = 5;
			}else if (fixMode==4)
			{
				compMenuLastClick = 1;
			}else{
				compMenuLastClick = 3;
			}
			scriptAPI.Renderer.InputState.resetKeys();
		} else {
			// Key 8 moves right through this mode's two tab buttons; past the last tab it hands
			// focus to the next "fixcity" tab. Each mode owns a fixed pair of indices: 4 and 5 for
			// mode 3, 0 and 1 for mode 4, 2 and 3 for mode 5.
			if (scriptAPI.Renderer.InputState.isKeyPressed(8)) {
				if (fixMode == 3) {
					if (compMenuLastClick == 5) {
						valneRen.game.comUI.TabControl.selectTab("fixcity", 4);
					} else {
						compMenuLastClick++;
					}
				} else {
					if (fixMode == 4) {
						if (compMenuLastClick == 1) {
							valneRen.game.comUI.TabControl.selectTab("fixcity", 5);
						} else {
							compMenuLastClick++;
						}

					} else {
						if (fixMode == 5) {
							if (compMenuLastClick == 3) {
								valneRen.game.comUI.TabControl.selectTab("fixcity", 0);
							} else {
								compMenuLastClick++;
							}
						}
					}
				}
	
				scriptAPI.Renderer.InputState.resetKeys();
			} else if (scriptAPI.Renderer.InputState.isKeyPressed(4)) {
				if (fixMode == 3) {
					if (compMenuLastClick > 0) {
						compMenuLastClick--;
					} else {
						if (compMenuLastClick == 0) {
							valneRen.game.comUI.TabControl.selectTab("fixcity", 2);
						}
					}
				} else {
					if (fixMode ==4) {
						if (compMenuLastClick > 0) {
							compMenuLastClick--;
						} else {
							if (compMenuLastClick == 0) {
								valneRen.game.comUI.TabControl.selectTab("fixcity", 3);
							}
						}
					} else {
						if (fixMode == 5) {
							if (compMenuLastClick > 2) {
								compMenuLastClick--;
							} else {
								if (compMenuLastClick == 2) {
									valneRen.game.comUI.TabControl.selectTab("fixcity", 4);
								}
							}
						}
					}
				}
			}
			// compMenuTimer is the focused bottom control: 0 the list, 1 previous page, 2
			// page-number input, 3 next page, -1 past the controls. Key 2 steps right and key 1
			// steps left; with fiefKind 1 key 2 jumps straight to -1.
			if (compMenuTimer != 0) {
				if (scriptAPI.Renderer.InputState.isKeyPressed(2)) {
					if (fiefKind ==1) {
						compMenuTimer = -1;
					}else {
						if (compMenuTimer < 3) {
							compMenuTimer++;
						}else {
							// Stepping right from next page returns 1 so the caller can move focus
							// out of the panel; every other path returns -1.
							if (compMenuTimer == 3) {
								compMenuTimer = -1;
								return contestFlag;
							}
						}
					}
					scriptAPI.Renderer.InputState.resetKeys();
				} else {
					if (scriptAPI.Renderer.InputState.isKeyPressed(1 << 16)) {
						return changePage();
					}else {
						if (scriptAPI.Renderer.InputState.isKeyPressed(1)) {
							if (compMenuTimer > 0) {
								compMenuTimer--;
							}
							scriptAPI.Renderer.InputState.resetKeys();
						}
					}
				}
			}

			selectedRow = valneRen.gameHD.comUI.ScrollList.update(repairWallKey);
			scrollOffset = valneRen.gameHD.comUI.ScrollList.getFocusIndex(repairWallKey);
			if (valneRen.gameHD.comUI.ScrollList.getCount(repairWallKey) != 0) {
				// ScrollList.update packs extra meaning into its result: 10000 or more means a
				// tapped row plus a page change (offset removed before use), a value equal to the
				// count is clamped to the last row and moves focus to the previous-page button, -1
				// becomes row 0, and -100 or less decodes to row -n-100 with focus back on the
				// list.
				if (selectedRow >=10000) {
					selectedRow-=10000;
					compMenuTimer = 0;
					changePage();
				}else {
					if (selectedRow == valneRen.gameHD.comUI.ScrollList.getCount(repairWallKey)) {
						selectedRow = valneRen.gameHD.comUI.ScrollList.getCount(repairWallKey) - 1;
						if (selectedRow == valneRen.gameHD.comUI.ScrollList.getCount(repairWallKey) - 1) {
							compMenuTimer = 1;
						}
					} else {
						if (selectedRow == -1) {
							selectedRow = 0;
						} else {
							if (selectedRow <= -100) {
								selectedRow = -selectedRow - 100;
								compMenuTimer = 0;
							}
						}
					}
				}
			}
		}
		// The list is reloaded when the tab index changed or is still -1 after layout; -1 is first
		// mapped to the first tab of the current fixMode (0 for mode 4, 4 for mode 3, otherwise 2)
		// so it can index the per-tab arrays.
		if (oldClickIndex != CityPanel.compMenuLastClick || CityPanel.compMenuLastClick == -1) {
			if (fixMode == 4) {
				if (CityPanel.compMenuLastClick == -1) {
					CityPanel.compMenuLastClick = 0;
				}
			} else {
				if (fixMode == 3) {
					if (CityPanel.compMenuLastClick == -1) {
						CityPanel.compMenuLastClick = 4;
					}
				} else {
					if (CityPanel.compMenuLastClick == -1) {
						CityPanel.compMenuLastClick = 2;
					}
				}
			}
			// The list is rebuilt locally when rows are already cached for this tab or a fetch is
			// in flight; otherwise it is emptied and page 1 of this tab is requested, and
			// pageRequested marks the tab as loading until refreshList sees rows for it.
			if (intTable != null && intTable[CityPanel.compMenuLastClick] != null && intTable[CityPanel.compMenuLastClick].length != 0 
					|| pageRequested[CityPanel.compMenuLastClick]) {
				refreshList();
			}else {
				valneRen.gameHD.comUI.ScrollList.clear(repairWallKey);
				if (fixMode==3) {
					sendRepairRank(CityPanel.compMenuLastClick, 1);
				}else {
					if (fixMode == 4) {
						sendRepairRank(CityPanel.compMenuLastClick, 1);
					}else {
						sendRepairRank(CityPanel.compMenuLastClick, 1);
					}
				}
				pageRequested[CityPanel.compMenuLastClick]=true;
			}
			// This runs on both branches, so after a fresh request the flag is set and refreshList
			// clears it again only if rankNames already holds rows for the tab.
			pageRequested[CityPanel.compMenuLastClick] = true;
			refreshList();
		}
		String page = scriptAPI.Renderer.InputState.getInput("compage");
		// A typed page number is only sent when it is numeric, differs from the current page, lies
		// in 1..total and no request for the tab is pending, so re-entering the shown page or
		// spamming input sends nothing.
		if (!page.equals("") && scriptAPI.Renderer.ScreenInfo.isNumeric(page)
				&& pageLimits != null && pageLimits[CityPanel.compMenuLastClick] != null
				&& !page.equals((int) pageLimits[CityPanel.compMenuLastClick][0] + "")
				&& !pageRequested[CityPanel.compMenuLastClick]) {
			int pageNo = scriptAPI.Renderer.ScreenInfo
					.parseInt(page);
			if (pageNo >= 1 && pageNo <= pageLimits[CityPanel.compMenuLastClick][1]) {
				valneRen.gameHD.comUI.ScrollList.clear(repairWallKey);
				if (fixMode ==  3) {
					sendRepairRank(CityPanel.compMenuLastClick,pageNo);
				}else {
					if (fixMode == 4) {
						sendRepairRank(CityPanel.compMenuLastClick,pageNo);
					}else {
						sendRepairRank(CityPanel.compMenuLastClick,pageNo);
					}
				}
				pageRequested[CityPanel.compMenuLastClick] = true;
				scriptAPI.Renderer.InputState.clearInput("compage");
			}
		}
		if (pageRequested[CityPanel.compMenuLastClick]) {
			TipPanel.drawLoading();
		}
		return -1;
	    	}
	/**
	 * On an error byte the handler stops before onSlotKey, leaving the existing slot data as it
	 * was.
	 */
	public static void loadData(String command)
    {
         if (scriptAPI.Renderer.DataReader.readByte(command) == 1)
        {
            valneRen.data.CityData.handleError(command);
            return;
        }        
        onSlotKey(command);
    }
 
	/**
	 * Acts on the focused bottom control. Previous and next only fire when the target page is in
	 * 1..total and no request is pending, so one tab never has two page fetches in flight.
	 */
	static int changePage() {
		if (compMenuTimer != 0) {
			// 前一页
			if (compMenuTimer == 1) {
				if (compMenuLastClick >= 0 && pageLimits !=null
						&& pageLimits[compMenuLastClick] != null) {
					int page = pageLimits[compMenuLastClick][0];
					if (page > 1 && !pageRequested[compMenuLastClick]) {
						page--;
						valneRen.gameHD.comUI.ScrollList.clear(repairWallKey);
						if (fixMode == 3) {
							sendRepairRank(compMenuLastClick, page);
						} else if (fixMode == 4) {
							sendRepairRank(compMenuLastClick, page);
						} else {
							sendRepairRank(compMenuLastClick, page);
						}
						pageRequested[compMenuLastClick] = true;
					}
				}
				// 转到
			} else {
				if (compMenuTimer == 2) {
					// The input field is keyed "compage" and is read back in handleInput, which
					// sends the request once the value differs from the current page.
					scriptAPI.Renderer.InputState
							.openInput("compage",
									valneRen.data.TextTable
											.getText(115,"di_标题输入页码",(String[][]) null),
									pageLimits[compMenuLastClick][0] + "",
									0, 1,5,
									1, false);

				} else {
					// 下一页
					if (compMenuTimer == 3
							&& compMenuLastClick >= 0
							&& pageLimits!=null&&pageLimits[compMenuLastClick] != null) {
						int page = pageLimits[compMenuLastClick][0];
						if (page < pageLimits[compMenuLastClick][1]
								&& !pageRequested[compMenuLastClick]) {
							page++;
							valneRen.gameHD.comUI.ScrollList.clear(repairWallKey);
							if (fixMode == 3) {
								sendRepairRank(compMenuLastClick, page);
							} else {
								if (fixMode == 4) {
									sendRepairRank(compMenuLastClick, page);
								} else {
									sendRepairRank(compMenuLastClick, page);
								}
							}
							pageRequested[compMenuLastClick] = true;
						}
					}
				}
			}
		}
		return -1;
	}
	 		/**
	 		 * The boolean after the error byte is read only to advance the reader; the string
	 		 * after it becomes the popup text shown once the slot data is applied.
	 		 */
	 		public static void applyRepair(String command)
	        {
	            TipPanel.openFlag = false;
	            if (scriptAPI.Renderer.DataReader.readByte(command) == 1)
	            {
	                valneRen.data.CityData.handleError(command);
	            }
	            else
	            {
	            	scriptAPI.Renderer.DataReader.readBoolean(command);
	          		String  command3=scriptAPI.Renderer.DataReader.readString(command);
	          	
	          		int activeCity2=activeCity;
	          	 	onSlotKey(command);
	                if(activeCity2==activeCity){
					}
	                cancelled = false;
	  				inputResult = 54;
	          		openPopup(command3);
	            }
	        }
	 
	/**
	 * Draws the rank page: header, paging buttons, the tab pair for the current fixMode, and
	 * either the empty or loading text or the visible rows of the cached page.
	 */
	static void drawRankList() {
		 
		int contentY = GameDialogs.panelRect[4] + 5;
		int listX = GameDialogs.panelRect[0] + 5;
		int listY = contentY + GameDialogs.lineHeight + lineGap + TipPanel.getImageHeight(12);
		TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5,contentY  + GameDialogs.lineHeight, GameDialogs.panelRect[2] - 10, lineGap);
		int ix = contentY + GameDialogs.lineHeight+ (lineGap - GameDialogs.lineSpacing) / 2;
		TipPanel.drawButton(cityRankBuffers[0], cityRankBuffers[1], 40,
				cityRankBuffers[2], 2612, valneRen.game.CityPanel.compMenuTimer == 1);
		short cup2=0;
		short cunt1=0;
		if (valneRen.game.CityPanel.compMenuLastClick>=0 &&pageLimits !=null&& pageLimits[valneRen.game.CityPanel.compMenuLastClick] != null )
		{
			cup2=(short) pageLimits[valneRen.game.CityPanel.compMenuLastClick][0];
			cunt1=(short) pageLimits[valneRen.game.CityPanel.compMenuLastClick][1];
		}
		GameDialogs.drawButtonsWide(cityFlagBuffers[0] + cityFlagBuffers[2] / 2, cityFlagBuffers[1],cup2,cunt1);
		TipPanel.drawButton(cityStateBuffers[0], cityStateBuffers[1], 40,
				cityStateBuffers[2], 2617, compMenuTimer == 3);  
		
 
		if (fixMode ==5) {
			TipPanel.drawButton(cityBtnRect[0], cityBtnRect[1], 12,cityBtnRect[2],
					compMenuLastClick == 2 ? 2445 : 2444,compMenuLastClick == 2);	
				TipPanel.drawButton(cityIconBuffers[0], cityIconBuffers[1], 12,cityIconBuffers[2],
						compMenuLastClick == 3 ? 2455 : 2454,compMenuLastClick == 3);	 
		}else {
			if (fixMode == 4) {
				TipPanel.drawButton(cityBtnRect[0], cityBtnRect[1], 12,cityBtnRect[2],
						compMenuLastClick == 0 ? 2445 : 2444,compMenuLastClick == 0);	
					TipPanel.drawButton(cityIconBuffers[0], cityIconBuffers[1], 12,cityIconBuffers[2],
							compMenuLastClick == 1 ? 2455 : 2454,compMenuLastClick == 1);	 
			}else {
				TipPanel.drawButton(cityBtnRect[0], cityBtnRect[1], 12,cityBtnRect[2],
						compMenuLastClick == 4 ? 2445 : 2444,compMenuLastClick == 4);	
					TipPanel.drawButton(cityIconBuffers[0], cityIconBuffers[1], 12,cityIconBuffers[2],
							compMenuLastClick == 5 ? 2455 : 2454,compMenuLastClick == 5);	 
			}
		}
		if (valneRen.gameHD.comUI.ScrollList.getCount(repairWallKey) <= 0) {
			int tab = 0;
			if (compMenuLastClick >= 0) {
				tab = compMenuLastClick;
			}  
			TipPanel.drawFramed(5, listX, listY,  GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10 -  TipPanel.getImageHeight(12)-lastSelectedTab-GameDialogs.lineHeight);
			String text7 = "";
			if (pageRequested[tab]) {
				text7 = valneRen.data.TextTable.getText(53,"di_联网数据请求",(String[][]) null);
			} else {
				text7 = valneRen.data.TextTable.getText(5,"di_列表为空",(String[][]) null);
			}
			TipPanel.drawLabel(text7, listX + 5, listY + 5, 8321219,
					0, 0);
			if (pageRequested[tab]) {
				text7 = valneRen.data.TextTable.getText(53, "di_联网数据请求",(String[][]) null);
			} else {
				text7 = valneRen.data.TextTable.getText(1903, "di_提示无排名",(String[][]) null);
			}
			TipPanel.drawTextBox(text7, GameDialogs.panelRect[0] + 10, ix,
					GameDialogs.panelRect[0] + 10, ix, GameDialogs.panelRect[2] - 20,
					scriptAPI.Renderer.Graphics.getFontHeight(), 13421772, 0);
		}else {
			short [] area=valneRen.gameHD.comUI.ScrollList.getArea(repairWallKey);
			short areaX = area[0];
			short areaY = area[1];
			short areaW = area[2];
			short areaH = area[3];
			TipPanel.drawTextBox(
					  (new String[]
	                		  {
	                		  valneRen.data.TextTable.getText(220, "di_修筑值", (String[][])null),
	                		  valneRen.data.TextTable.getText(220, "di_修筑值", (String[][])null),
	                		  valneRen.data.TextTable.getText(220, "di_修筑值", (String[][])null),
	                		  valneRen.data.TextTable.getText(220, "di_修筑值", (String[][])null),
	                		  valneRen.data.TextTable.getText(220, "di_修筑值", (String[][])null),
	                		  valneRen.data.TextTable.getText(220, "di_修筑值", (String[][])null)
	                		  })[compMenuLastClick] + repairValues[compMenuLastClick],
			GameDialogs.panelRect[0] + 5, ix,
			GameDialogs.panelRect[0] + 5, ix, GameDialogs.panelRect[2] - 10,
			scriptAPI.Renderer.Graphics.getFontHeight() + 5, 13421772, 0);
			 
			// The row width grows by 20 when no scroll bar is drawn, so rows fill the space the
			// bar would take.
			int rowW = areaW + (valneRen.gameHD.comUI.ScrollList.drawScrollBar(repairWallKey, areaX + areaW, areaY + 5, areaH - 10) ? 0 : 20);
	        int[] clipState = scriptAPI.Renderer.Graphics.getClip();
            scriptAPI.Renderer.Graphics.setClip(areaX, areaY, rowW, areaH);
			short scrollTop = area[4];
			int index = 0;
			while (index < valneRen.gameHD.comUI.ScrollList
					.getCount(repairWallKey)) {
				int itemY = valneRen.gameHD.comUI.ScrollList
						.getItemY(repairWallKey, index);

				// Only rows that overlap the visible area are drawn; the clip set above trims
				// partial rows at the edges.
				if (lastSelectedTab + itemY - scrollTop > 0
						&& itemY - scrollTop <= area[3]) {

					TipPanel.drawFramed(5, areaX, areaY + itemY - scrollTop, rowW,
							lastSelectedTab);
					int highlighted = 0;
					if (compMenuTimer == 0
							&& scrollOffset == index) {
						highlighted = 1;
					} else {
						highlighted = 0;
					}
					String rowText = intTable[compMenuLastClick][index] + ". "
									+ rankNames[compMenuLastClick][index];
					TipPanel.drawText(rowText, areaX + 5, areaY + 5 + itemY - scrollTop, 0,highlighted != 0 ? GameDialogs.colors[0] : 8321219);
					TipPanel.drawText("(" + rankScores[compMenuLastClick][index] + ")",areaX + 5
									+ scriptAPI.Renderer.Graphics
											.stringWidth((index + 1) + ". "
													+ rankNames[compMenuLastClick][index]) + 20,
							areaY + 5 + itemY - scrollTop, 0,highlighted != 0 ? GameDialogs.colors[0] : 8321219);
							if (highlighted != 0) {
								TipPanel.drawFramed(3, areaX - 3, areaY + itemY - 3 - scrollTop, rowW+ 6,lastSelectedTab + 6);
							}
				}
				index++;
			}

	        scriptAPI.Renderer.Graphics.setClip(clipState[0], clipState[1], clipState[2], clipState[3]);
		
		}
	 
	 
	}
	/**
	 * A leading byte of 1 skips parsing entirely, but the redraw and the clearing of both busy
	 * flags still run, so the panel never stays locked.
	 */
	public static void handleCommand(String command)
    {
        TipPanel.openFlag = false;
        if (scriptAPI.Renderer.DataReader.readByte(command) != 1)
        {
            if ( 
            		(scriptAPI.Renderer.DataReader.readByte(command) == 1))
            {
                valneRen.data.CityData.handleError(command);
            }
            else
            {
                // City 0 and state code 1 load into the current cityTab; other cases always load
                // into slot 1.
                if (activeCity == 0)
                {                 
                    loadSlotData(cityTab, command);
                }
                else if (getStateCode() == 1)
                {
                    loadSlotData(cityTab, command);
                }
                else
                {
                    loadSlotData(1, command);
                }
            }
        }
        if (activeCity == 0)
        {
            inputResult = 52;
            drawPanel();
        }
        else if (activeCity == 1)
        {
            if (getStateCode() != 1)
            {
                inputResult = 18;
                drawPanel();
            }
        }
        else if (activeCity == 2)
        {
        }
        busy = false;
        busy2 = false;
    }
	  
    /**
     * Rebuilds one row per cached name at a fixed row height of lastSelectedTab; the pending flag
     * is only cleared when rows arrived, so an empty page keeps showing the loading text.
     */
    static void refreshList() {
    	valneRen.gameHD.comUI.ScrollList.clear(repairWallKey);
		if (rankNames != null && rankNames[compMenuLastClick] != null) {
			for (int loop = 0; loop < rankNames[compMenuLastClick].length; loop++) {
				valneRen.gameHD.comUI.ScrollList.addItem(repairWallKey, lastSelectedTab);
			}
			if (rankNames[compMenuLastClick].length != 0) {
				pageRequested[compMenuLastClick] = false;
			}
		}

		valneRen.gameHD.comUI.ScrollList.setSelected(repairWallKey, 0);
	}
    public static void loadAndReset(String command)
    {
        if (scriptAPI.Renderer.DataReader.readByte(command) == 1)
        {
            valneRen.data.CityData.handleError(command);
        }
        else
        {
            int city_id = activeCity;
            onSlotKey(command);
            loadBonusList(command);
            if(activeCity!=city_id){
			}
        }
        // busy2 is cleared whether or not the reply held an error, so a failed load does not block
        // further requests.
        busy2 = false;
        TipPanel.openFlag = false;
    }
}
