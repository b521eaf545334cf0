/*
 * Lets the user pick a department for a complaint. It fetches the department list for an area code
 * from the server and shows it; a tap posts the choice on EventBus and closes the screen. Request
 * parameters are put into the URL as semicolon-separated key=value pairs. One blank view, inflated
 * lazily from a ViewStub, serves both the no-data state and the error state. Only the error state
 * shows a reload button, which runs the fetch again.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.ComplaintCoomDeptEntity;
import com.aldelin.linkage.eventbus.EventComplaintDept;
import com.aldelin.linkage.network.ApiException;
import com.aldelin.linkage.network.RequestNetUtils;
import com.aldelin.linkage.network.ResponseMessage;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.widget.DrawableCenterTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ComplaintDepartmentActivity extends ActionBarActivity {

    private ListView lvDepartment;
    private OneAdapter mOneAdapter;
    private String mAreaCode;

    /**
     * Filled only when a row is tapped. While mDeptId is null, equals(null) is false, so no row
     * shows the check mark.
     */
    private String mDeptId;
    private String mDeptName;
    private String mCountyId;
    private String mDeptCodeInId;

    /**
     * Null until the stub is first inflated, then reused, because a ViewStub can be inflated only
     * once.
     */
    private View errorView;
    private TextView textError;
    private DrawableCenterTextView reloadButton;

    /**
     * Null until the first successful response, which leaves the adapter's count at 0.
     */
    private List<ComplaintCoomDeptEntity> mList;//职能部门列表
    /**
     * The area code goes under "areaCode", the key processIntent reads back.
     */
    public static void launch(Activity activity, String mAreaCode) {
        Intent intent = new Intent(activity, ComplaintDepartmentActivity.class);
        intent.putExtra("areaCode", mAreaCode);
        activity.startActivity(intent);
    }

    private void processIntent(Intent intent) {
        mAreaCode = intent.getStringExtra("areaCode");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processIntent(getIntent());
        setContentView(R.layout.activity_complaint_department);
        setTitle(R.string.input_department);

        lvDepartment = (ListView) findViewById(R.id.listview_one);
        mOneAdapter = new OneAdapter();
        lvDepartment.setAdapter(mOneAdapter);

        // The list is fetched as soon as the screen is built.
        getOrganizationsList();
    }

    /**
     * Hides the list, then shows the blank view, inflating the stub only on first use.
     */
    private void showNoDataView() {
        lvDepartment.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setNoDataMsg();
        } else {
            ViewStub viewStub = ((ViewStub) findViewById(R.id.vs_blank));
            if (viewStub != null) {
                errorView = viewStub.inflate();
                setNoDataMsg();
            }
        }
    }
    private void setNoDataMsg() {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(R.string.lazy_refresh_no_data_area);
        Drawable topDraw = getResources().getDrawable(R.drawable.ic_no_data);
        if (topDraw != null) {
            // setCompoundDrawables draws a drawable only within bounds set by the caller, so the
            // intrinsic size is applied first.
            topDraw.setBounds(0, 0, topDraw.getIntrinsicWidth(), topDraw.getIntrinsicHeight());
            textError.setCompoundDrawables(null, topDraw, null, null);
        }

        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        // For no data there is nothing to retry, so the reload button stays hidden.
        reloadButton.setVisibility(View.GONE);
    }

    private void showErrorView(String errorMsg) {
        // The message is toasted as well as written into the blank view.
        toastIfResumed(errorMsg);
        lvDepartment.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(errorMsg);
        } else {
            ViewStub viewStub = ((ViewStub) findViewById(R.id.vs_blank));
            if (viewStub != null) {
                errorView = viewStub.inflate();
                setErrorMsg(errorMsg);
            }
        }
    }

    /**
     * Only hides the blank view; the success path makes the list visible again on its own.
     */
    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the no-network icon and shows the reload button. Each call sets a new click listener in
     * place of the old one.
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
            public void onClick(View v) {
                getOrganizationsList();
            }
        });
    }
    /**
     * 从服务器获取职能部门列表
     */
    private void getOrganizationsList() {
        // When offline, no request is made and the error view appears at once.
        if (NetworkUtils.isNetworkAvailable(this)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("area_code", mAreaCode);
            map.put("type", "1");
            // Builds a suffix such as ";area_code=A;type=1;" and trims its last ";" to get
            // ";area_code=A;type=1". The pair order follows HashMap iteration, not the order of
            // the puts.
            StringBuilder sb = new StringBuilder();
            sb.append(";");
            for (Map.Entry<String, String> m :map.entrySet()) {
                sb.append(m.getKey()).append("=").append(m.getValue()).append(";");
            }
            // The map always holds two entries, so a trailing ";" is always there to remove.
            sb.deleteCharAt(sb.lastIndexOf(";"));
            RequestNetUtils netUtils = new RequestNetUtils(API.COMPLAINT__COOM_DEPT + sb.toString()
                    , null, this, new RequestNetUtils.OnResponseListener() {
                @Override
                public void onSuccess(ResponseMessage response, int id) {

                    List<ComplaintCoomDeptEntity> list = response.getListData(ComplaintCoomDeptEntity.class);
                    // Old rows are cleared even when the new list turns out empty.
                    if (mList != null) {
                        mList.clear();
                    } else {
                        mList = new ArrayList<>();
                    }
                    if (CollectionUtils.isEmpty(list)) {
                        showNoDataView();
                    } else {
                        lvDepartment.setVisibility(View.VISIBLE);
                        showNormal();
                        mList.addAll(list);
                        mOneAdapter.notifyDataSetChanged();
                        // Scrolls back to the first row after a reload.
                        lvDepartment.setSelection(0);
                    }
                }

                @Override
                public void onFailure(Exception e, int id) {
                    // An ApiException is shown as "no data" with no reload. Every other failure
                    // shows the error view with a retry button.
                    if (e instanceof ApiException) {
                        showNoDataView();
                    } else {
                        showErrorView(getString(R.string.query_result_fail));
                    }
                }
            });
            netUtils.doGetNetWorkRequest();
        } else {
            showErrorView(getString(R.string.errcode_network_unavailable));
        }
    }

    /**
     * Reads mList directly and also acts as the click listener for every row it builds.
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OneHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ComplaintDepartmentActivity.this).inflate(R.layout.item_select_all_department, null);
                holder = OneHolder.findViewAndCache(convertView);
            } else {
                holder = (OneHolder) convertView.getTag();
            }

            holder.oneName.setText(mList.get(position).deptName);
            holder.icon_selected.setVisibility(mList.get(position).deptId.equals(mDeptId) ? View.VISIBLE : View.GONE);
            // The position is stored under its own tag key, so it does not overwrite the holder
            // stored by the plain setTag.
            convertView.setTag(R.id.position,position);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Copies the tapped department into the fields, redraws so the check moves, posts the
            // four values as an EventComplaintDept and closes the screen.
            int position =(int)v.getTag(R.id.position);
            mDeptId = mList.get(position).deptId;
            mDeptName = mList.get(position).deptName;
            mCountyId = mList.get(position).countyId;
            mDeptCodeInId = mList.get(position).deptCodeInId;
            mOneAdapter.notifyDataSetChanged();
            EventComplaintDept event = new EventComplaintDept();
            event.deptName = mDeptName;
            event.countyId = mCountyId;
            event.deptId = mDeptId;
            event.deptCodeInId = mDeptCodeInId;
            EventBus.getDefault().post(event);
            finish();
        }
    }

    /**
     * Holds a row's views in its tag so recycled rows skip the lookups.
     */
    private static class OneHolder {

        TextView oneName;
        ImageView icon_selected;

        public static OneHolder findViewAndCache(View view) {
            OneHolder holder = new OneHolder();
            holder.oneName = (TextView) view.findViewById(R.id.tv_name);
            holder.icon_selected = (ImageView) view.findViewById(R.id.icon_selected);
            view.setTag(holder);
            return holder;
        }
    }
}
