/*
 * Runs a scene-loading flow as a small state machine held in static fields. startLoading saves the
 * current page, switches the clock to page 58, and then either opens a download dialog (when a
 * scene's resource list still has unfetched ids) or goes straight to entering the scene. Each tick
 * runs the logic for the current state: download-dialog input, preparation polling, the cache-low
 * prompt or scene entry. draw renders the screen that matches the state. Resource ids are read per
 * scene into resIds, and an entry is overwritten with -1 once it is found in the stored record or
 * committed, so counting negative entries gives progress.
 */
package valneRen.game;

import valneRen.Clock;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.MenuGroup;

public class PackLoader
{
   /**
    * Set through setBattleLevel and passed to GroupPanel.enter when scene 3 is entered.
    */
   static int battleLevel;
   /**
    * drawLoading title selectors: PAGE_DATA picks the data title and PAGE_SCENE the scene title.
    * Any other value, PAGE_DIAN and PAGE_NUM included, falls through to the login title.
    */
   public static final int PAGE_DATA = 0;
   public static final int PAGE_SCENE = 1;
   public static final int PAGE_LOGIN = 2;
   public static final int PAGE_DIAN = 3;
   public static final int PAGE_NUM = 4;
   /**
    * Number of dots drawn after the loading title. It cycles 1, 2, 3, 0 and advances at most once
    * per DOT_INTERVAL_MS, so a full cycle takes 800 ms.
    */
   private static int dotFrame = 0;
   private static final int DOT_INTERVAL_MS = 200;
   private static long lastDotTime = 0;
   /**
    * Tip-scrolling state kept across drawLoading calls: when the current tip started its pause,
    * which tip is shown and how many pixels it has moved up.
    */
   private static long lastScrollTime = 0;
   private static int scrollIndex = 0;
   private static int scrollOffset = 0;
   private static String BACK_IMG_PATH = "loading1/back";
   private static String BACK1_IMG_PATH = "loading1/back1";
   private static String PROGRESS_IMG_PATH = "loading1/progress";
   private static String PROGRESS1_IMG_PATH = "loading1/progress1";
   private static String SPR_PATH = "loading1/spr";
   private static String DATA_IMG_PATH = "loading2/data";
   private static String SCENE_IMG_PATH = "loading2/scene";
   private static String LOGIN_IMG_PATH = "loading2/login";
   private static String DIAN_IMG_PATH = "loading2/dian";
   private static String NUM_IMG_PATH = "loading2/num";
   /**
    * How long a tip stays still before scrolling. The scroll itself then lasts 2000 ms, because
    * the offset grows by fontHeight every 2000 ms.
    */
   private static int SCROLL_INTERVAL_MS = 10000;
   /**
    * Parallel ten-slot tables used by prepareLoading. Slots are filled in order and never cleared
    * here, so at most ten distinct keys remember their wait-tip flag.
    */
   private static String[] cachedKeys = new String[10];
   private static boolean[] cachedFlags = new boolean[10];
   static final String CONFIRM_DIALOG_ID = "dlConfirm";
   /**
    * Read once at class initialisation and used to centre the download panel.
    */
   static final int screenWidth = scriptAPI.Renderer.ScreenInfo.getWidth();
   static final int screenHeight = scriptAPI.Renderer.ScreenInfo.getHeight();
   /**
    * Download panel size. The static block centres it, e.g. a 240 x 320 screen gives panelX = 2
    * and panelY = 85.
    */
   static int panelWidth = 235;
   static int panelHeight = 150;
   static int panelX;
   static int panelY;
   static int lineGap;
   /**
    * Scene entered by the last tickEnterScene or battle entry; -1 means none. It decides whether
    * scene 0 must reset caches and whether the tip panel is drawn.
    */
   public static int lastSceneId;
   /**
    * mapKey for which scene 0 last reset its caches. A different key on the next entry triggers
    * another reset.
    */
   static long lastPreparedMap;
   static boolean showTitleTip;
   /**
    * Map to open for scene 0; -1 means unset. It is then resolved from the fief id, and reset to
    * -1 after each scene 0 entry.
    */
   private static long mapKey;
   /**
    * Map id and slot handed to Battle.sendFightInfo when a battle scene is entered.
    */
   static long pendingMapId;
   static int pendingMapSlot;
   /**
    * Scene being loaded. Scenes 0 and 1 also index resIds and packStates, while other scenes are
    * handled only by tickEnterScene.
    */
   static int sceneId;
   /**
    * Page that was current before startLoading switched to page 58. enterScene returns to it in
    * mode 0, and tickEnterScene checks it for 71.
    */
   static int returnScene;
   // per pack: 0 = not started, 1 = downloading, 2 = paused, 3 = finished
   static byte[] packStates;
   /**
    * Makes drawDownloadProgress dim the whole screen only on the first frame after the dialog
    * opens.
    */
   static boolean firstDraw;
   /**
    * Pack indices that have a pause/start button, in the order the buttons were added, so a menu
    * selection index maps straight to a pack.
    */
   static byte[] pendingPacks;
   static int pendingIndex;
   /**
    * Resource ids per scene, loaded lazily; an entry of -1 means that resource is already stored
    * or committed.
    */
   static short[][] resIds;
   /**
    * Starts at 0, which matches no STATE_ constant, so tick and updateState do nothing
    * state-specific until startLoading or another entry point sets it.
    */
   static int state;
   static final int STATE_DOWNLOAD = 1;
   static final int STATE_PREPARE = 2;
   static final int STATE_CACHE_LOW = 3;
   static final int STATE_ENTER = 4;

   /**
    * This runs after the textual field initialisers, so screenWidth and screenHeight already hold
    * the screen size when the panel origin is computed.
    */
   static
   {
      panelX = (screenWidth - panelWidth) / 2;
      panelY = (screenHeight - panelHeight) / 2;
      lineGap = valneRen.game.TipPanel.getLineHeight(8);
      lastSceneId = -1;
      lastPreparedMap = -1L;
      showTitleTip = false;
      mapKey = -1L;
      pendingIndex = -1;
   }

   /**
    * Dispatches to the handler for the current state and returns 0 whatever happens. An unknown
    * state does nothing.
    */
   public static int tick()
   {
      if(state == STATE_DOWNLOAD)
         tickDownload();
      else if(state == STATE_PREPARE)
         tickPrepare();
      else if(state == STATE_CACHE_LOW)
         tickCacheLow();
      else if(state == STATE_ENTER)
         tickEnterScene();
      return 0;
   }

