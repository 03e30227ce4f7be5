package valneRen.game;

import scriptAPI.Renderer;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.net.PacketBuffer;

public class CountryPage {
   static byte menuState;
   static byte subMenuState;
   static byte panelState;
   static final byte STATE_DEFAULT = 0;
   static String applyRoleName;
   static byte donateMode;
   static byte allyMode;
   static String titleText;
   public static boolean busy;
   static byte armyPhase2;
   static int dutyIndex;
   static byte dutyState;
   static byte flagI;
   static byte detailMode;
   static int listHeight;
   static byte allyMode2;
   public static byte countryMode;
   static int countC;
   static long adjustMax;
   static long adjustCountry;
   static long adjustMax2;
   static short[] adjustBounds;
   static String adjustLabel;
   static String adjustLabel2;
   public static byte changeCountryState;
   public static long countryId;
   static short[] adjustRect;
   static String illuText;
   static byte illuFlag;
   static String[] dutyNames;
   static String[][] dutyNames2;
   static String[][] dutyExtras;
   static short[] rankInfo;
   static long[][] allyIds2;
   static int armyStage;
   static byte byteC;
   static String countryTitle;
   static String applyReason;
   static String roleName;
   static String extraText2;
   static String iconText;
   static int countJ;
   static int countK;
   static int countL;
   static int countM;
   static int countN;
   static long funds;
   static int avg3;
   static int screenWidth = Renderer.Screen.getWidth();
   static int panelWidth = TipPanel.frameWidth - 10;
   static int returnButtonWidth = buttonGap * 2 + 40;
   static final short[][] tabIcons = {{2285, 2284}, {2287, 2286}, {2278, 2279}, {2168, 2167}, {2172, 2171}};
   static String applyFoodText = "0";
   static String adjustText = "";

   public static void setCountryId(long cid) {
      countryId = cid;
      GameStarter.resetState();
      changeCountryState = 0;
   }

   public static void setDonateTitle(String title) {
      applyRoleName = title;
   }

   static void sendCountryCorpMemCtrl(long cid, int flag) {
      Renderer.DataReader.begin("reqCountryCorpMemCtrl");
      Renderer.DataReader.write("reqCountryCorpMemCtrl", cid);
      Renderer.DataReader.write("reqCountryCorpMemCtrl", (byte)flag);
      byte[] data = Renderer.DataReader.toBytes("reqCountryCorpMemCtrl");
      Renderer.DataReader.release("reqCountryCorpMemCtrl");
      PacketBuffer.addPacket((short)5180, data);
   }

   /**
    * The stage is stored in armyStage before sending, so later handling can tell which stage was
    * asked for. The three int arguments are each cut to a short, so values above 32767 wrap.
    */
   static void sendCountryCorpMemSetup(long cid, int stage, long rid, long mrid, int i1, int i2, int i3) {
      armyStage = stage;
      // This reuses the "reqCountryCorpMemCtrl" buffer name but is sent under packet 5178, not
      // 5180. Only the packet id tells the two requests apart.
      Renderer.DataReader.begin("reqCountryCorpMemCtrl");
      Renderer.DataReader.write("reqCountryCorpMemCtrl", cid);
      Renderer.DataReader.write("reqCountryCorpMemCtrl", (byte)stage);
      Renderer.DataReader.write("reqCountryCorpMemCtrl", rid);
      Renderer.DataReader.write("reqCountryCorpMemCtrl", mrid);
      Renderer.DataReader.write("reqCountryCorpMemCtrl", (short)i1);
      Renderer.DataReader.write("reqCountryCorpMemCtrl", (short)i2);
      Renderer.DataReader.write("reqCountryCorpMemCtrl", (short)i3);
      byte[] data = Renderer.DataReader.toBytes("reqCountryCorpMemCtrl");
      Renderer.DataReader.release("reqCountryCorpMemCtrl");
      PacketBuffer.addPacket((short)5178, data);
   }

