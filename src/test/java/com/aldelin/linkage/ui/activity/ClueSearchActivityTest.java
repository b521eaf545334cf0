/*
 * Tests the clue search screen, reached through the main screen's square page and its search
 * button. Typing into etUserName and pressing btSearch runs the search, and the results are read
 * from the view of the matching fragment found through page. One test covers hot words, free text,
 * theme and address searches and opening a result. The other covers the search history that a
 * newly opened search screen shows, and clearing it.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.find;
import static com.aldelin.linkage.StandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.ui.fragment.ClueAddressSearchFragment;
import com.aldelin.linkage.ui.fragment.ClueContentSearchFragment;
import com.aldelin.linkage.ui.fragment.ClueListFragmentTest;
import com.aldelin.linkage.ui.fragment.ClueThemeSearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ClueSearchActivityTest {

    @Before
    public void setUp() {
        // Before each test the server is started, a county is chosen and the user logs in.
        StandIn.server();
        StandIn.chooseCounty();
        StandIn.login("13800000000");
    }

    /** The search screen, opened from the square tab's search button. */
    private static ClueSearchActivity openSearch() {
        // Goes through the real entry point: MainActivity, square page 0 through
        // ClueListFragmentTest.squarePage, then iv_search. The intent that click starts is built
        // into the search screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ClueListFragmentTest.squarePage(main, 0);
        main.findViewById(R.id.iv_search).performClick();
        return Robolectric.buildActivity(ClueSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the view of the first fragment in the manager that is of the given type, or null
     * when there is none.
     */
    private static View page(ClueSearchActivity search, Class<?> type) {
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }

    /** Taps the first visible text under root holding part (or its clickable ancestor). */
    static void tap(View root, String part) {
        // find can return a text view with no listener, so the loop climbs to the nearest ancestor
        // that has one. If no view up to the root has a listener, the climb ends in an exception.
        View v = find(root, part);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * The same field and button serve every page; the page shown at the time answers.
     */
    private static void search(ClueSearchActivity search, String text) {
        StandIn.type(search.getWindow().getDecorView(), R.id.etUserName, text);
        search.findViewById(R.id.btSearch).performClick();
    }

    @Test
    public void searchByHotWordTextThemeAndAddressAndOpenAResult() {
        ClueSearchActivity search = openSearch();
        View content = page(search, ClueContentSearchFragment.class);
        // the county's hot words; one of them searches at once
        await(() -> find(content.findViewById(R.id.tcy_hot_label), "路灯") != null);
        assertTrue(texts(content.findViewById(R.id.tcy_hot_label)).contains("垃圾"));
        tap(content.findViewById(R.id.tcy_hot_label), "路灯");
        await(() -> find(content.findViewById(R.id.recycler_list), "路灯不亮") != null);
        assertEquals("路灯", ((TextView) search.findViewById(R.id.etUserName)).getText().toString());

        // by text; a result opens the clue
        search(search, "地砖");
        await(() -> find(content.findViewById(R.id.recycler_list), "地砖松动") != null);
        // The text search replaces the earlier results, so the hot-word search's result must be
        // gone.
        assertTrue(find(content.findViewById(R.id.recycler_list), "路灯不亮") == null);
        // published 2026-12-05 09:30 (seed.json)
        assertTrue(find(content.findViewById(R.id.recycler_list), "2026-12-05 09:30") != null);
        // Tapping a result starts ClueDetailActivity with the clue's id, 9, under clue_id.
        tap(content.findViewById(R.id.recycler_list), "地砖松动");
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ClueDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9", detail.getStringExtra("clue_id"));

        // by theme: a theme opens its list
        ((ViewPager) search.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // Page 1 is the theme page. The same field then searches theme names, matching one theme
        // and not the other.
        View themes = page(search, ClueThemeSearchFragment.class);
        search(search, "设施");
        await(() -> find(themes, "公共设施") != null);
        assertTrue(find(themes, "环境卫生") == null);
        tap(themes, "公共设施");
        Intent theme = shadowOf(search).getNextStartedActivity();
        assertEquals(ClueThemeListActivity.class.getName(), theme.getComponent().getClassName());
        // 0 is the default for a missing extra, so 3 shows the theme id was set.
        assertEquals(3, theme.getLongExtra("theme_id", 0));

        // by address
        ((ViewPager) search.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        // the page, shown, searches the last text; its answer comes before the new search
        View address = page(search, ClueAddressSearchFragment.class);
        // Waiting for the list before typing keeps the page's own earlier answer from landing
        // after the new one.
        await(() -> address.findViewById(R.id.recycler_list) != null);
        search(search, "翠园路");
        await(() -> find(address.findViewById(R.id.recycler_list), "路灯不亮") != null);
        assertTrue(find(address.findViewById(R.id.recycler_list), "垃圾桶") == null);
    }

    @Test
    public void successfulSearchesAreKeptInTheHistoryUntilCleared() {
        ClueSearchActivity search = openSearch();
        View content = page(search, ClueContentSearchFragment.class);
        // Three searches in turn: one with results, one that matches nothing, and one more with
        // results.
        search(search, "路灯");
        await(() -> find(content.findViewById(R.id.recycler_list), "路灯不亮") != null);
        search(search, "没有这样的爆料");
        // The empty result is detected by ll_reload becoming visible.
        await(() -> content.findViewById(R.id.ll_reload).getVisibility() == View.VISIBLE);
        search(search, "地砖");
        await(() -> find(content.findViewById(R.id.recycler_list), "地砖松动") != null);

        // a new search screen shows the kept words, newest first; the empty search was not kept
        ClueSearchActivity again = openSearch();
        // tcy_my_label on a newly built screen shows the kept words, so they were kept outside the
        // first screen.
        View history = page(again, ClueContentSearchFragment.class).findViewById(R.id.tcy_my_label);
        await(() -> texts(history).contains("地砖"));
        // indexOf gives -1 for a missing word, so if 路灯 were missing this check would fail too.
        assertTrue(texts(history).indexOf("地砖") < texts(history).indexOf("路灯"));
        assertFalse(texts(history).contains("没有这样的爆料"));
        // a kept word searches again
        tap(history, "路灯");
        View againContent = page(again, ClueContentSearchFragment.class);
        await(() -> find(againContent.findViewById(R.id.recycler_list), "路灯不亮") != null);

        // cleared
        ClueSearchActivity third = openSearch();
        View thirdContent = page(third, ClueContentSearchFragment.class);
        await(() -> texts(thirdContent.findViewById(R.id.tcy_my_label)).contains("地砖"));
        // ll_cleanHis clears the words; the wait ends when the label no longer lists 地砖.
        thirdContent.findViewById(R.id.ll_cleanHis).performClick();
        await(() -> !texts(thirdContent.findViewById(R.id.tcy_my_label)).contains("地砖"));
        // A fourth screen shows whether the clearing lasted beyond the third.
        View fourth = page(openSearch(), ClueContentSearchFragment.class);
        // The condition is true at once, so this await only gives whatever processing await does
        // before returning, and the label is then read directly.
        await(() -> true);
        assertFalse(texts(fourth.findViewById(R.id.tcy_my_label)).contains("地砖"));
    }
}
