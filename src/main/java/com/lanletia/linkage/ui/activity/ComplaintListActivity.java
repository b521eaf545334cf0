/*
 * Lists the complaint letters for a phone number and opens a detail screen when a row is tapped.
 * onCreate resolves the phone, from the intent extra or else the signed-in user, then adds a query
 * button, binds the adapter and sends one HTTP request. A successful response refills the shared
 * mList that the adapter reads. An empty result or a NoDataException switches to a no-data view,
 * and other failures or an offline device switch to an error view with a reload button. Both views
 * come from one ViewStub that is inflated once and then cached in errorView.
 */
package com.lanletia.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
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
import com.lanletia.linkage.utils.ListUtils;
import com.lanletia.linkage.utils.TimeFormatter;
import com.lanletia.linkage.network.HttpRequest;
import com.lanletia.linkage.network.NoDataException;
import com.lanletia.linkage.network.ResponseMessage;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.linkage.widget.RemoteCircleImageView;
import com.lanletia.mobilelibrary.utils.NetworkUtils;
import com.lanletia.mobilelibrary.utils.StringUtils;
import com.lanletia.mobilelibrary.widget.DrawableCenterTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:我的投诉
 */
public class ComplaintListActivity extends ActionBarActivity {
    /**
     * Phone sent as the loginname parameter; resolved in processIntent before any request.
     */
    private String mPhone;
    private ListView lvComplaint;
    private ComplaintListAdapter mOneAdapter;
    /**
     * Stays null until the first successful response; getCount treats null as zero rows.
     */
    private List<LetterListEntity> mList;
    /**
     * Holds the code of the row tapped most recently, passed on to the detail screen.
     */
    private String infoCode;
    private View errorView;
    private TextView textError;
    private DrawableCenterTextView reloadButton;

