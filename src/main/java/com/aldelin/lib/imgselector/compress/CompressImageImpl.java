package com.aldelin.lib.imgselector.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import com.aldelin.lib.imgselector.model.LubanOptions;
import com.aldelin.lib.imgselector.model.TImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 按鲁班参数把图片逐张压缩成JPEG：长边缩到maxSide以内、按EXIF方向摆正，
 * 再降低质量(不够时继续缩小)直到不超过maxSize。压缩在子线程进行，回调在主线程
 */
public class CompressImageImpl implements CompressImage {

    private static final int MIN_QUALITY = 30;

    private final Context mContext;
    private final LubanOptions mOptions;
    private final ArrayList<TImage> mImages;
    private final CompressListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private CompressImageImpl(Context context, CompressConfig config, ArrayList<TImage> images, CompressListener listener) {
        mContext = context.getApplicationContext();
        LubanOptions options = config == null ? null : config.getLubanOptions();
        mOptions = options == null ? new LubanOptions.Builder().create() : options;
        mImages = images;
        mListener = listener;
    }

    public static CompressImageImpl of(Context context, CompressConfig config, ArrayList<TImage> images, CompressListener listener) {
        return new CompressImageImpl(context, config, images, listener);
    }

    @Override
    public void compress() {
        if (mImages == null || mImages.isEmpty()) {
            mListener.onCompressFailed(null, "没有需要压缩的图片");
            return;
        }
        mListener.onCompressStart("开始压缩");
        new Thread(new Runnable() {
            @Override
            public void run() {
                File outDir = getOutputDir();
                for (int i = 0; i < mImages.size(); i++) {
                    final TImage image = mImages.get(i);
                    String error;
                    try {
                        error = compressOne(image, outDir, i);
                    } catch (IOException | OutOfMemoryError e) {
                        error = String.valueOf(e.getMessage());
                    }
                    if (error != null) {
                        final String msg = error;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onCompressFailed(image, msg);
                            }
                        });
                        return;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onCompressSuccess(image);
                        }
                    });
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onCompressFinish(mImages);
                    }
                });
            }
        }, "CompressImage").start();
    }

    private File getOutputDir() {
        File dir = mContext.getExternalCacheDir();
        if (dir == null) {
            dir = mContext.getCacheDir();
        }
        dir = new File(dir, "compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * @return null 成功，否则为失败原因
     */
    private String compressOne(TImage image, File outDir, int index) throws IOException {
        String path = image == null ? null : image.getOriginalPath();
        if (path == null) {
            return "图片路径为空";
        }
        File src = new File(path);
        if (!src.isFile()) {
            return "图片不存在: " + path;
        }

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return "不是图片: " + path;
        }

        int degree = readDegree(path);
        int maxSide = mOptions.getMaxSide();
        int maxSize = mOptions.getMaxSize();
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);

        // 已经足够小的JPEG直接用原图
        if (degree == 0 && longSide <= maxSide && src.length() <= maxSize
                && "image/jpeg".equals(bounds.outMimeType)) {
            image.setCompressPath(path);
            image.setCompressed(true);
            return null;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (longSide / (opts.inSampleSize * 2) >= maxSide) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return "图片解码失败: " + path;
        }

        // 缩到长边不超过maxSide，同时摆正方向
        Matrix matrix = new Matrix();
        int decodedLong = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (decodedLong > maxSide) {
            float scale = (float) maxSide / decodedLong;
            matrix.postScale(scale, scale);
        }
        if (degree != 0) {
            matrix.postRotate(degree);
        }
        if (!matrix.isIdentity()) {
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (transformed != bitmap) {
                bitmap.recycle();
                bitmap = transformed;
            }
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 90;
        while (true) {
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            if (bos.size() <= maxSize) {
                break;
            }
            if (quality > MIN_QUALITY) {
                quality -= 10;
                continue;
            }
            // 质量已到下限还太大：再缩小，直到很小为止
            if (Math.max(bitmap.getWidth(), bitmap.getHeight()) <= 160) {
                break;
            }
            Bitmap smaller = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * 4 / 5),
                    Math.max(1, bitmap.getHeight() * 4 / 5), true);
            if (smaller != bitmap) {
                bitmap.recycle();
                bitmap = smaller;
            }
        }
        bitmap.recycle();

        File out = new File(outDir, "IMG_" + System.currentTimeMillis() + "_" + index + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bos.writeTo(fos);
        } finally {
            fos.close();
        }
        image.setCompressPath(out.getAbsolutePath());
        image.setCompressed(true);
        return null;
    }

    private static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
