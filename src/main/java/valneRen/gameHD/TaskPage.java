package valneRen.gameHD;

import valneRen.Clock;

/** The task list (page 80, TaskListPage) as the HD city page and HUD open it, on a chosen tab. */
public class TaskPage extends TaskListPage {
   public static void init() {
      open();
   }

   // tabs of "labletasmain", as NewMenuPage selects them; the list's data index follows the tab
   public static void setTab(int tab) {
      setSelectedTab(tab);
   }

   public static void open(int tab) {
      Clock.setReturnPage(Clock.getPage());
      open();
      setTab(tab);
      Clock.setPage(80);
   }
}
