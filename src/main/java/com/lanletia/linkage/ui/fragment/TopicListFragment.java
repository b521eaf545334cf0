/*
 * Shows a paged list of topics whose source depends on listType: 1 loads the public list filtered
 * by department and theme, 2 the current user's own topics, 3 the topics the user follows, and 4
 * the topics of the user held in mUserId. loadData routes through loadPageData to one ApiClient
 * call, and every call hands its result to onDataSuccess or onDataError, which pass rows to
 * handleData or the error to handleError. Row clicks reach the listeners below through the
 * TopicItemActionListener getters at the end. Praise, follow and delete actions change the clicked
 * TopicVo in place, update the adapter and post EventBus events tagged with this fragment's
 * toString(). Other instances use that tag to skip their own posts and copy the changes into their
 * rows.
 */
package com.lanletia.linkage.ui.fragment;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.EventTracker;
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.TopicAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.TopicVo;
import com.lanletia.linkage.api.response.BooleanResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.api.response.TopicListResponse;
import com.lanletia.linkage.dialog.OperationDialog;
import com.lanletia.linkage.event.ClueDeletedEvent;
import com.lanletia.linkage.event.ThemeChangedEvent;
import com.lanletia.linkage.event.TopicChangedEvent;
import com.lanletia.linkage.util.ListUtils;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.ui.activity.TopicCommentActivity;
import com.lanletia.linkage.ui.activity.TopicThemeListActivity;
import com.lanletia.linkage.ui.activity.UserHomePageActivity;
import com.lanletia.mobilelibrary.exception.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 课题
 */
public class TopicListFragment extends SquareBaseListFragment<TopicVo> implements TopicAdapter.TopicItemActionListener{