   static void sendCountryDonate(long cid, long i1, long i2) {
      Renderer.DataReader.begin("REQ_COUNTRY_DONATE_RESOUTCE");
      Renderer.DataReader.write("REQ_COUNTRY_DONATE_RESOUTCE", cid);
      Renderer.DataReader.write("REQ_COUNTRY_DONATE_RESOUTCE", i1);
      Renderer.DataReader.write("REQ_COUNTRY_DONATE_RESOUTCE", i2);
      byte[] data = Renderer.DataReader.toBytes("REQ_COUNTRY_DONATE_RESOUTCE");
      Renderer.DataReader.release("REQ_COUNTRY_DONATE_RESOUTCE");
      PacketBuffer.addPacket((short)5132, data);
   }

   static void sendCountryApply(long cid, long type, String s) {
      Renderer.DataReader.begin("reqCountryApplyResource");
      Renderer.DataReader.write("reqCountryApplyResource", cid);
      Renderer.DataReader.write("reqCountryApplyResource", type);
      Renderer.DataReader.writeString("reqCountryApplyResource", s);
      byte[] data = Renderer.DataReader.toBytes("reqCountryApplyResource");
      Renderer.DataReader.release("reqCountryApplyResource");
      PacketBuffer.addPacket((short)5154, data);
   }

   /**
    * adjustMax and adjustMax2 both start at the given cid, and the input text is seeded with that
    * value. The panel therefore opens showing the maximum.
    */
   public static void openAdjustPanel(long level, long cid, String title, String caption) {
      adjustCountry = level;
      adjustMax = cid;
      adjustMax2 = cid;
      adjustText = adjustMax2 + "";
      Renderer.InputState.resetInput("adjust");
      adjustLabel = title;
      adjustLabel2 = caption + "：";
      String[] adjustLabel3 = new String[]{"inputadjust", "adjustmax", "adjustsure", "adjustreturn"};
      int raligw = TipPanel.iconWidth(40);
      int drawy = TipPanel.iconHeight(40);
      int drawx = GameDialogs.panelRect[2] * 17 / 24;
      int drawy2 = Renderer.ImageDrawer.getImageHeight(1893, 0) * 3;
      adjustRect = new short[]{GameDialogs.panelRect[0], GameDialogs.panelRect[4], GameDialogs.panelRect[2], GameDialogs.panelRect[5]};
      int inputx = GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - drawy;
      int maxx = Renderer.Graphics.stringWidth(adjustLabel2);
      MenuGroup.removeGroup("adjust", true);
      // Commands are registered before the group is built. The roll items added below refer to
      // them by these names.
      CommandBuffer.addCommandEx(adjustLabel3[0], 11, -1, -1, "", panelWidth / 2);
      CommandBuffer.addCommandEx(adjustLabel3[1], 40, 2663, 2663, "", raligw);
      CommandBuffer.addCommandEx(adjustLabel3[2], 40, 2570, 2570, "", raligw);
      CommandBuffer.addCommandEx(adjustLabel3[3], 40, 2547, 2547, "", raligw);
      // Items are laid out only when addGroup returns 0. Any other result leaves the group without
      // positions from this call.
      if(MenuGroup.addGroup("adjust") == 0) {
         MenuGroup.addRollItem("adjust", adjustLabel3[0], (screenWidth - (panelWidth / 2 + maxx)) / 2 + maxx, GameDialogs.panelRect[4] + GameDialogs.panelRect[5] / 2 + 40);
         MenuGroup.addRollItem("adjust", adjustLabel3[2], GameDialogs.panelRect[0], inputx);
         MenuGroup.addRollItem("adjust", adjustLabel3[1], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - raligw) / 2, inputx);
         MenuGroup.addRollItem("adjust", adjustLabel3[3], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - raligw, inputx);
      }

