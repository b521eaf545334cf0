/*
 * Shows DatePicker and TimePicker wheels in a dialog and returns the picked moment through
 * DatePickerListener. Every setter that changes the pick type or a limit calls updatePickers. That
 * shows the wheels the type needs and narrows the date wheel to whole days. The exact check runs
 * in checkLimits when confirm is tapped. getPickedDate builds the moment from the wheels,
 * comparable reduces values and limits to the precision of the pick type, and dismiss can play an
 * animation before closing.
 */
package com.aldelin.lib.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.flyco.animation.BaseAnimatorSet;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and/or time picker. The pick type chooses the wheels: 1 date, 2 date and time, 5 time only
 * (other values pick a date). Limits may be set before or after show(); the picked value is
 * checked against them on confirm, and a value out of range keeps the dialog open with a hint.
 * The "target day" limits take a flag telling whether the target itself may be picked.
 */
public class DatePickerDialog extends Dialog implements View.OnClickListener {

    public interface DatePickerListener {
        /**
         * @param dateGregorian yyyy-MM-dd
         * @param dateLunar     the same day in the Chinese calendar (empty below Android 7.0)
         * @param time          HH:mm
         * @param date          the picked moment, seconds cleared
         */
        void onDatePickResult(String dateGregorian, String dateLunar, String time, Date date);
    }

    private static final int PICK_TYPE_DATE = 1;
    private static final int PICK_TYPE_DATE_TIME = 2;
    private static final int PICK_TYPE_TIME = 5;

    private final DatePicker mDatePicker;
    private final TimePicker mTimePicker;
    private final View mContentView;
    private DatePickerListener mListener;
    /**
     * Any value other than 2 and 5 behaves like 1 in every check and switch.
     */
    private int mPickType = PICK_TYPE_DATE;
    /** day of the result in time-only mode */
    private Date mBaseDate = new Date();

    private boolean mNotAllowBeforeToday;
    private boolean mNotAllowAfterToday;
    private Date mNotBeforeDate;
    /**
     * True lets the target value itself be picked; false allows only values strictly past it. The
     * same holds for mNotAfterInclusive.
     */
    private boolean mNotBeforeInclusive;
    private Date mNotAfterDate;
    private boolean mNotAfterInclusive;

    private float mCornerRadius;
    private float mWidthScale = 0.9f;
    private float mHeightScale;
    private BaseAnimatorSet mShowAnim;
    private long mShowAnimDuration;
    private BaseAnimatorSet mDismissAnim;
    private long mDismissAnimDuration;
    /**
     * Set while the dismiss animation plays, so repeated dismiss calls do not start it again;
     * cleared in onStart and superDismiss.
     */
    private boolean mIsDismissing;

