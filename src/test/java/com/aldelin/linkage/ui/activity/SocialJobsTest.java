/*
 * Tests a user's home page, the follow and fan lists, invitation codes and the invite record
 * against a server set up before each test, logged in as one of several seeded mobiles. follows
 * asks the store whether a "follow" mark links a fan id to a user id, so every follow is checked
 * both on screen and on the server. follow calls the follow or unfollow API directly between fixed
 * users and returns the raw response. Activities are built with PointsJobsTest.open from the
 * intents given.
 */
package com.aldelin.linkage.ui.activity;

import static com.aldelin.linkage.StandIn.await;
import static com.aldelin.linkage.StandIn.lastToast;
import static com.aldelin.linkage.StandIn.login;
import static com.aldelin.linkage.StandIn.texts;
import static com.aldelin.linkage.ui.activity.PointsJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.dialog.AldelinAlertDialog;
import com.aldelin.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** A user's home page, follows and fans, invitations against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SocialJobsTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
    }

    /**
     * The fan comes as a string id and the followed user as a long, matching what store.marked
     * takes.
     */
    private boolean follows(String fan, long userId) {
        return server.store().marked("follow", fan, userId);
    }

    @Test
    public void followAndUnfollowFromAUsersHomePage() {
        login("13800000000");
        UserHomePageActivity home = open(UserHomePageActivity.class,
                new Intent(App.getApplication(), UserHomePageActivity.class).putExtra("user_id", "3"));
        View root = home.getWindow().getDecorView();
        TextView fans = home.findViewById(R.id.user_fans_num);
        // Waiting for both the name and a visible follow button means the page's data has loaded
        // before the button is pressed.
        await(() -> texts(root).contains("河西老李") && home.findViewById(R.id.attention_to_layout).getVisibility() == View.VISIBLE);
        // The fan count before following is the base that both later awaits compare with: one more
        // after following, the same again after unfollowing.
        int before = Integer.parseInt(fans.getText().toString());
        // The follow asks for confirmation, and on this dialog BUTTON_NEGATIVE is the button that
        // goes ahead.
        home.findViewById(R.id.attention_to_layout).performClick();
        ((AldelinAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> String.valueOf(before + 1).equals(fans.getText().toString()));
        // The mark is checked for fan "1", the id the seeded data gives the user logged in above.
        assertTrue(follows("1", 3));

        // my followings; 河西老李's fans
        AttentionListActivity following = open(AttentionListActivity.class, null);
        await(() -> texts(following.getWindow().getDecorView()).contains("河西老李"));
        FansListActivity fansList = open(FansListActivity.class, FansListActivity.getIntent(App.getApplication(), "3"));
        await(() -> texts(fansList.getWindow().getDecorView()).contains("测试用户"));

        // Pressing the same button again unfollows, again through the dialog's negative button,
        // and the count falls back to before.
        home.findViewById(R.id.attention_to_layout).performClick();
        ((AldelinAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> String.valueOf(before).equals(fans.getText().toString()));
        assertFalse(follows("1", 3));
    }

    @Test
    public void aUsersPageShowsHerLevelAndCountsOnlyTheTopicsSheKept() {
        login("13800000001");
        AtomicReference<BooleanResponse> deleted = new AtomicReference<>();
        // Topic 1 is deleted through the API first, so user 2's page must leave it out of her
        // topic count, which must read "1".
        API.deleteTopic(null, 1, new SimpleResponseListener<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse response) {
                deleted.set(response);
            }
        });
        await(() -> deleted.get() != null);
        UserHomePageActivity home = open(UserHomePageActivity.class,
                new Intent(App.getApplication(), UserHomePageActivity.class).putExtra("user_id", "2"));
        await(() -> texts(home.getWindow().getDecorView()).contains("翠园王阿姨"));
        assertEquals("1", ((TextView) home.findViewById(R.id.user_topic_num)).getText().toString());
        assertEquals("LV1", ((TextView) home.findViewById(R.id.user_lv)).getText().toString());
    }

    /**
     * Fixed pair of users: true follows, false unfollows.
     */
    private BooleanResponse follow(boolean on) {
        AtomicReference<BooleanResponse> answer = new AtomicReference<>();
        SimpleResponseListener<BooleanResponse> listener = new SimpleResponseListener<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse response) {
                answer.set(response);
            }
        };
        if (on) {
            API.userAddFans(null, "2", "3", listener);
        } else {
            API.userDeleteFans(null, "2", "3", listener);
        }
        await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void followingToggles() {
        login("13800000002");
        List<Boolean> answers = new ArrayList<>();
        answers.add(follow(true).isSuccess());
        // follows("3", 2) reads the mark as fan 3 following user 2, the pair follow uses.
        assertTrue(follows("3", 2));
        BooleanResponse twice = follow(true);
        answers.add(twice.isSuccess());
        // A repeated follow is refused with this message; a repeated unfollow is also refused, as
        // the final list shows.
        assertEquals("您已关注该用户", twice.getErrorMessage());
        answers.add(follow(false).isSuccess());
        assertFalse(follows("3", 2));
        answers.add(follow(false).isSuccess());
        // Gathering every result into one list lets a single assert report the whole true, false,
        // true, false sequence.
        assertEquals(java.util.Arrays.asList(true, false, true, false), answers);
    }

    @Test
    public void enterAnInviterCodeAndShareTheInvite() {
        login("13800000002");
        InviteFriendsActivity invite = open(InviteFriendsActivity.class, null);
        // The screen shows the logged-in user's own code, the same one the copied invite text must
        // carry below.
        assertTrue(texts(invite.getWindow().getDecorView()).contains("HX0003"));
        invite.findViewById(R.id.btn_code).performClick();
        AldelinAlertDialog enter = (AldelinAlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) enter.findViewById(R.id.tv_input)).setText("CS0001");
        // The negative button confirms the entered inviter code.
        enter.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> "邀请成功!".equals(lastToast()));
        // After an accepted code the entry button is hidden, and the store records user "1", the
        // owner of the entered code, as user "3"'s inviter.
        assertEquals(View.GONE, invite.findViewById(R.id.btn_code).getVisibility());
        assertEquals("1", server.store().user("3").get("inviterId").getAsString());
        // Opens the share dialog, whose copy button puts the invite text on the clipboard.
        invite.findViewById(R.id.btn_invitation).performClick();
        // the share dialog: copy the invite text with my code
        ShadowDialog.getLatestDialog().findViewById(R.id.copy_link).performClick();
        android.content.ClipboardManager clip = (android.content.ClipboardManager)
                invite.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("HX0003"));
    }

    @Test
    public void whomIInvited() {
        login("13800000000");
        InvitationRecordActivity record = open(InvitationRecordActivity.class, null);
        await(() -> texts(record.getWindow().getDecorView()).contains("翠园王阿姨"));
        // Invitees are listed with the middle four digits of their mobile masked.
        assertTrue(texts(record.getWindow().getDecorView()).contains("138****0001"));
    }
}
