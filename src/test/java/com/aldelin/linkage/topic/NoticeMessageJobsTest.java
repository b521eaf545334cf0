package com.aldelin.linkage.topic;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.topic.NewsJobsTest.firstOf;
import static com.aldelin.linkage.topic.TopicJobsTest.clickItem;
import static com.aldelin.linkage.topic.TopicJobsTest.find;
import static com.aldelin.linkage.topic.TopicJobsTest.next;
import static com.aldelin.linkage.topic.TopicJobsTest.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.ui.activity.NoticeDetailActivity;
import com.aldelin.linkage.ui.activity.NoticeListActivity;
import com.aldelin.linkage.ui.activity.NoticeMainActivity;
import com.aldelin.linkage.ui.activity.OperationNoticeDetailActivity;
import com.aldelin.linkage.widget.ActionButton;
import com.aldelin.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The notice and message jobs (issue 5, jobs 9-10) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class NoticeMessageJobsTest {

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

    @Test
    public void communityNoticesAndOperationNoticesWithShare() {
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        // publicity first (the city's apply to the county), then the county's notices
        await(() -> find(root(list), "平安建设宣传周") != null && find(root(list), "长青社区停水通知") == null);
        list.findViewById(R.id.shi_cout).performClick();
        await(() -> find(root(list), "长青社区停水通知") != null);
        assertTrue(find(root(list), "山前村冬季防火通知") == null);
        clickItem(root(list), "长青社区停水通知");
        NoticeDetailActivity detail = next(list, NoticeDetailActivity.class);
        await(() -> find(root(detail), "管道检修停水") != null);
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.ll_pics)).getChildCount());

        // operation notices: the notice tab's fragment, a notice, its share link
        NoticeMainActivity main = Robolectric.buildActivity(NoticeMainActivity.class).setup().get();
        await(() -> find(root(main), "上报身边问题可获双倍积分") != null);
        assertTrue(find(root(main), "西山县秋冬季森林防火") == null);
        clickItem(root(main), "上报身边问题可获双倍积分");
        OperationNoticeDetailActivity notice = next(main, OperationNoticeDetailActivity.class);
        await(() -> find(root(notice), "“随手拍”有奖活动开始啦") != null);
        firstOf(root(notice), ActionButton.class).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.copy_link).performClick();
        ClipboardManager clip = (ClipboardManager) notice.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.startsWith(server.baseUrl() + "/files/notice-1.html"));
    }
}