    public DatePickerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lib_dialog_date_picker);
        mContentView = findViewById(R.id.ll_dialog_root);
        mDatePicker = (DatePicker) findViewById(R.id.dp_dialog_date);
        mTimePicker = (TimePicker) findViewById(R.id.tp_dialog_time);
        mTimePicker.setIs24HourView(true);
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(this);
        // Starts the wheels and mBaseDate at the current moment, with no limits.
        initData(null);
        updatePickers();
    }

    public void setOnDatePickerListener(DatePickerListener listener) {
        mListener = listener;
    }

    public void setPickType(int pickType) {
        mPickType = pickType;
        // Wheels and range are recomputed at once, so the type may be set before or after the
        // limits.
        updatePickers();
    }

    /**
     * Puts the wheels on date; null means now.
     */
    public void initData(Date date) {
        Calendar c = Calendar.getInstance();
        if (date != null) c.setTime(date);
        // In time-only mode this day is combined with the picked hour and minute.
        mBaseDate = c.getTime();
        mDatePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        setTimePickerTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    public void setNotAllowBeforeToday(boolean notAllow) {
        mNotAllowBeforeToday = notAllow;
        updatePickers();
    }

    public void setNotAllowAfterToday(boolean notAllow) {
        mNotAllowAfterToday = notAllow;
        updatePickers();
    }

    /**
     * No value before day; a null day removes the limit.
     *
     * @param includeTarget whether day itself may be picked
     */
    public void setNotAllowBeforeTargetDay(Date day, boolean includeTarget) {
        mNotBeforeDate = day;
        mNotBeforeInclusive = includeTarget;
        updatePickers();
    }

    /**
     * No value after day; a null day removes the limit.
     *
     * @param includeTarget whether day itself may be picked
     */
    public void setNotAllowAfterTargetDay(Date day, boolean includeTarget) {
        mNotAfterDate = day;
        mNotAfterInclusive = includeTarget;
        updatePickers();
    }

    /**
     * Rounded corners, in dp.
     */
    public DatePickerDialog cornerRadius(float radiusDp) {
        mCornerRadius = radiusDp;
        return this;
    }

    /**
     * Dialog width as a share of the screen width.
     */
    public DatePickerDialog widthScale(float scale) {
        mWidthScale = scale;
        return this;
    }

    /**
     * Dialog height as a share of the screen height; 0 wraps the content.
     */
    public DatePickerDialog heightScale(float scale) {
        mHeightScale = scale;
        return this;
    }

    public DatePickerDialog showAnim(BaseAnimatorSet anim, long duration) {
        mShowAnim = anim;
        mShowAnimDuration = duration;
        return this;
    }

    public DatePickerDialog dismissAnim(BaseAnimatorSet anim, long duration) {
        mDismissAnim = anim;
        mDismissAnimDuration = duration;
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Width as a share of the screen, e.g. 0.9 of 1080 px gives 972 px.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels
                    * mWidthScale);
            // A height scale of 0 or less wraps the content.
            int height = mHeightScale > 0 ? (int) (getContext().getResources()
                    .getDisplayMetrics().heightPixels * mHeightScale)
                    : WindowManager.LayoutParams.WRAP_CONTENT;
            window.setLayout(width, height);
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The radius is kept in dp and converted here, e.g. 8 dp at density 3 gives 24 px.
        background.setCornerRadius(mCornerRadius
                * getContext().getResources().getDisplayMetrics().density);
        mContentView.setBackground(background);
        // A dialog shown again after an animated dismiss starts with the flag cleared.
        mIsDismissing = false;
        if (mShowAnim != null) {
            mShowAnim.duration(mShowAnimDuration).listener(null).playOn(mContentView);
        }
    }

    @Override
    public void dismiss() {
        // Without an animation, or when not showing, the dialog closes at once.
        if (mDismissAnim == null || !isShowing()) {
            super.dismiss();
            return;
        }
        // A second call during the animation is ignored; the running animation will close the
        // dialog.
        if (mIsDismissing) return;
        mIsDismissing = true;
        mDismissAnim.duration(mDismissAnimDuration).listener(new BaseAnimatorSet.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                superDismiss();
            }

            // A cancelled animation closes the dialog too; otherwise mIsDismissing would stay set
            // and every later dismiss call would be ignored.
            @Override
            public void onAnimationCancel(Animator animator) {
                superDismiss();
            }
        }).playOn(mContentView);
    }

    private void superDismiss() {
        mIsDismissing = false;
        // Checked again because the dialog may have been closed another way while the animation
        // played.
        if (isShowing()) super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dialog_confirm) {
            Date picked = getPickedDate();
            // An out-of-range value shows the hint and returns, leaving the dialog open for
            // another pick.
            String error = checkLimits(picked);
            if (error != null) {
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }
            // With a dismiss animation, the listener is called while the animation is still
            // playing.
            dismiss();
            if (mListener != null) {
                mListener.onDatePickResult(format(picked, "yyyy-MM-dd"), getLunarDate(picked),
                        format(picked, "HH:mm"), picked);
            }
        } else {
            dismiss();
        }
    }

    private void updatePickers() {
        mDatePicker.setVisibility(mPickType == PICK_TYPE_TIME ? View.GONE : View.VISIBLE);
        boolean showTime = mPickType == PICK_TYPE_DATE_TIME || mPickType == PICK_TYPE_TIME;
        mTimePicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
        // Time-only mode leaves the hidden date wheel with whatever range it had; all limits are
        // then checked only on confirm.
        if (mPickType == PICK_TYPE_TIME) return;

        // The date wheels can only hold whole days; the exact check is made on confirm.
        Long min = null;
        Long max = null;
        if (mNotAllowBeforeToday) min = startOfDay(new Date(), 0);
        if (mNotBeforeDate != null) {
            // An exclusive target in date mode moves the first pickable day on by one: not before
            // day D gives a minimum of D+1. In date-time mode day D stays pickable, since a later
            // minute on it may be allowed.
            long day = startOfDay(mNotBeforeDate,
                    mNotBeforeInclusive || mPickType != PICK_TYPE_DATE ? 0 : 1);
            // When both today and a target day are set, the later of the two minimums wins.
            if (min == null || day > min) min = day;
        }
        if (mNotAllowAfterToday) max = startOfDay(new Date(), 0);
        if (mNotAfterDate != null) {
            long day = startOfDay(mNotAfterDate,
                    mNotAfterInclusive || mPickType != PICK_TYPE_DATE ? 0 : -1);
            // Likewise, the earlier of two maximums wins.
            if (max == null || day < max) max = day;
        }
        try {
            // widest range first, so the new limits never cross the old ones
            mDatePicker.setMinDate(startOfYear(1900));
            mDatePicker.setMaxDate(startOfYear(2100));
            // Contradicting limits leave the wide range on the wheel; no picked value passes the
            // confirm check then.
            if (min != null && max != null && min > max) return;
            if (min != null) mDatePicker.setMinDate(min);
            // The maximum is the last millisecond of its day: midnight plus 86,400,000 − 1 ms is
            // 23:59:59.999, so the whole last day stays pickable.
            if (max != null) mDatePicker.setMaxDate(max + 24L * 60 * 60 * 1000 - 1);
        } catch (IllegalArgumentException e) {
            // the limits are still applied on confirm
        }
    }

    private Date getPickedDate() {
        Calendar c = Calendar.getInstance();
        if (mPickType == PICK_TYPE_TIME) {
            // Time-only mode takes the day from mBaseDate, the date given to initData.
            c.setTime(mBaseDate);
        } else {
            // Sets only year, month and day. Hour and minute are overwritten below and seconds
            // cleared, so the current time of day never reaches the result.
            c.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        }
        if (mPickType == PICK_TYPE_DATE_TIME || mPickType == PICK_TYPE_TIME) {
            c.set(Calendar.HOUR_OF_DAY, getTimePickerHour());
            c.set(Calendar.MINUTE, getTimePickerMinute());
        } else {
            // Date-only results are midnight of the picked day.
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
        }
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Returns the hint for a value out of range, or null when it is allowed.
     */
    private String checkLimits(Date picked) {
        long value = comparable(picked);
        // The today limits compare whole days in every pick type; in time-only mode that is the
        // day of mBaseDate.
        if (mNotAllowBeforeToday && startOfDay(picked, 0) < startOfDay(new Date(), 0)) {
            return getContext().getString(R.string.lib_date_not_before_today);
        }
        if (mNotAllowAfterToday && startOfDay(picked, 0) > startOfDay(new Date(), 0)) {
            return getContext().getString(R.string.lib_date_not_after_today);
        }
        if (mNotBeforeDate != null) {
            long target = comparable(mNotBeforeDate);
            // Inclusive rejects only values before the target; exclusive rejects the target too.
            // E.g. time-only with target 09:00 gives 540, and a pick of 09:00 (540) passes only
            // when inclusive.
            if (mNotBeforeInclusive ? value < target : value <= target) {
                return getContext().getString(R.string.lib_date_not_before, describe(mNotBeforeDate));
            }
        }
        if (mNotAfterDate != null) {
            long target = comparable(mNotAfterDate);
            if (mNotAfterInclusive ? value > target : value >= target) {
                return getContext().getString(R.string.lib_date_not_after, describe(mNotAfterDate));
            }
        }
        return null;
    }

    /**
     * The part of a date the pick type chooses: the day, the minute, or the minute of the day.
     */
    private long comparable(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        switch (mPickType) {
            case PICK_TYPE_DATE_TIME:
                // Seconds are cleared so a target such as 10:30:45 compares equal to a pick of
                // 10:30.
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                return c.getTimeInMillis();
            case PICK_TYPE_TIME:
                // Minutes since midnight, e.g. 10:30 gives 630; the date part of both values is
                // ignored.
                return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
            default:
                return startOfDay(date, 0);
        }
    }

    /**
     * Formats the target for the hint at the same precision as the comparison.
     */
    private String describe(Date date) {
        switch (mPickType) {
            case PICK_TYPE_DATE_TIME:
                return format(date, "yyyy-MM-dd HH:mm");
            case PICK_TYPE_TIME:
                return format(date, "HH:mm");
            default:
                return format(date, "yyyy-MM-dd");
        }
    }

    private static long startOfDay(Date date, int addDays) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Days are added after truncating, and Calendar rolls over month and year ends, e.g. the
        // last day of a month plus 1 is the first of the next.
        c.add(Calendar.DAY_OF_MONTH, addDays);
        return c.getTimeInMillis();
    }

    private static long startOfYear(int year) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field first, so the result is local midnight of 1 January of that
        // year.
        c.clear();
        c.set(year, Calendar.JANUARY, 1);
        return c.getTimeInMillis();
    }

    private static String format(Date date, String pattern) {
        // A new formatter per call, in the default locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static String getLunarDate(Date date) {
        // The ICU calendar classes exist only from Android 7.0; earlier systems get an empty
        // string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return "";
        android.icu.util.ChineseCalendar chinese = new android.icu.util.ChineseCalendar(date);
        return android.icu.text.DateFormat.getDateInstance(chinese,
                android.icu.text.DateFormat.LONG, Locale.CHINA).format(date);
    }

    @SuppressWarnings("deprecation")
    private void setTimePickerTime(int hour, int minute) {
        // From Android 6.0, setHour and setMinute replace the deprecated setters; the getters
        // below follow the same split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setHour(hour);
            mTimePicker.setMinute(minute);
        } else {
            mTimePicker.setCurrentHour(hour);
            mTimePicker.setCurrentMinute(minute);
        }
    }

    @SuppressWarnings("deprecation")
    private int getTimePickerHour() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? mTimePicker.getHour() : mTimePicker.getCurrentHour();
    }

    @SuppressWarnings("deprecation")
    private int getTimePickerMinute() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? mTimePicker.getMinute() : mTimePicker.getCurrentMinute();
    }
}
