/*
 * Covers appeals under Robolectric against the StandInServer. It lists a user's pending and
 * handled appeals, submits one with location, photo, voice and video, and opens one's detail with
 * its handling log. It also evaluates, postpones and reminds through the screens, then calls
 * API.evaluateIssue and API.urgentIssue directly to check the server's error codes. setUp logs the
 * same user in before every test, and appeal() inserts the appeals a test needs into the store.
 * myAppeals opens the list as the home entry does; row and click walk up from a text view to its
 * list row or its clickable ancestor; send turns a callback API call into a returned
 * BooleanResponse.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.login;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RatingBar;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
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
import java.util.concurrent.atomic.AtomicReference;

/**
 * Appeals: my appeals (pending / handled), submitting one, its detail and handling log,
 * evaluating, reminding and postponement; then the rules of the appeal states.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AppealJobsTest {

    /**
     * Its store() is read to seed appeals, users and steps and to check what each action wrote.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        login("13800000000");
    }

    /** My appeals as the home quick entry opens them (pending tab, appeals of type 0). */
    private static IssueInfoListActivity myAppeals(String state, String type) {
        // state and type are passed straight into IssueInfoListActivity.getIntent; the activity is
        // built and set up, so its first load starts here.
        return Robolectric.buildActivity(IssueInfoListActivity.class, IssueInfoListActivity.getIntent(
                App.getApplication(), -1, "诉求", state, type)).setup().get();
    }

    @Test
    public void myAppealsShowPendingAndHandled() {
        IssueInfoListActivity activity = myAppeals("0", "0");
        View root = activity.getWindow().getDecorView();
        // The pending tab shows this user's open appeal but not the handled one.
        await(() -> texts(root).contains("长青社区5号楼前的路灯坏了一周"));
        assertFalse(texts(root).contains("翠园路人行道地砖松动"));
        // another user's appeal is not mine
        assertFalse(texts(root).contains("翠园社区健身器材损坏"));

        // Switching tabs reloads, so the wait needs both conditions: the handled text present and
        // the pending text gone.
        activity.findViewById(R.id.handled_tabRb).performClick();
        await(() -> texts(root).contains("翠园路人行道地砖松动") && !texts(root).contains("路灯坏了一周"));

        // a user without a grid is sent to the profile first
        if (server.store().userIdByMobile("13800000099") == null) {
            JsonObject user = new JsonObject();
            user.addProperty("mobile", "13800000099");
            user.addProperty("nickName", "无网格用户");
            server.store().createUser(user, "e10adc3949ba59abbe56e057f20f883e");
        }
        // Logs the current user out so the next login switches accounts.
        App.getApplication().getUser_2().logout();
        login("13800000099");
        IssueInfoListActivity noGrid = myAppeals("0", "0");
        // Checked right after setup, without awaiting, so the profile prompt and the redirect to
        // PersonalInformationActivity happen when the screen opens.
        assertEquals(noGrid.getString(R.string.please_modify_userinfo), StandIn.lastToast());
        assertEquals(PersonalInformationActivity.class.getName(),
                shadowOf(noGrid).getNextStartedActivity().getComponent().getClassName());
    }

    /** A 1x1 PNG picture on the device. */
    static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Try-with-resources closes the stream, so the file is complete before its path is handed
        // out.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
        }
        return file;
    }

    /** The activity started for a result by from, with the result it gets back. */
    private static Intent answer(Activity from, Class<?> started, Intent result) {
        // Uses getNextStartedActivity, so it also answers screens started for a result. It asserts
        // the class, then delivers result with RESULT_OK.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(started.getName(), next.getComponent().getClassName());
        shadowOf(from).receiveResult(next, Activity.RESULT_OK, result);
        return next;
    }

    @Test
    public void anAppealWithPhotoVoiceVideoAndLocationShowsInMyAppeals() throws Exception {
        // Location is granted here as well, as this screen asks for it besides camera, audio and
        // storage.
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
        // The location result is passed through the extras tag_location, tag_longitude and
        // tag_latitude.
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
        // ACTION_DOWN plus performLongClick starts the recorder; the one-second sleep gives the
        // recording a duration before ACTION_UP.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        record.performLongClick();
        await(() -> add.findViewById(R.id.mask_view).getVisibility() == View.VISIBLE);
        Thread.sleep(1000);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // record_source showing means the voice note was kept.
        await(() -> add.findViewById(R.id.record_source).getVisibility() == View.VISIBLE);
        // a video: the camera screen records for 4 s; the device's recorder writes the file
        add.findViewById(R.id.btn_movie).performClick();
        Intent camera = shadowOf(add).getNextStartedActivity();
        RecordVideoActivity recorder = Robolectric.buildActivity(RecordVideoActivity.class, camera).setup().get();
        recorder.findViewById(R.id.record_video_button).performClick();
        // Advances the main looper clock by 4 s so the recording screen's timer runs before the
        // second tap.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Thread.sleep(900); // a quicker second tap is taken for a double tap
        recorder.findViewById(R.id.record_video_button).performClick();
        // The latest toast is the failure message if the recorder did not finish.
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "", recorder.isFinishing());
        Intent video = shadowOf(recorder).getResultIntent();
        // 2048 zero bytes are written to the returned path, so the file exists with content when
        // the result is delivered.
        try (FileOutputStream out = new FileOutputStream(video.getStringExtra("path"))) {
            out.write(new byte[2048]);
        }
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, video);

        add.findViewById(R.id.tv_menu_add).performClick();
        await(add::isFinishing);
        assertEquals(before + 1, server.store().rows("appeals").size());
        // Rows are appended, so index before is the new appeal.
        JsonObject appeal = server.store().rows("appeals").get(before);
        assertEquals("长青社区8号楼", appeal.get("address").getAsString());
        JsonArray files = appeal.getAsJsonArray("attachments");
        StringBuilder types = new StringBuilder();
        // Concatenates each attachment's attachType in order; for example types 1, 2, 0 give
        // "120".
        for (int i = 0; i < files.size(); i++) {
            types.append(files.get(i).getAsJsonObject().get("attachType").getAsInt());
        }
        // the voice note, the video, the photo
        assertEquals("120", types.toString());

        // A freshly built list shows the new appeal among the pending ones.
        IssueInfoListActivity mine = myAppeals("0", "0");
        await(() -> texts(mine.getWindow().getDecorView()).contains("长青社区8号楼下水道堵塞"));
    }

    /** A new appeal of user 1 (state 2 = finished, with its finishing step), with attachments. */
    private long appeal(int state, String content, JsonArray attachments) {
        // The counters urgent, evaluate and appointment start at 0, so the later checks for 1 or a
        // positive value reflect the action under test.
        JsonObject row = new JsonObject();
        row.addProperty("publishUserId", "1");
        row.addProperty("status", "0");
        row.addProperty("state", state);
        row.addProperty("contentText", content);
        row.addProperty("address", "河西街道河西路");
        row.addProperty("x", 118.94);
        row.addProperty("y", 42.26);
        row.addProperty("publishDate", System.currentTimeMillis());
        for (String k : new String[]{"urgent", "evaluate", "appointment"}) row.addProperty(k, 0);
        row.add("attachments", attachments);
        // The id store.add returns is both the method's result and the appealId of the handling
        // step.
        long id = server.store().add("appeals", row);
        // Only state 2 gets a handling step; its orgName and replyContent are what the detail and
        // evaluate screens are later expected to show.
        if (state == 2) {
            JsonObject step = new JsonObject();
            step.addProperty("appealId", id);
            step.addProperty("operate", 3);
            step.addProperty("operateDescription", "已办结");
            step.addProperty("orgName", "河西街道办事处");
            step.addProperty("replyContent", "已处理完毕。");
            step.addProperty("operateDate", System.currentTimeMillis());
            server.store().add("appealSteps", step);
        }
        return id;
    }

    /** The list row showing this text. */
    private static View row(Activity activity, String text) {
        // Walks parents until the parent is the RecyclerView, which yields the item view. This
        // fails if the text is not found or is not inside a RecyclerView.
        View v = StandIn.withText(activity.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Clicks the view showing text, or its nearest clickable parent. */
    static void click(View root, String text) {
        // Used where the label is a child of the clickable view, as with dialog and submit
        // buttons.
        View v = StandIn.withText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void anAppealOpensWithItsHandlingLogMapAndVideo() {
        JsonArray files = new JsonArray();
        JsonObject video = new JsonObject();
        video.addProperty("attachType", 2);
        video.addProperty("fileName", "video.mp4");
        video.addProperty("physicsFullFileName", "/files/clue-1-1.png");
        files.add(video);
        // State 2 puts the appeal under handled, so the list below is opened with state "1".
        long id = appeal(2, "河西路窨井盖缺失，夜间危险。", files);
        IssueInfoListActivity list = myAppeals("1", "0");
        await(() -> StandIn.withText(list.getWindow().getDecorView(), "河西路窨井盖缺失，夜间危险。") != null);
        StandIn.withText(list.getWindow().getDecorView(), "河西路窨井盖缺失，夜间危险。").performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The detail screen gets the appeal id as a string extra.
        assertEquals(String.valueOf(id), open.getStringExtra("appeal_id"));

        IssueDetailActivity detail = Robolectric.buildActivity(IssueDetailActivity.class, open).setup().get();
        View root = detail.getWindow().getDecorView();
        // The org name comes from the handling step, so seeing it shows the log was loaded.
        await(() -> texts(root).contains("河西路窨井盖缺失") && texts(root).contains("河西街道办事处"));
        assertTrue(texts(root).contains("河西街道河西路"));
        detail.findViewById(R.id.address).performClick();
        assertEquals(MapActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.issue_movieImg).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        // The preview path is the server's base URL joined with the attachment's
        // physicsFullFileName.
        assertEquals(server.baseUrl() + "/files/clue-1-1.png", preview.getStringExtra("path"));
        // the preview downloads the video from the server
        VideoPreviewActivity player = Robolectric.buildActivity(VideoPreviewActivity.class, preview).setup().get();
        // Waits until the file behind getMediaUrl exists, which shows the preview fetched the
        // attachment from the server.
        await(() -> new File(player.getMediaUrl()).isFile());
        // its publisher leaves the handled appeal with back
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aHandledAppealIsEvaluatedAndPostponedAndAPendingOneReminded() {
        // One finished appeal for evaluation and postponement, and one open appeal for the
        // reminder.
        long handled = appeal(2, "河西菜市场门口积水。", new JsonArray());
        long pending = appeal(0, "河西小学门口缺少斑马线。", new JsonArray());

        // evaluate: 4 stars and a word, from the handled tab
        IssueInfoListActivity list = myAppeals("0", "0");
        list.findViewById(R.id.handled_tabRb).performClick();
        await(() -> StandIn.withText(list.getWindow().getDecorView(), "河西菜市场门口积水。") != null);
        // The evaluate link is looked up inside the appeal's own row, so other rows' links are not
        // hit.
        row(list, "河西菜市场门口积水。").findViewById(R.id.issue_evaluateTextId).performClick();
        IssueEvaluateActivity evaluate = Robolectric.buildActivity(IssueEvaluateActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(texts(evaluate.getWindow().getDecorView()).contains("已处理完毕。"));
        ((RatingBar) evaluate.findViewById(R.id.issue_grade_rtbr)).setRating(4);
        type(evaluate.getWindow().getDecorView(), R.id.issue_evaluate_content, "处理及时");
        click(evaluate.getWindow().getDecorView(), evaluate.getString(R.string.issue_submit));
        await(evaluate::isFinishing);
        // The appeal's evaluate flag turns to 1 once the evaluation is stored.
        assertEquals(1, server.store().row("appeals", handled).get("evaluate").getAsInt());
        // then the handled appeals again
        assertEquals("1", shadowOf(evaluate).getNextStartedActivity().getStringExtra("state"));

        // postponement, from the handled list
        row(list, "河西菜市场门口积水。").findViewById(R.id.reclaimId).performClick();
        // The postponement asks for confirmation; ok is clicked in the latest dialog, then the
        // test waits for appointment to become positive.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.ok));
        await(() -> server.store().row("appeals", handled).get("appointment").getAsLong() > 0);

        // reminder, from the pending list
        IssueInfoListActivity pendingList = myAppeals("0", "0");
        await(() -> StandIn.withText(pendingList.getWindow().getDecorView(), "河西小学门口缺少斑马线。") != null);
        row(pendingList, "河西小学门口缺少斑马线。").findViewById(R.id.issue_remindTextId).performClick();
        IssueEvaluateActivity remind = Robolectric.buildActivity(IssueEvaluateActivity.class,
                shadowOf(pendingList).getNextStartedActivity()).setup().get();
        type(remind.getWindow().getDecorView(), R.id.issue_evaluate_content, "请尽快处理");
        click(remind.getWindow().getDecorView(), remind.getString(R.string.issue_submit));
        await(remind::isFinishing);
        JsonObject reminded = server.store().row("appeals", pending);
        // The reminder sets urgent to 1 and stores the typed text as urgentContent.
        assertEquals(1, reminded.get("urgent").getAsInt());
        assertEquals("请尽快处理", reminded.get("urgentContent").getAsString());
    }

    private static BooleanResponse send(java.util.function.Consumer<SimpleResponseListener<BooleanResponse>> call) {
        // An AtomicReference carries the response from the callback to the waiting test.
        final AtomicReference<BooleanResponse> answer = new AtomicReference<>();
        // Only onSuccess is overridden; the rule test reads error codes from the returned value,
        // so refusals are expected to arrive through onSuccess too.
        call.accept(new SimpleResponseListener<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse response) {
                answer.set(response);
            }
        });
        await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void evaluationOnlyOnceOnAFinishedAppealAndAReminderOnlyOnceOnAnOpenOne() {
        // One open and one finished appeal, as strings because the API takes string ids.
        String open = String.valueOf(appeal(0, "规则：未办结", new JsonArray()));
        String done = String.valueOf(appeal(2, "规则：已办结", new JsonArray()));
        // Evaluation rules in order: open appeal refused, "0" refused, "5" accepted, then a second
        // evaluation refused.
        assertEquals("APPEAL-12", send(l -> API.evaluateIssue(null, "", "5", open, l)).getErrorCode());
        assertEquals("APPEAL-11", send(l -> API.evaluateIssue(null, "", "0", done, l)).getErrorCode());
        assertTrue(send(l -> API.evaluateIssue(null, "好", "5", done, l)).response.getModule());
        assertEquals("APPEAL-13", send(l -> API.evaluateIssue(null, "", "3", done, l)).getErrorCode());

        // Reminder rules: a finished appeal is refused, the first reminder on an open one is
        // accepted, and a second is refused.
        assertEquals("APPEAL-21", send(l -> API.urgentIssue(null, "", done, l)).getErrorCode());
        assertTrue(send(l -> API.urgentIssue(null, "快", open, l)).response.getModule());
        assertEquals("APPEAL-22", send(l -> API.urgentIssue(null, "快", open, l)).getErrorCode());
        // the evaluation is in the handling log
        JsonObject last = server.store().rows("appealSteps").get(server.store().rows("appealSteps").size() - 1);
        // The last handling step records the accepted evaluation's value, 5.
        assertEquals(5, last.get("evaluateType").getAsInt());

        // someone else's appeal (the seed's appeal 4 is user 2's)
        assertEquals("APPEAL-04", send(l -> API.urgentIssue(null, "", "4", l)).getErrorCode());
    }
}
