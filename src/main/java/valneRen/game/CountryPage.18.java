package valneRen.game;

import scriptAPI.Renderer;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;

public class CountryPage {
	static short[] armyData;
	
	static byte subState;
	static final byte CODE_PREPARE_7 = 7;
	static final byte CODE_PREPARE_8 = 8;
	static final byte CODE_PREPARE_9 = 9;
	static final byte CODE_PREPARE_10 = 10;
	static final byte CODE_PREPARE_11 = 11;
	static final byte CODE_PREPARE_12 = 12;
	static final byte CODE_PREPARE_13 = 13;
	static final byte CODE_PREPARE_14 = 14;
	static final byte CODE_PREPARE_15 = 15;
	static final byte CODE_TOOL_13 = 13;
	static final byte CODE_TOOL_7 = 7;
	static final byte CODE_TOOL_9 = 9;
	static final byte CODE_TOOL_11 = 11;
	static byte armyHighlight;
	static int listHeight;

	static byte actionFlag;
	static short[] armyNameRect;
	static int infoHeight;
	
	public static byte popupMode;
	// 0: the member list has focus, 1: the button bar has focus
	public static byte memberFocus;
	public static byte callbackMode;
	public static String[] memberNames;
	public static byte[] memberLevels;
	public static short memSize;
	public static short memberMax;
	public static boolean memberLoading;
	// 0: the tool list has focus, 1: the button bar has focus
	public static byte toolFocus;
	public static byte currentCountry;
	public static boolean countryLoaded;
	static short[][] armyCounts;

	static long[][] armyIds;


	static long targetId;
	static short[] memberRange;
	static String[] memberNamesCn;
	static byte[] memberLevelsCn;
	
	static short[] memberRangeAlt;
	static String[] memberNamesAlt;
	static byte[] memberLevelsAlt;
	static short[][] countryHeaders;
	static String[][] countryNames2;

	
	static int panelWidth = DrawUtil.dialogWidth - 10;
	static int rowHeight4 = CountryPage.spacing * 2 + 40;

	static int lineHeight = Renderer.Graphics.getFontHeight();
	static String emptyText = "";
	
	
	public static void setupApplyButtons() {
		String[] buttonKeys = {"prepareapply_agree", "prepareapply_rejust", "prepareapply_return"};
		String[] labels = {"\u540c\u610f", "\u62d2\u7edd", "\u8fd4\u56de"};
		short[] imageIds = {3494, 3493, 2938};
		PanelLayout.showStateMenu(new short[] {3494, 3493, 2938}, buttonKeys, labels, 0);
	}
	
	public static int applyJoinResponse() {
		// Only a state name ending in "2" counts as a confirmed button press; anything else
		// returns -1 so the popup stays open.
		if(PanelLayout.getStateName().endsWith("2")) {
			int buttonIndex = PanelLayout.getStateIndex();
			if(buttonIndex == 0) {
				// The selected list index is looked up at the moment of the press, so the list
				// must still hold the same members that memberNames was built from.
				sendCreateRoleList(0, -1L, memberNames[ItemList.getSelectedIndex("prepareMem")], memSize);
				DrawUtil.showNotice(TextTable.getText(531,	"di_\u8054\u7f51\u540c\u610f\u53c2\u4e0e",	(String[][]) null));
				return 0;
			} else {
				if(buttonIndex == 1) {
					sendCreateRoleList(1, -1L, memberNames[ItemList.getSelectedIndex("prepareMem")], memSize);
					DrawUtil.showNotice(TextTable.getText(532,	"di_\u8054\u7f51\u62d2\u7edd\u53c2\u4e0e",	(String[][]) null));
					return 0;
				} else {
					if(buttonIndex == 2) {
						PanelLayout.enableStatePopup();
						return 0;
					}
				}
			}
		}
		return -1;
	}
	
