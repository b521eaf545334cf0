/*
 * Hosts a payment flow in one fragment container, driven by the integer "type" extra. onCreate
 * reads the type, sets the title and the company-name-to-code entries in mDateInfo, then adds the
 * first fragment: mobile top-up for 3, the payment record for -1, and the general payment fragment
 * for anything else. Later steps arrive as EventPaymentComment events; the handler stores the
 * submitted customer ID and company in public fields and swaps in the event's fragment on the back
 * stack. Both back paths check switchFragmentFinish, so the activity closes at once whenever the
 * record fragment is showing.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.PaymentDateInfo;
import com.aldelin.linkage.eventbus.EventPaymentComment;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.fragment.PaymentFragment;
import com.aldelin.linkage.ui.fragment.PaymentPhoneFragment;
import com.aldelin.linkage.ui.fragment.PaymentRecordFragment;

import org.greenrobot.eventbus.Subscribe;

public class PaymentActivity extends ActionBarActivity{
	private FragmentManager mFragmentManager;
	public String mSubmitCompay;
	public String mSubmitCustomerID;
	public int mAction;
	public PaymentDateInfo mDateInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_PAN pans the window when the soft keyboard opens instead of resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_contier);
		// Must be created before initTypeView, which writes the title's company codes into it.
		mDateInfo = new PaymentDateInfo();
		setLeftButtonListener(new BackButtonListener());
		if (this.getIntent() != null) {
			// A missing extra falls back to -1, which selects the payment-record title and
			// fragment.
			mAction = getIntent().getIntExtra("type", -1);
		}
		initTypeView();
		initFirstFragment();
	}
	
	private void initFirstFragment(){
		mFragmentManager = getSupportFragmentManager();
		// After recreation the FragmentManager restores the earlier fragment, so adding another
		// one here would stack two in the container.
		if (mFragmentManager.findFragmentById(R.id.people_container) != null) {
			return;
		}
		
		// 3: mobile top-up, -1: payment record
		if(mAction == 3){
			PaymentPhoneFragment mainFragment = new PaymentPhoneFragment();
			mFragmentManager.beginTransaction().add(R.id.people_container, mainFragment).commit();
		}else if(mAction == -1){
			PaymentRecordFragment mainFragment = new PaymentRecordFragment();
			mFragmentManager.beginTransaction().add(R.id.people_container, mainFragment).commit();
		}else{
			PaymentFragment mainFragment = new PaymentFragment();
			mFragmentManager.beginTransaction().add(R.id.people_container, mainFragment).commit();
		}
	};
	
	private void initTypeView(){
		if (mAction == 0) {
			setTitle("电费");
			// Types 0, 1 and 2 set a single business code; type 3 leaves compayYwlx unset and
			// fills three carrier entries instead; -1 sets no codes.
			mDateInfo.compayYwlx = "06";
			mDateInfo.compays.put("上饶市电费","06");
		} else if (mAction == 1) {
			setTitle("水费");
			mDateInfo.compayYwlx = "06";
			mDateInfo.compays.put("上饶市水费","06");
		} else if (mAction == 2) {
			setTitle("燃气");
			mDateInfo.compayYwlx = "07";
			mDateInfo.compays.put("上饶市燃气费","07");
		} else if (mAction == 3) {
			setTitle("手机充值");
			mDateInfo.compays.put("移动", "02");
			mDateInfo.compays.put("联通", "03");
			mDateInfo.compays.put("电信", "05");
		} else if (mAction == -1) {
			setTitle("缴费详情");
		}
	}
	
	private class BackButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// When the record fragment is showing this finishes. The code then goes on to the
			// back-stack check, which pops one entry if any exist, or finishes when none do.
			if (switchFragmentFinish()) {
				finish();
			}
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
			} else {
				finish();
			}
			
		}

	}
	
	
	/**
	 * With no threadMode given, EventBus delivers on the posting thread. Because the handler
	 * commits a fragment transaction, posters must post from the main thread.
	 */
	@Subscribe
	public void onEventMainThread(EventPaymentComment event) {
		if (event.nextFragment != null) {
			// These fields are public so the next fragment can read them from the activity.
			mSubmitCustomerID = event.submitCustomerID;
			mSubmitCompay = event.Company;
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			trans.replace(R.id.people_container,event.nextFragment);
			// The back stack lets the back button pop to the previous fragment rather than close
			// the activity.
			trans.addToBackStack(null);
			trans.commit();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Returning true consumes the back key. Every other key, and back on any non-record
		// fragment, goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && switchFragmentFinish()) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private boolean switchFragmentFinish(){
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.people_container);
		if (fragment != null && fragment instanceof PaymentRecordFragment) {
			return true;
		}
		return false;
	}
}
