/*
 * Presents a centered dialog where a volunteer states when and where they will serve, then sends
 * that intention to the server. The radio group picks a mode (weekly day, day of the month, or no
 * fixed day), and taps on the fields open pickers for the day, start and end times, service type
 * and area; each pick is stored in fields that checkJoinData validates and postSave sends. Option
 * pickers are built on first use and reused, while time pickers are rebuilt on every tap. Area
 * lists are fetched per level, and OnOrganizationSelect writes each pick into mDepartmentParams by
 * matching the tag against names already chosen.
 */
package com.aldelin.linkage.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.flyco.animation.BounceEnter.BounceBottomEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.aldelin.lib.dialog.DatePickerDialog;
import com.aldelin.lib.dialog.DialogUtils;
import com.aldelin.lib.dialog.SingleOptionDialog;
import com.aldelin.linkage.Constants;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.entity.ServiceType;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.OrganizationResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ChooseOrganizationDialog;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class JoinVolunteerDialogFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, ChooseOrganizationDialog.OnOrganizationSelected {
    private RadioGroup mTimeGroup;
    private TextView mDateStart;
    private TextView mTimeStart;
    private TextView mTimeEnd;
    private TextView mJoinCounty;
    private TextView mJoinType;
    private DatePickerDialog mTimeStartDialog;
    private DatePickerDialog mTimeEndDialog;
    private DatePickerDialog mDateStartDialog;
    private SingleOptionDialog mMountSingleDialog;
    private SingleOptionDialog mServicrDialog;
    private DatePickerDialog mDateEndDialog;
    private SingleOptionDialog mDateSingleDialog;
    private Button mSaveBtn;

    /**
     * Mode set by onCheckedChanged: 0 for weekly, 1 for monthly and 2 for no fixed day; it decides
     * which picker add_time_start opens and which stored day postSave sends.
     */
    private int mSelectRadioPostion = 0;
    /**
     * Weekly day as the code "1" to "7" from getParameByName, not the shown label.
     */
    private String mSelectDate;
    /**
     * Monthly day kept as the picked label itself, with no conversion.
     */
    private String mSelectMountDate;
    /**
     * Service type id, taken from mTypeIdList at the index the user picked.
     */
    private String selectedTypeId;

    /**
     * The picked start and end times each act as a bound for the other picker in initDatePicker;
     * both stay null until first picked.
     */
    private Date mTimeStartTime;
    private Date mTimeEndTime;

    /**
     * Collects the chosen county, street, village and grid ids, names and department numbers;
     * postSave sends only countyOrgId.
     */
    private AreaSpecialEntity mDepartmentParams = new AreaSpecialEntity();
    private ChooseOrganizationDialog mChooseOrganizationDialog;
    /**
     * Holds the chosen names joined with spaces for the area field; showAreaDialog replaces it
     * when the county list loads, and OnOrganizationSelect appends to it.
     */
    private StringBuffer mNameBuffer;


    /**
     * Parallel lists: index i in both comes from the same ServiceType, so a picker position maps
     * straight to its id.
     */
    private ArrayList<String> mTypeTitleList = new ArrayList<>();
    private ArrayList<String> mTypeIdList = new ArrayList<>();

    private RefrshListener mListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no service types the lists stay empty, so the type picker has nothing to show.
        if (Constants.SERVICE_TYPES != null) {
            for (ServiceType type : Constants.SERVICE_TYPES) {
                mTypeTitleList.add(type.name);
                mTypeIdList.add(type.id);
            }
        }
    }

    public static JoinVolunteerDialogFragment newInstance(Bundle arg) {
        JoinVolunteerDialogFragment fragment = new JoinVolunteerDialogFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The size is set from the activity's screen: on a 1080 by 1920 display the window becomes
        // 1026 by 1248 pixels (95 percent of the width, 65 percent of the height).
        Dialog dialog = new Dialog(getActivity(), R.style.add_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_join_volunteer);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_grade_animstyle);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        wlp.width = (int) (dm.widthPixels * 0.95);
        wlp.height = (int) (dm.heightPixels * 0.65);

        dialog.getWindow().setAttributes(wlp);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated here and fields are looked up before initView, because initView
        // registers listeners on them.
        View view = inflater.inflate(R.layout.dialog_join_volunteer, null);
        mTimeGroup = (RadioGroup) view.findViewById(R.id.group_time);
        mDateStart = (TextView) view.findViewById(R.id.add_time_start);
        mTimeStart = (TextView) view.findViewById(R.id.activity_time_start);
        mTimeEnd = (TextView) view.findViewById(R.id.activity_time_end);
        mJoinCounty = (TextView) view.findViewById(R.id.join_county);
        mJoinType = (TextView) view.findViewById(R.id.join_type);
        mSaveBtn = (Button) view.findViewById(R.id.button_save);
        initView();
        return view;
    }

    private void initView() {
        mTimeGroup.setOnCheckedChangeListener(this);
        mDateStart.setOnClickListener(this);
        mTimeStart.setOnClickListener(this);
        mTimeEnd.setOnClickListener(this);
        mJoinCounty.setOnClickListener(this);
        mJoinType.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //志愿者加入日期
            case R.id.add_time_start:

                // The day picker depends on the mode; in mode 2 a tap on this field does nothing.
                if (mSelectRadioPostion == 0) {
                    showSelectWeekDialog();
                } else if (mSelectRadioPostion == 1) {
                    showSelectMountDialog();
                }
                break;

            //开始时间
            case R.id.activity_time_start:
                // A new picker is built on each tap so it picks up the current bound: a start pick
                // is bounded by the stored end time, and the reverse for an end pick.
                mTimeStartDialog = initDatePicker(2);
                break;
            //结束时间
            case R.id.activity_time_end:
                mTimeEndDialog = initDatePicker(3);
                break;
            case R.id.button_save:
                // postSave runs only when every check passes; checkJoinData shows the reason
                // otherwise.
                if (checkJoinData())
                    postSave();
                break;
            case R.id.join_county:
                showAreaDialog();
                break;
            case R.id.join_type:
                // The picker is created once by the DialogUtils call and shown again on later
                // taps, so the list it shows is the one loaded in onCreate.
                if (mServicrDialog != null) {
                    mServicrDialog.show();
                } else {
                    mServicrDialog = DialogUtils.showSingleOptionDialog(getContext(), mTypeTitleList, "请选择服务类别", new SingleOptionDialog.SingleOptionDialogListener() {
                        @Override
                        public void onSingleOptionItemSelected(String name, int position) {
                            // The position indexes the id list, which lines up with mTypeTitleList
                            // as long as both were filled in the same loop.
                            selectedTypeId = mTypeIdList.get(position);
                            mJoinType.setText(name);
                        }
                    });
                }
                break;
        }
    }


    /*
    每月特定日期
     */
    private void showSelectMountDialog() {
        // Built on first use from the month string array, then reused; the label is stored as is
        // in mSelectMountDate.
        if (mMountSingleDialog != null) {
            mMountSingleDialog.show();
        } else {
            String[] array = getResources().getStringArray(R.array.mount);
            List<String> strings = Arrays.asList(array);
            mMountSingleDialog = DialogUtils.showSingleOptionDialog(getContext(), strings, "选择一月中的某日", new SingleOptionDialog.SingleOptionDialogListener() {
                @Override
                public void onSingleOptionItemSelected(String name, int position) {
                    mSelectMountDate = name;
                    mDateStart.setText(name);
                }
            });
        }

    }


    /*
每周特定日期选择
 */
    private void showSelectWeekDialog() {
        // Built on first use from the week string array; the label is shown, and its day code is
        // stored for the request.
        if (mDateSingleDialog != null) {
            mDateSingleDialog.show();
        } else {
            String[] array = getResources().getStringArray(R.array.week);
            List<String> strings = Arrays.asList(array);
            mDateSingleDialog = DialogUtils.showSingleOptionDialog(getContext(), strings, "选择一周中的某一天", new SingleOptionDialog.SingleOptionDialogListener() {
                @Override
                public void onSingleOptionItemSelected(String name, int position) {
                    mDateStart.setText(name);
                    mSelectDate = getParameByName(name);
                }
            });
        }
    }

    /**
     * Maps a weekday label to its code, Monday as "1" through Sunday as "7". Any other label, such
     * as one the array might hold but this switch lacks, falls to "1".
     */
    private String getParameByName(String name) {
        String s;
        switch (name) {
            case "星期一":
                s = "1";
                break;
            case "星期二":
                s = "2";
                break;
            case "星期三":
                s = "3";
                break;
            case "星期四":
                s = "4";
                break;
            case "星期五":
                s = "5";
                break;
            case "星期六":
                s = "6";
                break;
            case "星期天":
                s = "7";
                break;
            default:
                s = "1";
                break;
        }
        return s;
    }

    private void postSave() {
        // Mode 0 sends dateType 1 with the weekly code, and mode 1 sends 2 with the monthly label.
        // Mode 2 matches neither branch, so it sends dateType 1 and a null promiseDate.
        int dateType = 1;
        String promiseDate = null;
        if (mSelectRadioPostion == 0) {
            promiseDate = mSelectDate;
            dateType = 1;
        } else if (mSelectRadioPostion == 1) {
            promiseDate = mSelectMountDate;
            dateType = 2;
        }

        // The start and end are sent as the text shown in the fields, the dateMsg strings from the
        // picker, not the stored Date objects.
        SRAPI.addVolunteeRintention(getActivity(), selectedTypeId, dateType, promiseDate, mTimeStart.getText().toString(),
                mTimeEnd.getText().toString(), mDepartmentParams.countyOrgId, new SimpleResponseListener<BooleanResponse>() {
                    @Override
                    public void onSuccess(BooleanResponse response) {
                        // The listener is notified and the dialog dismissed only when the request
                        // succeeds and the module is true. A response that is not successful shows
                        // its error message.
                        if (response.isSuccess()) {
                            Boolean result = response.response.getModule();
                            if (result) {
                                ToastUtil.toast(getContext(), "新增意愿成功");
                                // The listener is told before dismiss so it can refresh while this
                                // fragment is still attached.
                                if (mListener != null) {
                                    mListener.onAddRefresh();
                                }
                                dismiss();
                            } else {
                                ToastUtil.toast(getContext(), "新增意愿失败");
                            }
                        } else {
                            ToastUtil.toast(getContext(), response.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(HError error) {
                        super.onError(error);
                        // A transport error shows a fixed message after the base listener handles
                        // it; the HError text is not shown.
                        ToastUtil.toast(getContext(), "请求错误");
                    }
                });
    }

    /**
     * The checks run in order and only the first failure is toasted. Position 2 skips both date
     * checks. Week mode checks the shown text, while month mode checks both the shown text and
     * the stored mSelectMountDate.
     */
    private boolean checkJoinData() {
        boolean flag = false;

        // The shown text is the gate here because onCheckedChanged clears it on every mode change,
        // while the stored day values are left as they were.
        if (mSelectRadioPostion == 0 && TextUtils.isEmpty(mDateStart.getText())) {
            ToastUtil.toast(getContext(), "请选择时间");
        } else if (mSelectRadioPostion == 1 && (mSelectMountDate == null || TextUtils.isEmpty(mDateStart.getText()))) {
            ToastUtil.toast(getContext(), "请选择时间");
        } else if (TextUtils.isEmpty(mTimeStart.getText()) || TextUtils.isEmpty(mTimeEnd.getText())) {
            ToastUtil.toast(getContext(), "请选择时段");
        } else if (mDepartmentParams.countyOrgId == null) {
            ToastUtil.toast(getContext(), "请选择所在区域");
        } else {
            flag = true;
        }

        return flag;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Clearing the day field makes the user pick again after switching modes, since weekly
        // codes and monthly labels are not interchangeable.
        mDateStart.setText("");
        switch (checkedId) {
            case R.id.radiobtn_week:
                mSelectRadioPostion = 0;
                break;
            case R.id.radiobtn_yue:
                mSelectRadioPostion = 1;
                break;
            case R.id.radiobtn_no_time:
                mSelectRadioPostion = 2;
                break;
            default:
                break;
        }
    }


    /**
     * The position says which field the result fills: 2 for start and 3 for end. Positions 0 and 1
     * only select pick type 1 and are not passed by onClick, so the result listener ignores them.
     */
    private DatePickerDialog initDatePicker(final int EditTimePostion) {
        DatePickerDialog dialog = new DatePickerDialog(getContext());
        dialog.setOnDatePickerListener(new DatePickerDialog.DatePickerListener() {
            @Override
            public void onDatePickResult(String dateGregorian,
                                         String dateLunar, String dateMsg, Date time) {
                // The listener stores both the shown text and the Date, since later pickers use
                // the Date as their bound.
                if (EditTimePostion == 2) {
                    mTimeStart.setText(dateMsg);
                    mTimeStartTime = time;
                }
                if (EditTimePostion == 3) {
                    mTimeEnd.setText(dateMsg);
                    mTimeEndTime = time;
                }
            }
        });
        if (EditTimePostion == 0 || EditTimePostion == 1) {
            dialog.setPickType(1);
        } else {
            dialog.setPickType(5);

        }
        dialog.cornerRadius(5f).widthScale(0.90f).heightScale(0.65f)
                .showAnim(new BounceBottomEnter(), 700).dismissAnim(new SlideBottomExit(), 300);
        // For a start pick, days after the chosen end are blocked; for an end pick, days before
        // the chosen start. show() comes before initData, which preselects the last value for this
        // field (null before the first pick).
        if (EditTimePostion == 2) {
            dialog.setNotAllowAfterTargetDay(mTimeEndTime, true);
            dialog.show();
            dialog.initData(mTimeStartTime);
        } else if (EditTimePostion == 3) {
            dialog.setNotAllowBeforeTargetDay(mTimeStartTime, true);
            dialog.show();
            dialog.initData(mTimeEndTime);
        }
        return dialog;
    }

    //区域选择对话框
    private void showAreaDialog() {
        boolean networkAvailable = checkNetWork();
        if (networkAvailable) {
            // Loads the top level of the area list with no parent id; the null tag passed on marks
            // the picks that follow as county picks in OnOrganizationSelect.
            API.getOpenCountyList(getActivity(), null, "", new SimpleResponseListener<OrganizationResponse>() {
                @Override
                public void onSuccess(OrganizationResponse response) {
                    if (response.isSuccess()) {
                        // The name buffer is reset only when the county list arrives, so each area
                        // selection starts a new name string.
                        mNameBuffer = new StringBuffer();
                        ArrayList<Organization> list = response.response.getModule();
                        // An empty county list shows nothing and gives no message.
                        if (!CollectionUtils.isEmpty(list)) {
                            showChooseDialog(list, null, mDepartmentParams.countyOrgId, true);
                        }
                    } else {
                        ToastUtil.toast(getContext(), response.getErrorMessage());
                    }
                }

                @Override
                public void onError(HError error) {
                    super.onError(error);
                    ToastUtil.toast(getContext(), error.getErrorMsg());
                }
            });
        }

    }

    private void showStreetDialog() {
        boolean networkAvailable = checkNetWork();
        if (networkAvailable) {
            // Lists the streets under the chosen county; the county name is passed as the tag so
            // OnOrganizationSelect stores the pick as a street.
            API.getOpenStreetList(getActivity(), mDepartmentParams.countyOrgId, "", new SimpleResponseListener<OrganizationResponse>() {
                @Override
                public void onSuccess(OrganizationResponse response) {
                    if (response.isSuccess()) {
                        ArrayList<Organization> list = response.response.getModule();
                        if (!CollectionUtils.isEmpty(list)) {
                            showChooseDialog(list, mDepartmentParams.countyOrgName, mDepartmentParams.streetOrgId, false);
                        }
                    } else {
                        ToastUtil.toast(getContext(), response.getErrorMessage());
                    }
                }

                @Override
                public void onError(HError error) {
                    super.onError(error);
                    ToastUtil.toast(getContext(), error.getErrorMsg());
                }
            });
        }
    }

    private void showVillage() {
        boolean networkAvailable = checkNetWork();
        if (networkAvailable) {
            // Lists villages under the chosen street; the street name is the tag, so the pick is
            // stored as a village.
            API.getOpenVillageList(getActivity(), mDepartmentParams.streetOrgId, "", new SimpleResponseListener<OrganizationResponse>() {
                @Override
                public void onSuccess(OrganizationResponse response) {
                    if (response.isSuccess()) {
                        ArrayList<Organization> list = response.response.getModule();
                        if (!CollectionUtils.isEmpty(list)) {
                            showChooseDialog(list, mDepartmentParams.streetOrgName, mDepartmentParams.villageId, false);
                        }
                    } else {
                        ToastUtil.toast(getContext(), response.getErrorMessage());
                    }
                }

                @Override
                public void onError(HError error) {
                    super.onError(error);
                    ToastUtil.toast(getContext(), error.getErrorMsg());
                }
            });
        }
    }


    private void showGrid() {
        boolean networkAvailable = checkNetWork();
        if (networkAvailable) {
            // Lists grids under the chosen village. Unlike the other levels, an empty list here
            // shows a message.
            API.getOpenGridList(getActivity(), mDepartmentParams.villageId, "", new SimpleResponseListener<OrganizationResponse>() {
                @Override
                public void onSuccess(OrganizationResponse response) {
                    if (response.isSuccess()) {
                        ArrayList<Organization> list = response.response.getModule();
                        if (!CollectionUtils.isEmpty(list)) {
                            // The village name is the tag here, which matches no earlier branch in
                            // OnOrganizationSelect, so the pick falls to the grid case.
                            showChooseDialog(list, mDepartmentParams.villageName, mDepartmentParams.gridId, false);
                        } else {
                            ToastUtil.toast(getContext(), "没有更多信息了");
                        }
                    } else {
                        ToastUtil.toast(getContext(), response.getErrorMessage());
                    }
                }

                @Override
                public void onError(HError error) {
                    super.onError(error);
                    ToastUtil.toast(getContext(), error.getErrorMsg());
                }
            });
        }
    }


    @Override
    public void OnOrganizationSelect(Organization org, Object tag) {
        // Each pick appends its name and a space, so a county A followed by street B shows "A B ".
        mNameBuffer.append(org.orgName + " ");
        mJoinCounty.setText(mNameBuffer.toString());
        // The level is chosen by comparing the tag with names already stored, in order. A null tag
        // is a county pick, the county name means a street pick, the street name means a village
        // pick, and anything else is a grid pick.
        if (tag == null) {
            mDepartmentParams.countyOrgId = org.id;
            mDepartmentParams.countyOrgName = org.orgName;
            mDepartmentParams.departmentNo = org.departmentNo;
        } else if (tag.equals(mDepartmentParams.countyOrgName)) {
            mDepartmentParams.streetOrgId = org.id;
            mDepartmentParams.streetOrgName = org.orgName;
            mDepartmentParams.streetdepartmentNo = org.departmentNo;
        } else if (tag.equals(mDepartmentParams.streetOrgName)) {
            mDepartmentParams.villageId = org.id;
            mDepartmentParams.villageName = org.orgName;
            mDepartmentParams.vollagedepartmentNO = org.departmentNo;
            //每个组织下面的子集都要清空
            mDepartmentParams.gridId = null;
            mDepartmentParams.gridName = null;
            mDepartmentParams.griddepartmentNo = null;
        } else {
            mDepartmentParams.gridId = org.id;
            mDepartmentParams.gridName = org.orgName;
            mDepartmentParams.griddepartmentNo = org.departmentNo;
        }
    }


    /**
     * One ChooseOrganizationDialog is created lazily and reused for every level; the flag is true
     * only for the county list and is set on each call before the data is shown.
     */
    private void showChooseDialog(ArrayList<Organization> list, Object tag, String mSelectId, boolean RefStreetDate) {
        if (mChooseOrganizationDialog == null) {
            mChooseOrganizationDialog = new ChooseOrganizationDialog(getContext(), this);
        }
        //判断是否刷新街道数据
        mChooseOrganizationDialog.isRefStreetDate(RefStreetDate);
        mChooseOrganizationDialog.showDialogWidthData(list, tag, mSelectId);
    }


    private boolean checkNetWork() {
        //判断网络是否可用
        boolean isAvailable = NetworkUtils.isNetworkAvailable(getContext());
        // When offline, the user sees a message and no request is made; the callers skip their
        // request when this returns false.
        if (!isAvailable) {
            ToastUtil.toast(getContext(), "网络不可用，请检查网络设置");
            return false;
        }
        return true;
    }

    /**
     * Lets the host refresh its data after an intention is saved; it is called only on a
     * successful save whose module is true.
     */
    public interface RefrshListener {
        void onAddRefresh();
    }


    /**
     * Store the listener before a save completes; if none is set, a save still succeeds and closes
     * the dialog.
     */
    public void setRefreshListener(RefrshListener listener) {
        mListener = listener;
    }
}
