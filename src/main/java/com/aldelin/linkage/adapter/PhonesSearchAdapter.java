package com.aldelin.linkage.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.CommonPhone;

import java.util.List;

/**
 * Binds common phone entries to rows that display only the entry's company name in the view with
 * id phone.
 */
public class PhonesSearchAdapter extends SimpleBaseQuickAdapter<CommonPhone> {

    public PhonesSearchAdapter(List<CommonPhone> data) {
        super(R.layout.item_phone, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonPhone item) {
        TextView phone = helper.getView(R.id.phone);
        phone.setText(item.companyName);
    }
}
