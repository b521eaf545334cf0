/*
 * Extends the picture attachment helper so an attachment strip can also hold recorded audio and
 * video, each shown as a tile whose ImageView tags carry its kind, its path or URL, whether it is
 * local or from the network, and an id for network items. Tapping the add tile shows an action
 * sheet of the enabled types, or runs the only one directly, and each choice checks its own cap
 * and the shared total cap before a registered audio or video proxy does the recording. Results
 * come back through onAudioRecordResult and onVideoRecordResult, which add the path to a local
 * list and build a tile. Network items are loaded in bulk from id-to-URL maps into separate URL
 * lists. Attachment counts are read from the sizes of these four lists plus the superclass image
 * count, so every add or delete has to update the matching list. Tile clicks go to an optional
 * listener first and to proxy playback otherwise.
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
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.aldelin.lib.attachment.helper.proxy.IAudioAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IVideoAttachmentProxy;
import com.aldelin.lib.attachment.helper.view.AttachmentView;
import com.aldelin.lib.attachment.helper.view.DelImageWrapLayout;
import com.aldelin.lib.dialog.DialogUtils;
import com.aldelin.lib.util.ResourceUtils;
import com.aldelin.lib.util.ToastUtils;
import com.aldelin.lib.util.constant.BaseConstant;
import com.aldelin.lib.util.struct.StringHashMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Describe 媒体附件帮助类(图片、音频、视频)
 */
public class MediaAttachHelper extends PictureAttachHelper implements DialogUtils.ActionSheetDialogListener, BaseConstant, AttachActionType {

    private static final String TAG = "AddAttachmentHelper";

    /**
     * 项动作
     */
    protected List<String> mActionItems;
    /**
     * 附件类型映射
     */
    protected Map<String, Integer> mAttachmentTypeMap;
    /**
     * 附件请求代码 选择拍摄的音频
     */
    public static final int REQUEST_CODE_RECORD_AUDIO = 7000;
    /**
     * 附件请求代码 选择拍摄的视频
     */
    public static final int REQUEST_CODE_RECORD_VIDEO = 7001;
    /**
     * 附件请求代码 选择拍摄的音频 用于处理回调
     */
    private int mRequestCodeRecordAudio = REQUEST_CODE_RECORD_AUDIO;
    /**
     * 附件请求代码 选择拍摄的视频 用于处理回调
     */
    private int mRequestCodeRecordVideo = REQUEST_CODE_RECORD_VIDEO;
    /**
     * 附件文本 照片
     */
    private String mTypePhotoText;
    /**
     * 附件文本 音频
     */
    private String mTypeAudioText;
    /**
     * 附件文本 视频
     */
    private String mTypeVideoText;
    /**
     * 最大附件数
     */
    protected int mMaxAttachmentCount;
    /**
     * 最大视频数
     */
    private int mMaxVideoCount;
    /**
     * 最大录音
     */
    private int mMaxAudioCount;
    /**
     * 处理音频代理
     */
    protected IAudioAttachmentProxy mAudioAttachmentProxy;
    /**
     * 处理视频代理
     */
    protected IVideoAttachmentProxy mVideoAttachmentProxy;
    /**
     * 本地加载的录音文件列表
     */
    private List<String> mAudioFileList;
    /**
     * 网上加载的录音文件列表
     */
    private List<String> mAudioUrlList;
    /**
     * 本地加载的视频文件列表
     */
    private List<String> mVideoFileList;
    /**
     * 网上加载的视频文件列表
     */
    private List<String> mVideoUrlList;
    /**
     * Optional click hooks checked before built-in playback; a true return from the hook stops
     * playback.
     */
    private OnAudioItemClickListener mOnAudioItemClickListener;
    private OnVideoItemClickListener mOnVideoItemClickListener;
    /**
     * 音频类型 标识
     */
    private final String TAG_AUDIO = "tag_audio";
    /**
     * 视频类型 标识
     */
    private final String TAG_VIDEO = "tag_video";
    /**
     * Second-level tag values stored under image_view_tag2 to mark a tile as local or network;
     * handlePictureClick and onDeleteConfirmed branch on them.
     */
    private final String TAG_AUDIO_LOCAL = "audio_local";
    protected final String TAG_AUDIO_NET = "audio_net";
    private final String TAG_VIDEO_LOCAL = "video_local";
    protected final String TAG_VIDEO_NET = "video_net";
    /**
     * Recording limits are in milliseconds, as the 4-second note on the audio minimum shows: 30 *
     * 1000 = 30000 for the video maximum, 300 * 1000 = 300000 for the audio maximum.
     */
    private final static int DEFAULT_MAX_VIDEO_RECORD_TIME = 30 * 1000;// 默认最大的录制时间
    private final static int DEFAULT_MIN_VIDEO_RECORD_TIME = 3 * 1000;// 默认最小的录制时间
    private final static int DEFAULT_MAX_AUDIO_RECORD_TIME = 300 * 1000;// 默认最大的录制时间
    private final static int DEFAULT_MIN_AUDIO_RECORD_TIME = 4 * 1000; // 最小录制语音时间为4秒
    /**
     * Current limits start at the defaults and are changed through the setMax/setMin record time
     * setters; they are passed unchanged to the proxies.
     */
    private int mMaxVideoTime = DEFAULT_MAX_VIDEO_RECORD_TIME;
    private int mMinVideoTime = DEFAULT_MIN_VIDEO_RECORD_TIME;
    private int mMaxAudioTime = DEFAULT_MAX_AUDIO_RECORD_TIME;
    private int mMinAudioTime = DEFAULT_MIN_AUDIO_RECORD_TIME;
    /**
     * Save directories are created on demand before each recording; for system camera video the
     * file name is appended directly, so the directory string must end with a separator.
     */
    private String mVideoSaveDir = VIDEO_CACHE_PATH;
    private String mAudioSaveDir = AUDIO_CACHE_PATH;
    /**
     * 是否调用系统相机录制视频
     */
    private boolean mRecordVideoBySysCamera = false;
    /**
     * 录音类型
     */
    private int mAudioRecordType = 0;

