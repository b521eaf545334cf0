/*
 * Shows system messages with text, an image grid and an optional voice clip, and plays at most one
 * clip at a time. playVoice sets mPlayerHolder and remoteSoundPlayer together and releasePlayer
 * clears them together, so whenever the holder is non-null the player is too. While a clip plays,
 * a handler runnable refreshes that row's icon, remaining time and progress bar. A stop, an error,
 * a second tap on the same clip or the row leaving the window resets the row and releases the
 * player.
 */
package com.aldelin.linkage.adapter;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.SRMessageBean;
import com.aldelin.linkage.api.entity.SRMessageBeanVo;
import com.aldelin.linkage.api.entity.SRMessageBoxAttachFile;
import com.aldelin.linkage.media.RemoteSoundPlayer;
import com.aldelin.linkage.preview.NineGridViewClickAdapter;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.ninegrid.ImageInfo;
import com.aldelin.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;

public class SRMessageAdapter extends SimpleBaseQuickAdapter<SRMessageBeanVo> {

    private final Handler mHandler = new Handler();
    /**
     * Reschedules itself to fire near the next whole second of playback. At position 2300 ms it
     * waits 1000 - 300 = 700 ms, so the countdown ticks on second boundaries. It repeats until
     * releasePlayer removes it.
     */
    private final Runnable mProgressChecker = new Runnable() {
        @Override
        public void run() {
            int pos = setProgress();
            mHandler.postDelayed(mProgressChecker, 1000 - (pos % 1000));
        }
    };
    /**
     * Wraps releasePlayer so the player callbacks can post it to the handler instead of releasing
     * the player inside its own callback.
     */
    private final Runnable mReleasePlayer = new Runnable() {
        @Override
        public void run() {
            releasePlayer();
        }
    };
    private BaseViewHolder mPlayerHolder;
    private RemoteSoundPlayer remoteSoundPlayer;
    private onItemChildViewClickListener mOnItemChildViewClickListener;
    private ForegroundColorSpan mColorSpan;
    private View.OnClickListener onVoiceClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The view carries the attachment as its plain tag and the row holder under
            // R.id.position, both set in convert. A tap on the clip that is already loaded stops
            // it. A tap on any other clip stops the current one and starts the new one.
            SRMessageBoxAttachFile voiceFile = (SRMessageBoxAttachFile) v.getTag();
            if (remoteSoundPlayer != null && remoteSoundPlayer.getMediaUrl().equals(voiceFile.physicsFullFileName)) {
                releasePlayer();
            } else {
                playVoice(voiceFile, (BaseViewHolder) v.getTag(R.id.position));
            }
        }
    };

    public SRMessageAdapter(List<SRMessageBeanVo> data) {
        super(R.layout.sritem_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SRMessageBeanVo item) {
        if (mColorSpan == null) {
            mColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.theme_color));
        }
        View divider = helper.getView(R.id.divider);
        RemoteCircleImageView header = helper.getView(R.id.user_head);
        View authentication = helper.getView(R.id.user_authentication);
        View unreadIcon = helper.getView(R.id.msg_unread_icon);
        TextView name = helper.getView(R.id.user_name);
        TextView date = helper.getView(R.id.time);
        TextView status = helper.getView(R.id.status);
        ImageView statusBG = helper.getView(R.id.status_bg);
        TextView content1 = helper.getView(R.id.content1);

        divider.setVisibility(helper.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);

        SRMessageBean srMessageBean = item.umMessageBox;

        // Every row gets the same header image and the system_message name, and the authentication
        // and status views stay hidden.
        header.setImageResource(R.drawable.clue_to_topic_notice);
        authentication.setVisibility(View.GONE);

        name.setText(R.string.system_message);
        content1.setSelected(false);
        content1.setText(srMessageBean.content);
        status.setVisibility(View.GONE);
        statusBG.setVisibility(View.GONE);

        View recordSource = helper.getView(R.id.record_source);
        ImageView recordPlayButton = helper.getView(R.id.record_sound_play);
        ProgressBar recordProgressBar = helper.getView(R.id.record_progressbar);
        TextView recordTime = helper.getView(R.id.record_time);

        NineGridView nineGridView = helper.getView(R.id.nineGrid);

        if (item.hasImgAttach) {
            nineGridView.setVisibility(View.VISIBLE);
        } else {
            nineGridView.setVisibility(View.GONE);
        }

        // This visibility is replaced below, because the voiceAttachFiles check sets the final
        // state of the voice block.
        if (item.hasVoiceAttach) {
            recordSource.setVisibility(View.VISIBLE);
        } else {
            recordSource.setVisibility(View.GONE);
        }

        // Each image attachment becomes one grid cell, using its thumbnail URL and
        // physicsFullFileName as the big image. A null list gives an empty grid.
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        List<SRMessageBoxAttachFile> attachFiles = item.imgAttachFiles;
        if (attachFiles != null) {
            for (SRMessageBoxAttachFile attachFile : attachFiles) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(attachFile.thumbnailImgUrl);
                info.setBigImageUrl(attachFile.physicsFullFileName);
                imageInfo.add(info);
            }
        }
        nineGridView.setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));
        // Only the first voice attachment is shown. Binding resets the block to zero progress and
        // the play icon. If this holder is the one playing, the progress runnable redraws it on
        // its next tick.
        if (item.voiceAttachFiles != null && item.voiceAttachFiles.size() > 0) {
            SRMessageBoxAttachFile voice_attachFile = item.voiceAttachFiles.get(0);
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

        date.setText(ServerTimeUtils.TimeToDisplay(srMessageBean.createDate));
        // An isRead of 1 hides the unread dot and any other value shows it. A null isRead throws
        // on longValue.
        if (srMessageBean.isRead.longValue() == 1L) {
            unreadIcon.setVisibility(View.GONE);
        } else {
            unreadIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops playback when the playing row leaves the window, so that holder is not updated after
     * it is reused for another message.
     */
    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        if (mPlayerHolder == holder) releasePlayer();
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        // The callbacks are removed first, so no progress tick runs against a cleared holder. The
        // row is reset to the full duration, zero progress and the play icon before the player is
        // stopped, because the duration is read from the player while it is still live.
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
     * Returns the playback position in ms so the runnable can align its next tick. Progress is a
     * percentage capped at 100: 1500 ms of a 6000 ms clip gives 1500*100/6000 = 25, and a duration
     * of 0 or less leaves it at 0. The time label counts down as duration minus position.
     */
    private int setProgress() {
        int position = 0;
        if (mPlayerHolder != null && remoteSoundPlayer != null) {
            mPlayerHolder.setImageResource(R.id.record_sound_play, R.drawable.record_sound_playing);
            position = remoteSoundPlayer.getCurrentPosition();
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
        }
        return position;
    }

    /**
     * Any earlier clip is released first. The holder is assigned before start, so the first tick,
     * posted 100 ms after onStart, finds the row to update.
     */
    private void playVoice(SRMessageBoxAttachFile attachFile, BaseViewHolder holder) {
        releasePlayer();
        remoteSoundPlayer = new RemoteSoundPlayer(attachFile.physicsFullFileName);
        remoteSoundPlayer.setPlayListener(new RemoteSoundPlayer.PlayListener() {
            @Override
            public void onStart(String mediaUrl, String localFilePath) {
                mHandler.postDelayed(mProgressChecker, 100);
            }

            @Override
            public void onStop(String mediaUrl) {
                mHandler.post(mReleasePlayer);
            }

            @Override
            public void onError(String mediaUrl) {
                mHandler.post(mReleasePlayer);
            }
        });
        mPlayerHolder = holder;
        remoteSoundPlayer.start();
    }

    public void setOnItemChildViewClickListener(onItemChildViewClickListener onItemChildViewClickListener) {
        this.mOnItemChildViewClickListener = onItemChildViewClickListener;
    }

    public interface onItemChildViewClickListener {
        View.OnClickListener onItemClickListener();
    }

}
