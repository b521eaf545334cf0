/*
 * Resets a forgotten password through the reset screen. The test creates a user in the store with
 * an MD5 hash of the old password, requests a code, reads it back from the server and submits a
 * new password twice. It then checks that the screen logs the user in and that the store accepts
 * only the new hash.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.aldelin.linkage.App;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.R;
import com.aldelin.mobilelibrary.util.StringUtils;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    @Test
    public void resetsTheForgottenPasswordWithACode() {
        StandInServer server = StandIn.server();
        String mobile = "13900000021";
        JsonObject fields = new JsonObject();
        fields.addProperty("mobile", mobile);
        fields.addProperty("name", "李四");
        // createUser is given the hash rather than the plain password, matching how checkPassword
        // is called below.
        server.store().createUser(fields, StringUtils.md5("oldpass1"));

        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        type(root, R.id.phone_number, mobile);
        root.findViewById(R.id.count_down_button).performClick();
        // The code exists only once the request reaches the server, hence the wait before typing
        // it.
        await(() -> server.lastCode(mobile) != null);

        type(root, R.id.msm_authcode, server.lastCode(mobile));
        type(root, R.id.password1, "newpass2");
        type(root, R.id.password2, "newpass2");
        root.findViewById(R.id.commit).performClick();
        await(activity::isFinishing);

        // the screen logs in with the new password
        assertTrue(App.getApplication().getUser_2().isLogin());
        assertEquals(mobile, App.getApplication().getUser_2().getMobile());
        // checkPassword returns non-null for the new hash and null for the old one, so the old
        // password no longer works.
        assertNotNull(server.store().checkPassword(mobile, StringUtils.md5("newpass2")));
        assertNull(server.store().checkPassword(mobile, StringUtils.md5("oldpass1")));
    }
}
