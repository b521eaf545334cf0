/*
 * Android screen where the signed-in user registers as a volunteer, or views and edits an existing
 * registration: work place, education, political background, occupation, service types, and a
 * county/street → village → grid organization chain. Start-up copies the known service types into
 * parallel title and id lists and reads the user's basic info; if a registration exists, the form
 * is filled and locked. Clicks go through doOnClick: option dialogs write into button texts, while
 * the area buttons fetch organization lists and open choosers whose picks return through
 * OnOrganizationSelect into the shared mDepartmentParams. Submitting validates the fields, posts
 * through SRAPI, then reloads and saves the user and closes.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.lib.dialog.DialogUtils;
import com.aldelin.lib.dialog.MultiOptionDialog;
import com.aldelin.lib.dialog.SingleOptionDialog;
import com.aldelin.linkage.Constants;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.entity.ServiceType;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.api.entity.volunteerServiceType;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.OrganizationResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.UserResponse;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.dialog.ChooseOrgExtFuzzyQueryDialog;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.ChooseOrganizationDialog;
import com.aldelin.linkage.widget.CountDownButton;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class VolunteerRegisetActivity extends ActionBarActivity implements ChooseOrganizationDialog.OnOrganizationSelected {

	private CountDownButton mRecordBtn, mPoliticeBtn, mJobBtn,
			mServiceBtn, mCountDownLocation, mCountDownCommunity, mCountDownGrid;
	private EditText mRegisteWorkEdit, mRecordEdit, mPoliticeEdit, mJobEdit,
			mServiceEdit;
	private Button mRegiste;
	private ChooseOrganizationDialog mChooseOrganizationDialog;
	/**
	 * Ids of the chosen service types sent on submit; set either from the stored registration or
	 * from the multi-option dialog, and null until one of those runs.
	 */
	private List<String>selectedTypeId;
	/**
	 * Created on first click and kept, so later clicks reshow the same dialog instead of building
	 * a new one.
	 */
	private SingleOptionDialog mRecordDialog, mPoliticeDialog, mJoinWorkDialog;
	private MultiOptionDialog mServicrDialog;
	/**
	 * The chosen organization chain, read by the village and grid requests, written by
	 * OnOrganizationSelect and sent whole on submit.
	 */
	private AreaSpecialEntity mDepartmentParams = new AreaSpecialEntity();
	private UserBasicInfo mInfo;
	/**
	 * Parallel to mTypeIdList: index i in both lists refers to the same service type, which the
	 * multi-option callback relies on to turn positions into ids.
	 */
	private ArrayList<String> mTypeTitleList = new ArrayList<String>();
	private ArrayList<String>mTypeIdList = new ArrayList<String>();
	private StringBuffer mNameBuffer;
	private TextView mWorkHintText;
	private TextView mVerificationStatuTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Filled before initView so the service dialog and the prefill in checkUserIsRegiset have
		// the type lists; a null SERVICE_TYPES leaves both lists empty.
		if(Constants.SERVICE_TYPES != null){
			for(ServiceType type : Constants.SERVICE_TYPES){
				mTypeTitleList.add(type.name);
				mTypeIdList.add(type.id);
			}
		}
		// Read before initView, because checkUserIsRegiset uses it to decide whether to prefill.
		mInfo = user.getBasicInfo();
		setContentView(R.layout.activity_volunteer_regiset);
		setTitle(R.string.volunteer_regiset);
		setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
	}

	private void initView() {
		mWorkHintText = (TextView) findViewById(R.id.location_text);
		mRegisteWorkEdit = (EditText) findViewById(R.id.registe_work);
		mRecordEdit = (EditText) findViewById(R.id.registe_record);
		mRecordBtn = (CountDownButton) findViewById(R.id.count_down_record);
		mPoliticeEdit = (EditText) findViewById(R.id.registe_politice);
		mPoliticeBtn = (CountDownButton) findViewById(R.id.count_down_politice);
		mJobEdit = (EditText) findViewById(R.id.registe_job);
		mJobBtn = (CountDownButton) findViewById(R.id.count_down_job);
		mServiceEdit = (EditText) findViewById(R.id.registe_service);
		mServiceBtn = (CountDownButton) findViewById(R.id.count_down_service);
		mRegiste = (Button) findViewById(R.id.registe);
		mVerificationStatuTv=(TextView)findViewById(R.id.tv_verification_statu);
		mCountDownLocation = (CountDownButton) findViewById(R.id.count_down_location);
		mCountDownCommunity = (CountDownButton) findViewById(R.id.count_down_community);
		mCountDownGrid = (CountDownButton) findViewById(R.id.count_down_grid);

		// The activity is the listener for every button; doOnClick below switches on their ids.
		mCountDownLocation.setOnClickListener(this);
		mCountDownCommunity.setOnClickListener(this);
		mCountDownGrid.setOnClickListener(this);
		mRecordBtn.setOnClickListener(this);
		mPoliticeBtn.setOnClickListener(this);
		mJobBtn.setOnClickListener(this);
		mServiceBtn.setOnClickListener(this);
		mRegiste.setOnClickListener(this);
		// Runs after all views are found, since it writes into them.
		checkUserIsRegiset();
	}


	/**
	 * Treats the user as already registered when any one of workPlace, school, politicalBackground
	 * or career is non-null; then fills the form read-only. A null mInfo or none of those fields
	 * leaves the blank, editable form.
	 */
	private void checkUserIsRegiset() {
		if (mInfo == null)
			return;
		if (mInfo.workPlace != null || mInfo.school != null
				|| mInfo.politicalBackground != null || mInfo.career != null) {
			hideSelectButton(false);
			setTitle("志愿者注册信息");
			mRegisteWorkEdit.setText(mInfo.workPlace);
			mRecordBtn.setText(mInfo.school);
			mPoliticeBtn.setText(mInfo.politicalBackground);
			mJobBtn.setText(mInfo.career);
			// Same "county/street" display format that updateLocationView produces after a new
			// pick.
			if(mInfo.streetVolOrgName==null)
				mCountDownLocation.setText(mInfo.countyVolOrgName);
			else
				mCountDownLocation.setText(mInfo.countyVolOrgName + "/"+ mInfo.streetVolOrgName);
			mCountDownCommunity.setText(mInfo.villageVolOrgName);
			mCountDownGrid.setText(mInfo.gridVolOrgName);
			// Copies the stored chain so the village and grid buttons work, and a re-submit sends
			// the old chain, without the user choosing again.
			mDepartmentParams.countyOrgId=mInfo.countyVolOrgId;
			mDepartmentParams.countyOrgName=mInfo.countyVolOrgName;
			mDepartmentParams.streetOrgId=mInfo.streetVolOrgId;
			mDepartmentParams.streetOrgName=mInfo.streetVolOrgName;
			mDepartmentParams.villageId=mInfo.villageVolOrgId;
			mDepartmentParams.villageName=mInfo.villageVolOrgName;
			mDepartmentParams.gridId=mInfo.gridVolOrgId;
			mDepartmentParams.gridName=mInfo.gridVolOrgName;

			// Status codes "0", "1" and "2" each get their own text; any other non-null value
			// hides the status view, and null leaves it as the layout sets it.
			String verification = mInfo.verification;
			if(verification != null){
				mVerificationStatuTv.setVisibility(View.VISIBLE);
				if (verification.equals("0")) {
					mVerificationStatuTv.setText("审批状态：未验证");
				}else if (verification.equals("1")) {
					mVerificationStatuTv.setText("审批状态：未通过");
				}else if (verification.equals("2")) {
					mVerificationStatuTv.setText("审批状态：已通过");
					// Only an approved registration gets the edit button, which unlocks the fields
					// and shows the submit button with a change label.
					addRightButton(new ActionBarHost.RightButton("编辑", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setTitle("志愿者注册信息编辑");
							mRegiste.setText("修改志愿者信息");
							hideSelectButton(true);
						}
					}));
				}else {
					mVerificationStatuTv.setVisibility(View.GONE);
				}
			}

		    // Matches each stored service type against the known types by id; for example, stored
		    // types with ids "3" and "7" whose names are A and B give selectedTypeId ["3","7"] and
		    // button text "A B ". Stored ids with no match are dropped.
		    mNameBuffer = new StringBuffer();
		    ArrayList<ServiceType> serviceTypes = Constants.SERVICE_TYPES;
		    if (serviceTypes != null && mInfo.volunteerServiceTypeList !=null && mInfo.volunteerServiceTypeList.size()!=0) {
		    	selectedTypeId = new ArrayList<String>();

		    	for (volunteerServiceType type : mInfo.volunteerServiceTypeList) {
		    		for(ServiceType serviceType : serviceTypes){
		    			if(serviceType.id.equals(type.serviceType)){
		    				selectedTypeId.add(serviceType.id);
		    				mNameBuffer.append(serviceType.name).append(" ");
		    			}
		    		}
		    	}
		    }
		    // Shown even when empty, for example when no stored type matched.
		    mServiceBtn.setText(mNameBuffer.toString());
		}
	}

	/**
	 * true makes every input editable and shows the submit button; false disables them and removes
	 * the submit button from layout.
	 */
	private void hideSelectButton(boolean type) {
		mRegisteWorkEdit.setEnabled(type);
		mWorkHintText.setEnabled(type);
		mRecordBtn.setEnabled(type);
		mPoliticeBtn.setEnabled(type);
		mJobBtn.setEnabled(type);
		mServiceBtn.setEnabled(type);
		mRegiste.setVisibility(type ? View.VISIBLE : View.GONE);
		mCountDownLocation.setEnabled(type);
		mCountDownCommunity.setEnabled(type);
		mCountDownGrid.setEnabled(type);
	}

	@Override
	protected void doOnClick(View v) {
		switch (v.getId()) {
		case R.id.registe:
			// Submission only happens after every required field passes.
			if(checkRegiste())
				postRegiste();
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
		case R.id.count_down_record:
			// The dialog's selection callback only writes the chosen text into the button; that
			// text is what checkRegiste checks and postRegiste sends.
			if(mRecordDialog != null){
				mRecordDialog.show();
			}else{
				mRecordDialog = DialogUtils.showSingleOptionDialog(this, getStudeRecord(), "请选择学历",
						new SingleOptionDialog.SingleOptionDialogListener() {

					@Override
					public void onSingleOptionItemSelected(String name, int position) {
						mRecordBtn.setText(name);
					}
				});
			}
			break;
		case R.id.count_down_politice:
			if(mPoliticeDialog != null){
				mPoliticeDialog.show();
			}else{
				mPoliticeDialog = DialogUtils.showSingleOptionDialog(this, getPiliticeRecord(), "请选择政治面貌",
						new SingleOptionDialog.SingleOptionDialogListener() {

					@Override
					public void onSingleOptionItemSelected(String name, int position) {
						mPoliticeBtn.setText(name);
					}
				});
			}
			break;
		case R.id.count_down_job:
			if(mJoinWorkDialog != null){
				mJoinWorkDialog.show();
			}else{
				mJoinWorkDialog = DialogUtils.showSingleOptionDialog(this, getJoinWork(), "请选择职业",
						new SingleOptionDialog.SingleOptionDialogListener() {

					@Override
					public void onSingleOptionItemSelected(String name, int position) {
						mJobBtn.setText(name);
					}
				});
			}
			break;
		case R.id.count_down_service:
			if(mServicrDialog != null){
				mServicrDialog.show();
			}else{
				mServicrDialog = DialogUtils.showMultiOptionDialog(this, mTypeTitleList, null,
						"请选择服务类别", new MultiOptionDialog.MultiOptionDialogListener() {
					@Override
					public void onMultiOptionItemSelected(
							List<Integer> selectedPositions,
							List<String> selectedItems) {
						// Rebuilt on every confirm, so earlier picks are replaced rather than
						// added to; positions index mTypeIdList, e.g. positions [0,2] yield the
						// ids at 0 and 2 and text "item0 item2 ".
						selectedTypeId = new ArrayList<String>();
						for(Integer position:selectedPositions){
							  String id = mTypeIdList.get(position);
							  selectedTypeId.add(id);
						}
						StringBuffer stringBuffer = new StringBuffer();
						for(String item : selectedItems){
							stringBuffer.append(item + " ");
						}
						mServiceBtn.setText(stringBuffer.toString());
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the county list; the chooser is opened with a null tag, which OnOrganizationSelect
	 * treats as a county pick. An empty list opens nothing and shows no message.
	 */
	private void showAreaDialog() {
		if(!NetworkUtils.isNetworkAvailable(this)){
			toastIfResumed(R.string.errcode_network_unavailable);
		}
		else
			API.getOpenCountyList(this, mDepartmentParams.cityOrgId, "",
				new SimpleResponseListener<OrganizationResponse>() {
					@Override
					public void onSuccess(OrganizationResponse response) {
						if (response.isSuccess()) {
							ArrayList<Organization> list = response.response
									.getModule();
							if (!CollectionUtils.isEmpty(list))
								showAreaChoiceDialog(list, null,
										mDepartmentParams.countyOrgId, true);
						} else
							toastIfResumed(response.getErrorMessage());
					}

					@Override
					public void onError(HError error) {
						super.onError(error);
						toastIfResumed(error.getErrorMsg());
					}
				});

	}

	/**
	 * Needs a street first; the street name is passed as the dialog tag so the pick is stored as a
	 * village.
	 */
	private void showVillage() {
		if(mDepartmentParams.streetOrgId == null)
			toastIfResumed("请选择所在地区");
		else{
		if (!NetworkUtils.isNetworkAvailable(this)) {
			toastIfResumed(R.string.errcode_network_unavailable);
		}
		else
			API.getOpenVillageList(this, mDepartmentParams.streetOrgId, "",
				new SimpleResponseListener<OrganizationResponse>() {
					@Override
					public void onSuccess(OrganizationResponse response) {
						if (response.isSuccess()) {
							ArrayList<Organization> list = response.response
									.getModule();
							if (!CollectionUtils.isEmpty(list))
								showChooseDialog(list,
										mDepartmentParams.streetOrgName,
										mDepartmentParams.villageId, false);
						} else
							toastIfResumed(response.getErrorMessage());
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
	 * Needs a village first; the village name is the tag, which matches neither county nor street
	 * name in OnOrganizationSelect and so lands in the grid branch. An empty list is reported with
	 * a toast, unlike the area and village lists.
	 */
	private void showGrid() {
		if(mDepartmentParams.villageId == null)
			toastIfResumed("请选择所在地区和社区");
		else if (!NetworkUtils.isNetworkAvailable(this)) {
			toastIfResumed(R.string.errcode_network_unavailable);
		}
		else
			API.getOpenGridList(this, mDepartmentParams.villageId, "",
				new SimpleResponseListener<OrganizationResponse>() {
					@Override
					public void onSuccess(OrganizationResponse response) {
						if (response.isSuccess()) {
							ArrayList<Organization> list = response.response
									.getModule();
							if (!CollectionUtils.isEmpty(list))
								showChooseDialog(list,
										mDepartmentParams.villageName,
										mDepartmentParams.gridId, false);
							else
								toastIfResumed("没有更多信息了");
						} else
							toastIfResumed(response.getErrorMessage());
					}

					@Override
					public void onError(HError error) {
						super.onError(error);
						toastIfResumed(error.getErrorMsg());
					}
				});

	}

	/**
	 * Area level uses the fuzzy-query chooser with the street flag set to true; each call replaces
	 * the previous dialog reference.
	 */
	private void showAreaChoiceDialog(ArrayList<Organization> list,
			Object tag, String selectId, boolean RefStreetDate) {
		mChooseOrganizationDialog = new ChooseOrgExtFuzzyQueryDialog(this, this);
		mChooseOrganizationDialog.isRefStreetDate(RefStreetDate);
		mChooseOrganizationDialog.showDialogWidthData(list, tag, selectId);

	}

	/**
	 * Village and grid levels use the plain chooser with the street flag set to false.
	 */
	private void showChooseDialog(ArrayList<Organization> list, Object tag,
			String selectId, boolean RefStreetDate) {
		mChooseOrganizationDialog = new ChooseOrganizationDialog(this, this);
		mChooseOrganizationDialog.isRefStreetDate(RefStreetDate);
		mChooseOrganizationDialog.showDialogWidthData(list, tag, selectId);
	}

	/**
	 * Sends the current chain, the work place text and the selected texts of the three option
	 * buttons plus selectedTypeId. Only a successful response with a true result refreshes the
	 * user; a non-success response shows nothing.
	 */
	private void postRegiste() {
		SRAPI.RegisetVolunteer(this, mDepartmentParams, mRegisteWorkEdit
				.getText().toString(), mRecordBtn.getText().toString(),
				mPoliticeBtn.getText().toString(), mJobBtn.getText().toString(),
				 selectedTypeId,
				new SimpleResponseListener<BooleanResponse>() {
					@Override
					public void onSuccess(BooleanResponse response) {
						if (response.isSuccess()) {
							Boolean result = response.response.getModule();
							if (result) {
								showToast("注册成功");
								updateUserInformation();
							} else
								showToast ("注册失败");
						}
					}

					@Override
					public void onError(HError error) {
						super.onError(error);
						showToast("请求失败");
					}
				});
	}

	/**
	 * Checks fields in order and stops at the first empty one, so at most one toast is shown; the
	 * service check looks at the button text, not at selectedTypeId.
	 */
	private boolean checkRegiste(){
		boolean connect=false;
		if(TextUtils.isEmpty(mRegisteWorkEdit.getText()))
			showToast("请完善现工作地");
		else if(TextUtils.isEmpty(mRecordBtn.getText()))
			showToast("请完善现学历");
		else if(TextUtils.isEmpty(mPoliticeBtn.getText()))
			showToast("请完善现政治面貌");
		else if(TextUtils.isEmpty(mJobBtn.getText()))
			showToast("请完善职业");
		else if(TextUtils.isEmpty(mServiceBtn.getText()))
			showToast("请完善服务类型");
		else
			connect = true;
		return connect;
	}

	/**
	 * Fixed option list built anew each call; only the first call matters because the dialog is
	 * then kept.
	 */
	private List<String> getPiliticeRecord(){
		ArrayList<String> RecordList = new ArrayList<String>();
		RecordList.add("中国共产党党员");
		RecordList.add("中国共产党预备党员");
		RecordList.add("中国共产主义青年团团员");
		RecordList.add("中国国民党革命委员会会员");
		RecordList.add("中国民主同盟盟员");
		RecordList.add("中国民主建国会会员");
		RecordList.add("中国民主促进会会员");
		RecordList.add("中国农工民主党党员");
		RecordList.add("中国致公党党员");
		RecordList.add("九三学社社员");
		RecordList.add("台湾民主自治同盟盟员");
		RecordList.add("无党派民主人士");
		RecordList.add("群众");
		RecordList.add("其他");

		return RecordList;
	}

	/**
	 * Education options, fixed order, shown in the single-option dialog for the record button.
	 */
	private ArrayList<String> getStudeRecord(){
		ArrayList<String> RecordList = new ArrayList<String>();
		RecordList.add("研究生教育");
		RecordList.add("大学本科/专科教育");
		RecordList.add("中等职业教育");
		RecordList.add("普通高级中学教育");
		RecordList.add("初级中学教育");
		RecordList.add("小学教育");
		RecordList.add("其他");

		return RecordList;
	}

	/**
	 * Occupation options, fixed order, shown in the single-option dialog for the job button.
	 */
	private List<String> getJoinWork(){
		ArrayList<String> RecordList = new ArrayList<String>();
		RecordList.add("国家机关、党群组织、企业、事业单位负责人");
		RecordList.add("专业技术人员");
		RecordList.add("办事人员和有关人员");
		RecordList.add("商业、服务业人员");
		RecordList.add("农、林、牧、渔、水利业生产人员");
		RecordList.add("生产、运输设备操作人员及有关人员");
		RecordList.add("军人");
		RecordList.add("不便分类的其他从业人员");

		return RecordList;
	}

	/**
	 * Reloads the user after a successful registration; when not logged in or offline it returns
	 * without a message and the screen stays open.
	 */
	private void updateUserInformation(){
		if(user.isLogin()) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				return;
			}
			// Captured so the response can be checked against the user who was logged in when the
			// request started.
			final String userId = user.getId();
			API.getUserById(null, userId, new SimpleResponseListener<UserResponse>() {

				@Override
				public void onSuccess(UserResponse response) {
					if (response.isSuccess()) {
						// Ignore the result if the logged-in user changed meanwhile
						if(user.isLogin() && userId.equals(user.getId())){
							UserBasicInfo info = response.response.getModule();
							if (info != null){
								// Keeps the current session id when the fetched info carries none,
								// so saving does not drop it.
								if(TextUtils.isEmpty(info.sid)){
									info.sid = user.getSid();
								}
								user.saveUser(info);
								finish();
							}else{
								// The screen closes on a null module too, after reporting the
								// failure.
								toastIfResumed("更新数据失败");
								finish();
							}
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
	}

	/**
	 * The tag decides the level: null is a county, a tag equal to the current county name is a
	 * street, one equal to the street name is a village, anything else a grid. Each pick clears
	 * every level below it, so the chain never mixes an old lower level with a new upper one; e.g.
	 * a new county clears street, village and grid.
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
		} else if(tag.equals(mDepartmentParams.streetOrgName)){
			mDepartmentParams.villageId = org.id;
			mDepartmentParams.villageName = org.orgName;
			mDepartmentParams.vollagedepartmentNO = org.departmentNo;

			mDepartmentParams.gridId = null;
			mDepartmentParams.gridName = null;
			mDepartmentParams.griddepartmentNo = null;
		}else{
			mDepartmentParams.gridId = org.id;
			mDepartmentParams.gridName = org.orgName;
			mDepartmentParams.griddepartmentNo = org.departmentNo;
		}
		// Each pick ends with a redraw from mDepartmentParams, so the button texts always follow
		// the chain.
		updateLocationView();
	}

	/**
	 * Rebuilds the three location texts from mDepartmentParams. Example: county "A", street "B",
	 * no village gives location "A/B" and blank community and grid texts; with a village "C" and
	 * no grid, community shows "C" and grid is blank.
	 */
	private void updateLocationView() {
		if (!TextUtils.isEmpty(mDepartmentParams.countyOrgName)){
			mCountDownLocation.setText(mDepartmentParams.countyOrgName);
			mCountDownCommunity.setText("请选择");
		}
		if (!TextUtils.isEmpty(mDepartmentParams.streetOrgName))
			mCountDownLocation.setText(mDepartmentParams.countyOrgName + "/" + mDepartmentParams.streetOrgName);
		if (!TextUtils.isEmpty(mDepartmentParams.villageName))
			mCountDownCommunity.setText(mDepartmentParams.villageName);
		else {
			mCountDownCommunity.setText("");
			mCountDownGrid.setText("");
		}
		if (!TextUtils.isEmpty(mDepartmentParams.gridName))
			mCountDownGrid.setText(mDepartmentParams.gridName);
		else
			mCountDownGrid.setText("");
	}
}
