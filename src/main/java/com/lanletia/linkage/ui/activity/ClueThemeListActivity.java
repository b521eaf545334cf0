/*
 * Shows a paged list of clues for one theme, fetched either by theme id or, in query mode, by
 * using the theme name as a search term. The base list activity drives paging through loadData,
 * and the results come back through onDataSuccess or onDataError into handleData. Row controls
 * reach this activity through the adapter's ItemListener methods, which return click listeners
 * that read the row position from the clicked view's tag. Praise, concern and delete actions
 * change the shared InformationVo objects in place, refresh the adapter, and post events on the
 * default EventBus tagged with this instance's toString(). Events from other sources are applied
 * to rows with the same clue id, and the activity skips the events it posted itself.
 */
package com.lanletia.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.App;
import com.lanletia.linkage.EventTracker;
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.ClueAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.InformationVo;
import com.lanletia.linkage.api.response.BooleanResponse;
import com.lanletia.linkage.api.response.ClueListResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.dialog.OperationDialog;
import com.lanletia.linkage.event.ClueChangedEvent;
import com.lanletia.linkage.event.ClueDeletedEvent;
import com.lanletia.linkage.util.ListUtils;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.ui.base.BaseListActivity;
import com.lanletia.mobilelibrary.exception.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 专题列表Activity
 */
public class ClueThemeListActivity extends BaseListActivity<InformationVo> implements ClueAdapter.ItemListener {

	/**
	 * Intent extra keys: start writes them and processIntent reads them back.
	 */
	private static final String THEME_ID = "theme_id";
	private static final String THEME_NAME = "theme_name";
	private static final String THEME_QUERY = "theme_query";

	/**
	 * Stays -1 when start was given a themeId of zero or less, because the extra is then never
	 * written.
	 */
	private long mThemeId;
	private String mThemeName;
	/**
	 * When true, requests send the theme name as a search term and leave out the theme id.
	 */
	private boolean mQuery;
	private OperationDialog dialog;

