/*
 * Exercises clue lists against the test server on a 360×2000 dp screen: MainActivity's square tab,
 * whose pager shows one page per theme, and ClueThemeListActivity, which lists one theme. The
 * first test opens the fourth pager page, checks which clue texts appear and that tapping a row's
 * head starts UserHomePageActivity with the publisher's id. The second stores 12 clues under theme
 * 99 and checks paging by ten. setUp runs before each test to get the server and choose the
 * county.
 */
package com.aldelin.linkage.ui.fragment;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.ui.activity.ClueThemeListActivity;
import com.aldelin.linkage.ui.activity.MainActivity;
import com.aldelin.linkage.ui.activity.UserHomePageActivity;
import com.aldelin.standin.StandInServer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The qualifier gives a 2000 dp tall window, so more rows of each list fit on screen and are laid
 * out at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ClueListFragmentTest {

    /**
     * Set anew in setUp for each test; only the paging test writes to its store.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        StandIn.chooseCounty();
    }

    /** The page fragment the square tab's pager shows at index. */
    public static View squarePage(MainActivity main, int index) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Each check guards the next: the pager view, then its adapter, then a page count above
        // index (index 3 needs at least 4 pages).
        await(() -> main.findViewById(R.id.view_pager) != null
                && ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter() != null
                && ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount() > index);
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        pager.setCurrentItem(index, false);
        await(() -> true);
        PagerAdapter adapter = pager.getAdapter();
        // Asking the adapter for a page between startUpdate and finishUpdate returns the fragment
        // already added for that position when it exists, so page is the one just shown.
        adapter.startUpdate(pager);
        Fragment page = (Fragment) adapter.instantiateItem(pager, index);
        adapter.finishUpdate(pager);
        return page.getView();
    }

    @Test
    public void theSquareListsTheCluesOfTheChosenThemeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager;
        // tab 3 of 最新, 环境卫生, 道路交通, 公共设施, ...
        View page = squarePage(main, 3);
        pager = (ViewPager) main.findViewById(R.id.view_pager);
        // Pins index 3 to the 公共设施 theme, so the text checks below test the intended page.
        assertEquals("公共设施", pager.getAdapter().getPageTitle(3));
        // Listing only the chosen theme means these two clue texts show and 垃圾桶 does not.
        await(() -> texts(page).contains("路灯不亮") && texts(page).contains("健身器材"));
        assertFalse(texts(page).contains("垃圾桶"));
        // a row's head opens its publisher's page
        RecyclerView list = (RecyclerView) StandIn.firstOf(page, RecyclerView.class);
        // The first row's data is read before the click so the started intent can be checked
        // against its publishUserId.
        InformationVo first = (InformationVo) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0);
        list.getChildAt(0).findViewById(R.id.user_head).performClick();
        // Returns the intent that the click on the head asked main to start.
        android.content.Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(UserHomePageActivity.class.getName(), home.getComponent().getClassName());
        // The extra is a string, so the numeric publishUserId is compared through String.valueOf.
        assertEquals(String.valueOf(first.information.publishUserId), home.getStringExtra("user_id"));
    }

    @Test
    public void aThemesListLoadsMorePagesUntilAShortOne() {
        // a theme of its own (in a county of the city that no other test uses): 12 clues
        for (int i = 1; i <= 12; i++) {
            // Department 150499, theme 99, publish dates one minute (60,000 ms) apart: clue 12 is
            // newest and should head page one.
            JsonObject clue = new JsonObject();
            clue.addProperty("departmentNo", "150499");
            clue.addProperty("publishUserId", 3);
            clue.addProperty("publishDate", 1790000000000L + i * 60000L);
            clue.addProperty("themeContentId", 99);
            clue.addProperty("contentText", "分页用的爆料第" + i + "条");
            server.store().add("clues", clue);
        }
        // The theme reaches the activity as the extras theme_id, put as a long (99L), and
        // theme_name.
        ClueThemeListActivity activity = Robolectric.buildActivity(ClueThemeListActivity.class,
                new android.content.Intent(App.getApplication(), ClueThemeListActivity.class)
                        .putExtra("theme_id", 99L).putExtra("theme_name", "分页")).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // page 1: the ten newest
        await(() -> adapter.getData().size() == 10);
        assertEquals("分页用的爆料第12条", ((InformationVo) adapter.getData().get(0)).information.contentText);
        list.scrollToPosition(adapter.getItemCount() - 1);
        // 12 = 10 from page one + 2 from page two; the last row is clue 1, the oldest.
        await(() -> adapter.getData().size() == 12);
        assertEquals("分页用的爆料第1条", ((InformationVo) adapter.getData().get(11)).information.contentText);
        // page 2 was short: loading more has ended
        list.scrollToPosition(adapter.getItemCount() - 1);
        StandIn.await(() -> true);
        // Still 12 after the second scroll: page two held 2 rows, fewer than 10, so no third
        // request was made.
        assertEquals(12, adapter.getData().size());
    }
}
