/*
 * Binds each AppealVo to an issue row: author name and head image, publish time, text, an image
 * grid, an optional voice clip, and reminder and evaluate labels whose visibility depends on the
 * adapter's state string. Row widgets carry their adapter position as a tag and report taps to
 * callbacks from ItemWidgetViewClickListener. Voice playback is shared by the whole list. One
 * SoundPlayer and the holder of the row showing it are kept, and a Handler runnable refreshes that
 * row's progress and remaining time about once per second of playback. releasePlayer resets that
 * row and frees the player when playback completes or fails, when the same clip is tapped again,
 * or when the playing row is detached from the window.
 */
package com.lanletia.linkage.adapter;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.Appeal;
import com.lanletia.linkage.api.entity.AppealVo;
import com.lanletia.linkage.api.entity.AttachFile;
import com.lanletia.linkage.media.SoundPlayer;
import com.lanletia.linkage.preview.ImagePreviewAdapter;
import com.lanletia.linkage.util.TimeFormatter;
import com.lanletia.linkage.widget.RemoteCircleImageView;
import com.lanletia.ninegrid.ImageInfo;
import com.lanletia.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;

public class IssueAdapter extends SimpleBaseQuickAdapter<AppealVo> {

	public IssueAdapter(List<AppealVo> mData) {
		super(R.layout.item_issue, mData);
	}

	/**
	 * Bound to the looper of the thread that builds the adapter; player callbacks post to it, so
	 * the row updates run on that thread.
	 */
	private final Handler mHandler = new Handler();
	private SoundPlayer remoteSoundPlayer;
	/**
	 * Holder of the row whose clip is playing, or null when nothing plays; releasePlayer uses it
	 * to restore that row's idle look.
	 */
	private BaseViewHolder mPlayerHolder;
	/**
	 * "0" allows the reminder label and "1" allows the evaluate label; any other value, or null,
	 * hides both.
	 */
	private String state="0";
	public void setState(String state){
		this.state = state;
	}
	@Override
	protected void convert(BaseViewHolder helper, AppealVo item) {
		Appeal appeal = item.appeal;

		TextView titleTextView      = helper.getView(R.id.title);
		TextView publishTimeTextView = helper.getView(R.id.publish_time);
		TextView contentTextView    = helper.getView(R.id.content);
		TextView attachmentTextView = helper.getView(R.id.attachmentTextId);
		TextView remindersTextView  = helper.getView(R.id.issue_remindTextId);
		TextView evaluateTextView   = helper.getView(R.id.issue_evaluateTextId);

		View record_container       = helper.getView(R.id.record_source);
		ImageView player            = helper.getView(R.id.record_sound_play);
		ProgressBar progressBar     = helper.getView(R.id.record_progressbar);
		TextView record_time        = helper.getView(R.id.record_time);

		RemoteCircleImageView head               = helper.getView(R.id.user_head);
		NineGridView nineGridView = helper.getView(R.id.nineGrid);
		View bottomView = helper.getView(R.id.floor_view);

		titleTextView.setText(appeal.nickName);
		publishTimeTextView.setText(TimeFormatter.formatTime(appeal.publishDate));
		contentTextView.setText(appeal.contentText);

		if (item.publishUserHeaderUrl != null) {
			head.setImageUri(item.publishUserHeaderUrl);
		} else {
			head.setImageResource(R.drawable.icon_default_user_head);
		}

		//网格
		ArrayList<ImageInfo> imageConfigList = new ArrayList<>();
		// A null attachment list gives an empty grid; each attachment contributes its thumbnail
		// URL and its full-size file URL.
		List<AttachFile> imginfos = item.imgAttachFiles;
		if(imginfos != null){
			for (AttachFile img : imginfos) {
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.setThumbnailUrl(img.thumbnailImgUrl);
				imageInfo.setBigImageUrl(img.physicsFullFileName);
				imageConfigList.add(imageInfo);
			}
		}
		// A new preview adapter is built on every bind, so a recycled grid never keeps the
		// previous row's images.
		nineGridView.setAdapter(new ImagePreviewAdapter(mContext,imageConfigList));



		// Only the first voice attachment is shown; each bind resets the progress bar to 0 and the
		// icon to the idle play image.
		if (item.voiceAttachFiles !=null && item.voiceAttachFiles.size() >0) {
			AttachFile file = item.voiceAttachFiles.get(0);
			record_container.setVisibility(View.VISIBLE);
			record_time.setText(file.whenLong);
			progressBar.setProgress(0);

			player.setImageResource(R.drawable.record_sound_play);
			// The play button holds two tags, the file under the default key and the holder under
			// R.id.position; onVoiceClick reads both.
			player.setTag(file);
			player.setTag(R.id.position, helper);
			player.setOnClickListener(onVoiceClick);
		} else {
			record_container.setVisibility(View.GONE);
		}

		// The reminder shows only when state is "0" and urgent is exactly 0; a null urgent hides
		// it.
		if(appeal.urgent != null && state != null && state.equals("0") && appeal.urgent == 0) {
			remindersTextView.setVisibility(View.VISIBLE);
		}else{
			remindersTextView.setVisibility(View.GONE);
		}
		// The evaluate label shows only when state is "1" and evaluate is non-null and anything
		// other than 1.
		if(appeal.evaluate != null && state != null && state.equals("1") && appeal.evaluate != 1)
			evaluateTextView.setVisibility(View.VISIBLE);
		else
			evaluateTextView.setVisibility(View.GONE);
		if (item.hasVideoAttach){
			attachmentTextView.setVisibility(View.VISIBLE);
		} else{
			attachmentTextView.setVisibility(View.GONE);
		}

		// mItemWidgetViewClickListener is used without a null check, so it must be set before rows
		// are bound.
		int position = helper.getAdapterPosition();
		bottomView.setTag(position);
		bottomView.setOnClickListener(mItemWidgetViewClickListener.onItemClickListener());
		contentTextView.setTag(position);
		contentTextView.setOnClickListener(mItemWidgetViewClickListener.onItemClickListener());
		attachmentTextView.setTag(position);
		attachmentTextView.setOnClickListener(mItemWidgetViewClickListener.onAttachClickListener());
		remindersTextView.setTag(position);
		remindersTextView.setOnClickListener(mItemWidgetViewClickListener.onRemindersClickListener());
		evaluateTextView.setTag(position);
		evaluateTextView.setOnClickListener(mItemWidgetViewClickListener.onEvaluateClickListener());
	}

