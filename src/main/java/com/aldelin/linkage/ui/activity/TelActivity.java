/*
 * Shows a grouped phone directory. updateData fetches up to 100 category entries for the current
 * area's department number, fillData appends them to mPhoneGroup, and the nested ExpandableAdapter
 * renders each category as a group with its companies as children. Tapping a child stores it in
 * mPhone and calls the inherited judgeCallPhonePermission. The inherited hook doCallPhoneResult
 * shows an action sheet whose call button dials mPhone. A failed load hides the list frame and
 * shows the shared error view, whose button retries.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.CategoryPhoneEntity;
import com.aldelin.linkage.api.entity.CommonPhone;
import com.aldelin.linkage.api.response.CategoryPhoneEntityListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.CustomPtrHeader;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.widget.ActionSheetDialog;
import com.aldelin.mobilelibrary.widget.ActionSheetHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class TelActivity extends ActionBarActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Wall-clock time of the last onResume; onPause subtracts it to get the time on screen.
     */
    private long mResumeTime;
    private ExpandableListView mListView;
    private ExpandableAdapter mAdapter;

    private TextView mCallPhone;

    /**
     * Backing list for the adapter, indexed by group position; fillData only appends to it.
     */
    private ArrayList<CategoryPhoneEntity> mPhoneGroup;
    /**
     * The entry last tapped. It is set before the permission check and read by doCallPhoneResult
     * and the call button; cancel clears it.
     */
    private CommonPhone mPhone;
    private ActionSheetDialog operationDialog;

    /**
     * Filled by the generated TelActivity$$ViewBinder; initView dereferences it, so binding must
     * have run before onCreate reaches initView.
     */
    @Bind(R.id.ptr_frame)
    PtrFrameLayout mPtrFrame;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.reply_comment:// 拨打电话
                    operationDialog.dismiss();
                    if(mPhone != null){
                        // ACTION_CALL places the call directly. Without call permission
                        // startActivity throws SecurityException, and the dialer opens with the
                        // number filled in instead.
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + mPhone.telePhone));
                        try {
                            startActivity(intent);
                        } catch (SecurityException e) {
                            startActivity(new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + mPhone.telePhone)));
                        }
                    }
                    break;
                case R.id.cancel:// 取消
                    // Clearing mPhone means a new tap must set it again before doCallPhoneResult,
                    // which reads mPhone.telePhone.
                    mPhone = null;
                    operationDialog.dismiss();
                    break;
            }
        }
    };

    private View.OnClickListener mSearchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(TelActivity.this, SearchPhoneActivity.class));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tel);
        setTitle(R.string.convenient_telephone);
        addRightButton(new ActionBarHost.RightButton(R.drawable.tel_search, mSearchListener));
        // Created before initView because the adapter and the load callback read it.
        mPhoneGroup = new ArrayList<CategoryPhoneEntity>();
        initView();
    }

    private void initView() {
        mListView = (ExpandableListView) findViewById(R.id.ptr_list_view);
        updateData();
        mListView.setGroupIndicator(null);
        mListView.setDivider(null);
        mListView.setSelector(android.R.color.transparent);
        mAdapter = new TelActivity.ExpandableAdapter();

        // mErrorView and mActionBarHost are inherited; the retry button starts the header
        // animation and reloads.
        mErrorView.setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPtrFrame.autoRefresh();
                updateData();
            }
        });
        mErrorView.setVisibility(View.GONE);
        // Inserted at index 1 of the action bar's content view and kept hidden until a load fails.
        mActionBarHost.getContentView().addView(mErrorView, 1);

        mListView.setAdapter(mAdapter);

        /** 下拉刷新内容 */
        CustomPtrHeader header = new CustomPtrHeader(mContext);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);

        /** 禁掉左右滑动 */
        mPtrFrame.disableWhenHorizontalMove(true);

        /** 设定下拉回调 */
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // A pull completes at once without calling updateData, so pulling only plays the
                // header; reloading goes through the error view's button.
                mPtrFrame.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list content can be pulled down, which
                // PtrDefaultHandler decides from the list's scroll position.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int
                    childPosition, long id) {
                // Positions index straight into mPhoneGroup and companyPhones, the same lists the
                // adapter renders.
                mPhone = mPhoneGroup.get(groupPosition).companyPhones.get(childPosition);
                judgeCallPhonePermission();
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    @Override
    protected void doCallPhoneResult() {
        if(operationDialog == null){
            View operationView = LayoutInflater.from(mContext).inflate(R.layout
                    .dialog_my_comment_operation, null);
            mCallPhone = (TextView) operationView.findViewById(R.id.reply_comment);
            operationView.findViewById(R.id.reply_comment).setOnClickListener(mOnClickListener);
            operationView.findViewById(R.id.delete_comment).setVisibility(View.GONE);
            operationView.findViewById(R.id.cancel).setOnClickListener(mOnClickListener);
            operationDialog = ActionSheetHelper.createActionDialog(mContext, operationView);
        }
        mCallPhone.setText(mPhone.telePhone);
        operationDialog.show();
    }

    private void updateData() {
        // Requests page 1 with size 100 for the department number held in the application's area
        // entity.
        API.getPhoneList(this, App.getApplication().getAreaSpecialEntity().departmentNo, 1L, 100L,
                new SimpleResponseListener<CategoryPhoneEntityListResponse>() {
                    @Override
                    public void onSuccess(CategoryPhoneEntityListResponse
                            categoryPhoneEntityListResponse) {
                        if(categoryPhoneEntityListResponse.isSuccess()){
                            fillData(categoryPhoneEntityListResponse.response.getModule().rows);
                        }else {
                            ToastUtil.toast(mContext, categoryPhoneEntityListResponse.getErrorMessage());
                            mErrorView.setVisibility(View.VISIBLE);
                            mPtrFrame.setVisibility(View.GONE);
                        }
                        // refreshComplete runs after both outcomes so the header animation always
                        // stops.
                        mPtrFrame.refreshComplete();
                    }

                    @Override
                    public void onError(HError error) {
                        super.onError(error);
                        mPtrFrame.refreshComplete();
                        mErrorView.setVisibility(View.VISIBLE);
                        mPtrFrame.setVisibility(View.GONE);
                        ToastUtil.toast(mContext, error.getErrorMsg());
                    }
                });
    }

    @Override
    public void onRefresh() {
        updateData();
    }

    /**
     * Appends rather than replaces, so each successful load adds its rows after existing ones. A
     * null or empty list leaves both the list and the error view as they are.
     */
    private void fillData(List<CategoryPhoneEntity> list) {
        if(!CollectionUtils.isEmpty(list)){
            mPhoneGroup.addAll(list);
            mAdapter.notifyDataSetChanged();
            mErrorView.setVisibility(View.GONE);
            mPtrFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumeTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Milliseconds since the matching onResume, narrowed to int.
        int duration = (int) (System.currentTimeMillis() - mResumeTime);
    }

    @Override
    public void onTopBarClickListener() {
        if (mAdapter != null) {
            mListView.setSelection(0);
        }
    }

    /**
     * Reads mPhoneGroup directly, so fillData must call notifyDataSetChanged after changing it.
     */
    public class ExpandableAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return mPhoneGroup == null ? 0 : mPhoneGroup.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Assumes each group's companyPhones list is non-null.
            return mPhoneGroup == null ? 0 : mPhoneGroup.get(groupPosition).companyPhones.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mPhoneGroup.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mPhoneGroup.get(groupPosition).companyPhones.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup
                parent) {
            // The view holder pattern inflates a row once and reuses its looked-up views through
            // the tag.
            GroupHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.expandablelistview_board, null);
                holder = new GroupHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.expandable_img);
                holder.text = (TextView) convertView.findViewById(R.id.expandable_text);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            // A down arrow marks an expanded group, a right arrow a collapsed one.
            if (isExpanded) {
                holder.icon.setImageResource(R.drawable.tel_down);
            } else {
                holder.icon.setImageResource(R.drawable.tel_right);
            }
            holder.text.setText(mPhoneGroup.get(groupPosition).categoryName);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean
                isLastChild, View convertView, ViewGroup parent) {
            ChildrenHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.expand_child_item, null);
                holder = new ChildrenHolder();
                holder.text = (TextView) convertView.findViewById(R.id.expandable_text);
                convertView.setTag(holder);
            } else {
                holder = (ChildrenHolder) convertView.getTag();
            }
            // Child rows show only companyName; the number appears in the action sheet after a
            // tap.
            holder.text.setText(mPhoneGroup.get(groupPosition).companyPhones.get(childPosition)
                    .companyName);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Cached views of a group row, stored as the row's tag.
     */
    private class GroupHolder {
        ImageView icon;
        TextView text;
    }

    private class ChildrenHolder {
        TextView text;
    }
}
