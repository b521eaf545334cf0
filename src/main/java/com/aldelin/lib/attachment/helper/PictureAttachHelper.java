/*
 * Keeps a row of picture thumbnails in an AttachmentView's FlexboxLayout in step with two lists:
 * local file paths from the picture selector or showLocalImages, and online URLs supplied through
 * showOnlineImages. The add button and the selector limit both depend on the combined size of
 * these lists against mMaxCount. All picking and full-screen viewing goes through the registered
 * IPictureAttachmentProxy. Each thumbnail's ImageView carries tags saying whether it is local or
 * online and which path or URL it shows, and clicks and confirmed deletes read these tags back to
 * find the list entry. Local deletes are applied here at once, while online deletes are only
 * reported to DeleteNetAttachmentListener and take effect when refreshAttachmentView is called
 * with the URL.
 */
package com.aldelin.lib.attachment.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.google.android.flexbox.FlexboxLayout;
import com.aldelin.lib.attachment.helper.proxy.IAttachmentResultListener;
import com.aldelin.lib.attachment.helper.proxy.IPictureAttachmentProxy;
import com.aldelin.lib.attachment.helper.view.AttachmentView;
import com.aldelin.lib.attachment.helper.view.DelImageWrapLayout;
import com.aldelin.lib.dialog.DialogUtils;
import com.aldelin.lib.util.ScreenUtils;
import com.aldelin.lib.util.struct.StringHashMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureAttachHelper implements View.OnClickListener,
        IAttachmentResultListener, DelImageWrapLayout.DeleteIconClickListener,
        DelImageWrapLayout.OnImageLongClickListener {

    /**
     * Passed unchanged to the proxy as the selectMode argument of gotoImageSelector.
     */
    public static final int MODE_MULTIPLE = 1,// 多选
            MODE_SINGLE = 2;// 单选

    /**
     * Tag values put on each thumbnail ImageView: TAG_IMAGE under R.id.image_view marks a picture
     * thumbnail, and TAG_IMAGE_LOCAL or TAG_IMAGE_NET under R.id.image_view_tag2 tells which list
     * its R.id.image_view_tag value belongs to. handlePictureClick, onDeleteConfirmed and
     * clearOnlineMediaDelWrapImage match on these, so a thumbnail without them is ignored by all
     * three.
     */
    private final String TAG_IMAGE = "imageView",
            TAG_IMAGE_LOCAL = "image_local";
    protected final String TAG_IMAGE_NET = "image_net";

    /**
     * The order of each list is the order given to the photo viewer, since a clicked thumbnail is
     * located by its index in its list; the sum of both sizes is the shown-image count checked
     * against mMaxCount.
     */
    private ArrayList<String> mPictureFilePathList,//本地路径
            mPictureUrlList;//图片在线路径

    private Context mContext;
    protected IPictureAttachmentProxy mPictureAttachmentProxy;
    private int mMaxCount;

    private int mSelectMode = MODE_MULTIPLE;
    private boolean mIsShowCamera = true;
    private boolean mIsPreview = true;
    private boolean mIsCrop = false;
    private boolean mIsCompress = true;
    /**
     * The select-photo code goes to the selector and is also the requestCode handed to
     * DeleteNetAttachmentListener; the photo-view code goes with local previews and with local
     * deletes confirmed from the dialog.
     */
    private int mRequestCodeSelectPhoto = 8001, mRequestCodePhotoView = 8000;
    /**
     * Field initializers run before the constructor body, so init() sees this as true and
     * registers the delete listener on the attachment view at construction; later changes through
     * setEnableDelete only affect thumbnails created afterwards and the attachment view itself.
     */
    protected boolean mEnableDelete = true;

    /**
     * Maps a local path to the wrapper showing it, so a delete by path can find the view; online
     * thumbnails are not stored here, and adding the same path again replaces the earlier wrapper.
     */
    private Map<String, DelImageWrapLayout> mPicturePathMap;

    /**
     * In pixels; zero, the default, leaves each new DelImageWrapLayout at its own size.
     */
    private int mImageSize;

    protected AttachmentView mAttachmentView;


    /**
     * attachmentView is checked before init() runs because init() registers listeners on it;
     * init() is protected, so a subclass override also runs from this constructor, before that
     * subclass's own fields are initialized.
     */
    public PictureAttachHelper(Context context, AttachmentView attachmentView, int maxCount) {
        mContext = context;
        mMaxCount = maxCount;
        mAttachmentView = attachmentView;
        if (mAttachmentView == null) {
            throw new IllegalArgumentException("AttachmentView can not be null!");
        }
        init();
    }

    public void registerProxy(IPictureAttachmentProxy proxy) {
        mPictureAttachmentProxy = proxy;
    }

    public IPictureAttachmentProxy getAttachmentProxy() {
        return mPictureAttachmentProxy;
    }

    /**
     * 选择模式
     *
     * @param selectMode 1=多选 2=单选
     * @return
     */
    public PictureAttachHelper setSelectMode(int selectMode) {
        mSelectMode = selectMode;
        return this;
    }

    /**
     * 是否显示相机拍照
     *
     * @param showCamera
     * @return
     */
    public PictureAttachHelper setShowCamera(boolean showCamera) {
        mIsShowCamera = showCamera;
        return this;
    }

    /**
     * 是否支持预览功能
     *
     * @param preview
     * @return
     */
    public PictureAttachHelper setPreview(boolean preview) {
        mIsPreview = preview;
        return this;
    }

    /**
     * 是否支持选择后裁剪功能
     *
     * @param crop
     * @return
     */
    public PictureAttachHelper setCrop(boolean crop) {
        mIsCrop = crop;
        return this;
    }

    /**
     * 是否支持压缩功能
     *
     * @param compress
     * @return
     */
    public PictureAttachHelper setCompress(boolean compress) {
        mIsCompress = compress;
        return this;
    }

    /**
     * Existing thumbnails keep the delete state and listeners they were given when created.
     */
    public void setEnableDelete(boolean enableDelete) {
        mEnableDelete = enableDelete;
        mAttachmentView.enableDelete(enableDelete);
    }

    protected void init() {
        mPictureFilePathList = new ArrayList<>();
        mPicturePathMap = new HashMap<>();
        mPictureUrlList = new ArrayList<>();
        if (mEnableDelete) {
            mAttachmentView.setDeleteIconClickListener(this);
        }
        mAttachmentView.setOnAddImageClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent: the add button opens the selector, and any view carrying
        // an R.id.image_view tag is treated as a thumbnail.
        int id = v.getId();
        if (id == R.id.iv_add_picture) {//添加图片按钮
            chooseImage();
        }

        //判断图片tag
        if (v.getTag(R.id.image_view) != null) {
            handlePictureClick(v);
        }

    }

    public void chooseImage() {
        gotoImageSelect();
        hideDeleteIconDelay();
    }

    protected void hideDeleteIconDelay() {
        mAttachmentView.hideDeleteIconDelay();
    }

    protected void hideDeleteIcon() {
        mAttachmentView.hideDeleteIcon();
    }

    /**
     * 选择图片
     */
    protected void gotoImageSelect() {
        // The request is capped by the smaller of two free counts, images and attachments, which
        // only differ if a subclass overrides one pair of getters. Example: mMaxCount 9 with 3
        // URLs and 2 local paths gives 9 - 5 = 4 for both, so the selector is asked for at most 4.
        // No lower bound is applied, so a full row passes 0. Without a registered proxy nothing
        // opens.
        int maxSelectNum = getMaxAllowImgCount() - getCurrentShownImageCount();
        int leftCount = getMaxAttachmentCount() - getCurrentShownAttachmentCount();
        if (maxSelectNum > leftCount) {
            maxSelectNum = leftCount;
        }
        if (mPictureAttachmentProxy != null) {
            mPictureAttachmentProxy.gotoImageSelector(mSelectMode, maxSelectNum,
                    mIsShowCamera, mIsPreview, mIsCrop, mIsCompress, mRequestCodeSelectPhoto);
        }
    }


    protected void handlePictureClick(View v) {
        // onClick calls this only when the R.id.image_view tag is non-null. The path or URL tag is
        // matched by a linear scan that takes the first equal entry; if it is no longer in its
        // list, imgIndex stays -1 and no viewer opens.
        if (v.getTag(R.id.image_view).equals(TAG_IMAGE)) {
            int imgIndex = -1;
            String imageTag2 = (String) v.getTag(R.id.image_view_tag2);
            if (imageTag2 == null) return;
            if (imageTag2
                    .equals(TAG_IMAGE_LOCAL)) {//本地图片
                String path = (String) v.getTag(R.id.image_view_tag);
                if (path == null) return;
                for (int i = 0; i < mPictureFilePathList.size(); i++) {
                    if (path.equals(mPictureFilePathList.get(i))) {
                        imgIndex = i;
                        break;
                    }
                }
                if (imgIndex > -1) {
                    gotoPhotoViewLocal(imgIndex);
                }
            } else if (imageTag2.equals(TAG_IMAGE_NET)) {//在线图片
                String url = (String) v.getTag(R.id.image_view_tag);
                for (int i = 0; i < mPictureUrlList.size(); i++) {
                    if (url.equals(mPictureUrlList.get(i))) {
                        imgIndex = i;
                        break;
                    }
                }
                if (imgIndex > -1) {
                    gotoPhotoViewNet(imgIndex);
                }
            }
        }
    }

    private void gotoPhotoViewNet(int imgIndex) {
        // The whole URL list goes with the index, so the viewer receives every online picture and
        // the position of the clicked one.
        if (mPictureAttachmentProxy != null) {
            mPictureAttachmentProxy.gotoPhotoViewNet(mPictureUrlList, imgIndex);
        }
    }

    private void gotoPhotoViewLocal(int imgIndex) {
        if (mPictureAttachmentProxy != null) {
            mPictureAttachmentProxy.gotoPhotoViewLocal(mPictureFilePathList, imgIndex, true, mRequestCodePhotoView);
        }
    }

    /**
     * 显示网络图片集合
     *
     * @param pictureUrlMap
     */
    public void showOnlineImages(StringHashMap pictureUrlMap) {
        // A null or empty map returns before anything is cleared, so it cannot be used to empty
        // the row; clearOnlineImage does that. Otherwise only thumbnails tagged as online are
        // removed, local ones stay, and the URL list is rebuilt from the map's values.
        if (pictureUrlMap == null || pictureUrlMap.isEmpty()) return;
        mPictureUrlList.clear();
        clearOnlineMediaDelWrapImage(TAG_IMAGE, TAG_IMAGE_NET);

        mPictureUrlList.addAll(pictureUrlMap.getValueList());
        // The add button is taken off the end before new thumbnails are appended and put back
        // afterwards, so it stays the last child.
        boolean isFirstChildAddImage = mAttachmentView.removeLastIfAddImageView();

        String imageId;
        String url;
        for (String imageId2 : pictureUrlMap.getKeyList()) {
            imageId = imageId2;
            url = pictureUrlMap.get(imageId);
            DelImageWrapLayout delImageWrapLayout = getDelImageWrapLayout();
            delImageWrapLayout.setEnableDelete(mEnableDelete);
            ImageView imageView = delImageWrapLayout.getImageView();
            loadImageThumb(url, imageView);
            imageView.setOnClickListener(PictureAttachHelper.this);
            imageView.setTag(R.id.image_view, TAG_IMAGE);
            imageView.setTag(R.id.image_view_tag, url);
            imageView.setTag(R.id.image_view_tag2, TAG_IMAGE_NET);
            // The map key is stored as a fourth tag; onDeleteConfirmed needs both it and the URL
            // before it reports an online delete.
            imageView.setTag(R.id.image_view_tag3, imageId);
            mAttachmentView.addDelWrapImage(delImageWrapLayout);
            if (mEnableDelete) {
                delImageWrapLayout.setDeleteIconClickListener(this);
                delImageWrapLayout.setOnImageLongClickListener(this);
            }
        }
        if (isFirstChildAddImage) {
            mAttachmentView.setAddImageView();
        }
    }

    /**
     * 显示本地图片集合
     */
    public void showLocalImages(List<String> images) {
        addImages(images);
    }

    /**
     * Online thumbnails go through getGlideUrl, so any cookie header set for this exact URL is
     * sent; they are sized to 300 by 300 pixels and centre-cropped, with the placeholder shown
     * until loaded. setDefaultRequestOptions changes the defaults of the request manager for this
     * context, not only this request. The custom target only sets the drawable on the view.
     */
    protected void loadImageThumb(String url, ImageView imageView) {
        Glide.with(getContext())
                .setDefaultRequestOptions(new RequestOptions()
                        .centerCrop().override(300, 300)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .dontAnimate()
                        .placeholder(R.drawable.ic_placeholder))
                .load(getGlideUrl(url))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(new ImageViewTarget<Drawable>(imageView) {
                    @Override
                    protected void setResource(@Nullable Drawable resource) {
                        imageView.setImageDrawable(resource);
                    }
                });
    }

    /**
     * 清空在线图片
     */
    public void clearOnlineImage() {
        // Only the URL list is emptied here; clearing the views is delegated to the attachment
        // view, and the local path list and mPicturePathMap are left unchanged.
        mPictureUrlList.clear();
        mAttachmentView.clearDelWrapImage();
    }

    /**
     * 清除所有符合标记的在线(非本地新添加的)图片
     */
    protected void clearOnlineMediaDelWrapImage(String mediaTag1, String mediaTag2) {
        FlexboxLayout flexLayout = mAttachmentView.getFlexLayout();
        int childCount = flexLayout.getChildCount();
        if (childCount > 0) {
            // Walking from the last child down keeps the indices of children not yet visited valid
            // while views are removed; a child is removed only when both tags match.
            for (int i = childCount - 1; i >= 0; i--) {
                View childAt = flexLayout.getChildAt(i);
                if (childAt != null && childAt instanceof DelImageWrapLayout) {
                    DelImageWrapLayout delImageWrapLayout = (DelImageWrapLayout) childAt;
                    Object firstTag = delImageWrapLayout.getImageView().getTag(R.id.image_view);
                    if ((firstTag != null) && ((String) firstTag).equals(mediaTag1)) {
                        Object secondTag = delImageWrapLayout.getImageView().getTag(R.id.image_view_tag2);
                        if ((secondTag != null) && ((String) secondTag).equals(mediaTag2)) {
                            flexLayout.removeView(delImageWrapLayout);
                        }
                    }
                }
            }
        }
    }

    /**
     * 移除新增按钮<br/><br/>
     * 注：请确认添加附件完毕后再执行此操作
     */
    public void removeAddImageView() {
        // This and the next three add-button methods only delegate to the attachment view.
        mAttachmentView.removeAddImageView();
    }

    /**
     * 添加新增按钮<br/><br/>
     * 注：请确认添加附件完毕后再执行此操作
     */
    public void setAddImageView() {
        mAttachmentView.setAddImageView();
    }

    /**
     * 隐藏新增按钮<br/><br/>
     * 注：请确认添加附件完毕后再执行此操作<br/>
     */
    public void hideAddImageView() {
        mAttachmentView.hideAddImageView();
    }

    /**
     * 显示新增按钮<br/><br/>
     * 注：请确认添加附件完毕后再执行此操作<br/>
     */
    public void showAddImageView() {
        mAttachmentView.showAddImageView();
    }


    @Override
    public void onImageSelectCompressResult(List<String> images, int requestCode) {
        // Selector results, compressed or not, and showLocalImages all go through addImages, so
        // the same file check and limit apply.
        addImages(images);
    }

    /**
     * Null paths and files that do not exist are skipped. Each path is appended first and the
     * count checked after, so the limit is passed by one before being undone; the loop then stops
     * and the remaining paths are dropped. Example: mMaxCount 3 with 2 shown and [a, b]: a makes
     * 3, which is not above 3, so it is shown; b makes 4, is removed again, and the loop ends.
     */
    private void addImages(List<String> images) {
        if (images == null || images.size() <= 0) return;
        for (String path : images) {
            if (path == null || !new File(path).exists()) continue;
            mPictureFilePathList.add(path);
            if (getCurrentShownAttachmentCount() > getMaxAttachmentCount()) {
                mPictureFilePathList.remove(path);
                break;
            }
            DelImageWrapLayout delImageWrapLayout = getDelImageWrapLayout();
            delImageWrapLayout.setEnableDelete(mEnableDelete);
            ImageView imageView = delImageWrapLayout.getImageView();
            // Local files load without the 300-pixel override and without cookie headers.
            Glide.with(getContext()).load(path).apply(new RequestOptions().centerCrop()).into(imageView);
            imageView.setTag(R.id.image_view, TAG_IMAGE);
            imageView.setTag(R.id.image_view_tag, path);
            imageView.setTag(R.id.image_view_tag2, TAG_IMAGE_LOCAL);
            imageView.setOnClickListener(this);
            if (mEnableDelete) {
                delImageWrapLayout.setDeleteIconClickListener(this);
                delImageWrapLayout.setOnImageLongClickListener(this);
            }
            mPicturePathMap.put(path, delImageWrapLayout);
            // The new wrapper reaches the attachment view only through this call, together with
            // the limit and the count that already includes it.
            checkIfReachMaxCount(delImageWrapLayout);
        }
    }

    protected void checkIfReachMaxCount(DelImageWrapLayout delImageWrapLayout) {
        mAttachmentView.checkIfReachMaxCount(getMaxAttachmentCount(), getCurrentShownAttachmentCount(), delImageWrapLayout);
    }

    @Override
    public void onImageSelectResult(List<String> images, int requestCode) {
        addImages(images);
    }

    @Override
    public void onImagePreviewDelete(List<String> images, int requestCode) {
        // The count is taken before removal; if the row was full, the add button is restored once
        // afterwards. Example: mMaxCount 5 with 5 shown and one path deleted gives countBeforeDel
        // 5, so setAddImageView runs. Paths not in the local list are skipped, and requestCode is
        // not read.
        if (images != null && images.size() > 0) {
            int countBeforeDel = getCurrentShownAttachmentCount();
            for (String path : images) {
                if (mPictureFilePathList.contains(path)) {
                    mPictureFilePathList.remove(path);
                    mAttachmentView.removeDelWrapImage(mPicturePathMap.get(path));
                    mPicturePathMap.remove(path);
                }
            }
            if (countBeforeDel == getMaxAttachmentCount()) {
                setAddImageView();
            }
        }
    }

    /**
     * Other media results are accepted but ignored, so this helper only reacts to picture
     * selection and preview deletes.
     */
    @Override
    public void onAudioRecordResult(File audioFile, int timeOfSecond, int requestCode) {
        // 暂不处理
    }

    @Override
    public void onVideoRecordResult(String videoPath, Bitmap screenShotBmp, String snpShotPath
            , int requestCode) {
        // 暂不处理
    }

    @Override
    public void onFilePickResult(List<String> filePaths, int requestCode) {
        // 暂不处理
    }

    @Override
    public void onVideoPickResult(List<String> filePaths, int requestCode) {
        // 暂不处理
    }

    @Override
    public void onAudioPickResult(List<String> filePaths, int requestCode) {
        // 暂不处理
    }

    protected DelImageWrapLayout getDelImageWrapLayout() {
        // Each call builds a new wrapper with a square size, from mImageSize when set or the
        // wrapper's own default, and a 5 dp margin on the top and left only.
        DelImageWrapLayout delImageWrapLayout = new DelImageWrapLayout(getContext());
        if (mImageSize > 0) {
            delImageWrapLayout.setImageSize(mImageSize);
        }

        //设置图片大小
        int size = delImageWrapLayout.getImageSize();
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(size, size);

        //设置图片间距
        int offset = ScreenUtils.dp2px(getContext(), 5.0F);
        params.setMargins(offset, offset, 0, 0);

        delImageWrapLayout.setLayoutParams(params);
        return delImageWrapLayout;
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * 获取本地图片路径集合
     */
    public ArrayList<String> getLocalImagePathList() {
        // Returns the live list, as getNetImageUrlList does, so changes made through it alter the
        // shown count and the index lookups of later clicks.
        return mPictureFilePathList;
    }

    /**
     * 获取本地图片文件集合
     */
    public List<File> getLocalImageFileList() {
        // Builds new File objects on each call; an empty list comes back when no local paths
        // exist.
        List<File> list = new ArrayList<>();
        if (mPictureFilePathList.size() > 0) {
            for (String path : mPictureFilePathList) {
                list.add(new File(path));
            }
        }
        return list;
    }


    @Override
    public void onImageLongClicked() {
        mAttachmentView.onImageLongClicked();
    }

    @Override
    public void onDeleteIconClicked(ImageView contentImage, DelImageWrapLayout delLayout) {
        // Nothing is deleted until the dialog's confirm listener runs.
        showDeleteDialog(contentImage, delLayout);
    }

    private void showDeleteDialog(final ImageView contentImage,
                                  final DelImageWrapLayout delLayout) {
        DialogUtils.showConfirmDialog(getContext(),
                "确认删除吗？", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDeleteConfirmed(contentImage, delLayout);
                    }
                });
    }

    protected void onDeleteConfirmed(ImageView contentImage,
                                     DelImageWrapLayout delLayout) {
        // Views without the thumbnail tags, or with a missing path, are ignored. A local picture
        // reuses onImagePreviewDelete with a one-item list, so the list, map, view and add button
        // are updated in one place.
        if (contentImage == null) return;
        Object tag = contentImage.getTag(R.id.image_view);
        if (tag == null) return;
        String ivTag = (String) tag;
        if (!TAG_IMAGE.equals(ivTag)) {
            return;
        }
        String imageTag2 = (String) contentImage.getTag(R.id.image_view_tag2);
        if (imageTag2 == null) return;
        if (imageTag2
                .equals(TAG_IMAGE_LOCAL)) {//本地图片
            String path = (String) contentImage.getTag(R.id.image_view_tag);
            if (path == null) return;
            List<String> delList = new ArrayList<String>();
            delList.add(path);
            onImagePreviewDelete(delList, mRequestCodePhotoView);
        } else if (imageTag2.equals(TAG_IMAGE_NET)) {//在线图片
            // An online picture is not removed here: with both URL and id present, a listener set
            // and delete enabled, the URL, id and select-photo request code are reported, and the
            // thumbnail stays until refreshAttachmentView(url) or a clear removes it.
            String url = (String) contentImage.getTag(R.id.image_view_tag);
            String imageId = (String) contentImage.getTag(R.id.image_view_tag3);
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(imageId)) return;
            if (mDeleteNetAttachmentListener != null && mEnableDelete) {
                mDeleteNetAttachmentListener.onAttachmentDeleteClicked(url, imageId, getPhotoRequestCode());
            }


        }
    }

    // 添加删除网络图片的监听回调
    protected DeleteNetAttachmentListener mDeleteNetAttachmentListener;

    /**
     * The requestCode received is the value from getPhotoRequestCode, not the photo-view code.
     */
    public interface DeleteNetAttachmentListener {
        /**
         * 删除网络图片回调
         *
         * @param url         图片路径
         * @param imageId     唯一标识（例如id）
         * @param requestCode 请求码，使用{@linkplain PictureAttachHelper#setRequestCodeSelectPhoto}设置
         */
        void onAttachmentDeleteClicked(String url, String imageId, int requestCode);
    }

    /**
     * Without a listener, confirmed deletes of online pictures have no effect.
     */
    public void setDeleteNetAttachmentListener(DeleteNetAttachmentListener listener) {
        mDeleteNetAttachmentListener = listener;
    }

    /**
     * 刷新页面中图片集合
     */
    public void refreshAttachmentView(String url) {
        // A null URL does nothing. Only the first equal URL list entry and the first child whose
        // path tag equals the URL are removed, and that tag is compared whatever the local or
        // online marker says. As in onImagePreviewDelete, the add button is restored only if the
        // row was full before.
        if (url != null) {
            int countBeforeDel = getCurrentShownAttachmentCount();
            removeDeletedUrl(url);
            int childCount = mAttachmentView.getFlexLayout().getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = mAttachmentView.getFlexLayout().getChildAt(i);
                if (child != null && child instanceof DelImageWrapLayout) {
                    DelImageWrapLayout delWrapImage = (DelImageWrapLayout) child;
                    ImageView imageView = delWrapImage.getImageView();
                    String tagUrl = (String) imageView.getTag(R.id.image_view_tag);
                    if (url.equals(tagUrl)) {
                        mAttachmentView.getFlexLayout().removeView(child);
                        break;
                    }
                }
            }
            if (countBeforeDel == getMaxAttachmentCount()) {
                mAttachmentView.setAddImageView();
            }
        }
    }

    /**
     * Overridable step; List.remove drops only the first equal entry.
     */
    protected void removeDeletedUrl(String url) {
        mPictureUrlList.remove(url);
    }

    /**
     * 获取网络图片URL路径集合
     */
    public ArrayList<String> getNetImageUrlList() {
        return mPictureUrlList;
    }

    /**
     * These two pairs start equal, but gotoImageSelect takes the smaller free count from each, and
     * addImages and the add-button checks use the attachment pair, so subclasses can override them
     * separately.
     */
    public int getMaxAttachmentCount() {
        return getMaxAllowImgCount();
    }

    public int getCurrentShownAttachmentCount() {
        return getCurrentShownImageCount();
    }

    public int getMaxAllowImgCount() {
        return mMaxCount;
    }

    public int getCurrentShownImageCount() {
        // Online and local pictures together; both limits are measured against this sum.
        return mPictureUrlList.size() + mPictureFilePathList.size();
    }

    /**
     * 设置最多可展示和添加图片数量
     */
    public PictureAttachHelper setMaxAttachmentCount(int maxCount) {
        // Both setters write the same mMaxCount; thumbnails already shown are not removed if it
        // drops below their count.
        mMaxCount = maxCount;
        return this;
    }

    /**
     * 设置最多可展示和添加图片数量
     */
    public PictureAttachHelper setMaxAllowImgCount(int maxCount) {
        mMaxCount = maxCount;
        return this;
    }

    /**
     * 设置选择图片请求码
     */
    public PictureAttachHelper setRequestCodeSelectPhoto(int requestCodeSelectPhoto) {
        mRequestCodeSelectPhoto = requestCodeSelectPhoto;
        return this;
    }

    /**
     * 设置预览界面请求码
     */
    public PictureAttachHelper setRequestCodePhotoView(int requestCodePhotoView) {
        mRequestCodePhotoView = requestCodePhotoView;
        return this;
    }

    /**
     * 获取选择图片请求码
     */
    public int getPhotoRequestCode() {
        return mRequestCodeSelectPhoto;
    }

    /**
     * 获取预览界面请求码
     */
    public int getPhotoViewRequestCode() {
        return mRequestCodePhotoView;
    }

    /**
     * 设置当前图标展现规则
     *
     * @param currentAddIconShowMode
     */
    public void setCurrentAddIconShowMode(int currentAddIconShowMode) {
        mAttachmentView.setCurrentAddIconShowMode(currentAddIconShowMode);
    }

    /**
     * 获取当前图标展现规则
     *
     * @return
     */
    public int getCurrentAddIconShowMode() {
        return mAttachmentView.getCurrentAddIconShowMode();
    }

    /**
     * 设置图片大小
     */
    public PictureAttachHelper setImageSize(int imageSizeInPixel) {
        // Only wrappers created after this call use the new size; zero or below keeps the default.
        mImageSize = imageSizeInPixel;
        return this;
    }

    /**
     * Created on the first cookie set and keyed by the exact URL string, so a header applies only
     * to loads of that same URL.
     */
    protected Map<String, LazyHeaders> mCookieMap;

    protected GlideUrl getGlideUrl(String url) {
        // Falls back to a plain GlideUrl when no cookie map exists or the URL has no entry.
        if (mCookieMap != null) {
            LazyHeaders cookieHeaders = mCookieMap.get(url);
            if (cookieHeaders != null) {
                return new GlideUrl(url, cookieHeaders);
            }
        }
        return new GlideUrl(url);
    }

    public void setGlideCookie(String url, List<String> cookieList) {
        // A null or empty list returns without changing any stored header. Items are joined with
        // "; " unless the text already ends with it, and the final separator is cut at the last
        // ";". Example: ["a=1", "b=2"] builds "a=1; b=2; " and stores "a=1; b=2". A later call for
        // the same URL replaces the header.
        if (cookieList == null || cookieList.size() <= 0) return;
        if (mCookieMap == null) {
            mCookieMap = new HashMap<String, LazyHeaders>();
        }
        StringBuilder sb = new StringBuilder();
        for (String str : cookieList) {
            sb.append(str);
            if (!sb.toString().endsWith("; ")) {
                sb.append("; ");
            }
        }
        String cookieValue = sb.toString();
        if (sb.length() > 1 && cookieValue.endsWith("; ")) {
            cookieValue = cookieValue.substring(0, sb.lastIndexOf(";"));
        }
        LazyHeaders cookieHeader = new LazyHeaders.Builder()
                .addHeader("Cookie", cookieValue)
                .build();
        mCookieMap.put(url, cookieHeader);
    }

    public void setGlideCookie(String url, String cookieStr) {
        // The string is stored as given, without joining or trimming; only null is ignored, and an
        // earlier header for the same URL is replaced.
        if (cookieStr == null) return;
        if (mCookieMap == null) {
            mCookieMap = new HashMap<String, LazyHeaders>();
        }
        LazyHeaders cookieHeader = new LazyHeaders.Builder()
                .addHeader("Cookie", cookieStr)
                .build();
        mCookieMap.put(url, cookieHeader);
    }

}
