/*
 * Runs the app's home screen: a FragmentTabHost with five slots whose center slot is hidden, plus
 * a publish button whose label and target depend on the current tab and the square page type.
 * onCreate builds the views and tabs, refreshes the logged-in user's profile in the background and
 * calls judgeSdCardPermission; the overridden doSdCardResult hook then starts the update check.
 * The squareType field, set through changeSquareType, is read together with the current tab by
 * changePage and onClick to choose between topic and clue. Each tab switch is posted as its tag
 * string on the default EventBus, and a new intent can select a tab by tag.
 */
package com.aldelin.linkage.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.Bind;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.App;
import com.aldelin.linkage.Constants;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.MobileUpdate;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.UserResponse;
import com.aldelin.linkage.dialog.AldelinAlertDialog;
import com.aldelin.linkage.sp.AppSp;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.fragment.MainFragment;
import com.aldelin.linkage.ui.fragment.NoticeFragment;
import com.aldelin.linkage.ui.fragment.PersonalFragment;
import com.aldelin.linkage.ui.fragment.SquareFragment;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.FileDownloaderDialog;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.api.ResponseListener;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.util.StorageUtils;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends ActionBarActivity implements
		View.OnClickListener, DialogInterface.OnClickListener,
		TabHost.OnTabChangeListener {

	/**
	 * Intent extra key read by processIntent, whose value should be one of the TAB_* tags.
	 */
	public static final String KEY_TARGET_TAG = "target";
	public static final String TAB_MAIN = "tab_main";
	public static final String TAB_SQUARE = "tab_square";
	public static final String TAB_CENTER = "tab_center";
	public static final String TAB_NOTICE = "tab_notice";
	public static final String TAB_PERSONAL = "tab_personal";
	private static final int MAIN_BACK_TIME = 2000;

	@Bind(android.R.id.tabhost)
	public FragmentTabHost mTabHost;
	private TextView mPublishView;
	private View mTutorial, mLeftslide;

	/**
	 * TAB_TEXT, TAB_IMG, TAB_TAGS and TAB_CLASSES are parallel arrays indexed by tab position, so
	 * all four must keep the same length and order; index 2 is the center slot that initFragments
	 * hides.
	 */
	private static final int[] TAB_TEXT = { R.string.home_page,
			R.string.square, R.string.center, R.string.notice, R.string.mine };
	private static final int[] TAB_IMG = { R.drawable.radio_main,
			R.drawable.radio_information, R.drawable.dot,
			R.drawable.radio_notice, R.drawable.radio_personal };

	public final String[] TAB_TAGS = { TAB_MAIN, TAB_SQUARE, TAB_CENTER,
			TAB_NOTICE, TAB_PERSONAL };
	public final Class<?>[] TAB_CLASSES = { MainFragment.class,
			SquareFragment.class, NoticeFragment.class, NoticeFragment.class,
			PersonalFragment.class };

	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;
	/**
	 * Stays -1 until changeSquareType is first called.
	 */
	private int squareType = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
		setContentView(R.layout.activity_main);
		mActionBarHost.setTitleBarVisibility(false);
		App.getApplication().checkAreaSpecialEntity();
		updateUserInformation();
		multiFragment();
		mPublishView = (TextView) findViewById(R.id.edit_information_text);
		mLeftslide = findViewById(R.id.view_left_slide);
		// The left-slide hint, the publish label and its container all route clicks to this
		// activity's onClick.
		mLeftslide.setOnClickListener(this);
		mPublishView.setOnClickListener(this);
		findViewById(R.id.edit_information).setOnClickListener(this);
		initFragments();
		judgeSdCardPermission();
	}

	/**
	 * Base-class hook tied to the SD card check requested in onCreate; here it starts the update
	 * check, since an accepted update downloads into a disk cache path.
	 */
	@Override
	protected void doSdCardResult() {
		checkAppNewVersion();
	}

	private void initFragments() {
		// setup must run before any addTab; tabs are then added in array order, so tab index i
		// matches TAB_TAGS[i], which the getCurrentTab lookups elsewhere rely on.
		mTabHost.setup(MainActivity.this, getSupportFragmentManager(),
				android.R.id.tabcontent);
		mTabHost.setCurrentTab(0);

		for (int i = 0; i < TAB_TAGS.length; i++) {
			mTabHost.addTab(mTabHost.newTabSpec(TAB_TAGS[i]).setIndicator(
					getIndicatorView(TAB_IMG[i], TAB_TEXT[i])), TAB_CLASSES[i],
					null);
		}
		// INVISIBLE, unlike GONE, keeps the center indicator's space in the tab bar while hiding
		// it.
		mTabHost.getTabWidget().getChildTabViewAt(2).setVisibility(View.INVISIBLE);
		mTabHost.setOnTabChangedListener(this);
	}

	private View getIndicatorView(int drawableRes, int nameRes) {
		View view = getLayoutInflater().inflate(R.layout.tab_widget_item, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_tab);
		tv.setText(nameRes);
		Drawable drawable = getResources().getDrawable(drawableRes);
		// setCompoundDrawables draws with the drawable's current bounds, so they are set to its
		// intrinsic size first; with empty bounds the icon would not show.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		tv.setCompoundDrawables(null, drawable, null, null);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		showTutorial();
		// This sets the label from squareType and the current tab, as
		// changeSquareType does.
		changePage();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		processIntent(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_information:
		case R.id.edit_information_text:
			// Gag state 0 lets the user publish; any other value only shows the banned prompt.
			if (user.getGagState() == 0) {
				// Reference comparison holds because TAB_TAGS stores these same constant strings.
				// The square tab on the topic page adds a topic; every other combination adds a
				// clue.
				if (TAB_TAGS[mTabHost.getCurrentTab()] == TAB_SQUARE
						&& squareType == SquareFragment.PAGE_TOPIC) {
					AddTopicActivity.launch(MainActivity.this, 0);
				} else {
					AddClueActivity.launch(MainActivity.this, 0, null);
				}
			} else {
				ToastUtil.toast(MainActivity.this,
						getString(R.string.prompt_banned));
			}
			break;
		case R.id.tutorial_publish_case:
			// Records the tutorial as seen so showTutorial hides it from now on, then reveals the
			// left-slide hint.
			AppSp.learnTutorialPublish();
			v.setVisibility(View.GONE);
			mLeftslide.setVisibility(View.VISIBLE);
			break;
		case R.id.view_left_slide:
			// Hides the hint; falling into default only breaks.
			mLeftslide.setVisibility(View.GONE);
		default:
			break;
		}
	}

	/**
	 * 处理传入的intent，切换到指定的tab
	 *
	 * @param intent
	 */
	private void processIntent(Intent intent) {
		// Only onNewIntent calls this, so a target tag takes effect when the running activity gets
		// a new intent, not at first creation.
		String tag = intent.getStringExtra(KEY_TARGET_TAG);
		changeTab(tag);
	}

	/**
	 * 根据tag改变tab状态
	 *
	 * @param tag
	 */
	private void changeTab(String tag) {
		mTabHost.setCurrentTabByTag(tag);
	}

	/**
	 * Stores the reported square page type and refreshes the publish label at once. Example: on
	 * the square tab with PAGE_TOPIC the label becomes the topic string; on the main tab with the
	 * same type it stays the clue string.
	 */
	public void changeSquareType(int type) {
		squareType = type;
		if (TAB_TAGS[mTabHost.getCurrentTab()] == TAB_SQUARE && squareType == SquareFragment.PAGE_TOPIC) {
			mPublishView.setText(R.string.topic);
		} else {
			mPublishView.setText(R.string.clue);
		}
	}

	private void changePage() {
		if (TAB_TAGS[mTabHost.getCurrentTab()] == TAB_SQUARE && squareType == SquareFragment.PAGE_TOPIC) {
			mPublishView.setText(R.string.topic);
		} else {
			mPublishView.setText(R.string.clue);
		}
	}

	private void showTutorial() {
		if (mTutorial == null) {
			mTutorial = findViewById(R.id.tutorial_publish_case);
		}
		if (!AppSp.isLearnedTutorialPublish()) {
			mTutorial.setVisibility(View.VISIBLE);
			mTutorial.setOnClickListener(this);
		} else {
			mTutorial.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示修改组织机构的dialog
	 */
	private void showUpdateOrganizationDialog() {
		// Shown only to a logged-in user with no street department number; it can't be dismissed
		// by back or an outside touch, and its one button is handled by onClick(DialogInterface,
		// int), which opens UpdateOrganizationActivity.
		if (user.isLogin()
				&& TextUtils.isEmpty(user.getStreetdepartmentNo())) {
			AldelinAlertDialog.Builder builder = new AldelinAlertDialog.Builder(
					this);
			builder.setMessage(R.string.dialog_select_street);
			builder.setNegativeButton(R.string.select, this);
			builder.setCancelable(false);
			builder.setCanceledOnTouchOutside(false);
			builder.create().show();
		}
	}

	private void showUpdateDialog(final MobileUpdate event) {
		int updateType = event.getUpdateType();
		if (updateType != MobileUpdate.NOUPDATE) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_update, null);
			TextView versionView = (TextView) view
					.findViewById(R.id.update_version);
			TextView informationView = (TextView) view
					.findViewById(R.id.update_information);
			versionView.setText(event.versionCode);
			informationView.setText(event.information);

			AldelinAlertDialog.Builder builder = new AldelinAlertDialog.Builder(
					this);
			builder.setView(view);
			builder.setNeutralButton(R.string.update_do_update,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Downloads event.url into the linkage/temp/update disk cache path.
							new FileDownloaderDialog(MainActivity.this,
									event.url, StorageUtils.getDiskCachePath(
											"linkage/temp/update",
											MainActivity.this)
											.getAbsolutePath()).show();
						}
					});
			// An ordinary update gets a later button with a null listener, which just closes the
			// dialog; any other update type gets no such button and a non-cancelable dialog,
			// leaving update as the only choice.
			if (updateType == MobileUpdate.ORDINARYUPDATE) {
				builder.setPositiveButton(R.string.update_next_update, null);
			} else {
				builder.setCancelable(false);
			}
			builder.create().show();
		}
	}

	/**
	 * 检查是否有更新的apk
	 */
	private void checkAppNewVersion() {
		// Without a network the check is skipped.
		if (NetworkUtils.isNetworkAvailable(this)) {
			API.getUpdate(this, Constants.APPTYPE,
					new ResponseListener<MobileUpdate>() {
						@Override
						public void onSuccess(MobileUpdate response) {
							// A reply with no download URL shows nothing, and none is shown once
							// the activity is finishing, so a late reply doesn't open a dialog on
							// a closing screen.
							if (response != null
									&& !TextUtils.isEmpty(response.url)) {
								if (!isFinishing()) {
									showUpdateDialog(response);
								}
							}
						}

						@Override
						public void onError(HError error) {
							super.onError(error);
						}
					});
		}
	}

	/**
	 * 更新用户信息
	 */
	private void updateUserInformation() {
		if (user.isLogin() && NetworkUtils.isNetworkAvailable(this)) {
			// Captured so the reply can be checked against whoever is logged in when it arrives.
			final String userId = user.getId();
			API.getUserById(null, userId,
					new SimpleResponseListener<UserResponse>() {
						@Override
						public void onSuccess(UserResponse userResponse) {
							// User在请求返回前已经退出或改变，取消后续操作。
							if (userResponse.isSuccess()
									&& user.isLogin()
									&& userId.equals(user.getId())) {
								UserBasicInfo info = userResponse.response
										.getModule();
								if (info != null) {
									// Keeps the locally held sid when the server's copy is empty,
									// so saving doesn't blank it.
									if (TextUtils.isEmpty(info.sid)) {
										info.sid = user.getSid();
									}
									user.saveUser(info);
								}
							}
						}
					});
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		startActivity(new Intent(this, UpdateOrganizationActivity.class));
	}

	@Override
	public void onBackPressed() {
		// Example with MAIN_BACK_TIME 2000: a press at t shows the toast and stores t; a press at
		// t+1500 falls within the window and exits, while one at t+2500 shows the toast again and
		// restarts the window.
		if ((System.currentTimeMillis() - exitTime) > MAIN_BACK_TIME) {
			ToastUtil.toast(mContext, getString(R.string.repeat_exit), false);
			exitTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		switch (tabId) {
		case TAB_MAIN:
		case TAB_SQUARE:
		case TAB_PERSONAL:
		case TAB_NOTICE:
			break;
		}
		// The switch above does no per-tab work, so every tab id reaches this post as a plain
		// String event for String subscribers on the default bus.
		EventBus.getDefault().post(tabId);
	}

	@Override
	protected void onDestroy() {
		// Resets the app-wide square page index to the clue page as this screen is destroyed.
		App.squar_PageIndex = SquareFragment.PAGE_CLUE;
		super.onDestroy();
	}
}
