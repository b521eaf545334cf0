/*
 * Shows a form dialog for creating a volunteer activity and submits it to the server. The contact
 * fields are prefilled from the app's current user. Date pickers fill the recruitment and activity
 * ranges, and a single-choice list sets the service type. The four time TextViews and their Date
 * fields share state: each picker is bounded by dates already chosen, so recruitment start comes
 * before recruitment end, both come before the activity times, and activity start comes before
 * activity end. Save validates the fields, postSave sends them through SRAPI.addVolunteer, and on
 * a confirmed success the optional DialogDissListener is notified before the dialog closes.
 */
package com.aldelin.linkage.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.animation.BounceEnter.BounceBottomEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.aldelin.lib.dialog.DatePickerDialog;
import com.aldelin.lib.dialog.DialogUtils;
import com.aldelin.lib.dialog.SingleOptionDialog;
import com.aldelin.linkage.App;
import com.aldelin.linkage.Constants;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.ServiceType;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.api.HError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * All six clickable views share this one listener, and onClick tells them apart by view id.
 */
public class NewAddVolunteerDialogFragment extends DialogFragment implements View.OnClickListener {


    private User mUser;
    private EditText mPeopleEdit;
    private EditText mPhoneEdit;
    private TextView mAddTimeStartEdit;
    private DatePickerDialog mAddTimeStartDialog;
    /**
     * Stays null until the position-0 picker returns; the end, activity-start and activity-end
     * pickers all refuse to open while it is null.
     */
    private Date mAddTimeStartDate;
    private TextView mAddTimeEndEdit;
    private Date mAddTimeEndDate;
    private DatePickerDialog mAddTimeEndDialog;
    private TextView mActivityTimeStartEdit;
    private Date mActivityTimeStartDate;
    private DatePickerDialog mActivityTimeStartDialog;
    private TextView mActivityTimeEndEdit;
    private Date mActivityTimeEndDate;
    private DatePickerDialog mActivityTimeEndDialog;
    private EditText mLocationEdit;
    private EditText mContentEdit;
    private EditText mRequestEdit;
    private EditText mPeopleNumberEdit;
    private TextView mServiceTypeText;
    private Button mSaveBtn;
    /**
     * Parallel lists filled together in onCreate, so index i of the titles matches index i of the
     * ids; showServiceTypeDialog relies on this to map a picked position back to an id.
     */
    private ArrayList<String> mTypeTitleList = new ArrayList<>();
    private ArrayList<String> mTypeIdList = new ArrayList<>();
    /**
     * Stays null until a type is picked; Save checks the displayed type text rather than this
     * field.
     */
    private String selectedTypeId;
    private DialogDissListener mDissListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 收集服务类别（排除“全部”）
        if (Constants.SERVICE_TYPES_REGISTER!=null) {
            for (ServiceType serviceType:Constants.SERVICE_TYPES_REGISTER) {
                // Skipping the "全部" entry keeps it out of both lists at once, so their indexes
                // stay aligned.
                if (!"全部".equals(serviceType.name)) {
                    mTypeTitleList.add(serviceType.name);
                    mTypeIdList.add(serviceType.id);
                }
            }
        }
    }

    public static NewAddVolunteerDialogFragment newInstance(Bundle arg) {
        NewAddVolunteerDialogFragment fragment = new NewAddVolunteerDialogFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // mUser is read here and used later by initView; if it is null, the people and phone
        // fields start empty.
        mUser = App.getApplication().getUser_2();
        /*** 使用自定义的Dialog ** */
        Dialog dialog = new Dialog(getActivity(),R.style.add_dialog);
        // 设置Content前设定
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题提示
        // DialogFragment later sets the view returned by onCreateView as this dialog's content,
        // replacing this inflation, so the fields and listeners below refer to that second view.
        dialog.setContentView(R.layout.dialog_add_volunteer);
        dialog.setCanceledOnTouchOutside(true); // 外部点击取消
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_grade_animstyle);//动画
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;// 居中
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The window takes a fraction of the screen: for a 1080x1920 display this gives 1026 px
        // wide and 1440 px high.
        wlp.width = (int) (dm.widthPixels * 0.95); //设置宽度
        wlp.height = (int) (dm.heightPixels * 0.75); //设置高度
        window.setAttributes(wlp);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_volunteer, null);
        mPeopleEdit = (EditText)view.findViewById(R.id.edit_people);
        mPhoneEdit = (EditText)view.findViewById(R.id.edit_phone);
        mAddTimeStartEdit = (TextView)view.findViewById(R.id.add_time_start);
        mAddTimeEndEdit = (TextView)view.findViewById(R.id.add_time_end);
        mActivityTimeStartEdit = (TextView)view.findViewById(R.id.activity_time_start);
        mActivityTimeEndEdit = (TextView)view.findViewById(R.id.activity_time_end);
        mLocationEdit = (EditText)view.findViewById(R.id.edit_location);
        mContentEdit = (EditText)view.findViewById(R.id.edit_content);
        mRequestEdit = (EditText)view.findViewById(R.id.edit_requirt);
        mPeopleNumberEdit = (EditText)view.findViewById(R.id.edit_people_number);
        mServiceTypeText = (TextView)view.findViewById(R.id.edit_service_type);
        mSaveBtn = (Button)view.findViewById(R.id.button_save);
        // Listeners are attached before the user fields are prefilled; both need every
        // findViewById above to have run first.
        initListent();
        initView();
        return view;
    }

    private void initView() {
        if (mUser!=null) {
            mPeopleEdit.setText(mUser.getName());
            mPhoneEdit.setText(mUser.getMobile());
        }
    }

    private void initListent() {
        mAddTimeStartEdit.setOnClickListener(this);
        mAddTimeEndEdit.setOnClickListener(this);
        mActivityTimeStartEdit.setOnClickListener(this);
        mActivityTimeEndEdit.setOnClickListener(this);
        mServiceTypeText.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_time_start:
                // Positions 0 to 3 passed to initDatePicker stand for recruitment start,
                // recruitment end, activity start and activity end.
                mAddTimeStartDialog = initDatePicker(0);
                break;
            case R.id.add_time_end:
                //先选择招募开始时间
                if (mAddTimeStartDate==null) {
                    ToastUtil.toast(getContext(),"请选择招募开始时间");
                } else {
                    mAddTimeEndDialog = initDatePicker(1);
                }
                break;
            case R.id.edit_service_type:
                showServiceTypeDialog();
                break;
            case R.id.activity_time_start:
                //先选择招募时间
                if (mAddTimeStartDate==null||mAddTimeEndDate==null) {
                    ToastUtil.toast(getContext(),"请先选择招募时间");
                } else {
                    mActivityTimeStartDialog = initDatePicker(2);
                }
                break;
            case R.id.activity_time_end:
                //先选择招募时间
                if (mAddTimeStartDate==null||mAddTimeEndDate==null) {
                    ToastUtil.toast(getContext(),"请先选择招募时间");
                } else {
                    // Activity end needs activity start, which its picker uses as the earliest
                    // allowed date.
                    if (mActivityTimeStartDate==null){
                        ToastUtil.toast(getContext(),"请选择活动开始时间");
                    } else {
                        mActivityTimeEndDialog = initDatePicker(3);
                    }
                }
                break;
            case R.id.button_save:
                //校验后保存
                Save();
                break;
        }
    }

    private void showServiceTypeDialog() {
        DialogUtils.showSingleOptionDialog(getContext(), mTypeTitleList, "请选择服务类别", new SingleOptionDialog.SingleOptionDialogListener() {
            @Override
            public void onSingleOptionItemSelected(String name, int position) {
                mServiceTypeText.setText(name);
                // The index from the dialog is used directly in the id list, which holds as long
                // as the two lists stay parallel.
                selectedTypeId = mTypeIdList.get(position);
            }
        });
    }

    private void Save() {
        // The checks run in order and only the first failing one shows a toast; postSave runs only
        // when all of them pass.
        if (TextUtils.isEmpty(mAddTimeStartEdit.getText())||TextUtils.isEmpty(mAddTimeEndEdit.getText())) {
            ToastUtil.toast(getContext(),"请完善招募时间");
        } else if (TextUtils.isEmpty(mActivityTimeStartEdit.getText())||TextUtils.isEmpty(mActivityTimeEndEdit.getText())) {
            ToastUtil.toast(getContext(),"请完善活动时间");
        } else if (TextUtils.isEmpty(mLocationEdit.getText())) {
            ToastUtil.toast(getContext(),"请完善活动地址");
        } else if (TextUtils.isEmpty(mContentEdit.getText())) {
            ToastUtil.toast(getContext(),"请完善活动内容");
        } else if (TextUtils.isEmpty(mRequestEdit.getText())) {
            ToastUtil.toast(getContext(),"请完善活动要求");
        } else if (TextUtils.isEmpty(mPeopleNumberEdit.getText())) {
            ToastUtil.toast(getContext(),"请完善招募人数");
        } else if (Integer.valueOf(mPeopleNumberEdit.getText().toString())>30) {
            ToastUtil.toast(getContext(),"招募人数最多30人");
        } else if (TextUtils.isEmpty(mServiceTypeText.getText())) {
            ToastUtil.toast(getContext(),"请选择服务类型");
        } else {
            postSave();
        }
    }

    //调取接口
    private void postSave() {
        // Every value is sent as the text shown on screen, so the dates go in the picker's display
        // format, and the activity times also carry the time of day.
        String people = mPeopleEdit.getText().toString();
        String phone = mPhoneEdit.getText().toString();
        String AddTimeStartStr = mAddTimeStartEdit.getText().toString();
        String AddTimeEndStr = mAddTimeEndEdit.getText().toString();
        String ActivityTimeStartStr = mActivityTimeStartEdit.getText().toString();
        String ActivityTimeEndStr = mActivityTimeEndEdit.getText().toString();
        String locationStr = mLocationEdit.getText().toString();
        String contentStr = mContentEdit.getText().toString();
        String RequestStr = mRequestEdit.getText().toString();
        String PeopleNumberStr = mPeopleNumberEdit.getText().toString();
        SRAPI.addVolunteer(getActivity(), people, phone, AddTimeStartStr, AddTimeEndStr, ActivityTimeStartStr, ActivityTimeEndStr, locationStr, contentStr, RequestStr, PeopleNumberStr, selectedTypeId, new SimpleResponseListener<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse response) {
                // Success has two levels: isSuccess covers the response as a whole, and the module
                // flag carries whether the activity was actually created.
                if (response.isSuccess()) {
                    Boolean module = response.response.getModule();
                    if (module) {
                        ToastUtil.toast(getContext(),"新增志愿活动成功");
                        // The listener is told before dismiss so the host can react, for example
                        // by refreshing a list, while the fragment is still attached.
                        if (mDissListener!=null) {
                            mDissListener.onDialogDiss();
                        }
                        dismiss();
                    } else {
                        ToastUtil.toast(getContext(),"新增志愿活动失败");
                    }
                } else {
                    ToastUtil.toast(getContext(),response.getErrorMessage());
                }
            }

            @Override
            public void onError(HError error) {
                // The parent handler runs first, then the error text is shown to the user.
                super.onError(error);
                ToastUtil.toast(getContext(),error.getErrorMsg());
            }
        });

    }

    /**
     * Builds, shows and wires a picker for one of the four time fields; the position chooses the
     * pick mode, the date bounds, the preselected date and which text and Date field receive the
     * result.
     */
    private DatePickerDialog initDatePicker(final int EditTimePostion) {
        final DatePickerDialog dialog = new DatePickerDialog(getContext());
        // 招募时间只选日期，活动时间还需选择时刻
        if (EditTimePostion == 0 || EditTimePostion == 1) {
            // Pick type 1 is used for the recruitment dates and type 2 for the activity times, in
            // line with the comment above.
            dialog.setPickType(1);
        } else {
            dialog.setPickType(2);
        }
        dialog.cornerRadius(5)
                .widthScale(0.9f)
                .heightScale(0.65f)
                .showAnim(new BounceBottomEnter(),700)
                .dismissAnim(new SlideBottomExit(),300);
        if (EditTimePostion == 0) {
            // Recruitment start can be no earlier than today and no later than the recruitment
            // end; a null end date is passed through as is.
            dialog.setNotAllowBeforeToday(true);
            dialog.setNotAllowAfterTargetDay(mAddTimeEndDate,false);
            dialog.show();
            // initData runs after show and preselects the date chosen before, if any, so reopening
            // a picker starts from the current value.
            dialog.initData(mAddTimeStartDate);
        } else if (EditTimePostion == 1) {
            // The earliest recruitment end is the day after the start: a start on the 10th allows
            // the 11th onward.
            dialog.setNotAllowBeforeTargetDay(getNextData(mAddTimeStartDate),true);
            dialog.show();
            dialog.initData(mAddTimeEndDate);
        } else if (EditTimePostion == 2) {
            dialog.setNotAllowAfterTargetDay(mActivityTimeEndDate,true);
            // Activity start must fall after the day following the recruitment end and not after
            // any activity end already chosen.
            dialog.setNotAllowBeforeTargetDay(getNextData(mAddTimeEndDate),true);
            dialog.show();
            dialog.initData(mActivityTimeStartDate);
        } else if (EditTimePostion == 3) {
            // Activity end is bounded below by the activity start, which onClick has already made
            // sure is set.
            dialog.setNotAllowBeforeTargetDay(mActivityTimeStartDate,true);
            dialog.show();
            dialog.initData(mActivityTimeEndDate);
        }
        // Each callback writes both the shown text and the matching Date field, and later pickers
        // read those Date fields as their bounds.
        dialog.setOnDatePickerListener(new DatePickerDialog.DatePickerListener() {
            @Override
            public void onDatePickResult(String dateGregorian, String dateLunar, String timeStr, Date date) {
                if (EditTimePostion == 0) {
                    mAddTimeStartEdit.setText(dateGregorian);
                    mAddTimeStartDate = date;
                }
                if (EditTimePostion == 1) {
                    mAddTimeEndEdit.setText(dateGregorian);
                    mAddTimeEndDate = date;
                }
                if (EditTimePostion == 2) {
                    mActivityTimeStartEdit.setText(dateGregorian + " " + timeStr);
                    mActivityTimeStartDate = date;
                }
                if (EditTimePostion == 3) {
                    mActivityTimeEndEdit.setText(dateGregorian + " " + timeStr);
                    mActivityTimeEndDate = date;
                }
            }
        });
        return dialog;
    }

    /**
     * Returns the date one day later, with null passed through. Calendar handles rollover, so 31
     * January becomes 1 February and 31 December moves into the next year.
     */
    private Date getNextData(Date date) {
        if (date == null) {
            return null;
        } else {
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, 1);
            return calendar.getTime();
        }

    }

    /**
     * Mirror of getNextData that moves one day back, for example 1 March to the last day of
     * February; null is passed through.
     */
    private Date getUpData(Date date) {
        if (date == null) {
            return null;
        } else {
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, -1);
            return calendar.getTime();
        }
    }

    /**
     * The listener set here fires only after a confirmed successful save; closing the dialog any
     * other way does not call it.
     */
    public void setDialogDissListener(DialogDissListener dissListener) {
        mDissListener = dissListener;
    }

    public interface DialogDissListener{
        void onDialogDiss();
    }

}
