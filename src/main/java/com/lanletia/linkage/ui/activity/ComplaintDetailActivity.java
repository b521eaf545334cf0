/*
 * Shows one complaint letter looked up by the query code passed in the launching intent. onCreate
 * reads the code, finds the views and starts a single HTTP request; on success updateView fills
 * the status, date, body, labelled rows and image grid from the returned entity. On failure, or
 * when the device is offline, the scroll view is hidden and a shared blank view is shown instead.
 * That blank view is inflated from a ViewStub the first time it is needed. Its reload button
 * re-runs the same request.
 */
package com.lanletia.linkage.ui.activity;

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

import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.LetterListDetailEntity;
import com.lanletia.linkage.utils.TimeFormatter;
import com.lanletia.linkage.network.HttpRequest;
import com.lanletia.linkage.network.NoDataException;
import com.lanletia.linkage.network.ResponseMessage;
import com.lanletia.linkage.preview.ImagePreviewAdapter;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.mobilelibrary.utils.NetworkUtils;
import com.lanletia.mobilelibrary.utils.StringUtils;
import com.lanletia.mobilelibrary.widget.DrawableCenterTextView;
import com.lanletia.ninegrid.ImageInfo;
import com.lanletia.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:投诉详情
 */
public class ComplaintDetailActivity extends ActionBarActivity {

    private TextView tv_status;//状态
    private TextView tv_publish_time;//反映时间
    private NineGridView nineGridView;//图片
    private TextView tv_content;
    private TextView tv_root_title;//标题
    private TextView tv_root_pbarea;//问题属地
    private TextView tv_root_report_people;//上报人
    private TextView tv_root_opinion;//答复意见
    private ScrollView dataView;
    private View errorView;
    private TextView textError;
    private DrawableCenterTextView reloadButton;
    /**
     * Read once from the "infoCode" extra and sent as the query_code parameter; it is null if the
     * extra was missing.
     */
    private String infoCode;//查询码
    /**
     * Reused scratch builder; each labelled row in updateView replaces it with a fresh instance
     * before handing it to its TextView.
     */
    private SpannableStringBuilder style;
    /**
     * Replaced by each successful response; the initial empty instance is never rendered.
     */
    private LetterListDetailEntity mEntity = new LetterListDetailEntity();

