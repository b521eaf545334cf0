/*
 * Lists users with name and mobile. In multi-select mode each row also shows a checkbox. The
 * checked state is stored on each item's isCheck field and mirrored in selectCleck, which
 * getSelectCleck returns by reference. Ids passed as a comma-separated string preselect the
 * matching users the first time each of them is bound.
 */
package com.aldelin.linkage.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.UserBasicInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PeopleSelectAdapter extends SimpleBaseQuickAdapter<UserBasicInfo> {

    protected boolean isMultiOption;
    private List<String> mSelectIdArg;
    private Activity mContext;
    private List<UserBasicInfo> selectCleck = new ArrayList<>();

    public List<UserBasicInfo> getSelectCleck() {
        return selectCleck;
    }

    public PeopleSelectAdapter(List<UserBasicInfo> data, Activity context, boolean isMultiOption, String selectIdList) {
        super(R.layout.item_people_select, data);
        this.mContext = context;
        this.isMultiOption = isMultiOption;
        if (selectIdList != null) {
            // For example "a,b,c" becomes [a, b, c]. The result is copied into an ArrayList
            // because Arrays.asList is fixed-size, and convert removes ids from this list later.
            mSelectIdArg = new ArrayList<>(Arrays.asList(selectIdList.split(",")));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserBasicInfo item) {
        if (item != null) {
            CheckBox selectCheckBox = helper.getView(R.id.checkbox_select);
            TextView nameText = helper.getView(R.id.text_name);
            TextView phoneText = helper.getView(R.id.text_phone);
            nameText.setText(item.name);
            phoneText.setText(item.mobile);
            selectCheckBox.setVisibility(isMultiOption ? View.VISIBLE : View.GONE);
            // The listener is attached before setChecked, so restoring item.isCheck on a recycled
            // checkbox runs through this item's listener and not the previous item's, which keeps
            // selectCleck and isCheck in step.
            selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The contains check prevents duplicates, because rebinding a checked row
                        // calls setChecked(true) and fires this listener again.
                        if (!selectCleck.contains(item)) {
                            selectCleck.add(item);
                        }
                    } else {
                        selectCleck.remove(item);
                    }
                    item.isCheck = isChecked;
                }
            });
            selectCheckBox.setChecked(item.isCheck);

            // Each preselected id is consumed the first time its user is bound. Later binds then
            // follow isCheck, so a user can uncheck a preselected person without it being forced
            // back on. setChecked(true) goes through the listener and adds the item to
            // selectCleck.
            if (mSelectIdArg != null && mSelectIdArg.contains(item.getId())) {
                mSelectIdArg.remove(item.getId());
                selectCheckBox.setChecked(true);
            }
        }
    }
}
