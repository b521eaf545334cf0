/*
 * Checks the convenience services reached from the main screen. The service module tile opens
 * ConvenienceListActivity, whose entries come from the server. A page entry opens BrowserActivity
 * on a URL whose content the test really fetches, and each payment tile opens PaymentActivity with
 * its position as the type. Latitude and longitude are passed through system properties, set in
 * the test and cleared in tearDown.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Convenience services: the home quick entry, the server's entries and the payment tiles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ConvenienceListActivityTest {

    /**
     * Cleared after each test so the coordinates don't carry over into later tests in the same
     * JVM.
     */
    @After
    public void tearDown() {
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lon");
    }

    /**
     * Clicks the parent of the title's text view and returns the intent that click started, or
     * null if there is none.
     */
    private static Intent click(ConvenienceListActivity activity, String title) {
        ((View) withText(activity.getWindow().getDecorView(), title).getParent()).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachEntryOpensItsPageOrThePaymentScreen() throws Exception {
        StandIn.server();
        // The coordinates are set before chooseCounty and before the main screen starts.
        System.setProperty("baidu.location.lat", "42.276");
        System.setProperty("baidu.location.lon", "118.962");
        StandIn.chooseCounty();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.getWindow().getDecorView();
        String name = main.getString(R.string.module_service);
        await(() -> withText(home, name) != null);
        ((View) withText(home, name).getParent()).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(ConvenienceListActivity.class.getName(), start.getComponent().getClassName());

        ConvenienceListActivity list = Robolectric.buildActivity(ConvenienceListActivity.class, start).setup().get();
        View root = list.getWindow().getDecorView();
        // Waits for both a server entry and a payment tile before clicking.
        await(() -> withText(root, "社保查询") != null && withText(root, "手机充值") != null);

        Intent page = click(list, "社保查询");
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        // The url extra is opened with java.net.URL, and its body must contain the expected phone
        // number.
        try (InputStream in = new URL(page.getStringExtra("url")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("0476-12333"));
        }
        String[] tiles = {"电费", "水费", "燃气费", "手机充值"};
        // The tile order gives the type: 0 for the first tile up to 3 for the fourth. The default
        // of -9 catches a missing extra.
        for (int type = 0; type < tiles.length; type++) {
            Intent pay = click(list, tiles[type]);
            assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
            assertEquals(type, pay.getIntExtra("type", -9));
        }
        ((View) withText(root, "缴费记录").getParent()).performClick();
        // The records entry must start a screen with type -1, distinct from the four tiles.
        assertEquals(-1, shadowOf(list).getNextStartedActivity().getIntExtra("type", -9));
    }
}
