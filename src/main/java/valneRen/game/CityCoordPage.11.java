package valneRen.game;

import scriptAPI.Renderer;
import valneRen.Clock;
import valneRen.data.CityData;
import valneRen.data.GameData;
import valneRen.data.TextTable;
import valneRen.game.channel.ShareReward;
import valneRen.game.channel.ShareSettings;
import valneRen.game.channel.VipActivityPanel;
import valneRen.game.channel.VipChannel;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.MenuGroup;
import valneRen.gameHD.CityMainPage;
import valneRen.gameHD.ExitGuard;
import valneRen.gameHD.MainScreen;
import valneRen.gameHD.NewHandGuide;
import valneRen.net.PacketBuffer;

/**
 * Map screen of cities: holds the per-city tables filled from server packets, the camera position
 * over the tiled map and the touch and key state that scrolls it and picks a city. All per-city
 * arrays share one index, so cityIds[i], cityPositions[i], cityNames[i] and the rest describe the
 * same city.
 */
public class CityCoordPage {
   static long[] cityIds;
   static short[][] cityPositions;
   static byte[][] cityData;
   static String[] cityNames;
   static byte[] cityIconIndex;
   static byte[] cityAreas;
   static byte[] cityBonusPct;
   static byte[] cellFlags;
   static String[] cityDescs;
   static byte[] cellTypes;
   static String[] cityIcons;
   static String[] cityCodes;
   static int[][] cityCoords;
   static short[][] cityOffsets;
   static int[][] cellRects;
   static int[][] bounds;
   static boolean[] cellVisible;
   static final short BUTTON_SIZE = 15;
   static boolean cityPageOpen;
   static long cityKey;
   static int cityCountA;
   static int cityCountB;
   public static int actionDelay;
   static short[] selectedCity;
   static int selectedIndex;
   static long holdStart;
   static final int HOLD_TIME = 500;
   static final int DIALOG_ID = 1925;
   static int pageFlag;
   public static byte cityModeCurrent;
   static short[][] pageRects;
   public static long[] cityIdList;
   public static short[][][] cityMapPositions;
   public static byte[] cityFlagLevels;
   static int forceMapState;
   static byte[] cachedData;
   static byte[] cachedBytes;
   private static short[] cityBuildings;
   private static long[] cityScores;
   static final String citySelectKey = "citySelect2";
   static final int LAYOUT_PAD = 10;
   public static int cameraX;
   public static int cameraY;
   static int dialogIdWarn = 155;
   // animation frame of the selection marker for each city icon type
   static final short[] cityIconFrames = {1, 2, 3, 4, 4};
   static int screenWidth = Renderer.ScreenInfo.width();
   static int screenHeight = Renderer.ScreenInfo.height();
   static int cityColumns;
   static int cityRows2;
   public static String mapName;
   static int tileWidth;
   static int tileHeight;
   static long selectionTime;
   static int lastAction;
   static int[] buttonSizes;
   static int lastTouchX;
   static int lastTouchY;
   static int touchDown;
   static int pressX;
   static int pressY;
   static short[] pressedCell;
   static int pressedIndex;
   static boolean canOpen;
   static boolean[] checked;
   static final short[] menuIcons;
   static String[] cityMenuNames;
   static String[][] cityMenuTitles;
   static int cityTabSelected;
   static boolean cityPausedFlag;
   static int pendingAction;

