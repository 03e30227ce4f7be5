package valneRen.game;

import valneRen.data.RoleCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;

/**
 * ClanCityPage.java - 帮派城市界面
 *
 * 包含页面:
 *   申请管理 (applymana)
 *   徒弟列表 (tudiMa)
 *   拜师选择 (choseMem)
 */
public class ClanCityPage {

    // ==========================================
    // 状态
    // ==========================================
    static byte createType;
    static final byte DEFAULT_TYPE = 2;
    static byte currentMode;
    /** 申请管理/徒弟列表页焦点: 0=列表, 1=底部按钮 */
    static byte promptIndex;
    /** 拜师选择页焦点: 0=列表, 1=底部按钮 */
    static byte memberFocus;
    static boolean memberLoading;
    /** 徒弟ID列表 */
    public static long[] apprenticeIds;
    static boolean applyLoading;
    /** 申请数据的分组索引 */
    static byte applyTab;

    // ==========================================
    // 申请数据 (按分组)
    // ==========================================
    static long[][] applyIds;
    static String[][] applyNames;
    static byte[][] applyGenders;
    static byte[][] applyLevels;
    static String[][] applyTitles;

    // ==========================================
    // 拜师候选数据 (按分组)
    // ==========================================
    static long[][] memberIds;
    static String[][] memberNames;
    static byte[][] memberGenders;
    static byte[][] memberLevels;
    static String[][] memberTitles;

    static short[] primaryValues;
    static short[] secondaryValues;
    static short[] tertiaryValues;
    static int selectedRow;
    static int rowTotal;
    static short[] extraValues;
    static byte subMode;
    static String keyword;

    /** 行高 */
    static final int lineHeight = scriptAPI.Renderer.graphics.fontHeight();
    // 底部按钮宽度
    static int armyBtnWidthRight = 2 * margin + 40;
    static int armyBtnWidthLeft = 2 * margin + 60;


    // ==========================================
    // 帮派城市 - 拜师
    // ==========================================

