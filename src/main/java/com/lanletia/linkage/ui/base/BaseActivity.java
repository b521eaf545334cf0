/*
 * Base activity that hooks each page into analytics, push, lifecycle monitoring, EventBus and
 * swipe-back, and offers shared helpers for toasts, a loading dialog, error messages, click
 * throttling and runtime permissions. onCreate runs doOnCreate before it assigns mContext and
 * user, then registers with EventBus and builds the empty and error views. onDestroy undoes those
 * registrations. Session handling runs in onResume and on each SessionEvent, but it closes the
 * page only once a subclass has called needSession. The judge*Permission methods and
 * onRequestPermissionsResult share request codes 1000 to 1005, so a grant reaches the same
 * do*Result hook either at once or after the system dialog.
 */
package com.lanletia.linkage.ui.base;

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
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.lifecycle.monitor.core.ActivityMonitor;
import com.lanletia.linkage.App;
import com.lanletia.linkage.EventTracker;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.User;
import com.lanletia.linkage.api.response.GatewayError;
import com.lanletia.linkage.event.SessionEvent;
import com.lanletia.linkage.ui.activity.LoginActivity;
import com.lanletia.linkage.util.ClickFilter;
import com.lanletia.linkage.util.KeyboardUtil;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.mobilelibrary.exception.ApiException;
import com.lanletia.mobilelibrary.widget.EmptyView;
import com.lanletia.mobilelibrary.widget.LoadingDialog;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * 所有页面继承基类{@link BaseActivity} 与 {@link BaseFragment}
 * <p/>
 * Activity需加入统计代码
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, ActionBarHost.OnTopBarClickListener {

    /**
     * Simple name of the concrete subclass, so each page reports page start and page end under its
     * own name.
     */
    private final String PAGE_NAME = getClass().getSimpleName(); // 用于统计

    protected Context mContext;

    /**
     * Read once in onCreate. onResume and the SessionEvent handler then query its login state, so
     * it must be non-null by the first resume.
     */
    protected User user;
    /**
     * 是否处于后台
     */
    protected boolean mIsPause = false;

    /**
     * Created in onCreate for subclasses to show. Only the error view gets a refresh button.
     */
    protected EmptyView mEmptyView, mErrorView;

    /**
     * Created lazily by showWaiting and released by hideWaiting, so at most one dialog is held at
     * a time.
     */
    protected LoadingDialog waitingDialog;
    /**
     * 是否是多Fragment页面
     */
    private boolean mMultiFragment;
    /**
     * 是否需要登陆才能使用
     */
    private boolean mNeedSession;

    /**
     * Each array holds a single permission, which fits onRequestPermissionsResult reading only the
     * first grant result.
     */
    private String[] SdCardPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] recordAudioStatePermission = {Manifest.permission.RECORD_AUDIO};
    private String[] readPhoneStatePermission = {Manifest.permission.READ_PHONE_STATE};
    private String[] locationPermission = {Manifest.permission.ACCESS_FINE_LOCATION};
    private String[] callPhonePermission = {Manifest.permission.CALL_PHONE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before mContext and user are assigned, so overrides of doOnCreate must not rely on
        // either field.
        doOnCreate(savedInstanceState);
        mContext = this;
        user = App.getApplication().getCurrentUser();
        PushAgent.getInstance(this).onAppStart();
        // Paired with unregister in onDestroy. Registration works because this class declares a
        // @Subscribe method.
        EventBus.getDefault().register(this);

        mEmptyView = new EmptyView(this, 1);
        mErrorView = new EmptyView(this, 2);
        mErrorView.setRefreshButton(R.string.lazy_refresh, R.drawable.custom_ic_refresh,
                R.color.btn_normal, R.drawable.btn_edge_n);
        //适配N版本
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ActivityMonitor.getInstance((Context) this).onActivityCreated(this);
    }

    /**
     * Empty hook for subclasses. This class never calls it or initListener itself, whereas
     * BaseFragment runs both once after binding its views.
     */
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
        mIsPause = false;
        // Checked on every resume, so a page that returns after logout is closed when it needs a
        // session.
        if (!user.isLogin()) {
            onSessionExpired();
        }
        // Pages that called multiFragment leave page timing to their fragments.
        // EventTracker.onResume is still called for every activity.
        if (!mMultiFragment) {
            EventTracker.onPageStart(PAGE_NAME);
        }
        EventTracker.onResume(this);
        ActivityMonitor.getInstance((Context) this).onActivityResumed(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set before tracking, so onSessionExpired and toastIfResumed treat the page as
        // backgrounded from here on.
        mIsPause = true;
        if (!mMultiFragment) {
            EventTracker.onPageEnd(PAGE_NAME);
        }
        EventTracker.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate and doOnCreate.
        EventBus.getDefault().unregister(this);
        SwipeBackHelper.onDestroy(this);
        ActivityMonitor.getInstance((Context) this).onActivityDestroyed(this);
    }

    /**
     * Overridable setup called from onCreate right after super.onCreate. It applies the
     * translucent status bar, enables swipe-back with 0.5 sensitivity and a close threshold of
     * half the width, then starts the ViewPager check. An override that skips super loses all
     * three.
     */
    protected void doOnCreate(Bundle savedInstance) {
        applyTranslucency();
        //滑动返回
        SwipeBackHelper.onCreate(this);
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(true)
                .setSwipeSensitivity(0.5f)
                .setSwipeRelateEnable(true)
                .setDisallowInterceptTouchEvent(false)
                .setClosePercent(0.5f);
        // Starts with touch interception allowed, and switches it off only if a ViewPager is
        // found, so horizontal drags can reach the pager.
        checkContainsViewPager();
    }

    /**
     * 调整布局, 适应键盘弹出
     */
    protected void resolveInputForAdjustResize() {
        // Applied only from API 19, the same level at which applyTranslucency makes the status bar
        // translucent.
        if (Build.VERSION.SDK_INT >= 19) {
            KeyboardUtil.adjustResize(this);
        }
    }

    private void checkContainsViewPager() {
        // Called during onCreate, usually before the subclass sets its layout, so the tree is
        // inspected on the first global layout rather than now.
        final FrameLayout contentView = (FrameLayout) findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View firstChild = contentView.getChildAt(0);
                if (firstChild != null && firstChild instanceof ViewGroup) {
                    traversalViewTree((ViewGroup) firstChild);
                }
                // The listener is removed after the first pass, so a ViewPager added to the tree
                // later is not detected.
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Depth-first search over descendants. Example: content > LinearLayout > ViewPager gives
     * onGlobalLayout the LinearLayout, whose loop finds the pager and sets the flag. mContext can
     * be used because the listener runs after onCreate has assigned it. The break ends only the
     * current level; outer levels keep scanning, which is harmless because the flag is only ever
     * set to true.
     */
    private void traversalViewTree(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view instanceof ViewGroup) {
                if (view instanceof ViewPager) {
                    SwipeBackHelper.getCurrentPage((Activity) mContext).setDisallowInterceptTouchEvent(true);
                    break;
                } else {
                    traversalViewTree((ViewGroup) view);
                }
            }
        }
    }

    protected void applyTranslucency() {
        if (Build.VERSION.SDK_INT >= 19) {
            // Translucent status bar
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 多Fragment页面调用
     */
    protected void multiFragment() {
        // Must be called before the first onResume, because onResume and onPause read the flag to
        // decide whether to track page timing.
        mMultiFragment = true;
    }

    /**
     * 需要登陆才能使用
     */
    protected void needSession() {
        // Call before the first onResume. Without it onSessionExpired does nothing, and a
        // logged-out user stays on the page.
        mNeedSession = true;
    }

    @Override
    public void onBackPressed() {
        // A page that is already finishing skips the superclass back handling and only calls
        // finish again.
        if (isFinishing()) {
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Subscribe
    public void onEventMainThread(SessionEvent event) {
        // EventBus delivers this on the posting thread, its default mode, whatever the method name
        // says. It repeats the onResume login check whenever a SessionEvent is posted.
        if (!user.isLogin()) {
            onSessionExpired();
        }
    }

    protected void onSessionExpired() {
        // While paused, the page still finishes but shows no toast and does not open
        // LoginActivity, so the login screen is launched only from a visible page.
        if (mNeedSession) {
            if (!mIsPause) {
                ToastUtils.show(this, R.string.errcode_session_expired);
                Intent intent = new Intent(this, LoginActivity.class);
                this.startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Messages that arrive while the page is paused are dropped, not queued.
     */
    protected void toastIfResumed(String message) {
        if (!mIsPause) {
            ToastUtils.show(this, message);
        }
    }

    /**
     * Shows the toast whatever the pause state.
     */
    protected void showToast(String text){
        ToastUtils.show(this, text);
    }

    protected void showToast(int id){
        ToastUtils.show(this, id);
    }

    protected void toastIfResumed(int strId) {
        if (!mIsPause) {
            ToastUtils.show(this, strId);
        }
    }

    /**
     * Registered as the bar listener by ActionBarActivity. It is empty by default, for subclasses
     * to override.
     */
    @Override
    public void onTopBarClickListener() {

    }

    /**
     * 判断读写存储权限
     */
    protected void judgeSdCardPermission() {
        // Below Android 6.0 permissions are granted at install, so the hook runs directly.
        // Otherwise the hook runs now if the permission is already held, or later through
        // onRequestPermissionsResult if the user grants request 1000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, SdCardPermission[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, SdCardPermission, 1000);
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
            if (ActivityCompat.checkSelfPermission(this, cameraPermission[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, cameraPermission, 1005);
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
            if (ActivityCompat.checkSelfPermission(this, readPhoneStatePermission[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, readPhoneStatePermission, 1002);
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
            if (ActivityCompat.checkSelfPermission(this, recordAudioStatePermission[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, recordAudioStatePermission, 1001);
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
            if (ActivityCompat.checkSelfPermission(this, locationPermission[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, locationPermission, 1003);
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
            if (ActivityCompat.checkSelfPermission(this, callPhonePermission[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, callPhonePermission, 1004);
            } else {
                doCallPhoneResult();
            }
        } else {
            doCallPhoneResult();
        }
    }

    /**
     * 读写存取卡允许后回调方法
     */
    protected void doSdCardResult() {

    }

    /**
     * 获取设备信息允许后回调方法
     */
    protected void doPhoneStateResult() {

    }

    /**
     * 定位允许后回调方法
     */
    protected void doLocationResult() {

    }

    /**
     * 相机允许后回调方法
     */
    protected void doCameraResult() {

    }

    /**
     * 拨打电话允许后回调
     */
    protected void doCallPhoneResult(){

    }

    /**
     * 录音允许后回调
     */
    protected void doRecordAudioResult(){

    }

    /**
     * 权限被拒绝提示
     */
    protected void showErroTipDialog(int requestCode) {
        // Maps the request codes used above to fixed denial messages. It uses showToast, so the
        // message appears even while the page is paused. Unknown codes show nothing.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被中断时结果数组可能为空
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only the first result is read, which fits because each request here asks for one
            // permission. An empty array falls to the denial branch. Example: code 1003 granted
            // calls doLocationResult, while code 1003 denied shows the location message.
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
     * Only ApiException and GatewayError produce a message, and only while the page is resumed.
     * Any other exception is ignored.
     */
    protected void handleError(Exception e) {
        if (e instanceof ApiException) {
            toastIfResumed(((ApiException) e).getErrorMsg());
        } else if (e instanceof GatewayError) {
            toastIfResumed(((GatewayError) e).errorMsg);
        }
    }

    /**
     * Reuses the held dialog and resets its cancel flags on each call: back cancels it, a touch
     * outside does not. Calling it twice shows the dialog once.
     */
    protected void showWaiting() {
        if (waitingDialog == null) {
            waitingDialog = new LoadingDialog(this);
        }
        waitingDialog.setCancelable(true);
        waitingDialog.setCanceledOnTouchOutside(false);
        if (!waitingDialog.isShowing()) {
            waitingDialog.show();
        }
    }

    protected void hideWaiting() {
        // Only a dialog that is showing gets dismissed and released. One already cancelled with
        // back is kept and reused by the next showWaiting.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }

    /**
     * 防止短时间内重复点击。
     * <br/>若需要做更严格的按钮点击效果，请在doOnClick方法中，将按钮设置一次enable
     */
    @Override
    public void onClick(View v) {
        // The throttle key joins the concrete class name and the view id. Two buttons on one page
        // are throttled separately, and so is the same id on different pages.
        if (ClickFilter.isFastClick(getClass().getName() + "_" + v.getId())) {
            return;
        }
        doOnClick(v);
    }

    /**
     * Subclasses override this instead of onClick, so the throttle still applies.
     */
    protected void doOnClick(View v){

    }
}
