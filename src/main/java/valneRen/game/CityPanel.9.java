package valneRen.game;
import valneRen.game.comUI.RollField;

public class CityPanel {

    static boolean isFinished;
    static short[] cityBounds;
    static int tabButtonWidth;
    static int compMenuTab;
    static int[] fiefLevels;
    static int[] cityFlags;
    static int tabCount;
    public static short[] countryRects;
    public static short[] buttonBounds;
    public static byte fiefKind;
    public static byte fiefLevel;
    static int infoIndex;
    static short[] cityInfoRect;
    static String announceText;
    static byte announceAlpha;
    static final byte MODE_VIEW = 1;
    static final byte MODE_CONFIRM = 2;
    static final byte MAX_PAGE_TYPE = 3;
    static long selectedCityId;
    static int[] armyCounts;
    static final byte ACTION_CLOSE = 89;
    static String battleTitle;
    static byte cityType;
    static short cityX;
    static short cityY;
    static String cityOwner;
    static String cityAlliance;
    static String cityName;
    static String cityNote;
    static int cityLevel;
    static byte cityStatusA;
    static byte cityStatusB;
    static byte announceTimer;
    static int battleCount;
    static final byte CLOSE_CODE = 99;
    static int announceWidth;
    static int cityLevel2;
    static long cityId3;
    static byte cityKind;
    static String cityName2;
    static String cityTitle;
    static short[] buttonRect3;
    static int buttonWidth;
    static int pageCounter;
    static final int ACTION_NONE = 0;
    static int announceHeight;
    static int rowHeight;
    static int listCount;
    static int cursorIndex;
    static int selectedSlot;
    static String cityAction;
    static boolean isAlly;
    static int[] slotValues;
    static byte cityOwnerFlag;
    private static short cityIcon;
    private static long cityTime;
    static int firstSlotType;
    static byte[] choiceFlags;
    static String[] guardNames;
    static short[] itemRefs;
    static byte[] levels;
    static short[] primaryRanks;
    static String[][] cityNames;
    static short[][] accessEntries;
    static byte[][] cityLevels2;
    static short[][] cityOfficeIds;
    static String[] roleNames;
    static short[] roleIcons;
    static byte[] roleLevels;
    static short[] bonusAmounts;
    static int tabBarX;
    static long ownCityId;
    static int currentPage;
    /**
     * Computed when the class loads from screenWidth, so it does not follow later changes to the
     * width; for a width of 480 it is 10.
     */
    static int fixSizeUnit = CityPanel.screenWidth * 5 / 240;
    static int lineHeight3 = scriptAPI.Renderer.Graphics.getFontHeight();
    static int PAGE_HOME = 0;
    static int SCREEN_ANNOUNCE = 1;
    static int PAGE_LIST = 2;
    static int SCREEN_TOTEM = 3;
    static int PAGE_DETAIL = 4;
    static int PAGE_CONFIRM = 5;
    static int SCREEN_RESET = 6;
    static int SCREEN_CLOSE = 7;
    public static boolean busy2 = false;
    static int LIST_PAGE_SIZE = 6;
    static int maxLevel = 9;
    static String repairWallKey = "repairwall";
    static int lineGap = scriptAPI.Renderer.Graphics.getFontHeight() + 10;
    static boolean needsRedraw = false;

    static void drawCityElements2() {
        valneRen.gameHD.FrameDrawer.drawFrame(cityBounds[0], cityBounds[1], cityBounds[2], cityBounds[3], 8285);
        GameDialogs.drawBox(buttonRect3[0], buttonRect3[1], buttonWidth + 5, buttonRect3[3]);

        // tab background: left half drawn normally, right half mirrored
        int[] clip = scriptAPI.Renderer.Graphics.getClip();
        int cityTabH = scriptAPI.Renderer.ImageDrawer.getHeight(10454, 0);
        scriptAPI.Renderer.Graphics.setClip(buttonRect3[0], buttonRect3[1] + 2, (buttonWidth + 5) / 2, cityTabH);
        scriptAPI.Renderer.ImageDrawer.draw(10454, buttonRect3[0] + 2, buttonRect3[1] + 2, 0);
        scriptAPI.Renderer.Graphics.setClip(buttonRect3[0] + (buttonWidth + 5) / 2, buttonRect3[1] + 2, (buttonWidth + 5) / 2, cityTabH);
        int roleTabImgW = scriptAPI.Renderer.ImageDrawer.getWidth(10454, 0);
        // Drawn right-aligned with transform 2 inside the right-half clip, so the image mirrors
        // the left half; the width adds 5 on both sides so the halves meet exactly.
        scriptAPI.Renderer.ImageDrawer.draw(10454, buttonRect3[0] + (buttonWidth + 5) - roleTabImgW - 2, buttonRect3[1] + 2, 2);
        scriptAPI.Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);

