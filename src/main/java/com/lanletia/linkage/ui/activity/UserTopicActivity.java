/*
 * Shows a topic list for the user whose id arrives in the launch intent. If the viewer is logged
 * in and that id is their own, the fragment lists their own topics under the my-topic title;
 * otherwise it lists the given user's topics. onNewIntent reruns the same setup and replaces the
 * fragment in place.
 */
package com.lanletia.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanletia.linkage.App;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.User;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.ui.fragment.SquareBaseListFragment;
import com.lanletia.linkage.ui.fragment.TopicListFragment;

public class UserTopicActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_publish);
		setupFragment(getIntent());
	}


	public static void launchTopic(Context context) {
		User user = App.getApplication().getCurrentUser();
		// Does nothing for a user who is not logged in, since there is no own id to show.
		if (user.isLogin()) {
			launchTopic(context, user.getId(), user.getNickName());
		}
	}

	public static void launchTopic(Context context, String user_id, String user_nick) {
		Intent intent = new Intent(context, UserTopicActivity.class);
		intent.putExtra("user_id", user_id);
		intent.putExtra("user_nick", user_nick);
		context.startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setupFragment(intent);
	}

	private void setupFragment(Intent intent) {
		String user_id = intent.getStringExtra("user_id");
		intent.getStringExtra("user_nick");
		SquareBaseListFragment fragment = new TopicListFragment();
		if (!user.isLogin() || !user_id.equals(user.getId())) {
			setTitle(R.string.user_topic);
			fragment.setUserType(user_id);
		}else{
			setTitle(R.string.my_topic);
			fragment.setMineListType();
			needSession();
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.convenience_container, fragment);
		// Allows state loss because setupFragment also runs from onNewIntent, which can come after
		// state has been saved, when a plain commit would throw.
		ft.commitAllowingStateLoss();
		mActionBarHost.setOnTopBarClickListener(fragment);
	}
}
