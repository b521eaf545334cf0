package com.aldelin.linkage.topic;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.lastToast;
import static com.aldelin.linkage.StandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.UserResponse;
import com.aldelin.linkage.ui.activity.AddTopicActivity;
import com.aldelin.linkage.ui.activity.MainActivity;
import com.aldelin.mobilelibrary.util.StringUtils;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The topic jobs (issue 5, jobs 1-6) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TopicJobsTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        AreaSpecialEntity county = new AreaSpecialEntity();
        county.cityOrgId = "1000";
        county.cityOrgName = "示例市";
        county.countyOrgId = "1100";
        county.countyOrgName = "东城区";
        county.departmentNo = "150401";
        App.getApplication().changeDepartment(county, true);
    }

    /** Logs in through the server's login, as LoginActivity does. */
    static void login(String mobile) {
        API.login(null, mobile, StringUtils.md5("123456"), new SimpleResponseListener<UserResponse>() {
            @Override
            public void onSuccess(UserResponse response) {
                App.getApplication().getUser_2().saveUser(response.response.getModule());
            }
        });
        await(() -> App.getApplication().getUser_2().isLogin());
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Clicks the view that handles clicks on the visible text. */
    static void click(View root, String text) {
        View v = StandIn.withText(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void publishATopicWithAPhotoAndATheme() throws Exception {
        login("13800000000");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AddTopicActivity add = Robolectric.buildActivity(AddTopicActivity.class).setup().get();
        // an empty topic is refused by the screen
        click(root(add), add.getString(R.string.publish));
        assertEquals(add.getString(R.string.content_empty), lastToast());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        add.findViewById(R.id.btn_gallery).performClick();
        Intent picked = new Intent().putStringArrayListExtra("selected_result",
                new ArrayList<>(java.util.Collections.singletonList(photo.getPath())));
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, picked);
        // the theme: the county's topic themes
        await(() -> {
            add.findViewById(R.id.theme_layout).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        View themes = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        await(() -> StandIn.withText(themes, "建言献策") != null);
        click(themes, "建言献策");
        StandIn.type(root(add), R.id.content, "小区门口的路灯修好了");
        click(root(add), add.getString(R.string.publish));
        await(add::isFinishing);

        JsonObject topic = server.store().rows("topics").stream()
                .filter(r -> "小区门口的路灯修好了".equals(r.get("contentText").getAsString())).findFirst().get();
        assertEquals(1, topic.getAsJsonArray("attachments").size());
        assertEquals("150401", topic.get("departmentNo").getAsString());
        assertEquals(12, topic.get("themeContentId").getAsLong());
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity (singleTask) gets the intent: the square tab's topic page shows the topic
        main.newIntent(next);
        await(() -> texts(root(main.get())).contains("小区门口的路灯修好了"));
    }
}
