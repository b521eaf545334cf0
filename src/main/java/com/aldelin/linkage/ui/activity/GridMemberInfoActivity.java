/*
 * Shows the signed-in user's grid participant card: avatar, name, gender, star level, score, QR
 * code, grid organization and participant code. Each onResume calls getData, which checks
 * connectivity and then requests the dispatch record for the user's mobile number. A successful
 * reply is stored in mData and drawn by initData, and a failure goes to showErrorView. The error
 * layout is inflated from a ViewStub on the first failure and only toggled after that. Its reload
 * button and the score block both go through onClick, which either fetches again or opens the
 * score detail screen for mData's id.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.GridDispatch;
import com.aldelin.linkage.api.response.GridDispatchResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.widget.DrawableCenterTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 网格成员信息
 * 
 *
 */
public class GridMemberInfoActivity extends ActionBarActivity implements View.OnClickListener {
    private RemoteCircleImageView ivHead;
    private ImageView ivIcon;
    private TextView tvName;
    private ImageView ivGender;
    /**
     * Row holding the five star images; it is hidden together with the divider line when the
     * member has no stars.
     */
    private LinearLayout rlStarLevel;
    private ImageView ivLevel1;
    private ImageView ivLevel2;
    private ImageView ivLevel3;
    private ImageView ivLevel4;
    private ImageView ivLevel5;
    private View vLine;
    private RelativeLayout rlScore;
    /**
     * Layout params captured straight after inflation, so the score block can go back to its
     * layout position after initData has re-centred it for a member with no stars.
     */
    private ViewGroup.LayoutParams mScoreOriginParams;
    private TextView tvScoreNumber;
    private RemoteImageView ivCode;
    private TextView tvGridNumber;
    private TextView tvMemberNumber;

    /**
     * Null until the first error inflates the vs_blank stub; showErrorView uses that null to
     * decide whether the stub still has to be inflated.
     */
    private View errorView;
    private LinearLayout dataView;
    private TextView textError;
    private DrawableCenterTextView reloadButton;
    /**
     * Last dispatch record received; it stays null until a successful response, and onClick relies
     * on that to ignore score taps before loading.
     */
    private GridDispatch mData;

    /**
     * The five star images in order, so image i is shown exactly when i is below the star level.
     */
    private List<View> mLevelView = new ArrayList<>();

