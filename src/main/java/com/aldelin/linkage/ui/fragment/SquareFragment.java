/*
 * Hosts the square screen and switches between a clue page and a topic page, both
 * ThemeLabelFragment instances with different type arguments. The selected page is shared through
 * App.squar_PageIndex. onResume reads that index, and showPager updates the tab styling, the
 * search target and the around button. showFragment then swaps the child fragment and writes the
 * index back. Child fragments live in the activity's fragment manager under fixed tags. They are
 * detached when hidden and reattached when shown, so they are reused across tab switches.
 */
package com.aldelin.linkage.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.activity.AroundClueActivity;
import com.aldelin.linkage.ui.activity.ClueSearchActivity;
import com.aldelin.linkage.ui.activity.MainActivity;
import com.aldelin.linkage.ui.activity.TopicSearchActivity;
import com.aldelin.linkage.ui.base.BaseFragment;

public class SquareFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tags are indexed by PAGE_CLUE and PAGE_TOPIC, so their order must match those constants.
     */
    private final String[] FRAGMENT_TAGS = {"TAG_CLUE", "TAG_TOPIC"};
    public static final int PAGE_CLUE = 0;
    public static final int PAGE_TOPIC = 1;

    private TextView newsButton, talkButton, mAround;

    /**
     * -1 matches neither page constant, so the first onResume with a valid page index shows that
     * page.
     */
    private int currentPageIndex = -1;
    private int targetPageIndex = PAGE_CLUE;
    /**
     * 0 while the clue page is shown and 1 for the topic page; it decides which search screen the
     * search icon opens.
     */
    private int showActivityIndex = 0;

    private Fragment currentFragment;
    private ImageView mSearch;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_square;
    }

    @Override
    public void initParams() {
        newsButton = (TextView) rootView.findViewById(R.id.btn_news);
        talkButton = (TextView) rootView.findViewById(R.id.btn_talk);
        mSearch = (ImageView) rootView.findViewById(R.id.iv_search);
        mAround = (TextView) rootView.findViewById(R.id.tv_around);
        mAround.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        newsButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        rootView.findViewById(R.id.top_title).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTargetPageIndex(App.squar_PageIndex);
        // Skipping the switch when the index already matches avoids running a fragment transaction
        // on every resume.
        if (targetPageIndex != currentPageIndex) {
            showPager(targetPageIndex);
        }
    }

    public void setTargetPageIndex(int index) {
        targetPageIndex = index;
    }

    @Override
    public void onTopBarClickListener() {
        // 广场下,线索或者话题的列表置顶
        if (null != currentFragment)
            ((BaseFragment) currentFragment).onTopBarClickListener();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == newsButton.getId()) {
            showPager(PAGE_CLUE);
        } else if (v.getId() == talkButton.getId()) {
            showPager(PAGE_TOPIC);
        } else if (v.getId() == mSearch.getId()) {
            // Example: on the topic page showActivityIndex is 1, so the icon opens
            // TopicSearchActivity instead of ClueSearchActivity.
            if (showActivityIndex == 0)
                startActivity(new Intent(getActivity(), ClueSearchActivity.class));
            else
                startActivity(new Intent(getActivity(), TopicSearchActivity.class));
        } else if (v.getId() == mAround.getId()) {//热点线索地图
            startActivity(new Intent(getActivity(), AroundClueActivity.class));
        } else if(v.getId()==R.id.top_title){
            //点击标题，列表置顶
            onTopBarClickListener();
        }
    }

    /**
     * Any position other than PAGE_CLUE is treated as the topic page, so an unknown index gets the
     * topic styling and fragment.
     */
    private void showPager(int position) {
        if (position == PAGE_CLUE) {
            showActivityIndex = 0;
            showFragment(PAGE_CLUE);
            newsButton.setBackgroundResource(R.drawable.square_clue_n);
            newsButton.setTextColor(getResources().getColor(R.color.theme_color));
            talkButton.setBackgroundResource(R.color.transparent);
            talkButton.setTextColor(Color.WHITE);
            mAround.setVisibility(View.VISIBLE);
        } else {
            showActivityIndex = 1;
            newsButton.setBackgroundResource(R.color.transparent);
            newsButton.setTextColor(Color.WHITE);
            talkButton.setBackgroundResource(R.drawable.square_clue_n);
            talkButton.setTextColor(getResources().getColor(R.color.theme_color));
            showFragment(PAGE_TOPIC);
            mAround.setVisibility(View.GONE);
        }
    }

    private void showFragment(int position) {

        // Choosing the page already shown does nothing, so tapping the active tab leaves its
        // fragment untouched.
        if (currentPageIndex != position) {
            // The lookup goes through the activity's fragment manager, so a fragment added earlier
            // under that tag is reused and not recreated.
            Fragment fragment = getActivity().getSupportFragmentManager()
                    .findFragmentByTag(FRAGMENT_TAGS[position]);
            FragmentTransaction ft = getActivity().getSupportFragmentManager()
                    .beginTransaction();

            if (currentFragment != null) {
                // Detach keeps the fragment in the manager but tears down its view, so switching
                // back can reattach it.
                ft.detach(currentFragment);
            }
            if (fragment == null) {
                // Example: the first tap on the topic tab finds no TAG_TOPIC fragment, so a
                // ThemeLabelFragment with type TYPE_TOPIC is created and added to
                // square_container.
                fragment = Fragment.instantiate(getActivity(),
                        ThemeLabelFragment.class.getName());
                Bundle b = new Bundle();
                if (position == PAGE_CLUE) {
                    b.putInt("type", ThemeLabelFragment.TYPE_CLUE);
                } else {
                    b.putInt("type", ThemeLabelFragment.TYPE_TOPIC);
                }
                fragment.setArguments(b);
                ft.add(R.id.square_container, fragment, FRAGMENT_TAGS[position]);
            } else {
                ft.attach(fragment);
            }
            currentFragment = fragment;

            currentPageIndex = position;
            targetPageIndex = position;
            // Writing the shared index back lets a later onResume restore this page instead of
            // resetting it.
            App.squar_PageIndex = position;
            // 通知第一层标题栏切换按钮
            if (null != getActivity() && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).changeSquareType(position);
            }
            // 将当前页序号保存到参数中
            if (null != getArguments() && null != getArguments().getBundle("arg"))
                getArguments().getBundle("arg").putInt("target_page_index", targetPageIndex);
            // commitAllowingStateLoss lets the switch run even after the activity state was saved,
            // but this change is lost if that saved state is restored.
            ft.commitAllowingStateLoss();
        }
    }
}
