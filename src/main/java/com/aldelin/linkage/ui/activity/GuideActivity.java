/*
 * Runs at launch. It waits for the base class's location-permission check, then starts two
 * background services and resets the shared area entity. On the first run it also shows a
 * swipeable guide before WelcomeActivity opens. Guide pages come from disk-cached images for the
 * URLs stored in AppSp, and the four bundled drawables are used when none of those decode.
 * prepareData fills mListViews, showViewPager wires the pager and the dot indicator to that list,
 * and MyPagerAdapter serves views from it by position. If the permission is refused, a dialog
 * sends the user to system settings, and onResume repeats the check on return.
 */
package com.aldelin.linkage.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.dialog.AldelinAlertDialog;
import com.aldelin.linkage.service.EnterService;
import com.aldelin.linkage.service.SelfParamsDealService;
import com.aldelin.linkage.sp.AppSp;
import com.aldelin.linkage.ui.base.BaseActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.widget.DotView;
import com.aldelin.mobilelibrary.util.StorageUtils;
import com.aldelin.mobilelibrary.util.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class GuideActivity extends BaseActivity {
    /**
     * Bundled fallback pages, used only when no cached navigation image could be loaded.
     */
    private int[] mRes = new int[]{R.drawable.custom_boot_page_1, R.drawable.boot_page_2, R.drawable.boot_page_3, R.drawable.custom_boot_page_4};
    /**
     * Pages shown by the pager; the adapter, the dot indicator and the start-button logic all read
     * its size.
     */
    private ArrayList<View> mListViews;
    private String[] mUrls;
    private MyPagerAdapter myAdapter;
    private ViewPager myViewPager;
    private DotView mDotView;
    private View mStartApp;
    private View mDelayView;
    /**
     * Set when the user is sent to the settings screen, so onResume knows to re-run the permission
     * check once on return.
     */
    private boolean isSettingFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set here; doLocationResult builds the screen once the permission check
        // reports back.
        judgeLocationPermission();
    }

    @Override
    protected void doLocationResult() {
        Intent selfServiceIntent = new Intent(this, SelfParamsDealService.class);
        startService(selfServiceIntent);

        // Resets the app-wide area entity by copying a freshly constructed instance into it.
        App.getApplication().getAreaSpecialEntity().
                copyEntity(new AreaSpecialEntity());

        Intent serviceIntent = new Intent(this, EnterService.class);
        startService(serviceIntent);
        //显示引导页
        if (AppSp.isShowGuide()) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        } else {
            AppSp.setShowGuide(true);
        }

        setContentView(R.layout.activity_frist_loading);

        mDelayView = findViewById(R.id.delay_view);
        myAdapter = new MyPagerAdapter();
        myViewPager = (ViewPager) findViewById(R.id.loading_viewpager);
        mDotView = (DotView) findViewById(R.id.dots);
        mStartApp = findViewById(R.id.start_app);
        // This button is the only way out of the guide; it opens WelcomeActivity and closes this
        // screen.
        mStartApp.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this,
                        WelcomeActivity.class));
                finish();
            }
        });
        prepareData();
    }

    @Override
    protected void showErroTipDialog(int requestType) {
        super.showErroTipDialog(requestType);
        AldelinAlertDialog.Builder dialog = new AldelinAlertDialog.Builder(this);
        //无论如何也要逼迫选择
        dialog.setCancelable(false);
        // Exit closes this screen; Settings opens this app's details page, where the user can
        // grant the location permission.
        dialog.setTitle("提示").setMessage("当前应用缺少必要的定位权限。\n请点击\"设置\"-\"权限\"-打开所需权限。\n最后点击两次后退按钮，即可返回。")
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                }).setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                jumpToSetting();
            }
        }).show();
    }

    /**
     * 跳转到资源设置
     */
    private void jumpToSetting() {
        // Must be set before leaving, because onResume runs on return from settings and uses it to
        // re-check the permission.
        isSettingFlag = true;
        // 按照如下方式进入系统设置里面的对应的程序详细信息的页面
        Intent intent = new Intent(
                "android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package-scheme URI built from this app's package name makes the settings action open
        // this app's own details page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private void prepareData() {
        mListViews = new ArrayList<>();
        String naImage = AppSp.getNavigationImg();
        if (!TextUtils.isEmpty(naImage)) {
            // The stored value is a comma-separated URL list; SelfParamsDealService caches each
            // image under the md5 of its URL. Empty entries and files that fail to decode are
            // skipped, e.g. "a,,b" yields at most two pages.
            mUrls = naImage.split(",");
            for (int i = 0; i < mUrls.length; i++) {
                if (!TextUtils.isEmpty(mUrls[i])) {
                    Bitmap b = BitmapFactory.decodeFile(new File(StorageUtils.getDiskCachePath("linkage/iconImage", this), StringUtils.md5(mUrls[i])).getPath());
                    if (b != null) {
                        ImageView iv = new ImageView(this);
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        iv.setImageBitmap(b);
                        mListViews.add(iv);
                    }
                }
            }
        }

        // Fallback when no stored URL produced a bitmap, including when no navigation image value
        // is stored at all.
        if (CollectionUtils.isEmpty(mListViews)) {
            for (int i = 0; i < mRes.length; i++) {
                ImageView iv = new ImageView(this);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setImageResource(mRes[i]);
                mListViews.add(iv);
            }
        }

        showViewPager();
    }

    private void showViewPager() {
        // The delay view is hidden on the first pass, so later calls do nothing and the page
        // listener is registered only once.
        if (mDelayView.getVisibility() == View.VISIBLE) {
            mDelayView.setVisibility(View.GONE);
            // onPageSelected does not fire for the initial page. With a single page, which is also
            // the last, the start button therefore has to be shown here.
            if (mListViews.size() <= 1) {
                mStartApp.setVisibility(View.VISIBLE);
            } else {
                mStartApp.setVisibility(View.GONE);
            }

            mDotView.setTotal(mListViews.size());
            mDotView.setIndex(0);
            myViewPager.setAdapter(myAdapter);
            myViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    // With the four default pages the button appears only at position 3, and it
                    // hides again if the user swipes back.
                    if (position == mListViews.size() - 1) {
                        mStartApp.setVisibility(View.VISIBLE);
                    } else {
                        mStartApp.setVisibility(View.GONE);
                    }
                    mDotView.setIndex(position);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            myViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only after a return from settings; clearing the flag keeps ordinary resumes from
        // repeating the check.
        if (isSettingFlag) {
            judgeLocationPermission();
            isSettingFlag = false;
        }
    }

    /**
     * Serves each page as the view itself. That view doubles as the page key, which
     * isViewFromObject compares by identity.
     */
    private class MyPagerAdapter extends PagerAdapter {

        public MyPagerAdapter() {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT));
            return mListViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page view so instantiateItem can add it again when the user swipes
            // back, since a view can have only one parent.
            myViewPager.removeView(mListViews.get(position));
        }
    }

}
