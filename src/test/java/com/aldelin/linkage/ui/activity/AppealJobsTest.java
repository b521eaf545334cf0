package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

/**
 * Appeals: my appeals (pending / handled), submitting one, its detail and handling log,
 * evaluating, reminding and postponement; then the rules of the appeal states.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AppealJobsTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        login("13800000000");
    }

    /** Logs in through the login screen and the stand-in. */
    static void login(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.login_account, mobile);
        type(root, R.id.login_password, "123456");
        root.findViewById(R.id.login_btn).performClick();
        await(login::isFinishing);
    }

    /** My appeals as the home quick entry opens them (pending tab, appeals of type 0). */
    private static IssueInfoListActivity myAppeals(String state, String type) {
        return Robolectric.buildActivity(IssueInfoListActivity.class, IssueInfoListActivity.getIntent(
                App.getApplication(), -1, "诉求", state, type)).setup().get();
    }

    @Test
    public void myAppealsShowPendingAndHandled() {
        IssueInfoListActivity activity = myAppeals("0", "0");
        View root = activity.getWindow().getDecorView();
        await(() -> texts(root).contains("长青社区5号楼前的路灯坏了一周"));
        assertFalse(texts(root).contains("翠园路人行道地砖松动"));
        // another user's appeal is not mine
        assertFalse(texts(root).contains("翠园社区健身器材损坏"));

        activity.findViewById(R.id.handled_tabRb).performClick();
        await(() -> texts(root).contains("翠园路人行道地砖松动") && !texts(root).contains("路灯坏了一周"));
    }

    /** A 1x1 PNG picture on the device. */
    static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
        }
        return file;
    }

    /** The activity started for a result by from, with the result it gets back. */
    private static Intent answer(Activity from, Class<?> started, Intent result) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(started.getName(), next.getComponent().getClassName());
        shadowOf(from).receiveResult(next, Activity.RESULT_OK, result);
        return next;
    }

    @Test
    public void anAppealWithPhotoVoiceVideoAndLocationShowsInMyAppeals() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IssueInfoListActivity list = myAppeals("0", "0");
        list.findViewById(R.id.topic_create).performClick();
        AddIssueActivity add = Robolectric.buildActivity(AddIssueActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        int before = server.store().rows("appeals").size();

        // nothing to send, then no location: refused by the screen
        add.findViewById(R.id.tv_menu_add).performClick();
        assertEquals(add.getString(R.string.issue_submit_info_tip), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(add.getWindow().getDecorView(), R.id.content, "长青社区8号楼下水道堵塞，污水外溢。");
        add.findViewById(R.id.tv_menu_add).performClick();
        assertEquals(add.getString(R.string.choose_location_empty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // location from the location screen
        add.findViewById(R.id.choose_location).performClick();
        answer(add, ChooseLocationActivity.class, new Intent().putExtra("tag_location", "长青社区8号楼")
                .putExtra("tag_longitude", 118.9576).putExtra("tag_latitude", 42.2765));
        // a photo from the picker
        add.findViewById(R.id.iv_add_picture).performClick();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(picture("drain.png").getAbsolutePath());
        answer(add, io.github.lijunguan.imgselector.ImageSelectorActivity.class,
                new Intent().putStringArrayListExtra("selected_result", photos));
        // a voice note: a long press on the record button, held for a second
        add.findViewById(R.id.btn_record).performClick();
        View record = add.findViewById(R.id.record);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        record.performLongClick();
        await(() -> add.findViewById(R.id.mask_view).getVisibility() == View.VISIBLE);
        Thread.sleep(1000);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        await(() -> add.findViewById(R.id.record_source).getVisibility() == View.VISIBLE);
        // a video: the camera screen records for 4 s; the device's recorder writes the file
        add.findViewById(R.id.btn_movie).performClick();
        Intent camera = shadowOf(add).getNextStartedActivity();
        RecordVideoActivity recorder = Robolectric.buildActivity(RecordVideoActivity.class, camera).setup().get();
        recorder.findViewById(R.id.record_video_button).performClick();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Thread.sleep(900); // a quicker second tap is taken for a double tap
        recorder.findViewById(R.id.record_video_button).performClick();
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "", recorder.isFinishing());
        Intent video = shadowOf(recorder).getResultIntent();
        try (FileOutputStream out = new FileOutputStream(video.getStringExtra("path"))) {
            out.write(new byte[2048]);
        }
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, video);

        add.findViewById(R.id.tv_menu_add).performClick();
        await(add::isFinishing);
        assertEquals(before + 1, server.store().rows("appeals").size());
        JsonObject appeal = server.store().rows("appeals").get(before);
        assertEquals("长青社区8号楼", appeal.get("address").getAsString());
        JsonArray files = appeal.getAsJsonArray("attachments");
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < files.size(); i++) {
            types.append(files.get(i).getAsJsonObject().get("attachType").getAsInt());
        }
        // the voice note, the video, the photo
        assertEquals("120", types.toString());

        IssueInfoListActivity mine = myAppeals("0", "0");
        await(() -> texts(mine.getWindow().getDecorView()).contains("长青社区8号楼下水道堵塞"));
    }
}
