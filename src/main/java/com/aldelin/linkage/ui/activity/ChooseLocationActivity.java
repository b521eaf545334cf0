/*
 * Lets the user pick one address on a Baidu map and hands it back to the calling screen as a
 * result. A selection comes from one of three sources: the first location fix, a reverse geocode
 * of the map centre after the user pans, or a tapped point from a keyword search in the current
 * city. Each source goes through onSelectAddress, which keeps the shared selectAddress, latitude,
 * longitude and the single marker in step. The mAutoMove flag marks map moves made by the code so
 * they are not reverse geocoded. Commit returns the address and coordinates only while the text
 * field still shows the selected address.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.IMEUtils;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.mobilelibrary.util.NetworkUtils;

public class ChooseLocationActivity extends ActionBarActivity implements OnGetPoiSearchResultListener,
    View.OnClickListener {

  /**
   * getAreaThemeLabel writes the address, longitude and latitude into the result intent under
   * TAG_LOCATION, TAG_LONGITUDE and TAG_LATITUDE.
   */
  public static final String TAG_LOCATION = "tag_location";
  public static final String TAG_THEME_LIST = "tag_theme_list";
  public static final String TAG_ORG_NAME = "tag_org_name";
  public static final String TAG_DEPARTMENT_NO = "tag_department_no";
  public static final String TAG_LONGITUDE = "tag_longitude";
  public static final String TAG_LATITUDE = "tag_latitude";

  private AutoCompleteTextView mKeyWorldsView = null;
  private PoiSearch mPoiSearch = null;
  private PoiOverlay mPoiOverlay;
  private View mSearchView;
  private View mClearView;

  private MapView mMapView;
  private BaiduMap mBaiduMap;
  private GeoCoder mGeoSearch;
  private Marker mMarker;
  /**
   * Set to true just before each animation started by the code, so the next
   * onMapStatusChangeFinish skips reverse geocoding. That handler resets it to false after every
   * finished move.
   */
  private boolean mAutoMove;
  // 定位相关
  private LocationClient mLocClient;
  /**
   * Stays null until the first location fix. It gates the one-time centring in the location
   * listener, the reverse geocode after a pan, and the keyword search.
   */
  private String mCurrentCity;
  private MyLocationListenner myListener = new MyLocationListenner();

  /**
   * Coordinates of selectAddress in bd09ll. They are written only by onSelectAddress and read by
   * commit and the recentring animations.
   */
  private double latitude;
  private double longitude;

  /**
   * The last accepted address. commit needs the trimmed field text to equal it, and
   * updateSearchBar disables search while the text equals it.
   */
  private String selectAddress;
  /**
   * Marker icon shared by every marker drawn; it is recycled in onDestroy.
   */
  private BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.map);

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
    setContentView(R.layout.activity_choose_location);

    setTitle(R.string.choose_location);

    ActionBarHost.RightButton rightButton =
        new ActionBarHost.RightButton(getString(R.string.commit), 0, new View.OnClickListener() {
          @Override public void onClick(View v) {
            commit();
          }
        });
    mActionBarHost.addRightButton(rightButton);

    mPoiSearch = PoiSearch.newInstance();
    mPoiSearch.setOnGetPoiSearchResultListener(this);

    mKeyWorldsView = (AutoCompleteTextView) findViewById(R.id.search_key);
    mClearView = findViewById(R.id.clear);
    mSearchView = findViewById(R.id.search);
    mSearchView.setOnClickListener(this);
    mClearView.setOnClickListener(this);

    // Binds mMapView and mBaiduMap, which the lifecycle overrides, the search overlay and the
    // listeners all use later.
    startLocation();

    mKeyWorldsView.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override public void afterTextChanged(Editable editable) {
        // This also runs after setText in onSelectAddress. Because selectAddress is assigned
        // first, an address filled in by the code leaves the search button disabled.
        updateSearchBar();
      }
    });
    updateSearchBar();
  }

  /**
   * The clear icon shows whenever the trimmed text is not empty. Search is enabled only when the
   * text is not empty and differs from selectAddress. Example: after "X Road" is selected, the
   * button stays disabled; typing one more character enables it.
   */
  private void updateSearchBar() {
    String text = mKeyWorldsView.getText().toString().trim();
    if (text.length() > 0) {
      mClearView.setVisibility(View.VISIBLE);
    } else {
      mClearView.setVisibility(View.GONE);
    }
    if (TextUtils.isEmpty(text) || text.equals(selectAddress)) {
      mSearchView.setEnabled(false);
    } else {
      mSearchView.setEnabled(true);
    }
  }

  private void startLocation() {
    mMapView = (MapView) findViewById(R.id.mapview);
    mBaiduMap = mMapView.getMap();
    // Zooms in by 4 levels from the default; this is relative, not an absolute level.
    MapStatusUpdate zoom = MapStatusUpdateFactory.zoomBy(4);
    mBaiduMap.animateMapStatus(zoom);
    mBaiduMap.setMyLocationEnabled(true);

    // 定位初始化
    mLocClient = new LocationClient(this);
    mLocClient.registerLocationListener(myListener);
    LocationClientOption option = new LocationClientOption();
    option.setOpenGps(true);// 是否打开gps进行定位
    option.setCoorType("bd09ll"); // 设置坐标类型
    // The scan interval is 600 * 1000 ms, that is 600 seconds. The listener only acts on the first
    // fix in any case.
    option.setScanSpan(600 * 1000);
    // Needed so that getCity and getAddrStr on the received location return values.
    option.setIsNeedAddress(true);
    mLocClient.setLocOption(option);
    mLocClient.start();
    mGeoSearch = GeoCoder.newInstance();
    mGeoSearch.setOnGetGeoCodeResultListener(new MyOnGetGeoCoderResultListener());

    mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
      @Override public void onMapStatusChangeStart(MapStatus mapStatus) {

      }

      @Override public void onMapStatusChange(MapStatus mapStatus) {

      }

      @Override public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Reverse geocodes the new centre only after the first fix and only for moves the user
        // made. The result then replaces the current selection.
        if (mCurrentCity != null && !mAutoMove) {
          mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));
        }
        mAutoMove = false;
      }
    });
  }

  @Override public void onClick(View view) {
    // Despite its name, this holds the trimmed search text, which is used as the keyword.
    String city = mKeyWorldsView.getText().toString().trim();
    switch (view.getId()) {
      case R.id.clear:
        mKeyWorldsView.setText("");
        break;
      case R.id.search:
        // The city search needs mCurrentCity. Before the first fix the click does nothing except
        // hide the keyboard.
        if (mCurrentCity != null && !TextUtils.isEmpty(city)) {
          mPoiSearch.searchInCity(new PoiCitySearchOption().city(mCurrentCity).keyword(city).pageNum(0));
        }
        IMEUtils.hideSoftinput(mKeyWorldsView);
    }
  }

  private void commit() {
    String address_title = mKeyWorldsView.getText().toString().trim();
    // If the user edited the text without picking a new place, the texts differ and only an error
    // toast is shown.
    if (!TextUtils.isEmpty(selectAddress) && selectAddress.equals(address_title)) {
      getAreaThemeLabel(latitude, longitude, address_title);
    } else {
      toastIfResumed(R.string.choose_location_error);
    }
  }

  @Override public void onGetPoiResult(PoiResult result) {
    // A finishing activity, a null result and RESULT_NOT_FOUND all give the same empty-result
    // toast.
    if (isFinishing() || result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
      toastIfResumed(R.string.search_empty_result);
      return;
    }
    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
      // The overlay is created once, registered as the marker click handler, and reused. Later
      // searches only clear its old markers.
      if (mPoiOverlay == null) {
        mPoiOverlay = new MyPoiOverlay(mBaiduMap);
        mBaiduMap.setOnMarkerClickListener(mPoiOverlay);
      } else {
        mPoiOverlay.removeFromMap();
      }
      // Removing the selection marker makes the next onSelectAddress create a new one on top of
      // the fresh overlay.
      if (mMarker != null) {
        mMarker.remove();
        mMarker = null;
      }
      mPoiOverlay.setData(result);
      mPoiOverlay.addToMap();
      // A search with exactly one hit is selected at once, as if its point had been tapped.
      if (mPoiOverlay.getOverlayOptions().size() == 1) {
        mPoiOverlay.onPoiClick(0);
      }
      mPoiOverlay.zoomToSpan();
      return;
    }
    // Builds a toast from the suggested cities, with a comma after each. Error codes other than
    // the three handled here show nothing.
    if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
      // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
      String strInfo = "在";
      for (CityInfo cityInfo : result.getSuggestCityList()) {
        strInfo += cityInfo.city;
        strInfo += ",";
      }
      strInfo += "找到结果";
      toastIfResumed(strInfo);
    }
  }

  @Override public void onGetPoiDetailResult(PoiDetailResult result) {
  }

  @Override public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

  }

  private class MyPoiOverlay extends PoiOverlay {

    public MyPoiOverlay(BaiduMap baiduMap) {
      super(baiduMap);
    }

    /**
     * Bus stations give their name as the address; other points give their street address.
     * mAutoMove stops the recentring below from being reverse geocoded, which would replace that
     * address. If the address is empty, onSelectAddress ignores it and the map recentres on the
     * previous coordinates. Returning true consumes the tap.
     */
    @Override public boolean onPoiClick(int i) {
      super.onPoiClick(i);
      PoiInfo poi = getPoiResult().getAllPoi().get(i);
      if (poi.type == PoiInfo.POITYPE.BUS_STATION) {
        onSelectAddress(poi.name, poi.location.latitude, poi.location.longitude);
      } else {
        onSelectAddress(poi.address, poi.location.latitude, poi.location.longitude);
      }
      mAutoMove = true;
      mBaiduMap.animateMapStatus(
          MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
      return true;
    }
  }

  /**
   * Ignores empty addresses and calls made while finishing. selectAddress is set before setText so
   * the text watcher sees matching text. The marker is created on first use and moved afterwards.
   */
  private void onSelectAddress(String address, double latitude, double longitude) {
    if (!isFinishing() && !TextUtils.isEmpty(address)) {
      selectAddress = address;
      mKeyWorldsView.setText(selectAddress);
      this.latitude = latitude;
      this.longitude = longitude;
      LatLng ll = new LatLng(this.latitude, this.longitude);
      if (mMarker == null) {
        MarkerOptions option = new MarkerOptions().position(ll).icon(bd).zIndex(1)
            .title(selectAddress).draggable(false);
        mMarker = (Marker) mBaiduMap.addOverlay(option);
      } else {
        mMarker.setPosition(ll);
      }
    }
  }

  public class MyLocationListenner implements BDLocationListener {

    /**
     * Returns early once mMapView is nulled in onDestroy. Only the first fix, while mCurrentCity
     * is still null, changes anything.
     */
    @Override public void onReceiveLocation(BDLocation location) {
      if (isFinishing() || location == null || mMapView == null) {
        return;
      }

      // 地图移到我的当前位置
      if (mCurrentCity == null) {
        mCurrentCity = location.getCity(); // 保存定位到的当前城市
        // 解析位置
        onSelectAddress(location.getAddrStr(), location.getLatitude(), location.getLongitude());
        // 显示当前位置
        MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
            .direction(100).latitude(latitude).longitude(longitude).build();
        mBaiduMap.setMyLocationData(locData);
        mAutoMove = true;
        mBaiduMap.animateMapStatus(
            MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
      }
    }

    public void onReceivePoi(BDLocation poiLocation) {
    }
  }

  private void onPoiSeachSuccess() {

  }

  public class MyOnGetGeoCoderResultListener implements OnGetGeoCoderResultListener {

    @Override public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * A result with no location is skipped. onSelectAddress also drops results whose address is
     * empty.
     */
    @Override public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
      if (isFinishing()) {
        return;
      }
      LatLng mLatLng = result.getLocation();
      if (mLatLng != null) {
        onSelectAddress(result.getAddress(), mLatLng.latitude, mLatLng.longitude);
      }
    }
  }

  /**
   * Forwards the pause to the MapView, as the Baidu map view expects from its host activity.
   */
  @Override public void onPause() {
    mMapView.onPause();
    super.onPause();
  }

  /**
   * Forwards the resume to the MapView, as the Baidu map view expects from its host activity.
   */
  @Override public void onResume() {
    mMapView.onResume();
    super.onResume();
  }

  /**
   * Stops the location client and releases the map and both search objects. Setting mMapView to
   * null makes a late location callback return early.
   */
  @Override protected void onDestroy() {
    bd.recycle();
    mLocClient.stop();
    mBaiduMap.setMyLocationEnabled(false);
    mMapView.onDestroy();
    mMapView = null;
    mPoiSearch.destroy();
    mGeoSearch.destroy();
    super.onDestroy();
  }

  /**
   * Only checks the network and returns the result. With no network, a toast is shown and the
   * screen stays open.
   */
  private void getAreaThemeLabel(double locationLat, double locationLon,String address) {
    if (!NetworkUtils.isNetworkAvailable(this)) {
      toastIfResumed(R.string.errcode_network_unavailable);
      return;
    }
    Intent intent = new Intent();
    intent.putExtra(TAG_LOCATION, address);
    intent.putExtra(TAG_LONGITUDE, locationLon);
    intent.putExtra(TAG_LATITUDE, locationLat);
    setResult(RESULT_OK, intent);
    finish();
  }
}
