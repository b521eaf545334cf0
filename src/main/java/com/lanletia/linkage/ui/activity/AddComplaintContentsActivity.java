/*
 * Collects complaint text (trimmed, at most 500 characters) and up to five image paths, then
 * returns them through an EventBus ComplaintContentEvent and finishes. The starting text and paths
 * come from the intent extras set by launch. The attachment grid and later camera or gallery
 * results all work on mAttachList. A camera or gallery click records which button was pressed and
 * goes through the sd-card and then the camera permission hooks before doCameraResult acts on that
 * choice. On confirm, commit validates the text; with attachments, the images are compressed on a
 * worker thread, and upload then checks the results and posts the event on the UI thread.
 */
package com.lanletia.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.AttachAdapter;
import com.lanletia.linkage.api.entity.UploadAttach;
import com.lanletia.linkage.event.ComplaintContentEvent;
import com.lanletia.linkage.util.AttachFactory;
import com.lanletia.linkage.util.CameraUtils;
import com.lanletia.linkage.util.ImagePicker;
import com.lanletia.linkage.util.KeyboardUtils;
import com.lanletia.linkage.util.ListUtils;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.linkage.widget.AutoGridLayoutManager;
import com.lanletia.linkage.widget.LoadingDialog;
import com.lanletia.linkage.widget.RemainTextView;
import com.lanletia.mobilelibrary.util.NetworkUtils;
import com.lanletia.mobilelibrary.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddComplaintContentsActivity extends ActionBarActivity implements TextWatcher, View.OnClickListener {
    private EditText mContent;
    private View mPublishView;
    private RemainTextView mRemainTextView;
    private String mContents;
    /**
     * Paths of the attached images shown by mAttachAdapter; processIntent reassigns it, and
     * onActivityResult appends to it in place.
     */
    private ArrayList<String> mAttachList = new ArrayList<String>();
    private AttachAdapter mAttachAdapter;
    private RecyclerView mAttachView;
    private static final int MAX_ATTACH = 5;
    /**
     * Last pressed attach button (btn_camera or btn_gallery), kept across the permission callbacks
     * so doCameraResult knows which action to run; while it is still -1, doCameraResult does
     * nothing.
     */
    private int currentClickId = -1;
    /**
     * Target file for the pending photo, created before the camera starts and checked for
     * existence in onActivityResult before its path is added.
     */
    private File mCurrentFile;


    /**
     * Passes the prior text and attachment paths as the "content" and "attachList" extras, which
     * processIntent reads back; either may be null.
     */
    public static void launch(Activity a, String content, ArrayList<String> attachList) {
        Intent intent = new Intent(a, AddComplaintContentsActivity.class);
        intent.putExtra("content", content);
        intent.putStringArrayListExtra("attachList", attachList);
        a.startActivity(intent);
    }

    /**
     * A null or empty extra list becomes a fresh ArrayList, so later size checks and adds never
     * see null.
     */
    private void processIntent(Intent intent) {
        mContents = intent.getStringExtra("content");
        mAttachList = intent.getStringArrayListExtra("attachList");
        if (ListUtils.isEmpty(mAttachList)) {
            mAttachList = new ArrayList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_complaints_content);

        // Runs before the adapter is created below, because the adapter is built from mAttachList.
        processIntent(getIntent());
        resolveInputForAdjustResize();

        setTitle(R.string.complaint_reporting_complaints_content);
        initActionBar();

        mAttachView = (RecyclerView) findViewById(R.id.recyclerviwe_attach);
        mAttachAdapter = new AttachAdapter(mAttachList, MAX_ATTACH);
        mAttachView.setLayoutManager (new AutoGridLayoutManager(this, 3));
        mAttachAdapter.bindToRecyclerView(mAttachView);

        mContent = (EditText) findViewById(R.id.content);
        mContent.addTextChangedListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);

        mRemainTextView = (RemainTextView) findViewById(R.id.text_char_remain);
        // The 500-character limit used by commit and updateRightButton, both of which count the
        // trimmed text.
        mRemainTextView.setMaxNum(500);

        // Restores the prior text and puts the cursor at its end; setText also fires
        // afterTextChanged, which refreshes the confirm button, since mPublishView and
        // mRemainTextView are already set.
        if (!StringUtils.isEmpty(mContents)) {
            mContent.setText(mContents);
            mContent.setSelection(mContents.length());
        }
    }

    private void initActionBar() {
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.closeKeyboard(AddComplaintContentsActivity.this);
                finish();
            }
        });
        ActionBarHost.ActionBarButton actionBarButton = new ActionBarHost.ActionBarButton(
                getString(R.string.ok),
                0,
                new View.OnClickListener() {
                    public void onClick(View view) {
                       KeyboardUtils.closeKeyboard(AddComplaintContentsActivity.this);
                       commit();
                    }
                });
        mPublishView = mActionBarHost.addRightButton(actionBarButton);
    }

    @Override
    public void onClick(View v) {
        // Only records the choice and starts the sd-card permission check; the real action waits
        // until doCameraResult runs.
        switch (v.getId()) {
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

    @Override
    protected void doSdCardResult() {
        judgeCameraPermission();
    }

    @Override
    protected void doCameraResult() {
        // Both branches refuse once MAX_ATTACH images are attached; the gallery asks only for the
        // remaining slots, so with 2 attached it may pick up to 3.
        if (currentClickId == R.id.btn_camera) {
            if (mAttachList.size() < MAX_ATTACH) {
                mCurrentFile = CameraUtils.createImageFile();
                CameraUtils.takePhoto(this, mCurrentFile);
            } else {
                toastIfResumed(getString(R.string.errcode_attach_max_image, MAX_ATTACH));
            }
        }else if(currentClickId == R.id.btn_gallery){
            if (mAttachList.size() < MAX_ATTACH) {
                ImagePicker.pickImages(this, MAX_ATTACH - mAttachList.size());
            } else {
                toastIfResumed(getString(R.string.errcode_attach_max_image, MAX_ATTACH));
            }
        }
    }

    /**
     * Validates the trimmed text in order: empty, over 500 characters, then no network; the first
     * failing check shows its toast and stops. With no attachments, only the text is posted and
     * the screen closes; otherwise compression and upload follow.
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
                if(ListUtils.isEmpty(mAttachList)||TextUtils.isEmpty(content)){
                    ComplaintContentEvent event = new ComplaintContentEvent();
                    event.content = content;
                    EventBus.getDefault().post(event);
                    finish();
                }else {
                    compressAttachAndUpload(content);
                }
            }
    }

    /**
     * Shows a loading dialog and compresses a snapshot of mAttachList off the main thread, so
     * later changes to the list cannot disturb the loop; the results reach upload on the UI thread
     * after the dialog is hidden.
     */
    private void compressAttachAndUpload(final String content) {
        LoadingDialog.showLoading(mContext);
        final ArrayList<UploadAttach> uploadAttaches = new ArrayList<>();
        final ArrayList<String> attachCopy = new ArrayList<>();
        attachCopy.addAll(mAttachList);
        // 在后台线程压缩图片，完成后回到主线程提交
        new Thread() {
            @Override
            public void run() {
                for (String attach : attachCopy) {
                    uploadAttaches.add(AttachFactory.compressImage(attach, true));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.hideLoading();
                        upload(content, uploadAttaches);
                    }
                });
            }
        }.start();
    }

    /**
     * Converts the compressed attachments to files and stops with a toast at the first null entry;
     * ++i makes the message 1-based, so a failure at index 2 reports image 3. The summed size is
     * compared with 10 * 1024 * 1024 = 10,485,760, and above that nothing is posted. The event
     * carries the compressed files plus the original paths from mAttachList.
     */
    private void upload(final String content, ArrayList<UploadAttach> uploadAttaches) {
        List<File> files = new ArrayList<>();
        if (uploadAttaches != null) {
            long totalSize = 0;
            for(int i=0; i<uploadAttaches.size(); i++){
                if (uploadAttaches.get(i) == null) {
                    toastIfResumed(getString(R.string.errcode_compress_image, ++i));
                    return;
                }
                files.add(new File(uploadAttaches.get(i).filePath));
                totalSize += uploadAttaches.get(i).size;
            }
            if(totalSize > 10 * 1024 * 1024){
                toastIfResumed("附件太大,不能超过10M");
                return;
            }
        }
        ComplaintContentEvent event = new ComplaintContentEvent();
        event.content = content;
        event.files = files;
        event.attachPaths=mAttachList;
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    public void onResume(){
        super.onResume();
        updateRightButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 4132) {
                ArrayList<String> paths = data.getStringArrayListExtra("selected_result");
                mAttachList.addAll(paths);
                mAttachAdapter.notifyDataSetChanged();
            } else if (CameraUtils.isTakePhotoResult(requestCode, resultCode) && mCurrentFile != null && mCurrentFile.exists()) {
                mAttachList.add(mCurrentFile.getAbsolutePath()) ;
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

    @Override
    public void afterTextChanged(Editable s) {
        updateRightButton();
    }

    /**
     * Marks the confirm button selected only while the trimmed text is within the limit; it runs
     * on resume and after each edit.
     */
    private void updateRightButton() {
        String content = mContent.getText().toString().trim();
        mRemainTextView.setCurrentNum(content.length());
        if (mRemainTextView.isOverLimit()) {
            mPublishView.setSelected(false);
        } else {
            mPublishView.setSelected(true);
        }
    }
}
