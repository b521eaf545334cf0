/*
 * Lists service departments as expandable groups, each opening onto that department's guide
 * entries. The department list is read once from a PreferenceStore that another screen fills;
 * guide entries are fetched per department on the first tap and cached by department id. The group
 * click handler and the adapter share two fields, mOrgList and mDataSet, and a group is expanded
 * only after its entries are in the cache. Tapping an entry opens its detail screen with the entry
 * and its department.
 */
package com.lanletia.linkage.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.Enchiridion;
import com.lanletia.linkage.api.entity.EnchiridionResponse;
import com.lanletia.linkage.api.entity.Organization;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.storage.PreferenceStore;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.mobilelibrary.net.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdminServiceGuideActivity extends ActionBarActivity {
    private final static String SERVICEDEPARTMENTINFO="service_department_info";
    private final static String ADMINISTRATIONDPRT="administrator_department";

    private ExpandableListView mService_expandView;
    /**
     * Cache of fetched guide entries keyed by department id; an entry is added only when a fetch
     * returns at least one item, so a department with no data is fetched again on its next tap.
     */
    private Map<String, List<Enchiridion>> mDataSet = new HashMap<String, List<Enchiridion>>();
    /**
     * Replaced by initialData; the adapter reads this field on every call, so it sees the loaded
     * list.
     */
    private ArrayList<Organization> mOrgList=new ArrayList<Organization>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.module_service_guide));

        setContentView(R.layout.activity_admin_service_guide);
        initView();
        initialData();
    }
    private void initView() {
        mService_expandView=(ExpandableListView)findViewById(R.id.service_expandview_id);
        mService_expandView.setAdapter(new ServiceGuideAdapter());

        mService_expandView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true on a collapsed group stops the default expansion, so expansion
                // happens only through expandGroup once entries are cached; on an expanded group,
                // false lets the list collapse it as usual.
                boolean isClicked = false;

                //组未展开时，有数据则直接展开，否则从服务器获取
                if (!mService_expandView.isGroupExpanded(groupPosition)){
                    // 判断对应的数据是否有保存
                    List<Enchiridion> list= mDataSet.get(mOrgList.get(groupPosition).id);
                    if(list != null){
                        mService_expandView.expandGroup(groupPosition);
                    }else{
                        // When the cache holds nothing, the group stays closed until the fetch
                        // succeeds, and nothing expands on a network or empty-data failure.
                        getServiceEnchiridions(groupPosition);
                    }
                    isClicked=true;
                }
                return isClicked;
            }
        });
    }

    private void initialData() {
        PreferenceStore store = PreferenceStore.getStore(ADMINISTRATIONDPRT);
        // Reads the list that AdministrationDprtMainActivity saves under the same store name and
        // key; with nothing saved, it falls back to an empty list and no groups appear.
        mOrgList= (ArrayList<Organization>) store.get(SERVICEDEPARTMENTINFO, new ArrayList<Organization>());
    }
    private void getServiceEnchiridions(final int position) {
        //获取所选部门的id
         final String orgId= mOrgList.get(position).id;
        // 从服务器获取该部门的服务指南数据，并缓存到mDataSet
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {

            ApiClient.fetchEnchiridions(this, orgId,new ResponseCallback<EnchiridionResponse>() {
                @Override
                public void onError(ApiException exception) {
                    super.onError(exception);
                    toastIfResumed(exception.getMessage());
                }

                @Override
                public void onSuccess(EnchiridionResponse response) {
                    // Ignores a reply that arrives after the screen has begun to close.
                    if (!isFinishing()) {
                        if (response.isSuccess()) {
                            ArrayList<Enchiridion> datalist = response.response.getModule();
                            if (datalist != null && datalist.size() > 0) {
                                mDataSet.put(orgId, datalist);
                                // Caching before expanding satisfies the adapter's rule that an
                                // expanded group's entries are already in mDataSet.
                                mService_expandView.expandGroup(position);
                            } else {
                                toastIfResumed(R.string.service_guide_no_data);
                            }
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }
                    }
                }
            });
        }
    }
    /**
     * getChild and getChildView assume the group's org id is already in mDataSet. The click handler
     * expands a group only after caching its entries.
     */
    private class ServiceGuideAdapter  extends BaseExpandableListAdapter{
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return  mDataSet.get(mOrgList.get(groupPosition).id).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions, matching hasStableIds returning false.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
         View viewGroup = null;
            if(convertView == null){
                LayoutInflater li = (LayoutInflater)AdminServiceGuideActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                viewGroup = li.inflate(R.layout.expandable_child_layout, null);
            }else{
                viewGroup = convertView;
            }

            // Tags record the group and child position on the recycled row; group rows use -1 as
            // the child tag to tell the two apart.
            viewGroup.setTag(R.layout.expandable_parent_layout, groupPosition);
            viewGroup.setTag(R.layout.expandable_child_layout, childPosition);

            TextView childTextView=(TextView)viewGroup.findViewById(R.id.child_itemId);
          final Organization org= mOrgList.get(groupPosition);
         final Enchiridion enchiridion= mDataSet.get(org.id).get(childPosition);
         childTextView.setText(enchiridion.title);
            childTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new listener is set each time the row is bound, so a recycled row always
                    // opens its current entry.
                    AdminGuideDetailActivity.launch(AdminServiceGuideActivity.this,enchiridion,org);
                }
            });
            return viewGroup;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        @Override
        public int getGroupCount() {
            return mOrgList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            List<Enchiridion> list = mDataSet.get(mOrgList.get(groupPosition).id);
            // An uncached department reports zero children.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return  mOrgList.get(groupPosition).orgName;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View viewGroup = null;
            if(convertView == null){

                LayoutInflater li = (LayoutInflater)AdminServiceGuideActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                viewGroup = li.inflate(R.layout.expandable_parent_layout, null);

            }else{
                viewGroup = convertView;
            }

            viewGroup.setTag(R.layout.expandable_parent_layout, groupPosition);
            viewGroup.setTag(R.layout.expandable_child_layout, Integer.valueOf(-1));

            TextView parentTextView = (TextView)viewGroup.findViewById(R.id.parent_itemId);
            parentTextView.setText(mOrgList.get(groupPosition).orgName);
            ImageView imageView=(ImageView)viewGroup.findViewById(R.id.expandImgId);
            //判断isExpanded就可以控制是按下还是关闭，同时更换图片
            if (isExpanded) {
                // The arrow icon follows the expanded state each time the row is bound.
                imageView.setImageResource(R.drawable.org_up);
            } else {
                imageView.setImageResource(R.drawable.org_down);
            }

            return viewGroup;
        }

    }
}