   /**
    * Per-frame entry point. actionDelay picks the mode: 3 draws only the panel over the saved
    * background and 6 only resets input, skipping the map entirely. Every other value draws the
    * map first and then the overlay for that mode.
    */
   public static void onFrame() {
      if (actionDelay == 3) {
         GameDialogs.drawBak();
         if (GameDialogs.getSizeClass() == 0 && GameState.getPlatformCode() == 1) {
            GameDialogs.drawEmpty(
               GameDialogs.colorTable[2][0], GameDialogs.colorTable[2][1], 0, 0, GameDialogs.screenWidth, GameDialogs.screenHeight
            );
         }

         drawPanel();
      } else if (actionDelay == 6) {
         resetInput();
      } else {
         // The flag is set by updateMap after a fresh map load, so the background is saved again
         // once on the next frame.
         if (cityPausedFlag) {
            cityPausedFlag = false;
            GameDialogs.setEnabled(true);
            GameDialogs.saveBak(true);
            GameDialogs.setEnabled(true);
            GameDialogs.setBakEnabled(true);
         }

         // The background image is cleared before drawing and flushed after the overlay, both
         // under the same condition, so the two calls stay paired within one frame.
         if (cityPositions != null && cityPageOpen && ChatPanel.getState() != 1) {
            GameDialogs.clearBakImage();
         }

         // Picks up a screen height change, such as a rotation, before the map is laid out for
         // this frame.
         if (screenHeight != Renderer.ScreenInfo.height()) {
            screenHeight = Renderer.ScreenInfo.height();
         }

         if (actionDelay != 4 && actionDelay != 6) {
            Renderer.ImageDrawer.select(mapName);
            if (cityCountB != 2) {
               Renderer.ImageDrawer.fitCamera(mapName, Renderer.ScreenInfo.width(), Renderer.ScreenInfo.height());
            }

            drawCityMap();
         } else {
            Renderer.ImageDrawer.select(mapName);
            if (cityCountB != 2) {
               Renderer.ImageDrawer.fitCamera(mapName, Renderer.ScreenInfo.width(), Renderer.ScreenInfo.height());
            }

            drawCityMap();
         }

         if (actionDelay == 0) {
            handleInput2();
         } else if (actionDelay == 1) {
            drawPageIcons();
         } else if (actionDelay == 2) {
            handleInput2();
            drawPages();
         } else if (actionDelay == 4) {
            if (GameDialogs.getSizeClass() == 0 && GameState.getPlatformCode() == 1) {
               GameDialogs.drawBak();
               Renderer.Graphics.fillArea(
                  GameDialogs.colorTable[2][0], GameDialogs.colorTable[2][1], 0, 0, GameDialogs.screenWidth, GameDialogs.screenHeight
               );
            }

            drawStep();
            if (TipPanel.openFlag) {
               TipPanel.drawScreen();
            }
         } else if (actionDelay == 7) {
            AchieveTaskPanel.drawTaskDetail();
         } else if (actionDelay == 8) {
            drawPanel();
            closeStatePopup();
         } else if (actionDelay == 9) {
            drawPanel();
            TipPanel.drawScreen();
         } else if (actionDelay == 20) {
            VipChannel.updateMenu();
         } else if (actionDelay == 22) {
            VipActivityPanel.onUpdate();
         } else if (actionDelay == 10) {
            handleInput2();
            drawSettingsWindow();
         } else if (actionDelay == 23) {
            if (PlatformInfo.getChannel().startsWith("appstore") && PlatformInfo.getSubChannel().startsWith("gamebox")
               || PlatformInfo.getChannel().startsWith("gamebox") && PlatformInfo.getSubChannel().startsWith("inhouse")) {
               ShareReward.displayPanel();
            } else {
               ShareSettings.refreshPanel();
            }
         } else if (actionDelay == 11) {
            TipPanel.drawScreen();
         }

         if (cityPositions != null && cityPageOpen && ChatPanel.getState() != 1) {
            GameDialogs.flushBak();
         }
      }

      // The page title is drawn last so it sits on top of whichever mode drew this frame; -1 means
      // none.
      if (pendingAction != -1) {
         drawPageTitle();
      }
   }

   /**
    * Sends the camera position as packet 4104. The first byte is 1, or 11 when the platform code
    * is 1, which sets it apart from saveName's 2 or 12. x and y are cut to shorts and the grid
    * sizes to single bytes, so values beyond those ranges wrap.
    */
   public static void saveCamera(int x, int y) {
      Renderer.DataReader.openWrite("cacheData");
      byte mode;
      if (GameState.getPlatformCode() == 1) {
         mode = 10;
      } else {
         mode = 0;
      }

      Renderer.DataReader.writeByte("cacheData", (byte)(mode + 1));
      Renderer.DataReader.writeShort("cacheData", (short)x);
      Renderer.DataReader.writeShort("cacheData", (short)y);
      Renderer.DataReader.writeByte("cacheData", (byte)cityColumns);
      Renderer.DataReader.writeByte("cacheData", (byte)cityRows2);
      // The bytes are taken before the store is closed, because the store is reached only by its
      // name.
      byte[] payload = Renderer.DataReader.toBytes("cacheData");
      Renderer.DataReader.closeStore("cacheData");
      PacketBuffer.addPacket((short)4104, payload);
   }

