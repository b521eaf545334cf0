/*
 * A ListView adapter for StarMediator entries that shows each mediator's user name and mobile,
 * with an optional checkbox. The checked state lives on each mediator's chick field and is
 * mirrored in selectCleck. setNewData replaces the list and clears selectCleck but does not notify
 * the ListView, so the caller has to trigger the refresh.
 */
package com.aldelin.linkage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.StarMediator;
import com.aldelin.linkage.api.entity.UserBasicInfo;

import java.util.ArrayList;
import java.util.List;

public class PeopleSelectViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<StarMediator> selectCleck = new ArrayList<>();

    /**
     * Fields are assigned here although they are declared below; Java allows this because field
     * declarations do not depend on their order in the class.
     */
    public PeopleSelectViewAdapter(Context context, List<StarMediator> module, boolean isShowCheck, String mModleType) {
        this.mContext = context;
        this.mMediators = module;
        // isShowCheck controls whether rows show the checkbox. Any non-null mModleType hides the
        // phone column.
        this.isShowCheck = isShowCheck;
        this.mModleType = mModleType;
    }

    private boolean isShowCheck;
    private String mModleType;

    private List<StarMediator> mMediators;

    public void setNewData(List<StarMediator> module) {
        this.mMediators = module;
        refreshCheck();
    }

    public List<StarMediator> getSelectCleck() {
        return selectCleck;
    }

    /**
     * Only the selection list is emptied. The chick flags on previously shown mediators stay as
     * they were.
     */
    private void refreshCheck() {
        selectCleck.clear();
    }

    @Override
    public int getCount() {
        return mMediators.size();
    }

    @Override
    public Object getItem(int position) {
        return mMediators.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no listener or state
        // carries over between rows. Inflating with a null root drops the root element's layout
        // params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_people_view_item, null);
        CheckBox selectCheckBox = (CheckBox) view.findViewById(R.id.checkbox_select);
        TextView nameText = (TextView) view.findViewById(R.id.text_name);
        TextView phoneText = (TextView) view.findViewById(R.id.text_phone);
        final StarMediator persionInfo = mMediators.get(position);
        selectCheckBox.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);
        // hide the phone number when a module type is set
        if (mModleType != null) {
            phoneText.setVisibility(View.GONE);
        }
        // Attached before setChecked so that restoring chick also syncs selectCleck. For example,
        // a mediator with chick true is added to the list the first time its row is drawn.
        selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                persionInfo.chick = isChecked;
                if (isChecked) {
                    if (!selectCleck.contains(persionInfo)) {
                        selectCleck.add(persionInfo);
                    }
                } else {
                    selectCleck.remove(persionInfo);
                }
            }
        });
        selectCheckBox.setChecked(persionInfo.chick);

        // With a null user, the name and phone views keep the layout's default text.
        UserBasicInfo user = persionInfo.user;
        if (user != null) {
            nameText.setText(user.name);
            phoneText.setText(user.mobile);
        }
        return view;
    }
}
