/*
 * Shows one operation notice, fetched by the id passed in the intent. onCreate reads the id,
 * inflates the layout and calls getInfo. getInfo either finishes at once for a missing id, shows
 * an error view when offline or on failure, or fills the title, an HTML body and the publish date.
 * When the server returns no notice, it posts EventDeleteNotice so lists can drop the row, and
 * then finishes. The error view, inflated from a ViewStub, has a reload button routed through
 * onClick back into getInfo with the same id.
 */
package com.aldelin.linkage.ui.activity;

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

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.NoticeVo;
import com.aldelin.linkage.api.response.NoticeVoResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.dialog.ShareDialog;
import com.aldelin.linkage.eventbus.EventDeleteNotice;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.widget.DrawableCenterTextView;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class OperationNoticeDetailActivity extends ActionBarActivity implements View.OnClickListener {
  private ScrollView dataView;
  private TextView mTitle;
  private WebView mWebView;
  private TextView mDate;
  private long mNoticeId;
  /**
   * Starts this screen for the given notice id, using the intent built by getIntent.
   */
  public static void launch(Activity activity, long id) {
    activity.startActivity(getIntent(activity, id));
  }

  public static Intent getIntent(Context context, long id) {
    Intent i = new Intent(context, OperationNoticeDetailActivity.class);
    i.putExtra("notice_id", id);
    return i;
  }

  private void processIntent(Intent intent) {
    // -1 marks an absent extra; getInfo treats it as a deleted notice.
    mNoticeId = intent.getLongExtra("notice_id", -1);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    processIntent(getIntent());
    setContentView(R.layout.activity_operation_notice_detail);
    setTitle(R.string.notice_detail);
    initView();
    getInfo(mNoticeId);
  }

  private void initRight() {
    addRightButton(new ActionBarHost.RightButton(R.drawable.share_aboutus_icon, mShareListener));
  }

  private void initView() {
    dataView = (ScrollView) findViewById(R.id.sv_data);
    mTitle = (TextView) findViewById(R.id.tv_title);
    mWebView = (WebView) findViewById(R.id.webview);
    mDate = (TextView) findViewById(R.id.tv_date);
  }

  private void getInfo(Long noticeId) {
    // The Long is unboxed and compared with -1, the value processIntent stores when no id was
    // passed.
    if (noticeId==-1) {
      ToastUtil.toast(this, "该公告信息已被删除！");
      finish();
    } else {
      // Without a network, the error view is shown and no request is made. The reload button can
      // retry later.
      if (!NetworkUtils.isNetworkAvailable(this)) {
        showErrorView(getString(R.string.errcode_network_unavailable));
        return;
      }
      API.getOperationNoticeById(this, noticeId,
          new SimpleResponseListener<NoticeVoResponse>() {
        @Override public void onSuccess(NoticeVoResponse response) {
          if (!isFinishing()) {
            if (response.isSuccess()) {
              mData = response.response.getModule();
              // The share button and initData run before the null check. initData does nothing
              // when mData is null, so the deleted case only toasts, notifies and finishes.
              initRight();
              initData();
            if (mData==null) {
              ToastUtil.toast(OperationNoticeDetailActivity.this, R.string.info_deleted_remind);
              // The event carries this screen's id, so a subscriber such as NoticeListActivity can
              // remove the row with the same id.
              EventDeleteNotice event = new EventDeleteNotice();
              event.noticeId = mNoticeId;
              EventBus.getDefault().post(event);
              finish();
            }
            } else {
              showErrorView(response.getErrorMessage());
            }
          }
        }

        @Override public void onError(HError error) {
          super.onError(error);
          showErrorView(error.getErrorMsg());
        }});
      }
  }

  private NoticeVo mData;
  private TextView textError;
  private DrawableCenterTextView reloadButton;
  private View errorView;
  private View.OnClickListener mShareListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // mData is read at click time. The share button is added only after a successful response
      // has stored it.
      ShareDialog dialog = new ShareDialog(OperationNoticeDetailActivity.this, mData.shareUrl, mData.title,
          mData.listContentText, Long.toString(mData.id), null, "notice");
      dialog.show();
    }
  };

  private void showErrorView(String errorMsg) {
    toastIfResumed(errorMsg);
    dataView.setVisibility(View.GONE);
    // The stub is inflated on the first error only, and later errors reuse the same view by making
    // it visible. If the stub is not found, the user gets only the toast and a hidden content
    // area.
    if (errorView != null) {
      errorView.setVisibility(View.VISIBLE);
      setErrorMsg(errorMsg);
    } else {
      ViewStub viewStub = (ViewStub) findViewById(R.id.vs_blank);
      if (viewStub != null) {
        errorView = viewStub.inflate();
        setErrorMsg(errorMsg);
      }
    }
  }

  private void showNormal() {
    if (errorView != null) {
      errorView.setVisibility(View.GONE);
    }
  }

  private void setErrorMsg(String errorMsg) {
    // The text and reload button are looked up on every call, and the button's clicks go to this
    // activity's onClick.
    textError = (TextView) errorView.findViewById(R.id.tv_error);
    textError.setText(errorMsg);
    reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
    reloadButton.setVisibility(View.VISIBLE);
    reloadButton.setOnClickListener(this);
  }

  private void initData() {
    if (mData != null) {
      dataView.setVisibility(View.VISIBLE);
      showNormal();
      mTitle.setText(mData.title);
      WebSettings setting = mWebView.getSettings();
      setting.setJavaScriptEnabled(true);
      setting.setDefaultTextEncodingName("utf-8");
      // The body is loaded as inline HTML in UTF-8 with no base URL, and JavaScript is enabled
      // just above.
      mWebView.loadDataWithBaseURL(null, mData.contentText, "text/html", "utf-8", null);
      // publishDate is taken as epoch milliseconds and formatted with the shared DATE_FORMAT.
      mDate.setText(ServerTimeUtils.DATE_FORMAT.format(new Date(mData.publishDate)));
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_reload:
        // Retries with the same id, repeating the network check and request.
        getInfo(mNoticeId);
        break;
    }
  }
}
