/*
 * Displays one volunteer recruitment as read-only fields and lets the user join it. onCreate reads
 * a VolunteerBean and a join-button flag from the intent extras, binds the views, then fills them.
 * initView must run before initData, because initData writes into the fields that initView binds.
 * The join button asks for confirmation and then calls participate, which submits the bean's id
 * through SRAPI and closes the screen only when the server returns true.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldelin.lib.dialog.DialogUtils;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.VolunteerBean;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.TextValidateUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.api.HError;

public class VolunteerRecruitOperateActivity extends ActionBarActivity {

    private VolunteerBean mVolunteerBean;
    private TextView mPeopleEdit, mPhoneEdit, mAddTimeStartEdit,
            mAddTimeEndEdit, mActivityTimeStartEdit,
            mActivityTimeEndEdit, mLocationEdit, mContentEdit,
            mRequestEdit, mPeopleNumberEdit, mServiceTypeText;
    private Button mJoinBut;
    private boolean isShowJoinBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mVolunteerBean = (VolunteerBean) getIntent().getSerializableExtra("volunteer");
            // The flag defaults to false, so a caller that omits the extra gets a screen without
            // the join button.
            isShowJoinBtn = getIntent().getBooleanExtra("isShowJoinBtn", false);
        }
        setContentView(R.layout.activity_volunteer_recruit_operate);
        setTitle(R.string.volunteer_recruit_detail);
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VolunteerRecruitOperateActivity.this.finish();
            }
        });
        initView();
        initData();
    }

    private void initView() {
        mPeopleEdit = (TextView) findViewById(R.id.edit_people);
        mPhoneEdit = (TextView) findViewById(R.id.edit_phone);
        mAddTimeStartEdit = (TextView) findViewById(R.id.add_time_start);
        mAddTimeEndEdit = (TextView) findViewById(R.id.add_time_end);
        mActivityTimeStartEdit = (TextView) findViewById(R.id.activity_time_start);
        mActivityTimeEndEdit = (TextView) findViewById(R.id.activity_time_end);
        mLocationEdit = (TextView) findViewById(R.id.edit_location);
        mContentEdit = (TextView) findViewById(R.id.edit_content);
        mRequestEdit = (TextView) findViewById(R.id.edit_requirt);
        mPeopleNumberEdit = (TextView) findViewById(R.id.edit_people_number);
        mServiceTypeText = (TextView) findViewById(R.id.edit_service_type);
        mJoinBut = (Button) findViewById(R.id.button_join);
    }

    private void initData() {
        // Sign-up dates go through formatSponsorstart, while the activity dates below use
        // formatDuring, a different formatter.
        mAddTimeStartEdit.setText(TextValidateUtils.formatSponsorstart(mVolunteerBean.getSponsorstartdate()));
        mAddTimeEndEdit.setText(TextValidateUtils.formatSponsorstart(mVolunteerBean.getSponsorenddate()));
        // getStringFromBean turns null fields into empty text.
        mContentEdit.setText(getStringFromBean(mVolunteerBean.getContent()));
        mLocationEdit.setText(getStringFromBean(mVolunteerBean.getAddress()));
        mRequestEdit.setText(getStringFromBean(mVolunteerBean.getClaim()));
        mPhoneEdit.setText(getStringFromBean(mVolunteerBean.getSponsormobile()));
        // An addType of "1" appends the volunteer suffix and "2" appends the association suffix;
        // any other value leaves the people field as the layout set it.
        String addType = mVolunteerBean.getAddType();
        if (addType.equals("1")) {
            mPeopleEdit.setText(getStringFromBean(mVolunteerBean.getSponsorname()) + "（志愿者）");
        } else if (addType.equals("2")) {
            mPeopleEdit.setText(getStringFromBean(mVolunteerBean.getSponsorname()) + "（协会）");
        }
        mActivityTimeStartEdit.setText(TextValidateUtils.formatDuring(mVolunteerBean.getStartdate()));
        mActivityTimeEndEdit.setText(TextValidateUtils.formatDuring(mVolunteerBean.getEnddate()));
        // Shows the current count over the limit; for example, 3 and 10 display as "3/10".
        mPeopleNumberEdit.setText(mVolunteerBean.getPeople() + "/" + mVolunteerBean.getNumberpeople());
        mServiceTypeText.setText(mVolunteerBean.getServiceType());

        // The button is visible only when the caller asked for it and participate is not 2. For
        // example, a true flag with participate 2 still hides it.
        if (!isShowJoinBtn) {
            mJoinBut.setVisibility(View.GONE);
        }else{
            if (mVolunteerBean.getParticipate() == 2) {
                mJoinBut.setVisibility(View.GONE);
            } else {
                mJoinBut.setVisibility(View.VISIBLE);
            }
        }
        // The listener is attached even when the button is hidden; the request is sent only if the
        // user confirms the dialog.
        mJoinBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showConfirmDialog(mContext, "是否参与该志愿者招募活动?", "提示", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        participate(mVolunteerBean);
                    }
                });
            }
        });

    }

    private String getStringFromBean(String value) {
        if (value == null) {
            return "";
        }
        return value;
    }

    /**
     * Three outcomes are possible: success with a true module shows a toast and finishes; success
     * with false shows a failure toast; a non-success response shows the server's error message. A
     * transport error first runs the base listener's handling and then shows a request-failed
     * toast.
     */
    private void participate(VolunteerBean item) {
        SRAPI.participate(this, item.getId(), new SimpleResponseListener<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse response) {
                if (response.isSuccess()) {
                    Boolean result = response.response.getModule();
                    if (result) {
                        ToastUtil.toast(mContext, "提交成功");
                        finish();
                    } else {
                        ToastUtil.toast(mContext, "提交失败");

                    }
                } else {
                    ToastUtil.toast(mContext, response.getErrorMessage());
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                ToastUtil.toast(mContext, "请求失败");
            }
        });

    }

}
