/*
 * Collects a real name plus either an ID card number or a delivery address and phone number, then
 * redeems a points-mall item or a lottery prize with them. launchScore or launchLottery packs the
 * inputs into an Intent, processIntent unpacks them into fields, and initView uses mGoodsType to
 * choose which inputs to show, prefilling them from cached values on user. A single text watcher
 * enables the submit button once the visible fields are non-blank. submit validates through
 * submitCheck and sends the request that matches mType. On a successful reply the entered values
 * are cached back on user, the success screen opens and this screen finishes.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.CommodityVo;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.CommodityVoResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventRefreshScoreMall;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.TextValidateUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.StringUtils;

import java.text.ParseException;

import org.greenrobot.eventbus.EventBus;

/**
 * 积分商城兑换和抽奖兑换，获取姓名和身份证或收货信息，需要传类型过来
 */
public class IdInformationActivity extends ActionBarActivity implements  View.OnClickListener ,TextWatcher {

    /**
     * Chooses the request path: "mall" or "lottery". Any other value, or null, makes submit send
     * nothing and leaves mGoodsType at 0.
     */
    private String mType;
    private String mActivityNo;
    /**
     * Reads as -1 when the extra is absent; submit sends a lottery request only when the id
     * differs from -1.
     */
    private long mLotteryId;
    /**
     * Quantity redeemed, read as -1 when absent; after a successful mall exchange it is multiplied
     * by exchangePoints to deduct points locally.
     */
    private long mNumber;
    /**
     * Not used in this screen except to pass on to the success screen after a lottery redemption.
     */
    private int mShippingMethod;
    /**
     * 0 shows the name and ID card form, 1 shows name, address and telephone; the same value
     * selects the checks in submitCheck and the enabling rule in afterTextChanged, and any other
     * value skips both.
     */
    private int mGoodsType;
    /**
     * Item being redeemed in the mall flow; most of the exchange request is built from its fields.
     */
    private CommodityVo commodityVo;

    // 商品类型 0:虚拟币 ; 1:实物
    public static void launchScore(Activity context, String type,CommodityVo vo,String activityNo, long number) {
        // A null type, commodity or activity number is simply left out of the Intent and reads
        // back as null in processIntent, while the quantity is always added.
        Intent intent = new Intent(context, IdInformationActivity.class);
        if(type!=null){
            intent.putExtra("exchange_type", type);
        }
        if(vo!=null){
            intent.putExtra("commodity", vo);
        }
        if(activityNo!=null){
            intent.putExtra("activity_no", activityNo);
        }
        intent.putExtra("goods_number", number);
        context.startActivity(intent);
    }

    /**
     * Puts no commodity, activity number or quantity, so processIntent reads those as null, null
     * and -1, and the goods type comes from the lottery_goods_type extra instead.
     */
    public static void launchLottery(Activity context, String type,long id,int lotteryGoodsType,int shippingMethod) {
        Intent intent = new Intent(context, IdInformationActivity.class);
        if(type!=null){
            intent.putExtra("exchange_type", type);
        }
        intent.putExtra("lottery_id", id);
        intent.putExtra("lottery_goods_type",lotteryGoodsType);
        intent.putExtra("shipping_method",shippingMethod);
        context.startActivity(intent);
    }

