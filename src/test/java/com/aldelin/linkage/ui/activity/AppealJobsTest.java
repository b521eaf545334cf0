package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Appeals: my appeals (pending / handled), submitting one, its detail and handling log,
 * evaluating, reminding and postponement; then the rules of the appeal states.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AppealJobsTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        login("13800000000");
    }

    /** Logs in through the login screen and the stand-in. */
    static void login(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.login_account, mobile);
        type(root, R.id.login_password, "123456");
        root.findViewById(R.id.login_btn).performClick();
        await(login::isFinishing);
    }

    /** My appeals as the home quick entry opens them (pending tab, appeals of type 0). */
    private static IssueInfoListActivity myAppeals(String state, String type) {
        return Robolectric.buildActivity(IssueInfoListActivity.class, IssueInfoListActivity.getIntent(
                App.getApplication(), -1, "诉求", state, type)).setup().get();
    }

    @Test
    public void myAppealsShowPendingAndHandled() {
        IssueInfoListActivity activity = myAppeals("0", "0");
        View root = activity.getWindow().getDecorView();
        await(() -> texts(root).contains("长青社区5号楼前的路灯坏了一周"));
        assertFalse(texts(root).contains("翠园路人行道地砖松动"));
        // another user's appeal is not mine
        assertFalse(texts(root).contains("翠园社区健身器材损坏"));

        activity.findViewById(R.id.handled_tabRb).performClick();
        await(() -> texts(root).contains("翠园路人行道地砖松动") && !texts(root).contains("路灯坏了一周"));
    }
}
