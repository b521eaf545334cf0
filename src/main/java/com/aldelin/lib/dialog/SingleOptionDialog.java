/*
 * Shows a titled list of strings where a single tap picks an option. The button row of the shared
 * layout is hidden. The item click dismisses the dialog and passes the tapped text and its
 * position to the listener. No selection is kept between showings, and each tap is reported on its
 * own.
 */
package com.aldelin.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List of options; a tap on one closes the dialog and reports it.
 */
public class SingleOptionDialog extends Dialog implements AdapterView.OnItemClickListener {

    public interface SingleOptionDialogListener {
        void onSingleOptionItemSelected(String item, int position);
    }

    private final List<String> mItems;
    private SingleOptionDialogListener mListener;

    public SingleOptionDialog(Context context, List<String> items, String title,
                              SingleOptionDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lib_dialog_option_list);
        // A null list becomes an empty one, so the adapter shows no rows instead of holding null.
        mItems = items == null ? new ArrayList<String>() : items;
        mListener = listener;

        TextView titleView = (TextView) findViewById(R.id.tv_dialog_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // Hidden because the tap itself confirms the choice, so cancel and confirm have no role
        // here.
        findViewById(R.id.ll_dialog_buttons).setVisibility(View.GONE);

        ListView listView = (ListView) findViewById(R.id.lv_dialog_options);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.lib_item_single_option,
                R.id.tv_option, mItems));
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DialogUtils.fitWindow(this, 0.8f);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissed before the listener runs, so the listener can open another dialog without this
        // one still showing.
        dismiss();
        if (mListener != null) {
            // position indexes mItems, the same list the adapter displays, so the text always
            // matches the tapped row.
            mListener.onSingleOptionItemSelected(mItems.get(position), position);
        }
    }
}