   /**
    * Same as startLoading.
    */
   public static void show(int scene)
   {
      startLoading(scene);
   }

   /**
    * Same as startLoading.
    */
   public static void enter(int scene)
   {
      startLoading(scene);
   }

   /**
    * Starting point of a load. The current page must be read before setPage(58), otherwise
    * returnScene would just hold 58.
    */
   public static void startLoading(int scene)
   {
      returnScene = valneRen.Clock.getPage();
      valneRen.Clock.setPage(58);
      sceneId = scene;
      // A scene with unfetched resources shows the download dialog first. Otherwise the entry
      // begins at once in mode 0, which returns to the saved page for a battle.
      if(needsDownload(scene))
         beginDownloadDialog();
      else
         enterScene(0);
      TipPanel.setDialogOpen(true);
   }

   /**
    * Draws the full-screen loading view. It has a background with a clipped progress bar, the
    * percentage in sprite digits, the title with animated dots, an optional wait tip and an
    * optional scrolling tip line. Page 58 uses the first image pair, and any other page uses the
    * alternate pair and offsets.
    */
   public static void drawLoading(int titleType, int percent, String[] tips, boolean showWaitTip)
   {
      int fontHeight = scriptAPI.Renderer.Graphics.getFontHeight();
      scriptAPI.Renderer.Graphics.setClip(0, 0, scriptAPI.Renderer.ScreenInfo.getWidth(), scriptAPI.Renderer.ScreenInfo.getHeight());
      int backWidth;
      int backHeight;
      int barWidth;
      int barHeight;
      if(Clock.getPage() == 58)
      {
         scriptAPI.Renderer.Graphics.loadImage(BACK_IMG_PATH);
         scriptAPI.Renderer.Graphics.loadImage(PROGRESS_IMG_PATH);
         backWidth = scriptAPI.Renderer.Graphics.getImageWidth(BACK_IMG_PATH);
         backHeight = scriptAPI.Renderer.Graphics.getImageHeight(BACK_IMG_PATH);
         barWidth = scriptAPI.Renderer.Graphics.getImageWidth(PROGRESS_IMG_PATH);
         barHeight = scriptAPI.Renderer.Graphics.getImageHeight(PROGRESS_IMG_PATH);
      }
      else
      {
         scriptAPI.Renderer.Graphics.loadImage(BACK1_IMG_PATH);
         scriptAPI.Renderer.Graphics.loadImage(PROGRESS1_IMG_PATH);
         backWidth = scriptAPI.Renderer.Graphics.getImageWidth(BACK1_IMG_PATH);
         backHeight = scriptAPI.Renderer.Graphics.getImageHeight(BACK1_IMG_PATH);
         barWidth = scriptAPI.Renderer.Graphics.getImageWidth(PROGRESS1_IMG_PATH);
         barHeight = scriptAPI.Renderer.Graphics.getImageHeight(PROGRESS1_IMG_PATH);
      }
      scriptAPI.Renderer.Graphics.loadImage(DATA_IMG_PATH);
      scriptAPI.Renderer.Graphics.loadImage(SCENE_IMG_PATH);
      scriptAPI.Renderer.Graphics.loadImage(LOGIN_IMG_PATH);
      scriptAPI.Renderer.Graphics.loadImage(DIAN_IMG_PATH);
      scriptAPI.Renderer.Graphics.loadImage(NUM_IMG_PATH);
      // Nothing is drawn while the background or bar image reports zero width.
      if(backWidth != 0 && barWidth != 0)
      {
         int logoHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(5523,0);
         int logoY = (scriptAPI.Renderer.ScreenInfo.getHeight() - logoHeight) / 2;
         int backX = (scriptAPI.Renderer.ScreenInfo.getWidth() - backWidth) / 2;
         // The background sits 35 px above the bottom edge and is centred horizontally.
         int backY = scriptAPI.Renderer.ScreenInfo.getHeight() - backHeight - 35;
         int barX;
         int barY;
         if(Clock.getPage() == 58)
         {
            scriptAPI.Renderer.Graphics.drawImage(BACK_IMG_PATH, backX, backY, 0, 0);
            barX = backX + 40;
            barY = backY + 18;
            // Only values above 100 are clamped. The clip then shows that share of the bar, e.g.
            // barWidth 200 at 45 percent reveals 90 px.
            if(percent > 100)
               percent = 100;
            scriptAPI.Renderer.Graphics.setClip(barX, barY, barWidth * percent / 100, barHeight);
            scriptAPI.Renderer.Graphics.drawImage(PROGRESS_IMG_PATH, barX, barY, 0, 0);
         }
         else
         {
            scriptAPI.Renderer.Graphics.drawImage(BACK1_IMG_PATH, backX, backY, 0, 0);
            // The alternate artwork moves the bar 2 px left of the background and 1 px below its
            // top.
            barX = 40 + backX - 42;
            barY = backY + 18 - 17;
            if(percent > 100)
               percent = 100;
            scriptAPI.Renderer.Graphics.setClip(barX, barY, barWidth * percent / 100, barHeight);
            scriptAPI.Renderer.Graphics.drawImage(PROGRESS1_IMG_PATH, barX, barY, 0, 0);
         }
         scriptAPI.Renderer.Graphics.setClip(barX, barY, barWidth, barHeight);
         // the number strip holds the digits 0-9 followed by the percent sign
         int digitWidth = scriptAPI.Renderer.Graphics.getImageWidth(NUM_IMG_PATH) / 11;
         int digitHeight = scriptAPI.Renderer.Graphics.getImageHeight(NUM_IMG_PATH);
         String percentText = "" + scriptAPI.Renderer.BufferLib.formatNumber(percent);
         int length = percentText.length();
         // Centres room for the digits plus two cells. For example, "45" with a 10 px cell on a
         // 200 px bar starts at barX + 75.
         int digitX = (barWidth - (length + 2) * digitWidth) / 2 + barX - 5;
         int digitY = barY + 36 + (16 - digitHeight) / 2;
         int index = 0;
         while(index < length)
         {
            int digit = scriptAPI.Renderer.ScreenInfo.parseInt(percentText.substring(index,index + 1));
            scriptAPI.Renderer.Graphics.setClip(digitX, digitY, digitWidth, digitHeight);
            // The strip is clipped to one cell and shifted left by digit cells, so only the wanted
            // digit shows through the clip.
            scriptAPI.Renderer.Graphics.drawImage(NUM_IMG_PATH, digitX - digit * digitWidth, digitY, 0, 0);
            // Digits step by one cell minus 5 px, so neighbouring digits overlap by 5 px.
            digitX += digitWidth - 5;
            index++;
         }
         // Adds the 5 px back before drawing cell 10 of the strip after the digits.
         digitX += 5;
         scriptAPI.Renderer.Graphics.setClip(digitX, digitY, digitWidth, digitHeight);
         scriptAPI.Renderer.Graphics.drawImage(NUM_IMG_PATH, digitX - digitWidth * 10, digitY, 0, 0);
         scriptAPI.Renderer.Graphics.setClip(0, 0, scriptAPI.Renderer.ScreenInfo.getWidth(), scriptAPI.Renderer.ScreenInfo.getHeight());
         String titleImg = DATA_IMG_PATH;
         if(titleType == PAGE_DATA)
            titleImg = DATA_IMG_PATH;
         else if(titleType == PAGE_SCENE)
            titleImg = SCENE_IMG_PATH;
         else
            titleImg = LOGIN_IMG_PATH;
         int titleWidth = scriptAPI.Renderer.Graphics.getImageWidth(titleImg);
         int titleHeight = scriptAPI.Renderer.Graphics.getImageHeight(titleImg);
         // Centres the title across the background, 15 px to the left, and vertically within its
         // top 60 px.
         int titleX = (backWidth - titleWidth) / 2 + backX - 15;
         int titleY = (60 - titleHeight) / 2 + backY;
         scriptAPI.Renderer.Graphics.drawImage(titleImg, titleX, titleY, 0, 0);
         // Dots start 2 px after the title and are bottom-aligned with it, one dot image width
         // apart.
         int dotX = titleWidth + 2 + titleX;
         long now = valneRen.Clock.currentTimeMillis();
         if(now - lastDotTime >= DOT_INTERVAL_MS)
         {
            lastDotTime = now;
            dotFrame += 1;
            if(dotFrame > 3)
               dotFrame = 0;
         }
         int dot = 0;
         while(dot < dotFrame)
         {
            scriptAPI.Renderer.Graphics.drawImage(DIAN_IMG_PATH, scriptAPI.Renderer.Graphics.getImageWidth(DIAN_IMG_PATH) * dot + dotX, scriptAPI.Renderer.Graphics.getImageHeight(titleImg) + titleY - scriptAPI.Renderer.Graphics.getImageHeight(DIAN_IMG_PATH),0,0);
            dot++;
         }
         // The wait tip is placed to the right of the bar by the width of the tip label plus 60
         // px, near the bottom of the background.
         if(showWaitTip)
            TipPanel.drawText(valneRen.data.TextTable.getText(1941, "di_\u63d0\u793a\u52a0\u8f7d\u7b49\u5f85", null), scriptAPI.Renderer.Graphics.stringWidth(valneRen.data.TextTable.getText(1942, "di_\u6807\u9898\u63d0\u793a", null) + "\uff1a") + (barX + 60), backY + backHeight - fontHeight - 5, GameDialogs.colors[0], 0, 0);
         if(tips != null)
         {
            scriptAPI.Renderer.Graphics.setColor(65280);
            int[] oldClip = scriptAPI.Renderer.Graphics.getClip();
            int tipX = barX + 80;
            // The clip is one line (font height + 2) tall, so only the scrolling tip text is
            // visible. On page 58 the line is raised by 45 px.
            int tipY = backY + backHeight - fontHeight - 10 - fontHeight + 35;
            if(Clock.getPage() == 58)
               tipY -= 45;
            int tipHeight = fontHeight + 2;
            scriptAPI.Renderer.Graphics.setClip(tipX, tipY, barWidth, tipHeight);
            long time = valneRen.Clock.currentTimeMillis();
            // after each pause the current tip scrolls up and the next one follows it
            if(time - lastScrollTime >= SCROLL_INTERVAL_MS)
            {
               // With a 16 px font, 1000 ms past the pause gives 1000 * 16 / 2000 = 8 px, halfway.
               // At 16 px or more, or if the clock went backwards, the next tip becomes current
               // and a new pause begins.
               scrollOffset = (int)((time - lastScrollTime - SCROLL_INTERVAL_MS) * fontHeight / 2000L);
               if(scrollOffset < 0 || scrollOffset >= fontHeight)
               {
                  scrollOffset = 0;
                  lastScrollTime = time;
                  scrollIndex += 1;
                  if(scrollIndex > tips.length - 1)
                     scrollIndex = 0;
               }
            }
            TipPanel.drawText(valneRen.data.TextTable.getText(1942, "di_\u6807\u9898\u63d0\u793a", null) + "\uff1a", tipX, (tipHeight - fontHeight) / 2 + tipY, 56319, 0, 0);
            int textX = tipX + scriptAPI.Renderer.Graphics.stringWidth(valneRen.data.TextTable.getText(1942, "di_\u6807\u9898\u63d0\u793a", null) + "\uff1a");
            // The current tip and the following one (wrapping to index 0) are drawn one line apart
            // and both moved up by scrollOffset. The clip hides whatever leaves the line.
            TipPanel.drawText(tips[scrollIndex],textX,(tipHeight - fontHeight) / 2 + tipY - scrollOffset,56319,0,0);
            int nextIndex = scrollIndex >= tips.length - 1?0:scrollIndex + 1;
            TipPanel.drawText(tips[nextIndex],textX,(tipHeight - fontHeight) / 2 + tipY + fontHeight - scrollOffset,56319,0,0);
            // Restores the clip saved before the tip area was narrowed.
            scriptAPI.Renderer.Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
         }
      }
   }

