/*
 * Drives SRMainActivity and the screens reached from it under Robolectric. Each test logs in a
 * user, builds the home screen and follows clicks from screen to screen, with next() building each
 * new activity from the intent the previous one started. Results are checked on screen through the
 * texts of view trees and in the StandIn server's store, whose rows also give the expected values
 * such as unread counts and click totals. The questionnaire is opened in two steps, the home
 * screen and then its title. send() posts answers straight through SRAPI, so the server's own
 * checks are tested without the screen.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.login;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.Answer;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.activity.countiesPlatform.CountiesPlatformActivity;
import com.aldelin.linkage.ui.activity.onlineWorking.OnlineWorkingActivity;
import com.aldelin.mobilelibrary.util.StringUtils;
import com.aldelin.linkage.widget.BadgeView;
import com.aldelin.mobilelibrary.util.StorageUtils;
import com.aldelin.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The SR home (SRMainActivity, started as its host would start it) and the screens it leads to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SRMainActivityTest {

    /**
     * Taken fresh in setUp for each test; its store() is read both before actions, to derive
     * expected values, and after them, to confirm what was saved.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
    }

    /** Clicks the view, or the nearest of its parents that takes clicks. */
    static void click(View view) {
        // Climbs one parent at a time, so a label inside a clickable row ends up clicking the row;
        // the loop expects some ancestor to be clickable.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Returns the activity that from started, built from that very intent so its extras (such as
     * title) reach it, and fails if its class is not cls. Each call takes intents off from's
     * started queue in order, so consecutive calls see consecutive screens.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        final Intent[] started = new Intent[1];
        // the screen may open it after an answer; its permission requests are not screens
        await(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            // Intents with no component whose action ends in REQUEST_PERMISSIONS are skipped; for
            // example, a queue of [permission request, BrowserActivity] yields the BrowserActivity
            // intent.
            while (i != null && i.getComponent() == null && i.getAction().endsWith("REQUEST_PERMISSIONS")) {
                i = shadowOf(from).getNextStartedActivity();
            }
            // The intent is kept outside the lambda because await only learns whether one was
            // found.
            started[0] = i;
            return i != null;
        });
        Intent intent = started[0];
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist when the
        // caller looks them up.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void theHomeShowsItsBlocksTheBadgeLeadsToMessagesAndAnUpdateIsDownloaded() {
        // The storage permission is granted before the home screen exists, so the update flow
        // below can go on to the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] apk = "not really an apk".getBytes();
        // Published before the activity is built so that the home screen's check finds a newer
        // version. The finally block withdraws it, so later tests are not offered the update even
        // when an assertion here fails.
        server.publishUpdate("1.0.6", 6, "新增问卷调查", apk);
        login("13800000001");
        SRMainActivity activity;
        try {
            activity = Robolectric.buildActivity(SRMainActivity.class).setup().get();
            // the update is offered and downloaded
            await(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.update_version) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("1.0.6", ((TextView) dialog.findViewById(R.id.update_version)).getText().toString());
            // tq_dialog_middle is the dialog button this test uses to start the download.
            dialog.findViewById(R.id.tq_dialog_middle).performClick();
            final File dir = StorageUtils.getDiskCachePath("linkage/temp/update", activity);
            // Passes only when the update cache directory holds exactly one file of the published
            // size: 17 bytes for this ASCII text.
            await(() -> dir.listFiles() != null && dir.listFiles().length == 1
                    && dir.listFiles()[0].length() == apk.length);
        } finally {
            server.withdrawUpdate();
        }
        final View root = activity.getWindow().getDecorView();
        // my grid user's card, the current questionnaire, the scrolling text
        await(() -> texts(root).contains("钱网格") && texts(root).contains("2026年12月社区服务满意度调查")
                && texts(root).contains("12月社区服务满意度调查开始啦"));
        assertTrue(texts(root).contains("翠园社区第一网格"));
        // the banner of the SR area, then the points banner
        ViewPager banners = (ViewPager) ((ViewGroup) activity.findViewById(R.id.icv)).getChildAt(0);
        // Both the adapter count and the pager's child count must be 2, because getChildAt(0) and
        // getChildAt(1) below need the pages laid out, not just known to the adapter.
        await(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2
                && banners.getChildCount() == 2);
        // it opens its page and the server counts the click
        final long clicks = server.store().row("banners", 4).get("clicks").getAsLong();
        banners.getChildAt(0).performClick();
        assertEquals("网格服务进万家", next(activity, BrowserActivity.class).getIntent().getStringExtra("title"));
        await(() -> server.store().row("banners", 4).get("clicks").getAsLong() == clicks + 1);
        // calling the grid user dials the number
        activity.findViewById(R.id.grid_phone_id).performClick();
        // The dial intent is the next one queued because next() has already taken the banner's
        // browser intent off the queue.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000102", dial.getData().toString());
        // a quick entry
        click(withText(root, activity.getString(R.string.online_working)));
        assertEquals(OnlineWorkingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the badge counts the user's unread messages; it opens the messages, one with a voice note
        int unread = 0;
        // The expected badge uses the same filter on the store: rows for user 2 (the user logged
        // in above) that are unread and not deleted, where a missing delState counts as not
        // deleted. With three such rows the badge must read 3.
        for (JsonObject m : server.store().rows("messages")) {
            if (m.get("userId").getAsInt() == 2 && m.get("isRead").getAsInt() == 0
                    && (!m.has("delState") || m.get("delState").getAsInt() == 0)) unread++;
        }
        final String count = String.valueOf(unread);
        ViewGroup bell = (ViewGroup) activity.findViewById(R.id.left_icon).getParent();
        final boolean some = unread > 0;
        // The badge is the bell's second child; it must be hidden when nothing is unread and
        // otherwise show the computed count.
        await(() -> bell.getChildAt(1) instanceof BadgeView && bell.getChildAt(1).isShown() == some
                && (!some || count.equals(((BadgeView) bell.getChildAt(1)).getText().toString())));
        activity.findViewById(R.id.left_btn).performClick();
        SRMessageActivity messages = next(activity, SRMessageActivity.class);
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.recycler_list);
        await(() -> list.getAdapter() != null && list.getChildCount() >= 1);
        assertTrue(texts(list).contains("“随手拍”有奖活动开始啦，快来参与吧！"));
        View voice = null;
        // Keeps the last laid-out row whose record_source view is shown; only rows the list has
        // created are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.record_source) != null && row.findViewById(R.id.record_source).isShown()) {
                voice = row;
            }
        }
        assertEquals("2", ((TextView) voice.findViewById(R.id.record_time)).getText().toString());
        assertTrue(texts(voice).contains("“随手拍”有奖活动开始啦，快来参与吧！"));
        // playing it fetches the remote file into the voice cache and plays it from there
        String url = server.baseUrl() + "/files/message-4.wav";
        // The cache file is expected in the voice folder of the app's cache dir and named by the
        // MD5 of the file's URL, so one URL always maps to one file.
        final File cached = new File(new File(App.getApplication().getBaseCacheDir(), "voice"), StringUtils.md5(url));
        // The shadow MediaPlayer needs media info for the path it is given. Here the cached path
        // gets a duration of 2000 ms and no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(cached.getAbsolutePath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        final TextView time = (TextView) voice.findViewById(R.id.record_time);
        voice.findViewById(R.id.record_sound_play).performClick();
        // Passes once the cached file is 16044 bytes long and the time label has moved off its
        // initial 2.
        await(() -> cached.length() == 16044 && !"2".equals(time.getText().toString()));
    }

    @Test
    public void thePointsBannerLeadsToMyPointsByKindWithTheirRecordsAndTheRules() {
        login("13800000000");
        SRMainActivity home = Robolectric.buildActivity(SRMainActivity.class).setup().get();
        ViewPager banners = (ViewPager) ((ViewGroup) home.findViewById(R.id.icv)).getChildAt(0);
        await(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2
                && banners.getChildCount() == 2);
        // the last banner is the points activity
        banners.getChildAt(1).performClick();
        IntegralActivityActivity activity = next(home, IntegralActivityActivity.class);
        activity.findViewById(R.id.tv_integral_activity_rule).performClick();
        // The rules screen is started from the points activity, which stays the screen whose
        // buttons are clicked next.
        IntegralInstructionActivity rules = next(activity, IntegralInstructionActivity.class);
        assertTrue(texts(rules.getWindow().getDecorView()).contains(rules.getString(R.string.integral_instruction_share)));

        activity.findViewById(R.id.btn_integral_activity_mine).performClick();
        MyIntegralActivity mine = next(activity, MyIntegralActivity.class);
        final View root = mine.getWindow().getDecorView();
        // 10 for registering, 20 for an event, 2 for a share; no activity points
        await(() -> texts(root).contains("总积分：32"));
        android.widget.ListView kinds = (android.widget.ListView) mine.findViewById(R.id.lv_myIntegral_type);
        // Three kinds are listed: those in which the user holds points, with the activity kind
        // absent.
        await(() -> kinds.getAdapter() != null && kinds.getChildCount() == 3);
        String legend = texts(kinds);
        assertTrue(legend, legend.contains("注册/登录") && legend.contains("事件相关") && legend.contains("分享/邀请")
                && !legend.contains("活动相关"));
        // the records, latest first
        RecyclerView records = (RecyclerView) mine.findViewById(R.id.recycler_list);
        // three records and the "no more" footer
        await(() -> records.getChildCount() == 4 && texts(records).contains("注册成功"));
        // Child 0 is the latest record, so the share comes before the accepted event (+20) at
        // child 1.
        assertTrue(texts(records.getChildAt(0)).contains("分享资讯"));
        assertTrue(texts(records.getChildAt(1)).contains("上报事件被受理") && texts(records.getChildAt(1)).contains("+20"));
        // 说明 opens the rules too
        click(withText(root, "说明"));
        next(mine, IntegralInstructionActivity.class);
    }

    /** The server's rows of a table whose member key equals value. */
    private List<JsonObject> held(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : server.store().rows(table)) {
            if (r.has(key) && value.equals(r.get(key).getAsString())) out.add(r);
        }
        return out;
    }

    /** The questionnaire screen of the SR home (which caches my grid user first). */
    private QuestionMainActivity openQuestionnaire() {
        // The click waits for both the questionnaire title and a non-empty gride_id preference, so
        // the home screen has stored the grid user before the questionnaire screen starts.
        SRMainActivity home = Robolectric.buildActivity(SRMainActivity.class).setup().get();
        final View root = home.getWindow().getDecorView();
        await(() -> texts(root).contains("2026年12月社区服务满意度调查") && !App.getApplication()
                .getSharedPreferences("gride_id", 0).getString("gride_id", "").isEmpty());
        home.findViewById(R.id.questionTitleId).performClick();
        return next(home, QuestionMainActivity.class);
    }

    /**
     * Opens the answer screen from the questionnaire screen and waits for the view tagged txt_3,
     * the third question's text field, as the sign that the question items have been built.
     */
    private QuestionAnswerActivity openQuestions(QuestionMainActivity main) {
        // the title opens the questionnaire once it has come
        await(() -> ((android.widget.TextView) main.findViewById(R.id.questionTitleId)).getText().length() > 0);
        main.findViewById(R.id.questionTitleId).performClick();
        QuestionAnswerActivity answer = next(main, QuestionAnswerActivity.class);
        await(() -> answer.findViewById(R.id.questionItem_layoutId).findViewWithTag("txt_3") != null);
        return answer;
    }

    /**
     * Checks the option with this tag. By the tests' own use, rb_1_1_1 is option B of question 1
     * and cb2_2_0 and cb2_2_2 are A and C of question 2, with the last number as a zero-based
     * option index.
     */
    private static void check(Activity activity, String tag) {
        ((android.widget.CompoundButton) activity.findViewById(R.id.questionItem_layoutId).findViewWithTag(tag)).setChecked(true);
    }

    @Test
    public void theQuestionnaireIsAnsweredAndTheGridUserRatedBothStoredAndShown() {
        login("13800000000");
        final QuestionMainActivity main = openQuestionnaire();
        final View root = main.getWindow().getDecorView();
        await(() -> texts(root).contains("赵网格") && texts(root).contains("您的意见将帮助我们改进网格服务"));
        // rate my grid user
        ((RatingBar) main.findViewById(R.id.question_grade_rtbr)).setRating(4);
        StandIn.type(root, R.id.content, "服务很周到");
        main.findViewById(R.id.grid_evaluate_submit).performClick();
        await(() -> main.findViewById(R.id.evaluteResultId).isShown());
        assertEquals(main.getString(R.string.issue_evaluate_success), StandIn.lastToast());
        // Ratings are looked up by the string id "1" of the logged-in user; exactly one row shows
        // a single submission.
        List<JsonObject> ratings = held("gridEvaluations", "userId", "1");
        assertEquals(1, ratings.size());
        assertEquals(4, ratings.get(0).get("star").getAsInt());
        assertEquals("服务很周到", ratings.get(0).get("content").getAsString());

        // answer: B for the first question, A and C for the second, a text for the third
        QuestionAnswerActivity answer = openQuestions(main);
        check(answer, "rb_1_1_1");
        check(answer, "cb2_2_0");
        check(answer, "cb2_2_2");
        ((EditText) answer.findViewById(R.id.questionItem_layoutId).findViewWithTag("txt_3")).setText("多组织些文体活动");
        // The commit button is found by its label and clicked through click(), so a label inside a
        // clickable container also works.
        click(withText(answer.getWindow().getDecorView(), answer.getString(R.string.commit)));
        // The answer screen finishing is the sign that the server took the answers.
        await(answer::isFinishing);
        assertEquals(answer.getString(R.string.question_answer_suc), StandIn.lastToast());
        // The stored sheet keeps question order, and the multiple choice is joined as A,C.
        JsonObject sheet = held("answerSheets", "userId", "1").get(0);
        assertEquals("[{\"questionId\":\"1\",\"content\":\"B\"},{\"questionId\":\"2\",\"content\":\"A,C\"},"
                + "{\"questionId\":\"3\",\"content\":\"多组织些文体活动\"}]", sheet.get("answers").toString());

        // shown again: the rating locked, the answers read-only
        QuestionMainActivity again = openQuestionnaire();
        await(() -> again.findViewById(R.id.evaluteResultId).isShown());
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.question_grade_rtbr)).getRating(), 0f);
        assertEquals(View.GONE, again.findViewById(R.id.grid_evaluate_submit).getVisibility());
        QuestionAnswerActivity answered = openQuestions(again);
        ViewGroup items = (ViewGroup) answered.findViewById(R.id.questionItem_layoutId);
        assertTrue(((RadioButton) items.findViewWithTag("rb_1_1_1")).isChecked());
        assertTrue(((CheckBox) items.findViewWithTag("cb2_2_2")).isChecked());
        assertEquals("多组织些文体活动", ((EditText) items.findViewWithTag("txt_3")).getText().toString());
        // withText finds no commit label, so an answered questionnaire offers no way to resubmit.
        assertTrue(withText(answered.getWindow().getDecorView(), answered.getString(R.string.commit)) == null);
    }

    @Test
    public void theCountyPlatformTilesOpenThePageWithTheUserAndHandOverToTheOtherApps() throws Exception {
        login("13800000000");
        SRMainActivity home = Robolectric.buildActivity(SRMainActivity.class).setup().get();
        final View homeRoot = home.getWindow().getDecorView();
        // the quick entries are one row across: scroll to the county platform
        RecyclerView entries = (RecyclerView) home.findViewById(R.id.recycler_view);
        // Position 5 brings the county platform entry into the laid-out part of the single-row
        // list; the wait confirms its label was bound.
        entries.scrollToPosition(5);
        await(() -> withText(homeRoot, home.getString(R.string.module_counties_platform)) != null);
        click(withText(homeRoot, home.getString(R.string.module_counties_platform)));
        CountiesPlatformActivity platform = next(home, CountiesPlatformActivity.class);
        final View root = platform.getWindow().getDecorView();
        // The presence of the last tile's label marks the platform tiles as shown.
        await(() -> withText(root, platform.getString(R.string.module_dexiangyun)) != null);

        // 微爱: the county page in the browser, with the user as the page takes it
        click(withText(root, platform.getString(R.string.module_micro_love)));
        Intent page = shadowOf(platform).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertTrue(url, url.startsWith("https://portal.example/wxapi/srgz/index.jhtml?user="));
        // The user parameter is everything after "user=" (5 characters), URL-decoded as UTF-8 and
        // parsed as JSON holding the profile fields.
        com.alibaba.fastjson.JSONObject user = com.alibaba.fastjson.JSON.parseObject(
                java.net.URLDecoder.decode(url.substring(url.indexOf("user=") + 5), "utf-8"));
        assertEquals("测试用户", user.getString("userName"));
        assertEquals("150401199001010019", user.getString("idCardNo"));
        assertEquals("长青街道1号", user.getString("address"));

        // 智慧眼: the other app when it is installed (a host that can't be had: only its start)
        click(withText(root, platform.getString(R.string.module_wisdom_eyes)));
        // Before the package is installed, a click on the tile only shows this toast.
        assertEquals("请先下载智慧云眼apk!", StandIn.lastToast());
        // The package, a launcher activity and a MAIN/LAUNCHER filter are registered in the shadow
        // PackageManager, so the platform can resolve a launch intent for it.
        android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
        other.packageName = "cloud.antelope.zhyy";
        other.applicationInfo = new android.content.pm.ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        android.content.ComponentName launcher = new android.content.ComponentName(other.packageName, "cloud.antelope.zhyy.Main");
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(platform.getPackageManager());
        pm.installPackage(other);
        pm.addActivityIfNotPresent(launcher);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        click(withText(root, platform.getString(R.string.module_wisdom_eyes)));
        Intent app = shadowOf(platform).getNextStartedActivity();
        // The second click starts exactly the registered launcher component.
        assertEquals(launcher, app.getComponent());

        // 德象云: the WeChat mini-program request goes to the WeChat SDK; the screen stays
        click(withText(root, platform.getString(R.string.module_dexiangyun)));
        // This check covers only that the screen stays open; no started intent is inspected.
        assertTrue(!platform.isFinishing());
    }

    /** Sends answers ("questionId=content" each) as the screen does; the server's message or "ok". */
    private static String send(String questionnaireId, String... answers) {
        List<Answer> list = new ArrayList<>();
        for (String a : answers) {
            Answer answer = new Answer();
            // Each answer is split at the first '=', so a content may hold commas; for example,
            // "2=B,D" gives questionId 2 and content B,D.
            answer.questionId = a.substring(0, a.indexOf('='));
            answer.content = a.substring(a.indexOf('=') + 1);
            list.add(answer);
        }
        // A one-element array lets the callback hand its result out; await then waits until it is
        // set.
        final String[] result = new String[1];
        // null is passed as the first argument; the listener overrides only onSuccess.
        SRAPI.answerQuestionDetail(null, questionnaireId, list, new SimpleResponseListener<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse response) {
                result[0] = response.isSuccess() ? "ok" : response.getErrorMessage();
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void aQuestionnaireIsTakenOnlyWhenEveryQuestionIsAnsweredAndOnlyOnce() {
        login("13800000001");
        // User 2 opens the questionnaire through the screens before the calls below answer it
        // directly.
        QuestionAnswerActivity screen = openQuestions(openQuestionnaire());
        // the screen refuses a questionnaire with unanswered questions; nothing is sent
        check(screen, "rb_1_1_0");
        click(withText(screen.getWindow().getDecorView(), screen.getString(R.string.commit)));
        // Only question 1 has an answer, so the screen refuses with question_answer_faile, stays
        // open and stores no sheet for user 2.
        assertEquals(screen.getString(R.string.question_answer_faile), StandIn.lastToast());
        assertTrue(!screen.isFinishing() && held("answerSheets", "userId", "2").isEmpty());

        // the server refuses a missing answer, an option the question does not have, two options
        // for a single choice, and a questionnaire that has ended
        assertEquals("请回答第3题", send("2", "1=A", "2=B"));
        assertEquals("请回答第1题", send("2", "1=D", "2=B", "3=好"));
        assertEquals("请回答第1题", send("2", "1=A,B", "2=B", "3=好"));
        assertEquals("请回答第2题", send("2", "1=A", "2= ", "3=好"));
        // Questionnaire 1 is the ended one, so any answer to it is refused regardless of content.
        assertEquals("问卷已结束", send("1", "4=A"));
        assertTrue(held("answerSheets", "userId", "2").isEmpty());
        // complete answers are taken once
        assertEquals("ok", send("2", "1=C", "2=B,D", "3=好"));
        assertEquals("您已参与过本次问卷", send("2", "1=A", "2=A", "3=再答一次"));
        assertEquals("[{\"questionId\":\"1\",\"content\":\"C\"},{\"questionId\":\"2\",\"content\":\"B,D\"},"
                + "{\"questionId\":\"3\",\"content\":\"好\"}]",
                held("answerSheets", "userId", "2").get(0).get("answers").toString());
    }
}
