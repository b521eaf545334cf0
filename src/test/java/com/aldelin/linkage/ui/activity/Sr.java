package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * Test helper of the volunteer and mediation tests: taps, list dialogs, date pickers, the photo
 * picker's result, started screens.
 */
final class Sr {
    private Sr() {
    }

    /** Clicks the view showing text (or the nearest parent that takes clicks). */
    static void tap(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The list of the latest showing dialog that has one. */
    static ListView dialogList() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            ListView list = shown.get(i).isShowing() ? findList(shown.get(i).getWindow().getDecorView()) : null;
            if (list != null && list.getAdapter() != null) return list;
        }
        return null;
    }

    /** Clicks the row of the latest list dialog that shows text. */
    static void pick(String text) {
        // the dialog's rows may still be on their way
        await(() -> row(dialogList(), text) >= 0);
        ListView list = dialogList();
        int i = row(list, text);
        View row = list.getAdapter().getView(i, null, list);
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            list.performItemClick(row, i, i);
        }
    }

    private static int row(ListView list, String text) {
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            if (withText(list.getAdapter().getView(i, null, list), text) != null) return i;
        }
        return -1;
    }

    static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** Waits until the latest dialog lists a row showing text. */
    static void awaitRow(String text) {
        await(() -> dialogListShows(text));
    }

    /** Whether the latest dialog lists a row showing text. */
    static boolean dialogListShows(String text) {
        ListView list = dialogList();
        if (list == null) return false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (withText(list.getAdapter().getView(i, null, list), text) != null) return true;
        }
        return false;
    }

    /** Clicks the first view (this or below) that takes clicks. */
    static void click(View v) {
        View c = clickable(v);
        assertNotNull("nothing to click", c);
        c.performClick();
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    /** The first button of the title bar's right side. */
    static void rightButton(Activity a) {
        click(a.findViewById(R.id.rl_right));
    }

    /** Sets the latest date picker dialog to today + days, at hour:00, and confirms it. */
    static void chooseDate(int days, int hour) {
        Dialog d = ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        ((DatePicker) d.findViewById(R.id.dp_dialog_date)).updateDate(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        TimePicker t = d.findViewById(R.id.tp_dialog_time);
        t.setHour(hour);
        t.setMinute(0);
        d.findViewById(R.id.btn_dialog_confirm).performClick();
    }

    /** Confirms the latest confirm dialog. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
    }

    /**
     * Does the photo picker's part: the screen's add-picture button starts it; n new JPEG files
     * come back as its result.
     */
    static void addPhotos(Activity a, View addButton, int n) throws java.io.IOException {
        addButton.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started =
                shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("the picker was not started", started);
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        for (int i = 0; i < n; i++) {
            java.io.File f = java.io.File.createTempFile("photo", ".jpg", a.getCacheDir());
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48,
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            img.setRGB(i, i, 0xFF0000);
            javax.imageio.ImageIO.write(img, "jpg", f);
            paths.add(f.getAbsolutePath());
        }
        Intent data = new Intent().putStringArrayListExtra("selected_result", paths);
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /** The text of the latest toast, the app's own layout or a plain one. */
    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t != null && t.getView() != null) return com.aldelin.linkage.StandIn.lastToast();
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The first RecyclerView under v. */
    static android.support.v7.widget.RecyclerView recycler(View v) {
        if (v instanceof android.support.v7.widget.RecyclerView) return (android.support.v7.widget.RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.support.v7.widget.RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The laid-out row of the first list under root that shows text, or null. */
    static View row(View root, String text) {
        android.support.v7.widget.RecyclerView list = recycler(root);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    /** Waits for the row showing text and returns it. */
    static View awaitRowIn(View root, String text) {
        await(() -> row(root, text) != null);
        return row(root, text);
    }

    /** Starts the screen a for-result start asked for; returns it with its intent. */
    static <T extends Activity> T nextForResult(Activity from, Class<T> cls, Intent[] started) {
        org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started", r);
        assertEquals(cls.getName(), r.intent.getComponent().getClassName());
        started[0] = r.intent;
        return Robolectric.buildActivity(cls, r.intent).setup().get();
    }

    /** Hands what the finished screen set as its result back to the screen that started it. */
    static void giveBack(Activity to, Intent started, Activity finished) {
        org.robolectric.shadows.ShadowActivity s = shadowOf(finished);
        shadowOf(to).receiveResult(started, s.getResultCode(), s.getResultIntent());
    }
}
