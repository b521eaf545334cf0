/*
 * Base fragment that ties a support Fragment to the host's IFragmentInteraction callbacks and to
 * the IBaseView contract. onAttach requires the host to implement the interaction interface.
 * onCreate reports creation and reads the module type and name from the arguments. onCreateView
 * inflates the layout once and reuses it on later view creations, and onViewCreated runs the
 * abstract initView, initListener and initData in order. The resume, pause, stop and destroy
 * callbacks are forwarded to the presenter from getCurrentPresenter, which defaults to null.
 * Helpers cover toasts, a request progress dialog, an upload progress dialog, a confirm dialog and
 * view visibility.
 */
package com.aldelin.basic.lib.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldelin.basic.lib.api.IBaseApi;
import com.aldelin.basic.lib.constant.ActionConstant;
import com.aldelin.basic.lib.constant.BaseConstant;
import com.aldelin.basic.lib.iview.IBaseView;
import com.aldelin.basic.lib.iview.IFragmentInteraction;
import com.aldelin.basic.lib.presenter.ipresenter.IBasePresenter;
import com.aldelin.lib.dialog.DialogUtils;
import com.aldelin.lib.util.NetUtils;
import com.aldelin.lib.util.ToastUtils;

public abstract class BaseFragment extends Fragment implements ActionConstant, BaseConstant, IBaseView {

    protected String mFragmentTag;// tag
    protected String mModuleName;//对应模块名
    protected int mModuleType;//对应模块类型

    protected IFragmentInteraction mInteractListener; //Fragment交互监听

    /**
     * Kept across view destruction, so the same view tree is returned again when the fragment's
     * view is recreated, for example when it comes back from the back stack.
     */
    protected View mContentView;
    protected ProgressDialog mProgressDialog;
    protected ProgressDialog mUploadProgress;

    @Override
    public IBasePresenter getCurrentPresenter() {
        return null;
    }

    /**
     * Throws a RuntimeException if the host does not implement IFragmentInteraction. onCreate and
     * onDestroy depend on the listener being set here.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creation is reported before the arguments are read. A missing "module_type" key yields 0
        // and a missing "module_name" key yields null; when arguments exist, they replace values
        // set through the setters.
        mInteractListener.onFragmentCreate(this);

        if (getArguments() != null) {
            mModuleType = getArguments().getInt("module_type");
            mModuleName = getArguments().getString("module_name");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getContentViewResId() > 0) {
            // Inflates only once per fragment instance; later onCreateView calls reuse the
            // existing tree.
            if (mContentView == null) {
                mContentView = inflater.inflate(getContentViewResId(), container, false);
            }

            // A reused view may still sit in the container from the previous view creation. A view
            // that already has a parent cannot be added again, so it is removed here first.
            ViewGroup vg = (ViewGroup) mContentView.getParent();
            if (vg != null) {
                vg.removeView(mContentView);
            }
            return mContentView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated();
    }

    protected void onViewCreated() {
        initView();
        initListener();
        initData();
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
        // mInteractListener is cleared only in onDetach, which comes after onDestroy, so it is
        // still set here.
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

    /**
     * Abstract here, so every concrete subclass must implement all three. onViewCreated calls them
     * in the order view, listener, data.
     */
    @Override
    public abstract void initView();

    @Override
    public abstract void initListener();

    @Override
    public abstract void initData();

    public String getFragmentTag() {
        return mFragmentTag;
    }

    public void setFragmentTag(String mFragmentTag) {
        this.mFragmentTag = mFragmentTag;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public void setModuleName(String mModuleName) {
        this.mModuleName = mModuleName;
    }

    public int getModuleType() {
        return mModuleType;
    }

    public void setModuleType(int mModuleType) {
        this.mModuleType = mModuleType;
    }

    /**
     * Unchecked cast: a wrong target type fails with a ClassCastException at the caller's
     * assignment.
     */
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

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
        return mContentView;
    }

    @Override
    public Context getAppContext() {
        // Returns null while detached instead of throwing.
        return getActivity() == null ? null : getActivity().getApplicationContext();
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
     * Each call resets the same horizontal dialog to 0 with a max of 100, so updateProgress
     * expects values on a 0–100 scale.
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
            // When progress reaches the max (e.g. 100 of 100), dismissal is posted 100 ms later on
            // the content view. The check inside run skips a dialog that was already dismissed.
            // With no content view, the dialog stays open.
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

    public void showConfirmDialog(String title, String info) {
        // The confirm button's click is routed to onDialogConfirmClick, which does nothing unless
        // a subclass overrides it.
        DialogUtils.showConfirmDialog(getActivity(), title, info,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDialogConfirmClick();
                    }
                });
    }

    protected void onDialogConfirmClick() {

    }

    /**
     * Resolves the id against the content view. A missing id or absent content view gives null,
     * which showView(View) ignores.
     */
    public void showView(int resId) {
        showView(findView(resId));
    }

    public void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE also frees the view's layout space; showView(View) restores VISIBLE.
     */
    public void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void hideView(int resId) {
        hideView(findView(resId));
    }
}
