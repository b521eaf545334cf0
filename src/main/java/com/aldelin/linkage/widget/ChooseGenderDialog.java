package com.aldelin.linkage.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.aldelin.linkage.R;

/**
 * Bottom dialog to choose a gender, "男" or "女". A choice closes the dialog and is passed as its
 * text to the listener; a tap on the dimmed area or on cancel closes it without a choice.
 */
public class ChooseGenderDialog implements View.OnClickListener {

    /**
     * Receives the chosen gender as its display text (the value the server stores).
     */
    public interface OnGenderSelected {
        void onOrganizationSelect(String gender);
    }

    private final OnGenderSelected mListener;
    private final Dialog mDialog;
    private final RadioButton mMale;
    private final RadioButton mFemale;

    public ChooseGenderDialog(Context context, OnGenderSelected listener) {
        mListener = listener;
        mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.dialog_choose_gender, null);
        contentView.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        mDialog.setContentView(contentView);

        mMale = (RadioButton) contentView.findViewById(R.id.gender_male);
        mFemale = (RadioButton) contentView.findViewById(R.id.gender_female);
        mMale.setOnClickListener(this);
        mFemale.setOnClickListener(this);
        contentView.findViewById(R.id.gender_cancel).setOnClickListener(this);
        contentView.setOnClickListener(this);
    }

    /**
     * Shows the dialog with the given gender marked; an empty, null or unknown text marks none.
     */
    public void showDialogWidthData(String gender) {
        mMale.setChecked(!TextUtils.isEmpty(gender) && gender.equals(mMale.getText().toString()));
        mFemale.setChecked(!TextUtils.isEmpty(gender)
                && gender.equals(mFemale.getText().toString()));
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if ((v == mMale || v == mFemale) && mListener != null) {
            mListener.onOrganizationSelect(((RadioButton) v).getText().toString());
        }
    }
}