    /**
     * The audio and video caps start equal to the total cap, so without further setters each media
     * type may fill every slot.
     */
    public MediaAttachHelper(Context context, AttachmentView attachmentView, int maxAttachmentCount) {
        super(context, attachmentView, maxAttachmentCount);
        this.mMaxAttachmentCount = maxAttachmentCount;
        this.mMaxVideoCount = maxAttachmentCount;
        this.mMaxAudioCount = maxAttachmentCount;
    }

    /**
     * Runs the picture setup first and then the media setup, so getMaxAllowImgCount already has a
     * value when initMediaAttach decides whether to offer the photo item.
     */
    @Override
    protected void init() {
        super.init();
        initMediaAttach();
    }

    /**
     * 初始媒体附件
     */
    protected void initMediaAttach() {
        // Labels come from string resources, and the same strings are used as map keys and as
        // sheet items, so a label chosen in the sheet maps back to its type.
        mAttachmentTypeMap = new HashMap<>();
        mTypePhotoText = ResourceUtils.getString(getContext(), R.string.attachment_type_photo);
        mTypeAudioText = ResourceUtils.getString(getContext(), R.string.attachment_type_audio);
        mTypeVideoText = ResourceUtils.getString(getContext(), R.string.attachment_type_video);
        mAttachmentTypeMap.put(mTypePhotoText, TYPE_CHOOSE_IMG);
        mAttachmentTypeMap.put(mTypeAudioText, TYPE_RECORD_AUDIO);
        mAttachmentTypeMap.put(mTypeVideoText, TYPE_RECORD_VIDEO);

        mActionItems = new ArrayList<>();
        // The photo entry is offered only when images are allowed at all; audio and video are
        // always added here and are filtered by their caps only in setActionItems.
        if (getMaxAllowImgCount() > 0) {
            mActionItems.add(mTypePhotoText);
        }
        mActionItems.add(mTypeAudioText);
        mActionItems.add(mTypeVideoText);
        // Fresh empty lists mean all audio and video counts start at zero.
        mAudioFileList = new ArrayList<>();
        mAudioUrlList = new ArrayList<>();

        mVideoFileList = new ArrayList<>();
        mVideoUrlList = new ArrayList<>();
    }

    /**
     * 注册音频处理代理
     */
    public void registerProxy(IAudioAttachmentProxy proxy) {
        mAudioAttachmentProxy = proxy;
    }

    /**
     * 注册视频处理代理
     */
    public void registerProxy(IVideoAttachmentProxy proxy) {
        mVideoAttachmentProxy = proxy;
    }


    @Override
    public void onClick(View v) {
        // Handles two kinds of clicks: the add tile, and any content tile carrying an image_view
        // tag; the two checks are separate ifs.
        int viewId = v.getId();
        if (viewId == R.id.iv_add_picture) {
            // Total cap check first: with max 3 and 3 tiles shown, only the toast appears and no
            // sheet opens.
            if (getCurrentShownAttachmentCount() < mMaxAttachmentCount) {
                // With a single action item the sheet is skipped and that action runs directly;
                // with none, nothing happens.
                if (mActionItems.size() == 1) {
                    onActionSheetItemClick(0, mActionItems.get(0));
                } else if (mActionItems.size() > 1) {
                    String title = "请选择附件类型";
                    DialogUtils.showActionSheetDialog(getContext(), mActionItems, title, null, this);
                }
            } else {
                ToastUtils.showToast(getContext(), "附件数量超过最大数量限制");
            }
        }
        // Content tiles are recognised by their image_view tag rather than by id, so picture,
        // audio and video tiles all go through handlePictureClick.
        if (v.getTag(R.id.image_view) != null) {
            handlePictureClick(v);
        }
    }

    @Override
    public void onActionSheetItemClick(int position, String item) {
        // The chosen label is looked up in mAttachmentTypeMap, which is why labels in mActionItems
        // must also be keys in that map.
        int type = mAttachmentTypeMap.get(item);
        switch (type) {
            case TYPE_CHOOSE_IMG:
                chooseImage();
                break;
            case TYPE_RECORD_AUDIO:
                recordAudio();
                break;
            case TYPE_RECORD_VIDEO:
                recordVideo();
                break;
            default:
                break;
        }
    }

    /**
     * 调用图片选择
     */
    @Override
    public void chooseImage() {
        // A cap of zero makes this a silent no-op. Otherwise the per-type limit is checked before
        // the total: with total 3, images 3, 1 image and 2 audio shown, the image count 1 passes
        // but the total 3 >= 3 gives the attachment toast.
        if (getMaxAllowImgCount() > 0) {
            if (getCurrentShownImageCount() >= getMaxAllowImgCount()) {
                ToastUtils.showToast(getContext(), "最多可以添加" + getMaxAllowImgCount() + "张图片");
            } else if (getCurrentShownAttachmentCount() >= getMaxAttachmentCount()) {
                ToastUtils.showToast(getContext(), "最多可以添加" + getMaxAttachmentCount() + "个附件");
            } else {
                gotoImageSelectDelay();
            }
        }
    }

