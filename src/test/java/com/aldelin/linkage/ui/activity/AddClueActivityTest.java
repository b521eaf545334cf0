/*
 * Drives AddClueActivity end to end under Robolectric against the StandInServer. A logged-in user
 * opens the screen from MainActivity's edit entry and publishing is refused while the text is
 * empty. The user then fills in text, location, theme, two picked photos and a held voice note,
 * and publishes. setUp chooses a county, sets the baidu.location.* system properties and grants
 * storage, camera and audio permissions, and tearDown clears those properties. The static helpers
 * chooseLocation, settled and topButton are public so other screen tests can reuse them.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.lastToast;
import static com.aldelin.linkage.StandIn.login;
import static com.aldelin.linkage.StandIn.type;
import static com.aldelin.linkage.StandIn.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.media.AudioManager;
import com.aldelin.mobilelibrary.widget.LoadingDialog;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AddClueActivityTest {

    /**
     * Shared with the test body: its store() is counted before and after publishing and gives back
     * the uploaded voice file.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        StandIn.chooseCounty();
        // the device's position, near 长青社区 (BD-09)
        System.setProperty("baidu.location.lat", "42.2770");
        // The address set below is the text chooseLocation waits for, and it is also the address
        // the published clue must carry.
        System.setProperty("baidu.location.lon", "118.9580");
        System.setProperty("baidu.location.city", "示例市");
        System.setProperty("baidu.location.addr", "长青街道长青社区5号楼");
        // Granted before any activity is built, so the photo, voice and storage steps run without
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // Clears the same four keys setUp sets, so a later test does not inherit this position.
        for (String k : new String[] {"lat", "lon", "city", "addr"}) System.clearProperty("baidu.location." + k);
    }

    /** Picks the location the device reports in ChooseLocationActivity and hands it back. */
    public static void chooseLocation(Activity from) {
        // The caller must first click the control that starts the location screen for a result; if
        // nothing was started, this line fails. The same request intent is reused below so
        // receiveResult can match the pending request.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(ChooseLocationActivity.class.getName(), intent.getComponent().getClassName());
        ChooseLocationActivity choose = Robolectric.buildActivity(ChooseLocationActivity.class, intent).setup().get();
        View root = choose.getWindow().getDecorView();
        // The location arrives asynchronously, so commit is only pressed once the reported address
        // is on screen.
        await(() -> withText(root, "长青街道长青社区5号楼") != null);
        topButton(root, choose.getString(R.string.commit));
        // Commit must finish the screen; its result intent is then handed back to from with
        // RESULT_OK.
        assertTrue(choose.isFinishing());
        shadowOf(from).receiveResult(intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
    }

    /** Waits until no request's loading dialog shows. */
    public static void settled() {
        // True when the latest dialog is not a LoadingDialog (a null dialog also passes, since
        // instanceof is false for null) or when it has been dismissed.
        await(() -> !(ShadowDialog.getLatestDialog() instanceof LoadingDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Clicks the top bar's button with this label. */
    public static void topButton(View root, String label) {
        ((View) withText(root, label).getParent()).performClick();
    }

    /**
     * A new BufferedImage is all black, so this writes a 64x48 black PNG into the cache dir,
     * overwriting any file of the same name.
     */
    static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void publishAClueWithPhotosVoiceLocationAndTheme() throws Exception {
        login("13800000000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.edit_information).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        AddClueActivity add = Robolectric.buildActivity(AddClueActivity.class, start).setup().get();
        View root = add.getWindow().getDecorView();
        // Counted first, so the later assertion only needs exactly one more row, whatever the
        // seeded data holds.
        int clues = server.store().rows("clues").size();

        // an empty text is refused before anything is sent
        topButton(root, add.getString(R.string.publish));
        // Publishing with empty text is refused with the content_empty toast.
        assertEquals(add.getString(R.string.content_empty), lastToast());
        // a request shows the loading dialog: none was sent
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog);

        // The content is long enough that the square list check at the end can match a substring
        // of it.
        type(root, R.id.content, "长青社区5号楼门前的下水道井盖破损，车辆经过时声音很大，存在安全隐患。");
        // location, then the themes of that point
        root.findViewById(R.id.choose_location).performClick();
        chooseLocation(add);
        // Waits for any request started by the location step before the theme dialog is opened.
        settled();
        root.findViewById(R.id.theme_layout).performClick();
        // Waits until the theme list has laid out more than three rows, so the wanted row exists
        // as a child view.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).getChildCount() > 3);
        ListView themes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Clicks every row that shows the wanted label, then checks the screen's theme_label took
        // it.
        for (int i = 0; i < themes.getChildCount(); i++) {
            if (withText(themes.getChildAt(i), "公共设施") != null) themes.getChildAt(i).performClick();
        }
        assertEquals("公共设施", ((android.widget.TextView) root.findViewById(R.id.theme_label)).getText().toString());

        // two photos from the picker, answered as its host would
        root.findViewById(R.id.btn_gallery).performClick();
        // The picker is answered directly with a "selected_result" list of two file paths, as the
        // picker's host returns them.
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture("picked-1.png").getAbsolutePath());
        chosen.add(picture("picked-2.png").getAbsolutePath());
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_result", chosen));

        // a voice note: press and hold the record button, speak, let go
        root.findViewById(R.id.btn_record).performClick();
        View record = root.findViewById(R.id.record);
        // ACTION_DOWN is not followed by ACTION_UP, so the press is held; the long press starts
        // the recorder, and mask_view showing is the sign it runs.
        record.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 5, 5, 0));
        // the long press starts the recorder, which shows the countdown mask; speak 1.5 s
        await(() -> root.findViewById(R.id.mask_view).getVisibility() == View.VISIBLE);
        // Measures wall-clock time so the recording has a real duration of just over 1.5 s before
        // release.
        long started = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - started > 1500);
        record.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, 5, 5, 0));
        // The latest toast is the failure message, so a refused recording explains itself.
        assertTrue(String.valueOf(lastToast()), AudioManager.getInstance().getRecordFilPath() != null);
        File voice = new File(AudioManager.getInstance().getRecordFilPath());
        assertTrue(voice.length() > 0);
        // record_source showing means the voice note is attached to the clue.
        assertEquals(View.VISIBLE, root.findViewById(R.id.record_source).getVisibility());

        topButton(root, add.getString(R.string.publish));
        // The activity only finishes once publishing has succeeded.
        await(add::isFinishing);
        assertEquals(add.getString(R.string.add_information_success), lastToast());
        List<JsonObject> rows = server.store().rows("clues");
        assertEquals(clues + 1, rows.size());
        // New rows are appended, so the last row is the one just published.
        JsonObject clue = rows.get(rows.size() - 1);
        assertEquals("长青街道长青社区5号楼", clue.get("address").getAsString());
        assertEquals(3, clue.get("themeContentId").getAsInt());
        assertEquals("150401", clue.get("departmentNo").getAsString());
        JsonArray files = clue.getAsJsonArray("attachments");
        // Three attachments: the voice note and the two picked photos.
        assertEquals(3, files.size());
        // the voice note came first, as an MP3 the server now serves
        assertEquals(1, files.get(0).getAsJsonObject().get("attachType").getAsInt());
        // Strips the "/files/" prefix to get the store's file key, for example "/files/a.mp3"
        // gives "a.mp3". The length comparison then shows the upload has the recorded size.
        String mp3 = files.get(0).getAsJsonObject().get("physicsFullFileName").getAsString().substring("/files/".length());
        assertEquals(voice.length(), server.store().file(mp3).bytes.length);

        // the clue now shows in the county's list (square tab)
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.support.v4.app.FragmentTabHost) again.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The square tab is selected on a fresh MainActivity, so its list is loaded after the
        // publish.
        View mainRoot = again.getWindow().getDecorView();
        await(() -> StandIn.texts(mainRoot).contains("下水道井盖破损"));
    }
}
