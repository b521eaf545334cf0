/*
 * Shows one news item's detail page in a WebView, together with a comment count, a write-comment
 * button, a comment-list link and an optional main-body link. The news item arrives as one of two
 * serializable intent extras, a NewsInforMationVo or a NewsMyComments, and every branch tests the
 * first before falling back to the second. onCreate restores title and URL through initData, binds
 * the views, and sets visibility from isHasRead and from whether the title matches the
 * news_information string. It then configures the WebView and loads the detail URL only in that
 * titled case. Comment add and delete events change the shown count by one through
 * updateCommentCount, and the more-button opens an operation dialog whose follow/unfollow result
 * is written back into the held entity.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.NewsInforMationVo;
import com.aldelin.linkage.api.entity.NewsMyComments;
import com.aldelin.linkage.dialog.ClueOperationDialog;
import com.aldelin.linkage.eventbus.EventNewsAddChanged;
import com.aldelin.linkage.eventbus.EventNewsDelChanged;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.mobilelibrary.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 新闻详情页面
 *
 */
public class NewsBrowserActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Extra keys for the two alternative news entities; the title and URL travel under the literal
     * keys "title" and "url", which initData and onSaveInstanceState also use.
     */
    private static final String NEWSINFORMATION_VO = "newsInforMationVo";
    private static final String COMMENT_NEWSINFOR = "comments";

    private LinearLayout news_main_body;
    private LinearLayout news_comments_list;
    private LinearLayout news_write_comments;
    private RelativeLayout comment_praise;
    private TextView myCommentsNumber;
    /**
     * Normally only one of these is set: every branch tests newsInforMationVo first and falls back
     * to comments, so when both are null none of the entity-dependent branches runs.
     */
    private NewsInforMationVo newsInforMationVo;
    private NewsMyComments comments;
    private ClueOperationDialog dialog;

    private WebView mWebView;// 内容显示容器

    private String mTitle;// 标题
    private String mUrl;// 内容加载地址
    /**
     * Share URL and content are only restored and saved; nothing else in this class reads them.
     */
    private String mShareUrl;// 分享地址
    private String mShareContent;// 分享内容

    public static void start(Activity context, String title, NewsInforMationVo newsInforMationVo, NewsMyComments comments, String url) {
        context.startActivity(getIntent(context, title, newsInforMationVo, comments, url));
    }
    
    /**
     * Null entities are left out of the intent, so getSerializableExtra on the receiving side
     * returns null for them; url and title are put even when null.
     */
    public static Intent getIntent(Context context, String title, NewsInforMationVo newsInforMationVo, NewsMyComments comments, String url) {
        Intent intent = new Intent(context, NewsBrowserActivity.class);
        if(newsInforMationVo != null){
        	intent.putExtra(NEWSINFORMATION_VO, newsInforMationVo);
        }
        if(comments != null){
        	intent.putExtra(COMMENT_NEWSINFOR, comments);
        }
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_browser);
        // Must run before the title check and the URL load below, since it fills mTitle and mUrl,
        // from saved state if any, otherwise from the intent.
        initData(getIntent(), savedInstanceState);
		// The entities are read from the intent on every create, including recreation, because
		// they are not put into the saved-state bundle.
		newsInforMationVo = (NewsInforMationVo) getIntent().getSerializableExtra(
				NEWSINFORMATION_VO);
		comments = (NewsMyComments) getIntent().getSerializableExtra(COMMENT_NEWSINFOR);
        getActionBarHost().getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        }
        myCommentsNumber = (TextView) findViewById(R.id.myCommentsNumber);
        mWebView = (WebView) findViewById(R.id.webview);
        comment_praise = (RelativeLayout) findViewById(R.id.comment_praise);
        news_write_comments = (LinearLayout) findViewById(R.id.news_write_comments);
        news_comments_list = (LinearLayout) findViewById(R.id.news_comments_list);
        news_main_body = (LinearLayout) findViewById(R.id.news_main_body);

        news_write_comments.setOnClickListener(this);
        news_main_body.setOnClickListener(this);
        news_comments_list.setOnClickListener(this);
        if (newsInforMationVo != null) {
            // The main-body link is shown only when isHasRead is exactly "1"; null, empty or any
            // other value hides it.
            if(!StringUtils.isEmpty(newsInforMationVo.isHasRead)&&newsInforMationVo.isHasRead.equals("1")){
            news_main_body.setVisibility(View.VISIBLE);
            }else {
                news_main_body.setVisibility(View.GONE);
            }
            // Counts above 10000 are shown in units of 万 with one decimal, truncated rather than
            // rounded: 12345 gives floor(12.345) = 12, then 12 / 10.0 = 1.2, so "1.2万"; exactly
            // 10000 stays "10000".
            if (newsInforMationVo.newsInformation.commentNum>10000){
                String s = String.valueOf(Math.floor(newsInforMationVo.newsInformation.commentNum / 1000.0) / 10.0)+ "万";
                myCommentsNumber.setText(s);
            }else {
                myCommentsNumber.setText(String.valueOf(newsInforMationVo.newsInformation.commentNum));
            }
        }else if(comments != null){
            if(!StringUtils.isEmpty(comments.isHasRead)&&comments.isHasRead.equals("1")){
                news_main_body.setVisibility(View.VISIBLE);
            }else {
                news_main_body.setVisibility(View.GONE);
            }
            // Same truncated 万 formatting, using the count stored directly on the comments entity.
            if (comments.commentNum>10000){
                String s = String.valueOf(Math.floor(comments.commentNum / 1000.0) / 10.0)+ "万";
                myCommentsNumber.setText(s);
            }else {
                myCommentsNumber.setText(String.valueOf(comments.commentNum));
            }
        }
        // The comment/praise bar and the more-button that opens the operation dialog appear only
        // when the title equals the news_information string; any other title hides the bar and
        // adds no button.
        if (!TextUtils.isEmpty(mTitle) && mTitle.equals(getString(R.string.news_information))) {
            comment_praise.setVisibility(View.VISIBLE);
            addRightButton(new ActionBarHost.RightButton(R.drawable.news_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOperationDialog();
                }
            }));
        } else {
            comment_praise.setVisibility(View.GONE);
        }

        // File access stays off while JavaScript, DOM storage, databases and geolocation are on;
        // the geolocation database lives in the app-private "database" directory.
        WebSettings setting = mWebView.getSettings();
        setting.setAllowFileAccess(false);
        setting.setAllowFileAccessFromFileURLs(false);
        setting.setAllowUniversalAccessFromFileURLs(false);
        setting.setDomStorageEnabled(true);
        setting.setBlockNetworkImage(false);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setJavaScriptEnabled(true);
        setting.setDatabaseEnabled(true);
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        setting.setGeolocationDatabasePath(dir);
        setting.setGeolocationEnabled(true);


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // The prompt is handed to BrowserActivity.askLocation with the origin and callback
                // before the default handling runs.
                BrowserActivity.askLocation(NewsBrowserActivity.this, origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        // With no URL, an empty-state view (no-data text with an icon above it) is added inside
        // the WebView, sized to the full display width and height.
        if (TextUtils.isEmpty(mUrl)) {
            View emView = LayoutInflater.from(this).inflate(R.layout.item_empty_center, null);

            TextView mError = (TextView) emView.findViewById(R.id.tv_error);
            mError.setText(R.string.lazy_refresh_no_data_area);
            Drawable topDraw = getResources().getDrawable(R.drawable.ic_no_data);
            if (topDraw != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so the intrinsic size
                // is set first.
                topDraw.setBounds(0, 0, topDraw.getIntrinsicWidth(), topDraw.getIntrinsicHeight());
                mError.setCompoundDrawables(null, topDraw, null, null);
            }
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            mWebView.addView(emView, width, height);
        }

        // The detail URL is built by formatting the news_describe_url string with mUrl and the
        // news id from whichever entity is present; with any other title nothing is loaded.
        if (!TextUtils.isEmpty(mTitle)&&mTitle.equals(getString(R.string.news_information))){
            if(newsInforMationVo !=null){
                mWebView.loadUrl(getString(R.string.news_describe_url,mUrl,String.valueOf(newsInforMationVo.newsInformation.id)));
            }else if(comments != null){
                mWebView.loadUrl(getString(R.string.news_describe_url,mUrl,String.valueOf(comments.newsInformationId)));
            }

        }
        // Returning false lets the WebView itself load every link the page navigates to.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

        });

    }

    /**
     * Saved state takes precedence over the intent so a recreated activity keeps its values; when
     * both are null the four fields stay null.
     */
    private void initData(Intent intent, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString("title");
            mUrl = savedInstanceState.getString("url");
            mShareUrl = savedInstanceState.getString("shareUrl");
            mShareContent = savedInstanceState.getString("shareContent");
        } else if (intent != null) {
            mTitle = intent.getStringExtra("title");
            mUrl = intent.getStringExtra("url");
            mShareUrl = intent.getStringExtra("shareUrl");
            mShareContent = intent.getStringExtra("shareContent");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and leaves the activity only when there is no
        // earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The null check guards the case where the WebView has not been bound yet.
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read in initData; the entities are not saved here.
        outState.putString("title", mTitle);
        outState.putString("url", mUrl);
        outState.putString("shareUrl", mShareUrl);
        outState.putString("shareContent", mShareContent);
    }

	/**
	 * A new dialog is built and shown only when none exists yet or unDismiss() on the current one
	 * returns false; otherwise the call does nothing. The listener's follow result sets
	 * concernState to 1 or 0 on the held entity and toasts the matching message.
	 */
	private void showOperationDialog() {
		if (dialog == null || !dialog.unDismiss()) {
			if (newsInforMationVo != null) {
				dialog = new ClueOperationDialog(this, newsInforMationVo,
						new ClueOperationDialog.OperationListener() {

							@Override
							public void onDeleteSuccess() {
							}

							@Override
							public void onConcernSuccess(boolean isConcern) {
								if (isConcern) {
									newsInforMationVo.concernState = 1;
									ToastUtil.toast(NewsBrowserActivity.this,
											R.string.concern_success);
								} else {
									newsInforMationVo.concernState = 0;
									ToastUtil.toast(NewsBrowserActivity.this,
											R.string.cancel_concern_success);
								}
								EventNewsAddChanged mEvent = new EventNewsAddChanged();
								// no id: the lists reload, and no page counts it as a comment
								EventBus.getDefault().post(mEvent);
							}

							@Override
							public void onReturnHome() {
							}
						});
			} else if (comments != null) {
				dialog = new ClueOperationDialog(this, comments,
						new ClueOperationDialog.OperationListener() {

							@Override
							public void onDeleteSuccess() {
							}

							@Override
							public void onConcernSuccess(boolean isConcern) {
								if (isConcern) {
									comments.concernState = 1;
									ToastUtil.toast(NewsBrowserActivity.this,
											R.string.concern_success);
								} else {
									comments.concernState = 0;
									ToastUtil.toast(NewsBrowserActivity.this,
											R.string.cancel_concern_success);
								}
								EventNewsAddChanged mEvent = new EventNewsAddChanged();
								// no id: the lists reload, and no page counts it as a comment
								EventBus.getDefault().post(mEvent);
							}

							@Override
							public void onReturnHome() {
							}
						});
			}
			dialog.showDialog();
		}
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_write_comments:
                // Writing a comment needs gagState 0 and a logged-in user; any other gagState
                // shows the banned prompt without checking login. The comment screen gets the news
                // id and sourceKinds as strings, with 0 and two nulls for the other arguments.
                if (user.getGagState()==0){//判断用户是否被禁言，0未禁言
                    if(user.checkLogin(this)){
                        if(newsInforMationVo!= null){
                            AddNewsCommentActivity.launch(this,String.valueOf(newsInforMationVo.newsInformation.id),0,null,null,
                                    String.valueOf(newsInforMationVo.newsInformation.sourceKinds));
                        }else if(comments != null){
                            AddNewsCommentActivity.launch(this,String.valueOf(comments.newsInformationId),0,null,null,
                                    String.valueOf(comments.sourceKinds));
                        }
                    }
                }else {
                    ToastUtil.toast(this,getString(R.string.prompt_banned));
                }
                break;
				
            case R.id.news_comments_list:
                // The comment list needs login and receives the present entity in its own argument
                // slot, with null in the other.
                if(user.checkLogin(this)){
                    if(newsInforMationVo!=null){
                        NewsCommentsListActivity.launch(this,newsInforMationVo,null);
                    }else if(comments != null){
                        NewsCommentsListActivity.launch(this,null,comments);
                    }
                }
                break;
                
            case R.id.news_main_body:
            	 // Opening the main body needs no login; it passes the main-body title,
            	 // sourceKinds, the news id and the literal 2.
            	 if(newsInforMationVo!=null){
            		 NewInformationActivity.start(this, getString(R.string.news_main_body), newsInforMationVo.newsInformation.sourceKinds, newsInforMationVo.newsInformation.id, 2);
            	 }else if(comments != null){
            		 NewInformationActivity.start(this, getString(R.string.news_main_body), comments.sourceKinds, comments.newsInformationId, 2);
            	 }
            	
                break;
            default:break;
        }

    }

  	/**
  	 * Only an event whose id equals the shown news id raises the count by one; events for other
  	 * news are ignored.
  	 */
  	@Subscribe
    public void onEventMainThread(EventNewsAddChanged event) {
    	if(newsInforMationVo !=null){
    		if (event != null && event.id == newsInforMationVo.newsInformation.id) {
        		updateCommentCount(1);
            }
    	}else if(comments != null){
    		if (event != null && event.id == comments.newsInformationId) {
        		updateCommentCount(1);
            }
    	}
    }
  	
  	/**
  	 * Adds diff to the held entity's count and shows the plain number, without the 万 formatting
  	 * onCreate uses above 10000.
  	 */
  	public void updateCommentCount(int diff) {
		if(newsInforMationVo!=null){
			newsInforMationVo.newsInformation.commentNum += diff;
			myCommentsNumber.setText(String.valueOf(newsInforMationVo.newsInformation.commentNum));
		}else if(comments!=null){
			comments.commentNum += diff;
			myCommentsNumber.setText(String.valueOf(comments.commentNum));
		}
    }
  	
  	/**
  	 * Mirror of the add handler: a matching delete event lowers the count by one.
  	 */
  	@Subscribe
	public void onEventMainThread(EventNewsDelChanged event) {
		if(newsInforMationVo !=null){
    		if (event != null && event.id == newsInforMationVo.newsInformation.id) {
        		updateCommentCount(-1);
            }
    	}else if(comments != null){
    		if (event != null && event.id == comments.newsInformationId) {
        		updateCommentCount(-1);
            }
    	}
	}
  	
}
