/*
 * Shows a paged list of a user's fans. The target user id comes from a launch Intent extra. It is
 * read before super.onCreate, so it is already set for anything the base class does during
 * creation. The title says "my fans" or "his fans" by comparing that id with the signed-in user.
 * loadData passes the base class's page and pageSize to the fans API, and results and errors all
 * go to the base class's handleData. Tapping a row opens that fan's home page.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.FansAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.AttentionAndFansEntity;
import com.aldelin.linkage.api.response.AttentionAndFansResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.BaseListActivity;
import com.aldelin.mobilelibrary.api.HError;

public class FansListActivity extends BaseListActivity<AttentionAndFansEntity> {
    /**
     * Builds the Intent with getIntent and starts it from the given activity.
     */
    public static void launch(Activity activity, String userId) {
        activity.startActivity(getIntent(activity, userId));
    }

    public static Intent getIntent(Context context, String userId) {
        Intent intent = new Intent(context, FansListActivity.class);
        // A null id leaves the extra out, so userId reads back as null and the title falls to the
        // other-user wording.
        if (userId != null) {
            intent.putExtra("userId", userId);
        }
        return intent;
    }

    private String userId;

    private void processIntent(Intent intent) {
        // Reads from the Intent that started this activity.
        userId = getIntent().getStringExtra("userId");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate so userId is set before the base class's creation work.
        processIntent(getIntent());
        super.onCreate(savedInstanceState);
        // Comparing in this order keeps a null userId from throwing; a null id takes the else
        // branch.
        if (userId != null && userId.equals(user.getId())) {
            setTitle(R.string.my_fans);
        } else {
            setTitle(R.string.he_fans);
        }
    }

    @Override
    protected BaseQuickAdapter<AttentionAndFansEntity, BaseViewHolder> initAdapter() {
        FansAdapter fansAdapter = new FansAdapter(mDataList);
        return fansAdapter;
    }

    @Override
    protected void loadData() {
        // page and pageSize come from the base class, which tracks which page to ask for next.
        loadPublicPageData(page, pageSize);
    }

    private void loadPublicPageData(int page, int pageSize) {
        API.getFansList(this, userId, page, pageSize, new SimpleResponseListener<AttentionAndFansResponse>() {
            @Override
            public void onSuccess(AttentionAndFansResponse response) {
                // A failed response here shows a toast and is passed to handleData. Network errors
                // go to handleData too.
                if (!isFinishing()) {
                    if (response.isSuccess()) {
                        // onDataSuccess checks isSuccess again; here it is always true, so it
                        // passes the module's rows to handleData.
                        onDataSuccess(response);
                    } else {
                        toastIfResumed(response.getErrorMessage());
                        handleData(null, response.errorInfo);
                    }
                }

            }

            @Override
            public void onError(HError error) {
                // Passes the error with no rows, letting the base class handle the failed page.
                handleData(null, error);
            }
        });
    }

    private void onDataSuccess(AttentionAndFansResponse response) {
        if (response.isSuccess()) {
            handleData(response.response.getModule().rows, null);
        } else {
            handleData(null, response.errorInfo);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // Reads the entity from the adapter's own data at the tapped position; a null entry opens
        // nothing.
        AttentionAndFansEntity vo = mAdapter.getData().get(position);
        if (vo != null) {
            UserHomePageActivity.start(this, vo.id);
        }
    }
}