   /**
    * Reads the count, then for each entry an id, a flag level, a point count and that many x,y
    * short pairs. A count of zero leaves empty arrays. The read order has to match the sender
    * field for field.
    */
   public static void loadDataTable(String key) {
      TipPanel.setOpen(false);
      short count = Renderer.DataReader.readShort(key);
      cityIdList = new long[count];
      cityMapPositions = new short[count][][];
      cityFlagLevels = new byte[count];

      for (int i = 0; i < count; i++) {
         cityIdList[i] = Renderer.DataReader.readLong(key);
         cityFlagLevels[i] = Renderer.DataReader.readByte(key);
         short pointCount = Renderer.DataReader.readShort(key);
         cityMapPositions[i] = new short[pointCount][2];

         for (int j = 0; j < pointCount; j++) {
            cityMapPositions[i][j][0] = Renderer.DataReader.readShort(key);
            cityMapPositions[i][j][1] = Renderer.DataReader.readShort(key);
         }
      }

      cityModeCurrent = 1;
      initForceMap();
   }

   public static boolean isEnabled(int index) {
      // Indices out of range read as false instead of throwing.
      return index >= 0 && index < checked.length ? checked[index] : false;
   }

   public static void resetAll() {
      resetView();
      clearCityData();
   }

   static void onEvent(int event) {
   }

   /**
    * Result 1 resets the page and opens popup 4. Otherwise the target is moved so a 128x64 cell
    * sits centred on screen, with each axis clamped at 0. Example: on a 480-wide screen, x 400
    * becomes 400 - 176 = 224.
    */
   public static void handleTouch(String key) {
      int clampedY = 0;
      byte result = Renderer.DataReader.readByte(key);
      int targetX = Renderer.DataReader.readInt(key);
      int targetY = Renderer.DataReader.readInt(key);
      if (result == 1) {
         resetPageMode();
         showCityPopup(4);
      } else {
         targetX -= (Renderer.ScreenInfo.width() - 128) / 2;
         targetX = targetX >= 0 ? targetX : 0;
         targetY -= (Renderer.ScreenInfo.height() - 64) / 2;
         if (targetY >= 0) {
            clampedY = targetY;
         }

         setTouchPos(targetX, clampedY);
      }
   }

   /**
    * The two selection-marker layers are created only when the platform code is not 1, and
    * updateMap touches them under the same test.
    */
   static void enterCity() {
      actionDelay = 0;
      computeViewRects();
      if (GameState.getPlatformCode() != 1) {
         Renderer.ImageDrawer.addLayer("citySelect1", dialogIdWarn, 0, 0);
         Renderer.ImageDrawer.addLayer("citySelect2", dialogIdWarn, 1, 0);
         Renderer.ImageDrawer.setLayerValue("citySelect1", 0, -1);
         Renderer.ImageDrawer.setLayerValue("citySelect2", 1, -1);
      }

      cityPageOpen = true;
   }

   /**
    * Tab 0 shows an information message with no dialog. Tabs 1 and 2 ask for confirmation of
    * re-login or exit. Any other tab only closes the panel.
    */
   static void showConfirm(int tab) {
      cityTabSelected = tab;
      if (tab == 0) {
         TipPanel.showMessage(TextTable.text(68, "di_提示未开放", null));
         TipPanel.setDialogOpen(false);
      } else if (tab == 1) {
         TipPanel.showType(TextTable.text(1755, "di_提示返回重登录", null), 0);
      } else if (tab == 2) {
         TipPanel.showType(TextTable.text(1953, "di_提示退出游戏", null), 0);
      }

      TipPanel.setOpen(false);
   }

   /**
    * Same packet as saveCamera with the kind byte one higher, carrying a name instead of
    * coordinates.
    */
   public static void saveName(String name) {
      Renderer.DataReader.openWrite("cacheData");
      byte mode;
      if (GameState.getPlatformCode() == 1) {
         mode = 10;
      } else {
         mode = 0;
      }

      Renderer.DataReader.writeByte("cacheData", (byte)(mode + 2));
      Renderer.DataReader.writeString("cacheData", name);
      Renderer.DataReader.writeByte("cacheData", (byte)cityColumns);
      Renderer.DataReader.writeByte("cacheData", (byte)cityRows2);
      byte[] payload = Renderer.DataReader.toBytes("cacheData");
      Renderer.DataReader.closeStore("cacheData");
      PacketBuffer.addPacket((short)4104, payload);
   }

