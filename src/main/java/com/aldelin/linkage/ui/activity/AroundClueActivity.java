/*
 * Shows nearby clues on a Baidu map around the user's current position, with a switchable list
 * view. onCreate finds the views, sets up the map and starts a one-shot location request. The
 * location listener stores latitude and longitude, centers the map and calls getData, which
 * fetches nearby entries into mList and hands them to setMarker for drawing. Tapping a marker
 * fills the info panel through setInforData, and clicks on that panel open detail, user or theme
 * screens. The state filter mState and the map/list flag unType are shared by the filter popup and
 * the action bar button; each either refetches for the map or rebuilds the list fragment.
 */
package com.aldelin.linkage.ui.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.response.InformationVoListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventDeleteInformation;
import com.aldelin.linkage.eventbus.EventNetworkAvailable;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.fragment.AroundListFragment;
import com.aldelin.linkage.util.AppTextUtils;
import com.aldelin.linkage.util.RangeUtil;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.PopWindowSelectorUtils;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.linkage.widget.SelectorPopupWindow;
import com.aldelin.linkage.widget.ZoomControlView;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AroundClueActivity extends ActionBarActivity implements View.OnClickListener {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private Marker mMarker;
    private LocationClient mLocClient;
    /**
     * Receives location fixes from mLocClient; the same instance is unregistered and registered
     * again whenever startLocation runs.
     */
    private MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Both coordinates start at 0, and every loader treats a value of zero or less as no fix yet
     * and shows the location-failed toast instead of loading.
     */
    private double latitude;
    private double longitude;
    /**
     * True while the map is shown and false while the list fragment is shown; it decides whether a
     * filter change refetches markers or rebuilds the fragment.
     */
    private boolean unType = true;
    /**
     * Current state filter sent to the server and to the list fragment: -1 for all, otherwise 0 to
     * 3 as set by the filter popup.
     */
    private int mState = -1;
    /**
     * Guards against stacking a second filter popup; cleared when the popup opens and set back in
     * its dismiss listener.
     */
    private boolean unRepeat1 = true;

    private ZoomControlView mZoomControlView;
    private boolean unReload = true;
    private long mResumeTime;
    /**
     * Last successful server result; setMarker copies it before adding the own-position marker, so
     * this list holds only server entries.
     */
    private List<InformationVo> mList = new ArrayList<>();

    private RelativeLayout mRelativeMap;
    private RelativeLayout mRelativeInfor;

    private RemoteCircleImageView mUserHead;
    private ImageView mIcon;
    private TextView mUserName;
    private ImageView statusBG;
    private TextView mContent;
    private TextView tag, hotTag;
    private TextView mTime;
    private TextView mStatus;
    private TextView mAway;
    private TextView mFromAddress;
    /**
     * Entry currently shown in the info panel; the panel click handlers read its ids, so it stays
     * set after the panel is hidden.
     */
    private InformationVo mInforVo;
    private View mRootView;

    private SelectorPopupWindow mProgressPopWindow;
    private SelectorPopupWindow mHelpPopWindow;

    private FrameLayout mAroundListFrame;
    private AroundListFragment mFragment;
    private View mTransparentView;
    private LinearLayout mChoose;
    private ImageView mMap;
    private TextView mType;
    private ImageView mHelp;

    /**
     * Padding prefixes that leave room for the tag views drawn over the start of mContent, built
     * once on the first setInforData call.
     */
    private String themeHeader;
    private String hotHeader;
    private String hotThemeHeader;

    /**
     * Action bar button that toggles between map and list; without a fix it only shows the error
     * toast and nothing changes.
     */
    private View.OnClickListener mRightOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (longitude <= 0 || latitude <= 0) {
                showErrorView("定位失败！");
            } else {
                mRelativeInfor.setVisibility(View.GONE);
                // Hides the info panel and redraws all markers unhighlighted before switching,
                // keeping the current map center and zoom.
                setMarker(mList, -1L, true);
                if (unType) {/*地图视图*/
                    // The button label always names the mode the next tap switches to, so entering
                    // list mode sets it to the map label.
                    mActionBarHost.rightButtonList.get(0).setText(getString(R.string.around_map));
                    unType = false;
                    mRelativeMap.setVisibility(View.GONE);
                    mAroundListFrame.setVisibility(View.VISIBLE);
                } else {/*列表视图*/
                    mActionBarHost.rightButtonList.get(0).setText(getString(R.string.around_list));
                    unType = true;
                    mRelativeMap.setVisibility(View.VISIBLE);
                    mAroundListFrame.setVisibility(View.GONE);
                }
                // Returning to the map refetches with the current filter; entering the list builds
                // a fresh fragment from mState and the coordinates.
                if (unType) {
                    getData();
                } else {
                    setReplace(unType);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        setContentView(R.layout.activity_around_clue);
        // startLocation runs first because it calls initMapView, which looks up the map and
        // info-panel views; initView then finds the list frame and filter controls.
        startLocation();
        setTitle(R.string.clue_around);
        addRightButton(new ActionBarHost.RightButton(getString(R.string.around_list), mRightOnClickListener));
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumeTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        int elapsedTime = (int) (System.currentTimeMillis() - mResumeTime);
    }

    @Override
    public void onTopBarClickListener() {
        // Forwards top bar clicks only while the list is showing, so the map view ignores them.
        if (mAroundListFrame.getVisibility() == View.VISIBLE && mFragment != null) {
            mFragment.onTopBarClickListener();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is stopped after its first fix, so the client may already be stopped here.
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.stop();
        }
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Nulling the map view lets late location callbacks and network errors see that the screen
        // is gone and return early.
        mMapView = null;
        super.onDestroy();
    }

    /**
     * 开启定位
     */
    private void startLocation() {
        initMapView();
        mMapView.showZoomControls(false);// 隐藏百度地图自带的缩放工具
        mBaiduMap = mMapView.getMap();
        // Zooms in by 4 levels at start; the min and max set below then keep the map between level
        // 14 and level 21.
        MapStatusUpdate zoom = MapStatusUpdateFactory.zoomBy(4);
        mBaiduMap.animateMapStatus(zoom);
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMaxAndMinZoomLevel(21f, 14f);
        // On a repeat call, such as after a network-available event, the old client is detached
        // and stopped before a new one is created, so only one listener receives fixes.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 0 together with the stop call in the listener gives one fix for each
        // startLocation call.
        option.setScanSpan(0);
        // 设置需要地址信息
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
        // marker点击事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker) {
                // The entry is read from the bundle that setMarker attaches to each marker under
                // the key marker_infor.
                InformationVo vo = (InformationVo) marker.getExtraInfo().get("marker_infor");
                // The own-position marker has id -1, so tapping it opens no panel; other taps show
                // the panel and redraw with the tapped marker enlarged.
                if (vo != null && vo.information.id >= 0) {
                    mRelativeInfor.setVisibility(View.VISIBLE);
                    setMarker(mList, vo.information.id, true);
                    setInforData(vo);
                }
                return true;
            }
        });
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // Any touch on the map closes an open info panel and removes the highlight, again
                // without moving the map.
                if (mRelativeInfor.getVisibility() == View.VISIBLE) {
                    mRelativeInfor.setVisibility(View.GONE);
                    setMarker(mList, -1L, true);
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initMapView() {
        mMapView = (MapView) findViewById(R.id.mapview);
        mRelativeMap = (RelativeLayout) findViewById(R.id.rl_map);
        mZoomControlView = (ZoomControlView) findViewById(R.id.ZoomControlView);
        mRelativeInfor = (RelativeLayout) findViewById(R.id.rl_infor);
        mRootView = findViewById(R.id.root_view);
        mUserHead = (RemoteCircleImageView) findViewById(R.id.user_head);
        mIcon = (ImageView) findViewById(R.id.v_icon);
        mUserName = (TextView) findViewById(R.id.title);
        mContent = (TextView) findViewById(R.id.content);
        hotTag = (TextView) findViewById(R.id.tag_hot);
        hotTag.getPaint().setFakeBoldText(true);
        tag = (TextView) findViewById(R.id.tag);
        tag.getPaint().setFakeBoldText(true);
        mTime = (TextView) findViewById(R.id.publish_time);
        mStatus = (TextView) findViewById(R.id.status);
        statusBG = (ImageView) findViewById(R.id.status_bg);
        mAway = (TextView) findViewById(R.id.tv_away);
        mFromAddress = (TextView) findViewById(R.id.from_address);
        mRootView.setOnClickListener(this);
        mUserHead.setOnClickListener(this);
    }

    /**
     * 设置列表详情数据
     */
    private void setInforData(InformationVo infor) {
        mInforVo = infor;
        Information mInfor = mInforVo.information;
        if (mInfor != null) {
            // The header strings depend on mContent's text paint and fixed dimensions, so they are
            // computed once and reused.
            if (themeHeader == null) {
                Resources res = this.getResources();
                themeHeader = AppTextUtils.getSpacesString(mContent, res.getDimensionPixelOffset(R.dimen.tag_theme_space));
                hotHeader = AppTextUtils.getSpacesString(mContent, res.getDimensionPixelOffset(R.dimen.tag_hot_space));
                hotThemeHeader = AppTextUtils.getSpacesString(mContent, res.getDimensionPixelOffset(R.dimen.tag_hot_theme_space));
            }

            mUserName.setText(mInfor.nickName);
            // Entries with 100 or more views get the hot tag. For example, 150 views with a theme
            // name picks hotThemeHeader as the prefix, and 150 views without a theme picks
            // hotHeader.
            hotTag.setVisibility(mInfor.views >= 100 ? View.VISIBLE : View.GONE);
            String header = mInfor.views >= 100 ? hotHeader : "";
            if (TextUtils.isEmpty(mInforVo.themeContentName)) {
                mContent.setText(header + mInfor.contentText);
                tag.setVisibility(View.GONE);
            } else {
                tag.setVisibility(View.VISIBLE);
                tag.setText(mInforVo.themeContentName);
                tag.setOnClickListener(this);
                mContent.setText((mInfor.views >= 100 ? hotThemeHeader : themeHeader) + mInfor.contentText);
            }
            mTime.setText(ServerTimeUtils.TimeToDisplay(mInfor.reSubmitDate));

            statusBG.setImageResource(Information.getStateBGRes(mInfor.state, mInfor.reSubmit));
            mStatus.setTextColor(ActivityCompat.getColor(this, Information.getStateColorRes(mInfor.state, mInfor.reSubmit)));
            mStatus.setText(Information.getStateStringRes(mInfor.state, mInfor.reSubmit));
            // Source 2 and source 3 each show their own origin label; any other source hides the
            // label.
            if (mInfor.infoSource == 2) {
                mFromAddress.setVisibility(View.VISIBLE);
                mFromAddress.setText(R.string.from_zhengwu);
            } else if (mInfor.infoSource == 3) {
                mFromAddress.setVisibility(View.VISIBLE);
                mFromAddress.setText(R.string.from_aishang);
            } else {
                mFromAddress.setVisibility(View.GONE);
            }
        }
        // A missing head image URL falls back to the bundled default head image.
        if (mInforVo.publishUserHeaderUrl != null) {
            mUserHead.setImageUri(mInforVo.publishUserHeaderUrl);
        } else {
            mUserHead.setImageResource(R.drawable.icon_default_user_head);
        }

        if (mInforVo.certifiedType > 0) {
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }

        // The distance is truncated to whole units; for example, 999 shows as "999m" and 1500
        // shows as "1.5km", formatted with one decimal place.
        int mRange = (int) RangeUtil.getDistance(longitude, latitude, mInfor.baiduX, mInfor.baiduY);
        if (mRange < 1000) {
            mAway.setText(mRange + "m");
        } else {
            mAway.setText(String.format("%.1f", mRange * 1.0 / 1000) + "km");
        }
    }

    /**
     * 设置标注
     *
     * @param unClick 为 true 时不重置地图中心和缩放级别
     */
    private void setMarker(List<InformationVo> listInfor, long cheakedId, boolean unClick) {
        // Returns quietly when startLocation has not yet set mBaiduMap.
        if (mBaiduMap == null) {
            return;
        }
        // Clearing removes every overlay, so each call redraws the full marker set from scratch.
        mBaiduMap.clear();
        int resId;
        // A null list draws only the own-position marker, which is how the error paths show an
        // empty map.
        if (listInfor == null) {
            listInfor = new ArrayList<>();
        } else {
            // 复制一份，避免把“我的位置”标注追加进传入的列表
            listInfor = new ArrayList<>(listInfor);
        }
        // Adds a pseudo entry with id -1 and state -1 at the current coordinates, which falls
        // through to the myself icon below.
        InformationVo mMyInforVo = new InformationVo();
        Information mMyInfor = new Information();
        mMyInfor.id = -1;
        mMyInfor.baiduX = longitude;
        mMyInfor.baiduY = latitude;
        mMyInfor.state = -1;
        mMyInforVo.information = mMyInfor;
        listInfor.add(mMyInforVo);

        for (InformationVo vo : listInfor) {
            if (vo.information.state == 0) {
                resId = R.drawable.increased_small;
            } else if (vo.information.state == 1) {
                resId = R.drawable.accept_small;
            } else if (vo.information.state == 2) {
                resId = R.drawable.lawsuit_small;
            } else if (vo.information.state == 3) {
                resId = R.drawable.manage_small;
            } else {
                resId = R.drawable.myself;
            }
            // Only a non-negative id can highlight a marker, so passing -1 leaves every marker
            // small, and the own-position marker is never enlarged.
            if (cheakedId >= 0 && vo.information.id == cheakedId) {
                if (vo.information.state == 0) {
                    resId = R.drawable.increased_big;
                } else if (vo.information.state == 1) {
                    resId = R.drawable.accept_big;
                } else if (vo.information.state == 2) {
                    resId = R.drawable.lawsuit_big;
                } else if (vo.information.state == 3) {
                    resId = R.drawable.manage_big;
                } else {
                    resId = R.drawable.myself;
                }
            }
            // baiduY is passed as the latitude and baiduX as the longitude, matching how the
            // own-position entry is filled above.
            MarkerOptions oMarkerOptions = new MarkerOptions()
                    .position(new LatLng(vo.information.baiduY, vo.information.baiduX))
                    .icon(BitmapDescriptorFactory.fromResource(resId))
                    .zIndex(1).draggable(false);
            // After the loop, mMarker holds the last marker added, which is the own-position
            // marker.
            mMarker = (Marker) mBaiduMap.addOverlay(oMarkerOptions);
            Bundle bundle = new Bundle();
            bundle.putSerializable("marker_infor", vo);
            mMarker.setExtraInfo(bundle);
        }
        // When unClick is false, the map is recentered on the current position at zoom 14; data
        // loads and deletions use this, while panel and toggle redraws keep the user's view.
        if (!unClick) {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(new LatLng(latitude, longitude)).zoom(14.0f);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));
        }
        // Hands the zoom control the map and current coordinates after every redraw.
        mZoomControlView.setMapView(mBaiduMap, latitude, longitude);
    }

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Ignores fixes that arrive while the activity is finishing or after onDestroy has
            // nulled the map view.
            if (isFinishing() || location == null || mMapView == null) return;
            // Stopping here makes each startLocation call produce a single fix.
            mLocClient.stop();
            int locType = location.getLocType();
            // Only GPS, network, offline and cache fixes are accepted; any other result type keeps
            // the old coordinates and only shows the error toast.
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                    && locType != BDLocation.TypeOffLineLocation && locType != BDLocation.TypeCacheLocation) {
                showErrorView("定位失败！");
                return;
            }
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // Centers on the new fix at zoom 14, then loads nearby entries, which redraws the
            // markers.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(new LatLng(latitude, longitude)).zoom(14.0f).build()));
            getData();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Only the false case does anything, creating a new list fragment; calls with true are
     * ignored.
     */
    private void setReplace(boolean type) {
        if (longitude <= 0 || latitude <= 0) {
            showErrorView("定位失败！");
        } else {
            if (!type) {
                // A new fragment replaces any earlier one each time, and it takes the filter and
                // coordinates from its arguments bundle.
                mFragment = new AroundListFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_around_lsit, mFragment).commit();
                Bundle data = new Bundle();
                data.putInt("progress_state", mState);
                data.putDouble("progress_x", longitude);
                data.putDouble("progress_y", latitude);
                mFragment.setArguments(data);
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mAroundListFrame = (FrameLayout) findViewById(R.id.frame_around_lsit);
        mTransparentView = findViewById(R.id.transparent);
        mChoose = (LinearLayout) findViewById(R.id.ll_choose);
        mMap = (ImageView) findViewById(R.id.iv_map);
        mType = (TextView) findViewById(R.id.tv_type);
        mHelp = (ImageView) findViewById(R.id.iv_help);
        mChoose.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        // The screen starts in map mode, matching unType being true.
        mAroundListFrame.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_choose) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                mRelativeInfor.setVisibility(View.GONE);
                // Offline, the map shows only the own-position marker and is recentered; the popup
                // still opens below.
                setMarker(null, -1L, false);
                showErrorView(getString(R.string.errcode_network_unavailable));
            } else {
                mRelativeInfor.setVisibility(View.GONE);
                setMarker(mList, -1L, true);
            }
            // The popup is created only when none is open, since unRepeat1 is cleared here and set
            // again only on dismiss.
            if (unRepeat1) {
                unRepeat1 = false;
                mTransparentView.setVisibility(View.VISIBLE);
                Drawable up = getResources().getDrawable(R.drawable.triangle_up);
                up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
                mType.setCompoundDrawables(null, null, up, null);
                mProgressPopWindow = PopWindowSelectorUtils.popAroundProgressSelector(AroundClueActivity.this, v, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each item sets the label, the matching small marker icon and mState; all
                        // is -1, and the manage and lawsuit items map to 3 and 2.
                        if (v.getId() == R.id.tv_all) {
                            mMap.setVisibility(View.GONE);
                            mType.setText(R.string.around_state_all);
                            mState = -1;
                        } else if (v.getId() == R.id.tv_increased) {
                            mMap.setVisibility(View.VISIBLE);
                            mMap.setImageResource(R.drawable.increased_small);
                            mType.setText(R.string.clue_state_added);
                            mState = 0;
                        } else if (v.getId() == R.id.tv_accept) {
                            mMap.setVisibility(View.VISIBLE);
                            mMap.setImageResource(R.drawable.accept_small);
                            mType.setText(R.string.clue_state_accepted);
                            mState = 1;
                        } else if (v.getId() == R.id.tv_manage) {
                            mMap.setVisibility(View.VISIBLE);
                            mMap.setImageResource(R.drawable.manage_small);
                            mType.setText(R.string.clue_state_handled);
                            mState = 3;
                        } else if (v.getId() == R.id.tv_lawsuit) {
                            mMap.setVisibility(View.VISIBLE);
                            mMap.setImageResource(R.drawable.lawsuit_small);
                            mType.setText(R.string.clue_state_finish);
                            mState = 2;
                        }
                        // Applies the new filter to whichever view is active, then closes the
                        // popup, which runs the dismiss listener below.
                        if (unType) {
                            getData();
                        } else {
                            setReplace(unType);
                        }
                        mProgressPopWindow.dismiss();
                    }

                });
                // Dismissal hides the dim overlay, flips the arrow back down and allows the popup
                // to be opened again.
                mProgressPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mTransparentView.setVisibility(View.GONE);
                        Drawable down = AroundClueActivity.this.getResources().getDrawable(R.drawable.triangle_down);
                        down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
                        mType.setCompoundDrawables(null, null, down, null);
                        unRepeat1 = true;
                        mProgressPopWindow.dismiss();
                    }
                });
            }
        } else if (i == R.id.iv_help) {
            // Opens the help popup; only a tap on its tv_help item dismisses it from here.
            mHelpPopWindow = PopWindowSelectorUtils.popAroundHelpSelector(AroundClueActivity.this, v, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.tv_help) {
                        mHelpPopWindow.dismiss();
                    }
                }
            });
        } else if (v.getId() == R.id.root_view) {
            // Opening the selected clue's detail needs a logged-in user; checkLogin's false result
            // ends the click.
            if (!App.getApplication().getUser_2().checkLogin(this)) {
                return;
            }
            if (mInforVo != null) {
                ClueDetailActivity.launch(this, null, String.valueOf(mInforVo.information.id), false, false, 0, 0, false);
            }
        } else if (v.getId() == R.id.user_head) {
            if (mInforVo != null) {
                // Opening the publisher's home page has no login check, unlike the detail and
                // theme clicks.
                UserHomePageActivity.start(this, mInforVo.information.publishUserId);
            }
        } else if (v.getId() == R.id.tag) {
            // The theme tag needs a login, then opens the theme list for the selected entry's
            // theme id and name.
            if (!App.getApplication().getUser_2().checkLogin(this)) {
                return;
            }
            if (mInforVo != null) {
                ClueThemeListActivity.start(this, mInforVo.information.themeContentId, mInforVo.themeContentName, false);
            }
        }
    }

    private void getData() {
        // A positive latitude and longitude are required before any request; without them only the
        // error toast is shown.
        if (longitude <= 0 || latitude <= 0) {
            showErrorView("定位失败！");
            return;
        }
        // Offline, the map is reset to the own-position marker and recentered instead of sending a
        // request.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            setMarker(null, -1L, false);
            showErrorView(getString(R.string.errcode_network_unavailable));
        } else {
            long page = 1;
            // Only page 1 is requested, with 50 rows for the unfiltered view and 20 rows when a
            // state filter is set, and 5000 passed as the search distance.
            long pageSize = mState == -1 ? 50 : 20;
            long distance = 5000;
            API.getAroundClueList(this, longitude, latitude, distance, mState, page, pageSize, new SimpleResponseListener<InformationVoListResponse>() {
                @Override
                public void onSuccess(InformationVoListResponse response) {
                    if (isFinishing()) {
                        return;
                    }
                    if (response.isSuccess()) {
                        // A successful response replaces mList entirely, then the markers are
                        // redrawn and the map is recentered.
                        mList = response.response.getModule().rows;
                        setMarker(mList, -1, false);
                    } else {
                        setMarker(null, -1, false);
                        showErrorView(response.getErrorMessage());
                    }
                }

                @Override
                public void onError(HError error) {
                    // Errors arriving after finish or destroy are dropped; otherwise the map falls
                    // back to the own-position marker and the error text is shown.
                    if (isFinishing() || mMapView == null) {
                        return;
                    }
                    setMarker(null, -1, false);
                    showErrorView(error.getErrorMsg());
                }
            });
        }
    }

    private void showErrorView(String error) {
        // Delegates to the base class's toastIfResumed.
        toastIfResumed(error);
    }

    @Subscribe
    public void onEventMainThread(EventDeleteInformation event) {
        // Skips events whose obj equals this activity's toString() and events whose inforType is
        // not 0.
        if (toString().equals(event.obj) || event.inforType != 0) {
            return;
        }
        InformationVo deleInformation = null;
        // Removes the first entry whose id matches; when no entry matches, the map and panel stay
        // unchanged.
        for (InformationVo vo : mList) {
            if (vo.information.id == event.informId) {
                deleInformation = vo;
                break;
            }
        }
        if (deleInformation != null) {
            mRelativeInfor.setVisibility(View.GONE);
            mList.remove(deleInformation);
            // The panel is hidden first, since it might show the removed entry; the redraw then
            // recenters on the current position.
            setMarker(mList, -1, false);
        }
    }

    /**
     * 网络可用时重新启动定位
     */
    @Subscribe
    public void onEventMainThread(EventNetworkAvailable event) {
        // Re-runs the whole setup, including view lookup and map configuration, so a fresh fix
        // arrives and triggers getData.
        startLocation();
    }

}
