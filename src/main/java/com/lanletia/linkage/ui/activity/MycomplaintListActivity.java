/*
 * Shows the complaint records tied to a phone number passed in by launch, and opens the detail
 * screen when a row is tapped. onCreate reads the phone from the intent, binds an initially empty
 * adapter, then issues one HTTP request. The response either refills the shared mList and
 * refreshes the adapter, or switches to a blank view. That blank view is inflated from a ViewStub
 * on first use and reused afterwards. The error state adds a reload button that runs the same
 * request again.
 */
package com.lanletia.linkage.ui.activity;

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

import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.LetterListEntity;
import com.lanletia.linkage.util.ListUtils;
import com.lanletia.linkage.util.TimeFormatter;
import com.lanletia.linkage.network.HttpRequest;
import com.lanletia.linkage.network.NoDataException;
import com.lanletia.linkage.network.ResponseMessage;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.mobilelibrary.util.NetworkUtils;
import com.lanletia.mobilelibrary.util.StringUtils;
import com.lanletia.mobilelibrary.widget.DrawableCenterTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *功能描述：供用户查看自己的信访查询结果
 */
public class MycomplaintListActivity extends ActionBarActivity {

    private ListView lvComplaint;
    private TextView textError;
    private View errorView;
    private DrawableCenterTextView reloadButton;
    /**
     * Shared between the request callback and the adapter. It stays null until the first
     * successful response, and getCount treats null as zero rows.
     */
    private List<LetterListEntity> mList;
    private ComplaintListAdapter mOneAdapter;
    private String mPhone;
    /**
     * Set from the tapped row just before the detail screen is opened.
     */
    private String infoCode;

