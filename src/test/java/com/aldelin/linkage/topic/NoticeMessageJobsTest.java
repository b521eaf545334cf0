package com.aldelin.linkage.topic;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.find;
import static com.aldelin.linkage.StandIn.firstOf;
import static com.aldelin.linkage.topic.TopicJobsTest.clickItem;
import static com.aldelin.linkage.topic.TopicJobsTest.next;
import static com.aldelin.linkage.topic.TopicJobsTest.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.ui.activity.ClueDetailActivity;
import com.aldelin.linkage.ui.activity.MainActivity;
import com.aldelin.linkage.ui.activity.MessageActivity;
import com.aldelin.linkage.ui.activity.NoticeDetailActivity;
import com.aldelin.linkage.ui.activity.TopicCommentActivity;
import com.aldelin.linkage.ui.activity.UserHomePageActivity;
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

/** The notice and message jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class NoticeMessageJobsTest {

    /**
     * Used for the server's base URL and for reading store rows after the screens have acted.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        // Runs before any activity is built, so every screen created in a test already has a
        // county chosen.
        StandIn.chooseCounty();
    }

    @Test
    public void communityNoticesAndOperationNoticesWithShare() {
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        // publicity first (the city's apply to the county), then the county's notices
        await(() -> find(root(list), "平安建设宣传周") != null && find(root(list), "长青社区停水通知") == null);
        // Switches the list from publicity to the county's notices. The await above requires the
        // water-stop notice to be absent until this click.
        list.findViewById(R.id.shi_cout).performClick();
        await(() -> find(root(list), "长青社区停水通知") != null);
        // A notice from the other county's village must not appear in this county's list.
        assertTrue(find(root(list), "山前村冬季防火通知") == null);
        clickItem(root(list), "长青社区停水通知");
        NoticeDetailActivity detail = next(list, NoticeDetailActivity.class);
        await(() -> find(root(detail), "管道检修停水") != null);
        // The detail shows exactly one picture view inside ll_pics.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.ll_pics)).getChildCount());

        // operation notices: the notice tab's fragment, a notice, its share link
        NoticeMainActivity main = Robolectric.buildActivity(NoticeMainActivity.class).setup().get();
        await(() -> find(root(main), "上报身边问题可获双倍积分") != null);
        assertTrue(find(root(main), "西山县秋冬季森林防火") == null);
        clickItem(root(main), "上报身边问题可获双倍积分");
        OperationNoticeDetailActivity notice = next(main, OperationNoticeDetailActivity.class);
        await(() -> find(root(notice), "“随手拍”有奖活动开始啦") != null);
        // The first ActionButton in the tree opens a dialog. Its copy_link view puts the share
        // link on the clipboard, which is read back below.
        firstOf(root(notice), ActionButton.class).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.copy_link).performClick();
        ClipboardManager clip = (ClipboardManager) notice.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clip.getPrimaryClip().getItemAt(0).getText().toString();
        // startsWith lets the link carry a suffix after the notice page's path. The link is passed
        // as the message so a failure shows it.
        assertTrue(link, link.startsWith(server.baseUrl() + "/files/notice-1.html"));
    }

    /**
     * Gives the badge text only while the badge is VISIBLE and gives "" otherwise, so a hidden
     * badge never matches the awaited "3" or "1".
     */
    static String badge(android.app.Activity main) {
        android.widget.TextView b = (android.widget.TextView) firstOf(root(main), com.aldelin.linkage.widget.BadgeView.class);
        return b.getVisibility() == android.view.View.VISIBLE ? b.getText().toString() : "";
    }

    @Test
    public void messagesListReadOpenAndDropTheDeletedAndTheBadgeCountsUnread() {
        // Login comes before MainActivity is built, so the first badge fetch is made for this
        // user.
        StandIn.login("13800000000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // unread: the clue's two messages and the topic's reply
        await(() -> "3".equals(badge(main)));
        // the bell: the button the badge sits on
        firstOf((android.view.View) firstOf(root(main), com.aldelin.linkage.widget.BadgeView.class).getParent(),
                ActionButton.class).performClick();
        MessageActivity messages = next(main, MessageActivity.class);
        await(() -> find(root(messages), "您反映的问题已受理") != null && find(root(messages), "这个话题已经删了吧") != null);

        // opening a message marks it read and opens what it points to
        clickItem(root(messages), "支持加装，老人上下楼太难了");
        // getNextStartedActivity removes the intent it returns, so each check reads the screen
        // started by the click just before it.
        assertEquals(TopicCommentActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        clickItem(root(messages), "您反映的问题已受理");
        assertEquals(ClueDetailActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        // The two opened messages are rows 5 and 1. Their isRead flags change asynchronously, so
        // the check is awaited.
        await(() -> server.store().row("messages", 5).get("isRead").getAsInt() == 1
                && server.store().row("messages", 1).get("isRead").getAsInt() == 1);
        // the sender's page
        android.view.View row = find(root(messages), "我们这边也是");
        // Climbs from the text up to the row that holds the avatar. If no ancestor has user_head,
        // the climb reaches a non-View parent and the cast throws.
        while (row.findViewById(R.id.user_head) == null) {
            row = (android.view.View) row.getParent();
        }
        row.findViewById(R.id.user_head).performClick();
        android.content.Intent user = shadowOf(messages).getNextStartedActivity();
        assertEquals(UserHomePageActivity.class.getName(), user.getComponent().getClassName());
        // a message on a deleted topic is dropped, here and on the server
        clickItem(root(messages), "这个话题已经删了吧");
        // has() is checked first because get() on a missing key returns null, and getAsInt would
        // then throw.
        await(() -> find(root(messages), "这个话题已经删了吧") == null
                && server.store().row("messages", 6).has("delState")
                && server.store().row("messages", 6).get("delState").getAsInt() == 1);

        // the badge counts what is still unread
        App.getApplication().getUnReadMessage();
        // Three messages start unread and two are opened above, which leaves "1" once
        // getUnReadMessage refreshes the count.
        await(() -> "1".equals(badge(main)));
    }
}
