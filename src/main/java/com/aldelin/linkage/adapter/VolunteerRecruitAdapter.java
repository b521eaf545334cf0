/*
 * Renders volunteer recruitment cards and handles their actions: opening the participant list,
 * opening the detail screen, writing or viewing a summary, and joining. Two flags set by the host
 * decide whether the join and summary buttons can appear at all. convert combines those flags with
 * each item's participate value, status and end date. Joining goes through a confirm dialog and
 * then SRAPI.participate; on a true result it asks the fragment given to setFragment to reload.
 * Flags and fragment must be set before rows bind for those rows to use them.
 */
package com.aldelin.linkage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.lib.dialog.DialogUtils;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.VolunteerBean;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.activity.MyTaskSummaryActivity;
import com.aldelin.linkage.ui.activity.ShowPeopleNumberListActivity;
import com.aldelin.linkage.ui.activity.VolunteerRecruitOperateActivity;
import com.aldelin.linkage.ui.fragment.VolunteerRecruitFragment;
import com.aldelin.linkage.util.TextValidateUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.api.HError;

import java.util.List;

/**
 * REMARKS:志愿者招募列表
 */
public class VolunteerRecruitAdapter extends SimpleBaseQuickAdapter<VolunteerBean> {

    /**
     * Must be an Activity because it starts each target screen and is handed to the summary screen
     * and the confirm dialog.
     */
    private Activity mContext;
    /**
     * Defaults to showing join; it is read at bind time and also forwarded to the detail screen.
     */
    private boolean isShowJoinBtn = true;
    /**
     * Defaults to false, so summary buttons stay hidden until the host enables them.
     */
    private boolean isSummaryBtnEnable = false;
    private VolunteerRecruitFragment mFragment;


    public VolunteerRecruitAdapter(List<VolunteerBean> data, Activity context) {
        super(R.layout.item_volunteer_recruit, data);
        mContext = context;
    }

    /**
     * 设置加入按钮是否可见
     */
    public void setJoinBtnVisibility(boolean state) {
        // Affects only rows bound afterwards; rows already shown change only when the adapter
        // rebinds them.
        isShowJoinBtn = state;
    }

    public void setSummaryBtnEnable(boolean state) {
        isSummaryBtnEnable = state;
    }

