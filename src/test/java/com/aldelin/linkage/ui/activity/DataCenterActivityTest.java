/*
 * Drives the data center screens under Robolectric against a StandInServer whose store is seeded
 * with one official, one theme and three clues, and logs that official in before each test.
 * openAtTestCounty is the common entry point. It opens DataCenterActivity, goes through the area
 * picker to 测试县, and waits until the reported-clue count reads 3. From there each test follows the
 * chain of intents with next, which builds every started activity from the intent the previous
 * screen fired. Results are read from TextViews, from row text, or from the HTML behind the URLs
 * the WebViews loaded.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.firstOf;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.widget.ActionButton;
import com.aldelin.mobilelibrary.util.StringUtils;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The data center of an official of 示例市. Today's clues of 测试县 (测试街道) are added here: two
 * reported today (one of the theme 测试主题), one reported earlier and finished today.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class DataCenterActivityTest {

    /**
     * Reassigned in every setUp; the seeding below is guarded by a lookup of the official's
     * mobile, so it runs only while that user is missing from the store.
     */
    private StandInServer server;
    /**
     * Static so the id the store gave the theme is still available to later test instances in
     * which the guarded seeding block is skipped.
     */
    private static long themeId;

    @Before
    public void setUp() {
        server = StandIn.server();
        // Seed only once: the official's mobile is the marker that the theme and clues were added
        // too.
        if (server.store().userIdByMobile("13900000085") == null) {
            JsonObject official = new JsonObject();
            official.addProperty("mobile", "13900000085");
            official.addProperty("streetOrgId", "1901");
            official.addProperty("dataCenterState", 1);
            official.addProperty("dataCenterLevel", 2);
            official.addProperty("dataCenterOrgId", "1000");
            official.addProperty("dataCenterOrgName", "示例市");
            official.addProperty("dataCenterDepartmentNo", "1504");
            // The password is stored in the form StringUtils.md5 gives for "123456", the same
            // plain password passed to logIn at the end of setUp.
            server.store().createUser(official, StringUtils.md5("123456"));
            JsonObject theme = new JsonObject();
            theme.addProperty("departmentNo", "150499");
            theme.addProperty("infoType", 0);
            theme.addProperty("name", "测试主题");
            themeId = server.store().add("themes", theme);
            long now = System.currentTimeMillis();
            // Two clues published now (states 0 and 1, only the first under the theme) make
            // today's new count 2; the third was published 3 × 86,400,000 ms = 259,200,000 ms
            // earlier, is in state 2 and completed now with score 5, so it counts as finished
            // today but not as new.
            clue("测试县今天的新线索", now, themeId, 0, 0);
            clue("测试县今天的另一条线索", now, 0, 1, 0);
            clue("测试县今天办结的线索", now - 3 * 86_400_000L, themeId, 2, now);
        }
        // Runs on every test, seeded or not, so each test starts logged in as the official.
        assertTrue(SettingActivityTest.logIn("13900000085", "123456"));
    }

    /**
     * Adds one clue row in street org 1901 under department 150499; completedDate and score are
     * written only when completed is positive, so passing 0 leaves the clue unfinished and
     * unscored.
     */
    private void clue(String text, long published, long theme, int state, long completed) {
        JsonObject c = new JsonObject();
        c.addProperty("infoType", 0);
        c.addProperty("departmentNo", "150499");
        c.addProperty("orgId", "1901");
        c.addProperty("publishUserId", 1);
        c.addProperty("publishDate", published);
        c.addProperty("state", state);
        c.addProperty("themeContentId", theme);
        c.addProperty("userShowState", 0);
        c.addProperty("contentText", text);
        if (completed > 0) {
            c.addProperty("completedDate", completed);
            c.addProperty("score", 5);
        }
        server.store().add("clues", c);
    }

    /**
     * Takes the intent from last started, checks it targets cls, and builds cls from that same
     * intent through create, start and resume, so the caller's extras reach the new screen; if
     * nothing was started the intent is null and the call fails with a NullPointerException.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Throws ClassCastException if id is not a TextView, and NullPointerException if id is not in
     * the current layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first visible TextView under view whose text holds text, or null. */
    private static TextView holding(View view, String text) {
        // Skips invisible and gone subtrees whole, so text inside a collapsed section is never
        // matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        // Depth-first in child order, so the first match in layout order wins when several views
        // hold the text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = holding(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Climbs from the matching label to the nearest ancestor that has a click listener, because
     * list rows handle clicks on their container rather than on the text; fails if no visible view
     * holds text.
     */
    private static void clickRow(View root, String text) {
        View row = holding(root, text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /**
     * Reopens the URL the WebView was last told to load and decodes the body as UTF-8, so the test
     * checks the HTML the server sent.
     */
    private static String page(WebView web) throws Exception {
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Opens the data center and switches it to 测试县. */
    private DataCenterActivity openAtTestCounty() {
        DataCenterActivity center = Robolectric.buildActivity(DataCenterActivity.class).setup().get();
        // Waits for the first figures so the area is switched only after the initial load has
        // filled the screen.
        await(() -> !text(center, R.id.up_clue_number).isEmpty());
        firstOf(center.getWindow().getDecorView(), ActionButton.class).performClick();
        DataCenterSelectAreaActivity select = next(center, DataCenterSelectAreaActivity.class);
        View root = select.getWindow().getDecorView();
        await(() -> withText(root, "测试县") != null);
        // The county is tapped first to reveal its streets; the total row then picks the whole
        // county instead of one street, which closes the picker.
        clickRow(root, "测试县");
        await(() -> withText(root, "测试街道") != null);
        clickRow(root, select.getString(R.string.total));
        assertTrue(select.isFinishing());
        // 3 is all three seeded clues, which confirms the center now shows 测试县.
        await(() -> text(center, R.id.up_clue_number).equals("3"));
        return center;
    }

    @Test
    public void todaysStatisticsTheTableDownToTheCluesAndTheRanking() throws Exception {
        DataCenterActivity center = openAtTestCounty();
        assertEquals("2", text(center, R.id.add_clue_number));
        // the official, registered today, is the county's one new user
        assertEquals("1", text(center, R.id.today_user_number));
        assertEquals("1", text(center, R.id.closed_clue_number));
        // 33.33 matches 1 finished clue out of 3 as a percentage to two decimals, and 5.0 is the
        // score of the only finished clue.
        assertEquals("33.33", text(center, R.id.completion_rate));
        assertEquals("5.0", text(center, R.id.average_score_number));

        // the table of today's new clues: 测试街道, 2 in all, 1 of 测试主题, down to that clue
        center.findViewById(R.id.rl_add_clue).performClick();
        DataCenterFormActivity form = next(center, DataCenterFormActivity.class);
        View formRoot = form.getWindow().getDecorView();
        await(() -> withText(formRoot, "1. 测试街道") != null);
        assertTrue(withText(formRoot, "测试主题") != null && withText(formRoot, "2") != null);
        // The cell "1" is the theme's count; opening it lists only that theme's clue, so the clue
        // without a theme must be absent.
        withText(formRoot, "1").performClick();
        DataCenterClueActivity clues = next(form, DataCenterClueActivity.class);
        View cluesRoot = clues.getWindow().getDecorView();
        await(() -> texts(cluesRoot).contains("测试县今天的新线索"));
        assertTrue(!texts(cluesRoot).contains("另一条"));
        clickRow(cluesRoot, "测试县今天的新线索");
        assertEquals(ClueDetailActivity.class.getName(),
                shadowOf(clues).getNextStartedActivity().getComponent().getClassName());

        // the ranking of the county's streets by clues, and its chart
        center.findViewById(R.id.rl_up_clue).performClick();
        DataCenterRankActivity rank = next(center, DataCenterRankActivity.class);
        WebView web = (WebView) rank.findViewById(R.id.webView);
        // The ranking is loaded by URL, with the parent org and the ranking type as query
        // parameters.
        assertEquals(API.WEBVIEW_RANKLIST_EXCEL + "?parentId=1900&type=cumulativeInfo", shadowOf(web).getLastLoadedUrl());
        assertTrue(page(web).contains("<td>测试街道</td><td>3</td>"));
        firstOf(rank.getWindow().getDecorView(), ActionButton.class).performClick();
        DataCenterChartActivity chart = next(rank, DataCenterChartActivity.class);
        String bars = page((WebView) chart.findViewById(R.id.webView));
        // bars is passed as the failure message so the page is printed when the check fails.
        assertTrue(bars, bars.contains("测试街道 3") && bars.contains("width:100%"));
    }

    @Test
    public void todaysCountsFollowTheClueStates() {
        DataCenterActivity center = openAtTestCounty();
        // finished today: one clue, reported days ago
        center.findViewById(R.id.rl_closed_clue).performClick();
        DataCenterFormActivity form = next(center, DataCenterFormActivity.class);
        View formRoot = form.getWindow().getDecorView();
        await(() -> withText(formRoot, "1. 测试街道") != null);
        // Only one clue was finished today, so no cell may read 2.
        assertTrue(withText(formRoot, "2") == null);
        firstOf(formRoot, ActionButton.class).performClick();
        DataCenterClueActivity clues = next(form, DataCenterClueActivity.class);
        View cluesRoot = clues.getWindow().getDecorView();
        await(() -> texts(cluesRoot).contains("测试县今天办结的线索"));
        // The clue reported today is unfinished, so it must not appear among today's finished
        // clues.
        assertTrue(!texts(cluesRoot).contains("今天的新线索"));

        // a user who is no official gets no statistics
        assertTrue(SettingActivityTest.logIn("13800000001", "123456"));
        // The form is opened directly with its extras, because a user who is not an official
        // cannot reach it through the center.
        DataCenterFormActivity refused = Robolectric.buildActivity(DataCenterFormActivity.class,
                new Intent().putExtra("title_type", 0).putExtra("org_id", 1900L)).setup().get();
        await(() -> "无权查看数据中心".equals(StandIn.lastToast()));
        // The refusal keeps the user logged in and leaves the data area hidden.
        assertTrue(App.getApplication().getUser_2().isLogin());
        assertTrue(refused.findViewById(R.id.ll_data).getVisibility() != View.VISIBLE);
    }
}
