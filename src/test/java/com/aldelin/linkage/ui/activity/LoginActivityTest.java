/*
 * Tests LoginActivity against the server. A good login finishes the screen and saves the user to
 * storage, and a later API.getUserById call succeeds because the session goes with it. A wrong
 * password shows the server's message and leaves the user logged out. Empty or short fields are
 * refused on the device with their own toasts, and no loading dialog appears.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.lastToast;
import static com.aldelin.linkage.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.UserResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        StandIn.server();
    }

    /**
     * A new screen taken through create, start and resume for each test.
     */
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Types both fields and clicks login without waiting; callers wait for the toast or for the
     * screen to finish.
     */
    private void login(Activity activity, String mobile, String password) {
        View root = activity.getWindow().getDecorView();
        type(root, R.id.login_account, mobile);
        type(root, R.id.login_password, password);
        root.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void loginSavesTheUserAndItsSidGoesOnLaterRequests() {
        LoginActivity activity = open();
        login(activity, "13800000000", "123456");
        // The screen finishing is the sign that the login succeeded.
        await(activity::isFinishing);

        assertEquals(activity.getString(R.string.login_success), lastToast());
        User user = App.getApplication().getUser_2();
        assertTrue(user.isLogin());
        // stored: a User read anew from storage is logged in too
        assertTrue(new User().isLogin());

        // getUserById needs the session: it is answered only when the sid header is sent
        final AtomicReference<UserResponse> answer = new AtomicReference<>();
        // The listener only handles success; an error would leave answer null, and the await below
        // would not end.
        API.getUserById(null, user.getId(), new SimpleResponseListener<UserResponse>() {
            @Override
            public void onSuccess(UserResponse response) {
                answer.set(response);
            }
        });
        await(() -> answer.get() != null);
        assertTrue(answer.get().isSuccess());
        // The profile returned is that of the account just logged in.
        assertEquals("13800000000", answer.get().response.getModule().mobile);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity activity = open();
        login(activity, "13800000000", "654321");
        await(() -> lastToast() != null);

        // The text comes from the server's answer, not from a string resource.
        assertEquals("手机号或密码错误", lastToast());
        assertFalse(activity.isFinishing());
        assertFalse(App.getApplication().getUser_2().isLogin());
    }

    @Test
    public void emptyOrShortFieldsAreRefusedWithoutARequest() {
        LoginActivity activity = open();
        // The checks run in this order: empty account, then bad account, then empty password, then
        // short password. Each call changes one field from the last.
        login(activity, "", "123456");
        assertEquals(activity.getString(R.string.login_empty_account), lastToast());
        // Ten digits, one short of the eleven in a mobile number, is refused as a wrong account.
        login(activity, "1380000000", "123456");
        assertEquals(activity.getString(R.string.login_error_account), lastToast());
        login(activity, "13800000000", "");
        assertEquals(activity.getString(R.string.login_empty_password), lastToast());
        // Five characters is refused; "123456" (six characters) is accepted in the other tests.
        login(activity, "13800000000", "12345");
        assertEquals(activity.getString(R.string.login_error_pwd), lastToast());
        // a request shows the loading dialog: none was sent
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }
}
