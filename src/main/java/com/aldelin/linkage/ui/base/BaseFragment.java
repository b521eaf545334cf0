/*
 * Base for the app's fragments: it wraps each subclass layout inside a shared action-bar host,
 * keeps one root view across view recreations, and offers empty hooks for subclasses to override.
 * The fragment is registered with EventBus from attach to detach, loads the current user on
 * create, and binds views with ButterKnife once. Helpers cover titles and buttons on the host bar,
 * toasts gated on visibility, error toasts, a reused loading dialog, and per-view click
 * debouncing. A check-then-request flow for six runtime permissions ends in a do...Result hook or
 * a denial toast.
 */
package com.aldelin.linkage.ui.base;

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

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.api.response.GatewayError;
import com.aldelin.linkage.util.ClickUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.ActionButton;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.widget.EmptyView;
import com.aldelin.mobilelibrary.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements ActionBarHost.OnTopBarClickListener,
        View.OnClickListener {
    private final String PAGE_NAME = getClass().getSimpleName();
    /**
     * Host activity, set in onAttach and used as the context for toasts, the loading dialog and
     * permission checks.
     */
    protected Activity mContext;
    /**
     * Created on the first onCreateView and kept for the fragment's lifetime, so later calls
     * return the same view tree instead of inflating again.
     */
    protected View rootView;
    protected EmptyView mEmptyView;
    protected EmptyView mErrorView;
    /**
     * Null until the first onCreateView; the title and button helpers below check for that and do
     * nothing before then.
     */
    protected ActionBarHost mActionBarHost;
    /**
     * Read from the App in onCreate; nothing in this class refreshes it afterwards.
     */
    protected User user;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the fragment must be attached to an Activity, otherwise onAttach throws
        // ClassCastException.
        mContext =(Activity)context;
        // EventBus registration needs at least one public @Subscribe method, which onEmptyEvent
        // provides for subclasses that have none; onDetach undoes it so attach and detach stay
        // paired.
        EventBus.getDefault().register(this);

        mEmptyView = new EmptyView(mContext, 1);
        mErrorView = new EmptyView(mContext, 2);
        // Only the error view gets a refresh button.
        mErrorView.setRefreshButton(R.string.lazy_refresh, R.drawable.custom_ic_refresh, R.color.btn_normal, R.drawable.btn_edge_n);
    }

    /**
     * Layout of the subclass's own content, inflated into the host's content area beneath the
     * shared bar layout.
     */
    protected abstract int getContentViewId();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 复用已创建的视图，并将其从旧的父容器中移除
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.activity_action_bar, container, false);
            mActionBarHost = (ActionBarHost) rootView.findViewById(R.id.action_bar_host);
            // Passing a parent without an attach flag attaches the subclass layout directly to the
            // host's content view.
            inflater.inflate(getContentViewId(), mActionBarHost.getContentView());
            mActionBarHost.setOnTopBarClickListener(this);
            // Both bars start hidden; subclasses can show them through getActionBarHost().
            mActionBarHost.setStatusBarVisibility(false);
            mActionBarHost.setTitleBarVisibility(false);
            // Binding comes after both inflations so ButterKnife also finds views from the
            // subclass layout.
            ButterKnife.bind(this, rootView);
            // initParams and initListener run once per fragment instance, on the first view
            // creation only, not each time the view is returned again.
            initParams();
            initListener();
        }

        if (rootView != null) {
            // A view can have only one parent, so a cached view still inside its old container
            // would make the new container's addView throw IllegalStateException.
            ViewGroup viewParent = (ViewGroup) rootView.getParent();
            if (viewParent != null) {
                viewParent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Hook for one-time setup after views are bound; empty by default.
     */
    public void initParams() {

    }

    public void initListener() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = App.getApplication().getUser_2();
    }

    /**
     * 从父view移除自己
     */
    protected void removeSelf(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
            parent.removeView(view);
    }

    protected boolean isFinishing() {
        // True when the fragment is no longer attached to an activity or that activity is
        // finishing.
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * 如果该Fragment可见，弹出toast消息。
     *
     * @param msg to display
     */
    protected void toastIfResumed(String msg) {
        // Messages are dropped, not queued, while the fragment is hidden or not resumed.
        if (this.isVisible() && isResumed()) {
            ToastUtil.toast(getActivity(), msg);
        }
    }

    /**
     * 如果该Fragment可见，弹出toast消息。
     */
    protected void toastIfResumed(int msgId) {
        if (this.isVisible() && isResumed()) {
            ToastUtil.toast(getActivity(), msgId);
        }
    }

    @Override
    public void onTopBarClickListener() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding in onDestroy rather than onDestroyView matches the single bind on the kept
        // root view.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDetach() {
        // Unregistering here pairs with the register call in onAttach.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }


    public void setTitle(int titleId) {
        if (mActionBarHost != null) {
            mActionBarHost.setTitle(titleId);
        }
    }

    public void setTitle(CharSequence title) {
        if (mActionBarHost != null) {
            mActionBarHost.setTitle(title);
        }
    }

    public ActionButton addRightButton(ActionBarHost.RightButton button) {
        if (mActionBarHost != null) {
            // Returns null before the first onCreateView because there is no host to add the
            // button to.
            return mActionBarHost.addRightButton(button);
        }
        return null;
    }

    public void setLeftButtonListener(View.OnClickListener listener) {
        if (mActionBarHost != null) {
            mActionBarHost.setLeftButtonListener(listener);
        }
    }

    public ActionBarHost getActionBarHost() {
        return mActionBarHost;
    }

    /**
     * 防止eventbus在每个子类出现模板代码 增加一个空的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmptyEvent(Void stub) {

    }

    protected void handleError(Exception e) {
        // Other exception types show nothing, and neither do these when the fragment is not
        // visible and resumed.
        if (e instanceof HError) {
            toastIfResumed(((HError) e).getErrorMsg());
        } else if (e instanceof GatewayError) {
            toastIfResumed(((GatewayError) e).errorMsg);
        }
    }

    protected LoadingDialog waitingDialog;

    /**
     * Cancelable with back but not by touching outside; calling again while the dialog shows does
     * nothing.
     */
    protected void showWaiting() {
        if (waitingDialog == null) {
            waitingDialog = new LoadingDialog(mContext);
        }
        waitingDialog.setCancelable(true);
        waitingDialog.setCanceledOnTouchOutside(false);
        if (!waitingDialog.isShowing())
            waitingDialog.show();
    }

    protected void hideWaiting() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            // Clearing the reference makes the next showWaiting build a fresh dialog; a dialog
            // that exists but is not showing is kept.
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }



    /**
     * Only the first result is checked, since each judge method asks for a single permission, and
     * an empty result array counts as a denial. Codes 1000 to 1005 must match the ones the judge
     * methods pass. The judge methods ask through this fragment, so the host Activity hands the
     * results here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For example, a grant for code 1003 calls doLocationResult, while a denial or empty
        // result for 1003 shows the location-denied toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 1000:  //外部储存
                    doSdCardResult();
                    break;
                case 1001:  //录音
                    doRecordAudioResult();
                    break;
                case 1002:  //手机信息
                    doPhoneStateResult();
                    break;
                case 1003:  //位置
                    doLocationResult();
                    break;
                case 1004:  //拨打电话
                    doCallPhoneResult();
                    break;
                case 1005:  //照相
                    doCameraResult();
                    break;
            }
        } else {
            // Codes outside 1000 to 1005 also reach showErroTipDialog, which shows nothing for
            // them.
            showErroTipDialog(requestCode);
        }
    }

    //读写存储卡权限
    private String[] SdCardPermission = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    protected void judgeSdCardPermission() {
        // Below API 23 permissions are granted at install time, so the hook runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {    //android6.0以上版本需要进行动态权限申请
            int sdCardPermissionResult = ActivityCompat.checkSelfPermission(mContext, SdCardPermission[0]);
            if (sdCardPermissionResult != PackageManager.PERMISSION_GRANTED) {
                // The hook then runs later from onRequestPermissionsResult, and only if the user
                // grants.
                requestPermissions(SdCardPermission, 1000);
            } else {
                doSdCardResult();
            }
        } else {
            doSdCardResult();
        }
    }

    //照相权限
    private String[] cameraPermission = {"android.permission.CAMERA"};

    protected void judgeCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {    //android6.0以上版本需要进行动态权限申请
            int callPhonePermissionResult = ActivityCompat.checkSelfPermission(mContext, cameraPermission[0]);
            if (callPhonePermissionResult != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(cameraPermission, 1005);
            } else {
                doCameraResult();
            }
        } else {
            doCameraResult();
        }
    }

    //手机信息权限
    private String[] readPhoneStatePermission = {"android.permission.READ_PHONE_STATE"};

    protected void judgePhoneStatePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {    //android6.0以上版本需要进行动态权限申请
            int phoneStatePermissionResult = ActivityCompat.checkSelfPermission(mContext, readPhoneStatePermission[0]);
            if (phoneStatePermissionResult != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(readPhoneStatePermission, 1002);
            } else {
                doPhoneStateResult();
            }
        } else {
            doPhoneStateResult();
        }
    }

    //录音权限
    private String[] recordAudioStatePermission = {"android.permission.RECORD_AUDIO"};

    protected void judgeRecordAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {    //android6.0以上版本需要进行动态权限申请
            int recordAudioPermissionResult = ActivityCompat.checkSelfPermission(mContext, recordAudioStatePermission[0]);
            if (recordAudioPermissionResult != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(recordAudioStatePermission, 1001);
            } else {
                doRecordAudioResult();
            }
        } else {
            doRecordAudioResult();
        }
    }


    //位置权限
    private String[] locationPermission = {"android.permission.ACCESS_FINE_LOCATION"};

    protected void judgeLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {    //android6.0以上版本需要进行动态权限申请
            int locationPermissionResult = ActivityCompat.checkSelfPermission(mContext, locationPermission[0]);
            if (locationPermissionResult != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(locationPermission, 1003);
            } else {
                doLocationResult();
            }
        } else {
            doLocationResult();
        }
    }


    //拨打电话权限
    private String[] callPhonePermission = {"android.permission.CALL_PHONE"};

    protected void judgeCallPhonePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {    //android6.0以上版本需要进行动态权限申请
            int callPhonePermissionResult = ActivityCompat.checkSelfPermission(mContext, callPhonePermission[0]);
            if (callPhonePermissionResult != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(callPhonePermission, 1004);
            } else {
                doCallPhoneResult();
            }
        } else {
            doCallPhoneResult();
        }
    }

    /**
     * Hooks run once the matching permission is held, either at once or after the user grants;
     * each does nothing by default.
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

    protected void showErroTipDialog(int tipType) {
        // Maps each request code to its denial message.
        switch (tipType) {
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
        }
    }

    /**
     * Unlike toastIfResumed, shows the message whatever the fragment's visibility.
     */
    protected void showToast(String msg) {
        ToastUtil.toast(mContext, msg);
    }

    protected void showToast(int cod) {
        ToastUtil.toast(mContext, cod);
    }

    @Override
    public void onClick(View v) {
        //防止重复点击
        if (!ClickUtils.isFastDoubleClick(getClass().getName() + "_" + v.getId())) {
            doOnClick(v);
        }
    }

    /**
     * Override this rather than onClick to receive debounced clicks; only views that use this
     * fragment as their click listener reach it.
     */
    protected void doOnClick(View v) {
    }
}
