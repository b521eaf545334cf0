/*
 * Hooks the sign-in record screen's views into an activity instance. bind looks up seven required
 * views by id and stores each in the matching field of the target. It also gives the explain text
 * a debounced click handler that forwards to the target's onClick. unbind nulls the same seven
 * fields so the activity stops holding view references.
 */
package com.aldelin.linkage.ui.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldelin.linkage.R;

public class SignInRecordActivity$$ViewBinder<T extends com.aldelin.linkage.ui.activity.SignInRecordActivity> implements ButterKnife.ViewBinder<T> {
    @Override    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // Each lookup passes a description string that names the field, so a missing or wrongly
        // typed view is reported against that field.
        view = finder.findRequiredView(source, R.id.tv_credits, "field 'tvCredits'");
        target.tvCredits = finder.castView(view, R.id.tv_credits, "field 'tvCredits'");

        // This one view both fills a field and receives clicks, so its description names both; the
        // listener is attached to the same looked-up view.
        view = finder.findRequiredView(source, R.id.tv_explain, "field 'tvExplain' and method 'onClick'");
        target.tvExplain = finder.castView(view, R.id.tv_explain, "field 'tvExplain'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        // The debouncing base class decides whether a click gets through; accepted
                        // clicks reach the activity's own onClick switch.
                        target.onClick(p0);
                    }
                });

        view = finder.findRequiredView(source, R.id.sign_record_linear, "field 'signRecordLinear'");
        target.signRecordLinear = finder.castView(view, R.id.sign_record_linear, "field 'signRecordLinear'");

        view = finder.findRequiredView(source, R.id.btn_sign, "field 'btnSign'");
        target.btnSign = finder.castView(view, R.id.btn_sign, "field 'btnSign'");

        view = finder.findRequiredView(source, R.id.tv_current_date, "field 'tvCurrentDate'");
        target.tvCurrentDate = finder.castView(view, R.id.tv_current_date, "field 'tvCurrentDate'");

        view = finder.findRequiredView(source, R.id.week_linear, "field 'week_linear'");
        target.week_linear = finder.castView(view, R.id.week_linear, "field 'week_linear'");

        view = finder.findRequiredView(source, R.id.gv_calendar, "field 'gv_calendar'");
        target.gv_calendar = finder.castView(view, R.id.gv_calendar, "field 'gv_calendar'");
    }


    /**
     * Clears exactly the fields that bind set, in the same order; onClick listeners stay on the
     * views themselves.
     */
    @Override    public void unbind(T target) {
        target.tvCredits = null;
        target.tvExplain = null;
        target.signRecordLinear = null;
        target.btnSign = null;
        target.tvCurrentDate = null;
        target.week_linear = null;
        target.gv_calendar = null;
    }
}
