/*
 * Serves as the shared base for screens. onCreate removes the title bar, optionally goes full
 * screen, inflates getContentViewResId, styles the status bar, reads module_type and module_name
 * from the intent, then runs initPresenter, initView, initListener and initData in that order.
 * Resume, pause, stop and destroy are forwarded to the presenter from getCurrentPresenter, and
 * destroy also dismisses the dialogs held in fields. GPS depends on the application behind
 * IClientApplication: resume and stop post delayed start or stop messages, while startGps and
 * stopGps send commands through a service intent the subclass supplies. handleMessage maps message
 * codes to GPS, permission, update and download actions.
 */
package com.aldelin.basic.lib.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.aldelin.basic.lib.R;
import com.aldelin.basic.lib.api.IBaseApi;
import com.aldelin.basic.lib.app.IApplication;
import com.aldelin.basic.lib.app.IClientApplication;
import com.aldelin.basic.lib.constant.ActionConstant;
import com.aldelin.basic.lib.constant.BaseConstant;
import com.aldelin.basic.lib.iview.IBaseView;
import com.aldelin.basic.lib.iview.IUpdateDialogConfirm;
import com.aldelin.basic.lib.presenter.ipresenter.IBasePresenter;
import com.aldelin.basic.lib.ui.fragment.BaseFragment;
import com.aldelin.basic.lib.utils.StatusBarCompat;
import com.aldelin.basic.lib.utils.ThreadTaskUtils;
import com.aldelin.lib.background.BackgroundLibrary;
import com.aldelin.lib.dialog.ConfirmDialog;
import com.aldelin.lib.dialog.DialogUtils;
import com.aldelin.lib.dialog.DownloadProgressDialog;
import com.aldelin.lib.util.FileUtils;
import com.aldelin.lib.util.NetUtils;
import com.aldelin.lib.util.PermissionUtils;
import com.aldelin.lib.util.ResourceUtils;
import com.aldelin.lib.util.ToastUtils;

import java.util.List;

/**
 * Implements IBaseView with mostly empty or null defaults, so subclasses override only what they
 * use; it is also its own IUpdateDialogConfirm, which routes update confirmation back to
 * onConfirmUpdate.
 */
