/*
 * Screen for the administrative services module, with swipe-back turned off and two image buttons:
 * one opens the service guide and one opens the do-work issue list. As soon as it is created it
 * asks the server for the service organization list of the current user's country. A non-empty
 * result is stored through SP under a fixed store and key, and any other outcome only shows a
 * toast.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.response.OrganizationResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.sp.SP;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import java.util.ArrayList;

public class AdministrationDprtMainActivity extends ActionBarActivity {
  /**
   * The fetched organization list is saved in this SP store under the SERVICEDEPARTMENTINFO key,
   * so it can only be read back with this same store and key pair.
   */
  private final static String ADMINISTRATIONDPRT = "administrator_department";
  private final static String SERVICEDEPARTMENTINFO = "service_department_info";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SwipeBackHelper.getCurrentPage(this)
        .setSwipeBackEnable(false);
    setContentView(R.layout.activity_administration_dprt_main);
    setTitle(getString(R.string.module_adminServices));
    initView();
    // The organization list is fetched once per creation, not on resume, so the stored copy is
    // refreshed only when this screen is recreated.
    getServiceOrgLabel();
  }

  private void initView() {
    ImageButton guideBut = (ImageButton) findViewById(R.id.service_guide_imgbutId);
    guideBut.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(AdministrationDprtMainActivity.this,
            AdminServiceGuideActivity.class);
        startActivity(intent);
      }
    });

    ImageButton doWorkBut = (ImageButton) findViewById(R.id.dowork_imgbutId);
    doWorkBut.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Opens the issue list titled with the do-work string, passing the id -1L and the two
        // string arguments as fixed literals.
        IssueInfoListActivity.start(
            AdministrationDprtMainActivity.this, -1L,
            getString(R.string.module_dowork), "0", "1");
      }
    });

  }

  private void getServiceOrgLabel() {
    // With no network the user sees a toast and no request is made, and nothing retries later.
    if (!NetworkUtils.isNetworkAvailable(this)) {
      toastIfResumed(R.string.errcode_network_unavailable);
    } else {

      API.getServiceOrgList(this, user.getCountryId(), new SimpleResponseListener<OrganizationResponse>() {
        @Override
        public void onError(@NonNull HError error) {
          super.onError(error);
          toastIfResumed(error.getErrorMsg());
        }

        @Override
        public void onSuccess(@NonNull OrganizationResponse response) {
          // A response that arrives after the activity has started finishing is dropped, so no
          // toast or storage happens for a closing screen.
          if (!isFinishing()) {
            if (response.isSuccess()) {
              ArrayList<Organization> mServiceOrg = response.response.getModule();
              // A null or empty list leaves any earlier stored value untouched and only shows the
              // no-service-department toast.
              if (null != mServiceOrg && mServiceOrg.size() > 0) {
                SP sp = new SP(ADMINISTRATIONDPRT);
                sp.putObject(SERVICEDEPARTMENTINFO, mServiceOrg);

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
