package com.aldelin.linkage;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldelin.linkage.api.API;
import com.aldelin.standin.StandInServer;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Test helper: one stand-in server per test sandbox on a free loopback port, with the app's
 * server setting pointed at it; waiting for answers; what the screen shows.
 */
public final class StandIn {

    private static StandInServer server;

    private StandIn() {
    }

    /**
     * Call before the app's API class is first used (the URLs are fixed when it loads).
     */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(API.SERVER_SETTING, server.baseUrl());
        }
        return server;
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive on other threads),
     * for at most 10 seconds.
     */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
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

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }
}
