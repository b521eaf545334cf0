/*
 * Shows the signed-in user's level page: avatar, name, current level, progress text, and two views
 * of the same grade list fetched from the server. onCreate binds the views, fills the header from
 * the user object, then starts the fetch. When the fetch returns, the vertical list adapter and
 * the horizontal strip adapter are both given the same mlist instance. The "all levels" row passes
 * that list on to LevelIntroduceActivity, so before the fetch completes it passes the empty list
 * created at construction.
 */
package com.lanletia.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.Grade;
import com.lanletia.linkage.api.response.ApiResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.util.ListUtils;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.AutoHeightListView;
import com.lanletia.linkage.widget.RemoteCircleImageView;
import com.lanletia.mobilelibrary.exception.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;
import com.lanletia.mobilelibrary.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:我的等级页面
 */
public class MyLevelActivity extends ActionBarActivity {

    /**
     * Index of the first grade. It is also the strip position whose connector image is hidden.
     */
    private static final int FIRST_RUN = 0;
    private RemoteCircleImageView img_head;
    private TextView mNickname;
    private TextView mLevel;
    private TextView mLevelLeft;
    private TextView mlevelRight;
    private RelativeLayout mRlevel;
    private List<Grade> mlist = new ArrayList<>();
    private LevelAdapter adapter;
    /**
     * Adapter for the horizontal strip. It highlights the user's grade and its neighbours.
     */
    private ConvenienceItemsAdapters adapters;
    /**
     * Holds user.getGrade() + 1 once updateUserView runs. It is used only as the second argument
     * of the level_grade progress text.
     */
    private int grade = FIRST_RUN;//依第一级为0级
    private View level;
    private RecyclerView recyclerview;
    private AutoHeightListView mAutoListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_level);
        setTitle(R.string.my_grade);
        // One-row horizontal staggered grid, which makes the RecyclerView a sideways-scrolling
        // strip of grade badges.
        recyclerview = (RecyclerView) this.findViewById(R.id.id_recyclerview);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager
                (1, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(layoutManager);

        img_head = (RemoteCircleImageView) findViewById(R.id.img_head);
        mNickname = (TextView) findViewById(R.id.tv_nickname);
        mLevel = (TextView) findViewById(R.id.tv_level);
        mLevelLeft = (TextView) findViewById(R.id.tv_level_left);
        mlevelRight = (TextView) findViewById(R.id.tv_level_right);
        mRlevel = (RelativeLayout) findViewById(R.id.rl_level);
        mAutoListView = (AutoHeightListView) findViewById(R.id.lv_level);
        level = findViewById(R.id.ll_level);

        // The header is filled before the fetch because it needs only the local user data.
        updateUserView();
        initModel();
        mRlevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MyLevelActivity.this, LevelIntroduceActivity.class);
                // mlist is reassigned when the fetch succeeds, and this reads the field at click
                // time, so the fetched list is sent once it has arrived.
                in.putExtra("mlist", (Serializable) mlist);///点击全部等级文字传递参数到下一个界面
                startActivity(in);
            }
        });
    }

    private void updateUserView() {
        // An empty header URL falls back to the bundled default avatar instead of loading a remote
        // image.
        if (TextUtils.isEmpty(user.getHeaderUrl())) {
            img_head.setImageResource(R.drawable.icon_default_user_head);
        } else {
            img_head.setImageUri(user.getHeaderUrl());
        }
        if (TextUtils.isEmpty(user.getNickName())) {
            // With no nickname, only the last four characters of the mobile number are shown
            // through the format string; for example, a number ending in 5678 displays 5678.
            String mobile = user.getMobile();
            mNickname.setText(String.format(getString(R.string.format_display_mobile), mobile.substring
                    (mobile.length() - 4)));
        } else {
            mNickname.setText(user.getNickName());
        }
        // The server grade counts from 0, so a stored grade of 2 becomes 3 here for the progress
        // text, while the LV label below still shows LV2.
        grade = user.getGrade() + 1; //默认第0级，实际是第一级

        mLevel.setText("LV" + user.getGrade());

        // showText runs before the gap check so that a gap of "0" replaces the coloured progress
        // text with the highest-level message.
        showText();
        if ("0".equals(user.getGapNum())) {
            mLevelLeft.setText(R.string.the_highest);
        }

    }

    /**
     * Builds the two coloured progress texts. Each span colours the number inside a formatted
     * string by assuming where that number sits in the format.
     */
    private void showText() {
        //Span 合并textview/特殊文字颜色
        final ForegroundColorSpan color = new ForegroundColorSpan(getResources().getColor(R.color.levelnum));
        // When the gap number is empty, the left text keeps whatever the layout gave it.
        if (!StringUtils.isEmpty(user.getGapNum())) {
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(getString(R.string.level_grade, user.getGapNum(), grade));
            // The span covers characters 1 to gapNum.length(); for a gap of "120" it colours
            // characters 1 to 3. This requires the level_grade format to put the number right
            // after its first character.
            ssbuilder.setSpan(color, 1, user.getGapNum().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mLevelLeft.setText(ssbuilder);
        }
        if (!StringUtils.isEmpty(user.getBeatPercentage())) {
            SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.level_nums, user.getBeatPercentage()));
            // The span starts at index 2 and runs one character past the number; for "85" it
            // colours characters 2 to 4. This requires the level_nums format to place the number
            // at index 2.
            builder.setSpan(color, 2, user.getBeatPercentage().length() + 2 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mlevelRight.setText(builder);
        }
    }

    private void initModel() {
        ApiClient.getGradeList(this, new ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                // A response that arrives after the activity is finishing is dropped, so views
                // being torn down are not touched.
                if (isFinishing()) return;
                if (response.isSuccess()) {
                    mlist = response.response.getModule();
                    // A null module is replaced with an empty list, so both adapters and the
                    // emptiness check below can rely on a non-null list.
                    if (mlist == null) mlist = new ArrayList<>();
                    adapter = new LevelAdapter(MyLevelActivity.this, mlist, R.layout.activity_my_level_item);
                    adapter.setItems(mlist);
                    mAutoListView.setAdapter(adapter);
                    adapters = new ConvenienceItemsAdapters(MyLevelActivity.this, mlist);
                    recyclerview.setAdapter(adapters);
                    // The whole grade section is hidden when the server returns no grades.
                    if (ListUtils.isEmpty(mlist)) {
                        level.setVisibility(View.GONE);
                    } else {
                        level.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(ApiException e) {
                // Without a network the fixed message is shown instead of the server error text.
                if (!NetworkUtils.isNetworkAvailable(MyLevelActivity.this)) {
                    ToastUtils.show(MyLevelActivity.this, R.string.errcode_network_unavailable);
                } else {
                    ToastUtils.show(MyLevelActivity.this, e.getErrorMessage());
                }
            }
        });
    }

    /**
     * Vertical list adapter that shows each grade's label and its required value.
     */
    class LevelAdapter extends BaseAdapter {
        Context context;
        List<Grade> items;
        private int itemLayout;

        public void setItems(List<Grade> items) {
            this.items = items;
        }

        public LevelAdapter(Context context, List<Grade> items, int itemLayout) {
            this.context = context;
            this.items = items;
            this.itemLayout = itemLayout;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Grade; rows are read directly from items.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            final LevelItemHolder item;
            // New rows get a holder stored in the view's tag, and recycled rows reuse it, so
            // findViewById runs once per row view.
            if (convertView == null) {
                item = new LevelItemHolder();
                convertView = LayoutInflater.from(context).inflate(itemLayout, null);
                item.levelText = (TextView) convertView.findViewById(R.id.tv_level);
                item.numText = (TextView) convertView.findViewById(R.id.tv_level_num);
                convertView.setTag(item);
            } else {
                item = (LevelItemHolder) convertView.getTag();
            }
            Grade grade = items.get(position);
            // A null entry leaves the recycled row's previous text in place.
            if (grade != null) {
                item.levelText.setText("LV" + grade.grade);
                item.numText.setText(grade.gradeDemand + "");
            }
            return convertView;
        }
    }

    public final class LevelItemHolder {
        public TextView levelText;
        public TextView numText;

    }

    /**
     * Captures the badge's default background, text colour, size and connector visibility when it
     * is created, so binding can restore them before styling.
     */
    class GradeViewHolder extends RecyclerView.ViewHolder {
        private TextView gradeText;
        private ImageView dicImage;
        private Drawable gradeBackground;
        private ColorStateList gradeColors;
        private float gradeTextSize;
        private Drawable dicBackground;
        private int dicVisibility;

        public GradeViewHolder(View itemView) {
            super(itemView);
            gradeText = (TextView) itemView.findViewById(R.id.tv_my_grade);
            dicImage = (ImageView) itemView.findViewById(R.id.iv_my_dic);
            gradeBackground = gradeText.getBackground();
            gradeColors = gradeText.getTextColors();
            gradeTextSize = gradeText.getTextSize();
            dicBackground = dicImage.getBackground();
            dicVisibility = dicImage.getVisibility();
        }
    }

    public class ConvenienceItemsAdapters extends RecyclerView.Adapter<GradeViewHolder> {
        private LayoutInflater mInflater;
        private List<Grade> mlist;

        public ConvenienceItemsAdapters(Context context, List<Grade> list) {
            mInflater = LayoutInflater.from(context);
            mlist = list;
        }

        @Override
        public GradeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            GradeViewHolder holder = new GradeViewHolder(mInflater.inflate(R.layout.my_level_grade, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(GradeViewHolder holder, int position) {
            final Grade grade = mlist.get(position);
            if (grade != null) {
                holder.gradeText.setText("LV" + grade.grade);
            }
            holder.dicImage.setVisibility(holder.dicVisibility);
            holder.dicImage.setBackgroundDrawable(holder.dicBackground);
            holder.gradeText.setBackgroundDrawable(holder.gradeBackground);
            holder.gradeText.setTextColor(holder.gradeColors);
            // The captured size is in pixels, so it must be restored with COMPLEX_UNIT_PX, whereas
            // setTextSize(13) below uses the default unit.
            holder.gradeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.gradeTextSize);
            // The first badge has no connector before it.
            if (position == FIRST_RUN) {
                holder.dicImage.setVisibility(View.GONE);
            }
            if (position == user.getGrade()) {
                holder.gradeText.setBackgroundResource(R.drawable.dot_red);
                holder.gradeText.setTextColor(getResources().getColor(R.color.white));
                holder.gradeText.setTextSize(13);
                holder.dicImage.setBackgroundResource(R.drawable.dic_grey);
            }
            // The extra lower-bound check stops a grade-0 user from matching position -1, even
            // though no position ever is -1.
            if (position == user.getGrade() - 1 && user.getGrade() - 1 >= FIRST_RUN) {
                holder.gradeText.setTextColor(getResources().getColor(R.color.text_color_third));
                holder.gradeText.setTextSize(13);
            }
            if (position == user.getGrade() + 1) {
                holder.gradeText.setTextColor(getResources().getColor(R.color.text_color_third));
                holder.gradeText.setTextSize(13);
                holder.dicImage.setBackgroundResource(R.drawable.dic_grey);
            }
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }

    }
}
