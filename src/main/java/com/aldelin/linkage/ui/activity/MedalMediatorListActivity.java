/*
 * Shows a paged, filterable list of either mediators or specialists, chosen by an integer extra
 * read at creation; the module decides the title, search hint, adapter, dictionary lookup and
 * paging request. Two lookups start at creation, one for organizations and one for a type
 * dictionary, and each fills a spinner and makes its first entry the current filter. refreshData
 * only goes through once both a current organization and a current dictionary entry exist and no
 * request is in flight, so the first page load waits for whichever lookup finishes last. Spinner
 * changes, the search button and the row buttons in the adapters then drive further loads or open
 * other screens.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.MedalMediatorAdapter;
import com.aldelin.linkage.adapter.SpeciaListAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.entity.PropertyDictResponse;
import com.aldelin.linkage.api.entity.PropertyDictSelect;
import com.aldelin.linkage.api.entity.Specialist;
import com.aldelin.linkage.api.entity.SpecialistResponse;
import com.aldelin.linkage.api.entity.StarMediator;
import com.aldelin.linkage.api.entity.StarMediatorListResponse;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.api.response.OrganizationResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.StringResponse;
import com.aldelin.linkage.ui.base.BaseListActivity;
import com.aldelin.linkage.until.SpacesItemDecoration;
import com.aldelin.linkage.util.Utils;
import com.aldelin.linkage.widget.WrapContentLinearLayoutManager;
import com.aldelin.mobilelibrary.api.HError;

import java.util.ArrayList;
import java.util.List;

/**
 * 五星调解员(精神心理专家) 列表
 */

public class MedalMediatorListActivity extends BaseListActivity implements AdapterView.OnItemSelectedListener, MedalMediatorAdapter.BottonClickListener, SpeciaListAdapter.BottonClickListener {
    private MedalMediatorAdapter mMediatorAdapter;
    private SpeciaListAdapter mSpeciaListAdapter;
    private AppCompatSpinner mOrgSpinner;
    private AppCompatSpinner mTypeSpinner;
    /**
     * Titles are built in the same order as mOrgType, so a spinner position lines up with both
     * lists; mTypeTitleList and mDictListType are paired the same way.
     */
    private ArrayList<String> mOrgTitleList;
    private ArrayList<Organization> mOrgType;
    private ArrayList<String> mTypeTitleList;
    private List<PropertyDictSelect> mDictListType;
    private EditText mSearchEdit;
    /**
     * Values for the moudle_type extra; with any other value no dictionary lookup runs, so
     * mCurrDict stays null and refreshData never passes its gate.
     */
    public static final int MOUDLE_MEDIATOR = 0;
    public static final int MOUDLE_SPECIA = 1;
    private int moudle_type = MOUDLE_MEDIATOR;
    /**
     * Current filters sent with every page request; both start null and are set from the first
     * entry of each lookup, then from spinner selections.
     */
    private PropertyDictSelect mCurrDict;
    private Organization mCurrOrg;
    /**
     * An empty string means no keyword filter; it only changes when the search button is pressed,
     * not while the user types.
     */
    private String mSearchText = "";
    /**
     * Cleared when a refresh is let through and set again in both the success and error callbacks,
     * so refreshes that arrive meanwhile are dropped rather than queued.
     */
    private boolean mCanPost = true;

    /**
     * Pass MOUDLE_MEDIATOR or MOUDLE_SPECIA; the receiving side falls back to MOUDLE_MEDIATOR only
     * when the extra is missing.
     */
    public static void lunach(Context context, int moudle_type) {
        Intent intent = new Intent(context, MedalMediatorListActivity.class);
        intent.putExtra("moudle_type", moudle_type);
        context.startActivity(intent);
    }

