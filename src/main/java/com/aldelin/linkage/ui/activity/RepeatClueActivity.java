/*
 * Shows one existing clue read-only and lets the user type a follow-up text that is sent to the
 * server as a repeat of that clue. The clue (and optionally one earlier append) arrives as
 * serializable extras from launch() or from saved state, is checked in processIntent, and is then
 * drawn into the header views by bindInformationView. Typing drives updateRightButtonAndRemain
 * through the TextWatcher callbacks. The publish button calls publishClue, whose callback uses the
 * mRequestTime stamp to drop stale replies and, on success, notifies other screens over EventBus
 * and returns to the square tab.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.AttachFile;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventChangeThemePage;
import com.aldelin.linkage.eventbus.EventClueAdded;
import com.aldelin.linkage.preview.NineGridViewClickAdapter;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.fragment.SquareFragment;
import com.aldelin.linkage.ui.fragment.ThemeLabelFragment;
import com.aldelin.linkage.util.AppTextUtils;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.util.TimeUtils;
import com.aldelin.ninegrid.ImageInfo;
import com.aldelin.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RepeatClueActivity extends ActionBarActivity implements TextWatcher {

    public static final String KEY_INFORMATION_VO1 = "information_vo1";
    public static final String KEY_INFORMATION_VO2 = "information_vo2";
    /**
     * Never changed in this class, so every repeat request is sent with source 0.
     */
    private int mInfoSource = 0;
    /**
     * Stamp of the newest publish request; each callback compares its own captured stamp against
     * this to know whether it is still the latest.
     */
    private volatile long mRequestTime;
    private View mPublishView;
    private EditText mContent;
    private TextView mRemainInput;
    private int mMaxLength;
    /**
     * Required clue being repeated; processIntent throws if it is missing, so later code reads it
     * without null checks.
     */
    private InformationVo mInformationVo1;
    /**
     * Optional earlier append shown in the append1 block; null hides that block.
     */
    private InformationVo mInformationVo2;
    private View mRecordSource;
    private TextView mContentTextView;
    private RemoteCircleImageView mUserHeadView;
    private TextView mUserNameView;
    private ImageView mUserIcon;
    private TextView mContentTagView;
    private TextView mPublishTimeView;
    private TextView mStatusView;
    private ImageView mStatusBGView;
    private NineGridView nineGridView;
    private TextView mAddressView;
    private TextView mBrowserCountView;
    private TextView mFromAddress;
    private TextView hotTagView;

    public static void launch(Activity activity, InformationVo informationVo1, InformationVo informationVo2) {
        Intent intent = new Intent(activity, RepeatClueActivity.class);
        intent.putExtra(KEY_INFORMATION_VO1, informationVo1);
        intent.putExtra(KEY_INFORMATION_VO2, informationVo2);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_clue);
        mMaxLength = getResources().getInteger(R.integer.append_max_length);
        setTitle(R.string.clue_repeat);
        // Must run before initInformationView and bindInformationView, which dereference
        // mInformationVo1 unconditionally.
        processIntent(getIntent(), savedInstanceState);
        initActionBar();
        mContent = (EditText) findViewById(R.id.append_content);
        mContent.addTextChangedListener(this);
        mRemainInput = (TextView) findViewById(R.id.remain_input);
        initInformationView();
        bindInformationView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the publish button state and the counter whenever the screen returns to the
        // foreground, not only on text edits.
        updateRightButtonAndRemain();
    }

    /**
     * Saved state takes priority over the launch intent, so a recreated activity keeps the clue it
     * was saving. Only the first object is mandatory; a missing second one simply leaves the
     * append block hidden.
     */
    private void processIntent(Intent intent, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mInformationVo1 = (InformationVo) savedInstanceState.getSerializable(KEY_INFORMATION_VO1);
            mInformationVo2 = (InformationVo) savedInstanceState.getSerializable(KEY_INFORMATION_VO2);
        } else {
            mInformationVo1 = (InformationVo) intent.getSerializableExtra(KEY_INFORMATION_VO1);
            mInformationVo2 = (InformationVo) intent.getSerializableExtra(KEY_INFORMATION_VO2);
        }
        if (mInformationVo1 == null) {
            throw new RuntimeException();
        }
    }

    private void initActionBar() {
        // Replaces the back arrow with a plain "cancel" label; the right button is the only way to
        // publish.
        mActionBarHost.getLeftBtn().findViewById(R.id.left_icon).setVisibility(View.GONE);
        mActionBarHost.setLeftText(getString(R.string.cancel));
        ActionBarHost.RightButton publishbtn = new ActionBarHost.RightButton(getString(R.string.publish),
                0, new View.OnClickListener() {
            @Override public void onClick(View v) {
                publishClue();
            }
        });
        // The returned view is kept so updateRightButtonAndRemain can toggle its selected state.
        mPublishView = mActionBarHost.addRightButton(publishbtn);
    }

    private void initInformationView() {
        // The second append slot is never used on this screen, so it is hidden up front.
        findViewById(R.id.append2).setVisibility(View.GONE);
        mUserHeadView = (RemoteCircleImageView) findViewById(R.id.user_head);
        mUserIcon = (ImageView) findViewById(R.id.v_icon);
        mUserNameView = (TextView) findViewById(R.id.user_name);
        mContentTextView = (TextView) findViewById(R.id.content);
        mContentTagView = (TextView) findViewById(R.id.tag);
        hotTagView = (TextView) findViewById(R.id.tag_hot);
        hotTagView.getPaint().setFakeBoldText(true);
        mContentTagView.getPaint().setFakeBoldText(true);
        mPublishTimeView = (TextView) findViewById(R.id.publish_time);
        mStatusView = (TextView) findViewById(R.id.status);
        mStatusBGView = (ImageView) findViewById(R.id.status_bg);
        mRecordSource = findViewById(R.id.record_source);
        nineGridView = (NineGridView) findViewById(R.id.nineGrid);
        mAddressView = (TextView) findViewById(R.id.address);
        mBrowserCountView = (TextView) findViewById(R.id.tv_browser);
        mFromAddress = (TextView) findViewById(R.id.from_address);
    }

    private void bindInformationView() {
        // Only infoSource values 2 and 3 get a source label, each with its own string; any other
        // value hides the label.
        if (mInformationVo1.information.infoSource == 2) {
            mFromAddress.setVisibility(View.VISIBLE);
            mFromAddress.setText(R.string.from_zhengwu);
        } else if (mInformationVo1.information.infoSource == 3) {
            mFromAddress.setVisibility(View.VISIBLE);
            mFromAddress.setText(R.string.from_aishang);
        } else {
            mFromAddress.setVisibility(View.GONE);
        }
        if (mInformationVo1.publishUserHeaderUrl != null) {
            mUserHeadView.setImageUri(mInformationVo1.publishUserHeaderUrl);
        } else {
            mUserHeadView.setImageResource(R.drawable.icon_default_user_head);
        }


        // The badge shows if either the clue's publisher or the current user has a certified type
        // above zero.
        if (mInformationVo1.certifiedType > 0 || user.getCertifiedType() > 0) {
            mUserIcon.setVisibility(View.VISIBLE);
        } else {
            mUserIcon.setVisibility(View.GONE);
        }


        mUserNameView.setText(mInformationVo1.information.nickName);

        // A clue counts as hot from 100 views on, which decides both the hot tag and how much
        // leading padding the content text gets.
        boolean hot = mInformationVo1.information.views >= 100;

        hotTagView.setVisibility(hot ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(mInformationVo1.themeContentName)) {
            mContentTagView.setVisibility(View.GONE);
            // With no theme name, the text gets a spacing prefix only when the hot tag is shown;
            // otherwise it starts flush.
            String header = "";
            if (hot) {
                header = AppTextUtils.getSpacesString(mContentTextView,
                        getResources().getDimensionPixelOffset(R.dimen.tag_hot_space));
            }
            mContentTextView.setText(header + mInformationVo1.information.contentText);
        } else {
            // With a theme tag present, the prefix width comes from one of two dimensions,
            // depending on whether the hot tag also sits before the text.
            String header;
            mContentTagView.setVisibility(View.VISIBLE);
            mContentTagView.setText(mInformationVo1.themeContentName);
            // Tapping the theme tag reaches onClick below, which opens the theme's clue list.
            mContentTagView.setOnClickListener(this);
            if (hot) {
                header = AppTextUtils.getSpacesString(mContentTextView,
                        getResources().getDimensionPixelOffset(R.dimen.tag_hot_theme_space));
            } else {
                header = AppTextUtils.getSpacesString(mContentTextView,
                        getResources().getDimensionPixelOffset(R.dimen.tag_theme_space));
            }
            mContentTextView.setText(header + mInformationVo1.information.contentText);
        }
        mPublishTimeView.setText(TimeUtils.parse(mInformationVo1.information.publishDate, "yyyy-MM-dd HH:mm"));
        mStatusView.setTextColor(ActivityCompat.getColor(this, Information.getStateColorRes(mInformationVo1.information.state)));
        mStatusView.setText(Information.getStateStringRes(mInformationVo1.information.state));
        mStatusBGView.setImageResource(Information.getStateBGRes(mInformationVo1.information.state));
        mAddressView.setText(mInformationVo1.information.address);
        // Above 10000 views the count is shown in units of ten thousand with one decimal,
        // truncated: 12345 / 1000.0 = 12.345, floor gives 12, divided by 10 gives 1.2, shown as
        // "1.2万". Exactly 10000 still takes the plain branch.
        if (mInformationVo1.information.views > 10000) {
            mBrowserCountView.setText(getString(R.string.info_browser)+String.valueOf(Math.floor(mInformationVo1.information.views / 1000.0) / 10.0) + "万");
        } else {
            mBrowserCountView.setText(getString(R.string.info_browser)+String.valueOf(mInformationVo1.information.views));
        }
        // Each image attachment becomes one grid entry with a thumbnail and a full-size URL; a
        // null list yields an empty grid.
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        List<AttachFile> attachFiles = mInformationVo1.imgAttachFiles;
        if (attachFiles != null) {
            for (AttachFile attachFile : attachFiles) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(attachFile.thumbnailImgUrl);
                info.setBigImageUrl(attachFile.physicsFullFileName);
                imageInfo.add(info);
            }
        }
        nineGridView.setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));
        // The record indicator shows only when at least one voice attachment exists.
        if (mInformationVo1.voiceAttachFiles == null || mInformationVo1.voiceAttachFiles.size() == 0) {
            mRecordSource.setVisibility(View.GONE);
        } else {
            mRecordSource.setVisibility(View.VISIBLE);
        }

        // The append block shows the second object's text, resubmit time and state, styled with
        // the same state color, string and background helpers as the main clue.
        if (mInformationVo2 == null) {
            findViewById(R.id.append1).setVisibility(View.GONE);
        } else {
            View append1 = findViewById(R.id.append1);
            TextView state = (TextView) append1.findViewById(R.id.append_status);
            ImageView stateBG = (ImageView) append1.findViewById(R.id.append_status_bg);
            TextView time = (TextView) append1.findViewById(R.id.append_time);
            TextView content = (TextView) append1.findViewById(R.id.append_content);
            content.setText(mInformationVo2.information.contentText);
            time.setText(TimeUtils.parse(mInformationVo2.information.reSubmitDate, "yyyy-MM-dd HH:mm"));
            state.setTextColor(ActivityCompat.getColor(this, Information.getStateColorRes(mInformationVo2.information.state)));
            state.setText(Information.getStateStringRes(mInformationVo2.information.state));
            stateBG.setImageResource(Information.getStateBGRes(mInformationVo2.information.state));
        }
    }

    /**
     * Validates trimmed content and network first; each failure shows a toast and sends nothing.
     */
    private void publishClue() {
        String content = mContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toastIfResumed(R.string.content_empty);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
            return;
        }
        // Captured both locally and in the field so a reply to an earlier tap can be told apart
        // from the reply to the latest one.
        final long requestTime = mRequestTime = System.currentTimeMillis();

        // The request targets the clue's parentInforId, not its own id.
        API.repeatClue(this, mInformationVo1.information.parentInforId, content, mInfoSource, new SimpleResponseListener<BooleanResponse>() {
            @Override
            public void onError(HError error) {
                super.onError(error);
                toastIfResumed(error.getErrorMsg());
            }

            @Override public void onSuccess(BooleanResponse response) {
                // A finishing activity ignores the reply so it does not start another screen or
                // toast after leaving.
                if (isFinishing()) {
                    return;
                }

                // ignore responses to an older request
                if (requestTime != mRequestTime) {
                    return;
                }
                // Success needs both a successful response and a true module value; anything else
                // falls to the error branch.
                if (response.isSuccess() && response.response.getModule()) {
                    toastIfResumed(R.string.add_information_success);
                    // The added-clue event is posted only when the clue's department matches the
                    // application's current area department.
                    if (mInformationVo1.information.departmentNo.equals(App.getApplication().getAreaSpecialEntity().departmentNo)) {
                        EventClueAdded event = new EventClueAdded();
                        event.themeId = mInformationVo1.information.themeContentId;
                        EventBus.getDefault().post(event);
                    }
                    EventBus.getDefault().post(new EventChangeThemePage(-1, ThemeLabelFragment.TYPE_CLUE));
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("target", "tab_square");
                    // Sets the shared square page index before starting MainActivity, so the
                    // square tab opens on the clue page.
                    App.squar_PageIndex = SquareFragment.PAGE_CLUE;
                    startActivity(intent);
                    finish();
                } else {
                    toastIfResumed(response.getErrorMessage());
                    // One specific error code sends the user to the login screen after the error
                    // toast.
                    if ("IOE100-01".equals(response.getErrorCode())){
                        startActivity(new Intent(RepeatClueActivity.this, LoginActivity.class));
                    }
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_INFORMATION_VO1, mInformationVo1);
        // The second object is stored only when present; on restore its key is absent and
        // processIntent reads null, matching the original state.
        if (mInformationVo2 != null) {
            outState.putSerializable(KEY_INFORMATION_VO2, mInformationVo2);
        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override public void afterTextChanged(Editable s) {
        updateRightButtonAndRemain();
    }

    /**
     * Uses the trimmed text, so whitespace-only input counts as zero characters. The button is
     * selected when there is no content and unselected otherwise, and the counter shows the
     * trimmed length over mMaxLength, e.g. "abc " becomes "3/" followed by the limit.
     */
    private void updateRightButtonAndRemain() {
        String content = mContent.getText().toString().trim();
        if (content.length() > 0) {
            mPublishView.setSelected(false);
        } else {
            mPublishView.setSelected(true);
        }
        mRemainInput.setText(content.length() + "/" + mMaxLength);
    }

    /**
     * Only the theme tag view triggers navigation; other clicks routed here are ignored.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.tag) {
            ClueThemeListActivity.start(RepeatClueActivity.this, mInformationVo1.information.themeContentId, mInformationVo1.themeContentName , false);
        }
    }
}
