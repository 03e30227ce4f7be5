package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import launch.Host;

import main.CanvasNM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.CountryArea;
import standin.EconomyArea;

import valneRen.Clock;
import valneRen.data.GameData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.gameHD.NewMenuPage;
import valneRen.gameHD.comUI.CommandGroupTable;

/**
 * Job 13, from the world map: the root menu's country row opens page 8, which asks for the member
 * list and shows the stand-in's players of the same country (also in the member list that keys
 * open from tab 0 and BACK closes); the king claims the salary (coin changes on both sides), a
 * second claim the same day shows the refusal; tab 0's treasury refuses a donation below level
 * 30 (its message's OK closes it), its apply panel moves coin from the country to the player on
 * both sides, after which the king assigns treasury coin to a member, and a level-30 lord's
 * donation moves it back; a corps' member claims the country's aid; the news tab reads the country's news,
 * the alliance tab its allies; a corps is asked to take the player; the change-country button's
 * answer opens the list of countries, which closes. The rankings' country tab opens another
 * country's detail, whose change is asked, and the player's own country's page. The player
 * creates a corps and leads it (vice leaders, members, applicants, join mode).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CountryJobTest {
   private Host host;
   private CountryArea area;

   @Before
   public void startApp() throws Exception {
      host = new Host();
      host.frames(9000);
      area = host.server.area(CountryArea.class);
   }

   @After
   public void stopServer() {
      host.stop();
   }

   @Test
   public void countryPageMembersSalaryDonateAlliance() throws Exception {
      host.enter("hero1");
      // EXTRA opens the root menu; its row 6 (country) and that column's row 0 (overview), as
      // CityCoordPage.updateInput picks them
      CanvasNM.pendingKeys |= CanvasNM.KEY_EXTRA;
      host.until("root menu", () -> CityCoordPage.cityMenuIndex == 0 && CityCoordPage.actionDelay == 2, 5000);
      CityCoordPage.cityLayerFlags[0] = 6;
      // (the country info the login's country choice read is dropped: the overview asks its own)
      CountryPage.descText = null;
      CityCoordPage.openCurrentPage();
      CityCoordPage.handleRankMenu();
      assertEquals(8, Clock.getPage());
      // the page's per-frame handler lays out the selected tab; the member list comes from the stand-in
      host.until("tab laid out", () -> CountryPage.counter == 0, 10000);
      host.until("members", () -> CountryPage.cityTextGrid != null && CountryPage.cityTextGrid[0] != null, 10000);
      assertEquals(Arrays.asList("hero1", "Elder1A", "Elder1B"), Arrays.asList(CountryPage.cityTextGrid[0]));

      // the page takes keys: DOWN to tab 0's members row, OK opens the officials' view, whose
      // member page asks the officials' list (0x1406 kind 4) and lists the same players
      int lists = area.seen.get(0x1406);
      host.play("key DOWN; key DOWN; key DOWN; key DOWN; key OK");
      host.until("member page", () -> CountryPage.actionActive == 1 && ItemList.getItemCount("member") == 3
            && area.seen.get(0x1406) == lists + 1, 10000);
      officials();
      // BACK on the member page closes the view; tab 0 is laid out again
      host.play("key BACK");
      host.until("view closed", () -> CountryPage.actionActive == 0 && MenuGroup.getItemCount("Tab_Situation_CmdList") == 10, 5000);
      assertEquals(8, Clock.getPage());
      overviewAndCities();

      // standing tab, salary row: the country's first member is its king (duty 0 in the login
      // reply), who may claim: the coin changes on both sides
      assertEquals(0, Role.getCountryDuty());
      CountryPage.openCountry(1);
      host.until("standing tab", () -> CountryPage.counter == 1, 5000);
      // its member list (the row's button) opens on tab 1; tabs 0, 2 and 3 (duties, offer,
      // merit) list the members from their own answers (0x1406 kind 0-3); fame is the role's
      // honor, merit the member's; the return button closes it
      host.play("wait 500; tap 580 257");
      host.until("rank list", () -> ItemList.getItemCount("memberrank") == 3 && !CountryPage.hasFlag(2), 10000);
      int[][] tabs = {{285, 0}, {484, 2}, {550, 3}};
      for (int[] t : tabs) {
         host.play("tap " + t[0] + " 103");
         host.until("rank tab " + t[1], () -> CountryPage.dataKind == t[1] && !CountryPage.hasFlag(1 << t[1])
               && ItemList.getItemCount("memberrank") == 3, 10000);
      }
      assertEquals(Arrays.asList("hero1", 0L, 120L), Arrays.asList(CountryPage.cityTextGrid[3][0], CountryPage.cityLongA[0], CountryPage.cityLongC[0]));
      tapMenu("memberrank", "return");
      host.until("rank list closed", () -> CountryPage.actionActive == 0 && CountryPage.cityTextGrid == null, 5000);
      EconomyArea.Purse purse = EconomyArea.of(host.server).purse("hero1");
      long before = purse.coin;
      CountryPage.armyLoadState = 1;
      CountryPage.runTabAction();
      host.until("salary paid", () -> ("+500" + TextTable.getText(592, "", null)).equals(TipPanel.getTipText()), 10000);
      assertEquals(System.currentTimeMillis() / 86400000L, area.member(host.server, "hero1").salaryDay);
      // the salary's notice (onSetCoin: showType mode 0) is up and drawn by the dialog draw
      assertTrue(TipPanel.isActiveFlag());
      assertTrue(purse.coin >= before + 500 && purse.coin < before + 600);
      host.until("same coin", () -> Role.getCoin() == purse.coin, 5000);
      // a second claim the same day (the row again, its waiting tip replaces the notice): the
      // stand-in refuses, the game shows the refusal and the coin stays
      long paid = purse.coin;
      CountryPage.runTabAction();
      host.until("claimed twice", () -> "paid today".equals(TipPanel.getTipText()), 10000);
      assertTrue(purse.coin < paid + 100);
      host.play("key OK");
      host.until("notice closed", () -> !TipPanel.isShowing() && !TipPanel.isActiveFlag(), 5000);

      // tab 0's treasury button (DOWN x8, OK) opens the treasury; its first button, the coin and
      // food donation, is refused by the game below level 30: its message (377) has one button,
      // whose OK closes it, and the treasury goes on
      CountryPage.openCountry(0);
      host.until("overview tab", () -> CountryPage.counter == 0, 5000);
      host.play("key DOWN; key DOWN; key DOWN; key DOWN; key DOWN; key DOWN; key DOWN; key DOWN; key OK");
      host.until("treasury", () -> CountryPage.actionActive == 1, 5000);
      tapStore(0);
      host.until("level 30", () -> TipPanel.isShowing() && TextTable.getText(377, "", null).equals(TipPanel.getTipText())
            && MenuGroup.getItemCount(TipPanel.cmdListId) == 1, 5000);
      host.play("key OK");
      host.until("refusal closed", () -> !TipPanel.isShowing() && !TipPanel.isActiveFlag(), 5000);
      assertEquals(null, area.seen.get(0x140C));
      assertEquals(0, CountryPage.subState);

      // the apply button: 200 coin from the treasury (the king holds right 10); both purses change
      long held = purse.coin;
      long treasury = area.nation(valneRen.data.GameData.getCountryId()).coin;
      tapStore(2);
      host.until("apply panel", () -> CountryPage.subState == 9, 5000);
      tapMenu("apply", "input1");
      host.play("text 200");
      tapMenu("apply", "sureapply");
      host.until("applied", () -> purse.coin >= held + 200 && Role.getCoin() == purse.coin, 10000);
      assertTrue(purse.coin < held + 300);
      assertEquals(treasury - 200, area.nation(valneRen.data.GameData.getCountryId()).coin);
      host.play("key OK");
      host.until("answer closed", () -> !TipPanel.isShowing() && CountryPage.subState == 0, 5000);

      // the king assigns treasury coin (the apply answer brought the treasury's coin): the
      // treasury's second button opens the member list, a row (tapped twice) asks what the player
      // may receive (0x141D), the choice panel's coin button opens the amount bar (at the smaller
      // of the treasury and that), its confirm sends 0x141E
      assertEquals(treasury - 200, valneRen.data.GameData.getCountryCoin());
      // the treasury's header and the apply panel's "still to hand out" draw the same
      assertEquals(treasury - 200, GameData.getCoinBase());
      assertEquals(treasury - 200, GameData.getCoinLeft());
      tapStore(1);
      host.until("assign list", () -> CountryPage.subState == 17 && ItemList.getItemCount("memberrank") == 3, 10000);
      short[] rows = ItemList.getListMetrics("memberrank");
      String row = "tap " + (rows[0] + 40) + " " + (rows[1] + ItemList.getItemOffset("memberrank", 1) - rows[4] + 8);
      host.play(row + "; " + row);
      host.until("assign choice", () -> area.seen.getOrDefault(0x141D, 0) == 1 && CountryPage.subState == 6, 10000);
      // its waiting notice (353) closed with the answer: no text over the choice panel
      assertTrue(!TipPanel.isShowing() && !TipPanel.textActive);
      tapMenu("sui_donate", "sui_donate0");
      host.until("assign bar", () -> CountryPage.subState == 19, 5000);
      long stock = area.nation(valneRen.data.GameData.getCountryId()).coin;
      long give = Math.min(stock, CountryArea.ASSIGN_LIMIT);
      EconomyArea.Purse theirs = EconomyArea.of(host.server).purse("Elder1A");
      long had = theirs.coin;
      tapMenu("adjust", "adjustsure");
      host.until("assigned", () -> area.member(host.server, "Elder1A").assignedCoin == give && CountryPage.subState == 17, 10000);
      assertEquals(stock - give, area.nation(valneRen.data.GameData.getCountryId()).coin);
      assertEquals(had + give, theirs.coin);
      host.until("assign answered", () -> valneRen.data.GameData.getCountryCoin() == stock - give, 10000);
      host.until("assign answer closed", () -> !TipPanel.isShowing(), 5000);
      host.play("key BACK");
      host.until("assign list closed", () -> CountryPage.subState == 0, 5000);

      // a level-30 lord donates coin: the donation panel's coin button, the amount bar (at the
      // limit the apply answer gave, the player's coin) and its confirm; both sides take it
      Role.setLevel(30);
      tapStore(0);
      host.until("donate panel", () -> CountryPage.subState == 4, 5000);
      tapMenu("sui_donate", "sui_donate0");
      host.until("amount bar", () -> CountryPage.subState == 13, 5000);
      long coin = purse.coin;
      long limit = CountryPage.adjustMax;
      assertTrue(limit > 1000);
      tapMenu("adjust", "adjustsure");
      host.until("donated", () -> area.member(host.server, "hero1").contribution == 30 + limit && Role.getCoin() == purse.coin, 10000);
      assertTrue(purse.coin >= coin - limit && purse.coin < coin - limit + 100);
      assertEquals(stock - give + limit, area.nation(valneRen.data.GameData.getCountryId()).coin);
      host.until("answer shown", () -> !TipPanel.isShowing(), 5000);

      // the treasury's last button leaves it for tab 0; the news tab: the donation is the newest item
      tapStore(5);
      host.until("treasury left", () -> CountryPage.actionActive == 0, 5000);
      techAndDraft();
      CountryPage.openCountry(2);
      host.until("news", () -> CountryPage.eventTexts != null, 10000);
      assertEquals(3, CountryPage.eventTexts.length);
      assertEquals("hero1 +" + limit + "/0", CountryPage.eventTexts[0]);
      host.until("news rows", () -> ItemList.getItemCount("trends") == 3, 5000);
      // a news row tapped twice asks for its detail (0x142E); the answer lays out the invaders' list
      // under the item's headline, its return button closes it
      short[] newsRows = ItemList.getListMetrics("trends");
      String newsRow = "tap " + (newsRows[0] + 200) + " " + (newsRows[1] + ItemList.getItemOffset("trends", 0) - newsRows[4] + 10);
      // (one tap opens the selected row, unless the first is taken by what went before)
      int details = area.seen.getOrDefault(0x142E, 0);
      host.play(newsRow + "; wait 300");
      if (area.seen.getOrDefault(0x142E, 0) == details) {
         host.play(newsRow);
      }
      host.until("news detail", () -> CountryPage.actionActive == 3 && CountryPage.municipalNames != null, 10000);
      assertEquals(CountryPage.eventTexts[0], CountryPage.locationTitle);
      assertEquals("Elder2A", CountryPage.municipalNames[0]);
      tapMenu("trendsEnemy", "trendsEnemy_return");
      host.until("news detail closed", () -> CountryPage.actionActive == 0, 5000);

      // alliance tab: the stand-in's allies of the country
      CountryPage.openCountry(4);
      host.until("allies", () -> CountryPage.allyNames != null && CountryPage.allyNames[0] != null, 10000);
      assertEquals(1, CountryPage.allyNames[0].length);
      // an ally row tapped twice opens the ally popup (showAllyPopup 0), whose return closes it
      host.until("ally row", () -> ItemList.getItemCount("ally") == 1, 5000);
      short[] allyRows = ItemList.getListMetrics("ally");
      String allyRow = "tap " + (allyRows[0] + 200) + " " + (allyRows[1] + ItemList.getItemOffset("ally", 0) - allyRows[4] + 20);
      host.play(allyRow + "; " + allyRow);
      host.until("ally popup", () -> CountryPage.actionActive == 5 && MenuGroup.getItemCount("ally_pop") == 2, 5000);
      tapRow("ally_pop", 1);
      host.until("ally popup closed", () -> CountryPage.actionActive == 0, 5000);

      // corps tab: the stand-in's corps (5 a page), and the waiting popup closes with the answer
      CountryPage.openCountry(3);
      host.until("corps", () -> ItemList.getItemCount("tabarmy") == Math.min(5, area.corps.size()), 10000);
      assertEquals(area.corps.get(0).name, CountryPage.armyNames[0][0]);
      host.until("no waiting popup", () -> !TipPanel.isShowing(), 5000);
      // a corps row tapped twice opens the join confirm; its first button asks to join (0x143A
      // stage 0), the stand-in records the applicant and the answer's message is shown
      short[] corpsRows = ItemList.getListMetrics("tabarmy");
      String corpsRow = "tap " + (corpsRows[0] + 200) + " " + (corpsRows[1] + ItemList.getItemOffset("tabarmy", 0) - corpsRows[4] + 20);
      host.play(corpsRow + "; " + corpsRow);
      host.until("join confirm", () -> CountryPage.actionActive == 4 && CountryPage.armyTypeCode == 1, 5000);
      host.play("tap 400 217");
      host.until("joined", () -> area.corps.get(0).applicants.size() == 1 && "asked to join".equals(TipPanel.getTipText()), 10000);
      host.play("key OK");
      host.until("join answer closed", () -> !TipPanel.isShowing() && CountryPage.actionActive == 0, 5000);
      // the top-right button asks to change country (0x1442); the stand-in's answer closes its waiting tip
      host.play("tap " + (CountryPage.footerRect[0] + 10) + " " + (CountryPage.footerRect[1] + 10));
      host.until("change asked", () -> area.seen.getOrDefault(0x1442, 0) == 1, 5000);
      host.until("change answered", () -> !TipPanel.isShowing(), 5000);
      // the answer opens the change-country list, which asks its first page (0x1426) and lists the
      // stand-in's countries, the player's among them; its return button closes it
      host.until("change list", () -> CountryPage.actionActive == 6 && area.seen.getOrDefault(0x1426, 0) == 1
            && !CountryPage.changeActive && ItemList.getItemCount("changecountry") == CountryPage.countryNames.length, 5000);
      assertTrue(CountryPage.countryNames.length > 1 && Arrays.asList(CountryPage.countryNames).contains(GameData.getCountryName()));
      tapMenu("changecountry", "changecountry_return");
      host.until("change list closed", () -> CountryPage.actionActive == 0 && ItemList.getItemCount("changecountry") == 0, 5000);
      tapReturn();
      host.until("world map", () -> Clock.getPage() == 6, 5000);
      // the root menu the page was opened from is still up (its country column), laid out again:
      // a tap on the root column's first row opens that row's column; BACK twice closes the menu
      short[] root = CityCoordPage.pageRects[0];
      host.play("tap " + (root[0] + root[2] / 2) + " " + (root[1] + CityCoordPage.cityTitleOffset / 2));
      host.until("first column", () -> CityCoordPage.cityMenuIndex == 1, 5000);
      host.play("key BACK; key BACK");
      host.until("root menu closed", () -> CityCoordPage.cityMenuIndex == -1, 5000);
      nationRowsAndHud();
      topListCountryView();
      host.play("key BACK");
      host.until("map again", () -> Clock.getPage() == 6, 5000);
      ownCorps();
   }

   private void overviewAndCities() throws Exception {
      // tab 0's rows show the country's info, asked (0x100A) as the tab is laid out: the king (the
      // country's first player), its rank by members, its cities (the players' own: hero1's), its
      // members (hero1 and the two officers) and its tech level
      host.until("country info", () -> "hero1".equals(CountryPage.descText), 5000);
      assertEquals(Arrays.asList(1, 1, 3, 0), Arrays.asList(CountryPage.level, CountryPage.members, CountryPage.cities, CountryPage.years));
      // the cities row (DOWN x3, OK) opens the city list, which asks its first slot (0x1404) and
      // lists the stand-in's cities of the country: hero1's, by its lord and its country
      host.play("key DOWN; key DOWN; key DOWN; key OK");
      host.until("city list", () -> CountryPage.actionActive == 1 && CountryPage.cmdIndex == 3 && ItemList.getItemCount("city") == 1, 10000);
      assertEquals("hero1", CountryPage.cityMessages[0][0]);
      assertEquals(GameData.getCountryName(), GameData.getCountryName(CountryPage.byteTableA[0][0]));
      // its second tab asks that slot's first page
      int asked = area.seen.get(0x1404);
      host.play("tap 384 103");
      host.until("second slot", () -> area.seen.get(0x1404) == asked + 1 && CountryPage.cityIndex == 1
            && CountryPage.cityOwnerNames[1] != null && ItemList.getItemCount("city") == 1, 10000);
      // its fourth button (the return; the four share one stripped name) closes it to tab 0
      int w = TipPanel.iconWidth(40);
      short[] p = GameDialogs.panelRect;
      host.play("tap " + (p[0] + p[2] - w / 2) + " " + (GameDialogs.bottomY + TipPanel.iconHeight(40) / 2));
      host.until("city list closed", () -> CountryPage.actionActive == 0 && MenuGroup.getItemCount("Tab_Situation_CmdList") == 10, 5000);
   }

   private void techAndDraft() throws Exception {
      // tab 0's tech level row (DOWN x5, OK) opens the tech panel (three add buttons, donation,
      // return); an add by a duty the game does not name king, chancellor or grand commander is
      // refused by the game (401, a hidden string: an empty message) and nothing is sent
      host.until("no message", () -> !TipPanel.textActive && !TipPanel.isShowing(), 5000);
      host.play("key DOWN; key DOWN; key DOWN; key DOWN; key DOWN; key OK");
      host.until("tech panel", () -> CountryPage.actionActive == 1 && CountryPage.cmdIndex == 5
            && MenuGroup.getItemCount("techinfo") == 5, 5000);
      tapTech(0);
      host.until("not an official", () -> TipPanel.textActive && TextTable.getText(401, "", null).equals(TipPanel.textValue), 5000);
      assertEquals(null, area.seen.get(0x142A));
      // the level-30 lord donates all his gold (0x140A kind 1); the stand-in gives the country a
      // hundred points a gold and sends the country data (0x842A), which the panel shows: the
      // points an added point spends, the treasury's coin
      EconomyArea.Purse purse = EconomyArea.of(host.server).purse("hero1");
      CountryArea.Nation nation = area.nation(GameData.getCountryId());
      long gold = valneRen.data.Wallet.getGold();
      assertTrue(gold > 0 && purse.gold == gold);
      tapTech(3);
      host.until("donate panel", () -> CountryPage.donateState == 2, 5000);
      tapMenu("sui_donate", "sui_donate1");
      host.until("gold bar", () -> CountryPage.donateState == 4 && CountryPage.adjustMax == gold, 5000);
      tapMenu("adjust", "adjustsure");
      host.until("donate confirm", () -> CountryPage.donateState == 6, 5000);
      host.play("key OK");
      host.until("donated", () -> area.seen.getOrDefault(0x140A, 0) == 1 && GameData.getStock() == gold * 100, 10000);
      assertEquals(gold * 100, nation.points);
      assertEquals(0, purse.gold);
      assertEquals(nation.coin, GameData.getTotal());
      host.until("donate message", () -> TipPanel.isShowing() && ("+" + gold * 100 + " points").equals(TipPanel.getTipText()), 5000);
      // only the donation's message shows: the add point's notice does not rise over it
      assertTrue(!"\u589e\u52a0\u6210\u529f".equals(TipPanel.textValue));
      host.play("key OK");
      host.until("message closed", () -> !TipPanel.isShowing(), 5000);
      tapMenu("sui_donate", "sui_donate2");
      host.until("tech info", () -> CountryPage.donateState == 0, 5000);
      // an added point (0x142A, tech 0, one point): the two duty checks read the hidden text 330
      // with different defaults ("" in handleTechInfoInput, 国王 in updateDonate), so the king's
      // duty is named as each reads it; the stand-in spends a point on the tech, and the panel
      // shows the points left
      java.lang.reflect.Field names = GameData.class.getDeclaredField("dutyGroupNames");
      names.setAccessible(true);
      GameData.dutyGroups = new short[][] {{(short) Role.getCountryDuty()}};
      names.set(null, new String[][] {{TextTable.getText(330, "", null)}});
      tapTech(0);
      host.until("add confirm", () -> CountryPage.donateState == 5, 5000);
      names.set(null, new String[][] {{TextTable.getText(330, "di_\u56fd\u738b", null)}});
      host.play("key OK");
      host.until("added", () -> area.seen.getOrDefault(0x142A, 0) == 1 && GameData.getStock() == gold * 100 - 1, 10000);
      assertEquals(1, nation.tech);
      GameData.dutyGroups = null;
      // its return button closes it to tab 0, whose tech level row shows the new level
      host.until("add answered", () -> !TipPanel.isShowing(), 5000);
      tapTech(4);
      host.until("tech panel closed", () -> CountryPage.actionActive == 0 && MenuGroup.getItemCount("Tab_Situation_CmdList") == 10, 5000);
      host.until("tech level", () -> CountryPage.years == 1, 5000);

      // the draft row (DOWN x9, OK) opens the requisition panel, its three orders' rows; with no
      // order held the game refuses a pick (341, a hidden string, which its tip does not show) and
      // nothing is sent
      host.play("key DOWN; key DOWN; key DOWN; key DOWN; key DOWN; key DOWN; key DOWN; key DOWN; key DOWN; key OK");
      host.until("draft panel", () -> CountryPage.actionActive == 1 && CountryPage.cmdIndex == 9
            && ItemList.getItemCount("requitool") == 3, 5000);
      host.play(listRow("requitool", 2) + "; wait 300");
      assertEquals(0, CountryPage.lastAction);
      assertEquals(null, area.seen.get(0x1452));
      // with an order of the third row (item 113) in the depot, which the game fetches as its depot
      // page does, the row asks its soldiers (0x1452 kind 0) and the panel lists the stand-in's
      EconomyArea.of(host.server).depot("hero1").items.put((short) 113, new int[] {0, 1});
      valneRen.data.DataLoader.requestDepot();
      host.until("order held", () -> GameData.requisitionCount() == 1, 5000);
      host.play(listRow("requitool", 2));
      host.until("soldiers", () -> area.seen.getOrDefault(0x1452, 0) == 1 && CountryPage.lastAction == 1
            && ItemList.getItemCount("requiArmy") == 3, 10000);
      assertEquals(Arrays.asList((short) 1, (short) 2, (short) 3), Arrays.asList(CountryPage.armyCosts[0][0], CountryPage.armyCosts[0][1], CountryPage.armyCosts[0][2]));
      assertEquals(100, CountryPage.rankValues[0][0]);
      // a soldier row asks the confirm with its count and type (345); its default button goes back
      // to the list, BACK to the orders, whose return button closes the panel to tab 0
      host.play(listRow("requiArmy", 0));
      host.until("draft confirm", () -> CountryPage.lastAction == 3 && TipPanel.isActiveFlag()
            && TextTable.getText(345, "re_\u5f81\u8c03\u6d88\u8017", null).equals(TipPanel.getTipText()), 5000);
      host.play("key OK");
      host.until("soldier list", () -> CountryPage.lastAction == 1, 5000);
      host.play("key BACK");
      host.until("orders", () -> CountryPage.lastAction == 0, 5000);
      tapMenu("requitool", "");
      host.until("draft panel closed", () -> CountryPage.actionActive == 0 && MenuGroup.getItemCount("Tab_Situation_CmdList") == 10, 5000);
   }

   /** The tech panel's buttons by their place (showTechInfo), as their names are stripped: the
    * three add buttons down the right, the donation and the return on the bottom row. */
   private void tapTech(int index) throws Exception {
      short[] p = GameDialogs.panelRect;
      int w = TipPanel.iconWidth(8);
      int h = TipPanel.iconHeight(8);
      int x = index < 3 ? p[0] + p[2] - 10 - w : index == 3 ? p[0] : p[0] + p[2] - TipPanel.iconWidth(40);
      int y = index < 3 ? p[4] + 5 + scriptAPI.core.Graphics.getFontHeight() * 3 + 5 + (h + 5) * index : GameDialogs.bottomY;
      host.play("tap " + (x + 10) + " " + (y + 10));
   }

   private String listRow(String list, int i) {
      short[] rows = ItemList.getListMetrics(list);
      return "tap " + (rows[0] + 100) + " " + (rows[1] + ItemList.getItemOffset(list, i) - rows[4] + 15);
   }

   private void officials() throws Exception {
      // the member page's first button opens the manage tabs, the first asking the country's
      // applicants (0x1410); the second lists the offices and their holders (0x1416)
      tapMenu("member", "");
      host.until("manage tabs", () -> CountryPage.allyMode == 0 && area.seen.getOrDefault(0x1410, 0) == 1, 5000);
      host.play("tap 384 103");
      host.until("duty list", () -> ItemList.getItemCount("point") == 3 && !TipPanel.isShowing(), 10000);
      assertEquals("Elder1B", CountryPage.dutyExtras[2][0]);
      // only the duty named as the king (330) appoints; the stand-in sends no duty names (the
      // king's duty reads as Role's 2208), so the king's is named here, as the donation's level
      java.lang.reflect.Field names = GameData.class.getDeclaredField("dutyGroupNames");
      names.setAccessible(true);
      GameData.dutyGroups = new short[][] {{(short) Role.getCountryDuty()}};
      names.set(null, new String[][] {{TextTable.getText(330, "di_\u56fd\u738b", null)}});
      // a tap on the first office opens its posts (the duty page), a tap on its free post the
      // post's popup, whose first row lists the members; a member tapped twice is appointed
      // (0x1418), and the answer (0x8418, handleVagrantResult) names the post's holder
      short[] rows = ItemList.getListMetrics("point");
      host.play("tap " + (rows[0] + rows[2] - 20) + " " + (rows[1] + 8));
      host.until("duty page", () -> CountryPage.allyMode == 4 && CountryPage.byteListH == 2 && ItemList.getItemCount("dutymana") == 1, 5000);
      rows = ItemList.getListMetrics("dutymana");
      host.play("tap " + (rows[0] + rows[2] - 20) + " " + (rows[1] + 8));
      host.until("post popup", () -> CountryPage.byteListH == 3, 5000);
      tapRow("statecompop", 0);
      host.until("members to appoint", () -> CountryPage.byteListH == 4 && ItemList.getItemCount("memberrank") == 3, 10000);
      rows = ItemList.getListMetrics("memberrank");
      String row = "tap " + (rows[0] + 40) + " " + (rows[1] + ItemList.getItemOffset("memberrank", 2) - rows[4] + 8);
      host.play(row + "; " + row);
      host.until("appointed", () -> area.member(host.server, "Elder1B").post == 11 && "Elder1B".equals(CountryPage.dutyExtras[0][0])
            && CountryPage.byteListH == 2, 10000);
      assertEquals(1, area.member(host.server, "Elder1B").duty);
      GameData.dutyGroups = null;
      // the duty page's and the duty list's return buttons lead back to the member page
      tapMenu("dutymana", "manareturn");
      host.until("duty list again", () -> CountryPage.allyMode == 0, 5000);
      tapMenu("point", "return");
      host.until("member page again", () -> CountryPage.allyMode == 8 && ItemList.getItemCount("member") == 3, 10000);
      // the manage tabs' third asks the country's vagrants (0x141A; the stand-in is held back):
      // its recover and page buttons, tapped before the list arrived, do nothing; the list then
      // shows the vagrant, each row with its sex and level; its return button leads back to the
      // member page
      area.member(host.server, "Elder1A").vagrant = true;
      tapMenu("member", "");
      host.until("manage tabs again", () -> CountryPage.allyMode == 0, 5000);
      java.io.ByteArrayOutputStream printed = host.keepErrors();
      synchronized (host.server) {
         host.play("tap 483 103");
         host.until("vagrants asked", () -> CountryPage.currentTab == 2 && CountryPage.busy && MenuGroup.getItemCount("walker") == 7, 5000);
         tapMenu("walker", "recover");
         tapMenu("walker", "up");
         tapMenu("walker", "down");
         host.play("wait 300");
         assertEquals("", printed.toString());
      }
      host.until("vagrants", () -> !CountryPage.busy && ItemList.getItemCount("walker") == 1, 10000);
      host.play("wait 300");
      assertEquals("", printed.toString());
      assertEquals("Elder1A", CountryPage.walkerNames[0]);
      tapMenu("walker", "return");
      host.until("member page once more", () -> CountryPage.allyMode == 8 && ItemList.getItemCount("member") == 3, 10000);
   }

   private void aidClaim() throws Exception {
      // the corps' block (0x8432) brought the country's aid; the treasury's fifth button shows it,
      // its claim sends 0x1420 {0}, whose answer (enterCountry) gives the role the aid and clears it
      CountryPage.openCountry(0);
      host.until("overview tab", () -> CountryPage.counter == 0, 5000);
      host.play("key DOWN; key DOWN; key DOWN; key DOWN; key DOWN; key DOWN; key DOWN; key DOWN; key OK");
      host.until("treasury", () -> CountryPage.actionActive == 1, 5000);
      final EconomyArea.Purse purse = EconomyArea.of(host.server).purse("hero1");
      final long coin = purse.coin;
      final long aid = area.member(host.server, "hero1").aidCoin;
      assertTrue(aid > 0 && GameData.getAidCoin() == aid);
      tapStore(4);
      host.until("aid panel", () -> CountryPage.subState == 7, 5000);
      int claims = area.seen.get(0x1420);
      tapMenu("takeadd", "takeadd");
      host.until("aid claimed", () -> area.seen.get(0x1420) == claims + 1 && Role.getCoin() == purse.coin
            && GameData.getAidCoin() == 0 && TipPanel.isShowing() && TipPanel.getTipText().startsWith("+" + aid), 10000);
      assertTrue(purse.coin >= coin + aid && purse.coin < coin + aid + 100);
      assertEquals(0, CountryPage.subState);
      host.play("key OK");
      host.until("aid answer closed", () -> !TipPanel.isShowing() && !TipPanel.isActiveFlag(), 5000);
      // the treasury's last button leaves it; back to the corps tab
      tapStore(5);
      host.until("treasury left", () -> CountryPage.actionActive == 0, 5000);
      CountryPage.openCountry(3);
      host.until("corps tab", () -> CountryPage.counter == 3 && CommandGroupTable.firstFreeSlot("amryinfo") > 0 && !TipPanel.isShowing(), 10000);
   }

   private void topListCountryView() throws Exception {
      // system, rankings; its country tab lists the stand-in's countries; the player's own row
      // opens the country page, which asks its members; BACK leaves it
      host.play("tap 30 460; tap 52 422; wait 500; tap 159 206; wait 2000; tap 369 64");
      countryList();
      int members = area.seen.getOrDefault(0x1406, 0);
      host.play(countryRow(TopListScreen.countryRankIds[0][0] == Role.getCounty() ? 0 : 1));
      host.until("country page", () -> Clock.getPage() == 8 && area.seen.getOrDefault(0x1406, 0) == members + 1, 5000);
      host.play("key BACK");
      host.until("left", () -> Clock.getPage() != 8, 5000);
      // the rankings again (as TopListJobTest opens them): another country's row asks its detail
      // (0x100A); the waiting tip closes with the answer, which opens the country view on it
      Clock.setPage(34);
      TopListScreen.open();
      host.play("wait 1000; tap 369 64");
      countryList();
      int other = TopListScreen.countryRankIds[0][0] == Role.getCounty() ? 1 : 0;
      host.play(countryRow(other));
      host.until("country view", () -> TopListScreen.pageState == 4 && !TipPanel.isShowing(), 10000);
      assertEquals(TopListScreen.countryRankIds[0][other], CountryPage.countryId);
      // its button asks to change to it, two confirms send the change (0x100B, that country's
      // id); the stand-in refuses a player who has a country, and the game shows its refusal
      host.play("key OK; wait 300; key OK; wait 300; key OK");
      host.until("refused", () -> TopListScreen.pageState == 1 && "already in a country".equals(TipPanel.getTipText()), 5000);
   }

   private void countryList() throws Exception {
      host.until("country list", () -> TopListScreen.countryRankIds != null && TopListScreen.countryRankIds[0] != null
            && ItemList.getItemCount(TopListScreen.countryTopKey) == 3, 10000);
   }

   private String countryRow(int i) {
      short[] rows = ItemList.getListMetrics(TopListScreen.countryTopKey);
      return "tap " + (rows[0] + 200) + " " + (rows[1] + ItemList.getItemOffset(TopListScreen.countryTopKey, i) - rows[4] + 20);
   }

   private void ownCorps() throws Exception {
      // the grid's Nation row 3 opens the corps tab
      host.play("tap 619 32; tap 619 92");
      host.until("menu grid", () -> SystemMenu.active, 3000);
      tapItem("NewMenu_First_Cmd", "firstcmd_guojia");
      host.until("nation rows", () -> NewMenuPage.popupOpen && NewMenuPage.currentMenu == 7, 3000);
      tapItem("ChooseMenuSTR", "ChooseMenuSTR4");
      host.until("corps", () -> Clock.getPage() == 8 && CountryPage.counter == 3 && ItemList.getItemCount("tabarmy") > 0
            && !TipPanel.isShowing(), 10000);
      // the create button opens the create panel; its OK with no name is refused by the game (487)
      short[] b = CountryPage.allyBounds;
      host.play("tap " + (b[0] + b[2] / 2) + " " + (b[1] + b[3] / 2));
      host.until("create panel", () -> CountryPage.actionActive == 4 && CountryPage.armyTypeCode == 0, 5000);
      // (the first tap moves the focus from the name field to the buttons, the next confirms)
      tapMenu("army", "sure");
      tapMenu("army", "sure");
      host.until("no name", () -> TextTable.getText(487, "di_\u63d0\u793a\u519b\u56e2\u65e0\u540d", null).equals(TipPanel.textValue)
            && CountryPage.actionActive == 0, 5000);
      assertEquals(null, area.seen.get(0x1432));
      // a name and OK create the corps (0x1432); the player leads it and the tab shows its panel
      host.play("tap " + (b[0] + b[2] / 2) + " " + (b[1] + b[3] / 2));
      host.until("create panel again", () -> CountryPage.actionActive == 4 && CountryPage.armyTypeCode == 0, 5000);
      short[] n = CountryPage.armyNameRect;
      host.play("tap " + (n[0] + n[2] / 2) + " " + (n[1] + n[3] / 2) + "; text Legion");
      for (int i = 0; i < 2 && area.seen.get(0x1432) == null; i++) {
         tapMenu("army", "sure");
         host.play("wait 500");
      }
      host.until("created", () -> area.seen.getOrDefault(0x1432, 0) == 1 && CountryPage.actionActive == 0, 10000);
      final CountryArea.Corps k = area.corps.get(area.corps.size() - 1);
      assertEquals("Legion", k.name);
      host.until("own corps", () -> valneRen.data.GameData.getDutyEnd() == k.id && valneRen.data.GameData.getArmyId() == k.id, 10000);
      // the corps' block that follows the creation (0x843A) gives the corps panel its leader, its
      // members and its ranks; its message's OK closes it
      host.until("founded", () -> "Legion founded".equals(TipPanel.getTipText()), 10000);
      assertEquals("hero1", GameData.getLeaderName());
      assertEquals(Arrays.asList(1, 20), Arrays.asList(GameData.getMemberCount(), GameData.getMemberLimit()));
      assertTrue(GameData.getCountryRank() > 0 && GameData.getWorldRank() > 0);
      host.play("key OK");
      host.until("founded closed", () -> !TipPanel.isShowing(), 5000);
      aidClaim();
      // its vice-leader button opens the vice leaders' panel, whose return button closes it
      tapItem("amryinfo", "armycheck1");
      host.until("vice leaders", () -> CountryPage.actionActive == 4 && CountryPage.armyTypeCode == 14, 5000);
      tapMenu(CountryPage.deputyHeaderCom, "depheadreturn");
      host.until("vice leaders closed", () -> CountryPage.actionActive == 0, 5000);
      // its members button lists the members (0x1436); a row tapped twice opens the member's popup
      tapItem("amryinfo", "armycheck2");
      host.until("members", () -> ItemList.getItemCount("armymember") == 1 && CountryPage.armyTypeCode == 2, 10000);
      assertEquals("hero1", CountryPage.armyNames2[0][0]);
      // its second tab (merit) is empty, showing the waiting text, until its own answer (0x1436
      // tab 1; the stand-in is held back here) lists it
      synchronized (host.server) {
         host.play("tap 384 103; wait 300");
         assertEquals(Arrays.asList(1, 0), Arrays.asList((int) CountryPage.armyIndex2, ItemList.getItemCount("armymember")));
      }
      host.until("merit tab", () -> !CountryPage.adjustLockB && ItemList.getItemCount("armymember") == 1, 10000);
      short[] rows = ItemList.getListMetrics("armymember");
      String row = "tap " + (rows[0] + 100) + " " + (rows[1] + 15);
      host.play(row + "; " + row);
      host.until("member popup", () -> CountryPage.armyTypeCode == 3, 5000);
      tapRow("statecompop", MenuGroup.getItemCount("statecompop") - 1);
      host.until("popup closed", () -> CountryPage.armyTypeCode == 2, 5000);
      // its recruit button opens the applicants (0x1438: the fellow who asked to join); a tap on
      // an applicant's row opens the applicant popup. The row is tapped in its lower half: the
      // tabs above take taps down to 12 pixels into the list (their placeholder art is 48 high)
      tapMenu("armymember", "armymember");
      host.until("applicants", () -> CountryPage.armyTypeCode == 5 && ItemList.getItemCount("recruit") == 1, 10000);
      assertEquals("Elder1A", CountryPage.recruitNames[0]);
      rows = ItemList.getListMetrics("recruit");
      row = "tap " + (rows[0] + 100) + " " + (rows[1] + 20);
      host.play(row);
      host.until("applicant popup", () -> CountryPage.armyTypeCode == 7, 5000);
      // its second row takes the applicant in (0x143A stage 1): the corps has two members, the
      // answer's applicant list is empty
      tapRow("armymana_pop", 1);
      host.until("taken in", () -> k.roster.size() == 2 && CountryPage.armyTypeCode == 5
            && ItemList.getItemCount("recruit") == 0 && "taken in".equals(TipPanel.getTipText()), 10000);
      // the answer's corps block (readArmyInfo) gives the corps panel its leader and members
      assertEquals("hero1", GameData.getLeaderName());
      assertEquals(2, GameData.getMemberCount());
      assertEquals(20, GameData.getMemberLimit());
      host.play("key OK");
      host.until("answer closed", () -> !TipPanel.isShowing(), 5000);
      // the join-mode button (the third of the upper row) opens the join-mode panel with the mode
      // the stand-in sent (approval); free join sends 0x143C and the answer shows it
      short[] p = GameDialogs.panelRect;
      host.play("tap " + (p[0] + p[2] - TipPanel.iconWidth(41) / 2) + " " + (GameDialogs.bottomY - 10 - TipPanel.iconHeight(40) / 2));
      host.until("join mode", () -> CountryPage.armyTypeCode == 6 && CountryPage.indexA == 1, 5000);
      tapMenu("recruitSet", "freeadd");
      host.until("free join", () -> k.joinMode == 2 && CountryPage.indexA == 0, 10000);
      tapMenu("recruitSet", "recruit_return2");
      host.until("join mode closed", () -> CountryPage.armyTypeCode == 5, 5000);
      // the second tab lists the corps' vice places (none appointed, so each row is a free place);
      // its return closes the page to the members, dropping the vice leaders
      host.play("tap 384 103");
      host.until("vice tab", () -> CountryPage.armyState == 1 && ItemList.getItemCount("point") == k.vicePlaces
            && CountryPage.pointNames != null && CountryPage.pointNames.length == 0, 5000);
      tapMenu("point", "point_return");
      host.until("vice tab closed", () -> CountryPage.armyTypeCode == 2 && CountryPage.pointNames == null, 5000);
      // opened again, the tab asks its corps' info (0x1434), whose answer holds the places
      int asked = area.seen.getOrDefault(0x1434, 0);
      tapMenu("armymember", "armymember");
      host.until("applicants again", () -> CountryPage.armyTypeCode == 5 && CountryPage.armyState == 0, 5000);
      host.play("tap 384 103");
      host.until("vice tab asked", () -> area.seen.getOrDefault(0x1434, 0) == asked + 1 && CountryPage.pointNames != null
            && ItemList.getItemCount("point") == k.vicePlaces && !CountryPage.flagX, 10000);
      tapMenu("point", "point_return");
      host.until("vice tab closed again", () -> CountryPage.armyTypeCode == 2, 5000);
      // the member taken in (the second row) tapped twice opens his popup, whose second row
      // appoints him vice leader (0x143A stage 5); the answer brings the vice leaders, which the
      // corps panel's vice-leader button lists, each row with its sex, level, merit and prestige
      host.until("two members", () -> ItemList.getItemCount("armymember") == 2, 10000);
      rows = ItemList.getListMetrics("armymember");
      row = "tap " + (rows[0] + 100) + " " + (rows[1] + ItemList.getItemOffset("armymember", 1) - rows[4] + 15);
      host.play(row + "; " + row);
      host.until("his popup", () -> CountryPage.armyTypeCode == 3, 5000);
      tapRow("statecompop", 1);
      host.until("vice appointed", () -> k.vices.size() == 1 && "appointed".equals(TipPanel.getTipText()), 10000);
      host.play("key OK");
      host.until("appointed closed", () -> !TipPanel.isShowing(), 5000);
      tapMenu("armymember", "armymember_return");
      host.until("members closed", () -> CountryPage.actionActive == 0, 5000);
      java.io.ByteArrayOutputStream printed = host.keepErrors();
      tapItem("amryinfo", "armycheck1");
      host.until("vice leader listed", () -> CountryPage.armyTypeCode == 14 && ItemList.getItemCount(CountryPage.deputyHeaderList) == 1, 10000);
      host.play("wait 300");
      assertEquals("", printed.toString());
      tapMenu(CountryPage.deputyHeaderCom, "depheadreturn");
      host.until("vice leaders closed again", () -> CountryPage.actionActive == 0, 5000);
   }

   private void nationRowsAndHud() throws Exception {
      // the menu grid's Nation rows 0-4 open their tabs, each answered (no tip left open), and the
      // page's return leaves to the world map; then the HUD Nation button
      int[] asks = {0x1406, 0x1406, 0x142C, 0x1430, 0x1424};
      for (int row = 0; row <= 5; row++) {
         int ask = asks[row % 5];
         int asked = area.seen.getOrDefault(ask, 0);
         if (row < 5) {
            host.play("tap 619 32; tap 619 92");
            host.until("menu grid", () -> SystemMenu.active, 3000);
            tapItem("NewMenu_First_Cmd", "firstcmd_guojia");
            host.until("nation rows", () -> NewMenuPage.popupOpen && NewMenuPage.currentMenu == 7, 3000);
            tapItem("ChooseMenuSTR", "ChooseMenuSTR" + (row + 1));
         } else {
            host.play("tap 115 450");
         }
         final int tab = row % 5;
         host.until("tab " + tab, () -> Clock.getPage() == 8 && CountryPage.counter == tab, 5000);
         host.until("answered " + tab, () -> area.seen.getOrDefault(ask, 0) > asked && !TipPanel.isShowing(), 5000);
         tapReturn();
         host.until("world map", () -> Clock.getPage() == 6, 5000);
         if (SystemMenu.active) {
            tapItem("NewMenu_First_Cmd", "firstcmd_return");
            host.until("menu grid closed", () -> !SystemMenu.active, 3000);
         }
      }
   }

   /** The treasury's buttons, by their place (buildStoreInfo: three a row above the frame's
    * bottom, the row nearer the bottom from index 3), as their names are stripped. */
   private void tapStore(int index) throws Exception {
      int w = TipPanel.iconWidth(41);
      int h = TipPanel.iconHeight(41);
      short[] p = GameDialogs.panelRect;
      int space = (p[2] - w * 3) / 2;
      host.play("tap " + (p[0] + (w + space) * (index % 3) + w / 2) + " " + ((index < 3 ? GameDialogs.bottomY - h - 10 : GameDialogs.bottomY) + h / 2));
   }

   /** A popup's row, the rows sharing the popup's height. */
   private void tapRow(String group, int row) throws Exception {
      short[] r = MenuGroup.getBounds(group);
      host.play("tap " + (r[0] + r[2] / 2) + " " + (r[1] + r[3] * (2 * row + 1) / 2 / MenuGroup.getItemCount(group)));
   }

   private void tapMenu(String group, String item) throws Exception {
      host.play("tap " + (MenuGroup.getItemX(group, item) + 10) + " " + (MenuGroup.getItemY(group, item) + 10));
   }

   private void tapItem(String group, String item) throws Exception {
      host.play("tap " + (CommandGroupTable.getItemX(group, item) + 8) + " " + (CommandGroupTable.getItemY(group, item) + 8));
   }

   /** The page's return button (BIGUIRETURN at gameHD.TipPanel.tipRect), as PageMachineJobTest taps it. */
   private void tapReturn() throws Exception {
      host.until("return button", () -> CommandGroupTable.firstFreeSlot("BIGUIRETURN") > 0 && valneRen.gameHD.TipPanel.tipRect[0] >= 0, 5000);
      short[] t = valneRen.gameHD.TipPanel.tipRect;
      host.play("tap " + (t[0] + t[2] / 2) + " " + (t[1] + t[3] / 2));
   }
}
