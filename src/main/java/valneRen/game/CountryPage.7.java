package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.PtcPageUtil;
import scriptAPI.core.ScreenInfo;
import valneRen.data.DutyTable;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.channel.ShareDialog;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;

public class CountryPage {
	public static void drawWalkerPage() {
		// 游民信息
		short nowpage = 0, totalpage = 0;
		if (rankInfo != null) {
			CommandBuffer.setCommandText("page", "");
			nowpage = rankInfo[1];
			totalpage = rankInfo[0];
		}
		MenuGroup.drawMenu("walker", flagI == 1, false);
		// 页面按钮
		int x = MenuGroup.getItemX("walker", "page");
		int y = MenuGroup.getItemY("walker", "page");
		PanelLayout.drawButtonsWide(x + PanelLayout.getThreeButtonWidth() / 2, y, (int) nowpage, (int) totalpage);
		// 游民列表
		short[] metrics = ItemList.getListMetrics("walker");
		short x1 = metrics[0];
		short y1 = metrics[1];
		short wid = metrics[2];
		short len = metrics[3];
		if (ItemList.getItemCount("walker") <= 0) {
			DrawUtil.drawFramed(5, PanelLayout.panelRect[0] + 5, y1, PanelLayout.panelRect[2] - 10, len);
			DrawUtil.drawOutlinedText(busy ? TextTable.getText(429, "di_游民列表", null) : TextTable.getText(430, "di_没有游民", null), (int) x1 + 5, (int) y1 + 5, 0x7EF8C3, 0, 0);
		} else {
			// drawList returns false when no scrollbar is drawn, so the rows take over the 20
			// pixels it would have used.
			if (!ItemList.drawList("walker", (int) (x1 + wid), (int) y1 + 5, (int) len - 10))
				wid += 20;
			// Row height is the list's total content height (metrics[5]) split evenly across the
			// items, minus a 3-pixel gap. For example, 300 over 10 items gives 27. This is safe
			// from division by zero because the branch runs only when there is at least one item.
			int ih = (int) (metrics[5] / ItemList.getItemCount("walker")) - 3;
			short pos = metrics[4];
			int[] clip = Graphics.getClip();
			Graphics.setClip((int) x1, (int) y1, wid, (int) len);
			for (int i = 0; i < ItemList.getItemCount("walker"); i++) {
				int h = (int) ItemList.getItemOffset("walker", i);
				// Only rows that overlap the visible window after scrolling by pos are drawn; the
				// clip trims any partly visible row.
				if (h + ih - pos > 0 && h - pos <= len) {
					boolean isselect = ItemList.getSelectedIndex("walker") == i && flagI == 0;
					DrawUtil.drawFramed(5, (int) x1, h + y1 - pos, wid, ih);
					String sex = walkerGenders[i] == 0 ? TextTable.getText(222, "di_女", null) : TextTable.getText(221, "di_男", null);
					String sLevel = TextTable.getText(32, "res_将领等级", new String[][] { { "等级", "" + walkerLevels[i] } });
					DrawUtil.drawText(walkerNames[i] + " (" + sex + " " + sLevel + ")", (int) x1 + 5, y1 + 3 + h - pos, 0, 0x339999);
					if (isselect)
						DrawUtil.drawFramed(3, (int) x1 - 3, (int) h + y1 - 3 - pos, wid + 6, ih + 6);
				}
			}
			// The caller's clip is restored so later drawing is not confined to the list area.
			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
	}

	public static void handleInitialState() {
		if (detailMode == 0)
			showIllustration(TextTable.getText(431, "di_说明游民", null));
		else if (detailMode == 2)
			openMemberPage();
		else if (detailMode == 4)
			requestRecover();
		else if (detailMode == 5) {
		}
	}

	/**
	 * Per-frame update for the current detailMode. It returns 0 when the sub-page is finished and
	 * -1 to keep running.
	 */
	public static int updateWalkerState() {
		if (detailMode == 0) {
			return updateIllu();
		} else if (detailMode == 2) {
			int nRet = updateMemberList();
			// Row confirmed: the host name comes from the selected row of the current tab, and a
			// confirmation prompt is shown before anything is sent.
			if (nRet == 1) {
				String sHost = cityTextGrid[dataKind][ItemList.getSelectedIndex("memberrank")];
				DrawUtil.showType(TextTable.getText(432, "re_提示添加游民", new String[][] { { "君主名", sHost } }), 0);
				detailMode = 3;
			} else if (nRet == 0) {
				PanelLayout.needsRedraw = true;
				return 0;
			}
		} else if (detailMode == 3) {// 提示界面
			int nRet = 0;
			nRet = DrawUtil.handleResult();
			if (nRet == 1) {
				// 提示返回
				detailMode = 2;
			} else if (nRet == 0) {
				// 添加游民
				String host = cityTextGrid[dataKind][ItemList.getSelectedIndex("memberrank")];
				// Adds the walker under the chosen host. The four values passed are index 0 of
				// each tab's row in cityNameGrid.
				sendCountryVagrantSet(2, -1L, host, 1, //
					(int) cityNameGrid[0][0], (int) cityNameGrid[1][0], (int) cityNameGrid[2][0], (int) cityNameGrid[3][0]);
				DrawUtil.showNotice(TextTable.getText(2173, "di_添加游民", null));
				return 0;
			} else {
				// 等待
			}
		} else if (detailMode == 4) {
			return handleNetRecover();
		} else if (detailMode == 5) {
		}
		return -1;
	}

	public static void renderState() {
		if (detailMode == 0) {
			drawIllustration(null, (short) 0x2079);
		} else if (detailMode == 2) {
			drawMemberList();
		} else if (detailMode == 3) {
			DrawUtil.drawScreen();
		} else if (detailMode == 4) {
			refreshPanel();
		} else if (detailMode == 5) {
		}
	}

	public static void requestRecover() {
		String[] cmds = new String[] { "walkerrecover_rec", "walkerrecover_return" };
		String[] texts = new String[] { "", "" };
		PanelLayout.showOptionMenu(new short[] { 3318, 2938 }, cmds, texts, 0);
	}

	public static int handleNetRecover() {
		int result = 0;
		// Acts only when the option menu reports a state ending in "2" (a confirm). Option 0 sends
		// the recover request for the selected walker; option 1 just closes.
		if (PanelLayout.getMenuState().endsWith("2")) {
			byte sel = MenuGroup.getSelectedIndex("statecompop");
			MenuGroup.removeGroup("statecompop", true);
			if (sel == 0) {
				sendCountryVagrantSet(0, -1L, walkerNames[ItemList.getSelectedIndex("walker")], rankInfo[0], -1, -1, -1, -1);
				DrawUtil.showNotice(TextTable.getText(433, "di_联网恢复国民", null));
				return result;
			}
			if (sel == 1)
				return result;
		}
		return -1;
	}

	public static void refreshPanel() {
		PanelLayout.drawOptionMenu();
	}

	static void resetPending(){flagBits = 0;}
	public static void openMemberPage() {
		String[] cmds = new String[] { "up", "page", "down", "return" };
		int bh = PanelLayout.lineHeight;
		// cachedRect is the list area below the header line. It is 30 pixels narrower than the
		// panel to leave room for the scrollbar.
		cachedRect = new short[] {
				(short) (PanelLayout.panelRect[0] + 5),
				(short) (PanelLayout.panelRect[4] + bh + 5),
				(short) (PanelLayout.panelRect[2] - 30),
				(short) (PanelLayout.panelRect[5] - bh - 10) };
		int bw = DrawUtil.iconWidth(40);
		short[][] art = { { 2349, 2348 }, { 2369, 2368 }, { 2345, 2344 }, { 2387, 2386 } };
		TabControl.removeTab("memberrank");
		TabControl.addTab("memberrank", new short[] { PanelLayout.panelRect[0], PanelLayout.panelRect[4], PanelLayout.panelRect[2], PanelLayout.panelRect[5] });
		for (int i = 0; i < art.length; i++)
			TabControl.addItemWithOptions("memberrank", art[i], "", false, (byte) 43);
		TabControl.selectItem("memberrank", 1);
		MenuGroup.removeGroup("memberrank", false);
		for (int i = 0; i < cmds.length; i++)
			CommandBuffer.removeCommand(cmds[i]);
		CommandBuffer.addCommandEx(cmds[0], 40, 2612, 2612, "", bw);
		CommandBuffer.addCommand(cmds[1], PanelLayout.getThreeButtonWidth(), PanelLayout.getButtonWidth());
		CommandBuffer.addCommandEx(cmds[2], 40, 2617, 2617, "", bw);
		CommandBuffer.addCommandEx(cmds[3], 40, 2547, 2547, "", bw);
		if (MenuGroup.addGroup("memberrank") == 0) {
			short x = PanelLayout.panelRect[0];
			int y = PanelLayout.bottomY;
			// The four buttons are spread evenly: the gap is the panel width left after four
			// icons, divided by 3.
			int gap = ((PanelLayout.panelRect[2]) - bw * 4) / 3;
			MenuGroup.addRollItem("memberrank", cmds[0], x, y);
			// The page button is centred horizontally in the second slot and vertically against
			// the icon height.
			MenuGroup.addRollItem("memberrank", cmds[1], (int) (x + bw + gap + (bw - PanelLayout.getThreeButtonWidth()) / 2), y + (DrawUtil.iconHeight(40) - PanelLayout.getButtonWidth()) / 2);
			MenuGroup.addRollItem("memberrank", cmds[2], x + ((gap + bw) << 1), y);
			MenuGroup.addRollItem("memberrank", cmds[3], x + ((gap + bw) * 3), y);
		}
		ItemList.removeList("memberrank");
		ItemList.addList("memberrank", new short[] { (short) (PanelLayout.panelRect[0] + 5), cachedRect[1],
				(short) (PanelLayout.panelRect[2] - 30), cachedRect[3] });
		// A dataKind of -1 differs from every tab index, so the first update sees a tab change and
		// requests data.
		dataKind = -1;// 榜单种类
		selectedMember = 1;
		resetPending();
		InputState.clearInput("compage");
	}

	/**
	 * Returns 1 when a list row was confirmed and 0 when the user leaves. Returns -1 while the
	 * page is still active.
	 */
	public static int updateMemberList() {
		if (PanelLayout.handleNav() == 0)
			return 0;
		int nCheckState = DrawUtil.checkState();
		boolean isreturn = false;
		TabControl.handleInput("memberrank", 3);
		int newkind = TabControl.getSelectedIndex("memberrank");
		if (nCheckState == 0) {
			if (dataKind == newkind) {
				// 选择点击菜单项
				int ms = ItemList.handleInput("memberrank", selectedMember == 0 ? 3 : 2);
				if (ItemList.getItemCount("memberrank") == 0 && selectedMember == 0) {
					selectedMember = 1;
				} else if (ms == ItemList.getItemCount("memberrank") && selectedMember == 0) {
					selectedMember = 1;
				} else if ((ms <= -100)) {
					selectedMember = 0;
				} else if ((ms >= 10000)) {
					isreturn = true;
					selectedMember = 0;
				}

				nCheckState = DrawUtil.checkState();
				if (nCheckState == 0) {
					// Pressing up (key 1) while the first button is selected moves focus from the
					// buttons into the list. Keys are cleared so the same press is not handled
					// again this frame.
					if ((InputState.isPressed(1) || InputState.isHeld(1)) && MenuGroup.getSelectedIndex("memberrank") == 0) {
						selectedMember = 0;
						InputState.clearKeys();
					}
					if (InputState.isPressed(262144)) {
						selectedMember = 1;
						DrawUtil.markTime();
						// Key 262144 moves focus to the buttons and selects the last slot, which
						// is the return button.
						MenuGroup.setSelection("memberrank", MenuGroup.getFreeSlot("memberrank") - 1);
						InputState.clearKeys();
					}
					String sState = MenuGroup.handleInput("memberrank", selectedMember == 1 ? 3 : 2);
					if (sState.endsWith("2")) {
						selectedMember = 1;
						InputState.clearKeys();
						isreturn = true;
					} else if (sState.endsWith("1")) {
						selectedMember = 1;
					}
				}
			} else if (dataKind != newkind) {
				// 选择改变榜单
				dataKind = (byte) newkind;
				flagL = 1;
				// 数据为空，则请求数据
				if ((cityNameGrid == null || cityNameGrid[newkind] == null || cityTextGrid != null)
						&& !hasFlag((byte) (int) PtcPageUtil.pageKey(2, newkind))) {
					// The old rows are cleared first so drawMemberList shows the waiting text
					// rather than the previous tab's names.
					ItemList.clearItems("memberrank");
					setFlag((byte) (int) PtcPageUtil.pageKey(2, newkind));
					// This re-requests the page the tab last showed (index 1 of its row). A
					// missing row, or a stored page of 0 or less, falls back to page 1.
					int page = (cityNameGrid != null && cityNameGrid[newkind] != null && cityNameGrid[newkind][1] > 0) ? cityNameGrid[newkind][1] : 1;
					sendRolesRequest(newkind, page);
				}
			}
		}
		// A check state of 2 from DrawUtil counts as a confirm, just as a confirmed row or button
		// does.
		isreturn |= nCheckState == 2;

		// 页面选择
		String sPage = InputState.getInput("compage");
		// A typed page number is acted on only when it is numeric, differs from the current page
		// and no request is pending. The range check below limits it to 1 through the total page
		// count held in index 0.
		if (!sPage.equals("") && ScreenInfo.isNumeric(sPage) && cityNameGrid != null && cityNameGrid[dataKind] != null
				&& !sPage.equals("" + cityNameGrid[dataKind][1]) && !hasFlag((byte) (int) PtcPageUtil.pageKey(2, newkind))) {
			int vage = ScreenInfo.parseInt(sPage);
			if (vage >= 1 && vage <= cityNameGrid[dataKind][0]) {
				// 请求页数
				sendRolesRequest(dataKind, vage);
				setFlag((byte) (int) PtcPageUtil.pageKey(2, newkind));
				flagL = 1;
				// 清空页码
				InputState.clearInput("compage");
			}
		}
		if (isreturn) {
			if (selectedMember == 0) {
				return 1;
			} else if (selectedMember == 1) {
				byte sel = MenuGroup.getSelectedIndex("memberrank");
				// 翻页
				if (sel == 0) {
					// Previous page needs a current page above 1; next page (sel 2) needs a
					// current page below the total. Each sets the flag so a repeated press cannot
					// send twice.
					if (cityNameGrid != null && dataKind != -1 && cityNameGrid[dataKind][1] > 1 && hasFlag((byte) (int) PtcPageUtil.pageKey(2, dataKind)) == false) {
						flagL = 1;
						sendRolesRequest(dataKind, cityNameGrid[dataKind][1] - 1);
						setFlag((byte) (int) PtcPageUtil.pageKey(2, newkind));
						InputState.clearInput("compage");
					}
				} else if (sel == 1) {
					// This opens the "compage" input prefilled with the current page. The value is
					// read back and checked on a later call.
					InputState.openInput("compage", TextTable.getText(115, "di_标题输入页码", null), "" + cityNameGrid[dataKind][1], 0, 1, 5, 1, false);
				} else if (sel == 2) {
					if (cityNameGrid != null && cityNameGrid[dataKind][1] < cityNameGrid[dataKind][0] && hasFlag((byte) (int) PtcPageUtil.pageKey(2, dataKind)) == false) {
						flagL = 1;
						sendRolesRequest(dataKind, cityNameGrid[dataKind][1] + 1);
						setFlag((byte) (int) PtcPageUtil.pageKey(2, newkind));
						InputState.clearInput("compage");
					}
				} else if (sel == 3) {
					// 返回
					cityNameGrid = null;
					cityTextGrid = null;
					return 0;
				}

			}
		}
		return -1;
	}

	public static void drawMemberList() {
		DrawUtil.drawFramed(24, PanelLayout.panelRect[0] - 20, PanelLayout.panelRect[1] + PanelLayout.titleHeight - 5,
				PanelLayout.panelRect[2] + 40, PanelLayout.panelRect[3] - PanelLayout.titleHeight + 5);
		DrawUtil.drawTitleBar(PanelLayout.panelRect[0] - 20, PanelLayout.panelRect[1], PanelLayout.headerHeight, PanelLayout.panelRect[2] + 40, 0x2063, false);
		PanelLayout.drawHeader();
		TabControl.drawTabs("memberrank");
		short nowpage = 0, totalpage = 0;
		if (cityNameGrid != null && dataKind != -1) {
			CommandBuffer.setCommandText("page", "");
			nowpage = cityNameGrid[dataKind][1];
			totalpage = cityNameGrid[dataKind][0];
		}
		MenuGroup.drawMenu("memberrank", selectedMember == 1, false);
		PanelLayout.drawButtonsWide(MenuGroup.getItemX("memberrank", "page") + PanelLayout.getThreeButtonWidth() / 2,
				MenuGroup.getItemY("memberrank", "page"), nowpage, totalpage);
		short x1 = ItemList.getListMetrics("memberrank")[0];
		short y1 = ItemList.getListMetrics("memberrank")[1];
		short wid = ItemList.getListMetrics("memberrank")[2];
		short len = ItemList.getListMetrics("memberrank")[3];
		// Rows are hidden while this tab's request is pending, so stale rows never show beside a
		// new page header.
		if (ItemList.getItemCount("memberrank") > 0 && !hasFlag((byte) (int) PtcPageUtil.pageKey(2, dataKind))) {
			int listWidth = wid + (ItemList.drawList("memberrank", x1 + wid, y1 + 5, len - 10) ? 0 : 20);
			int ih = ItemList.getListMetrics("memberrank")[5] / ItemList.getItemCount("memberrank") - 3;
			short pos = ItemList.getListMetrics("memberrank")[4];
			int[] clip = Graphics.getClip();
			Graphics.setClip(x1, y1, listWidth, len);
			for (int i = 0; i < ItemList.getItemCount("memberrank"); i++) {
				int h = ItemList.getItemOffset("memberrank", i);
				if (h + ih - pos > 0 && h - pos <= len) {
					boolean isselect = ItemList.getSelectedIndex("memberrank") == i && selectedMember == 0;
					DrawUtil.drawFramed(5, x1, y1 + h - pos, listWidth - 5, ih);
					String name = cityTextGrid[dataKind][i];
					// Tab 0 shows a duty title followed by the holder's name, or the "none" text
					// when the name is empty. Tabs 1 to 3 show the name and that tab's own rank
					// value.
					if (dataKind == 0) {
						DrawUtil.drawText(DutyTable.getName(titleIds[i]), x1 + 5, y1 + 3 + h - pos, 0, 0xE7FF6A);
						DrawUtil.drawText(name.equals("") ? TextTable.getText(2043, "di_标题无", null) : " " + name,
								x1 + 5 + Graphics.stringWidth(DutyTable.getName(titleIds[i])), y1 + 3 + h - pos, 0, 0x5FD6D6);
					} else {
						DrawUtil.drawText(name, x1 + 5, y1 + h - pos, 0, 0x5FD6D6);
						if (dataKind == 1) {
							DrawUtil.drawText("(" + firstRankValues[i] + ")", Graphics.stringWidth(name) + (x1 + 10), y1 + h - pos, 0, 0xE7FF6A);
						} else if (dataKind == 2) {
							DrawUtil.drawText("(" + secondRankValues[i] + ")", Graphics.stringWidth(name) + (x1 + 10), y1 + h - pos, 0, 0xE7FF6A);
						} else if (dataKind == 3) {
							DrawUtil.drawText("(" + thirdRankValues[i] + ")", Graphics.stringWidth(name) + (x1 + 10), y1 + h - pos, 0, 0xE7FF6A);
						}
					}
					if (isselect)
						DrawUtil.drawFramed(3, x1 - 2, h + y1 - 3 - pos, listWidth - 5 + 4, ih + 6);
				}
			}
			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		} else {
			DrawUtil.drawFramed(5, PanelLayout.panelRect[0] + 5, y1, PanelLayout.panelRect[2] - 10, len);
			DrawUtil.drawOutlinedText(hasFlag((byte) (int) PtcPageUtil.pageKey(2, dataKind))
					? TextTable.getText(53, "di_联网数据请求", null)
					: TextTable.getText(5, "di_列表为空", null), x1 + 5, y1 + 5, 0x7EF8C3, 0, 0);
		}
	}

	public static byte getCurrentMode() {
		return currentMode;
	}

	public static void layoutPanels() {
		int ih = DrawUtil.iconHeight(8), is = DrawUtil.iconHeight(41), iw = DrawUtil.iconWidth(8);
		// The panel height left after five icons is split into six equal gaps. Each row's y
		// position is its count of gaps plus the icons above it, minus 10.
		rowHeight = (int) (panelBounds[3] - ih * 5) / 6;
		battleButtonRect = new short[] { (short) (panelBounds[0] + panelBounds[2] - iw - 10 - 80), (short) (panelBounds[1] + rowHeight - 10), (short) iw, (short) ih };
		armyIconIds = new short[] { battleButtonRect[0], (short) (panelBounds[1] + rowHeight * 2 + ih - 10), (short) iw, (short) ih };
		allyIconIds = new short[] { battleButtonRect[0], (short) (panelBounds[1] + rowHeight * 3 + ih * 2 - 10), (short) iw, (short) ih };
		cityIconIds = new short[] { battleButtonRect[0], (short) (panelBounds[1] + rowHeight * 4 + ih * 3 - 10), (short) rowHeight4, (short) ih };
		armyData = new short[] { (short) (baseRect[0] + 25), (short) (baseRect[1] + baseRect[3] - 15 - is), (short) DrawUtil.iconWidth(0x29), (short) is };
		armyLoadState = 1;
		state = 1;
		if (Role.getCountryDutytype() != 5 && Role.getCountryDutytype() != 4)
			ShareDialog.setPendingLink(ShareDialog.shareTextB);
		else
			ShareDialog.setPendingLink("");
	}

	/**
	 * The pointer hit areas are tested in a fixed priority order. Key navigation only moves
	 * armyLoadState around a cycle: key 2 goes 0→4→1→exit(2) and 2→3→0, key 1 goes
	 * 1→4→0→3→2→exit(0).
	 */
	public static int handleSlotClicks() {
		if (InputState.isPointerIn(1, allyIconIds[0], allyIconIds[1], allyIconIds[2], allyIconIds[3])) {
			state = 1;
			armyLoadState = 0;
			DrawUtil.startPress(allyIconIds[0], allyIconIds[1], allyIconIds[2], allyIconIds[3]);
		} else if (InputState.isPointerIn(1, armyData[0], armyData[1], armyData[2], armyData[3])) {
			state = 1;
			armyLoadState = 1;
			DrawUtil.startPress(armyData[0], armyData[1], armyData[2], armyData[3]);
		} else if (InputState.isPressed(131072)) {
			state = 1;
			armyLoadState = 1;
			DrawUtil.markTime();
		} else if (InputState.isPointerIn(1, battleButtonRect[0], battleButtonRect[1], battleButtonRect[2], battleButtonRect[3])) {
			state = 1;
			armyLoadState = 2;
			DrawUtil.startPress(battleButtonRect[0], battleButtonRect[1], battleButtonRect[2], battleButtonRect[3]);
		} else if (InputState.isPointerIn(1, armyIconIds[0], armyIconIds[1], armyIconIds[2], armyIconIds[3])) {
			state = 1;
			armyLoadState = 3;
			DrawUtil.startPress(armyIconIds[0], armyIconIds[1], armyIconIds[2], armyIconIds[3]);
		} else if (InputState.isPointerIn(1, cityIconIds[0], cityIconIds[1], cityIconIds[2], cityIconIds[3])) {
			state = 1;
			armyLoadState = 4;
			DrawUtil.startPress(cityIconIds[0], cityIconIds[1], cityIconIds[2], cityIconIds[3]);
		} else if (state == 1) {
			// Keys are cleared before the state changes so one press moves exactly one step.
			if (InputState.isPressed(2)) {
				InputState.clearKeys();

				if (armyLoadState == 1) {
					return 2;
				} else if (armyLoadState == 0) {
					armyLoadState = 4;
				} else if (armyLoadState == 2) {
					armyLoadState = 3;
				} else if (armyLoadState == 3) {
					armyLoadState = 0;
				} else if (armyLoadState == 4) {
					armyLoadState = 1;
				}
			} else if (InputState.isPressed(1)) {
				InputState.clearKeys();
				if (armyLoadState == 0) {
					armyLoadState = 3;
				} else if (armyLoadState == 3) {
					armyLoadState = 2;
				} else if (armyLoadState == 2) {
					return 0;
				} else if (armyLoadState == 1) {
					armyLoadState = 4;
				} else if (armyLoadState == 4) {
					armyLoadState = 0;
				}
			} else if (InputState.isPressed(65536)) {
				InputState.clearKeys();
				runTabAction();
			}
		}
		return -1;
	}

	static int rowHeight;
	static int rowHeight4 = marginX * 2 + 40;
	static int bottomOffset = marginX * 2 + 60;
	static short[] panelBounds;
	static short[] baseRect;
	public static short[] cachedRect;
	static short[] battleButtonRect;
	static final byte ITEM_SPACING = 19;
	static final byte STATE_NONE = 8;
	static byte armyState;
	static short[] armyData;
	static byte allyMode;
	static final String COUNTRY = "country";
	static int state;
	static final byte MODE_INFO = 0;
	static final byte MODE_LIST = 2;
	static final byte MODE_RECOVER = 4;
	static final byte MODE_WAIT = 5;
	static final byte MODE_END = 6;
	public static long selectedId;
	static byte listMode;
	static String selectedName;
	static byte tabMode;
	static byte viewMode;
	static final byte ROW_COUNT = 10;
	static final byte DEFAULT_INDEX = 0;
	static short[] allyIconIds;
	static byte armyLoadState;
	static byte currentMode;
	static short[] armyIconIds;
	static short[] cityIconIds;
	public static boolean busy;
	static byte flagI;
	static byte detailMode;
	static byte dataKind;
	static byte selectedMember;
	static byte detailStep;
	static short[][] cityNameGrid;
	static String[][] cityTextGrid;
	static short[] titleIds;
	static long[] firstRankValues;
	static long[] secondRankValues;
	static long[] thirdRankValues;
	static byte flagL;
	static short[] rankInfo;
	static String[] walkerNames;
	static byte[] walkerGenders;
	static byte[] walkerLevels;
	static boolean dirty = false;
	static String leftValue = "0";
	static String rightValue = "0";
	static byte flagBits = 0;
}
