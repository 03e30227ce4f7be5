/*
 * Sends the newbie reset and guide-step packets and applies their replies. applyNewhandState
 * refreshes the clock on every call but parses the large state block only past page 4 when the
 * leading byte is 1. It feeds each section of that block to its owner in the fixed reply order.
 * handleNewhandStep just sets the guide stage.
 */
package valneRen.gameHD.request;

import scriptAPI.Renderer.DataReader;
import valneRen.Clock;
import valneRen.data.CityData;
import valneRen.data.GameData;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.ScriptPageData;
import valneRen.data.Wallet;
import valneRen.game.AchieveTaskPanel;
import valneRen.game.BattleScreen;
import valneRen.game.ChatPanel;
import valneRen.game.CityCoordPage;
import valneRen.game.GroupPanel;
import valneRen.gameHD.ArenaPanel;
import valneRen.gameHD.GeneralManagerPage;
import valneRen.gameHD.NewHandGuide;
import valneRen.net.PacketBuffer;

public class NewhandRequest {
   public static void requestNewhandReset() {
      PacketBuffer.addPacket((short)12560, new byte[0]);
   }

   public static void requestSetNewhandGuide(int address) {
      DataReader.beginWrite("reqSetNewhandGuideInfo");
      // The step value goes out as a four-byte int with no narrowing.
      DataReader.writeInt("reqSetNewhandGuideInfo", address);
      byte[] buf = DataReader.toBytes("reqSetNewhandGuideInfo");
      DataReader.endWrite("reqSetNewhandGuideInfo");
      PacketBuffer.addPacket((short)12585, buf);
   }

   public static void applyNewhandState(String text) {
      Clock.resetIdleCount();
      Clock.markSyncTime();
      // The && short-circuits, so at page 4 or below the flag byte is not read and the reply is
      // left unconsumed.
      if (Clock.getPage() > 4 && DataReader.readByte(text) == 1) {
         Role.flushRoleInfo(text);
         GameData.load(text);
         ChatPanel.receiveMessages(text);
         BattleScreen.loadEntries(text, 0, false);
         AchieveTaskPanel.applyTaskStatus(text);
         ScriptPageCache.loadQueueData(text);
         ScriptPageCache.loadUnits(text);
         CityCoordPage.addMessage(DataReader.readString(text));
         // True loads the whole script page data; false reads only the overrides followed by the
         // item flags.
         if (DataReader.readBoolean(text)) {
            ScriptPageData.load(text);
         } else {
            ScriptPageData.loadOverrides(text);
            ScriptPageData.loadItemFlags(text);
         }

         CityData.setFlag(DataReader.readBoolean(text));
         Clock.setSyncTime(DataReader.readLong(text));
         AchieveTaskPanel.setPendingNotice(DataReader.readBoolean(text));
         Wallet.setFlag(DataReader.readBoolean(text));
         Wallet.setType(DataReader.readByte(text));
         Wallet.setText(DataReader.readString(text));
         // Field widths here must match the reply: a byte for the mode and shorts for the level
         // and target.
         GroupPanel.setMode(DataReader.readByte(text));
         GroupPanel.setLevel(DataReader.readShort(text));
         GroupPanel.setTarget(DataReader.readShort(text));
         BattleScreen.applyMailStates(text);
         GeneralManagerPage.setPanelState(DataReader.readByte(text));
         // The byte is widened to a short, so negative bytes stay negative; for example, -1 stays
         // -1.
         ArenaPanel.setUnreadCount((short)DataReader.readByte(text));
      }
   }

   public static void handleNewhandStep(String text) {
      // The reply holds one int, passed straight to NewHandGuide.
      NewHandGuide.setGuideStage(DataReader.readInt(text));
   }

   // reply handlers under the names PacketDispatcher calls (12560 -> -24304, 12585 -> -24279)
   public static void onNewbieStepOne(String text) { applyNewhandState(text); }
   public static void onNewbieStepTwo(String text) { handleNewhandStep(text); }
}
