package com.aldelin.linkage.topic;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.find;
import static com.aldelin.linkage.StandIn.lastToast;
import static com.aldelin.linkage.StandIn.login;
import static com.aldelin.linkage.StandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.activity.AddTopicActivity;
import com.aldelin.linkage.ui.activity.AddTopicCommentActivity;
import com.aldelin.linkage.ui.activity.MainActivity;
import com.aldelin.linkage.ui.activity.MyConcernActivity;
import com.aldelin.linkage.ui.activity.UserTopicActivity;
import com.aldelin.linkage.ui.activity.ReportActivity;
import com.aldelin.linkage.ui.activity.TopicCommentActivity;
import com.aldelin.linkage.ui.activity.TopicSearchActivity;
import com.aldelin.linkage.ui.activity.TopicThemeListActivity;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The topic jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TopicJobsTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        StandIn.chooseCounty();
    }

    /**
     * The decor view covers the whole activity window, so text searches also reach the toolbar.
     */
    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Clicks the view that handles clicks on the visible text. */
    static void click(View root, String text) {
        // Takes withText's match when there is one and otherwise falls back to find. withText is
        // called twice.
        View v = StandIn.withText(root, text) != null ? StandIn.withText(root, text) : find(root, text);
        // Climbs to the nearest ancestor with a click listener. If none has one, the climb ends in
        // a failing cast.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void publishATopicWithAPhotoAndATheme() throws Exception {
        login("13800000000");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AddTopicActivity add = Robolectric.buildActivity(AddTopicActivity.class).setup().get();
        // an empty topic is refused by the screen
        click(root(add), add.getString(R.string.publish));
        assertEquals(add.getString(R.string.content_empty), lastToast());

        // Writes a real 40x30 PNG into the cache dir, so the path handed back as the picker's
        // result points to an existing image.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The permissions are granted before btn_gallery is clicked, so the click starts the
        // picker instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        add.findViewById(R.id.btn_gallery).performClick();
        // Builds the picker's result by hand: a selected_result list holding the one photo path.
        Intent picked = new Intent().putStringArrayListExtra("selected_result",
                new ArrayList<>(java.util.Collections.singletonList(photo.getPath())));
        // Delivers that result for the intent the gallery click started, as if the picker had
        // returned RESULT_OK.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, picked);
        // the theme: the county's topic themes
        // (the latest dialog may be the loading one until the theme dialog shows)
        await(() -> {
            android.app.Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing()
                    && StandIn.withText(latest.getWindow().getDecorView(), "建言献策") != null) {
                return true;
            }
            add.findViewById(R.id.theme_layout).performClick();
            return false;
        });
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "建言献策");
        StandIn.type(root(add), R.id.content, "小区门口的路灯修好了");
        click(root(add), add.getString(R.string.publish));
        // Once the publish is accepted, the screen finishes.
        await(add::isFinishing);

        // Finds the new row by its text. get() throws if the server holds no such row.
        JsonObject topic = server.store().rows("topics").stream()
                .filter(r -> "小区门口的路灯修好了".equals(r.get("contentText").getAsString())).findFirst().get();
        assertEquals(1, topic.getAsJsonArray("attachments").size());
        // The row keeps the department "150401" and theme id 12. The search test also expects id
        // 12 for "建言献策".
        assertEquals("150401", topic.get("departmentNo").getAsString());
        assertEquals(12, topic.get("themeContentId").getAsLong());
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity (singleTask) gets the intent: the square tab's topic page shows the topic
        main.newIntent(next);
        await(() -> texts(root(main.get())).contains("小区门口的路灯修好了"));
    }

    /** The list row (R.id.root_view) that shows the text. */
    static View row(View root, String text) {
        View v = find(root, text);
        while (v.getId() != R.id.root_view) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Reads a numeric column of a store row. It throws if the row or the key is missing.
     */
    long num(String table, long id, String key) {
        return server.store().row(table, id).get(key).getAsLong();
    }

    @Test
    public void browseTopicsAllAndByThemeAndPraise() {
        login("13800000000");
        // App.squar_PageIndex is static state, so it is set before the activity is built. It is
        // set along with the square tab extra and setCurrentTab(1).
        App.squar_PageIndex = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.KEY_TARGET_TAG, MainActivity.TAB_SQUARE)).setup().get();
        ((android.support.v4.app.FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        final String spring = "长青公园的腊梅开了，周末带家人去看看吧。";
        // the square's lists are the city's: both counties' topics
        await(() -> find(root(main), spring) != null && texts(root(main)).contains("山前村今年的苹果丰收了"));
        // the theme of a topic opens the theme's list, which holds only that theme's topics
        row(root(main), spring).findViewById(R.id.tag).performClick();
        // The tag click only records an intent, so the theme list is built from that intent.
        Intent themeList = shadowOf(main).getNextStartedActivity();
        TopicThemeListActivity theme = Robolectric.buildActivity(TopicThemeListActivity.class, themeList).setup().get();
        await(() -> find(root(theme), spring) != null);
        assertTrue(!texts(root(theme)).contains("大家觉得老小区加装电梯怎么样"));

        // praise, then un-praise
        row(root(theme), spring).findViewById(R.id.praise_num).performClick();
        // The first praise raises praiseNum from 9 to 10 and marks topic 2 as praised by user "1".
        // The second click takes it back to 9 and clears the mark.
        await(() -> num("topics", 2, "praiseNum") == 10 && server.store().marked("topicPraise", "1", 2));
        // The row's own praise count has to update as well, not just the server.
        await(() -> "10".equals(((android.widget.TextView) row(root(theme), spring).findViewById(R.id.praise_num)).getText().toString()));
        row(root(theme), spring).findViewById(R.id.praise_num).performClick();
        await(() -> num("topics", 2, "praiseNum") == 9 && !server.store().marked("topicPraise", "1", 2));
    }

    /** Clicks the list item (the RecyclerView's child) that shows the text. */
    static void clickItem(View root, String text) {
        View v = find(root, text);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Starts the screen the activity started last, with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Pops the last started intent, asserts that it names cls, and builds and sets up that
        // screen from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void openATopicCommentDeleteMyCommentAndReportOne() throws Exception {
        login("13800000000");
        // The counts are read before the topic opens, so the checks below are relative: one more
        // view, then comment count plus one and back.
        final long views = num("topics", 1, "views");
        final long count = num("topics", 1, "commentNum");
        TopicCommentActivity topic = Robolectric.buildActivity(TopicCommentActivity.class,
                TopicCommentActivity.getIntent(RuntimeEnvironment.getApplication(), null, 1, false, 0, 0)).setup().get();
        await(() -> find(root(topic), "支持加装") != null && find(root(topic), "一楼的住户意见") != null);
        // Opening the topic alone raises its view count by one.
        await(() -> num("topics", 1, "views") == views + 1);

        // post a comment
        topic.findViewById(R.id.comment_button).performClick();
        AddTopicCommentActivity add = next(topic, AddTopicCommentActivity.class);
        StandIn.type(root(add), R.id.content, "电梯费用怎么分摊？");
        click(root(add), add.getString(R.string.send));
        await(add::isFinishing);
        await(() -> find(root(topic), "电梯费用怎么分摊") != null);
        assertEquals(count + 1, num("topics", 1, "commentNum"));

        // delete my comment: only mine offers delete
        clickItem(root(topic), "电梯费用怎么分摊");
        // The same sheet view is checked again after the next item click, so the test relies on
        // the screen reusing one dialog.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Report is hidden on the user's own comment, as only delete applies there.
        assertEquals(View.GONE, sheet.findViewById(R.id.report).getVisibility());
        Thread.sleep(1000); // the screen ignores a click within a second of the one before
        sheet.findViewById(R.id.delete_comment).performClick();
        // Deleting the comment removes it from the list and brings commentNum back to the starting
        // count.
        await(() -> find(root(topic), "电梯费用怎么分摊") == null && num("topics", 1, "commentNum") == count);

        // report someone else's comment
        clickItem(root(topic), "支持加装");
        assertEquals(View.GONE, sheet.findViewById(R.id.delete_comment).getVisibility());
        Thread.sleep(1000); // the screen ignores a click within a second of the one before
        sheet.findViewById(R.id.report).performClick();
        ReportActivity report = next(topic, ReportActivity.class);
        report.findViewById(R.id.radio_button1).performClick();
        report.findViewById(R.id.tv_submit).performClick();
        await(report::isFinishing);
        // The report row links comment 1 to reporting user "1" with infoType 5.
        assertTrue(server.store().rows("commentReports").stream().anyMatch(r -> r.get("commentId").getAsLong() == 1
                && r.get("infoType").getAsInt() == 5 && "1".equals(r.get("reportUserId").getAsString())));
    }

    /**
     * Builds the topic screen for id, then waits until the topic's contentText from the store
     * appears on it.
     */
    TopicCommentActivity openTopic(long id) {
        TopicCommentActivity topic = Robolectric.buildActivity(TopicCommentActivity.class,
                TopicCommentActivity.getIntent(RuntimeEnvironment.getApplication(), null, id, false, 0, 0)).setup().get();
        await(() -> find(root(topic), server.store().row("topics", id).get("contentText").getAsString()) != null);
        return topic;
    }

    /** The topic's operation sheet (ClueOperationDialog); the screen ignores a click within a second of the one before. */
    static View operations(TopicCommentActivity topic) throws InterruptedException {
        // The sleep keeps this click outside the one-second window after the previous one.
        Thread.sleep(1000);
        topic.findViewById(R.id.operation_button).performClick();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void concernShareReportAndDeleteATopic() throws Exception {
        login("13800000000");
        TopicCommentActivity topic = openTopic(3);
        operations(topic).findViewById(R.id.concern).performClick();
        await(() -> topic.getString(R.string.concern_success).equals(lastToast()));
        assertTrue(server.store().marked("topicConcern", "1", 3));
        // Following raises concernNum to 6 and marks topic 3 for user "1".
        assertEquals(6, num("topics", 3, "concernNum"));
        // Reopening the sheet shows the label switched to cancel_concern.
        assertEquals(topic.getString(R.string.cancel_concern),
                ((android.widget.TextView) operations(topic).findViewById(R.id.concern)).getText().toString());
        // Dismissed so the next operations call opens a fresh sheet.
        ShadowDialog.getLatestDialog().dismiss();

        // share by SMS: the note holds the topic's text and link
        operations(topic).findViewById(R.id.share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_note).performClick();
        // Sharing the note starts an SMS intent whose sms_body carries the text.
        String sms = shadowOf(topic).getNextStartedActivity().getStringExtra("sms_body");
        // contains("3") is a loose check that the topic's id appears in the note.
        assertTrue(sms, sms.startsWith("河西社区周六上午有免费义诊") && sms.contains("3"));

        // report: kept by the server
        operations(topic).findViewById(R.id.report).performClick();
        ReportActivity report = next(topic, ReportActivity.class);
        report.findViewById(R.id.radio_button2).performClick();
        report.findViewById(R.id.tv_submit).performClick();
        await(report::isFinishing);
        // get(0) takes the first report row, so this expects it to be the report just made.
        JsonObject kept = server.store().rows("reports").get(0);
        assertEquals(3, kept.get("infoId").getAsLong());
        assertEquals(5, kept.get("infoType").getAsInt());

        // delete: only my own topic offers it, after a confirmation
        assertEquals(View.GONE, operations(topic).findViewById(R.id.delete).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        // Creates a topic owned by the logged-in user through the API, without the UI. The
        // listener ignores the answer, and the store is polled instead.
        API.addTopic(null, "这条话题稍后删除", "150401", 0, null, new SimpleResponseListener<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse response) {
            }
        });
        await(() -> server.store().rows("topics").stream().anyMatch(r -> "这条话题稍后删除".equals(r.get("contentText").getAsString())));
        long own = server.store().rows("topics").stream()
                .filter(r -> "这条话题稍后删除".equals(r.get("contentText").getAsString())).findFirst().get().get("id").getAsLong();
        TopicCommentActivity mine = openTopic(own);
        View sheet = operations(mine);
        assertEquals(View.GONE, sheet.findViewById(R.id.report).getVisibility());
        sheet.findViewById(R.id.delete).performClick();
        // Delete first shows a confirmation; only its ok button deletes.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), mine.getString(R.string.ok));
        await(mine::isFinishing);
        // Deletion sets delState to 1 on the topic's row.
        assertEquals(1, num("topics", own, "delState"));
    }

    @Test
    public void searchTopicsByHotWordAndByTheme() {
        login("13800000000");
        TopicSearchActivity search = Robolectric.buildActivity(TopicSearchActivity.class).setup().get();
        // the county's hot words for topics; one searches the topics' text
        await(() -> StandIn.withText(root(search), "电梯") != null && StandIn.withText(root(search), "公交") != null);
        click(root(search), "电梯");
        await(() -> find(root(search), "大家觉得老小区加装电梯怎么样") != null);
        // Only topics whose text holds the hot word are listed.
        assertTrue(find(root(search), "长青公园的腊梅开了") == null);

        // by theme: the themes whose name holds the words, each opening its topics
        StandIn.type(root(search), R.id.etUserName, "建言");
        ((android.support.v4.view.ViewPager) search.findViewById(R.id.view_pager)).setCurrentItem(1);
        search.findViewById(R.id.btSearch).performClick();
        await(() -> StandIn.withText(root(search), "建言献策") != null);
        // A theme whose name lacks "建言" must not appear.
        assertTrue(StandIn.withText(root(search), "随手拍") == null);
        click(root(search), "建言献策");
        Intent theme = shadowOf(search).getNextStartedActivity();
        assertEquals(TopicThemeListActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals(12, theme.getLongExtra("theme_id", 0));
    }

    @Test
    public void myTopicsAUsersTopicsAndTopicsIFollow() {
        login("13800000000");
        // user_id "1" is the logged-in user, so the list shows only that user's topics.
        UserTopicActivity mine = Robolectric.buildActivity(UserTopicActivity.class, new Intent()
                .putExtra("user_id", "1").putExtra("user_nick", "测试用户")).setup().get();
        await(() -> find(root(mine), "长青公园的腊梅开了") != null && find(root(mine), "建议在翠园路中段增设") != null);
        assertTrue(find(root(mine), "大家觉得老小区加装电梯") == null);

        // For user "2", topics from both counties are listed, and user 1's topic is not.
        UserTopicActivity hers = Robolectric.buildActivity(UserTopicActivity.class, new Intent()
                .putExtra("user_id", "2").putExtra("user_nick", "翠园王阿姨")).setup().get();
        await(() -> find(root(hers), "大家觉得老小区加装电梯") != null && find(root(hers), "山前村今年的苹果丰收了") != null);
        assertTrue(find(root(hers), "长青公园的腊梅开了") == null);

        MyConcernActivity concern = Robolectric.buildActivity(MyConcernActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) concern.findViewById(R.id.view_pager)).setCurrentItem(1);
        await(() -> find(root(concern), "大家觉得老小区加装电梯") != null);
        assertTrue(find(root(concern), "长青公园的腊梅开了") == null);
    }
}
