/*
 * Lets the user pick a complaint department for the area code passed in the intent. On creation it
 * requests the department list over HTTP and fills a ListView backed by mList, which the request
 * callback and DepartmentAdapter share. Empty results and failures hide the list and show a
 * placeholder inflated from a ViewStub; the error variant offers a reload that repeats the
 * request. Tapping a row stores the chosen department, posts a DepartmentEvent on the default
 * EventBus and finishes the activity.
 */
package com.lanletia.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.ComplaintCoomDeptEntity;
import com.lanletia.linkage.event.DepartmentEvent;
import com.lanletia.linkage.util.ListUtils;
import com.lanletia.linkage.network.HttpRequest;
import com.lanletia.linkage.network.NoDataException;
import com.lanletia.linkage.network.ResponseMessage;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.mobilelibrary.util.NetworkUtils;
import com.lanletia.mobilelibrary.widget.DrawableCenterTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ComplaintDepartmentActivity extends ActionBarActivity {

	private String mDeptId;
	private String mDeptName;
	private String mCountyId;
	private String mAreaCode;
	private String mDeptCodeInId;

	private List<ComplaintCoomDeptEntity> mList;
	private ListView lvDepartment;

	private DepartmentAdapter mOneAdapter;

	/**
	 * The area code is the only extra, and processIntent reads it under the same key.
	 */
	public static void launch(Activity activity, String areaCode) {
		Intent i = new Intent(activity, ComplaintDepartmentActivity.class);
		i.putExtra("areaCode", areaCode);
		activity.startActivity(i);
	}

	private void processIntent(Intent intent) {
		mAreaCode = intent.getStringExtra("areaCode");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		processIntent(getIntent());
		setContentView(R.layout.activity_complaint_department);
		setTitle(R.string.input_department);
		lvDepartment = (ListView) findViewById(R.id.listview_one);
		//初始化适配器
		mOneAdapter = new DepartmentAdapter();
		lvDepartment.setAdapter(mOneAdapter);
		getOrganizationsList();
	}

	private View errorView;
	private TextView textError;
	private DrawableCenterTextView reloadButton;

	/**
	 * The ViewStub is inflated on the first call and the result is cached in errorView, because a
	 * stub can be inflated only once. If the stub is not found, nothing is shown.
	 */
	private void showNoDataView() {
		lvDepartment.setVisibility(View.GONE);
		if(errorView != null) {
			errorView.setVisibility(View.VISIBLE);
			setNoDataMsg();
		} else {
			ViewStub stub = (ViewStub) findViewById(R.id.vs_blank);
			if(stub != null) {
				errorView = stub.inflate();
				setNoDataMsg();
			}
		}
	}

	private void setNoDataMsg(){
		textError = (TextView) errorView.findViewById(R.id.tv_error);
		textError.setText(R.string.lazy_refresh_no_data_area);
		Drawable drawable = getResources().getDrawable(R.drawable.ic_no_data);
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			textError.setCompoundDrawables(null, drawable, null, null);
		}
		reloadButton = (DrawableCenterTextView)errorView.findViewById(R.id.btn_reload);
		// The no-data variant hides the reload button, while setErrorMsg shows it.
		reloadButton.setVisibility(View.GONE);
	}


	private void showErrorView(String message) {
		toastIfResumed(message);
		lvDepartment.setVisibility(View.GONE);
		if(errorView != null) {
			errorView.setVisibility(View.VISIBLE);
			setErrorMsg(message);
		} else {
			ViewStub stub = (ViewStub) findViewById(R.id.vs_blank);
			if(stub != null) {
				errorView = stub.inflate();
				setErrorMsg(message);
			}
		}
	}

	/**
	 * Only the placeholder is hidden here; the caller makes the list visible again.
	 */
	private void showNormal(){
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
	}

	private void setErrorMsg(String message){
		textError = (TextView) errorView.findViewById(R.id.tv_error);
		textError.setText(message);
		Drawable drawable = getResources().getDrawable(R.drawable.ic_no_network);
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			textError.setCompoundDrawables(null, drawable, null, null);
		}
		reloadButton = (DrawableCenterTextView)errorView.findViewById(R.id.btn_reload);
		reloadButton.setVisibility(View.VISIBLE);
		// Reload repeats the whole fetch, network check included.
		reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getOrganizationsList();
			}
		});
	}

	/**     * 获取组织机构的列表     */
	private void getOrganizationsList() {
		// When offline, the error view is shown and no request is made.
		if(NetworkUtils.isNetworkAvailable(this)) {
			Map<String, String> params = new HashMap<>();
			params.put("area_code", mAreaCode);
			params.put("type", "1");
			// Each parameter is joined as key=value after a leading ";". With area code A1 the
			// suffix becomes ";area_code=A1;type=1", though HashMap may put the two pairs in
			// either order.
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(";");
			for (Map.Entry entry : params.entrySet()) {
				stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
			}
			// Only the trailing separator is removed; the leading ";" stays in the URL.
			stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(";"));
			new HttpRequest(ApiClient.DEPARTMENT_LIST_URL
					+ stringBuilder.toString(), null, this, new HttpRequest.ResponseListener() {

				@Override
				public void onSuccess(ResponseMessage response, int id) {
					List<ComplaintCoomDeptEntity> list = response.getList(ComplaintCoomDeptEntity.class);
					// The same list object is cleared and reused, because the adapter reads mList
					// directly.
					if (mList != null) {
						mList.clear();
					} else {
						mList = new ArrayList<>();
					}

					//集合为空时显示无数据视图，不为空则将集合添加到mList中
					if (ListUtils.isEmpty(list)) {
						showNoDataView();
					} else {
						lvDepartment.setVisibility(View.VISIBLE);
						showNormal();
						mList.addAll(list);
						mOneAdapter.notifyDataSetChanged();
						// Jumps back to the first row after each reload.
						lvDepartment.setSelection(0);
					}
				}

				@Override
				public void onFailure(Exception e, int id) {
					// A NoDataException counts as an empty result, not an error, so no reload
					// button appears.
					if (e instanceof NoDataException) {
						showNoDataView();
					} else {
						showErrorView(getString(R.string.query_result_fail));
					}
				}
			}).execute();
		} else {
			showErrorView(getString(R.string.errcode_network_unavailable));
		}
	}

	/**
	 * The holder is stored under the view's default tag, and the row position is kept separately
	 * under R.id.position.
	 */
	private static class DepartmentViewHolder {
		//部门名称
		TextView nameView;
		//是否选中
		ImageView selectedIcon;

		public static DepartmentViewHolder bind(View view) {
			DepartmentViewHolder holder = new DepartmentViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.tv_name);
			holder.selectedIcon = (ImageView) view.findViewById(R.id.icon_selected);
			view.setTag(holder);
			return holder;
		}
	}

	/**     * 部门列表适配器     */
	public class DepartmentAdapter extends BaseAdapter implements View.OnClickListener {
		@Override
		public int getCount() {
			// Before the first response mList is null, so the list shows no rows.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DepartmentViewHolder holder = null;
			View view = convertView;

			if (view == null) {
				view = LayoutInflater.from(ComplaintDepartmentActivity.this).inflate(R.layout.item_select_all_department, null);
				holder = DepartmentViewHolder.bind(view);
			} else {
				holder = (DepartmentViewHolder) convertView.getTag();
			}

			holder.nameView.setText(mList.get(position).deptName);
			// The check mark appears only on the row whose deptId equals mDeptId, which is null
			// until a row is tapped.
			holder.selectedIcon.setVisibility(mList.get(position).deptId
					.equals(mDeptId) ? View.VISIBLE : View.GONE);

			// The position is tagged again on every bind because recycled views move between rows.
			view.setTag(R.id.position, position);
			view.setOnClickListener(this);

			return view;
		}

		@Override
		public void onClick(View v) {
			int position = (int) v.getTag(R.id.position);
			// The four fields of the tapped department are copied into the activity and into the
			// event, and then the screen closes.
			mDeptId = mList.get(position).deptId;
			mDeptName = mList.get(position).deptName;
			mCountyId = mList.get(position).countyId;
			mDeptCodeInId = mList.get(position).deptCodeInId;
			mOneAdapter.notifyDataSetChanged();
			DepartmentEvent event = new DepartmentEvent();
			event.deptName = mDeptName;
			event.countyId = mCountyId;
			event.deptId = mDeptId;
			event.deptCodeInId = mDeptCodeInId;
			EventBus.getDefault().post(event);
			finish();
		}
	}
}
