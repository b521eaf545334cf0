/*
 * Base dialog fragment that ties a DialogFragment to the host's IFragmentInteraction callbacks and
 * to the IBaseView contract. onAttach requires the host to implement IFragmentInteraction.
 * onCreate reports creation and reads the module type and name from the arguments. onCreateView
 * inflates the subclass layout, and onViewCreated runs initView, initListener and initData in that
 * order. onStart then adjusts the dialog window. The resume, pause, stop and destroy callbacks are
 * forwarded to whatever getCurrentPresenter returns, and two lazily built ProgressDialogs serve
 * request waits and upload progress.
 */
package com.aldelin.basic.lib.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.aldelin.basic.lib.api.IBaseApi;
import com.aldelin.basic.lib.constant.ActionConstant;
import com.aldelin.basic.lib.constant.BaseConstant;
import com.aldelin.basic.lib.iview.IBaseView;
import com.aldelin.basic.lib.iview.IFragmentInteraction;
import com.aldelin.basic.lib.presenter.ipresenter.IBasePresenter;
import com.aldelin.lib.util.NetUtils;
import com.aldelin.lib.util.ScreenUtils;
import com.aldelin.lib.util.ToastUtils;

public abstract class BaseDialogFragment extends DialogFragment implements ActionConstant,
        BaseConstant, IBaseView {

    /**
     * Set only through setFragmentTag; it is not read from the arguments.
     */
    protected String mTag;// tag
    protected String mModuleName;//对应模块名
    protected int mModuleType;//对应模块类型

    protected IFragmentInteraction mInteractListener; //Fragment交互监听

    private View mBaseContentView;
    protected ProgressDialog mProgressDialog;
    protected ProgressDialog mUploadProgress;

    /**
     * The null default makes the presenter forwarding in onResume, onPause, onStop and onDestroy a
     * no-op. Subclasses that own a presenter override this.
     */
    @Override
    public IBasePresenter getCurrentPresenter() {
        return null;
    }

    /**
     * Fails fast with a RuntimeException when the host does not implement IFragmentInteraction.
     * Later uses of mInteractListener in onCreate and onDestroy can therefore assume it is set.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //实现容器交互
        if (context instanceof IFragmentInteraction) {
            mInteractListener = (IFragmentInteraction) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentInteraction");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onAttach having set the listener. Creation is reported before the arguments
        // are read, so at that moment mModuleType and mModuleName still hold any values set
        // through the setters.
        mInteractListener.onFragmentCreate(this);

        // Argument values replace those set through setModuleName and setModuleType. A missing
        // "module_type" key yields 0 and a missing "module_name" key yields null.
        if (getArguments() != null) {
            mModuleType = getArguments().getInt("module_type");
            mModuleName = getArguments().getString("module_name");
        }
    }

    /**
     * Returns the inflated layout only when useInflaterXmlContent() is true and the resource id is
     * positive. Otherwise it falls back to super and mBaseContentView stays null, so findViewById
     * returns null and updateProgress never schedules its delayed dismiss.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //去掉标题栏  兼容dialog的style
        if (isApplyNoTitle()) {
            // A window feature must be requested before the dialog's content is set, which is why
            // this runs here and not in onStart.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        if (useInflaterXmlContent() && getContentViewResId() > 0) {
            // attachToRoot is false because the DialogFragment itself places the returned view
            // into the dialog.
            mBaseContentView = inflater.inflate(getContentViewResId(), container, false);
            return mBaseContentView;
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected boolean useInflaterXmlContent() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated();
    }

    /**
     * The order lets listeners bind to views looked up in initView, and lets initData rely on both
     * views and listeners being ready. Subclasses may override this to change the sequence.
     */
    protected void onViewCreated() {
        initView();
        initListener();
        initData();
    }

    protected boolean isApplyFullScreen() {
        return false;
    }

    protected boolean isApplyNoTitle() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            // Dimming is cleared to 0 whenever a window exists. Full-screen mode also makes the
            // default background transparent and sizes the window to the screen width with
            // MATCH_PARENT height.
            setWindowDimAmount(0f);
            if (isApplyFullScreen()) {
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 去掉默认背景
                dialogWindow.setLayout(ScreenUtils.getScreenWidth(getContext()), ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IBasePresenter presenter = getCurrentPresenter();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        IBasePresenter presenter = getCurrentPresenter();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        IBasePresenter presenter = getCurrentPresenter();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Still non-null here, because onDetach, which clears it, runs after onDestroy.
        mInteractListener.onFragmentDestroy(this);
        IBasePresenter presenter = getCurrentPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mInteractListener = null;
    }

    public String getFragmentTag() {
        return mTag;
    }

    public void setFragmentTag(String tag) {
        mTag = tag;
    }

    public String getModuleName() {
        return mModuleName;
    }

    /**
     * Returns this so calls can be chained, e.g. setModuleName("a").setModuleType(1). Values set
     * before onCreate are replaced when an arguments bundle is present.
     */
    public BaseDialogFragment setModuleName(String mModuleName) {
        this.mModuleName = mModuleName;
        return this;
    }

    public int getModuleType() {
        return mModuleType;
    }

    public BaseDialogFragment setModuleType(int mModuleType) {
        this.mModuleType = mModuleType;
        return this;
    }

    /**
     * Unchecked cast: the caller's target type decides T. A mismatch shows up as a
     * ClassCastException at the caller's assignment, not inside this method.
     */
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    /**
     * Searches only the inflated content view. It returns null before onCreateView or when no
     * layout was inflated.
     */
    protected View findViewById(int resId) {
        if (getContentView() != null) {
            return getContentView().findViewById(resId);
        }
        return null;
    }

    protected void setCommonActionBar() {

    }

    /**
     * 获取主layout source res id
     */
    public abstract int getContentViewResId();

    @Override
    public View getContentView() {
        return mBaseContentView;
    }

    @Override
    public Context getAppContext() {
        // Must be called while attached, since getActivity() is null otherwise.
        return getActivity().getApplicationContext();
    }

    @Override
    public Context getActivityContext() {
        return getActivity();
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public Object getExtraData(String extraAction) {
        return null;
    }

    @Override
    public IBaseApi getApi(String apiName) {
        return null;
    }

    @Override
    public Object getDataFromView(String fieldName) {
        return null;
    }

    @Override
    public void setDataToView(Object data, String fieldName) {

    }

    @Override
    public boolean checkDataOfView(String fieldName) {
        return true;
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showToast(getAppContext(), message, false);
    }

    @Override
    public void showToast(int msgId) {
        ToastUtils.showToast(getAppContext(), msgId, false);
    }

    @Override
    public void showNoNet() {
        NetUtils.showNetConfigDialog(getActivityContext());
    }

    @Override
    public void showProgressDialog(String message) {
        // Builds one non-cancelable dialog on first use and reuses it on every later call.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage("正在请求中，请稍候...");
        mProgressDialog.show();
    }

    @Override
    public void hideProgressDialog(String message) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Each call resets the same horizontal dialog to 0 with a max of 100. Progress passed to
     * updateProgress is therefore on a 0–100 scale.
     */
    public void showUploadProgress() {
        if (mUploadProgress == null) {
            mUploadProgress = new ProgressDialog(getActivity());
            mUploadProgress.setCancelable(false);
            mUploadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mUploadProgress.setMax(100);
        }
        mUploadProgress.setProgress(0);
        mUploadProgress.setMessage("正在上传文件...");
        mUploadProgress.show();
    }

    @Override
    public void updateProgress(int progress, String progressDes) {
        if (mUploadProgress != null && mUploadProgress.isShowing()) {
            mUploadProgress.setProgress(progress);
            // Once progress reaches the max (e.g. 100 of 100), dismissal is posted 100 ms later on
            // the content view's queue. The check inside run covers a dismissal that happened in
            // the meantime. Without a content view, the dialog stays open.
            if (progress >= mUploadProgress.getMax() && getContentView() != null)
                getContentView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mUploadProgress != null && mUploadProgress.isShowing()) {
                            mUploadProgress.dismiss();
                        }
                    }
                }, 100);
        }
    }

    @Override
    public void updateProgress(int progress, long speed, long sentBytes, long totalBytes, String fileName) {

    }

    @Override
    public void refresh() {

    }

    /**
     * Writes the value into the window's layout params and reapplies them. It does nothing when
     * the dialog has no window.
     */
    protected void setWindowDimAmount(float dimAmount) {
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.dimAmount = dimAmount; // 设置遮罩层的透明度0.0为完全透明
            dialogWindow.setAttributes(lp);
        }
    }

}