    @Override
    protected void convert(BaseViewHolder helper, final VolunteerBean item) {
        if (item != null) {
            LinearLayout peopleNumberLayout = helper.getView(R.id.people_number_layout);
            LinearLayout activityInfoLayout = helper.getView(R.id.ll_activityInfo);
            TextView RecruitNumberHint = helper.getView(R.id.text_recruit_hint);
            TextView doneRecruitNumber = helper.getView(R.id.text_done_recruit);
            TextView recruitTime = helper.getView(R.id.text_recruitTime);
            TextView content = helper.getView(R.id.text_content);
            TextView location = helper.getView(R.id.text_location);
            TextView claim = helper.getView(R.id.text_claim);
            TextView time = helper.getView(R.id.text_time);
            TextView sponsornameText = helper.getView(R.id.text_sponsorname);
            TextView phone = helper.getView(R.id.text_phone);
            Button joinBtn = helper.getView(R.id.button_join);
            Button summaryBtn = helper.getView(R.id.button_summary);

            if (isSummaryBtnEnable) {
                // Compares the wall clock in epoch milliseconds with the item's end date, so with
                // end 1000 and now 1001 the summary button is shown.
                long currentTime = System.currentTimeMillis();
                //获取活动结束时间
                if (currentTime > item.getEnddate()) {//活动已经结束
                    summaryBtn.setVisibility(View.VISIBLE);
                    // Status 0 and 1 set the label; any other status keeps the text from the
                    // layout or from the previous binding.
                    if (item.getStatus() == 0) {//未总结
                        summaryBtn.setText("总结");
                    }
                    if (item.getStatus() == 1) {//已总结
                        summaryBtn.setText("查看总结");
                    }
                } else {
                    summaryBtn.setVisibility(View.GONE);
                }

                // Set even when the button is hidden; it passes the current status and the id as a
                // string to the summary screen.
                summaryBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyTaskSummaryActivity.startSelf(mContext, item.getStatus(),
                                String.valueOf(item.getId()));
                    }
                });
            } else {
                summaryBtn.setVisibility(View.GONE);
            }


            if (!isShowJoinBtn) {//不需要加入按钮
                joinBtn.setVisibility(View.GONE);
            } else {//需加入按钮
                // Participate 2 hides join even when join buttons are enabled.
                if (item.getParticipate() == 2) {//已经点过加入按钮
                    joinBtn.setVisibility(View.GONE);
                } else {
                    joinBtn.setVisibility(View.VISIBLE);
                }
            }


            RecruitNumberHint.setText("招募人数");
            // Shows joined over required, so people 3 and numberpeople 10 give 3/10人; the +""
            // concatenation already makes both strings non-null.
            doneRecruitNumber.setText(getStringFromBean(item.getPeople() + "")
                    + "/" + getStringFromBean(item.getNumberpeople() + "")
                    + "人");

            //界面跳转
            peopleNumberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ShowPeopleNumberListActivity.class);
                    // Only the id is passed, under the extra key volunteer_data.
                    intent.putExtra("volunteer_data", item.getId());
                    mContext.startActivity(intent);
                }
            });
            activityInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, VolunteerRecruitOperateActivity.class);
                    // The whole bean is put as an extra, which the language only allows if
                    // VolunteerBean is Serializable or Parcelable.
                    intent.putExtra("volunteer", item);
                    intent.putExtra("isShowJoinBtn", isShowJoinBtn);

                    mContext.startActivity(intent);
                }
            });
            // A view end date starting with a minus sign is treated as expired and replaced by the
            // ended label.
            if (item.getViewEndDate().startsWith("-")) {
                recruitTime.setText("已结束");
            } else {
                recruitTime.setText(item.getViewEndDate());
            }
            content.setText(getStringFromBean(item.getContent()));
            location.setText(getStringFromBean(item.getAddress()));
            claim.setText(getStringFromBean(item.getClaim()));
            phone.setText(getStringFromBean(item.getSponsormobile()));
            // An addType other than "1" or "2" leaves the sponsor text as it was last bound.
            String addType = item.getAddType();
            // 1：志愿者发布，2：协会发布
            if (addType.equals("1")) {
                sponsornameText.setText(getStringFromBean(item.getSponsorname()) + "（志愿者）");
            } else if (addType.equals("2")) {
                sponsornameText.setText(getStringFromBean(item.getSponsorname()) + "（协会）");
            }
            // 格式化发起时间和过期时间
            time.setText(TextValidateUtils.formatDuring(item.getStartdate())
                    + " - "
                    + TextValidateUtils.formatDuring(item.getEnddate()));
            // Joining asks for confirmation first; only the dialog's confirm action sends the
            // request.
            joinBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showConfirmDialog(mContext,
                            "是否参与该志愿者招募活动?",
                            "提示",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    participate(item);
                                }
                            });
                }
            });
        }
    }

    /**
     * 参与志愿者招募活动
     */
    private void participate(VolunteerBean item) {
        // There are three outcomes: a successful response with module true toasts and refreshes, a
        // false module or a failed response toasts without refreshing, and a network error calls
        // the base handler and then toasts.
        SRAPI.participate(mContext,
                item.getId(),
                new SimpleResponseListener<BooleanResponse>() {
                    @Override
                    public void onSuccess(BooleanResponse response) {
                        if (response.isSuccess()) {
                            Boolean result = response.response.getModule();
                            if (result) {
                                ToastUtil.toast(mContext, "提交成功");
                                notifyFragmentRefresh();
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

    /**
     * 通知 fragment 刷新数据
     */
    private void notifyFragmentRefresh() {
        // If no fragment was given through setFragment, the list is not reloaded after joining.
        if (mFragment != null) {
            mFragment.onRefresh();
        }
    }

    /**
     * Maps null to an empty string so text fields and concatenated labels never show the word
     * null.
     */
    private String getStringFromBean(String str) {
        if (str == null) {
            str = "";
            return str;
        } else {
            return str;
        }
    }

    public void setFragment(VolunteerRecruitFragment fragment) {
        mFragment = fragment;
    }
}
