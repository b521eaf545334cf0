/*
 * Walks the consultation features under Robolectric against the StandIn server: booking a star
 * mediator, the consultation home with its hotline and experts, filling and saving a consultation
 * booking, a refused hotline lookup, and how the booking list adapter rebinds a recycled row.
 * Screens are reached by clicking a control and then building the activity that click started.
 * Choices made in a picker screen come back to the form by handing the picker's result to the form
 * activity. After saving, the test reads the store's psychologicals rows to check the fields the
 * form sent.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.login;
import static com.aldelin.linkage.StandIn.type;
import static com.aldelin.linkage.StandIn.withText;
import static com.aldelin.linkage.ui.activity.Sr.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.adapter.AppointmentItemAdapter;
import com.aldelin.linkage.api.entity.PsychologicalVo;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.standin.MediationHandlers;
import com.aldelin.standin.Refusal;
import com.aldelin.standin.StandInServer;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Star mediators and experts, the consultation hotline, booking a consultation room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PsychologicalConsultActivityTest {

    private static void pickIn(ListView list, String text) {
        // Waits until the list has an adapter with at least one row. Each row is then built with a
        // null convertView, and the first row whose subtree holds the text is clicked, with its
        // position passed as both position and id. When no row matches, the AssertionError naming
        // the text fails the test here rather than at a later step.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (withText(row, text) != null) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void mediatorsExpertsHotlineAndABookedConsultation() {
        StandInServer server = StandIn.server();
        login("13800000000");
        // star mediators: one can be booked for a mediation at once
        MedalMediatorListActivity mediators = Robolectric.buildActivity(MedalMediatorListActivity.class,
                new Intent().putExtra("moudle_type", 0)).setup().get();
        // The list is built with moudle_type 0, and the mediator's row must also show the seeded
        // phone number.
        View mediator = awaitRowIn(root(mediators), "李建国");
        assertNotNull(withText(mediator, "13800000002"));
        mediator.findViewById(R.id.layout_order_mediation).performClick();
        // This is read once with no wait, so the click must start the dispute form synchronously,
        // carrying the mediator in the star_mediator_data extra.
        Intent book = shadowOf(mediators).getNextStartedActivity();
        assertEquals(DisputeAddActivity.class.getName(), book.getComponent().getClassName());
        assertNotNull(book.getSerializableExtra("star_mediator_data"));

        PeaceCreationActivity peace = Robolectric.buildActivity(PeaceCreationActivity.class).setup().get();
        tap(root(peace), "心理咨询室");
        PsychologicalConsultActivity home = next(peace, PsychologicalConsultActivity.class);
        // The hotline text is filled only after the home screen's request returns, hence the wait.
        await(() -> withText(root(home), "心理咨询热线：0476-8112345") != null);
        root(home).findViewById(R.id.text_remark).performClick();
        // The StandardActivity started from text_remark is taken here and its result is not used,
        // so the following taps read fresh starts.
        next(home, StandardActivity.class);
        tap(root(home), "专家在线");
        MedalMediatorListActivity experts = next(home, MedalMediatorListActivity.class);
        awaitRowIn(root(experts), "李建国");

        tap(root(home), "预约咨询");
        AppointmentConsultroomListActivity bookings = next(home, AppointmentConsultroomListActivity.class);
        root(bookings).findViewById(R.id.topic_create).performClick();
        AppointmentConsultroomEditActivity edit = next(bookings, AppointmentConsultroomEditActivity.class);
        View form = root(edit);
        // This one-slot array is handed to nextForResult, and its first entry is then read by
        // giveBack to return the picker's choice to the form. The slot is reused for the second
        // picker.
        Intent[] started = new Intent[1];
        form.findViewById(R.id.text_consultroom_majorType).performClick();
        PropertyDictListActivity types = nextForResult(edit, PropertyDictListActivity.class, started);
        pickIn(root(types).findViewById(R.id.lv_property_dict), "情绪困扰");
        giveBack(edit, started[0], types);
        // The label shows the picked type name only once the result has reached the form.
        assertEquals("情绪困扰", ((TextView) form.findViewById(R.id.text_consultroom_majorType)).getText().toString());
        form.findViewById(R.id.count_down_start_time).performClick();
        chooseDate(1, 14);
        form.findViewById(R.id.count_down_end_time).performClick();
        chooseDate(1, 15);
        form.findViewById(R.id.count_down_end_address).performClick();
        awaitRow("线下咨询");
        pick("线下咨询");
        form.findViewById(R.id.text_specialist_name).performClick();
        SelectMediatorActivity select = nextForResult(edit, SelectMediatorActivity.class, started);
        pickIn(root(select).findViewById(R.id.list_people), "李建国");
        giveBack(edit, started[0], select);
        type(form, R.id.edit_consultroom_content, "最近总是失眠焦虑");
        click(form.findViewById(R.id.tv_menu_add));
        // Saving closes the form, and the toast is checked only after the finish is seen.
        await(edit::isFinishing);
        assertEquals("新增成功", toast());

        JsonObject stored = null;
        // The saved row is found by its content text. If several rows match, the last one wins; if
        // none match, stored stays null and the next line throws.
        for (JsonObject r : server.store().rows("psychologicals")) {
            if ("最近总是失眠焦虑".equals(r.get("content").getAsString())) stored = r;
        }
        // These are the user, type and organisation ids the test expects the seeded choices to map
        // to: user 1, type 301, organisation 1101.
        assertEquals("1", stored.get("userId").getAsString());
        assertEquals("301", stored.get("majorTypeId").getAsString());
        assertEquals("线下咨询", stored.get("appointmentTypeName").getAsString());
        assertEquals("1101", stored.get("appointmentOrgId").getAsString());
        assertEquals("李建国", stored.get("specialistName").getAsString());

        // listed among my bookings
        AppointmentConsultroomListActivity mine = Robolectric.buildActivity(AppointmentConsultroomListActivity.class,
                new Intent().putExtra("modelType", "预约咨询")).setup().get();
        // A freshly built list with the same modelType must show the new booking by its type name.
        awaitRowIn(root(mine), "情绪困扰");
    }

    @Test
    public void noCallIsPlacedWhileTheHotlineIsUnknown() {
        StandInServer server = StandIn.server();
        login("13800000000");
        // Every request on the hotline route is refused, so the home screen never learns a number.
        // Clicking the call control must then start nothing.
        server.route(MediationHandlers.ONE_KEY_PHONE, req -> {
            throw Refusal.badParam("暂无热线");
        });
        PsychologicalConsultActivity home = Robolectric.buildActivity(PsychologicalConsultActivity.class).setup().get();
        // The await on a true condition gives the refused request its turn before the click.
        await(() -> true);
        home.findViewById(R.id.text_onekey_phone).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aRowThatShowedAnEvaluationOffersToEvaluateTheNextBooking() {
        StandIn.server();
        login("13800000000");
        AppointmentConsultroomListActivity host = Robolectric.buildActivity(AppointmentConsultroomListActivity.class,
                new Intent().putExtra("modelType", "预约咨询")).setup().get();
        List<PsychologicalVo> bookings = new ArrayList<>();
        // Two bookings are parsed from minimal JSON, with status 2 first and status 1 second, so
        // the adapter gets real entity objects.
        bookings.add(new Gson().fromJson("{\"psychological\":{\"status\":2}}", PsychologicalVo.class));
        bookings.add(new Gson().fromJson("{\"psychological\":{\"status\":1}}", PsychologicalVo.class));
        AppointmentItemAdapter adapter = new AppointmentItemAdapter(bookings, 1);
        adapter.setmModelType("预约咨询", new UserBasicInfo());
        // The RecyclerView only serves as the parent for inflating the holder; it is never given
        // the adapter.
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        // Both bookings are bound to this one holder to mimic recycling. The label must be reset
        // on each bind rather than keep the previous booking's text.
        BaseViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        assertEquals("查看评价", ((TextView) row.getView(R.id.text_score)).getText().toString());
        // the same row, recycled for the next booking
        adapter.onBindViewHolder(row, 1);
        assertEquals(host.getString(R.string.issue_evaluate),
                ((TextView) row.getView(R.id.text_score)).getText().toString());
    }
}
