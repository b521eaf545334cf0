/*
 * Search screen for phone entries. A custom top bar with a back button, text field and search
 * button replaces the standard title bar. Results are shown by a PhonesSearchFragment in the
 * phoneList container. The search button trims the typed text and passes non-empty values to the
 * fragment through setData.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.fragment.PhonesSearchFragment;

public class SearchPhoneActivity extends ActionBarActivity {


    private LinearLayout tit_layout;
    private EditText searchText;
    private PhonesSearchFragment fragment;
    private ImageView left_back;
    private Button searchBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_phone);
        mActionBarHost.setTitleBarVisibility(false);
        tit_layout = (LinearLayout) findViewById(R.id.tit_layout);
        searchText = (EditText) findViewById(R.id.seach_edit);
        left_back = (ImageView) findViewById(R.id.left_back);
        searchBtn = (Button) findViewById(R.id.right_btn);

        // Reuses a fragment restored by the FragmentManager after recreation and adds a new one
        // only when none is attached. This keeps a single fragment in the container.
        fragment = (PhonesSearchFragment) getSupportFragmentManager().findFragmentById(R.id.phoneList);
        if (fragment == null) {
            fragment = new PhonesSearchFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.phoneList, fragment);
            ft.commit();
        }

        // Tapping the custom top bar forwards to the fragment's onTopBarClickListener.
        tit_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.onTopBarClickListener();
            }
        });
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = searchText.getText().toString().trim();
                // Blank or whitespace-only input is ignored; for example, "  abc " is sent as
                // "abc".
                if(!TextUtils.isEmpty(value)){
                    setData(value);
                }
            }
        });
    }

    /**
     * Relies on fragment having been assigned in onCreate, so it can only be called after that
     * runs.
     */
    public void setData(String companyName){
        fragment.setCompanyName(companyName);
    }
}
