/*
 * Shows the details of one complaint that was found by its query code. launch stores the code in
 * the intent, onCreate reads it back, binds the views and starts getOrganizationsList. That method
 * sends a GET request with the code appended to the URL, and on success passes the parsed entity
 * to updateView, which fills the scroll view. On failure, dataView is hidden and a blank view is
 * shown instead. That view is inflated once from a ViewStub and shared by the no-data and error
 * states, and the error state's reload button runs the same request again.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.LetterListDetailEntity;
import com.aldelin.linkage.network.ApiException;
import com.aldelin.linkage.network.RequestNetUtils;
import com.aldelin.linkage.network.ResponseMessage;
import com.aldelin.linkage.preview.NineGridViewClickAdapter;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.util.StringUtils;
import com.aldelin.mobilelibrary.widget.DrawableCenterTextView;
import com.aldelin.ninegrid.ImageInfo;
import com.aldelin.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 我的投诉---查询码查询的投诉详情
 */

public class ComplaintQueryDetailActivity extends ActionBarActivity {

    /**
     * Shown when data is loaded and hidden whenever errorView is shown; the two are toggled
     * against each other.
     */
    private ScrollView dataView;
    private TextView tv_publish_time, tv_title, tv_content, tv_root_title;
    private TextView tv_root_pbarea, tv_root_report_people, tv_root_opinion, tv_status;
    private SpannableStringBuilder style;
    private RemoteCircleImageView rci_userHead;
    private NineGridView nineGridView;
    /**
     * Starts as an empty entity and is replaced by the parsed response on each successful request.
     */
    private LetterListDetailEntity mEntity = new LetterListDetailEntity();
    /**
     * The query code from the launching intent, sent as the query_code parameter of every request.
     */
    private String infoCode;

    /**
     * The extra key "infoCode" must match the one read in processIntent, or the request is sent
     * with a null code.
     */
    public static void launch(Activity activity,String infoCode) {
        Intent intent = new Intent(activity,ComplaintQueryDetailActivity.class);
        intent.putExtra("infoCode",infoCode);
        activity.startActivity(intent);
    }

    private void processIntent(Intent intent) {
        infoCode = intent.getStringExtra("infoCode");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before getOrganizationsList below so that infoCode is set when the request URL
        // is built.
        processIntent(getIntent());
        setContentView(R.layout.item_my_complaint_list_detail);
        setTitle(R.string.complaint_detail);
        rci_userHead = (RemoteCircleImageView) findViewById(R.id.user_head);
        tv_title = (TextView) findViewById(R.id.title);
        tv_status = (TextView) findViewById(R.id.status);
        tv_publish_time = (TextView) findViewById(R.id.publish_time);
        nineGridView = (NineGridView) findViewById(R.id.nineGrid);
        tv_content = (TextView) findViewById(R.id.content);
        tv_root_title = (TextView) findViewById(R.id.tv_rootTitle);
        tv_root_pbarea = (TextView) findViewById(R.id.tv_rootPbArea);
        tv_root_report_people = (TextView) findViewById(R.id.tv_rootReportPeople);
        tv_root_opinion = (TextView) findViewById(R.id.tv_rootOpinion);
        dataView = (ScrollView) findViewById(R.id.sv_data);

        // Runs only after all findViewById calls, because the response callbacks write into these
        // views.
        getOrganizationsList();
    }

    /**
     * Inflated lazily from the vs_blank stub by the first error or no-data call, then reused by
     * every later one.
     */
    private View errorView;
    private TextView textError;
    private DrawableCenterTextView reloadButton;

