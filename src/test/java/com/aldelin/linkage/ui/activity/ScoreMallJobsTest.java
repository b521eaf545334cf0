package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.lastToast;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.type;
import static com.aldelin.linkage.StandIn.withText;
import static com.aldelin.linkage.ui.activity.PointsJobsTest.login;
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
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** Score mall, lottery and their records (notes/jobs.md §4.7) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ScoreMallJobsTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        AreaSpecialEntity county = new AreaSpecialEntity();
        county.cityOrgId = "1000";
        county.cityOrgName = "示例市";
        county.countyOrgId = "1100";
        county.countyOrgName = "东城区";
        county.departmentNo = "150401";
        App.getApplication().changeDepartment(county, true);
    }

    /** Clicks the list row that shows text. */
    static void clickRow(View root, String text) {
        View v = withText(root, text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Waits for the activity to start a screen of the given class and returns its intent. */
    static Intent started(Activity from, Class<?> cls) {
        AtomicReference<Intent> intent = new AtomicReference<>();
        await(() -> intent.updateAndGet(i -> i != null ? i : next(from)) != null);
        assertEquals(cls.getName(), intent.get().getComponent().getClassName());
        return intent.get();
    }

    private long goods(long id, String key) {
        return server.store().row("goods", id).get(key).getAsLong();
    }

    @Test
    public void exchangeGoodsForPoints() {
        login("13800000001");
        ScoreMallListActivity mall = open(ScoreMallListActivity.class, null);
        View root = mall.getWindow().getDecorView();
        await(() -> texts(root).contains("环保购物袋") && texts(root).contains("10元话费"));
        assertTrue(texts(root).contains("剩余3件"));
        // the prompt: card value in stock 10 x 5, the user may take 50
        assertEquals("50", ((android.widget.TextView) root.findViewById(R.id.tv_goodsBalance)).getText().toString());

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
        String code = server.store().rows("exchangeRecords").get(0).get("exchangeCode").getAsString();
        assertTrue(texts(done.getWindow().getDecorView()).contains(code));
        assertTrue(texts(done.getWindow().getDecorView()).contains("210"));
        assertEquals(210, server.store().points("2", "150401"));
        assertEquals(2, goods(1, "goodsNum"));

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
        assertEquals(110, server.store().points("2", "150401"));
        assertEquals(4, goods(2, "goodsNum"));
        assertEquals("150401196205120021", server.store().rows("exchangeRecords").get(1).get("identityCard").getAsString());
    }

    @Test
    public void anExchangeNeedsEnoughPointsAndStock() {
        login("13800000002");
        // 85 points: enough for the bag (50) as far as the screen knows
        ScoreMallPurchaseDetailActivity buy = open(ScoreMallPurchaseDetailActivity.class,
                new Intent(App.getApplication(), ScoreMallPurchaseDetailActivity.class).putExtra("id", 1L));
        await(() -> texts(buy.getWindow().getDecorView()).contains("环保购物袋") && App.getApplication().getRank() != null);
        // meanwhile the points were spent elsewhere: the server refuses with its message
        server.store().addPoints("3", "150401", -50);
        buy.findViewById(R.id.bt_ok).performClick();
        await(() -> "您的积分不足，无法兑换".equals(lastToast()));
        assertEquals(35, server.store().points("3", "150401"));
        long stock = goods(1, "goodsNum");
        // more than the stock: the screen refuses without asking
        server.store().addPoints("3", "150401", 1000);
        for (int i = 0; i < stock; i++) {
            buy.findViewById(R.id.iv_plus).performClick();
        }
        buy.findViewById(R.id.bt_ok).performClick();
        assertEquals(buy.getString(R.string.score_low_stocks), lastToast());
        assertEquals(stock, goods(1, "goodsNum"));
        assertEquals(1035, server.store().points("3", "150401"));
    }
}
