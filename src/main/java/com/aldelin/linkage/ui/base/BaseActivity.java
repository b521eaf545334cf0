/*
 * Base activity that sets up window translucency, swipe-back and EventBus for each subclass and
 * tracks whether the screen is resumed. It also handles session expiry, runtime permissions,
 * waiting dialogs and click filtering in one place. onCreate runs doOnCreate first, then loads the
 * user and registers with EventBus, and onDestroy undoes the registration. mIsPause, flipped in
 * onResume and onPause, gates each toastIfResumed call and the login redirect in onSessionExpired.
 * Each permission helper pairs a judge method, a request code from 1000 to 1005 and a do...Result
 * hook that subclasses override; onRequestPermissionsResult routes grants back to those hooks.
 */
package com.aldelin.linkage.ui.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.debug.hv.ViewServer;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.api.response.GatewayError;
import com.aldelin.linkage.eventbus.EventSessionExpired;
import com.aldelin.linkage.ui.activity.LoginActivity;
import com.aldelin.linkage.util.AndroidBug5497Workaround;
import com.aldelin.linkage.util.ClickUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.widget.EmptyView;
import com.aldelin.mobilelibrary.widget.LoadingDialog;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends AppCompatActivity implements ActionBarHost.OnTopBarClickListener, View.OnClickListener {
    private final String PAGE_NAME = getClass().getSimpleName();

    protected Context mContext;

    /**
     * 页面是否处于暂停状态，暂停时不显示提示
     */
    protected boolean mIsPause = false;
    private boolean mMultiFragment;
    /**
     * Set through needSession(). While it is false, onSessionExpired does nothing, so screens that
     * never call needSession stay open after logout.
     */
    protected boolean mNeedSession;

    protected LoadingDialog waitingDialog;

    /**
     * Fetched once in onCreate; onResume and the session event call isLogin on it without a null
     * check.
     */
    protected User user;

    /**
     * Each array holds one permission; the judge methods check element 0 and request the whole
     * array.
     */
    private String[] SdCardPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] recordAudioStatePermission = new String[]{Manifest.permission.RECORD_AUDIO};
    private String[] readPhoneStatePermission = new String[]{Manifest.permission.READ_PHONE_STATE};
    private String[] locationPermission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    private String[] callPhonePermission = new String[]{Manifest.permission.CALL_PHONE};
    private String[] cameraPermission = new String[]{Manifest.permission.CAMERA};

    protected EmptyView mEmptyView;
    protected EmptyView mErrorView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before mContext and user are set, so overrides of doOnCreate cannot use them; the
        // ViewPager scan it schedules runs on a later layout pass, after mContext is assigned.
        doOnCreate(savedInstanceState);

        mContext = this;
        user = App.getApplication().getUser_2();
        // EventBus registration needs at least one @Subscribe method, which onEventMainThread
        // provides for every subclass; onDestroy unregisters.
        EventBus.getDefault().register(this);

        mEmptyView = new EmptyView(this, 1);
        mErrorView = new EmptyView(this, 2);

        // Only the error view gets a refresh button.
        mErrorView.setRefreshButton(R.string.lazy_refresh,R.drawable.custom_ic_refresh,R.color.btn_normal,R.drawable.btn_edge_n);

        // fixing: android.os.FileUriExposedException on Android 7.0 Nougat
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                // The method is looked up by reflection; if it cannot be found or invoked, the
                // exception is printed and onCreate carries on.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Registers the window with ViewServer; onDestroy removes it again.
        ViewServer.get(this).addWindow(this);
    }

    protected void initParams() {
    }

    protected void initListener() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the login check, so a session found expired on return shows the toast and
        // opens the login screen.
        mIsPause = false;
        if (!user.isLogin()) {
            onSessionExpired();
        }
        if (!mMultiFragment) {
        }
        ViewServer.get(this).setFocusedWindow(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsPause = true;
        if (!mMultiFragment) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a destroyed activity receives no more
        // events.
        EventBus.getDefault().unregister(this);
        SwipeBackHelper.onDestroy(this);
        ViewServer.get(this).removeWindow(this);
    }

    protected void doOnCreate(Bundle savedInstanceState) {
        applyTranslucency();
        SwipeBackHelper.onCreate(this);
        // Swipe-to-close is on by default; subclasses that call setSwipeBackEnable(false) must do
        // so after super.onCreate, as the service-guide screens do.
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(true)
                .setSwipeSensitivity(0.5f)
                .setSwipeRelateEnable(true)
                .setDisallowInterceptTouchEvent(false)
                .setClosePercent(0.5f);
        checkContainsViewPager();
    }

    /**
     * android:windowSoftInputMode="adjustResize"
     */
    protected void resolveInputForAdjustResize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AndroidBug5497Workaround.assistActivity(this);
        }
    }

    /**
     * 检查布局中是否包含ViewPager，包含时禁止侧滑拦截触摸事件
     */
    private void checkContainsViewPager() {
        // This runs from onCreate, ahead of the subclass's setContentView, so the scan waits for
        // the first global layout, when the content tree exists. The listener then removes itself,
        // so the scan happens once.
        final FrameLayout viewRoot = (FrameLayout) findViewById(android.R.id.content);
        viewRoot.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 取android.R.id.content的第一个子容器
                        View viewParent = viewRoot.getChildAt(0);
                        if (null != viewParent && viewParent instanceof ViewGroup) {// 递归遍历
                            traversalViewTree((ViewGroup) viewParent);
                        }
                        viewRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    // 递归遍历，判断布局中是否包含viewpager。
    // 如果包含，就禁止swipeback拦截触摸事件，从而解决侧滑冲突。
    private void traversalViewTree(ViewGroup viewGroup) {
        // Depth-first over child ViewGroups only. Finding a ViewPager stops interception and ends
        // this level, and the pager's own children are not searched. For content → LinearLayout →
        // ViewPager, the LinearLayout is descended and the pager is found one level down.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                if (childAt instanceof ViewPager) {
                    SwipeBackHelper.getCurrentPage((Activity) mContext)
                            .setDisallowInterceptTouchEvent(true);
                    return;
                }
                traversalViewTree((ViewGroup) childAt);
            }
        }
    }

    protected void applyTranslucency() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Lets content draw under the status bar on KitKat and later; earlier versions keep
            // the default window.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void multiFragment() {
        mMultiFragment = true;
    }

    /**
     * 当前页面需要session控制
     */
    protected void needSession() {
        mNeedSession = true;
    }

    @Override
    public void onBackPressed() {
        // Uses normal back handling while the activity is live; if it is already finishing, finish
        // is called directly instead.
        if (!isFinishing()) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Subscribe
    public void onEventMainThread(EventSessionExpired event) {
        if (!user.isLogin()) {
            onSessionExpired();
        }
    }

    /**
     * Three outcomes. Without a needSession() call, nothing happens. While resumed, a toast and
     * the login screen appear and the activity finishes. While paused, it finishes without showing
     * anything.
     */
    protected void onSessionExpired() {
        if (mNeedSession) {
            if (!mIsPause) {
                ToastUtil.toast(this, R.string.errcode_session_expired);
                startActivity(new Intent(this, LoginActivity.class));
            }
            finish();
        }
    }

    /**
     * Unlike showToast, this drops the message while mIsPause is true.
     */
    protected void toastIfResumed(String msg) {
        if (!mIsPause) {
            ToastUtil.toast(this, msg);
        }

    }

    protected void showToast(String msg) {
        ToastUtil.toast(this, msg);
    }

    protected void showToast(int msgId) {
        ToastUtil.toast(this, msgId);
    }

    protected void toastIfResumed(int msgId) {
        if (!mIsPause) {
            ToastUtil.toast(this, msgId);
        }
    }

    @Override
    public void onTopBarClickListener() {

    }

    /**
     * Below API 23 the result hook runs at once. Otherwise it runs now if the permission is
     * already granted, or after the dialog through onRequestPermissionsResult with code 1000. The
     * other judge methods follow the same pattern with codes 1001 to 1005.
     */
    protected void judgeSdCardPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int i = ActivityCompat.checkSelfPermission(this, SdCardPermission[0]);
            if (i != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, SdCardPermission, 1000);
            } else {
                doSdCardResult();
            }
        } else {
            doSdCardResult();
        }
    }

    protected void judgeCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int i = ActivityCompat.checkSelfPermission(this, cameraPermission[0]);
            if (i != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, cameraPermission, 1005);
            } else {
                doCameraResult();
            }
        } else {
            doCameraResult();
        }
    }

    protected void judgePhoneStatePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int i = ActivityCompat.checkSelfPermission(this, readPhoneStatePermission[0]);
            if (i != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, readPhoneStatePermission, 1002);
            } else {
                doPhoneStateResult();
            }
        } else {
            doPhoneStateResult();
        }
    }

    protected void judgeRecordAudioPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int i = ActivityCompat.checkSelfPermission(this, recordAudioStatePermission[0]);
            if (i != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, recordAudioStatePermission, 1001);
            } else {
                doRecordAudioResult();
            }
        } else {
            doRecordAudioResult();
        }
    }

    protected void judgeLocationPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int i = ActivityCompat.checkSelfPermission(this, locationPermission[0]);
            if (i != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, locationPermission, 1003);
            } else {
                doLocationResult();
            }
        } else {
            doLocationResult();
        }

    }

    protected void judgeCallPhonePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int i = ActivityCompat.checkSelfPermission(this, callPhonePermission[0]);
            if (i != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, callPhonePermission, 1004);
            } else {
                doCallPhoneResult();
            }
        } else {
            doCallPhoneResult();
        }
    }

    /**
     * Empty hooks for subclasses; each runs once its permission is known to be granted.
     */
    protected void doSdCardResult() {

    }

    protected void doPhoneStateResult() {

    }

    protected void doLocationResult() {

    }

    protected void doCameraResult() {

    }

    protected void doCallPhoneResult() {

    }

    protected void doRecordAudioResult() {

    }

    /**
     * Maps each request code from 1000 to 1005 to its own denial toast, and other codes show
     * nothing. It uses showToast, so the toast appears even while paused.
     */
    protected void showErroTipDialog(int requestCode) {
        switch (requestCode) {
            case 1000:
                showToast("读写存储卡权限被拒绝");
                break;
            case 1001:
                showToast("录音权限被拒绝");
                break;
            case 1002:
                showToast("获取手机信息权限被拒绝");
                break;
            case 1003:
                showToast("定位权限被拒绝");
                break;
            case 1004:
                showToast("拨打电话权限被拒绝");
                break;
            case 1005:
                showToast("拍照权限被拒绝");
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults is empty when the request was interrupted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // Only the first result is read, since every judge method requests a single
            // permission; a grant for an unknown code does nothing.
            switch (requestCode) {
                case 1000:
                    doSdCardResult();
                    break;
                case 1001:
                    doRecordAudioResult();
                    break;
                case 1002:
                    doPhoneStateResult();
                    break;
                case 1003:
                    doLocationResult();
                    break;
                case 1004:
                    doCallPhoneResult();
                    break;
                case 1005:
                    doCameraResult();
                default:
                    break;
            }

        } else {
            showErroTipDialog(requestCode);
        }

    }

    protected void handleError(Exception error) {
        // Only HError and GatewayError produce a toast, and only while resumed; any other
        // exception shows nothing.
        if (error instanceof HError) {
            toastIfResumed(((HError) error).getErrorMsg());
        } else if (error instanceof GatewayError) {
            toastIfResumed(((GatewayError) error).errorMsg);
        }
    }

    protected void showWaiting() {
        // The dialog is created lazily and reused. It can be cancelled with back but not by
        // touching outside, and show is skipped if it is already visible.
        if (null == waitingDialog) {
            waitingDialog = new LoadingDialog(this);
        }
        waitingDialog.setCancelable(true);
        waitingDialog.setCanceledOnTouchOutside(false);
        if (!waitingDialog.isShowing()) {
            waitingDialog.show();
        }
    }

    protected void hideWaiting() {
        // The reference is dropped only after a visible dialog is dismissed; a dialog that was
        // created but is not showing is kept for the next showWaiting.
        if (null != waitingDialog && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The debounce key is the full class name, "_" and the view id, so each view of each
        // screen class is filtered separately; a click that passes goes to doOnClick.
        if (!ClickUtils.isFastDoubleClick(getClass().getName() + "_" + v.getId())) {
            doOnClick(v);
        }
    }

    /**
     * Receives only the clicks that passed the filter in onClick.
     */
    protected void doOnClick(View v) {
    }

}