    /**
     * 初始化拜师/选择师傅页面
     */
    static void initChoseMemPage() {
        String[] bottomCmds = {"", ""};
        int backW = TipPanel.iconWidth(41);
        int selW = TipPanel.iconWidth(40);
        MenuGroup.removeGroup("choseMem", true);
        CommandBuffer.addCommandEx(bottomCmds[0], 41, 2919, 2919, "", backW);
        CommandBuffer.addCommandEx(bottomCmds[1], 40, 2547, 2547, "", selW);
        int menuRet = MenuGroup.addGroup("choseMem");
        if (menuRet == 0) {
            MenuGroup.addRollItem("choseMem", bottomCmds[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
            MenuGroup.addRollItem("choseMem", bottomCmds[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - selW, GameDialogs.bottomY);
        }
        ItemList.removeList("choseMem");
        int listRet = ItemList.addList("choseMem",
            new short[]{(short)(GameDialogs.panelRect[0]+5), (short)(GameDialogs.panelRect[4]+5),
                (short)(GameDialogs.panelRect[2]-30), (short)(GameDialogs.panelRect[5]-10)});
        if (listRet == 0 && memberIds != null && memberIds[2] != null) {
            for (int i = 0; i < memberIds[2].length; i++) {
                ItemList.addItem("choseMem", 30);
            }
        }
        memberFocus = (byte)0;
    }

    /**
     * 拜师/选择师傅页面输入处理
     */
    static int updateChoseMemPage() {
        int code = GameDialogs.handleNav();
        if (code == 0) return 0; // 关闭弹窗
        code = TipPanel.checkState();
        if (code == 0) {
            if (memberFocus == 1) {
                byte selGroupIdx = MenuGroup.getSelectedIndex("choseMem");
                if (scriptAPI.Renderer.inputState.isKeyPressed(1) || scriptAPI.Renderer.inputState.isKeyHeld(1)) {
                    if (selGroupIdx == 0) { memberFocus = 0; scriptAPI.Renderer.inputState.clearKeys(); }
                }
            }
            if (scriptAPI.Renderer.inputState.isKeyPressed(131072)) {
                memberFocus = 1;
                TipPanel.markTime();
                MenuGroup.setSelection("choseMem", 0);
                scriptAPI.Renderer.inputState.clearKeys();
            } else if (scriptAPI.Renderer.inputState.isKeyPressed(262144)) {
                memberFocus = 1;
                TipPanel.markTime();
                MenuGroup.setSelection("choseMem",
                    MenuGroup.getFreeSlot("choseMem") - 1);
                scriptAPI.Renderer.inputState.clearKeys();
            }
            String result = MenuGroup.handleInput("choseMem",
                (memberFocus == 1 ? 3 : 2));
            if (result.endsWith("2")) code = 2;
            else if (result.endsWith("1")) memberFocus = 1;
            int listRet = ItemList.handleInput("choseMem",
                (memberFocus == 0 ? 3 : 2));
            // 空列表时强制切换到按钮区域
            if (ItemList.getItemCount("choseMem") <= 0 && memberFocus == 0) {
                memberFocus = 1;
            } else if (listRet == ItemList.getItemCount("choseMem") && memberFocus == 0) {
                memberFocus = 1;
                scriptAPI.Renderer.inputState.clearKeys();
            } else if (listRet <= -100) {
                memberFocus = 0;
            } else if (listRet >= 10000) {
                memberFocus = 0;
                code = 2;
            }
        }
        if (memberLoading) TipPanel.enableGlass();
        if (code == 2) {
            if (memberFocus == 0) {
                // 确认拜师: 发送请求并提示等待
                if (memberIds != null && memberIds[2] != null && memberIds[2].length > 0) {
                    byte mi = 8;
                    currentMode = mi;
                    createType = 2;
                    sendRoleInfoRequest(memberIds[2][ItemList.getSelectedIndex("choseMem")], null);
                    TipPanel.showNotice(TextTable.getText(2100, "", (String[][])null));
                    setMode(0);
                }
            } else if (memberFocus == 1) {
                byte ai = MenuGroup.getSelectedIndex("choseMem");
                if (ai == 1) return 0;
                else if (ai == 0) {
                    // 设状态+切页
                    byte mi = 8;
                    currentMode = mi;
                    createType = 9;
                    setPageIndex(1);
                    setupFindKing();
                }
            }
        }
        return -1;
    }

    /**
     * 绘制拜师/选择师傅页面
     */
    static void drawChoseMemPage() {
        GameDialogs.showMessageShort((short)8873);
        MenuGroup.drawMenu("choseMem", (memberFocus == 1), false);
        if (ItemList.getItemCount("choseMem") <= 0 || memberLoading) {
            TipPanel.drawFramed(5, GameDialogs.panelRect[0]+5, GameDialogs.panelRect[4]+5,
                GameDialogs.panelRect[2]-10, GameDialogs.panelRect[5]-10);
            TipPanel.drawOutlinedText(
                memberLoading ? TextTable.getText(219, "", (String[][])null) : TextTable.getText(5, "", (String[][])null),
                GameDialogs.panelRect[0]+10, GameDialogs.panelRect[4]+10, 8321219, 0, 0);
        } else {
            short[] ct = ItemList.getListMetrics("choseMem");
            short cx = ct[0]; short cy = ct[1];
            int cw = ct[2]; short ch = ct[3];
            if (!ItemList.drawList("choseMem", cx+cw, cy+5, ch-10)) cw+=20;
            int ih = ct[5] / ItemList.getItemCount("choseMem") - 3;
            short si = ct[4];
            int[] oc = scriptAPI.Renderer.graphics.getClip();
            scriptAPI.Renderer.graphics.setClip(cx, cy, cw, ch); // 裁剪容器区域
            for (int i = 0; i < ItemList.getItemCount("choseMem"); i++) {
                int iy = ItemList.getItemOffset("choseMem", i);
                if (iy + ih - si <= 0 || iy - si > ch) continue;
                boolean bt = ItemList.getSelectedIndex("choseMem") == i && memberFocus == 0;
                TipPanel.drawFramed(5, cx, cy+iy-si, cw, ih);
                String mn = memberNames[2][i], msn = memberTitles[2][i];
                byte me = memberLevels[2][i];
                String msex = memberGenders[2][i] == 0 ?
                    TextTable.getText(222, "", (String[][])null) :
                    TextTable.getText(221, "", (String[][])null);
                String mt = "  "+msex+" ("+msn+" "+me+TextTable.getText(1586, "", (String[][])null)+")";
                TipPanel.drawOutlinedText(mn, cx+5,
                    cy+iy+(ih-lineHeight)/2-si, 8321219, 0, 0);
                TipPanel.drawOutlinedText(mt,
                    cx+5+scriptAPI.Renderer.graphics.stringWidth(mn)+5,
                    cy+iy+(ih-lineHeight)/2-si, 3381657, 0, 0);
                if (bt) TipPanel.drawFramed(3, cx-2, cy-si - 3+iy, cw+4, ih+6);
            }
            scriptAPI.Renderer.graphics.setClip(oc[0], oc[1], oc[2], oc[3]); // 恢复裁剪
        }
    }

    // ==========================================
    // 帮派城市 - 申请管理
    // ==========================================

    /**
     * 初始化申请管理页面
     */
    static void initApplyManaPage() {
        String[] bottomCmds = {
            "", ""};
        MenuGroup.removeGroup("applymana", true);
        CommandBuffer.addCommandEx(bottomCmds[0], 41, 2893, 2893, "", armyBtnWidthLeft);
        CommandBuffer.addCommandEx(bottomCmds[1], 40, 2547, 2547, "", armyBtnWidthRight);
        int menuRet = MenuGroup.addGroup("applymana");
        if (menuRet == 0) {
            MenuGroup.addRollItem("applymana", bottomCmds[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
            MenuGroup.addRollItem("applymana", bottomCmds[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - armyBtnWidthRight, GameDialogs.bottomY);
        }
        ItemList.removeList("applymana");
        int listRet = ItemList.addList("applymana",
            new short[]{
                (short)(GameDialogs.panelRect[0]+5),
                (short)(GameDialogs.panelRect[4]+GameDialogs.lineHeight + 5),
                (short)(GameDialogs.panelRect[2]-30),(short)(GameDialogs.panelRect[5]-10 - GameDialogs.lineHeight)
            });
        if (listRet == 0 && applyIds != null && applyIds[0] != null) {
            for (int i = 0; i < applyIds[0].length; i++) {
                ItemList.addItem("applymana", 30);
            }
        }
        promptIndex = (byte)0;
    }

    /**
     * 申请管理页面输入处理
     */
    static int updateApplyMana() {
        int code = TipPanel.checkState();
        if (code == 0) {
            if (promptIndex == 1) {
                byte selGroupIdx = MenuGroup.getSelectedIndex("applymana");
                if (scriptAPI.Renderer.inputState.isKeyPressed(1) || scriptAPI.Renderer.inputState.isKeyHeld(1)) {
                    if (selGroupIdx == 0) { promptIndex = 0; scriptAPI.Renderer.inputState.clearKeys(); }
                }
            }
            if (scriptAPI.Renderer.inputState.isKeyPressed(131072)) {
                promptIndex = 1;
                TipPanel.markTime();
                MenuGroup.setSelection("applymana", 0);
                scriptAPI.Renderer.inputState.clearKeys();
            } else if (scriptAPI.Renderer.inputState.isKeyPressed(262144)) {
                promptIndex = 1;
                TipPanel.markTime();
                MenuGroup.setSelection("applymana",
                    MenuGroup.getFreeSlot("applymana") - 1);
                scriptAPI.Renderer.inputState.clearKeys();
            }
            String result = MenuGroup.handleInput("applymana",
                (promptIndex == 1 ? 3 : 2));
            if (result.endsWith("2")) code = 2;
            else if (result.endsWith("1")) { promptIndex = 1; return -1; }
            int listRet = ItemList.handleInput("applymana",
                (promptIndex == 0 ? 3 : 2));
            // 空列表时强制切换到按钮区域
            if (ItemList.getItemCount("applymana") <= 0 && promptIndex == 0) {
                promptIndex = 1;
            } else if (listRet == ItemList.getItemCount("applymana") && promptIndex == 0) {
                promptIndex = 1;
                scriptAPI.Renderer.inputState.clearKeys();
            } else if (listRet <= -100) {
                promptIndex = 0;
            } else if (listRet >= 10000) {
                promptIndex = 0;
                code = 2;
            }
        }
        if (code == 2) {
            applyTab = 0;
            if (applyIds != null && applyIds[applyTab] != null) {
                if (promptIndex == 0) {
                    // 确认: 查看所选申请者
                    int si = ItemList.getSelectedIndex("applymana");
                    if (applyIds[applyTab].length > 0) {
                        applyTab = 0;
                        byte mi = 17;
                        currentMode = mi;
                        createType = 2;
                        sendRoleInfoRequest(applyIds[applyTab][si], null);
                        TipPanel.showNotice(TextTable.getText(2100, "", (String[][])null));
                        setMode(1);
                    }
                } else if (promptIndex == 1) {
                    byte ai = MenuGroup.getSelectedIndex("applymana");
                    if (ai == 1) { // 返回
                        MenuGroup.removeGroup("applymana", true);
                        ItemList.removeList("applymana");
                        return 0;
                    } else if (ai == 0) {
                        // 清空申请
                        applyTab = 0;
                        byte mi = 17;
                        currentMode = mi;
                        if (applyIds[applyTab].length > 0) {
                            TipPanel.showType(TextTable.getText(1054, "", (String[][])null), 0);
                            createType = 4;
                        } else {
                            TipPanel.showMessage(TextTable.getText(1055, "", (String[][])null));
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 绘制申请管理页面
     */
    static void drawApplyMana() {
        MenuGroup.drawMenu("applymana", (promptIndex == 1), false);
        short[] ct = ItemList.getListMetrics("applymana");
        short cx = ct[0]; short cy = ct[1];
        int cw = ct[2]; short ch = ct[3];
        if (ItemList.getItemCount("applymana") <= 0 || applyLoading) {
            cw+=20;
            TipPanel.drawFramed(5, cx, cy, cw, ch);
            TipPanel.drawOutlinedText(
                applyLoading ? TextTable.getText(219, "", (String[][])null) : TextTable.getText(5, "", (String[][])null),
                cx+5, cy + 10, 8321219, 0, 0);
        } else {
            if (!ItemList.drawList("applymana", cx+cw, cy, ch)) cw+=20;
            int ih = ct[5] / ItemList.getItemCount("applymana") - 3;
            short si = ct[4];
            int[] oc = scriptAPI.Renderer.graphics.getClip();
            scriptAPI.Renderer.graphics.setClip(cx, cy, cw, ch); // 裁剪容器区域
            try{
                for (int i = 0; i < ItemList.getItemCount("applymana"); i++) {
                    int iy = ItemList.getItemOffset("applymana", i);
                    if (iy + ih - si <= 0 || iy - si > ch) continue;
                    boolean bt = ItemList.getSelectedIndex("applymana") == i && promptIndex == 0;
                    TipPanel.drawFramed(5, cx, cy+iy-si, cw, ih);
                    String mn = applyNames[0][i], mt = applyTitles[0][i];
                    byte me = applyLevels[0][i];
                    String msex = applyGenders[0][i] == 0 ?
                        TextTable.getText(222, "", (String[][])null) :
                        TextTable.getText(221, "", (String[][])null);
                    String mtitle = "  "+msex+" ("+mt+" "+me+TextTable.getText(1586, "", (String[][])null)+")";
                    TipPanel.drawOutlinedText(mn, cx+5,
                    		(ih-lineHeight)/2 + cy-si+iy, 8321219, 0, 0);
                    TipPanel.drawOutlinedText(mtitle,
                        cx+5+scriptAPI.Renderer.graphics.stringWidth(mn)+5,
                        (ih-lineHeight)/2 + cy-si+iy, 3381657, 0, 0);
                    if (bt) TipPanel.drawFramed(3, cx-2, cy-si - 3+iy, cw+4, ih+6);
                }
            }catch(Exception e){
                // 出错时停止绘制剩余行
            }
            scriptAPI.Renderer.graphics.setClip(oc[0], oc[1], oc[2], oc[3]); // 恢复裁剪
        }
    }

    // ==========================================
    // 帮派城市 - 徒弟列表
    // ==========================================

    static void initLandPage() {
        String[] bottomCmds = {""};
        MenuGroup.removeGroup("tudiMa", true);
        CommandBuffer.addCommandEx(bottomCmds[0], 40, 2547, 2547, "", armyBtnWidthRight);
        int menuRet = MenuGroup.addGroup("tudiMa");
        if (menuRet == 0) {
            MenuGroup.addRollItem("tudiMa", bottomCmds[0],  GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - armyBtnWidthRight, GameDialogs.bottomY);
        }
        ItemList.removeList("tudiMa");
        int listRet = ItemList.addList("tudiMa",
            new short[]{
                (short)(GameDialogs.panelRect[0]+5),
                (short)(GameDialogs.panelRect[4]+GameDialogs.lineHeight + 5),
                (short)(GameDialogs.panelRect[2]-30),(short)(GameDialogs.panelRect[5]-10 - GameDialogs.lineHeight)
            });
        if (listRet == 0 && apprenticeIds != null) {
            for (int i = 0; i < apprenticeIds.length; i++) {
                ItemList.addItem("tudiMa", 30);
            }
        }
        promptIndex = (byte)0;
    }

    static int updateLandPage() {
        int code = TipPanel.checkState();
        if (code == 0) {
            if (promptIndex == 1 && scriptAPI.Renderer.inputState.isKeyPressed(1)) {
                    promptIndex = 0; scriptAPI.Renderer.inputState.clearKeys();
            }
            if (scriptAPI.Renderer.inputState.isKeyPressed(262144)) {
                promptIndex = 1;
                TipPanel.markTime();
                MenuGroup.setSelection("tudiMa",
                    MenuGroup.getFreeSlot("tudiMa") - 1);
                scriptAPI.Renderer.inputState.clearKeys();
            }
            String result = MenuGroup.handleInput("tudiMa",
                (promptIndex == 1 ? 3 : 2));
            if (result.endsWith("2")) code = 2;
            else if (result.endsWith("1")) promptIndex = 1;
            int listRet = ItemList.handleInput("tudiMa",
                (promptIndex == 0 ? 3 : 2));
            // 空列表时强制切换到按钮区域
            if (ItemList.getItemCount("tudiMa") <= 0 && promptIndex == 0) {
                promptIndex = 1;
            } else if (listRet == ItemList.getItemCount("tudiMa") && promptIndex == 0) {
                promptIndex = 1;
                scriptAPI.Renderer.inputState.clearKeys();
            } else if (listRet <= -100) {
                promptIndex = 0;
            } else if (listRet >= 10000) {
                promptIndex = 0;
                code = 2;
            }
        }
        if (code == 2) {
            if (promptIndex == 0) {
                // 确认: 查看所选徒弟
                int si = ItemList.getSelectedIndex("tudiMa");
                applyTab = 0;
                byte mi = 17;
                currentMode = mi;
                createType = 2;
                sendRoleInfoRequest(apprenticeIds[si], null);
                TipPanel.showNotice(TextTable.getText(2100, "", (String[][])null));
                resetScroll(0);
            } else if (promptIndex == 1) {
                // 返回
                MenuGroup.removeGroup("tudiMa", true);
                ItemList.removeList("tudiMa");
                return 0;
            }
        }
        return -1;
    }

    static void drawLandPage() {
        MenuGroup.drawMenu("tudiMa", (promptIndex == 1), false);
        short[] ct = ItemList.getListMetrics("tudiMa");
        short cx = ct[0]; short cy = ct[1];
        int cw = ct[2]; short ch = ct[3];
        if (ItemList.getItemCount("tudiMa") <= 0) {
            cw+=20;
            TipPanel.drawFramed(5, cx, cy, cw, ch);
            TipPanel.drawOutlinedText(TextTable.getText(5, "", (String[][])null), cx+5, cy + 10, 8321219, 0, 0);
        } else {
            if (!ItemList.drawList("tudiMa", cx+cw, cy, ch)) cw+=20;
            int ih = ct[5] / ItemList.getItemCount("tudiMa") - 3;
            short si = ct[4];
            int[] oc = scriptAPI.Renderer.graphics.getClip();
            scriptAPI.Renderer.graphics.setClip(cx, cy, cw, ch); // 裁剪容器区域
            for (int i = 0; i < ItemList.getItemCount("tudiMa"); i++) {
                int iy = ItemList.getItemOffset("tudiMa", i);
                if (iy + ih - si <= 0 || iy - si > ch) continue;
                boolean bt = ItemList.getSelectedIndex("tudiMa") == i && promptIndex == 0;
                TipPanel.drawFramed(5, cx, cy+iy-si, cw, ih);
                String mn = RoleCache.getName(3, apprenticeIds[i]);
                String mt = RoleCache.getTitle(3, apprenticeIds[i]);
                int me = RoleCache.getLevel(3, apprenticeIds[i]);
                String msex = RoleCache.getGender(3, apprenticeIds[i]) == 0 ?
                    TextTable.getText(222, "", (String[][])null) :
                    TextTable.getText(221, "", (String[][])null);
                String mexp = "  "+msex+" ("+mt+" "+me+TextTable.getText(1586, "", (String[][])null)+")";
                TipPanel.drawOutlinedText(mn, cx+5,
                    (ih-lineHeight)/2 + cy-si+iy, 8321219, 0, 0);
                TipPanel.drawOutlinedText(mexp, cx+5+scriptAPI.Renderer.graphics.stringWidth(mn)+5,
                    (ih-lineHeight)/2 + cy-si+iy, 3381657, 0, 0);
                if (bt) TipPanel.drawFramed(3, cx-2, cy-si - 3+iy, cw+4, ih+6);
            }
            scriptAPI.Renderer.graphics.setClip(oc[0], oc[1], oc[2], oc[3]); // 恢复裁剪
        }
    }

}
