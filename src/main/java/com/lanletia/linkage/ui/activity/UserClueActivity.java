/*
 * Shows one user's clue list in a ClueListFragment, using its "mine" mode when that user is the
 * signed-in one. launchClue passes the user id and nickname as extras, and onNewIntent rebuilds
 * the fragment from each new intent.
 */
package com.lanletia.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.lanletia.linkage.App;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.User;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.ui.fragment.ClueListFragment;
import com.lanletia.linkage.ui.fragment.SquareBaseListFragment;

public class UserClueActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_publish);
		setupFragment(getIntent());
	}

	public static void launchClue(Context context) {
		// Does nothing when no user is signed in.
		User user = App.getApplication().getUser();
		if (user.isLogin()) {
			launchClue(context, user.getId(), user.getNickName());
		}
	}

	public static void launchClue(Context context, String userID, String userNick) {
		Intent intent = new Intent(context, UserClueActivity.class);
		intent.putExtra("user_id", userID);
		intent.putExtra("user_nick", userNick);
		context.startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setupFragment(intent);
	}

	private void setupFragment(Intent intent) {
		String userId = intent.getStringExtra("user_id");
		intent.getStringExtra("user_nick");
		ClueListFragment mListFragment = new ClueListFragment();
		SquareBaseListFragment fragment = mListFragment;
		// Only the signed-in user's own list calls needSession; any other id opens the list for
		// that user.
		if (user.isLogin() && userId.equals(user.getId())) {
			setTitle(R.string.my_clue);
			mListFragment.setMineListType();

			needSession();
		} else {
			setTitle(R.string.user_clue);
			mListFragment.setUserType(userId);
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.convenience_container, fragment);
		// commitAllowingStateLoss lets the replacement go through even after state has been saved,
		// as can happen when onNewIntent runs.
		transaction.commitAllowingStateLoss();

		// Action bar top-bar clicks are handed to the list fragment.
		mActionBarHost.setOnTopBarClickListener(mListFragment);
	}

}
