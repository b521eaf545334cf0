/*
 * Shows a bottom action sheet for a single item: a clue (InformationVo), a topic (TopicVo), a news
 * item (NewsInforMationVo) or a comment record (NewsMyComments). Each constructor stores one item
 * and then builds the sheet, whose entries depend on that item, the current user and mType. Taps
 * on the sheet arrive at onClick(View), which dismisses the sheet and then shares, follows or
 * unfollows, reports, asks to delete, or returns home. Server results go back to the caller
 * through OperationListener, and failures are shown as toasts. The delete confirmation uses this
 * object as its button listener, so the actual delete request runs in onClick(DialogInterface,
 * int).
 */
package com.aldelin.linkage.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.entity.NewsInforMationVo;
import com.aldelin.linkage.api.entity.NewsMyComments;
import com.aldelin.linkage.api.entity.TopicVo;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.activity.ReportActivity;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.util.StringUtils;
import com.aldelin.mobilelibrary.widget.ActionSheetDialog;
import com.aldelin.mobilelibrary.widget.ActionSheetHelper;

public class ClueOperationDialog implements View.OnClickListener,DialogInterface.OnClickListener{

	/**
	 * Built once in createDialog. Every constructor calls createDialog, so showDialog can use it
	 * without a null check.
	 */
	ActionSheetDialog operationDialog;

	/**
	 * Used as the context for API calls, toasts, ShareDialog and ReportActivity.
	 */
	Activity activity;

	/**
	 * Receives delete, concern and return-home events. The success callbacks skip it when it is
	 * null.
	 */
	OperationListener listener;

	InformationVo infoVo;

	/**
	 * "detail" shows the return entry and "list" hides it. An empty value or any other value
	 * leaves the layout's default visibility.
	 */
	String mType = "";

	TopicVo topicVo;

	private String mEventId ;

	/** 0表示未关注 */
	private int concernState = -1;

	/**
	 * Read once when the dialog object is created. Every login, id and gag-state check later uses
	 * this same User object.
	 */
	private User user = App.getApplication().getUser_2();

	NewsInforMationVo newsInfoVo;
	NewsMyComments comments;
	
	/**
	 * Each constructor assigns its item before calling createDialog, because createDialog reads
	 * the item to pick the publisher id and the concern state.
	 */
	public ClueOperationDialog(Activity activity, NewsInforMationVo newsInfoVo,
			OperationListener listener) {
		super();
		this.listener = listener;
		this.activity = activity;
		this.newsInfoVo = newsInfoVo;
		createDialog(activity);
	}
	public ClueOperationDialog(Activity activity, NewsMyComments comments,
			OperationListener listener) {
		super();
		this.listener = listener;
		this.activity = activity;
		this.comments = comments;
		createDialog(activity);
	}
	public ClueOperationDialog(Activity activity, String type, InformationVo vo,
			OperationListener listener) {
		super();
		this.listener = listener;
		this.activity = activity;
		this.infoVo = vo;
		this.mType = type;
		createDialog(activity);
	}

	public ClueOperationDialog(Activity activity, String type, TopicVo vo,
			OperationListener listener) {
		super();
		this.listener = listener;
		this.activity = activity;
		this.topicVo = vo;
		this.mType = type;
		createDialog(activity);
	}

	public void setUmEventId(String umId){
		mEventId = umId;
	}
	