   public static void setMapKey(long key)
   {
      mapKey = key;
   }

   /**
    * Same as setMapKey.
    */
   public static void setCity(long key)
   {
      setMapKey(key);
   }

   /**
    * Same as setMapKey.
    */
   public static void setCityId(long key)
   {
      setMapKey(key);
   }

   public static void setPendingMap(long mapId, int slot)
   {
      pendingMapId = mapId;
      pendingMapSlot = slot;
   }

   // The wait tip is shown the first time a key is seen without a stored record, or when the cache table is full.
   public static void prepareLoading(String key, int titleType, int percent, String[] tips)
   {
      // Linear scan: the first empty slot claims the key, and a slot already holding the key
      // reuses the flag stored when it was claimed.
      boolean showWait = false;
      int slot = 0;
      while(slot < cachedKeys.length)
      {
         if(cachedKeys[slot] == null)
         {
            cachedKeys[slot] = key;
            // A missing store is created with a one-byte record, so the next run finds it and that
            // key no longer shows the wait tip.
            if(!scriptAPI.Renderer.DataReader.recordStoreExists(key))
            {
               scriptAPI.Renderer.DataReader.openRecordStore(key);
               byte[] record = new byte[]{0};
               scriptAPI.Renderer.DataReader.setRecord(key, 1, record);
               scriptAPI.Renderer.DataReader.closeRecordStore(key);
               showWait = true;
            }
            cachedFlags[slot] = showWait;
            break;
         }
         if(cachedKeys[slot].equals(key))
         {
            showWait = cachedFlags[slot];
            break;
         }
         slot++;
      }
      // Only reached with the table full and the key absent, so such keys show the wait tip on
      // every call and are never recorded.
      if(slot >= cachedKeys.length)
         showWait = true;
      drawLoading(titleType, percent, tips, showWait);
   }

