/*
 * A form for publishing a post collects a title, start and end times, a service category, content,
 * an address, a switch for showing personal info, and picture attachments. Tapping the submit item
 * in the action bar runs checkRequestData. If every check passes, compressAttachAndUpload shows a
 * loading dialog and compresses each picked image on a worker thread. It then hands the list
 * through App.getApplication().post to submitData, which sends everything with SRAPI.addStyleOpen.
 * mRequestTime is a request token shared by the UI and the worker, and cancelling the dialog
 * zeroes it so the worker stops without submitting. A start time must be picked before an end
 * time.
 */
package com.aldelin.linkage.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.aldelin.basic.lib.ui.activity.BaseAttachmentActivity;
import com.aldelin.lib.attachment.helper.PictureAttachHelper;
import com.aldelin.lib.attachment.helper.proxy.IAttachmentResultListener;
import com.aldelin.lib.attachment.helper.proxy.IAudioAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IFileAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IPictureAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IVideoAttachmentProxy;
import com.aldelin.lib.attachment.helper.view.AttachmentView;
import com.aldelin.lib.dialog.DatePickerDialog;
import com.aldelin.lib.dialog.DialogUtils;
import com.aldelin.lib.dialog.SingleOptionDialog;
import com.aldelin.lib.widget.actionbar.CommonActionBar;
import com.aldelin.linkage.App;
import com.aldelin.linkage.Constants;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.ServiceType;
import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.until.PictureAttachmentProxy;
import com.aldelin.linkage.util.CompressAttach;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: 志愿者风采 —— 发布动态（新增）
 */
