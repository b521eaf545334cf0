/*
 * Drives a sign-up screen that collects phone, SMS code, ID card, name, gender, address, passwords
 * and an optional referrer phone, plus a four-level area choice of county, street, village and
 * grid. On start it takes one Baidu location fix, converts it to WGS84 and asks the server to fill
 * the area. The user can instead pick each level from server lists shown in one shared
 * ChooseOrganizationDialog. Both paths write into the single AreaSpecialEntity in
 * mDepartmentParams, and updateLocationView redraws the area buttons from it. register checks the
 * fields in a fixed order, submits them, then either stores the returned user or logs in with the
 * same credentials before closing.
 */
package com.aldelin.linkage.ui.activity;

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
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.api.entity.Gps;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.api.response.AreaSpecialResponse;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.OrganizationResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.UserResponse;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.PositionUtil;
import com.aldelin.linkage.util.RegexUtils;
import com.aldelin.linkage.util.Utils;
import com.aldelin.linkage.widget.ChooseOrganizationDialog;
import com.aldelin.linkage.widget.CountDownButton;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.util.StringUtils;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Serves as the click listener for every clickable widget in the form and as the selection
 * callback of the organization dialog, so both routes end in methods of this class.
 */
public class RegisterActivity extends ActionBarActivity implements
		View.OnClickListener, ChooseOrganizationDialog.OnOrganizationSelected {

	private EditText mLocation;
	private EditText mNumber;
	private EditText mIDcard;
	private EditText mName;
	private EditText mAddress;
	private EditText mPassword;
	private EditText mAgainPassword;
	private EditText mCommunity;
	private EditText mGrid;
	private EditText mAuthCode;
	private CountDownButton mCountDownButton;
	private CheckBox mAgree;
	private CountDownButton mCountDownLocation;
	private CountDownButton mCountDownCommunity;
	private CountDownButton mCountDownGrid;
	private ChooseOrganizationDialog mChooseOrganizationDialog;
	/**
	 * Sole record of the chosen area: the location callback, OnOrganizationSelect and the list
	 * requests read or write it, and register sends it whole.
	 */
	private AreaSpecialEntity mDepartmentParams;
	private LocationClient mLocClient;
	private CountDownButton mGender;
	private Button mRegiste;
	private EditText mCode;

	private TextView registe_tephone;
	private TextView mTCity;
	private TextView mTArea;

	private TextView mTStreet;
	private TextView mTLocation;
	private TextView mRStreet;
	/**
	 * 服务电话
	 */
	private String mTelPhoneNum;

	private EditText mRecommendMobileEdit;
	/** 省市区 */
	private String province, city, district;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Pan mode keeps the focused field visible above the soft keyboard by shifting the window
		// instead of resizing the form.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_register);
		// Must exist before initView and startLocation, because the location listener and the
		// click handlers use it without null checks.
		mDepartmentParams = new AreaSpecialEntity();
		initView();
		startLocation();
	}

	/**
	 * Shows the resource prefix followed by the number, and keeps the number for the dial action
	 * in onClick.
	 */
	private void setRegisterTehopne(String telPhone) {
		registe_tephone.setText(getResources().getString(
				R.string.tephone_grid)
				+ telPhone);
		this.mTelPhoneNum = telPhone;
	}

	private void initView() {
		setTitle(R.string.register);
		mCountDownLocation = (CountDownButton) findViewById(R.id.count_down_location);
		mCountDownCommunity = (CountDownButton) findViewById(R.id.count_down_community);
		mCountDownGrid = (CountDownButton) findViewById(R.id.count_down_grid);
		registe_tephone = (TextView) findViewById(R.id.registe_tephone);
		mLocation = (EditText) findViewById(R.id.registe_location);
		mTLocation = (TextView) findViewById(R.id.update_location);
		mNumber = (EditText) findViewById(R.id.registe_number);
		mRecommendMobileEdit = (EditText) findViewById(R.id.register_mobileRecommend);
		mIDcard = (EditText) findViewById(R.id.registe_idcard);
		mName = (EditText) findViewById(R.id.registe_name);
		mGender = (CountDownButton) findViewById(R.id.registe_gender);
		mAddress = (EditText) findViewById(R.id.registe_address);
		mPassword = (EditText) findViewById(R.id.registe_password);
		mAgainPassword = (EditText) findViewById(R.id.registe_againpassword);
		mCommunity = (EditText) findViewById(R.id.registe_community);
		mGrid = (EditText) findViewById(R.id.registe_grid);
		mAuthCode = (EditText) findViewById(R.id.registe_authcode);
		mCountDownButton = (CountDownButton) findViewById(R.id.count_down_button);
		mRegiste = (Button) findViewById(R.id.registe);
		registe_tephone.setOnClickListener(this);
		mCountDownLocation.setOnClickListener(this);
		mCountDownCommunity.setOnClickListener(this);
		mCountDownGrid.setOnClickListener(this);
		mGender.setOnClickListener(this);
		mRegiste.setOnClickListener(this);
		mCountDownButton.setOnClickListener(this);
		// Re-evaluates the code button on every edit of the phone field; the call below sets its
		// state for the initially empty field.
		mNumber.addTextChangedListener(new EditChangedListener());
		updateCountDownButton();
	}

	private void startLocation() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll is Baidu's coordinate system, which is why the listener converts the fix before
		// sending it to the server.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 0 asks for one fix only; the listener also stops the client once it
		// accepts a fix.
		option.setScanSpan(0); // 只定位一次
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * Acts only while departmentNo is empty; a manual county pick sets it, so a fix arriving after
	 * that does not overwrite the user's own choice.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			if (!isFinishing() && location != null
					&& TextUtils.isEmpty(mDepartmentParams.departmentNo)) {
				// Stopping here ends positioning after the first accepted fix; onDestroy covers
				// the case where none arrives.
				mLocClient.stop();
				mTLocation.setVisibility(View.INVISIBLE);
				// Converts Baidu coordinates to WGS84; note that the API call below takes
				// longitude first, then latitude.
				Gps gps = PositionUtil.bd09_To_Gps84(location.getLatitude(),
						location.getLongitude());
				API.getRegisterAreaCapture(RegisterActivity.this ,
						gps.getWgLon(), gps.getWgLat(),
						new SimpleResponseListener<AreaSpecialResponse>() {
							@Override
							public void onSuccess(AreaSpecialResponse response) {
								if (response.isSuccess()) {
									AreaSpecialEntity departmentParams = response.response
											.getModule();
									// A successful reply with no module means the server found no
									// area for this point, so the user is asked to choose by hand.
									if (departmentParams == null) {
										toastIfResumed("区域定位失败，请手工选择区域");
									} else {
										// Keeps the same mDepartmentParams object and hands the
										// reply to copyEntity, then redraws the area buttons from
										// it.
										mDepartmentParams
												.copyEntity(departmentParams);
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

		public void onReceivePoi(BDLocation location) {
		}

	}

	/**
	 * Rebuilds the three area labels from mDepartmentParams. For example, county "A", street "B"
	 * and no village or grid give location "A/B" and empty community and grid texts. With neither
	 * a county nor a street name, the location text is left unchanged.
	 */
	private void updateLocationView() {
		if (!TextUtils.isEmpty(mDepartmentParams.countyOrgName)) {
			mCountDownLocation.setText(mDepartmentParams.countyOrgName);
			mCountDownCommunity.setText("请选择");
		}
		if (!TextUtils.isEmpty(mDepartmentParams.streetOrgName)) {
			mCountDownLocation.setText(mDepartmentParams.countyOrgName + "/"
					+ mDepartmentParams.streetOrgName);
		}
		if (!TextUtils.isEmpty(mDepartmentParams.villageName)) {
			mCountDownCommunity.setText(mDepartmentParams.villageName);
		} else {
			mCountDownCommunity.setText("");
			mCountDownGrid.setText("");
		}
		if (!TextUtils.isEmpty(mDepartmentParams.gridName)) {
			mCountDownGrid.setText(mDepartmentParams.gridName);
		} else {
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
		// ACTION_DIAL only opens the dialer with the number filled in; nothing happens while no
		// service number is known.
		case R.id.registe_tephone:
			if ((null != mTelPhoneNum) && (!mTelPhoneNum.equals(""))) {
				Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTelPhoneNum));
				intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentPhone);
			}
			break;
		}
	}

	private void showGender() {
		final String[] items = new String[] { "男", "女" };
		AlertDialog.Builder genderDialog = new AlertDialog.Builder(this);
		genderDialog.setTitle("请选择");
		// which indexes items, so the button shows the chosen label verbatim, and register later
		// sends that text as the gender.
		genderDialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mGender.setText(items[which]);
			}
		});
		genderDialog.create().show();
	}

	/**
	 * The tag gives the level picked: null for county, the county name for street, the street name
	 * for village, and anything else for grid, matching the tags passed by the show methods. Each
	 * pick clears every deeper level, so a stale village or grid from another branch is never
	 * submitted.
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
			setRegisterTehopne(org.contactWay);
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
			setRegisterTehopne(org.contactWay);
		} else if (tag.equals(mDepartmentParams.streetOrgName)) {
			mDepartmentParams.villageId = org.id;
			mDepartmentParams.villageName = org.orgName;
			mDepartmentParams.vollagedepartmentNO = org.departmentNo;
			mDepartmentParams.gridId = null;
			mDepartmentParams.gridName = null;
			mDepartmentParams.griddepartmentNo = null;
		} else {
			mDepartmentParams.gridId = org.id;
			mDepartmentParams.gridName = org.orgName;
			mDepartmentParams.griddepartmentNo = org.departmentNo;
		}
		// Shown after any pick; the number itself changes only on county and street picks.
		registe_tephone.setVisibility(View.VISIBLE);
		updateLocationView();
	}

	/**
	 * Builds the dialog once and reuses it. tag and selectId travel with the list, so the callback
	 * can tell the level and the current choice is handed in. RefStreetDate is true only for the
	 * county list.
	 */
	private void showChooseDialog(ArrayList<Organization> list, Object tag,
			String selectId, boolean RefStreetDate) {
		if (mChooseOrganizationDialog == null) {
			mChooseOrganizationDialog = new ChooseOrganizationDialog(this, this);
		}
		mChooseOrganizationDialog.isRefStreetDate(RefStreetDate);
		mChooseOrganizationDialog.setOrgType("1");
		mChooseOrganizationDialog.showDialogWidthData(list, tag, selectId);
	}

	/**
	 * Fetches the counties for cityOrgId in mDepartmentParams; a successful but empty list shows
	 * nothing and gives no message.
	 */
	private void showAreaDialog() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			toastIfResumed(R.string.errcode_network_unavailable);
			return;
		}
		API.getOpenCountyList(this,
				mDepartmentParams.cityOrgId, "1",
				new SimpleResponseListener<OrganizationResponse>() {
					@Override
					public void onSuccess(OrganizationResponse response) {
						if (response.isSuccess()) {
							ArrayList<Organization> list = response.response
									.getModule();
							if (!CollectionUtils.isEmpty(list)) {
								removeTestCounty(list);
								showChooseDialog(list, null,
										mDepartmentParams.countyOrgId, true);
							}
						} else {
							toastIfResumed(response.getErrorMessage());
						}
					}

					// Removing through the ListIterator avoids the ConcurrentModificationException
					// that list.remove inside the loop would raise. It drops each entry whose name
					// equals the fixed label exactly.
					private void removeTestCounty(ArrayList<Organization> list) {
						ListIterator<Organization> iterator = list
								.listIterator();
						while (iterator.hasNext()) {
							String orgName = iterator.next().orgName;
							if ("测试县".equals(orgName)) {
								iterator.remove();
							}
						}
					}

					@Override
					public void onError(HError error) {
						super.onError(error);
						toastIfResumed(error.getErrorMsg());
					}
				});
	}

	/**
	 * Falls back to the county list when no county is chosen, since streets are requested by
	 * countyOrgId.
	 */
	private void showStreetDialog() {
		if (mDepartmentParams.countyOrgId == null) {
			showAreaDialog();
		} else {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				toastIfResumed(R.string.errcode_network_unavailable);
				return;
			}
			API.getOpenStreetList(this,
					mDepartmentParams.countyOrgId, "1",
					new SimpleResponseListener<OrganizationResponse>() {
						@Override
						public void onSuccess(OrganizationResponse response) {
							if (response.isSuccess()) {
								ArrayList<Organization> list = response.response
										.getModule();
								if (!CollectionUtils.isEmpty(list)) {
									showChooseDialog(list,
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

	/**
	 * Villages are requested by streetOrgId, so without a street the user only gets a prompt. The
	 * tag is the street name, which OnOrganizationSelect uses to store the pick as a village.
	 */
	private void showVillage() {
		if (mDepartmentParams.streetOrgId == null) {
			toastIfResumed("请选择所在地区");
		} else {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				toastIfResumed(R.string.errcode_network_unavailable);
				return;
			}
			API.getOpenVillageList(this,
					mDepartmentParams.streetOrgId, "1",
					new SimpleResponseListener<OrganizationResponse>() {
						@Override
						public void onSuccess(OrganizationResponse response) {
							if (response.isSuccess()) {
								ArrayList<Organization> list = response.response
										.getModule();
								if (!CollectionUtils.isEmpty(list)) {
									showChooseDialog(list,
											mDepartmentParams.streetOrgName,
											mDepartmentParams.villageId, false);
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
	 * Same pattern one level down: needs villageId and tags the list with the village name. Unlike
	 * the other lists, it reports an empty result.
	 */
	private void showGrid() {
		if (mDepartmentParams.villageId == null) {
			toastIfResumed("请选择所在地区和社区");
		} else {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				toastIfResumed(R.string.errcode_network_unavailable);
				return;
			}
			API.getOpenGridList(this,
					mDepartmentParams.villageId, "1",
					new SimpleResponseListener<OrganizationResponse>() {
						@Override
						public void onSuccess(OrganizationResponse response) {
							if (response.isSuccess()) {
								ArrayList<Organization> list = response.response
										.getModule();
								if (!CollectionUtils.isEmpty(list)) {
									showChooseDialog(list,
											mDepartmentParams.villageName,
											mDepartmentParams.gridId, false);
								} else {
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

	/**
	 * Guard order is empty number, then a number that checkPhone flags (a true result counts as
	 * malformed), then no network. The first that applies shows a toast and stops.
	 */
	private void requestCode() {
		String phoneNum = mNumber.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			toastIfResumed(R.string.login_empty_account);
		} else if (RegexUtils.checkPhone(phoneNum)) {
			toastIfResumed(R.string.login_error_account);
		} else if (!NetworkUtils.isNetworkAvailable(this)) {
			toastIfResumed(R.string.errcode_network_unavailable);
		} else {
			String phone = null;
			try {
				// The number is sent encrypted; if encryption throws, no request is made.
				phone = Utils.encrypt(phoneNum);
			} catch (Exception e) {
				toastIfResumed(R.string.unknow_error);
				return;
			}
			API.getValidateCode(this, phone, true,
					new SimpleResponseListener<BooleanResponse>() {
						@Override
						public void onSuccess(BooleanResponse response) {
							// Starts the countdown only when the request succeeds and the module
							// is true; a successful reply carrying false shows the server's
							// message instead.
							if (response.isSuccess()
									&& response.response.getModule()) {
								toastIfResumed(R.string.msm_request_code);
								mCountDownButton.startCountDown(120);
							} else {
								toastIfResumed(response.getErrorMessage());
							}
						}

						@Override
						public void onError(HError error) {
							toastIfResumed(error.getErrorMsg());
						}
					});
		}
	}

	/**
	 * Reads every field first, then validates in a fixed order and stops at the first failure with
	 * a toast.
	 */
	private void register() {
		String name = mName.getText().toString().trim();
		final String phoneNum = mNumber.getText().toString().trim();
		final String password = mPassword.getText().toString().trim();
		String againPassWord = mAgainPassword.getText().toString().trim();
		String autoCode = mAuthCode.getText().toString().trim();
		String genDer = mGender.getText().toString().trim();
		String IDcard = mIDcard.getText().toString().trim();
		String address = mAddress.getText().toString().trim();
		String recommendMobile = mRecommendMobileEdit.getText().toString()
				.trim();
		 // An empty ID card passes this outer test and is then rejected as empty inside, unless a
		 // bad referrer number is reported first. A non-empty card that fails iDCardValidate
		 // reaches the final else.
		 if (TextUtils.isEmpty(IDcard) || RegexUtils.iDCardValidate(IDcard)) {
			// The referrer number is optional and is checked only when filled in; a true
			// checkPhone result rejects it.
			if (!TextUtils.isEmpty(recommendMobile) && RegexUtils.checkPhone(recommendMobile)) {
				toastIfResumed(R.string.login_error_account);
			} else if (TextUtils.isEmpty(IDcard)) {
				toastIfResumed(R.string.login_empty_id_card);
			} else if (TextUtils.isEmpty(phoneNum)) {
				toastIfResumed(R.string.login_empty_account);
			} else if (RegexUtils.checkPhone(phoneNum)) {
				toastIfResumed(R.string.login_error_account);
			} else if (TextUtils.isEmpty(autoCode)) {
				toastIfResumed(R.string.msm_null_code);
			} else if (autoCode.length() < 6) {
				toastIfResumed(R.string.msm_null_error_code);
			} else if (TextUtils.isEmpty(password)) {
				toastIfResumed(R.string.login_empty_password);
			} else if (TextUtils.isEmpty(againPassWord)
					|| !password.equals(againPassWord)) {
				toastIfResumed("两次输入的密码不一致");
			} else if (password.length() < 6) {
				toastIfResumed(R.string.msm_null_error_pwd);
			} else if (TextUtils.isEmpty(mDepartmentParams.streetOrgName)) {
				toastIfResumed("请选择所在地区");
			} else if (TextUtils.isEmpty(mDepartmentParams.villageName)) {
				toastIfResumed("社区/村");
			} else if (!NetworkUtils.isNetworkAvailable(this)) {
				toastIfResumed(R.string.errcode_network_unavailable);
			} else {
				API.register(this, name, phoneNum,
						autoCode, IDcard, genDer,
						mDepartmentParams, StringUtils.md5(password), address,
						recommendMobile, new SimpleResponseListener<UserResponse>() {
							@Override
							public void onSuccess(UserResponse response) {
								if (response.isSuccess()) {
									UserBasicInfo result = response.response
											.getModule();
									toastIfResumed(R.string.registe_success);
									// A reply without a sid means no session was issued, so the
									// app logs in with the same phone and plain password, which
									// login hashes itself. With a sid, the user is saved and the
									// screen closes.
									if (TextUtils.isEmpty(result.sid)) {
										login(phoneNum, password);
									} else {
										user.saveUser(result);
										finish();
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
		} else {
			toastIfResumed("身份证号码格式不正确");
		}
	}

	/**
	 * Sends the MD5 of the password. On success it stores the returned user through the inherited
	 * user object and closes the screen; otherwise it only shows a toast.
	 */
	private void login(String account, String password) {
		API.login(this, account, StringUtils.md5(password),
				new SimpleResponseListener<UserResponse>() {
					@Override
					public void onSuccess(UserResponse response) {
						if (response.isSuccess()) {
							toastIfResumed(R.string.login_success);
							user.saveUser(response.response.getModule());
							finish();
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

	/**
	 * Selected when the phone field is empty, shorter than 11 characters, or a countdown is
	 * running. For example, "1381234" (7 characters) selects it, and an 11-digit number clears it
	 * only when no countdown is active.
	 */
	private void updateCountDownButton() {
		String number = mNumber.getText().toString().trim();
		if (StringUtils.isEmpty(number) || number.length() < 11
				|| mCountDownButton.isCountDown()) {
			mCountDownButton.setSelected(true);
		} else {
			mCountDownButton.setSelected(false);
		}
	}

	/**
	 * Only afterTextChanged does work; the other two callbacks are required by TextWatcher.
	 */
	class EditChangedListener implements TextWatcher {

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			updateCountDownButton();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops positioning if the screen closes before a fix was accepted; the listener also
		// checks isFinishing before using the result.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * Null or empty input returns false without matching. matches tests the whole string, so
	 * surrounding spaces or a country prefix make it fail.
	 */
	private boolean isMobileNo(String mobileNumber) {
		String regex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobileNumber))
			return false;
		else
			return mobileNumber.matches(regex);
	}

	/**
	 * Initialised when the activity object is constructed, before onCreate runs, so startLocation
	 * can register it even though it is declared last.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();

}
