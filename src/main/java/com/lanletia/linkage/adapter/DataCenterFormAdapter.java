/*
 * Lays out a statistics table in which each row is a map of field values, with a scrollable cell
 * area beside a separate header scroll view. convert fills the fixed part of a row with its rank,
 * organisation name and an optional drill-down arrow, then rebuilds the cells from the row map and
 * the header list of the StatisticsFormCount. onCreateDefViewHolder links each new row's scroll
 * view with the header in both directions through setScrollView. Tapping a cell opens the clue
 * list for that organisation and column.
 */
package com.lanletia.linkage.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.StatisticsFormCount;
import com.lanletia.linkage.ui.activity.DataCenterClueActivity;
import com.lanletia.linkage.ui.activity.DataCenterFormActivity;
import com.lanletia.linkage.widget.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @category 数据中心数据表格 BaseQuickAdapter
 */
public class DataCenterFormAdapter extends BaseQuickAdapter<Map<String,String>,BaseViewHolder> {

    /**
     * Each row has its own horizontal scroll view kept in step with the header scroll view.
     * mRowScrollViews collects every row's scroll view; mHeaderScrollViews holds only the header.
     */
    private Activity mActivity;

    private int mTitleType;
    private StatisticsFormCount mData;

    private SyncHorizontalScrollView mScrollView;

    private List<View> mRowScrollViews = new ArrayList<>();
    private List<View> mHeaderScrollViews = new ArrayList<>();

    public DataCenterFormAdapter(Activity activity, StatisticsFormCount data,
                                 SyncHorizontalScrollView scrollView, int titleType) {
        // Rows come from data.data, and the whole object is kept so convert can read its header
        // list.
        super(R.layout.form_head_view, data.data);
        this.mActivity = activity;
        this.mData = data;
        this.mScrollView = scrollView;
        this.mTitleType = titleType;
        mHeaderScrollViews.add(scrollView);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final Map<String, String> item) {
        LinearLayout layout = baseViewHolder.getView(R.id.layout_head_item);
        TextView countyOrgName = baseViewHolder.getView(R.id.tv_name_rank);//区县排名
        RelativeLayout rl_next = baseViewHolder.getView(R.id.rl_next);

        //设置背景色
        if (baseViewHolder.getAdapterPosition() % 2 == 0) {
            // Even adapter positions get gray and odd ones white, which gives alternating stripes.
            layout.setBackgroundColor(mActivity.getResources().getColor(R.color.bg_item_gray));
        } else {
            layout.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
        }
        ViewGroup.LayoutParams params = layout.getLayoutParams();//定义布局参数
        // applyDimension with COMPLEX_UNIT_PX returns its value unchanged, so the height is just
        // the w88 pixel offset; the same holds for the cell width and padding below.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().
                getDimensionPixelOffset(R.dimen.w88), mActivity.getResources().getDisplayMetrics());
        layout.setLayoutParams(params);
        // Rank is the adapter position plus one, e.g. position 0 shows "1. " followed by the name.
        countyOrgName.setText((baseViewHolder.getAdapterPosition() + 1) + ". " + item.get("countyOrgName"));
        countyOrgName.setTextSize(14);
        countyOrgName.setTextColor(mActivity.getResources().getColor(R.color.text_color_secondary));
        // Every row map must contain orgLevelType, since equals is called on it directly;
        // INVISIBLE still keeps the arrow's space in the layout.
        if (item.get("orgLevelType").equals("4")) {//级别为4时不能进入下一级
            rl_next.setVisibility(View.INVISIBLE);
            // Cleared because a recycled row may still hold a listener from an earlier binding.
            rl_next.setOnClickListener(null);
        } else {
            rl_next.setVisibility(View.VISIBLE);
            rl_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataCenterFormActivity.launch(mActivity, mTitleType, item.get("countyOrgName"),
                            item.get("countyOrgId"), item.get("departmentNo"));
                }
            });

        }
        LinearLayout ll_header = baseViewHolder.getView(R.id.ll_header);

        int itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().
                getDimensionPixelOffset(R.dimen.w180), mActivity.getResources().getDisplayMetrics());

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        // Recycled rows still hold their earlier cells, so those cells are removed before
        // rebuilding.
        ll_header.removeAllViews();
        // Makes one cell per map entry beyond four, e.g. a map of 7 entries gives 3 cells.
        for (int i = 0; i < item.size() - 4; i++) {
            final int n = i;
            TextView textView = new TextView(mActivity);
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            textView.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimensionPixelOffset(R.dimen.w8),
                    mActivity.getResources().getDisplayMetrics()), 0,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimensionPixelOffset(R.dimen.w8),
                            mActivity.getResources().getDisplayMetrics()), 0);
            textView.setSingleLine(true);
            // Cell 0 shows infoSum; cell n from 1 takes header entry n+1 and uses its text before
            // the first comma as the map key, e.g. entry "a,b" reads key "a". Each such entry
            // needs a comma, because indexOf returns -1 otherwise and substring throws.
            if (n == 0) {
                textView.setText(item.get("infoSum"));
            } else {
                textView.setText((item.get(mData.header.get(n + 1).substring(0, mData.header.get(n + 1).indexOf(",")))));
            }
            textView.setTextSize(14);
            // The click handler reads the column index back from this tag.
            textView.setTag(R.id.position, n);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int n = (int) v.getTag(R.id.position);
                    // Column 0 opens the clue list with a null field; other columns pass the same
                    // header key used for the cell text.
                    if (n == 0) {
                        DataCenterClueActivity.launch(mActivity, mTitleType, item.get("countyOrgName"), item.get("departmentNo"),null);
                    } else {
                        DataCenterClueActivity.launch(mActivity, mTitleType, item.get("countyOrgName"), item.get("departmentNo"),
                                mData.header.get(n + 1).substring(0, mData.header.get(n + 1).indexOf(",")));
                    }
                }
            });
            textView.setSingleLine(true);
            textView.setTextColor(mActivity.getResources().getColor(R.color.theme_color));
            ll_header.addView(textView, layoutParam);
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        final SyncHorizontalScrollView scrollView = holder.getView(R.id.header_scrollView);
        // The same list object is handed to the header each time, so the header always sees every
        // row created so far.
        mRowScrollViews.add(scrollView);
        scrollView.setScrollView(mHeaderScrollViews);
        mScrollView.setScrollView(mRowScrollViews);
        // Posted so it runs after layout, which lets a new row start at the header's current
        // scroll offset instead of at zero.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(mScrollView.getScrollX(), mScrollView.getScrollY());
            }
        });
        return holder;
    }
}
