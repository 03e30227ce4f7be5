package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.extAPI.TextLayout;
import valneRen.data.ItemNames;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;

public class BattleScreen
{
	public static final byte MODE_IDLE = 0;
	public static final byte MODE_RECEIVER = 1;
	public static final byte MODE_DEFAULT = 2;

	static boolean active;
	static int battleIndex;
	static long[][] dataTable;
	public static short[] enemyRect;

	static final String LIST_GENE = "battleGene";
	public static byte actionState;
	public static short panelHeight;
	static String[] detailHints;
	static String[][] geneGroups;

	static final String LIST_LOSE = "battleloseGene";

	static final String LIST_UNIT = "battle";


	static String[] attachmentDescs;
	static String[] recordLabels;
	static String[] cachedNames;
	static short[][][] docIcons;
	static short[][][] docAreas;
	static String[][] docSenders;
	static short[][] buffPairs;
	static short[][] debuffPairs;

	static long[] cachedLongsB;
	static long[] cachedLongsD;
	static long[] recordIds;
	static long[] battleTimes;

	static byte[] answeredFlags;
	static byte[] cachedBytes;
	static byte cachedByte;

	static final String TAB_ENEMYDEFEAT = "enemyEnelose";
	static final String TAB_ENEMYLOSE = "enemylose";
	public static short[] sourceBounds;

	static byte loseState;
	static byte enemyFocus;
	static final int lineHeight = Graphics.getFontHeight();
	static int contentHeight = 0;

	static int baseOffset = unitSize * 2 + 40;

	public static int enemyLoseState;
	public static int enemyKind;

	static final short[][] emptyRows={
	};

	static final short[][] emptyRowsEnemy={
	};

	// ==================== 基因面板 ====================

	public static void initGenePanel()
	{
		ItemList.removeList(LIST_GENE);
		short[] lr=new short[]{
			(short)(GameDialogs.panelRect[0]+5),
			(short)(GameDialogs.panelRect[4]+GameDialogs.lineHeight+5),
			(short)(GameDialogs.panelRect[2]-30),
			panelHeight
		};
		int cnt;
		if(ItemList.addList(LIST_GENE, lr)==0
			&&geneGroups!=null
			&&detailHints!=null)
		{
			cnt=detailHints.length;
			for(int i=0;i<cnt;i++){
				ItemList.addItem(LIST_GENE,60);
			}
		}
	}
	public static int updateGeneState()
	{
		int idx=ItemList.handleInput(LIST_GENE, actionState==0?3:2);
		if(ItemList.getItemCount(LIST_GENE)<=0&&actionState==0)
		{
			return 1;
		}
		if(idx==ItemList.getItemCount(LIST_GENE)&&actionState==0)
		{
			actionState=1;
			InputState.clearKeys();
			return 1;
		}
		if(idx<=-100)
		{
			actionState=0;
			InputState.clearKeys();
			return 0;
		}
		if(idx>=10000)
		{
			actionState=0;
			InputState.clearKeys();
			return 0;
		}
		return -1;
	}
	public static void drawGenePanel()
	{

		if(ItemList.getItemCount(LIST_GENE)<=0)
		{
			TipPanel.drawFramed(5,
				GameDialogs.panelRect[0]+5,
				GameDialogs.panelRect[4]+GameDialogs.lineHeight+5,
				GameDialogs.panelRect[2]-10,
				GameDialogs.panelRect[5]-GameDialogs.lineHeight-10
				);
			TipPanel.drawOutlinedText(TextTable.getText(1720,"",null),
				GameDialogs.panelRect[0]+10,
				GameDialogs.panelRect[4]+10+GameDialogs.lineHeight,
				0x7EF8C3,
				0,
				0);
		}
		else
		{
			int lt=ItemList.getListMetrics(LIST_GENE)[0];
			int tp=ItemList.getListMetrics(LIST_GENE)[1];
			int wd=ItemList.getListMetrics(LIST_GENE)[2];
			int ht=ItemList.getListMetrics(LIST_GENE)[3];
			int sbx=lt+wd;
			if(ItemList.drawList(LIST_GENE,sbx,tp+5,ht-10))
			{
				wd+=0;
			}
			else
			{
				wd+=20;
			}
			int ih=ItemList.getListMetrics(LIST_GENE)[5] / ItemList.getItemCount(LIST_GENE)-3;
			int ofs=ItemList.getListMetrics(LIST_GENE)[4];
			int[] sc=Graphics.getClip();
			Graphics.setClip(lt,
				tp-3, wd, ht);
			for(int j=0;j<ItemList.getItemCount(LIST_GENE);j++){
				int itemY=ItemList.getItemOffset(LIST_GENE,j);
				if(itemY+ih-ofs<=0)continue;
				if(itemY-ofs>ht)continue;
				boolean isFoc=ItemList.getSelectedIndex(LIST_GENE)==j
					&&actionState==0;
				TipPanel.drawFramed(5,
					lt,
					tp+itemY-ofs,
					wd,
					ih
					);
				int dy=tp-ofs+itemY;
				String[] lns=TextLayout.split(detailHints[j],"\n");
				int nl=lns.length;
				if(nl>3) nl=3;
					TipPanel.drawText(lns[0],
						lt+5,
						dy,
						0,
						0xcccccc);
					for(int k=1;k<nl;k++)
					{
						TipPanel.drawText(lns[k],
							lt+5,
							dy+k*20,
							0,
							0x32c859);
					}
				if(isFoc)
				{
					TipPanel.drawFramed(3,
						lt-2,
						tp+itemY-3-ofs,
						wd+4,
						ih+6
						);
				}
			}
			Graphics.setClip(sc[0],sc[1],sc[2],sc[3]);
		}
	}

