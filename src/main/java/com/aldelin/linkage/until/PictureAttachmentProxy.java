/*
 * Picture attachment proxy for one activity. gotoImageSelector opens the ImageSelector library and
 * remembers the caller's request code and compress flag. onActivityResult later turns the
 * selection into onImageSelectResult or onImageSelectCompressResult with that code. The photo view
 * methods open PhotoViewActivity. A local view with a positive request code allows deletion, and
 * its result becomes onImagePreviewDelete. Each request code is held in one field, so only the
 * latest selection or preview is matched.
 */
package com.aldelin.linkage.until;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.aldelin.lib.attachment.helper.PictureAttachHelper;
import com.aldelin.lib.attachment.helper.proxy.IAttachmentResultListener;
import com.aldelin.lib.attachment.helper.proxy.IPictureAttachmentProxy;
import com.aldelin.linkage.R;
import com.aldelin.lib.imgselector.view.PhotoViewActivity;
import com.aldelin.linkage.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.github.lijunguan.imgselector.ImageSelector;

/**
 * 图片附件的实现：用图片选择器选图（需要时压缩成 JPEG 副本），用大图预览查看本地或网络图片。
 * 压缩出的副本记在缓存列表里，deleteCacheFile 时删除。
 */
public class PictureAttachmentProxy implements IPictureAttachmentProxy {

    /** 压缩后长边不超过的像素 */
    private static final int MAX_SIDE = 1280;
    /**
     * JPEG quality on the 0 to 100 scale used by Bitmap.compress.
     */
    private static final int JPEG_QUALITY = 80;

    private final Activity mActivity;
    /**
     * Files removed by deleteCacheFile: added by compress and saveCacheResult, taken out by
     * removeCacheResult.
     */
    private final List<String> mCacheFiles = new ArrayList<>();
    /** 发起选图时 PictureAttachHelper 给的请求码，结果回调时原样交回 */
    private int mSelectRequestCode;
    /**
     * Stays -1 until a deletable local preview is opened.
     */
    private int mPhotoViewRequestCode = -1;
    private boolean mCompress;

    public PictureAttachmentProxy(Activity activity) {
        mActivity = activity;
    }

    /**
     * The pictures are shown by the image-selector library's PhotoViewActivity.
     */
    @Override
    public void gotoPhotoViewNet(ArrayList<String> imgs, int from) {
        // Network pictures open without a result, so deleting is not possible there.
        mActivity.startActivity(photoView(imgs, from, true));
    }

    /**
     * Local pictures may be deleted there; with a request code the deletions come back through
     * onActivityResult.
     */
    @Override
    public void gotoPhotoViewLocal(ArrayList<String> imgs, int from, boolean ignoreViewScope, int requestCode) {
        Intent intent = photoView(imgs, from, false);
        // With a code of zero or less, the preview opens without delete and without a result.
        if (requestCode > 0) {
            mPhotoViewRequestCode = requestCode;
            intent.putExtra(PhotoViewActivity.ENABLE_DELETE, true);
            mActivity.startActivityForResult(intent, requestCode);
        } else {
            mActivity.startActivity(intent);
        }
    }

    private Intent photoView(ArrayList<String> imgs, int from, boolean net) {
        Intent intent = new Intent(mActivity, PhotoViewActivity.class);
        intent.putStringArrayListExtra(PhotoViewActivity.PATH_LIST, imgs);
        intent.putExtra(PhotoViewActivity.CUR_POSITION, from);
        intent.putExtra(PhotoViewActivity.IS_NET_URL, net);
        return intent;
    }

