/*
 * Displays a questionnaire fetched by id, builds one input view per question, and on submit turns
 * the user's choices into answers sent back to the server. The launching intent sets the mode: in
 * answered mode the title changes and no submit button is added. ViewUtil creates the question
 * views, and the parsing methods find them again by tag, so the tag formats in sparseQuestionValue
 * and checkInfoParse must match the ones ViewUtil sets. answerList is shared by parsing and
 * submission and is emptied after each failed attempt.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.Answer;
import com.aldelin.linkage.api.entity.Question;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.QuestionListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.until.ViewUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.listener.KeyboardChangeListener;
import com.aldelin.mobilelibrary.api.HError;

import java.util.ArrayList;
import java.util.List;

public class QuestionAnswerActivity
				extends
					ActionBarActivity
				implements
					KeyboardChangeListener.KeyBoardListener {

	/**
	 * Extra keys shared by getIntent and processIntent; both must use these same constants.
	 */
	private static final String QUESTIONNAIRE_ID = "questionnaire_id";
	private static final String QUESTIONAIRE_ANSWER = "questionnaire_answer";
	private static final String QUESTIONAIRE_ANSWER_TITLE = "answer_title";

	private LinearLayout mQuestionItem_layout;

	/**
	 * Blocks a second submission; see the submit button's listener.
	 */
	private boolean mIsFirst = true;

	private View mPublishView;

	private String mQuestionnaireId;

	private List<Question> mQuestionList = new ArrayList<Question>();
	/**
	 * Filled by sparseQuestionValue in question order, with one Answer per answered question.
	 */
	private List<Answer> answerList = new ArrayList<Answer>();

	/**
	 * When true, the questionnaire was already answered and the screen has no submit button.
	 */
	private boolean mIsAnswer = false;
	private String mAnswerTitle = "";

	public static void lunchActivity(Activity activity,
					String questionnaireId, boolean isAnswer, String answerTitle) {
		activity.startActivity(getIntent(activity, questionnaireId, isAnswer,
						answerTitle));
	}

	public static Intent getIntent(Context context, String questionnaireId,
					boolean isAnswer, String answerTitle) {
		Intent intent = new Intent();
		intent.setClass(context, QuestionAnswerActivity.class);
		intent.putExtra(QUESTIONNAIRE_ID, questionnaireId);
		intent.putExtra(QUESTIONAIRE_ANSWER, isAnswer);
		intent.putExtra(QUESTIONAIRE_ANSWER_TITLE, answerTitle);
		return intent;
	}

	private void processIntent(Intent intent) {
		mQuestionnaireId = intent.getStringExtra(QUESTIONNAIRE_ID);
		mIsAnswer = intent.getBooleanExtra(QUESTIONAIRE_ANSWER, false);
		// getStringExtra yields null when the extra is absent.
		mAnswerTitle = intent.getStringExtra(QUESTIONAIRE_ANSWER_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setTitle so the mode flag is known when the title is chosen.
		processIntent(getIntent());
		if (!mIsAnswer) {
			setTitle(R.string.module_questions);
		} else {
			setTitle(R.string.quesiont_answer_over);
		}
		setContentView(R.layout.activity_question_answer);

		mQuestionItem_layout = (LinearLayout) findViewById(R.id.questionItem_layoutId);

		((TextView) findViewById(R.id.question_answer_title))
						.setText(mAnswerTitle);

		loadQuestionsData();

		initActionBar();

		new KeyboardChangeListener(this).setKeyBoardListener(this);
	}

	@Override
	public void onKeyboardChange(boolean isShow, int keyboardHeight) {
	}

	private void initActionBar() {
		mActionBarHost.setLeftButtonListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Answered mode gets no submit button, so mPublishView stays null.
		if (!mIsAnswer) {
			ActionBarHost.RightButton rightButton = new ActionBarHost.RightButton(
							getString(R.string.commit), 0, new OnClickListener() {

								@Override
								public void onClick(View v) {
									// mIsFirst turns false while a submit is pending and stays false
									// after a successful one. Any such tap only shows a tip.
									if (mIsFirst) {
										submitAnswer();
									} else {
										toastIfResumed(R.string.question_answer_tip);
									}
								}
							});
			mPublishView = mActionBarHost.addRightButton(rightButton);
		}
	}

	private void loadQuestionsData() {
		SRAPI.getQuestionDetail(this, mQuestionnaireId,
						new SimpleResponseListener<QuestionListResponse>() {
							@Override
							public void onSuccess(QuestionListResponse response) {
								if (response.isSuccess()) {
									// Views are appended in the order of the server's list.
									handleQuestionInfo(response.response.getModule());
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

	private void handleQuestionInfo(final List<Question> questionList) {
		this.mQuestionList = questionList;
		for (Question question : questionList) {
			String type = question.type;

			ViewUtil viewUtil = new ViewUtil(this, question, mIsAnswer);
			// Types other than single, multiple and text get no view, and sparseQuestionValue
			// skips them too, so they never produce an answer.
			if (type.equals("single")) {
				mQuestionItem_layout.addView(viewUtil.addRadioButton());
			} else if (type.equals("multiple")) {
				mQuestionItem_layout.addView(viewUtil.addCheckBox());
			} else if (type.equals("text")) {
				mQuestionItem_layout.addView(viewUtil.addText());
			}
		}
	}

	/**
	 * Collects the letters of every checked box for a multiple-choice question. With four options
	 * and boxes 0 and 2 checked, the loop builds "A,C," and the trailing comma is cut to give
	 * "A,C". When no box is checked it returns false and adds nothing.
	 */
	private boolean checkInfoParse(Question question) {
		List<String> optionList = question.optionList;
		boolean isflage = false;
		String check_content = "";
		for (int i = 0; i < optionList.size(); i++) {
			// Box tags follow "cb" + id + "_" + seq + "_" + option index.
			CheckBox cb = (CheckBox) mQuestionItem_layout
							.findViewWithTag("cb" + question.id + "_"
											+ question.seq + "_" + i);
			if (cb.isChecked()) {
				check_content = check_content + sparseRCValue(i) + ",";
			}
		}
		if (!check_content.equals("")) {
			isflage = true;
			Answer answer = new Answer();
			answer.content = check_content.substring(0,
							check_content.length() - 1);
			answer.questionId = question.id;

			answerList.add(answer);
		}
		return isflage;
	}

	/**
	 * Maps option indexes 0–9 to letters A–J; any other index, including 10 and above, falls back
	 * to "A".
	 */
	private String sparseRCValue(int index) {
		String spIndex = null;
		switch (index) {
			case 0 :
				spIndex = "A";
				break;
			case 1 :
				spIndex = "B";
				break;
			case 2 :
				spIndex = "C";
				break;
			case 3 :
				spIndex = "D";
				break;
			case 4 :
				spIndex = "E";
				break;
			case 5 :
				spIndex = "F";
				break;
			case 6 :
				spIndex = "G";
				break;
			case 7 :
				spIndex = "H";
				break;
			case 8 :
				spIndex = "I";
				break;
			case 9 :
				spIndex = "J";
				break;
			default :
				spIndex = "A";
		}
		return spIndex;
	}

	/**
	 * Returns true only when every single, multiple and text question has an answer, and an empty
	 * question list counts as failure. It stops at the first unanswered question, which leaves
	 * answers for the earlier questions in answerList for submitAnswer to clear.
	 */
	private boolean sparseQuestionValue() {
		Answer answer;
		boolean result = !mQuestionList.isEmpty();
		for (Question question : mQuestionList) {
			String type = question.type;
			if (type.equals("single")) {
				RadioGroup radioGroup = (RadioGroup) mQuestionItem_layout
								.findViewWithTag("rg_" + question.id + "_"
												+ question.seq);
				RadioButton radioButton = (RadioButton) mQuestionItem_layout
								.findViewById(radioGroup
												.getCheckedRadioButtonId());
				// no option selected counts as unanswered
				if (radioButton == null) {
					result = false;
					break;
				}
				answer = new Answer();
				// Only the tag's last character is read as the option index, so a tag ending in
				// "2" gives "C".
				String rbTag = radioButton.getTag().toString();
				answer.content = sparseRCValue(Integer.parseInt(rbTag
								.substring(rbTag.length() - 1, rbTag.length())));
				answer.questionId = question.id;
				answerList.add(answer);
			} else if (type.equals("multiple")) {
				if (!checkInfoParse(question)) {
					result = false;
					break;
				}
			} else if (type.equals("text")) {
				// A text question's box is found by "txt_" + id; seq is not part of this tag.
				EditText textView = (EditText) mQuestionItem_layout
								.findViewWithTag("txt_" + question.id);
				String textInfo = textView.getText().toString();
				// Empty input fails the check, but whitespace-only text passes.
				if (textInfo == null || textInfo.equals("")) {
					result = false;
					break;
				} else {
					answer = new Answer();
					answer.content = textView.getText().toString();
					answer.questionId = question.id;
					answerList.add(answer);
				}
			}
		}
		return result;
	}

	private void submitAnswer() {
		// A failed check clears the partial answers added before the break, so a retry does not
		// send duplicates.
		if (!sparseQuestionValue()) {
			answerList.clear();
			toastIfResumed(R.string.question_answer_faile);
		} else {
			// Set before the request goes out, so a second tap while it is pending only shows the
			// tip.
			mIsFirst = false;
			SRAPI.answerQuestionDetail(this, mQuestionnaireId, answerList,
							new SimpleResponseListener<BooleanResponse>() {

								@Override
								public void onSuccess(BooleanResponse response) {
									if (response.isSuccess()) {
										mIsFirst = false;
										toastIfResumed(R.string.question_answer_suc);
										finish();
									} else {
										// On a server failure or an error, the flag is reset and
										// the answers are cleared so the user can submit again.
										mIsFirst = true;
										answerList.clear();
										handleError(response.errorInfo);
									}
								}

								@Override
								public void onError(HError error) {
									mIsFirst = true;
									answerList.clear();
									handleError(error);
								}
							});
		}
	}

}
