/*
 * Shows one service guide entry: its title, HTML body, department name, an underlined list of
 * attachment names and a contact number. The entry, the organization and an optional AR flag come
 * in through the intent, are read in processIntent and are drawn once in initView. The AR flag
 * hides the bottom layout. A single click listener class dials the contact number, opens
 * AddIssueActivity for a consultation with this organization, or opens the attachment list screen.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.Attachment;
import com.aldelin.linkage.api.entity.Enchiridion;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.ui.base.ActionBarActivity;

import java.util.ArrayList;
import java.util.List;

public class AdminGuideDetailActivity extends ActionBarActivity {
    /**
     * May be null if the extra is missing; initView then hides the contact and attachment rows.
     */
    private Enchiridion mEnchiridion;
    private Organization mOrg;
    private TextView guide_detail_titleView;
    private TextView guide_detail_contentView;
    private TextView serviceDprtView;
    private TextView contentWayView;
    private TextView guide_attachView;
    private TextView consultClickView;
    private LinearLayout contentWayLayout;
    private LinearLayout guide_attachLayout;
    /**
     * Intent extra keys; the ORGINFO and THEMT_TYPE keys are used only for the intent sent to
     * AddIssueActivity.
     */
    private static final String SERVICEGUIDEDETAILINFO = "service_guide_detailinfo";
    private static final String SERVICEGUIDEDETAILORGINFO = "service_guide_detailorg_info";
    private static final String SERVICEGUIDEATTACHINFO = "service_guide_attach_info";
    private static final String THEMT_TYPE = "themt_type";
    private static final String SERVICEGUIDEPARTINFO = "service_guide_detai_deprtlinfo";

    private static final String IS_FORM_AR_APP = "is_form_ar_app"; //是否来自于AR服务
    private LinearLayout bootLayout;
    private boolean isFromArApp;

    /**
     * Leaves out the AR flag, so processIntent reads false.
     */
    public static void launch(Activity act, Enchiridion enchiridion, Organization choiceOrg) {
        Intent intent = new Intent(act, AdminGuideDetailActivity.class);
        intent.putExtra(SERVICEGUIDEDETAILINFO, enchiridion);
        intent.putExtra(SERVICEGUIDEPARTINFO, choiceOrg);
        act.startActivity(intent);
    }

    public static void launch(Activity act, Enchiridion enchiridion, Organization choiceOrg, boolean isFromArApp) {
        Intent intent = new Intent(act, AdminGuideDetailActivity.class);
        intent.putExtra(SERVICEGUIDEDETAILINFO, enchiridion);
        intent.putExtra(SERVICEGUIDEPARTINFO, choiceOrg);
        intent.putExtra(IS_FORM_AR_APP, isFromArApp);
        act.startActivity(intent);
    }

    private void processIntent(Intent intent, Bundle savedInstanceState) {
        mEnchiridion = (Enchiridion) intent.getSerializableExtra(SERVICEGUIDEDETAILINFO);
        mOrg = (Organization) intent.getSerializableExtra(SERVICEGUIDEPARTINFO);
        // False when the extra is absent.
        isFromArApp = intent.getBooleanExtra(IS_FORM_AR_APP, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.module_service_guide));
        // The fields must be filled before initView, which reads all of them.
        processIntent(getIntent(), savedInstanceState);
        setContentView(R.layout.activity_admin_guide_detail);
        initView();
    }

    private void initView() {
        guide_detail_titleView = (TextView) findViewById(R.id.guide_detail_titleId);
        guide_detail_contentView = (TextView) findViewById(R.id.guide_detail_contentId);
        serviceDprtView = (TextView) findViewById(R.id.serviceDprtId);
        contentWayView = (TextView) findViewById(R.id.contentWayId);
        consultClickView = (TextView) findViewById(R.id.consultClickId);
        guide_attachView = (TextView) findViewById(R.id.guide_attachId);
        contentWayLayout = (LinearLayout) findViewById(R.id.contentWayLayoutId);
        guide_attachLayout = (LinearLayout) findViewById(R.id.guide_attachLayoutId);
        bootLayout = (LinearLayout) findViewById(R.id.layout_boot);
        if (isFromArApp) {
            bootLayout.setVisibility(View.GONE);
        }
        // The department name is set only when non-empty; otherwise the view keeps its layout
        // default.
        if (mOrg != null && !mOrg.orgName.equals("")) {
            serviceDprtView.setText(mOrg.orgName);
        }
        if (mEnchiridion != null) {
            guide_detail_titleView.setText(mEnchiridion.title);
            // The body is rendered as HTML rather than shown as plain text.
            guide_detail_contentView.setText(Html.fromHtml(mEnchiridion.content));
            List<Attachment> attachmentList = mEnchiridion.attachments;
            if (attachmentList != null && attachmentList.size() > 0) {
                guide_attachLayout.setVisibility(View.VISIBLE);
                // Each name is put in front with a comma after it, so the list [a, b] builds
                // "b,a," and the substring drops the last comma, giving "b,a" in reverse order.
                String attachmentNames = "";
                for (Attachment attachment : attachmentList) {
                    attachmentNames = attachment.fileName + "," + attachmentNames;
                }
                guide_attachView.setText(Html.fromHtml("<u>" + attachmentNames.substring(0, attachmentNames.length() - 1) + "</u>"));
            }

            // The contact row appears only for a non-empty number, which is also the number
            // dialled on tap.
            if (!mEnchiridion.contactWay.equals("")) {
                contentWayLayout.setVisibility(View.VISIBLE);
                contentWayView.setText(mEnchiridion.contactWay);
            }
        } else {
            contentWayLayout.setVisibility(View.GONE);
            guide_attachLayout.setVisibility(View.GONE);
        }


        // Three separate listener instances are created; onClick tells them apart by view id.
        contentWayView.setOnClickListener(new ViewOnClickListener());
        consultClickView.setOnClickListener(new ViewOnClickListener());
        guide_attachView.setOnClickListener(new ViewOnClickListener());
        // Lets a long title scroll inside its view.
        guide_detail_titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private class ViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.contentWayId:
                    Intent intentPhone = new Intent(
                            Intent.ACTION_DIAL, Uri
                            .parse("tel:" + mEnchiridion.contactWay));
                    intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentPhone);
                    break;
                case R.id.consultClickId:
                    Intent intent = new Intent();
                    intent.setClass(AdminGuideDetailActivity.this, AddIssueActivity.class);
                    // The consultation screen gets type "1" and the organization under the ORGINFO
                    // key.
                    intent.putExtra(THEMT_TYPE, "1");
                    intent.putExtra(SERVICEGUIDEDETAILORGINFO, mOrg);
                    startActivity(intent);
                    break;
                case R.id.guide_attachId:
                    Intent intentAttach = new Intent();
                    intentAttach.setClass(AdminGuideDetailActivity.this, ServiceGuideAttachActivity.class);
                    // The cast works only if attachments is an ArrayList at runtime; the extra
                    // passes Attachment objects as Parcelables.
                    intentAttach.putParcelableArrayListExtra(SERVICEGUIDEATTACHINFO, (ArrayList<Attachment>) mEnchiridion.attachments);
                    startActivity(intentAttach);
                    break;
            }
        }
    }
}
