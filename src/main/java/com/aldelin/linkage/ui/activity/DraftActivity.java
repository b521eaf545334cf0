/*
 * Lists the signed-in user's saved drafts of type 1 from the local greenDAO store, newest first,
 * and lets them be reopened or deleted in bulk. One query is built in onCreate and re-run on every
 * resume and after each delete; resuming also marks unread drafts read and drops back to normal
 * mode. An edit button toggles a selection mode in which rows, a select-all toggle and a delete
 * button work on mSelectDraftList. Confirming the delete dialog removes the selected drafts by
 * key. Outside edit mode, tapping a row opens the draft for editing unless the user is banned.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.Draft;
import com.aldelin.linkage.dialog.AldelinAlertDialog;
import com.aldelin.linkage.greendao.DraftDao;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.ActionButton;

import java.util.ArrayList;

import org.greenrobot.greendao.query.Query;

public class DraftActivity extends ActionBarActivity implements View.OnClickListener,
		DialogInterface.OnClickListener {

	public static void launch(Activity activity) {
		Intent i = new Intent(activity, DraftActivity.class);
		activity.startActivity(i);
	}

	private ListView mListView;
	private ArrayList<Draft> mDraftList;
	/**
	 * Holds the subset of mDraftList picked in edit mode; it is emptied on every mode change, so a
	 * selection never carries over.
	 */
	private ArrayList<Draft> mSelectDraftList;
	private DraftAdapter mDraftAdapter;
	private boolean mEditMode;

	private LinearLayout mEmptyView;
	private TextView mError;

	private View mSelectAllLayout;
	private View mSelectAll;
	private TextView mSelectAllText;
	private View mDeleteLayout;
	private Dialog mDeleteDialog;
	private ActionButton mRightButton;
	private DraftDao mDraftDao;
	/**
	 * Built once with the user id read at creation time; each list() call re-runs it, so the
	 * screen reflects the database as it is now.
	 */
	private Query<Draft> mDraftQuery;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		needSession();

		setContentView(R.layout.activity_draft);
		setTitle(R.string.draft);

		initActionBar();

		mListView = (ListView) findViewById(R.id.listview);
		mDraftAdapter = new DraftAdapter();
		mListView.setAdapter(mDraftAdapter);

		mEmptyView = (LinearLayout) findViewById(R.id.ll_reload);
		mError = (TextView) findViewById(R.id.tv_error);

		mSelectAllLayout = findViewById(R.id.select_all_layout);
		mSelectAll = findViewById(R.id.select_all);
		mSelectAllText = (TextView) findViewById(R.id.select_all_text);
		mDeleteLayout = findViewById(R.id.delete);
		mDeleteLayout.setOnClickListener(this);
		mSelectAll.setOnClickListener(this);

		mDraftList = new ArrayList<Draft>();
		mSelectDraftList = new ArrayList<Draft>();

		mDraftDao = App.getApplication().getDaoSession().getDraftDao();
		mDraftQuery = mDraftDao.queryBuilder().where(DraftDao.Properties.Type.eq(1), DraftDao.Properties.UserId.eq(user.getId())).
									orderDesc(DraftDao.Properties.Date).build();
	}

	private void initActionBar() {
		ActionBarHost.RightButton rightButton = new ActionBarHost.RightButton(getString(R.string.edit), 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeMode(!mEditMode);
			}
		});
		mRightButton = mActionBarHost.addRightButton(rightButton);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made in the draft editor show up on return.
		mDraftList.clear();
		mDraftList.addAll(mDraftQuery.list());
		// Opening the list counts as reading it: every draft still at read state 0 is set to 1 and
		// saved one by one.
		updateRead();
		// Leaving edit mode here also clears the selection and refreshes the rows.
		changeMode(false);
	}

	@Override
	public void onTopBarClickListener() {
		mListView.setSelection(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_all:
			// Works as a toggle: the selection is cleared, then refilled with every draft only
			// when the control was not already in its all-selected state.
			mSelectDraftList.clear();
			if (!mSelectAll.isSelected()) {
				mSelectDraftList.addAll(mDraftList);
			}
			updateSelectAllView();
			mDraftAdapter.notifyDataSetChanged();
			break;
		case R.id.delete:
			showDeleteDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int size = mSelectDraftList.size();
		// Each selected draft is deleted by primary key, then the list is reloaded from the query
		// rather than patched in place.
		if (size > 0) {
			for (int i = 0; i < size; i ++) {
				 mDraftDao.deleteByKey(mSelectDraftList.get(i).getId());
			}
			mSelectDraftList.clear();
			mDraftList.clear();
			mDraftList.addAll(mDraftQuery.list());
		}
		// The dialog always ends edit mode, which also empties the selection.
		changeMode(false);
	}

	private void updateRead() {
		int size = mDraftList.size();
		for (int i = 0; i < size; i ++) {
			Draft draft = mDraftList.get(i);
			if (draft.getReadState() == 0) {
				draft.setReadState(1);
				mDraftDao.update(draft);
			}
		}
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the lookups.
	 */
	class ViewHolder {
		View select;
		TextView type;
		TextView date;
		TextView content;
	}

	class DraftAdapter extends BaseAdapter implements View.OnClickListener {
		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(mDraftList) ? 0 : mDraftList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(DraftActivity.this).inflate(R.layout.item_draft, null);
				holder = new ViewHolder();
				holder.select = convertView.findViewById(R.id.draft_select);
				holder.type = (TextView) convertView.findViewById(R.id.draft_type);
				holder.date = (TextView) convertView.findViewById(R.id.draft_date);
				holder.content = (TextView) convertView.findViewById(R.id.draft_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Draft draft = mDraftList.get(position);
			// Every row is labelled as a clue, whatever the draft holds.
			holder.type.setText(R.string.clue);
			holder.date.setText(ServerTimeUtils.DateToDisplay(draft.getDate().getTime()));
			holder.content.setText(draft.getContent());
			if (mEditMode) {
				holder.select.setVisibility(View.VISIBLE);
				// Selection is checked with indexOf, so a row counts as selected when the list
				// holds a Draft equal to it by its equals method.
				if (mSelectDraftList.indexOf(draft) >= 0) {
					holder.select.setSelected(true);
				} else {
					holder.select.setSelected(false);
				}
			} else {
				holder.select.setVisibility(View.GONE);
			}

			// The position goes under a separate tag key because the default tag holds the
			// ViewHolder; the shared click handler reads it back to find the draft.
			convertView.setTag(R.id.position, position);
			convertView.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// In edit mode a tap toggles the draft in or out of the selection; otherwise it opens
			// the draft for editing, or shows a ban notice when the gag state is non-zero.
			Draft draft = mDraftList.get((Integer) v.getTag(R.id.position));
			if (mEditMode) {
				int index = mSelectDraftList.indexOf(draft);
				if (index >= 0) {
					mSelectDraftList.remove(index);
				} else {
					mSelectDraftList.add(draft);
				}
				updateSelectAllView();
				mDraftAdapter.notifyDataSetChanged();
			} else {
				if (user.getGagState() == 0) {
					AddClueActivity.launchFromDraft(DraftActivity.this, draft.getId());
				} else {
					ToastUtil.toast(DraftActivity.this, R.string.prompt_banned);
				}
			}
		}
	}

	private void showDeleteDialog() {
		// The dialog is built once and then reused, and it only appears when something is
		// selected.
		if (mDeleteDialog == null) {
			AldelinAlertDialog.Builder builder = new AldelinAlertDialog.Builder(this);
			builder.setMessage(R.string.delete_draft_comfirm);
			builder.setPositiveButton(R.string.cancel, null);
			builder.setNegativeButton(R.string.done, this);
			mDeleteDialog = builder.create();
		}
		if (mSelectDraftList.size() > 0) {
			mDeleteDialog.show();
		}
	}

	private void changeMode(boolean editMode) {
		// Edit mode can't be entered with an empty list; for example, with 0 drafts
		// changeMode(true) still ends in normal mode.
		mEditMode = CollectionUtils.isEmpty(mDraftList) ? false : editMode;
		mDraftAdapter.notifyDataSetChanged();
		if (mEditMode) {
			mRightButton.setText(getString(R.string.cancel));
			mDeleteLayout.setVisibility(View.VISIBLE);
			mSelectAllLayout.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
		} else {
			// In normal mode the empty-state view shows only when there are no drafts, and the
			// right button's text is blanked then, so it no longer offers editing.
			mEmptyView.setVisibility(CollectionUtils.isEmpty(mDraftList) ? View.VISIBLE : View.GONE);
			mError.setText(R.string.empty_list);
			Drawable topDraw = getResources().getDrawable(R.drawable.ic_no_data);
			if (topDraw != null) {
				topDraw.setBounds(0, 0, topDraw.getIntrinsicWidth(), topDraw.getIntrinsicHeight());
				mError.setCompoundDrawables(null, topDraw, null, null);
			}
			mRightButton.setText(CollectionUtils.isEmpty(mDraftList) ? "" : getString(R.string.edit));
			mDeleteLayout.setVisibility(View.GONE);
			mSelectAllLayout.setVisibility(View.GONE);
		}
		mSelectDraftList.clear();
		updateSelectAllView();
	}

	private void updateSelectAllView() {
		// Delete is enabled only while at least one draft is selected.
		if (mSelectDraftList.size() > 0) {
			mDeleteLayout.setEnabled(true);
		} else {
			mDeleteLayout.setEnabled(false);
		}

		// All-selected is judged by equal sizes. With 3 drafts and 3 selected the control shows
		// select none, and the next tap on it clears the selection. With no drafts and no
		// selection both sizes are 0, so the control also shows its all-selected state.
		if (mDraftList.size() == mSelectDraftList.size()) {
			mSelectAll.setSelected(true);
			mSelectAllText.setText(R.string.select_none);
		} else {
			mSelectAll.setSelected(false);
			mSelectAllText.setText(R.string.select_all);
		}
	}
}
