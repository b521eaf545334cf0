/*
 * Lists the user's points-lottery draw records in pages and lets the user claim unclaimed prizes.
 * Each load passes the user id and the departmentNo of the app's area entity to
 * API.getLotteryList. Successes go to handleData as rows and failures go as errors. An
 * EventRefreshLottery marks the matching record as claimed in the list already loaded, so no
 * reload is needed. Tapping a record whose receiveState is STATE_NOT opens IdInformationActivity
 * with that record's id, goods type and shipping method.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.ScoreLotteryRecordAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.LotteryRecord;
import com.aldelin.linkage.api.entity.LotteryRecordVo;
import com.aldelin.linkage.api.response.LotteryRecordListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventRefreshLottery;
import com.aldelin.linkage.ui.base.BaseListActivity;
import com.aldelin.mobilelibrary.api.HError;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 积分抽奖记录
 *
 */
public class ScoreLotteryRecordListActivity extends BaseListActivity<LotteryRecordVo> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setTitle(R.string.draw_record);
    }

    @Override
    protected BaseQuickAdapter<LotteryRecordVo, BaseViewHolder> initAdapter() {
        // The empty view shows not_winning when the record list is empty.
        mEmptyView.setEmptyStatus(R.string.not_winning);
        ScoreLotteryRecordAdapter scoreLotteryRecordAdapter = new ScoreLotteryRecordAdapter(
                mDataList);
        return scoreLotteryRecordAdapter;
    }

    @Override
    protected void loadData() {
        loadPublicPageData(page, pageSize);
    }

    private void loadPublicPageData(int page, int pageSize) {
        API.getLotteryList(this, user.getId(), App.getApplication().getAreaSpecialEntity().departmentNo,null, page, pageSize,
                new SimpleResponseListener<LotteryRecordListResponse>() {
                    @Override
                    public void onSuccess(LotteryRecordListResponse response) {
                        // A failed response both toasts and passes errorInfo to handleData, so the
                        // list shows its error state as well.
                        if (!isFinishing()) {
                            if (response.isSuccess()) {
                                onDataSuccess(response);
                            } else {
                                toastIfResumed(response.getErrorMessage());
                                handleData(null, response.errorInfo);
                            }
                        }
                    }

                    @Override
                    public void onError(HError error) {
                        handleData(null, error);
                    }
                });
    }

    private void onDataSuccess(LotteryRecordListResponse response) {
        if (response.isSuccess()) {
            handleData(response.response.getModule().rows, null);
        } else {
            handleData(null, response.errorInfo);
        }
    }

    @Subscribe
    public void onEventMainThread(EventRefreshLottery event) {
        // An mLotteryId of -1 names no record, so it changes nothing. A null adapter or a
        // finishing activity is also skipped.
        if (isFinishing() || -1 == event.mLotteryId || mAdapter == null) {
            return;
        }
        List<LotteryRecordVo> list = mAdapter.getData();
        for (LotteryRecordVo vo : list) {
            // Every loaded record with the event's id becomes received (STATE_ALREADY) with
            // exchangeState STATE_NOT. The whole list is then redrawn once.
            if (vo.lotteryRecord.id == event.mLotteryId) {
                // 正在领取
                vo.lotteryRecord.receiveState = LotteryRecord.STATE_ALREADY;
                vo.lotteryRecord.exchangeState = LotteryRecord.STATE_NOT;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // The position indexes the adapter's data directly.
        LotteryRecordVo vo = mAdapter.getData().get(position);
        // Only unclaimed records open the claim screen. Records already received ignore the tap
        // beyond the base class's handling.
        if (vo.lotteryRecord.receiveState == LotteryRecord.STATE_NOT) {
            IdInformationActivity.launchLottery(ScoreLotteryRecordListActivity.this,
                    "lottery", vo.lotteryRecord.id, vo.lotteryRecord.goodsType,vo.lotteryRecord.shippingMethod);
        }
    }
}
