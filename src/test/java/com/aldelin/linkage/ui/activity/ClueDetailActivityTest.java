/*
 * Drives ClueDetailActivity under Robolectric against the test server. Each test logs in, opens a
 * clue by id through open, waits on the window's views with await, and then checks both the texts
 * on screen and the rows the server's store holds afterwards. The helpers listOf, clickRow and all
 * walk the view tree to find the comment list and its rows. The helper comment fills and sends
 * AddClueCommentActivity, so the comment and reply steps share one path.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.firstOf;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.entity.Comment;
import com.aldelin.linkage.preview.ImagePreviewActivity;
import com.aldelin.mobilelibrary.util.StringUtils;
import com.aldelin.standin.StandInServer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * Every test runs on a 360dp-wide, 2000dp-tall configuration, which gives the long detail screen
 * room to lay out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ClueDetailActivityTest {

    /**
     * A new server is set before each test; the tests seed rows through its store and later read
     * back what the screens sent.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // The server is obtained before chooseCounty in every test, and each test does its own
        // login.
        server = StandIn.server();
        StandIn.chooseCounty();
    }

    /** Opens a clue by its id (as a message or a search result does) and waits for it. */
    static ClueDetailActivity open(String clueId) {
        // Only the clue id is filled in; the other arguments are passed as null, false and 0.
        Intent intent = ClueDetailActivity.getIntent(App.getApplication(), null, clueId, false, false, 0, 0, false);
        // setup() runs create, start and resume, so the screen begins loading the clue as soon as
        // it returns.
        ClueDetailActivity detail = Robolectric.buildActivity(ClueDetailActivity.class, intent).setup().get();
        // findViewById returns null until a view with id content is in the window, so callers get
        // a screen whose body is already built.
        await(() -> detail.findViewById(R.id.content) != null);
        return detail;
    }

    @Test
    public void aClueShowsItsStepsCommentsPraisesPicturesVoiceAndMapAndCountsTheView() {
        StandIn.login("13800000000");
        // the clue has a voice note too
        String voice = server.store().putFile("clue-2-voice.mp3", "audio/mpeg", new byte[] {1, 2, 3});
        // Appends a voice attachment with attachType 1 to clue 2's stored row, with both file
        // fields pointing at the three uploaded bytes, so the detail has one more attachment to
        // show.
        server.store().change("clues", 2, r -> {
            JsonObject a = new JsonObject();
            a.addProperty("id", "203");
            a.addProperty("attachType", 1);
            a.addProperty("whenLong", "00:03");
            a.addProperty("thumbnailImgUrl", voice);
            a.addProperty("physicsFullFileName", voice);
            r.getAsJsonArray("attachments").add(a);
        });
        // The count is read before opening because opening makes the server add one view. With 10
        // stored, for example, the screen must show the browse label followed by 11.
        long views = server.store().row("clues", 2).get("views").getAsLong();

        ClueDetailActivity detail = open("2");
        View root = detail.getWindow().getDecorView();
        // the view is counted by the server and shown
        await(() -> texts(root).contains(detail.getString(R.string.info_browser) + (views + 1)));
        // The store is checked as well as the label, so the increment has to come from the server.
        assertEquals(views + 1, server.store().row("clues", 2).get("views").getAsLong());
        assertTrue(texts(root).contains("路灯不亮"));

        // official replies and handling steps; a step opens its inner steps
        await(() -> texts(root).contains("已更换灯具，路灯恢复照明。"));
        // firstOf returns the first ExpandableListView in the tree, so the steps list must be the
        // only one there.
        ExpandableListView steps = (ExpandableListView) firstOf(root, ExpandableListView.class);
        // The loop climbs from the step's text view to the list's direct child, the group row that
        // holds the close view. Clicking that view shows the inner steps awaited next.
        View step = withText(steps, "已处理");
        while (step.getParent() != steps) step = (View) step.getParent();
        step.findViewById(R.id.close).performClick();
        await(() -> texts(root).contains("维修队现场检查，线路老化"));

        // comments and praises
        root.findViewById(R.id.public_comment_btn).performClick();
        // The seeded comment is awaited only after the comment button is clicked; the praise
        // button then lists a praising user's name.
        await(() -> texts(root).contains("这个路口晚上确实太黑了。"));
        root.findViewById(R.id.praise_btn).performClick();
        await(() -> texts(root).contains("河西老李"));

        // a picture opens the preview, the address the map
        ViewGroup grid = (ViewGroup) root.findViewById(R.id.nineGrid);
        // Child 1 of the picture grid is clicked. getNextStartedActivity consumes each intent, so
        // the map intent checked below is the one after the preview.
        grid.getChildAt(1).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        root.findViewById(R.id.address).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The latitude arrives as a double extra and is compared within 1e-9.
        assertEquals(42.275, map.getDoubleExtra("lat", 0), 1e-9);
        // The map screen is also built with that intent, so an exception while it is being created
        // fails the test.
        Robolectric.buildActivity(MapActivity.class, map).setup();

        // the voice note is fetched and played by the device's player
        String url = server.baseUrl() + voice;
        // The screen caches the note under the cache dir's voice folder, named by the md5 of the
        // full URL. The test builds the same path and registers media info for it, with a 3000 ms
        // duration and no preparation delay, so ShadowMediaPlayer can prepare that file.
        File cached = new File(new File(App.getApplication().getBaseCacheDir(), "voice"), StringUtils.md5(url));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        ImageView play = (ImageView) root.findViewById(R.id.record_sound_play);
        play.performClick();
        // getCreatedFromResId tells which resource built the current drawable, so the wait ends
        // once the playing image is shown.
        await(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.record_sound_playing);
        // The cached file is three bytes long, the size stored above, so the note was downloaded
        // to that path.
        assertEquals(3, cached.length());
    }

    @Test
    public void thePublisherFollowsUpAndRatesAFinishedClue() {
        StandIn.login("13800000000");
        ClueDetailActivity detail = open("9");
        View root = detail.getWindow().getDecorView();
        // The null check runs first so the wait doesn't throw while the follow-up block isn't
        // there yet.
        await(() -> root.findViewById(R.id.clue_repeat_layout) != null
                && root.findViewById(R.id.clue_repeat_layout).getVisibility() == View.VISIBLE);

        // a follow-up ("追问")
        root.findViewById(R.id.clue_repeat).performClick();
        // The click on clue_repeat started RepeatClueActivity, and its intent is built here so the
        // follow-up is typed into a real screen.
        RepeatClueActivity repeat = Robolectric.buildActivity(RepeatClueActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        StandIn.type(repeat.getWindow().getDecorView(), R.id.append_content, "人行道又有两块地砖松了，请再看看。");
        AddClueActivityTest.topButton(repeat.getWindow().getDecorView(), repeat.getString(R.string.publish));
        // The store is read only after the screen finishes. get(0) relies on no earlier follow-up
        // rows being in the store.
        await(repeat::isFinishing);
        JsonObject followUp = server.store().rows("clueFollowUps").get(0);
        assertEquals(9, followUp.get("parentInforId").getAsLong());
        assertEquals("人行道又有两块地砖松了，请再看看。", followUp.get("contentText").getAsString());

        // the rating
        RatingBar stars = (RatingBar) root.findViewById(R.id.clue_evaluate_ratingbar);
        // setRating sets the stars directly, and the submit button sends them.
        stars.setRating(4);
        root.findViewById(R.id.clue_evaluate_submit).performClick();
        // The success toast ends the wait, and then 4 stars must be stored as score 4.
        await(() -> detail.getString(R.string.success_score).equals(StandIn.lastToast()));
        assertEquals(4, server.store().row("clues", 9).get("score").getAsInt());
        assertTrue(texts(root).contains(detail.getString(R.string.already_score)));

        // opened again: the follow-up shows under the clue, and the rating stays
        ClueDetailActivity again = open("9");
        View againRoot = again.getWindow().getDecorView();
        // Only the start of the typed follow-up is looked for under append1.
        await(() -> texts(againRoot.findViewById(R.id.append1)).contains("人行道又有两块地砖松了"));
        await(() -> texts(againRoot).contains(detail.getString(R.string.already_score)));
    }

    /** The detail's list whose rows are of this type. */
    static RecyclerView listOf(View root, Class<?> rowType) {
        // Returns the first RecyclerView whose BaseQuickAdapter holds data whose first item is a
        // rowType. A list that is empty or uses another adapter is skipped, and null comes back
        // when none matches, so callers wait for non-null.
        for (View v : all(root, RecyclerView.class)) {
            RecyclerView list = (RecyclerView) v;
            if (list.getAdapter() instanceof BaseQuickAdapter
                    && !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty()
                    && rowType.isInstance(((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0))) {
                return list;
            }
        }
        return null;
    }

    /** Clicks the row of list that shows text. */
    static void clickRow(RecyclerView list, String text) {
        // Climbs from the matching text view to the list's direct child, the row view that takes
        // the item click.
        View row = withText(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        row.performClick();
    }

    /**
     * Depth-first: the view itself comes first if it is of the given type, then each child's
     * subtree in order, so results follow the order of the layout.
     */
    static java.util.List<View> all(View view, Class<?> type) {
        java.util.List<View> out = new java.util.ArrayList<>();
        if (type.isInstance(view)) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(all(((ViewGroup) view).getChildAt(i), type));
        }
        return out;
    }

    /** Writes text plus the emoticon keyboard's first key in AddClueCommentActivity and sends it. */
    static String comment(AddClueCommentActivity add, String text) {
        View root = add.getWindow().getDecorView();
        StandIn.type(root, R.id.content, text);
        ((android.widget.EditText) root.findViewById(R.id.content)).setSelection(text.length());
        // The cursor was moved to the end of the text first, so the emoticon's text goes after the
        // typed words, and sent relies on that order.
        root.findViewById(R.id.btn_face).performClick();
        // The wait ends once the first GridView under emoji_layout has children after btn_face is
        // clicked.
        await(() -> ((ViewGroup) firstOf(root.findViewById(R.id.emoji_layout), android.widget.GridView.class)).getChildCount() > 0);
        View key = ((ViewGroup) firstOf(root.findViewById(R.id.emoji_layout), android.widget.GridView.class)).getChildAt(0);
        key.performClick();
        // The expected text is the typed words followed by the first key's content description,
        // which the server must store unchanged.
        String sent = text + key.getContentDescription();
        AddClueActivityTest.topButton(root, add.getString(R.string.send));
        await(add::isFinishing);
        // The toast is checked here, so a failed send fails inside the helper rather than in the
        // caller.
        assertEquals(add.getString(R.string.comment_success), StandIn.lastToast());
        return sent;
    }

    @Test
    public void commentReplyDeleteMyCommentAndReportAComment() {
        StandIn.login("13800000000");
        ClueDetailActivity detail = open("1");
        View root = detail.getWindow().getDecorView();
        // a comment (the detail's comment entry), with an emoticon
        root.findViewById(R.id.tv_content_root).performClick();
        // The comment entry started AddClueCommentActivity; the helper fills and sends it and
        // returns the text the store must hold.
        String mine = comment(Robolectric.buildActivity(AddClueCommentActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get(), "垃圾桶今天还是满的");
        // The newest comment is taken to be the last row of the comments table.
        JsonObject row = server.store().rows("comments").get(server.store().rows("comments").size() - 1);
        assertEquals(mine, row.get("contentText").getAsString());
        assertEquals(1, row.get("informationId").getAsLong());

        // the comment list (refreshed by the screen's event) shows it above 翠园王阿姨's
        root.findViewById(R.id.public_comment_btn).performClick();
        // listOf gives null until a list of Comment rows has data, so both parts are checked
        // before looking for the new text.
        await(() -> listOf(root, Comment.class) != null && texts(listOf(root, Comment.class)).contains(mine));
        RecyclerView comments = listOf(root, Comment.class);

        // a reply to 翠园王阿姨
        clickRow(comments, "垃圾桶旁边还有纸箱。");
        // A row click opens a dialog; reply_comment in the latest dialog starts the reply screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.reply_comment).performClick();
        Intent reply = shadowOf(detail).getNextStartedActivity();
        comment(Robolectric.buildActivity(AddClueCommentActivity.class, reply).setup().get(), "谢谢提醒");
        row = server.store().rows("comments").get(server.store().rows("comments").size() - 1);
        // The stored reply must carry commentType 1 and replyUserId 2.
        assertEquals(1, row.get("commentType").getAsInt());
        assertEquals(2, row.get("replyUserId").getAsLong());

        // reporting 翠园王阿姨's comment
        await(() -> withText(listOf(root, Comment.class), "垃圾桶旁边还有纸箱。") != null);
        clickRow(listOf(root, Comment.class), "垃圾桶旁边还有纸箱。");
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.report).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.report).performClick();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        report.findViewById(R.id.radio_button1).performClick();
        report.findViewById(R.id.tv_submit).performClick();
        await(report::isFinishing);
        // Any report row naming the comments table and item 4 passes. The |= keeps a match once
        // one is found, so other report rows don't matter.
        boolean reported = false;
        for (JsonObject r : server.store().rows("reports")) {
            reported |= r.get("table").getAsString().equals("comments") && r.get("itemId").getAsLong() == 4;
        }
        assertTrue(reported);

        // deleting my comment
        await(() -> withText(listOf(root, Comment.class), mine) != null);
        clickRow(listOf(root, Comment.class), mine);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_comment).performClick();
        await(() -> detail.getString(R.string.del_comment_success).equals(StandIn.lastToast()));
        await(() -> !texts(listOf(root, Comment.class)).contains(mine));
        // Every stored comment with the sent text must have delState 1; if no such row is left,
        // the loop passes without checking anything.
        for (JsonObject c : server.store().rows("comments")) {
            if (mine.equals(c.get("contentText").getAsString())) assertEquals(1, c.get("delState").getAsInt());
        }
    }

}