   public static void draw()
   {
      updateState();
   }

   /**
    * Drawing follows the state: the preparation and download screens come first. In app state 3
    * the scene text file decides the loading screen, and otherwise the tip panel is drawn when the
    * scene changed or a tip is pending.
    */
   public static void updateState()
   {
      if(state == STATE_PREPARE)
         drawPrepareProgress();
      else if(state == STATE_DOWNLOAD)
         drawDownload();
      else if(scriptAPI.Renderer.AppState.getState() == 3)
      {
         if(state == STATE_ENTER)
         {
            // Return page 9 flushes the city map's pending drawing as the backdrop; any other
            // return page redraws the dialog background.
            if(Clock.getReturnPage() == 9)
               CityMapScreen.flushPending();
            else
               GameDialogs.drawBak();
            String sceneName;
            // Scenes 1, 3 and 4 share the battle scene file and every other scene uses the world
            // scene file. The file's text is "titleType,percent", which is split on the comma and
            // passed to prepareLoading.
            if(sceneId != 1 && sceneId != 3 && sceneId != 4)
               sceneName = "worldScene";
            else
               sceneName = "battleScene";
            String sceneText = scriptAPI.Renderer.AppState.readText("sc/" + sceneName + ".sc");
            if(sceneText != null)
            {
               String[] parts = scriptAPI.extAPI.TextLayout.split(sceneText,",");
               prepareLoading(sceneName,scriptAPI.Renderer.ScreenInfo.parseInt(parts[0]),scriptAPI.Renderer.ScreenInfo.parseInt(parts[1]),TipPanel.tips);
            }
         }
      }
      else if(lastSceneId != sceneId || TipPanel.isShowing() || showTitleTip)
         TipPanel.drawPanel();
   }

   /**
    * Rebuilds the confirm menu from scratch on each call, so the buttons always match the current
    * packStates. packStates is created lazily with three entries, all 0.
    */
   static void buildDownloadDialog(int scene)
   {
      int packIndex = 0;
      int fontHeight = scriptAPI.Renderer.Graphics.getFontHeight();
      if(packStates == null)
         packStates = new byte[3];
      int buttonX = panelX + panelWidth - 10 - 50;
      int buttonTop = panelY + 10;
      MenuGroup.removeGroup("dlConfirm",true);
      MenuGroup.addGroup("dlConfirm");
      // one pause/start button per pack that is downloading or paused
      int buttonCount = 0;
      // Buttons stack at two-line steps, e.g. a 12 px font puts them 26 px apart. A downloading
      // pack (1) and a paused pack (2) get different icons and labels.
      for(int i = 0; i < packStates.length; i++)
      {
         String buttonId = "dl" + i + "_";
         byte packState = packStates[i];
         if(packState == 1 || packState == 2)
         {
            int icon;
            if(packState == 1)
               icon = 3196;
            else
               icon = 3193;
            CommandBuffer.createButton(buttonId,8,icon,icon,packState == 1?"\u6682\u505c":"\u542f\u52a8",50);
            MenuGroup.addRollItem("dlConfirm",buttonId,buttonX,(fontHeight + 1) * 2 * (buttonCount + 1) + buttonTop - lineGap);
            buttonCount++;
         }
      }
      pendingPacks = new byte[buttonCount];
      int pendingCount = 0;
      // Uses the same test and order as the button loop, so pendingPacks[k] is the pack behind the
      // k-th menu item.
      for(; packIndex < packStates.length; packIndex++)
      {
         if(packStates[packIndex] == 1 || packStates[packIndex] == 2)
         {
            pendingPacks[pendingCount] = (byte)packIndex;
            pendingCount++;
         }
      }
      int bottomY = panelY + panelHeight - lineGap - 5;
      CommandBuffer.createButton("dlReturn",8,2547,2547,"\u8fd4\u56de",50);
      // Once this scene's pack has any nonzero state, only a centred return button is offered.
      // Otherwise a confirm button on the left is paired with return on the right.
      if(packStates[scene] != 0)
      {
         MenuGroup.addRollItem("dlConfirm","dlReturn",panelX + (panelWidth - 50) / 2,bottomY);
      }
      else
      {
         CommandBuffer.createButton("dlSure",8,2570,2570,"\u786e\u5b9a",50);
         MenuGroup.addRollItem("dlConfirm","dlSure",panelX + 5,bottomY);
         MenuGroup.addRollItem("dlConfirm","dlReturn",panelX + panelWidth - 5 - 50,bottomY);
      }
      // Return starts selected, so activating right away leaves without starting a download.
      MenuGroup.selectItem("dlConfirm","dlReturn");
   }

   /**
    * Sets the state before building so the next draw and tick see the dialog, and flags the
    * one-time background dim.
    */
   static void beginDownloadDialog()
   {
      state = STATE_DOWNLOAD;
      firstDraw = true;
      buildDownloadDialog(sceneId);
   }

