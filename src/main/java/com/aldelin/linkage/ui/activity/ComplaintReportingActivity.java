/*
 * Collects a complaint form and submits it through a chain of network calls. Picker screens fill
 * region, department, problem attribute and content by posting events to the onEventMainThread
 * handlers. Submitting runs comment, which validates the fields and snapshots them; then
 * validateCode has the server check the SMS code; then postComplaint sends the form, and postFile
 * uploads any attachments keyed by the form id. The snapshot in mstrContent and the isScuess flag
 * let an unchanged resubmission skip reposting and only retry the upload. Each request URL ends
 * with the sb suffix, which getMpaKey rebuilds just before the request.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.JsonRequest;
import com.aldelin.linkage.eventbus.EventComplaintContent;
import com.aldelin.linkage.eventbus.EventComplaintDept;
import com.aldelin.linkage.eventbus.EventComplaintProblemAttribute;
import com.aldelin.linkage.eventbus.EventComplaintSelectArea;
import com.aldelin.linkage.network.RequestNetUtils;
import com.aldelin.linkage.network.ResponseMessage;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.IMEUtils;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.CountDownButton;
import com.aldelin.linkage.widget.ProgressDialog;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 网络问政——问题投诉
 */
public class ComplaintReportingActivity extends ActionBarActivity implements View.OnClickListener, TextWatcher, View.OnTouchListener {

    private EditText
            etTitle, etName,
            etPheone, etCode;
    private TextView tvRegionSelect, tvDepartment,
            tvProblemAttribute, tvContent;
    private CheckBox cbAgree;
    private CountDownButton cdButton;
    private ImageView ivTitleClose;
    private Button btnComment;
    /**
     * True when the fields read at submit time equal the snapshot taken at the previous validated
     * submit; set in comment and read in validateCode.
     */
    private boolean result;
    /**
     * Query suffix appended to API URLs. afterTextChanged also overwrites it with the phone text,
     * so getMpaKey must rebuild it immediately before each request.
     */
    private StringBuilder sb;

