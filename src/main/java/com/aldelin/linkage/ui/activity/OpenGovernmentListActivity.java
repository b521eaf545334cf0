/*
 * Shows a paged list of open-government entries filtered by the state string mState. Three tabs
 * select states "1", "2" and "3". The moudle_type intent extra maps 11–14 to states "4"–"7" and
 * hides the search header. Each tab change restyles the tabs, updates the title and reloads. Every
 * request re-derives mState from the checked tab before calling getGovermentList. Clicking an item
 * widget opens OpenGovernmentBrowserActivity with the current tab title and the item's detail URL.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.GovernmentAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.OpenGovernmentVo;
import com.aldelin.linkage.api.response.OpenGovernmentVoListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.BaseListActivity;
import com.aldelin.mobilelibrary.api.HError;

public class OpenGovernmentListActivity extends BaseListActivity<OpenGovernmentVo>
    implements GovernmentAdapter.onItemWidgetViewClickListener {
  private RadioButton mGovnews;
  private RadioButton mGovnotice;
  private RadioButton mGovissue;
  private TextView mLine1;
  private TextView mLine2;
  private TextView mLine3;
  /**
   * String resource id of the current tab's title. It is kept in step with setTitle so the browser
   * screen receives the same text.
   */
  private int mTitle;
  private LinearLayout mHeadLayout;
  private RadioGroup mTabGroup;
  /**
   * State code sent to the server. It defaults to "1", can be set from moudle_type, and is
   * overwritten by whichever tab is checked at load time.
   */
  private String mState = "1";
  /**
   * Read from the intent in initAdapter. initView also branches on it, so it only sees 11–14 if
   * initAdapter has already run; otherwise it is 0 and neither branch applies.
   */
  private int moudleType;

  private View.OnClickListener onItemClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // The clicked view's tag is read as an Integer position into the adapter. A position with no
      // item opens nothing.
      OpenGovernmentVo vo = mAdapter.getItem((Integer) v.getTag());
      if (vo != null) {
        OpenGovernmentBrowserActivity.start(OpenGovernmentListActivity.this,
            getResources().getString(mTitle), vo, vo.detailUrl);
      }
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mTitle = R.string.gov_news;
    setTitle(R.string.gov_news);
    initView();
  }

  @Override protected int getContentLayoutId() {
    return R.layout.activity_opengovernment_list;
  }

  @Override protected BaseQuickAdapter<OpenGovernmentVo, BaseViewHolder> initAdapter() {
    // Maps the module to a state: 11 gives "4", 12 gives "5", 13 gives "6" and 14 gives "7". Any
    // other value, including the default 0, leaves "1".
    moudleType = getIntent().getIntExtra("moudle_type", 0);
    if (moudleType == 11) {
      mState = "4";
    } else if (moudleType == 12) {
      mState = "5";
    } else if (moudleType == 13) {
      mState = "6";
    } else if (moudleType == 14) {
      mState = "7";
    }

    GovernmentAdapter governmentAdapter = new GovernmentAdapter(mDataList);
    governmentAdapter.setOnItemWidgetViewClickListener(this);
    return governmentAdapter;
  }

  @Override protected void loadData() {
    loadPageData(page, pageSize);
  }

  private void initView() {
    mHeadLayout = (LinearLayout) findViewById(R.id.head_seach);
    mLine1 = (TextView) findViewById(R.id.line1);
    mLine2 = (TextView) findViewById(R.id.line2);
    mLine3 = (TextView) findViewById(R.id.line3);
    mGovnews = (RadioButton) findViewById(R.id.govnews_tabRb);
    mGovnotice = (RadioButton) findViewById(R.id.govnotice_tabRb);
    mGovissue = (RadioButton) findViewById(R.id.govissue_tabRb);
    mTabGroup = (RadioGroup) findViewById(R.id.group);
    mTabGroup.setOnCheckedChangeListener(mTabChangeListener);
    // Modules 11, 13 and 14 use the issue title and module 12 the notice title. All four hide the
    // search header.
    if (moudleType == 11||
        moudleType == 13||
        moudleType == 14) {
      setTitle(R.string.about_know_issue);
      mHeadLayout.setVisibility(View.GONE);
    } else if (moudleType == 12) {
      setTitle(R.string.about_know_notic);
      mHeadLayout.setVisibility(View.GONE);
    }
  }

  private void loadPageData(int page, int pageSize) {
    loadPublicPageData(page, pageSize);
  }

  private void loadPublicPageData(int page, int pageSize) {
    // A checked tab always wins over the module state. For example, moudle_type 12 sends "5" only
    // while no tab is checked; with govnotice checked it sends "2".
    if ((mGovnews != null) && (mGovnotice != null) && (mGovissue != null)) {
      if (mGovnews.isChecked()) {
        mState = "1";
      } else if (mGovnotice.isChecked()) {
        mState = "2";
      } else if (mGovissue.isChecked()) {
        mState = "3";
      }
    }
    API.getGovermentList(this, mState, page, pageSize,
        new SimpleResponseListener<OpenGovernmentVoListResponse>() {
          @Override public void onSuccess(OpenGovernmentVoListResponse response) {
            onDataSuccess(response);
          }

          @Override public void onError(HError error) {
            onDataError(error);
          }
        });
  }

  private void onDataSuccess(OpenGovernmentVoListResponse response) {
    if (response.isSuccess()) {
      // The empty view's no-data text and icon are set before handleData, so an empty successful
      // page shows that status.
      mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area_sr, R.drawable.ic_no_data);
      handleData(response.response.getModule().rows, null);
    } else {
      onDataError(response.errorInfo);
    }
  }

  private void onDataError(Exception error) {
    // Only HError instances add the network-failure toast. Every error still reaches handleData
    // with null rows.
    if (error instanceof HError) {
      toastIfResumed(R.string.network_failure);
    }
    handleData(null, error);
  }

  private RadioGroup.OnCheckedChangeListener mTabChangeListener =
      new RadioGroup.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
          // Every check change reloads from scratch. The load reads the tabs' checked state, which
          // is already updated when this callback runs, so the new tab's state is requested.
          refreshData();
          switch (checkedId) {
            case R.id.govnews_tabRb: {
              mLine1.setBackgroundResource(R.color.theme_color_sr);
              mLine2.setBackgroundResource(R.color.white);
              mLine3.setBackgroundResource(R.color.white);
              mGovnews.setTextColor(getResources().getColor(R.color.theme_color_sr));
              mGovnotice.setTextColor(getResources().getColor(R.color.text_color_secondary));
              mGovissue.setTextColor(getResources().getColor(R.color.text_color_secondary));
              mTitle = R.string.gov_news;
              setTitle(R.string.gov_news);
              break;
            }
            case R.id.govnotice_tabRb: {
              mLine1.setBackgroundResource(R.color.white);
              mLine2.setBackgroundResource(R.color.theme_color_sr);
              mLine3.setBackgroundResource(R.color.white);
              mGovnews.setTextColor(getResources().getColor(R.color.text_color_secondary));
              mGovnotice.setTextColor(getResources().getColor(R.color.theme_color_sr));
              mGovissue.setTextColor(getResources().getColor(R.color.text_color_secondary));
              mTitle = R.string.gov_notice;
              setTitle(R.string.gov_notice);
              break;
            }
            case R.id.govissue_tabRb: {
              mLine1.setBackgroundResource(R.color.white);
              mLine2.setBackgroundResource(R.color.white);
              mLine3.setBackgroundResource(R.color.theme_color_sr);
              mGovnews.setTextColor(getResources().getColor(R.color.text_color_secondary));
              mGovnotice.setTextColor(getResources().getColor(R.color.text_color_secondary));
              mGovissue.setTextColor(getResources().getColor(R.color.theme_color_sr));
              mTitle = R.string.gov_issue;
              setTitle(R.string.gov_issue);
              break;
            }
          }
        }
      };

  /**
   * The adapter obtains its item widget listener through this method.
   */
  @Override public View.OnClickListener onItemClickListener() {
    return onItemClickListener;
  }
}
