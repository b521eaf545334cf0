/*
 * Drives the phone directory from its category list, through a search, to a started call.
 * TelActivity is built directly and must show two category groups; a child of the second group is
 * then clicked. The call helper presses the call button on the newest dialog and returns the
 * activity's next started intent, which must be ACTION_CALL with the expected tel URI. The action
 * button leads to SearchPhoneActivity, whose typed query must narrow the results before a row is
 * clicked and called the same way.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.firstOf;
import static com.aldelin.linkage.StandIn.type;
import static com.aldelin.linkage.StandIn.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.widget.ActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The phone directory: categories of the area, search by company, call. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TelActivityTest {

    /** Presses 拨打 on the call sheet: the call that starts. */
    private static Intent call(Activity activity) {
        // Only the newest dialog is searched, so the call sheet must be the last dialog shown;
        // getNextStartedActivity gives null if the click started nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.reply_comment).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsTheAreasNumbersSearchesByCompanyAndCalls() {
        StandIn.server();
        // CALL_PHONE is granted before anything opens, so the call step does not hinge on a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        StandIn.chooseCounty();

        // nothing opens the directory (an orphan); its host can
        TelActivity tel = Robolectric.buildActivity(TelActivity.class).setup().get();
        View root = tel.getWindow().getDecorView();
        ExpandableListView list = (ExpandableListView) tel.findViewById(R.id.ptr_list_view);
        await(() -> withText(root, "公共服务") != null && withText(root, "医疗卫生") != null);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        list.expandGroup(1);
        StandIn.await(() -> true);
        // After expanding, the hospital's name is not found as text, so the child is reached by
        // its position instead.
        assertNull(withText(root, "西山县人民医院"));
        // getPackedPositionForChild(1, 0) names the first child of the second group.
        // getFlatListPosition turns it into the row index performItemClick takes, counting group
        // headers and expanded children before it.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        list.performItemClick(null, flat, 0);
        Intent dial = call(tel);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0476-8111120", dial.getDataString());

        // The first ActionButton in the view tree is taken as the one that opens the search.
        firstOf(root, ActionButton.class).performClick();
        Intent start = shadowOf(tel).getNextStartedActivity();
        assertEquals(SearchPhoneActivity.class.getName(), start.getComponent().getClassName());
        SearchPhoneActivity search = Robolectric.buildActivity(SearchPhoneActivity.class, start).setup().get();
        View searchRoot = search.getWindow().getDecorView();
        type(searchRoot, R.id.seach_edit, "供电");
        searchRoot.findViewById(R.id.right_btn).performClick();
        // The await holds until the matched entry shows and an unrelated entry is gone, so the
        // rows come from the query and not from an unfiltered list.
        await(() -> withText(searchRoot, "示例市供电公司") != null && withText(searchRoot, "东城区人民医院") == null);
        View row = withText(searchRoot, "示例市供电公司");
        // The text view has no click listener itself, so the loop climbs parents to the first view
        // that has one; it relies on some ancestor having a listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The helper reads the next intent started by the search screen, so this call must come
        // from the search and not from the directory.
        assertEquals("tel:0476-95598", call(search).getDataString());
    }
}