    /**
     * 是否匿名
     */
    private String isAnonymous = "0";
    /**
     * 记录输入的
     */
    private String[] mstrContent = new String[9];
    /**
     * mFromId is the "PA"-prefixed millisecond form id; mAreaCode is passed to the department
     * picker; mCountyId and mDeptCodeInId are sent as county_id and unit_id.
     */
    private String mFromId, mAreaCode, mCityName, mAreaName, mPbNameOne, mPbNameTwo, mDeptName, mCountyId, mContent, phoneNum;
    /**
     * infoCode is read from the complaint response and passed to the success screen.
     */
    private String infoCode, title, content, regionSelect, department, problemAttribute, name, code, mDeptCodeInId;
    /**
     * Attachments delivered by the content event; postFile uploads them only when the list is
     * non-empty.
     */
    private List<File> fileList;
    private ArrayList<String> mAttachList;
    /**
     * 保存输入的姓名
     */
    private SharedPreferences mSharepreferences;
    /**
     * 判断上传是否成功
     */
    private String isScuess = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "name" preferences file must be opened before initView, because the checkbox
        // listener and afterTextChanged read and write it.
        mSharepreferences = getSharedPreferences("name", Context.MODE_PRIVATE);
        setContentView(R.layout.activity_complaint_reporting_submit);
        resolveInputForAdjustResize();
        initActionBar();
        setTitle(R.string.complaint_reporting);
        initView();
    }

    private void initActionBar() {
        // Right-hand query button: it empties the form and focus, then opens the phone query
        // screen.
        ActionBarHost.RightButton rightButton = new ActionBarHost.RightButton(getString(R.string.btn_query), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearValue();
                loseFocus();
                startActivity(new Intent(ComplaintReportingActivity.this, ComplaintQueryPhoneActivity.class));
            }
        });
        mActionBarHost.addRightButton(rightButton);
    }

    /**
     * 初始化视图
     */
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
        // The title gets a touch listener so the scrolling parent does not steal its gestures; see
        // onTouch.
        etTitle.setOnTouchListener(this);
        ivTitleClose.setOnClickListener(this);
        // The phone field is prefilled with the signed-in user's mobile, and clearValue restores
        // it.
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
        // One watcher serves both fields; afterTextChanged updates the code button and saves the
        // name.
        etPheone.addTextChangedListener(this);
        etName.addTextChangedListener(this);
        cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked means anonymous: the flag becomes "1" and the name field shows the
                // anonymous label, greyed and not focusable. That label is what comment submits as
                // the name, and afterTextChanged never saves it.
                if (isChecked) {
                    isAnonymous = "1";
                    etName.setText(R.string.complaint_reporting_anonymous);
                    etName.setTextColor(getResources().getColor(R.color.text_color_third));
                    etName.setFocusable(false);
                    etName.setFocusableInTouchMode(false);
                } else {
                    // Unchecked restores editing and refills the name from the last value
                    // afterTextChanged saved, with the cursor placed at its end.
                    isAnonymous = "0";
                    etName.setTextColor(getResources().getColor(R.color.text_color_primary));
                    etName.setFocusableInTouchMode(true);
                    etName.setFocusable(true);
                    etName.requestFocus();
                    etName.setCursorVisible(false);
                    name = mSharepreferences.getString("name", "");
                    if (!StringUtils.isEmpty(name)) {
                        etName.setText(name);
                        etName.setSelection(name.length());
                    } else {
                        etName.setText("");
                    }
                }
            }
        });
    }

    @Override
    public void doOnClick(View v) {
        // Picker entries call loseFocus before leaving, so no text field keeps focus or the
        // keyboard. Their results come back later through the event handlers, not as return
        // values.
        switch (v.getId()) {
            case R.id.et_complaint_reporting_title:
                //添加标题
                haveFocus(etTitle);
                break;
            case R.id.iv_title_close:
                etTitle.setText("");
                ivTitleClose.setVisibility(View.GONE);
                break;
            case R.id.et_complaint_reporting_content:
                //添加问题内容
                loseFocus();
                AddComplaintContentsActivity.launch(this, mContent, mAttachList);
                break;
            case R.id.et_complaint_reporting_region_select:
                // 添加信访所在地区
                loseFocus();
                startActivity(new Intent(this, ComplaintSelectAreaActivity.class));
                break;
            case R.id.et_complaint_reporting_complaints_department:
                // 添加投诉部门
                loseFocus();
                // The department picker needs mAreaCode, so it is only opened once a region has
                // been chosen. The region text stands in for that check.
                if (StringUtils.isEmpty(tvRegionSelect.getText().toString().trim())) {
                    toastIfResumed(R.string.input_region_select);
                } else {
                    ComplaintDepartmentActivity.launch(this, mAreaCode);
                }
                break;
            case R.id.et_complaint_reporting_problem_attribute:
                // 添加问题属性
                loseFocus();
                startActivity(new Intent(this, ComplaintProblemAttributeActivity.class));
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
                // 请求验证码
                requestCode();
                break;
            case R.id.btn_comment:
                // 提交投诉
                comment();
                break;
            default:
                break;
        }
    }

    /**
     * 请求验证码
     */
    private void requestCode() {
        // Requires a non-empty phone of at least 11 characters and an available network, each
        // failure showing its own toast. On success the server is asked to send an SMS code and
        // the button counts down for 120 seconds.
        phoneNum = etPheone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            toastIfResumed(R.string.login_empty_account);
        } else if (phoneNum.length() < 11) {
            toastIfResumed(R.string.login_error_account);
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else if (NetworkUtils.isNetworkAvailable(this)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("phone_num", phoneNum);
            // Builds sb as ";phone_num=<encoded phone>" for the GET URL below.
            getMpaKey(map);
            new RequestNetUtils(API.COMPLAINT__COOM_SENDMSG + sb.toString(), null, this, new RequestNetUtils.OnResponseListener() {
                @Override
                public void onSuccess(ResponseMessage response, int id) {
                    toastIfResumed(R.string.msm_request_code);
                    cdButton.startCountDown(120);
                }

                @Override
                public void onFailure(Exception e, int id) {
                    toastIfResumed(R.string.query_result_fail);
                }
            }).doGetNetWorkRequest();
        } else {
            toastIfResumed(getString(R.string.errcode_network_unavailable));
        }
    }

    /**
     * 获取信息上传
     */
    private void comment() {
        // This id is provisional; validateCode replaces it before any request uses it.
        mFromId = "PA" + System.currentTimeMillis();
        title = etTitle.getText().toString().trim();
        content = tvContent.getText().toString().trim();
        regionSelect = tvRegionSelect.getText().toString().trim();
        department = tvDepartment.getText().toString().trim();
        problemAttribute = tvProblemAttribute.getText().toString().trim();
        name = etName.getText().toString().trim();
        phoneNum = etPheone.getText().toString().trim();
        code = etCode.getText().toString().trim();
        //判断有没有修改内容
        if (!CollectionUtils.isEmpty(mstrContent)) {
            // On a first submit the snapshot slots are null, so title.equals(null) is false and
            // result becomes false. Short-circuiting means mstrContent[7] is only dereferenced
            // after earlier slots matched non-null values.
            if (title.equals(mstrContent[0]) && content.equals(mstrContent[1]) && regionSelect.equals(mstrContent[2])
                    && department.equals(mstrContent[3]) && problemAttribute.equals(mstrContent[4]) && name.equals(mstrContent[5])
                    && phoneNum.equals(mstrContent[6]) && mstrContent[7].equals(isAnonymous)) {
                result = true;
            } else {
                result = false;
            }
        }
        // Checks run in form order, and the first failing one shows its toast and stops. The phone
        // needs at least 11 characters and the code at least 6, so a 5-digit code is rejected
        // here.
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
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            // The snapshot is taken only after validation passes and before the server check. Slot
            // 8 is left for the form id set in validateCode.
            mstrContent[0] = title;
            mstrContent[1] = content;
            mstrContent[2] = regionSelect;
            mstrContent[3] = department;
            mstrContent[4] = problemAttribute;
            mstrContent[5] = name;
            mstrContent[6] = phoneNum;
            mstrContent[7] = isAnonymous;
            // 验证验证码: the server checks it
            validateCode();


        }
    }

    /**
     * 验证验证码
     */
    private void validateCode() {
        // Sends code and phone as a GET query, and a success callback means the server accepted
        // the code.
        if (NetworkUtils.isNetworkAvailable(this)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("code", code);
            map.put("phone_num", phoneNum);
            getMpaKey(map);
            new RequestNetUtils(API.COMPLAINT__VAIIDATE_CODE + sb.toString(), null, this, new RequestNetUtils.OnResponseListener() {
                @Override
                public void onSuccess(ResponseMessage response, int id) {
                    //判断是否重复提交
                    if (result && !StringUtils.isEmpty(isScuess)) {
                        if (!CollectionUtils.isEmpty(fileList)) {
                            mFromId = mstrContent[8];
                            postFile();
                        } else {
                            clearValue();
                            toastIfResumed(R.string.add_information_success);
                            ComplaintSubmitSuccessActivity.launch(ComplaintReportingActivity.this, infoCode);
                        }
                    } else {
                        // A changed or not yet posted form gets a fresh id, stored in slot 8 so a
                        // later unchanged retry can reuse it.
                        mFromId = "PA" + System.currentTimeMillis();
                        mstrContent[8] = mFromId;
                        postComplaint();
                    }
                }

                @Override
                public void onFailure(Exception e, int id) {
                    toastIfResumed(R.string.query_result_fail);
                }
            }).doGetNetWorkRequest();
        } else {
            toastIfResumed(getString(R.string.errcode_network_unavailable));
        }
    }

    /**
     * 提交问题投诉信息
     */
    private void postComplaint() {
        // Form fields go into the URL query via getMpaKey. advice, type, is_public, sswz and ly
        // are fixed values sent as-is.
        HashMap<String, String> map = new HashMap<>();
        map.put("form_id", mFromId);
        map.put("advice", "0");
        map.put("type", "1");
        map.put("phone", phoneNum);
        map.put("title", title);
        map.put("name", name);
        map.put("content", content);
        map.put("county_id", mCountyId);
        map.put("unit_id", mDeptCodeInId);
        map.put("is_public", "1");
        map.put("sswz", "13");
        map.put("ly", "13");
        map.put("user_id", user.getId());
        getMpaKey(map);
        // POST with a null body, since all parameters travel in the URL suffix.
        new RequestNetUtils(API.COMPLAINT__COOM_CODE_ADD + sb.toString(), null, this, new RequestNetUtils.OnResponseListener() {
            @Override
            public void onSuccess(ResponseMessage response, int id) {
                ProgressDialog.dismissDialog();
                // The server's "data" member becomes the info code. Setting isScuess marks the
                // form as posted, so an unchanged retry skips this call.
                infoCode = response.getMemeberDataObject("data").getAsString();
                isScuess = "1";
                // Files go up only after the complaint exists, because postFile ties them to
                // mFromId through app_id.
                if (!CollectionUtils.isEmpty(fileList)) {
                    postFile();
                } else {
                    clearValue();
                    toastIfResumed(R.string.add_information_success);
                    ComplaintSubmitSuccessActivity.launch(ComplaintReportingActivity.this, infoCode);
                }
            }

            @Override
            public void onFailure(Exception e, int id) {
                // Clearing the flag makes the next submit post the complaint again rather than
                // treat it as done.
                isScuess = null;
                toastIfResumed(R.string.query_result_fail);
            }
        }).doPostNetWorkRequest();
    }

    /**
     * 发送图片到服务器
     */
    private void postFile() {
        // A local builder shadows the field. It yields ";app_id=<form id>", and unlike getMpaKey
        // the value is not passed through encodeValue.
        StringBuilder sb = new StringBuilder();
        sb.append(";");
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("app_id", mFromId);
        for (Map.Entry<String, String> entry : mapParams.entrySet()) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append(";");
        }
        // Drops the trailing separator, so one entry ends as ";app_id=PA…" with no final
        // semicolon.
        sb.deleteCharAt(sb.lastIndexOf(";"));
        new RequestNetUtils(API.COMPLAINT__LETTER_UPFILE + sb.toString(), null, this, new RequestNetUtils.OnResponseListener() {
            @Override
            public void onSuccess(ResponseMessage response, int id) {
                ProgressDialog.dismissDialog();
                clearValue();
                toastIfResumed(R.string.add_information_success);
                ComplaintSubmitSuccessActivity.launch(ComplaintReportingActivity.this, infoCode);
            }

            @Override
            public void onFailure(Exception e, int id) {
                // isScuess stays "1" and the snapshot is kept, so resubmitting the unchanged form
                // skips postComplaint and retries only this upload.
                ProgressDialog.dismissDialog();
                toastIfResumed(R.string.query_result_fail);
            }
        }).upLoadFileRequest("file", fileList);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        //根据手机号更新验证码按钮状态，并保存输入的姓名
        sb = new StringBuilder(etPheone.getText().toString().trim());
        // The code button is unselected only when the phone has at least 11 characters and no
        // countdown is running. For example, 10 digits, or 11 while counting down, leave it
        // selected.
        String s = etPheone.getText().toString().trim();
        if (!StringUtils.isEmpty(s) && s.length() >= 11 && !cdButton.isCountDown()) {
            cdButton.setSelected(false);
        } else {
            cdButton.setSelected(true);
        }
        // Runs on edits to either field. The typed name is stored unless it is the anonymous
        // label; commit writes synchronously.
        if (!etName.getText().toString().trim().equals(getString(R.string.complaint_reporting_anonymous))) {
            SharedPreferences.Editor editor = mSharepreferences.edit();
            editor.putString("name", etName.getText().toString().trim());
            editor.commit();
        }
    }

    @Subscribe
    public void onEventMainThread(EventComplaintSelectArea event) {
        mCityName = event.cityName;
        mAreaName = event.areaName;
        mAreaCode = event.areaCode;
        if (!StringUtils.isEmpty(mCityName) && !StringUtils.isEmpty(mAreaName)) {
            tvRegionSelect.setText(mCityName + mAreaName);
        } else {
            tvRegionSelect.setText(mCityName);
        }
    }

    @Subscribe
    public void onEventMainThread(EventComplaintContent event) {
        mContent = event.content;
        fileList = event.fileList;
        mAttachList = event.mAttachList;
        if (!StringUtils.isEmpty(mContent))
            tvContent.setText(mContent);
    }

    @Subscribe
    public void onEventMainThread(EventComplaintDept event) {
        mDeptName = event.deptName;
        mCountyId = event.countyId;
        mDeptCodeInId = event.deptCodeInId;
        if (!StringUtils.isEmpty(mDeptName))
            tvDepartment.setText(mDeptName);
    }

    @Subscribe
    public void onEventMainThread(final EventComplaintProblemAttribute event) {
        mPbNameOne = event.pbNameOne;
        mPbNameTwo = event.pbNameTwo;
        if (!StringUtils.isEmpty(mPbNameOne) && !StringUtils.isEmpty(mPbNameTwo)) {
            tvProblemAttribute.setText(mPbNameOne + mPbNameTwo);
        } else {
            tvProblemAttribute.setText(mPbNameOne);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProgressDialog.dismissDialog();
        SharedPreferences.Editor editor = mSharepreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Builds sb as ";k1=v1;k2=v2", with each value passed through JsonRequest.encodeValue. For
     * {code: X} it starts ";", appends "code=X;", then deletes that last ";", giving ";code=X".
     * With an empty map, only the leading ";" is deleted, leaving an empty suffix.
     */
    private void getMpaKey(Map<String, String> map) {
        sb = new StringBuilder();
        sb.append(";");
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> m = it.next();
            sb.append(m.getKey());
            sb.append("=");
            sb.append(JsonRequest.encodeValue(String.valueOf(m.getValue())));
            sb.append(";");
        }
        sb.deleteCharAt(sb.lastIndexOf(";"));
    }

    /**
     * 清空表单内容
     */
    private void clearValue() {
        // Resets fields, ids, the snapshot and isScuess, so the next submit counts as a new form.
        // Clearing etName fires afterTextChanged, which is why the preferences are wiped
        // afterwards.
        mAttachList = new ArrayList<String>();
        etTitle.setText("");
        tvContent.setText("");
        tvRegionSelect.setText("");
        tvDepartment.setText("");
        tvProblemAttribute.setText("");
        etName.setText("");
        etCode.setText("");
        etPheone.setText(user.getMobile());
        cdButton.resetCountDown();
        mFromId = null;
        mCountyId = null;
        mDeptCodeInId = null;
        mContent = null;
        mstrContent = new String[9];
        // Unchecking runs the checkbox listener if the box was checked, which makes the name
        // editable again before the stored name is cleared.
        cbAgree.setChecked(false);
        isScuess = null;
        SharedPreferences.Editor editor = mSharepreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 失去焦点
     */
    private void loseFocus() {
        // Fields become non-focusable so the keyboard cannot reappear on them. haveFocus restores
        // focusability when the user taps one.
        etTitle.clearFocus();
        etTitle.setFocusable(false);
        etName.setCursorVisible(false);
        etPheone.clearFocus();
        etPheone.setFocusable(false);
        etCode.clearFocus();
        etCode.setFocusable(false);
    }

    /**
     * 获取焦点
     */
    private void haveFocus(EditText view) {
        // The keyboard is shown first, then the field is made focusable again and given focus,
        // undoing loseFocus.
        IMEUtils.showSoftinput(view);
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
        view.requestFocus();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.et_complaint_reporting_title:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
        }
        return false;
    }
}