      // Index 1 is the second roll item added, the confirm button, so focus starts there rather
      // than on the input field.
      MenuGroup.setSelection("adjust", 1);
      adjustBounds = new short[]{(short)((screenWidth - drawx) / 2), (short)(GameDialogs.panelRect[4] + GameDialogs.panelRect[5] / 2 + 40 + TipPanel.iconHeight(11) + 10), (short)drawx, (short)drawy2};
      short[] messageRect = new short[]{(short)(GameDialogs.panelRect[0] + 5), (short)(GameDialogs.panelRect[4] + 5), (short)(GameDialogs.panelRect[2] - 30), (short)(GameDialogs.panelRect[5] / 2 - 9)};
      InfoPanelCache.removePanel("INFOPANEL_OPENMULTI_ITEM_INFO");
      InfoPanelCache.addPanelData("INFOPANEL_OPENMULTI_ITEM_INFO", messageRect);
      // The scroll range is the wrapped title height plus 10 px of padding, measured at the
      // message width.
      int textHeight = TipPanel.wrapHeight(title, messageRect[2]) + 10;
      InfoPanelCache.setRange("INFOPANEL_OPENMULTI_ITEM_INFO", messageRect[2], textHeight);
   }

   /**
    * The leading byte tells the server which form follows: 1 means a name string, 0 means the
    * faction id. A non-null name always wins, and the faction is then not sent.
    */
   static void sendCreateCountry(long faction, String name) {
      Renderer.DataReader.begin("reqCreateCountry");
      if(name != null) {
         Renderer.DataReader.write("reqCreateCountry", (byte)1);
         Renderer.DataReader.writeString("reqCreateCountry", name);
      } else {
         Renderer.DataReader.write("reqCreateCountry", (byte)0);
         Renderer.DataReader.write("reqCreateCountry", faction);
      }

      byte[] data = Renderer.DataReader.toBytes("reqCreateCountry");
      Renderer.DataReader.release("reqCreateCountry");
      PacketBuffer.addPacket((short)5186, data);
   }

   public static void sendCountryMilitary(long countryId, String rname, int mtype) {
      Renderer.DataReader.begin("reqCountryMilitary");
      Renderer.DataReader.write("reqCountryMilitary", countryId);
      // mtype is written as a full int before the name. The server expects this order.
      Renderer.DataReader.write("reqCountryMilitary", mtype);
      Renderer.DataReader.writeString("reqCountryMilitary", rname);
      byte[] data = Renderer.DataReader.toBytes("reqCountryMilitary");
      Renderer.DataReader.release("reqCountryMilitary");
      PacketBuffer.addPacket((short)5166, data);
   }

   static void sendCountryAssignResource(long count, String country, int rname, long itemtype) {
      Renderer.DataReader.begin("reqCountryAssignResource");
      // This mirrors sendCreateCountry with the flag inverted. A null country sends flag 0 plus
      // the numeric count, and a non-null one sends flag 1 plus the string.
      if(country == null) {
         Renderer.DataReader.write("reqCountryAssignResource", (byte)0);
         Renderer.DataReader.write("reqCountryAssignResource", count);
      } else {
         Renderer.DataReader.write("reqCountryAssignResource", (byte)1);
         Renderer.DataReader.writeString("reqCountryAssignResource", country);
      }

      // rname is narrowed to a byte, so values outside -128..127 wrap. For example, 200 is sent as
      // -56.
      Renderer.DataReader.write("reqCountryAssignResource", (byte)rname);
      Renderer.DataReader.write("reqCountryAssignResource", itemtype);
      byte[] data = Renderer.DataReader.toBytes("reqCountryAssignResource");
      Renderer.DataReader.release("reqCountryAssignResource");
      PacketBuffer.addPacket((short)5150, data);
   }

   static void sendCreateCountryInfo(long cid, String cname, String detail, String leaderInfo) {
      // This shares the "reqCreateCountry" buffer name with sendCreateCountry but goes out as
      // packet 5184, not 5186.
      Renderer.DataReader.begin("reqCreateCountry");
      Renderer.DataReader.write("reqCreateCountry", cid);
      Renderer.DataReader.writeString("reqCreateCountry", cname);
      Renderer.DataReader.writeString("reqCreateCountry", detail);
      Renderer.DataReader.writeString("reqCreateCountry", leaderInfo);
      byte[] data = Renderer.DataReader.toBytes("reqCreateCountry");
      Renderer.DataReader.release("reqCreateCountry");
      PacketBuffer.addPacket((short)5184, data);
   }

   /**
    * Reads the country-info reply in fixed wire order: five strings, int, int, short, short, int,
    * long, int, then the main city id as a long. Reordering any read shifts every later field.
    */
   public static void readCountryInfo(String msg, int type) {
      countryTitle = Renderer.DataReader.readString(msg);
      applyReason = Renderer.DataReader.readString(msg);
      roleName = Renderer.DataReader.readString(msg);
      extraText2 = Renderer.DataReader.readString(msg);
      iconText = Renderer.DataReader.readString(msg);
      countJ = Renderer.DataReader.readInt(msg);
      countK = Renderer.DataReader.readInt(msg);
      countL = Renderer.DataReader.readShort(msg);
      countM = Renderer.DataReader.readShort(msg);
      countN = Renderer.DataReader.readInt(msg);
      funds = Renderer.DataReader.readLong(msg);
      avg3 = Renderer.DataReader.readInt(msg);
      long mainCity = Renderer.DataReader.readLong(msg);
      // Only type 0 acts on byteC. Any other type just shows the loading notice and leaves the
      // page state alone, although all fields above have already been overwritten.
      if(type == 0) {
         if(byteC == 0) {
            GameStarter.resetState();
         } else if(byteC == 1) {
            TipPanel.setOpen(false);
            setCountryId(mainCity);
            countryMode = 4;
         } else if(byteC == 2) {
            TipPanel.setOpen(false);
            setCountryId(mainCity);
            TopListScreen.pageState = 4;
         } else if(byteC == 3) {
            TipPanel.setOpen(false);
            setCountryId(mainCity);
            CityPanel.pageCounter = 17;
         } else if(byteC == 5) {
            // This indexes allyIds2 row 1 by the current "allyadd" selection rather than using
            // mainCity, so that list must still hold a valid selection when the reply arrives.
            setCountryId(allyIds2[1][ItemList.getSelectedIndex("allyadd")]);
            allyMode2 = 6;
         } else if(byteC == 6) {
            setCountryId(mainCity);
            allyMode2 = 7;
         }
      } else {
         TipPanel.showMessage(TextTable.getText(590, "di_提示国家加载", (String[][])null));
      }

   }

   public static void showIllustration(String msg, short id) {
      boolean close = true;
      if(msg != null) {
         GameDialogs.showMessage(msg);
      } else {
         GameDialogs.showMessageShort(id);
      }

      // When illuFlag is 1 the menu is drawn active. Otherwise `close`, which is always true here,
      // decides, so the argument is always true.
      MenuGroup.drawMenu("illu", (illuFlag == 1?true:close), false);
      int drawx = GameDialogs.panelRect[0] + 5;
      int drawy = GameDialogs.panelRect[4] + 5;
      short panel = InfoPanelCache.getPanel("illu")[5];
      TipPanel.drawFramed(5, drawx, drawy, panelWidth, listHeight);
      InfoPanelCache.drawPanel("illu", panelWidth + drawx - 5, drawy + 3, listHeight - 6);
      Renderer.Graphics.setColor(6280918);
      // The text is drawn shifted up by the panel's scroll offset (element 5) and clipped to the
      // framed box inside a 5 px margin.
      Renderer.Graphics.drawTextInRect(illuText, drawx + 5, drawy + 5 - panel, drawx + 5, drawy + 5, panelWidth - 15, listHeight - 10);
   }

   /**
    * icon and caption pair up index by index. The last icon slot is always the return button, and
    * the caption array needs at least icon.length - 1 entries.
    */
   public static void openDonatePanel(String message, short[] icon, String[] caption) {
      applyRoleName = message;
      int bSize = TipPanel.iconHeight(8);
      panelWidth = GameDialogs.panelRect[2] - 10;
      listHeight = bSize + 40;
      countC = GameDialogs.panelRect[5] - 15 - listHeight;
      MenuGroup.removeGroup("sui_donate", true);

      int buttonCount2;
      // Every donate command up to icon.length is cleared first, so stale buttons from an earlier,
      // longer call could still remain.
      for(buttonCount2 = 0; buttonCount2 < icon.length; ++buttonCount2) {
         CommandBuffer.removeCommand("sui_donate" + buttonCount2);
      }

      for(buttonCount2 = 0; buttonCount2 < icon.length - 1; ++buttonCount2) {
         CommandBuffer.addCommandEx("sui_donate" + buttonCount2, 48, (int)icon[buttonCount2], (int)icon[buttonCount2], caption[buttonCount2], TipPanel.iconWidth(8));
      }

      CommandBuffer.addCommandEx("sui_donate" + (icon.length - 1), 40, 2547, 2547, "", returnButtonWidth);
      if(MenuGroup.addGroup("sui_donate") == 0) {
         int s = GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - 5 - bSize - 20;

         for(buttonCount2 = 0; buttonCount2 < icon.length - 1; ++buttonCount2) {
            // With one action button it is centred on screen. Otherwise buttons are spaced with
            // equal gaps, sized for two icon widths. For example, with a panel width of 300, an
            // icon width of 60 and panel x of 0, the gap is (300 - 120) / 3 = 60, so buttons sit
            // at x = 60 and x = 180.
            if(icon.length == 2) {
               MenuGroup.addRollItem("sui_donate", "sui_donate" + buttonCount2, (screenWidth - TipPanel.iconWidth(8)) / 2, s);
            } else {
               MenuGroup.addRollItem("sui_donate", "sui_donate" + buttonCount2, GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - TipPanel.iconWidth(8) * 2) / 3 * (buttonCount2 + 1) + TipPanel.iconWidth(8) * buttonCount2, s);
            }
         }

         MenuGroup.addRollItem("sui_donate", "sui_donate" + (icon.length - 1), GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40), GameDialogs.bottomY);
      }

      InfoPanelCache.removePanel("sui_donate");
      // The message area is 5 px inside the panel, 30 px narrower to leave room for the scroll
      // bar, and countC - 10 tall, so it stops above the button row.
      short[] donateMsg = new short[]{(short)(GameDialogs.panelRect[0] + 5), (short)(GameDialogs.panelRect[4] + 5), (short)(GameDialogs.panelRect[2] - 30), (short)(countC - 10)};
      InfoPanelCache.addPanelData("sui_donate", donateMsg);
      int textHeight = TipPanel.wrapHeight(applyRoleName, donateMsg[2]) + 10;
      InfoPanelCache.setRange("sui_donate", donateMsg[2], textHeight);
      // Setting donateMode to 1 makes drawDonatePanel draw the menu as active.
      donateMode = 1;
   }

   public static void drawDonatePanel(short msgId) {
      boolean close = false;
      GameDialogs.showMessageShort(msgId);
      TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
      short[] messageRect = InfoPanelCache.getPanel("sui_donate");
      int x = messageRect[0];
      int y = messageRect[1];
      short width = messageRect[2];
      int height = messageRect[3];
      short scrollOffset = messageRect[5];
      // widen the text area when no scroll bar is drawn
      int textWidth = width + (InfoPanelCache.drawPanel("sui_donate", x + width, y + 5, height - 10)?0:20);
      Renderer.Graphics.setColor(3328089);
      Renderer.Graphics.drawTextInRect(applyRoleName, x + 5, y + 5 - scrollOffset, x + 5, y + 5, textWidth - 10, height - 10);
      MenuGroup.drawMenu("sui_donate", donateMode == 1?true:close, true);
   }

   public static void drawDutyPanel() {
      GameDialogs.showMessageShort((short)316);
      MenuGroup.drawMenu("dutymana", dutyState == 1, false);
      short[] panel = ItemList.getListMetrics("dutymana");
      short offsetX = panel[0];
      short offsetY = panel[1];
      short panelWidth = panel[2];
      short listHeight = panel[3];
      boolean hasLeft = ItemList.drawList("dutymana", offsetX + panelWidth, offsetY + 5, listHeight - 10);
      int itemWidth = panelWidth + (hasLeft?0:20);
      short listPanelHeight = panel[5];
      // Item height is the list's content height split evenly across items, minus 3 px of spacing.
      // An empty list makes this divide by zero.
      int itemHeight = listPanelHeight / ItemList.getItemCount("dutymana") - 3;
      short scrollOffset = panel[4];
      // The clip is saved here and restored after the loop, so drawing outside the list does not
      // stay clipped.
      int[] clipping = Renderer.Graphics.getClip();
      Renderer.Graphics.setClip(offsetX, offsetY, itemWidth, listHeight);

      for(int i = 0; i < ItemList.getItemCount("dutymana"); ++i) {
         int itemY = ItemList.getItemOffset("dutymana", i);
         // Only items that at least partly overlap the visible window after scrolling are drawn.
         if(itemY + itemHeight - (int)scrollOffset > 0 && itemY - (int)scrollOffset <= listHeight) {
            // The highlight shows only while dutyState is 0. In any other state the list is not
            // the focus.
            boolean isSelected = ItemList.getSelectedIndex("dutymana") == i && dutyState == 0;
            TipPanel.drawFramed(5, offsetX, offsetY + itemY - (int)scrollOffset, itemWidth, itemHeight);
            String dutyTitle = dutyNames2[dutyIndex][i];
            String dutyContent = dutyExtras[dutyIndex][i];
            // An empty or missing per-item title falls back to the duty's general name.
            if(dutyTitle == null || dutyTitle != null && dutyTitle.equals("")) {
               dutyTitle = dutyNames[dutyIndex];
            }

            TipPanel.drawText(dutyTitle + "：", offsetX + 5, offsetY + itemY - (int)scrollOffset, 0, 16383799);
            if(dutyContent != null) {
               TipPanel.drawText(dutyContent, offsetX + 10 + Renderer.Graphics.stringWidth(dutyTitle + "："), offsetY + itemY - (int)scrollOffset, 0, GameDialogs.colors[2]);
            } else {
               TipPanel.drawText(TextTable.getText(2043, "di_标题无", (String[][])null), Renderer.Graphics.stringWidth(dutyTitle + "：") + offsetX + 10, offsetY + itemY - (int)scrollOffset, 0, GameDialogs.colors[2]);
            }

            if(isSelected) {
               TipPanel.drawFramed(3, offsetX - 3, offsetY + itemY - 3 - (int)scrollOffset, itemWidth + 6, itemHeight + 6);
            }
         }
      }

      Renderer.Graphics.setClip(clipping[0], clipping[1], clipping[2], clipping[3]);
   }

   public static void openWalkerPanel() {
      String[] names = new String[]{"add", "recover", "walkerillu", "up", "page", "down", "return"};
      int raligw = TipPanel.iconHeight(40);
      int drawy = TipPanel.iconWidth(40);
      int inputy = TipPanel.iconWidth(41);
      CommandBuffer.clearAll();
      MenuGroup.removeGroup("walker", true);
      CommandBuffer.addCommandEx(names[0], 41, 3272, 3272, "添加游民", inputy);
      CommandBuffer.addCommandEx(names[1], 41, 3269, 3269, "全部恢复", inputy);
      CommandBuffer.addCommandEx(names[2], 41, 2708, 2708, "", inputy);
      CommandBuffer.addCommandEx(names[3], 40, 2612, 2612, "", drawy);
      CommandBuffer.addCommand(names[4], GameDialogs.getThreeButtonWidth(), GameDialogs.getButtonWidth());
      CommandBuffer.addCommandEx(names[5], 40, 2617, 2617, "", drawy);
      CommandBuffer.addCommandEx(names[6], 40, 2547, 2547, "", drawy);
      if(MenuGroup.addGroup("walker") == 0) {
         short maxx = GameDialogs.panelRect[0];
         int pagey = GameDialogs.bottomY - 10 - raligw;
         int btny = GameDialogs.bottomY;
         int dx = (GameDialogs.panelRect[2] - inputy * 3) / 2;
         int drawx = (GameDialogs.panelRect[2] - drawy * 4) / 3;
         MenuGroup.addRollItem("walker", names[0], maxx, pagey);
         MenuGroup.addRollItem("walker", names[1], maxx + inputy + dx, pagey);
         MenuGroup.addRollItem("walker", names[2], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - inputy, pagey);
         MenuGroup.addRollItem("walker", names[3], maxx, btny);
         MenuGroup.addRollItem("walker", names[4], maxx + drawy + drawx + (drawy - GameDialogs.getThreeButtonWidth()) / 2, (raligw - GameDialogs.getButtonWidth()) / 2 + btny);
         MenuGroup.addRollItem("walker", names[5], maxx + (drawy + drawx) * 2, btny);
         MenuGroup.addRollItem("walker", names[6], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - drawy, btny);
      }

      ItemList.initList("walker");
      ItemList.addList("walker", new short[]{(short)(GameDialogs.panelRect[0] + 5), (short)(GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5), (short)(GameDialogs.panelRect[2] - 30), (short)(GameDialogs.panelRect[5] - GameDialogs.lineHeight - 15 - raligw - 5)});
      flagI = 0;
   }

   // Returns 0 when the return button is chosen, otherwise -1.
   public static int handleWalkerInput() {
      int res = -1;
      int state = TipPanel.checkState();
      int confirmed = 0;
      int listResult;
      if(state == 0) {
         // flagI records which part has focus: 0 for the list and 1 for the buttons. The list gets
         // mode 3 while it has focus, and 2 otherwise.
         listResult = ItemList.handleInput("walker", flagI == 0?3:2);
         // An empty list moves focus to the buttons, unless armyPhase2 is non-zero.
         if(ItemList.getItemCount("walker") == 0 && armyPhase2 == 0) {
            flagI = 1;
            confirmed = 0;
         } else if(listResult == ItemList.getItemCount("walker") && flagI == 0) {
            flagI = 1;
            Renderer.InputState.clearKeys();
            confirmed = 0;
         } else if(listResult <= -100) {
            flagI = 0;
            confirmed = 0;
         } else if(listResult >= 10000) {
            flagI = 0;
            confirmed = 1;
         }

         // The state is checked again because list handling may have opened a tip panel. In that
         // case the menu is skipped for this frame.
         state = TipPanel.checkState();
         if(state == 0) {
            if(MenuGroup.getSelectedIndex("walker") == 0 && (Renderer.InputState.isKeyPressed(1) || Renderer.InputState.isKeyReleased(1))) {
               flagI = 0;
               Renderer.InputState.clearKeys();
            }

            // Key mask 262144 jumps straight to the last used menu slot, normally the return
            // button.
            if(Renderer.InputState.isKeyPressed(262144)) {
               flagI = 1;
               TipPanel.markTime();
               MenuGroup.setSelection("walker", MenuGroup.getFreeSlot("walker") - 1);
               Renderer.InputState.clearKeys();
            }

            String command = MenuGroup.handleInput("walker", flagI == 1?3:2);
            // Menu commands are matched by their last character: "2" confirms and "1" moves focus
            // to the buttons.
            if(command.endsWith("2")) {
               confirmed = 1;
            } else if(command.endsWith("1")) {
               flagI = 1;
            }
         }
      }

      if(state == 2 || confirmed != 0) {
         // When the list has focus, confirming opens the detail view (detailMode 4) for the chosen
         // entry.
         if(flagI == 0) {
            allyMode = 6;
            detailMode = 4;
            handleInitialState();
         } else if(flagI == 1) {
            byte selected = MenuGroup.getSelectedIndex("walker");
            if(selected == 0) {
               allyMode = 6;
               detailMode = 2;
               handleInitialState();
            } else if(selected == 1) {
               sendCountryVagrantSet(1, -1L, (String)null, (int)rankInfo[0], -1, -1, -1, -1);
               TipPanel.showNotice(TextTable.getText(428, "di_联网全部恢复", (String[][])null));
            } else if(selected == 2) {
               allyMode = 6;
               detailMode = 0;
               handleInitialState();
            } else if(selected == 3) {
               // rankInfo[1] is the current page and rankInfo[0] the page count. Paging stays
               // within 1..count, and busy is set until the new page arrives.
               if(rankInfo[1] > 1) {
                  ItemList.clearItems("walker");
                  busy = true;
                  sendVagrantRequest((int)rankInfo[1] - 1);
               }
            } else if(selected != 4) {
               if(selected == 5) {
                  if(rankInfo[1] < rankInfo[0]) {
                     ItemList.clearItems("walker");
                     busy = true;
                     sendVagrantRequest(rankInfo[1] + 1);
                  }
               } else if(selected == 6) {
                  res = 0;
               }
            }
         }
      }

      return res;
   }

}
