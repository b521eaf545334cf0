/*
 * Dialog that lists service organizations after a leading "empty" choice, whose id is "" and whose
 * label comes from a string resource. initData must run before showDialog, because it builds the
 * dialog on its first call. It then copies the data, resolves the preselected id to an
 * organization and reports that organization to the listener straight away. Tapping a row stores
 * that row's id as the current choice, reports the organization and closes the dialog. Tapping the
 * outer area closes it without changing anything.
 */
package com.aldelin.linkage.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.util.CollectionUtils;

import java.util.ArrayList;

public class ChooseServiceOrgDialog implements View.OnClickListener {
	private OnOrgnationSelected mListener;

	private Activity mContext;

	private Dialog mDialog;

	private OrganizationAdapter mAdapter;

	private ListView mListView;

	private ArrayList<Organization> mServiceOrgList;

	/**
	 * Built in createEmptyOrganzation. Its id is "", so isEmptyTheme("") returns true once it
	 * exists.
	 */
	private Organization mEmptyOrganization;

	/**
	 * Holds "" both when nothing is chosen and when the empty option is chosen. Either way the row
	 * at position 0 shows as selected, because its id is "".
	 */
	private String mChooseOrgId;

	public ChooseServiceOrgDialog(Activity context) {
		mContext = context;
	}

	public ChooseServiceOrgDialog(Activity context,
			OnOrgnationSelected listener) {
		mContext = context;
		mListener = listener;

	}

	/**
	 * Called only from initData, and only when the dialog does not exist yet.
	 */
	private void createDialog() {
		createEmptyOrganzation();
		mDialog = new Dialog(mContext,
				android.R.style.Theme_Translucent_NoTitleBar);
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_choose_theme, null);
		contentView
				.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels);
		mDialog.setContentView(contentView);

		mListView = (ListView) contentView.findViewById(R.id.listview);

		mAdapter = new OrganizationAdapter();
		mListView.setAdapter(mAdapter);
		View bgView = contentView.findViewById(R.id.content_out);
		// The header also gets this listener, but onClick matches only content_out, so taps on the
		// header do nothing.
		bgView.setOnClickListener(this);

		TextView textView = (TextView) contentView
				.findViewById(R.id.theme_select_header);
		textView.setText(R.string.dowork_department_choice_title);
		textView.setOnClickListener(this);
	}

	private void createEmptyOrganzation() {
		mEmptyOrganization = new Organization();
		mEmptyOrganization.id = "";
		mEmptyOrganization.orgName = mContext
				.getString(R.string.dowork_department_empty);
	}

	public void setOnOrgantionSelected(OnOrgnationSelected listener) {
		mListener = listener;
	}

	public void showDialog() {
		// Before initData, mDialog is null and this method does nothing.
		if (mDialog != null) {
			mAdapter.notifyDataSetChanged();
			mDialog.show();
		}
	}

	public void initData(String selectOrgId, ArrayList<Organization> data) {
		if (mDialog == null) {
			createDialog();
		}
		if (mServiceOrgList == null) {
			mServiceOrgList = new ArrayList<Organization>();
		}
		mServiceOrgList.clear();
		if (data != null) {
			mServiceOrgList.addAll(data);
		}
		Organization selectedTheme = null;
		int size = mServiceOrgList.size();
		// The id is resolved only when the list is non-empty and the id is neither null nor "".
		// For example, id "5" with list ids "3" and "5" picks the second entry and sets
		// mChooseOrgId to "5". An id that is not in the list leaves the choice null and sets
		// mChooseOrgId to "".
		if (size > 0 && selectOrgId != null && !selectOrgId.equals("")) {
			if (!isEmptyTheme(selectOrgId)) {
				for (int i = 0; i < size; i++) {
					Organization themePojo = mServiceOrgList.get(i);
					if (TextUtils.equals(themePojo.id, selectOrgId)) {
						selectedTheme = mServiceOrgList.get(i);
						break;
					}
				}
			} else {
				selectedTheme = mEmptyOrganization;
			}
		}
		mChooseOrgId = selectedTheme == null ? "" : selectedTheme.id;
		if (mListener != null) {
			// Called even when no organization matched, so the listener must accept null.
			mListener.onOrgnationSelected(selectedTheme);
		}
	}

	public String getmChooseOrgId() {
		return mChooseOrgId;
	}

	public ArrayList<Organization> getmServiceOrgList() {
		return mServiceOrgList;
	}

	public boolean isEmptyTheme(String themeId) {
		// Returns false before createDialog has run, because the empty organization does not exist
		// yet.
		return (mEmptyOrganization != null && mEmptyOrganization.id
				.equals(themeId));
	}

	private void dismisssDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.content_out:
			dismisssDialog();
			break;
		}
	}

	public interface OnOrgnationSelected {
		public void onOrgnationSelected(Organization organization);
	}

	class OrganizationAdapter extends BaseAdapter implements View.OnClickListener {
		@Override
		public int getCount() {
			// Adds one row for the empty option. An empty or null list gives 0 rows, so the empty
			// option is hidden too.
			return CollectionUtils.isEmpty(mServiceOrgList) ? 0
					: (mServiceOrgList.size() + 1);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ThemeHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_theme_label, parent, false);
				viewHolder = ThemeHolder.findAndCacheViews(convertView);
			} else {
				viewHolder = (ThemeHolder) convertView.getTag();
			}
			// 第一项为空选项
			Organization theme = null;
			// Position 0 maps to the empty option and position n to list index n-1. For example, a
			// list of 3 gives 4 rows, and row 2 shows list index 1.
			if (position == 0) {
				theme = mEmptyOrganization;
			} else {
				theme = mServiceOrgList.get(position - 1);
			}
			// The hot marker is always hidden in this dialog.
			viewHolder.hot.setVisibility(View.GONE);
			viewHolder.label.setText(theme.orgName);
			// Ids are compared with TextUtils.equals, so every row whose id equals the chosen id
			// shows the marker.
			viewHolder.selected
					.setVisibility(TextUtils.equals(theme.id, mChooseOrgId) ? View.VISIBLE
							: View.GONE);
			convertView.setTag(R.id.position, position);
			convertView.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag(R.id.position);
			// Uses the same position-to-index mapping as getView, and the chosen id decides which
			// row is marked the next time the list is drawn.
			mChooseOrgId = position == 0 ? mEmptyOrganization.id
					: mServiceOrgList.get(position - 1).id;
			if (mListener != null) {
				mListener
						.onOrgnationSelected(position == 0 ? mEmptyOrganization
								: mServiceOrgList.get(position - 1));
			}
			dismisssDialog();
		}
	}

	private static class ThemeHolder {
		TextView label;

		View hot;

		View selected;

		View divider;

		public static ThemeHolder findAndCacheViews(View convertView) {
			ThemeHolder viewHolder = new ThemeHolder();
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.theme_label);
			viewHolder.hot = convertView.findViewById(R.id.hot);
			viewHolder.selected = convertView.findViewById(R.id.icon_selected);
			viewHolder.divider = convertView.findViewById(R.id.divider);

			convertView.setTag(viewHolder);
			return viewHolder;
		}
	}
}
