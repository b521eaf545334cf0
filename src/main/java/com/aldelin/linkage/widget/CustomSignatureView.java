/*
 * Signature pad that keeps finished strokes in an off-screen bitmap and the stroke in progress in
 * a Path. Touch events grow the path; on lift the path is drawn into the bitmap and reset. onDraw
 * paints the bitmap and then the live path. onSizeChanged creates the bitmap, so strokes can only
 * be kept once the view has a size. Clearing erases both layers, and saving composes the bitmap
 * over white into a PNG.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Handwriting pad: strokes follow the finger in the current colour; the drawing can be cleared or
 * saved as a PNG on a white ground.
 */
public class CustomSignatureView extends View {

    /**
     * The stroke width is in raw pixels and is not scaled by density.
     */
    private static final float STROKE_WIDTH = 8f;

    private Paint mPaint;
    private Path mPath;
    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;
    private float mLastX;
    private float mLastY;
    /** Whether anything has been drawn since the last clear. */
    private boolean mHaveSignature;

    public CustomSignatureView(Context context) {
        this(context, null);
    }

    public CustomSignatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(STROKE_WIDTH);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(Color.BLACK);
        mPath = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped because Bitmap.createBitmap rejects a zero width or height.
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (mBitmap != null) {
            // keeps what was drawn before the resize
            canvas.drawBitmap(mBitmap, 0, 0, null);
            // The old bitmap is recycled only after its pixels are copied into the new one;
            // shrinking cuts off what lies outside the new size.
            mBitmap.recycle();
        }
        mBitmap = bitmap;
        mBitmapCanvas = canvas;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            // Committed strokes are drawn first and the live path on top, so the stroke in
            // progress shows while drawing.
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture in the middle of a stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                mPath.reset();
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // The previous point becomes the control point and the midpoint to the new point
                // becomes the end, which smooths the line. From (10,10), a move to (20,30) ends
                // the curve at (15,20), and the next move continues from there.
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                mHaveSignature = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The path is finished at the lift point, baked into the bitmap and reset, so
                // onDraw does not paint it twice. Without a bitmap yet, the stroke is discarded.
                mPath.lineTo(x, y);
                if (mBitmapCanvas != null) {
                    mBitmapCanvas.drawPath(mPath, mPaint);
                }
                mPath.reset();
                // Also set on lift, so a single tap without movement counts as a signature.
                mHaveSignature = true;
                break;
            default:
                // Other actions are not consumed.
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * Sets the colour of the next strokes: a colour resource id (R.color.*), or else a colour.
     */
    public void tooSetTextColor(int color) {
        try {
            // ContextCompat.getColor throws Resources.NotFoundException for an id that is not a
            // colour resource; the argument is then used as the colour itself.
            mPaint.setColor(ContextCompat.getColor(getContext(), color));
        } catch (Resources.NotFoundException e) {
            mPaint.setColor(color);
        }
    }

    /**
     * Whether anything has been drawn since the pad was shown or cleared.
     */
    public boolean isHaveSignature() {
        return mHaveSignature;
    }

    public void toolClearCanvas() {
        mPath.reset();
        if (mBitmap != null) {
            // Erasing to transparent keeps the bitmap at its size, ready for new strokes.
            mBitmap.eraseColor(Color.TRANSPARENT);
        }
        mHaveSignature = false;
        invalidate();
    }

    /**
     * Writes the drawing to file as a PNG on a white ground; false when there is nothing to save or
     * writing fails.
     */
    public boolean toolSaveSignatureFile(File file) {
        if (mBitmap == null || file == null) {
            return false;
        }
        Bitmap out = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Undrawn parts of the pad bitmap are transparent, so the copy is filled white first.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        FileOutputStream fos = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value is ignored, and compress reports whether
            // writing succeeded. The finally block still runs after this return, recycling the
            // copy and closing the stream.
            return out.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            out.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
