/*
 * Shows a paged list of dispute mediation records in one of three modes, STATE_HAND, STATE_DONE or
 * STATE_CASE, chosen by the "list_state" argument. loadData uses the classic-case request for
 * STATE_CASE and the state-filtered request for the other two, and both pass their rows to the
 * inherited handleData. The DisputeItemAdapter calls back into this fragment through
 * DisputeListener for each row action. Each action either opens another screen with the record in
 * the intent, or calls SRAPI and then shows a toast or refreshes the list. mListState is set once
 * in onCreate and is then read by the adapter, the loaders and the reply-screen launch.
 */
package com.aldelin.linkage.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.aldelin.lib.dialog.DialogUtils;
import com.aldelin.lib.dialog.SingleOptionDialog;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.DisputeItemAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.DisputeMediation;
import com.aldelin.linkage.api.entity.DisputeMediationVo;
import com.aldelin.linkage.api.entity.DisputeMediationVoListResponse;
import com.aldelin.linkage.api.entity.MediateInformVo;
import com.aldelin.linkage.api.entity.MediateInformVoPesponse;
import com.aldelin.linkage.api.entity.MediateProtocol;
import com.aldelin.linkage.api.entity.MediateProtocolPesponse;
import com.aldelin.linkage.api.entity.MediateProtocolVo;
import com.aldelin.linkage.api.entity.MediateProtocolVoPesponse;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.StringResponse;
import com.aldelin.linkage.dialog.AldelinAlertDialog;
import com.aldelin.linkage.ui.activity.DisputeAddActivity;
import com.aldelin.linkage.ui.activity.DisputeCommentListActivity;
import com.aldelin.linkage.ui.activity.DisputeNotifyActivity;
import com.aldelin.linkage.ui.activity.DisputeProtocolActivity;
import com.aldelin.linkage.ui.activity.DisputeScoreActivity;
import com.aldelin.linkage.ui.activity.MediateInformVoActivity;
import com.aldelin.linkage.ui.activity.SelectMediatorActivity;
import com.aldelin.linkage.ui.base.BaseListFragment;
import com.aldelin.linkage.until.SpacesItemDecoration;
import com.aldelin.linkage.util.Utils;
import com.aldelin.mobilelibrary.api.HError;

import java.util.ArrayList;
import java.util.List;

public class AppointmentListFrgament extends BaseListFragment implements DisputeItemAdapter.DisputeListener {

    public static final int STATE_HAND = 0;
    public static final int STATE_DONE = 1;
    /**
     * STATE_HAND and STATE_DONE are also sent to the server as the list filter in
     * loadPublicPageData; STATE_CASE switches to a separate request.
     */
    public static final int STATE_CASE = 2; //经典案例

    private DisputeItemAdapter mDisputeAdapter;
    /**
     * Stays STATE_HAND when no arguments were set, because onCreate only overwrites it when a
     * bundle exists.
     */
    private int mListState = STATE_HAND;

    /**
     * Store the mode in the arguments rather than a field, so onCreate can read it back under the
     * same "list_state" key.
     */
    public static  AppointmentListFrgament CreatFragment(int state) {
        AppointmentListFrgament fragment = new AppointmentListFrgament();
        Bundle bundle = new Bundle();
        bundle.putInt("list_state", state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, which equals STATE_HAND.
            mListState = bundle.getInt("list_state");
        }
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        // The adapter gets the mode and the inherited user, so it must be built after onCreate has
        // set mListState.
        mDisputeAdapter = new DisputeItemAdapter(mDataList,mListState,user);
        mDisputeAdapter.setDisputeListener(this);
        // Assigns the inherited mItemDecoration, giving list rows a spacing value of 20.
        mItemDecoration = new SpacesItemDecoration(getActivity(), 20);
        return mDisputeAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshData runs on every resume, including after returning from the detail, score and
        // protocol screens this fragment opens.
        refreshData();
    }

