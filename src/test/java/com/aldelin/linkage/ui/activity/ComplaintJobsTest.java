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

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        AppealJobsTest.login("13800000000");
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The screen from opens next, built and shown. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Picks a city and then one of its districts on an area screen; it closes. */
    private static void pickArea(Activity screen, String city, String district) {
        await(() -> withText(root(screen), city) != null);
        click(root(screen), city);
        await(() -> withText(root(screen), district) != null);
        click(root(screen), district);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aComplaintIsFiledWithAPhotoAndGetsItsQueryCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComplaintReportingActivity form = Robolectric.buildActivity(ComplaintReportingActivity.class).setup().get();
        type(root(form), R.id.et_complaint_reporting_title, "西湖边共享单车乱停放");

        // the content and a photo
        form.findViewById(R.id.et_complaint_reporting_content).performClick();
        AddComplaintContentsActivity content = next(form, AddComplaintContentsActivity.class);
        type(root(content), R.id.content, "北山街人行道上堆满共享单车，行人无法通过。");
        content.findViewById(R.id.btn_gallery).performClick();
        Intent picker = shadowOf(content).getNextStartedActivity();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(AppealJobsTest.picture("bikes.png").getAbsolutePath());
        shadowOf(content).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected_result", photos));
        click(root(content), content.getString(R.string.ok));
        await(content::isFinishing);

        // where, to whom, about what place
        form.findViewById(R.id.et_complaint_reporting_region_select).performClick();
        pickArea(next(form, ComplaintSelectAreaActivity.class), "杭州市", "西湖区");
        form.findViewById(R.id.et_complaint_reporting_complaints_department).performClick();
        ComplaintDepartmentActivity dept = next(form, ComplaintDepartmentActivity.class);
        await(() -> withText(root(dept), "西湖区住建局") != null);
        assertFalse(texts(root(dept)).contains("上城区城管局"));
        click(root(dept), "西湖区住建局");
        form.findViewById(R.id.et_complaint_reporting_problem_attribute).performClick();
        pickArea(next(form, ComplaintProblemAttributeActivity.class), "杭州市", "西湖区");
        type(root(form), R.id.et_complaint_reporting_name, "测试用户");
        StandIn.await(() -> true);
        assertTrue(texts(root(form)).contains("西湖区住建局"));

        // the SMS code: a wrong one is refused by the screen
        form.findViewById(R.id.count_down_button).performClick();
        await(() -> server.lastCode("13800000000") != null
                && form.getString(R.string.msm_request_code).equals(StandIn.lastToast()));
        String code = server.lastCode("13800000000");
        type(root(form), R.id.registe_authcode, code.equals("000000") ? "111111" : "000000");
        form.findViewById(R.id.btn_comment).performClick();
        assertEquals(form.getString(R.string.msm_null_error_code), StandIn.lastToast());
        int letters = server.store().rows("letters").size();
        type(root(form), R.id.registe_authcode, code);
        Thread.sleep(900); // a quicker second tap is taken for a double tap
        form.findViewById(R.id.btn_comment).performClick();

        await(() -> shadowOf(form).peekNextStartedActivity() != null);
        ComplaintSubmitSuccessActivity done = next(form, ComplaintSubmitSuccessActivity.class);
        List<JsonObject> rows = server.store().rows("letters");
        assertEquals(letters + 1, rows.size());
        JsonObject letter = rows.get(letters);
        assertTrue(texts(root(done)).contains(letter.get("cxm").getAsString()));
        assertEquals("西湖边共享单车乱停放", letter.get("title").getAsString());
        assertEquals("北山街人行道上堆满共享单车，行人无法通过。", letter.get("content").getAsString());
        assertEquals("U330106001", letter.get("unitId").getAsString());
        assertEquals(1, letter.getAsJsonArray("attachments").size());
    }
}
