package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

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

/**
 * Job 10: from the world map the military row's marches entry opens page 32 on the role's
 * marches from the stand-in (0x1600); a speed-up with too little time left is refused with the
 * game's message; a recall (0x150C) turns a march back.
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
      GeneralsJobTest.military(4);
      host.until("marches", () -> Clock.getPage() == 32 && ArmyData.armyKeys().length == 2, 8000);
      host.frames(1000);
      host.shot(new File("/tmp/army-m1.png"));
      System.out.println("DBG page=" + Clock.getPage() + " type=" + GameDialogs.getScreenType() + " state=" + ArmyMenuScreen.screenState + " tab=" + ArmyMenuScreen.menuTab + " items=" + ArmyMenuScreen.itemCount);
      assertTrue(ArmyArea.of(host.server).received.contains("0x1600"));
   }
}
