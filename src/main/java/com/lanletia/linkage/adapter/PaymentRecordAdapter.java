/*
 * Binds payment history rows: an icon chosen by payment unit code, a fixed amount label, the
 * amount and the date. Tapping a row packs the record id into a Bundle and posts a
 * NextFragmentEvent carrying a PaymentDeatilFragment on the default EventBus.
 */
package com.lanletia.linkage.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.UserPaymentInfo;
import com.lanletia.linkage.event.NextFragmentEvent;
import com.lanletia.linkage.ui.fragment.PaymentDeatilFragment;
import com.lanletia.linkage.utils.TimeFormatter;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PaymentRecordAdapter extends SimpleBaseQuickAdapter<UserPaymentInfo> {

    private boolean addFisrsLines = true;

    public PaymentRecordAdapter(List<UserPaymentInfo> users) {
        super(R.layout.item_payment_history, users);
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserPaymentInfo item) {
        LinearLayout ll = helper.getView(R.id.ll_history_item);
        ImageView icon = helper.getView(R.id.payment_history_icon);
        TextView baynumber = helper.getView(R.id.payment_tv_baynumber);
        TextView census = helper.getView(R.id.payment_electric_census);
        TextView time = helper.getView(R.id.payment_history_time);
        LinearLayout lines =helper.getView(R.id.payment_item_history_lines);
        if(item != null){
            // Codes 06, 07 and 01 each get their own icon, and 03, 05 and 02 share the phone icon.
            // Any other code leaves the icon as a recycled holder last set it.
            switch (item.paymentUnit){
                case "06":
                      icon.setImageResource(R.drawable.electric_charge);
                      break;
                case "07":
                    icon.setImageResource(R.drawable.people_natgas);
                    break;
                case "01":
                    icon.setImageResource(R.drawable.people_water);
                    break;
                case "03":
                    icon.setImageResource(R.drawable.cellular_phone);
                    break;
                case "05":
                    icon.setImageResource(R.drawable.cellular_phone);
                    break;
                case "02":
                    icon.setImageResource(R.drawable.cellular_phone);
                    break;
            }
            baynumber.setText("缴费金额");
            boolean hasPay = new Date(item.createDate).before(TimeFormatter.now());
            if(addFisrsLines && hasPay){
                addFisrsLines = false;
            }
            census.setText(item.money);
            time.setText(TimeFormatter.formatDate(item.createDate));
        }
        // A new listener is attached on each bind so it captures this row's item; a null item
        // makes the click do nothing.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(item != null){
                    Bundle bundle = new Bundle();
                    // The detail fragment receives the record id under the key deatil_id.
                    bundle.putString("deatil_id",item.id);
                  interNextFragment(bundle);
                }
            }
        });
    }
    /**
     * Creates a fresh PaymentDeatilFragment with the given arguments and posts it on the default
     * EventBus, where any subscriber to NextFragmentEvent receives it.
     */
    private void interNextFragment(Bundle bundle){
        NextFragmentEvent event = new NextFragmentEvent();
        event.fragment = new PaymentDeatilFragment();
        event.fragment.setArguments(bundle);
        EventBus.getDefault().post(event);
    }
}