	public static void cancelPrepareMembers() {
		PanelLayout.drawStateBox();
	}
	public static void loadMemberList() {
		// memSize holds the current page and memberMax the page count, taken from index 1 and
		// index 0 of the range. A missing range gives 0 and 0, which blocks both paging
		// directions.
		if(callbackMode == 0) {
			memberNames = memberNamesCn;
			memberLevels = memberLevelsCn;
			if(memberRange != null) {
				memSize = memberRange[1];
				memberMax = memberRange[0];
			} else {
				memSize = 0;
				memberMax = 0;
			}
		} else if(callbackMode == 1) {
			memberNames = memberNamesAlt;
			memberLevels = memberLevelsAlt;
			if(memberRangeAlt != null) {
				memSize = memberRangeAlt[1];
				memberMax = memberRangeAlt[0];
			} else {
				memSize = 0;
				memberMax = 0;
			}
		}
	}
	
	public static int updateMemberPage() {
		int retCode;

		if(PanelLayout.handleNav() == 0) {
			MenuGroup.removeGroup("prepareMem", true);
			ItemList.removeList("prepareMem");
			retCode = 0;


		} else {

			int stateCode = DrawUtil.checkState();
			if(stateCode == 0) {
				
				// Up on the first button returns focus from the button bar to the member list.
				if((memberFocus == 1) && ((Renderer.InputState.isPressed(1)) || (Renderer.InputState.isRepeated(1)))
						&& (MenuGroup.getSelectedIndex("prepareMem") == 0)) {
					memberFocus = 0;
					Renderer.InputState.resetKeys();
				}
				// This key always moves focus to the last button, the return button, and ends the
				// frame so the list does not also handle the same press.
				if(Renderer.InputState.isPressed(262144) ) {
					memberFocus = 1;
					DrawUtil.markTime();
					// getFreeSlot gives the next free index, so subtracting 1 selects the last
					// item that was added.
					MenuGroup.setSelection("prepareMem", MenuGroup.getFreeSlot("prepareMem") - 1);
					Renderer.InputState.resetKeys();
					return -1;
				}
				String curMenu = MenuGroup.handleInput("prepareMem",
						memberFocus == 1 ? 3 : 2);

				if(curMenu.endsWith("2"))
					stateCode = 2;
				else if(curMenu.endsWith("1"))
					memberFocus = 1;
				int idx = ItemList.handleInput("prepareMem",
						memberFocus == 0 ? 3 : 2);

				if(ItemList.getItemCount("prepareMem") <= 0 && memberFocus == 0)
					memberFocus = 1;
				else if(idx == ItemList.getItemCount("prepareMem") && memberFocus == 0) {
					memberFocus = 1;
					Renderer.InputState.resetKeys();

				} else if(idx <= -100)
					memberFocus = 0;
				else if(idx >= 10000) {
					memberFocus = 0;
					stateCode = 2;
				}
			}
			if(stateCode == 2) {
				if(memberFocus == 0) {
					int selIdx = ItemList.getSelectedIndex("prepareMem");
					if(callbackMode == 0) {
						popupMode = 2;
						DrawUtil.showType(
								TextTable.getText(533,
										"re_\u63d0\u793a\u786e\u5b9a\u5254\u9664",
										new String[][] { {"\u541b\u4e3b\u540d", memberNames[selIdx]}
							}),
								0);
					} else if(callbackMode == 1) {
						if(memberNames != null && memberNames.length > 0) {
							setupApplyButtons();
							popupMode = 4;
						}
					}
				} else if(memberFocus == 1) {
					switch(MenuGroup.getSelectedIndex("prepareMem")) {
					case 0:
						// Paging down stops at page 1: with memSize 1 the previous page is not
						// requested. The memberLoading flag blocks a second request until the
						// reply arrives.
						if(memSize > 1) {
							if(!memberLoading) {
								memberLoading = true;
								ItemList.clearItems("prepareMem");
								if(callbackMode == 0) {
									requestCreateRoleList(targetId, null, memSize - 1);
								} else if(callbackMode == 1) {
									sendApplyRoleList(memSize - 1);
								}
								
							}
						}
						break;
					case 1:
						break;
					case 2:
						// Paging up stops at memberMax: with memSize 3 and memberMax 3 nothing is
						// sent.
						if(memSize < memberMax) {
							if(!memberLoading) {
								memberLoading = true;
								ItemList.clearItems("prepareMem");
								if(callbackMode == 0) {
									requestCreateRoleList(targetId, null, memSize + 1);
								} else if(callbackMode == 1) {
									sendApplyRoleList(memSize + 1);
								}
								
							}
						}
						break;
					case 3:
						MenuGroup.removeGroup("prepareMem", true);
						ItemList.removeList("prepareMem");
						return 0;
					}
				}
			}
			retCode = -1;
		}
		return retCode;
	}