	@Override
	public void onViewDetachedFromWindow(BaseViewHolder holder) {
		// Only the detach of the playing row stops playback; other rows scrolling away leave it
		// running.
		if (mPlayerHolder == holder)
			releasePlayer();
	}

	private final Runnable mProgressChecker = new Runnable() {
		@Override
		public void run() {
			int currentPosition = setProgress();
			// The next check is aligned to the next whole second of playback: at position 2350 the
			// delay is 1000 - 350 = 650, so the countdown changes near each second boundary.
			mHandler.postDelayed(mProgressChecker, (1000 - (currentPosition % 1000)));
		}
	};

	private final Runnable mReleasePlayer = new Runnable() {
		@Override
		public void run() {
			releasePlayer();
		}
	};

	public void releasePlayer() {
		mHandler.removeCallbacks(mProgressChecker);
		if (mPlayerHolder != null) {
			// The row is restored before the player is freed because its time label is reset from
			// the player's duration, which needs the player still present.
			mPlayerHolder.setText(R.id.record_time, TimeFormatter.formatDuration(remoteSoundPlayer.getDuration()));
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

	private View.OnClickListener onVoiceClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AttachFile file = (AttachFile) v.getTag();
			// Clips are compared by path, so tapping a clip with the same path as the one playing
			// stops it, even from another row; any other clip replaces the current playback.
			if (remoteSoundPlayer != null
					&& remoteSoundPlayer.getPath().equals(file.physicsFullFileName))
				releasePlayer();
			else
				playVoice(file, (BaseViewHolder) v.getTag(R.id.position));
		}
	};

	/**
	 * Returns the player's current position, or 0 when no row or player is set. The progress
	 * percentage is position * 100 / duration: position 1500 of duration 6000 gives 25, a position
	 * at or past the duration gives 100, and a zero duration gives 0.
	 */
	private int setProgress() {
		int currentPosition = 0;
		if (mPlayerHolder != null) {
			if (remoteSoundPlayer != null) {
				// The playing icon is set again on each tick, so it shows from the first update
				// after start.
				mPlayerHolder.setImageResource(R.id.record_sound_play, R.drawable.record_sound_playing);
				int position = remoteSoundPlayer.getCurrentPosition();
				int duration = remoteSoundPlayer.getDuration();
				int progress = 0;
				if (duration > 0) {
					if (position >= duration)
						progress = 100;
					else
						progress = position * 100 / duration;
				}
				// The label counts down by showing the remaining time, duration minus position,
				// rather than the time elapsed.
				mPlayerHolder.setText(R.id.record_time, TimeFormatter.formatDuration(duration - position));
				mPlayerHolder.setProgress(R.id.record_progressbar, progress);
				currentPosition = position;
			}
		}
		return currentPosition;
	}

	private void playVoice(AttachFile file, final BaseViewHolder helper) {

		// The previous clip's row is reset and its player freed first, so at most one player and
		// one highlighted row exist.
		releasePlayer();
		remoteSoundPlayer = new SoundPlayer(file.physicsFullFileName);

		remoteSoundPlayer.setListener(new SoundPlayer.SoundPlayerListener() {
			@Override
			public void onStart(String field, String filepath) {
				// The first progress update comes 100 after start; after that, mProgressChecker
				// schedules itself.
				mHandler.postDelayed(mProgressChecker, 100);
			}

			@Override
			public void onCompletion(String field) {
				// Completion and error post the release to the handler instead of releasing
				// directly, so the teardown and UI reset run on the handler's thread.
				mHandler.post(mReleasePlayer);

			}

			@Override
			public void onError(String field) {
				mHandler.post(mReleasePlayer);

			}
		});
		// The holder is assigned before play(), so a progress check started by onStart finds the
		// row to update.
		mPlayerHolder = helper;
		remoteSoundPlayer.play();
	}

	private ItemWidgetViewClickListener mItemWidgetViewClickListener;

	public void setOnItemWidgetViewClickListener(ItemWidgetViewClickListener mItemWidgetViewClickListener) {
		this.mItemWidgetViewClickListener = mItemWidgetViewClickListener;
	}

	public interface ItemWidgetViewClickListener {
		View.OnClickListener onItemClickListener();

		View.OnClickListener onAttachClickListener();

		View.OnClickListener onRemindersClickListener();

		View.OnClickListener onEvaluateClickListener();
	}
}
