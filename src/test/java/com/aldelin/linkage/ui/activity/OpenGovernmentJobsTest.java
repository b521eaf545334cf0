package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Open-government lists by type and an item's page from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OpenGovernmentJobsTest {

    @Test
    public void listsByTypeAndAnItemsPage() throws Exception {
        StandInServer server = StandIn.server();
        // as the home quick entry opens it
        OpenGovernmentListActivity list = Robolectric.buildActivity(OpenGovernmentListActivity.class,
                new Intent(App.getApplication(), OpenGovernmentListActivity.class)).setup().get();
        View root = list.getWindow().getDecorView();
        await(() -> texts(root).contains("东城区冬季供暖保障措施") && texts(root).contains("东城区2026年民生实事项目进展"));
        // The notice is absent at first, so the later wait shows that the tab brought it in.
        assertFalse(texts(root).contains("关于元旦假期安排的通知"));
        list.findViewById(R.id.govnotice_tabRb).performClick();
        await(() -> texts(root).contains("关于元旦假期安排的通知") && !texts(root).contains("东城区冬季供暖保障措施"));

        View row = withText(root, "关于元旦假期安排的通知");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.floor_view).performClick();
        // The click only asks for the browser; the test builds it from that very intent to see
        // what it loads.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(OpenGovernmentBrowserActivity.class.getName(), open.getComponent().getClassName());
        OpenGovernmentBrowserActivity page = Robolectric.buildActivity(OpenGovernmentBrowserActivity.class, open)
                .setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.government_webview)).getLastLoadedUrl();
        // startsWith lets the URL carry a query after the file path.
        assertTrue(url, url.startsWith(server.baseUrl() + "/files/gov-3.html"));
        // the page the web view opens is the item's, served by the stand-in
        try (InputStream in = new URL(url).openStream()) {
            // Read to the end and decoded as UTF-8 before looking for the sentence.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("元旦放假一天。"));
        }
    }
}
