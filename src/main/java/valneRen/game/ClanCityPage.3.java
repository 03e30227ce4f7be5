package valneRen.game;

import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.InputState;
import scriptAPI.Renderer.AppState;
import scriptAPI.Renderer.DataReader;
import scriptAPI.Renderer.ImageDrawer;
import valneRen.data.TextTable;
import valneRen.data.ShituData;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.TipPanel;
import valneRen.net.network;

public class ClanCityPage {      
    static final byte STATE_NONE = 0;
    
    static final byte STATE_BUSY = 2;
    
    static final byte STATE_CONFIRM = 20;

    static byte currentState;
    
    static int countDown;
    
    static byte state;
    
    static byte flagRankRequest;
    
    static byte flagIconDirty;
    
    static boolean dirty;
    
    static short[] savedRect;
    
    public static boolean hasContent;
    
    static byte armyState;
    
    public static byte countryIndex;
    
    public static long[] relationIds;
    
    public static byte kingRank;
    
    public static byte kingLevel;
    public static short[] kingPosX;
    public static short[] kingPosY;
    public static short[] kingSize;
    
    static byte state2;
    
    static byte state3;
    
    static final short[][] RECT_TABLE = {};
    
    static boolean buttonEnabled;
    
    static byte buttonCount;
    
    static String hintText;
    
    static byte hintLevel;
    
    static long[][] applyIds;
    
    static String[][] brotherNames;
    
    static byte[][] applySexFlags;
    
    static byte[][] brotherLevels;
    
    static String[][] applyTitles;
    
    static boolean brotherReady;
    
    static String[][] guardTexts;
    
    static long[][] guardIds;
    
    static byte[][] guardLevels;
    
    // reads one list (id, name, two flags, title) from the named buffer into slot teamIndex
    static void loadItemTable(int teamIndex, String fieldName) {
        short count = DataReader.readShort(fieldName);
        applyIds[teamIndex] = new long[count];
        brotherNames[teamIndex] = new String[count];
        applySexFlags[teamIndex] = new byte[count];
        brotherLevels[teamIndex] = new byte[count];
        applyTitles[teamIndex] = new String[count];
        for (int i = 0; i < count; i++) {
            applyIds[teamIndex][i] = DataReader.readLong(fieldName);
            brotherNames[teamIndex][i] = DataReader.readString(fieldName);
            DataReader.readShort(fieldName);
            applySexFlags[teamIndex][i] = DataReader.readByte(fieldName);
            brotherLevels[teamIndex][i] = DataReader.readByte(fieldName);
            applyTitles[teamIndex][i] = DataReader.readString(fieldName);
        }
        if (teamIndex == 0) {
            ShituData.setMasterCount(applyIds[teamIndex].length);
        } else if (teamIndex == 1) {
            ShituData.setApprenticeCount(applyIds[teamIndex].length);
        } else if (teamIndex == 2) {
            ShituData.setBrotherCount(applyIds[teamIndex].length);
        }
        brotherReady = true;
        if (teamIndex == buttonCount) {
            buttonEnabled = false;
            showManaPanel(teamIndex);
        }
    }
    
