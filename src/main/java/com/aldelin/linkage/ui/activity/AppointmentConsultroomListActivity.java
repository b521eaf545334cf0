/*
 * Paged list of consultation-room appointments with two tabs, where tab state 0 shows appointment
 * matters and state 1 shows concluded ones. Each load sends the model type from the launching
 * intent and the current tab state to SRAPI.findPsychologicalList, and the rows go to the base
 * list through handleData. The adapter calls back into this activity for row actions: forwarding
 * to a mediator, replies, completing through a dialog, marking a classic case, scoring and video.
 * The list reloads on every resume, on each tab change and after a successful complete or case
 * action. When the model type equals the publicity-case string, the create button and the search
 * header are hidden and the title changes.
 */
package com.aldelin.linkage.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.AppointmentItemAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.Psychological;
import com.aldelin.linkage.api.entity.PsychologicalVo;
import com.aldelin.linkage.api.entity.PsychologicalVoListResponse;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.StringResponse;
import com.aldelin.linkage.dialog.AldelinAlertDialog;
import com.aldelin.linkage.ui.base.BaseListActivity;
import com.aldelin.linkage.until.SpacesItemDecoration;
import com.aldelin.linkage.util.Utils;
import com.aldelin.mobilelibrary.api.HError;

/**
 * 预约咨询室列表
 */
public class AppointmentConsultroomListActivity extends BaseListActivity implements AppointmentItemAdapter.AppointmentListener {
    private AppointmentItemAdapter mAdapter;
    private LinearLayout mHeadLayout;
    private TextView mLine1;
    private TextView mLine2;
    private RadioButton mPending;
    private RadioButton mHandled;
    private RadioGroup mTabGroup;
    /**
     * Tab state, 0 for the appointment tab and 1 for the concluded tab; it is sent both to the
     * adapter and to the server query.
     */
    private int mListState = 0;

