/*
 * Collects a handwritten signature on a drawing view and either returns it to the caller or
 * uploads it for a mediation protocol. When the intent carries a MediateProtocol, the right button
 * saves the drawing to a timestamped PNG on external storage, compresses it on a background
 * thread, then sends it through the protocol API and closes on success. Without one, the saved
 * file's path goes back to the caller as result code 200 under "paintPath". mRequestTime ties each
 * background compression to the latest request, so cancelling the loading dialog discards a late
 * result.
 */
package com.aldelin.linkage.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.MediateProtocol;
import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.CompressAttach;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.CustomSignatureView;
import com.aldelin.mobilelibrary.widget.LoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SignatureActivity extends ActionBarActivity {
    private static final String TAG = "SignatureActivity";
    private CustomSignatureView mCanvas;
    private ImageView mBlackImage, mRedImage, mDeteleImage;
    private MediateProtocol mMediateProtocol;
    private LoadingDialog mLoadingDialog;
    /**
     * Written on the UI thread and read on the compression thread, hence volatile; the cancel
     * listener sets it to 0 to void a pending request.
     */
    private volatile long mRequestTime;
    private static final int RESCOUST_OK = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);//关闭手动滑动关闭的功能
        mMediateProtocol = (MediateProtocol) getIntent().getSerializableExtra("extra_data");
        setContentView(R.layout.activity_signature);
        setTitle("添加手写签名");
        initView();
        // The button label depends on the mode: an upload when a protocol is present, a plain save
        // otherwise.
        String str = mMediateProtocol == null ? "保存" : "确定";
        addRightButton(new ActionBarHost.RightButton(str, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediateProtocol != null) {
                    if (!mCanvas.isHaveSignature()) {
                        toastIfResumed("请签名后保存");
                        return;
                    }
                    // The file name comes from a timestamp with second resolution, so two saves
                    // within the same second reuse one name.
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), getTempFileName());
                    if (mCanvas.toolSaveSignatureFile(file)) {
                        compressAttachAndUpload(file);
                    } else {
                        toastIfResumed("签名失败");
                    }
                } else {
                    if (mCanvas.isHaveSignature()) {
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), getTempFileName());
                        if (mCanvas.toolSaveSignatureFile(file)) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("paintPath", file.getAbsolutePath());
                            intent.putExtras(bundle);
                            // If saving the file fails in this mode, nothing happens: no toast and
                            // no result.
                            setResult(200, intent);
                            finish();
                        }
                    } else {
                        toastIfResumed("请签名后保存");
                    }
                }
            }
        }));
    }

    private void compressAttachAndUpload(final File file) {
        showDialog();
        mRequestTime = System.currentTimeMillis();
        // Captured into a final local so the thread can later check whether it is still the
        // current request.
        final long requestTIme = mRequestTime;
        final ArrayList<UploadAttach> mUploadList = new ArrayList<UploadAttach>();
        new Thread() {
            @Override
            public void run() {
                // With a null file the list stays empty, and the callback below only dismisses the
                // dialog.
                if (file != null) {
                    mUploadList.add(CompressAttach.compressToUploadAttach(file.getAbsolutePath()));
                }

                // 压缩完成后更新界面
                if (!SignatureActivity.this.isFinishing() && requestTIme == mRequestTime) {
                    App.getApplication().post(new Runnable() {

                        @Override
                        public void run() {
                            dismissDialog();
                            if (mUploadList.size() != 0) {
                                addAutographMediateProtocol(mUploadList.get(0));
                            }
                        }
                    });
                }
            }
        }.start();
    }

    private void addAutographMediateProtocol(UploadAttach uploadAttach) {
        // The upload is keyed by both the protocol's dispute mediation id and its own id.
        SRAPI.autographMediateProtocol(this, mMediateProtocol.getDisputeMediationId(), mMediateProtocol.getId(), uploadAttach, new SimpleResponseListener<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse response) {
                if (response.isSuccess()) {
                    // The response can succeed while its module is false; that counts as a failed
                    // signature and the screen stays open.
                    if (response.response.getModule()) {
                        toastIfResumed("签名成功");
                        finish();
                    } else {
                        toastIfResumed("签名失败");
                    }
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }
        });
    }

    private void initView() {
        mCanvas = (CustomSignatureView) findViewById(R.id.CustomSignatureView_MainActivity_Canvas);
        mBlackImage = (ImageView) findViewById(R.id.image_signature_black);
        mRedImage = (ImageView) findViewById(R.id.image_signature_red);
        mDeteleImage = (ImageView) findViewById(R.id.btn_MainActivity_clear);
        // The activity is the listener for all three images; their clicks are handled by id in
        // doOnClick.
        mBlackImage.setOnClickListener(this);
        mRedImage.setOnClickListener(this);
        mDeteleImage.setOnClickListener(this);
    }

    @Override
    protected void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.image_signature_black:
                // A color resource id is passed as given, not a resolved color value.
                mCanvas.tooSetTextColor(R.color.black);
                break;
            case R.id.image_signature_red:
                mCanvas.tooSetTextColor(R.color.red);
                break;
            case R.id.btn_MainActivity_clear:
                mCanvas.toolClearCanvas();
                break;
        }
    }

    private String getTempFileName() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String date = formatter.format(new Date());
        return date + ".png";
    }

    private void showDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            // Back can cancel the dialog but an outside touch cannot; cancelling zeroes
            // mRequestTime so the in-flight compression result is ignored.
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
        // Guarded because the dialog is created lazily and may already have been dismissed by
        // cancel.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
