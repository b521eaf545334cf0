package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.preview.ImagePreviewActivity;
import com.aldelin.mobilelibrary.util.StringUtils;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ClueDetailActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        AreaSpecialEntity county = new AreaSpecialEntity();
        county.cityOrgId = "1000";
        county.countyOrgId = "1100";
        county.countyOrgName = "东城区";
        county.departmentNo = "150401";
        App.getApplication().changeDepartment(county, true);
    }

    /** Opens a clue by its id (as a message or a search result does) and waits for it. */
    static ClueDetailActivity open(String clueId) {
        Intent intent = ClueDetailActivity.getIntent(App.getApplication(), null, clueId, false, false, 0, 0, false);
        ClueDetailActivity detail = Robolectric.buildActivity(ClueDetailActivity.class, intent).setup().get();
        await(() -> detail.findViewById(R.id.content) != null);
        return detail;
    }

    @Test
    public void aClueShowsItsStepsCommentsPraisesPicturesVoiceAndMapAndCountsTheView() {
        AddClueActivityTest.login("13800000000");
        // the clue has a voice note too
        String voice = server.store().putFile("clue-2-voice.mp3", "audio/mpeg", new byte[] {1, 2, 3});
        server.store().change("clues", 2, r -> {
            JsonObject a = new JsonObject();
            a.addProperty("id", "203");
            a.addProperty("attachType", 1);
            a.addProperty("whenLong", "00:03");
            a.addProperty("thumbnailImgUrl", voice);
            a.addProperty("physicsFullFileName", voice);
            r.getAsJsonArray("attachments").add(a);
        });
        long views = server.store().row("clues", 2).get("views").getAsLong();

        ClueDetailActivity detail = open("2");
        View root = detail.getWindow().getDecorView();
        // the view is counted by the server and shown
        await(() -> texts(root).contains(detail.getString(R.string.info_browser) + (views + 1)));
        assertEquals(views + 1, server.store().row("clues", 2).get("views").getAsLong());
        assertTrue(texts(root).contains("路灯不亮"));

        // official replies and handling steps; a step opens its inner steps
        await(() -> texts(root).contains("已更换灯具，路灯恢复照明。"));
        ExpandableListView steps = (ExpandableListView) findFirst(root, ExpandableListView.class);
        View step = withText(steps, "已处理");
        while (step.getParent() != steps) step = (View) step.getParent();
        step.findViewById(R.id.close).performClick();
        await(() -> texts(root).contains("维修队现场检查，线路老化"));

        // comments and praises
        root.findViewById(R.id.public_comment_btn).performClick();
        await(() -> texts(root).contains("这个路口晚上确实太黑了。"));
        root.findViewById(R.id.praise_btn).performClick();
        await(() -> texts(root).contains("河西老李"));

        // a picture opens the preview, the address the map
        ViewGroup grid = (ViewGroup) root.findViewById(R.id.nineGrid);
        grid.getChildAt(1).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        root.findViewById(R.id.address).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(42.275, map.getDoubleExtra("lat", 0), 1e-9);
        Robolectric.buildActivity(MapActivity.class, map).setup();

        // the voice note is fetched and played by the device's player
        String url = server.baseUrl() + voice;
        File cached = new File(new File(App.getApplication().getBaseCacheDir(), "voice"), StringUtils.md5(url));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        ImageView play = (ImageView) root.findViewById(R.id.record_sound_play);
        play.performClick();
        await(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.record_sound_playing);
        assertEquals(3, cached.length());
    }

    @Test
    public void thePublisherFollowsUpAndRatesAFinishedClue() {
        AddClueActivityTest.login("13800000000");
        ClueDetailActivity detail = open("9");
        View root = detail.getWindow().getDecorView();
        await(() -> root.findViewById(R.id.clue_repeat_layout) != null
                && root.findViewById(R.id.clue_repeat_layout).getVisibility() == View.VISIBLE);

        // a follow-up ("追问")
        root.findViewById(R.id.clue_repeat).performClick();
        RepeatClueActivity repeat = Robolectric.buildActivity(RepeatClueActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        StandIn.type(repeat.getWindow().getDecorView(), R.id.append_content, "人行道又有两块地砖松了，请再看看。");
        AddClueActivityTest.topButton(repeat.getWindow().getDecorView(), repeat.getString(R.string.publish));
        await(repeat::isFinishing);
        JsonObject followUp = server.store().rows("clueFollowUps").get(0);
        assertEquals(9, followUp.get("parentInforId").getAsLong());
        assertEquals("人行道又有两块地砖松了，请再看看。", followUp.get("contentText").getAsString());

        // the rating
        RatingBar stars = (RatingBar) root.findViewById(R.id.clue_evaluate_ratingbar);
        stars.setRating(4);
        root.findViewById(R.id.clue_evaluate_submit).performClick();
        await(() -> detail.getString(R.string.success_score).equals(StandIn.lastToast()));
        assertEquals(4, server.store().row("clues", 9).get("score").getAsInt());
        assertTrue(texts(root).contains(detail.getString(R.string.already_score)));

        // opened again: the follow-up shows under the clue, and the rating stays
        ClueDetailActivity again = open("9");
        View againRoot = again.getWindow().getDecorView();
        await(() -> texts(againRoot.findViewById(R.id.append1)).contains("人行道又有两块地砖松了"));
        await(() -> texts(againRoot).contains(detail.getString(R.string.already_score)));
    }

    static View findFirst(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
