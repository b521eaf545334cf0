/*
 * Shows the details of one service guide entry: its title, HTML body, department name, contact
 * number and attachment names. launch puts the guide entry and its department into the intent, and
 * onCreate reads them back before initView fills the views. Click handlers then dial the contact
 * number, open the screen for adding an issue with the department attached, or open the attachment
 * list with the entry's attachments.
 */
package com.lanletia.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.Attachment;
import com.lanletia.linkage.api.entity.Enchiridion;
import com.lanletia.linkage.api.entity.Organization;
import com.lanletia.linkage.ui.base.ActionBarActivity;

import java.util.ArrayList;
import java.util.List;

public class AdminGuideDetailActivity extends ActionBarActivity {
    private final static String SERVICEGUIDEDETAILINFO="service_guide_detailinfo";
    /**
     * Key under which the department is handed to AddIssueActivity; the incoming department uses
     * SERVICEGUIDEPARTINFO instead.
     */
    private final static String SERVICEGUIDEDETAILORGINFO="service_guide_detailorg_info";
    private final static String SERVICEGUIDEPARTINFO="service_guide_detai_deprtlinfo";
    private final static String SERVICEGUIDEATTACHINFO="service_guide_attach_info";
    private final static String THEMT_TYPE="themt_type";

    private TextView guide_detail_titleView;
    private TextView guide_detail_contentView;
    private TextView serviceDprtView;
    private TextView contentWayView;
    private TextView consultClickView;
    private TextView guide_attachView;

    private LinearLayout contentWayLayout;
    private LinearLayout guide_attachLayout;

    private Organization mOrg;
    private Enchiridion mEnchiridion;

    /**
     * Both objects go in as Serializable extras and are read back with getSerializableExtra.
     */
    public static void launch(Activity from, Enchiridion detailinfo, Organization deprtInfo) {
        Intent intent = new Intent(from, AdminGuideDetailActivity.class);
        intent.putExtra(SERVICEGUIDEDETAILINFO, detailinfo);
        intent.putExtra(SERVICEGUIDEPARTINFO,deprtInfo);
        from.startActivity(intent);
    }

    private void processIntent(Intent intent, Bundle savedInstanceState) {
        mEnchiridion = (Enchiridion) intent.getSerializableExtra(SERVICEGUIDEDETAILINFO);
        mOrg=(Organization) intent.getSerializableExtra(SERVICEGUIDEPARTINFO);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.module_service_guide));
        // Must run before initView, which reads mEnchiridion and mOrg to fill the views.
        processIntent(getIntent(), savedInstanceState);
        setContentView(R.layout.activity_admin_guide_detail);
        initView();
    }

    private void initView() {
        guide_detail_titleView=(TextView)findViewById(R.id.guide_detail_titleId);
        guide_detail_contentView=(TextView)findViewById(R.id.guide_detail_contentId);
        serviceDprtView=(TextView)findViewById(R.id.serviceDprtId);
        contentWayView=(TextView)findViewById(R.id.contentWayId);
        consultClickView=(TextView)findViewById(R.id.consultClickId);
        guide_attachView=(TextView)findViewById(R.id.guide_attachId);

        contentWayLayout=(LinearLayout)findViewById(R.id.contentWayLayoutId);
        guide_attachLayout=(LinearLayout)findViewById(R.id.guide_attachLayoutId);

        if(mOrg!=null&&!mOrg.orgName.equals("")){
            serviceDprtView.setText(mOrg.orgName);
        }
        if(mEnchiridion!=null) {
            guide_detail_titleView.setText(mEnchiridion.title);
            // The body is rendered from HTML markup rather than shown as plain text.
            guide_detail_contentView.setText(Html.fromHtml(mEnchiridion.content));

          List<Attachment> attachmentList=  mEnchiridion.attachments;
            if(attachmentList!=null&&attachmentList.size()>0){
                 guide_attachLayout.setVisibility(View.VISIBLE);
                 // Each name is put in front of the list built so far, so attachments "a" and "b"
                 // give "b,a,"; the substring then drops the trailing comma, leaving "b,a", shown
                 // underlined.
                 String attach="";
                 for (Attachment attachInfo:attachmentList){
                     attach=attachInfo.fileName+","+attach;
                 }
                 String attachShow=attach.substring(0,attach.length()-1);
                 guide_attachView.setText(Html.fromHtml("<u>"+attachShow+"</u>"));
                }
            // The contact row stays hidden unless the entry has a non-empty contact number.
            if(!mEnchiridion.contactWay.equals("")){
              contentWayLayout.setVisibility(View.VISIBLE);
              contentWayView.setText(mEnchiridion.contactWay);
            }
        }else{
              // With no guide entry, both optional rows are hidden.
              contentWayLayout.setVisibility(View.GONE);
              guide_attachLayout.setVisibility(View.GONE);
        }

        contentWayView.setOnClickListener(new GuideClickListener());
        consultClickView.setOnClickListener(new GuideClickListener());
        guide_attachView.setOnClickListener(new GuideClickListener());

    }
    private class GuideClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.contentWayId:
                    //用intent启动拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mEnchiridion.contactWay));
                    // The dial intent only opens the dialer with the number filled in; it does not
                    // place the call.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case R.id.consultClickId:
                    //进入新增事项页面
                    Intent adintent=new Intent();
                    adintent.setClass(AdminGuideDetailActivity.this,AddIssueActivity.class);
                    // Marks the new issue as coming from the service guide, passed as the string
                    // "1".
                    adintent.putExtra(THEMT_TYPE,"1");
                    adintent.putExtra(SERVICEGUIDEDETAILORGINFO,mOrg);
                    startActivity(adintent);
                    break;
                case R.id.guide_attachId:
                    //进入附件列表页面
                    Intent attachintent=new Intent();
                    attachintent.setClass(AdminGuideDetailActivity.this,ServiceGuideAttachActivity.class);
                   // The attachment list is cast to a raw ArrayList so it can be passed as a
                   // parcelable list extra.
                   ArrayList list= ( ArrayList) mEnchiridion.attachments;
                    attachintent.putParcelableArrayListExtra(SERVICEGUIDEATTACHINFO,list);
                    startActivity(attachintent);
                    break;
            }
        }
    }
}
