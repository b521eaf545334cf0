/*
 * Binds each GoldRecord into a gold-record row: an icon and description chosen by operation type,
 * the signed amount, and the record's date and time in separate views.
 */
package com.lanletia.linkage.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.GoldRecord;
import com.lanletia.linkage.util.TimeFormatter;

import java.util.List;

public class ScoreMallAdapter extends SimpleBaseQuickAdapter<GoldRecord> {


    public ScoreMallAdapter(List<GoldRecord> listDatas) {
        super(R.layout.item_gold_record, listDatas);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoldRecord item) {
        ImageView mIcon = helper.getView(R.id.gold_record_icon);
        TextView mDesc = helper.getView(R.id.gold_record_desc);
        TextView mGold = helper.getView(R.id.gold_record_payments);
        TextView mDate = helper.getView(R.id.gold_record_date);
        TextView mTime = helper.getView(R.id.gold_record_time);
        // Types 0, 1 and 2 set the icon and description, and type 0 uses orgName as the
        // description; any other type leaves both as the recycled row had them.
        switch (item.operationType) {
            case 0:
                mIcon.setImageResource(R.drawable.icon_gold_exchange);
                mDesc.setText(item.orgName);
                break;
            case 1:
                mIcon.setImageResource(R.drawable.icon_gold_consume);
                mDesc.setText(R.string.gold_operation_consume);
                break;
            case 2:
                mIcon.setImageResource(R.drawable.icon_gold_return);
                mDesc.setText(R.string.gold_operation_return);
                break;
        }
        // Positive amounts get a leading plus, so 50 shows "+50"; zero shows "0", and -30 shows
        // "-30", its sign coming from String.valueOf.
        if (item.payments > 0) {
            mGold.setText("+");
            mGold.append(String.valueOf(item.payments));
        } else {
            mGold.setText(String.valueOf(item.payments));
        }
        mDate.setText(TimeFormatter.formatDate(item.createDate));
        mTime.setText(TimeFormatter.formatTime(item.createDate));
    }
}
