package valneRen.game;

import scriptAPI.Renderer;
import valneRen.data.TextTable;
import valneRen.net.PacketBuffer;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.gameHD.HdLayout;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.gameHD.comUI.CommandGroupTable;

public class BattleMenu
{
	static int layer;	//0 item list focused, 1 buttons focused
	static int pendingId;
	static int pendingRow;
	static int[] bounds;
	public static byte action;
	static int keyW;
	static int titleX;
	static int currentBook;
	static int titleY;
	static int itemY;
	static boolean active2;
	static boolean dirty2;
	static int fyLen;
	static String header;
	public static String cityName;
	static int[] bounds2;
	static int promptResult;
	public static String[][] descriptions;
	public static String[][] cityNames;
	public static String[][] mapLists;
	static long[] cityIds;
	public static short[][] idGrid;
	public static String[][] labels;
	static int btn0Y;
	static int tempTitleX;
	static int[] colors;
	static short[] sub;
	static short[] sub2;
	static int centerX;
	static byte battleType;
	public static byte defaultAction = 3;
	public static byte modeFinish = 7;
	static int charHeight = Renderer.Graphics.getFontHeight();
	static int width = TipPanel.dialogWidth-15;
	static int buttonWidth = BattleMenu.margin*2+40;
	static int btnHeight = TipPanel.iconHeight(8);
	static int colorIndex = 0;
	static byte kindTimed = 7;
	static byte kindSelect = 5;
	static byte kindNormal = 3;
	static byte kindStart = 1;
	static String itemsLabel = "mainitemlist";
	static String closebtn = TextTable.get(67, "", (String[][]) null);
	static boolean modeA = false;
	static String title = "";
	static String desc = "";
	static String responseKey = "responsing";
	static String label2 = "Infopanel_Common ";
	public static byte lastSlot = -1;
	public static long challengeTimeLeft = -1L;
	public static boolean autoFlag2 = false;

