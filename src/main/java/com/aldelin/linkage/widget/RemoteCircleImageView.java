/*
 * An image view preset for user avatars: it sets a CircleTransform as the transformation and the
 * default user-head drawable as both placeholder and error image.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.aldelin.linkage.R;

public class RemoteCircleImageView extends RemoteImageView {

    public RemoteCircleImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RemoteCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemoteCircleImageView(Context context) {
        super(context);
        init();
    }

    /**
     * Runs after the parent constructor, so these values overwrite the parent's defaults;
     * setImageUri then adds the transformation because it is non-null.
     */
    private void init() {
        transformation = new CircleTransform(getContext());
        mDefaultImageRes = R.drawable.icon_default_user_head;
        mErrorImageRes = R.drawable.icon_default_user_head;

    }

}
