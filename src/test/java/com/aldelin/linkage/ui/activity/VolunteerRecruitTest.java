/*
 * Tests recruitment lists against the server: joining one, seeing its participants and details,
 * and publishing a new one. setUp logs in and waits until VolunteerActivity has filled both static
 * service-type lists. The row helper scans only the RecyclerView's current children, so a row must
 * be bound on screen to be found; the tall h2000dp qualifier leaves room for that. The joining
 * test clicks parts of one row and follows the screens they start. The publishing test drives
 * NewAddVolunteerDialogFragment and then reads the stored activity.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.lastToast;
import static com.aldelin.linkage.StandIn.login;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.type;
import static com.aldelin.linkage.StandIn.withText;
import static com.aldelin.linkage.ui.activity.Sr.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldelin.linkage.Constants;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.ui.fragment.NewAddVolunteerDialogFragment;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Recruitments: browse, join, participants; publish one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VolunteerRecruitTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        login("13800000001");
        // the volunteer home loads the service types the lists filter by
        Robolectric.buildActivity(VolunteerActivity.class).setup();
        await(() -> Constants.SERVICE_TYPES != null && Constants.SERVICE_TYPES_REGISTER != null);
    }

    /** The row of the recruit list that shows text. */
    private static View row(View root, String text) {
        // Returns null when no child holds the text, including while the list is still empty, so
        // callers poll it through await.
        RecyclerView list = root.findViewById(R.id.recycler_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void joiningARecruitmentAddsMeToItsParticipants() {
        VolunteerRecruitActivity activity = Robolectric.buildActivity(VolunteerRecruitActivity.class).setup().get();
        View root = root(activity);
        // first registered type (助老助残), all states: the open one and the ended one
        await(() -> row(root, "陪伴社区空巢老人读报聊天") != null);
        View row = row(root, "陪伴社区空巢老人读报聊天");
        // Before joining, the row shows 1/2人; after joining it must read 2/2人.
        assertNotNull(withText(row, "1/2人"));
        assertEquals("已结束", ((android.widget.TextView) row(root, "重阳节敬老院包饺子")
                .findViewById(R.id.text_recruitTime)).getText().toString());

        // Joining asks for confirmation first. Inside the await the row is looked up again,
        // because the list may rebind its children after reloading and the old row view would be
        // stale.
        row.findViewById(R.id.button_join).performClick();
        confirm();
        await(() -> "提交成功".equals(lastToast()));
        await(() -> row(root, "陪伴社区空巢老人读报聊天") != null
                && withText(row(root, "陪伴社区空巢老人读报聊天"), "2/2人") != null);
        View joined = row(root, "陪伴社区空巢老人读报聊天");
        // Once the user has joined, the rebound row hides its join button.
        assertEquals(View.GONE, joined.findViewById(R.id.button_join).getVisibility());

        // The participant area opens the participant list, which must show the total and both
        // accounts' numbers.
        joined.findViewById(R.id.people_number_layout).performClick();
        ShowPeopleNumberListActivity people = next(activity, ShowPeopleNumberListActivity.class);
        await(() -> withText(root(people), "总共2人") != null);
        assertNotNull(withText(root(people), "13800000001"));
        assertNotNull(withText(root(people), "13800000002"));

        // The info area opens the detail screen, which shows the place and hides the join button
        // because the user has already joined.
        joined.findViewById(R.id.ll_activityInfo).performClick();
        VolunteerRecruitOperateActivity detail = next(activity, VolunteerRecruitOperateActivity.class);
        assertTrue(texts(root(detail)).contains("翠园社区活动中心"));
        assertEquals(View.GONE, root(detail).findViewById(R.id.button_join).getVisibility());
    }

    @Test
    public void aPublishedRecruitmentIsListedAsMine() {
        VolunteerMyTaskActivity activity = Robolectric.buildActivity(VolunteerMyTaskActivity.class).setup().get();
        View root = root(activity);
        // handled_tabRb switches to the published tab, and an existing published row must show
        // before the add dialog is opened.
        root.findViewById(R.id.handled_tabRb).performClick();
        await(() -> row(root, "重阳节敬老院包饺子") != null);
        rightButton(activity);
        await(() -> true);
        // The dialog is found among the attached fragments; if none was added, dialog stays null
        // and getView throws.
        NewAddVolunteerDialogFragment dialog = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewAddVolunteerDialogFragment) dialog = (NewAddVolunteerDialogFragment) f;
        }
        View form = dialog.getView();
        form.findViewById(R.id.add_time_start).performClick();
        chooseDate(0, 9);
        form.findViewById(R.id.add_time_end).performClick();
        chooseDate(3, 9);
        form.findViewById(R.id.activity_time_start).performClick();
        chooseDate(5, 9);
        form.findViewById(R.id.activity_time_end).performClick();
        chooseDate(5, 11);
        type(form, R.id.edit_location, "长青社区广场");
        type(form, R.id.edit_content, "社区广场义务理发");
        type(form, R.id.edit_requirt, "会理发");
        // 31 is one over the limit the toast names, so the first save is refused with that toast;
        // 3 then passes.
        type(form, R.id.edit_people_number, "31");
        form.findViewById(R.id.edit_service_type).performClick();
        pick("助老助残");
        form.findViewById(R.id.button_save).performClick();
        assertEquals("招募人数最多30人", lastToast());
        type(form, R.id.edit_people_number, "3");
        form.findViewById(R.id.button_save).performClick();
        await(() -> "新增志愿活动成功".equals(lastToast()));
        await(() -> row(root, "社区广场义务理发") != null);
        // The new activity shows 0/3人: nobody has joined yet, and the limit is the 3 typed.
        assertNotNull(withText(row(root, "社区广场义务理发"), "0/3人"));

        // The last stored activity with this content is checked: publisher id 2, service type 1
        // for the picked 助老助残, and a sponsor name the form never typed.
        JsonObject added = null;
        for (JsonObject r : server.store().rows("volunteerActivities")) {
            if ("社区广场义务理发".equals(r.get("content").getAsString())) added = r;
        }
        assertEquals("2", added.get("publishUserId").getAsString());
        assertEquals("1", added.get("serviceType").getAsString());
        assertEquals("王秀兰", added.get("sponsorname").getAsString());
    }
}
