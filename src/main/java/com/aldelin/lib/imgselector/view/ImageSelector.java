/*
 * Entry activity that reads compression settings from the intent that launched it and starts
 * ImageSelectorActivity with all of the same extras. It then passes the selection back to its own
 * caller. With compression off, the selector's result intent is returned unchanged. With
 * compression on, each returned path becomes a TImage and the list goes to CompressImageImpl. Its
 * listener shows, updates and hides the progress dialog, then finishes with either the compressed
 * list or RESULT_CANCELED. curIndex and totalCount are shared between the listener and
 * updateProgressDialog to build the progress text.
 */
package com.aldelin.lib.imgselector.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.aldelin.lib.imgselector.R;
import com.aldelin.lib.imgselector.compress.CompressConfig;
import com.aldelin.lib.imgselector.compress.CompressImage;
import com.aldelin.lib.imgselector.compress.CompressImageImpl;
import com.aldelin.lib.imgselector.model.LubanOptions;
import com.aldelin.lib.imgselector.model.TImage;
import com.aldelin.lib.imgselector.utils.SelectorConstant;

import java.util.ArrayList;

/**
 * 图片选择入口，按配置压缩所选图片
 */
public class ImageSelector extends Activity implements SelectorConstant {

    private static final String TAG = "ImageSelector";
    /**
     * Read from the intent; when compression is on and no config was sent, default Luban options
     * are used instead.
     */
    private CompressConfig compressConfig;
    //当前第几张
    private int curIndex;
    //总数
    private int totalCount;

    /**
     * Only created when compression and the dialog are both enabled, so every dialog helper checks
     * it for null.
     */
    private ProgressDialog mProgressDialog;
    private boolean enableCompress = false;
    private boolean showCompressDialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableCompress = getIntent().getBooleanExtra(EXTRA_ENABLE_COMPRESS, false);
        compressConfig = (CompressConfig) getIntent().getSerializableExtra(EXTRA_COMPRESS_CONFIG);
        showCompressDialog = getIntent().getBooleanExtra(EXTRA_SHOW_COMPRESS_DIALOG, true);

        //初始化压缩配置
        if (enableCompress) {
            if (compressConfig == null) {
                //默认用鲁班
                LubanOptions option = new LubanOptions.Builder().create();
                compressConfig = CompressConfig.ofLuban(option);
            }

            if (showCompressDialog)
                mProgressDialog = new ProgressDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog);
        }

        startSelector();
    }

    public void startSelector() {
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        // All of the caller's extras are copied, so settings such as mode, maximum count, camera
        // and crop reach ImageSelectorActivity.
        intent.putExtras(getIntent());
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a cancelled selection, ends with RESULT_CANCELED and an empty
        // intent.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // RESULT_TYPE tells whether the paths came from the camera, and each TImage is tagged
            // CAMERA or OTHER to match.
            boolean isFromCamera = data.getBooleanExtra(RESULT_TYPE, false);
            ArrayList<String> result = (ArrayList<String>) data.getSerializableExtra(REQUEST_OUTPUT);
            if (enableCompress) {
                ArrayList<TImage> images = new ArrayList<>();
                if (result != null && result.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        TImage image = TImage.of(result.get(i), isFromCamera ? TImage.FromType.CAMERA
                                : TImage.FromType.OTHER);
                        images.add(image);
                    }
                }
                // A missing or empty list still reports RESULT_OK, but the intent has no
                // REQUEST_OUTPUT extra, so the caller must handle that key being absent.
                if (result == null || result.size() == 0 || images.size() == 0) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                    return;
                }

                // Set before compression starts so the progress text can read, for example, 2/3 as
                // curIndex counts up from 0.
                totalCount = images.size();
                CompressImageImpl.of(this, compressConfig, images, new CompressImage.CompressListener() {
                    @Override
                    public void onCompressFailed(TImage images, String error) {
                        Log.e(TAG, "onCompressFailed: " + error);
                        Toast.makeText(ImageSelector.this, "图片压缩失败, 请检查图片", Toast.LENGTH_SHORT).show();
                        hideProgressDialog();
                        // A failure on any single image cancels the whole result; no partial list
                        // is returned.
                        setResult(RESULT_CANCELED);
                        finish();
                    }

                    @Override
                    public void onCompressSuccess(TImage images) {
                        curIndex++;
                        Log.e(TAG, "onCompressSuccess: " + curIndex);
                        Log.e(TAG, "totalCount: " + totalCount);
                        // Progress text is only updated when there is more than one image; a
                        // single image keeps the general compress message.
                        if (showCompressDialog && totalCount > 1)
                            updateProgressDialog();
                    }

                    @Override
                    public void onCompressStart(String msg) {
                        Log.e(TAG, "onCompressStart");
                        if (showCompressDialog)
                            showProgressDialog();
                    }

                    @Override
                    public void onCompressFinish(ArrayList<TImage> images) {
                        Log.e(TAG, "onCompressFinish");
                        hideProgressDialog();
                        Intent intent = new Intent();
                        // The true flag tells the caller that REQUEST_OUTPUT holds a list of
                        // TImage, not the list of path strings returned when compression is off.
                        intent.putExtra(RESULT_COMPRESSED, true);
                        intent.putExtra(REQUEST_OUTPUT, images);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }).compress();
            } else {
                // Without compression, the selector's own result intent is passed back as it is.
                setResult(RESULT_OK, data);
                finish();
            }
        } else {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }

    private void showProgressDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(getString(R.string.tip_compress));
            // Not cancelable, so the user cannot close it while images are still compressing.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void updateProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            Log.e(TAG, "updateProgressDialog ");
            // tip_compress2 is formatted with the number of images compressed so far and the
            // total.
            mProgressDialog.setMessage(getString(R.string.tip_compress2, curIndex, totalCount));
        }
    }
}
