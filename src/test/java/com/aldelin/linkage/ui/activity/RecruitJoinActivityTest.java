/*
 * Declares a volunteer service intention through the dialog on the intention list, then checks the
 * new row's text. It then deletes the intention with a long press and a confirmation, and checks
 * that the store marks the user's row as deleted.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.lastToast;
import static com.aldelin.linkage.StandIn.login;
import static com.aldelin.linkage.StandIn.withText;
import static com.aldelin.linkage.ui.activity.Sr.*;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldelin.linkage.Constants;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.ui.fragment.JoinVolunteerDialogFragment;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Service intentions: declare one, see it listed, delete it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RecruitJoinActivityTest {

    private static int rows(RecyclerView list) {
        // This counts entries in the adapter's data, not laid-out children, so rows that are off
        // screen are still counted. The cast requires the list to use a BaseQuickAdapter.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @Test
    public void aDeclaredIntentionIsListedAndCanBeDeleted() {
        StandInServer server = StandIn.server();
        login("13800000001");
        // The volunteer screen is built only so that Constants.SERVICE_TYPES gets filled, and the
        // test waits for that before the intention screen is built.
        Robolectric.buildActivity(VolunteerActivity.class).setup();
        await(() -> Constants.SERVICE_TYPES != null);
        RecruitJoinActivity activity = Robolectric.buildActivity(RecruitJoinActivity.class).setup().get();
        RecyclerView list = root(activity).findViewById(R.id.recycler_list);
        await(() -> list.getAdapter() != null);
        // This is the row count before declaring, so the test holds whatever intentions already
        // exist.
        int before = rows(list);

        rightButton(activity);
        await(() -> true);
        View form = null;
        // The dialog fragment is found among the activity's fragments. If the right button opened
        // none, form stays null and the next click throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof JoinVolunteerDialogFragment) form = f.getView();
        }
        form.findViewById(R.id.add_time_start).performClick();
        pick("星期三");
        form.findViewById(R.id.activity_time_start).performClick();
        chooseDate(0, 9);
        form.findViewById(R.id.activity_time_end).performClick();
        chooseDate(0, 11);
        form.findViewById(R.id.join_county).performClick();
        awaitRow("东城区");
        pick("东城区");
        awaitRow("长青街道");
        pick("长青街道");
        form.findViewById(R.id.join_type).performClick();
        pick("环境保护");
        form.findViewById(R.id.button_save).performClick();
        await(() -> "新增意愿成功".equals(lastToast()));
        // The wait covers both the data count and at least one laid-out child, because the checks
        // below read the first child view.
        await(() -> rows(list) == before + 1 && list.getChildCount() > 0);
        View row = list.getChildAt(0);
        // The row shows the chosen weekday with a digit, and the two chosen times as one span.
        assertNotNull(withText(row, "每周星期3"));
        assertNotNull(withText(row, "09:00-11:00"));
        assertNotNull(withText(row, "东城区"));
        assertNotNull(withText(row, "环境保护"));

        row.performLongClick();
        confirm();
        await(() -> rows(list) == before);
        // deleted becomes true if any stored intention of user id 2 carries a deleted field, and
        // |= keeps it true once found. The test expects the logged-in mobile to be user 2.
        boolean deleted = false;
        for (JsonObject r : server.store().rows("volunteerIntentions")) {
            deleted |= r.has("deleted") && "2".equals(r.get("userId").getAsString());
        }
        assertTrue(deleted);
    }
}
