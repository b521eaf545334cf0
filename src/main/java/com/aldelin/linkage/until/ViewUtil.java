package com.aldelin.linkage.until;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldelin.linkage.api.entity.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the view of one questionnaire question: its title and its radio buttons, check boxes or
 * text box. The inputs carry the tags QuestionAnswerActivity reads back: "rg_id_seq" on the radio
 * group (its buttons end their tags with the option index), "cb" + id_seq_index on the check boxes,
 * "txt_id" on the text box. For an answered questionnaire the user's answer is shown and the inputs
 * are locked.
 */
public class ViewUtil {

	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};

	private Activity mActivity;
	private Question mQuestion;
	private boolean mIsAnswer;

	public ViewUtil(Activity activity, Question question, boolean isAnswer) {
		mActivity = activity;
		mQuestion = question;
		mIsAnswer = isAnswer;
	}

	public View addRadioButton() {
		LinearLayout layout = createItemLayout();
		RadioGroup group = new RadioGroup(mActivity);
		group.setOrientation(RadioGroup.VERTICAL);
		group.setTag("rg_" + mQuestion.id + "_" + mQuestion.seq);
		List<String> answers = answerLetters();
		List<String> options = options();
		for (int i = 0; i < options.size() && i < LETTERS.length; i++) {
			RadioButton rb = new RadioButton(mActivity);
			rb.setId(View.generateViewId());
			rb.setTag("rb_" + mQuestion.id + "_" + mQuestion.seq + "_" + i);
			rb.setText(LETTERS[i] + ". " + options.get(i));
			rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			group.addView(rb);
			if (mIsAnswer) {
				if (answers.contains(LETTERS[i])) {
					group.check(rb.getId());
				}
				rb.setEnabled(false);
			}
		}
		layout.addView(group);
		return layout;
	}

	public View addCheckBox() {
		LinearLayout layout = createItemLayout();
		List<String> answers = answerLetters();
		List<String> options = options();
		for (int i = 0; i < options.size() && i < LETTERS.length; i++) {
			CheckBox cb = new CheckBox(mActivity);
			cb.setTag("cb" + mQuestion.id + "_" + mQuestion.seq + "_" + i);
			cb.setText(LETTERS[i] + ". " + options.get(i));
			cb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			if (mIsAnswer) {
				cb.setChecked(answers.contains(LETTERS[i]));
				cb.setEnabled(false);
			}
			layout.addView(cb);
		}
		return layout;
	}

	public View addText() {
		LinearLayout layout = createItemLayout();
		EditText editText = new EditText(mActivity);
		editText.setTag("txt_" + mQuestion.id);
		editText.setGravity(Gravity.TOP | Gravity.START);
		editText.setMinLines(3);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		editText.setHint("请输入您的回答");
		if (mIsAnswer) {
			editText.setText(mQuestion.answer);
			editText.setEnabled(false);
		}
		layout.addView(editText, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	/**
	 * A vertical block holding the numbered title.
	 */
	private LinearLayout createItemLayout() {
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = dp(12);
		layout.setPadding(padding, padding, padding, 0);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView title = new TextView(mActivity);
		String seq = mQuestion.seq == null ? "" : mQuestion.seq + ". ";
		title.setText(seq + (mQuestion.title == null ? "" : mQuestion.title));
		title.setTextColor(Color.parseColor("#333333"));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		layout.addView(title);
		return layout;
	}

	/**
	 * optionList, or else options split at commas.
	 */
	private List<String> options() {
		if (mQuestion.optionList != null) {
			return mQuestion.optionList;
		}
		List<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(mQuestion.options)) {
			for (String option : mQuestion.options.split(",")) {
				list.add(option);
			}
		}
		return list;
	}

	/**
	 * The letters of the user's answer, e.g. "A,C" -> [A, C].
	 */
	private List<String> answerLetters() {
		List<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(mQuestion.answer)) {
			for (String letter : mQuestion.answer.split(",")) {
				list.add(letter.trim());
			}
		}
		return list;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mActivity.getResources().getDisplayMetrics());
	}
}
