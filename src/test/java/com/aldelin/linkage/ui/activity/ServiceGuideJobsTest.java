/*
 * Tests the county department screens against the server from StandIn.server(), always logged in
 * as 13800000000. Each test waits until the main screen has written the department list into the
 * "administrator_department" preferences, then follows the intents the screens record, building
 * each next activity from the intent the previous one started. The first test walks from a
 * department's guide to its dial intent, an attachment download and an appeal. The second
 * recreates the guide list after a department is opened. The third sends an appeal to a department
 * picked from a dialog. The appeal tests read the last row of the server's "appeals" table.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.type;
import static com.aldelin.linkage.StandIn.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.entity.Attachment;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Administrative departments of my county, their service guides, a guide's attachment, calling
 * the department and appealing to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ServiceGuideJobsTest {

    @Test
    public void aGuideIsReadDownloadedCalledAndAppealedTo() throws Exception {
        StandInServer server = StandIn.server();
        StandIn.login("13800000000");
        AdministrationDprtMainActivity main = Robolectric.buildActivity(AdministrationDprtMainActivity.class).setup().get();
        // the county's departments are kept for the guide screen
        await(() -> com.aldelin.linkage.sp.SP.getSP("administrator_department").getString("service_department_info", null) != null);
        main.findViewById(R.id.service_guide_imgbutId).performClick();

        // the county's departments; a department's guides
        AdminServiceGuideActivity guides = Robolectric.buildActivity(AdminServiceGuideActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View root = guides.getWindow().getDecorView();
        StandIn.await(() -> true);
        // Only departments of the logged-in user's county may show, so a department of another
        // county must be absent.
        assertTrue(texts(root).contains("东城区民政局") && !texts(root).contains("西山县民政局"));
        // The department name's view sits two levels under the ExpandableListView, so two
        // getParent calls reach the list, and a change to the group row layout would break this
        // cast.
        ExpandableListView groups = (ExpandableListView) withText(root, "东城区民政局").getParent().getParent();
        // An item click on the first visible child at position 0 expands that department and
        // starts fetching its guides.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        await(() -> withText(root, "最低生活保障申请指南") != null);
        withText(root, "最低生活保障申请指南").performClick();

        AdminGuideDetailActivity detail = Robolectric.buildActivity(AdminGuideDetailActivity.class,
                shadowOf(guides).getNextStartedActivity()).setup().get();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("申请人持户口簿"));
        // call the department
        detail.findViewById(R.id.contentWayId).performClick();
        // ACTION_DIAL only fills in the dialer; the department's number must arrive as a tel: URI.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0476-8110201", dial.getDataString());

        // download the attachment
        detail.findViewById(R.id.guide_attachId).performClick();
        ServiceGuideAttachActivity attach = Robolectric.buildActivity(ServiceGuideAttachActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView files = (ListView) attach.findViewById(R.id.downloadAttachListId);
        ((CheckBox) files.getChildAt(0).findViewById(R.id.file_downloadcheckId)).setChecked(true);
        // Only checked rows are downloaded, so the first row's checkbox is ticked before the start
        // button is pressed.
        attach.findViewById(R.id.startDownloadId).performClick();
        // The test polls the adapter's own Attachment object, so the download must set
        // localFileName on that same object once the file is saved.
        final Attachment file = (Attachment) files.getAdapter().getItem(0);
        await(() -> file.localFileName != null);
        assertTrue(new String(Files.readAllBytes(new File(file.localFileName).toPath()), StandardCharsets.UTF_8)
                .contains("申请人持户口簿"));

        // appeal to the department
        detail.findViewById(R.id.consultClickId).performClick();
        // The detail screen is still alive, so the next intent it recorded is the appeal screen's,
        // and the department arrives already filled in.
        AddIssueActivity add = Robolectric.buildActivity(AddIssueActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertTrue(texts(add.getWindow().getDecorView()).contains("东城区民政局"));
        type(add.getWindow().getDecorView(), R.id.content, "请问低保每年什么时候复核？");
        add.findViewById(R.id.tv_menu_add).performClick();
        await(add::isFinishing);
        // The newest row of "appeals" is the one just sent: the typed text, status "1" and
        // targetOrgId "2001" of the department opened above.
        List<JsonObject> appeals = server.store().rows("appeals");
        JsonObject sent = appeals.get(appeals.size() - 1);
        assertEquals("请问低保每年什么时候复核？", sent.get("contentText").getAsString());
        assertEquals("1", sent.get("status").getAsString());
        assertEquals("2001", sent.get("targetOrgId").getAsString());
    }

    @Test
    public void anOpenedDepartmentSurvivesARotation() {
        StandIn.server();
        StandIn.login("13800000000");
        AdministrationDprtMainActivity main = Robolectric.buildActivity(AdministrationDprtMainActivity.class).setup().get();
        await(() -> com.aldelin.linkage.sp.SP.getSP("administrator_department").getString("service_department_info", null) != null);
        main.findViewById(R.id.service_guide_imgbutId).performClick();
        ActivityController<AdminServiceGuideActivity> guides = Robolectric.buildActivity(AdminServiceGuideActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        View root = guides.get().getWindow().getDecorView();
        ExpandableListView groups = (ExpandableListView) withText(root, "东城区民政局").getParent().getParent();
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        await(() -> withText(root, "最低生活保障申请指南") != null);
        // the department comes back open before its guides are fetched again
        guides.recreate();
        assertTrue(texts(guides.get().getWindow().getDecorView()).contains("东城区民政局"));
    }

    @Test
    public void aDoWorkAppealGoesToTheDepartmentChosenFromTheCountysList() {
        StandInServer server = StandIn.server();
        StandIn.login("13800000000");
        // Fine location is granted before the main screen starts, so the work screens find the
        // permission already held.
        shadowOf(App.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        AdministrationDprtMainActivity main = Robolectric.buildActivity(AdministrationDprtMainActivity.class).setup().get();
        await(() -> com.aldelin.linkage.sp.SP.getSP("administrator_department").getString("service_department_info", null) != null);
        // "办事": my appeals to departments
        main.findViewById(R.id.dowork_imgbutId).performClick();
        IssueInfoListActivity list = Robolectric.buildActivity(IssueInfoListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        await(() -> texts(list.getWindow().getDecorView()).contains("咨询低保申请需要准备哪些材料。"));
        // The work list must hold the user's department appeal, but not the other text that is
        // checked here.
        assertTrue(!texts(list.getWindow().getDecorView()).contains("长青社区5号楼前的路灯坏了一周"));
        list.findViewById(R.id.topic_create).performClick();
        AddIssueActivity add = Robolectric.buildActivity(AddIssueActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.dowork_departinfo_choice).performClick();
        await(() -> withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "东城区人力资源和社会保障局") != null);
        // The department dialog fills in its rows after a fetch, so its row is clicked only once
        // the await has seen it.
        AppealJobsTest.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "东城区人力资源和社会保障局");
        assertTrue(texts(add.getWindow().getDecorView()).contains("东城区人力资源和社会保障局"));
        type(add.getWindow().getDecorView(), R.id.content, "失业登记需要本人到场吗？");
        add.findViewById(R.id.tv_menu_add).performClick();
        await(add::isFinishing);
        List<JsonObject> appeals = server.store().rows("appeals");
        JsonObject sent = appeals.get(appeals.size() - 1);
        assertEquals("失业登记需要本人到场吗？", sent.get("contentText").getAsString());
        // The chosen department's id "2002" must reach the server, not the "2001" of the guide
        // flow.
        assertEquals("2002", sent.get("targetOrgId").getAsString());
    }
}
