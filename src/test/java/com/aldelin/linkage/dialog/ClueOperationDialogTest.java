package com.aldelin.linkage.dialog;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.ui.activity.MainActivity;
import com.aldelin.linkage.ui.activity.ReportActivity;
import com.aldelin.linkage.ui.fragment.ClueListFragmentTest;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Praise, concern, delete, share and report from the square's clue list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h6000dp")
public class ClueOperationDialogTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // Must come first: it resets the store to its seeded state and points the app at the
        // server before any request goes out.
        server = StandIn.server();
        StandIn.chooseCounty();
        // The checks below expect this user to be stored as id "1", as in clueConcern and
        // reportUserId.
        StandIn.login("13800000000");
    }

    /** A public clue of the county made for one test (the seeded ones stay as they are). */
    private long addClue(String userId, String text) {
        JsonObject clue = new JsonObject();
        // The same department number chooseCounty sets, so the clue appears in this county's list.
        clue.addProperty("departmentNo", "150401");
        clue.addProperty("publishUserId", Long.parseLong(userId));
        clue.addProperty("publishDate", 1796875200000L);
        clue.addProperty("state", 1);
        clue.addProperty("themeContentId", 2);
        clue.addProperty("contentText", text);
        // Starting counts that the praise test reads back through the row.
        clue.addProperty("praiseNum", 3);
        clue.addProperty("concernNum", 1);
        // The store hands back the new clue's id, used later to look it up, mark it or check it
        // was deleted.
        return server.store().add("clues", clue);
    }

    /** The square's 最新 list, with all its rows laid out. */
    private static RecyclerView latest(MainActivity main) {
        View page = ClueListFragmentTest.squarePage(main, 0);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_list);
        // The list fills asynchronously; this text only appears once its rows have arrived and
        // been laid out.
        await(() -> texts(list).contains("地砖松动"));
        return list;
    }

    /** The row of list whose texts hold text, or null. */
    private static View row(RecyclerView list, String text) {
        // Only attached children are searched, so a row that is not laid out reads as null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Opens the row's operation sheet and taps one of its items. */
    private static void operate(RecyclerView list, String text, int item) {
        row(list, text).findViewById(R.id.operation_button).performClick();
        // The sheet is the dialog the click just opened, as it is the latest one shown.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(item).performClick();
    }

    private static String praises(RecyclerView list, String text) {
        return ((TextView) row(list, text).findViewById(R.id.praise_num)).getText().toString();
    }

    @Test
    public void concernDeleteShareAndReportThroughTheOperationSheet() {
        long mine = addClue("1", "要删掉的爆料：小区东门的台阶缺了一角");
        // Baseline, so the share can be counted as exactly one new row.
        int shares = server.store().rows("shares").size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = latest(main);

        // 路灯 (翠园王阿姨's) is followed: un-follow, then follow again
        row(list, "路灯不亮").findViewById(R.id.operation_button).performClick();
        TextView concern = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.concern);
        // This clue starts followed, so the sheet offers cancel; the click must clear the mark
        // before the next one follows again.
        assertEquals(main.getString(R.string.cancel_concern), concern.getText().toString());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.report).getVisibility());
        concern.performClick();
        await(() -> !server.store().marked("clueConcern", "1", 2));
        operate(list, "路灯不亮", R.id.concern);
        await(() -> server.store().marked("clueConcern", "1", 2));

        // share to QZone: the share is counted
        operate(list, "路灯不亮", R.id.share);
        ShadowDialog.getLatestDialog().findViewById(R.id.qq_zone).performClick();
        // Choosing QZone in the share sheet is what adds the shares row.
        await(() -> server.store().rows("shares").size() == shares + 1);

        // report it
        operate(list, "路灯不亮", R.id.report);
        // The report item only starts ReportActivity by intent; building it from that intent gives
        // it whatever the sheet put in.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        report.findViewById(R.id.radio_button2).performClick();
        report.findViewById(R.id.tv_submit).performClick();
        await(report::isFinishing);
        boolean reported = false;
        for (JsonObject r : server.store().rows("reports")) {
            // Or-ing over all rows passes if any report names clue 2 from user 1, whatever else
            // the table holds.
            reported |= r.get("table").getAsString().equals("clues") && r.get("itemId").getAsLong() == 2
                    && r.get("reportUserId").getAsString().equals("1");
        }
        assertTrue(reported);

        // my own clue: no report, but delete (confirmed)
        row(list, "要删掉的爆料").findViewById(R.id.operation_button).performClick();
        // This clue was published by user 1, the logged-in user, so its sheet hides report and
        // offers delete.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.report).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        // Delete asks for confirmation first; the ok button is found by its text in that new
        // dialog.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.ok)).performClick();
        await(() -> server.store().row("clues", mine) == null);
        // Waits for the list to drop the row too, not only the store.
        await(() -> row(list, "要删掉的爆料") == null);
    }

    @Test
    public void praiseAndConcernToggleAndTheListShowsTheServersState() {
        long id = addClue("2", "点赞用的爆料：小区北门的井盖松了");
        // Marked before the screen opens, so the row can only start selected from the server's
        // state.
        server.store().mark("cluePraise", "1", id, true);
        server.store().mark("clueConcern", "1", id, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = latest(main);
        String text = "点赞用的爆料";
        // praised by me: un-praise, praise again, and un-praise
        assertTrue(row(list, text).findViewById(R.id.praise_num).isSelected());
        String before = praises(list, text);
        row(list, text).findViewById(R.id.praise_num).performClick();
        await(() -> !praises(list, text).equals(before));
        // One click un-praises: the count drops by one, e.g. from 3 to 2, and the selection
        // clears.
        assertEquals(Integer.parseInt(before) - 1, Integer.parseInt(praises(list, text)));
        assertFalse(row(list, text).findViewById(R.id.praise_num).isSelected());
        row(list, text).findViewById(R.id.praise_num).performClick();
        await(() -> praises(list, text).equals(before));
        row(list, text).findViewById(R.id.praise_num).performClick();
        // A third click un-praises again, leaving the server's count at before - 1.
        await(() -> !praises(list, text).equals(before));
        // and un-follow it
        operate(list, text, R.id.concern);
        await(() -> !server.store().marked("clueConcern", "1", id));

        // a new list shows what the server holds
        RecyclerView again = latest(Robolectric.buildActivity(MainActivity.class).setup().get());
        // A fresh MainActivity reloads from the server, proving the count, the selection and the
        // follow state were stored rather than only shown.
        assertEquals(String.valueOf(Integer.parseInt(before) - 1), praises(again, text));
        assertFalse(row(again, text).findViewById(R.id.praise_num).isSelected());
        row(again, text).findViewById(R.id.operation_button).performClick();
        assertEquals(main.getString(R.string.concern),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.concern)).getText().toString());
    }
}
