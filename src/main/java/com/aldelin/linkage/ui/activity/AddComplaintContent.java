/*
 * Collects complaint text and up to six photos from the camera or gallery, then uploads the photos
 * as files through RequestNetUtils. Both source buttons record which one was pressed in
 * currentClickId and pass through the SD-card and camera permission hooks before the chosen source
 * opens. onActivityResult appends the returned paths to mAttachList, which AttachAdapter displays.
 * The OK button validates the text, compresses the attachments on a background thread, checks
 * their total size and posts them; success closes the screen.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.AttachAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.linkage.network.RequestNetUtils;
import com.aldelin.linkage.network.ResponseMessage;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.CameraUtils;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.CompressAttach;
import com.aldelin.linkage.util.FileUtil;
import com.aldelin.linkage.util.PhotoPickerUtils;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.AutoGridLayoutManager;
import com.aldelin.linkage.widget.RemainTextView;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 写信人 投诉内容的界面
 */

public class AddComplaintContent extends ActionBarActivity implements TextWatcher, View.OnClickListener {
    private RemainTextView mRemainTextView;
    private EditText mContent;
    private RecyclerView mAttachView;
    private View mPublishView;
    /**
     * Holds local file paths, and the adapter is bound to this same list, so every change needs
     * notifyDataSetChanged.
     */
    private ArrayList<String> mAttachList = new ArrayList<>();
    private AttachAdapter mAttachAdapter;
    private static final int MAX_ATTACH = 6;//最大文件六个
    private File mCurrentFile;//当前的文件
    /**
     * Both buttons share one permission flow, so this records which source started it; -1 means
     * none yet.
     */
    private int currentClickId = -1;
    /**
     * True while attachments are being compressed, so OK can't start a second compression.
     */
    private boolean mCompressing;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setContentView(R.layout.activity_add_complaints_content);
        resolveInputForAdjustResize();
        setTitle(R.string.complaint_reporting_complaints_content);
        initActionBar();

