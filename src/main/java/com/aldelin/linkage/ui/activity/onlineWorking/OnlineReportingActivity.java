/*
 * Hosts OnlineReportingFragment by overriding the hooks BaseFragmentActivity declares for layout,
 * container id, fragment, views, listeners and data. The launching intent's extras are copied into
 * the fragment's arguments, so the OnlineWorkingOrg and ServiceGuide sent by
 * ServiceGuideDetailedActivity reach the fragment. When an attachment result listener is
 * requested, the fragment's upload is started on a new thread, and the listener itself comes from
 * the current fragment. The back item on the custom action bar finishes the activity.
 */
package com.aldelin.linkage.ui.activity.onlineWorking;

import android.os.Bundle;
import android.view.View;

import com.aldelin.basic.lib.ui.activity.BaseFragmentActivity;
import com.aldelin.basic.lib.ui.fragment.BaseAttachmentFragment;
import com.aldelin.basic.lib.ui.fragment.BaseFragment;
import com.aldelin.lib.attachment.helper.proxy.IAttachmentResultListener;
import com.aldelin.lib.attachment.helper.proxy.IPictureAttachmentProxy;
import com.aldelin.lib.widget.actionbar.CommonActionBar;
import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.fragment.OnlineReportingFragment;
import com.aldelin.linkage.until.PictureAttachmentProxy;

/**
 * 在线申报
 */

public class OnlineReportingActivity extends BaseFragmentActivity implements CommonActionBar.OnActionBarItemClickListener {

    private CommonActionBar mCommonActionBar;
    /**
     * Kept alongside the inherited mCurFragment so that upload can be called on the concrete
     * fragment type.
     */
    private OnlineReportingFragment mFragment;

    @Override
    protected BaseFragment createFragment() {
        mFragment = new OnlineReportingFragment();

        Bundle bundle = new Bundle();
        // Every extra of the launching intent is forwarded as a fragment argument.
        bundle.putAll(getIntent().getExtras());
        mFragment.setArguments(bundle);

        return mFragment;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.rl_fragment_container;
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_online_reporting;
    }

    @Override
    public void initView() {
        initActionBar();
    }

    @Override
    public void initListener() {
        mCommonActionBar.setOnActionBarItemClickListener(this);
    }

    @Override
    public void initData() {
    }

    private void initActionBar() {
        mCommonActionBar = (CommonActionBar) findViewById(R.id.action_bar);
        // Back item with empty text; its clicks arrive in onActionBarItemClick with the
        // tv_menu_back id.
        mCommonActionBar.addTextItemLeft(R.id.tv_menu_back, "");
    }

    @Override
    public IAttachmentResultListener getAttachmentResultListener(final int requestCode) {
        IAttachmentResultListener attachmentResultListener;
        // With a current fragment, upload is started on a new thread and this method returns its
        // listener without waiting for the upload.
        if (mCurFragment != null) {
            new Thread(new Runnable() {//子线程执行上传
                @Override
                public void run() {
                    mFragment.upload(requestCode);
                }
            }).start();
            attachmentResultListener = ((BaseAttachmentFragment) mCurFragment).getAttachmentResultListener(requestCode);
        } else {
            // With no current fragment, the base class supplies the listener.
            attachmentResultListener = super.getAttachmentResultListener(requestCode);
        }
        return attachmentResultListener;
    }

    @Override
    protected IPictureAttachmentProxy createPictureAttachmentProxy() {
        return new PictureAttachmentProxy(this);
    }

    @Override
    public void onActionBarItemClick(View view, int itemId) {
        // Both the icon id and the text id of the back item close the screen.
        if (itemId == R.id.iv_menu_back || itemId == R.id.tv_menu_back) {
            finish();
        }
    }
}
