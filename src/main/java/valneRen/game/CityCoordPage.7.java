package valneRen.game;

/**
 * Coordinate-picker panel with three tabs: 0 lists own cities, 1 takes a name or X/Y entry, 2
 * lists collected cities. All state is static, so only one panel exists at a time.
 */
public class CityCoordPage {
    /**
     * Set to 0 by every close action, to 6 when the force view opens and to 8 when the state popup
     * opens. The caller reads it to decide what happens next.
     */
    public static int actionDelay;
    static final int cityLayerEdge = 3;
    static int cityDetailIndex;
    static int cityDetailCount;
    static long[] cityRecordStamps;
    static int[] cityRecordSlots;
    static int cityCoorIndex;
    static int cityNodeCount;
    static String[] cityNames2;
    static short[] cityLevels;
    static short[] cityFlags;
    static int cityNodeTotal;
    static int cityNodeMax;
    static int areaLeft;
    static int areaTop;
    static int areaRight;
    static int areaBottom;
    static final String citySelectKey = "citySelect2";
    static final int LAYOUT_PAD = 10;
    /* 行高（单行） */
    static final int lineHeight = scriptAPI.Renderer.Graphics.getFontHeight();
    public static String mapName;
    static int tileWidth;
    static int tileHeight;
    static int[] buttonSizes;
    static int cityTargetIndex;
    static int cityTargetSlot;
    static int buttonSize;
    static int buttonY;
    static String pointSetLabel;
    static String cityListId;
    static int cityOwnRows;
    static String cityCoorSetKeyField;
    static String cityCoorKeyField;
    static String[] cityCoords2;
    static String cityNameKey;
    static String cityEmpty;
    static String cityCollectKeyField;

