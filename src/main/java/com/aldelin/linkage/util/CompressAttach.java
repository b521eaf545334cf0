/*
 * Turns local files into UploadAttach objects carrying Base64 data for upload. Images are decoded
 * at reduced resolution, rotated upright and re-encoded as JPEG at falling quality until they fit
 * a byte limit. Record and movie files are sent as their raw bytes. Every builder returns null
 * when the file cannot be read or decoded.
 */
package com.aldelin.linkage.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.mobilelibrary.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class CompressAttach {

    public CompressAttach() {
    }

    public static UploadAttach compressToUploadAttach(String filePath) {
        // 153600 bytes is 150 KiB, the default cap on the JPEG output.
        return compressToUploadAttach(filePath, 153600, false);
    }

    public static UploadAttach compressToUploadAttach(String filePath, boolean savePhoto) {
        return compressToUploadAttach(filePath, 153600, savePhoto);
    }

    /**
     * Example: if quality 100 gives 400 KB, 90 gives 200 KB and 80 gives 140 KB, the loop stops at
     * 80. Width and height come from the resized bitmap, not from the source file.
     */
    public static UploadAttach compressToUploadAttach(String filePath, int maxAttachSzie,
            boolean savePhoto) {
        File file = new File(filePath);

        if (file.exists()) {
            Bitmap bitmap = getResizeBitmap(filePath);
            if (bitmap == null) {
                return null;
            }
            UploadAttach attach = new UploadAttach();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int compress = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, compress, baos);
            while (baos.toByteArray().length > maxAttachSzie) {
                baos.reset();
                compress -= 10;                                                             //每次递减10
                bitmap.compress(Bitmap.CompressFormat.JPEG, compress, baos);
            }

            attach.type = UploadAttach.TYPE_IMAGE;
            // With savePhoto the compressed bytes go to a file via ImageUtil and that path is
            // reported; otherwise the source path is kept, though the data is the compressed
            // version.
            attach.filePath = savePhoto ? ImageUtil.saveImage(baos) : filePath;
            attach.size = baos.size();
            attach.width = bitmap.getWidth();
            attach.height = bitmap.getHeight();
            String name = file.getName();
            int i = name.indexOf(".");
            // Only the text before the first dot is kept, so "a.b.png" becomes "a.jpg".
            attach.fileName = i == -1 ? name + ".jpg" : name.substring(0, i) + ".jpg";
            attach.data = Base64.encodeBytes(baos.toByteArray());

            CloseUtil.close(baos);
            // The bitmap is recycled only after its width and height have been read.
            bitmap.recycle();

            return attach;
        }
        return null;
    }

    public static UploadAttach compressToRecordAttach(String filePath) {
        return compressToRecordAttach(new File(filePath));
    }

    /**
     * Records are sent unchanged, so size is the file length and not the Base64 length.
     */
    public static UploadAttach compressToRecordAttach(File file) {
        String attachData = encodeFileToString(file);
        if (attachData == null) {
            return null;
        }
        UploadAttach attach = new UploadAttach();
        attach.filePath = file.getAbsolutePath();
        attach.fileName = file.getName();
        attach.type = UploadAttach.TYPE_RECORD;
        attach.size = file.length();
        attach.data = attachData;
        return attach;
    }

    public static UploadAttach compressToMovieAttach(File file) {
        String attachData = encodeFileToString(file);
        if (attachData == null) {
            return null;
        }
        UploadAttach attach = new UploadAttach();
        attach.filePath = file.getAbsolutePath();
        attach.fileName = file.getName();
        attach.type = UploadAttach.TYPE_MOVIE;
        attach.size = file.length();
        attach.data = attachData;
        return attach;
    }

    /**
     * Same as the single-argument form, and also stores whenLong on the attach.
     */
    public static UploadAttach compressToRecordAttach(File file, String whenLong) {
        String attachData = encodeFileToString(file);
        if (attachData == null) {
            return null;
        }
        UploadAttach attach = new UploadAttach();
        attach.filePath = file.getAbsolutePath();
        attach.fileName = file.getName();
        attach.type = UploadAttach.TYPE_RECORD;
        attach.size = file.length();
        attach.data = attachData;
        attach.whenLong = whenLong;
        return attach;
    }

    /**
     * Returns null on any read error, including a missing file.
     */
    public static String encodeFileToString(String filePath) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            // The whole file is read into one buffer sized from available().
            byte[] rs = new byte[fis.available()];
            fis.read(rs);
            fis.close();
            return Base64.encodeBytes(rs);
        } catch (Exception e) {
            return null;
        } finally {
            CloseUtil.close(fis);
        }
    }

    public static String encodeFileToString(File file) {
        FileInputStream fis = null;
        try {
            if (null != file && file.exists()) {
                fis = new FileInputStream(file);
                byte[] rs = new byte[fis.available()];
                fis.read(rs);
                fis.close();
                return Base64.encodeBytes(rs);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            CloseUtil.close(fis);
        }
    }

    public static Bitmap getResizeBitmap(String filePath) {
        return getResizeBitmap(filePath, 972800);
    }

    /**
     * maxSize is a pixel count with a floor of 384000. Example with the default 972800: a
     * 4000x3000 image is 12,000,000 px, ratio 2 gives 3,000,000, ratio 4 gives 750,000, so it
     * decodes with inSampleSize 4.
     */
    public static Bitmap getResizeBitmap(String filePath, int maxSize) {
        if (maxSize < 384000) {
            maxSize = 384000;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;                                           //这个值只是为得到图片的宽高，但是bitmap没有分配内存
        BitmapFactory.decodeFile(filePath, opts);

        int bitmapHeight = opts.outHeight;
        int bitmapWidth = opts.outWidth;
        int zoomRatio = 1;

        while (bitmapHeight * bitmapWidth > maxSize) {
            // The ratio is doubled each time, which keeps it a power of two.
            zoomRatio *= 2;                                             //KEEP SCALE TIMES INTEGER
            bitmapWidth = opts.outWidth / zoomRatio;
            bitmapHeight = opts.outHeight / zoomRatio;
        }

        opts.inJustDecodeBounds = false;
        opts.inSampleSize = zoomRatio;
        Bitmap temptBitmap = BitmapFactory.decodeFile(filePath, opts);
        // Rotation uses the image's stored orientation, so the result is upright.
        int degree = ImageUtil.getOrientation(filePath);
        if (degree > 0) {
            //将数据旋转回来
            temptBitmap = changeOrientation(temptBitmap, degree);
        }
        return temptBitmap;
    }

    /**
     * createBitmap may return the same instance, so the source is recycled only when a new bitmap
     * was made.
     */
    private static Bitmap changeOrientation(Bitmap bitmap, int orientation) {
        Bitmap bt = bitmap;
        if (orientation == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(orientation);
        bt = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        if (bt != bitmap) {
            bitmap.recycle();
        }
        return bt;
    }

}
