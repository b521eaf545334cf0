package com.aldelin.linkage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.ui.activity.LoginActivity;
import com.aldelin.mobilelibrary.api.APIExecutor;
import com.aldelin.standin.StandInServer;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Test helper: the stand-in server on a free loopback port, seeded anew for each test, with the app's
 * server setting pointed at it; waiting for answers; what the screen shows.
 */
public final class StandIn {

    private static StandInServer server;

    private StandIn() {
    }

    /** The application of the test that last asked for the server. */
    private static Object application;

    /**
     * Call before the app's API class is first used (the URLs are fixed when it loads). Each test
     * (a new application) gets the server reset to the seeded state, so that no
     * test sees what another one changed.
     */
    public static synchronized StandInServer server() {
        if (application == RuntimeEnvironment.getApplication()) {
            return server;
        }
        resetEventBus();
        try {
            if (server == null) {
                server = StandInServer.start(0);
                System.setProperty(API.SERVER_SETTING, server.baseUrl());
            } else {
                server.reset();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        application = RuntimeEnvironment.getApplication();
        return server;
    }

    /**
     * A new test starts with a new application, but EventBus's default instance is static: drop
     * it, so that screens of earlier tests (never destroyed) get no events of this one.
     */
    private static void resetEventBus() {
        try {
            java.lang.reflect.Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive on other threads)
     * with no request of the app's still on its way, for at most 30 seconds. Screens send some
     * requests twice (onCreate and onResume); on a slow machine their answers can come in any
     * order, so a screen is acted on only once every answer has come.
     */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            ThreadPoolExecutor requests = requests();
            while (true) {
                boolean answered = answered(requests);
                // 20 ms of the main looper's clock, so frames (layout of new rows) run too
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                if (answered && answered(requests) && condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** APIExecutor's pool, which hands every request of the app to its OkHttp client. */
    private static ThreadPoolExecutor requests() throws ReflectiveOperationException {
        return (ThreadPoolExecutor) field("executor");
    }

    private static Object field(String name) throws ReflectiveOperationException {
        Field field = APIExecutor.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** Nothing waits in the pool, and the client has no call on its way (answers are posted before a call ends). */
    private static boolean answered(ThreadPoolExecutor requests) throws ReflectiveOperationException {
        if (requests.getActiveCount() != 0 || !requests.getQueue().isEmpty()) {
            return false;
        }
        OkHttpClient client = (OkHttpClient) field("client");
        return client == null
                || client.dispatcher().runningCallsCount() == 0 && client.dispatcher().queuedCallsCount() == 0;
    }

    /**
     * The text of the last toast the app showed (ToastUtil's own layout), or null.
     */
    public static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return ((TextView) toast.getView().findViewById(R.id.toast_msg)).getText().toString();
    }

    /** Logs a seeded user in through the login screen. */
    public static void login(String mobile) {
        login(mobile, "123456");
    }

    /** Logs in through the login screen (logging out first, as the screen closes for a logged-in user). */
    public static void login(String mobile, String password) {
        App.getApplication().getUser_2().logout();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        type(root, R.id.login_account, mobile);
        type(root, R.id.login_password, password);
        root.findViewById(R.id.login_btn).performClick();
        await(activity::isFinishing);
    }

    /** The county the user chose: the stand-in's 东城区 of 示例市. */
    public static void chooseCounty() {
        AreaSpecialEntity county = new AreaSpecialEntity();
        county.cityOrgId = "1000";
        county.cityOrgName = "示例市";
        county.countyOrgId = "1100";
        county.countyOrgName = "东城区";
        county.departmentNo = "150401";
        App.getApplication().changeDepartment(county, true);
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The first visible TextView under view whose text holds part, or null. */
    public static TextView find(View view, String part) {
        return first(view, text -> text.contains(part));
    }

    /** The first view under view (itself included) of the given class, or null. */
    public static View firstOf(View view, Class<?> cls) {
        if (cls.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = firstOf(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first visible TextView under view whose text is text, or null. */
    public static TextView withText(View view, String text) {
        return first(view, text::equals);
    }

    private static TextView first(View view, Predicate<String> test) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && test.test(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = first(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under view, joined by " | ". */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Does the host's part for the services an activity started: creates and starts each. */
    public static void runStartedServices(Activity activity) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Service.class);
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
