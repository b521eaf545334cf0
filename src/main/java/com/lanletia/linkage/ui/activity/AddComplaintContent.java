/*
 * Collects the text of a complaint plus up to six images from the camera or the gallery, and
 * uploads them. The camera and gallery buttons store which one was tapped in currentClickId, then
 * go through the SD-card and camera permission checks, whose result callback opens the camera or
 * the picker. Results come back through onActivityResult into mAttachList, which the AttachAdapter
 * grid shows. The OK button runs commit, which checks the text and then either uploads at once or
 * first compresses the images on a background thread.
 */
package com.lanletia.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lanletia.linkage.App;
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.AttachAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.UploadAttach;
import com.lanletia.linkage.util.AttachFactory;
import com.lanletia.linkage.util.CacheCleaner;
import com.lanletia.linkage.util.CameraUtils;
import com.lanletia.linkage.util.ImagePicker;
import com.lanletia.linkage.util.ListUtils;
import com.lanletia.linkage.network.ResponseMessage;
import com.lanletia.linkage.network.HttpRequest;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.linkage.widget.AutoGridLayoutManager;
import com.lanletia.linkage.widget.RemainTextView;
import com.lanletia.mobilelibrary.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内容界面
 *
 */
public class AddComplaintContent extends ActionBarActivity implements View.OnClickListener, TextWatcher {


    private View mPublishView;

    private File mCurrentFile;
    private EditText mContent;
    private AttachAdapter mAttachAdapter;
    /**
     * Holds the absolute paths of the chosen images and is shared with AttachAdapter, so every
     * change here is followed by notifyDataSetChanged.
     */
    private ArrayList<String> mAttachList = new ArrayList<>();
    private RemainTextView mRemainTextView;
    private RecyclerView mAttachView;

    /**
     * Remembers which button started the permission chain, since doCameraResult is reached from
     * both. The value -1 means neither was tapped, and doCameraResult then does nothing.
     */
    private int currentClickId = -1;

