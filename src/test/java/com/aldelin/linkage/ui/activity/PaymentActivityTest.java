package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.lastToast;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.type;
import static com.aldelin.linkage.StandIn.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.ui.fragment.PaymentDeatilFragment;
import com.aldelin.linkage.ui.fragment.PaymentPriceFragment;
import com.aldelin.linkage.ui.fragment.PaymentRecordFragment;
import com.aldelin.standin.PaymentHandlers;
import com.aldelin.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Bills and phone top-up: arrears look-up, paying (the billing answers unpaid), records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PaymentActivityTest {

    /**
     * The toast text of the unpaid billing answer, expected whenever no charge is made.
     */
    private static final String UNPAID = "缴费未成功：扣款服务未接通，未扣款";
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        assertTrue(SettingActivityTest.logIn("13800000000", "123456"));
    }

    @After
    public void tearDown() {
        // Runs after every test, so a route swapped in by billingPays does not carry into a later
        // one.
        server.route(PaymentHandlers.PAYMENT, PaymentHandlers.payment(server.store(), PaymentHandlers.UNPAID));
    }

    /** The test's own bank: every charge goes through. */
    private void billingPays() {
        // The lambda receives the account number and amount and returns true, approving any
        // charge.
        server.route(PaymentHandlers.PAYMENT, PaymentHandlers.payment(server.store(), (acctNo, amount) -> true));
    }

    private static ActivityController<PaymentActivity> open(int type) {
        // The type extra picks which payment the screen opens for.
        return Robolectric.buildActivity(PaymentActivity.class, new Intent().putExtra("type", type)).setup();
    }

    private static void awaitFragment(PaymentActivity activity, Class<? extends Fragment> cls) {
        // Both the fragment class in people_container and its view are required, since a fragment
        // just committed may not have its view yet.
        await(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.people_container);
            return cls.isInstance(f) && f.getView() != null;
        });
    }

    private static String due(StandInServer server) {
        // Row 1 of billAccounts; the look-up page is checked to show this same amount for
        // 0601000001.
        return server.store().row("billAccounts", 1).get("dueAmt").getAsString();
    }

    /** Looks up 0601000001 through the customer search, then fills the payment form. */
    private PaymentActivity lookUpAndFill(String amount) {
        PaymentActivity activity = open(0).get();
        View root = activity.getWindow().getDecorView();
        ListView suggestions = (ListView) root.findViewById(R.id.payment_lv_census_history);
        // the customers I paid for before are suggested as I type
        await(() -> {
            // A shorter then a longer prefix is typed on each round of the wait, so the text keeps
            // changing and the suggestions are asked for again until exactly one past customer
            // matches.
            type(root, R.id.con_et_poyment_census, "0601");
            type(root, R.id.con_et_poyment_census, "06010");
            return suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 1;
        });
        // Picking the single suggestion fills the customer field before the balance check.
        suggestions.performItemClick(null, 0, 0);
        root.findViewById(R.id.btn_checkbalance).performClick();
        awaitFragment(activity, PaymentPriceFragment.class);
        String shown = texts(root);
        // The name is shown masked, along with the number and the current arrears from the store.
        assertTrue(shown, shown.contains("张*") && shown.contains("0601000001") && shown.contains(due(server)));

        type(root, R.id.payment_et_price, amount);
        type(root, R.id.payment_et_account, "6210140000005678");
        // the code goes to my own number, prefilled
        root.findViewById(R.id.count_down_button).performClick();
        await(() -> server.lastCode("13800000000") != null);
        type(root, R.id.payment_et_verification, server.lastCode("13800000000"));
        return activity;
    }

    @Test
    public void looksUpArrearsPaysAndShowsTheUnpaidAnswerAndTheRecords() {
        String before = due(server);
        PaymentActivity activity = lookUpAndFill("20.00");
        View root = activity.getWindow().getDecorView();
        // an amount past what a number holds is too large, like any past the maximum
        type(root, R.id.payment_et_price, "123456789012");
        // Runs the main looper's queued work, so the amount check's toast and the cleared field
        // are in place before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals("您输入的金额过大，请重新输入", ShadowToast.getTextOfLatestToast());
        // The field is emptied on a too-large amount, so it is typed again before submit.
        assertEquals("", ((TextView) root.findViewById(R.id.payment_et_price)).getText().toString());
        type(root, R.id.payment_et_price, "20.00");
        root.findViewById(R.id.payment_btn_submit).performClick();
        awaitFragment(activity, PaymentRecordFragment.class);
        // Submit still moves to the records fragment; the toast carries the unpaid answer.
        assertEquals(UNPAID, lastToast());
        // The arrears are unchanged, because nothing was charged.
        assertEquals(before, due(server));
        // the records: only the one paid before
        await(() -> withText(root, "100.00") != null);
        assertTrue(withText(root, "20.00") == null);
    }

    @Test
    public void onlyAPaidAnswerIsRecordedAndLowersTheArrears() {
        // a phone top-up the stand-in's billing does not pay: nothing recorded
        ActivityController<PaymentActivity> controller = open(3);
        PaymentActivity phone = controller.get();
        View root = phone.getWindow().getDecorView();
        ((View) withText(root, "联通").getParent()).performClick();
        ((View) withText(root, "50元").getParent()).performClick();
        type(root, R.id.payment_tephonenumber, "13700000008");
        type(root, R.id.payment_et_account, "6214160000001111");
        root.findViewById(R.id.prepaid_phone).performClick();
        awaitFragment(phone, PaymentRecordFragment.class);
        assertEquals(UNPAID, lastToast());
        await(() -> withText(root, "100.00") != null);
        assertTrue(withText(root, "50") == null);
        controller.destroy();

        // the test's billing pays: the record shows, with its state
        billingPays();
        String before = due(server);
        PaymentActivity bill = lookUpAndFill("25.60");
        View billRoot = bill.getWindow().getDecorView();
        billRoot.findViewById(R.id.payment_btn_submit).performClick();
        awaitFragment(bill, PaymentRecordFragment.class);
        assertEquals("缴费成功", lastToast());
        // Expected arrears are before minus 25.60 at two decimals, for example 100.00 − 25.60 =
        // 74.40; BigDecimal keeps this exact where a double would not.
        assertEquals(new java.math.BigDecimal(before).subtract(new java.math.BigDecimal("25.60")).setScale(2)
                .toPlainString(), due(server));
        await(() -> withText(billRoot, "25.60") != null);
        ((View) withText(billRoot, "25.60").getParent().getParent()).performClick();
        awaitFragment(bill, PaymentDeatilFragment.class);
        await(() -> withText(billRoot, "交易成功") != null);
        // The detail shows the paying card number typed in lookUpAndFill.
        assertTrue(texts(billRoot).contains("6210140000005678"));
    }
}
