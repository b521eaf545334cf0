/*
 * Tests the position check-in screen, where positions are supplied by setting the baidu.location.*
 * system properties. The first test clicks check-in before any position is set and expects a
 * failure toast. It then sets a latitude, longitude and address, waits for the map to centre on
 * them and checks in again; the newest userPositions row must carry the user, the raw longitude as
 * baiduX and a converted x. The second test builds a second screen over the first and destroys it,
 * then checks that the first screen still recentres its map. tearDown clears the properties so no
 * test inherits a position.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.lastToast;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.standin.StandInServer;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** Position check-in: the map at my position, checking in, and the list of my check-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class UserSignInActivityTest {

    @After
    public void tearDown() {
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lon");
        System.clearProperty("baidu.location.addr");
    }

    @Test
    public void checksInAtMyPositionAndListsIt() {
        StandInServer server = StandIn.server();
        User user = SettingActivityTest.newUserLoggedIn(server, "13900000088");
        UserSignInActivity activity = Robolectric.buildActivity(UserSignInActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The button's label text is matched, and its parent is taken as the view to click.
        View button = (View) withText(root, activity.getString(R.string.user_sign_authentication)).getParent();
        // no position yet: nothing is sent
        button.performClick();
        // The toast must match exactly, including its final full stop.
        assertEquals("定位失败，请确保当前打开GPS.", lastToast());

        System.setProperty("baidu.location.lat", "42.2765");
        System.setProperty("baidu.location.lon", "118.9576");
        System.setProperty("baidu.location.addr", "长青街道长青社区3号楼");
        MapView map = (MapView) activity.findViewById(R.id.bmapView);
        // Waits until the map centre reaches the set latitude within 1e-6 degrees, so the position
        // has arrived before the second click.
        await(() -> Math.abs(map.getMap().getMapStatus().target.latitude - 42.2765) < 1e-6);
        button.performClick();
        await(() -> "签到成功".equals(lastToast()));

        List<JsonObject> held = server.store().rows("userPositions");
        // The last stored row is taken as this check-in.
        JsonObject mine = held.get(held.size() - 1);
        assertEquals(user.getId(), mine.get("userId").getAsString());
        // baiduX keeps the longitude just as it was set, while x, checked next, must differ from
        // it by more than 0.001 degrees because it is stored in another datum.
        assertEquals(118.9576, mine.get("baiduX").getAsDouble(), 1e-9);
        // WGS-84 lies a few hundred metres from BD-09 here
        assertTrue(Math.abs(mine.get("x").getAsDouble() - 118.9576) > 0.001);
        // The check-in list must show the address given in the properties.
        await(() -> texts(activity.findViewById(R.id.recycler_list)).contains("长青街道长青社区3号楼"));
    }

    @Test
    public void theScreenBelowKeepsItsMapWhenASecondOneCloses() {
        SettingActivityTest.newUserLoggedIn(StandIn.server(), "13900000089");
        // The lower screen is paused before the second one runs through its whole lifecycle, as
        // happens when a screen is opened on top of it.
        ActivityController<UserSignInActivity> below = Robolectric.buildActivity(UserSignInActivity.class).setup();
        below.pause();
        // opened twice (a double tap): the one on top is closed again
        Robolectric.buildActivity(UserSignInActivity.class).setup().pause().stop().destroy();
        // Resumed after the upper screen is destroyed, the lower screen must still move its map to
        // the new position.
        below.resume();

        System.setProperty("baidu.location.lat", "42.2765");
        System.setProperty("baidu.location.lon", "118.9576");
        MapView map = (MapView) below.get().findViewById(R.id.bmapView);
        await(() -> Math.abs(map.getMap().getMapStatus().target.latitude - 42.2765) < 1e-6);
        below.pause();
    }
}
