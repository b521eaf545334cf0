/*
 * Shows the user's medals in a grid with a summary of how many exist, how many are held and how
 * many remain. Creation fires two independent requests: one for newly earned medals, which only
 * opens a hint dialog, and one for the full list, which fills the grid and the counts. A failure
 * of the full-list request, or no network, hides the data area behind a lazily inflated error view
 * whose reload button repeats only that request. Tapping a cell opens a dialog for that medal, and
 * the action bar button opens an explanation screen once the full list has loaded.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.ConvenienceItemsAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.MedalEntity;
import com.aldelin.linkage.api.response.MedalListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.dialog.MedalDialog;
import com.aldelin.linkage.dialog.MedalHintDialog;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.widget.DrawableCenterTextView;

import java.util.ArrayList;

public class MedalWallActivity extends ActionBarActivity implements View.OnClickListener {
    private LinearLayout dataView;
    private TextView mPrompt;
    private TextView textError;
    private DrawableCenterTextView reloadButton;
    private GridView mGridView;
    private View errorView;
    private MedalDialog mDialog;
    private ConvenienceItemsAdapter mAdapter;
    /**
     * Starts empty rather than null so the action bar button can be tapped before the full list
     * arrives; replaced by the server's list on success.
     */
    private ArrayList<MedalEntity> mMedalListAll = new ArrayList<>();
    /**
     * Counts from the last successful full-list response; the prompt shows total, held, and total
     * minus held.
     */
    private int mAllNumber;
    private int mHaveNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setContentView(R.layout.activity_medal_wall);
        initActionBar();
        initView();
        //接口返回的字段isHave为0,表示未获取,1表示已获取
        initNewMedal();
        initAllMedal();
    }

    private void initActionBar() {
        setTitle(R.string.my_medal);
        addRightButton(new ActionBarHost.RightButton(getString(R.string.get_instructions), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a non-empty list has loaded the button does nothing.
                if (!CollectionUtils.isEmpty(mMedalListAll)) {
                    MedalExplainActivity.launch(MedalWallActivity.this, mMedalListAll);
                }
            }
        }));
    }

    private void initView() {
        dataView = (LinearLayout) findViewById(R.id.ll_data);
        mPrompt = (TextView) findViewById(R.id.tv_prompt);
        mGridView = (GridView) findViewById(R.id.gridView);
    }

    private void initNewMedal() {
        API.getNewMedalsList(null, new SimpleResponseListener<MedalListResponse>() {
            @Override
            public void onSuccess(MedalListResponse response) {
                // The response can arrive after the screen has started finishing; the dialog is
                // then skipped.
                if (isFinishing()) {
                    return;
                }
                if (response.isSuccess()) {
                    ArrayList<MedalEntity> mMedalListNew = response.response.getModule();
                    if (!CollectionUtils.isEmpty(mMedalListNew)) {
                        //有更新的勋章 弹出对话框
                        new MedalHintDialog(MedalWallActivity.this, mMedalListNew).showDialog();
                    }
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
            }
        });
    }

    private void initAllMedal() {
        // Without a network no request is made and the error view appears at once; the reload
        // button can retry later.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showErrorView(getString(R.string.errcode_network_unavailable));
            return;
        } else {
            API.getAllMedalList(this, new SimpleResponseListener<MedalListResponse>() {
                @Override
                public void onSuccess(MedalListResponse response) {
                    if (isFinishing()) {
                        return;
                    }
                    if (response.isSuccess()) {
                        mMedalListAll = response.response.getModule();
                        if (!CollectionUtils.isEmpty(mMedalListAll)) {
                            mAllNumber = mMedalListAll.size();
                            // Reset before counting so a reload does not add to the previous
                            // count. Example: 12 medals of which 5 have isHave equal to STATE_HAVE
                            // give a prompt of 12, 5 and 7.
                            mHaveNumber = 0;
                            for (MedalEntity medal : mMedalListAll) {
                                if (medal.isHave == MedalEntity.STATE_HAVE) {
                                    mHaveNumber++;
                                }
                            }
                        }
                        // Also called for a null or empty list, where initData shows nothing and
                        // leaves the views as they were.
                        initData();
                    } else {
                        showErrorView(response.getErrorMessage());
                    }
                }

                @Override
                public void onError(HError error) {
                    super.onError(error);
                    showErrorView(error.getErrorMsg());
                }
            });
        }
    }

    private void showErrorView(final String errorMsg) {
        toastIfResumed(errorMsg);
        dataView.setVisibility(View.GONE);
        // A ViewStub can be inflated only once and leaves the layout when it is, so the inflated
        // view is kept in errorView and later errors just make it visible again.
        if (null != errorView) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(errorMsg);
        } else {
            ViewStub vs = (ViewStub) findViewById(R.id.vs_blank);
            if (vs != null) {
                errorView = vs.inflate();
                setErrorMsg(errorMsg);
            }
        }
    }

    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void setErrorMsg(String errorMsg) {
        // Looked up on each call; reload taps reach onClick below.
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(errorMsg);
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        reloadButton.setOnClickListener(this);
    }

    private void initData() {
        if (!CollectionUtils.isEmpty(mMedalListAll)) {
            dataView.setVisibility(View.VISIBLE);
            // Hides an error view left by an earlier failure when a reload succeeds.
            showNormal();
            mPrompt.setText(getString(R.string.medal_prompt, String.valueOf(mAllNumber), String.valueOf(mHaveNumber), String.valueOf(mAllNumber - mHaveNumber)));
            mAdapter = new ConvenienceItemsAdapter(this);
            mAdapter.setList(mMedalListAll);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped medal is taken from the adapter's own list by grid position.
                    MedalEntity mMedal = mAdapter.getList().get(position);
                    showMedalDialog(mMedal);
                }
            });
        }
    }

    private void showMedalDialog(MedalEntity medal) {
        mDialog = new MedalDialog(this, medal, null);
        mDialog.showDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_reload) {
            // Repeats the network check and the full-list request; the new-medal request is not
            // sent again.
            initAllMedal();
        }
    }
}