  public static void drawMailPanel(){
	  PanelLayout.showMessageShort((short)230);
	  DrawUtil.drawFrame(5,PanelLayout.panelRect[0]+5,PanelLayout.panelRect[4]+5,PanelLayout.panelRect[2]-10,PanelLayout.panelRect[5]-10);
	  MenuGroup.drawGroup("mail",true);
	  
	  int cx=PanelLayout.panelRect[0]+10;
	  int cy;
	  short startX=PanelLayout.panelRect[4];
	  int txtH=DrawUtil.getElementHeight(11);
	  int space=(PanelLayout.panelRect[5]-txtH*3)/4;
	  cy=startX+space;
	  DrawUtil.drawText((TextTable.get(169,"",(String[][])null)+""+hintText),cx,cy,0,0x339999);
	  cy=startX+space*2+txtH;
	  DrawUtil.drawText((TextTable.get(1661,"",(String[][])null)+""),cx,cy+(txtH-Graphics.getFontHeight())/2,0,0x339999);
	  cy=startX+space*3+txtH*2;
	  DrawUtil.drawText((TextTable.get(170,"",(String[][])null)+""),cx,cy+(txtH-Graphics.getFontHeight())/2,0,0x339999);
	  
	  int x = MenuGroup.getItemX("mail",  "mail_inputTitle");
      int y = MenuGroup.getItemY("mail",  "mail_inputTitle");
      
      if (AppState.getPlatform() == 3) {
          cx = MenuGroup.getItemX("mail",  "mail_inputCont");
          int cy1 = y - (lineHeight - DrawUtil.getElementHeight(11)) / 2;
          
          MenuGroup.getItemY("mail",  "mail_inputCont");
          int wid=panelWidth/2 - 3;
          
          int[] clips = Graphics.getClip();
          Graphics.setColor(16383799);
          String titleText = mailTitle;
          String bodyText = mailBody;
          TipPanel.drawInputText(titleText, cx, y - (lineHeight - DrawUtil.getElementHeight(11)) / 2,panelWidth/2-10, 16383799,  MenuGroup.getSelectedIndex("mail") == 0);
          TipPanel.drawInputText(bodyText, cx, MenuGroup.getItemY("mail",  "mail_inputCont") - (lineHeight - DrawUtil.getElementHeight(11)) / 2,panelWidth/2-10, 16383799, MenuGroup.getSelectedIndex("mail") == 1);
          Graphics.setClip(clips[0], clips[1], clips[2], clips[3]);
      } else {
         
          if (!mailTitle.equals("")) {
              String tmp = mailTitle;
              cx =x+5;
              int mWid = panelWidth/2-20;
              DrawUtil.drawTextClipped(tmp, cx,y+(txtH-Graphics.getFontHeight())/2,mWid, 16383799);
          }    
         
          if (!mailBody.equals("")) {
              cx = MenuGroup.getItemX("mail",  "mail_inputCont");
              cy = MenuGroup.getItemY("mail",  "mail_inputCont");

              DrawUtil.drawTextClipped(mailBody, cx + 5,cy + (txtH - Graphics.getFontHeight()) / 2, panelWidth/2-20, 16383799);
          }
      }
  }
  
    static short lastX;
    
    static byte lastY;
    
    static byte lastKind;
    
    static long lastId;
    
    static byte inviteFlag;
    
    static short offsetX;
    
    static short offsetY;
    
    static short offsetW;
    
    static long[] idList;
    static int[] indexList;
    static int[] scoreList;
    static int[] costList;
    static int[] slotPosB;
    
    static String commanderName;      
    static byte dropCode;             
    static byte dropLevel;            
    static long goldAmount;              
    static byte dropKind;             
    static String descText;           
    static String detailText;                  
    static long detailValue;                
    static int detailCount;               
    static String roleGuild;          
    static String roleAlias;
	
	static byte detailKind;
	
    public static void setRoleData(String name, byte code, long gold, byte level, byte kind, String desc, String detail, long detailVal, int count, String guild, long id, short x, byte y, byte kindVal, long idVal, byte inviteFlag, String alias, byte detailKindVal, short offX, short offY, short offW) {
        commanderName = name;
        goldAmount = gold;
        dropCode = code;
        dropLevel = level;
        dropKind = kind;
        descText = desc;
        detailText = detail;
        detailValue = detailVal;
        detailCount = count;
        roleGuild = guild;
        roleId = id;
        lastX = x;
        lastY = y;
        lastKind = kindVal;
        lastId = idVal;
        ClanCityPage.inviteFlag = inviteFlag;
        roleAlias = alias;
        detailKind = detailKindVal;
        offsetX = offX;
        offsetY = offY;
        offsetW = offW;
    }
	
    static long roleId;  
    
    static byte dialogMode = 0;
    
    static void setDialogMode(boolean remote) {
        if (remote) {
            dialogMode = 1;
        } else {
            dialogMode = -1;
        }
    }
    
    private static short[] cacheShortList;
  
    private static long[] cacheLongList;
   
    private static int[] cacheIntList;
  
    private static int[] cacheIntListAlt;
    
    static void clearDialogMode() {
        dialogMode = 0;
    }
    