    /**
     * Read from the "modelType" intent extra in loadData; it picks which records the server
     * returns and switches on publicity-case mode.
     */
    private String mModelType;
  /**
   * The logged-in user's basic info, refreshed on each load; it is handed to the adapter and used
   * to check who may score a record.
   */
  UserBasicInfo info;
  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.appointment_consultroom);
        initView();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_dispute_appoint;
    }

    private void initView() {
        ImageView mImageView = (ImageView) findViewById(R.id.topic_create);
        mImageView.setOnClickListener(this);
        mHeadLayout = (LinearLayout) findViewById(R.id.head_seach);
        mLine1 = (TextView) findViewById(R.id.line1);
        mLine2 = (TextView) findViewById(R.id.line2);
        mPending = (RadioButton) findViewById(R.id.pending_tabRb);
        mHandled = (RadioButton) findViewById(R.id.handled_tabRb);
        mTabGroup = (RadioGroup) findViewById(R.id.group);
        mPending.setText(getString(R.string.appointment_matter));
        mHandled.setText(getString(R.string.already_conclude));
        mTabGroup.setOnCheckedChangeListener(mTabChangeListener);

        // This calls equals on mModelType, so the field must already be set by loadData when
        // initView runs, or a null value throws here.
        if (mModelType.equals(getString(R.string.publicity_case))) {
            mImageView.setVisibility(View.GONE);
            mHeadLayout.setVisibility(View.GONE);
            setTitle(R.string.publicity_case);
        }


    }

    private RadioGroup.OnCheckedChangeListener mTabChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            // Each tab highlights its own underline and text in the theme color, greys out the
            // other tab and sets the matching state.
            switch (checkedId) {
                case R.id.pending_tabRb:
                    mLine1.setBackgroundResource(R.color.theme_color_sr);
                    mLine2.setBackgroundResource(R.color.white);
                    mHandled.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    mPending.setTextColor(getResources().getColor(R.color.theme_color_sr));
                    mListState = 0;
                    break;
                case R.id.handled_tabRb:
                    mLine1.setBackgroundResource(R.color.white);
                    mLine2.setBackgroundResource(R.color.theme_color_sr);
                    mHandled.setTextColor(getResources().getColor(R.color.theme_color_sr));
                    mPending.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    mListState = 1;
                    break;
                default:
                    break;
            }
            // The adapter gets the new state before refreshData, so the reloaded rows render for
            // the tab that was just chosen and the request asks for that tab.
            mAdapter.setState(mListState);
          mAdapter.setmModelType(mModelType,info);
          refreshData();
        }
    };

    @Override
    protected BaseQuickAdapter initAdapter() {
        // The adapter starts with the current state, which is 0 (the appointment tab) until a tab
        // is changed.
        mAdapter = new AppointmentItemAdapter(mDataList, mListState);
        mAdapter.setAppointmentListener(this);
        mItemDecoration = new SpacesItemDecoration(this, 20);
        return mAdapter;
    }

    @Override
    protected void loadData() {
        // The model type and user info are read again on every load, including refreshes and page
        // loads.
        mModelType = getIntent().getStringExtra("modelType");
      info = user.getBasicInfo();
        loadPublicPageData(page, pageSize);
        // The adapter receives the model type after the request is sent; the response comes back
        // asynchronously, so the adapter is set up before the rows arrive.
        mAdapter.setmModelType(mModelType,info);


    }

    private void loadPublicPageData(int page, int pageSize) {
        SRAPI.findPsychologicalList(this, mModelType, page, pageSize, mListState, new SimpleResponseListener<PsychologicalVoListResponse>() {
            @Override
            public void onSuccess(@NonNull PsychologicalVoListResponse response) {
                if (response.isSuccess()) {
                    // The no-data message is set only on a successful response, so an empty result
                    // page shows it.
                    mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area_sr, R.drawable.ic_no_data);
                    handleData(response.response.getModule().rows, null);
                } else {
                    // Server-side failures go to handleError; transport errors are left to the
                    // default onError of SimpleResponseListener.
                    handleError(response.errorInfo);
                }
            }
        });
    }

    @Override
    protected void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.topic_create:
                // Creating an appointment needs a non-empty user name; otherwise a toast asks the
                // user to fill in a name in settings and nothing opens.
                if (user != null && user.getName() == null || TextUtils.isEmpty(user.getName())) {
                    toastIfResumed("请在设置中填写您的姓名！");
                    return;
                } else {
                    startActivity(new Intent(this, AppointmentConsultroomEditActivity.class));
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads whenever the screen comes back to the front, for example after the edit screen
        // closes.
        refreshData();

    }




    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view,position);
        // Tapping a row opens the same edit screen used for creating, but passes the row under the
        // "psychologicalVo" extra; the create button opens it without that extra.
        PsychologicalVo psychologicalVo = mAdapter.getItem(position);
        Intent intent = new Intent(this, AppointmentConsultroomEditActivity.class);
        intent.putExtra("psychologicalVo", psychologicalVo);
        startActivity(intent);

    }

    @Override
    public void onClickForward(Psychological disputeMediation) {
        // Opens mediator selection with from_type 2, the "modleType" key (spelled as is) set to
        // "AppointmentConsultroom", and the record id and major type id.
        Intent intent = new Intent(mContext, SelectMediatorActivity.class);
        intent.putExtra("from_type", 2);
        intent.putExtra("modleType", "AppointmentConsultroom");
        intent.putExtra("disputeMediationId", disputeMediation.id);
        intent.putExtra("extra_majorid", disputeMediation.getMajorTypeId());
        mContext.startActivity(intent);

    }

    @Override
    public void onClickReplay(Psychological disputeMediation) {
        // Replies are opened as the user's own only from the concluded tab (state 1); from the
        // appointment tab isMine is false.
        boolean isMine = mListState != 0;
        DisputeCommentListActivity.launch(mContext, disputeMediation.id, "psychological", isMine);
    }

  @Override
  public void onClickComplete(final Psychological disputeMediation) {
    showCompleterDialog(disputeMediation);
  }
  @Override
  public void onClickOrderCase(final Psychological disputeMediation) {
    // Marks the record as a classic case; the list reloads only when the server answers true, and
    // a false answer shows a failure toast.
    SRAPI.psychologicaCase(this, disputeMediation.getId(), new SimpleResponseListener<BooleanResponse>() {
        @Override
        public void onSuccess(@NonNull BooleanResponse response) {
            if (response.isSuccess()) {
                if (response.response.getModule()) {
                    toastIfResumed("设置经典案例成功");
                    refreshData();
                } else {
                    toastIfResumed("设置经典案例失败");
                }

            } else {
                toastIfResumed(response.getErrorMessage());
            }
        }
    });

  }

  @Override
  public void onClickOrderScore(Psychological disputeMediation) {
    // Only the record's owner may score it: the user id string is compared with the record's
    // numeric userId turned into a string, so id "42" matches userId 42.
    if(info.getId().equals(String.valueOf(disputeMediation.getUserId()))) {
      Intent intent = new Intent(this, DisputeScoreActivity.class);
      intent.putExtra("psychological", disputeMediation);
      intent.putExtra("modleType", "psychological");
      startActivity(intent);
    }else{
      toastIfResumed("您没有权限评论");
    }
  }

  @Override
  public void onClickVideo(Psychological psychological) {
    // If the external meeting app is installed it is launched directly; otherwise a video URL is
    // fetched and shown in a dialog that prompts a download.
    if (Utils.isInstallApp(this, "com.telinkeji.beemeeting")){
      Utils.goToApp(this, "com.telinkeji.beemeeting");
    }else{
      SRAPI.getVideoUrl(this, new SimpleResponseListener<StringResponse>() {
        @Override
        public void onSuccess(@NonNull StringResponse response) {
          if (response.isSuccess()){
            String str = response.response.getModule();
            Utils.showVideoDialog(AppointmentConsultroomListActivity.this,str,"请下载安装峰会云会议APK");
          }else{
            toastIfResumed(response.getErrorMessage());
          }
        }
      });
    }
    }

  private void showCompleterDialog(final Psychological disputeMediation) {
    AldelinAlertDialog.Builder builder = new AldelinAlertDialog.Builder(this);
    View mView = LayoutInflater.from(this).inflate(R.layout.dialog_completer_layout, null);
    final EditText completerEdit = (EditText) mView.findViewById(R.id.edit_completer_content);
    builder.setView(mView);
    // Auto-dismiss is off, so an empty submission keeps the dialog open; each button dismisses it
    // explicitly.
    builder.setAutoDismiss(false);
    builder.setCancelable(false);
    builder.setCanceledOnTouchOutside(false);
    // The positive slot carries the cancel label and only dismisses, while the negative slot
    // carries the confirm label and submits.
    builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Blank text shows a toast and leaves the dialog open so the user can type the completion
        // content.
        if (TextUtils.isEmpty(completerEdit.getText()
            .toString())) {
          toastIfResumed("请输入办结内容");
        } else {
          // The completion request is sent before the dialog closes; its result is reported later
          // through getComplete's listener.
          getComplete(disputeMediation, completerEdit.getText()
              .toString());
          dialog.dismiss();
        }
      }
    });
    builder.create()
        .show();
  }

  private void getComplete(final Psychological disputeMediation, String string) {
    // Outcomes: a true module shows a toast and reloads the list, false shows a failure toast, a
    // server error shows its message, and a transport error goes to handleError.
    SRAPI.findComplete(this, disputeMediation.getId(), string, new SimpleResponseListener<BooleanResponse>() {
      @Override
      public void onSuccess(@NonNull BooleanResponse response) {
        if (response.isSuccess()) {
          if (response.response.getModule()) {
            toastIfResumed("已办结");
            refreshData();

          } else {
            toastIfResumed("办结失败");
          }
        } else {
          toastIfResumed(response.getErrorMessage());
        }
      }

      @Override
      public void onError(@NonNull HError error) {
        super.onError(error);
        handleError(error);
      }
    });
  }
}
