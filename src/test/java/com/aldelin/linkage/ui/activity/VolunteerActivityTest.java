/*
 * Tests the volunteer home and the registration form it opens. setUp starts the server and clears
 * Constants.SERVICE_TYPES and SERVICE_TYPES_REGISTER, and each test then waits for the home to
 * load them again. The first test checks the counts and the seven entry titles and follows two
 * entries. The second test, logged in as an unapproved user, fills the registration through
 * dialogs and a region picker. It then reads the stored user, the cached basic info and a reopened
 * form.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.lastToast;
import static com.aldelin.linkage.StandIn.login;
import static com.aldelin.linkage.StandIn.type;
import static com.aldelin.linkage.StandIn.withText;
import static com.aldelin.linkage.ui.activity.Sr.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.Constants;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The volunteer home grid and the volunteer registration, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class VolunteerActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        // Both fields are static, so without this reset an await below could pass on values left
        // by an earlier test.
        Constants.SERVICE_TYPES = null;
        Constants.SERVICE_TYPES_REGISTER = null;
    }

    @Test
    public void theGridLoadsTheServiceTypesAndOpensItsEntries() {
        login("13800000001");
        VolunteerActivity activity = Robolectric.buildActivity(VolunteerActivity.class).setup().get();
        // The counts are read only after both static lists are non-null.
        await(() -> Constants.SERVICE_TYPES != null && Constants.SERVICE_TYPES_REGISTER != null);
        // The server offers three service types.
        assertEquals(3, Constants.SERVICE_TYPES.size());
        // the approved volunteer registered for two of them
        assertEquals(2, Constants.SERVICE_TYPES_REGISTER.size());
        // Each of the seven entry titles must appear somewhere under the home's root view.
        for (int title : new int[] {R.string.volunteer_regiset, R.string.volunteer_recruit,
                R.string.volunteer_join, R.string.volunteer_my_task, R.string.my_show_style,
                R.string.show_style, R.string.volunteer_about}) {
            assertNotNull(withText(root(activity), activity.getString(title)));
        }
        tap(root(activity), activity.getString(R.string.volunteer_about));
        AboutKnowActivity about = next(activity, AboutKnowActivity.class);
        tap(root(about), about.getString(R.string.about_know_notic));
        // The notice entry must start OpenGovernmentListActivity with moudle_type 12; the extra is
        // read as an int that defaults to 0, so a missing extra fails too.
        Intent list = shadowOf(about).getNextStartedActivity();
        assertEquals(OpenGovernmentListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(12, list.getIntExtra("moudle_type", 0));

        tap(root(activity), activity.getString(R.string.volunteer_recruit));
        next(activity, VolunteerRecruitActivity.class);
    }

    @Test
    public void registeringAsAVolunteerIsKeptAndAwaitsApproval() {
        login("13800000000");
        VolunteerActivity home = Robolectric.buildActivity(VolunteerActivity.class).setup().get();
        await(() -> Constants.SERVICE_TYPES != null);
        // not approved yet: only the registration opens
        tap(root(home), home.getString(R.string.volunteer_my_task));
        // The approval check happens on the tap itself: an unapproved user gets only this toast.
        assertEquals("您还未通过审核！", lastToast());
        tap(root(home), home.getString(R.string.volunteer_regiset));
        VolunteerRegisetActivity activity = next(home, VolunteerRegisetActivity.class);
        View root = root(activity);

        type(root, R.id.registe_work, "示例市第一中学");
        root.findViewById(R.id.count_down_record).performClick();
        pick("大学本科/专科教育");
        root.findViewById(R.id.count_down_politice).performClick();
        pick("群众");
        root.findViewById(R.id.count_down_job).performClick();
        pick("专业技术人员");
        root.findViewById(R.id.count_down_service).performClick();
        // The service-type dialog is a checkable list; checking index 2 and confirming writes that
        // type's name, with a trailing space, into the field.
        ListView types = dialogList();
        types.setItemChecked(2, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals("文明宣传 ", ((TextView) root.findViewById(R.id.count_down_service)).getText().toString());

        // county by the fuzzy query, then its street; then community and grid
        root.findViewById(R.id.count_down_location).performClick();
        // The location dialog first lists counties. The query 西山 is submitted to narrow it, and
        // the await also needs 东城区 to drop out, so the pick lands on the filtered list.
        awaitRow("东城区");
        android.support.v7.widget.SearchView search = ShadowDialog.getLatestDialog()
                .findViewById(R.id.searchView);
        search.setQuery("西山", true);
        await(() -> dialogListShows("西山县") && !dialogListShows("东城区"));
        pick("西山县");
        // Picking the county leads on to its streets; community and grid come later from a
        // separate field.
        awaitRow("山前镇");
        pick("山前镇");
        root.findViewById(R.id.count_down_community).performClick();
        awaitRow("山前村");
        pick("山前村");
        // The location field shows county and street joined by a slash; the community does not
        // appear in it.
        assertEquals("西山县/山前镇", ((TextView) root.findViewById(R.id.count_down_location)).getText().toString());

        root.findViewById(R.id.registe).performClick();
        // The screen finishing marks the save as done, and only then is the store read.
        await(activity::isFinishing);

        // Stored user 1 must carry the work place, the street and village organisation ids of the
        // picked places, and service type 3 for the one type checked.
        JsonObject stored = server.store().user("1");
        assertEquals("示例市第一中学", stored.get("workPlace").getAsString());
        assertEquals("1201", stored.get("streetVolOrgId").getAsString());
        assertEquals("120101", stored.get("villageVolOrgId").getAsString());
        assertEquals("3", stored.getAsJsonArray("volunteerServiceTypeList").get(0).getAsJsonObject()
                .get("serviceType").getAsString());
        UserBasicInfo info = App.getApplication().getUser_2().getBasicInfo();
        // Right after registering, the cached verification must read "0"; the reopened form shows
        // this as 未验证.
        assertEquals("0", info.verification);
        // opened again, the registration shows locked with its state
        VolunteerRegisetActivity again = Robolectric.buildActivity(VolunteerRegisetActivity.class).setup().get();
        assertEquals("审批状态：未验证", ((TextView) root(again).findViewById(R.id.tv_verification_statu)).getText().toString());
        assertEquals(View.GONE, root(again).findViewById(R.id.registe).getVisibility());
    }
}
