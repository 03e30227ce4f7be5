/*
 * Routes each server reply, identified by a signed 16-bit type code, to the screen or data class
 * that parses it. handlePacket first checks five negative status codes, -1 to -5. It handles them
 * from the cached CacheStore mode and the clock state alone, without reading the payload, and they
 * are the only cases that return true. Every other code opens DataReader on the response, then
 * picks a handler first by range (two system ranges or one HD range) and then by exact code. The
 * reader is closed afterwards. All handlers share the reader's position, so a branch that reads
 * its own selector bytes hands the rest of the stream on already past them, and codes matching no
 * branch are only logged.
 */
package valneRen.net;

import scriptAPI.extAPI.ServerConfig;

import scriptAPI.core.AppState;
import scriptAPI.core.DataReader;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.data.Role;
import valneRen.data.GameData;
import valneRen.data.DataLoader;
import valneRen.data.ScriptPageCache;
import valneRen.data.GeneralData;
import valneRen.data.ItemData2;
import valneRen.data.Wallet;
import valneRen.data.TextTable;
import valneRen.data.ScriptPageData;
import valneRen.data.CityData;
import valneRen.game.RoleManager;
import valneRen.game.LoginFlow;
import valneRen.game.RecoveryQueue;
import valneRen.game.MarketScene;
import valneRen.game.BattleScreen;
import valneRen.game.Achievement;
import valneRen.game.ServerShift;
import valneRen.game.PlatformInfo;
import valneRen.game.AchieveTaskPanel;
import valneRen.game.TopListScreen;
import valneRen.game.GameDialogs;
import valneRen.game.TipPanel;
import valneRen.game.CityCoordPage;
import valneRen.game.channel.ShareDialog;
import valneRen.game.channel.ShareSettings;
import valneRen.game.channel.ShareReward;
import valneRen.game.channel.VipChannel;
import valneRen.game.channel.VipActivityPanel;
import valneRen.game.ChatPanel;
import valneRen.game.CountryPage;
import valneRen.game.ExpeditionPanel;
import valneRen.game.StudyPanel;
import valneRen.game.ClanCityPage;
import valneRen.game.GroupPanel;
import valneRen.game.CacheStore;
import valneRen.game.AccountBindScreen;
import valneRen.game.GeneralPanel;
import valneRen.game.CityPanel;
import valneRen.game.ArmyMenuScreen;
import valneRen.game.TreasureInfoPage;
import valneRen.game.Battle;
import valneRen.game.BattleMenu;
import valneRen.game.ListMenuScreen;
import valneRen.gameHD.HdGameState;
import valneRen.gameHD.ShopPage;
import valneRen.gameHD.GeneralManagerPage;
import valneRen.gameHD.ArenaPanel;
import valneRen.gameHD.VipPanel;
import valneRen.gameHD.request.NewhandRequest;
import valneRen.gameHD.request.ItemRequest;
import valneRen.gameHD.request.GeneralRequest;
import valneRen.gameHD.request.ActivityRequest;

/**
 * 网络包分发器
 * 根据pType对收到的数据包进行路由分发
 */
public class PacketDispatcher {

