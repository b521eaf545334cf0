package com.aldelin.linkage.topic;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.find;
import static com.aldelin.linkage.StandIn.firstOf;
import static com.aldelin.linkage.StandIn.lastToast;
import static com.aldelin.linkage.topic.TopicJobsTest.click;
import static com.aldelin.linkage.topic.TopicJobsTest.clickItem;
import static com.aldelin.linkage.StandIn.login;
import static com.aldelin.linkage.topic.TopicJobsTest.next;
import static com.aldelin.linkage.topic.TopicJobsTest.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.ui.activity.AddNewsCommentActivity;
import com.aldelin.linkage.ui.activity.MyConcernActivity;
import com.aldelin.linkage.ui.activity.NewsCommentsListActivity;
import com.aldelin.linkage.ui.activity.ReportActivity;
import com.aldelin.linkage.ui.activity.NewInformationActivity;
import com.aldelin.linkage.ui.activity.NewsBrowserActivity;
import com.aldelin.linkage.widget.ActionButton;
import com.aldelin.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The news jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class NewsJobsTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // Only the server is set up here; each test logs in itself before opening its first
        // screen.
        server = StandIn.server();
    }

    static NewsBrowserActivity openNews(Activity list, String title) {
        // The list loads asynchronously, so the row is clicked only once its title is shown.
        await(() -> find(root(list), title) != null);
        clickItem(root(list), title);
        // The opened news screen is taken from what the list started after the click.
        return next(list, NewsBrowserActivity.class);
    }

    /** The item's follow / unfollow in its operation sheet; waits for the screen's answer. */
    static void toggleFollow(NewsBrowserActivity news, int answer) {
        // The screen's first ActionButton is what opens the item's operation sheet.
        firstOf(root(news), ActionButton.class).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.concern).performClick();
        // answer is a string resource; waiting for that toast lets the caller's checks run only
        // after the screen has shown its reply.
        await(() -> news.getString(answer).equals(lastToast()));
    }

    @Test
    public void readNewsBrowseListsAndRelatedNewsFollowAndUnfollow() throws Exception {
        login("13800000000");
        Activity list = Robolectric.buildActivity(NewInformationActivity.class, NewInformationActivity.getIntent(
                RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getString(R.string.news_information),
                1, 0, 1)).setup().get();
        // The wait comes before the absence checks, so titles that are missing are not mistaken
        // for a list still loading.
        await(() -> find(root(list), "冬季用电安全提示") != null);
        // published news of the kind only
        assertTrue(find(root(list), "元旦假期服务安排") == null && find(root(list), "城乡居民医保") == null);

        // the item is the page the server serves for it
        NewsBrowserActivity news = openNews(list, "示例市召开基层社会治理工作推进会");
        // Robolectric's WebView shadow records the URL instead of rendering it; the prefix check
        // allows a query after the file name.
        String url = shadowOf((WebView) news.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/files/news-1.html"));
        // Fetches the same URL over HTTP to show that the server really serves this item's page.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("基层社会治理工作推进会"));
        }

        // related news
        news.findViewById(R.id.news_main_body).performClick();
        // Clicking the main body opens a second NewInformationActivity holding the related news.
        Activity related = next(news, NewInformationActivity.class);
        await(() -> find(root(related), "冬季用电安全提示") != null && find(root(related), "文明交通") != null);
        // A news item that does exist, as the followed tab shows later, is left out of the related
        // list.
        assertTrue(find(root(related), "东城区今年完成12个老旧小区改造") == null);

        // follow: listed among the followed news, no comment counted; then unfollow
        String comments = ((TextView) news.findViewById(R.id.myCommentsNumber)).getText().toString();
        // comments was read first, so the check below shows that following leaves the comment
        // count unchanged.
        toggleFollow(news, R.string.concern_success);
        assertTrue(server.store().marked("newsConcern", "1", 1));
        assertEquals(comments, ((TextView) news.findViewById(R.id.myCommentsNumber)).getText().toString());
        // Page 2 of the pager is the followed news; it must list the item just followed beside
        // 东城区今年完成12个老旧小区改造, which this test never follows.
        MyConcernActivity concern = Robolectric.buildActivity(MyConcernActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) concern.findViewById(R.id.view_pager)).setCurrentItem(2);
        await(() -> find(root(concern), "示例市召开基层社会治理工作推进会") != null
                && find(root(concern), "东城区今年完成12个老旧小区改造") != null);
        toggleFollow(news, R.string.cancel_concern_success);
        assertTrue(!server.store().marked("newsConcern", "1", 1));
    }

    @Test
    public void commentOnNewsReadCommentsDeleteMineAndReportOne() {
        login("13800000000");
        Activity list = Robolectric.buildActivity(NewInformationActivity.class, NewInformationActivity.getIntent(
                RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getString(R.string.news_information),
                1, 0, 1)).setup().get();
        // Read from the store before anything else, so the count can be compared after adding and
        // after deleting.
        final int count = server.store().row("news", 1).get("commentNum").getAsInt();
        NewsBrowserActivity news = openNews(list, "示例市召开基层社会治理工作推进会");
        news.findViewById(R.id.news_comments_list).performClick();
        NewsCommentsListActivity comments = next(news, NewsCommentsListActivity.class);
        // Waits for the existing comments first, so that the new comment's later arrival shows
        // that the list reloaded.
        await(() -> find(root(comments), "网格员上门很及时") != null && find(root(comments), "希望明年多建几个停车场") != null);

        comments.findViewById(R.id.news_write_comments).performClick();
        AddNewsCommentActivity add = next(comments, AddNewsCommentActivity.class);
        StandIn.type(root(add), R.id.content, "推进会开得好");
        // The submit button is found by its text.
        click(root(add), add.getString(R.string.new_add_comments));
        await(add::isFinishing);
        await(() -> find(root(comments), "推进会开得好") != null);
        // Adding one comment raises the item's commentNum by exactly one, from count to count + 1.
        assertEquals(count + 1, server.store().row("news", 1).get("commentNum").getAsInt());

        // my own comment offers delete, not report
        clickItem(root(comments), "推进会开得好");
        // This sheet view is kept and reused for the second comment below, so that click must show
        // the same dialog again.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.GONE, sheet.findViewById(R.id.report).getVisibility());
        sheet.findViewById(R.id.delete_comment).performClick();
        // Deleting drops the comment from the list and returns the count to its starting value.
        await(() -> find(root(comments), "推进会开得好") == null
                && server.store().row("news", 1).get("commentNum").getAsInt() == count);

        clickItem(root(comments), "网格员上门很及时");
        // Another user's comment hides delete and offers report.
        assertEquals(View.GONE, sheet.findViewById(R.id.delete_comment).getVisibility());
        sheet.findViewById(R.id.report).performClick();
        ReportActivity report = next(comments, ReportActivity.class);
        report.findViewById(R.id.radio_button1).performClick();
        report.findViewById(R.id.tv_submit).performClick();
        await(report::isFinishing);
        // Any row in commentReports may match; it must name comment 1 with infoType 1.
        assertTrue(server.store().rows("commentReports").stream().anyMatch(r -> r.get("commentId").getAsLong() == 1
                && r.get("infoType").getAsInt() == 1));
    }
}