	@Override
	protected BaseQuickAdapter<TopicVo, BaseViewHolder> initAdapter() {
		// Picks the empty-view text by list type: types 2 to 4 share the generic no-data text,
		// type 1 gets its own text, and any other type leaves the empty view unchanged.
		switch (listType){
			case 2:
			case 3:
			case 4:
				mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data);
				break;
			case 1:
				mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area);
				break;
			default:
				break;
		}
		TopicAdapter adapter = new TopicAdapter(mDataList, listType);
		// The adapter calls back into this fragment through the getters at the end to fetch the
		// click listeners for each row.
		adapter.setOnItemChildViewClickListener(this);
		return adapter;
	}
	@Override
	protected void loadData() {
		loadPageData(page, pageSize);
	}
	/**
	 * Keeps the last operation dialog so onOperationClick can refuse to open a second one while
	 * one is still showing.
	 */
	private OperationDialog dialog;

	/**
	 * 评论跳转
	 */
	private View.OnClickListener onItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!user.checkLogin(getActivity())) {
				return;
			}
			// Every listener reads the row position from the clicked view's tag, so the adapter
			// must store the Integer position there when it binds the row.
			Integer position = (Integer) v.getTag();
			TopicVo vo = mAdapter.getItem(position);
			if (vo != null) {
				// The boolean argument is true only in the list of the user's own topics (type 2).
				TopicCommentActivity.start(getActivity(), null, vo.casualTalk.id, listType == 2, 0 , 0);
			}
		}
	};

	/**
	 * 主题点击
	 */
	private View.OnClickListener themeClick = new View.OnClickListener() {
		public void onClick(View v) {
			Integer position = (Integer) v.getTag();
			TopicVo vo = mAdapter.getItem(position);
			// The click is logged every time, but navigation happens only when isThemeCanClick()
			// allows it.
			EventTracker.onEvent(getActivity(), "EVENT_INFORMATION_LIST_CLICK_THEME");
			if (isThemeCanClick()) {
				TopicThemeListActivity.start(getActivity(), vo.casualTalk.themeContentId, vo.casualTalk.themeContentName);
			}
		}
	};

	/**
     * 头像点击
     */
    private View.OnClickListener userClick = new View.OnClickListener() {
        public void onClick(View v) {
            Integer position = (Integer) v.getTag();
            TopicVo vo = mAdapter.getItem(position);
            if (vo != null) {
            	UserHomePageActivity.start(getActivity(), vo.casualTalk.publishUserId);
            }
        }
    };

	/**
	 * 点赞
	 */
	private View.OnClickListener onPraiseClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!user.checkLogin(getActivity())) {
				return;
			}
			Integer position = (Integer) v.getTag();
			TopicVo vo = mAdapter.getItem(position);
			// A praiseState of 0 sends a praise request, and any other value cancels the praise;
			// local state changes only after the server confirms.
			if (vo.praiseState == 0) {// 执行点赞
				doPraise(vo);
			} else {// 取消点赞
				deletePraise(vo);
			}
		}
	};

	/**
	 * 取消关注 透明按钮点击事件
	 */
	private View.OnClickListener onTransparentClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!user.checkLogin(getActivity())) {
				return;
			}

			Integer position = (Integer) v.getTag();
			TopicVo vo = mAdapter.getItem(position);
			// The toast appears before any request is sent, and deleteConcern sends nothing unless
			// this is the followed list (type 3).
			ToastUtils.show(getActivity(), R.string.info_deleted_remind);
			deleteConcern(vo);
		}
	};

	/**
	 * 操作事件
	 */
	private View.OnClickListener onOperationClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Position and row are captured when the dialog opens and are used later by the dialog
			// callbacks.
			final Integer position = (Integer) v.getTag();
			final TopicVo vo = mAdapter.getItem(position);
			if (vo == null) {
				return;
			}
			if (dialog != null && dialog.isShowing()) {
				return;
			}
			EventTracker.onEvent(getActivity(), "EVENT_TOPIC_LIST_OPERATION");
			dialog = new OperationDialog(getActivity(), "list", vo, new OperationDialog.OnOperationListener() {
				@Override
				public void onCancel() {
				}

				@Override
				public void onDeleted() {
					if (isAdded()) {
						// The row is removed only while the fragment is attached, but the delete
						// event is posted in every case so other lists drop the topic too.
						mAdapter.remove(position);
					}
					postEventDeleteTopic(vo.casualTalk.id);
					ToastUtils.show(getActivity(), R.string.delete_success);
				}

				@Override
				public void onConcernChanged(boolean isConcern) {
					if (isConcern) {
						vo.concernState = 1;
						vo.casualTalk.concernNum++;
						mAdapter.setData(position, vo);
					} else {
						vo.concernState = 0;
						vo.casualTalk.concernNum--;
						// In the followed list an unfollowed topic leaves the list; its index is
						// looked up again rather than reusing the captured position.
						if (listType == 3) {
							mAdapter.remove(mAdapter.getData().indexOf(vo));
						} else {
							mAdapter.setData(position, vo);
						}
					}
					// Posted after the local update so other lists copy the new concernState and
					// concernNum.
					postEventTopicChanged(vo);

					if (isAdded()) {
						if (isConcern) {
							ToastUtils.show(getActivity(), R.string.concern_success);
						} else {
							ToastUtils.show(getActivity(), R.string.cancel_concern_success);
						}
					}
				}
			});
			dialog.setEventId("EVENT_TOPIC_LIST_ATTENTION");
			dialog.show();
		}
	};

	/**
	 * 加载指定页面内容
	 */
	private void loadPageData(int page, int pageSize) {

		// Case 4 runs on into default, which only breaks, so each type makes exactly one request.
		switch (listType) {
			case 1:
				// 课题
				loadPublicTopicList(page, pageSize);
				break;
			case 2:
				// 我的课题
				loadMyTopicList(page, pageSize);
				break;
			case 3:
				// 我关注的课题
				loadMyConcernTopicList(page, pageSize);
				break;
			case 4:
				loadUserTopicList(page, pageSize);
			default:
				break;
		}
	}

	/**
	 * 加载公共主题列表
	 */
	private void loadPublicTopicList(int page, int pageSize) {

		ApiClient.getTopicList(getActivity(), user.getId(), departmentNo, themeId, page, pageSize, new ResponseCallback<TopicListResponse>() {

			@Override
			public void onSuccess(TopicListResponse response) {
				onDataSuccess(response);
			}

			@Override
			public void onFailure(ApiException ex) {
				onDataError(ex);
			}
		});

	}

	/**
	 * 加载我发起的主题列表
	 */
	private void loadMyTopicList(int page, int pageSize) {
		ApiClient.getMyTopicList(getActivity(), page, pageSize, new ResponseCallback<TopicListResponse>() {
			@Override
			public void onSuccess(TopicListResponse response) {
				onDataSuccess(response);
			}

			@Override
			public void onFailure(ApiException ex) {
				onDataError(ex);
			}
		});
	}

	private void loadUserTopicList(int page, int pageSize){
		ApiClient.getUserTopicList(getActivity(), mUserId, page, pageSize, new ResponseCallback<TopicListResponse>() {
			@Override
			public void onSuccess(TopicListResponse response) {
				onDataSuccess(response);
			}

			@Override
			public void onFailure(ApiException ex) {
				onDataError(ex);
			}
		});
	}

	/**
	 * 加载我关注的课题列表
	 */
	private void loadMyConcernTopicList(int page, int pageSize) {
		ApiClient.getMyConcernTopicList(getActivity(), page, pageSize, new ResponseCallback<TopicListResponse>() {

			@Override
			public void onSuccess(TopicListResponse response) {
				onDataSuccess(response);
			}

			@Override
			public void onFailure(ApiException ex) {
				onDataError(ex);
			}
		});
	}

	/**
	 * 请求数据成功回调
	 */
	private void onDataSuccess(TopicListResponse response) {
		if (response.isSuccess()) {
			// A response the server marks as failed takes the same path as a transport failure,
			// and its errorInfo goes to handleError.
			handleData(response.response.getModule().rows, null);
		} else {
			onDataError(response.errorInfo);
		}
	}

	/**
	 * 请求数据失败回调
	 */
	private void onDataError(Exception ex) {
		handleError(ex);
	}

	/**
	 * 点赞接口
	 */
	private void doPraise(final TopicVo vo) {
		ApiClient.praiseTopic(getActivity(), vo.casualTalk.id, user.getId(), new ResponseCallback<BooleanResponse>() {

			@Override
			public void onSuccess(BooleanResponse response) {
				// The response can arrive after the host has finished, so it stops before touching
				// the UI.
				if (isFinishing()) {
					return;
				}
				// Both the overall success flag and a true boolean module are required; otherwise
				// the server message is shown and vo stays unchanged.
				if (!response.isSuccess() || !response.response.getModule()) {
					ToastUtils.show(getActivity(), response.getErrorMessage());
				} else {
					// For example praiseNum 4 becomes 5; the row is found again with indexOf
					// because the list may have changed since the click, and it is skipped if the
					// row is gone.
					vo.praiseState = 1;
					vo.casualTalk.praiseNum++;
					postEventTopicChanged(vo);
					if (isAdded()) {
						int index = mAdapter.getData().indexOf(vo);
						if (index >= 0) {
							mAdapter.setData(index, vo);
						}
					}
				}
			}

			@Override
			public void onFailure(ApiException ex) {
				// A missing network gets its own message; otherwise the error message from the
				// exception is shown.
				if (!NetworkUtils.isNetworkAvailable(getActivity())) {
					ToastUtils.show(getActivity(), R.string.errcode_network_unavailable);
				} else {
					ToastUtils.show(getActivity(), ex.getErrorMessage());
				}
			}
		});
	}

	/**
	 * 取消赞接口
	 */
	private void deletePraise(final TopicVo vo) {
		ApiClient.cancelPraiseTopic(getActivity(), vo.casualTalk.id, user.getId(), new ResponseCallback<BooleanResponse>() {

			@Override
			public void onSuccess(BooleanResponse response) {
				if (isFinishing()) {
					return;
				}
				if (!response.isSuccess() || !response.response.getModule()) {
					ToastUtils.show(getActivity(), response.getErrorMessage());
				} else {
					vo.praiseState = 0;
					// Mirrors doPraise: praiseState goes back to 0 and praiseNum drops by one, for
					// example 5 becomes 4.
					vo.casualTalk.praiseNum--;
					postEventTopicChanged(vo);
					if (isAdded()) {
						int index = mAdapter.getData().indexOf(vo);
						if (index >= 0) {
							mAdapter.setData(index, vo);
						}
					}
				}
			}

			@Override
			public void onFailure(ApiException ex) {
				if (!NetworkUtils.isNetworkAvailable(getActivity())) {
					ToastUtils.show(getActivity(), R.string.errcode_network_unavailable);
				} else {
					ToastUtils.show(getActivity(), ex.getErrorMessage());
				}
			}
		});
	}

	/**
	 * 取消关注
	 */
	private void deleteConcern(final TopicVo vo) {
		// Only the followed list sends the cancel request; for other types this method does
		// nothing.
		if (listType == 3) {
			ApiClient.cancelConcernTopic(getActivity(), vo.casualTalk.id, user.getId(), new ResponseCallback<BooleanResponse>() {

				@Override
				public void onSuccess(BooleanResponse response) {
					if (isFinishing()) {
						return;
					}
					if (!response.isSuccess() || !response.response.getModule()) {
						ToastUtils.show(getActivity(), response.getErrorMessage());
					} else {
						// On confirmed success the row is removed by looking up its current index.
						mAdapter.remove(mAdapter.getData().indexOf(vo));
					}
				}

				@Override
				public void onFailure(ApiException ex) {
					if (!NetworkUtils.isNetworkAvailable(getActivity())) {
						ToastUtils.show(getActivity(), R.string.errcode_network_unavailable);
					} else {
						ToastUtils.show(getActivity(), ex.getErrorMessage());
					}
				}
			});
		}
	}
	/**
	 * 主题变化通知
	 */
	@Subscribe
	public void onEventMainThread(ThemeChangedEvent event) {
		// Refreshes when themeName equals the fixed name in the condition, when this is the user's
		// own list, or when the event's themeId, turned into a string, matches: themeId 7 gives
		// "7", which matches a themeId of "7".
		if (mAdapter != null
				&&  ("\u6700\u65b0".equals(themeName) || listType == 2 || String.valueOf(
				event.themeId).equals(themeId))) {
			showWaiting();
			refreshData();
		}
	}

	/**
	 * 发送删除课题通知
	 */
	private void postEventDeleteTopic(long id) {
		ClueDeletedEvent event = new ClueDeletedEvent();
		// Type 5 marks a topic deletion, and the sender tag lets the posting fragment ignore its
		// own event.
		event.type = 5;
		event.id = id;
		event.sender = toString();
		EventBus.getDefault().post(event);
	}

	/**
	 * 消息删除通知
	 */
	@Subscribe
	public void onEventMainThread(ClueDeletedEvent event) {
		// Ignores its own posts, deletions of other types, and events that arrive before the
		// adapter exists.
		if (toString().equals(event.sender)||event.type != 5 || mAdapter == null) {
			return;
		}

		List<TopicVo> dataList = mAdapter.getData();
		if (!ListUtils.isEmpty(dataList)) {
			TopicVo data = null;
			for (TopicVo vo : dataList) {
				// Only the first row with the deleted id is taken.
				if (vo.casualTalk.id == event.id) {
					data = vo;
					break;
				}
			}
			if (data != null) {
				if (listType == 3) {
					// In the followed list the row is removed through deleteConcern, which first
					// sends a cancel-follow request for it.
					deleteConcern(data);
				} else {
					mAdapter.remove(mAdapter.getData().indexOf(data));
				}
			}
		}
	}

	/**
	 * 消息变化通知
	 */
	private void postEventTopicChanged(TopicVo vo) {
		// The event carries the whole changed TopicVo, so receivers can copy its counts and
		// states.
		EventBus.getDefault().post(new TopicChangedEvent(vo, toString()));
	}

	/**
	 * 消息变化通知
	 */
	@Subscribe
	public void onEventMainThread(TopicChangedEvent event) {
		// Its own posts are skipped because its rows already hold the new values.
		if (toString().equals(event.sender)) {
			return;
		}
		if (mAdapter != null) {
			TopicVo data = null;
			List<TopicVo> dataList = mAdapter.getData();
			if (dataList != null) {
				// The loop goes on after a match, so every row with that id gets the new counts
				// and states, and data ends up as the last match.
				for (TopicVo vo : dataList) {
					if (vo.casualTalk.id == event.topic.casualTalk.id) {
						vo.casualTalk.praiseNum = event.topic.casualTalk.praiseNum;
						vo.casualTalk.commentNum = event.topic.casualTalk.commentNum;
						vo.casualTalk.concernNum = event.topic.casualTalk.concernNum;
						vo.concernState = event.topic.concernState;
						vo.praiseState = event.topic.praiseState;
						vo.casualTalk.views = event.topic.casualTalk.views;
						data = vo;
					}
				}
				// In the followed list a topic that is no longer followed is removed; in every
				// other case the whole list is redrawn.
				if (listType == 3 && event.topic.concernState == 0 && data != null) {
					mAdapter.remove(mAdapter.getData().indexOf(data));
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public View.OnClickListener onTransparentClickListener() {
		// Each getter returns the same listener instance every time, so all rows share one
		// listener per action.
		return onTransparentClick;
	}

	@Override
	public View.OnClickListener onItemClickListener() {
		return onItemClickListener;
	}

	@Override
	public View.OnClickListener userClickListener() {
		return userClick;
	}

	@Override
	public View.OnClickListener onOperationClickListener() {
		return onOperationClick;
	}

	@Override
	public View.OnClickListener onPraiseClickListener() {
		return onPraiseClick;
	}

	@Override
	public View.OnClickListener onThemeClickListener() {
		return themeClick;
	}
}