   /**
    * Starts scene entry. Mode 0 comes from startLoading and mode 1 from tickPrepare. For a battle,
    * the mode decides between returning to the saved page and navigating back.
    */
   static void enterScene(int mode)
   {
      state = STATE_ENTER;
      if(sceneId == 1)
      {
         // In app state 3 the battle entry only shows a notice here; tickEnterScene does the rest.
         if(scriptAPI.Renderer.AppState.getState() == 3)
         {
            TipPanel.showNotice(valneRen.data.TextTable.getText(1937, "di_\u63d0\u793a\u6218\u6597\u8f7d\u5165", null));
            TipPanel.setOpen(false);
         }
         else
         {
            lastSceneId = sceneId;
            // Drops the fief map images from the cache before the battle so the freed memory is
            // available. freeMemory runs on every platform except "j2me".
            scriptAPI.Renderer.ImageDrawer.setCached("newfiefmap",false);
            scriptAPI.Renderer.ImageDrawer.setCached(FiefMapScreen.mapName,false);
            scriptAPI.Renderer.ImageDrawer.clearCache();
            if(!PlatformInfo.getPlatform().equals("j2me"))
               scriptAPI.Renderer.ImageDrawer.freeMemory();
            TipPanel.showNotice(valneRen.data.TextTable.getText(1938, "di_\u63d0\u793a\u8fdb\u5165\u6218\u6597", null));
            TipPanel.setDialogVisible(false);
            Battle.sendFightInfo(pendingMapId,pendingMapSlot);
            TipPanel.setOpen(true);
            if(mode == 0)
            {
               Clock.setPage(returnScene);
               Clock.setReturnPage(returnScene);
            }
            else
            {
               Clock.navigateBack();
            }
         }
      }
      else
      {
         if(!TipPanel.isShowing())
         {
            TipPanel.showNotice(valneRen.data.TextTable.getText(1939, "di_\u63d0\u793a\u8fdb\u5165\u573a\u666f", null));
            TipPanel.setOpen(false);
         }
         showTitleTip = false;
         if(sceneId == 0)
         {
            // Resolves an unset map key, defaulting to entry 0. For example, fief id 3 with five
            // keys selects key 3, while fief id -1 keeps key 0.
            if(mapKey < 0)
            {
               int fiefId = valneRen.game.FiefMapScreen.getFiefId();
               mapKey = valneRen.data.ScriptPageCache.getMapKey(0);
               if(fiefId >= 0 && fiefId < valneRen.data.ScriptPageCache.getMapKeys().length)
                  mapKey = valneRen.data.ScriptPageCache.getMapKey(fiefId);
            }
            // Re-entering scene 0 with a different map flags showTitleTip, which makes updateState
            // draw the tip panel.
            if(lastSceneId == 0 && lastPreparedMap != mapKey)
               showTitleTip = true;
         }
      }
   }

   static int tickDownload()
   {
      handleDownloadInput();
      return 0;
   }

   public static void setBattleLevel(int level)
   {
      battleLevel = level;
   }

   static void drawDownload()
   {
      drawDownloadProgress();
   }

   /**
    * Side effect: loads and caches the scene's resource list. It returns true as soon as one entry
    * is non-negative, meaning it was not found in the stored record.
    */
   public static boolean needsDownload(int scene)
   {
      boolean result = false;
      // Channels 1 and 7 and scenes 2 and above never download, as only scenes 0 and 1 have list
      // files. Every other scene first loads its resource list.
      if(scriptAPI.extAPI.ChannelConfig.getIndex() == 1 || scriptAPI.extAPI.ChannelConfig.getIndex() == 7 || scene >= 2)
         return result;
      loadResourceList(scene);
      if(resIds == null || resIds[scene] == null)
         return result;
      int i = 0;
      while(i < resIds[scene].length)
      {
         if(resIds[scene][i] >= 0)
            return true;
         i++;
      }
      return result;
   }

   static void handleDownloadInput()
   {
      String command = null;
      // A full cache switches to the cache-low prompt instead of reading any input.
      if(!scriptAPI.Renderer.ImageDrawer.isCacheFull())
      {
         int i = 0;
         String buttonId;
         byte selected;
         byte pack;
         // A pending pack that reached state 3 gets a rebuilt dialog, which drops its button.
         // Input is cleared and the frame ends there, so a stale selection cannot act on shifted
         // indices.
         while(i < pendingPacks.length)
         {
            if(packStates[pendingPacks[i]] == 3)
            {
               buildDownloadDialog(sceneId);
               scriptAPI.Renderer.InputState.clear();
               return;
            }
            i++;
         }
         command = MenuGroup.handleInput("dlConfirm",3);
         // Only commands ending in "2" act. The button id inside the command tells return, confirm
         // and the pack toggles apart.
         if(command.endsWith("2"))
         {
            if(command.indexOf("dlReturn") >= 0)
            {
               Clock.navigateBack();
            }
            else if(command.indexOf("dlSure") >= 0)
            {
               // Marks this scene's pack as downloading. The rebuild then adds its pause button
               // and leaves only the centred return button.
               packStates[sceneId] = 1;
               buildDownloadDialog(sceneId);
            }
            else
            {
               // Pack buttons are added to the group before confirm and return, so the selected
               // index lines up with pendingPacks.
               selected = MenuGroup.getSelectedIndex("dlConfirm");
               pack = pendingPacks[selected];
               buttonId = "dl" + pack + "_";
               // Toggles between downloading and paused, and updates the button's label and icons
               // in place without a rebuild.
               if(packStates[pack] == 1)
               {
                  packStates[pack] = 2;
                  CommandBuffer.setCommandText(buttonId,"\u542f\u52a8");
                  CommandBuffer.setCommandArgs(buttonId,3193,3193);
               }
               else
               {
                  packStates[pack] = 1;
                  CommandBuffer.setCommandText(buttonId,"\u6682\u505c");
                  CommandBuffer.setCommandArgs(buttonId,3196,3196);
               }
            }
            scriptAPI.Renderer.InputState.clear();
         }
      }
      else
      {
         enterCacheLow();
      }
   }

