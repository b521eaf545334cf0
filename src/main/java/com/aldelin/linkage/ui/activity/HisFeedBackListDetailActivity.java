/*
 * Shows one feedback entry: the user's text and time, attached images in a nine-image grid, and
 * the reply when there is one. start builds the intent with the entry id, onCreate reads that id
 * and binds the views, and getInfo fetches the entry and fills the screen. A network failure hides
 * the data area and shows an error view, inflated from a stub on first use. Its reload button
 * calls getInfo again, and showNormal hides it after a later success.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.AttachFile;
import com.aldelin.linkage.api.entity.HisFeedBack;
import com.aldelin.linkage.api.entity.HisFeedBackVo;
import com.aldelin.linkage.api.response.HisFeedBackDetailResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.preview.NineGridViewClickAdapter;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.MeasureUtil;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.StringUtils;
import com.aldelin.mobilelibrary.util.TimeUtils;
import com.aldelin.mobilelibrary.widget.DrawableCenterTextView;
import com.aldelin.ninegrid.ImageInfo;
import com.aldelin.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;

public class HisFeedBackListDetailActivity extends ActionBarActivity {

    private LinearLayout ll_data;
    private LinearLayout fbContent;
    private LinearLayout dContent;
    private TextView wfbDetail;
    private TextView dfbDetail;
    private TextView wtime;
    private TextView dtime;
    /**
     * Assigned by the generated binder rather than by findViewById, which is why the field is not
     * private.
     */
    @Bind(R.id.nineGrid)
    NineGridView nineGridView;
    private String id;
    /**
     * Null until the first network error inflates the stub; the same view is reused on later
     * errors.
     */
    private View errorView;
    private TextView tv_error;
    private DrawableCenterTextView reloadButton;

    public static void start(Activity activity, String id) {
        activity.startActivity(getIntent(activity, id));
    }

    public static Intent getIntent(Context context, String id) {
        Intent intent = new Intent(context, HisFeedBackListDetailActivity.class);
        // An empty id is left out of the intent, so processIntent then reads null.
        if (!StringUtils.isEmpty(id))
            intent.putExtra("id", id);
        return intent;
    }

    private void processIntent(Intent intent) {
        id = intent.getStringExtra("id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        processIntent(getIntent());
        setContentView(R.layout.activity_list_his_feed_back_detail);
        setTitle(R.string.feed_back_detail);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        fbContent = (LinearLayout) findViewById(R.id.ll_fbContent);
        dContent = (LinearLayout) findViewById(R.id.ll_dContent);
        wfbDetail = (TextView) findViewById(R.id.tv_wfbDetail);
        dfbDetail = (TextView) findViewById(R.id.tv_dfbDetail);
        wtime = (TextView) findViewById(R.id.tv_wtime);
        dtime = (TextView) findViewById(R.id.tv_dtime);
        getInfo();
    }

    private void getInfo() {

        API.getHisFeedBackDetail(this, id, new SimpleResponseListener<HisFeedBackDetailResponse>() {
            @Override
            public void onSuccess(HisFeedBackDetailResponse response) {
                // A successful response with no module falls to the toast branch, which leaves the
                // current views unchanged.
                if (response.isSuccess() && response.response.getModule() != null) {
                    ll_data.setVisibility(View.VISIBLE);
                    showNormal();
                    HisFeedBackVo hisFeedBackVo = response.response.getModule();
                    HisFeedBack hisFeedBack = hisFeedBackVo.userFeedBack;
                    // Null when the response carries no feedback record.
                    final String isReply = hisFeedBack != null ? hisFeedBack.isReply : null;
                    final ArrayList<ImageInfo> imageInfo = new ArrayList<>();
                    List<AttachFile> attachFiles = hisFeedBackVo.imgAttachFiles;
                    if(attachFiles != null){
                        for (AttachFile attachFile : attachFiles) {
                            ImageInfo info = new ImageInfo();
                            info.setThumbnailUrl(attachFile.thumbnailImgUrl);
                            info.setBigImageUrl(attachFile.physicsFullFileName);
                            imageInfo.add(info);
                        }
                    }
                    //设置图片尺寸大小
                    nineGridView.post(new Runnable() {
                        // Posting defers this until the grid has been laid out, so getWidth
                        // returns its real width instead of zero. Each cell is a third of the
                        // width less 10dp; if dip2px returns 30 for a 1080-pixel grid, cells are
                        // (1080 - 30) / 3 = 350 pixels.
                        @Override
                        public void run() {
                            // 设置每一个条目的具体宽高
                            nineGridView.setSingleImageSize((nineGridView.getWidth()- MeasureUtil.dip2px(mContext,10)) / 3);
                            // The list built above is captured here; with no attachments the grid
                            // gets an empty list.
                            nineGridView.setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));

                        }
                    });
                    if (hisFeedBack != null) {
                        wfbDetail.setText(hisFeedBack.advice);
                        wtime.setText(TimeUtils.parse(hisFeedBack.createDate, "yyyy-MM-dd HH:mm"));
                        // Only "1" and "0" change visibility; any other value, or none, keeps the
                        // reply sections as the layout set them.
                        if(!StringUtils.isEmpty(isReply)&&isReply.equals("1")){
                            fbContent.setVisibility(View.VISIBLE);
                            dContent.setVisibility(View.VISIBLE);
                            dfbDetail.setText(hisFeedBack.replyContent);
                            dtime.setText(TimeUtils.parse(hisFeedBack.replyDate,"yyyy-MM-dd HH:mm"));
                        }else if(!StringUtils.isEmpty(isReply)&&isReply.equals("0")){
                            fbContent.setVisibility(View.GONE);
                            dContent.setVisibility(View.GONE);
                        }
                    }


                } else {
                    // A failed response only toasts; unlike onError, it does not show the error
                    // view.
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                showErrorView(error.getErrorMsg());
            }
        });
    }

    private void showErrorView(String errorMsg) {
        toastIfResumed(errorMsg);
        ll_data.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(errorMsg);
        } else {
            // A ViewStub can be inflated only once and is removed from the hierarchy when
            // inflated. errorView is therefore kept for reuse, and the stub is looked up only on
            // the first error.
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_blank);
            if (viewStub != null) {
                errorView = viewStub.inflate();
                setErrorMsg(errorMsg);
            }
        }
    }

    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void setErrorMsg(String errorMsg) {
        // The views are looked up on every call, and the reload listener is replaced each time
        // rather than added again.
        tv_error = (TextView) errorView.findViewById(R.id.tv_error);
        tv_error.setText(errorMsg);
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries with the same id; on success the data area is shown again and showNormal
                // hides this error view.
                getInfo();
            }
        });
    }
}