	static void drawRowTitle(int index, int x, int y, int last, int rowHeight)
	{
		int iconHeight = Renderer.ImageDrawer.getImageHeight(3160, 0);
		int iconWidth = Renderer.ImageDrawer.getImageWidth(3160, 0);

		int textOffset;
		if(index == 0)
		{
			short itemSurface = TipPanel.pickGlyph(GroupPanel.getPageCursor(), 0);
			if(itemSurface<=0){itemSurface=2126;}

			TipPanel.drawText(index+1+". "+TextTable.get(75, "", (String[][]) null), x+iconWidth+5+(GameState.isAutoSaveEnabled()&&GroupPanel.getSelectedIdx() == 0 ? 20 : 5), index == 0 ? (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y : (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y, 0, 8321219);

			int iconY = y+3;
			if(GameState.isAutoSaveEnabled() && GroupPanel.getSelectedIdx() == 0)
			{
				Renderer.ImageDrawer.drawImage(itemSurface, x+15, iconY+3, 0);
				int belowIconY = Renderer.ImageDrawer.getImageHeight(itemSurface, 0)+4+iconY;
				int iconX = x+15;
				textOffset = 0;
			}
			else
			{
				textOffset = 5;
				iconY += 3;
				Renderer.ImageDrawer.drawImage(itemSurface, x+5, iconY, 0);
			}
		}
		else if(index == 1)
		{
			Renderer.ImageDrawer.drawImage(TipPanel.pickGlyph(3159, 0), x+5, (rowHeight-iconHeight)/2+y, 0);
			TipPanel.drawText(index+1+". "+(index == 1 ? TextTable.get(69, "", (String[][]) null) : TextTable.get(70, "", (String[][]) null)), x+iconWidth+5+5, index==1 ? (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y : (rowHeight-Renderer.Graphics.getFontHeight())/2+y, 0, 8321219);
			textOffset = 0;
		}
		else if (index == 2)
		{
			Renderer.ImageDrawer.drawImage(3171, x+5, (rowHeight-iconHeight)/2+y, 0);
			TipPanel.drawText(index+1+". "+TextTable.get(70, "", (String[][]) null), x+iconWidth+5+5, index==0 ? (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y : (rowHeight-Renderer.Graphics.getFontHeight())/2+y, 0, 8321219);
			textOffset = 0;
		}
		else
		{
			if (index == 3)
			{
				Renderer.ImageDrawer.drawImage(TipPanel.pickGlyph(3160, 0), x+5, (rowHeight-iconHeight)/2+y, 0);
				TipPanel.drawText(index+1+". "+TextTable.get(76, "", (String[][]) null), x+iconWidth+5+5, index==0 ? (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y : (rowHeight-Renderer.Graphics.getFontHeight())/2+y, 0, 8321219);
			}
			textOffset = 0;
		}

		if(index == 1)
		{
			if (lastSlot == -1)
				TipPanel.drawText(TextTable.get(53, "", (String[][]) null), x+iconWidth+5+5+Renderer.Graphics.stringWidth(index+1+". "), (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
			else
			{
				if(battleType == kindTimed)
				{
					TipPanel.drawText(TextTable.get(71, "", (String[][]) null)+cityName, x+iconWidth+5+5, (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
				}
				else if(battleType == kindSelect)
				{
					TipPanel.drawText(TextTable.get(72, "", (String[][]) null), x+iconWidth+5+5, (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
				}
				else if(battleType == kindNormal)
				{
					TipPanel.drawText(TextTable.get(73, "", (String[][]) null)+TipPanel.formatDuration(challengeTimeLeft/1000L), x+iconWidth+5+5, (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
				}
				else if(battleType == kindStart)
				{
					TipPanel.drawText(TextTable.get(74, "", (String[][]) null), x+iconWidth+5+5, (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
				}
			}
		}
		else if(index == 0)
		{
			if(GroupPanel.actionType==-1)
				TipPanel.drawText(TextTable.get(53, "", (String[][]) null), textOffset+(x+iconWidth+5)+Renderer.Graphics.stringWidth(index+1+". "), (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
			else if(GroupPanel.actionType==0)
				TipPanel.drawText(TextTable.get(77, "", (String[][]) null), textOffset+(x+iconWidth+5), (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
			else if(GroupPanel.actionType==1||GroupPanel.actionType==2)
				TipPanel.drawText(""+TextTable.get(118, "", (String[][]) null)+"", textOffset+(x+iconWidth+5), (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
			else if(GroupPanel.actionType == 3)
				TipPanel.drawText(""+TextTable.get(100, "", (String[][]) null)+"", textOffset+(x+iconWidth+5), (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
			else if(GroupPanel.actionType ==4||GroupPanel.actionType==5)
				TipPanel.drawText(""+TextTable.get(99, "", (String[][]) null)+"", textOffset+(x+iconWidth+5), (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
			else if(GroupPanel.actionType==6||GroupPanel.actionType==7||GroupPanel.actionType==8)
				TipPanel.drawText(TextTable.get(78, "", (String[][]) null), textOffset+(x+iconWidth+5), (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
			else if(GroupPanel.actionType == 9||GroupPanel.actionType==10||GroupPanel.actionType==11)
				TipPanel.drawText(TextTable.get(79, "", (String[][]) null), x+iconWidth+5+20, (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
			else
				TipPanel.drawText(TextTable.get(53, "", (String[][]) null), x+iconWidth+5+20+Renderer.Graphics.stringWidth(index+1+". "), (rowHeight-Renderer.Graphics.getFontHeight()*2)/2+y+Renderer.Graphics.getFontHeight(), 0, colors[colorIndex]);
		}
	}

	static void sendCombatCourseCheck(long id,int cos)
	{
		BattleRunner.battleId = id;
		Renderer.DataReader.begin("reqCheckCourseOfCombat");
		Renderer.DataReader.writeLong("reqCheckCourseOfCombat", id );
		Renderer.DataReader.writeShort("reqCheckCourseOfCombat",(short) cos );
		byte[] data = Renderer.DataReader.toBytes("reqCheckCourseOfCombat");
		Renderer.DataReader.release("reqCheckCourseOfCombat");
		PacketBuffer.addPacket((short) 6422, data);
	}

	static void setTitle(String text)
	{
		bounds2 = new int[]{TipPanel.dialogX+TipPanel.dialogWidth-buttonWidth-5, TipPanel.dialogY+TipPanel.dialogHeight-2-btnHeight, buttonWidth, btnHeight};
		promptResult = 0;
		title = text;
	}

	public static void setModeA(boolean modeA)
	{
		BattleMenu.modeA = modeA;
	}

	public static int[] findGridIndex(long id)
	{
		if(id != -1L)
		{
			for(int j=0;j<idGrid.length;j++)
			{
				for(int k=0;k<idGrid[j].length;k++)
				{
					if(idGrid[j][k] == id)
						return new int[]{j,k};
				}
			}
		}
		return null;
	}

	public static int indexOfId(long id)
	{
		if(cityIds != null)
		{
			for(int i=0;i<cityIds.length;i++)
			{
				if(cityIds[i] == id)
					return i;
			}
		}
		return -1;
	}

	// Returns the confirmed command without its trailing "2"; other recognised suffixes are kept in responseKey
	static String pollMenuCommand(String label)
	{
		responseKey = "";
		String command = MenuGroup.handleInput(label, 3);
		if(command.endsWith("2"))
		{
			command = command.substring(0, command.length()-1);
		}
		else if(command.endsWith("1"))
		{
			responseKey = command;
		}
		else if(command.endsWith("3"))
		{
			responseKey = command;
		}
		else if(command.endsWith("4"))
		{
			responseKey = command;
		}
		else if(command.endsWith("5"))
		{
			responseKey = command;
		}
		else
		{
			command = "";
		}
		return command;
	}

	public static void layoutPanel()
	{
		sub = GameDialogs.getContentRect();

		sub2 = new short[]{(short)(sub[0] + 25),(short)(sub[1] + GameDialogs.titleY),(short)(sub[2]-50),(short)(sub[3] - GameDialogs.titleY - (HdLayout.getIconHeight(17) + 25))};
		centerX = (sub[2]-50 - 10)/2;
		setOpenMode(0);

		lastSlot = -1;

		GroupPanel.actionType = -1;
		GroupPanel.sendEnterRequest();
		GroupPanel.setMode((byte) 1);
		refreshState();

		String[] a = {"", ""};
		width = centerX;
		btn0Y = sub2[3]-TipPanel.iconHeight(1);
		MenuGroup.removeGroup(itemsLabel, true);
		CommandBuffer.addCommandEx(a[1], 40, 2659,2659, "", buttonWidth);
		CommandBuffer.addCommandEx(a[0], 40, 2547,2547, "", buttonWidth);
		if(MenuGroup.addGroup(itemsLabel) == 0)
		{
			MenuGroup.addItem(itemsLabel, a[1], sub[0] + 25, sub[1]+sub[3]-15-btnHeight);
			MenuGroup.addItem(itemsLabel, a[0], sub[0]+sub[2]-25-buttonWidth, sub[1]+sub[3]-15-btnHeight);
		}

		ItemList.removeList(itemsLabel);
		int rectHeight = charHeight*3;
		if(rectHeight < 60)
			rectHeight = 60;
		short[] mainRequirementsRect = {(short)(sub2[0] + 5), (short)(sub2[1] + TipPanel.iconHeight(1)), (short)(width-5), (short)(btn0Y)};
		if(ItemList.addList(itemsLabel, mainRequirementsRect) == 0)
		{
			for(int i=0;i<4;i++)
			{
				ItemList.addItem(itemsLabel, rectHeight);
			}
		}

		layer = 0;
		ItemList.setSelectedIndex(itemsLabel, tempTitleX);
	}

	public static void setPendingId(int id)
	{
		pendingId = id;
	}

	static void drawItemLabel(int index, int x, int y, int last, int rowHeight)
	{
	    short[] itemSurfaces = {};
	    String[] arrayOfString = { TextTable.get(88, "", (String[][]) null), TextTable.get(89, "", (String[][]) null), TextTable.get(90, "", (String[][]) null),
	    		TextTable.get(91, "", (String[][]) null), TextTable.get(92, "", (String[][]) null), TextTable.get(93, "", (String[][]) null), TextTable.get(94, "", (String[][]) null),
	    		TextTable.get(95, "", (String[][]) null), TextTable.get(96, "", (String[][]) null), TextTable.get(97, "", (String[][]) null) };
	    int[] levelsRequirements = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	    int gradeIndex = 0;

	    for (int grade = 0; grade < arrayOfString.length; grade++) {
	      if (labels[index][0].equals(
	        index + 1 +
	        TextTable.get(98, "", new String[][] { { "", "" + levelsRequirements[grade] } })))
	      {
	        gradeIndex = grade;
	      }
	    }
	    String degreeNotes = TextTable.get(99, "", (String[][]) null);

	    for (int i = 0; i < descriptions[index].length; i++) {
	      if (descriptions[index][i].equals(TextTable.get(100, "", (String[][]) null))) {
	        degreeNotes = TextTable.get(100, "", (String[][]) null);
	      }
	      else if (descriptions[index][i].equals("")) {
	        degreeNotes = TextTable.get(100, "", (String[][]) null);
	      }
	    }

	    int vIconY = Renderer.ImageDrawer.getImageHeight(itemSurfaces[gradeIndex], 0);
	    int vIconX = Renderer.ImageDrawer.getImageWidth(itemSurfaces[gradeIndex], 0);

	    Renderer.ImageDrawer.drawImage(itemSurfaces[gradeIndex], x + 5, (rowHeight - vIconY) / 2 + y, 0);

	    TipPanel.drawText(cityNames[index][0] + "(" + degreeNotes + ")", x + 7 + vIconX + 5, (rowHeight - charHeight) / 2 + y, 0, 8321219);
	}

	public static void sendCityDetailRequest(long parameter1,int parameter2)
	{
		Renderer.DataReader.begin("reqGrabCityDetail");
		Renderer.DataReader.writeLong("reqGrabCityDetail", parameter1);
		Renderer.DataReader.writeShort("reqGrabCityDetail", (short)parameter2);

		byte[] packet = Renderer.DataReader.toBytes("reqGrabCityDetail");
		Renderer.DataReader.release("reqGrabCityDetail");
		PacketBuffer.addPacket((short) 6416,packet);
	}

	static void setDirty2(boolean dirty)
	{
		BattleMenu.dirty2 = dirty;
	}

	public static int processInput()
	{
		int result = 0;
		if(HdLayout.checkTipDismiss() != 0)
		{
			if(needsRelayout())
			{
				lastSlot = -1;
				layoutPanel();
			}

			String label = itemsLabel;

			int keyState = TipPanel.checkState();

			int item = ItemList.getSelectedIndex(label);
			byte i = MenuGroup.getSelectedIndex(label);

			boolean ret = false;
			if(keyState == 0)
			{
				if(layer == 1&&MenuGroup.getSelectedIndex(label) == 0&&Renderer.InputState.isPressed(1))
				{
					layer = 0;
					Renderer.InputState.clear();
				}
				if(Renderer.InputState.isPressed(262144))
				{
					layer = 1;
					TipPanel.markTime();
					MenuGroup.setSelection(label, MenuGroup.getFreeSlot(label)-1);
					Renderer.InputState.clear();
					return -1;
				}
				if(Renderer.InputState.isPressed(131072))
				{
					layer = 1;
					TipPanel.markTime();
					MenuGroup.setSelection(label, 0);
					Renderer.InputState.clear();
					return -1;
				}

				String menuResult = MenuGroup.handleInput(label, layer==1?3:2);
				if(menuResult.endsWith("2"))
				{
					Renderer.InputState.clear();
					ret = true;
				}
				else if(menuResult.endsWith("1"))
				{
					layer = 1;
					return -1;
				}

				if(ItemList.getItemCount(label) <= 0 && layer == 0)
				{
					layer = 1;
				}
				else
				{
					int itemsResult = ItemList.handleInput(label, layer==0?3:2);
					if(itemsResult == ItemList.getItemCount(label) && layer == 0)
						layer = 1;
					else if(itemsResult <= -100)
					{
						layer = 0;
					}
					else if(itemsResult >= 10000)
					{
						layer = 0;
						ret = true;
						Renderer.InputState.clear();
					}
				}
			}
			if(keyState == 2||ret)
			{
				if(layer == 0)
				{
					if(item==0)
					{
						if(GroupPanel.actionType != -1)
						{
							if(GroupPanel.actionType != 9&&GroupPanel.actionType != 10&&GroupPanel.actionType != 11)
							{
								GroupPanel.enter(1);
							}
							else
							{
								TipPanel.dialogWidth = 221;
								GroupPanel.enter(1);
								TipPanel.refreshLayout();
							}
						}
					}
					else if(item == 1)
					{
						if(lastSlot != -1)
						{
							action = defaultAction;
							setActive(autoFlag2);
							applyAction();
						}
					}
					else if(item == 2)
					{
						beginAttackPhase();
					}
					else if(item==3)
					{
						TipPanel.showWithMode(TextTable.get(68, "", (String[][]) null), 1);
					}
				}
				else if(layer == 1)
				{
					if(i==1)
					{
						return result;
					}

					if(i==0)
					{
						action = modeFinish;
						setInfoText(closebtn);
					}
				}
			}
			result = -1;
		}
		return result;
	}

	public static void setPendingRow(int row)
	{
		pendingRow = row;
	}

	static void drawItemInfo(int index, int x, int y, int last, int rowHeight)
	{
	    int rankLevel = index % 5;
	    short dotSurface = (new short[] {})[rankLevel];

	    int vIconY = Renderer.ImageDrawer.getImageHeight(dotSurface, 0);
	    int vIconX = Renderer.ImageDrawer.getImageWidth(dotSurface, 0);
	    Renderer.ImageDrawer.drawImage(dotSurface, x + 5,
	      (rowHeight - vIconY) / 2 + y, 0);
	    TipPanel.drawText(
	    		index +1 + mapLists[currentBook][index] +
	      "(" + descriptions[currentBook][index] + ")", x + 7 + vIconX + 5,
	      (rowHeight - charHeight) / 2 + y, 0, 8321219);
	}

	public static void sendBattleInfoRequest(long battleUid)
	{
		Renderer.DataReader.begin("reqGrabBattleInfo");
		Renderer.DataReader.writeLong("reqGrabBattleInfo", battleUid);

		byte[] data = Renderer.DataReader.toBytes("reqGrabBattleInfo");
		Renderer.DataReader.release("reqGrabBattleInfo");
		PacketBuffer.addPacket((short) 6418, data);
	}

	static void setInfoText(String label)
	{
		CommandGroupTable.removeGroup("DrenaTionCmd", true);
		if(CommandGroupTable.addGroup("DrenaTionCmd") == 0)
		{
			SpriteCache.addWithOffsets("DrenaTionCmd"+0, 17,2547,2547);
			CommandGroupTable.addItem("DrenaTionCmd", "DrenaTionCmd"+0, GameDialogs.panelRect[0]+GameDialogs.panelRect[2]-HdLayout.getIconWidth(17), GameDialogs.panelRect[1] + GameDialogs.panelRect[3]-15-HdLayout.getIconHeight(17));
		}
		header = label;

		InfoPanelCache.removePanel(label2);
		short[] sub = {};
		InfoPanelCache.addPanelData(label2, sub);
		int h = TipPanel.wrapHeight(header, sub[2]-10) + 10;

		InfoPanelCache.setRange(label2, sub[2], h);
	}

	static void setActive2(boolean modeB)
	{
		BattleMenu.active2 = modeB;
	}
}
