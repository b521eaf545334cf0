/*
 * Hosts InforMationFragment in a container and carries the list parameters from start or getIntent
 * in public fields. onCreate reads the extras before setting the title and attaching the fragment.
 * Top bar clicks are forwarded to that fragment.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.fragment.InforMationFragment;
import com.aldelin.mobilelibrary.util.StringUtils;

public class NewInformationActivity extends ActionBarActivity {

  public long sourceKinds;
  public long id;
  public int listType = LIST_TYPE_MAIN;
  private String mTitle;
  private InforMationFragment fragment;
  public static final int LIST_TYPE_MAIN = 1;

  public static void start(Activity activity, String title, long sourceKinds, long id,
                                 int listType) {
    activity.startActivity(getIntent(activity, title, sourceKinds, id, listType));
  }

  public static Intent getIntent(Context context, String title, long sourceKinds, long id,
                                 int listType) {
    Intent intent = new Intent(context, NewInformationActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("sourceKinds", sourceKinds);
    intent.putExtra("id", id);
    intent.putExtra("listType", listType);
    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    processIntent(getIntent());
    // The "news information" title is used only when the passed title equals that string resource
    // exactly; a missing or any other title gives the main body title.
    if (!StringUtils.isEmpty(mTitle)
            && mTitle.equals(getString(R.string.news_information))) {
      setTitle(R.string.news_information);
    } else {
      setTitle(R.string.news_main_body);
    }
    setContentView(R.layout.activity_my_publish);
    setupFragment();
  }

  private void setupFragment() {
    fragment = new InforMationFragment();
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    ft.replace(R.id.convenience_container, fragment);
    // Commits even if the activity state was already saved, so the transaction may be lost on
    // restore instead of throwing.
    ft.commitAllowingStateLoss();
  }

  private void processIntent(Intent intent) {
    this.mTitle = intent.getStringExtra("title");
    // Missing extras fall back to sourceKinds 1, id 0 and LIST_TYPE_MAIN.
    this.sourceKinds = intent.getLongExtra("sourceKinds", 1);
    this.id = intent.getLongExtra("id", 0);
    this.listType = intent.getIntExtra("listType", LIST_TYPE_MAIN);
  }

  @Override public void onTopBarClickListener() {
    // fragment is set in onCreate, so this relies on the top bar click coming after creation.
    fragment.onTopBarClickListener();
  }
}
