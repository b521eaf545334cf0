/*
 * Binds each CommonPhone search result to an item_phone row, showing only the company name.
 */
package com.lanletia.linkage.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.CommonPhone;

import java.util.List;

public class PhonesSearchAdapter extends SimpleBaseQuickAdapter<CommonPhone> {
    public PhonesSearchAdapter(List<CommonPhone> listDatas) {
        super(R.layout.item_phone, listDatas);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonPhone item) {
        TextView phone = helper.getView(R.id.phone);
        // The view with id phone shows the company name; no phone number is bound here.
        phone.setText(item.companyName);
    }
}
