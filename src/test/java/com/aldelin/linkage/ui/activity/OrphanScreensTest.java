/*
 * Checks screens that no other screen starts. Each is looked up in the package manager, which
 * finds only activities the manifest declares, then built with Robolectric and checked to be the
 * class asked for. A content provider held in memory stands in for another app's login-info
 * provider, so the meeting hand-over can be seen writing the user and starting the other app's
 * main activity. A share callback screen is checked to close at once.
 */
package com.aldelin.linkage.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.aldelin.linkage.App;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.entity.UserBasicInfo;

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
        // getActivityInfo throws NameNotFoundException for an undeclared class, which fails the
        // test before the assertNotNull is reached.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), cls), 0);
        assertNotNull(info);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        StandIn.await(() -> true);
        // Getting here shows that setup and the wait ran without throwing.
        assertEquals(cls, activity.getClass());
    }

    /** The other app's login-info provider, a host that can't be had here: a table in memory. */
    public static class LoginInfoProvider extends android.content.ContentProvider {
        /**
         * Usernames in insert order; query hands them back as one-column rows, and update
         * overwrites the first.
         */
        final java.util.List<String> names = new java.util.ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public android.database.Cursor query(android.net.Uri uri, String[] projection,
                String selection, String[] args, String sort) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"username"});
            for (String name : names) {
                cursor.addRow(new Object[]{name});
            }
            return cursor;
        }

        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            names.add(values.getAsString("username"));
            return uri;
        }

        @Override public int update(android.net.Uri uri, android.content.ContentValues values,
                String selection, String[] args) {
            // Ignores selection and always writes index 0, so it needs a prior insert; on an empty
            // list, set throws IndexOutOfBoundsException.
            names.set(0, values.getAsString("username"));
            return 1;
        }

        /**
         * Deletes nothing and reports zero rows.
         */
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }

        @Override public String getType(android.net.Uri uri) { return null; }
    }

    @Test
    public void theMeetingHandOverPassesTheUserAndOpensTheOtherApp() {
        StandIn.server();
        // Created under the other app's authority, so resolver calls the screen makes to that
        // authority reach this instance.
        LoginInfoProvider provider = Robolectric.buildContentProvider(LoginInfoProvider.class)
                .create("com.aldelin.sgcp.util.logininfoContentProvider").get();
        UserBasicInfo info = new UserBasicInfo();
        info.id = "1";
        info.mobile = "13800000000";
        // Saved before the screen starts, because the hand-over passes the current user's mobile.
        App.getApplication().getUser_2().saveUser(info);

        SkipMeetingActivity activity = Robolectric.buildActivity(SkipMeetingActivity.class).setup().get();
        // Exactly the saved mobile, once.
        assertEquals(java.util.Arrays.asList("13800000000"), provider.names);
        // the other app is a host that can't be had: its start is what the screen hands over
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertEquals("com.aldelin.ecommunity", next.getComponent().getPackageName());
        // The screen finishes itself after handing over.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theShareCallbackScreensClose() throws Exception {
        Activity wx = Robolectric.buildActivity(com.aldelin.linkage.shareapi.WXEntryActivity.class).setup().get();
        // Closes as soon as it is set up.
        assertTrue(wx.isFinishing());
    }

    @Test
    public void eachOrphanScreenStarts() throws Exception {
        StandIn.server();
        startsFromTheManifest(SRMainActivity.class, null);
        startsFromTheManifest(TelActivity.class, null);
        startsFromTheManifest(GoldMallActivity.class, null);
        startsFromTheManifest(UpdateNameActivity.class, null);
        startsFromTheManifest(MeetingBrowserActivity.class, null);
        // WebViewActivity needs its page address in the path extra; the others start with no
        // intent.
        startsFromTheManifest(WebViewActivity.class,
                new Intent().putExtra("path", StandIn.server().baseUrl() + "/files/news-1.html"));
    }
}
