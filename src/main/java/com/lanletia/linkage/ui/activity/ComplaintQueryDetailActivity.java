/*
 * Shows the detail of a single complaint letter identified by the infoCode extra. onCreate reads
 * the extra, binds the views and immediately requests the letter. On success, updateView fills the
 * scroll view. On failure, the scroll view is swapped for a lazily inflated blank view that shows
 * either a retryable error or a no-data message. Labelled fields are rendered as spans with the
 * label in black and the value in the secondary text colour, and attachments feed a nine-grid
 * image preview.
 */
package com.lanletia.linkage.ui.activity;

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

import com.lanletia.linkage.App;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.LetterListDetailEntity;
import com.lanletia.linkage.util.TimeFormatter;
import com.lanletia.linkage.network.HttpRequest;
import com.lanletia.linkage.network.NoDataException;
import com.lanletia.linkage.network.ResponseMessage;
import com.lanletia.linkage.preview.ImagePreviewAdapter;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.RemoteCircleImageView;
import com.lanletia.mobilelibrary.util.NetworkUtils;
import com.lanletia.mobilelibrary.util.StringUtils;
import com.lanletia.mobilelibrary.widget.DrawableCenterTextView;
import com.lanletia.ninegrid.ImageInfo;
import com.lanletia.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComplaintQueryDetailActivity extends ActionBarActivity {
    /**
     * Starts as an empty entity and is replaced by each successful response; updateView reads its
     * letter fields.
     */
    private LetterListDetailEntity mEntity = new LetterListDetailEntity();
    /**
     * Reused for each labelled line; every branch builds a fresh builder before setting its spans.
     */
    private SpannableStringBuilder style;
    private TextView tv_title, tv_status;
    private RemoteCircleImageView rci_userHead;

    private TextView tv_root_title;
    private TextView tv_root_pbarea;
    private TextView tv_root_report_people;
    private TextView tv_root_opinion;
    private String infoCode;
    private TextView tv_content;
    private TextView tv_publish_time;
    private NineGridView nineGridView;
    private View errorView;
    private TextView textError;
    private DrawableCenterTextView reloadButton;
    private ScrollView dataView;

    /**
     * Entry point for callers. The message id travels as the infoCode extra, which processIntent
     * reads back.
     */
    public static void launch(Activity activity, String messageId) {
        Intent intent = new Intent(activity, ComplaintQueryDetailActivity.class);
        intent.putExtra("infoCode", messageId);
        activity.startActivity(intent);
    }

    private void processIntent(Intent intent) {
        infoCode = intent.getStringExtra("infoCode");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because initView sends the request that uses infoCode.
        processIntent(getIntent());
        setContentView(R.layout.item_my_complaint_list_detail);
        setTitle(R.string.complaint_detail);
        initView();
    }

    private void initView() {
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
        // The request starts only after every view it touches has been looked up.
        getOrganizationsList();
    }

    /**
     * Hides the content and shows the blank view with a reload button. The stub is inflated once
     * and cached in errorView, because an inflated ViewStub is no longer in the layout.
     */
    private void showErrorView(String errMsg) {
        toastIfResumed(errMsg);
        dataView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(errMsg);
        } else {
            ViewStub vs = (ViewStub) findViewById(R.id.vs_blank);
            if (vs != null) {
                errorView = vs.inflate();
                setErrorMsg(errMsg);
            }
        }
    }

    /**
     * Like showErrorView but with no toast. The blank view shows the no-data text and icon, and
     * the reload button is hidden.
     */
    private void showNoDataView() {
        dataView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setNoDataMsg();
        } else {
            ViewStub vs = (ViewStub) findViewById(R.id.vs_blank);
            if (vs != null) {
                errorView = vs.inflate();
                setNoDataMsg();
            }
        }
    }

    private void setNoDataMsg() {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(R.string.lazy_refresh_no_data_area);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_no_data);
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are first
            // set to its intrinsic size. The icon sits above the text.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textError.setCompoundDrawables(null, drawable, null, null);
        }
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.GONE);
    }

    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void setErrorMsg(String errMsg) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(errMsg);
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrganizationsList();
            }
        });
    }

    /**
     * Fetches the letter for infoCode, passing the code as a ;query_code=value suffix on the
     * endpoint path with the trailing separator removed. It is also the reload button's target.
     */
    private void getOrganizationsList() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showErrorView(getString(R.string.errcode_network_unavailable));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("query_code", infoCode);
        StringBuilder sb = new StringBuilder();
        sb.append(";");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
        }
        sb.deleteCharAt(sb.lastIndexOf(";"));
        new HttpRequest(ApiClient.COMPLAINT_LETTER_DETAIL + sb.toString(), null, this, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(ResponseMessage message, int taskId) {
                mEntity = message.getObject(LetterListDetailEntity.class);
                updateView(mEntity);
            }

            @Override
            public void onFailure(Exception ex, int taskId) {
                // NoDataException gets the no-data view with no retry. Any other failure gets the
                // error view with reload.
                if (ex instanceof NoDataException) {
                    showNoDataView();
                } else {
                    showErrorView(getString(R.string.query_result_fail));
                }
            }
        }).execute();
    }

    /**
     * A null entity leaves the screen unchanged. Otherwise the content is shown again, and each
     * text field is set only when the letter supplies a non-empty value, so missing fields keep
     * their layout text.
     */
    private void updateView(LetterListDetailEntity entity) {
        if (entity == null) {
            return;
        }
        dataView.setVisibility(View.VISIBLE);
        showNormal();
        if (!StringUtils.isEmpty(mEntity.letter.status)) {
            tv_status.setTextColor(ActivityCompat.getColor(mContext, LetterListDetailEntity.getStateColorRes(mEntity.letter.status)));
            tv_status.setText(mEntity.letter.status);
        }
        if (!StringUtils.isEmpty(mEntity.letter.petitionDate)) {
            // petitionDate arrives as a numeric string and is parsed to a long for TimeFormatter;
            // a non-numeric value makes Long.parseLong throw NumberFormatException.
            tv_publish_time.setText(TimeFormatter.format(Long.parseLong(mEntity.letter.petitionDate)));
        }
        if (!StringUtils.isEmpty(mEntity.letter.content)) {
            tv_content.setText(mEntity.letter.content);
        }
        if (!StringUtils.isEmpty(mEntity.letter.title)) {
            // Span ends match the label length: the three characters of 标题： are black, and
            // everything after them uses the secondary colour.
            style = new SpannableStringBuilder("标题：" + mEntity.letter.title);

            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)),
                    0, 3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_secondary)),
                    3, style.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_root_title.setText(style);
        }
        if (!StringUtils.isEmpty(mEntity.letter.scene)) {
            // Same split, at five characters, for the 问题属地： label.
            style = new SpannableStringBuilder("问题属地：" + mEntity.letter.scene);

            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)),
                    0, 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_secondary)),
                    5, style.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_root_pbarea.setText(style);
        }
        if (!StringUtils.isEmpty(mEntity.letter.complainant)) {

            // The 上报人： label is four characters, hence the split at 4.
            style = new SpannableStringBuilder("上报人：" + mEntity.letter.complainant);

            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)),
                    0, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_secondary)),
                    4, style.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_root_report_people.setText(style);
        }
        if (!StringUtils.isEmpty(mEntity.letter.replyAdvice)) {
            style = new SpannableStringBuilder("答复意见：" + mEntity.letter.replyAdvice);

            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)),
                    0, 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_secondary)),
                    5, style.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_root_opinion.setText(style);
        } else {

            // With no reply advice a fixed line is shown. Its seven characters split into the
            // five-character label and a two-character value, hence the spans 0 to 5 and 5 to 7.
            style = new SpannableStringBuilder("答复意见：暂无");

            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)),
                    0, 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_secondary)),
                    5, 7,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_root_opinion.setText(style);
        }
        // The header name comes from the current user held by the App, not from the letter.
        tv_title.setText(App.getApplication().getCurrentUser().getNickName());
        if (TextUtils.isEmpty(user.getHeaderUrl())) {
            rci_userHead.setImageResource(R.drawable.icon_default_user_head);
        } else {
            rci_userHead.setImageUri(user.getHeaderUrl());
        }
        // Each attachment URL serves as both the thumbnail and the full-size image. With no
        // attachments the list is empty, and the adapter is set either way.
        final ArrayList<ImageInfo> imagesList = new ArrayList<>();
        List<LetterListDetailEntity.AttachmentsBean> images = mEntity.letter.attachments;
        if (images != null) {
        for (LetterListDetailEntity.AttachmentsBean bean : images) {
            ImageInfo image = new ImageInfo();
            image.setThumbnailUrl(bean.url);
            image.setBigImageUrl(bean.url);
            imagesList.add(image);
        }
        }
        ImagePreviewAdapter adapter = new ImagePreviewAdapter(this, imagesList);
        nineGridView.setAdapter(adapter);
    }
}