    static int getDialogMode() {
        return dialogMode;
    }
    
    
    public static int handleMailMenu() {
        int result = 0;
    	if(PanelLayout.handleNav()==0){
    	  MenuGroup.removeGroup("mail",true);
    	} else {
    	  String cont = InputState.getText("mailCont");
    	  if (!cont.equals("") && !cont.equals(mailBody)) {
              mailBody = cont;
              PanelLayout.needsRedraw = true;
          }
    	  String title=InputState.getText("");
    	
    	  if (!title.equals("") && !title.equals(mailTitle)) {
              mailTitle = title;
              PanelLayout.needsRedraw = true;
          }
    	  
          if (AppState.getPlatform() == 3) {
        	  mailTitle = InputState.getTextOrDefault("", mailTitle);
              mailBody = InputState.getTextOrDefault("mailCont", mailBody);
              if (MenuGroup.getSelectedIndex("mail")==0) {
                  InputState.showInlineInput(1, "", TextTable.get(1661, "", (String[][]) null), mailTitle, 0, 0, 20, 0, false);
              } else if (MenuGroup.getSelectedIndex("mail")==1) {
                  InputState.showInlineInput(1, "mailCont", TextTable.get(170, "", (String[][]) null), mailBody, 0, 0, 100, 0, false);
              }
          }
          if (InputState.isKeyPressed(1 << 17)) {
        	  DrawUtil.onNavigate();
              MenuGroup.setSelection("mail",2);
              InputState.clearKeys();
          } else if (InputState.isKeyPressed(1 << 18)) {
              DrawUtil.onNavigate();
              MenuGroup.setSelection("mail",MenuGroup.getFreeSlot("mail") - 1);
              InputState.clearKeys();
          }
          String tag = MenuGroup.handleInput("mail", 3);
          if (tag.endsWith("2")) {
               byte selectedIndex = MenuGroup.getSelectedIndex("mail");
               
               if (selectedIndex == 0) {
                   if (AppState.getPlatform() != 3) {
                       InputState.openInput("", TextTable.get(1661, "", (String[][]) null), mailTitle, 0, 0, 20, 0, false);
                   }
               } else if (selectedIndex == 1) {
                   if (AppState.getPlatform() != 3) {
                       InputState.openInput("mailCont", TextTable.get(170, "", (String[][]) null), mailBody, 0, 0, 100, 0, false);
                   }
               } else if (selectedIndex == 2) {
                   MenuGroup.removeGroup("mail", true);
                   return 1;
               } else if (selectedIndex == 3) {
                   MenuGroup.removeGroup("mail", true);
                   return result;
               }
          }
          result = -1;
    	}
          return result;
    }

    static String mailBody = "";
    
    static String mailTitle = "";
    
    public static void drawMailBox(){
    	
    }
    
  public static void openMailPanel(String  title) {
	  hintText=title;
     
    String[] labels={"","","",""};
    panelWidth=PanelLayout.panelRect[2] - 10;
    panelHeight2=PanelLayout.panelRect[5] - 10;
	int rowH=DrawUtil.getElementHeight(11);
	int space=(PanelLayout.panelRect[5] - rowH*3) / 4;
    int cmdBtnW=DrawUtil.getElementWidth(40);
    
    
    MenuGroup.removeGroup("mail",true);
    CommandBuffer.define(labels[0], 11, -1, -1, "",     panelWidth / 2);
    CommandBuffer.define(labels[1], 11, -1, -1, "",     panelWidth / 2);
    CommandBuffer.define(labels[2], 40, 2833, 2833, "",     cmdBtnW);
    CommandBuffer.define(labels[3], 40, 2547, 2547, "",     cmdBtnW);
    
    if (MenuGroup.addGroup("mail") == 0) {
        MenuGroup.addRollItem("mail", labels[0], PanelLayout.panelRect[0] + 10 + Graphics.stringWidth(""), PanelLayout.panelRect[4] + space*2 + rowH);
        MenuGroup.addRollItem("mail", labels[1], PanelLayout.panelRect[0] + 10 + Graphics.stringWidth(""), PanelLayout.panelRect[4] + space*3 + rowH * 2);
        MenuGroup.addRollItem("mail", labels[2], PanelLayout.panelRect[0], PanelLayout.bottomY);
        MenuGroup.addRollItem("mail", labels[3], PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - cmdBtnW, PanelLayout.bottomY);
      }
    }
  
    static byte levelCode;   
    
   
    static short[] mainBounds;
   
    static final int lineHeight    = Graphics.getFontHeight();
     
    static short[] headerRect; 
   
    static short[] bodyRect; 
 
    static int panelWidth = 0;
  
    static int panelHeight2 = 0;
   
    static short[] armyRect;
  
    static int rowHeight = DrawUtil.getElementHeight(8);
   
    static int armyBtnWidthRight = ClanCityPage.margin * 2 + 40;
   
