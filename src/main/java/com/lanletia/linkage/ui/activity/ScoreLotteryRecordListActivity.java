/*
 * Lists the current user's lottery draw records for the department number of the area entity held
 * by the application, page by page through BaseListActivity. Successful pages go to handleData as
 * rows, and failed calls go as an exception. A LotteryDrawnEvent marks the matching records as
 * received in the loaded data, and tapping a record that is not received yet opens
 * IdInformationActivity for it.
 */
package com.lanletia.linkage.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.App;
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.ScoreLotteryRecordAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.LotteryRecordVo;
import com.lanletia.linkage.api.response.LotteryRecordListResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.event.LotteryDrawnEvent;
import com.lanletia.linkage.ui.base.BaseListActivity;
import com.lanletia.mobilelibrary.net.ApiException;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class ScoreLotteryRecordListActivity extends BaseListActivity<LotteryRecordVo> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setTitle(R.string.draw_record);
    }

    @Override
    protected BaseQuickAdapter<LotteryRecordVo, BaseViewHolder> initAdapter() {
        // The empty view text is set here, before the list has any data, so an empty result shows
        // the "not winning" message.
        mEmptyView.setEmptyStatus(R.string.not_winning);
        return new ScoreLotteryRecordAdapter(mDataList);
    }

    @Override
    protected void loadData() {
        loadPublicPageData(page, pageSize);
    }

    //调取记录的接口
    private void loadPublicPageData(int pageNum, final int pageCount) {
        // The department number comes from the area entity held by the application; the fourth
        // argument is passed as null.
        ApiClient.getLotteryRecords(this, user.getId(), App.getApplication().getAreaSpecialEntity().departmentNo, null, pageNum, pageCount, new ResponseCallback<LotteryRecordListResponse>() {
            @Override
            public void onSuccess(LotteryRecordListResponse data) {
                // Results that arrive while the activity is finishing are ignored; a reported
                // failure only shows a toast.
                if (!isFinishing()) {
                    if (data.isSuccess()) {
                        onDataSuccess(data);
                    } else {
                        toastIfResumed(data.getErrorMessage());
                    }
                }
            }

            @Override
            public void onFailure(ApiException ex) {
                // The exception goes to handleData so the base list can show its error state.
                handleData(null, ex);
            }
        });
    }

    private void onDataSuccess(LotteryRecordListResponse data) {
        if (data.isSuccess()) {
            handleData(data.response.getModule().rows, null);
        } else {
            handleData(null, data.errorInfo);
        }
    }

    @Subscribe
    public void onEventMainThread(LotteryDrawnEvent event) {
        // An event with recordId -1 changes nothing.
        if (!isFinishing() && event.recordId != -1 && mAdapter != null) {
            List<LotteryRecordVo> list = mAdapter.getData();
            for (LotteryRecordVo l : list) {
                // Each loaded record with the same id gets receiveState 1 and exchangeState 0, so
                // later taps on it no longer open the claim screen.
                if (l.lotteryRecord.id == event.recordId) {
                    l.lotteryRecord.receiveState = 1;
                    l.lotteryRecord.exchangeState = 0;
                }
            }

            // The whole list is redrawn because any number of rows may have changed.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        LotteryRecordVo lotteryRecord = mAdapter.getData().get(position);

        // Only records with receiveState 0 open IdInformationActivity, which receives "lottery",
        // the record id, the goods type and the shipping method.
        if (lotteryRecord.lotteryRecord.receiveState == 0) {
            IdInformationActivity.launchLottery(this, "lottery", lotteryRecord.lotteryRecord.id, lotteryRecord.lotteryRecord.goodsType, lotteryRecord.lotteryRecord.shippingMethod);
        }
    }
}
