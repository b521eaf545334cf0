/*
 * Entry screen for administrative services, with buttons that open the service guide and the issue
 * list. On start it fetches the service departments for the user's country and saves them in a
 * PreferenceStore, where AdminServiceGuideActivity reads them. The guide screen therefore gets the
 * departments only after a fetch here has succeeded and been saved.
 */
package com.lanletia.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.Organization;
import com.lanletia.linkage.api.response.OrganizationListResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.storage.PreferenceStore;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.mobilelibrary.net.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;

import java.util.ArrayList;

public class AdministrationDprtMainActivity extends ActionBarActivity {
    private final static String SERVICEDEPARTMENTINFO="service_department_info";
    /**
     * Store name and key must match those used by AdminServiceGuideActivity, which reads this list
     * back.
     */
    private final static String ADMINISTRATIONDPRT="administrator_department";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-to-go-back is turned off for this screen.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);  //关闭滑动关闭当前activiy
        setContentView(R.layout.activity_administration_dprt_main);
        setTitle(getString(R.string.module_adminServices));
        initView();
        getServiceOrgLabel();
    }
    private void initView() {
        ImageButton service_guide_imgbutId=(ImageButton)findViewById(R.id.service_guide_imgbutId);
        service_guide_imgbutId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转显示行政部门的服务指南
                Intent intent=new Intent();
                intent.setClass(AdministrationDprtMainActivity.this,AdminServiceGuideActivity.class);
                startActivity(intent);
            }
        });
        ImageButton dowork_imgbutId=(ImageButton)findViewById(R.id.dowork_imgbutId);
        dowork_imgbutId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IssueInfoListActivity.start(AdministrationDprtMainActivity.this, -1L, getString(R.string.module_dowork), "0", "1");
            }
        });
    }
    private void getServiceOrgLabel() {
        // 从服务器获取服务部门数据，并将数据保存在本地
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            // Departments are requested for the current user's country id.
            ApiClient.fetchServiceOrgs(this, user.getCountryId(), new ResponseCallback<OrganizationListResponse>() {
                @Override
                public void onError(ApiException exception) {
                    super.onError(exception);
                    toastIfResumed(exception.getMessage());
                }

                @Override
                public void onSuccess(OrganizationListResponse response) {
                    if (!isFinishing()) {
                        if (response.isSuccess()) {
                            ArrayList<Organization> serviceOrgList = response.response.getModule();
                            // Only a non-empty list is saved; an empty or null result shows a
                            // toast and keeps what was stored before.
                            if (serviceOrgList != null && serviceOrgList.size() > 0) {
                                // Saving under the shared name and key is what makes the
                                // departments available to the guide screen.
                                PreferenceStore preferenceStore =new PreferenceStore(ADMINISTRATIONDPRT);
                                preferenceStore.put(SERVICEDEPARTMENTINFO, serviceOrgList);
                            } else {
                                toastIfResumed(R.string.dowork_no_service_deprtinfo);
                            }
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }
                    }
                }
            });
        }
    }
}
