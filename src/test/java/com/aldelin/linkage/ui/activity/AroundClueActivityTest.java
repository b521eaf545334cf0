/*
 * Checks AroundClueActivity, opened from MainActivity's square page, which marks clues on a
 * MapView around the position set in the baidu.location properties. The test reads each marker's
 * clue through MapTaps and narrows the markers to finished clues with the popup filter. It then
 * taps one marker to show and open its clue, and switches to the list, whose size must equal the
 * finished marker count. setUp logs in and chooses a county, and tearDown clears the two
 * properties.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.ui.fragment.ClueListFragmentTest;
import com.baidu.mapapi.map.MapTaps;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AroundClueActivityTest {

    @Before
    public void setUp() {
        StandIn.server();
        StandIn.chooseCounty();
        // the device stands in 长青社区 (BD-09)
        System.setProperty("baidu.location.lat", "42.2770");
        System.setProperty("baidu.location.lon", "118.9580");
        StandIn.login("13800000000");
    }

    @After
    public void tearDown() {
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lon");
    }

    /** The clue ids the map's markers stand for (without the device's own marker). */
    private static List<Long> markedClues(MapView map) {
        // Reads the InformationVo stored under "marker_infor" in each marker's extra info; every
        // marker must carry it, or this throws.
        List<Long> out = new ArrayList<>();
        for (Marker m : MapTaps.markers(map)) {
            long id = ((InformationVo) m.getExtraInfo().getSerializable("marker_infor")).information.id;
            // Ids of 0 or less are dropped, which leaves out the device's own marker.
            if (id > 0) out.add(id);
        }
        // sort(null) sorts by natural order, ascending.
        out.sort(null);
        return out;
    }

    @Test
    public void cluesWithinFiveKilometresOnTheMapByStateAndAsAList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ClueListFragmentTest.squarePage(main, 0);
        main.findViewById(R.id.tv_around).performClick();
        AroundClueActivity around = Robolectric.buildActivity(AroundClueActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        MapView map = (MapView) around.findViewById(R.id.mapview);

        // the county's public clues near here; 西山县's (45 km away) and the private one are not
        await(() -> markedClues(map).containsAll(List.of(1L, 2L, 3L, 5L, 6L, 7L, 9L)));
        assertFalse(markedClues(map).contains(8L));
        assertFalse(markedClues(map).contains(4L));

        // only finished ones
        around.findViewById(R.id.ll_choose).performClick();
        // The filter opens a popup; tv_lawsuit in its content view selects the finished state.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_lawsuit).performClick();
        // Waits until clue 1 is gone and the finished clues are present, so the filter has been
        // applied.
        await(() -> !markedClues(map).contains(1L) && markedClues(map).containsAll(List.of(2L, 5L, 7L, 9L)));
        for (Marker m : MapTaps.markers(map)) {
            int state = ((InformationVo) m.getExtraInfo().getSerializable("marker_infor")).information.state;
            // Every marker left has state 2, or -1, which is also accepted.
            assertTrue(state == 2 || state == -1);
        }
        // Counts only ids above 0, the same set the list view is expected to hold.
        int finished = markedClues(map).size();

        // a marker shows its clue, which opens
        for (Marker m : MapTaps.markers(map)) {
            // Taps the marker whose clue id is 5; its info panel must show that clue's text.
            if (((InformationVo) m.getExtraInfo().getSerializable("marker_infor")).information.id == 5) {
                MapTaps.tap(map, m);
            }
        }
        await(() -> texts(around.findViewById(R.id.rl_infor)).contains("健身器材"));
        // Clicking the panel's root_view opens ClueDetailActivity with the clue id as a string
        // extra.
        around.findViewById(R.id.root_view).performClick();
        Intent detail = shadowOf(around).getNextStartedActivity();
        assertEquals(ClueDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("clue_id"));

        // the list of the same
        AddClueActivityTest.topButton(around.getWindow().getDecorView(), around.getString(R.string.around_list));
        // The list view is created after the switch, so the wait covers both its existence and an
        // adapter size equal to the finished marker count.
        await(() -> around.findViewById(R.id.recycler_list) != null
                && ((BaseQuickAdapter<?, ?>) ((RecyclerView) around.findViewById(R.id.recycler_list)).getAdapter())
                .getData().size() == finished);
        View list = around.findViewById(R.id.recycler_list);
        await(() -> texts(list).contains("路灯不亮"));
        // The list keeps the filter: a clue that is not finished is absent and a finished one is
        // present.
        assertFalse(texts(list).contains("垃圾桶"));
        assertTrue(texts(list).contains("地砖松动"));
    }
}