    /**
     * Must run before initView, because initView reads mGoodsType to lay out the form. Numeric
     * extras fall back to -1 when absent.
     */
    private void processIntent(Intent intent){
        mType = intent.getStringExtra("exchange_type");
        commodityVo = (CommodityVo) intent.getSerializableExtra("commodity");
        mActivityNo = intent.getStringExtra("activity_no");
        mNumber = intent.getLongExtra("goods_number",-1);
        mLotteryId = intent.getLongExtra("lottery_id", -1);
        mShippingMethod = intent.getIntExtra("shipping_method",-1);
        // For "mall" the goods type is taken from the passed commodity; for "lottery" it comes
        // from its own extra.
        if(mType!=null &&mType.equals("mall")){
            mGoodsType=commodityVo.goodsType;
        }else if(mType!=null &&mType.equals("lottery")){
            mGoodsType = intent.getIntExtra("lottery_goods_type", -1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        // Ordered before setContentView and initView so the fields are set when the form is
        // configured.
        processIntent(getIntent());
        setTitle(R.string.id_information);
        setContentView(R.layout.activity_id_information);
        initView();
    }

    private TextView mTextName,mTextIdCard,mTextAddress,mTextTelephone;
    private EditText mName,mIdCard,mAddress,mTelephone;
    private TextView mRemark,mSubmit;
    /**
     * Snapshot of the inputs taken by submit; validation and both request callbacks read these
     * values rather than the live fields.
     */
    private String mUserName,mUserIdCard,mUserAddress,mUserTelephone;

    private void initView(){
        mTextName = (TextView) findViewById(R.id.text_name);
        mName = (EditText) findViewById(R.id.tv_name);
        mTextIdCard = (TextView) findViewById(R.id.text_idCard);
        mIdCard = (EditText) findViewById(R.id.tv_idCard);
        mTextAddress = (TextView) findViewById(R.id.text_address);
        mAddress = (EditText) findViewById(R.id.tv_address);
        mTextTelephone = (TextView) findViewById(R.id.text_telephone);
        mTelephone = (EditText) findViewById(R.id.tv_telephone);
        mRemark = (TextView) findViewById(R.id.tv_remark);
        mSubmit = (TextView) findViewById(R.id.tv_submit);

        // One watcher serves all four fields, so afterTextChanged rechecks the whole form
        // whichever field changed. Because the watchers are attached before the prefill below, the
        // setText calls there also run afterTextChanged and can enable the button at once.
        mName.addTextChangedListener(this);
        mIdCard.addTextChangedListener(this);
        mAddress.addTextChangedListener(this);
        mTelephone.addTextChangedListener(this);
        mSubmit.setOnClickListener(this);
        // The button starts unclickable until afterTextChanged finds the required fields filled.
        mSubmit.setClickable(false);

        // Done or Enter on the ID card field submits directly, without the button; submitCheck
        // still validates. A hardware Enter produces both a down and an up event, so only
        // ACTION_DOWN (or a null event from an IME action) calls submit, giving one submit per key
        // press; returning true consumes the action.
        mIdCard.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        submit();
                    }
                    return true;
                }
                return false;
            }
        });
        // Same handling on the telephone field, the last field of the delivery form.
        mTelephone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        submit();
                    }
                    return true;
                }
                return false;
            }
        });

        //积分时 虚拟币兑换
        if(mGoodsType==0){
            // The name field serves both forms; only its hint changes, and it is prefilled here
            // from the stored identity name but in the delivery branch from the stored recipient
            // name.
            mName.setHint(R.string.hint_score_name);
            mTextIdCard.setVisibility(View.VISIBLE);
            mIdCard.setVisibility(View.VISIBLE);
            mTextAddress.setVisibility(View.GONE);
            mAddress.setVisibility(View.GONE);
            mTextTelephone.setVisibility(View.GONE);
            mTelephone.setVisibility(View.GONE);
            mRemark.setText(R.string.remark_score);
            //缓存信息输入
            if(!TextUtils.isEmpty(user.getName())){
                mName.setText(user.getName());
            }
            if(!TextUtils.isEmpty(user.getIdentityCard())){
                mIdCard.setText(user.getIdentityCard());
            }
            //实物兑换
        }else if(mGoodsType==1){
            // Address and telephone replace the ID card field for physical goods.
            mName.setHint(R.string.hint_draw_name);
            mTextIdCard.setVisibility(View.GONE);
            mIdCard.setVisibility(View.GONE);
            mTextAddress.setVisibility(View.VISIBLE);
            mAddress.setVisibility(View.VISIBLE);
            mTextTelephone.setVisibility(View.VISIBLE);
            mTelephone.setVisibility(View.VISIBLE);
            mRemark.setText(R.string.remark_draw);
            //缓存信息输入
            if(!TextUtils.isEmpty(user.getReceiptUser())){
                mName.setText(user.getReceiptUser());
            }
            if(!TextUtils.isEmpty(user.getReceiptAdress())){
                mAddress.setText(user.getReceiptAdress());
            }
            if(!TextUtils.isEmpty(user.getReceiptMobile())){
                mTelephone.setText(user.getReceiptMobile());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit view is registered with this listener.
        switch (v.getId()) {
            case R.id.tv_submit://确认
                submit();
                break;
        }
    }

    /**
     * Reads all four fields, hidden ones included. The ID card is upper-cased so a lowercase
     * letter such as x is validated and sent as X. A mall request also needs commodityVo, and a
     * lottery request needs mLotteryId other than -1.
     */
    private void submit(){
        mUserName = mName.getText().toString();
        mUserIdCard = mIdCard.getText().toString().toUpperCase();
        mUserAddress=mAddress.getText().toString();
        mUserTelephone=mTelephone.getText().toString();
        // submitCheck returns true when a check failed and it has already shown a toast, so a
        // request is sent only on false.
        if(!submitCheck()){
            if(mType!=null && mType.equals("mall") && commodityVo!=null){
                addScoreExchange();
            }else if(mType!=null && mType.equals("lottery") && mLotteryId!=-1){
                addLotteryExchange();
            }
        }
    }

    //SCORE
    private void addScoreExchange(){
        // Sends the user's identity, the item's fields, the department and county from the
        // application's area entity, the quantity and the activity number. Both the ID card pair
        // and the address and telephone pair are passed whatever the goods type, and mUserName
        // appears twice in the argument list.
        API.addExchangeGoods(this, user.getNickName(),
                Long.parseLong(user.getId()), user.getMobile(),
                commodityVo.goodsName, commodityVo.goodsType, commodityVo.exchangePoints,
                App.getApplication().getAreaSpecialEntity().departmentNo,
                App.getApplication().getAreaSpecialEntity().countyOrgName,
                mNumber, commodityVo.id, commodityVo.goodsNo,
                commodityVo.quota,commodityVo.operators,mUserName, mUserIdCard,
                mActivityNo, commodityVo.shippingMethod,mUserName, mUserAddress, mUserTelephone,
                new SimpleResponseListener<CommodityVoResponse>() {
                    @Override
                    public void onSuccess(CommodityVoResponse response) {
                        // The reply can arrive after the screen has started closing; it is ignored
                        // then.
                        if(isFinishing()){
                            return;
                        }
                        if(response.isSuccess()){
                            CommodityVo successData = response.response.getModule();
                            ToastUtil.toast(IdInformationActivity.this, getResources().getString(R.string.score_success));
                            // Deducts the points locally as the negated product cast to int; for
                            // example 200 points times 3 items gives changeScore(-600).
                            App.getApplication().changeScore(-(int)(commodityVo.exchangePoints*mNumber));
                            //缓存信息输入
                            if(!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mUserIdCard)){
                                user.setName(mUserName);
                                user.setIdentityCard(mUserIdCard);
                            }
                            if(!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mUserAddress) && !TextUtils.isEmpty(mUserTelephone)){
                                user.setReceiptUser(mUserName);
                                user.setReceiptAdress(mUserAddress);
                                user.setReceiptMobile(mUserTelephone);
                            }
                            // Notifies subscribers on the default EventBus with unRefresh set to
                            // true.
                            EventRefreshScoreMall event = new EventRefreshScoreMall();
                            event.unRefresh = true;
                            EventBus.getDefault().post( event );
                            // The success screen gets the expiry date, goods type, shipping method
                            // and exchange code from the server's returned module, and -1 in place
                            // of a lottery id.
                            ScoreMallSuccessActivity.launch(IdInformationActivity.this,"mall",
                                    successData.exchangeOverDate,successData.goodsType,successData.shippingMethod,
                                    successData.exchangeCode, -1);
                            // Removes this form so going back from the success screen does not
                            // return to it.
                            finish();
                        }else{
                            toastIfResumed(response.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(HError error) {
                        // Runs the base listener's error handling before showing the error
                        // message.
                        super.onError(error);
                        toastIfResumed(error.getErrorMsg());
                    }
                });

    }
    //LOTTERY
    private void addLotteryExchange(){
        // Sends the lottery id with both the ID card pair and the delivery fields, mUserName again
        // passed twice.
        API.addLotteryGoods(this, mLotteryId, mUserName, mUserIdCard, mUserName, mUserAddress, mUserTelephone,
                new SimpleResponseListener<BooleanResponse>() {
                    @Override
                    public void onSuccess(BooleanResponse response) {
                        if(isFinishing()){
                            return;
                        }
                        if(response.isSuccess()){
                            ToastUtil.toast(IdInformationActivity.this, getResources().getString(R.string.score_success));
                            //缓存信息输入
                            if(!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mUserIdCard)){
                                user.setName(mUserName);
                                user.setIdentityCard(mUserIdCard);
                            }
                            if(!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mUserAddress) && !TextUtils.isEmpty(mUserTelephone)){
                                user.setReceiptUser(mUserName);
                                user.setReceiptAdress(mUserAddress);
                                user.setReceiptMobile(mUserTelephone);
                            }
                            // Unlike the mall path, the type and shipping method come from the
                            // launch extras, and the date and code are null.
                            ScoreMallSuccessActivity.launch(IdInformationActivity.this,"lottery",
                                    null,mGoodsType,mShippingMethod,null,mLotteryId);
                            finish();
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

    /**
     * Checks in order and stops at the first failure, showing a toast and returning true. The name
     * must pass StringUtils.isChinese for every goods type; then type 0 validates the ID card,
     * with an empty message meaning valid, and type 1 checks address and telephone.
     */
    private boolean submitCheck(){
        if (!StringUtils.isChinese(mUserName)) {
            ToastUtil.toast(IdInformationActivity.this, getString(R.string.name_error));
            return true;
        }
        //虚拟币
        if(mGoodsType==0){
            String errorMsg = null;
            try {
                errorMsg = TextValidateUtils.iDCardValidate(mUserIdCard);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(errorMsg)){
                ToastUtil.toast(IdInformationActivity.this, errorMsg);
                return true;
            }
            //实物
        }else if(mGoodsType==1){
            // The address must contain at least one non-whitespace character.
            if(!(mUserAddress!=null && mUserAddress.trim().length()!=0)){
                ToastUtil.toast(IdInformationActivity.this, getString(R.string.address_error));
                return true;
            }
            // Only the trimmed length is checked: a 10-character entry fails, and any entry of 11
            // or more characters passes whatever it contains.
            if (mUserTelephone.trim().length() < 11) {
                ToastUtil.toast(IdInformationActivity.this, getString(R.string.telephone_error));
                return true;
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Type 0 needs name and ID card non-blank after trimming, and type 1 needs name, address
        // and telephone. The background drawable is swapped together with the clickable state so
        // the button looks disabled when it is. For any other type the button is left as it is.
        if(mGoodsType==0){
            if(mName.getText().toString().trim().length()>0 && mIdCard.getText().toString().trim().length()>0){
                    mSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_solid));
                    mSubmit.setClickable(true);
            }else{
                mSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_submit_fourth));
                mSubmit.setClickable(false);
            }
        }else if(mGoodsType==1){
            if(mName.getText().toString().trim().length()>0 && mAddress.getText().toString().trim().length()>0 && mTelephone.getText().toString().trim().length()>0){
                    mSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_solid));
                    mSubmit.setClickable(true);
            }else{
                mSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_submit_fourth));
                mSubmit.setClickable(false);
            }
        }
    }
}
