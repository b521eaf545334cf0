/*
 * Extends the media attachment helper with generic files, audio and video, each picked through a
 * separate picker and shown as a tile in the attachment view. Choosing goes through a limit check,
 * a 200 ms delayed call to the registered proxy, and later a pick-result method that records the
 * path and builds a tile. Each tile stores its category, path or URL, media subtype and server id
 * as view tags. Clicks, deletion and download-then-open all route on those tags. Shared counts
 * over the local lists and the online URL list gate every new pick against the per-type limits and
 * the overall attachment limit.
 */
package com.aldelin.lib.attachment.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.aldelin.lib.attachment.helper.proxy.IFileAttachmentProxy;
import com.aldelin.lib.attachment.helper.view.AttachmentView;
import com.aldelin.lib.attachment.helper.view.DelImageWrapLayout;
import com.aldelin.lib.util.ResourceUtils;
import com.aldelin.lib.util.ToastUtils;
import com.aldelin.lib.util.struct.StringHashMap;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds file, audio and video choices to the inherited action sheet and keeps one path list per
 * picker, so each kind can be limited, deleted and returned on its own.
 */
public class FileAttachHelper extends MediaAttachHelper {

    /**
     * Passed to the file picker; in single mode the picker is asked for one file, and in multi
     * mode for every remaining slot.
     */
    public static final int SINGLE_CHOOSE = 0;
    public static final int MULTI_CHOOSE = 1;

    /**
     * Default request codes handed to the proxy pickers; the setters below replace them, and the
     * file code is also reported when an online file is deleted.
     */
    public static final int REQUEST_CODE_PICK_FILE = 0x1005;
    public static final int REQUEST_CODE_PICK_AUDIO = 0x1006;
    public static final int REQUEST_CODE_PICK_VIDEO = 0x1007;

    /**
     * Values stored under the image_view tag of each tile; they decide which list a deleted tile
     * is removed from and how a click is handled.
     */
    private static final String TAG_NET_FILE = "tag_net_file";
    private static final String TAG_CHOOSED_FILE = "tag_choosed_file";
    private static final String TAG_CHOOSED_AUDIO = "tag_choosed_audio";
    private static final String TAG_CHOOSED_VIDEO = "tag_choosed_video";
    private static final String TAG_CHOOSED_IMG = "tag_choosed_img";

    /**
     * getFileType checks this table before the audio and image tables; the first entry also picks
     * the dedicated video icon.
     */
    private static final String VIDEOS[] = {".mp4", ".rmvb", ".mkv", ".avi",
            ".flv", ".wmv"};
    /**
     * Used to classify paths as audio; the first entry selects a dedicated icon instead of the
     * generic audio one.
     */
    private static final String AUDIOS[] = {".mp3", ".wma", ".amr", ".ogg",
            ".3gpp", ".wav", ".aac"};
    /**
     * Checked last by getFileType, so an extension found here and in an earlier table would count
     * as video or audio.
     */
    private static final String IMAGES[] = {".jpg", ".jpeg", ".png", ".gif",
            ".bmp", ".wbmp"};

    /**
     * Every picker, download and open call below does nothing while this is null, so it must be
     * registered before those features work.
     */
    private IFileAttachmentProxy mFileAttachmentProxy;
    /**
     * URLs of online files shown by showOnlineFiles, of any media type; they count against the
     * file limit through getCurrentShownFileCount.
     */
    private List<String> mFileUrlList;
    /**
     * Maps an online URL to its supplied display name and is passed to the proxy on download; it
     * stays null until a named non-media file is shown.
     */
    private StringHashMap mFileUrlNameMap;

    /**
     * Paths added by the generic file picker or showLocalFiles, whatever their media type, so an
     * image picked here counts as a file, not a picture.
     */
    private List<String> mLocalFileList;
    /**
     * Only paths from the dedicated audio picker; audio chosen through the file picker lives in
     * the file list instead.
     */
    private List<String> mLocalAudioFileList;
    /**
     * Only paths from the dedicated video picker, kept apart from videos chosen through the
     * generic file picker.
     */
    private List<String> mLocalVideoFileList;

    private int mFileChooseMode = MULTI_CHOOSE;
    private int mRequestCodeChooseFile = REQUEST_CODE_PICK_FILE;
    private int mRequestCodeChooseAudio = REQUEST_CODE_PICK_AUDIO;
    private int mRequestCodeChooseVideo = REQUEST_CODE_PICK_VIDEO;
    /**
     * Localized action-sheet labels; they are also the keys in the inherited type map that turn a
     * tapped label back into a type.
     */
    private String mTypeChooseFileText;
    private String mTypeChooseAudioText;
    private String mTypeChooseVideoText;

    /**
     * When false, non-media online files are shown without a name under their icon.
     */
    private boolean mIsShowFileName = true;
    private boolean mAllFileDownloadFirst = false; // 默认根据文件类型，自动分不同的下载方式
    /**
     * Per-type limits; they start at the overall attachment limit and the setters can only lower
     * them to that limit.
     */
    private int mMaxChooseFileCount;
    private int mMaxChooseAudioCount;
    private int mMaxChooseVideoCount;

