/*
 * Shows a mediation notice form for one DisputeMediation record, passed in the data_extra intent
 * extra, and submits it through SRAPI.addMediateInform. If the record already carries a start time
 * or a type name, those fields are filled and disabled. Fields left unset open a date picker or a
 * type list fetched from the server on demand, and the mediation-time field always does. The
 * submit button checks that all five text fields are non-empty, then sends their displayed text
 * with the selected type id and name.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.aldelin.lib.dialog.DatePickerDialog;
import com.aldelin.lib.dialog.DialogUtils;
import com.aldelin.lib.dialog.SingleOptionDialog;
import com.aldelin.lib.util.DateUtils;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.DisputeMediation;
import com.aldelin.linkage.api.entity.PropertyDictResponse;
import com.aldelin.linkage.api.entity.PropertyDictSelect;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.CountDownButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DisputeNotifyActivity extends ActionBarActivity {
    private CountDownButton mReserveTime;
    private CountDownButton mMediatorTime;
    private CountDownButton mMediatorType;
    private EditText mFailReason;
    private EditText mAddress;

    /**
     * Reserve date taken from the record or picked by the user; it is also the initial date of the
     * reserve picker.
     */
    private Date mReserveDate;
    private DatePickerDialog mReserveDialog;

    private Date mMediatorDate;
    private DatePickerDialog mMediatorTimeDialog;

    /**
     * Display names kept parallel to mDictListType by index, so a picked position selects the
     * matching dictionary entry.
     */
    private List<String> mDictListTitle;
    private List<PropertyDictSelect> mDictListType;

    private DisputeMediation mMediation;
    /**
     * Type id and name sent on submit; they start from the record and are replaced by a picker
     * choice.
     */
    private String mCurrSelectId;
    private String mCurrSelectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispute_notify);
        mMediation = (DisputeMediation) getIntent().getSerializableExtra("data_extra");
        if (mMediation != null) {
            if (mMediation.startTime != null) {
                // startTime is read as a string of epoch milliseconds. A non-numeric value makes
                // Long.valueOf throw NumberFormatException.
                Long time = Long.valueOf(mMediation.startTime);
                mReserveDate = new Date(time);
            }
            mCurrSelectId = mMediation.majorTypeId;
            mCurrSelectName = mMediation.majorTypeName;
        }
        // initView must run after the record fields are read, because it uses mReserveDate and
        // mCurrSelectName to decide which fields are locked.
        initView();
        addRightButton(new ActionBarHost.RightButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpData();
            }
        }));
    }

    private void initDictListData() {
        // Fetches the type dictionary; on success it caches both lists and opens the picker. On
        // failure nothing is cached, so the next tap on the type field retries the fetch.
        SRAPI.findPropertyDictList(this, new SimpleResponseListener<PropertyDictResponse>() {

            @Override
            public void onSuccess(PropertyDictResponse response) {
                if (response.isSuccess()) {
                    mDictListType = response.response.getModule();
                    mDictListTitle = new ArrayList<String>();
                    for (PropertyDictSelect propertyDictSelect : mDictListType) {
                        mDictListTitle.add(propertyDictSelect.getDisplayName());
                    }
                    showMediationType();
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }

        });
    }

    private void initView() {
        setTitle("矛盾调解告知书");
        mReserveTime = (CountDownButton) findViewById(R.id.count_down_reserveTime);
        mMediatorTime = (CountDownButton) findViewById(R.id.count_down_mediatorTime);
        mMediatorType = (CountDownButton) findViewById(R.id.count_down_mediatorType);
        mFailReason = (EditText) findViewById(R.id.edit_failReason);
        mAddress = (EditText) findViewById(R.id.edit_address);

        if (mReserveDate != null) {
            // A prefilled time is shown through getYMDHMSFormatDateTime and cannot be changed;
            // only fields left unset get a click listener.
            mReserveTime.setText(DateUtils.getYMDHMSFormatDateTime(mReserveDate));
            mReserveTime.setEnabled(false);
        } else {
            mReserveTime.setOnClickListener(this);
        }
        if (mCurrSelectName != null) {
            mMediatorType.setText(mCurrSelectName);
            mMediatorType.setEnabled(false);
        } else {
            mMediatorType.setOnClickListener(this);
        }
        // The mediation time is never prefilled, so it is always selectable.
        mMediatorTime.setOnClickListener(this);
    }

    @Override
    protected void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.count_down_reserveTime:
                // The dialog is built on the first tap and kept; later taps call show() on that
                // same dialog.
                if (mReserveDialog == null) {
                    mReserveDialog = DialogUtils.showDatePickerDialog(this, 2, mReserveDate, new DatePickerDialog.DatePickerListener() {

                        @Override
                        public void onDatePickResult(String dateStr, String dateLunar, String timeStr, Date date) {
                            mReserveDate = date;
                            mReserveTime.setText(dateStr + " " + timeStr);
                        }
                    });
                    // Flagged with setNotAllowAfterToday(true) once created; the mediation-time
                    // picker below gets no such flag and starts from the current date.
                    mReserveDialog.setNotAllowAfterToday(true);
                } else {
                    mReserveDialog.show();
                }
                break;
            case R.id.count_down_mediatorTime:
                if (mMediatorTimeDialog == null) {
                    mMediatorTimeDialog = DialogUtils.showDatePickerDialog(this, 2, new Date(), new DatePickerDialog.DatePickerListener() {

                        @Override
                        public void onDatePickResult(String dateStr, String dateLunar, String timeStr, Date date) {
                            mMediatorDate = date;
                            mMediatorTime.setText(dateStr + " " + timeStr);
                        }
                    });
                } else {
                    mMediatorTimeDialog.show();
                }
                break;

            case R.id.count_down_mediatorType:
                // The first tap starts the dictionary fetch, which opens the picker itself when
                // the response arrives; later taps reuse the cached list.
                if (mDictListType == null) {
                    initDictListData();
                } else {
                    showMediationType();
                }
                break;
        }
    }

    private void showMediationType() {
        // The title list is null only when no fetch has succeeded, and then a failure toast is
        // shown instead of the dialog.
        if (mDictListTitle != null) {
            DialogUtils.showSingleOptionDialog(this, mDictListTitle, "请选择类型", new SingleOptionDialog.SingleOptionDialogListener() {
                @Override
                public void onSingleOptionItemSelected(String value, int position) {
                    mCurrSelectId = mDictListType.get(position).getId();
                    mCurrSelectName = mDictListType.get(position).getName();
                    mMediatorType.setText(value);
                }
            });

        } else {
            toastIfResumed("请求失败");
        }
    }

    private void UpData() {
        // Values are read from the displayed text, so both times are sent as formatted strings
        // rather than from the Date fields.
        String startTime = mReserveTime.getText().toString();
        String planTime = mMediatorTime.getText().toString();
        String majorTypeName = mMediatorType.getText().toString();
        String Id = mMediation.getId();
        String disputeResult = mFailReason.getText().toString();
        String disputeAddress = mAddress.getText().toString();
        // Checks run in form order and stop at the first empty field with a matching prompt, so
        // each tap shows at most one toast.
        if (TextUtils.isEmpty(startTime)) {
            toastIfResumed("请选择预约时间");
            return;
        }
        if (TextUtils.isEmpty(planTime)) {
            toastIfResumed("请选择调解时间");
            return;
        }
        if (TextUtils.isEmpty(majorTypeName)) {
            toastIfResumed("请选择纠纷类型");
            return;
        }
        if (TextUtils.isEmpty(disputeResult)) {
            toastIfResumed("请填写调解不成功原因");
            return;
        }
        if (TextUtils.isEmpty(disputeAddress)) {
            toastIfResumed("请填写诉讼地址");
            return;
        }
        SRAPI.addMediateInform(this, Id, startTime, planTime, mCurrSelectId, mCurrSelectName, disputeResult, disputeAddress, new SimpleResponseListener<BooleanResponse>() {

            @Override
            public void onSuccess(BooleanResponse booleanResponse) {
                if (booleanResponse.isSuccess()) {
                    // Submission counts as successful only when the response succeeds and its
                    // module value is true; only then does the screen close.
                    if (booleanResponse.response.getModule()) {
                        toastIfResumed("提交成功");
                        finish();// 调用finish表示当前界面销毁跳转回原来界面
                    } else {
                        toastIfResumed("提交失败");
                    }
                } else {
                    toastIfResumed(booleanResponse.getErrorMessage());
                }
            }
        });

    }
}