    /**
     * Takes the type code, the raw response bytes and the pack string, which is the first argument
     * of every DataReader call below; a few handlers get resp itself instead of reading through
     * the opened reader. The result is true after the five status codes -1 to -5 and false for
     * every other code, whether a handler ran or the code was only logged. A caller cannot use it
     * to tell a handled reply from an unknown one.
     */
    public static boolean handlePacket(short pType, byte[] resp, String pack) {
        // Only the status branches assign this. The dispatch branch leaves it false, so it marks a
        // status code, not a successful parse.
        boolean done = false;

        // The status codes are tested before DataReader.open, so none of these five branches
        // touches resp or pack and nothing has to be closed. For -1, -3 and -4 the path depends on
        // two cached values: mode 1 at clock state 71, mode 1 at any other state, or any other
        // mode. For example -3 with a mode of 2 goes straight to Clock.showServerStatus(-3) and
        // shows no tip.
        if (pType == -1) {
            // 系统错误或号令异常，清缓存
            if (CacheStore.getMode() == 1 && Clock.getState() == 71) {
                // Mode 1 with the clock already at 71: the game is not reset. The login flow's
                // page state is set to 5 and its step to 3, then its cached login data is cleared,
                // and only after that is the TextTable 2022 tip shown.
                LoginFlow.pageState = 5;
                LoginFlow.setStep((byte) 3);
                LoginFlow.clearLoginCache();
                // The tip text comes from TextTable.getText with key 2022, the escaped string as
                // its second argument and null for the String[][] argument; the same call appears
                // in every tip of the -1, -3 and -4 branches.
                TipPanel.showMessage(TextTable.getText(2022, "di_\u63d0\u793a\u8d26\u53f7\u5f02\u5e38", (String[][]) null)); //2022:账号异常; 
            } else if (CacheStore.getMode() == 1) {
                // Mode 1 at any other clock state: the clock is set to 71 first, then the login
                // page and the game are reset in that order, and the same 2022 tip is shown. If
                // the clock is still at 71 when the next such status code arrives, that one takes
                // the branch above instead of resetting again.
                Clock.setState(71);
                LoginFlow.resetLoginPage();
                Clock.resetGame();
                TipPanel.showMessage(TextTable.getText(2022, "di_\u63d0\u793a\u8d26\u53f7\u5f02\u5e38", (String[][]) null)); //2022:账号异常; 
            } else {
                // Outside mode 1 no login handling happens here; the status number itself, -1 in
                // this branch, is handed to Clock.showServerStatus, which picks whatever it shows
                // for that code.
                Clock.showServerStatus(-1);
            }

            // Set after whichever of the three cases ran, so -1 returns true in every mode and
            // state.
            done = true;
        } else if (pType == -3) {
            // 暂停账号，清缓存
            if (CacheStore.getMode() == 1 && Clock.getState() == 71) {
                // Same three-way split as -1, with the same steps in the first case: page state 5,
                // step 3, cached login data cleared and the 2022 tip.
                LoginFlow.pageState = 5;
                LoginFlow.setStep((byte) 3);
                LoginFlow.clearLoginCache();
                TipPanel.showMessage(TextTable.getText(2022, "di_\u63d0\u793a\u8d26\u53f7\u5f02\u5e38", (String[][]) null)); //2022:账号异常; 
            } else if (CacheStore.getMode() == 1) {
                // The reset path matches -1 step for step: clock to 71, login page reset, game
                // reset, then the 2022 tip. The two codes differ only in the number passed to
                // showServerStatus in the fallback.
                Clock.setState(71);
                LoginFlow.resetLoginPage();
                Clock.resetGame();
                TipPanel.showMessage(TextTable.getText(2022, "di_\u63d0\u793a\u8d26\u53f7\u5f02\u5e38", (String[][]) null)); //2022:账号异常; 
            } else {
                // Only here does -3 behave differently from -1, because the status code is what
                // showServerStatus receives.
                Clock.showServerStatus(-3);
            }

            done = true;
        } else if (pType == -4) {
            // 不存在的账号，清缓存
            if (CacheStore.getMode() == 1 && Clock.getState() == 71) {
                // For -4 the case with mode 1 at state 71 is handled exactly as for -1 and -3; the
                // difference lies in the mode 1 branch below.
                LoginFlow.pageState = 5;
                LoginFlow.setStep((byte) 3);
                LoginFlow.clearLoginCache();
                TipPanel.showMessage(TextTable.getText(2022, "di_\u63d0\u793a\u8d26\u53f7\u5f02\u5e38", (String[][]) null)); //2022:账号异常; 
            } else if (CacheStore.getMode() == 1) {
                // Mode 1 but not at state 71: when AppState reports platform 3 and the channel
                // from PlatformInfo is not equal to the literal shown, the current page is closed
                // through ServerConfig. Any other platform, or that exact channel, takes the same
                // clock, login page and game reset as -1.
                if (AppState.getPlatform() == 3 && !PlatformInfo.getChannel().equals("gamebox")) {
                    // encodeParam gets the action name closeCurPage and a fixed escaped message.
                    // On this path the clock state, the login page and the game are not touched at
                    // all, and no TipPanel message is shown.
                    ServerConfig.encodeParam("closeCurPage", "\u8d26\u53f7\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55!");
                } else {
                    // Fallback for -4 in mode 1: identical order to the -1 reset, clock set to 71
                    // before the login page and the game are reset.
                    Clock.setState(71);
                    LoginFlow.resetLoginPage();
                    Clock.resetGame();
                    TipPanel.showMessage(TextTable.getText(2022, "di_\u63d0\u793a\u8d26\u53f7\u5f02\u5e38", (String[][]) null)); //2022:账号异常; 
                }
            } else {
                // Outside mode 1, -4 is passed on to Clock.showServerStatus as it stands, like the
                // other two codes.
                Clock.showServerStatus(-4);
            }

            // Set after any of the four -4 paths, including the one that closes the page through
            // ServerConfig.
            done = true;
        } else if (pType == -2) {
            // 服务器人满，清缓存
            if (CacheStore.getMode() == 1) {
                // For -2 mode decides only whether a pending action is cleared. Both paths show
                // the same hard-coded escaped tip, not a TextTable entry, and neither resets the
                // game or changes the clock or login state.
                TipPanel.showMessage("\u670d\u52a1\u5668\u5df2\u4eba\u6ee1\u4e3a\u60a3\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u6216\u5c1d\u8bd5\u5176\u4ed6\u670d\u52a1\u5668\uff01");
            } else {
                // Outside mode 1 the pending action held by AccountBindScreen is cleared before
                // the tip appears. Mode 1 skips this call entirely.
                AccountBindScreen.clearPendingAction();
                TipPanel.showMessage("\u670d\u52a1\u5668\u5df2\u4eba\u6ee1\u4e3a\u60a3\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u6216\u5c1d\u8bd5\u5176\u4ed6\u670d\u52a1\u5668\uff01");
            }
            done = true;
        } else if (pType == -5) {
            // For -5 the game is reset in every mode and at every clock state, then a fixed
            // escaped tip is shown. Unlike -1, -3 and -4 there is no login-page handling and no
            // call to showServerStatus.
            Clock.resetGame();
            TipPanel.showMessage("\u540c\u4e00\u4e2aIP\u767b\u5f55\u5e10\u53f7\u8fc7\u591a\u6216\u8005\u5e10\u53f7\u5207\u6362IP\u592a\u9891\u7e41\u3002\u8bf7\u6362\u4e2a\u6bd4\u8f83\u7a33\u5b9a\u7684\u7f51\u7edc");
            // -5 returns true like the other status codes, even though its handling does not
            // depend on mode.
            done = true;
        } else {
            // Every code that is not one of -1 to -5 passes through here. DataReader.open receives
            // resp and pack, and every branch reads from it in call order, since the read calls
            // take no offset. The matching close at the end runs once, whichever branch ran,
            // including the unknown-code log paths. There is no try/finally, so an exception
            // thrown by a handler propagates out before close is reached.
            DataReader.open(resp, pack);

            // ===================== 系统级响应 (-32768 ~ -28673, -8192 ~ -4097) =====================
            if ((pType >= -32768 && pType <= -28673) || (pType >= -8192 && pType <= -4097)) {

                // Read as unsigned 16-bit values, the two system ranges are 0x8000 to 0x8FFF and
                // 0xE000 to 0xEFFF: -32768 is 0x8000, -28673 is 0x8FFF, -8192 is 0xE000 and -4097
                // is 0xEFFF. The codes in the existing comments use the same reading, for example
                // -32490 is 0x8116. Within a range each test is an exact match tried in written
                // order, and the first equal test decides the handler.
                if (pType == -32768) {
                    // 系统登录响应
                    if (CacheStore.getMode() == 1) {
                        // In mode 1 the login reply goes to LoginFlow, in any other mode to
                        // AccountBindScreen. Both receive the raw resp array rather than reading
                        // through the DataReader opened above.
                        LoginFlow.handleLoginResponse(resp);
                    } else {
                        AccountBindScreen.handleLoginResult(resp);
                    }
                } else if (pType == -32763) {
                    // 验证账号返回
                    AccountBindScreen.showLoginResult(pack);
                } else if (pType == -32765) {
                    // 更新脚本页面
                    LoginFlow.applyServerData(pack);
                } else if (pType == -32767) {
                    // 全局信息更新
                    DataReader.readByte(pack);
                    // The leading byte is read and dropped only to advance past it, then the
                    // following long goes to PacketBuffer.update. Reading the long first would
                    // hand over eight bytes starting one byte too early.
                    PacketBuffer.update(DataReader.readLong(pack));
                } else if (pType == -32766) {
                    // 注册返回
                    AccountBindScreen.handleRegisterResponse(resp);
                } else if (pType == -32764) {
                    // 登录游戏
                    AccountBindScreen.onGameLogin(resp);
                } else if (pType == -32762) {
                    // 创建角色
                    if (CacheStore.getMode() == 1) {
                        // Character creation uses the same mode split as the login reply:
                        // LoginFlow in mode 1, AccountBindScreen otherwise, and both get the raw
                        // resp.
                        LoginFlow.handleCreatePlayer(resp);
                    } else {
                        AccountBindScreen.handleCreateResult(resp);
                    }
                } else if (pType == -32760) {
                    // 创建坐标页
                    CityCoordPage.onDataReceived(resp);
                } else if (pType == -32758) {
                    // 取服务器信息列表
                    byte type = DataReader.readByte(pack);
                    // Both header bytes are taken here, before any handler sees the stream. The
                    // type picks the reader, and serverCount is passed on as a plain count to the
                    // list readers.
                    byte serverCount = DataReader.readByte(pack);
                    // Type 0 fills GameData's server info. Any nonzero type is a list read by
                    // LoginFlow when mode is 1 and the clock is at 71, and by CountryPage
                    // otherwise, both given serverCount. For example type 2 with count 5, mode 1
                    // and state 71 calls LoginFlow.loadServerList(pack, 5).
                    if (type == 0) {
                        // With type 0 and a count of exactly 1 nothing more is read; the remaining
                        // bytes stay unread until close.
                        if (serverCount != 1) {
                            // GameData.readServerInfo is not given the count; it reads the rest of
                            // the stream itself, starting after the two header bytes.
                            GameData.readServerInfo(pack);
                        }
                    } else if (CacheStore.getMode() == 1 && Clock.getState() == 71) {
                        LoginFlow.loadServerList(pack, serverCount);
                    } else {
                        CountryPage.readCountryInfo(pack, serverCount);
                    }
                } else if (pType == -32757) {
                    // 登陆更新，捐献返回
                    if (Clock.getState() == 4 || Clock.getState() == 71) {
                        if (CacheStore.getMode() == 1) {
                            // -32757 is treated as a login update only while the clock is at state
                            // 4 or 71, and split by mode there. At any other state the same code
                            // is the donation reply and goes to CountryPage.
                            LoginFlow.startLogin(pack);
                        } else {
                            AccountBindScreen.handleLoginResult(pack);
                        }
                    } else {
                        CountryPage.onDonateResult(pack);
                    }
                } else if (pType == -32755) {
                    // 破关记录更新
                    CityCoordPage.setCachedBytes(resp);
                } else if (pType == -32752) {
                    // 城池升级返回
                    CityCoordPage.handleTouch(pack);
                } else if (pType == -32750) {
                    // the cities reportFightingCities asked about
                    CityCoordPage.updateCityInfo(pack);
                } else if (pType == -32748) {
                    // 装备处理返回
                    AccountBindScreen.parseItemList(pack);
                } else if (pType == -32746) {
                    // 充值信息返回
                    AccountBindScreen.showLoginResult(pack);
                } else if (pType == -32736) {
                    // 刷新人物资源返回
                    Role.reqFlushRoleResourceResult(pack);
                } else if (pType == -32508) {
                    // 登录最新游戏数据
                    DataLoader.loadDepot(pack);
                    // The depot is loaded first, and consumePendingFlag is then called on every
                    // -32508. enterGame follows only when that call returns true, so entering the
                    // game depends on state set earlier in AccountBindScreen, not on this packet's
                    // content.
                    if (AccountBindScreen.consumePendingFlag()) {
                        AccountBindScreen.enterGame();
                    }
                } else if (pType == -32512) {
                    // 商店返回
                    StudyPanel.loadShopItems(pack);
                } else if (pType == -32510) {
                    // 升级建筑返回
                    StudyPanel.onLevelLoaded(pack);
                } else if (pType == -32509) {
                    // 请求城市爆率返回
                    RoleManager.reqThingDropResult(pack);
                } else if (pType == -32496) {
                    // 心跳包返回
                    Clock.resetIdleCount();
                    // Any heartbeat reply resets the idle counter and marks the sync time before
                    // the payload is inspected, so these two calls run even when everything below
                    // is skipped.
                    Clock.markSyncTime();

                    // The && short-circuits: at clock state 4 or below the flag byte is not read
                    // at all and the body is skipped. Above 4 the body runs only when that byte is
                    // 1. Any other value leaves the rest unread until close.
                    if (Clock.getState() > 4 && DataReader.readByte(pack) == 1) {
                        // From here the payload is one fixed sequence with no lengths or tags
                        // between sections, so each call must take exactly its own part. Adding,
                        // removing or reordering a call shifts every later field. Role info comes
                        // first, then GameData status and chat messages.
                        Role.flushRoleInfo(pack);
                        GameData.readStatus(pack);
                        ChatPanel.receiveMessages(pack);
                        // Battle entries are loaded with the fixed arguments 0 and false, then
                        // task status and the script page cache entries and extras follow, each
                        // reading its own section in turn.
                        BattleScreen.loadEntries(pack, 0, false);
                        AchieveTaskPanel.applyTaskStatus(pack);
                        ScriptPageCache.readEntries(pack);
                        ScriptPageCache.readExtras(pack);
                        // The byte array read here goes to CityCoordPage.setCachedBytes, the same
                        // setter that the -32755 branch feeds with the whole resp.
                        CityCoordPage.setCachedBytes(DataReader.readBytes(pack));

                        // This boolean chooses between one full ScriptPageData load and two
                        // partial reads, overrides before item flags. Only one of the two forms
                        // follows in the stream.
                        if (DataReader.readBoolean(pack)) {
                            ScriptPageData.load(pack);
                        } else {
                            ScriptPageData.loadOverrides(pack);
                            ScriptPageData.loadItemFlags(pack);
                        }

                        // The tail of the heartbeat is a run of fixed-width fields, one per
                        // setter. Each read's width (boolean, byte, short or long) has to match
                        // the server layout, or every field after it is misread. The city flag
                        // comes first.
                        CityData.setEnabled(DataReader.readBoolean(pack));
                        // This long goes to Clock.setSyncTime. It is a separate call from the
                        // markSyncTime made before the flag byte was tested.
                        Clock.setSyncTime(DataReader.readLong(pack));
                        // The pending task notice is a single boolean placed between the sync time
                        // and the wallet fields.
                        AchieveTaskPanel.setPendingNotice(DataReader.readBoolean(pack));
                        // Three wallet fields arrive together and are set in this order: an enable
                        // flag, a type byte and then a byte array.
                        Wallet.setEnabled(DataReader.readBoolean(pack));
                        Wallet.setType(DataReader.readByte(pack));
                        Wallet.setData(DataReader.readBytes(pack));
                        // The group panel gets one byte for free times, then two shorts, the daily
                        // count before the max count.
                        GroupPanel.setFreeTimes(DataReader.readByte(pack));
                        GroupPanel.setDailyCount(DataReader.readShort(pack));
                        GroupPanel.setMaxCount(DataReader.readShort(pack));
                        // Battle status reads its own section. After it come a general manager
                        // mode byte and an arena time short, the last fields this branch reads.
                        BattleScreen.loadStatus(pack);
                        GeneralManagerPage.setMode(DataReader.readByte(pack));
                        ArenaPanel.updateTime(DataReader.readShort(pack));
                    }
                } else if (pType == -32494) {
                    // 聊天发送返回
                    ChatPanel.onSendResult(pack);
                } else if (pType == -32493) {
                    // 聊天隐藏返回
                    ChatPanel.onHide(pack);
                } else if (pType == -32442) {
                    // 更新道具信息返回
                    ItemData2.update(pack);
                } else if (pType == -32368) {
                    // 联盟动态返回
                    CityCoordPage.loadCityList(pack);
                } else if (pType == -32366) {
                    // 取联盟配置返回
                    CityCoordPage.loadDataTable(pack);
                } else if (pType == -32448) {
                    // 请求人物状态列表返回
                    RoleManager.reqRoleStatusListResult(pack);
                } else if (pType == -32446) {
                    // 请求设置人物状态返回
                    RoleManager.reqRoleStatusSetResult(pack);
                } else if (pType == -32444) {
                    // 请求使用道具返回
                    RoleManager.reqUseItemResult(pack);
                } else if (pType == -32437) {
                    // 请求国家(联盟)信息返回
                    CountryPage.loadRoleInfo(pack);
                } else if (pType == -32435) {
                    // 请求领取国家(联盟)奖励返回
                    CountryPage.onRewardClaim(pack);
                } else if (pType == -32440) {
                    // 请求人物改名返回
                    RoleManager.reqRoleRenameResult(pack);
                } else if (pType == -32400) {
                    // 请求玩家等级排行榜返回
                    TopListScreen.parseRoleRankList(pack);
                } else if (pType == -32398) {
                    // 请求玩家武将排行榜返回
                    TopListScreen.parseGeneralRankList(pack);
                } else if (pType == -32396) {
                    // 请求国家等级排行榜返回
                    TopListScreen.parseCountryRankList(pack);
                } else if (pType == -32394) {
                    // 请求军团等级排行榜返回
                    TopListScreen.parseArmyRankList(pack);
                } else if (pType == -32241) {
                    // 请求建筑改名返回
                    StudyPanel.onRenameResult(pack);
                } else if (pType == -32254) {
                    // 加快建筑生产返回
                    StudyPanel.onCopperBoost(pack);
                } else if (pType == -32252) {
                    // 加快征收返回
                    StudyPanel.onGrainBoost(pack);
                } else if (pType == -32250) {
                    // 加快生产返回
                    StudyPanel.onBuildQueueAdded(pack);
                } else if (pType == -32240) {
                    // 请求建筑道具返回
                    StudyPanel.loadItemList(pack);
                } else if (pType == -32256) {
                    // 请求建筑转城返回
                    StudyPanel.handleMoveResult(pack);
                } else if (pType == -32255) {
                    // 请求建筑释放返回
                    StudyPanel.handleCityRelease(pack);
                } else if (pType == -32248) {
                    // 请求玩家使用道具返回
                    StudyPanel.useGoods(pack);
                } else if (pType == -32245) {
                    // 请求玩家使用降级工具返回
                    StudyPanel.useTool(pack);
                } else if (pType == -32243) {
                    // 请求玩家拆除建筑返回
                    StudyPanel.handleDemolishResult(pack);
                } else if (pType == -32195) {
                    // 请求执行消息框脚本返回
                    StudyPanel.applyScriptResult(pack);
                } else if (pType == -32187) {
                    // research queue (reply to 0x1245)
                    ScriptPageCache.loadResearchUpdate(pack);
                } else if (pType == -32184) {
                    // 招募启动返回
                    StudyPanel.onRecruitResult(pack);
                } else if (pType == -32193) {
                    // 接受任务返回
                    StudyPanel.onPanelDone(pack);
                } else if (pType == -32192) {
                    // 建筑加速返回
                    StudyPanel.handleSpeedUpResult(pack);
                } else if (pType == -32190) {
                    // 删除生产队列返回
                    StudyPanel.cancelBuild(pack);
                } else if (pType == -32188) {
                    // 取消建筑招募返回
                    StudyPanel.onCancelResult(pack);
                } else if (pType == -32213) {
                    // 柴田信息返回
                    StudyPanel.onFiefResult(pack);
                } else if (pType == -32212) {
                    // 队列信息返回
                    StudyPanel.onGroupResult(pack);
                } else if (pType == -32238) {
                    // 队列修复返回
                    StudyPanel.relocateCity(pack);
                } else if (pType == -32237) {
                    // 获取城市返回
                    StudyPanel.abandonCity(pack);
                } else if (pType == -32211) {
                    // 获取军报返回
                    StudyPanel.handleHeavyResult(pack);
                } else if (pType == -32209) {
                    // 获取情报返回
                    StudyPanel.handleMarketResult(pack);
                } else if (pType == -32208) {
                    // 试用队列修复返回
                    StudyPanel.handleFiefReply(pack);
                } else if (pType == -32207) {
                    // 城防信息返回
                    StudyPanel.showTreatResult(pack);
                } else if (pType == -32206) {
                    // 坑位信息返回
                    StudyPanel.applyFiefCommand(pack);
                } else if (pType == -32186) {
                    // 建筑加速返回
                    StudyPanel.handleRecruitEnd(pack);
                } else if (pType == -32182) {
                    // 武将信息返回
                    ScriptPageCache.onGeneralInfo(pack);
                } else if (pType == -32181) {
                    // 武将相关返回
                    ScriptPageCache.onGeneralRelated(pack);
                } else if (pType == -32229) {
                    // 武将技能学习返回
                    GeneralPanel.onSkillLearn(pack);
                } else if (pType == -32216) {
                    // 武将经验提升返回
                    GeneralPanel.onExpBoost(pack);
                } else if (pType == -32236) {
                    // 提升武将等级返回
                    GeneralPanel.onLevelUp(pack);
                } else if (pType == -32235) {
                    // 新版加入联盟返回
                    if (DataReader.readByte(pack) == 0) {
                        // The second byte is read as warType only when the first byte is 0. A
                        // nonzero first byte ends handling. A warType other than 0 or 1 is
                        // consumed but ignored, so GeneralData is not changed.
                        byte warType = DataReader.readByte(pack);
                        if (warType == 0 || warType == 1) {
                            GeneralData.load(warType, pack);
                        }
                    }
                } else if (pType == -32416) {
                    // 仓库扩充返回
                    RoleManager.reqDepotSpaceUpResult(pack);
                } else if (pType == -32222) {
                    // the train panel's confirm (0x1222, GeneralPanel.sendAddPoint)
                    GeneralPanel.handleRecruitResult(pack);
                } else if (pType == -32220) {
                    // the dismiss's answer (0x1224, GeneralPanel.sendGeneralReset)
                    GeneralPanel.applyDismissResult(pack);
                } else if (pType == -32180) {
                    // 武将属性提升返回
                    GeneralPanel.onAttributeUp(pack);
                } else if (pType == -32227) {
                    // the item step's item use (0x121D, GeneralPanel.sendItemUse)
                    GeneralPanel.enterPrisonPage(pack);
                } else if (pType == -32225) {
                    // 武将经验分解返回
                    GeneralPanel.onExpDecompose(pack);
                } else if (pType == -32224) {
                    // 武将经验继承返回
                    GeneralPanel.onExpInherit(pack);
                } else if (pType == -32234) {
                    // 请求武将出售返回
                    GeneralPanel.onSell(pack);
                } else if (pType == -32232) {
                    // 提升武将忠诚返回
                    GeneralPanel.onLoyaltyUp(pack);
                } else if (pType == -32218) {
                    // 武将关系返回
                    GeneralPanel.onRelations(pack);
                } else if (pType == -32221) {
                    // 武将关系设置返回
                    GeneralPanel.onRelationSet(pack);
                } else if (pType == -32219) {
                    // 武将祭天返回
                    GeneralPanel.onSacrifice(pack);
                } else if (pType == -32174) {
                    // the equip/unequip reply (0x1252, GeneralPanel.sendEquipCtrl)
                    GeneralPanel.applyRecruitUpdate(pack);
                } else if (pType == -32176) {
                    // 武将技能进化返回
                    GeneralPanel.onSkillEvolve(pack);
                } else if (pType == -32172) {
                    // the equipment level-up reply (0x1254, GeneralPanel.sendEquipLevelup)
                    GeneralPanel.enterPrisonPage(pack);
                } else if (pType == -32160) {
                    // 武将升变新特效返回
                    GeneralPanel.onPromoteEffect(pack);
                } else if (pType == -32158) {
                    // 武将升变兵种返回
                    GeneralPanel.onPromoteTroopType(pack);
                } else if (pType == -32142) {
                    // 武将特技自动解开返回
                    GeneralPanel.onSpecialtyUnlock(pack);
                } else if (pType == -32140) {
                    // 武将特技扩展格子返回
                    GeneralPanel.onSpecialtySlotExpand(pack);
                } else if (pType == -32136) {
                    // 武将变更主将返回
                    GeneralPanel.onLeaderChange(pack);
                } else if (pType == -32139) {
                    // 武将阵型相关返回
                    GeneralManagerPage.onFormationResult(pack);
                } else if (pType == -32128) {
                    // 请求设置默认阵型响应
                    GeneralData.onDefaultFormation(pack);
                } else if (pType == -32138) {
                    // 设置援军阵型信息返回
                    GeneralPanel.onReinforceFormation(pack);
                } else if (pType == -32144) {
                    // 合成星将返回
                    GeneralPanel.onStarGeneralMerge(pack);
                } else if (pType == -32214) {
                    // 添加柴田和加入队列的按钮显示状态
                    GeneralPanel.onButtonState(pack);
                } else if (pType == -32204) {
                    // 取玩家状态并获取笔迹信息返回
                    StudyPanel.onPlayerStatusInfo(pack);
                } else if (pType == -32197) {
                    // 增加可建筑队列返回
                    StudyPanel.onBuildQueueExpanded(pack);
                } else if (pType == -32202) {
                    // 返回更新升级必要信息
                    StudyPanel.onUpgradeRequirements(pack);
                } else if (pType == -32200) {
                    // 轮询或者刷新物品已使用个数信息返回
                    StudyPanel.onItemUsageCount(pack);
                } else if (pType == -32205) {
                    // 柴田管理新柴田返回
                    StudyPanel.onNewFief(pack);
                } else if (pType == -32215) {
                    // 拒绝柴田返回
                    ExpeditionPanel.onRejectResult(pack);
                } else if (pType == -31989) {
                    // 申遗信息返回
                    CityPanel.tryEnterCity(pack);
                } else if (pType == -31987) {
                    // city residents (reply to 0x130D)
                    CityPanel.loadAllCityInfo(pack);
                } else if (pType == -31973) {
                    // neighbour cities (reply to 0x131B)
                    CityPanel.loadCampaignNeighbors(pack);
                } else if (pType == -32480) {
                    // GM信息返回
                    if (DataReader.readByte(pack) == 0) {
                        // A leading 0 byte means the payload is a looked-up role's info. Any other
                        // value sends the rest, already past that byte, to the clan city GM handler.
                        ClanCityPage.readRoleInfo(pack);
                    } else {
                        ClanCityPage.onGmInfo(pack);
                    }
                } else if (pType == -31985) {
                    // 城池列表返回 (0x830F, requestCityList)
                    ClanCityPage.readClanMembers(pack);
                } else if (pType == -32000) {
                    // city fief list (reply to 0x1300, whose leading 0 byte comes back first)
                    byte warType = DataReader.readByte(pack);
                    // The leading byte picks one of two readers for the same reply: 0 for
                    // CityPanel's buff data, 1 for ExpeditionPanel's rally preparation. Any other
                    // value reads nothing more.
                    if (warType == 0) {
                        CityPanel.loadCityBuffData(pack);
                    } else if (warType == 1) {
                        ExpeditionPanel.onRallyPrepare(pack);
                    }
                } else if (pType == -31996) {
                    // city repair (reply to 0x1304)
                    CityPanel.applyResult(pack);
                } else if (pType == -31994) {
                    // repair rank page (reply to 0x1306)
                    CityPanel.loadTabs(pack);
                } else if (pType == -31995) {
                    // 往行囊中修堡返回
                    CityPanel.onBagFortify(pack);
                } else if (pType == -31992) {
                    // city notice (reply to 0x1308)
                    CityPanel.applyAnnounce(pack);
                } else if (pType == -31984) {
                    // 准备同盟返回
                    byte warType = DataReader.readByte(pack);
                    // As with -32000, the first byte splits this code: 0 goes to ClanCityPage's
                    // alliance preparation and 1 to ExpeditionPanel's assist preparation. Other
                    // values leave the rest unread.
                    if (warType == 0) {
                        ClanCityPage.onAlliancePrepare(pack);
                    } else if (warType == 1) {
                        ExpeditionPanel.onAssistPrepare(pack);
                    }
                } else if (pType == -31998) {
                    // city garrison (reply to 0x1302)
                    CityPanel.loadGarrisonData(pack);
                } else if (pType == -32476) {
                    // 师徒操作返回 (0x8124, requestClanControl)
                    ClanCityPage.showActionResult(pack);
                } else if (pType == -32474) {
                    // 结拜操作返回 (0x8126, requestBrotherControl)
                    ClanCityPage.handleReply(pack);
                } else if (pType == -32478) {
                    // 关系操作返回 (0x8122, requestRoleRelation)
                    ClanCityPage.handleRelationResult(pack);
                } else if (pType == -31744) {
                    // 邀请入国返回 (0x8400, requestCountryMemberCtrl)
                    ClanCityPage.handleInviteResult(pack);
                } else if (pType == -31978) {
                    // garrison fiefs (reply to 0x1316)
                    CityPanel.applyEmbargo(pack);
                } else if (pType == -31976) {
                    // city info (reply to 0x1318)
                    CityPanel.loadCityData2(pack);
                } else if (pType == -31982) {
                    // force expel (reply to 0x1312)
                    CityPanel.applyExpel(pack);
                } else if (pType == -31980) {
                    // force recall (reply to 0x1314)
                    CityPanel.applyRecall(pack);
                } else if (pType == -31968) {
                    // fief expel (reply to 0x1320)
                    CityPanel.showFixResult(pack);
                } else if (pType == -31966) {
                    // city traits (reply to 0x1322)
                    CityPanel.saveCityIfOk(pack);
                } else if (pType == -31964) {
                    // trait level-up (reply to 0x1324)
                    CityPanel.showFixWallResult(pack);
                } else if (pType == -31962) {
                    // city tax (reply to 0x1326)
                    CityPanel.applyCityRankChange(pack);
                } else if (pType == -31957) {
                    // reside permission (reply to 0x132B)
                    CityPanel.applyCityRankChange(pack);
                } else if (pType == -31955) {
                    // city yield (reply to 0x132D)
                    CityPanel.appointLord(pack);
                } else if (pType == -31952) {
                    // city collect (reply to 0x1330)
                    CityPanel.applyResourceTransfer(pack);
                } else if (pType == -31950) {
                    // country collect info (reply to 0x1332)
                    CityPanel.loadState(pack);
                } else if (pType == -31948) {
                    // country collect (reply to 0x1334)
                    CityPanel.loadResult(pack);
                } else if (pType == -31936) {
                    // campaign info (reply to 0x1340)
                    CityPanel.loadData(pack);
                } else if (pType == -31930) {
                    // campaign control (reply to 0x1346)
                    CityPanel.applyRepair(pack);
                } else if (pType == -31934) {
                    // a candidate's campaign info (reply to 0x1342)
                    CityPanel.handleCommand(pack);
                } else if (pType == -31932) {
                    // campaign role list (reply to 0x1344)
                    CityPanel.loadAndReset(pack);
                } else if (pType == -31424) {
                    // 是否在远征界面可以转城
                    ExpeditionPanel.onCanTransferCity(pack);
                } else if (pType == -31422) {
                    // 远征地图返回
                    ExpeditionPanel.onExpeditionMap(pack);
                } else if (pType == -31456) {
                    // 柴田远征设置/柴田更改返回
                    ExpeditionPanel.onFiefSettingChange(pack);
                } else if (pType == -31454) {
                    // 柴田远征集结返回
                    ExpeditionPanel.onFiefRally(pack);
                } else if (pType == -31450) {
                    // 柴田危难状态返回
                    ExpeditionPanel.onDistressState(pack);
                } else if (pType == -31448) {
                    // 刷新趁火打劫状态信息返回
                    ExpeditionPanel.onLootState(pack);
                } else if (pType == -31452) {
                    // 远征设置/修改攻击方式返回
                    ExpeditionPanel.onAttackModeSet(pack);
                } else if (pType == -31408) {
                    // 检查远征准备列队是否弹框
                    ExpeditionPanel.checkPrepareQueuePopup(pack);
                } else if (pType == -31406) {
                    // 检查危难发起是否弹框
                    ExpeditionPanel.checkDistressPopup(pack);
                } else if (pType == -32000) {
                    // 星海集结准备返回
                    ExpeditionPanel.onRallyPrepare(pack);
                } else if (pType == -31392) {
                    // 远征协助准备返回
                    ExpeditionPanel.onExpeditionAssistPrepare(pack);
                } else if (pType == -31984) {
                    // 星海协助准备返回
                    ExpeditionPanel.onAssistPrepare(pack);
                } else if (pType == -31470) {
                    // 柴田远征设置封闭返回
                    ExpeditionPanel.onFiefClosed(pack);
                } else if (pType == -31390) {
                    // 远征支援返回
                    ExpeditionPanel.onExpeditionSupport(pack);
                } else if (pType == -31472) {
                    // 柴田远征设置/开启柴田返回
                    ExpeditionPanel.onFiefOpened(pack);
                } else if (pType == -31443) {
                    // 取列队士兵信息
                    ExpeditionPanel.onQueueSoldierInfo(pack);
                } else if (pType == -31445) {
                    // 取联队信息
                    ExpeditionPanel.onRegimentInfo(pack);
                } else if (pType == -31488) {
                    // 取销毁柴田信息
                    ExpeditionPanel.onDestroyFiefInfo(pack);
                } else if (pType == -31486) {
                    // 柴田远征销毁
                    ExpeditionPanel.onFiefDestroyed(pack);
                } else if (pType == -31476) {
                    // 远征召回返回
                    ExpeditionPanel.onRecallResult(pack);
                } else if (pType == -31484) {
                    // 远征侦察返回
                    ExpeditionPanel.onRegimentInfo(pack);
                } else if (pType == -31482 || pType == -31480 || pType == -31478) {
                    // 收藏城池、城池排序、按时查询返回
                    ExpeditionPanel.onRecallResult(pack);
                } else if (pType == -31376) {
                    // 星海集结详细目标显示
                    ExpeditionPanel.showRallyTargets(pack);
                } else if (pType == -31374) {
                    // 星海集结详细目标选定
                    ExpeditionPanel.onRallyTargetSelected(pack);
                } else if (pType == -31372) {
                    // 星海集结危难消除返回
                    ExpeditionPanel.onRallyDistressCleared(pack);
                } else if (pType == -31370) {
                    // 星海集结详细信息（目标定身后）的联队信息返回
                    ExpeditionPanel.onRallyRegimentInfo(pack);
                } else if (pType == -31972) {
                    // 星海集结目的地信息返回
                    ExpeditionPanel.onRallyDestination(pack);
                } else if (pType == -31946) {
                    // totem info (reply to 0x1336)
                    CityPanel.handleCityUpdateSilent(pack);
                } else if (pType == -31947) {
                    // totem control (reply to 0x1335)
                    CityPanel.handleCityUpdate(pack);
                } else if (pType == -31232) {
                    // 原军情窗口移动本省参数返回
                    ArmyMenuScreen.onMoveParams(pack);
                } else if (pType == -32492 && BattleScreen.isPaused()) {
                    // an arena record's report (the record row flags it): the arena's reader; its
                    // waiting text is the HD tip
                    valneRen.gameHD.UiKit.setDialogShown(false);
                    // Java evaluates arguments left to right, so the byte is read before the long.
                    // The handler receives both values plus the stream positioned after them. This
                    // paused variant hides the HD UiKit dialog first, while the unpaused branch
                    // below closes TipPanel instead.
                    BattleScreen.applyMailContent(DataReader.readByte(pack), DataReader.readLong(pack), pack);
                } else if (pType == -32492) {
                    // 谍报信息返回
                    TipPanel.setOpen(false);
                    // When BattleScreen is not paused, the same byte-then-long header is read in
                    // the same order and passed to loadRecord instead.
                    BattleScreen.loadRecord(DataReader.readByte(pack), DataReader.readLong(pack), pack);
                } else if (pType == -32490) {
                    // 侦查信息返回
                    // 0x8116 <- sendDeleteMessage (op, box, id): fail, box, op, then the ids
                    // marked read or the box's list (kinds 0 and 7, the outbox, are list 1)
                    BattleScreen.handleMarkResponse(pack);
                } else if (pType == -32488) {
                    // 迁城信息返回
                    // 0x8118 <- sendMessage: result, the server's message, the sent mail for
                    // the outbox (list 1)
                    BattleScreen.handleDeleteResponse(pack);
                } else if (pType == -32486) {
                    // 兵力查看信息返回
                    BattleScreen.onTroopViewInfo(pack);
                } else if (pType == -32483) {
                    // 转城信息返回
                    BattleScreen.onCityTransferInfo(pack);
                } else if (pType == -30710) {
                    // 谍报信息重设返回
                    BattleScreen.onSpyInfoReset(pack);
                } else if (pType == -32481) {
                    // 新谍报信息返回
                    BattleScreen.onNewSpyInfo(pack);
                } else if (pType == -32464) {
                    // 任务列表返回
                    AchieveTaskPanel.onTaskListPacket(pack);
                } else if (pType == -32462) {
                    // 任务详情返回
                    AchieveTaskPanel.onTaskDetailPacket(pack);
                } else if (pType == -32460) {
                    // 领取奖励返回
                    AchieveTaskPanel.onGainAwardPacket(pack);
                } else if (pType == -32458) {
                    // 刷新任务返回
                    AchieveTaskPanel.onTaskRefreshPacket(pack);
                } else if (pType == -30976) {
                    // 远征攻城宝物信息
                    TreasureInfoPage.onTreasureInfo(pack);
                } else if (pType == -30974) {
                    // fight info, the reply to 0x1702 (Battle.requestFightInfo)
                    Battle.onFightInfo(pack);
                } else if (pType == -30970) {
                    // fight resumed, the reply to 0x1706 (Battle.requestFightInfo kind > 3)
                    Battle.onFightResume(pack);
                } else if (pType == -30972) {
                    // 攻城宝物升级
                    Battle.onTreasureUpgrade(pack);
                } else if (pType == -31696) {
                    // 军团列表返回 (0x8430, requestCountryOp): closes the corps tab's waiting tip
                    TipPanel.setOpen(false);
                    // The tip panel is closed before the entries are loaded, so the waiting tip
                    // goes away whatever loadStoreEntries then does with the data.
                    CountryPage.loadStoreEntries(pack);
                } else if (pType == -31694) {
                    // 创建军团返回 (0x8432, sendCountryCorpCreate)
                    CountryPage.loadDutyData(pack);
                } else if (pType == -31700) {
                    // 国家动态返回 (0x842C, requestCountryNews)
                    CountryPage.loadCountryNews(pack);
                } else if (pType == -31708) {
                    // 同盟列表返回 (0x8424, requestAlliance)
                    CountryPage.readUnionList(0, pack);
                } else if (pType == -31730) {
                    // 国家公告修改返回 (0x840E, sendCountryNoticeModify)
                    CountryPage.handleTechCommand(pack);
                } else if (pType == -31740) {
                    // 城市列表返回 (0x8404, requestCityList)
                    CountryPage.loadCityData2(pack);
                } else if (pType == -31732) {
                    // 国家捐献返回 (0x840C, sendCountryDonate)
                    CountryPage.onResourceUpdate(pack);
                } else if (pType == -31734) {
                    // 捐献积分/科技加点返回 (0x840A, sendDonateIntegral)
                    CountryPage.onCountryInfoClick(pack);
                } else if (pType == -31736) {
                    // 狮宫入口
                    CountryPage.enterLionPalace(pack);
                } else if (pType == -31738) {
                    // 国家成员列表返回 (0x8406, sendRolesRequest)
                    CountryPage.loadCountryData(pack);
                } else if (pType == -31728) {
                    // 加入申请列表返回 (0x8410, sendReqJoinList)
                    CountryPage.loadPendingJoin(pack);
                } else if (pType == -31722) {
                    // 官职列表返回 (0x8416, sendPacket5142)
                    CountryPage.loadDuties(pack);
                } else if (pType == -31718) {
                    // 游民列表返回 (0x841A, sendVagrantList)
                    CountryPage.loadCountry2(pack);
                } else if (pType == -31726) {
                    // 加入方式设置返回 (0x8412, sendReqJoinSet)
                    CountryPage.loadArmyAction(pack);
                } else if (pType == -31724) {
                    // 加入批量审批返回 (0x8414, sendCountryJoinCtrlWithCount)
                    CountryPage.handleJoinResult(pack);
                } else if (pType == -31716) {
                    // 游民设置返回 (0x841C, sendCountryVagrantSet)
                    CountryPage.handleWalkerResult(pack);
                } else if (pType == -31720) {
                    // 官职任免返回 (0x8418, sendCountryJoinCtrl: the duty page's appoint and remove)
                    CountryPage.handleVagrantResult(pack);
                } else if (pType == -31715) {
                    // 分配对象返回 (0x841D, sendAssignResourceTip)
                    CountryPage.assignTarget(pack);
                } else if (pType == -31714) {
                    // 分配资源返回 (0x841E, sendCountryAssignResource)
                    CountryPage.onAssignResourceResult(pack);
                } else if (pType == -31712) {
                    // 领取返回 (0x8420, requestSubsidy): 0 援助, 否则俸禄
                    if (DataReader.readByte(pack) == 0) {
                        // The selector byte was consumed by the if test, so enterCountry starts
                        // reading right after it.
                        CountryPage.enterCountry(pack);
                    } else {
                        // Any nonzero selector, not only 1, is the salary answer.
                        CountryPage.onSetCoin(pack);
                    }
                } else if (pType == -31710) {
                    // 申请资源返回 (0x8422, sendCountryApply)
                    CountryPage.handleApplyResponse(pack);
                } else if (pType == -31706) {
                    // 若游戏阶段为加载场景执行荣升，否则国家列表返回 (0x8426, requestNormalCountry)
                    if (CacheStore.getMode() == 1 && Clock.getState() == 71) {
                        // This is the same login page test used for the status codes: mode 1
                        // together with clock state 71. In every other case it is the country list
                        // page that requestNormalCountry asked for.
                        LoginFlow.onPromotion(pack);
                    } else {
                        CountryPage.handleTakeAddResponse(pack);
                    }
                } else if (pType == -31702) {
                    // 升级国家返回 (0x842A, requestCountryUpgrade)
                    CountryPage.applyUpgradeResult(pack);
                } else if (pType == -31704) {
                    // 同盟操作返回 (0x8428, sendNormalCountry)
                    CountryPage.showDiplomacyResult(pack);
                } else if (pType == -31686) {
                    // 军团成员设置返回 (0x843A, sendCountryCorpMemSetup)
                    CountryPage.applyCountryUpdate(pack);
                } else if (pType == -31690) {
                    // 军团成员列表返回 (0x8436, requestCorpRoleList)
                    CountryPage.loadArmyIfPresent(pack);
                } else if (pType == -31688) {
                    // 军团申请列表返回 (0x8438, requestCorpReqList)
                    CountryPage.loadRecruitSlot(pack);
                } else if (pType == -31692) {
                    // 军团信息返回 (0x8434, requestCountryCorpInfo)
                    CountryPage.loadCityData(pack);
                } else if (pType == -31684) {
                    // 军团加入方式返回 (0x843C, sendCountryCorpMemCtrl)
                    CountryPage.loadRecruitSlot(pack);
                } else if (pType == -31682) {
                    // 军团公告修改返回 (0x843E, sendCorpNoticeModify)
                    CountryPage.handleTechCommand(pack);
                } else if (pType == -31681) {
                    // 驻城设置为留用或支援
                    CountryPage.onGarrisonSetRole(pack);
                } else if (pType == -31662) {
                    // 可转换士兵返回 (0x8452, sendCreateCanConvertSoldiers)
                    CountryPage.loadCountryRanks(pack);
                } else if (pType == -31660) {
                    // 查看穿戴的粮草
                    CountryPage.viewWornItems(pack);
                } else if (pType == -31698) {
                    // 敌国信息返回 (0x842E, sendCountryMilitary)
                    CountryPage.loadCountry(pack);
                } else if (pType == -31680) {
                    // 建国信息返回 (0x8440, sendCreateCountryInfo)
                    CountryPage.handleRecruitMessage(pack);
                } else if (pType == -31678) {
                    // 换国返回 (0x8442, sendCreateCountry)
                    CountryPage.onJoinCountry(pack);
                } else if (pType == -31674) {
                    // 成员列表返回 (0x8446, requestCreateRoleList)
                    CountryPage.loadJoinResult(pack);
                } else if (pType == -31672) {
                    // 申请成员列表返回 (0x8448, sendCreateApplyRoleList)
                    CountryPage.applyRecruitData(pack);
                } else if (pType == -31669) {
                    // 置换武将返回参数
                    CountryPage.onSwapGeneralParams(pack);
                } else if (pType == -31667) {
                    // 参与成员操作返回 (0x844D, requestCreateRoleList)
                    CountryPage.loadRecruitResult(pack);
                } else if (pType == -31665) {
                    // 置换武将为家臣
                    CountryPage.onSwapToRetainer(pack);
                } else if (pType == -31664) {
                    // 设置佩带洗练石
                    CountryPage.onSetRefineStone(pack);
                } else if (pType == -31697) {
                    // 更新宫内阵型信息
                    CountryPage.updatePalaceFormation(pack);
                } else if (pType == -31699) {
                    // 取消返回 (0x842D, sendPacket5165)
                    CountryPage.showCancelResult(pack);
                } else if (pType == -32432) {
                    // 取价格返回
                    MarketScene.onPriceResult(pack);
                } else if (pType == -32430) {
                    // 直接购买返回
                    MarketScene.readExchangeResult(pack);
                } else if (pType == -30720) {
                    // 社交列表返回 (0x8800, requestSocialInfo)
                    ClanCityPage.handleMenuCommand(pack);
                } else if (pType == -30718) {
                    // 0x8802 (requestClanReqList 0x1802: byte slot + its table)
                    ClanCityPage.loadCityData(pack);
                } else if (pType == -30716) {
                    // 0x8804 (request 0x1804)
                    ClanCityPage.loadFiefData(pack);
                } else if (pType == -30714) {
                    // 军团战报列表返回 (0x8806, requestClanBattleReportList)
                    ClanCityPage.loadGuardList(pack);
                } else if (pType == -30712) {
                    // brother requests (0x8808, reply to sendEmptyPacket): loadItemTable 2
                    ClanCityPage.sendCommand(pack);
                } else if (pType == -30707) {
                    // 兵工其他制作返回
                    ClanCityPage.onOtherCraft(pack);
                } else if (pType == -32511) {
                    // 恢复血兵时更新恢复队列
                    RecoveryQueue.update(pack);
                } else if (pType == -30464) {
                    // 械斗更新次数返回
                    BattleMenu.onBrawlCount(pack);
                } else if (pType == -30460) {
                    // 清除冷却时间返回
                    BattleMenu.onCooldownCleared(pack);
                } else if (pType == -30456) {
                    // 刷新冷却时间返回
                    BattleMenu.onCooldownRefresh(pack);
                } else if (pType == -30458) {
                    // 准备攻击返回
                    BattleMenu.onAttackPrepare(pack);
                } else if (pType == -30462) {
                    // 更新邀请返回
                    BattleMenu.onInviteUpdate(pack);
                } else if (pType == -30454) {
                    // 更新联盟伤亡率返回
                    BattleMenu.onAllianceCasualty(pack);
                } else if (pType == -30452) {
                    // 获取联盟信息返回
                    BattleMenu.onAllianceInfo(pack);
                } else if (pType == -30442) {
                    // 刷新需要自动留守状态返回
                    BattleScreen.onCityTransferInfo(pack);
                } else if (pType == -30440) {
                    // 取得联盟相关信息返回
                    BattleMenu.onAllianceRelatedInfo(pack);
                } else if (pType == -30450) {
                    // 获取自己盟内成员数返回
                    BattleMenu.onMemberCount(pack);
                } else if (pType == -30448) {
                    // 给被攻压缩信息返回
                    BattleMenu.onAttackedSummary(pack);
                } else if (pType == -30444) {
                    // 武力值查询返回
                    BattleMenu.onForceQuery(pack);
                } else if (pType == -30446) {
                    // 援军兵力详细查询返回
                    BattleMenu.onReinforceDetail(pack);
                } else if (pType == -32384) {
                    // 成就列表返回
                    Achievement.parseAchievementList(pack);
                } else if (pType == -32382) {
                    // 新达成成就返回
                    Achievement.parseNewAchievements(pack);
                } else if (pType == -32380) {
                    // 成就内容返回
                    Achievement.parseAchievementContent(pack);
                } else if (pType == -32378) {
                    // 称号列表返回
                    Achievement.parseNicknameList(pack);
                } else if (pType == -32376) {
                    // 激活称号返回
                    Achievement.parseNicknameUseResult(pack);
                } else if (pType == -32374) {
                    // 金币激活称号返回
                    Achievement.parseUseGoldResult(pack);
                } else if (pType == -32373) {
                    // 称号显示切换返回
                    Achievement.parseChangeResult(pack);
                } else if (pType == -32744) {
                    // -32744 hands the opened stream to GameDialogs.onDialogData without reading
                    // any selector itself.
                    GameDialogs.onDialogData(pack);
                } else if (pType == -30432) {
                    // 帮助设置返回
                    ServerShift.applyServerName(pack);
                } else if (pType == -30430) {
                    // 帮助列表返回
                    ServerShift.handleServerList(pack);
                } else if (pType == -30428) {
                    // 帮助详情返回
                    ServerShift.handleShiftResult(pack);
                } else if (pType == -30426) {
                    // 帮助返回上级返回
                    ServerShift.prepareShiftConfirm(pack);
                } else if (pType == -30424) {
                    // 帮助关闭返回
                    ServerShift.handleShiftMessage(pack);
                } else if (pType == -30416) {
                    // 占卜改名返回
                    GroupPanel.onRename(pack);
                } else if (pType == -30414) {
                    // 占卜属性转移返回
                    GroupPanel.onAttributeTransfer(pack);
                } else if (pType == -30412) {
                    // 占卜技能设置返回
                    GroupPanel.onSkillSet(pack);
                } else if (pType == -30410) {
                    // 占卜属性重置返回
                    GroupPanel.onAttributeReset(pack);
                } else if (pType == -30408) {
                    // 开方
                    GroupPanel.onOpen(pack);
                } else if (pType == -30406) {
                    // 刷新骰子图片
                    GroupPanel.refreshDice(pack);
                } else if (pType == -30405) {
                    // 解说命格
                    GroupPanel.onFateExplain(pack);
                } else if (pType == -30404) {
                    // 抽取奖品
                    GroupPanel.onDrawPrize(pack);
                } else if (pType == -30403) {
                    // 弃卦
                    GroupPanel.onDiscard(pack);
                } else if (pType == -30402) {
                    // 生成一卦
                    GroupPanel.onDivine(pack);
                } else if (pType == -32734) {
                    // 每日指引列表返回
                    ListMenuScreen.load(pack);
                } else if (pType == -32761) {
                    // 创建角色成功后发送激活游戏广播
                    LoginFlow.onActivationBroadcast(pack);
                } else if (pType == -8192) {
                    // 不做处理
                } else if (pType == -8191) {
                    // 新闻信息
                    VipChannel.applyFriendData(pack);
                } else if (pType == -8190) {
                    // Process信息
                    VipChannel.loadTaskList(pack);
                } else if (pType == -8189) {
                    // Task信息
                    VipChannel.applyVipReward(pack);
                } else if (pType == -8188) {
                    // 客服
                    VipChannel.loadNewsTitles(pack);
                } else if (pType == -8187) {
                    // vip信息
                    VipChannel.applyNewHandState(pack);
                } else if (pType == -8185) {
                    // vip升级
                    VipChannel.applyNoticeData(pack);
                } else if (pType == -8184) {
                    // 转盘抽奖返回
                    VipChannel.showClaimResult(pack);
                } else if (pType == -8183) {
                    // 转盘奖励返回
                    VipChannel.handleVipState(pack);
                } else if (pType == -8182) {
                    // icon返回
                    VipChannel.handleUpgradeClaim(pack);
                } else if (pType == -8181) {
                    // 通知返回
                    VipChannel.handlePurchaseResult(pack);
                } else if (pType == -8180) {
                    // -8180 likewise passes the stream, unread by this class, straight to
                    // VipChannel.setVipKindLevel.
                    VipChannel.setVipKindLevel(pack);
                } else if (pType == -8176) {
                    // vip分成活动返回
                    VipActivityPanel.onVipInfoResponse(pack);
                } else if (pType == -8174) {
                    // vip活动领取
                    VipActivityPanel.onDayRewardResponse(pack);
                } else if (pType == -8172) {
                    // vip担保活动放款返回
                    VipActivityPanel.onUpgradeInfoResponse(pack);
                } else if (pType == -8170) {
                    // vip无疑活动返回
                    VipActivityPanel.onUpgradeRewardResponse(pack);
                } else if (pType == -8168) {
                    // vip活动放款退款返回
                    VipActivityPanel.onVipLevelResponse(pack);
                } else if (pType == -32732) {
                    // 关注返回
                    AccountBindScreen.showLoginResult(pack);
                } else if (pType == -7672) {
                    // 分享返回
                    if ((PlatformInfo.getChannel().startsWith("appstore") && PlatformInfo.getSubChannel().startsWith("gamebox"))
                            || (PlatformInfo.getChannel().startsWith("gamebox") && PlatformInfo.getSubChannel().startsWith("inhouse"))) {
                        // The share reply goes to ShareReward when the channel and sub-channel
                        // start with either of the two prefix pairs tested above. Because
                        // startsWith is used, longer names with those prefixes also match. Every
                        // other combination, including a matching channel whose sub-channel lacks
                        // its partner prefix, goes to ShareSettings.
                        ShareReward.onShareReward(pack);
                    } else {
                        ShareSettings.onShareResult(pack);
                    }
                } else if (pType == -32731) {
                    // 绑定账号返回
                    LoginFlow.verifyAccount(pack);
                } else if (pType == -7680) {
                    // A类加速和洗点返回
                    HdGameState.handleHdA(pack);
                } else if (pType == -7676) {
                    // B类加速和洗点和恢复军队返回
                    HdGameState.handleHdB(pack);
                } else if (pType == -7678) {
                    // A/B类加速和洗点和恢复军队返回
                    HdGameState.handleHdC(pack);
                } else if (pType == -7674) {
                    // vip充值加成放款返回
                    HdGameState.handleHdD(pack);
                } else if (pType == -7648) {
                    // vip免费卡领取返回
                    VipPanel.onFreeCardClaim(pack);
                } else if (pType == -7647) {
                    // vip启动返回
                    VipPanel.onActivate(pack);
                } else if (pType == -7646) {
                    // vip续费返回
                    VipPanel.onRenew(pack);
                } else if (pType == -7645) {
                    // 订单
                    VipPanel.onOrder(pack);
                } else if (pType == -7644) {
                    // 是否在台湾的领取软妹币返回
                    VipPanel.onCurrencyClaim(pack);
                } else if (pType == -7632) {
                    // 增加城市自动收获次数返回
                    BattleScreen.loadRecords(pack);
                } else if (pType == -7630) {
                    // 更新下栏物流框
                    TipPanel.setOpen(false);
                    // As in -31696, the tip panel is closed first and the section list is parsed
                    // after it.
                    BattleScreen.parseSectionList(pack);
                } else if (pType == -7626) {
                    // 恢复军队返回
                    BattleScreen.handleReplyListResponse(pack);
                } else if (pType == -7600) {
                    // 自动收获返回是否城内0
                    StudyPanel.onAutoHarvest(pack);
                } else if (pType == -7584) {
                    // 请求刷新人物时间信息返回
                    ArenaPanel.onTimeInfoRefresh(pack);
                } else if (pType == -7580) {
                    // 设置战报为已读返回
                    ArenaPanel.onReportRead(pack);
                } else if (pType == -7576) {
                    // 攻城宝物升级返回
                    ArenaPanel.onTreasureUpgrade(pack);
                } else if (pType == -7582) {
                    // 取得段位排行榜返回
                    ArenaPanel.onRankList(pack);
                } else if (pType == -7578) {
                    // 镇国鼎升级返回
                    ArenaPanel.onCauldronUpgrade(pack);
                } else if (pType == -7574) {
                    // 挑战返回
                    ArenaPanel.onChallenge(pack);
                } else if (pType == -7572) {
                    // 挑战冷却时间清空返回
                    ArenaPanel.onChallengeCooldownCleared(pack);
                } else if (pType == -7570) {
                    // 复仇冷却时间清空返回
                    ArenaPanel.onRevengeCooldownCleared(pack);
                } else if (pType == -7568) {
                    // 更新获得段位返回
                    ArenaPanel.onRankGained(pack);
                } else if (pType == -7566) {
                    // 请求分享平台列表的返回
                    ShareDialog.showAmount(pack);
                } else {
                    // A code inside the system ranges that matches no test is only logged. The
                    // reader is still closed below, and the method returns false, the same value
                    // as for a handled code.
                    ScreenInfo.log("未知响应数据包：pType=" + pType);
                }
            }
            // ===================== HD游戏阶段响应 (-24576 ~ -20481) =====================
            else if (pType >= -24576 && pType <= -20481) {

                // The HD range reads as 0xA000 to 0xAFFF unsigned: -24576 is 0xA000, -20481 is
                // 0xAFFF, and -24304 is 0xA110. Several replies here go to
                // valneRen.gameHD.RoleManager, written fully qualified because the imported
                // RoleManager is the one from valneRen.game.
                if (pType == -24304) {
                    // 请求玩家处理新手状态开始新手1
                    NewhandRequest.onNewbieStepOne(pack);
                } else if (pType == -24279) {
                    // 请求玩家处理新手状态开始新手2
                    NewhandRequest.onNewbieStepTwo(pack);
                } else if (pType == -24272) {
                    // 请求拥有道具清数
                    ItemRequest.onItemCount(pack);
                } else if (pType == -24271) {
                    // 装备强化
                    ItemRequest.onEquipEnhance(pack);
                } else if (pType == -24252) {
                    // 武将使用经验道具
                    ItemRequest.onExpItemUse(pack);
                } else if (pType == -24245) {
                    // 请求国家薪水回调
                    valneRen.gameHD.RoleManager.reqCountryGetSalaryResult(pack);
                } else if (pType == -24270) {
                    // 请求人物状态列表返回
                    valneRen.gameHD.RoleManager.reqRoleStatusListResult(pack);
                } else if (pType == -24224) {
                    // 取商品列表返回
                    ShopPage.onGoodsList(pack);
                } else if (pType == -24222) {
                    // 购买商品返回
                    ShopPage.onBuyResult(pack);
                } else if (pType == -24192) {
                    // 成就系统返回
                    valneRen.gameHD.RoleManager.respAchievementList(pack);
                } else if (pType == -24190) {
                    // 请求成就内容
                    valneRen.gameHD.RoleManager.respAchievementCont(pack);
                } else if (pType == -24189) {
                    // 请求尺码列表返回
                    valneRen.gameHD.RoleManager.respNicknameList(pack);
                } else if (pType == -24186) {
                    // 成就头衔类返回
                    valneRen.gameHD.RoleManager.respAchieveShowCtrl(pack);
                } else if (pType == -24188) {
                    // 成就系统激活尺码返回
                    valneRen.gameHD.RoleManager.respActivationNickname(pack);
                } else if (pType == -24185) {
                    // 领取奖品返回
                    valneRen.gameHD.RoleManager.respGainAward(pack);
                } else if (pType == -24191) {
                    // 武将奇遇一返回
                    Achievement.onGeneralAdventure(pack);
                } else if (pType == -23982) {
                    // 寻觅信息返回
                    GeneralRequest.onSearchInfo(pack);
                } else if (pType == -23951) {
                    // 更改武将格子数返回
                    GeneralRequest.onSlotCountChange(pack);
                } else if (pType == -23949) {
                    // 武将转化返回
                    GeneralRequest.onConvert(pack);
                } else if (pType == -22208) {
                    // 活动列表返回
                    ActivityRequest.applyActivityGroups(pack);
                } else if (pType == -22207) {
                    // 活动详情返回
                    ActivityRequest.applyActivityResult(pack);
                } else {
                    // Unknown HD codes are logged with the same text as unknown system codes, so
                    // the log line does not show which range the code fell in.
                    ScreenInfo.log("未知响应数据包：pType=" + pType);
                }
            } else {
                // Any code outside all three ranges is logged without a handler, for example
                // -16384 (0xC000 unsigned) or any non-negative code. The reader opened above is
                // still closed.
                ScreenInfo.log("未知响应数据包：pType=" + pType);
            }

            // Runs once for every non-status code after the chosen branch returns. A handler that
            // stopped reading early leaves bytes behind, and the next call opens the reader again
            // on its own resp.
            DataReader.close(pack);
        }

        // True after a status branch and false after any dispatch, so the return value tells a
        // caller only whether the code was one of -1 to -5.
        return done;
    }
}
