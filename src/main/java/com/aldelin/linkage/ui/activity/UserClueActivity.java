/*
 * Shows a clue list in a ClueListFragment: the signed-in user's own list when the requested id is
 * theirs, otherwise the list for that user id. Both launchClue overloads start it with the id and
 * nickname as extras, and each new intent rebuilds the fragment.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.base.BaseFragment;
import com.aldelin.linkage.ui.fragment.ClueListFragment;
import com.aldelin.linkage.ui.fragment.SquareBaseListFragment;

public class UserClueActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_publish);
		setupFragment(getIntent());
	}

	/**
	 * Does nothing unless the stored user is logged in.
	 */
	public static void launchClue(Context context) {
		User user = App.getApplication().getUser_2();
		if (user.isLogin()) {
			launchClue(context, user.getId(), user.getNickName());
		}
	}

	public static void launchClue(Context context, String userId,
			String userNick) {
		Intent intent = new Intent(context, UserClueActivity.class);
		intent.putExtra("user_id", userId);
		intent.putExtra("user_nick", userNick);
		context.startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setupFragment(intent);
	}

	/**
	 * The casts rely on ClueListFragment being a SquareBaseListFragment. needSession is requested
	 * only for the user's own list. commitAllowingStateLoss lets the replace go through even if
	 * onNewIntent arrives after the state was saved.
	 */
	private void setupFragment(Intent intent) {
		String userId = intent.getStringExtra("user_id");
		intent.getStringExtra("user_nick");
		BaseFragment fragment = new ClueListFragment();
		if (user.isLogin() && userId.equals(user.getId())) {
			setTitle(R.string.my_clue);
			((SquareBaseListFragment) fragment).setMineListType();
			needSession();
		} else {
			setTitle(R.string.user_clue);
			((SquareBaseListFragment) fragment).setUserType(userId);
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.convenience_container, fragment);
		ft.commitAllowingStateLoss();
		mActionBarHost.setOnTopBarClickListener(fragment);
	}
}
