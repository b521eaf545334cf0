/*
 * Shows one complaint, looked up by the code passed in the launching intent. onCreate reads that
 * code, binds the views and calls getOrganizationsList, which builds a semicolon-separated
 * parameter suffix, sends a GET request and routes the result either to updateView or to one of
 * two blank states. Both blank states share one view inflated once from the vs_blank stub, and
 * differ in text and in whether the reload button shows; that button repeats the same request.
 * updateView fills only the fields whose value is non-empty and hands every attachment URL to the
 * nine-image grid.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.LetterListDetailEntity;
import com.aldelin.linkage.network.ApiException;
import com.aldelin.linkage.network.RequestNetUtils;
import com.aldelin.linkage.network.ResponseMessage;
import com.aldelin.linkage.preview.NineGridViewClickAdapter;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.util.StringUtils;
import com.aldelin.mobilelibrary.widget.DrawableCenterTextView;
import com.aldelin.ninegrid.ImageInfo;
import com.aldelin.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能:我要投诉->投诉详情
 * 包名:com.aldelin.linkage.ui.activity
 */
public class ComplaintDetailActivity extends ActionBarActivity {
    /**
     * Inflated from the vs_blank stub on the first error or empty result and reused after that;
     * once inflated, the stub leaves the view hierarchy, so later lookups must go through this
     * field.
     */
    private View errorView;
    private TextView textError,
            tv_status, tv_publish_time, tv_content, tv_root_title,
            tv_root_pbarea, tv_root_report_people, tv_root_opinion;
    private DrawableCenterTextView reloadButton;
    /**
     * Read once in onCreate from the "infoCode" extra and sent as query_code on every request,
     * reloads included.
     */
    private String infoCode;//唯一编码
    private NineGridView nineGridView;
    private ScrollView dataView;
    /**
     * Replaced on each successful response; the initial empty instance is never displayed, because
     * updateView is only called from onSuccess.
     */
    private LetterListDetailEntity mEntity = new LetterListDetailEntity();
    /**
     * A fresh builder is assigned for each labelled row, so earlier TextViews keep their own text.
     */
    private SpannableStringBuilder style;

    public static void launch(Activity activity, String infoCode) {
        Intent intent = new Intent(activity, ComplaintDetailActivity.class);
        intent.putExtra("infoCode", infoCode);
        activity.startActivity(intent);
    }

    private void processIntent(Intent intent) {
        infoCode = intent.getStringExtra("infoCode");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before getOrganizationsList, which puts infoCode into the request.
        processIntent(getIntent());
        setContentView(R.layout.item_complaint_list_detail);
        setTitle(R.string.complaint_detail);
        tv_status = (TextView) findViewById(R.id.status);
        tv_publish_time = (TextView) findViewById(R.id.publish_time);
        nineGridView = (NineGridView) findViewById(R.id.nineGrid);
        tv_content = (TextView) findViewById(R.id.content);
        tv_root_title = (TextView) findViewById(R.id.tv_rootTitle);
        tv_root_pbarea = (TextView) findViewById(R.id.tv_rootPbArea);
        tv_root_report_people = (TextView) findViewById(R.id.tv_rootReportPeople);
        tv_root_opinion = (TextView) findViewById(R.id.tv_rootOpinion);
        dataView = (ScrollView) findViewById(R.id.sv_data);
        getOrganizationsList();
    }

