/*
 * Lists the current user's messages in a paged list and reacts to taps. loadData fetches a page
 * from the server and hands the rows or the error to the base list's handleData. The adapter calls
 * back through ouserClickListener and onItemClickListener for avatar and row taps. A row tap marks
 * the message read, then opens the related feedback, clue or topic screen, or removes the message
 * when its information is gone. An EventBus subscriber also removes a message when another screen
 * reports its information deleted.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.MessageAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.MessageBean;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.MessageBeanListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventDeleteInformation;
import com.aldelin.linkage.eventbus.EventMessageRead;
import com.aldelin.linkage.ui.base.BaseListActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MessageActivity extends BaseListActivity<MessageBean>
    implements MessageAdapter.onItemChildViewClickListener {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    needSession();
    setTitle(R.string.message_center);
  }

  @Override protected BaseQuickAdapter<MessageBean, BaseViewHolder> initAdapter() {
    MessageAdapter messageAdapter = new MessageAdapter(mDataList);
    messageAdapter.setOnItemChildViewClickListener(this);
    return messageAdapter;
  }

  @Override protected void loadData() {
    loadPublicPageData(page, pageSize);
  }

  private void loadPublicPageData(int page, int pageSize) {
    API.getMessageList(this, user.getId(), page, 0, "",
        new SimpleResponseListener<MessageBeanListResponse>() {
          @Override public void onSuccess(MessageBeanListResponse response) {
            if (response.isSuccess()) {
              // A successful fetch posts an EventMessageRead with zero unread, so subscribers
              // elsewhere can clear their unread count. A server-side failure only shows a toast
              // and never reaches handleData.
              EventMessageRead event = new EventMessageRead();
              event.unread = 0;
              EventBus.getDefault().post(event);
              if (!isFinishing()) onDataSuccess(response);
            } else {
              ToastUtil.toast(MessageActivity.this, response.getErrorMessage());
            }
          }

          @Override public void onError(HError error) {
            // Network errors reach handleData with a null list, so the base list receives the
            // error; results arriving after the activity finishes are dropped.
            if (!isFinishing()) handleData(null, error);
          }
        });
  }

  private void onDataSuccess(MessageBeanListResponse response) {
    if (response.isSuccess()) {
      handleData(response.response.getModule().rows, null);
    } else {
      handleData(null, response.errorInfo);
    }
  }

  @Override public void onResume() {
    super.onResume();
  }

  /**
   * Ids of zero or less and offline devices are skipped. After the server confirms,
   * updateMessageRead flips the local copy so the row redraws as read.
   */
  private void messageRead(final long msgId) {
    if (msgId <= 0 || !NetworkUtils.isNetworkAvailable(this)) return;
    API.messageRead(null, msgId, new SimpleResponseListener<BooleanResponse>() {
      @Override public void onSuccess(BooleanResponse response) {
        if (!isFinishing()) {
          if (response.isSuccess()) {
            updateMessageRead(msgId);
          }
        }
      }
    });
  }

  /**
   * Stops at the first bean with a matching id, marking it read and refreshing the list; an
   * unknown id changes nothing.
   */
  private void updateMessageRead(long msgId) {
    if (mAdapter.getData() == null) return;
    for (MessageBean bean : mAdapter.getData()) {
      if (bean.id == msgId) {
        bean.isRead = 1;
        mAdapter.notifyDataSetChanged();
        return;
      }
    }
  }

  /**
   * The server's answer is ignored, so callers change the local list whether or not the deletion
   * succeeds.
   */
  private void deleteMessage(long id) {
    API.deleteMessage(null, id, new SimpleResponseListener<BooleanResponse>() {
      @Override public void onSuccess(BooleanResponse response) {

      }
    });
  }

  private View.OnClickListener userClick = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // The adapter stores the row's MessageBean as the view tag; a missing tag is ignored.
      MessageBean bean = (MessageBean) v.getTag();
      if (bean != null) {
        UserHomePageActivity.start(MessageActivity.this, bean.userId);
      }
    }
  };

  private View.OnClickListener onItemClick = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // The row position comes from the R.id.position tag and indexes the adapter's current data.
      int position = (int) v.getTag(R.id.position);
      MessageBean bean = mAdapter.getData().get(position);
      // Messages with an id of zero or less do nothing on tap.
      if (bean.id > 0) {
        if (bean.isRead != 1) {
          messageRead(bean.id);
        }
        if (MessageBean.COMMENT_TYPE_FEEDBACK == bean.infoType && bean.informationId > 0) {
          HisFeedBackListDetailActivity.start(MessageActivity.this, bean.informationId + "");
        }
        // An inforDelState of 0 means the linked item still exists. infoType 0 opens the clue
        // detail, passing whether the message is a comment, and infoType 5 opens the topic
        // comments; both need a positive informationId.
        if (0 == bean.inforDelState) {
          if (bean.infoType == 0 && bean.informationId > 0) {
            ClueDetailActivity.launch(MessageActivity.this, null, bean.informationId + "", false,
                MessageBean.MESSAGE_TYPE_COMMENT.equals(bean.messageType), bean.id, 0, false);
          } else if (bean.infoType == 5 && bean.informationId > 0) {
            TopicCommentActivity.start(MessageActivity.this, null, bean.informationId, false,
                bean.id, 0);
          }
        } else {
          // the related information was deleted: drop the message locally and on the server
          toastIfResumed(R.string.info_deleted_remind);
          mAdapter.getData().remove(bean);
          mAdapter.notifyDataSetChanged();
          deleteMessage(bean.id);
        }
      }
    }
  };

  /**
   * Events whose obj equals this activity's toString came from here and are skipped. Otherwise the
   * first message matching both informId and messageId is flagged deleted, deleted on the server
   * and removed from the list. Non-positive message ids, a missing adapter or an empty list end
   * the handler early.
   */
  @Subscribe public void onEventMainThread(EventDeleteInformation event) {
    if (this.toString().equals(event.obj))
      return;
    if (event.messageId <= 0)
      return;
    if (mAdapter == null)
      return;
    List<MessageBean> messageBeanList = mAdapter.getData();
    if (CollectionUtils.isEmpty(messageBeanList))
      return;
    MessageBean deleMessage = null;
    for (MessageBean message : messageBeanList) {
      if (message.informationId == event.informId && message.id == event.messageId) {
        message.inforDelState = 1;
        deleMessage = message;
        break;
      }
    }
    if (deleMessage != null) {
      deleteMessage(deleMessage.id);
      mAdapter.getData().remove(deleMessage);
      mAdapter.notifyDataSetChanged();
    }
  }

  @Override public View.OnClickListener ouserClickListener() {
    return userClick;
  }

  @Override public View.OnClickListener onItemClickListener() {
    return onItemClick;
  }
}