public abstract class BaseActivity extends FragmentActivity
    implements BaseConstant, IBaseView, ActionConstant, IUpdateDialogConfirm {

  /**
   * 进度条
   */
  protected ProgressDialog mProgressDialog;
  /**
   * 上传进度条
   */
  protected ProgressDialog mUploadProgress;
  /**
   * 下载进度条
   */
  private DownloadProgressDialog mDownloadProgressDialog;
  /**
   * Gps提示对话框
   */
  private ConfirmDialog mGpsDialog;
  /**
   * 是否开启gps定位
   */
  protected boolean mIsAllowGps;
  /**
   * 启动Gps服务的意图
   */
  protected Intent mServiceIntent;
  /**
   * 模块名称
   */
  protected String mModuleName;
  /**
   * Read from the module_type intent extra in onCreate; it is 0 when the extra is missing.
   */
  protected int mModuleType;

  /**
   * 是否应用Activity动画
   */
  protected boolean mIsApplyAnimation = true;
  /**
   * 是否应用finish动画
   */
  protected boolean mIsApplyFinishAnimation = true;
  /**
   * 升级信息对话框
   */
  private ConfirmDialog mUpdateInfoDialog;
  /**
   * 升级弹框确定事件
   */
  private IUpdateDialogConfirm mIUpdateDialogConfirm;

  /**
   * Yields null when the Application does not implement IClientApplication, so every GPS helper
   * below checks for null before using the result.
   */
  private IApplication getIApplication() {
    return getApplication() instanceof IClientApplication ?
        ((IClientApplication) getApplication()).getIApplication() : null;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    // Runs before super.onCreate, and so before setContentView inflates the layout.
    BackgroundLibrary.inject(this);
    super.onCreate(savedInstanceState);

    // Window features must be requested before content is added, which is why this precedes
    // setContentView; requesting one afterwards makes Android throw an AndroidRuntimeException.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // 全屏
    if (applyFullScreen()) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // Also re-applied in onWindowFocusChanged, because the system bars can come back when the
      // window regains focus.
      hideBottomNavigationBar();
    }

    setContentView();

    // Runs after setContentView so it acts on the inflated layout; the default true tints the bar
    // with colorPrimaryDark, while an override returning false makes it fully transparent.
    if (applyStatusBarCompat()) {
      StatusBarCompat.setColorWithFullTransparent(this,
          ResourceUtils.getColor(this, R.color.colorPrimaryDark));
    } else {
      StatusBarCompat.setStatusBarFullTransparent(this);
    }

    // Read before init so the init hooks already see the module type and name; missing extras give
    // 0 and null.
    mModuleType = getIntent().getIntExtra("module_type", 0);
    mModuleName = getIntent().getStringExtra("module_name");

    init();
  }

  /**
   * 设置布局
   */
  @CallSuper
  protected void setContentView() {
    // Calls getContentViewResId twice; a value of 0 or less skips inflation and leaves the
    // subclass to set its own content.
    if (getContentViewResId() > 0) setContentView(getContentViewResId());
  }

  /**
   * 初始化一些参数
   */
  protected void init() {
    // The presenter is set up first so views, listeners and data loading can use it;
    // BaseAttachmentActivity creates its proxies before delegating here.
    initPresenter();
    initView();
    initListener();
    initData();
  }

  /**
   * 是否应用全屏
   */
  protected boolean applyFullScreen() {
    // 默认非全屏
    return false;
  }

  /**
   * 应用Activity动画
   */
  protected void applyActivityAnimation() {
    // Only sets the flag that startActivity, startActivityForResult and finish read; it does not
    // animate anything itself.
    mIsApplyAnimation = true;
  }

  /**
   * 取消Activity动画
   */
  protected void cancelActivityAnimation() {
    mIsApplyAnimation = false;
  }

  @Override public void finish() {
    // overridePendingTransition must follow the finish call to affect the closing transition; both
    // flags must be true, so cancelActivityAnimation also suppresses the finish animation.
    super.finish();
    // 销毁Activity时应用finish动画
    if (mIsApplyAnimation && mIsApplyFinishAnimation) {
      overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Presenter teardown comes first, then each dialog still showing is dismissed, since a dialog
    // left showing on a destroyed Activity leaks its window.
    IBasePresenter presenter = getCurrentPresenter();
    if (presenter != null) presenter.onDestroy();

    if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
    if (mUploadProgress != null && mUploadProgress.isShowing()) mUploadProgress.dismiss();
    if (mUpdateInfoDialog != null && mUpdateInfoDialog.isShowing()) mUpdateInfoDialog.dismiss();
    if (mGpsDialog != null && mGpsDialog.isShowing()) mGpsDialog.dismiss();
    closeDownloadProgressDialog();

    // Stops the location service only if startGps has cached a service intent.
    destroyLocationService();
  }

  @Override protected void onResume() {
    super.onResume();
    IBasePresenter presenter = getCurrentPresenter();
    if (presenter != null) presenter.onResume();
    // Called on every resume, but it posts a start message only when the app applies GPS and the
    // service is not already running.
    sendStartGpsMsg();
  }

  /**
   * 开启GPS服务
   */
  private void sendStartGpsMsg() {
    // With no IApplication both checks fail and nothing is posted. Example: isApplyGpsService true
    // and isGpsServiceRunning false posts MSG_START_GPS after 100 ms; if the service is already
    // running, nothing is sent.
    if (getIApplication() != null && !getIApplication().isApplyGpsService()) return;
    if (getIApplication() != null && !getIApplication().isGpsServiceRunning()) {
      ThreadTaskUtils.getMainHandler().sendEmptyMsgToAllDelay(MSG_START_GPS, 100);
    }
  }

  @Override protected void onPause() {
    super.onPause();
    IBasePresenter presenter = getCurrentPresenter();
    if (presenter != null) presenter.onPause();
  }

  @Override protected void onStop() {
    super.onStop();
    IBasePresenter presenter = getCurrentPresenter();
    if (presenter != null) presenter.onStop();

    // isForeground false means the whole app went to the background, so moving between the app's
    // own screens does not stop GPS.
    if (getIApplication() != null && !getIApplication().isForeground()) {
      // App到后台才去关闭GPS服务
      sendStopGpsMsg();
    }
  }

  /**
   * 关闭GPS服务
   */
  private void sendStopGpsMsg() {
    // Mirror of sendStartGpsMsg: it posts MSG_STOP_GPS after 100 ms, and only while the service is
    // reported running.
    if (getIApplication() != null && !getIApplication().isApplyGpsService()) return;
    if (getIApplication() != null && getIApplication().isGpsServiceRunning()) {
      ThreadTaskUtils.getMainHandler().sendEmptyMsgToAllDelay(MSG_STOP_GPS, 100);
    }
  }

  @CallSuper @Override public void handleMessage(Message msg) {
    switch (msg.what) {
      // Unknown codes are left alone; an override must call super, as @CallSuper requires, or
      // these shared codes are no longer handled.
      case MSG_SHOW_GPS_DIALOG:
        // 跳转到设置页面去打开GPS
        showGpsDialog();
        break;
      case MSG_REQUEST_GPS_PERMISSION:
        // 设备GPS功能权限
        PermissionUtils.requestPermission(this,
            new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION }, REQUEST_CODE_GPS_PERMISSION);
        break;
      case MSG_CLOSE_DOWNLOAD_DIALOG:
        // 关闭下载进度对话框
        closeDownloadProgressDialog();
        break;
      case MSG_INSTALL_APK:
        // 安装apk程序
        installAPk((String) msg.obj);
        break;
      case MSG_SHOW_UPDATE_INFO_DIALOG:
        // 显示升级信息对话框
        Bundle bundle = msg.getData();
        String updateLog = bundle.getString("update_log");
        String verson = bundle.getString("app_version");
        showUpdateInfoDialog(msg.arg1 == 1, updateLog, verson);
        break;
      case MSG_SHOW_DOWNLOAD_PROGRESS_DIALOG:
        // 显示下载进度对话框
        showDownloadProgressDialog(msg.arg1 == 1, (String) msg.obj);
        break;
      case MSG_DESTORY_GPS_SERVICE:
        // 销毁定位服务
        destroyLocationService();
        break;
    }
  }

  /**
   * 初始化Presenter
   */
  @CallSuper protected void initPresenter() {

  }

  /**
   * 初始化View
   */
  @CallSuper  public abstract void initView();

  /**
   * 获取布局文件Id
   */
  @CallSuper  public abstract int getContentViewResId();

  /**
   * 初始化Listener
   */
  @CallSuper public abstract void initListener();

  /**
   * 初始化数据
   */
  @CallSuper  public abstract void initData();

  /**
   * 设置通用Actionbar
   */
  protected void setCommonActionBar() {
  }

  /**
   * 获取页面中Fragment统一管理类
   */
  public List<Fragment> getFragments() {
    // Lists only fragments held by the support fragment manager, not ones added through the
    // platform manager.
    return getSupportFragmentManager().getFragments();
  }

  /**
   * 根据tag查找Fragment
   */
  public BaseFragment findFragmentByTag(@NonNull String tag) {
    // Casting null is allowed, so an unknown tag returns null, but a found fragment that is not a
    // BaseFragment throws ClassCastException.
    return (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
  }

  public BaseFragment findFragmentById(@IdRes int id) {
    // Same cast rule as findFragmentByTag: an unknown id gives null, and a non-BaseFragment
    // throws.
    return (BaseFragment) getSupportFragmentManager().findFragmentById(id);
  }

  /**
   * 根据Id查找View
   */
  protected <T extends View> T findView(@IdRes int id) {
    // Unchecked cast: T is inferred from the caller, so a wrong type only fails with
    // ClassCastException at the caller's assignment.
    View view = findViewById(id);
    return (T) view;
  }

  /**
   * 展示隐藏的view
   */
  public void showView(View view) {
    if (view != null) view.setVisibility(View.VISIBLE);
  }

  /**
   * 展示隐藏的view
   */
  public void showView(@IdRes int id) {
    // An id missing from the layout gives null, which showView ignores.
    showView(findView(id));
  }

  /**
   * 隐藏view
   */
  public void hideView(View view) {
    // GONE rather than INVISIBLE, so the view also gives up its space in the layout.
    if (view != null) view.setVisibility(View.GONE);
  }

  /**
   * 隐藏view
   */
  public void hideView(@IdRes int id) {
    // An id missing from the layout gives null, which hideView ignores.
    hideView(findView(id));
  }

  @Override public void startActivity(Intent intent) {
    // The transition override must follow the start call; when this Activity is embedded in a
    // parent Activity, the parent gets the same override so the slide plays there too.
    super.startActivity(intent);

    if (mIsApplyAnimation) {
      overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
      Activity parent = getParent();
      if (parent != null) {
        parent.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
      }
    }
  }

  @Override public void startActivityForResult(Intent intent, int requestCode) {
    // Same slide-in behaviour as startActivity, guarded by the same flag.
    super.startActivityForResult(intent, requestCode);

    if (mIsApplyAnimation) {
      overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
      Activity parent = getParent();
      if (parent != null) {
        parent.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
      }
    }
  }

  /**
   * getExtraData, getDataFromView and getApi return null, and setDataToView and refresh do
   * nothing, until a subclass overrides them.
   */
  @Override public Object getExtraData(String key) {
    return null;
  }

  /**
   * Returning null means the forwarding in onResume, onPause, onStop and onDestroy does nothing
   * until a subclass returns its presenter.
   */
  @Override public IBasePresenter getCurrentPresenter() {
    return null;
  }


  @Override public void setDataToView(Object data, String key) {

  }

  @Override public Object getDataFromView(String key) {
    return null;
  }

  @Override public void showNoNet() {
    NetUtils.showNetConfigDialog(getActivityContext());
  }

  @Override public void showProgressDialog(String message) {
    // Built once, non-cancelable, and reused by later calls; its text is set only at creation, to
    // the fixed waiting message.
    if (mProgressDialog == null) {
      mProgressDialog = new ProgressDialog(this);
      mProgressDialog.setCancelable(false);
      mProgressDialog.setMessage("正在请求中，请稍候...");
    }
    mProgressDialog.show();
  }

  @Override public void hideProgressDialog(String message) {
    // Does nothing when no dialog exists or it is already hidden.
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
    }
  }

  @Override public boolean checkDataOfView(String type) {
    // The default returns true for any type.
    return true;
  }

  @Override public void showToast(String msg) {
    ToastUtils.showToast(getAppContext(), msg, false);
  }

  @Override public void showToast(int resId) {
    ToastUtils.showToast(getAppContext(), resId, false);
  }

  @Override public void refresh() {

  }

  @Override public Context getActivityContext() {
    return this;
  }

  @Override public Context getAppContext() {
    return getApplicationContext();
  }

  @Override public IBaseApi getApi(String apiName) {
    return null;
  }

  @Override public View getContentView() {
    // android.R.id.content is the frame that holds the layout given to setContentView;
    // updateProgress posts its delayed dismiss on this view.
    return findViewById(android.R.id.content);
  }

  @SuppressLint("NewApi") @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Focus changes, for example when a dialog closes, can bring the system bars back, so
    // full-screen screens hide them again here.
    if (applyFullScreen()) {
      hideBottomNavigationBar();
    }
  }

  /**
   * 跳转至定位服务设置界面
   */
  private void gotoSystemSettingPage() {
    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    // NEW_TASK opens the system settings screen as its own task; the call goes through the
    // overridden startActivity, so the slide animation applies when enabled.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  /**
   * 显示定位对话框
   */
  protected void showGpsDialog() {
    // A new dialog is built only when none is showing, so repeated MSG_SHOW_GPS_DIALOG messages do
    // not stack dialogs; confirming opens the location settings.
    if (mGpsDialog == null || !mGpsDialog.isShowing()) {
      mGpsDialog = DialogUtils.showConfirmDialog(this, getString(R.string.open_gps_message),
          getString(R.string.notice), new View.OnClickListener() {
            @Override public void onClick(View v) {
              gotoSystemSettingPage();
            }
          });
    }
  }

  /**
   * 安装apk
   */
  private void installAPk(String savePath) {
    // savePath comes either from a MSG_INSTALL_APK message's obj or from the download dialog's
    // button.
    FileUtils.installAPK(getAppContext(), savePath);
  }

  /**
   * 关闭下载对话框
   */
  protected void closeDownloadProgressDialog() {
    // Leaves the dialog instance in its field, so showDownloadProgressDialog can show it again.
    if (mDownloadProgressDialog != null && mDownloadProgressDialog.isShowing()) {
      mDownloadProgressDialog.dismiss();
    }
  }

  /**
   * 是否应用沉浸式状态栏
   */
  protected boolean applyStatusBarCompat() {
    return true;
  }

  /**
   * 确定升级
   */
  @CallSuper  protected void onConfirmUpdate() {

  }

  /**
   * 显示升级信息对话框
   */
  @TargetApi(15) @SuppressLint("NewApi")
  protected void showUpdateInfoDialog(boolean isForce, String updateLog, String appVersion) {
    // Ignored while an update dialog is already showing, so duplicate messages keep the first
    // dialog.
    if (mUpdateInfoDialog == null || !mUpdateInfoDialog.isShowing()) {
      String content = updateLog;
      // Example: updateLog "Bug fixes" with appVersion "2.1" gives "Bug fixes", a line break and
      // "版本号: 2.1"; an empty log uses update_info_message and the version is dropped.
      if (TextUtils.isEmpty(content)) {
        content = getString(R.string.update_info_message);
      } else {
        if (!TextUtils.isEmpty(appVersion)) content += "\n版本号: " + appVersion;
      }
      // Resets the listener to this Activity on every show, so a listener set earlier through
      // setIUpdateDialogConfirmListener is replaced and confirmation reaches onConfirmUpdate.
      setIUpdateDialogConfirmListener(this);
      mUpdateInfoDialog = DialogUtils.showConfirmDialog(this, content, getString(R.string.notice),
          new View.OnClickListener() {
            @TargetApi(15) @SuppressLint("NewApi") @Override
            public void onClick(View v) {
              if (mIUpdateDialogConfirm != null) mIUpdateDialogConfirm.onUpdateDialogConfirm();
            }
          });
      // A forced update cannot be dismissed by back or an outside touch, and shows a single button
      // that runs the same confirm action.
      if (isForce) {
        mUpdateInfoDialog.setCancelable(false);
        mUpdateInfoDialog.setCanceledOnTouchOutside(false);
        mUpdateInfoDialog.setShowOneBtn(new View.OnClickListener() {
          @TargetApi(15) @SuppressLint("NewApi") @Override
          public void onClick(View v) {
            if (mIUpdateDialogConfirm != null) mIUpdateDialogConfirm.onUpdateDialogConfirm();
          }
        });
      }
    }
  }

  /**
   * 显示下载进度对话框
   */
  protected void showDownloadProgressDialog(boolean isForce, String apkPath) {
    // Created once and reused; the save path and force flag are refreshed on every call before
    // showing, and the install button passes its path to installAPk.
    if (mDownloadProgressDialog == null) {
      mDownloadProgressDialog = DialogUtils.showDownloadProgressDialog(this,
          getString(R.string.text_update_version), true, true, getString(R.string.download_setup),
          new DownloadProgressDialog.OnBtnClickListener() {
            @Override public void onBtnClick(String path) {
              installAPk(path);
            }
          }, false);
    }
    mDownloadProgressDialog.setSavePath(apkPath);
    mDownloadProgressDialog.setIsForce(isForce);
    mDownloadProgressDialog.show();
  }

  @Override public void onUpdateDialogConfirm() {
    // Default confirm target set by showUpdateInfoDialog; subclasses react by overriding
    // onConfirmUpdate.
    onConfirmUpdate();
  }

  /**
   * 设置升级弹框确定监听事件
   */
  public void setIUpdateDialogConfirmListener(IUpdateDialogConfirm updateDialogConfirm) {
    this.mIUpdateDialogConfirm = updateDialogConfirm;
  }

  /**
   * 隐藏底部导航栏，API level 19以上才有效
   */
  @TargetApi(11) @SuppressLint("NewApi") protected void hideBottomNavigationBar() {
    // Below KitKat only HIDE_NAVIGATION is set, which the system clears on the next touch; from
    // KitKat, IMMERSIVE_STICKY keeps the bars hidden and shows them only briefly after a swipe.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
  }

  /**
   * 退出App确认对话框方法
   */
  public void showExitConfirmDialog(String title, String btn) {
    // Confirming calls onExitConfirm, which by default only finishes this Activity.
    DialogUtils.showConfirmDialog(this, title,
        btn, new View.OnClickListener() {
          @Override public void onClick(View v) {
            onExitConfirm();
          }
        });
  }

  /**
   * 退出App确认回调方法
   */
  @CallSuper  protected void onExitConfirm() {
    finish();
  }

  /**
   * 获取模块名称
   */
  public String getModuleName() {
    return mModuleName;
  }

  /**
   * 设置模块名称
   */
  public void setModuleName(String moduleName) {
    this.mModuleName = moduleName;
  }

  /**
   * 获取模块类型
   */
  public int getModuleType() {
    return mModuleType;
  }

  /**
   * 设置模块类型
   */
  public void setModuleType(int moduleType) {
    this.mModuleType = moduleType;
  }

  @Override public void updateProgress(int progress, long current, long total, long speed,
      String tag) {
    // Only progress tagged download_app reaches the download dialog, and only while it is showing;
    // any other tag, or a hidden dialog, drops the update.
    if ("download_app".equals(tag)
        && mDownloadProgressDialog != null
        && mDownloadProgressDialog.isShowing()) {
      mDownloadProgressDialog.updateProgress(progress, current, total, speed);
    }
  }

  @Override public void updateProgress(int progress, String tag) {
    // Updates only the upload dialog from showUploadProgress. With its max of 100, progress 100
    // schedules a dismiss 100 ms later on the content view, while 99 just moves the bar.
    if (mUploadProgress != null && mUploadProgress.isShowing()) {
      mUploadProgress.setProgress(progress);

      if (progress < mUploadProgress.getMax() || getContentView() == null) return;

      getContentView().postDelayed(new Runnable() {
        @Override public void run() {
          // Checked again because the dialog may have been closed or the screen torn down during
          // the delay.
          if (mUploadProgress != null && mUploadProgress.isShowing()) {
            mUploadProgress.dismiss();
          }
        }
      }, 100);
    }
  }

  public void showUploadProgress() {
    // Built once as a non-cancelable horizontal bar with max 100; each call resets progress to 0
    // so a reused dialog starts empty.
    if (mUploadProgress == null) {
      mUploadProgress = new ProgressDialog(this);
      mUploadProgress.setCancelable(false);
      mUploadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      mUploadProgress.setMax(100);
    }
    mUploadProgress.setProgress(0);
    mUploadProgress.setMessage("正在上传文件...");
    mUploadProgress.show();
  }

  protected void startGps() {
    // Records the subclass's isAllowGps answer first, so stopGps can later tell whether GPS was
    // allowed.
    mIsAllowGps = isAllowGps();
    if (getIApplication() == null || !getIApplication().isApplyGpsService()) return;
    // Starts the service only when allowed and not already running; the intent from
    // getLocationServiceIntent is cached, and a null intent skips the start.
    if (mIsAllowGps && !getIApplication().isGpsServiceRunning()) {
      if (mServiceIntent == null) mServiceIntent = getLocationServiceIntent();
      if (mServiceIntent != null) {
        mServiceIntent.putExtra("gps_action", "gps_action_start");
        startService(mServiceIntent);
      }
    }
    // Writes the decision back to the application: with isAllowGps false the apply flag becomes
    // false, so later sendStartGpsMsg and sendStopGpsMsg calls return early.
    getIApplication().setIsApplyGpsService(mIsAllowGps);
  }

  protected void stopGps() {
    // Sends the cached intent again with gps_action_stop, so the stop reaches the service as a
    // start command; nothing happens if startGps never allowed GPS or never built an intent.
    if (mIsAllowGps && mServiceIntent != null) {
      mServiceIntent.putExtra("gps_action", "gps_action_stop");
      startService(mServiceIntent);
    }
  }

  /**
   * 销毁LocationService
   */
  protected void destroyLocationService() {
    // Unlike stopGps, this ends the service with stopService; it runs from onDestroy and on
    // MSG_DESTORY_GPS_SERVICE.
    if (mServiceIntent != null) stopService(mServiceIntent);
  }

  /**
   * 标记是否申请GPS权限
   */
  protected boolean isAllowGps() {
    // 默认关闭定位
    return false;
  }

  /**
   * 返回LocationService的意图
   */
  protected Intent getLocationServiceIntent() {
    // The default null means startGps never starts a service; subclasses return an intent for
    // their location service.
    return null;
  }
}
