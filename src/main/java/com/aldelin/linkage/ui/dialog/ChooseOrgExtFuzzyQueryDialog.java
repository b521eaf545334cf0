/*
 * Organization chooser dialog with an added search box: it builds its own translucent dialog,
 * screen-wide, holding the inherited list and adapter, and on submitting a query asks the server
 * for a fuzzy match. A successful non-empty result replaces the inherited organization list and
 * refreshes the adapter; an empty one leaves the list as it was, and an unsuccessful or erroring
 * request shows a failure toast. Typing without submitting does not query.
 */
package com.aldelin.linkage.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.response.OrganizationResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ChooseOrganizationDialog;
import com.aldelin.mobilelibrary.api.HError;

import java.util.ArrayList;

/**
 * 加入模糊查询　继承区域选择
 */

public class ChooseOrgExtFuzzyQueryDialog extends ChooseOrganizationDialog {
    private SearchView mSearchView;

    public ChooseOrgExtFuzzyQueryDialog(Context context) {
        super(context);
    }

    public ChooseOrgExtFuzzyQueryDialog(Context context, OnOrganizationSelected onOrganizationSelected) {
        super(context, onOrganizationSelected);
    }

    @Override
    protected void createDialog(Context context) {
        // Overrides the parent's construction and fills the inherited mDialog, mListView and
        // mAdapter fields.
        mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_org_ext_fuzzy_query, null);
        // Makes the content at least as wide as the display in pixels.
        rootView.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        mDialog.setContentView(rootView);
        mListView = (ListView) rootView.findViewById(R.id.listview);
        mAdapter = new OrganizationAdapter();
        mListView.setAdapter(mAdapter);


        mSearchView = (SearchView) rootView.findViewById(R.id.searchView);
        mSearchView.setFocusable(false);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView also run its default submit handling.
                tryFuzzyQuery(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // No query per keystroke; only a submit searches.
                return false;
            }
        });
    }


    private void tryFuzzyQuery(String query) {
        // mContext must be an Activity here or the cast throws ClassCastException.
        API.getOpenCountyListFuzzyQuery((Activity) mContext, "", query, new SimpleResponseListener<OrganizationResponse>() {
            @Override
            public void onSuccess(OrganizationResponse rsp) {
                if (rsp.isSuccess()) {
                    ArrayList<Organization> responseOrganizations = rsp.response.getModule();
                    // A null or empty result keeps the current list instead of clearing it.
                    if (!CollectionUtils.isEmpty(responseOrganizations)) {
                        mOrganizationList.clear();
                        mOrganizationList.addAll(responseOrganizations);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.toast(mContext, "查询失败");
                }
            }

            @Override
            public void onError(HError error) {
                // Runs the listener's own error handling before showing the failure toast.
                super.onError(error);
                ToastUtil.toast(mContext, "查询失败");
            }
        });
    }
}
