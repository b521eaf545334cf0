/*
 * Lets a signed-in user write feedback text of up to 400 characters, attach at most three photos
 * from the camera or gallery, and submit them through API.addFeedback. Photo buttons record which
 * source was tapped and then pass through the SD-card and camera permission hooks before the
 * camera or picker opens. The chosen paths collect in mAttachList, which survives recreation
 * through the saved state. On commit, attached photos are compressed on a worker thread and then
 * uploaded from the main thread. mRequestTime acts as a request token, so work from a cancelled or
 * superseded request is dropped.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.AttachAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.dialog.AldelinAlertDialog;
import com.aldelin.linkage.sp.AppSp;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.CameraUtils;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.CompressAttach;
import com.aldelin.linkage.util.PhotoPickerUtils;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.AutoGridLayoutManager;
import com.aldelin.linkage.widget.RemainTextView;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * 信息反馈界面
 * 
 */
public class FeedbackActivity extends ActionBarActivity
        implements TextWatcher, DialogInterface.OnClickListener, View.OnClickListener {

    private static final String KEY_PHOTO_LIST = "photo_list";
    private static final String KEY_CURRENT_FILE = "current_file";
    /**
     * Limits both the attachment grid's columns and the number of photos the user can add; the
     * gallery picker is asked for only the remaining slots.
     */
    private static final int MAX_ATTACH = 3;
    private RecyclerView mAttachView;

    private View mPublishView;
    private EditText mContent;
    private RemainTextView mRemainTextView;
    private ArrayList<String> mAttachList;
    private AttachAdapter mAttachAdapter;
    /**
     * Token for the current request: it is set to the current time when compression or upload
     * starts and reset to 0 when the loading dialog is cancelled, so background work or callbacks
     * that carry an older value are ignored.
     */
    private volatile long mRequestTime;

    private LoadingDialog mLoadingDialog;
    /**
     * Target file of the pending camera capture, kept in saved state so the result can still be
     * matched if the activity is recreated while the camera app is open.
     */
    private File mCurrentFile;
    private TextView question;
    private TextView hisfeed;
    /**
     * Remembers which photo button started the permission chain so doCameraResult knows whether to
     * open the camera or the gallery.
     */
    private int currentClickId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setContentView(R.layout.activity_feedback);
        resolveInputForAdjustResize();
        setTitle(R.string.feedback);
        processIntent(getIntent(), savedInstanceState);

        initActionBar();
        // The prompt is shown only while the AppSp flag is false; dismissing the dialog calls
        // AppSp.showFeedbackDialog() to record that it was seen.
        if (!AppSp.isShowFeedbackDialog()) {
            showPromptDialog();
        }

        mAttachView = (RecyclerView) findViewById(R.id.recyclerviwe_attach);
        mAttachAdapter = new AttachAdapter(mAttachList, MAX_ATTACH);
        mAttachView.setLayoutManager(new AutoGridLayoutManager(this, MAX_ATTACH));
        mAttachAdapter.bindToRecyclerView(mAttachView);
        mContent = (EditText) findViewById(R.id.content);
        mContent.addTextChangedListener(this);

        question = (TextView) findViewById(R.id.tv_question);
        hisfeed = (TextView) findViewById(R.id.tv_hisfeed);
        question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The FAQ page is loaded in the in-app browser from a path resolved against the
                // API's center URL.
                BrowserActivity.launch(FeedbackActivity.this, getString(R.string.faq),
                        API.getRealCenterUrl("/mobilehtml/commonProblem/comProblem.html"));
            }
        });
        hisfeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.checkLogin(FeedbackActivity.this)) {
                    startActivity(new Intent(FeedbackActivity.this, HisFeedBackListActivity.class));
                }
            }
        });

        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);

        mRemainTextView = (RemainTextView) findViewById(R.id.text_char_remain);
        // 400 is the limit that commit() and updateRightButton() check the trimmed text against.
        mRemainTextView.setMaxNum(400);

    }

    /**
     * The intent argument is not read; only the saved bundle is used. A missing list yields an
     * empty one, because onSaveInstanceState skips an empty list.
     */
    private void processIntent(Intent intent, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mAttachList = (ArrayList<String>) savedInstanceState.getSerializable(KEY_PHOTO_LIST);
            mCurrentFile = (File) savedInstanceState.getSerializable(KEY_CURRENT_FILE);
        }

        if (mAttachList == null) {
            mAttachList = new ArrayList<>();
        }
    }

    private void initActionBar() {
        ActionBarHost.RightButton rightButton =
                new ActionBarHost.RightButton(getString(R.string.commit), 0,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commit();
                            }
                        });
        mPublishView = mActionBarHost.addRightButton(rightButton);

    }

    private void showPromptDialog() {
        AldelinAlertDialog.Builder builder = new AldelinAlertDialog.Builder(this);
        builder.setMessage(R.string.feedback_prompt_content);
        builder.setNegativeButton(R.string.feedback_prompt_button, this);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.create().show();
        builder.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(18);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons start at the SD-card permission check; the actual action happens later
            // in doCameraResult.
            case R.id.btn_camera:// 拍照
                currentClickId = R.id.btn_camera;
                judgeSdCardPermission();
                break;
            case R.id.btn_gallery:// 相册
                currentClickId = R.id.btn_gallery;
                judgeSdCardPermission();
                break;
        }
    }

    @Override
    protected void doSdCardResult() {
        // Continues the chain started in onClick by moving on to the camera permission check.
        judgeCameraPermission();
    }

    @Override
    protected void doCameraResult() {
        if (currentClickId == R.id.btn_camera) {
            if (mAttachList.size() < MAX_ATTACH) {
                mCurrentFile = CameraUtils.getCameraPhotoTakeFile();
                CameraUtils.callCamera(this, mCurrentFile);
            } else {
                toastIfResumed(getString(R.string.errcode_attach_max_image, MAX_ATTACH));
            }
        } else if (currentClickId == R.id.btn_gallery) {
            if (mAttachList.size() < MAX_ATTACH) {
                // Asks only for the free slots, e.g. with one photo already attached the picker
                // allows up to 2 more.
                PhotoPickerUtils.pickerMultiMode(this, MAX_ATTACH - mAttachList.size());
            } else {
                toastIfResumed(getString(R.string.errcode_attach_max_image, MAX_ATTACH));
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clicking the prompt's only button stores the seen flag before closing, which is what
        // onCreate checks.
        AppSp.showFeedbackDialog();
        dialog.dismiss();
    }

    private void commit() {
        // Length is measured after trimming, so surrounding whitespace does not count: 395 visible
        // characters padded with spaces still passes the 400 limit.
        String content = mContent.getText().toString().trim();
        mRemainTextView.setCurrentNum(content.length());
        if (TextUtils.isEmpty(content)) {
            toastIfResumed(R.string.content_empty);
        } else if (mRemainTextView.getCurrentNum() > mRemainTextView.getMaxNum()) {
            toastIfResumed(R.string.content_over_length);
        } else {
            if (user.checkLogin(this)) {
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    toastIfResumed(R.string.errcode_network_unavailable);
                } else {
                    // With no photos the upload goes straight out with a null attachment list, and
                    // no loading dialog or worker thread is used.
                    if (CollectionUtils.isEmpty(mAttachList)) {
                        upload(content, null);
                    } else {
                        compressAttachAndUpload(content);
                    }
                }
            }
        }
    }

    private void compressAttachAndUpload(final String content) {
        showDialog();
        mRequestTime = System.currentTimeMillis();
        // Captured so the worker thread can tell whether this request is still current; cancelling
        // the dialog sets the field to 0 and stops further compression.
        final long requestTIme = mRequestTime;
        final ArrayList<UploadAttach> mUploadList = new ArrayList<>();
        final ArrayList<String> mPathList = new ArrayList<>();
        // Iterates over a copy, so photos added while compression runs do not affect this request.
        mPathList.addAll(mAttachList);
        new Thread() {
            @Override
            public void run() {
                for (String path : mPathList) {
                    if (!isFinishing() && requestTIme == mRequestTime) {
                        mUploadList.add(CompressAttach.compressToUploadAttach(path));
                    }
                }
                if (!isFinishing() && requestTIme == mRequestTime) {
                    // Hands the upload back to the main thread, since upload() touches UI and the
                    // dialog.
                    App.getApplication().post(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            upload(content, mUploadList);
                        }
                    });
                }
            }
        }.start();
    }

    private void upload(String content, ArrayList<UploadAttach> attach) {
        // A null entry is how a failed compression surfaces here; the toast names its 1-based
        // position, e.g. the second photo reports 2.
        if (attach != null) {
            long totalSize = 0;
            for (int i = 0; i < attach.size(); i++) {
                if (attach.get(i) == null) {
                    toastIfResumed(getString(R.string.errcode_compress_image, i + 1));
                    return;
                }
                totalSize += attach.get(i).size;
            }
            // 附件总大小不超过 5MB
            if (totalSize > 5242880L) {
                toastIfResumed(R.string.errcode_attach_overflowwer);
                return;
            }
        }
        // A fresh token for the network call; onSuccess ignores the response if the activity is
        // finishing or a newer request replaced it, while onError shows its message regardless.
        mRequestTime = System.currentTimeMillis();
        final long requestTime = mRequestTime;
        API.addFeedback(this, user.getMobile(), content, attach,
                new SimpleResponseListener<BooleanResponse>() {
                    @Override
                    public void onError(HError error) {
                        super.onError(error);
                        toastIfResumed(error.getErrorMsg());
                    }

                    @Override
                    public void onSuccess(BooleanResponse response) {
                        if (!isFinishing() && requestTime == mRequestTime) {
                            if (response.isSuccess() && response.response.getModule()) {
                                toastIfResumed(R.string.add_information_success);
                                finish();
                            } else {
                                toastIfResumed(response.getErrorMessage());
                                // For this particular error code the login screen is opened after
                                // the error toast.
                                if ("IOE100-01".equals(response.getErrorCode())) {
                                    startActivity(new Intent(FeedbackActivity.this, LoginActivity.class));
                                }
                            }
                        }
                    }
                });
    }

    private void showDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            // Back cancels the dialog, which also zeroes mRequestTime so pending compression and
            // response handling are dropped.
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    mRequestTime = 0;
                }
            });
        }
        mLoadingDialog.show();
    }

    private void dismissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the submit button state whenever the screen returns, since the text may have
        // changed while it was hidden.
        updateRightButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoPickerUtils.REQUEST_SELECT_IMAGE) {
                ArrayList<String> images = data.getStringArrayListExtra("selected_result");
                // Selected paths are appended to the list the adapter is bound to, so it only
                // needs a refresh.
                mAttachList.addAll(images);
                mAttachAdapter.notifyDataSetChanged();
            } else if (CameraUtils.isResultOK(requestCode,
                    resultCode) && mCurrentFile != null && mCurrentFile.exists()) {
                mAttachList.add(mCurrentFile.getAbsolutePath());
                mAttachAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!CollectionUtils.isEmpty(mAttachList)) {
            outState.putSerializable(KEY_PHOTO_LIST, mAttachList);
        }
        if (mCurrentFile != null) {
            outState.putSerializable(KEY_CURRENT_FILE, mCurrentFile);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateRightButton();
    }

    private void updateRightButton() {
        String content = mContent.getText().toString().trim();
        mRemainTextView.setCurrentNum(content.length());
        // The publish view is marked selected when RemainTextView reports the current count as not
        // valid, and unselected otherwise.
        if (mRemainTextView.isValide()) {
            mPublishView.setSelected(false);
        } else {
            mPublishView.setSelected(true);
        }
    }

}
