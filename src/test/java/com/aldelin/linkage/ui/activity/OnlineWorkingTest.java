package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.withText;
import static com.aldelin.linkage.ui.activity.SRMainActivityTest.click;
import static com.aldelin.linkage.StandIn.login;
import static com.aldelin.linkage.ui.activity.SRMainActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.ui.activity.onlineWorking.BusinessQueryActivity;
import com.aldelin.linkage.ui.activity.onlineWorking.MyBusinessActivity;
import com.aldelin.linkage.ui.activity.onlineWorking.OnlineReportingActivity;
import com.aldelin.linkage.ui.activity.onlineWorking.OnlineWorkingActivity;
import com.aldelin.linkage.ui.activity.onlineWorking.ServiceGuideDetailedActivity;
import com.aldelin.linkage.ui.activity.onlineWorking.ServiceGuideIssueActivity;
import com.aldelin.linkage.ui.activity.onlineWorking.ServiceGuideOrgActivity;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import io.github.lijunguan.imgselector.ImageSelector;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Online working (OnlineWorkingActivity, an entry of the SR home): service guides, applying for an
 * item, my business and a business by its receive number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OnlineWorkingTest {

    /**
     * Taken from StandIn.server() before each test; businesses reads its store to see what a
     * submission left behind.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
    }

    /**
     * Whole-window root that the text searches start from.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Online working, once its business states have arrived (online reporting hands them on to
     * my business, which needs them to name each state).
     */
    private static OnlineWorkingActivity onlineWorking() {
        OnlineWorkingActivity working = Robolectric.buildActivity(OnlineWorkingActivity.class).setup().get();
        await(() -> {
            // The field is private, so reflection reads it; the wait ends once it is non-null,
            // which an empty list also satisfies.
            java.lang.reflect.Field states = OnlineWorkingActivity.class.getDeclaredField("mStatusCodeList");
            states.setAccessible(true);
            return states.get(working) != null;
        });
        return working;
    }

    /** Waits for a row with this text and clicks it. */
    private static void tap(Activity activity, String text) {
        // Rows fill in after the server answers, so the wait comes first; clicking straight away
        // could hand click a view that is not there yet.
        await(() -> withText(root(activity), text) != null);
        click(withText(root(activity), text));
    }

    /** The text of the last toast (basic.lib screens show the system's plain toast). */
    private static String toast() {
        await(() -> true);
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The businesses the server holds for an ID card number. */
    private List<JsonObject> businesses(String idCardNo) {
        // Exact match on idCardNo, so counting before and after a submission isolates one
        // applicant's rows; every stored business is expected to carry an idCardNo.
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : server.store().rows("businesses")) {
            if (idCardNo.equals(b.get("idCardNo").getAsString())) out.add(b);
        }
        return out;
    }

    @Test
    public void aServiceGuideIsFoundByDepartmentAndItem() {
        OnlineWorkingActivity working = Robolectric.buildActivity(OnlineWorkingActivity.class).setup().get();
        working.findViewById(R.id.tv_serviceGuide).performClick();
        ServiceGuideOrgActivity orgs = next(working, ServiceGuideOrgActivity.class);
        // Both departments must show first, so the later wait for the police bureau to vanish
        // proves the search filtered the list rather than that it had not loaded yet.
        await(() -> texts(root(orgs)).contains("示例市民政局") && texts(root(orgs)).contains("示例市公安局"));
        StandIn.type(root(orgs), R.id.search, "民政");
        orgs.findViewById(R.id.btn_search).performClick();
        await(() -> !texts(root(orgs)).contains("示例市公安局"));
        tap(orgs, "示例市民政局");

        ServiceGuideIssueActivity items = next(orgs, ServiceGuideIssueActivity.class);
        // Waiting for another item of the same department confirms the item list has loaded before
        // the tap.
        await(() -> texts(root(items)).contains("婚姻登记证明补领"));
        tap(items, "最低生活保障申请");
        ServiceGuideDetailedActivity guide = next(items, ServiceGuideDetailedActivity.class);
        // Read once, with no wait, so the item code, conditions, department and time limit must
        // already be on the screen when it is built.
        String shown = texts(root(guide));
        assertTrue(shown, shown.contains("11150400MZ001") && shown.contains("本市户籍居民")
                && shown.contains("示例市民政局") && shown.contains("30个工作日"));
        // the sections open on a tap
        guide.findViewById(R.id.tv_material).performClick();
        // Both sections are opened before a single wait, which then checks material lines and a
        // process step together.
        guide.findViewById(R.id.tv_handlingProcess).performClick();
        await(() -> texts(root(guide)).contains("1.申请人身份证") && texts(root(guide)).contains("2.家庭收入证明")
                && texts(root(guide)).contains("2、审核 : 民政部门审核并公示"));
        // and it leads to applying
        guide.findViewById(R.id.btn_reporting).performClick();
        // next follows the intent the guide started, so reaching the reporting screen is the check
        // here.
        next(guide, OnlineReportingActivity.class);
    }

    @Test
    public void anApplicationIsStoredAndShowsUnderMyBusiness() throws Exception {
        // The logged-in user's profile holds the ID number used below; the count is taken before
        // submitting, so the later check is relative to whatever the store already holds.
        login("13800000000");
        int before = businesses("150401199001010019").size();
        OnlineWorkingActivity working = onlineWorking();
        working.findViewById(R.id.tv_onlineReporting).performClick();
        ServiceGuideOrgActivity orgs = next(working, ServiceGuideOrgActivity.class);
        tap(orgs, "示例市民政局");
        ServiceGuideIssueActivity items = next(orgs, ServiceGuideIssueActivity.class);

        // an item whose guide needs a picture of the ID card is refused without one
        tap(items, "最低生活保障申请");
        OnlineReportingActivity refused = next(items, OnlineReportingActivity.class);
        // Waiting for the applicant name shows the profile has been filled in before the first
        // submit, so the refusal comes from the missing picture.
        await(() -> texts(root(refused)).contains("测试用户"));
        refused.findViewById(R.id.btn_online_reporting_submit).performClick();
        assertEquals("请上传：申请人身份证", toast());

        // a picture of the ID card is chosen for it (the picker answers the library's way)
        await(() -> refused.findViewById(R.id.iv_add_picture) != null);
        refused.findViewById(R.id.iv_add_picture).performClick();
        // The add-picture click starts the library's selector for a result; the request code
        // identifies that picker.
        ShadowActivity.IntentForResult picker = shadowOf(refused).getNextStartedActivityForResult();
        assertEquals(ImageSelector.REQUEST_SELECT_IMAGE, picker.requestCode);
        // A real PNG is written to the cache, so the path handed back points at a readable image.
        File picture = new File(refused.getCacheDir(), "idcard.png");
        Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new FileOutputStream(picture));
        // RESULT_OK with the chosen paths under SELECTED_RESULT is the shape the screen's result
        // handling reads.
        shadowOf(refused).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                ImageSelector.SELECTED_RESULT, new ArrayList<>(Arrays.asList(picture.getAbsolutePath()))));
        // the applicant is filled in from my profile
        await(() -> texts(root(refused)).contains("150401199001010019") && texts(root(refused)).contains("示例市民政局"));
        // Second submit; the screen finishing is the sign that it went through, and the toast is
        // read only after that.
        refused.findViewById(R.id.btn_online_reporting_submit).performClick();
        await(refused::isFinishing);
        assertEquals("申报成功", toast());
        List<JsonObject> mine = businesses("150401199001010019");
        assertEquals(before + 1, mine.size());
        // The last matching row is taken as the new one, which relies on the store keeping rows in
        // the order they were added.
        JsonObject stored = mine.get(mine.size() - 1);
        assertEquals("最低生活保障申请", stored.get("itemName").getAsString());
        // The picture is linked to the stored application through its files list, whose first
        // entry carries documentId D01.
        assertEquals("D01", stored.getAsJsonArray("files").get(0).getAsJsonObject().get("documentId").getAsString());
        assertEquals("测试用户", stored.get("applicant").getAsString());
        // State "1" is what the new application is stored with; my business shows it as 已提交 below.
        assertEquals("1", stored.get("state").getAsString());

        // my business: the new application, submitted, above the earlier one, finished
        orgs.findViewById(R.id.btn_myBusiness).performClick();
        MyBusinessActivity business = next(orgs, MyBusinessActivity.class);
        RecyclerView list = (RecyclerView) business.findViewById(R.id.rv_businessQuery);
        // before + 1 rows: every earlier business plus the new one; the tall screen qualifier
        // gives room for all of them to be laid out as children.
        await(() -> list.getChildCount() == before + 1);
        // Row 0 holds the new application and row before holds the earlier finished one, so the
        // list puts the newest first.
        String first = texts(list.getChildAt(0));
        assertTrue(first, first.contains(stored.get("receiveNumber").getAsString()) && first.contains("已提交"));
        String last = texts(list.getChildAt(before));
        assertTrue(last, last.contains("YW202612100001") && last.contains("已办结"));
    }

    /** My business (as the online-reporting department list opens it), for the logged-in user. */
    private static RecyclerView myBusiness() {
        // Needs a login first; goes through onlineWorking so the state names are in place when my
        // business lists rows.
        OnlineWorkingActivity working = onlineWorking();
        working.findViewById(R.id.tv_onlineReporting).performClick();
        ServiceGuideOrgActivity orgs = next(working, ServiceGuideOrgActivity.class);
        await(() -> texts(root(orgs)).contains("示例市民政局"));
        orgs.findViewById(R.id.btn_myBusiness).performClick();
        MyBusinessActivity business = next(orgs, MyBusinessActivity.class);
        RecyclerView list = (RecyclerView) business.findViewById(R.id.rv_businessQuery);
        // Waits only for an adapter, not for rows, so each caller waits for its own count, zero
        // included.
        await(() -> list.getAdapter() != null);
        return list;
    }

    private static BusinessQueryActivity query() {
        // Built without onlineWorking's wait for the state list.
        OnlineWorkingActivity working = Robolectric.buildActivity(OnlineWorkingActivity.class).setup().get();
        working.findViewById(R.id.tv_businessQuery).performClick();
        return next(working, BusinessQueryActivity.class);
    }

    @Test
    public void myBusinessByIdCardAndABusinessBySerialNumber() {
        login("13800000001");
        RecyclerView mine = myBusiness();
        // This user has exactly one business.
        await(() -> mine.getChildCount() == 1);
        String row = texts(mine.getChildAt(0));
        assertTrue(row, row.contains("居住证办理") && row.contains("YW202612120002") && row.contains("已受理")
                && row.contains("无"));

        // A fresh online-working screen, separate from the one behind my business.
        BusinessQueryActivity query = query();
        StandIn.type(root(query), R.id.search, "YW202612120002");
        query.findViewById(R.id.btn_search).performClick();
        RecyclerView found = (RecyclerView) query.findViewById(R.id.rv_businessQuery);
        await(() -> found.getChildCount() == 1);
        // Texts of the whole list, since the one row lays out labelled pairs such as 申请事项 | 居住证办理
        // along with its step, remark, department and time.
        String shown = texts(found);
        assertTrue(shown, shown.contains("申请事项 | 居住证办理") && shown.contains("申请人 | 王秀兰")
                && shown.contains("审核") && shown.contains("材料齐全，审核中")
                && shown.contains("示例市公安局") && shown.contains("2026-12-12 15:00:00"));
    }

    @Test
    public void onlyAnAnswerWithState200ListsBusinesses() {
        // an unknown receive number: state 404, the screen says so and keeps its list
        BusinessQueryActivity query = query();
        // A known serial number first, so there is a row that the 404 answer must leave in place.
        StandIn.type(root(query), R.id.search, "YW202612100001");
        query.findViewById(R.id.btn_search).performClick();
        RecyclerView found = (RecyclerView) query.findViewById(R.id.rv_businessQuery);
        await(() -> found.getChildCount() == 1);
        // A number the server does not hold.
        StandIn.type(root(query), R.id.search, "YW000000000000");
        query.findViewById(R.id.btn_search).performClick();
        await(() -> "没有查询到流水单号的数据！".equals(StandIn.lastToast()));
        // The earlier row is still shown: an answer whose state is not 200 neither clears nor
        // replaces the list.
        assertTrue(texts(found).contains("YW202612100001"));
        // nothing typed: nothing is asked
        StandIn.type(root(query), R.id.search, "");
        query.findViewById(R.id.btn_search).performClick();
        // An empty field is refused on the screen itself, so lastToast is read straight away with
        // no wait.
        assertEquals("请输入流水单号！", StandIn.lastToast());

        // a user with no business: state 200 and an empty list
        login("13800000002");
        RecyclerView none = myBusiness();
        // Adapter count rather than child count, so a list that is set but empty is told apart
        // from one still waiting for its answer.
        assertEquals(0, none.getAdapter().getItemCount());
    }
}