    /**
     * Callers must pass the phone here; onCreate reads it from the "phone" extra before any
     * request is built.
     */
    public static void launch(Activity activity, String phone) {
        Intent intent = new Intent(activity, MycomplaintListActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }


    private void processIntent(Intent intent) {
        mPhone = intent.getStringExtra("phone");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The phone must be read before getOrganizationsList, because the request URL is built
        // from it.
        processIntent(getIntent());
        setContentView(R.layout.activity_complaint_list);
        //设置标题
        setTitle(R.string.query_result);
        initView();
        //访问接口，获取列表数据
        getOrganizationsList();

    }

    /**
     * 初始化视图组件内容
     */
    private void initView() {
        lvComplaint = (ListView) findViewById(R.id.listview_one);
        mOneAdapter = new ComplaintListAdapter();
        lvComplaint.setAdapter(mOneAdapter);
    }

    /**
     * 通过网络获取数据
     */
    private void getOrganizationsList() {
        // With no network, no request is made and the error view with a reload button is shown
        // instead.
        if (NetworkUtils.isNetworkAvailable(this)) {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("phone_num", mPhone);
            StringBuilder sb = new StringBuilder();
            // Parameters are appended as ";key=value" pairs after a leading ";", and the trailing
            // ";" is then removed. With one parameter and phone "123" the suffix is
            // ";phone_num=123".
            sb.append(";");
            for (Map.Entry<String, String> e : paramMap.entrySet()) {
                sb.append(e.getKey()).append("=").append(e.getValue()).append(";");
            }
            sb.deleteCharAt(sb.lastIndexOf(";"));

            HttpRequest request = new HttpRequest(ApiClient.URL_COMPLAINT_LIST + sb.toString(), null, this,
                    new HttpRequest.ResponseListener() {

                        @Override
                        public void onSuccess(ResponseMessage responseMessage, int type) {
                            List<LetterListEntity> list = responseMessage.getList(LetterListEntity.class);
                            // The existing list object is cleared rather than replaced, so the
                            // adapter keeps reading the same instance.
                            if (mList != null) {
                                mList.clear();
                            } else {
                                mList = new ArrayList<>();
                            }
                            if (ListUtils.isEmpty(list)) {
                                showNoDataView();
                            } else {
                                lvComplaint.setVisibility(View.VISIBLE);
                                // 给数据赋值
                                showNormal();
                                mList.addAll(list);
                                mOneAdapter.notifyDataSetChanged();
                                // Scrolls back to the top, so a reload does not keep an old scroll
                                // position.
                                lvComplaint.setSelection(0);
                            }
                        }

                        @Override
                        public void onFailure(Exception e, int type) {
                            // NoDataException is treated as an empty result, not as a failure, so
                            // no reload button is shown.
                            if (e instanceof NoDataException) {
                                showNoDataView();
                            } else {
                                showErrorView(getString(R.string.query_result_fail));
                            }
                        }
                    });
            request.execute();
        } else {
            showErrorView(getString(R.string.errcode_network_unavailable));
        }
    }

    /**
     * Hides the list and shows the shared blank view with the no-data message. The ViewStub is
     * inflated only the first time, because after inflating it is no longer in the layout and
     * findViewById returns null.
     */
    private void showNoDataView() {
        lvComplaint.setVisibility(View.GONE);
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

    private void setNoDataMsg() {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(R.string.lazy_refresh_no_data_area);
        Drawable drawable =
                getResources().getDrawable(com.lanletia.mobilelibrary.R.drawable.ic_no_data);
        if (drawable != null) {
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its
            // intrinsic size first; otherwise the icon would not appear.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            textError.setCompoundDrawables(null, drawable, null, null);
        }
        reloadButton = (DrawableCenterTextView) errorView.findViewById(
                R.id.btn_reload);
        // No-data is a final state, so the reload button from a previous error is hidden.
        reloadButton.setVisibility(View.GONE);
    }

    /**
     * Same lazy inflation as showNoDataView, but with the network icon and a visible reload
     * button. The message is also passed to toastIfResumed before the view changes.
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
     * Only hides the blank view; the caller makes the list visible itself.
     */
    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void setErrorMsg(String msg) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(msg);
        Drawable drawable =
                getResources().getDrawable(com.lanletia.mobilelibrary.R.drawable.ic_no_network);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            textError.setCompoundDrawables(null, drawable, null, null);
        }
        reloadButton = (DrawableCenterTextView) errorView.findViewById(
                R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        // Reload runs the full request again, including the network check, so a retry while
        // offline just shows this view again.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrganizationsList();
            }
        });
    }

    /**
     * The adapter is also the click listener for every row, and it finds the tapped row through a
     * position stored in the view's tags.
     */
    public class ComplaintListAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ComplaintViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MycomplaintListActivity.this).inflate(R.layout.item_complaint_list, null);
                holder = ComplaintViewHolder.createFromView(convertView);
            } else {
                holder = (ComplaintViewHolder) convertView.getTag();
            }
            // The position is set on every bind, recycled rows included, so a click always
            // resolves to the row currently shown.
            convertView.setTag(R.id.position, position);
            convertView.setOnClickListener(this);
            // Only the first row shows its divider.
            holder.divider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            if (!StringUtils.isEmpty(mList.get(position).status)) {
                holder.statusText.setTextColor(ActivityCompat.getColor(mContext,LetterListEntity.getStateColorRes(mList.get(position).status)));
                holder.statusText.setText(mList.get(position).status);
            } else {
                holder.statusText.setText("");
            }
            if (!StringUtils.isEmpty(mList.get(position).petitionDate)) {

                // petitionDate is parsed as a long value before it is passed to
                // TimeFormatter.formatDate.
                holder.timeText.setText(TimeFormatter.formatDate(Long.parseLong(mList.get(position).petitionDate)));
            } else {
                holder.timeText.setText("");
            }
            if (!StringUtils.isEmpty(mList.get(position).title)) {
                holder.contentText.setText(mList.get(position).title);
            } else {
                holder.contentText.setText("");
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag(R.id.position);
            infoCode = mList.get(position).infoCode;
                ComplaintDetailActivity.launch(MycomplaintListActivity.this,infoCode);
        }
    }

    /**
     * Row view cache. createFromView stores the holder as the view's default tag, which getView
     * reads back for recycled rows.
     */
    private static class ComplaintViewHolder {
        View divider;
        TextView statusText;
        TextView timeText;
        TextView contentText;
        public static ComplaintViewHolder createFromView(View view) {
            ComplaintViewHolder holder = new ComplaintViewHolder();
            holder.divider = view.findViewById(R.id.divider);
            holder.statusText = (TextView) view.findViewById(R.id.status);
            holder.timeText = (TextView) view.findViewById(R.id.publish_time);
            holder.contentText = (TextView) view.findViewById(R.id.content);
            view.setTag(holder);
            return holder;
        }
    }

}
