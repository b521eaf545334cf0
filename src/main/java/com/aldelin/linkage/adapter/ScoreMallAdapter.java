/*
 * Fills each row of a gold record list with an icon and description chosen by operationType, a
 * signed amount, and the date and time split from createDate.
 */
package com.aldelin.linkage.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.GoldRecord;
import com.aldelin.linkage.util.ServerTimeUtils;

import java.util.List;

public class ScoreMallAdapter extends SimpleBaseQuickAdapter<GoldRecord> {

    public ScoreMallAdapter(List<GoldRecord> mRecordList) {
        super(R.layout.item_gold_record, mRecordList);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoldRecord goldRecord) {
        ImageView icon = helper.getView(R.id.gold_record_icon);
        TextView desc = helper.getView(R.id.gold_record_desc);
        TextView payments = helper.getView(R.id.gold_record_payments);
        TextView date = helper.getView(R.id.gold_record_date);
        TextView time = helper.getView(R.id.gold_record_time);

        // Type 0 shows the exchange icon with the record's orgName as its description, while types
        // 1 and 2 use fixed consume and return strings.
        switch (goldRecord.operationType) {
            case 0:
                icon.setImageResource(R.drawable.icon_gold_exchange);
                desc.setText(goldRecord.orgName);
                break;
            case 1:
                icon.setImageResource(R.drawable.icon_gold_consume);
                desc.setText(R.string.gold_operation_consume);
                break;
            case 2:
                icon.setImageResource(R.drawable.icon_gold_return);
                desc.setText(R.string.gold_operation_return);
                break;
        }

        // Only positive amounts get a plus sign, and negatives keep the minus from String.valueOf.
        // So 20 shows "+20", -15 shows "-15" and 0 shows "0".
        if (goldRecord.payments > 0) {
            payments.setText("+");
            payments.append(String.valueOf(goldRecord.payments));
        } else {
            payments.setText(String.valueOf(goldRecord.payments));
        }
        // The same createDate is shown twice, once as a date and once as a short time.
        date.setText(ServerTimeUtils.DateToDisplay(goldRecord.createDate));
        time.setText(ServerTimeUtils.TimeToDisplayShort(goldRecord.createDate));
    }
}
