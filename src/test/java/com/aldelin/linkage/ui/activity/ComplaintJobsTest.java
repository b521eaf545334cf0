/*
 * Builds complaint screens directly or from MainActivity and moves between them with next, which
 * drains the intents one activity started until it finds the wanted class. Filing goes from the
 * form through the content screen and the area, department and problem-place pickers to the SMS
 * code and the success screen, and is checked against the server's letters table. The query tests
 * go through the account list, the phone-and-code query and the query-code screen, and check the
 * texts each detail shows.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.type;
import static com.aldelin.linkage.StandIn.withText;
import static com.aldelin.linkage.ui.activity.AppealJobsTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Complaints on the complaint server: filing one (content and photo, area, department, problem
 * place, phone and SMS code), finding mine by phone and by account, and by the query code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ComplaintJobsTest {

    /**
     * Set before each test; the tests read its letters table and the SMS codes it has sent.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        // Every test runs as this number, and server.lastCode later reads the code sent to it.
        StandIn.login("13800000000");
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The screen from opens next, built and shown. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // waits for it; the screens started on the way (the home screen's own ...) are passed over
        final Intent[] found = new Intent[1];
        // Intents are drained one by one inside the wait, and those for other classes are
        // discarded. A later getNextStartedActivity on the same activity won't see them.
        await(() -> {
            Intent intent;
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                // getComponent can be null for an implicit intent, so it is checked before the
                // class name.
                if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // found[0] is set only when the wait returned true. An array holds it because the lambda
        // can't assign a local.
        return Robolectric.buildActivity(cls, found[0]).setup().get();
    }

    /** Picks a city and then one of its districts on an area screen; it closes. */
    private static void pickArea(Activity screen, String city, String district) {
        // The district is awaited only after the city is clicked.
        await(() -> withText(root(screen), city) != null);
        click(root(screen), city);
        await(() -> withText(root(screen), district) != null);
        click(root(screen), district);
        // Picking the district must close the screen at once, so isFinishing is checked without
        // waiting.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aComplaintIsFiledWithAPhotoAndGetsItsQueryCode() throws Exception {
        // Camera and storage permissions are granted before the form is built, ahead of the photo
        // step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComplaintReportingActivity form = Robolectric.buildActivity(ComplaintReportingActivity.class).setup().get();
        type(root(form), R.id.et_complaint_reporting_title, "西湖边共享单车乱停放");

        // the content and a photo
        form.findViewById(R.id.et_complaint_reporting_content).performClick();
        AddComplaintContentsActivity content = next(form, AddComplaintContentsActivity.class);
        type(root(content), R.id.content, "北山街人行道上堆满共享单车，行人无法通过。");
        content.findViewById(R.id.btn_gallery).performClick();
        // The gallery button starts a picker. The test answers it with RESULT_OK and one file path
        // under selected_result.
        Intent picker = shadowOf(content).getNextStartedActivity();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(AppealJobsTest.picture("bikes.png").getAbsolutePath());
        shadowOf(content).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected_result", photos));
        // Pressing the ok-labelled button must finish the content screen, which ends this step.
        click(root(content), content.getString(R.string.ok));
        await(content::isFinishing);

        // where, to whom, about what place
        form.findViewById(R.id.et_complaint_reporting_region_select).performClick();
        pickArea(next(form, ComplaintSelectAreaActivity.class), "杭州市", "西湖区");
        form.findViewById(R.id.et_complaint_reporting_complaints_department).performClick();
        ComplaintDepartmentActivity dept = next(form, ComplaintDepartmentActivity.class);
        // The chosen district's department must be listed, and the other department must not be.
        await(() -> withText(root(dept), "西湖区住建局") != null);
        assertFalse(texts(root(dept)).contains("上城区城管局"));
        click(root(dept), "西湖区住建局");
        form.findViewById(R.id.et_complaint_reporting_problem_attribute).performClick();
        pickArea(next(form, ComplaintProblemAttributeActivity.class), "杭州市", "西湖区");
        type(root(form), R.id.et_complaint_reporting_name, "测试用户");
        // An already-true await, then the form must show the chosen department.
        StandIn.await(() -> true);
        assertTrue(texts(root(form)).contains("西湖区住建局"));

        // the SMS code, which only the server knows: a wrong one is refused by it
        form.findViewById(R.id.count_down_button).performClick();
        // Both must hold before the code is read: the server has recorded a code for the number,
        // and the request toast has shown.
        await(() -> server.lastCode("13800000000") != null
                && form.getString(R.string.msm_request_code).equals(StandIn.lastToast()));
        String code = server.lastCode("13800000000");
        int letters = server.store().rows("letters").size();
        // Sends a code that can't match: 111111 if the real one is 000000, otherwise 000000.
        type(root(form), R.id.registe_authcode, code.equals("000000") ? "111111" : "000000");
        form.findViewById(R.id.btn_comment).performClick();
        await(() -> form.getString(R.string.query_result_fail).equals(StandIn.lastToast()));
        // Comparing the row count with the count taken before shows no letter was written for the
        // wrong code.
        assertEquals(letters, server.store().rows("letters").size());
        type(root(form), R.id.registe_authcode, code);
        Thread.sleep(900); // a quicker second tap is taken for a double tap
        form.findViewById(R.id.btn_comment).performClick();

        // next skips any other screens started on the way and builds the success screen.
        ComplaintSubmitSuccessActivity done = next(form, ComplaintSubmitSuccessActivity.class);
        List<JsonObject> rows = server.store().rows("letters");
        assertEquals(letters + 1, rows.size());
        // The count taken before filing is the index of the first added row, so this is the new
        // letter.
        JsonObject letter = rows.get(letters);
        // The success screen must show the stored query code cxm.
        assertTrue(texts(root(done)).contains(letter.get("cxm").getAsString()));
        assertEquals("西湖边共享单车乱停放", letter.get("title").getAsString());
        assertEquals("北山街人行道上堆满共享单车，行人无法通过。", letter.get("content").getAsString());
        assertEquals("U330106001", letter.get("unitId").getAsString());
        // One attachment, for the single photo picked.
        assertEquals(1, letter.getAsJsonArray("attachments").size());
    }

    @Test
    public void myComplaintsByAccountAndByPhoneOpenTheirDetail() {
        // by my account: the personal tab's "my complaints"
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.support.v4.app.FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        // The await follows setCurrentTab, and my_complaint is looked up after it.
        StandIn.await(() -> true);
        main.findViewById(R.id.my_complaint).performClick();
        ComplaintListActivity mine = next(main, ComplaintListActivity.class);
        await(() -> withText(root(mine), "小区夜间施工噪音扰民") != null);
        // Only the account's own complaint is listed; another seeded complaint must not show.
        assertFalse(texts(root(mine)).contains("菜市场占道经营"));
        click(root(mine), "小区夜间施工噪音扰民");
        ComplaintQueryDetailActivity detail = next(mine, ComplaintQueryDetailActivity.class);
        await(() -> texts(root(detail)).contains("工地每天夜里十一点后仍在施工。"));

        // by phone and SMS code
        click(root(mine), mine.getString(R.string.btn_query));
        // next on mine skips past anything else the list started and builds the phone query.
        ComplaintQueryPhoneActivity query = next(mine, ComplaintQueryPhoneActivity.class);
        query.findViewById(R.id.count_down_button).performClick();
        await(() -> query.getString(R.string.msm_request_code).equals(StandIn.lastToast()));
        // The code the server sent to the number is typed back.
        type(root(query), R.id.registe_authcode, server.lastCode("13800000000"));
        query.findViewById(R.id.query_btn).performClick();
        MycomplaintListActivity byPhone = next(query, MycomplaintListActivity.class);
        await(() -> withText(root(byPhone), "小区夜间施工噪音扰民") != null);
        assertFalse(texts(root(byPhone)).contains("菜市场占道经营"));
        click(root(byPhone), "小区夜间施工噪音扰民");
        ComplaintDetailActivity letter = next(byPhone, ComplaintDetailActivity.class);
        await(() -> texts(root(letter)).contains("已责令施工单位夜间停工。"));
    }

    @Test
    public void aComplaintIsFoundByItsQueryCodeAndAnUnknownCodeSaysSo() {
        ComplaintQueryInfoCodeActivity query = Robolectric.buildActivity(ComplaintQueryInfoCodeActivity.class).setup().get();
        // An unknown code: the hint toast must show and no screen must start;
        // peekNextStartedActivity does not consume the intent.
        type(root(query), R.id.login_account, "99999999");
        query.findViewById(R.id.query_btn).performClick();
        await(() -> query.getString(R.string.input_query_code_ver).equals(StandIn.lastToast()));
        assertEquals(null, shadowOf(query).peekNextStartedActivity());

        // A seeded code opens the detail, which must show its text and its status.
        type(root(query), R.id.login_account, "20261202");
        query.findViewById(R.id.query_btn).performClick();
        ComplaintDetailActivity letter = next(query, ComplaintDetailActivity.class);
        await(() -> texts(root(letter)).contains("早市摊位占用消防通道。"));
        assertTrue(texts(root(letter)).contains("办理中"));
    }
}
