/*
 * Implements a registration screen that collects name, ID card number, phone account, gender,
 * address, password, an SMS code and a chain of four organization levels (county, street,
 * community, grid). Each level is picked from a dialog whose list ApiClient fetches using the id
 * chosen one level up. OnOrganizationSelect writes every pick into the shared mDepartmentParams
 * entity, and updateLocationView redraws the labels from it. A location listener can also fill
 * that entity from the server's area lookup. register validates every field, then sends the entity
 * with the form; when the server returns no session id it logs in with the same credentials.
 */
package com.lanletia.linkage.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bigkoo.pickerview.OptionsPickerView;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.AreaSpecialEntity;
import com.lanletia.linkage.api.entity.Gps;
import com.lanletia.linkage.api.entity.Organization;
import com.lanletia.linkage.api.entity.UserBasicInfo;
import com.lanletia.linkage.api.response.AreaLocateResponse;
import com.lanletia.linkage.api.response.BooleanResponse;
import com.lanletia.linkage.api.response.LoginResult;
import com.lanletia.linkage.api.response.OrganizationListResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.util.AccountValidator;
import com.lanletia.linkage.util.CoordConverter;
import com.lanletia.linkage.util.CryptoUtils;
import com.lanletia.linkage.util.ListUtils;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.CountDownButton;
import com.lanletia.linkage.widget.OrganizationDialog;
import com.lanletia.mobilelibrary.net.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;
import com.lanletia.mobilelibrary.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterActivity extends ActionBarActivity implements
		View.OnClickListener, OrganizationDialog.OrganizationSelectListener{
	private EditText mName, mNumber, mPassword, mAgainPassword, mLocation;
	private EditText mGrid, mAuthCode, mCommunity,mIDcard,mAddress;
	/**
	 * Clickable label that opens the county dialog and shows "county" or "county/street" once
	 * chosen.
	 */
	private CountDownButton mCountDownLocation;
	/**
	 * Used as a picker rather than a timer: it shows the chosen gender, and register treats the
	 * R.string.input_select text as "nothing chosen".
	 */
	private CountDownButton mGender;
	/** 倒计时按钮 */
	private CountDownButton mCountDownButton;
	private CountDownButton mCountDownCommunity;
	private CountDownButton mCountDownGrid;
	/** 注册 */
	private Button mRegiste;
	private CheckBox mAgree;
	/**
	 * registe_tephone shows the contact number of the latest county or street pick; tapping it
	 * opens the dialer.
	 */
	private TextView mTArea, mTCity, mTStreet, mTLocation, mRStreet,registe_tephone;

	private LocationClient mLocClient;
	private LocationReceiver myListener = new LocationReceiver();
	/**
	 * Selected organization chain: the show* methods read ids from it, OnOrganizationSelect writes
	 * it, and register sends it.
	 */
	private AreaSpecialEntity mDepartmentParams;
	/**
	 * Created on first use in showChooseDialog and reused for every level afterwards.
	 */
	private OrganizationDialog mChooseOrganizationDialog;

	private OptionsPickerView optionsPickerView;
	/** 区列表 */
	private ArrayList<String> mCountyNameList = new ArrayList<>();
	private Map<String, List<String>> mStreetNameList = new HashMap<String, List<String>>();

	/**
	 * mTelPhoneNum holds the raw number set by setRegisterTehopne and is read when the phone label
	 * is tapped.
	 */
	private String province, city, district,mTelPhoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate and setContentView so the window pans instead of resizing when
		// the keyboard opens over the lower fields.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_register);
		// Must be non-null before any click or location callback, because every handler reads and
		// writes it without a null check.
		mDepartmentParams = new AreaSpecialEntity();
		initView();
	}
	
	/**
	 * Shows the prefixed number but stores it unprefixed for dialing; a null contactWay becomes
	 * the text "null" on screen while the dial check skips it.
	 */
	private void setRegisterTehopne(String tephoneStr){
		registe_tephone.setText(getResources().getString(R.string.tephone_grid) + tephoneStr);
		mTelPhoneNum = tephoneStr;
	}

	private void initView() {
		setTitle(R.string.register);
		mCountDownLocation = (CountDownButton) findViewById(R.id.count_down_location);
		mCountDownCommunity = (CountDownButton) findViewById(R.id.count_down_community);
		mCountDownGrid = (CountDownButton) findViewById(R.id.count_down_grid);
		registe_tephone = (TextView) findViewById(R.id.registe_tephone);
		mLocation = (EditText) findViewById(R.id.registe_location);
		mNumber = (EditText) findViewById(R.id.registe_number);
		// 身份证
		mIDcard = (EditText) findViewById(R.id.registe_idcard);
		mName = (EditText) findViewById(R.id.registe_name);
		mGender = (CountDownButton) findViewById(R.id.registe_gender);
		mAddress = (EditText)findViewById(R.id.registe_address);
		mPassword = (EditText) findViewById(R.id.registe_password);
		mAgainPassword = (EditText) findViewById(R.id.registe_againpassword);
		mCommunity = (EditText) findViewById(R.id.registe_community);
		mGrid = (EditText) findViewById(R.id.registe_grid);
		mAuthCode = (EditText) findViewById(R.id.registe_authcode);
		mCountDownButton = (CountDownButton) findViewById(R.id.count_down_button);
		mRegiste = (Button) findViewById(R.id.registe);
		registe_tephone.setOnClickListener(this);
		// Prefills the phone field with the last saved account so the user does not retype it.
		if (CryptoUtils.getLastAccount() != null) {
			mNumber.setText(CryptoUtils.getLastAccount());
		}
		
		mCountDownLocation.setOnClickListener(this);
		mCountDownCommunity.setOnClickListener(this);
		mCountDownGrid.setOnClickListener(this);
		mGender.setOnClickListener(this);
		mRegiste.setOnClickListener(this);
		mCountDownButton.setOnClickListener(this);

		// The watcher re-evaluates the code button on every edit; the call below sets its state
		// for the prefilled number.
		mNumber.addTextChangedListener(new LocationTextWatcher());
		updateCountDownButton();
	}

	/** 开始定位 */
	private void startLocation() {
		// Results arrive in myListener; the listener stops this client after its first usable fix
		// and onDestroy stops it if it is still running.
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

	/**
	 * Rebuilds the three labels from mDepartmentParams. Example: with county "A" and no street,
	 * the location label reads "A"; the community text "请选择" is then replaced by "" because
	 * villageName is empty, and the grid label is cleared.
	 */
	private void updateLocationView() {
		if(!TextUtils.isEmpty(mDepartmentParams.countyOrgName)){
			mCountDownLocation.setText(mDepartmentParams.countyOrgName);
			mCountDownCommunity.setText("请选择");
		}
		// With street "B" the label becomes "A/B"; the county name is repeated, not read from the
		// label.
		if (!TextUtils.isEmpty(mDepartmentParams.streetOrgName)) {
			mCountDownLocation
					.setText(mDepartmentParams.countyOrgName + "/"
							+ mDepartmentParams.streetOrgName);
		}
		if (!TextUtils.isEmpty(mDepartmentParams.villageName)) {
			mCountDownCommunity
					.setText(mDepartmentParams.villageName);
		}
		else{
			mCountDownCommunity.setText("");
			mCountDownGrid.setText("");
		}
		if (!TextUtils.isEmpty(mDepartmentParams.gridName)) {
			mCountDownGrid.setText(mDepartmentParams.gridName);
		}
		else{
			mCountDownGrid.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.count_down_button:
			requestCode();
			break;
		case R.id.registe:
			register();
			break;
		case R.id.registe_gender:
			showGender();
			break;
		case R.id.count_down_location:
			showAreaDialog();
			break;
		case R.id.count_down_community:
				getActionBar();
				showVillage();
			break;
		case R.id.count_down_grid:
			showGrid();
			break;
		// ACTION_DIAL only fills in the dialer, so no call is placed without the user; an empty or
		// missing number does nothing.
		case R.id.registe_tephone:
            if(mTelPhoneNum != null && !mTelPhoneNum.equals("")){
            	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTelPhoneNum));
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	startActivity(intent);
            }
			break;
		}
	}
	
	final String[] genders = new String[] { "男", "女" };
	private void showGender() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this) ;
		builer.setTitle("请选择");  
	    //    设置一个下拉的列表选择项
	    builer.setItems(genders, new DialogInterface.OnClickListener()
	    {
	        @Override
	        public void onClick(DialogInterface dialog, int which)
	        {
	        	// which is the index of the tapped item, so it indexes the same array passed to
	        	// setItems.
	        	mGender.setText(genders[which]);
	        	}
	    });
        builer.create().show();
	}

	/**
	 * oParam tells which level the pick belongs to: null comes from the county list, the county
	 * name from the street list, the street name from the village list, and anything else is taken
	 * as a grid pick. Each branch clears the levels below it so a stale street, community or grid
	 * from an earlier chain is not sent with a new parent. Levels are matched by name equality,
	 * checked county first.
	 */
	@Override
	public void OnOrganizationSelect(Organization o, Object oParam) {
		if (oParam == null) {
			mDepartmentParams.countyOrgId = o.id;
			mDepartmentParams.countyOrgName = o.orgName;
			mDepartmentParams.departmentNo = o.departmentNo;
			// 下级
			mDepartmentParams.streetOrgId = null;
			mDepartmentParams.streetOrgName = null;
			mDepartmentParams.streetdepartmentNo = null;
			mDepartmentParams.villageId = null;
			mDepartmentParams.villageName = null;
			mDepartmentParams.vollagedepartmentNO = null;
			mDepartmentParams.gridId = null;
			mDepartmentParams.gridName = null;
			mDepartmentParams.griddepartmentNo = null;
			// Only county and street picks change the contact number; community and grid picks
			// keep the previous one.
			setRegisterTehopne(o.contactWay);
		} else if (oParam.equals(mDepartmentParams.countyOrgName)) {
			mDepartmentParams.streetOrgId = o.id;
			mDepartmentParams.streetOrgName = o.orgName;
			mDepartmentParams.vollagedepartmentNO = null;
			mDepartmentParams.streetdepartmentNo = o.departmentNo;
			mDepartmentParams.villageId = null;
			mDepartmentParams.villageName = null;
			mDepartmentParams.gridId = null;
			mDepartmentParams.gridName = null;
			mDepartmentParams.griddepartmentNo = null;
			setRegisterTehopne(o.contactWay);
		} else if (oParam.equals(mDepartmentParams.streetOrgName)) {
			mDepartmentParams.villageId = o.id;
			mDepartmentParams.villageName = o.orgName;
			mDepartmentParams.vollagedepartmentNO = o.departmentNo;
			// 下级
			mDepartmentParams.gridId = null;
			mDepartmentParams.gridName = null;
			mDepartmentParams.griddepartmentNo = null;
		}
		else{
			mDepartmentParams.gridId = o.id;
			mDepartmentParams.gridName = o.orgName;
			mDepartmentParams.griddepartmentNo = o.departmentNo;
		}
		// The phone label stays hidden until the first pick of any level.
		registe_tephone.setVisibility(View.VISIBLE);
		updateLocationView();
	}

	/**
	 * allLeaf is true only for the county list; the street, community and grid lists pass false.
	 */
	private void showChooseDialog(ArrayList<Organization> list, Object oParam,
			String selectedId, boolean allLeaf) {
		if (mChooseOrganizationDialog == null) {
			mChooseOrganizationDialog = new OrganizationDialog(this, this);
		}
		mChooseOrganizationDialog.setLeafSelectable(allLeaf);
		mChooseOrganizationDialog.show(list, oParam, selectedId);
	}
	
	/**
	 * Fetches counties under mDepartmentParams.cityOrgId; an empty or missing list shows no dialog
	 * and no message.
	 */
	private void showAreaDialog() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			toastIfResumed(R.string.errcode_network_unavailable);
		}  else {
			ApiClient.getCountyOrgs(this,  mDepartmentParams.cityOrgId, new ResponseCallback<OrganizationListResponse>(){

				@Override
				public void onFailure(ApiException e) {
					super.onFailure(e);
					toastIfResumed(e.getErrorMessage());
				}

				@Override
				public void onResponse(OrganizationListResponse response) {
					if(response.isSuccess()){
						ArrayList<Organization> list = response.response.getModule();
						if (!ListUtils.isEmpty(list)) {
							// null marks this as the county level for OnOrganizationSelect, and
							// the current county id is passed as the preselection.
							showChooseDialog(list, null,
									mDepartmentParams.countyOrgId, true);
						}
					}else{
						toastIfResumed(response.getErrorMessage());
					}
				}
			});
		}
	}
	private void showStreetDialog() {
		// Without a county there is no parent id to query, so it falls back to the county dialog.
		if (mDepartmentParams.countyOrgId == null) {
			showAreaDialog();
		} else {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				toastIfResumed(R.string.errcode_network_unavailable);
			}  else {
				ApiClient.getStreetOrgs(this,  mDepartmentParams.countyOrgId, new ResponseCallback<OrganizationListResponse>(){

					@Override
					public void onFailure(ApiException e) {
						super.onFailure(e);
						toastIfResumed(e.getErrorMessage());
					}

					@Override
					public void onResponse(OrganizationListResponse response) {
						if(response.isSuccess()){
							ArrayList<Organization> list = response.response.getModule();
							if (!ListUtils.isEmpty(list)) {
								showChooseDialog(list, mDepartmentParams.countyOrgName,
										mDepartmentParams.streetOrgId, false);
							}
						}else{
							toastIfResumed(response.getErrorMessage());
						}
						
					}
					
				});
			}
		}
	}
	/**
	 * A street must be chosen first because its id is the parent key for the community list.
	 */
	private void showVillage() {
		if (mDepartmentParams.streetOrgId == null) {
			toastIfResumed("请选择所在地区");
		} else {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				toastIfResumed(R.string.errcode_network_unavailable);
			}  else { 
				ApiClient.getVillageOrgs(this,  mDepartmentParams.streetOrgId, new ResponseCallback<OrganizationListResponse>(){

					@Override
					public void onFailure(ApiException e) {
						super.onFailure(e);
						toastIfResumed(e.getErrorMessage());
					}

					@Override
					public void onResponse(OrganizationListResponse response) {
						if(response.isSuccess()){
							ArrayList<Organization> list = response.response.getModule();
							if (!ListUtils.isEmpty(list)) {
								// Passing streetOrgName routes the pick into the village branch of
								// OnOrganizationSelect.
								showChooseDialog(list, mDepartmentParams.streetOrgName,
										mDepartmentParams.villageId, false);
							}
						}else{
							toastIfResumed(response.getErrorMessage());
						}
					}
					
				});
			}
		}
	}

	/**
	 * Requires a community; unlike the other levels, an empty grid list is reported with a
	 * message.
	 */
	private void showGrid() {
		if (mDepartmentParams.villageId == null) {
			toastIfResumed("请选择所在地区和社区");
		} else {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				toastIfResumed(R.string.errcode_network_unavailable);
			}  else { 
				ApiClient.getGridOrgs(this,  mDepartmentParams.villageId, new ResponseCallback<OrganizationListResponse>(){

					@Override
					public void onFailure(ApiException e) {
						super.onFailure(e);
						toastIfResumed(e.getErrorMessage());
					}

					@Override
					public void onResponse(OrganizationListResponse response) {
						if(response.isSuccess()){
							ArrayList<Organization> list = response.response.getModule();
							if (!ListUtils.isEmpty(list)) {
								showChooseDialog(list, mDepartmentParams.villageName,
										mDepartmentParams.gridId, false);
							}
							else{
								toastIfResumed("没有更多信息了");
							}
						}else{
							toastIfResumed(response.getErrorMessage());
						}
					}
					
				});
			}
		}
	}

	/**
	 * 获取验证码
	 */
	private void requestCode() {
		String account = mNumber.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			toastIfResumed(R.string.login_empty_account);
		} else {
			if (AccountValidator.isInvalidAccount(account)) {
				toastIfResumed(R.string.login_error_account);
			} else {
				if (!NetworkUtils.isNetworkAvailable(this)) {
					toastIfResumed(R.string.errcode_network_unavailable);
				}
				else {
					try {
						// The account is sent only after CryptoUtils.encrypt; if that throws, a
						// generic error is shown and no request is made.
						account = CryptoUtils.encrypt(account);
					} catch (Exception e) {
						toastIfResumed(R.string.unknow_error);
						return;
					}
					ApiClient.requestVerifyCode(this, account, true, new ResponseCallback<BooleanResponse>(){

						@Override
						public void onFailure(ApiException e) {
							toastIfResumed(e.getErrorMessage());
						}

						@Override
						public void onResponse(BooleanResponse response) {
							
							// The server must report success and also return a true module before
							// the 120-unit count-down starts; otherwise the error message is
							// shown.
							if(response.isSuccess() && response.response.getModule()){
								toastIfResumed(R.string.msm_request_code);
								mCountDownButton.startCountDown(120);
							}else{
								toastIfResumed(response.getErrorMessage());
							}
						}
						
					});
				}
			}
		}
	}

	/**
	 * 注册帐号
	 */
	private void register() {
		String name = mName.getText().toString().trim();
		final String account = mNumber.getText().toString().trim();
		final String password = mPassword.getText().toString().trim();
		String againPassword = mAgainPassword.getText().toString().trim();
		String vercode = mAuthCode.getText().toString().trim();
		String gender = mGender.getText().toString().trim();
		String idCard = mIDcard.getText().toString().trim();
		String address = mAddress.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			toastIfResumed("请填写名字");
			return;
		}
		if (!AccountValidator.isValidIdCard(idCard)) {
			toastIfResumed("请填写正确的身份证号");
			return;
		}
		if (TextUtils.isEmpty(account)) {
			toastIfResumed(R.string.login_empty_account);
			return;
		}if (gender.equals(getResources().getString(R.string.input_select))) {
			toastIfResumed("请选择性别");
			return;
		}
		if (AccountValidator.isInvalidAccount(account)) {
			toastIfResumed(R.string.login_error_account);
			return;
		}
		if (TextUtils.isEmpty(vercode)) {
			toastIfResumed(R.string.msm_null_code);
			return;
		}
		if (vercode.length() < 6) {
			toastIfResumed(R.string.msm_null_error_code);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			toastIfResumed(R.string.login_empty_password);
			return;
		}
		if (TextUtils.isEmpty(againPassword)
				|| !password.equals(againPassword)) {
			toastIfResumed("两次输入的密码不一致");
			return;
		}
		if (password.length() < 6) {
			toastIfResumed(R.string.msm_null_error_pwd);
			return;
		} 
		if (TextUtils.isEmpty(mDepartmentParams.streetOrgName)) {
			toastIfResumed("请选择所在地区");
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			toastIfResumed(R.string.errcode_network_unavailable);
			return;
		}
		// The password goes in as a one-element array through StringUtils.join, the same form
		// login uses below.
		ApiClient.register(this, name, account, vercode, idCard, gender,mDepartmentParams, StringUtils.join(
				new String[]{password}), address, new ResponseCallback<LoginResult>() {
			@Override
			public void onResponse(LoginResult json) {
				if (json.isSuccess()) {
					UserBasicInfo user = json.response.getModule();
					toastIfResumed(R.string.registe_success);
					// A server reply with no sid means no session was created, so it logs in with
					// the same account and password; otherwise the returned user is saved at once
					// and the screen closes.
					if (TextUtils.isEmpty(user.sid)) {
						login(account, password);
						
					} else {
						// user is the store inherited from ActionBarActivity; the outer-class
						// prefix is needed inside the anonymous callback.
						RegisterActivity.this.user.saveUser(user);
						finish();
					}
				} else {
					toastIfResumed(json.getErrorMessage());
				}
			}

			@Override
			public void onFailure(ApiException e) {
				super.onFailure(e);
				toastIfResumed(e.getErrorMessage());
			}
		});
	}

	/**
	 * On success saves the returned user and closes the screen; on failure the registration form
	 * stays open with its entries.
	 */
	private void login(String acccount, String password) {
		ApiClient.login(this, acccount, StringUtils.join(new String[]{password}),
				new ResponseCallback<LoginResult>() {
					@Override
					public void onResponse(LoginResult json) {
						if (json.isSuccess()) {
							toastIfResumed(R.string.login_success);
							user.saveUser(json.response.getModule());
							finish();
						} else {
							toastIfResumed(json.getErrorMessage());
						}
					}

					@Override
					public void onFailure(ApiException e) {
						super.onFailure(e);
						toastIfResumed(e.getErrorMessage());
					}

				});
	}

	/**
	 * 更新倒计时按钮的状态
	 */
	private void updateCountDownButton() {
		String number = mNumber.getText().toString().trim();
		if (StringUtils.isEmpty(number) || number.length() < 11
				|| mCountDownButton.isCounting()) {
			mCountDownButton.setSelected(true);
		} else {
			mCountDownButton.setSelected(false);
		}
	}

	/**
	 * 号码输入框监听器
	 */
	class LocationTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			updateCountDownButton();
		}

	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * 校验手机号码格式
	 */
	private boolean isMobileNo(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		}
		return phone.matches("[1][358]\\d{9}");
	}

	/**
	 * 定位SDK监听函数
	 */
	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Ignores callbacks that come while the activity is finishing and null locations.
			if (!isFinishing()&&location != null) {
				if (TextUtils.isEmpty(mDepartmentParams.departmentNo)){
					// Stops after the first fix so only one area lookup request is sent.
					mLocClient.stop();
					mTLocation.setVisibility(View.INVISIBLE);
					// The SDK fix is converted with CoordConverter.toGps before lookup, and
					// locateArea receives longitude before latitude.
					Gps gps = CoordConverter.toGps(location.getLatitude(),location.getLongitude());
					ApiClient.locateArea(RegisterActivity.this, gps.getWgLon(), gps.getWgLat(),
									new ResponseCallback<AreaLocateResponse>() {
	
										@Override
										public void onFailure(ApiException e) {
											super.onFailure(e);
											toastIfResumed(e.getErrorMessage());
										}
	
										@Override
										public void onResponse(
												AreaLocateResponse response) {
											if (response.isSuccess()) {
												AreaSpecialEntity area = response.response
														.getModule();
												if (area == null) {
													toastIfResumed("区域定位失败，请手工选择区域");
												} else {
													// copyEntity fills mDepartmentParams from the
													// server's area, and the labels are redrawn; a null
													// area asks the user to choose by hand.
													mDepartmentParams.copyEntity(area);
													updateLocationView();
												}
											} else {
												toastIfResumed(response.getErrorMessage());
											}
										}
	
									});
				}
			}
		}

		/**
		 * Empty: location events other than onReceiveLocation are ignored.
		 */
		public void onLocationEvent(BDLocation paramBDLocation) {
		}
	}

}
