/*
 * Shows a titled list of strings with check marks and, when confirm is pressed, gives the listener
 * the checked positions and their texts. The constructor builds the view only once. The ListView's
 * checked-item array is the only selection state, so it persists across dismiss and show. Both
 * buttons dismiss the dialog first, and only confirm with a listener set goes on to read the
 * checks.
 */
package com.aldelin.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List of options with check boxes. The confirm button reports the checked ones in list order;
 * the checks stay when the dialog is shown again.
 */
public class MultiOptionDialog extends Dialog implements View.OnClickListener {

    public interface MultiOptionDialogListener {
        void onMultiOptionItemSelected(List<Integer> selectedPositions, List<String> selectedItems);
    }

    /**
     * Backs both the adapter and the confirm loop, so the rows and the reported texts come from
     * the same list. A null list becomes an empty one, so both work on size zero.
     */
    private final List<String> mItems;
    private final ListView mListView;
    private MultiOptionDialogListener mListener;

    /**
     * @param selectedPositions checked when the dialog opens; may be null
     */
    public MultiOptionDialog(Context context, List<String> items, List<Integer> selectedPositions,
                             String title, MultiOptionDialogListener listener) {
        super(context);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lib_dialog_option_list);
        mItems = items == null ? new ArrayList<String>() : items;
        mListener = listener;

        TextView titleView = (TextView) findViewById(R.id.tv_dialog_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        mListView = (ListView) findViewById(R.id.lv_dialog_options);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<String>(context, R.layout.lib_item_multi_option,
                R.id.tv_option, mItems));
        if (selectedPositions != null) {
            for (Integer position : selectedPositions) {
                // Null or out-of-range entries are skipped before setItemChecked. For example,
                // with three items a position of 5 or -1 is ignored.
                if (position != null && position >= 0 && position < mItems.size()) {
                    mListView.setItemChecked(position, true);
                }
            }
        }
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DialogUtils.fitWindow(this, 0.8f);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Cancel and confirm both close the dialog. The result is built only for confirm, and only
        // when someone is listening.
        if (v.getId() != R.id.btn_dialog_confirm || mListener == null) return;
        List<Integer> positions = new ArrayList<Integer>();
        List<String> items = new ArrayList<String>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        // Loops over 0..size-1 instead of the sparse array's keys, so results follow list order.
        // For example, checking row 2 and then row 0 gives positions [0, 2]. Rows that were
        // unchecked may still be keys holding false, which is why get(i) is tested.
        for (int i = 0; i < mItems.size(); i++) {
            // getCheckedItemPositions can return null, and in that case both lists stay empty.
            if (checked != null && checked.get(i)) {
                positions.add(i);
                items.add(mItems.get(i));
            }
        }
        mListener.onMultiOptionItemSelected(positions, items);
    }
}
