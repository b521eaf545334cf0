/*
 * Shows the signed-in grid user's contact card together with the questionnaire and evaluation tied
 * to that grid user. Contact details are read from GridUserSP once in onCreate, while the
 * questionnaire summary is fetched again on every onResume. handlePageInfo stores the
 * questionnaire id and the answered flag, and the click handler passes both to
 * QuestionAnswerActivity. The evaluation block becomes read-only once an evaluation exists,
 * whether it came from the server or from a successful submit here.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.GridUserInfo;
import com.aldelin.linkage.api.entity.QuestionnaireVo;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.QuestionnaireVoResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.sp.GridUserSP;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.mobilelibrary.api.HError;

public class QuestionMainActivity
				extends
					ActionBarActivity {

	private GridUserInfo mGridUserInfo;

	private TextView mQuestionContent;
	private TextView mQuestionTitle;

	private ImageView mGrid_userHead;
	private TextView mGrid_name;
	private TextView mGrid_org;
	private TextView mGrid_phone;

	private LinearLayout mUserQuestionLayout;

	private TextView evaluteResult;

	private RatingBar question_grade_rtbr;
	private EditText evaluteContent;
	private Button grid_evaluate_submit;

	private String mQuestionId;
	private boolean mIsAnswer = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// readGuidUser below fills this object in place, and showData, reached through initView,
		// reads it afterwards, so this order matters.
		mGridUserInfo = new GridUserInfo();
		setTitle(R.string.module_questions);
		setContentView(R.layout.activity_question_main);

		GridUserSP gridUserSP = new GridUserSP();
		gridUserSP.readGuidUser(mGridUserInfo);

		initView();
		if (!user.checkLogin(this) || user.checkLoginGrid(this)) {
			return;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume means that returning from QuestionAnswerActivity refreshes the
		// answered flag and the evaluation.
		refresh();
	}

	private void initView() {
		mQuestionContent = (TextView) findViewById(R.id.questionContentId);
		mQuestionTitle = (TextView) findViewById(R.id.questionTitleId);

		mGrid_userHead = (ImageView) findViewById(R.id.grid_userHeadId);
		mGrid_name = (TextView) findViewById(R.id.grid_name_id);
		mGrid_org = (TextView) findViewById(R.id.grid_org_id);
		mGrid_phone = (TextView) findViewById(R.id.grid_phone_id);
		mGrid_phone.setOnClickListener(this);

		question_grade_rtbr = (RatingBar) findViewById(R.id.question_grade_rtbr);

		evaluteResult = (TextView) findViewById(R.id.evaluteResultId);
		evaluteResult.setVisibility(View.GONE);

		evaluteContent = (EditText) findViewById(R.id.content);
		grid_evaluate_submit = (Button) findViewById(R.id.grid_evaluate_submit);
		grid_evaluate_submit.setOnClickListener(this);

		mUserQuestionLayout = (LinearLayout) findViewById(R.id.userQuestionLayoutId);
		mUserQuestionLayout.setOnClickListener(this);

		mQuestionContent.setOnClickListener(this);
		mQuestionTitle.setOnClickListener(this);
		showData();
	}

	private void showData() {
		mGrid_name.setText(mGridUserInfo.userName);
		mGrid_org.setText(mGridUserInfo.orgName);
		mGrid_phone.setText(mGridUserInfo.mobile);

	}

	private void refresh() {
		// No request is made when the user has no grid org id, so the page shows only the locally
		// stored contact details.
		String userGridId = App.getApplication().getUser_2().getGridOrgId();
		if (userGridId != null && !userGridId.equals("")) {
			loadPageDataInfo();
		}
	}

	private void loadPageDataInfo() {
		// The request is keyed by the grid user's id from GridUserSP, not by the org id checked in
		// refresh.
		SRAPI.getQuestionMain(null, mGridUserInfo.getId(),
						new SimpleResponseListener<QuestionnaireVoResponse>() {

							@Override
							public void onSuccess(
											QuestionnaireVoResponse questionnaireVoResponse) {
								if (questionnaireVoResponse.isSuccess()) {
									handlePageInfo(questionnaireVoResponse.response
													.getModule());
								} else {
									handleError(questionnaireVoResponse.errorInfo);
								}
							}

							@Override
							public void onError(HError error) {
								handleError(error);
							}
						});
	}

	private void handlePageInfo(QuestionnaireVo questionnaireVo) {
		mQuestionId = questionnaireVo.questionnaire.id;
		mIsAnswer = questionnaireVo.hasAnswered;
		mQuestionContent.setText(questionnaireVo.questionnaire.description);
		// The title is wrapped in <u> tags so that Html.fromHtml renders it underlined.
		mQuestionTitle.setText(Html
						.fromHtml("<u>"
										+ questionnaireVo.questionnaire.title
										+ "</u>"));
		// An existing evaluation locks the rating and text and hides the submit button; without
		// one, both stay editable.
		if (questionnaireVo.evaluate != null) {
			grid_evaluate_submit.setVisibility(View.GONE);
			// intValue truncates the stored star value, so a 4.5 would show as 4 stars.
			question_grade_rtbr.setRating(questionnaireVo.evaluate.star.intValue());
			evaluteContent.setText(questionnaireVo.evaluate.content);

			evaluteContent.setEnabled(false);
			question_grade_rtbr.setEnabled(false);
			evaluteResult.setVisibility(View.VISIBLE);
		} else {
			grid_evaluate_submit.setVisibility(View.VISIBLE);

			evaluteContent.setEnabled(true);
			question_grade_rtbr.setEnabled(true);
			evaluteResult.setVisibility(View.GONE);
		}
	}

	private void submitEvalute() {
		// A zero rating is rejected; a fractional rating is truncated, so 3.5 stars sends "3".
		if (question_grade_rtbr.getRating() <= 0) {
			toastIfResumed(R.string.issue_evaluate_rating);
			return;
		} else {
			int rating = (int) question_grade_rtbr.getRating();
			SRAPI.gridEvaluate(this, mGridUserInfo.getId(), String
							.valueOf(rating), evaluteContent.getText()
							.toString(), new SimpleResponseListener<BooleanResponse>() {

						@Override
						public void onSuccess(BooleanResponse response) {
							if (response.isSuccess()) {
								toastIfResumed(R.string.issue_evaluate_success);
								// Matches the locked state that handlePageInfo shows for an
								// existing evaluation.
								evaluteResult.setVisibility(View.VISIBLE);
								evaluteContent.setEnabled(false);
								question_grade_rtbr.setEnabled(false);
								grid_evaluate_submit.setVisibility(View.GONE);
							} else {
								handleError(response.errorInfo);
							}
						}

						@Override
						public void onError(HError error) {
							handleError(error);
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.userQuestionLayoutId :
			case R.id.questionTitleId :
			case R.id.questionContentId :
				// Before the first page load, mQuestionId is null and mIsAnswer is false.
				// getText().toString() passes the title as plain text without the underline.
				QuestionAnswerActivity.lunchActivity(this, mQuestionId,
								mIsAnswer, mQuestionTitle.getText().toString());
				break;
			case R.id.grid_phone_id :
				// ACTION_DIAL only opens the dialer with the grid user's number filled in; it does
				// not place the call.
				Intent intentPhone = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + mGridUserInfo.mobile));
				intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentPhone);
				break;
			case R.id.grid_evaluate_submit :
				submitEvalute();
				break;
			default :
				break;
		}

	}
}