    /* 构建坐标输入面板。 */
    static void buildCoordPanel() {
        // Removing the tab before adding it again lets this method run more than once without
        // duplicating the tab set. addTab returns false when no new tab was created, and then no
        // items are added.
        valneRen.game.comUI.TabControl.removeTab(pointSetLabel);
        if (valneRen.game.comUI.TabControl.addTab(pointSetLabel, new short[]{GameDialogs.panelRect[0],
                GameDialogs.panelRect[4], GameDialogs.panelRect[2], GameDialogs.panelRect[5]})) {
            valneRen.game.comUI.TabControl.addItemWithOptions(pointSetLabel, new short[]{2261, 2260},
                    valneRen.data.TextTable.getText(2002, "di_标题自有城池", (String[][]) null), false, (byte) 44);
            valneRen.game.comUI.TabControl.addItemWithOptions(pointSetLabel, new short[]{2249, 2248},
                    valneRen.data.TextTable.getText(2003, "di_标题选择坐标", (String[][]) null), false, (byte) 44);
            valneRen.game.comUI.TabControl.addItemWithOptions(pointSetLabel, new short[]{2189, 2188},
                    valneRen.data.TextTable.getText(2168, "di_收藏城池", (String[][]) null), false, (byte) 44);
        }
        // This runs outside the if, so every rebuild puts the panel back on the own-cities tab.
        valneRen.game.comUI.TabControl.selectItem(pointSetLabel, 0);
        int listIndex = areaTop;
        // The selection is read before the list is removed so the cursor keeps its place across a
        // rebuild. A negative value, meaning no selection, is clamped to the first row.
        int offset = valneRen.game.comUI.ItemList.getSelectedIndex(cityListId);
        if (offset < 0) {
            offset = 0;
        }
        valneRen.game.comUI.ItemList.removeList(cityListId);
        valneRen.game.comUI.ItemList.addList(cityListId, new short[]{(short) (areaLeft + 5), (short) (areaTop + 5),
                (short) (areaRight - 30), (short) (areaBottom - 10)});
        cityRecordStamps = valneRen.data.CityData.getCityRecords();
        // Each record stamp gets exactly one row, all cityOwnRows tall. Draw and select code later
        // index cityRecordStamps by row number, so the row count must match the array length.
        for (int i = 0; i < cityRecordStamps.length; i++) {
            valneRen.game.comUI.ItemList.addItem(cityListId, cityOwnRows);
        }
        valneRen.game.comUI.ItemList.setSelectedIndex(cityListId, offset);
        int itemHeight = DrawUtil.getStyleHeight(8);
        int fieldSpacing = DrawUtil.getStyleWidth(8);
        cityRecordSlots = new int[4];
        cityRecordSlots[0] = areaLeft + 5;
        cityRecordSlots[1] = areaTop + 5;
        cityRecordSlots[2] = areaRight - 10;
        cityRecordSlots[3] = areaBottom - 10;
        // Splits the leftover height into three equal gaps around two rows of height itemHeight.
        // For example, a height of 200 with itemHeight 40 gives (200 - 80) / 3 = 40.
        int padY = (cityRecordSlots[3] - itemHeight * 2) / 3;
        int startY = cityRecordSlots[1] + padY;
        valneRen.game.comUI.MenuGroup.removeGroup(cityCoorSetKeyField, true);
        valneRen.game.comUI.MenuGroup.addGroup(cityCoorSetKeyField);
        int edge = cityRecordSlots[2] - 30 - fieldSpacing;
        int left = cityRecordSlots[0] + 10;
        valneRen.game.comUI.CommandBuffer.addCommand("name_coorCmdname", edge, itemHeight);
        valneRen.game.comUI.MenuGroup.addRollItem(cityCoorSetKeyField, "name_coorCmdname", left, startY);
        // The confirm command's key is the name field's key with "sure" appended, giving
        // "name_coorCmdnamesure".
        String sureKey = new StringBuilder().append("name_coorCmdname").append("sure").toString();
        valneRen.game.comUI.CommandBuffer.addCommandEx(sureKey, 8, 2570, 2570, valneRen.data.TextTable.getText(2004,
                "di_按钮确定", (String[][]) null), fieldSpacing);
        valneRen.game.comUI.MenuGroup.addRollItem(cityCoorSetKeyField, sureKey,
                cityRecordSlots[0] + cityRecordSlots[2] - 10 - fieldSpacing, startY);
        startY += padY + itemHeight;
        int halfWidth = scriptAPI.Renderer.Graphics.stringWidth("X:");
        // innerPad is calculated but never read.
        int innerPad = (edge - halfWidth * 2 - 10 - fieldSpacing) / 4;
        // Twelve digits set the width of each coordinate field. Input is cut to 9 characters
        // anyway.
        int itemWidth = scriptAPI.Renderer.Graphics.stringWidth("888888888888");
        valneRen.game.comUI.CommandBuffer.addCommand("name_coorCmdx", itemWidth, itemHeight);
        valneRen.game.comUI.MenuGroup.addRollItem(cityCoorSetKeyField, "name_coorCmdx", left + halfWidth + 5, startY);
        valneRen.game.comUI.CommandBuffer.addCommand("name_coorCmdy", itemWidth, itemHeight);
        valneRen.game.comUI.MenuGroup.addRollItem(cityCoorSetKeyField, "name_coorCmdy",
                halfWidth + (cityRecordSlots[0] + (cityRecordSlots[2] - fieldSpacing - 5) / 2 + 5) + 5, startY);
        valneRen.game.comUI.CommandBuffer.addCommandEx("name_coorCmdxySure", 8, 2570, 2570, valneRen.data.TextTable.getText(2004, "di_按钮确定", (String[][]) null), fieldSpacing);
        valneRen.game.comUI.MenuGroup.addRollItem(cityCoorSetKeyField, "name_coorCmdxySure", cityRecordSlots[0] + cityRecordSlots[2] - fieldSpacing - 10, startY);
        short left2 = GameDialogs.panelRect[0];
        int bottom = GameDialogs.bottomY;
        valneRen.game.comUI.CommandBuffer.addCommandEx("name_coorCmdforce", 41, 3616, 3616, "", DrawUtil.getStyleWidth(41));
        valneRen.game.comUI.MenuGroup.addRollItem(cityCoorSetKeyField, "name_coorCmdforce", left2, bottom);
        int edge2 = GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - DrawUtil.getStyleWidth(40);
        valneRen.game.comUI.CommandBuffer.addCommandEx("name_coorCmdreturn", 40, 2547, 2547, valneRen.data.TextTable.getText(167, "di_按钮返回", (String[][]) null), DrawUtil.getStyleWidth(40));
        valneRen.game.comUI.MenuGroup.addRollItem(cityCoorSetKeyField, "name_coorCmdreturn", edge2, bottom);
        // cityNodeCount tracks the collection tab's data: 0 means not requested, 1 means a request
        // was sent, 2 means the list is built. Resetting here makes the next visit to tab 2 send
        // the request again.
        cityNodeCount = 0;
        cityNames2 = null;
        cityLevels = null;
        cityFlags = null;
        // cityDetailCount is the focus within a list tab: 0 is the list, 1 is the force button, 2
        // is the return button.
        cityDetailCount = 0;
    }

