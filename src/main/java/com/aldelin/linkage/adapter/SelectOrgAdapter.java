/*
 * Plain ListView adapter over a list of organizations that shows each orgName. Checked entries get
 * a white background and the rest a light gray one.
 */
package com.aldelin.linkage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.Organization;

import java.util.List;

public class SelectOrgAdapter extends BaseAdapter {
	private List<Organization> mOrgType;
	private Context context;

	public SelectOrgAdapter(Context context, List<Organization> DictListType) {
		this.context = context;
		this.mOrgType = DictListType;
	}

	@Override
	public int getCount() {
		return mOrgType.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrgType.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the position itself, so it shifts when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call instead of reusing convertView, and its background
		// is set for both checked states.
		View view = LayoutInflater.from(context).inflate(R.layout.listview_select_dict_item, null);

		TextView tv = (TextView) view.findViewById(R.id.tv);
		Organization OrgInfo = mOrgType.get(position);
		tv.setText(OrgInfo.orgName);
		if (OrgInfo.isCheck == true) {
			view.setBackgroundColor(Color.WHITE);
		} else {
			view.setBackgroundColor(Color.parseColor("#f4f4f4"));
		}
		return view;
	}
}