    /**
     * The extra key must match the one read in processIntent, or the detail request is sent
     * without a usable code.
     */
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
        // Must run before getOrganizationsList, which reads infoCode when it builds the URL.
        processIntent(getIntent());
        setContentView(R.layout.item_complaint_list_detail);
        setTitle(R.string.complaint_detail);
        tv_status = (TextView) findViewById(R.id.status);
        tv_publish_time = (TextView) findViewById(R.id.publish_time);
        nineGridView = (NineGridView) findViewById(R.id.nineGrid);
        tv_content = (TextView) findViewById(R.id.content);//正文
        tv_root_title = (TextView) findViewById(R.id.tv_rootTitle);//标题
        tv_root_pbarea = (TextView) findViewById(R.id.tv_rootPbArea);//属地
        tv_root_report_people = (TextView) findViewById(R.id.tv_rootReportPeople);//上报人
        tv_root_opinion = (TextView) findViewById(R.id.tv_rootOpinion);//答复意见
        dataView = (ScrollView) findViewById(R.id.sv_data);
        // Started last because the response callbacks write into the views looked up above.
        getOrganizationsList();
    }

    /**
     * 显示错误消息
     *
     * @param msg
     */
    private void showErrorView(String msg) {
        // The toast is shown even if the stub cannot be found, so the message still reaches the
        // user.
        toastIfResumed(msg);
        dataView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(msg);
        } else {
            // A ViewStub leaves the hierarchy once inflated, so this lookup only succeeds the
            // first time; later calls depend on errorView being cached.
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_blank);
            if (viewStub != null) {
                errorView = viewStub.inflate();
                setErrorMsg(msg);
            }
        }
    }

    /**
     * 显示无数据View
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
     * Only called once errorView is non-null. It fills the shared blank view for the no-data state
     * and hides the reload button, which setErrorMsg makes visible again.
     */
    private void setNoDataMsg() {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(R.string.lazy_refresh_no_data_area);
        Drawable d = getResources().getDrawable(R.drawable.ic_no_data);
        if (d != null) {
            // setCompoundDrawables draws nothing for a drawable without bounds, so they are set to
            // its intrinsic size here.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            textError.setCompoundDrawables(null, d, null, null);
        }
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.GONE);
    }

    /**
     * 隐藏错误信息
     */
    private void showNormal() {
        // Only hides the blank view; callers must make dataView visible themselves, as updateView
        // does.
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置错误消息
     *
     * @param msg
     */
    private void setErrorMsg(String msg) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(msg);
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        // Each call replaces the previous listener, so repeated errors do not stack handlers; a
        // click re-runs the full request, including the network check.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrganizationsList();
            }
        });
    }

    private void getOrganizationsList() {
        // When offline, the request is never built and the error view shows the network message.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showErrorView(getString(R.string.errcode_network_unavailable));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("query_code", infoCode);
        // Builds ";key=value;..." and then drops the trailing separator. For example, code AB12
        // gives ";query_code=AB12;" and then ";query_code=AB12". A null code is appended as the
        // text "null".
        StringBuilder paramsBuf = new StringBuilder();
        paramsBuf.append(";");
        for (Map.Entry<String, Object> param : params.entrySet()) {
            paramsBuf.append(param.getKey());
            paramsBuf.append("=");
            paramsBuf.append(param.getValue());
            paramsBuf.append(";");
        }
        paramsBuf.deleteCharAt(paramsBuf.lastIndexOf(";"));
        // The parameter string is appended straight onto the endpoint constant to form the request
        // URL.
        HttpRequest httpRequest = new HttpRequest(ApiClient.LETTER_DETAIL
                + paramsBuf.toString(), null, this,
                new HttpRequest.ResponseListener() {
                    @Override
                    public void onSuccess(ResponseMessage resp,
                                          int weight) {
                        // If getObject yields null, updateView skips everything and the views keep
                        // whatever they showed before.
                        mEntity = resp.getObject(LetterListDetailEntity.class);
                        updateView(mEntity);
                    }

                    @Override
                    public void onFailure(Exception exc,
                                          int weight) {
                        // Only NoDataException leads to the no-data view; any other failure shows
                        // the generic query-failure text, not the exception's message.
                        if (exc instanceof NoDataException) {
                            showNoDataView();
                        } else {
                            showErrorView(getString(R.string.query_result_fail));
                        }
                    }
                });
        httpRequest.execute();
    }

    private void updateView(LetterListDetailEntity detailEntity) {
        if (detailEntity != null) {
            // Restores the scroll view that an earlier error or no-data state hid, and then hides
            // the blank view.
            dataView.setVisibility(View.VISIBLE);
            showNormal();
            // Each block below writes only when its field is non-empty; otherwise the view keeps
            // its layout text or the previous load's value.
            if (!StringUtils.isEmpty(detailEntity.letter.status)) {
                tv_status.setTextColor(ActivityCompat.getColor(mContext,
                        LetterListDetailEntity.getStateColorRes(detailEntity.letter.status)));
                tv_status.setText(detailEntity.letter.status);
            }
            if (!StringUtils.isEmpty(detailEntity.letter.petitionDate)) {
                // petitionDate must be a string of digits; anything else makes Long.parseLong
                // throw NumberFormatException.
                tv_publish_time.setText(TimeFormatter.formatDate(Long.parseLong(detailEntity.letter.petitionDate)));
            }
            if (!StringUtils.isEmpty(detailEntity.letter.content)) {
                tv_content.setText(detailEntity.letter.content);
            }
            if (!StringUtils.isEmpty(detailEntity.letter.title)) {
                // The label "标题：" is 3 characters, so span 0–3 colours the label black and 3 to
                // the end colours the title secondary.
                style = new SpannableStringBuilder("标题：" + detailEntity.letter.title);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_secondary)), 3, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_root_title.setText(style);
            }


            if (!StringUtils.isEmpty(detailEntity.letter.scene)) {
                // The label "问题属地：" is 5 characters, hence the split at index 5.
                style = new SpannableStringBuilder("问题属地：" + detailEntity.letter.scene);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_secondary)), 5, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_root_pbarea.setText(style);
            }
            if (!StringUtils.isEmpty(detailEntity.letter.complainant)) {
                // The label "上报人：" is 4 characters, hence the split at index 4.
                style = new SpannableStringBuilder("上报人：" + detailEntity.letter.complainant);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_secondary)), 4, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_root_report_people.setText(style);
            }


            if (!StringUtils.isEmpty(detailEntity.letter.replyAdvice)) {
                style = new SpannableStringBuilder("答复意见：" + detailEntity.letter.replyAdvice);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_secondary)), 5, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_root_opinion.setText(style);
            } else {
                // With no reply, a fixed 7-character text is shown: the 5-character label is black
                // and the 2-character placeholder at 5–7 is secondary.
                style = new SpannableStringBuilder("答复意见：暂无");
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_secondary)), 5, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_root_opinion.setText(style);
            }

            //图片相关数据
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            // Each attachment URL serves as both the thumbnail and the full-size image; a null
            // attachment list leaves the grid list empty.
            List<LetterListDetailEntity.AttachmentsBean> list = detailEntity.letter.attachments;
            if (list != null) {
                for (LetterListDetailEntity.AttachmentsBean photoItem : list) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(photoItem.url);
                    info.setBigImageUrl(photoItem.url);
                    imageInfo.add(info);
                }
            }
            // A new adapter is set even for an empty list, so it replaces images from any earlier
            // load.
            ImagePreviewAdapter imagePreviewAdapter = new ImagePreviewAdapter(this, imageInfo);
            nineGridView.setAdapter(imagePreviewAdapter);
        }
    }
}