    /* 按城池名数据重建收藏列表。 */
    static void refreshCommandList() {
        // Marks the collection list as built. handleInput and drawPanel then stop showing the
        // request state and stop re-sending the request.
        cityNodeCount = 2;
        // As in buildCoordPanel, the selection is kept across the rebuild, and a negative value
        // falls back to 0.
        int mode = valneRen.game.comUI.ItemList.getSelectedIndex(cityCollectKeyField);
        if (mode < 0) {
            mode = 0;
        }
        valneRen.game.comUI.ItemList.removeList(cityCollectKeyField);
        valneRen.game.comUI.ItemList.addList(cityCollectKeyField, new short[]{(short) (areaLeft + 5), (short) (areaTop + 5), (short) (areaRight - 30), (short) (areaBottom - 10)});
        // cityNames2 must be non-null here; the only caller checks this first. cityLevels and
        // cityFlags must be at least as long, because rows read them by the same index.
        for (int i = 0; i < cityNames2.length; i++) {
            valneRen.game.comUI.ItemList.addItem(cityCollectKeyField, cityOwnRows);
        }
        valneRen.game.comUI.ItemList.setSelectedIndex(cityCollectKeyField, mode);
    }

    /* 处理输入事件。 */
    static void handleInput() {
        int i = 0;
        // A return value of 0 from handleNav means back navigation. The method does not return
        // here, so the rest of the input handling still runs this frame.
        if (GameDialogs.handleNav() == 0) {
            valneRen.Clock.navigateBack();
        }
        String filter = scriptAPI.Renderer.InputState.getInput(cityCoorKeyField + "0");
        String id = scriptAPI.Renderer.InputState.getInput(cityCoorKeyField + "1");
        // Only non-empty numeric text replaces a stored coordinate. Anything longer than 9
        // characters is cut to 9, which keeps parsed values well within int range.
        if (!filter.equals("") && scriptAPI.Renderer.ScreenInfo.isNumber(filter)) {
            String remaining;
            if (filter.length() > 0x00000009) {
                remaining = filter.substring(0, 9);
            } else {
                remaining = filter;
            }
            cityCoords2[0] = remaining;
        }
        if (!id.equals("") && scriptAPI.Renderer.ScreenInfo.isNumber(id)) {
            String remaining;
            if (id.length() > 0x00000009) {
                remaining = id.substring(0, 9);
            } else {
                remaining = id;
            }
            cityCoords2[1] = remaining;
        }
        String num2 = scriptAPI.Renderer.InputState.getInput(cityNameKey);
        // An empty name input leaves the previous name in place, so the name cannot be cleared
        // from here.
        if (!num2.equals("")) {
            cityEmpty = num2;
        }
        // Platform 3 copies the field contents directly and, while tab 1 is active, keeps the
        // input for the focused field open every frame. Index 1 on tab 1 is the name confirm
        // button, so it opens no input.
        if (scriptAPI.Renderer.AppState.getPlatform() == 3) {
            cityCoords2[0] = scriptAPI.Renderer.InputState.getInputOrDefault(cityCoorKeyField + "0", cityCoords2[0]);
            cityCoords2[1] = scriptAPI.Renderer.InputState.getInputOrDefault(cityCoorKeyField + "1", cityCoords2[1]);
            cityEmpty = scriptAPI.Renderer.InputState.getInputOrDefault(cityNameKey, cityEmpty);
            if (cityDetailIndex == 1) {
                if (cityCoorIndex == 0) {
                    scriptAPI.Renderer.InputState.openInput(1, cityNameKey, valneRen.data.TextTable.getText(2005, "di_标题输城名", (String[][]) null), cityEmpty, 0, 1, 10, 0, false);
                } else if (cityCoorIndex == 2) {
                    scriptAPI.Renderer.InputState.openInput(1, cityCoorKeyField + "0", valneRen.data.TextTable.getText(2006, "re_标题输城标", new String[][]{{"x/y", "X"}}), new StringBuilder().append("").append(cityCoords2[0]).toString(), 0, 0, 4, 1, false);
                } else if (cityCoorIndex == 3) {
                    scriptAPI.Renderer.InputState.openInput(1, cityCoorKeyField + "1", valneRen.data.TextTable.getText(2006, "re_标题输城标", new String[][]{{"x/y", "Y"}}), new StringBuilder().append("").append(cityCoords2[1]).toString(), 0, 0, 4, 1, false);
                }
            }
        }
        // The tab index from before this frame's tab input is kept to detect a tab switch. On the
        // frame of a switch, the method only resets focus and then returns.
        int prev = cityDetailIndex;
        valneRen.game.comUI.TabControl.handleInput(pointSetLabel, 3);
        cityDetailIndex = valneRen.game.comUI.TabControl.getSelectedIndex(pointSetLabel);
        // This key closes the panel from any tab and takes priority over all other handling.
        if (scriptAPI.Renderer.InputState.isKeyPressed(262144)) {
            actionDelay = 0;
            scriptAPI.Renderer.InputState.clearKeys();
        } else {
            if (prev != cityDetailIndex) {
                // Switching to the collection tab sends the data request only once, when
                // cityNodeCount is 0, and puts focus on the force button. Any other tab puts focus
                // back on the list.
                if (cityDetailIndex == 2) {
                    if (cityNodeCount != 2) {
                        cityDetailCount = 1;
                        if (cityNodeCount == 0) {
                            cityNodeCount = 1;
                            valneRen.game.Army.setRequestType(4);
                            valneRen.game.Army.sendRequest();
                        }
                    }
                    cityDetailCount = 1;
                } else {
                    cityDetailCount = 0;
                }
                return;
            }
            // Tab 1 is handled here, and tabs 0 and 2 in the else branch.
            if ((cityDetailIndex != 0) && (cityDetailIndex != 2)) {
                if (cityDetailIndex == 1) {
                    if (scriptAPI.Renderer.InputState.isKeyPressed(131072)) {
                        openForceView(valneRen.data.GameData.getCurrentId());
                        actionDelay = 6;
                        scriptAPI.Renderer.InputState.clearKeys();
                    }
                    String label = valneRen.game.comUI.MenuGroup.handleInput(cityCoorSetKeyField, 3);
                    cityCoorIndex = valneRen.game.comUI.MenuGroup.getSelectedIndex(cityCoorSetKeyField);
                    // A label ending in "2" is treated as activation of the focused item.
                    // cityCoorIndex follows item order: 0 name, 1 name confirm, 2 X, 3 Y, 4 X/Y
                    // confirm, 5 force, 6 return.
                    if (label.endsWith("2")) {
                        if (cityCoorIndex == 0) {
                            scriptAPI.Renderer.InputState.openInput(scriptAPI.Renderer.AppState.getPlatform() == 3 ? 1 : 0, cityNameKey, valneRen.data.TextTable.getText(2005, "di_标题输城名", (String[][]) null), cityEmpty, 0, 1, 10, 0, false);
                        } else if (cityCoorIndex == 1) {
                            // An empty name does nothing, so no popup appears and nothing is
                            // saved.
                            if (!cityEmpty.equals("")) {
                                actionDelay = 0;
                                showCityPopup(1);
                                saveName(cityEmpty);
                            }
                        } else if (cityCoorIndex == 2) {
                            scriptAPI.Renderer.InputState.openInput(scriptAPI.Renderer.AppState.getPlatform() == 3 ? 1 : 0, cityCoorKeyField + "0", valneRen.data.TextTable.getText(2006, "re_标题输城标", new String[][]{{"x/y", "X"}}), new StringBuilder().append("").append(cityCoords2[0]).toString(), 0, 0, 4, 1, false);
                        } else if (cityCoorIndex == 3) {
                            scriptAPI.Renderer.InputState.openInput(scriptAPI.Renderer.AppState.getPlatform() == 3 ? 1 : 0, cityCoorKeyField + "1", valneRen.data.TextTable.getText(2006, "re_标题输城标", new String[][]{{"x/y", "Y"}}), new StringBuilder().append("").append(cityCoords2[1]).toString(), 0, 0, 4, 1, false);
                        } else if (cityCoorIndex == 4) {
                            if ((scriptAPI.Renderer.ScreenInfo.isNumber(cityCoords2[0])) && (scriptAPI.Renderer.ScreenInfo.isNumber(cityCoords2[1]))) {
                                int nowu = scriptAPI.Renderer.ScreenInfo.parseNumber(cityCoords2[0]);
                                int nowv = scriptAPI.Renderer.ScreenInfo.parseNumber(cityCoords2[1]);
                                // Bounds are counted in tiles, from the map image size divided by
                                // the tile size. The test uses >= and never checks for negative
                                // values, so a coordinate equal to the tile count is accepted.
                                if ((scriptAPI.Renderer.ImageDrawer.getImageHeight(mapName) / tileHeight >= nowv)
                                        && (scriptAPI.Renderer.ImageDrawer.getImageWidth(mapName) / tileWidth >= nowu)) {
                                    actionDelay = 0;
                                    showCityPopup(1);
                                    // Converts tile coordinates to pixels with the configured tile
                                    // size. The list branch below uses a fixed 64 instead.
                                    moveCamera((tileWidth) * nowu, (tileHeight) * nowv);
                                } else {
                                    showCityPopup(3);
                                }
                            } else {
                                showCityPopup(3);
                            }
                        } else if (cityCoorIndex == 5) {
                            openForceView(valneRen.data.GameData.getCurrentId());
                            actionDelay = 6;
                        } else if (cityCoorIndex == 6) {
                            actionDelay = 0;
                            scriptAPI.Renderer.InputState.clearKeys();
                        }
                    }
                }
            } else {
                // Tabs 0 and 2 use the same logic, switched only by which list key is active.
                String name = cityDetailIndex == 0 ? cityListId : cityCollectKeyField;
                // Pointer hit tests on the return and force buttons come before any key handling
                // in the list.
                if (scriptAPI.Renderer.InputState.isPointerInRect(1, valneRen.game.comUI.MenuGroup.getItemX(cityCoorSetKeyField, "name_coorCmdreturn"), valneRen.game.comUI.MenuGroup.getItemY(cityCoorSetKeyField, "name_coorCmdreturn"), valneRen.game.comUI.CommandBuffer.getCommandValue("name_coorCmdreturn"), valneRen.game.comUI.CommandBuffer.getCommandWidth("name_coorCmdreturn"))) {
                    actionDelay = 0;
                    scriptAPI.Renderer.InputState.clearKeys();
                } else if (scriptAPI.Renderer.InputState.isPointerInRect(1, valneRen.game.comUI.MenuGroup.getItemX(cityCoorSetKeyField, "name_coorCmdforce"), valneRen.game.comUI.MenuGroup.getItemY(cityCoorSetKeyField, "name_coorCmdforce"), valneRen.game.comUI.CommandBuffer.getCommandValue("name_coorCmdforce"), valneRen.game.comUI.CommandBuffer.getCommandWidth("name_coorCmdforce"))) {
                    openForceView(valneRen.data.GameData.getCurrentId());
                    actionDelay = 6;
                } else if (scriptAPI.Renderer.InputState.isKeyPressed(131072)) {
                    openForceView(valneRen.data.GameData.getCurrentId());
                    actionDelay = 6;
                    scriptAPI.Renderer.InputState.clearKeys();
                } else if (cityDetailIndex == 2 && cityNodeCount != 2) {
                    if (cityNodeCount == 0) {
                        cityNodeCount = 1;
                        valneRen.game.Army.setRequestType(4);
                        valneRen.game.Army.sendRequest();
                    }
                    if (cityNames2 != null) {
                        refreshCommandList();
                    }
                    if (scriptAPI.Renderer.InputState.isKeyPressed(65536)) {
                        if (cityDetailCount == 1) {
                            openForceView(valneRen.data.GameData.getCurrentId());
                            actionDelay = 6;
                        } else {
                            actionDelay = 0;
                            scriptAPI.Renderer.InputState.clearKeys();
                        }
                    }
                } else if (cityDetailCount == 0) {
                    i = valneRen.game.comUI.ItemList.handleInput(name, 3);
                    // A result below 100 that is at or past the item count is treated as moving
                    // off the end of the list, so focus moves to the force button.
                    if (i < 100 && i >= valneRen.game.comUI.ItemList.getItemCount(name)) {
                        cityDetailCount = 1;
                    }
                } else if (scriptAPI.Renderer.InputState.isKeyPressed(2)) {
                    cityDetailCount = 2;
                } else if (scriptAPI.Renderer.InputState.isKeyPressed(1)) {
                    if (cityDetailCount == 2) {
                        cityDetailCount = 1;
                    } else {
                        cityDetailCount = 0;
                    }
                } else if (scriptAPI.Renderer.InputState.isKeyPressed(65536)) {
                    if (cityDetailCount == 1) {
                        openForceView(valneRen.data.GameData.getCurrentId());
                        actionDelay = 6;
                    } else {
                        actionDelay = 0;
                        scriptAPI.Renderer.InputState.clearKeys();
                    }
                } else {
                    i = valneRen.game.comUI.ItemList.handleInput(name, 2);
                }
                // ItemList.handleInput returns codes: 10000 or more means row (code - 10000) was
                // chosen, and -100 or less means focus left the list and goes back to it. Any
                // other value is ignored.
                if (i < 10000) {
                    if (i <= -100) {
                        cityDetailCount = 0;
                    }
                } else {
                    int j = i - 10000;
                    int u;
                    int v;
                    // Own cities take their coordinates from the record stamp. Collected cities
                    // use cityLevels and cityFlags as x and y, as drawPanel's labels also show.
                    if (cityDetailIndex == 0) {
                        u = valneRen.data.CityData.getCityX(cityRecordStamps[j]);
                        v = valneRen.data.CityData.getCityY(cityRecordStamps[j]);
                    } else {
                        if (cityLevels != null) {
                            u = cityLevels[j];
                            v = cityFlags[j];
                        } else {
                            u = 0;
                            v = 0;
                        }
                    }
                    // A choice on the collection tab stores the coordinates and opens the state
                    // popup instead of moving the camera.
                    if (cityDetailIndex == 2) {
                        cityNodeTotal = u;
                        cityNodeMax = v;
                        actionDelay = 8;
                        showStatePopup();
                    } else {
                        // Row coordinates are turned into pixels with a fixed 64, not with
                        // tileWidth or tileHeight.
                        moveCamera(u * 64, v * 64);
                    }
                }
            }
        }
    }