    /**
     * PictureAttachHelper 按 (选择模式, 最多张数, 显示相机, 预览, 裁剪, 压缩, 请求码) 的顺序传参
     */
    @Override
    public void gotoImageSelector(int selectMode, int maxCount, boolean showCamera, boolean preview,
            boolean crop, boolean compress, int requestCode) {
        // Nothing opens, and the earlier request code and compress flag stay as they were.
        if (maxCount <= 0) {
            return;
        }
        mSelectRequestCode = requestCode;
        mCompress = compress;
        // PictureAttachHelper 的单选是 2，选择器的单张模式是 0
        ImageSelector.getInstance()
                .setSelectModel(selectMode == PictureAttachHelper.MODE_SINGLE ? ImageSelector.AVATOR_MODE : ImageSelector.MULTI_MODE)
                .setMaxCount(maxCount)
                .setGridColumns(3)
                .setShowCamera(showCamera)
                .setToolbarColor(mActivity.getResources().getColor(R.color.theme_color))
                .startSelect(mActivity);
    }

    @Override
    public void onActivityResult(IAttachmentResultListener resultLis, int requestCode, int resultCode, Intent data) {
        // A preview deletion is checked first and is reported with the preview's own request code.
        if (requestCode == mPhotoViewRequestCode && resultCode == Activity.RESULT_OK && data != null
                && data.getBooleanExtra(PhotoViewActivity.IS_DELETE, false)) {
            resultLis.onImagePreviewDelete(data.getStringArrayListExtra(PhotoViewActivity.DELETE_LIST),
                    requestCode);
            return;
        }
        // Results with any other code are ignored.
        if (requestCode != ImageSelector.REQUEST_SELECT_IMAGE || resultCode != Activity.RESULT_OK
                || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(ImageSelector.SELECTED_RESULT);
        if (paths == null || paths.isEmpty()) {
            return;
        }
        if (mCompress) {
            List<String> compressed = new ArrayList<>();
            for (String path : paths) {
                String out = compress(path);
                // A picture that cannot be compressed keeps its original path, so the list keeps
                // the same count and order as the selection.
                compressed.add(out != null ? out : path);
            }
            // Reported under the code the helper supplied, not under the selector's fixed request
            // code.
            resultLis.onImageSelectCompressResult(compressed, mSelectRequestCode);
        } else {
            resultLis.onImageSelectResult(paths, mSelectRequestCode);
        }
    }

    /**
     * 缩到长边不超过 MAX_SIDE、按 EXIF 转正后存成 JPEG，返回副本路径；失败返回 null
     */
    private String compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read and no pixels are loaded.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Sample sizes are powers of two. Example: for 6000x4000, 6000 and then 3000 exceed 2560,
        // so the sample is 4 and the decoded bitmap is about 1500x1000.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE * 2) {
            sampleSize *= 2;
        }
        // New options, so this decode loads pixels at the chosen sample size.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // For 1500x1000 the scale is 1280/1500, about 0.853, giving about 1280x853. Pictures
        // already within MAX_SIDE get a scale of 1.
        float scale = Math.min(1f, MAX_SIDE * 1f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int degree = ImageUtil.getOrientation(path);
        // The matrix is built only when scaling or rotation is needed; otherwise the decoded
        // bitmap is encoded as it is.
        if (scale < 1f || degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(degree);
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            // createBitmap can return the source bitmap itself, and that one must not be recycled
            // here.
            if (transformed != bitmap) {
                bitmap.recycle();
                bitmap = transformed;
            }
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, baos);
        // The JPEG bytes are already in baos, so the bitmap can be freed before saving.
        bitmap.recycle();
        String out = ImageUtil.saveImage(baos);
        // Only a copy that was saved is recorded, so deleteCacheFile removes just these copies.
        if (out != null) {
            mCacheFiles.add(out);
        }
        return out;
    }


    @Override
    public void saveCacheResult(List<String> filePaths) {
        // A null list is ignored.
        if (filePaths != null) {
            mCacheFiles.addAll(filePaths);
        }
    }

    @Override
    public void removeCacheResult(List<String> filePaths) {
        if (filePaths != null) {
            mCacheFiles.removeAll(filePaths);
        }
    }

    @Override
    public void deleteCacheFile() {
        // Failed deletions are not reported; the list is cleared regardless.
        for (String path : mCacheFiles) {
            new File(path).delete();
        }
        mCacheFiles.clear();
    }
}
