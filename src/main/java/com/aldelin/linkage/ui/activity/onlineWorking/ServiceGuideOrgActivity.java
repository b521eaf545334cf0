/*
 * Lists organizations, with an optional name search, as the entry point of the service-guide and
 * online-reporting flows. The module type and a status-code list arrive with the intent. The
 * module type picks the title and decides whether the my-business button shows. It is also passed
 * on, with the tapped organization's code, to ServiceGuideIssueActivity, which reads the same
 * "moduleType" and "code" keys. The status-code list is only carried through to
 * MyBusinessActivity.
 */
package com.aldelin.linkage.ui.activity.onlineWorking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.onlineWorking.ServiceGuideAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.PropertyDictSelect;
import com.aldelin.linkage.api.entity.onlineWorking.OnlineWorkingOrg;
import com.aldelin.linkage.api.entity.onlineWorking.OrgResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.constant.CommConstant;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.WrapContentLinearLayoutManager;

import java.io.Serializable;
import java.util.List;

public class ServiceGuideOrgActivity extends ActionBarActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private Button mSearchBtn;
    private Button mMyBusinessBtn;
    private EditText mSearchEdit;
    private int mModuleType;
    private RecyclerView mRecyclerView;
    private ServiceGuideAdapter mAdapter;
    private List<OnlineWorkingOrg> mWorkingOrgList;
    /**
     * Taken from the "statusCode" extra with an unchecked cast; it is null if the launcher did not
     * send it, and it is passed on unchanged.
     */
    private List<PropertyDictSelect> mStatusCodeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        setContentView(R.layout.activity_service_guide);

        mModuleType = getIntent().getIntExtra("moduleType", 0);
        mStatusCodeList = (List<PropertyDictSelect>)getIntent().getSerializableExtra("statusCode");
        // A module type matching neither constant leaves the title unset here.
        if (mModuleType == CommConstant.ONLINE_REPORTING) {
            setTitle(getString(R.string.online_reporting));
        } else if (mModuleType == CommConstant.SERVICE_GUIDE) {
            setTitle(getString(R.string.module_service_guide));
        }

        initView();

    }

    private void initView() {
        mSearchEdit = (EditText) findViewById(R.id.search);
        mSearchBtn = (Button) findViewById(R.id.btn_search);
        // The activity_service_guide layout is also used by the issue screen, so the search hint
        // is switched to the unit wording here.
        mSearchEdit.setHint(R.string.search_unit);
        mSearchBtn.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Starts the unfiltered organization request before the my-business button is looked up;
        // the callback only uses the RecyclerView, which is already set up by this point.
        loadData(null);

        mMyBusinessBtn = (Button)findViewById(R.id.btn_myBusiness);
        mMyBusinessBtn.setOnClickListener(this);
        // Only online reporting makes the my-business button visible; for other module types it
        // keeps the visibility the layout declares.
        if(mModuleType == CommConstant.ONLINE_REPORTING){
            mMyBusinessBtn.setVisibility(View.VISIBLE);
        }
    }

    private void loadData(String orgName) {
        SRAPI.getOrgList(this, orgName, new SimpleResponseListener<OrgResponse>() {
            @Override
            public void onSuccess(OrgResponse response) {
                if (response.isSuccess()) {
                    mWorkingOrgList = response.response.getModule();
                    mAdapter = new ServiceGuideAdapter(CommConstant.SERVICE_GUIDE_ORG, mWorkingOrgList);
                    mAdapter.setOnItemClickListener(ServiceGuideOrgActivity.this);
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // super.onClick applies BaseActivity's double-click filter to doOnClick only; the id
        // checks below run on every click.
        super.onClick(v);
        if (v.getId() == R.id.btn_search) {
            loadData(mSearchEdit.getText().toString());
        }else if(v.getId() == R.id.btn_myBusiness){
            // Opens MyBusinessActivity only when user.checkLogin(this) returns true.
            if(user.checkLogin(this)) {
                Intent intent = new Intent(this, MyBusinessActivity.class);
                Bundle bundle = new Bundle();
                // The cast is needed because List is not Serializable by type; the list is handed
                // on under the same "statusCode" key it arrived with.
                bundle.putSerializable("statusCode", (Serializable) mStatusCodeList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, ServiceGuideIssueActivity.class);
        // The position indexes mWorkingOrgList, the list given to the adapter in the last
        // successful load.
        intent.putExtra("code", mWorkingOrgList.get(position).getCode());
        intent.putExtra("moduleType", mModuleType);
        startActivity(intent);
    }


}
