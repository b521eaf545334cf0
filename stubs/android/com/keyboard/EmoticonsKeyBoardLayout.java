/*
 * Stand-in for the emoticons keyboard's EmoticonsKeyBoardLayout (com.keyboard, not served by any
 * registry): a panel of emoticon keys, built in code from the builder given to setBuilder, with a
 * delete key. A key types its code (e.g. "[微笑]") into the EditText given to setEditText at the
 * cursor; delete removes a whole code, or else one character, before the cursor. Without a
 * height of its own the panel takes 220dp, like a soft keyboard.
 */
package com.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.keyboard.utils.EmoticonsKeyboardBuilder;
import com.keyboard.utils.EmoticonsUtils;

public class EmoticonsKeyBoardLayout extends LinearLayout {

    private static final int COLUMNS = 7;
    private static final int DEFAULT_HEIGHT_DP = 220;

    private EmoticonsKeyboardBuilder mBuilder;
    private EditText mEditText;
    private final GridView mGrid;

    public EmoticonsKeyBoardLayout(Context context) {
        this(context, null);
    }

    public EmoticonsKeyBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));

        mGrid = new GridView(context);
        mGrid.setNumColumns(COLUMNS);
        mGrid.setGravity(Gravity.CENTER);
        addView(mGrid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView delete = new TextView(context);
        delete.setText("删除");
        delete.setGravity(Gravity.CENTER);
        delete.setTextColor(Color.DKGRAY);
        delete.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteBeforeCursor();
            }
        });
        addView(delete, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
    }

    public void setBuilder(EmoticonsKeyboardBuilder builder) {
        mBuilder = builder;
        mGrid.setAdapter(new FaceAdapter());
    }

    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = dp(DEFAULT_HEIGHT_DP);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Types code at the cursor, replacing any selection. */
    private void typeCode(String code) {
        if (mEditText == null) {
            return;
        }
        Editable text = mEditText.getText();
        int start = Math.max(0, Math.min(mEditText.getSelectionStart(), mEditText.getSelectionEnd()));
        int end = Math.max(0, Math.max(mEditText.getSelectionStart(), mEditText.getSelectionEnd()));
        text.replace(start, end, code);
    }

    private void deleteBeforeCursor() {
        if (mEditText == null) {
            return;
        }
        Editable text = mEditText.getText();
        int start = mEditText.getSelectionStart();
        int end = mEditText.getSelectionEnd();
        if (start < 0) {
            start = end = text.length();
        }
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
            return;
        }
        if (end == 0) {
            return;
        }
        String code = EmoticonsUtils.codeEndingAt(text, end);
        int length = code != null ? code.length() : Character.isLowSurrogate(text.charAt(end - 1)) && end > 1 ? 2 : 1;
        text.delete(end - length, end);
    }

    private class FaceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBuilder == null ? 0 : mBuilder.size();
        }

        @Override
        public Object getItem(int position) {
            return mBuilder.getCode(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView key = (TextView) convertView;
            if (key == null) {
                key = new TextView(parent.getContext());
                key.setGravity(Gravity.CENTER);
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                key.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
            }
            key.setText(mBuilder.getFace(position));
            key.setContentDescription(mBuilder.getCode(position));
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    typeCode(mBuilder.getCode(position));
                }
            });
            return key;
        }
    }
}