	/**
	 * Inflates the sheet and then adjusts its entries. When choosing the item it checks clue, then
	 * topic, then news, then comment, the same order that addConcern, deleteConcern and shareDlg
	 * use.
	 */
	public void createDialog(Context context) {
		View operationView = LayoutInflater.from(context).inflate(R.layout.dialog_square_item_operation, null);
		operationDialog = ActionSheetHelper.createActionDialog(context, operationView);
		// Stays -1 for news items and comments, which supply no publisher id here.
		long publishUserId = -1L;
		if (infoVo != null) {
			publishUserId = infoVo.information.publishUserId;
			concernState = infoVo.concernState;
		} else if (topicVo != null) {
			publishUserId = topicVo.casualTalk.publishUserId;
			concernState = topicVo.concernState;
		}else if(newsInfoVo !=null){
			concernState = newsInfoVo.concernState;
			
		}else if(comments !=null){
			concernState = comments.concernState;
		}

		// 判断帖子是否是本人，如果不是本人则本人不能删除帖子
		if (user.isLogin() && publishUserId != Long.parseLong(user.getId())) {
			// A logged-in user whose id differs from the publisher's gets Report and loses Delete.
			// For example, user id "42" and publisher 7 shows Report. A user who is not logged in,
			// or who matches the publisher, gets Delete and loses Report. Long.parseLong throws
			// NumberFormatException if a logged-in user's id is not numeric.
			operationView.findViewById(R.id.delete).setVisibility(View.GONE);
			operationView.findViewById(R.id.delete_line).setVisibility(View.GONE);
			operationView.findViewById(R.id.report).setOnClickListener(this);
		} else {
			operationView.findViewById(R.id.report).setVisibility(View.GONE);
			operationView.findViewById(R.id.report_line).setVisibility(View.GONE);
			operationView.findViewById(R.id.delete).setOnClickListener(this);
		}
		
		// News items and comments hide both Delete and Report, whatever the branch above chose.
		// That leaves share, concern, cancel and possibly return.
		if(newsInfoVo != null){
			operationView.findViewById(R.id.delete).setVisibility(View.GONE);
			operationView.findViewById(R.id.delete_line).setVisibility(View.GONE);
			operationView.findViewById(R.id.report).setVisibility(View.GONE);
			operationView.findViewById(R.id.report_line).setVisibility(View.GONE);
		}
		if(comments != null){
			operationView.findViewById(R.id.delete).setVisibility(View.GONE);
			operationView.findViewById(R.id.delete_line).setVisibility(View.GONE);
			operationView.findViewById(R.id.report).setVisibility(View.GONE);
			operationView.findViewById(R.id.report_line).setVisibility(View.GONE);
		}
		if(!StringUtils.isEmpty(mType)){
			if(mType.equals("detail")){
				operationView.findViewById(R.id.return_line).setVisibility(View.VISIBLE);
				operationView.findViewById(R.id.tv_return).setVisibility(View.VISIBLE);
			}else if(mType.equals("list")){
				operationView.findViewById(R.id.return_line).setVisibility(View.GONE);
				operationView.findViewById(R.id.tv_return).setVisibility(View.GONE);
			}
		}

		TextView concernText = (TextView) operationView.findViewById(R.id.concern);
		// Only 0 shows the follow text. The default -1 and any other value show the unfollow text,
		// and the click then goes to deleteConcern.
		if (concernState == 0) {
			concernText.setText(R.string.concern);
		} else {
			concernText.setText(R.string.cancel_concern);
		}
		// These listeners are set for every item type. Cancel matches no branch in onClick(View),
		// so tapping it only dismisses the sheet.
		operationView.findViewById(R.id.tv_return).setOnClickListener(this);
		operationView.findViewById(R.id.cancel).setOnClickListener(this);
		operationView.findViewById(R.id.share).setOnClickListener(this);
		operationView.findViewById(R.id.concern).setOnClickListener(this);
		
	}
	/**
	 * Guards against calling show on a sheet that is already visible.
	 */
	public void showDialog() {
		if (!operationDialog.isShowing()) {
			operationDialog.show();
		}
	}

	/**
	 * Safe to call repeatedly: it only dismisses a sheet that exists and is currently showing.
	 */
	public void dismisssDialog() {
		if (operationDialog != null && operationDialog.isShowing()) {
			operationDialog.dismiss();
		}
	}

	/**
	 * Returns true only while the sheet is built and visible.
	 */
	public boolean unDismiss() {
		return operationDialog != null && operationDialog.isShowing();
	}

	/**
	 * Callbacks to the screen that opened the sheet. All of them run after the sheet has been
	 * dismissed.
	 */
	public interface OperationListener {
		void onDeleteSuccess();
		/** concerned true:已关注, false:取消关注 */
		void onConcernSuccess(boolean concerned);
		
		
		void onReturnHome();
	}

