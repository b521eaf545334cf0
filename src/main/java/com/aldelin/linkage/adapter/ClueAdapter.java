/*
 * Binds clue items to rows of the item_clue layout and plays a row's first voice attachment in
 * place. convert fills each row's views and wires its clickable children to handlers obtained from
 * the onItemChildViewClickListener, so that listener must be set before the first row binds.
 * Playback state lives in three shared fields: remoteSoundPlayer, mPlayerHolder (the row that
 * shows progress) and mHandler, which runs mProgressChecker about once per second while playing
 * and mReleasePlayer when the player stops or fails. releasePlayer resets all of it and is reached
 * from a second tap on the same clip, from starting another clip, from the playing row detaching
 * and from the player callbacks.
 */
package com.aldelin.linkage.adapter;

import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.AttachFile;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.media.RemoteSoundPlayer;
import com.aldelin.linkage.preview.NineGridViewClickAdapter;
import com.aldelin.linkage.ui.fragment.DataCenterClueFragment;
import com.aldelin.linkage.ui.fragment.SquareBaseListFragment;
import com.aldelin.linkage.util.AppTextUtils;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.ninegrid.ImageInfo;
import com.aldelin.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;

public class ClueAdapter extends SimpleBaseQuickAdapter<InformationVo> {

    /**
     * Class the adapter was created for; DataCenterClueFragment shows the organisation address row
     * and hides the operation row, and any other value does the reverse.
     */
    public Class<?> mClazz;

    private onItemChildViewClickListener mOnItemChildViewClickListener;

    /**
     * Padding strings put in front of the content text, built once on the first bind from the
     * content view and three dimension offsets, then reused for every row.
     */
    private String themeHeader;
    private String hotHeader;
    private String hotThemeHeader;


    /**
     * Compared with SquareBaseListFragment.LIST_TYPE_MINE in convert to decide whose certification
     * drives the v_icon badge.
     */
    private int listType;
    /**
     * Made with the no-argument constructor, so it posts to the looper of the thread that builds
     * the adapter; progress ticks and releases run there.
     */
    private final Handler mHandler = new Handler();
    /**
     * Row whose play button, progress bar and time text show the current playback; it is non-null
     * only while remoteSoundPlayer is also set, because playVoice creates the player before
     * assigning it and releasePlayer clears it first.
     */
    private BaseViewHolder mPlayerHolder;


    public ClueAdapter(List<InformationVo> data, int listType, Class<?> clazz) {
        super(R.layout.item_clue, data);
        this.listType = listType;
        this.mClazz = clazz;
    }

