/*
 * Shows a user's topics by placing a TopicListFragment in the container. The fragment is set up as
 * the viewer's own list when the intent's user_id matches the logged-in user, and as that user's
 * list otherwise. Both launchTopic overloads put user_id and user_nick extras, and onCreate and
 * onNewIntent rebuild the fragment from whichever intent arrived.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.base.BaseFragment;
import com.aldelin.linkage.ui.fragment.SquareBaseListFragment;
import com.aldelin.linkage.ui.fragment.TopicListFragment;

public class UserTopicActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publish);
        setupFragment(getIntent());
    }

    /**
     * Opens the logged-in user's own topics; does nothing when nobody is logged in.
     */
    public static void launchTopic(Context context) {
        User user = App.getApplication().getUser_2();
        if (user.isLogin()) {
            launchTopic(context, user.getId(), user.getNickName());
        }
    }

    public static void launchTopic(Context context, String userId, String userNick) {
        Intent intent = new Intent(context, UserTopicActivity.class);
        intent.putExtra("user_id", userId);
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
        String nick = intent.getStringExtra("user_nick");
        BaseFragment homeFragment = new TopicListFragment();
        // user_id must be present, because it is dereferenced whenever a user is logged in. The
        // own-list case also calls needSession.
        if (user.isLogin() && userId.equals(user.getId())) {
            setTitle(R.string.my_topic);
            ((SquareBaseListFragment) homeFragment).setMineListType();
            needSession();
        } else {
            setTitle(R.string.user_topic);
            ((SquareBaseListFragment) homeFragment).setUserType(userId);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.convenience_container, homeFragment);
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved, which can be the case when it runs from onNewIntent.
        fragmentTransaction.commitAllowingStateLoss();
        // Top-bar clicks go to the new fragment, so each rebuild re-points the listener at the
        // current instance.
        mActionBarHost.setOnTopBarClickListener(homeFragment);
    }

}