	/** 关注事件 */
	private void addConcern() {
		if(!TextUtils.isEmpty(mEventId)){
		}
		// Clue and topic requests send the item id plus the user id. News and comment requests
		// send an id plus sourceKinds. Success requires both isSuccess() and a true module value;
		// anything else toasts the server's message. concernState is not updated here, so the
		// caller must refresh the item to reflect the new state.
		if (infoVo != null) {
			API.addClueConcern(activity, infoVo.information.id, user.getId(),
					new SimpleResponseListener<BooleanResponse>() {
						@Override
						public void onSuccess(BooleanResponse response) {
							if (response.isSuccess() && response.response.getModule()) {
								if (listener != null) {
									listener.onConcernSuccess(true);
								}
							} else {
								ToastUtil.toast(activity, response.getErrorMessage());
							}
						}

						@Override
						public void onError(HError error) {
							// Shows a network-unavailable toast when the device is offline, and
							// otherwise the message carried by the HError. Every request in this
							// class handles errors the same way.
							if (!NetworkUtils.isNetworkAvailable(activity)) {
								ToastUtil.toast(activity, R.string.errcode_network_unavailable);
							} else {
								ToastUtil.toast(activity, error.getErrorMsg());
							}
						}
					});
		} else if (topicVo != null) {
			API.addTopicConcern(activity, topicVo.casualTalk.id, user.getId(),
					new SimpleResponseListener<BooleanResponse>() {
						@Override
						public void onSuccess(BooleanResponse response) {
							if (response.isSuccess() && response.response.getModule()) {
								if (listener != null) {
									listener.onConcernSuccess(true);
								}
							} else {
								ToastUtil.toast(activity, response.getErrorMessage());
							}
						}

						@Override
						public void onError(HError error) {
							if (!NetworkUtils.isNetworkAvailable(activity)) {
								ToastUtil.toast(activity, R.string.errcode_network_unavailable);
							} else {
								ToastUtil.toast(activity, error.getErrorMsg());
							}
						}
					});
		}else if(newsInfoVo !=null){
			// News items are followed by newsInformation.id and its sourceKinds.
			API.addNewsConcern(activity, newsInfoVo.newsInformation.id, newsInfoVo.newsInformation.sourceKinds, new SimpleResponseListener<BooleanResponse>() {

				@Override
				public void onSuccess(
						BooleanResponse response) {
					if (response.isSuccess() && response.response.getModule()) {
						if (listener != null) {
							listener.onConcernSuccess(true);
						}
					} else {
						ToastUtil.toast(activity, response.getErrorMessage());
					}
				}

				@Override
				public void onError(HError error) {
					if (!NetworkUtils.isNetworkAvailable(activity)) {
						ToastUtil.toast(activity, R.string.errcode_network_unavailable);
					} else {
						ToastUtil.toast(activity, error.getErrorMsg());
					}
					
				}
			});
		}else if(comments !=null){
			// Comment records follow by their newsInformationId and sourceKinds, through the same
			// news endpoint used above.
			API.addNewsConcern(activity, comments.newsInformationId, comments.sourceKinds, new SimpleResponseListener<BooleanResponse>() {
				
				@Override
				public void onSuccess(
						BooleanResponse response) {
					if (response.isSuccess() && response.response.getModule()) {
						if (listener != null) {
							listener.onConcernSuccess(true);
						}
					} else {
						ToastUtil.toast(activity, response.getErrorMessage());
					}
				}
				
				@Override
				public void onError(HError error) {
					if (!NetworkUtils.isNetworkAvailable(activity)) {
						ToastUtil.toast(activity, R.string.errcode_network_unavailable);
					} else {
						ToastUtil.toast(activity, error.getErrorMsg());
					}
					
				}
			});
		}
	}

