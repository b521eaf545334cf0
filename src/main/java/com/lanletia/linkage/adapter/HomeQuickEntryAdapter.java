/*
 * Renders the home screen's quick entries, each with an icon and a name, and hides the trailing
 * spacer on the last entry. The adapter itself is the click listener for every row. convert stores
 * the bound QuickEntry on the row, and onClick compares that entry's name with string resources to
 * choose which screen to open. Some targets first require a logged-in user through checkLogin, and
 * some record an EventTracker event before starting. addItem and removeItem edit the constructor's
 * list and notify a single-position change. Several branches cast the context to Activity, so
 * those entries need an Activity context.
 */
package com.lanletia.linkage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.App;
import com.lanletia.linkage.EventTracker;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.QuickEntry;
import com.lanletia.linkage.ui.activity.AdministrationDprtMainActivity;
import com.lanletia.linkage.ui.activity.ClueThemeListActivity;
import com.lanletia.linkage.ui.activity.ComplaintReportingActivity;
import com.lanletia.linkage.ui.activity.ConvenienceListActivity;
import com.lanletia.linkage.ui.activity.DataCenterActivity;
import com.lanletia.linkage.ui.activity.IssueInfoListActivity;
import com.lanletia.linkage.ui.activity.MainActivity;
import com.lanletia.linkage.ui.activity.NoticeListActivity;
import com.lanletia.linkage.ui.activity.NoticeMainActivity;
import com.lanletia.linkage.ui.activity.OpenGovernmentListActivity;
import com.lanletia.linkage.ui.activity.QuestionMainActivity;
import com.lanletia.linkage.ui.activity.UserClueActivity;

import java.util.List;

public class HomeQuickEntryAdapter extends SimpleBaseQuickAdapter<QuickEntry> implements View.OnClickListener {
	/**
	 * Reference to the list passed to the constructor; addItem and removeItem modify it in place.
	 */
	private List<QuickEntry> mList;

	public HomeQuickEntryAdapter(List<QuickEntry> mData) {
		super(R.layout.item_main_quick_entry, mData);
		this.mList = mData;
	}

	@Override
	protected void convert(BaseViewHolder holder, QuickEntry item) {
		int position = holder.getAdapterPosition();
		LinearLayout layout = holder.getView(R.id.ll_quick);
		ImageView icon = holder.getView(R.id.iv_iamge);
		TextView name = holder.getView(R.id.tv_name);
		View space = holder.getView(R.id.view_space);
		// With 4 entries, position 3 hides the spacer and positions 0 to 2 show it; the else
		// branch restores visibility on recycled rows.
		if (position == mData.size() - 1) {
			space.setVisibility(View.GONE);
		} else {
			space.setVisibility(View.VISIBLE);
		}
		name.setText(item.name);
		icon.setImageResource(item.imageId);
		// The whole QuickEntry is stored, not an index, so onClick reads the item straight from
		// the view without looking up a position.
		layout.setTag(R.id.position, item);
		layout.setOnClickListener(this);
	}

	/**
	 * position must lie between 0 and the list size inclusive, otherwise List.add throws
	 * IndexOutOfBoundsException.
	 */
	public void addItem(int position, QuickEntry item) {
		mList.add(position, item);
		notifyItemInserted(position);
	}

	/**
	 * position must name an existing entry, otherwise List.remove throws
	 * IndexOutOfBoundsException.
	 */
	public void removeItem(int position) {
		mList.remove(position);
		notifyItemRemoved(position);
	}

