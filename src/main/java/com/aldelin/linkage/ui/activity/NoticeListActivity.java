/*
 * Shows a paged list of notices that can be filtered by a type code. Two radio tabs set mInfoType
 * to 1 or 4 and reload from page 1. loadData requests the current page with that type and the
 * area's department number, then passes the rows or the error to the inherited handleData. An
 * EventBus subscriber removes a notice once its detail screen reports it deleted. Tapping a row
 * opens NoticeDetailActivity with the notice's type and id.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.NoticeListAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.response.InformationVoListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventDeleteNotice;
import com.aldelin.linkage.ui.base.BaseListActivity;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.mobilelibrary.api.HError;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class NoticeListActivity extends BaseListActivity<InformationVo> {
  /**
   * Type filter sent with every request. It starts at 4 to match the all_cout tab, and the tab
   * listener sets it before each refresh.
   */
  long mInfoType = 4;
  private ViewHolder meHolder;

  class ViewHolder {
    TextView line1;
    TextView line2;
    RadioButton shi_cout;
    RadioButton all_cout;
    RadioGroup mTabGroup;
    TextView content;
    RemoteImageView mivcontent;
    private TextView msg;
    private TextView title;
    View divider;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.module_propaganda);
    initView();
  }

  @Override protected int getContentLayoutId() {
    return R.layout.activity_notice_list;
  }

  @Override protected BaseQuickAdapter<InformationVo, BaseViewHolder> initAdapter() {
    // Overrides the inherited page size, so every loadData request asks for 15 rows per page.
    pageSize = 15;
    NoticeListAdapter noticeAdapter = new NoticeListAdapter(mDataList);
    return noticeAdapter;
  }

  @Override protected void loadData() {
    loadPublicPageData(page, pageSize);
  }

  private void initView() {
    meHolder = new ViewHolder();
    meHolder.line1 = (TextView) findViewById(R.id.line1);
    meHolder.line2 = (TextView) findViewById(R.id.line2);
    meHolder.shi_cout = (RadioButton) findViewById(R.id.shi_cout);
    meHolder.all_cout = (RadioButton) findViewById(R.id.all_cout);
    meHolder.mTabGroup = (RadioGroup) findViewById(R.id.group);
    meHolder.mTabGroup.setOnCheckedChangeListener(mTabChangeListener);
  }

  private RadioGroup.OnCheckedChangeListener mTabChangeListener =
      new RadioGroup.OnCheckedChangeListener() {
        // The last tab id handled. It starts at 0, so the first check of any tab counts as a
        // change, and a repeated callback for the same id is ignored without a second reload.
        private int currentId;

        @Override public void onCheckedChanged(RadioGroup group, int id) {
          if (currentId != id) {
            currentId = id;
            switch (id) {
              case R.id.shi_cout:
                // mInfoType must be set before refreshData, because the refresh reaches
                // loadPublicPageData, which reads it when it builds the request.
                mInfoType = 1;
                refreshData();
                meHolder.line1.setBackgroundResource(R.color.white);
                meHolder.line2.setBackgroundResource(R.color.theme_color);
                meHolder.shi_cout.setTextColor(getResources().getColor(R.color.theme_color));
                meHolder.all_cout.setTextColor(
                    getResources().getColor(R.color.text_color_secondary));
                break;
              case R.id.all_cout:
                mInfoType = 4;
                refreshData();
                meHolder.line1.setBackgroundResource(R.color.theme_color);
                meHolder.line2.setBackgroundResource(R.color.white);
                meHolder.shi_cout.setTextColor(
                    getResources().getColor(R.color.text_color_secondary));
                meHolder.all_cout.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            }
          }
        }
      };

  /**
   * The department number is read from the application object on each call. The list follows the
   * current area rather than the one in effect when the screen opened.
   */
  private void loadPublicPageData(int page, int pageSize) {
    API.getNoticesList(this, mInfoType,
        App.getApplication().getAreaSpecialEntity().departmentNo, page, pageSize,
        new SimpleResponseListener<InformationVoListResponse>() {
          @Override public void onSuccess(InformationVoListResponse response) {
            // Only the success path is guarded against a finishing activity. onError hands the
            // error to handleData in every case.
            if (!isFinishing()) {
              if (response.isSuccess()) {
                onDataSuccess(response);
              } else {
                toastIfResumed(response.getErrorMessage());
                // An unsuccessful response is toasted only while resumed, then reported with null
                // rows and the response's error info.
                handleData(null, response.errorInfo);
              }
            }
          }

          @Override public void onError(HError error) {
            handleData(null, error);
          }
        });
  }

  private void onDataSuccess(InformationVoListResponse response) {
    if (response.isSuccess()) {
      // Rows come from the response module's rows list and are paired with a null error.
      handleData(response.response.getModule().rows, null);
    } else {
      handleData(null, response.errorInfo);
    }
  }

  @Override protected void refreshData() {
    showWaiting();
    // Resetting page to 1 after showing the waiting state makes loadData fetch the first page for
    // the current filter.
    page = 1;
    loadData();
  }

  /**
   * Scans every loaded item and keeps the last one whose information id equals the event's
   * noticeId. It removes that item from the adapter's list and redraws. If nothing matches, or the
   * adapter or its data is null, the list stays unchanged.
   */
  @Subscribe public void onEventMainThread(EventDeleteNotice event) {
    if (mAdapter != null) {
      List<InformationVo> informationVoList = mAdapter.getData();
      InformationVo deleInformation = null;
      if (informationVoList != null) {
        for (InformationVo vo : informationVoList) {
          if (vo.information.id == event.noticeId) {
            deleInformation = vo;
          }
        }
        if (deleInformation != null) {
          mAdapter.getData().remove(deleInformation);
          mAdapter.notifyDataSetChanged();
        }
      }
    }
  }

  @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    super.onItemClick(adapter, view, position);
    // position indexes the adapter's data list, and the item's information supplies both values
    // passed to the detail screen.
    InformationVo info = ((InformationVo) adapter.getData().get(position));
    NoticeDetailActivity.launch(this,info.information.infoType,info.information.id);
  }
}
