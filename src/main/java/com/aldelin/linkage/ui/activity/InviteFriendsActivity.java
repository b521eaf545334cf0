/*
 * Shows the user's invitation code and a QR image, offers a share dialog, and lets the user enter
 * a code once. initView fills the views from the application's area entity and user. The
 * code-entry button opens a dialog whose confirm button sends the entered code through
 * addInviteCode; on success the invite state becomes 1 and the button is hidden. A right
 * action-bar button opens InvitationRecordActivity.
 */
package com.aldelin.linkage.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.dialog.ShareDialog;
import com.aldelin.linkage.dialog.AldelinAlertDialog;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.mobilelibrary.api.HError;

/**
 * 我的好友邀请
 */
public class InviteFriendsActivity extends ActionBarActivity implements View.OnClickListener, DialogInterface.OnClickListener {
    private TextView tv_code;
    private RemoteImageView ercode;
    /**
     * mState is the code-entry button, shown only while the invite state is not 1; mInvite opens
     * the share dialog.
     */
    private Button mState,mInvite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_friends);
        needSession();
        setTitle(getString(R.string.invite_friends_title));
        addRightButton(new ActionBarHost.RightButton( getString( R.string.invitation_record)  , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InviteFriendsActivity.this, InvitationRecordActivity.class));
            }
        }));
        initView();
    }

    private void initView(){
        tv_code = (TextView) findViewById(R.id.tv_code);
        ercode = (RemoteImageView) findViewById(R.id.ercode);

        ercode.setDefaultImageResource(R.drawable.custom_ercode);
        ercode.setErrorImageResource(R.drawable.custom_ercode);
        mState = (Button) findViewById(R.id.btn_code);
        mInvite = (Button) findViewById(R.id.btn_invitation);
        // Uses the area entity's QR image address when present, otherwise the bundled drawable,
        // which is also the placeholder and the error image.
        if(!TextUtils.isEmpty(App.getApplication().getAreaSpecialEntity().qRCode)){
            ercode.setImageUri(App.getApplication().getAreaSpecialEntity().qRCode);
        }else{
            ercode.setImageResource(R.drawable.custom_ercode);
        }
        if(!TextUtils.isEmpty(user.getInviteCode())){
            // Appends the code directly after the label text; with no code only the label is
            // shown.
            tv_code.setText(getString(R.string.my_invitation_code) + user.getInviteCode());
        }else {
            tv_code.setText(R.string.my_invitation_code);
        }
        if(user.getInviteState()==1){
            mState.setVisibility(View.GONE);
        }else{
            mState.setVisibility(View.VISIBLE);
        }
        mState.setOnClickListener(this);
        mInvite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_code){
            showEnterDialog();
        }else if(v.getId() == R.id.btn_invitation){
            // The code is checked on the application's getUser_2 object, not on user.
            if(TextUtils.isEmpty(App.getApplication().getUser_2().getInviteCode())){
                ToastUtil.toast(this,"您暂未获取到邀请码，请重新登录！");
            }else{
                ShareDialog dialog = new ShareDialog(this,null,null,null,null,null,"invite");
                dialog.show();
            }
        }
    }


    // 输入邀请码弹出框
    private EditText tv_input;
    /**
     * Inflates a new view on each call and keeps its input in tv_input, because the dialog click
     * handler reads it. The key listener limits typing to the characters of
     * R.string.letters_and_numbers and reports a password input type. The confirm action is set as
     * the negative button, with this activity as its listener.
     */
    private void showEnterDialog() {
        AldelinAlertDialog .Builder builder = new AldelinAlertDialog .Builder(this);
        View mView = LayoutInflater.from(this).inflate(R.layout.view_enter_invitation_code_dialog,null);

        tv_input = (EditText) mView.findViewById(R.id.tv_input);
        tv_input.setKeyListener(new DigitsKeyListener(){
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
            @Override
            protected char[] getAcceptedChars() {
                return getResources().getString(R.string.letters_and_numbers).toCharArray();
            }
        });
        builder.setView(mView);
        builder.setNegativeButton(R.string.ok, this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.create().show();
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A blank or whitespace-only entry shows a toast; otherwise the trimmed code is sent.
        if(!TextUtils.isEmpty(tv_input.getText().toString().trim())){
            inputCode();
        }else{
            ToastUtil.toast(this,"邀请码不能为空!");
        }

    }

    //输入邀请码操作
    private void inputCode(){
        API.addInviteCode(this,user.getId(),tv_input.getText().toString().trim(),
                new SimpleResponseListener<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse response) {
                if(isFinishing()){
                    return;
                }
                // Success needs both a successful response and a true module; otherwise the
                // server's message is shown.
                if(response.isSuccess() && response.response.getModule()){
                    ToastUtil.toast(InviteFriendsActivity.this,"邀请成功!");
                    // The state is set on user as well, so initView hides the button again when
                    // the screen is next created.
                    user.setInviteState(1);
                    mState.setVisibility(View.GONE);
                }else{
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                toastIfResumed(error.getErrorMsg());
            }
        });

    }
}
