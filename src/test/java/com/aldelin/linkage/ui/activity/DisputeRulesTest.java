/*
 * Checks the rules behind the mediation lists against the disputes table in the server store. A
 * returned dispute leaves the pending list and may be made a classic case. An agreement settles
 * its dispute only after both chosen signers sign. The more-actions menu shows only the documents
 * an item allows. sign draws one stroke and saves, and it is used both when the mediator drafts
 * the agreement and when each party signs from the protocol list.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.login;
import static com.aldelin.linkage.StandIn.type;
import static com.aldelin.linkage.StandIn.withText;
import static com.aldelin.linkage.ui.activity.Sr.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.DisputeMediationVo;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.ui.fragment.AppointmentListFrgament;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules the mediation jobs rest on: the state moves an item between the lists; an agreement
 * settles its dispute once every listed signer has signed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DisputeRulesTest {

    /**
     * The latest dialog's root; it throws if no dialog has been shown.
     */
    private static View dialogRoot() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Draws a stroke on the signature pad and saves it. */
    private static void sign(SignatureActivity pad) {
        // Down, move and up carry increasing event times (t, t+10, t+20), so the pad receives one
        // continuous stroke before it is saved.
        View canvas = pad.findViewById(R.id.CustomSignatureView_MainActivity_Canvas);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 30, 0));
        rightButton(pad);
    }

    @Test
    public void aReturnedDisputeLeavesThePendingListAndTheAdminMakesItAClassicCase() {
        StandInServer server = StandIn.server();
        login("13800000002");
        DisputeAppointmentActivity lists = Robolectric.buildActivity(DisputeAppointmentActivity.class).setup().get();
        View row = awaitRowIn(root(lists), "楼道堆放杂物");
        row.findViewById(R.id.layout_order_more).performClick();
        pick("退回");
        type(dialogRoot(), R.id.edit_completer_content, "请先与物业协商");
        tap(dialogRoot(), "确定");
        // The returned item must drop out of the pending list.
        await(() -> row(root(lists), "楼道堆放杂物") == null);
        // Row 3 is the seeded dispute 楼道堆放杂物; status 2 is the returned state.
        assertEquals(2, server.store().row("disputes", 3).get("status").getAsInt());

        // handled now; the street admin may make it a classic case, once
        root(lists).findViewById(R.id.handled_tabRb).performClick();
        View done = awaitRowIn(root(lists), "楼道堆放杂物");
        // The classic-case action is visible to the street admin in the handled list.
        assertEquals(View.VISIBLE, done.findViewById(R.id.layout_order_case).getVisibility());
        done.findViewById(R.id.layout_order_case).performClick();
        await(() -> server.store().row("disputes", 3).get("classic").getAsInt() == 1);
        DisputeCaseActivity cases = Robolectric.buildActivity(DisputeCaseActivity.class).setup().get();
        awaitRowIn(root(cases), "楼道堆放杂物");
        // Only the dispute just made classic is listed; the other seeded dispute must not appear.
        assertNull(row(root(cases), "宠物狗夜间吠叫扰民"));
    }

    @Test
    public void anAgreementSettlesItsDisputeOnlyWhenEverySignerHasSigned() {
        StandInServer server = StandIn.server();
        login("13800000002");
        DisputeAppointmentActivity lists = Robolectric.buildActivity(DisputeAppointmentActivity.class).setup().get();
        View row = awaitRowIn(root(lists), "宠物狗夜间吠叫扰民");
        row.findViewById(R.id.layout_order_more).performClick();
        pick("调解协议书");
        DisputeProtocolActivity draft = next(lists, DisputeProtocolActivity.class);
        View form = root(draft);
        await(() -> true);
        // Both parties' id cards and addresses are required to submit the draft.
        type(form, R.id.edit_second_first_idCard, "150401199001010019");
        type(form, R.id.edit_second_second_idCard, "150401196205120021");
        type(form, R.id.edit_second_first_address, "长青街道1号");
        type(form, R.id.edit_second_second_address, "翠园社区5号楼2单元");
        form.findViewById(R.id.count_down_first).performClick();
        pick("申请人");
        form.findViewById(R.id.count_down_second).performClick();
        pick("被申请人");
        type(form, R.id.edit_agreementContent, "夜间将狗关在室内，互不追究");
        // A one-element array reused for the signature pad and then the signer picker.
        android.content.Intent[] started = new android.content.Intent[1];
        form.findViewById(R.id.count_down_first_signature).performClick();
        SignatureActivity pad = nextForResult(draft, SignatureActivity.class, started);
        sign(pad);
        giveBack(draft, started[0], pad);
        form.findViewById(R.id.count_down_select_people).performClick();
        SelectPeopleActivity signers = nextForResult(draft, SelectPeopleActivity.class, started);
        awaitRowIn(root(signers), "王秀兰");
        ((android.widget.CheckBox) row(root(signers), "测试用户").findViewById(R.id.checkbox_select)).setChecked(true);
        ((android.widget.CheckBox) row(root(signers), "王秀兰").findViewById(R.id.checkbox_select)).setChecked(true);
        rightButton(signers);
        giveBack(draft, started[0], signers);
        form.findViewById(R.id.btn_submit).performClick();
        await(draft::isFinishing);
        // Submitting the draft leaves the dispute pending (status 0) until the signers sign.
        assertEquals(0, server.store().row("disputes", 2).get("status").getAsInt());

        // the first party signs: still pending
        login("13800000000");
        signFromTheList();
        // One of two signers has signed, so the status is unchanged.
        assertEquals(0, server.store().row("disputes", 2).get("status").getAsInt());
        // the second party signs: settled with the agreement
        login("13800000001");
        signFromTheList();
        JsonObject settled = server.store().row("disputes", 2);
        assertEquals(1, settled.get("status").getAsInt());
        // Both have signed: status 1 and mediateStatus 2, which marks a settlement by agreement
        // rather than by notice.
        assertEquals(2, settled.get("mediateStatus").getAsInt());
    }

    @Test
    public void anItemWithTheNoticeOnlyOffersTheNotice() {
        // Called for the setup it does; the server is not inspected in this test.
        StandIn.server();
        login("13800000002");
        DisputeAppointmentActivity lists = Robolectric.buildActivity(DisputeAppointmentActivity.class).setup().get();
        awaitRowIn(root(lists), "宠物狗夜间吠叫扰民");
        AppointmentListFrgament pending = (AppointmentListFrgament) lists.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        // an item that may have the notice only
        DisputeMediationVo noticeOnly = new DisputeMediationVo();
        noticeOnly.conDoList = java.util.Collections.singletonList(DisputeMediationVo.INFORM);
        // Calls the fragment's handler directly, as a tap on an item's more button would.
        pending.onClickMore(noticeOnly);
        assertFalse(dialogListShows("调解协议书"));
        pick("调解告知书");
        assertEquals(DisputeNotifyActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(lists).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the protocol list as the logged-in user and waits until the sign button shows for the
     * dispute, which the list decides per signer; it then signs and checks that the pad closed
     * without showing 签名失败.
     */
    private static void signFromTheList() {
        DisputeProtocolListActivity list = Robolectric.buildActivity(DisputeProtocolListActivity.class).setup().get();
        View row = awaitRowIn(root(list), "宠物狗夜间吠叫扰民");
        // The row is looked up again on each poll, since reloads can replace the row view.
        await(() -> row(root(list), "宠物狗夜间吠叫扰民").findViewById(R.id.button_signature)
                .getVisibility() == View.VISIBLE);
        row(root(list), "宠物狗夜间吠叫扰民").findViewById(R.id.button_signature).performClick();
        SignatureActivity pad = next(list, SignatureActivity.class);
        sign(pad);
        await(pad::isFinishing);
        assertEquals(null, withText(root(pad), "签名失败"));
    }
}
