/*
 * Shows the user's level. The header holds the avatar, the nickname or masked mobile number, the
 * current level, and highlighted text for the points gap and the beat percentage, all read from
 * the user object. A single grade-list request fills mlist, and that same list feeds both a
 * horizontal level strip (ConvenienceItemsAdapters) and a vertical list of each level and its
 * requirement (SearchAdapter). Tapping the level row opens LevelIntroduceActivity with mlist,
 * which is still empty if the request has not returned yet.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.Grade;
import com.aldelin.linkage.api.response.GradeListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.AutoHeightListView;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的总等级
 */

public class MyLevelActivity extends ActionBarActivity {
	/**
	 * Backs the vertical list of levels and their requirements.
	 */
	private SearchAdapter adapter;
	private AutoHeightListView mAutoListView;
	/**
	 * Backs the horizontal strip that highlights the user's level.
	 */
	private ConvenienceItemsAdapters adapters;
	private RecyclerView recyclerview;
	private RemoteCircleImageView img_head;
	private TextView mNickname;
	private TextView mLevel;
	private TextView mLevelLeft;
	private TextView mlevelRight;
	private RelativeLayout mRlevel;
	/**
	 * Container hidden when the grade list is empty and shown otherwise.
	 */
	private View level;
	/**
	 * Holds the level after the user's current one. It is set in updateUserView before showText
	 * reads it.
	 */
	private int grade = 0;
	/**
	 * Starts empty so a tap before the response arrives still passes a list.
	 */
	private List<Grade> mlist = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_level);
		setTitle(R.string.my_grade);
		recyclerview = (RecyclerView) findViewById(R.id.id_recyclerview);
		// One row in horizontal orientation gives a single scrolling strip of levels.
		recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1,
				StaggeredGridLayoutManager.HORIZONTAL));
		img_head = (RemoteCircleImageView) findViewById(R.id.img_head);
		mNickname = (TextView) findViewById(R.id.tv_nickname);
		mLevel = (TextView) findViewById(R.id.tv_level);
		mLevelLeft = (TextView) findViewById(R.id.tv_level_left);
		mlevelRight = (TextView) findViewById(R.id.tv_level_right);
		mRlevel = (RelativeLayout) findViewById(R.id.rl_level);
		mAutoListView = (AutoHeightListView) findViewById(R.id.lv_level);
		level = findViewById(R.id.ll_level);
		updateUserView();
		initModel();
		mRlevel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MyLevelActivity.this,
						LevelIntroduceActivity.class);
				// The cast succeeds only if the runtime list type is Serializable. The initial
				// ArrayList is.
				intent.putExtra("mlist", (Serializable) mlist);
				startActivity(intent);

			}
		});
	}

	/**
	 * Fills the header from the user object. It must run before showText, which reads grade.
	 */
	private void updateUserView() {
		if (TextUtils.isEmpty(user.getHeaderUrl())) {
			img_head.setImageResource(R.drawable.icon_default_user_head);
		} else {
			img_head.setImageUri(user.getHeaderUrl());
		}
		if (TextUtils.isEmpty(user.getNickName())) {
			// With no nickname, the last four characters of the mobile number are shown. The
			// number must be at least four characters long, or substring throws.
			String phone = user.getMobile();
			mNickname.setText(String.format(
					getString(R.string.format_display_mobile),
					phone.substring(phone.length() - 4)));
		} else {
			mNickname.setText(user.getNickName());
		}
		// Next level. For example, user grade 3 gives 4, which appears in the gap text.
		grade = user.getGrade() + 1;
		mLevel.setText("LV" + user.getGrade());
		showText();
		// Runs after showText, so for a gap of "0" the top-level text replaces the gap sentence.
		if ("0".equals(user.getGapNum())) {
			mLevelLeft.setText(R.string.the_highest);
		}

	}

	/**
	 * Colours the numbers inside two formatted resource strings. Each span's offsets depend on
	 * where that resource places its argument.
	 */
	private void showText() {
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources()
				.getColor(R.color.levelnum));
		if (!StringUtils.isEmpty(user.getGapNum())) {
			SpannableStringBuilder builderleft = new SpannableStringBuilder(
					getString(R.string.level_grade, user.getGapNum(), grade));
			// The span starts at index 1 and covers the gap's length. For example, a gap of "120"
			// gives the range [1,4).
			builderleft.setSpan(redSpan, 1, user.getGapNum().length() + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mLevelLeft.setText(builderleft);
		}
		if (!StringUtils.isEmpty(user.getBeatPercentage())) {
			SpannableStringBuilder builderright = new SpannableStringBuilder(
					getString(R.string.level_nums, user.getBeatPercentage()));
			// The span starts at index 2 and covers the percentage plus one following character.
			// For example, "85" gives the range [2,5).
			builderright.setSpan(redSpan, 2, user.getBeatPercentage().length()
					+ 2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mlevelRight.setText(builderright);
		}

	}

	private void initModel() {
		API.getListGrade(this, new SimpleResponseListener<GradeListResponse>() {
			@Override
			public void onSuccess(GradeListResponse response) {
				// A response that arrives after the screen is finishing is ignored, so no views
				// are touched.
				if (isFinishing()) {
					return;
				}
				if (response.isSuccess()) {
					mlist = response.response.getModule();
					// A null module is replaced with an empty list so both adapters can call size
					// safely.
					if (mlist == null) {
						mlist = new ArrayList<>();
					}
					adapter = new SearchAdapter(MyLevelActivity.this, mlist,
							R.layout.activity_my_level_item);
					adapter.setList(mlist);
					mAutoListView.setAdapter(adapter);
					adapters = new ConvenienceItemsAdapters(
							MyLevelActivity.this, mlist);
					recyclerview.setAdapter(adapters);
					// The level section is shown only when there is at least one grade.
					if (CollectionUtils.isEmpty(mlist)) {
						level.setVisibility(View.GONE);
					} else {
						level.setVisibility(View.VISIBLE);
					}
				}

			}

			@Override
			public void onError(HError error) {
				// Picks the message: a fixed network-unavailable text when offline, and otherwise
				// the server's error text.
				if (!NetworkUtils.isNetworkAvailable(MyLevelActivity.this)) {
					ToastUtil.toast(MyLevelActivity.this,
							R.string.errcode_network_unavailable);
				} else {
					ToastUtil.toast(MyLevelActivity.this, error.getErrorMsg());
				}

			}
		});
	}

	/**
	 * Horizontal strip of levels. It assumes list position equals level number, because it
	 * compares positions with user.getGrade().
	 */
	public class ConvenienceItemsAdapters extends
			RecyclerView.Adapter<MyViewHolder> {
		private LayoutInflater mInflater;
		private List<Grade> mlist;

		public ConvenienceItemsAdapters(Context context, List<Grade> list) {
			mInflater = LayoutInflater.from(context);
			mlist = list;
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup viewGroup,
				int viewType) {
			MyViewHolder holder = new MyViewHolder(mInflater.inflate(
					R.layout.my_level_grade, viewGroup, false));
			return holder;
		}

		/**
		 * Each bind first restores the defaults stored in the holder, because recycled views keep
		 * overrides from other positions. Then it highlights the user's level and its two
		 * neighbours. For example, at user grade 2, position 2 gets the red dot and white text,
		 * and positions 1 and 3 get the third text colour.
		 */
		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			Grade grade = mlist.get(position);
			if (grade != null) {
				holder.my_grade.setText("LV" + grade.grade);
			}
			holder.my_grade.setBackgroundDrawable(holder.gradeBackground);
			holder.my_grade.setTextColor(holder.gradeColors);
			holder.my_grade.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					holder.gradeTextSize);
			holder.imageView.setBackgroundDrawable(holder.dicBackground);
			// The connector image is hidden before the first level only.
			holder.imageView.setVisibility(position == 0 ? View.GONE
					: View.VISIBLE);
			if (position == user.getGrade()) {
				holder.my_grade.setBackgroundResource(R.drawable.dot_red);
				holder.my_grade.setTextColor(getResources().getColor(
						R.color.white));
				holder.my_grade.setTextSize(13);
				holder.imageView.setBackgroundResource(R.drawable.dic_grey);
			}
			if (position == user.getGrade() - 1) {
				if (user.getGrade() - 1 >= 0) {
					holder.my_grade.setTextColor(getResources().getColor(
							R.color.text_color_third));
					holder.my_grade.setTextSize(13);
				}
			}
			if (position == user.getGrade() + 1) {
				holder.my_grade.setTextColor(getResources().getColor(
						R.color.text_color_third));
				holder.my_grade.setTextSize(13);
				holder.imageView.setBackgroundResource(R.drawable.dic_grey);
			}

		}

		@Override
		public int getItemCount() {
			return mlist.size();
		}
	}

	/**
	 * Captures the layout's default background, colours and text size once, at inflation, so
	 * onBindViewHolder can reset recycled views.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {
		private TextView my_grade;
		private ImageView imageView;
		private Drawable gradeBackground;
		private ColorStateList gradeColors;
		private float gradeTextSize;
		private Drawable dicBackground;

		public MyViewHolder(View view) {
			super(view);
			my_grade = (TextView) view.findViewById(R.id.tv_my_grade);
			imageView = (ImageView) view.findViewById(R.id.iv_my_dic);
			gradeBackground = my_grade.getBackground();
			gradeColors = my_grade.getTextColors();
			gradeTextSize = my_grade.getTextSize();
			dicBackground = imageView.getBackground();
		}
	}

	/**
	 * Cached row views for SearchAdapter, stored as the convertView tag.
	 */
	public final class ViewHolder {
		public TextView tv_level;
		public TextView tv_level_num;

	}

	/**
	 * List adapter that shows each grade beside its points requirement.
	 */
	class SearchAdapter extends BaseAdapter {
		Context context;
		List<Grade> list;
		private int resource;

		public void setList(List<Grade> list) {
			this.list = list;
		}

		public SearchAdapter(Context context, List<Grade> list, int resource) {
			this.context = context;
			this.list = list;
			this.resource = resource;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; otherwise the cached
			// holder is read back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(resource,
						null);
				holder.tv_level = (TextView) convertView
						.findViewById(R.id.tv_level);
				holder.tv_level_num = (TextView) convertView
						.findViewById(R.id.tv_level_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Grade grade = list.get(position);
			if (grade != null) {
				holder.tv_level.setText("LV" + grade.grade);
				// Concatenating with an empty string passes a CharSequence, so a numeric
				// requirement is displayed rather than looked up as a resource id.
				holder.tv_level_num.setText("" + grade.gradeDemand);
			}
			return convertView;
		}

	}
}
