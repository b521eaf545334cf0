/*
 * Runs the feedback screen against the StandInServer from start to finish. First, an empty submit
 * is refused on the device. Next, a photo downloaded from the server is handed back as the gallery
 * picker's result, and text is typed and committed. The server's "feedbacks" table is then checked
 * for the advice text and an attachment whose file the store holds. After that, the user's
 * feedback list is checked for newest-first order, and one older entry's detail screen is opened
 * to show its reply. Counts are taken against the number of rows present before the screen opened,
 * so the checks do not depend on the seeded data.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.lastToast;
import static com.aldelin.linkage.StandIn.login;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.type;
import static com.aldelin.linkage.StandIn.withText;
import static com.aldelin.linkage.ui.activity.PointsJobsTest.open;
import static com.aldelin.linkage.ui.activity.ScoreMallJobsTest.clickRow;
import static com.aldelin.linkage.ui.activity.ScoreMallJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.dialog.AldelinAlertDialog;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Feedback with photos, my feedback and its replies against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FeedbackJobsTest {

    /**
     * Replaced in setUp before every test; its store is where the submitted feedback rows and
     * uploaded files end up.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
    }

    /**
     * Re-read on every call, so a size taken after a submit includes rows the screen just sent.
     */
    private List<JsonObject> feedbacks() {
        return server.store().rows("feedbacks");
    }

    @Test
    public void sendFeedbackWithAPhotoThenReadMyFeedbackAndTheReply() throws Exception {
        // Storage and camera permissions are granted before the screen opens, so the gallery flow
        // below runs without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        login("13800000000");
        int before = feedbacks().size();
        FeedbackActivity feedback = open(FeedbackActivity.class, null);
        // A dialog shows as the screen opens; its negative button is pressed to close it before
        // the form is used.
        View root = feedback.getWindow().getDecorView();
        ((AldelinAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The commit label is a text view inside the clickable row, so clicks go to its parent.
        View commit = (View) withText(root, feedback.getString(R.string.commit)).getParent();

        // an empty feedback: refused by the screen, nothing sent
        commit.performClick();
        assertEquals(feedback.getString(R.string.content_empty), lastToast());
        // Equal to the count taken before the screen opened, which shows the refused submit sent
        // nothing to the server.
        assertEquals(before, feedbacks().size());

        // a photo from the picker
        File photo = File.createTempFile("feedback", ".png");
        // The bytes come from the server's own file endpoint and are written to a temp file, so
        // the upload carries a real image file.
        try (java.io.InputStream in = new java.net.URL(server.baseUrl() + "/files/goods-1.png").openStream()) {
            Files.write(photo.toPath(), in.readAllBytes());
        }
        feedback.findViewById(R.id.btn_gallery).performClick();
        // The gallery button starts an activity for result; its intent is needed so the result
        // below is delivered to that same request.
        Intent picker = shadowOf(feedback).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // Shaped like the picker's answer: a "selected_result" string list holding the one temp
        // file path.
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_result", picked));

        type(root, R.id.content, "小区门口的路灯晚上不亮");
        commit.performClick();
        // The screen finishing is taken as the sign that the upload and the submit have both
        // completed.
        await(feedback::isFinishing);
        // The newest row is the last one in the table.
        JsonObject sent = feedbacks().get(feedbacks().size() - 1);
        assertEquals("小区门口的路灯晚上不亮", sent.get("advice").getAsString());
        assertEquals(1, sent.getAsJsonArray("attachments").size());
        String path = sent.getAsJsonArray("attachments").get(0).getAsJsonObject().get("physicsFullFileName").getAsString();
        // The stored path begins with "/files/"; removing that prefix gives the store's file key,
        // e.g. "/files/a.png" becomes "a.png".
        assertNotNull(server.store().file(path.substring("/files/".length())));

        // my feedback, newest first; one with its reply
        HisFeedBackListActivity list = open(HisFeedBackListActivity.class, null);
        View rows = list.getWindow().getDecorView();
        await(() -> texts(rows).contains("小区门口的路灯晚上不亮") && texts(rows).contains("希望能增加夜间模式。"));
        // The new feedback must come before the older seeded one, since the list is newest first.
        assertTrue(texts(rows).indexOf("小区门口的路灯晚上不亮") < texts(rows).indexOf("希望能增加夜间模式。"));
        clickRow(rows, "希望能增加夜间模式。");
        // The detail screen is built from the intent the list started when the row was clicked, so
        // it gets the extras that row passed.
        HisFeedBackListDetailActivity detail = open(HisFeedBackListDetailActivity.class,
                started(list, HisFeedBackListDetailActivity.class));
        await(() -> texts(detail.getWindow().getDecorView()).contains("感谢您的建议，我们会在后续版本中考虑。"));
    }
}
