/*
 * Lets a signed-in user change their organization placement (county and street, village, grid) and
 * save it to the server. The working selection lives in one AreaSpecialEntity, seeded from the
 * stored user. Each level button fetches the children of the level above through ApiClient and
 * opens a shared OrganizationDialog. Its selection callback writes the picked level, clears every
 * level below it and redraws the labels. A location listener can fill the selection from a
 * coordinate lookup while no department is chosen. Saving sends a copy of the selection and, on
 * success, writes it into the local user and closes the screen.
 */
package com.lanletia.linkage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.AreaSpecialEntity;
import com.lanletia.linkage.api.entity.Gps;
import com.lanletia.linkage.api.entity.Organization;
import com.lanletia.linkage.api.response.AreaLocateResponse;
import com.lanletia.linkage.api.response.BooleanResponse;
import com.lanletia.linkage.api.response.OrganizationListResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.utils.CoordConverter;
import com.lanletia.linkage.utils.ListUtils;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.linkage.widget.CountDownButton;
import com.lanletia.linkage.widget.OrganizationDialog;
import com.lanletia.mobilelibrary.network.ApiException;
import com.lanletia.mobilelibrary.utils.NetworkUtils;

import java.util.ArrayList;

public class UpdateOrganizationActivity extends ActionBarActivity implements View.OnClickListener, OrganizationDialog.OrganizationSelectListener {

    /**
     * Created only in startLocation, so it stays null until then; onDestroy checks for that before
     * stopping it.
     */
    private LocationClient mLocClient;

