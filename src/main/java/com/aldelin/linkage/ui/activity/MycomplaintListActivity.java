/*
 * Shows the complaints filed under a phone number handed over by launch, and opens the detail
 * screen for a tapped row. onCreate reads the phone, sets up the list and adapter, then
 * getOrganizationsList sends a GET request through RequestNetUtils. A successful response refills
 * mList, which OneAdapter reads directly. An empty result or an ApiException shows a no-data view.
 * Other failures and a missing network show an error view whose reload button repeats the request.
 * Both states reuse one errorView, inflated from a ViewStub on first need.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.LetterListEntity;
import com.aldelin.linkage.network.ApiException;
import com.aldelin.linkage.network.RequestNetUtils;
import com.aldelin.linkage.network.ResponseMessage;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.util.StringUtils;
import com.aldelin.mobilelibrary.widget.DrawableCenterTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MycomplaintListActivity extends ActionBarActivity {
  /** listview */
  private ListView lvComplaint;

  /** ListAdapter */
  private OneAdapter mOneAdapter;

  /** 列表数据 */
  private List<LetterListEntity> mList;


  /** errorView */
  private View errorView;

  /** 错误信息 */
  private TextView textError;

  /** 重新加载 */
  private DrawableCenterTextView reloadButton;

  /**
   * Holds the code of the last tapped complaint, set in OneAdapter.onClick before opening the
   * detail screen.
   */
  private String infoCode;

  private String mPhone;

  public static void launch(Activity activity,String phone) {
    Intent intent = new Intent(activity, MycomplaintListActivity.class);
    intent.putExtra("phone",phone);
    activity.startActivity(intent);
  }

  private void processIntent(Intent intent){
    mPhone = intent.getStringExtra("phone");
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    processIntent(getIntent());
    setContentView(R.layout.activity_complaint_list);
    setTitle(R.string.query_result);
    initView();
    // The request is sent once on creation; later loads only come from the reload button on the
    // error view.
    getOrganizationsList();
  }

  private void initView() {
    lvComplaint = (ListView) findViewById(R.id.listview_one);
    mOneAdapter = new OneAdapter();
    lvComplaint.setAdapter(mOneAdapter);
  }

  /**
   * 按手机号获取投诉列表
   */
  private void getOrganizationsList() {
    if (NetworkUtils.isNetworkAvailable(this)) {
      HashMap<String, String> map = new HashMap<>();
      map.put("phone_num", mPhone);
      // Builds matrix-style parameters: it starts with ";", appends "key=value;" per entry, then
      // removes the trailing ";". For phone "123" this gives ";phone_num=123". A null phone is
      // appended as the text "null".
      StringBuilder url = new StringBuilder();
      url.append(";");
      for (Map.Entry<String, String> m : map.entrySet()) {
        url.append(m.getKey()).append("=").append(m.getValue()).append(";");
      }
      url.deleteCharAt(url.lastIndexOf(";"));
      new RequestNetUtils(API.COMPLAINT__COOM_PHONE_LIST + url.toString(), null, this,
              new RequestNetUtils.OnResponseListener() {
                @Override public void onSuccess(ResponseMessage response, int statusCode) {
                  List<LetterListEntity> list =
                          response.getListData(LetterListEntity.class);
                  // The same list instance is kept because the adapter reads the mList field; it
                  // is emptied or created on every successful response before the new rows are
                  // added.
                  if (mList != null) {
                    mList.clear();
                  } else {
                    mList = new ArrayList<>();
                  }
                  if (CollectionUtils.isEmpty(list)) {
                    showNoDataView();
                  } else {
                    lvComplaint.setVisibility(View.VISIBLE);
                    showNormal();
                    mList.addAll(list);
                    mOneAdapter.notifyDataSetChanged();
                    //默认第一项目选中
                    lvComplaint.setSelection(0);
                  }
                }

                @Override public void onFailure(Exception exception, int statusCode) {
                  // An ApiException is treated as "no complaints" rather than as a failure, so it
                  // shows the no-data view without a reload button or toast.
                  if (exception instanceof ApiException) {
                    showNoDataView();
                  } else {
                    showErrorView(getString(R.string.query_result_fail));
                  }
                }
              }).doGetNetWorkRequest();
    } else {
      showErrorView(getString(R.string.errcode_network_unavailable));
    }
  }

  /**
   * 显示加载无数据页面
   */
  private void showNoDataView() {
    lvComplaint.setVisibility(View.GONE);
    // errorView is inflated from the ViewStub only once; later calls reuse it. If the stub is not
    // found, nothing is shown besides the hidden list.
    if (errorView != null) {
      errorView.setVisibility(View.VISIBLE);
      setNoDataMsg();
    } else {
      ViewStub viewStub = (ViewStub) findViewById(R.id.vs_blank);
      if (viewStub != null) {
        errorView = viewStub.inflate();
        setNoDataMsg();
      }
    }
  }

  /**
   * 无数据设置消息
   */
  private void setNoDataMsg() {
    textError = (TextView) errorView.findViewById(R.id.tv_error);
    textError.setText(R.string.lazy_refresh_no_data_area);
    Drawable topDraw = getResources().getDrawable(R.drawable.ic_no_data);
    if (topDraw != null) {
      // setCompoundDrawables uses the drawable's existing bounds, so they are set to its intrinsic
      // size first or the icon would not be drawn.
      topDraw.setBounds(0, 0, topDraw.getIntrinsicWidth(), topDraw.getIntrinsicHeight());
      textError.setCompoundDrawables(null, topDraw, null, null);
    }
    reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
    // The no-data state hides the reload button that setErrorMsg may have shown earlier on the
    // same shared view.
    reloadButton.setVisibility(View.GONE);
  }

  /**
   * 显示错误信息[网络异常,加载失败等]
   */
  private void showErrorView(String errorMsg) {
    toastIfResumed(errorMsg);
    lvComplaint.setVisibility(View.GONE);
    if (errorView != null) {
      errorView.setVisibility(View.VISIBLE);
      setErrorMsg(errorMsg);
    } else {
      ViewStub viewStub = (ViewStub) findViewById(R.id.vs_blank);
      if (viewStub != null) {
        errorView = viewStub.inflate();
        setErrorMsg(errorMsg);
      }
    }
  }

  /**
   * 正常显示
   */
  private void showNormal() {
    if (errorView != null) {
      errorView.setVisibility(View.GONE);
    }
  }

  /**
   * 错误信息设置消息
   */
  private void setErrorMsg(String errorMsg) {
    textError = (TextView) errorView.findViewById(R.id.tv_error);
    textError.setText(errorMsg);
    Drawable topDraw = getResources().getDrawable(R.drawable.ic_no_network);
    if (topDraw != null) {
      topDraw.setBounds(0, 0, topDraw.getIntrinsicWidth(), topDraw.getIntrinsicHeight());
      textError.setCompoundDrawables(null, topDraw, null, null);
    }
    reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
    // Unlike the no-data state, errors offer a retry that runs the full request again, including
    // the network check.
    reloadButton.setVisibility(View.VISIBLE);
    reloadButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        getOrganizationsList();
      }
    });
  }

  /** item 容器。 */
  private static class OneHolder {
    View divider;
    TextView status;
    TextView publish_time;
    TextView content;

    /**
     * Looks up the row views once and stores the holder as the view's plain tag, so recycled rows
     * skip the lookups.
     */
    public static OneHolder findViewAndCache(View convertView) {
      OneHolder holder = new OneHolder();
      holder.divider = convertView.findViewById(R.id.divider);
      holder.status = (TextView) convertView.findViewById(R.id.status);
      holder.publish_time = (TextView) convertView.findViewById(R.id.publish_time);
      holder.content = (TextView) convertView.findViewById(R.id.content);
      convertView.setTag(holder);
      return holder;
    }
  }

  /**
   * 自定义适配器
   */
  public class OneAdapter extends BaseAdapter implements View.OnClickListener {
    @Override public int getCount() {
      return mList == null ? 0 : mList.size();
    }

    @Override public Object getItem(int position) {
      return mList.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      OneHolder holder;
      if (convertView == null) {
        convertView =
                LayoutInflater.from(MycomplaintListActivity.this).inflate(R.layout.item_complaint_list, null);
        holder = OneHolder.findViewAndCache(convertView);
      } else {
        // On re-bind, get the ViewHolder back.
        holder = (OneHolder) convertView.getTag();
      }
      // The position goes under a keyed tag so it does not overwrite the holder stored as the
      // plain tag; onClick reads it back.
      convertView.setTag(R.id.position, position);
      convertView.setOnClickListener(this);
      // Only the first row shows its divider.
      holder.divider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
      if (!StringUtils.isEmpty(mList.get(position).status)) {
        holder.status.setTextColor(
                ActivityCompat.getColor(mContext, LetterListEntity.getStateColorRes(mList.get(position).status)));
        holder.status.setText(mList.get(position).status);
      } else {
        holder.status.setText("");
      }
      if (!StringUtils.isEmpty(mList.get(position).petitionDate)) {
        // petitionDate must be a numeric string, since it is parsed with Long.parseLong before
        // ServerTimeUtils formats it for display.
        holder.publish_time.setText(ServerTimeUtils.TimeToDisplay(Long.parseLong(mList.get(position).petitionDate)));
      } else {
        holder.publish_time.setText("");
      }
      if (!StringUtils.isEmpty(mList.get(position).title)) {
        holder.content.setText(mList.get(position).title);
      } else {
        holder.content.setText("");
      }
      return convertView;
    }

    @Override public void onClick(View v) {
      // Recycled rows get a fresh position tag in getView, so this always matches the row
      // currently shown.
      int position = (int) v.getTag(R.id.position);
      infoCode = mList.get(position).infoCode;
      ComplaintDetailActivity.launch(MycomplaintListActivity.this,infoCode);
    }
  }
}