	/** 取消关注 */
	private void deleteConcern() {
		// Mirrors addConcern but calls the delete endpoints, and it reports false to
		// onConcernSuccess on success.
		if (infoVo != null) {
			API.deleteClueConcern(activity, infoVo.information.id, user.getId(),
					new SimpleResponseListener<BooleanResponse>() {
						@Override
						public void onSuccess(BooleanResponse response) {
							if (response.isSuccess() && response.response.getModule()) {
								if (listener != null) {
									listener.onConcernSuccess(false);
								}
							} else {
								ToastUtil.toast(activity, response.getErrorMessage());
							}
						}

						@Override
						public void onError(HError error) {
							if (!NetworkUtils.isNetworkAvailable(activity)) {
								ToastUtil.toast(activity, R.string.errcode_network_unavailable);
							} else {
								ToastUtil.toast(activity, error.getErrorMsg());
							}
						}
					});
		} else if (topicVo != null) {
			API.deleteTopicConcern(activity, topicVo.casualTalk.id, user.getId(),
					new SimpleResponseListener<BooleanResponse>() {
						@Override
						public void onSuccess(BooleanResponse response) {
							if (response.isSuccess() && response.response.getModule()) {
								if (listener != null) {
									listener.onConcernSuccess(false);
								}
							} else {
								ToastUtil.toast(activity, response.getErrorMessage());
							}
						}

						@Override
						public void onError(HError error) {
							if (!NetworkUtils.isNetworkAvailable(activity)) {
								ToastUtil.toast(activity, R.string.errcode_network_unavailable);
							} else {
								ToastUtil.toast(activity, error.getErrorMsg());
							}
						}
					});
		}else if(newsInfoVo != null){
			API.deleteNewsConcern(activity, newsInfoVo.newsInformation.id, newsInfoVo.newsInformation.sourceKinds, 
					new SimpleResponseListener<BooleanResponse>() {
						@Override
						public void onSuccess(BooleanResponse response) {
							if (response.isSuccess() && response.response.getModule()) {
								if (listener != null) {
									listener.onConcernSuccess(false);
								}
							} else {
								ToastUtil.toast(activity, response.getErrorMessage());
							}
						}
						
						@Override
						public void onError(HError error) {
							if (!NetworkUtils.isNetworkAvailable(activity)) {
								ToastUtil.toast(activity, R.string.errcode_network_unavailable);
							} else {
								ToastUtil.toast(activity, error.getErrorMsg());
							}
						}
					});
		}else if(comments != null){
			API.deleteNewsConcern(activity, comments.newsInformationId, comments.sourceKinds,
				new SimpleResponseListener<BooleanResponse>() {
					@Override
					public void onSuccess(BooleanResponse response) {
						if (response.isSuccess() && response.response.getModule()) {
							if (listener != null) {
								listener.onConcernSuccess(false);
							}
						} else {
							ToastUtil.toast(activity, response.getErrorMessage());
						}
					}
					
					@Override
					public void onError(HError error) {
						if (!NetworkUtils.isNetworkAvailable(activity)) {
							ToastUtil.toast(activity, R.string.errcode_network_unavailable);
						} else {
							ToastUtil.toast(activity, error.getErrorMsg());
						}
					}
				});
		}
	}
	
	/**
	 * Clues and topics pass the first attached image's physicsFullFileName when hasImgAttach is
	 * set, and null otherwise. News items and comments pass thumbnailUrl. The last argument tags
	 * the kind of item being shared.
	 */
	private void shareDlg(){
		
		ShareDialog dialog = null;
		if(infoVo!=null){
			dialog = new ShareDialog(activity, infoVo.shareUrl, null,
				infoVo.information.contentText, String.valueOf(infoVo.information.id),
				infoVo.hasImgAttach?infoVo.imgAttachFiles.get(0).physicsFullFileName:null, "clue");
		}else if (topicVo!=null){
			dialog = new ShareDialog(activity, topicVo.shareUrl, null,
					topicVo.casualTalk.contentText, String.valueOf(topicVo.casualTalk.id),
					topicVo.hasImgAttach?topicVo.imgAttachFiles.get(0).physicsFullFileName:null, "topic");
		}else if(newsInfoVo !=null){
			dialog = new ShareDialog(activity,newsInfoVo.shareURL, null,
					newsInfoVo.newsInformation.title,String.valueOf(newsInfoVo.newsInformation.id),
					newsInfoVo.newsInformation.thumbnailUrl, "newsinformation");
			
		}else if(comments !=null){
			dialog = new ShareDialog(activity,comments.shareURL, null,
					comments.infoTitle,String.valueOf(comments.newsInformationId),
					comments.thumbnailUrl, "comments");
		}
		dialog.show();
		
	}
	
