/*
 * Opens a reply list for one dispute mediation record by passing the record id, model type and
 * read-only flag from the launching intent to a DisputeCommentListFragment. launch writes the
 * three extras, processIntent reads them back in onCreate, and setupFragment copies them into the
 * fragment's arguments under the same keys.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.fragment.DisputeCommentListFragment;

public class DisputeCommentListActivity extends ActionBarActivity {

    private String mDisputeMediationId;
    private String mModelType;
    private boolean isNotEdit;

    /**
     * The extra keys used here must match those read in processIntent and passed on in
     * setupFragment.
     */
    public static void launch(Context context, String disputeMediationId, String modelType,boolean isNotEdit) {
        Intent intent = new Intent(context, DisputeCommentListActivity.class);
        intent.putExtra("extra_id", disputeMediationId);
        intent.putExtra("is_not_edit", isNotEdit);
        intent.putExtra("modelType",modelType);
        context.startActivity(intent);
    }

    private void processIntent(Intent intent) {
        mDisputeMediationId = intent.getStringExtra("extra_id");
        mModelType = intent.getStringExtra("modelType");
        // A missing is_not_edit extra counts as false, so the screen is editable by default.
        isNotEdit = intent.getBooleanExtra("is_not_edit", false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window for the soft keyboard and keeps the keyboard hidden when the screen
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before the title choice and setupFragment, since both read the fields it fills.
        processIntent(getIntent());
        if (isNotEdit) {
            setTitle("查看回复");
        } else {
            setTitle("回复");
        }
        setContentView(R.layout.activity_my_publish);
        setupFragment();
    }

    private void setupFragment() {
        DisputeCommentListFragment fragment = new DisputeCommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_id", mDisputeMediationId);
        bundle.putString("modelType", mModelType);
        bundle.putBoolean("is_not_edit", isNotEdit);
        fragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.convenience_container, fragment);
        // Allowing state loss lets the commit go ahead even after the activity state has been
        // saved, though the transaction may then be lost on restore.
        ft.commitAllowingStateLoss();
    }
}
