/*
 * Tests the volunteer task screen's two tabs and writing the summary of an ended task. After
 * login, and with Constants.SERVICE_TYPES_REGISTER cleared, the task screen must list 重阳节敬老院包饺子
 * under both tabs. On the published tab, the task's summary button opens MyTaskSummaryActivity,
 * where a text and photos are entered and submitted. Stored activity 3 must then hold the summary,
 * and a summary screen opened with status 1 for the same id must show it.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.login;
import static com.aldelin.linkage.StandIn.type;
import static com.aldelin.linkage.StandIn.withText;
import static com.aldelin.linkage.ui.activity.Sr.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.linkage.Constants;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * My tasks, and the summary of a task I published, with photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VolunteerTaskTest {

    /**
     * A missing recycler_list gives null here instead of an exception, so await can poll before
     * the list view exists.
     */
    private static View row(View root, String text) {
        RecyclerView list = root.findViewById(R.id.recycler_list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void myTasksListAndAnEndedTaskGetsItsSummaryWithPhotos() throws Exception {
        StandInServer server = StandIn.server();
        login("13800000001");
        // Cleared so the task screen does not see registered types left by another test.
        Constants.SERVICE_TYPES_REGISTER = null;
        VolunteerMyTaskActivity activity = Robolectric.buildActivity(VolunteerMyTaskActivity.class).setup().get();
        View root = root(activity);
        // 我的任务: the activities I take part in
        await(() -> row(root, "重阳节敬老院包饺子") != null);

        // 发起的任务: mine, ended and not summed up yet
        root.findViewById(R.id.handled_tabRb).performClick();
        // Switching tabs rebinds rows, so the await needs the row to exist and its summary button
        // to be visible before the button is clicked.
        await(() -> row(root, "重阳节敬老院包饺子") != null
                && row(root, "重阳节敬老院包饺子").findViewById(R.id.button_summary).getVisibility() == View.VISIBLE);
        TextView button = row(root, "重阳节敬老院包饺子").findViewById(R.id.button_summary);
        assertEquals("总结", button.getText().toString());
        button.performClick();
        MyTaskSummaryActivity summary = next(activity, MyTaskSummaryActivity.class);
        View form = root(summary);
        type(form, R.id.edit_summary, "二十位志愿者陪伴敬老院的老人们包饺子，大家其乐融融，老人们非常开心。");
        addPhotos(summary, form.findViewById(R.id.iv_add_picture), 2);
        click(form.findViewById(R.id.tv_menu_add));
        // Two photos fall short of the minimum named in the toast, so the screen stays open; one
        // more photo reaches three.
        assertEquals("至少上传3张图片", toast());
        addPhotos(summary, form.findViewById(R.id.iv_add_picture), 1);
        click(form.findViewById(R.id.tv_menu_add));
        await(summary::isFinishing);

        // Activity 3 is taken as the task just summed up; its summary keeps the typed text and all
        // three attachments.
        JsonObject stored = server.store().row("volunteerActivities", 3);
        JsonObject kept = stored.getAsJsonObject("summary");
        assertTrue(kept.get("sayinfo").getAsString().startsWith("二十位志愿者"));
        assertEquals(3, kept.getAsJsonArray("attachments").size());

        // once summed up, the list offers to view it, read-only with its pictures
        MyTaskSummaryActivity view = Robolectric.buildActivity(MyTaskSummaryActivity.class,
                new android.content.Intent().putExtra("status", 1).putExtra("volunteerActivityId", "3"))
                .setup().get();
        // The summary text is not there at once, so the await holds until the field is non-empty
        // before its start is compared.
        await(() -> ((EditText) root(view).findViewById(R.id.edit_summary)).getText().length() > 0);
        assertTrue(((EditText) root(view).findViewById(R.id.edit_summary)).getText().toString()
                .startsWith("二十位志愿者"));
        // Only the presence of the attachment view is checked, not how many pictures it holds.
        assertNotNull(root(view).findViewById(R.id.attachment_view));
    }
}
