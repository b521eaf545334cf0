/*
 * Shows a paged list of information items fetched for the user's department, with two tabs that
 * switch the requested info type between 4 and 1. A tab change sets mInfoType, reloads from page
 * one and restyles the indicator lines and tab text. Each load sends mInfoType, the page and the
 * page size to the server, and the returned rows go to the base list handling. Deletion events
 * remove the matching item from the shown list, and tapping an item opens its detail screen.
 */
package com.lanletia.linkage.ui.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.App;
import com.lanletia.linkage.EventTracker;
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.NoticeListAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.InformationVo;
import com.lanletia.linkage.api.response.ClueListResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.event.InformationDeletedEvent;
import com.lanletia.linkage.ui.base.BaseListActivity;
import com.lanletia.linkage.widget.RemoteImageView;
import com.lanletia.mobilelibrary.exception.ApiException;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class NoticeListActivity extends BaseListActivity<InformationVo> {

    /**
     * Info type sent with every list request; it starts at 4, the value the all_cout tab sets, and
     * changes only through the tab listener.
     */
    long mInfoType = 4;

    private TabViewHolder meHolder;

    private RadioGroup.OnCheckedChangeListener mTabChangeListener = new RadioGroup.OnCheckedChangeListener() {
        // Id of the last handled tab; it starts at 0, so the first check is always handled, and a
        // repeat of the same id returns early without reloading.
        private int lastCheckedId;

        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            if (lastCheckedId == checkedId) {
                return;
            }
            lastCheckedId = checkedId;

            EventTracker.onEvent(NoticeListActivity.this, "EVENT_PROPAGANDA_CLICK_BUTTON");
            switch (checkedId) {
                case R.id.all_cout:
                    mInfoType = 4;
                    // refreshData leads to a request that reads mInfoType, so the type must be set
                    // before this call.
                    refreshData();
                    meHolder.firstLine.setBackgroundResource(R.color.theme_color);
                    meHolder.secondLine.setBackgroundResource(R.color.white);

                    meHolder.shiTab.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    meHolder.allTab.setTextColor(getResources().getColor(R.color.theme_color));
                    break;
                case R.id.shi_cout:
                    mInfoType = 1;
                    refreshData();

                    meHolder.firstLine.setBackgroundResource(R.color.white);
                    meHolder.secondLine.setBackgroundResource(R.color.theme_color);

                    meHolder.shiTab.setTextColor(getResources().getColor(R.color.theme_color));
                    meHolder.allTab.setTextColor(getResources().getColor(R.color.text_color_secondary));

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.module_propaganda);
        initView();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_notice_list;
    }

    @Override
    protected BaseQuickAdapter<InformationVo, BaseViewHolder> initAdapter() {
        // Besides creating the adapter, this fixes each request at 15 items.
        pageSize = 15;
        return new NoticeListAdapter(mDataList);
    }

    @Override
    protected void loadData() {
        loadPublicPageData(page, pageSize);
    }

    /*--------------------------------------
    * view
    * --------------------------------------*/
    class TabViewHolder {
        View rootView;
        TextView titleView;
        RemoteImageView coverImage;
        private TextView extraTitle;
        private TextView extraSubtitle;
        RadioGroup tabGroup;
        TextView firstLine;
        TextView secondLine;
        RadioButton shiTab;
        RadioButton allTab;
    }

    private void initView() {
        // The holder must be filled before the listener is attached, since the listener writes to
        // its lines and tabs.
        meHolder = new TabViewHolder();
        meHolder.firstLine = (TextView) findViewById(R.id.line1);
        meHolder.secondLine = (TextView) findViewById(R.id.line2);

        meHolder.shiTab = (RadioButton) findViewById(R.id.shi_cout);
        meHolder.allTab = (RadioButton) findViewById(R.id.all_cout);
        meHolder.tabGroup = (RadioGroup) findViewById(R.id.group);

        meHolder.tabGroup.setOnCheckedChangeListener(mTabChangeListener);
    }

    /*--------------------------------------
   * 公告
   * --------------------------------------*/
    private void loadPublicPageData(int page, int pageSize) {
        // The department number is read from the application's area entity, so that entity must
        // exist before any load.
        ApiClient.loadInformationList(this, mInfoType, App.getApplication().getAreaSpecialEntity().departmentNo, page,
                pageSize, new ResponseCallback<ClueListResponse>() {
                    @Override
                    public void onSuccess(ClueListResponse clueListResponse) {
                        // A reply that arrives after the activity started finishing is dropped, so
                        // no views on a closing screen are updated.
                        if (isFinishing()) {
                            return;
                        }

                        if (clueListResponse.isSuccess()) {
                            onDataSuccess(clueListResponse);
                        } else {
                            toastIfResumed(clueListResponse.getErrorMessage());
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        // A transport failure passes a null list and the exception to handleData.
                        handleData(null, exception);
                    }
                });
    }

    private void onDataSuccess(ClueListResponse clueListResponse) {
        if (clueListResponse.isSuccess()) {
            // onSuccess calls this only for successful replies, so the rows go to handleData with
            // no error.
            handleData(clueListResponse.response.getModule().rows, null);
        } else {
            handleData(null, clueListResponse.errorInfo);
        }
    }

    @Override
    protected void refreshData() {
        showWaiting();
        // Paging restarts at page 1, so a tab switch begins a fresh list instead of continuing the
        // old one.
        page = 1;
        loadData();
    }

    @Subscribe
    public void onEventMainThread(InformationDeletedEvent event) {
        if (mAdapter != null) {
            List<InformationVo> items = mAdapter.getData();
            InformationVo entity = null;
            if (items != null) {
                // keep the last item whose id matches the deleted one
                for (InformationVo item : items) {
                    if (item.information.id == event.informationId) {
                        entity = item;
                    }
                }
                // At most one entry is removed even when several share the id, and the adapter is
                // redrawn only when something was removed.
                if (entity != null) {
                    mAdapter.getData().remove(entity);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The detail screen gets the item's own info type and id, not the tab's mInfoType.
        super.onItemClick(adapter, view, position);
        InformationVo clue = (InformationVo) adapter.getData().get(position);
        NoticeDetailActivity.launch(this, clue.information.infoType, clue.information.id);
    }
}