    private void pressIntent() {
        moudle_type = getIntent().getIntExtra("moudle_type", MOUDLE_MEDIATOR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The module is read before super.onCreate, so any override the base class may call from
        // there, such as initAdapter, already sees the requested module instead of the field's
        // default.
        pressIntent();
        super.onCreate(savedInstanceState);
        initView();
        if(moudle_type == MOUDLE_MEDIATOR){
            setTitle(R.string.dispute_gold_medal_mediator);
            initDictListData();
        }else if(moudle_type == MOUDLE_SPECIA){
            setTitle(R.string.specialist_on_line);
            initPsychologicalDictData();
        }
        // Runs alongside the dictionary lookup above; whichever response arrives second is the one
        // whose refreshData call gets past the gate.
        initOrgSelectData();
    }

    private void initView() {
        mOrgSpinner = (AppCompatSpinner) findViewById(R.id.spinner_state);
        mTypeSpinner = (AppCompatSpinner) findViewById(R.id.spinner_service_type);
        mSearchEdit = (EditText) findViewById(R.id.search);
        if(moudle_type == MOUDLE_MEDIATOR){
            mSearchEdit.setHint(R.string.dispute_see_mediator_hint);;
        }else if(moudle_type == MOUDLE_SPECIA){
            mSearchEdit.setHint(R.string.dispute_see_done_specia_hint);;
        }
        findViewById(R.id.btn_search).setOnClickListener(this);
        // Both spinners share one listener; onItemSelected tells them apart by view id.
        mOrgSpinner.setOnItemSelectedListener(this);
        mTypeSpinner.setOnItemSelectedListener(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_mediator_list;
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        mLayoutManager = new WrapContentLinearLayoutManager(mContext);
        mItemDecoration = new SpacesItemDecoration(this, 20);
        BaseQuickAdapter adapter = null;
        // Any value other than MOUDLE_MEDIATOR gets the specialist adapter; both adapters are
        // built over the base class's mDataList.
        if(moudle_type == MOUDLE_MEDIATOR){
            mMediatorAdapter = new MedalMediatorAdapter(mDataList, this);
            mMediatorAdapter.setBottonClickListener(this);
            adapter = mMediatorAdapter;
        }else {
            mSpeciaListAdapter = new SpeciaListAdapter(mDataList, this);
            mSpeciaListAdapter.setBottonClickListener(this);
            adapter = mSpeciaListAdapter;
        }
        return adapter;
    }

    @Override
    protected void refreshData() {
        // Example: the organization list arrives first and sets mCurrOrg, but mCurrDict is still
        // null, so nothing is loaded; when the dictionary arrives both are set, mCanPost is true,
        // the flag is cleared and the base refresh runs. A search tap during that request finds
        // mCanPost false and is ignored.
        if (mCurrOrg != null && mCurrDict != null && mCanPost) {
            mCanPost = false;
            super.refreshData();
        }
    }

    @Override
    protected void loadData() {
        // page and pageSize come from the base class; the module only chooses which endpoint
        // serves them.
        if(moudle_type == MOUDLE_MEDIATOR){
            loadMediatorData(page, pageSize);
        }else if(moudle_type == MOUDLE_SPECIA){
            loadSpeciaData(page, pageSize);
        }
    }

    private void loadSpeciaData(int pageNum, int pageSize) {
        // mCurrDict and mCurrOrg are dereferenced without checks; refreshData only starts a load
        // once both are set.
        SRAPI.findSpecialistGridPage(this, mCurrDict.getId(), mCurrOrg.id, mSearchText, pageNum, pageSize, new SimpleResponseListener<SpecialistResponse>() {
            @Override
            public void onSuccess(SpecialistResponse response) {
                // The flag is reopened before the result is inspected, so a failed response still
                // allows the next refresh.
                mCanPost = true;
                if (response.isSuccess()) {
                    // The no-data message and icon are set only after a successful reply;
                    // handleData receives the page rows and a null second argument.
                    mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area_sr, R.drawable.ic_no_data);
                    handleData(response.response.getModule().rows, null);
                } else {
                    handleError(response.errorInfo);
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                mCanPost = true;
                handleError(error);
            }
        });
    }

    private void loadMediatorData(int pageNum, int pageSize) {
        // Same flow as loadSpeciaData, against the mediator endpoint and its response type.
        SRAPI.findStarMediatorGridPage(this, mCurrDict.getId(), mCurrOrg.id, mSearchText, pageNum, pageSize, new SimpleResponseListener<StarMediatorListResponse>() {
            @Override
            public void onSuccess(StarMediatorListResponse response) {
                mCanPost = true;
                if (response.isSuccess()) {
                    mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area_sr, R.drawable.ic_no_data);
                    handleData(response.response.getModule().rows, null);
                } else {
                    handleError(response.errorInfo);
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                mCanPost = true;
                handleError(error);
            }
        });
    }

    private void initOrgSelectData() {
        SRAPI.findOrganizationCountyAndStreet(this, new SimpleResponseListener<OrganizationResponse>() {
            @Override
            public void onSuccess(OrganizationResponse response) {
                if (response.isSuccess()) {
                    mOrgType = response.response.getModule();
                    // A null or empty list builds no titles and leaves mCurrOrg null, so unless
                    // titles exist from an earlier response no spinner adapter is set and no
                    // refresh starts from here.
                    if (mOrgType != null && mOrgType.size() > 0) {
                        mOrgTitleList = new ArrayList<>();
                        for (Organization orgder : mOrgType) {
                            mOrgTitleList.add(orgder.orgName);
                        }
                        // The first organization becomes the filter, matching the spinner's
                        // initial position 0.
                        mCurrOrg = mOrgType.get(0);
                    }
                    if (mOrgTitleList != null) {
                        mOrgSpinner.setAdapter(new ArrayAdapter<String>(MedalMediatorListActivity.this, R.layout.simple_spinner_item, mOrgTitleList));
                        // Starts the first page load only if the dictionary lookup has already set
                        // mCurrDict; otherwise the gate in refreshData drops it.
                        refreshData();
                    }
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }
        });
    }

    //初始化获取下拉框信息
    private void initDictListData() {
        SRAPI.findPropertyDictList(this, new SimpleResponseListener<PropertyDictResponse>() {
            @Override
            public void onSuccess(PropertyDictResponse response) {
                if (response.isSuccess()) {
                    mDictListType = response.response.getModule();
                    // Same rule as for organizations: a null or empty dictionary leaves mCurrDict
                    // null, which keeps every refresh blocked.
                    if (mDictListType != null && mDictListType.size() > 0) {
                        mTypeTitleList = new ArrayList<>();
                        for (PropertyDictSelect dic : mDictListType) {
                            mTypeTitleList.add(dic.getDisplayName());
                        }
                        // The first dictionary entry is the filter until the type spinner changes
                        // it.
                        mCurrDict = mDictListType.get(0);
                    }
                    if (mTypeTitleList != null) {
                        mTypeSpinner.setAdapter(new ArrayAdapter<String>(MedalMediatorListActivity.this, R.layout.simple_spinner_item, mTypeTitleList));
                        refreshData();
                    }
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }
        });
    }

    //初始化精神心理获取下拉框信息
    private void initPsychologicalDictData() {
        // Same handling as initDictListData, but for the dictionary used by the specialist module.
        SRAPI.findPsychologicalDictList(this, new SimpleResponseListener<PropertyDictResponse>() {
            @Override
            public void onSuccess(PropertyDictResponse response) {
                if (response.isSuccess()) {
                    mDictListType = response.response.getModule();
                    if (mDictListType != null && mDictListType.size() > 0) {
                        mTypeTitleList = new ArrayList<>();
                        for (PropertyDictSelect dic : mDictListType) {
                            mTypeTitleList.add(dic.getDisplayName());
                        }
                        mCurrDict = mDictListType.get(0);
                    }
                    if (mTypeTitleList != null) {
                        mTypeSpinner.setAdapter(new ArrayAdapter<String>(MedalMediatorListActivity.this, R.layout.simple_spinner_item, mTypeTitleList));
                        refreshData();
                    }
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }
        });
    }

    @Override
    protected void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // An empty field clears the keyword; the field is read only here, so typing alone
                // sends no request.
                if (TextUtils.isEmpty(mSearchEdit.getText())) {
                    mSearchText = "";
                } else {
                    mSearchText = mSearchEdit.getText().toString();
                }
                // Dropped by refreshData if a load is still running or a filter is missing.
                refreshData();
                break;
        }
    }

    @Override
    public void orderMediatorActionClick(StarMediator item, int action) {
        switch (action) {
            case MedalMediatorAdapter.ACTION_PHONE:
                // item.user is used directly; only an empty or null mobile number is handled, with
                // a toast instead of a call.
                UserBasicInfo user = item.user;
                if (TextUtils.isEmpty(user.mobile)) {
                    toastIfResumed("用户号码为空");
                    return;
                }
                // ACTION_CALL needs the CALL_PHONE permission and throws SecurityException without
                // it; the catch falls back to ACTION_DIAL, which only opens the dialer with the
                // number filled in.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + user.mobile));
                try {
                    startActivity(intent);
                } catch (SecurityException e) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.mobile)));
                }
                break;
            case MedalMediatorAdapter.ACTION_VIDEO:
                // When the app with this package id is installed the user is sent there and no URL
                // is requested; otherwise the server supplies a URL that is shown in a dialog with
                // a message.
                if (Utils.isInstallApp(this, "com.telinkeji.beemeeting")) {
                    Utils.goToApp(this, "com.telinkeji.beemeeting");
                    return;
                }
                SRAPI.getVideoUrl(this, new SimpleResponseListener<StringResponse>() {
                    @Override
                    public void onSuccess(StringResponse response) {
                        if (response.isSuccess()) {
                            String videoUrl = response.response.getModule();
                            Utils.showVideoDialog(MedalMediatorListActivity.this, videoUrl, "请下载安装峰会云会议APK");
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }
                    }
                });
                break;
            case MedalMediatorAdapter.ACTION_ADD:
                //跳到Dispute添加页面进行登记
                Intent intent3 = new Intent(this, DisputeAddActivity.class);
                intent3.putExtra("star_mediator_data", item);
                intent3.putExtra("star_mediator_currdict", mCurrDict);
                startActivity(intent3);
                break;
        }
    }

    @Override
    public void orderSpeciaActionClick(Specialist item, int action) {
        switch (action) {
            case SpeciaListAdapter.ACTION_PHONE:
                UserBasicInfo user = item.user;
                if (TextUtils.isEmpty(user.mobile)) {
                    toastIfResumed("用户号码为空");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + user.mobile));
                try {
                    startActivity(intent);
                } catch (SecurityException e) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.mobile)));
                }
                break;
            case SpeciaListAdapter.ACTION_VIDEO:
                if (Utils.isInstallApp(this, "com.telinkeji.beemeeting")) {
                    Utils.goToApp(this, "com.telinkeji.beemeeting");
                    return;
                }
                SRAPI.getVideoUrl(this, new SimpleResponseListener<StringResponse>() {
                    @Override
                    public void onSuccess(StringResponse response) {
                        if (response.isSuccess()) {
                            String videoUrl = response.response.getModule();
                            Utils.showVideoDialog(MedalMediatorListActivity.this, videoUrl, "请下载安装峰会云会议APK");
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }
                    }
                });
                break;
            case SpeciaListAdapter.ACTION_ADD:
                //跳到预约咨询室编辑页面进行登记
                Intent intent3 = new Intent(this, AppointmentConsultroomEditActivity.class);
                // The specialist goes under the same key the mediator flow uses, while the
                // dictionary entry uses a different key than in that flow.
                intent3.putExtra("star_mediator_data", item);
                intent3.putExtra("PropertyDictSelect", mCurrDict);
                startActivity(intent3);
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each list is searched by display text rather than indexed by position.
        switch (parent.getId()) {
            case R.id.spinner_state:
                // Every organization whose name equals the selected title becomes current and
                // calls refreshData, so with duplicate names the last match stays current.
                for (Organization s : mOrgType) {
                    if (s.orgName.equals(mOrgTitleList.get(position))) {
                        mCurrOrg = s;
                        refreshData();
                    }
                }
                break;
            case R.id.spinner_service_type:
                for (PropertyDictSelect s : mDictListType) {
                    if (s.getDisplayName().equals(mTypeTitleList.get(position))) {
                        mCurrDict = s;
                        refreshData();
                    }
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