        int armyTabImgW = scriptAPI.Renderer.ImageDrawer.getWidth(10485, 0);
        int armyTabColX = buttonRect3[0] + (buttonWidth + 5 - armyTabImgW) / 2;
        // Centred vertically on the tab image height, offset 2 to match the image drawn above.
        int armyTabColY = buttonRect3[1] + (cityTabH - scriptAPI.Renderer.ImageDrawer.getHeight(10485, 0)) / 2 + 2;
        scriptAPI.Renderer.ImageDrawer.draw(10485, armyTabColX, armyTabColY, 0);

        int controlInfoX = buttonRect3[0] + 10;
        int cityTabY = buttonRect3[1] + TipPanel.getLineHeight(1) + 5;
        valneRen.game.comUI.MenuGroup.activate("comfief", true, false);

        // Only the first character of the fief type name is shown; an empty name would throw here.
        String fiefTypeName = valneRen.data.CityData.getFiefTypeName((int) cityType).substring(0, 1);
        String cityStatusStr = valneRen.data.TextTable.getText(243, "di_正常", (String[][]) null);
        if (cityStatusB == 1) {
            cityStatusStr = valneRen.data.TextTable.getText(244, "di_免战", (String[][]) null);
        } else if (cityStatusB == 2) {
            cityStatusStr = valneRen.data.TextTable.getText(245, "di_新手保护", (String[][]) null);
        }

        String[] nameList = {
            "", valneRen.data.TextTable.getText(223, "di_等级", (String[][]) null) + ": ", valneRen.data.TextTable.getText(1978, "di_标题状态", (String[][]) null) + ": ",
            valneRen.data.TextTable.getText(2093, "di_国家", (String[][]) null) + ": ", valneRen.data.TextTable.getText(246, "di_所在", (String[][]) null) + ": ",
            valneRen.data.TextTable.getText(1969, "di_标题君主", (String[][]) null) + ": "
        };

        // The alliance is left out when it equals the literal shown here, otherwise it is added in
        // brackets after the owner.
        String lordStr = cityOwner + (cityAlliance.equals("\u672a\u77e5") ? "" : "(" + cityAlliance + ")");
        // Each value lines up by index with the label in nameList; index 0 is the city name, drawn
        // alone as a heading.
        String[] infoValues = {cityName, cityStatusA + valneRen.data.TextTable.getText(1586, "di_级", (String[][]) null), cityStatusStr, lordStr, battleTitle + "(" + fiefTypeName + " " + cityX + "," + cityY + ")", cityNote + "(" + cityLevel + valneRen.data.TextTable.getText(1586, "di_级", (String[][]) null) + ")"};

        TipPanel.drawText(infoValues[0], controlInfoX, cityTabY, 0, 15204202);
        cityTabY = cityTabY + (scriptAPI.Renderer.Graphics.getFontHeight() + 10);

