/*
 * Renders payment history rows with an icon chosen by payment unit code, a fixed amount label, the
 * amount and the formatted creation time. Clicking a row does not open the detail screen itself.
 * It builds a PaymentDeatilFragment carrying the record id under "deatil_id" and posts it inside
 * an EventPaymentComment on the default EventBus, where a subscriber can display it.
 */
package com.aldelin.linkage.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.UserPaymentInfo;
import com.aldelin.linkage.eventbus.EventPaymentComment;
import com.aldelin.linkage.ui.fragment.PaymentDeatilFragment;
import com.aldelin.linkage.util.ServerTimeUtils;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PaymentRecordAdapter extends SimpleBaseQuickAdapter<UserPaymentInfo> {

    private boolean addFisrsLines = true;

    public PaymentRecordAdapter(List<UserPaymentInfo> data) {
        super(R.layout.item_payment_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserPaymentInfo item) {

        UserPaymentInfo mInfo = item;
        LinearLayout history_item = helper.getView(R.id.ll_history_item);
        ImageView history_icon = helper.getView(R.id.payment_history_icon);
        TextView paynumberInfo = helper.getView(R.id.payment_tv_baynumber);
        TextView electric_census = helper.getView(R.id.payment_electric_census);
        TextView history_time = helper.getView(R.id.payment_history_time);

        LinearLayout view = helper.getView(R.id.payment_item_history_lines);

        if (item != null) {
            // Each known unit code picks a drawable, and codes 02, 03 and 05 share the phone
            // drawable. Any other code clears the image so a recycled row does not keep the icon
            // of the record it showed before.
            switch (item.paymentUnit) {
                case "01"://水费
                    history_icon.setImageResource(R.drawable.people_water);
                    break;

                case "07"://燃气
                    history_icon.setImageResource(R.drawable.people_natgas);
                    break;

                case "06"://电
                    history_icon.setImageResource(R.drawable.electric_charge);
                    break;

                case "05"://话费
                    history_icon.setImageResource(R.drawable.cellular_phone);
                    break;

                case "02":
                    history_icon.setImageResource(R.drawable.cellular_phone);
                    break;

                case "03":
                    history_icon.setImageResource(R.drawable.cellular_phone);
                    break;

                default:
                    history_icon.setImageDrawable(null);
                    break;
            }
            paynumberInfo.setText("缴费金额");
            // createDate is treated as epoch milliseconds, and the same value is passed to
            // TimeToDisplay for the visible time text.
            Date date = new Date(item.createDate);
            boolean isBeforeToday = date.before(ServerTimeUtils.getNowDate());
            if (addFisrsLines && isBeforeToday) {
                addFisrsLines = false;
            }
            electric_census.setText(item.money);
            history_time.setText(ServerTimeUtils.TimeToDisplay(item.createDate));
        }

        // The listener is replaced on every bind so a recycled row opens the record it currently
        // shows, captured through mInfo.
        history_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null item still gets a click listener, but clicking it does nothing.
                if (mInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("deatil_id", mInfo.id);
                    interNextFragment(bundle);
                }
            }
        });
    }

    /**
     * Creates a fresh detail fragment per click. Its arguments are attached before posting so the
     * receiver already has the record id when it gets the event.
     */
    private void interNextFragment(Bundle bundle) {
        EventPaymentComment mevent = new EventPaymentComment();
        mevent.nextFragment = new PaymentDeatilFragment();
        mevent.nextFragment.setArguments(bundle);
        EventBus.getDefault().post(mevent);
    }
}