	@Override
	public void onClick(View v) {
		QuickEntry quickEntry = (QuickEntry) v.getTag(R.id.position);
		if (quickEntry.name.equals(mContext.getString(R.string.data_center))) {
			// Data center needs a logged-in user and then a positive data-center state; if either
			// check fails, nothing opens and no event is recorded.
			if (!App.getApplication().getUser_2().checkLogin((Activity) mContext))
				return;
			if (App.getApplication().getUser_2().getDataCenterState() <= 0)
				return;
			EventTracker.onEvent(mContext, "EVENT_MODULE_DATA_CENTER");
			mContext.startActivity(new Intent(mContext, DataCenterActivity.class));
		} else if (quickEntry.name.equals(mContext.getString(R.string.module_flood))) {
			EventTracker.onEvent(mContext, "EVENT_HOME_CLICK_CHAIWEIZHISHUI");
			ClueThemeListActivity.start((Activity) mContext, -1, mContext.getString(R.string.module_flood), true);
		} else if (quickEntry.name.equals(mContext.getString(R.string.clue))) {
			// Clue and topic both send the same MainActivity intent for the square tab; the only
			// other difference is the static App.squar_PageIndex, which is set to 0 here and to 1
			// for topics before the activity starts.
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.putExtra("target", "tab_square");
			App.squar_PageIndex = 0;
			mContext.startActivity(intent);
		} else if (quickEntry.name.equals(mContext.getString(R.string.module_propaganda))) {
			EventTracker.onEvent(mContext, "EVENT_MODULE_PROPAGANDA");
			mContext.startActivity(new Intent(mContext, NoticeListActivity.class));
		} else if (quickEntry.name.equals(mContext.getString(R.string.module_service)) || quickEntry.name.equals(mContext.getString(R.string.module_lifeServices))) {
			EventTracker.onEvent(mContext, "EVENT_MODULE_SERVICE");
			mContext.startActivity(new Intent(mContext, ConvenienceListActivity.class));
		} else if (quickEntry.name.equals(mContext.getString(R.string.module_topic))) {
			EventTracker.onEvent(mContext, "EVENT_MODULE_TOPIC");
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.putExtra("target", "tab_square");
			App.squar_PageIndex = 1;
			mContext.startActivity(intent);
		} else if (quickEntry.name.equals(mContext.getString(R.string.my_clue))) {
			EventTracker.onEvent(mContext, "EVENT_MODULE_MY_CLUE");
			// The event is recorded before the login check, so it is logged even when checkLogin
			// fails and the method returns.
			if (!App.getApplication().getUser_2().checkLogin((Activity) mContext))
				return;
			UserClueActivity.launchClue(mContext);
		} else if (quickEntry.name.equals(mContext.getString(R.string.complaint))) {
			if (!App.getApplication().getUser_2().checkLogin((Activity) mContext))
				return;
			mContext.startActivity(new Intent(mContext, ComplaintReportingActivity.class));
		} else if(quickEntry.name.equals(mContext.getString(R.string.module_appeals))){
			// The list opens with the module_issue title, not module_appeals, and with -1, "0" and
			// "0" as its other arguments.
			IssueInfoListActivity.start((Activity) mContext, -1, mContext.getString(R.string.module_issue), "0", "0");

		}else if(quickEntry.name.equals(mContext.getString(R.string.module_adminServices))){
			Intent adminsIntent = new Intent();
			adminsIntent.setClass(mContext,AdministrationDprtMainActivity.class);
			mContext.startActivity(adminsIntent);
		}else if(quickEntry.name.equals(mContext.getString(R.string.module_sr_notice))){
			Intent noticeIntent = new Intent();
			noticeIntent.setClass(mContext,NoticeMainActivity.class);
			mContext.startActivity(noticeIntent);
		}else if(quickEntry.name.equals(mContext.getString(R.string.module_affairs))){
			Intent openIntent=new Intent();
			openIntent.setClass(mContext, OpenGovernmentListActivity.class);
			mContext.startActivity(openIntent);
		}else if(quickEntry.name.equals(mContext.getString(R.string.module_questions))){
			Intent intentApp = new Intent();
			intentApp.setClass(mContext, QuestionMainActivity.class);
			mContext.startActivity(intentApp);
		}

	}
}
