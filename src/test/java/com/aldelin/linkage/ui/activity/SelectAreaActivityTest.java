/*
 * Drives the area picker against the server from StandIn.server(): it waits for the cities,
 * expands the first one, taps a county, then checks what the app keeps. The chosen county must
 * become the application's area entity and the first entry of AppSp's area history, and it must
 * come back through checkAreaSpecialEntity after the in-memory area is cleared.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.sp.AppSp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectAreaActivityTest {

    @Test
    public void aChosenCountyBecomesTheAreaAndIsReusedOnTheNextStart() {
        StandIn.server();
        SelectAreaActivity activity = Robolectric.buildActivity(SelectAreaActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.listview);
        // the open cities, then a city's open counties
        await(() -> withText(root, "示例市") != null);
        // Calling onGroupClick directly on group 0 expands the first city, and that starts the
        // county fetch awaited on the next line.
        activity.onGroupClick(list, null, 0, 0);
        await(() -> withText(root, "西山县") != null);
        // each county slot of a row is clickable
        ((View) withText(root, "西山县").getParent()).performClick();

        // The click alone must finish the picker, with the area already set when this check runs.
        assertTrue(activity.isFinishing());
        AreaSpecialEntity area = App.getApplication().getAreaSpecialEntity();
        assertEquals("150402", area.departmentNo);
        assertEquals("示例市", area.cityOrgName);
        assertEquals("西山县", AppSp.getAreaHistory().get(0).countyOrgName);

        // a new start has no area until the app checks the stored choice
        area.copyEntity(new AreaSpecialEntity());
        // copyEntity with a fresh entity blanks the shared area object in place, so the
        // departmentNo checked next can only come back from what was stored.
        App.getApplication().checkAreaSpecialEntity();
        assertEquals("150402", App.getApplication().getAreaSpecialEntity().departmentNo);
    }
}
