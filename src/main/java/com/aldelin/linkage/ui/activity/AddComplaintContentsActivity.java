/*
 * Collects complaint text of up to 500 characters and up to five image attachments, then hands
 * them back by posting an EventComplaintContent on the default EventBus and finishing. The camera
 * and gallery buttons first go through the storage and camera permission callbacks, which then act
 * on the button remembered in currentClickId. Chosen images arrive in onActivityResult and are
 * appended to mAttachList, the list the adapter displays. On confirm the text is validated. With
 * attachments, each image is compressed on a worker thread and the total size is checked on the UI
 * thread before the files go into the event.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.AttachAdapter;
import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.linkage.eventbus.EventComplaintContent;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.CameraUtils;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.CompressAttach;
import com.aldelin.linkage.util.IMEUtils;
import com.aldelin.linkage.util.PhotoPickerUtils;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.AutoGridLayoutManager;
import com.aldelin.linkage.widget.ProgressDialog;
import com.aldelin.linkage.widget.RemainTextView;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddComplaintContentsActivity extends ActionBarActivity implements TextWatcher, View.OnClickListener {

    private AttachAdapter mAttachAdapter;
    private RecyclerView mAttachView;
    private EditText mContent;
    private RemainTextView mRemainTextView;
    private View mPublishView;
    /**
     * Target file handed to the camera; onActivityResult adds its path only if the file exists
     * after the capture returns.
     */
    private File mCurrentFile;
    private String mContents;
    /**
     * Attachment paths. This same list object is given to AttachAdapter, so any change must be
     * followed by notifyDataSetChanged. processIntent replaces it with the intent's list unless
     * that list is null or empty.
     */
    private ArrayList<String> mAttachList = new ArrayList<String>();
    /**
     * Button that started the permission chain; while it is still -1, doCameraResult does nothing.
     */
    private int currentClickId = -1;
    /**
     * Cap on attachments, checked before the camera or gallery opens and passed to the adapter.
     */
    private static final int MAX_ATTACH = 5;


    /**
     * Starts the screen prefilled with earlier text and attachment paths so a previous entry can
     * be edited; either may be null.
     */
    public static void launch(Activity activity, String contents,ArrayList<String> attachList) {
        Intent intent = new Intent(activity, AddComplaintContentsActivity.class);
        intent.putExtra("content", contents);
        intent.putStringArrayListExtra("attachList", attachList);
        activity.startActivity(intent);
    }

    /**
     * A null or empty list is replaced with a fresh one, so later size() and add() calls never see
     * null.
     */
    private void processIntent(Intent intent) {
        mContents = intent.getStringExtra("content");
        mAttachList = intent.getStringArrayListExtra("attachList");
        if (CollectionUtils.isEmpty(mAttachList)) {
            mAttachList = new ArrayList<String>();
        }
    }

    /**
     * processIntent must run before the adapter is built, because the adapter receives mAttachList
     * at construction. Existing text is restored with the cursor placed at its end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_complaints_content);
        processIntent(getIntent());
        resolveInputForAdjustResize();
        setTitle(R.string.complaint_reporting_complaints_content);
        initActionBar();
        mAttachView = (RecyclerView) findViewById(R.id.recyclerviwe_attach);
        mAttachAdapter = new AttachAdapter(mAttachList,MAX_ATTACH);
        mAttachView.setLayoutManager(new AutoGridLayoutManager(this, 3));
        mAttachAdapter.bindToRecyclerView(mAttachView);
        mContent = (EditText) findViewById(R.id.content);
        mContent.addTextChangedListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        mRemainTextView = (RemainTextView) findViewById(R.id.text_char_remain);
        // commit reads this limit back through getMaxNum to reject longer text.
        mRemainTextView.setMaxNum(500);
        if(!StringUtils.isEmpty(mContents)){
            mContent.setText(mContents);
            mContent.setSelection(mContents.length());
        }
    }

    /**
     * Back hides the soft keyboard and finishes without posting anything; the right button hides
     * it and runs commit. mPublishView keeps the added button so updateRightButton can change its
     * selected state.
     */
    private void initActionBar() {
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMEUtils.hideSoftinput(AddComplaintContentsActivity.this);
                finish();
            }
        });
        ActionBarHost.RightButton rightBtn = new ActionBarHost.RightButton(getString(R.string.ok), 0,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        IMEUtils.hideSoftinput(AddComplaintContentsActivity.this);
                        commit();
                    }
                });
        mPublishView = mActionBarHost.addRightButton(rightBtn);
    }

    /**
     * Only records the tapped button and starts the permission chain; the camera or picker opens
     * later, in doCameraResult.
     */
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
        }
    }

    /**
     * Storage permission is handled first and the camera check is chained after it, so
     * doCameraResult comes last in the sequence.
     */
    @Override protected void doSdCardResult() {
        judgeCameraPermission();
    }

    /**
     * Opens the camera or the multi-image picker for the remembered button, but only while fewer
     * than MAX_ATTACH images are attached. The picker is limited to the remaining slots: with 2
     * attached it allows 5 - 2 = 3 more.
     */
    @Override protected void doCameraResult() {
        if (currentClickId == R.id.btn_camera) {
            if (mAttachList.size() < MAX_ATTACH) {
                mCurrentFile = CameraUtils.getCameraPhotoTakeFile();
                CameraUtils.callCamera(this, mCurrentFile);
            } else {
                toastIfResumed(getString(R.string.errcode_attach_max_image, MAX_ATTACH));
            }
        } else if (currentClickId == R.id.btn_gallery) {
            if (mAttachList.size() < MAX_ATTACH) {
                PhotoPickerUtils.pickerMultiMode(this, MAX_ATTACH - mAttachList.size());
            } else {
                toastIfResumed(getString(R.string.errcode_attach_max_image, MAX_ATTACH));
            }
        }
    }

    /**
     * The checks run in order and the first failure shows a toast: empty trimmed text, length over
     * the limit, then no network. Text with no attachments is posted at once; with attachments the
     * event waits until compression finishes.
     */
    private void commit() {
        final String content = mContent.getText().toString().trim();
        mRemainTextView.setCurrentNum(content.length());
        if (TextUtils.isEmpty(content)) {
            toastIfResumed(R.string.content_empty);
        } else if (mRemainTextView.getCurrentNum() > mRemainTextView.getMaxNum()) {
            toastIfResumed(R.string.content_over_length);
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else if (CollectionUtils.isEmpty(mAttachList) || TextUtils.isEmpty(content)) {
            EventComplaintContent event = new EventComplaintContent();
            event.content = content;
            EventBus.getDefault().post(event);
            finish();
        } else {
            compressAttachAndUpload(content);
        }
    }

    /**
     * Shows a progress dialog, then compresses every path on a background thread so the UI does
     * not block. The paths are first copied into mPathList, so the loop walks a fixed snapshot
     * rather than the shared list. Results keep the order of the paths. The dialog is dismissed
     * and upload is called back on the UI thread.
     */
    private void compressAttachAndUpload(final String content) {
        ProgressDialog.showDialog(mContext);
        final ArrayList<UploadAttach> mUploadList = new ArrayList<UploadAttach>();
        final ArrayList<String> mPathList = new ArrayList<String>();
        mPathList.addAll(mAttachList);
        new Thread() {
            public void run() {
                for (String path : mPathList) {
                    mUploadList.add(CompressAttach.compressToUploadAttach(path, true));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialog.dismissDialog();
                        upload(content, mUploadList);
                    }
                });
            }
        }.start();
    }

    /**
     * Turns compressed attachments into File objects and posts them with the text. A null entry
     * means that image failed to compress: a toast names its 1-based position (the third image
     * gives 3) and nothing is posted. Sizes are summed, and a total above 10 × 1024 × 1024 =
     * 10,485,760 bytes shows a toast and keeps the screen open.
     */
    private void upload(String content, ArrayList<UploadAttach> attach) {
        List<File> fileList = new ArrayList<>();
        if (attach != null) {
            long totalSize = 0;
            for (int i = 0; i < attach.size(); i++) {
                if (attach.get(i) == null) {
                    toastIfResumed(getString(R.string.errcode_compress_image, i + 1));
                    return;
                }
                fileList.add(new File(attach.get(i).filePath));
                totalSize += attach.get(i).size;
            }
            if (totalSize > 1024 * 1024 * 10) {
                toastIfResumed("附件太大,不能超过10M");
                return;
            }
        }
        EventComplaintContent event = new EventComplaintContent();
        event.content = content;
        event.fileList = fileList;
        // The original paths travel in the event along with the compressed files.
        event.mAttachList = mAttachList;
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * Refreshes the confirm button on every return to the screen, for example from the camera or
     * the picker.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateRightButton();
    }


    /**
     * Only successful results are handled. Picker results append every selected path. Camera
     * results append the captured file only if it was written. Both refresh the adapter, which
     * shares mAttachList.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Result of the multi-image picker
            if (requestCode == PhotoPickerUtils.REQUEST_SELECT_IMAGE) {
                ArrayList<String> images =
                        data.getStringArrayListExtra("selected_result");
                mAttachList.addAll(images);
                mAttachAdapter.notifyDataSetChanged();
            } else if (CameraUtils.isResultOK(requestCode, resultCode) && mCurrentFile != null
                    && mCurrentFile.exists()) {
                mAttachList.add(mCurrentFile.getAbsolutePath());
                mAttachAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Every edit re-evaluates the confirm button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateRightButton();
    }

    /**
     * Feeds the trimmed length to the remaining-count view and sets the confirm button's selected
     * state to the opposite of isValide, so both follow the current text.
     */
    private void updateRightButton() {
        final String content = mContent.getText().toString().trim();
        mRemainTextView.setCurrentNum(content.length());
        if (mRemainTextView.isValide()) {
            mPublishView.setSelected(false);
        } else {
            mPublishView.setSelected(true);
        }
    }
}
