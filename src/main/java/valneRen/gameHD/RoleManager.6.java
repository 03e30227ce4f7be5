package valneRen.gameHD;

import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.ScreenUtil;
import valneRen.Clock;
import valneRen.data.FiefData;
import valneRen.data.GameData;
import valneRen.data.HeroData;
import valneRen.data.ResIdMapping;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.data.TroopData;
import valneRen.game.GameDialogs;
import valneRen.game.LoginFlow;
import valneRen.game.TipPanel;
import valneRen.game.TopListScreen;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.SpriteCache;

public class RoleManager {
    // Detail panel fields
    static byte callDisplayState = 0;
    static String infoPanelCommandListName = "roleInfoPanelCommandList";
    static boolean pendingLayout = false;
    static final byte MODE_LIST2 = 1;
    static final byte MODE_DETAIL = 4;
    static int menuWidth = 400;
    static int panelWidth2 = 480;
    // Trends fields
    static byte initStage;
    static int pageColumns;
    static int columnGap;
    static int pendingCount;

    static int trendsIndex;

    static long lastTimeStamp;
    static long lastRequestTime;
    static int cellWidth;
    static int headLineGap;
    static short[] headerBounds;

    static int lastPageIndex;
    static short[] buttonPos;
    static short[] buttonRect2;
    static boolean needsRefresh;

    static boolean requestPending;

    // ==================== Detail Panel ====================

