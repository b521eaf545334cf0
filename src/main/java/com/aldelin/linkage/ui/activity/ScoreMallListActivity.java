/*
 * Lists points-mall goods under a header that holds a rotating activity banner and a balance
 * prompt. onCreate adds the ranking button, builds the header in initView and requests the banner
 * entries with loadActive. The list runs through the overridden loadData hook: it first fetches
 * the activity prompt, and only when pageShowType is 0 does it then request a page of goods. The
 * prompt stored in mActivePrompt is shared. updateList uses it to choose between showing goods,
 * showing nothing, or showing an ended-activity notice, and onItemClick uses it to decide whether
 * a tapped item can open. A Handler advances the banner every three seconds unless the user has
 * scrolled it recently. An event bus message can mark the list for a refresh, which then runs on
 * the next onResume.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.ScoreMallListAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.ActivePromptEntity;
import com.aldelin.linkage.api.entity.ActiveScoreEntity;
import com.aldelin.linkage.api.entity.CommodityVo;
import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.response.ActivePromptEntityResponse;
import com.aldelin.linkage.api.response.ActiveScoreEntityListResponse;
import com.aldelin.linkage.api.response.CommodityVoListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventRefreshScoreMall;
import com.aldelin.linkage.ui.base.BaseListActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.MeasureUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.CycleViewPager;
import com.aldelin.linkage.widget.CycleViewPagerAdapter;
import com.aldelin.linkage.widget.DotView;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.mobilelibrary.api.HError;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * 商城列表页
 */
public class ScoreMallListActivity extends BaseListActivity<CommodityVo> implements View.OnClickListener {

