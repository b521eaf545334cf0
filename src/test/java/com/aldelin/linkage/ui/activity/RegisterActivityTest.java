/*
 * Registers a new account through the registration screen under Robolectric against the StandIn
 * server. The device position is supplied through system properties, so the screen can prefill the
 * area. fillForm picks county, street and community from the organisation dialog, types the
 * personal fields and chooses a gender, and leaves the SMS code to each test. One test requests a
 * code, reads it back from the server and expects registration to log the user in. The other
 * expects a bad ID card to be refused on the screen and an unrequested code to be refused by the
 * server.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.lastToast;
import static com.aldelin.linkage.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        // the device's position (BD-09), near the seeded county 东城区
        System.setProperty("baidu.location.lat", "42.276");
        System.setProperty("baidu.location.lon", "118.962");
    }

    @After
    public void tearDown() {
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lon");
    }

    /** The list of the organisation dialog while it is open, else null. */
    private static ListView orgList() {
        // Robolectric keeps dismissed dialogs in the shown list, so only one still showing and
        // holding the listview id counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.listview) != null) {
                return (ListView) dialog.findViewById(R.id.listview);
            }
        }
        return null;
    }

    /** The row named name of the open organisation dialog, or null. */
    private static View row(String name) {
        ListView list = orgList();
        // The list null check in the loop condition makes the lookup return null instead of
        // throwing when no dialog is open. Each row is built afresh with a null convertView.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.org_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** Waits for the organisation dialog to list name, then clicks it. */
    private static void pick(String name) {
        // The row is looked up again after the wait, because the view found inside the wait is not
        // kept.
        await(() -> row(name) != null);
        row(name).performClick();
    }

    private RegisterActivity fillForm(String mobile) {
        final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        final TextView area = (TextView) root.findViewById(R.id.count_down_location);
        // the area is captured from the device's position
        await(() -> area.getText().toString().startsWith("东城区"));

        // Clicking the area opens the dialog, and county then street are picked in turn, each pick
        // waiting for its level's rows. The community comes from its own field, and the area field
        // shows only county and street.
        area.performClick();
        pick("东城区");
        pick("长青街道");
        root.findViewById(R.id.count_down_community).performClick();
        pick("翠园社区");
        assertEquals("东城区/长青街道", area.getText().toString());

        type(root, R.id.registe_name, "张三");
        type(root, R.id.registe_idcard, "11010519491231002X");
        type(root, R.id.registe_number, mobile);
        root.findViewById(R.id.registe_gender).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        type(root, R.id.registe_address, "长青路1号");
        type(root, R.id.registe_password, "abc123");
        type(root, R.id.registe_againpassword, "abc123");
        return activity;
    }

    @Test
    public void registersWithTheSmsCodeAndThenLogsIn() {
        String mobile = "13900000011";
        RegisterActivity activity = fillForm(mobile);
        View root = activity.getWindow().getDecorView();
        // Requesting the code makes the server record it for this mobile, and the test reads it
        // back with lastCode.
        root.findViewById(R.id.count_down_button).performClick();
        await(() -> server.lastCode(mobile) != null);

        type(root, R.id.registe_authcode, server.lastCode(mobile));
        root.findViewById(R.id.registe).performClick();
        // Finishing is the sign that registration succeeded. The stored village is the community
        // picked in fillForm.
        await(activity::isFinishing);

        assertTrue(App.getApplication().getUser_2().isLogin());
        assertEquals("翠园社区", App.getApplication().getUser_2().getBasicInfo().villageOrgName);

        // log out, then log in with the new account
        StandIn.login(mobile, "abc123");
        assertTrue(App.getApplication().getUser_2().isLogin());
    }

    @Test
    public void anUnknownCodeIsRefusedByTheServer() {
        RegisterActivity activity = fillForm("13900000012");
        View root = activity.getWindow().getDecorView();
        // a mistyped ID card (wrong check character) is refused by the screen, with a word
        type(root, R.id.registe_idcard, "110105194912310021");
        root.findViewById(R.id.registe).performClick();
        // The toast is read straight after the click with no wait, so the refusal happens on the
        // screen before any request.
        assertEquals("身份证号码格式不正确", lastToast());
        // The valid ID card is restored first, leaving the code as the only fault; no code was
        // ever requested for this mobile.
        type(root, R.id.registe_idcard, "11010519491231002X");
        type(root, R.id.registe_authcode, "000000");
        root.findViewById(R.id.registe).performClick();
        // Any toast is awaited, since this answer comes from the server. Afterwards the screen
        // must stay open and nobody may be logged in.
        await(() -> lastToast() != null);

        assertEquals("验证码错误", lastToast());
        assertFalse(activity.isFinishing());
        assertFalse(App.getApplication().getUser_2().isLogin());
    }
}