   /**
    * Scene 0 reads "/data/fief.dat" and scene 1 reads "/data/fight.dat". Each file is a short
    * count followed by that many short ids. A scene's list is read only once, while its entry is
    * null.
    */
   static void loadResourceList(int scene)
   {
      if(resIds == null)
         resIds = new short[2][];
      if(resIds[scene] == null)
      {
         String[] files = new String[]{"/data/fief.dat","/data/fight.dat"};
         scriptAPI.Renderer.DataReader.openReader(files[scene],"loadInfo");
         short count = scriptAPI.Renderer.DataReader.readShort("loadInfo");
         resIds[scene] = new short[count];
         int i = 0;
         while(i < count)
         {
            resIds[scene][i] = scriptAPI.Renderer.DataReader.readShort("loadInfo");
            i++;
         }
         scriptAPI.Renderer.DataReader.closeReader("loadInfo");
         String storeName = "res_Rms";
         // resources already stored on the device are marked as loaded with -1
         if(scriptAPI.Renderer.DataReader.recordStoreExists(storeName))
         {
            scriptAPI.Renderer.DataReader.openRecordStore(storeName);
            if(scriptAPI.Renderer.DataReader.hasRecord(storeName,1))
            {
               byte[] record = scriptAPI.Renderer.DataReader.getRecord(storeName,1);
               scriptAPI.Renderer.DataReader.openReader(record,"resRms");
               // Record 1 of the store holds a short count and then pairs of shorts; the second
               // short of each pair is skipped.
               short storedCount = scriptAPI.Renderer.DataReader.readShort("resRms");
               i = 0;
               while(i < storedCount)
               {
                  short storedId = scriptAPI.Renderer.DataReader.readShort("resRms");
                  scriptAPI.Renderer.DataReader.readShort("resRms");
                  int j = 0;
                  while(j < resIds[scene].length)
                  {
                     // Each stored id clears only the first matching entry not already -1. For
                     // example, list [5,7,5] with stored [5] becomes [-1,7,5].
                     if(resIds[scene][j] != -1 && resIds[scene][j] == storedId)
                     {
                        resIds[scene][j] = -1;
                        break;
                     }
                     j++;
                  }
                  i++;
               }
               scriptAPI.Renderer.DataReader.closeReader("resRms");
            }
         }
         scriptAPI.Renderer.DataReader.closeRecordStore(storeName);
      }
   }

   /**
    * Draws the download dialog with one progress row per pending pack, a status message and the
    * menu. The inner frame leaves lineGap at the bottom for the buttons.
    */
   static void drawDownloadProgress()
   {
      int innerWidth = 0;
      int innerHeight = 0;
      int total = 0;
      int percent = 0;
      int fontHeight = scriptAPI.Renderer.Graphics.getFontHeight();
      if(firstDraw)
      {
         firstDraw = false;
         GameDialogs.drawEmpty(1714690,80,0,0,scriptAPI.Renderer.ScreenInfo.getWidth(),scriptAPI.Renderer.ScreenInfo.getHeight());
      }
      TipPanel.drawFrame(4,panelX,panelY,panelWidth,panelHeight);
      int innerX = panelX + 5;
      int innerY = panelY + 5;
      innerWidth = panelWidth - 10;
      innerHeight = panelHeight - 10 - lineGap;
      TipPanel.drawFrame(5,innerX,innerY,innerWidth,innerHeight);
      int textY = innerY + 5;
      int i = 0;
      while(i < pendingPacks.length)
      {
         byte pack = pendingPacks[i];
         int loaded = 0;
         total = resIds[pack].length;
         if(total == 0)
            total = 1;
         int j = 0;
         while(j < total)
         {
            loaded += resIds[pack][j] < 0?1:0;
            j++;
         }
         // Progress counts negative entries. For example, 30 of 120 loaded gives 25.
         percent = loaded * 100 / total;
         scriptAPI.Renderer.Graphics.setColor(8321219);
         scriptAPI.Renderer.Graphics.drawString(valneRen.data.TextTable.getText(1943, "re_\u63d0\u793a\u4e0b\u8f7d\u8fdb\u5ea6", new String[][]
         {
            {
               "\u573a\u666f\u540d",
               pack == 0?valneRen.data.TextTable.getText(1984, "di_\u6807\u9898\u5c01\u5730", null):valneRen.data.TextTable.getText(118, "di_\u6218\u6597", null)
            },
            {
               "\u4e0b\u8f7d\u8fdb\u5ea6",
               loaded + "/" + total
            }
         }),innerX + 5,textY,0);
         // The bar goes two lines below the heading. The centred percent and state text is drawn
         // one font height above the bar.
         textY += fontHeight * 2;
         TipPanel.drawProgressBar(innerX + 5,textY,innerWidth - 70,percent,1);
         String progressText = percent + "%" + (packStates[pack] == 1?"\u3010" + valneRen.data.TextTable.getText(1933, "di_\u6807\u9898\u4e0b\u8f7d\u4e2d", null) + "...\u3011":"\u3010" + valneRen.data.TextTable.getText(1934, "di_\u6807\u9898\u6682\u505c\u4e2d", null) + "\u3011");
         scriptAPI.Renderer.Graphics.drawString(progressText,innerX + 5 + (innerWidth - 70 - scriptAPI.Renderer.Graphics.stringWidth(progressText)) / 2,textY - fontHeight,0);
         textY += 5;
         i++;
      }
      String message = "";
      scriptAPI.Renderer.Graphics.setColor(8321219);
      // An unstarted scene pack gets the download prompt, moved to just above the buttons when
      // pack rows fill the panel. A started scene with no pending packs gets the finished message.
      // Otherwise the message stays empty.
      if(packStates[sceneId] == 0)
      {
         message = valneRen.data.TextTable.getText(1945, "re_\u63d0\u793a\u573a\u666f\u63d0\u793a\u4e0b\u8f7d", new String[][]
         {
            {
               "\u573a\u666f\u540d",
               sceneId == 0?valneRen.data.TextTable.getText(1984, "di_\u6807\u9898\u5c01\u5730", null):valneRen.data.TextTable.getText(118, "di_\u6218\u6597", null)
            }
         });
         if(pendingPacks.length > 0)
            textY = panelY + panelHeight - lineGap - 5 - fontHeight * 2 - 5;
      }
      else if(pendingPacks.length == 0)
      {
         message = valneRen.data.TextTable.getText(1935, "di_\u63d0\u793a\u8d44\u6e90\u4e0b\u5b8c", null);
      }
      scriptAPI.Renderer.Graphics.drawTextBox(message,panelX + 10,textY,panelX + 10,textY,panelWidth - 20,100,1);
      MenuGroup.drawMenuSimple("dlConfirm",true);
   }

