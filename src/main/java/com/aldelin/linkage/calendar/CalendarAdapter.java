/*
 * Fills square grid cells from a list of CalendarBean days. Each cell shows the day number and the
 * chinaDay label. Both are gray when the bean's mothFlag is nonzero. Once setSignedList supplies
 * signed days, each signed cell gets a red circle background and white text. A signed cell equal
 * to the constructor's mCalendarBean hides the number and shows "今天" instead. getCurSignedPos
 * returns that bean's index in the list.
 */
package com.aldelin.linkage.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.util.MeasureUtil;

import java.util.List;

public class CalendarAdapter extends BaseAdapter {

    private int DISABLECOLOR = 0xFF999999;

    private int SELECTEDCOLOR = Color.WHITE;

    private static final int NORMALCOLOR = 0xFF666666;

    private List<CalendarBean> calendarBeanList;

    private List<CalendarBean> signedList;

    private Context mContext;

    private final int widthAndHeight;

    private CalendarBean mCalendarBean;

    public CalendarAdapter(List<CalendarBean> calendarBeanList, Context mContext, CalendarBean mCalendarBean) {
        this.calendarBeanList = calendarBeanList;
        this.mContext = mContext;
        // Seven equal cells fill the screen width minus a 50 dp margin. For example, with a 1080
        // px screen and a 150 px margin, (1080 − 150) / 7 = 132.86, which truncates to 132.
        widthAndHeight = (int) ((MeasureUtil.getScreenSize(mContext).x - MeasureUtil.dip2px(mContext, 50)) * 1f / 7);
        this.mCalendarBean = mCalendarBean;
    }

    public void setSignedList(List<CalendarBean> signedList) {
        this.signedList = signedList;
    }

    @Override
    public int getCount() {
        return null != calendarBeanList ? calendarBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns no item, so callers must read beans from the list they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarBean bean = calendarBeanList.get(position);
        // Only freshly inflated views get the square layout params. Recycled views keep the params
        // they already have.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.calendar_item, null);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(widthAndHeight, widthAndHeight);
            convertView.setLayoutParams(param);
        }
        TextView chinaText = (TextView) convertView.findViewById(R.id.chinaDateTv);
        TextView text = (TextView) convertView.findViewById(R.id.dateTv);
        // Restores the number, because a recycled view may have hidden it in the "今天" branch.
        text.setVisibility(View.VISIBLE);
        chinaText.setText(bean.chinaDay);
        text.setText(String.valueOf(bean.day));
        // Any nonzero mothFlag grays the cell, e.g. days that belong to a neighboring month.
        if (bean.mothFlag != 0) {
            text.setTextColor(DISABLECOLOR);
            chinaText.setTextColor(DISABLECOLOR);
        } else {
            text.setTextColor(NORMALCOLOR);
            chinaText.setTextColor(NORMALCOLOR);
        }
        // With no signed list, only the text and colors are set and the background is left
        // untouched.
        if (signedList != null) {
            // Both the membership test and the today test depend on CalendarBean.equals.
            if (signedList.contains(bean)) {
                if (bean.equals(mCalendarBean)) {
                    text.setVisibility(View.GONE);
                    chinaText.setTextColor(SELECTEDCOLOR);
                    chinaText.setTextSize(14);
                    chinaText.setText("今天");
                    convertView.setBackgroundResource(R.drawable.red_sign_circle_bg);
                } else {
                    text.setTextColor(SELECTEDCOLOR);
                    chinaText.setTextColor(SELECTEDCOLOR);
                    convertView.setBackgroundResource(R.drawable.red_sign_circle_bg);
                }
            } else {
                convertView.setBackgroundDrawable(null);
            }
        }
        return convertView;
    }

    /**
     * Scans for the first cell equal to mCalendarBean, but only when the signed list is non-empty.
     * A result of 0 means a match in the first cell, no match, or no signed days.
     */
    public int getCurSignedPos() {
        if (signedList != null && signedList.size() > 0) {
            for (int i = 0; i < calendarBeanList.size(); i++) {
                if (mCalendarBean.equals(calendarBeanList.get(i))) {
                    return i;
                }
            }
        }
        return 0;
    }
}
