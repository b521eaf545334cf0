/*
 * Tests the grid member screens against the server's "gridParticipants" rows.
 * GridVerificationActivity starts, after a delay, whichever screen fits the user's application
 * state, and verify() follows that step. apply() fills in and submits the form. decide() writes
 * the grid office's approval status and remark straight into the store. The tests cover three
 * journeys: a new user applying and then seeing the member card once approved; an existing
 * member's card and score history; and an application that moves through pending, refused and
 * deleted, each leading to its own screen. Every verify() call builds a new check screen, so it
 * reads the state just written.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.lastToast;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.type;
import static com.aldelin.linkage.ui.activity.PersonalInformationActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** Grid members: my status, applying, my member card and score history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GridVerificationActivityTest {

    /**
     * Replaced in setUp before every test.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
    }

    /** Opens the status check; after its pause it opens the screen for my state. */
    private static Activity verify() {
        // setup() runs the check screen through create, start and resume, so it begins its status
        // request.
        GridVerificationActivity check = Robolectric.buildActivity(GridVerificationActivity.class).setup().get();
        AtomicReference<Intent> next = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so compareAndSet keeps the first
        // one found and later empty polls cannot clear it.
        await(() -> {
            next.compareAndSet(null, shadowOf(check).getNextStartedActivity());
            return next.get() != null;
        });
        try {
            // The target class is read from the started intent, so verify works for whichever
            // screen the check chose; callers cast to the type they expect.
            Class<? extends Activity> cls = Class.forName(next.get().getComponent().getClassName())
                    .asSubclass(Activity.class);
            // The next screen is built from that same intent, so it gets the extras the check put
            // in it.
            return Robolectric.buildActivity(cls, next.get()).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every result screen shows its state in result_name; the tests compare it with string
     * resources.
     */
    private static String result(Activity activity) {
        return ((TextView) activity.findViewById(R.id.result_name)).getText().toString();
    }

    private void apply(GridApplyActivity form) {
        View root = form.getWindow().getDecorView();
        type(root, R.id.apply_name, "钱网格");
        // Gender is chosen in a dialog; choosing male leads to gender 1 in the stored row.
        root.findViewById(R.id.apply_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gender_male).performClick();
        type(root, R.id.apply_id_card, "11010519491231002X");
        type(root, R.id.apply_address, "长青街道9号");
        // The area is picked in three steps: city, then district, then street. The street chosen
        // decides the grid organisation the application is filed under.
        root.findViewById(R.id.city_layout).performClick();
        pick("示例市");
        pick("东城区");
        pick("长青街道");
        // This returns right after the click; callers wait for the next screen or a toast
        // themselves.
        root.findViewById(R.id.apply_confirm).performClick();
    }

    /** The grid office's decision, which the stand-in has no screen for. */
    private void decide(String mobile, int status, String remark) {
        // Every row with the mobile number takes the same status and remark; the tests use 1 for
        // approved and 2 for refused.
        for (JsonObject p : server.store().rows("gridParticipants")) {
            if (mobile.equals(p.get("mobile").getAsString())) {
                server.store().change("gridParticipants", p.get("id").getAsLong(), row -> {
                    row.addProperty("approvalStatus", status);
                    row.addProperty("remark", remark);
                });
            }
        }
    }

    @Test
    public void appliesAndAfterApprovalSeesTheMemberCard() {
        User user = SettingActivityTest.newUserLoggedIn(server, "13900000086");
        // A user with no application is sent to the form, so the cast holds only when the check
        // chose GridApplyActivity.
        GridApplyActivity form = (GridApplyActivity) verify();
        apply(form);
        // peek leaves the intent in place, so the next line can still take it.
        await(() -> shadowOf(form).peekNextStartedActivity() != null);
        Activity submitted = Robolectric.buildActivity(GridApplyResultActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        assertEquals(submitted.getString(R.string.apply_submit_success), result(submitted));
        // findFirst().get() throws, and so fails the test, if no row with the user's mobile number
        // was stored.
        JsonObject held = server.store().rows("gridParticipants").stream()
                .filter(p -> p.get("mobile").getAsString().equals(user.getMobile())).findFirst().get();
        // "1101" is the grid organisation that the chosen street maps to on the server.
        assertEquals("1101", held.get("gridOrgId").getAsString());
        assertEquals(1, held.get("gender").getAsInt());

        // Status 1 with no remark is the approval that makes the next check open the member card.
        decide("13900000086", 1, null);
        Activity card = verify();
        await(() -> texts(card.getWindow().getDecorView()).contains("长青街道"));
        assertTrue(texts(card.getWindow().getDecorView()).contains("钱网格"));
    }

    @Test
    public void myMemberCardAndScoreHistory() {
        assertTrue(SettingActivityTest.logIn("13800000002", "123456"));
        Activity card = verify();
        View root = card.getWindow().getDecorView();
        await(() -> texts(root).contains("河西社区第一网格"));
        // The score is shown with one decimal place.
        assertEquals("4.0", ((TextView) card.findViewById(R.id.tv_score_number)).getText().toString());
        card.findViewById(R.id.rl_score).performClick();
        Intent intent = shadowOf(card).getNextStartedActivity();
        GridScoreDetailActivity scores = Robolectric.buildActivity(GridScoreDetailActivity.class, intent).setup().get();
        View scoresRoot = scores.getWindow().getDecorView();
        await(() -> texts(scoresRoot).contains("巡查记录未按时提交"));
        String shown = texts(scoresRoot);
        // The history is listed with the patrol entry before the home-visit entry, and times are
        // shown to the minute.
        assertTrue(shown, shown.indexOf("巡查记录未按时提交") < shown.indexOf("入户走访独居老人")
                && shown.contains("2026-12-12 08:30"));
    }

    @Test
    public void theApplicationsStatesLeadToTheirScreens() {
        SettingActivityTest.newUserLoggedIn(server, "13900000087");
        GridApplyActivity form = (GridApplyActivity) verify();
        apply(form);
        // get rather than peek takes the result screen's intent, so it does not stay queued.
        await(() -> shadowOf(form).getNextStartedActivity() != null);

        // pending: under review; a second application is refused meanwhile
        Activity pending = verify();
        assertEquals(pending.getString(R.string.apply_audit), result(pending));
        // Built directly rather than through verify, to send a second application while the first
        // is still pending.
        GridApplyActivity again = Robolectric.buildActivity(GridApplyActivity.class).setup().get();
        apply(again);
        await(() -> "您的申请正在审核中".equals(lastToast()));

        // refused: the office's remark, and the form again, filled in as sent
        decide("13900000087", 2, "身份信息与网格不符");
        // Status 2 with a remark is the refusal; the result screen shows the remark and offers to
        // resubmit.
        Activity refused = verify();
        assertEquals(refused.getString(R.string.apply_audit_fail), result(refused));
        assertTrue(texts(refused.getWindow().getDecorView()).contains("身份信息与网格不符"));
        refused.findViewById(R.id.result_resubmit).performClick();
        GridApplyActivity resubmit = Robolectric.buildActivity(GridApplyActivity.class,
                shadowOf(refused).getNextStartedActivity()).setup().get();
        // The resubmit form opens with the fields of the application as it was sent.
        assertEquals("钱网格", ((TextView) resubmit.findViewById(R.id.apply_name)).getText().toString());
        assertEquals("长青街道", ((TextView) resubmit.findViewById(R.id.street)).getText().toString());

        // deleted: apply anew
        for (JsonObject p : server.store().rows("gridParticipants")) {
            // Setting isDeleted to 1 on the user's rows makes the check treat the user as having
            // no application, so it sends them back to the form.
            if (p.get("mobile").getAsString().equals("13900000087")) {
                server.store().change("gridParticipants", p.get("id").getAsLong(), row -> row.addProperty("isDeleted", 1));
            }
        }
        assertTrue(verify() instanceof GridApplyActivity);
    }
}