    /**
     * When set, it takes over clicks on online file tiles, so they are no longer downloaded and
     * opened here.
     */
    public interface OnFileItemClickListener {
        void onFileItemClicked(String id, String url);
    }

    private OnFileItemClickListener mOnFileItemClickListener;

    /**
     * All three per-type limits start equal to the overall limit, so each picker alone may fill
     * every slot until a setter lowers it.
     */
    public FileAttachHelper(Context context, AttachmentView attachmentView, int maxAttachmentCount) {
        super(context, attachmentView, maxAttachmentCount);
        mMaxChooseFileCount = maxAttachmentCount;
        mMaxChooseAudioCount = maxAttachmentCount;
        mMaxChooseVideoCount = maxAttachmentCount;
    }

    /**
     * Runs the inherited setup first, then builds the lists and action items that every count and
     * pick method here relies on.
     */
    @Override
    protected void init() {
        super.init();
        initFileAttach();
    }

    /**
     * Creates the four lists and registers the three labels both in the type map and in the action
     * sheet items, so every label shown can be mapped back to its type.
     */
    protected void initFileAttach() {
        mFileUrlList = new ArrayList<>();
        mLocalFileList = new ArrayList<>();
        mLocalAudioFileList = new ArrayList<>();
        mLocalVideoFileList = new ArrayList<>();

        mTypeChooseFileText = ResourceUtils.getString(getContext(), R.string.attachment_type_choose_file);
        mTypeChooseAudioText = ResourceUtils.getString(getContext(), R.string.attachment_type_choose_audio);
        mTypeChooseVideoText = ResourceUtils.getString(getContext(), R.string.attachment_type_choose_video);

        mAttachmentTypeMap.put(mTypeChooseFileText, TYPE_CHOOSE_FILE);
        mAttachmentTypeMap.put(mTypeChooseAudioText, TYPE_CHOOSE_AUDIO);
        mAttachmentTypeMap.put(mTypeChooseVideoText, TYPE_CHOOSE_VIDEO);

        mActionItems.add(mTypeChooseFileText);
        mActionItems.add(mTypeChooseAudioText);
        mActionItems.add(mTypeChooseVideoText);
    }

    /**
     * Must be set before picking, downloading or opening files; the same proxy serves file, audio
     * and video pickers.
     */
    public void registerProxy(IFileAttachmentProxy fileAttachmentProxy) {
        mFileAttachmentProxy = fileAttachmentProxy;
    }

    /**
     * The inherited handler runs first; the label is then looked up in the type map, and only the
     * three types added here are dispatched, others being left to the parent.
     */
    @Override
    public void onActionSheetItemClick(int position, String text) {
        super.onActionSheetItemClick(position, text);
        int type = mAttachmentTypeMap.get(text);
        switch (type) {
            case TYPE_CHOOSE_FILE:
                //去选择本地文件
                chooseFile();
                break;
            case TYPE_CHOOSE_AUDIO:
                //去选择本地音频文件
                chooseAudio();
                break;
            case TYPE_CHOOSE_VIDEO:
                //去选择本地视频文件
                chooseVideo();
                break;
        }
    }

    // ------------------ chooseFile --------------------
    public void chooseFile() {
        // A zero or negative limit disables the picker silently; otherwise the per-type limit is
        // checked before the overall limit, and each failure shows its own toast instead of
        // opening the picker.
        if (getMaxChooseFileCount() <= 0) {
            return;
        }
        if (getCurrentShownFileCount() >= getMaxChooseFileCount()) {
            ToastUtils.showToast(getContext(), "最多可以选择" + getMaxChooseFileCount()
                    + "个文件");
            return;
        }
        if (getCurrentShownAttachmentCount() >= getMaxAttachmentCount()) {
            ToastUtils.showToast(getContext(), "最多可以添加" + getMaxAttachmentCount()
                    + "个附件");
            return;
        }
        gotoChooseFileDelay();
    }

