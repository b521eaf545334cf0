/*
 * An ImageView that loads its picture through Glide. Each load fills the request options from the
 * current placeholder, error drawable and optional transformation, so setters must run before the
 * load they should affect. The options start with centre cropping and are kept in a field reused
 * by every load.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.aldelin.linkage.R;

public class RemoteImageView extends AppCompatImageView {
	
	/**
	 * Shared by every load from this view; each load calls placeholder, error and dontAnimate on
	 * it again.
	 */
	RequestOptions myOptions = new RequestOptions().centerCrop();

    /**
     * Null means no extra transformation; a subclass or setTransformation may set it.
     */
    BitmapTransformation transformation;

    protected int mDefaultImageRes = R.drawable.custom_default_image_loading;
    protected int mErrorImageRes = R.drawable.custom_default_image_loading;

    public RemoteImageView(Context context) {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUri(String imageUri) {
        // dontAnimate turns off Glide's transition, so the loaded image replaces the placeholder
        // at once.
        myOptions.placeholder(mDefaultImageRes).error(mErrorImageRes).dontAnimate();
        if (transformation != null) {
            // The result of transform is stored back into myOptions, so the transformation stays
            // in the options for later loads as well.
            myOptions = myOptions.transform(transformation);
        }


        Glide.with(getContext())
                .load(imageUri)
                .apply(myOptions)
                .into(this);
    }
    /**
     * Runs the same steps as setImageUri.
     */
    public void setImageUriWidthSignature(String imageUri) {
        myOptions.placeholder(mDefaultImageRes).error(mErrorImageRes).dontAnimate();
        if (transformation != null) {
            myOptions = myOptions.transform(transformation);
        }
        Glide.with(getContext())
                .load(imageUri)
                .apply(myOptions)
                .into(this);
    }

    public void setTransformation(BitmapTransformation transformation) {
        this.transformation = transformation;
    }

    /**
     * The Integer is unboxed into an int field, so passing null throws NullPointerException.
     */
    public void setDefaultImageResource(Integer defaultImageResource) {
        this.mDefaultImageRes = defaultImageResource;
    }

    public void setErrorImageResource(Integer errorImageResource) {
        this.mErrorImageRes = errorImageResource;
    }

    /**
     * Overridden so that local resources also go through Glide with the same placeholder, error
     * and crop options. No transformation is added here, but one stored by an earlier URI load is
     * still in myOptions.
     */
    @Override
    public void setImageResource(int resId) {
        myOptions.placeholder(mDefaultImageRes).error(mErrorImageRes).dontAnimate();

        Glide.with(getContext())
                .load(resId)
                .apply(myOptions)
                .into(this);
    }
}
