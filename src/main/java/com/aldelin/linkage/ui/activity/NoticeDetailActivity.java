/*
 * Shows one notice fetched by id: title, text, publish date and any image attachments. onCreate
 * reads the info type and id from the intent, sets the title for types 1 and 4, binds the views,
 * then requests the notice through API.getNoticesById. A deleted notice (delState 1) is announced
 * with a toast and an EventDeleteNotice carrying its type and id before the screen closes;
 * otherwise initData fills the views.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.AttachFile;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.response.InformationVoResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventDeleteNotice;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.mobilelibrary.api.HError;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class NoticeDetailActivity extends ActionBarActivity {
    private TextView mTitle;
    private TextView mMsg;
    private TextView mDate;
    private LinearLayout mPics;

    private int mInfoType;
    private long mNoticeId;
    private InformationVo mData;

    public static void launch(Activity context, int infoType, long id) {
        context.startActivity(getIntent(context, infoType, id));
    }

    public static Intent getIntent(Context context, int infoType, long id) {
        Intent i = new Intent(context, NoticeDetailActivity.class);
        i.putExtra("notice_infotype", infoType);
        i.putExtra("notice_id", id);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        processIntent(getIntent());
        // Only types 1 and 4 get a title here; any other value, including the -1 default, leaves
        // the title unset by this method.
        if (mInfoType == 1) {
            setTitle(R.string.notice_detail);
        } else if (mInfoType == 4) {
            setTitle(R.string.module_propaganda);
        }
        // initView must run before getInfo, because the response callback writes into these views.
        initView();
        getInfo(mNoticeId);
    }

    private void processIntent(Intent intent) {
        // Both default to -1 when the extra is missing; getInfo treats id -1 as a deleted notice.
        mInfoType = intent.getIntExtra("notice_infotype", -1);
        mNoticeId = getIntent().getLongExtra("notice_id", -1);
    }


    private void getInfo(Long noticeId) {
        // An id of -1 means no id was passed; the screen toasts and closes without any request.
        if(noticeId == -1){
            ToastUtil.toast(this,"该信息已被删除！");
            finish();
        }else {
            API.getNoticesById(this, noticeId, new SimpleResponseListener<InformationVoResponse>() {
                @Override
                public void onSuccess(InformationVoResponse response) {
                    // Responses that arrive after the activity began finishing are dropped, so no
                    // view is touched on a closing screen.
                    if (!isFinishing()) {
                        if (response.isSuccess()) {
                            mData = response.response.getModule();
                            if (mData.information.delState==1) {
                                ToastUtil.toast(NoticeDetailActivity.this,R.string.info_deleted_remind);
                                EventDeleteNotice event = new EventDeleteNotice();
                                event.inforType= mData.information.infoType;
                                event.noticeId = mData.information.id;
                                // Other screens learn of the deletion through the event before
                                // this one finishes.
                                EventBus.getDefault().post(event);
                                finish();
                            }else {
                                initData();
                            }
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }
                    }
                }

                @Override
                public void onError(HError error) {
                    super.onError(error);
                    // Request errors are shown through toastIfResumed, the same way as an
                    // unsuccessful response.
                    toastIfResumed(error.getErrorMsg());
                }
            });
        }

    }

    private void initData() {
        if (mData != null) {
            mTitle.setText(mData.information.title);
            mMsg.setText(mData.information.contentText);
            mDate.setText(ServerTimeUtils.TIME_FORMAT.format(new Date(mData.information.publishDate)));
            // The picture strip is hidden both when hasImgAttach is false and when the attachment
            // list is null or empty.
            if (mData.hasImgAttach) {
            	if(mData.imgAttachFiles !=null && mData.imgAttachFiles.size() > 0){
            		for (AttachFile file : mData.imgAttachFiles) {
                        View view = LayoutInflater.from(this).inflate(R.layout.item_net_image, null);
                        RemoteImageView image = (RemoteImageView) view.findViewById(R.id.image);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
                        // Each image is 60% of the screen width tall: on a 1080-pixel-wide screen,
                        // 1080 * 6 / 10 = 648 pixels.
                        params.height = getResources().getDisplayMetrics().widthPixels * 6 / 10;
                        image.setLayoutParams(params);
                        // Backslashes in the stored path become forward slashes before it is used
                        // as the image URI.
                        image.setImageUri(file.physicsFullFileName.replace("\\", "/"));
                        mPics.addView(view);
            		}
            	}else{
            		mPics.setVisibility(View.GONE);
            	}
            	
            }else{
            	mPics.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mMsg = (TextView) findViewById(R.id.tv_msg);
        mDate = (TextView) findViewById(R.id.tv_date);
        mPics = (LinearLayout) findViewById(R.id.ll_pics);
    }


}
