/*
 * Base for scrolling list pages under a shared collapsible header. Each page pads its ListView
 * with a placeholder header whose top padding matches the header height, and it reports scroll
 * positions to the holder. mListView is set only by resetPlaceHolderViewTop, which runs directly
 * or on an EventResetScrollFragmentTop with a positive top. Until then adjustScroll and
 * resumScroll do nothing. Subclasses supply getListView and setAdapter, and setAdapter runs again
 * on every reset. Scroll offsets are kept in firstVisibleIndex and top so that adjustScroll can
 * restore them.
 */
package com.aldelin.linkage.ui.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.eventbus.EventResetScrollFragmentTop;
import com.aldelin.linkage.widget.ScrollTabHolderFragment;
import com.aldelin.mobilelibrary.event.EventDispatchManager;

import java.lang.reflect.Constructor;

/**
 * @Description: 广场-线索外所有滑动的的基类 ，覆写抽象方法setAdapter() 覆写抽象方法 getListView() 确保adapter数据已经初始化完后
 */

public abstract class SquareScrollBaseFragment extends ScrollTabHolderFragment implements View.OnClickListener {

    /**
     * 所在子fragment的位置
     */
    public static final String ARG_POSITION = "position";

    /** 当前fragment tag 的 position */
    private int mPosition;

    /** 要开始显示列表的起始位置，默认为0 */
    int firstVisibleIndex = 0;
    /** 和起始位置起始的距离 ，默认为0 */
    int top = 0;

    /** 子类可能需要 */
    protected String clueId;
    int headerTranslationY = 0;


    /** 抽象方法获取fragment代表的listView */
    protected abstract ListView getListView();

    /** 抽象方法子类需要自己设置数据 */
    protected abstract void setAdapter( );

    /**
     * Builds a fragment of the given class through its public no-argument constructor and stores
     * the position in its arguments. Any reflection failure is printed, and null is returned.
     */
    public static Fragment newInstance(int position, Class<?> clazz) {
        Fragment f = null;
        try {
            Constructor<?> c = clazz.getConstructor();
            f = (Fragment) c.newInstance();
            Bundle b = new Bundle();
            b.putInt(ARG_POSITION, position);
            f.setArguments(b);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration pairs with unregister in onDestroy, so events reach onEventMainThread only
        // between those two calls.
        EventDispatchManager.instance().register(this);
        // Throws NullPointerException if the fragment has no arguments; newInstance always
        // supplies them. clue_id stays null when it is absent.
        mPosition = getArguments().getInt(ARG_POSITION);
        clueId = getArguments().getString("clue_id");
    }

    /** 获取当前fragement的位置 */
    public int getCurrPosition() {
        return mPosition;
    }


    private ListView mListView;
    public View placeHolderView;

    /**
     * 重新设置占位高度
     */

    public void resetPlaceHolderViewTop(int top) {
        // The list is cached here, and adjustScroll, resumScroll and the scroll listener all
        // depend on this field.
        mListView = getListView();

        if (null != mListView) {
            // The placeholder is inflated once and reused across resets.
            if (placeHolderView == null) {
                placeHolderView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.view_header_placeholder, mListView, false);
            }
            // Removing it first stops repeated resets from stacking several headers.
            if (placeHolderView.getParent() != null) {
                mListView.removeHeaderView(placeHolderView);
            }
            placeHolderView.setBackgroundColor(Color.WHITE);
            placeHolderView.setPadding(0, top, 0, 0);
            // On older Android versions ListView refuses a header once an adapter is set, so the
            // adapter is cleared first and set again below.
            if (mListView.getAdapter() != null) {
                mListView.setAdapter(null);
            }
            try
            {
                // If adding still fails, the error is only logged and setAdapter runs anyway,
                // leaving the list without the placeholder.
                mListView.addHeaderView(placeHolderView);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                Log.d("resetPlaceHolderViewTop",getClass().getName()+":e="+e.getLocalizedMessage());

            }
            // The adapter is set again after the header is added, so the header shows. Subclasses
            // must handle this repeated call.
            setAdapter();
            setListViewScroll();
        }
    }

    /**
     * 设置滚动，关联占位的view
     */
    private void setListViewScroll() {
        if (null != mListView) {
            mListView.setOnScrollListener(new OnScroll());
            if (Integer.valueOf(Build.VERSION.SDK_INT).intValue() < 11) {
                // Pre-honeycomb used to activate all scrollbars
                // so that they'd disappear
                // when we scrolled. So we'll emulate it a bit.
                mListView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Every touch reports a zero scroll to the holder and returns false, so
                        // the list still handles the touch itself.
                        if (null != mScrollTabHolder)
                            mScrollTabHolder.onScroll(mListView, 0, 0, 0,
                                    mPosition);
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventDispatchManager.instance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public class OnScroll implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Example: if item 3 is first visible and its view top is -40, the fields become 3 and
            // -40, which adjustScroll later passes to setSelectionFromTop.
            firstVisibleIndex = firstVisibleItem;
            View firstVisibleItemView = view.getChildAt(0);
            // An empty list has no child view, so the offset falls back to 0.
            top = (firstVisibleItemView == null) ? 0 : firstVisibleItemView
                    .getTop();
            if (null != mScrollTabHolder) {
                mScrollTabHolder.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount,
                        mPosition);
            }

        }

    }

    /**
     * The holder-level callback does nothing here; this page reports its own scrolling through
     * OnScroll.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
                         int pagePosition) {
    }

    @Override
    public void onScroll4Keyboard(int linkageBarHeight, int top, boolean bShow) {

    }

    @Override
    public void adjustScroll(int scrollHeight, boolean pagerChanged) {
        if (null != mListView) {
            // When switching to a page whose adapter is empty, the holder resets its scroll
            // instead of restoring this list.
            if (pagerChanged) {
                ListAdapter mListAdapter = mListView.getAdapter();
                if (mListAdapter != null && mListAdapter.isEmpty()){
                    if (null != mScrollTabHolder)
                        mScrollTabHolder.resumScroll();
                    return;
                }
            }

            // The saved position is restored when the header has moved, or while position 0, the
            // placeholder, is still visible. Otherwise the current scroll is kept.
            if (scrollHeight != 0
                    || mListView.getFirstVisiblePosition() < 1) {

                mListView.setSelectionFromTop(firstVisibleIndex, top);

            }
        }
    }

    /**
     * 恢复滚动到默认位置
     */

    @Override
    public void resumScroll() {
        // Position 1 is the first row after the placeholder header, so putting it at the top
        // scrolls the header out of view.
        if (null != mListView)
            mListView.setSelectionFromTop(1, 0);

    }
    /**
     * 强制刷新列表到顶部
     */
    public void resumMyScroll(){
        // Resets this list first and then the holder, so both go back to their default position.
        resumScroll();
        if (null != mScrollTabHolder)
            mScrollTabHolder.resumScroll();

    }


    @Override
    public void onPageSelected(int position) {

    }


    public void onEventMainThread(EventResetScrollFragmentTop event) {
        // 重新调整高度
        if (event != null && event.top > 0) {
            resetPlaceHolderViewTop(event.top);
        }
    }

}
