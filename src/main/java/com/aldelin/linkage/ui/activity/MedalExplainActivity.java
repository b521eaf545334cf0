/*
 * Lists medals with a name and a description line, taken from a list handed over in the launching
 * intent. launch puts the ArrayList under medal_list, onCreate reads it back into mMedals before
 * initView attaches the adapter, and the adapter renders each row from mMedals by position. Each
 * description line starts with the medal's describe text, styled by buildDescriptionContentText,
 * followed by its plain description.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.MedalEntity;
import com.aldelin.linkage.ui.base.ActionBarActivity;

import java.util.ArrayList;

public class MedalExplainActivity extends ActionBarActivity {
    private MedalExplainAdapter mAdapter;
    private ArrayList<MedalEntity> mMedals = new ArrayList<MedalEntity>();
    private ListView mListView;

    public static void launch(Activity activity, ArrayList<MedalEntity> medals) {
        Intent intent = new Intent(activity, MedalExplainActivity.class);
        intent.putExtra("medal_list",medals);
        activity.startActivity(intent);
    }

    private void processIntent(Intent intent) {
        // Reads from getIntent() rather than the intent parameter; the list replaces the empty
        // initial one and must be in place before the adapter first asks for getCount.
        mMedals = (ArrayList<MedalEntity>) getIntent().getSerializableExtra("medal_list");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setContentView(R.layout.activity_medal_explain);
        processIntent(getIntent());
        setTitle(R.string.get_instructions);
        initView();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.list_medal);
        mAdapter = new MedalExplainAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * 前缀的颜色数字，目前固定好色值
     */
    ClickableSpan clickableSpan = null;

    /**
     * Returns an empty string for null or empty input; otherwise appends a full-width colon and a
     * space and spans the whole text with one shared ClickableSpan. Example: "Gold" becomes "Gold：
     * ", six characters, spanned from 0 to 6.
     */
    protected CharSequence buildDescriptionContentText(String description) {
        String mDescription = "";
        CharSequence contentText = "";
        if (TextUtils.isEmpty(description)) {
            contentText = "";
        } else {
            mDescription = description + "： ";
            SpannableString colorString = new SpannableString(mDescription);
            contentText = colorString;
            if (clickableSpan == null) {
                // Created once and reused for every row; its click does nothing, and its draw
                // state drops the underline and applies the primary text color.
                clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        return;
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(MedalExplainActivity.this
                                .getResources().getColor(R.color.text_color_primary));
                    }
                };
            }
            colorString.setSpan(clickableSpan, 0, mDescription.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return contentText;
    }

    @Override
    public void onTopBarClickListener() {
        // Scrolls the list back to the first row when the top bar is tapped.
        if (mAdapter != null) {
            mListView.setSelection(0);
        }
    }

    class MedalExplainAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMedals.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the medal; code that needs the entity reads mMedals
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row caches its two TextViews in the view tag, and a recycled row reuses them
            // from there.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(MedalExplainActivity.this)
                        .inflate(R.layout.item_medal_explain, null);
                viewHolder.mNmae = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.mContent = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MedalEntity medal = mMedals.get(position);
            if (medal != null) {
                // A missing name is cleared so a recycled row doesn't keep the previous medal's
                // name.
                if (medal.medalName != null) {
                    viewHolder.mNmae.setText(medal.medalName);
                } else {
                    viewHolder.mNmae.setText("");
                }
                // Both parts must be present; the styled prefix is set first and the description
                // appended after it, otherwise the content is cleared.
                if (medal.medalDescribe != null && medal.description != null) {
                    viewHolder.mContent
                            .setText(buildDescriptionContentText(medal.medalDescribe));
                    viewHolder.mContent.append(medal.description);
                } else {
                    viewHolder.mContent.setText("");
                }
            }
            return convertView;
        }

    }

    public final class ViewHolder {
        public TextView mNmae;
        public TextView mContent;
    }

}
