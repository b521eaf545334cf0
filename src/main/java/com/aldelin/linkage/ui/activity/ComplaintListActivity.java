/*
 * Lists the complaints reported under a phone number, falling back to the signed-in user's mobile
 * when none is passed. onCreate resolves the phone, adds a query button to the action bar, binds
 * the ListView to OneAdapter and starts the load. getOrganizationsList sends user_id, loginname
 * and letter_type as a semicolon suffix. A non-empty result refills mList, which the adapter reads
 * directly. Empty results, ApiException and other failures switch to a shared blank view. Tapping
 * a row passes that row's cxm value to ComplaintQueryDetailActivity.
 */
package com.aldelin.linkage.ui.activity;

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

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.LetterListEntity;
import com.aldelin.linkage.network.ApiException;
import com.aldelin.linkage.network.RequestNetUtils;
import com.aldelin.linkage.network.ResponseMessage;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.util.StringUtils;
import com.aldelin.mobilelibrary.widget.DrawableCenterTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能:我要投诉->我上报的投诉->按手机号查询
 * 包名:com.aldelin.linkage.ui.activity
 */
public class ComplaintListActivity extends ActionBarActivity {
    private View errorView;
    private TextView textError;
    private DrawableCenterTextView reloadButton;
    private ListView lvComplaint;
    /**
     * mPhone is fixed in processIntent; infoCode only holds the cxm of the last tapped row.
     */
    private String mPhone, infoCode;
    /**
     * Shared with OneAdapter; null until the first successful response, which getCount treats as
     * zero rows.
     */
    private List<LetterListEntity> mList;
    private OneAdapter mOneAdapter;

    public static void launch(Activity activity, String mPhone) {
        Intent intent = new Intent(activity, ComplaintListActivity.class);
        intent.putExtra("phone", mPhone);
        activity.startActivity(intent);
    }

