/*
 * Lists users for selection, either one user by a tap or several by the confirm button. Single
 * mode pages through users matching the search box, 20 rows at a time, and a tap returns the user
 * with result code 20. Multi mode hides the search layout and fetches the people tied to the
 * "mediateprotocol_id" extra. Its confirm button returns the chosen names and ids as two
 * comma-joined strings, also with result code 20. loadData picks the query by mode, and both
 * queries hand rows or errors to handleData and handleError.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.PeopleSelectAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.UserListResponse;
import com.aldelin.linkage.api.response.UserSimpteListResponse;
import com.aldelin.linkage.ui.base.BaseListActivity;
import com.aldelin.linkage.until.SpacesItemDecoration;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.WrapContentLinearLayoutManager;

import java.util.List;

public class SelectPeopleActivity extends BaseListActivity {
    private static final String TAG = "SelectPeopleActivity";
    private EditText mMSearchEdit;
    protected int pageSize = 20;
    private String mSearchText = "";
    private PeopleSelectAdapter mAdapter;
    protected boolean isMultiOption;
    private String disputeMediationId;
    /**
     * Taken from the "select_id_list" extra and handed to the adapter as it is built.
     */
    private String mSelectIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so isMultiOption, disputeMediationId and
        // mSelectIdList are already set for anything super.onCreate triggers, including
        // initAdapter.
        isMultiOption = getIntent().getBooleanExtra("ismultioption", false);
        disputeMediationId = getIntent().getStringExtra("mediateprotocol_id");
        mSelectIdList = getIntent().getStringExtra("select_id_list");
        Log.e(TAG, disputeMediationId + "");
        super.onCreate(savedInstanceState);
        setTitle("选择人员");
        initView();

        if (isMultiOption) {
            findViewById(R.id.layout_search).setVisibility(View.GONE);
            addRightButton(new ActionBarHost.RightButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upData();
                }
            }));
        }
    }

    //返回选中人员的名字和id
    private void upData() {
        // Names and ids are joined in the same order, so positions match. For example, user A with
        // id 3 and user B with id 7 give "A,B" and "3,7". An empty or null selection still returns
        // two empty strings and finishes.
        List<UserBasicInfo> cleck = mAdapter.getSelectCleck();
        StringBuilder nameStr = new StringBuilder();
        StringBuilder idStr = new StringBuilder();
        if (cleck != null && cleck.size() != 0) {
            for (int i = 0; i < cleck.size(); i++) {
                UserBasicInfo basicInfo = cleck.get(i);
                nameStr.append(basicInfo.name);
                idStr.append(basicInfo.getId());
                if (i != cleck.size() - 1) {
                    nameStr.append(",");
                    idStr.append(",");
                }

            }
        }
        Intent intent = new Intent();
        intent.putExtra("base_user_list_name", nameStr.toString());
        intent.putExtra("base_user_list_id", idStr.toString());
        setResult(20, intent);
        finish();
    }

    private void initView() {
        findViewById(R.id.state_title).setVisibility(View.GONE);
        mMSearchEdit = (EditText) findViewById(R.id.search);
        mMSearchEdit.setHint("搜索名字或者电话号码");
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box resets mSearchText to "", so the reload below is unfiltered.
                if (TextUtils.isEmpty(mMSearchEdit.getText())) {
                    mSearchText = "";
                } else {
                    mSearchText = mMSearchEdit.getText().toString();
                }
                refreshData();
            }
        });

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_mediator_list;
    }


    @Override
    protected BaseQuickAdapter initAdapter() {
        // Uses isMultiOption and mSelectIdList, which onCreate set from the extras.
        mAdapter = new PeopleSelectAdapter(mDataList, this, isMultiOption, mSelectIdList);
        mLayoutManager = new WrapContentLinearLayoutManager(mContext);
        mItemDecoration = new SpacesItemDecoration(this, 10);
        return mAdapter;
    }

    //获取数据
    @Override
    protected void loadData() {
        // Multi mode ignores page, pageSize and the search text and fetches by dispute id only.
        if (isMultiOption) {
            loadSignPeopleData();
        } else {
            loadPeopleData(page, pageSize);
        }
    }

    //获取当前页面签收人数据
    private void loadSignPeopleData() {
        SRAPI.getUserByNameOrMobile(this, disputeMediationId, new SimpleResponseListener<UserSimpteListResponse>() {
            @Override
            public void onSuccess(UserSimpteListResponse response) {
                if (response.isSuccess()) {
                    mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area_sr, R.drawable.ic_no_data);
                    // The whole module list is passed at once, with no paging in this mode.
                    handleData(response.response.getModule(), null);
                } else {
                    handleError(response.errorInfo);
                }
            }
        });
    }

    private void loadPeopleData(int page, int pageSize) {
        SRAPI.getUserByNameOrMobile(this, page, pageSize, mSearchText, new SimpleResponseListener<UserListResponse>() {
            @Override
            public void onSuccess(UserListResponse response) {
                if (response.isSuccess()) {
                    mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area_sr, R.drawable.ic_no_data);
                    // Only the rows of the paged module are passed on.
                    handleData(response.response.getModule().rows, null);
                } else {
                    handleError(response.errorInfo);
                }
            }
        });

    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // In multi mode a tap returns nothing here, and the result comes from the confirm button
        // instead.
        if (!isMultiOption) {
            UserBasicInfo userInfo = mAdapter.getData().get(position);
            Intent intent = new Intent();
            intent.putExtra("base_user", userInfo);
            setResult(20, intent);
            finish();
        }
    }

}