   /**
    * Switches to preparation and opens the tip with type 2, showing the loaded/total text.
    */
   static void startPrepare()
   {
      state = STATE_PREPARE;
      TipPanel.showType(buildPrepareText(),2);
   }

   static int tickPrepare()
   {
      // Refreshing the text calls countLoadedResources, which commits ready resources, so each
      // tick moves preparation forward.
      TipPanel.setTipText(buildPrepareText());
      // The checks run in order: a full cache wins over completion, and completion wins over the
      // user's answer. A result of 0 cancels the download and goes back, with the return page
      // forced to 6 unless it is 6 or 13.
      if(scriptAPI.Renderer.ImageDrawer.isCacheFull())
      {
         enterCacheLow();
      }
      else if(allResourcesReady())
      {
         enterScene(1);
      }
      else if(TipPanel.handleResult() == 0)
      {
         scriptAPI.Renderer.ImageDrawer.stopDownload();
         TipPanel.setOpen(false);
         int returnPage = valneRen.Clock.getReturnPage();
         if(returnPage != 6 && returnPage != 13)
            valneRen.Clock.setReturnPage(6);
         Clock.navigateBack();
         scriptAPI.Renderer.InputState.clear();
      }
      return 0;
   }

   // Commits the ready resources in list order, stopping at the first one not yet available.
   static int countLoadedResources()
   {
      int loaded = 0;
      boolean inOrder = true;
      int i = 0;
      // For example, [-1, 4 ready, 9 not ready, 12 ready] commits 4, stops at 9 and leaves 12 for
      // later, returning 2. Entries already -1 count even after the stop.
      while(i < resIds[sceneId].length)
      {
         short resId = resIds[sceneId][i];
         if(resId >= 0)
         {
            if(inOrder && scriptAPI.Renderer.ImageDrawer.isResourceReady(resId))
            {
               scriptAPI.Renderer.ImageDrawer.commitResource(resId);
               resIds[sceneId][i] = -1;
               loaded++;
            }
            else
            {
               inOrder = false;
            }
         }
         else
         {
            loaded++;
         }
         i++;
      }
      return loaded;
   }

   /**
    * Each frame also commits resources through countLoadedResources, so this drawing advances the
    * load as well.
    */
   static void drawPrepareProgress()
   {
      int percent = 0;
      int fontHeight = scriptAPI.Renderer.Graphics.getFontHeight();
      TipPanel.drawPanel();
      int loaded = countLoadedResources();
      percent = loaded * 100 / resIds[sceneId].length;
      int barX = valneRen.game.TipPanel.boxX + 20;
      int barY = valneRen.game.TipPanel.boxY + valneRen.game.TipPanel.boxHeight - 40;
      int barWidth = valneRen.game.TipPanel.boxWidth - 40;
      TipPanel.drawProgressBar(barX,barY,barWidth,percent,1);
      scriptAPI.Renderer.Graphics.setColor(8321219);
      // A nonzero count that rounds to 0 percent shows as 1%, e.g. 1 of 150 resources, so any
      // progress is visible.
      String percentText = (percent != 0 || loaded <= 0?percent:1) + "%";
      scriptAPI.Renderer.Graphics.drawString(percentText,(barWidth - scriptAPI.Renderer.Graphics.stringWidth(percentText)) / 2 + barX,barY - fontHeight - 2,0);
   }

   /**
    * Shows the cache-low message; tickCacheLow waits for the answer.
    */
   static void enterCacheLow()
   {
      state = STATE_CACHE_LOW;
      TipPanel.showMessage(valneRen.data.TextTable.getText(1936, "di_\u63d0\u793a\u7f13\u5b58\u4e0d\u8db3", null));
   }

   static int tickCacheLow()
   {
      // A result of 0 stops the download and navigates back; any other result keeps waiting.
      if(TipPanel.handleResult() == 0)
      {
         scriptAPI.Renderer.ImageDrawer.stopDownload();
         Clock.navigateBack();
      }
      return 0;
   }

   /**
    * Forgets the last entered scene, so the next scene 0 entry takes the cache-reset path.
    */
   public static void resetLastScene()
   {
      lastSceneId = -1;
   }

   /** True when this scene is the one last entered, so its pack is loaded. */
   public static boolean isOpened(int scene)
   {
      return lastSceneId == scene;
   }

   /**
    * Same test as isOpened.
    */
   public static boolean isEnabled(int scene)
   {
      return isOpened(scene);
   }

