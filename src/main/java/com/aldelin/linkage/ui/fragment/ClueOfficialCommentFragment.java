/*
 * Shows the processing history of one clue as an expandable list, with a rating header and a
 * re-submit footer around it. loadStepData fetches up to three step records: the original, then up
 * to two re-submissions. The adapter lists them newest first, so the last record's steps come
 * first and the original's come last. Groups in state 3 load their inner steps on demand into a
 * cache keyed by group position. Submitting a score calls the API, updates the original record and
 * posts an EventClueScore; other instances showing the same clue pick it up and redraw their
 * header.
 */
package com.aldelin.linkage.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationStep;
import com.aldelin.linkage.api.entity.InformationStepVo;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.entity.InnerStepVo;
import com.aldelin.linkage.api.entity.StepAttachFiles;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.InformationStepVoResponse;
import com.aldelin.linkage.api.response.InnerStepVoListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventClueScore;
import com.aldelin.linkage.preview.NineGridViewClickAdapter;
import com.aldelin.linkage.ui.activity.ClueDetailActivity;
import com.aldelin.linkage.ui.activity.RepeatClueActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ScrollableHelper;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.ninegrid.ImageInfo;
import com.aldelin.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ClueOfficialCommentFragment extends Fragment
    implements View.OnClickListener, ScrollableHelper.ScrollableContainer,
    ExpandableListView.OnGroupClickListener {

  /**
   * Stores the clue id in the arguments under "clue_id", where onCreate reads it back, so it
   * outlives fragment re-creation.
   */
  public static ClueOfficialCommentFragment newInstance(long clueId) {
    ClueOfficialCommentFragment fragment = new ClueOfficialCommentFragment();
    Bundle bundle = new Bundle();
    bundle.putLong("clue_id", clueId);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // hostActivity is only assigned when the host is a ClueDetailActivity; refreshView reads its
    // unFromDataCenter flag.
    if (getActivity() instanceof ClueDetailActivity) {
      hostActivity = (ClueDetailActivity) getActivity();
    }
    // Expects the arguments bundle that newInstance sets.
    clueId = getArguments().getLong("clue_id");
    // Registration lets onEventMainThread receive score events; it is paired with the unregister
    // in onDestroy.
    EventBus.getDefault().register(this);
  }

  @Override public void onDestroy() {
    // Undoes the registration from onCreate so the bus keeps no reference to a destroyed fragment.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // The list, its header, its footer and the adapter are built once and kept across view
    // re-creation. A reused list is detached from its old parent first, because a View that
    // already has a parent cannot be added to another one.
    if (mListView == null) {
      mListView = new ExpandableListView(getActivity());
      mListView.setDivider(null);
      mListView.setSelector(R.drawable.transparent);
      mListView.setGroupIndicator(null);
      mListView.addHeaderView(createHeader(inflater));
      mListView.addFooterView(createFooter(inflater));
      mAdapter = new ExpandableAdapter();
      mListView.setAdapter(mAdapter);
      mListView.setOnGroupClickListener(this);
    } else {
      if (mListView.getParent() != null) {
        ((ViewGroup) mListView.getParent()).removeView(mListView);
      }
    }
    // Redraws the header, footer and groups from any data already held. Data is fetched only when
    // none has loaded yet and the network is up; otherwise nothing is requested here.
    refreshView();
    mAdapter.notifyDataSetChanged();
    if (mInformationStepVo == null && NetworkUtils.isNetworkAvailable(getContext())) {
      loadStepData();
    }
    return mListView;
  }

  /**
   * Returning true consumes group taps, so rows never expand from a tap on the row itself.
   * Expansion only happens through the close icon, handled in the adapter's onClick.
   */
  @Override public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
      long id) {
    return true;
  }

  /**
   * Loads and expands the inner steps of one group. Only steps in state 3 have inner steps. A
   * cached group expands at once. A group whose request is still running is ignored, so repeated
   * taps send no second request. The loading mark is set before the network check and removed
   * again when offline.
   */
  private void showInnerStep(final int groupPosition) {
    final InformationStep step = (InformationStep) mAdapter.getGroup(groupPosition);
    if (step.state != 3) { // 只有该状态有内部步骤
      return;
    }
    if (mCache.containsKey(groupPosition)) {
      mListView.expandGroup(groupPosition);
      return;
    }
    if (mCacheLoading.containsKey(groupPosition)) { // 处于加载状态
      return;
    }
    mCacheLoading.put(groupPosition, true);
    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
      mCacheLoading.remove(groupPosition);
      ToastUtil.toast(getActivity(), R.string.errcode_network_unavailable);
      return;
    }
    // The step id is sent as a string. The result is cached under the group position, not the step
    // id.
    API.getOfficialHandleList(getActivity(), String.valueOf(step.id),
        new SimpleResponseListener<InnerStepVoListResponse>() {
          @Override public void onSuccess(final InnerStepVoListResponse response) {
            // Callbacks that arrive after the activity is gone or finishing are dropped.
            if (getActivity() != null && !getActivity().isFinishing()) {
              mCacheLoading.remove(groupPosition);
              if (response.isSuccess()) {
                ArrayList<InnerStepVo> innerStepVo = response.response.getModule();
                // A null module clears the loading mark but caches nothing, so the group stays
                // collapsed and the next tap requests it again.
                if (innerStepVo != null) {
                  mCache.put(groupPosition, innerStepVo);
                  mAdapter.notifyDataSetChanged();
                  mListView.expandGroup(groupPosition);
                }
              } else {
                ToastUtil.toast(getActivity(), response.getErrorMessage());
              }
            }
          }

          @Override public void onError(HError error) {
            super.onError(error);
            if (getActivity() != null && !getActivity().isFinishing()) {
              mCacheLoading.remove(groupPosition);
              ToastUtil.toast(getActivity(), error.getErrorMsg());
            }
          }
        });
  }

  /**
   * Fetches the step records for the clue. Index 0 becomes the original record, 1 the first
   * re-submission and 2 the second. Entries past the third are ignored, and an empty or null list
   * changes nothing.
   */
  private void loadStepData() {
    API.getOfficialList(getActivity(), String.valueOf(clueId),
        new SimpleResponseListener<InformationStepVoResponse>() {
          @Override public void onSuccess(final InformationStepVoResponse response) {
            if (!(getActivity() == null || getActivity().isFinishing())) {
              if (response.isSuccess()) {
                ArrayList<InformationStepVo> list = response.response.getModule();
                if (list != null && !CollectionUtils.isEmpty(list)) {
                  int size = list.size();
                  mInformationStepVo = list.get(0);
                  if (size > 1) {
                    mInformationStepVoSp1 = list.get(1);
                  }
                  if (size > 2) {
                    mInformationStepVoSp2 = list.get(2);
                  }
                  // Header visibility depends on which records exist, so it is redrawn together
                  // with the list.
                  refreshView();
                  mAdapter.notifyDataSetChanged();
                }
              } else {
                ToastUtil.toast(getActivity(), response.getErrorMessage());
              }
            }
          }

          @Override public void onError(HError error) {
            super.onError(error);
            if (getActivity() != null && !getActivity().isFinishing()) {
              ToastUtil.toast(getActivity(), error.getErrorMsg());
            }
          }
        });
  }

  /**
   * The header holds the evaluation area, the submit button, the score title and the rating bar.
   * Its rating listener only restyles the submit button.
   */
  public View createHeader(LayoutInflater inflater) {
    View view = inflater.inflate(R.layout.layout_clue_score, null);
    mEvaluateLayout = view.findViewById(R.id.clue_evaluate_layout);
    mSubmit = (TextView) view.findViewById(R.id.clue_evaluate_submit);
    mScoreHeader = (TextView) view.findViewById(R.id.clue_evaluate_header);
    mSubmit.setOnClickListener(this);
    mRatingBar = (RatingBar) view.findViewById(R.id.clue_evaluate_ratingbar);
    mRatingBar.setOnRatingBarChangeListener(new RatingBarListener());
    return view;
  }

  /**
   * The footer's repeat button shares the fragment's onClick; mRepeatView is what refreshView
   * shows or hides.
   */
  private View createFooter(LayoutInflater inflater) {
    View view = inflater.inflate(R.layout.layout_clue_repeat, null);
    mRepeatView = view.findViewById(R.id.clue_repeat_layout);
    View repeat = view.findViewById(R.id.clue_repeat);
    repeat.setOnClickListener(this);
    return view;
  }

  /**
   * 刷新评价和重录区域的显示状态
   */
  private void refreshView() {
    // Shows or hides the evaluation and repeat areas. Their state is taken from the newest record
    // present: Sp2 if set, else Sp1, else the original. The score, though, is always read from the
    // original record.
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }
    // Assumes the host is a ClueDetailActivity; the clue it holds gives the publisher id compared
    // below.
    ClueDetailActivity activity = (ClueDetailActivity) getActivity();
    InformationVo mInformationVo = activity.getClue();
    InformationStepVo vo;

    if (mInformationStepVoSp2 == null) {
      if (mInformationStepVoSp1 == null) {
        vo = mInformationStepVo;
      } else {
        vo = mInformationStepVoSp1;
      }
    } else {
      vo = mInformationStepVoSp2;
    }
    // 没有步骤数据或数据不是来自数据中心时不显示
    if (vo != null && !hostActivity.unFromDataCenter) {
      // A non-zero score shows a read-only rating bar, hides submit and repeat, and switches the
      // title to the already-scored text.
      if (mInformationStepVo.score != 0) { //是否已经评分
        mEvaluateLayout.setVisibility(View.VISIBLE);
        mRepeatView.setVisibility(View.GONE);
        mSubmit.setVisibility(View.GONE);
        mRatingBar.setRating(mInformationStepVo.score);
        mRatingBar.setIsIndicator(true);
        mScoreHeader.setText(R.string.already_score);
      } else if (vo.informationState == 2
          && mInformationVo != null
          && String.valueOf(mInformationVo.information.publishUserId)
              .equals(App.getApplication().getUser_2().getId())) { // 并且是自己的线索
        mEvaluateLayout.setVisibility(View.VISIBLE);
        mSubmit.setVisibility(View.VISIBLE);
        if (mInformationStepVoSp2 == null) { // 已有第三条处理记录时不能重录
          mRepeatView.setVisibility(View.VISIBLE);
        } else {
          mRepeatView.setVisibility(View.GONE);
        }
      } else {
        // Every other case hides both areas.
        mEvaluateLayout.setVisibility(View.GONE);
        mRepeatView.setVisibility(View.GONE);
      }
    } else {
      mEvaluateLayout.setVisibility(View.GONE);
      mRepeatView.setVisibility(View.GONE);
    }
  }

  /**
   * Events this instance posted itself are skipped by comparing the sender's toString with its
   * own. Events for another clue id are skipped too. Otherwise the score is copied into the
   * original record and the header is redrawn read-only.
   */
  @Subscribe public void onEventMainThread(EventClueScore event) {
    if (!event.obj.equals(this.toString())) {
      if (String.valueOf(clueId).equals(event.clueId)) {
        if (mInformationStepVo != null) {
          mInformationStepVo.score = event.score;
          refreshView();
        }
      }
    }
  }

  /**
   * Submit truncates the rating to an int, so a bar at 0.5 counts as 0 and only shows a prompt.
   * Repeat only opens RepeatClueActivity when the user's gag state is 0; any other value shows the
   * banned prompt.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.clue_evaluate_submit:
        if ((int) mRatingBar.getRating() == 0) {
          ToastUtil.toast(getActivity(), R.string.toast_mark);
        } else {
          scroe((int) mRatingBar.getRating());
        }
        break;
      case R.id.clue_repeat:
        if (App.getApplication().getUser_2().getGagState() == 0) {
          ClueDetailActivity activity = (ClueDetailActivity) getActivity();
          RepeatClueActivity.launch(getActivity(), activity.getClue(), activity.getClueSp1());
        } else {
          ToastUtil.toast(getActivity(), R.string.prompt_banned);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Only swaps the submit button's background: a muted look while the rating truncates to 0, a
   * solid look otherwise. The real check happens in onClick.
   */
  class RatingBarListener implements RatingBar.OnRatingBarChangeListener {
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
      int score = (int) ratingBar.getRating();
      if (score == 0) {
        mSubmit.setBackgroundDrawable(
            getResources().getDrawable(R.drawable.btn_submit_divider));
      } else {
        mSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_solid));
      }
    }
  }

  /**
   * Sends the user id, clue id and integer score. It counts as success only when the response
   * succeeds and its module is true. The new score then goes into the original record, and the
   * event is tagged with this instance's toString so its own subscriber skips it. refreshView then
   * switches the header to read-only.
   */
  private void scroe(final int score) {
    String uId = App.getApplication().getUser_2().getId();
    API.scoreById(getActivity(), uId, String.valueOf(clueId), score,
        new SimpleResponseListener<BooleanResponse>() {
          @Override public void onSuccess(BooleanResponse response) {
            if (response.isSuccess() && response.response.getModule()) {
              if (mInformationStepVo != null) {
                // The score stored here is read back from the rating bar as a long.
                mInformationStepVo.score = (long) mRatingBar.getRating();
              }
              ToastUtil.toast(getActivity(), R.string.success_score);
              EventBus.getDefault()
                  .post(new EventClueScore(String.valueOf(clueId),
                      ClueOfficialCommentFragment.this.toString(), score));
              refreshView();
            } else {
              ToastUtil.toast(getActivity(), response.getErrorMessage());
            }
          }

          @Override public void onError(HError error) {
            super.onError(error);
            ToastUtil.toast(getActivity(), error.getErrorMsg());
          }
        });
  }

  /**
   * Gives ScrollableHelper the list, so the outer scrolling container can tell whether the list is
   * at its top.
   */
  @Override public View getScrollableView() {
    return mListView;
  }

  /**
   * Inner-step row views found once and kept as the row's tag.
   */
  private class ChildrenHolder {
    TextView progress;
    TextView bubble;
    NineGridView nineGridView;
    TextView time;
    View bottomLine;
  }

  /**
   * Group row views found once and kept as the convertView's tag; findHolder recovers this holder
   * by walking up from a clicked child view.
   */
  private class GroupHolder {
    View pointHeader;
    ImageView point;
    TextView progress;
    ImageView close;
    View innerLayout;
    View innerProgressLayout;
    View innerProgressBottom;
    TextView innerProgress;
    TextView bubble;
    NineGridView nineGridView;
    TextView time;
    TextView org;
    View bottomLine;
    View officeReplyLayout;
    TextView officeReply;
    TextView officeReplyExpened;
    TextView officeCloseReply;
    View shadowBottom;
  }

  /**
   * Groups are the three records' steps joined newest first: Sp2, then Sp1, then the original. For
   * example, with 4 original, 2 Sp1 and 3 Sp2 steps, positions 0-2 are Sp2, 3-4 are Sp1 and 5-8
   * are the original.
   */
  public class ExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    /**
     * Pixel widths used to test whether text would be cut off; they are computed on the first
     * group bind.
     */
    private int replyWidth;
    private int orgWidth;

    @Override public int getGroupCount() {
      return getGroupCount1() + getGroupCount2() + getGroupCount3();
    }

    private int getGroupCount1() {
      return mInformationStepVo == null ? 0 : mInformationStepVo.informationSteps.size();
    }

    private int getGroupCount2() {
      return mInformationStepVoSp1 == null ? 0 : mInformationStepVoSp1.informationSteps.size();
    }

    private int getGroupCount3() {
      return mInformationStepVoSp2 == null ? 0 : mInformationStepVoSp2.informationSteps.size();
    }

    /**
     * Picks the record that owns a position. With counts Sp2 = 3 and Sp1 = 2: position 4 fails 3 >
     * 4, then 2 > 4 - 3 gives Sp1; position 5 fails 2 > 2 and falls to the original.
     */
    public InformationStepVo getGroupVo(int groupPosition) {
      InformationStepVo vo;
      int count3 = getGroupCount3();
      if (count3 > groupPosition) {
        vo = mInformationStepVoSp2;
      } else {
        int count2 = getGroupCount2();
        if (count2 > groupPosition - count3) {
          vo = mInformationStepVoSp1;
        } else {
          vo = mInformationStepVo;
        }
      }
      return vo;
    }

    /**
     * A group has no children until showInnerStep has cached its inner steps.
     */
    @Override public int getChildrenCount(int groupPosition) {
      if (mCache.containsKey(groupPosition)) {
        return mCache.get(groupPosition).size();
      }
      return 0;
    }

    /**
     * Maps a flat position to a step index inside its record. With the counts above, position 6
     * gives original index 6 - 2 - 3 = 1, and position 4 gives Sp1 index 1.
     */
    @Override public Object getGroup(int groupPosition) {
      Object o;
      int count3 = getGroupCount3();
      if (count3 > groupPosition) {
        o = mInformationStepVoSp2.informationSteps.get(groupPosition);
      } else {
        int count2 = getGroupCount2();
        if (count2 > groupPosition - count3) {
          o = mInformationStepVoSp1.informationSteps.get(groupPosition - count3);
        } else {
          o = mInformationStepVo.informationSteps.get(groupPosition - count2 - count3);
        }
      }
      return o;
    }

    /**
     * Only reached for groups that have children, and those children all come from mCache.
     */
    @Override public Object getChild(int groupPosition, int childPosition) {
      return mCache.get(groupPosition).get(childPosition);
    }

    @Override public long getGroupId(int groupPosition) {
      return groupPosition;
    }

    @Override public long getChildId(int groupPosition, int childPosition) {
      return childPosition;
    }

    @Override public boolean hasStableIds() {
      return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
        ViewGroup parent) {
      GroupHolder holder;
      // Standard view-holder reuse: lookups run only for a new row, and recycled rows reuse the
      // stored holder.
      if (convertView == null) {
        convertView =
            LayoutInflater.from(getActivity()).inflate(R.layout.item_information_step, null);
        holder = new GroupHolder();
        holder.pointHeader = convertView.findViewById(R.id.time_point_header);
        holder.point = (ImageView) convertView.findViewById(R.id.time_point);
        holder.progress = (TextView) convertView.findViewById(R.id.progress);
        holder.close = (ImageView) convertView.findViewById(R.id.close);
        holder.innerLayout = convertView.findViewById(R.id.inner_root);
        holder.innerProgressLayout = convertView.findViewById(R.id.inner_progresss_layout);
        holder.innerProgressBottom = convertView.findViewById(R.id.inner_progresss_bottom);
        holder.innerProgress = (TextView) convertView.findViewById(R.id.inner_progresss);
        holder.bubble = (TextView) convertView.findViewById(R.id.bubble);
        holder.nineGridView = (NineGridView) convertView.findViewById(R.id.nineGrid);
        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.org = (TextView) convertView.findViewById(R.id.org);
        holder.bottomLine = convertView.findViewById(R.id.divider);
        holder.officeReplyLayout = convertView.findViewById(R.id.clue_office_reply_layout);
        holder.officeReply = (TextView) convertView.findViewById(R.id.clue_office_reply);
        holder.officeReplyExpened =
            (TextView) convertView.findViewById(R.id.clue_office_reply_expaned);
        holder.officeCloseReply = (TextView) convertView.findViewById(R.id.clue_close_reply);
        holder.shadowBottom = convertView.findViewById(R.id.shadow_bottom);
        convertView.setTag(holder);
      } else {
        holder = (GroupHolder) convertView.getTag();
      }
      // 初始化文本宽度
      if (replyWidth == 0) {
        initTextWidth();
      }
      InformationStepVo stepVo = getGroupVo(groupPosition);
      InformationStep step = (InformationStep) getGroup(groupPosition);
      int count1 = getGroupCount1();
      int count2 = getGroupCount2();
      int count3 = getGroupCount3();
      // Steps in state 3 show their update time; all others show their creation time.
      if (step.state == 3) {
        holder.time.setText(ServerTimeUtils.TimeToDisplaySecond(step.updateDate));
      } else {
        holder.time.setText(ServerTimeUtils.TimeToDisplaySecond(step.createDate));
      }
      // A state-0 step within the first count2 + count3 positions belongs to a re-submission, so
      // it gets the repeat label instead of the normal state text.
      if (step.state == 0 && groupPosition < count2 + count3) {
        holder.progress.setText(R.string.clue_state_repeat);
      } else {
        holder.progress.setText(Information.getStateStringRes(step.state));
      }
      // Position 0, the newest step, gets the focus color and point.
      if (groupPosition == 0) {
        holder.progress.setTextColor(
            ActivityCompat.getColor(getActivity(), R.color.btn_normal));
        holder.point.setImageResource(R.drawable.point_focus);
      } else {
        holder.progress.setTextColor(
            ActivityCompat.getColor(getActivity(), R.color.text_color_primary));
        holder.point.setImageResource(R.drawable.point_normal);
      }
      // 每段处理记录的第一项显示官方回复
      if (groupPosition == 0
          || groupPosition == count3
          || groupPosition == count2 + count3) {
        // The first item of a segment hides the timeline stub above its point.
        holder.pointHeader.setVisibility(View.INVISIBLE);
        // The reply area is shown only when the record has reply text. Whether it is open is kept
        // in officialSwit on the record, so the state survives row recycling.
        if (!TextUtils.isEmpty(stepVo.officialReply)) {
          holder.officeReplyExpened.setText(stepVo.officialReply);
          holder.officeReplyLayout.setVisibility(View.VISIBLE);
          if (stepVo.officialSwit) {
            holder.officeReply.setVisibility(View.GONE);
            holder.officeReplyExpened.setVisibility(View.VISIBLE);
            holder.officeCloseReply.setVisibility(View.VISIBLE);
          } else {
            holder.officeReply.setVisibility(View.VISIBLE);
            holder.officeReplyExpened.setVisibility(View.GONE);
            holder.officeCloseReply.setVisibility(View.GONE);
          }
          // The reply is ellipsized to replyWidth to see whether the collapsed line cuts it. Only
          // then are the reply and close views made clickable and tagged with their position;
          // otherwise old listeners from recycled rows are cleared.
          CharSequence s =
              TextUtils.ellipsize(stepVo.officialReply, holder.officeReply.getPaint(), replyWidth,
                  TextUtils.TruncateAt.END);
          if (s.length() < stepVo.officialReply.length()) { // 文本被截断
            holder.officeReply.setText(s);
            holder.officeCloseReply.setTag(R.id.position, groupPosition);
            holder.officeCloseReply.setOnClickListener(this);
            holder.officeReply.setTag(R.id.position, groupPosition);
            holder.officeReply.setOnClickListener(this);
          } else {
            holder.officeReply.setText(stepVo.officialReply);
            holder.officeCloseReply.setOnClickListener(null);
            holder.officeReply.setOnClickListener(null);
          }
          holder.officeReply.setSelected(groupPosition == 0);
        } else {
          holder.officeReplyLayout.setVisibility(View.GONE);
        }
      } else {
        holder.pointHeader.setVisibility(View.VISIBLE);
        holder.officeReplyLayout.setVisibility(View.GONE);
      }

      // The last item of each segment swaps the divider for a bottom shadow. With counts 4, 2 and
      // 3, that is positions 2, 4 and 8.
      if (groupPosition != count3 - 1
          && groupPosition != count2 + count3 - 1
          && groupPosition != count1 + count2 + count3 - 1) {
        holder.bottomLine.setVisibility(View.VISIBLE);
        holder.shadowBottom.setVisibility(View.GONE);
      } else {
        holder.bottomLine.setVisibility(View.GONE);
        holder.shadowBottom.setVisibility(View.VISIBLE);
      }

      holder.org.setText(step.orgName);
      holder.innerProgress.setText(step.orgName);
      // Every optional part is reset first, because a recycled row may still show parts from
      // another step.
      holder.innerLayout.setVisibility(View.GONE);
      holder.innerProgressLayout.setVisibility(View.GONE);
      holder.innerProgressBottom.setVisibility(View.GONE);
      holder.nineGridView.setVisibility(View.GONE);
      // A step in state 2 with reply text shows it in a bubble without a divider. Its attachments
      // become ImageInfo entries (thumbnail and full URL) for the nine-grid.
      if (step.state == 2 && !TextUtils.isEmpty(step.replyContent)) {
        holder.innerLayout.setVisibility(View.VISIBLE);
        holder.bubble.setVisibility(View.VISIBLE);
        holder.bottomLine.setVisibility(View.GONE);
        holder.bubble.setText(getString(R.string.offical_reply_header, step.replyContent));
        List<StepAttachFiles> attachs = step.stepAttachFiles;
        if (!CollectionUtils.isEmpty(attachs)) {
          holder.nineGridView.setVisibility(View.VISIBLE);
          ArrayList<ImageInfo> imageInfo = new ArrayList<>();
          for (StepAttachFiles file : attachs) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(file.thumbnailImgUrl);
            info.setBigImageUrl(file.physicsFullFileName);
            imageInfo.add(info);
          }
          holder.nineGridView.setAdapter(
              new NineGridViewClickAdapter(getContext(), imageInfo));
        }
      } else {
        holder.bubble.setVisibility(View.GONE);
      }
      // The position tag is refreshed on every bind, so a recycled close icon acts on its current
      // group.
      holder.close.setTag(R.id.position, groupPosition);
      holder.close.setOnClickListener(this);
      // In state 3 the icon toggles inner steps, and while expanded the org text is cleared. For
      // other states the icon is shown only when orgName would be cut at orgWidth; it then reveals
      // the full name in the inner progress line.
      if (step.state == 3) {
        holder.close.setVisibility(View.VISIBLE);
        if (isExpanded) {
          holder.close.setImageResource(R.drawable.icon_expand);
          holder.org.setText("");
        } else {
          holder.close.setImageResource(R.drawable.icon_closed);
        }
      } else {
        CharSequence s = TextUtils.ellipsize(step.orgName, holder.org.getPaint(), orgWidth,
            TextUtils.TruncateAt.END);
        if (s.length() < step.orgName.length()) {
          holder.close.setVisibility(View.VISIBLE);
          holder.close.setImageResource(R.drawable.icon_closed);
        } else {
          holder.close.setVisibility(View.GONE);
        }
      }
      return convertView;
    }

    /**
     * Binds one cached inner step, using its parent group's record for the opinion switch.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
        View convertView, ViewGroup parent) {
      ChildrenHolder holder;
      if (convertView == null) {
        convertView = LayoutInflater.from(getActivity())
            .inflate(R.layout.item_information_inner_step, null);
        holder = new ChildrenHolder();
        holder.progress = (TextView) convertView.findViewById(R.id.progress);
        holder.bubble = (TextView) convertView.findViewById(R.id.bubble);
        holder.nineGridView = (NineGridView) convertView.findViewById(R.id.nineGrid);
        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.bottomLine = convertView.findViewById(R.id.divider);
        convertView.setTag(holder);
      } else {
        holder = (ChildrenHolder) convertView.getTag();
      }
      InformationStepVo stepVo = getGroupVo(groupPosition);
      InnerStepVo innerStepVo = (InnerStepVo) getChild(groupPosition, childPosition);
      holder.progress.setText(innerStepVo.innerStep.description);
      // A non-positive createDate clears the time text.
      if (innerStepVo.innerStep.createDate > 0) {
        holder.time.setText(ServerTimeUtils.TimeToDisplaySecond(innerStepVo.innerStep.createDate));
      } else {
        holder.time.setText("");
      }
      holder.nineGridView.setVisibility(View.GONE);
      // Opinions and their attachments are shown only when the record's opinionSwit is 1 and the
      // opinion is non-empty.
      if (stepVo.opinionSwit == 1 && !TextUtils.isEmpty(innerStepVo.innerStep.opinion)) {
        holder.bubble.setVisibility(View.VISIBLE);
        holder.bubble.setText(getString(R.string.offical_reply_header, innerStepVo.innerStep.opinion));
        List<StepAttachFiles> attachs = innerStepVo.stepAttachFiles;
        if (!CollectionUtils.isEmpty(attachs)) {
          holder.nineGridView.setVisibility(View.VISIBLE);
          ArrayList<ImageInfo> imageInfo = new ArrayList<>();
          for (StepAttachFiles file : attachs) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(file.thumbnailImgUrl);
            info.setBigImageUrl(file.physicsFullFileName);
            imageInfo.add(info);
          }
          holder.nineGridView.setAdapter(
              new NineGridViewClickAdapter(getContext(), imageInfo));
        }
      } else {
        holder.bubble.setVisibility(View.GONE);
      }
      return convertView;
    }

    /**
     * Inner-step rows never take selection or clicks.
     */
    @Override public boolean isChildSelectable(int groupPosition, int childPosition) {
      return false;
    }

    /**
     * The position comes from the tag set during binding. The reply clicks change the row's views
     * at once and store the state in officialSwit, so the next bind draws the same state.
     */
    @Override public void onClick(View v) {
      int groupPosition = (int) v.getTag(R.id.position);
      InformationStepVo stepVo = getGroupVo(groupPosition);
      InformationStep step = (InformationStep) getGroup(groupPosition);
      switch (v.getId()) {
        case R.id.clue_office_reply:
          GroupHolder holder1 = findHolder(v);
          holder1.officeReplyLayout.setVisibility(View.VISIBLE);
          holder1.officeReply.setVisibility(View.GONE);
          holder1.officeCloseReply.setVisibility(View.VISIBLE);
          holder1.officeReplyExpened.setVisibility(View.VISIBLE);
          stepVo.officialSwit = true;
          break;
        case R.id.clue_close_reply:
          GroupHolder holder2 = findHolder(v);
          holder2.officeReplyLayout.setVisibility(View.VISIBLE);
          holder2.officeReply.setVisibility(View.VISIBLE);
          holder2.officeCloseReply.setVisibility(View.GONE);
          holder2.officeReplyExpened.setVisibility(View.GONE);
          stepVo.officialSwit = false;
          break;
        // State 3 toggles list expansion, and the first expansion goes through showInnerStep and
        // may wait for the network. Other states toggle the inner progress line in place, without
        // telling the adapter.
        case R.id.close:
          if (step.state == 3) { // 有内部步骤，展开或收起分组
            if (!mListView.isGroupExpanded(groupPosition)) {
              showInnerStep(groupPosition);
            } else {
              mListView.collapseGroup(groupPosition);
            }
          } else { // 其他状态
            GroupHolder holder3 = findHolder(v);
            // While a reply bubble is showing, innerLayout and the divider are left alone, since
            // they belong to the bubble.
            if (holder3.innerProgressLayout.getVisibility() == View.VISIBLE) {
              holder3.innerProgressLayout.setVisibility(View.GONE);
              holder3.close.setImageResource(R.drawable.icon_closed);
              holder3.org.setText(step.orgName);
              if (holder3.bubble.getVisibility() != View.VISIBLE) {
                holder3.innerLayout.setVisibility(View.GONE);
                // 每段最后一项不显示分割线
                holder3.bottomLine.setVisibility(isLastVoItem(groupPosition) ? View.GONE : View.VISIBLE );
              }
            } else {
              holder3.innerProgressLayout.setVisibility(View.VISIBLE);
              holder3.close.setImageResource(R.drawable.icon_expand);
              holder3.org.setText("");
              if (holder3.bubble.getVisibility() != View.VISIBLE) {
                holder3.innerLayout.setVisibility(View.VISIBLE);
                holder3.innerProgressBottom.setVisibility(View.VISIBLE);
                holder3.bottomLine.setVisibility(View.GONE);
              }
            }
          }
          break;
      }
    }

    /**
     * The reply width is the screen width minus twice each of the w12, w8 and w10 offsets. For
     * example, 1080 - 2*36 - 2*24 - 2*30 = 900 px. The org width is a fixed dimension.
     */
    private void initTextWidth() {
      Resources res = getResources();
      int width = res.getDisplayMetrics().widthPixels;
      // 官方回复文本可用宽度
      replyWidth = width - res.getDimensionPixelOffset(R.dimen.w12) * 2
          - res.getDimensionPixelOffset(R.dimen.w8) * 2
          - res.getDimensionPixelOffset(R.dimen.w10) * 2;
      orgWidth = res.getDimensionPixelOffset(R.dimen.w290);
    }

    /**
     * Climbs at most six ancestors above the clicked view and stops at the first ViewGroup whose
     * tag is a GroupHolder, which is the row set up in getGroupView. It returns null when none is
     * found.
     */
    private GroupHolder findHolder(View view) {
      GroupHolder holder = null;
      View currentView = view;
      for (int i = 0; i < 6; i++) {
        ViewParent v = currentView.getParent();
        if (v != null && v instanceof ViewGroup) {
          ViewGroup vg = (ViewGroup) v;
          Object tag = vg.getTag();
          if (tag != null && tag instanceof GroupHolder) {
            holder = (GroupHolder) tag;
            break;
          } else {
            currentView = vg;
          }
        } else {
          break;
        }
      }
      return holder;
    }

    /**
     * Same last-of-segment rule as the divider check in getGroupView; it restores the divider when
     * an inner line is closed.
     */
    private boolean isLastVoItem(int groupPosition) {
      int count1 = getGroupCount1();
      int count2 = getGroupCount2();
      int count3 = getGroupCount3();
      return groupPosition == count3 - 1
          || groupPosition == count2 + count3 - 1
          || groupPosition == count1 + count2 + count3 - 1;
    }
  }

  /**
   * Set in onCreate, and null when the host is another activity type.
   */
  private ClueDetailActivity hostActivity;
  private View mEvaluateLayout;
  private View mRepeatView;
  private TextView mSubmit;
  private TextView mScoreHeader;

  /**
   * The original record; it holds the clue's score. Sp1 and Sp2 hold the first and second
   * re-submissions.
   */
  private InformationStepVo mInformationStepVo;
  private InformationStepVo mInformationStepVoSp1;
  private InformationStepVo mInformationStepVoSp2;
  private long clueId;
  private ExpandableListView mListView;
  private ExpandableAdapter mAdapter;
  private RatingBar mRatingBar;
  /**
   * Inner steps keyed by group position. Nothing in this class removes entries, so an expanded
   * group stays cached for the fragment's lifetime.
   */
  private HashMap<Integer, ArrayList<InnerStepVo>> mCache = new HashMap<>();
  /**
   * The presence of a key means that group's request is in flight; the values are always true.
   */
  private HashMap<Integer, Boolean> mCacheLoading = new HashMap<>();
}