	@Override
	public void onClick(View v) {
		// Runs before any branch, so the sheet is gone before a confirmation dialog, share dialog
		// or report screen appears.
		dismisssDialog(); // 隐藏菜单选项
		if (v.getId() == R.id.delete) {
			// 删除本人帖子
			if (user.checkLogin(activity)) {
				showDeleteDialog();
			}
		} else if (v.getId() == R.id.share) {
			setActionCount("EVENT_CLUE_LIST_SHARE", "EVENT_CLUE_DETAIL_CLICK_SHARE");
			shareDlg();
		} else if (v.getId() == R.id.concern) {
			if (user.checkLogin(activity)) {
				// Uses the state captured in createDialog: 0 follows, and every other value
				// unfollows.
				if (concernState == 0) {
					// 未关注
					addConcern();
				} else {
					// 已关注
					deleteConcern();
				}
			}
		} else if (v.getId() == R.id.report) {
			setActionCount("EVENT_CLUE_LIST_REPORT", "EVENT_CLUE_DETAIL_CLICK_REPORT");
			if(user.checkLogin(activity)){ //检测是否登录
				// A gag state of 0 permits reporting; any other value shows the banned toast
				// instead.
				if(user.getGagState() == 0 ){
				// 举报
					if (infoVo != null) {
						// Report is only made visible for clues and topics, so here the choice is
						// type 0 with the clue or type 5 with the topic.
						ReportActivity.launch(activity, 0, false, infoVo, null,null,null);
					} else {
						ReportActivity.launch(activity, 5, false, null, topicVo,null,null);
					}
				}else{
					ToastUtil.toast(activity, activity.getString(R.string.prompt_banned));  //被禁言
				}
			}
		}else if (v.getId() == R.id.tv_return) {
			// The return entry is visible only when mType is "detail".
			listener.onReturnHome();
		}
	}
	
	private void setActionCount(String listEventName,String detailEventName){
		if(mType.equals("list")){
		}else if(mType.equals("detail")){
		}
	}
	/**
	 * 弹出删除对话框
	 */
	private void showDeleteDialog() {
		// The positive button is labelled cancel and has no listener, so it only closes the
		// dialog. The negative button is labelled ok and routes to onClick(DialogInterface, int).
		AldelinAlertDialog.Builder builder = new AldelinAlertDialog.Builder(activity);
		builder.setMessage(R.string.delete_information);
		builder.setPositiveButton(R.string.cancel, null);
		builder.setNegativeButton(R.string.ok, this);
		builder.setCancelable(true);
		builder.setCanceledOnTouchOutside(true);
		builder.create().show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is not checked, because only the ok button has this object as its
		// listener. Delete stays visible only for clue and topic items, so the else branch handles
		// topics.
		if (infoVo != null) {
			API.deleteClue(activity, infoVo.information.id, new SimpleResponseListener<BooleanResponse>() {
				@Override
				public void onSuccess(BooleanResponse response) {
					if (response.isSuccess() && response.response.getModule()) {
						if (listener != null) {
							listener.onDeleteSuccess();
						}
					} else {
						ToastUtil.toast(activity, response.getErrorMessage());
					}
				}

				@Override
				public void onError(HError error) {
					if (!NetworkUtils.isNetworkAvailable(activity)) {
						ToastUtil.toast(activity, R.string.errcode_network_unavailable);
					} else {
						ToastUtil.toast(activity, error.getErrorMsg());
					}
				}
			});
		} else {
			// Deletes the topic by casualTalk.id. On success onDeleteSuccess fires, and on failure
			// the same toast rules used elsewhere apply.
			API.deleteTopic(activity, topicVo.casualTalk.id, new SimpleResponseListener<BooleanResponse>() {
				@Override
				public void onSuccess(BooleanResponse response) {
					if (response.isSuccess() && response.response.getModule()) {
						if (listener != null) {
							listener.onDeleteSuccess();
						}
					} else {
						ToastUtil.toast(activity, response.getErrorMessage());
					}
				}

				@Override
				public void onError(HError error) {
					if (!NetworkUtils.isNetworkAvailable(activity)) {
						ToastUtil.toast(activity, R.string.errcode_network_unavailable);
					} else {
						ToastUtil.toast(activity, error.getErrorMsg());
					}
				}
			});
		}
	}

}