    private TextView mRStreet;
    private TextView mTArea;
    private TextView mTCity;
    private TextView mTgrid;
    private TextView mTStreet;
    private TextView mTLocation;
    /**
     * These buttons both show the current selection as text and open the picker for their level
     * when clicked.
     */
    private CountDownButton mCountDownLocation, mCountDownCommunity, mCountDownGrid;
    private LocationListener myListener = new LocationListener();
    /**
     * Created on first use in showChooseDialog and reused for every level, so one dialog instance
     * serves county, street, village and grid lists.
     */
    private OrganizationDialog mChooseOrganizationDialog;
    /**
     * Working selection edited by picks and location results; save copies it into a fresh entity
     * before sending.
     */
    private AreaSpecialEntity mDepartmentParams;
    /**
     * Set just before the update request and cleared in both callbacks, so a second tap on save
     * while one is in flight only shows a toast.
     */
    private boolean mSendingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_organization);
        needSession();
        setTitle(R.string.update_organization);
        initActionBar();
        // Must run before initOrgDate, which hides mTLocation, and before updateLocationView,
        // which writes to the buttons; both would dereference null views otherwise.
        initView();
        initOrgDate();
        updateLocationView();
    }

    private void initOrgDate() {
        // Only ids and names are copied from the user; departmentNo is not set here, and the
        // location listener acts only while that field is empty.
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
        ActionBarHost.ActionBarButton button = new ActionBarHost.ActionBarButton(getString(R.string.save), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        mActionBarHost.addButton(button);
    }

    private void initView() {
        mRStreet = (TextView) findViewById(R.id.update_street);
        mTLocation = (TextView) findViewById(R.id.update_location);
        mTLocation.setOnClickListener(this);
        mCountDownLocation = (CountDownButton) findViewById(R.id.count_down_location);
        mCountDownCommunity = (CountDownButton) findViewById(R.id.count_down_community);
        mCountDownGrid = (CountDownButton) findViewById(R.id.count_down_grid);
        mCountDownLocation.setOnClickListener(this);
        mCountDownCommunity.setOnClickListener(this);
        mCountDownGrid.setOnClickListener(this);
    }

    /**
     * Requests bd09ll coordinates; onReceiveLocation converts them with CoordConverter.bd09ToGps
     * before calling locateArea, so changing the coordinate type here needs a matching change
     * there.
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
        // Stopping only a started client releases location updates when the screen goes away
        // without touching a client that never ran.
        if (mLocClient != null && mLocClient.isStarted())
            mLocClient.stop();
        super.onDestroy();
    }

    /**
     * Builds the labels from the stored user, and later checks overwrite earlier ones. For
     * example, county "A" with no street ends as "A" plus the placeholder text, and county "A"
     * with street "B" ends as "A/B". An empty village shows the placeholder on the community
     * button, whatever the grid holds.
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
            // When the county is empty too, the location button falls back to R.string.unknow
            // rather than appending the placeholder.
            mCountDownLocation.setText(TextUtils.isEmpty(user.getCountryName()) ? getString(R.string.unknow) : user.getCountryName() + "未知");
        } else {
            mCountDownLocation.setText(user.getCountryName() + "/" + user.getStreetOrgName());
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
     * Same label logic as updateLocationView, but it reads the working selection, so it reflects
     * picks made in the dialog; it is called after every selection.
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
            // For example, county "A" and street "B" give "A/B" on the location button.
            mCountDownLocation.setText(mDepartmentParams.countyOrgName + "/" + mDepartmentParams.streetOrgName);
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

    @Override
    public void onClick(View v) {
        // Only the location button is reachable without a prior choice; the community and grid
        // pickers check that the level above is set before loading anything.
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
     * One instance is kept in myListener and registered with the client in startLocation.
     */
    public class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only locate the area automatically when no department has been chosen yet
            if (isFinishing() || location == null || !TextUtils.isEmpty(mDepartmentParams.departmentNo))
                return;
            // Stopping on the first usable fix keeps further callbacks from issuing more area
            // lookups.
            mLocClient.stop();
            mTLocation.setVisibility(View.INVISIBLE);
            // locateArea takes longitude before latitude, so the converted values are passed in
            // that order.
            Gps gps = CoordConverter.bd09ToGps(location.getLatitude(), location.getLongitude());
            ApiClient.locateArea(UpdateOrganizationActivity.this, gps.getWgLon(), gps.getWgLat(), new ResponseCallback<AreaLocateResponse>() {

                @Override
                public void onSuccess(AreaLocateResponse baiduLocationResponse) {
                    if (baiduLocationResponse.isSuccess()) {
                        AreaSpecialEntity entity = baiduLocationResponse.response.getModule();
                        // A successful call with no matching area leaves the selection unchanged
                        // and asks the user to pick by hand.
                        if (entity == null) {
                            toastIfResumed("区域定位失败，请手工选择区域");
                        } else {
                            // Overwrites the working selection with the located area in one step.
                            mDepartmentParams.copyEntity(entity);
                            updateLocationView();
                        }
                    } else {
                        toastIfResumed(baiduLocationResponse.getErrorMessage());
                    }
                }

                @Override
                public void onFailure(ApiException exception) {
                    super.onFailure(exception);
                    toastIfResumed(exception.getDisplayMessage());
                }

            });
        }

        public void ignoreLocation(BDLocation location) {
        }
    }

    @Override
    public void OnOrganizationSelect(Organization organization, Object parentName) {
        if (parentName == null) {
            mDepartmentParams.countyOrgId = organization.id;
            mDepartmentParams.countyOrgName = organization.orgName;
            // Setting departmentNo on a county pick also stops later location results from
            // overwriting the manual choice.
            mDepartmentParams.departmentNo = organization.departmentNo;
            mDepartmentParams.streetOrgId = null;
            mDepartmentParams.streetOrgName = null;
            mDepartmentParams.streetdepartmentNo = null;
            mDepartmentParams.villageId = null;
            mDepartmentParams.villageName = null;
            mDepartmentParams.vollagedepartmentNO = null;
            mDepartmentParams.gridId = null;
            mDepartmentParams.gridName = null;
            mDepartmentParams.griddepartmentNo = null;
        } else if (parentName.equals(mDepartmentParams.countyOrgName)) {
            mDepartmentParams.streetOrgId = organization.id;
            mDepartmentParams.streetOrgName = organization.orgName;
            mDepartmentParams.vollagedepartmentNO = null;
            mDepartmentParams.streetdepartmentNo = organization.departmentNo;
            mDepartmentParams.villageId = null;
            mDepartmentParams.villageName = null;
            mDepartmentParams.gridId = null;
            mDepartmentParams.gridName = null;
            mDepartmentParams.griddepartmentNo = null;
        } else if (parentName.equals(mDepartmentParams.streetOrgName)) {
            mDepartmentParams.villageId = organization.id;
            mDepartmentParams.villageName = organization.orgName;
            mDepartmentParams.vollagedepartmentNO = organization.departmentNo;
            mDepartmentParams.gridId = null;
            mDepartmentParams.gridName = null;
            mDepartmentParams.griddepartmentNo = null;
        } else if (parentName.equals(mDepartmentParams.villageName)) {
            mDepartmentParams.gridId = organization.id;
            mDepartmentParams.gridName = organization.orgName;
            mDepartmentParams.griddepartmentNo = organization.departmentNo;
        }
        updateSlectView();
    }

    /**
     * isCity is true only for the county list. parentName comes back through OnOrganizationSelect,
     * where it tells the levels apart, and currentId carries the id already chosen at that level.
     */
    private void showChooseDialog(ArrayList<Organization> list, Object parentName, String currentId, boolean isCity) {
        if (mChooseOrganizationDialog == null)
            mChooseOrganizationDialog = new OrganizationDialog(this, this);
        mChooseOrganizationDialog.setRootLevel(isCity);
        mChooseOrganizationDialog.showOrganizations(list, parentName, currentId);
    }

    private void showAreaDialog() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {

            // Counties are listed under the city id taken from the user in initOrgDate.
            ApiClient.getCountyList(this, mDepartmentParams.cityOrgId, new ResponseCallback<OrganizationListResponse>() {

                @Override
                public void onSuccess(OrganizationListResponse organizationListResponse) {
                    if (organizationListResponse.isSuccess()) {
                        ArrayList<Organization> list = organizationListResponse.response.getModule();
                        // An empty or null list shows neither a dialog nor a message.
                        if (!ListUtils.isEmpty(list))
                            showChooseDialog(list, null, mDepartmentParams.countyOrgId, true);
                    } else {
                        toastIfResumed(organizationListResponse.getErrorMessage());
                    }
                }

                @Override
                public void onFailure(ApiException exception) {
                    super.onFailure(exception);
                    toastIfResumed(exception.getDisplayMessage());
                }
            });
        }
    }

    private void showStreetDialog() {
        // Without a county there is no parent to list streets for, so the county picker opens
        // instead.
        if (mDepartmentParams.countyOrgId == null) {
            showAreaDialog();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            ApiClient.getStreetList(this, mDepartmentParams.countyOrgId, new ResponseCallback<OrganizationListResponse>() {

                @Override
                public void onSuccess(OrganizationListResponse organizationListResponse) {
                    if (organizationListResponse.isSuccess()) {
                        ArrayList<Organization> list = organizationListResponse.response.getModule();
                        if (!ListUtils.isEmpty(list))
                            showChooseDialog(list, mDepartmentParams.countyOrgName, mDepartmentParams.streetOrgId, false);
                    } else {
                        toastIfResumed(organizationListResponse.getErrorMessage());
                    }
                }

                @Override
                public void onFailure(ApiException exception) {
                    super.onFailure(exception);
                    toastIfResumed(exception.getDisplayMessage());
                }
            });
        }

    }

    private void showVillage() {
        // Villages are listed by street id, so a street must be chosen first; otherwise only a
        // toast is shown.
        if (mDepartmentParams.streetOrgId == null) {
            toastIfResumed("请选择所在地区");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            ApiClient.getVillageList(this, mDepartmentParams.streetOrgId, new ResponseCallback<OrganizationListResponse>() {

                @Override
                public void onSuccess(OrganizationListResponse organizationListResponse) {
                    if (organizationListResponse.isSuccess()) {
                        ArrayList<Organization> list = organizationListResponse.response.getModule();
                        if (!ListUtils.isEmpty(list))
                            showChooseDialog(list, mDepartmentParams.streetOrgName, mDepartmentParams.villageId, false);
                    } else {
                        toastIfResumed(organizationListResponse.getErrorMessage());
                    }
                }

                @Override
                public void onFailure(ApiException exception) {
                    super.onFailure(exception);
                    toastIfResumed(exception.getDisplayMessage());
                }
            });
        }

    }

    private void showGrid() {
        // Grids are listed by village id, so a village must be chosen first.
        if (mDepartmentParams.villageId == null) {
            toastIfResumed("请选择所在地区和社区");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            ApiClient.getGridList(this, mDepartmentParams.villageId, new ResponseCallback<OrganizationListResponse>() {

                @Override
                public void onSuccess(OrganizationListResponse organizationListResponse) {
                    if (organizationListResponse.isSuccess()) {
                        ArrayList<Organization> list = organizationListResponse.response.getModule();
                        if (!ListUtils.isEmpty(list))
                            showChooseDialog(list, mDepartmentParams.villageName, mDepartmentParams.gridId, false);
                        else
                            toastIfResumed("没有更多信息了");
                    } else {
                        toastIfResumed(organizationListResponse.getErrorMessage());
                    }
                }

                @Override
                public void onFailure(ApiException exception) {
                    super.onFailure(exception);
                    toastIfResumed(exception.getDisplayMessage());
                }
            });
        }
    }

    private void save() {
        // Checks run in this order: a county name is required, then the network, then the
        // in-flight flag, so an input error is reported before a busy one.
        if (TextUtils.isEmpty(mDepartmentParams.countyOrgName)) {
            toastIfResumed("请修改所属区域");
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
            return;
        }
        if (mSendingData) {
            toastIfResumed(R.string.errcode_have_accessing);
            return;
        }

        mSendingData = true;
        final AreaSpecialEntity entity = new AreaSpecialEntity();
        // Sending a copy means picks made while the request is pending do not change what is
        // written into the user on success.
        entity.copyEntity(mDepartmentParams);

        // The selection goes in its own parameter slot while every other update slot is passed as
        // null.
        ApiClient.updateUserInfo(this, user.getId(), null, null, null, null, null, entity, null, null, new ResponseCallback<BooleanResponse>() {

            @Override
            public void onSuccess(BooleanResponse booleanResponse) {
                // Success needs both a successful response and a true module value; anything else
                // shows the server's message and keeps the screen open for another try.
                if (booleanResponse.isSuccess() && booleanResponse.response.getModule().booleanValue()) {
                    user.updateOrganization(entity);
                    toastIfResumed(R.string.update_data_success);
                    finish();
                } else {
                    toastIfResumed(booleanResponse.getErrorMessage());
                }
                // Cleared after either branch so save can be tried again.
                mSendingData = false;
            }

            @Override
            public void onFailure(ApiException exception) {
                super.onFailure(exception);
                toastIfResumed(exception.getDisplayMessage());
                mSendingData = false;
            }
        });

    }
}
