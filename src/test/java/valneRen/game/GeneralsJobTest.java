package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import launch.Host;

import standin.ArmyArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import valneRen.Clock;
import valneRen.data.GeneralData;

/**
 * Job 9: from the world map the military row's generals entry opens the general panel (page 42)
 * on the role's generals the stand-in seeded; adding a point reaches the stand-in and the panel
 * shows the general's new values; on the equipment tab the general's piece is taken off (0x1252),
 * and putting one on with no idle equipment gets the game's message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GeneralsJobTest {
   private Host host;

   @Before
   public void start() throws Exception {
      host = new Host();
      host.frames(4000);
      host.enter("gen1");
   }

   @After
   public void stop() {
      host.stop();
   }

   ArmyArea area() {
      return ArmyArea.of(host.server);
   }

   /** The military row (layer 3) of the root menu, row index as the menu picks it. */
   static void military(int row) {
      CityCoordPage.initPages();
      CityCoordPage.cityMenuIndex = 3;
      CityCoordPage.cityLayerFlags[3] = (byte) row;
      CityCoordPage.handleSelectedMenu();
   }

   @Test
   public void openGeneralsAndAddAPoint() throws Exception {
      military(0);
      host.until("general panel", () -> Clock.getPage() == 84, 5000);
      host.frames(1500);
      // the seeded generals, loaded with the login and asked afresh (0x1215), the first one shown
      assertEquals(3, GeneralData.getNonNegativeIds(0).length);
      assertTrue(area().received.contains("0x1215 0"));
      assertEquals("\u5f20\u8fbd", GeneralPanel.dataNames[GeneralPanel.selectedIndex]);
      int slot = GeneralData.indexOfId(0, GeneralPanel.dataKeys[0]);
      int force = GeneralData.getSkillA(0, slot);
      assertEquals(3, GeneralData.getReward1(0, slot));
      // the one-point button of the force row (row 3, button 0) of the attribute tab
      short[] at = GeneralPanel.slotPositions[3][0];
      host.play("tap " + (at[0] + 10) + " " + (at[1] + 10) + "; wait 300");
      host.until("point added", () -> GeneralData.getReward1(0, slot) == 2, 5000);
      assertEquals(force + 1, GeneralData.getSkillA(0, slot));
      assertTrue(area().received.contains("0x1220 " + GeneralPanel.dataKeys[0] + " 1 0 0"));
      // the equipment tab (3, behind the tab strip's right arrow): the general's equipment from
      // the login reply, the stand-in's rank-1 piece in its first slot
      long general = GeneralPanel.dataKeys[0];
      long piece = area().worn(valneRen.data.Role.getId(), general)[1];
      host.play("tap 587 120; wait 600; tap 370 120; wait 800");
      assertEquals(3, GeneralPanel.listMode);
      assertEquals(piece, GeneralPanel.ListEquipment[GeneralPanel.iconList[0]]);
      // UP puts the focus on the slots, OK opens the slot's menu; its third row takes it off
      host.play("key UP; key OK; wait 500");
      assertEquals(piece, GeneralPanel.selectedItemId);
      host.play("key DOWN; key DOWN; key OK");
      host.until("taken off", () -> GeneralPanel.ListEquipment[GeneralPanel.iconList[0]] == -1L, 5000);
      assertTrue(area().received.contains("0x1252 " + general + " " + piece + " 1"));
      assertEquals(-1L, area().worn(valneRen.data.Role.getId(), general)[1]);
      // the empty slot's menu offers to put one on; with no idle equipment the game says so
      host.frames(800);
      long shown = TipPanel.textStart;
      host.play("key OK; wait 500");
      assertEquals(-1L, GeneralPanel.selectedItemId);
      host.play("key OK; wait 500");
      assertTrue(TipPanel.textStart > shown);
      assertEquals(valneRen.data.TextTable.getText(2130, "", (String[][]) null), TipPanel.textValue);
   }
}