	public static void drawMemberPage() {
		if(callbackMode == 0) {
			PanelLayout.showMessageShort((short) 919);
		} else if(callbackMode == 1) {
			PanelLayout.showMessageShort((short) 8901);
		}

		CommandBuffer.setCommandText("prepareMem_page", "");
		MenuGroup.drawMenu("prepareMem", memberFocus == 1, false);
		PanelLayout.drawButtonsWide(
				MenuGroup.getItemX("prepareMem", "prepareMem_page") + (PanelLayout.getThreeButtonWidth() / 2),
				MenuGroup.getItemY("prepareMem", "prepareMem_page"), memSize, memberMax);

		if(ItemList.getItemCount("prepareMem") > 0 && !memberLoading) {
			short[] listRect = ItemList.getListMetrics("prepareMem");
			short x = listRect[0];
			short y = listRect[1];
			short w = listRect[2];
			short h = listRect[3];
			// widen the rows when no scroll bar was drawn
			if(!ItemList.drawList("prepareMem", x + w, y, h)) {
				w += 20;
			}
			// Row height is the list's total content height (index 5) divided evenly among the
			// rows, minus 3 for the gap; for example 150 over 5 rows gives 27.
			int lineH = (listRect[5] / ItemList.getItemCount("prepareMem")) - 3;
			short scrollOffset = listRect[4];

			
			// The clip is saved and restored after the loop so that rows drawn beyond the list box
			// do not spill over the rest of the page.
			int[] savedClip = Renderer.Graphics.getClip();
			Renderer.Graphics.setClip(x, y, w, h);
			for(int idx = 0; idx < ItemList.getItemCount("prepareMem"); idx++) {
				int itemH = ItemList.getItemOffset("prepareMem", idx);
				int offset = itemH;
				// Rows wholly above or below the visible band after scrolling are skipped; the
				// clip set above still trims rows that are only partly visible.
				if((offset + lineH - scrollOffset <= 0) || (offset - scrollOffset > h)) {
					continue;
				}
				boolean selected;
				if(ItemList.getSelectedIndex("prepareMem") == idx && memberFocus == 0) {
					selected = true;
				} else {
					selected = false;
				}

				DrawUtil.drawFramed(5,
						x, y + itemH - scrollOffset,
						w, lineH);
				offset += y - scrollOffset;
				int textColor = selected ? 13421772 : 3381657;
				DrawUtil.drawText(
						(idx + 1) + "." + memberNames[idx]
								+ "(" + TextTable.getText(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{
									"\u7b49\u7ea7","" + ((int) memberLevels[idx])
								}}) + ")",
						x + 5, offset + 3, 0,
						textColor);
				if(selected) {
					// The selection frame sits 3 pixels above and 2 pixels to each side of the
					// row, so it is drawn 3 up, 4 wider and 6 taller.
					offset -= 3;
					DrawUtil.drawFramed(3, x - 2,
							offset,
							w + 4,
							lineH + 6);
				}
			}
			Renderer.Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
		} else {
			DrawUtil.drawFramed(5,
					PanelLayout.panelRect[0] + 5,
					PanelLayout.panelRect[4] + 5, PanelLayout.panelRect[2] - 10, PanelLayout.panelRect[5] - 10);
			if(callbackMode == 0) {
				DrawUtil.drawOutlinedText(
						memberLoading ? TextTable.getText(534, "di_\u5efa\u56fd\u6210\u5458",
								(String[][]) null)
								: TextTable.getText(535, "di_\u6ca1\u5efa\u6210\u5458",
										(String[][]) null),
						PanelLayout.panelRect[0] + 10,
						PanelLayout.panelRect[4] + 10,
						8321219, 0, 0);
			} else if(callbackMode == 1) {
				DrawUtil.drawOutlinedText(
						memberLoading ? TextTable.getText(536, "di_\u7533\u8bf7\u5217\u8868",
								(String[][]) null)
								: TextTable.getText(537, "di_\u6ca1\u5efa\u7533\u8bf7",
										(String[][]) null),
						PanelLayout.panelRect[0] + 10,
						PanelLayout.panelRect[4] + 10,
						8321219, 0, 0);
			}
		}
	}

	public static void initToolPage() {
		String[] labels = {
				"\u864e\u7b26", "\u5370\u7ef6", "\u4ee4\u724c"
		};
		short[][] imageIds = {
				{3783, 3782}, {3784, 3780}, {3785, 3781}
		};
		String[] keys = {"preparetool_up", "preparetool_page", "preparetool_down", "preparetool_return"};
		TabControl.removeTabs("preparetool");
		TabControl.setBounds("preparetool", new short[] {
				PanelLayout.panelRect[0], PanelLayout.panelRect[4], PanelLayout.panelRect[2], PanelLayout.panelRect[5]
		});

		for(int idx = 0; idx < imageIds.length; idx++) {
			TabControl.addTab("preparetool", imageIds[idx], null, false, (byte) 43);
		}
		int w = DrawUtil.iconWidth(40);
		
		MenuGroup.removeGroup("preparetool", true);
		CommandBuffer.addCommandEx(keys[0], 40, 2612, 2612, "\u4e0a\u4e00\u9875", w);
		CommandBuffer.addCommand(keys[1], PanelLayout.getThreeButtonWidth(), PanelLayout.getButtonWidth());
		CommandBuffer.addCommandEx(keys[2], 40, 2617, 2617, "\u4e0b\u4e00\u9875", w);
		CommandBuffer.addCommandEx(keys[3], 40, 2547, 2547, "", w);
		if(MenuGroup.addGroup("preparetool") == 0) {
			int y = PanelLayout.bottomY;
			int x = PanelLayout.panelRect[0];
			// space between four equally wide buttons
			int gap = (PanelLayout.panelRect[2] - w * 4) / 3;
			MenuGroup.addRollItem("preparetool", keys[0],
					x,
					y);
			MenuGroup.addRollItem("preparetool", keys[1],
					x + w + gap + (w - PanelLayout.getThreeButtonWidth()) / 2,
					(DrawUtil.iconHeight(40) - PanelLayout.getButtonWidth()) / 2 + y);
			MenuGroup.addRollItem("preparetool", keys[2],
					x + (gap + w) * 2,
					y);
			MenuGroup.addRollItem("preparetool", keys[3],
					PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - w,
					y);
		}
		refreshToolList();
		toolFocus = 0;
		// -1 is below every tab index, so the first update always sees a change of tab and loads
		// that country's list.
		currentCountry = (byte) -1;


	}

	public static void refreshToolList() {
		ItemList.removeList("preparetool");
		ItemList.addList("preparetool",
				new short[] {
						(short) (PanelLayout.panelRect[0] + 5),
						(short) (PanelLayout.panelRect[4] + PanelLayout.lineHeight + lineHeight + 10),
						(short) (PanelLayout.panelRect[2] - 30), (short) (PanelLayout.panelRect[5] - PanelLayout.lineHeight -
								lineHeight -15)
		});
		// Rows are rebuilt only for a country already cached; otherwise the list stays empty until
		// the data arrives.
		if(currentCountry >= 0) {
			if(countryNames2 != null && countryNames2[currentCountry] != null) {
				for(int idx = 0; idx < countryNames2[currentCountry].length; idx++) {
					ItemList.addItem("preparetool", lineHeight + 6);
				}
			}
		}
	}
	
	public static int updateToolPage() {
		int retCode = 0;

		if(PanelLayout.handleNav() == 0) {
			MenuGroup.removeGroup("preparetool", true);
			TabControl.removeTabs("preparetool");
			ItemList.removeList("preparetool");
			// Clearing the cached pages on leaving makes the next visit request fresh data.
			countryNames2 = (String[][]) null;
			countryHeaders = (short[][]) null;

		} else {
				byte prevCountry = currentCountry;
				int n2 = 0;
				int stateCode = DrawUtil.checkState();
				if(stateCode == 0) {
					TabControl.handleInput("preparetool", 3);
					currentCountry = (byte) TabControl.getSelectedIndex("preparetool");
					if(prevCountry != currentCountry) {
						// A country already cached is shown again at once; otherwise page 1, or
						// the page last seen, is requested and the list is cleared while the
						// request is pending.
						if(countryNames2 != null && countryNames2[currentCountry] != null) {
							refreshToolList();
							countryLoaded = false;
						} else {
							sendCreateOwnItemRoleList(
									(countryHeaders != null && countryHeaders[currentCountry] != null) ? countryHeaders[currentCountry][1] : 1,
									currentCountry);
							countryLoaded = true;
							ItemList.clearItems("preparetool");
						}
						n2 = 0;
					} else {
						if(toolFocus == 1 && MenuGroup.getSelectedIndex("preparetool") == 0
								&& (Renderer.InputState.isPressed(1) || Renderer.InputState.isRepeated(1))) {
							toolFocus = 0;
							Renderer.InputState.resetKeys();
						}
						if(Renderer.InputState.isPressed(262144) ) {
							toolFocus = 1;
							DrawUtil.markTime();
							MenuGroup.setSelection("preparetool", MenuGroup.getFreeSlot("preparetool") - 1);
							Renderer.InputState.resetKeys();
							return -1;
						}
						String curMenu = MenuGroup.handleInput("preparetool",
								toolFocus == 1 ? 3 : 2);
						if(curMenu.endsWith("2")) {
							Renderer.InputState.resetKeys();
							n2 = 1;
						} else if(curMenu.endsWith("1")) {
							toolFocus = 1;

							return -1;
						}
						int idx = ItemList.handleInput("preparetool",
								toolFocus == 0 ? 3 : 2);
						if(!(ItemList.getItemCount("preparetool") <= 0 && toolFocus == 0)) {
							if(idx == ItemList.getItemCount("preparetool") && toolFocus == 0) {
								toolFocus = 1;
								Renderer.InputState.resetKeys();

							} else if(idx <= -100)
								toolFocus = 0;
							else if(idx >= 10000)
								toolFocus = 0;
						}
					}
				}
				if(stateCode == 2 || n2 != 0) {
					if(toolFocus == 1) {
						switch(MenuGroup.getSelectedIndex("preparetool")) {
						case 0:
							if(countryHeaders != null) {
								// Index 1 of a country header is the current page and index 0 the
								// page count; paging stops at either end, so no request is sent
								// past them.
								int curPage = countryHeaders[currentCountry][1];
								if(curPage > 1) {
									curPage--;
									sendCreateOwnItemRoleList(curPage, currentCountry);
									countryLoaded = true;
									ItemList.clearItems("preparetool");
								}

							}
							break;
						case 1:
							
							break;
						case 2:
							if(countryHeaders != null) {
								int curPage = countryHeaders[currentCountry][1];
								if(curPage < countryHeaders[currentCountry][0]) {
									curPage++;
									sendCreateOwnItemRoleList(curPage, currentCountry);
									countryLoaded = true;
									ItemList.clearItems("preparetool");
								}
							}
							break;
						case 3:
							MenuGroup.removeGroup("preparetool", true);
							TabControl.removeTabs("preparetool");
							ItemList.removeList("preparetool");
							countryNames2 = (String[][]) null;
							countryHeaders = (short[][]) null;
							return retCode;
						}
					} else if(toolFocus == 0) {
					}
				}
				retCode = -1;
		}
		
		return retCode;
	}
	
	
	
	public static int handleJoinArmy() {
		int retCode = 0;
		if(PanelLayout.getStateName().endsWith("2")) {
			int buttonIndex = PanelLayout.getStateIndex();
			if(buttonIndex == 0) {
				DrawUtil.showNotice(TextTable.getText(484,
						"di_\u8054\u7f51\u52a0\u5165\u519b\u56e2",
						(String[][]) null));
				// The first row of armyIds is indexed by the selected row of the "tabarmy" list,
				// while the count comes from the highlighted army; both must point at the same
				// entry.
				requestJoinArmy(armyIds[0][ItemList.getSelectedIndex("tabarmy")], 0, -1L, -1L, armyCounts[armyHighlight][0], 1, 1);
				return retCode;
			} else if(buttonIndex == 1) {
				return retCode;
			}
		}
		return -1;
	}

	public static void cancelArmyCreate() {
		PanelLayout.drawStateBox();
	}

	
	public static void initCreateArmy() {
		actionFlag = 0;

		// A row holds one line of text, 9 pixels of padding and the input field's icon height; the
		// description panel gets whatever height is left.
		listHeight = Renderer.Graphics.getFontHeight() + 9 + DrawUtil.iconHeight(11);
		
		infoHeight = (PanelLayout.panelRect[5] - 15) - listHeight;
		panelWidth = (int)(PanelLayout.panelRect[2] - 10);
		int w = DrawUtil.iconWidth(40);
		CommandBuffer.clearAll();
		MenuGroup.clearAll();
		String[] keys = {
				"sure", "return"
		};

		CommandBuffer.addCommandEx(keys[0], 40, 2570, 2570, "", w);
		CommandBuffer.addCommandEx(keys[1], 40, 2547, 2547, "", w);
		CommandBuffer.addCommandEx("input", 11, -1, -1, "", panelWidth / 2);

		if(MenuGroup.addGroup("army") == 0) {

				MenuGroup.addRollItem("army", keys[0], PanelLayout.panelRect[0]
						, PanelLayout.bottomY);	
				MenuGroup.addRollItem("army", keys[1],PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - w,
						PanelLayout.bottomY);

		}
			
			
			armyNameRect = new short[] {
					(short)(PanelLayout.panelRect[0] + 5 + Renderer.Graphics.stringWidth("军团名称：：：" )), (short)(PanelLayout.panelRect[4] + 5 + 6 + Renderer.Graphics.getFontHeight()),
					(short)(PanelLayout.panelRect[2] / 2), (short) DrawUtil.iconHeight(11)
			};
			InfoPanelCache.addPanelData("createarmy", new short[] {
					(short)(PanelLayout.panelRect[0] + 5), (short)(PanelLayout.panelRect[4] + 10 + listHeight + 5),
					(short)(PanelLayout.panelRect[2] - 20), (short)(infoHeight-10)
			});
			int textH = DrawUtil.wrapHeight(
					TextTable.getText(485, "di_\u8bf4\u660e\u519b\u56e2",
							(String[][])null),
					PanelLayout.panelRect[2] - 20);
			InfoPanelCache.setRange("createarmy", PanelLayout.panelRect[2] - 20, textH);
	}

	public static int updateCreateArmy() {
		int retCode = 0;
		
		if(PanelLayout.handleNav() == 0) {
			retCode = 0;
		} else {
			emptyText = Renderer.InputState.getInputText("army");
			if(Renderer.AppState.getMode() == 3) {
				emptyText = Renderer.InputState.updateInputText("army", emptyText);
				Renderer.InputState.showInlineInput(1, "army", 
						TextTable.getText(486,"di_\u6807\u9898\u519b\u56e2\u540d\u79f0",(String[][]) null),
						emptyText,0,3,16,0,false);
			}
			int stateCode = DrawUtil.checkState();
			if(stateCode == 0) {


				// A tap on the name field gives focus to the field and starts its press feedback.
				if(Renderer.InputState.isPointerIn(1, armyNameRect[0], armyNameRect[1], armyNameRect[2], armyNameRect[3]) ) {
					actionFlag = 0;
					DrawUtil.startPress(armyNameRect[0], armyNameRect[1], armyNameRect[2], armyNameRect[3]);
				} else if(Renderer.InputState.isPressed(131072) ) {
					actionFlag = 2;
					DrawUtil.markTime();
					MenuGroup.setSelection("army", 0);
					Renderer.InputState.resetKeys();
				}  else if(Renderer.InputState.isPressed(262144) ) {
					actionFlag = 2;
					DrawUtil.markTime();
					MenuGroup.setSelection("army", MenuGroup.getFreeSlot("army") - 1);
					Renderer.InputState.resetKeys();
					
				} else {
					if(actionFlag == 0) {
						if(Renderer.InputState.isPressed(2)) {
							actionFlag = 1;
							// Focus goes to the description panel only when it can scroll; when
							// its content height (index 7) is under its visible height (index 3),
							// the panel is skipped and focus jumps to the buttons.
							if(InfoPanelCache.getPanel("createarmy")[7] < InfoPanelCache.getPanel("createarmy")[3])
								actionFlag = 2;
							Renderer.InputState.resetKeys();
						} else if(Renderer.InputState.isPressed(65536)) {
							Renderer.InputState.resetKeys();
							stateCode = 2;
						}
					} else if(actionFlag == 2) {
						if(MenuGroup.getSelectedIndex("army") == 0) {
							if(Renderer.InputState.isPressed(1)
									||Renderer.InputState.isRepeated(1)) {
								actionFlag = 1;
								// Moving up from the first button enters the description panel
								// only when it can scroll; otherwise focus goes straight back to
								// the name field.
								if(InfoPanelCache.getPanel("createarmy")[7] < InfoPanelCache.getPanel("createarmy")[3])
									actionFlag = 0;
								Renderer.InputState.resetKeys();
							}
						}
						
					}
					String curMenu = MenuGroup.handleInput("army", actionFlag == 2 ? 3 : 2);

					if(curMenu.endsWith("1")) {
						actionFlag = 2;

					} else if(curMenu.endsWith("2")) {
						stateCode = 2;
					}

					int infoInput = InfoPanelCache.handleInput("createarmy", actionFlag == 1 ? 3 : 2);
					if(infoInput == 1) {
						actionFlag = 0;
					} else if(infoInput == 2){
						actionFlag = 2;
					}
				}

			}

			if(stateCode == 2 ) {
				if(actionFlag == 0) {
					// In mode 3 the inline input drawn above is already open, so a separate dialog
					// opens only in other modes.
					if(Renderer.AppState.getMode() != 3) {
						Renderer.InputState.openInputDialog("army", TextTable.getText(486,"di_\u6807\u9898\u519b\u56e2\u540d\u79f0",(String[][]) null), emptyText, 0,3, 16, 0, false);
					}
				} else if(actionFlag == 2){
					if(MenuGroup.getSelectedIndex("army") == 0) {
						// An empty army name is refused with a message and no create request is
						// sent.
						if(emptyText.equals("")) {
							DrawUtil.showMessage(
									TextTable.getText(487,
											"di_\u63d0\u793a\u519b\u56e2\u65e0\u540d",
											(String[][]) null));
							return retCode;
						}
						sendCountryCorpCreate(emptyText);
						DrawUtil.showNotice(
								TextTable.getText(488,
										"di_\u8054\u7f51\u521b\u5efa\u519b\u56e2",
										(String[][]) null));
					}
					return retCode;
				}
			}
		
			retCode = -1;
		}
		return retCode;
	}

}
