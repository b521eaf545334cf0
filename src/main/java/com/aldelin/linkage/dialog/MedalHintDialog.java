/*
 * Shows a full-screen popup announcing one or more newly obtained medals as a swipeable pager with
 * page dots and a button leading to MedalWallActivity. createDialog wires the inner
 * MedalPagerAdapter, which fills each page from mMedalList, and MedalPageChangeListener, which
 * keeps mCurrentMedalIndex and the dot indicator in step with the selected page. Taps on the
 * background dismiss; the check button opens the medal wall after a login check and then
 * dismisses.
 */
package com.aldelin.linkage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.MedalEntity;
import com.aldelin.linkage.ui.activity.MedalWallActivity;
import com.aldelin.linkage.widget.CycleViewPager;
import com.aldelin.linkage.widget.CycleViewPagerAdapter;
import com.aldelin.linkage.widget.DotView;
import com.aldelin.linkage.widget.RemoteImageView;

import java.util.ArrayList;

public class MedalHintDialog implements View.OnClickListener {
    private Activity activity;
    private Dialog mDialog;
    private CycleViewPager mMedalViewPager;
    private DotView mMedalDotView;
    private MedalPagerAdapter mMedalPagerAdapter;

    private ArrayList<MedalEntity> mMedalList;
    /**
     * Position last reported by the pager; starts at 0 and is updated in onPageSelected.
     */
    private int mCurrentMedalIndex;

    public MedalHintDialog(Activity activity) {
        this.activity = activity;
        createDialog(activity);
    }

    /**
     * The list must be non-null and non-empty before createDialog runs, since its size is read and
     * used as a modulo divisor there.
     */
    public MedalHintDialog(Activity activity, ArrayList<MedalEntity> medal) {
        this.activity = activity;
        mMedalList = medal;
        createDialog(activity);
    }

    private void createDialog(Context context) {
        mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);//取消标题栏
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_medal_hint, null);
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);

        mMedalViewPager = (CycleViewPager) view.findViewById(R.id.viewpager);
        mMedalDotView = (DotView) view.findViewById(R.id.dots);
        mMedalPagerAdapter = new MedalPagerAdapter();
        mMedalViewPager.setAdapter(mMedalPagerAdapter);
        mMedalViewPager.setOnPageChangeListener(new MedalPageChangeListener());

        view.findViewById(R.id.dialog_medal_hint).setOnClickListener(this);
        view.findViewById(R.id.rl_content).setOnClickListener(this);
        view.findViewById(R.id.tv_check).setOnClickListener(this);
        // With a single medal the dots are hidden but INVISIBLE still keeps their space in the
        // layout.
        if (mMedalList.size() == 1) {
            mMedalDotView.setVisibility(View.INVISIBLE);
        } else {
            mMedalDotView.setVisibility(View.VISIBLE);
        }
        mMedalDotView.setTotal(mMedalPagerAdapter.getRealCount());
        // Wraps the stored index into the real item count; on first creation it is 0, so the pager
        // opens at item 0.
        mCurrentMedalIndex = mCurrentMedalIndex % mMedalPagerAdapter.getRealCount();
        mMedalViewPager.setCurrentItem(mCurrentMedalIndex);
        mDialog.setContentView(view);
    }

    public void showDialog() {
        mDialog.show();
    }

    public void dismisssDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:
                // Navigates only when checkLogin returns true, but the dialog is dismissed either
                // way.
                if (App.getApplication().getUser_2().checkLogin(activity)) {
                    activity.startActivity(new Intent(activity, MedalWallActivity.class));
                }
                dismisssDialog();
                break;
            case R.id.dialog_medal_hint:
                dismisssDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Recycles page views through createView and bindView, mapping every pager position onto
     * mMedalList with getRealPosition.
     */
    private class MedalPagerAdapter extends CycleViewPagerAdapter implements View.OnClickListener {
        @Override
        public void bindView(View view, int position) {
            RemoteImageView mImageView = (RemoteImageView) view.findViewById(R.id.iv_medal);
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mImageView.setDefaultImageResource(R.drawable.medal_default);
            mImageView.setErrorImageResource(R.drawable.medal_default);
            TextView mMedalName = (TextView) view.findViewById(R.id.tv_add_medal_name);
            // A missing lit image falls back to the bundled default medal instead of loading an
            // empty URI.
            if(!TextUtils.isEmpty(mMedalList.get(getRealPosition(position)).medalLightImg)){
                mImageView.setImageUri(mMedalList.get(getRealPosition(position)).medalLightImg);
            }else{
                mImageView.setImageResource(R.drawable.medal_default);
            }
            mMedalName.setText(activity.getString(R.string.get_medal_name, mMedalList.get(getRealPosition(position)).medalName));
            // Tags the page with its list index and gives it a listener so taps on a page are
            // consumed and do not dismiss the dialog.
            view.setTag(R.id.index, getRealPosition(position));
            view.setOnClickListener(this);
        }

        @Override
        public View createView() {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_medal_view_pager, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public int getRealPosition(int position) {
            // Maps a pager position back into the list; with 3 medals, position 7 gives 7 % 3 = 1.
            return position % getRealCount();
        }

        @Override
        public int getRealCount() {
            return mMedalList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the pager recreate all pages after a data change
            // instead of reusing stale ones.
            return POSITION_NONE;
        }

        @Override
        public void onClick(View v) {
        }
    }

    private class MedalPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Stores the pager's raw position and forwards it unchanged to the dot view.
            mCurrentMedalIndex = position;
            mMedalDotView.setIndex(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
