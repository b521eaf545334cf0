/*
 * Shows a paged list of clues in one of four modes chosen by listType, fetching each page from the
 * matching API call and passing either the rows or the error to the base class's handleData. The
 * adapter reports child-view taps through the listener getters, and each returned
 * View.OnClickListener reads the row position from the tapped view's tag. Praise, concern and
 * delete actions change the item locally. They then post an EventBus event stamped with this
 * fragment's toString(), so other clue lists can mirror the change while the sender ignores its
 * own post. The adapter's player is released on pause, when the fragment is hidden, and on any
 * String event.
 */
package com.aldelin.linkage.ui.fragment;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.ClueAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.InformationVoListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.dialog.ClueOperationDialog;
import com.aldelin.linkage.eventbus.EventClueAdded;
import com.aldelin.linkage.eventbus.EventClueChanged;
import com.aldelin.linkage.eventbus.EventDeleteInformation;
import com.aldelin.linkage.ui.activity.ClueDetailActivity;
import com.aldelin.linkage.ui.activity.ClueThemeListActivity;
import com.aldelin.linkage.ui.activity.UserHomePageActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * mDataList, mAdapter, listType, page, pageSize, user, mUserId, departmentNo, themeId, mEmptyView
 * and mContext are not declared here, so they come from SquareBaseListFragment or its ancestors.
 */