   /**
    * Layout of the corner buttons from icon 14. Index 0,1 is the bottom-left origin, 2,3 the icon
    * size, 4 the right-aligned x and 5 the centred x. Example: a 480x320 screen with a 40x30 icon
    * gives y 290, right x 440 and centre x 220.
    */
   public static void computeViewRects() {
      buttonSizes[2] = TipPanel.iconWidth(14);
      buttonSizes[3] = TipPanel.iconHeight(14);
      buttonSizes[1] = screenHeight - buttonSizes[3];
      buttonSizes[0] = 0;
      buttonSizes[4] = screenWidth - buttonSizes[2];
      buttonSizes[5] = (screenWidth - buttonSizes[2]) / 2;
   }

   /**
    * Rebuilds the menu group for a page from scratch, so repeated calls do not stack items. Labels
    * longer than 4 characters are cut to 3 plus "...".
    */
   static void drawPanel2(int page) {
      MenuGroup.removeGroup(cityMenuNames[page], true);
      MenuGroup.addMenu(
         cityMenuNames[page],
         pageRects[page][0],
         pageRects[page][1],
         pageRects[page][2],
         pageRects[page][3]
      );

      for (int i = 0; i < cityMenuTitles[page].length; i++) {
         String label = cityMenuTitles[page][i];
         if (label.length() > 4) {
            label = label.substring(0, 3) + "...";
         }

         CommandBuffer.addCommandEx(
            cityMenuTitles[page][i], 17, -1, -1, label, pageRects[page][2]
         );
         MenuGroup.addItem(cityMenuNames[page], cityMenuTitles[page][i]);
      }
   }

   /**
    * Two sections. The first is a list of visible cells, each matched to a city by position. The
    * second is full records that replace the city with the same id. Records whose id is not
    * already in cityIds are read and then dropped. cellVisible is rebuilt on each call, so earlier
    * visibility is lost.
    */
   public static void updateCityInfo(String key) {
      short visibleCount = Renderer.DataReader.readShort(key);
      if (cityIds != null && cityIds.length > 0) {
         cellVisible = new boolean[cityIds.length];
      } else {
         cellVisible = new boolean[0];
      }

      for (int i = 0; i < visibleCount; i++) {
         short cellX = Renderer.DataReader.readShort(key);
         short cellY = Renderer.DataReader.readShort(key);

         for (int j = 0; j < cityIds.length; j++) {
            if (cityPositions[j] != null && cityPositions[j][0] == cellX && cityPositions[j][1] == cellY) {
               cellVisible[j] = true;
               break;
            }
         }
      }

      short cityCount = Renderer.DataReader.readShort(key);

      for (int i = 0; i < cityCount; i++) {
         short[] position = new short[2];
         long cityId = Renderer.DataReader.readLong(key);
         position[0] = Renderer.DataReader.readShort(key);
         position[1] = Renderer.DataReader.readShort(key);
         byte header = Renderer.DataReader.readByte(key);
         // the top two bits hold the number of data bytes, 0 meaning 4
         int dataLength = header >>> 6 & 3;
         if (dataLength == 0) {
            // With the length in two bits, 4 cannot be written directly, so 0 stands for it.
            // Example: header 0x85 gives length 2 and a first value of 5.
            dataLength = 4;
         }

         byte[] data = new byte[dataLength];
         // The low six bits of the header are the first data value. Later bytes are masked the
         // same way.
         data[0] = (byte)(header & 0x3f);

         for (int j = 1; j < dataLength; j++) {
            data[j] = (byte)(Renderer.DataReader.readByte(key) & 0x3f);
         }

         String name = Renderer.DataReader.readString(key);
         byte iconIndex = Renderer.DataReader.readByte(key);
         byte area = Renderer.DataReader.readByte(key);
         byte bonusPct = Renderer.DataReader.readByte(key);
         byte flags = Renderer.DataReader.readByte(key);
         String desc = Renderer.DataReader.readString(key);
         // The type byte is present in the stream only when the description is non-empty, so the
         // read must follow this rule or every later field shifts.
         byte type = !desc.equals("") ? Renderer.DataReader.readByte(key) : (byte)0;
         String icon = Renderer.DataReader.readString(key);
         String code = Renderer.DataReader.readString(key);
         int[] coords = {Renderer.DataReader.readInt(key), Renderer.DataReader.readInt(key)};
         short[] offsets = {Renderer.DataReader.readShort(key), Renderer.DataReader.readShort(key)};
         int[] rect = {Renderer.DataReader.readInt(key), Renderer.DataReader.readInt(key)};
         int[] boundValues = {Renderer.DataReader.readInt(key), Renderer.DataReader.readInt(key)};
         int[] extra = {Renderer.DataReader.readInt(key), Renderer.DataReader.readInt(key)};
         short building = Renderer.DataReader.readShort(key);
         long score = Renderer.DataReader.readLong(key);
         int index = 0;

         while (index < cityPositions.length) {
            if (cityIds[index] != cityId) {
               index++;
               continue;
            }

            cityIds[index] = cityId;
            cityPositions[index] = position;
            cityData[index] = data;
            cityNames[index] = name;
            cityIconIndex[index] = iconIndex;
            cityAreas[index] = area;
            cityBonusPct[index] = bonusPct;
            cellFlags[index] = flags;
            cityDescs[index] = desc;
            cellTypes[index] = type;
            cityIcons[index] = icon;
            cityCodes[index] = code;
            cityCoords[index] = coords;
            cityOffsets[index] = offsets;
            cellRects[index] = rect;
            bounds[index] = boundValues;
            cellRects[index] = rect;
            cityBuildings[index] = building;
            cityScores[index] = score;
            // The shared city table is updated only for ids it already holds.
            if (CityData.indexOf(cityId) >= 0) {
               CityData.setCoord(cityId, coords[0]);
               CityData.setOffset(cityId, offsets[0]);
            }
            break;
         }
      }
   }