    /**
     * An empty or missing "phone" extra falls back to the user's mobile, so opening this screen
     * without launch still queries the current user.
     */
    private void processIntent(Intent intent) {
        mPhone = intent.getStringExtra("phone");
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
        // The button opens ComplaintQueryPhoneActivity with a plain intent that carries no extras.
        ActionBarHost.RightButton rightButton =
                new ActionBarHost.RightButton(getString(R.string.btn_query), 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ComplaintListActivity.this, ComplaintQueryPhoneActivity.class));
                    }
                });
        mActionBarHost.addRightButton(rightButton);
    }

    private void initView() {
        lvComplaint = (ListView) findViewById(R.id.listview_one);
        // The adapter reads mList, which is still null here, so the list starts empty.
        mOneAdapter = new OneAdapter();
        lvComplaint.setAdapter(mOneAdapter);
    }

    /**
     * 获取当前用户上报的投诉列表
     */
    private void getOrganizationsList() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            Map<String, String> map = new HashMap<>();
            map.put("user_id", user.getId());
            // loginname is the resolved phone, which can differ from the user's own mobile when
            // launch passed one; letter_type is always "1".
            map.put("loginname", mPhone);
            map.put("letter_type", "1");

            // Uses the same suffix scheme as the detail screen: a leading semicolon, then
            // "key=value;" per pair, with the trailing semicolon removed. For example:
            // ";user_id=7;loginname=138;letter_type=1". The pair order is set by HashMap
            // iteration.
            StringBuilder sb = new StringBuilder();
            sb.append(";");
            for (Map.Entry<String, String> m : map.entrySet()) {
                sb.append(m.getKey()).append("=").append(m.getValue()).append(";");
            }
            sb.deleteCharAt(sb.lastIndexOf(";"));
            new RequestNetUtils(API.COMPLAINT__QUERY_PERSON + sb.toString(), null, this, new RequestNetUtils.OnResponseListener() {
                @Override
                public void onSuccess(ResponseMessage response, int id) {
                    List<LetterListEntity> list = response.getListData(LetterListEntity.class);
                    // Cleared before the emptiness check, so an empty response leaves mList empty
                    // while the list view is hidden.
                    if (mList != null) {
                        mList.clear();
                    } else {
                        mList = new ArrayList<>();
                    }
                    // A null or empty result shows the no-data view without a toast.
                    if (CollectionUtils.isEmpty(list)) {
                        showNoDataView();
                    } else {
                        lvComplaint.setVisibility(View.VISIBLE);
                        showNormal();
                        mList.addAll(list);
                        mOneAdapter.notifyDataSetChanged();
                        // Scrolls back to the first row after a reload.
                        lvComplaint.setSelection(0);
                    }
                }

                @Override
                public void onFailure(Exception error, int id) {
                    if (error instanceof ApiException) {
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
     * Hides the list and shows the shared blank view with the no-data text and no reload button,
     * inflating the stub on first use.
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

    /**
     * Bounds come from the intrinsic size because setCompoundDrawables needs them to draw the
     * icon.
     */
    private void setNoDataMsg() {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(R.string.lazy_refresh_no_data);
        Drawable topDraw = getResources().getDrawable(R.drawable.ic_no_data);
        if (topDraw != null) {
            topDraw.setBounds(0, 0, topDraw.getIntrinsicWidth(), topDraw.getIntrinsicHeight());
            textError.setCompoundDrawables(null, topDraw, null, null);
        }
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.GONE);
    }

    /**
     * Toasts, hides the list and shows the blank view with a reload button that reruns the
     * request.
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

    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the no-data variant, this sets the ic_no_network icon, and each call registers a new
     * reload listener.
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
        reloadButton.setVisibility(View.VISIBLE);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOrganizationsList();
            }
        });
    }

    /**
     * Reads mList directly and handles its own row clicks; each row view stores its position under
     * the R.id.position tag key so onClick can find the entry.
     */
    public class OneAdapter extends BaseAdapter implements View.OnClickListener {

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
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OneHolder holder;
            if (convertView == null) {
                // New rows get a holder cached as the view's plain tag, and recycled rows reuse
                // it. The keyed R.id.position tag is rewritten on every bind, so it always matches
                // the row's current position.
                convertView = LayoutInflater.from(ComplaintListActivity.this).inflate(R.layout.item_my_complaint_list, null);
                holder = OneHolder.findViewAndCache(convertView);
            } else {
                holder = (OneHolder) convertView.getTag();
            }
            convertView.setTag(R.id.position, position);
            convertView.setOnClickListener(this);
            // Only the first row shows its divider.
            holder.divider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // Every row shows the current user's nickname and header image rather than data from
            // the entry.
            holder.title.setText(user.getNickName());
            // Each field is reset to empty text when missing, because a recycled row would
            // otherwise keep the previous entry's values. The status color comes from the entity's
            // status-to-color mapping.
            if (!StringUtils.isEmpty(mList.get(position).status)) {
                holder.status.setTextColor(ActivityCompat.getColor(mContext, LetterListEntity.getStateColorRes(mList.get(position).status)));
                holder.status.setText(mList.get(position).status);
            } else {
                holder.status.setText("");
            }
            if (!StringUtils.isEmpty(mList.get(position).addDate)) {
                // addDate must be a numeric timestamp string for Long.parseLong.
                holder.publish_time.setText(ServerTimeUtils.TimeToDisplay(Long.parseLong(mList.get(position).addDate)));
            } else {
                holder.publish_time.setText("");
            }
            if (!StringUtils.isEmpty(mList.get(position).title)) {
                holder.content.setText(mList.get(position).title);
            } else {
                holder.content.setText("");
            }
            if (TextUtils.isEmpty(user.getHeaderUrl())) {
                holder.user_head.setImageResource(R.drawable.icon_default_user_head);
            } else {
                holder.user_head.setImageUri(user.getHeaderUrl());
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Reads back the position set in getView; the entry's cxm is kept in infoCode and
            // passed on.
            int position = (Integer) v.getTag(R.id.position);
            infoCode = mList.get(position).cxm;
            ComplaintQueryDetailActivity.launch(ComplaintListActivity.this, infoCode);
        }
    }

    /**
     * Caches a row's child views so that getView looks them up only once per inflated row.
     */
    private static class OneHolder {
        View divider;
        RemoteCircleImageView user_head;
        TextView title, status, publish_time, content;

        public static OneHolder findViewAndCache(View view) {
            OneHolder holder = new OneHolder();
            holder.divider = view.findViewById(R.id.divider);
            holder.user_head = (RemoteCircleImageView) view.findViewById(R.id.user_head);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.status = (TextView) view.findViewById(R.id.status);
            holder.publish_time = (TextView) view.findViewById(R.id.publish_time);
            holder.content = (TextView) view.findViewById(R.id.content);
            // Storing the holder as the view's plain tag is what the getTag() cast in getView
            // relies on.
            view.setTag(holder);
            return holder;
        }
    }
}