    /**
     * Used for network errors and non-API failures; unlike the no-data state it leaves the reload
     * button visible.
     */
    private void showErrorView(String errorMsg) {
        toastIfResumed(errorMsg);
        //挂了之后可见的东西
        dataView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(errorMsg);
        } else {
            // After inflate() the stub is removed from the layout, so this lookup only succeeds
            // once; errorView caches the result for later calls.
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_blank);
            if (viewStub != null) {
                errorView = viewStub.inflate();
                setErrorMsg(errorMsg);
            }
        }
    }

    /**
     * Used when the request fails with an ApiException; same stub handling as showErrorView, but
     * with no toast and no reload button.
     */
    private void showNoDataView() {
        //挂了之后可见的东西
        dataView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setNoDataMsg();
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_blank);
            if (viewStub != null) {
                errorView = viewStub.inflate();
                setNoDataMsg();
            }
        }
    }

    private void setNoDataMsg() {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(R.string.lazy_refresh_no_data_area);
        Drawable topDraw = getResources().getDrawable(R.drawable.ic_no_data);
        if (topDraw != null) {
            // setCompoundDrawables does not size the drawable itself, so the intrinsic bounds are
            // applied first or the icon would not be drawn.
            topDraw.setBounds(0, 0, topDraw.getIntrinsicWidth(), topDraw.getIntrinsicHeight());
            textError.setCompoundDrawables(null, topDraw, null, null);
        }
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        // Hidden because errorView is shared; a later setErrorMsg makes the button visible again.
        reloadButton.setVisibility(View.GONE);
    }

    /**
     * Only hides the blank view; updateView makes dataView visible itself just before calling
     * this.
     */
    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void setErrorMsg(String errorMsg) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(errorMsg);
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        // Each call replaces the listener, so repeated errors never stack reload handlers.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOrganizationsList();

            }
        });
    }
    /**
     * Builds the suffix from the map. For one entry, ";" then "query_code=X;" gives
     * ";query_code=X;", and removing the last ";" leaves ";query_code=X". A null infoCode is
     * appended as the text "null".
     */
    private void getOrganizationsList() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("query_code",infoCode);
            StringBuilder sb = new StringBuilder();
            sb.append(";");
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry m = (Map.Entry) it.next();
                sb.append(m.getKey());
                sb.append("=");
                sb.append(m.getValue());
                sb.append(";");
            }
            sb.deleteCharAt(sb.lastIndexOf(";"));
            new RequestNetUtils(API.COMPLAINT__COOM_CODE_DETAIL + sb.toString(), null, this, new RequestNetUtils.OnResponseListener() {
                @Override
                public void onSuccess(ResponseMessage response, int id) {
                    // updateView ignores a null entity, so a null result leaves the screen as it
                    // was.
                    mEntity = response.getSimpleData(LetterListDetailEntity.class);
                    updateView(mEntity);
                }

                @Override
                public void onFailure(Exception e, int id) {
                    // An ApiException shows the no-data view, which has no reload button. Any
                    // other exception shows the error view, which can retry.
                    if(e instanceof ApiException){
                        showNoDataView();
                    }else{
                        showErrorView(getString(R.string.query_result_fail));
                    }
                }

            }).doGetNetWorkRequest();
        } else {
            showErrorView(getString(R.string.errcode_network_unavailable));
        }
    }


    private void updateView(LetterListDetailEntity mEntity) {
        // Each field is written only when its value is non-empty, so after a reload, text from an
        // earlier successful load stays in fields that are now empty.
        if (mEntity != null) {
            dataView.setVisibility(View.VISIBLE);
            showNormal();
            if (!StringUtils.isEmpty(mEntity.letter.status)) {
                // The status text colour is picked from the status string by getStateColorRes.
                tv_status.setTextColor(ActivityCompat.getColor(mContext, LetterListDetailEntity.getStateColorRes(mEntity.letter.status)));
                tv_status.setText(mEntity.letter.status);
            }
            if (!StringUtils.isEmpty(mEntity.letter.petitionDate)) {
                // petitionDate must be a numeric timestamp string; anything else makes
                // Long.parseLong throw NumberFormatException.
                tv_publish_time.setText(ServerTimeUtils.TimeToDisplay(Long.parseLong(mEntity.letter.petitionDate)));
            }
            if (!StringUtils.isEmpty(mEntity.letter.content)) {
                tv_content.setText(mEntity.letter.content);
            }
            if (!StringUtils.isEmpty(mEntity.letter.title)) {
                style = new SpannableStringBuilder("标题：" + mEntity.letter.title);
                // The label "标题：" is 3 characters, so characters 0–3 are coloured black and the
                // title from index 3 to the end uses the secondary colour.
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_secondary)),
                        3
                        , style.length()
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_root_title.setText(style);
            }
            if (!StringUtils.isEmpty(mEntity.letter.scene)) {
                // "问题属地：" is 5 characters, so the black span ends at index 5.
                style = new SpannableStringBuilder("问题属地：" + mEntity.letter.scene);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_secondary)), 5, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_root_pbarea.setText(style);
            }
            if (!StringUtils.isEmpty(mEntity.letter.complainant)) {
                // "上报人：" is 4 characters, so the split is at index 4.
                style = new SpannableStringBuilder("上报人：" + mEntity.letter.complainant);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_secondary)), 4, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_root_report_people.setText(style);
            }
            if (!StringUtils.isEmpty(mEntity.letter.replyAdvice)) {
                style = new SpannableStringBuilder("答复意见：" + mEntity.letter.replyAdvice);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_secondary)), 5, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_root_opinion.setText(style);
            } else {
                // When there is no reply, the fixed text is 7 characters: the 5-character label
                // followed by the 2-character placeholder in the secondary colour (indices 5–7).
                style = new SpannableStringBuilder("答复意见：暂无");
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_secondary)), 5, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_root_opinion.setText(style);
            }

            // The header name comes from the application's current user, not from the complaint
            // entity.
            tv_title.setText(App.getApplication().getUser_2().getNickName());
            if (TextUtils.isEmpty(user.getHeaderUrl())) {
                rci_userHead.setImageResource(R.drawable.icon_default_user_head);
            } else {
                rci_userHead.setImageUri(user.getHeaderUrl());
            }

            // Each attachment URL is used as both the thumbnail and the full-size image. A null
            // attachment list gives an empty grid.
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            List<LetterListDetailEntity.AttachmentsBean> attachFiles = mEntity.letter.attachments;
            if (attachFiles != null) {
                for (LetterListDetailEntity.AttachmentsBean attachFile : attachFiles) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(attachFile.url);
                    info.setBigImageUrl(attachFile.url);
                    imageInfo.add(info);
                }
            }
            nineGridView.setAdapter(new NineGridViewClickAdapter(this, imageInfo));
        }
    }

}
