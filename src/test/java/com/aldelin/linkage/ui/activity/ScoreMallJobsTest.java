/*
 * Runs the score mall, the lottery and their record lists under Robolectric, checking screens
 * against the StandIn server's store. Each screen is built with open() from the intent that
 * started() waits for and checks on the previous screen. Points and stock are read from the store
 * before each action, so assertions are differences; for example, one bag leaves points - 50. The
 * prize odds test and the refusal test put back the odds and the points balance they altered.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.lastToast;
import static com.aldelin.linkage.StandIn.login;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.type;
import static com.aldelin.linkage.StandIn.withText;
import static com.aldelin.linkage.ui.activity.PointsJobsTest.next;
import static com.aldelin.linkage.ui.activity.PointsJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.widget.LotteryView;
import com.aldelin.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** Score mall, lottery and their records against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ScoreMallJobsTest {

    /**
     * Taken fresh in setUp for each test; its store() gives points, stock and the stored records.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        StandIn.chooseCounty();
    }

    /** Clicks the list row that shows text. */
    static void clickRow(View root, String text) {
        // Climbs from the label to the list's direct child, the row, and clicks that row.
        View v = withText(root, text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Waits for the activity to start a screen of the given class and returns its intent. */
    static Intent started(Activity from, Class<?> cls) {
        // updateAndGet keeps the first intent found, so later polls don't take more intents from
        // the queue; the class check then fails if a different screen was started.
        AtomicReference<Intent> intent = new AtomicReference<>();
        await(() -> intent.updateAndGet(i -> i != null ? i : next(from)) != null);
        assertEquals(cls.getName(), intent.get().getComponent().getClassName());
        return intent.get();
    }

    /**
     * Reads a member of a goods row as a long; in these tests id 1 is the shopping bag and id 2
     * the phone card.
     */
    private long goods(long id, String key) {
        return server.store().row("goods", id).get(key).getAsLong();
    }

    /**
     * The newest exchange record is the last row of the table; the success screen's code is
     * checked against it.
     */
    private com.google.gson.JsonObject lastExchange() {
        java.util.List<com.google.gson.JsonObject> rows = server.store().rows("exchangeRecords");
        return rows.get(rows.size() - 1);
    }

    @Test
    public void exchangeGoodsForPoints() {
        login("13800000001");
        // The balance of user 2 in area 150401 before any purchase; every expected balance below
        // is derived from it.
        int points = server.store().points("2", "150401");
        long bags = goods(1, "goodsNum"), cards = goods(2, "goodsNum");
        ScoreMallListActivity mall = open(ScoreMallListActivity.class, null);
        View root = mall.getWindow().getDecorView();
        await(() -> texts(root).contains("环保购物袋") && texts(root).contains("10元话费"));
        // The stock text must match the store, and the balance field below shows 10 per card in
        // stock; for example, 5 cards show 50.
        assertTrue(texts(root).contains("剩余" + bags + "件"));
        // the prompt: card value in stock (10 per card)
        assertEquals(String.valueOf(10 * cards),
                ((android.widget.TextView) root.findViewById(R.id.tv_goodsBalance)).getText().toString());

        // an article picked up with a code: detail -> purchase -> success
        clickRow(root, "环保购物袋");
        ScoreMallDetailActivity detail = open(ScoreMallDetailActivity.class, started(mall, ScoreMallDetailActivity.class));
        await(() -> texts(detail.getWindow().getDecorView()).contains("可重复使用的环保购物袋"));
        detail.findViewById(R.id.tv_submit).performClick();
        ScoreMallPurchaseDetailActivity buy = open(ScoreMallPurchaseDetailActivity.class,
                started(detail, ScoreMallPurchaseDetailActivity.class));
        await(() -> texts(buy.getWindow().getDecorView()).contains("环保购物袋") && App.getApplication().getRank() != null);
        buy.findViewById(R.id.bt_ok).performClick();
        ScoreMallSuccessActivity done = open(ScoreMallSuccessActivity.class, started(buy, ScoreMallSuccessActivity.class));
        assertTrue(texts(done.getWindow().getDecorView()).contains(lastExchange().get("exchangeCode").getAsString()));
        // One bag costs 50, so the success screen and the store both show points - 50, and the
        // bag's stock drops by one.
        assertTrue(texts(done.getWindow().getDecorView()).contains(String.valueOf(points - 50)));
        assertEquals(points - 50, server.store().points("2", "150401"));
        assertEquals(bags - 1, goods(1, "goodsNum"));

        // a card: purchase -> name and ID card -> success
        clickRow(root, "10元话费");
        ScoreMallPurchaseDetailActivity card = open(ScoreMallPurchaseDetailActivity.class,
                started(mall, ScoreMallPurchaseDetailActivity.class));
        await(() -> texts(card.getWindow().getDecorView()).contains("兑换后3个工作日内充值到账"));
        card.findViewById(R.id.bt_ok).performClick();
        IdInformationActivity id = open(IdInformationActivity.class, started(card, IdInformationActivity.class));
        View form = id.getWindow().getDecorView();
        type(form, R.id.tv_name, "王秀兰");
        type(form, R.id.tv_idCard, "150401196205120021");
        id.findViewById(R.id.tv_submit).performClick();
        started(id, ScoreMallSuccessActivity.class);
        // The card costs another 100, giving points - 150 after both exchanges, and the card's
        // stock drops by one.
        assertEquals(points - 150, server.store().points("2", "150401"));
        assertEquals(cards - 1, goods(2, "goodsNum"));
        assertEquals("150401196205120021", lastExchange().get("identityCard").getAsString());
    }

    @Test
    public void anExchangeNeedsEnoughPointsAndStock() {
        login("13800000002");
        // enough points for the bag (50) as far as the screen knows
        int points = server.store().points("3", "150401");
        // Adding 60 minus the current balance sets it to exactly 60, enough for a 50-point bag.
        server.store().addPoints("3", "150401", 60 - server.store().points("3", "150401"));
        ScoreMallPurchaseDetailActivity buy = open(ScoreMallPurchaseDetailActivity.class,
                new Intent(App.getApplication(), ScoreMallPurchaseDetailActivity.class).putExtra("id", 1L));
        await(() -> texts(buy.getWindow().getDecorView()).contains("环保购物袋") && App.getApplication().getRank() != null);
        // meanwhile the points were spent elsewhere: the server refuses with its message
        server.store().addPoints("3", "150401", -20);
        buy.findViewById(R.id.bt_ok).performClick();
        await(() -> "您的积分不足，无法兑换".equals(lastToast()));
        // The refused exchange leaves the balance at 40.
        assertEquals(40, server.store().points("3", "150401"));
        long stock = goods(1, "goodsNum");
        // more than the stock: the screen refuses without asking
        server.store().addPoints("3", "150401", 1000);
        // Plus is pressed once per unit in stock; from a starting quantity of one this reaches
        // stock + 1.
        for (int i = 0; i < stock; i++) {
            buy.findViewById(R.id.iv_plus).performClick();
        }
        buy.findViewById(R.id.bt_ok).performClick();
        assertEquals(buy.getString(R.string.score_low_stocks), lastToast());
        // Nothing was sent: both the stock and the 1040 balance are unchanged.
        assertEquals(stock, goods(1, "goodsNum"));
        assertEquals(1040, server.store().points("3", "150401"));
        // Adding points - 1040 brings the balance back to its starting value for later tests.
        server.store().addPoints("3", "150401", points - 1040);
    }

    /** Only this prize of the seeded lottery can be drawn while it runs (the others' odds are 0). */
    private void onlyPrize(long prize, Runnable run) {
        // Saves each prize's odds by id before changing them.
        java.util.Map<Long, Long> odds = new java.util.HashMap<>();
        for (com.google.gson.JsonObject p : server.store().rows("lotteryPrizes")) {
            long id = p.get("id").getAsLong();
            odds.put(id, p.get("odds").getAsLong());
            // The chosen prize gets odds 1 and every other prize 0.
            server.store().change("lotteryPrizes", id, r -> r.addProperty("odds", id == prize ? 1 : 0));
        }
        try {
            run.run();
        } finally {
            // The finally block restores each saved odds value even when run throws.
            odds.forEach((id, o) -> server.store().change("lotteryPrizes", id, r -> r.addProperty("odds", o)));
        }
    }

    /**
     * Reads LotteryView's private mMiddleDrawable by reflection; a non-null value means the
     * wheel's picture has arrived.
     */
    private static boolean wheelLoaded(View wheel) throws ReflectiveOperationException {
        java.lang.reflect.Field picture = LotteryView.class.getDeclaredField("mMiddleDrawable");
        picture.setAccessible(true);
        return picture.get(wheel) != null;
    }

    /** Draws the wheel (as the device does once its picture is loaded) and touches its middle, where it takes a click. */
    private static void touchWheel(View wheel) {
        // Drawing onto a bitmap of the view's size runs the wheel's drawing as on screen. The
        // touch then goes to the exact centre, for example (180, 180) for a 360 by 360 wheel.
        wheel.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                wheel.getWidth(), wheel.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        // DOWN at time 0 and UP at 10 ms, at the same point and with no meta state, form a single
        // tap.
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void drawAPrizeAndClaimIt() {
        login("13800000000");
        int points = server.store().points("1", "150401");
        // Prize 1 is the only one with non-zero odds, so the result dialog is expected to name it.
        onlyPrize(1, () -> {
            LotteryActivity lottery = open(LotteryActivity.class,
                    new Intent(App.getApplication(), LotteryActivity.class).putExtra(LotteryActivity.KEY_LOTTERY_ID, 1L));
            View root = lottery.getWindow().getDecorView();
            // Waits until the screen shows a cost of 10 per draw and the user's balance as the
            // store holds it.
            await(() -> "10".equals(((android.widget.TextView) root.findViewById(R.id.lottery_consume_score)).getText().toString())
                    && String.valueOf(points).equals(((android.widget.TextView) root.findViewById(R.id.lottery_current_score)).getText().toString()));
            // the wheel's picture comes from the server (Glide); a wheel without it takes no click
            await(() -> wheelLoaded(root.findViewById(R.id.lottery)));
            touchWheel(root.findViewById(R.id.lottery));
            await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                    && texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("获得20元话费"));
            // One draw costs 10 points.
            assertEquals(points - 10, server.store().points("1", "150401"));
            android.app.Dialog prize = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            prize.findViewById(R.id.dialog_lottery_button).performClick();
            IdInformationActivity id = open(IdInformationActivity.class, started(lottery, IdInformationActivity.class));
            type(id.getWindow().getDecorView(), R.id.tv_name, "测试用户");
            type(id.getWindow().getDecorView(), R.id.tv_idCard, "150401199001010019");
            id.findViewById(R.id.tv_submit).performClick();
            started(id, ScoreMallSuccessActivity.class);
            java.util.List<com.google.gson.JsonObject> records = server.store().rows("lotteryRecords");
            com.google.gson.JsonObject record = records.get(records.size() - 1);
            assertEquals("20元话费", record.get("goodsName").getAsString());
            // After the claim the record's receiveState is 1 and it holds the submitted ID number.
            assertEquals(1, record.get("receiveState").getAsInt());
            assertEquals("150401199001010019", record.get("IdentityCard").getAsString());

            // the explanation and the records
            ((View) withText(root, lottery.getString(R.string.lottery_introduce)).getParent()).performClick();
            // The explanation screen is reached through the parent of the introduction label.
            LotteryExplainActivity explain = open(LotteryExplainActivity.class, started(lottery, LotteryExplainActivity.class));
            assertTrue(texts(explain.getWindow().getDecorView()).contains("每次抽奖消耗10积分"));
            root.findViewById(R.id.lottery_show_record).performClick();
            ScoreLotteryRecordListActivity list = open(ScoreLotteryRecordListActivity.class,
                    started(lottery, ScoreLotteryRecordListActivity.class));
            await(() -> texts(list.getWindow().getDecorView()).contains("20元话费"));
            assertTrue(texts(list.getWindow().getDecorView()).contains(lottery.getString(R.string.record_state_apply)));
        });
    }

    @Test
    public void exchangeAndLotteryRecords() {
        // User 3 is logged in, and the records below are expected from that user's seeded rows.
        login("13800000002");
        ScoreRecordActivity records = open(ScoreRecordActivity.class, null);
        View root = records.getWindow().getDecorView();
        // exchanges, with the pick-up code; the claimed prizes
        await(() -> texts(root).contains("环保购物袋") && texts(root).contains("兑换码：38472910"));
        ((android.support.v4.view.ViewPager) records.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Page 1 of the pager shows the claimed prizes only, so the unclaimed prize is absent
        // there.
        await(() -> texts(root).contains("5积分"));
        assertTrue(!texts(root).contains("保温杯"));

        // all prizes; one still to claim: its receipt data
        ScoreLotteryRecordListActivity prizes = open(ScoreLotteryRecordListActivity.class, null);
        View list = prizes.getWindow().getDecorView();
        await(() -> texts(list).contains("保温杯") && texts(list).contains("5积分"));
        // The separate prize list shows all prizes, including the one still to claim.
        assertTrue(texts(list).contains(prizes.getString(R.string.record_state_unclaimed)));
        clickRow(list, "保温杯");
        IdInformationActivity id = open(IdInformationActivity.class, started(prizes, IdInformationActivity.class));
        View form = id.getWindow().getDecorView();
        type(form, R.id.tv_name, "李建国");
        type(form, R.id.tv_address, "河西社区12号");
        type(form, R.id.tv_telephone, "13800000002");
        id.findViewById(R.id.tv_submit).performClick();
        started(id, ScoreMallSuccessActivity.class);
        // Lottery record 1 is expected to be the prize just claimed; its state becomes 1 and the
        // typed address is stored.
        com.google.gson.JsonObject claimed = server.store().row("lotteryRecords", 1);
        assertEquals(1, claimed.get("receiveState").getAsInt());
        assertEquals("河西社区12号", claimed.get("receiptAdress").getAsString());
    }
}