    /**
     * 调用录音
     */
    public void recordAudio() {
        // Same two-step check as chooseImage, with the audio cap and audio count; with max audio 2
        // and 2 recordings shown, the audio toast fires even if the total still has room.
        if (getMaxAllowAudioCount() > 0) {
            if (getCurrentShownAudioCount() >= getMaxAllowAudioCount()) {
                ToastUtils.showToast(getContext(), "最多可以添加" + getMaxAllowAudioCount() + "个录音");
            } else if (getCurrentShownAttachmentCount() >= getMaxAttachmentCount()) {
                ToastUtils.showToast(getContext(), "最多可以添加" + getMaxAttachmentCount() + "个附件");
            } else {
                gotoAudioRecordDelay();
            }
        }
    }

    /**
     * 录制视频
     */
    public void recordVideo() {
        // Same two-step check for video against getMaxAllowVideoCount and
        // getCurrentShownVideoCount.
        if (getMaxAllowVideoCount() > 0) {
            if (getCurrentShownVideoCount() >= getMaxAllowVideoCount()) {
                ToastUtils.showToast(getContext(), "最多可以添加" + getMaxAllowVideoCount() + "个视频");
            } else if (getCurrentShownAttachmentCount() >= getMaxAttachmentCount()) {
                ToastUtils.showToast(getContext(), "最多可以添加" + getMaxAttachmentCount() + "个附件");
            } else {
                gotoVideoRecordDelay();
            }
        }
    }

