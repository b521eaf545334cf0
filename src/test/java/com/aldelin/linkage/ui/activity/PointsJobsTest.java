/*
 * Runs the points features against the StandIn server under Robolectric: daily sign-in from the
 * personal tab and through the API, the ranking screens, and the score rules page. Each test logs
 * in a user, then either builds activities or calls API methods whose listeners fill an
 * AtomicReference, and polls with await until the answer has arrived. The helpers open and next
 * move from one screen to the next by taking the intent an activity started and building the
 * target activity from it. Point totals are read from the server's store before and after each
 * action, so the expected numbers are derived rather than fixed.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.login;
import static com.aldelin.linkage.StandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.response.SignScoreResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.atomic.AtomicReference;

/** Sign-in, rankings, gold, medals and levels against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PointsJobsTest {

    /**
     * Set in setUp before each test; its store is what the assertions compare the screens and API
     * answers against.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Runs before every test, so each test has the server in hand and a county chosen before
        // it logs in.
        server = StandIn.server();
        StandIn.chooseCounty();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // The activity goes through its full setup lifecycle with the given intent;
        // rankingsAndScoreRules passes null. The await on a condition that is already true gives
        // await's own pass one turn before the activity is returned.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        await(() -> true);
        return activity;
    }

    /** The next screen the activity started (intents without a component, e.g. system ones, skipped), or null. */
    static Intent next(Activity from) {
        Intent intent;
        // The empty body discards each started intent that has no component. The loop ends on the
        // first intent naming a class, or on null once no started activity is left. Each call
        // consumes the intents it looks at, so a later call sees only later starts.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null && intent.getComponent() == null) {
            // not one of the app's screens
        }
        return intent;
    }

    private static String today() {
        // ISO year-month-day is the form LocalDate.parse reads back in the sign-in check. The
        // fixed zone ties the test's idea of today to that zone rather than to the machine's.
        return LocalDate.now(ZoneId.of("Asia/Shanghai")).toString();
    }

    @Test
    public void signInFromThePersonalTabAndSeeTheCalendar() {
        login("13800000001");
        // This is the total before anything signs in. The test expects the logged-in account to be
        // stored as user 2.
        int before = server.store().points("2", "150401");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        // Tab index 4 is the personal tab. Waiting for the nickname text makes sure the tab's
        // content has loaded before the sign-in button is clicked.
        View root = main.getWindow().getDecorView();
        await(() -> texts(root).contains("翠园王阿姨"));
        root.findViewById(R.id.lv_user_sign_click).performClick();
        AtomicReference<Intent> started = new AtomicReference<>();
        // updateAndGet keeps the first intent found and calls next only while none has been seen,
        // because next consumes intents. Polling this way waits for the sign-in answer to start
        // the calendar screen.
        await(() -> started.updateAndGet(i -> i != null ? i : next(main)) != null);
        assertEquals(SignInRecordActivity.class.getName(), started.get().getComponent().getClassName());
        // The sign-in must both mark today in the store and add exactly 5 points; for example, a
        // user at 100 must end at 105.
        assertTrue(server.store().signedIn("2", LocalDate.parse(today())));
        assertEquals(before + 5, server.store().points("2", "150401"));

        // The calendar is built from the very intent the tab started, so it receives the extras
        // the app passed.
        SignInRecordActivity record = open(SignInRecordActivity.class, started.get());
        View page = record.getWindow().getDecorView();
        // The expected text is the app's own format string filled with the new total, so the check
        // follows whatever wording the resource holds.
        await(() -> texts(page).contains(record.getString(R.string.str_sign_in_credits, before + 5)));
        assertTrue(texts(page).contains("本周已签到1天"));

        // signed already: the button opens the calendar without asking the server again
        root.findViewById(R.id.lv_user_sign_click).performClick();
        // This is read right after the click with no await, so the test expects the start to
        // happen synchronously. The unchanged total below confirms no second sign-in was counted.
        Intent again = next(main);
        assertTrue(again.getBooleanExtra("isTodaySigned", false));
        assertEquals(before + 5, server.store().points("2", "150401"));
    }

    @Test
    public void oneSignInADay() {
        // The API is called directly with null as the first argument, twice for the same code.
        // Each listener overrides only onSuccess, so the test expects even the refused second
        // sign-in to arrive there with isSuccess false.
        login("13800000002");
        int before = server.store().points("3", "150401");
        AtomicReference<SignScoreResponse> first = new AtomicReference<>(), second = new AtomicReference<>();
        API.userSignIn(null, "150401", new SimpleResponseListener<SignScoreResponse>() {
            @Override
            public void onSuccess(SignScoreResponse response) {
                first.set(response);
            }
        });
        await(() -> first.get() != null);
        assertTrue(first.get().isSuccess());
        assertEquals(5, first.get().response.getModule().dailyScore);
        API.userSignIn(null, "150401", new SimpleResponseListener<SignScoreResponse>() {
            @Override
            public void onSuccess(SignScoreResponse response) {
                second.set(response);
            }
        });
        await(() -> second.get() != null);
        assertFalse(second.get().isSuccess());
        assertEquals("今天已经签到过了", second.get().getErrorMessage());
        // Only the first call may count: the total is before plus 5, not plus 10.
        assertEquals(before + 5, server.store().points("3", "150401"));
    }

    /** The names the list shows, in order. */
    private static java.util.List<String> names(View root, int id) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, java.util.List<String> out) {
        // The walk visits a view before its children, and the children in index order, so
        // vertically laid-out rows come out top to bottom. Views that are not VISIBLE are skipped,
        // so hidden rows do not count.
        if (v.getId() == id && v instanceof android.widget.TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    @Test
    public void rankingsAndScoreRules() {
        login("13800000000");
        RankListActivity rank = open(RankListActivity.class, null);
        View root = rank.getWindow().getDecorView();
        // 东城区's users, most points first
        java.util.List<String> ids = new java.util.ArrayList<>(java.util.Arrays.asList("1", "2", "3"));
        // The expected order comes from store points, most first. For example, totals 30, 50 and
        // 10 for ids 1, 2 and 3 give the order 2, 1, 3. List.sort is stable, so tied users keep
        // their listed order.
        ids.sort((a, b) -> server.store().points(b, "150401") - server.store().points(a, "150401"));
        java.util.List<String> expected = new java.util.ArrayList<>();
        for (String id : ids) {
            expected.add(server.store().user(id).get("nickName").getAsString());
        }
        // the header (me) is filled by its own answer
        await(() -> names(root, R.id.tv_fen).size() >= 4 && !names(root, R.id.tv_name).get(0).isEmpty());
        java.util.List<String> rows = names(root, R.id.tv_name);
        assertEquals("测试用户", rows.get(0));
        assertEquals(expected, rows.subList(1, 4));
        // The header's rank is the 1-based position of the logged-in user, id 1, in the sorted
        // ids; index 1 gives No.2.
        assertEquals("No." + (ids.indexOf("1") + 1), ((android.widget.TextView) root.findViewById(R.id.tv_ranking)).getText().toString());
        assertEquals(server.store().points("1", "150401") + " 积分",
                ((android.widget.TextView) root.findViewById(R.id.tv_fen)).getText().toString());

        root.findViewById(R.id.rl_header).performClick();
        AreaRankListActivity counties = open(AreaRankListActivity.class, ScoreMallJobsTest.started(rank, AreaRankListActivity.class));
        await(() -> names(counties.getWindow().getDecorView(), R.id.org_name).size() == 3);
        // The counties must appear in exactly this order.
        assertEquals(java.util.Arrays.asList("东城区", "西山县", "测试县"), names(counties.getWindow().getDecorView(), R.id.org_name));

        ((View) StandIn.withText(root, rank.getString(R.string.score_rule)).getParent()).performClick();
        ScoreRuleActivity rules = open(ScoreRuleActivity.class, ScoreMallJobsTest.started(rank, ScoreRuleActivity.class));
        await(() -> texts(rules.getWindow().getDecorView()).contains("上报线索被受理：+5积分"));
    }

    @Test
    public void rankingsSortByPoints() {
        login("13800000000");
        int points = server.store().points("3", "150401");
        // 10000 extra points make user 3 lead the local ranking whatever the seeded totals are.
        server.store().addPoints("3", "150401", 10000);
        try {
            AtomicReference<com.aldelin.linkage.api.response.RankListResponse> local = new AtomicReference<>();
            API.getLocalRank(null, "150401", 1, 10, new SimpleResponseListener<com.aldelin.linkage.api.response.RankListResponse>() {
                @Override
                public void onSuccess(com.aldelin.linkage.api.response.RankListResponse response) {
                    local.set(response);
                }
            });
            await(() -> local.get() != null);
            java.util.List<com.aldelin.linkage.api.entity.Rank> ranks = local.get().response.getModule().rows;
            // userId is compared with the int 3, so the rank entity holds ids as numbers, while
            // the store takes them as strings.
            assertEquals(3, ranks.get(0).userId);
            // Each later row must have no more points than the row above it, and rankingNo must
            // equal its 1-based position. The first row is checked only by its id.
            for (int i = 1; i < ranks.size(); i++) {
                assertTrue(ranks.get(i - 1).pointsStatistics.sumPoints >= ranks.get(i).pointsStatistics.sumPoints);
                assertEquals(i + 1, ranks.get(i).rankingNo);
            }
        } finally {
            // The saved total is restored even when an assertion fails, by adding the saved value
            // minus the current one: a saved 40 that now reads 10040 adds -10000.
            server.store().addPoints("3", "150401", points - server.store().points("3", "150401"));
        }
    }
}