        for (int i = 1; i < nameList.length; i++) {
            TipPanel.drawText(nameList[i], controlInfoX, cityTabY, 0, 6280918);
            // Space left for the value: total width plus 5, minus 20 of padding, minus the label
            // width. For a width of 200 and a 60-pixel label that is 125 pixels.
            int ww = buttonWidth + 5 - 20 - scriptAPI.Renderer.Graphics.stringWidth(nameList[i]);
            // values too wide for the row scroll instead of overflowing
            if (scriptAPI.Renderer.Graphics.stringWidth(infoValues[i]) > ww) {
                // Each row scrolls under its own key built from its index, so rows keep separate
                // scroll positions.
                RollField.draw("DRAWFIEFINFO" + i, infoValues[i], scriptAPI.Renderer.Graphics.stringWidth(nameList[i]) + controlInfoX, cityTabY, ww, true, 16383799);
            } else {
                TipPanel.drawText(infoValues[i], scriptAPI.Renderer.Graphics.stringWidth(nameList[i]) + controlInfoX, cityTabY, 0, 16383799);
            }
            cityTabY = cityTabY + (scriptAPI.Renderer.Graphics.getFontHeight() + 5);
        }
        ExpeditionPanel.drawOverlay();
    }

    static int getCityLevel() {
        return cityLevel2;
    }

    static void returnToCityMenu() {
        resetPanel();
    }

    static int runStateMachine() {
        if (busy2) {
            TipPanel.updateLoading();
        }
        int selected;
        // An open dialog takes all input; no page below is updated until the dialog returns 0 and
        // is hidden.
        if (TipPanel.dialogVisible) {
            selected = TipPanel.pollDialog();
            if (selected == 0) {
                TipPanel.dialogVisible = false;
            }
        } else if (pageCounter == 2) {
            selected = ExpeditionPanel.updateMarch();
            // -100 and 0 from the march screen both end the march and return to the city menu.
            if (selected == 0 || selected == -100) {
                returnToCityMenu();
            }
        } else if (pageCounter == 0) {
            return handleCityInfoCommand();
        } else if (pageCounter == 16) {
            selected = ExpeditionPanel.updateCityActions();
            // -100 from the action list keeps the player on page 16 and reports 0 to the caller,
            // while page 19 handles the same value by falling back to page 0.
            if (selected == -100) {
                return 0;
            }
            if (selected == 0) {
                ExpeditionPanel.openMarch(ExpeditionPanel.getMarchType(), 0, cityId3, cityName2, cityTitle);
                pageCounter = 2;
            } else if (selected == 1) {
                pageCounter = 3;
                TipPanel.showNetworkWait(valneRen.data.TextTable.getText(247, "di_联网侦查信息", (String[][]) null));
                ExpeditionPanel.requestScoutInfo(ExpeditionPanel.scoutType, 0, cityId3, cityName2);
            } else if (selected == 2) {
                if (isAlly) {
                    ArmyMenuScreen.openForCity(cityId3, 3);
                } else {
                    ExpeditionPanel.requestFavoriteCity(1, cityId3, 0);
                    TipPanel.showNetworkWait(valneRen.data.TextTable.getText(2168, "di_收藏城池", (String[][]) null));
                }
            }
        } else if (pageCounter == 3) {
            selected = TipPanel.pollDialog();
            if (selected == 0) {
                TipPanel.showNetworkWait(valneRen.data.TextTable.getText(239, "di_联网请求侦查", (String[][]) null));
                ExpeditionPanel.requestScout(ExpeditionPanel.scoutType, 0, cityId3);
                returnToCityMenu();
            } else if (selected == 1) {
                returnToCityMenu();
            }
        } else if (pageCounter == 5) {
            selected = ClanCityPage.update();
            if (selected == 0) {
                pageCounter = 0;
                layoutCityInfo();
            }
        } else if (pageCounter == 6) {
            selected = runCoinStep();
            if (selected == 0) {
                pageCounter = 0;
                layoutCityInfo();
            }
        } else if (pageCounter == 7) {
            selected = StudyPanel.updateSelection();
            if (selected == 0) {
                pageCounter = 0;
                layoutCityInfo();
            } else if (selected == 1) {
                pageCounter = 8;
                int idx = StudyPanel.selectedIndex;
                // All army fields are taken from the same StudyPanel.selectedIndex, so the
                // ExpeditionPanel army arrays must be parallel and at least that long.
                setCityBasics(ExpeditionPanel.marchTargetId, cityKind, ExpeditionPanel.marchTargetName, ExpeditionPanel.marchTargetX, ExpeditionPanel.marchTargetY, cityAction, ExpeditionPanel.armyIds[idx], ExpeditionPanel.armyNames[idx], ExpeditionPanel.armyLevels[idx], ExpeditionPanel.armyIcons[idx], ExpeditionPanel.armyGeneralIds[idx], ExpeditionPanel.armySoldiers[idx], ExpeditionPanel.armyStates[idx]);
            }
        } else if (pageCounter == 8) {
            selected = updateFiefStateMachine();
            if (selected == 0) {
                pageCounter = 0;
                layoutCityInfo();
            }
        } else if (pageCounter == 9) {
            return handleCityInput();
        } else if (pageCounter == 10) {
            return handleTabInput();
        } else if (pageCounter == 11) {
            return handleInfoInput();
        } else if (pageCounter == 12) {
            return updateState();
        } else if (pageCounter == 13) {
            return renderCityDetailOrZero();
        } else if (pageCounter == 14) {
            selected = updateAdjustState();
            if (selected == 0) {
                pageCounter = 0;
                layoutCityInfo();
            }
        } else if (pageCounter == 17) {
            selected = CountryPage.update();
            if (selected == 0) {
                pageCounter = 0;
                layoutCityInfo();
            } else if (selected == 1) {
                return 0;
            }
        } else if (pageCounter == 19) {
            selected = ExpeditionPanel.updateCityActions();
            if (selected != -100) {
                if (selected == 0) {
                    ExpeditionPanel.openMarch(ExpeditionPanel.getMarchType(), 0, cityId3, cityName2, cityTitle);
                    pageCounter = 2;
                } else if (selected == 1) {
                    pageCounter = 3;
                    TipPanel.showNetworkWait(valneRen.data.TextTable.getText(247, "di_联网侦查信息", (String[][]) null));
                    ExpeditionPanel.requestScoutInfo(ExpeditionPanel.scoutType, 0, cityId3, cityName2);
                } else if (selected == 2) {
                    if (isAlly) {
                        ArmyMenuScreen.openForCity(cityId3, 3);
                    } else {
                        // Unlike page 16, page 19 also calls setClickX(1) before sending the
                        // favourite request.
                        setClickX(1);
                        ExpeditionPanel.requestFavoriteCity(1, cityId3, 0);
                        TipPanel.showNetworkWait(valneRen.data.TextTable.getText(2168, "di_收藏城池", (String[][]) null));
                    }
                }
            } else {
                pageCounter = 0;
            }
        } else if (pageCounter == 20) {
            selected = RoleManager.runComPanel();
            if (selected != 1) {
                if (selected == 0) {
                    pageCounter = 0;
                }
            } else {
                // A result of 1 from the role panel sends the favourite request with a last
                // argument of 1, the cancel variant of the one sent from pages 16 and 19.
                ExpeditionPanel.requestFavoriteCity(1, cityId3, 1);
                TipPanel.showNetworkWait(valneRen.data.TextTable.getText(248, "di_联网取消收藏1", (String[][]) null));
            }
        } else if (pageCounter == 21) {
            selected = GameDialogs.pollState();
            if (selected == 0) {
                pageCounter = 0;
            } else if (selected == 1) {
                TipPanel.showMessage("0");
            } else if (selected == 2) {
                TipPanel.showMessage("1");
            }
        } else if (pageCounter == 22) {
            selected = TipPanel.pollDialog();
            if (selected == 0) {
                // Only the first id of the group is opened; an empty group array would throw here.
                CityCoordPage.openEntry(-1, valneRen.data.ScriptPageCache.getIdsByGroup(cityId3)[0]);
            } else if (selected == 1) {
                return 0;
            }
        } else if (pageCounter == 23 && updateCloseStep() == 0) {
            pageCounter = 0;
        }
        // -1 means stay in this panel; the page handlers that return directly pass their own
        // result through instead.
        return -1;
    }

    /**
     * The branch order here mirrors runStateMachine, so the drawn page always matches the page
     * that was updated.
     */
    static void drawCurrentStage() {
        if (TipPanel.dialogVisible) {
            TipPanel.drawDialog();
        } else if (pageCounter == 2) {
            ExpeditionPanel.drawMarch();
        } else if (pageCounter == 0) {
            drawCityPanel();
        } else if (pageCounter == 16) {
            ExpeditionPanel.drawCityActions();
        } else if (pageCounter == 3) {
            TipPanel.drawDialog();
        } else if (pageCounter == 5) {
            ClanCityPage.draw();
        } else if (pageCounter == 6) {
            drawCoinStep();
        } else if (pageCounter == 7) {
            StudyPanel.drawSelection();
        } else if (pageCounter == 8) {
            drawCurrentPanel();
        } else if (pageCounter == 9) {
            drawCityDetailPanel();
        } else if (pageCounter == 10) {
            drawStatusPanel();
        } else if (pageCounter == 11) {
            drawRequestPanel();
        } else if (pageCounter == 12) {
            renderState();
        } else if (pageCounter == 13) {
            drawInfoPanel();
        } else if (pageCounter == 14) {
            drawCurrentState();
        } else if (pageCounter == 17) {
            CountryPage.draw();
        } else if (pageCounter == 19) {
            ExpeditionPanel.drawCityActions();
        } else if (pageCounter == 20) {
            // The full-panel fill runs once after needsRedraw is set, then is skipped until it is
            // set again.
            if (needsRedraw) {
                needsRedraw = false;
                scriptAPI.Renderer.Graphics.fillArea(0, 50, 0, 0, GameDialogs.panelWidth, GameDialogs.panelHeight);
            }
            RoleManager.drawComPanel();
        } else if (pageCounter == 21) {
            // Page 21 draws the city panel under the popup, so the popup appears over the info
            // view.
            drawCityPanel();
            GameDialogs.drawPopup();
        } else if (pageCounter == 22) {
            TipPanel.drawDialog();
        } else if (pageCounter == 23) {
            drawCloseStep();
        }
    }

    public static void updateCityPanel2() {
        int ret;
        if (TipPanel.dialogVisible) {
            ret = TipPanel.pollDialog();
            if (ret == 0) {
                TipPanel.dialogVisible = false;
            }
        } else {
            // the player's own city is gone: tell once, then leave
            if (valneRen.data.CityData.hasCities() && valneRen.data.CityData.indexOfCity(ownCityId) < 0) {
                if (isFinished) {
                    isFinished = false;
                } else {
                    currentPage = SCREEN_CLOSE;
                    TipPanel.showAlert(valneRen.data.TextTable.getText(187, "di_提示城池被攻", (String[][]) null), 1);
                    // Returning here skips the page dispatch for this frame, so the alert is shown
                    // before any page logic runs.
                    return;
                }
            }
            if (currentPage == SCREEN_CLOSE) {
                // Any answer index of zero or above from the alert leaves the screen; negative
                // means no answer yet.
                if (TipPanel.pollDialog() >= 0) {
                    valneRen.Clock.navigateBack();
                }
            } else if (currentPage == PAGE_HOME) {
                updateCityMenu();
            } else if (currentPage == SCREEN_ANNOUNCE) {
                ret = updateMenu();
                if (ret == 0) {
                    currentPage = PAGE_HOME;
                }
            } else if (currentPage == PAGE_LIST) {
                ret = StudyPanel.updateMain();
                if (ret == 0) {
                    setPage(PAGE_HOME);
                }
            } else if (currentPage == SCREEN_TOTEM) {
                ret = currentTabIndex();
                if (ret == 0) {
                    currentPage = PAGE_HOME;
                }
            } else if (currentPage == PAGE_DETAIL) {
                ret = currentMenuAction();
                if (ret == 0) {
                    currentPage = PAGE_HOME;
                }
            } else if (currentPage == PAGE_CONFIRM) {
                ret = updateCityPanel();
                if (ret == 0) {
                    currentPage = PAGE_HOME;
                }
            } else if (currentPage == SCREEN_RESET) {
                ret = StudyPanel.updateSelection();
                if (ret == 0) {
                    currentPage = PAGE_HOME;
                } else if (ret == 1) {
                    // A state of 1 means the city data must first be fetched over the network; 0
                    // means it is already present and the panel can open at once.
                    ret = valneRen.data.CityData.getCityDataState(StudyPanel.entryIds[StudyPanel.selectedIndex]);
                    if (ret == 1) {
                        TipPanel.showNetworkWait(valneRen.data.TextTable.getText(188, "di_联网城池数据", (String[][]) null));
                        requestCityInfo(0, StudyPanel.entryIds[StudyPanel.selectedIndex], null);
                        setHoverIndex(0);
                    } else if (ret == 0) {
                        open();
                        setSelectedCity(StudyPanel.entryIds[StudyPanel.selectedIndex]);
                    }
                }
            } else if (currentPage == 77 && TipPanel.pollDialog() == 0) {
                scriptAPI.Renderer.InputState.reset();
                valneRen.game.comUI.MenuGroup.clearAll();
                valneRen.game.comUI.CommandBuffer.clearAll();
                valneRen.Clock.navigateBack();
            }
        }
    }

    static void setMode(byte mode) {
        cityOwnerFlag = mode;
    }

    public static void showCityMenu(int menuIndex) {
        compMenuTab = -1;
        valneRen.game.comUI.TabControl.selectItem("citymenu", menuIndex);
    }

    static void drawRoleRow(int index, int x, int y, int w, int h) {
        boolean selected = cursorIndex == index && selectedSlot == 0;
        // roleIcons, roleNames, roleLevels and bonusAmounts are indexed together and must be the
        // same length as the row count.
        short iconId = TipPanel.getImageId(roleIcons[index], 0);
        int iconHeight = scriptAPI.Renderer.ImageDrawer.getHeight(iconId, 0);
        int iconWidth = scriptAPI.Renderer.ImageDrawer.getWidth(iconId, 0);
        scriptAPI.Renderer.ImageDrawer.draw(iconId, x, (h - iconHeight) / 2 + y, 0);
        int textX = x + 5;
        String statusText = roleNames[index] + "(" + valneRen.data.TextTable.getText(32, "res_将领等级", new String[][]{{"等级", roleLevels[index] + ""}}) + ")";
        int statusX = fixSizeUnit + (textX + iconWidth);
        // The two text lines are centred as a block in rowHeight: with rowHeight 40 and a line
        // height of 12, the first line starts 8 pixels down.
        int statusY = y + (rowHeight - lineHeight3 * 2) / 2;
        TipPanel.drawText(statusText, statusX, statusY, 0, selected ? 8321219 : GameDialogs.textColors[2]);
        String officeText = valneRen.data.TextTable.getText(224, "di_官职", (String[][]) null) + valneRen.data.GameData.getOfficeName((int) bonusAmounts[index]);
        int bonusX = fixSizeUnit + (textX + iconWidth);
        int bonusY = lineHeight3 + y;
        TipPanel.drawText(officeText, bonusX, (rowHeight - lineHeight3 * 2) / 2 + bonusY, 0, selected ? 3381657 : GameDialogs.textColors[2]);
    }

    public static void requestCityRoleList(int cityIndex, long cityId, String cityName) {
        scriptAPI.Renderer.DataReader.begin("reqCityRoleList");
        // The city is sent by name when one is given, with flag byte 1, otherwise by id with flag
        // 0; the server must read the same flag first.
        if (cityName != null) {
            scriptAPI.Renderer.DataReader.writeByte("reqCityRoleList", (byte) 1);
            scriptAPI.Renderer.DataReader.writeString("reqCityRoleList", cityName);
        } else {
            scriptAPI.Renderer.DataReader.writeByte("reqCityRoleList", (byte) 0);
            scriptAPI.Renderer.DataReader.writeLong("reqCityRoleList", cityId);
        }
        // The index is narrowed to a byte, so values outside -128..127 wrap.
        scriptAPI.Renderer.DataReader.writeByte("reqCityRoleList", (byte) cityIndex);
        byte[] data = scriptAPI.Renderer.DataReader.toBytes("reqCityRoleList");
        // The buffer is released after copying its bytes, so data stays valid for the packet.
        scriptAPI.Renderer.DataReader.release("reqCityRoleList");
        valneRen.net.PacketBuffer.addPacket((short) 4877, data);
    }

    private static void loadSlotData(int slot, String key) {
        // Slot arrays are created lazily, two entries each, so slot must be 0 or 1; all nine
        // arrays are re-created together whenever either guard array is still null.
        if (choiceFlags == null || accessEntries == null) {
            choiceFlags = new byte[2];
            guardNames = new String[2];
            itemRefs = new short[2];
            levels = new byte[2];
            primaryRanks = new short[2];
            cityNames = new String[2][];
            accessEntries = new short[2][];
            cityLevels2 = new byte[2][];
            cityOfficeIds = new short[2][];
        }
        // The type byte decides what follows in the stream; reads must stay in this exact order or
        // every later field from this key is misaligned.
        choiceFlags[slot] = scriptAPI.Renderer.DataReader.readByte(key);
        if (slot == 0) {
            // Only slot 0 sets firstSlotType, so a later read of slot 1 never changes it.
            firstSlotType = choiceFlags[slot];
        }
        // type 1 carries a single entry, type 2 a counted list
        if (choiceFlags[slot] == 1) {
            guardNames[slot] = scriptAPI.Renderer.DataReader.readString(key);
            itemRefs[slot] = scriptAPI.Renderer.DataReader.readShort(key);
            levels[slot] = scriptAPI.Renderer.DataReader.readByte(key);
            primaryRanks[slot] = scriptAPI.Renderer.DataReader.readShort(key);
        } else if (choiceFlags[slot] == 2) {
            // The count is read as a signed short; a negative count makes the array allocations
            // below throw, and zero leaves the slot with empty arrays and no further reads.
            short count = scriptAPI.Renderer.DataReader.readShort(key);
            // listCount is shared by both slots, so after reading slot 1 it holds slot 1's count
            // even if slot 0 was longer.
            listCount = count;
            cityNames[slot] = new String[count];
            accessEntries[slot] = new short[count];
            cityLevels2[slot] = new byte[count];
            cityOfficeIds[slot] = new short[count];

            // Each entry is read as string, short, byte, short, matching the four arrays filled in
            // parallel at the same index.
            for (int i = 0; i < count; i++) {
                cityNames[slot][i] = scriptAPI.Renderer.DataReader.readString(key);
                accessEntries[slot][i] = scriptAPI.Renderer.DataReader.readShort(key);
                cityLevels2[slot][i] = scriptAPI.Renderer.DataReader.readByte(key);
                cityOfficeIds[slot][i] = scriptAPI.Renderer.DataReader.readShort(key);
            }

        }
    }

    static void requestCityAttDefAddInfo(long cityId, String cityName) {
        scriptAPI.Renderer.DataReader.begin("reqCityAttDefAddInfo");
        if (cityName != null) {
            scriptAPI.Renderer.DataReader.writeByte("reqCityAttDefAddInfo", (byte) 1);
            scriptAPI.Renderer.DataReader.writeString("reqCityAttDefAddInfo", cityName);
        } else {
            scriptAPI.Renderer.DataReader.writeByte("reqCityAttDefAddInfo", (byte) 0);
            scriptAPI.Renderer.DataReader.writeLong("reqCityAttDefAddInfo", cityId);
        }
        byte[] data = scriptAPI.Renderer.DataReader.toBytes("reqCityAttDefAddInfo");
        scriptAPI.Renderer.DataReader.release("reqCityAttDefAddInfo");
        valneRen.net.PacketBuffer.addPacket((short) 4869, data);
    }

    static void requestCityGarrisonList(long cityId, String cityName, int param2) {
        scriptAPI.Renderer.DataReader.begin("reqCityGarrisonList");
        if (cityName != null) {
            scriptAPI.Renderer.DataReader.writeByte("reqCityGarrisonList", (byte) 1);
            scriptAPI.Renderer.DataReader.writeString("reqCityGarrisonList", cityName);
        } else {
            scriptAPI.Renderer.DataReader.writeByte("reqCityGarrisonList", (byte) 0);
            scriptAPI.Renderer.DataReader.writeLong("reqCityGarrisonList", cityId);
        }
        scriptAPI.Renderer.DataReader.writeByte("reqCityGarrisonList", (byte) param2);
        byte[] data = scriptAPI.Renderer.DataReader.toBytes("reqCityGarrisonList");
        scriptAPI.Renderer.DataReader.release("reqCityGarrisonList");
        valneRen.net.PacketBuffer.addPacket((short) 4866, data);
    }

    public static void requestCityForceRecall(long cityId, String cityName, long param2) {
        scriptAPI.Renderer.DataReader.begin("reqCityForceRecall");
        if (cityName != null) {
            scriptAPI.Renderer.DataReader.writeByte("reqCityForceRecall", (byte) 1);
            scriptAPI.Renderer.DataReader.writeString("reqCityForceRecall", cityName);
        } else {
            scriptAPI.Renderer.DataReader.writeByte("reqCityForceRecall", (byte) 0);
            scriptAPI.Renderer.DataReader.writeLong("reqCityForceRecall", cityId);
        }
        scriptAPI.Renderer.DataReader.writeLong("reqCityForceRecall", param2);
        byte[] data = scriptAPI.Renderer.DataReader.toBytes("reqCityForceRecall");
        scriptAPI.Renderer.DataReader.release("reqCityForceRecall");
        valneRen.net.PacketBuffer.addPacket((short) 4884, data);
    }

    static void requestCityOwnerCampaignInfo(long cityId, String cityName, long param2, String cityOwner) {
        scriptAPI.Renderer.DataReader.begin("reqCityOwnerRoleCampaignInfo");
        if (cityName != null) {
            scriptAPI.Renderer.DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 1);
            scriptAPI.Renderer.DataReader.writeString("reqCityOwnerRoleCampaignInfo", cityName);
        } else {
            scriptAPI.Renderer.DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 0);
            scriptAPI.Renderer.DataReader.writeLong("reqCityOwnerRoleCampaignInfo", cityId);
        }

        // The owner follows the same scheme as the city: name with flag 1, or the numeric param2
        // with flag 0.
        if (cityOwner != null) {
            scriptAPI.Renderer.DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 1);
            scriptAPI.Renderer.DataReader.writeString("reqCityOwnerRoleCampaignInfo", cityOwner);
        } else {
            scriptAPI.Renderer.DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 0);
            scriptAPI.Renderer.DataReader.writeLong("reqCityOwnerRoleCampaignInfo", param2);
        }
        byte[] data = scriptAPI.Renderer.DataReader.toBytes("reqCityOwnerRoleCampaignInfo");
        scriptAPI.Renderer.DataReader.release("reqCityOwnerRoleCampaignInfo");
        valneRen.net.PacketBuffer.addPacket((short) 4930, data);
    }

    /**
     * The same record is pushed to every holder in this order, so each view sees the update in the
     * same frame.
     */
    public static void updateCityRecord(long param1, short para2, long param3) {
        setLastRole(para2, param3);
        setIdentity(para2, param3);
        setTrackedState(param1, para2, param3);
        ClanCityPage.updateRelationValue(param1, para2, param3);
        CityCoordPage.setEntryData(param1, para2, param3);
    }

    static void showAnnouncement(String message) {
        // Announcement sizes come from the popup bounds with a 5-pixel margin on each side; the
        // text area is 30 narrower to leave room on the right.
        announceWidth = GameDialogs.popupBounds[2] - 10;
        announceHeight = GameDialogs.popupBounds[5] - 10;
        openAnnounce(0);
        valneRen.game.comUI.InfoPanelCache.removePanel("announce");
        valneRen.game.comUI.InfoPanelCache.addPanelData("announce", new short[]{(short) (GameDialogs.popupBounds[0] + 5), (short) (GameDialogs.popupBounds[4] + 5), (short) (GameDialogs.popupBounds[2] - 30), (short) announceHeight});
        announceText = message;
        int ww = GameDialogs.popupBounds[2] - 30;
        // The scroll range uses the measured height of the wrapped text, so a long message can
        // scroll within the fixed panel height.
        int h = TipPanel.measureTextHeight(announceText, ww);
        valneRen.game.comUI.InfoPanelCache.setRange("announce", GameDialogs.popupBounds[2] - 30, h);
        scriptAPI.Renderer.InputState.bind("announce");
        // Fade and timer start from zero on every new announcement.
        announceAlpha = 0;
        announceTimer = 0;
    }

    public static void setIdentity(short param4, long param5) {
        cityIcon = param4;
        cityTime = param5;
    }

    static boolean containsCityKey(long id) {
        boolean found = false;
        long[] ids = valneRen.data.ScriptPageCache.getActiveIds();
        // Stops at the first active id whose mapped value equals the key; an empty id list gives
        // false.
        for (int i = 0; i < ids.length; i++) {
            if (valneRen.data.ScriptPageCache.findIndexInB(valneRen.data.ScriptPageCache.indexOfId(ids[i])) == id) {
                found = true;
                break;
            }
        }
        return found;
    }

}
