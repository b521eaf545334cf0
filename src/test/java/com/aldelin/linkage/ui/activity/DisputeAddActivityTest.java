/*
 * Follows a mediation booking from the peace-building grid into DisputeAddActivity, filling every
 * field through the screen or picker it opens. It then checks the row stored in the server's
 * disputes table and the item shown in the applicant's list. The started array is passed to
 * nextForResult, and its first element is later handed to giveBack, once for each picker. A second
 * test checks that opening the centre tile stores the device id on the user's server record.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.login;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.StandIn.type;
import static com.aldelin.linkage.StandIn.withText;
import static com.aldelin.linkage.ui.activity.Sr.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Booking a mediation from the peace-building grid: parties, time, place, type, mediator, photo, voice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DisputeAddActivityTest {

    @Test
    public void aBookedMediationIsPendingForTheApplicantAndTheMediator() throws Exception {
        StandInServer server = StandIn.server();
        // The applicant; the form shows this user as the first party.
        login("13800000000");
        PeaceCreationActivity peace = Robolectric.buildActivity(PeaceCreationActivity.class).setup().get();
        tap(root(peace), "矛盾调解");
        DisputeMediationActivity home = next(peace, DisputeMediationActivity.class);
        // the admin of my street
        await(() -> withText(root(home), "李建国") != null);
        assertNotNull(withText(root(home), "联系方式：13800000002"));
        assertNotNull(withText(root(home), "负责镇街：长青街道"));
        tap(root(home), "预约调解");
        DisputeAppointmentActivity lists = next(home, DisputeAppointmentActivity.class);
        root(lists).findViewById(R.id.topic_create).performClick();
        DisputeAddActivity add = next(lists, DisputeAddActivity.class);
        View form = root(add);
        assertEquals("测试用户 13800000000", ((TextView) form.findViewById(R.id.text_first_Party)).getText().toString());

        // A one-element array so the helper can hand the started intent back to the test; it is
        // reused for the people picker and then for the mediator picker.
        Intent[] started = new Intent[1];
        form.findViewById(R.id.text_search).performClick();
        SelectPeopleActivity people = nextForResult(add, SelectPeopleActivity.class, started);
        type(root(people), R.id.search, "王秀");
        root(people).findViewById(R.id.btn_search).performClick();
        awaitRowIn(root(people), "王秀兰").performClick();
        giveBack(add, started[0], people);
        // Picking 王秀兰 fills the second party's phone from the chosen person.
        assertEquals("13800000001", ((TextView) form.findViewById(R.id.edit_second_Party_phone)).getText().toString());

        form.findViewById(R.id.count_down_start_time).performClick();
        chooseDate(1, 9);
        form.findViewById(R.id.count_down_start_end).performClick();
        chooseDate(1, 11);
        form.findViewById(R.id.count_appointment_place).performClick();
        // The place options arrive asynchronously, so the row is awaited before it is picked.
        awaitRow("线下调解");
        pick("线下调解");
        // Choosing the offline place fills the org with the applicant's street.
        assertEquals("长青街道", ((TextView) form.findViewById(R.id.count_appointment_org)).getText().toString());
        form.findViewById(R.id.count_down_type_name).performClick();
        pick("邻里纠纷");
        form.findViewById(R.id.count_down_mediators).performClick();
        SelectMediatorActivity mediators = nextForResult(add, SelectMediatorActivity.class, started);
        ListView list = root(mediators).findViewById(R.id.list_people);
        // Exactly one mediator is offered; the adapter is set only after loading, hence the null
        // check.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The item click is made with a fresh row view from the adapter, at position 0 with id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        giveBack(add, started[0], mediators);
        assertEquals("李建国 13800000002", ((TextView) form.findViewById(R.id.count_down_mediators)).getText().toString());
        // nothing to mediate yet: refused by the screen
        click(form.findViewById(R.id.tv_menu_add));
        assertEquals("请输入调解内容或选择添加附件", toast());
        // Still open, so the submit was refused and nothing was sent.
        assertFalse(add.isFinishing());
        type(form, R.id.edit_second_content, "楼上邻居深夜装修噪音扰民");
        addPhotos(add, form.findViewById(R.id.iv_add_picture), 1);
        // a voice note: hold the record button 1.5 s (Robolectric's AudioRecord is the microphone)
        org.robolectric.Shadows.shadowOf(add.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        form.findViewById(R.id.btn_record).performClick();
        View record = form.findViewById(R.id.record);
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(android.os.SystemClock.uptimeMillis(),
                android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The mask appearing shows that recording has started.
        await(() -> form.findViewById(R.id.mask_view).getVisibility() == View.VISIBLE);
        long pressed = System.currentTimeMillis();
        // Polls real time through await, so the press lasts more than 1.5 s before it is released.
        await(() -> System.currentTimeMillis() - pressed > 1500);
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(android.os.SystemClock.uptimeMillis(),
                android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        // record_source becoming visible shows the voice note was kept.
        await(() -> form.findViewById(R.id.record_source).getVisibility() == View.VISIBLE);
        click(form.findViewById(R.id.tv_menu_add));
        await(add::isFinishing);
        assertEquals("新增矛盾调解成功", toast());

        JsonObject stored = null;
        // Keeps the last row with this content; if none matches, stored stays null and the next
        // line throws.
        for (JsonObject r : server.store().rows("disputes")) {
            if ("楼上邻居深夜装修噪音扰民".equals(r.get("content").getAsString())) stored = r;
        }
        // The party ids are the store ids of the applicant and 王秀兰; the seeded user "1" is the
        // applicant, as the second test also relies on.
        assertEquals("1", stored.get("firstPartyId").getAsString());
        assertEquals("2", stored.get("secondPartyId").getAsString());
        assertEquals("101", stored.get("majorTypeId").getAsString());
        assertEquals("1101", stored.get("appointmentOrgId").getAsString());
        assertEquals(1, stored.getAsJsonArray("mediatorIds").get(0).getAsInt());
        // the photo and the voice note (attachType 1)
        assertEquals(2, stored.getAsJsonArray("attachments").size());
        boolean voice = false;
        for (com.google.gson.JsonElement a : stored.getAsJsonArray("attachments")) {
            voice |= a.getAsJsonObject().get("attachType").getAsInt() == 1;
        }
        assertTrue(voice);
        // Status 0 is the pending state in which the item is listed below.
        assertEquals(0, stored.get("status").getAsInt());

        // pending in the applicant's list
        DisputeAppointmentActivity again = Robolectric.buildActivity(DisputeAppointmentActivity.class).setup().get();
        View row = awaitRowIn(root(again), "楼上邻居深夜装修噪音扰民");
        assertNotNull(withText(row, "王秀兰 13800000001"));
        assertNotNull(withText(row, "李建国 13800000002"));
        // the times as entered: tomorrow 09:00 to 11:00
        assertTrue(texts(row), texts(row).contains(" 09:00:00 ") && texts(row).contains(" 11:00:00 "));
        // Forwarding is hidden for the applicant; the mediator's list shows it.
        assertEquals(View.GONE, row.findViewById(R.id.layout_forwarding).getVisibility());
    }

    @Test
    public void theCentreTileTellsTheServerTheDeviceOfTheUser() {
        StandInServer server = StandIn.server();
        login("13800000000");
        PeaceCreationActivity peace = Robolectric.buildActivity(PeaceCreationActivity.class).setup().get();
        tap(root(peace), "综治中心");
        // Computed in the test, because the value the screen sends must equal this device id.
        String device = com.aldelin.linkage.util.Utils.getPhoneDeviceId();
        // Waits for the server to record it, since the tile sends it asynchronously.
        await(() -> server.store().user("1").has("uuid"));
        assertEquals(device, server.store().user("1").get("uuid").getAsString());
    }
}
