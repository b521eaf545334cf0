/*
 * The mediator logged in as 13800000002 works the seeded parking dispute (store row 1) through the
 * pending list's row actions. The mediator forwards it with a note, writes in its record thread,
 * and settles it with a notice. The applicant then finds it in the handled list and rates it.
 * After each step the test checks the disputes row in the server store, so the steps must run in
 * this order.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.login;
import static com.aldelin.linkage.StandIn.type;
import static com.aldelin.linkage.StandIn.withText;
import static com.aldelin.linkage.ui.activity.Sr.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;

import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The mediator works the mediation lists: forward, record thread, notice; the applicant rates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DisputeAppointmentActivityTest {

    /**
     * The most recently shown dialog; it throws if no dialog has been shown.
     */
    private static View dialogRoot() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    @Test
    public void theMediatorForwardsRepliesAndSettlesWithANoticeAndTheApplicantRates() {
        StandInServer server = StandIn.server();
        login("13800000002");
        DisputeAppointmentActivity lists = Robolectric.buildActivity(DisputeAppointmentActivity.class).setup().get();
        View row = awaitRowIn(root(lists), "小区停车位被长期占用");
        // The forwarding action is offered to the mediator, unlike in the applicant's list.
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_forwarding).getVisibility());

        // forward to the mediators of a street, with a note
        row.findViewById(R.id.layout_forwarding).performClick();
        SelectMediatorActivity select = next(lists, SelectMediatorActivity.class);
        ListView people = root(select).findViewById(R.id.list_people);
        await(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1);
        ((CheckBox) people.getAdapter().getView(0, null, people).findViewById(R.id.checkbox_select)).setChecked(true);
        // The right button opens the dialog for the forwarding note, which 确定 submits.
        rightButton(select);
        type(dialogRoot(), R.id.edit_completer_content, "请李建国调解员跟进");
        tap(dialogRoot(), "确定");
        await(select::isFinishing);
        // Row 1 is the seeded parking dispute.
        assertEquals("请李建国调解员跟进", server.store().row("disputes", 1).get("forwardContent").getAsString());

        // the record thread
        row.findViewById(R.id.layout_order_reply).performClick();
        DisputeCommentListActivity thread = next(lists, DisputeCommentListActivity.class);
        // the first load empties the text box when it comes: wait for it (no record yet)
        await(() -> withText(root(thread), "暂无诉求") != null);
        type(root(thread), R.id.edit_content, "已联系双方，周六上午调解");
        root(thread).findViewById(R.id.text_send).performClick();
        // in the thread's list, not only in the text box
        awaitRowIn(root(thread), "已联系双方，周六上午调解");

        // settle with a notice: it leaves the pending list for the handled one
        row.findViewById(R.id.layout_order_more).performClick();
        pick("调解告知书");
        DisputeNotifyActivity notify = next(lists, DisputeNotifyActivity.class);
        root(notify).findViewById(R.id.count_down_mediatorTime).performClick();
        chooseDate(2, 9);
        type(root(notify), R.id.edit_failReason, "双方同意到司法所当面调解");
        type(root(notify), R.id.edit_address, "长青街道司法所");
        rightButton(notify);
        await(notify::isFinishing);
        JsonObject settled = server.store().row("disputes", 1);
        // A notice sets status 1 (handled) and mediateStatus 1; a signed agreement sets
        // mediateStatus 2 instead.
        assertEquals(1, settled.get("status").getAsInt());
        assertEquals(1, settled.get("mediateStatus").getAsInt());

        // the applicant rates it from the handled list
        login("13800000000");
        DisputeAppointmentActivity mine = Robolectric.buildActivity(DisputeAppointmentActivity.class).setup().get();
        root(mine).findViewById(R.id.handled_tabRb).performClick();
        View done = awaitRowIn(root(mine), "小区停车位被长期占用");
        assertNotNull(withText(done, "去评价"));
        done.findViewById(R.id.layout_order_score).performClick();
        DisputeScoreActivity score = next(mine, DisputeScoreActivity.class);
        ((RatingBar) root(score).findViewById(R.id.grade_star)).setRating(4);
        type(root(score), R.id.edit_content, "调解员很耐心");
        // rl_right submits the rating; it is clicked only after the stars and text are set.
        click(root(score).findViewById(R.id.rl_right));
        await(score::isFinishing);
        JsonObject rated = server.store().row("disputes", 1).getAsJsonObject("evaluation");
        assertEquals(4, rated.get("star").getAsInt());
    }
}