    @Override
    protected void loadData() {
        // page and pageSize are inherited paging fields, read at the moment of the call.
        if (mListState == STATE_CASE) {
            loadCasePageData(page, pageSize);
        } else {
            loadPublicPageData(page, pageSize);
        }
    }

    /**
     * 加载经典案例数据
     *
     * @param pageNum
     * @param pageSize
     */
    private void loadCasePageData(int pageNum, int pageSize) {
        // Unlike the public list, this request carries no mode filter. Only onSuccess is
        // overridden here, so transport errors go to the default listener behaviour.
        SRAPI.findClassicCaseDisputeMediationList(getActivity(), pageNum, pageSize, new SimpleResponseListener<DisputeMediationVoListResponse>() {
            @Override
            public void onSuccess(DisputeMediationVoListResponse response) {
                if (response.isSuccess()) {
                    // The empty-view text and icon are set before handleData so an empty result
                    // page shows the no-data state.
                    mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area_sr, R.drawable.ic_no_data);
                    handleData(response.response.getModule().rows, null);
                } else {
                    handleError(response.errorInfo);
                }
            }
        });
    }

    /**
     * 加载公共数据
     *
     * @param pageNum
     * @param pageSize
     */
    private void loadPublicPageData(int pageNum, int pageSize) {
        // Passes mListState as the server filter, so the handling and done tabs differ only by
        // this value.
        SRAPI.findDisputeMediationList(getActivity(), pageNum, pageSize, mListState, new SimpleResponseListener<DisputeMediationVoListResponse>() {

            @Override
            public void onSuccess(DisputeMediationVoListResponse response) {
                if (response.isSuccess()) {
                    mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area_sr, R.drawable.ic_no_data);
                    handleData(response.response.getModule().rows, null);
                } else {
                    handleError(response.errorInfo);
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the row from the adapter's own data at the clicked position and passes the whole
        // record to DisputeAddActivity.
        DisputeMediationVo data = mDisputeAdapter.getData().get(position);
        Intent intent = new Intent(mContext, DisputeAddActivity.class);
        intent.putExtra("extra_view_data", data);
        startActivity(intent);
    }

    /**
     * 分派联动人
     *
     * @param data
     */
    @Override
    public void onClickForward(DisputeMediation data) {
        Intent intent = new Intent(mContext, SelectMediatorActivity.class);
        // Passes the record's major type id and its id with the fixed from_type value 2 as extras,
        // and starts the screen from mContext.
        intent.putExtra("from_type", 2);
        intent.putExtra("extra_majorid", data.majorTypeId);
        intent.putExtra("disputeMediationId", data.id);
        mContext.startActivity(intent);
    }

    @Override
    public void onClickVideo(DisputeMediationVo data) {
        // If the meeting app's package is installed, launch it directly. Otherwise fetch a
        // download URL from the server and show it in a dialog with an install prompt.
        if (Utils.isInstallApp(getActivity(), "com.telinkeji.beemeeting")) {
            // 启动应用
            Utils.goToApp(getActivity(), "com.telinkeji.beemeeting");
        } else {
            SRAPI.getVideoUrl(getActivity(), new SimpleResponseListener<StringResponse>() {
                @Override
                public void onSuccess(StringResponse response) {
                    if (response.isSuccess()) {
                        String videoUrl = response.response.getModule();
                        Utils.showVideoDialog(getActivity(), videoUrl, "请下载安装峰会云会议APK");
                    } else {
                        toastIfResumed(response.getErrorMessage());
                    }
                }
            });
        }
    }

    @Override
    public void onClickreplay(DisputeMediation data) {
        gotoReplyActivity(data);
    }

    @Override
    public void onClickMore(final DisputeMediationVo data) {
        // Build the option list in a fixed order, notice, then protocol, then return, each added
        // only when conDoList contains its code. For example, a conDoList holding only PROTOCOL
        // and BACKTO gives two options.
        List<Integer> conDoLists = data.conDoList;
        ArrayList<String> xzDatas = new ArrayList<>();
        boolean inform = conDoLists.contains(DisputeMediationVo.INFORM);
        boolean protocol = conDoLists.contains(DisputeMediationVo.PROTOCOL);
        boolean backTo = conDoLists.contains(DisputeMediationVo.BACKTO);

        if (inform) {
            xzDatas.add("调解告知书");
        }

        if (protocol) {
            xzDatas.add("调解协议书");
        }

        if (backTo) {
            xzDatas.add("退回");
        }

        DialogUtils.showSingleOptionDialog(mContext, xzDatas, "更多", new SingleOptionDialog.SingleOptionDialogListener() {
            @Override
            public void onSingleOptionItemSelected(String item, int position) {

                // The switch matches the displayed label text, so each case string must stay
                // identical to the text added to xzDatas above.
                switch (item) {
                    case "调解协议书":
                        getDisputeProtocolActivity(data.disputeMediation);
                        break;
                    case "调解告知书":
                        getDisputeNotifyActivity(data.disputeMediation);
                        break;
                    case "退回":
                        showContentDialog(data.disputeMediation);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * @param disputeMediation 退回
     */
    private void showContentDialog(final DisputeMediation disputeMediation) {
        // Asks for a return reason in a custom layout and only calls backTo when the reason is
        // non-empty.
        AldelinAlertDialog.Builder builder = new AldelinAlertDialog.Builder(getActivity());
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_completer_layout, null);
        TextView title = (TextView) mView.findViewById(R.id.title_text);
        title.setText("退回原因");

        final EditText contentEdit = (EditText) mView.findViewById(R.id.edit_completer_content);
        contentEdit.setHint("请输入退回原因");
        builder.setView(mView);
        // Auto-dismiss, cancel and outside-touch dismissal are all off, so the dialog closes only
        // through the explicit dismiss calls in the two button handlers.
        builder.setAutoDismiss(false);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        // This button carries the cancel label and only closes the dialog.
        builder.setPositiveButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // This button carries the confirm label. On an empty reason it shows a toast and leaves
        // the dialog open for another try.
        builder.setNegativeButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                            toastIfResumed("请输入退回原因");
                        } else {
                            backTo(contentEdit.getText().toString(), disputeMediation);
                            dialog.dismiss();
                        }
                    }
                });
        builder.create().show();
    }

    // 退回接口
    private void backTo(String remark, DisputeMediation disputeMediation) {
        // Sends the record id and the reason text to the server.
        SRAPI.findBackTO(mContext, disputeMediation.getId(), remark, new SimpleResponseListener<BooleanResponse>() {

            @Override
            public void onSuccess(BooleanResponse response) {
                if (response.isSuccess()) {
                    boolean isBackTo = response.response.getModule();
                    // The list is refreshed only when the server reports true. A successful
                    // response with false shows nothing.
                    if (isBackTo) {
                        toastIfResumed("退回成功！");
                        refreshData();
                    }
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                handleError(error);
            }
        });
    }

    /**
     * 跳转消息列表
     */
    private void gotoReplyActivity(DisputeMediation disputeMediation) {
        // True for every mode except STATE_HAND, so the done list (1) and the case list (2) both
        // open the comment screen with isHandling set to true.
        boolean isHandling = (mListState != STATE_HAND);
        DisputeCommentListActivity.launch(mContext, disputeMediation.id, "dispute", isHandling);
    }

    /**
     * 通知书
     */
    private void getDisputeNotifyActivity(DisputeMediation disputeMediation) {
        // Opens the notice screen with the record itself, without a server call.
        Intent intent1 = new Intent(mContext, DisputeNotifyActivity.class);
        intent1.putExtra("data_extra", disputeMediation);
        startActivity(intent1);
    }

    /**
     * 跳转协议书
     */
    private void getDisputeProtocolActivity(final DisputeMediation data) {
        // Fetches the default protocol for this record first, then opens DisputeProtocolActivity
        // with both the protocol and the record id. gotoProtocolActivity opens the same screen
        // with a different extra key.
        SRAPI.getMediateProtocolDefault(mContext, data.getId(), new SimpleResponseListener<MediateProtocolPesponse>() {
            @Override
            public void onSuccess(MediateProtocolPesponse response) {
                if (response.isSuccess()) {
                    MediateProtocol mMediateProtocol = response.response.getModule();
                    Intent intent = new Intent(mContext, DisputeProtocolActivity.class);
                    intent.putExtra("data_extra", mMediateProtocol);
                    intent.putExtra("data_extra_mediationid", data.id);
                    startActivity(intent);
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                handleError(error);
            }
        });
    }

    /**
     * 点击评分
     */
    @Override
    public void onClickScore(final DisputeMediation data) {
        // Scoring is allowed only when the logged-in user's id equals the first party's id.
        // Otherwise a toast explains that only the first-party account can rate.
        UserBasicInfo userBasicInfo = data.firstParty;
        UserBasicInfo userInfo = user.getBasicInfo();
        String nowUserId = userInfo.getId();
        String firstUserId = userBasicInfo.getId();
        if (nowUserId.equals(firstUserId)) {
            Intent intent = new Intent(getActivity(), DisputeScoreActivity.class);
            intent.putExtra("extra_data", data);
            startActivity(intent);
        } else {
            toastIfResumed("甲方账户登录才可以评价");
        }
    }

    /**
     * 点击改成 经典案例
     */
    @Override
    public void onClickCase(final DisputeMediation data) {
        // Marks the record as a classic case on the server and refreshes the list only when the
        // server returns true.
        SRAPI.classicCase(mContext, data.getId(), new SimpleResponseListener<BooleanResponse>() {

            @Override
            public void onSuccess(BooleanResponse response) {
                if (response.isSuccess()) {
                    Boolean success = response.response.getModule();
                    if (success) {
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

    /**
     * 跳转通知书、协议书列表
     *
     * @param mediationVo
     */
    @Override
    public void onClickMediateStatus(DisputeMediationVo mediationVo) {
        DisputeMediation disputeMediation = mediationVo.disputeMediation;
        int mediateStatus = disputeMediation.mediateStatus;
        // Status 1 opens the notice view and status 2 opens the protocol view. Any other status
        // does nothing.
        if (mediateStatus == 1) {
            gotoInformVoActivity(disputeMediation);
        } else if (mediateStatus == 2) {
            gotoProtocolActivity(disputeMediation);
        }
    }

    /**
     * 跳转协议
     */
    private void gotoProtocolActivity(DisputeMediation disputeMediation) {
        // Loads the protocol saved for this record and passes it under "mediate_protocol_vo",
        // unlike the default-protocol path.
        SRAPI.findMediateProtocolByDisputeMediationId(getActivity(), disputeMediation.getId(), new SimpleResponseListener<MediateProtocolVoPesponse>() {
            @Override
            public void onSuccess(MediateProtocolVoPesponse response) {
                if (response.isSuccess()) {
                    MediateProtocolVo mediateProtocolVo = response.response.getModule();
                    Intent intent = new Intent(getActivity(), DisputeProtocolActivity.class);
                    intent.putExtra("mediate_protocol_vo", mediateProtocolVo);
                    startActivity(intent);
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }
        });
    }

    /**
     * 跳转通知书
     */
    private void gotoInformVoActivity(DisputeMediation disputeMediation) {
        // Loads the notice saved for this record and passes it to MediateInformVoActivity under
        // "mediate_inform_vo".
        SRAPI.findMediateInformByDisputeMediationId(getActivity(), disputeMediation.getId(), new SimpleResponseListener<MediateInformVoPesponse>() {
            @Override
            public void onSuccess(MediateInformVoPesponse response) {
                if (response.isSuccess()) {
                    MediateInformVo mediateInformVo = response.response.getModule();
                    Intent intent = new Intent(getActivity(), MediateInformVoActivity.class);
                    intent.putExtra("mediate_inform_vo", mediateInformVo);
                    startActivity(intent);
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }
        });
    }
}