	// ==================== 败北面板 ====================

	static void initEnemyLose()
	{
		enemyRect=new short[]{
			(short)(GameDialogs.panelRect[0]+5),
			(short)(GameDialogs.panelRect[4]+5+GameDialogs.lineHeight),
			(short)(GameDialogs.panelRect[2]-10),
			(short)(GameDialogs.panelRect[5]-10-GameDialogs.lineHeight)
		};
		contentHeight=enemyRect[3];
		String[] ct={""};
		short[][] toks={
		};
		TabControl.clearAll(TAB_ENEMYLOSE);
		TabControl.addTab(TAB_ENEMYLOSE,new short[]{
			GameDialogs.panelRect[0], GameDialogs.panelRect[4],
			GameDialogs.panelRect[2], GameDialogs.panelRect[5]
		});
		TabControl.init();
		int tc=toks.length;
		for(int i=0;i<tc;i++)
		{
			TabControl.addItemWithOptions(TAB_ENEMYLOSE,
				emptyRows[i],
				null,
				false,
				(byte)44);
		}
		MenuGroup.removeGroup(TAB_ENEMYLOSE,true);
		CommandBuffer.addCommandEx(ct[0],
			40,
			2547,
			2547,
			"",
			BattleScreen.baseOffset);
		if(MenuGroup.addGroup(TAB_ENEMYLOSE)==0)
			{
				MenuGroup.addRollItem(TAB_ENEMYLOSE,
					ct[0],
					GameDialogs.panelRect[0]+GameDialogs.panelRect[2]-TipPanel.iconWidth(40),
					GameDialogs.bottomY);
			}
		loseState=0;
		enemyFocus = -1;
	}

	static int updateLosePanel()
	{
		if(GameDialogs.handleNav()==0)
		{
			return 0;
		}
		int xv=-1;//不关闭面板
		int quit=0;
		int sel=TipPanel.checkState();
		if(sel==0)
		{
			int oldFoc=enemyFocus;
			TabControl.handleInput(TAB_ENEMYLOSE, 3);
			enemyFocus=(byte)TabControl.getSelectedIndex(TAB_ENEMYLOSE);

			int themeIdx;
			if(loseState==1&&MenuGroup.getSelectedIndex(TAB_ENEMYLOSE) == 0&&
				(InputState.isKeyPressed(1)||InputState.isKeyHeld(1))){
				loseState=0;
				InputState.clearKeys();
			}
			if(InputState.isKeyPressed(262144))
			{
				loseState=1;
				TipPanel.markTime();
				MenuGroup.setSelection(TAB_ENEMYLOSE,MenuGroup.getFreeSlot(TAB_ENEMYLOSE)-1);
				InputState.clearKeys();
				return -1;
			}
			String gt=MenuGroup.handleInput(TAB_ENEMYLOSE,
				loseState==1?3:2);
			if(gt.endsWith("2"))
			{
				quit=1;
				InputState.clearKeys();
			}
			else if(gt.endsWith("1"))
			{
				loseState=1;
				return xv;
			}

			if(oldFoc==enemyFocus)
			{

				if(enemyFocus==0){
					themeIdx=updateLoseState();
				}else if(enemyFocus==1){
					themeIdx=checkBattleCount();
				}else{
					themeIdx=-1;
				}
				if(themeIdx >= 0)
					loseState=(byte)themeIdx;
			}
			else if(enemyFocus==0)
			{
				initLoseGene();
			}
			else if(enemyFocus==1)
			{
				buildUnitList();
			}
		}
		if(sel==2||quit!=0)
		{
			if(loseState==1)
			{
				xv=0;
			}
		}
		return xv;
	}

