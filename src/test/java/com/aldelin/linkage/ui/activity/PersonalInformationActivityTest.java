/*
 * Edits a new logged-in user's profile through each editing screen, then checks both the server
 * store and what the screens show afterwards. next follows the intent a screen started and builds
 * its target. edit types into a screen's content field and presses its title-bar button. pick
 * chooses rows in the organisation dialogs by scanning every dialog now showing. The profile is
 * paused and resumed to show the new values, and the main screen's personal tab is opened last to
 * see the refreshed user.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.type;
import static com.aldelin.linkage.StandIn.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Editing my profile: name, nickname, address and organisation. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationActivityTest {

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Fails unless the next started intent names cls, then builds that activity from the same
        // intent so its extras carry over.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Types into the screen's field and presses its title-bar button named button. */
    private static void edit(Activity activity, String text, int button) {
        View root = activity.getWindow().getDecorView();
        type(root, R.id.content, text);
        ((View) withText(root, activity.getString(button)).getParent()).performClick();
        await(activity::isFinishing);
    }

    /** Waits for the open organisation dialog to list name, then clicks it. */
    static void pick(String name) {
        await(() -> row(name) != null);
        row(name).performClick();
    }

    private static View row(String name) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs that were shown earlier, so only a dialog now
            // showing is searched, through its listview.
            ListView list = dialog.isShowing() ? (ListView) dialog.findViewById(R.id.listview) : null;
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                // Rows are built fresh from the adapter rather than taken from laid-out children,
                // so a row off screen is still found; clicking it acts only through a listener set
                // on the row view itself.
                View row = list.getAdapter().getView(i, null, list);
                if (name.equals(((TextView) row.findViewById(R.id.org_name)).getText().toString())) {
                    return row;
                }
            }
        }
        // Null while no showing dialog lists the name, which keeps pick waiting.
        return null;
    }

    @Test
    public void editsNameNickAddressAndOrganisation() {
        StandInServer server = StandIn.server();
        // The returned user's id keys the store lookup at the end.
        User user = SettingActivityTest.newUserLoggedIn(server, "13900000084");
        ActivityController<PersonalInformationActivity> controller =
                Robolectric.buildActivity(PersonalInformationActivity.class).setup();
        PersonalInformationActivity profile = controller.get();

        profile.findViewById(R.id.user_nick_layout).performClick();
        edit(next(profile, UpdateNickActivity.class), "长青小赵", R.string.complete);
        profile.findViewById(R.id.user_address_layout).performClick();
        edit(next(profile, UpdateAddressActivity.class), "长青街道8号", R.string.complete);
        // nothing opens the name screen (an orphan); its host can
        edit(Robolectric.buildActivity(UpdateNameActivity.class).setup().get(), "赵新名", R.string.complete);

        profile.findViewById(R.id.user_department_layout).performClick();
        UpdateOrganizationActivity org = next(profile, UpdateOrganizationActivity.class);
        org.findViewById(R.id.count_down_location).performClick();
        pick("东城区");
        // The district and then the street are picked in turn from the dialogs the location button
        // opens.
        pick("河西街道");
        org.findViewById(R.id.count_down_community).performClick();
        pick("河西社区");
        org.findViewById(R.id.count_down_grid).performClick();
        pick("河西社区第一网格");
        ((View) withText(org.getWindow().getDecorView(), org.getString(R.string.save)).getParent()).performClick();
        await(org::isFinishing);

        JsonObject held = server.store().user(user.getId());
        assertEquals("长青小赵", held.get("nickName").getAsString());
        assertEquals("长青街道8号", held.get("address").getAsString());
        assertEquals("赵新名", held.get("name").getAsString());
        // Only the grid name is checked in the store; the street is checked on the profile below.
        assertEquals("河西社区第一网格", held.get("gridOrgName").getAsString());

        // Pausing and resuming the profile makes it show the saved values, so the texts read below
        // are the new ones.
        controller.pause().resume();
        String shown = texts(profile.getWindow().getDecorView());
        assertTrue(shown, shown.contains("赵新名") && shown.contains("长青小赵") && shown.contains("长青街道8号") && shown.contains("河西街道"));

        // the personal tab refreshes the user from the server
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        // user is the object newUserLoggedIn returned; its name changes only when the tab's
        // refresh writes into it.
        await(() -> "赵新名".equals(user.getName()));
        await(() -> texts(main.getWindow().getDecorView()).contains("长青小赵"));
    }
}
