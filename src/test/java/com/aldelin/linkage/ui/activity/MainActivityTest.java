/*
 * Tests MainActivity against the server with a county chosen in setUp. The home, square, notice
 * and personal tabs are checked for that county's data and for a logged-out user. A quick entry
 * and a banner open their screens, and the banner click is counted on the server. A published
 * update is offered and its file downloaded, and with no update nothing is offered. An expired
 * session logs the user out, and a screen that needs a login then sends the user to log in. tab()
 * switches the FragmentTabHost and returns all visible text, so it can be polled inside await.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.mobilelibrary.util.StorageUtils;
import com.aldelin.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
// a tall screen, so that the lists lay out all their rows
@Config(qualifiers = "w360dp-h2000dp")
public class MainActivityTest {

    /**
     * Replaced in setUp before every test.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        StandIn.chooseCounty();
    }

    /**
     * Index 1 is the square, 3 the notices and 4 the personal tab. Callers poll this inside await,
     * so the tab is switched again and the text re-read until the data appears.
     */
    private static String tab(MainActivity activity, int index) {
        FragmentTabHost tabs = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(index);
        final View root = activity.getWindow().getDecorView();
        // The condition holds straight away; the call is there for the work await does before
        // returning, so the texts read next include the new tab.
        StandIn.await(() -> true);
        return texts(root);
    }

    @Test
    public void eachTabShowsTheCountysData() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        // home: news block and recommended items of 东城区
        await(() -> texts(root).contains("示例市召开基层社会治理工作推进会"));
        // The home tab lists recommended items along with the news block.
        assertTrue(texts(root).contains("大家觉得老小区加装电梯怎么样"));
        // square: the county's clue themes and their clues
        await(() -> tab(activity, 1).contains("环境卫生") && texts(root).contains("垃圾桶"));
        // notice: the county's operation notices
        await(() -> tab(activity, 3).contains("上报身边问题可获双倍积分")
                && !texts(root).contains("西山县秋冬季森林防火"));
        // personal: nobody logged in
        await(() -> tab(activity, 4).contains(activity.getString(R.string.not_login)));
    }

    @Test
    public void quickEntriesAndBannersOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        // Waits until the quick entries are laid out before clicking them.
        await(() -> withText(root, "宣传") != null);
        // 宣传 opens the notice list; 投诉举报 needs a logged-in user, so it opens the login
        ((View) withText(root, "宣传").getParent()).performClick();
        // The label is a text view inside the clickable entry, so the click goes to its parent.
        assertEquals(NoticeListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ((View) withText(root, "投诉举报").getParent()).performClick();
        // Nobody is logged in in this test, so the complaint entry opens the login screen instead
        // of its own screen.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the first banner of 东城区 opens its notice and the server counts the click
        ViewPager banners = (ViewPager) ((ViewGroup) activity.findViewById(R.id.icv)).getChildAt(0);
        // The banner view's first child is its ViewPager. The county has 2 banners, and child
        // views must exist before one can be clicked.
        await(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2 && banners.getChildCount() > 0);
        banners.setCurrentItem(0, false);
        StandIn.await(() -> true);
        // A banner that has never been clicked has no "clicks" field, which is counted as 0.
        final int clicks = server.store().row("banners", 1).has("clicks")
                ? server.store().row("banners", 1).get("clicks").getAsInt() : 0;
        banners.getChildAt(0).performClick();
        assertEquals(OperationNoticeDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The count is sent in its own request, so the test waits for the store to show one more
        // click.
        await(() -> server.store().row("banners", 1).has("clicks")
                && server.store().row("banners", 1).get("clicks").getAsInt() == clicks + 1);
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The bytes are not a valid package; only their length is compared after the download.
        byte[] apk = "not really an apk".getBytes();
        // Version "1.0.5" with code 5 is offered; the finally block withdraws it, so later tests
        // see no update.
        server.publishUpdate("1.0.5", 5, "修复问题", apk);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            await(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.update_version) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog's middle button starts the download.
            dialog.findViewById(R.id.tq_dialog_middle).performClick();
            final File dir = StorageUtils.getDiskCachePath("linkage/temp/update", activity);
            // Exactly one file, of the same length as the published bytes, must end up in the
            // update cache folder.
            await(() -> dir.listFiles().length == 1 && dir.listFiles()[0].length() == apk.length);
        } finally {
            server.withdrawUpdate();
        }
    }

    @Test
    public void noNewerVersionStaysQuiet() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.await(() -> true);
        // Any dialog may have been shown; none of them may be the update dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(dialog.findViewById(R.id.update_version) == null);
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anExpiredSessionLogsOutAndSendsAScreenThatNeedsOneToLogin() {
        UserBasicInfo info = new UserBasicInfo();
        info.id = "1";
        // A session id the server does not accept, saved as if the user were logged in.
        info.sid = "expired-sid";
        info.mobile = "13800000000";
        App.getApplication().getUser_2().saveUser(info);

        Robolectric.buildActivity(MainActivity.class).setup();
        // the refresh on start (getUserById) answers IOE100-01
        await(() -> !App.getApplication().getUser_2().isLogin());

        // A screen that needs a login starts LoginActivity and closes itself once the user is
        // logged out.
        PersonalInformationActivity profile =
                Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(profile.isFinishing());
    }
}