        mAttachView = (RecyclerView) findViewById(R.id.recyclerviwe_attach);
        mAttachAdapter = new AttachAdapter(mAttachList, MAX_ATTACH);
        mAttachView.setLayoutManager(new AutoGridLayoutManager(this, 3));
        mAttachAdapter.bindToRecyclerView(mAttachView);
        mContent = (EditText) findViewById(R.id.content);
        mContent.addTextChangedListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        mRemainTextView = (RemainTextView) findViewById(R.id.text_char_remain);
        mRemainTextView.setMaxNum(1000);
    }

    private void initActionBar() {
        ActionBarHost.RightButton rightButton =
                new ActionBarHost.RightButton(getString(R.string.ok), 0, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        commit();
                    }
                });
        mPublishView = mActionBarHost.addRightButton(rightButton);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_camera:
                currentClickId = R.id.btn_camera;
                judgeSdCardPermission();
                break;
            case R.id.btn_gallery:
                currentClickId = R.id.btn_gallery;
                judgeSdCardPermission();
                break;
            default:
                break;
        }
    }

    /**
     * Here the SD-card hook only chains into the camera permission check, so both buttons go
     * through both checks.
     */
    @Override protected void doSdCardResult() {
        judgeCameraPermission();
    }

    @Override protected void doCameraResult() {
        if (currentClickId == R.id.btn_camera) {
            if (mAttachList.size() < MAX_ATTACH) {
                // The output file is created and kept before the camera opens, because
                // onActivityResult reads the photo from this path.
                mCurrentFile = CameraUtils.getCameraPhotoTakeFile();
                CameraUtils.callCamera(this, mCurrentFile);
            } else {
                toastIfResumed(getString(R.string.errcode_attach_max_image, MAX_ATTACH));
            }
        } else if (currentClickId == R.id.btn_gallery) {
            if (mAttachList.size() < MAX_ATTACH) {
                // The picker is limited to the free slots: with 2 photos attached, at most 4 more
                // can be picked.
                PhotoPickerUtils.pickerMultiMode(this, MAX_ATTACH - mAttachList.size());
            } else {
                toastIfResumed(getString(R.string.errcode_attach_max_image, MAX_ATTACH));
            }
        }
    }

    /**
     * Validation stops at the first failure: empty text after trimming, more than 1000 characters,
     * or no network. Without attachments, upload runs directly with null; otherwise compression
     * runs first.
     */
    private void commit() {
        String content = mContent.getText().toString().trim();
        mRemainTextView.setCurrentNum(content.length());
        if (TextUtils.isEmpty(content)) {
            toastIfResumed(R.string.content_empty);
        } else if (mRemainTextView.getCurrentNum() > mRemainTextView.getMaxNum()) {
            toastIfResumed(R.string.content_over_length);
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            if (CollectionUtils.isEmpty(mAttachList)) {
                upload(content, null);
            } else {
                compressAttachAndUpload(content);
            }
        }
    }

    private void compressAttachAndUpload(final String content) {
        // Ignores repeated OK taps while compression runs; the flag is cleared on the UI thread
        // just before upload.
        if (mCompressing) {
            return;
        }
        mCompressing = true;
        final ArrayList<UploadAttach> mUploadList = new ArrayList<>();
        final ArrayList<String> mPathList = new ArrayList<>();
        // The thread works on this copy, so attachments added on the UI thread meanwhile don't
        // change the list being iterated.
        mPathList.addAll(mAttachList);
        new Thread() {
            @Override public void run() {
                for (String path : mPathList) {
                    // Each result is added even if null, so positions match the attachment order;
                    // upload checks for null entries.
                    mUploadList.add(CompressAttach.compressToUploadAttach(path,true));
                }
                // Upload shows toasts and starts the request, so it is moved back to the main
                // thread.
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        mCompressing = false;
                        upload(content, mUploadList);
                    }
                });
            }
        }.start();
    }

    private void upload(String content, final ArrayList<UploadAttach> attach) {
        List<File> fileList = new ArrayList<>();
        if (attach != null) {
            long totalSize = 0;
            for (int i = 0; i < attach.size(); i++) {
                // The first null entry aborts the whole upload, and its 1-based position goes into
                // the message, so a problem with the third photo reports 3.
                if (attach.get(i) == null) {
                    toastIfResumed(getString(R.string.errcode_compress_image, i + 1));
                    return;
                } else {
                    totalSize += attach.get(i).size;
                }
                fileList.add(new File(attach.get(i).filePath));
            }
            // The limit is 10 * 1024 * 1024 = 10485760 in UploadAttach.size units, summed over all
            // attachments, so three entries of 4000000 each (12000000) are rejected.
            if (totalSize > 10 * 1024 * 1024) {
                toastIfResumed("附件太大,不能超过10M");
                return;
            }
        }
        // Builds a parameter suffix that starts with ";" and drops the trailing one. The map holds
        // only app_id, the current time in milliseconds; with an app_id of 123 the builder reaches
        // ";app_id=123;" and ends as ";app_id=123".
        StringBuilder sb = new StringBuilder();
        sb.append(";");
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("app_id", String.valueOf(System.currentTimeMillis()));
        for (Map.Entry<String, String> entry : mapParams.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
        }
        sb.deleteCharAt(sb.lastIndexOf(";"));
        new RequestNetUtils(API.COMPLAINT__LETTER_UPFILE + sb.toString(), null, this,
                new RequestNetUtils.OnResponseListener() {
                    @Override public void onSuccess(ResponseMessage response, int requestCode) {
                        toastIfResumed(R.string.add_information_success);
                        // The xinfang_upload directory under the external cache is deleted on
                        // success and on failure alike.
                        FileUtil.deleteDir(App.getApplication().getExternalCacheDir()
                                + File.separator + "xinfang_upload");
                        finish();
                    }

                    @Override public void onFailure(Exception e, int requestCode) {
                        toastIfResumed("上传文件失败");
                        FileUtil.deleteDir(App.getApplication().getExternalCacheDir()
                                + File.separator + "xinfang_upload");
                    }
                }).upLoadFileRequest("file", fileList);
    }

    @Override public void onResume() {
        super.onResume();
        updateRightButton();
    }

    /**
     * Only RESULT_OK is handled. Gallery results arrive as a list under "selected_result" and are
     * all appended; a camera result is appended only if the prepared file exists.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == PhotoPickerUtils.REQUEST_SELECT_IMAGE) {
                ArrayList<String> images =
                        data.getStringArrayListExtra("selected_result");
                mAttachList.addAll(images);
                mAttachAdapter.notifyDataSetChanged();
            } else if (CameraUtils.isResultOK(requestCode, resultCode)
                    && mCurrentFile != null
                    && mCurrentFile.exists()) {
                mAttachList.add(mCurrentFile.getAbsolutePath());
                mAttachAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override public void afterTextChanged(Editable editable) {
        updateRightButton();
    }

    /**
     * Compares the trimmed length against the 1000 limit; the OK button is selected exactly when
     * isValide() returns false.
     */
    private void updateRightButton() {
        String content = mContent.getText().toString().trim();
        mRemainTextView.setCurrentNum(content.length());
        if (mRemainTextView.isValide()) {
            mPublishView.setSelected(false);
        } else {
            mPublishView.setSelected(true);
        }
    }
}
