/*
 * Shows the current month's calendar with the user's signed-in days, a seven-slot week strip, the
 * streak text and the credit total. onCreate reads whether today was already signed. initParams
 * then builds the strip's seven sign slots and seven weekday labels, and disposeNetWork fetches
 * the statistics. On success, initData fills the calendar, marks signed week days, animates or
 * marks today's slot and counts the streak for the button text; afterwards credits are refreshed.
 * initParams must run before any result arrives, because initData reads the strip's children by
 * position 0 to 6.
 */
package com.aldelin.linkage.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.Rank;
import com.aldelin.linkage.api.entity.UserSignInStatistics;
import com.aldelin.linkage.api.response.RankResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.UserSignInStatisticsResponse;
import com.aldelin.linkage.calendar.CalendarAdapter;
import com.aldelin.linkage.calendar.CalendarBean;
import com.aldelin.linkage.calendar.CalendarFactory;
import com.aldelin.linkage.calendar.CalendarUtil;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.MeasureUtil;
import com.aldelin.linkage.widget.SignLayout;
import com.aldelin.mobilelibrary.api.HError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignInRecordActivity extends ActionBarActivity {
    @Bind(R.id.tv_credits)
    TextView tvCredits;
    @Bind(R.id.tv_explain)
    TextView tvExplain;
    @Bind(R.id.sign_record_linear)
    LinearLayout signRecordLinear;
    @Bind(R.id.btn_sign)
    TextView btnSign;
    @Bind(R.id.tv_current_date)
    TextView tvCurrentDate;
    @Bind(R.id.week_linear)
    LinearLayout week_linear;
    @Bind(R.id.gv_calendar)
    GridView gv_calendar;
    private PopupWindow tipsPopupWindow;

    /**
     * Parses each history entry's date string written as year, month and day with no separators;
     * the format is static and shared across instances.
     */
    private static final SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMdd");
    private List<CalendarBean> signedList = new ArrayList<>();//签到历史List
    private String[] week_array;//星期数组，用于星期标题
    /**
     * Keys are strip positions 0 to 6 matching the order of dates from dateToWeek; the value is
     * true when that date appears in signedList.
     */
    private SparseBooleanArray signedWeekMap = new SparseBooleanArray();//标记本周是否签到了
    /**
     * Starts true and is cleared by initData when any slot from the week start through today is
     * unsigned; nothing sets it back to true.
     */
    private boolean isSeriable = true;//是否连续
    /**
     * False means the caller did not report today as signed, so today's slot animates, credits are
     * reloaded and the success toast is shown.
     */
    private boolean isTodaySigned;//本次签到是否成功（用于控制动画）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_record);
        setTitle(R.string.str_sign_in_title);
        // A missing extra defaults to false, so the screen then treats this visit as a fresh
        // sign-in.
        isTodaySigned = getIntent().getBooleanExtra("isTodaySigned", false);
        initParams();
        disposeNetWork();
    }

    /**
     * 初始化数据
     *
     * @param todayDate     API返回的今天的日期
     * @param signedDateStr 用户签到的历史日期集合
     */
    private void initData(long todayDate, List<UserSignInStatistics.UserSignInStatisticsBean> signedDateStr) {
        //解析出年月日
        int[] today = CalendarUtil.getYMD(new Date(todayDate));
        // Today is taken from the server timestamp passed in, not the device clock, so both the
        // month shown and the week strip follow the server's date.
        CalendarBean todayCalendarBean = new CalendarBean(today[0], today[1], today[2]);
        tvCurrentDate.setText(today[0] + "年" + today[1] + "月");
        final CalendarAdapter calendarAdapter = new CalendarAdapter(
                CalendarFactory.getMonthOfDayList(today[0], today[1]), mContext, todayCalendarBean);
        // A null history keeps whatever signedList already held. An entry that fails to parse is
        // skipped with a stack trace, so one bad string does not drop the rest.
        if (signedDateStr != null) {
            signedList.clear();
            for (UserSignInStatistics.UserSignInStatisticsBean signInStatisticsBean : signedDateStr) {
                try {
                    int[] array = CalendarUtil.getYMD(date_format.parse(signInStatisticsBean.getDateStr()));
                    signedList.add(new CalendarBean(array[0], array[1], array[2]));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        calendarAdapter.setSignedList(signedList);
        gv_calendar.setAdapter(calendarAdapter);
        // Posting waits until the grid has laid out so getLastVisiblePosition is meaningful. The
        // grid scrolls only when the signed position lies at or past one row of 7 before the last
        // visible cell, e.g. last visible 34 and signed position 30 passes because 30 >= 27.
        gv_calendar.post(new Runnable() {
            @Override
            public void run() {
                if (calendarAdapter.getCurSignedPos() >= gv_calendar.getLastVisiblePosition() - 7) {
                    //滚动到当前签到日期位置
                    gv_calendar.setSelection(calendarAdapter.getCurSignedPos());
                }
            }
        });
        // After subtracting 1, the value 0 (Sunday) maps to slot 6 and every other value v maps to
        // slot v - 1. For example, a day-of-week of 4 becomes 3 and then slot 2, so the strip runs
        // Monday to Sunday.
        int todayOfWeek = CalendarUtil.getDayOfWeek(today[0], today[1], today[2]) - 1;
        int week_today_pos = 0;//今日在本周的显示动画位置
        //美国佬calendar的星期从星期日开始算，且星期日是1

        if (todayOfWeek == 0) {
            week_today_pos = 6;
        } else {
            week_today_pos = todayOfWeek - 1;
        }

        // Index i of the returned dates is compared against signedList by CalendarBean equality,
        // and the result is stored under key i for the matching strip slot.
        List<Date> week = CalendarUtil.dateToWeek(today[0], today[1], today[2]);
        for (int i = 0; i < week.size(); i++) {
            //查询下是否有在已签列表中
            int[] day = CalendarUtil.getYMD(week.get(i));
            if (signedList.contains(new CalendarBean(day[0], day[1], day[2]))) {
                signedWeekMap.put(i, true);
            } else {
                signedWeekMap.put(i, false);
            }
        }
        // Past and future signed slots are marked here; today's slot is skipped because the next
        // step sets it to either the animation or the signed state.
        for (int i = 0; i < signRecordLinear.getChildCount(); i++) {
            if (signedWeekMap.get(i)) {
                if (i != week_today_pos) {
                    SignLayout signLayout = (SignLayout) signRecordLinear.getChildAt(i);
                    signLayout.showSigned();
                }
            }
        }
        // Today's slot is animated or marked signed whatever signedWeekMap says for it, so the
        // strip shows today as signed either way.
        if (!isTodaySigned) {
            SignLayout signLayout = (SignLayout) signRecordLinear.getChildAt(week_today_pos);
            signLayout.startAnimation();
        } else {
            SignLayout signLayout = (SignLayout) signRecordLinear.getChildAt(week_today_pos);
            signLayout.showSigned();
        }
        //检查是否连续
        int total_sign = 0;
        // Counts signed slots from Monday through today; any gap clears isSeriable. Example: today
        // in slot 3 with slots 0, 1 and 3 signed gives total_sign 3 and isSeriable false.
        for (int i = 0; i <= week_today_pos; i++) {
            if (signedWeekMap.get(i)) {
                total_sign++;
            } else {
                isSeriable = false;
            }
        }
        // total_sign can only reach 7 when today is slot 6 and all seven slots are signed; the
        // last slot then shows the extra label.
        if (total_sign >= 7) {
            ((SignLayout) signRecordLinear.getChildAt(6)).setPlusNumber("+6");
        }
        // A broken streak and a single signed day both use the plain count text; two or more
        // consecutive days use the serial text.
        if (!isSeriable) {
            btnSign.setText(getString(R.string.str_sign_in_complete, total_sign));
        } else {
            if (total_sign == 1) {
                btnSign.setText(getString(R.string.str_sign_in_complete, total_sign));
            } else {
                btnSign.setText(getString(R.string.str_sign_in_complete_serial, total_sign));
            }
        }
    }

    @Override
    protected void initParams() {
        // The error view's refresh button reruns the whole statistics fetch.
        mErrorView.setOnRefreshButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                disposeNetWork();
            }
        });
        mErrorView.setVisibility(View.GONE);
        // The error view goes in at child index 1 of the content container and stays hidden until
        // a fetch fails.
        mActionBarHost.getContentView().addView(mErrorView, 1);
        week_array = getResources().getStringArray(R.array.week);
        // Any layout-defined children are cleared so the loop below leaves exactly seven sign
        // slots and seven labels, indexed 0 to 6.
        signRecordLinear.removeAllViews();
        week_linear.removeAllViews();
        // params_6 gives each view an equal weighted share of the row. The last sign slot uses
        // params_7 (wrap content) and hides its rect line, so it does not stretch.
        LinearLayout.LayoutParams params_6 = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params_6.weight = 1;
        LinearLayout.LayoutParams params_7 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < 7; i++) {
            SignLayout signLayout = new SignLayout(mContext);
            TextView text_week = new TextView(mContext);
            text_week.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // week_array must hold at least seven entries or this indexing throws.
            text_week.setText(week_array[i]);
            text_week.setTextSize(12);
            text_week.setTextColor(Color.parseColor("#666666"));
            if (i == 6) {
                signLayout.showRectLine(false);
                signRecordLinear.addView(signLayout, params_7);
            } else {
                signRecordLinear.addView(signLayout, params_6);
            }
            week_linear.addView(text_week, params_6);
        }
    }


    private void disposeNetWork() {
        API.getFindUserSignInStatistics(this, new SimpleResponseListener<UserSignInStatisticsResponse>() {
            @Override
            public void onSuccess(UserSignInStatisticsResponse response) {
                // The error view is hidden after every success callback, even when the response
                // itself reports failure and only a toast is shown.
                if (response.isSuccess()) {
                    UserSignInStatistics signInStatistics = response.response.getModule();
                    List<UserSignInStatistics.UserSignInStatisticsBean> list = signInStatistics.getUserSignInStatistics();
                    long today = signInStatistics.getTodayDate();
                    initData(today, list);
                    // For a fresh sign-in, rank and score are reloaded before the credits text is
                    // updated, and the toast shows at once. Otherwise the credits text uses the
                    // rank the application already holds.
                    if (!isTodaySigned) {//刷新积分
                        App.getApplication().loadRankAndScore(null, new SimpleResponseListener<RankResponse>() {

                            @Override
                            public void onSuccess(RankResponse response) {
                                updateCreditsView();
                            }
                        });
                        showSignSuccessToast();
                    } else {
                        updateCreditsView();
                    }
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
                mErrorView.setVisibility(View.GONE);
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                // On a network error, the error view is shown with its refresh button.
                mErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void updateCreditsView() {
        //更新积分数量
        Rank rank = App.getApplication().getRank();
        // With no rank loaded yet, the credits text shows 0.
        tvCredits.setText(getString(R.string.str_sign_in_credits, rank == null ? 0 : rank.pointsStatistics.sumPoints));
    }

    @Override
    @OnClick(R.id.tv_explain)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_explain:
                showPopUp();
                break;
        }
    }

    private void showPopUp() {
        // 5dp converted to pixels; used both as the text padding and as the gap between the popup
        // and the anchor.
        int padding = MeasureUtil.dip2px(mContext, 5);
        // The popup is built on the first click only and reused after that.
        if (tipsPopupWindow == null) {
            LinearLayout layout = new LinearLayout(this);
            layout.setBackgroundResource(R.drawable.bg);
            TextView tv = new TextView(this);
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tv.setText("每周app签到可获得1积分\n每周一到周日连续签到一周可\n额外获得5积分");
            tv.setTextColor(0xffffffff);
            tv.setPadding(padding, padding, padding, padding);
            tv.setTextSize(14);
            layout.addView(tv);

            tipsPopupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tipsPopupWindow.setFocusable(true);

            // Focus, outside touch and a background drawable together let a touch outside the
            // popup dismiss it.
            tipsPopupWindow.setOutsideTouchable(true);
            tipsPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // measure(0, 0) asks for the natural size with both dimensions unspecified. The width then
        // moves the popup left of the anchor by its own width plus padding, and 21dp moves it up.
        tipsPopupWindow.getContentView().measure(0, 0);
        int h = tipsPopupWindow.getContentView().getMeasuredHeight();
        int w = tipsPopupWindow.getContentView().getMeasuredWidth();
        tipsPopupWindow.showAsDropDown(tvExplain, -w - padding, -MeasureUtil.dip2px(mContext, 21));
    }

    private void showSignSuccessToast() {
        Toast toast_customView = new Toast(mContext);
        toast_customView.setDuration(Toast.LENGTH_LONG);
        // The toast uses the custom success layout instead of text and is centred with no offset.
        toast_customView.setView(LayoutInflater.from(mContext).inflate(R.layout.toast_show_sign_success, null));
        toast_customView.setGravity(Gravity.CENTER, 0, 0);
        toast_customView.show();
    }

}