	private View.OnClickListener onAddClueClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			EventTracker.track(ClueThemeListActivity.this, "EVENT_THEME_LIST_ADD_CLUE");
			// Only a gag state of 0 may add a clue; any other value shows the banned prompt
			// instead.
			if (user.getGagState() == 0) {
				AddClueActivity.launch(ClueThemeListActivity.this, mThemeId, mThemeName);
			} else {
				ToastUtils.show(ClueThemeListActivity.this, getString(R.string.prompt_banned));
			}
		}
	};

	public static void start(Activity activity, long themeId, String themeName, boolean query) {
		Intent i = new Intent(activity, ClueThemeListActivity.class);
		// Non-positive ids are left out of the intent, so processIntent falls back to its default
		// of -1.
		if(themeId > 0) {
			i.putExtra(THEME_ID, themeId);
		}
		i.putExtra(THEME_NAME, themeName);
		i.putExtra(THEME_QUERY, query);
		activity.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate so the theme fields are already set when the
		// base class runs its creation steps.
		processIntent(getIntent());
		super.onCreate(savedInstanceState);
		setTitle(mThemeName);
		initView();
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_theme_list;
	}

	@Override
	protected BaseQuickAdapter<InformationVo, BaseViewHolder> initAdapter() {
		// The adapter is built on mDataList, the base class's data list, and sends row clicks back
		// through this activity's ItemListener methods.
		ClueAdapter adapter = new ClueAdapter(mDataList, 1, this.getClass());
		adapter.setOnItemChildViewClickListener(this);
		return adapter;
	}

	@Override
	protected void loadData() {
		loadPageData(page, pageSize);
	}

	private void processIntent(Intent intent) {
		mThemeId = intent.getLongExtra(THEME_ID, -1);
		mThemeName = intent.getStringExtra(THEME_NAME);
		mQuery = intent.getBooleanExtra(THEME_QUERY, false);
	}

	private void initView() {
		ImageView add = (ImageView) findViewById(R.id.topic_create);
		add.setOnClickListener(onAddClueClick);
	}

	private void loadPageData(final int page, final int pageSize) {
		loadPublicPageData(page, pageSize);
	}

	private void loadPublicPageData(final int page, final int pageSize) {
		// Query mode sends a null theme id and mThemeName as the search term; otherwise the id
		// goes as a string and the name is null. For example, themeId 42 with query false sends
		// "42" and null.
		ApiClient.getClueList(this, user.getId(), App.getApplication().getAreaSpecialEntity().departmentNo,
				mQuery ? null : Long.toString(mThemeId),
				mQuery ? mThemeName : null,
				page,
				pageSize,
				new ResponseCallback<ClueListResponse>() {
					@Override
					public void onSuccess(ClueListResponse clueListResponse) {
						onDataSuccess(clueListResponse);
					}

					@Override
					public void onFailure(ApiException error) {
						onDataError(error);
					}
				});
	}

	private void onDataSuccess(ClueListResponse response) {
		// A delivered response can still report failure, and that case goes to onDataError with
		// the response's errorInfo.
		if(response.isSuccess()) {
			// The empty-view text is set on each successful load, so a page with no rows shows the
			// area no-data message and icon.
			mEmptyView.setEmptyContent(R.string.lazy_refresh_no_data_area, R.drawable.ic_no_data);
			handleData(response.response.getModule().rows, null);
		} else {
			onDataError(response.errorInfo);
		}
	}

	private void onDataError(Exception error) {
		// Only an ApiException raises the network-failure toast, but handleData gets the error in
		// every case.
		if(error instanceof ApiException) {
			toastIfResumed(R.string.network_failure);
		}
		handleData(null, error);
	}

	/**     * 点赞     */
	private void doPraise(final InformationVo info) {
		ApiClient.praise(ClueThemeListActivity.this,
				info.information.id,
				user.getId(), new ResponseCallback<BooleanResponse>() {
					@Override
					public void onSuccess(BooleanResponse response) {
						// Nothing is changed once the activity is finishing.
						if(!isFinishing()) {
							// The row changes only when the call succeeds and the module value is
							// true. Then praiseState becomes 1, praiseNum goes up by one (5
							// becomes 6), and the change is broadcast.
							if (response.isSuccess() && response.response.getModule()) {
								info.praiseState = 1;
								info.information.praiseNum++;
								mAdapter.notifyDataSetChanged();
								postEventClueChanged(info);
							} else {
								toastIfResumed(response.getErrorMessage());
							}
						}
					}

					@Override
					public void onFailure(ApiException error) {
						// When offline, the network-unavailable toast always shows. Otherwise the
						// server's message appears only while the activity is resumed.
						if (!NetworkUtils.isNetworkAvailable(ClueThemeListActivity.this)) {
							ToastUtils.show(ClueThemeListActivity.this, R.string.errcode_network_unavailable);
						} else {
							toastIfResumed(error.getErrorMessage());
						}
					}
				});
	}

	/**     * 取消点赞     */
	private void deletePraise(final InformationVo info) {
		ApiClient.cancelPraise(ClueThemeListActivity.this, info.information.id,
				user.getId(), new ResponseCallback<BooleanResponse>() {
					@Override
					public void onSuccess(BooleanResponse response) {
						if(!isFinishing()) {
							// This mirrors doPraise with praiseState 0 and a decrement. Here every
							// toast goes through ToastUtils directly, so messages show even while
							// paused.
							if (response.isSuccess() && response.response.getModule()) {
								info.praiseState = 0;
								info.information.praiseNum--;
								mAdapter.notifyDataSetChanged();
								postEventClueChanged(info);
							} else {
								ToastUtils.show(ClueThemeListActivity.this, response.getErrorMessage());
							}
						}
					}

					@Override
					public void onFailure(ApiException error) {
						if (!NetworkUtils.isNetworkAvailable(ClueThemeListActivity.this)) {
							ToastUtils.show(ClueThemeListActivity.this, R.string.errcode_network_unavailable);
						} else {
							ToastUtils.show(ClueThemeListActivity.this, error.getErrorMessage());
						}
					}
				});
	}

	private View.OnClickListener userClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The view's tag is cast to int and used as the adapter position of the row.
			InformationVo info = mAdapter.getItem((int) v.getTag());
			if(info != null) {
				UserHomePageActivity.start(ClueThemeListActivity.this, info.information.publishUserId);
			}
		}
	};

	private View.OnClickListener onPraiseClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only logged-in users get through. A praiseState of 0 sends a praise, and any other
			// value cancels it.
			if (user.checkLogin(ClueThemeListActivity.this)) {
				InformationVo info = (InformationVo) mAdapter.getItem((int) v.getTag());
				if (info.praiseState == 0) {
					doPraise(info);
				} else {
					deletePraise(info);
				}
			}
		}
	};

	private View.OnClickListener onCommentClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (user.checkLogin(ClueThemeListActivity.this)) {
				InformationVo info = mAdapter.getItem((int) v.getTag());
				// Opens the same detail screen as a row click and differs only in the fifth
				// argument, which is true here.
				ClueDetailActivity.launch(ClueThemeListActivity.this, null, String.valueOf(info.information.id), false, true, 0, 0, false);
			}
		}
	};

	private View.OnClickListener onOperationClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final InformationVo info = (InformationVo) mAdapter.getItem((int) v.getTag());
			// A new dialog is built only when no earlier one is showing, so repeated taps cannot
			// stack dialogs.
			if (info != null && (dialog == null || !dialog.isShowing())) {
				dialog = new OperationDialog(ClueThemeListActivity.this, "list", info, new OperationDialog.OperationDialogListener() {
					@Override
					public void onDeleted() {
						List<InformationVo> data = mAdapter.getData();
						// The row is removed from the adapter's data list, and then the clue id is
						// broadcast so other screens drop it as well.
						data.remove(info);
						mAdapter.notifyDataSetChanged();
						postEventDeleteClue(info.information.id);
						ToastUtils.show(ClueThemeListActivity.this, R.string.delete_success);
					}

					@Override
					public void onCancelled() {

					}

					@Override
					public void onConcernChanged(boolean isConcerned) {
						// Concern state and concernNum move together: following sets 1 and adds
						// one, unfollowing sets 0 and subtracts one.
						if (isConcerned) {
							info.concernState = 1;
							info.information.concernNum++;
							ToastUtils.show(ClueThemeListActivity.this, R.string.concern_success);
						} else {
							info.concernState = 0;
							info.information.concernNum--;
							ToastUtils.show(ClueThemeListActivity.this, R.string.cancel_concern_success);
						}
						mAdapter.notifyDataSetChanged();
						postEventClueChanged(info);
					}
				});
				dialog.show();
			}
		}
	};

	private View.OnClickListener onItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(user.checkLogin(ClueThemeListActivity.this)) {
				InformationVo info = (InformationVo) mAdapter.getItem((int) v.getTag());
				if (info != null) {
					ClueDetailActivity.launch(
							ClueThemeListActivity.this,
							null,
							String.valueOf(info.information.id),
							false,
							false, 0, 0,
							false);
				}
			}
		}
	};

	@Override
	public View.OnClickListener onTransparentClickListener() {
		// A null return gives these parts of the row no click handler.
		return null;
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
	public View.OnClickListener onCommentClickListener() {
		return onCommentClick;
	}

	@Override
	public View.OnClickListener onThemeClickListener() {
		return null;
	}

	/**
	 * After the base pause, the adapter's player is released whenever the screen leaves the
	 * foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		((ClueAdapter) mAdapter).releasePlayer();
	}

	private void postEventClueChanged(InformationVo info) {
		// The activity's toString() is sent as the source so that this instance can recognise and
		// skip its own event.
		EventBus.getDefault().post(new ClueChangedEvent(info, toString()));
	}

	@Subscribe
	public void onEventMainThread(ClueChangedEvent event) {
		// For each row whose id matches, five fields are copied: praise and comment counts,
		// concern and praise states, and views. The loop does not stop at the first match, so
		// duplicate rows are all updated.
		if(!toString().equals(event.source)) {
			if (mAdapter != null) {
				List<InformationVo> data = mAdapter.getData();
				if (data != null) {
					for (InformationVo info : data) {
						if (info.information.id == event.info.information.id) {
							info.information.praiseNum = event.info.information.praiseNum;
							info.information.commentNum = event.info.information.commentNum;
							info.concernState = event.info.concernState;
							info.praiseState = event.info.praiseState;
							info.information.views = event.info.information.views;
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	private void postEventDeleteClue(long clueId) {
		ClueDeletedEvent event = new ClueDeletedEvent();
		// Type 0 is the only type the delete handler here acts on.
		event.type = 0;
		event.clueId = clueId;
		event.source = toString();
		EventBus.getDefault().post(event);
	}

	@Subscribe
	public void onEventMainThread(ClueDeletedEvent event) {
		// Own posts and non-zero types are ignored. Only the first row with the matching clue id
		// is removed.
		if(!toString().equals(event.source) && event.type == 0) {
			if(mAdapter != null) {
				List<InformationVo> dataList = mAdapter.getData();
				if(!ListUtils.isEmpty(dataList)) {
					InformationVo info = null;
					for (InformationVo vo : dataList) {
						if (vo.information.id == event.clueId) {
							info = vo;
							break;
						}
					}
					if (info != null) {
						mAdapter.getData().remove(info);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