   /**
    * Runs on every tick while the state is STATE_ENTER, and records the scene as last entered at
    * the end of each call.
    */
   static int tickEnterScene()
   {
      if(sceneId == 0)
      {
         if(mapKey < 0)
         {
            int fiefId = FiefMapScreen.getFiefId();
            mapKey = valneRen.data.ScriptPageCache.getMapKey(0);
            if(fiefId >= 0 && fiefId < valneRen.data.ScriptPageCache.getMapKeys().length)
               mapKey = valneRen.data.ScriptPageCache.getMapKey(fiefId);
         }
         if(lastSceneId != 0)
         {
            // Caches are reset when scene 0 is entered from another scene, or when its map
            // changed. Returning from page 71 with Clock.keepResources set skips the reset.
            // lastPreparedMap is updated either way.
            if(!(returnScene == 71 && Clock.keepResources))
            {
               scriptAPI.Renderer.ImageDrawer.clearCache();
               scriptAPI.Renderer.ImageDrawer.resetCache(true);
               if(!PlatformInfo.getPlatform().equals("j2me"))
                  scriptAPI.Renderer.ImageDrawer.freeMemory();
               if(CacheStore.getPlatformCode() == 1)
                  CityMapScreen.setRedraw(true);
            }
            lastPreparedMap = mapKey;
         }
         else if(lastPreparedMap != mapKey)
         {
            if(!(returnScene == 71 && Clock.keepResources))
            {
               scriptAPI.Renderer.ImageDrawer.clearCache();
               scriptAPI.Renderer.ImageDrawer.resetCache(true);
               if(!PlatformInfo.getPlatform().equals("j2me"))
                  scriptAPI.Renderer.ImageDrawer.freeMemory();
               if(CacheStore.getPlatformCode() == 1)
                  CityMapScreen.setRedraw(true);
            }
            lastPreparedMap = mapKey;
         }
         // Platform code 1 opens the city map on page 9. Any other code opens the fief map and
         // sets page 13.
         if(CacheStore.getPlatformCode() == 1)
         {
            Clock.setPage(9);
            CityMapScreen.enterMap(mapKey);
         }
         else
         {
            valneRen.game.FiefMapScreen.open(mapKey);
            Clock.setPage(13);
         }
         TipPanel.setOpen(false);
         // Clears the key so the next scene 0 entry resolves it again from the current fief id.
         mapKey = -1;
      }
      else if(sceneId == 2)
      {
         boolean noSceneText = true;
         if(scriptAPI.Renderer.AppState.getState() == 3)
         {
            String sceneText = scriptAPI.Renderer.AppState.readText("sc/worldScene.sc");
            noSceneText = sceneText == null;
            TipPanel.hideTip();
            TipPanel.setOpen(false);
         }
         // In app state 3 the rest of this branch runs only when no world scene text can be read.
         // Each call repeats this check, since the state is not changed here.
         if(noSceneText)
         {
            if(lastSceneId != 2)
            {
               scriptAPI.Renderer.ImageDrawer.setCached("newfiefmap",false);
               scriptAPI.Renderer.ImageDrawer.setCached(FiefMapScreen.mapName,false);
               scriptAPI.Renderer.ImageDrawer.setCached("battleMap",false);
               scriptAPI.Renderer.ImageDrawer.clearCache();
               scriptAPI.Renderer.ImageDrawer.resetCache(true);
               if(!PlatformInfo.getPlatform().equals("j2me"))
                  scriptAPI.Renderer.ImageDrawer.freeMemory();
            }
            Clock.setReturnPage(6);
            Clock.setPage(6);
            valneRen.gameHD.MainScreen.resetState();
            CityCoordPage.saveAndExit();
            scriptAPI.Renderer.InputState.clear();
         }
      }
      else if(sceneId == 1)
      {
         // Scene 1 clears the caches on every call. The fight info is sent only in app state 3
         // once no battle scene text can be read.
         scriptAPI.Renderer.ImageDrawer.clearCache();
         scriptAPI.Renderer.ImageDrawer.resetCache(true);
         if(!PlatformInfo.getPlatform().equals("j2me"))
            scriptAPI.Renderer.ImageDrawer.freeMemory();
         if(scriptAPI.Renderer.AppState.getState() == 3)
         {
            String sceneText = scriptAPI.Renderer.AppState.readText("sc/battleScene.sc");
            boolean noSceneText = sceneText == null;
            TipPanel.setTipText(sceneText == null?valneRen.data.TextTable.getText(1940, "di_\u63d0\u793a\u573a\u666f\u52a0\u8f7d", null):sceneText);
            TipPanel.hideTip();
            TipPanel.setOpen(false);
            if(noSceneText)
            {
               TipPanel.showNotice(valneRen.data.TextTable.getText(1938, "di_\u63d0\u793a\u8fdb\u5165\u6218\u6597", null));
               Battle.sendFightInfo(pendingMapId,pendingMapSlot);
               TipPanel.setOpen(true);
               Clock.navigateBack();
               CityMapScreen.battleStarted = true;
            }
         }
      }
      else if(sceneId == 3 || sceneId == 4)
      {
         if(scriptAPI.Renderer.AppState.getState() == 3)
         {
            String sceneText = scriptAPI.Renderer.AppState.readText("sc/battleScene.sc");
            boolean noSceneText = sceneText == null;
            TipPanel.setTipText(sceneText == null?valneRen.data.TextTable.getText(1940, "di_\u63d0\u793a\u573a\u666f\u52a0\u8f7d", null):sceneText);
            TipPanel.hideTip();
            TipPanel.setOpen(false);
            // Scene 3 enters the group battle at battleLevel, and scene 4 enters the role battle.
            if(noSceneText)
            {
               if(sceneId == 3)
                  GroupPanel.enter(battleLevel);
               else
                  RoleState.enterBattle();
            }
         }
      }
      lastSceneId = sceneId;
      return 0;
   }

   static boolean allResourcesReady()
   {
      // A scene with no loaded list counts as ready.
      if(resIds == null || resIds[sceneId] == null)
         return true;
      int i = 0;
      while(i < resIds[sceneId].length)
      {
         if(resIds[sceneId][i] >= 0)
            return false;
         i++;
      }
      return true;
   }

   /**
    * Checks only packs in state 1 that have a list, so pack 2 (beyond resIds) is skipped. Ready
    * resources are committed until the first one not ready. A pack becomes 3 only when none is
    * missing, and handleDownloadInput then rebuilds the dialog.
    */
   static void markDownloadedPacks()
   {
      if(packStates == null || resIds == null)
         return;
      int pack = 0;
      while(pack < packStates.length)
      {
         boolean complete = true;
         if(pack < resIds.length && resIds[pack] != null && packStates[pack] == 1)
         {
            int i = 0;
            while(i < resIds[pack].length)
            {
               short resId = resIds[pack][i];
               if(resId >= 0)
               {
                  if(!scriptAPI.Renderer.ImageDrawer.isResourceReady(resId))
                  {
                     complete = false;
                     break;
                  }
                  scriptAPI.Renderer.ImageDrawer.commitResource(resId);
                  resIds[pack][i] = -1;
               }
               i++;
            }
            if(complete)
               packStates[pack] = 3;
         }
         pack++;
      }
   }

   /**
    * Builds the loaded/total text for the preparation tip. The call to countLoadedResources
    * commits ready resources as it counts.
    */
   private static String buildPrepareText()
   {
      int loaded = countLoadedResources();
      return valneRen.data.TextTable.getText(1944,"re_\u63d0\u793a\u8d44\u6e90\u52a0\u8f7d\u8fdb\u5ea6",new String[][]
      {
         {
            "\u573a\u666f\u540d",
            sceneId == 0?valneRen.data.TextTable.getText(1984,"di_\u6807\u9898\u5c01\u5730",null):valneRen.data.TextTable.getText(118,"di_\u6218\u6597",null)
         },
         {
            "\u8fdb\u5ea6",
            loaded + "/" + resIds[sceneId].length
         }
      });
   }
}