	static void drawLosePanel()
	{
		TipPanel.drawFramed(0x18,
			GameDialogs.panelRect[0]-20,
			GameDialogs.panelRect[1]+GameDialogs.lineGap-5,
			GameDialogs.panelRect[2]+40,
			GameDialogs.panelRect[3]-GameDialogs.lineGap+5);
		TipPanel.drawSlot(GameDialogs.panelRect[0]-20,
			GameDialogs.panelRect[1],
			GameDialogs.fontSize,
			GameDialogs.panelRect[2]+40,
			305,false);
		GameDialogs.drawSelection();
		TabControl.draw(TAB_ENEMYLOSE);
		if(enemyFocus==0)
		{
			drawLoseGene();
		}
		else if(enemyFocus==1)
		{
			drawUnitList();
		}
		MenuGroup.drawMenu(TAB_ENEMYLOSE,loseState==1,true);
	}

	// ==================== 战败基因面板 ====================

	public static void initLoseGene()
	{
		int k,cnt;
		ItemList.removeList(LIST_LOSE);
		short[] lr = new short[]{
			enemyRect[0],
			enemyRect[1],
			enemyRect[2],
			enemyRect[3]
		};
		if(ItemList.addList(LIST_LOSE,lr)==0)
		{
			if(isPaused()){
				if(attachmentDescs!=null)
				{
					cnt= attachmentDescs.length;
					for(k=0;k<cnt;k++){
						ItemList.addItem(LIST_LOSE,60);
					}
				}
			}else{
				if(docSenders!=null&&docSenders[battleIndex]!=null)
				{
					cnt=docSenders[battleIndex].length;
					for(k=0;k<cnt;k++){
						ItemList.addItem(LIST_LOSE,60);
					}
				}
			}
		}
	}

	public static int updateLoseState()
	{
		int note=ItemList.handleInput(LIST_LOSE, loseState==0?3:2);
		if(ItemList.getItemCount(LIST_LOSE)<=0&&loseState==0)
		{
			return 1;
		}
		if(note==ItemList.getItemCount(LIST_LOSE)&&loseState==0)
		{
			loseState=1;
			InputState.clearKeys();
			return 1;
		}
		if(note<=-100)
		{
			loseState=0;
			InputState.clearKeys();
			return 0;
		}
		if(note>=10000)
		{
			loseState=0;
			InputState.clearKeys();
			return 0;
		}
		return -1;
	}

	public static void drawLoseGene()
	{

		if(ItemList.getItemCount(LIST_LOSE)<=0)
		{
			TipPanel.drawFramed(5,
				enemyRect[0],
				enemyRect[1],
				enemyRect[2],
				enemyRect[3]);
			TipPanel.drawOutlinedText(TextTable.getText(1664, "", null),
				enemyRect[0]+5,
				enemyRect[1]+5,
				0x7EF8C3,
				0,
				0);
		}
		else
		{
			int lt=ItemList.getListMetrics(LIST_LOSE)[0];
			int tp=ItemList.getListMetrics(LIST_LOSE)[1];
			int wd=ItemList.getListMetrics(LIST_LOSE)[2];
			int ht=ItemList.getListMetrics(LIST_LOSE)[3];
			int sbx=lt+wd;
			ItemList.drawList(LIST_LOSE,sbx,tp,ht);
			int ih=ItemList.getListMetrics(LIST_LOSE)[5] / ItemList.getItemCount(LIST_LOSE)-3;
			int ofs=ItemList.getListMetrics(LIST_LOSE)[4];
			int[] sc=Graphics.getClip();
			Graphics.setClip(lt,
				tp, wd, ht);
			for(int j=0;j<ItemList.getItemCount(LIST_LOSE);j++){
				int itemY=ItemList.getItemOffset(LIST_LOSE,j);
				if(itemY+ih-ofs<=0)continue;
				if(itemY-ofs>ht)continue;
				boolean isFoc=ItemList.getSelectedIndex(LIST_LOSE)==j
					&&loseState==0;
				TipPanel.drawFramed(5,
					lt,
					tp+itemY-ofs,
					wd,
					ih
					);
				int dy=tp-ofs+itemY;
				String oi=isPaused()? (attachmentDescs[j]):(docSenders[battleIndex][j]);
				String[] lns=TextLayout.split(oi,"\n");
				int nl=lns.length;
				if(nl>3) nl=3;
					TipPanel.drawText(lns[0],
						lt+5,
						dy,
						0,
						0xcccccc);
					for(int k=1;k<nl;k++)
					{
						TipPanel.drawText(lns[k],
							lt+5,
							dy+k*20,
							0,
							0x32c859);
					}
				if(isFoc)
				{
					TipPanel.drawFramed(3,
						lt-2,
						tp+itemY-3-ofs,
						wd+4,
						ih+6
						);
				}
			}
			Graphics.setClip(sc[0],sc[1],sc[2],sc[3]);
		}
	}

