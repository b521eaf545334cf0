/*
 * Online application form. initData fills the applicant fields from the signed-in user, and
 * ServiceGuideDetailAdapter lists the guide's materials, one picture picker per row. On submit the
 * form is validated, the pictures are compressed on a worker thread, and the application is posted
 * with SRAPI.addOnlineReporting. Picker results come back through getAttachmentResultListener and
 * are routed to a row by request code. upload may compress pictures early into mCompressed, keyed
 * by file path, and the submit thread reuses those. mRequestTime tags each submit so that an older
 * submit thread stops when a newer one starts.
 */
package com.aldelin.linkage.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.basic.lib.ui.fragment.BaseAttachmentFragment;
import com.aldelin.lib.attachment.helper.proxy.IAttachmentResultListener;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.onlineWorking.ServiceGuideDetailAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.api.entity.onlineWorking.Material;
import com.aldelin.linkage.api.entity.onlineWorking.OnlineWorkingOrg;
import com.aldelin.linkage.api.entity.onlineWorking.ServiceGuide;
import com.aldelin.linkage.api.entity.onlineWorking.ServiceGuideDetail;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.constant.CommConstant;
import com.aldelin.linkage.util.CompressAttach;
import com.aldelin.linkage.util.RegexUtils;
import com.aldelin.linkage.widget.WrapContentLinearLayoutManager;
import com.aldelin.mobilelibrary.api.HError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 在线申报: the applicant and, per material of the item's service guide, the pictures of the
 * papers; then the application goes to the server with the pictures. Arguments: "OnlineWorkingOrg"
 * (the item) and "ServiceGuide" (its guide).
 */
public class OnlineReportingFragment extends BaseAttachmentFragment {

    /**
     * 5,242,880 bytes, compared against the summed compressed sizes of all pictures. Example:
     * three pictures of 2,000,000 bytes total 6,000,000, so the submit is refused.
     */
    private static final int MAX_ATTACH_SIZE = 5 * 1024 * 1024;

    private TextView mItemNameText;
    private TextView mOrgNameText;
    private EditText mNameEdit;
    private EditText mIdCardEdit;
    private EditText mPhoneEdit;
    private RecyclerView mMaterialRecView;
    private Button mSubmitBtn;

    private OnlineWorkingOrg mWorkingOrg;
    private ServiceGuide mServiceGuide;
    /**
     * Starts empty; onCreate replaces it with the guide's list, which is also the list handed to
     * the adapter, so row i always shows material i.
     */
    private List<ServiceGuideDetail> mMaterialList = new ArrayList<ServiceGuideDetail>();
    private ServiceGuideDetailAdapter mAdapter;
    /** The compressed pictures by file path, made ahead by upload. */
    private final Map<String, UploadAttach> mCompressed = new ConcurrentHashMap<String, UploadAttach>();
    /**
     * Set on the main thread at each submit; worker threads compare it with the copy they captured
     * to find out whether a newer submit has started.
     */
    private long mRequestTime;

    /**
     * Sends each picture result to the picker of the material row it was chosen for: the row
     * position is the request code the pickers were given.
     */
    private final IAttachmentResultListener mResultDispatcher = new IAttachmentResultListener() {
        // Only image results are routed to rows; video, audio and file results are ignored.
        @Override
        public void onVideoRecordResult(String videoPath, Bitmap coverBitmap, String time, int totalTime) {
        }

        @Override
        public void onImageSelectCompressResult(List<String> imgPathList, int requestCode) {
            // The request code is the row position. A result for a row without a helper is
            // dropped.
            IAttachmentResultListener listener = rowListener(requestCode);
            if (listener != null) {
                listener.onImageSelectCompressResult(imgPathList, requestCode);
            }
        }

        @Override
        public void onImageSelectResult(List<String> imgPathList, int requestCode) {
            IAttachmentResultListener listener = rowListener(requestCode);
            if (listener != null) {
                listener.onImageSelectResult(imgPathList, requestCode);
            }
        }

        @Override
        public void onImagePreviewDelete(List<String> imgPathList, int requestCode) {
            IAttachmentResultListener listener = rowListener(requestCode);
            if (listener != null) {
                listener.onImagePreviewDelete(imgPathList, requestCode);
            }
        }

        @Override
        public void onVideoPickResult(List<String> videoPaths, int totalSize) {
        }

        @Override
        public void onAudioPickResult(List<String> audioPaths, int totalSize) {
        }

        @Override
        public void onFilePickResult(List<String> filePaths, int totalSize) {
        }

        @Override
        public void onAudioRecordResult(File audioFile, int recordResult, int totalTime) {
        }
    };

