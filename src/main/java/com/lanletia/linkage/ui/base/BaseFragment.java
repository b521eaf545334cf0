/*
 * Base fragment that builds its view inside the same action-bar host layout that ActionBarActivity
 * uses, with the bar's status and title areas hidden. It offers the same toast, loading dialog,
 * error, click-throttling and permission helpers as BaseActivity. The view is inflated once and
 * cached in rootView, so initParams and initListener run only on the first onCreateView. EventBus
 * registration spans onAttach to onDetach, and page tracking spans every onResume to onPause. The
 * bar accessors work only after onCreateView and otherwise do nothing or return null.
 */
package com.lanletia.linkage.ui.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lanletia.linkage.App;
import com.lanletia.linkage.EventTracker;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.User;
import com.lanletia.linkage.api.response.GatewayError;
import com.lanletia.linkage.util.ClickFilter;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.linkage.widget.ActionButton;
import com.lanletia.mobilelibrary.exception.ApiException;
import com.lanletia.mobilelibrary.widget.EmptyView;
import com.lanletia.mobilelibrary.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有Fragment页面的基类
 * <p/>
 * Fragment需加入统计代码
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, ActionBarHost.OnTopBarClickListener {

    /**
     * Concrete subclass name, reported to page tracking on each resume and pause.
     */
    private final String PAGE_NAME = getClass().getSimpleName(); // 用于统计

    protected EmptyView mEmptyView, mErrorView;

    /**
     * Set in onCreate. Unlike BaseActivity, this class makes no login check.
     */
    protected User user;

    protected LoadingDialog waitingDialog;

    /**
     * Kept across view destruction, so the same tree and bindings are returned on the next
     * onCreateView.
     */
    protected View rootView;

    /**
     * Assigned in onAttach and used as the context for permission checks, toasts and the dialog.
     * The cast requires the host context to be an Activity.
     */
    protected Activity mContext;

    protected ActionBarHost mActionBarHost;

    /**
     * One permission per request, matching the first-element check in onRequestPermissionsResult.
     */
    private String[] SdCardPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] recordAudioStatePermission = {Manifest.permission.RECORD_AUDIO};
    private String[] readPhoneStatePermission = {Manifest.permission.READ_PHONE_STATE};
    private String[] locationPermission = {Manifest.permission.ACCESS_FINE_LOCATION};
    private String[] callPhonePermission = {Manifest.permission.CALL_PHONE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = (Activity) context;
        // Paired with unregister in onDetach.
        EventBus.getDefault().register(this);

        mEmptyView = new EmptyView(mContext, 1);
        mErrorView = new EmptyView(mContext, 2);
        mErrorView.setRefreshButton(R.string.lazy_refresh, R.drawable.custom_ic_refresh,
                R.color.btn_normal, R.drawable.btn_edge_n);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // The host comes from the activity layout. The subclass layout from getContentViewId
            // is then inflated straight into the host's content container.
            rootView = inflater.inflate(R.layout.activity_action_bar, container, false);
            mActionBarHost = (ActionBarHost) rootView.findViewById(R.id.action_bar_host);
            inflater.inflate(getContentViewId(), mActionBarHost.getContentView());
            mActionBarHost.setOnTopBarClickListener(this);
            // Fragments hide the status and title bars by default. Subclasses can reach the host
            // through getActionBarHost.
            mActionBarHost.setStatusBarVisibility(false);
            mActionBarHost.setTitleBarVisibility(false);
            // Binding and the two init hooks follow inflation, so the hooks can use bound views.
            // They run once per fragment instance, not on each view recreation.
            ButterKnife.bind(this, rootView);
            initParams();
            initListener();
        }
        if (rootView != null) {
            // A cached view may still sit in the container from the previous creation. It is
            // detached so the caller can add it again, since a view can have only one parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public void initParams() {
    }

    public void initListener() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = App.getApplication().getCurrentUser();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every fragment is tracked, including those inside pages that called multiFragment.
        EventTracker.onPageStart(PAGE_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.onPageEnd(PAGE_NAME);
    }

    /**
     * 移除自己
     */
    protected void removeSelf(View view) {
        // Does nothing for a view that has no parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    /**
     * 页面是否已经删去
     */
    protected boolean isFinishing() {
        // A detached fragment counts as finishing, so callers can check this before using
        // getActivity().
        if (getActivity() == null || getActivity().isFinishing()) {
            return true;
        }
        return false;
    }

    protected void toastIfResumed(String msg) {
        // Both checks are required: a fragment that is resumed but hidden shows no toast.
        if (isVisible() && isResumed()) {
            ToastUtils.show(getActivity(), msg);
        }
    }

    protected void toastIfResumed(int resId) {
        if (isVisible() && isResumed()) {
            ToastUtils.show(getActivity(), resId);
        }
    }

    @Override
    public void onTopBarClickListener() {

    }

    /**
     * Layout resource inflated into the host's content area on the first onCreateView.
     */
    protected abstract int getContentViewId();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens in onDestroy, not when the view is destroyed, which matches the cached
        // rootView outliving its view lifecycle.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDetach() {
        // Unregistered before super.onDetach, mirroring registration after super.onAttach.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    public void setTitle(int resId) {
        // Ignored until onCreateView has created the host. Unlike ActionBarActivity, the host is
        // not created lazily here.
        if (mActionBarHost != null) {
            mActionBarHost.setTitle(resId);
        }
    }

    public void setTitle(CharSequence title) {
        if (mActionBarHost != null) {
            mActionBarHost.setTitle(title);
        }
    }

    public ActionButton addRightButton(ActionBarHost.ActionBarButton button) {
        if (mActionBarHost != null) {
            // Returns null while the host does not exist yet, so callers must check the result.
            return mActionBarHost.addRightButton(button);
        } else {
            return null;
        }
    }

    public void setLeftButtonListener(View.OnClickListener listener) {
        if (mActionBarHost != null) {
            mActionBarHost.setLeftButtonListener(listener);
        }
    }

    public ActionBarHost getActionBarHost() {
        return mActionBarHost;
    }

    // 空订阅方法，保证注册EventBus时至少有一个订阅方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmptyEvent(Void event) {

    }

    /**
     * Only ApiException and GatewayError produce a message, and only while the fragment is visible
     * and resumed.
     */
    protected void handleError(Exception e) {
        if (e instanceof ApiException) {
            toastIfResumed(((ApiException) e).getErrorMsg());
        } else if (e instanceof GatewayError) {
            toastIfResumed(((GatewayError) e).errorMsg);
        }
    }

    /**
     * Reuses the held dialog and resets its cancel flags on each call. It is built on mContext, so
     * the fragment must be attached.
     */
    protected void showWaiting() {
        if (waitingDialog == null) {
            waitingDialog = new LoadingDialog(mContext);
        }
        waitingDialog.setCancelable(true);
        waitingDialog.setCanceledOnTouchOutside(false);
        if (!waitingDialog.isShowing()) {
            waitingDialog.show();
        }
    }

    protected void hideWaiting() {
        // A dialog cancelled with back is no longer showing, so it is kept and reused by the next
        // showWaiting.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被中断时结果数组可能为空
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A grant calls the hook that matches the code. A denial, or an empty result array,
            // goes to showErroTipDialog. Only the first result is read because each request asks
            // for one permission.
            switch (requestCode) {
                case 1005:
                    doCameraResult();
                    break;
                case 1003:
                    doLocationResult();
                    break;
                case 1002:
                    doPhoneStateResult();
                    break;
                case 1000:
                    doSdCardResult();
                    break;
                case 1001:
                    doRecordAudioResult();
                    break;
                case 1004:
                    doCallPhoneResult();
                    break;
                default:
                    break;
            }
        } else {
            showErroTipDialog(requestCode);
        }
    }

    /**
     * 判断读写存取卡权限
     */
    protected void judgeSdCardPermission() {
        // Uses the fragment's requestPermissions rather than ActivityCompat, so the answer returns
        // to this fragment's onRequestPermissionsResult with the original code. Below Android 6.0
        // the hook runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mContext, SdCardPermission[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(SdCardPermission, 1000);
            } else {
                doSdCardResult();
            }
        } else {
            doSdCardResult();
        }
    }

    /**
     * 判断相机权限
     */
    protected void judgeCameraPermission() {
        // Same flow as judgeSdCardPermission, with request code 1005 and doCameraResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mContext, cameraPermission[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(cameraPermission, 1005);
            } else {
                doCameraResult();
            }
        } else {
            doCameraResult();
        }
    }

    /**
     * 判断获取手机信息权限
     */
    protected void judgePhoneStatePermission() {
        // Same flow, with request code 1002 and doPhoneStateResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mContext, readPhoneStatePermission[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(readPhoneStatePermission, 1002);
            } else {
                doPhoneStateResult();
            }
        } else {
            doPhoneStateResult();
        }
    }

    /**
     * 判断录音权限
     */
    protected void judgeRecordAudioPermission() {
        // Same flow, with request code 1001 and doRecordAudioResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mContext, recordAudioStatePermission[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(recordAudioStatePermission, 1001);
            } else {
                doRecordAudioResult();
            }
        } else {
            doRecordAudioResult();
        }
    }

    /**
     * 判断定位权限
     */
    protected void judgeLocationPermission() {
        // Same flow, with request code 1003 and doLocationResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mContext, locationPermission[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(locationPermission, 1003);
            } else {
                doLocationResult();
            }
        } else {
            doLocationResult();
        }
    }

    /**
     * 判断拨打电话权限
     */
    protected void judgeCallPhonePermission() {
        // Same flow, with request code 1004 and doCallPhoneResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mContext, callPhonePermission[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(callPhonePermission, 1004);
            } else {
                doCallPhoneResult();
            }
        } else {
            doCallPhoneResult();
        }
    }

    /**
     * 读写存取权限回调方法
     */
    protected void doSdCardResult() {

    }

    /**
     * 获取手机信息权限允许后回调
     */
    protected void doPhoneStateResult() {

    }

    /**
     * 定位权限允许后回调
     */
    protected void doLocationResult() {

    }

    /**
     * 获取拍照权限回调
     */
    protected void doCameraResult() {

    }

    /**
     * 拨打电话权限允许后回调
     */
    protected void doCallPhoneResult() {

    }

    /**
     * 录音权限允许后回调
     */
    protected void doRecordAudioResult() {

    }

    /**
     * 错误提示
     */
    protected void showErroTipDialog(int requestCode) {
        // Maps the request codes used above to fixed denial messages through showToast. Unknown
        // codes show nothing.
        switch (requestCode) {
            case 1005:
                showToast("拍照权限被拒绝");
                break;
            case 1003:
                showToast("定位权限被拒绝");
                break;
            case 1002:
                showToast("获取手机信息权限被拒绝");
                break;
            case 1000:
                showToast("读写存储卡权限被拒绝");
                break;
            case 1004:
                showToast("拨打电话权限被拒绝");
                break;
            case 1001:
                showToast("录音权限被拒绝");
                break;
            default:
                break;
        }
    }

    protected void showToast(String text){
        // Shows the toast even when the fragment is not resumed, unlike toastIfResumed.
        ToastUtils.show(mContext, text);
    }

    protected void showToast(int id){
        ToastUtils.show(mContext, id);
    }

    /**
     * 防止短时间内重复点击。
     * <br/>若需要做更严格的按钮点击效果，请在doOnClick方法中，将按钮设置一次enable
     */
    @Override
    public void onClick(View v) {
        // Key of concrete class name plus view id, so each view on each fragment class is
        // throttled on its own.
        if (ClickFilter.isFastClick(getClass().getName() + "_" + v.getId())) {
            return;
        }
        doOnClick(v);
    }

    /**
     * Subclasses override this instead of onClick, so the throttle still applies.
     */
    protected void doOnClick(View v) {

    }
}
