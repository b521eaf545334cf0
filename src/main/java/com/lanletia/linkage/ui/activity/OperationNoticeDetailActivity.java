/*
 * Displays one operation notice, fetched by the id passed in the intent extras. On success, the
 * title, the formatted publish date and the HTML body fill the scroll view, and a share button is
 * added to the action bar. A null module means the notice was deleted. In that case the activity
 * posts an InformationDeletedEvent carrying the id and closes. Failures hide the content and show
 * an error panel inflated on demand from a ViewStub. The panel's reload button calls getInfo again
 * with the same id.
 */
package com.lanletia.linkage.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanletia.linkage.R;
import com.lanletia.linkage.EventTracker;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.NoticeVo;
import com.lanletia.linkage.api.response.NoticeDetailResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.share.ShareDialog;
import com.lanletia.linkage.event.InformationDeletedEvent;
import com.lanletia.linkage.util.TimeFormatter;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.mobilelibrary.http.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;
import com.lanletia.mobilelibrary.widget.DrawableCenterTextView;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class OperationNoticeDetailActivity extends ActionBarActivity implements View.OnClickListener {

	private static final String EXTRA_NOTICE_ID = "notice_id";

	private ScrollView dataView;
	private DrawableCenterTextView reloadButton;
	private TextView textError;
	private View errorView;

	private WebView mWebView;
	private TextView mTitle;
	private TextView mDate;
	private NoticeVo mData;
	private long mNoticeId;

	public static void launch(Activity context, long noticeId) {
		// Callers should use this or getIntent so the id is stored under the key processIntent
		// reads.
		context.startActivity(getIntent(context, noticeId));
	}

	public static Intent getIntent(Context context, long noticeId) {
		Intent intent = new Intent(context, OperationNoticeDetailActivity.class);
		intent.putExtra(EXTRA_NOTICE_ID, noticeId);
		return intent;
	}

	private void processIntent(Intent intent) {
		// A missing id yields -1, which getInfo treats as a deleted notice.
		mNoticeId = intent.getLongExtra(EXTRA_NOTICE_ID, -1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		processIntent(getIntent());
		setContentView(R.layout.activity_operation_notice_detail);
		setTitle(R.string.notice_detail);
		initView();
		getInfo(mNoticeId);

	}

	private void initRight() {
		addRightButton(new ActionBarHost.ActionBarButton(R.drawable.share_aboutus_icon, mShareListener));
	}

	private void initView() {
		dataView = (ScrollView) findViewById(R.id.sv_data);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mWebView = (WebView) findViewById(R.id.webview);
		mDate = (TextView) findViewById(R.id.tv_date);
	}

	private void getInfo(Long nId) {
		// An id of -1 closes the screen with a toast before any network check or request.
		if (nId == -1) {
			ToastUtils.showToast(this, "该公告信息已被删除！");
			finish();
			return;
		} else if (!NetworkUtils.isNetworkAvailable(this)) {
			showErrorView(getString(R.string.errcode_network_unavailable));
			return;
		}
		ApiClient.getNoticeDetail(this, nId, new ResponseCallback<NoticeDetailResponse>() {
			@Override
			public void onSuccess(NoticeDetailResponse arg0) {
				// Skips the UI work when the response arrives after the activity began finishing.
				if (!isFinishing()) {
					if (arg0.isSuccess()) {
						mData = arg0.response.getModule();
						// 初始化右边按钮
						initRight();
						// Does nothing when mData is null, leaving the deletion handling below to
						// close the screen.
						initData();
						// 数据已被删除(返回的数据为null)
						if (mData == null) {
							ToastUtils.showToast(OperationNoticeDetailActivity.this, R.string.info_deleted_remind);
							// 发布事件
							InformationDeletedEvent event = new InformationDeletedEvent();
							event.infoId = mNoticeId;
							// Sent so other screens can drop the deleted notice by its id.
							EventBus.getDefault().post(event);

							finish();
						}
					} else {
						showErrorView(arg0.getErrorMessage());
					}
				}
			}

			@Override
			public void onError(ApiException ex) {
				super.onError(ex);
				showErrorView(ex.getErrorMessage());
			}
		});
	}

	private void showErrorView(String msg) {
		toastIfResumed(msg);
		dataView.setVisibility(View.GONE);
		// The stub can inflate only once and then leaves the hierarchy, so later errors reuse the
		// cached view instead of looking it up again.
		if (errorView != null) {
			errorView.setVisibility(View.VISIBLE);
			setErrorMsg(msg);
		} else {
			ViewStub v = (ViewStub) findViewById(R.id.vs_blank);
			if (v != null) {
				errorView = v.inflate();
				setErrorMsg(msg);
			}
		}
	}

	private void showNormal() {
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
	}

	private void setErrorMsg(String msg) {
		// Rebinds the message and reload button on every call, so a reload that fails again shows
		// the new message.
		textError = (TextView) errorView.findViewById(R.id.tv_error);
		textError.setText(msg);
		reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
		reloadButton.setVisibility(View.VISIBLE);
		reloadButton.setOnClickListener(this);
	}

	private void initData() {
		if (mData != null) {
			dataView.setVisibility(View.VISIBLE);
			showNormal();
			mTitle.setText(mData.title);
			WebSettings webSettings = mWebView.getSettings();
			// JavaScript is turned on for the notice's HTML body.
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDefaultTextEncodingName("utf-8");

			// With a null base URL the body is rendered as standalone UTF-8 HTML.
			mWebView.loadDataWithBaseURL(null, mData.contentText, "text/html", "utf-8", null);
			// publishDate is read as epoch milliseconds through new Date(long).
			mDate.setText(TimeFormatter.DATE_FORMAT.format(new Date(mData.publishDate)));
		}
	}

	private View.OnClickListener mShareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			EventTracker.track(OperationNoticeDetailActivity.this, "EVENT_NOTICE_CLICK_SHARE");

			// Reads the loaded notice's share URL, title, list text and id, the id passed as a
			// string.
			new ShareDialog(OperationNoticeDetailActivity.this, mData.shareUrl, mData.title, mData.listContentText,
					Long.toString(mData.id), null, "notice").show();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reload:
			// Retries with the same id, which again checks the network before requesting.
			getInfo(mNoticeId);
			break;

		}
	}
}