    /**
     * 延迟执行选择图片动作
     */
    private void gotoImageSelectDelay() {
        // With an attachment view, the selector launch and hideDeleteIcon are posted 200 ms later
        // on that view's handler. Without one, both run at once, using the delayed variant of
        // delete-icon hiding.
        if (mAttachmentView != null) {
            mAttachmentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoImageSelect();
                    hideDeleteIcon();
                }
            }, 200);
        } else {
            gotoImageSelect();
            hideDeleteIconDelay();
        }
    }

    /**
     * 延迟执行音频录制动作
     */
    private void gotoAudioRecordDelay() {
        // Same posting pattern as gotoImageSelectDelay, with a 200 ms delay before the audio
        // recorder is launched.
        if (mAttachmentView != null) {
            mAttachmentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoAudioRecord();
                    hideDeleteIcon();
                }
            }, 200);
        } else {
            gotoAudioRecord();
            hideDeleteIconDelay();
        }
    }


    /**
     * 录制语音
     */
    private void gotoAudioRecord() {
        // Nothing happens without an audio proxy. The save directory is created if missing, then
        // the proxy gets the directory, max and min time in milliseconds, the request code and the
        // record type; the result is expected back through onAudioRecordResult.
        if (mAudioAttachmentProxy != null) {
            if (!new File(mAudioSaveDir).exists()) {
                new File(mAudioSaveDir).mkdirs();
            }
            mAudioAttachmentProxy.gotoAudioRecord(mAudioSaveDir, mMaxAudioTime, mMinAudioTime, mRequestCodeRecordAudio, mAudioRecordType);
        }
    }

    /**
     * 延迟执行视频录制动作
     */
    private void gotoVideoRecordDelay() {
        // Uses a 300 ms delay instead of 200. mRecordVideoBySysCamera is read when the runnable
        // runs, not when it is posted.
        if (mAttachmentView != null) {
            mAttachmentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRecordVideoBySysCamera) {
                        gotoVideoRecordBySystemCamera();
                    } else {
                        gotoVideoRecord();
                    }
                    hideDeleteIcon();
                }
            }, 300);
        } else {
            if (mRecordVideoBySysCamera) {
                gotoVideoRecordBySystemCamera();
            } else {
                gotoVideoRecord();
            }
            hideDeleteIconDelay();
        }
    }

    /**
     * 调用拍摄视频
     */
    private void gotoVideoRecord() {
        // Requires both a video proxy and a non-null save directory; the proxy gets max and min
        // time, the directory and the request code.
        if (mVideoAttachmentProxy != null && mVideoSaveDir != null) {
            if (!new File(mVideoSaveDir).exists()) {
                new File(mVideoSaveDir).mkdirs();
            }
            mVideoAttachmentProxy.gotoVideoRecord(mMaxVideoTime, mMinVideoTime, mVideoSaveDir, mRequestCodeRecordVideo);
        }
    }

    /**
     * 调用系统相机拍摄视频
     */
    private void gotoVideoRecordBySystemCamera() {
        if (mVideoAttachmentProxy != null && mVideoSaveDir != null) {
            if (!new File(mVideoSaveDir).exists()) {
                new File(mVideoSaveDir).mkdirs();
            }
            // The name is the directory string plus the current time in milliseconds plus ".mp4",
            // with no separator added: "/cache/video/" and 12345 give "/cache/video/12345.mp4".
            // Only the maximum time is passed on this path, not the minimum.
            String saveFile = mVideoSaveDir + System.currentTimeMillis() + ".mp4";
            mVideoAttachmentProxy.gotoVideoRecordBySystemCamera(mMaxVideoTime, saveFile, mRequestCodeRecordVideo);
        }
    }

    /**
     * 播放音频
     */
    public void gotoPlayAudio(String path) {
        // Plays a local path or network URL through the audio proxy; without a proxy the click
        // does nothing.
        if (mAudioAttachmentProxy != null) {
            mAudioAttachmentProxy.gotoPlayAudio(path);
        }
    }

    /**
     * 播放视频
     */
    public void gotoPlayVideo(String path, View view) {
        if (mVideoAttachmentProxy != null) {
            // The second argument is always null here; the tapped view is passed as the third.
            mVideoAttachmentProxy.gotoPlayVideo(path, null, view);
        }
    }

    @Override
    protected void handlePictureClick(View v) {
        // Picture handling runs first for every tile; the audio and video branches below only act
        // when the image_view tag is TAG_AUDIO or TAG_VIDEO.
        super.handlePictureClick(v);
        Object ivTag = v.getTag(R.id.image_view);
        if (ivTag.equals(TAG_AUDIO)) {
            // image_view_tag2 tells local from network; a tile without it is ignored.
            // image_view_tag holds the path or URL, and image_view_tag3 the id, which this class
            // sets only in the online-list methods.
            String imageTag2 = (String) v.getTag(R.id.image_view_tag2);
            if (imageTag2 != null) {
                if (imageTag2.equals(TAG_AUDIO_LOCAL)) {//本地文件
                    String path = (String) v.getTag(R.id.image_view_tag);
                    if (mOnAudioItemClickListener != null) {
                        String id = (String) v.getTag(R.id.image_view_tag3);
                        // A listener returning true has handled the click itself; returning false
                        // falls back to proxy playback, exactly as when no listener is set.
                        if (!mOnAudioItemClickListener.onAudioItemClicked(id, path)) {
                            gotoPlayAudio(path);
                        }
                    } else {
                        gotoPlayAudio(path);
                    }
                } else if (imageTag2.equals(TAG_AUDIO_NET)) {//服务器文件
                    String url = (String) v.getTag(R.id.image_view_tag);
                    if (mOnAudioItemClickListener != null) {
                        String id = (String) v.getTag(R.id.image_view_tag3);
                        if (!mOnAudioItemClickListener.onAudioItemClicked(id, url)) {
                            gotoPlayAudio(url);
                        }
                    } else {
                        gotoPlayAudio(url);
                    }
                }
            }
        } else if (ivTag.equals(TAG_VIDEO)) {
            // Mirrors the audio branch with the video listener and gotoPlayVideo, which also
            // receives the tapped view.
            String imageTag2 = (String) v.getTag(R.id.image_view_tag2);
            if (imageTag2 != null) {
                if (imageTag2.equals(TAG_VIDEO_LOCAL)) {//本地文件
                    String path = (String) v.getTag(R.id.image_view_tag);
                    if (mOnVideoItemClickListener != null) {
                        String id = (String) v.getTag(R.id.image_view_tag3);
                        if (!mOnVideoItemClickListener.onVideoItemClicked(id, path)) {
                            gotoPlayVideo(path, v);
                        }
                    } else {
                        gotoPlayVideo(path, v);
                    }
                } else if (imageTag2.equals(TAG_VIDEO_NET)) {//服务器文件
                    String url = (String) v.getTag(R.id.image_view_tag);
                    if (mOnVideoItemClickListener != null) {
                        String id = (String) v.getTag(R.id.image_view_tag3);
                        if (!mOnVideoItemClickListener.onVideoItemClicked(id, url)) {
                            gotoPlayVideo(url, v);
                        }
                    } else {
                        gotoPlayVideo(url, v);
                    }
                }
            }
        }
    }

    @Override
    public void onAudioRecordResult(File audioFile, int timeOfSecond, int afterRecordType) {
        // Missing, null or zero-length files are ignored. The record length and type arguments are
        // not used here.
        if (audioFile != null && audioFile.exists() && audioFile.length() > 0) {
            // The path is added before the check so the total includes it; if that pushes the
            // total past the cap, say 6 > 5, it is removed again and no tile is built.
            mAudioFileList.add(audioFile.getPath());
            if (getCurrentShownAttachmentCount() > getMaxAttachmentCount()) {
                mAudioFileList.remove(audioFile.getPath());
            } else {
                // Audio tiles use a fixed icon with the background cleared, and are tagged as
                // local audio so clicks play the file and deletes remove it from mAudioFileList.
                DelImageWrapLayout delImageWrapLayout = getDelImageWrapLayout();
                delImageWrapLayout.setEnableDelete(mEnableDelete);
                ImageView imageView = delImageWrapLayout.getImageView();
                ResourceUtils.setBackground(imageView, null);
                imageView.setImageResource(R.drawable.ic_mp3);
                imageView.setTag(R.id.image_view, TAG_AUDIO);
                imageView.setTag(R.id.image_view_tag, audioFile.getPath());
                imageView.setTag(R.id.image_view_tag2, TAG_AUDIO_LOCAL);
                imageView.setOnClickListener(this);
                if (mEnableDelete) {
                    delImageWrapLayout.setDeleteIconClickListener(this);
                    delImageWrapLayout.setOnImageLongClickListener(this);
                }
                // The new tile is passed to checkIfReachMaxCount after all tags and listeners are
                // set.
                checkIfReachMaxCount(delImageWrapLayout);
            }
        }
    }

    @Override
    public void onVideoRecordResult(String videoFilePath, Bitmap smallScreenshotBitmap, String selectedVideoPath, int afterRecordType) {
        // Same add-then-check-cap pattern as onAudioRecordResult, applied to mVideoFileList; a
        // null, missing or empty file is ignored. selectedVideoPath and afterRecordType are not
        // used here.
        if (videoFilePath != null) {
            File videoFile = new File(videoFilePath);
            if (videoFile.exists() && videoFile.length() > 0) {
                mVideoFileList.add(videoFilePath);
                if (getCurrentShownAttachmentCount() > getMaxAttachmentCount()) {
                    mVideoFileList.remove(videoFilePath);
                } else {
                    DelImageWrapLayout delImageWrapLayout = getDelImageWrapLayout();
                    delImageWrapLayout.setEnableDelete(mEnableDelete);
                    ImageView imageView = delImageWrapLayout.getImageView();
                    // A supplied screenshot becomes the thumbnail with a small play icon on top;
                    // without one the generic video icon is shown with no background.
                    if (smallScreenshotBitmap != null) {
                        imageView.setImageBitmap(smallScreenshotBitmap);
                        delImageWrapLayout.addSmallPlayIconOnImg();
                    } else {
                        ResourceUtils.setBackground(imageView, null);
                        imageView.setImageResource(R.drawable.ic_mp4);
                    }
                    imageView.setTag(R.id.image_view, TAG_VIDEO);
                    imageView.setTag(R.id.image_view_tag, videoFilePath);
                    imageView.setTag(R.id.image_view_tag2, TAG_VIDEO_LOCAL);
                    imageView.setOnClickListener(this);
                    if (mEnableDelete) {
                        delImageWrapLayout.setDeleteIconClickListener(this);
                        delImageWrapLayout.setOnImageLongClickListener(this);
                    }
                    checkIfReachMaxCount(delImageWrapLayout);
                }
            }
        }
    }

    @Override
    public void onImageSelectCompressResult(List<String> localImagesPath, int afterCompressAction) {
        // Delegates unchanged to the picture helper.
        super.onImageSelectCompressResult(localImagesPath, afterCompressAction);
    }

    /**
     * 显示网络音频文件列表
     */
    public void showOnlineAudioFiles(StringHashMap audioUrlMap) {
        // A null or empty map leaves current network audio untouched. Otherwise the old URL list
        // and old network-audio tiles are cleared first, so each call replaces the previous set
        // instead of adding to it.
        if (audioUrlMap != null && !audioUrlMap.isEmpty()) {
            mAudioUrlList.clear();
            clearOnlineMediaDelWrapImage(TAG_AUDIO, TAG_AUDIO_NET);
            // URLs are copied in from the map's value list while tiles are built from its key
            // list, so getCurrentShownAudioCount counts the URLs and each tile keeps its id in
            // image_view_tag3. No cap check is made for network items.
            mAudioUrlList.addAll(audioUrlMap.getValueList());
            // If the call returns true, setAddImageView is called once after the loop, after the
            // new tiles have been added.
            boolean isFirstChildAddImage = mAttachmentView.removeLastIfAddImageView();
            for (String id : audioUrlMap.getKeyList()) {
                String url = audioUrlMap.get(id);
                DelImageWrapLayout delImageWrapLayout = getDelImageWrapLayout();
                delImageWrapLayout.setEnableDelete(mEnableDelete);
                ImageView imageView = delImageWrapLayout.getImageView();
                ResourceUtils.setBackground(imageView, null);
                imageView.setImageResource(R.drawable.ic_mp3);
                imageView.setTag(R.id.image_view, TAG_AUDIO);
                imageView.setTag(R.id.image_view_tag, url);
                imageView.setTag(R.id.image_view_tag2, TAG_AUDIO_NET);
                imageView.setTag(R.id.image_view_tag3, id);
                imageView.setOnClickListener(this);
                // Tiles are added straight to the attachment view here, not through
                // checkIfReachMaxCount as local results are.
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
    }

    /**
     * 显示本地音频文件列表
     */
    public void showLocalAudioFiles(List<String> filePathList) {
        // Each path goes through onAudioRecordResult, so missing or empty files are skipped and
        // paths beyond the total cap are dropped without a message.
        if (filePathList != null && filePathList.size() != 0) {
            for (String afp : filePathList) {
                onAudioRecordResult(new File(afp), 0, 0);
            }
        }
    }

    /**
     * 显示网络视频文件列表
     */
    public void showOnlineVideoFiles(StringHashMap vodeoUrlMap) {
        // Same replace-then-rebuild flow as showOnlineAudioFiles, except the thumbnail is loaded
        // from the URL by loadVideoThumb instead of a fixed icon.
        if (vodeoUrlMap != null && !vodeoUrlMap.isEmpty()) {
            mVideoUrlList.clear();
            clearOnlineMediaDelWrapImage(TAG_VIDEO, TAG_VIDEO_NET);
            mVideoUrlList.addAll(vodeoUrlMap.getValueList());
            boolean isFirstChildAddImage = mAttachmentView.removeLastIfAddImageView();
            for (String id : vodeoUrlMap.getKeyList()) {
                String url = vodeoUrlMap.get(id);
                DelImageWrapLayout delImageWrapLayout = getDelImageWrapLayout();
                delImageWrapLayout.setEnableDelete(mEnableDelete);
                ImageView imageView = delImageWrapLayout.getImageView();
                ResourceUtils.setBackground(imageView, null);
                loadVideoThumb(url, imageView,delImageWrapLayout);
                imageView.setTag(R.id.image_view, TAG_VIDEO);
                imageView.setTag(R.id.image_view_tag, url);
                imageView.setTag(R.id.image_view_tag2, TAG_VIDEO_NET);
                imageView.setTag(R.id.image_view_tag3, id);
                imageView.setOnClickListener(this);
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
    }

    /**
     * 显示本地视频文件
     */
    public void showLocalVideoFile(String videoFilePath, Bitmap snapshoot) {
        // Skips null or empty paths, then follows the same path as a fresh recording, including
        // the cap check.
        if (!TextUtils.isEmpty(videoFilePath)) {
            onVideoRecordResult(videoFilePath, snapshoot, null, 0);
        }
    }

    /**
     * 显示本地视频文件列表
     */
    public void showLocalVideoFiles(List<String> videoFilePathList, List<Bitmap> snapshootList) {
        // Screenshots are paired with paths by index: with 3 paths and 2 bitmaps, the third video
        // gets null and shows the generic icon. A null or empty screenshot list takes the second
        // loop with no thumbnails at all.
        if (videoFilePathList != null && videoFilePathList.size() != 0) {
            boolean hasShot = false;
            if (snapshootList != null && snapshootList.size() > 0) {
                hasShot = true;
            }
            if (hasShot) {
                for (int i = 0; i < videoFilePathList.size(); i++) {
                    Bitmap sp = null;
                    if (i < snapshootList.size()) {
                        sp = snapshootList.get(i);
                    }
                    showLocalVideoFile(videoFilePathList.get(i), sp);
                }
            } else {
                for (String vfp : videoFilePathList) {
                    showLocalVideoFile(vfp, null);
                }
            }

        }
    }

    protected void loadVideoThumb(String url, final ImageView imageView, final DelImageWrapLayout delImageWrapLayout) {
        // Glide's frame option is in microseconds, so 1000000 takes the frame at one second into
        // the video. Center crop and the video icon as placeholder apply while it loads.
        Glide.with(getContext())
                .setDefaultRequestOptions(new RequestOptions()
                        .frame(1000000)
                        .centerCrop()
                        .placeholder(R.drawable.ic_mp4))
                .load(getGlideUrl(url))
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning true marks the failure as handled, so Glide does not apply its
                        // own error handling to the target; the background is cleared and the
                        // placeholder icon stays.
                        ResourceUtils.setBackground(imageView, null);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide set the frame into the view as usual; the
                        // border background and play icon are added only once a frame has loaded.
                        imageView.setBackgroundResource(R.drawable.bg_img_border);
                        delImageWrapLayout.addSmallPlayIconOnImg();
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 删除确认
     */
    @Override
    protected void onDeleteConfirmed(ImageView contentImage, DelImageWrapLayout delLayout) {
        // The superclass handles picture tiles first; the checks below act only on audio and video
        // tiles and skip tiles without a kind tag.
        super.onDeleteConfirmed(contentImage, delLayout);
        if (contentImage != null) {
            Object tag = contentImage.getTag(R.id.image_view);
            if (tag != null) {
                String ivTag = (String) tag;
                if (TAG_AUDIO.equals(ivTag)) {
                    String imageTag2 = (String) contentImage.getTag(R.id.image_view_tag2);
                    if (imageTag2 != null) {
                        if (imageTag2.equals(TAG_AUDIO_LOCAL)) {//本地文件
                            // Local audio is removed from mAudioFileList and its tile removed from
                            // the view, which updates the counts at once.
                            deleteLocalFilePath(mAudioFileList, contentImage, delLayout);
                        } else if (imageTag2.equals(TAG_AUDIO_NET)) {//服务器文件
                            String url = (String) contentImage.getTag(R.id.image_view_tag);
                            String id = (String) contentImage.getTag(R.id.image_view_tag3);
                            // Network audio is not removed here: the delete listener is only told,
                            // with URL, id and the audio request code, and only when both tags are
                            // non-empty, a listener exists and deletion is enabled.
                            if (!TextUtils.isEmpty(url)
                                    && !TextUtils.isEmpty(id)
                                    && mDeleteNetAttachmentListener != null
                                    && mEnableDelete) {
                                mDeleteNetAttachmentListener.onAttachmentDeleteClicked(url, id, getAudioRequestCode());
                            }
                        }
                    }
                } else if (TAG_VIDEO.equals(ivTag)) {
                    String imageTag2 = (String) contentImage.getTag(R.id.image_view_tag2);
                    if (imageTag2 != null) {
                        if (imageTag2.equals(TAG_VIDEO_LOCAL)) {//本地文件
                            deleteLocalFilePath(mVideoFileList, contentImage, delLayout);
                        } else if (imageTag2.equals(TAG_VIDEO_NET)) {//服务器文件
                            String url = (String) contentImage.getTag(R.id.image_view_tag);
                            String id = (String) contentImage.getTag(R.id.image_view_tag3);
                            if (!TextUtils.isEmpty(url)
                                    && !TextUtils.isEmpty(id)
                                    && mDeleteNetAttachmentListener != null
                                    && mEnableDelete) {
                                // The video request code lets the listener tell a video delete
                                // from an audio delete for the same kind of callback.
                                mDeleteNetAttachmentListener.onAttachmentDeleteClicked(url, id, getVideoRequestCode());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 删除本地文件路径，并从列表中删除
     */
    protected void deleteLocalFilePath(final List<String> localFileList, final ImageView contentImage, final DelImageWrapLayout delLayout) {

        // The count is taken before removal to detect leaving a full strip: with max 5 and 5
        // shown, deleting one calls setAddImageView.
        int countBeforeDel = getCurrentShownAttachmentCount();
        String path = (String) contentImage.getTag(R.id.image_view_tag);
        // The tile is only removed if its path is in the given list; a path not found leaves both
        // the list and the view unchanged.
        if (localFileList.contains(path)) {
            localFileList.remove(path);
            mAttachmentView.removeDelWrapImage(delLayout);
        }
        if (countBeforeDel == getMaxAttachmentCount()) {
            setAddImageView();
        }
    }

    @Override
    public int getMaxAttachmentCount() {
        return mMaxAttachmentCount;
    }

    @Override
    public int getCurrentShownAttachmentCount() {
        // Adds the image count from the superclass to the audio and video counts, each of which
        // sums its local and network lists; every cap check in this class reads this total.
        return getCurrentShownImageCount() + getCurrentShownAudioCount() + getCurrentShownVideoCount();
    }

    /**
     * 返回当前录音数
     */
    public int getCurrentShownAudioCount() {
        return mAudioFileList.size() + mAudioUrlList.size();
    }

    /**
     * 返回当前视频数
     */
    public int getCurrentShownVideoCount() {
        return mVideoFileList.size() + mVideoUrlList.size();
    }

    /**
     * 返回本地音频文件列表
     */
    public List<String> getLocalAudioPathList() {
        // Returns the internal list itself, so changes made by the caller change the audio count.
        return mAudioFileList;
    }

    /**
     * 返回本地视频文件列表
     */
    public List<String> getLocalVideoPathList() {
        // Also the internal list; changing it changes getCurrentShownVideoCount.
        return mVideoFileList;
    }

    /**
     * 返回本地音频File列表
     */
    public List<File> getLocalAudioFileList() {
        // Builds new File objects for each stored path; network URLs are not included.
        List<File> fileList = new ArrayList<>();
        if (mAudioFileList.size() > 0) {
            for (String path : mAudioFileList) {
                fileList.add(new File(path));
            }
        }
        return fileList;
    }

    /**
     * 返回本地视频File列表
     */
    public List<File> getLocalVideoFileList() {
        List<File> fileList = new ArrayList<>();
        if (mVideoFileList.size() > 0) {
            for (String path : mVideoFileList) {
                fileList.add(new File(path));
            }
        }
        return fileList;
    }

    /**
     * 返回本地所有附件File列表
     */
    public List<File> getAllAttachmentFileList() {
        // Local files only, ordered images first, then audio, then video.
        List<File> fileList = new ArrayList<>();
        fileList.addAll(getLocalImageFileList());
        fileList.addAll(getLocalAudioFileList());
        fileList.addAll(getLocalVideoFileList());

        return fileList;
    }

    /**
     * 设置拍摄音频请求代码
     */
    public MediaAttachHelper setRequestCodeRecordAudio(int requestCode) {
        // Returns this so setters can be chained; the new code is used by later recordings and by
        // network audio delete callbacks.
        mRequestCodeRecordAudio = requestCode;
        return this;
    }

    /**
     * 设置拍摄视频请求代码
     */
    public MediaAttachHelper setRequestCodeRecordVideo(int requestCode) {
        mRequestCodeRecordVideo = requestCode;
        return this;
    }

    /**
     * 返回拍摄音频请求代码
     */
    public int getAudioRequestCode() {
        return mRequestCodeRecordAudio;
    }

    /**
     * 返回拍摄视频请求代码
     */
    public int getVideoRequestCode() {
        return mRequestCodeRecordVideo;
    }

    /**
     * Time setters take milliseconds and are read each time a recording starts, so they may be
     * changed between recordings.
     */
    public MediaAttachHelper setMaxRecordVideoTime(int maxRecordTime) {
        this.mMaxVideoTime = maxRecordTime;
        return this;
    }

    public MediaAttachHelper setMinRecordVideoTime(int minRecordTime) {
        this.mMinVideoTime = minRecordTime;
        return this;
    }

    public MediaAttachHelper setMaxRecordAudioTime(int maxRecordTime) {
        this.mMaxAudioTime = maxRecordTime;
        return this;
    }

    public MediaAttachHelper setMinRecordAudioTime(int minRecordTime) {
        this.mMinAudioTime = minRecordTime;
        return this;
    }

    /**
     * Read when video recording starts; the system camera path appends the file name directly, so
     * the value should end with a separator.
     */
    public MediaAttachHelper setVideoSaveDir(String videoPath) {
        mVideoSaveDir = videoPath;
        return this;
    }

    /**
     * Created on demand by gotoAudioRecord if it does not exist.
     */
    public MediaAttachHelper setAudioSaveDir(String audioPath) {
        mAudioSaveDir = audioPath;
        return this;
    }

    /**
     * 是否直接调用系统相机录制视频
     */
    public MediaAttachHelper setRecordVideoBySysCamera(boolean recordVideoBySysCamera) {
        // Read inside the posted runnable, so a change made less than 300 ms after the add tap
        // still takes effect.
        this.mRecordVideoBySysCamera = recordVideoBySysCamera;
        return this;
    }

    /**
     * 设置录音类型
     */
    public MediaAttachHelper setAudioRecordType(int audioRecordType) {
        this.mAudioRecordType = audioRecordType;
        return this;
    }

    /**
     * 设置操作项
     * 注意：1、当最大显示图片数为零时，图片操作不可用。
     * 2、当音频数为零时音频操作不可用。
     * 3、当视频数为零时视频操作不可用。
     *
     * @param actionType 支持的附件操作类型
     */
    public void setActionItems(List<Integer> actionType) {
        // A null or empty list keeps the current items. Otherwise both collections are rebuilt in
        // the given order; types whose cap is zero and unknown codes are dropped. Example: [IMG,
        // VIDEO] with video cap 0 leaves only the photo item, so the add tile opens the image
        // selector with no sheet. Call it after setting the per-type caps, since their current
        // values are checked.
        if (actionType != null && actionType.size() > 0) {
            mAttachmentTypeMap.clear();
            mActionItems.clear();
            String typeStr;
            for (Integer type : actionType) {
                typeStr = null;
                switch (type) {
                    case TYPE_CHOOSE_IMG:
                        if (getMaxAllowImgCount() > 0) {
                            typeStr = mTypePhotoText;
                        }
                        break;
                    case TYPE_RECORD_AUDIO:
                        if (getMaxAllowAudioCount() > 0) {
                            typeStr = mTypeAudioText;
                        }
                        break;
                    case TYPE_RECORD_VIDEO:
                        if (getMaxAllowVideoCount() > 0) {
                            typeStr = mTypeVideoText;
                        }
                        break;
                    default:
                        break;
                }
                if (typeStr != null) {
                    mAttachmentTypeMap.put(typeStr, type);
                    mActionItems.add(typeStr);
                }
            }
        }
    }

    /**
     * Replaces any previous audio click listener; null restores default playback.
     */
    public void setOnAudioItemCickListener(OnAudioItemClickListener listener) {
        mOnAudioItemClickListener = listener;
    }

    public void setOnVideoItemClickListener(OnVideoItemClickListener listener) {
        mOnVideoItemClickListener = listener;
    }

    /**
     * 设置最大附件数
     *
     * @param maxAttachmentCount 最大附件数
     */
    @Override
    public MediaAttachHelper setMaxAttachmentCount(int maxAttachmentCount) {
        // Only the total changes: per-type caps already clamped to an older total are not clamped
        // again.
        this.mMaxAttachmentCount = maxAttachmentCount;
        return this;
    }

    /**
     * 设置允许的最大图片数
     * 注意：如果最大图片数比最大附件数大，则图片上限为最大附件数。
     *
     * @param maxAllowImgCount 最大图片数
     */
    @Override
    public MediaAttachHelper setMaxAllowImgCount(int maxAllowImgCount) {
        // Clamped to the total at call time: with total 9, asking for 12 stores 9. Setting the
        // total afterwards does not redo this clamp.
        super.setMaxAllowImgCount(maxAllowImgCount > mMaxAttachmentCount ? mMaxAttachmentCount : maxAllowImgCount);
        return this;
    }

    /**
     * 设置允许的最大音频数
     * 注意：如果最大音频数比最大附件数大，则音频上限为最大附件数。
     * 当音频数为零时音频操作不可用。
     *
     * @param maxAllowAudioCount 最大音频数
     */
    public MediaAttachHelper setMaxAllowAudioCount(int maxAllowAudioCount) {
        // Same clamp as the image cap: with total 4, a request of 6 stores 4. Zero turns off the
        // audio action in recordAudio and setActionItems.
        this.mMaxAudioCount = maxAllowAudioCount > mMaxAttachmentCount ? mMaxAttachmentCount : maxAllowAudioCount;
        return this;
    }

    /**
     * 设置允许的最大视频数
     * 注意：如果最大视频数比最大附件数大，则视频上限为最大附件数。
     * 当视频数为零时视频操作不可用。
     *
     * @param maxAllowVideoCount 最大视频数
     */
    public MediaAttachHelper setMaxAllowVideoCount(int maxAllowVideoCount) {
        // Clamped the same way; zero turns off the video action.
        this.mMaxVideoCount = maxAllowVideoCount > mMaxAttachmentCount ? mMaxAttachmentCount : maxAllowVideoCount;
        return this;
    }

    /**
     * 返回允许的最大音频数
     */
    public int getMaxAllowAudioCount() {
        return mMaxAudioCount;
    }

    /**
     * 返回允许的最大视频数
     */
    public int getMaxAllowVideoCount() {
        return mMaxVideoCount;
    }

    /**
     * 删除已删掉的网络加载文件
     */
    @Override
    protected void removeDeletedUrl(String url) {
        // A URL is removed from both media lists because the caller does not say which kind it
        // was; removing a URL not in a list leaves that list unchanged.
        super.removeDeletedUrl(url);
        mAudioUrlList.remove(url);//音频
        mVideoUrlList.remove(url);//视频
    }

    /**
     * Returning true means the listener has handled the tap; false lets the helper play the clip
     * through the audio proxy. The id is null unless the tile came from showOnlineAudioFiles.
     */
    public interface OnAudioItemClickListener {
        /**
         * 音频条目点击事件
         */
        boolean onAudioItemClicked(String clickedId, String audioPath);
    }

    /**
     * Same contract as the audio listener: true handles the tap, false falls back to gotoPlayVideo
     * with the tapped view.
     */
    public interface OnVideoItemClickListener {
        /**
         * 视频条目点击事件
         */
        boolean onVideoItemClicked(String clickedId, String videoPath);
    }

}
