/*
 * Shows the signed-in user's grid-member profile. Every onResume calls getData, which fetches the
 * member record for the session user's mobile number; a successful fetch goes to initData, which
 * fills the header, star row, score, QR code and numbers. Any failure goes to showErrorView, which
 * hides the data layout and shows an error view with a reload button. initView has to run in
 * onCreate before the first fetch, because the callbacks write into the views it caches. Tapping
 * the score opens the score detail for the loaded record's id, and reload runs the fetch again.
 */
package com.lanletia.linkage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.GridDispatch;
import com.lanletia.linkage.api.response.GridDispatchResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.RemoteCircleImageView;
import com.lanletia.linkage.widget.RemoteImageView;
import com.lanletia.mobilelibrary.http.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;
import com.lanletia.mobilelibrary.widget.DrawableCenterTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 网格员信息
 */
public class GridMemberInfoActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Holds the loaded profile; showErrorView hides it and initData makes it visible again.
     */
    private LinearLayout dataView;

    /**
     * Null until the first error, then inflated from the vs_blank stub and reused for later
     * errors.
     */
    private View errorView;
    private TextView textError;
    private DrawableCenterTextView reloadButton;

    private RemoteCircleImageView ivHead;
    private ImageView ivIcon;
    private TextView tvName;
    private ImageView ivGender;
    private LinearLayout rlStarLevel;
    private ImageView ivLevel1;
    private ImageView ivLevel2;
    private ImageView ivLevel3;
    private ImageView ivLevel4;
    private ImageView ivLevel5;
    /**
     * The five star icons in display order, so a star level n can be drawn by index: indexes below
     * n are visible and the rest are gone.
     */
    private List<View> mLevelView = new ArrayList<>();
    private View vLine;
    private RelativeLayout rlScore;
    /**
     * The score block's layout params as defined in the layout, captured once in initView. A
     * record with no stars swaps in centred params, and a later record with stars puts these back.
     */
    private ViewGroup.LayoutParams mScoreOriginParams;
    private TextView tvScoreNumber;
    private RemoteImageView ivCode;
    private TextView tvGridNumber;
    private TextView tvMemberNumber;

    /**
     * Latest record from the server, replaced on each successful fetch, even when the module comes
     * back null.
     */
    private GridDispatch mData;

    /**
     * No fetch happens here; onResume does it, and onResume also runs right after the first
     * create.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setContentView(R.layout.activity_grid_member_info);
        setTitle(R.string.apply_member_info);

        initView();
    }

    private void initView() {
        dataView = (LinearLayout) findViewById(R.id.data_layout);

        ivHead = (RemoteCircleImageView) findViewById(R.id.user_head);
        ivIcon = (ImageView) findViewById(R.id.v_icon);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivGender = (ImageView) findViewById(R.id.iv_gender);
        rlStarLevel = (LinearLayout) findViewById(R.id.rl_star_level);
        ivLevel1 = (ImageView) findViewById(R.id.iv_level1);
        ivLevel2 = (ImageView) findViewById(R.id.iv_level2);
        ivLevel3 = (ImageView) findViewById(R.id.iv_level3);
        ivLevel4 = (ImageView) findViewById(R.id.iv_level4);
        ivLevel5 = (ImageView) findViewById(R.id.iv_level5);
        mLevelView.add(ivLevel1);
        mLevelView.add(ivLevel2);
        mLevelView.add(ivLevel3);
        mLevelView.add(ivLevel4);
        mLevelView.add(ivLevel5);
        vLine = findViewById(R.id.view_line);
        rlScore = (RelativeLayout) findViewById(R.id.rl_score);
        mScoreOriginParams = rlScore.getLayoutParams();
        tvScoreNumber = (TextView) findViewById(R.id.tv_score_number);
        ivCode = (RemoteImageView) findViewById(R.id.iv_code);
        // The same drawable serves for loading and for error, so a failed QR load looks like one
        // still pending.
        ivCode.setDefaultImageResource(R.drawable.custom_default_image_loading);
        ivCode.setErrorImageResource(R.drawable.custom_default_image_loading);
        tvGridNumber = (TextView) findViewById(R.id.tv_grid_number);
        tvMemberNumber = (TextView) findViewById(R.id.tv_member_number);

        // Only the score block is wired here; the reload button gets its listener in setErrorMsg
        // once the error view exists.
        rlScore.setOnClickListener(this);
    }

    /**
     * When offline, the error shows without any request being made. Otherwise the record is
     * requested by the session user's mobile number, and the result goes to initData or
     * showErrorView.
     */
    private void getData() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            ApiClient.getGridDispatch(this, user.getMobile(), new ResponseCallback<GridDispatchResponse>() {
                @Override
                public void onSuccess(GridDispatchResponse responseData) {
                    // The reply can arrive after the activity has begun finishing, so the views
                    // are left alone in that case.
                    if (isFinishing()) {
                        return;
                    }
                    if (responseData.isSuccess()) {
                        // A null module makes initData return early, so the screen stays as it
                        // was.
                        mData = responseData.response.getModule();

                        initData();
                    } else {
                        showErrorView(responseData.getErrorMessage());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    showErrorView(e.getMessage());
                }
            });
        } else {
            showErrorView(getString(R.string.errcode_network_unavailable));
        }
    }

    /**
     * Hides the data and shows the error view, reusing it if it was already inflated. This matters
     * because a ViewStub is removed from the hierarchy once inflated, so a second lookup of
     * vs_blank would return null.
     */
    private void showErrorView(String errorMsg) {
        toastIfResumed(errorMsg);
        dataView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(errorMsg);
        } else {
            ViewStub stub = (ViewStub) findViewById(R.id.vs_blank);
            if (stub != null) {
                errorView = stub.inflate();
                setErrorMsg(errorMsg);
            }
        }
    }

    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs errorView to be non-null, so it is only called after that field is set. Each call
     * looks the text and the button up again inside the error view.
     */
    private void setErrorMsg(String errorMsg) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(errorMsg);

        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        reloadButton.setOnClickListener(this);
    }

    /**
     * Shows the data and hides any error view before filling fields. The head image and the
     * certified badge come from the session user, not from the record.
     */
    private void initData() {
        if (mData == null) {
            return;
        }
        dataView.setVisibility(View.VISIBLE);
        showNormal();

        String headUrl = user.getHeaderUrl();
        if (headUrl != null) {
            ivHead.setImageUri(headUrl);
        } else {
            ivHead.setImageResource(R.drawable.icon_default_user_head);
        }

        final int certifiedType = user.getCertifiedType();
        if (certifiedType > 0) {
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setVisibility(View.GONE);
        }

        tvName.setText(mData.name);
        // A gender of 0 shows the woman icon; any other value shows the man icon.
        if (mData.gender == 0) {
            ivGender.setImageResource(R.drawable.icon_grid_woman);
        } else {
            ivGender.setImageResource(R.drawable.icon_grid_man);
        }

        // Example: starLevel 3 shows icons 0 to 2 and hides 3 and 4, and any level above 5 shows
        // all five. A level of 0 or below hides the stars and the divider and centres the score
        // block.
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

            RelativeLayout.LayoutParams mScoreParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mScoreParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlScore.setLayoutParams(mScoreParams);
        }
        // The score is printed with one decimal, for example 7 becomes "7.0" and 3.46 becomes
        // "3.5".
        tvScoreNumber.setText(new DecimalFormat("0.0").format(mData.integral));

        if (!TextUtils.isEmpty(mData.qrcodeUrl)) {
            // Backslashes in the QR address become forward slashes before loading, for example
            // "a\b.png" becomes "a/b.png".
            ivCode.setImageUri(mData.qrcodeUrl.replace("\\", "/"));
        } else {
            ivCode.setImageResource(R.drawable.custom_default_image_loading);
        }
        tvGridNumber.setText(mData.gridOrgName);
        // The participant code is appended straight after the label string, with no separator
        // added.
        tvMemberNumber.setText(getString(R.string.grid_participant_Code) + mData.participantCode);
    }

    /**
     * The score block opens the detail list for the loaded record's id, and reload fetches the
     * record again.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_score) {
            GridScoreDetailActivity.launch(this, mData.id);
        } else if (v.getId() == R.id.btn_reload) {
            getData();
        }
    }

    @Override
    public void onResume() {
        // Because the fetch runs on every resume, the profile is refreshed whenever the user
        // returns from another screen.
        super.onResume();
        getData();

    }
}
