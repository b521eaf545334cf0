/*
 * Loads the psychological consultation types once, in onCreate, through
 * SRAPI.findPsychologicalDictList, and lists their display names with a plain ArrayAdapter.
 * mDictList keeps the entries in the same order as the rows, so a row's position indexes its entry
 * directly. Tapping a row finishes the activity with that entry as the result. A failed request
 * only toasts, and the list stays empty behind tv_property_dict_empty.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.PropertyDictSelect;
import com.aldelin.linkage.api.entity.PropertyDictResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.mobilelibrary.api.HError;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooser of the psychological consultation types. The tapped type goes back to the caller with
 * result code RESULT_DICT under the extra "dictLsit".
 */
public class PropertyDictListActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

    /** The result code AppointmentConsultroomEditActivity waits for. */
    public static final int RESULT_DICT = 101;
    /**
     * The key is used exactly as spelled here; a reader that retypes it any other way finds no
     * extra.
     */
    public static final String EXTRA_DICT = "dictLsit";

    private ListView mListView;
    /**
     * Replaced, not filled, on each successful reply, so it always matches the adapter's current
     * rows.
     */
    private List<PropertyDictSelect> mDictList = new ArrayList<PropertyDictSelect>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_dict_list);
        setTitle(R.string.property_dict_list_title);
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.lv_property_dict);
        mListView.setEmptyView(findViewById(R.id.tv_property_dict_empty));
        mListView.setOnItemClickListener(this);
        loadData();
    }

    private void loadData() {
        SRAPI.findPsychologicalDictList(this, new SimpleResponseListener<PropertyDictResponse>() {
            @Override
            public void onSuccess(PropertyDictResponse response) {
                if (response.isSuccess()) {
                    List<PropertyDictSelect> list = response.response.getModule();
                    // A null module counts as no types, so the empty view shows instead of a crash
                    // in the loop.
                    mDictList = list == null ? new ArrayList<PropertyDictSelect>() : list;
                    List<String> titles = new ArrayList<String>();
                    for (PropertyDictSelect dict : mDictList) {
                        titles.add(dict.getDisplayName());
                    }
                    // Only the names go into the adapter; the entries stay in mDictList at the
                    // same indexes.
                    mListView.setAdapter(new ArrayAdapter<String>(PropertyDictListActivity.this,
                            R.layout.item_property_dict, R.id.tv_property_dict_name, titles));
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                toastIfResumed(error.getErrorMsg());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position is valid for mDictList because the adapter's titles were built from it in
        // order. This putExtra overload only accepts a PropertyDictSelect that is Parcelable or
        // Serializable.
        intent.putExtra(EXTRA_DICT, mDictList.get(position));
        // RESULT_DICT rather than RESULT_OK: the caller tells a chosen type apart by this code.
        // Leaving by back gives the default canceled result.
        setResult(RESULT_DICT, intent);
        finish();
    }
}
