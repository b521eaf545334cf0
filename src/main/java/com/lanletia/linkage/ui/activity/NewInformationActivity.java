/*
 * Hosts one InforMationFragment and passes list parameters to it through intent extras. start and
 * getIntent pack the title, sourceKinds, id and listType. onCreate unpacks them into fields before
 * choosing the title and adding the fragment. Top-bar clicks are forwarded to the fragment.
 */
package com.lanletia.linkage.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.lanletia.linkage.R;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.ui.fragment.InforMationFragment;
import com.lanletia.mobilelibrary.util.StringUtils;

/**
 * Description:信息公开主界面 New
 */
public class NewInformationActivity extends ActionBarActivity {

    public static final int LIST_TYPE_MAIN = 1;
    public long sourceKinds;
    public long id;
    public int listType = LIST_TYPE_MAIN;
    private InforMationFragment fragment;
    private String mTitle;

    public static void start(Activity context, String title, long sourceKinds, long id, int listType) {
        context.startActivity(getIntent(context, title, sourceKinds, id, listType));
    }

    public static Intent getIntent(Context context, String title, long sourceKinds, long id, int listType) {
        Intent intent = new Intent(context, NewInformationActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("sourceKinds", sourceKinds);
        intent.putExtra("id", id);
        intent.putExtra("listType", listType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processIntent(getIntent());
        // Only a title equal to the news_information string keeps that title; any other value,
        // including an empty one, shows news_main_body.
        if (!StringUtils.isEmpty(mTitle) && mTitle.equals(getString(R.string.news_information))) {
            setTitle(R.string.news_information);
        } else {
            setTitle(R.string.news_main_body);
        }
        setContentView(R.layout.activity_my_publish);
        setupFragment();
    }

    private void setupFragment() {

        fragment = new InforMationFragment();

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.convenience_container, fragment);
        // commitAllowingStateLoss lets the transaction proceed even if the activity state has
        // already been saved.
        tx.commitAllowingStateLoss();
    }

    private void processIntent(Intent intent) {
        mTitle = intent.getStringExtra("title");
        // Defaults when extras are missing: sourceKinds 1, id 0, and listType 1, which equals
        // LIST_TYPE_MAIN.
        sourceKinds = intent.getLongExtra("sourceKinds", 1);
        id = intent.getLongExtra("id", 0);
        listType = intent.getIntExtra("listType", 1);
    }

    @Override
    public void onTopBarClickListener() {
        // Relies on setupFragment having run in onCreate, since fragment is assigned only there.
        fragment.onTopBarClickListener();
    }
}