    /** 侧边面板：角色详情 */
    static void drawRoleDetail() {
        String[] panelW1 = { "", "", "", "" };
        if (buttonPos == null) {
            int h = buttonRect2[3] - pendingCount * 4;
            buttonPos = new short[] { (short) (buttonRect2[0] + 5),
                    (short) (buttonRect2[1] + pendingCount),
                    (short) (buttonRect2[2] - 10), (short) (h - cellWidth * 2) };
        }

        // ---- 底部信息栏 ----
        int n = buttonRect2[1] + buttonRect2[3] - pendingCount - cellWidth
                - 10;
        ShopHelper.drawFrame(6, buttonPos[0] + 10, n, buttonPos[2] - 30,
                cellWidth);
        int w = buttonRect2[2] / 4;
        ImageDrawer.drawImage(9217,
                buttonRect2[0] + 20 + 30,
                (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n, 0);
        Graphics.setFont(0, GameDialogs.layoutW);
        Graphics.setColor(11908533);
        ShopHelper.drawFrame(2,
                buttonRect2[0] + 20 + 30 + ImageDrawer.getImageWidth(9217, 0) + 10,
                (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n - 3,
                w, ImageDrawer.getImageHeight(9217, 0) + 6);
        int valueX = buttonRect2[0] + 30 + ImageDrawer.getImageWidth(9217, 0) + 10;
        ImageDrawer.drawImage(8238, valueX + 20 + 10,
                (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n, 0);
        Graphics.drawString("" + lastTimeStamp,
                valueX + 20 + 10 + ImageDrawer.getImageWidth(8238, 0) + 5,
                (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n - 1, 0);
        ShopHelper.drawFrame(2,
                buttonRect2[0] + 20 + 30 + ImageDrawer.getImageWidth(9217, 0) + 10 + 20 + w,
                (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n - 3,
                w, ImageDrawer.getImageHeight(9217, 0) + 6);
        ImageDrawer.drawImage(8237, valueX + 20 + 10 + 20 + w,
                (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n, 0);
        Graphics.drawString("" + lastRequestTime,
                valueX + 20 + 10 + 20 + w + ImageDrawer.getImageWidth(8237, 0) + 5,
                (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n - 1, 0);
        Graphics.setColor(11908533);
        ImageDrawer.drawImage(9213, buttonRect2[0] + 20 + 30,
                (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n
                        + ImageDrawer.getImageHeight(9217, 0) + 8, 0);
        Graphics.drawString(ShopHelper.formatValue(GameData.getCountdown()),
                20 + buttonRect2[0] + 30 + ImageDrawer.getImageWidth(9213, 0) + 10,
                n - 5 + (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2
                        + 5 + ImageDrawer.getImageHeight(9217, 0) + 6, 0);

        // ---- 命令列表命令 ----
        CommandGroupTable.drawGroup(infoPanelCommandListName);
        if (Role.getCountryDutytype() < 4 && callDisplayState == 2) {
            needsRefresh = true;
            // 只请求一次俸禄
            if (lastTimeStamp == 0L && !pendingLayout) {
                pendingLayout = true;
                reqCountryGetSubsidy(0);
            }
        } else {
            needsRefresh = false;
            Graphics.drawMask(
                    0,
                    35,
                    CommandGroupTable.getPositionX(infoPanelCommandListName, panelW1[3]),
                    CommandGroupTable.getPositionY(infoPanelCommandListName, panelW1[3]),
                    ShopHelper.getFrameWidth(22),
                    ShopHelper.getFrameHeight(22));
        }

        // ---- 属性值面板区域 ----
        layoutPanel(buttonRect2[0] + 5 + 10,
                buttonRect2[1] + headLineGap + pendingCount + 5,
                buttonRect2[2] - 10 - 10,
                buttonRect2[3] - headLineGap - pendingCount * 7 - cellWidth - headerBounds[3] * 2 - 20,
                (short) 8131, (short) 8132);

        // 绘制图标1、2、3、4、5、6和文字
        short startX = headerBounds[0];
        int m2 = headerBounds[1] + pendingCount;
        if (GameDialogs.screenHeight < 400) {
            m2 -= 5;
        }
        short[] fl = {};
        String[] values = {
                Role.getCoinAdd() + "/1" + TextTable.getText(614, "", (String[][]) null),
                HeroData.getHeroes(0).length + "/" + Role.getRoleNumMax(),
                "" + TroopData.getTroops().length,
                Role.getFoodAdd() + "/1" + TextTable.getText(614, "", (String[][]) null),
                FiefData.getFiefs().length + "/" + Role.getFiefNumMax(),
                Role.getMineNum() + "/" + Role.getMineMax() };
        String[] tips = { "", "", "", "", "",
                "" };
        int rowY = m2 - 15;
        int x = startX + 20;
        int nRH = 25;
        for (int i2 = 0; i2 < 6; ++i2) {
            int extraW;
            if (i2 != 0 && i2 != 3) {
                extraW = -36;
            } else {
                extraW = 32;
            }
            ShopHelper.drawFrame(2,
                    ImageDrawer.getImageWidth(fl[i2], 0) + x + 20 + 5,
                    rowY,
                    headerBounds[2] + extraW - (ImageDrawer.getImageWidth(fl[i2], 0) + 20) - 5,
                    headerBounds[3]);
            Graphics.setColor(11908533);
            ImageDrawer.drawImage(fl[i2], x + 5,
                    (headerBounds[3] - ImageDrawer.getImageHeight(fl[i2], 0)) / 2 + rowY, 0);
            Graphics.drawString(values[i2],
                    x + 5 + ImageDrawer.getImageWidth(fl[i2], 0)
                            + (headerBounds[2] + extraW - ImageDrawer.getImageWidth(fl[i2], 0) + 20
                                    - Graphics.stringWidth(values[i2])) / 2,
                    (headerBounds[3] - GameDialogs.lineSpacing) / 2 + rowY, 0);
            int nW;
            if (i2 == 5) {
                nW = 40;
            } else if (i2 == 2) {
                nW = 40;
            } else {
                nW = 30;
            }
            if (ShopHelper.isPointerInRect(x + 5,
                    rowY,
                    headerBounds[2] + 5 + ImageDrawer.getImageWidth(fl[i2], 0) - 20 - 20,
                    headerBounds[3])) {
                nRH = 20;
                ShopHelper.showTip(
                        tips[i2],
                        0,
                        x - nW,
                        rowY - 15,
                        nW,
                        20,
                        (GameDialogs.screenWidth - RoleManager.panelWidth2) / 2,
                        (GameDialogs.screenHeight - menuWidth) / 2 + 8,
                        RoleManager.panelWidth2,
                        menuWidth - 8,
                        3, 11908533);
                Graphics.setFont(0, GameDialogs.layoutW);
                Graphics.setColor(11908533);
            }
            x = headerBounds[2] + extraW + columnGap + x;
            // 每行三个图标
            if (i2 == 2) {
                x = headerBounds[0] + 20;
                rowY = headerBounds[3] + pendingCount + 3 + rowY;
            }
        }

        // 底部信息栏的悬停提示
        int n11 = buttonRect2[1] + buttonRect2[3] - pendingCount - cellWidth;
        if (ShopHelper.isPointerInRect(buttonRect2[0] + 30 + ImageDrawer.getImageWidth(9217, 0) + 10,
                (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n11 - 3,
                w, ImageDrawer.getImageHeight(9217, 0) + 6)) {
            ShopHelper.showTip(TextTable.getText(2347, "", (String[][]) null),
                    0,
                    buttonRect2[0] + 30,
                    (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n11 - 25,
                    30, nRH,
                    (GameDialogs.screenWidth - RoleManager.panelWidth2) / 2,
                    (GameDialogs.screenHeight - menuWidth) / 2 + 8,
                    RoleManager.panelWidth2,
                    menuWidth - 8, 3,
                    11908533);
            Graphics.setFont(0, GameDialogs.layoutW);
        }
        if (ShopHelper.isPointerInRect(buttonRect2[0] + 30 + ImageDrawer.getImageWidth(9217, 0) + 10 + 20 + w,
                (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n11 - 3,
                w, ImageDrawer.getImageHeight(9217, 0) + 6)) {
            ShopHelper.showTip(TextTable.getText(2434, "", (String[][]) null),
                    0,
                    buttonRect2[0] + 30 + 20 + w,
                    (cellWidth - ImageDrawer.getImageHeight(9217, 0) * 2) / 2 + n11 - 25,
                    30,
                    nRH,
                    (GameDialogs.screenWidth - RoleManager.panelWidth2) / 2,
                    (GameDialogs.screenHeight - menuWidth) / 2 + 8,
                    RoleManager.panelWidth2,
                    menuWidth - 8, 3,
                    11908533);
            Graphics.setFont(0, GameDialogs.layoutW);
        }

        // 绘制属性面板2
        int n2 = buttonRect2[0] + 5;
        int m3 = buttonRect2[1] + headLineGap + pendingCount;
        int areaW = buttonRect2[2] - 10;
        int nH = buttonRect2[3] - headLineGap - pendingCount * 7 - cellWidth - headerBounds[3] * 2;
        short headId = ResIdMapping.getMappingId(Role.getHeadIdx());
        short[] resIds = {};
        short[] mapIds = { 128, 129, 130, 131, 132, 717, 718, 719 };

        for (int i = 0; i < mapIds.length; i++) {
            if (Role.getHeadIdx() == mapIds[i]) {
                headId = resIds[i];
                break;
            }
        }

        int headH = ImageDrawer.getImageHeight(headId, 0);
        int headW = ImageDrawer.getImageWidth(headId, 0);
        int rowGap = (nH - ImageDrawer.getImageHeight(8094, 0) - (GameDialogs.lineSpacing + 8)
                * 4) / 6;
        if (rowGap < 8) {
            rowGap = 8;
        }
        if (GameDialogs.screenHeight < 400) {
            rowGap = 1;
        }
        int headX = n2 + 20;
        ImageDrawer.drawImage(8228, headX + 5 + 5,
                (nH - (headH + 4)) / 2 + m3 - 10, 0);
        headH += 4;
        ImageDrawer.drawImage(headId, headX + 5 + 8 + 5,
                (nH - headH) / 2 + (m3 - 5) - 10, 0);
        short[] statIcons = {};
        String[] s = {
                Role.getLevel() + " " + TextTable.getText(1586, "", (String[][]) null),
                Role.getCurDesignation().equals("")
                        ? "<" + TextTable.getText(2274, "", (String[][]) null) + ">"
                        : Role.getCurDesignation(),
                Role.getHonorRank() + " " + TextTable.getText(1584, "", (String[][]) null),
                "" + Role.getOffer(),
                GameData.getDutyName(Role.getCountryDuty()),
                "" + Role.getFigCredit(),
                Role.getHonorPoint() + "/" };
        int n5 = headX + 5 + 5 + (headW + 10) + 10;
        int nameY = ScreenUtil.scale((nH - ImageDrawer.getImageHeight(8094, 0)
                - (ImageDrawer.getImageHeight(9213, 0) + 2 + rowGap) * 4) / 2) + m3;
        if (GameDialogs.screenHeight < 400) {
            nameY -= 5;
        }
        ImageDrawer.drawImage(8094, n5 + 10, nameY - 13, 0);
        Graphics.setColor(16564306);
        Graphics.drawString(Role.getName(), n5 + 25,
                (ImageDrawer.getImageHeight(8094, 0) - GameDialogs.lineSpacing) / 2 + nameY - 13, 0);
        int statX = n5 + 30;
        int statY = nameY + ImageDrawer.getImageHeight(8094, 0);
        int iconW = ImageDrawer.getImageWidth(statIcons[0], 0);
        int iconH = ImageDrawer.getImageHeight(statIcons[0], 0);
        int n22 = statX;
        for (int i3 = 0; i3 < 7; ++i3) {
            if (i3 == 6) {
                // 荣誉进度条
                long curLvHonorPoint = Role.getCurLvHonorPoint();
                long n6 = Role.getHonorPoint() - curLvHonorPoint;
                if (n6 < 0L) {
                    n6 = 0L;
                }
                long n7 = Role.getNextLvlHonorPoint() - curLvHonorPoint;
                if (n7 == 0L) {
                    n7 = Role.getNextLvlHonorPoint();
                }
                int percent = (int) (n6 * 100L / n7);
                ImageDrawer.drawImage(statIcons[i3], n22, statY, 0);
                int n10 = iconW * 3 + areaW / 3;
                int barX = statX + iconW + 20;
                int leftgeW = ImageDrawer.getImageWidth(10190, 0);
                int midW = ImageDrawer.getImageWidth(10191, 0);
                int barH = ImageDrawer.getImageHeight(10190, 0);
                int x6 = barX - 1;
                int n14 = barX + n10 - leftgeW + 1;
                ImageDrawer.drawImage(10190, x6, statY, 2);
                for (int bx = x6 + leftgeW; bx < n14; bx += midW) {
                    ImageDrawer.drawImage(10191, bx, statY, 0);
                }
                ImageDrawer.drawImage(10190, n14, statY, 0);
                int n8 = n10 * percent / 100 + barX - leftgeW;
                if (n8 < barX + leftgeW) {
                    if (n8 >= barX) {
                        ImageDrawer.drawImageRegion(10192, barX, statY, 0, 0, n8 - barX,
                                barH, 0, true);
                    }
                } else {
                    ImageDrawer.drawImage(10192, barX, statY, 2);
                    for (int fx = barX + leftgeW; fx < n8; fx += midW) {
                        ImageDrawer.drawImage(10192, fx, statY, 0);
                    }
                    ImageDrawer.drawImage(10192, n8, statY, 0);
                }
                statY += (iconH - GameDialogs.lineSpacing) / 2;
                String progressText = s[i3] + Role.getNextLvlHonorPoint() + "" + percent + "";
                Graphics.drawString(progressText,
                        barX + (n10 - Graphics.stringWidth(progressText)) / 2,
                        statY,
                        0);
            } else {
                Graphics.setColor(11908533);
                ImageDrawer.drawImage(statIcons[i3], n22, statY, 0);
                int valueLeft = n22 + 15;
                ShopHelper.drawFrame(2, valueLeft + iconW + 5, statY - 2, iconW * 3, iconH + 4);
                if (!s[i3].equals("<" + TextTable.getText(2274, "", (String[][]) null) + ">")
                        && i3 == 1) {
                    Graphics.drawString(s[i3], valueLeft + iconW + 20,
                            (iconH - GameDialogs.lineSpacing) / 2 + statY, 0);
                } else if (Role.getCountryDutytype() < 4 && i3 == 4) {
                    Graphics.drawString(s[i3], valueLeft + iconW + 20,
                            (iconH - GameDialogs.lineSpacing) / 2 + statY, 0);
                } else {
                    Graphics.drawString(s[i3], valueLeft + iconW + 20,
                            (iconH - GameDialogs.lineSpacing) / 2 + statY, 0);
                }
            }
            // 每行两项
            if (i3 % 2 == 1) {
                statY += iconH + 4 + rowGap;
                n22 = statX;
            } else {
                n22 += areaW / 3;
            }
        }

        if (CommandGroupTable.getSelectedState() == 1 && CommandGroupTable.getSelectedIndex() == 4) {
            int tipH = TipPanel.wrapHeight(TextTable.getText(2418, "", (String[][]) null),
                    ImageDrawer.getImageWidth(8087, 0)) + 15;
            ShopHelper.showTip(
                    TextTable.getText(2418, "", (String[][]) null),
                    0,
                    CommandGroupTable.getPositionX(infoPanelCommandListName, panelW1[3])
                            - ImageDrawer.getImageWidth(8087, 0),
                    CommandGroupTable.getPositionY(infoPanelCommandListName, panelW1[3]) - 50,
                    ImageDrawer.getImageWidth(8087, 0) - 8,
                    tipH,
                    (GameDialogs.screenWidth - RoleManager.panelWidth2) / 2,
                    (GameDialogs.screenHeight - menuWidth) / 2 + 8,
                    RoleManager.panelWidth2,
                    menuWidth - 8, 3,
                    11908533);
        }
        if (needsRefresh) {
            ImageDrawer.loadAnimation("lingqufenglu", 1152, 0, 0);
            ImageDrawer.setAnimationPosition("lingqufenglu",
                    CommandGroupTable.getPositionX(infoPanelCommandListName, panelW1[3])
                            + SpriteCache.getWidth(panelW1[3]) / 2 - 5,
                    CommandGroupTable.getPositionY(infoPanelCommandListName, panelW1[3])
                            + SpriteCache.getHeight(panelW1[3]) / 2 - 2);
            ImageDrawer.startAnimation("lingqufenglu", 0, -1);
            ImageDrawer.drawAnimation("lingqufenglu");
            ImageDrawer.updateAnimation("lingqufenglu", 0);
        }
        Graphics.endDraw();
    }

    static void initGroupMenu() {
        requestPending = false;
        String[] text = { "", "", "", "", "",
                "", "" };
        int m = ShopHelper.getFrameHeight(2);
        int n = ShopHelper.getFrameWidth(2);
        int midGE = (buttonRect2[3] - 10
                - GameDialogs.lineHeight - m * 4)
                / 5 - 5;
        CommandGroupTable.removeGroup("CmdList_Trends", true);
        if (CommandGroupTable.addGroup("CmdList_Trends") == 0) {
            SpriteCache.addWithOffsets(text[0], 2, 2545, 2545);
            SpriteCache.addWithOffsets(text[1], 2, 2545, 2545);
            SpriteCache.addWithOffsets(text[2], 2, 2545, 2545);
            SpriteCache.addWithOffsets(text[3], 2, 2545, 2545);
            SpriteCache.addWithOffsets(text[4], 2, 2545, 2545);
            SpriteCache.addWithOffsets(text[5], 2, 2545, 2545);
            SpriteCache.addWithOffsets(text[6], 2, 2545, 2545);
            int n2 = buttonPos[1] + GameDialogs.lineHeight + 5 + midGE;

            if (LoginFlow.isSpecialChannel2()) {
                CommandGroupTable.addItem("CmdList_Trends", text[0],
                        buttonRect2[0] + buttonRect2[2] / 2 - n - 90 + 75, n2);
                CommandGroupTable.addItem("CmdList_Trends", text[1],
                        buttonRect2[0] + buttonRect2[2] / 2 - n - 90 + 75,
                        n2 + midGE + m);
                CommandGroupTable.addItem("CmdList_Trends", text[2],
                        buttonRect2[0] + buttonRect2[2] / 2 - n - 90 + 75,
                        midGE * 2 + n2 + m * 2);
                CommandGroupTable.addItem("CmdList_Trends", text[3],
                        buttonRect2[0] + buttonRect2[2] - n - 90 + 75, n2);
                CommandGroupTable.addItem("CmdList_Trends", text[4],
                        buttonRect2[0] + buttonRect2[2] - n - 90 + 75,
                        n2 + midGE + m);
                CommandGroupTable.addItem("CmdList_Trends", text[5],
                        buttonRect2[0] + buttonRect2[2] - n - 90 + 75,
                        midGE * 2 + n2 + m * 2);
                CommandGroupTable.addItem("CmdList_Trends", text[6],
                        buttonRect2[0] + buttonRect2[2] - n - 90 + 75,
                        m * 3 + (midGE * 3 + n2));
            } else {
                CommandGroupTable.addItem("CmdList_Trends", text[0],
                        buttonRect2[0] + buttonRect2[2] / 2 - n - 90, n2);
                CommandGroupTable.addItem("CmdList_Trends", text[1],
                        buttonRect2[0] + buttonRect2[2] / 2 - n - 90,
                        n2 + midGE + m);
                CommandGroupTable.addItem("CmdList_Trends", text[2],
                        buttonRect2[0] + buttonRect2[2] / 2 - n - 90,
                        midGE * 2 + n2 + m * 2);
                CommandGroupTable.addItem("CmdList_Trends", text[3],
                        buttonRect2[0] + buttonRect2[2] - n - 90, n2);
                CommandGroupTable.addItem("CmdList_Trends", text[4],
                        buttonRect2[0] + buttonRect2[2] - n - 90,
                        n2 + midGE + m);
                CommandGroupTable.addItem("CmdList_Trends", text[5],
                        buttonRect2[0] + buttonRect2[2] - n - 90,
                        midGE * 2 + n2 + m * 2);
                CommandGroupTable.addItem("CmdList_Trends", text[6],
                        buttonRect2[0] + buttonRect2[2] - n - 90,
                        m * 3 + (midGE * 3 + n2));
            }
        }
        trendsIndex = -1;
    }

    /** 处理角色面板的命令输入 @return 0 或 -1 */
    static int handleRoleCommand() {
        int ret = -1;
        if (requestPending) {
            if (GameDialogs.handleNav() == 0) {
                requestPending = false;
                return ret;
            }
            RoleManager.continueRequest();
        } else {
            int result = CommandGroupTable.hitTest("Role_Base_Cmd");
            if (result == 0) {
                Clock.navigateBack();
            } else if (result == 1) {
                Clock.setPage(34);
                TopListScreen.open();
            } else if (ShopHelper.handleCloseButton() == 0) {
                ret = 0;
            } else {
                result = CommandGroupTable.hitTest("CmdList_Trends");
                if (result >= 0) {
                    trendsIndex = result;
                    requestPending = true;
                    RoleManager.startTrendsRequest();
                }
            }
        }
        return ret;
    }

}
