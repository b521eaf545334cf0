/*
 * Checks the gold, medal and level screens against the server's store after StandIn.chooseCounty()
 * runs in setUp. The gold test reads the user's points for area "150401" and the gold total, then
 * exchanges 3 gold. It then checks that the store lost 30 points and gained 3 gold, that
 * MyGoldActivity shows the new total and a "+3" entry, and that the mall page the web view loads
 * mentions the total. The medal test adds an unread award and expects the wall to pop it up, mark
 * it read and count the user's medals. It then opens the explanation, switches to another user,
 * and checks the level page and the level introduction.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.login;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.type;
import static com.aldelin.linkage.StandIn.withText;
import static com.aldelin.linkage.ui.activity.PointsJobsTest.open;
import static com.aldelin.linkage.ui.activity.ScoreMallJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.dialog.AldelinAlertDialog;
import com.aldelin.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Gold, medals and levels against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GoldAndMedalJobsTest {

    /**
     * Replaced in setUp before every test.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        StandIn.chooseCounty();
    }

    /**
     * Adds the "payments" of every goldRecords row whose userId equals the given id; rows of 5 and
     * 3 for user "1" give 8. The id is compared as a string, so a numeric userId of 1 matches "1".
     */
    private int gold(String userId) {
        int sum = 0;
        for (com.google.gson.JsonObject r : server.store().rows("goldRecords")) {
            if (userId.equals(r.get("userId").getAsString())) {
                sum += r.get("payments").getAsInt();
            }
        }
        return sum;
    }

    @Test
    public void convertPointsToGoldSeeItAndOpenTheGoldMall() throws Exception {
        login("13800000000");
        // Both totals are read before the exchange, so the checks below test differences and not
        // seeded values.
        int points = server.store().points("1", "150401"), gold = gold("1");
        ExchangeGoldActivity exchange = open(ExchangeGoldActivity.class, null);
        View root = exchange.getWindow().getDecorView();
        // Waits both for the rate text and for the displayed points to equal the store's points.
        await(() -> texts(root).contains("10积分兑换1金币") && String.valueOf(points).equals(
                ((android.widget.TextView) root.findViewById(R.id.gold_area_score)).getText().toString()));
        // Three gold at the shown rate of 10 points each should cost 30 points.
        type(root, R.id.gold_exchange_score, "3");
        // The commit opens a confirmation dialog; the exchange goes ahead when its negative button
        // is pressed, and the success layout then becomes visible.
        root.findViewById(R.id.gold_exchange_commit).performClick();
        ((AldelinAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> root.findViewById(R.id.exchange_success_layout).getVisibility() == View.VISIBLE);
        // 3 gold × 10 points = 30 points taken from the area's points.
        assertEquals(points - 30, server.store().points("1", "150401"));
        assertEquals(gold + 3, gold("1"));

        ((View) withText(root, exchange.getString(R.string.my_gold)).getParent()).performClick();
        MyGoldActivity mine = open(MyGoldActivity.class, started(exchange, MyGoldActivity.class));
        await(() -> String.valueOf(gold + 3).equals(
                ((android.widget.TextView) mine.findViewById(R.id.my_gold)).getText().toString())
                && texts(mine.getWindow().getDecorView()).contains("+3"));

        // the gold mall: the page the server makes for the user
        root.findViewById(R.id.gold_goto_mall).performClick();
        // The mall screen is built from the intent the exchange screen started when the mall
        // button was clicked.
        CreditActivity mall = open(CreditActivity.class, started(exchange, CreditActivity.class));
        WebView web = mall.findViewById(R.id.credit_webview);
        // Robolectric's WebView only records the URL it was asked to load, so the test waits for
        // that URL and fetches the page itself.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String page;
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The page text is passed as the failure message, so a failure shows what the server
        // returned.
        assertTrue(page, page.contains("我的金币：" + (gold + 3)));
    }

    @Test
    public void medalsWithTheNewMedalPopUpAndLevels() {
        login("13800000002");
        // a medal just awarded to 河西老李
        com.google.gson.JsonObject award = new com.google.gson.JsonObject();
        // A readState of 0 marks the award unread; the wall is expected to show it in a pop-up and
        // set the field to 1.
        award.addProperty("userId", 3);
        award.addProperty("medalId", 3);
        award.addProperty("readState", 0);
        // The row id is kept so the same award can be read back after the pop-up.
        long awardId = server.store().add("userMedals", award);
        MedalWallActivity wall = open(MedalWallActivity.class, null);
        View root = wall.getWindow().getDecorView();
        await(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("恭喜获得“签到达人”勋章"));
        // The server marks the award read when it is shown, before the pop-up is dismissed.
        assertEquals(1, server.store().row("userMedals", awardId).get("readState").getAsInt());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_medal_hint).performClick();
        // Counts every userMedals row of user "3", including the one just added, to build the
        // expected progress text. Out of 4 medals, holding 2 gives "已获得2枚，还差2枚".
        int have = 0;
        for (com.google.gson.JsonObject r : server.store().rows("userMedals")) {
            have += "3".equals(r.get("userId").getAsString()) ? 1 : 0;
        }
        await(() -> texts(root).contains("共4枚勋章"));
        assertTrue(texts(root).contains("已获得" + have + "枚，还差" + (4 - have) + "枚"));

        ((View) withText(root, wall.getString(R.string.get_instructions)).getParent()).performClick();
        // Built from the intent the wall started when the instructions row was clicked.
        MedalExplainActivity explain = open(MedalExplainActivity.class, started(wall, MedalExplainActivity.class));
        assertTrue(texts(explain.getWindow().getDecorView()).contains("连续签到： 连续签到7天"));

        // levels: mine (翠园王阿姨, 260 points, more than 2 of the 3 users) and what each takes
        login("13800000001");
        MyLevelActivity level = open(MyLevelActivity.class, null);
        View page = level.getWindow().getDecorView();
        // LV3 is the last level listed; waiting for it waits for the whole list to load.
        await(() -> texts(page).contains("LV3"));
        assertTrue(texts(page).contains("LV0"));
        assertEquals("LV1", ((TextView) level.findViewById(R.id.tv_level)).getText().toString());
        // 300 points for LV2 minus 260 gives the 40 shown; ranking above 2 of 3 users (66.7%) is
        // shown as 66%, cut to a whole number. The page text is the failure message.
        assertTrue(texts(page), texts(page).contains("差40积分升级到LV2") && texts(page).contains("超过66%的用户"));
        level.findViewById(R.id.rl_level).performClick();
        LevelIntroduceActivity intro = open(LevelIntroduceActivity.class, started(level, LevelIntroduceActivity.class));
        await(() -> texts(intro.getWindow().getDecorView()).contains("LV2 | 300"));
    }
}