    static int armyBtnWidthLeft = ClanCityPage.margin * 2 + 60;
   
    public static void initPanels() {
        resetAll();
        armyBtnWidthRight = DrawUtil.getElementWidth(40);
        armyBtnWidthLeft = DrawUtil.getElementWidth(41);
        rowHeight = DrawUtil.getElementHeight(40);
        levelCode = 0;
       
        buildMainMenu();
    
        PanelLayout.setBakEnabled(false);
    }
    
    public static void layoutMenu() {
        String[] labels = {"relation_delete"};
        kingLevel = (byte) lastLayoutH;
        int btnWidth = DrawUtil.getElementWidth(40);
        int btnWidthLeft = DrawUtil.getElementWidth(41);
        int btnHeight = DrawUtil.getElementHeight(40);
        
        // header area is computed once from the main bounds
        if (headerRect == null) {
            short[] bounds = PanelLayout.getMainBounds();
            int titleH = TipPanel.getHeaderHeight(0);
            mainBounds = bounds;
            headerRect = new short[]{(short)(mainBounds[0] + 25), (short)(mainBounds[1] + titleH + 45), 
                                     (short)(mainBounds[2] - 50), 
                                     (short)(mainBounds[3] - 45 - titleH - (DrawUtil.getElementHeight(40) + 25))};
        }
          
          if (kingLevel == 0) {
              kingPosY = new short[]{(short)(mainBounds[0] + 25), 
                                   (short)(mainBounds[1] + mainBounds[3] - 15 - btnHeight), 
                                    (short)btnWidthLeft,
                                    (short)btnHeight};
              kingPosX = new short[]{(short)(kingPosY[0] + kingPosY[2] + 10), kingPosY[1], 
                                 (short)btnWidth, (short)btnHeight};
          } else {
              kingPosX = new short[]{(short)(mainBounds[0] + 25), 
                              (short)(mainBounds[1] + mainBounds[3] - 15 - btnHeight), 
                              (short)btnWidth, (short)btnHeight};
              if (kingLevel == 1) {
                 kingSize = new short[]{(short)(headerRect[0] + headerRect[2] / 2 - btnWidth / 2), 
                                   (short)(mainBounds[1] + mainBounds[3] - btnHeight - 15), 
                                         (short)btnWidth, (short)btnHeight};
              }
          }

            int itemHeight = 30;
            if (kingLevel == 2) {
                itemHeight = lineHeight * 2 + 6;
            }
           
            ItemList.removeList("relation");
            if (ItemList.addList("relation", 
            new short[]{bodyRect[0], bodyRect[1], (short)(bodyRect[2] - 20), bodyRect[3]}) 
                                            == 0 && relationIds != null) {
                    for (int i = 0; i < relationIds.length; i++) {
                        ItemList.addItem("relation", itemHeight);
                    }
            }
          kingRank = 0;
    }

    public static void showMenu(int idx) {
        ClanCityPage.lastLayoutH = -1;
        TabControl.selectItem("maimenu", idx);
    }
    
    static int lastLayoutH;
    
    public static void drawArmyPanel() {
    	String[] labels={ "", "" };
    	 
        MenuGroup.removeGroup("armyact",true);
        
        CommandBuffer.define(labels[0], 6, 2640, 2640, "", armyBtnWidthLeft);
        CommandBuffer.define(labels[1], 1, 2547, 2547, "", armyBtnWidthRight);
        
        if (MenuGroup.addGroup("armyact") == 0) {
        	MenuGroup.addRollItem("armyact", labels[0], DrawUtil.x + 5, DrawUtil.y + (DrawUtil.height) - 3 - rowHeight);
            MenuGroup.addRollItem("armyact", 
            		labels[1], DrawUtil.x + DrawUtil.width - 5 - armyBtnWidthRight, DrawUtil.y + (DrawUtil.height)- 3  - rowHeight);
        }
        ItemList.removeList("armyact");
        if (ItemList.addList("armyact", new short[]{}) == 0 
                && guardIds != null && guardIds[countryIndex] != null) {
        	 for (int i = 0; i < guardIds[countryIndex].length; i++) {
                 ItemList.addItem("armyact", 30);
             }
        }

        armyState = 0;
    }
  