	// ==================== 战败单位面板 ====================

	public static void buildUnitList()
	{
		InfoPanelCache.removePanel(LIST_UNIT);
		short[] ps=new short[]{};
		InfoPanelCache.addPanelData(LIST_UNIT,ps);
		int bc=0;
		int unmatchedCount;
		int i,j;
		short[][] primary=null, secondary=null;

		if(isPaused()) {
			primary=buffPairs;
			secondary=debuffPairs;
		}else{
			if(docIcons!=null&&docIcons[battleIndex]!=null){primary=docIcons[battleIndex];}
			if(docAreas!=null&&docAreas[battleIndex]!=null){secondary=docAreas[battleIndex];}
		}

		if(primary!=null) bc=primary.length;
		unmatchedCount=bc;
		if(secondary!=null)
		{
			for(i=0;i<secondary.length;i++)
			{
				boolean chk=true;
				for(j=0;j<bc;j++)
				{
					if(secondary[i][0]==primary[j][0])
					{
						chk=false;
						break;
					}
				}
				if(chk)unmatchedCount++;
			}
		}
		sourceBounds=new short[unmatchedCount];
		bc=0;
		if(primary!=null)
		{
			bc=primary.length;
			for(i=0; i<bc; i++)
			{
				sourceBounds[i]=primary[i][0];
			}
		}
		if(secondary!=null)
		{
			unmatchedCount=bc;
			for(i=0;i<secondary.length;i++)
			{
				boolean chk=true;
				for(j=0;j<bc;j++)
				{
					if(secondary[i][0]==primary[j][0])
					{
						chk=false;
						break;
					}
				}
				if(chk)
				{
					sourceBounds[unmatchedCount]=secondary[i][0];
					unmatchedCount++;
				}
			}
		}
		int ch=BattleScreen.lineHeight+BattleScreen.lineHeight*sourceBounds.length;
		InfoPanelCache.setRange(LIST_UNIT,ps[2],ch);
	}

	public static int checkBattleCount()
	{
		int ret;
		if(InfoPanelCache.handleInput(LIST_UNIT, loseState==0?3:2)==2
			||
			(InfoPanelCache.getPanel(LIST_UNIT)[3]>=InfoPanelCache.getPanel(LIST_UNIT)[7]&&loseState==0))
		{
			InputState.clearKeys();
			ret=1;
		}
		else
		{
			ret=-1;
		}
		return ret;
	}

