/*
 * Checks the screens that list clues for a user: the user's own clues, followed clues, comments,
 * another user's public clues, and the comment fragment on its own. Before each test, setUp starts
 * the server, chooses a county and logs in, in that order. The first test puts MainActivity on tab
 * index 4 and enters each screen through fromPersonalTab; the second hosts MyCommentFragment in a
 * bare FragmentActivity. Results are read from all texts under a decor view once await sees the
 * expected entries.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.ui.fragment.MyCommentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class UserClueActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so both tests see the same server, county and logged-in account.
        StandIn.server();
        StandIn.chooseCounty();
        StandIn.login("13800000000");
    }

    /** Taps an entry of the personal tab and builds the screen it starts. */
    private static <T extends Activity> T fromPersonalTab(MainActivity main, int entry, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call sees only the screen
        // this click started; the class check fails at once if the entry opens something else.
        main.findViewById(entry).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void myCluesAnotherUsersPublicCluesAndTheCluesIFollow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        await(() -> true);

        // mine, the private one too
        View mine = fromPersonalTab(main, R.id.my_module_clue, UserClueActivity.class).getWindow().getDecorView();
        // All three of the user's own clues must show, while 路灯不亮, which shows up in the followed
        // list and in the other user's list, must not.
        await(() -> texts(mine).contains("地砖松动"));
        assertTrue(texts(mine).contains("楼上邻居装修"));
        assertTrue(texts(mine).contains("垃圾桶"));
        assertFalse(texts(mine).contains("路灯不亮"));

        // the clues I follow (first tab)
        MyConcernActivity followed = fromPersonalTab(main, R.id.my_module_attention, MyConcernActivity.class);
        ((ViewPager) followed.findViewById(R.id.view_pager)).setCurrentItem(0, false);
        View followedRoot = followed.getWindow().getDecorView();
        // The followed list holds the other user's clues, but not the user's own 垃圾桶 clue.
        await(() -> texts(followedRoot).contains("路灯不亮") && texts(followedRoot).contains("健身器材"));
        assertFalse(texts(followedRoot).contains("垃圾桶"));

        // "my comments" shows my clues
        View comments = fromPersonalTab(main, R.id.my_module_comment, MyCommentActivity.class).getWindow().getDecorView();
        await(() -> texts(comments).contains("地砖松动"));

        // 翠园王阿姨's public clues, as her home page opens them (UserClueActivity.launchClue)
        Intent herClues = new Intent(App.getApplication(), UserClueActivity.class)
                .putExtra("user_id", "2").putExtra("user_nick", "翠园王阿姨");
        // The intent carries user_id 2 and a nickname; the screen then lists only that user's
        // public clues, so one of the logged-in user's clues must stay absent.
        View hers = Robolectric.buildActivity(UserClueActivity.class, herClues).setup().get().getWindow().getDecorView();
        await(() -> texts(hers).contains("路灯不亮") && texts(hers).contains("健身器材"));
        assertFalse(texts(hers).contains("地砖松动"));
    }

    @Test
    public void myCommentsFragmentListsMyCommentsOnClues() {
        // nothing hosts MyCommentFragment; a plain screen does here
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyCommentFragment fragment = new MyCommentFragment();
        // asClueComment is called before the fragment is added, so it already holds when the
        // fragment is created.
        fragment.asClueComment();
        // commitNow adds the fragment into the content frame at once, so its views exist before
        // the await starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = host.getWindow().getDecorView();
        await(() -> texts(root).contains("已经修好了，点赞！"));
        // The second comment text must stay absent, so the fragment shows only part of the stored
        // comments.
        assertFalse(texts(root).contains("这个路口晚上确实太黑了。"));
    }
}
