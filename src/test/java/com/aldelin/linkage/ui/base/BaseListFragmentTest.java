/*
 * Drives the list base class through MainActivity's notice tab against the test server. One test
 * stores 20 notices for county 150499 and checks that page one holds 15 rows, that scrolling to
 * the end appends the rest, and that a further scroll adds nothing. The other picks county 990101
 * and checks that the area's no-data text appears. Each test calls chooseCounty before building
 * the activity, so the department is already set when the activity starts loading.
 */
package com.aldelin.linkage.ui.base;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.ui.activity.MainActivity;
import com.aldelin.standin.StandInServer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Paging and the empty state of the list base, through the notice tab (NoticeFragment asks for
 * pages of 15).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseListFragmentTest {

    /**
     * Only departmentNo is filled in on the area; that is all these tests vary between them.
     */
    private static void chooseCounty(String departmentNo) {
        AreaSpecialEntity county = new AreaSpecialEntity();
        county.departmentNo = departmentNo;
        App.getApplication().changeDepartment(county, false);
    }

    /**
     * Switches the tab host to index 3, then finds the fragment by MainActivity.TAB_NOTICE, so the
     * tab order and that tag must agree; the fragment's view must exist by then, or getView() is
     * null.
     */
    private static RecyclerView noticeTab(MainActivity activity) {
        ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        StandIn.await(() -> true);
        return (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_NOTICE)
                .getView().findViewById(R.id.recycler_list);
    }

    @Test
    public void laterPagesAreAppendedUntilAShortPage() {
        StandInServer server = StandIn.server();
        // Publish dates step one day (86,400,000 ms) per notice, so notice 20 is the newest; all
        // share department 150499 and closeState 0.
        for (int i = 1; i <= 20; i++) {
            JsonObject notice = new JsonObject();
            notice.addProperty("departmentNo", "150499");
            notice.addProperty("closeState", 0);
            notice.addProperty("publishDate", 1790000000000L + i * 86400000L);
            notice.addProperty("title", "通知" + i);
            notice.addProperty("listContentText", "第" + i + "条通知");
            server.store().add("notices", notice);
        }
        chooseCounty("150499");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = noticeTab(activity);
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // page 1: 15 rows, newest first
        await(() -> adapter.getData().size() == 15);
        // scrolling to the end loads page 2 (the 20 and the city's notice make 21); it is short,
        // so loading more ends there
        list.scrollToPosition(adapter.getItemCount() - 1);
        // Page two brings 6 rows, fewer than the page size of 15, and that short page is what ends
        // loading more.
        await(() -> adapter.getData().size() == 21);
        // A second scroll to the end must start no request; the size staying at 21 below shows
        // that.
        list.scrollToPosition(adapter.getItemCount() - 1);
        StandIn.await(() -> true);
        assertEquals(21, adapter.getData().size());
    }

    @Test
    public void anAreaWithoutNoticesShowsTheEmptyView() {
        StandIn.server();
        // The test expects the server to hold no notices for department 990101, so the first page
        // comes back empty.
        chooseCounty("990101");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = noticeTab(activity);
        final String empty = activity.getString(R.string.lazy_refresh_no_data_area);
        // The text is first awaited inside the list, then checked again from the window's decor
        // view, so it is on the screen the activity shows.
        await(() -> texts(list).contains(empty));
        View root = activity.getWindow().getDecorView();
        assertTrue(texts(root).contains(empty));
    }
}