	public static void drawUnitList()
	{
		TipPanel.drawFramed(5,
				enemyRect[0],
				enemyRect[1],
				enemyRect[2],
				enemyRect[3]);
		int lt=enemyRect[0]+5;
		int tp=enemyRect[1]+5;

		if(BattleScreen.sourceBounds.length>0){
			short[] pb=InfoPanelCache.getPanel(LIST_UNIT);
			short fx=pb[2];
			short fw=(short)(InfoPanelCache.drawPanel(LIST_UNIT,
				pb[0]+fx,
				pb[1]+5,
				pb[3]-10)?0:20);
			fx+=fw;
			int hy=tp-pb[5];
			int cx1=lt+fx/3;
			int cx2=lt+fx*2/3;
			int[]sc=Graphics.getClip();
			Graphics.setClip(pb[0], pb[1], fx, pb[3]);
			if(BattleScreen.lineHeight+hy>tp)
			{
				TipPanel.drawText(TextTable.getText(843, "", null),
					lt+15,
					hy,
					0,
					0x339999);
				TipPanel.drawText(TextTable.getText(1665, "", null),
					cx1,
					hy,
					0,
					0x339999);
				TipPanel.drawText(TextTable.getText(945, "", null),
					cx2,
					hy,
					0,
					0x339999);
			}
			int ry=hy+BattleScreen.lineHeight;
			short[][] primary=null, secondary=null;
			if(isPaused()){
				primary=buffPairs;
				secondary=debuffPairs;
			}else{
				if(docIcons!=null&&docIcons[battleIndex]!=null){primary=docIcons[battleIndex];}
				if(docAreas!=null&&docAreas[battleIndex]!=null){secondary=docAreas[battleIndex];}
			}

			for(int ui=0;ui<BattleScreen.sourceBounds.length;ui++){
				if(BattleScreen.lineHeight+ry<=tp)continue;
				if(ry>=contentHeight+tp)continue;
				TipPanel.drawText(((ui+1)+".")+
					ItemNames.getName(BattleScreen.sourceBounds[ui]),
					lt,
					ry+BattleScreen.lineHeight*ui,
					0,
					0x7EF8C3);
				boolean useDef=true;
				if(
					primary!=null)
				{
					for(int k=0;k<primary.length;k++)
					{
						if(BattleScreen.sourceBounds[ui]==primary[k][0])
						{
							TipPanel.drawText(""+primary[k][1],
								cx1,
								ry+BattleScreen.lineHeight*ui,
								0,
								0x7EF8C3);
							useDef=false;
							break;
						}
					}
				}
				if(useDef)
					TipPanel.drawText("0",
						cx1,
						ry+BattleScreen.lineHeight*ui,
						0,
						0x7EF8C3);
				useDef=true;
				if(secondary!=null)
				{
					for(int k=0;k<secondary.length;k++)
					{
						if(BattleScreen.sourceBounds[ui]==secondary[k][0])
						{
							TipPanel.drawText(""+
								secondary[k][1],
								cx2,
								ry+BattleScreen.lineHeight*ui,
								0,
								0x7EF8C3);
							useDef=false;
							break;
						}
					}
				}
				if(useDef)
					TipPanel.drawText("0",
						cx2,
						ry+BattleScreen.lineHeight*ui,
						0,
						0x7EF8C3);
			}
			Graphics.setClip(sc[0],sc[1],sc[2],sc[3]);
		}else {
			TipPanel.drawOutlinedText(TextTable.getText(1666, "", null),
				lt,
				tp,
				0x7EF8C3,
				0,
				0);
		}
	}

	static void initEnemyDefeat()
	{
		BattleScreen.enemyRect=new short[]{
			(short)(GameDialogs.panelRect[0]+5),
			(short)(GameDialogs.panelRect[4]+5+GameDialogs.lineHeight),
			(short)(GameDialogs.panelRect[2]-10),
			(short)(GameDialogs.panelRect[5]-10-GameDialogs.lineHeight)
		};
		BattleScreen.contentHeight=BattleScreen.enemyRect[3];
		int rightInset=TipPanel.iconWidth(40);
		String[] ct={""};
		short[][] toks={
		};
		TabControl.clearAll(TAB_ENEMYDEFEAT);
		TabControl.addTab(TAB_ENEMYDEFEAT,new short[]{
			GameDialogs.panelRect[0], GameDialogs.panelRect[4],
			GameDialogs.panelRect[2], GameDialogs.panelRect[5]
		});
		TabControl.init();
		int tc=toks.length;
		for(int i=0;i<tc;i++)
		{
			TabControl.addItemWithOptions(TAB_ENEMYDEFEAT,
				emptyRowsEnemy[i],
				null,
				false,
				(byte)44);
		}
		MenuGroup.removeGroup(TAB_ENEMYDEFEAT,true);
		CommandBuffer.addCommandEx(ct[0],
			40,
			2547,
			2547,
			"",
			rightInset);
		if(MenuGroup.addGroup(TAB_ENEMYDEFEAT)==0)
			{
				MenuGroup.addRollItem(TAB_ENEMYDEFEAT,
					ct[0],
					GameDialogs.panelRect[0]+GameDialogs.panelRect[2]-rightInset,
					GameDialogs.bottomY);
			}
		BattleScreen.enemyLoseState=0;
		BattleScreen.enemyKind=-1;
	}
}
