/*
 * Tests the app's first-launch path through GuideActivity. With location granted, the first launch
 * stays on the guide while its started services set the area to department "150401" and cache the
 * boot images; a later launch then shows 2 server pages. A guide already seen forwards to
 * WelcomeActivity, which starts MainActivity. A denied location shows a dialog that offers to exit
 * or open the app's settings. The location system properties are set before each test and cleared
 * after it, so they do not carry into other test classes.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.runStartedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.service.SelfParamsDealService;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.sp.AppSp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Before
    public void setUp() {
        // Called for its effect of starting the server; the return value is not needed here.
        StandIn.server();
        // Latitude and longitude given to the app through system properties.
        System.setProperty("baidu.location.lat", "42.276");
        System.setProperty("baidu.location.lon", "118.962");
    }

    @After
    public void tearDown() {
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lon");
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void firstLaunchCapturesTheAreaAndNextShowsTheServersBootPages() {
        grantLocation();
        GuideActivity first = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // the guide shows (bundled pages) while the services fetch the boot images and the area
        assertFalse(first.isFinishing());
        // The area and boot images checked next come from the services the guide started, so those
        // services are run here.
        runStartedServices(first);
        // departmentNo and countyOrgName are filled once the area answer has arrived.
        await(() -> "150401".equals(App.getApplication().getAreaSpecialEntity().departmentNo));
        assertEquals("东城区", App.getApplication().getAreaSpecialEntity().countyOrgName);
        // the images are cached; the next start shows them (two pages from the app config)
        await(() -> !android.text.TextUtils.isEmpty(AppSp.getNavigationImg()) && !AppSp.isShowGuide());
        // the image library hands the same picture out again whole
        Bitmap[] again = new Bitmap[1];
        // The stored value is a comma-separated list of image URLs; only the first is loaded.
        Glide.with(RuntimeEnvironment.getApplication()).asBitmap().load(AppSp.getNavigationImg().split(",")[0])
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        again[0] = resource;
                    }
                });
        await(() -> again[0] != null);
        // isRecycled() being false shows the bitmap handed out a second time can still be drawn.
        assertFalse(again[0].isRecycled());
        // the config service ends itself once the config has come
        SelfParamsDealService config = Robolectric.buildService(SelfParamsDealService.class)
                .create().startCommand(0, 1).get();
        // isStoppedBySelf is true only when the service called stopSelf itself.
        await(() -> shadowOf(config).isStoppedBySelf());

        GuideActivity next = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pages = (ViewPager) next.findViewById(R.id.loading_viewpager);
        // Two pages, matching the number of images the app config lists.
        assertEquals(2, pages.getAdapter().getCount());
    }

    @Test
    public void aSeenGuideGoesOnToWelcomeThenHome() {
        grantLocation();
        // With the flag set, the guide skips its pages and moves on straight away.
        AppSp.setShowGuide(true);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent welcome = shadowOf(guide).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        // The welcome screen starts MainActivity only once the main looper has run 3 seconds of
        // queued work.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void deniedLocationOffersExitOrSettings() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Request code 1003 with a denied result is passed in directly; location is never granted
        // in this test.
        guide.onRequestPermissionsResult(1003, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The cancel button reads "退出" (exit); the OK button leads to the app details settings.
        assertEquals("退出", ((android.widget.Button) dialog.findViewById(R.id.tq_dialog_cancel)).getText().toString());
        dialog.findViewById(R.id.tq_dialog_ok).performClick();
        Intent settings = shadowOf(guide).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
    }
}
