/*
 * A clue search screen with three tabs (content, theme, address), each backed by a SearchFragment,
 * that share one keyword field. The search button and the keyboard search action both send the
 * trimmed keyword to the fragment on the current tab. Switching tabs hands the current text to the
 * newly shown fragment, or tells it the text is empty. Fragments can call back through the public
 * changeControls and changeEditView. The adapter swaps each list entry for the instance the
 * FragmentManager actually attaches, so every dispatch reaches the visible fragment.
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
import com.aldelin.linkage.ui.fragment.ClueAddressSearchFragment;
import com.aldelin.linkage.ui.fragment.ClueContentSearchFragment;
import com.aldelin.linkage.ui.fragment.ClueThemeSearchFragment;
import com.aldelin.linkage.ui.fragment.SearchFragment;
import com.aldelin.linkage.util.IMEUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ClueSearchActivity extends ActionBarActivity implements View.OnClickListener {
    private LinearLayout mClose;
    /**
     * The single keyword field shared by all three tabs.
     */
    public EditText mUserName;
    private ClueContentSearchFragment myContentFragment;
    private ClueThemeSearchFragment myThemeFragment;
    private ClueAddressSearchFragment myAddressFragment;
    private Button mSearch;
    private ImageView ivClose;
    private View mTop;
    private ViewPager viewPager;
    private TabLayout tabIndicatorView;

    /**
     * The index is the tab position: 0 content, 1 theme, 2 address. This matches the titles array
     * and the position branches in onPageSelected and instantiateItem.
     */
    private List<SearchFragment> fragmentList;
    /**
     * Taken from the "isFromAr" intent extra, which defaults to false.
     */
    private boolean mIsFromAr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clue_topic_search);
        mActionBarHost.setTitleBarVisibility(false);
        user = App.getApplication().getUser_2();
        mIsFromAr = getIntent().getBooleanExtra("isFromAr", false);
        fragmentList = new ArrayList<>();
        myContentFragment = new ClueContentSearchFragment();
        myThemeFragment = new ClueThemeSearchFragment();
        myAddressFragment = new ClueAddressSearchFragment();
        // One Bundle object is given to all three fragments. When the flag is false, the fragments
        // receive no arguments at all.
        if(mIsFromAr) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromAr", mIsFromAr);
            myContentFragment.setArguments(bundle);
            myThemeFragment.setArguments(bundle);
            myAddressFragment.setArguments(bundle);
        }

        // The order added here fixes which tab each fragment appears under, so it must stay in
        // step with titles in MyAdapter.
        fragmentList.add(myContentFragment);
        fragmentList.add(myThemeFragment);
        fragmentList.add(myAddressFragment);
        initView();
    }

    private void initView() {
        mTop = findViewById(R.id.ll_top);
        tabIndicatorView = (TabLayout) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With non-empty trimmed text, the new page gets haveSearchData(text); otherwise
                // it gets noneSearchData(). Any position above 1 is treated as the address tab.
                mUserName.clearFocus();
                if(!StringUtils.isEmpty(mUserName.getText().toString().trim())){
                    if (position == 0) {
                        myContentFragment.haveSearchData(mUserName.getText().toString().trim());
                    } else if(position == 1) {
                        myThemeFragment.haveSearchData(mUserName.getText().toString().trim());
                    }else {
                        myAddressFragment.haveSearchData(mUserName.getText().toString().trim());
                    }
                }else {
                    if (position == 0) {
                        myContentFragment.noneSearchData();
                    } else if(position == 1) {
                        myThemeFragment.noneSearchData();
                    }else {
                        myAddressFragment.noneSearchData();
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mClose = (LinearLayout) findViewById(R.id.ll_close);
        mUserName = (EditText) findViewById(R.id.etUserName);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        mSearch = (Button) findViewById(R.id.btSearch);
        mClose.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mTop.setOnClickListener(this);
        mUserName.setHint(R.string.search_clue);
        mUserName.addTextChangedListener(new ClueSearchActivity.EditChangedListener());
        mUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Handles the keyboard search action or an Enter key. For key events only
                // ACTION_DOWN goes on; the matching up event is consumed, so one key press
                // searches only once.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    IMEUtils.hideSoftinput(mUserName);
                    //点击搜索的时候编辑框为空的处理
                    if (TextUtils.isEmpty(mUserName.getText().toString().trim())) {
                        ToastUtil.toast(ClueSearchActivity.this, "搜索内容不能为空");
                    } else {
                        // fragmentList, not the field that was built first, picks the target,
                        // because instantiateItem keeps the list pointing at the attached
                        // instances.
                        fragmentList.get(viewPager.getCurrentItem()).onSearch(mUserName.getText().toString().trim());
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // The adapter is set after the listeners are wired. setupWithViewPager then builds one tab
        // per page from getPageTitle.
        viewPager.setAdapter(new ClueSearchActivity.MyAdapter(getSupportFragmentManager()));
        tabIndicatorView.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                //清除按钮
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
                //搜索按钮
                IMEUtils.hideSoftinput(mUserName);
                String keyworkd = mUserName.getText().toString().trim();
                if (TextUtils.isEmpty(keyworkd)) {
                    ToastUtil.toast(ClueSearchActivity.this, "搜索内容不能为空");
                } else {
                    fragmentList.get(viewPager.getCurrentItem()).onSearch(keyworkd);
                }
                break;
            // A tap on the top bar is passed to the fragment on the current tab.
            case R.id.ll_top:
                fragmentList.get((viewPager.getCurrentItem())).onTopBarClickListener();
                break;
        }
    }

    /**
     * Enables search and shows the clear icon without checking the text. This is the opposite of
     * the disabling done for empty text.
     */
    public void changeControls() {
        mSearch.setEnabled(true);
        mSearch.setTextColor(getResources().getColor(R.color.text_color_primary));
        ivClose.setVisibility(View.VISIBLE);
    }

    /**
     * Putting the cursor at the end lets further typing append to the key. The setText also runs
     * EditChangedListener, which updates the button and clear icon.
     */
    public void changeEditView(String key) {
        mUserName.setText(key);
        mUserName.setSelection(mUserName.length());
    }

    /**
     * Toggles the search button and clear icon on each edit, from the text after the edit.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;//监听前的文本
        private final int charMaxNum = 0;

        EditChangedListener() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty text enables search and shows the clear icon. Empty text disables
            // search, hides the icon and calls changeControls on the current fragment and on the
            // content fragment, so the content tab gets it twice when it is current.
            if (!StringUtils.isEmpty(s.toString())) {
                if (s.length() > 0) {
                    mSearch.setEnabled(true);
                    mSearch.setTextColor(getResources().getColor(R.color.text_color_primary));
                    ivClose.setVisibility(View.VISIBLE);
                } else {
                    fragmentList.get(viewPager.getCurrentItem()).changeControls();
                    mSearch.setEnabled(false);
                    mSearch.setTextColor(getResources().getColor(R.color.text_color_third));
                    ivClose.setVisibility(View.GONE);
                    myContentFragment.changeControls();
                }
            } else {
                fragmentList.get(viewPager.getCurrentItem()).changeControls();
                mSearch.setEnabled(false);
                mSearch.setTextColor(getResources().getColor(R.color.text_color_third));
                ivClose.setVisibility(View.GONE);
                myContentFragment.changeControls();
            }
        }
    }

    class MyAdapter extends FragmentPagerAdapter {

        /**
         * Tab titles in the same order as fragmentList: content, theme, address.
         */
        private String[] titles = {getString(R.string.search_content), getString(R.string.search_theme), getString(R.string.search_address)};

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances; instantiateItem keeps the fields on the ones shown.
            return fragmentList.get(position);
        }

        /**
         * The base class reuses a fragment already held by the FragmentManager, for example after
         * the activity is recreated, instead of calling getItem. Writing that instance back into
         * the list and the typed fields keeps calls on the shown fragment. The casts depend on the
         * fixed position order.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentList.set(position, (SearchFragment) fragment);
            if (position == 0) {
                myContentFragment = (ClueContentSearchFragment) fragment;
            } else if (position == 1) {
                myThemeFragment = (ClueThemeSearchFragment) fragment;
            } else {
                myAddressFragment = (ClueAddressSearchFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Always 3, because onCreate adds exactly three fragments and set() never changes the
            // size.
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
