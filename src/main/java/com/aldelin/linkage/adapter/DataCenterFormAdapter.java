/*
 * Renders one row per organization in a statistics table whose numeric columns scroll horizontally
 * in step with an outer header scroll view. Each row is a map of string values: a name, a level,
 * ids, a total, and one value per extra column, whose keys come from the header entries. Tapping a
 * row's arrow drills down into the next organization level, and tapping a cell opens the clue list
 * filtered by that column. New rows register their scroll views with the outer one so a horizontal
 * drag anywhere moves all columns together.
 */
package com.aldelin.linkage.adapter;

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
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.StatisticsFormCount;
import com.aldelin.linkage.ui.activity.DataCenterClueActivity;
import com.aldelin.linkage.ui.activity.DataCenterFormActivity;
import com.aldelin.linkage.widget.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataCenterFormAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {
    private Activity mActivity;
    private int mTitleType;
    private StatisticsFormCount mData;
    private List<View> mRowScrollViews = new ArrayList<>();
    private List<View> mHeaderScrollViews = new ArrayList<>();
    private SyncHorizontalScrollView mScrollView;


    public DataCenterFormAdapter(Activity activity, StatisticsFormCount data, SyncHorizontalScrollView scrollView,int type) {
        // data.data becomes the row list, so data must not be null; data is also kept for its
        // header when cells are built.
        super(R.layout.form_head_view, data.data);
        this.mActivity = activity;
        this.mData = data;
        this.mScrollView = scrollView;
        mTitleType = type;
        // mHeaderScrollViews holds only the outer scroll view, so every row follows it.
        mHeaderScrollViews.add(scrollView);
    }


    @Override
    protected void convert(BaseViewHolder helper, final Map<String, String> item) {
        LinearLayout layout_head_item = helper.getView(R.id.layout_head_item);
        TextView tv_name_rank = helper.getView(R.id.tv_name_rank);
        RelativeLayout rl_next = helper.getView(R.id.rl_next);

        // Rows alternate colors by adapter position: 0, 2, 4 gray and 1, 3, 5 white.
        if (helper.getAdapterPosition() % 2 == 0) {
            layout_head_item.setBackgroundColor(mActivity.getResources().getColor(R.color.bg_item_gray));
        } else {
            layout_head_item.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
        }
        ViewGroup.LayoutParams lp = layout_head_item.getLayoutParams();
        // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the height is just
        // the w88 dimension in pixels.
        int itemheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimensionPixelOffset(R.dimen.w88), mActivity.getResources().getDisplayMetrics());
        lp.height = itemheight;
        layout_head_item.setLayoutParams(lp);
        // Shows a 1-based rank, e.g. position 0 with name "X" renders "1. X".
        tv_name_rank.setText((helper.getAdapterPosition() + 1) + ". " + item.get("countyOrgName"));
        tv_name_rank.setTextSize(14);
        tv_name_rank.setTextColor(mActivity.getResources().getColor(R.color.text_color_secondary));
        // 判断当前级别是否有下级级别  有增加点击跳转
        if (item.get("orgLevelType").equals("4")) {
            rl_next.setVisibility(View.INVISIBLE);
            rl_next.setOnClickListener(null);
        } else {
            rl_next.setVisibility(View.VISIBLE);
            rl_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataCenterFormActivity.launch(mActivity, mTitleType, item.get("countyOrgName"), item.get("countyOrgId"), item.get("departmentNo"));
                }
            });
        }
        LinearLayout ll_header = helper.getView(R.id.ll_header);
        // 数据内容的列使用动态布局
        int cellheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimensionPixelOffset(R.dimen.w180), mActivity.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cellheight,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Cells are rebuilt from scratch on each bind, because a recycled row may still hold the
        // previous item's cells.
        ll_header.removeAllViews();
        // One cell per map entry beyond four, so the map is expected to hold four entries that are
        // not cells; with six entries, two cells are built.
        for (int i = 0; i < item.size() - 4; i++) {
            final TextView tv_clue_number = new TextView(mActivity);
            tv_clue_number.setGravity(Gravity.CENTER);
            tv_clue_number.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            int paddingCell = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimensionPixelOffset(R.dimen.w8), mActivity.getResources().getDisplayMetrics());
            tv_clue_number.setPadding(paddingCell, 0, paddingCell, 0);
            tv_clue_number.setSingleLine(true);
            // 判断跳转位置
            if (i == 0) {
                tv_clue_number.setText(item.get("infoSum"));
            } else {
                // Column i reads the header entry at i + 1 and uses the text before its first
                // comma as the map key, e.g. header "k,Label" gives key "k"; every such header
                // entry needs a comma, or substring throws.
                tv_clue_number.setText(item.get(mData.header.get((i + 1)).
                        substring(0, mData.header.get((i + 1)).indexOf(","))));
            }
            tv_clue_number.setTextSize(14);
            // The column index is stored in the tag so the shared click logic knows which cell was
            // tapped.
            tv_clue_number.setTag(R.id.position, i);
            tv_clue_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int type = (int) v.getTag(R.id.position);
                    if (type == 0) {
                        // The first column is the total, so it opens the clue list with no column
                        // filter.
                        DataCenterClueActivity.launch(mActivity, mTitleType, item.get("countyOrgName"), item.get("departmentNo"), null);
                    } else {
                        DataCenterClueActivity.launch(mActivity, mTitleType, item.get("countyOrgName"), item.get("departmentNo"),
                                mData.header.get((type + 1)).
                                        substring(0, mData.header.get((type + 1)).indexOf(",")));
                    }
                }
            });
            tv_clue_number.setSingleLine(true);
            tv_clue_number.setTextColor(mActivity.getResources().getColor(R.color.theme_color));
            ll_header.addView(tv_clue_number, layoutParams);
        }
    }

    /**
     * Runs only when a new holder is created, not on rebind, so each row scroll view is registered
     * once.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Each new row's scroll view is registered both ways: it follows the outer view through
        // mHeaderScrollViews, and the outer view drives it through mRowScrollViews.
        final BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        final SyncHorizontalScrollView syncHorizontalScrollView = baseViewHolder.getView(R.id.header_scrollView);
        mRowScrollViews.add(syncHorizontalScrollView);
        syncHorizontalScrollView.setScrollView(mHeaderScrollViews);
        mScrollView.setScrollView(mRowScrollViews);
        // Posted so the scroll runs after the new row is laid out, lining it up with the outer
        // view's current offset instead of starting at zero.
        syncHorizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                syncHorizontalScrollView.scrollTo(mScrollView.getScrollX(),
                        mScrollView.getScrollY());
            }
        });
        return baseViewHolder;
    }
}