    public static int runSubState() {
        int state;
       
       if (hintLevel == 0) {
           state = updateArmyAction();
       } else {
           if (hintLevel == 2) {
               if (checkSubStateDone() == 0) {
                   hintLevel = 0;
               }
           } else if (hintLevel == 3 && DrawUtil.handleResult() == 1) {
               hintLevel = 0;
           }
           state = -1;
       }
        return state;
    }
    
   public static void drawSubState() {
       if (hintLevel == 0) {
    	  drawArmyList();
       } else if (hintLevel == 2) {
           finishSubState();
       }
    }
    
    
    public static void drawArmyList(){
    	PanelLayout.drawTitle(TextTable.get( 1077, "", (String[][]) null));
    	MenuGroup.drawGroupFocused("armyact", armyState == 1, false);
    	short listX = ItemList.getListMetrics("armyact")[0];
        short listY = ItemList.getListMetrics("armyact")[1];
        short listW = ItemList.getListMetrics("armyact")[2];
        short listH = ItemList.getListMetrics("armyact")[3];
        if (ItemList.getItemCount("armyact") > 0&&!hasContent) {
            int scrollX = listX + listW;
           ItemList.drawList("armyact", 
                                scrollX, 
                                listY, 
                                listH);
            int itemH = ItemList.getListMetrics("armyact")[5] / ItemList.getItemCount("armyact") - 3;
            short scrollY = ItemList.getListMetrics("armyact")[4];
            int[] scr = Graphics.getClip();
            Graphics.setClip(listX, listY - 3, listW, listH);
            
            for (int i=0;i<ItemList.getItemCount("armyact");i++) {
                int itemY = ItemList.getItemOffset("armyact", i);
                if (!(itemY + itemH - scrollY > 0 && itemY - scrollY <= listH)) {
                    continue;
                }
                boolean isSelected = ItemList.getSelectedIndex("armyact") == i && armyState == 0;
                DrawUtil.drawFrame(5,listX, 
                            listY + itemY - scrollY, 
                            listW, 
                            itemH);
                int itemBaseY = listY;
                itemBaseY -= scrollY;
                itemBaseY += itemY;
	            String msg;
                int type;
                if (guardLevels[countryIndex][i] == 0) {
                    type = 1993;
                } else {
                    type = 1994;
                }
                int flagH = ImageDrawer.getHeight(type, 0);
                int flagW = ImageDrawer.getWidth(type, 0);
	          
                msg = guardTexts[countryIndex][i];
	      
                ImageDrawer.draw(type, listX + 5, (itemH - flagH) / 2 + itemBaseY, 0);
                DrawUtil.drawTextClipped(msg, listX + 10 + flagW, itemBaseY, listW - 15 - flagW, 8321219);
             
	            if (isSelected) {
                    itemBaseY -= 3;
                    DrawUtil.drawFrame(3,listX - 2, itemBaseY, listW + 4, itemH + 3 * 2);
                }
            }
            Graphics.setClip(scr[0], scr[1], scr[2], scr[3]);

        } else {
            DrawUtil.drawFrame(5, listX, listY, listW, listH);
            String msg = hasContent ? TextTable.get(1078, "", (String[][]) null) : TextTable.get(5, "", (String[][]) null);
            DrawUtil.drawTextStyled(msg, listX + 5, listY + 10, 8321219, 0, 0);
        }
    }
    
    
    public static int updateArmyAction(){
          int listMode = 3;
          int eventType = DrawUtil.checkState();
          if (eventType == 0) {
              if (armyState == 1) {
                  byte buttonIdx = MenuGroup.getSelectedIndex("armyact");
                  if ((InputState.isKeyPressed(1) || InputState.isKeyReleased(1)) && buttonIdx == 0) {
                      armyState = 0;
                      InputState.clearKeys();
                  }
              }
              if (InputState.isKeyPressed(1 << 17)) {
            	  armyState = 1;
                  DrawUtil.onNavigate();
                  MenuGroup.setSelection("armyact",0);
                  InputState.clearKeys();
              } else if (InputState.isKeyPressed(1 << 18)) {
            	  armyState = 1;
                  DrawUtil.onNavigate();
                  MenuGroup.setSelection("armyact",MenuGroup.getFreeSlot("armyact") - 1);
                  InputState.clearKeys();
              }
              String inputStatus = MenuGroup.handleInput("armyact", armyState == 1 ? 3 : 2);
              
              if (inputStatus.endsWith("2")) {
                  eventType = 2;
              } else if (inputStatus.endsWith("1")) {
                  armyState = 1;
              }
              int idx = ItemList.handleInput("armyact", armyState != 0 ? 2 : listMode);

              if (ItemList.getItemCount("armyact") <= 0 && armyState == 0) {
            	  armyState = 1;
              } else if (idx == ItemList.getItemCount("armyact") && armyState == 0) {
            	  armyState = 1;
                  InputState.clearKeys();
              } else if (idx <= -100) {
            	  armyState = 0;
              } else if (idx >= 10000) {
            	  armyState = 0;
                  eventType = 2;
              }
          }

          if (eventType == 2) {
              if (armyState == 0) {
                  ItemList.getSelectedIndex("armyact");
              } else if (armyState == 1) {
                  byte buttonIdx = MenuGroup.getSelectedIndex("armyact");
                  if (buttonIdx == 1) {
                      MenuGroup.removeGroup("armyact",true);
                      ItemList.removeList("armyact");
                      return 0;
                  }
                  if(buttonIdx==0){
                	 DrawUtil.showTip(TextTable.get(284, "", (String[][]) null));
                  }
              }
          }
          return -1;
    }
  
