/*
 * Tests the settings screens against a server created fresh before each test. Each test first
 * creates a new user in the server's store with the password 123456 and logs in through the real
 * API.login. logIn doubles as a check: it returns whether the server accepted a mobile and
 * password, and it saves the user only when it did. next asserts the class of the last started
 * intent and builds that activity, so a tap that opens the wrong screen fails at once.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.lastToast;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.UserResponse;
import com.aldelin.mobilelibrary.util.StringUtils;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** Settings: change password, log out, push switch, FAQ, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Replaced in setUp, so users and sessions never carry over between tests.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
    }

    /** A new user of the stand-in (password 123456) in 长青社区第一网格, logged in through the server. */
    static User newUserLoggedIn(StandInServer server, String mobile) {
        JsonObject fields = new JsonObject();
        fields.addProperty("mobile", mobile);
        fields.addProperty("name", "赵测试");
        fields.addProperty("gridOrgId", "11010101");
        // The store keeps the MD5 of the password, the same hashing logIn applies before sending,
        // so the two must match for the login to pass.
        server.store().createUser(fields, StringUtils.md5("123456"));
        assertTrue(logIn(mobile, "123456"));
        // Returns the application's saved user, the same object later read for messageSwit and
        // sid.
        return App.getApplication().getUser_2();
    }

    /** Logs in through the server's login; true when it accepted. */
    static boolean logIn(String mobile, String password) {
        // The response comes back through an anonymous listener, so an AtomicReference carries it
        // out and await polls until onSuccess has set it.
        final AtomicReference<UserResponse> answer = new AtomicReference<>();
        API.login(null, mobile, StringUtils.md5(password), new SimpleResponseListener<UserResponse>() {
            @Override
            public void onSuccess(UserResponse response) {
                answer.set(response);
            }
        });
        await(() -> answer.get() != null);
        // Only an accepted login replaces the saved user, so a refused try leaves the current
        // session as it was.
        if (answer.get().isSuccess()) {
            App.getApplication().getUser_2().saveUser(answer.get().response.getModule());
        }
        return answer.get().isSuccess();
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Fills both new-password fields and confirms; empty strings go through the same path.
     */
    private static void enter(Activity activity, String password1, String password2) {
        View root = activity.getWindow().getDecorView();
        type(root, R.id.password1, password1);
        type(root, R.id.password2, password2);
        root.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void changesThePasswordAndLogsInWithTheNewOne() {
        newUserLoggedIn(server, "13900000081");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.update_password).performClick();
        UpdatePasswordActivity update = next(setting, UpdatePasswordActivity.class);
        enter(update, "654321", "654321");
        await(update::isFinishing);
        assertEquals(update.getString(R.string.update_password_sucess), lastToast());

        // The old password must now be refused and the new one accepted.
        assertFalse(logIn("13900000081", "123456"));
        assertTrue(logIn("13900000081", "654321"));
    }

    @Test
    public void aShortOrMismatchedNewPasswordIsRefusedWithoutARequest() {
        newUserLoggedIn(server, "13900000082");
        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        // Each call trips one check in turn: empty first field, 12345 refused as a password (while
        // the six-character 654321 passes), empty second field, then two passwords that differ.
        enter(update, "", "");
        assertEquals(update.getString(R.string.login_empty_new_password1), lastToast());
        enter(update, "12345", "12345");
        assertEquals(update.getString(R.string.login_error_password), lastToast());
        enter(update, "654321", "");
        assertEquals(update.getString(R.string.login_empty_new_password2), lastToast());
        enter(update, "654321", "654320");
        assertEquals(update.getString(R.string.password_no_same), lastToast());
        // No dialog shown, the screen still open and the old password still valid together show
        // that none of the refusals reached the server.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(update.isFinishing());
        assertTrue(logIn("13900000082", "123456"));
    }

    @Test
    public void pushSwitchFaqAboutAndLogOut() throws Exception {
        User user = newUserLoggedIn(server, "13900000083");
        String id = user.getId();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // push messages: on (messageSwit 0) -> off (1), kept by the server
        View swit = setting.findViewById(R.id.switch_button);
        // The switch starts on (messageSwit 0). One click must turn it off (1) first on the
        // server, then on the local user, before the off toast is checked.
        swit.performClick();
        await(() -> server.store().user(id).get("messageSwit").getAsInt() == 1);
        await(() -> user.getMessageSwit() == 1);
        assertEquals(setting.getString(R.string.setting_push_off), lastToast());

        // the FAQ page the server serves
        setting.findViewById(R.id.faq).performClick();
        BrowserActivity browser = next(setting, BrowserActivity.class);
        String url = shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(API.getRealCenterUrl("/mobilehtml/commonProblem/comProblem.html"), url);
        // Opens the exact URL the WebView loaded, so the server must really serve the FAQ page at
        // the address getRealCenterUrl builds.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("如何修改密码"));
        }

        // about: the version and the disclaimer
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(texts(about.getWindow().getDecorView()).contains("版本号："));
        about.findViewById(R.id.disclaimer).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(about.getString(R.string.register_agreement_msg)));

        // log out: here and on the server
        String sid = user.getSid();
        setting.findViewById(R.id.setting_exit).performClick();
        assertTrue(setting.isFinishing());
        assertFalse(App.getApplication().getUser_2().isLogin());
        // The local logout is checked at once after the click, while the server's removal of the
        // session is awaited.
        await(() -> server.store().sessionUser(sid) == null);
    }
}