    @Override
    protected void convert(BaseViewHolder helper, InformationVo informationVo) {
        Information information = informationVo.information;
        View mFloorView = helper.getView(R.id.floor_view);
        View mAddressRl = helper.getView(R.id.address_rl);
        View mOperationLl = helper.getView(R.id.operation_ll);
        if (mClazz == DataCenterClueFragment.class) {
            mOperationLl.setVisibility(View.GONE);
            mAddressRl.setVisibility(View.VISIBLE);
        } else {
            mOperationLl.setVisibility(View.VISIBLE);
            mAddressRl.setVisibility(View.GONE);
        }
        TextView address = (TextView) helper.getView(R.id.address);
        // Shows orgName with every "->" removed, or empty text so a recycled row does not keep the
        // previous item's address.
        if (informationVo.orgName != null) {
            address.setText(informationVo.orgName.replaceAll("->", ""));
        } else {
            address.setText("");
        }
        ImageView mImageView = (ImageView) helper.getView(R.id.tag_image);
        // The privacy tag wins: an item that is both private and unpublished shows only
        // tag_privacy.
        if (information.userShowState == Information.USER_STATE_PRIVATE) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(R.drawable.tag_privacy);
        } else if (information.showState == Information.SHOW_STATE_NOT_PUBLISH) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(R.drawable.tag_not_public);
        } else {
            mImageView.setVisibility(View.GONE);
        }
        View divider = helper.getView(R.id.divider);
        View transparent = helper.getView(R.id.transparent);
        RemoteCircleImageView user_head = helper.getView(R.id.user_head);
        ImageView v_icon = helper.getView(R.id.v_icon);
        TextView title = helper.getView(R.id.title);
        TextView content = helper.getView(R.id.content);
        TextView hostTag = helper.getView(R.id.tag_hot);
        hostTag.getPaint().setFakeBoldText(true);
        TextView tag = helper.getView(R.id.tag);
        tag.getPaint().setFakeBoldText(true);
        TextView publish_time = helper.getView(R.id.publish_time);

        TextView status = helper.getView(R.id.status);
        ImageView status_bg = helper.getView(R.id.status_bg);
        TextView official_comment = helper.getView(R.id.official_comment);
        TextView comment_num = helper.getView(R.id.comment_num);
        TextView praise_num = helper.getView(R.id.praise_num);
        //操作按钮
        View operationButton = helper.getView(R.id.operation_button);
        //声音布局
        View recordSource = helper.getView(R.id.record_source);
        //九宫格布局
        NineGridView nineGridView = (NineGridView) helper.getView(R.id.nineGrid);
        //语音播放按钮，进度条，时间
        ImageView recordPlayButton = (ImageView) helper.getView(R.id.record_sound_play);
        ProgressBar recordProgressBar = (ProgressBar) helper.getView(R.id.record_progressbar);
        TextView recordTime = (TextView) helper.getView(R.id.record_time);
        TextView fromAddressTv = (TextView) helper.getView(R.id.from_address);

        // The clickable children are tagged with this position so the listeners can find the item.
        int position = helper.getAdapterPosition();

        divider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // Rows with delState 1 get a visible overlay that takes clicks; otherwise the listener is
        // cleared as well as hidden, because the holder is recycled and would keep the last item's
        // handler.
        if (informationVo.information.delState == 1) {
            transparent.setVisibility(View.VISIBLE);
            transparent.setOnClickListener(mOnItemChildViewClickListener.onTransparentClickListener());
        } else {
            transparent.setVisibility(View.GONE);
            transparent.setOnClickListener(null);
        }
        transparent.setTag(position);
        title.setText(information.nickName);
        // Computed only once, so every later row reuses the widths derived from the first bound
        // row's content view.
        if (themeHeader == null) {
            Resources resources = mContext.getResources();
            themeHeader = AppTextUtils.getSpacesString(content, resources.getDimensionPixelOffset(R.dimen.tag_theme_space));
            hotHeader = AppTextUtils.getSpacesString(content, resources.getDimensionPixelOffset(R.dimen.tag_hot_space));
            hotThemeHeader = AppTextUtils.getSpacesString(content, resources.getDimensionPixelOffset(R.dimen.tag_hot_theme_space));
        }
        // Prefix choice: a theme with 100 or more views uses hotThemeHeader, a theme alone uses
        // themeHeader, 100 or more views alone uses hotHeader, and neither uses no prefix; for
        // example 150 views and no theme gives hotHeader plus contentText.
        hostTag.setVisibility(information.views >= 100 ? View.VISIBLE : View.GONE);
        String temp = information.views >= 100 ? hotHeader : "";
        if (TextUtils.isEmpty(informationVo.themeContentName)) {
            tag.setVisibility(View.GONE);
            content.setText(temp + information.contentText);
        } else {
            tag.setVisibility(View.VISIBLE);
            tag.setText(informationVo.themeContentName);
            tag.setTag(position);
            tag.setOnClickListener(mOnItemChildViewClickListener.onThemeClickListener());
            temp = information.views >= 100 ? hotThemeHeader : themeHeader;
            content.setText(temp + information.contentText);

        }
        publish_time.setText(ServerTimeUtils.TimeToDisplay(information.reSubmitDate));

        // Background, colour and label all come from the same state and reSubmit pair, so the
        // three stay consistent.
        status_bg.setImageResource(Information.getStateBGRes(information.state, information.reSubmit));
        status.setTextColor(ActivityCompat.getColor(mContext, Information.getStateColorRes(information.state, information.reSubmit)));
        status.setText(Information.getStateStringRes(information.state, information.reSubmit));

        official_comment.setText(mContext.getString(R.string.offical_reply_num, information.stepNum));
        comment_num.setText(String.valueOf(information.commentNum));
        praise_num.setText(String.valueOf(information.praiseNum));
        // Praise is marked selected when praiseState is non-zero, and the official reply count
        // when stepNum is above zero.
        if (informationVo.praiseState == 0) {
            praise_num.setSelected(false);
        } else {
            praise_num.setSelected(true);
        }
        if (information.stepNum <= 0) {
            official_comment.setSelected(false);
        } else {
            official_comment.setSelected(true);
        }

        // Floor, content and official comment share the item click handler, while operation,
        // praise and comment each get their own; all are tagged with the position.
        mFloorView.setTag(position);
        mFloorView.setOnClickListener(mOnItemChildViewClickListener.onItemClickListener());
        content.setTag(position);
        content.setOnClickListener(mOnItemChildViewClickListener.onItemClickListener());
        official_comment.setTag(position);
        official_comment.setOnClickListener(mOnItemChildViewClickListener.onItemClickListener());
        operationButton.setTag(position);
        operationButton.setOnClickListener(mOnItemChildViewClickListener.onOperationClickListener());
        praise_num.setTag(position);
        praise_num.setOnClickListener(mOnItemChildViewClickListener.onPraiseClickListener());
        comment_num.setTag(position);
        comment_num.setOnClickListener(mOnItemChildViewClickListener.onCommentClickListener());

        if (informationVo.publishUserHeaderUrl != null) {
            user_head.setImageUri(informationVo.publishUserHeaderUrl);
        } else {
            user_head.setImageResource(R.drawable.icon_default_user_head);
        }

        if (informationVo.certifiedType > 0) {
            v_icon.setVisibility(View.VISIBLE);
        } else {
            v_icon.setVisibility(View.GONE);
        }

        // In the mine list the current user's certifiedType overrides the item's, so the badge
        // follows the logged-in user rather than informationVo.certifiedType.
        if (listType == SquareBaseListFragment.LIST_TYPE_MINE) {
            if (App.getApplication().getUser_2().getCertifiedType() > 0) {
                v_icon.setVisibility(View.VISIBLE);
            } else {
                v_icon.setVisibility(View.GONE);
            }

        }
        // infoSource 2 and 3 each show their own source label string; any other value hides the
        // label.
        if (information.infoSource == 2) {
            fromAddressTv.setVisibility(View.VISIBLE);
            fromAddressTv.setText(R.string.from_zhengwu);
        } else if (information.infoSource == 3) {
            fromAddressTv.setVisibility(View.VISIBLE);
            fromAddressTv.setText(R.string.from_aishang);
        } else {
            fromAddressTv.setVisibility(View.GONE);
        }

        //附件加载
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        List<AttachFile> imgAttachFiles = informationVo.imgAttachFiles;
        if (imgAttachFiles != null) {
            for (AttachFile img_attachFile : imgAttachFiles) {
                ImageInfo imageinfo = new ImageInfo();
                imageinfo.setThumbnailUrl(img_attachFile.thumbnailImgUrl);
                imageinfo.setBigImageUrl(img_attachFile.physicsFullFileName);
                imageInfo.add(imageinfo);
            }
        }
        nineGridView.setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));
        // Only the first voice attachment is shown. The button is reset to idle and the progress
        // to zero on each bind, and it carries the AttachFile as its plain tag and the holder
        // under R.id.position for onVoiceClick.
        if (informationVo.voiceAttachFiles != null && informationVo.voiceAttachFiles.size() > 0) {
            AttachFile voice_attachFile = informationVo.voiceAttachFiles.get(0);
            recordSource.setVisibility(View.VISIBLE);
            recordTime.setText(voice_attachFile.whenLong);
            recordProgressBar.setProgress(0);
            recordPlayButton.setImageResource(R.drawable.record_sound_play);
            recordPlayButton.setTag(voice_attachFile);
            recordPlayButton.setTag(R.id.position, helper);
            recordPlayButton.setOnClickListener(onVoiceClick);
        } else {
            recordSource.setVisibility(View.GONE);
        }


        user_head.setOnClickListener(mOnItemChildViewClickListener.userClickListener());
        user_head.setTag(position);
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        // Stops playback when the playing row leaves the window, since its holder may next be
        // bound to another item while the ticker still writes to it.
        if (mPlayerHolder == holder) {
            releasePlayer();
        }
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        // Removing the ticker first stops it writing to a holder being cleared. The time text is
        // reset from the player's duration, so this must run before the player is released and
        // nulled.
        mHandler.removeCallbacks(mProgressChecker);
        if (mPlayerHolder != null) {
            mPlayerHolder.setText(R.id.record_time, ServerTimeUtils.MediaTimeToDisplay(remoteSoundPlayer.getDuration()));
            mPlayerHolder.setProgress(R.id.record_progressbar, 0);
            mPlayerHolder.setImageResource(R.id.record_sound_play, R.drawable.record_sound_play);
            mPlayerHolder = null;
        }
        if (remoteSoundPlayer != null) {
            remoteSoundPlayer.stop();
            remoteSoundPlayer.release();
            remoteSoundPlayer = null;
        }
    }

    /**
     * 语音播放回调
     */
    private RemoteSoundPlayer.PlayListener mPlayListener = new RemoteSoundPlayer.PlayListener() {
        // The first progress tick comes 100 ms after playback starts; mProgressChecker then
        // schedules itself.
        @Override
        public void onStart(String mediaUrl, String localFilePath) {
            //开始播放
            mHandler.postDelayed(mProgressChecker, 100);
        }

        // Stop and error both post the release instead of calling it directly, so the reset and
        // view changes run on mHandler's thread after the callback returns.
        @Override
        public void onStop(String mediaUrl) {
            mHandler.post(mReleasePlayer);
        }

        @Override
        public void onError(String mediaUrl) {
            mHandler.post(mReleasePlayer);
        }
    };
    private RemoteSoundPlayer remoteSoundPlayer;
    /**
     * Reschedules itself to land on the next whole second of playback: at position 2350 ms the
     * delay is 1000 - 350 = 650 ms. With no player or row set, setProgress returns 0 and the tick
     * repeats every 1000 ms until releasePlayer removes it.
     */
    private final Runnable mProgressChecker = new Runnable() {
        @Override
        public void run() {
            int pos = setProgress();
            int delay = 1000;
            mHandler.postDelayed(mProgressChecker, delay - (pos % delay));
        }
    };

    private final Runnable mReleasePlayer = new Runnable() {
        @Override
        public void run() {
            releasePlayer();
        }
    };


    /**
     * 播放语音时更新进度条
     *
     * @return 当前播放位置
     */
    private int setProgress() {
        // Returns 0 without touching views when nothing is playing. progress is a percentage
        // capped at 100, e.g. position 30000 of duration 60000 gives 50, and a duration of zero or
        // less leaves it 0; the time text counts down as duration minus position.
        if (mPlayerHolder == null || remoteSoundPlayer == null) {
            return 0;
        }
        mPlayerHolder.setImageResource(R.id.record_sound_play, R.drawable.record_sound_playing);
        int position = remoteSoundPlayer.getCurrentPosition();
        int duration = remoteSoundPlayer.getDuration();
        int progress = 0;
        if (duration > 0) {
            if (position >= duration) {
                progress = 100;
            } else {
                progress = position * 100 / duration;
            }
        }
        mPlayerHolder.setText(R.id.record_time, ServerTimeUtils.MediaTimeToDisplay(duration - position));
        mPlayerHolder.setProgress(R.id.record_progressbar, progress);
        return position;
    }

    /**
     * 语音播放
     */
    private void playVoice(AttachFile attachFile, BaseViewHolder helper) {
        // Releasing first keeps at most one player and one updating row; the listener is attached
        // before start so its callbacks are in place when playback begins.
        releasePlayer();
        remoteSoundPlayer = new RemoteSoundPlayer(attachFile.physicsFullFileName);
        remoteSoundPlayer.setPlayListener(mPlayListener);
        mPlayerHolder = helper;
        remoteSoundPlayer.start();
    }

    /**
     * 音频播放
     */
    private View.OnClickListener onVoiceClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AttachFile voicefile = (AttachFile) v.getTag();
            // A tap on the clip already loaded, matched by URL, stops it; any other clip replaces
            // the current player.
            if (remoteSoundPlayer != null && remoteSoundPlayer.getMediaUrl().equals(voicefile.physicsFullFileName)) {
                releasePlayer();
            } else {
                playVoice(voicefile, (BaseViewHolder) v.getTag(R.id.position));
            }
        }
    };


    public void setOnItemChildViewClickListener(onItemChildViewClickListener itemChildViewClickListener) {
        mOnItemChildViewClickListener = itemChildViewClickListener;
    }

    /**
     * Each method supplies the click handler for one child view. The views carry their adapter
     * position as the tag.
     */
    public interface onItemChildViewClickListener {

        View.OnClickListener onItemClickListener();

        View.OnClickListener onPraiseClickListener();

        View.OnClickListener onCommentClickListener();

        View.OnClickListener onOperationClickListener();

        /**
         * Used only for the overlay shown on rows whose delState is 1.
         */
        View.OnClickListener onTransparentClickListener();

        View.OnClickListener userClickListener();

        View.OnClickListener onThemeClickListener();
    }

}
