/*
 * Lists administrative departments as groups in an expandable list and loads each department's
 * service guides only the first time its group is opened. The department list is read from local
 * SP storage. A tap on a collapsed group either expands it from the mDataSet cache or fetches from
 * the server, and the fetch expands the group once it has stored a non-empty result. The adapter
 * reads both mOrgList and mDataSet on every call, and a tapped child opens
 * AdminGuideDetailActivity for that guide.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.Enchiridion;
import com.aldelin.linkage.api.entity.EnchiridionResponse;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.sp.SP;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdminServiceGuideActivity extends ActionBarActivity {
    private ExpandableListView mService_expandView;
    /**
     * Cache of guide lists keyed by organization id; an entry is added only after a successful,
     * non-empty fetch and is never removed.
     */
    private Map<String, List<Enchiridion>> mDataSet = new HashMap<String, List<Enchiridion>>();
    /**
     * Group positions index into this list; initialData replaces it with the stored one.
     */
    private ArrayList<Organization> mOrgList = new ArrayList<Organization>();
    /**
     * SP store name and key under which the department list is saved.
     */
    private static final String ADMINISTRATIONDPRT = "administrator_department";
    private static final String SERVICEDEPARTMENTINFO = "service_department_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.module_service_guide));
        setContentView(R.layout.activity_admin_service_guide);
        // The adapter reads mOrgList through the field on each call, so the list set by
        // initialData after setAdapter is seen at first layout.
        initView();
        initialData();
    }

    private void initView() {
        mService_expandView = (ExpandableListView) findViewById(R.id.service_expandview_id);
        mService_expandView.setAdapter(new ServiceExpandableListViewAdapter());
        mService_expandView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the list's default handling collapse an expanded group.
                if (mService_expandView.isGroupExpanded(groupPosition)) {
                    return false;
                }
                // A group is expanded only once its entries are in mDataSet. getChild reads that
                // entry without a null check.
                List<Enchiridion> enchiridionList = mDataSet.get(mOrgList.get(groupPosition).id);
                // A cached group expands at once; an uncached one expands only after a successful
                // fetch.
                if (enchiridionList != null) {
                    mService_expandView.expandGroup(groupPosition);
                } else {
                    getServiceEnchiridions(groupPosition);
                }
                //拦截事件
                return true;
            }
        });
    }

    private void initialData() {
        // Falls back to an empty list, so there are no groups if nothing has been stored.
        mOrgList = (ArrayList<Organization>) SP.getSP(ADMINISTRATIONDPRT).getObject(SERVICEDEPARTMENTINFO, new ArrayList<Organization>());
    }

    private void getServiceEnchiridions(final int groupPosition) {
        // The id is captured now, so the result is stored under the department that was tapped.
        final String departmentId = mOrgList.get(groupPosition).id;
        // With no network the group just stays collapsed and a toast is shown.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            API.getServiceGuideList(this, departmentId, new SimpleResponseListener<EnchiridionResponse>() {
                @Override
                public void onError(HError error) {
                    super.onError(error);
                    toastIfResumed(error.getErrorMsg());
                }

                @Override
                public void onSuccess(EnchiridionResponse serviceGuideResponse) {
                    if (!isFinishing()) {
                        if (serviceGuideResponse.isSuccess()) {
                            ArrayList<Enchiridion> enchiridionList = serviceGuideResponse.response.getModule();
                            // A null or empty result caches nothing, so the next tap on that group
                            // fetches again.
                            if (enchiridionList != null && enchiridionList.size() > 0) {
                                mDataSet.put(departmentId, enchiridionList);
                                mService_expandView.expandGroup(groupPosition);
                            } else {
                                toastIfResumed(R.string.service_guide_no_data);
                            }
                        } else {
                            toastIfResumed(serviceGuideResponse.getErrorMessage());
                        }
                    }
                }
            });

        }
    }

    /**
     * Builds groups from mOrgList and children from the cached lists in mDataSet.
     */
    private class ServiceExpandableListViewAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int parentPos, int childPos) {
            List<Enchiridion> enchiridionList = mDataSet.get(mOrgList.get(parentPos).id);
            return enchiridionList.get(childPos);
        }

        @Override
        public int getGroupCount() {
            return mOrgList.size();
        }

        @Override
        public int getChildrenCount(int parentPos) {
            List<Enchiridion> enchiridionList = mDataSet.get(mOrgList.get(parentPos).id);
            // Uncached groups report zero children.
            return enchiridionList == null ? 0 : enchiridionList.size();
        }

        @Override
        public Object getGroup(int parentPos) {
            // The group object is the organization's display name.
            return mOrgList.get(parentPos).orgName;
        }

        @Override
        public long getGroupId(int parentPos) {
            // Ids are plain positions, which is why hasStableIds returns false.
            return parentPos;
        }

        @Override
        public long getChildId(int parentPos, int childPos) {
            return childPos;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int parentPos, boolean isExpandView, View view, ViewGroup viewGroup) {
            if (view == null) {
                LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = mLayoutInflater.inflate(R.layout.expandable_parent_layout, null);
            }

            // The row is tagged with its positions; -1 in the child slot marks it as a group row.
            view.setTag(R.layout.expandable_parent_layout, Integer.valueOf(parentPos));
            view.setTag(R.layout.expandable_child_layout, Integer.valueOf(-1));
            TextView text = (TextView) view.findViewById(R.id.parent_itemId);
            text.setText(mOrgList.get(parentPos).orgName);
            ImageView mImage = (ImageView) view.findViewById(R.id.expandImgId);
            // The arrow points up when the group is expanded and down when it is collapsed.
            if (isExpandView) {
                mImage.setImageResource(R.drawable.org_up);
            } else {
                mImage.setImageResource(R.drawable.org_down);
            }
            return view;
        }

        @Override
        public View getChildView(int parentPos, int childPos, boolean isLastChild, View view, ViewGroup viewGroup) {
            if (view == null) {
                LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = mLayoutInflater.inflate(R.layout.expandable_child_layout, null);
            }
            view.setTag(R.layout.expandable_parent_layout, Integer.valueOf(parentPos));
            view.setTag(R.layout.expandable_child_layout, Integer.valueOf(childPos));
            TextView text = (TextView) view.findViewById(R.id.child_itemId);
            final Organization choiceOrg = mOrgList.get(parentPos);
            // This is reached only for expanded groups, and those always have an entry in
            // mDataSet.
            final Enchiridion enchiridion = mDataSet.get(choiceOrg.id).get(childPos);
            text.setText(enchiridion.title);
            // The listener is set again on every bind, so a reused row opens the entry it now
            // shows.
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdminGuideDetailActivity.launch(AdminServiceGuideActivity.this, enchiridion, choiceOrg);
                }
            });
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

}
