/*
 * Shows a list of DisputeDoingTestData items in the item_dispute_doing layout; convert sets
 * nothing, so each row shows the layout exactly as inflated.
 */
package com.aldelin.linkage.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.DisputeDoingTestData;

import java.util.List;

public class DisputeDoingAdapter extends SimpleBaseQuickAdapter<DisputeDoingTestData> {
    public DisputeDoingAdapter(List<DisputeDoingTestData> data) {
        super(R.layout.item_dispute_doing, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DisputeDoingTestData item) {
    }
}