  public static int checkSubStateDone() {
        return -1;
  }
  
  public static void finishSubState() {
  }
  
    public static void showRoleInfo(long targetId) {
        RoleDetail.setRoleId(targetId);
        RoleDetail.open(1);
    }
  
    // looks the role up by name when one is given, else by id
    static void requestRoleInfo(long targetId, String name) {
        setWaitState(0);
        DataReader.beginWrite("reqRoleInfo");
        if (name != null) {
            DataReader.writeByte("reqRoleInfo", (byte) 1);
            DataReader.writeString("reqRoleInfo", name);
        } else {
            DataReader.writeByte("reqRoleInfo", (byte) 0);
            DataReader.writeLong("reqRoleInfo", targetId);
        }
        byte[] data = DataReader.toByteArray("reqRoleInfo");
        DataReader.release("reqRoleInfo");
        network.send((short) 4384, data);
        clearDialogMode();
    }
  
    public static void requestCountryMemberCtrl(long targetId, String name, int action) {
        DataReader.beginWrite("reqCountryMemberCtrl");
        if (name != null) {
            DataReader.writeByte("reqCountryMemberCtrl", (byte) 1);
            DataReader.writeString("reqCountryMemberCtrl", name);
        } else {
            DataReader.writeByte("reqCountryMemberCtrl", (byte) 0);
            DataReader.writeLong("reqCountryMemberCtrl", targetId);
        }
        DataReader.writeByte("reqCountryMemberCtrl", (byte) action);
        byte[] data = DataReader.toByteArray("reqCountryMemberCtrl");
        DataReader.release("reqCountryMemberCtrl");
        network.send((short) 5120, data);
    }
  
    public static void requestRoleRelation(long targetId, String name, int relationType, int action) {
        DataReader.beginWrite("ReqActRoleRelation");
        if (name != null) {
            DataReader.writeByte("ReqActRoleRelation", (byte) 1);
            DataReader.writeString("ReqActRoleRelation", name);
        } else {
            DataReader.writeByte("ReqActRoleRelation", (byte) 0);
            DataReader.writeLong("ReqActRoleRelation", targetId);
        }
        DataReader.writeByte("ReqActRoleRelation", (byte) relationType);
        DataReader.writeByte("ReqActRoleRelation", (byte) action);
        byte[] data = DataReader.toByteArray("ReqActRoleRelation");
        DataReader.release("ReqActRoleRelation");
        network.send((short) 4386, data);
    }
  
    public static void updateRoleStatus(long id, short status, long value) {
        if (idList != null) {
            for (int i = 0; i < idList.length; i++) {
                if (id == idList[i]) {
                    cacheShortList[i] = status;
                    cacheLongList[i] = value;
                    return;
                }
            }
        }
    }
  
    public static void updateRoleStats(long id, int[] costs, int[] scores, int[] extra) {
        if (idList != null) {
            for (int i = 0; i < idList.length; i++) {
                if (id == idList[i]) {
                    costList[i] = costs[0];
                    slotPosB[i] = costs[1];
                    indexList[i] = scores[0];
                    scoreList[i] = scores[1];
                    cacheIntList[i] = extra[0];
                    cacheIntListAlt[i] = extra[1];
                    return;
                }
            }
        }
    }
}
