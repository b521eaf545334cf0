/*
 * Runs a volunteer style post from the list screen, through the add form and the server, and back
 * into two lists. The test logs in and lets VolunteerActivity fill Constants.SERVICE_TYPES. It
 * then opens StyleOpenActivity with style_type 0, starts the add screen from its right button, and
 * submits a filled form with two photos. Afterwards it checks the stored row and hands RESULT_OK
 * back to the list so the list shows the new post. Last, a list opened with style_type 1 must show
 * the new post beside one the server already held.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.login;
import static com.aldelin.linkage.StandIn.type;
import static com.aldelin.linkage.StandIn.withText;
import static com.aldelin.linkage.ui.activity.Sr.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.aldelin.linkage.Constants;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Volunteer style posts: publish one with photos; it shows in my posts and in my county's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StyleOpenActivityTest {

    @Test
    public void aPublishedPostShowsInMineAndInMyCountys() throws Exception {
        StandInServer server = StandIn.server();
        login("13800000001");
        Robolectric.buildActivity(VolunteerActivity.class).setup();
        // Nothing past this point runs until Constants.SERVICE_TYPES is set, so the service-type
        // pick on the form runs against loaded types.
        await(() -> Constants.SERVICE_TYPES != null);
        Intent mine = new Intent().putExtra("style_type", 0);
        StyleOpenActivity list = Robolectric.buildActivity(StyleOpenActivity.class, mine).setup().get();
        rightButton(list);
        // The add screen is built from the very intent the list started for a result, so the same
        // intent can be handed back with receiveResult further down.
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        AddStyleOpenActivity add = Robolectric.buildActivity(AddStyleOpenActivity.class, started).setup().get();
        View form = root(add);
        type(form, R.id.edit_title, "河西公园清扫落叶");
        form.findViewById(R.id.add_time_start).performClick();
        chooseDate(-2, 9);
        form.findViewById(R.id.add_time_end).performClick();
        chooseDate(-2, 11);
        form.findViewById(R.id.edit_service_type).performClick();
        pick("环境保护");
        type(form, R.id.edit_content, "十位志愿者清扫公园落叶");
        type(form, R.id.edit_location, "河西公园");
        addPhotos(add, form.findViewById(R.id.iv_add_picture), 2);
        click(form.findViewById(R.id.tv_menu_add));
        // Submitting does not finish at once; the add screen finishing marks the round trip as
        // done, and only then is the store read.
        await(add::isFinishing);

        // Every stored post is scanned and the last one whose title matches is kept; if none
        // matches, stored stays null and the next assertion throws.
        JsonObject stored = null;
        for (JsonObject r : server.store().rows("styleOpens")) {
            if ("河西公园清扫落叶".equals(r.get("title").getAsString())) stored = r;
        }
        // The post is stored under the logged-in user's id and the id of the picked service type,
        // both expected to be 2, with one attachment for each added photo.
        assertEquals("2", stored.get("userId").getAsString());
        assertEquals("2", stored.get("serviceType").getAsString());
        assertEquals(2, stored.getAsJsonArray("attachments").size());

        // RESULT_OK for the started intent makes the list show the new post; the await covers the
        // reload, and the service type's name must show with it.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        await(() -> withText(root(list), "河西公园清扫落叶") != null);
        assertNotNull(withText(root(list), "环境保护"));

        // style_type 1 opens the county list, which must hold the new post together with
        // 重阳节敬老院包饺子, a post this test never created.
        StyleOpenActivity county = Robolectric.buildActivity(StyleOpenActivity.class,
                new Intent().putExtra("style_type", 1)).setup().get();
        await(() -> withText(root(county), "河西公园清扫落叶") != null
                && withText(root(county), "重阳节敬老院包饺子") != null);
    }
}