public class ClueListFragment extends SquareBaseListFragment<InformationVo> implements
		ClueAdapter.onItemChildViewClickListener {

	/**
	 * Kept across taps so that a new operation dialog is built only when there is none yet or when
	 * unDismiss() on the current one returns false.
	 */
	private ClueOperationDialog dialog;

	@Override
	protected BaseQuickAdapter<InformationVo, BaseViewHolder> initAdapter() {
		// The adapter shares mDataList and is given listType. Registering this fragment lets the
		// adapter pull its click listeners from the getters below.
		ClueAdapter baseQuickAdapter = new ClueAdapter(mDataList, listType, ClueListFragment.class);
		baseQuickAdapter.setOnItemChildViewClickListener(this);
		return baseQuickAdapter;
	}

	@Override
	protected void loadData() {
		// page and pageSize are base-class state; this fragment only forwards them to the endpoint
		// matching listType.
		loadPageData(page, pageSize);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the adapter's playback whenever the fragment leaves the foreground.
		releasePlayer();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only becoming hidden releases the player; becoming visible starts nothing again.
		if (!isVisibleToUser) {
			releasePlayer();
		}
	}

	private void releasePlayer() {
		// mAdapter is null until initAdapter has run, so lifecycle or event callbacks that arrive
		// earlier do nothing.
		if (mAdapter != null) {
			((ClueAdapter) mAdapter).releasePlayer();
		}
	}

	@Subscribe
	public void onEventMainThread(EventClueAdded event) {
		if (mAdapter == null) {
			return;
		}
	}

	private void postEventDeleteClue(long clueId) {
		EventDeleteInformation event = new EventDeleteInformation();
		// inforType 0 marks the item as a clue, which is the only type the EventDeleteInformation
		// handler acts on. obj carries the sender's toString() so the posting fragment can skip
		// its own event.
		event.inforType = 0;
		event.informId = clueId;
		event.obj = toString();
		EventBus.getDefault().post(event);
	}

	private void postEventClueChanged(InformationVo vo) {
		EventBus.getDefault().post(new EventClueChanged(vo, toString()));
	}

	@Subscribe
	public void onEventMainThread(EventClueChanged event) {
		// An event stamped with this fragment's own toString() is skipped because the posting code
		// has already updated this list.
		if (toString().equals(event.obj) || mAdapter == null) {
			return;
		}
		List<InformationVo> informationVoList = mAdapter.getData();
		if (informationVoList == null) {
			return;
		}
		InformationVo deleInformation = null;
		for (int i = 0; i < informationVoList.size(); i++) {
			InformationVo vo = informationVoList.get(i);
			// Matches by clue id and stops at the first hit. Only the praise, comment and view
			// counters and the concern and praise states are copied; other fields keep their local
			// values.
			if (vo.information.id == event.infoVo.information.id) {
				vo.information.praiseNum = event.infoVo.information.praiseNum;
				vo.information.commentNum = event.infoVo.information.commentNum;
				vo.concernState = event.infoVo.concernState;
				vo.praiseState = event.infoVo.praiseState;
				vo.information.views = event.infoVo.information.views;
				deleInformation = vo;
				break;
			}
		}
		// In LIST_TYPE_MY_CONCERT, a clue whose concern was cancelled elsewhere (concernState 0)
		// leaves this list instead of being redrawn. For example, cancelling the concern on clue
		// 42 in another list removes the row with id 42 here.
		if (listType == LIST_TYPE_MY_CONCERT && event.infoVo.concernState == 0 && deleInformation != null) {
			mAdapter.remove(mAdapter.getData().indexOf(deleInformation));
			return;
		}
		mAdapter.notifyDataSetChanged();
	}

	// listType: 1 public clues, 2 my clues, 3 my concerned clues, 4 another user's clues
	private void loadPageData(int page, int pageSize) {
		// Every branch calls a different endpoint, but all of them route the result through
		// onDataSuccess or onDataError.
		switch (listType) {
		case LIST_TYPE_PUBLIC:
			loadPublicClueList(page, pageSize);
			break;
		case LIST_TYPE_MINE:
			loadMyClueList(page, pageSize);
			break;
		case LIST_TYPE_MY_CONCERT:
			loadMyConcernClueList(page, pageSize);
			break;
		case LIST_TYPE_USER:
			loadUserClueList(page, pageSize);
			break;
		}
	}

	private void loadMyClueList(int page, int pageSize) {
		// Passes the logged-in user's id, whereas loadUserClueList passes mUserId for another
		// user.
		API.getMyClueList(getActivity(), user.getId(), page, pageSize,
				new SimpleResponseListener<InformationVoListResponse>() {
					@Override
					public void onSuccess(InformationVoListResponse response) {
						onDataSuccess(response);
					}

					@Override
					public void onError(HError error) {
						onDataError(error);
					}
				});
	}

	private void loadUserClueList(int page, int pageSize) {
		API.getUserClueList(getActivity(), mUserId, page, pageSize,
				new SimpleResponseListener<InformationVoListResponse>() {
					@Override
					public void onSuccess(InformationVoListResponse response) {
						onDataSuccess(response);
					}

					@Override
					public void onError(HError error) {
						onDataError(error);
					}
				});
	}

	private void loadPublicClueList(int page, int pageSize) {
		// departmentNo and themeId narrow the public list; the fifth argument is passed as null.
		API.getClueList(getActivity(), user.getId(), departmentNo, themeId, null, page, pageSize,
				new SimpleResponseListener<InformationVoListResponse>() {
					@Override
					public void onSuccess(InformationVoListResponse response) {
						onDataSuccess(response);
					}

					@Override
					public void onError(HError error) {
						onDataError(error);
					}
				});
	}

	private void loadMyConcernClueList(int page, int pageSize) {
		// Unlike the other three loaders, this request sends no user id.
		API.getMyConcernClueList(getActivity(), page, pageSize,
				new SimpleResponseListener<InformationVoListResponse>() {

					@Override
					public void onSuccess(InformationVoListResponse response) {
						onDataSuccess(response);
					}

					@Override
					public void onError(HError error) {
						onDataError(error);
					}
				});
	}

	private void onDataSuccess(InformationVoListResponse response) {
		// The empty-view text is chosen per listType before the rows are handed to handleData;
		// LIST_TYPE_MINE also gets its own image.
		if (response.isSuccess()) {
			if (listType == LIST_TYPE_MINE) {
				mEmptyView.setEmptyStatus(R.string.my_clue_no_data, R.drawable.my_clue_no_data);
			} else if (listType == LIST_TYPE_MY_CONCERT
					|| listType == LIST_TYPE_USER) {
				mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data);
			} else if (listType == LIST_TYPE_PUBLIC) {
				mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area);
			}
			handleData(response.response.getModule().rows, null);
		} else {
			// A failure reported by the server reaches handleData as errorInfo, with null rows.
			handleData(null, response.errorInfo);
		}
	}

	private void onDataError(Exception error) {
		// Only an HError produces a toast, shown through toastIfResumed; every error still goes to
		// handleData.
		if (error instanceof HError) {
			toastIfResumed(R.string.network_failure);
		}
		handleData(null, error);
	}

	private void deleteConcern(int pos) {
		// pos must index the adapter's current data, otherwise List.get throws
		// IndexOutOfBoundsException.
		InformationVo mInformationVo = mAdapter.getData().get(pos);
		// A request is made only in LIST_TYPE_MY_CONCERT; in the other list types nothing happens.
		if (listType == LIST_TYPE_MY_CONCERT) {
			API.deleteClueConcern(mContext, mInformationVo.information.id, user.getId(),
					new SimpleResponseListener<BooleanResponse>() {
						@Override
						public void onSuccess(BooleanResponse response) {
							// Skips UI work if the host is finishing when the response arrives.
							if (isFinishing()) {
								return;
							}
							// The row is removed only if the call succeeded and the module is
							// true. pos is the position captured when the request was sent.
							if (response.isSuccess() && response.response.getModule()) {
								mAdapter.remove(pos);
							} else {
								ToastUtil.toast(mContext, response.getErrorMessage());
							}
						}

						@Override
						public void onError(HError error) {
							// Shows a generic offline message when there is no network, and the
							// server's message otherwise.
							if (!NetworkUtils.isNetworkAvailable(mContext)) {
								ToastUtil.toast(mContext,
										R.string.errcode_network_unavailable);
							} else {
								ToastUtil.toast(mContext, error.getErrorMsg());
							}
						}
					});
		}
	}

	@Subscribe
	public void onEventMainThread(EventDeleteInformation event) {
		// Events for other information types, events this fragment posted itself, and events
		// arriving before the adapter exists are ignored.
		if (toString().equals(event.obj) || event.inforType != 0 || mAdapter == null) {
			return;
		}
		List<InformationVo> informationVoList = mAdapter.getData();
		if (CollectionUtils.isEmpty(informationVoList)) {
			return;
		}
		InformationVo deleInformation = null;
		// pos starts at 0 but is used only once a matching clue has been found.
		int pos = 0;
		for (int i = 0; i < informationVoList.size(); i++) {
			if (informationVoList.get(i).information.id == event.informId) {
				pos = i;
				deleInformation = informationVoList.get(i);
				break;
			}
		}

		if (deleInformation != null) {
			// In the concern list, removal goes through deleteConcern, so the row disappears only
			// after the server confirms.
			if (listType == LIST_TYPE_MY_CONCERT) {
				deleteConcern(pos);
			} else {
				mAdapter.remove(pos);
			}
		}
	}

	@Subscribe
	public void onEventMainThread(String event) {
		// Any String posted on the bus releases the player, whatever its content.
		releasePlayer();
	}

	private void doPraise(final InformationVo infoVo, final int pos) {
		API.addInformationPraise(mContext, infoVo.information.id, user.getId(),
				new SimpleResponseListener<BooleanResponse>() {

					@Override
					public void onSuccess(BooleanResponse response) {
						if (isFinishing()) {
							return;
						}
						// On confirmed success, the item is marked praised (praiseState 1) and its
						// count increased locally. The change is broadcast so other lists copy
						// praiseNum and praiseState, and the row is redrawn only while the
						// fragment is attached.
						if (response.isSuccess() && response.response.getModule()) {
							infoVo.praiseState = 1;
							infoVo.information.praiseNum++;
							postEventClueChanged(infoVo);
							if (isAdded()) {
								mAdapter.notifyItemChanged(pos);
							}
						} else {
							ToastUtil.toast(mContext, response.getErrorMessage());
						}
					}

					@Override
					public void onError(HError error) {
						if (!NetworkUtils.isNetworkAvailable(mContext)) {
							ToastUtil.toast(mContext, R.string.errcode_network_unavailable);
						} else {
							ToastUtil.toast(mContext, error.getErrorMsg());
						}
					}

				});
	}

	private void deletePraise(final InformationVo infoVo, final int pos) {
		API.deleteInformationPraise(mContext, infoVo.information.id, user.getId(),
				new SimpleResponseListener<BooleanResponse>() {

					@Override
					public void onSuccess(BooleanResponse response) {
						if (isFinishing()) {
							return;
						}
						if (response.isSuccess() && response.response.getModule()) {
							// Mirrors doPraise: sets praiseState 0, decrements praiseNum,
							// broadcasts, and replaces the item at pos through setData.
							infoVo.praiseState = 0;
							infoVo.information.praiseNum--;
							postEventClueChanged(infoVo);
							if (isAdded()) {
								mAdapter.setData(pos, infoVo);
							}
						} else {
							ToastUtil.toast(mContext, response.getErrorMessage());
						}
					}

					@Override
					public void onError(HError error) {
						if (!NetworkUtils.isNetworkAvailable(mContext)) {
							ToastUtil.toast(mContext, R.string.errcode_network_unavailable);
						} else {
							ToastUtil.toast(mContext, error.getErrorMsg());
						}
					}

				});
	}

	@Override
	public View.OnClickListener onTransparentClickListener() {
		return onTransparentClick;
	}

	@Override
	public View.OnClickListener onItemClickListener() {
		return onItemClickListner;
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
	public View.OnClickListener onCommentClickListener() {
		return onCommentClick;
	}

	@Override
	public View.OnClickListener onThemeClickListener() {
		return themeClick;
	}

	private View.OnClickListener themeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag must hold an Integer row position; the (int) cast unboxes it. The theme list
			// opens only when isThemeCanClick() allows it.
			InformationVo informationVo = mAdapter.getItem((int) v.getTag());
			if (isThemeCanClick()) {
				ClueThemeListActivity.start(mContext, informationVo.information.themeContentId,
						informationVo.themeContentName, false);
			}
		}
	};

	private View.OnClickListener userClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InformationVo informationVo = mAdapter.getItem((int) v.getTag());
			if (informationVo != null) {
				UserHomePageActivity.start(mContext,
						informationVo.information.publishUserId);
			}
		}
	};

	private View.OnClickListener onPraiseClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (user.checkLogin(mContext)) {
				InformationVo vo = mAdapter.getItem((int) v.getTag());
				// praiseState 0 means not yet praised, so doPraise runs; any other value runs
				// deletePraise.
				if (vo.praiseState == 0) {
					doPraise(vo, (int) v.getTag());
				} else {
					deletePraise(vo, (int) v.getTag());
				}
			}
		}
	};

	private View.OnClickListener onCommentClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (user.checkLogin(mContext)) {
				InformationVo vo = mAdapter.getItem((int) v.getTag());
				// Same launch as the item click except that the fifth argument is true. The fourth
				// argument is true only in LIST_TYPE_MINE.
				ClueDetailActivity.launch(mContext, null,
						String.valueOf(vo.information.id),
						listType == LIST_TYPE_MINE, true, 0, 0, false);
			}
		}
	};

	private View.OnClickListener onTransparentClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (user.checkLogin(mContext)) {
				deleteConcern((int) v.getTag());
				ToastUtil.toast(mContext, R.string.info_deleted_remind);
			}
		}
	};

	private View.OnClickListener onOperationClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// pos is captured when the dialog is built, and the dialog callbacks use it later.
			final Integer pos = (Integer) view.getTag();
			final InformationVo informationVo = mAdapter.getItem(pos);
			if (informationVo == null) {
				return;
			}
			if (dialog == null || !dialog.unDismiss()) {
				dialog = new ClueOperationDialog(mContext, "list", informationVo,
						new ClueOperationDialog.OperationListener() {
							@Override
							public void onDeleteSuccess() {
								if (isAdded()) {
									// The row is removed only while the fragment is attached, but
									// the delete event and the toast are posted either way.
									mAdapter.remove(pos);
								}
								postEventDeleteClue(informationVo.information.id);
								ToastUtil.toast(mContext, R.string.delete_success);
							}

							@Override
							public void onConcernSuccess(boolean isConcern) {
								// Toggles concernState between 1 and 0 and adjusts concernNum by
								// one. In LIST_TYPE_MY_CONCERT, a cancelled item is removed by
								// looking up its current index with indexOf rather than using pos.
								if (isConcern) {
									informationVo.concernState = 1;
									informationVo.information.concernNum++;
									mAdapter.setData(pos, informationVo);
								} else {
									informationVo.concernState = 0;
									informationVo.information.concernNum--;
									if (listType == LIST_TYPE_MY_CONCERT) {
										int index = mAdapter.getData().indexOf(informationVo);
										mAdapter.remove(index);
									} else {
										mAdapter.setData(pos, informationVo);
									}
								}
								// Other lists copy the new concernState through their
								// EventClueChanged handler; a LIST_TYPE_MY_CONCERT list there
								// drops the clue once the state is 0.
								postEventClueChanged(informationVo);
								if (isAdded()) {
									if (isConcern) {
										ToastUtil.toast(mContext, R.string.concern_success);
									} else {
										ToastUtil.toast(mContext, R.string.cancel_concern_success);
									}
								}
							}

							@Override
							public void onReturnHome() {

							}
						});
				dialog.setUmEventId("EVENT_CLUE_LIST_ATTENTION");
				dialog.showDialog();
			}
		}
	};

	private View.OnClickListener onItemClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The switch has only a default branch, so every tapped view id opens the clue detail
			// the same way once the user is logged in.
			switch (v.getId()) {
			default:
				if (user.checkLogin(mContext)) {
					InformationVo vo = mAdapter.getItem((int) v.getTag());
					if (vo != null) {
						ClueDetailActivity.launch(mContext, null,
								String.valueOf(vo.information.id),
								listType == LIST_TYPE_MINE, false, 0, 0,
								false);
					}
				}
				break;
			}
		}
	};
}
