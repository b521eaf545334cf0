/*
 * Drives a complaint form: the user types a title, picks content and attachments, region,
 * department and problem type on other screens that report back through EventBus events, then
 * enters name, phone and an SMS code. Submitting checks the fields in a fixed order, verifies the
 * SMS code with the server, posts the complaint, and, if files were attached, uploads them under
 * the same form id before opening the success screen. The fields sb, mstrContent and isScuess
 * carry state between these asynchronous steps. They let a resubmission with unchanged values skip
 * reposting the complaint and only retry the upload. A name typed while not anonymous is cached in
 * private SharedPreferences and restored when anonymity is unchecked.
 */
package com.lanletia.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.event.ComplaintContentEvent;
import com.lanletia.linkage.event.DepartmentEvent;
import com.lanletia.linkage.event.ProblemAttributeEvent;
import com.lanletia.linkage.event.AreaEvent;
import com.lanletia.linkage.util.ListUtils;
import com.lanletia.linkage.util.KeyboardUtils;
import com.lanletia.linkage.network.ResponseMessage;
import com.lanletia.linkage.network.HttpRequest;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.linkage.widget.CountDownButton;
import com.lanletia.linkage.widget.LoadingDialog;
import com.lanletia.mobilelibrary.util.NetworkUtils;
import com.lanletia.mobilelibrary.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

