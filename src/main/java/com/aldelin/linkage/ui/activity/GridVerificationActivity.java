/*
 * Acts as an entry router for the grid participant feature. On create it fetches the user's
 * dispatch record, keeps the screen up for at least two seconds, then opens the apply form, the
 * member info screen or the apply result screen and finishes. The request start and end times
 * decide whether the result is handled at once or through a Timer delayed by the remaining time.
 * Timer tasks run off the main thread, so they post their work to mHandler. When the member is
 * approved, the locally saved application for this mobile number is removed from shared
 * preferences.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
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
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.GridApply;
import com.aldelin.linkage.api.entity.GridDispatch;
import com.aldelin.linkage.api.response.GridDispatchResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GridVerificationActivity extends ActionBarActivity {
    //屏幕滞留最小时间
    private static final long DELAYED_INTERVAL = 2000L;

    private LinearLayout dataView;
    private View errorView;
    private TextView textError;
    private Timer mTime = new Timer();
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * Timer thread run on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Timestamps taken around the request; their difference is compared with DELAYED_INTERVAL.
     */
    private long mRequestFrontTime, mRequestBackTime;
    private GridDispatch mData;
    /**
     * Kept in a field because runnableUi reads it later, when the delayed task fires.
     */
    private String mError;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setContentView(R.layout.activity_grid_verification);
        setTitle(R.string.grid_participant);
        initView();
        loadGridInfo();
    }

    private void initView() {
        dataView = (LinearLayout)findViewById(R.id.data_layout);
    }

    /**
     * The start time is taken before the connectivity check, so the offline case measures an
     * elapsed time near 0 and its error appears after about two seconds.
     */
    private void loadGridInfo() {
        mRequestFrontTime=System.currentTimeMillis();
        if (NetworkUtils.isNetworkAvailable(this)) {
            API.getGridParticipantDispatch(null, user.getMobile(),
                    new SimpleResponseListener<GridDispatchResponse>() {
                        @Override public void onSuccess(GridDispatchResponse response) {
                            if (isFinishing()) return;
                            mRequestBackTime=System.currentTimeMillis();
                            if (response.isSuccess()) {
                                mData=response.response.getModule();
                                setTimerTask(true,null);
                            }else{
                                setTimerTask(false,response.getErrorMessage());
                            }
                        }

                        @Override public void onError(HError error) {
                            super.onError(error);
                            if (isFinishing()) return;
                            mRequestBackTime=System.currentTimeMillis();
                            setTimerTask(false,error.getErrorMsg());
                        }
                    });
        } else {
            mRequestBackTime=System.currentTimeMillis();
            setTimerTask(false,getString(R.string.errcode_network_unavailable));
        }
    }

    /**
     * If the reply arrives after 500 ms, a task is scheduled for 1500 ms, so the total is about
     * 2000 ms. If it arrives after 2300 ms, it is handled at once on the calling thread.
     */
    private void setTimerTask(final boolean success, String error) {
        mError=error;
        if (mRequestBackTime-mRequestFrontTime>=DELAYED_INTERVAL){
            if(success){
                loadNextPage();
            } else {
                showErrorView(mError);
            }
        }else {
            mTime.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(success){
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
            }, DELAYED_INTERVAL-(mRequestBackTime-mRequestFrontTime));
        }
    }

    /**
     * A null record, a null approvalStatus or a deleted record opens the apply form with false.
     * Approved clears the saved application and opens member info. AUDIT_HAVE or AUDIT_FAIL opens
     * the result screen with the status and remark. Any other status opens nothing, and finish
     * runs in every case.
     */
    private void loadNextPage() {
        if (mData==null || mData.approvalStatus == null || mData.isDeleted == GridDispatch.IS_DELETED){
            GridApplyActivity.launch(this, false);
        }else if (mData != null && mData.approvalStatus.intValue() == GridDispatch.AUDIT_SUCCESS){
            clearLocalSace();
            startActivity(new Intent(this,GridMemberInfoActivity.class));
        } else if (mData != null && (mData.approvalStatus.intValue() == GridDispatch.AUDIT_HAVE || mData.approvalStatus.intValue() == GridDispatch.AUDIT_FAIL)){
            GridApplyResultActivity.launch(this,mData.approvalStatus,mData.remark);
        }
        finish();
    }

    /**
     * Removes the first saved application whose mobile equals the user's and breaks at once, so
     * the for-each iterator is not advanced after the removal. It writes back only when something
     * was removed, and commit writes synchronously.
     */
    private void clearLocalSace() {
        boolean unSaveAgain = false;
        List<GridApply> grids = loadSharedPreferences();
        if (!CollectionUtils.isEmpty(grids)) {
            for (GridApply grid : grids) {
                if(user.getMobile().equals(grid.mobile)){
                    grids.remove(grid);
                    unSaveAgain = true;
                    break;
                }
            }
        }
        if (unSaveAgain) {
            SharedPreferences.Editor editor = getSharedPreferences("personal_grid", MODE_PRIVATE).edit();
            editor.putString("key_grid_apply_list", new Gson().toJson(grids));
            editor.commit();
        }
    }

    /**
     * Returns an empty list when nothing is stored, otherwise the list decoded by Gson from the
     * same file and key that clearLocalSace writes.
     */
    private List<GridApply> loadSharedPreferences() {
        Gson gson = new Gson();
        List<GridApply> grids = new ArrayList<>();
        SharedPreferences sharedPreferences = getSharedPreferences("personal_grid", Context.MODE_PRIVATE);
        String strJson = sharedPreferences.getString("key_grid_apply_list", null);
        if (strJson != null) {
            grids = gson.fromJson(strJson, new TypeToken<List<GridApply>>() {
            }.getType());
        }
        return grids;
    }

    /**
     * Runnable for the delayed failure path, kept in a field so onDestroy can remove it if it is
     * still queued.
     */
    Runnable runnableUi=new  Runnable (){
        @Override
        public void run() {
            showErrorView(mError);
        }
    };

    /**
     * Toasts, hides the data layout, and on the first call inflates the stub; later calls reuse
     * errorView because inflate takes the stub out of the hierarchy.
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
     * Only sets the message text; no reload button is wired on this screen.
     */
    private void setErrorMsg(String errorMsg) {
        textError = (TextView)errorView.findViewById(R.id.tv_error);
        textError.setText(errorMsg);
    }

    /**
     * Cancelling the timer stops a scheduled routing task from firing after the activity is
     * destroyed.
     */
    @Override protected void onDestroy() {
        mTime.cancel();
        mHandler.removeCallbacks(runnableUi);
        super.onDestroy();
    }
}
