package valneRen.gameHD;

import valneRen.Clock;
import valneRen.gameHD.comUI.TabManager;

/** The task list (page 80, TaskListPage) as the HD city page and HUD open it, on a chosen tab. */
public class TaskPage extends TaskListPage {
   public static void init() {
      open();
   }

   // tabs of "labletasmain", as NewMenuPage selects them
   public static void setTab(int tab) {
      TabManager.setSelectedIndex("labletasmain", tab);
   }

   public static void open(int tab) {
      Clock.setReturnPage(Clock.getPage());
      open();
      setTab(tab);
      Clock.setPage(80);
   }
}
