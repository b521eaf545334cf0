/*
 * Full-width translucent dialog that lists organizations, with a radio button marking the row
 * whose id equals a selected id. The caller passes the list, a tag and the selected id to
 * showDialogWidthData. Tapping a row reports that organization and the tag to the listener, unless
 * the row is already selected. If isRefStreetDate(true) was called, the first tap fetches the
 * tapped organization's child list through API.getOpenStreetList and replaces the rows instead of
 * closing. The flag is then cleared, so the next tap closes the dialog. The fetch casts mContext
 * to ActionBarActivity, so that drill-down needs such an Activity.
 */
package com.aldelin.linkage.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.response.OrganizationResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.api.HError;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择组织机构对话框
 */
public class ChooseOrganizationDialog {

	private OnOrganizationSelected mListener;
	// 是否加载下一级

	private boolean mRefStreetDialogDate = false;

	protected Context mContext;


	protected Dialog mDialog;

	protected ListView mListView;

	protected ArrayList<Organization> mOrganizationList;

	protected OrganizationAdapter mAdapter;

	/**
	 * An empty value sends "" as the type argument of the fetch, and any other value sends "1".
	 */
	private String mOrgType = "";

	public ChooseOrganizationDialog(Context context,
			OnOrganizationSelected listener) {
		mContext = context;
		mListener = listener;
		createDialog(context);
	}

	public ChooseOrganizationDialog(Context context) {
		mContext = context;
		createDialog(context);
	}

	public void isRefStreetDate(boolean isShowTextView) {
		this.mRefStreetDialogDate = isShowTextView;
	}

	public void setOrgType(String orgType) {
		this.mOrgType = orgType;
	}

	public void setOnOrganizationSelected(OnOrganizationSelected listener) {
		mListener = listener;
	}

	protected void createDialog(Context context) {
		mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_choose_organization, null);
		// A minimum width equal to the screen width makes the dialog span the full screen.
		contentView.setMinimumWidth(context.getResources()
				.getDisplayMetrics().widthPixels);
		mDialog.setContentView(contentView);

		mListView = (ListView) contentView.findViewById(R.id.listview);

		mAdapter = new OrganizationAdapter();
		mListView.setAdapter(mAdapter);
	}

	public void showDialog() {
		// Shows whatever list is current. Before showDialogWidthData the list is null and the
		// adapter reports 0 rows.
		mAdapter.notifyDataSetChanged();
		mDialog.show();
	}

	private Object mTag;

	private String mSelectId;

	public void showDialogWidthData(ArrayList<Organization> organizationList,
			Object tag, String selectId) {
		// The entries are copied into the dialog's own list, so the caller's list object is not
		// kept.
		if (mOrganizationList == null) {
			mOrganizationList = new ArrayList<Organization>();
		}
		mOrganizationList.clear();
		mOrganizationList.addAll(organizationList);

		mTag = tag;
		// Compared with TextUtils.equals in getView, so a null id matches only organizations whose
		// id is null.
		mSelectId = selectId;

		mAdapter.notifyDataSetChanged();
		mDialog.show();
	}

	private void dismisssDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	private static class ViewHolder {

		private RadioButton select;

		private TextView name;

		public static ViewHolder findAndCacheViews(View convertView) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.select = (RadioButton) convertView
					.findViewById(R.id.org_select);

			viewHolder.name = (TextView) convertView.findViewById(R.id.org_name);
			convertView.setTag(viewHolder);
			return viewHolder;
		}
	}

	public class OrganizationAdapter extends BaseAdapter implements
			View.OnClickListener {

		@Override
		public int getCount() {
			// Returns 0 while the list is null or reported empty, so the adapter works before any
			// data arrives.
			return CollectionUtils.isEmpty(mOrganizationList) ? 0
					: mOrganizationList.size();
		}

		@Override
		public Object getItem(int position) {
			// Always null, and rows read mOrganizationList directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_organization, parent, false);
				viewHolder = ViewHolder.findAndCacheViews(convertView);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Organization organization = mOrganizationList.get(position);
			if (TextUtils.equals(organization.id, mSelectId)) {
				viewHolder.select.setChecked(true);
			} else {
				viewHolder.select.setChecked(false);
			}
			viewHolder.name.setText(organization.orgName);
			// The plain tag already holds the ViewHolder, so the position goes under a keyed tag.
			// It is rewritten on every bind, so a recycled row always carries its current
			// position.
			convertView.setTag(R.id.position, position);
			convertView.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag(R.id.position);
			Organization organization = mOrganizationList.get(position);
			// Tapping the already-selected row sends no callback, but it still closes the dialog
			// or drills down.
			if (!TextUtils.equals(organization.id, mSelectId) && mListener != null) {
				mListener.OnOrganizationSelect(organization, mTag);
			}
			if (mRefStreetDialogDate) {
				// The tag becomes the tapped organization's name, so the next level's callback
				// carries the parent name. For example, tapping X first sends (X, original tag),
				// and then tapping its child Y sends (Y, "X").
				mTag = organization.orgName;
				refStreetDate(organization);
				mRefStreetDialogDate = false;
			} else {
				dismisssDialog();
			}
		}

	}

	private void refStreetDate(final Organization organization) {
		if ("lanletia_mobile".equals("lanletia_mobile")) {
			// Loads the children of the tapped organization, passing "" or "1" depending on
			// mOrgType.
			API.getOpenStreetList((ActionBarActivity) mContext,
					organization.id, TextUtils.isEmpty(mOrgType) ? "" : "1",
					new SimpleResponseListener<OrganizationResponse>() {
						@Override
						public void onSuccess(OrganizationResponse response) {
							List<Organization> organizationList = response.response
									.getModule();
							// With no children the dialog closes. Otherwise the rows are replaced
							// and the dialog stays open for one more pick.
							if (organizationList.size() == 0) {
								dismisssDialog();
							} else {
								mOrganizationList.clear();
								mOrganizationList.addAll(organizationList);
								mAdapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onError(HError error) {
							super.onError(error);
							// Shows the error as a long toast, and the dialog stays open with the
							// previous list.
							ToastUtil.toast(App.getApplication(),
									error.getErrorMsg());
						}
					});
		} else {
			API.getOpenStreetList((ActionBarActivity) mContext,
					organization.id,
					new SimpleResponseListener<OrganizationResponse>() {
						@Override
						public void onSuccess(OrganizationResponse response) {
							List<Organization> organizationList = response.response
									.getModule();
							if (organizationList.size() == 0) {
								dismisssDialog();
							} else {
								mOrganizationList.clear();
								mOrganizationList.addAll(organizationList);
								mAdapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onError(HError error) {
							super.onError(error);
							ToastUtil.toast(App.getApplication(),
									error.getErrorMsg());
						}
					});
		}
	}

	/**
	 * The tag is the value the caller passed, or the parent organization's name after a
	 * drill-down.
	 */
	public interface OnOrganizationSelected {
		public void OnOrganizationSelect(Organization organization, Object tag);
	}

}
