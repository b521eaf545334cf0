/*
 * Works as a routing screen for grid membership. On create it fetches the user's member record and
 * makes sure at least DELAYED_INTERVAL has passed since the request began before acting on the
 * result. It then opens the application form, the member info screen or the application result
 * screen, and finishes. Failures show the error view after the same minimum delay. The Timer waits
 * off the main thread and hands the UI work to mHandler, and onDestroy cancels both.
 */
package com.lanletia.linkage.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.GridApply;
import com.lanletia.linkage.api.entity.GridDispatch;
import com.lanletia.linkage.api.response.GridDispatchResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.util.ListUtils;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.mobilelibrary.http.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 网格员审核页面
 */
public class GridVerificationActivity extends ActionBarActivity {

    private LinearLayout dataView;

    private View errorView;
    private TextView textError;

    // 自定义延时器
    private Timer mTime = new Timer();

    /**
     * Minimum time in milliseconds between starting the request and routing or showing an error.
     */
    private static final long DELAYED_INTERVAL = 2000;

    /**
     * Set when loadGridInfo starts; compared with mRequestBackTime to work out how much of the
     * minimum delay is still left.
     */
    private long mRequestFrontTime;
    private long mRequestBackTime;

    private GridDispatch mData;
    /**
     * Holds the message so runnableUi can show it after the delay.
     */
    private String mError;

    private Handler mHandler = new Handler();
    /**
     * Kept in a field so onDestroy can remove it if it is still queued.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            showErrorView(mError);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setContentView(R.layout.activity_grid_verification);
        setTitle(R.string.grid_participant);

        initView();

        loadGridInfo();
    }

    private void initView() {
        dataView = (LinearLayout) findViewById(R.id.data_layout);
    }

    private void loadGridInfo() {
        mRequestFrontTime = System.currentTimeMillis();
        if (NetworkUtils.isNetworkAvailable(this)) {
            ApiClient.getGridDispatch(null, user.getMobile(), new ResponseCallback<GridDispatchResponse>() {

                @Override
                public void onSuccess(GridDispatchResponse responseData) {
                    if (isFinishing()) {
                        return;
                    }
                    mRequestBackTime = System.currentTimeMillis();
                    if (responseData.isSuccess()) {
                        mData = responseData.response.getModule();

                        setTimerTask(true, null);

                    } else {
                        setTimerTask(false, responseData.getErrorMessage());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    mRequestBackTime = System.currentTimeMillis();
                    setTimerTask(false, e.getMessage());
                }
            });
        } else {
            mRequestBackTime = System.currentTimeMillis();
            setTimerTask(false, getString(R.string.errcode_network_unavailable));
        }
    }

    private void setTimerTask(final boolean isSuccess, String errorMsg) {
        mError = errorMsg;
        // Example: a reply after 500 ms schedules the action for 1500 ms later, while a reply
        // after 2500 ms acts at once. The timer task runs on the Timer's own thread, so it posts
        // to mHandler to touch the views on the main thread.
        if (mRequestBackTime - mRequestFrontTime >= DELAYED_INTERVAL) {
            if (isSuccess) {
                loadNextPage();
            } else {
                showErrorView(mError);
            }
        } else {
            mTime.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (isSuccess) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadNextPage();
                            }
                        });
                    } else {
                        mHandler.post(runnableUi);
                    }
                }
            }, DELAYED_INTERVAL - (mRequestBackTime - mRequestFrontTime));
        }
    }

    private void loadNextPage() {
        // No record, no approval status, or isDeleted equal to 1 leads to the application form.
        // Status 1 clears the saved application and opens member info, and status 0 or 2 shows the
        // result with its remark. Any other status opens nothing, but finish still closes this
        // screen.
        if ((mData == null || mData != null && mData.approvalStatus == null) || mData.isDeleted == 1) {
            // 填写个人信息提交审核
            GridApplyActivity.launch(this, false);
        } else if (mData != null && mData.approvalStatus == 1) {
            // 审核通过，进入已审核通过页面
            //删除本地申请列表
            clearLocalSace();
            startActivity(new Intent(this, GridMemberInfoActivity.class));
        } else if (mData != null && (mData.approvalStatus == 0 || mData.approvalStatus == 2)) {
            // 显示审核结果
            GridApplyResultActivity.launch(this, mData.approvalStatus, mData.remark);
        }
        finish();
    }

    /**
     * Removes the first saved application whose mobile equals the user's, and writes the list back
     * only if one was removed. The break is needed because removing during a for-each loop would
     * make the next iteration throw ConcurrentModificationException.
     */
    private void clearLocalSace() {
        List<GridApply> savedList = loadSharedPreferences();
        boolean isDeleted = false;
        if (!ListUtils.isEmpty(savedList)) {
            for (GridApply item : savedList) {
                if (user.getMobile().equals(item.mobile)) {
                    savedList.remove(item);
                    isDeleted = true;
                    break;
                }
            }
        }

        if (isDeleted) {
            SharedPreferences preferences = getSharedPreferences("personal_grid",
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            Gson gson = new Gson();
            editor.putString("key_grid_apply_list", gson.toJson(savedList));
            editor.commit();
        }
    }

    /**
     * Returns an empty list when nothing is stored; otherwise Gson parses the stored JSON array
     * using the TypeToken's list type.
     */
    private List<GridApply> loadSharedPreferences() {
        Gson gson = new Gson();
        List<GridApply> mList = new ArrayList<>();
        SharedPreferences preferences = getSharedPreferences("personal_grid",
                MODE_PRIVATE);
        String jsonStr = preferences.getString("key_grid_apply_list", null);
        if (jsonStr != null) {
            mList = gson.fromJson(jsonStr, new TypeToken<List<GridApply>>() {
            }.getType());
        }
        return mList;
    }

    /**
     * Hides the data layout and shows the error view, inflating the vs_blank stub only the first
     * time, since an inflated stub is no longer found by id.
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

    private void setErrorMsg(String errorMsg) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(errorMsg);
    }

    @Override
    protected void onDestroy() {
        // Stops any pending timer task and any queued error runnable, so neither fires after the
        // activity is gone.
        mTime.cancel();
        mHandler.removeCallbacks(runnableUi);
        super.onDestroy();
    }
}
