/*
 * Hosts a two-page topic search screen: a ViewPager with a content-search fragment at index 0 and
 * a theme-search fragment at index 1, under a TabLayout, plus a shared keyword field, clear icon
 * and search button. The keyword typed here is handed to whichever fragment is on screen. Searches
 * go through onSearch, and page switches call haveSearchData or noneSearchData depending on
 * whether the trimmed text is empty. A TextWatcher keeps the search button and clear icon in step
 * with the field, and the public changeControls and changeEditView drive the same controls.
 * fragmentList, myContentFragment and myThemeFragment are shared by every handler and are rebound
 * by the adapter whenever the pager instantiates a page.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.fragment.SearchFragment;
import com.aldelin.linkage.ui.fragment.TopicContentSearchFragment;
import com.aldelin.linkage.ui.fragment.TopicThemeSearchFragment;
import com.aldelin.linkage.util.IMEUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicSearchActivity extends ActionBarActivity implements View.OnClickListener{

    private TabLayout tabIndicatorView;
    private ViewPager viewPager;
    /**
     * Pager order: index 0 is the content fragment and index 1 the theme fragment. The pager index
     * is used directly as an index into this list, and the adapter replaces entries with the
     * fragments it actually attaches.
     */
    private List<SearchFragment> fragmentList;
    private LinearLayout mClose;
    public EditText mUserName;
    /**
     * Typed references to the same objects as fragmentList entries 0 and 1, rebound in
     * MyAdapter.instantiateItem so they keep pointing at the attached fragments.
     */
    private TopicContentSearchFragment myContentFragment;
    private TopicThemeSearchFragment  myThemeFragment;
    private Button mSearch;
    private View mTop;
    private ImageView ivClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clue_topic_search);
        mActionBarHost.setTitleBarVisibility(false);
        user = App.getApplication().getUser_2();
        fragmentList = new ArrayList<>();
        myContentFragment = new TopicContentSearchFragment();
        myThemeFragment = new TopicThemeSearchFragment();
        // The order of these adds fixes the tab order and the meaning of positions 0 and 1 in the
        // page listener and the adapter.
        fragmentList.add(myContentFragment);
        fragmentList.add(myThemeFragment);
        // initView runs after the list is filled because the adapter it installs takes its page
        // count and pages from fragmentList.
        initView();
    }

    private void initView() {
        mTop = findViewById(R.id.ll_top);
        tabIndicatorView = (TabLayout) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager)findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On a page change, a non-empty trimmed keyword is passed to the newly shown
                // fragment through haveSearchData; otherwise that fragment gets noneSearchData.
                // Positions other than 0 and 1 are ignored.
                if(!StringUtils.isEmpty(mUserName.getText().toString().trim())){
                    if(position == 0){
                        myContentFragment.haveSearchData(mUserName.getText().toString().trim());
                    }else if(position == 1){
                        myThemeFragment.haveSearchData(mUserName.getText().toString().trim());
                    }
                }else {
                    if(position == 0){
                        myContentFragment.noneSearchData();
                    }else if(position == 1){
                        myThemeFragment.noneSearchData();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mClose = (LinearLayout)findViewById(R.id.ll_close);
        mUserName = (EditText)findViewById(R.id.etUserName);
        ivClose = (ImageView)findViewById(R.id.ivClose);
        mSearch = (Button)findViewById(R.id.btSearch);
        mClose.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        mSearch .setOnClickListener(this);
        mTop.setOnClickListener(this);
        mUserName.addTextChangedListener(new EditChangedListener());
        mUserName.setHint(R.string.search_topic);
        mUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Triggers on the keyboard's search action or on a key event with key code 66.
                // Returning false for anything else leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == 66)) {
                    // A hardware key sends both a down and an up event. Only the down event runs
                    // the search, while the up event is still consumed so it is not handled again.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    IMEUtils.hideSoftinput(
                            TopicSearchActivity.this.mUserName
                    );
                    // Empty or whitespace-only input shows a toast instead of searching; otherwise
                    // the trimmed text goes to the fragment of the current page.
                    if(TextUtils.isEmpty(mUserName.getText().toString().trim())){
                        ToastUtil.toast(TopicSearchActivity.this,"搜索内容不能为空");
                    }else {
                        fragmentList.get(viewPager.getCurrentItem()).onSearch(mUserName.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });

        // The tabs are linked after the adapter is set, so they are built from MyAdapter's two
        // titles.
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        //关联ViewPager
        tabIndicatorView.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivClose:
                // Clearing the text fires EditChangedListener's empty branch, which already
                // disables the button and notifies fragments. The lines after repeat those
                // settings and also make the button unfocusable.
                mUserName.setText("");
                mSearch.setFocusable(false);
                mSearch.setEnabled(false);
                mSearch.setTextColor(getResources().getColor(R.color.text_color_third));
                ivClose.setVisibility(View.GONE);
                fragmentList.get(viewPager.getCurrentItem()).changeControls();
                break;
            case R.id.ll_close:
                finish();
                break;
            case R.id.btSearch:
                IMEUtils.hideSoftinput(mUserName);
                String keyworkd = mUserName.getText().toString().trim();
                // The trimmed keyword goes to the fragment of the current page;
                // EditChangedListener enables the button only while the field holds at least one
                // character.
                fragmentList.get(viewPager.getCurrentItem()).onSearch(keyworkd);
                break;
            case R.id.ll_top:
                // Taps on the top bar are forwarded to the current page's fragment.
                fragmentList.get(viewPager.getCurrentItem()).onTopBarClickListener();
                break;
        }
    }

    /**
     * Puts the search button and clear icon into their has-text state, the same settings
     * EditChangedListener applies for non-empty input; the field itself is not touched.
     */
    public void changeControls() {
                mSearch.setEnabled(true);
                mSearch.setTextColor(getResources().getColor(R.color.text_color_primary));
                ivClose.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the field with key and moves the cursor to its end. setText fires EditChangedListener,
     * so the button and clear icon follow the new text.
     */
    public void changeEditView(String key) {
        mUserName.setText(key);
        mUserName.setSelection(mUserName.length());
    }

    class MyAdapter extends FragmentPagerAdapter {
        /**
         * Titles are indexed by pager position and must stay in the same order as fragmentList.
         */
        private String[] titles = {getString(R.string.search_content), getString(R.string.search_theme)};

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses a fragment already held by the FragmentManager, such as
            // one restored after recreation, instead of calling getItem. The list and the typed
            // fields are rebound here to the instance actually shown, so the handlers call the
            // attached fragments.
            SearchFragment fragment = (SearchFragment) super.instantiateItem(container, position);
            fragmentList.set(position, fragment);
            if (position == 0) {
                myContentFragment = (TopicContentSearchFragment) fragment;
            } else if (position == 1) {
                myThemeFragment = (TopicThemeSearchFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the list, which onCreate fills with two entries.
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * Mirrors the field's contents into the controls after every edit. Any text enables the
     * button, colours it primary and shows the clear icon, while empty text reverses that and asks
     * fragments to reset.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private final int charMaxNum = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The non-empty test is on the raw, untrimmed text, so a field holding only spaces
            // still enables the button.
            if (!StringUtils.isEmpty(s.toString())&&s.length()>0) {
                    mSearch.setEnabled(true);
                    mSearch.setTextColor(getResources().getColor(R.color.text_color_primary));
                    ivClose.setVisibility(View.VISIBLE);
            } else {
                // Both the current page's fragment and the content fragment get changeControls, so
                // when the content page is showing, that fragment is called twice.
                fragmentList.get(viewPager.getCurrentItem()).changeControls();
                mSearch.setEnabled(false);
                mSearch.setTextColor(getResources().getColor(R.color.text_color_third));
                ivClose.setVisibility(View.GONE);
                myContentFragment.changeControls();
            }
        }

    }



}