   private static int styleOf(String value) {
      // A null or empty value gives style 4 without parsing.
      return value != null && !value.equals("") ? GameData.parseStyle(value) : 4;
   }

   public static void setForceMapState(int forceMapState) {
      CityCoordPage.forceMapState = forceMapState;
   }

   static int[] getButtonRects() {
      return buttonSizes;
   }

   /**
    * Per-frame map logic: applies a pending map load, reads keys or touch into a direction and
    * step, moves the camera, keeps it inside the map, and reacts to the move flags.
    */
   static void updateMap() {
      // Cached map data is applied only on device type 3 and then dropped, so it loads once.
      if (cachedData != null && Renderer.Device.getType() == 3) {
         Renderer.ImageDrawer.loadMapData(mapName, cameraX, cameraY, cachedData);
         Renderer.ImageDrawer.refreshMap(mapName);
         cachedData = null;
         cityPausedFlag = true;
      }

      long now = Clock.now();
      int previousIndex = selectedIndex;
      cityPageOpen = true;
      int direction = 0;
      // While no touch is in progress, guide steps, or a busy chat or pending action on device
      // type 3, pause all map input for this frame.
      if (touchDown == 0) {
         if (Renderer.Device.getType() != 3 && Renderer.Device.getType() != 3) {
            if (NewHandGuide.stepCount(0) > 0 || NewHandGuide.state == 2) {
               return;
            }
         } else {
            if (ChatPanel.getBusyState() != 0) {
               return;
            }

            int pendingState = runPendingAction();
            if (pendingState == 4 || pendingState == 6) {
               return;
            }
         }
      }

      int stepY;
      int stepX;
      // Each branch sets both steps before leaving the block, so they are always assigned after
      // it.
      input: {
         if (ChatPanel.getState() == 0) {
            if (MainScreen.state == 2) {
               stepY = 10;
               stepX = 10;
            } else if (Renderer.InputState.keyPressed(8) || Renderer.InputState.keyHeld(8)) {
               direction = 2;
               stepY = 10;
               stepX = 10;
            } else if (Renderer.InputState.keyPressed(4) || Renderer.InputState.keyHeld(4)) {
               direction = 1;
               stepY = 10;
               stepX = 10;
            } else if (Renderer.InputState.keyPressed(1) || Renderer.InputState.keyHeld(1)) {
               direction = 4;
               stepY = 10;
               stepX = 10;
            } else if (Renderer.InputState.keyPressed(2) || Renderer.InputState.keyHeld(2)) {
               direction = 8;
               stepY = 10;
               stepX = 10;
            } else if (selectedCity != null && Renderer.InputState.keyPressed(65536)) {
               // Focuses the selected city only when its 128x64 cell is not already fully on
               // screen.
               if (Renderer.ScreenInfo.compareRects(selectedCity[0] * 64 - cameraX, selectedCity[1] * 64 - cameraY, 128, 64, 0, 0,
                     Renderer.ScreenInfo.width(), Renderer.ScreenInfo.height()) != 1) {
                  focusSelectedCity();
               }

               stepY = 10;
               stepX = 10;
            } else if (touchDown == 0
               && (Renderer.InputState.keyPressed(131072)
                  || Renderer.InputState.pointerIn(1, buttonSizes[0], buttonSizes[1], buttonSizes[2], buttonSizes[3]))) {
               if (GameState.getPlatformCode() == 1) {
                  stepY = 10;
                  stepX = 10;
               } else {
                  lastAction = 0;
                  actionDelay = 2;
                  openPages();
                  stepY = 10;
                  stepX = 10;
               }
            } else if (touchDown == 0 && Renderer.InputState.keyPressed(262144)) {
               if (GameState.getPlatformCode() == 1 && !ExitGuard.isActive()) {
                  TipPanel.showType(TextTable.text(2166, "di_是退出游戏", null) + "?", 0);
                  actionDelay = 11;
               } else {
                  lastAction = 1;
                  Clock.setLastState(Clock.getState());
                  Clock.setState(28);
                  CityMainPage.open();
               }

               Renderer.InputState.clearInput();
               stepY = 10;
               stepX = 10;
            } else if (touchDown == 0 && Renderer.InputState.keyPressed(8192)) {
               if (Renderer.Device.getType() != 3) {
                  if (Renderer.Device.getType() == 3) {
                     stepY = 10;
                     stepX = 10;
                  } else {
                     QuickMenu.open();
                     stepY = 10;
                     stepX = 10;
                  }
               } else {
                  stepY = 10;
                  stepX = 10;
               }
            } else {
               touchDown = 0;
               int touchX = Renderer.InputState.pointerX();
               int touchY = Renderer.InputState.pointerY();
               int pressed = 0;
               // The first pointerIn test asks whether any press is active. A press outside the
               // screen cancels a pending city tap.
               if (Renderer.InputState.pointerIn(8, -999, -999, 9999, 9999)) {
                  if (Renderer.InputState.pointerIn(8, 0, 0, screenWidth, screenHeight)) {
                     pressed = 1;
                  } else {
                     pressedCell[0] = -1;
                     Renderer.InputState.clearInput();
                  }
               }

               if (pressed != 0) {
                  touchDown = 1;
                  if (lastTouchX == -1) {
                     // first contact: remember where the press started and which city it hit
                     lastTouchX = touchX;
                     lastTouchY = touchY;
                     pressX = touchX;
                     pressY = touchY;
                     holdStart = now;

                     for (int i = 0; i < cityPositions.length; i++) {
                        if (cityPositions[i] != null) {
                           short[] position = cityPositions[i];
                           // Stores the first city whose two-tile-wide cell holds the press point.
                           if (Renderer.ScreenInfo.compareRects(position[0] * tileWidth - cameraX, position[1] * tileHeight - cameraY,
                                 tileWidth * 2, tileHeight, pressX, pressY, 1, 1) != 1) {
                              pressedCell[0] = position[0];
                              pressedCell[1] = position[1];
                              pressedIndex = i;
                              selectedCity = position;
                              selectedIndex = i;
                              break;
                           }
                        }
                     }

                     stepY = 10;
                     stepX = 10;
                  } else {
                     // Dragging scrolls by the distance moved since the last frame. Direction bits
                     // are 4 for down, 8 for up, 1 for right and 2 for left, combined for
                     // diagonals.
                     stepX = Renderer.MathUtil.abs(lastTouchX - touchX);
                     stepY = Renderer.MathUtil.abs(lastTouchY - touchY);
                     if (lastTouchY < touchY) {
                        direction = 4;
                     } else if (lastTouchY > touchY) {
                        direction = 8;
                     } else {
                        direction = 0;
                     }

                     if (lastTouchX < touchX) {
                        direction++;
                     } else if (lastTouchX > touchX) {
                        direction += 2;
                     }

                     lastTouchY = touchY;
                     lastTouchX = touchX;
                  }

                  // a long press or a drag cancels the tap on a city
                  if (now - holdStart >= 500L) {
                     pressedCell[0] = -1;
                  }

                  if (Renderer.MathUtil.abs(touchX - pressX) > 50 || Renderer.MathUtil.abs(touchY - pressY) > 50) {
                     pressedCell[0] = -1;
                  }

                  cityPageOpen = false;
               } else {
                  lastTouchX = -1;
                  lastTouchY = -1;
                  // The pointer is released and a tap on a city is still pending, so that city
                  // becomes selected and is centred.
                  if (pressedCell[0] != -1 && touchX == -1) {
                     selectedCity = cityPositions[pressedIndex];
                     selectedIndex = pressedIndex;
                     focusSelectedCity();
                     pressedCell[0] = -1;
                     Renderer.InputState.clearInput();
                     stepY = 10;
                     stepX = 10;
                  } else if (cityPositions != null) {
                     for (int i = 0; i < cityPositions.length; i++) {
                        if (cityPositions[i] != null) {
                           short[] position = cityPositions[i];
                           if (Renderer.InputState.pointerReleasedIn(1, position[0] * tileWidth - cameraX, position[1] * tileHeight - cameraY,
                                 tileWidth * 2, tileHeight)) {
                              pressX = touchX;
                              pressY = touchY;
                              pressedCell[0] = position[0];
                              pressedCell[1] = position[1];
                              pressedIndex = i;
                              selectedCity = position;
                              selectedIndex = i;
                              stepY = 10;
                              stepX = 10;
                              break input;
                           }
                        }
                     }

                     stepY = 10;
                     stepX = 10;
                  } else {
                     stepY = 10;
                     stepX = 10;
                  }
               }
            }
         } else {
            stepY = 10;
            stepX = 10;
         }
      }

      // Any movement marks the page as not settled; it settles again only when idle and not
      // touching.
      if (direction != 0) {
         cityPageOpen = false;
         scrollByDirection(direction);
      } else if (touchDown == 0) {
         cityPageOpen = true;
         cityKey = 0L;
      }

      updateSelection();
      if (GameState.getPlatformCode() != 1) {
         int frame = Renderer.ImageDrawer.getLayerValue("citySelect2");
         // The marker frame follows the icon type of the selected city and is set only on change,
         // so its animation is not restarted every frame.
         if (cityIconIndex != null && frame != cityIconFrames[cityIconIndex[selectedIndex]]) {
            Renderer.ImageDrawer.setLayerValue("citySelect2", cityIconFrames[cityIconIndex[selectedIndex]], -1);
         }

         Renderer.ImageDrawer.updateLayer("citySelect1");
         Renderer.ImageDrawer.updateLayer("citySelect2");
      }

      if (previousIndex != selectedIndex) {
         selectionTime = Clock.now();
      }

      // On platform 0 a drag moves at most 20 pixels per frame.
      if (GameState.getPlatformCode() == 0) {
         if (stepX > 20) {
            stepX = 20;
         }

         if (stepY > 20) {
            stepY = 20;
         }
      }

      int moveFlags = Renderer.ImageDrawer.moveCamera(mapName, direction, stepX, stepY);
      cameraX = Renderer.ImageDrawer.mapX(mapName);
      cameraY = Renderer.ImageDrawer.mapY(mapName);
      int mapWidth = Renderer.ImageDrawer.mapWidth(mapName);
      int mapHeight = Renderer.ImageDrawer.mapHeight(mapName);
      // Keeps the view inside the map. Example: map width 1000 and screen width 480 stop cameraX
      // at 520.
      if (cameraX + screenWidth > mapWidth) {
         cameraX = mapWidth - screenWidth;
         Renderer.ImageDrawer.setMapX(mapName, cameraX);
      }

      if (cameraY + screenHeight > mapHeight) {
         cameraY = mapHeight - screenHeight;
         Renderer.ImageDrawer.setMapY(mapName, cameraY);
      }

      // Bit 1 of the move result applies the cached map bytes and bit 2 opens popup 0. The visible
      // cells are reloaded every frame.
      if ((moveFlags & 1) == 1 && cachedBytes != null) {
         applyCachedMap();
      }

      if ((moveFlags & 2) == 2) {
         showCityPopup(0);
      }

      short[][] cells = Renderer.ImageDrawer.mapCells(mapName);
      if (cells != null) {
         loadCacheData(cells);
      }
   }
}
