/*
 * Collects a grid participant application: name, gender, ID card number, address, a
 * city/area/street organization choice, and the mobile number of the session user. When launched
 * with unSubmit true, it restores the saved GridApply whose mobile matches the current user from a
 * JSON list in SharedPreferences. The location fields form a cascade through one shared
 * ChooseOrganizationDialog. Picking a city clears the area and street and opens the area list, and
 * picking an area clears the street and opens the street list. apply() checks the fields in a
 * fixed order and posts them to the server. On success it saves the application locally, keyed by
 * mobile, and opens GridApplyResultActivity with type 3.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.api.entity.GridApply;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.OrganizationResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.TextValidateUtils;
import com.aldelin.linkage.widget.ChooseGenderDialog;
import com.aldelin.linkage.widget.ChooseOrganizationDialog;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请网格员页面
 */
public class GridApplyActivity extends ActionBarActivity implements View.OnClickListener,
        ChooseOrganizationDialog.OnOrganizationSelected, ChooseGenderDialog.OnGenderSelected, TextWatcher {
    /**
     * Location labels show the chosen names from mDepartmentParams, or a default prompt string
     * when that level is unset.
     */
    private TextView tvCity;
    private TextView tvArea;
    private TextView tvStreet;

    /**
     * Each close icon clears its EditText; afterTextChanged keeps the icons visible only while
     * their field has non-blank text.
     */
    private EditText etName;
    private EditText etIdCard;
    private EditText etAddress;
    private ImageView ivNameClose;
    private ImageView ivIdCardClose;
    private ImageView ivAddressClose;

    private TextView tvGender;
    private TextView tvPhoneNumber;

    /**
     * Both dialogs are created on first use and reused afterwards.
     */
    private ChooseOrganizationDialog mChooseOrganizationDialog;
    private ChooseGenderDialog mChooseGenderDialog;

    /**
     * Starts blank, is replaced by the matching saved entry in resubmit mode, and is filled from
     * the form only after apply() passes every check.
     */
    private GridApply mGridApply = new GridApply();
    /**
     * Chosen city, area and street. Area and street ids are reset to "0", and their names and
     * department numbers to null, whenever a higher level changes.
     */
    private AreaSpecialEntity mDepartmentParams;

    /**
     * True when the form reopens to resubmit, which makes loadData restore the saved entry.
     */
    private boolean unSubmit;

    public static void launch(Activity activity, boolean unSubmit) {
        Intent intent = new Intent(activity, GridApplyActivity.class);
        intent.putExtra("submit_type", unSubmit);
        activity.startActivity(intent);
    }

    /**
     * Defaults to false, so a plain start shows an empty form.
     */
    private void processIntent(Intent intent) {
        unSubmit = intent.getBooleanExtra("submit_type", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        // Must run before loadData, which reads unSubmit.
        processIntent(getIntent());
        setContentView(R.layout.activity_grid_apply);
		setTitle(R.string.apply_participant);

        // initView must come first because initData writes into the views it looks up.
        initView();
        loadData();
    }

    /**
     * One TextWatcher (this activity) serves all three EditTexts, and the close icons, gender
     * field, location rows and confirm button all share one click listener.
     */
    private void initView() {
        etName = (EditText) findViewById(R.id.apply_name);
        ivNameClose = (ImageView) findViewById(R.id.iv_name_close);
        tvGender = (TextView) findViewById(R.id.apply_gender);
        etIdCard = (EditText) findViewById(R.id.apply_id_card);
        ivIdCardClose = (ImageView) findViewById(R.id.iv_id_card_close);
        etAddress = (EditText) findViewById(R.id.apply_address);
        ivAddressClose = (ImageView) findViewById(R.id.iv_address_close);
        tvPhoneNumber = (TextView) findViewById(R.id.apply_phone_number);
        tvCity = (TextView) findViewById(R.id.city);
        tvArea = (TextView) findViewById(R.id.area);
        tvStreet = (TextView) findViewById(R.id.street);

        etName.addTextChangedListener(this);
        etIdCard.addTextChangedListener(this);
        etAddress.addTextChangedListener(this);

        ivNameClose.setOnClickListener(this);
        ivIdCardClose.setOnClickListener(this);
        ivAddressClose.setOnClickListener(this);

        tvGender.setOnClickListener(this);

        findViewById(R.id.city_layout).setOnClickListener(this);
        findViewById(R.id.area_layout).setOnClickListener(this);
        findViewById(R.id.street_layout).setOnClickListener(this);

        findViewById(R.id.apply_confirm).setOnClickListener(this);

        // The phone number comes from the session user and is not typed in. It is also the key
        // under which applications are saved and restored.
        tvPhoneNumber.setText(user.getMobile());
    }

    /**
     * A fresh AreaSpecialEntity is created every time. If the saved list is empty, the method
     * returns before initData, leaving the form blank. If no entry matches the mobile, initData
     * still runs with the blank GridApply.
     */
    private void loadData() {
        mDepartmentParams = new AreaSpecialEntity();
        if (unSubmit) {
            List<GridApply> mGridApplyList = loadSharedPreferences();
            if (CollectionUtils.isEmpty(mGridApplyList))
                return;
            for (GridApply apply : mGridApplyList) {
                if (user.getMobile().equals(apply.mobile)) {
                    mGridApply = apply;
                    break;
                }
            }
            // An entry saved without location data keeps the fresh, empty params.
            if (mGridApply.departmentParams != null)
                mDepartmentParams = mGridApply.departmentParams;
            initData();
        }
    }

    /**
     * Calling setText on the EditTexts fires afterTextChanged, so the close icons appear for
     * restored values.
     */
    private void initData() {
        if (mGridApply != null) {
            etName.setText(mGridApply.name);
            tvGender.setText(mGridApply.gender);
            etIdCard.setText(mGridApply.idCard);
            etAddress.setText(mGridApply.address);
            updateLocationView();
        }
    }

    /**
     * Puts the chosen string into the gender field. apply() later trims it and compares it with
     * R.string.man.
     */
    @Override
    public void onOrganizationSelect(String spinner) {
        tvGender.setText(spinner);
    }

    /**
     * Each label falls back to its default when its level is unset.
     */
    private void updateLocationView() {
        if (mDepartmentParams == null || TextUtils.isEmpty(mDepartmentParams.cityOrgName))
            tvCity.setText(R.string.apply_default_street);
        else
            tvCity.setText(mDepartmentParams.cityOrgName);
        // The area label is keyed on departmentNo. OnOrganizationSelect sets and clears it
        // together with countyOrgName.
        if (mDepartmentParams == null || TextUtils.isEmpty(mDepartmentParams.departmentNo))
            tvArea.setText(R.string.apply_default_community);
        else
            tvArea.setText(mDepartmentParams.countyOrgName);
        if (mDepartmentParams == null || TextUtils.isEmpty(mDepartmentParams.streetOrgName))
            tvStreet.setText(R.string.apply_default_grid);
        else
            tvStreet.setText(mDepartmentParams.streetOrgName);
    }

    /**
     * Routes clicks by view id. The location rows open their own list, and each list falls back to
     * the parent level when the parent is not chosen.
     */
    @Override
    protected void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_name_close:
                etName.setText("");
                ivNameClose.setVisibility(View.GONE);
                break;
            case R.id.apply_gender:
                showChooseGenderDialog();
                break;
            case R.id.iv_id_card_close:
                etIdCard.setText("");
                ivIdCardClose.setVisibility(View.GONE);
                break;
            case R.id.iv_address_close:
                etAddress.setText("");
                ivAddressClose.setVisibility(View.GONE);
                break;
            case R.id.city_layout:
                showCityDialog();
                break;
            case R.id.area_layout:
                showAreaDialog();
                break;
            case R.id.street_layout:
                showStreetDialog();
                break;
            case R.id.apply_confirm:
                apply();
                break;
            default:
                break;
        }
    }

    /**
     * Preselects the current gender text, or passes "" when the field is empty.
     */
    private void showChooseGenderDialog() {
        if (mChooseGenderDialog == null) {
            mChooseGenderDialog = new ChooseGenderDialog(this, this);
        }
        if (!TextUtils.isEmpty(tvGender.getText()))
            mChooseGenderDialog.showDialogWidthData(tvGender.getText().toString());
        else
            mChooseGenderDialog.showDialogWidthData("");
    }

    /**
     * The tag tells which level was chosen. null comes from the city list, the city name comes
     * from the area list, and anything else is treated as a street. For example, picking a city
     * sets the city fields, resets the area and street to id "0" with null names and numbers, and
     * immediately opens the area list.
     */
    @Override
    public void OnOrganizationSelect(Organization org, Object tag) {
        if (tag == null) {
            mDepartmentParams.cityOrgId = org.id;
            mDepartmentParams.cityOrgName = org.orgName;
            mDepartmentParams.cityDepartmentNo = org.departmentNo;
            mDepartmentParams.countyOrgId = "0";
            mDepartmentParams.countyOrgName = null;
            mDepartmentParams.departmentNo = null;
            mDepartmentParams.streetOrgId = "0";
            mDepartmentParams.streetOrgName = null;
            mDepartmentParams.streetdepartmentNo = null;
            showAreaDialog();
        } else if (tag.equals(mDepartmentParams.cityOrgName)) {
            mDepartmentParams.countyOrgId = org.id;
            mDepartmentParams.countyOrgName = org.orgName;
            mDepartmentParams.departmentNo = org.departmentNo;
            mDepartmentParams.streetOrgId = "0";
            mDepartmentParams.streetOrgName = null;
            mDepartmentParams.streetdepartmentNo = null;
            // Continues the cascade so the user picks a street right after an area.
            showStreetDialog();
        } else {
            // Only this branch sets streetdepartmentNo, which apply() requires.
            mDepartmentParams.streetOrgId = org.id;
            mDepartmentParams.streetOrgName = org.orgName;
            mDepartmentParams.streetdepartmentNo = org.departmentNo;
        }
        // Runs after every level so the labels match the reset fields.
        updateLocationView();
    }

    /**
     * One organization dialog is shared by all three levels. The tag is handed back to
     * OnOrganizationSelect to identify the level, and callers pass the currently chosen id at that
     * level as selectId.
     */
    private void showChooseDialog(ArrayList<Organization> items, Object tag, String selectId) {
        // A single instance serves all three levels, and the tag passed on each show tells them
        // apart.
        if (mChooseOrganizationDialog == null)
            mChooseOrganizationDialog = new ChooseOrganizationDialog(GridApplyActivity.this,
                    GridApplyActivity.this);
        mChooseOrganizationDialog.showDialogWidthData(items, tag, selectId);
    }

    /**
     * Loads top-level organizations and preselects the current cityOrgId. A successful but empty
     * list shows nothing and gives no message.
     */
    private void showCityDialog() {
        // The network is checked before the request, so offline taps only show a toast.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            API.getOrganizationsForYH(this,
                    new SimpleResponseListener<OrganizationResponse>() {
                        @Override
                        public void onSuccess(OrganizationResponse response) {
                            // A response that arrives but reports failure shows the server's error
                            // message.
                            if (response.isSuccess()) {
                                ArrayList<Organization> organizationList = response.response.getModule();
                                if (!CollectionUtils.isEmpty(organizationList)) {
                                    showChooseDialog(organizationList, null, mDepartmentParams.cityOrgId);
                                }
                            } else {
                                toastIfResumed(response.getErrorMessage());
                            }
                        }

                        @Override
                        public void onError(com.aldelin.mobilelibrary.api.HError error) {
                            // Runs the base listener's error handling first, then shows the error
                            // text.
                            super.onError(error);
                            toastIfResumed(error.getErrorMsg());
                        }
                    }
            );
        }
    }

    private void showAreaDialog() {
        // Without a chosen city there is no parent to load areas for
        if (mDepartmentParams == null || mDepartmentParams.cityOrgId == null) {
            showCityDialog();
            return;
        }
        // Like the city list, an empty result opens no dialog.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            // Loads the children of the chosen city. The city name is used as the tag so that
            // OnOrganizationSelect takes the area branch.
            API.getOrganizationsByParentIdForYH(this, mDepartmentParams.cityOrgId,
                    new SimpleResponseListener<OrganizationResponse>() {
                        @Override
                        public void onSuccess(OrganizationResponse response) {
                            if (response.isSuccess()) {
                                ArrayList<Organization> organizationList = response.response.getModule();
                                if (!CollectionUtils.isEmpty(organizationList)) {
                                    showChooseDialog(organizationList, mDepartmentParams.cityOrgName, mDepartmentParams.countyOrgId);
                                }
                            } else {
                                toastIfResumed(response.getErrorMessage());
                            }
                        }

                        @Override
                        public void onError(com.aldelin.mobilelibrary.api.HError error) {
                            super.onError(error);
                            toastIfResumed(error.getErrorMsg());
                        }
                    }
            );
        }
    }

    /**
     * "0" is the reset value written when a city is picked, so it counts as no area chosen.
     */
    private void showStreetDialog() {
        // Without a chosen area there is no parent to load streets for
        if (mDepartmentParams == null || mDepartmentParams.countyOrgId == null
                || "0".equals(mDepartmentParams.countyOrgId)) {
            // This fallback can chain further, because showAreaDialog falls back to the city list
            // when no city is set.
            showAreaDialog();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            // Loads the children of the chosen area. The area name is used as the tag, which
            // differs from the city name and so leads to the street branch.
            API.getOrganizationsByParentIdForYH(this, mDepartmentParams.countyOrgId,
                    new SimpleResponseListener<OrganizationResponse>() {
                        @Override
                        public void onSuccess(OrganizationResponse response) {
                            if (response.isSuccess()) {
                                ArrayList<Organization> organizationList = response.response.getModule();
                                if (!CollectionUtils.isEmpty(organizationList)) {
                                    showChooseDialog(organizationList, mDepartmentParams.countyOrgName, mDepartmentParams.streetOrgId);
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
                    }
            );
        }
    }

    /**
     * Checks run in this order, and the first failure shows its toast and stops. Nothing is sent
     * or stored unless every check passes.
     */
    private void apply() {
        String name = etName.getText().toString().trim();
        String gender = tvGender.getText().toString().trim();
        String idCard = etIdCard.getText().toString().trim();
        String address = etAddress.getText().toString().trim();

        // iDCardValidate returns an error message, and a null or empty message means the number
        // passed. If it throws ParseException, the message stays null, so the number counts as
        // passing.
        String idCardMessage = null;
        try {
            idCardMessage = TextValidateUtils.iDCardValidate(idCard);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(name)) {
            toastIfResumed(R.string.apply_error_name);
        } else if (TextUtils.isEmpty(gender)) {
            toastIfResumed(R.string.apply_error_gender);
        } else if (!TextUtils.isEmpty(idCardMessage)) {
            toastIfResumed(idCardMessage);
        } else if (TextUtils.isEmpty(address)) {
            toastIfResumed(R.string.apply_error_address);
        } else if (mDepartmentParams == null || TextUtils.isEmpty(mDepartmentParams.streetdepartmentNo)) {
            toastIfResumed(R.string.apply_error_grid);
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            // The form values are copied into mGridApply only here. Its departmentParams shares
            // the same object as mDepartmentParams.
            mGridApply.name = name;
            mGridApply.gender = gender;
            mGridApply.idCard = idCard;
            mGridApply.address = address;
            mGridApply.mobile = tvPhoneNumber.getText().toString();
            mGridApply.departmentParams = mDepartmentParams;
            // Gender is sent as 1 when the trimmed text equals R.string.man and 0 for any other
            // text. The street's org id is sent as the organization.
            API.addGridParticipant(this,
                    mGridApply.name,
                    mGridApply.gender.equals(getString(R.string.man)) ? 1 : 0,
                    mGridApply.idCard,
                    mGridApply.mobile,
                    mGridApply.address,
                    mDepartmentParams.streetOrgId,
                    new SimpleResponseListener<BooleanResponse>() {
                        @Override
                        public void onSuccess(BooleanResponse response) {
                            if (response.isSuccess()) {
                                // Saving only after the server accepts means a later resubmit
                                // restores the last accepted submission.
                                saveInfo(mGridApply);
                                // 3 is SUCCESS in GridApplyResultActivity; no explanation text is
                                // passed.
                                GridApplyResultActivity.launch(GridApplyActivity.this, 3, null);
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
     * Replaces any saved entry with the same mobile and rewrites the whole list as JSON. For
     * example, [A(mobile x), B(mobile y)] saved with C(mobile x) becomes [B, C].
     */
    private void saveInfo(GridApply mapply) {
        List<GridApply> applyList = loadSharedPreferences();
        if (!CollectionUtils.isEmpty(applyList)) {
            for (GridApply apply : applyList) {
                if (mapply.mobile.equals(apply.mobile)) {
                    // The break is needed. Removing an element and then continuing the for-each
                    // loop would make the iterator fail.
                    applyList.remove(apply);
                    break;
                }
            }
        }
        // When nothing is stored yet, loadSharedPreferences returns an empty ArrayList, so this
        // add starts a new list.
        applyList.add(mapply);
        SharedPreferences sp = getSharedPreferences("personal_grid", MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String strJson = gson.toJson(applyList);
        editor.putString("key_grid_apply_list", strJson);
        // commit() writes synchronously before GridApplyResultActivity is launched.
        editor.commit();
    }

    /**
     * Returns an empty list when the key is absent. The TypeToken keeps the generic element type
     * so that Gson builds GridApply objects.
     */
    private List<GridApply> loadSharedPreferences() {
        Gson gson = new Gson();
        List<GridApply> applyList = new ArrayList<>();
        SharedPreferences sp = getSharedPreferences("personal_grid", MODE_PRIVATE);
        String strJson = sp.getString("key_grid_apply_list", null);
        if (strJson != null) {
            applyList = gson.fromJson(strJson, new TypeToken<List<GridApply>>() {
            }.getType());
        }
        return applyList;
    }

    /**
     * Required by TextWatcher; unused.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Required by TextWatcher; unused.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * The watcher is shared, so every change re-checks all three fields. Whitespace-only text
     * counts as empty and hides the icon.
     */
    @Override
    public void afterTextChanged(Editable et) {
        if (etName.getText().toString().trim().length() > 0) {
            ivNameClose.setVisibility(View.VISIBLE);
        } else {
            ivNameClose.setVisibility(View.GONE);
        }
        if (etIdCard.getText().toString().trim().length() > 0) {
            ivIdCardClose.setVisibility(View.VISIBLE);
        } else {
            ivIdCardClose.setVisibility(View.GONE);
        }
        if (etAddress.getText().toString().trim().length() > 0) {
            ivAddressClose.setVisibility(View.VISIBLE);
        } else {
            ivAddressClose.setVisibility(View.GONE);
        }
    }
}