    // 延迟200毫秒后再打开选择器
    private void gotoChooseFileDelay() {
        // When a view exists the picker opens 200 ms later on the view's handler; without one it
        // opens at once and the delayed variant of hiding the delete icon is used instead.
        if (mAttachmentView != null) {
            mAttachmentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoChooseFile();
                    hideDeleteIcon();
                }
            }, 200L);
        } else {
            gotoChooseFile();
            hideDeleteIconDelay();
        }
    }

    /**
     * In multi mode the request asks for the free slots, for example a limit of 5 with 2 shown
     * (local plus online) asks for 3; single mode always asks for 1.
     */
    private void gotoChooseFile() {
        if (mFileAttachmentProxy != null) {
            int count = 1;
            if (mFileChooseMode == MULTI_CHOOSE) {
                count = getMaxChooseFileCount() - getCurrentShownFileCount();
            }
            mFileAttachmentProxy.gotoFilePicker(mFileChooseMode, count, mRequestCodeChooseFile);
        }
    }

    // ------------------ chooseAudio --------------------
    public void chooseAudio() {
        // Same checks as chooseFile, but the audio count covers only files from the audio picker,
        // so online audio and file-picker audio do not use up this limit.
        if (getMaxChooseAudioCount() <= 0) {
            return;
        }
        if (getCurrentShownAudioChooseFileCount() >= getMaxChooseAudioCount()) {
            ToastUtils.showToast(getContext(), "最多可以选择" + getMaxChooseAudioCount()
                    + "个音频文件");
            return;
        }
        if (getCurrentShownAttachmentCount() >= getMaxAttachmentCount()) {
            ToastUtils.showToast(getContext(), "最多可以添加" + getMaxAttachmentCount()
                    + "个附件");
            return;
        }
        gotoChooseAudioDelay();
    }

    // 延迟200毫秒后再打开选择器
    private void gotoChooseAudioDelay() {
        if (mAttachmentView != null) {
            mAttachmentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoChooseAudio();
                    hideDeleteIcon();
                }
            }, 200L);
        } else {
            gotoChooseAudio();
            hideDeleteIconDelay();
        }
    }

    /**
     * There is no single mode here: the audio picker is always offered every remaining audio slot,
     * limit minus chosen audio count.
     */
    private void gotoChooseAudio() {
        if (mFileAttachmentProxy != null) {
            int fileCount = getMaxChooseAudioCount() - getCurrentShownAudioChooseFileCount();
            mFileAttachmentProxy.gotoPickAudio(fileCount, mRequestCodeChooseAudio);
        }
    }

    // ------------------ chooseVideo --------------------
    public void chooseVideo() {
        // Counts only videos from the video picker against the video limit, then the overall
        // limit, before opening the picker.
        if (getMaxChooseVideoCount() <= 0) {
            return;
        }
        if (getCurrentShownVideoChooseFileCount() >= getMaxChooseVideoCount()) {
            ToastUtils.showToast(getContext(), "最多可以选择" + getMaxChooseVideoCount()
                    + "个视频文件");
            return;
        }
        if (getCurrentShownAttachmentCount() >= getMaxAttachmentCount()) {
            ToastUtils.showToast(getContext(), "最多可以添加" + getMaxAttachmentCount()
                    + "个附件");
            return;
        }
        gotoChooseVideoDelay();
    }

    // 延迟200毫秒后再打开选择器
    private void gotoChooseVideoDelay() {
        if (mAttachmentView != null) {
            mAttachmentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoChooseVideo();
                    hideDeleteIcon();
                }
            }, 200L);
        } else {
            gotoChooseVideo();
            hideDeleteIconDelay();
        }
    }

    /**
     * Asks for every remaining video slot, for example a limit of 3 with 1 chosen asks for 2.
     */
    private void gotoChooseVideo() {
        if (mFileAttachmentProxy != null) {
            int fileCount = getMaxChooseVideoCount() - getCurrentShownVideoChooseFileCount();
            mFileAttachmentProxy.gotoPickVideo(fileCount, mRequestCodeChooseVideo);
        }
    }

    // ------------------ open file --------------
    public void tryOpenVideoFile(String path, View view) {
        // Prefers the inherited video player and passes the tapped view on to it; without a video
        // proxy the file proxy opens the path.
        if (mVideoAttachmentProxy != null) {
            gotoPlayVideo(path, view);
        } else {
            openFile(path);
        }
    }

    public void tryOpenAudioFile(String path) {
        // Falls back to the file proxy's openFile when no audio player proxy is registered.
        if (mAudioAttachmentProxy != null) {
            gotoPlayAudio(path);
        } else {
            openFile(path);
        }
    }

    public void tryOpenImageFile(String path) {
        // Shows the single path as a one-item list starting at index 0 in the local photo viewer;
        // without a picture proxy it is opened as a file.
        if (mPictureAttachmentProxy != null) {
            ArrayList<String> imagePathList = new ArrayList<>();
            imagePathList.add(path);
            mPictureAttachmentProxy.gotoPhotoViewLocal(imagePathList, 0, false, 0);
        } else {
            openFile(path);
        }
    }

    /**
     * Opens an online file according to the type codes of getFileType: images, audio and video
     * stream through their viewer proxies when present, and every other case is downloaded first
     * and then opened from the local copy.
     */
    private void downloadAndOpenFile(final String url, final int fileType, final View view) {
        // In download-first mode even media with a viewer proxy is downloaded, and the view is
        // kept so a downloaded video can still be played from it.
        if (mAllFileDownloadFirst) {
            downloadFile(url, fileType, view);
        } else {
            switch (fileType) {
                case 0:
                    if (mPictureAttachmentProxy != null) {
                        ArrayList<String> list = new ArrayList<>();
                        list.add(url);
                        mPictureAttachmentProxy.gotoPhotoViewNet(list, 0);
                    } else {
                        downloadFile(url, fileType);
                    }
                    break;
                case 1:
                    if (mAudioAttachmentProxy != null) {
                        gotoPlayAudio(url);
                    } else {
                        downloadFile(url, fileType);
                    }
                    break;
                // A video without a player proxy is downloaded only when the file proxy exists;
                // the download call below also checks it.
                case 2:
                    if (mVideoAttachmentProxy != null) {
                        gotoPlayVideo(url, view);
                    } else if (mFileAttachmentProxy != null) {
                        downloadFile(url, fileType);
                    }
                    break;
                default:
                    downloadFile(url, fileType);
                    break;
            }
        }
    }

    /**
     * Passes no view, so a video downloaded through this overload reaches the player without one.
     */
    public void downloadFile(String url, int fileType) {
        downloadFile(url, fileType, null);
    }

    /**
     * The URL-to-name map goes with the request so the proxy can name non-media files; on success
     * the callback reopens the local path by type.
     */
    public void downloadFile(String url, int fileType, View view) {
        if (mFileAttachmentProxy != null) {
            mFileAttachmentProxy.downloadFile(url, mFileUrlNameMap, new MFileDownloadCallback(fileType, view));
        }
    }

    /**
     * Hands any local path or URL to the file proxy; nothing happens without one.
     */
    public void openFile(String img) {
        if (mFileAttachmentProxy != null) {
            mFileAttachmentProxy.openFile(img);
        }
    }

    /**
     * Remembers the file type code and the tapped view so the downloaded copy is opened the same
     * way as a local file of that type.
     */
    private class MFileDownloadCallback implements FileDownloadCallback {
        int type;
        View view;

        /**
         * Used when no view is available; the view stays null and is passed on as such for videos.
         */
        public MFileDownloadCallback(int type) {
            this.type = type;
        }

        public MFileDownloadCallback(int type, View view) {
            this.type = type;
            this.view = view;
        }

        @Override
        public void onDownloadFileSuccess(String path) {
            switch (this.type) {
                case 0:
                    tryOpenImageFile(path);
                    break;
                case 1:
                    tryOpenAudioFile(path);
                    break;
                case 2:
                    tryOpenVideoFile(path, view);
                    break;
                default:
                    openFile(path);
                    break;
            }
        }
    }

    // ------------------ on result --------------------
    @Override
    public void onFilePickResult(List<String> clipPaths, int requestCode) {
        // Turns each picked path into a tile; empty paths and missing or zero-length files are
        // skipped silently, while the same path picked twice is kept and counted twice.
        if (clipPaths == null || clipPaths.size() <= 0) {
            return;
        }
        for (final String path : clipPaths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File file = new File(path);
            if (!file.exists() || file.length() <= 0) {
                continue;
            }
            // The path is added before the check because the total count includes this list; with
            // an overall limit of 9 and 9 shown, the count becomes 10, the path is removed and the
            // rest of the batch is dropped.
            mLocalFileList.add(path);
            if (getCurrentShownAttachmentCount() > getMaxAttachmentCount()) {
                mLocalFileList.remove(path);
                return;
            }
            // 设置图片
            final DelImageWrapLayout layout = getDelImageWrapLayout();
            layout.setEnableDelete(mEnableDelete);

            final ImageView imageView = layout.getImageView();
            // The category tag is always the generic file tag here, even for media, so deleting
            // such a tile removes the path from the file list.
            imageView.setTag(R.id.image_view, TAG_CHOOSED_FILE);
            imageView.setTag(R.id.image_view_tag, path);
            // Images and videos get a Glide thumbnail, audio a fixed icon, and any other type a
            // file icon with its name.
            final int fileType = getFileType(path);
            if (fileType == 0
                    || fileType == 2) { //图片，视频
                int defaultImg = R.drawable.ic_placeholder;
                // The icon check is case-sensitive while getFileType is not, so a path ending in
                // an upper-case video extension is still a video but keeps the generic
                // placeholder.
                if (fileType == 2) {
                    if (path.endsWith(VIDEOS[0])) {
                        defaultImg = R.drawable.ic_mp4;
                    }
                }
                //glide
                Glide.with(getContext()).load(path).
                        apply(new RequestOptions().centerCrop().placeholder(defaultImg)).
                        transition(DrawableTransitionOptions.withCrossFade()).
                        listener(new RequestListener<Drawable>() {
                            // Returning false lets Glide go on with its normal failure handling;
                            // the listener only clears the background first.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                        Target<Drawable> target, boolean isFirstResource) {
                                ResourceUtils.setBackground(imageView, null);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model,
                                                           Target<Drawable> target, DataSource dataSource,
                                                           boolean isFirstResource) {
                                // The play icon is added only once a frame has loaded, so a video
                                // whose thumbnail fails shows no play overlay.
                                if (fileType == 2) {
                                    layout.addSmallPlayIconOnImg();
                                }
                                return false;
                            }
                        }).into(imageView);
                // The subtype tag is what handlePictureClick later reads to choose the video,
                // audio or image opener for a file-picker tile.
                imageView.setTag(R.id.image_view_tag2,
                        fileType == 2 ? TAG_CHOOSED_VIDEO : TAG_CHOOSED_IMG);
            } else if (fileType == 1) { // 音频
                ResourceUtils.setBackground(imageView, null);
                int resId = R.drawable.ic_attach_audio_file;
                if (path.endsWith(AUDIOS[0])) {
                    resId = R.drawable.ic_mp3;
                }
                imageView.setImageResource(resId);
                imageView.setTag(R.id.image_view_tag2, TAG_CHOOSED_AUDIO);
            } else { //其他类型
                // No subtype tag is set here, so a click on this tile falls through to a plain
                // openFile.
                imageView.setImageResource(R.drawable.ic_attachment_file);
                layout.addFileNameTextOnImg(file.getName());
            }
            // 图片的点击事件
            imageView.setOnClickListener(this);
            // 移除图标的点击事件
            if (mEnableDelete) {
                layout.setDeleteIconClickListener(this);
                layout.setOnImageLongClickListener(this);
            }
            // Called for every added tile; the inherited code decides the rest of the tile
            // handling from here.
            checkIfReachMaxCount(layout);
        }
    }

    @Override
    public void onAudioPickResult(List<String> clipPaths, int requestCode) {
        // Like onFilePickResult, but every path is shown as audio without checking its extension,
        // and it is stored in the audio list under the audio category tag.
        if (clipPaths == null || clipPaths.size() <= 0) {
            return;
        }
        for (final String path : clipPaths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File file = new File(path);
            if (!file.exists() || file.length() <= 0) {
                continue;
            }
            mLocalAudioFileList.add(path);
            if (getCurrentShownAttachmentCount() > getMaxAttachmentCount()) {
                mLocalAudioFileList.remove(path);
                return;
            }
            // 设置图片
            final DelImageWrapLayout layout = getDelImageWrapLayout();
            layout.setEnableDelete(mEnableDelete);
            final ImageView imageView = layout.getImageView();
            ResourceUtils.setBackground(imageView, null);
            int resId = R.drawable.ic_attach_audio_file;
            if (path.endsWith(AUDIOS[0])) {
                resId = R.drawable.ic_mp3;
            }
            imageView.setImageResource(resId);
            // Setting the category to the audio tag is what sends a later delete to the audio list
            // and a click to the audio opener.
            imageView.setTag(R.id.image_view, TAG_CHOOSED_AUDIO);
            imageView.setTag(R.id.image_view_tag, path);
            // 图片的点击事件
            imageView.setOnClickListener(this);
            // 移除图标的点击事件
            if (mEnableDelete) {
                layout.setDeleteIconClickListener(this);
                layout.setOnImageLongClickListener(this);
            }
            checkIfReachMaxCount(layout);
        }
    }

    @Override
    public void onVideoPickResult(List<String> clipPaths, int requestCode) {
        // Every path from the video picker is treated as video without an extension check, stored
        // in the video list and given a Glide frame thumbnail.
        if (clipPaths == null || clipPaths.size() <= 0) {
            return;
        }
        for (final String path : clipPaths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File file = new File(path);
            if (!file.exists() || file.length() <= 0) {
                continue;
            }
            mLocalVideoFileList.add(path);
            if (getCurrentShownAttachmentCount() > getMaxAttachmentCount()) {
                mLocalVideoFileList.remove(path);
                return;
            }
            // 设置图片
            final DelImageWrapLayout layout = getDelImageWrapLayout();
            layout.setEnableDelete(mEnableDelete);
            final ImageView imageView = layout.getImageView();

            // The fallback here is the generic file icon rather than the placeholder used by the
            // file picker, unless the path ends with the first video extension.
            int defaultImg = R.drawable.ic_attachment_file;
            if (path.endsWith(VIDEOS[0])) {
                defaultImg = R.drawable.ic_mp4;
            }
            Glide.with(getContext()).load(path).
                    apply(new RequestOptions().centerCrop().placeholder(defaultImg)).
                    transition(DrawableTransitionOptions.withCrossFade()).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            ResourceUtils.setBackground(imageView, null);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                            // The play overlay appears only after a frame has loaded, whatever the
                            // extension.
                            layout.addSmallPlayIconOnImg();
                            return false;
                        }
                    }).into(imageView);
            // The category tag routes deletion to the video list and clicks to tryOpenVideoFile.
            imageView.setTag(R.id.image_view, TAG_CHOOSED_VIDEO);
            imageView.setTag(R.id.image_view_tag, path);
            // 图片的点击事件
            imageView.setOnClickListener(this);
            // 移除图标的点击事件
            if (mEnableDelete) {
                layout.setDeleteIconClickListener(this);
                layout.setOnImageLongClickListener(this);
            }
            checkIfReachMaxCount(layout);
        }
    }

    /**
     * The inherited handler runs first; the category tag then decides whether an online file is
     * reported or a local path is dropped from its list.
     */
    @Override
    protected void onDeleteConfirmed(final ImageView contentImage,
                                     final DelImageWrapLayout delLayout) {
        super.onDeleteConfirmed(contentImage, delLayout);
        if (contentImage == null) {
            return;
        }
        Object obj = contentImage.getTag(R.id.image_view);
        if (obj != null) {
            String ivTag = (String) obj;
            // Online files are not removed here; the listener gets the URL, the server id and the
            // file request code, and the call happens only when both are non-empty and deletion is
            // enabled.
            if (TAG_NET_FILE.equals(ivTag)) {
                String url = (String) contentImage.getTag(R.id.image_view_tag);
                String id = (String) contentImage.getTag(R.id.image_view_tag3);
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(id) &&
                        mDeleteNetAttachmentListener != null && mEnableDelete) {
                    mDeleteNetAttachmentListener.onAttachmentDeleteClicked(url, id, getChooseFileRequestCode());
                }
                return;
            }
            // Tiles whose category tag is none of these three local tags fall through without
            // touching the lists.
            switch (ivTag) {
                case TAG_CHOOSED_FILE:
                    deleteLocalFilePath(mLocalFileList, contentImage, delLayout);
                    break;
                case TAG_CHOOSED_AUDIO:
                    deleteLocalFilePath(mLocalAudioFileList, contentImage, delLayout);
                    break;
                case TAG_CHOOSED_VIDEO:
                    deleteLocalFilePath(mLocalVideoFileList, contentImage, delLayout);
                    break;
            }
        }
    }

    /**
     * Shows online files without supplied names, so names of non-media files come from their URLs.
     */
    public void showOnlineFiles(StringHashMap fileMap) {
        showOnlineFiles(fileMap, null);
    }

    /**
     * Replaces the shown online files from an id-to-URL map; a null or empty map returns early and
     * leaves the current tiles and URL list as they were.
     */
    public void showOnlineFiles(StringHashMap fileMap,
                                StringHashMap fileNameMap) {
        if (fileMap == null || fileMap.isEmpty()) {
            return;
        }
        // Both the URL list and the view's wrapped tiles are cleared first, so a second call
        // replaces rather than appends.
        mFileUrlList.clear();
        mAttachmentView.clearDelWrapImage();

        // All values are counted first and empty ones are taken out again inside the loop, so only
        // non-empty URLs stay counted.
        mFileUrlList.addAll(fileMap.getValueList());
        // The add button is taken off before the new tiles are appended and put back at the end,
        // so it stays last.
        boolean lastOneIsAddImage = mAttachmentView.removeLastIfAddImageView();
        for (String key : fileMap.getKeyList()) {
            String value = fileMap.get(key);
            if (TextUtils.isEmpty(value)) {
                mFileUrlList.remove(value);
                continue;
            }
            // 设置图片
            final DelImageWrapLayout layout = getDelImageWrapLayout();
            layout.setEnableDelete(mEnableDelete);
            ImageView imageView = layout.getImageView();
            imageView.setTag(R.id.image_view, TAG_NET_FILE);
            imageView.setTag(R.id.image_view_tag, value);
            imageView.setTag(R.id.image_view_tag3, key);
            //图片类型为0，视频类型为2，音频类型为1，其他类型为-1
            int fileType = getFileType(value);
            switch (fileType) {
                case 0:
                    imageView.setTag(R.id.image_view_tag2, "image_net");
                    loadImageThumb(value, imageView);
                    break;
                case 2:
                    imageView.setTag(R.id.image_view_tag2, "video_net");
                    loadVideoThumb(value, imageView, layout);
                    break;
                case 1:
                    imageView.setTag(R.id.image_view_tag2, "audio_net");
                    ResourceUtils.setBackground(imageView, null);
                    int resId = R.drawable.ic_attach_audio_file;
                    if (value.endsWith(AUDIOS[0])) {
                        resId = R.drawable.ic_mp3;
                    }
                    imageView.setImageResource(resId);
                    break;
                case -1:
                    imageView.setImageResource(R.drawable.ic_attachment_file);
                    if (mIsShowFileName) {
                        // 如果没有文件名，直接从url提取文件名
                        if (fileNameMap != null && !fileNameMap.isEmpty()) {
                            // A supplied non-empty name wins and is remembered for downloads; the
                            // break leaves the switch, skipping the URL fallback.
                            if (!TextUtils.isEmpty(fileNameMap.get(key))) {
                                String name = fileNameMap.get(key);
                                layout.addFileNameTextOnImg(name);
                                if (mFileUrlNameMap == null) {
                                    mFileUrlNameMap = new StringHashMap();
                                }
                                mFileUrlNameMap.put(value, name);
                                break;
                            }
                        }
                        // Takes the text after the last slash, for example a URL ending in
                        // /docs/report%20v2.pdf shows report v2.pdf; a URL with no slash past the
                        // first character or ending in a slash shows no name.
                        int position = value.lastIndexOf("/");
                        if ((position + 1) < value.length() && position > 0) {
                            String name = value.substring(position + 1, value.length());
                            // A malformed percent escape throws IllegalArgumentException, which is
                            // caught so the raw segment is shown instead.
                            try {
                                name = URLDecoder.decode(name, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            layout.addFileNameTextOnImg(name);
                        }
                    }
                    break;
            }
            // 图片的点击事件
            imageView.setOnClickListener(this);
            // 添加图标到附件区域
            mAttachmentView.addDelWrapImage(layout);
            // 移除图标的点击事件
            if (mEnableDelete) {
                layout.setDeleteIconClickListener(this);
                layout.setOnImageLongClickListener(this);
            }
        }
        // Restores the add button only if it had been at the end before the online tiles were
        // added.
        if (lastOneIsAddImage) {
            mAttachmentView.setAddImageView();
        }
    }

    /**
     * Reuses the file-picker path with request code 0, so these paths join the generic file list
     * and obey the same limits and tags.
     */
    public void showLocalFiles(List<String> fileList) {
        onFilePickResult(fileList, 0);
    }

    /**
     * The inherited handler runs first; the category tag then picks the opener, and a tile without
     * that tag would fail on the equals call.
     */
    @Override
    protected void handlePictureClick(View v) {
        super.handlePictureClick(v);
        Object tag = v.getTag(R.id.image_view);

        // File-picker tiles open by their subtype tag; a tile with no subtype, a non-media file,
        // goes straight to openFile.
        if (tag.equals(TAG_CHOOSED_FILE)) {
            String path = (String) v.getTag(R.id.image_view_tag);
            Object tag2 = v.getTag(R.id.image_view_tag2);
            if (tag2 != null) {
                if (tag2.equals(TAG_CHOOSED_VIDEO)) {
                    tryOpenVideoFile(path, v);
                } else if (tag2.equals(TAG_CHOOSED_AUDIO)) {
                    tryOpenAudioFile(path);
                } else if (tag2.equals(TAG_CHOOSED_IMG)) {
                    tryOpenImageFile(path);
                }
            } else {
                openFile(path);
            }
        } else if (tag.equals(TAG_CHOOSED_AUDIO)) {
            String img = (String) v.getTag(R.id.image_view_tag);
            tryOpenAudioFile(img);
        } else if (tag.equals(TAG_CHOOSED_VIDEO)) {
            String img = (String) v.getTag(R.id.image_view_tag);
            tryOpenVideoFile(img, v);
        } else if (tag.equals(TAG_NET_FILE)) {
            String url = (String) v.getTag(R.id.image_view_tag);
            String id = (String) v.getTag(R.id.image_view_tag3);
            // A registered item listener receives the id and URL and replaces the built-in open
            // behaviour entirely.
            if (mOnFileItemClickListener != null) {
                mOnFileItemClickListener.onFileItemClicked(id, url);
            } else {
                Object obj = v.getTag(R.id.image_view_tag2);
                // The subtype strings set in showOnlineFiles are turned back into the type codes
                // of getFileType, and -1 remains for non-media files.
                int fileType = -1;
                if (obj != null) {
                    if (obj.equals("audio_net")) {
                        fileType = 1;
                    } else if (obj.equals("video_net")) {
                        fileType = 2;
                    } else if (obj.equals("image_net")) {
                        fileType = 0;
                    }
                }
                downloadAndOpenFile(url, fileType, v);
            }
        }
    }

    //-----------------------Setter && Getter -----------------------------------

    public FileAttachHelper setRequestCodeChooseFile(int requestCode) {
        // The request codes set here are passed to the proxy pickers, so they should match what
        // the host passes back to the pick-result methods.
        mRequestCodeChooseFile = requestCode;
        return this;
    }

    public FileAttachHelper setRequestCodeChooseAudio(int requestCode) {
        mRequestCodeChooseAudio = requestCode;
        return this;
    }

    public FileAttachHelper setRequestCodeChooseVideo(int requestCode) {
        mRequestCodeChooseVideo = requestCode;
        return this;
    }

    /**
     * Also reported to the delete listener for online files, whatever their media type.
     */
    public int getChooseFileRequestCode() {
        return mRequestCodeChooseFile;
    }

    public int getChooseAudioRequestCode() {
        return mRequestCodeChooseAudio;
    }

    public int getChooseVideoRequestCode() {
        return mRequestCodeChooseVideo;
    }

    /**
     * Read only by gotoChooseFile; the audio and video pickers ignore it.
     */
    public FileAttachHelper setFileChooseMode(int fileChooseMode) {
        mFileChooseMode = fileChooseMode;
        return this;
    }

    /**
     * Online URLs of every media type count here alongside file-picker paths, so shown online
     * files reduce the free file slots.
     */
    public int getCurrentShownFileCount() {
        return mLocalFileList.size() + mFileUrlList.size();
    }

    /**
     * Counts only audio-picker paths, not audio in the file list or online.
     */
    public int getCurrentShownAudioChooseFileCount() {
        return mLocalAudioFileList.size();
    }

    public int getCurrentShownVideoChooseFileCount() {
        return mLocalVideoFileList.size();
    }

    /**
     * Builds a new list in file, audio, video order; online URLs are not included.
     */
    public List<String> getAllChoosePathList() {
        List<String> list = new ArrayList<>();
        list.addAll(mLocalFileList);
        list.addAll(mLocalAudioFileList);
        list.addAll(mLocalVideoFileList);
        return list;
    }

    public List<File> getAllChooseFileList() {
        List<File> list = new ArrayList<>();
        for (String item : getAllChoosePathList()) {
            list.add(new File(item));
        }
        return list;
    }

    /**
     * Returns the live internal list, so changing it changes the counts and limits above.
     */
    public List<String> getChooseFilePathList() {
        return mLocalFileList;
    }

    public List<File> getChooseFileList() {
        List<File> list = new ArrayList<>();
        for (String item : mLocalFileList) {
            list.add(new File(item));
        }
        return list;
    }

    /**
     * The live audio list, not a copy.
     */
    public List<String> getChooseAudioPathList() {
        return mLocalAudioFileList;
    }

    public List<File> getChooseAudioFileList() {
        List<File> list = new ArrayList<>();
        for (String item : mLocalAudioFileList) {
            list.add(new File(item));
        }
        return list;
    }

    /**
     * The live video list, not a copy.
     */
    public List<String> getChooseVideoPathList() {
        return mLocalVideoFileList;
    }

    public List<File> getChooseVideoFileList() {
        List<File> list = new ArrayList<>();
        for (String item : mLocalVideoFileList) {
            list.add(new File(item));
        }
        return list;
    }

    /**
     * Extends the inherited list with every locally chosen file, audio and video; online URLs are
     * left out.
     */
    @Override
    public List<File> getAllAttachmentFileList() {
        List<File> list = super.getAllAttachmentFileList();
        list.addAll(getAllChooseFileList());
        return list;
    }

    public int getMaxChooseFileCount() {
        return mMaxChooseFileCount;
    }

    public int getMaxChooseAudioCount() {
        return mMaxChooseAudioCount;
    }

    public int getMaxChooseVideoCount() {
        return mMaxChooseVideoCount;
    }

    /**
     * Overridden only to return this type for chaining; per-type limits set earlier are not
     * clamped again to a new total.
     */
    @Override
    public FileAttachHelper setMaxAttachmentCount(int maxAttachmentCount) {
        super.setMaxAttachmentCount(maxAttachmentCount);
        return this;
    }

    /**
     * Clamps to the overall limit as it is at the time of the call, for example 12 with a total of
     * 9 stores 9, so the total should be set first.
     */
    public FileAttachHelper setMaxAllowChooseFileCount(int maxCount) {
        //必须小于等于mMaxAttachmentCount
        mMaxChooseFileCount = (maxCount > mMaxAttachmentCount ? mMaxAttachmentCount : maxCount);
        return this;
    }

    /**
     * Same clamp as the file limit, against the overall limit current at this call.
     */
    public FileAttachHelper setMaxAllowChooseAudioCount(int maxCount) {
        //必须小于等于mMaxAttachmentCount
        mMaxChooseAudioCount = (maxCount > mMaxAttachmentCount ? mMaxAttachmentCount : maxCount);
        return this;
    }

    /**
     * Same clamp as the file limit; a value of 0 or less later hides the video action and makes
     * chooseVideo return silently.
     */
    public FileAttachHelper setMaxAllowChooseVideoCount(int maxCount) {
        //必须小于等于mMaxAttachmentCount
        mMaxChooseVideoCount = (maxCount > mMaxAttachmentCount ? mMaxAttachmentCount : maxCount);
        return this;
    }

    /**
     * The inherited count plus local files and online URLs plus picked audio and video; the
     * pick-result methods compare it against the overall limit.
     */
    @Override
    public int getCurrentShownAttachmentCount() {
        return super.getCurrentShownAttachmentCount() + getCurrentShownFileCount()
                + getCurrentShownAudioChooseFileCount() + getCurrentShownVideoChooseFileCount();
    }

    // 视频为2，音频为1，图片为0，其他为-1
    private int getFileType(String img) {
        // Matches the lower-cased path by suffix in video, audio, image order, for example
        // clip.MP4 gives 2 and notes.txt gives -1; a path with no dot or an unknown extension
        // counts as -1.
        for (int i = 0; i < VIDEOS.length; i++) {
            if (img.toLowerCase().endsWith(VIDEOS[i])) {
                return 2;
            }
        }

        for (int i = 0; i < AUDIOS.length; i++) {
            if (img.toLowerCase().endsWith(AUDIOS[i])) {
                return 1;
            }
        }
        for (int i = 0; i < IMAGES.length; i++) {
            if (img.toLowerCase().endsWith(IMAGES[i])) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * The inherited items are set first; each requested type added here gets its label only when
     * its per-type limit is above zero, and is then registered in both the type map and the action
     * list.
     */
    @Override
    public void setActionItems(List<Integer> actionItemTypes) {
        super.setActionItems(actionItemTypes);
        // A null or empty list adds none of the three choices here.
        if (actionItemTypes != null && actionItemTypes.size() > 0) {
            for (Integer type : actionItemTypes) {
                String text = null;
                switch (type) {
                    case TYPE_CHOOSE_FILE:
                        if (getMaxChooseFileCount() > 0) {
                            text = mTypeChooseFileText;
                        }
                        break;
                    case TYPE_CHOOSE_AUDIO:
                        if (getMaxChooseAudioCount() > 0) {
                            text = mTypeChooseAudioText;
                        }
                        break;
                    case TYPE_CHOOSE_VIDEO:
                        if (getMaxChooseVideoCount() > 0) {
                            text = mTypeChooseVideoText;
                        }
                        break;
                }
                if (text != null) {
                    mAttachmentTypeMap.put(text, type);
                    mActionItems.add(text);
                }
            }
        }
    }

    public void setOnFileItemClickListener(OnFileItemClickListener onFileItemClickListener) {
        mOnFileItemClickListener = onFileItemClickListener;
    }

    /**
     * Dropping the URL from the online list lowers the file count, so a new file can be picked in
     * its place.
     */
    @Override
    protected void removeDeletedUrl(String url) {
        super.removeDeletedUrl(url);
        // 从对应的附件个数中移除已被删除的url
        mFileUrlList.remove(url);
    }

    /**
     * Affects only non-media online files, whose names are shown under their icon.
     */
    public FileAttachHelper setIsShowFileName(boolean isShowFileName) {
        mIsShowFileName = isShowFileName;
        return this;
    }

    /**
     * When true, every online file tap downloads first, even if a viewer or player proxy could
     * stream it.
     */
    public FileAttachHelper setAllFileDownloadFirst(boolean allFileDownloadFirst) {
        mAllFileDownloadFirst = allFileDownloadFirst;
        return this;
    }
}
