/*
 * Lets a signed-in user check in at their current position and see a paged list of past check-ins.
 * A Baidu LocationClient delivers a fix every second to MyLocationListener, which stores the
 * coordinates and address, draws the position and an address bubble on the map, and centers the
 * camera on the first fix. doSign runs from the action bar button or a right_btn click, sends the
 * latest stored position to the server, and refreshes the list on success. The list comes from
 * BaseListActivity calling loadData, which fetches sign history and passes rows or errors to
 * handleData.
 */
package com.lanletia.linkage.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.UserSignListAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.Gps;
import com.lanletia.linkage.api.entity.HistorySignEntity;
import com.lanletia.linkage.api.response.ListResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.api.response.BooleanResponse;
import com.lanletia.linkage.util.CoordConverter;
import com.lanletia.linkage.ui.base.BaseListActivity;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.mobilelibrary.exception.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;

import java.util.ArrayList;

public class UserSignInActivity extends BaseListActivity<HistorySignEntity> implements View.OnClickListener {

	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private MyLocationListener myListener = new MyLocationListener();
	/**
	 * Cleared after the first fix so the camera animates to the user only once; later fixes move
	 * the marker without re-centering the map.
	 */
	private boolean isFirstLoc = true;
	private double latitude;
	private double longitude;
	private String selectAddress;
	/**
	 * Stays null until the first fix arrives; doSign uses it to refuse signing before any position
	 * is known.
	 */
	private MyLocationData locData = null;
	private TextView addressText;
	private ArrayList<HistorySignEntity> mHistoryList;
	/**
	 * Set before the sign-in request and cleared in its callbacks, so repeated taps while a
	 * request is in flight get a toast instead of a second request.
	 */
	private boolean mSendingData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SwipeBackHelper.getCurrentPage(UserSignInActivity.this).setSwipeBackEnable(false);
		setTitle(getString(R.string.user_location));
		needSession();
		initActionBar();
		initBaidMap();
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_user_sign_in;
	}

	@Override
	protected BaseQuickAdapter<HistorySignEntity, BaseViewHolder> initAdapter() {
		mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area);
		return new UserSignListAdapter(mDataList);
	}

	@Override
	protected void loadData() {
		loadPublicPageData(page, pageSize);
	}

	private void initActionBar() {
		ActionBarHost.ActionBarButton actionBarButton = new ActionBarHost.ActionBarButton(
				getString(R.string.user_sign_authentication), 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSign();
			}
		});
		mActionBarHost.addButton(actionBarButton);
	}

	/**
	 * 初始化百度地图
	 */
	private void initBaidMap() {

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// A 1000 ms span asks for a fix each second rather than a single one, so the stored
		// position keeps following the device; the address flag is needed for getAddrStr to return
		// the text that is shown and sent.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void loadPublicPageData(final int pageIndex, int pageSize) {
		ApiClient.getSignHistory(this, user.getId(), pageIndex, pageSize, new ResponseCallback<ListResponse>() {
					@Override
					public void onSuccess(ListResponse resp) {
						// Skips UI work when the response arrives after the activity has started
						// finishing.
						if (!isFinishing()) {
							if (resp.isSuccess()) {
								onDataSuccess(resp);
							} else {
								toastIfResumed(resp.getErrorMessage());
							}
						}
					}

					@Override
					public void onError(ApiException e) {
						super.onError(e);
						// Passing a null list with the exception lets the base class show its
						// error or empty state for this page.
						handleData(null, e);
					}
				}
		);
	}

	private void onDataSuccess(final ListResponse listResponse) {
		if (listResponse.isSuccess()) {
			handleData(listResponse.response.getModule().rows, null);
		} else {
			handleData(null, listResponse.errorInfo);
		}
	}

	public void doSign() {
		if (locData == null) {
			toastIfResumed("定位失败，请确保当前打开GPS.");
			return;
		}
		if (mSendingData) {
			toastIfResumed(R.string.errcode_have_accessing);
			return;
		}

		if (!NetworkUtils.isNetworkAvailable(this)) {
			toastIfResumed(R.string.errcode_network_unavailable);
			return;
		}
		mSendingData = true;
		// Fixes arrive in bd09ll; the request carries both these raw values and the pair converted
		// by CoordConverter.
		final Gps gps = CoordConverter.convert(latitude, longitude);
		ApiClient.signIn(this, user.getId(), user.getMobile(), selectAddress, user.getPcUserId(), longitude, latitude, gps.getWgLon(), gps.getWgLat(), new ResponseCallback<BooleanResponse>() {
					@Override
					public void onSuccess(BooleanResponse responseObject) {
						if (!isFinishing()) {
							// Success needs both a successful response and a true module value;
							// otherwise the server's error message is shown.
							if (responseObject.isSuccess() && responseObject.response.getModule()) {
								refreshData();
								toastIfResumed("签到成功");
							} else {
								toastIfResumed(responseObject.getErrorMessage());
							}
							mSendingData = false;
						}

					}

					@Override
					public void onError(ApiException e) {
						super.onError(e);
						toastIfResumed(e.getMessage());
						mSendingData = false;
					}
				}
		);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.right_btn:
				doSign();
				break;
		}
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * 销毁地图
	 */
	@Override
	protected void onDestroy() {
		// Stopping the client first ends further fixes; nulling mMapView afterwards makes any
		// callback already queued return early in onReceiveLocation.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mBaiduMap = null;
		mMapView = null;
		super.onDestroy();
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The mMapView check drops fixes that arrive after onDestroy has released the map.
			if (location != null && mMapView != null) {
				locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude())
						.build();
				mBaiduMap.setMyLocationData(locData);

				LatLng latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				selectAddress = location.getAddrStr();

				// A fresh bubble is built on each fix, so with a one-second span the shown address
				// is replaced every second.
				addressText = new TextView(UserSignInActivity.this);
				addressText.setBackgroundResource(R.drawable.location_tips);
				addressText.setTextColor(getResources()
						.getColor(R.color.red));
				addressText.setText(selectAddress);
				mBaiduMap.showInfoWindow(new InfoWindow(addressText, latLng, 0));

				if (isFirstLoc) {
					isFirstLoc = false;
					MapStatus.Builder builder = new MapStatus.Builder();
					builder.target(latLng).zoom(18.0f);
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory
							.newMapStatus(builder.build()));
				}
			}
		}

		public void onLocationIgnored(BDLocation location) {
		}
	}
}
