/*
 * Shows a three-column grid of four fixed consultation topics and a hotline bar whose number and
 * remark come from a server request. onCreate builds the topic list first, then starts the
 * request, then wires the views. The response handler writes the number into mOneKeyPhoneText and
 * stores it, with the remark, in fields that onClick reads later. Tapping the number places a
 * call, and tapping the remark opens StandardActivity with that remark.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.PsychologicalConsultAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.ConvenienceVo;
import com.aldelin.linkage.api.entity.OneKeyPhone;
import com.aldelin.linkage.api.response.OneKeyPhonResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.mobilelibrary.api.HError;

import java.util.ArrayList;

public class PsychologicalConsultActivity
				extends
					ActionBarActivity {

	/**
	 * Holds titles only: each entry is a fresh ConvenienceVo with just its title set, in display
	 * order.
	 */
	private ArrayList<ConvenienceVo> mConvenienceVo;
	private PsychologicalConsultAdapter mAdapter;
	private RecyclerView mRecyclerview;

	private LinearLayout mPhoneLayout;
	private TextView mRemarkText;
	private TextView mOneKeyPhoneText;

	/**
	 * Null until the hotline request succeeds; onClick checks it before placing a call.
	 */
	private String mPhoneNum;
	/**
	 * Also null until the request succeeds, and passed to StandardActivity as it stands.
	 */
	private String mRemark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peace_creation);

		initPeaceMoudleConvenien();

		getOneKeyPhone();

		initView();

	}

	private void initPeaceMoudleConvenien() {
		mConvenienceVo = new ArrayList<ConvenienceVo>();
		ConvenienceVo convenienceVo = new ConvenienceVo();
		convenienceVo.title = getString(R.string.appointment_consultroom);
		mConvenienceVo.add(convenienceVo);

		convenienceVo = new ConvenienceVo();
		convenienceVo.title = getString(R.string.specialist_on_line);
		mConvenienceVo.add(convenienceVo);

		convenienceVo = new ConvenienceVo();
		convenienceVo.title = getString(R.string.publicity_case);
		mConvenienceVo.add(convenienceVo);

		convenienceVo = new ConvenienceVo();
		convenienceVo.title = getString(R.string.dispute_regulations);
		mConvenienceVo.add(convenienceVo);
	}

	private void initView() {
		mRecyclerview = (RecyclerView) findViewById(R.id.rev_moudle);
		// With three columns, the four topics fill one full row and one cell of the next.
		mRecyclerview.setLayoutManager(new GridLayoutManager(this, 3));
		setTitle(R.string.peacemoudle_heart_consultroom);
		setLeftButtonListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAdapter = new PsychologicalConsultAdapter(this, mConvenienceVo);
		mRecyclerview.setAdapter(mAdapter);

		mPhoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
		mPhoneLayout.setVisibility(View.VISIBLE);
		mRemarkText = (TextView) findViewById(R.id.text_remark);
		mOneKeyPhoneText = (TextView) findViewById(R.id.text_onekey_phone);
		// Both taps go to this activity's own onClick.
		mOneKeyPhoneText.setOnClickListener(this);
		mRemarkText.setOnClickListener(this);
	}

	private void getOneKeyPhone() {
		SRAPI.getOneKeyPhone(this,
						new SimpleResponseListener<OneKeyPhonResponse>() {
							@Override
							public void onSuccess(
											OneKeyPhonResponse oneKeyPhonResponse) {
								// A delivered response can still report failure; its message then
								// goes to toastIfResumed and mPhoneNum stays null, so taps on the
								// number do nothing.
								if (oneKeyPhonResponse.isSuccess()) {
									OneKeyPhone onekeyPhone = oneKeyPhonResponse.response
													.getModule();
									mOneKeyPhoneText.setText("心理咨询热线："
													+ onekeyPhone.getPhone());
									mPhoneNum = onekeyPhone.getPhone();
									mRemark = onekeyPhone.getRemark();
								} else {
									toastIfResumed(oneKeyPhonResponse
													.getErrorMessage());
								}
							}

							@Override
							public void onError(HError error) {
								super.onError(error);
								handleError(error);
							}
						});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// No call until the hotline's number has come.
		if (v.getId() == R.id.text_onekey_phone && !TextUtils.isEmpty(mPhoneNum)) {
			// ACTION_CALL can be refused with a SecurityException; the catch then sends
			// ACTION_DIAL with the same tel: URI, which opens the dialer with the number filled in
			// instead of calling.
			Intent intent = new Intent(Intent.ACTION_CALL);
			Uri data = Uri.parse("tel:" + mPhoneNum);
			intent.setData(data);
			try {
				startActivity(intent);
			} catch (SecurityException e) {
				startActivity(new Intent(Intent.ACTION_DIAL, data));
			}

		}
		// This branch does not wait for the response, so before it arrives the "remark" extra is
		// null.
		if (v.getId() == R.id.text_remark) {
			Intent intent = new Intent(this, StandardActivity.class);
			intent.putExtra("remark", mRemark);
			startActivity(intent);
		}
	}
}
