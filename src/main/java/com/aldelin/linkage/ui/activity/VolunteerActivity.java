/*
 * Volunteer home screen: a 4-column grid of eight fixed entries built from string resources and
 * shown through VolunteerAdapter. Each time the screen resumes, it reloads the service types into
 * Constants.SERVICE_TYPES. When the user's basic info has a workplace, school, political
 * background or career set, it also loads that user's registered types into
 * Constants.SERVICE_TYPES_REGISTER.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldelin.linkage.Constants;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.VolunteerAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.ConvenienceVo;
import com.aldelin.linkage.api.entity.ServiceTypeResponse;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.mobilelibrary.api.HError;

import java.util.ArrayList;

public class VolunteerActivity extends ActionBarActivity {
    private RecyclerView recyclerview;
    private VolunteerAdapter mAdapter;
    private ArrayList<ConvenienceVo> mConvenienceVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_layout);
        if (!user.checkLogin(this) ||
                user.checkLoginGrid(this)) {
        }
        // The entry list has to exist before initView, because the adapter is created over
        // mConvenienceVo.
        initVolunteerConvenien();
        initView();

    }


    @Override
    public void onResume() {
        super.onResume();
        //刷新服务类型id
        refreshServiceType();
        //刷新注册过的类型id
        UserBasicInfo userBasicInfo = user.getBasicInfo();
        if (userBasicInfo.workPlace != null || userBasicInfo.school != null || userBasicInfo.politicalBackground != null || userBasicInfo.career != null)
            getVolunteerTypeById(userBasicInfo.id);
    }

    /**
     * accessAccount is the basic-info id; on success the result replaces the static
     * registered-type list.
     */
    private void getVolunteerTypeById(String accessAccount) {

        SRAPI.getVolunteerTypeById(this, accessAccount, new SimpleResponseListener<ServiceTypeResponse>() {

            @Override
            public void onSuccess(ServiceTypeResponse response) {

                if (response.isSuccess()) {
                    // Overwritten on every successful reply; on failure the previous value is
                    // kept.
                    Constants.SERVICE_TYPES_REGISTER = response.response.getModule();

                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);

            }
        });
    }

    private void refreshServiceType() {
        SRAPI.getVolunteerType(this, new SimpleResponseListener<ServiceTypeResponse>() {

            @Override
            public void onSuccess(ServiceTypeResponse response) {

                if (response.isSuccess()) {
                    // Replaced on success only; a failed or errored call leaves the previous list
                    // in Constants.
                    Constants.SERVICE_TYPES = response.response.getModule();

                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                // Network errors show a fixed message through showToast, while server-side
                // failures go through toastIfResumed with the server's text.
                showToast("获取服务类型失败");


            }
        });
    }


    private void initVolunteerConvenien() {


        // Entries are added in display order; eight items in four columns fill exactly two rows,
        // with the "about" entry last.
        mConvenienceVo = new ArrayList<>();
        ConvenienceVo conv1 = new ConvenienceVo();
        conv1.title = getString(R.string.volunteer_regiset);
        mConvenienceVo.add(conv1);

        ConvenienceVo conv2 = new ConvenienceVo();
        conv2.title = getString(R.string.volunteer_recruit);
        mConvenienceVo.add(conv2);

        ConvenienceVo conv3 = new ConvenienceVo();
        conv3.title = getString(R.string.volunteer_join);
        mConvenienceVo.add(conv3);

        ConvenienceVo conv4 = new ConvenienceVo();
        conv4.title = getString(R.string.volunteer_my_task);
        mConvenienceVo.add(conv4);

        ConvenienceVo conv5 = new ConvenienceVo();
        conv5.title = getString(R.string.volunteer_issue);
        mConvenienceVo.add(conv5);

        ConvenienceVo conv6 = new ConvenienceVo();
        conv6.title = getString(R.string.my_show_style);
        mConvenienceVo.add(conv6);

        ConvenienceVo conv7 = new ConvenienceVo();
        conv7.title = getString(R.string.show_style);
        mConvenienceVo.add(conv7);

        ConvenienceVo conv10 = new ConvenienceVo();
        conv10.title = getString(R.string.volunteer_about);
        mConvenienceVo.add(conv10);
    }

    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.id_recyclerview);
        // Four columns per row; this is what makes the eight entries two rows.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 4));
        setTitle(R.string.module_volunteer);
        // The left action-bar button simply closes the screen.
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        mAdapter = new VolunteerAdapter(this, mConvenienceVo);
        recyclerview.setAdapter(mAdapter);
    }
}
