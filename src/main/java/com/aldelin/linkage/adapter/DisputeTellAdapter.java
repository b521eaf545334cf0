/*
 * Shows mediation notices, one per row. The creator, address and failure reason appear as given,
 * and three millisecond timestamps are formatted through getStandardTime. The mediator type shows
 * its name, or an empty string when the type is missing.
 */
package com.aldelin.linkage.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.MediateInform;
import com.aldelin.linkage.api.entity.PropertyDictSelect;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DisputeTellAdapter extends SimpleBaseQuickAdapter<MediateInform> {

    public DisputeTellAdapter(List<MediateInform> data) {
        super(R.layout.item_tell_layout,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediateInform item) {
        // A null item is skipped, so a recycled row keeps the previous notice's text.
        if (item != null) {
            TextView createUserEdit = helper.getView(R.id.edit_createUser);
            TextView createDateEdit = helper.getView(R.id.edit_createDate);
            TextView mediatorTimeEdit = helper.getView(R.id.edit_mediatorTime);
            TextView reserveTimeEdit = helper.getView(R.id.edit_reserveTime);
            TextView mediatorTypeEdit = helper.getView(R.id.edit_mediatorType);
            TextView addressEdit = helper.getView(R.id.edit_address);
            TextView failReasonEdit = helper.getView(R.id.edit_failReason);
            createUserEdit.setText(item.createUser);
            createDateEdit.setText(getStandardTime(item.createDate));
            mediatorTimeEdit.setText(getStandardTime(item.mediatorTime));
            reserveTimeEdit.setText(getStandardTime(item.reserveTime));
            // A null type clears the field so a recycled row does not keep the previous notice's
            // type.
            PropertyDictSelect type = item.mediatorType;
            if(type != null){
                mediatorTypeEdit.setText(type.getName());
            } else {
                mediatorTypeEdit.setText("");
            }
            addressEdit.setText(item.address);
            failReasonEdit.setText(item.failReason);
        }
    }

    /**
     * Converts an epoch-millisecond string to yyyy-MM-dd HH:mm:ss in the default time zone; e.g.
     * "86400000" gives 1970-01-02 00:00:00 when that zone is UTC. Null or empty input gives "",
     * and non-numeric text throws NumberFormatException.
     */
    public static String getStandardTime(String timestamp) {
        String res;
        if(TextUtils.isEmpty(timestamp)){
            res = "";
        }else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long lt = new Long(timestamp);
            Date date = new Date(lt);
            res = simpleDateFormat.format(date);
        }
        return res;
    }
}