public class AddStyleOpenActivity extends BaseAttachmentActivity implements
        View.OnClickListener, CommonActionBar.OnActionBarItemClickListener {
    /**CommonActionBar*/
    private CommonActionBar mActionBar;
    /**附件 */
    private ArrayList<String> mAttachList;
    /*标题**/
    private EditText mTitle;
    /*开始时间**/
    private TextView mTimeStart;
    /*结束时间**/
    private TextView mTimeEnd;
    /*服务类别**/
    private TextView mServiceType;
    /*活动内容**/
    private EditText mContentEdit;
    /*活动地址**/
    private EditText mLocationEdit;
    /*是否显示个人信息**/
    private Switch mShowInfoSw;
    /*服务类别选项**/
    private ArrayList<String> mTypeTitleList = new ArrayList<>();
    /*服务类别**/
    private String selectedTypeId;
    /**
     * Filled in the same order as mTypeTitleList from one ServiceType each, so index i of the
     * category dialog maps a title to its id here.
     */
    private ArrayList<String> mTypeIdList = new ArrayList<>();
    /*选取的开始时间**/
    private Date mTimeStartDate;
    private DatePickerDialog mAddTimeStartDialog;
    private LoadingDialog mLoadingDialog;
    /*选取的结束时间**/
    private Date mTimeEndDate;
    private DatePickerDialog mAddTimeEndDialog;
    /**附件添加控件*/
    private AttachmentView mAttachmentView;
    /**图片*/
    private PictureAttachHelper mPictureAttachHelper;
    private static final int MAX_ATTACH = 3;
    /**
     * Volatile because the UI thread writes it (a new submit, or 0 on cancel) while the worker
     * thread reads it. Each submit stores the current millis, and a worker whose captured copy no
     * longer matches treats its run as abandoned.
     */
    private volatile long mRequestTime;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAttachList = new ArrayList<>();

        // When SERVICE_TYPES is null both lists stay empty, so the category dialog offers nothing
        // and checkRequestData stops the submit at the service type check.
        if (Constants.SERVICE_TYPES != null) {
            for (int i = 0; i < Constants.SERVICE_TYPES.size(); i++) {
                ServiceType temp = Constants.SERVICE_TYPES.get(i);
                mTypeTitleList.add(temp.name);
                mTypeIdList.add(temp.id);
            }
        }
        // Registers click handlers on the view fields, so those fields must already be set by
        // initView.
        initListener();
    }

    @Override public int getContentViewResId() {
        return R.layout.activity_add_style;
    }

    @Override public void initView() {
        mActionBar = (CommonActionBar) findView(R.id.action_bar);
        mActionBar.addTextItemRight(R.id.tv_menu_add, getString(R.string.submit));
        mTitle = findViewById(R.id.edit_title);
        mTimeStart = findViewById(R.id.add_time_start);
        mTimeEnd = findViewById(R.id.add_time_end);
        mServiceType = findViewById(R.id.edit_service_type);
        mContentEdit = findViewById(R.id.edit_content);
        mLocationEdit = findViewById(R.id.edit_location);
        mAttachmentView = findViewById(R.id.attachment_view);
        // The helper is bound to mAttachmentView; its local file list is what validation and
        // upload read later.
        mPictureAttachHelper = new PictureAttachHelper(this, mAttachmentView, 6);
        mPictureAttachHelper.registerProxy(getPictureAttachmentProxy());
        mShowInfoSw = findViewById(R.id.sw_volunteer_showInfo);
    }

    @Override
    protected IPictureAttachmentProxy createPictureAttachmentProxy() {
        return new PictureAttachmentProxy(this);
    }

    @Override
    protected IAudioAttachmentProxy createAudioAttachmentProxy() {
        // Returning null here and for video and files gives this screen no proxy of those kinds;
        // only the picture proxy is created.
        return null;
    }

    @Override
    protected IVideoAttachmentProxy createVideoAttachmentProxy() {
        return null;
    }

    @Override
    protected IFileAttachmentProxy createFileAttachmentProxy() {
        return null;
    }

    @Override public void initListener() {
        mTimeStart.setOnClickListener(this);
        mTimeEnd.setOnClickListener(this);
        mServiceType.setOnClickListener(this);
        mActionBar.setOnActionBarItemClickListener(this);
    }

    @Override public void initData() {
    }

    @Override
    public IAttachmentResultListener getAttachmentResultListener(int action) {
        // Every action, whatever its value, is routed to the picture helper.
        return mPictureAttachHelper;
    }

    /**
     * 选择服务类别
     */
    private void showServiceTypeDialog() {
        DialogUtils.showSingleOptionDialog(
                this, mTypeTitleList, "请选择服务类别", new SingleOptionDialog.SingleOptionDialogListener() {
                    @Override
                    public void onSingleOptionItemSelected(String title, int index) {
                        mServiceType.setText(title);
                        // Uses the dialog index on the parallel id list; the id, not the shown
                        // title, is what submitData sends.
                        selectedTypeId = mTypeIdList.get(index);
                    }
                });
    }

    /**
     * 选择结束时间
     */
    private void showTimeEndDialog() {
        // The end picker needs a start date, both as its initial date and as its lower bound.
        if (mTimeStartDate == null) {
            showToast("请先选择开始时间");
        } else {
            mAddTimeEndDialog =
                    DialogUtils.showDatePickerDialog(this, 2,
                            mTimeStartDate, new DatePickerDialog.DatePickerListener() {
                                @Override
                                public void onDatePickResult(String day, String lunarDay, String time, Date date) {
                                    mTimeEnd.setText(day + " " + time);
                                    mTimeEndDate = date;
                                }
                            });

            // The start date is passed to setNotAllowBeforeTargetDay, and setNotAllowAfterToday is
            // enabled, before the dialog is shown.
            mAddTimeEndDialog.setNotAllowBeforeTargetDay(mTimeStartDate, true);
            mAddTimeEndDialog.setNotAllowAfterToday(true);
            mAddTimeEndDialog.show();
            // initData runs after show with the previous end date, which is null on the first
            // open.
            mAddTimeEndDialog.initData(mTimeEndDate);
        }
    }

    /**
     * 选择开始时间
     */
    private void showTimeStartDialog() {
        mAddTimeStartDialog =
                DialogUtils.showDatePickerDialog(this, 2,
                        new Date(), new DatePickerDialog.DatePickerListener() {
                            @Override
                            public void onDatePickResult(String day, String lunarDay, String time, Date date) {
                                mTimeStartDate = date;
                                mTimeStart.setText(day + " " + time);
                                // Example: the end is set to 10:00 and the start is then changed
                                // to 11:00, so the end comes before the start and is cleared. An
                                // end equal to the new start is kept, because before() is strict.
                                if (mTimeEndDate != null && mTimeEndDate.before(date)) {
                                    mTimeEndDate = null;
                                    mTimeEnd.setText("");
                                }
                            }
                        });
        mAddTimeStartDialog.setNotAllowAfterToday(true);
        mAddTimeStartDialog.show();
        mAddTimeStartDialog.initData(mTimeStartDate);
    }

    /**
     * 数据检验
     */
    private boolean checkRequestData() {
        // Checks run in form order, and only the first failure shows a toast. At least one local
        // image is required.
        if (TextUtils.isEmpty(mTitle.getText())) {
            showToast("请填写标题");
            return false;
        } else if (TextUtils.isEmpty(mTimeStart.getText())) {
            showToast("请选择活动开始时间");
            return false;
        } else if (TextUtils.isEmpty(mTimeEnd.getText())) {
            showToast("请选择活动结束时间");
            return false;
        } else if (TextUtils.isEmpty(mServiceType.getText())) {
            showToast("请选择服务类别");
            return false;
        } else if (TextUtils.isEmpty(mContentEdit.getText())) {
            showToast("请填写活动内容");
            return false;
        } else if (TextUtils.isEmpty(mLocationEdit.getText())) {
            showToast("请填写活动地址");
            return false;
        } else if (mPictureAttachHelper.getLocalImageFileList().size() == 0) {
            showToast("请选择展示图片");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 发送附件
     */
    private void compressAttachAndUpload() {
        showDialog();
        // Starts a new request token, so any earlier worker still running sees a mismatch and
        // stops.
        mRequestTime = System.currentTimeMillis();
        // The worker compares this copy with the field to detect a cancel or a newer submit.
        final long requestTIme = mRequestTime;
        final ArrayList<UploadAttach> mUploadList = new ArrayList<>();
        ArrayList<String> mSelectList = new ArrayList<>();
        final ArrayList<String> mPathList = new ArrayList<>();
        // Paths are copied on the UI thread before the thread starts, so the worker only reads its
        // own list.
        List<File> fileList = mPictureAttachHelper.getLocalImageFileList();
        for (int i = 0; i < fileList.size(); i++) {
            mSelectList.add(fileList.get(i).getAbsolutePath());
        }
        mPathList.addAll(mSelectList);
        new Thread() {
            @Override
            public void run() {
                for (String path : mPathList) {
                    // Tested before each compression, so a cancel stops work between images and
                    // leaves a partial list.
                    if (isFinishing() || requestTIme != mRequestTime) {
                        break;
                    }
                    mUploadList.add(CompressAttach.compressToUploadAttach(path));
                }
                // The same test is repeated after the loop, so a cancelled or superseded run
                // returns without submitting its partial list.
                if (isFinishing() || requestTIme != mRequestTime) {
                    return;
                }
                // submitData reads views and shows toasts, so it is handed off through the
                // application's post rather than called from the worker.
                App.getApplication().post(new Runnable() {
                    @Override
                    public void run() {
                        submitData(mUploadList);
                    }
                });
            }
        }.start();
    }

    /**
     * 发送服务器
     *
     * @param attach 压缩后的附件
     */
    private void submitData(ArrayList<UploadAttach> attach) {
        String title = mTitle.getText().toString();
        String startTime = mTimeStart.getText().toString();
        String endTime = mTimeEnd.getText().toString();
        // Null if no category was picked from the dialog; validation only checks that the category
        // text is non-empty.
        String serviceType = selectedTypeId;
        String content = mContentEdit.getText().toString();
        String address = mLocationEdit.getText().toString();
        String showInfo;
        // The switch state is sent as the string "1" when checked, otherwise "0".
        if (mShowInfoSw.isChecked()) {
            showInfo = "1";
        } else {
            showInfo = "0";
        }
        SRAPI.addStyleOpen(this, title, startTime, endTime, serviceType, content, address, showInfo,
                attach, new SimpleResponseListener<BooleanResponse>() {
                    @Override public void onSuccess(BooleanResponse response) {
                        dismissDialog();
                        // Success needs both the response flag and a true module value; otherwise
                        // the server's error message is shown and the form stays open.
                        if (response.isSuccess() && response.response.getModule()) {
                            showToast(R.string.add_information_success);
                            finish();
                        } else {
                            showToast(response.getErrorMessage());
                        }
                    }

                    @Override public void onError(HError error) {
                        // The base handling runs first, then the loading dialog is closed and the
                        // error text is shown.
                        super.onError(error);
                        dismissDialog();
                        showToast(error.getErrorMsg());
                    }
                });
    }

    private void showDialog() {
        // Created once and reused for later submits, so the cancel listener is attached only once.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            // Back can cancel it but a touch outside cannot, so a cancel always goes through the
            // listener below.
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    // Zeroing the token stops a worker that is still compressing. Once submitData
                    // has been called, the network request and its callbacks carry on.
                    mRequestTime = 0;
                }
            });
        }
        mLoadingDialog.show();
    }

    private void dismissDialog() {
        // Guarded so a callback arriving after a cancel, or before the dialog exists, does
        // nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_time_start:
                showTimeStartDialog();
                break;
            case R.id.add_time_end:
                showTimeEndDialog();
                break;
            case R.id.edit_service_type:
                showServiceTypeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The back item closes the screen. The submit item uploads only after checkRequestData passes.
     */
    @Override public void onActionBarItemClick(View view, int id) {
        if (id == R.id.iv_menu_back) {
            finish();
        } else if (id == R.id.tv_menu_add) {
            if (checkRequestData()) {
                compressAttachAndUpload();
            }
        }
    }
}
