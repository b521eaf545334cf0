/*
 * Hosts the comment list for one news item in a NewsCommentsListFragment. The item comes as a
 * NewsInforMationVo or NewsMyComments extra, from which onCreate derives the news id and
 * sourceKinds as public strings, preferring the first entity. Any non-null comment-added event
 * makes the fragment reload.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.NewsInforMationVo;
import com.aldelin.linkage.api.entity.NewsMyComments;
import com.aldelin.linkage.eventbus.EventNewsAddChanged;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.fragment.NewsCommentsListFragment;

import org.greenrobot.eventbus.Subscribe;

/**
 * 留言列表
 */
public class NewsCommentsListActivity extends ActionBarActivity {
    private NewsInforMationVo newsInforMationVo;
    private NewsMyComments comments;
    private NewsCommentsListFragment fragment;

    /**
     * Both stay null when neither entity extra is present; they are set before setupFragment
     * creates the fragment.
     */
    public String sourceKinds;
    public String newsInformationId;//资讯id


    public static void launch(Activity context, NewsInforMationVo vo, NewsMyComments comments) {
        context.startActivity(getIntent(context, vo, comments));
    }

    /**
     * Only non-null entities are added, so processIntent reads null for any that was left out.
     */
    public static Intent getIntent(Context context, NewsInforMationVo vo, NewsMyComments comments) {
        Intent intent = new Intent(context, NewsCommentsListActivity.class);
        if(vo != null){
        	intent.putExtra("newsInforMationVo", vo);
        }
        if(comments != null){
        	intent.putExtra("comments", comments);
        }
        return intent;
    }

    private void processIntent(Intent intent) {
        newsInforMationVo = (NewsInforMationVo) intent.getSerializableExtra("newsInforMationVo");
        comments = (NewsMyComments) intent.getSerializableExtra("comments");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        processIntent(getIntent());
        if(newsInforMationVo!=null){
            newsInformationId = String.valueOf(newsInforMationVo.newsInformation.id);
            sourceKinds = String.valueOf(newsInforMationVo.newsInformation.sourceKinds);
        }else if(comments != null){
            newsInformationId = String.valueOf(comments.newsInformationId);
            sourceKinds = String.valueOf(comments.sourceKinds);
        }
        setTitle(R.string.news_comments);
        setContentView(R.layout.activity_my_publish);
        setupFragment();
    }

    /**
     * replace() leaves a single list fragment in the container, and commitAllowingStateLoss lets
     * the commit proceed even after state was saved. The fragment also receives top-bar clicks.
     */
    private void setupFragment() {
        fragment = new NewsCommentsListFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.convenience_container, fragment);
        ft.commitAllowingStateLoss();
        mActionBarHost.setOnTopBarClickListener(fragment);
    }


    /**
     * Reloads on any non-null add event, whatever its id, unlike the detail page, which matches
     * ids.
     */
    @Subscribe
    public void onEventMainThread(EventNewsAddChanged event){
        if(event != null ){
            fragment.reloadData();
        }
    }
}
