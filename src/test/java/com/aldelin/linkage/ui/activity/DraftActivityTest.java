/*
 * Exercises local clue drafts kept in the app's DAO. Leaving the clue screen through the save
 * dialog stores a draft. The draft is counted on the personal tab, listed, reopened with its text
 * and place, and deleted. No more than five drafts can be saved, and a reopened draft is updated
 * in place. setUp fixes the location through baidu.location system properties and logs in;
 * tearDown clears those properties so they do not carry into other tests.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.lastToast;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.type;
import static com.aldelin.linkage.StandIn.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.entity.Draft;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class DraftActivityTest {

    @Before
    public void setUp() {
        StandIn.server();
        // A county is chosen before login, as the clue screen needs one.
        StandIn.chooseCounty();
        System.setProperty("baidu.location.lat", "42.2770");
        System.setProperty("baidu.location.lon", "118.9580");
        System.setProperty("baidu.location.city", "示例市");
        System.setProperty("baidu.location.addr", "长青街道长青社区5号楼");
        StandIn.login("13800000000");
    }

    @After
    public void tearDown() {
        // Clears each property set in setUp so the location does not leak into later tests.
        for (String k : new String[] {"lat", "lon", "city", "addr"}) System.clearProperty("baidu.location." + k);
    }

    /** Leaves the clue screen with the save dialog's 确定: the draft is kept. */
    private static void leaveSaving(AddClueActivity add) {
        add.onBackPressed();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) withText(dialog, add.getString(R.string.ok))).performClick();
        assertTrue(add.isFinishing());
    }

    private static AddClueActivity writeAndLeave(String text) {
        AddClueActivity add = Robolectric.buildActivity(AddClueActivity.class).setup().get();
        type(add.getWindow().getDecorView(), R.id.content, text);
        leaveSaving(add);
        return add;
    }

    /**
     * Reads the app's local draft table, not the server.
     */
    private static List<Draft> drafts() {
        return App.getApplication().getDaoSession().getDraftDao().loadAll();
    }

    @Test
    public void leavingSavesADraftThatIsCountedListedReopenedAndDeleted() {
        AddClueActivity add = Robolectric.buildActivity(AddClueActivity.class).setup().get();
        View root = add.getWindow().getDecorView();
        type(root, R.id.content, "长青社区5号楼门前的下水道井盖破损，车辆经过时声音很大。");
        root.findViewById(R.id.choose_location).performClick();
        // The place is chosen from the location given by the system properties.
        AddClueActivityTest.chooseLocation(add);
        leaveSaving(add);
        assertEquals(add.getString(R.string.save_draft_success), lastToast());

        // the personal tab counts it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        await(() -> true);
        assertEquals("1", ((TextView) main.findViewById(R.id.draft_count)).getText().toString());
        main.findViewById(R.id.draft).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DraftActivity.class.getName(), open.getComponent().getClassName());

        // listed; a tap re-opens it in the clue screen with its text and place
        DraftActivity list = Robolectric.buildActivity(DraftActivity.class, open).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.listview);
        // Exactly one row: the draft just saved.
        await(() -> rows.getChildCount() == 1);
        assertTrue(texts(rows).contains("下水道井盖破损"));
        rows.getChildAt(0).performClick();
        AddClueActivity again = Robolectric.buildActivity(AddClueActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        View againRoot = again.getWindow().getDecorView();
        assertEquals("长青社区5号楼门前的下水道井盖破损，车辆经过时声音很大。",
                ((TextView) againRoot.findViewById(R.id.content)).getText().toString());
        assertEquals("长青街道长青社区5号楼",
                ((TextView) againRoot.findViewById(R.id.choose_location)).getText().toString());

        // deleted: edit, pick the row, delete, confirm
        ((View) withText(list.getWindow().getDecorView(), list.getString(R.string.edit)).getParent()).performClick();
        rows.getChildAt(0).performClick();
        list.findViewById(R.id.delete).performClick();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The confirm dialog's 完成 deletes the draft; the list then shows its empty state.
        withText(confirm, list.getString(R.string.done)).performClick();
        assertTrue(drafts().isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_reload).getVisibility());
    }

    @Test
    public void atMostFiveDraftsAndAReopenedDraftIsUpdatedInPlace() {
        // The count must grow by one on every leave, up to five.
        for (int i = 1; i <= 5; i++) {
            writeAndLeave("第" + i + "条草稿：小区门口的路灯坏了很久了。");
            assertEquals(i, drafts().size());
        }
        // a sixth is refused
        writeAndLeave("第6条草稿：小区门口的路灯坏了很久了。");
        // The sixth save is refused with a toast, and the table still holds five drafts.
        assertEquals(App.getApplication().getString(R.string.save_draft_failed), lastToast());
        assertEquals(5, drafts().size());

        // a re-opened draft keeps its pictures and, left again, replaces itself
        Draft first = drafts().get(0);
        ArrayList<String> photos = new ArrayList<>();
        photos.add("/sdcard/DCIM/a.jpg");
        // The photo is set through the DAO so the reopened screen must load it from the stored
        // draft.
        first.setPhotoList(photos);
        App.getApplication().getDaoSession().getDraftDao().update(first);
        AddClueActivity add = Robolectric.buildActivity(AddClueActivity.class,
                new Intent(App.getApplication(), AddClueActivity.class).putExtra("draft_id", first.getId())).setup().get();
        TextView content = (TextView) add.findViewById(R.id.content);
        assertEquals(first.getContent(), content.getText().toString());
        // the picture and the add cell
        assertEquals(2, ((android.support.v7.widget.RecyclerView) add.findViewById(R.id.recyclerviwe_attach))
                .getAdapter().getItemCount());
        content.setText("改过的草稿：小区门口的路灯坏了很久了。");
        leaveSaving(add);
        // Still five drafts: saving the reopened draft replaced the existing row and was not
        // refused by the limit.
        assertEquals(5, drafts().size());
        assertEquals("改过的草稿：小区门口的路灯坏了很久了。",
                App.getApplication().getDaoSession().getDraftDao().load(first.getId()).getContent());
        assertFalse(lastToast().equals(App.getApplication().getString(R.string.save_draft_failed)));
    }
}
