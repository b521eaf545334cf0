package com.aldelin.linkage.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.aldelin.linkage.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Screens that nothing in the app starts are declared in the manifest, so their host can start
 * them; each runs when started.
 */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest {

    private static void startsFromTheManifest(Class<? extends Activity> cls, Intent intent) throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), cls), 0);
        assertNotNull(info);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        StandIn.await(() -> true);
        assertEquals(cls, activity.getClass());
    }

    @Test
    public void eachOrphanScreenStarts() throws Exception {
        StandIn.server();
        startsFromTheManifest(SRMainActivity.class, null);
        startsFromTheManifest(TelActivity.class, null);
        startsFromTheManifest(GoldMallActivity.class, null);
        startsFromTheManifest(UpdateNameActivity.class, null);
        startsFromTheManifest(MeetingBrowserActivity.class, null);
        startsFromTheManifest(WebViewActivity.class,
                new Intent().putExtra("path", StandIn.server().baseUrl() + "/files/news-1.html"));
    }
}