    /**
     * Caps the attachments at six. The adapter gets the same limit, and both the camera path and
     * the picker path refuse to add more once the list is full.
     */
    private static final int MAX_ATTACH = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 检查是否需要登录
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
        // Limits the trimmed text to 1000 characters, checked both by updateRightButton and by
        // commit.
        mRemainTextView.setMaxNum(1000);
    }

    private void initActionBar() {
        ActionBarHost.ActionBarButton item = new ActionBarHost.ActionBarButton(getString(R.string.ok), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        mPublishView = mActionBarHost.addButton(item);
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
     * Chains the SD-card step into the camera permission check, whose result arrives in
     * doCameraResult.
     */
    @Override
    protected void doSdCardResult() {
        judgeCameraPermission();
    }

    @Override
    protected void doCameraResult() {
        if (currentClickId == R.id.btn_camera) {
            if (mAttachList.size() < MAX_ATTACH) {
                // The target file is kept in mCurrentFile so that onActivityResult can add its
                // path once the camera returns.
                mCurrentFile = CameraUtils.createImageFile();
                CameraUtils.takePhoto(AddComplaintContent.this, mCurrentFile);
            } else {
                toastIfResumed(getString(R.string.errcode_attach_max_image, MAX_ATTACH));
            }
        } else if (currentClickId == R.id.btn_gallery) {
            if (mAttachList.size() < MAX_ATTACH) {
                // Asks the picker only for the free slots, e.g. with four images attached it is
                // asked for 6 - 4 = 2.
                ImagePicker.pickImages(AddComplaintContent.this, MAX_ATTACH - mAttachList.size());
            } else {
                toastIfResumed(getString(R.string.errcode_attach_max_image, MAX_ATTACH));
            }
        }
    }


    /**
     * 提交信访投诉
     */
    private void commit() {
        final String content = mContent.getText().toString().trim();
        mRemainTextView.setCurrentNum(content.length());
        // Checks run in order, and only the first failure is toasted. With no attachments the text
        // is uploaded straight away, with no compression thread.
        if (TextUtils.isEmpty(content)) {
            // 内容空
            toastIfResumed(R.string.content_empty);
        } else if (mRemainTextView.getCurrentNum() > mRemainTextView.getMaxNum()) {
            // 超出最大字数
            toastIfResumed(R.string.content_over_length);
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            // 网络无效
            toastIfResumed(R.string.errcode_network_unavailable);
        } else if (ListUtils.isEmpty(mAttachList)) {    // 发布无图
            upload(content, null);
        } else {
            // 压缩图片，异步上传
            compressAttachAndUpload(content);
        }
    }

    /**
     * 压缩图片
     */
    private void compressAttachAndUpload(final String content) {
        // Works on a copy of the path list, so later changes to mAttachList do not reach the loop
        // on the background thread. Results are added in the same order as the paths.
        final ArrayList<UploadAttach> attachList = new ArrayList<>();
        final ArrayList<String> imageList = new ArrayList<>();
        imageList.addAll(mAttachList);

        // 执行异步压缩
        new Thread() {
            @Override
            public void run() {
                for (String imagePath : imageList) {
                    // Null entries are kept in place, so upload can report a failing image by its
                    // 1-based position.
                    UploadAttach compressed = AttachFactory.createAttach(imagePath, true);
                    attachList.add(compressed);
                }

                // upload shows toasts and closes the activity, so it is posted back to the UI
                // thread after every image has been processed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        upload(content, attachList);
                    }
                });
            }
        }.start();
    }

    /**
     * 资料上传
     */
    private void upload(String content, ArrayList<UploadAttach> attachs) {
        List<File> cacheFiles = new ArrayList<File>();
        if (attachs != null) {
            long fileSize = 0;
            for (int i = 0; i < attachs.size(); i++) {
                // The first null entry stops the whole upload, e.g. a null at index 2 reports
                // image 3.
                if (attachs.get(i) == null) {
                    toastIfResumed(getString(R.string.errcode_compress_image, i + 1));
                    return;
                }
                cacheFiles.add(new File(attachs.get(i).filePath));
                fileSize += attachs.get(i).size;
            }
            // The total compressed size may be at most 10 * 1024 * 1024 = 10485760 bytes; one byte
            // more aborts with a toast.
            if (fileSize > 10 * 1024 * 1024) {
                toastIfResumed("附件太大,不能超过10M");
                return;
            }
        }

        // The URL is UPLOAD_URL followed by semicolon-separated key=value pairs. With the single
        // app_id pair, set to the current time in milliseconds, it ends as
        // UPLOAD_URL;app_id=<millis> once the trailing semicolon is removed.
        StringBuilder url = new StringBuilder();
        url.append(ApiClient.UPLOAD_URL);
        url.append(";");

        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", System.currentTimeMillis() + "");

        for (Map.Entry<String, String> entry : params.entrySet()) {
            url.append(entry.getKey());
            url.append("=");
            url.append(entry.getValue());
            url.append(";");
        }

        // 去掉最后的分号
        url.deleteCharAt(url.lastIndexOf(";"));

        HttpRequest request = new HttpRequest(url.toString(), null, this,
                new HttpRequest.ResponseListener() {
                    @Override
                    public void onSuccess(ResponseMessage rspMessage, int resultCode) {
                        toastIfResumed(R.string.add_information_success);
                        CacheCleaner.clean(App.getApplication().getExternalCacheDir() + File.separator + "xinfang_upload");
                        AddComplaintContent.this.finish();

                    }

                    @Override
                    public void onError(Exception e, int resultCode) {
                        toastIfResumed("上传文件失败");
                        CacheCleaner.clean(App.getApplication().getExternalCacheDir() + File.separator + "xinfang_upload");
                    }
                });

        // The compressed files are attached under the field name "file"; the list is empty when
        // nothing was attached.
        request.addFiles("file", cacheFiles);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateRightButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. Request code 4132 appends every path in the
        // selected_result list. A camera result adds mCurrentFile only if that file exists.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4132) {
                ArrayList<String> selected = data.getStringArrayListExtra("selected_result");
                mAttachList.addAll(selected);
                mAttachAdapter.notifyDataSetChanged();
            } else if (CameraUtils.isCameraResult(requestCode, resultCode)) {
                if (mCurrentFile != null && mCurrentFile.exists()) {
                    mAttachList.add(mCurrentFile.getAbsolutePath());
                    mAttachAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateRightButton();
    }

    private void updateRightButton() {
        String content = mContent.getText().toString().trim();

        mRemainTextView.setCurrentNum(content.length());

        // The selected state only marks the button; commit checks the length again on its own.
        if (mRemainTextView.isOverLimit()) {
            mPublishView.setSelected(false);
        } else {
            mPublishView.setSelected(true);
        }
    }
}