    /* 绘制当前标签页。 */
    static void drawPanel() {
        boolean draw = false;
        DrawUtil.drawFrame(24, GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1] + GameDialogs.lineGap - 5, GameDialogs.panelRect[2] + 40, GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
        DrawUtil.drawTitleBar((GameDialogs.panelRect[0] - 20), GameDialogs.panelRect[1], GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, -1, false);
        GameDialogs.drawDecorations();
        valneRen.game.comUI.TabControl.draw(pointSetLabel);
        if ((cityDetailIndex == 0) || (cityDetailIndex == 2)) {
            // The collection tab shows a request-pending message until cityNodeCount reaches 2.
            // Drawing rows before then would index cityNames2 while it is still null.
            if ((cityDetailIndex != 2) || (cityNodeCount == 2)) {
                String currX;
                int currY;
                if (cityDetailIndex == 0) {
                    currX = cityListId;
                } else {
                    currX = cityCollectKeyField;
                }
                short[] metrics = valneRen.game.comUI.ItemList.getListMetrics(currX);
                short padX = metrics[2];
                int[] metrics2 = scriptAPI.Renderer.Graphics.getClip();
                int count = valneRen.game.comUI.ItemList.getItemCount(currX);
                int rawW;
                // The empty-list check looks at cityRecordStamps even when the collection tab is
                // showing.
                if ((cityRecordStamps == null) || (count == 0)) {
                    DrawUtil.drawFrame(5, areaLeft, areaTop, areaRight, areaBottom);
                    scriptAPI.Renderer.Graphics.setColor(0x6edcc8);
                    scriptAPI.Renderer.Graphics.drawString(valneRen.data.TextTable.getText(5, "di_列表为空", (String[][]) null), areaLeft + 10, areaTop + 10, 0);
                } else {
                    rawW = padX;
                    // drawList returning false adds 20 to the row width, so rows take up the space
                    // the scrollbar would otherwise use.
                    rawW += valneRen.game.comUI.ItemList.drawList(currX, metrics[0] + padX + 5, metrics[1], metrics[3]) ? 0 : 20;
                    // The clip is saved first and restored after the loop, so rows cut at the
                    // list's edges do not draw outside it.
                    scriptAPI.Renderer.Graphics.setClip(metrics[0], metrics[1], rawW, metrics[3]);
                    for (currY = 0; currY < count; currY++) {
                        int itemY = metrics[1] + valneRen.game.comUI.ItemList.getItemOffset(currX, currY) - metrics[4];
                        // Only rows that overlap the visible band between metrics[1] and
                        // metrics[1] + metrics[3] are drawn. metrics[4] is subtracted as the
                        // scroll offset.
                        if (itemY < metrics[1] + metrics[3]) {
                            int itemH = cityOwnRows;
                            if ((itemY + itemH) > metrics[1]) {
                                DrawUtil.drawFrame(5, metrics[0], itemY, rawW, itemH);
                                scriptAPI.Renderer.Graphics.setColor(0x06edcc);
                                scriptAPI.Renderer.Graphics.drawString((cityDetailIndex == 0 ? (valneRen.data.CityData.getCityName(cityRecordStamps[currY]) + "  (" + valneRen.data.CityData.getCityX(cityRecordStamps[currY]) + "," + valneRen.data.CityData.getCityY(cityRecordStamps[currY]) + ")") : cityNames2[currY] + "  (" + cityLevels[currY] + "," + cityFlags[currY] + ")"), metrics[0] + 6, (itemY + (itemH - lineHeight) / 2), 0);
                                // The selection highlight shows only while focus is on the list.
                                if ((cityDetailCount == 0) && (valneRen.game.comUI.ItemList.getSelectedIndex(currX) == currY)) {
                                    DrawUtil.drawFrame(3, metrics[0] - 3, itemY - 3, rawW + 6, itemH + 6);
                                }
                            }
                        }
                    }
                    scriptAPI.Renderer.Graphics.setClip(metrics2[0], metrics2[1], metrics2[2], metrics2[3]);
                }
            } else {
                DrawUtil.drawFrame(5, areaLeft, areaTop, areaRight, areaBottom);
                scriptAPI.Renderer.Graphics.setColor(0x6edcc8);
                scriptAPI.Renderer.Graphics.drawString(valneRen.data.TextTable.getText(53, "di_联网数据请求", (String[][]) null), areaLeft + 10, areaTop + 10, 0);
            }
            valneRen.game.comUI.MenuGroup.drawItem(cityCoorSetKeyField, "name_coorCmdforce", cityDetailCount == 1 && DrawUtil.isBlinkOn(), true);
            valneRen.game.comUI.MenuGroup.drawItem(cityCoorSetKeyField, "name_coorCmdreturn", cityDetailCount == 2 && DrawUtil.isBlinkOn(), true);
        } else {
            DrawUtil.drawFrame(5, cityRecordSlots[0], cityRecordSlots[1], cityRecordSlots[2], cityRecordSlots[3]);
            int x = valneRen.game.comUI.MenuGroup.getItemX(cityCoorSetKeyField, "name_coorCmdname");
            // Centres the text field's style height within the command's row height.
            int y = valneRen.game.comUI.MenuGroup.getItemY(cityCoorSetKeyField, "name_coorCmdname") + (DrawUtil.getStyleHeight(8) - DrawUtil.getStyleHeight(11)) / 2;
            int width = valneRen.game.comUI.CommandBuffer.getCommandValue("name_coorCmdname");
            int h = valneRen.game.comUI.CommandBuffer.getCommandWidth("name_coorCmdname");
            int p = DrawUtil.getStyleHeight(11);
            scriptAPI.Renderer.Graphics.setColor(0x6edcc8);
            scriptAPI.Renderer.Graphics.drawString(valneRen.data.TextTable.getText(2005, "di_标题输城名", (String[][]) null), cityRecordSlots[0] + 10, (y - 2) - lineHeight, 0);
            String cursor = valneRen.gameHD.TipPanel.blinkCursor();
            scriptAPI.Renderer.Graphics.setFontStyle(0, GameDialogs.layoutW);
            DrawUtil.drawTextField(x, y, 11, width, ("" + cityEmpty + (cityCoorIndex == 0 ? cursor : "")), false);
            scriptAPI.Renderer.Graphics.restoreFontStyle();
            // The focus frame is drawn only on platform 0. Other platforms rely on the blinking
            // cursor inside the field.
            if ((cityCoorIndex == 0) && (scriptAPI.Renderer.AppState.getPlatform() == 0)) {
                DrawUtil.drawFrame(3, x - 3, y - 3, width + 6, p + 6);
            }
            x = valneRen.game.comUI.MenuGroup.getItemX(cityCoorSetKeyField, "name_coorCmdx");
            y = valneRen.game.comUI.MenuGroup.getItemY(cityCoorSetKeyField, "name_coorCmdx") + (DrawUtil.getStyleHeight(8) - DrawUtil.getStyleHeight(11)) / 2;
            width = valneRen.game.comUI.CommandBuffer.getCommandValue("name_coorCmdx");
            h = valneRen.game.comUI.CommandBuffer.getCommandWidth("name_coorCmdx");
            p = DrawUtil.getStyleHeight(11);
            // The result is thrown away, so this line has no visible effect.
            scriptAPI.Renderer.Graphics.stringWidth("X " + "");
            scriptAPI.Renderer.Graphics.setColor(0x6edcc8);
            scriptAPI.Renderer.Graphics.drawString(valneRen.data.TextTable.getText(2006, "re_标题输城标", new String[][]{{"x/y", ""}}), cityRecordSlots[0] + 10, (y - 2) - lineHeight, 0);
            scriptAPI.Renderer.Graphics.drawString("X :", cityRecordSlots[0] + 10, y + (p - lineHeight) / 2, 0);
            scriptAPI.Renderer.Graphics.setFontStyle(0, GameDialogs.layoutW);
            DrawUtil.drawTextField(x + 5, y, 11, width - 2 * 10, ("" + cityCoords2[0] + (cityCoorIndex == 2 ? cursor : "")), false);
            scriptAPI.Renderer.Graphics.restoreFontStyle();
            if ((cityCoorIndex == 2) && (scriptAPI.Renderer.AppState.getPlatform() == 0)) {
                DrawUtil.drawFrame(3, x - 3, y - 3, width + 6, p + 6);
            }
            x = valneRen.game.comUI.MenuGroup.getItemX(cityCoorSetKeyField, "name_coorCmdy");
            scriptAPI.Renderer.Graphics.setColor(0x6edcc8);
            // The Y label is placed halfway across the name field's width, so it lines up with the
            // Y column.
            scriptAPI.Renderer.Graphics.drawString("Y :", cityRecordSlots[0] + 10 + valneRen.game.comUI.CommandBuffer.getCommandValue("name_coorCmdname") / 2, y + (p - lineHeight) / 2, 0);
            scriptAPI.Renderer.Graphics.setFontStyle(0, GameDialogs.layoutW);
            DrawUtil.drawTextField(x, y, 11, width - 2 * 10, ("" + cityCoords2[1] + (cityCoorIndex == 3 ? cursor : "")), false);
            scriptAPI.Renderer.Graphics.restoreFontStyle();
            if ((cityCoorIndex == 3) && (scriptAPI.Renderer.AppState.getPlatform() == 0)) {
                DrawUtil.drawFrame(3, x - 3, y - 3, width + 6, p + 6);
            }
            valneRen.game.comUI.MenuGroup.drawMenuSimple(cityCoorSetKeyField, true);
        }
    }
}
