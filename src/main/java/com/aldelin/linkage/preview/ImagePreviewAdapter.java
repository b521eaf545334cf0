/*
 * Shows a list of images as swipeable, zoomable pages. Each page first shows a bitmap already held
 * by the NineGridView image loader's cache, then Glide loads the big image over it while a
 * progress bar spins. Tapping a photo closes the preview. A long press records the pressed view
 * and opens a save dialog, which is built once and reused. Its Save button writes that view's
 * bitmap to storage, named by the md5 of the URL kept in the view's tag.
 */
package com.aldelin.linkage.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.aldelin.linkage.R;
import com.aldelin.mobilelibrary.util.StorageUtils;
import com.aldelin.mobilelibrary.util.StringUtils;
import com.aldelin.mobilelibrary.widget.ActionSheetDialog;
import com.aldelin.mobilelibrary.widget.ActionSheetHelper;
import com.aldelin.ninegrid.ImageInfo;
import com.aldelin.ninegrid.NineGridView;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * <p/>
 * 图片预览适配器
 */
public class ImagePreviewAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener, View.OnClickListener {

    /**
     * Backs getCount and instantiateItem, so positions index straight into this list.
     */
    private List<ImageInfo> imageInfo;
    private Context context;
    /**
     * Holds the page the pager last marked primary; it stays null until the first setPrimaryItem
     * call.
     */
    private View currentView;
    private boolean isHead;
    /**
     * Set by each long press and read by savePhotoToDisk, so a save always uses the page that was
     * pressed last.
     */
    private View mLongClickView;
    private ActionSheetDialog mDialog;

    public ImagePreviewAdapter(Context context, @NonNull List<ImageInfo> imageInfo, boolean isHead) {
        this.imageInfo = imageInfo;
        this.context = context;
        this.isHead = isHead;
    }

    @Override
    public int getCount() {
        return imageInfo.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The page object is the inflated view itself, so the cast matches what instantiateItem
        // returns.
        currentView = (View) object;
    }

    public View getPrimaryItem() {
        return currentView;
    }


    public ImageView getPrimaryImageView() {
        return (ImageView) currentView.findViewById(R.id.photo_view);
    }

    /**
     * The context must be an ImagePreviewActivity, because onPhotoTap casts it to one.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_preview_photo, container, false);
        final View pb = view.findViewById(R.id.loading_progressbar);
        PhotoView imageView = (PhotoView) view.findViewById(R.id.photo_view);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mLongClickView = v;
                showSaveDialog();
                return true;
            }
        });
        ImageInfo info = imageInfo.get(position);
        // The tag carries the big-image URL to savePhotoToDisk, which hashes it into the saved
        // file's name.
        imageView.setTag(info.bigImageUrl);
        imageView.setOnPhotoTapListener(this);
        // This must run before the Glide request below, because
        // placeholder(imageView.getDrawable()) takes whatever this step put in the view.
        showExcessPic(info, imageView);
        pb.setVisibility(View.VISIBLE);
        // Both listener methods return false, so Glide still sets the loaded bitmap or the error
        // drawable; they only hide the progress bar. The error image depends on isHead: a default
        // user head for avatars, a generic image otherwise.
        Glide.with(context)
                .asBitmap()
                .load(info.bigImageUrl)
                .apply(
                        new RequestOptions()
                                .centerCrop()
                                .placeholder(imageView.getDrawable())
                                .error(isHead?R.drawable.icon_default_user_head:R.drawable.custom_default_image_loading)
                                .centerCrop()
                                .dontAnimate()
                ).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                pb.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                pb.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView);
        container.addView(view);
        return view;
    }

    /**
     * Lookup order is big image, then thumbnail, then the ic_default_color resource. For example,
     * with only the thumbnail cached, the page starts with the thumbnail and the big image
     * replaces it when loaded.
     */
    private void showExcessPic(ImageInfo imageInfo, PhotoView imageView) {
        Bitmap cacheImage = NineGridView.getImageLoader().getCacheImage(imageInfo.bigImageUrl);
        if (cacheImage == null) {
            cacheImage = NineGridView.getImageLoader().getCacheImage(imageInfo.thumbnailUrl);
        }
        if (cacheImage == null) {
            imageView.setImageResource(R.drawable.ic_default_color);
        } else {
            imageView.setImageBitmap(cacheImage);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added; isViewFromObject works because page
        // object and view are one object.
        container.removeView((View) object);
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        ((ImagePreviewActivity) context).finishActivityAnim();
    }

    public void onOutsidePhotoTap() {
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss the dialog; Save writes first, so its toast follows the dismissal.
        int i = v.getId();
        if (i == R.id.save) {
            savePhotoToDisk();
            mDialog.dismiss();
        } else if (i == R.id.cancel) {
            mDialog.dismiss();
        }
    }

    private void showSaveDialog() {
        // The dialog is built and wired on first use only; later long presses show the same
        // instance.
        if (mDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_save_image, null);
            view.findViewById(R.id.save).setOnClickListener(this);
            view.findViewById(R.id.cancel).setOnClickListener(this);
            mDialog = ActionSheetHelper.createActionDialog(context, view);
        }
        mDialog.show();
    }

    private void savePhotoToDisk() {
        if (mLongClickView != null) {
            ImageView imageView = (ImageView) mLongClickView;
            Drawable drawable = imageView.getDrawable();
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // The same URL always hashes to the same name, so saving one image twice yields the
            // storage helper's RETURN_FILE_EXISTS result and its toast.
            String fileName = StringUtils.md5((String) imageView.getTag());
            int code = StorageUtils.saveImage(context.getContentResolver(), null, fileName, bitmapDrawable.getBitmap());
            if (code == StorageUtils.RETURN_OK) {
                Toast.makeText(context, R.string.photo_save_success, Toast.LENGTH_SHORT).show();
            } else if (code == StorageUtils.RETURN_FILE_EXISTS) {
                Toast.makeText(context, R.string.photo_save_file_exists, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.photo_save_failed, Toast.LENGTH_SHORT).show();
            }

        }
    }
}