    @Override
    public int getContentViewResId() {
        return R.layout.fragment_online_reporting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing argument leaves the field null; every later use falls back to an empty
            // string or null.
            mWorkingOrg = (OnlineWorkingOrg) bundle.getSerializable("OnlineWorkingOrg");
            mServiceGuide = (ServiceGuide) bundle.getSerializable("ServiceGuide");
        }
        // Without materials the list stays empty, and the form then has no picture rows and no
        // required pictures.
        if (mServiceGuide != null && mServiceGuide.getMaterial() != null) {
            mMaterialList = mServiceGuide.getMaterial();
        }
    }

    @Override
    public void initView() {
        mItemNameText = findView(R.id.tv_online_reporting_item);
        mOrgNameText = findView(R.id.tv_online_reporting_org);
        mNameEdit = findView(R.id.et_online_reporting_name);
        mIdCardEdit = findView(R.id.et_online_reporting_idcard);
        mPhoneEdit = findView(R.id.et_online_reporting_phone);
        mMaterialRecView = findView(R.id.rv_online_reporting_material);
        mSubmitBtn = findView(R.id.btn_online_reporting_submit);

        mMaterialRecView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        mMaterialRecView.setNestedScrollingEnabled(false);
        // An existing adapter is reused when the view is rebuilt, which keeps each row's helper
        // and the pictures chosen there.
        if (mAdapter == null) {
            // 12002: the rows carry a picture picker each
            mAdapter = new ServiceGuideDetailAdapter(CommConstant.ONLINE_REPORTING, mMaterialList);
        }
        mMaterialRecView.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is compressed unless validation passes.
                if (checkRequestData()) {
                    compressAttachAndSubmit();
                }
            }
        });
    }

    @Override
    public void initData() {
        ServiceGuideDetail itemInfo = mServiceGuide == null ? null : mServiceGuide.getItemInfo();
        // The item name comes from the guide's item info first, then from the working org, and
        // otherwise is empty.
        String itemName = itemInfo != null && itemInfo.getItemName() != null
                ? itemInfo.getItemName() : (mWorkingOrg == null ? "" : mWorkingOrg.getItemName());
        mItemNameText.setText(itemName);
        mOrgNameText.setText(itemInfo == null ? "" : itemInfo.getOrgName());

        // The signed-in applicant is filled in; every field stays editable.
        User user = App.getApplication().getUser_2();
        // Fields are filled only while the name is empty, so text already typed is not
        // overwritten.
        if (user.isLogin() && TextUtils.isEmpty(mNameEdit.getText())) {
            mNameEdit.setText(user.getName());
            mIdCardEdit.setText(user.getIdCardNo());
            mPhoneEdit.setText(user.getMobile());
        }
    }

    @Override
    public IAttachmentResultListener getAttachmentResultListener(int requestType) {
        // The same dispatcher serves every request type.
        return mResultDispatcher;
    }

    private IAttachmentResultListener rowListener(int position) {
        // Null when the adapter is missing or has no helper at that position.
        return mAdapter == null ? null : mAdapter.getPictureAttachHelper(position);
    }

    /**
     * Compresses the pictures that were just chosen, ahead of the submit. Runs on a worker thread
     * while the activity hands the picker result to the rows, so it first lets the main thread
     * finish that and then reads the rows there.
     */
    public void upload(int requestCode) {
        final List<String> paths = new ArrayList<String>();
        final CountDownLatch latch = new CountDownLatch(1);
        // The rows belong to the main thread, so the paths are collected there while this thread
        // waits on the latch.
        App.getApplication().post(new Runnable() {
            @Override
            public void run() {
                for (List<File> files : rowFiles()) {
                    for (File file : files) {
                        paths.add(file.getAbsolutePath());
                    }
                }
                latch.countDown();
            }
        });
        try {
            // On a timeout or an interrupt nothing is compressed; the submit compresses whatever
            // is still missing.
            if (!latch.await(10, TimeUnit.SECONDS)) {
                return;
            }
        } catch (InterruptedException e) {
            return;
        }
        for (String path : paths) {
            // Paths already in the map are skipped, so repeated calls compress only new picks. A
            // failed compression is not stored and is tried again at submit.
            if (!mCompressed.containsKey(path)) {
                UploadAttach attach = CompressAttach.compressToUploadAttach(path);
                if (attach != null) {
                    mCompressed.put(path, attach);
                }
            }
        }
    }

    /**
     * The local pictures of each material row, by row; a row never shown has none.
     */
    private List<List<File>> rowFiles() {
        List<List<File>> rows = new ArrayList<List<File>>();
        // One entry per material, at the same index, so rows.get(i) stays in range for every
        // material.
        for (int i = 0; i < mMaterialList.size(); i++) {
            if (mAdapter != null && mAdapter.mHelperArray.get(i) != null) {
                rows.add(mAdapter.mHelperArray.get(i).getLocalImageFileList());
            } else {
                rows.add(new ArrayList<File>());
            }
        }
        return rows;
    }

    private boolean checkRequestData() {
        // The checks run in order, and the first failure shows its toast and stops the submit.
        if (TextUtils.isEmpty(mNameEdit.getText())) {
            showToast("请填写申请人姓名");
            return false;
        } else if (!RegexUtils.iDCardValidate(mIdCardEdit.getText().toString())) {
            showToast("身份证号码格式不正确");
            return false;
        } else if (RegexUtils.checkPhone(mPhoneEdit.getText().toString())) {
            showToast("请填写正确的手机号码");
            return false;
        }
        // These are the same per-row lists that compressAttachAndSubmit later reads.
        List<List<File>> rows = rowFiles();
        for (int i = 0; i < mMaterialList.size(); i++) {
            ServiceGuideDetail material = mMaterialList.get(i);
            // a material marked must needs at least one picture
            if ("1".equals(material.getMust()) && rows.get(i).isEmpty()) {
                showToast("请上传：" + materialName(material));
                return false;
            }
        }
        return true;
    }

    private static String materialName(ServiceGuideDetail material) {
        // The publisher is preferred over the name, both in the missing-picture toast and as the
        // document name that is sent.
        return material.getPublisher() != null ? material.getPublisher() : material.getName();
    }

    /**
     * Compresses what upload has not yet, then submits. A newer submit or a closed screen drops
     * the older run.
     */
    private void compressAttachAndSubmit() {
        showProgressDialog(null);
        mRequestTime = System.currentTimeMillis();
        final long requestTime = mRequestTime;
        // The rows are read on the main thread before the worker thread starts, because they come
        // from the adapter.
        final List<List<File>> rows = rowFiles();
        new Thread() {
            @Override
            public void run() {
                final List<Material> materials = new ArrayList<Material>();
                final List<UploadAttach> attachList = new ArrayList<UploadAttach>();
                long totalSize = 0;
                for (int i = 0; i < rows.size(); i++) {
                    ServiceGuideDetail detail = mMaterialList.get(i);
                    for (File file : rows.get(i)) {
                        // Checked before each picture. A closed screen or a newer submit ends this
                        // run without a toast and leaves the dialog to the newer run.
                        if (getActivity() == null || requestTime != mRequestTime) {
                            return;
                        }
                        String path = file.getAbsolutePath();
                        UploadAttach attach = mCompressed.get(path);
                        // Uses the picture compressed ahead by upload if there is one; otherwise
                        // compresses it now and stores the result for any later submit.
                        if (attach == null) {
                            attach = CompressAttach.compressToUploadAttach(path);
                            if (attach != null) {
                                mCompressed.put(path, attach);
                            }
                        }
                        // A single picture that cannot be compressed cancels the whole submit.
                        if (attach == null) {
                            postToast("图片压缩失败：" + file.getName());
                            return;
                        }
                        // One Material per picture: a material with 3 pictures yields 3 entries
                        // sharing its code and name. materials and attachList grow in step, so
                        // their indexes match.
                        Material material = new Material();
                        material.setDocumentId(detail.getCode());
                        material.setDocumentName(materialName(detail));
                        material.setFileName(attach.fileName);
                        material.setType(String.valueOf(attach.type));
                        material.setFilePath(path);
                        materials.add(material);
                        attachList.add(attach);
                        totalSize += attach.size;
                    }
                }
                // The size limit is checked only after every picture has been compressed.
                if (totalSize > MAX_ATTACH_SIZE) {
                    postToast("附件总大小不能超过5M");
                    return;
                }
                App.getApplication().post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, because the screen may have closed or
                        // a newer submit may have started during compression.
                        if (getActivity() != null && requestTime == mRequestTime) {
                            submit(materials, attachList);
                        }
                    }
                });
            }
        }.start();
    }

    private void postToast(final String message) {
        App.getApplication().post(new Runnable() {
            @Override
            public void run() {
                // Hides the progress dialog before the toast so that a failed run does not leave
                // it showing.
                hideProgressDialog(null);
                if (getActivity() != null) {
                    showToast(message);
                }
            }
        });
    }

    private void submit(List<Material> materials, List<UploadAttach> attachList) {
        // A missing item id or org code is passed as null.
        String itemId = mWorkingOrg == null ? null : mWorkingOrg.getItemId();
        // The item name is read from the text set in initData.
        String itemName = mItemNameText.getText().toString();
        ServiceGuideDetail itemInfo = mServiceGuide == null ? null : mServiceGuide.getItemInfo();
        String orgCode = itemInfo == null ? null : itemInfo.getOrgCode();
        SRAPI.addOnlineReporting(getActivity(), itemId, itemName, orgCode,
                mNameEdit.getText().toString(), mIdCardEdit.getText().toString(),
                mPhoneEdit.getText().toString(), materials, attachList,
                new SimpleResponseListener<BooleanResponse>() {
                    @Override
                    public void onSuccess(BooleanResponse response) {
                        hideProgressDialog(null);
                        // Success needs both a successful response and a true module value;
                        // otherwise the server's message is shown.
                        if (response.isSuccess() && response.response.getModule()) {
                            showToast("申报成功");
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            showToast(response.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(HError error) {
                        // The parent handling runs first, then the dialog is hidden and the error
                        // text is shown.
                        super.onError(error);
                        hideProgressDialog(null);
                        showToast(error.getErrorMsg());
                    }
                });
    }
}
