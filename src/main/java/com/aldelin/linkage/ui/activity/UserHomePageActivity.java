/*
 * Shows another user's public profile: avatar, nickname, level, clue/topic/fan counts, join date,
 * department, a grid of earned medals and a follow toggle. The user id arrives as an intent extra
 * from start() and is kept in the saved-state bundle. processIntent resets cached state whenever
 * that id changes, and onResume then calls loadData, whose callback fills mInfo and the medal
 * adapter before updateView and updateMedalView redraw from that state. Following and unfollowing
 * pass through a confirm dialog to addFans or deleteFans, which update mInfo and broadcast an
 * EventChangeFans. Callbacks drop their results once the activity is finishing or the shown user
 * id has changed.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.Constants;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.ListAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.MedalEntity;
import com.aldelin.linkage.api.entity.PublicUser;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.PublicUserResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.dialog.MedalDialog;
import com.aldelin.linkage.dialog.AldelinAlertDialog;
import com.aldelin.linkage.eventbus.EventChangeFans;
import com.aldelin.linkage.preview.NineGridViewClickAdapter;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.widget.AutoGridView;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.ninegrid.ImageInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserHomePageActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Key shared by the launching intent and the saved-instance bundle, so processIntent reads the
     * id the same way from either source.
     */
    private static final String KEY_USER_ID = "user_id";

    /**
     * Fills one item_medal cell per MedalEntity with the medal's lit image and its name.
     */
    class GridImageAdapter extends ListAdapter<MedalEntity> {

        public GridImageAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New cells are inflated once and their child views cached in a ViewHolder tag;
            // recycled cells reuse that holder, so findViewById runs only once per cell.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_medal, null);
                holder = new ViewHolder();
                holder.image = (RemoteImageView) convertView.findViewById(R.id.medal_image);
                holder.name = (TextView) convertView.findViewById(R.id.medal_name);
                // Transparent placeholder and error images leave the cell blank while the image
                // loads or if it fails.
                holder.image.setDefaultImageResource(R.drawable.transparent);
                holder.image.setErrorImageResource(R.drawable.transparent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final MedalEntity medal = getItem(position);
            holder.image.setImageUri(medal.medalLightImg);
            holder.name.setText(medal.medalName);
            return convertView;
        }
    }

    class ViewHolder {
        RemoteImageView image;
        TextView name;
    }

    private FrameLayout mUserHead;
    private RemoteCircleImageView mUserImage;
    private View mUserAuthentication;
    private TextView mUserNick;
    private TextView mUserLV;
    private TextView mUserClueNum;
    private TextView mUserTopicNum;
    private TextView mUserFansNum;
    private TextView mUserCreateDate;
    private TextView mUserDepartment;
    private TextView mAttentionView;
    private View mAttentionLayout;
    private TextView mErrorText;
    private AutoGridView mImageGridView;
    private GridImageAdapter mAdapter;
    /**
     * Id of the profile on screen; each async callback compares the id it captured against this
     * field and discards results for any other user.
     */
    private String mUserId;
    /**
     * Guards loadData against starting a second request; it is set after dispatch and cleared by
     * the callbacks or by an id change in processIntent.
     */
    private boolean mLoadingData;
    /**
     * Stays null until a load succeeds; the click handlers and updateView treat null as "nothing
     * to show or act on".
     */
    private PublicUser mInfo;
    /**
     * True only after a profile was fetched with the logged-in viewer's id, or after an
     * EventChangeFans for this user, meaning attentionState reflects this viewer; it gates the
     * follow button.
     */
    private boolean mHadAttentionState;
    /**
     * Created lazily on first use and reused; its message is reset on every show.
     */
    private AldelinAlertDialog mConfirmDialog;
    private MedalDialog mDialog;
    private TextView mMedal;


    /**
     * Launches only when Constants.formAppType is not 1; otherwise the call does nothing.
     */
    public static void start(Activity activity, String userId) {
        if (Constants.formAppType != 1) {
            App.getApplication().getUser_2();
            Intent intent = new Intent(activity, UserHomePageActivity.class);
            intent.putExtra(KEY_USER_ID, userId);
            activity.startActivity(intent);
        }
    }

    /**
     * Converts the id to its decimal string form, e.g. 42 becomes "42", and delegates to the
     * String overload.
     */
    public static void start(Activity activity, long userId) {
        start(activity, String.valueOf(userId));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because it only touches fields; mAdapter is still null here,
        // so its clear step is skipped.
        processIntent(getIntent(), savedInstanceState);
        setContentView(R.layout.activity_user_home_page);
        setTitle(R.string.user_home_page);

        mUserHead = (FrameLayout) findViewById(R.id.fl_userHead);
        mUserImage = (RemoteCircleImageView) findViewById(R.id.user_image);
        mUserAuthentication = findViewById(R.id.user_authentication);
        mUserNick = (TextView) findViewById(R.id.user_nick);
        mUserLV = (TextView) findViewById(R.id.user_lv);
        mUserClueNum = (TextView) findViewById(R.id.user_clue_num);
        mUserTopicNum = (TextView) findViewById(R.id.user_topic_num);
        mUserFansNum = (TextView) findViewById(R.id.user_fans_num);
        mUserCreateDate = (TextView) findViewById(R.id.user_create_date);
        mUserDepartment = (TextView) findViewById(R.id.user_department);
        mAttentionView = (TextView) findViewById(R.id.attention_to);
        mAttentionLayout = findViewById(R.id.attention_to_layout);
        mMedal = (TextView) findViewById(R.id.medal);
        mErrorText = (TextView) findViewById(R.id.error_text);

        mImageGridView = (AutoGridView) findViewById(R.id.image_grid);
        mImageGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new GridImageAdapter(this);
        mImageGridView.setAdapter(mAdapter);
        // Placeholder listener that ignores taps; the working listener is attached in onResume.
        mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        findViewById(R.id.user_clue_layout).setOnClickListener(this);
        findViewById(R.id.user_topic_layout).setOnClickListener(this);
        findViewById(R.id.user_fans_layout).setOnClickListener(this);
        mAttentionLayout.setOnClickListener(this);
        mUserImage.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Picks the "mine" or "user" medal heading by whether the viewer owns this profile,
        // rechecked on each resume since login state may change while paused.
        if (user.isLogin() && user.getId().equals(mUserId)) {
            mMedal.setText(R.string.medal_mine);
        } else {
            mMedal.setText(R.string.medal_user);
        }
        // Reloads when nothing is loaded yet, or when data was fetched anonymously and the viewer
        // has since logged in. Example: opened while logged out, so mHadAttentionState is false;
        // after logging in and returning, this refetches with the viewer's id.
        if (mInfo == null || (!mHadAttentionState && user.isLogin())) {
            loadData(mUserId);
        }
        // With a null error and no medals, this shows the loading text until a profile exists,
        // then the empty-medals text.
        updateMedalView(null);
        updateView();
        // Taps look up the medal by its position in the adapter's current list and open it in a
        // dialog.
        mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MedalEntity mMedal = mAdapter.getList().get(position);
                showMedalDialog(mMedal);
            }
        });
    }

    private void showMedalDialog(MedalEntity medal) {
        // A fresh dialog is built for each tap, given the medal and the profile owner's id.
        mDialog = new MedalDialog(this, medal, mUserId);
        mDialog.showDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A null bundle makes processIntent read the id from the new intent; if it matches the
        // current id, nothing is reset.
        processIntent(intent, null);
        super.onNewIntent(intent);
    }

    /**
     * Takes the id from saved state when present, otherwise from the intent. A different id clears
     * the cached profile, loading flag, attention flag and medal list so the next onResume fetches
     * afresh; the same id keeps everything.
     */
    private void processIntent(Intent intent, Bundle savedInstanceState) {
        String userId = null;
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString(KEY_USER_ID);
        } else if (intent != null) {
            userId = intent.getStringExtra(KEY_USER_ID);
        }

        if (!userId.equals(mUserId)) {
            mUserId = userId;
            mLoadingData = false;
            mInfo = null;
            mHadAttentionState = false;
            if (mAdapter != null) {
                mAdapter.clear();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_image:
                // Opens the avatar preview with a one-item list using the header URL as both
                // thumbnail and full image, anchored on mUserHead at index 0.
                if (mInfo != null && !TextUtils.isEmpty(mInfo.headerUrl)) {
                    ArrayList<ImageInfo> imageInfo = new ArrayList<>();
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(mInfo.headerUrl);
                    info.setBigImageUrl(mInfo.headerUrl);
                    imageInfo.add(info);
                    NineGridViewClickAdapter.launchToPreViewActivity(mContext, true, mUserHead,
                            0, imageInfo);
                }
                break;
            case R.id.attention_to_layout:
                // Same conditions updateView uses to show the follow button: profile loaded,
                // attention state known and not the viewer's own page.
                if (mInfo == null || !mHadAttentionState || isMyHomePage()) {
                    break;
                }
                showConfirmDialog();
                break;

            case R.id.user_clue_layout:
                // Each of these navigation actions waits until a profile has loaded; taps before
                // that are ignored.
                if (mInfo != null) {
                    UserClueActivity.launchClue(this, mUserId, mInfo.nickName);
                }
                break;

            case R.id.user_topic_layout:
                if (mInfo != null) {
                    UserTopicActivity.launchTopic(this, mUserId, mInfo.nickName);
                }
                break;

            case R.id.user_fans_layout:
                if (mInfo != null) {
                    FansListActivity.launch(this, mUserId);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the id so a recreated activity shows the same profile through processIntent.
        outState.putString(KEY_USER_ID, mUserId);
    }

    /**
     * Repaints the header from mInfo; with mInfo null it blanks every field, shows the default
     * avatar and hides the follow button.
     */
    private void updateView() {
        if (mInfo != null) {
            if (TextUtils.isEmpty(mInfo.headerUrl)) {
                mUserImage.setImageResource(R.drawable.icon_default_user_head);
            } else {
                mUserImage.setImageUri(mInfo.headerUrl);
            }
            if (TextUtils.isEmpty(mInfo.nickName)) {
                // Without a nickname, the last four characters of the mobile number go into a
                // format string, e.g. "13800001234" yields "1234".
                mUserNick.setText(String.format(getString(R.string.format_display_mobile),
                        mInfo.mobile.substring(mInfo.mobile.length() - 4)));
            } else {
                mUserNick.setText(mInfo.nickName);
            }
            // The badge shows for any positive certifiedType and hides for zero or below.
            if (mInfo.certifiedType > 0) {
                mUserAuthentication.setVisibility(View.VISIBLE);
            } else {
                mUserAuthentication.setVisibility(View.GONE);
            }
            // Level is shown with a fixed prefix, e.g. grade 3 gives "LV3".
            mUserLV.setText("LV" + mInfo.grade);
            mUserClueNum.setText(String.valueOf(mInfo.informationNum));
            mUserTopicNum.setText(String.valueOf(mInfo.casualTalkNum));
            mUserFansNum.setText(String.valueOf(mInfo.userFansNum));
            mUserCreateDate.setText(ServerTimeUtils.DateToDisplay(mInfo.createDate));
            // City and county names are joined with no separator, and only when both are non-null;
            // otherwise the line is blank.
            if (mInfo.cityOrgName != null && mInfo.countyOrgName != null) {
                mUserDepartment.setText(mInfo.cityOrgName + mInfo.countyOrgName);
            } else {
                mUserDepartment.setText("");
            }
            // Hidden unless attention state is known and the page is someone else's;
            // attentionState 0 gets the active follow background, any other value the grey one.
            if (!mHadAttentionState || isMyHomePage()) {
                mAttentionLayout.setVisibility(View.GONE);
            } else {
                mAttentionLayout.setVisibility(View.VISIBLE);
                if (mInfo.attentionState == 0) { // 未关注
                    mAttentionView.setBackgroundResource(R.drawable.custom_care);
                } else {
                    mAttentionView.setBackgroundResource(R.drawable.custome_care_gray);
                }
            }
        } else {
            mUserImage.setImageResource(R.drawable.icon_default_user_head);
            mUserNick.setText("");
            mUserAuthentication.setVisibility(View.GONE);
            mUserLV.setText("");
            mUserClueNum.setText("");
            mUserTopicNum.setText("");
            mUserFansNum.setText("");
            mUserCreateDate.setText("");
            mUserDepartment.setText("");
            mAttentionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The message label shows only while the medal list is empty. Priority is the given error
     * text, then the empty-medals text once a profile exists, then the loading text. Example:
     * profile loaded, no medals, null error gives the empty-medals text.
     */
    private void updateMedalView(String error) {
        if (CollectionUtils.isEmpty(mAdapter.getList())) {
            mErrorText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(error)) {
                mErrorText.setText(error);
            } else if (mInfo != null) {
                mErrorText.setText(R.string.medal_empty_data);
            } else {
                mErrorText.setText(R.string.loading_data);
            }
        } else {
            mErrorText.setVisibility(View.GONE);
        }
    }

    private boolean isMyHomePage() {
        // Own page means logged in and the viewer's id equals the shown id.
        return user.isLogin() && user.getId().equals(mUserId);
    }

    /**
     * userId is captured so both callbacks can discard responses for a profile no longer shown.
     */
    private void loadData(final String userId) {
        if (!mLoadingData) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                // ownId is null when logged out, and the success callback uses that to decide
                // whether attentionState applies to this viewer.
                final String ownId = user.isLogin() ? user.getId() : null;
                API.getPublicUserById(this, mUserId, ownId,
                        new SimpleResponseListener<PublicUserResponse>() {
                            @Override
                            public void onSuccess(PublicUserResponse response) {
                                if (!isFinishing() && userId.equals(mUserId)) {
                                    mLoadingData = false;
                                    if (response.isSuccess()) {
                                        mInfo = response.response.getModule();
                                        // Attention state counts as known only if the request
                                        // carried the viewer's id.
                                        mHadAttentionState = (ownId != null);
                                        // The medal list is replaced only when the response
                                        // includes medals; otherwise it keeps its contents, which
                                        // processIntent empties on an id change.
                                        if (mInfo != null && mInfo.userMedals != null) {
                                            mAdapter.setList(mInfo.userMedals);
                                        }
                                        // The empty-medals text appears only if the list is still
                                        // empty; otherwise the label is hidden.
                                        updateMedalView(getString(R.string.medal_empty_data));

                                    } else {
                                        toastIfResumed(response.getErrorMessage());
                                        updateMedalView(response.getErrorMessage());
                                    }
                                    updateView();
                                }
                            }

                            @Override
                            public void onError(HError error) {
                                super.onError(error);
                                if (!isFinishing() && userId.equals(mUserId)) {
                                    toastIfResumed(error.getErrorMsg());
                                    updateMedalView(error.getErrorMsg());
                                    mLoadingData = false;
                                }
                            }
                        });

                // Marks the request in flight so repeated resumes don't issue duplicates, and
                // shows loading text meanwhile.
                mLoadingData = true;
                updateMedalView(getString(R.string.loading_data));
            } else {
                // With no network the flag stays false, so the next onResume tries again.
                toastIfResumed(R.string.errcode_network_unavailable);
                updateMedalView(getString(R.string.errcode_network_unavailable));
            }
        }
    }

    /**
     * Asks the server to make the viewer follow userId. A successful response whose module is true
     * sets attentionState to 1, increments the fan count, redraws and broadcasts; any other
     * response shows its error message.
     */
    private void addFans(final String userId) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            API.userAddFans(this, userId, user.getId(),
                    new SimpleResponseListener<BooleanResponse>() {
                        @Override
                        public void onSuccess(BooleanResponse response) {
                            if (!isFinishing() && userId.equals(mUserId)) {
                                if (response.isSuccess() && response.response.getModule()) {
                                    if (mInfo != null) {
                                        mInfo.attentionState = 1;
                                        ++mInfo.userFansNum;
                                        updateView();
                                        postEventChangeFans();
                                    }
                                } else {
                                    toastIfResumed(response.getErrorMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(HError error) {
                            super.onError(error);
                            // Network errors only show a toast; the follow state on screen is left
                            // unchanged.
                            toastIfResumed(error.getErrorMsg());
                        }
                    });
        } else {
            toastIfResumed(R.string.errcode_network_unavailable);
        }
    }

    /**
     * Broadcasts the new fan count and attention state keyed by mUserId, so any screen that
     * receives EventChangeFans can apply the change.
     */
    private void postEventChangeFans() {
        if (mInfo != null) {
            EventChangeFans event = new EventChangeFans();
            event.userId = mUserId;
            event.userFansNum = mInfo.userFansNum;
            event.attentionState = mInfo.attentionState;
            EventBus.getDefault().post(event);
        }
    }

    @Subscribe
    public void onEventMainThread(EventChangeFans event) {
        // Applies only to the same user with a loaded profile, and marks attention state known
        // because the event carries it. Example: another screen follows this user, with fans 11
        // and state 1, so this page shows 11 and the grey button.
        if (event.userId.equals(mUserId) && mInfo != null) {
            mHadAttentionState = true;
            mInfo.userFansNum = event.userFansNum;
            mInfo.attentionState = event.attentionState;
            updateView();
        }
    }

    /**
     * Mirror of addFans: on confirmed success it sets attentionState to 0, decrements the count,
     * redraws and broadcasts.
     */
    private void deleteFans(final String userId) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            API.userDeleteFans(this, userId, user.getId(),
                    new SimpleResponseListener<BooleanResponse>() {
                        @Override
                        public void onSuccess(BooleanResponse response) {
                            if (!isFinishing() && userId.equals(mUserId)) {
                                if (response.isSuccess() && response.response.getModule()) {
                                    if (mInfo != null) {
                                        mInfo.attentionState = 0;
                                        --mInfo.userFansNum;
                                        updateView();
                                        postEventChangeFans();
                                    }
                                } else {
                                    toastIfResumed(response.getErrorMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(HError error) {
                            super.onError(error);
                            toastIfResumed(error.getErrorMsg());
                        }
                    });
        } else {
            toastIfResumed(R.string.errcode_network_unavailable);
        }
    }

    private void showConfirmDialog() {
        // Built once: "cancel" is the neutral button with no listener and "ok" is the negative
        // button.
        if (mConfirmDialog == null) {
            AldelinAlertDialog.Builder builder = new AldelinAlertDialog.Builder(this);
            builder.setMessage(R.string.user_add_fans_confirm);
            builder.setNeutralButton(R.string.cancel, null);
            builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Conditions are checked again at tap time because state may change while the
                    // dialog is open; attentionState at that moment decides between follow and
                    // unfollow.
                    if (mInfo != null && mHadAttentionState && !isMyHomePage()) {
                        if (mInfo.attentionState == 0) {
                            addFans(mUserId);
                        } else {
                            deleteFans(mUserId);
                        }
                    }
                }
            });
            mConfirmDialog = builder.create();
        }
        // The message is chosen on every show from the current attentionState: follow prompt for
        // 0, unfollow prompt otherwise.
        if (mInfo.attentionState == 0) {
            mConfirmDialog.setMessage(getString(R.string.user_add_fans_confirm));
        } else {
            mConfirmDialog.setMessage(getString(R.string.user_delete_fans_confirm));
        }
        mConfirmDialog.show();
    }

}
