/*
 * Lets a signed-in user change their place in an administrative chain of county, street, village
 * and grid, held in one AreaSpecialEntity. The entity starts as a copy of the session user's
 * fields. Each level is then picked from a server list shown in a shared ChooseOrganizationDialog,
 * and the pick comes back through OnOrganizationSelect. That method fills the chosen level, clears
 * every level below it and redraws the labels. MyLocationListenner, once startLocation registers
 * it, can also fill the chain from a position lookup. Saving sends a copy of the chain through
 * API.updateUser and, on a true result, stores it on the session user and closes the screen.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.api.entity.Gps;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.response.AreaSpecialResponse;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.OrganizationResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.PositionUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.ChooseOrganizationDialog;
import com.aldelin.linkage.widget.CountDownButton;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import java.util.ArrayList;

public class UpdateOrganizationActivity extends ActionBarActivity implements
		View.OnClickListener, ChooseOrganizationDialog.OnOrganizationSelected {

	private TextView mTArea;
	private TextView mTCity;
	private TextView mRStreet, mTStreet, mTgrid;

	/**
	 * Working selection for every level: initOrgDate seeds it, dialog picks and the location
	 * lookup change it, and save copies it into the request. Each level's id also gates the next
	 * dialog, since showVillage needs streetOrgId and showGrid needs villageId.
	 */
	private AreaSpecialEntity mDepartmentParams;
	private LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner();
	private CountDownButton mCountDownLocation;
	private CountDownButton mCountDownCommunity;
	private CountDownButton mCountDownGrid;
	/**
	 * True while an updateUser request is pending; save refuses a second submit until onSuccess or
	 * onError clears it.
	 */
	private boolean mSendingData;
	/**
	 * Created on first use in showChooseDialog and reused for every level after that.
	 */
	private ChooseOrganizationDialog mChooseOrganizationDialog;
	private TextView mTLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_organization);
		needSession();
		setTitle(R.string.update_organization);
		initActionBar();
		initView();
		// Must follow initView, because initOrgDate hides mTLocation and updateLocationView writes
		// to the count-down buttons, and initView is where both are assigned.
		initOrgDate();
		updateLocationView();
	}

	/**
	 * Only ids and names are copied from the user; the department-number fields are left as the
	 * new entity has them.
	 */
	private void initOrgDate() {
		mDepartmentParams = new AreaSpecialEntity();
		mTLocation.setVisibility(View.INVISIBLE);
		mDepartmentParams.cityOrgId = user.getCityOrgId();
		mDepartmentParams.cityOrgName = user.getCityOrgName();
		mDepartmentParams.countyOrgId = user.getCountryId();
		mDepartmentParams.countyOrgName = user.getCountryName();
		mDepartmentParams.streetOrgId = user.getStreetOrgId();
		mDepartmentParams.streetOrgName = user.getStreetOrgName();
		mDepartmentParams.villageId = user.getVillageId();
		mDepartmentParams.villageName = user.getVillageName();
		mDepartmentParams.gridId = user.getGridOrgId();
		mDepartmentParams.gridName = user.getGridOrgName();
	}

	private void initActionBar() {
		ActionBarHost.RightButton rc = new ActionBarHost.RightButton(getString(R.string.save), 0,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						save();
					}

				});
		mActionBarHost.addRightButton(rc);
	}

	private void initView() {
		mRStreet = (TextView) findViewById(R.id.update_street);
		mTLocation= (TextView) findViewById(R.id.update_location);
		mTLocation.setOnClickListener(this);
		mCountDownLocation = (CountDownButton) findViewById(R.id.count_down_location);
		mCountDownCommunity = (CountDownButton) findViewById(R.id.count_down_community);

		mCountDownGrid = (CountDownButton) findViewById(R.id.count_down_grid);

		mCountDownLocation.setOnClickListener(this);
		mCountDownCommunity.setOnClickListener(this);
		mCountDownGrid.setOnClickListener(this);
	}

	/**
	 * Asks for bd09ll coordinates with address data and registers myListener. The client is
	 * stopped either by the listener before its lookup or by onDestroy if it is still running.
	 */
	private void startLocation() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(0);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void onDestroy() {
		// The null and isStarted checks skip a client that was never created or that the listener
		// has already stopped.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * Fills the three labels from the session user, not from mDepartmentParams. Later checks
	 * overwrite earlier ones, so the deepest check that touches a label decides its final text.
	 * For county "X" and street "Y" the location label ends as "X/Y"; with the street empty it
	 * ends as "X" followed by the placeholder literal.
	 */
	private void updateLocationView() {
		if (TextUtils.isEmpty(user.getCountryName())) {
			mCountDownLocation.setText(R.string.unknow);
		} else {
			mCountDownLocation.setText(user.getCountryName());
			mRStreet.setText(user.getCountryName());
			mCountDownCommunity.setText("未知");
			mCountDownGrid.setText("未知");
		}
		if (TextUtils.isEmpty(user.getStreetOrgName())) {
			mCountDownLocation.setText(TextUtils.isEmpty(user.getCountryName())
					? getString(R.string.unknow) : user.getCountryName() + "未知");
		} else {
			mCountDownLocation.setText(user.getCountryName() + "/"
					+ user.getStreetOrgName());
		}
		if (TextUtils.isEmpty(user.getVillageName())) {
			mCountDownCommunity.setText("未知");
		} else {
			mCountDownCommunity.setText(user.getVillageName());
			mCountDownGrid.setText("未知");
		}
		if (TextUtils.isEmpty(user.getGridOrgName())) {
			mCountDownGrid.setText("未知");
		} else {
			mCountDownGrid.setText(user.getGridOrgName());
		}
	}

	/**
	 * Runs the same cascade as updateLocationView but reads the working selection, so it shows
	 * picks that are not saved yet. After a pick at a higher level, the village and grid labels
	 * show the placeholder, because OnOrganizationSelect has just cleared their names.
	 */
	public void updateSlectView() {
		if (TextUtils.isEmpty(mDepartmentParams.countyOrgName)) {
			mCountDownLocation.setText(R.string.unknow);
		} else {
			mCountDownLocation.setText(mDepartmentParams.countyOrgName);
			mRStreet.setText(mDepartmentParams.countyOrgName);
			mCountDownCommunity.setText("未知");
			mCountDownGrid.setText("未知");
		}
		if (TextUtils.isEmpty(mDepartmentParams.streetOrgName)) {
			mCountDownLocation.setText(mDepartmentParams.countyOrgName + "未知");
		} else {
			mCountDownLocation.setText(mDepartmentParams.countyOrgName + "/"
					+ mDepartmentParams.streetOrgName);
		}
		if (TextUtils.isEmpty(mDepartmentParams.villageName)) {
			mCountDownCommunity.setText("未知");
		} else {
			mCountDownCommunity.setText(mDepartmentParams.villageName);
			mCountDownGrid.setText("未知");
		}
		if (TextUtils.isEmpty(mDepartmentParams.gridName)) {
			mCountDownGrid.setText("未知");
		} else {
			mCountDownGrid.setText(mDepartmentParams.gridName);
		}
	}

	/**
	 * Receives position fixes from LocationClient and ignores them once the activity is finishing
	 * or when the fix is null.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (isFinishing()) {
				return;
			}
			if (location == null)
				return;
			// Looks up an area only while no department number is set, so a later fix does not
			// overwrite a county picked by hand, which sets departmentNo. The client is stopped
			// before the request is sent.
			if (TextUtils.isEmpty(mDepartmentParams.departmentNo)) {
				mLocClient.stop();
				mTLocation.setVisibility(View.INVISIBLE);
				// Converts the reported latitude and longitude with PositionUtil, then passes
				// longitude first and latitude second to getRegisterAreaCapture.
				Gps gps = PositionUtil.bd09_To_Gps84(location.getLatitude(),
						location.getLongitude());
				API.getRegisterAreaCapture(UpdateOrganizationActivity.this,
						gps.getWgLon(), gps.getWgLat(),
						new SimpleResponseListener<AreaSpecialResponse>() {
							@Override
							public void onSuccess(AreaSpecialResponse response) {
								if (response.isSuccess()) {
									AreaSpecialEntity entity = response.response
											.getModule();
									if (entity == null) {
										toastIfResumed("区域定位失败，请手工选择区域");
									} else {
										// Copies the matched area into the working selection
										// before the labels are redrawn.
										mDepartmentParams.copyEntity(entity);
										updateLocationView();
									}

								} else {
									toastIfResumed(response.getErrorMessage());
								}
							}

							@Override
							public void onError(HError error) {
								super.onError(error);
								toastIfResumed(error.getErrorMsg());
							}
						});
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onClick(View v) {
		// Each count-down button opens the dialog for its own level. Taps on update_location also
		// come here, but it has no case, so they fall to default.
		switch (v.getId()) {
		case R.id.count_down_location:
			showAreaDialog();
			break;
		case R.id.count_down_community:
			showVillage();
			break;
		case R.id.count_down_grid:
			showGrid();
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog hands back the tag it was opened with, and the tag names the level. Null comes
	 * from showAreaDialog (county), the county name from the street list, the street name from
	 * showVillage and the village name from showGrid. Picking a level clears every level under it,
	 * so no child keeps pointing at an old parent. Branches are tested in this order, and the
	 * first one whose name equals the tag wins.
	 */
	@Override
	public void OnOrganizationSelect(Organization org, Object tag) {
		if (tag == null) {
			mDepartmentParams.countyOrgId = org.id;
			mDepartmentParams.countyOrgName = org.orgName;
			mDepartmentParams.departmentNo = org.departmentNo;

			mDepartmentParams.streetOrgId = null;
			mDepartmentParams.streetOrgName = null;
			mDepartmentParams.streetdepartmentNo = null;

			mDepartmentParams.villageId = null;
			mDepartmentParams.villageName = null;
			mDepartmentParams.vollagedepartmentNO = null;

			mDepartmentParams.gridId = null;
			mDepartmentParams.gridName = null;
			mDepartmentParams.griddepartmentNo = null;
		} else if (tag.equals(mDepartmentParams.countyOrgName)) {
			mDepartmentParams.streetOrgId = org.id;
			mDepartmentParams.streetOrgName = org.orgName;
			mDepartmentParams.vollagedepartmentNO = null;
			mDepartmentParams.streetdepartmentNo = org.departmentNo;

			mDepartmentParams.villageId = null;
			mDepartmentParams.villageName = null;

			mDepartmentParams.gridId = null;
			mDepartmentParams.gridName = null;
			mDepartmentParams.griddepartmentNo = null;
		} else if (tag.equals(mDepartmentParams.streetOrgName)) {
			mDepartmentParams.villageId = org.id;
			mDepartmentParams.villageName = org.orgName;
			mDepartmentParams.vollagedepartmentNO = org.departmentNo;

			mDepartmentParams.gridId = null;
			mDepartmentParams.gridName = null;
			mDepartmentParams.griddepartmentNo = null;
		} else if (tag.equals(mDepartmentParams.villageName)) {
			mDepartmentParams.gridId = org.id;
			mDepartmentParams.gridName = org.orgName;
			mDepartmentParams.griddepartmentNo = org.departmentNo;
		}

		// Redraws from the working selection, not from the saved user.
		updateSlectView();
	}

	/**
	 * RefStreetDate goes straight to the dialog, and only the county list sets it to true.
	 * selectId is the id currently chosen at that level and is passed along with the list.
	 */
	private void showChooseDialog(ArrayList<Organization> data, Object tag,
			String selectId, boolean RefStreetDate) {
		if (mChooseOrganizationDialog == null) {
			mChooseOrganizationDialog = new ChooseOrganizationDialog(this, this);
		}
		mChooseOrganizationDialog.isRefStreetDate(RefStreetDate);
		mChooseOrganizationDialog.showDialogWidthData(data, tag, selectId);
	}

	/**
	 * Loads the open counties under the selected city. An empty or missing list shows nothing and
	 * no toast. A failed response or a transport error shows the server's message.
	 */
	private void showAreaDialog() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			toastIfResumed(R.string.errcode_network_unavailable);
		} else {
			API.getOpenCountyList(this, mDepartmentParams.cityOrgId, "1",
					new SimpleResponseListener<OrganizationResponse>() {
						@Override
						public void onSuccess(OrganizationResponse response) {
							if (response.isSuccess()) {
								ArrayList<Organization> datas = response.response
										.getModule();
								if (!CollectionUtils.isEmpty(datas)) {
									showChooseDialog(datas, null,
											mDepartmentParams.countyOrgId, true);
								}
							} else {
								toastIfResumed(response.getErrorMessage());
							}
						}

						@Override
						public void onError(HError error) {
							super.onError(error);
							toastIfResumed(error.getErrorMsg());
						}
					});

		}
	}

	/**
	 * Falls back to the county dialog while no county is chosen. Otherwise it lists that county's
	 * streets, tagged with the county name.
	 */
	private void showStreetDialog() {
		if (mDepartmentParams.countyOrgId == null) {
			showAreaDialog();
		} else {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				toastIfResumed(R.string.errcode_network_unavailable);
			} else {
				API.getOpenStreetList(this, mDepartmentParams.countyOrgId, "1",
						new SimpleResponseListener<OrganizationResponse>() {

							@Override
							public void onSuccess(OrganizationResponse response) {
								if (response.isSuccess()) {
									ArrayList<Organization> datas = response.response
											.getModule();
									if (!CollectionUtils.isEmpty(datas)) {
										showChooseDialog(
												datas,
												mDepartmentParams.countyOrgName,
												mDepartmentParams.streetOrgId,
												false);
									}
								} else {
									toastIfResumed(response.getErrorMessage());
								}
							}

							@Override
							public void onError(HError error) {
								super.onError(error);
								toastIfResumed(error.getErrorMsg());
							}
						});
			}
		}
	}

	/**
	 * Needs a street id, because the village list is keyed by streetOrgId. Picks are tagged with
	 * streetOrgName, so OnOrganizationSelect files them as villages.
	 */
	private void showVillage() {
		if (mDepartmentParams.streetOrgId == null) {
			toastIfResumed("请选择所在地区");
		} else {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				toastIfResumed(R.string.errcode_network_unavailable);
			} else {
				API.getOpenVillageList(this,
						mDepartmentParams.streetOrgId, "1", 
						new SimpleResponseListener<OrganizationResponse>() {

							@Override
							public void onSuccess(OrganizationResponse response) {
								if (response.isSuccess()) {
									ArrayList<Organization> datas = response.response
											.getModule();
									if (!CollectionUtils.isEmpty(datas)) {
										showChooseDialog(
												datas,
												mDepartmentParams.streetOrgName,
												mDepartmentParams.villageId, 
												false);
									}
								} else {
									toastIfResumed(response.getErrorMessage());
								}
							}

							@Override
							public void onError(HError error) {
								super.onError(error);
								toastIfResumed(error.getErrorMsg());
							}
						});
			}
		}

	}

	/**
	 * Follows the same pattern one level down, keyed by villageId. Unlike the other lists, an
	 * empty grid list is reported with a toast.
	 */
	private void showGrid() {
		if (mDepartmentParams.villageId == null) {
			toastIfResumed("请选择所在地区和社区");
		} else {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				toastIfResumed(R.string.errcode_network_unavailable);
			} else {
				API.getOpenGridList(this, mDepartmentParams.villageId,
						"1", new SimpleResponseListener<OrganizationResponse>() {

							@Override
							public void onSuccess(OrganizationResponse response) {
								if (response.isSuccess()) {
									ArrayList<Organization> datas = response.response
											.getModule();
									if (!CollectionUtils.isEmpty(datas)) {
										showChooseDialog(
												datas,
												mDepartmentParams.villageName,
												mDepartmentParams.gridId,
												false);
									}else{
										toastIfResumed("没有更多信息了");
									}
								} else {
									toastIfResumed(response.getErrorMessage());
								}
							}

							@Override
							public void onError(HError error) {
								super.onError(error);
								toastIfResumed(error.getErrorMsg());
							}
						});
			}
		}
	}

	/**
	 * Checks run in order: a county name is required, then a network connection, then the
	 * in-flight flag. A missing county is therefore reported even when offline.
	 */
	private void save() {
		if (TextUtils.isEmpty(mDepartmentParams.countyOrgName)) {
			toastIfResumed("请修改所属区域");
		} else if (!NetworkUtils.isNetworkAvailable(this)) {
			toastIfResumed(R.string.errcode_network_unavailable);
		} else if (mSendingData) {
			toastIfResumed(R.string.errcode_have_accessing);
		} else {
			mSendingData = true;
			// The request and the later user.updateOrganization both use this separate instance,
			// so picks made while the request is pending change mDepartmentParams but not what
			// gets stored.
			final AreaSpecialEntity entity = new AreaSpecialEntity();
			entity.copyEntity(mDepartmentParams);
			// Only the organization argument is set; every other update field is passed as null.
			API.updateUser(this, user.getId(), null, null, null, null, null,
					null, entity, null, null,
					new SimpleResponseListener<BooleanResponse>() {

						@Override
						public void onSuccess(BooleanResponse response) {
							// Success needs both a successful response and a true module value.
							// Otherwise the server's message is shown and the screen stays open.
							if (response.isSuccess()
									&& response.response.getModule()
											.booleanValue()) {
								user.updateOrganization(entity);
								toastIfResumed(R.string.update_data_success);
								finish();
							} else {
								toastIfResumed(response.getErrorMessage());
							}
							// Cleared on every outcome so the user can retry; on success this runs
							// after finish has been requested.
							mSendingData = false;
						}

						@Override
						public void onError(HError error) {
							super.onError(error);
							toastIfResumed(error.getErrorMsg());
							mSendingData = false;
						}
					});
		}
	}
}
