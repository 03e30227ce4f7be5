package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import launch.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.ArmyArea;

import valneRen.Clock;
import valneRen.data.ArmyData;
import valneRen.game.comUI.ButtonGroup;

/**
 * Job 10: from the world map the military row's prisoners entry lists the fief's prisoners (page
 * 12, tab 5); its marches entry opens page 32 on the role's
 * marches from the stand-in (0x1600); a speed-up with too little time left is refused with the
 * game's message, one with a depot speed-up item (0x1524) brings the arrival nearer; a recall
 * (0x150C) turns a march back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ArmyJobTest {
   private Host host;

   @Before
   public void start() throws Exception {
      host = new Host();
      host.frames(4000);
      host.enter("army1");
   }

   @After
   public void stop() {
      host.stop();
   }

   @Test
   public void openMarchesSpeedUpAndRecall() throws Exception {
      // the military column's prisoners row: page 12's prisoners tab, one row a prisoner the
      // stand-in holds in the first fief (GeneralData kind 1, loaded with the login)
      host.play("tap 30 460; wait 300; tap 52 170; wait 300; tap 159 278; wait 300");
      assertEquals(12, Clock.getPage());
      assertEquals(5, StudyPanel.tab);
      assertEquals(2, StudyPanel.rowCount());
      long held = valneRen.data.GeneralData.getIdsByGroup(StudyPanel.getFiefId(), 1)[0];
      assertEquals("\u6587\u4e11", valneRen.data.GeneralData.getGeneralName(1, valneRen.data.GeneralData.indexOfId(1, held)));
      host.play("key BACK; wait 300");
      // root menu, military column, its marches row; the page's X leaves it for the map, which
      // takes the next tap (the root menu opens again)
      host.play("tap 30 460; wait 300; tap 52 170; wait 300; tap 159 314");
      host.until("marches", () -> Clock.getPage() == 32 && ArmyData.armyKeys().length == 2, 8000);
      ArmyArea area = ArmyArea.of(host.server);
      assertTrue(area.received.contains("0x1600"));
      assertEquals(3, ArmyMenuScreen.itemCount);
      host.play("wait 500; tap 730 19; wait 500");
      assertEquals(6, Clock.getPage());
      host.play("tap 30 460; wait 300");
      assertEquals(0, CityCoordPage.cityMenuIndex);
      host.play("key BACK; wait 300");
      GeneralsJobTest.military(4);
      host.until("marches again", () -> Clock.getPage() == 32, 5000);
      host.frames(500);
      // the list rows sit below the tab strip (iconTable 43, 36 px high): rows at y 121, 176, 231
      // the second march has 10 minutes left: its first action, speed-up, is refused with the
      // game's message (more than 20 minutes needed) and nothing is sent
      host.play("tap 300 176; wait 800");
      assertEquals(ArmyMenuScreen.SCREEN_ACTION, ArmyMenuScreen.screenState);
      long shown = TipPanel.textStart;
      host.play("key OK; wait 800");
      assertTrue(TipPanel.textStart > shown);
      assertEquals(valneRen.data.TextRes.get(16, "", null), TipPanel.textValue);
      assertEquals(0, ArmyMenuScreen.screenState);
      // the first march (30 minutes left): its speed-up offers the depot's speed-up items (type
      // 12); OK uses one (0x1524), the stand-in takes it and brings the arrival 15 minutes nearer
      long before = ArmyData.armyArrivalTime(0);
      host.play("tap 300 121; wait 800; key OK; wait 500");
      assertEquals(1, StudyPanel.cityTypes.length);
      assertEquals(2, StudyPanel.ownedCounts[0]);
      host.play("key OK");
      host.until("sped up", () -> ArmyData.armyArrivalTime(0) < before - 14 * 60000L
            && valneRen.data.DataLoader.getItemCount(StudyPanel.cityTypes[0]) == 1, 5000);
      assertTrue(area.received.contains("0x1524 " + ArmyData.armyKeys()[0] + " " + StudyPanel.cityTypes[0]));
      assertEquals(0, ArmyMenuScreen.screenState);
      host.frames(500);
      // the first march: its second action shows the march with its three buttons; its general's
      // row offers the way back in a popup that draws its two choices over the view (each in
      // the popup's row frame, which the view beside it does not have)
      long arrival = ArmyData.armyArrivalTime(0);
      host.play("tap 300 121; wait 800; key DOWN; key OK; wait 800");
      assertEquals(ArmyMenuScreen.SCREEN_ARMY, ArmyMenuScreen.screenState);
      assertEquals(3, ButtonGroup.getItemCount(ArmyMenuScreen.ARMY_KEY));
      // the general row's place: the region of its fief's city, the role's country, named from
      // the server info the login brought (0x800A type 0)
      long place = valneRen.data.HeroData.positionOf(0, valneRen.data.HeroData.indexOf(0, ArmyMenuScreen.armyIdList[0]));
      assertEquals(valneRen.data.Role.getCounty(), valneRen.data.MapData.regionOf(place));
      assertEquals("\u4e1c\u56fd", valneRen.data.RegionNames.nameOf(valneRen.data.MapData.regionOf(place)));
      host.play("tap 300 205; wait 800");
      assertEquals(7, ArmyMenuScreen.actionKind);
      short[] popup = ButtonGroup.getBounds("statecompop");
      int rowFrame = host.pixel(popup[0] + 4, popup[1] + popup[3] / 4);
      assertEquals(rowFrame, host.pixel(popup[0] + 4, popup[1] + popup[3] * 3 / 4));
      assertNotEquals(rowFrame, host.pixel(popup[0] - 30, popup[1] + popup[3] * 3 / 4));
      host.play("key OK");
      host.until("recalled", () -> ArmyData.armyState(0) == 2, 5000);
      assertTrue(area.received.contains("0x150C " + ArmyData.armyMembers(0)[0]));
      assertTrue(ArmyData.armyArrivalTime(0) < arrival - 60000L);
      // BACK focuses the view's last button and the view stays open (stop fails on a stack
      // trace); its X returns to the map
      host.play("key BACK; wait 300");
      assertEquals(ArmyMenuScreen.SCREEN_ARMY, ArmyMenuScreen.screenState);
      assertEquals(32, Clock.getPage());
      host.play("tap 615 55; wait 500");
      assertEquals(6, Clock.getPage());
      // the garrison (third row): its first action sends it all to a city; the own city is the
      // first of the city choice, and the confirmed choice starts the march (0x1500 type 8)
      GeneralsJobTest.military(4);
      host.until("marches a third time", () -> Clock.getPage() == 32 && ArmyMenuScreen.screenState == 0, 5000);
      host.frames(800);
      host.play("tap 300 231; wait 800");
      assertEquals(2, ArmyMenuScreen.actionKind);
      host.play("key OK; wait 500");
      assertTrue(ActionDialogs.cityIds.length > 0);
      long city = ActionDialogs.cityIds[0];
      host.play("key OK; wait 800");
      // the city is chosen and its confirm is up (subState 5); its OK (the left soft key) starts
      // the march
      assertEquals(5, ArmyMenuScreen.subState);
      // the confirm is drawn (the dialog draw) and names the chosen city
      assertTrue(TipPanel.isActiveFlag());
      assertTrue(TipPanel.getTipText().endsWith(valneRen.data.CityData.getName(city)));
      assertTrue(valneRen.data.CityData.getName(city).length() > 0);
      main.CanvasNM.pendingKeys |= main.CanvasNM.KEY_EXTRA;
      host.until("marching", () -> area.received.contains("0x1500 " + city + " 1") && ArmyData.armyKeys().length == 3, 5000);
      assertFalse(TipPanel.isActiveFlag());
   }
}
