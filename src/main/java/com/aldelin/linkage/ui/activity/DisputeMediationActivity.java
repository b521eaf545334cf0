/*
 * Shows the dispute mediation home screen: a header with the signed-in user's profile above a
 * four-column grid of five feature entries. onCreate builds the entry list before initView,
 * because initView hands that list to the adapter. onResume fetches the profile from the server
 * each time the screen returns to the foreground and fills the header views that initView has
 * already bound.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.DisputeMediationAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.ConvenienceVo;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.UserResponse;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.RemoteCircleImageView;

import java.util.ArrayList;

public class DisputeMediationActivity extends ActionBarActivity {
    private RemoteCircleImageView mUserHead;
    private TextView mUserName;
    private TextView mUserPlace;
    private TextView mPhonePlace;
    private DisputeMediationAdapter mAdapter;
    /**
     * Grid entries in display order; only each entry's title is set here.
     */
    private ArrayList<ConvenienceVo> mConvenienceVo;
    private RecyclerView mRecyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peace_creation);
        // The login checks run for their side effects only; the screen is set up either way
        if (!user.checkLogin(DisputeMediationActivity.this) || user.checkLoginGrid(this)) {
        }
        // Must run before initView, which passes mConvenienceVo to the adapter; if the order were
        // reversed, the adapter would receive null.
        initPeaceMoudleConvenien();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate, so the header views are bound before the response arrives;
        // repeating the fetch on each resume refreshes the profile.
        getStreetUserAdmin();
    }

    /**
     * 获取个人信息
     */
    private void getStreetUserAdmin() {
        SRAPI.getStreetUserAdmin(this, new SimpleResponseListener<UserResponse>() {
            @Override
            public void onSuccess(UserResponse response) {
                if (response.isSuccess()) {
                    UserBasicInfo userinfo = response.response.getModule();
                    mUserHead.setImageUri(userinfo.headerUrl);
                    // Null or empty fields become empty text, and the place and phone rows keep
                    // their labels; for example, a null mobile shows only the contact label.
                    mUserName.setText(TextUtils.isEmpty(userinfo.name) ? "" : userinfo.name);
                    mUserPlace.setText("负责镇街：" + (TextUtils.isEmpty(userinfo.streetOrgName) ? "" : userinfo.streetOrgName));
                    mPhonePlace.setText("联系方式：" + (TextUtils.isEmpty(userinfo.mobile) ? "" : userinfo.mobile));

                } else {
                    // A failed response is reported only as a toast, and the header keeps its
                    // previous content.
                    toastIfResumed(response.getErrorMessage());
                }
            }
        });
    }

    /**
     * 方法描述：辅助模块
     */
    private void initPeaceMoudleConvenien() {
        // Five entries are added, so in the four-column grid set up in initView four fill the
        // first row and the classic-case entry wraps to the second row.
        mConvenienceVo = new ArrayList<ConvenienceVo>();
        ConvenienceVo mHelpboom = new ConvenienceVo();
        mHelpboom.title = getString(R.string.dispute_appointment_mediate);
        mConvenienceVo.add(mHelpboom);
        ConvenienceVo mReservation = new ConvenienceVo();
        mReservation.title = getString(R.string.dispute_confirm_mediation);
        mConvenienceVo.add(mReservation);
        ConvenienceVo mCase = new ConvenienceVo();
        mCase.title = getString(R.string.dispute_gold_medal_mediator);
        mConvenienceVo.add(mCase);
        ConvenienceVo mKnow = new ConvenienceVo();
        mKnow.title = getString(R.string.dispute_regulations);
        mConvenienceVo.add(mKnow);
        //经典案例
        ConvenienceVo mClassic_cases = new ConvenienceVo();
        mClassic_cases.title = getString(R.string.dispute_classic_case);
        mConvenienceVo.add(mClassic_cases);
    }

    private void initView() {
        findViewById(R.id.layout_head).setVisibility(View.VISIBLE);
        findViewById(R.id.view_space).setVisibility(View.VISIBLE);
        mUserHead = (RemoteCircleImageView) findViewById(R.id.user_head);
        mUserName = (TextView) findViewById(R.id.text_name);
        mUserPlace = (TextView) findViewById(R.id.text_place);
        mPhonePlace = (TextView) findViewById(R.id.text_phone);
        mRecyclerview = (RecyclerView) findViewById(R.id.rev_moudle);
        mRecyclerview.setLayoutManager(new GridLayoutManager(this, 4));
        setTitle(R.string.peacemoudle_dispute_mediate);
        // The left action-bar button simply closes this screen.
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter = new DisputeMediationAdapter(DisputeMediationActivity.this, mConvenienceVo);
        mRecyclerview.setAdapter(mAdapter);
    }
}