    private DotView mAdDotView;
    private RemoteImageView mDefaultAdImage;
    private CycleViewPager mAdViewPager;
    /**
     * Last page position reported by the pager; updateAdView reduces it modulo the entry count
     * before applying it again.
     */
    private int mCurrentAdIndex;
    private AdPagerAdapter mAdPagerAdapter;
    /**
     * Set on every scroll-state change; scrollAdView skips auto-advance for 2 seconds after it.
     */
    private long mLastScrollTime;
    /**
     * Banner entries behind AdPagerAdapter; created in initView and cleared and refilled on each
     * successful loadActive.
     */
    private ArrayList<ActiveScoreEntity> mActiveList;
    private LinearLayout mActivePromptText;
    private TextView mGoodsBalance;
    private TextView mExchangeBalance;
    /**
     * Null until the first prompt loads, and onItemClick ignores taps until then.
     */
    private ActivePromptEntity mActivePrompt;
    private RelativeLayout mActiveEnd;
    /**
     * Set by the event bus handler and cleared by onResume after the refresh runs.
     */
    private boolean unRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setTitle(R.string.score_mall);
        // The ranking screen opens only when user.checkLogin returns true.
        addRightButton(new ActionBarHost.RightButton(getString(R.string.module_rank), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user.checkLogin(ScoreMallListActivity.this)) {
                    startActivity(new Intent(ScoreMallListActivity.this, RankListActivity.class));
                }
            }
        }));
        initView();
        // Runs after initView, because its callback fills mActiveList and the banner views created
        // there.
        loadActive();
    }

    @Override
    protected BaseQuickAdapter<CommodityVo, BaseViewHolder> initAdapter() {
        ScoreMallListAdapter adapter = new ScoreMallListAdapter(mDataList);
        // Keeps the header with the banner visible even when the goods list shows its empty view.
        adapter.setHeaderAndEmpty(true);
        mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area);
        // The error view fills the screen height minus 249dp; on a 1920px screen at density 3 that
        // is about 1920 - 747 = 1173px.
        int lHeight = MeasureUtil.getScreenSize(mContext).y - MeasureUtil.dip2px(mContext, 249);
        mErrorView.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lHeight));
        return adapter;
    }

    @Override
    protected void loadData() {
        // Only the prompt is requested here; the goods page request follows from updateList when
        // goods are to be shown.
        loadActivePrompt();
    }

    /**
     * Message 1 schedules the next one 3 seconds ahead before scrolling, so the loop keeps going;
     * once the activity is finishing it returns early without rescheduling, which ends the loop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mHandler.sendEmptyMessageDelayed(1, 3000);
                    scrollAdView();
                    break;
            }
        }
    };

    private void loadActive() {
        API.getEventScoreConfig(null, App.getApplication().getAreaSpecialEntity().departmentNo, new SimpleResponseListener<ActiveScoreEntityListResponse>() {
            @Override
            public void onSuccess(ActiveScoreEntityListResponse response) {
                if (isFinishing()) {
                    return;
                }
                if (response.isSuccess()) {
                    ArrayList<ActiveScoreEntity> activeList = response.response.getModule();
                    // Cleared before the refill so that old entries vanish; a null or empty reply
                    // leaves the list empty, and updateAdView then shows the default banner.
                    mActiveList.clear();
                    if (!CollectionUtils.isEmpty(activeList)) {
                        mActiveList.addAll(activeList);
                    }
                    updateAdView();
                } else {
                    loadActiveError(response.getErrorMessage());
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                loadActiveError(error.getErrorMsg());
            }
        });
    }

    /**
     * On failure the banner area falls back to the loading placeholder with the dots hidden.
     */
    private void loadActiveError(String error) {
        toastIfResumed(error);
        mDefaultAdImage.setVisibility(View.VISIBLE);
        mAdDotView.setVisibility(View.GONE);
        mDefaultAdImage.setImageResource(R.drawable.custom_default_image_loading);
    }

    private void loadActivePrompt() {
        API.getEventScorePrompt(null, App.getApplication().getAreaSpecialEntity().departmentNo, new SimpleResponseListener<ActivePromptEntityResponse>() {
            @Override
            public void onSuccess(ActivePromptEntityResponse response) {
                if (isFinishing()) {
                    return;
                }
                if (response.isSuccess()) {
                    mActivePrompt = response.response.getModule();
                    updateList();
                } else {
                    handleError(response.errorInfo);
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                handleError(error);
            }
        });
    }

    private void updateList() {
        // pageShowType 0 shows goods; balanceShow 0 additionally shows the balance row.
        if (mActivePrompt.pageShowType == 0) {
            if (mActivePrompt.balanceShow == 0) {
                mActivePromptText.setVisibility(View.VISIBLE);
                mGoodsBalance.setText(mActivePrompt.goodsBalance + "");
                // Shows the smaller of the two balances: goods 50 and exchange 80 give 50, and
                // goods 80 and exchange 50 also give 50.
                mExchangeBalance.setText(mActivePrompt.goodsBalance < mActivePrompt.exchangeBalance ?
                        (mActivePrompt.goodsBalance + "") : (mActivePrompt.exchangeBalance + ""));
            } else {
                mActivePromptText.setVisibility(View.GONE);
            }
            mActiveEnd.setVisibility(View.GONE);
            ((ScoreMallListAdapter) mAdapter).setmActivePrompt(mActivePrompt);
            // The goods request is chained here, after the prompt is known, using the base class
            // paging values.
            loadPublicPageData(page, pageSize);
        } else if (mActivePrompt.pageShowType == 2) {
            mActivePromptText.setVisibility(View.GONE);
            mActiveEnd.setVisibility(View.GONE);
            mAdapter.setNewData(null);
            mHasMore = false;
            mSwipeRefreshEnable = false;
        } else {
            mActivePromptText.setVisibility(View.GONE);
            mActiveEnd.setVisibility(View.VISIBLE);
            mAdapter.setNewData(null);
            mHasMore = false;
            mSwipeRefreshEnable = false;
        }
    }

    /**
     * The adapter is notified first; because getItemPosition returns POSITION_NONE, every page is
     * rebuilt. Dots and the saved index are reapplied only with more than one entry, so index 5
     * with 3 entries becomes 2.
     */
    private void updateAdView() {
        mAdPagerAdapter.notifyDataSetChanged();
        if (CollectionUtils.isEmpty(mActiveList)) {
            mDefaultAdImage.setVisibility(View.VISIBLE);
            mAdDotView.setVisibility(View.GONE);
            mDefaultAdImage.setImageResource(R.drawable.shop_pic_ad);
        } else {
            mDefaultAdImage.setVisibility(View.GONE);
            mAdDotView.setVisibility(View.VISIBLE);
            if (mAdPagerAdapter.getRealCount() > 1) {
                mAdDotView.setTotal(mAdPagerAdapter.getRealCount());
                mCurrentAdIndex = mCurrentAdIndex % mAdPagerAdapter.getRealCount();
                mAdViewPager.setCurrentItem(mCurrentAdIndex);
            }
        }
    }

    /**
     * 初始化Banner
     */
    private void initView() {
        // The first banner tick comes after 5 seconds, and later ticks every 3 seconds from the
        // Handler.
        mHandler.sendEmptyMessageDelayed(1, 5 * 1000);
        mActiveList = new ArrayList<>();
        View header = getLayoutInflater().inflate(R.layout.item_score_head, null);
        mAdViewPager = (CycleViewPager) header.findViewById(R.id.viewpager);
        mAdDotView = (DotView) header.findViewById(R.id.dots);
        mDefaultAdImage = (RemoteImageView) header.findViewById(R.id.default_ad_img);
        mDefaultAdImage.setDefaultImageResource(R.drawable.custom_default_image_loading);
        mDefaultAdImage.setErrorImageResource(R.drawable.custom_default_image_loading);
        mAdPagerAdapter = new AdPagerAdapter();
        mAdViewPager.setAdapter(mAdPagerAdapter);
        mAdViewPager.setOnPageChangeListener(new AdPageChangeListener());

        mActivePromptText = (LinearLayout) header.findViewById(R.id.layout_active_prompt);
        mGoodsBalance = (TextView) header.findViewById(R.id.tv_goodsBalance);
        mExchangeBalance = (TextView) header.findViewById(R.id.tv_exchangeBalance);
        mActiveEnd = (RelativeLayout) header.findViewById(R.id.rl_active_end);

        header.findViewById(R.id.exchange_gold).setOnClickListener(this);
        header.findViewById(R.id.exchange_record).setOnClickListener(this);
        // The header built above goes into the adapter, which initAdapter in the base class must
        // already have created.
        mAdapter.addHeaderView(header);
    }

    private class AdPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentAdIndex = position;
            mAdDotView.setIndex(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Any change, such as a drag starting or settling, stamps the time and holds off the
            // next auto-advance.
            mLastScrollTime = System.currentTimeMillis();
        }
    }

    private class AdPagerAdapter extends CycleViewPagerAdapter implements View.OnClickListener {

        @Override
        public void bindView(View convertView, int position) {
            RemoteImageView img = (RemoteImageView) convertView;
            // The real entry index is stored in the tag so that onClick can find the entry; pager
            // positions can exceed the entry count.
            convertView.setTag(R.id.index, getRealPosition(position));
            convertView.setOnClickListener(this);
            img.setImageUri(API.getRealUrl(mActiveList.get(getRealPosition(position)).androidImgUrl));
        }

        @Override
        public View createView() {
            RemoteImageView mAdImageView = new RemoteImageView(ScoreMallListActivity.this);
            mAdImageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            mAdImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mAdImageView.setDefaultImageResource(R.drawable.custom_default_image_loading);
            mAdImageView.setErrorImageResource(R.drawable.custom_default_image_loading);
            return mAdImageView;
        }

        @Override
        public int getRealPosition(int position) {
            // Maps pager positions onto entries cyclically: position 7 with 3 entries gives entry
            // 1.
            return position % getRealCount();
        }

        @Override
        public int getRealCount() {
            return mActiveList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes ViewPager discard and recreate its pages on each notifyDataSetChanged, so
            // refilled entries show at once.
            return POSITION_NONE;
        }

        @Override
        public void onClick(View view) {
            int pos = (int) view.getTag(R.id.index);
            ActiveScoreEntity active = mActiveList.get(pos);
            // Detail entries open their detail screen and lottery entries open the lottery by
            // allocation id; other jump types do nothing.
            if (active.jumpType == ActiveScoreEntity.STATE_DETAIL) {
                ActiveScoreDetailActivity.launch(ScoreMallListActivity.this, active);
            } else if (active.jumpType == ActiveScoreEntity.STATE_LOTTERY) {
                LotteryActivity.launch(ScoreMallListActivity.this, active.lotteryAllocationId);
            }
        }
    }

    private void scrollAdView() {
        long diffTime = System.currentTimeMillis() - mLastScrollTime;
        // Advances one page only when more than 2 seconds have passed since the last scroll and
        // there is at least one entry; a scroll at time t blocks a tick at t+1.5s, but a tick at
        // t+4.5s advances.
        if (diffTime > 2 * 1000 && mAdPagerAdapter.getRealCount() > 0) {
            mAdViewPager.setCurrentItem(mAdViewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.exchange_record) {//兑换记录
            startActivity(new Intent(this, ScoreRecordActivity.class));
        } else if (id == R.id.exchange_gold) {//抵扣金币
            startActivity(new Intent(this, ExchangeGoldActivity.class));
        }
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Reloading the prompt also reloads the goods page whenever updateList chooses to show
        // goods.
        loadActivePrompt();
    }

    /**
     * 接口，传参获取列表
     *
     * @param page
     * @param pageSize
     */
    private void loadPublicPageData(int page, final int pageSize) {
        API.getGoodsList(this, App.getApplication().getAreaSpecialEntity().departmentNo, page, pageSize, new SimpleResponseListener<CommodityVoListResponse>() {
            @Override
            public void onSuccess(CommodityVoListResponse response) {
                if (!isFinishing()) {
                    if (response.isSuccess()) {
                        PageEntity<CommodityVo> pageEntity = response.response.getModule();
                        // A successful reply without a page module skips handleData; a failed
                        // reply passes its errorInfo instead.
                        if (pageEntity != null) {
                            handleData(response.response.getModule().rows, null);
                        }
                    } else {
                        handleData(null, response.errorInfo);
                    }
                    // Runs after both success and failure, and toasts only a non-empty message.
                    loadFinish(response.getErrorMessage());
                }
            }

            @Override
            public void onError(HError error) {
                handleData(null, error);
                loadFinish(error.getErrorMsg());
            }
        });
    }

    private void loadFinish(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            toastIfResumed(errorMsg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh requested through the event bus is put off until the screen is visible, then
        // the flag is cleared.
        if (unRefresh) {
            refresh();
            unRefresh = false;
        }
    }

    @Subscribe
    public void onEventMainThread(EventRefreshScoreMall event) {
        if (isFinishing()) {
            return;
        }
        // Only sets the flag; an event with unRefresh false does not cancel a pending refresh.
        if (event.unRefresh) {
            unRefresh = true;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        CommodityVo info = mAdapter.getData().get(position);
        // Opens an item only when it is in stock, the prompt has loaded, and it is not a card or
        // its quota fits the smaller balance. With balances 50 and 80 the limit is 50, so a card
        // with quota 60 is ignored and one with quota 40 opens.
        if (info.goodsNum > 0 && mActivePrompt != null && (info.goodsType != CommodityVo.STATE_CARD ||
                info.quota <= (mActivePrompt.goodsBalance >= mActivePrompt.exchangeBalance ? mActivePrompt.exchangeBalance : mActivePrompt.goodsBalance))) {
            // Cards go to the purchase screen with the activity number, goods go to the detail
            // screen, and other types do nothing.
            if (info.goodsType == CommodityVo.STATE_CARD) {
                ScoreMallPurchaseDetailActivity.launch(ScoreMallListActivity.this, info.id, mActivePrompt.activityNo);
            } else if (info.goodsType == CommodityVo.STATE_GOODS) {
                ScoreMallDetailActivity.launch(ScoreMallListActivity.this, info.id);
            }
        }
    }
}