    /**
     * The extra key must match the one read in processIntent.
     */
    public static void launch(Activity activity, String phone) {
        Intent intent = new Intent(activity, ComplaintListActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }

    private void processIntent(Intent intent) {
        mPhone = intent.getStringExtra("phone");
        // An empty or absent extra falls back to the signed-in user's mobile, so launching without
        // a phone lists the user's own letters.
        if (StringUtils.isEmpty(mPhone)) {
            mPhone = user.getMobile();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processIntent(getIntent());
        setContentView(R.layout.activity_complaint_list);
        setTitle(R.string.my_complaint);
        initActionBar();
        initView();
        getOrganizationsList();
    }

    private void initActionBar() {
        // The 0 is passed where an icon would go; tapping the button opens the phone query screen.
        ActionBarHost.ActionBarButton queryBtn = new ActionBarHost.ActionBarButton(
                getString(R.string.btn_query), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ComplaintListActivity.this, ComplaintQueryPhoneActivity.class));
            }
        });
        mActionBarHost.addButton(queryBtn);
    }

    private void initView() {
        lvComplaint = (ListView) findViewById(R.id.listview_one);
        // Bound before the request, so the list starts with zero rows until mList is filled.
        mOneAdapter = new ComplaintListAdapter();
        lvComplaint.setAdapter(mOneAdapter);
    }

    private void getOrganizationsList() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showErrorView(getString(R.string.errcode_network_unavailable));
            return;
        }
        // Sends the user id, the phone and letter_type "1". HashMap gives no fixed order, so the
        // key segments in the URL may appear in any order.
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", user.getId());
        params.put("loginname", mPhone);
        params.put("letter_type", "1");
        // Builds ";key=value;key=value;..." and then removes the last ";". For instance, two pairs
        // give ";a=1;b=2;" and then ";a=1;b=2".
        StringBuilder paramsBuf = new StringBuilder();
        paramsBuf.append(";");
        for (Map.Entry<String, Object> param : params.entrySet()) {
            paramsBuf.append(param.getKey());
            paramsBuf.append("=");
            paramsBuf.append(param.getValue());
            paramsBuf.append(";");
        }
        paramsBuf.deleteCharAt(paramsBuf.lastIndexOf(";"));
        HttpRequest httpRequest = new HttpRequest(ApiClient.LETTER_LIST
                + paramsBuf.toString(), null, this,
                new HttpRequest.ResponseListener() {
                    @Override
                    public void onSuccess(ResponseMessage resp,
                                          int weight) {
                        List<LetterListEntity> list = resp.getList(LetterListEntity.class);
                        // The list is emptied before the emptiness check, so an empty result also
                        // discards the rows from an earlier load.
                        if (mList != null) {
                            mList.clear();
                        } else {
                            mList = new ArrayList<>();
                        }
                        // A successful but empty list is shown the same way as a NoDataException
                        // failure.
                        if (ListUtils.isEmpty(list)) {
                            showNoDataView();
                        } else {
                            // Undoes the hiding done by an earlier error or no-data state before
                            // the rows are refreshed.
                            lvComplaint.setVisibility(View.VISIBLE);
                            showNormal();
                            mList.addAll(list);
                            mOneAdapter.notifyDataSetChanged();
                            // Scrolls back to the first row after a reload.
                            lvComplaint.setSelection(0);


                        }
                    }

                    @Override
                    public void onFailure(Exception exc,
                                          int weight) {
                        if (exc instanceof NoDataException) {
                            showNoDataView();
                        } else {
                            // Any failure other than NoDataException shows the generic failure
                            // text.
                            showErrorView(getString(R.string.query_result_fail));
                        }
                    }
                });
        httpRequest.execute();
    }

    /**
     * 显示无数据View
     */
    private void showNoDataView() {
        // The list is hidden first so that only the blank view is visible.
        lvComplaint.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setNoDataMsg();
        } else {
            // The stub is found only before its first inflation; afterwards errorView is reused.
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_blank);
            if (viewStub != null) {
                errorView = viewStub.inflate();
                setNoDataMsg();
            }
        }
    }

    private void setNoDataMsg() {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        // Only called once errorView is non-null. The no-data text replaces any error message, and
        // the reload button is hidden until setErrorMsg shows it again.
        textError.setText(R.string.lazy_refresh_no_data);
        Drawable d = getResources().getDrawable(R.drawable.ic_no_data);
        if (d != null) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            textError.setCompoundDrawables(null, d, null, null);
        }
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.GONE);
    }

    /**
     * 显示错误消息
     *
     * @param msg
     */
    private void showErrorView(String msg) {
        // The toast appears even when the stub cannot be found.
        toastIfResumed(msg);
        lvComplaint.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(msg);
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_blank);
            if (viewStub != null) {
                errorView = viewStub.inflate();
                setErrorMsg(msg);
            }
        }
    }

    /**
     * 隐藏错误信息
     */
    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置错误消息
     *
     * @param msg
     */
    private void setErrorMsg(String msg) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(msg);
        // The network icon is used for every error message, including the generic query failure.
        Drawable d = getResources().getDrawable(R.drawable.ic_no_network);
        if (d != null) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            textError.setCompoundDrawables(null, d, null, null);
        }
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        // The listener is replaced on each call; a click repeats the whole request, including the
        // network check.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrganizationsList();
            }
        });
    }

    /**
     * Serves as the click listener for every row, finding the tapped item through a position tag
     * rather than through per-row listeners.
     */
    public class ComplaintListAdapter extends BaseAdapter implements
            View.OnClickListener {

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Indexes mList directly; the ListView calls it only for positions below getCount, and
            // that count is zero while mList is null.
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ComplaintItemHolder itemHolder;
            // Holder pattern: a new row gets a holder stored as its plain tag, and a recycled row
            // reads the holder back.
            if (convertView == null) {
                convertView = LayoutInflater.from(ComplaintListActivity.this).inflate(
                        R.layout.item_my_complaint_list, null);
                itemHolder = ComplaintItemHolder.bind(convertView);
            } else {
                itemHolder = (ComplaintItemHolder) convertView.getTag();
            }
            // The position goes under the R.id.position key, which keeps it apart from the holder
            // in the plain tag; onClick reads it back.
            convertView.setTag(R.id.position, position);
            convertView.setOnClickListener(this);
            // Only the first row shows the divider; other rows hide it explicitly because views
            // are recycled.
            if (position == 0) {
                itemHolder.divider.setVisibility(View.VISIBLE);
            } else {
                itemHolder.divider.setVisibility(View.GONE);
            }
            // Every row shows the signed-in user's nickname and avatar rather than data from the
            // letter.
            itemHolder.title.setText(user.getNickName());
            // An empty status, date or title clears that view, so a recycled row does not keep
            // the value from its previous row.
            if (!StringUtils.isEmpty(mList.get(position).status)) {
                itemHolder.status.setTextColor(ActivityCompat.getColor(mContext,
                        LetterListEntity.getStateColorRes(mList.get(position).status)));
                itemHolder.status.setText(mList.get(position).status);
            } else {
                itemHolder.status.setText("");
            }
            if (!StringUtils.isEmpty(mList.get(position).addDate)) {
                // addDate must be a string of digits, or Long.parseLong throws
                // NumberFormatException.
                itemHolder.publishTime.setText(TimeFormatter.formatDate(Long.parseLong(mList.get(position).addDate)));
            } else {
                itemHolder.publishTime.setText("");
            }
            if (!StringUtils.isEmpty(mList.get(position).title)) {
                itemHolder.content.setText(mList.get(position).title);
            } else {
                itemHolder.content.setText("");
            }
            // Without a header URL the default avatar is set, which also replaces an image left on
            // a recycled row.
            if (TextUtils.isEmpty(user.getHeaderUrl())) {
                itemHolder.userHead.setImageResource(R.drawable.icon_default_user_head);
            } else {
                itemHolder.userHead.setImageUri(user.getHeaderUrl());
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The tag was boxed from an int in getView, so the cast unboxes it.
            int position = (int) v.getTag(R.id.position);
            // The letter's cxm field becomes the code handed to the detail screen.
            infoCode = mList.get(position).cxm;
            ComplaintQueryDetailActivity.launch(ComplaintListActivity.this, infoCode);
        }
    }

    private static class ComplaintItemHolder {
        View divider;//分割线
        RemoteCircleImageView userHead;//头像
        TextView title;//标题
        TextView status;//状态
        TextView publishTime;//反映时间
        TextView content;

        /**
         * Looks up each child view once and stores the holder as the root's tag, so getView can
         * fetch it from a recycled row.
         */
        public static ComplaintItemHolder bind(View root) {
            ComplaintItemHolder itemHolder = new ComplaintItemHolder();
            itemHolder.divider = root.findViewById(R.id.divider);
            itemHolder.userHead = (RemoteCircleImageView) root.findViewById(R.id.user_head);
            itemHolder.title = (TextView) root.findViewById(R.id.title);
            itemHolder.status = (TextView) root.findViewById(R.id.status);
            itemHolder.publishTime = (TextView) root.findViewById(R.id.publish_time);
            itemHolder.content = (TextView) root.findViewById(R.id.content);
            root.setTag(itemHolder);
            return itemHolder;
        }
    }
}