public class ComplaintReportingActivity extends ActionBarActivity implements
		TextWatcher, View.OnClickListener, View.OnTouchListener {
	/**
	 * Trimmed form values captured by comment() and read by the request methods; phoneNum is also
	 * set by requestCode().
	 */
	private String title, content, regionSelect, department, problemAttribute,
			name, phoneNum, code;
	private SharedPreferences mSharepreferences;
	private EditText etTitle, etName, etPheone, etCode;
	private TextView tvRegionSelect, tvDepartment, tvProblemAttribute, tvContent;
	private Button btnComment;
	/**
	 * Query suffix in the form ";key=value;key=value" appended to API URLs; afterTextChanged()
	 * also reassigns it, so getMpaKey() rebuilds it right before each request.
	 */
	private StringBuilder sb;
	private String mAreaName, mCityName;
	private CheckBox cbAgree;
	/**
	 * "1" while the anonymous checkbox is checked, "0" otherwise; compared against mstrContent[7].
	 */
	private String isAnonymous = "0";
	private CountDownButton cdButton;
	/**
	 * Slots 0 to 7 hold title, content, region, department, problem type, name, phone and
	 * isAnonymous as of the last submit that passed validation; slot 8 holds the form id used when
	 * the complaint was posted.
	 */
	private String[] mstrContent = new String[9];
	/**
	 * True when the values read by comment() equal the snapshot in mstrContent.
	 */
	private boolean result;// 判断编辑控件内容的改变
	private ImageView ivTitleClose;
	private String mAreaCode;
	private String mDeptCodeInId;
	private String mCountyId;
	/**
	 * Form id built as "PA" followed by the current epoch milliseconds; postComplaint() sends it
	 * as form_id and postFile() as app_id.
	 */
	private String mFromId;
	private String infoCode;
	private String mDeptName;
	private String mPbNameOne;
	private String mPbNameTwo;
	private String mContent;
	/**
	 * Files received with ComplaintContentEvent; a non-empty list makes submission end with
	 * postFile().
	 */
	private List<File> fileList;
	private ArrayList<String> mAttachList;
	/**
	 * Set to "1" once postComplaint() succeeds and reset to null on its failure or in
	 * clearValue().
	 */
	private String isScuess = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences file "name" only ever stores the key "name", the cached reporter name.
		mSharepreferences = getSharedPreferences("name", Context.MODE_PRIVATE);
		setContentView(R.layout.activity_complaint_reporting_submit);
		resolveInputForAdjustResize();// 当键盘弹起，activity也弹起。
		initActionBar();
		setTitle(R.string.complaint_reporting);
		initView();
		
	}

	private void initActionBar() {
		ActionBarHost.ActionBarButton btnQuery = new ActionBarHost.ActionBarButton(
				getString(R.string.btn_query), 0, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Resets the form and the cached name before leaving for the query screen.
						clearValue();
						loseFocus();



						startActivity(new Intent(ComplaintReportingActivity.this,
								ComplaintQueryPhoneActivity.class));
					}

				});
		mActionBarHost.addButton(btnQuery);
	}

	private void initView() {
		etTitle = (EditText) findViewById(R.id.et_complaint_reporting_title);
		tvContent = (TextView) findViewById(R.id.et_complaint_reporting_content);
		tvRegionSelect = (TextView) findViewById(R.id.et_complaint_reporting_region_select);
		tvDepartment = (TextView) findViewById(R.id.et_complaint_reporting_complaints_department);
		tvProblemAttribute = (TextView) findViewById(R.id.et_complaint_reporting_problem_attribute);
		etName = (EditText) findViewById(R.id.et_complaint_reporting_name);
		etPheone = (EditText) findViewById(R.id.et_complaint_reporting_pheone);
		etCode = (EditText) findViewById(R.id.registe_authcode);
		cbAgree = (CheckBox) findViewById(R.id.registe_agree);
		cdButton = (CountDownButton) findViewById(R.id.count_down_button);
		btnComment = (Button) findViewById(R.id.btn_comment);
		ivTitleClose = (ImageView) findViewById(R.id.iv_title_close);
		// Lets a long title scroll inside its own field instead of the parent scroll view; see
		// onTouch().
		etTitle.setOnTouchListener(this);
		ivTitleClose.setOnClickListener(this);
		// user comes from the base class; the phone field starts with that account's mobile
		// number.
		etPheone.setText(user.getMobile());
		cdButton.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		tvDepartment.setOnClickListener(this);
		tvContent.setOnClickListener(this);
		tvProblemAttribute.setOnClickListener(this);
		tvRegionSelect.setOnClickListener(this);
		etTitle.setOnClickListener(this);
		etName.setOnClickListener(this);
		etPheone.setOnClickListener(this);
		etCode.setOnClickListener(this);
		// Both watchers route to afterTextChanged(), which refreshes the code button and caches
		// the name.
		etPheone.addTextChangedListener(this);
		etName.addTextChangedListener(this);
		cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// When checked, the placeholder string becomes the name text, so comment()'s
				// empty-name check passes and that text is what gets submitted as name.
				if (isChecked) {
					isAnonymous = "1";

					etName.setText(R.string.complaint_reporting_anonymous);
					etName.setTextColor(getResources().getColor(
							R.color.text_color_third));
					etName.setFocusable(false);
					etName.setFocusableInTouchMode(false);

				} else {
					isAnonymous = "0";

					etName.setTextColor(getResources().getColor(
							R.color.text_color_primary));
					etName.setFocusableInTouchMode(true);
					etName.setFocusable(true);
					etName.requestFocus();
					// The cursor stays hidden until the name field is clicked, where doOnClick()
					// shows it.
					etName.setCursorVisible(false);
					// Restores the name cached by afterTextChanged() before anonymity was turned
					// on.
					name = mSharepreferences.getString("name", "");
					if (!StringUtils.isEmpty(name)) {
						etName.setText(name);
						etName.setSelection(name.length());// 显示设置光标位置
					} else {
						etName.setText("");
					}

				}

			}
		});

	}

	/**
	 * Routes clicks. Rows that open another screen call loseFocus() first, so the text fields stop
	 * holding focus; the text fields regain focus through haveFocus().
	 */
	@Override
	public void doOnClick(View v) {
		switch (v.getId()) {
		case R.id.et_complaint_reporting_title:
			haveFocus(etTitle);
			break;
		case R.id.iv_title_close:
			etTitle.setText("");
			ivTitleClose.setVisibility(View.GONE);
			break;
		case R.id.et_complaint_reporting_content:
			loseFocus();
			AddComplaintContentsActivity.launch(this, mContent,mAttachList);
			break;
		case R.id.et_complaint_reporting_region_select:
			loseFocus();
			startActivity(new Intent(ComplaintReportingActivity.this,
					ComplaintSelectAreaActivity.class));// 选择区域

			break;
		case R.id.et_complaint_reporting_complaints_department:
			loseFocus();
			// The department screen is opened with mAreaCode from AreaEvent, so a region must be
			// chosen first.
			if(StringUtils.isEmpty(tvRegionSelect.getText().toString().trim())){
				toastIfResumed(R.string.input_region_select);
			}else{
				ComplaintDepartmentActivity.launch(this,mAreaCode);
			

			}
			break;
		case R.id.et_complaint_reporting_problem_attribute:
			loseFocus();
			startActivity(new Intent(ComplaintReportingActivity.this,
					ComplaintProblemAttributeActivity.class));// 问题性质
			break;
		case R.id.et_complaint_reporting_name:
			etName.setCursorVisible(true);
			break;
		case R.id.et_complaint_reporting_pheone:
			haveFocus(etPheone);
			break;
		case R.id.registe_authcode:
			haveFocus(etCode);
			break;
		case R.id.count_down_button:
			requestCode();
			break;
		case R.id.btn_comment: // 先验证手机号和验证码
			comment();
			break;

		default:
			break;
		}

	}

	/**
	 * Requests an SMS code by GET to SEND_SMS_CODE with suffix ";phone_num=<number>". Input
	 * shorter than 11 characters, such as "1380013800", is rejected before any request.
	 */
	private void requestCode() {
		 phoneNum = etPheone.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			toastIfResumed(R.string.login_empty_account);
		} else if (phoneNum.length() < 11) {
			toastIfResumed(R.string.login_error_account);
		} else {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				toastIfResumed(R.string.errcode_network_unavailable);
			} else {
				if (NetworkUtils.isNetworkAvailable(this)) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("phone_num", phoneNum);
					getMpaKey(params);
					new HttpRequest(ApiClient.SEND_SMS_CODE + sb.toString(),
							null, ComplaintReportingActivity.this,
							new HttpRequest.ResponseListener() {

								@Override
								public void onSuccess(ResponseMessage message,
										int statusCode) {
									toastIfResumed(R.string.msm_request_code);
									
									// Starts a 120-second countdown; while it runs,
									// afterTextChanged() keeps the button in its selected state.
									cdButton.startCountDown(120);
								}

								@Override
								public void onFailure(Exception e, int statusCode) {
									toastIfResumed(R.string.query_result_fail);
								}

							}).get();
				} else {
					toastIfResumed(getString(R.string.errcode_network_unavailable));
				}
			}

		}
	}

	/**
	 * Makes a new form id, reads all fields and compares them to the last snapshot. It then checks
	 * the fields in order, toasting only the first problem, and with the network up stores the
	 * snapshot and verifies the code.
	 */
	private void comment() {
		mFromId = "PA"+System.currentTimeMillis();
		title = etTitle.getText().toString().trim();
		content = tvContent.getText().toString().trim();
		regionSelect = tvRegionSelect.getText().toString().trim();
		department = tvDepartment.getText().toString().trim();
		problemAttribute = tvProblemAttribute.getText().toString().trim();
		name = etName.getText().toString().trim();
		phoneNum = etPheone.getText().toString().trim();
		code = etCode.getText().toString().trim();

		if (!ListUtils.isEmpty(mstrContent)) {
			// After clearValue() every slot is null, so title.equals(null) is false, the chain
			// stops there and result becomes false.
			if (title.equals(mstrContent[0]) && content.equals(mstrContent[1])
					&& regionSelect.equals(mstrContent[2])
					&& department.equals(mstrContent[3])
					&& problemAttribute.equals(mstrContent[4])
					&& name.equals(mstrContent[5])
					&& phoneNum.equals(mstrContent[6])
					&& mstrContent[7].equals(isAnonymous)) {

				result = true;
			} else {
				result = false;
			}
		}
		if (TextUtils.isEmpty(title)) {
			toastIfResumed(R.string.input_title);
		} else if (TextUtils.isEmpty(content)) {
			toastIfResumed(R.string.input_content);
		} else if (TextUtils.isEmpty(regionSelect)) {
			toastIfResumed(R.string.input_region_select);
		} else if (TextUtils.isEmpty(department)) {
			toastIfResumed(R.string.input_department);
		} else if (TextUtils.isEmpty(problemAttribute)) {
			toastIfResumed(R.string.input_problem_attribute);
		} else if (TextUtils.isEmpty(name)) {
			toastIfResumed(R.string.input_name);
		} else if (TextUtils.isEmpty(phoneNum)) {
			toastIfResumed(R.string.login_empty_account);
		} else if (phoneNum.length() < 11) {
			toastIfResumed(R.string.login_error_account);
		} else if (TextUtils.isEmpty(code)) {
			toastIfResumed(R.string.msm_null_code);
		} else if (code.length() < 6) {
			toastIfResumed(R.string.msm_null_error_code);
		} else {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				toastIfResumed(R.string.errcode_network_unavailable);
			} else {
				// The snapshot is stored before the code is verified, so it is what the next
				// submit compares against.
				mstrContent[0] = title;
				mstrContent[1] = content;
				mstrContent[2] = regionSelect;
				mstrContent[3] = department;
				mstrContent[4] = problemAttribute;
				mstrContent[5] = name;
				mstrContent[6] = phoneNum;
				mstrContent[7] = isAnonymous;
				// the server checks the code
				validateCode();

			}
		}

	}

	/**
	 * Verifies code and phone by GET to VERIFY_SMS_CODE. On success it either reposts the
	 * complaint or only finishes a previously posted one.
	 */
	private void validateCode() {

		if (NetworkUtils.isNetworkAvailable(this)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("code", code);
			params.put("phone_num", phoneNum);
			getMpaKey(params);
			new HttpRequest(ApiClient.VERIFY_SMS_CODE + sb.toString(),
					null, ComplaintReportingActivity.this,
					new HttpRequest.ResponseListener() {

						@Override
						public void onSuccess(ResponseMessage message, int statusCode) {
							// Same values and an earlier successful post: nothing is reposted.
							// With files, the upload is retried under the form id kept in slot 8;
							// without files, the form is simply finished.
							if (result && !StringUtils.isEmpty(isScuess)){
								if(!ListUtils.isEmpty(fileList)){
									mFromId = mstrContent[8];
									postFile();
								}else{
									clearValue();
									toastIfResumed(R.string.add_information_success);
									ComplaintSubmitSuccessActivity.launch(
											ComplaintReportingActivity.this,
											infoCode);
									
								}
							}else{
								// Otherwise a fresh form id is made and kept in slot 8, so a later
								// upload retry uses the id this post was sent with.
								mFromId = "PA"+System.currentTimeMillis();
								mstrContent[8] = mFromId;
								 postComplaint();
							}
							
						}

						@Override
						public void onFailure(Exception e, int statusCode) {
							toastIfResumed(R.string.query_result_fail);
						}

					}).get();

		} else {
			toastIfResumed(getString(R.string.errcode_network_unavailable));
		}

	}

	/**
	 * POSTs the complaint with fixed advice, type, is_public, sswz and ly values; county_id and
	 * unit_id come from DepartmentEvent.
	 */
	private void postComplaint() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("form_id", mFromId);
		params.put("advice", "0");
		params.put("type", "1");
		params.put("phone", phoneNum);
		params.put("title", title);
		params.put("name", name);
		params.put("content", content);
		params.put("county_id", mCountyId);
		params.put("unit_id", mDeptCodeInId);
		params.put("is_public", "1");
		params.put("sswz", "13");
		params.put("ly", "13");
		params.put("user_id", user.getId());
		getMpaKey(params);
		// 信息提交
		new HttpRequest(ApiClient.SUBMIT_COMPLAINT + sb.toString(),
				null, ComplaintReportingActivity.this,
				new HttpRequest.ResponseListener() {

					@Override
					public void onSuccess(ResponseMessage message, int statusCode) {
						LoadingDialog.dismiss();
						// The data field is the info code shown by the success screen.
						infoCode = message.getField("data").getAsString();
						// Together with a matching snapshot, this lets the next submit skip
						// reposting.
						isScuess = "1";
						if(!ListUtils.isEmpty(fileList)){
							postFile();
						}else{
							
							clearValue();
							toastIfResumed(R.string.add_information_success);
							ComplaintSubmitSuccessActivity.launch(
									ComplaintReportingActivity.this,
									infoCode);
						}
					}

					@Override
					public void onFailure(Exception e, int statusCode) {
						// Cleared so the next submit posts the complaint again.
						isScuess = null;
						LoadingDialog.dismiss();
						toastIfResumed(R.string.query_result_fail);
					}

				}).post();
	}
	/**
	 * Uploads fileList as multipart part "file" to UPLOAD_FILE. The suffix is built like
	 * getMpaKey() but without URI encoding.
	 */
	private void postFile(){
		// 提交图片
		StringBuilder sb1 = new StringBuilder();
		sb1.append(";");
		Map<String, String> mBitParams = new HashMap<String, String>();
		mBitParams.put("app_id", mFromId);
		for (Map.Entry<String, String> entry : ((Set<Map.Entry<String, String>>) mBitParams
				.entrySet())) {
			sb1.append(entry.getKey());
			sb1.append("=");
			sb1.append(entry.getValue());
			sb1.append(";");
		}
		// Drops the trailing separator: ";app_id=PA123;" becomes ";app_id=PA123".
		sb1.deleteCharAt(sb1.lastIndexOf(";"));
		HttpRequest mHttpRequest = new HttpRequest(ApiClient.UPLOAD_FILE
				+ sb1.toString(), null, this,
				new HttpRequest.ResponseListener() {

					@Override
					public void onSuccess(ResponseMessage message, int statusCode) {
						LoadingDialog.dismiss();
						clearValue();
						toastIfResumed(R.string.add_information_success);
						ComplaintSubmitSuccessActivity.launch(
								ComplaintReportingActivity.this,
								infoCode);
					}

					@Override
					public void onFailure(Exception e, int statusCode) {
						LoadingDialog.dismiss();
						toastIfResumed(R.string.query_result_fail);
					}

				});

		mHttpRequest.upload("file", fileList);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {


	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {


	}

	/**
	 * Runs after edits to either the phone or the name field and reevaluates both.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		sb = new StringBuilder(etPheone.getText().toString().trim());
		// 当输入框内容为空或手机号吗输入不正确时，按钮无法点击。
		String phone = etPheone.getText().toString().trim();
		// Selected marks the code button as not usable. For example, "138" has 3 characters and
		// stays selected, as does any phone while the countdown runs.
		if (StringUtils.isEmpty(phone)||phone.length()<11||cdButton.isCountingDown()) {
			cdButton.setSelected(true);
		} else {//当手机号码输入正确且不在计时的时候才使button获得焦点
			cdButton.setSelected(false);
			
		}
		// The anonymous placeholder is never cached, so unchecking anonymity restores the last
		// real name.
		if (!etName.getText().toString().trim()
				.equals(getString(R.string.complaint_reporting_anonymous))) {
			// 当“匿名提交”复选框是没选的话就保存
			SharedPreferences.Editor editor = mSharepreferences.edit();
			editor.putString("name", etName.getText().toString().trim());
			editor.commit();
		}
	}
	/**
	 * Shows city and area joined; if either is empty, only the city is shown.
	 */
	@Subscribe
	public void onEventMainThread(AreaEvent event){
		mCityName = event.cityName;
		mAreaName = event.areaName;
		mAreaCode = event.areaCode;
		if(!StringUtils.isEmpty(mCityName)&&!StringUtils.isEmpty(mAreaName)){
			tvRegionSelect.setText(mCityName+mAreaName);	
		}else{
			tvRegionSelect.setText(mCityName);	
		}
	}
	/**
	 * fileList and mAttachList are always replaced, but the content text is only updated when
	 * non-empty.
	 */
	@Subscribe
	public void onEventMainThread(ComplaintContentEvent event){
		mContent = event.content;
		fileList = event.fileList;
		mAttachList=event.attachList;
		if(!StringUtils.isEmpty(mContent)){
			tvContent.setText(mContent);
		}
		
	}
	/**
	 * Keeps the ids that postComplaint() sends as county_id and unit_id.
	 */
	@Subscribe
	public void onEventMainThread(DepartmentEvent event){
		mDeptName = event.deptName;
		mCountyId = event.countyId;
		mDeptCodeInId = event.deptCodeInId;
		if(!StringUtils.isEmpty(mDeptName)){
			tvDepartment.setText(mDeptName);
		}
	
	}
	/**
	 * Shows both problem-type names joined, or the first alone if either is empty.
	 */
	@Subscribe
	public void onEventMainThread(ProblemAttributeEvent event){
		
		mPbNameOne = event.pbNameOne;
		mPbNameTwo = event.pbNameTwo;
		if(!StringUtils.isEmpty(mPbNameOne)&&!StringUtils.isEmpty(mPbNameTwo)){
			tvProblemAttribute.setText(mPbNameOne+mPbNameTwo);	

		}else{
			tvProblemAttribute.setText(mPbNameOne);	
		}
	}
	/**
	 * Dismisses any loading dialog and wipes the cached name, so it does not outlive this screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoadingDialog.dismiss();
		SharedPreferences.Editor editor = mSharepreferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Builds sb as ";key=value" pairs with URI-encoded values. For example
	 * {"phone_num":"13800138000"} gives ";phone_num=13800138000". Pair order follows HashMap
	 * iteration.
	 */
	private void getMpaKey(Map<String, String> params) {
		sb = new StringBuilder();
		sb.append(";");

		for (Map.Entry<String, String> entry : ((Set<Map.Entry<String, String>>) params
				.entrySet())) {
			sb.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()))
					.append(";");
		}
		sb.deleteCharAt(sb.lastIndexOf(";"));
	}
	/**
	 * Returns the form to its initial state after a finished submission or before the query
	 * screen. It also empties mstrContent and isScuess, so the next submit posts anew.
	 */
	private void clearValue(){

		mAttachList = new ArrayList<String>();
		etTitle.setText("");
		tvContent.setText("");
		tvRegionSelect.setText("");
		tvDepartment.setText("");
		tvProblemAttribute.setText("");
		etName.setText("");
		etCode.setText("");
		etPheone.setText(user.getMobile());
		cdButton.reset();
		mFromId = null;
		mCountyId = null;
		mDeptCodeInId = null;
		mContent = null;
		mstrContent = new String[9];
		cbAgree.setChecked(false);
		isScuess = null;
		

		SharedPreferences.Editor editor = mSharepreferences.edit();
		editor.clear();
		editor.commit();
	}
	/**
	 * 清空各输入框的焦点信息、设置不可获得焦点状态；结束数据输入。
	 */
	private void loseFocus() {
		etTitle.clearFocus();
		etTitle.setFocusable(false);
		etName.setCursorVisible(false);
		etPheone.clearFocus();
		etPheone.setFocusable(false);
		etCode.clearFocus();
		etCode.setFocusable(false);
	}
	/**
	 * 给输入框设置焦点、设置可获得焦点状态、弹出键盘
	 */
	private void haveFocus(EditText editText) {
		KeyboardUtils.showSoftInput(editText);
		editText.setFocusableInTouchMode(true);
		editText.setFocusable(true);
		editText.requestFocus();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.et_complaint_reporting_title:
			v.getParent().requestDisallowInterceptTouchEvent(true);//禁止scrollView的滑动事件
			switch (event.getAction()&MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				// Lets the parent intercept touches again once the finger lifts, so the page can
				// scroll.
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;

			default:
				break;
			}
			break;


		default:
			break;
		}
		// Returning false leaves the event to the EditText, so cursor placement and clicks still
		// work.
		return false;
	}

}