    /**
     * Loading is left to onResume rather than done here, so the card is also refreshed when the
     * user comes back to this screen.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setContentView(R.layout.activity_grid_member_info);
        setTitle(R.string.apply_member_info);
        initView();
    }

    private void initView() {
        dataView = (LinearLayout)findViewById(R.id.data_layout);
        ivHead = (RemoteCircleImageView)findViewById(R.id.user_head);
        ivIcon = (ImageView)findViewById(R.id.v_icon);
        tvName = (TextView)findViewById(R.id.tv_name);
        ivGender = (ImageView)findViewById(R.id.iv_gender);
        rlStarLevel = (LinearLayout)findViewById(R.id.rl_star_level);
        ivLevel1 = (ImageView)findViewById(R.id.iv_level1);
        ivLevel2 = (ImageView)findViewById(R.id.iv_level2);
        ivLevel3 = (ImageView)findViewById(R.id.iv_level3);
        ivLevel4 = (ImageView)findViewById(R.id.iv_level4);
        ivLevel5 = (ImageView)findViewById(R.id.iv_level5);

        mLevelView.add(ivLevel1);
        mLevelView.add(ivLevel2);
        mLevelView.add(ivLevel3);
        mLevelView.add(ivLevel4);
        mLevelView.add(ivLevel5);

        vLine = findViewById(R.id.view_line);
        rlScore = (RelativeLayout)findViewById(R.id.rl_score);
        // Must be read here, before initData can replace the score block's params with centred
        // ones.
        mScoreOriginParams = rlScore.getLayoutParams();
        tvScoreNumber = (TextView)findViewById(R.id.tv_score_number);
        ivCode = (RemoteImageView)findViewById(R.id.iv_code);
        ivCode.setDefaultImageResource(R.drawable.custom_default_image_loading);
        ivCode.setErrorImageResource(R.drawable.custom_default_image_loading);
        tvGridNumber = (TextView)findViewById(R.id.tv_grid_number);
        tvMemberNumber = (TextView)findViewById(R.id.tv_member_number);

        // Score block taps are handled in onClick and only act once data has loaded.
        rlScore.setOnClickListener(this);
    }

    /**
     * When offline, no request is made and the network-unavailable message is shown at once. The
     * success callback returns early if the activity is finishing, so views are not updated after
     * finish.
     */
    private void getData() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            API.getGridParticipantDispatch(this, user.getMobile(),
                    new SimpleResponseListener<GridDispatchResponse>() {
                        @Override public void onSuccess(GridDispatchResponse response) {
                            if (isFinishing()) return;
                            if (response.isSuccess()) {
                                // The module can be null; initData then leaves every view as it
                                // was.
                                mData = response.response.getModule();
                                initData();
                            } else {
                                showErrorView(response.getErrorMessage());
                            }
                        }

                        @Override public void onError(HError error) {
                            super.onError(error);
                            showErrorView(error.getErrorMsg());
                        }
                    });
        } else {
            showErrorView(getString(R.string.errcode_network_unavailable));
        }
    }

    /**
     * Toasts the message and hides the data layout. The first call inflates the stub, and
     * ViewStub.inflate takes the stub out of the hierarchy, so later calls must reuse the stored
     * errorView instead of looking the stub up again.
     */
    private void showErrorView(String errorMsg) {
        toastIfResumed(errorMsg);
        dataView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(errorMsg);
        } else {
            ViewStub viewStub = (ViewStub)findViewById(R.id.vs_blank);
            if (viewStub != null) {
                errorView = viewStub.inflate();
                setErrorMsg(errorMsg);
            }
        }
    }

    /**
     * Only hides the error layout if it was ever inflated; initData makes the data layout visible
     * itself.
     */
    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the message text and reload button inside the inflated error layout, and wires the
     * reload tap back to onClick, which runs getData again.
     */
    private void setErrorMsg(String errorMsg) {
        textError = (TextView)errorView.findViewById(R.id.tv_error);
        textError.setText(errorMsg);
        reloadButton = (DrawableCenterTextView)errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        reloadButton.setOnClickListener(this);
    }

    /**
     * Does nothing when mData is null. The avatar and certification icon come from the session
     * user, and everything else comes from mData.
     */
    private void initData() {
        if (mData != null) {
            dataView.setVisibility(View.VISIBLE);
            showNormal();
            if (user.getHeaderUrl() != null) {
                ivHead.setImageUri(user.getHeaderUrl());
            } else {
                ivHead.setImageResource(R.drawable.icon_default_user_head);
            }
            if (user.getCertifiedType() > 0) {
                ivIcon.setVisibility(View.VISIBLE);
            } else {
                ivIcon.setVisibility(View.GONE);
            }
            tvName.setText(mData.name);

            // Any gender value other than GENDER_WOMAN shows the man icon.
            if (mData.gender == GridDispatch.GENDER_WOMAN) {
                ivGender.setImageResource(R.drawable.icon_grid_woman);
            } else {
                ivGender.setImageResource(R.drawable.icon_grid_man);
            }

            // For starLevel 3 the loop shows the first three images and hides the last two; values
            // above 5 show all five. With no stars, the score block gets new params that centre it
            // in its RelativeLayout parent, and the saved params restore it later.
            if (mData.starLevel > 0) {
                rlStarLevel.setVisibility(View.VISIBLE);
                vLine.setVisibility(View.VISIBLE);
                rlScore.setLayoutParams(mScoreOriginParams);
                for (int i = 0; i < mLevelView.size(); i++) {
                    mLevelView.get(i).setVisibility(i < mData.starLevel ? View.VISIBLE : View.GONE);
                }
            } else {
                rlStarLevel.setVisibility(View.GONE);
                vLine.setVisibility(View.GONE);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                rlScore.setLayoutParams(rlp);
            }
            // One decimal place: 12 becomes "12.0", and 7.25 becomes "7.2" under DecimalFormat's
            // default half-even rounding.
            tvScoreNumber.setText(new DecimalFormat("0.0").format(mData.integral));
            if (!TextUtils.isEmpty(mData.qrcodeUrl)) {
                // Backslashes in the URL are turned into forward slashes before loading, so a\b
                // becomes a/b.
                ivCode.setImageUri(mData.qrcodeUrl.replace("\\", "/"));
            } else {
                ivCode.setImageResource(R.drawable.custom_default_image_loading);
            }
            tvGridNumber.setText(mData.gridOrgName);
            // The participant code is appended directly after the label text.
            tvMemberNumber.setText(getString(R.string.grid_participant_Code) + mData.participantCode);
        }
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.rl_score) {
            // Data may not be loaded yet
            if (mData != null) {
                GridScoreDetailActivity.launch(this, mData.id);
            }
        } else if (v.getId() == R.id.btn_reload) {
            getData();
        }
    }

    /**
     * Fetches again on every resume, including the first one after onCreate.
     */
    @Override public void onResume() {
        super.onResume();
        getData();
    }

}