    /**
     * Used when there is no network and for failures other than ApiException. It toasts, hides the
     * data area and shows the shared blank view with a reload button. If the stub is not found and
     * errorView was never inflated, only the toast and the hidden data area remain.
     */
    private void showErrorView(String errorMsg) {
        toastIfResumed(errorMsg);
        dataView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(errorMsg);
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_blank);
            if (viewStub != null) {
                errorView = viewStub.inflate();
                setErrorMsg(errorMsg);
            }
        }
    }

    /**
     * Used when the request fails with ApiException: no toast and no reload button, only the
     * no-data text and icon.
     */
    private void showNoDataView() {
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

    /**
     * Bounds are set to the intrinsic size because setCompoundDrawables, unlike the
     * WithIntrinsicBounds variant, draws nothing without bounds.
     */
    private void setNoDataMsg() {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(R.string.lazy_refresh_no_data_area);
        Drawable topDraw = getResources().getDrawable(R.drawable.ic_no_data);
        if (topDraw != null) {
            topDraw.setBounds(0, 0, topDraw.getIntrinsicWidth(), topDraw.getIntrinsicHeight());
            textError.setCompoundDrawables(null, topDraw, null, null);
        }
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.GONE);
    }

    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the compound drawable untouched, so after an earlier no-data result the icon set by
     * setNoDataMsg stays. Each call installs a new listener that reruns the request.
     */
    private void setErrorMsg(String errorMsg) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(errorMsg);
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOrganizationsList();
            }
        });
    }

    /**
     * 按查询码获取投诉详情
     */
    private void getOrganizationsList() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("query_code", infoCode);

            // Writes a leading semicolon and then "key=value;" for each pair, and deletes the
            // final semicolon. For query_code ABC the suffix is ";query_code=ABC", appended
            // directly to the endpoint constant.
            StringBuilder sb = new StringBuilder();
            sb.append(";");
            for (Map.Entry<String, String> m : map.entrySet()) {
                sb.append(m.getKey()).append("=").append(m.getValue()).append(";");
            }
            sb.deleteCharAt(sb.lastIndexOf(";"));
            new RequestNetUtils(API.COMPLAINT__COOM_CODE_DETAIL + sb.toString(), null, this, new RequestNetUtils.OnResponseListener() {
                @Override
                public void onSuccess(ResponseMessage response, int id) {
                    // Passed straight to updateView, which does nothing when the result is null
                    // and leaves the current views as they are.
                    mEntity = response.getSimpleData(LetterListDetailEntity.class);
                    updateView(mEntity);
                }

                @Override
                public void onFailure(Exception error, int id) {
                    // ApiException is handled as an empty result rather than a failure, so it gets
                    // no toast and no reload button.
                    if (error instanceof ApiException) {
                        showNoDataView();
                    } else {
                        showErrorView(getString(R.string.query_result_fail));
                    }
                }
            }).doGetNetWorkRequest();

        } else {
            showErrorView(getString(R.string.errcode_network_unavailable));
        }
    }

    /**
     * Only non-empty values overwrite their views, so on a reload an empty field keeps the text
     * from the previous load. The parameter shadows the field of the same name.
     */
    private void updateView(LetterListDetailEntity mEntity) {
        if (mEntity != null) {
            dataView.setVisibility(View.VISIBLE);
            // Hides the blank view that an earlier failure may have shown, restoring the data area
            // made visible just above.
            showNormal();
            if (!StringUtils.isEmpty(mEntity.letter.status)) {
                tv_status.setTextColor(ActivityCompat.getColor(mContext, LetterListDetailEntity.getStateColorRes(mEntity.letter.status)));
                tv_status.setText(mEntity.letter.status);
            }
            if (!StringUtils.isEmpty(mEntity.letter.petitionDate)) {
                // petitionDate must be a numeric timestamp string; a non-numeric value makes
                // Long.parseLong throw NumberFormatException.
                tv_publish_time.setText(ServerTimeUtils.TimeToDisplay(Long.parseLong(mEntity.letter.petitionDate)));
            }
            if (!StringUtils.isEmpty(mEntity.letter.content)) {
                tv_content.setText(mEntity.letter.content);
            }
            if (!StringUtils.isEmpty(mEntity.letter.title)) {
                // The label "标题：" is 3 characters, so 0 to 3 is the black label and 3 to the end
                // is the value in the secondary color. For example, title "A" gives length 4.
                style = new SpannableStringBuilder("标题：" + mEntity.letter.title);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_secondary)), 3, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_root_title.setText(style);
            }
            if (!StringUtils.isEmpty(mEntity.letter.scene)) {
                // This label is 5 characters, so the colors split at index 5.
                style = new SpannableStringBuilder("问题属地：" + mEntity.letter.scene);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_secondary)), 5, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_root_pbarea.setText(style);
            }
            if (!StringUtils.isEmpty(mEntity.letter.complainant)) {
                // This label is 4 characters, hence the split at index 4.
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
                // With no reply, a fixed 7-character text is shown: the 5-character label in
                // black, and the 2-character placeholder from 5 to 7 in the secondary color.
                style = new SpannableStringBuilder("答复意见：暂无");
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_secondary)), 5, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_root_opinion.setText(style);
            }

            // Each attachment URL serves as both thumbnail and full image; a null attachments list
            // gives the grid an empty adapter.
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
